package app.net;

import app.model.Action;

final class LaunchCallback implements Action {

   LaunchCallback(GamePacketHandler handler) {}

   @Override
   public final void run() {
      Shop.getInstance().open(21, 0);
   }
}
