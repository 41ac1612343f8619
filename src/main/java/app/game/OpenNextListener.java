/*
 * Skip button action: passes a CloseListener to the skip confirmation prompt.
 */
package app.game;

import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class OpenNextListener implements Action {
    OpenNextListener(DialogScreen d) {}

    @Override
    public final void perform() {
        GameView.showConfirm(GameStrings.skipPrompt, new CloseListener(this));
    }
}
