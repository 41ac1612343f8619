package app.game;

import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

/**
 * Đọc số vừa nhập vào pendingLevel rồi mở hộp nhập tiếp theo.
 * Nếu nội dung không phải số thì dừng lại.
 */
final class SetValueCallback implements Action {
    SetValueCallback(RoomListScreen outer) {}

    @Override
    public final void perform() {
        try {
            // Any parse failure, including empty text, ends here and leaves pendingLevel
            // unchanged. The screen is reached through the static instance.
            RoomListScreen.instance.pendingLevel = Integer.parseInt(GameView.inputDialog.panel.getText());
        } catch (Exception ping) {
            return;
        }
        // Bước 2: mở hộp nhập tiếp theo
        GameView.inputDialog.showMessage(GameStrings.passwordPrompt, new SendMessageCallback(RoomListScreen.instance), 2);
    }
}
