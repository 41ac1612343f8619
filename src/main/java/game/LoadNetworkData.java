/*
 * Action that opens the amount prompt. The typed value is handled by ParseDataCallback, which
 * reads this object's screen and index fields when it runs.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class LoadNetworkData implements Action {
    final FarmScreen screen;
    int index;

    public LoadNetworkData(FarmScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public final void perform() {
        GameView.inputDialog.showMessage(GameStrings.amountPrompt,
                new ParseDataCallback(this), 1);
    }
}
