/*
 * Two-step action with the same shape as RepeatSendAction. The first perform opens the quantity
 * input with a repeatable copy, and that copy sends Shop.sendItemAction with the stored three
 * values once for each unit of the typed count.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import app.net.Shop;
import com.TeaM.Avatar.GameView;

final class RepeatTripleAction implements Action {
    private int itemId;
    private int level;
    private int amount;
    private final boolean repeatable;

    public RepeatTripleAction(int itemId, int level, int amount, boolean repeatable) {
        this.itemId = itemId;
        this.level = level;
        this.amount = amount;
        this.repeatable = repeatable;
    }

    @Override
    public final void perform() {
        if (this.repeatable) {
            try {
                // A count of 0 or less sends nothing. Typing 2 sends the identical action twice.
                int times = Integer.parseInt(GameView.inputDialog.panel.getText());
                if (times > 0) {
                    for (int i = 0; i < times; ++i) {
                        Shop.getInstance().sendItemAction(this.itemId, this.level, this.amount);
                    }
                }
            } catch (NumberFormatException e) {
                // not a number: nothing is sent
            }
        } else {
            // DispatchAction builds this with repeatable false, so its perform lands here and only
            // the copy handed to the dialog sends.
            GameView.inputDialog.showMessage(GameStrings.quantityPrompt, new RepeatTripleAction(this.itemId, this.level, this.amount, true), 1);
        }

    }
}
