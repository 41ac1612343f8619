/*
 * Runs a lucky-wheel minigame as a single shared screen painted over the screen it was entered
 * from. Holding a touch or key 5 raises a pointer angle from 90 toward 270, and releasing sends
 * that angle to FriendService. onSpinResult then starts the wheel with a speed derived from the
 * angle. tick slows the wheel and stops it on a 30-degree boundary, then reveals up to three
 * rewards half a second apart with particle bursts. In state 2 a touch returns to the parent
 * screen and applies the rewards to the local player.
 */
package game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

import app.game.EntityProxy;
import app.game.Player;
import app.game.PlayerInfo;
import app.game.SpriteBase;
import app.game.SpriteSlice;
import app.game2.SpinRunner;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import app.net.FriendService;

public final class LuckyWheelScreen extends GameScreen {

	/**
	 * True from the moment the wheel stops until the screen closes, while rewards are being
	 * revealed; while it is set, update ignores aiming input.
	 */
	public boolean spinning;

	public static LuckyWheelScreen instance;

	/**
	 * Set by the first touch in state 0 or by code 0; a spin is requested only while it is true,
	 * and it is cleared when the reveal starts, so the next spin needs a new touch.
	 */
	private boolean ready = false;

	/**
	 * PlayerInfo entries from the last result. flags picks the kind (1 sprite, 2 gold, 3 xp, 4
	 * score), and tick overwrites exp and power with screen positions.
	 */
	private Vector rewards = new Vector();

	/**
	 * Moment the reveal began, in tenths of a second, the same unit as every comparison made
	 * against it.
	 */
	private long spinStartTime = 0L;
	
	private Bitmap pegImage;

	private Bitmap wheelBackground;

	private Bitmap pegHighlight;

	private FrameImage wheelSprite;

	private Bitmap coinImage;

	private int radius;

	/**
	 * Sits at the right edge of the view, so only the left half of the wheel, angles 82 to 278, is
	 * drawn.
	 */
	private Position center;

	private int segmentAngle;

	private int segmentCount;

	/**
	 * Pointer angle in degrees; it rests at 90 and update moves it 3 at a time between 90 and 270.
	 */
	public int angle;	

	/**
	 * Pointer angle captured when the spin was requested; the server receives this value minus 90.
	 */
	public int selectedAngle;

	public Vector particles;

	/**
	 * Wheel rotation in twentieths of a degree; wheelTime/20 is the offset added to every peg
	 * angle.
	 */
	private int wheelTime;

	// 0: waiting for a spin
	// 1: spinning to the result
	// 2: all rewards shown
	public int state = -1;

	/**
	 * Current spin speed, subtracted from wheelTime on each tick and lowered by one until it falls
	 * below 10.
	 */
	private int resultTimer;

	/**
	 * Set when the local player's result arrives and cleared once the wheel has stopped and the
	 * reveal starts.
	 */
	private boolean resultPending;

	/**
	 * One flag per reveal slot; state moves from 1 to 2 once all three are set.
	 */
	public boolean[] collected;

	/**
	 * Screen that opened the wheel; it keeps being ticked and painted underneath and is shown
	 * again on close.
	 */
	private GameScreen returnScreen;

	/**
	 * Code passed to enter and sent with every spin request.
	 */
	private short returnCode;

	/**
	 * Applies each reward to a player and shows it as a floating effect 50 pixels above them: a
	 * sprite image for kind 1, text for gold, xp and score. The gold, experience or score balance
	 * is raised here. Each text reward moves startY down by 20 so the texts stack, but the image
	 * does not.
	 */
	private static void showRewards(Vector rewards, Player info, int startY) {
		// Draw rewards above player
		for (int i = 0; i < rewards.size(); i++) {
			PlayerInfo info2 = (PlayerInfo) rewards.elementAt(i);
			String name;
			switch (info2.flags) {
			case 1:
				SpriteBase monster = GameData.getSprite(info2.level);
				SpriteSlice slice = GameData.slices[monster.spriteIndex];
				Bitmap image = GameData.getAtlas(slice.atlasId).bitmap;
				// Crops the sprite's slice from its atlas, scaling the slice rectangle by
				// GameView.scale.
				GameView.addEffect(
						0,
						info.x,
						info.y - 50,
						-1,
						GameUtil.cropBitmap(slice.left * GameView.scale,
								slice.top * GameView.scale, slice.right
										* GameView.scale, slice.bottom
										* GameView.scale, image), startY);
				name = "";
				break;
			case 2:
				name = "+" + info2.gold + GameStrings.goldUnit;
				int gold = info.balances[0];
				info.setGold(info2.gold + gold);
				startY += 20;
				break;
			case 3:
				name = "+" + info2.rank + " xp";
				int totalRank = info.experience;
				info.setExperience(totalRank + info2.rank);
				startY += 20;
				break;
			case 4:
				name = "+" + info2.score + GameStrings.scoreUnit;
				int totalScore = info.balances[2];
				info.balances[2] = totalScore + info2.score;
				startY += 20;
				break;
			default:
				name = "";
			}
			if (!name.equals(""))
				GameView.addEffect(name, info.x, info.y - 50, -1,
						1, startY);
		}
	}

