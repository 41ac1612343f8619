/*
 * Startup screen that paints a splash sized to the device and drives startup from a tick counter.
 * It can hand over to the top menu, plays a sound at tick 15, and at tick 52 restores saved login
 * data. It then routes to the reading page or the login form, or shows a two-button language
 * prompt. All state is static and shared with the singleton, and show resets the counter so the
 * sequence restarts each time. When the view is not ready it only draws a wrapped notice.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.SoundManager;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.io.DataInputStream;

public final class LoadScreen extends GameScreen {
    public static LoadScreen instance;
    /**
     * Ticks since the last show; the startup steps key off exact values (0, 15, 52), so it must
     * grow by exactly one per tick.
     */
    private static int tickCount;
    /**
     * Null means paint still has to load the splash; it is cleared again when startup hands off to
     * another screen.
     */
    private static Bitmap splashImage;
    /**
     * Notice lines, wrapped on first use and reused for every later paint.
     */
    private static String[] messageLines;
    private static String message = "Trò chơi chỉ khả dụng cho màn hình độ phân giải cao.Vui lòng tải phiên bản Avatar phù hợp.";

    public static LoadScreen getInstance() {
        if (instance == null) {
            instance = new LoadScreen();
        }
        return instance;
    }

    /**
     * Saves the chosen mode in settings slot 4. With both login fields filled, it parses chapters
     * when no player exists, or else opens the reading page and loads a chapter; otherwise it
     * shows the login form.
     */
    private static void startSession(int mode) {
        GameView.showPleaseWait();
        SettingsMenu.getInstance().toggles[4] = mode;
        SettingsMenu.getInstance().saveSettings(0);
        ChatSession.getInstance().refresh();
        if (!ChatSession.getInstance().usernameField.getText().equals("") && !ChatSession.getInstance().passwordField.getText().equals("")) {
            if (GameMidlet.player == null) {
                ReadingPage.getInstance().parseChapters();
            } else {
                ReadingPage.getInstance().show();
                Hud.getInstance().refresh();
                ReadingPage.getInstance();
                ReadingPage.loadChapter();
            }
        } else {
            ChatSession.getInstance().showLogin();
        }
        splashImage = null;
    }

    @Override
    public final void paint(CanvasPainter painter) {
        if (GameView.ready) {
            int screenW = GameView.width;
            int barThickness = GameView.stripHeight;
            ShopMenu.fillRect(0, 0, screenW, GameView.screenHeight + barThickness, -1, painter);
            // Loading and drawing happen in different frames: the first ready paint only loads,
            // and later paints draw once tickCount passes 1. A failed load leaves the field null,
            // so loading is retried every frame.
            if (splashImage == null) {
                try {
                    // The asset is picked by comparing pixel area with the areas of the listed
                    // sizes; an 800x480 screen has area 384000, which is at most 614400 and
                    // selects 640x960.
                    int area = GameView.width * GameView.screenHeight;
                    String size;
                    if (area <= 76800) {
                        size = "320x240";
                    } else if (area <= 153600) {
                        size = "480x320";
                    } else if (area <= 614400) {
                        size = "640x960";
                    } else if (area <= 727040) {
                        size = "640x1136";
                    } else if (area <= 786432) {
                        size = "1024x768";
                    } else {
                        size = "2048x1536";
                    }

                    new StringBuilder("url: ").append(size);
                    Bitmap bitmap = GameUtil.loadAssetBitmap("sp/" + size + ".png");
                    splashImage = bitmap;
                    Bitmap scaled;
                    if (bitmap == null) {
                        scaled = null;
                    } else {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float scaleX = (float) GameView.width / width;
                        float scaleY = (float) GameView.screenHeight / height;
                        // Using the larger factor for both axes makes the image cover the whole
                        // screen with its aspect kept, cropping the overflow; for a 640x960 image
                        // on 480x800, 0.75 and about 0.833 both become 0.833.
                        if (scaleX < scaleY) {
                            scaleX = scaleY;
                        } else {
                            scaleY = scaleX;
                        }

                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX, scaleY);
                        scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                    }

                    splashImage = scaled;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (tickCount > 1) {
                painter.drawBitmapAligned(splashImage, GameView.width / 2, GameView.transitionHeight / 2, 3);
            }
            super.paint(painter);
        } else {
            // Without a ready view only the notice is drawn, wrapped to the width less 20 and laid
            // out from (10,10) in 25-pixel rows.
            if (messageLines == null) {
                messageLines = TextRenderer.defaultFont.wrap(message, GameView.width - 20);
            }

            for (int i = 0; i < messageLines.length; ++i) {
                TextRenderer.defaultFont.drawString(painter, messageLines[i], 10, i * 25 + 10, 0);
            }
        }
    }

    @Override
    public final void onPointerRelease(int x, int y) {
        // x is compared with the command ids 50 and 51 given to the two language items in tick,
        // which select mode 0 or 1; other values do nothing.
        switch (x) {
            case 50:
                startSession(0);
                break;
            case 51:
                startSession(1);
                break;
        }
    }

    @Override
    public final void tick() {
        if (GameView.ready) {
            // Before tick 32 only the hand-over at tick 0 and the sound at tick 15 can run.
            if (tickCount > 31) {
                if (TopMenuScreen.menuState != 0) {
                    // State 2 hands over to the HUD and resets the state to 0; any other nonzero
                    // state waits here without action.
                    if (TopMenuScreen.menuState == 2) {
                        Hud.getInstance().show();
                        splashImage = null;
                        TopMenuScreen.menuState = 0;
                    }
                } else if (tickCount == 52) {
                    ChatSession chat = ChatSession.getInstance();
                    DataInputStream stream = GameData.openRecord("avlogin");
                    // Fields are read in a fixed order and any read failure deletes the record; if
                    // the very first read failed, version is still empty, so the check below wipes
                    // all data too.
                    if (stream != null) {
                        String version = "";

                        try {
                            version = stream.readUTF();
                            chat.accountType = stream.readByte();
                            chat.userKey = stream.readUTF();
                            chat.rememberLogin = stream.readBoolean();
                            // Username and password are stored only when remember-login was set.
                            if (chat.rememberLogin) {
                                chat.usernameField.setText(stream.readUTF());
                                chat.passwordField.setText(stream.readUTF());
                            }
                            ChatSession.sessionId = stream.readInt();
                            ChatSession.sessionValid = stream.readBoolean();
                            ReadingPage.scrollPos = stream.readByte();

                            stream.close();
                        } catch (Exception ex) {
                            GameData.deleteRecord("avlogin");
                        }

                        if (!ChatSession.sessionValid) {
                            GameData.deleteRecord("avatarSV");
                        }

                        // Any saved version other than this exact string, an empty one included,
                        // wipes all stored data.
                        if (!"2.5.7".equals(version)) {
                            GameData.clearAll();
                        }
                    }

                    // Settings load whether or not a login record existed.
                    SettingsMenu.getInstance().loadSettings();
                    if (ChatSession.sessionValid) {
                        GameData.saveAll();
                        ChatSession.getInstance().refresh();

                        // Routing matches startSession, but it is skipped when the reading page is
                        // already current, and the top bitmaps are loaded before that page is
                        // shown.
                        if (ReadingPage.getInstance() != GameView.currentScreen) {
                            if (!ChatSession.getInstance().usernameField.getText().equals("") && !ChatSession.getInstance().passwordField.getText().equals("")) {
                                if (GameMidlet.player == null) {
                                    ReadingPage.getInstance().parseChapters();
                                } else {
                                    GameView.layout.loadTopBitmaps();
                                    ReadingPage.getInstance().show();
                                    Hud.getInstance().refresh();
                                    ReadingPage.getInstance();
                                    ReadingPage.loadChapter();
                                }
                            } else {
                                ChatSession.getInstance().showLogin();
                            }
                        }
                        splashImage = null;
                    } else {
                        // An invalid session (a first start) is marked valid and saved, then the
                        // language is asked: its keys start mode 0 or 1 (onPointerRelease).
                        ChatSession.sessionValid = true;
                        GameData.deleteRecord("avatarSV");
                        GameData.saveAll();
                        leftItem = new MenuItem(GameStrings.settingsOptions[4][0], 50);
                        rightItem = new MenuItem(GameStrings.settingsOptions[4][1], 51);
                    }
                }
            } else if (TopMenuScreen.menuState != 0 && tickCount == 0) {
                TopMenuScreen.menuReady = true;
                TopMenuScreen.getInstance().show();
                ++tickCount;
                return;
            }
            if (tickCount == 15) {
                SoundManager.playEffect(GameMidlet.soundId);
            }
        }

        // The counter also advances while the view is not ready, so the tick 15 and tick 52 steps
        // only run if the view is ready on those exact ticks.
        ++tickCount;
    }

    @Override
    public final void show() {
        // Resetting the counter restarts the whole startup sequence; with a pending menu state the
        // shared background serves as the splash, so paint draws it instead of loading an asset.
        TopMenuScreen.menuReady = false;
        tickCount = 0;
        if (TopMenuScreen.menuState != 0) {
            splashImage = GameScreen.background;
        }
        super.show();
    }
}
