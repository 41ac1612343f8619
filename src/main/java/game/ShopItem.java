/*
 * Menu entry built with the fixed code 6 and the extra value, whose label is the given building
 * icon at frame 0, drawn at the cell position.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.IconDrawer;
import app.model.MenuItem;

final class ShopItem extends MenuItem {

    private IconDrawer building;

    public ShopItem(FarmScreen farm, String label, int index, int extra, IconDrawer building) {
        super(label, 6, extra);

        this.building = building;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        this.building.drawIcon(g, x, y, 0, 3);
    }
}
