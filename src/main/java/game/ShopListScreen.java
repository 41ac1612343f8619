/*
 * Shows a dialog-style screen over its caller with two tabs: a scrollable list of ServerInfo
 * entries, each drawn with a coin icon, and a page with the local player's name and account
 * values. open loads the assets, resets tab and selection, stores the caller and shows the screen.
 * setItems supplies the entries and recomputes the scroll bounds. update turns touches into
 * close-button, tab and list-drag handling. tick animates flings, eases the drawn offset toward
 * the scroll target and scrolls long selected names sideways. Choosing an entry runs selectedMenu,
 * and onPointerRelease acts on the chosen entry's address or returns to the caller.
 */
package game;

import android.graphics.Bitmap;

import app.game.DialogScreen;
import app.game.FormPanel;
import app.game.ServerInfo;
import app.game.PacketWriter;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.FriendService;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * Screen with two tabs: a scrollable list of entries and an account info page.
 */
public final class ShopListScreen extends GameScreen {

    /**
     * The number of tab buttons hit-tested in update.
     */
    private static final int TAB_COUNT = 2;

    public static ShopListScreen instance;

    /**
     * Painted underneath and shown again on close. Set only in open, so closing before open would
     * throw.
     */
    private GameScreen parentScreen;
    private MenuItem menuItem;
    /**
     * Set to 5 while the close button is held and to 0 when the pointer leaves it. paint passes
     * pendingAction / 3, so 5 gives 1 and 0 gives 0.
     */
    private int pendingAction;
    /**
     * The coin icon drawn at the start of each row. Loaded in loadAssets and dropped in onEnter.
     */
    private Bitmap background2;
    private Vector items;

    private int listHeight;
    private int listWidth;
    private int listX;
    private int listY;
    private int rowHeight;
    /**
     * The target scroll. scrollOffset, the value actually drawn, eases toward it in tick.
     */
    private int scrollPos;
    private int viewHeight;
    private int maxScroll;
    /**
     * The number of rows a touch may select, refreshed by layoutItems.
     */
    private int itemCount = 0;
    private MenuItem selectedMenu = null;
    private int tabIndex = 0;
    private int buttonOffset;
    private int columnWidth;
    private int pressedButton = -1;
    private boolean pressed;
    private int lastScroll = 0;
    /**
     * Despite its name, this holds the previous frame's pointer Y during a drag and gives the
     * per-frame movement.
     */
    private int dragStartScroll;
    private long dragStartTime;
    /**
     * Counts update calls, so every "time" here is in frames.
     */
    private long frameClock;
    private int selectedIndex;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollAccel;
    /**
     * Set when a quick swipe is released and decayed in tick. Zero means no fling.
     */
    private int flingVelocity;
    private boolean selectPending = false;
    private long dragLastTime;
    private boolean dragging;
    private boolean wasDragged = false;
    /**
     * Pointer Y sampled every other frame while dragging. Release measures swipe distance from it.
     */
    private int scrollTarget;

    /**
     * Sideways shift for the selected name when it is too wide. indicatorDir gives the direction.
     */
    private int indicatorOffset = 0;
    private int indicatorDir = -1;
    private String title = "";
    /**
     * Ticks left before a quick tap runs the selected menu item, so the highlight is visible
     * first.
     */
    private int closeTimer;

    /**
     * Created on first call and reused afterwards.
     */
    public static ShopListScreen getInstance() {
        if (instance == null) {
            instance = new ShopListScreen();
        }
        return instance;
    }

    /**
     * Computes the scroll range as total row height minus visible height, floored at zero. For
     * example, 10 rows of 30 in a 200-high view give 100, and 5 rows give -50, clamped to 0.
     * Scrolling returns to the top. Nothing happens while items is null.
     */
    private void layoutItems() {
        if (items != null) {
            rowHeight = loadingTotal;
            viewHeight = listHeight;

            maxScroll = (items.size() * rowHeight) - viewHeight;
            if (maxScroll < 0) {
                maxScroll = 0;
            }

            scrollPos = scrollOffset = 0;
            itemCount = items.size();
        }
    }

