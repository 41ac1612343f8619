/*
 * Action that sends a remove request for the stored short code, then calls GameView.idle once the
 * request has been handed to the sender.
 */
package game;

import app.model.Action;
import app.net.NetSender;
import com.TeaM.Avatar.GameView;

final class RemoveItemAndRefresh implements Action {
    private short code;

    public RemoveItemAndRefresh(FarmScreen ownerScreen, short code) {
        this.code = code;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().sendRemoveRequest(this.code);
        GameView.idle();
    }
}
