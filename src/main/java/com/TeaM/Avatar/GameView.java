/*
 * Runs the game's display: a SurfaceView whose onDraw advances one frame of game state and then
 * paints it, while surfaceCreated starts a RenderThread for the surface. Key and touch handlers
 * only record input into static arrays and flags, which the current screen, dialogs and menus read
 * during onDraw's update step. Nearly all state is static and shared with the rest of the game,
 * and the static helpers here open message dialogs, queue floating texts and format prices. The
 * constructor must run before the helpers that use instance, messageDialog or cancelCommand, and
 * setCanvasAct must set activity before any screen-size computation.
 */
package com.TeaM.Avatar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.game.Camera;
import app.game.DialogScreen;
import app.game.DrawHandler;
import app.game.FloatText;
import app.game.GameEntity;
import app.game.GameMenuScreen;
import app.game.InfoMessage;
import app.game.ItemGrid;
import app.game.MapCursor;
import app.game.MenuController;
import app.game.Player;
import app.game.RoomListScreen;
import app.game.SoundPlayer;
import app.game.StatusBar;
import app.game.WanderingMonster;
import app.game2.FarmImageCache;

import app.graphics.CanvasPainter;
import app.graphics.MusicPlayer;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;

import app.net.NetClient;
import app.res.drawable.DrawableIds;

import game.BaseMenu;
import game.BattleScreen;
import game.Hud;
import game.ChatPanel;
import game.ChatSession;
import game.DataStore;
import game.FarmScreen;
import game.FishingManager;
import game.Footer;
import game.FriendList;
import game.GameMap;
import game.GameScreen;
import game.GridMenu;
import game.InfoPopup;
import game.InputPanel;
import game.LoadScreen;
import game.LuckyWheelScreen;
import game.MainMenu;
import game.MapScreen;
import game.MenuScreen;
import game.MessageDialog;
import game.ReadingPage;
import game.ScreenBase;
import game.HorizontalScrollMenu;
import game.SettingsMenu;
import game.TopMenuScreen;

import app.model.Action;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;

import java.util.Vector;

/**
 * The constructor stores the newest view in instance, and applyViewport reads its height, so
 * static helpers that reach the view depend on a view having been built.
 */