    /**
     * Sizes a 220x200 box scaled by GameView.scale and centres it horizontally. Vertically it is
     * centred and then moved down by half a tab height: scale 2, screen height 800 and item height
     * 40 give listHeight 400 and listY 220.
     */
    private void measure() {
        listWidth = 220 * GameView.scale;
        listHeight = 200 * GameView.scale;
        rowHeight = loadingTotal;
        listX = GameView.centerX - (listWidth / 2);
        listY = ((GameView.screenHeight - listHeight) / 2) + (ShopMenu.itemHeight / 2);
        layoutItems();
    }

    /**
     * Ends any drag, then runs whichever menu item is selected.
     */
    private void resetSelection() {
        dragging = false;
        selectedMenu.execute();
    }

    @Override
    public final void paint(CanvasPainter painter) {
        GameView.applyViewport(painter);
        if (parentScreen != null) {
            // The caller is painted first, so this screen draws over it.
            parentScreen.paintOverlay(painter);
        }

        // Nothing of this screen is drawn while a dialog is up or the form panel owns input.
        if (GameView.dialog == null && (FormPanel.instance == null || GameView.inputPanel != FormPanel.instance)) {
            ShopMenu.getInstance();
            ShopMenu.getInstance();
            ShopMenu.getInstance();
            GameView.layout.drawTabBar(painter, listX, listY - ShopMenu.itemHeight, listHeight + ShopMenu.itemHeight, listWidth, tabIndex, loadedCount, ShopMenu.itemHeight, 2, title, pendingAction / 3, -1, listWidth == GameView.width, GameStrings.rechargeOptions, null);
            // Clips drawing to the list box, inset for the frame.
            painter.setClipRect(listX, (scale * 5) + listY, listWidth - (scale * 10), listHeight - (scale * 10));
            if (tabIndex == 0) {
                painter.translate(listX + (scale * 10), listY);
                painter.translate(0, -scrollOffset);
                int iconWidth = background2.getWidth() + 14;
                int size = items.size();
                // Draws only the visible rows. With offset 95, rowHeight 30 and listHeight 200,
                // first is 3 and last is 3+6=9, then clamped to the entry count. During overscroll
                // above the top, first is clamped to 0.
                int first = scrollOffset / rowHeight;
                if (first < 0) {
                    first = 0;
                }
                int last = (listHeight / rowHeight) + first;
                if (last >= size) {
                    last = size;
                }
                // The first pass draws highlights and icons. The second draws the names on top,
                // reusing first as its counter.
                for (int row = first; row < last; row++) {
                    if (row == selectedIndex && !selectionHidden) {
                        painter.setColor(-1);
                        painter.fillRect(0, row * rowHeight, listWidth, rowHeight);
                    }
                    painter.drawBitmapAligned(background2, iconWidth / 2, (row * rowHeight) + (rowHeight / 2), 3);
                }
                for (; first < last; first++) {
                    ServerInfo listEntry = (ServerInfo) items.elementAt(first);
                    TextRenderer textRenderer = TextRenderer.defaultFont;
                    if (TopMenuScreen.menuReady) {
                        textRenderer = TextRenderer.labelFont;
                    }
                    // Only the selected row is shifted by the marquee offset.
                    int offset = first == selectedIndex ? indicatorOffset : 0;
                    textRenderer.drawString(painter, listEntry.name, offset + iconWidth, (rowHeight * first) + (rowHeight / 2) - (fontHeight / 2), 0);
                }
            } else {
                painter.translate(listX, listY + (scale * 30));
                // Splits the free height into 5 rows when balances[1] is not -1, otherwise 4. The
                // three lines sit at x/2, 3x/2 and 5x/2. For example, 400-40-20-30=310 gives x=62
                // with 5 rows.
                int x = (((listHeight - ShopMenu.itemHeight) - (padding << 1)) - (GameView.scale * 15)) / (GameMidlet.player.balances[1] != -1 ? 5 : 4);
                TextRenderer.defaultFont.drawString(painter, new StringBuilder(String.valueOf(GameStrings.nameLabel)).append(GameMidlet.player.label).toString(), listWidth / 2, x / 2, 2);
                TextRenderer.defaultFont.drawString(painter, new StringBuilder(String.valueOf(GameStrings.mainAccountLabel)).append(": ").append(GameMidlet.player.accountValue).toString(), listWidth / 2, (x / 2) + x, 2);
                TextRenderer.defaultFont.drawString(painter, new StringBuilder(String.valueOf(GameMidlet.player.balances[2])).append(GameStrings.statsSuffix).toString(), listWidth / 2, (x / 2) + (x << 1), 2);
            }
            // The base screen paints unless a guide is up and DialogScreen is marked dirty.
            if (GameView.guide == null || !DialogScreen.dirty) {
                super.paint(painter);
            }
        }
    }

