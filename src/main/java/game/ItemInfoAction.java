/*
 * Grid menu cell for one Quests entry. When it is the selected cell, it lists the entry's name
 * with rank, its price, a labelled tag field and its yield. It draws frame 7 of the entry centred
 * in the cell.
 */
package game;

import app.model.Action;
import app.model.MenuItem;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class ItemInfoAction extends MenuItem {
    private int index;

    public ItemInfoAction(FarmScreen ownerScreen, String s, Action action, int index) {
        super(s, action);
        this.index = index;
    }

    @Override
    public final void onSelect() {
        // Unlike ActionButtonInfo, index matches selectedIndex directly, so these cells take the
        // first Quests.entries.length slots.
        if (GridMenu.dirty && index == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            GridMenu.addItem(Quests.entries[index].spriteName + "(" + Quests.entries[index].speed + GameStrings.rankSuffix + ")");
            GridMenu.addItem(GameStrings.priceLabel
                    + GameView.formatPrice(Quests.entries[index].tileSize[0], Quests.entries[index].tileSize[1], false));
            GridMenu.addItem(GameStrings.fieldLabels[2] + ": " + Quests.entries[index].tag);
            // For mirrored entries, the yield line also names the item found by the entry's
            // padding id.
            if (!Quests.entries[index].mirrored)
                GridMenu.addItem("Sản lượng: " + GameView.formatNumber(Quests.entries[index].totalFrames));
            else
                GridMenu.addItem("Sản lượng: " + GameView.formatNumber(Quests.entries[index].totalFrames) + " " + FarmScreen.findItemById(Quests.entries[index].padding).caption);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        Quests.entries[index].drawFrame(painter, 7, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 3);
    }
}
