/*
 * An action that opens the input dialog asking for a number. The typed value is handled by
 * SendAmountTask, which reaches the item through the static getItem accessor and the FarmScreen
 * through registry.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import app.model.IconDrawer;
import com.TeaM.Avatar.GameView;

final class RankClickTask implements Action {
    final FarmScreen registry;
    private IconDrawer item;

    public RankClickTask(FarmScreen registry, FarmScreen farmScreen, IconDrawer item) {
        this.registry = registry;
        this.item = item;
    }

    static IconDrawer getItem(RankClickTask task) {
        return task.item;
    }

    @Override
    public final void perform() {
        GameView.inputDialog.showMessage(GameStrings.numberLabel, new SendAmountTask(this), 1);
    }
}
