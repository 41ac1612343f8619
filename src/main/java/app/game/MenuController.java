/*
 * Acts as the touch-screen DrawHandler: it loads shared bitmaps into static fields, draws panels,
 * tabs, fields, cards, bars and buttons, and turns GameView's pointer flags into pressed states.
 * Input methods share one pattern: a press inside a button sets a flag and clears
 * GameView.pointerPressed, movement while down clears flags for buttons the pointer has left, and
 * a release over a still-flagged button fires its action. The same flags choose the normal or
 * pressed image when drawing. Loaders must run before the draws that use their images, and reset
 * and loadTopBitmaps each overwrite the shared button size in ShopMenu.pendingCount and frameTick.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.SplashScreen;
import game.BattleScreen;
import game.Hud;
import game.ChatPanel;
import game.ChatSession;
import game.ButtonList;
import game.FriendList;
import game.GameMap;
import game.GameScreen;
import game.InfoPopup;
import game.InputPanel;
import game.MainMenu;
import game.MenuScreen;
import game.Mode;
import game.PositionTracker;
import game.RingMenu;
import game.HorizontalScrollMenu;
import game.SelectMenu;
import game.SettingsMenu;
import game.TopMenuScreen;

import java.util.Vector;

public final class MenuController implements DrawHandler {
    /**
     * Place names returned by labelAt. All are null until loadLabels fills them, so before then
     * labelAt yields null for the tiles that map to them.
     */
    private static String houseEntryLabel;
    private static String ticketLabel;
    /**
     * Tab cap sprites, 24 px wide, whose frames 0 and 1 are the left and right caps. drawTabBar
     * draws inactive tabs with tabFocusSprite and the raised active tab with tabNotFocusSprite,
     * each paired with the middle bitmap of the same name.
     */
    private static FrameImage tabFocusSprite;
    private static FrameImage tabNotFocusSprite;
    /**
     * Back of a card, scaled to twice cardHalfWidth by twice cardHalfHeight. A non-null value also
     * marks the card set as loaded, because loadCardBitmaps only loads while it is null.
     */
    private static Bitmap cardBackBitmap;
    private static Bitmap topBarBitmap;
    private static Bitmap moneyBarBitmap;
    /**
     * 52 card faces loaded from hd/card/0.png to 51.png. The card draw methods index them as
     * frameMap[frame / 4] * 4 + frame % 4.
     */
    private static Bitmap[] cardFaceBitmaps;
    private static Bitmap[] popupBackBitmaps;
    /**
     * Two button images: index 0 is normal and 1 is pressed. The array is null until reset runs.
     * While it is null, touchedSlot returns -1 and drawButtonLabel draws only the text.
     */
    private static Bitmap[] menuButtonBitmaps;
    private static FrameImage checkSprite;
    /**
     * 168 x 56 frame sprite for the bottom slot buttons; the hold flags choose its frame.
     * loadTopBitmaps sets it and releaseTopBitmaps clears it. drawSlotButtons draws nothing while
     * it is null.
     */
    private static FrameImage buttonSprite;
    private static Bitmap tabFocusBitmap;
    private static Bitmap tabNotFocusBitmap;
    /**
     * Overlay tile that drawBackground repeats every 80 px across the screen.
     */
    private static Bitmap transBitmap;
    private static Bitmap messageInBitmap;
    /**
     * Two-entry header icon arrays: entry 0 is the idle button and entry 1 the pressed one.
     * drawHeaderButtons indexes them with the action flags, which only ever hold 0 or 1.
     */
    private static Bitmap[] menuActionBitmaps;
    private static Bitmap[] actionBitmaps;
    private static Bitmap[] feelBitmaps;
    private static Bitmap[] msgBitmaps;
    private static Bitmap[] menuBitmaps;
    private static Bitmap[] rotaBitmaps;
    private static String bankLabel;
    private static String casinoLabel;
    private static String shopLabel;
    private static String parkLabel;
    private static String fishPondLabel;
    private static String fishLakeLabel;
    private static String fishSharkLabel;
    private static String fishingLabel;
    private static String prisonLabel;
    private static String suburbLabel;
    private static String farmRoadLabel;
    private static String farmLabel;
    private static String farmFriendLabel;
    private static String entertainmentLabel;
    private static String aestheticLabel;
    private static String warehouseLabel;
    private static String foodLabel;
    private static String petFoodLabel;
    private static String feedPigLabel;
    private static String feedCowLabel;
    private static String getMilkLabel;
    private static String getEggLabel;
    /**
     * 40 x 40 corner sprite for drawPopupFrame. Rows 0 and 1 are the top-left and top-right
     * corners; rows 3 and 2 are the bottom-left and bottom-right.
     */
    private static FrameImage pageSprite;
    private static String topFarmLabel;
    private static String fishingActionLabel;
    private static String houseRoadLabel;
    /**
     * Arrow pad state set by measure, each either 0 or 1. drawArrows uses them as the first index
     * of ShopMenu.shopIcons, so a held arrow shows its pressed image.
     */
    private int bumpRightFlag;
    private int bumpLeftFlag;
    private int bumpDownFlag;
    private int bumpUpFlag;
    /**
     * Half the card size in pixels, set to 60 and 81 in the constructor. The card back is scaled
     * to 120 x 162, and the card draws subtract these values from the tracker position so that the
     * position is the card's centre.
     */
    private int cardHalfWidth;
    private int cardHalfHeight;
    /**
     * True from a press on one of measure's four arrows until the next release.
     */
    private boolean dragActive;
    /**
     * Pressed state of the three bottom slot buttons (slot0 to slot2), kept by updateSlotTouch.
     * drawSlotButtons uses them directly as buttonSprite frame numbers.
     */
    private byte holdFlagA;
    private byte holdFlagB;
    private byte holdFlagC;
    /**
     * Pressed state of the header buttons, set by handleTouch: A is the action button, B the feel
     * button, C the menu button, D the message button and E the chat button. drawHeaderButtons
     * uses each one as an image index.
     */
    private int actionFlagA;
    private int actionFlagB;
    private int actionFlagC;
    private int actionFlagD;
    private int actionFlagE;
    /**
     * Two-frame 67 x 40 sprite. Only loadGenderSprite sets it, so that method must run before
     * drawGenderPicker.
     */
    private FrameImage genderSprite;
    /**
     * True while handleTouch owns the current touch. It is set when handleTouch consumes a press,
     * and cleared on release or when the press is handed back to other handlers.
     */
    private boolean touchHeld;

    public MenuController() {
        this.cardHalfWidth = 60;
        this.cardHalfHeight = 81;
        this.dragActive = false;
        this.actionFlagA = 0;
        this.actionFlagB = 0;
        this.actionFlagC = 0;
        this.actionFlagD = 0;
        this.actionFlagE = 0;
        this.touchHeld = false;
        InputField.viewportWidth = 8;
        InputField.viewportHeight = 8;
        // Opens the effect resource pack whose name ends in the density suffix chosen by
        // GameView.scale. The ResourcePack.loadImage calls that follow read from this pack.
        ResourcePack.load(String.valueOf(GameStrings.effectLabel) + GameStrings.densitySuffixes[GameView.scale]);
        Player.headFrame = FrameImage.loadFrame("5", 100, 96);
        Player.badgeFrame = FrameImage.loadFrame("2", 22, 20);
        GameView.infoBarImage = ResourcePack.loadImage("transtab");
        Hud.barBitmap = ResourcePack.loadImage("bar");
        WanderingMonster.hitIcons[0] = ResourcePack.loadImage("s1");
        WanderingMonster.hitIcons[1] = ResourcePack.loadImage("s2");
        HorizontalScrollMenu.idleState = FrameImage.loadFrame("cmd", 48, 48);
        RingMenu.sharedImage = FrameImage.loadFrame("go", 48, 48);
        Hud.arrowBitmap = ResourcePack.loadImage("arF");
        Hud.iconSheet = FrameImage.loadFrame("icon", 34, 38);
        Player.markerFrame = new FrameImage(ResourcePack.loadImage("dauhoathi"), 18, 18);
        InputField.keyboardListener = FrameImage.loadFrame("tb", 60, 60);
        transBitmap = ResourcePack.loadImage("trans");
        // Once the pack's images are read, the shared pack reference is dropped and a collection
        // is requested. Any further ResourcePack.loadImage call therefore belongs above this
        // point.
        ResourcePack.instance = null;
        System.gc();
        // 58 is the button height touchedSlot uses for slot 0 and for default-position slots. It
        // pairs with the 172 width that layoutScreen puts in GameScreen.loadedCount.
        MenuScreen.keyStateExtra = 58;
        // Arrow images for the pad, loaded from ios/a00.png to a13.png. The first index is the
        // pressed state taken from a bump flag. The second is the direction: drawArrows draws 0
        // above, 1 below, 2 left and 3 right.
        ShopMenu.shopIcons = new Bitmap[2][];
        for (int i = 0; i < 2; ++i) {
            ShopMenu.shopIcons[i] = new Bitmap[4];
            for (int j = 0; j < 4; ++j) {
                ShopMenu.shopIcons[i][j] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/ios/a" + i + j + ".png");
            }
        }
        new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/effectPopupBack.png"), 100, 50);
        MenuController.pageSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/popupBack.png"), 40, 40);
        // The four edge strips that go with pageSprite: 0 is the top, 1 the bottom, 2 the left and
        // 3 the right edge.
        MenuController.popupBackBitmaps = new Bitmap[4];
        for (int i = 0; i < 4; ++i) {
            MenuController.popupBackBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/popupBack" + i + ".png");
        }
        MenuController.tabNotFocusSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/tabnotfocus.png"), 24, 75);
        MenuController.tabFocusSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/tabfocus.png"), 24, 61);
        MenuController.tabNotFocusBitmap = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/tabnotfocus1.png");
        MenuController.tabFocusBitmap = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/tabfocus1.png");
        // Uses the height of the first arrow image, loaded just above, as InfoPopup.bottomY.
        InfoPopup.bottomY = ShopMenu.shopIcons[0][0].getHeight();
        // Each of these pairs holds an idle image at index 0 and a pressed one at index 1.
        // FriendList.avatarIcons are the compact close icons and statusIcons the normal ones in
        // drawTabBar and drawPopupFrame.
        MenuController.msgBitmaps = new Bitmap[2];
        GameScreen.images = new Bitmap[2];
        FriendList.statusIcons = new Bitmap[2];
        FriendList.avatarIcons = new Bitmap[2];
        for (int i = 0; i < 2; ++i) {
            GameScreen.images[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/chat" + i + ".png");
            MenuController.msgBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/msg" + i + ".png");
            FriendList.avatarIcons[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/close" + i + ".png");
            FriendList.statusIcons[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/closenot" + i + ".png");
        }
        MenuController.messageInBitmap = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/imgMessIn.png");
        // Frame 0 is the empty box; frame 1 is the tick that drawCheckbox lays over it.
        MenuController.checkSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/check.png"), 40, 40);
    }

    /**
     * Draws a bottom button centred on x with its top at y, then centres its label across it. The
     * bitmap is shifted left by half the button width, and the text is lifted half a line from the
     * button's vertical middle. index is the caller's press count divided by 3, so a count of 4
     * selects image 1 and a count of 0 selects image 0.
     */
    private static void drawButtonLabel(final CanvasPainter canvas, final int x, final int y, final int index, final String text) {
        if (MenuController.menuButtonBitmaps != null) {
            canvas.drawBitmapAligned(MenuController.menuButtonBitmaps[index], x - ShopMenu.pendingCount / 2, y, 0);
        }
        TextRenderer.defaultFont.drawString(canvas, text, x, y + ShopMenu.frameTick / 2 - TextRenderer.lineHeight() / 2, 2);
    }

    /**
     * Looks up the map tile at (x, y) and returns the name shown for it, or null when it has none.
     * Several tile values share a name: 0 to 8, 11 and 12 give the park, and 27, 29, 56 and 83
     * give the join label.
     */
    private static String labelAt(final int x, final int y) {
        final int tile = GameMap.tileAt(x, y);
        String label;
        switch (tile) {
            // Tile -1 has its own exit label. Other negative tiles from -125 to -2 fall through to
            // the default branch.
            case -1: {
                label = GameStrings.exitMenuLabel;
                break;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11: {
                label = MenuController.parkLabel;
                break;
            }
            case 9: {
                label = MenuController.entertainmentLabel;
                break;
            }
            case 12: {
                label = MenuController.parkLabel;
                break;
            }
            case 13: {
                label = MenuController.fishingLabel;
                break;
            }
            case 14: {
                label = MenuController.fishPondLabel;
                break;
            }
            case 15: {
                label = MenuController.fishLakeLabel;
                break;
            }
            case 16: {
                label = MenuController.fishSharkLabel;
                break;
            }
            case 17: {
                label = MenuController.suburbLabel;
                break;
            }
            case 18: {
                label = MenuController.prisonLabel;
                break;
            }
            case 21: {
                label = MenuController.houseRoadLabel;
                break;
            }
            case 24: {
                label = MenuController.farmLabel;
                break;
            }
            case 25: {
                label = MenuController.farmRoadLabel;
                break;
            }
            case 27:
            case 56: {
                label = GameStrings.joinLabel;
                break;
            }
            case 28: {
                label = MenuController.warehouseLabel;
                break;
            }
            case 29: {
                label = GameStrings.joinLabel;
                break;
            }
            case 52: {
                label = MenuController.shopLabel;
                break;
            }
            case 53: {
                label = MenuController.farmFriendLabel;
                break;
            }
            case 54: {
                label = MenuController.fishingActionLabel;
                break;
            }
            case 55: {
                label = MenuController.bankLabel;
                break;
            }
            case 57:
            case 62: {
                label = MenuController.shopLabel;
                break;
            }
            case 58:
            case 63: {
                label = MenuController.aestheticLabel;
                break;
            }
            case 59:
            case 64: {
                label = MenuController.shopLabel;
                break;
            }
            case 68:
            case 69:
            case 70: {
                label = MenuController.houseEntryLabel;
                break;
            }
            case 71: {
                label = MenuController.ticketLabel;
                break;
            }
            case 72: {
                label = GameStrings.gameNamesA[0];
                break;
            }
            case 73: {
                label = GameStrings.gameNamesA[1];
                break;
            }
            case 76: {
                label = GameStrings.gameNamesA[2];
                break;
            }
            // Tile 77 shows game name 2 while GameView.pendingValue is 0, and game name 0
            // otherwise.
            case 77: {
                if (GameView.pendingValue == 0) {
                    label = GameStrings.gameNamesA[2];
                    break;
                }
                label = GameStrings.gameNamesA[0];
                break;
            }
            case 78: {
                label = MenuController.petFoodLabel;
                break;
            }
            case 83: {
                label = GameStrings.joinLabel;
                break;
            }
            case 84: {
                label = MenuController.feedPigLabel;
                break;
            }
            case 85: {
                label = MenuController.feedCowLabel;
                break;
            }
            case 86: {
                label = MenuController.getMilkLabel;
                break;
            }
            case 87: {
                label = MenuController.getEggLabel;
                break;
            }
            case 89: {
                label = MenuController.topFarmLabel;
                break;
            }
            case 93: {
                label = MenuController.foodLabel;
                break;
            }
            case 108:
            case 109: {
                label = MenuController.casinoLabel;
                break;
            }
            // Unlisted tiles from -125 to -2 get the fixed literal label. Unlisted tiles of 0 or
            // more, and tiles below -125, give null. For example, tile 10 returns null and tile -3
            // returns the literal.
            default: {
                if (tile < -125 || tile >= 0) {
                    label = null;
                    break;
                }
                label = "Vào";
                break;
            }
        }
        return label;
    }

    /**
     * Hit-tests the three bottom buttons and returns 1, 2 or 3 for slot0, slot1 or slot2, or -1
     * when none is hit. Slots are tried in order and the first hit wins; a null slot or one with
     * an empty label is skipped. Every button is pendingCount wide and frameTick high. A slot with
     * bet != -1 has its top-left corner at (bet, ratio). A slot with bet == -1 sits on the bottom
     * bar at x 4, centred, or at width - 4 - pendingCount. Numbering starts at 1, unlike
     * touchedSlot.
     */
    private static int hitSlot(final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        int result = 2;
        // Example: with pendingCount 168, frameTick 60 and transitionHeight 720, a
        // default-position slot0 covers the 168 x 60 rectangle starting at (4, 660).
        if (slot0 != null && !slot0.label.equals("") && (slot0.bet != -1 ? GameView.isPointerInside(slot0.bet, slot0.ratio, ShopMenu.pendingCount, ShopMenu.frameTick) : GameView.isPointerInside(4, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount, ShopMenu.frameTick))) {
            result = 1;
        } else if (slot1 == null || slot1.label.equals("") || (slot1.bet != -1 ? !GameView.isPointerInside(slot1.bet, slot1.ratio, ShopMenu.pendingCount, ShopMenu.frameTick) : !GameView.isPointerInside(GameView.width / 2 - ShopMenu.pendingCount / 2, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount, ShopMenu.frameTick))) {
            if (slot2 != null && !slot2.label.equals("")) {
                if (slot2.bet != -1) {
                    if (GameView.isPointerInside(slot2.bet, slot2.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)) {
                        return 3;
                    }
                } else if (GameView.isPointerInside(GameView.width - 4 - ShopMenu.pendingCount, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount, ShopMenu.frameTick)) {
                    return 3;
                }
            }
            result = -1;
        }
        return result;
    }

    /**
     * Four-way arrow pad around (centerX, baseY); each arrow owns an 80 x 80 square centred 80 px
     * to the right, left, below or above. A press inside a square consumes
     * GameView.pointerPressed, sets that arrow's bump flag and starts a drag. While the pointer is
     * down, a flag is cleared once the pointer leaves its square, so sliding off cancels that
     * arrow. On release the method returns 3 for right, 1 for left, 4 for down or 2 for up, and -1
     * when nothing is still held.
     */
    @Override
    public final int measure(final int centerX, final int baseY) {
        if (GameView.pointerPressed) {
            // With centerX 200 and baseY 300, the right square starts at (240, 260) and the up
            // square at (160, 180).
            if (GameView.isPointerInside(centerX + 80 - 40, baseY - 40, 80, 80)) {
                this.dragActive = true;
                GameView.pointerPressed = false;
                this.bumpRightFlag = 1;
            } else if (GameView.isPointerInside(centerX - 80 - 40, baseY - 40, 80, 80)) {
                this.dragActive = true;
                GameView.pointerPressed = false;
                this.bumpLeftFlag = 1;
            } else if (GameView.isPointerInside(centerX - 40, baseY + 80 - 40, 80, 80)) {
                this.dragActive = true;
                GameView.pointerPressed = false;
                this.bumpDownFlag = 1;
            } else if (GameView.isPointerInside(centerX - 40, baseY - 80 - 40, 80, 80)) {
                this.dragActive = true;
                GameView.pointerPressed = false;
                this.bumpUpFlag = 1;
            }
        }
        if (this.dragActive) {
            if (GameView.pointerDown) {
                if (!GameView.isPointerInside(centerX + 80 - 40, baseY - 40, 80, 80)) {
                    this.bumpRightFlag = 0;
                }
                if (!GameView.isPointerInside(centerX - 80 - 40, baseY - 40, 80, 80)) {
                    this.bumpLeftFlag = 0;
                }
                if (!GameView.isPointerInside(centerX - 40, baseY + 80 - 40, 80, 80)) {
                    this.bumpDownFlag = 0;
                }
                if (!GameView.isPointerInside(centerX - 40, baseY - 80 - 40, 80, 80)) {
                    this.bumpUpFlag = 0;
                }
            }
            // The release stays in GameView.pointerReleased for other handlers; only dragActive
            // and the flag that fired are reset here.
            if (GameView.pointerReleased) {
                this.dragActive = false;
                if (this.bumpRightFlag == 1) {
                    this.bumpRightFlag = 0;
                    return 3;
                }
                if (this.bumpLeftFlag == 1) {
                    this.bumpLeftFlag = 0;
                    return 1;
                }
                if (this.bumpDownFlag == 1) {
                    this.bumpDownFlag = 0;
                    return 4;
                }
                if (this.bumpUpFlag == 1) {
                    this.bumpUpFlag = 0;
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Returns 0, 1 or 2 for the slot under the pointer, or -1 for none. It always returns -1 until
     * reset has loaded menuButtonBitmaps.
     */
    @Override
    public final int touchedSlot(final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        if (MenuController.menuButtonBitmaps != null) {
            if (slot0 != null) {
                // Here bet is the button's centre, so the rect starts half a width to its left.
                // Slot 0 uses the 172 x 58 size from loadedCount and keyStateExtra. The other
                // explicit slots use the button bitmap size.
                if (slot0.bet != -1 && GameView.isPointerInside(slot0.bet - GameScreen.loadedCount / 2, slot0.ratio, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 0;
                }
                // A slot with bet == -1 takes its left edge from the GameView.points built in
                // layoutScreen and its top from 3 px above the bottom bar. Each of the three slots
                // uses the 172 x 58 size in this case.
                if (slot0.bet == -1 && GameView.isPointerInside(GameView.points[0].posX, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 0;
                }
            }
            if (slot1 != null) {
                if (slot1.bet != -1 && GameView.isPointerInside(slot1.bet - ShopMenu.pendingCount / 2, slot1.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)) {
                    return 1;
                }
                if (slot1.bet == -1 && GameView.isPointerInside(GameView.points[1].posX, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 1;
                }
            }
            if (slot2 != null) {
                if (slot2.bet != -1 && GameView.isPointerInside(slot2.bet - ShopMenu.pendingCount / 2, slot2.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)) {
                    return 2;
                }
                if (slot2.bet == -1 && GameView.isPointerInside(GameView.points[2].posX, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Loads the two-state header icons and the bottom button images, then sets the shared button
     * size from button image 1: its width goes to ShopMenu.pendingCount and its height to
     * frameTick. hitSlot, touchedSlot, drawButtonLabel and layoutScreen read these values, and
     * loadTopBitmaps later replaces them. releaseMenuBitmaps clears part of what this method
     * loads, so drawHeaderButtons needs reset to run again after a release.
     */
    @Override
    public final void reset() {
        MenuController.menuActionBitmaps = new Bitmap[2];
        MenuController.feelBitmaps = new Bitmap[2];
        MenuController.actionBitmaps = new Bitmap[2];
        MenuController.menuBitmaps = new Bitmap[2];
        MenuController.rotaBitmaps = new Bitmap[2];
        for (int i = 0; i < 2; ++i) {
            MenuController.menuActionBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/menuAction" + i + ".png");
            MenuController.actionBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/action" + i + ".png");
            MenuController.feelBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/feel" + i + ".png");
            MenuController.menuBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/menu" + i + ".png");
            MenuController.rotaBitmaps[i] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/rota" + i + ".png");
        }
        HorizontalScrollMenu.activeState = new FrameImage(GameUtil.loadAssetBitmap("hd/menu/backcmd.png"), 60, 60);
        GameUtil.loadAssetBitmap("hd/menu/menuTab.png");
        MenuController.menuButtonBitmaps = new Bitmap[2];
        for (int j = 0; j < 2; ++j) {
            MenuController.menuButtonBitmaps[j] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/iconMenu/button" + j + ".png");
        }
        ShopMenu.pendingCount = MenuController.menuButtonBitmaps[1].getWidth();
        ShopMenu.frameTick = MenuController.menuButtonBitmaps[1].getHeight();
        GameUtil.loadAssetBitmap("hd/menu/arrowMenu.png");
        // loadTopBitmaps overwrites this busy sprite, so whichever of the two methods ran last
        // decides which animation is used.
        InfoPopup.g = new FrameImage(GameUtil.loadAssetBitmap("hd/menu/busyA.png"), 32, 32);
        // As in the constructor, the pack reference is dropped and a collection is requested after
        // loading.
        ResourcePack.instance = null;
        System.gc();
    }

    /**
     * Fills the place names that labelAt returns. resourceSet 0 loads the Vietnamese set and any
     * other value loads the English set; openMainMenu passes 1 or 0 depending on a settings
     * toggle. Both branches assign every label field, so each call fully replaces the previous
     * set.
     */
    @Override
    public final void loadLabels(final int resourceSet) {
        if (resourceSet == 0) {
            MenuController.bankLabel = "ATM";
            MenuController.casinoLabel = "Hội đánh cờ";
            MenuController.shopLabel = "Cửa hàng";
            MenuController.parkLabel = "Công viên";
            MenuController.fishPondLabel = "khu câu cá rô";
            MenuController.fishLakeLabel = "khu câu cá lóc";
            MenuController.fishSharkLabel = "khu câu cá mập";
            MenuController.fishingLabel = "khu câu cá";
            MenuController.prisonLabel = "Nhà giam";
            MenuController.suburbLabel = "Khu ngoại ô";
            MenuController.farmRoadLabel = "Đường vào nông trại";
            MenuController.farmLabel = "Nông trại";
            MenuController.farmFriendLabel = "Nông trại bạn bè";
            MenuController.entertainmentLabel = "Khu giải trí";
            MenuController.aestheticLabel = "Thẩm mỹ viện";
            MenuController.warehouseLabel = "Nhà kho";
            MenuController.foodLabel = "Thức ăn";
            MenuController.petFoodLabel = "Thức ăn thú nuôi";
            MenuController.feedPigLabel = "Cho heo ăn";
            MenuController.feedCowLabel = "Cho bò ăn";
            MenuController.getMilkLabel = "Lấy sữa";
            MenuController.getEggLabel = "Lấy trứng";
            MenuController.topFarmLabel = "TOP nông trại";
            MenuController.fishingActionLabel = "Câu cá";
            MenuController.houseRoadLabel = "Đường vào nhà";
            MenuController.houseEntryLabel = "Vào nhà";
            MenuController.ticketLabel = "Quày vé";
        } else {
            MenuController.bankLabel = "Bank";
            MenuController.casinoLabel = "Casino";
            MenuController.shopLabel = "Shop";
            MenuController.parkLabel = "Park";
            MenuController.fishPondLabel = " Area anabas";
            MenuController.fishLakeLabel = "Area Snakehead  fish";
            MenuController.fishSharkLabel = " Area shark";
            MenuController.fishingLabel = " Area fishing";
            MenuController.suburbLabel = "Area suburban";
            MenuController.prisonLabel = "Prison";
            MenuController.farmRoadLabel = "Farm road";
            MenuController.farmLabel = "Farm";
            MenuController.farmFriendLabel = "Farm Friend";
            MenuController.entertainmentLabel = "Entertaiment";
            MenuController.aestheticLabel = "Thẩm mỹ viện";
            MenuController.warehouseLabel = "Warehouse";
            MenuController.foodLabel = "Food";
            MenuController.petFoodLabel = "Pet Food";
            MenuController.feedPigLabel = "Feed Pig";
            MenuController.feedCowLabel = "Feed Cow";
            MenuController.getMilkLabel = "Get Milk";
            MenuController.getEggLabel = "Get Egg";
            MenuController.topFarmLabel = "TOP Farm";
            MenuController.fishingActionLabel = "Fishing";
            MenuController.houseRoadLabel = "House Road";
            MenuController.houseEntryLabel = "Go to House";
            MenuController.ticketLabel = "ticket agent";
        }
    }

    /**
     * Covers the screen with the overlay tile on an 80 px grid. The counts round down and one tile
     * is added so the last partial cell is covered. For example, a width of 850 gives 850 / 80 + 1
     * = 11 tiles, the last at x 800. The height used includes stripHeight.
     */
    @Override
    public final void drawBackground(final CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        for (int rows = GameView.width / 80, cols = (GameView.screenHeight + GameView.stripHeight) / 80, i = 0; i < rows + 1; ++i) {
            for (int j = 0; j < cols + 1; ++j) {
                canvas.drawBitmapAligned(MenuController.transBitmap, i * 80, j * 80, 0);
            }
        }
    }

    /**
     * Draws the four pad arrows 80 px from the centre. Each image is chosen by its bump flag, so
     * the arrow that measure is holding appears pressed.
     */
    @Override
    public final void drawArrows(final CanvasPainter canvas, final int centerX, final int baseY) {
        GameView.applyViewport(canvas);
        canvas.drawBitmapAligned(ShopMenu.shopIcons[this.bumpLeftFlag][2], centerX - 80, baseY, 3);
        canvas.drawBitmapAligned(ShopMenu.shopIcons[this.bumpRightFlag][3], centerX + 80, baseY, 3);
        canvas.drawBitmapAligned(ShopMenu.shopIcons[this.bumpUpFlag][0], centerX, baseY - 80, 3);
        canvas.drawBitmapAligned(ShopMenu.shopIcons[this.bumpDownFlag][1], centerX, baseY + 80, 3);
    }

    /**
     * Draws two gender choices 82 px apart, centred on half of ShopMenu's panelHeight; the two
     * sprite frames swap places when gender is 2. Below them are step buttons 90 px either side of
     * the centre, and under those the player's overlay. handleTabTouch hit-tests these same
     * positions.
     */
    @Override
    public final void drawGenderPicker(final CanvasPainter canvas, final int gender, final int leftPress, final int rightPress) {
        canvas.setColor(-11478075);
        canvas.fillRect(8, ShopMenu.itemHeight + 90, ShopMenu.getInstance().panelHeight - 16, 80);
        this.genderSprite.drawAt(gender == 2 ? 1 : 0, ShopMenu.getInstance().panelHeight / 2 - 41, ShopMenu.itemHeight + 45, 0, 3, canvas);
        this.genderSprite.drawAt(gender == 2 ? 0 : 1, ShopMenu.getInstance().panelHeight / 2 + 41, ShopMenu.itemHeight + 45, 0, 3, canvas);
        TextRenderer.boldFont.drawString(canvas, GameStrings.genderOptions[0], ShopMenu.getInstance().panelHeight / 2 - 42, ShopMenu.itemHeight + 45 - MenuScreen.fontHeight / 2, 2);
        TextRenderer.boldFont.drawString(canvas, GameStrings.genderOptions[1], ShopMenu.getInstance().panelHeight / 2 + 42, ShopMenu.itemHeight + 45 - MenuScreen.fontHeight / 2, 2);
        // leftPress and rightPress are press counts: a value of 0 to 2 divided by 3 gives 0,
        // selecting images 0 and 1, while a count of 4 selects the pressed images 2 and 3.
        canvas.drawBitmapAligned(MainMenu.getInstance().buttonImages[leftPress / 3 == 0 ? 0 : 2], ShopMenu.getInstance().panelHeight / 2 - 90, ShopMenu.itemHeight + 130, 3);
        canvas.drawBitmapAligned(MainMenu.getInstance().buttonImages[rightPress / 3 == 0 ? 1 : 3], ShopMenu.getInstance().panelHeight / 2 + 90, ShopMenu.itemHeight + 130, 3);
        GameMidlet.player.drawOverlay(canvas, ShopMenu.getInstance().panelHeight / 2 + 1, ShopMenu.itemHeight + 160, false);
        GameView.applyViewport(canvas);
    }

    /**
     * Fills the panel band starting at x 0. The colour is GameScreen.noneIndex, or
     * GameScreen.frameCounter when noneIndex is -1.
     */
    @Override
    public final void fillPanel(final CanvasPainter canvas, final int offsetX, final int panelY, final int panelWidth, final int panelHeight) {
        if (GameScreen.noneIndex != -1) {
            canvas.setColor(GameScreen.noneIndex);
        } else {
            canvas.setColor(GameScreen.frameCounter);
        }
        canvas.fillRect(0, panelY, panelWidth, panelHeight);
    }

    /**
     * Draws a tabbed panel in three layers: the inactive tabs first, then the panel frame from
     * tabTop down, then the active tab 6 px lower so it overlaps the frame edge. Tab i is centred
     * at panelX + 25 + i * slotWidth + slotWidth / 2, where slotWidth = tabWidth + 20. For panelX
     * 100 and tabWidth 80, tab 0 is centred at 175 and tab 1 at 275. A tab shows icons[i][1] when
     * inactive and icons[i][0] when active, or labels[i] when icons is null.
     */
    @Override
    public final void drawTabBar(final CanvasPainter canvas, final int panelX, final int panelY, final int panelHeight, final int panelWidth, final int activeTab, final int tabWidth, final int tabTop, final int totalTabs, final String activeLabel, final int closeIcon, final int labelOffset, final boolean compact, final String[] labels, final Bitmap[][] icons) {
        GameView.applyViewport(canvas);
        final int slotWidth = tabWidth + 20;
        canvas.setColor(0);
        for (int inactiveIndex = 0; inactiveIndex < totalTabs; ++inactiveIndex) {
            if (inactiveIndex != activeTab) {
                MenuController.tabFocusSprite.drawRow(0, panelX + 25 + inactiveIndex * slotWidth + slotWidth / 2 - tabWidth / 2, panelY + tabTop - MenuController.tabFocusSprite.frameHeight, 0, canvas);
                MenuController.tabFocusSprite.drawRow(1, panelX + 25 + inactiveIndex * slotWidth + slotWidth / 2 + tabWidth / 2 - MenuController.tabFocusSprite.frameWidth, panelY + tabTop - MenuController.tabFocusSprite.frameHeight, 0, canvas);
                // With 24 px caps and tabWidth 80, (80 - 48) / 24 = 1 middle tile is drawn at +24.
                // The extra tile at tabWidth - 48 = +32 then closes the gap before the right cap
                // at +56.
                for (int j = 0; j < (tabWidth - (MenuController.tabFocusSprite.frameWidth << 1)) / MenuController.tabFocusSprite.frameWidth; ++j) {
                    canvas.drawBitmapAligned(MenuController.tabFocusBitmap, panelX + 25 + inactiveIndex * slotWidth + slotWidth / 2 - tabWidth / 2 + MenuController.tabFocusSprite.frameWidth + MenuController.tabFocusSprite.frameWidth * j, panelY + tabTop - MenuController.tabFocusSprite.frameHeight, 0);
                }
                canvas.drawBitmapAligned(MenuController.tabFocusBitmap, panelX + 25 + inactiveIndex * slotWidth + slotWidth / 2 - tabWidth / 2 + tabWidth - (MenuController.tabFocusSprite.frameWidth << 1), panelY + tabTop - MenuController.tabFocusSprite.frameHeight, 0);
                if (icons != null) {
                    canvas.drawBitmapAligned(icons[inactiveIndex][1], panelX + 25 + inactiveIndex * slotWidth + slotWidth / 2, panelY + tabTop - MenuController.tabFocusSprite.frameHeight / 2 + 4, 3);
                } else {
                    TextRenderer.captionFont.drawString(canvas, labels[inactiveIndex], slotWidth / 2 + (panelX + 25 + inactiveIndex * slotWidth), panelY + tabTop - MenuController.tabFocusSprite.frameHeight / 2 - TextRenderer.lineHeight() / 2, 2);
                }
            }
        }
        // An exception while drawing the frame, the active tab or the close icon is printed rather
        // than passed to the caller, and the rest of the bar is not drawn.
        try {
            // The frame is drawn with headerSlot -1, so it carries no icon of its own; the close
            // icon is drawn further down under the widened clip.
            this.drawPopupFrame(canvas, panelX, panelY + tabTop, panelWidth, panelHeight - tabTop, -1, compact);
            MenuController.tabNotFocusSprite.drawRow(0, panelX + 25 + activeTab * slotWidth + slotWidth / 2 - tabWidth / 2, panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight + 6, 0, canvas);
            MenuController.tabNotFocusSprite.drawRow(1, panelX + 25 + activeTab * slotWidth + slotWidth / 2 + tabWidth / 2 - MenuController.tabNotFocusSprite.frameWidth, panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight + 6, 0, canvas);
            for (int j = 0; j < (tabWidth - (MenuController.tabNotFocusSprite.frameWidth << 1)) / MenuController.tabNotFocusSprite.frameWidth; ++j) {
                canvas.drawBitmapAligned(MenuController.tabNotFocusBitmap, panelX + 25 + activeTab * slotWidth + slotWidth / 2 - tabWidth / 2 + MenuController.tabNotFocusSprite.frameWidth + MenuController.tabNotFocusSprite.frameWidth * j, panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight + 6, 0);
            }
            canvas.drawBitmapAligned(MenuController.tabNotFocusBitmap, panelX + 25 + activeTab * slotWidth + slotWidth / 2 - tabWidth / 2 + tabWidth - (MenuController.tabNotFocusSprite.frameWidth << 1), panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight + 6, 0);
            if (totalTabs > 1) {
                if (icons != null) {
                    canvas.drawBitmapAligned(icons[activeTab][0], panelX + 25 + activeTab * slotWidth + slotWidth / 2, panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight / 2 + 2, 3);
                } else {
                    TextRenderer.captionFont.drawString(canvas, labels[activeTab], slotWidth / 2 + (panelX + 25 + activeTab * slotWidth), panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight / 2 + 2 - TextRenderer.lineHeight() / 2, 2);
                }
            } else if (icons != null) {
                canvas.drawBitmapAligned(icons[activeTab][0], panelX + 25 + activeTab * slotWidth + slotWidth / 2, panelY + tabTop - MenuController.tabFocusSprite.frameHeight / 2, 3);
            } else {
                // With a single tab and no icons, activeLabel is clipped to the tab minus 4 px on
                // each side. labelOffset then moves the text inside that clipped area.
                canvas.setClipRect(panelX + 25 + activeTab * slotWidth + slotWidth / 2 - tabWidth / 2 + 4, panelY + tabTop - MenuController.tabNotFocusSprite.frameHeight + 6, tabWidth - 8, tabTop);
                TextRenderer.captionFont.drawString(canvas, activeLabel, panelX + 25 + activeTab * slotWidth + slotWidth / 2 + labelOffset, panelY + tabTop - MenuController.tabFocusSprite.frameHeight / 2 - TextRenderer.lineHeight() / 2, 2);
            }
            GameView.applyViewport(canvas);
            // After the viewport is restored, the clip widens to the panel plus one close-icon
            // width, so a close icon on the right edge can extend past the panel.
            canvas.setClipRect(panelX, 0, FriendList.statusIcons[0].getWidth() + panelWidth, panelHeight);
            // closeIcon -1 means no close icon. Other values index avatarIcons when compact and
            // statusIcons otherwise; an index past the end of the array draws nothing.
            if (closeIcon == -1) {
                return;
            }
            if (compact) {
                if (closeIcon < FriendList.avatarIcons.length) {
                    canvas.drawBitmapAligned(FriendList.avatarIcons[closeIcon], panelX + panelWidth - 10 - (compact ? 25 : 0), panelY + tabTop + 10 - (compact ? 23 : 0), 3);
                }
                return;
            }
            if (closeIcon < FriendList.statusIcons.length) {
                canvas.drawBitmapAligned(FriendList.statusIcons[closeIcon], panelX + panelWidth + 5 - MenuScreen.scale * 5, panelY + tabTop + 2, 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a box. When not compact, it uses corner sprites, tiled edges and a filled interior.
     * When compact, it draws only a tiled top strip over a filled body. headerSlot -1 draws no
     * icon. Other values index avatarIcons, placed 10 px in from the top-right when compact, or
     * statusIcons, placed at (right - 3, top) otherwise.
     */
    @Override
    public final void drawPopupFrame(final CanvasPainter canvas, final int offsetX, final int offsetY, final int boxWidth, final int boxHeight, final int headerSlot, final boolean compact) {
        if (!compact) {
            MenuController.pageSprite.drawRow(0, offsetX, offsetY, 0, canvas);
            MenuController.pageSprite.drawRow(1, offsetX + boxWidth - MenuController.pageSprite.frameWidth, offsetY, 0, canvas);
            // Edge tiles are counted like the tab middles: (width - 2 * 40) / 40 full tiles, then
            // one more ending at the right corner. For example, boxWidth 220 gives 3 tiles at +40,
            // +80 and +120, plus one at +140.
            for (int topCount = 0; topCount < (boxWidth - (MenuController.pageSprite.frameWidth << 1)) / MenuController.pageSprite.frameWidth; ++topCount) {
                canvas.drawBitmapAligned(MenuController.popupBackBitmaps[0], offsetX + MenuController.pageSprite.frameWidth + MenuController.pageSprite.frameWidth * topCount, offsetY, 0);
                canvas.drawBitmapAligned(MenuController.popupBackBitmaps[1], offsetX + MenuController.pageSprite.frameWidth + MenuController.pageSprite.frameWidth * topCount, offsetY + boxHeight - MenuController.pageSprite.frameHeight, 0);
            }
            canvas.drawBitmapAligned(MenuController.popupBackBitmaps[0], offsetX + boxWidth - (MenuController.pageSprite.frameWidth << 1), offsetY, 0);
            canvas.drawBitmapAligned(MenuController.popupBackBitmaps[1], offsetX + boxWidth - (MenuController.pageSprite.frameWidth << 1), offsetY + boxHeight - MenuController.pageSprite.frameHeight, 0);
            for (int leftCount = 0; leftCount < (boxHeight - (MenuController.pageSprite.frameHeight << 1)) / MenuController.pageSprite.frameHeight; ++leftCount) {
                canvas.drawBitmapAligned(MenuController.popupBackBitmaps[2], offsetX, offsetY + MenuController.pageSprite.frameHeight + MenuController.pageSprite.frameHeight * leftCount, 0);
                canvas.drawBitmapAligned(MenuController.popupBackBitmaps[3], offsetX + boxWidth - MenuController.pageSprite.frameWidth, offsetY + MenuController.pageSprite.frameHeight + MenuController.pageSprite.frameHeight * leftCount, 0);
            }
            canvas.drawBitmapAligned(MenuController.popupBackBitmaps[2], offsetX, offsetY + boxHeight - (MenuController.pageSprite.frameHeight << 1), 0);
            canvas.drawBitmapAligned(MenuController.popupBackBitmaps[3], offsetX + boxWidth - MenuController.pageSprite.frameWidth, offsetY + boxHeight - (MenuController.pageSprite.frameHeight << 1), 0);
            canvas.setColor(-3281921);
            canvas.fillRect(offsetX + MenuController.pageSprite.frameWidth, offsetY + MenuController.pageSprite.frameHeight, boxWidth - (MenuController.pageSprite.frameWidth << 1), boxHeight - (MenuController.pageSprite.frameHeight << 1));
        } else {
            // The compact strip repeats width / tileWidth + 1 times, so the last tile runs past
            // the right edge. The body fill starts one corner height (40 px) down.
            for (int leftCount = 0; leftCount < boxWidth / MenuController.popupBackBitmaps[0].getWidth() + 1; ++leftCount) {
                canvas.drawBitmapAligned(MenuController.popupBackBitmaps[0], MenuController.popupBackBitmaps[0].getWidth() * leftCount + offsetX, offsetY, 0);
            }
            canvas.setColor(-3281921);
            canvas.fillRect(offsetX, offsetY + MenuController.pageSprite.frameHeight, boxWidth, boxHeight - MenuController.pageSprite.frameHeight);
        }
        if (!compact) {
            MenuController.pageSprite.drawRow(3, offsetX, offsetY + boxHeight - MenuController.pageSprite.frameHeight, 0, canvas);
            MenuController.pageSprite.drawRow(2, offsetX + boxWidth - MenuController.pageSprite.frameWidth, offsetY + boxHeight - MenuController.pageSprite.frameHeight, 0, canvas);
        }
        if (headerSlot != -1) {
            if (compact) {
                canvas.drawBitmapAligned(FriendList.avatarIcons[headerSlot], offsetX + boxWidth - 10, offsetY + 10, 3);
            } else {
                canvas.drawBitmapAligned(FriendList.statusIcons[headerSlot], offsetX + boxWidth - 3, offsetY, 3);
            }
        }
    }

    /**
     * Draws a text field frame from the 60 x 60 field sprite, using rows 3 to 5 when focused and 0
     * to 2 otherwise; the frame extends 7 px past each side. It then draws the text clipped to the
     * interior and, for an active field, a blinking caret. The clip set here is still in force
     * when the method returns.
     */
    @Override
    public final void drawInputField(final CanvasPainter canvas, final int offsetX, final int offsetY, final int fieldWidth, final int fieldHeight, final InputField field, final boolean focused) {
        if (focused) {
            InputField.keyboardListener.drawRow(3, offsetX - 7, offsetY, 0, canvas);
            // The frame spans fieldWidth + 14: left cap, middle tiles, one middle tile ending a
            // cap before the right edge, then the right cap. Focused tiles step 60 px. For a
            // focused fieldWidth of 200, 214 / 60 - 2 = 1 middle is drawn at +60, the extra middle
            // at +94 and the right cap at +154.
            for (int i = 0; i < (fieldWidth + 14) / 60 - 2; ++i) {
                InputField.keyboardListener.drawRow(4, offsetX - 7 + 60 + i * 60, offsetY, 0, canvas);
            }
            InputField.keyboardListener.drawRow(4, offsetX - 7 + fieldWidth + 14 - 60 - 60, offsetY, 0, canvas);
            InputField.keyboardListener.drawRow(5, offsetX - 7 + fieldWidth + 14 - 60, offsetY, 0, canvas);
        } else {
            InputField.keyboardListener.drawRow(0, offsetX - 7, offsetY, 0, canvas);
            // Unfocused tiles step 52 px. With fieldWidth 200, 214 / 52 - 2 = 2 middles are drawn
            // at +52 and +104, the extra one at +102, and the right cap at +154.
            for (int i = 0; i < (fieldWidth + 14) / 52 - 2; ++i) {
                InputField.keyboardListener.drawRow(1, offsetX - 7 + 52 + i * 52, offsetY, 0, canvas);
            }
            InputField.keyboardListener.drawRow(1, offsetX - 7 + fieldWidth + 14 - 60 - 52, offsetY, 0, canvas);
            InputField.keyboardListener.drawRow(2, offsetX - 7 + fieldWidth + 14 - 60, offsetY, 0, canvas);
        }
        canvas.setClipRect(offsetX + 3, offsetY + 1, fieldWidth - 8, fieldHeight - 4);
        canvas.setColor(0);
        String drawText;
        TextRenderer drawFont;
        int drawX;
        int drawY;
        int textOffset;
        // An empty field shows its hint 1 px below the centred line. Typed text sits 5 px below
        // the centred line for inputType 2 and 1 px above it otherwise. Both start at scrollX + 4,
        // so a negative scrollX slides long text left under the clip.
        if (field.displayText.equals("")) {
            drawFont = TextRenderer.defaultFont;
            drawText = field.hint;
            drawX = field.scrollX + 4 + offsetX;
            drawY = offsetY + (fieldHeight - TextRenderer.lineHeight()) / 2;
            textOffset = 1;
        } else {
            drawFont = TextRenderer.defaultFont;
            drawText = field.displayText;
            drawX = field.scrollX + 4 + offsetX;
            drawY = (fieldHeight - TextRenderer.lineHeight()) / 2 + offsetY + 1;
            if (field.inputType == 2) {
                textOffset = 4;
            } else {
                textOffset = -2;
            }
        }
        drawFont.drawString(canvas, drawText, drawX, drawY + textOffset, 0);
        if (field.isActive()) {
            final int padding = field.paddingLeft;
            if (field.cursorPos <= 0) {
                final int offset = field.offsetX;
            }
            canvas.setColor(0);
            // blinking caret
            if (GameView.frameCount % 8 > 4) {
                // The caret's x is the width of the first field.length characters, computed as the
                // width of that prefix plus "a" minus the width of "a". The caret is 1 px wide and
                // runs from 10 px below the field's top to 14 px above its bottom.
                canvas.fillRect(field.scrollX + 4 + offsetX + TextRenderer.defaultFont.measure(String.valueOf(field.displayText.substring(0, field.length)) + "a") - TextRenderer.defaultFont.measure("a") - 1 + 1, offsetY + 10, 1, fieldHeight - 24);
            }
        }
    }

    /**
     * Draws the box, adds the tick when checked, and writes the remember-password label 50 px to
     * the right.
     */
    @Override
    public final void drawCheckbox(final CanvasPainter canvas, final int x, final int y, final boolean checked) {
        MenuController.checkSprite.drawRow(0, x, y + TextRenderer.lineHeight() / 2, 0, canvas);
        if (checked) {
            MenuController.checkSprite.drawRow(1, x, y + TextRenderer.lineHeight() / 2, 0, canvas);
        }
        TextRenderer.labelFont.drawString(canvas, GameStrings.rememberPasswordLabel, x + 50, y + MenuController.checkSprite.frameHeight / 2 + 2, 0);
    }

    /**
     * Draws the three bottom button labels with drawButtonLabel, which takes a centre x. A slot
     * with bet != -1 is centred on bet with its top at ratio; otherwise it is centred on
     * GameView.points[i].posX plus half a button width. Each image index is the matching
     * MenuScreen press count divided by 3, so the 4 set by updateSlotPress shows the pressed
     * image.
     */
    @Override
    public final void drawSlotLabels(final CanvasPainter canvas, final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        final int buttonWidth = ShopMenu.pendingCount;
        // Slots that are null or have a null label are skipped.
        if (slot0 != null && slot0.label != null) {
            if (slot0.bet != -1) {
                drawButtonLabel(canvas, slot0.bet, slot0.ratio, MenuScreen.pressCountLeft / 3, slot0.label);
            } else {
                drawButtonLabel(canvas, GameView.points[0].posX + buttonWidth / 2, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountLeft / 3, slot0.label);
            }
        }
        if (slot1 != null && slot1.label != null) {
            if (slot1.bet != -1) {
                drawButtonLabel(canvas, slot1.bet, slot1.ratio, MenuScreen.pressCountMiddle / 3, slot1.label);
            } else {
                drawButtonLabel(canvas, GameView.points[1].posX + buttonWidth / 2, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountMiddle / 3, slot1.label);
            }
        }
        if (slot2 != null && slot2.label != null) {
            if (slot2.bet != -1) {
                drawButtonLabel(canvas, slot2.bet, slot2.ratio, MenuScreen.pressCountRight / 3, slot2.label);
            } else {
                drawButtonLabel(canvas, GameView.points[2].posX + buttonWidth / 2, GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountRight / 3, slot2.label);
            }
        }
    }

    /**
     * Draws the bar image with the label on its left and the value on its right, then fills value
     * percent of the bar width inside a 4 px border. The fill is clamped to 0 .. barWidth - 8.
     * With a 200 px bar, value 50 fills 100 px, while value 100 gives 200, cut to 192. The value
     * text is drawn only when value is positive.
     */
    @Override
    public final void drawProgressBar(final CanvasPainter canvas, final String label, final int centerX, final int baseY, final int value) {
        canvas.drawBitmapAligned(Hud.barBitmap, centerX, baseY + 2, 17);
        final int barWidth = Hud.barBitmap.getWidth();
        int filledWidth = value * barWidth / 100;
        if (filledWidth > barWidth - 8) {
            filledWidth = barWidth - 8;
        }
        if (filledWidth < 0) {
            filledWidth = 0;
        }
        final int barHeight = Hud.barBitmap.getHeight();
        if (label != null) {
            TextRenderer.boldFont.drawString(canvas, label, centerX - barWidth / 2 - 5, baseY + 2 + barHeight / 2 - TextRenderer.lineHeight() / 2, 1);
        }
        final int fillX = centerX - barWidth / 2;
        // The fill is a 10 px body, then a second colour 1 px high one pixel below its top, and a
        // third colour 1 px wide at its right end.
        ShopMenu.fillRect(fillX + 4, baseY + 5, filledWidth, 10, -16730132, canvas);
        ShopMenu.fillRect(fillX + 4, baseY + 6, filledWidth, 1, -8201226, canvas);
        ShopMenu.fillRect(fillX + 4 + filledWidth, baseY + 5, 1, 10, -16763837, canvas);
        if (value > 0) {
            TextRenderer.boldFont.drawString(canvas, String.valueOf(value), centerX + barWidth / 2 + 5, baseY + 2 + barHeight / 2 - TextRenderer.lineHeight() / 2, 0);
        }
    }

    /**
     * Lays out chatSession's panel and its four input fields. The panel is 510 px wide, centred on
     * GameView.centerX and on panelY. It is 310 px high with 30 px between fields, or in compact
     * mode has 10 px spacing and a height of 50 + 4 field heights + half the bar height. All four
     * fields are 230 px wide at x = panelLeft + 220. They stack one field height plus spacing
     * apart, starting spacing + 4 px below the top.
     */
    @Override
    public final void layoutChatSession(final ChatSession chatSession, final int panelY) {
        chatSession.panelWidth = 510;
        int fieldSpacing = 30;
        if (chatSession.compactMode) {
            fieldSpacing = 10;
            chatSession.panelHeight = 50 + (chatSession.usernameField.height << 2) + ShopMenu.frameTick / 2;
        } else {
            chatSession.panelHeight = 310;
        }
        chatSession.panelTop = panelY - chatSession.panelHeight / 2;
        chatSession.panelLeft = GameView.centerX - chatSession.panelWidth / 2;
        int fieldY = chatSession.panelTop + fieldSpacing + 4;
        final InputField nameInput = chatSession.usernameField;
        final InputField passwordInput = chatSession.passwordField;
        final InputField confirmInput = chatSession.confirmInput;
        final int fieldWidth = 230;
        chatSession.emailField.width = fieldWidth;
        confirmInput.width = fieldWidth;
        passwordInput.width = fieldWidth;
        nameInput.width = fieldWidth;
        chatSession.usernameField.posY = fieldY;
        new StringBuilder("initPosLogin: ").append(chatSession.usernameField.height);
        final InputField nameInput2 = chatSession.usernameField;
        final InputField serverInput2 = chatSession.emailField;
        final InputField passwordInput2 = chatSession.passwordField;
        final InputField confirmInput2 = chatSession.confirmInput;
        final int fieldX = chatSession.panelLeft + chatSession.panelWidth - fieldWidth - 60;
        confirmInput2.posX = fieldX;
        passwordInput2.posX = fieldX;
        serverInput2.posX = fieldX;
        nameInput2.posX = fieldX;
        // Example, not compact, panelY 400, field height 40: panelTop is 245, so username is at y
        // 279, password at 349, confirm at 419, email at 489, and buttonY is 409.
        fieldY += chatSession.usernameField.height + fieldSpacing;
        chatSession.passwordField.posY = fieldY;
        final int confirmY = fieldY + (chatSession.usernameField.height + fieldSpacing);
        chatSession.confirmInput.posY = confirmY;
        chatSession.buttonY = confirmY - 10;
        chatSession.labelX = chatSession.panelLeft + 130;
        chatSession.emailField.posY = fieldSpacing + chatSession.usernameField.height + confirmY;
    }

    /**
     * Loads the 52 faces and the scaled back only once. cardBackBitmap is assigned last and serves
     * as the loaded mark. If any load throws, the error is printed, the back stays null, and the
     * next call loads the whole set again. After releaseCardBitmaps clears both fields, the next
     * call also reloads.
     */
    @Override
    public final void loadCardBitmaps() {
        final Bitmap bitmap = MenuController.cardBackBitmap;
        try {
            if (bitmap == null) {
                MenuController.cardFaceBitmaps = new Bitmap[52];
                for (int i = 0; i < 52; ++i) {
                    MenuController.cardFaceBitmaps[i] = GameUtil.loadAssetBitmap("hd/card/" + i + ".png");
                }
                MenuController.cardBackBitmap = GameUtil.scaleBitmap(GameUtil.loadAssetBitmap("hd/card/down.png"), this.cardHalfWidth << 1, this.cardHalfHeight << 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void drawFullBackground(final CanvasPainter canvas) {
        canvas.drawBitmap(SplashScreen.backgroundImage, 0, 0);
    }

    /**
     * Draws the money bar at the centre point of the given rectangle, 4 px lower. It needs
     * moneyBarBitmap, which loadTopBitmaps sets.
     */
    @Override
    public final void drawMoneyBar(final CanvasPainter canvas, final int x, final int y, final int w, final int h) {
        canvas.drawBitmapAligned(MenuController.moneyBarBitmap, w / 2 + x, h / 2 + y + 4, 3);
    }

    /**
     * Draws a card at the tracker position minus the half sizes. frame -1 draws the back. Any
     * other frame picks face frameMap[frame / 4] * 4 + frame % 4; for example, frame 9 with
     * frameMap[2] = 5 gives face 21. Only this variant restores the viewport afterwards, and only
     * after drawing a face.
     */
    @Override
    public final void drawCardSelected(final CanvasPainter canvas, final PositionTracker tracker) {
        if (tracker.frame == -1) {
            canvas.drawBitmapAligned(MenuController.cardBackBitmap, tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        } else {
            canvas.drawBitmapAligned(MenuController.cardFaceBitmaps[(tracker.frameMap[tracker.frame / 4] << 2) + tracker.frame % 4], tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
            GameView.applyViewport(canvas);
        }
    }

    /**
     * Same drawing as drawCardSelected, without restoring the viewport.
     */
    @Override
    public final void drawCard(final CanvasPainter canvas, final PositionTracker tracker) {
        if (tracker.frame == -1) {
            canvas.drawBitmapAligned(MenuController.cardBackBitmap, tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        } else {
            canvas.drawBitmapAligned(MenuController.cardFaceBitmaps[(tracker.frameMap[tracker.frame / 4] << 2) + tracker.frame % 4], tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        }
    }

    /**
     * Drops the menu-action, action and feel icons and the command background; menuBitmaps,
     * rotaBitmaps and menuButtonBitmaps are kept. drawHeaderButtons reads the cleared arrays, so
     * reset has to run again before it draws.
     */
    @Override
    public final void releaseMenuBitmaps() {
        MenuController.menuActionBitmaps = null;
        HorizontalScrollMenu.activeState = null;
        MenuController.feelBitmaps = null;
        MenuController.actionBitmaps = null;
    }

    /**
     * Picks the room banner by index (0, 1, or any other value) and loads it on every call.
     * Everything else loads only once, while RoomListScreen's badgeBitmap is null. That one-time
     * part also sizes the battle area: centred at half the screen width, width - 200 wide up to
     * 900, and transitionHeight - frameTick - 100 high up to 700.
     */
    @Override
    public final void loadRoomAssets(final int index) {
        final String bannerName = (index == 0) ? "imgBan2" : ((index == 1) ? "imgBan4" : "imgBan5");
        RoomListScreen.dialogs = new FrameImage(GameUtil.loadAssetBitmap("hd/on/" + bannerName + ".png"), 162, 128);
        if (RoomListScreen.getInstance().badgeBitmap == null) {
            RoomListScreen.getInstance().badgeBitmap = GameUtil.loadAssetBitmap("hd/on/imgNumPlayer.png");
            RoomListScreen.getInstance().doneBitmap = GameUtil.loadAssetBitmap("hd/on/imgPlay.png");
            RoomListScreen.getInstance();
            RoomListScreen.starBitmap = GameUtil.loadAssetBitmap("hd/on/imgLock.png");
            RoomListScreen.getInstance();
            RoomListScreen.selectorBitmap = GameUtil.loadAssetBitmap("hd/on/imgSelectban.png");
            BattleScreen.barImages = new Bitmap[3];
            for (int i = 0; i < 3; ++i) {
                BattleScreen.barImages[i] = GameUtil.loadAssetBitmap("hd/on/imgTable" + i + ".png");
            }
            BattleScreen.centerX = GameView.width / 2;
            BattleScreen.centerY = (GameView.transitionHeight - ShopMenu.frameTick) / 2 + 15;
            BattleScreen.areaWidth = GameView.width - 200;
            if (BattleScreen.areaWidth > 900) {
                BattleScreen.areaWidth = 900;
            }
            BattleScreen.areaHeight = GameView.transitionHeight - ShopMenu.frameTick - 100;
            if (BattleScreen.areaHeight > 700) {
                BattleScreen.areaHeight = 700;
            }
            // Pieces 0 and 2 keep their widths while piece 1 is stretched so that two of each end
            // piece plus two middles fill the area. For example, areaWidth 900 with 50 px ends
            // gives (900 - 100 - 100) / 2 = 350. All three pieces are stretched to areaHeight.
            final int middleWidth = (BattleScreen.areaWidth - (BattleScreen.barImages[0].getWidth() << 1) - (BattleScreen.barImages[2].getWidth() << 1)) / 2;
            BattleScreen.barImages[1] = Bitmap.createScaledBitmap(BattleScreen.barImages[1], middleWidth, BattleScreen.areaHeight, true);
            BattleScreen.barImages[0] = Bitmap.createScaledBitmap(BattleScreen.barImages[0], BattleScreen.barImages[0].getWidth(), BattleScreen.areaHeight, true);
            BattleScreen.barImages[2] = Bitmap.createScaledBitmap(BattleScreen.barImages[2], BattleScreen.barImages[2].getWidth(), BattleScreen.areaHeight, true);
            BoardState.pieceImage = GameUtil.loadAssetBitmap("hd/on/p.png");
            BattleScreen.markerIcons = new Bitmap[2];
            BattleScreen.markerIcons[0] = GameUtil.loadAssetBitmap("hd/on/ready.png");
            BattleScreen.markerIcons[1] = GameUtil.loadAssetBitmap("hd/on/owner.png");
            BattleScreen.slotI = GameUtil.loadAssetBitmap("hd/on/imgStar.png");
        }
    }

    /**
     * Draws the header buttons that the GameView checks allow: menu on the left, message beside
     * it, chat after that, and action and feel at the right edge. The menu button sits at x 65 on
     * the Hud screen, shifting later buttons 140 px right, and at x 45 elsewhere with a 100 px
     * shift. Each image is chosen by its action flag, so a button held in handleTouch shows as
     * pressed.
     */
    @Override
    public final void drawHeaderButtons(final CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        canvas.setColor(0);
        int leftOffset = 0;
        if (GameView.canShowMenu()) {
            if (GameView.currentScreen == Hud.screen) {
                leftOffset = 140;
                canvas.drawBitmapAligned(MenuController.menuActionBitmaps[this.actionFlagC], 65, GameView.infoBarHeight + 35, 3);
            } else {
                leftOffset = 100;
                canvas.drawBitmapAligned(MenuController.menuBitmaps[this.actionFlagC], 45, GameView.infoBarHeight + 41, 3);
            }
        }
        if (GameView.canScroll()) {
            canvas.drawBitmapAligned(MenuController.msgBitmaps[this.actionFlagD], MenuController.msgBitmaps[0].getWidth() / 2 + leftOffset, GameView.infoBarHeight + 40, 3);
            // The unread marker sits 6 px inside the bottom-right corner of the message button.
            if (ChatPanel.getInstance().hasUnread) {
                canvas.drawBitmapAligned(MenuController.messageInBitmap, MenuController.msgBitmaps[0].getWidth() / 2 + leftOffset + MenuController.msgBitmaps[this.actionFlagD].getWidth() / 2 - 6, GameView.infoBarHeight + 40 + MenuController.msgBitmaps[this.actionFlagD].getHeight() / 2 - 6, 3);
            }
        }
        if (GameView.canChat()) {
            canvas.drawBitmapAligned(GameScreen.images[this.actionFlagE], leftOffset + MenuController.msgBitmaps[0].getWidth() + 45, GameView.infoBarHeight + 40, 3);
            // The right-hand buttons are hidden while the top menu is ready, on the Mode screen,
            // or while ScrollMenu is the popup. The action button is also hidden while the
            // player's state is 14.
            if (!TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance)) {
                if (GameMidlet.player.state != 14) {
                    canvas.drawBitmapAligned(MenuController.actionBitmaps[this.actionFlagA], GameView.width - 40, GameView.infoBarHeight + 40, 3);
                }
                canvas.drawBitmapAligned(MenuController.feelBitmaps[this.actionFlagB], GameView.width - 40, GameView.infoBarHeight + 120, 3);
            }
        }
    }

    @Override
    public final void fillDarkRect(final CanvasPainter canvas, final int x, final int y, final int w, final int h) {
        canvas.setColor(-13344180);
        canvas.fillRect(x, y, w, h);
    }

    /**
     * Draws the bottom buttons using buttonSprite frame holdFlag, with each label centred. bet !=
     * -1 puts the button's left edge at bet and its top at ratio. bet == -1 uses the bottom bar,
     * with centres at pendingCount / 2 + 4, width / 2 and width - pendingCount / 2 - 4. With
     * pendingCount 168 and width 1280, the centres are 88, 640 and 1192, matching hitSlot's
     * default rectangles.
     */
    @Override
    public final void drawSlotButtons(final CanvasPainter canvas, final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        final int midY = GameView.transitionHeight - ShopMenu.frameTick / 2;
        if (MenuController.buttonSprite != null) {
            if (slot0 != null && slot0.label != "") {
                if (slot0.bet != -1) {
                    MenuController.buttonSprite.drawAt(this.holdFlagA, slot0.bet + ShopMenu.pendingCount / 2, slot0.ratio + ShopMenu.frameTick / 2, 0, 3, canvas);
                    TextRenderer.titleFont.drawShifted(canvas, slot0.label, ShopMenu.pendingCount / 2 + slot0.bet, slot0.ratio + ShopMenu.frameTick / 2, -TextRenderer.lineHeight() / 2);
                } else {
                    MenuController.buttonSprite.drawAt(this.holdFlagA, ShopMenu.pendingCount / 2 + 4, midY, 0, 3, canvas);
                    TextRenderer.titleFont.drawString(canvas, slot0.label, ShopMenu.pendingCount / 2 + 4, midY - TextRenderer.lineHeight() / 2, 2);
                }
            }
            if (slot1 != null && slot1.label != "") {
                if (slot1.bet != -1) {
                    MenuController.buttonSprite.drawAt(this.holdFlagB, slot1.bet + ShopMenu.pendingCount / 2, slot1.ratio + ShopMenu.frameTick / 2, 0, 3, canvas);
                    TextRenderer.titleFont.drawShifted(canvas, slot1.label, ShopMenu.pendingCount / 2 + slot1.bet, slot1.ratio + ShopMenu.frameTick / 2, -TextRenderer.lineHeight() / 2);
                } else {
                    MenuController.buttonSprite.drawAt(this.holdFlagB, GameView.width / 2, midY, 0, 3, canvas);
                    TextRenderer.titleFont.drawString(canvas, slot1.label, GameView.width / 2, midY - TextRenderer.lineHeight() / 2, 2);
                }
            }
            if (slot2 != null && slot2.label != "") {
                if (slot2.bet != -1) {
                    MenuController.buttonSprite.drawAt(this.holdFlagC, slot2.bet + ShopMenu.pendingCount / 2, slot2.ratio + ShopMenu.frameTick / 2, 0, 3, canvas);
                    TextRenderer.titleFont.drawString(canvas, slot2.label, ShopMenu.pendingCount / 2 + slot2.bet, slot2.ratio + ShopMenu.frameTick / 2 - TextRenderer.lineHeight() / 2, 2);
                } else {
                    MenuController.buttonSprite.drawAt(this.holdFlagC, GameView.width - ShopMenu.pendingCount / 2 - 4, midY, 0, 3, canvas);
                    TextRenderer.titleFont.drawString(canvas, slot2.label, GameView.width - ShopMenu.pendingCount / 2 - 4, midY - TextRenderer.lineHeight() / 2, 2);
                }
            }
        }
    }

    @Override
    public final void drawCardFace(final CanvasPainter canvas, final PositionTracker tracker) {
        if (tracker.frame == -1) {
            canvas.drawBitmapAligned(MenuController.cardBackBitmap, tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        } else {
            canvas.drawBitmapAligned(MenuController.cardFaceBitmaps[(tracker.frameMap[tracker.frame / 4] << 2) + tracker.frame % 4], tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        }
    }

    /**
     * Tracks the press counts that drawSlotLabels uses, with touchedSlot's 0-based numbering.
     * While the pointer is down, every count except the touched slot's is cleared, and all three
     * are cleared when no slot is touched. A new press inside a slot sets that slot's count to 4
     * and consumes the press. No slot action runs here.
     */
    @Override
    public final void updateSlotPress(final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        if (GameView.pointerDown) {
            switch (this.touchedSlot(slot0, slot1, slot2)) {
                case 0: {
                    MenuScreen.pressCountMiddle = (MenuScreen.pressCountRight = 0);
                    break;
                }
                case 1: {
                    MenuScreen.pressCountLeft = (MenuScreen.pressCountRight = 0);
                    break;
                }
                case 2: {
                    MenuScreen.pressCountLeft = (MenuScreen.pressCountMiddle = 0);
                    break;
                }
                default: {
                    MenuScreen.pressCountLeft = 0;
                    MenuScreen.pressCountMiddle = 0;
                    MenuScreen.pressCountRight = 0;
                    break;
                }
            }
        }
        // The press check runs after the down check in the same call, so a frame with both a press
        // and a down ends with only the pressed slot at 4.
        if (GameView.pointerPressed) {
            switch (this.touchedSlot(slot0, slot1, slot2)) {
                case 0: {
                    if (slot0 != null) {
                        GameView.pointerPressed = false;
                        MenuScreen.pressCountLeft = 4;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (slot1 != null) {
                        GameView.pointerPressed = false;
                        MenuScreen.pressCountMiddle = 4;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (slot2 != null) {
                        GameView.pointerPressed = false;
                        MenuScreen.pressCountRight = 4;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Handles a tap on the map. It collects up to six entities under the tap and the place name
     * near the cursor. It then either walks the hero, runs a single entity's action directly, or
     * opens the ring menu with every choice. Returns false when the tap is ignored or yields only
     * a place name, and true when it acted.
     */
    @Override
    public final boolean onMapTouch(final int pointerX, final int pointerY) {
        // Taps with x or y of 0 or less are ignored. So are taps farther than 70 map units from
        // the player, or scale * 300 on level 24; the pointer is divided by MenuScreen.scale so
        // both sides are in map units.
        if (pointerX <= 0 || pointerY <= 0 || GameUtil.distance(pointerX / MenuScreen.scale, pointerY / MenuScreen.scale, GameMidlet.player.x, GameMidlet.player.y) > ((GameMap.levelIndex == 24) ? (MenuScreen.scale * 300) : 70)) {
            return false;
        }
        final Vector positions = new Vector();
        final Vector items = new Vector();
        boolean found = false;
        // Each entry is cast to Walker, so an entry of any other type would throw
        // ClassCastException here.
        for (int i = 0; i < GameMap.entities.size(); ++i) {
            final Walker sprite = (Walker) GameMap.entities.elementAt(i);
            // The player's own entity and entities with flags 4 are skipped.
            if (sprite.itemId != GameMidlet.player.itemId && sprite.flags != 4) {
                if (sprite.itemId == GameMidlet.player.itemId && GameMap.levelIndex != 24) {
                    continue;
                }
                if (sprite.itemId != GameMidlet.player.itemId || GameMap.levelIndex == 24) {
                    // An entity is hit when the tap is within 40 px of its x and from 1 to 59 px
                    // above its y, both in screen units. The last entity hit becomes
                    // GameMap.focusSprite.
                    if (GameUtil.abs(sprite.x * MenuScreen.scale - pointerX) <= 40 && sprite.y * MenuScreen.scale - pointerY < 60 && sprite.y * MenuScreen.scale - pointerY > 0) {
                        GameMap.focusSprite = sprite;
                        if (sprite.flags == 0) {
                            // Entities with flags 0 are cast to Player and become
                            // Hud.selectedPlayer.
                            Hud.selectedPlayer = (Player) sprite;
                        }
                        // Entities with flags 2 get an empty name. Names over 8 characters are cut
                        // to 8 and followed by "..", so "Adventurer" becomes "Adventur..".
                        String name = sprite.label;
                        if (sprite.flags == 2) {
                            name = "";
                        }
                        if (name.length() > 8) {
                            name = String.valueOf(name.substring(0, 8)) + "..";
                        }
                        // At most six entity items are collected; a seventh hit ends the scan.
                        if (items.size() >= 6) {
                            found = true;
                            break;
                        }
                        // Each listed entity is marked blocked. Its camera-relative screen
                        // position is stored with its itemId as posZ.
                        sprite.blocked = true;
                        positions.addElement(new Position((int) (sprite.x * MenuScreen.scale - Camera.getInstance().targetX), (int) (sprite.y * MenuScreen.scale - Camera.getInstance().targetY), sprite.itemId));
                        items.addElement(new CardLabel(this, name, new TargetAction(this, sprite), sprite));
                        found = true;
                    }
                }
            }
        }
        // The place name comes from the cursor's tile. If that tile has none, the method tries the
        // tile 24 units left, right, above and below, in that order, and the first name found
        // wins.
        final int posX = GameMap.cursor.posX / MenuScreen.scale;
        final int posY = GameMap.cursor.posY / MenuScreen.scale;
        String label = labelAt(posX, posY);
        if (label == null) {
            label = labelAt(posX - 24, posY);
        }
        if (label == null) {
            label = labelAt(posX + 24, posY);
        }
        if (label == null) {
            label = labelAt(posX, posY - 24);
        }
        if (label == null) {
            label = labelAt(posX, posY + 24);
        }
        // A place name adds a menu item. When it is the only item, the method returns false
        // without opening any menu.
        if (label != null) {
            items.addElement(new IconItem(this, label, new SpawnAction(this)));
            if (items.size() == 1) {
                return false;
            }
            found = true;
        } else if (items.size() == 1 && positions.size() > 0) {
            ((MenuItem) items.elementAt(0)).callback.perform();
            // Reached when no place name was found and exactly one entity was hit. Its action has
            // just run, and the Player that GameMap.findGate returns for its itemId is unblocked
            // again.
            final Player gate = GameMap.findGate(((Position) positions.elementAt(0)).posZ);
            if (gate != null) {
                gate.blocked = false;
            }
            return true;
        }
        // Nothing was found under the tap: the hero walks along its path and the tap counts as
        // handled.
        if (items.size() == 0) {
            GameMidlet.player.state = -5;
            GameMap.loaded = false;
            GameView.mapData.moveHeroAlongPath();
            return true;
        }
        // Otherwise the ring menu opens at the cursor's screen position with the stored entity
        // positions, after actors are re-sorted by depth.
        if (found) {
            RingMenu.focusTarget = new NpcLabel("", (int) (GameMap.cursor.posX - Camera.getInstance().targetX), (int) (GameMap.cursor.posY - Camera.getInstance().targetY));
            RingMenu.focusTarget.visibleFlag = 1;
            GameMap.actors = GameMap.sortByDepth(GameMap.actors);
            GameMap.loaded = true;
            GameMap.focusState = 0;
            GameMap.activeSlot = -1;
            RingMenu.getInstance().setItemsWithTargets(items, positions);
            return true;
        }
        GameMap.loaded = false;
        return false;
    }

    /**
     * Applies the press, slide and release pattern to the three bottom buttons, using hitSlot's
     * 1-based numbering and the hold flags. A press sets the hit slot's flag and consumes the
     * press. Moving while down clears the flags of every other slot. A release over a slot whose
     * flag is still 1 runs execute on that slot and consumes the release. Sliding off a button
     * cancels it, and sliding back does not re-arm it.
     */
    @Override
    public final void updateSlotTouch(final MenuItem slot0, final MenuItem slot1, final MenuItem slot2) {
        if (GameView.pointerPressed) {
            switch (hitSlot(slot0, slot1, slot2)) {
                case 1: {
                    this.holdFlagA = 1;
                    GameView.pointerPressed = false;
                    break;
                }
                case 2: {
                    this.holdFlagB = 1;
                    GameView.pointerPressed = false;
                    break;
                }
                case 3: {
                    this.holdFlagC = 1;
                    GameView.pointerPressed = false;
                    break;
                }
            }
        }
        if (GameView.pointerDown) {
            switch (hitSlot(slot0, slot1, slot2)) {
                case 1: {
                    this.holdFlagC = 0;
                    this.holdFlagB = 0;
                    break;
                }
                case 2: {
                    this.holdFlagC = 0;
                    this.holdFlagA = 0;
                    break;
                }
                case 3: {
                    this.holdFlagB = (this.holdFlagA = 0);
                    break;
                }
                default: {
                    this.holdFlagB = (this.holdFlagA = (this.holdFlagC = 0));
                    break;
                }
            }
        }
        // A release outside every button, or over one that is no longer flagged, is left in
        // GameView.pointerReleased for other handlers.
        if (GameView.pointerReleased) {
            switch (hitSlot(slot0, slot1, slot2)) {
                case 1: {
                    if (this.holdFlagA == 1) {
                        slot0.execute();
                        GameView.pointerReleased = false;
                        this.holdFlagA = 0;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.holdFlagB == 1) {
                        this.holdFlagB = 0;
                        slot1.execute();
                        GameView.pointerReleased = false;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.holdFlagC == 1) {
                        this.holdFlagC = 0;
                        slot2.execute();
                        GameView.pointerReleased = false;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Drops the card images. The next loadCardBitmaps call reloads them because it checks
     * cardBackBitmap.
     */
    @Override
    public final void releaseCardBitmaps() {
        MenuController.cardFaceBitmaps = null;
        MenuController.cardBackBitmap = null;
    }

    /**
     * Draws the bar with its top barHeight above transitionHeight. loadTopBitmaps stretches this
     * bitmap to the screen width.
     */
    @Override
    public final void drawTopBar(final CanvasPainter canvas) {
        final int barHeight = MenuController.topBarBitmap.getHeight();
        canvas.drawBitmapAligned(MenuController.topBarBitmap, 0, GameView.transitionHeight - barHeight, 0);
    }

    @Override
    public final void drawCardPlainFace(final CanvasPainter canvas, final PositionTracker tracker) {
        if (tracker.frame == -1) {
            canvas.drawBitmapAligned(MenuController.cardBackBitmap, tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        } else {
            canvas.drawBitmapAligned(MenuController.cardFaceBitmaps[(tracker.frameMap[tracker.frame / 4] << 2) + tracker.frame % 4], tracker.currentX - this.cardHalfWidth, tracker.currentY - this.cardHalfHeight, 0);
        }
    }

    @Override
    public final void setSpeed() {
        MenuScreen.keyState = 18;
    }

    /**
     * Sets the strip height to screenHeight / 12 with a floor of 80: 720 gives 80 and 1200 gives
     * 100. It then builds the three default slot positions on the bottom bar. When a GameView
     * instance exists, transitionHeight becomes screenHeight, keyStateAlt becomes a sixth of the
     * strip, and frameRate becomes 0; otherwise frameRate stays 64. pendingCount and frameTick
     * must already hold the button size from reset or loadTopBitmaps.
     */
    @Override
    public final void layoutScreen() {
        GameScreen.loadingTotal = GameView.screenHeight / 12;
        if (GameScreen.loadingTotal < 80) {
            GameScreen.loadingTotal = 80;
        }
        MenuScreen.keyStateAlt = 0;
        GameScreen.frameRate = 64;
        GameView.stripHeight = GameScreen.loadingTotal;
        if (GameView.instance != null) {
            MenuScreen.keyStateAlt = GameView.stripHeight / 6;
            GameView.transitionHeight = GameView.screenHeight;
        }
        // 172 is the hit width touchedSlot uses for slot 0 and for default-position slots, paired
        // with the 58 px height from the constructor.
        GameScreen.loadedCount = 172;
        final int bottom = GameView.screenHeight;
        // Each point holds a left edge: x 2, centred by the button width, and width - pendingCount
        // - 2, all at screenHeight - frameTick. drawSlotLabels adds half a button width to centre
        // its labels on these points.
        GameView.points[0] = new Position(2, bottom - ShopMenu.frameTick, 2);
        GameView.points[1] = new Position(GameView.centerX - ShopMenu.pendingCount / 2, bottom - ShopMenu.frameTick, 2);
        GameView.points[2] = new Position(GameView.width - ShopMenu.pendingCount - 2, bottom - ShopMenu.frameTick, 2);
        GameView.touchPoint = new Position(GameView.width - 2, 1, 1);
        if (GameView.instance != null) {
            GameScreen.frameRate = 0;
        }
    }

    @Override
    public final void onHide() {
    }

    /**
     * Builds the board positions for four places, indexed 0 top, 1 left, 2 bottom and 3 right,
     * from the board height above the bottom bar. The bottom marker is raised by
     * GameScreen.frameRate, which layoutScreen sets to 64 or 0. The discard, meld and label points
     * for index 2 depend on BoardScreen.anchor and on BattleScreen's slot sizes, so those must be
     * set first.
     */
    @Override
    public final void layoutPoints() {
        final int boardHeight = GameView.transitionHeight - ShopMenu.frameTick;
        BoardScreen.slotPoints = new Position[] { new Position(GameView.centerX + 5, 5, 0), new Position(5, boardHeight / 2, 0), new Position(GameView.centerX + 5, boardHeight - 50, 0), new Position(GameView.width - 5, boardHeight / 2, 0) };
        BoardScreen.markerPoints = new Position[] { new Position(GameView.centerX, 2, 3), new Position(10, boardHeight / 2, 20), new Position(GameView.centerX - 10, boardHeight - 75 - GameScreen.frameRate, 3), new Position(GameView.width - 60, boardHeight / 2, 3) };
        final int laneHeight = GameView.transitionHeight - ShopMenu.frameTick;
        BoardScreen.discardPoints = new Position[] { new Position(GameView.centerX, BattleScreen.slotHeight / 2, 0), new Position(BattleScreen.slotWidth, laneHeight / 2, 0), new Position(GameView.centerX, BoardScreen.anchor.posY - (BattleScreen.slotHeight / 3 << 1) + 20, 0), new Position(GameView.width - BattleScreen.slotWidth, laneHeight / 2, 0) };
        BoardScreen.meldPoints = new Position[] { new Position(GameView.centerX, 0, 0), new Position(BattleScreen.slotWidth / 2, laneHeight / 2, 0), new Position(GameView.centerX, BoardScreen.anchor.posY - BattleScreen.slotHeight / 3 + 10, 0), new Position(GameView.width - BattleScreen.slotWidth / 2, laneHeight / 2, 0) };
        // The index 0 label sits one slot height down. The index 2 label sits half a slot height
        // plus one text line plus 1 px above its discard point.
        BoardScreen.labelPoints = new Position[] { new Position(GameView.centerX, BattleScreen.slotHeight, 2), new Position(BattleScreen.slotWidth + BattleScreen.slotWidth / 2 + 5, laneHeight / 2 - 10, 0), new Position(GameView.centerX, BoardScreen.anchor.posY - (BattleScreen.slotHeight / 3 << 1) + 20 - BattleScreen.slotHeight / 2 - TextRenderer.lineHeight() - 1, 2), new Position(GameView.width - BattleScreen.slotWidth / 2 - BattleScreen.slotWidth - 5, laneHeight / 2 - 10, 1) };
    }

    /**
     * Handles touches on the header buttons that drawHeaderButtons draws, using the action flags.
     * On a press, areas are tried in the order menu, message, chat, action, feel, and the first
     * that is shown and contains the pointer gets flagged. Moving while down clears a flag once
     * the pointer leaves its area. The release runs the flagged action: pause the current screen,
     * show the chat panel, open text input, or trigger Hud's first or second action at the button
     * centre.
     */
    @Override
    public final void handleTouch() {
        // Left shift for the message and chat buttons: 140 on the Hud screen, 100 elsewhere, and 0
        // when the menu button is hidden, as in drawHeaderButtons.
        int infoOffset = 0;
        if (GameView.canShowMenu()) {
            if (GameView.currentScreen == Hud.screen) {
                infoOffset = 140;
            } else {
                infoOffset = 100;
            }
        }
        if (GameView.pointerPressed) {
            this.touchHeld = true;
            GameView.pointerPressed = false;
            if (GameView.canShowMenu() && ((GameView.currentScreen == Hud.screen && GameView.isPointerInside(0, 0, 130, GameView.infoBarHeight + 70)) || (GameView.currentScreen != Hud.screen && GameView.isPointerInside(0, 0, 90, GameView.infoBarHeight + 70)))) {
                this.actionFlagC = 1;
            } else if (GameView.canScroll() && GameView.isPointerInside(infoOffset, 0, 80, GameView.infoBarHeight + 80)) {
                this.actionFlagD = 1;
            } else if (GameView.canChat() && GameView.isPointerInside(MenuController.msgBitmaps[0].getWidth() + infoOffset + 6, 0, 77, GameView.infoBarHeight + 80)) {
                this.actionFlagE = 1;
            } else if (GameView.canChat() && GameMidlet.player.state != 14 && !TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance) && GameView.isPointerInside(GameView.width - 80, GameView.infoBarHeight, 80, 80)) {
                this.actionFlagA = 1;
            } else if (GameView.canChat() && !TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance) && GameView.isPointerInside(GameView.width - 80, GameView.infoBarHeight + 80, 80, 80)) {
                this.actionFlagB = 1;
            } else if (GameView.currentScreen == Mode.instance || SceneTransition.active || !GameView.canChat() || !GameView.isPointerInside(GameView.width - 40 - 150, GameView.infoBarHeight + 40 - 50, 100, 100)) {
                this.touchHeld = false;
                GameView.pointerPressed = true;
            }
        }
        if (this.touchHeld) {
            if (GameView.pointerDown) {
                if (this.actionFlagC == 1 && GameView.currentScreen != Hud.screen && !GameView.isPointerInside(0, 0, 90, GameView.infoBarHeight + 70)) {
                    this.actionFlagC = 0;
                }
                if (this.actionFlagC == 1 && GameView.currentScreen == Hud.screen && !GameView.isPointerInside(0, 0, 130, GameView.infoBarHeight + 70)) {
                    this.actionFlagC = 0;
                } else if (this.actionFlagD == 1 && !GameView.isPointerInside(infoOffset, 0, 80, GameView.infoBarHeight + 70)) {
                    this.actionFlagD = 0;
                } else if (this.actionFlagE == 1 && !GameView.isPointerInside(infoOffset + MenuController.msgBitmaps[0].getWidth() + 6, 0, 77, GameView.infoBarHeight + 70)) {
                    this.actionFlagE = 0;
                } else if (this.actionFlagA == 1 && !GameView.isPointerInside(GameView.width - 80, GameView.infoBarHeight, 80, 80)) {
                    this.actionFlagA = 0;
                } else if (this.actionFlagB == 1 && !GameView.isPointerInside(GameView.width - 80, GameView.infoBarHeight + 80, 80, 80)) {
                    this.actionFlagB = 0;
                }
            }
            // The release is consumed even when no flag survived. Only the first flagged action,
            // in the order C, D, E, A, B, runs.
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                this.touchHeld = false;
                if (this.actionFlagC == 1) {
                    this.actionFlagC = 0;
                    GameView.currentScreen.onPause();
                } else if (this.actionFlagD == 1) {
                    this.actionFlagD = 0;
                    ChatPanel.getInstance().show();
                } else if (this.actionFlagE == 1) {
                    this.actionFlagE = 0;
                    InputPanel.getInstance().initInput();
                } else if (this.actionFlagA == 1) {
                    this.actionFlagA = 0;
                    Hud.getInstance().onFirstAction(GameView.width - 40, GameView.infoBarHeight + 40);
                } else if (this.actionFlagB == 1) {
                    this.actionFlagB = 0;
                    Hud.getInstance().onSecondAction(GameView.width - 40, GameView.infoBarHeight + 120);
                }
            }
        }
    }

    /**
     * Toggle 4 set to 1 selects HomeScreen (English) with label set 1. Any other value selects
     * GameStrings with set 0.
     */
    @Override
    public final void openMainMenu() {
        if (SettingsMenu.getInstance().toggles[4] == 1) {
            new HomeScreen();
            GameView.layout.loadLabels(1);
        } else {
            new GameStrings();
            GameView.layout.loadLabels(0);
        }
    }

    /**
     * Loads the room and top-menu images. The button size becomes buttonSprite's 168 px frame
     * width and the bar image's height, replacing the values reset set, and the bar is stretched
     * to the screen width. All loads share one try block, so a failure prints the error and leaves
     * the later images unset. TopMenuScreen.loadAssets and the SelectMenu creation after the try
     * still run.
     */
    @Override
    public final void loadTopBitmaps() {
        try {
            SelectMenu.selectedIcon = GameUtil.loadAssetBitmap("hd/on/imgTabMenu.png");
            InfoPopup.back = InfoPopup.back2 = GameUtil.loadAssetBitmap("hd/on/loadingbg.png");
            // Replaces the 32 x 32 busy sprite set by reset, so whichever of the two methods ran
            // last decides which sprite is used.
            InfoPopup.g = new FrameImage(GameUtil.loadAssetBitmap("hd/on/busy.png"), 54, 36);
            StatusBar.painter = new FrameImage(GameUtil.loadAssetBitmap("hd/on/imgStatus.png"), 54, 36);
            RoomListScreen.getInstance().lockBitmap = GameUtil.loadAssetBitmap("hd/on/imgkhungsoban.png");
            ButtonList.g2 = new FrameImage(GameUtil.loadAssetBitmap("hd/on/buttonSmall.png"), 60, 60);
            ButtonList.g = new FrameImage(GameUtil.loadAssetBitmap("hd/on/iconButton.png"), 60, 60);
            MenuController.buttonSprite = new FrameImage(GameUtil.loadAssetBitmap("hd/on/imgButton.png"), 168, 56);
            StatusBar.getInstance().headerImage = GameUtil.loadAssetBitmap("hd/on/imgRoomtitle.png");
            ShopMenu.pendingCount = MenuController.buttonSprite.frameWidth;
            final Bitmap bitmap = GameUtil.loadAssetBitmap("hd/on/imgBar.png");
            ShopMenu.frameTick = bitmap.getHeight();
            MenuController.topBarBitmap = Bitmap.createScaledBitmap(bitmap, GameView.width, bitmap.getHeight(), false);
            MenuController.moneyBarBitmap = GameUtil.loadAssetBitmap("hd/on/barMoney.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TopMenuScreen.loadAssets();
        TopMenuScreen.resources = new SelectMenu();
    }

    /**
     * Clears buttonSprite, so drawSlotButtons draws nothing until loadTopBitmaps runs again. The
     * money bar and the top menu resources are cleared too.
     */
    @Override
    public final void releaseTopBitmaps() {
        MenuController.buttonSprite = null;
        MenuController.moneyBarBitmap = null;
        TopMenuScreen.resources = null;
    }

    /**
     * Hit-tests the gender picker that drawGenderPicker draws, offset by ShopMenu's panelX and
     * panelY. Each choice is an 80 x 60 area centred 41 px either side of the centre; they set
     * MainMenu mode 1 or 2. The 80 x 80 areas at centre - 130 and centre + 50 step the selection
     * by -1 or +1 and set shakeX or shakeY to 5. Each hit consumes the press. With panelX 100 and
     * panelHeight 400 the centre is 300, so the choices start at x 219 and 301 and the steps at x
     * 170 and 350.
     */
    @Override
    public final void handleTabTouch() {
        if (GameView.pointerPressed) {
            if (GameView.isPointerInside(ShopMenu.getInstance().panelX + ShopMenu.getInstance().panelHeight / 2 - 41 - 40, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 45 - 30, 80, 60)) {
                MainMenu.getInstance().mode = 1;
                MainMenu.getInstance().rebuildLists();
                GameView.pointerPressed = false;
            } else {
                if (GameView.isPointerInside(ShopMenu.getInstance().panelX + ShopMenu.getInstance().panelHeight / 2 + 41 - 40, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 45 - 30, 80, 60)) {
                    MainMenu.getInstance().mode = 2;
                    MainMenu.getInstance().rebuildLists();
                    GameView.pointerPressed = false;
                    return;
                }
                if (GameView.isPointerInside(ShopMenu.getInstance().panelX + ShopMenu.getInstance().panelHeight / 2 - 130, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 90, 80, 80)) {
                    MainMenu.getInstance().stage = 1;
                    MainMenu.getInstance().changeSelection(-1);
                    MainMenu.getInstance().shakeX = 5;
                    GameView.pointerPressed = false;
                } else if (GameView.isPointerInside(ShopMenu.getInstance().panelX + ShopMenu.getInstance().panelHeight / 2 + 50, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 90, 80, 80)) {
                    MainMenu.getInstance().stage = 1;
                    MainMenu.getInstance().changeSelection(1);
                    MainMenu.getInstance().shakeY = 5;
                    GameView.pointerPressed = false;
                }
            }
        }
    }

    /**
     * Loads the two-frame gender sprite (67 x 40 frames) that drawGenderPicker draws. This is the
     * only place genderSprite is set.
     */
    @Override
    public final void loadGenderSprite() {
        this.genderSprite = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/gender.png"), 67, 40);
    }
}
