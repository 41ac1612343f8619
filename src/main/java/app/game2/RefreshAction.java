package app.game2;

import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameMidlet;
import game.Hud;

public final class RefreshAction implements Action {

	@Override
	public void perform() {
		FriendService.getInstance().refreshFriends(GameMidlet.player.itemId);
		Hud.getInstance().refresh();
	}
}
