/*
 * Installs MainPacketHandler, sends a move request for the held Sprite through PacketWriter and
 * shows the please-wait screen.
 */
package app.game;

import app.model.Action;

final class RemoveItemAction implements Action {

    private Sprite item;

    public RemoveItemAction(MapScreen owner, Sprite item) {
        this.item = item;
    }

    @Override
    public final void perform() {
        app.net.MainPacketHandler.install();
        PacketWriter.getInstance().sendMove(this.item);
        com.TeaM.Avatar.GameView.showPleaseWait();
    }
}
