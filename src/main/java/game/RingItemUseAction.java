/*
 * Callback for an item entry: sends the item's cycles value through the friend service to the
 * selected player's itemId, or to -1 when no player is selected.
 */
package game;

import app.game.CooldownTimer;
import app.model.Action;
import app.net.FriendService;

final class RingItemUseAction implements Action {
   private CooldownTimer item;

   public RingItemUseAction(RingMenu ring, CooldownTimer item) {
      this.item = item;
   }

   @Override
   public final void perform() {
      FriendService.getInstance().sendItem(this.item.cycles, Hud.selectedPlayer != null?Hud.selectedPlayer.itemId:-1);
   }
}
