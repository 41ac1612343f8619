/*
 * Draws a horizontal row of icon buttons above the soft-key bar and turns a tap on one of them
 * into that item's execute call. addItem appends MenuItems in order, and each item's slot index i
 * sets its x position. paint and update compute the same box for slot i, so what is drawn and what
 * is hit-tested line up. An item's rank holds its pressed state and is also the frame index paint
 * draws, and the flag a carries a press in one update over to the release in a later one.
 */
package game;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.model.FrameImage;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public class ButtonList extends GameScreen {
    /**
     * Its frameWidth and frameHeight size each button's hit box, frameHeight plus the gap sets the
     * step between slots, and an item's rank picks which of its frames is drawn.
     */
    public static FrameImage g2;
    /**
     * Drawn at the same point as g2 for each item, using the item's type as the frame index.
     */
    public static FrameImage g;
    private Vector elements;
    private boolean a = false;


    public ButtonList() {
        elements = new Vector();
    }


    @Override
    public void paint(CanvasPainter g) {
        GameView.applyViewport(g);
        GameView.layout.drawTopBar(g);
        if (GameView.dialog == null) {
            GameView.layout.drawSlotButtons(g, leftItem, middleItem, rightItem);

            // The gap between buttons is 0 px normally and 4 px on large screens. Slot i is
            // centred at x = frameWidth/2 + gap + (frameHeight + gap) * i, so with frameWidth and
            // frameHeight 40 and a gap of 4, slot 2 sits at 20 + 4 + 88 = 112.
            int aa = 0;

            if (!GameView.largeScreen) {
                aa = 0;
            } else {
                aa = 4;
            }

            for (int i = 0; i < elements.size(); i++) {
                MenuItem e = (MenuItem) elements.elementAt(i);

                g2.drawAt(e.rank, g2.frameWidth / 2 + aa + (g2.frameHeight + aa) * i,
                        GameView.transitionHeight - ShopMenu.frameTick / 2 + 1, 0, 3, g);

                ButtonList.g.drawAt(e.type, g2.frameWidth / 2 + aa + (g2.frameHeight + aa) * i,
                        GameView.transitionHeight - ShopMenu.frameTick / 2 + 1, 0, 3, g);
            }
        }
    }

    @Override
    public void update() {
        GameView.layout.updateSlotTouch(leftItem, middleItem, rightItem);
        int aa = 0;

        if (!GameView.largeScreen) {
            aa = 0;
        } else {
            aa = 4;
        }

        // A new press on a slot's box marks that item with rank 1 and consumes the press so later
        // handlers skip it. The box is the drawn centre shifted left and up by half a frame.
        if (GameView.pointerPressed) {
            for (int i = 0; i < elements.size(); i++) {
                if (GameView.isPointerInside(g2.frameWidth / 2 + aa + (g2.frameHeight + aa) * i - g2.frameWidth / 2,
                        GameView.transitionHeight - ShopMenu.frameTick / 2 + 1 - g2.frameHeight / 2,
                        g2.frameWidth, g2.frameHeight)) {

                    MenuItem e = (MenuItem) elements.elementAt(i);
                    e.rank = 1;
                    GameView.pointerPressed = false;

                    a = true;

                    break;
                }
            }
        }

        if (a) {
            // While the pointer stays down, sliding off the pressed button drops its rank back to
            // 0, so a later release there does not execute it.
            if (GameView.pointerDown) {

                for (int i = 0; i < elements.size(); i++) {
                    MenuItem e = (MenuItem) elements.elementAt(i);
                    if (e.rank == 1) {

                        if (!GameView.isPointerInside(g2.frameWidth / 2 + aa + (g2.frameHeight + aa) * i - g2.frameWidth / 2,
                                GameView.transitionHeight - ShopMenu.frameTick / 2 + 1 - g2.frameHeight / 2,
                                g2.frameWidth, g2.frameHeight)) {

                            e.rank = 0;
                            break;
                        }
                    }
                }
            }

            // A release inside the button that is still pressed clears its rank, runs the item and
            // consumes the release. The return stops at the first match.
            if (GameView.pointerReleased) {
                for (int i = 0; i < elements.size(); i++) {
                    MenuItem e = (MenuItem) elements.elementAt(i);
                    if (e.rank == 1) {
                        if (GameView.isPointerInside(g2.frameWidth / 2 + aa + (g2.frameHeight + aa) * i - g2.frameWidth / 2,
                                GameView.transitionHeight - ShopMenu.frameTick / 2 + 1 - g2.frameHeight / 2,
                                g2.frameWidth, g2.frameHeight)) {


                            e.rank = 0;
                            e.execute();
                            GameView.pointerReleased = false;
                            a = false;

                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * No per-tick work; input is handled in update.
     */
    @Override
    public void tick() {

    }

    /**
     * t becomes the icon frame index through a byte cast. k goes to the MenuItem constructor.
     */
    public final void addItem(int k, int t) {
        MenuItem e = new MenuItem("", k);
        e.type = (byte) t;
        // Items are appended, so the first item added takes slot 0, the leftmost.
        elements.addElement(e);
    }


}
