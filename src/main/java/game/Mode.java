package game;

import android.graphics.Bitmap;

import app.game.PlayerSprite;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * The pet race screen: up to six runners (PlayerSprite) that follow the paths the server gives them
 * over the map, with the race's effect icons.
 */
public final class Mode extends GameScreen {

    public static Mode instance;

    public static Bitmap shieldIcon;
    public static Bitmap slowIcon;
    public static Bitmap[] flashFrames = new Bitmap[3];
    public static Bitmap[] blinkFrames = new Bitmap[5];

    /**
     * Row of the five-frame runner sheet for each of the 12 animation steps, by state: 0 idle at
     * the end of the path, 1 running, 2 standing on the path.
     */
    public static int[][] animFrames = {
        {0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4},
        {1, 1, 1, 2, 2, 2, 3, 3, 3, 2, 2, 2},
        {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
    };

    public PlayerSprite[] players = new PlayerSprite[6];

    /** The race's pets (Player). */
    public Vector items = new Vector();

    /** While positive, no runner moves. */
    public int freezeTimer;

    /** Order in which runners finish: each finisher takes the next value. */
    public byte chargeCounter;

    /** Shows the bet on each runner. */
    public boolean showBubbles;

    public static Mode getInstance() {
        if (instance == null) {
            instance = new Mode();
        }
        return instance;
    }

    private Mode() {
        String folder = GameStrings.getBasePath() + "/race/";
        shieldIcon = GameUtil.loadAssetBitmap(folder + "shield.png");
        slowIcon = GameUtil.loadAssetBitmap(folder + "slow.png");
        for (int i = 0; i < flashFrames.length; i++) {
            flashFrames[i] = GameUtil.loadAssetBitmap(folder + "flash" + i + ".png");
        }
        for (int i = 0; i < blinkFrames.length; i++) {
            blinkFrames[i] = GameUtil.loadAssetBitmap(folder + "blink" + i + ".png");
        }
        rightItem = new MenuItem(GameStrings.backLabel, new BackAction(this));
    }

    @Override
    public void tick() {
        if (freezeTimer > 0) {
            freezeTimer--;
        }
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].update();
            }
        }
    }

    @Override
    public void update() {
        super.update();
        GameView.mapData.update();
    }

    @Override
    public void paint(CanvasPainter canvas) {
        GameView.mapData.drawFrame(canvas);
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].paint(canvas);
            }
        }
        super.paint(canvas);
    }
}
