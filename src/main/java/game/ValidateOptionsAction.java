/*
 * Only when Hud.validate accepts the fields does this send an add-friend request with the text of
 * the first two, show please-wait and clear the active screen. Input that fails validation leaves
 * everything as it is.
 */
package game;

import app.game.GameScreen;
import app.game.FormPanel;
import app.graphics.InputField;
import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;

final class ValidateOptionsAction implements Action {
    private InputField[] options;

    public ValidateOptionsAction(Hud hud, InputField[] options) {
        this.options = options;
    }

    @Override
    public final void perform() {
        if (Hud.validate(this.options)) {
            FriendService.getInstance().addFriend(this.options[0].getText(), this.options[1].getText());
            GameView.showPleaseWait();
            FormPanel.getInstance();
            GameScreen.clearActive();
        }
    }
}
