/*
 * A menu item whose label is frame 7 of the sprite drawer found by the part's key, drawn at the
 * given point; pressing it runs the index action.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;
import app.model.PartDef;

final class IconButton extends MenuItem {
    private PartDef item;

    public IconButton(FarmScreen farmScreen, String str, IndexAction indexAction, PartDef item) {
        super(str, indexAction);
        this.item = item;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        Quests.getSpriteDrawer((int) this.item.key).drawFrame(painter, 7, x, y, 3);
    }
}
