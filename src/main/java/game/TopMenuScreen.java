/*
 * A singleton game-list start screen. It loads icon and title bitmaps once and lays out five icons
 * in a four-column grid that can scroll sideways. update follows a touch that starts on an icon,
 * dragging scrollPos and picking selectedIndex from the touch point. On release, a fast drag
 * becomes a fling, and a short still tap arms bounceTimer so that tick later runs the start
 * button. tick moves the fling, clamps it to 0..maxScroll and eases scrollTarget, the drawn
 * offset, toward scrollPos. Pointer-release command 0 opens the selected game mode or the bet
 * screen.
 */
package game;

import android.graphics.Bitmap;
import app.game.BetSelectScreen;
import app.game.StatusBar;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.FriendService;
import com.TeaM.Avatar.GameView;

public final class TopMenuScreen extends ButtonList {
    public static TopMenuScreen instance = null;
    public static SelectMenu resources = null;
    public static boolean menuReady = false;
    public static int menuState = 0;
    /**
     * Null until loadAssets runs; it doubles as the loaded flag.
     */
    private static FrameImage[] icons = null;
    /**
     * Position set by touch and clamping; scrollTarget eases toward it each tick and is the offset
     * actually drawn.
     */
    private static int scrollPos = 0;
    private static int scrollTarget = 0;
    /**
     * Keeps the low 4 bits of the easing accumulator between ticks.
     */
    private static int scrollVelocity = 0;
    private static int scrollDelta = 0;
    /**
     * Largest scroll in pixels; it is zero when all columns fit on the screen.
     */
    private static int maxScroll = 0;
    private static int itemHeight = 0;
    /**
     * When true, no icon is highlighted and a still release does not launch; it is set after a
     * drag and at show.
     */
    private static boolean idle = false;
    private static Bitmap[] titleBitmaps = null;
    private int originX;
    private int originY;
    private int itemWidth;
    private int columns;
    private int itemSize;
    private float velocity;
    private float touchX;
    private float bounceTimer;
    private float time;
    private float touchStartTime;
    private float lastTapTime;
    private MenuItem startButton;
    /**
     * Holds the last pointer x, not an index; update uses it for drag deltas.
     */
    private int touchedIndex;
    private float scrollBase = 0.0f;
    private boolean swiping = false;
    /**
     * Bounce state driven by tick, starting with speed 0 and offset -40.
     */
    private int accel = 2;
    private int bounceSpeed = 0;
    private int bounceOffset = -40;
    private int bounceDir = 1;
    private int selectedIndex = 0;

    public TopMenuScreen() {
        this.startButton = new MenuItem(GameStrings.startButton, 0);
        this.rightItem = new MenuItem("Top", 0, this);
        addItem(1, 1);
    }

