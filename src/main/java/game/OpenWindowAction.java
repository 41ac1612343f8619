/*
 * Action that opens the window for a stored player sprite on the current farm screen singleton.
 */
package game;

import app.model.Action;
import app.model.PlayerSprite;

final class OpenWindowAction implements Action {
    private PlayerSprite data;

    public OpenWindowAction(FarmScreen ownerScreen, PlayerSprite data) {
        this.data = data;
    }

    @Override
    public final void perform() {
        FarmScreen.openWindow(FarmScreen.getInstance(), data);
    }
}
