/*
 * Action built from a MapLink that accepts a friend request by id, opens the link's path as a URL
 * in a viewer activity and finishes the current one, or runs a game action with the hint and
 * value.
 */
package game;

import android.content.Intent;
import android.net.Uri;

import app.game.MapLink;
import app.model.Action;
import app.net.FriendService;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

final class OpenLinkAction implements Action {
    private MapLink notice;

    public OpenLinkAction(GameMap map, MapLink item) {
        notice = item;
    }

    @Override
    public final void perform() {
        // An id of -1 means no request; if iconPath is then also null or empty, control falls
        // through to runAction.
        if (notice.id != -1) {
            FriendService.getInstance().acceptRequest(notice.id);
            GameView.showPleaseWait();
        } else if (notice.iconPath != null && !notice.iconPath.equals("")) {
            String url = notice.iconPath;
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            GameView.activity.startActivity(intent);
            GameView.activity.finish();
        } else {
            GameMidlet.runAction(notice.hint, notice.value);
        }
    }
}