    /**
     * Loads only while icons is null. It reads five icon strips with 71 by 76 frames (times scale)
     * and three title pieces from the density folder for the current scale. It then loads a
     * resource pack only to read the up frame, and drops the pack reference afterwards.
     */
    public static void loadAssets() {
        if (icons == null) {
            resources = new SelectMenu();
            icons = new FrameImage[5];
            titleBitmaps = new Bitmap[3];
            for (int i = 0; i < 5; i++) {
                // scale - 1 indexes densityFolders, so scale must be at least 1.
                icons[i] = new FrameImage(GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.densityFolders[scale - 1])).append("/on/icon").append(i).append(".png").toString()), scale * 71, scale * 76);
            }
            for (int i2 = 0; i2 < 3; i2++) {
                titleBitmaps[i2] = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.densityFolders[scale - 1])).append("/on/imgTitle").append(i2).append(".png").toString());
            }
            ResourcePack.load(new StringBuilder(String.valueOf(GameStrings.mainLabel)).append(GameStrings.densitySuffixes[GameView.scale]).toString());
            FrameImage.loadFrame("up", scale * 13, scale * 11);
            ResourcePack.instance = null;
            System.gc();
        }
    }

    /**
     * Tiles the middle bitmap as many times as fit in the text width plus 20, rounded down,
     * centred on x, then caps the left and right ends. For example, text 130 wide with a 30-wide
     * tile gives 5 tiles, 150 pixels in all.
     */
    public static void drawBubbleText(CanvasPainter painter, String text, int x, int y) {
        int textWidth = TextRenderer.defaultFont.measure(text);
        int bmpWidth = titleBitmaps[1].getWidth();
        int repeat = (textWidth + 20) / bmpWidth;
        for (int i = 0; i < repeat; i++) {
            painter.drawBitmapAligned(titleBitmaps[1], (x - (bmpWidth * repeat) / 2) + (bmpWidth * i), y - (titleBitmaps[1].getHeight() / 2), 0);
        }
        painter.drawBitmapAligned(titleBitmaps[0], (x - (bmpWidth * repeat) / 2) - titleBitmaps[0].getWidth(), y - (titleBitmaps[1].getHeight() / 2), 0);
        painter.drawBitmapAligned(titleBitmaps[2], (x - (bmpWidth * repeat) / 2) + (bmpWidth * repeat), y - (titleBitmaps[1].getHeight() / 2), 0);
        TextRenderer.defaultFont.drawString(painter, text, x, (y - TextRenderer.lineHeight()) + 2, 2);
    }

    /**
     * Drops icons and resources, so the next loadAssets reloads them; titleBitmaps stays set.
     */
    public static void releaseAssets() {
        icons = null;
        resources = null;
        SplashScreen.logoImage = null;
    }

    public static TopMenuScreen getInstance() {
        if (instance == null) {
            instance = new TopMenuScreen();
        }
        return instance;
    }

    /**
     * Sets the bottom strip height from loadingTotal, shrinks screenHeight by that amount, and
     * moves the three points to the strip's top edge.
     */
    public static void updateScrollLimits() {
        GameView.stripHeight = loadingTotal;
        GameView.screenHeight = GameView.height - GameView.stripHeight;
        for (int i = 0; i < 3; i++) {
            GameView.points[i].posY = GameView.height - GameView.stripHeight;
        }
    }

    public static void resetScroll() {
        GameView.screenHeight = GameView.screenHeight;
        // Restores height to screenHeight and resets the shared layout.
        GameView.height = GameView.screenHeight;
        GameView.layout.reset();
    }

    private void resetSelection() {
        idle = true;
        this.startButton.execute();
    }

    @Override
    public final void onPointerPress(int i, int i2) {
        switch (i) {
            // Command 0 sends request 1 through FriendService and shows a wait message.
            case 0:
                FriendService.getInstance().sendRequest(1);
                GameView.showPleaseWait();
                break;
        }
    }

    @Override
    public final void paint(CanvasPainter painter) {
        GameView.applyViewport(painter);
        paintOverlay(painter);
        // The base menu paints only while loadState is -1, while the background is drawn every
        // frame.
        if (GameView.loadState == -1) {
            super.paint(painter);
        }
    }

    @Override
    public final void update() {
        this.time += 1.0f;
        super.update();
        // A press counts only when it lands on an icon's box, which extends below the icon by a
        // text line plus 10 pixels; the press flag is then consumed so other handlers skip it.
        if (GameView.pointerPressed) {
            for (int i = 0; i < icons.length; i++) {
                if (GameView.isTouched((this.originX + ((i % this.columns) * this.itemWidth)) - (this.itemSize / 2), (this.originY + ((i / this.columns) * itemHeight)) - (this.itemSize / 2), this.itemSize, this.itemSize + TextRenderer.lineHeight() + 10)) {
                    this.touchedIndex = GameView.pressX;
                    this.touchStartTime = this.time;
                    this.scrollBase = (float) scrollTarget;
                    this.velocity = 0.0f;
                    GameView.pointerPressed = false;
                    this.swiping = true;
                    break;
                }
            }
        }
        if (this.swiping) {
            float deltaT = this.time - this.touchStartTime;
            int oldTouchX = this.touchedIndex;
            int i2 = GameView.pointerX;
            this.touchedIndex = i2;
            if (GameView.pointerDown) {
                // On every second frame, the current x and time are sampled as the reference for a
                // fling.
                if (this.time % 2.0f == 0.0f) {
                    this.touchX = (float) i2;
                    this.lastTapTime = this.time;
                }
                this.velocity = 0.0f;
                // At or beyond either edge, the drag moves at half speed from its start, giving
                // resistance. Inside the range it follows the finger one to one, rebasing each
                // frame.
                if (scrollPos <= 0 || scrollPos >= maxScroll) {
                    scrollPos = (int) (((float) (GameView.getDragX() / 2)) + this.scrollBase);
                } else {
                    scrollPos = (int) (this.scrollBase + ((float) (oldTouchX - i2)));
                    this.scrollBase = (float) scrollPos;
                }
                scrollTarget = scrollPos;
                // During the first 20 frames of a touch, the selection follows the pointer: the
                // column comes from x plus scroll, the row from y, clamped to the icon range. With
                // itemWidth 100, originX 200 and pointerX 260 on row 0, (260-150)/100 selects icon
                // 1.
                if (deltaT < 20.0f) {
                    this.selectedIndex = ((((scrollPos + GameView.pointerX) - (this.originX - (this.itemWidth / 2))) / this.itemWidth) + (((GameView.pointerY - (this.originY - (this.itemWidth / 2))) / itemHeight) * this.columns));
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex >= icons.length) {
                        this.selectedIndex = icons.length - 1;
                    }
                }
                // Moving 10*scale pixels on either axis marks the touch as a drag by setting idle;
                // holding still between frames 3 and 8 clears it.
                if (GameUtil.abs(GameView.getDragY()) >= MenuScreen.scale * 10 || GameUtil.abs(GameView.getDragX()) >= MenuScreen.scale * 10) {
                    idle = true;
                } else if (deltaT > 3.0f && deltaT < 8.0f) {
                    idle = false;
                }
            }
            if (GameView.pointerReleased) {
                float dragDelta = this.touchX - ((float) GameView.pointerX);
                int elapsed = (int) (this.time - this.lastTapTime);
                // A fling needs more than 40 pixels since the last sample, within 20 frames, while
                // strictly inside the range. Velocity is pixels per frame times 10, so 60 pixels
                // over 3 frames gives 200.
                if (GameUtil.abs((int) dragDelta) > 40 && elapsed < 20 && scrollPos > 0 && scrollPos < maxScroll) {
                    this.velocity = (dragDelta / ((float) elapsed)) * 10.0f;
                }
                this.lastTapTime = -1.0f;
                if (GameUtil.abs(GameView.getDragY()) < MenuScreen.scale * 10 && GameUtil.abs(GameView.getDragX()) < MenuScreen.scale * 10) {
                    // A still release within 4 frames waits 5 ticks through bounceTimer before
                    // launching; a longer still hold launches at once unless idle is set.
                    if (deltaT <= 4.0f) {
                        this.bounceTimer = 5.0f;
                        idle = false;
                    } else if (!idle) {
                        resetSelection();
                    }
                }
                this.swiping = false;
            }
        }
    }

    @Override
    public final void onPointerRelease(int i, int i2) {
        switch (i) {
            case 0:
                // Icons 0 to 3 send mode 3, store the icon as the hud mode and start loading; icon
                // 4 opens the bet screen.
                switch (this.selectedIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        int mode = this.selectedIndex;
                        FriendService.getInstance().sendMode(3);
                        Hud.hudMode = (byte) mode;
                        GameView.loadState = 0;
                        return;
                    case 4:
                        BetSelectScreen.getInstance().show();
                        return;
                    default:
                        return;
                }
            case 1:
                // Command 1, also run by onResume and onCancel, restarts loading, marks menuState
                // 1 and sends a packet made of the header only.
                GameView.loadState = 0;
                menuState = 1;
                GameView.scroller.initialized = false;
                FriendService friendService = FriendService.getInstance();
                friendService.writeHeader((byte) -96);
                friendService.endPacket();
                return;
            default:
                return;
        }
    }

    @Override
    public final void paintOverlay(CanvasPainter painter) {
        try {
            GameView.layout.drawBackground(painter);
            if (GameView.loadState == -1 && icons != null) {
                if (GameView.pendingValue != 2) {
                    // The title sits halfway between the screen top and the top edge of the first
                    // row.
                    drawBubbleText(painter, "Danh sách trò chơi", GameView.width / 2, ((this.originY - (itemHeight / 2)) / 2));
                }
                painter.translate(this.originX, this.originY);
                // Icons are drawn relative to the first icon's centre and shifted left by
                // scrollTarget, so the whole row scrolls as one.
                painter.translate(-scrollTarget, 0);
                for (int i = 0; i < icons.length; i++) {
                    if (icons[i] != null) {
                        // Frame 1 highlights the selected icon unless idle is set; all other icons
                        // use frame 0.
                        icons[i].drawAt(this.selectedIndex == i && !idle ? 1 : 0, (i % this.columns) * this.itemWidth, (i / this.columns) * itemHeight, 0, 3, painter);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void tick() {
        // Counts down the tap delay set in update; the launch is skipped if the grid menu has
        // become the current screen.
        if (this.bounceTimer > 0.0f) {
            this.bounceTimer -= 1.0f;
            if (this.bounceTimer == 0.0f && GameView.currentScreen != GridMenu.instance) {
                resetSelection();
            }
        }
        if (this.velocity != 0.0f) {
            // Outside the range, the fling is clamped to ±500 and loses a fifth of its speed per
            // tick. It stops once velocity/10 truncates to 10 or less, meaning a size under 110.
            if (scrollTarget < 0 || scrollTarget > maxScroll) {
                float velocity2 = this.velocity > 500.0f ? 500.0f : this.velocity;
                this.velocity = velocity2 < -500.0f ? -500.0f : velocity2;
                this.velocity -= this.velocity / 5.0f;
                if (GameUtil.abs((int) (this.velocity / 10.0f)) <= 10) {
                    this.velocity = 0.0f;
                }
            }
            // The position moves by velocity/15 per tick, and then velocity decays by a twentieth;
            // a velocity of 200 moves 13 and drops to 190.
            int i = scrollTarget + ((int) (this.velocity / 15.0f));
            scrollTarget = i;
            scrollPos = i;
            this.velocity -= this.velocity / 20.0f;
        } else if (scrollTarget < 0) {
            scrollPos = 0;
        } else if (scrollTarget > maxScroll) {
            scrollPos = maxScroll;
        }
        // Ease the drawn scroll position towards the target, keeping the fractional remainder
        if (scrollTarget != scrollPos) {
            // The gap times 4 builds up in scrollVelocity. Its value divided by 16 moves the
            // target, and the low 4 bits carry to the next tick, so each tick covers about a
            // quarter of the gap. For a gap of 10: 40 accumulates, the target moves 2, and 8 is
            // carried.
            int delta = (scrollPos - scrollTarget) << 2;
            scrollDelta = delta;
            scrollVelocity += delta;
            scrollTarget += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
        // A damped bounce. bounceOffset rises from -40 while the speed grows by accel each tick.
        // When the offset passes 0, the direction flips and the speed loses 2*accel. The block
        // stops running once bounceSpeed goes negative.
        if (this.bounceSpeed >= 0) {
            this.bounceOffset += (this.bounceDir * this.bounceSpeed);
            this.bounceSpeed += this.bounceDir * this.accel;
            if (this.bounceSpeed <= 0) {
                this.bounceDir = -this.bounceDir;
            }
            if (this.bounceOffset <= 0) {
                return;
            }
            this.bounceDir = -this.bounceDir;
            this.bounceSpeed -= this.accel * 2;
        }
    }

    @Override
    public final void onResume() {
        onPointerRelease(1, -1);
    }

    @Override
    public final void show() {
        this.noneIndex = 0;
        this.screenMode = 2;
        GameView.popupMenu = null;
        GameView.hideMessage();
        // Assets load before super.show, and before icons[0] is read below for the row height.
        loadAssets();
        super.show();
        StatusBar.getInstance().items3.removeAllElements();
        this.columns = 4;
        this.itemSize = scale * 70;
        // A column is a quarter of the width, capped at 100*scale. With width 480 and scale 1,
        // itemWidth is 100, originX is (480-400)/2+50 = 90, and maxScroll is 400-480, clamped to
        // 0.
        this.itemWidth = GameView.width / this.columns;
        if (this.itemWidth > scale * 100) {
            this.itemWidth = scale * 100;
        }
        itemHeight = icons[0].frameHeight + (scale * 5);
        // Two rows fit at the bottom of the screen, and originY is the centre of the first row.
        this.originY = (GameView.screenHeight - (itemHeight << 1)) + (itemHeight / 2);
        this.originX = ((GameView.width - (this.columns * this.itemWidth)) / 2) + (this.itemWidth / 2);
        maxScroll = (this.columns * this.itemWidth) - GameView.width;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        updateScrollLimits();
        idle = true;
        menuReady = true;
    }

    @Override
    public final void onCancel() {
        onPointerRelease(1, -1);
    }
}
