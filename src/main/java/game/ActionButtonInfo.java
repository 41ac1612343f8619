/*
 * Grid menu cell for a single item. When it is the selected cell, it fills the menu's info lines
 * with the item's name and rank, its price and its description. It also draws the item's icon
 * centred in its cell.
 */
package game;

import app.game.ItemData;
import app.model.GameStrings;
import app.model.MenuItem;
import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;

final class ActionButtonInfo extends MenuItem {
    private ItemData info;
    private int index;

    public ActionButtonInfo(FarmScreen ownerScreen, String s, ShowDialogAction action, ItemData info, int index) {
        super(s, action);
        this.info = info;
        this.index = index;
    }

    @Override
    public final void onSelect() {
        // This runs only while GridMenu.dirty is set and this cell is the selected one. These
        // cells are numbered after Quests.entries, so with 5 entries a selectedIndex of 7 matches
        // index 2.
        if (GridMenu.dirty && index == GridMenu.selectedIndex - Quests.entries.length) {
            GridMenu.clearItems();
            GridMenu.addItem(info.name + "(" + info.level + GameStrings.rankSuffix + ")");
            // The price comes from attributes[0] and attributes[1] with the flag set to true,
            // where ItemInfoAction passes false.
            GridMenu.addItem(GameStrings.priceLabel
                    + GameView.formatPrice(info.attributes[0], info.attributes[1], true));
            GridMenu.addItem(info.description);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // Adding half of cellSize to x and y puts the icon at the centre of the cell.
        GameData.drawIcon(painter, info.nextId, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 3);
    }
}
