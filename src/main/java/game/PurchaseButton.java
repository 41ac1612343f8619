/*
 * A grid cell for a purchasable goods item that draws its icon centred in the cell and runs an
 * apply-goods action when pressed. When the grid is dirty and its tab is selected, it lists the
 * caption, a total price and the quantity.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.IconDrawer;
import app.model.MenuItem;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class PurchaseButton extends MenuItem {
    private IconDrawer gem;
    private int tab;
    private PartDef item;

    public PurchaseButton(FarmScreen farm, String label, ApplyGoodsData action, IconDrawer gem, int tabIndex, PartDef item) {
        super(label, action);
        this.gem = gem;
        this.tab = tabIndex;
        this.item = item;
    }

    @Override
    public final void onSelect() {
        // These cells' tabs are numbered after the inventory cells, so the inventory size is
        // subtracted from the selected index. For example, with 6 inventory cells, selected index
        // 8 matches tab 2.
        if (GridMenu.dirty && this.tab == GridMenu.selectedIndex - FarmScreen.inventory.size()) {
            GridMenu.clearItems();
            GridMenu.addItem(this.gem.caption);
            // Cost takes precedence over amount, and either one is multiplied by the item count;
            // count 3 at cost 200 shows 600 with the extra suffix.
            if (this.gem.cost > 0) {
                GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatNumber(this.item.count * this.gem.cost)).append(GameStrings.currencySymbol).append("(Tài khoản chính)").toString());
            } else if (this.gem.amount > 0) {
                GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatNumber(this.item.count * this.gem.amount)).append(GameStrings.currencySymbol).toString());
            }
            GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.numberLabel)).append(this.item.count).toString());
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        this.gem.drawIcon(painter, x + (GridMenu.cellSize / 2), y + (GridMenu.cellSize / 2), 0, 3);
    }
}
