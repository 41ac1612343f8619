package app.action;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.Hud;
import game.GameMap;
import app.model.Action;
import app.net.FriendService;

public final class StateAction
implements Action {
    private final byte mode;

    public StateAction(int value) {
        this.mode = (byte)value;
    }

    @Override
    public final void perform() {
        switch (this.mode) {
            case 1: {
                GameMap.hoverTile = GameMidlet.player.x;
                GameMap.pressTile = GameMidlet.player.y;
                GameView.showPleaseWait();
                Hud.savedLevel = 1;
                FriendService.getInstance().sendAction((short)4);
                return;
            }
            case 2: {
                GameView.showPleaseWait();
                Hud.savedLevel = GameMap.levelIndex;
                FriendService.getInstance().sendCommand(12);
                return;
            }
            default: {
                return;
            }
        }
    }
}
