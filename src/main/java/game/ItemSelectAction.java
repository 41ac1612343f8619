/*
 * Sends the timer's cycles value through FriendService to the selected player's itemId, or to -1
 * when no player is selected.
 */
package game;

import app.game.CooldownTimer;
import app.model.Action;
import app.net.FriendService;

final class ItemSelectAction implements Action {
    private CooldownTimer item;

    public ItemSelectAction(Hud hud, CooldownTimer item) {
        this.item = item;
    }

    @Override
    public final void perform() {
        FriendService.getInstance().sendItem(this.item.cycles, Hud.selectedPlayer != null ? Hud.selectedPlayer.itemId : -1);
    }
}
