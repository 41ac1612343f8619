package game;

import app.model.Action;
import app.game.ItemData;
import net.MenuController;

final class ResetSendTwo implements Action {
    private ItemData target;

    public ResetSendTwo(FarmScreen ownerScreen, ItemData target) {
        // Clears the static cell cache first, then requests the target with argument 2.
        this.target = target;
    }

    @Override
    public final void perform() {
        FarmScreen.cells = null;
        MenuController.getInstance().sendItemRequest(target, 2);
    }
}
