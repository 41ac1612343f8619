/*
 * Confirm callback: asks the shop to start a wedding with the room and partner stored in Hud, then
 * shows a wait screen.
 */
package game;

import app.model.Action;
import app.net.Shop;
import com.TeaM.Avatar.GameView;

final class RestartConfirmAction implements Action {
   RestartConfirmAction(RingMenu ring) {}

   @Override
   public final void perform() {
      Shop.getInstance().startWedding(Hud.weddingRoom, Hud.weddingPartner);
      GameView.showPleaseWait();
   }
}