	/**
	 * A result for the local player starts the spin. A result for another player only floats the
	 * rewards over that player, and only if GameMap.findGate finds them.
	 */
	public void onSpinResult(int friendId, int startY, Vector rewards) {
		if (friendId == GameMidlet.player.itemId) {
			state = 1;
			this.rewards = rewards;
			// The starting speed grows with the chosen angle: selectedAngle 180 gives 180 - 90 +
			// 100 = 190, so the first tick turns the wheel 9.5 degrees.
			resultTimer = selectedAngle - 90 + 100;
			resultPending = true;
			GameView.hideMessage();
		} else {
			Player info = GameMap.findGate(friendId);
			if (info != null) {
				showRewards(rewards, info, startY + 100 + 20);
			}
		}
	}

	/**
	 * Draws in layers: the parent's overlay, the coin ring, the revealed rewards, the pegs with
	 * their highlights, the wheel image, the red pointer and the particles, then MenuScreen's soft
	 * keys.
	 */
	public void paint(CanvasPainter canvas) {
		returnScreen.paintOverlay(canvas);
		GameView.applyViewport(canvas);
		// The offset rotates all 12 segments. With wheelTime 1200 the offset is 60, so segment 1
		// sits at 90 and is drawn, while segment 0 at 60 lies off the left half and is skipped.
		int offset = wheelTime / 20;
		for (int i = 0; i < segmentCount; i++) {
			int a = offset + segmentAngle * i;
			if (a > 360)
				a -= 360;
			if (a < 82 || a > 278)
				continue;
			int ca = GameUtil.normalizeAngle(a);
			// The cos and sin results are shifted right by 10, so they are fixed-point numbers
			// with 10 fraction bits; y is negated because screen y grows downward.
			int px = radius * GameUtil.cos(ca) >> 10;
			int py = -(radius * GameUtil.sin(ca)) >> 10;
			canvas.drawBitmapAligned(coinImage, px + center.posX, py + center.posY,
					3);
		}
		if (spinning) {
			for (int i = 0; i < rewards.size(); i++) {
				// Reward i appears once (i+1)*5 tenths of a second have passed, that is at 0.5 s,
				// 1.0 s and 1.5 s.
				if (System.currentTimeMillis() / 100L - spinStartTime > (i + 1) * 5) {
					PlayerInfo info = (PlayerInfo) rewards.elementAt(i);
					String str;
					switch (info.flags) {
						case 1: //item
							// Here exp and power hold the screen position set in tick, not
							// experience or power values.
							SpriteBase monster = GameData.getSprite(info.level);
							monster.drawSprite(canvas, info.exp, info.power,
									3);
							TextRenderer.labelFont.drawString(canvas, info.name, info.exp - 17
									* GameView.scale, info.power + 4
									* scale,
									1);
							break;
						case 2: //gold
							TextRenderer.labelFont.drawString(canvas, GameStrings.goldUnit, info.exp, info.power + 3
									* scale, 2);
							str = String.valueOf(info.gold);
							TextRenderer.labelFont.drawString(canvas, str, info.exp - 17
									* GameView.scale, info.power + 4
									* scale,
									1);
							break;
						case 3: //xp
							TextRenderer.labelFont.drawString(canvas, "xp", info.exp, info.power + 3
									* scale, 2);
							str = String.valueOf(info.rank);
							TextRenderer.labelFont.drawString(canvas, str, info.exp - 17
									* GameView.scale, info.power + 4
									* scale,
									1);
							break;
						case 4:
							TextRenderer.labelFont.drawString(canvas, GameStrings.scoreUnit, info.exp, info.power + 3
									* scale, 2);
							str = String.valueOf(info.score);
							TextRenderer.labelFont.drawString(canvas, str, info.exp - 17
									* GameView.scale, info.power + 4
									* scale,
									1);
							break;
						}
				}
			}
		}
		int count = 0;
		for (int i = 0; i < segmentCount; i++) {
			int a = offset + segmentAngle * i;
			if (a > 360)
				a -= 360;
			if (a < 82 || a > 278)
				continue;
			int ca = GameUtil.normalizeAngle(a);
			int px = radius * GameUtil.cos(ca) >> 10;
			int py = -(radius * GameUtil.sin(ca)) >> 10;
			long elapsed = System.currentTimeMillis() / 100L - spinStartTime;
			// During the reveal, a peg between 150 and 210 degrees keeps its highlight only while
			// elapsed lies in the 5-tenth window ending at (count+1)*5. Otherwise the peg is
			// counted and drawn without its highlight.
			if (spinning
					&& a >= 150
					&& a <= 210
					&& (elapsed > (count + 1) * 5 || elapsed <= (count + 1) * 5 - 5)) {
				count++;
			} else {
				canvas.drawBitmapAligned(pegHighlight, px + center.posX, py
						+ center.posY, 3);
			}
			canvas.drawBitmapAligned(pegImage, px + center.posX, py + center.posY,
					3);
		}
		canvas.drawBitmapTransformed(wheelBackground, 0, 0,
				64 * GameView.scale, 62 * GameView.scale, 0, center.posX,
				center.posY, 40);
		canvas.drawBitmapTransformed(wheelBackground, 0, 0,
				64 * GameView.scale, 62 * GameView.scale, 1, center.posX, center.posY,
				24);
		int ca = GameUtil.normalizeAngle(angle);
		// The pointer tip sits radius/3+2 out along angle. The two base corners lie 6 pixels out
		// at angle+90 and angle-90, each wrapped back into 0 to 360.
		int px = (radius / 3 + 2) * GameUtil.cos(ca) >> 10;
		int py = -((radius / 3 + 2) * GameUtil.sin(ca)) >> 10;
		int k = angle + 90;
		if (k > 360)
			k = k - 360;
		int ka = GameUtil.normalizeAngle(k);
		int kpx = 6 * GameUtil.cos(ka) >> 10;
		int kpy = -(6 * GameUtil.sin(ka)) >> 10;
		k = angle - 90;
		if (k < 0)
			k = k + 360;
		ka = GameUtil.normalizeAngle(k);
		int jpx = 6 * GameUtil.cos(ka) >> 10;
		int jpy = -(6 * GameUtil.sin(ka)) >> 10;
		canvas.setColor(0xFFDD0000);
		canvas.fillTriangle(px + center.posX, py + center.posY, kpx
				+ center.posX, kpy + center.posY, jpx + center.posX, jpy
				+ center.posY);
				
		// Round hub over the pointer's base, reaching 6*scale on each side of the center.
		canvas.fillRoundRect(center.posX - 6 * GameView.scale, center.posY
				- 6 * GameView.scale, center.posX + 6
				* GameView.scale, center.posY + 6
				* GameView.scale, 12 * GameView.scale, 12
				* GameView.scale);

		if (spinning || resultTimer > 0)
			drawParticles(canvas);

		super.paint(canvas);
	}

