/*
 * Action that sends its index as an int through PacketSender when performed; the BattleScreen
 * argument is not kept.
 */
package game;

import app.game.PacketSender;
import app.model.Action;

final class SetIndexCallback implements Action
{
	private int index;

	public SetIndexCallback(BattleScreen screen, int index)
	{
		this.index = index;
	}

	@Override
	public final void perform()
	{
		PacketSender.getInstance().sendInt(index);
	}
}
