package app.auto;

import app.model.Action;

public class AutoReplyToggleAction
implements Action {
    @Override
    public void perform() {
        String status = AutoController.statusText(AutoController.autoReply = !AutoController.autoReply);
        AutoController.showMessage(String.valueOf(status) + "auto trả lời phù thủy.");
        AutoController.correctCount = 0;
    }
}
