/*
 * Action that clears FarmScreen.cells to null, then sends an item request for the target with mode
 * 2. ResetSendOne does the same with mode 1.
 */
package game;

import app.model.Action;
import app.game.ItemData;
import app.net.NetSender;

final class ResetSendTwo implements Action {
    private ItemData target;

    public ResetSendTwo(FarmScreen ownerScreen, ItemData target) {
        this.target = target;
    }

    @Override
    public final void perform() {
        FarmScreen.cells = null;
        NetSender.getInstance().sendItemRequest(target, 2);
    }
}
