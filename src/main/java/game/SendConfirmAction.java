/*
 * Confirm callback that sends confirm code 0 through the friend service, then shows a wait screen.
 */
package game;

import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;

final class SendConfirmAction implements Action {
   SendConfirmAction(RingMenu ring) {}

   @Override
   public final void perform() {
      FriendService.getInstance().sendConfirm(0);
      GameView.showPleaseWait();
   }
}
