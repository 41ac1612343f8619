package app.action;

import game.Hud;
import app.game2.TextConstants;
import app.model.Action;

final class MessageAction
implements Action {
    private final int index;

    public MessageAction(int value) {
        this.index = value;
    }

    @Override
    public final void perform() {
        Hud.getInstance().moveTo(TextConstants.utilityMenus[1][2], this.index);
    }
}
