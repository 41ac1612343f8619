/*
 * Sends the input dialog panel's text through PacketWriter.sendName with both numeric arguments 0,
 * then hides the message.
 */
package app.game;

import app.model.Action;

final class SendItemAction implements Action {

    SendItemAction(MapScreen owner) {
    }

    @Override
    public final void perform() {
        PacketWriter.getInstance().sendName((com.TeaM.Avatar.GameView.inputDialog.panel.getText()), 0, 0);
        com.TeaM.Avatar.GameView.hideMessage();
    }
}
