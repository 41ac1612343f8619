/*
 * Uses an item on a creature. For slot 4 items it sets the farm screen to state 4 with the code,
 * makes the focused sprite the paused active creature and stamps the pause time. It then always
 * sends a use-item request with the entry's item id.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;
import app.model.Monster;
import app.net.NetSender;

final class SendBuyItem implements Action {
    private IconDrawer item;
    private short code;
    private Monster entry;

    public SendBuyItem(FarmScreen ownerScreen, IconDrawer item, short code, Monster entry) {
        this.item = item;
        this.code = code;
        this.entry = entry;
    }

    @Override
    public final void perform() {
        if (item.slot == 4) {
            FarmScreen.setState(FarmScreen.instance, (byte) 4, this.code);
            // The paused creature is taken from GameMap.focusSprite, while the request below uses
            // the item id of entry.
            FarmScreen.instance.activeCreature = (Monster) GameMap.focusSprite;
            FarmScreen.instance.activeCreature.paused = true;
            FarmScreen.instance.activeCreature.pauseStartTime = com.TeaM.Avatar.GameView.currentSeconds();
        }
        NetSender.getInstance().sendUseItemRequest(FarmScreen.farmId, entry.itemId, code);
    }
}
