/*
 * A grid-menu cell that draws an item icon centred in its cell and runs a rank click task when
 * pressed. When the grid is dirty and this cell's tab is the selected one, it also replaces the
 * grid's detail lines with the item caption and a formatted price.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.IconDrawer;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

final class GemButton extends MenuItem {
    private IconDrawer gem;
    private int tab;

    public GemButton(FarmScreen farm, String str, RankClickTask rankClickTask, IconDrawer gem, int tabIndex) {
        super(str, rankClickTask);
        this.gem = gem;
        this.tab = tabIndex;
    }

    @Override
    public final void onSelect() {
        if (GridMenu.dirty && this.tab == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            GridMenu.addItem(this.gem.caption);
            GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatPrice(this.gem.amount, this.gem.cost, false)).toString());
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // The icon is centred in the cell by offsetting half a cell size on both axes.
        this.gem.drawIcon(painter, x + (GridMenu.cellSize / 2), y + (GridMenu.cellSize / 2), 0, 3);
    }
}
