package game;

import app.game.ObjectSprite;
import app.model.Action;
import app.net.Shop;

final class ItemUseAction implements Action {
    private ObjectSprite target;
    private int slot;

    public ItemUseAction(Hud hud, ObjectSprite target, int slot) {
        this.target = target;
        this.slot = slot;
    }

    @Override
    public final void perform() {
        // The id comes from Hud.selectedPlayer and the stored sprite only supplies its type; with no
        // target nothing is sent.
        if (Hud.selectedPlayer != null) {
            Shop.getInstance().useObject(Hud.selectedPlayer.itemId, this.target.spriteType, this.slot);
        }
    }
}
