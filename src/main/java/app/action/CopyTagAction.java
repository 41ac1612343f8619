package app.action;

import game.Cell;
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
            GameMidlet.gameView.dialogManager = Cell.copiedTag.dialogManager;
        }
        catch (Exception e) {
            GameView.showDialog(TextConstants.copyErrorMessages[0]);
        }
    }
}
