/*
 * Simulates a chain of points trailing from a player sprite, with segments pulled towards their
 * neighbours each frame, a wandering end point and two looping leg markers. attach binds the chain
 * to a player, computes two rest points from the sprite's frame offsets and starts a timer. update
 * then flips the owner's pose between states 2 and 13, calls resetSegments to gather every segment
 * at the second rest point, and from then on relaxes the chain every frame. Finally,
 * segmentTargets receive a copy of the segments mirrored about the owner's x according to facing.
 */
package game;

import app.game.Player;
import app.game.ObjectSprite;
import app.game.SpriteSlice;
import app.game.Walker;
import app.model.GameUtil;
import app.model.Position;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

public final class TrailFollower {
	private static int baseSpeed;
	private static int driftX;
	public static int[] colors;
	Position[] legs;
	public Position[] segments;
	public Position[] segmentTargets;
	public Player owner;
	public int speed;
	public byte segmentCount;
	public int state;
	public int timer;
	public int stage;
	public boolean running;
	public boolean resting;
	public boolean restartPending;
	int animFrame;
	private boolean settled;
	private int direction;
	private int moveTicks;
	private int driftY;
	private Position[] restPoints;
	private int swayCounter;
	private int swayTimer;
	private int cycleLength;
	private int waitTimer;
	private Position anchor;
	private Position target;
	private Position cursor;
	static {
		// baseSpeed is the starting link slack: a link moves only when it is longer than speed
		// plus 1. driftX is the per-frame horizontal throw of the last segment.
		TrailFollower.baseSpeed = 10;
		TrailFollower.driftX = 10;
		TrailFollower.colors = new int[] { -4199950, -6435625 };
	}

	/**
	 * The segment count is re-drawn at random before any array is sized, so every array matches
	 * the final value. Legs start at x -10, which update treats as unplaced, with phases 0 and 15
	 * in posZ. An anchor posZ of -1 marks the wandering end as not yet set up.
	 */
	public TrailFollower() {
		this.segmentCount = 9;
		this.direction = 1;
		this.moveTicks = 0;
		this.speed = TrailFollower.baseSpeed;
		this.driftY = -8;
		this.state = 0;
		this.timer = -1;
		this.cycleLength = 25;
		this.stage = -1;
		this.running = false;
		this.resting = false;
		this.restartPending = false;
		this.settled = false;
		this.swayCounter = 0;
		this.swayTimer = 0;
		this.animFrame = 0;
		this.segmentCount = (byte) (GameUtil.randomBelow(4) + 7);
		this.legs = new Position[2];
		for (int i = 0; i < 2; ++i) {
			this.legs[i] = new Position(-10, 0, i * 15);
		}
		this.restPoints = new Position[2];
		this.restPoints[0] = new Position();
		this.restPoints[1] = new Position();
		this.segments = new Position[this.segmentCount];
		this.segmentTargets = new Position[this.segmentCount];
		for (int i = 0; i < this.segmentCount; ++i) {
			this.segments[i] = new Position();
			this.segmentTargets[i] = new Position();
		}
		this.anchor = new Position(0, 0, -1);
		this.target = new Position(0, 0, -1);
		this.cursor = new Position();
	}

	/**
	 * Clears the motion flags and the timer but keeps segment positions; driftY becomes a random
	 * negative starting lift for the end segment.
	 */
	public final void reset() {
		this.moveTicks = 0;
		this.state = 0;
		this.driftY = -(GameUtil.randomBelow(4) + 10);
		this.timer = -1;
		this.running = false;
		this.resting = false;
		this.settled = false;
	}

	/**
	 * Moves the first segment to rest point n and sets the owner's state to match: 13 for point 1
	 * and 2 otherwise.
	 */
	public final void applyPose(final int n) {
		this.segments[0].posX = this.restPoints[n].posX;
		this.segments[0].posY = this.restPoints[n].posY;
		if (n == 1) {
			this.owner.state = 13;
		} else {
			this.owner.state = 2;
		}
	}

