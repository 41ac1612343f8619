/*
 * Enters placing mode on the MapScreen given as the second constructor argument. It reloads that
 * screen, puts its cursor on the player's position and makes mapIndex the selected item.
 */
package app.game;

import app.model.Action;

final class MarkAction implements Action {

    private int mapIndex;

    private MapScreen owner;

    public MarkAction(MapScreen owner, MapScreen owner2, int mapIndex, String playerId) {
        this.owner = owner2;
        this.mapIndex = mapIndex;
    }

    @Override
    public final void perform() {
        MapScreen.reload(this.owner);
        this.owner.cursorX = com.TeaM.Avatar.GameMidlet.player.x;
        this.owner.cursorY = com.TeaM.Avatar.GameMidlet.player.y;
        MapScreen.placingMode = true;
        this.owner.selectedItem = this.mapIndex;
    }
}
