/*
 * Menu entry that draws its label as a frame of the shared FarmScreen.vpImage, chosen by the
 * stored value, instead of text. Either constructor sets the entry's rank or action, plus that
 * value.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;

final class AnimalItem extends MenuItem {

    private int value;

    public AnimalItem(FarmScreen farm, String label, int rank, int value) {
        super(label, rank);

        this.value = value;
    }

    public AnimalItem(FarmScreen farm, String label, Action action, int value) {
        super(label, action);

        this.value = value;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        FarmScreen.vpImage.drawAt(this.value, x, y, 0, 3, g);
    }
}
