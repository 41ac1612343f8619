/*
 * Holds the state of the current map and turns a level into playable data that the screens share.
 * enterLevel picks the day phase, background set, tile sheet and row count for a map id, then
 * loadMap reads one byte per cell into tileCodes and translates each code into a tileTypes entry,
 * placing items, sprites, labels, farm points and the player as it goes. buildMap is the second
 * path, for a decoded level image: it folds raw sheet indices into the same codes, runs loadMap on
 * the existing arrays and then restores drawable indices. Each frame, update steps the tap-driven
 * walk, entities, clouds and timed effects, updateInHook turns drags into camera moves and taps
 * into a cursor target that moveHeroAlongPath searches for, and handleAction reacts to the tile
 * type under a tap. Nearly every field is static, and tileSize, mapWidth and animType must match
 * tileCodes and tileTypes before any pixel-to-cell lookup.
 */
package game;

import android.graphics.Bitmap;

import app.game.AnimationData;
import app.game.Camera;
import app.game.DialogScreen;
import app.game.Chaser;
import app.game.ExitMarker;
import app.game.GameEntity;
import app.game.HomeEffect;
import app.game.MapLink;
import app.game.ItemRecord;
import app.game.MapItem;
import app.game.MapScreen;
import app.game.NpcLabel;
import app.game.ObjectSprite;
import app.game.PacketWriter;
import app.game.Player;
import app.game.SceneTransition;
import app.game.Sidebar;
import app.game.SkillManager;
import app.game.Sprite;
import app.game.SpriteBase;
import app.game.SpriteFrame;
import app.game.TimedEffect;
import app.game.Walker;
import app.game.WanderingMonster;
import app.game.WeatherEffect;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.SoundManager;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import app.net.NetSender;
import app.net.FriendService;
import app.net.NetClient;
import app.net.Shop;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

/**
 * The game map: tile codes read from a level stream, the tile type of each cell,
 * and the sprites, items and markers a level places on it.
 *
 * Per-map state shared by the screens. Nearly all of it is static, so every instance reads and
 * writes the same lists, cursor and focus.
 */
public final class GameMap {

	/**
	 * Zero-based index of the level shown (map id minus one once enterLevel finishes), or -1
	 * before any level. Because enterLevel sets it only after loadMap returns, during loading it
	 * still holds the previous level, and loadMap uses that value as the tile type of the cell the
	 * player enters on.
	 */
	public static int levelIndex = -1;
	/**
	 * Background set for each level index, read by loadBackground and enterLevel. Indices left
	 * unset (9, 10, 21, 22 and 23) hold 0 and so use set 0, -1 means no sky, backdrop or clouds,
	 * and any index at or past 26 is treated like -1 except level 107, which loadBackground forces
	 * to set 0.
	 */
	public static byte[] backgroundTable = new byte[26];

