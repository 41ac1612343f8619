/*
 * Applies a slot 6 item from the inventory to a creature. The first inventory entry whose icon is
 * in slot 6 is sent in a use-item request, and panel 27 opens. With no such entry, panel 8 opens
 * and an out-of-stock message is shown.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;
import app.model.Monster;
import app.model.PartDef;
import app.net.NetSender;
import com.TeaM.Avatar.GameView;

final class UseBuffItem implements Action {
    private FarmScreen owner;
    private Monster item;

    public UseBuffItem(FarmScreen ownerScreen, Monster item) {
        this.owner = ownerScreen;
        this.item = item;
    }

    @Override
    public final void perform() {
        boolean flag = false;
        // Inventory order decides which entry is used when several entries are in slot 6, since
        // the loop stops at the first one.
        for (int i = 0; i < FarmScreen.inventory.size(); i++) {
            PartDef partDef = (PartDef) FarmScreen.inventory.elementAt(i);
            IconDrawer iconDrawer = FarmScreen.findItemById(partDef.key);
            if (iconDrawer.slot == 6) {
                flag = true;
                NetSender.getInstance().sendUseItemRequest(FarmScreen.farmId, item.itemId, partDef.key);
                owner.showPanel(27, -1);
                break;
            }
        }
        if (!flag) {
            FarmScreen.getInstance().showPanel(8, -1);
            GameView.showMessage("Kho của bạn đã hết thuốc bổ, xin vào cửa hàng để mua.");
        }
    }
}
