package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;
import game.GameMap;
import game.MenuScreen;

final class SpawnAction implements Action {
    public SpawnAction(MenuController master) {
    }

    @Override
    public final void perform() {
        // Cursor converted to unscaled map units before probing.
        int cursorX = GameMap.cursor.posX / MenuScreen.scale;
        int cursorY = GameMap.cursor.posY / MenuScreen.scale;
        // Tries the cursor cell, then 24 right, 24 left, 24 down and 24 up, stopping at the first
        // handleAction that returns true.
        if (!GameView.mapData.handleAction(cursorX, cursorY)
                && !GameView.mapData.handleAction(24 + cursorX, cursorY)
                && !GameView.mapData.handleAction(cursorX + -24, cursorY)
                && !GameView.mapData.handleAction(cursorX, 24 + cursorY)) {
            GameView.mapData.handleAction(cursorX, cursorY + -24);
        }
    }
}
