/*
 * Menu item whose label is drawn as an icon from its IconDrawer at the cell's top-left corner. Its
 * action when chosen is an AssignStatValue.
 */
package game;

import app.model.MenuItem;
import app.model.IconDrawer;
import app.graphics.CanvasPainter;

final class DrawLabelAction extends MenuItem {
    private IconDrawer label;

    public DrawLabelAction(FarmScreen ownerScreen, String s, AssignStatValue action, IconDrawer label) {
        super(s, action);
        this.label = label;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        this.label.drawIcon(painter, x, y, 0, 3);
    }
}
