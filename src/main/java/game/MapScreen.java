/*
 * Shows a scrollable map, drawn from a tileset grid or from one whole image, with selectable
 * points, their labels and drifting marker icons. load supplies the tiles, points and select
 * callback, and it must run before any paint or update, because both read tiles and points.
 * computeLayout derives the centering offsets and scroll limits that all scrolling clamps against.
 * update turns presses into selection, dragging, fling momentum and a tap that runs the callback,
 * and tick turns momentum and the eased target into the scroll position each frame. Scroll
 * position, target and limits are static, so every instance shares them; getInstance keeps one.
 */
package game;

import app.game.FormPanel;
import app.game.DialogScreen;
import app.game.Drop;
import app.game.GameController;
import app.game.ImageAsset;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.game2.MenuBuilder;
import app.model.Action;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import app.net.FriendService;
import app.net.App;
import app.net.NetClient;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class MapScreen extends GameScreen
{
	/**
	 * Two marker icons; a marker's posZ (0 or 1) picks one.
	 */
	private ImageAsset[] clusterIcons;
	private byte tileSize = 16;
	private static FrameImage effectOverlay;
	public static FrameImage minimapBanner;
	public static ImageAsset mapImage;
	public static MapScreen instance;
	public static FrameImage upArrow;
	public static float scrollX;
	public static float scrollY;
	private static ImageAsset selectIcon;
	private static ImageAsset pointerIcon;
	private static float targetX;
	private static float velocityX;
	private static float accelX;
	private static float maxScrollX;
	private static float targetY;
	private static float velocityY;
	private static float accelY;
	private static float maxScrollY;
	public static boolean effectEnabled = false;
	public static boolean active = true;
	public static String popupText = "";
	/**
	 * Area and room whose music GameView.playMusic plays; roomIndex -1 is no room. currentSound is
	 * the area sound it picked.
	 */
	public static int areaIndex;
	public static int roomIndex = -1;
	public static int currentSound;
	/**
	 * Positions of the drifting icons; posZ picks the icon and also adds to the leftward speed in
	 * tick.
	 */
	private static Vector markers = new Vector();
	/**
	 * Map cells in row-major order, tilesPerRow per row; each value is a tileset index, and a
	 * negative value leaves the cell undrawn.
	 */
	private byte[] tiles;
	private byte tilesPerRow;
	private byte tileRows;
	private boolean dragStarted;
	private boolean hideHighlight;
	private MenuItem callback;
	/**
	 * Fling speed in twentieths of a pixel per tick, set on release and decayed in tick; zero
	 * means no fling.
	 */
	private int momentumY;
	private int momentumX;
	private float dragStartX;
	private float dragStartY;
	private boolean pressed;
	/**
	 * Last sampled pointer position and frame; pressX holds the pointer's y and pressY its x, and
	 * the release code reads them back in that same order. pressTime is -1 after a release.
	 */
	private int pressX;
	private int pressY;
	private long pressTime;
	private long frameCounter;
	public Vector points;
	public int offsetX;
	public int offsetY;
	public int selectedIndex;
	public Action pendingAction;
	private static FrameImage tileset;

	public MapScreen()
	{
		upArrow = new FrameImage(ImageAsset.load(GameStrings.getBasePath() + "/main/up"), MenuScreen.scale * 13, MenuScreen.scale * 11);
		selectIcon = ImageAsset.load(GameStrings.getBasePath() + "/effect/sIc");
		pointerIcon = ImageAsset.load(GameStrings.getBasePath() + "/effect/b_p");
		minimapBanner = new FrameImage(ImageAsset.load(GameStrings.getBasePath() + "/temp/minimapbanner"), MenuScreen.scale * 85, MenuScreen.scale * 35);
		clusterIcons = new ImageAsset[2];
		for (int i = 0; i < clusterIcons.length; i++)
		{
			clusterIcons[i] = ImageAsset.load(GameStrings.getBasePath() + "/effect/clMini" + i);
		}
	}

	public static MapScreen getInstance()
	{
		if (instance == null)
		{
			instance = new MapScreen();
		}
		return instance;
	}

	/**
	 * Drop's count is the point's column and x its row, both in tiles. The target becomes the
	 * point's pixel position minus half the screen, then it is clamped, and scroll follows in
	 * tick. Example: column 30 with 16-px tiles on a 240-px screen gives targetX 480 - 120 = 360,
	 * unless maxScrollX is lower.
	 */
	private void centerOnSelected()
	{
		Drop p = (Drop) points.elementAt(selectedIndex);
		targetX = p.count * tileSize - GameView.width / 2;
		targetY = p.x * tileSize - GameView.height / 2;
		clampScroll();
	}

	/**
	 * Only the targets are clamped to 0..maxScroll here; scrollX and scrollY themselves are
	 * clamped in tick.
	 */
	private static void clampScroll()
	{
		if (targetY < 0.0F)
		{
			targetY = 0.0F;
		}
		if (targetY > maxScrollY)
		{
			targetY = maxScrollY;
		}
		if (targetX < 0.0F)
		{
			targetX = 0.0F;
		}
		if (targetX > maxScrollX)
		{
			targetX = maxScrollX;
		}
	}

	@Override
	public final void onPointerPress(int id, int scrollY)
	{
		// The ids match the menu rows built in onPause, which passes this screen as their
		// listener.
		switch (id)
		{
		case 0:
			FriendService.getInstance().sendRequest((byte) 6, "");
			break;
		case 1:
			// Three password-type fields (inputType 2) go into the shared FormPanel, and OK runs
			// ValidateOptionsAction with those same fields.
			InputField[] fields = new InputField[3];
			Hud hud = Hud.getInstance();
			for (int i = 0; i < 3; i++)
			{
				fields[i] = new InputField();
				fields[i].inputType = 2;
			}
			MenuItem confirmItem = new MenuItem(GameStrings.okLabel, new ValidateOptionsAction(hud, fields));
			FormPanel.getInstance().setRows(fields, GameStrings.changePasswordLabel, GameStrings.passwordChangeLabels, confirmItem, GameView.height);
			GameView.inputPanel = FormPanel.getInstance();
			break;
		case 3:
			FriendService.getInstance().sendRequest((byte) 3, null);
			break;
		case 4:
			SettingsMenu.getInstance().show();
			break;
		case 5:
			// The Hud is reset before the reading page is shown. The session ends as on the way out
			// (ExitToMenuCallback), so that the row picked connects and logs in anew.
			Hud.reset();
			App.getInstance().currentHandler = null;
			NetClient.getInstance().disconnect();
			ReadingPage.getInstance().show();
			break;
		default:
			break;
		}
	}

	@Override
	public final void paint(CanvasPainter painter)
	{
		// The map is drawn first so that the base class paint lies over it. That paint is skipped
		// while a guide dialog is pending with DialogScreen.dirty set, the same condition that
		// stops onPause from building the menu.
		paintOverlay(painter);
		if ((GameView.guide == null) || (!DialogScreen.dirty))
		{
			super.paint(painter);
		}
	}

	/**
	 * Preconditions: columns must be above 0, since tileRows divides by it, and mapPoints must be
	 * a non-empty Vector of Drop, since centerOnSelected reads element 0. leftItem is set only
	 * when GameView.scale is 0. Scroll is zeroed before centering, so tick eases from the top-left
	 * toward point 0.
	 */
	public final void load(FrameImage tileImage, byte[] mapTiles, java.util.Vector mapPoints, byte columns, int size, MenuItem selectItem)
	{
		GameData.setActiveId((short) 839);
		GameMidlet.player.locked = false;
		tileSize = (byte) size;
		tiles = mapTiles;
		points = mapPoints;
		tilesPerRow = columns;
		callback = selectItem;
		if (GameView.scale == 0)
		{
			leftItem = selectItem;
		}
		tileRows = (byte) (mapTiles.length / tilesPerRow);
		rightItem = null;
		computeLayout();
		pendingAction = null;
		markers.removeAllElements();
		// Seven markers are spread over the map width in tenths (i * width / 10 + 50), each on a
		// random tenth of the map height plus 20, with posZ 0 or 1. Example: on a 320-px map, i =
		// 3 gives x 146.
		for (int i = 0; i < 7; i++)
		{
			markers.addElement(
				new Position(
					tilesPerRow * tileSize * i / 10 + 50, 
					GameUtil.randomBelow(10) * (tileRows * tileSize / 10) + 20, 
					GameUtil.randomBelow(2)));
		}
		selectedIndex = 0;
		targetX = 0.0F;
		scrollX = 0.0F;
		scrollY = 0.0F;
		targetY = 0.0F;
		centerOnSelected();
		if (effectEnabled)
		{
			effectOverlay = new FrameImage(ImageAsset.load(GameStrings.getBasePath() + "/effect/k"), MenuScreen.scale * 40, MenuScreen.scale * 40);
		}
		tileset = tileImage;
	}

	@Override
	public final void update()
	{
		frameCounter += 1L;
		super.update();

		// A new press first tries to select a point and returns at once on a hit, so in that frame
		// there is no drag and pendingAction does not run.
		if ((GameView.isTouched(0, 0, GameView.width, GameView.screenHeight)))
		{
			int touchDX = GameView.getDragX();
			int touchDY = GameView.getDragY();
			if (GameView.pointerPressed)
			{
				pressed = true;
				GameView.pointerPressed = false;
				for (int idx = 0; idx < points.size(); idx++)
				{
					Drop p = (Drop) points.elementAt(idx);
					// Each point's hit box is 48 by 56 scaled pixels, centered on the tile's
					// horizontal middle, with its bottom edge at the tile's vertical middle. It is
					// moved to screen space by adding the layout offset and subtracting scroll.
					if ((GameView.isTouched(
							(int) (offsetX + p.count * tileSize + tileSize / 2 - scrollX - MenuScreen.scale * 48 / 2), 
							(int) (offsetY + p.x * tileSize + tileSize / 2 - scrollY - MenuScreen.scale * 56), 
							MenuScreen.scale * 48, 
							MenuScreen.scale * 56)))
					{
						selectedIndex = idx;
						hideHighlight = false;
						return;
					}
				}
			}
			if ((pressed) && (GameView.pointerDown))
			{
				// The highlight hides only after the drag passes 20 px on both axes.
				if ((GameUtil.abs(touchDX) >= 20) && (GameUtil.abs(touchDY) >= 20))
				{
					hideHighlight = true;
				}
				// The pointer and frame are sampled every third frame; the release measures the
				// fling from the latest sample.
				if (GameView.frameCount % 3 == 0)
				{
					pressX = GameView.pointerY;
					pressY = GameView.pointerX;
					pressTime = frameCounter;
				}
				momentumY = 0;
				momentumX = 0;
				// The drag is absolute from the scroll at its first frame: target = start + total
				// drag, clamped. Scroll is set directly, bypassing the easing.
				if (!dragStarted)
				{
					dragStarted = true;
					dragStartX = scrollX;
					dragStartY = scrollY;
				}
				targetY = (dragStartY + touchDY);
				targetX = (dragStartX + touchDX);
				clampScroll();
				scrollY = targetY;
				scrollX = targetX;
			}
			if ((pressed) && (GameView.pointerReleased))
			{
				// Frames since the last sample; a fling happens only on a release under 10 frames
				// after it. Speed = (sampled - release position) / frames * 10, in integer math.
				// Example: sampled at 300 and released at 240 after 4 frames gives 60 / 4 * 10 =
				// 150. An axis whose target is at or beyond maxScroll gets no fling.
				int timeDiff = (int) (frameCounter - pressTime);
				int releaseY = pressX;
				int holdY = GameView.pointerY;
				if (timeDiff < 10)
				{
					if ((targetY >= 0.0F) && (targetY < maxScrollY))
					{
						momentumY = (releaseY - holdY) / timeDiff * 10;
					}
					releaseY = pressY;
					holdY = GameView.pointerX;
					if ((targetX >= 0.0F) && (targetX < maxScrollX))
					{
						momentumX = (releaseY - holdY) / timeDiff * 10;
					}
				}
				pressTime = -1L;
				dragStarted = false;
				pressed = false;
				// A tap under 20 px on both axes that ends on the selected point's box runs the
				// select callback. Because the press already selected that point, tapping a point
				// selects it and acts on it in one gesture.
				if ((GameUtil.abs(touchDX) < 20) && (GameUtil.abs(touchDY) < 20))
				{
					Drop p = (Drop) points.elementAt(selectedIndex);
					if ((GameView.isTouched(
							(int) (offsetX + p.count * tileSize + tileSize / 2 - scrollX - MenuScreen.scale * 48 / 2), 
							(int) (offsetY + p.x * tileSize + tileSize / 2 - scrollY - MenuScreen.scale * 56), 
							MenuScreen.scale * 48, 
							MenuScreen.scale * 56)))
					{
						callback.execute();
						return;
					}
				}
			}
		}
		// This runs in every frame that reaches this line, until pendingAction is set back to
		// null; load clears it.
		if (pendingAction != null)
		{
			pendingAction.perform();
		}
	}

	@Override
	public final void paintOverlay(CanvasPainter painter)
	{
		// Everything below is drawn in map space: the viewport, then the layout offset, then minus
		// scroll.
		GameView.applyViewport(painter);
		painter.translate(offsetX, offsetY);
		painter.translate(-(int) scrollX, -(int) scrollY);
		// When a whole map image is set, it replaces the tile grid.
		if (mapImage != null)
		{
			painter.drawFrame(mapImage, 0, 0, 0);
		}
		else
		{
			for (int idx = 0; idx < tiles.length; idx++)
			{
				FrameImage img = tileset;
				int srcX = tiles[idx];
				int cols = tilesPerRow;
				int rows = tileSize;
				int row = idx / tilesPerRow;
				int rowHeight = tileSize;
				if (srcX >= 0)
				{
					// The tileset is read in columns of frameCount tiles: value v comes from
					// column v / frameCount and row v % frameCount, whatever the local names say.
					// Example: with frameCount 4, v = 6 gives column 1, row 2. The destination is
					// cell (idx % tilesPerRow, idx / tilesPerRow) times tileSize.
					int srcY = srcX / img.frameCount * img.frameWidth;
					int frameIdx = srcX % img.frameCount * img.frameHeight;
					painter.drawBitmapTransformed(img.bitmap, srcY, frameIdx, img.frameWidth, img.frameHeight, 0, idx % cols * rows, row * rowHeight, 0);
				}
			}
		}
		for (int idx = 0; idx < points.size(); idx++)
		{
			Drop p = (Drop) points.elementAt(idx);
			// The selected point gets the pointer icon plus, 12 * scale higher, either
			// effectOverlay frame idx or the icon for p.weight. Other points get selectIcon raised
			// by spawnDelay / 3, a bob of 0 to 5 px.
			if ((idx == selectedIndex) && (!hideHighlight))
			{
				painter.drawFrame(pointerIcon, p.count * tileSize + tileSize / 2, p.x * tileSize, 33);
				if (effectEnabled)
				{
					effectOverlay.drawAt(idx, p.count * tileSize + tileSize / 2, p.x * tileSize - MenuScreen.scale * 12, 0, 33, painter);
				}
				else
				{
					GameData.drawIcon(painter, p.weight, p.count * tileSize + tileSize / 2, p.x * tileSize - MenuScreen.scale * 12, 33);
				}
			}
			else
			{
				painter.drawFrame(selectIcon, p.count * tileSize + tileSize / 2, p.x * tileSize - p.spawnDelay / 3, 33);
			}
		}
		for (int idx = 0; idx < points.size(); idx++)
		{
			Drop p = (Drop) points.elementAt(idx);
			// Label y is held between scroll + 50 and scroll + height - 20, and x between scroll +
			// 20 and scroll + width - 47. The text then goes 10 px right and 35 * scale up (70 *
			// scale for the highlighted point), minus spawnDelay / 6 of bob.
			float labelX = p.count * tileSize;
			float labelY = p.x * tileSize;
			// keep labels inside the visible area
			if (labelY < scrollY + 50.0F)
			{
				labelY = scrollY + 50.0F;
			}
			if (labelY > scrollY + GameView.height - 20.0F)
			{
				labelY = scrollY + GameView.height - 20.0F;
			}
			if (labelX < scrollX + 20.0F)
			{
				labelX = scrollX + 20.0F;
			}
			float tmpLabelX = labelX > scrollX + GameView.width - 47.0F ? scrollX + GameView.width - 47.0F : labelX;
			TextRenderer.labelFont.drawString(painter, p.itemName, 
				(int) tmpLabelX + 10, 
				(int) labelY - (idx == selectedIndex
							&& !hideHighlight ? MenuScreen.scale * 70 : MenuScreen.scale * 35) - p.spawnDelay / 6, 
				2);
		}
		int markerCount = markers.size();
		for (int m = 0; m < markerCount; m++)
		{
			Position pos = (Position) markers.elementAt(m);
			// A marker more than 30 px left or right, or 20 px above or below, the viewport is not
			// drawn.
			if ((pos.posX <= scrollX - 30.0F) || 
				(pos.posX >= scrollX + 30.0F + GameView.width) || 
				(pos.posY <= scrollY - 20.0F) || 
				(pos.posY >= scrollY + 20.0F + GameView.screenHeight))
			{
				continue;
			}
			painter.drawFrame(clusterIcons[pos.posZ], pos.posX, pos.posY, 3);
		}
	}

	@Override
	public final void tick()
	{
		// spawnDelay cycles 0..17 for every point except the selected one, which keeps its value;
		// it drives the bob of icons and labels.
		for (int j = 0; j < points.size(); j++)
		{
			Drop p = (Drop) points.elementAt(j);
			if (j != selectedIndex)
			{
				p.spawnDelay += 1;
				if (p.spawnDelay >= 18)
				{
					p.spawnDelay = 0;
				}
			}
		}
		// In bounds, each tick moves momentum / 20 px and removes a twentieth, stopping once it
		// falls below 10. Past a limit, it first loses a quarter and takes an extra step. Example:
		// 150 moves 7 px and drops to 143. targetY follows scrollY so the easing below does not
		// pull back.
		if (momentumY != 0)
		{
			if ((scrollY < 0.0F) || (scrollY > maxScrollY))
			{
				momentumY -= momentumY / 4;
				scrollY += momentumY / 20;
				if (momentumY / 10 <= 1)
				{
					momentumY = 0;
				}
			}
			targetY = (scrollY += momentumY / 20);
			momentumY -= momentumY / 20;
			if (momentumY / 10 == 0)
			{
				momentumY = 0;
			}
		}
		// Leaving the bounds cancels the fling and puts the target at the limit; the clamp after
		// the easing snaps scroll there.
		if (scrollY < 0.0F)
		{
			targetY = 0.0F;
			momentumY = 0;
		}
		else if (scrollY > maxScrollY)
		{
			targetY = maxScrollY;
			momentumY = 0;
		}

		if (momentumX != 0)
		{
			if ((scrollX < 0.0F) || (scrollX > maxScrollX))
			{
				momentumX -= momentumX / 4;
				scrollX += momentumX / 20;
				if (momentumX / 10 <= 1)
				{
					momentumX = 0;
				}
			}
			// These are the same fling steps as on the Y axis.
			scrollX += momentumX / 20;
			momentumX -= momentumX / 20;
			targetX = scrollX;
			if (momentumX / 10 == 0)
			{
				momentumX = 0;
			}
		}
		if (scrollX < 0.0F)
		{
			targetX = 0.0F;
			momentumX = 0;
		}
		else if (scrollX > maxScrollX)
		{
			targetX = maxScrollX;
			momentumX = 0;
		}

		// ease the scroll position toward the target in 1/16 fixed-point steps
		if (scrollY != targetY)
		{
			// Velocity gains 4 times the remaining gap, scroll moves velocity >> 4, and velocity
			// keeps its low 4 bits, so each tick covers about a quarter of the gap. Example: a gap
			// of 100 gives velocity 400, a 25 px step and remainder 0; a gap of 75 then gives 300,
			// an 18 px step and remainder 12.
			accelY = ((int) (targetY - scrollY) << 2);
			velocityY += accelY;
			scrollY += (int) velocityY >> 4;
			velocityY = ((int) velocityY & 0xF);
		}
		if (scrollX != targetX)
		{
			accelX = ((int) (targetX - scrollX) << 2);
			velocityX += accelX;
			scrollX += (int) velocityX >> 4;
			velocityX = ((int) velocityX & 0xF);
		}
		// If either target or scroll is outside 0..maxScroll, both snap to that bound.
		if ((targetY < 0.0F) || (scrollY < 0.0F))
		{
			targetY = (scrollY = 0.0F);
		}
		if ((targetY > maxScrollY) || (scrollY > maxScrollY))
		{
			targetY = (scrollY = maxScrollY);
		}

		if ((targetX < 0.0F) || (scrollX < 0.0F))
		{
			targetX = (scrollX = 0.0F);
		}
		if ((targetX > maxScrollX) || (scrollX > maxScrollX))
		{
			targetX = (scrollX = maxScrollX);
		}

		for (int k = 0; k < markers.size(); k++)
		{
			Position pos = (Position) markers.elementAt(k);
			int posX = pos.posX;
			int posZ = pos.posZ;
			// Markers drift left posZ px per tick, plus 1 on ticks where frameCount % 5 is 1, so a
			// posZ 0 marker moves one pixel every fifth tick. Once below -offsetX - 50, a marker
			// respawns right of the map at a random 0, 50, 100 or 150 px extra, on a random height
			// band and with a new posZ.
			pos.posX = posX - (posZ + (GameView.frameCount % 5 == 1 ? 1 : 0));
			if (pos.posX < -offsetX - 50)
			{
				pos.posX = (offsetX + GameUtil.randomBelow(4) * 50 + tilesPerRow * tileSize);
				pos.posY = (GameUtil.randomBelow(10) * (tileRows * tileSize / 10) + 10);
				pos.posZ = GameUtil.randomBelow(2);
			}
		}
	}

	@Override
	public final void onResume()
	{
		// When the effect is on or ReadingPage is current, the Hud is only refreshed. Otherwise it
		// is shown again and effectOverlay is dropped, so load must create it anew.
		if ((effectEnabled) || (GameView.currentScreen == ReadingPage.instance))
		{
			Hud.getInstance().refresh();
		}
		else
		{
			Hud.getInstance().show();
			effectOverlay = null;
		}
	}

	@Override
	public final void show()
	{
		super.show();
		// No highlight shows until a press selects a point.
		hideHighlight = true;
	}

	@Override
	public final void onHide()
	{
		// Offsets and limits are recomputed from the current screen size, then the view re-centers
		// on the selected point.
		computeLayout();
		centerOnSelected();
	}

	@Override
	public final void onPause()
	{
		if ((GameView.guide != null) && (DialogScreen.dirty))
		{
			return;
		}
		// The rows are event items from MenuBuilder, then ids 0, 1, 4 and 5, which onPointerPress
		// handles. The list is not handed to ScrollMenu while GridMenu is current.
		Vector items = new Vector();
		MenuBuilder.addEventItems(items);
		MenuItem item = new MenuItem(GameStrings.friendLabel, 0, this);
		items.addElement(item);
		item = new MenuItem(GameStrings.changePasswordLabel, 1, this);
		items.addElement(item);
		item = new MenuItem(GameStrings.settingsLabel, 4, this);
		items.addElement(item);
		item = new MenuItem("Chọn thành phố", 5, this);
		items.addElement(item);
		if (GameView.currentScreen != GridMenu.getInstance())
		{
			ScrollMenu.getInstance().setItems(items);
		}
	}

	public final void onEnter2()
	{
		super.show();
		if (!GameController.busy)
		{
			GameView.hideMessage();
		}
		// A guide dialog starts only when the client is connected and GameView.hidden is set.
		// loadState moves from 0 to 1 and is left alone if it holds any other value.
		if ((NetClient.getInstance().connected) && (GameView.hidden))
		{
			GameView.guide = new DialogScreen();
			GameView.guide.advanceDialog();
		}
		if (GameView.loadState == 0)
		{
			GameView.loadState = 1;
		}
		onHide();
		GameMap.levelIndex = -1;
		GameView.layers.removeAllElements();
		Hud.selectedPlayer = null;
		GameView.setPopupTime(popupText);
		Hud.selectedSlot = -1;
	}

	public final void computeLayout()
	{
		// The map is centered in the height left after the bottom strip (frameRate when nonzero,
		// else GameView.stripHeight), and an offset never goes negative when the map is larger.
		// Scroll limits are map size minus viewport, taken from mapImage when set; a map smaller
		// than the screen gets limit 0 and scroll 0. Example: 20 columns of 16 px on a 240-px
		// screen give offsetX 0 and maxScrollX 80.
		offsetX = (GameView.width - tilesPerRow * tileSize) / 2;
		offsetY = (
			GameView.getCanvasHeight()
					- (frameRate != 0 ? frameRate : GameView.stripHeight)
					- tileRows * tileSize) / 2;
		if (offsetX < 0)
		{
			offsetX = 0;
		}
		if (offsetY < 0)
		{
			offsetY = 0;
		}
		maxScrollX = (tilesPerRow * tileSize - GameView.width);
		maxScrollY = (tileRows * tileSize - GameView.getCanvasHeight());
		if (mapImage != null)
		{
			maxScrollX = mapImage.width - GameView.width;
			maxScrollY = mapImage.height - GameView.getCanvasHeight();
		}
		if (maxScrollX < 0.0F)
		{
			scrollX = (maxScrollX = 0.0F);
		}
		if (maxScrollY < 0.0F)
		{
			maxScrollY = (scrollY = 0.0F);
		}
	}
}
