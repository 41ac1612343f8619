/*
 * Sends status 0 through FriendService and then shows the please-wait screen.
 */
package app.game;

import app.model.Action;
import app.net.FriendService;

final class ClearAction implements Action {

    ClearAction(MapScreen owner) {
    }

    @Override
    public final void perform() {
        FriendService.getInstance().setStatus(0);
        com.TeaM.Avatar.GameView.showPleaseWait();
    }
}
