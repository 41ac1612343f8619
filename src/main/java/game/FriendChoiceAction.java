package game;

import app.model.Action;
import app.net.FriendService;

/**
 * One entry of the friend actions popup: sends the list's action with the list's current
 * selection and the id of the chosen entry. The owner argument is not kept.
 */
final class FriendChoiceAction implements Action {
   private int friendId;
   private byte actionType;
   private byte[] choiceIds;
   private int choice;

   public FriendChoiceAction(FriendList owner, int id, byte type, byte[] ids, int choice) {
      this.friendId = id;
      this.actionType = type;
      this.choiceIds = ids;
      this.choice = choice;
   }

   @Override
   public final void perform() {
      FriendService.getInstance().sendFriendAction(this.friendId, this.actionType, FriendList.instance.selectedIndex, this.choiceIds[this.choice]);
   }
}
