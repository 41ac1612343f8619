/*
 * Action that resets its owner's counters, requests the list, sends BattleScreen.areaX, hides the
 * message and sets loadState to 0. The owner is the second constructor argument.
 */
package game;

import app.game.PacketSender;
import app.model.Action;
import com.TeaM.Avatar.GameView;

final class ResetCallback implements Action
{
	private BattleScreen owner;

	public ResetCallback(BattleScreen screen, BattleScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public final void perform()
	{
		owner.resetCounters();
		PacketSender.getInstance().sendRequestList();
		PacketSender.getInstance().sendByteValue(BattleScreen.areaX);
		BattleScreen.doNothing();
		GameView.hideMessage();
		GameView.loadState = 0;
	}
}
