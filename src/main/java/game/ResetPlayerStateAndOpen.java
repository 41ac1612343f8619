package game;

import app.model.Action;
import app.model.PlayerSprite;
import com.TeaM.Avatar.GameMidlet;

final class ResetPlayerStateAndOpen implements Action {
    private PlayerSprite data;

    public ResetPlayerStateAndOpen(FarmScreen ownerScreen, PlayerSprite data) {
        this.data = data;
    }

    @Override
    public final void perform() {
        // Resets the player state to 0, then selects the sprite's tile and opens its window.
        GameMidlet.player.state = 0;
        FarmScreen.selectedCell.posX = data.x / GameMap.tileSize;
        FarmScreen.selectedCell.posY = data.y / GameMap.tileSize;
        FarmScreen.openWindow(FarmScreen.instance, data);
    }
}
