/*
 * Menu entry with a rank and an image number; drawLabel hands that number to Quests.drawImage to
 * draw at the cell position.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class ToolItem extends MenuItem {

    private int value;

    public ToolItem(FarmScreen farm, String label, int rank, int value) {
        super(label, rank);

        this.value = value;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        Quests.drawImage(g, this.value, x, y, 3);
    }
}
