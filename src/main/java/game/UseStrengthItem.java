/*
 * Treats a creature with the first inventory entry whose icon id is 120, passing it to
 * FarmScreen.useMedicine, then opens panel 27. When no entry has that id, it shows an out-of-stock
 * message and opens panel 8.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;
import app.model.Monster;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class UseStrengthItem implements Action {
    private FarmScreen owner;
    private Monster item;

    public UseStrengthItem(FarmScreen ownerScreen, Monster item) {
        this.owner = ownerScreen;
        this.item = item;
    }

    @Override
    public final void perform() {
        boolean flag = false;
        for (int i = 0; i < FarmScreen.inventory.size(); i++) {
            PartDef partDef = (PartDef) FarmScreen.inventory.elementAt(i);
            IconDrawer iconDrawer = FarmScreen.findItemById(partDef.key);
            // Only the icon id decides the match. UseCumItem runs the same flow for icon id 121,
            // so the two differ only in that id and the message.
            if (iconDrawer.iconId == 120) {
                FarmScreen.useMedicine(FarmScreen.getInstance(), iconDrawer, partDef.key, item);
                flag = true;
                owner.showPanel(27, -1);
                break;
            }
        }
        if (!flag) {
            GameView.showMessage("Kho của bạn đã hết thuốc tiêu chảy, xin vào cửa hàng để mua.");
            FarmScreen.getInstance().showPanel(8, -1);
        }
    }
}
