/*
 * Starts a Shop purchase for the PartDef's key, then shows the please-wait screen.
 */
package game;

import app.model.Action;
import app.model.PartDef;
import app.net.Shop;
import com.TeaM.Avatar.GameView;

final class ShowEntryAction implements Action {
    private PartDef entry;

    public ShowEntryAction(Hud hud, PartDef entry) {
        this.entry = entry;
    }

    @Override
    public final void perform() {
        Shop.getInstance().purchase(this.entry.key);
        GameView.showPleaseWait();
    }
}
