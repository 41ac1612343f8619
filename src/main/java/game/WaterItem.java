/*
 * Menu entry fixed to code 11 whose label is always Quests image 65, whatever slot is passed.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class WaterItem extends MenuItem {

    public WaterItem(FarmScreen farm, String label, int slot) {
        super(label, 11);
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        Quests.drawImage(g, 65, x, y, 3);
    }
}
