package app.game;

import game.MenuScreen;
import game.GameMap;
import app.model.Action;
import com.TeaM.Avatar.GameView;

final class CameraAction
        implements Action {
    public CameraAction(GameMenuScreen gameMenuScreen) {
    }

    // Tries the cursor tile, then its neighbours, until one handles the action.
    @Override
    public final void perform() {
        // The cursor position, divided by MenuScreen.scale.
        int flag = GameMap.cursor.posX / MenuScreen.scale;
        int byte2 = GameMap.cursor.posY / MenuScreen.scale;

        // The checks run in the order: cursor, +24 and -24 on the first value, then +24 and -24 on
        // the second. The first handled call stops the search.
        if (GameView.mapData.handleAction(flag, byte2))
            return;
        if (GameView.mapData.handleAction(flag + 24, byte2))
            return;
        if (GameView.mapData.handleAction(flag - 24, byte2))
            return;
        if (GameView.mapData.handleAction(flag, byte2 + 24))
            return;
        if (GameView.mapData.handleAction(flag, byte2 - 24))
            return;
    }
}