    /**
     * Does nothing while the friend list or chat panel is the current screen. onDestroy is reused
     * to rebuild the menu items. The highlight stays hidden until a tap.
     */
    public final void open(GameScreen caller) {
        if (GameView.currentScreen != FriendList.instance && GameView.currentScreen != ChatPanel.instance) {
            loadAssets();
            tabIndex = 0;
            selectedIndex = 0;
            parentScreen = caller;

            onDestroy();
            selectionHidden = true;
            super.show();
            System.gc();
        }
    }

    /**
     * Checks money before message: empty money shows error 0, empty message shows error 1. Only
     * when both are present is the card submitted, the selected menu code replayed and the wait
     * screen shown.
     */
    protected final void submitCard(String receiver, String money, String message) {
        if (!money.equals("")) {
            if (message.equals("")) {
                GameView.showMessage(GameStrings.serialCardErrorMessages[1]);
                return;
            }
            FriendService.getInstance().submit(receiver, money, message);
            onPointerRelease(selectedMenu.code, selectedMenu.extra);
            GameView.showPleaseWait();
            return;
        }
        GameView.showMessage(GameStrings.serialCardErrorMessages[0]);
    }

    /**
     * measure lays out the old items first. layoutItems then runs again so the bounds match the
     * new entries.
     */
    public final void setItems(Vector entries) {
        measure();
        items = entries;
        layoutItems();
        indicatorOffset = 0;
    }

