/*
 * Confirmed-bet callback: sends the amount in the owner's currently selected grid cell to the
 * friend service, then shows the wait indicator.
 */
package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;
import app.net.FriendService;

final class BetSelectAction implements Action {
	private BetSelectScreen owner;

	BetSelectAction(BetSelectScreen screen) {
		owner = screen;
	}

	@Override
	public final void perform() {
		FriendService.getInstance().placeBet(BetSelectScreen.getBetAmounts(owner)[BetSelectScreen.getSelectedIndex(owner)]);
		GameView.showPleaseWait();
	}
}
