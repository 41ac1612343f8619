package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import game.GameData;
import game.GameMap;

import java.util.Vector;

/**
 * A player: the local one (GameMidlet.player), the others on the map (entities with flags 0,
 * found by itemId, which is the player id), friend-list rows and the seats of the board and card
 * games. The avatar is drawn from the sprites of the worn items. x, y is the position and lastX,
 * lastY the point the player walks to.
 */
public class Player extends Walker {

	// Indexes of the five stats in statPercents, in the order the profile record sends them.
	public static final int STAT_1 = 0;
	public static final int STAT_2 = 1;
	public static final int STAT_3 = 2;
	public static final int STAT_4 = 3;
	public static final int STAT_5 = 4;

	// Sheets loaded by the layouts: item icons ("5"), small badges ("2") and the marker drawn
	// over the selected player.
	public static FrameImage headFrame;
	public static FrameImage badgeFrame;
	public static FrameImage markerFrame;

	public String subtitle;
	public String adLink;
	public String[] messages;
	// Worn items (ItemRecord); rebuildAppearance resolves their sprites into parts.
	public Vector items = new Vector();
	private SpriteBase[] parts = new SpriteBase[0];

	// Pose: 0 stands, 1 walks, 2 is lifted (ready seat), 14 sits.
	public byte action;
	public int animFrame;
	public int animTimer;
	public int flashTimer;
	public int liftY;
	public byte defaultFacing;
	public boolean walking;
	public boolean inTransition;
	public boolean locked;
	public boolean hidden;
	public boolean placed;
	public boolean selected;
	public boolean pendingReturn;
	public int drawOffsetY;

	// Seat of the board and card games.
	public boolean ready;
	public boolean extraTurn;
	public int targetSlot;
	public int pendingHits;
	public int chargeLeft;
	public short hp;
	public short mp;
	public short maxHp;
	public short maxMp;
	public short hpDelta;
	public short mpDelta;
	public short offsetX;
	public short offsetY;
	public int attackType;

	// Record: balances are [0] gold, [1], [2] and [3] xu.
	public int[] balances = new int[4];
	public int score;
	public int points;
	public int experience;
	public int level;
	public int levelPercent;
	public byte[] statPercents = new byte[5];
	public int ntLevel = -1;
	public int ntPercent;
	public byte energy;
	public short farmExp;
	public byte farmLevel;
	public int healthPercent;
	public byte role;
	public byte groupId;
	public byte variant;
	public short rank;
	public short rankValue;
	public short extraValue;
	public int accountValue;
	public byte areaType = -1;
	public short avatarId;
	public short badgeId;
	public short iconId;
	public short spriteId;
	public int linkId = -1;
	public int spawnRoom;
	public int pendingTarget;
	public Object pet;
	public Object session;

	public void setName(String name) {
		this.label = name;
	}

	public String getName() {
		return label;
	}

	public void addItem(ItemRecord item) {
		items.addElement(item);
	}

	/**
	 * Looks up the sprite of every worn item again, for example after the items changed or a
	 * sprite arrived from the server.
	 */
	public void rebuildAppearance() {
		parts = new SpriteBase[items.size()];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = GameData.getSprite(((ItemRecord) items.elementAt(i)).itemId);
		}
		// The avatar is about 50 pixels tall; seat icons are drawn 50 above the feet.
		height = 50;
	}

	// Added to the map: it stands where it is until told to walk.
	public void onAdded() {
		lastX = x;
		lastY = y;
		rebuildAppearance();
	}

	// Empties the worn items; a costume id other than 0 is then the only item.
	public void setCostume(int costumeId) {
		items.removeAllElements();
		if (costumeId != 0) {
			items.addElement(new ItemRecord((short) costumeId));
		}
		rebuildAppearance();
	}

	public void setAction(byte action) {
		this.action = action;
		animFrame = 0;
	}

	public void resetState() {
		action = 0;
		animFrame = 0;
		liftY = 0;
	}

	public void setSession(Object session) {
		this.session = session;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

	public void setHealth(int health) {
		hp = (short) health;
	}

	public void setEnergy(int energy) {
		this.energy = (byte) energy;
	}

	public void setGold(int gold) {
		balances[0] = gold;
	}

	public void setXu(int xu) {
		balances[3] = xu;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setBalances(int first, int second, int third) {
		balances[0] = first;
		balances[1] = second;
		balances[2] = third;
	}

	// Each level takes 100 experience, so 1234 is level 12 at 34%.
	public void setExperience(int experience) {
		this.experience = experience;
		level = experience / 100;
		levelPercent = experience % 100;
	}

	// The player walks to the point in update().
	public void moveTo(int x, int y) {
		lastX = x;
		lastY = y;
	}

	// Stops the walk where the player stands.
	public void clearPath() {
		lastX = x;
		lastY = y;
	}

	// Offsets are relative to the player.
	public boolean isWallAt(int dx, int dy) {
		return GameMap.isBlocked(x + dx, y + dy);
	}

	public boolean isHoleAt(int dx, int dy) {
		return GameMap.tileAt(x + dx, y + dy) == -2;
	}

	// Advances the walk cycle while walking; any other pose shows its first frame.
	public void animate() {
		if (action == 1) {
			animFrame++;
		} else {
			animFrame = 0;
		}
	}

	/**
	 * Walks up to moveSpeed pixels per axis towards lastX, lastY and faces the way it goes; a
	 * walking pose becomes standing on arrival.
	 */
	@Override
	public void update() {
		super.update();
		int dx = lastX - x;
		int dy = lastY - y;
		if (dx != 0 || dy != 0) {
			if (dx != 0) {
				facing = dx < 0 ? FACING_LEFT : FACING_RIGHT;
			}
			x += Math.max(-moveSpeed, Math.min(moveSpeed, dx));
			y += Math.max(-moveSpeed, Math.min(moveSpeed, dy));
			if (x == lastX && y == lastY && action == 1) {
				action = 0;
			}
		}
		animate();
		spriteX = (short) (x * gameMode);
		spriteY = (short) (y * gameMode);
	}

	// On the map: the avatar at its drawing position, the marker when selected, the bubble.
	@Override
	public void paint(CanvasPainter g) {
		if (!hidden) {
			paint(g, spriteX, spriteY);
			if (selected && markerFrame != null) {
				markerFrame.drawAt(0, spriteX, spriteY - height * gameMode, 0, 33, g);
			}
			super.paint(g);
		}
	}

	// Draws the worn items' sprites with their feet at x, y, raised by liftY.
	public void paint(CanvasPainter g, int x, int y) {
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof ObjectSprite) {
				ObjectSprite part = (ObjectSprite) parts[i];
				part.drawFrame(g, animFrame / 3 % part.tileIds.length, x, y + liftY, facing);
			}
		}
	}

	// The avatar outside the map (menus, portraits); effType is not used by the avatar.
	@Override
	public void drawOverlay(CanvasPainter g, int screenX, int screenY, boolean effType) {
		paint(g, screenX, screenY);
	}

	// The name centred above an avatar standing at x, y.
	public void paintLabel(CanvasPainter g, int x, int y, boolean effType) {
		TextRenderer.boldFont.drawString(g, label, x, y - height * gameMode, 2);
	}
}
