/*
 * Sizes a message box from its wrapped text, places its soft-key items along the box's bottom
 * edge, then paints it and handles its touches while it is registered as GameView.dialog. There
 * are two layouts. When TopMenuScreen.menuReady is set, the box uses a bitmap scaled to its size,
 * sits above transitionHeight and draws the top bar and slot buttons itself. Otherwise it is
 * centred on the canvas, drawn with the layout's popup frame, and defers soft keys to ScreenBase's
 * paint and update. setOpen turns on a waiting mode with an animated indicator and a 30-second
 * timeout that replaces the box with a confirmation.
 */
package game;

import android.graphics.Bitmap;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * Modal message box with up to three soft-key items (left, middle, right). The show methods set
 * the width, call layout(), and then register this as GameView.dialog.
 */
public final class InfoPopup extends ScreenBase {
    public static Bitmap back = null;
    public static Bitmap back2 = null;
    /**
     * Used by update as the size of the touch area: it is twice this value wide and this value
     * high.
     */
    public static int bottomY;
    public static FrameImage g;
    private int counter = 0;
    private int hideTimer = 0;
    /**
     * Advanced once per update while open and wrapped at 16, so paint's jj / 2 cycles through
     * frames 0 to 7.
     */
    private int jj = 0;
    private long lastTime = -1;
    /**
     * While true, paint draws the indicator, drawing waits a short delay after starTime, and
     * update enforces the 30-second timeout.
     */
    public boolean open = false;
    private long openTime;
    /**
     * Time in tenths of a second (millis / 100). While open, paint draws nothing until 4 tenths
     * have passed since this stamp.
     */
    private long starTime;
    private String text = "";
    private Vector texts;
    private int w;
    private int h;
    private int x;
    private int y;
    public static boolean close = true;


    /**
     * Needs w, text and the three items set first, as the show methods do. It derives h, x and y
     * from them and then places the items. starTime is stamped only when no dialog is registered
     * and all three items are null, as with showWithOk(text, null).
     */
    public void layout() {
        // Removes an IconMenu popup menu so it is not left open under the message.
        if (GameView.popupMenu instanceof IconMenu) {
            GameView.popupMenu = null;
        }
        if (GameView.dialog == null && leftItem == null && middleItem == null && rightItem == null) {
            starTime = System.currentTimeMillis() / 100;
        }
        if (GameView.loadState == 0 && TopMenuScreen.menuReady) {
            GameView.loadState = -1;
        }

        close = true;

        // The wait message always uses GameView.centerX as its width, overriding the width the
        // show method chose.
        if (text.equals(GameStrings.waitMessage)) {
            w = GameView.centerX;
        }
        // Text wraps at two thirds of the box width: a 300 px box wraps lines at 200 px.
        texts = TextRenderer.defaultFont.splitLines(text, w - w / 3);

        // Height is half the footer, plus 10, plus the text lines, plus 30*scale. For example,
        // ShopMenu.frameTick 40, three lines of 20 px and scale 1 give 20 + 10 + 60 + 30 = 120.
        h = ShopMenu.frameTick / 2 + 10 + texts.size() * TextRenderer.lineHeight() + 30 * scale;

        // Centres the box: with centerX 240, w 300, canvas height 400 and h 120, this gives x = 90
        // and y = 140.
        x = GameView.centerX - w / 2;
        y = GameView.getCanvasHeight() / 2 - h / 2;

        if (TopMenuScreen.menuReady) {
            if (middleItem != null) {
                middleItem.bet = -1;
            }
            if (leftItem != null) {
                leftItem.bet = -1;
            }
            if (rightItem != null) {
                rightItem.bet = -1;
            }
        } else {
            // The code assigns bet an x coordinate and ratio a y coordinate. With only left and
            // right, they sit symmetrically about the box centre on a line frameTick/2 above the
            // bottom. For a centre of 240, loadedCount 80 and scale 1, left is at 190 and right at
            // 290.
            if (middleItem == null && leftItem != null && rightItem != null) {
                leftItem.bet = x + w / 2 - GameScreen.loadedCount / 2 - 10 * scale;
                leftItem.ratio = rightItem.ratio = y + h - ShopMenu.frameTick / 2;
                rightItem.bet = x + w / 2 + GameScreen.loadedCount / 2 + 10 * scale;
            }

            // With three items, left and right move out by loadedCount + 20 each, and middle takes
            // the screen centre.
            if (leftItem != null && middleItem != null && rightItem != null) {
                leftItem.bet = x + w / 2 - GameScreen.loadedCount - 20;
                leftItem.ratio = y + h - ShopMenu.frameTick / 2;
                rightItem.bet = x + w / 2 + GameScreen.loadedCount + 20;
                rightItem.ratio = y + h - ShopMenu.frameTick / 2;
                middleItem.bet = GameView.centerX;
                middleItem.ratio = y + h - ShopMenu.frameTick / 2;
            }

            // A lone middle item is centred horizontally on the same bottom line.
            if (leftItem == null && rightItem == null && middleItem != null) {
                middleItem.ratio = y + h - ShopMenu.frameTick / 2;
                middleItem.bet = GameView.centerX;
            }
        }
        // The menu layout replaces the centred y, so the box's bottom sits 36*scale + 10 px above
        // transitionHeight. back is rebuilt only when back2 exists.
        if (TopMenuScreen.menuReady) {
            if (back2 != null) {
                back = Bitmap.createScaledBitmap(back2, w, h, true);
            }

            y = GameView.transitionHeight - 36 * scale - h - 10;
        }
    }