	static {
		// Levels 0 to 8 and 11 use set 1, levels 12 to 16 set 3, levels 17, 24 and 25 set 2, and
		// levels 18 to 20 get no background.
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

	/**
	 * Columns of the current grid, derived in loadMap from the stream length; every cell index in
	 * this class is row * mapWidth + column.
	 */
	public static short mapWidth;
	/**
	 * Cell edge in map pixels before the screen scale. enterLevel resets it to 24 and sets 12 for
	 * level 107, so every pixel and cell conversion changes with it.
	 */
	public static int tileSize = 24;
	public static Bitmap mapImage;
	/**
	 * 0 for day and 1 for night, set by enterLevel from the clock; it picks asset file names, the
	 * sky palette entry, and whether clouds (day) or stars (night) are made.
	 */
	public static byte dayPhase = 0;
	/**
	 * Row count of the grid, chosen per level in enterLevel. loadMap divides the stream length by
	 * it, so it must be non-zero before a stream is loaded.
	 */
	public static short animType;
	/**
	 * Weather id stored by setMode, or -1 for none. enterLevel re-adds a WeatherEffect for it on
	 * levels with a background, and spawnAmbient adds no stars while it is set.
	 */
	public static byte pendingItem = -1;
	// Tile codes as read from the level stream
	public static short[] tileCodes;
	// Tile type of each cell
	public static byte[] tileTypes;
	/**
	 * Fixtures, items and labels placed by the loaders; kept sorted by y so render can merge them
	 * with entities and backSprites.
	 */
	public static Vector actors = new Vector();
	/**
	 * Moving or selectable things, the player included. The lookups below treat flags 0 as a
	 * Player, flags 4 as a WanderingMonster link, and flags 6 as never focusable.
	 */
	public static Vector entities = new Vector();
	public static Vector backSprites = new Vector();
	/**
	 * spawnList and levelList are the sprite placements and their frames that rebuildSprites
	 * replays; if either is null nothing is rebuilt.
	 */
	public static Vector spawnList, levelList, extraList;
	/**
	 * Drawn once per instance from GameUtil.randomBelow(3); a value of 0 turns the stars off in
	 * spawnAmbient.
	 */
	private static int randomSeed = 0;
	/**
	 * Star points of the night sky: each holds an x across the map, a negative y above it, and a
	 * colour index into paletteBase in posZ.
	 */
	private static Vector ambientList = new Vector();
	/**
	 * Cleared by updateFocus and handleAction; while it is true, the periodic focus search in
	 * update is skipped.
	 */
	public static boolean loaded;
	/**
	 * Timed effects of kind 3, created lazily in update and painted by notifyListeners.
	 */
	public static Vector activeSprites;

	public static MenuItem menu;

	/**
	 * Entity chosen for interaction. Only tryFocusSprite sets it, and it is dropped when the
	 * player moves proximityRange cells away or the entity is removed.
	 */
	public static Component focusSprite;
	/**
	 * Tap target in scaled screen pixels (divide by MenuScreen.scale for map pixels). Its posZ
	 * also serves as the 0 to 9 frame counter of the focus animation.
	 */
	public static Position cursor;
	/**
	 * Six drifting clouds. posX is stored times 100 for sub-pixel movement, posZ picks one of the
	 * two cloud images, and flags is the speed in hundredths of a pixel per frame.
	 */
	private Position[] clouds;
	/**
	 * Star colours, indexed by the 0 to 3 value in each ambient point's posZ.
	 */
	private static int[] paletteBase = new int[] { -923826, -1771017,
			-8593707, -4523018 };
	/**
	 * Sky fill colour for each dayPhase, used by render2 on tile maps.
	 */
	private static int[] palette = new int[] { -10633481, -16777195 };
	/** 地图背景图片。 */
	public Bitmap background;
	/**
	 * Up to three strip images loaded with an image map and drawn side by side along the top of
	 * the panorama.
	 */
	private Bitmap bgImageA, bgImageB, bgImageC;
	/**
	 * render2 uses this as the sky fill colour while a level image (cursorIndex not -1) is shown.
	 */
	public static int frameCount;
	/**
	 * lastBackground is the dayPhase the tile sheet was last built for and currentBackground the
	 * background set now loaded; -1 in either forces a reload.
	 */
	public static int lastBackground = -1, currentBackground = -1;
	/**
	 * The two cloud images for the current set and phase, indexed by each cloud's posZ.
	 */
	private Bitmap[] coverImages = new Bitmap[2];
	private float cameraBaseX = 0, cameraBaseY = 0, rotation, velocityY;
	/**
	 * enemies holds kind-2 timed effects painted by render2 behind sprites; actorList holds
	 * AnimationData emitters that update turns into timed effects.
	 */
	public static Vector enemies, actorList;
	/**
	 * Level id of a decoded level image, or -1 for a normal tile map. While it is not -1,
	 * addSpriteAt and addItemAt place nothing and gate labels sit lower.
	 */
	public static int cursorIndex = -1;
	private boolean busy = false;

	/**
	 * Scene transition shared by every instance, started by portal and exit handling and drawn
	 * over the map while SceneTransition.active is set.
	 */
	private static SceneTransition actionHandler = new SceneTransition();
	private long dragFrame = 0, frameCounter;
	/**
	 * Vertical lift of the far sky image above y 0, set per background set in loadBackground.
	 */
	private static int leftLimit = 0;

	/**
	 * Vertical offset of the backdrop's bottom below y 0, set together with leftLimit.
	 */
	static int lastFlag = 0;
	private static float scale = 1.0f;
	public static Bitmap backdrop;
	public static FrameImage backgroundSprite;
	/**
	 * focusState counts the path steps still to walk (0 when idle); activeSlot is the row of the
	 * focus animation, -1 when none is shown.
	 */
	public static int activeSlot = -1, focusState = 0;
	private static FrameImage focusEffect;
	/**
	 * Distance in whole cells, on each axis, within which an entity can take focus.
	 */
	private static int proximityRange = 3;
	/**
	 * Player position saved before handing a map change to the server.
	 */
	public static int hoverTile = -1, pressTile = -1;
	/**
	 * Counter from 0 to 5 that bobs the shadow over the focused sprite.
	 */
	private static int frameTick = 0;
	private Component cursorSprite, cursorImage, bounds;
	public static int activeIndex = 0;
	/**
	 * Panorama images of an image map, or null. When set, renderMap draws them instead of tile
	 * cells.
	 */
	public static Bitmap[] frames;
	/**
	 * render uses dragStartX as its read position in actors while merging the three lists.
	 */
	private int dragStartX, dragStartY, midIndex, backIndex, frameCount2;
	/**
	 * dayOffsets is the breadth-first queue of packed cells; nightOffsets holds, per queue slot,
	 * the packed cell it was reached from.
	 */
	private short[] dayOffsets, nightOffsets;
	/**
	 * Signs of the last tap relative to the player: dirX is -1 when the target is above, dirY is 1
	 * when it is to the left.
	 */
	private byte dirX = 0, dirY = 0;
	/**
	 * Packed cells of the found path, goal at index 0 and start cell last; update reads it from
	 * the high end down to 0.
	 */
	private short[] pathBuffer;
	/**
	 * Pixel bounds that update compares each step's offset against when centring the player in a
	 * path cell.
	 */
	private int anchorCol, anchorRow, dirtyWidth, dirtyHeight, dirtyLeft,
			dirtyTop;
	/**
	 * Negative tile type of the last tapped object cell, kept after the select request is sent.
	 */
	public static int focusedIndex = -1;
	/**
	 * Per-search grid indexed [column][row]. In moveHeroAlongPath false marks a cell the search
	 * may still enter and true one it cannot enter or has already queued.
	 */
	private boolean[][] walkable;
	/**
	 * Set by buildMap when the level image holds slot 14; loadMap then gives codes 68 and 69 type
	 * 72.
	 */
	public static boolean paused = false;

	/**
	 * Target position passed to the last changeMap call.
	 */
	public static int scrollX = -1, scrollY = -1;

	public static Vector items;
	/**
	 * When non-null, a code-139 cell on a first load starts the entry transition there.
	 */
	public static Bitmap portalImage;
	/**
	 * While levelIndex and gateFlag are both not -1, loadMap places the player at gateIndex
	 * instead of the previous level; nextGateIndex, when set, becomes gateIndex after each load.
	 */
	public static int gateFlag = -1;
	public static int gateIndex = -1;
	public static int nextGateIndex = -1;
	/**
	 * Facing chosen for the last tap, or -1 when no path was found.
	 */
	public static int playerDirection;
	public static int mapId;
	// Command byte that App sets to -108 while the tile map screen is up; nothing reads it.
	public static byte nextCommand;
	// While set, App rebuilds the ring menu's list of usable items when they change. Nothing in
	// the tree sets it yet.
	public static Vector activeList;
	private Component actorSprite;
	/**
	 * scene, actorSprite and cursorSprite hold the current heads of backSprites, actors and
	 * entities during render's merge.
	 */
	private Component scene;
	private int entityIndex;
	private int animIndex;
	/**
	 * Last pointer x (pointedTileIndex1) and y (pointedTileIndex) in screen pixels while dragging,
	 * so each tick moves the camera by the change since the previous tick.
	 */
	private int pointedTileIndex1;
	private int pointedTileIndex;
	/**
	 * Pointer y (initialTouchX) and x (initialTouchY) sampled every second tick while pressed; the
	 * release measures the fling against them.
	 */
	private float initialTouchX;
	private float initialTouchY;
	/**
	 * Tick counter advanced once per updateInHook pass; fling speeds divide by the ticks since the
	 * last sample.
	 */
	private long acc;
	/**
	 * Player position and in-cell offsets captured when a tap starts a walk.
	 */
	private int jumpTimer;
	private int clickTimer;
	private int playerDx;
	private int playerDy;
	private int posdx;
	private int posdy;
	/**
	 * Camera y (initialTouchCameraX) and x (initialTouchCameraY) at the start of a drag, updated
	 * as the camera is clamped so the next delta adds to the clamped value.
	 */
	private float initialTouchCameraX = 0.0F;
	private float initialTouchCameraY = 0.0F;
	/**
	 * True from a press inside the view until the pointer is released or no longer down.
	 */
	private boolean sliding = false;
	private long initialTouchAccTime = 0L;

	/**
	 * Builds the shared menu, draws randomSeed, loads the main resource pack for the density
	 * selected by GameView.scale along with the tile and focus images, then drops the pack
	 * instance. Because these fields are static, every new instance resets them for all users.
	 */
	public GameMap() {
		menu = new MenuItem(GameStrings.menuTitle, new ReloadAction(this));
		randomSeed = GameUtil.randomBelow(3);
		tileSize = 24;

		ResourcePack.load(GameStrings.mainLabel
				+ GameStrings.densitySuffixes[GameView.scale]);
		ResourcePack.loadImage("den");

		mapImage = ResourcePack.loadImage("s0");

		// Focus animation cells are 32 by 11 map pixels multiplied by MenuScreen.scale.
		focusEffect = new FrameImage(
				ResourcePack.loadImage("focus"), MenuScreen.scale
						* 32, MenuScreen.scale * 11);

		cursor = new Position();

		// Clearing the shared pack lets its data be collected; openResource sets up a fresh pack
		// for level streams.
		ResourcePack.instance = null;

		System.gc();
	}

	/**
	 * Opens the level stream for a map id from resource pack "a", whose entry is named by the
	 * decimal id, so id 21 reads entry "21". It returns null when the entry is absent, and
	 * enterLevel then loads with no stream.
	 */
	public static InputStream openResource(int id) {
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

	/**
	 * Sorts the vector in place by ascending y and returns the same vector. For each slot i, any
	 * later element with a smaller y is swapped into i, so after pass i the slot holds the minimum
	 * of the rest; n elements cost about n*n/2 reads, and this runs every update for entities. An
	 * exception is printed and the partly sorted vector is returned.
	 */
	public static Vector sortByDepth(Vector transitions) {
		try {
			int n = transitions.size();
			for (int i = 0; i < n - 1; i++) {
				Component AI = (Component) transitions.elementAt(i);
				for (int j = i + 1; j < n; j++) {
					Component UP = (Component) transitions.elementAt(j);
					if (AI.y > UP.y) {
						transitions.setElementAt(AI, j);
						transitions.setElementAt(UP, i);
						// AI must follow the element now in slot i so the remaining comparisons
						// use the new minimum.
						AI = UP;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transitions;
	}

	/**
	 * Stops a tap-driven walk: no path steps left, the player leaves the -5 walking state that
	 * update drives, and the focus marker hides.
	 */
	public static void resetFocus() {
		focusState = 0;
		GameMidlet.player.walking = false;

		GameMidlet.player.state = 0;
		activeSlot = -1;
	}

	/**
	 * Activates every layer, adds a WeatherEffect for a real weather id (-1 means none), and
	 * stores the id so enterLevel can add it again on the next level that has a background.
	 */
	public static void setMode(byte weatherId) {
		for (int i = 0; i < GameView.layers.size(); i++) {
			((GameEntity) GameView.layers.elementAt(i)).active = true;
		}
		if (weatherId != -1) {
			WeatherEffect effect = new WeatherEffect(weatherId, 0);
			GameView.layers.addElement(effect);

		}
		pendingItem = weatherId;
	}

	/**
	 * Requests a move to another map: stores the target position, leaves level-image mode, shows
	 * the wait message, sends command 9 unless GameMidlet.state is already 9, then asks the shop
	 * service to enter map (kind, id).
	 */
	public static void changeMap(byte kind, byte id, int posX, int posY) {
		scrollX = posX;
		scrollY = posY;
		cursorIndex = -1;

		GameView.showPleaseWait();

		if (GameMidlet.state != 9) {
			FriendService.getInstance().sendCommand(9);
		}

		Shop.getInstance().enterMap(kind, id);
	}

	// Puts a gate label over a run of equal tile codes, either horizontal or vertical.
	private static void showMessageRow(int field, byte direction, int type) {
		int s;
		String str;

		// Only direction 0 places anything; callers pass a per-code counter there, so only the
		// first cell of each run gets a label. A horizontal run is tried first, and the vertical
		// branch runs only when the cell to the right has a different code.
		if (direction == 0) {
			if (field + 1 < tileCodes.length
					&& tileCodes[field] == tileCodes[field + 1]) {
				// Scans right until the code changes and centres the label on the run, e.g. a
				// 3-cell run starting in column 4 with tileSize 24 gives x 96 + 36 = 132.
				for (int i = field; i < tileCodes.length; i++) {

					if (tileCodes[i] != tileCodes[i + 1]) {
						str = type != 1 ? GameStrings.joinLabel : "thoát";

						s = columnToPixel(field)
								+ ((i - field + 1) * tileSize / 2);

						// The label sits half a cell below the row top on tile maps and a full
						// cell below on level images, plus another half cell for type 2, e.g. type
						// 2 on a tile map with tileSize 24 puts it 24 px below the row top.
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
					// Vertical runs step by mapWidth; the label goes 3 px right of the column's
					// left edge and halfway down the run, e.g. a 2-row run puts it at the row top
					// plus 24.
					for (int i = field; i < tileCodes.length; i += mapWidth) {

						if (tileCodes[i] != tileCodes[i + mapWidth]) {
							str = type != 1 ? GameStrings.joinLabel : "thoát";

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
		// Writes code 51, which the path search and isBlocked walk.
		tileTypes[mapWidth * y + x] = 51;
	}

	/**
	 * Adds a HomeEffect for the run starting at spriteIndex, only on tile maps. x is the run's
	 * left edge plus half its width from countRun, y sits four pixels above the cell's bottom, and
	 * tile becomes the effect's frame, which updateInHook checks to decide whether a tap on it
	 * snaps the cursor.
	 */
	private static void addSpriteAt(int itemIndex, int spriteIndex, int tile) {
		int startX, startY, count;
		if (cursorIndex == -1) {
			count = countRun(spriteIndex, tileCodes);

			startX = columnToPixel(spriteIndex)
					+ count;

			startY = rowToPixel(spriteIndex) + tileSize
					- 4;

			HomeEffect UI = new HomeEffect(itemIndex, startX, startY, 0,
					0);

			UI.frame = (short) tile;
			actors.addElement(UI);
		}
	}

	/**
	 * Places item x at map pixel (y, z), only on tile maps. viewID becomes the frame, and -1 makes
	 * the item ignored by the tap hit test in updateInHook.
	 */
	public static void addItemAt(int x, int y, int z, int viewID) {

		if (cursorIndex == -1) {
			MapItem sp;
			// A positive first argument makes a HomeEffect. Zero or a negative value makes a
			// plain MapItem.
			if (x > 0)
				sp = new HomeEffect(x, y,
						z, 0, 0);

			else

				sp = new MapItem(x, y, z, 0, 0);

			sp.frame = (short) viewID;
			actors.addElement(sp);
		}
	}

	/**
	 * Copies the left neighbour's code into the cell, or the right neighbour's in column 0, so a
	 * marker cell is drawn like the cell beside it.
	 */
	private static void fixTile(int tile, short[] tiles) {
		if (tile % mapWidth == 0)
			tiles[tile] = tiles[tile + 1];
		else {
			tiles[tile] = tiles[tile - 1];
		}
	}

	/**
	 * Stamps a tile type on every cell a sprite frame covers: offsetY 1 gives 79, 2 gives 67 and
	 * anything else 88. Each part is a cell offset from the sprite's cell, e.g. part (1, 2) on a
	 * sprite at (10, 4) writes cell (11, 6).
	 */
	private static void paintWalls(Sprite sprite, SpriteFrame frame) {
		int i, field;
		Position area;
		if (frame.offsetY == 1)
			field = 79;
		else if (frame.offsetY == 2)
			field = 67;
		else
			field = 88;

		for (i = 0; i < frame.parts.size(); i++) {
			area = (Position) frame.parts.elementAt(i);
			tileTypes[area.posX + sprite.x + mapWidth
					* (sprite.y + area.posY)] = (byte) field;
		}
	}

	/**
	 * Only players whose linkId is not -1 get a WanderingMonster; removeGate later finds it
	 * through findLinkByGate.
	 */
	public static void addLabel(Player enemy) {
		if (enemy.linkId != -1) {
			WanderingMonster labeled = new WanderingMonster(enemy);
			entities.addElement(labeled);

		}
	}

	/**
	 * Paints the kind-3 timed effects; nothing is drawn until update has created the list.
	 */
	public static void notifyListeners(CanvasPainter g) {
		if (activeSprites != null) {
			for (int i = 0; i < activeSprites.size(); i++) {
				((TimedEffect) activeSprites.elementAt(i)).paint(g);
			}
		}
	}

	/**
	 * Clears the focus first so focusSprite never refers to a removed entity.
	 */
	public static void removeSprite(Component o) {
		if (focusSprite == o)
			focusSprite = null;
		entities.removeElement(o);

	}

	/**
	 * Labels are added only while connected, so an offline load places none.
	 */
	private static void addMessage(String s, int x, int y) {
		if (NetClient.getInstance().connected) {
			actors.addElement(new NpcLabel(s, x, y));
		}
	}

	public static boolean isBlocked(int pos_x, int pos_y) {
		int typeBlock = tileAt(pos_x, pos_y);

		// Code 88 always blocks; 80 and 51 are walked, as the path search walks them. Codes 79, 92,
		// 81 and 67 block only while the player's state is -5. The -2 that tileAt returns off the
		// map is not in either list, so it never blocks.
		if (typeBlock == 88
				|| (GameMidlet.player.state == -5
						&& (typeBlock == 79 || typeBlock == 92
								|| typeBlock == 81 || typeBlock == 67))) {
			return true;
		}
		return false;
	}

	/**
	 * Converts a map pixel to its tile type, or -2 when x is negative or beyond the map's pixel
	 * width or the cell index falls outside tileTypes; e.g. with tileSize 24 and mapWidth 60,
	 * pixel (50, 30) reads cell 1 * 60 + 2 = 62.
	 */
	public static int tileAt(int pos_x, int pos_y) {
		return pos_x >= 0 && pos_x <= mapWidth * tileSize
				&& (pos_y / tileSize) * mapWidth + pos_x / tileSize >= 0
				&& (pos_y / tileSize) * mapWidth + pos_x / tileSize < tileTypes.length ? tileTypes[(pos_y / tileSize)
				* mapWidth + pos_x / tileSize]
				: -2;
	}

	/**
	 * Returns half the pixel width of the horizontal run of equal codes starting at field, which
	 * centres a sprite on it, e.g. a 4-cell run with tileSize 24 gives 48.
	 */
	private static int countRun(int field, short[] tiles) {
		for (int i = field; i < tiles.length; i++) {
			if (tiles[i] != tiles[i + 1]) {
				return (i - field + 1) * tileSize / 2;
			}

		}
		return 0;
	}

	/**
	 * Linear search of levelList for the frame whose offsetX equals level, or null when none
	 * matches.
	 */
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

	/**
	 * Moves focus to the next eligible entity after the current one and wraps to the start, so
	 * repeated calls cycle through nearby entities. If the current focus is not found (or is a
	 * flags-4 link) the scan starts after index 0. Nothing happens while no entity is focused.
	 */
	public static void updateFocus() {
		if (focusSprite != null) {
			loaded = false;

			int i, size, j;
			Component e;
			size = entities.size();
			for (i = 0; i < size; i++) {
				e = (Component) entities.elementAt(i);
				if (e.flags != 4 && e == focusSprite)
					break;
			}
			if (i >= size)
				i = 0;
			// Cleared before scanning so that, when no candidate qualifies, focus ends empty and
			// the wrap-around pass runs.
			focusSprite = null;

			// look for the next candidate after the current one, then wrap around
			for (j = i + 1; j < size && !tryFocusSprite(j); j++) {
			}
			if (focusSprite == null) {
				for (j = 0; j <= i && !tryFocusSprite(j); j++) {
				}
			}
		}
	}

	/**
	 * Writes a cell's type and its drawn code together; the code is the sheet index renderMap
	 * draws, so loadMap uses this to show something other than the marker code, e.g. type 108
	 * drawn with 96.
	 */
	private static void setTileRaw(int index, byte byteVal, int indexItem) {
		tileTypes[index] = byteVal;
		tileCodes[index] = (short) indexItem;
	}

	// Sets the tile type of one cell; loadMap gives codes 130 to 138 the types 0 to 8.
	private static void markTile(int index, byte tileType) {
		tileTypes[index] = tileType;
	}

	/**
	 * Adds the entity and then calls its onAdded hook; update re-sorts entities by y on its next
	 * pass.
	 */
	public static void addSprite(Player sp) {

		entities.addElement(sp);
		sp.onAdded();
	}

	/**
	 * Draws the focus animation at the cursor only while a walk is under way. The frame is
	 * cursor.posZ / 2, so the 0 to 9 counter from update shows frames 0 to 4, each for two ticks.
	 */
	public static void drawFocus(CanvasPainter g) {
		if (focusEffect != null && activeSlot != -1 && focusState > 0) {

			focusEffect.drawAt(
					cursor.posZ / 2, cursor.posX, cursor.posY, activeSlot,
					3,
					g);

		}
	}

	/**
	 * Like tileAt but returns the cell index, or -1 when outside, e.g. pixel (50, 30) with
	 * mapWidth 60 and tileSize 24 gives 62.
	 */
	public static int tileIndex(int pos_x, int pos_y) {
		return pos_x >= 0
				&& pos_x <= (mapWidth * tileSize)
				&& ((pos_y / tileSize) * mapWidth + pos_x / tileSize) < tileTypes.length ? (pos_y / tileSize)
				* mapWidth + pos_x / tileSize
				: -1;
	}

	/**
	 * Returns the first entity with flags 0 whose itemId matches, cast to Player, or null. update
	 * anchors kind-0 emitters to it and drops the emitter when it is gone.
	 */
	public static Player findGate(int item) {
		int i;
		Component UI;

		for (i = 0; i < entities.size(); i++) {
			UI = (Component) entities.elementAt(i);
			if (UI.flags == 0) {
				if (((Walker) UI).itemId == item) {
					return (Player) UI;
				}
			}
		}

		return null;
	}

	/**
	 * Replays the stored spawn list: each sprite stamps its frame's cells into tileTypes and a
	 * copy in pixel coordinates is added to actors, then actors are sorted by y. buildMap calls it
	 * after loadMap, so these stamps override the loader's types.
	 */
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

			// Spawn positions are cells and the copy uses pixels, e.g. cell x 3 with tileSize 24
			// becomes x 72.
			ns = new Sprite(os.objectType, os.x * tileSize, os.y * tileSize,
					os.spriteIndex, os.frameId);
			ns.useDataTable = os.useDataTable;

			actors.addElement(ns);

		}

		sortByDepth(actors);
	}

	/**
	 * Removes the player and, if one exists, the first link whose target2 has the same itemId.
	 */
	public static void removeGate(Player gate) {

		entities.removeElement(gate);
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

	/**
	 * Handles a tap on a type-83 cell, given its column and row. Every label group is scanned for
	 * an entry at that cell whose posZ equals levelIndex + 1, the current map id, which are the
	 * same entries refreshGroup marked with 83; the first match shows a yes/no dialog titled with
	 * the group name whose OK runs OpenLinkAction.
	 */
	private void checkNpcTrigger(int i, int j) {
		int temp;
		Vector rg;

		if (GameData.labelGroups == null)
			return;

		for (temp = 0; temp < GameData.labelGroups.size(); temp++) {
			MapLink info = (MapLink) GameData.labelGroups.elementAt(temp);
			rg = info.entries;
			int k;
			Position pos;
			for (k = 0; k < rg.size(); k++) {
				pos = (Position) rg.elementAt(k);
				// a cell on this tile that belongs to the next level opens the link dialog
				if (pos.posX == i && pos.posY == j) {
					if (levelIndex + 1 == pos.posZ) {
						GameView.messageDialog.showWithYesNo(
								info.name,
								new MenuItem(
										GameStrings.okLabel,
										new OpenLinkAction(this,
												info)),
								new MenuItem(GameStrings.cancelLabel,
										new EmptyAction(this)));
						return;
					}
				}
			}
		}
	}

	/**
	 * Loads the sky, backdrop and both cloud images for the level's background set and sets the
	 * vertical offsets. Levels without a set clear all three, so render2 only fills black. Level
	 * 107 is forced to set 0 and always reloads; other levels reload only when the set or dayPhase
	 * changed or no backdrop is loaded.
	 */
	private void loadBackground(int level) {
		if (level != 107
				&& (level < 0 || level >= backgroundTable.length || backgroundTable[level] == -1)) {

			currentBackground = -1;
			backdrop = background = null;
			coverImages = null;

		} else {

			if (backdrop == null) {

				currentBackground = -1;

			}

			// lastBackground is only read here; enterLevel records the phase the tile sheet was
			// built for.
			if (!(level == 107
					|| currentBackground != backgroundTable[level] || lastBackground != dayPhase)) {
				return;
			}

			byte index = (byte) (level == 107 ? 0
					: backgroundTable[level]);

			currentBackground = index;

			// File names join the set and phase digits, e.g. set 1 at night loads may11.png and
			// 11.png under bgHD.
			background = GameUtil
					.loadAssetBitmap(GameStrings.getBasePath() + "/bgHD/may"
							+ index + dayPhase + ".png");
			backdrop = GameUtil
					.loadAssetBitmap(GameStrings.getBasePath() + "/bgHD/" + index
							+ dayPhase + ".png");
			// Cloud image i is cl<i><phase>.png, e.g. cl10.png for image 1 by day.
			coverImages = new Bitmap[2];
			for (int i = 0; i < coverImages.length; i++) {
				coverImages[i] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconMenu/cl"
						+ i + dayPhase + ".png");

			}

			// Per-set offsets scaled by MenuScreen.scale. Set 0 on level 107 ends with leftLimit 20z -
			// 20z = 0 and lastFlag 2z + 22z = 24z.
			leftLimit = lastFlag = 0;

			if (currentBackground == 1) {
				leftLimit += 25 * MenuScreen.scale;

				lastFlag += 20 * MenuScreen.scale;

			} else if (currentBackground == 0) {

				leftLimit += 20 * (MenuScreen.scale);
				lastFlag += (2 * MenuScreen.scale);

				if (level == 107) {
					leftLimit += 0 - 20 * MenuScreen.scale;
					lastFlag += (22 * MenuScreen.scale);
				}

			} else if (currentBackground == 2) {
				leftLimit += 10 * MenuScreen.scale;
				lastFlag += 15 * MenuScreen.scale;

			} else if (currentBackground == 3) {
				// Set 3 at night ends with leftLimit 33z - 12z = 21z and lastFlag 12z, where z is
				// MenuScreen.scale.
				leftLimit += 33 * MenuScreen.scale;
				if (dayPhase == 1) {
					lastFlag += 12 * MenuScreen.scale;
					leftLimit += 0 - 12 * MenuScreen.scale;
				}

			}
		}
	}

	/**
	 * Focuses the entity at the given list index if it is not a link (flags 4), not the player,
	 * not flags 6, and within proximityRange cells on both axes; the integer division means range
	 * 3 at tileSize 24 accepts distances under 72 px. A hidden player qualifies but takes no
	 * focus, and a visible player also becomes Hud.selectedPlayer. The return value stops the
	 * callers' scans.
	 */
	private static boolean tryFocusSprite(int tile) {
		boolean check;
		Component UI = (Component) entities.elementAt(tile);

		if (UI.flags != 4 && UI != GameMidlet.player && UI.flags != 6
				&& Math.abs(UI.x - GameMidlet.player.x) / tileSize < proximityRange
				&& Math.abs(UI.y - GameMidlet.player.y) / tileSize < proximityRange) {
			if (UI.flags != 0 || !((Player) UI).hidden) {
				focusSprite = UI;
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

	/**
	 * True for object cells (-125 to -1) and a fixed set of other types. moveHeroAlongPath lets
	 * its search pass through these cells, together with types 80 and 51, and treats every other
	 * type as a wall; updateInHook also lets a tap on them start a walk.
	 */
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

	/**
	 * Refills the star list: none by day, when randomSeed is 0, or while weather is pending.
	 * Otherwise a random count bounded by a tenth of the view width is placed at random x across
	 * the map, at a random height above it; levels 9 and 12 lift them 60 px higher, each with a
	 * colour index from randomBelow(4).
	 */
	private static void spawnAmbient() {
		int i, count;
		ambientList.removeAllElements();
		if (dayPhase == 0 || randomSeed == 0 || pendingItem != -1)
			return;

		if (levelIndex == 9 || levelIndex == 12) {
			count = GameUtil.randomBelow(GameView.width / 10);
			for (i = 0; i < count; i++) {
				ambientList.addElement(new Position(
						GameUtil.randomBelow((int) mapWidth * tileSize),
						-(GameUtil.randomBelow(GameView.centerY) + 98),
						GameUtil.randomBelow(4)));
			}
		} else {
			count = GameUtil.randomBelow(GameView.width / 10);
			for (i = 0; i < count; i++) {
				ambientList.addElement(new Position(
						GameUtil.randomBelow((int) mapWidth * tileSize),
						-(GameUtil.randomBelow(GameView.centerY) + 38),
						GameUtil.randomBelow(4)));
			}
		}
	}

	/**
	 * Object cells and the types of clickable fixtures. moveHeroAlongPath treats them as walls
	 * unless one is the tap's goal cell, and update refuses a step that lands on any of them
	 * except 67, 79, 81 and 92, so the player stops beside the fixture.
	 */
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

	/**
	 * Creates six clouds only by day and with a sky image loaded; loadBackground loads the
	 * backdrop and cloud images together with it. Each cloud gets image 0 or 1, a start x anywhere
	 * across the map plus one backdrop width (times 100), a height above half the backdrop lifted
	 * by its image height, a per-set offset d and a random amount, and a speed of 10 plus a draw
	 * below 30 for image 1, or 30 plus one for image 0.
	 */
	private void spawnClouds() {
		int i;
		int n, h, d = 0;
		byte id;
		clouds = null;
		if (dayPhase == 1 || background == null)
			return;

		if (currentBackground == 0)
			d = -10 * MenuScreen.scale;
		else if (currentBackground == 2)

			d = 5 * MenuScreen.scale;
		else if (currentBackground == 3)
			d = 25 * MenuScreen.scale;

		clouds = new Position[6];

		for (i = 0; i < clouds.length; i++) {
			id = (byte) GameUtil.randomBelow(2);

			n = GameUtil.randomBelow((int) mapWidth * tileSize
					+ backdrop.getWidth());

			h = -(backdrop.getHeight() / 2 + coverImages[id].getHeight() + d + GameUtil
					.randomBelow((int) (backdrop.getHeight() / 2)));
			clouds[i] = new Position(n * 100, h);
			clouds[i].posZ = id;

			if (clouds[i].posZ == 1)
				clouds[i].flags = (short) (10 + GameUtil.randomBelow(30));
			else
				clouds[i].flags = (short) (30 + GameUtil.randomBelow(30));
		}

		GameUtil.computeChecksum();
	}

	/**
	 * Loads panorama frames 0.png, 1.png and so on from the map's imageMap folder, stopping at the
	 * first missing file. Only 1 to 9 frames are kept; zero or ten leave frames null and the tile
	 * grid is drawn instead. The three strip images are loaded regardless and can be null.
	 */
	private void loadImageMap(int mapId) {
		frames = null;
		Bitmap[] srcBitmaps = new Bitmap[10];
		int frameCount = 0;
		while (frameCount < 10) {
			srcBitmaps[frameCount] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/imageMap/" + mapId + "/" + frameCount + ".png");
			if (srcBitmaps[frameCount] == null)
				break;
			frameCount++;
		}
		// a full set of ten frames is dropped like an empty one
		if (frameCount >= 10)
			frameCount = 0;
		if (frameCount > 0) {
			frames = new Bitmap[frameCount];
			for (int copyIdx = 0; copyIdx < frameCount; copyIdx++)
				frames[copyIdx] = srcBitmaps[copyIdx];
		}
		bgImageA = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/imageMap/" + mapId + "/daydien0.png");
		bgImageB = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/imageMap/" + mapId + "/daydien1.png");
		bgImageC = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/imageMap/" + mapId + "/daydien2.png");
	}

	/**
	 * Entry for a level delivered as image data: cursorIndex gets levelId, which switches several
	 * paths to level-image mode, the tile sheet is built from the bitmap with cells tileSize times
	 * GameView.scale, and buildMap turns the tileCodes already in place into a playable map.
	 */
	public final void loadLevel(byte levelId, byte[] data) {
		cursorIndex = levelId;
		Bitmap decodedBitmap = GameUtil.decodeBitmap(data);
		int scale = com.TeaM.Avatar.GameView.scale;
		int tileScaled = tileSize;
		backgroundSprite = new FrameImage(decodedBitmap, tileScaled * scale, scale * tileScaled);
		buildMap();
		com.TeaM.Avatar.GameView.loadState = 0;
	}

	/**
	 * Left edge of a cell in map pixels, e.g. index 62 with mapWidth 60 and tileSize 24 gives 2 *
	 * 24 = 48.
	 */
	private static int columnToPixel(int index) {
		return (index % mapWidth) * tileSize;
	}

	/**
	 * Top edge of a cell in map pixels, e.g. index 62 with mapWidth 60 gives 1 * 24 = 24.
	 */
	private static int rowToPixel(int index) {
		return ((index / mapWidth) * tileSize);
	}

	/**
	 * Empties the layer, actor, entity and back lists and drops the lazily created effect lists,
	 * so each load starts empty. The player is removed too, and callers add it back.
	 */
	private static void clearLists() {
		com.TeaM.Avatar.GameView.layers.removeAllElements();
		GameMap.actors.removeAllElements();
		GameMap.entities.removeAllElements();
		GameMap.backSprites.removeAllElements();
		enemies = null;
		activeSprites = null;
		actorList = null;
	}

	/**
	 * Sizes the path-search arrays for the current mapWidth by animType grid, e.g. 60 by 8 gives
	 * 480 slots. It must run after every load because moveHeroAlongPath assumes they match
	 * tileTypes cell for cell.
	 */
	private void allocateGrids() {
		short width = mapWidth;
		short height = animType;
		walkable = new boolean[width][];
		for (short col = 0; col < mapWidth; ++col) {
			walkable[col] = new boolean[height];
		}
		dayOffsets = new short[mapWidth * height];
		nightOffsets = new short[mapWidth * height];
		pathBuffer = new short[mapWidth * height];
	}

	// Pixel point in the middle of the run of equal tiles that starts at the given index
	private static Position findMatchPoint(int index) {
		// For a horizontal run the point is the run's centre x and half a cell down, then one more
		// cell down, or one cell up when the run sits on the last two rows. e.g. a 2-cell run at
		// column 5, row 0 with tileSize 24 gives (120 + 24, 12 + 24) = (144, 36).
		if (index + 1 < tileTypes.length && tileTypes[index] == tileTypes[index + 1]) {
			for (int end = index; end < tileTypes.length; ++end) {
				if (tileTypes[end] == tileTypes[end + 1]) {
					continue;
				}
				int down = tileSize;
				int yOffset = index / mapWidth == animType - 1 || index / mapWidth == animType - 2 ? -tileSize : down;
				return new Position(columnToPixel(index) + (end - index + 1) * tileSize / 2, rowToPixel(index) + tileSize / 2 + yOffset);
			}
			return null;
		}
		// For a vertical run the point is one cell right of it in column 0 and one cell left
		// elsewhere, halfway down the run.
		if (mapWidth + index < tileTypes.length && tileTypes[index] == tileTypes[mapWidth + index]) {
			for (int end = index; end < tileTypes.length; end += mapWidth) {
				if (tileTypes[end] == tileTypes[end + mapWidth]) {
					continue;
				}
				int left = -tileSize;
				int xOffset = index % mapWidth == 0 ? tileSize : left;
				return new Position(columnToPixel(index) + tileSize / 2 + xOffset, rowToPixel(index) + ((end - index) / mapWidth + 1) * tileSize / 2);
			}
			return null;
		}
		// An isolated cell yields null, and the player keeps its position.
		return null;
	}

	/**
	 * Adds the placed sprites whose objectType equals groupId, which loadMap passes as the map id,
	 * after stamping their cells, then marks each label entry for the same id as type 83 and
	 * labels it at the cell centre. checkNpcTrigger answers taps on those 83 cells.
	 */
	private static void refreshGroup(int groupId) {
		for (int i = 0; i < GameData.mapSprites.size(); ++i) {
			Sprite spr = (Sprite) GameData.mapSprites.elementAt(i);
			if (spr.objectType != groupId) continue;
			paintWalls(spr, GameData.getFrame((int) spr.frameId));
			actors.addElement(new Sprite(spr.objectType, spr.x * tileSize, spr.y * tileSize, spr.spriteIndex, spr.frameId));
		}

		if (GameData.labelGroups != null) {
			for (int j = 0; j<GameData.labelGroups.size(); ++j) {
				MapLink note = (MapLink) GameData.labelGroups.elementAt(j);
				for (int k = 0; k<note.entries.size(); ++k) {
					Position pos = (Position)note.entries.elementAt(k);
					if (pos.posZ != groupId) continue;
					// An entry outside the grid is still labelled but not marked.
					if (pos.posY * mapWidth+pos.posX >= 0 && pos.posY * mapWidth+pos.posX < tileTypes.length)
						tileTypes[pos.posY * mapWidth+pos.posX] = 83;
					addMessage(note.name, pos.posX * tileSize + tileSize / 2, pos.posY * tileSize + tileSize / 2);
				}
			}
		}
	}

	public final void loadMap(InputStream in, int mapId, boolean worldMapData) {
		// The counters below track how many cells of a code have been seen, so a fixture spanning
		// several cells gets its label, item or sprite only once or on a chosen cell. A null
		// stream reuses tileCodes and worldMapData false reuses tileTypes. An exception ends the
		// pass, and the sprite, placement and camera steps after the try still run.
		byte count128 = 0;
		byte count129 = 0;
		byte count143 = 0;
		byte count141 = 0;
		byte count144 = 0;
		byte count147 = 0;
		byte count148 = 0;
		byte count149 = 0;
		byte count152 = 0;
		int count199 = 0;
		int count186 = 0;
		int count202 = 0;
		int blockIndex = 0;
		byte count175 = 0;
		byte count176 = 0;
		byte count177 = 0;
		int count191 = 0;
		int count196 = 0;
		int count197 = 0;
		int count193 = 0;
		byte count63 = 0;
		byte count140 = 0;
		byte count145 = 0;
		byte count139 = 0;
		int count102 = 0;
		byte count153 = 0;
		int count150 = 0;
		byte count127 = 0;
		int count151 = 0;
		byte count181 = 0;
		byte count185 = 0;
		int count187 = 0;
		int count190 = 0;
		int count200 = 0;
		int count201 = 0;
		// One label counter per group: 0 to 8 for codes 130 to 138 and 9 to 12 for codes 164 to
		// 167.
		byte[] groupCounts = new byte[13];
		try {
			if (in != null) {
				// One byte per cell, so the width follows from the byte count. For example, 1200
				// bytes with animType 20 gives width 60, and with 1210 bytes the last 10 are
				// dropped by the integer division. animType must already be set and non-zero; a
				// zero height throws here and ends the pass at the outer catch.
				mapWidth = (short) (in.available() / animType);
				// With a null stream the dimensions and tileCodes stay as the previous load
				// left them.
				tileCodes = new short[animType * mapWidth];
			}

			if (worldMapData) {
				// Without worldMapData the existing tileTypes is reused and must hold at least
				// animType * mapWidth cells. A freshly allocated array starts at 0 in every cell.
				tileTypes = new byte[animType * mapWidth];
			}

			// Read the tile codes from the input stream
			for (int i = 0; i < animType * mapWidth; i++) {
				if (in != null) {
					try {
						// read() returns 0 to 255, or -1 once the stream is exhausted. A stream
						// shorter than animType * mapWidth therefore leaves trailing cells at -1,
						// which the switch below turns into type 88. Codes below -1 never come
						// from here; they can only remain from a previous load when in is null.
						tileCodes[i] = (short) in.read();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// Map id 20 gets a pre-pass that also adds a fixed NPC and runs placement and camera
			// setup; the general pass and the final placement still follow and decide the
			// position.
			if (mapId - 1 == 19) {
				Hud.hudItems = new Vector<>();
				byte count65 = 0;
				for (int i = 0; i < tileCodes.length; i++) {
					// On map 20, codes below 32 are type 80 and the rest 88; code 65 becomes type
					// 10 with code 1. This needs tileTypes to exist already. The general pass
					// below still runs for this map and sets each cell's type again from the codes
					// as rewritten here.
					if (tileCodes[i] < 32) {
						tileTypes[i] = 80;
					} else {
						tileTypes[i] = 88;
					}

					if (tileCodes[i] == 65) {
						tileTypes[i] = 10;
						tileCodes[i] = 1;
						// The second such tile is the player's start
						if (count65 == 1) {
							tileCodes[i] = 16;
							GameMidlet.player.x = GameMidlet.player.lastX = columnToPixel(i) + tileSize;
							GameMidlet.player.y = GameMidlet.player.lastY = rowToPixel(i) + 12;
							addMessage(GameStrings.blankLabel, columnToPixel(i) + tileSize / 2, rowToPixel(i) + 12);
						}
						count65++;
					} else if (tileCodes[i] == 27) {
						Position pos = new Position();
						pos.posX = columnToPixel(i);
						pos.posY = rowToPixel(i);
						// flags orders the code-27 cells: for the n-th one it is (5 - n % 6) * 2 +
						// n / 6, e.g. n 0 gives 10, n 5 gives 0 and n 6 gives 11.
						pos.flags = (short) ((5 - Hud.hudItems.size() % 6 << 1) + Hud.hudItems.size() / 6);
						Hud.hudItems.addElement(pos);
					}
				}

				// The fixed NPC has itemId -100 and stands at the centre of cell (26, 8), i.e.
				// (636, 204) at tileSize 24, facing right and wearing item 2480.
				Player player = new Player();
				player.x = player.lastX = tileSize * 26 + tileSize / 2;
				player.y = player.lastY = tileSize * 8 + tileSize / 2;
				player.label = "chu hon";
				player.itemId = -100;
				player.addItem(new ItemRecord((short) 2480));
				player.defaultFacing = player.facing = Walker.FACING_RIGHT;

				entities.addElement(player);
				refreshGroup(mapId);
				sortByDepth(actors);

				// Previous level 24 is rewritten to 53 for a player who does not own the farm, so
				// the entry search looks for type 53.
				if (levelIndex == 24 && FarmScreen.farmId != GameMidlet.player.itemId) {
					levelIndex = 53;
				}

				int wanted = levelIndex;
				if (wanted != -1 && gateFlag != -1) {
					wanted = gateIndex;
				}
				for (int i = 0; i < tileTypes.length; i++) {
					// The index expression equals i.
					if (tileTypes[i % mapWidth + i / mapWidth * mapWidth] == (short) wanted) {
						Position pos = findMatchPoint(i);
						if (pos != null) {
							GameMidlet.player.x = pos.posX;
							GameMidlet.player.y = pos.posY;
						}
						if (nextGateIndex != -1) {
							gateIndex = nextGateIndex;
						}
						Camera.getInstance().target = GameMidlet.player;
						System.out.println("11111111111111111: " + GameView.height);
						Camera.getInstance().focusOnTarget(mapId, GameView.height);
						allocateGrids();
					}
				}

				if (nextGateIndex != -1) {
					gateIndex = nextGateIndex;
				}
				Camera.getInstance().target = GameMidlet.player;
				System.out.println("11111111111111111: " + GameView.height);
				Camera.getInstance().focusOnTarget(mapId, GameView.height);
				allocateGrids();
			}

			// On map 108, each cell with code 61 has even odds of getting a Player that copies the
			// image of a random entry of Mode's items. This map skips the tile-type pass, so
			// tileTypes keeps what it held.
			if (mapId - 1 == 107) {
				for (int i = 0; i < animType * mapWidth; i++) {
					if (tileCodes[i] == 61 && GameUtil.randomBelow(2) == 1) {
						Player m = new Player();
						m.items = ((Player) Mode.getInstance().items.elementAt(GameUtil.randomBelow(Mode.getInstance().items.size()))).items;
						// NPCs stand 12 px into the cell on both axes, the centre at tileSize 24.
						m.x = m.lastX = columnToPixel(i) + 12;
						m.y = m.lastY = rowToPixel(i) + 12;
						m.attackType = 2;
						m.action = 11;
						entities.addElement(m);
					}
				}
			} else {
				for (int i = 0; i < animType * mapWidth; i++) {
					// Tile type from the tile code
					if (tileCodes[i] == -4) {
						tileTypes[i] = 80;
					} else if (tileCodes[i] == -5) {
						tileTypes[i] = 88;
					} else if (tileCodes[i] != -3 && tileCodes[i] != -6) {
						if (tileCodes[i] >= 120 && tileCodes[i] <= 123) {
							tileTypes[i] = 80;
						} else if (tileCodes[i] >= 114 && tileCodes[i] <= 119) {
							tileTypes[i] = 80;
						} else if (tileCodes[i] == 67 || tileCodes[i] == 85) {
							tileTypes[i] = 92;
						} else if (tileCodes[i] >= 20 && tileCodes[i] <= 23) {
							tileTypes[i] = 79;
						} else if (tileCodes[i] < 7) {
							tileTypes[i] = 80;
						} else {
							tileTypes[i] = 88;
						}

						if (tileCodes[i] >= 44 && tileCodes[i] <= 55) {
							tileTypes[i] = 80;
						}

						if (tileCodes[i] == 62 && mapId - 1 != 62 && mapId - 1 != 104 && mapId - 1 != 103 && mapId - 1 != 101) {
							tileTypes[i] = 56;
						}

						if (tileCodes[i] == 111 || tileCodes[i] == 112) {
							tileTypes[i] = 80;
						}
					}

					// The per-code switch runs whenever there is a stream; without one it runs
					// only when GameMidlet.state is not 11.
					if (in != null || GameMidlet.state != 11) {
						switch (tileCodes[i]) {
							// -1 is what read() returned past the end of the stream.
							case -1:
								tileTypes[i] = 88;
								break;
							case 24:
							case 25:
							case 26:
								// Items 845, 844 and the code-28 marker are added only on full
								// loads (worldMapData), so buildMap's reload does not add them.
								if (worldMapData) {
									addItemAt(845, columnToPixel(i) + 11, rowToPixel(i), -1);
								}
								break;
							case 27:
								if (worldMapData) {
									addItemAt(844, columnToPixel(i) + 11, rowToPixel(i) + 1, -1);
								}
								break;
							case 28:
								if (worldMapData) {
									// The marker shows only while the directions setting (toggle 1) is on.
									if (SettingsMenu.getInstance().toggles[1] != 0) {
										// Only the code changes here; tileTypes[i] keeps the
										// type computed from code 28.
										tileCodes[i] = 4;
									} else {
										addItemAt(0, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize - 2, -1);
									}
								}
								break;
							case 63:
							case 65:
								// Maps 101, 102, 104 and 105 leave these cells untouched.
								if (mapId - 1 != 101 && mapId - 1 != 104 && mapId - 1 != 103 && mapId - 1 != 100) {
									tileTypes[i] = 56;
									// count63 goes back to 0 after any code that falls to the
									// default case, so each run of these cells gets its label.
									showMessageRow(i, count63, 0);
									count63++;
									// Maps 59 and 64 put the blank label below-right of the cell;
									// other maps put it to the left, half a cell down.
									if (mapId - 1 == 58 || mapId - 1 == 63) {
										addMessage(GameStrings.blankLabel, columnToPixel(i) + 12, rowToPixel(i) + 36);
									} else {
										addMessage(GameStrings.blankLabel, columnToPixel(i) - 12, rowToPixel(i) + 12);
									}
								}
								break;
							case 68:
							case 69:
								// Set to 72 on maps 109 and 110, or on any map while paused is
								// set.
								if (mapId - 1 == 108 || mapId - 1 == 109 || paused) {
									tileTypes[i] = 72;
								}
								break;
							case 97:
								tileTypes[i] = 54;
								break;
							case 98:
								tileTypes[i] = 29;
								// Code 98 is also what buildMap's slot 0 becomes; on maps 109 and
								// 110 the drawn code is switched to 56.
								addSpriteAt(846, i, 29);
								if (mapId - 1 == 108 || mapId - 1 == 109) {
									tileCodes[i] = 56;
								}
								break;
							case 102: {
								tileTypes[i] = 92;
								// Each 102 cell adds a damage target at its bottom centre and a
								// matching origin at the left or right edge on the same line.
								Hazard.damageTargets.addElement(new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize));
								// Left and right edges, widened to the screen when the map is narrower
								int startX = 0;
								int endX = mapWidth * tileSize;
								// On a map narrower than the view the edges move out to the screen
								// sides, e.g. view 480 and map 360 give startX -60 and endX 420.
								if (mapWidth * tileSize < GameView.width) {
									startX = -(GameView.width - mapWidth * tileSize) / 2;
									endX = mapWidth * tileSize - startX;
								}
								Position edge = new Position(startX, rowToPixel(i) + tileSize);
								// Which cells start from the right edge depends on the map: the
								// 3rd and 5th on map 66, the 2nd and 4th on map 62, the 2nd
								// elsewhere; all others start at the left.
								if (mapId == 66) {
									if (count102 == 2 || count102 == 4) {
										edge.posX = endX;
									}
								} else if (mapId == 62) {
									if (count102 == 1 || count102 == 3) {
										edge.posX = endX;
									}
								} else if (count102 == 1) {
									edge.posX = endX;
								}
								Hazard.damageOrigins.addElement(edge);
								count102++;
								break;
							}
							case 110:
								// The farm hover cell is one cell left of this cell plus 8 px and
								// 2 px above its top; item 847 marks the cell.
								FarmScreen.hoverCell = new Position(columnToPixel(i) - tileSize + 8, rowToPixel(i) - 2);
								addItemAt(847, columnToPixel(i) + 11, rowToPixel(i), -1);
								break;
							case 127:
								// count127 is shared with code 178. Whichever of the two appears
								// first adds the item and the label, and later cells of either
								// code only set the tile type. The item is not added on map 10.
								if (count127 == 0) {
									if (mapId - 1 != 9) {
										addItemAt(830, columnToPixel(i) + 36, rowToPixel(i) + tileSize - 2, 108);
									}
									showMessageRow(i, count127, 2);
									count127++;
								}
								// Every 127 cell becomes type 108 drawn with code 96, whether or
								// not it added the item.
								setTileRaw(i, (byte) 108, 96);
								break;
							case 128:
								if (count128 == 0) {
									addSpriteAt(828, i, 55);
									showMessageRow(i, count128, 2);
									count128++;
								}
								setTileRaw(i, (byte) 55, 5);
								// The code of the cell one row down replaces this one. Rows are
								// scanned top to bottom, so that cell still holds its code from
								// the stream, not any rewrite its own case makes later. The tile
								// must not sit in the bottom row, where mapWidth + i runs past the
								// array. tileTypes[i] keeps the type worked out from the
								// original code.
								tileCodes[i] = tileCodes[mapWidth + i];
								break;
							case 129:
							case 160:
								// Map 18 uses sprite 836, map 24 adds none and other maps use 829;
								// code 129 gets frame and type 62 and code 160 gets 57.
								if (count129 == 0) {
									if (mapId - 1 == 17) {
										if (mapId - 1 == 17) {
											addSpriteAt(836, i, tileCodes[i] != 129 ? 57 : 62);
										}
									} else if (mapId - 1 != 23) {
										addSpriteAt(829, i, tileCodes[i] != 129 ? 57 : 62);
									}
									showMessageRow(i, count129, 2);
									count129++;
								}
								setTileRaw(i, tileCodes[i] != 129 ? (byte) 57 : (byte) 62, 96);
								break;
							case 130:
							case 131:
							case 132:
							case 133:
							case 134:
							case 135:
							case 136:
							case 137:
							case 138: {
								// Codes 130 to 138 map to groups 0 to 8, each with its own
								// counter; the first cell of a group gets the label.
								int group = tileCodes[i] - 130;
								// The counter is read before it is incremented, so the first cell
								// of each group passes 0 and gets the label.
								showMessageRow(i, groupCounts[group]++, 0);
								markTile(i, (byte) group);
								break;
							}
							case 139:
								// Type -1 makes a tap return through the transition or open the
								// HUD menu, and on a first load the player is placed on these
								// cells.
								tileTypes[i] = -1;
								showMessageRow(i, count139, 0);
								count139++;
								// The entry transition starts here only on a first load
								// (levelIndex still -1), not on map 21, and only with a portal
								// image.
								if (levelIndex == -1 && mapId != 21 && portalImage != null) {
									SceneTransition.spawnData = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) - tileSize / 2);
									actionHandler.start((byte) 1);
								}
								// The drawn code is taken from a neighbour so the marker itself is
								// not drawn.
								fixTile(i, tileCodes);
								break;
							case 140:
								showMessageRow(i, count140, 0);
								setTileRaw(i, (byte) 25, 55);
								// Only the first 140 cell gets the label: the counter runs 0, 2,
								// 4 and so on, and as a byte turns negative from the 65th cell.
								count140 += 2;
								break;
							case 141:
								if (count141 == 0) {
									showMessageRow(i, count141, 0);
									count141++;
								}
								setTileRaw(i, (byte) 24, 5);
								// As with code 128, the drawn code comes from the cell below.
								tileCodes[i] = tileCodes[mapWidth + i];
								break;
							case 142: {
								setTileRaw(i, (byte) 80, 4);
								Position[] blocks = FarmScreen.getInstance().blockOrigins;
								// blockOrigins is filled in scan order from index 0 and needs a
								// slot for every 142 cell; each entry holds the cell's column and
								// row.
								blocks[blockIndex++] = new Position(columnToPixel(i) / tileSize, rowToPixel(i) / tileSize, 0);
								break;
							}
							case 143:
								if (count143 == 0) {
									showMessageRow(i, count143, 2);
									count143++;
								}
								setTileRaw(i, (byte) 52, 51);
								tileCodes[i] = tileCodes[mapWidth + i];
								break;
							case 144:
								if (count144 == 0) {
									showMessageRow(i, count144, 2);
									count144++;
								}
								setTileRaw(i, (byte) 53, 5);
								break;
							case 145:
								// count145 is incremented first and is shared with code 163, so
								// the first cell of either code counts 1 and gets no label.
								count145++;
								showMessageRow(i, count145, 0);
								// Tile type 17 applies except on map 110, or on map 58 with
								// levelIndex 17. In those cases levelIndex 23 gives type 23 and
								// anything else gives type 9.
								if (mapId - 1 != 109 && (mapId - 1 != 57 || levelIndex != 17)) {
									setTileRaw(i, (byte) 17, -1);
								} else if (levelIndex == 23) {
									setTileRaw(i, (byte) 23, -1);
								} else {
									setTileRaw(i, (byte) 9, -1);
									if (mapId - 1 == 100) {
										// On map 101 the drawn code becomes 47.
										tileCodes[i] = 47;
									}
								}
								break;
							case 147:
							case 161:
								if (count147 == 0) {
									if (mapId - 1 != 23) {
										addSpriteAt(832, i, tileCodes[i] != 147 ? 58 : 63);
									}
									showMessageRow(i, count147, 2);
									count147++;
								}
								setTileRaw(i, tileCodes[i] != 147 ? (byte) 58 : (byte) 63, 96);
								break;
							case 148:
							case 162:
								if (count148 == 0) {
									if (mapId - 1 != 23) {
										addItemAt(833, columnToPixel(i) + 48, rowToPixel(i) + tileSize - 2, tileCodes[i] != 148 ? 59 : 64);
									}
									showMessageRow(i, count148, 2);
									count148++;
								}
								setTileRaw(i, tileCodes[i] != 148 ? (byte) 59 : (byte) 64, 96);
								break;
							case 149:
								if (count149 == 0) {
									if (GameMidlet.player.itemId == FarmScreen.farmId) {
										// The label is put only for the farm's owner, but the
										// counter advances either way. So for a visitor, later
										// cells also skip it until the default case resets
										// count149.
										showMessageRow(i, count149, 2);
									}
									count149++;
								}
								setTileRaw(i, (byte) 28, 4);
								break;
							case 150:
								if (count150 == 0) {
									addSpriteAt(842, i, 93);
								}
								if (mapId != 26) {
									// Drawn with code 4, or 0 on map 26.
									setTileRaw(i, (byte) 93, 4);
								} else {
									setTileRaw(i, (byte) 93, 0);
								}
								count150++;
								break;
							case 151:
								if (count151 == 0) {
									addSpriteAt(843, i, 78);
								}
								setTileRaw(i, (byte) 78, 0);
								count151++;
								break;
							case 152:
								if (count152 == 0) {
									addSpriteAt(835, i, 81);
								}
								// Map 26 draws code 0 instead of 55.
								setTileRaw(i, (byte) 81, mapId - 1 != 25 ? 55 : 0);
								count152++;
								break;
							case 153:
								if (count153 == 0) {
									showMessageRow(i, count153, 0);
									count153++;
								}
								isBlocked(i, 11);
								break;
							case 155:
								// The cell starts as floor 80 and becomes marker type 84 only
								// while at least one ExitMarker exists, which also records the
								// cell centre as the marker's target point.
								setTileRaw(i, (byte) 80, 55);
								if (ExitMarker.instanceCount > 0) {
									setTileRaw(i, (byte) 84, 112);
									addItemAt(-5, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2, 84);
									ExitMarker.targetPoint = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
								}
								break;
							case 156:
								// Same pattern for code 156: type 85 and a follow point only while
								// a Chaser exists.
								setTileRaw(i, (byte) 80, 5);
								if (Chaser.chaserCount > 0) {
									setTileRaw(i, (byte) 85, 5);
									addItemAt(-6, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2, 85);
									Chaser.followTarget = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
								}
								break;
							case 157:
								setTileRaw(i, (byte) 80, 111);
								// handleAction's type-86 tap measures the tapped cell's offset
								// from this home point.
								ExitMarker.homePoint = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
								break;
							case 158:
								setTileRaw(i, (byte) 80, 5);
								// handleAction's type-87 tap measures the tapped cell's offset
								// from this point.
								if (Sidebar.createdCount > 0) {
									Sidebar.cachedPoint = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
								}
								break;
							case 159: {
								// The cell becomes type 89 with an item 848 marker; the drawn code
								// traces to 47 on map 26 and 43 on every other map.
								int action = 4;
								if (mapId - 1 != 25) {
									action = 43;
								} else if (mapId - 1 == 108 && mapId - 1 != 109) {
									if (mapId - 1 == 13) {
										action = 0;
									}
								} else {
									action = 47;
								}
								setTileRaw(i, (byte) 89, action);
								addItemAt(848, columnToPixel(i) + 12, rowToPixel(i) + 20, 89);
								break;
							}
							case 163:
								// count145 is shared with code 145, so labels follow the combined
								// count.
								count145++;
								showMessageRow(i, count145, 0);
								setTileRaw(i, (byte) 12, -1);
								break;
							case 164:
								// Codes 164 to 167 work like 130 to 138 with groups 9 to 12 and
								// give types 13 to 16.
								showMessageRow(i, groupCounts[9]++, 0);
								setTileRaw(i, (byte) 13, 6);
								break;
							case 165:
								showMessageRow(i, groupCounts[10]++, 0);
								setTileRaw(i, (byte) 14, 0);
								break;
							case 166:
								showMessageRow(i, groupCounts[11]++, 0);
								setTileRaw(i, (byte) 15, 0);
								break;
							case 167:
								showMessageRow(i, groupCounts[12]++, 0);
								setTileRaw(i, (byte) 16, 43);
								break;
							case 172:
							case 173:
							case 174:
								// Codes 172 to 174 become type 88 drawn with code 96.
								setTileRaw(i, (byte) 88, 96);
								break;
							case 175:
								// Codes 175 to 177 become types 68 to 70, which handleAction turns
								// into MapScreen modes 1 to 3.
								showMessageRow(i, count175, 0);
								count175++;
								setTileRaw(i, (byte) 68, 96);
								break;
							case 176:
								showMessageRow(i, count176, 0);
								count176++;
								setTileRaw(i, (byte) 69, 96);
								break;
							case 177:
								showMessageRow(i, count177, 0);
								count177++;
								setTileRaw(i, (byte) 70, 96);
								break;
							case 178:
								if (count127 == 0) {
									// Unlike 127, the 178 item sits one full cell right of the
									// cell's left edge and uses frame 109.
									addItemAt(830, columnToPixel(i) + tileSize, rowToPixel(i) + tileSize - 2, 109);
									showMessageRow(i, count127, 2);
									count127++;
								}
								setTileRaw(i, (byte) 109, 96);
								break;
							case 179:
								// count177 is shared with codes 177 and 180. The 179 sprite and
								// label appear only if no 177, 179 or 180 cell came first.
								if (count177 == 0) {
									showMessageRow(i, count177, 2);
									addSpriteAt(837, i, 18);
									count177++;
								}
								setTileRaw(i, (byte) 18, 96);
								break;
							case 180:
								// Type 17 shares count177 with 177 and 179; on every map but 102
								// the drawn code becomes 0.
								showMessageRow(i, count177, 0);
								count177++;
								setTileRaw(i, (byte) 17, 77);
								if (mapId - 1 != 101) {
									tileCodes[i] = 0;
								}
								break;
							case 181:
								// Map 105 leaves 181 cells untouched; count181 is shared with code
								// 203.
								if (mapId - 1 != 104) {
									if (count181 == 0) {
										addMessage(GameStrings.blankLabel, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
									}
									setTileRaw(i, (byte) 56, 46);
									count181++;
								}
								break;
							case 182:
								// The farm corner is the cell's top-left pixel.
								FarmScreen.cornerPoint = new Position(columnToPixel(i), rowToPixel(i));
								setTileRaw(i, (byte) 80, 39);
								break;
							case 183:
								// The farm centre point is 24 px right and down from the cell's
								// corner, one full cell at tileSize 24.
								FarmScreen.centerPoint = new Position(columnToPixel(i) + 24, rowToPixel(i) + 24);
								setTileRaw(i, (byte) 88, 13);
								break;
							case 184:
								tileTypes[i] = 72;
								break;
							case 185:
								// On map 18 the counter advances once per cell, so the second cell
								// adds item 975 and the third a sprite. On other maps it advances
								// twice per cell, so only the first cell gets the label.
								if (count185 == 1 && mapId == 18) {
									addItemAt(975, columnToPixel(i) + 24, rowToPixel(i) + 24, 71);
								}
								if (mapId == 18) {
									setTileRaw(i, (byte) 71, 43);
									if (count185 == 2) {
										addMessage(GameStrings.blankLabel, columnToPixel(i), rowToPixel(i) + 25);
									}
								} else {
									showMessageRow(i, count185, 0);
									count185++;
									setTileRaw(i, (byte) 71, 47);
								}
								count185++;
								break;
							case 186:
								// The counter is incremented first, so the marker goes on the
								// third code-186 cell.
								count186++;
								if (count186 == 3) {
									addMessage(GameStrings.blankLabel, columnToPixel(i), rowToPixel(i) + 24);
								}
								setTileRaw(i, (byte) 94, 17);
								break;
							case 187:
								// Only the farm owner gets a marker item, and for code 187 only on
								// the first cell. Visitors get tile type 95 (96 for code 188)
								// instead of 80.
								if (count187 == 0 && FarmScreen.farmId == GameMidlet.player.itemId) {
									actors.addElement(new MapItem(-10, columnToPixel(i) + 20, rowToPixel(i) + 20,
											FarmScreen.markerImage.getWidth(), FarmScreen.markerImage.getHeight()));
								}
								count187++;
								setTileRaw(i, FarmScreen.farmId != GameMidlet.player.itemId ? (byte) 95 : (byte) 80, 4);
								break;
							case 188:
								if (FarmScreen.farmId == GameMidlet.player.itemId) {
									actors.addElement(new MapItem(-10, columnToPixel(i) + 20, rowToPixel(i) + 20,
											FarmScreen.markerImage.getWidth(), FarmScreen.markerImage.getHeight()));
								}
								setTileRaw(i, FarmScreen.farmId != GameMidlet.player.itemId ? (byte) 96 : (byte) 80, 4);
								break;
							case 189:
								// The farm tree is centred 12 px into the cell.
								FarmScreen.farmMap.x = columnToPixel(i) + 12;
								FarmScreen.farmMap.y = rowToPixel(i) + 12;
								// The tree is moved to this cell and added to actors once per
								// code-189 cell. Its frame marks it hotspot 97 only when the player
								// owns the farm.
								tileTypes[i] = 97;
								if (GameMidlet.player.itemId == FarmScreen.farmId) {
									FarmScreen.farmMap.frame = 97;
								}
								tileCodes[i] = 4;
								actors.addElement(FarmScreen.farmMap);
								break;
							case 190:
								tileTypes[i] = 98;
								tileCodes[i] = 4;
								// Item 1029 and the effect origin come from the first 190 cell;
								// the owner also gets a label there.
								if (count190 == 0) {
									addItemAt(1029, columnToPixel(i) + 36, rowToPixel(i) + 20, 98);
									FarmScreen.effectX = columnToPixel(i) + 26;
									FarmScreen.effectY = rowToPixel(i) + 10;
									if (FarmScreen.farmId == GameMidlet.player.itemId) {
										addMessage(GameStrings.blankLabel, columnToPixel(i) + 36, rowToPixel(i) + 24);
									}
								}
								// For a visitor the cell becomes type 88, so a tap on it does
								// nothing special.
								if (FarmScreen.farmId != GameMidlet.player.itemId) {
									tileTypes[i] = 88;
								}
								count190++;
								break;
							case 191:
								tileTypes[i] = 23;
								if (mapId - 1 == 104) {
									tileCodes[i] = 0;
									if (count191 == 1) {
										addMessage(GameStrings.blankLabel, columnToPixel(i) + 12, rowToPixel(i) + 12);
									}
								} else {
									// Off map 105 the drawn code alternates, so a row of 191 cells
									// is drawn 44, 46, 44 and so on.
									if (count191 % 2 != 0) {
										tileCodes[i] = 46;
									} else {
										tileCodes[i] = 44;
									}
									if (count191 == 1) {
										addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 12);
									}
								}
								count191++;
								break;
							case 192:
								// Codes 192 to 201 become types between 99 and 107 (or 19 for code
								// 201), each drawn with code 4 or 5.
								tileTypes[i] = 99;
								tileCodes[i] = 4;
								break;
							case 193:
								tileTypes[i] = 100;
								tileCodes[i] = 4;
								// The marker goes only on the second cell of this code, where the
								// count is 1. The same holds for codes 196, 197, 199, 200 and 201.
								if (count193 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								count193++;
								break;
							case 194:
								tileTypes[i] = 106;
								tileCodes[i] = 4;
								break;
							case 195:
								tileTypes[i] = 102;
								tileCodes[i] = 4;
								break;
							case 196:
								tileTypes[i] = 103;
								tileCodes[i] = 4;
								if (count196 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								count196++;
								break;
							case 197:
								tileTypes[i] = 104;
								tileCodes[i] = 4;
								if (count197 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								count197++;
								break;
							case 198:
								tileTypes[i] = 105;
								tileCodes[i] = 4;
								addItemAt(1036, columnToPixel(i) + 12, rowToPixel(i) + 20, 105);
								break;
							case 199:
								tileTypes[i] = 101;
								tileCodes[i] = 4;
								if (count199 == 1) {
									addItemAt(1031, columnToPixel(i) + 24, rowToPixel(i) + 24, 101);
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								count199++;
								break;
							case 200:
								tileTypes[i] = 107;
								if (count200 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								tileCodes[i] = 5;
								count200++;
								break;
							case 201:
								tileTypes[i] = 19;
								tileCodes[i] = 5;
								if (count201 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i) + 24, rowToPixel(i) + 30);
								}
								count201++;
								break;
							case 202:
								setTileRaw(i, (byte) 88, 96);
								// One item on every fourth 202 cell (the 1st, 5th, 9th and so on),
								// two cells right and one down from its corner.
								if (count202 % 4 == 0) {
									addItemAt(4, columnToPixel(i) + (tileSize << 1), rowToPixel(i) + tileSize, 88);
								}
								count202++;
								break;
							case 203:
								// Code 203 shares count181 with code 181.
								showMessageRow(i, count181, 0);
								setTileRaw(i, (byte) 110, 96);
								count181++;
								break;
							case 204:
								tileCodes[i] = 43;
								tileTypes[i] = 10;
								// count201 is shared with code 201, so the marker goes on the
								// second cell counted across both codes.
								if (count201 == 1) {
									addMessage(GameStrings.blankLabel, columnToPixel(i), rowToPixel(i) + 30);
								}
								count201++;
								break;
							default:
								// Any other tile code resets the counters of codes 149 and 63/65
								count149 = 0;
								count63 = 0;
								break;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Runs even when the pass above threw.
		refreshGroup(mapId);
		sortByDepth(actors);

		if (levelIndex == 24 && FarmScreen.farmId != GameMidlet.player.itemId) {
			levelIndex = 53;
		}

		// Place the player on the first cell whose tile type matches the entry
		int wanted = levelIndex;
		// Entering through a gate looks for gateIndex instead of the previous level, e.g.
		// levelIndex 5 with gateFlag 0 and gateIndex 3 searches type 3. On a first load wanted is
		// -1, which matches the type -1 cells of code 139.
		if (levelIndex != -1 && gateFlag != -1) {
			wanted = gateIndex;
		}
		for (int i = 0; i < tileTypes.length; i++) {
			if (tileTypes[i % mapWidth + i / mapWidth * mapWidth] != (short) wanted) {
				continue;
			}
			Position pos = findMatchPoint(i);
			if (pos != null) {
				GameMidlet.player.x = pos.posX;
				GameMidlet.player.y = pos.posY;
			}
			// Stops at the first matching cell even when it yields no point.
			break;
		}

		// A queued gate becomes the current one for the next load.
		if (nextGateIndex != -1) {
			gateIndex = nextGateIndex;
		}
		Camera.getInstance().target = GameMidlet.player;
		System.out.println("11111111111111111: " + GameView.height);
		// The camera is focused only after placement; allocateGrids reads the final mapWidth and
		// animType.
		Camera.getInstance().focusOnTarget(mapId, GameView.height);
		allocateGrids();
	}

	/**
	 * 将地图渲染到画布
	 * */
	public final void drawFrame(CanvasPainter g) {
		 

		// Fills the strip panel under the map, then resets the viewport and shifts the canvas by
		// the camera target so the map is drawn in map coordinates.
		GameView.applyViewport(g);

	   	GameView.layout.fillPanel(g, (int)(0), GameView.screenHeight, GameView.width, GameView.stripHeight);

		GameView.applyViewport(g);

		g.translate(-(int)Camera.getInstance().targetX, -(int)Camera.getInstance().targetY); 
 
		renderMap(g);

	}

	/**
	 * Drag and tap input is processed only while the grid menu is not the current screen.
	 */
	public final void refreshIfChanged() {

		if (GridMenu.getInstance() != GameView.currentScreen) {
			
			updateInHook();

		}

	}

 
	/**
	 * Draws the sky layers, then either the panorama frames of an image map or the visible tile
	 * cells, then the focus marker, and finally black bars when the map is narrower than the view.
	 */
	public final void renderMap(CanvasPainter g) {
		
		try
		{
			g.setColor(0xff000000);
			g.fillRect((int)Camera.getInstance().targetX, (int)Camera.getInstance().targetY, GameView.width , GameView.height);
			
			   
			render2(g);
			
			if (frames != null  ) {
		
				// gap trims one pixel from each side of every frame so neighbours overlap; a
				// single frame is drawn untrimmed.
				int	gap = 1;

				if (GameView.width < (mapWidth * tileSize) * MenuScreen.scale  * MenuScreen.frameScale) {
					
					g.setColor(0x0000);   
					
				}

				 try
                {
                    if (frames != null)
                    {
                        if (frames.length == 1)
                        {
                            gap = 0;
                        }
                        int x = 0;
                        for (int i = 0; i < frames.length; i++)
                        {

                            // Only frames that overlap the camera's horizontal view are drawn;
                            // each is bottom-aligned to the map's pixel height, e.g. 8 rows of 24
                            // at scale 1 put the bottom at y 192.
                            if (Camera.getInstance().targetX + GameView.width > (0 - gap + x) && Camera.getInstance().targetX < (0 - gap + x + frames[i].getWidth() - (gap << 1)))
                            {
                                g.drawBitmapAligned(frames[i], 0 - gap + x, animType * tileSize * MenuScreen.scale - frames[i].getHeight(), 0);
                            }
                            x += frames[i].getWidth() - (gap << 1);
                        }
                    }
                }
                catch (Exception ex)
                {
                }

                // At scale 2 the strip images sit one cell lower.
                int bgA = 0;
                if (MenuScreen.scale == 2) {
                	
                	bgA = tileSize;
                	
                }
                

                // The three strips share A's top edge: one and a half cells plus bgA, minus A's
                // height.
                if (bgImageA != null   )
                {
                    g.drawBitmapAligned(bgImageA, 0, tileSize + bgA + tileSize / 2 - bgImageA.getHeight(), 0);
                }
                if (bgImageB != null)
                {
                    g.drawBitmapAligned(bgImageB, bgImageA.getWidth(), tileSize + bgA + tileSize / 2 - bgImageA.getHeight(), 0);
                }
                if (bgImageC != null)
                {
                    g.drawBitmapAligned(bgImageC, bgImageA.getWidth() + bgImageB.getWidth(), bgA + tileSize + tileSize / 2 - bgImageA.getHeight(), 0);
                }
			 
			 
			 }
			 else
			{
				try {

					//可见范围边缘做优化，只加载可见块
					float right = ((Camera.getInstance().targetX + GameView.width) / tileSize) + (float)1.0f;

					// The column limit is the camera's right edge in cells plus one, capped at
					// mapWidth; the row limit is the bottom edge plus one, capped at animType.
					right = right > mapWidth ? mapWidth : right;

					float bottom = ((Camera.getInstance().targetY + GameView.height) / tileSize) + (float)1.0f;

					bottom = bottom > animType ? animType : bottom;

					int startleft = (int)((Camera.getInstance().targetX ) / (tileSize  * MenuScreen.scale)) ;

					startleft = startleft < 0 ? 0 : startleft;

					for (int row = 0; row < bottom; row++) {

						for (int col = startleft; col < right; col++) {

							short i2 = tileCodes[(row * mapWidth + col)];

							// Code -1 cells stay black; other codes are split into code /
							// frameCount and code % frameCount for drawCell, e.g. 13 with
							// frameCount 10 gives 1 and 3.
							if (i2 != -1) {
								backgroundSprite.drawCell(i2 / backgroundSprite.frameCount, i2 % backgroundSprite.frameCount, tileSize * MenuScreen.scale * col, tileSize * row * MenuScreen.scale, 0, g);

							}

						}

					}

				}

				catch (Exception e) {  }


			}

			
			drawFocus(g);
			
			 
			 // When the scaled map is narrower than the view, black bars cover the space left of x
			 // 0 and right of the map's end.
			 if (GameView.width  > mapWidth * tileSize * MenuScreen.scale * scale) {
				
				 g.setColor(0xff000000);
				 
				 g.fillRect((int) (Camera.getInstance().targetX), (int) (Camera.getInstance().targetY),  (int)( -(Camera.getInstance().targetX)), GameView.height);
				 
				 g.fillRect((int) (mapWidth * tileSize * MenuScreen.scale * MenuScreen.frameScale), (int) (Camera.getInstance().targetY),  (int)( -(Camera.getInstance().targetX)), GameView.height);

			}
				 
		}
		catch (Exception ex) {
		}
	}
	

	/**
	 * 处理一次点击
	 * */
	public final boolean handleAction(int x, int y) {


		// Dispatches a tap at map pixel (x, y) by the tile type under it. Clearing loaded lets
		// update resume its focus search. It returns false when the guide rejects the type, when
		// the tap is off the map or the Mode screen is up, and from the default branch except for
		// object cells; type 54 returns the fishing result and every other listed type returns
		// true.
		loaded = false;

		int tileBits = tileAt(x, y);

		if (GameView.guide != null) {

			// While the guide runs, only types it accepts get through.
			if (!DialogScreen.isKeyPressed(tileBits)) {

				return false;

			}

		}

		boolean handled;

		if (tileBits != -2 && GameView.currentScreen != Mode.instance) {
			switch (tileBits) {
				case -1:

					Hud.getInstance().closeMenu();

					if (levelIndex == 25) {

						FarmScreen.getInstance();

						FarmScreen.releaseImages();
					}

					// With a backdrop the return plays the scene transition; otherwise the HUD
					// menu is reopened.
					if (backdrop != null) {

						actionHandler.start((byte) -1);
						break;

					}

					Hud.getInstance().openMenu();

					break;
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11:
				case 13:
				case 14:
				case 15:
				case 16:
				case 18:

					Hud.getInstance().closeMenu();

					// These types are map ids: loadMap writes them with markTile or setTileRaw,
					// e.g. a code-133 cell has type 3 and calls enterMap(3, -1).
					Shop.getInstance().enterMap(tileBits, -1);

					break;
				case 9:
				case 12:
				case 17:

					// Types 9, 12 and 17, from codes 145 and 163, ask for confirmation before
					// returning to the menu.
					GameView.showConfirm(GameStrings.exitPrompt, new ReturnToMenuAction(this));

					break;
				case 10:
					GameView.showPleaseWait();

					Hud.getInstance().closeMenu();

					// lastBackground -1 makes the next enterLevel rebuild the tile sheet.
					lastBackground = -1;

					Shop.getInstance().enterMap(10, -1);

					break;
				case 19:
					GameView.showPleaseWait();

					Hud.getInstance().closeMenu();

					lastBackground = -1;

					Shop.getInstance().enterMap(19, -1);

					break;
				case 20:

					FriendService.getInstance().sendSelect((short) 0);

					GameView.showPleaseWait();

					break;
				case 21:

					MapScreen.getInstance().reset();

					break;
				case 23:

					FriendService.getInstance().sendCommand(9);

					GameView.showPleaseWait();

					break;
				case 24:

					// The owner with farm data already cached sets the farm up locally; anyone
					// else waits for the server to open it.
					if (FarmScreen.cells != null && FarmScreen.farmId == GameMidlet.player.itemId) {

						FarmScreen.getInstance().setupFarm(FarmScreen.farmId, FarmScreen.cells, FarmScreen.animals, FarmScreen.offsetX, FarmScreen.offsetY, FarmScreen.hasItemIn, FarmScreen.collectCrop);
						break;

					}

					GameView.showPleaseWait();

					FarmScreen.getInstance().openFarm(GameMidlet.player.itemId, true);

					break;
				case 25:

					FarmScreen.getInstance().clearPending();

					break;
				case 27:
				case 56:

					// Types 27 and 56 open a room-item grid, only in GameMidlet.state 8 and not on
					// levels 18, 108 or 109.
					if (levelIndex != 18 && levelIndex != 109 && levelIndex != 108 && GameMidlet.state == 8) {

						Hud cell = Hud.getInstance();

						Player player = GameMidlet.player;

						Hud.setPlayer(player);

						byte[] codes = new byte[2];
						byte[] cat;
						String[] labels;
						byte[] counters;
						Vector[] rv;

						// menuKind picks the code pair and tabs: kinds 1 and 6 split by alignX 10
						// or 20, kinds 2 and 7 by 40 or 50, and any other kind uses a single list
						// for codes 3 and 8.
						switch (Hud.menuKind) {
							case 1:
							case 6: {

								Vector list1 = new Vector();
								Vector list2 = new Vector();
								String label1 = GameStrings.labelA;
								String label2 = GameStrings.labelB;
								codes[0] = 1;
								codes[1] = 6;
								counters = new byte[2];
								labels = new String[]{label1, label2};
								rv = new Vector[]{list1, list2};
								cat = new byte[]{10, 20};

							}
							break;
							case 2:
							case 7: {

								Vector list1 = new Vector();
								Vector list2 = new Vector();
								String label1 = GameStrings.labelC;
								String label2 = GameStrings.labelD;
								codes[0] = 2;
								codes[1] = 7;
								counters = new byte[2];
								labels = new String[]{label1, label2};
								rv = new Vector[]{list1, list2};
								cat = new byte[]{40, 50};

							}
							break;
							default: {

								Vector list1 = new Vector();
								String label1 = GameStrings.labelE;
								counters = new byte[1];
								codes[0] = 3;
								codes[1] = 8;
								labels = new String[]{label1};
								rv = new Vector[]{list1};
								cat = null;

							}
							break;
						}

						// A sprite not marked -2 is listed when a bound is positive, it faces the
						// player's direction or direction 0, and its alignY is in the pair; a
						// sprite with a non-negative animationId takes its direction from that
						// entry.
						for (int i = 0; i < GameData.sprites.length; i++) {

							if (GameData.sprites[i].animationId != -2) {

								SpriteBase sprite = GameData.sprites[i];
								byte direction;
								if (sprite.animationId >= 0) {
									direction = ((ObjectSprite) GameData.sprites[sprite.animationId]).state;
								} else {
									direction = ((ObjectSprite) sprite).state;
								}

								if (sprite != null && (sprite.bounds[0] > 0 || sprite.bounds[1] > 0) && (player.facing == direction || direction == 0)
										&& (codes[0] == sprite.alignY || codes[1] == sprite.alignY)
										&& sprite.animationId > -2) {

									if (cat == null) {
										// The counter gives each item its index within its tab.
										byte r = counters[0];
										rv[0].addElement(new ItemDetailItem(cell, GameStrings.roomTitle, new ResolveAndApplyAction(cell, sprite.spriteType), sprite, r));
										counters[0]++;

									} else {
										for (int j = 0; j < rv.length; j++) {
											if (cat[j] == sprite.alignX) {
												byte r = counters[j];
												rv[j].addElement(new ItemDetailItem(cell, GameStrings.roomTitle, new ResolveAndApplyAction(cell, sprite.spriteType), sprite, r));
												counters[j]++;
											}
										}
									}
								}
							}
						}

						GridMenu.getInstance().show();

						GridMenu.getInstance();
						GridMenu.openPopup(true);

						GridMenu.getInstance().load(labels, rv, null, null);

						GridMenu.scrollPos = 0;

						GridMenu.locked = true;

						GridMenu.getInstance().rebuildPage();

						GameView.hideMessage();

						// On level 57 a guide stage is started on the grid while GameView.hidden
						// is set.
						if (levelIndex == 57 && GameView.hidden) {

							(GameView.guide = new DialogScreen()).startTextStage(GridMenu.instance);
						}
					}

					break;
				case 28:

					FarmScreen.getInstance().openInventory();

					break;
				case 29:

					GameView.showPleaseWait();

					Shop.getInstance().purchase(Hud.lastItem);

					break;
				case 52:

					FarmScreen.getInstance().openShop();

					break;
				case 53: {

					FarmScreen.getInstance();
					FarmScreen.refreshBackground();
				}
				break;
				case 54:

					// The fishing manager decides whether the tap was used.
					return FishingManager.getInstance().castAt(x, y);

				case 55:
				{
					GameView.showPleaseWait();

					FriendService manager1 = FriendService.getInstance();
					// Sends packet header -23 with no body.
					manager1.writeHeader((byte)-23);
					manager1.endPacket();

				}
				break;
				case 57:

					Hud.getInstance().closeMenu();
					Hud.getInstance().setMode((byte) 1);

					break;
				case 58:

					Hud.getInstance().setMode((byte) 2);

					break;
				case 59:

					Hud.getInstance().setMode((byte) 3);

					break;
				case 62:

					Hud.getInstance().closeMenu();
					Hud.getInstance().setMode((byte) 6);

					break;
				case 63:

					Hud.getInstance().setMode((byte) 7);

					break;
				case 64:

					Hud.getInstance().setMode((byte) 8);

					break;
				case 68:
				case 69:
				case 70:

					// Types 68 to 70 become modes 1 to 3.
					MapScreen.getInstance().setMode(tileBits - 67);

					break;
				case 71:

					GameView.showPleaseWait();

					FriendService.getInstance().sendMode((byte) -1);

					break;
				case 72:
				case 73:
				case 74:
				case 75:
				case 76:
				case 77:
				{
					// buildMap later reloads this saved level's tile types and passes it to
					// enterMap.
					Hud.savedLevel = levelIndex;
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					// Type 74 with pendingValue 1 takes the same path as types 108 and 109; the
					// other types send command 3 and store slot 0 to 5.
					if (tileBits - 72 == 2 && GameView.pendingValue == 1) {

						GameView.showPleaseWait();

						Hud.panelFlag = 1;
						Hud.panelMode = 0;
						FriendService.getInstance().sendSelect((short) 4);

						break;
					}

					Hud cell = Hud.getInstance();

					GameView.showPleaseWait();

					cell.closeMenu();
					FriendService.getInstance().sendCommand(3);

					Hud.selectedSlot = (byte) (tileBits - 72);

				}
				break;
				case 78:

					Hud.getInstance().showPanel(GameStrings.panelTitle, 5);

					break;
				case 83:

					// Passes the tapped cell's column and row to the NPC trigger.
					GameView.mapData.checkNpcTrigger(x / tileSize, y / tileSize);

					break;
				case 84:
					FarmScreen.getInstance().startAction((byte) 2, (byte) 5);
					break;
				case 85:
					FarmScreen.getInstance().startAction((byte) 3, (byte) 5);
					break;
				case 86: {
					// The menu index is the tapped cell's flat distance from the home point, e.g.
					// the cell just right of it gives 1 and the one below gives mapWidth.
					int u = tileIndex(x, y) - tileIndex(ExitMarker.homePoint.posX, ExitMarker.homePoint.posY);

					FarmScreen.getInstance().openFloatingMenu(2, u, FarmScreen.bagAnimals);

				}
				break;
				case 87: {
					int u = tileIndex(x, y) - tileIndex(Sidebar.cachedPoint.posX, Sidebar.cachedPoint.posY);

					FarmScreen.getInstance().openFloatingMenu(1, u, FarmScreen.bagItems);
				}
				break;
				case 89:

					// Option 1 on levels 108 and 109, 2 on level 13, and 3 elsewhere.
					FriendService.getInstance().sendOption(

							levelIndex == 108 || levelIndex == 109 ? 1 : levelIndex == 13 ? 2 : 3);

					GameView.showPleaseWait();

					break;
				case 93:

					Hud.getInstance().showPanel(GameStrings.panelTitle, 4);

					break;
				case 94:
					FriendService.getInstance().sendOption(4);

					GameView.showPleaseWait();

					break;
				case 95:

					GameView.showPleaseWait();

					FarmScreen.effectX = GameMidlet.player.x;
					FarmScreen.effectY = GameMidlet.player.y;

					NetSender.getInstance().sendOpen(0, 0);

					break;
				case 96:

					GameView.showPleaseWait();

					FarmScreen.effectX = GameMidlet.player.x;
					FarmScreen.effectY = GameMidlet.player.y;

					NetSender.getInstance().sendClose(0, 0);

					break;
				case 97: {

					FarmScreen mapScreen = FarmScreen.getInstance();

					// Only the owner gets the tree menu: a coin entry when aggressive is positive,
					// a gem on/off toggle, and cancel.
					if (GameMidlet.player.itemId == FarmScreen.farmId) {

						Vector items = new Vector();

						if (FarmScreen.farmMap.aggressive > 0) {

							items.addElement(new ToolItem(mapScreen, GameStrings.coinLabel + "(" + FarmScreen.farmMap.aggressive + ")", 12, 62));

						}

						final String text2 = FarmScreen.farmMap.hitRadius > 0 ? GameStrings.gemLabelOn : GameStrings.gemLabelOff;

						int action = FarmScreen.farmMap.hitRadius > 0 ? 64 : 63;

						items.addElement(new ToolItem(mapScreen, text2, 13, action));

						items.addElement(new ToolItem(mapScreen, GameStrings.cancelLabel, 14, 61));

						FarmScreen.showMenu(items);

					}

				}
				break;
				case 98:

					FarmScreen.getInstance().openSellMenu();

					break;
				case 100:

					Hud.getInstance();
					Hud.setPanel(5);

					break;
				case 101:

					Hud.getInstance();
					Hud.setPanel(6);

					break;
				case 103:

					Hud.getInstance();
					Hud.setPanel(3);

					break;
				case 104:

					Hud.getInstance();
					Hud.setPanel(4);

					break;
				case 107:

					GameView.showPleaseWait();

					Hud.savedLevel = levelIndex;
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					FriendService.getInstance().sendCommand(12);

					break;
				case 108:
				case 109:

					GameView.showPleaseWait();

					Hud.panelFlag = 1;
					Hud.panelMode = 0;
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					FriendService.getInstance().sendSelect((short) 4);

					break;
				case 110:

					GameView.showPleaseWait();

					PacketWriter.getInstance().sendUse(GameMidlet.player.itemId);

					break;
				case 111:
				{

					GameView.showPleaseWait();

					FriendService manager1 = FriendService.getInstance();
					manager1.writeHeader((byte)-105);
					manager1.endPacket();

				}
				break;
				case 112:

					if (GameMidlet.player.action != 14 ) {

						MapScreen.getInstance().scrollX = GameMidlet.player.x;
						MapScreen.getInstance().scrollLimitX = GameMidlet.player.y;

						new StringBuilder("pppppppppppppppppp: ").append(MapScreen.getInstance().scrollX).append("       ")
								.append(MapScreen.getInstance().scrollLimitX).append("       ").append(x / tileSize * tileSize + tileSize / 2 + 1).append("     ")
								.append(y / tileSize * tileSize + 5);

						// Moves to the tapped cell's centre x plus one and 5 px below its top,
						// e.g. tap x 50 gives 61, then records home and enters action 14, which
						// moveHeroAlongPath ends on a later tap.
						GameMidlet.player.moveTo(x / tileSize * tileSize + tileSize / 2 + 1, y / tileSize * tileSize + 5);
						Hud.getInstance();
						Hud.setHome(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.spawnRoom);
						GameMidlet.player.setAction((byte) 14);
						PacketWriter.getInstance().sendTarget(14);
					}

					break;
				default:
					// tiles -125..-1 select an object
					if (tileBits >= -125 && tileBits < 0) {

						// The slot sent is the type plus 125, which recovers buildMap's slot, e.g.
						// type -105 sends 20.
						GameView.showPleaseWait();
						focusedIndex = tileBits;
						FriendService.getInstance().sendSelect((short) (tileBits + 125));

						return true;
					}

					// A tap on a type-88 cell in the top row asks to leave: it sets pendingReturn
					// when autoReturn is on, and otherwise sends header 92 once until alertSent is
					// cleared.
					if (!GameMidlet.player.pendingReturn && y / tileSize == 0 && tileBits == 88) {
						if (Hud.autoReturn) {
							GameMidlet.player.pendingReturn = true;
						} else {
							Shop manager = Shop.getInstance();

							if (!Hud.alertSent) {
								Hud.alertSent = true;

								manager.writeHeader((byte) 92);
								manager.endPacket();

							}
						}
					}

					return false;
			}

			handled = true;

		} else {

			handled = false;

		}

		return handled;

	}

	/**
	 * One frame of map logic: steps the tap-driven walk, updates and re-sorts the sprite lists,
	 * moves clouds, refreshes focus every fourth frame, runs the transition and emitters, and
	 * advances the small animation counters.
	 */
	public final void update() {
		Camera.getInstance().updateMotion();
		// A path step is taken only when no popup is open, the player is in walking state -5, and
		// its position equals lastX and lastY.
		if (GameView.popupMenu == null
				&& GameMidlet.player.state == -5
				&& GameMidlet.player.lastX == GameMidlet.player.x
				&& GameMidlet.player.lastY == GameMidlet.player.y) {
			// focusState counts down through pathBuffer from the start side; below 0 the walk
			// ends.
			if (--focusState < 0) {
				GameMidlet.player.state = 0;
				activeSlot = -1;
				GameMidlet.player.walking = false;
			} else {
				// Each path step packs the tile column in the low byte and the row in the high byte.
				int nextX = pathBuffer[focusState] & 0xFF;
				int nextY = pathBuffer[focusState] >> 8;
				int offsetY = tileSize / 2;
				int offsetX = tileSize / 2;

				if (dirX == -1) {
					if (nextY == anchorRow / tileSize && offsetY > dirtyHeight) {
						offsetY = dirtyHeight;
					} else if (nextY == cursor.posY / MenuScreen.scale / tileSize && offsetY < dirtyTop) {
						offsetY = dirtyTop;
					}
				} else if (offsetY > dirtyTop && nextY == cursor.posY / MenuScreen.scale / tileSize) {
					offsetY = dirtyTop;
				} else if (nextY == GameMidlet.player.y / tileSize && offsetY < dirtyHeight) {
					offsetY = dirtyHeight;
				}

				if (dirY == 1) {
					if (nextX == anchorCol / tileSize && offsetX > dirtyWidth) {
						offsetX = dirtyWidth;
					} else if (nextX == cursor.posX / MenuScreen.scale / tileSize && offsetX < dirtyLeft) {
						offsetX = dirtyLeft;
					}
				} else if (nextX == anchorCol / tileSize && offsetX < dirtyWidth) {
					offsetX = dirtyWidth;
				} else if (nextX == cursor.posX / MenuScreen.scale / tileSize && offsetX > dirtyLeft) {
					offsetX = dirtyLeft;
				}

				// Without a clamp each step aims at the cell centre, e.g. cell (5, 3) at tileSize
				// 24 gives (132, 84).
				int targetX = offsetX + nextX * tileSize;
				int targetY = offsetY + tileSize * nextY;

				// The last step goes to the exact cursor position.
				if (focusState == 0) {
					GameMidlet.player.walking = true;
					targetX = cursor.posX / MenuScreen.scale;
					targetY = cursor.posY / MenuScreen.scale;
					focusState = 0;
				}

				// A wall or hole between the player and the target ends the walk.
				if (!GameMidlet.player.isWallAt(targetX - GameMidlet.player.x, targetY - GameMidlet.player.y)
						&& !GameMidlet.player.isHoleAt(targetX - GameMidlet.player.x, targetY - GameMidlet.player.y)) {
					int ntype = tileAt(targetX, targetY);
					// Tile types that cannot be walked onto.
					int blocked = 0;
					if (ntype >= -125 && ntype < 0
							|| ntype == 55 || ntype == 93 || ntype == 78 || ntype == 89
							|| ntype == 27 || ntype == 28 || ntype == 29 || ntype == 84
							|| ntype == 85 || ntype == 86 || ntype == 83 || ntype == 87
							|| ntype == 54 || ntype == 71 || ntype == 52 || ntype == 94
							|| ntype == 95 || ntype == 96 || ntype == 97 || ntype == 98
							|| ntype == 100 || ntype == 103 || ntype == 101 || ntype == 104
							|| ntype == 23 || ntype == 107) {
						blocked = 1;
					}
					if (blocked == 0) {
						GameMidlet.player.action = 1;
						GameMidlet.player.moveTo(targetX, targetY);
					}
				} else {
					focusState = 0;
					GameMidlet.player.walking = false;
				}
			}
		}

		// Entities are skipped while the ring menu is up unless GameView.scale is 1, and they are
		// re-sorted after updating because y may have changed.
		if ((GameView.scale == 1 || GameView.currentScreen != RingMenu.getInstance())
				&& entities.size() > 0) {
			for (int i = 0; i < entities.size(); i++) {
				((Component) entities.elementAt(i)).update();
			}
			sortByDepth(entities);
		}
		// backSprites are sorted before updating, so their order lags one frame behind.
		if (backSprites.size() > 0) {
			sortByDepth(backSprites);
			for (int i = 0; i < backSprites.size(); i++) {
				((Component) backSprites.elementAt(i)).update();
			}
		}
		if (actors.size() > 0) {
			for (int i = 0; i < actors.size(); i++) {
				((Component) actors.elementAt(i)).update();
			}
		}

		if (clouds != null && coverImages != null && backdrop != null) {
			for (int i = 0; i < clouds.length; i++) {
				// posX is in hundredths of a pixel, so a speed of 40 moves 0.4 px per frame.
				clouds[i].posX -= clouds[i].flags;
				// A cloud that left the screen on the left comes back on the right.
				if (clouds[i].posX / 100 < -coverImages[clouds[i].posZ].getWidth()) {
					int offsetY = 0;
					if (currentBackground == 0) {
						offsetY = MenuScreen.scale * -10;
					} else if (currentBackground == 2) {
						offsetY = MenuScreen.scale * 5;
					} else if (currentBackground == 3) {
						offsetY = MenuScreen.scale * 25;
					}
					clouds[i].posZ = GameUtil.randomBelow(2);
					clouds[i].posY = -(offsetY + backdrop.getHeight() / 2
							+ coverImages[clouds[i].posZ].getHeight()
							+ GameUtil.randomBelow(backdrop.getHeight() / 2));
					if (clouds[i].posZ == 1) {
						clouds[i].flags = (short) (GameUtil.randomBelow(30) + 10);
					} else {
						clouds[i].flags = (short) (GameUtil.randomBelow(30) + 30);
					}
					// The cloud restarts past the right map edge plus up to one backdrop width, in
					// the same hundredths scale.
					clouds[i].posX = (mapWidth * tileSize
							+ coverImages[clouds[i].posZ].getWidth()
							+ GameUtil.randomBelow(backdrop.getWidth())) * 100;
				}
			}
		}

		// Every fourth frame, unless a farm drag or treat mode is active, no level is set, loaded
		// is true, or the ring menu or a popup is showing, focus goes to the first entity in range
		// or is dropped once out of range.
		if (GameView.frameCount % 4 == 2 && !FarmScreen.dragging
				&& !FarmScreen.treatMode && levelIndex != -1 && !GameMap.loaded
				&& GameView.currentScreen != RingMenu.instance
				&& GameView.popupMenu == null) {
			if (focusSprite == null) {
				for (int i = 0; i < entities.size(); i++) {
					if (tryFocusSprite(i)) {
						break;
					}
				}
			} else if (GameUtil.abs(focusSprite.x - GameMidlet.player.x) / tileSize >= proximityRange
					|| GameUtil.abs(focusSprite.y - GameMidlet.player.y) / tileSize >= proximityRange) {
				focusSprite = null;
				Hud.hoverTarget = null;
			}
		}

		if (SceneTransition.active) {
			actionHandler.update();
		}

		if (actorList != null) {
			for (int i = 0; i < actorList.size(); i++) {
				AnimationData id = (AnimationData) actorList.elementAt(i);
				// An emitter works only once its sprite sheet is available. Kind 0 follows a
				// player found by flags and is removed with it; an effect is spawned each time
				// count reaches boundRight, after which count restarts at 1.
				if (GameData.getSpriteSheet(id.boundLeft) != null) {
					if (id.kind == 0) {
						Player p = findGate(id.flags);
						if (p == null) {
							actorList.removeElement(id);
							i--;
							continue;
						}
						id.width = (short) p.x;
						id.height = (short) p.y;
					}
					if (id.count == id.boundRight) {
						id.count = 0;
						TimedEffect effect = new TimedEffect();
						effect.dataId = id.boundLeft;
						effect.anchorId = id.flags;
						effect.anchorType = id.kind;
						switch (id.layer) {
							case 0:
								effect.x = id.width;
								effect.y = id.height;
								break;
							case 1: {
								// Random offset at a random angle, in 10-bit fixed point.
								int rdX = GameUtil.randomBelow(id.boundBottom);
								int rdY = GameUtil.randomBelow(360);
								int cos = GameUtil.cos(GameUtil.normalizeAngle(rdY));
								int dy = -(GameUtil.sin(GameUtil.normalizeAngle(rdY)) * rdX);
								effect.x = id.width;
								effect.y = id.height;
								// Shifting by 10 takes the product from 10-bit fixed point back to
								// pixels.
								effect.offsetX = (short) (rdX * cos >> 10);
								effect.offsetY = (short) (dy >> 10);
								break;
							}
							case 2:
								effect.x = id.width;
								effect.y = id.height;
								// Kind 0 effects follow a player, so the path point stays an
								// offset; other kinds add it into the position.
								if (id.kind == 0) {
									effect.offsetX = id.xPoints[id.offsetY];
									effect.offsetY = id.yPoints[id.offsetY];
									break;
								}
								effect.x += id.xPoints[id.offsetY];
								effect.y += id.yPoints[id.offsetY];
								break;
							default:
								break;
						}
						// offsetX counts spawned effects and ends the emitter at boundTop (-1
						// never ends it); offsetY walks the point list cyclically.
						id.offsetX++;
						id.offsetY++;
						if (id.xPoints != null && id.offsetY >= id.xPoints.length) {
							id.offsetY = 0;
						}
						// The emitter is removed, but this last effect is still added below.
						if (id.boundTop != -1 && id.offsetX >= id.boundTop) {
							actorList.removeElement(id);
							i--;
						}
						// Kind picks the list: 0 entities and 1 actors, both re-sorted, 2 enemies
						// painted in render2, and 3 activeSprites painted by notifyListeners.
						switch (id.kind) {
							case 0:
								entities.addElement(effect);
								entities = sortByDepth(entities);
								break;
							case 1:
								actors.addElement(effect);
								actors = sortByDepth(actors);
								break;
							case 2:
								if (enemies == null) {
									enemies = new Vector<>();
								}
								enemies.addElement(effect);
								break;
							case 3:
								if (activeSprites == null) {
									activeSprites = new Vector<>();
								}
								activeSprites.addElement(effect);
								break;
							default:
								break;
						}
					}
					id.count++;
				}
			}
		}

		if (enemies != null) {
			for (int i = 0; i < enemies.size(); i++) {
				((TimedEffect) enemies.elementAt(i)).update();
			}
		}
		if (activeSprites != null) {
			for (int i = 0; i < activeSprites.size(); i++) {
				((TimedEffect) activeSprites.elementAt(i)).update();
			}
		}

		if (focusEffect != null && activeSlot != -1 && focusState > 0) {
			// cursor.posZ cycles 0 to 9 while the focus marker shows; drawFocus halves it.
			cursor.posZ++;
			if (cursor.posZ >= 10) {
				cursor.posZ = 0;
			}
		}

		if (++frameTick >= 6) {
			frameTick = 0;
		}
	}

	/**
	 * Loads map id (level index id - 1): resets input, transition and lists, picks dayPhase, loads
	 * background, panorama and tile sheet, opens the stream and sets the row count, runs loadMap,
	 * and then adds weather, clouds, stars and the player.
	 */
	public final void enterLevel(int id) {
		// Levels 14 to 16 reset frameScale to 1.
		if (id - 1 == 14 || id - 1 == 15 || id - 1 == 16) {
			MenuScreen.frameScale = 1.0f;
		}
		if (NetClient.getInstance().connected) {
			GameView.loadState = 0;
			GameView.hideMessage();
		}
		focusState = 0;
		cursorIndex = -1;
		paused = false;
		menu.label = GameStrings.menuTitle;
		GameView.layers.removeAllElements();
		GameMidlet.player.locked = false;
		SceneTransition.active = false;
		Camera.shakeEnabled = false;
		GameMidlet.player.action = 0;
		clearLists();
		Hud.messages.removeAllElements();
		focusSprite = null;
		Hud.hoverTarget = null;
		// Calendar field 11 is HOUR_OF_DAY, so hours 18 through 5 count as night (dayPhase 1).
		int hour = Calendar.getInstance().get(0xb);
		System.out.println("status: " + hour);
		if (hour >= 0x12 || hour < 0x6) {
			dayPhase = 0x1;
		} else {
			dayPhase = 0x0;
		}

		tileSize = 24;
		loadBackground(id - 1);
		loadImageMap(id);

		// The tile sheet is rebuilt only for maps without panorama frames or level 107, and only
		// when dayPhase changed or no sheet exists.
		if (frames == null || id - 1 == 107) {
			if (lastBackground != dayPhase || backgroundSprite == null) {
				lastBackground = dayPhase;
				// Level 19 uses the wedding sheet and sets lastBackground -1 so the next level
				// rebuilds its own.
				if (id - 1 == 19) {
					lastBackground = -1;
					backgroundSprite = new FrameImage(GameUtil
							.loadAssetBitmap(GameStrings.densityFolders[GameView.scale - 0x1]
									+ "/wedding.png"), tileSize * MenuScreen.scale,
							tileSize * MenuScreen.scale);
				} else if (id - 1 == 107) {
					try {
						// Level 107 keeps the current sheet, halves tileSize to 12 and overrides
						// the background offsets.
						tileSize = 0xc;
						lastBackground = -1;
						if (id - 1 == 107) {
							lastFlag = MenuScreen.scale * 30;
							leftLimit = MenuScreen.scale * -30;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (GameView.scale == 0x2) {
					try {
						// Other levels join the h<phase> image with its data file; cells are
						// tileSize times GameView.scale at scale 2 and a fixed 24 otherwise.
						backgroundSprite = new FrameImage(GameUtil.decodeJoinedBitmap(
								GameMidlet.loadResource("h" + (int) dayPhase + GameStrings.densitySuffixes[GameView.scale]),
								GameMidlet.loadResource("data" + GameStrings.densitySuffixes[GameView.scale])),
								tileSize * GameView.scale, tileSize * GameView.scale);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					backgroundSprite = new FrameImage(GameUtil.decodeJoinedBitmap(
							GameMidlet.loadResource("h" + (int) dayPhase + GameStrings.densitySuffixes[GameView.scale]),
							GameMidlet.loadResource("data" + GameStrings.densitySuffixes[GameView.scale])), 24, 24);
				}
			}
		}

		InputStream stream = openResource(id);
		// noneIndex defaults to lastIndex, and some levels switch it to a top or bottom gradient
		// for the day phase.
		GameScreen.noneIndex = GameScreen.lastIndex;
		if (stream != null) {
			// The row count defaults to 8 and loadMap divides the stream length by it, e.g. level
			// index 10 uses 9 rows; without a stream animType keeps its last value.
			animType = 0x8;
			switch (id - 0x1) {
				case 9:
					GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
					animType = 0x8;
					break;
				case 10:
					animType = 0x9;
					break;
				case 13:
				case 11:
					GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
					break;
				case 19:
					animType = 0xd;
					break;
				case 25:
					GameScreen.noneIndex = GameScreen.gradientBottom[dayPhase];
					animType = 0x7;
					break;
				case 17:
					GameScreen.noneIndex = GameScreen.gradientBottom[dayPhase];
					animType = 0x6;
					break;
				case 18:
					animType = 0xa;
					break;
				case 21:
					GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
					animType = 0x7;
					break;
				case 60:
				case 61:
				case 65:
					animType = 0x5;
					break;
				case 107:
					animType = 0x10;
					break;
				case 20:
				case 57:
				case 58:
				case 59:
				case 62:
				case 63:
				case 64:
				case 100:
				case 101:
				case 103:
				case 104:
				case 108:
				case 109:
					animType = 0xb;
					break;
				default:
					break;
			}
		}

		loadMap(stream, id, true);
		// Set only after loadMap, so that loadMap sees the previous level when choosing the entry
		// cell.
		levelIndex = id - 0x1;

		// Weather applies only to levels inside the background table whose set is not -1.
		if (pendingItem != -1 && levelIndex < backgroundTable.length
				&& backgroundTable[levelIndex] != -1) {
			GameView.layers.addElement(new WeatherEffect(pendingItem, 0x0));
		}

		spawnClouds();
		spawnAmbient();

		// clearLists removed the player; it is added back only when connected and the player has a
		// pet.
		if (NetClient.getInstance().connected && GameMidlet.player.pet != null) {
			addSprite(GameMidlet.player);
		}
		// Load state 0, set when connected, advances to 1 here.
		if (GameView.loadState == 0x0) {
			GameView.loadState = 0x1;
		}
	}

	public final void render(CanvasPainter painter) {
		try {
			// Merges the three depth-sorted lists, always drawing the sprite with the smallest y first.
			entityIndex = 0;
			dragStartX = 0;
			this.animIndex = 0;
			while (entityIndex < entities.size() || dragStartX < actors.size() || this.animIndex < backSprites.size()) {
				scene = null;
				actorSprite = null;
				cursorSprite = null;
				if (entityIndex < entities.size()) {
					cursorSprite = (Component) entities.elementAt(entityIndex);
				}
				if (dragStartX < actors.size()) {
					actorSprite = (Component) actors.elementAt(dragStartX);
				}
				if (this.animIndex < backSprites.size()) {
					scene = (Component) backSprites.elementAt(this.animIndex);
				}
				// Ties go to actors and backSprites before entities; between an actor and a back
				// sprite, the back sprite is drawn first when its y is not greater.
				if (cursorSprite != null && (actorSprite == null || cursorSprite.y < actorSprite.y)
						&& (scene == null || cursorSprite.y < scene.y)) {
					cursorSprite.paint(painter);
					entityIndex++;
				} else if (actorSprite == null || (scene != null && actorSprite.y >= scene.y)) {
					if (scene != null) {
						scene.paint(painter);
						this.animIndex++;
					}
				} else {
					actorSprite.paint(painter);
					dragStartX++;
				}
			}
			// At GameView.scale 0 a shadow marker bobs over the focused sprite, 10 px up for flags
			// 7 and otherwise by its alpha value, rising one pixel every two frameTick steps.
			if (GameView.scale == 0x0 && focusSprite != null) {
				painter.drawBitmapAligned(Hud.shadowImage, MenuScreen.scale * focusSprite.x,
						(focusSprite.y
								- (focusSprite.flags == 0x7 ? (short) 10 : focusSprite.alpha))
								* MenuScreen.scale - frameTick / 0x2, 0x3);
			}
			if (SceneTransition.active) {
				actionHandler.render(painter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns pointer input into camera drags, flings and taps, but only when no transition, dialog,
	 * input panel or popup is active and the guide is not dirty. A press starts sliding, each held
	 * tick moves the camera by the pointer delta divided by frameScale, and a release either
	 * flings the camera or, for a short move, sets the cursor and starts a walk.
	 */
	public final void updateInHook() {
		if (!GameMidlet.player.inTransition && GameView.dialog == null && GameView.inputPanel == null
				&& GameView.popupMenu == null && !(GameView.guide != null & DialogScreen.dirty)) {
			float scaleFactor = MenuScreen.frameScale;
			acc++;

			if (GameView.pointerPressed && GameView.isTouched(0, 0, GameView.width, GameView.height)) {
				// pointedTileIndex takes the press y and pointedTileIndex1 the press x;
				// initialTouchCameraX gets the camera's y and initialTouchCameraY its x.
				this.pointedTileIndex = GameView.pressY;
				this.pointedTileIndex1 = GameView.pressX;
				GameView.pointerPressed = false;

				this.initialTouchCameraX = Camera.getInstance().targetY;
				this.initialTouchCameraY = Camera.getInstance().targetX;
				this.sliding = true;
				Camera.getInstance().shakeX = 0;
				Camera.getInstance().shakeY = 0;
			}

			if (this.sliding) {
				// Deltas are old minus new pointer position, so dragging right lowers the camera
				// x, e.g. a 30 px drag at frameScale 1.5 moves it 20 px.
				int updatedDeltaX = (int) ((this.pointedTileIndex - GameView.pointerY) / MenuScreen.frameScale);
				this.pointedTileIndex = GameView.pointerY;
				int updatedDeltaY = (int) ((this.pointedTileIndex1 - GameView.pointerX) / MenuScreen.frameScale);
				this.pointedTileIndex1 = GameView.pointerX;

				if (GameView.pointerDown) {
					// The fling origin is sampled every second tick, so a release measures only
					// the last tick or two.
					if (acc % 2 == 0) {
						this.initialTouchX = GameView.pointerY;
						this.initialTouchY = GameView.pointerX;
						this.initialTouchAccTime = this.acc;
					}

					Camera.getInstance().shakeX = 0;
					Camera.getInstance().shakeY = 0;

					if (GameView.currentScreen != MapScreen.instance) {
						// Horizontal dragging happens only when the map is wider than the view,
						// clamped to 0 through maxX.
						if (GameView.width < GameMap.mapWidth * GameMap.tileSize * MenuScreen.scale) {
							Camera.getInstance().cameraX = (int) (this.initialTouchCameraY + updatedDeltaY);
							if (Camera.getInstance().cameraX <= 0) {
								Camera.getInstance().cameraX = 0;
							} else if (Camera.getInstance().cameraX > Camera.getInstance().maxX) {
								Camera.getInstance().cameraX = Camera.getInstance().maxX;
							}
						}
					}

					// Vertical dragging is allowed on maps with a backdrop, on levels 68 to 70 and
					// 110, and on level images.
					if (GameMap.backdrop != null || GameMap.levelIndex == 68 || GameMap.levelIndex == 69
							|| GameMap.levelIndex == 70 || GameMap.levelIndex == 110 || cursorIndex != -1) {
						Camera.getInstance().cameraY = (int) (updatedDeltaX + this.initialTouchCameraX);

						if (GameView.currentScreen == MapScreen.instance) {
							// On the map screen y is held between -height/3 and maxY, and x may
							// pass one cell beyond each side or is centred when the map fits.
							if (Camera.getInstance().cameraY < -(GameView.height / 3)) {
								Camera.getInstance().cameraY = -(GameView.height / 3);
							}
							if (Camera.getInstance().cameraY > Camera.getInstance().maxY) {
								Camera.getInstance().cameraY = Camera.getInstance().maxY;
							}

							if (GameView.width < GameMap.mapWidth * GameMap.tileSize * MenuScreen.scale
									+ (GameMap.tileSize << 1) * MenuScreen.scale) {
								Camera.getInstance().cameraX = (int) (updatedDeltaY + this.initialTouchCameraY);

								if (Camera.getInstance().cameraX <= -GameMap.tileSize * MenuScreen.scale) {
									Camera.getInstance().cameraX = -GameMap.tileSize * MenuScreen.scale;
								} else if (Camera.getInstance().cameraX > Camera.getInstance().maxX + GameMap.tileSize
										* MenuScreen.scale) {
									Camera.getInstance().cameraX = Camera.getInstance().maxX + GameMap.tileSize
											* MenuScreen.scale;
								}
							} else {
								// Centring, e.g. a 480 px view and a 360 px map give camera x -60.
								Camera.getInstance().cameraX = -(GameView.width
										- GameMap.mapWidth * GameMap.tileSize * MenuScreen.scale) / 2;
							}

						} else {

							if (Camera.getInstance().cameraY < -GameView.height) {
								Camera.getInstance().cameraY = -GameView.height;
							} else if (Camera.getInstance().cameraY > Camera.getInstance().maxY) {
								Camera.getInstance().cameraY = Camera.getInstance().maxY;
							}

						}

						this.initialTouchCameraX = Camera.getInstance().cameraY;
						Camera.getInstance().targetY = Camera.getInstance().cameraY;
					}

					this.initialTouchCameraY = Camera.getInstance().cameraX;
					Camera.getInstance().targetX = Camera.getInstance().cameraX;

					int dx = GameView.getDragX();
					int dy = GameView.getDragY();
					if (GameUtil.abs(dx) > 20 * MenuScreen.scale || GameUtil.abs(dy) > 20 * MenuScreen.scale) {
						Camera.getInstance();
						System.currentTimeMillis();
					}
				} else {
					this.sliding = false;
				}

				if (GameView.pointerReleased) {
					this.sliding = false;

					// DURATION is the number of ticks since the last sample, which turns the
					// gesture distance into a fling speed.
					final int DURATION = (int) (acc - this.initialTouchAccTime);

					final float GESTURE_GAPX = this.initialTouchX - GameView.pointerY;
					final float GESTURE_GAPY = this.initialTouchY - GameView.pointerX;

					if (!Hud.frozen) {
						final int MIN_SWIPE_DISTANCE = 20 * MenuScreen.scale;

						boolean isSwiped = GameUtil.abs(GameView.getDragX()) > MIN_SWIPE_DISTANCE
								|| GameUtil.abs(GameView.getDragY()) > MIN_SWIPE_DISTANCE;

						// A tap is a release with no more than 20 px (times scale) of drag on
						// either axis.
						if (!isSwiped) {

							// UPDATEY is the unscaled touch x in map space for the actor hit test;
							// the cursor itself uses frameScale-corrected coordinates.
							final int UPDATEY = (int) (GameView.pointerX + Camera.getInstance().targetX);
							int pointedTileY = (int) (GameView.pointerY + Camera.getInstance().targetY);
							int pointedTileX = (int) (GameView.pointerX / scaleFactor + Camera.getInstance().targetX);
							float scaledTouchY = GameView.pointerY / scaleFactor;
							float cameraTop = Camera.getInstance().targetY;
							int infoTimer = GameView.infoTimer;
							int targetTileY = (int) (scaledTouchY + cameraTop);
							boolean clickFound = false;

							for (int i = 0; i < actors.size(); i++) {
								Component comp = (Component) actors.elementAt(i);
								// Actors with frame -1 cannot be tapped; the rest are tested
								// against a box centred on x that reaches up from y by the actor's
								// height.
								if (comp.frame == -1) {
									continue;
								}
								int actY = comp.y * MenuScreen.scale;
								int actX = comp.x * MenuScreen.scale - (comp.width / 2);
								if (UPDATEY > actX && UPDATEY < actX + comp.width && pointedTileY > actY - comp.height
										&& pointedTileY < actY) {
									boolean clickable;
									// Only these frames, which the loader gives to fixtures, snap
									// the cursor to the actor's base; any other frame leaves the
									// raw touch point.
									switch (comp.frame) {
										case 18:
										case 24:
										case 25:
										case 29:
										case 52:
										case 55:
										case 58:
										case 59:
										case 63:
										case 64:
										case 68:
										case 69:
										case 70:
										case 89:
										case 93:
										case 94:
										case 97:
										case 98:
										case 100:
										case 103:
										case 104:
										case 107:
										case 108:
										case 109:
										case 110:
										case 111:
										case 112:
											clickable = true;
											break;
										default:
											clickable = false;
											break;
									}
									if (clickable) {
										GameView.pointerReleased = false;
										cursor.posX = comp.x * MenuScreen.scale;
										// Snapping 4 px above the base keeps the target inside the
										// fixture's cell.
										cursor.posY = (comp.y - 4) * MenuScreen.scale;
										clickFound = true;
										break;
									}
								}
							}

							// A miss targets the touched point and plays effect 7.
							if (!clickFound) {
								cursor.posX = pointedTileX;
								cursor.posY = targetTileY;
								SoundManager.playEffect(7);
							}

							byte tileData = 88;
							int checkAddr = GameMap.tileSize * MenuScreen.scale;

							// A tap above the map is moved to the centre of row 1, e.g. 36 with a
							// scaled cell of 24.
							if (cursor.posY < 0) {
								cursor.posY = checkAddr / 2 + checkAddr;
							}

							int tileDataIndex = cursor.posY / checkAddr * GameMap.mapWidth + cursor.posX / checkAddr;

							// Index 0 and any index outside tileTypes keep the default code 88.
							if (tileDataIndex > 0 && tileDataIndex < GameMap.tileTypes.length) {
								tileData = GameMap.tileTypes[tileDataIndex];
							}

							cursor.posZ = 0;

							// A walk starts only from idle (state 0) or from another walk (-5).
							if (GameMidlet.player.state == 0 || GameMidlet.player.state == -5) {
								GameMidlet.player.state = -5;
								GameMidlet.player.pendingTarget = -1;

								GameMidlet.player.lastX = GameMidlet.player.x;
								GameMidlet.player.lastY = GameMidlet.player.y;
								this.playerDx = GameMidlet.player.x % GameMap.tileSize;
								this.playerDy = GameMidlet.player.y % GameMap.tileSize;
								this.posdx = cursor.posX % checkAddr / 2;
								this.posdy = cursor.posY % checkAddr / 2 + 3;
								this.jumpTimer = GameMidlet.player.x;
								this.clickTimer = GameMidlet.player.y;

								// dirX is -1 when the target is above the player; when the target
								// is to the left, dirY is 1 and the facing is FACING_RIGHT.
								if (GameMidlet.player.y > cursor.posY / MenuScreen.scale) {
									this.dirX = -1;
								} else {
									this.dirX = 1;
								}
								if (GameMidlet.player.x > cursor.posX / MenuScreen.scale) {
									this.dirY = 1;
								} else {
									this.dirY = -1;
								}
								if (GameMidlet.player.x > cursor.posX / MenuScreen.scale) {
									GameMap.playerDirection = Walker.FACING_RIGHT;
								} else {
									GameMap.playerDirection = Walker.FACING_LEFT;
								}

								// The path is searched only when the layout does not take the
								// touch and the target cell is type 80, a type isSolidTile or
								// isFloorTile accepts, or the level is 24.
								if (!GameView.layout.onMapTouch(pointedTileX, targetTileY)
										&& (tileData == 80 || GameMap.levelIndex == 24
												|| GameMap.isSolidTile(tileData)
												|| GameMap.isFloorTile(tileData))) {
									this.moveHeroAlongPath();
								}
							}

						} else {

							Camera.getInstance();
							System.currentTimeMillis();

							// A fling needs more than 20 px (times scale) within 20 ticks; the
							// speed is distance over ticks times 5, e.g. 60 px in 6 ticks gives
							// 50.
							if (GameUtil.abs((int) GESTURE_GAPX) > MIN_SWIPE_DISTANCE && DURATION < 20) {
								Camera.getInstance().shakeX = GESTURE_GAPX / DURATION * 5.0F;
								Camera.shaking = true;
							}

							// Maps no taller than two thirds of the view get no fling on this
							// axis.
							if (GameMap.animType * GameMap.tileSize * MenuScreen.scale <= (GameView.height / 3 << 1)
									/ MenuScreen.frameScale) {
								Camera.getInstance().shakeX = 0;
							}

							int jumpDurationY = (int) (this.acc - this.initialTouchAccTime);

							// The other axis flings only while the camera x is strictly between 0
							// and maxX.
							if (GameUtil.abs((int) GESTURE_GAPY) > MIN_SWIPE_DISTANCE && jumpDurationY < 20
									&& Camera.getInstance().cameraX > 0
									&& Camera.getInstance().cameraX < Camera.getInstance().maxX) {
								Camera.getInstance().shakeY = GESTURE_GAPY / jumpDurationY * 5.0F;
								Camera.shaking = true;
							}
						}
					}

					// -1 leaves no sample until the next press samples again.
					this.initialTouchAccTime = -1;
				}
			}
		}
	}

	/**
	 * Paints the sky colour, the tiled far sky, stars, two cloud layers at different parallax
	 * rates, the tiled backdrop, and enemy effects; without a backdrop it only fills black.
	 */
	public final void render2(CanvasPainter g) {
		try {
			if (GameMap.backdrop == null) {
				g.setColor(0xFF000000);
				g.fillRect((int) Camera.getInstance().targetX, (int) Camera.getInstance().targetY,
						GameView.width, GameView.height);
			} else {
				if (cursorIndex != -1) {
					// Level images fill with frameCount as the colour; tile maps use the palette
					// entry for the day phase.
					g.setColor(GameMap.frameCount);
				} else {
					g.setColor(GameMap.palette[GameMap.dayPhase]);
				}

				g.fillRect((int) Camera.getInstance().targetX, (int) Camera.getInstance().targetY, GameView.width,
						GameView.screenHeight);

				// farOffset equals the camera x, so the far sky stays fixed on screen; the
				// backdrop moves with 30/50 of the camera and the clouds with 30/35 and 30/40.
				int farOffset = (int) (Camera.getInstance().targetX * 30.0F / 30.0F);
				int firstTile = (int) ((Camera.getInstance().targetX - farOffset) / GameMap.backdrop.getWidth());
				if (this.background != null) {
					// Sky tiles overlap by two pixels and cover the view width plus one tile; the
					// sky sits leftLimit pixels above y 0.
					for (int i = firstTile; i <= GameView.width / this.background.getWidth() + firstTile + 1; i++) {
						g.drawBitmapAligned(this.background, (this.background.getWidth() - 2) * i + farOffset - 1, -this.background.getHeight()
								- GameMap.leftLimit, 0);
					}
				}

				if (GameMap.ambientList != null) {
					int size = GameMap.ambientList.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Position star = (Position) GameMap.ambientList.elementAt(i);
							if (star.posX + farOffset > Camera.getInstance().targetX
									&& star.posX + farOffset < Camera.getInstance().targetX + GameView.width) {
								// Stars are single pixels, skipped when outside the view.
								g.setColor(GameMap.paletteBase[star.posZ]);
								g.fillRect(star.posX + farOffset, star.posY, 1, 1);
							}
						}
					}
				}

				if (coverImages != null && this.clouds != null) {
					int cloudOffset = (int) (Camera.getInstance().targetX * 30.0F / 35.0F);
					for (int index = 0; index < this.clouds.length; index++) {
						// Image-1 clouds use the nearer rate and image-0 clouds the farther one;
						// posX / 100 gives pixels.
						if (this.clouds[index].posZ == 1
								&& this.clouds[index].posX / 100 + cloudOffset + coverImages[this.clouds[index].posZ]
										.getWidth() > Camera.getInstance().targetX
								&& this.clouds[index].posX / 100 + cloudOffset < Camera.getInstance().targetX
										+ GameView.width) {
							g.drawBitmapAligned(coverImages[this.clouds[index].posZ], this.clouds[index].posX / 100
									+ cloudOffset, this.clouds[index].posY, 0);
						}
					}
					int farCloudOffset = (int) (Camera.getInstance().targetX * 30.0F / 40.0F);
					for (int index = 0; index < this.clouds.length; index++) {
						if (this.clouds[index].posZ == 0
								&& this.clouds[index].posX / 100 + farCloudOffset + coverImages[this.clouds[index].posZ]
										.getWidth() > Camera.getInstance().targetX
								&& this.clouds[index].posX / 100 + farCloudOffset < Camera.getInstance().targetX
										+ GameView.width) {
							g.drawBitmapAligned(coverImages[this.clouds[index].posZ], this.clouds[index].posX / 100
									+ farCloudOffset, this.clouds[index].posY, 0);
						}
					}
				}

				int nearOffset = (int) (Camera.getInstance().targetX * 30.0F / 50.0F);
				int firstNearTile = (int) ((Camera.getInstance().targetX - nearOffset) / GameMap.backdrop.getWidth());
				if (GameMap.backdrop != null) {
					for (int i = firstNearTile; i <= GameView.width / GameMap.backdrop.getWidth() + firstNearTile
							+ 1; i++) {
						// The backdrop's bottom sits lastFlag pixels below y 0.
						g.drawBitmapAligned(GameMap.backdrop, (GameMap.backdrop.getWidth() - 2) * i + nearOffset - 1,
								-GameMap.backdrop.getHeight() + GameMap.lastFlag, 0);
					}
				}

				if (GameView.layers.size() > 0) {
					for (int index = 0; index < GameView.layers.size(); index++) {
						GameView.layers.elementAt(index);
					}
				}

				if (GameMap.enemies != null) {
					for (int index = 0; index < GameMap.enemies.size(); index++) {
						((TimedEffect) GameMap.enemies.elementAt(index)).paint(g);
					}
				}

			}
		} catch (Exception exc) {
		}
	}

	/**
	 * Plans a walk to the cursor. In action 14 the tap either turns the player or ends the action.
	 * A target in the player's own cell is walked to directly; otherwise a breadth-first search
	 * over four neighbours fills pathBuffer from goal to start and sets focusState to the start's
	 * index for update to count down.
	 */
	public final void moveHeroAlongPath() {
		int tile = GameMap.tileSize * MenuScreen.scale;
		// A tap left of the player while it faces left turns it right, and a tap right while it
		// faces right turns it left; any other tap ends action 14, restores MapScreen's saved
		// position and shows the bubble.
		if (GameMidlet.player.action == 14) {
			if (cursor.posX / MenuScreen.scale < GameMidlet.player.x
					&& GameMidlet.player.facing == Walker.FACING_LEFT) {
				GameMidlet.player.facing = Walker.FACING_RIGHT;
			} else if (cursor.posX / MenuScreen.scale > GameMidlet.player.x
					&& GameMidlet.player.facing == Walker.FACING_RIGHT) {
				GameMidlet.player.facing = Walker.FACING_LEFT;
			} else {
				GameMidlet.player.action = 0;
				GameMidlet.player.setPosition(MapScreen.getInstance().scrollX, MapScreen.getInstance().scrollLimitX);
				PacketWriter.getInstance().sendTarget(0);
				Hud.reset();
				Hud.showBubble(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.facing);
			}
		} else {
			if (GameMidlet.player.x / GameMap.tileSize == cursor.posX / tile
					&& GameMidlet.player.y / GameMap.tileSize == cursor.posY / tile) {
				// The in-cell target halves the scaled offset, e.g. cursor x 130 at scale 2 (cell
				// 48) gives 2 * 24 + 34 / 2 = 65.
				GameMidlet.player.moveTo(
						cursor.posX / tile * GameMap.tileSize + cursor.posX % tile / 2,
						cursor.posY % tile / 2 + cursor.posY / tile * GameMap.tileSize);
			} else {
				final int iniX = GameMidlet.player.x / GameMap.tileSize;
				final int iniY = GameMidlet.player.y / GameMap.tileSize;
				final int goalX = cursor.posX / tile;
				final int goalY = cursor.posY / tile;

				// Neighbours are tried up, left, right, down, which decides between paths of equal
				// length.
				int DIREC[][] = { { 0, -1 }, { -1, 0 }, { +1, 0 }, { 0, +1 } };

				int nof = 1;
				boolean found = false;

				// The walkable, dayOffsets, nightOffsets and pathBuffer arrays and tileTypes must
				// all hold at least width*height entries. walkable is indexed [column][row].
				for (int i = 0; i < this.walkable.length * this.walkable[0].length; i++) {
					this.dayOffsets[i] = 0;
					this.nightOffsets[i] = 0;
					this.pathBuffer[i] = 0;

					// Types 80 (0x50), 51 (0x33) and isSolidTile types start open (false); all
					// others start closed.
					if (GameMap.tileTypes[i] == 0x50 || GameMap.tileTypes[i] == 0x33
							|| GameMap.isSolidTile(GameMap.tileTypes[i])) {
						this.walkable[i % GameMap.mapWidth][i / GameMap.mapWidth] = false;
					} else {
						this.walkable[i % GameMap.mapWidth][i / GameMap.mapWidth] = true;
					}
				}

				// A goal on a fixture type is opened so the search can end on it.
				if (GameMap
						.isFloorTile(GameMap.tileAt(GameMap.tileSize * goalX, GameMap.tileSize * goalY))) {
					this.walkable[goalX][goalY] = false;
				}

				// Breadth-first search over the tile grid; cells are packed as x + (y << 8).
				this.dayOffsets[0] = (short) (iniX + (iniY << 8));

				// nof is the queue length; the search stops when the goal is queued or the queue
				// covers every cell.
				for (int i = 0; !found && (i < nof); i++)
					for (int a = 0; !found && (a < (4)); a++) {

						// x sits in the low byte and y above it, e.g. cell (5, 3) packs to 5 + 768
						// = 773.
						int fulFX = (this.dayOffsets[i] & 0x00FF) + DIREC[a][0];
						int fulFY = (this.dayOffsets[i] >> 8) + DIREC[a][1];

						if ((fulFX >= 0 && fulFX < this.walkable.length) && (fulFY >= 0 && fulFY < this.walkable[0].length)) {
							if (this.walkable[fulFX][fulFY] == false) {
								this.nightOffsets[nof] = this.dayOffsets[i];
								this.dayOffsets[nof] = (short) ((fulFY << 8) + fulFX);
								this.walkable[fulFX][fulFY] = true;
								nof++;

								// The goal becomes the last queued entry, where the backtrack
								// starts.
								if (goalX == fulFX && goalY == fulFY) {
									found = true;
								}
							}
						}

						if (nof >= this.walkable.length * this.walkable[0].length) {
							found = true;
						}
					}

				GameMap.focusState = 0;
				if (found) {
					GameMidlet.player.clearPath();

					// Walk back through the parent cells to build the path from the goal.
					int findex = nof - 1;
					// pathBuffer[0] is the goal; each parent is found by a linear scan of the
					// queue.
					this.pathBuffer[GameMap.focusState++] = this.dayOffsets[findex];
					while (findex > 0) {
						for (int i = 0; i < nof; i++) {
							if (this.dayOffsets[i] == this.nightOffsets[findex]) {
								this.pathBuffer[GameMap.focusState++] = this.dayOffsets[i];
								findex = i;
								break;
							}
						}
					}

				}

				// focusState becomes the start cell's index, e.g. a 4-cell path leaves 3, and
				// update's first decrement moves on to the next cell.
				GameMap.focusState--;
				if (!found) {
					// No path clears the step count and sets playerDirection to -1.
					GameMap.focusState = 0;
					GameMap.playerDirection = -1;
				}

			}
		}
	}

	/**
	 * Turns a level image into map data. Indices below frameCount become code -4, the next
	 * frameCount become -5, and higher ones are slots from 0 up that map to marker codes or, by
	 * default, object types -125 + slot. A copy keeps drawable indices, and it replaces tileCodes
	 * only after loadMap has used the rewritten codes.
	 */
	public final void buildMap() {
		SkillManager.playerHitEffect = false;

		GameMap.frames = null;
		GameMap.clearLists();
		GameMap.addSprite(GameMidlet.player);

		// temp keeps the original indices for renderMap; marker cells get a neighbour's index
		// through fixTile, except slot 14, which is drawn with 33.
		short[] temp = new short[GameMap.tileCodes.length];

		GameMap.tileTypes = new byte[GameMap.tileCodes.length];
		// items counts each alpha, so alpha must stay below 125. The default case stores alpha-125
		// in tileTypes; for example, alpha 20 gives -105.
		byte[] items = new byte[125];

		for (int i = 0; i < GameMap.tileCodes.length; i++) {
			temp[i] = GameMap.tileCodes[i];
		}

		GameMap.paused = false;
		byte npcIndex = 0;

		for (int i = 0; i < GameMap.tileCodes.length; i++) {
			int alpha;
			// e.g. with frameCount 40, index 10 gives -4, 50 gives -5 and 95 gives slot 15.
			if (GameMap.tileCodes[i] < GameMap.backgroundSprite.frameCount) {
				GameMap.tileCodes[i] = -4;
			} else if (GameMap.tileCodes[i] < (GameMap.backgroundSprite.frameCount << 1)) {
				GameMap.tileCodes[i] = -5;
			} else {
				alpha = GameMap.tileCodes[i] - (GameMap.backgroundSprite.frameCount << 1);
				switch (alpha) {
					case 0:
						GameMap.tileCodes[i] = 98;
						// Slot 0 also gets a HomeEffect 846 at the cell centre, in addition to
						// loadMap's code-98 handling.
						HomeEffect Items = new HomeEffect(846, GameMap.columnToPixel(i) + GameMap.tileSize / 2,
								GameMap.rowToPixel(i) + GameMap.tileSize / 2, 0, 0);
						GameMap.actors.addElement(Items);
						break;
					case 2:
						GameMap.tileCodes[i] = 139;
						break;
					case 3:
						GameMap.tileCodes[i] = 152;
						break;
					case 12:
						GameMap.tileCodes[i] = 150;
						break;
					case 13:
						GameMap.tileCodes[i] = 151;
						break;
					case 14:
						// Slot 14 sets paused for loadMap and gets its own label counter.
						GameMap.paused = true;
						GameMap.showMessageRow(i, npcIndex, 0);
						npcIndex++;
						GameMap.tileCodes[i] = 184;
						temp[i] = 33;
						break;
					case 15:
						temp[i] = 0;
						GameMap.tileCodes[i] = 185;
						break;
					default:
						GameMap.showMessageRow(i, items[alpha], 0);
						GameMap.tileTypes[i] = (byte) (alpha - 125);
						GameMap.tileCodes[i] = -3;
						break;
				}

				// The first cell of each slot that has an icon in Hud.iconIds (slot n uses entry n
				// - 1) gets that icon, centred on the run.
				if (alpha > 0 && items[alpha] == 0 && alpha - 1 < Hud.iconIds.length
						&& Hud.iconIds[alpha - 1] != -1) {
					HomeEffect Items = new HomeEffect(Hud.iconIds[alpha - 1], GameMap.columnToPixel(i)
							+ GameMap.countRun(i, temp), GameMap.rowToPixel(i) + GameMap.tileSize - 4, 0, 0);
					GameMap.actors.addElement(Items);
				}

				if (alpha != 14) {
					GameMap.fixTile(i, temp);
				}
				// The count is raised after the label and icon checks, so only the first cell of a
				// slot sees 0.
				items[alpha]++;
			}
		}

		Camera.shakeEnabled = false;
		GameMidlet.player.action = 0;

		// loadMap runs with no stream and worldMapData false, so it keeps the arrays built here
		// and skips the full-load items; the map id is savedLevel + 1.
		this.loadMap(null, Hud.savedLevel + 1, false);

		GameMap.levelIndex = Hud.savedLevel;
		// The drawable indices replace the rewritten codes only after loadMap has used them.
		GameMap.tileCodes = temp;
		Camera.getInstance().focusOnTarget(Hud.savedLevel + 1, GameView.height);

		GameView.hideMessage();

		// Both set to -1 so the next enterLevel reloads the tile sheet and background.
		GameMap.currentBackground = -1;
		GameMap.lastBackground = -1;
		GameMap.rebuildSprites();

		// enterMap receives the saved level index.
		Shop.getInstance().enterMap(Hud.savedLevel, -1);
	}

}
