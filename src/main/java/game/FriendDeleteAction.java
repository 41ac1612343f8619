package game;

import app.game.Player;
import app.model.Action;
import app.net.FriendService;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

/**
 * Runs when the user confirms deleting a friend row in {@link FriendList}:
 * sends the remove request, drops the local entry from
 * {@link FriendList}'s pending list and lays the list out again.
 */
final class FriendDeleteAction implements Action {

    /** Index into {@link FriendList#pendingItems} of the row to delete. */
    private int entryIndex;

    public FriendDeleteAction(FriendList owner, int index) {
        this.entryIndex = index;
    }

    @Override
    public final void perform() {
        // Leave delete mode first so later taps cannot open another confirm for a row that is
        // gone.
        FriendList.instance.scrolling = false;
        // The row is read by index when the action runs, so that index must still point into
        // pendingItems.
        Player target = (Player) FriendList.pendingItems.elementAt(entryIndex);
        FriendService.getInstance().removeFriend(target.itemId);
        FriendList.pendingItems.removeElement(target);
        // Lays the scroller out again so its content height matches the shorter list.
        FriendList.instance.setupList(
                GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : GameView.height);
    }
}