	/**
	 * Sets timer and stage to 0, so update starts flipping the owner's pose. Rest points come from
	 * sprite tiles 3 and 14. x is the slice's right edge plus the tile offset, scaled, added to
	 * the owner's x; y is the owner's y plus delay plus the scaled offset, raised 5 px for each
	 * scale step above 1.
	 */
	public final void attach(final Player done) {
		this.owner = done;
		if (done.facing == Walker.FACING_LEFT) {
			this.direction = 1;
		} else {
			this.direction = -1;
		}
		this.reset();
		this.timer = 0;
		this.stage = 0;
		// If the looked-up sprite names an animation, the tiles come from that animation's sprite
		// instead.
		ObjectSprite objectSprite = (ObjectSprite) GameData.getSprite(done.spriteId, 70);
		if (objectSprite.animationId >= 0) {
			objectSprite = (ObjectSprite) GameData.getSprite(objectSprite.animationId);
		}
		final SpriteSlice spriteSlice = GameData.slices[objectSprite.tileIds[3]];
		final SpriteSlice spriteSlice2 = GameData.slices[objectSprite.tileIds[14]];
		final int n = done.x;
		final int n2 = done.y + done.delay;
		final Position position = this.restPoints[0];
		position.posX = spriteSlice.right * MenuScreen.scale + objectSprite.offsetsX[3] * MenuScreen.scale + n;
		this.restPoints[0].posY = n2 + objectSprite.offsetsY[3] * MenuScreen.scale - (MenuScreen.scale - 1) * 5;
		final Position position2 = this.restPoints[1];
		position2.posX = n + spriteSlice2.right * MenuScreen.scale + objectSprite.offsetsX[14] * MenuScreen.scale;
		this.restPoints[1].posY = n2 + objectSprite.offsetsY[14] * MenuScreen.scale - (MenuScreen.scale - 1) * 5;
		this.anchor.posZ = -1;
		// The HUD mode changes only when the owner's itemId matches the local player's.
		if (done.itemId == GameMidlet.player.itemId) {
			Hud.setMode((byte) 13);
		}
	}

	/**
	 * Incrementing moveTicks makes update start simulating the chain; speed is restored and every
	 * segment is stacked on the second rest point.
	 */
	public final void resetSegments() {
		++this.moveTicks;
		this.speed = TrailFollower.baseSpeed;
		for (int i = 0; i < this.segmentCount; ++i) {
			this.segments[i].posX = this.restPoints[1].posX;
			this.segments[i].posY = this.restPoints[1].posY;
		}
	}

