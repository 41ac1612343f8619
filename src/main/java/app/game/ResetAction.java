/*
 * Cancels placing: it clears the owner's selection, hides the message, sets selectedItem to -1 and
 * leaves placing mode, the same cleanup MessageAction does after sending.
 */
package app.game;

import app.model.Action;

final class ResetAction implements Action {

    private MapScreen owner;

    public ResetAction(MapScreen owner, MapScreen owner2) {
        this.owner = owner2;
    }

    @Override
    public final void perform() {
        MapScreen.clearSelection(this.owner);
        com.TeaM.Avatar.GameView.hideMessage();
        this.owner.selectedItem = -1;
        MapScreen.placingMode = false;
    }
}
