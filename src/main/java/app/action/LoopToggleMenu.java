package app.action;

import app.game2.TextConstants;

import app.model.Action;

import com.TeaM.Avatar.GameView;

public final class LoopToggleMenu implements Action {
   @Override
   public final void perform() {
      GameView.showConfirm(TextConstants.autoChatTexts[1][0], !RefreshLoopToggle.running ? new RefreshLoopToggle(true) : new RefreshLoopToggle(false));
   }
}
