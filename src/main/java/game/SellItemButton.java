/*
 * A grid cell for an owned item that draws a sprite or an item icon chosen by key range and runs
 * an apply-item action when pressed. When the grid is dirty and its tab is selected, it lists the
 * description, the count and the total sell value.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class SellItemButton extends MenuItem {
    private PartDef item;
    private int tab;

    public SellItemButton(FarmScreen farm, String label, ApplyItemData action, PartDef item, int tabIndex) {
        super(label, action);
        this.item = item;
        this.tab = tabIndex;
    }

    @Override
    public final void onSelect() {
        if (GridMenu.dirty && tab == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            // Keys below 50 carry their own description; larger keys read it from the item data
            // table.
            if (item.key < 50) {
                GridMenu.addItem(item.description);
            } else {
                GridMenu.addItem(Quests.getItemData((int) item.key).description);
            }
            GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.numberLabel)).append(item.count).toString());
            // The total value is the first stat times the count; stats[0] of 15 with count 4 shows
            // 60.
            GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatNumber(item.stats[0] * item.count)).append(GameStrings.currencySymbol).toString());
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // Uses the same key split as onSelect: sprite frame 7 below 50, otherwise the item icon
        // through nextId, centred in the cell.
        if (this.item.key < 50) {
            Quests.getSpriteDrawer((int) this.item.key).drawFrame(painter, 7, x + (GridMenu.cellSize / 2), y + (GridMenu.cellSize / 2), 3);
        } else {
            GameData.drawIcon(painter, Quests.getItemData((int) this.item.key).nextId, (GridMenu.cellSize / 2) + x, (GridMenu.cellSize / 2) + y, 3);
        }
    }
}
