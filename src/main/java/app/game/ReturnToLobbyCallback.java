package app.game;

import app.model.Action;

/** Callback khi người dùng xác nhận nạp Xèng trong dialog "không đủ Xèng" → BetSelectScreen. */
final class ReturnToLobbyCallback implements Action {
    ReturnToLobbyCallback(RoomListScreen outer) {}

    /**
     * Opens BetSelectScreen. The outer screen argument is not kept.
     */
    @Override public final void perform() { BetSelectScreen.getInstance().show(); }
}
