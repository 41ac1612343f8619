/*
 * Action that sends a target request for the current farm id and the stored creature's item id.
 */
package game;

import app.model.Action;
import app.model.Monster;
import app.net.NetSender;

final class SendPurchase implements Action {
    private Monster item;

    public SendPurchase(FarmScreen ownerScreen, Monster item) {
        this.item = item;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().sendTargetRequest(FarmScreen.farmId, item.itemId);
    }
}
