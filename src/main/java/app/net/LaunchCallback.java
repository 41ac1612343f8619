/*
 * Performing it calls Shop.enterMap with the fixed arguments 21 and 0.
 */
package app.net;

import app.model.Action;

final class LaunchCallback implements Action {

   LaunchCallback(GamePacketHandler handler) {}

   @Override
   public final void perform() {
      Shop.getInstance().enterMap(21, 0);
   }
}
