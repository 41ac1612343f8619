package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;
import game.BaseMenu;
import game.MenuScreen;

import java.util.Vector;

/**
 * Vertical icon menu shown as GameView.popupMenu. Tiles ease into rows, dragging scrolls, and a
 * release either runs the selected entry or closes the menu.
 */
public final class ScrollMenu extends BaseMenu {
    public static ScrollMenu instance;
    private Bitmap[] frames;
    private int pendingDelay;
    private boolean dragging;
    private boolean wasSelected;
    private int dragOrigin, dragX, lastDragX;
    private long dragStartTime, frameCounter;
    private long tapTime;
    private int flingVelocity;
    private Vector entries;
    private int originX, originY, itemSpacing, itemWidth;
    private int scrollPos, targetScroll;
    private int scrollVelocity;
    private int shift;
    private int maxScroll, viewHeight;
    private Tile[] items;
    private int selectedIndex;
    private boolean touchHeld = false;

    public static ScrollMenu getInstance() {
        if (instance == null) {
            instance = new ScrollMenu();
        }
        return instance;
    }

    /**
     * Runs the selected entry and then clears the modal screen, so selectedIndex must be a valid
     * index into entries.
     */
    private void deselect() {
        dragging = false;
        ((MenuItem)entries.elementAt(selectedIndex)).execute();
        GameView.popupMenu = null;
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        // Shifts by the eased scroll value, so tiles are drawn in list coordinates.
        canvas.translate(0, -targetScroll);
        for (int i = 0; i < entries.size(); i++) {
            MenuItem entry = (MenuItem) entries.elementAt(i);
            // The highlight frame shows only while selectionHidden is false, which happens after a tap or
            // a short hold, not during a scroll.
            if (!selectionHidden && i == selectedIndex) {
                canvas.drawBitmapAligned(frames[1], items[i].x, items[i].y, 3);
            } else {
                canvas.drawBitmapAligned(frames[0], items[i].x, items[i].y, 3);
            }
            TextRenderer.defaultFont.drawString(canvas, entry.label, items[i].x,
                    items[i].y - MenuScreen.scale * 20 - fontHeight / 2, 2);
            entry.drawLabel(canvas, items[i].x, items[i].y);
        }
        super.paint(canvas);
    }

