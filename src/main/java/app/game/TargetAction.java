package app.game;

import app.model.Action;
import app.model.Position;
import app.net.FriendService;
import app.net.Shop;
import com.TeaM.Avatar.GameView;
import game.Hud;
import game.FarmScreen;
import game.GameMap;
import game.MenuScreen;
import game.RingMenu;

final class TargetAction implements Action {
    private Walker target;

    public TargetAction(MenuController menuScreen, Walker target) {
        this.target = target;
    }

    @Override
    public final void perform() {
        GameMap.focusSprite = target;
        // Flag 5 opens the shop at the mob's ownerId, so such a target must be a MobSprite.
        // Flag 0 targets must be Player.
        if (target.flags == 5) {
            Shop.getInstance().select(((MobSprite) GameMap.focusSprite).ownerId);
        } else {
            if (target.flags == 0) {
                Hud.selectedPlayer = (Player) target;
            }
            if (GameMap.focusSprite != null) {
                // Ring menu anchor: world position scaled to screen minus the camera target.
                RingMenu.getInstance().target = new Position((int) (GameMap.focusSprite.x
                        * MenuScreen.scale * MenuScreen.frameScale - Camera.getInstance().targetX), (int) (GameMap.focusSprite.y
                        * MenuScreen.scale * MenuScreen.frameScale - Camera.getInstance().targetY));
            }
            // On level 24 a farm action runs instead of the ring menu.
            if (GameMap.levelIndex == 24) {
                FarmScreen.getInstance().showPanel(2, -1);
            } else if (target.flags == 0 && Hud.selectedPlayer.itemId > 2000000000) {
                GameView.showPleaseWait();
                FriendService.getInstance().requestProfile(Hud.selectedPlayer.itemId);
            } else if (target.flags == 0) {
                RingMenu.getInstance().showMenu();
            }
        }
    }
}
