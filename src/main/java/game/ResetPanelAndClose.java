/*
 * Action that returns the owner screen to state 0 with argument -1, then hides the message
 * GameView is showing.
 */
package game;

import app.model.Action;
import com.TeaM.Avatar.GameView;

final class ResetPanelAndClose implements Action {
    private FarmScreen owner;

    public ResetPanelAndClose(FarmScreen ownerScreen, FarmScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void perform() {
        FarmScreen.setState(owner, (byte) 0, -1);
        GameView.hideMessage();
    }
}
