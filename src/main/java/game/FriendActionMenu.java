/*
 * Builds and shows a centred popup of actions for a list. The popup holds an optional leading
 * item, then one item for each action name, each bound to a FriendChoiceAction that carries that
 * name's position. A remove item is added for the friend list when it was not opened exclusively.
 * When a menu is already open, the stored item is run instead.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

final class FriendActionMenu implements Action {
   private String[] names;
   private String friendName;
   private byte[] payload;
   private int index;
   private byte flags;
   private FriendList owner;

   public FriendActionMenu(FriendList parent, String[] items, String name, byte[] data, int id, byte action) {
      this.owner = parent;
      this.names = items;
      this.friendName = name;
      this.payload = data;
      this.index = id;
      this.flags = action;
   }

   @Override
   public final void perform() {
      // With no menu open, a fresh option list is built; otherwise FriendList's activeMenu is run
      // directly.
      if (!FriendList.instance.menuOpen) {
         new StringBuilder("IActionListMenu: ").append(this.friendName.equals(FriendList.FRIEND_LIST_KEY));
         Vector opts = new Vector();
         if (FriendList.instance.activeMenu != null) {
            opts.addElement(FriendList.instance.activeMenu);
         }

         for(int i = 0; i < this.names.length; ++i) {
            // The loop index i is passed on, so the chosen action is identified by its position in
            // names.
            opts.addElement(new MenuItem(this.names[i], new FriendChoiceAction(this.owner, this.index, this.flags, this.payload, i)));
         }

         if (!FriendList.instance.listOpen && this.friendName.equals(FriendList.FRIEND_LIST_KEY)) {
            opts.addElement(new MenuItem(GameStrings.removeLabel, 3, FriendList.instance));
         }

         // A positive fixedHeight takes precedence over the view height when centring vertically.
         int top = ((GameMidlet.fixedHeight > 0 ? GameMidlet.fixedHeight : GameView.height) - ListPopup.getInstance().height) / 2;
         ListPopup popup = ListPopup.getInstance();
         int centerX = GameView.width / 2;
         int halfWidth = ListPopup.getInstance().width / 2;
         new StringBuilder("startAt: ").append(opts.size());
         popup.items = opts;
         popup.x = centerX - halfWidth;
         popup.y = top;
         // The scroll range is the total row height minus the popup height, floored at 0: 5 rows
         // of 30 in a 100-high popup give 50, and 2 rows give -40, so 0.
         ListPopup.maxScrollOffset = popup.items.size() * popup.rowHeight - popup.height;
         ListPopup.scrollOffset = 0;
         ListPopup.scrollPos = 0;
         if (ListPopup.maxScrollOffset < 0) {
            ListPopup.maxScrollOffset = 0;
         }
         popup.selectionHidden = true;
         GameView.popupMenu = popup;
      } else {
         FriendList.instance.activeMenu.execute();
      }

   }
}