	/**
	 * Returns at once until attach has set an owner. The steps run in this order: chain physics
	 * once resetSegments has run, the pose timer, the running slowdown, a pending restart, leg
	 * cycles, wandering of the last segment, and then the mirrored targets.
	 */
	public final void update() {
		if (this.owner == null) {
			return;
		}
		++this.animFrame;
		if (this.animFrame >= 6) {
			this.animFrame = 0;
		}
		if (this.moveTicks != 0) {
			// Once settled, every segment except the first and the last two sags 6 px per frame.
			// After settling at a stage above 0, all segments but the first shift 6 px left when
			// the counter is 1 and 6 px right at counts 5 to 7; past 14, a random countdown must
			// expire before the counter restarts.
			if (this.state == 1) {
				for (int i = 1; i < this.segmentCount - 2; ++i) {
					final Position[] segments = this.segments;
					final int n = i;
					segments[n].posY += 6;
				}
				if (this.settled && this.stage > 0) {
					++this.swayCounter;
					if (this.swayCounter < 2) {
						for (int j = 1; j < this.segmentCount; ++j) {
							final Position[] segments2 = this.segments;
							final int n2 = j;
							segments2[n2].posX -= 6;
						}
					} else if (this.swayCounter > 4 && this.swayCounter < 8) {
						for (int k = 1; k < this.segmentCount; ++k) {
							final Position[] segments3 = this.segments;
							final int n3 = k;
							segments3[n3].posX += 6;
						}
					} else if (this.swayCounter > 14) {
						--this.swayTimer;
						if (this.swayTimer < 0) {
							this.swayCounter = 0;
							this.swayTimer = GameUtil.randomBelow(20);
						}
					}
				} else {
					this.swayTimer = GameUtil.randomBelow(20);
				}
				if (this.speed == TrailFollower.baseSpeed) {
					this.speed = 7;
				}
			}
			final int n4 = this.segmentCount - 1;
			// When not resting and state is 1, the loop stops before the last segment, leaving the
			// end free for the wandering code; for example, with 9 segments it relaxes links 1 to
			// 7 instead of 1 to 8.
			final int n5 = this.resting ? 0 : 1;
			boolean b = false;
			// pull each segment towards its predecessor when the link is stretched (fixed point, 10 bits)
			for (int l = 1; l < this.segmentCount - this.state * n5; ++l) {
				final int distance = GameUtil.distance(this.segments[l].posX, this.segments[l].posY, this.segments[l - 1].posX, this.segments[l - 1].posY);
				// The y difference is negated before angleOf and the sine product negated again,
				// converting between screen y pointing down and the angle's y pointing up.
				if (distance > this.speed + 1) {
					final int n6 = distance - this.speed;
					final int atan2 = GameUtil.angleOf(this.segments[l - 1].posX - this.segments[l].posX, -(this.segments[l - 1].posY - this.segments[l].posY));
					final int cos = GameUtil.cos(GameUtil.normalizeAngle(atan2));
					final int n7 = -(GameUtil.sin(GameUtil.normalizeAngle(atan2)) * n6);
					final Position position = this.segments[l];
					position.posX += n6 * cos >> 10;
					final Position position2 = this.segments[l];
					position2.posY += n7 >> 10;
					b = true;
				}
			}
			// While above the owner's baseline plus 5, the end segment is thrown right by driftX
			// and vertically by driftY, which grows by 1 each frame; for example, a driftY of -12
			// lifts it 12, then 11, and so on until it falls.
			if (this.segments[n4].posY < this.owner.y + this.owner.delay + 5) {
				final Position position3 = this.segments[n4];
				position3.posX += TrailFollower.driftX;
				final Position position4 = this.segments[n4];
				position4.posY += this.driftY;
				++this.driftY;
			}
			// A second pass pulls each segment towards its successor, from the end backwards, so
			// the chain is constrained from both ends; it is skipped while resting.
			if (!this.resting) {
				for (int n8 = n4 - 1; n8 > 0; --n8) {
					final int distance2 = GameUtil.distance(this.segments[n8].posX, this.segments[n8].posY, this.segments[n8 + 1].posX, this.segments[n8 + 1].posY);
					if (distance2 > this.speed + 1) {
						final int atan3 = GameUtil.angleOf(this.segments[n8 + 1].posX - this.segments[n8].posX, -(this.segments[n8 + 1].posY - this.segments[n8].posY));
						final int n9 = distance2 - this.speed;
						final int cos2 = GameUtil.cos(GameUtil.normalizeAngle(atan3));
						final int n10 = -(GameUtil.sin(GameUtil.normalizeAngle(atan3)) * n9);
						final Position position5 = this.segments[n8];
						position5.posX += n9 * cos2 >> 10;
						final Position position6 = this.segments[n8];
						position6.posY += n10 >> 10;
						b = true;
					}
				}
			}
			// If neither pass moved any link, state becomes 1; nothing here sets it back except
			// reset.
			if (!b) {
				this.state = 1;
			}
		}
		// Every fourth frame the owner flips between states 2 and 13; on a flip to 13 after more
		// than 16 ticks, resetSegments runs and the timer stops at -1.
		if (this.timer != -1) {
			++this.timer;
			if (GameView.frameCount % 4 == 2) {
				if (this.owner.state == 2) {
					this.owner.state = 13;
					if (this.timer > 16) {
						this.resetSegments();
						this.timer = -1;
					}
				} else {
					this.owner.state = 2;
				}
			}
		}
		// While running, speed drops by 1 every sixth frame down to 4, tightening the links.
		// Owners other than the local player also alternate pose through applyPose, which pins the
		// first segment to a rest point.
		if (this.running) {
			if (this.speed > 4 && GameView.frameCount % 6 == 3) {
				--this.speed;
			}
			if (!this.resting && GameView.frameCount % 6 == 3 && this.owner != GameMidlet.player) {
				if (this.owner.state == 2) {
					this.applyPose(1);
				} else {
					this.applyPose(0);
				}
			}
			// When resting and tightened, speed becomes 2 and the code counts links with more than
			// 1 px of horizontal spread. When none remain, settled is set, enabling sway, and the
			// anchor leaves -1, so the wandering setup does not rerun.
			if (this.resting && this.speed <= 4) {
				this.speed = 2;
				int n14 = 0;
				if (!this.settled) {
					for (int n11 = 0; n11 < this.segmentCount - 1; ++n11) {
						if (GameUtil.abs(this.segments[n11 + 1].posX - this.segments[n11].posX) > 1) {
							++n14;
						}
					}
				}
				if (n14 == 0 && !this.settled) {
					this.anchor.posZ = -2;
					this.settled = true;
				}
			}
		}
		// A requested restart waits until the owner is in pose 2 or 13, then reruns attach.
		if (this.restartPending && (this.owner.state == 2 || this.owner.state == 13)) {
			this.attach(this.owner);
			this.restartPending = false;
		}
		// Each leg's posZ is a phase counter. At 0, or while x is still -10, the leg jumps to the
		// second-to-last mirrored target. It advances 1 per frame, or 2 when running, and wraps to
		// 0 past cycleLength, or past cycleLength plus 10 when running.
		if (this.state != 0) {
			for (int n18 = 0; n18 < 2; ++n18) {
				if (this.legs[n18].posZ == 0 || this.legs[n18].posX == -10) {
					this.legs[n18].posX = this.segmentTargets[this.segmentCount - 2].posX;
					this.legs[n18].posY = this.segmentTargets[this.segmentCount - 2].posY;
				}
				if (this.running) {
					final Position[] legs = this.legs;
					final int n19 = n18;
					legs[n19].posZ += 2;
				} else {
					final Position[] legs2 = this.legs;
					final int n20 = n18;
					++legs2[n20].posZ;
				}
				if (this.legs[n18].posZ > this.cycleLength + (this.running ? 10 : 0)) {
					this.legs[n18].posZ = 0;
				}
			}
		}
		// The free end wanders. On first entry, the anchor, target and cursor are all set to the
		// end segment; then on odd frames the cursor steps 1 px per axis towards the target and
		// drags the end segment with it.
		if (!this.resting && this.state == 1) {
			if (this.anchor.posZ == -1) {
				final Position anchor = this.anchor;
				final Position target = this.target;
				final Position cursor = this.cursor;
				final int posX = this.segments[this.segmentCount - 1].posX;
				cursor.posX = posX;
				target.posX = posX;
				anchor.posX = posX;
				final Position anchor2 = this.anchor;
				final Position target2 = this.target;
				final Position cursor2 = this.cursor;
				final int posY = this.segments[this.segmentCount - 1].posY;
				cursor2.posY = posY;
				target2.posY = posY;
				anchor2.posY = posY;
				this.anchor.posZ = 0;
				this.waitTimer = -1;
			}
			// These differences are taken before the cursor moves, so arrival is detected one
			// frame after the cursor reaches the target.
			final int n21 = this.cursor.posX - this.target.posX;
			final int n22 = this.cursor.posY - this.target.posY;
			if (this.waitTimer > 0) {
				--this.waitTimer;
			}
			if ((this.waitTimer <= 0 || this.running) && GameView.frameCount % 2 == 1) {
				if (GameUtil.abs(n21) > 0) {
					if (n21 > 0) {
						--this.cursor.posX;
					} else {
						++this.cursor.posX;
					}
					this.segments[this.segmentCount - 1].posX = this.cursor.posX;
				}
				if (GameUtil.abs(n22) > 0) {
					if (n22 > 0) {
						--this.cursor.posY;
					} else {
						++this.cursor.posY;
					}
					this.segments[this.segmentCount - 1].posY = this.cursor.posY;
				}
			}
			// On arrival, a new target is chosen near the anchor, spread horizontally and slightly
			// below it, along with a random wait of at least 50 frames; running ignores the wait.
			if (GameUtil.abs(n21) <= 0 && GameUtil.abs(n22) <= 0) {
				this.waitTimer = GameUtil.randomBelow(100) + 50;
				this.target.posX = this.anchor.posX + 10 - GameUtil.randomBelow(20);
				this.target.posY = this.anchor.posY + GameUtil.randomBelow(6);
			}
		}
		if (this.owner.facing == Walker.FACING_LEFT) {
			this.direction = 1;
		} else {
			this.direction = -1;
		}
		// Targets mirror each segment about the owner's x, using an x base scaled by
		// MenuScreen.scale. For example, owner x 100, scale 1 and segment x 120, facing anything
		// but left (direction -1), gives 80. The second-to-last target is rewritten only when it
		// changes by more than 1 px, so small oscillations do not move the legs that copy it.
		for (int n23 = 0; n23 < this.segmentCount; ++n23) {
			final int n24 = this.segments[n23].posX - this.owner.x;
			if (n23 != this.segmentCount - 2 || GameUtil.abs(this.segmentTargets[n23].posX - (this.owner.x * MenuScreen.scale + this.direction * n24)) > 1) {
				this.segmentTargets[n23].posX = this.owner.x * MenuScreen.scale + n24 * this.direction;
			}
			this.segmentTargets[n23].posY = this.segments[n23].posY;
		}
	}
}
