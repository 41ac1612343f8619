package game;

import android.graphics.Bitmap;

import actor.AnimatedItem;
import app.game.GameEntity;
import app.game.ItemInfo2;
import app.game.MapItem;
import app.game.NpcLabel;
import app.game.Player;
import app.game.SceneTransition;
import app.game.Sprite;
import app.game.SpriteFrame;
import app.game.TimedEffect;
import app.game.Walker;
import app.game.WanderingMonster;
import app.game.WeatherEffect;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem2;
import app.model.Position;
import app.net.FriendService;
import app.net.NetClient;
import app.net.Shop;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class GameMap {

	public static int levelIndex = -1;
	public static byte[] backgroundTable = new byte[26];

	static {
		backgroundTable[0] = 1;
		backgroundTable[1] = 1;
		backgroundTable[2] = 1;
		backgroundTable[3] = 1;
		backgroundTable[4] = 1;
		backgroundTable[5] = 1;
		backgroundTable[6] = 1;
		backgroundTable[7] = 1;
		backgroundTable[8] = 1;
		backgroundTable[11] = 1;
		backgroundTable[12] = 3;
		backgroundTable[13] = 3;
		backgroundTable[14] = 3;
		backgroundTable[15] = 3;
		backgroundTable[16] = 3;
		backgroundTable[17] = 2;
		backgroundTable[18] = -1;
		backgroundTable[19] = -1;
		backgroundTable[20] = -1;
		backgroundTable[24] = 2;
		backgroundTable[25] = 2;
	}

	public static short mapWidth;
	public static int tileSize = 24;
	public static Bitmap mapImage;
	public static byte dayPhase = 0;
	public static short animType;
	public static byte pendingItem = -1;
	public static short[] tileCodes;
	public static byte[] tileTypes;
	public static Vector actors = new Vector();
	public static Vector entities = new Vector();
	public static Vector backSprites = new Vector();
	public static Vector spawnList, levelList, extraList;
	private static int randomSeed = 0;
	private static Vector ambientList = new Vector();
	public static boolean loaded;
	public static Vector activeSprites;

	public static MenuItem2 menu;

	public static Component focusTarget;
	public static Position cursor;
	private Position[] clouds;
	private static int[] paletteBase = new int[] { -923826, -1771017,
			-8593707, -4523018 };
	private static int[] palette = new int[] { -10633481, -16777195 };
	public Bitmap background;
	private Bitmap bgImageA, bgImageB, bgImageC;
	public static int frameCount;
	public static int lastBackground = -1, currentBackground = -1;
	private Bitmap[] coverImages = new Bitmap[2];
	private float cameraBaseX = 0, cameraBaseY = 0, rotation, velocityY;
	public static Vector enemies, actorList;
	public static int cursorIndex = -1;
	private boolean busy = false;

	private static SceneTransition actionHandler = new SceneTransition();
	private long dragFrame = 0, frameCounter;
	private static int leftLimit = 0;

	static int lastFlag = 0;
	private static float scale = 1.0f;
	public static Bitmap backdrop;
	public static FrameImage backgroundSprite;
	public static int activeSlot = -1, focusState = 0;
	private static FrameImage focusEffect;
	private static int proximityRange = 3;
	public static int hoverTile = -1, pressTile = -1;
	private static int frameTick = 0;
	private Component cursorSprite, cursorImage, bounds;
	public static int activeIndex = 0;
	public static Bitmap[] frames;
	private int dragStartX, dragStartY, midIndex, backIndex, frameCount2;
	private short[] dayOffsets, nightOffsets;
	private byte dirX = 0, dirY = 0;
	private short[] pathBuffer;
	private int anchorCol, anchorRow, dirtyWidth, dirtyHeight, dirtyLeft,
			dirtyTop;
	public static int focusedIndex = -1;
	private boolean[][] walkable;
	public static boolean paused = false;

	public static int scrollX = -1, scrollY = -1;

	public GameMap() {
		menu = new MenuItem2(GameStrings.menuLabel, new ReloadAction(this));
		randomSeed = GameUtil.randomBelow(3);
		tileSize = 24;

		ResourcePack.load(GameStrings.packPrefix
				+ GameStrings.densityNames[GameView.densityLevel]);
		ResourcePack.loadImage("den");

		mapImage = ResourcePack.loadImage("s0");

		focusEffect = new FrameImage(
				ResourcePack.loadImage("focus"), Config.zoom
						* 32, Config.zoom * 11);

		cursor = new Position();

		// Clears the pack once the constructor's assets are taken from it, so it can be collected.
		ResourcePack.instance = null;

		System.gc();
	}

	public static InputStream openResource(int id) {
		// Replaces the shared pack with pack "a" on every call. Returns null when it has no entry
		// for the id.
		ResourcePack.instance = new ResourcePack("a");
		byte[] model = ResourcePack.instance.getBytes(String.valueOf(id));
		if (model != null) {
			try {
				return new ByteArrayInputStream(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Vector sortByDepth(Vector transitions) {
		try {
			int n = transitions.size();
			for (int i = 0; i < n - 1; i++) {
				Component AI = (Component) transitions.elementAt(i);
				for (int j = i + 1; j < n; j++) {
					Component UP = (Component) transitions.elementAt(j);
					// Sorts in place by ascending y so entries lower on screen come later and draw
					// over those above. AI is updated after each swap so slot i always holds the
					// smallest y seen so far. Any exception is printed and the vector is returned
					// as it stands.
					if (AI.y > UP.y) {
						transitions.setElementAt(AI, j);
						transitions.setElementAt(UP, i);
						AI = UP;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transitions;
	}

	public static void resetFocus() {
		focusState = 0;
		GameMidlet.player.moving = false;

		GameMidlet.player.mode = 0;
		activeSlot = -1;
	}

	public static void setMode(byte weatherId) {
		// Every current actor is marked finished before the new effect is added. An id of -1 adds
		// none and is stored as no pending weather.
		for (int i = 0; i < GameView.actors.size(); i++) {
			((GameEntity) GameView.actors.elementAt(i)).finished = true;
		}
		if (weatherId != -1) {
			WeatherEffect effect = new WeatherEffect(weatherId, 0);
			GameView.actors.addElement(effect);

		}
		pendingItem = weatherId;
	}

	public static void changeMap(byte kind, byte id, int posX, int posY) {
		scrollX = posX;
		scrollY = posY;
		cursorIndex = -1;

		GameView.showHelp();

		// Switches to screen 9 only if it is not already showing.
		if (GameMidlet.currentScreen != 9) {
			FriendService.getInstance().switchScreen(9);
		}

		Shop.getInstance().enterMap(kind, id);
	}

	// Puts a gate label over a run of equal tile codes, either horizontal or vertical.
	private static void showMessageRow(int field, byte direction, int type) {
		int s;
		String str;

		if (direction == 0) {
			if (field + 1 < tileCodes.length
					&& tileCodes[field] == tileCodes[field + 1]) {
				for (int i = field; i < tileCodes.length; i++) {

					if (tileCodes[i] != tileCodes[i + 1]) {
						str = type != 1 ? GameStrings.gateLabel : "thoát";

						// Centres the label on the run. A run of 4 tiles at tileSize 24 adds 48 to
						// the run's left pixel.
						s = columnToPixel(field)
								+ ((i - field + 1) * tileSize / 2);

						addMessage(str, s, rowToPixel(field)
								+ (cursorIndex == -1 ? tileSize / 2
										: tileSize)
								+ (type == 2 ? tileSize / 2 : 0));

						break;
					}
				}
			} else {
				if (mapWidth + field < tileCodes.length
						&& tileCodes[field] == tileCodes[mapWidth + field]) {
					for (int i = field; i < tileCodes.length; i += mapWidth) {

						if (tileCodes[i] != tileCodes[i + mapWidth]) {
							str = type != 1 ? GameStrings.gateLabel : "thoát";

							s = columnToPixel(field);

							addMessage(str, 3 + s, ((i - field) / mapWidth + 1)
									* tileSize / 2 + rowToPixel(field));

							break;
						}
					}

				}
			}
		}

	}

	public static void setTile(int x, int y, byte tileType) {
		// Writes code 51, which isBlocked always treats as blocking.
		tileTypes[mapWidth * y + x] = 51;
	}

	private static void addSpriteAt(int itemIndex, int spriteIndex, int tile) {
		int startX, startY, count;
		// Nothing is added while cursorIndex is set. The item is centred on the run and sits 4
		// pixels above the tile's bottom edge.
		if (cursorIndex == -1) {
			count = countRun(spriteIndex, tileCodes);

			startX = columnToPixel(spriteIndex)
					+ count;

			startY = rowToPixel(spriteIndex) + tileSize
					- 4;

			AnimatedItem UI = new AnimatedItem(itemIndex, startX, startY, 0,
					0);

			UI.viewId = (short) tile;
			actors.addElement(UI);
		}
	}

	public static void addItemAt(int x, int y, int z, int viewID) {

		if (cursorIndex == -1) {
			MapItem sp;
			// A positive first argument makes an AnimatedItem. Zero or a negative value makes a
			// plain MapItem.
			if (x > 0)
				sp = new AnimatedItem(x, y,
						z, 0, 0);

			else

				sp = new MapItem(x, y, z, 0, 0);

			sp.viewId = (short) viewID;
			actors.addElement(sp);
		}
	}

	private static void fixTile(int tile, short[] tiles) {
		// A cell in column 0 has no left neighbour in its row, so it copies from the right
		// instead.
		if (tile % mapWidth == 0)
			tiles[tile] = tiles[tile + 1];
		else {
			tiles[tile] = tiles[tile - 1];
		}
	}

	private static void paintWalls(Sprite sprite, SpriteFrame frame) {
		int i, field;
		Position area;
		// The frame's offsetY picks the code written under each part: 1 gives 79, 2 gives 67,
		// anything else 88. Only 79 and 67 are among the mode -5 codes in isBlocked.
		if (frame.offsetY == 1)
			field = 79;
		else if (frame.offsetY == 2)
			field = 67;
		else
			field = 88;

		for (i = 0; i < frame.parts.size(); i++) {
			area = (Position) frame.parts.elementAt(i);
			// Parts are cell offsets from the sprite's tile. A sprite at (4, 2) with part (1, 0)
			// on a 10-wide map writes index 25.
			tileTypes[area.posX + sprite.x + mapWidth
					* (sprite.y + area.posY)] = (byte) field;
		}
	}

	public static void addLabel(Player enemy) {
		// Only entries with a linkId other than -1 get a label.
		if (enemy.linkId != -1) {
			WanderingMonster labeled = new WanderingMonster(enemy);
			entities.addElement(labeled);

		}
	}

	public static void notifyListeners(CanvasPainter g) {
		if (activeSprites != null) {
			for (int i = 0; i < activeSprites.size(); i++) {
				((TimedEffect) activeSprites.elementAt(i)).paint(g);
			}
		}
	}

	public static void removeSprite(Component o) {
		if (focusTarget == o)
			focusTarget = null;
		entities.removeElement(o);

	}

	private static void addMessage(String s, int x, int y) {
		if (NetClient.getInstance().connected) {
			actors.addElement(new NpcLabel(s, x, y));
		}
	}

	public static boolean isBlocked(int pos_x, int pos_y) {
		int typeBlock = tileAt(pos_x, pos_y);

		// Codes 80 and 51 always block. Codes 79, 92, 81 and 67 block only while the player's mode
		// is -5. The -2 that tileAt returns off the map is not in either list, so it never blocks.
		if (typeBlock == 80
				|| typeBlock == 51
				|| (GameMidlet.player.mode == -5
						&& (typeBlock == 79 || typeBlock == 92
								|| typeBlock == 81 || typeBlock == 67))) {
			return true;
		}
		return false;
	}

	public static int tileAt(int pos_x, int pos_y) {
		// Returns -2 when x lies outside 0..mapWidth*tileSize (the right edge is included) or the
		// cell index falls outside tileTypes. With tileSize 24 and mapWidth 10, pixel (50, 30) is
		// row 1, column 2, index 12.
		return pos_x >= 0 && pos_x <= mapWidth * tileSize
				&& (pos_y / tileSize) * mapWidth + pos_x / tileSize >= 0
				&& (pos_y / tileSize) * mapWidth + pos_x / tileSize < tileTypes.length ? tileTypes[(pos_y / tileSize)
				* mapWidth + pos_x / tileSize]
				: -2;
	}

	private static int countRun(int field, short[] tiles) {
		for (int i = field; i < tiles.length; i++) {
			if (tiles[i] != tiles[i + 1]) {
				// Half the pixel width of the run of equal codes starting at field, used to centre
				// on it. Three equal tiles at tileSize 24 give 36.
				return (i - field + 1) * tileSize / 2;
			}

		}
		return 0;
	}

	public static SpriteFrame findLevel(int level) {
		int i, size;
		SpriteFrame lt;

		size = levelList.size();
		for (i = 0; i < size; i++) {
			lt = (SpriteFrame) levelList.elementAt(i);
			if (lt.offsetX == level)
				return lt;
		}
		return null;
	}

	public static void updateFocus() {
		if (focusTarget != null) {
			loaded = false;

			int i, size, j;
			Component e;
			size = entities.size();
			for (i = 0; i < size; i++) {
				e = (Component) entities.elementAt(i);
				// Entries with flags 4 are the WanderingMonster labels (see findLinkByGate) and
				// are never the current focus. If the focus is no longer in the list, the search
				// starts as if it were at index 0.
				if (e.flags != 4 && e == focusTarget)
					break;
			}
			if (i >= size)
				i = 0;
			focusTarget = null;

			// look for the next candidate after the current one, then wrap around
			for (j = i + 1; j < size && !tryFocusSprite(j); j++) {
			}
			if (focusTarget == null) {
				// The wrap-around runs up to i inclusive, so the current target can be picked
				// again when it is the only candidate.
				for (j = 0; j <= i && !tryFocusSprite(j); j++) {
				}
			}
		}
	}

	private static void setTileRaw(int index, byte byteVal, int indexItem) {
		tileTypes[index] = byteVal;
		tileCodes[index] = (short) indexItem;
	}

	public static void addSprite(Player sp) {

		entities.addElement(sp);
		sp.onAdded();
	}

	public static void drawFocus(CanvasPainter g) {
		if (focusEffect != null && activeSlot != -1 && focusState > 0) {

			focusEffect.drawAt(
					cursor.posZ / 2, cursor.posX, cursor.posY, activeSlot,
					3,
					g);

		}
	}

	public static int tileIndex(int pos_x, int pos_y) {
		// Same cell index as tileAt, but returns -1 instead of -2 when x is out of range or the
		// index is past the end.
		return pos_x >= 0
				&& pos_x <= (mapWidth * tileSize)
				&& ((pos_y / tileSize) * mapWidth + pos_x / tileSize) < tileTypes.length ? (pos_y / tileSize)
				* mapWidth + pos_x / tileSize
				: -1;
	}

	public static Player findGate(int item) {
		int i;
		Component UI;

		for (i = 0; i < entities.size(); i++) {
			UI = (Component) entities.elementAt(i);
			// Only entries with flags 0 are cast to Walker here.
			if (UI.flags == 0) {
				if (((Walker) UI).itemId == item) {
					return (Player) UI;
				}
			}
		}

		return null;
	}

	public static void rebuildSprites() {
		int i;

		Sprite os, ns;
		SpriteFrame temp;
		if (spawnList == null || levelList == null)
			return;

		for (i = 0; i < spawnList.size(); i++) {
			os = (Sprite) spawnList.elementAt(i);
			temp = findLevel(os.frameId);
			paintWalls(os, temp);

			ns = new Sprite(os.imageId, os.x * tileSize, os.y * tileSize,
					os.spriteIndex, os.frameId);
			ns.useDataTable = os.useDataTable;

			actors.addElement(ns);

		}

		sortByDepth(actors);
	}

	public static void removeGate(Player gate) {

		entities.removeElement(gate);
		// Also removes the label that findLinkByGate pairs with this gate's itemId.
		WanderingMonster link = findLinkByGate(gate.itemId);
		if (link != null) {
			entities.removeElement(link);

		}
	}

	public static WanderingMonster findLinkByGate(int gate) {
		int i;
		Component UI;

		for (i = 0; i < entities.size(); i++) {
			UI = (Component) entities.elementAt(i);
			if (UI.flags == 4) {
				if (((WanderingMonster) UI).target2.itemId == gate) {
					return (WanderingMonster) UI;
				}
			}
		}

		return null;
	}

	private void checkNpcTrigger(int i, int j) {
		int temp;
		Vector rg;

		if (WorldLinks.entries == null)
			return;

		for (temp = 0; temp < WorldLinks.entries.size(); temp++) {
			ItemInfo2 info = (ItemInfo2) WorldLinks.entries.elementAt(temp);
			rg = info.cells;
			int k;
			Position pos;
			for (k = 0; k < rg.size(); k++) {
				pos = (Position) rg.elementAt(k);
				// a cell on this tile that belongs to the next level opens the link dialog
				if (pos.posX == i && pos.posY == j) {
					// Only a cell whose posZ equals the next level index opens the dialog. The
					// first match shows it and ends the scan.
					if (levelIndex + 1 == pos.posZ) {
						GameView.dialogManager.showConfirm(
								info.title,
								new MenuItem2(
										GameStrings.confirmLabel,
										new OpenLinkAction(this,
												info)),
								new MenuItem2(GameStrings.cancelLabel,
										new EmptyAction(this)));
						return;
					}
				}
			}
		}
	}

	private void loadBackground(int level) {
		// Level 107 bypasses the table and always uses set 0. Any other level outside the table,
		// or mapped to -1, clears all background images.
		if (level != 107
				&& (level < 0 || level >= backgroundTable.length || backgroundTable[level] == -1)) {

			currentBackground = -1;
			backdrop = background = null;
			coverImages = null;

		} else {

			// A missing backdrop forces a reload by making the set compare unequal.
			if (backdrop == null) {

				currentBackground = -1;

			}

			// Images are reloaded only when the set or the day phase differs from what is loaded.
			// Level 107 always reloads.
			if (!(level == 107
					|| currentBackground != backgroundTable[level] || lastBackground != dayPhase)) {
				return;
			}

			byte index = (byte) (level == 107 ? 0
					: backgroundTable[level]);

			currentBackground = index;

			// Set 1 in phase 0 loads "bgHD/may10.png" and "bgHD/10.png".
			background = GameUtil
					.loadImage(GameStrings.assetPath() + "/bgHD/may"
							+ index + dayPhase + ".png");
			backdrop = GameUtil
					.loadImage(GameStrings.assetPath() + "/bgHD/" + index
							+ dayPhase + ".png");
			coverImages = new Bitmap[2];
			for (int i = 0; i < coverImages.length; i++) {
				coverImages[i] = GameUtil.loadImage(GameStrings.assetPath() + "/iconMenu/cl"
						+ i + dayPhase + ".png");

			}

			// Per-set offsets scaled by Config.zoom. Set 0 on level 107 ends with leftLimit 20z -
			// 20z = 0 and lastFlag 2z + 22z = 24z.
			leftLimit = lastFlag = 0;

			if (currentBackground == 1) {
				leftLimit += 25 * Config.zoom;

				lastFlag += 20 * Config.zoom;

			} else if (currentBackground == 0) {

				leftLimit += 20 * (Config.zoom);
				lastFlag += (2 * Config.zoom);

				if (level == 107) {
					leftLimit += 0 - 20 * Config.zoom;
					lastFlag += (22 * Config.zoom);
				}

			} else if (currentBackground == 2) {
				leftLimit += 10 * Config.zoom;
				lastFlag += 15 * Config.zoom;

			} else if (currentBackground == 3) {
				leftLimit += 33 * Config.zoom;
				if (dayPhase == 1) {
					lastFlag += 12 * Config.zoom;
					leftLimit += 0 - 12 * Config.zoom;
				}

			}
		}
	}

	private static boolean tryFocusSprite(int tile) {
		boolean check;
		Component UI = (Component) entities.elementAt(tile);

		// Integer division makes the range test |dx| / 24 < 3 at tileSize 24, so anything up to 71
		// pixels away on each axis counts.
		if (UI.flags != 4 && UI != GameMidlet.player && UI.flags != 6
				&& Math.abs(UI.x - GameMidlet.player.x) / tileSize < proximityRange
				&& Math.abs(UI.y - GameMidlet.player.y) / tileSize < proximityRange) {
			// A hidden Player is not focused, yet the method still returns true, so the search
			// stops at it.
			if (UI.flags != 0 || !((Player) UI).hidden) {
				focusTarget = UI;
			}

			if (UI.flags == 0 && !((Player) UI).hidden) {
				Hud.selectedPlayer = (Player) entities.elementAt(tile);
			}
			check = true;
		} else {
			check = false;
		}

		return check;
	}

	private static boolean isSolidTile(int field) {
		return field >= -125 && field < 0 || field == -1
				|| field == 108 || field == 109 || field == 57 || field == 62
				|| field == 0 || field == 1 || field == 2 || field == 3
				|| field == 4 || field == 5 || field == 6 || field == 7
				|| field == 8 || field == 12 || field == 11 || field == 14
				|| field == 15 || field == 16 || field == 13 || field == 25
				|| field == 24

				|| field == 52 || field == 53 || field == 9 || field == 58
				|| field == 63 || field == 59 || field == 64 || field == 56
				|| field == 72 || field == 73 || field == 75 || field == 74
				|| field == 76 || field == 77 || field == 21 || field == 68
				|| field == 69 || field == 70 || field == 110

				|| field == 17 || field == 18 || field == 51 || field == 71
				|| field == 95 || field == 96 || field == 19 || field == 10
				|| field == 111 || field == 112;
	}

	private static void spawnAmbient() {
		int i, count;
		ambientList.removeAllElements();
		// No ambient entries in phase 0, when randomSeed is 0, or while a weather effect set
		// through setMode is pending.
		if (dayPhase == 0 || randomSeed == 0 || pendingItem != -1)
			return;

		// Levels 9 and 12 start their entries 60 pixels higher (offset 98 instead of 38).
		if (levelIndex == 9 || levelIndex == 12) {
			count = GameUtil.randomBelow(GameView.screenWidth / 10);
			for (i = 0; i < count; i++) {
				ambientList.addElement(new Position(
						GameUtil.randomBelow((int) mapWidth * tileSize),
						-(GameUtil.randomBelow(GameView.centerY) + 98),
						GameUtil.randomBelow(4)));
			}
		} else {
			count = GameUtil.randomBelow(GameView.screenWidth / 10);
			for (i = 0; i < count; i++) {
				ambientList.addElement(new Position(
						GameUtil.randomBelow((int) mapWidth * tileSize),
						-(GameUtil.randomBelow(GameView.centerY) + 38),
						GameUtil.randomBelow(4)));
			}
		}
	}

	private static boolean isFloorTile(int field) {
		return field >= -125 && field < 0 || field == 55
				|| field == 93
				|| field == 78
				|| field == 89
				|| field == 27
				|| field == 28
				|| field == 29 || field == 84 || field == 85 || field == 86
				|| field == 83 || field == 87 || field == 54 || field == 67
				|| field == 81 || field == 71 || field == 79 || field == 92
				|| field == 52 || field == 94 || field == 95 || field == 96
				|| field == 97 || field == 98

				|| field == 100 || field == 103 || field == 101
				|| field == 104 || field == 23 || field == 107;
	}

	private void spawnClouds() {
		int i;
		int n, h, d = 0;
		byte id;
		clouds = null;
		// Relies on loadBackground having set backdrop and coverImages. No clouds in phase 1 or
		// when no background is loaded.
		if (dayPhase == 1 || background == null)
			return;

		if (currentBackground == 0)
			d = -10 * Config.zoom;
		else if (currentBackground == 2)

			d = 5 * Config.zoom;
		else if (currentBackground == 3)
			d = 25 * Config.zoom;

		clouds = new Position[6];

		for (i = 0; i < clouds.length; i++) {
			id = (byte) GameUtil.randomBelow(2);

			n = GameUtil.randomBelow((int) mapWidth * tileSize
					+ backdrop.getWidth());

			h = -(backdrop.getHeight() / 2 + coverImages[id].getHeight() + d + GameUtil
					.randomBelow((int) (backdrop.getHeight() / 2)));
			// The x coordinate is stored multiplied by 100.
			clouds[i] = new Position(n * 100, h);
			clouds[i].posZ = id;

			// Cloud image 1 gets flags starting at 10, the other image flags starting at 30.
			if (clouds[i].posZ == 1)
				clouds[i].flags = (short) (10 + GameUtil.randomBelow(30));
			else
				clouds[i].flags = (short) (30 + GameUtil.randomBelow(30));
		}

		GameUtil.computeChecksum();
	}

}
