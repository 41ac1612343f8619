package app.game2;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;
import game.FarmScreen;

public final class IndexedMenuItem extends MenuItem {
    private final int index;

    public IndexedMenuItem(final String s, final Action action, final int index) {
        super(s, action);
        this.index = index;
    }

    @Override
    public final void drawLabel(final CanvasPainter canvasPainter, final int n, final int n2) {
        FarmScreen.vpImage.drawAt(this.index, n, n2, 0, 3, canvasPainter);
    }
}
