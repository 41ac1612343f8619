/*
 * Sends a friend action for the stored id and type, passing FriendList's current selected index
 * and -1 as the final byte.
 */
package game;

import app.model.Action;
import app.net.FriendService;

final class FriendRemoveAction implements Action {
   private int friendId;
   private byte actionType;

   public FriendRemoveAction(FriendList owner, int id, byte type) {
      this.friendId = id;
      this.actionType = type;
   }

   @Override
   public final void perform() {
      FriendService.getInstance().sendFriendAction(this.friendId, this.actionType, FriendList.instance.selectedIndex, (byte)-1);
   }
}