    /**
     * The two frame bitmaps load only once. Each tile starts at (x, y) and eases toward its own
     * row.
     */
    public final void setItems(Vector entries, int x, int y) {
        if (frames == null) {
            frames = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                frames[i] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconMenu/focusAction" + i
                        + ".png");
            }
        }
        this.entries = entries;
        items = new Tile[entries.size()];
        itemWidth = 45 * MenuScreen.scale;
        originX = x;
        originY = y;
        for (int i = 0; i < entries.size(); i++) {
            items[i] = new Tile(originX, originY);
            items[i].width = items[i].x;
            // Row target is infoBannerHeight + 27*scale + itemWidth*i. For example, with scale 2
            // row 3 ends at banner + 54 + 270.
            items[i].height = GameView.infoBarHeight + MenuScreen.scale * 27 + itemWidth * i;
        }
        itemSpacing = MenuScreen.scale * 30;
        viewHeight = GameView.getCanvasHeight();
        // The content height minus the view without top and bottom banners, clamped to 0 when
        // everything fits. For example, 10 rows of 45 in an 800 view with a 40 banner gives 450 -
        // 720, which becomes 0.
        maxScroll = entries.size() * itemWidth - (viewHeight - (GameView.infoBarHeight << 1));
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        scrollPos = 0;
        targetScroll = 0;
        selectionHidden = true;
        GameView.popupMenu = this;
    }

    @Override
    public final void update() {
        // cleared when a release should close the menu
        boolean keepOpen = true;
        frameCounter++;
        if (GameView.pointerPressed) {
            touchHeld = true;
            GameView.pointerPressed = false;
            // The hit column is three itemSpacing wide and starts 1.5 spacings left of originX, so
            // it is centred on the tiles.
            if (GameView.isPointerInside(originX - itemSpacing - itemSpacing / 2, GameView.infoBarHeight, itemSpacing * 3, viewHeight)) {
                dragging = true;
                dragX = GameView.pressY;
                wasSelected = false;
                // A touch that lands during a fling only stops it; wasSelected blocks the
                // highlight change below.
                if (flingVelocity != 0) {
                    wasSelected = true;
                }
                dragOrigin = scrollPos;
                dragStartTime = frameCounter;
            }
        }

        if (dragging) {
            // Positive when the finger moves up. The scroll follows by half this amount.
            int deltaY = dragX - GameView.pointerY;
            dragX = GameView.pointerY;
            long elapsed = frameCounter - dragStartTime;

            if (GameView.pointerDown) {
                // Samples the finger every second frame, so the release can measure a recent
                // swipe.
                if (frameCounter % 2L == 0L) {
                    lastDragX = GameView.pointerY;
                    tapTime = frameCounter;
                }
                flingVelocity = 0;
                if (Math.abs(deltaY) < 10 * MenuScreen.scale) {
                    // Row under the finger is (scroll + touchY - banner) / itemWidth. For example,
                    // (100 + 190 - 40) / 45 = 5.
                    int itemIndex = (scrollPos + GameView.pointerY - GameView.infoBarHeight) / itemWidth;
                    if (itemIndex >= 0 && itemIndex < entries.size()) {
                        selectedIndex = itemIndex;
                    }
                }

                if (GameUtil.abs(GameView.getDragY()) >= 10 * MenuScreen.scale) {
                    selectionHidden = true;
                } else if (elapsed > 3L && elapsed < 8L) {
                    int itemIndex = (scrollPos + GameView.pointerY - GameView.infoBarHeight) / itemWidth;
                    if (itemIndex >= 0 && itemIndex < entries.size() && !wasSelected) {
                        selectionHidden = false;
                    }
                }
                if (scrollPos >= 0 && scrollPos <= maxScroll) {
                    scrollPos = dragOrigin + deltaY / 2;
                    dragOrigin = scrollPos;
                } else {
                    scrollPos = dragOrigin + deltaY / 2;
                    dragOrigin = scrollPos;
                }
                targetScroll = scrollPos;
            }

            if (GameView.pointerReleased) {
                dragging = false;
                GameView.pointerPressed = false;
                boolean stoppedFling = wasSelected;
                wasSelected = false;
                int elapsedSinceTouch = (int)(frameCounter - tapTime);
                int swipeDelta = lastDragX - GameView.pointerY;
                // Flings only after more than 40 px in the last 10 frames while inside the range.
                // For example, 60 px over 3 frames gives 200.
                if (GameUtil.abs(swipeDelta) > 40 && elapsedSinceTouch < 10 && scrollPos > 0 && scrollPos < maxScroll) {
                    flingVelocity = swipeDelta / elapsedSinceTouch * 10;
                }

                boolean deselectNeeded = GameUtil.abs(GameView.getDragY()) > 10 * MenuScreen.scale;
                tapTime = -1L;
                if (Math.abs(deltaY) < 10 * MenuScreen.scale) {
                    // A quick tap highlights first and runs the entry 5 ticks later, so the
                    // highlight is visible.
                    int tapIndex = (scrollPos + GameView.pointerY - GameView.infoBarHeight) / itemWidth;
                    if (elapsed <= 4L && stoppedFling) {
                        // A tap that stopped a fling leaves the menu open and runs nothing.
                    } else if (elapsed <= 4L && tapIndex >= 0 && tapIndex < entries.size()) {
                        selectedIndex = tapIndex;
                        selectionHidden = false;
                        pendingDelay = 5;
                    } else if (!selectionHidden) {
                        deselect();
                    } else {
                        keepOpen = deselectNeeded;
                    }
                } else {
                    keepOpen = deselectNeeded;
                }

                dragging = false;
                touchHeld = false;
                GameView.pointerReleased = false;
                // A release whose total movement stayed under 10*scale while selectionHidden closes the
                // menu without running anything.
                if (!keepOpen) {
                    GameView.popupMenu = null;
                    return;
                }
            }
        }

        // A release from a touch that began outside the hit column closes the menu.
        if (touchHeld && GameView.pointerReleased) {
            touchHeld = false;
            GameView.pointerReleased = false;
            GameView.popupMenu = null;
        }
        super.update();
    }

    @Override
    public final void tick() {
        // Countdown started by a quick tap. The entry runs when it reaches zero.
        if (pendingDelay > 0) {
            pendingDelay--;
            if (pendingDelay == 0) {
                deselect();
            }
        }
        
        // ease each tile toward its target in 1/16 steps
        for (int i = 0; i < entries.size(); i++) {
            Tile tile = items[i];
            if (tile.x != tile.width) {
                // A gap of 10 adds 40 sixteenths. The tile moves 2 and keeps 8 in the low four
                // bits for the next tick.
                tile.offsetY = tile.width - tile.x << 2;
                tile.offsetX += tile.offsetY;
                tile.x += tile.offsetX >> 4;
                tile.offsetX &= 0xf;
            }
            if (tile.y != tile.height) {
                tile.gridY = tile.height - tile.y << 2;
                tile.gridX += tile.gridY;
                tile.y += tile.gridX >> 4;
                tile.gridX &= 0xf;
            }
        }
        
        if (flingVelocity != 0) {
            // Past either end, the fling loses a quarter per tick and moves at only 1/20.
            if (targetScroll < 0 || targetScroll > maxScroll) {
                flingVelocity -= flingVelocity / 4;
                targetScroll += flingVelocity / 20;
                if (Math.abs(flingVelocity) / 10 <= 1) {
                    flingVelocity = 0;
                }
            }
            if (targetScroll < 0) {
                // Overscroll stops at half the view height. scrollPos is set to the edge so easing
                // pulls back.
                if (targetScroll < -viewHeight / 2) {
                    targetScroll = -viewHeight / 2;
                    scrollPos = 0;
                    flingVelocity = 0;
                }
            } else if (targetScroll > maxScroll) {
                if (targetScroll > maxScroll + viewHeight / 2) {
                    targetScroll = maxScroll + viewHeight / 2;
                    scrollPos = maxScroll;
                    flingVelocity = 0;
                }
            } else {
                targetScroll += flingVelocity / 10;
            }
            scrollPos = targetScroll;
            flingVelocity -= flingVelocity / 10;
            if (flingVelocity / 10 == 0) {
                flingVelocity = 0;
            }
        } else if (!dragging) {
            // After release, clamping scrollPos lets the easing below return targetScroll into
            // range.
            if (targetScroll < 0) {
                scrollPos = 0;
            } else if (targetScroll > maxScroll) {
                scrollPos = maxScroll;
            }
        }
        
        if (targetScroll != scrollPos) {
            // Same quarter-gap easing as the tiles, with scrollVelocity carrying the 1/16
            // remainder.
            shift = scrollPos - targetScroll << 2;
            scrollVelocity += shift;
            targetScroll += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }
}
