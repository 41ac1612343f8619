package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;

/**
 * Gửi mục đang chọn kèm nội dung vừa nhập,
 * sau đó đặt GameView.loadState = 0.
 */
final class BuyItemCallback implements Action {
    BuyItemCallback(RoomListScreen outer) {}

    @Override public final void perform() {
        // Reads screenMode when the input is confirmed, not when the prompt opened. If the
        // selection changed meanwhile, that newer item is sent.
        ObjectInfo item = (ObjectInfo) RoomListScreen.instance.items2.elementAt(RoomListScreen.instance.screenMode);
        PacketSender.getInstance().sendByteAndString(RoomListScreen.instance.roomId, item.kind, GameView.inputDialog.panel.getText());
        GameView.loadState = 0;
    }
}
