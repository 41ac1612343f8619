/*
 * Action that sends a slot request with mode 1. x2 is narrowed to short and y2 to byte, so values
 * outside those ranges wrap.
 */
package game;

import app.model.Action;
import app.net.NetSender;

final class SendUseItemOne implements Action {
    private int x2, y2;

    public SendUseItemOne(FarmScreen ownerScreen, int x2, int dummy, int y2) {
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().sendSlotRequest((short) x2, (byte) y2, 1);
    }
}
