package game;

import app.model.Action;
import app.model.IconDrawer;
import app.net.NetSender;

/**
 * Applies an item action locally and sends it for the farm screen.
 */
final class SendItemAction implements Action {
    private int itemId;
    private IconDrawer item;

    public SendItemAction(FarmScreen farm, int itemId, IconDrawer item) {
        this.itemId = itemId;
        this.item = item;
    }

    @Override
    public final void perform() {
        // The change is applied locally with code 3 before it is sent. Both use the item's icon id
        // as read at run time.
        FarmScreen.applyAction(FarmScreen.instance, (byte) 3, this.item.iconId);
        NetSender.getInstance().applyItem(FarmScreen.farmId, this.itemId, this.item.iconId);
    }
}
