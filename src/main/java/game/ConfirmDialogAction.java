/*
 * Opens a yes/no message titled with the stored name.
 */
package game;

import app.game.Player;
import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

final class ConfirmDialogAction implements Action {
    private Player member;
    private String name;
    private Hud hud;

    public ConfirmDialogAction(Hud hud, Player member, String name) {
        this.hud = hud;
        this.member = member;
        this.name = name;
    }

    @Override
    public final void perform() {
        // Cancel runs MemberLinkAction, which requests with true, and OK runs ClearFlagAction,
        // which requests with false, both for the same member.
        GameView.messageDialog.showWithYesNo(this.name, new MenuItem(GameStrings.cancelLabel, new MemberLinkAction(this.hud, this.member)), new MenuItem(GameStrings.okLabel, new ClearFlagAction(this.hud, this.member)));
    }
}
