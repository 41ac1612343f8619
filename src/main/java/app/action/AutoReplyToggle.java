package app.action;

import app.model.Action;

import com.TeaM.Avatar.GameView;

public class AutoReplyToggle implements Action {
   @Override
   public void perform() {
      AutoAnswer.autoReplyEnabled = !AutoAnswer.autoReplyEnabled;
      AutoAnswer.autoHelpEnabled = false;
      GameView.showMessage((AutoAnswer.autoReplyEnabled ? "Đã kích hoạt " : "Đã vô hiệu hóa ") + "auto trả lời Anh-Việt.");
   }
}
