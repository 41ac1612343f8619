/*
 * Action that sends its index through PacketSender.sendByteValue when performed; the BattleScreen
 * argument is not kept.
 */
package game;

import app.game.PacketSender;
import app.model.Action;

final class OpenIndexCallback
	implements Action
{
	private int index;

	public OpenIndexCallback(BattleScreen screen, int index)
	{
		this.index = index;
	}

	@Override
	public final void perform()
	{
		PacketSender.getInstance().sendByteValue(index);
	}
}
