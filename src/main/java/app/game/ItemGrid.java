/*
 * Shows a scrollable grid of park icons, five per row, over another screen that it keeps painting
 * and ticking underneath. open records that screen and setItems supplies the ids and sets up the
 * shared scroller; setItems must run before paint or a selection, since both read itemIds.
 * Choosing the highlighted cell again hands its index to Shop for the selected player and returns
 * to the parent, while an id of 0 counts as an empty slot. A tap near the top-right corner starts
 * a short countdown that returns to the parent when it runs out.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.net.Shop;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;
import game.Hud;
import game.MenuScreen;
import game.GameScreen;

// ── Park icon grid ──────────────────────────────────────────────────────────
// Grid of park icons drawn over a parent screen.  Selecting a filled slot
// passes it on to the shop.

public final class ItemGrid extends GameScreen {
    private GameScreen parentScreen;
    private Bitmap focusBitmap;
    private int[] itemIds;
    public static ItemGrid instance;
    private FrameImage parkIconSprite;
    private int columns = 5, rows = 4;
    private int cellSize = 50 * GameView.scale;
    /**
     * gridHeight reads cellSize, which is declared earlier and so already set; four rows at scale
     * 1 give 200.
     */
    private int gridX, gridY, gridHeight = cellSize * rows, gridWidth;
    private byte flashTimer;
    public static ItemGrid getInstance() {
        if (instance == null) instance = new ItemGrid();
        return instance;
    }

     // Load the park icons and the focus frame
    public ItemGrid() {
        parkIconSprite = new FrameImage(
                GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/temp/parkIcon.png"),
                34 * scale, 16 * scale);
        focusBitmap = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/temp/statfocus.png");
    }

    @Override
    public final void setMode(int mode, boolean force) {
        // Only a forced repeat of the cell already selected acts on the slot; any other call just
        // moves the selection.
        if (force && screenMode == mode) {
            if (itemIds[screenMode] == 0) {
                // Empty parking space — show prompt
                GameView.showMessage(GameStrings.emptySlotNotice);
            } else {
                // Select this parking slot
                GameView.scroller.initialized = false;
                parentScreen.show();
                Shop.getInstance().select(Hud.selectedPlayer, screenMode);
            }
        }
        super.setMode(mode, force);
    }

    @Override
    public final void paint(CanvasPainter g) {
        g.translate(0, 0);
        g.setClipRect(0, 0, GameView.width, GameView.screenHeight);
        parentScreen.paint(g);
        ShopMenu.getInstance();
        ShopMenu.getInstance();
        ShopMenu.getInstance();
        GameView.layout.drawTabBar(g, gridX, gridY - 40 * scale, gridHeight + 40 * scale,
                gridWidth, 0, ItemGrid.loadedCount,
                ShopMenu.itemHeight, 1, GameStrings.parkTitle, flashTimer / 3, -1, false, null, null);
        // Moves into the scroller's visible area, then up by MapCursor.cellX so the grid scrolls.
        g.translate(GameView.centerX - ((cellSize * columns) + 10) / 2 + 4, GameView.scroller.viewTop);
        g.setClipRect(0,3, cellSize * columns + 2, GameView.scroller.viewHeight);
        g.translate(1, -MapCursor.cellX);
        if (!selectionHidden) g.drawBitmapAligned(focusBitmap, screenMode % columns * cellSize + cellSize / 2, screenMode / columns * cellSize + cellSize / 2, 3);
        // Draws from one row above the first visible row through six rows further; with cellSize
        // 50 and cellX 120 that is cells 5 to 34, capped at the item count.
        int firstRow = MapCursor.cellX / cellSize * columns - columns;
        if (firstRow < 0) firstRow = 0;
        int lastRow = firstRow + columns * rows + (columns << 1);
        if (lastRow > itemIds.length) lastRow = itemIds.length;
        for (int i = firstRow; i < lastRow; i++)
            parkIconSprite.drawAt(itemIds[i], i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, 0, 3, g);
        // Each cell's index is also printed at its centre, lifted half a font height.
        for (int i = firstRow; i < lastRow; i++)
        	TextRenderer.boldFont.drawString(g, String.valueOf(i), i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2 - fontHeight / 2, 2);
        super.paint(g);
    }

    public final void open(GameScreen source) {
        super.show();
        parentScreen = source;
        screenMode = 0;
        // Starts on cell 0 with the focus frame hidden.
        selectionHidden = true;
    }

    public final void setItems(int[] ids) {
        itemIds = ids;
        gridX = GameView.centerX - ((cellSize * columns) + 10) / 2;
        gridY = GameView.height / 2 - cellSize * rows / 2 + 40 * scale / 2;
        gridWidth = cellSize * columns + 10;
        // Row count rounds up: 12 ids give 3 rows.
        int rowCount = itemIds.length / columns;
        if (itemIds.length % columns != 0) rowCount++;
        GameView.scroller.init(gridX, gridY, cellSize, cellSize,
                columns * cellSize, rowCount * cellSize, cellSize * columns,
                gridHeight - keyState, ids.length);
    }

    @Override
    public final void update() {
        // A press inside the 40-unit square near the grid's top-right corner starts the close
        // countdown and is consumed so it goes no further.
        if (GameView.pointerPressed &&
                GameView.isTouched(gridX + gridWidth + 5 - 5 * MenuScreen.scale - 20 * MenuScreen.scale,
                        gridY + frameRate + 2 - 20 * MenuScreen.scale, 40 * scale, 40 * scale)) {
            flashTimer = 5;
            GameView.pointerPressed = false;
        }
        super.update();
    }

    @Override
    public final void tick() {
        // Counts flashTimer down from 5; at zero the parent is shown again, and on every other
        // tick the parent keeps running.
        if (flashTimer > 0 && --flashTimer == 0) {
            GameView.scroller.initialized = false;
            parentScreen.show();
        } else {
            parentScreen.tick();
        }
    }
}
