package app.game;

import android.graphics.Bitmap;
import app.model.GameUtil;

public final class ImageAsset {
    public int width, height;
    public Bitmap bitmap;

    /**
     * Appends ".png" to the name. The size fields come from the loaded bitmap.
     */
    public static ImageAsset load(String name) {
        ImageAsset asset = new ImageAsset();
        asset.bitmap = GameUtil.loadAssetBitmap(name + ".png");
       
        asset.width = asset.bitmap.getWidth();
        asset.height = asset.bitmap.getHeight();
        return asset;
    }
}
