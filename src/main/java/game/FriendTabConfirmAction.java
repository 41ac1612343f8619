/*
 * Shows the "do you want" prompt, passing the held ring menu to a new SendConfirmAction for the
 * prompt's confirm step.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class FriendTabConfirmAction implements Action {
   /**
    * Kept only to pass on when the prompt is shown.
    */
   private RingMenu menu;

   FriendTabConfirmAction(RingMenu menu) {
      this.menu = menu;
   }

   @Override
   public final void perform() {
      GameView.showConfirm(GameStrings.doYouWantPrompt, new SendConfirmAction(this.menu));
   }
}
