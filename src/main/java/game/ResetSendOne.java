/*
 * Action that clears FarmScreen.cells to null, then sends an item request for the target with mode
 * 1. ResetSendTwo does the same with mode 2.
 */
package game;

import app.model.Action;
import app.game.ItemData;
import app.net.NetSender;

final class ResetSendOne implements Action {
    private ItemData target;

    public ResetSendOne(FarmScreen ownerScreen, ItemData target) {
        this.target = target;
    }

    @Override
    public final void perform() {
        FarmScreen.cells = null;
        NetSender.getInstance().sendItemRequest(target, 1);
    }
}
