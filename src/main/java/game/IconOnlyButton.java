/*
 * A menu item whose label is always image 65, drawn at the given point; its constructor passes the
 * constant 11 to the base item.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class IconOnlyButton extends MenuItem {
    public IconOnlyButton(FarmScreen farmScreen, String str, int value) {
        super(str, 11);
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        Quests.drawImage(painter, 65, x, y, 3);
    }
}
