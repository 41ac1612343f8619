/*
 * Menu item bound to a CameraAction whose label is drawn as frame 1 of RingMenu.sharedImage at the
 * given point instead of text.
 */
package app.game;

import game.RingMenu;
import app.model.MenuItem;
import app.graphics.CanvasPainter;

final class HudDrawer
        extends MenuItem {
    public HudDrawer(GameMenuScreen gameMenuScreen, String s, CameraAction action) {
        super(s, action);
    }

    @Override
    public final void drawLabel(CanvasPainter g, int i, int j) {
        RingMenu.sharedImage.drawAt(1, i, j, 0, 3, g);
    }
}
