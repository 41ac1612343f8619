package game;

import app.model.Action;
import app.net.NetSender;

/**
 * Sends a byte-only command for the farm screen.
 */
final class SendByteAction implements Action {
    private byte value;

    public SendByteAction(FarmScreen farm, byte value) {
        this.value = value;
    }

    @Override
    public final void perform() {
        // The farm id is read at run time, not when the action was created.
        NetSender.getInstance().apply(FarmScreen.farmId, this.value);
    }
}
