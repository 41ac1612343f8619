package game;

import com.TeaM.Avatar.GameView;

/**
 * The two image tables of GameData. GameView calls trim every 20 frames; a table that holds more
 * than GameView.cacheLimit entries is emptied, to be filled again on demand.
 */
public final class DataStore {

    public static void trim() {
        if (GameData.itemImages != null && GameData.itemImages.size() > GameView.cacheLimit) {
            GameData.itemImages.clear();
        }
        if (GameData.iconImages != null && GameData.iconImages.size() > GameView.cacheLimit) {
            GameData.iconImages.clear();
        }
    }
}
