package app.game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;
import game.RingMenu;

final class IconItem extends MenuItem {
    public IconItem(MenuController master, String label, SpawnAction handler) {
        super(label, handler);
    }

    @Override
    public final void drawLabel(CanvasPainter canvas, int x, int y) {
        // Every IconItem draws frame 1 of the shared ring menu image, whatever its label.
        RingMenu.sharedImage.drawAt(1, x, y, 0, 3, canvas);
    }
}
