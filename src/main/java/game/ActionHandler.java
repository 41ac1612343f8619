/*
 * Menu action that, only while GameMap.focusSprite is set, asks the shared FarmScreen to feed an
 * animal with the stored part, passing mode 0 when the stats flags equal 1 and mode 1 otherwise.
 */
package game;

import app.game.ItemData;
import app.model.Action;
import app.model.IconDrawer;
import app.model.PartDef;

final class ActionHandler implements Action {

    private ItemData stats;
    private PartDef itemData;

    public ActionHandler(FarmScreen farm, IconDrawer icon, ItemData statsData, PartDef item) {
        this.stats = statsData;
        this.itemData = item;
    }

    @Override
    public final void perform() {
        int mode = 1;
        if (GameMap.focusSprite != null) {
            FarmScreen.getInstance().feedAnimal(this.itemData, this.stats.flags == 1 ? 0 : mode);
        }
    }
}
