/*
 * Farm monster whose goal depends on static flags. While following is set and the player's item id
 * differs from FarmScreen.farmId, it chases the player. While dead is set, it heads slowly to
 * followTarget. Otherwise it wanders to random points. onFrame sets dead once the monster is
 * enabled and exitIndex is set. stopMoving clears dead on arrival near followTarget and then
 * starts a FarmScreen action.
 */
package app.game;

import app.model.Monster;
import game.FarmScreen;

public final class Chaser extends Monster {

	public static byte chaserCount = 0;

	public static boolean active2;

	public static short exitIndex = -1;

	public static boolean following = false;

	public static app.model.Position followTarget;

	public Chaser() {
	}

	public Chaser(int startX, byte spawnIdx) {
		super(0, 0, startX, spawnIdx);
		// Counts instances built by this constructor only; the no-argument constructor does not
		// change it.
		chaserCount++;
	}

	@Override
	public final void advanceQueue() {
		this.target = new app.model.Position();
		chooseWanderTarget();
	}

	@Override
	public final void chooseWanderTarget() {
		if (following && FarmScreen.farmId != com.TeaM.Avatar.GameMidlet.player.itemId) {
			// Chase speed is 8 once progressPercent passes 20 while not enabled, and 6 otherwise.
			if (this.progressPercent > 20 && !this.enabled) {
				this.stepSize = 8;
			} else {
				this.stepSize = 6;
			}
			this.target = new app.model.Position(com.TeaM.Avatar.GameMidlet.player.x, com.TeaM.Avatar.GameMidlet.player.y);
		} else if (this.dead) {
			this.stepSize = 2;
			this.target = followTarget;
		} else {
			// Wander points are multiples of 4 offset by (288, 24).
			this.target = new app.model.Position((app.model.GameUtil.randomBelow(126) << 2) + 288, (app.model.GameUtil.randomBelow(36) << 2) + 24);
		}
	}

	@Override
	public final void stopMoving() {
		// Outside the dead state, a pause of 200 ticks follows only when randomModulo(2) is 0.
		if (!this.dead && app.model.GameUtil.randomModulo(2) == 0) {
			this.delayTicks = 200;
		}
		// Arriving within 18 pixels of followTarget ends the dead state, pauses and starts action
		// exitIndex for this itemId.
		if (this.dead && app.model.GameUtil.distance(followTarget.posX, followTarget.posY, this.x, this.y) < 18) {
			this.dead = false;
			this.enabled = false;
			this.delayTicks = 200;
			FarmScreen.getInstance();
			FarmScreen.startAction(exitIndex, this.itemId);
		}
		super.stopMoving();
		// While chasing, any pause set above is cancelled so the chase resumes at once.
		if (following && FarmScreen.farmId != com.TeaM.Avatar.GameMidlet.player.itemId) {
			this.delayTicks = 0;
		}
	}

	@Override
	public final void onSpawn() {
		setPosition((FarmScreen.offsetX + 3) * 24 + ((app.model.GameUtil.randomBelow((game.GameMap.mapWidth - FarmScreen.offsetY - FarmScreen.offsetX - 5) * 6) << 2)), (app.model.GameUtil.randomBelow(30) << 2) + 48);
	}

	@Override
	public final void onFrame() {
		if (exitIndex == -1) {
			this.dead = false;
		} else if (this.enabled && !this.dead) {
			this.dead = true;
		}
	}
}
