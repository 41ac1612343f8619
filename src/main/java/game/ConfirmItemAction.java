package game;

import app.model.Action;
import app.net.Shop;

/**
 * Confirmed item action for the kinds that take no quantity: sends it once, where
 * RepeatTripleAction asks how many times first.
 */
final class ConfirmItemAction implements Action {
    private int itemId;
    private int level;
    private int amount;

    public ConfirmItemAction(Hud hud, int itemId, int level, int amount) {
        this.itemId = itemId;
        this.level = level;
        this.amount = amount;
    }

    @Override
    public final void perform() {
        Shop.getInstance().sendItemAction(this.itemId, this.level, this.amount);
    }
}
