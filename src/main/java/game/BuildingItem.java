/*
 * Menu entry that runs a SendItemAction and draws its label as the given IconDrawer's icon at
 * frame 0, placed at the cell position passed to drawLabel.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.IconDrawer;
import app.model.MenuItem;

final class BuildingItem extends MenuItem {

    private IconDrawer building;

    public BuildingItem(FarmScreen farm, String label, SendItemAction action, IconDrawer building) {
        super(label, action);

        this.building = building;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        this.building.drawIcon(g, x, y, 0, 3);
    }
}
