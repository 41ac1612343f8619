package app.action;

import game.Hud;
import app.game2.TextConstants;
import app.model.Action;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

final class CopyTagAction
implements Action {
    CopyTagAction() {
    }

    @Override
    public final void perform() {
        try {
            GameMidlet.player.items = Hud.selectedPlayer.items;
        }
        catch (Exception e) {
            GameView.showMessage(TextConstants.copyErrorMessages[0]);
        }
    }
}
