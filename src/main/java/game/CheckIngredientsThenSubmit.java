/*
 * Checks that the player holds every ingredient a crafting rule needs. Only if all are present
 * does it send the craft request and call onResume on the grid menu. The first shortfall shows a
 * not-enough message naming that ingredient and stops the check.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import app.model.PartDef;
import app.game.RecordData;
import com.TeaM.Avatar.GameView;
import app.net.NetSender;

final class CheckIngredientsThenSubmit implements Action {
    private RecordData rule;

    public CheckIngredientsThenSubmit(FarmScreen ownerScreen, RecordData rule) {
        this.rule = rule;
    }

    @Override
    public final void perform() {
        // indexes and data are parallel arrays: indexes[i] is an ingredient id and data[i] is the
        // count it needs.
        for (int i = 0; i < rule.indexes.length; i++) {
            PartDef guard;
            String message = "";
            // Ids under 100 are looked up in the inventory and ids from 100 up among sold items.
            // Ids under 50 are named by sprite; ids 50 to 99 are named by item data, with a milk
            // prefix for kind 1 and an egg prefix for kind 2. Other kinds leave the name empty.
            if (rule.indexes[i] < 100) {
                guard = FarmScreen.findInventoryItem(rule.indexes[i]);
                if (rule.indexes[i] < 50)
                    message = Quests.getSpriteDrawer(rule.indexes[i]).spriteName;
                else if (Quests.getItemData((int) rule.indexes[i]).kind == 1)
                    message = GameStrings.milkLabel + " " + Quests.getItemData((int) rule.indexes[i]).name;
                else if (Quests.getItemData((int) rule.indexes[i]).kind == 2)
                    message = GameStrings.eggLabel + " " + Quests.getItemData((int) rule.indexes[i]).name;
            } else {
                guard = FarmScreen.findSoldItem(rule.indexes[i]);
                message = FarmScreen.findItemById(rule.indexes[i]).caption;
            }
            // A missing entry fails like a short count. For example, needing 3 of id 12 while
            // holding 2 shows the not-enough text with that sprite's name and sends nothing.
            if (guard == null || guard.count < rule.data[i]) {
                GameView.showMessage(GameStrings.notEnoughLabel + message);
                return;
            }
        }
        NetSender.getInstance().sendCraftRequest(rule.width);
        GridMenu.getInstance().onResume();
    }
}
