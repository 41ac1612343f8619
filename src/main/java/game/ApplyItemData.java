/*
 * Action that selects an item on the given farm screen by a PartDef key. ApplyGoodsData makes the
 * same call with an icon id.
 */
package game;

import app.model.Action;
import app.model.PartDef;

final class ApplyItemData implements Action {
    private FarmScreen owner;
    private PartDef item;

    public ApplyItemData(FarmScreen ownerScreen, FarmScreen owner, PartDef item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void perform() {
        FarmScreen.selectItem(owner, item.key);
    }
}
