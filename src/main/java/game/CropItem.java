/*
 * Grid menu cell for one entry of FarmScreen.storedItems. The constructor caches the PartDef at
 * that index, onSelect refills GridMenu's detail lines with its description and count, and
 * drawLabel draws its sprite frame in the cell.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;
import app.model.PartDef;

final class CropItem extends MenuItem {

    private int index;
    private PartDef slotData;

    public CropItem(FarmScreen farm, String label, IndexAction action, int index) {
        super(label, action);

        this.index = index;
        // The PartDef is read once here, so a later change to storedItems at this index is not
        // seen by this item.
        this.slotData = (PartDef) FarmScreen.storedItems.elementAt(index);
    }

    @Override
    public final void onSelect() {
        // Stored items take grid indices from 0, so index is compared with selectedIndex directly,
        // unlike HarvestItem, which subtracts the stored count.
        if(GridMenu.dirty && this.index == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            GridMenu.addItem(this.slotData.description);
            GridMenu.addItem(GameStrings.haveLabel + this.slotData.count);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        // Adding half of GridMenu.cellSize moves the draw point to the middle of the cell; for
        // example, cellSize 40 at (100, 60) draws at (120, 80).
        Quests.getSpriteDrawer((int) this.slotData.key).drawFrame(g, 7, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 3);
    }
}
