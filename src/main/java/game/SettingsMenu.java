/*
 * Shows a popup of settings rows, each with a left and right arrow, over the screen that was
 * current when it opened, and keeps the choices in a small file. show lays the popup out,
 * remembers that screen as subScreen, reads the file through loadSettings and loads the arrow
 * icons. update turns arrow taps into changeOption calls, and the OK item saves through
 * saveSettings and shows subScreen again. toggles holds one 0 or 1 value per option and
 * soundVolume a level from 0 to 100; ReadingPage reads toggles[4] to choose its list.
 */
package game;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.TeaM.Avatar.GameView;

import app.game.ShopMenu;
import app.game.SoundPlayer;
import app.graphics.CanvasPainter;
import app.graphics.SoundManager;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

public final class SettingsMenu extends GameScreen {
    public static SettingsMenu instance;
    private int menuX;
    private int menuY = 0;
    private boolean touching = false;
    private int menuWidth;
    private int menuHeight;
    private int pressedLeftRow = -1;
    private int rowHeight;
    private int pressedRightRow = -1;
    /**
     * Set to the screen height by initLayout and halved toward 0 each tick.
     */
    private int menuMomentum;
    /**
     * Screen that was current when show ran; it is painted and ticked underneath and shown again
     * on OK.
     */
    private GameScreen subScreen;
    public int[] toggles;
    public int soundVolume = 50;
    private int frameCounter3 = 0;
    /**
     * Length of toggles and number of toggle bytes after the volume byte in the settings file.
     */
    private int optionCount = 5;
    /**
     * Only indices 0 to 2 are drawn and hit-tested.
     */
    private boolean[] optionEnabled;
    private Bitmap[] icons;

    public static SettingsMenu getInstance() {
        if (instance == null) {
            return instance = new SettingsMenu();
        }
        return instance;
    }

    public SettingsMenu() {
        // optionEnabled is allocated here because initLayout skips all sizing while it is null.
        middleItem = new MenuItem(GameStrings.okLabel, 0, this);
        middleItem.bet = GameView.centerX;
        middleItem.ratio = GameView.screenHeight - ShopMenu.frameTick;
        optionEnabled = new boolean[optionCount];
    }

    private void changeOption(int direction, int optionIndex) {
        // Steps the volume by 10 in the arrow's direction, clamped to 0..100, and passes tenths to
        // SoundPlayer. Example: 50 with the left arrow gives 40 and setVolume(4).
        if (optionIndex == 2) { // sound volume slider
            soundVolume += direction * 10;
            if (soundVolume < 0) soundVolume = 0;
            if (soundVolume > 100) soundVolume = 100;
            SoundPlayer.setVolume(soundVolume / 10);
        } else if (toggles[optionIndex] == 0) {
            toggles[optionIndex] = 1;
        } else {
            toggles[optionIndex] = 0;
        }
    }

    private static void refreshLayout() {
        GameView.layout.openMainMenu();
    }

