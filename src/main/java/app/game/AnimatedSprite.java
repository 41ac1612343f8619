/*
 * Draws one frame of a sprite sheet, an ObjectSprite fetched through
 * GameData.getSprite(animationId), cropping slices from the atlas chosen by imageId rather than
 * each slice's own atlas. drawOverlay draws only the sheet's first tile this way and hands any
 * other spriteIndex to the sheet's own drawSprite. drawFrame draws any frame with the sheet's
 * per-frame offsets, mirrored when asked.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;
import game.GameData;

public final class AnimatedSprite extends SpriteBase {
    /**
     * Atlas index passed to GameData.getAtlas and drawRegion for every slice this sprite draws.
     */
    public short imageId;

    @Override
    public final void drawOverlay(CanvasPainter canvas, int anchorX, int anchorY, int frame, int anchor) {
        ObjectSprite sheet = (ObjectSprite) GameData.getSprite(this.animationId);

        if (this.spriteIndex == sheet.tileIds[0]) {
            SpriteSlice slice = GameData.slices[sheet.tileIds[0]];
            Bitmap bmp = GameData.getAtlas((int) this.imageId).bitmap;
            int density = GameView.scale;
            canvas.drawBitmapTransformed(bmp,
                    slice.left * density,
                    slice.top * density,
                    slice.right * density,
                    density * slice.bottom,
                    0, anchorX, anchorY, anchor);
        } else {
            sheet.drawSprite(canvas, anchorX, anchorY, anchor);
        }
    }

    @Override
    public final void drawFrame(CanvasPainter canvas, int frame, int x, int y, int transform) {
        ObjectSprite sheet = (ObjectSprite) GameData.getSprite(this.animationId);
        SpriteSlice slice = GameData.slices[sheet.tileIds[frame]];

        short sheetIndex = this.imageId;
        short left = slice.left;
        short top = slice.top;
        short right = slice.right;
        short bottom = slice.bottom;
        byte pivotX = sheet.offsetsX[frame];
        int density = GameView.scale;

        int pivotOffset;

        // Mirrored frames pull back by the slice's scaled right edge plus twice the scaled pivot.
        // Example: right 20, pivotX -5, scale 2 gives 40 + (-20) = 20, so the frame lands at x -
        // 10 - 20, that is x - 30.
        if (transform == Walker.FACING_RIGHT) {
            byte pivotXRight = sheet.offsetsX[frame];
            int densityRight = GameView.scale;
            pivotOffset = slice.right * GameView.scale + (pivotXRight * densityRight << 1);
        } else {
            pivotOffset = 0;
        }

        GameData.drawRegion(canvas, sheetIndex, left, top, right, bottom, pivotX * density + x - pivotOffset, y + sheet.offsetsY[frame] * GameView.scale, transform, 0);
    }
}
