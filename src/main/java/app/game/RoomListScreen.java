/*
 * Shows the current list of entries as a scrolling grid, reached as a singleton through
 * getInstance. setItems supplies the ObjectInfo list and the scroll limit, and show resets the
 * selection and reveal count. update turns touches into a selection, a drag and a fling speed;
 * tick applies the fling and eases the drawn offset scrollTarget toward scrollPos, which paint and
 * drawItems read. The menu commands in onPointerRelease and onPointerMove send requests for the
 * chosen entry through PacketSender, refresh the list, or leave through resetState.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;
import com.TeaM.Avatar.GameMidlet;
import game.ButtonList;
import game.Hud;
import game.TopMenuScreen;

import java.util.Vector;

public final class RoomListScreen extends ButtonList {
    // ─── Singleton ────────────────────────────────────────────────────────────
    public static RoomListScreen instance;

    // ─── Static fields ────────────────────────────────────────────────────────
    public  static byte       sortMode = 1;
    /**
     * Frame set for the cells, drawn by item.subKind; its frameHeight places the lock, name and
     * badge row above each cell.
     */
    public  static FrameImage dialogs;
    public  static Bitmap     selectorBitmap;
    public static Bitmap starBitmap;

    // ─── Bitmaps ──────────────────────────────────────────────────────────────
    public Bitmap lockBitmap;
    public Bitmap badgeBitmap;
    public Bitmap doneBitmap;

    // ─── Instance fields ──────────────────────────────────────────────────────
    public byte   roomId;
    /**
     * ObjectInfo entries in display order; screenMode indexes into it, and setItems replaces the
     * whole Vector.
     */
    public Vector items2   = new Vector();
    /**
     * True from a press inside the list until its release; flinging marks a press that landed
     * while a fling was running, so that press only stops the fling and does not open the entry.
     */
    private boolean dragging2     = false;
    private boolean flinging      = false;
    private MenuItem listMenu       = new MenuItem(GameStrings.selectLabel, 1);
    /**
     * Number typed at the prompt opened by command 4; SetValueCallback stores it and
     * SendMessageCallback sends it together with the password.
     */
    int    pendingLevel;


    // scroll / drag
    private int  touchX;
    /**
     * touchX keeps the pointer y from the previous update. dragStartX and dragStartTime sample the
     * pointer y and frame on every second frame while the pointer is held, and at release they
     * give the fling distance and duration.
     */
    private int  dragStartX;
    private int  dragStartTime;
    private int  dragStartScroll;
    private int  frameCounter2;
    /**
     * Ticks left before a short tap opens the selected entry through listMenu.
     */
    private int  cooldown;
    private long dragStartTimeMark;

    // animated reveal
    private int  visibleCount;

    // layout cache
    private short cellSize;
    private int   cellWidth;
    private int   cellHeightOffset;
    private int   columnsPerRow;

    /**
     * scrollPos is the wanted offset set by drag and fling; scrollTarget is the drawn offset that
     * tick eases toward it, and it may overshoot either end by up to half of viewHeight.
     */
    private int  scrollPos;
    private int  scrollVelocity;
    private int  scrollDelta;
    private int  maxScroll;
    private int  scrollTarget;
    private int  viewHeight;
    /**
     * Fling speed in tenths of a pixel per tick; zero means no fling.
     */
    private int    flingVelocity;

    public RoomListScreen() {
        this.middleItem = new MenuItem(GameStrings.updateButton, 5);
        this.rightItem  = new MenuItem("Đến bàn", 4);
        addItem(2, 1);
        this.cellSize = (short)(110 * scale);
        // Worked case, width 480 and scale 1: cellSize is 110 and 480/110+1 gives 5 columns; 5*110
        // = 550 exceeds 480-55 = 425, so 4 columns remain.
        this.columnsPerRow = GameView.width / this.cellSize + 1;
        if (this.columnsPerRow * this.cellSize > GameView.width - this.cellSize / 2) {
            --this.columnsPerRow;
        }
        this.cellWidth = this.cellSize / 2;
        // Vertical position of the first row's centre: half a cell plus 20·scale, plus 10, which
        // is 85 at scale 1.
        this.cellHeightOffset = this.cellSize / 2 + scale * 20;
        this.cellHeightOffset += 10;
        // Centres the grid: with 4 columns of 110 on width 480, cellWidth becomes (480-440)/2 + 55
        // = 75, the x of the first column's centre.
        if (GameView.width > this.columnsPerRow * this.cellSize) {
            this.cellWidth = (GameView.width - this.columnsPerRow * this.cellSize) / 2 + this.cellSize / 2;
        }
    }

    // ─── Accessor ─────────────────────────────────────────────────────────────

    public static RoomListScreen getInstance() {
        // Creates the screen on first use and returns the same object afterwards; the callbacks
        // read that object through the static field.
        return instance == null ? (instance = new RoomListScreen()) : instance;
    }

    // ─── Vẽ ───────────────────────────────────────────────────────────────────

    private void drawItems(CanvasPainter g) {
        // Moves the origin to the first cell's centre and up by the drawn offset, so the cell
        // positions below are plain multiples of cellSize.
        g.translate(cellWidth, cellHeightOffset);
        g.translate(0, -scrollTarget);

        // This is an item index: the first item of the row above the top visible row. With
        // scrollTarget 250, cellSize 110 and 4 columns it is 2*4-4 = 4.
        int firstRow  = scrollTarget / cellSize * columnsPerRow - columnsPerRow;
        if (firstRow < 0) firstRow = 0;
        // Covers the rows that fit on the screen plus three more rows of items, capped at the list
        // size.
        int lastRow   = GameView.screenHeight / cellSize * columnsPerRow + firstRow + (columnsPerRow << 1) + columnsPerRow;
        if (lastRow > items2.size()) lastRow = items2.size();

        int lockW = lockBitmap.getWidth();
        int lockH = lockBitmap.getHeight();   // unused but present

        // visibleCount also bounds the loop; tick raises it by one per tick after show resets it,
        // so the cells appear one by one.
        for (int i = firstRow; i < lastRow && i < items2.size() && i < visibleCount; i++) {
            int cx = (i % columnsPerRow) * cellSize;
            int cy = (i / columnsPerRow) * cellSize;
            ObjectInfo item = (ObjectInfo) items2.elementAt(i);

            // ô chọn
            if (i == screenMode && !modal) {
                // The selector is hidden while modal is true, which a drag sets and a steady press
                // or short tap clears.
                g.drawBitmapAligned(selectorBitmap, cx, cy + scale * 10, 3);
            }
            dialogs.drawAt(item.subKind, cx, cy + scale * 10, 0, 3, g);

            g.drawBitmapAligned(lockBitmap, cx, cy - dialogs.frameHeight / 2 - scale * 5, 3);
            TextRenderer.boldFont.drawString(g, "" + (int) item.kind, cx - lockW / 2 + scale * 10, cy - dialogs.frameHeight / 2 - scale * 5 - TextRenderer.lineHeight() / 2, 2);

            // nhãn tên
            TextRenderer.boldFont.drawString(g, item.label, cx + scale * 8, cy - dialogs.frameHeight / 2 - scale * 5 - TextRenderer.lineHeight() / 2, 2);

            // && binds before ||, so the level badge shows for a level below 4 in sort mode 1 or
            // below 5 in sort mode 2; show also loads the room assets by sortMode.
            if (sortMode == 1 && item.level < 4 || sortMode == 2 && item.level < 5) {
                g.drawBitmapAligned(badgeBitmap, lockW / 2 + cx, cy - dialogs.frameHeight / 2 - scale * 5, 3);
                TextRenderer.boldFont.drawString(g, "" + (int) item.level, cx + lockW / 2,
                        cy - dialogs.frameHeight / 2 - scale * 5 - TextRenderer.lineHeight() / 2 + 1, 2);
            }
            if (item.visible) {
                g.drawBitmapAligned(doneBitmap, cx, cy + scale * 10, 3);
            }
            // The star marks solid entries, the same flag that makes onPointerRelease ask for a
            // password.
            if (item.solid) {
                g.drawBitmapAligned(starBitmap, cellSize / 2 + cx - scale * 10, cellSize / 2 + cy - scale * 14, 3);
            }
        }
    }

    /**
     * Leaves the room list: stops the scroller, sends an abort, and returns to StatusBar.
     */
    private static void resetState() {
        GameView.scroller.initialized = false;
        PacketSender.getInstance().sendAbort();
        GameView.loadState = 0;
        StatusBar.getInstance().show();
    }

    @Override public final void paint(CanvasPainter g) {
        GameView.applyViewport(g);
        GameView.layout.drawBackground(g);
        TopMenuScreen.getInstance();
        // The title subtracts the drawn offset too, so it scrolls away with the grid.
        TopMenuScreen.drawBubbleText(g, "Phòng " + StatusBar.roomName + " " + (int) roomId,
            GameView.width / 2, scale * 30 - scrollTarget);
        // The grid is drawn only while GameView.loadState is -1; the direct send in command 1 and
        // resetState set it to 0.
        if (items2.size() > 0 && GameView.loadState == -1) {
            drawItems(g);
        }

        super.paint(g);
    }

    // ─── Data ─────────────────────────────────────────────────────────────────

    public final void setItems(Vector items) {
        items2 = items;
        // The visible height is read here, so the scroll limit depends on transitionHeight and
        // ShopMenu.frameTick as they are when setItems runs.
        viewHeight = GameView.transitionHeight - ShopMenu.frameTick;
        // The row count rounds up, and the limit is the grid height minus the visible height: 10
        // items in 4 columns give 3 rows, and 330-250 = 80 when viewHeight is 250. A list shorter
        // than the view gives 0.
        int rows   = items.size() / columnsPerRow;
        int extra  = items.size() % columnsPerRow > 0 ? rows + 1 : rows;
        maxScroll  = extra * cellSize - viewHeight;
        if (maxScroll < 0) maxScroll = 0;
    }

    // ─── Update ───────────────────────────────────────────────────────────────

    @Override public final void update() {
        super.update();
        frameCounter2++;

        // A new press inside the list starts a drag, and one made while a fling runs is noted in
        // flinging; the press event is consumed either way.
        if (GameView.pointerPressed) {
            touchX  = GameView.pressY;
            flinging = false;
            if (GameView.isPointerInside(0, 0, GameView.width, viewHeight)) {
                if (flingVelocity != 0) flinging = true;
                dragStartScroll   = scrollPos;
                dragStartTimeMark = frameCounter2;
                dragging2         = true;
            }
            GameView.pointerPressed = false;
        }

        if (dragging2) {
            // Both deltas are the pointer's y movement since the previous update; a positive value
            // means the finger moved up.
            int deltaA = touchX - GameView.pointerY;
            int deltaB = touchX - GameView.pointerY;
            touchX = GameView.pointerY;
            // Frames since the press, which tell a quick tap from a held press.
            long elapsed = (long) frameCounter2 - dragStartTimeMark;

            if (GameView.pointerDown) {
                if (frameCounter2 % 2 == 0) {
                    dragStartX    = GameView.pointerY;
                    dragStartTime = frameCounter2;
                }
                // Holding the finger down stops any fling.
                flingVelocity = 0;

                // chọn ô dưới ngón tay
                if (Math.abs(deltaA) < 5 && Math.abs(deltaB) < 5) {
                    // A nearly still finger selects the cell under it: with scrollPos 0, cellSize
                    // 110 and cellHeightOffset 85, a touch at y 200 gives row (200-30)/110 = 1.
                    int row = (GameView.pointerY - (cellHeightOffset - cellSize / 2) + scrollPos) / cellSize;
                    int col = (GameView.pointerX - (cellWidth - cellSize / 2)) / cellSize;
                    if (row >= 0 && row < items2.size() &&
                            GameView.isPointerInside(cellWidth - cellSize / 2, 0,
                                    GameView.width - ((cellWidth - cellSize / 2) << 1), viewHeight)) {
                        screenMode = row * columnsPerRow + col;
                    }
                }
                // Moving 5 pixels or more on either axis hides the selector; holding still for 4
                // to 7 frames shows it again, unless the press stopped a fling.
                if (GameUtil.abs(GameView.getDragY()) >= 5 || GameUtil.abs(GameView.getDragX()) >= 5) {
                    modal = true;
                } else if (elapsed > 3L && elapsed < 8L) {
                    int row = (GameView.pointerY - (cellHeightOffset - cellSize / 2) + scrollPos) / cellSize;
                    if (row >= 0 && row < items2.size() && !flinging) modal = false;
                }
                if (scrollPos >= 0 && scrollPos <= maxScroll) {
                    // The list moves half as far as the finger, so 10 pixels up adds 5 to the
                    // scroll; scrollTarget copies it so the grid follows without easing while
                    // held.
                    scrollPos = dragStartScroll + deltaA / 2;
                    dragStartScroll = scrollPos;
                } else {
                    scrollPos = dragStartScroll + deltaA / 2;
                    dragStartScroll = scrollPos;
                }
                scrollTarget = scrollPos;
            }

            // A release inside the list starts a fling when the sampled move exceeds 40 pixels in
            // under 10 frames and scrollPos lies strictly inside its range: 60 pixels over 3
            // frames gives 60/3*10 = 200.
            if (GameView.pointerReleased &&
                    GameView.isPointerInside(0, 0, GameView.width, viewHeight)) {
                int dragFrames  = frameCounter2 - dragStartTime;
                int dragVelocity = dragStartX - GameView.pointerY;
                if (GameUtil.abs(dragVelocity) > 40 && dragFrames < 10 &&
                        scrollPos > 0 && scrollPos < maxScroll) {
                    flingVelocity = dragVelocity / dragFrames * 10;
                }
                dragStartTime = -1;
                // For a tap that barely moved, a release within 4 frames shows the selector and
                // opens the entry 5 ticks later in tick; a longer press opens it at once if the
                // selector is visible.
                if (Math.abs(deltaA) < 5 && Math.abs(deltaB) < 5) {
                    if (elapsed <= 4L) {
                        if (!flinging) {
                            modal    = false;
                            cooldown = 5;
                        }
                    } else if (!modal) {
                        listMenu.execute();
                    }
                }
                // Ending the drag consumes the release event.
                flinging = false;
                dragging2                  = false;
                GameView.pointerReleased = false;
            }
        }
    }

    // ─── Menu trái ────────────────────────────────────────────────────────────

    @Override public final void onPointerRelease(int which, int action) {
        switch (which) {
            case 1:
                // Skips a selection past the end of the list.
                if (screenMode >= items2.size()) break;
                ObjectInfo item2 = (ObjectInfo) items2.elementAt(screenMode);
                // With Hud.moneyLimited set, an entry whose value exceeds balances[3] opens the
                // recharge confirm, which leads to BetSelectScreen.
                if (Hud.moneyLimited && item2.value > GameMidlet.player.balances[3]) {
                    getInstance().showRechargeDialog();
                } else if (item2.solid) {
                    GameView.inputDialog.showMessage(GameStrings.passwordPrompt, new BuyItemCallback(this), 2);
                } else {
                    PacketSender.getInstance().sendByteAndString(roomId, item2.kind, "");
                    GameView.loadState = 0;
                }
                break;
            case 2: resetState(); break;
            // Command 3 makes the same request as the right menu's command 1.
            case 3:  onPointerMove(1, -1); break;
            case 4:
                // Two prompts in a row: SetValueCallback parses a number into pendingLevel and
                // stops on bad input, then SendMessageCallback sends it with the typed password.
                GameView.inputDialog.showMessage(GameStrings.numberLabel, new SetValueCallback(this), 1);
                break;
            case 5:
                GameView.showPleaseWait();
                PacketSender.getInstance().sendRefresh();
                break;
        }
    }

    // ─── Tick ─────────────────────────────────────────────────────────────────

    @Override public final void tick() {
        // Counts down the tap delay set in update and opens the selected entry when it reaches
        // zero.
        if (cooldown > 0) {
            cooldown--;
            if (cooldown == 0) listMenu.execute();
        }
        // One more cell becomes drawable per tick until the whole list shows.
        if (visibleCount < items2.size()) visibleCount++;

        // fling damping
        if (flingVelocity != 0) {
            // Past an end the fling loses a quarter per tick and moves by a twentieth; inside the
            // range it moves by a tenth. Overshoot is capped at half of viewHeight, where
            // scrollPos snaps to the edge and the fling stops.
            if (scrollTarget < 0 || scrollTarget > maxScroll) {
                flingVelocity -= flingVelocity / 4;
                scrollTarget += flingVelocity / 20;
                if (Math.abs(flingVelocity) / 10 <= 1) flingVelocity = 0;
            }
            if (scrollTarget < 0) {
                if (scrollTarget < -viewHeight / 2) { scrollTarget = -viewHeight / 2; scrollPos = 0; flingVelocity = 0; }
            } else if (scrollTarget > maxScroll) {
                if (scrollTarget > maxScroll + viewHeight / 2) { scrollTarget = maxScroll + viewHeight / 2; scrollPos = maxScroll; flingVelocity = 0; }
            } else {
                scrollTarget += flingVelocity / 10;
            }
            scrollPos      = scrollTarget;
            // A tenth is also removed on every tick: a speed of 200 moves the grid 20 and drops to
            // 180, and below 10 the speed becomes 0.
            flingVelocity -= flingVelocity / 10;
            if (flingVelocity / 10 == 0) flingVelocity = 0;
        } else if (scrollTarget < 0) {
            scrollPos = 0;
        } else if (scrollTarget > maxScroll) {
            scrollPos = maxScroll;
        }
        if (scrollTarget != scrollPos) {
            // << binds after -, so the gap is multiplied by 4 and added to scrollVelocity; the
            // drawn offset moves by a sixteenth of that, and only the low 4 bits stay as carry. A
            // gap of 40 gives 160, a move of 10 and a carry of 0, so each tick closes about a
            // quarter of the gap.
            scrollDelta    = scrollPos - scrollTarget << 2;
            scrollVelocity += scrollDelta;
            scrollTarget   += scrollVelocity >> 4;
            scrollVelocity  &= 0xF;
        }
    }

    // ─── Menu phải ────────────────────────────────────────────────────────────

    @Override public final void onPointerMove(int which, int action) {
        switch (which) {
            // Shows a wait message and sends the room id alone.
            case 1: GameView.showWaiting(GameStrings.waitMessage); PacketSender.getInstance().sendSetByte(roomId); break;
            // Opens the friend view for the player's itemId behind a please-wait.
            case 3:  GameView.showPleaseWait(); FriendService.getInstance().open(GameMidlet.player.itemId); break;
            case 4: resetState(); break;
        }
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    @Override public final void onResume() {
        // Resuming this screen leaves it at once for StatusBar.
        GameView.showPleaseWait();
        resetState();
    }

    /**
     * Resets the selection and the reveal count, and clears StatusBar's items3, before showing.
     */
    @Override public final void show() {
        screenMode = 0;
        // Loads the assets for the current sortMode before the screen appears.
        GameView.layout.loadRoomAssets(sortMode);
        // Hides the selector until a steady press or a short tap shows it.
        modal   = true;
        StatusBar.getInstance().items3.removeAllElements();
        visibleCount = 0;
        super.show();
    }

    public final void showRechargeDialog() {
        // Confirming runs ReturnToLobbyCallback, which shows BetSelectScreen.
        GameView.showConfirm(
                "Hiện tại bạn không đủ Xèng để tham gia màn chơi, bạn có muốn nạp thêm Xèng không?",
                new ReturnToLobbyCallback(this));
    }

    // ─── Resize layout ────────────────────────────────────────────────────────

    public final void resetLayout() {
        items2.size();
        items2.size();
        // Replaces the constructor's row offset (half a cell plus 20·scale plus 10) with one full
        // cell height.
        cellHeightOffset = 110 * scale;
    }
}
