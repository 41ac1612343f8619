/*
 * When performed, sends the stored item id and kind, together with the input dialog's current
 * text, to FriendService.useItem, then hides the message.
 */
package app.net;

import app.model.Action;
import com.TeaM.Avatar.GameView;

final class ItemUseCallback implements Action {

   private final int itemId;
   private final byte kind;


   ItemUseCallback(App handler, int itemId, byte kind) {
      this.itemId = itemId;
      this.kind = kind;
   }

   @Override
   public final void perform() {
      FriendService.getInstance().useItem(this.itemId, this.kind, GameView.inputDialog.panel.getText());
      GameView.hideMessage();
   }
}
