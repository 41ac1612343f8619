/*
 * Sends a FriendService request built from the first two input fields. This happens only when
 * Hud.validate accepts the inputs. It then shows the please-wait screen and clears the active
 * GameScreen.
 */
package app.game;

import app.graphics.InputField;
import app.model.Action;
import app.net.FriendService;
import game.Hud;

final class TradeAction implements Action {

    private InputField[] inputs;

    public TradeAction(MapScreen owner, InputField[] inputs) {
        this.inputs = inputs;
    }

    @Override
    public final void perform() {
        if (Hud.validate(this.inputs)) {
            // inputs must hold at least two fields; their texts are sent in index order.
            FriendService.getInstance().request(this.inputs[0].getText(), this.inputs[1].getText());
            com.TeaM.Avatar.GameView.showPleaseWait();
            FormPanel.getInstance();
            GameScreen.clearActive();
        }
    }
}