    /**
     * Handles touch in a fixed order: close button, tab buttons, then list drag. Clearing
     * pointerPressed in an earlier step keeps a later step from reacting to the same press.
     */
    @Override
    public final void update() {
        int i = 0;
        if (GameView.pointerPressed) {
            // close button hit area
            if (GameView.isPointerInside((((listX + listWidth) + 5) - (MenuScreen.scale * 5)) - (MenuScreen.scale * 20), ((listY - 6) + (MenuScreen.scale * 3)) - (MenuScreen.scale * 20), MenuScreen.scale * 40, MenuScreen.scale * 40)) {
                GameView.pointerPressed = false;
                selectPending = true;
                pendingAction = 5;
            } else {
                while (i < TAB_COUNT) {
                    if (GameView.isPointerInside(listX + buttonOffset + (columnWidth * i), listY - ShopMenu.itemHeight, columnWidth, ShopMenu.itemHeight)) {
                        GameView.pointerPressed = false;
                        pressed = true;
                        pressedButton = i;
                        break;
                    }
                    i++;
                }
            }
        }
        if (pressed) {
            // Dragging off the held tab cancels it. Release then leaves the current tab unchanged.
            if (GameView.pointerDown && pressedButton != -1 && !GameView.isPointerInside(listX + buttonOffset + (columnWidth * pressedButton), listY - ShopMenu.itemHeight, columnWidth, ShopMenu.itemHeight)) {
                pressedButton = -1;
            }
            if (GameView.pointerReleased) {
                pressed = false;
                GameView.pointerReleased = false;
                if (pressedButton != -1) {
                    // Switching tabs also swaps the title shown in the tab bar.
                    tabIndex = pressedButton;
                    if (tabIndex == 0) {
                        leftItem = null;
                        title = GameStrings.rechargeOptions[0];
                    } else {
                        title = GameStrings.rechargeOptions[1];
                    }
                    pressedButton = -1;
                }
            }
        }
        if (selectPending) {
            // Sliding off the close button clears pendingAction, so release does not close.
            if (GameView.pointerDown && pendingAction != 0 && !GameView.isPointerInside((((listX + listWidth) + 5) - (MenuScreen.scale * 5)) - (MenuScreen.scale * 20), ((listY - 6) + (MenuScreen.scale * 3)) - (MenuScreen.scale * 20), MenuScreen.scale * 40, MenuScreen.scale * 40)) {
                pendingAction = 0;
            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                selectPending = false;
                if (pendingAction == 5) {
                    // Code 0 returns to the caller.
                    onPointerRelease(0, 0);
                    pendingAction = 0;
                }
            }
        }
        frameClock++;
        if (GameView.pointerPressed && tabIndex == 0) {
            GameView.pointerPressed = false;
            if (GameView.isPointerInside(listX, listY, listWidth, viewHeight)) {
                dragging = true;
                dragStartScroll = GameView.pressY;
                wasDragged = false;
                // A press during a fling counts as dragged, so it stops the fling without showing
                // the highlight.
                if (flingVelocity != 0) {
                    wasDragged = true;
                }
                lastScroll = scrollPos;
                dragStartTime = frameClock;
                dragging = true;
            }
        }
        if (dragging) {
            // Per-frame finger movement, positive when the finger moves up.
            i = dragStartScroll - GameView.pointerY;
            dragStartScroll = GameView.pointerY;
            long heldFrames = frameClock - dragStartTime;
            int touchRow;
            if (GameView.pointerDown) {
                if (frameClock % 2 == 0) {
                    scrollTarget = GameView.pointerY;
                    dragLastTime = frameClock;
                }
                flingVelocity = 0;
                if (Math.abs(i) < MenuScreen.scale * 10) {
                    // A slow finger selects the touched row. With scrollPos 60, pointerY 300,
                    // listY 220 and rowHeight 30, the row is (60+80)/30 = 4.
                    touchRow = ((scrollPos + GameView.pointerY) - listY) / rowHeight;
                    if (touchRow >= 0 && touchRow < itemCount) {
                        selectedIndex = touchRow;
                    }
                }
                // A drag of 10*scale or more hides the highlight. A hold of 4 to 7 frames shows
                // it, unless the press stopped a fling.
                if (GameUtil.abs(GameView.getDragY()) >= MenuScreen.scale * 10) {
                    selectionHidden = true;
                } else if (heldFrames > 3 && heldFrames < 8) {
                    touchRow = ((scrollPos + GameView.pointerY) - listY) / rowHeight;
                    if (touchRow >= 0 && touchRow < itemCount && !wasDragged) {
                        selectionHidden = false;
                    }
                }
                if (scrollPos >= 0 && scrollPos <= maxScroll) {
                    // The list moves half the finger's movement, e.g. 20 pixels up gives +10. No
                    // bounds are enforced here; tick pulls overscroll back.
                    scrollPos = lastScroll + (i / 2);
                    lastScroll = scrollPos;
                } else {
                    scrollPos = lastScroll + (i / 2);
                    lastScroll = scrollPos;
                }
                // During a drag the drawn offset follows the target directly, with no easing.
                scrollOffset = scrollPos;
            }
            if (GameView.pointerReleased) {
                dragging = false;
                GameView.pointerPressed = false;
                wasDragged = false;
                int sampleAge = (int) (frameClock - dragLastTime);
                int distance = scrollTarget - GameView.pointerY;
                // A fling starts only for a swipe over 40 pixels since a sample under 10 frames
                // old, with the scroll strictly inside its bounds. Integer division happens first:
                // a distance of 90 over 2 frames gives 45*10 = 450.
                if (GameUtil.abs(distance) > 40 && sampleAge < 10 && scrollPos > 0 && scrollPos < maxScroll) {
                    flingVelocity = distance / sampleAge * 10;
                }
                GameUtil.abs(GameView.getDragY());
                dragLastTime = -1L;
                // A tap held 4 frames or less shows the highlight and runs the item 5 ticks later.
                // A longer tap with the highlight visible runs it at once.
                if (Math.abs(i) < MenuScreen.scale * 10) {
                    if (heldFrames <= 4) {
                        selectionHidden = false;
                        closeTimer = 5;
                    } else if (!selectionHidden) {
                        resetSelection();
                    }
                }
                dragging = false;
                GameView.pointerReleased = false;
            }
        }
        super.update();
    }

