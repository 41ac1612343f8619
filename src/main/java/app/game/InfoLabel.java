/*
 * Menu entry that draws an icon, a title and a subtitle around the vertical middle of its row.
 * Each is raised by MenuScreen.softkeyLeft, and the subtitle and icon are raised further by
 * pressedLeft.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.MenuItem;

final class InfoLabel extends MenuItem {

    private String title;

    private SpriteFrame icon;

    private String subtitle;

    /**
     * Row height; half of it gives the vertical middle used by drawLabel.
     */
    private int height;

    public InfoLabel(MapScreen root, String label, MarkAction action, SpriteFrame icon, String title, String subtitle, int height) {
        super(label, action);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.height = height;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        // The icon sits 5 pixels above the subtitle line, and the subtitle sits pressedLeft pixels
        // above the title line.
        game.GameData.drawIcon(g, this.icon.imageIndex, x, y + (this.height / 2) - game.MenuScreen.softkeyLeft - game.MenuScreen.pressedLeft - 5, 33);
        TextRenderer.titleFont.drawString(g, this.title, x, y + (this.height / 2) - game.MenuScreen.softkeyLeft, 2);
        TextRenderer.boldFont.drawString(g, this.subtitle, x, y + (this.height / 2) - game.MenuScreen.softkeyLeft - game.MenuScreen.pressedLeft, 2);
    }
}
