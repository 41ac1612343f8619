/*
 * Menu item whose label is a Walker sprite rather than text: drawLabel draws the sprite's overlay
 * at the given point, lowered by half the sprite's height, while the string and TargetSelectAction
 * go to MenuItem.
 */
package app.game;

import app.model.MenuItem;
import app.graphics.CanvasPainter;

final class CharacterDrawer
        extends MenuItem {

    private Walker sprite;


    public CharacterDrawer (GameMenuScreen gameMenuScreen, String s, TargetSelectAction action, Walker charSprite) {
        super(s, action);
        sprite = charSprite;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int i, int j) {
        sprite.drawOverlay(
                g,
                i,
                j + sprite.height / 2,
                false
        );
    }
}
