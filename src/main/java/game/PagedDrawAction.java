/*
 * Menu item that draws its label as a cell of HorizontalScrollMenu.idleState, chosen by its index,
 * rather than as text.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class PagedDrawAction extends MenuItem {
    private int index;

    public PagedDrawAction(Hud hud, String label, GuardedModeAction action, int index) {
        super(label, action);
        this.index = index;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        int row = 0;
        int column = this.index;
        // indices past the first row wrap onto the second one
        if (this.index >= HorizontalScrollMenu.idleState.frameCount) {
            row = 1;
            // With a frameCount of 4, index 6 draws row 1, column 2. Any index of at least twice
            // frameCount still lands in row 1.
            column = this.index % HorizontalScrollMenu.idleState.frameCount;
        }

        HorizontalScrollMenu.idleState.drawCell(row, column, x, y, 3, painter);
    }
}
