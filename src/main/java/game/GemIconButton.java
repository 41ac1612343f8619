/*
 * A menu item whose label is the given icon, drawn directly at the passed coordinates with no
 * centring offset; pressing it runs the supplied action.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.IconDrawer;
import app.model.MenuItem;

final class GemIconButton extends MenuItem {
    private IconDrawer gem;

    public GemIconButton(FarmScreen farmScreen, String str, Action action, IconDrawer gem) {
        super(str, action);
        this.gem = gem;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        this.gem.drawIcon(painter, x, y, 0, 3);
    }
}
