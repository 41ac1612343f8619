/*
 * Menu action that focuses the map on a Walker.
 */
package app.game;

import com.TeaM.Avatar.GameView;
import game.Hud;
import game.FarmScreen;
import game.GameMap;
import game.MenuScreen;
import game.RingMenu;
import app.model.Action;
import app.model.Position;
import app.net.FriendService;

final class TargetSelectAction
        implements Action {

    public TargetSelectAction(GameMenuScreen gameMenuScreen, Walker mapsprite) {
        target = mapsprite;
    }

    @Override
    public final void perform() {
    // Non-player targets leave Hud.selectedPlayer as it was, so the branches below read it only
    // for player targets.
    GameMap.focusSprite = target;
  // flags 0 marks a Player target, which becomes Hud.selectedPlayer.
  if(target.flags == 0)
      Hud.selectedPlayer = (Player)target;
  if(GameMap.focusSprite != null)
  {
      // The ring menu target is the sprite's map position times MenuScreen.scale, minus the
      // camera's target.
      RingMenu.getInstance().target = new Position(
      (int)((GameMap.focusSprite.x * MenuScreen.scale) - Camera.getInstance().targetX),
      (int)((GameMap.focusSprite.y * MenuScreen.scale) - Camera.getInstance().targetY)
      );
  }
  // Level 24 always opens the farm panel; otherwise a player whose itemId is above 2000000000 gets
  // a profile request behind a wait screen, and any other player opens the ring menu.
  if(GameMap.levelIndex == 24) {
      FarmScreen.getInstance().showPanel(2, -1);
   } else if(target.flags == 0 && Hud.selectedPlayer.itemId > 2000000000) {
      GameView.showPleaseWait();
      FriendService.getInstance().requestProfile(Hud.selectedPlayer.itemId);
   } else if(target.flags == 0) {
      RingMenu.getInstance().showMenu();
   }
   }


    private Walker target;
}
