/*
 * Shows a side panel over the screen that was current when show ran. paint draws that screen's
 * overlay, then the panel frame and four icons, and tick keeps ticking that screen. A close button
 * at the panel's top-right corner follows press, drag-off and release. A release that is still on
 * the button calls onResume, which shows the saved screen again.
 */
package game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;

public final class MyInfoPanel extends GameScreen {

    public static MyInfoPanel instance;

    private boolean pressed = false;
    private byte slideOffset = 0;
    private int panelWidth = 270;

    public Bitmap[] icons;

    /**
     * Set from GameView.currentScreen in show; paint, tick and onResume need it set, so show must
     * run first.
     */
    private GameScreen target;


    public static MyInfoPanel getInstance() {
        if (instance == null) {
            instance = new MyInfoPanel();
        }
        return instance;
    }

    public MyInfoPanel() {
        // The panel is 270 px wide, or 580 px at scale 2.
        if (scale == 2) {
            panelWidth = 580;
        }

        icons = new Bitmap[5];

        for (int i = 0; i < 5; i++) {
            icons[i] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/myinfo/icon" + i + ".png");
        }
    }

    @Override
    public void paint(CanvasPainter g) {
        target.paintOverlay(g);

        GameView.applyViewport(g);
        GameView.layout.drawPopupFrame(g, 0, 0, panelWidth, 0, slideOffset / 3, false);

        g.translate(0, 0);
        int size = 23 * scale;
        // Icons are 23*scale squares stacked from y = 20*scale, one per row. At scale 1, icon 2 is
        // centred at (27.5 rounds to 27, 77).
        for (int i = 0; i < 4; i++) {
            g.drawBitmapAligned(icons[i], scale * 16 + size / 2, scale * 20 + size / 2 + i * size, 3);
        }
    }

    @Override
    public void update() {
        super.update();

        if (GameView.pointerPressed) {
            // The box is 40*scale square, centred at (panelWidth, -2*scale). At scale 1 it spans x
            // 250 to 290 and y -22 to 18.
            if (GameView.isPointerInside(panelWidth + 0 - 20 * scale, 0 - 2 * (scale) -
                    20 * scale, 40 * scale, 40 * scale)) {

                pressed = true;
                GameView.pointerPressed = false;
                slideOffset = 5;

            }
        }

        if (pressed) {
            // Dragging off the button zeroes slideOffset, which both cancels the press highlight
            // and stops the release from closing.
            if (GameView.pointerDown) {
                if (!GameView.isPointerInside(panelWidth + 0 - 20 * scale, 0 - 2 * (scale) -
                        20 * scale, 40 * scale, 40 * scale)) {

                    slideOffset = 0;
                }
            }

            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;

                pressed = false;
                // slideOffset above 0 means the release came without leaving the button.
                if (slideOffset > 0) {
                    onResume();
                }
                slideOffset = 0;
            }
        }
    }

    @Override
    public void tick() {
        target.tick();
    }

    @Override
    public void onResume() {
        target.show();

        middleItem = null;
    }

    @Override
    public void show() {
        target = GameView.currentScreen;

        super.show();
    }
}