    @Override
    public void paint(CanvasPainter g) {

        GameView.applyViewport(g);
        // Nothing is drawn while open until 4 tenths of a second have passed since starTime. When
        // not open, drawing happens at once.
        if (!open || ((System.currentTimeMillis() / 100 - starTime) >= 4)) {

            if (close) {
                if (!TopMenuScreen.menuReady) {
                    GameView.layout.drawBackground(g);
                }
            }

            if (TopMenuScreen.menuReady) {
                g.drawBitmapAligned(back, x + w / 2, y + h / 2, 3);
            } else {

                GameView.layout.drawPopupFrame(g, x, y, w, h, -1, false);
            }

            int yy;

            // yy centres the text block vertically in the box. When any item exists, the bottom
            // frameTick/2 band is left out. For y 140, h 120, scale 1, three lines of 20 px and no
            // items: 140 + 4 + 58 - 30 - 2 = 170.
            if (leftItem == null && middleItem == null && rightItem == null) {
                yy = y + 4 * scale + (h - 4 * scale) / 2 -
                        TextRenderer.lineHeight() * texts.size() / 2 - 2 * scale;
            } else {
                yy = y + 4 * scale + (h - 4 * scale - ShopMenu.frameTick / 2) / 2 -
                        TextRenderer.lineHeight() * texts.size() / 2 - 2 * scale;
            }

            if (open) {
                // animated indicator to the left of the first line
                InfoPopup.g.drawAt(jj / 2,
                        w / 2 + x - TextRenderer.defaultFont.measure((String) texts.elementAt(0)) / 2 - 20 * scale,
                        yy + TextRenderer.lineHeight() / 2, 0, 3, g);
            }


            for (int i = 0; i < texts.size(); i++) {

                // The menu layout centres the lines on the box's middle and ignores yy; the other
                // layout starts them at yy + 2.
                if (TopMenuScreen.menuReady) {
                    TextRenderer.defaultFont.drawString(g, (String) texts.elementAt(i),
                            GameView.centerX, TextRenderer.lineHeight() * i +
                                    (y + h / 2 - TextRenderer.lineHeight() * texts.size() / 2), 2);
                } else {
                    TextRenderer.defaultFont.drawString(g, (String) texts.elementAt(i),
                            GameView.centerX, TextRenderer.lineHeight() * i +
                                    yy + 2, 2);
                }
            }

            // Soft keys come from the top bar and slot buttons in the menu layout; otherwise
            // ScreenBase.paint draws them.
            if (TopMenuScreen.menuReady) {
                GameView.layout.drawTopBar(g);
                GameView.layout.drawSlotButtons(g, leftItem, middleItem, rightItem);
            } else {
                super.paint(g);
            }
        }


    }

    /**
     * Width is the screen width minus 100*scale, capped at 300*scale, and further capped at 500 px
     * when there is no item. At width 800 and scale 2, that is 600, or 500 without an item. The
     * dialog is cleared first so layout sees no dialog, and registered only after layout has set
     * the geometry.
     */
    public void showWithOk(String str, MenuItem e) {
        GameView.dialog = null;
        open = false;
        w = GameView.width - 100 * scale;
        if (w > 300 * scale) {
            w = 300 * scale;
        }
        if (e == null) {
            if (w > 500) {
                w = 500;
            }
        }

        text = str;
        lastTime = -1;
        leftItem = null;
        rightItem = null;
        middleItem = null;
        middleItem = e;
        layout();
        GameView.dialog = this;
    }

