/*
 * Completes the amount prompt. It reads the typed number and multiplies it by the sprite entry's
 * two unit prices. It then opens a payment dialog that offers purchase mode 1, purchase mode 2 or
 * a no-op.
 */
package game;

import app.model.Action;
import app.model.SpriteDrawer;
import com.TeaM.Avatar.GameView;

final class ParseDataCallback implements Action {
    private LoadNetworkData parent;

    ParseDataCallback(LoadNetworkData parent) {
        this.parent = parent;
    }

    @Override
    public final void perform() {
        // Input that is not a number is ignored.
        int imageId;
        try {
            imageId = Integer.parseInt(GameView.inputDialog.panel.getText());
        } catch (NumberFormatException e) {
            return;
        }
        SpriteDrawer sprite = Quests.getSpriteDrawer(parent.index);
        // For example, tileSize {20, 2} with an amount of 3 gives prices 60 and 6. The first unit
        // price is also handed to both PurchaseAction objects.
        short tileSize = sprite.tileSize[0];
        GameView.showPaymentDialog(tileSize * imageId, sprite.tileSize[1] * imageId, new PurchaseAction(parent.screen, parent.index, imageId, tileSize, 1),
                new PurchaseAction(parent.screen, parent.index, imageId, tileSize, 2), new EmptyActionB(parent.screen));
    }
}
