/*
 * Action that either requests an item by id or sends the timer's cycles value to the selected
 * player, chosen by stage.
 */
package game;

import app.game.CooldownTimer;
import app.model.Action;
import app.net.FriendService;

final class ConditionalSendAction implements Action {
    private int itemId;
    private CooldownTimer item;
    private int stage;

    public ConditionalSendAction(Hud hud, int itemId, int ignoredStage, CooldownTimer item) {
        this.itemId = itemId;
        this.item = item;
        // The constructor's stage argument is not stored, so stage starts at 0 and perform takes
        // the requestItem branch.
        this.stage = 0;
    }

    @Override
    public final void perform() {
        if (this.stage == 0) {
            FriendService.getInstance().requestItem(this.itemId);
        } else {
            // With no selected player the second argument falls back to -1.
            FriendService.getInstance().sendItem(this.item.cycles, Hud.selectedPlayer != null ? Hud.selectedPlayer.itemId : -1);
        }

    }
}