    /**
     * Writes one volume byte, then optionCount toggle bytes, the order loadSettings reads back. A
     * volume under 10 also stops the background music.
     */
    public void saveSettings(int volume) {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        try {
            out.writeByte(volume);
            for (int i = 0; i < optionCount; i++) {
                out.writeByte(toggles[i]);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            GameUtil.writeBytesFile("ShowName", byteOut.toByteArray(), GameView.activity);
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        refreshLayout();
        if (volume / 10 <= 0) {
            SoundManager.stopBgMusic();
        }
    }

    @Override
    public void onPointerPress(int action, int value) {
        // Action 0 comes from the OK item, built with action 0; it saves, returns to subScreen and
        // drops the icons, which show loads again.
        switch (action) {
            case 0:
                saveSettings(soundVolume);
                subScreen.show();
                icons = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void paint(CanvasPainter g) {
        // The screen underneath is drawn first, then the popup over it.
        subScreen.paintOverlay(g);
        paintOverlay(g);
        super.paint(g);
        g.setColor(0);
    }

    @Override
    public void update() {
        super.update();
        if (GameView.pointerPressed) {
            for (int i = 0; i < 3; i++) {
                // Hit boxes are 40 scaled px squares centred where paintOverlay draws the arrows;
                // paintOverlay shifts by menuX and menuY, so the boxes add them back. Row i sits
                // at (i + 1) * rowHeight.
                if (GameView.isPointerInside(menuX + 90 * MenuScreen.scale - 20 * MenuScreen.scale, menuY + (i + 1) * rowHeight - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                    touching = true;
                    pressedLeftRow = i;
                    GameView.pointerPressed = false;
                } else if (GameView.isPointerInside(menuX + menuWidth - 30 * MenuScreen.scale - 20 * MenuScreen.scale, menuY + (i + 1) * rowHeight - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                    touching = true;
                    pressedRightRow = i;
                    GameView.pointerPressed = false;
                }
            }
        }

        if (touching) {
            if (GameView.pointerDown) {
                // Moving off the pressed arrow cancels it, so the release then changes nothing.
                if (pressedLeftRow != -1
                        && !GameView.isPointerInside(menuX + 90 * MenuScreen.scale - 20 * MenuScreen.scale, menuY + (pressedLeftRow + 1) * rowHeight - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                    pressedLeftRow = -1;
                } else if (pressedRightRow != -1
                        && !GameView.isPointerInside(menuX + menuWidth - 30 * MenuScreen.scale - 20 * MenuScreen.scale, menuY + (pressedRightRow + 1) * rowHeight - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                    pressedRightRow = -1;
                }
            }

            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                touching = false;
                // Left passes -1 and right +1; only the volume row tells the two apart.
                if (pressedLeftRow != -1) {
                    changeOption(-1, pressedLeftRow);
                    pressedLeftRow = -1;
                } else if (pressedRightRow != -1) {
                    changeOption(1, pressedRightRow);
                    pressedRightRow = -1;
                }
            }
        }
    }

    @Override
    public void paintOverlay(CanvasPainter g) {
        GameView.applyViewport(g);
        GameView.layout.drawPopupFrame(g, menuX, menuY + 10 * MenuScreen.scale, menuWidth, menuHeight - 20 * MenuScreen.scale, -1, false);
        g.translate(menuX, menuY);
        // Wraps the counter back to 0 once it reaches 4, so it cycles 0 to 3.
        if (frameCounter3 >= 4) {
            frameCounter3 = 0;
        }
        int yPos = rowHeight;
        for (int optIdx = 0; optIdx < 3; optIdx++) {
            if (optionEnabled[optIdx]) {
                // Pressed arrows use icons 2 and 3 instead of 0 and 1. The label is column 2 of
                // the option's strings and the value text is the column given by its toggle.
                g.drawBitmapAligned(icons[pressedLeftRow ==  optIdx ? 2 : 0], 90 * MenuScreen.scale, yPos, 3);
                g.drawBitmapAligned(icons[pressedRightRow ==  optIdx ? 3 : 1], menuWidth - 30 * MenuScreen.scale, yPos, 3);
                TextRenderer.defaultFont.drawString(g, GameStrings.settingsOptions[optIdx][2], 10 * MenuScreen.scale, yPos - TextRenderer.lineHeight() / 2, 0);
                int toggle = toggles[optIdx];
                TextRenderer.defaultFont.drawString(g, GameStrings.settingsOptions[optIdx][toggle], (menuWidth - 30 * MenuScreen.scale - 90 * MenuScreen.scale) / 2 + 90 * MenuScreen.scale, yPos - TextRenderer.lineHeight() / 2, 2);
                yPos += rowHeight;
            }
        }
        // After the loop yPos is one row past the last drawn, so subtracting rowHeight puts the
        // volume on that last row, option 2's row when all three are enabled.
        TextRenderer.defaultFont.drawString(g, String.valueOf(soundVolume), (menuWidth - 30 * MenuScreen.scale - 90 * MenuScreen.scale) / 2 + 90 * MenuScreen.scale, yPos - TextRenderer.lineHeight() / 2 - rowHeight, 2);
        frameCounter3++;
    }

    @Override
    public void tick() {
        subScreen.tick();
        if (menuMomentum != 0) {
            // Adds minus half, rounding toward minus infinity, so 480 goes to 240, 120 and so on,
            // and 1 goes straight to 0.
            menuMomentum += -menuMomentum >> 1;
            if (menuMomentum < 0) {
                menuMomentum = 0;
            }
        }
    }

    @Override
    public void show() {
        // initLayout and loadSettings both replace toggles, so loadSettings must come after it to
        // restore saved values; subScreen is read before super.show().
        initLayout();
        subScreen = GameView.currentScreen;
        super.show();
        loadSettings();
        // toggles[2] follows the volume: 0 only when the volume is 0, otherwise 1.
        toggles[2] = 1;
        if (soundVolume == 0) {
            toggles[2] = 0;
        }
        icons = new Bitmap[4];
        for (int idx = 0; idx < 4; ++idx) {
            // Loads a0 to a3 from the menu folder of the current density: left, right, pressed
            // left, pressed right.
            icons[idx] = GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(GameStrings.densityFolders[GameView.scale - 1]))).append("/menu/a").append(idx).append(".png").toString());
        }
    }

    public void initLayout() {
        middleItem = new MenuItem(GameStrings.okLabel, 0, this);
        middleItem.bet = GameView.centerX;
        middleItem.ratio = GameView.screenHeight - ShopMenu.frameTick;
        menuMomentum = GameView.screenHeight;
        // Sizing waits until optionEnabled exists. rowHeight is a quarter of the height, placing
        // rows at one, two and three quarters, and toggles is replaced by zeros on every call.
        if (optionEnabled != null) {
            menuWidth = 200 * MenuScreen.scale;
            menuHeight = 200 * MenuScreen.scale;
            menuX = (GameView.width - menuWidth) / 2;
            menuY = (GameView.screenHeight - menuHeight) / 2;
            rowHeight = menuHeight / 4;
            for (int i = 0; i < 3; i++) {
                optionEnabled[i] = true;
            }
            optionEnabled[3] = true;
            toggles = new int[optionCount];
        }
    }

    public void loadSettings() {
        // Restores volume and toggles, turning any toggle above 1 into 0. When readBytesFile
        // returns null, toggles stay the zeros from initLayout and soundVolume keeps its value. A
        // file that ends early throws IOException, which deletes the avatarShowName record and
        // leaves the toggles read so far.
        initLayout();
        byte[] data = GameUtil.readBytesFile("ShowName", GameView.activity);
        if (data != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            try {
                soundVolume = in.readByte();
                toggles = new int[optionCount];
                for (int i = 0; i < optionCount; i++) {
                    toggles[i] = in.readByte();
                    if (toggles[i] > 1) {
                        toggles[i] = 0;
                    }
                }
                bais.close();
            } catch (IOException ex) {
                GameData.deleteRecord("avatarShowName");
            }
            refreshLayout();
            SoundPlayer.setVolume(soundVolume / 10);
        }
    }
}
