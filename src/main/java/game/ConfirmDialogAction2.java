package game;

import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class ConfirmDialogAction2 implements Action {
   private RingMenu menu;

   ConfirmDialogAction2(RingMenu menu) {
      this.menu = menu;
   }

   @Override
   public final void perform() {
      GameView.showConfirm(GameStrings.doYouWantPrompt, new ReturnToMenuAction2(this.menu));
   }
}
