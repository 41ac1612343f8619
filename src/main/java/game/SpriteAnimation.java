/*
 * Screen that moves a rectangle on each onEnter call and fills it in a fixed colour, with position
 * and size scaled by MenuScreen.scale.
 */
package game;

import app.game.BaseScreen;
import app.game.EntityProxy;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;

final class SpriteAnimation extends BaseScreen {
    private EntityProxy sprite;

    public SpriteAnimation(FarmScreen ownerScreen, EntityProxy sprite) {
        this.sprite = sprite;
    }

    @Override
    public final void onEnter() {
        // While y is below hitPoints, x moves by lastY on each call and y moves by a step that
        // grows by one each time. For example, from y 0 with hitPoints 10, y goes 0, 1, 3, 6, 10.
        // After that, both steps reset to 0.
        if (sprite.y < sprite.hitPoints) {
            sprite.x = sprite.x + sprite.lastY;
            sprite.y = sprite.y + sprite.lastX;
            sprite.lastX++;
        } else {
            sprite.lastX = sprite.lastY = 0;
        }
    }

    @Override
    public final void draw(CanvasPainter painter) {
        ShopMenu.fillRect(sprite.x * MenuScreen.scale, sprite.y * MenuScreen.scale, sprite.frameX * MenuScreen.scale,
                sprite.frameY * MenuScreen.scale, -10855674, painter);
    }
}
