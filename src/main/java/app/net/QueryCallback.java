/*
 * When performed, asks the shared FriendService to query the item id stored at construction.
 */
package app.net;

import app.model.Action;

final class QueryCallback implements Action {

   private final int itemId;


   QueryCallback(App handler, int itemId) {
      this.itemId = itemId;
   }

   @Override
   public final void perform() {
      FriendService.getInstance().query(this.itemId);
   }
}
