/*
 * When performed, sends a friend request for the member's itemId with the flag set to false.
 */
package game;

import app.game.Player;
import app.model.Action;
import app.net.Shop;

final class ClearFlagAction implements Action {
    private Player member;

    public ClearFlagAction(Hud hud, Player member) {
        this.member = member;
    }

    @Override
    public final void perform() {
        Shop.getInstance().requestFriend(this.member.itemId, false);
    }
}
