package game;

import android.graphics.Bitmap;

import app.auto.AutoController;
import app.game.Camera;
import app.game.Player;
import app.game.SpriteSlice;
import app.game.StaticSprite;
import app.game.Walker;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.SoundManager;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.Shop;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class FishingManager extends GameScreen {
	private long lastSampleTime;
	private int idleTicks;
	private int anchorX;
	private int anchorY;
	private int drawX;
	private int drawY;
	private Bitmap[] frames;
	private TrailFollower session;
	public static Bitmap fishIcon;
	private int frameIndex;
	short mode;
	byte[] results;
	public static FrameImage sprite;
	private MenuItem idleAction;
	private MenuItem reelAction;
	private MenuItem castAction;
	private static FishingManager instance;

	public static FishingManager getInstance() {
		if (instance == null) {
			instance = new FishingManager();
		}
		return instance;
	}

	public static TrailFollower findSession(int ownerId) {
		for (int idx = 0; idx < Hud.sessions.size(); ++idx) {
			TrailFollower session = (TrailFollower) Hud.sessions.elementAt(idx);
			if (session.owner.itemId == ownerId) {
				return session;
			}
		}
		return null;
	}

	private final void runAutoFish(Bitmap[] bitmaps) {
		new Thread(new AutoFishTask(this, bitmaps)).start();
	}

	private void recordSample(int sample) {
		lastSampleTime = System.currentTimeMillis();
		if (frameIndex < results.length) {
			results[frameIndex] = (byte) sample;
		}
		frameIndex = frameIndex + 1;
		if (GameMidlet.player.state != 2) {
			session.applyPose(0);
			idleTicks = 2;
		}
		if (frameIndex >= results.length) {
			session.applyPose(0);
			session.resting = true;
			Shop.getInstance().submitResults(true, results);
			GameView.showPleaseWait();
		}
	}

	public static void startFishing(int actorId, int action) {
		Player player = GameMap.findGate(actorId);
		if (player != null
				&& (player.state == 2 || player.state == 13)) {
			TrailFollower session = new TrailFollower();
			Hud.sessions.addElement(session);
			session.attach(player);
			session.resetSegments();
			
			session.segments[session.segmentCount - 1].posX = player.x + 70
					+ (scale - 1) * 35 + GameUtil.randomBelow(25);
			session.segments[session.segmentCount - 1].posY = player.y;
			session.state = 1;
			session.timer = -1;
			session.applyPose(1);
			if (action == 2) {
				session.running = true;
			} else if (action == 3) {
				session.running = true;
				session.resting = true;
				session.speed = 2;
			}
		}
	}

	private void finishSession() {
		GameMidlet.player.update();
		if (GameMidlet.player.facing == Walker.FACING_LEFT) {
			GameMidlet.player.x = GameMidlet.player.x - 18;
		} else {
			GameMidlet.player.x = GameMidlet.player.x + 18;
		}
		GameMidlet.player.y = GameMidlet.player.y - 10;
		Camera.setFollowOffset(GameView.width / 10);
		Hud.sessions.removeElement(session);
		Hud.getInstance().refresh();
	}

	public final void showCatchDialog(int actorId, byte fishType,
			byte slotIndex, int listId, short count) {
		Player player = GameMap.findGate(actorId);
		if (player == null && FriendList.pendingItems != null) {
			for (int idx = 0; idx < FriendList.pendingItems.size(); ++idx) {
				Player p2 = (Player) FriendList.pendingItems.elementAt(idx);
				if (p2.itemId == actorId) {
					player = p2;
				}
			}
		}
		if (player != null) {
			Vector menuItems = new Vector();
			ItemInfoPanel item = new ItemInfoPanel(this, "",
					new NoopListener(this), player, slotIndex, count, listId,
					fishType);
			menuItems.addElement(item);
			GridMenu.getInstance().load(new String[]{GameStrings.textTitle}, new Vector[1], menuItems, null);
			GridMenu.getInstance().show();
		}
		GameView.hideMessage();
	}

	@Override
	public final void onPointerPress(final int slot, final int list) {
		switch (slot) {
		case 0:
			if (GameMidlet.player.state != 2
					&& GameMidlet.player.state != 13) {
				Hud.getInstance().refresh();
			}
			final Shop instance = Shop.getInstance();
			instance.writeHeader((byte) 82);
			instance.endPacket();
			GameView.showPleaseWait();
			this.leftItem = null;
			break;
		case 1:
			Shop.getInstance().close();
			GameView.showPleaseWait();
			break;
		case 2:
			this.finishSession();
			Shop.getInstance().close();
			break;
		case 4:
			this.finishSession();
			break;
		default:
			break;
		}
	}

	public final void beginCatch(int actorId, int catchType, short mode,
			byte[][] frameData) {
		TrailFollower session = findSession(actorId);
		if (session != null
				&& session.state != 0
				&& (session.owner.state == 13 || session.owner.state == 2)
				&& !session.running) {
			session.running = true;
			session.applyPose(0);
			session.owner.state = 2;
			session.stage = catchType;
			GameView.addEffect(GameStrings.bittenLabel, session.owner.x,
					session.owner.y - 60, -1, 1, -1);
			SoundManager.playEffect(0);
			if (actorId == GameMidlet.player.itemId) {
				this.lastSampleTime = System.currentTimeMillis();
				this.frameIndex = 0;
				this.idleTicks = 2;
				this.frames = new Bitmap[frameData.length];
				this.results = new byte[frameData.length];
				for (int i = 0; i < this.frames.length; ++i) {
					this.frames[i] = GameUtil
							.decodeBitmap(frameData[i]);
					if (GameView.scale == 2) {
						this.frames[i] = Bitmap.createScaledBitmap(
								this.frames[i],
								this.frames[i].getWidth() << 1,
								this.frames[i].getHeight() << 1, true);
					}
				}
				this.mode = mode;
				this.drawX = this.session.segmentTargets[this.session.segmentCount - 2].posX;
				this.drawY = this.session.segmentTargets[this.session.segmentCount - 2].posY - 30;
				if (AutoController.autoFish) {
					this.runAutoFish(this.frames);
				}
			}
		}
	}

	@Override
	public final void paint(CanvasPainter g) {
		Hud.getInstance().paint(g);
		if (this.session.running
				&& !this.session.resting) {
			GameView.applyViewport(g);
			g.setColor(-8201226);
			g.translate(-(int) Camera.getInstance().targetX, -(int) Camera
					.getInstance().targetY);
			if (this.frames != null
					&& this.frameIndex < this.frames.length) {
				if (System.currentTimeMillis() - this.lastSampleTime > 50L) {
					g.setColor(-15353805);
				} else {
					g.setColor(-1164485);
				}
				g.drawBitmapAligned(this.frames[this.frameIndex], this.drawX
						, this.drawY * scale, 0);
			}
		}
		GameView.layout.drawArrows(g, this.anchorX, this.anchorY);
		super.paint(g);
	}

	public final void onResponse(boolean b, String s) {
		if (b) {
			this.session.reset();
			this.leftItem = this.idleAction;
			this.show();
			Camera
					.setFollowOffset(GameView.width / 3);
			GameView.hideMessage();
		} else {
			GameView.messageDialog.showWithOk(s, new MenuItem(GameStrings.cancelLabel, 4, this));
		}
	}

	@Override
	public final void update() {
		final int hitTest;
		if ((hitTest = GameView.layout.measure(
				this.anchorX, this.anchorY)) != -1
				&& this.session.running
				&& !this.session.resting) {
			GameView.pointerPressed = false;
			this.recordSample(hitTest);
		}
		super.update();
	}

	public final void loadSession(int actorId) {
		Player player = GameMap.findGate(actorId);
		if (player != null) {
			TrailFollower session2;
			if ((session2 = findSession(player.itemId)) != null) {
				Hud.sessions.removeElement(session2);
			}
			session2 = new TrailFollower();
			if (FishingManager.fishIcon == null) {
				ResourcePack.load(GameStrings.mainLabel
						+ GameStrings.densitySuffixes[GameView.scale]);
				FishingManager.fishIcon = ResourcePack
						.loadImage("cucphao");
				FishingManager.sprite = FrameImage.loadFrame("ca",
						scale * 14, scale * 14);
				ResourcePack.instance = null;
				System.gc();
			}
			if (player.itemId == GameMidlet.player.itemId) {
				GameView.hideMessage();
				this.session = session2;
			} else {
				session2 = new TrailFollower();
			}
			Hud.sessions.addElement(session2);
			// The own player's line is cast now: its session is attached to it at once.
			if (player.state == 2 || player.itemId == GameMidlet.player.itemId) {
				session2.attach(player);
			} else if (player.itemId != GameMidlet.player.itemId) {
				session2.owner = player;
				session2.restartPending = true;
			}
		}
	}

	@Override
	public final void tick() {
		Hud.getInstance().tick();
		if (this.session.running
				&& !this.session.resting) {
			if (!AutoController.autoIceArrow
					&& !AutoController.autoFish
					&& this.frameIndex < this.results.length
					&& System.currentTimeMillis()
							- this.lastSampleTime > this.mode) {
				this.recordSample(0);
			}
			if (GameMidlet.player.state == 2) {
				--this.idleTicks;
				if (this.idleTicks < 0) {
					this.idleTicks = 0;
					this.session.applyPose(1);
				}
			}
		}
	}

	public final void finishCatch(int actorId) {
		TrailFollower session = findSession(actorId);
		if (actorId == GameMidlet.player.itemId) {
			this.leftItem = this.idleAction;
			this.middleItem = this.castAction;
			GameView.hideMessage();
		}
		if (session != null) {
			if (session.stage > 0) {
				StaticSprite catchSprite;
				if ((catchSprite = (StaticSprite) GameData.getSprite(
						(short) session.stage)) != null) {
					final SpriteSlice slice = GameData.slices[catchSprite.spriteIndex];
					final Bitmap icon = Bitmap.createBitmap(
							GameData.getAtlas((int) slice.atlasId).bitmap,
							slice.left * GameView.scale,
							slice.top * GameView.scale,
							slice.right * GameView.scale,
							slice.bottom * GameView.scale);
					GameView.addEffect(1, session.owner.x,
							session.owner.y + session.owner.height - 50, -1,
							icon, -1);
				}
			}
			Hud.sessions.removeElement(session);
		}
	}

	public final boolean castAt(int tileX, int tileY) {
		this.anchorY = GameView.screenHeight / 2;
		if (this.anchorY > GameView.screenHeight - scale * 70) {
			this.anchorY = GameView.screenHeight - scale * 70;
		}
		this.anchorX = 60;
		if (this.anchorX < (GameView.width - GameMap.mapWidth * 24) / 2
				+ scale * 50) {
			this.anchorX = (GameView.width - GameMap.mapWidth * 24) / 2
					+ scale * 50;
		}
		this.frameIndex = 0;
		int index = GameMap.tileIndex(tileX, tileY);
		if (GameMap.tileCodes[index + 1] == 100
				|| GameMap.tileCodes[index + 1] == 16) {
			GameMidlet.player.facing = Walker.FACING_LEFT;
			this.anchorX = GameView.width - this.anchorX;
		} else if (GameMap.tileCodes[index + 1] == 13) {
			GameMidlet.player.facing = Walker.FACING_LEFT;
			this.anchorX = GameView.width - this.anchorX;
		} else {
			GameMidlet.player.facing = Walker.FACING_RIGHT;
		}
		GameMidlet.player.moveTo(tileX, tileY);
		final Shop instance;
		(instance = Shop.getInstance()).writeHeader((byte) 86);
		instance.endPacket();
		GameView.showPleaseWait();
		this.middleItem = this.castAction;
		GameView.resetHeld();
		return true;
	}

	public final void onFishHooked(int actorId, int catchType) {
		TrailFollower session;
		if ((session = findSession(actorId)) != null) {
			if (session.owner.state != 2
					&& session.owner.state != 13) {
				Hud.sessions.removeElement(session);
			} else {
				if (catchType < 0) {
					GameView.addEffect(GameStrings.missedLabel,
							session.owner.x, session.owner.y - 60, -1, 1, -1);
				} else {
					SoundManager.playEffect(1);
				}
				session.stage = catchType;
				session.resting = true;
				session.applyPose(0);
				if (session.owner.itemId == GameMidlet.player.itemId) {
					this.middleItem = this.reelAction;
					GameView.hideMessage();
				}
			}
		}
	}

	public FishingManager() {
		super();
		this.frameIndex = 0;
		this.session = new TrailFollower();
		this.idleAction = new MenuItem(
				GameStrings.labelIdle, 0, this);
		this.reelAction = new MenuItem(
				GameStrings.labelReel, 1, this);
		this.castAction = new MenuItem(
				GameStrings.tossLabel, 2, this);
		this.leftItem = this.idleAction;
	}
}
