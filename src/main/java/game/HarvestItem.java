/*
 * Grid menu cell for one entry of FarmScreen.shopItems, listed after the stored items. onSelect
 * fills GridMenu's detail lines with the caption of the matching IconDrawer and a count reduced by
 * pending food queue entries, and drawLabel draws that IconDrawer's icon centered in the cell.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.IconDrawer;
import app.model.MenuItem;
import app.model.PartDef;

final class HarvestItem extends MenuItem {

    private int index;
    private PartDef slotData;

    public HarvestItem(FarmScreen farm, String label, IndexAction action, int index) {
        super(label, action);

        this.index = index;
        this.slotData = (PartDef) FarmScreen.shopItems.elementAt(index);
    }

    @Override
    public final void onSelect() {
        // shop items are listed after the stored items in the grid
        if (GridMenu.dirty && this.index == GridMenu.selectedIndex - FarmScreen.storedItems.size()) {
            GridMenu.clearItems();
            GridMenu.addItem(FarmScreen.findItemById(this.slotData.key).caption);
            // The same lookup is repeated to get the IconDrawer whose tier picks which queue to
            // subtract.
            IconDrawer item = FarmScreen.findItemById(this.slotData.key);
            int remaining = this.slotData.count;
            // leave out what is already queued for tiers 4 and 1
            if (item.tier == 4) {
                // With count 10 and 3 entries in foodQueues[1], a tier 4 item shows 10 - 3 = 7;
                // tiers other than 4 and 1 show the full count.
                remaining -= FarmScreen.foodQueues[1].size();
            } else if (item.tier == 1) {
                remaining -= FarmScreen.foodQueues[0].size();
            }

            GridMenu.addItem(GameStrings.haveLabel + remaining);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        // The IconDrawer is looked up by key on each draw and centered by half a cell, as CropItem
        // does.
        FarmScreen.findItemById(this.slotData.key)
                .drawIcon(g, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 0, 3);
    }
}
