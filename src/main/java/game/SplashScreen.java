/*
 * Shows a logo centred over the full background for a few ticks, then switches to TopMenuScreen.
 * show clears info messages, requests a resize, sets TopMenuScreen.menuReady, loads the logo and,
 * on first use only, the scaled background. tick resets the layout and scroll limits once, at
 * frameCount 1, and calls TopMenuScreen.show on every tick after frameCount passes 10.
 */
package game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;

public final class SplashScreen extends GameScreen {
    public static boolean loaded = false;

    public static Bitmap logoImage;
    public static Bitmap backgroundImage;

    private static SplashScreen instance;

    public int frameCount = 0;

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }
        return instance;
    }

    @Override
    public void paint(CanvasPainter g) {

        GameView.layout.drawFullBackground(g);
        g.drawBitmapAligned(logoImage, GameView.centerX, GameView.centerY, 3);

    }

    @Override
    public void tick() {
        // With frameCount starting at 0, the hand-off first happens on the twelfth tick, when
        // frameCount is 11.
        if (frameCount > 10) {
            TopMenuScreen.getInstance().show();
        } else if (frameCount == 1) {
            TopMenuScreen.updateScrollLimits();
            GameView.layout.reset();
        }

        frameCount++;
    }

    @Override
    public void show() {
        GameView.infoMessages.removeAllElements();
        GameView.infoTimer = 0;
        GameView.instance.requestResize();
        // Setting menuReady here switches InfoPopup to its menu layout.
        TopMenuScreen.menuReady = true;
        logoImage = GameUtil.loadAssetBitmap(GameStrings.densityFolders[GameView.scale - 1]
                + "/on/logo.png");

        // Scaled once to width by screenHeight and cached in the static field for later shows.
        if (backgroundImage == null) {
            backgroundImage = GameUtil.scaleBitmap(GameUtil.loadAssetBitmap("background.png"),
                    GameView.width, GameView.screenHeight);
        }
        super.show();
        GameView.layout.reset();
    }
}