	/**
	 * Must run before the screen is used, because paint, tick and closing all use returnScreen.
	 * Clearing key 5 keeps a key still held on the parent from charging the pointer at once.
	 */
	public void enter(GameScreen parent, short id) {
		returnScreen = parent;
		returnCode = id;
		GameView.keyHeld[5] = false;
		super.show();
	}

	/**
	 * The frame index is lifeTicks/5, and a particle is removed once lifeTicks passes 20, so
	 * frames 0 to 4 are shown.
	 */
	private void drawParticles(CanvasPainter painter) {
		for (int i = 0; i < particles.size(); i++) {
			EntityProxy particle = (EntityProxy) particles.elementAt(i);
			wheelSprite.drawAt(particle.lifeTicks / 5, particle.x,
					particle.y, 0, 3, painter);
		}
	}

	/**
	 * Makes a burst of 10 particles, even ones moving left and odd ones moving right. Each gets a
	 * random horizontal speed in lastX and an upward speed in frameY, and tick applies drag and
	 * gravity to them.
	 */
	private void spawnParticles(int x, int y) {
		for (int i = 0; i < 10; i++) {
			int j = 1;
			if (i % 2 == 0)
				j = -1;
			EntityProxy particle = new EntityProxy(x, y);
			particle.lifeTicks = 0;
			particle.lastX = j * (GameUtil.randomBelow(80) / 10);
			particle.frameY = -GameUtil.randomBelow(70) / 10;
			particles.addElement(particle);
		}
	}

