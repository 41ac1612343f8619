/*
 * Action that selects an item on the given farm screen by the icon id of its IconDrawer.
 * ApplyItemData makes the same call with a PartDef key.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;

final class ApplyGoodsData implements Action {
    private FarmScreen owner;
    private IconDrawer item;

    public ApplyGoodsData(FarmScreen ownerScreen, FarmScreen owner, IconDrawer item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void perform() {
        FarmScreen.selectItem(owner, item.iconId);
    }
}
