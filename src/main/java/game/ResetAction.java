/*
 * An action that hides the shown message and clears TextPanel's static instance reference.
 */
package game;

import app.model.Action;
import com.TeaM.Avatar.GameView;

final class ResetAction implements Action {
    ResetAction(TextPanel panel) {
    }

    @Override
    public final void perform() {
        GameView.hideMessage();
        TextPanel.instance = null;
    }
}
