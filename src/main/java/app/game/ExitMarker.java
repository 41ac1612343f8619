/*
 * Farm monster that wanders in the area offset from FarmScreen.cornerPoint until onFrame sets dead
 * (when it is enabled and exitIndex is set). It then targets targetPoint. stopMoving ends that run
 * once it stops within 20 by 15 pixels of the point.
 */
package app.game;

import app.model.Monster;
import game.FarmScreen;

// Farm monster that, once triggered, walks to targetPoint and then starts a farm action.
public final class ExitMarker extends Monster {

	public static byte instanceCount = 0;

	public static byte baseCount = 5;

	public static short exitIndex = -1;

	public static app.model.Position homePoint;

	public static app.model.Position targetPoint;

	public ExitMarker() {
	}

	public ExitMarker(int startX, byte spawnIdx) {
		super(0, 0, startX, spawnIdx);
		instanceCount++;
	}

	@Override
	public final void advanceQueue() {
		this.target = new app.model.Position();
		if (!this.dead) {
			// Wander points are cornerPoint plus 12 plus a multiple of 4, spanning offsetX * 6
			// steps across and 18 steps down.
			this.target = new app.model.Position(FarmScreen.cornerPoint.posX + 12 + ((app.model.GameUtil.randomBelow(FarmScreen.offsetX * 6) << 2)), FarmScreen.cornerPoint.posY + 12 + ((app.model.GameUtil.randomBelow(18) << 2)));
		} else {
			this.target = targetPoint;
		}
	}

	@Override
	public final void stopMoving() {
		super.stopMoving();
		// The arrival box is 20 pixels wide on each side horizontally and 15 vertically; reaching
		// it clears both flags and starts FarmScreen action exitIndex for this itemId.
		if (this.dead && app.model.GameUtil.abs(targetPoint.posX - this.x) < 20 && app.model.GameUtil.abs(targetPoint.posY - this.y) < 15) {
			this.dead = false;
			this.enabled = false;
			FarmScreen.getInstance();
			FarmScreen.startAction(exitIndex, this.itemId);
		}
		// Pause grows with type: type 50 waits 100 ticks and type 52 waits 200.
		this.delayTicks = (this.type - 50) * 50 + 100;
	}

	@Override
	public final void onSpawn() {
		// Spawn area starts 48 right and 24 below cornerPoint, inside the wander area.
		setPosition(FarmScreen.cornerPoint.posX + 48 + ((app.model.GameUtil.randomBelow((FarmScreen.offsetX - 2) * 6) << 2)), FarmScreen.cornerPoint.posY + 24 + ((app.model.GameUtil.randomBelow(12) << 2)));
	}

	@Override
	public final void onFrame() {
		if (this.enabled && !this.dead && exitIndex != -1) {
			this.dead = true;
		}
	}
}
