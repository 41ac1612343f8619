package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;

/**
 * Gửi roomId, pendingLevel và nội dung vừa nhập rồi đóng hộp thoại.
 */
final class SendMessageCallback implements Action {
    SendMessageCallback(RoomListScreen outer) {}

    @Override
    public final void perform() {
        // pendingLevel is narrowed to a byte, so values past 127 wrap. For example, 300 is sent as
        // 44.
        PacketSender.getInstance().sendByteAndString(RoomListScreen.instance.roomId,
                (byte) RoomListScreen.instance.pendingLevel, GameView.inputDialog.panel.getText());
        GameView.hideMessage();
    }
}
