/*
 * Sends the timer's cycles value through FriendService to the selected player's itemId, or to -1
 * when no player is selected.
 */
package game;

import app.game.CooldownTimer;
import app.model.Action;
import app.net.FriendService;

final class SendWithFallbackAction implements Action {
    private CooldownTimer item;

    public SendWithFallbackAction(Hud hud, CooldownTimer item) {
        this.item = item;
    }

    @Override
    public final void perform() {
        if (Hud.actionRepeat) {
            // While Hud.actionRepeat is set, this action stores itself as Hud.repeatedAction
            // before sending, so the Hud keeps a reference to it.
            Hud.repeatedAction = this;
        }
        if (Hud.selectedPlayer != null) {
            FriendService.getInstance().sendItem(this.item.cycles, Hud.selectedPlayer.itemId);
        } else {
            FriendService.getInstance().sendItem(this.item.cycles, -1);
        }

    }
}
