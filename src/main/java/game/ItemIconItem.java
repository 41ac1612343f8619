/*
 * Grid item whose label is the icon for itemId, drawn by GameData.drawIcon at x and y with mode 3;
 * choosing it runs the SendWithFallbackAction.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class ItemIconItem extends MenuItem {
    private int itemId;

    public ItemIconItem(Hud hud, String text, SendWithFallbackAction action, int itemId) {
        super(text, action);
        this.itemId = itemId;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        GameData.drawIcon(painter, this.itemId, x, y, 3);
    }
}
