/*
 * An action that works only when the panel has a bound listener. It sends the text through the
 * throttled trySend, then clears the shared input view's text.
 */
package game;

import app.graphics.InputField;
import app.model.Action;

final class PanelRefreshTask implements Action {
    private InputPanel owner;
    public PanelRefreshTask(InputPanel panel, InputPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void perform() {
        if (this.owner != null && this.owner.callback != null) {
            this.owner.trySend();
            InputField.inputView.clearText();
        }
    }
}
