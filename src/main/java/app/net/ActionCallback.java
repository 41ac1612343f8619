package app.net;

import app.game.PacketSender;

import app.model.Action;

import com.TeaM.Avatar.GameView;

import game.BattleScreen;

/** Dialog callback: resets the menu state, hides the dialog and sends the current area. */
final class ActionCallback implements Action {

    /**
     * The handler is not stored. perform uses only static state.
     */
    ActionCallback(GameRoomPacketHandler handler) {
    }

    @Override
    public final void perform() {
        GameView.loadState = 0;
        GameView.hideMessage();
        PacketSender.getInstance().sendByteValue(BattleScreen.areaX);
    }
}
