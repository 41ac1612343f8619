/*
 * Runs when the number dialog is confirmed. It parses the typed count, looks the item up again by
 * its id, and opens a payment dialog offering two totals, each with its own send action.
 */
package game;

import app.model.Action;
import app.model.IconDrawer;
import com.TeaM.Avatar.GameView;

final class SendAmountTask implements Action {
    private RankClickTask binding;

    SendAmountTask(RankClickTask rankClickTask) {
        this.binding = rankClickTask;
    }

    @Override
    public final void perform() {
        // Empty or non-numeric text is ignored.
        int count;
        try {
            count = Integer.parseInt(GameView.inputDialog.panel.getText());
        } catch (NumberFormatException e) {
            return;
        }
        IconDrawer item = FarmScreen.findItemById(RankClickTask.getItem(this.binding).iconId);
        // An unknown id opens no payment dialog.
        if (item != null) {
            int amount = item.amount;
            int cost = item.cost;
            // Both totals scale by the count: amount 10, cost 5 and count 3 give 30 and 15.
            GameView.showPaymentDialog(amount * count, cost * count,
                new SendUseItemOne(this.binding.registry, RankClickTask.getItem(this.binding).iconId, amount, count),
                new SendUseItemTwo(this.binding.registry, RankClickTask.getItem(this.binding).iconId, cost, count),
                null);
        }
    }
}
