/*
 * The input field's callback. It sends the panel text through trySend; in input mode 0 it also
 * clears sendPending and the active field, which ends the input session.
 */
package game;

import app.graphics.InputField;
import app.model.Action;
import com.TeaM.Avatar.GameMidlet;

final class PanelUpdateTask implements Action {
    private InputPanel owner;
    public PanelUpdateTask(InputPanel panel, InputPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void perform() {
        if (this.owner != null && this.owner.callback != null) {
            this.owner.trySend();
            if (GameMidlet.getInputMode() == 0) {
                InputPanel.sendPending = false;
                InputField.activeField = null;
            }
        }
    }
}