	/**
	 * Aiming runs only while not spinning. In state 0, touches are mapped onto the held and
	 * pressed flags of key 5, so touch and key share the logic below.
	 */
	public void update() {
		if (!spinning) {
			if (state == 0) {
				if (GameView.pointerDown) {
					if (!ready)
						ready = true;
					GameView.keyHeld[5] = true;
					GameView.keyPressed[5] = false;
				}
				if (GameView.pointerReleased) {
					GameView.pointerDown = false;
					GameView.keyPressed[5] = true;
					GameView.keyHeld[5] = false;
				}
			}
			// Without an armed hold, the pointer falls back 3 degrees per update toward 90, unless
			// SpinRunner is running; while held, it climbs toward 270.
			if (!GameView.keyHeld[5] || resultPending || !ready) {
				if (angle > 90 && !SpinRunner.running)
					angle -= 3;
			} else if (angle < 270) {
				angle += 3;
			}
			// Fires on a key-5 press or when the pointer reaches SpinRunner.currentAngle. For
			// example, a release at 180 sends 90 to requestSpin and shows a wait message, which
			// onSpinResult later hides with hideMessage. At the rest angle 90, while a result is
			// pending, or before the first touch, nothing is sent, but the press is still
			// consumed.
			if (GameView.keyPressed[5] || angle >= SpinRunner.currentAngle) {
				if (angle > 90 && !resultPending && ready) {
					selectedAngle = angle;
					FriendService.getInstance().requestSpin(returnCode,
							selectedAngle - 90);
					GameView.showPleaseWait();
				}
				GameView.keyPressed[5] = false;
			}
		}
		// After every reward has been shown, any touch closes the wheel.
		if (state == 2 && GameView.pointerDown) {
			onPointerRelease(2, 0);
		}
		super.update();
	}

	/**
	 * Code 0 only arms the wheel. Code 2 returns to the parent, resets the reveal flags and
	 * particles, and applies the rewards to the local player through showRewards. Other codes do
	 * nothing.
	 */
	public void onPointerRelease(int state, int time) {
		switch (state) {
		case 0:
			ready = true;
			break;
		case 2:
			returnScreen.show();
			spinning = false;
			this.state = 0;
			for (int i = 0; i < 3; i++) {
				collected[i] = false;
			}
			particles.removeAllElements();
			showRewards(rewards, GameMidlet.player, 0);
			break;
		}
	}

