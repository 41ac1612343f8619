/*
 * Action that shows the wait indicator and leaves the map: level 108 enters map 9 through the shop
 * service, and every other level sends command 9.
 */
package game;

import app.model.Action;
import app.net.FriendService;
import app.net.Shop;

import com.TeaM.Avatar.GameView;

final class ReturnToMenuAction implements Action {
    ReturnToMenuAction(GameMap map) {
    }

    @Override
    public final void perform() {
        GameView.showPleaseWait();
        if (GameMap.levelIndex == 108) {
            Shop.getInstance().enterMap(9, -1);
        } else {
            GameView.showPleaseWait();
            FriendService.getInstance().sendCommand(9);
        }
    }
}
