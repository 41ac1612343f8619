/*
 * Action that sends the stored item id through FriendService with -1 as the second argument,
 * resumes the grid menu, then shows the please-wait screen.
 */
package game;

import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;

final class CloseAfterSendAction implements Action {
    private short itemId;

    public CloseAfterSendAction(Hud hud, short itemId) {
        this.itemId = itemId;
    }

    @Override
    public final void perform() {
        FriendService.getInstance().sendItem(this.itemId, -1);
        GridMenu.getInstance().onResume();
        GameView.showPleaseWait();
    }
}