	public void tick() {
		// The parent screen keeps ticking behind the wheel.
		returnScreen.tick();
		if (resultTimer > 0) {
			// Turns the wheel back by the current speed, wrapping by 7200, which is 360 degrees in
			// twentieths.
			wheelTime -= resultTimer;
			if (wheelTime < 0) {
				wheelTime += 360 * 20;
			}
			// Below speed 10 the speed stays fixed until the offset is a multiple of 30, so the
			// wheel stops on a segment boundary. At under half a degree per tick, the offset
			// cannot step past a multiple.
			if (resultTimer < 10) {
				if (wheelTime / 20 % 30 == 0) {
					resultTimer = 0;
				}
			} else {
				resultTimer--;
			}
			// Every 8 frames while the wheel turns, a burst rises from a random peg.
			if (GameView.frameCount % 8 == 4) {
				int k = GameUtil.randomBelow(segmentCount);
				int offset = wheelTime / 20;
				int a = offset + segmentAngle * k;
				if (a > 360)
					a -= 360;
				int ca = GameUtil.normalizeAngle(a);
				int px = radius * GameUtil.cos(ca) >> 10;
				int py = -(radius * GameUtil.sin(ca)) >> 10;
				spawnParticles(px + center.posX, py + center.posY);
			}
		} else if (resultPending) {
			resultPending = false;
			spinning = true;
			ready = false;
			spinStartTime = System.currentTimeMillis() / 100L;
			for (int i = 0; i < rewards.size(); i++) {
				PlayerInfo info = (PlayerInfo) rewards.elementAt(i);
				int ca = GameUtil.normalizeAngle(i == 0 ? 150 : i == 1 ? 180
						: 210);
				int px = radius * GameUtil.cos(ca) >> 10;
				int py = -(radius * GameUtil.sin(ca)) >> 10;
				info.exp = px + center.posX;
				info.power = py + center.posY;
			}
		}
		// Moves to state 2 only when all three collected flags are set.
		if (state == 1) {
			int count = 0;
			for (int i = 0; i < collected.length; i++) {
				if (collected[i])
					count++;
			}
			if (count == 3)
				state = 2;
		}
		for (int i = 0; i < particles.size(); i++) {
			EntityProxy particle = (EntityProxy) particles.elementAt(i);
			particle.x += particle.lastX;
			// Horizontal speed shrinks by 1 toward zero but stops at magnitude 1; vertical speed
			// gains 1 per tick as gravity.
			if (particle.lastX > 1 || particle.lastX < -1)
				particle.lastX -= particle.lastX / GameUtil.abs(particle.lastX);
			particle.y += particle.frameY;
			particle.frameY++;
			particle.lifeTicks++;
			// The i-- keeps the next particle from being skipped after a removal.
			if (particle.lifeTicks > 20) {
				particles.removeElement(particle);
				i--;
			}
		}
		// Marks each reward collected when it becomes visible and bursts particles at its
		// position, using the same timing as paint.
		if (spinning) {
			for (int i = 0; i < rewards.size(); i++) {
				if (!collected[i]
						&& System.currentTimeMillis() / 100L
								- spinStartTime > (i + 1) * 5) {
					collected[i] = true;
					PlayerInfo info = (PlayerInfo) rewards.elementAt(i);
					spawnParticles(info.exp, info.power);
				}
			}
		}
	}

	/**
	 * Loads the wheel images from the pack named by GameStrings.diaLuckyLabel plus the suffix for
	 * the current scale, then clears ResourcePack.instance before asking for garbage collection.
	 */
	public LuckyWheelScreen() {
		String str = GameStrings.diaLuckyLabel + GameStrings.densitySuffixes[GameView.scale];
		ResourcePack.load(str);
		pegImage = ResourcePack.loadImage("c");
		wheelBackground = ResourcePack.loadImage("sq");
		pegHighlight = ResourcePack.loadImage("q");
		wheelSprite = FrameImage.loadFrame("st", GameView.scale * 11, GameView.scale * 11);
		coinImage = ResourcePack.loadImage("cb");
		ResourcePack.instance = null;
		System.gc();
		// Screens narrower than 200*scale get the smaller radius, 80*scale; wider ones get
		// 90*scale.
		if (GameView.width < 200 * GameView.scale) {
			radius = 80 * GameView.scale;
		} else {
			radius = 90 * GameView.scale;
		}
		center = new Position(GameView.width, GameView.centerY);
		segmentAngle = 30;
		// 30-degree segments give 12 pegs around the wheel.
		segmentCount = 360 / segmentAngle;
		new MenuItem(GameStrings.dialLabel, 0);
		new MenuItem(GameStrings.helpText, 1);
		new MenuItem(GameStrings.closeButton, 2);
		middleItem = null;
		state = 0;

		angle = 90;
		collected = new boolean[3];
		particles = new Vector();
	}
	/**
	 * Creates the single instance on first call and returns that same one afterward.
	 */
	public static LuckyWheelScreen getInstance() {
		LuckyWheelScreen luckyWheel;
		if (instance == null) {
			luckyWheel = new LuckyWheelScreen();
			instance = luckyWheel;
		} else
			luckyWheel = instance;
		return luckyWheel;
	}
}
