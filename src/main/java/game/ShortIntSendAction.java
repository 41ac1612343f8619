/*
 * Sends one sendItemUse packet through PacketWriter with the stored id and count, with no prompt
 * and no repeat.
 */
package game;

import app.game.PacketWriter;
import app.model.Action;

final class ShortIntSendAction implements Action {
    private short id;
    private int count;

    public ShortIntSendAction(Hud hud, short id, int count) {
        this.id = id;
        this.count = count;
    }

    @Override
    public final void perform() {
        PacketWriter.getInstance().sendItemUse(this.id, this.count);
    }
}
