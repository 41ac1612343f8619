/*
 * Draws one frame of an object sprite, taking the tile id and pixel offsets from parallel arrays
 * indexed by frameIdx; types from 2000 up use a standalone bitmap, lower types a region of a
 * shared atlas, and type -1 draws nothing.
 */
package app.game;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;
import game.GameData;

public final class ObjectSprite extends SpriteBase {
    public short[] tileIds;
    public byte[]  offsetsX;
    public byte[]  offsetsY;
    public byte    kind;
    public byte    state;

    @Override
    public final void drawFrame(CanvasPainter g, int frameIdx, int screenX, int screenY, int dir) {
        if (spriteType == -1) return;
        if (spriteType >= 2000) {
            BitmapHolder holder = GameData.getImage(tileIds[frameIdx]);
            if (holder.frameIndex != -1) {
                // Facing right mirrors x around screenX: offset 3, scale 2 and width 40 give
                // screenX+6 normally but screenX+6-(40+12) = screenX-46 facing right, so the image
                // spans screenX-46 to screenX-6.
                g.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, dir,
                        offsetsX[frameIdx] * GameView.scale + screenX - (dir == Walker.FACING_RIGHT ? holder.width + (offsetsX[frameIdx] * GameView.scale << 1) : 0),
                        screenY + offsetsY[frameIdx] * GameView.scale, 0);
            }
        } else {
            SpriteSlice slice = GameData.slices[tileIds[frameIdx]];
            GameData.drawRegion(g, slice.atlasId, slice.left, slice.top, slice.right, slice.bottom,
                    offsetsX[frameIdx] * GameView.scale + screenX - (dir == Walker.FACING_RIGHT ? slice.right * GameView.scale + (offsetsX[frameIdx] * GameView.scale << 1) : 0),
                    screenY + offsetsY[frameIdx] * GameView.scale, dir, 0);
        }
    }
}