@SuppressLint("WrongCall")
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Shared "No" button for confirm and payment dialogs; it stays null until the constructor
     * builds it with a PauseGameViewCallback.
     */
    public static MenuItem cancelCommand;
    public static Bitmap infoBarImage;
    public static GameView instance;
    public static Resources resources;
    public static Context appContext;
    /**
     * Logical drawing size: the display size after device corrections, halved when zoom is 2.
     */
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
    /**
     * Kept equal to height by updateScreenSize and resize.
     */
    public static int screenHeight;
    /**
     * Height of the area covered by the loading curtain in paintAll.
     */
    public static int transitionHeight;
    /**
     * True from a touch-down until the matching touch-up.
     */
    public static boolean pointerDown;
    /**
     * Set on touch-up unless the release is swallowed; cleared at the end of each updated frame,
     * so screens see it for one frame.
     */
    public static boolean pointerReleased;
    /**
     * Set on touch-down and cleared with pointerReleased at the end of the frame.
     */
    public static boolean pointerPressed;
    public static int pointerX;
    /**
     * Modal screen: while set, it gets update calls instead of the current screen, and it is
     * painted in place of popupMenu.
     */
    public static ScreenBase dialog;
    public static int pointerY;
    /**
     * Where the current touch started; getDragX/getDragY and the drag thresholds measure from
     * here.
     */
    public static int pressX;
    public static int pressY;
    /**
     * Counts frames once ready is set; the cache trim runs when it is 10 modulo 20.
     */
    public static int frameCount;
    public static GameScreen currentScreen;
    public static InfoPopup messageDialog;
    /**
     * The input dialog: a message, an input field and an OK button.
     */
    public static MessageDialog inputDialog;
    /**
     * While set, the current screen is painted 30 px lower and the menu takes update calls unless
     * a dialog or input panel is open.
     */
    public static BaseMenu popupMenu;
    public static Footer footer;
    /**
     * Set as the constructor's last step; until then onDraw only paints.
     */
    public static boolean ready;
    /**
     * Set on touch-down and cleared once a move strays more than 10 px from the press point.
     */
    private static boolean tapPending;
    /**
     * Positions from move events since the last touch-down.
     */
    private static Vector dragPoints;
    public static DataStore dataStore;
    public static GameMap mapData;
    public static MapCursor scroller;
    /**
     * Input overlay; while set, the current screen gets no update calls, and resize drops it.
     */
    public static app.game.GameScreen inputPanel;
    public static DialogScreen guide;
    public static int offsetX;
    /**
     * Density factor, 1 or 2, chosen from the display's pixel count in updateScreenSize.
     */
    public static int scale;
    /**
     * Created once, as MenuController at scale 2 or GameMenuScreen at scale 1; later resizes keep
     * the first one.
     */
    public static DrawHandler layout;
    public static int timer;
    /**
     * Total heap in KB divided by 17, at least 60; a 64 MB heap gives 65536 / 17 = 3855.
     */
    public static int cacheLimit;
    public static int counter;
    public static GameStrings texts;
    public static Position touchPoint;
    public static Activity activity;
    /**
     * Entities updated each frame and drawn after the current screen.
     */
    public static Vector layers = new Vector<>();
    public static boolean busy = false;
    /**
     * Queue for the scrolling info bar; only the head message is moved and drawn.
     */
    public static Vector infoMessages = new Vector<>();
    // -1: nothing loading, 0: loading screen, 1: closing transition
    public static int loadState = -1;
    private static CanvasPainter graphics = new CanvasPainter();
    // when false, the next pointer release is swallowed
    private static boolean releaseEnabled = true;
    /**
     * 1 or 2; touch coordinates are divided by it and the canvas is scaled by it before painting.
     */
    public static int zoom = 1;
    /**
     * Indexed by logical key slot 0-13: keyPressed marks a new press, keyHeld a key still down,
     * keyReleased a release.
     */
    public static boolean[] keyPressed = new boolean[14];
    public static boolean[] keyReleased = new boolean[14];
    public static boolean[] keyHeld = new boolean[14];
    public static boolean hidden = false;
    public static boolean largeScreen = false;
    /**
     * onDraw removes and runs one action per frame, only when no dialog is set or the message
     * dialog is closed.
     */
    public static Vector pendingActions = new Vector<>();
    public static Position[] points = new Position[3];
    /**
     * Thickness of the extra black strip below the curtain.
     */
    public static int stripHeight = 30;
    public static int infoTimer = 0;
    public static boolean musicStarted = false;
    /**
     * FloatText items ticked each frame and drawn in camera space.
     */
    public static Vector effects = new Vector<>();
    /**
     * Frames left for the banner: setPopupTime sets 100, onDraw counts down, paintAll draws while
     * above 0.
     */
    private static int popupTime = -1;
    private static String popupText = "";
    /**
     * Grows by 1 per frame up to scale * 15 while messages are queued and shrinks by 1 per frame
     * when the queue is empty.
     */
    public static byte infoBarHeight = 0;
    /**
     * Turned off at scale 2 when the full display is under 760 x 450, checked before any halving.
     */
    public static boolean highQuality = true;
    /**
     * Server flag (0, 1 or 2) read at login.
     */
    public static byte pendingValue;
    /**
     * True once a move goes more than 5 px past the press point; cleared on touch-down and
     * touch-up.
     */
    public static boolean dragging = false;
    /**
     * Class whose static int fields getDrawableId reads by name.
     */
    private static Class drawableClass = DrawableIds.class;
    long lastTime;
    private Display display;
    /**
     * Grows by scale * 15 per frame during the closing transition; drives the curtain edges.
     */
    private int transitionOffset;
    /**
     * Spinner frame index while loading.
     */
    private int loadingFrame;
    private RenderThread thread;

    /**
     * Order matters: setCanvasAct fixes scale before the images are loaded, because file suffixes
     * and frame sizes depend on it, and layout must exist before resize calls it.
     */
    public GameView(Context context) {
        super(context);
        appContext = context;
        resources = getResources();
        thread = new RenderThread(this, this);
        instance = this;
        System.gc();
        new GameStrings();
        setCanvasAct(GameMidlet.instance);
        // The suffix array is indexed by scale itself (1 or 2); the folder array used below is
        // indexed by scale - 1.
        ResourcePack.load(new StringBuilder(String.valueOf(GameStrings.effectLabel)).append(GameStrings.densitySuffixes[scale]).toString());
        // Frame sizes are base pixel sizes times scale, so scale 2 loads 100 x 96 head frames.
        Player.headFrame = FrameImage.loadFrame("5", scale * 50, scale * 48);
        Player.badgeFrame = FrameImage.loadFrame("2", scale * 11, scale * 10);
        Hud.barBitmap = ResourcePack.loadImage("bar");
        WanderingMonster.hitIcons[0] = ResourcePack.loadImage("s1");
        WanderingMonster.hitIcons[1] = ResourcePack.loadImage("s2");
        HorizontalScrollMenu.idleState = FrameImage.loadFrame("cmd", scale * 24, scale * 24);
        Hud.arrowBitmap = ResourcePack.loadImage("arF");
        Hud.iconSheet = FrameImage.loadFrame("icon", scale * 17, scale * 19);
        infoBarImage = ResourcePack.loadImage("transtab");
        // Drops the pack after every image has been taken from it, so the following gc can reclaim
        // it.
        ResourcePack.instance = null;
        System.gc();
        DialogScreen.iconBitmap = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.densityFolders[scale - 1])).append("/other/stop.png").toString());
        DialogScreen.focusBitmap = GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.densityFolders[scale - 1])).append("/other/next.png").toString());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        getHolder().addCallback(this);
        // Needs activity and layout from setCanvasAct, and lays out any screen singletons that
        // already exist.
        resize();
        texts = new GameStrings();
        new GameUtil();
        messageDialog = new InfoPopup();
        inputDialog = new MessageDialog();
        dataStore = new DataStore();
        footer = new Footer();
        mapData = new GameMap();
        scroller = new MapCursor();
        SettingsMenu.getInstance().initLayout();
        dragPoints = new Vector<>();
        ready = true;
        // Needs the strings loaded above.
        cancelCommand = new MenuItem(GameStrings.noButton, new PauseGameViewCallback());
        HorizontalScrollMenu.getInstance().initCommands();
        // currentScreen is static and can outlive a previous view, so it is resumed on the new
        // one.
        if (currentScreen != null) {
            currentScreen.onResume();
        }
        // Budget computed from the heap size at construction.
        if ((cacheLimit = (int) (Runtime.getRuntime().totalMemory() / 1024L) / 17) < 60) {
            cacheLimit = 60;
        }
    }

    public static int getCanvasHeight() {
        return height;
    }

    // Formats a number with '.' as thousands separator
    public static String formatNumber(int value) {
        int groups = value / 1000;
        String text = "";
        for (int index = 0; index < groups + 1; index++) {
            if (value < 1000) {
                text = new StringBuilder(String.valueOf(value)).append(text).toString();
                break;
            }
            int part = value % 1000;
            if (part == 0) {
                text = ".000" + text;
            } else if (part < 10) {
                text = ".00" + part + text;
            } else if (part < 100) {
                text = ".0" + part + text;
            } else {
                text = "." + part + text;
            }
            value /= 1000;
        }
        return text;
    }

    /**
     * Example: 1000 coins and 5 gold give "1.000Xu - 5" plus the gold label; inXu picks the
     * literal "Xu" over currencySymbol; with both prices at 0 the result is "".
     */
    public static String formatPrice(int coinPrice, int gemPrice, boolean inXu) {
        String text = "";
        if (coinPrice > 0) {
            text = new StringBuilder(String.valueOf("")).append(formatNumber(coinPrice)).append(inXu ? "Xu" : GameStrings.currencySymbol).toString();
        }
        if (gemPrice > 0) {
            if (coinPrice > 0) {
                text = new StringBuilder(String.valueOf(text)).append(" - ").toString();
            }
            text = new StringBuilder(String.valueOf(text)).append(formatNumber(gemPrice)).append(GameStrings.goldLabel).toString();
        }
        return text;
    }

    /**
     * Queues a FloatText showing value at (x, y) with the given color; onDraw ticks it and
     * paintAll draws it offset by the camera.
     */
    public static void addEffect(int value, int x, int y, int flags, int color) {
        effects.addElement(new FloatText(x, y, value, -1, null, color, -1, -1));
    }

    /**
     * This overload shows iconId next to the value, with color 0.
     */
    public static void addEffect(int value, int x, int y, int flags, int color, int iconId, int style) {
        effects.addElement(new FloatText(x, y, value, -1, null, 0, iconId, -1));
    }

    /**
     * Shows value next to image.
     */
    public static void addEffect(int value, int x, int y, int flags, Bitmap image, int color) {
        effects.addElement(new FloatText(x, y, value, -1, image, color, -1, -1));
    }

    /**
     * Up to three buttons, in order coin, gem, cancel. Example: coin 100, gem 0 gives one price
     * button labelled Yes and a prompt quoting " 100" plus the coin label, then a No button, so a
     * Yes/No dialog. With both prices set, the buttons are labelled with the currency names, the
     * prompt lists both prices and three buttons appear. With neither set, only cancel remains and
     * it shows as an OK dialog.
     */
    public static void showPaymentDialog(int coinPrice, int gemPrice, Action coinAction, Action gemAction, Action cancelAction) {
        String priceText = "";
        Vector commands = new Vector<>();
        if (coinPrice > 0) {
            String label = gemPrice <= 0 ? GameStrings.yesButton : GameStrings.coinLabel;
            commands.addElement(new MenuItem(label, coinAction));
            priceText = " " + coinPrice + GameStrings.coinLabel;
        }
        if (gemPrice > 0) {
            String label = coinPrice <= 0 ? GameStrings.yesButton : GameStrings.goldLabel;
            commands.addElement(new MenuItem(label, gemAction));
            priceText = " " + gemPrice + GameStrings.goldLabel;
        }
        String message;
        // Counted before the cancel button is added, so this is the one-currency case.
        if (commands.size() == 1) {
            message = new StringBuilder(String.valueOf(GameStrings.buyItemWithPricePrompt)).append(priceText).append(" ").append(GameStrings.noButton).append(" ?").toString();
        } else {
            message = new StringBuilder(String.valueOf(GameStrings.moneyTypePrompt)).append(" \n").append(coinPrice).append(GameStrings.coinLabel).append(" - ").append(gemPrice)
                    .append(" ").append(GameStrings.goldLabel).toString();
        }
        // Without a cancel action the shared cancelCommand is used.
        if (cancelAction == null) {
            commands.addElement(cancelCommand);
        } else {
            commands.addElement(new MenuItem(GameStrings.noButton, cancelAction));
        }
        switch (commands.size()) {
            case 1:
                messageDialog.showWithOk(message, (MenuItem) commands.elementAt(0));
                break;
            case 2:
                messageDialog.showWithYesNo(message, (MenuItem) commands.elementAt(0), (MenuItem) commands.elementAt(1));
                break;
            case 3:
                messageDialog.showWithThree(message, (MenuItem) commands.elementAt(0), (MenuItem) commands.elementAt(1), (MenuItem) commands.elementAt(2));
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the current translation, then shifts by offsetX and clips to the view's physical
     * height; paintAll calls it to get back to screen space after a screen or effect has
     * translated.
     */
    public static void applyViewport(CanvasPainter g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(offsetX, 0);
        g.setClipRect(0, 0, width, instance.getHeight());
    }

    /**
     * Clears dialog first so the message dialog is not hidden behind another modal screen; OK runs
     * a ClearGameViewCallback.
     */
    public static void showMessage(String message) {
        dialog = null;
        messageDialog.showWithOk(message, new MenuItem(GameStrings.okButton, new ClearGameViewCallback()));
    }

    public static void showConfirm(String message, int actionId) {
        messageDialog.showWithYesNo(message, new MenuItem(GameStrings.yesButton, actionId), cancelCommand);
    }

    public static void addEffect(String text, int x, int y, int flags, int color, int duration) {
        effects.addElement(new FloatText(x, y, text, -1, color, duration));
    }

    public static void showConfirm(String message, int actionId, MenuScreen listener) {
        messageDialog.showWithYesNo(message, new MenuItem(GameStrings.yesButton, actionId, listener), cancelCommand);
    }

    public static void showConfirm(String message, Action action) {
        messageDialog.showWithYesNo(message, new MenuItem(GameStrings.yesButton, action), cancelCommand);
    }

    /**
     * True only while the finger is down or in the frame of a release, and the pointer lies in the
     * rectangle.
     */
    public static boolean isTouched(int x, int y, int w, int h) {
        return !pointerDown && !pointerReleased ? false : isPointerInside(x, y, w, h);
    }

    /**
     * The track is chosen by toggles[4] on SettingsMenu, then by area and room; a negative roomIndex
     * selects room 0 for the file and volume. The area sound uses roomIndex + 1, so room -1 maps
     * to slot 0 there.
     */
    public static void playMusic() {
        // When music is disabled nothing changes, musicStarted included.
        if (!MusicPlayer.getInstance().disabled) {
            musicStarted = true;
            MapScreen.getInstance();
            int roomIndex = MapScreen.roomIndex;
            if (roomIndex < 0) {
                roomIndex = 0;
            }
            MusicPlayer player = MusicPlayer.getInstance();
            String[][] files = GameMidlet.musicFiles[SettingsMenu.getInstance().toggles[4]];
            MapScreen.getInstance();
            String file = files[MapScreen.areaIndex][roomIndex];
            int[][] volumes = GameMidlet.musicVolumes[SettingsMenu.getInstance().toggles[4]];
            MapScreen.getInstance();
            player.play(file, volumes[MapScreen.areaIndex][roomIndex]);
            MapScreen.currentSound = GameMidlet.areaSounds[SettingsMenu.getInstance().toggles[4]][MapScreen.areaIndex][MapScreen.roomIndex + 1];
            // Clears sound effects and sets their volume once the area music is chosen.
            SoundPlayer.clear();
            SoundPlayer.setVolume(2);
        }
    }

    /**
     * Like applyViewport but without offsetX, clipped to the logical width and height.
     */
    private static void applyFullViewport(CanvasPainter g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClipRect(0, 0, width, height);
    }

    /**
     * Passing no button and marking the dialog open keeps it up until hideMessage closes it.
     */
    public static void showWaiting(String message) {
        messageDialog.showWithOk(message, null);
        messageDialog.setOpen(true);
    }

    public static void showMessage(String message, Action action) {
        messageDialog.showWithOk(message, new MenuItem(GameStrings.okButton, action));
    }

    /**
     * Returns true once per press. Clearing keyHeld as well lets the next onKeyDown for the same
     * key, such as a key repeat, mark it pressed again.
     */
    public static boolean consumeKey(int key) {
        boolean consumed = false;
        if (keyPressed[key]) {
            keyHeld[key] = false;
            keyPressed[key] = false;
            consumed = true;
        }
        return consumed;
    }

    /**
     * Edges are inclusive, so x = 10 and w = 20 accept pointer x from 10 to 30.
     */
    public static boolean isPointerInside(int x, int y, int w, int h) {
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    /**
     * Also clears dialog, so updates go back to the current screen or menu.
     */
    public static void hideMessage() {
        messageDialog.setOpen(false);
        dialog = null;
    }

    /**
     * Painted back to front: background, screen, layers, input bar, input panel, dialog or menu,
     * header buttons, guide, effects, info bar, loading curtain, banner; each later item covers
     * the earlier ones.
     */
    private void paintAll(CanvasPainter g) {
        int offset = 1;
        applyViewport(g);
        g.setColor(-16777216);
        g.fillRect(0, 0, width, screenHeight);
        g.translate(0, 0);
        // While the loading screen is up (state 0) only the curtain and spinner are painted,
        // unless the top menu is ready.
        if (loadState != 0 || TopMenuScreen.menuReady) {
            if (currentScreen != null) {
                if (popupMenu != null) {
                    applyViewport(g);
                    g.translate(0, 30);
                }
                currentScreen.paint(g);
            }
            // Layers are hidden while the top menu is ready.
            if (layers.size() > 0 && !TopMenuScreen.menuReady) {
                for (int index = 0; index < layers.size(); index++) {
                    ((GameEntity) layers.elementAt(index)).draw(g);
                }
            }
            if (InputPanel.sendPending) {
                InputPanel.getInstance().paint(g);
            }
            if (inputPanel != null) {
                inputPanel.paint(g);
            }
            // Dialog and popup menu are not painted together; the dialog wins.
            if (dialog != null) {
                dialog.paint(g);
            } else if (popupMenu != null) {
                popupMenu.paint(g);
            }
            layout.drawHeaderButtons(g);
            if (guide != null) {
                guide.paint(g);
            }
            applyViewport(g);
            // Effects use world coordinates, so the camera target is subtracted.
            g.translate(-(int) Camera.getInstance().targetX, -(int) Camera.getInstance().targetY);
            for (int index = 0; index < effects.size(); index++) {
                ((FloatText) effects.elementAt(index)).render(g);
            }
            applyViewport(g);
            if (infoBarHeight > 0) {
                applyFullViewport(g);
                g.setColor(0);
                // Tiles the bar image every 30 px; width / 30 + 1 tiles cover a partial last tile,
                // e.g. 11 tiles for width 320. Drawn at infoBarHeight - 30, the bar slides down as
                // its height grows.
                for (int index = 0; index < width / 30 + 1; index++) {
                    g.drawBitmapAligned(infoBarImage, index * 30, infoBarHeight - 30, 0);
                }
                g.fillRect(0, infoBarHeight, width, 1);
                if (infoMessages.size() > 0) {
                    applyViewport(g);
                    // Centres the text in the bar and clips to one font line, so the scrolling
                    // text cannot spill outside it.
                    int textY = infoBarHeight / 2 - scale * 15 / 2;
                    g.setClipRect(0, textY, width, MenuScreen.fontHeight + 2);
                    InfoMessage message = (InfoMessage) infoMessages.elementAt(0);
                    TextRenderer.defaultFont.drawString(g, message.text, message.posX, textY, 0);
                    applyViewport(g);
                }
            }
        }
        // Loading curtain: the two black blocks overlap until transitionOffset passes a quarter of
        // transitionHeight, then a gap opens at the middle and widens as the offset grows.
        if (loadState != -1) {
            applyFullViewport(g);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if (!TopMenuScreen.menuReady) {
                g.setClipRect(0, 0, width, transitionHeight);
                g.setColor(0);
                g.fillRect(0, transitionHeight, width, stripHeight);
                g.fillRect(0, 0, width, transitionHeight / 4 * 3 - transitionOffset);
                g.fillRect(0, transitionHeight / 4 + transitionOffset, width, transitionHeight / 4 * 3 - transitionOffset + 2 + stripHeight);
            }
            // Spinner only while loading; the frame index is halved when the top menu is ready,
            // matching the doubled wrap in onDraw, so each image shows for two frames.
            if (loadState != 1) {
                InfoPopup.g.drawAt(loadingFrame / (TopMenuScreen.menuReady ? 2 : 1), centerX, transitionHeight / 2, 0, 3, g);
            }
        }
        // Banner halves are placed at centerX minus and plus 85 * scale / 2; at scale 1 the right
        // half moves one pixel further.
        if (popupTime > 0) {
            MapScreen.getInstance();
            MapScreen.minimapBanner.drawAt(0, centerX - MenuScreen.scale * 85 / 2, MenuScreen.scale * 15 + MenuScreen.scale * 30 / 2, 0, 3, g);
            MapScreen.minimapBanner.drawAt(0, centerX + MenuScreen.scale * 85 / 2 + (MenuScreen.scale != 1 ? 0 : offset), MenuScreen.scale * 15 + MenuScreen.scale * 30 / 2, 2, 3, g);
            TextRenderer.defaultFont.drawString(g, popupText, centerX, MenuScreen.scale * 15 + MenuScreen.scale * 30 / 2 - TextRenderer.lineHeight() / 2, 2);
        }
        // Leaves the painter untranslated and clipped to the full logical screen for the next
        // frame.
        applyFullViewport(g);
    }

    public static void showInfo(String message) {
        // Close button with action id -1.
        messageDialog.showWithOk(message, new MenuItem(GameStrings.closeButton, -1));
    }

    /**
     * Reads a static int field of DrawableIds by name through reflection; an unknown name is
     * logged and gives 0.
     */
    public static int getDrawableId(String name) {
        int id;
        try {
            id = drawableClass.getField(name).getInt(null);
        } catch (Exception e) {
            Log.e("MyTag", "Failure to get drawable id.", e);
            id = 0;
        }
        return id;
    }

    public static void showPleaseWait() {
        showWaiting(GameStrings.waitMessage);
    }

    /**
     * Clears new presses and the release flag; held state is kept.
     */
    public static void resetPressed() {
        pointerReleased = false;
        for (int index = 0; index < 14; index++) {
            keyPressed[index] = false;
        }
    }

    /**
     * Clears held keys together with both pointer flags.
     */
    public static void resetHeld() {
        pointerReleased = false;
        pointerDown = false;
        for (int index = 0; index < 14; index++) {
            keyHeld[index] = false;
        }
    }

    /**
     * Clears key releases and pointerDown.
     */
    public static void resetReleased() {
        pointerDown = false;
        for (int index = 0; index < 14; index++) {
            keyReleased[index] = false;
        }
    }

    /**
     * Seconds since the Unix epoch as an int.
     */
    public static int currentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * Positive when the pointer is left of the press point: press at 100, pointer at 60 gives 40.
     */
    public static int getDragX() {
        return pressX - pointerX;
    }

    /**
     * Positive when the pointer is above the press point.
     */
    public static int getDragY() {
        return pressY - pointerY;
    }

    public static void idle() {}

    /**
     * Connects to the server chosen in the server list: host and port of row pageInChapter in
     * section chapterIndex of the list that toggles[4] selects.
     */
    public static void startSelectedLevel() {
        int mode = SettingsMenu.getInstance().toggles[4];
        NetClient.getInstance().connect(GameMidlet.listValues[mode][ReadingPage.chapterIndex][ReadingPage.pageInChapter], GameMidlet.listNumbers[mode][ReadingPage.chapterIndex][ReadingPage.pageInChapter]);
    }

    /**
     * False on any of the listed screens, or while the input bar, an input panel, a dialog or the
     * top menu is shown.
     */
    public static boolean canShowMenu() {
        return currentScreen != StatusBar.instance && currentScreen != BattleScreen.current && currentScreen != GridMenu.getInstance() && currentScreen != FarmScreen.instance && currentScreen != ChatPanel.instance
                && currentScreen != SettingsMenu.instance && !InputPanel.sendPending && inputPanel == null && currentScreen != LuckyWheelScreen.instance
                && dialog == null && !TopMenuScreen.menuReady && inputPanel == null;
    }

    /**
     * True only on the listed screens, with no input panel, dialog or input bar open.
     */
    public static boolean canScroll() {
        boolean result = true;
        if (inputPanel == null && dialog == null && !InputPanel.sendPending) {
            if (currentScreen != Hud.getInstance() && currentScreen != MainMenu.getInstance() && currentScreen != FishingManager.getInstance() && currentScreen != StatusBar.instance
                    && currentScreen != MapScreen.instance && currentScreen != ItemGrid.instance && currentScreen != FriendList.instance) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * False while a dialog, input panel or input bar is open, in game state 8, or on any of the
     * listed screens.
     */
    public static boolean canChat() {
        return dialog == null && currentScreen != FarmScreen.instance && currentScreen != MapScreen.instance && currentScreen != StatusBar.instance && currentScreen != GridMenu.getInstance() && currentScreen != ChatPanel.instance
                && currentScreen != LoadScreen.instance && currentScreen != TopMenuScreen.instance && currentScreen != BattleScreen.current && currentScreen != SettingsMenu.instance
                && currentScreen != MainMenu.getInstance() && inputPanel == null && !InputPanel.sendPending && GameMidlet.state != 8 && currentScreen != LuckyWheelScreen.instance
                && currentScreen != app.game.MapScreen.instance && currentScreen != RoomListScreen.instance && inputPanel == null && currentScreen != ChatSession.screen
                && currentScreen != ReadingPage.instance;
    }

    /**
     * Reads the raw display size, then picks scale, applies device corrections and decides on
     * zoom; centerX and centerY come from the final, possibly halved, size.
     */
    private void updateScreenSize() {
        display = activity.getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // 384000 pixels is 800 x 480, so that size gets scale 2 and 480 x 320 (153600) gets scale
        // 1.
        if (width * height >= 384000) {
            scale = 2;
            MenuScreen.iconSize = 72;
            if (layout == null) {
                layout = new MenuController();
            }
        } else {
            MenuScreen.iconSize = 30;
            scale = 1;
            if (layout == null) {
                layout = new GameMenuScreen();
            }
        }
        MenuScreen.scale = scale;
        TextRenderer.init();
        MenuScreen.fontHeight = TextRenderer.lineHeight();
        // Only ever set, never cleared.
        if ((width > 600 && height > 400 || GameMidlet.tablet) && !largeScreen) {
            largeScreen = true;
        }
        // device specific corrections for system bars
        if (GameMidlet.deviceModel.compareTo("A101IT") == 0) {
            width -= 44;
        } else if (GameMidlet.deviceModel.compareTo("GT-P7500") == 0) {
            height -= 48;
        }
        if ((width < 760 || height < 450) && scale == 2) {
            highQuality = false;
        }
        // large displays are rendered at half size and scaled up
        if (scale == 1) {
            if (width > 400 && height > 600) {
                width /= 2;
                height /= 2;
                zoom = 2;
            } else if (width > 600 && height > 400) {
                width /= 2;
                height /= 2;
                zoom = 2;
            }
        } else if (scale == 2) {
            if (width > 900 && height > 1600) {
                width /= 2;
                height /= 2;
                zoom = 2;
            } else if (width > 1600 && height > 900) {
                width /= 2;
                height /= 2;
                zoom = 2;
            }
        }
        int contentHeight = height - scale * 190;
        centerX = width / 2;
        centerY = height / 2;
        screenHeight = height;
    }

    /**
     * 100 frames of banner.
     */
    public static void setPopupTime(String text) {
        GameView.popupText = text;
        popupTime = 100;
    }

    public final void requestResize() {
        resize();
    }

    /**
     * Each call updates one frame and then paints. Updates run only once ready; an exception
     * during them is printed, and the frame is still painted.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int effectIndex = 0;
        graphics.setCanvas(canvas);
        if (ready) {
            try {
                frameCount++;
                if (popupTime >= 0) {
                    popupTime--;
                }
                // The action is removed before it runs, so an action that queues another waits for
                // the next frame.
                if (pendingActions.size() > 0 && (dialog == null || !messageDialog.open)) {
                    Action action = (Action) pendingActions.elementAt(0);
                    pendingActions.removeElement(action);
                    action.perform();
                }
                // Closing: e.g. height 480 at scale 1 ends after 360 / 15 = 24 frames. Loading:
                // the spinner index wraps at the animation's frame count, doubled when the top
                // menu is ready.
                if (loadState != -1) {
                    if (loadState == 1) {
                        transitionOffset += scale * 15;
                    } else {
                        loadingFrame++;
                        if (loadingFrame >= (TopMenuScreen.menuReady ? 2 : 1) * InfoPopup.g.frameCount) {
                            loadingFrame = 0;
                        }
                    }
                    if (transitionOffset >= height / 4 * 3) {
                        transitionOffset = 0;
                        loadState = -1;
                    }
                }
                // During the loading screen (state 0) the game is frozen unless the top menu is
                // ready.
                if (loadState != 0 || TopMenuScreen.menuReady) {
                    if (loadState != 0 && guide != null && dialog == null) {
                        guide.update();
                    }
                    if (layers.size() > 0) {
                        for (int index = 0; index < layers.size(); index++) {
                            ((GameEntity) layers.elementAt(index)).update();
                        }
                    }
                    if (currentScreen != null) {
                        if (loadState != 0 && InputPanel.sendPending && popupMenu == null) {
                            InputPanel.getInstance().update();
                        }
                        // Example at scale 1: a 100 px message starting at width + 10 = 330 moves
                        // 3 px per frame and is dropped once posX falls below -100, after 144
                        // frames.
                        if (infoMessages.size() > 0) {
                            if (infoBarHeight < scale * 15) {
                                infoBarHeight++;
                            }
                            InfoMessage message = (InfoMessage) infoMessages.elementAt(0);
                            message.posX -= scale * 3;
                            if (message.posX < message.minX) {
                                infoMessages.removeElementAt(0);
                            }
                        } else if (infoBarHeight > 0) {
                            infoBarHeight--;
                        }
                        // tick runs every frame, even when an overlay takes the input updates.
                        currentScreen.tick();
                        if (scroller.initialized) {
                            MapCursor current = scroller;
                            // Fling and easing run only with no popup menu or dialog.
                            if (popupMenu == null && dialog == null) {
                                // horizontal fling with damping and edge bounce
                                if (current.velocityX != 0) {
                                    // Past an edge, speed is capped at 500 and cut by a fifth each
                                    // frame, and it stops once it drops below 110.
                                    if (MapCursor.cellX < 0 || MapCursor.cellX > current.maxOffsetX) {
                                        if (current.velocityX > 500) {
                                            current.velocityX = 500;
                                        } else if (current.velocityX < -500) {
                                            current.velocityX = -500;
                                        }
                                        current.velocityX -= current.velocityX / 5;
                                        if (GameUtil.abs(current.velocityX / 10) <= 10) {
                                            current.velocityX = 0;
                                        }
                                    }
                                    // Moves by a fifteenth of the speed, then loses a twentieth of
                                    // it; below 20 it snaps to 0. Example: speed 300 moves 20 px
                                    // and becomes 285.
                                    MapCursor.offsetX = MapCursor.cellX += current.velocityX / 15;
                                    current.velocityX = current.velocityX / 20 == 0 ? 0 : current.velocityX - current.velocityX / 20;
                                } else if (!dragging) {
                                    if (MapCursor.cellX < 0) {
                                        MapCursor.offsetX = 0;
                                    } else if (MapCursor.cellX > current.maxOffsetX) {
                                        MapCursor.offsetX = current.maxOffsetX;
                                    }
                                }
                                // vertical fling with damping and edge bounce
                                if (current.velocityY != 0) {
                                    if (MapCursor.cellY < 0 || MapCursor.cellY > current.maxOffsetY) {
                                        if (current.velocityY > 500) {
                                            current.velocityY = 500;
                                        } else if (current.velocityY < -500) {
                                            current.velocityY = -500;
                                        }
                                        current.velocityY -= current.velocityY / 5;
                                        if (GameUtil.abs(current.velocityY / 10) <= 10) {
                                            current.velocityY = 0;
                                        }
                                    }
                                    MapCursor.offsetY = MapCursor.cellY += current.velocityY / 15;
                                    current.velocityY = current.velocityY / 20 == 0 ? 0 : current.velocityY - current.velocityY / 20;
                                } else if (!dragging) {
                                    if (MapCursor.cellY < 0) {
                                        MapCursor.offsetY = 0;
                                    } else if (MapCursor.cellY > current.maxOffsetY) {
                                        MapCursor.offsetY = current.maxOffsetY;
                                    }
                                }
                                // ease toward the target in 1/16 steps
                                if (MapCursor.cellX != MapCursor.offsetX) {
                                    current.baseX = MapCursor.offsetX - MapCursor.cellX << 2;
                                    current.markX += current.baseX;
                                    MapCursor.cellX += current.markX >> 4;
                                    current.markX &= 0xf;
                                }
                                if (MapCursor.cellY != MapCursor.offsetY) {
                                    current.baseY = MapCursor.offsetY - MapCursor.cellY << 2;
                                    current.markY += current.baseY;
                                    MapCursor.cellY += current.markY >> 4;
                                    current.markY &= 0xf;
                                }
                            }
                        }
                        // Only one receiver gets update per frame: dialog, then input panel (only
                        // with no guide), then popup menu, else the current screen and scroller;
                        // during loading only the popup menu's tick runs.
                        if (loadState != 0 && dialog != null) {
                            dialog.update();
                        } else if (inputPanel != null) {
                            if (loadState != 0 && guide == null) {
                                inputPanel.update();
                            }
                        } else if (popupMenu != null) {
                            if (loadState != 0) {
                                popupMenu.update();
                            }
                            // Rechecked because update may have cleared the menu.
                            if (popupMenu != null) {
                                popupMenu.tick();
                            }
                        } else {
                            if (loadState != 0 && inputPanel == null) {
                                currentScreen.update();
                            }
                            if (scroller.initialized) {
                                scroller.update();
                            }
                        }
                        // Every 20 frames the image caches are trimmed.
                        if (frameCount % 20 == 10) {
                            DataStore.trim();
                            FarmImageCache.trim();
                            if ((byte) (int) (Runtime.getRuntime().freeMemory() / 1024L) < 100) {
                                System.gc();
                            }
                        }
                    }
                    if (guide != null) {
                        DialogScreen.reset();
                    }
                    // Cleared after every receiver has updated, so a tap is seen for one frame;
                    // while the loading screen freezes updates, the flags stay set.
                    pointerReleased = false;
                    pointerPressed = false;
                    for (; effectIndex < effects.size(); effectIndex++) {
                        ((FloatText) effects.elementAt(effectIndex)).tick();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scaling the canvas lets the halved logical coordinates fill the physical screen.
        if (zoom == 1) {
            paintAll(graphics);
        } else {
            canvas.scale(zoom, zoom);
            paintAll(graphics);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        new StringBuilder("onKeyDown: ").append(keyCode);
        if (loadState == -1) {
            switch (keyCode) {
                case 4:
                    if (!keyHeld[7]) {
                        keyPressed[7] = true;
                    }
                    keyHeld[7] = true;
                    if (!keyHeld[13]) {
                        keyPressed[13] = true;
                    }
                    keyHeld[13] = true;
                    break;
                case 19:
                    if (!keyHeld[2]) {
                        keyPressed[2] = true;
                    }
                    keyHeld[2] = true;
                    break;
                case 20:
                    if (!keyHeld[8]) {
                        keyPressed[8] = true;
                    }
                    keyHeld[8] = true;
                    break;
                case 21:
                    if (!keyHeld[4]) {
                        keyPressed[4] = true;
                    }
                    keyHeld[4] = true;
                    break;
                case 22:
                    if (!keyHeld[6]) {
                        keyPressed[6] = true;
                    }
                    keyHeld[6] = true;
                    break;
                case 23:
                case 66:
                    if (!keyHeld[5]) {
                        keyPressed[5] = true;
                    }
                    keyHeld[5] = true;
                    break;
                case 82:
                    if (!keyHeld[12]) {
                        keyPressed[12] = true;
                    }
                    keyHeld[12] = true;
                    break;
                case 84:
                    if (!keyHeld[5]) {
                        keyPressed[5] = true;
                    }
                    keyHeld[5] = true;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Takes focus back so key events keep arriving here.
        requestFocus();
        switch (keyCode) {
            // Back also cancels slot 13's press.
            case 4:
                keyReleased[7] = true;
                keyHeld[7] = false;
                keyPressed[13] = false;
                keyHeld[13] = false;
                break;
            case 19:
                keyReleased[2] = true;
                keyHeld[2] = false;
                break;
            case 20:
                keyReleased[8] = true;
                keyHeld[8] = false;
                break;
            case 21:
                keyReleased[4] = true;
                keyHeld[4] = false;
                break;
            case 22:
                keyReleased[6] = true;
                keyHeld[6] = false;
                break;
            case 23:
            case 66:
            case 84:
                keyReleased[5] = true;
                keyHeld[5] = false;
                break;
            // The menu key also counts as pressed on release, so it registers even when its
            // key-down came during a transition and was ignored.
            case 82:
                keyReleased[12] = true;
                keyPressed[12] = true;
                keyHeld[12] = false;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Touch-down: records the press point and starts a fresh drag.
            case 0:
                {
                    int x = (int) (event.getX() / zoom);
                    int y = (int) (event.getY() / zoom);
                    tapPending = true;
                    dragPoints.removeAllElements();
                    pointerPressed = true;
                    dragging = false;
                    pointerDown = true;
                    pressX = x;
                    pressY = y;
                    pointerX = x;
                    pointerY = y;
                    break;
                }
            case 1:
                {
                    int x = (int) (event.getX() / zoom);
                    int y = (int) (event.getY() / zoom);
                    dragging = false;
                    pointerX = x;
                    pointerY = y;
                    // A release is swallowed once when releaseEnabled is false, which re-arms it.
                    if (!releaseEnabled) {
                        releaseEnabled = true;
                    } else {
                        pointerReleased = true;
                    }
                    pointerDown = false;
                    break;
                }
            case 2:
                {
                    int x = (int) (event.getX() / zoom);
                    int y = (int) (event.getY() / zoom);
                    // Measured against the previous pointer position, since pointerX is updated
                    // after these checks: beyond 5 px counts as a drag, beyond 10 px cancels the
                    // tap.
                    if (!dragging && (GameUtil.abs(pressX - pointerX) > 5 || GameUtil.abs(pressY - pointerY) > 5)) {
                        dragging = true;
                    }
                    if (tapPending && (GameUtil.abs(pressX - pointerX) > 10 || GameUtil.abs(pressY - pointerY) > 10)) {
                        tapPending = false;
                    }
                    dragPoints.addElement(new Position(x, y));
                    pointerX = x;
                    pointerY = y;
                    break;
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Recomputes sizes, then relays out every screen singleton that exists; updateScreenSize must
     * come first because layout and everything after it read the new width, height and scale.
     */
    public void resize() {
        updateScreenSize();
        layout.reset();
        layout.layoutScreen();
        screenHeight = height;
        centerX = width / 2;
        centerY = height / 2;
        if (StatusBar.instance != null) {
            StatusBar.getInstance().recalcLayout();
        }
        // Recentres the camera for the current map and new height.
        Camera.getInstance().focusOnTarget(GameMap.mapId, screenHeight);
        if (GridMenu.instance != null) {
            GridMenu.layoutSizes();
        }
        if (messageDialog != null) {
            messageDialog.layout();
        }
        if (currentScreen != null) {
            if (currentScreen == FriendList.instance) {
                // The list uses GameMidlet.fixedHeight unless it is -1.
                FriendList.getInstance().setupList(GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : screenHeight);
            }
            if (RoomListScreen.instance == currentScreen) {
                RoomListScreen.instance.resetLayout();
            }
            if (MapScreen.instance != null) {
                MapScreen.getInstance().computeLayout();
            }
        }
        if (footer != null) {
            footer.resize(screenHeight);
        }
        if (InputPanel.instance != null) {
            InputPanel.getInstance().updateLayout();
        }
        if (ReadingPage.instance != null) {
            ReadingPage.getInstance().resetLayout();
        }
        if (currentScreen != null) {
            if (currentScreen == SettingsMenu.instance) {
                SettingsMenu.getInstance().initLayout();
            }
            if (currentScreen == MapScreen.instance) {
                MapScreen.getInstance().computeLayout();
            }
            if (currentScreen == SettingsMenu.instance) {
                SettingsMenu.getInstance().initLayout();
            }
            if (currentScreen == ChatPanel.getInstance()) {
                // The chat panel uses GameMidlet.fixedHeight unless it is -1.
                ChatPanel.getInstance().setScreenWidth(GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : screenHeight);
            }
            if (currentScreen == BattleScreen.current) {
                BattleScreen.current.initLayout();
            }
            // Any open input overlay is dropped on resize.
            if (inputPanel != null) {
                inputPanel = null;
            }
        }
    }

    /**
     * updateScreenSize reads the window manager through activity, so the activity must be set
     * first.
     */
    public void setCanvasAct(Activity act) {
        activity = act;
        updateScreenSize();
    }

    public void setInfoSV(String text) {
        // Ignored while the top menu is ready or for empty text.
        if (!TopMenuScreen.menuReady && !text.equals("")) {
            // minX is minus the text width, so the message is removed only after its right edge
            // leaves the screen.
            InfoMessage message = new InfoMessage(text, -TextRenderer.defaultFont.measure(text));
            // Starts 10 px past the right edge.
            message.posX = width + 10;
            infoMessages.addElement(message);
            if (infoBarHeight == 0) {
                // A height of 1 starts the bar's growth in onDraw.
                infoBarHeight = 1;
            }
            GameView.infoTimer = 0;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {}

    /**
     * A finished Thread cannot be started again, so a fresh RenderThread is made whenever the old
     * one is not alive.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!thread.isAlive()) {
            thread = new RenderThread(this, this);
            thread.setRunning(true);
            thread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only asks the thread to stop, without waiting for it.
        if (thread.isAlive()) {
            thread.setRunning(false);
        }
    }
}
