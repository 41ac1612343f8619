/*
 * Uses an inventory entry on the focused map creature. For items in slot 4 it first puts the farm
 * screen into state 4 with the entry key and pauses the creature. In every case with a focused
 * sprite, it then sends a use-item request to the server.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;
import app.model.Monster;
import app.model.PartDef;
import app.game.Walker;
import app.net.NetSender;

final class ApplyCurrencyItem implements Action {
    private IconDrawer item;
    private PartDef entry;

    public ApplyCurrencyItem(FarmScreen ownerScreen, IconDrawer item, PartDef entry) {
        this.item = item;
        this.entry = entry;
    }

    @Override
    public final void perform() {
        // Nothing happens without a focused sprite. The casts below need that sprite to be a
        // Monster in the slot 4 case and a Walker for the request.
        if (GameMap.focusSprite != null) {
            if (item.slot == 4) {
                FarmScreen.setState(FarmScreen.getInstance(), (byte) 4, this.entry.key);
                FarmScreen.getInstance().activeCreature = (Monster) GameMap.focusSprite;
                FarmScreen.getInstance().activeCreature.paused = true;
                // The pause start is stored as whole seconds since the epoch, truncated to int.
                FarmScreen.getInstance().activeCreature.pauseStartTime = (int) (System.currentTimeMillis() / 1000);
            }
            NetSender.getInstance().sendUseItemRequest(FarmScreen.farmId, ((Walker) GameMap.focusSprite).itemId, this.entry.key);
        }
    }
}