    /**
     * Same sequence as showWithOk, with a wider box: screen width minus 60*scale, capped at
     * 350*scale.
     */
    public void showWithThree(String s, MenuItem e, MenuItem e2, MenuItem e3) {
        GameView.dialog = null;
        open = false;
        w = GameView.width - 60 * scale;
        if (w > 350 * scale) {
            w = 350 * scale;
        }


        text = s;
        lastTime = -1;
        leftItem = e;
        rightItem = e3;
        middleItem = e2;
        layout();
        GameView.dialog = this;
    }

    public void showWithYesNo(String s, MenuItem e, MenuItem e2) {
        GameView.dialog = null;
        open = false;
        w = GameView.width - 100 * scale;
        if (w > 300 * scale) {
            w = 300 * scale;
        }


        text = s;
        lastTime = -1;
        leftItem = e;
        rightItem = e2;
        middleItem = null;
        layout();
        GameView.dialog = this;
    }

    /**
     * openTime is stamped even when b is false, so a later setOpen(true) restarts the timeout.
     */
    public void setOpen(boolean b) {
        open = b;
        openTime = GameView.currentSeconds();
    }

    /**
     * In the menu layout, slot touches are handled first and ScreenBase.update runs at the end;
     * otherwise ScreenBase.update runs first.
     */
    @Override
    public void update() {
        if (TopMenuScreen.menuReady) {
            GameView.layout.updateSlotTouch(leftItem, middleItem, rightItem);
        } else {
            super.update();
        }

        // After more than 30 seconds in waiting mode, the box hides itself and shows a timeout
        // confirmation whose action returns to the menu. The early return skips the touch handling
        // below.
        if (open) {
            jj++;
            if (jj >= 16) {
                jj = 0;
            }

            if ((GameView.currentSeconds() - openTime) > 30) {
                open = false;
                GameView.hideMessage();
                GameView.showConfirm(GameStrings.timeoutText, new ReturnToMenuCallback(this));
                return;
            }
        }


        if (lastTime != -1) {
            System.currentTimeMillis();
        }

        if (hideTimer > 0) {
            hideTimer--;
        }

        if (counter > 0) {
            counter--;
        }

        if (GameView.pointerPressed) {
            if (!open) {
                // Per-scale nudges to the touch area's top edge: at scale 0 half a line minus 3
                // px, at scale 1 half a line minus 7 px, at scale 2 none.
                int extra2 = 0;
                int extra = 0;
                if (GameView.scale != 2) {
                    extra = TextRenderer.lineHeight() / 2;
                }

                if (GameView.scale == 0) {
                    extra2 = -3;
                }

                int extra3 = 0;
                if (GameView.scale == 1) {
                    extra3 = -7;
                }

                // The bottomY/2 terms cancel, so the top is y + h - bottomY - 15*scale + 5 plus
                // the nudges. For scale 1, y 140, h 120, bottomY 30 and a 20 px line, the area is
                // 60 x 30 px with its top at 223, centred on centerX.
                if (GameView.isTouched(GameView.centerX - InfoPopup.bottomY,
                        extra2 + extra + y + h - (InfoPopup.bottomY + 15 * scale - 4) +
                                InfoPopup.bottomY / 2 + 1 + extra3 - InfoPopup.bottomY / 2,
                        InfoPopup.bottomY << 1, InfoPopup.bottomY)) {

                    GameView.hideMessage();
                    activateItem(middleItem);
                    GameView.pointerReleased = false;
                }
            }
        }

        if (TopMenuScreen.menuReady) {
            super.update();
        }
    }

    /**
     * Here x is an action code, not a coordinate: -2 closes the Hud, -1 clears open and
     * unregisters the dialog, and any other value goes to the current screen with the same
     * arguments.
     */
    @Override
    public void onPointerRelease(int x, int y) {
        switch (x) {
            case -2:
                Hud.getInstance().close();
                break;
            case -1:

                open = false;
                GameView.dialog = null;
                break;
            default:

                GameView.currentScreen.onPointerRelease(x, y);
                break;
        }
    }
}
