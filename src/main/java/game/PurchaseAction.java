package game;

import app.model.Action;
import app.net.NetSender;

/**
 * Buys amount seeds of crop index, paid with currency 1 or 2; the price was shown in the payment
 * dialog already.
 */
final class PurchaseAction implements Action {
    private int index;
    private int amount;
    private int currency;

    public PurchaseAction(FarmScreen screen, int index, int amount, short price, int currency) {
        this.index = index;
        this.amount = amount;
        this.currency = currency;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().sendSlotRequest((short) this.index, (byte) this.amount, this.currency);
    }
}
