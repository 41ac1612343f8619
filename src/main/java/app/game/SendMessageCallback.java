package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameCanvas;

/**
 * Gửi roomId, pendingLevel và nội dung vừa nhập rồi đóng hộp thoại.
 */
final class SendMessageCallback implements Action {
    SendMessageCallback(RoomListScreen outer) {}

    @Override
    public final void onResult() {
        // pendingLevel is narrowed to a byte, so values past 127 wrap. For example, 300 is sent as
        // 44.
        PacketSender.getInstance().sendByteAndString(RoomListScreen.instance.roomId,
                (byte) RoomListScreen.instance.pendingLevel, GameCanvas.effectManager.input.getText());
        GameCanvas.hideDialog();
    }
}
