package app.net;

import app.model.Action;

final class QueryCallback implements Action {

   private final int itemId;


   QueryCallback(PacketHandler2 handler, int itemId) {
      this.itemId = itemId;
   }

   @Override
   public final void run() {
      FriendService.getInstance().query(this.itemId);
   }
}
