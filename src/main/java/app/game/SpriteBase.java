/*
 * Base drawable that picks how to draw by spriteType: -1 draws nothing, below 2000 draws
 * GameData.slices[spriteIndex], and anything else draws the whole bitmap from
 * GameData.getImage(spriteIndex) unless its frameIndex is -1. drawOverlay falls back to drawSprite
 * and drawFrame draws nothing unless a subclass overrides them.
 */
package app.game;

import app.graphics.CanvasPainter;
import game.GameData;

public abstract class SpriteBase {
    public final void drawSprite(CanvasPainter canvas, int anchorX, int anchorY, int anchor) {
        if (this.spriteType != -1) {
            if (this.spriteType < 2000) {
                GameData.slices[this.spriteIndex].draw(canvas, anchorX, anchorY, anchor);
                return;
            }
            BitmapHolder holder = GameData.getImage(this.spriteIndex);
            if (holder.frameIndex != -1 || this.spriteType == -1) {
                canvas.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, 0, anchorX, anchorY, anchor);
            }
        }
    }

    public void drawOverlay(CanvasPainter canvas, int anchorX, int anchorY, int frame, int anchor) {
        drawSprite(canvas, anchorX, anchorY, anchor);
    }

    public void drawFrame(CanvasPainter canvas, int frame, int x, int y, int transform) {
    }

    public byte alignX;
    public byte alignY;
    public String label;
    public short animationId;
    public int[] bounds = new int[2];
    public short spriteType;
    public short spriteIndex;
}
