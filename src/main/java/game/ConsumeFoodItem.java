/*
 * Feeds a creature from the inventory. It looks up the creature's item data by type and finds a
 * stocked slot 5 entry whose icon tier equals that data's kind. On a match it disables the
 * creature, passes the food and creature ids to FarmScreen.feedAnimal and opens panel 27. With no
 * match it shows an out-of-food message and opens panel 8.
 */
package game;

import app.model.Action;
import app.model.Monster;
import app.game.ItemData;
import app.model.IconDrawer;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class ConsumeFoodItem implements Action {
    private FarmScreen owner;
    private Monster item;

    public ConsumeFoodItem(FarmScreen ownerScreen, Monster item) {
        this.owner = ownerScreen;
        this.item = item;
    }

    @Override
    public final void perform() {
        // The kind from this lookup is compared with each inventory icon's tier below.
        ItemData data = Quests.getItemData((int) this.item.type);
        boolean flag = false;

        // The first stocked entry in slot 5 whose category matches the item's triggers a feed and
        // panel 27. The loop then stops.
        for (int i = 0; i < FarmScreen.inventory.size(); i++) {
            PartDef partDef = (PartDef) FarmScreen.inventory.elementAt(i);
            IconDrawer iconDrawer = FarmScreen.findItemById(partDef.key);
            if (iconDrawer.tier == data.kind && iconDrawer.slot == 5 && partDef.count > 0) {
                flag = true;
                // The creature is disabled before the feed call, and only on the match path.
                item.enabled = false;
                FarmScreen.getInstance();
                FarmScreen.feedAnimal(iconDrawer.iconId, item.itemId);
                owner.showPanel(27, -1);
                break;
            }
        }
        // This is reached when the inventory is empty or when no entry matches on tier, slot and a
        // positive count.
        if (!flag) {
            GameView.showMessage("Kho của bạn đã hết thức ăn, xin vào cửa hàng để mua.");
            FarmScreen.getInstance().showPanel(8, -1);
        }
    }
}
