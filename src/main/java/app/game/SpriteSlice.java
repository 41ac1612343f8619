package app.game;

import android.graphics.Bitmap;
import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;
import game.GameData;

public final class SpriteSlice {
    public short id, atlasId, left, top, right, bottom;

    public final void draw(CanvasPainter canvas, int x, int y, int anchor) {
        Bitmap bmp = GameData.getAtlas((int) atlasId).bitmap;
        // Slice edges are stored at base density and scaled by densityLevel to address pixels in
        // the atlas bitmap.
        canvas.drawBitmapTransformed(bmp, left * GameView.scale, top * GameView.scale, right
                * GameView.scale, bottom * GameView.scale, 0, x, y, anchor);
    }
}
