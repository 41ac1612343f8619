/*
 * Menu item whose label draws two sprites at the same spot: sprite 0 first, then the sprite for
 * slotId on top of it.
 */
package game;

import app.graphics.CanvasPainter;
import app.game.ObjectSprite;
import app.model.MenuItem;

final class AvatarPairItem extends MenuItem {
    private byte slotId;

    public AvatarPairItem(Hud hud, String text, ModeSwitchAction action, byte slotId) {
        super(text, action);
        this.slotId = slotId;
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        ObjectSprite baseSprite = (ObjectSprite) GameData.getSprite((short)0);
        // Both draws share one base point, x+2 and y+21 plus 20 per scale step above 1, each
        // shifted by its sprite's first frame offsets times MenuScreen.scale; at scale 2 the base
        // y is y+41.
        baseSprite.drawSprite(painter, x+2+baseSprite.offsetsX[0]*MenuScreen.scale, y+21+(MenuScreen.scale-1)*20+baseSprite.offsetsY[0]*MenuScreen.scale, 0);
        ObjectSprite slotSprite = (ObjectSprite) GameData.getSprite(this.slotId);
        slotSprite.drawSprite(painter, x+2+slotSprite.offsetsX[0]*MenuScreen.scale, y+21+(MenuScreen.scale-1)*20+slotSprite.offsetsY[0]*MenuScreen.scale, 0);
    }
}
