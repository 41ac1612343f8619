package app.action;

import app.game2.MenuBuilder;
import app.game2.TextConstants;

import app.model.Action;

import com.TeaM.Avatar.GameView;

import game.Hud;

final class RefreshLoopToggle implements Action, Runnable {
   public static volatile boolean running = false;
   private final boolean enabled;

   public RefreshLoopToggle(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final void perform() {
      if (!this.enabled) {
         running = false;
         GameView.showMessage(TextConstants.autoChatTexts[1][2]);
      } else if (!running) {
         running = true;
         (new Thread(this)).start();
         GameView.showMessage(TextConstants.autoChatTexts[1][1]);
      }

   }

   @Override
   public final void run() {
      for(; running; MenuBuilder.sleep(5000)) {
         Hud.repeatAction();
      }

   }
}