    @Override
    public final void onPointerRelease(int x, int y) {
        ServerInfo entry;
        String replace;
        InputField[] cardFields;
        switch (x) {
            case 0:
                GameView.scroller.initialized = false;
                parentScreen.show();
                break;
            case 1:
            case 2:
                entry = (ServerInfo) items.elementAt(selectedIndex);
                String replace2;
                if (entry.address.indexOf(GameStrings.httpPrefix) != -1) {
                    // Replaces the username placeholder in the link with the player's label, then
                    // asks for confirmation before opening it.
                    replace2 = TextRenderer.replace(entry.address, GameStrings.usernamePlaceholder, GameMidlet.player.label);
                    GameView.showConfirm(GameStrings.doYouWantPrompt, new OpenUrlAction(this, replace2));
                    return;
                }
                if (entry.address.indexOf("napthe:") != -1) {
                    // 7 is the length of "napthe:", so everything through the marker is stripped.
                    // For "xnapthe:123" the remainder "123" goes to the form's submit callback.
                    replace2 = entry.address.substring(0, entry.address.indexOf("napthe:") + 7);
                    replace = TextRenderer.replace(entry.address, replace2, "");
                    String str = entry.name;
                    InputField[] fieldArr = new InputField[2];
                    cardFields = fieldArr;
                    fieldArr[0] = new InputField();
                    cardFields[1] = new InputField();
                    cardFields[0].inputType = 0;
                    cardFields[1].inputType = 1;
                    // A two-field form titled with the entry name. Submitting runs ActionCallback
                    // with the stripped remainder and the fields.
                    FormPanel.getInstance().setRows(cardFields, str, GameStrings.serialCardLabels, new MenuItem(GameStrings.submitLabel, new ActionCallback(this, replace, cardFields)), GameView.height);
                    FormPanel.getInstance().listener = new WrapperCallAction(this);
                    GameView.inputPanel = FormPanel.getInstance();
                    return;
                }
                if (entry.address.indexOf("ServerNap:") != -1) {
                    // 10 is the length of "ServerNap:". The text after the marker is sent as a
                    // string in a packet with header -76.
                    replace2 = entry.address.substring(0, entry.address.indexOf("ServerNap:") + 10);
                    replace = TextRenderer.replace(entry.address, replace2, "");
                    PacketWriter instance = PacketWriter.getInstance();
                    instance.writeHeader((byte) -76);
                    instance.writeString(replace);
                    instance.endPacket();
                    GameView.showPleaseWait();
                    return;
                }
                GameView.showPleaseWait();
                FriendService instance2 = FriendService.getInstance();
                String str2 = entry.description;
                // Entries with no recognised marker send their description under header -91.
                instance2.writeHeader((byte) -91);
                instance2.writeString(str2);
                instance2.endPacket();
            default:
                return;
        }
    }

