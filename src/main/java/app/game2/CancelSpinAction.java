package app.game2;

import app.model.Action;
import app.net.FriendService;

final class CancelSpinAction implements Action {

    @Override
    public void perform() {
        FriendService.getInstance().requestProfile(2_000_000_097);
    }
}
