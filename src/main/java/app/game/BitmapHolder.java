package app.game;

import android.graphics.Bitmap;

public final class BitmapHolder {
    public short width, height;
    public Bitmap bitmap;
    /**
     * -1 marks a holder made without a bitmap; the bitmap constructor sets frame 0.
     */
    public int frameIndex = -1;

    public BitmapHolder() {
    }

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.frameIndex = 0;
        // Sizes are stored as short, so dimensions above 32767 wrap.
        this.width = (short) bitmap.getWidth();
        this.height = (short) bitmap.getHeight();
    }
}
