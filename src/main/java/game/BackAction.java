/*
 * Action that shows GameView's please-wait screen, then sends command 9 through the FriendService
 * instance.
 */
package game;

import com.TeaM.Avatar.GameView;
import app.model.Action;
import app.net.FriendService;

final class BackAction implements Action {
   BackAction(Mode mode) {
   }

   @Override
   public final void perform() {
      GameView.showPleaseWait();
      FriendService.getInstance().sendCommand(9);
   }
}
