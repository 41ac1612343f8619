/*
 * Sends a FriendService invite with the input dialog panel's text and a byte argument of 0.
 */
package app.game;

import app.model.Action;
import app.net.FriendService;

final class UseItemAction implements Action {

    UseItemAction(MapScreen root) {
    }

    @Override
    public final void perform() {
        FriendService.getInstance().invite((com.TeaM.Avatar.GameView.inputDialog.panel.getText()), (byte) 0);
    }
}
