/*
 * Shows a confirm dialog with the entry prompt. Confirming runs a ShowEntryAction built from the
 * same Hud and PartDef, so nothing else happens until the user confirms.
 */
package game;

import app.model.Action;
import app.model.GameStrings;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class OpenPanelAction implements Action {
    private Hud owner;
    private PartDef callback;

    public OpenPanelAction(Hud owner, PartDef callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void perform() {
        Hud owner = this.owner;
        PartDef callback = this.callback;
        GameView.showConfirm(GameStrings.entryPrompt, new ShowEntryAction(owner, callback));
    }
}
