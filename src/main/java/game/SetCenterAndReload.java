/*
 * Action that selects the map cell under a player sprite, then sets the farm screen to state 1
 * with the current actionTarget.
 */
package game;

import app.model.Action;
import app.model.PlayerSprite;

final class SetCenterAndReload implements Action {
    private PlayerSprite data;

    public SetCenterAndReload(FarmScreen ownerScreen, PlayerSprite data) {
        this.data = data;
    }

    @Override
    public final void perform() {
        // Dividing the pixel position by tileSize gives the cell. For example, x 130 with tileSize
        // 32 gives column 4.
        FarmScreen.selectedCell.posX = data.x / GameMap.tileSize;
        FarmScreen.selectedCell.posY = data.y / GameMap.tileSize;
        FarmScreen.setState(FarmScreen.instance, (byte) 1, FarmScreen.actionTarget);
    }
}
