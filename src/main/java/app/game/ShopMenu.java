/*
 * Singleton tab bar for the shop. configure lays out a horizontal row of itemCount tabs,
 * optionally with names and two icon bitmaps each, and computes tab width, spacing and scroll
 * limit; draw hands that state to GameView.layout.drawTabBar. handleInput runs once per frame,
 * turning presses, drags and releases into a back action, a scroll offset and a tab selection,
 * while selectItem and updateBounce manage the label of the selected tab. The scroll and spacing
 * values are static and shared.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;
import game.MenuScreen;

public final class ShopMenu {
    public static ShopMenu instance;

    public ShopMenu() {
        spacing = 30;
        // itemHeight is a static byte; scale * 40 sets the tab height used by both hit tests and
        // drawing.
        itemHeight = (byte) (MenuScreen.scale * 40);
    }

    public static ShopMenu getInstance() {
        if (instance == null) {
            instance = new ShopMenu();
        }
        return instance;
    }

    public static void fillRect(int x, int y, int width, int height, int color, CanvasPainter canvas) {
        canvas.setColor(color);
        canvas.fillRect(x, y, width, height);
    }

    public final void draw(CanvasPainter canvas) {
        // hoverState / 3 turns the back-press value 5 into 1 and values 0 to 2 into 0; -1 is
        // passed as is.
        GameView.layout.drawTabBar(canvas, this.panelX, this.panelY, this.panelWidth, this.panelHeight, this.selectedIndex, this.itemWidth, itemHeight, this.itemCount, this.label, hoverState != -1 ? (byte) (hoverState / 3) : hoverState, bounceDir, this.dirty, this.itemNames, this.itemIcons);
        GameView.applyViewport(canvas);
    }

    /**
     * Moves an overlong label back and forth by bounceDir. While the shifted half-width exceeds
     * half the usable width, bounceDir drops by one per call as long as bounceTimer is 40, and a
     * timer of 0 restarts it at 40; otherwise the timer counts down and at 20 bounceDir is
     * negated. Example: usable width 85 and labelWidth 120: bounceDir falls from 0 to -18 (-18 +
     * 60 = 42), waits about 20 calls, jumps to 18, waits about 20 more, then falls again.
     */
    public final void updateBounce() {
        if (this.labelWidth > this.itemWidth - (MenuScreen.scale * 15)) {
            if (bounceDir + (this.labelWidth / 2) > ((this.itemWidth - (MenuScreen.scale * 15)) / 2)) {
                if (bounceTimer == 0 || bounceTimer == 40) {
                    bounceTimer = 40;
                    bounceDir -= 1;
                } else {
                    bounceTimer -= 1;
                }
            } else {
                if (bounceTimer == 20) {
                    bounceDir = (byte) (-bounceDir);
                }
                bounceTimer -= 1;
            }
        }
    }

    private String[] itemNames;
    private byte hoverState;
    private String label;
    private byte bounceDir;
    private int selectedItem = -1;
    private int labelWidth;
    private Bitmap[][] itemIcons;
    public static int frameTick;
    public int[] itemTimers;
    public int[] itemAnims;
    private int frameCounter;
    private int bounceTimer;
    public int spacing = 10;
    public static byte itemHeight;
    public int panelWidth;
    public int panelHeight;
    public static Bitmap[][] shopIcons;
    public int panelX;
    public int panelY;
    public boolean dirty;
    private int lastFrame;
    private int selectedIndex;
    private int startX;
    private int itemCount;
    public static int pendingCount;
    private int lastTouchX;
    private static int listOffset = 0;
    private static int itemSpacing = 0;
    private static float scrollOffset;
    private float dragOffset;
    private static float scrollTarget;
    private static float scrollLimit;
    private int itemWidth;
    private boolean touching;

    /**
     * Keeps labelWidth in step with label, which updateBounce compares against the tab width.
     */
    private void setLabel(String text) {
        this.label = text;
        this.labelWidth = TextRenderer.defaultFont.measure(this.label);
    }

    /**
     * Resets the selection to tab 0 and rebuilds the layout. Names longer than 10 characters are
     * cut to 10, trimmed and given "..", and the tab width is the widest measured name plus 12 *
     * scale, clamped to 65..100 * scale; without names the title is measured instead, and with
     * icons the width is fixed at 55 * scale. A given itemNames must be non-empty, as its first
     * entry becomes the label. itemCount comes from count, not from the name array.
     */
    public final void configure(String title, int height, int width, int count, int defaultItem, String[] itemNames, byte[] iconIds) {
        if (title == null) {
            title = "";
        }
        this.selectedIndex = 0;
        this.dirty = false;
        this.itemIcons = null;
        if (iconIds != null) {
            this.itemIcons = new Bitmap[iconIds.length][];
            for (int i = 0; i < iconIds.length; i++) {
                this.itemIcons[i] = new Bitmap[2];
                // Each icon id loads two bitmaps, shop<id>0.png and shop<id>1.png, from the
                // iconShop folder under the base path.
                this.itemIcons[i][0] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconShop/shop" + iconIds[i] + "0.png");
                this.itemIcons[i][1] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconShop/shop" + iconIds[i] + "1.png");
            }
        }
        this.spacing = 70 * MenuScreen.scale;
        this.panelHeight = height;
        this.panelWidth = width;
        this.itemCount = count;
        this.itemNames = null;
        this.itemWidth = 0;
        if (itemNames != null) {
            this.itemNames = new String[itemNames.length];
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].length() > 10) {
                    this.itemNames[i] = itemNames[i].substring(0, 10).trim() + "..";
                } else {
                    this.itemNames[i] = itemNames[i];
                }
                int currentWidth = TextRenderer.defaultFont.measure(this.itemNames[i]) + (MenuScreen.scale * 12);
                if (currentWidth > this.itemWidth) {
                    this.itemWidth = currentWidth;
                }
                if (this.itemWidth < 65 * MenuScreen.scale) {
                    this.itemWidth = 65 * MenuScreen.scale;
                }
                if (this.itemWidth > 100 * MenuScreen.scale) {
                    this.itemWidth = 100 * MenuScreen.scale;
                }
            }
            if (itemNames.length > 3) {
                listOffset = 8 * MenuScreen.scale;
                itemSpacing = this.itemWidth + (MenuScreen.scale * 4);
            }
            setLabel(itemNames[this.selectedIndex]);
        } else {
            setLabel(title);
            this.itemWidth = TextRenderer.defaultFont.measure(title) + (MenuScreen.scale * 12);
            if (this.itemWidth < 65 * MenuScreen.scale) {
                this.itemWidth = 65 * MenuScreen.scale;
            }
            if (this.itemWidth > 100 * MenuScreen.scale) {
                this.itemWidth = 100 * MenuScreen.scale;
            }
        }
        if (iconIds != null) {
            this.itemWidth = MenuScreen.scale * 55;
        }
        // These assignments hold for every layout, so tabs start 12 * scale in from panelX and sit
        // itemWidth + 10 * scale apart.
        listOffset = MenuScreen.scale * 12;
        itemSpacing = this.itemWidth + (MenuScreen.scale * 10);
        updatePosition();
        this.itemTimers = new int[this.itemCount];
        this.itemAnims = new int[this.itemCount];
        this.hoverState = (byte) defaultItem;
        scrollLimit = 0.0f;
        if (itemNames != null) {
            // The scroll range is the list height minus the panel height less 30 * scale, plus one
            // spacing, floored at 0. Example: 5 names at scale 1, spacing 70 and panelHeight 200
            // give 350 - 170 + 70 = 250.
            scrollLimit = (itemNames.length * this.spacing) - (this.panelHeight - (30 * MenuScreen.scale));
            scrollLimit += this.spacing;
            if (scrollLimit < 0.0f) {
                scrollLimit = 0.0f;
            }
            // A target beyond the new limit snaps both the offset and the target to the limit.
            if (scrollTarget > scrollLimit) {
                scrollOffset = scrollLimit;
                scrollTarget = scrollOffset;
            }
        } else {
            scrollTarget = 0.0f;
            scrollOffset = 0.0f;
        }
    }

    // Returns how far the selection moved when an item was tapped, otherwise 0.
    public final int handleInput() {
        int result = 0;
        frameCounter++;
        // A press is consumed, by clearing pointerPressed, only when it lands on the back square
        // or on a tab.
        if (GameView.pointerPressed) {
            // A 40 * scale square near the panel corner acts as a back button; hoverState -1
            // disables it. A press there sets hoverState 5, and the release calls the screen's onEnter, its way back.
            if (this.hoverState == -1 || !GameView.isPointerInside(this.panelX + this.panelHeight + 5 - (MenuScreen.scale * 5) - (MenuScreen.scale * 20), this.panelY + itemHeight - 6 + (MenuScreen.scale * 3) - (MenuScreen.scale * 20), MenuScreen.scale * 40, MenuScreen.scale * 40)) {
                for (int i = 0; i < this.itemCount; i++) {
                    // Tabs are hit-tested as a horizontal row: tab i is itemSpacing wide from
                    // listOffset + panelX + i * itemSpacing, with height itemHeight at panelY.
                    if (GameView.isPointerInside(listOffset + this.panelX + itemSpacing * i, this.panelY, itemSpacing, itemHeight)) {
                        GameView.pointerPressed = false;
                        this.startX = GameView.pointerX;
                        this.dragOffset = scrollOffset;
                        this.lastFrame = this.frameCounter;
                        this.touching = true;
                        this.selectedItem = i;
                        break;
                    }
                }
            } else {
                this.touching = true;
                GameView.pointerPressed = false;
                this.hoverState = 5;
            }
        }

        if (this.touching) {
            // delta is the pointer's movement since the previous call, positive when it moves
            // left, because startX is reset to the current x each time.
            int delta = this.startX - GameView.pointerX;
            this.startX = GameView.pointerX;
            long heldFrames = this.frameCounter - this.lastFrame;
            if (GameView.pointerDown) {
                // Sliding off the back square while pressed sets hoverState to 0, so the release
                // no longer triggers the back action; a non-zero default item is cleared the same
                // way.
                if (this.hoverState != 0 && !GameView.isPointerInside(this.panelX + this.panelHeight + 5 - (MenuScreen.scale * 5) - (MenuScreen.scale * 20), this.panelY + itemHeight - 6 + (MenuScreen.scale * 3) - (MenuScreen.scale * 20), MenuScreen.scale * 40, MenuScreen.scale * 40)) {
                    this.hoverState = 0;
                } else if (this.selectedItem != -1) {
                    if (this.frameCounter % 2 == 0) {
                        this.lastTouchX = GameView.pointerX;
                    }
                    Math.abs(delta);
                    if (GameUtil.abs(GameView.getDragY()) < MenuScreen.scale * 10 && heldFrames > 3L) {
                    }
                    if (scrollOffset >= 0.0f && scrollOffset <= scrollLimit) {
                        // The offset grows by half of each frame's movement, with integer
                        // division, and scrollTarget follows it with no clamping to 0..scrollLimit
                        // here.
                        scrollOffset = delta / 2 + this.dragOffset;
                        this.dragOffset = scrollOffset;
                    } else {
                        scrollOffset = delta / 2 + this.dragOffset;
                        this.dragOffset = scrollOffset;
                    }
                    scrollTarget = scrollOffset;
                }
            }

            if (GameView.pointerReleased) {
                this.touching = false;
                if (this.hoverState == 5) {
                    GameView.currentScreen.onEnter();
                    this.hoverState = 0;
                } else if (this.selectedItem != -1) {
                    GameUtil.abs(this.lastTouchX - GameView.pointerX);
                    // A release counts as a tap when the total horizontal drag is under 10 *
                    // scale. Example: with selectedIndex 1, a tap on tab 3 returns 2 and makes 3
                    // current; tapping the current tab returns 0.
                    if (Math.abs(GameView.getDragX()) < MenuScreen.scale * 10) {
                        int step = this.selectedItem - this.selectedIndex;
                        if (this.selectedItem > this.selectedIndex) {
                            this.selectedIndex = this.selectedItem;
                            // Returning here leaves pointerReleased set and selectedItem pointing
                            // at the tapped tab.
                            return step;
                        }
                        if (this.selectedItem < this.selectedIndex) {
                            this.selectedIndex = this.selectedItem;
                            return step;
                        }
                    }
                    this.selectedItem = -1;
                }
                GameView.pointerReleased = false;
            }
        }
        return result;
    }

    public final void updatePosition() {
        // Centres the panel using panelHeight for the horizontal extent and panelWidth for the
        // vertical one, matching the back square's placement from panelX + panelHeight.
        this.panelX = GameView.centerX - (this.panelHeight / 2);
        this.panelY = (GameView.getCanvasHeight() / 2) - (this.panelWidth / 2);
    }

    public final void selectItem(String line, int idx) {
        // An index outside itemTimers leaves the timers alone but still becomes selectedIndex.
        if (this.itemTimers != null && idx < this.itemTimers.length) {
            this.itemTimers[idx] = 0;
        }
        this.label = line;
        this.labelWidth = TextRenderer.defaultFont.measure(this.label);
        this.selectedIndex = idx;
    }

}
