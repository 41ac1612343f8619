package app.game2;

import android.graphics.Bitmap;

import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;

import java.util.Hashtable;

public final class FarmImageCache {
    private static final Hashtable cache = new Hashtable();

    public static Bitmap loadFarmImage(String s) {
        Bitmap bitmap = null;
        if (cache.containsKey(s)) {
            bitmap = (Bitmap)cache.get(s);
        }
        if (bitmap == null) {
            bitmap = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath())).append("/")
                    .append("farm").append("/").append(s).toString());
            if (bitmap == null) {
                // fall back to a blank 1x1 image so the lookup is not repeated
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            cache.put(s, bitmap);
        }
        return bitmap;
    }

    /**
     * Empties the cache once it holds more than GameView.cacheLimit images; GameView calls this
     * every 20 frames.
     */
    public static void trim() {
        if (cache.size() > GameView.cacheLimit) {
            cache.clear();
        }
    }
}
