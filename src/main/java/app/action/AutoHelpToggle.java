package app.action;

import app.model.Action;

import com.TeaM.Avatar.GameView;

public class AutoHelpToggle implements Action {
   @Override
   public void perform() {
      AutoAnswer.autoHelpEnabled = !AutoAnswer.autoHelpEnabled;
      AutoAnswer.autoReplyEnabled = false;
      GameView.showMessage((AutoAnswer.autoHelpEnabled ? "Đã kích hoạt " : "Đã vô hiệu hóa ") + "auto hỗ trợ trả lời Anh-Việt.");
   }
}
