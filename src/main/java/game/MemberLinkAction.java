/*
 * Clears the friend list cache when one is loaded, sends a friend request for the member with the
 * flag true, and shows a message ending with the member's label and a period.
 */
package game;

import app.game.Player;
import app.model.Action;
import app.model.GameStrings;
import app.net.Shop;
import com.TeaM.Avatar.GameView;

final class MemberLinkAction implements Action {
    private Player member;

    public MemberLinkAction(Hud hud, Player member) {
        this.member = member;
    }

    @Override
    public final void perform() {
        if (FriendList.friendEntries != null) {
            FriendList.getInstance().clearCache();
        }

        Shop.getInstance().requestFriend(this.member.itemId, true);
        GameView.showMessage(GameStrings.baseUrl + GameStrings.separator + this.member.label
                        + ".");
    }
}
