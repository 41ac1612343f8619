/*
 * Confirm callback built by GameController.promptWithCallback. Mode 0 calls FriendService
 * sendAccept(1) and any other mode calls sendReject(1), and then the please-wait message is shown.
 */
package app.game;

import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;

final class ModeCallback implements Action {

    private final byte mode;
    
    ModeCallback(GameController controller, byte mode) {
        this.mode = mode;
    }

    @Override
    public final void perform() {
        if (this.mode == 0) {
            FriendService.getInstance().sendAccept(1);
        } else {
            FriendService.getInstance().sendReject(1);
        }
        GameView.showPleaseWait();
    }
}
