package game;

import app.game.ItemData;
import app.model.Action;

/**
 * Shows a two-option choice dialog built from the first two attributes of an item.
 */
final class ShowDialogAction implements Action {
    private FarmScreen owner;
    private ItemData request;

    public ShowDialogAction(FarmScreen farm, FarmScreen owner, ItemData request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void perform() {
        FarmScreen screen = this.owner;
        ItemData data = this.request;
        // attributes must hold at least two entries. Both callbacks receive the same screen and
        // item, and no third callback is given.
        com.TeaM.Avatar.GameView.showPaymentDialog(data.attributes[0], data.attributes[1], new ResetSendOne(screen, data), new ResetSendTwo(screen, data), null);
    }
}
