/*
 * Sends a buy request through PacketWriter for the item id of the given walker.
 */
package app.game;

import app.model.Action;

final class DropAction implements Action {
	private Walker walker;
	public DropAction(MapScreen root, Walker walker) {
		this.walker = walker;
	}
	@Override
	public final void perform() {
		PacketWriter.getInstance().sendBuy(this.walker.itemId);
	}
}