    @Override
    public final void tick() {
        if (parentScreen != null) {
            parentScreen.tick();
        }
        if (closeTimer > 0) {
            closeTimer--;
            if (closeTimer == 0) {
                // Runs the deferred selection from a quick tap once the countdown reaches zero.
                resetSelection();
            }
        }
        int abs;
        if (flingVelocity != 0) {
            if (scrollOffset < 0 || scrollOffset > maxScroll) {
                // Past either end, the fling loses a quarter of its speed each tick and moves only
                // by a twentieth, so overscroll slows quickly.
                flingVelocity -= flingVelocity / 4;
                scrollOffset += flingVelocity / 20;
                if (Math.abs(flingVelocity) / 10 <= 1) {
                    flingVelocity = 0;
                }
            }
            if (scrollOffset < 0) {
                // Overscroll stops at half a view beyond either end. The scroll target snaps back
                // to the nearest bound, and the easing below pulls the list there.
                if (scrollOffset < (-viewHeight) / 2) {
                    scrollOffset = (-viewHeight) / 2;
                    flingVelocity = 0;
                    scrollPos = 0;
                }
            } else if (scrollOffset <= maxScroll) {
                scrollOffset += flingVelocity / 10;
            } else if (scrollOffset > maxScroll + (viewHeight / 2)) {
                scrollOffset = maxScroll + (viewHeight / 2);
                flingVelocity = 0;
                scrollPos = maxScroll;
            }
            scrollPos = scrollOffset;
            // Loses 10% per tick and stops once its magnitude drops below 10, e.g. 450 then 405
            // then 365.
            flingVelocity -= flingVelocity / 10;
            if (flingVelocity / 10 == 0) {
                flingVelocity = 0;
            }
        } else if (!dragging) {
            // With no fling and no drag, an out-of-range offset gets a target of the nearest
            // bound, so the list springs back.
            if (scrollOffset < 0) {
                scrollPos = 0;
            } else if (scrollOffset > maxScroll) {
                scrollPos = maxScroll;
            }
        }
        if (scrollOffset != scrollPos) {
            abs = scrollPos - scrollOffset;
            // Eases toward the target: acceleration is four times the gap, the offset moves
            // velocity>>4, and velocity keeps only its low four bits. A gap of 40 from rest moves
            // 10 pixels, a quarter of the gap.
            scrollAccel = abs << 2;
            scrollVelocity += scrollAccel;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        ServerInfo entry = (ServerInfo) items.elementAt(selectedIndex);
        abs = TextRenderer.defaultFont.measure(entry.name);
        // Only names wider than the box minus 20*scale scroll. They move one scale step per tick
        // and reverse at -(width-100*scale) and again above 0.
        if (abs > listWidth - (GameView.scale * 20)) {
            indicatorOffset += indicatorDir * GameView.scale;
            if (indicatorOffset <= (-(abs - (GameView.scale * 100)))) {
                indicatorDir = 1;
            }
            if (indicatorOffset > 0) {
                indicatorDir = -1;
            }
        } else {
            indicatorOffset = 0;
        }
        // On the list tab, selectedMenu is pointed back at the item built in onDestroy.
        if (tabIndex == 0) {
            selectedMenu = this.menuItem;
            middleItem = null;
            return;
        }
        leftItem = null;
        middleItem = null;
    }

    @Override
    public final void onResume() {
        // Returns to the caller before the base resume runs.
        onPointerRelease(0, 0);
        super.onResume();
    }

    @Override
    public final void onEnter() {
        GameView.scroller.initialized = false;
        parentScreen.show();
        // Dropping the icon makes the next loadAssets reload it.
        background2 = null;
    }

    public final void loadAssets() {
        if (background2 == null) {
            // Picks the resource pack by scale through densitySuffixes, takes the coin image, then
            // clears the pack reference.
            ResourcePack.load(GameStrings.mainLabel + GameStrings.densitySuffixes[GameView.scale]);
            background2 = ResourcePack.loadImage("coin");
            ResourcePack.instance = null;
            System.gc();
        }
        title = GameStrings.rechargeOptions[0];
        measure();
        buttonOffset = scale * 12;
        // Tab buttons start 12*scale into the box, and each column is loadedCount+20 wide.
        columnWidth = loadedCount + 20;
        layoutItems();
    }

    @Override
    public final void onDestroy() {
        // Rebuilds the list's menu item with code 1 and selects it. The soft-key slots are
        // cleared.
        menuItem = new MenuItem(GameStrings.rechargeOptions[0], 1);
        selectedMenu = menuItem;
        leftItem = null;
        middleItem = null;
        new MenuItem(GameStrings.closeButton, 0);
        rightItem = null;
    }
}
