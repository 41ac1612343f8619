package app.action;

import app.model.Action;
import app.net.FriendService;

public class ResetPosAction
implements Action {
    @Override
    public void perform() {
        FriendService.getInstance().resetPosition(4);
    }
}
