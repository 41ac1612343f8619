package app.game;

import android.graphics.Bitmap;

/** Sprite frame data: bitmap, sizes and raw bytes. */
public final class AtlasImage {
    /**
     * All fields are public and stay at their defaults until a caller fills them.
     */
    public Bitmap	bitmap;			// Frame bitmap
    public short	frameWidth;				// Frame width
    public short	frameHeight;				// Frame height
    public short	frameDelay;
    public byte[]	pixelData;					// Raw data for this frame
}
