package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameCanvas;

/**
 * Gửi mục đang chọn kèm nội dung vừa nhập,
 * sau đó đặt GameCanvas.menuState = 0.
 */
final class BuyItemCallback implements Action {
    BuyItemCallback(RoomListScreen outer) {}

    @Override public final void onResult() {
        // Reads selectedIndex when the input is confirmed, not when the prompt opened. If the
        // selection changed meanwhile, that newer item is sent.
        ObjectInfo item = (ObjectInfo) RoomListScreen.instance.items2.elementAt(RoomListScreen.instance.selectedIndex);
        PacketSender.getInstance().sendByteAndString(RoomListScreen.instance.roomId, item.kind, GameCanvas.effectManager.input.getText());
        GameCanvas.menuState = 0;
    }
}
