/*
 * Loads the menu, HUD, room and card bitmaps and the area labels, then draws and hit-tests the
 * screen furniture of the game view: header icons, tab bars, popup frames, input fields, bottom
 * slot buttons, a progress bar, card faces and the table layout. Most state is static and shared
 * with other screens. The constructor, reset(), loadTopBitmaps(), loadCardBitmaps() and
 * loadRoomAssets() fill it, and releaseMenuBitmaps(), releaseTopBitmaps() and releaseCardBitmaps()
 * null parts of it, so each draw method works only after its matching load. The touch handlers
 * read GameView's pointerPressed, pointerDown and pointerReleased flags in that order. They clear
 * a flag once they claim it, so other handlers in the same frame do not act on the same touch
 * again. Buttons follow one pattern: a press inside the box sets a flag, dragging out clears it,
 * and a release fires the action only while the flag is still set.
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
import game.BattleScreen;
import game.ButtonList;
import game.Hud;
import game.ChatPanel;
import game.ChatSession;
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
import game.SplashScreen;
import game.TopMenuScreen;

import java.util.Vector;

// Renderer for the HUD, tabs, popups, card table and their touch handling.
public final class GameMenuScreen implements DrawHandler {
    /**
     * Area label texts, null until loadLabels() runs. areaNameAt() returns them as found, so a
     * lookup made before loadLabels() yields null for these tiles.
     */
    private static String goHouseText;
    private static String ticketText;
    /**
     * Frame strip for tabs other than the active one in drawTabBar. Row 0 is the left cap and row
     * 1 the right cap, and frameWidth sets how many middle tiles are laid.
     */
    private static FrameImage tabFocus;
    /**
     * Frame strip for the active tab. It is drawn after the popup body and 2 px lower than the
     * other tabs, so it sits over the body's top edge.
     */
    private static FrameImage tabNotFocus;
    /**
     * Face-down card image. Because it is assigned last in loadCardBitmaps(), its null state also
     * tells that method whether the whole deck still needs loading.
     */
    private static Bitmap cardDown;
    /**
     * The top-bar image from loadTopBitmaps(), stretched to the full view width.
     * releaseTopBitmaps() does not clear it.
     */
    private static Bitmap moneyBar;
    private static Bitmap moneyIcon;
    /**
     * Fifty-two card faces, indexed as frameMap[frame / 4] * 4 + frame % 4 by the card draw
     * methods.
     */
    private static Bitmap[] cardImages;
    /**
     * Popup edge tiles: 0 is the top edge, 1 the bottom, 2 the left and 3 the right, as
     * drawPopupFrame places them between the corners of popupCorner.
     */
    private static Bitmap[] popupBacks;
    private static FrameImage checkBox;
    /**
     * Slot button frames of 84×28, with the frame chosen by slot1State..slot3State. It is null
     * until loadTopBitmaps() and again after releaseTopBitmaps(), and drawSlotButtons() draws
     * nothing while it is null.
     */
    private static FrameImage buttonImage;
    /**
     * Header icon pairs loaded in reset(). Index 0 is the idle image and index 1 the held image,
     * picked by the matching 0/1 flag field below.
     */
    private static Bitmap[] menuActionIcons;
    private static Bitmap[] actionIcons;
    private static Bitmap[] feelIcons;
    private static Bitmap[] messageIcons;
    private static Bitmap[] menuIcons;
    /**
     * Two bottom-button images indexed by pressCount / 3, so a count of 0..2 shows image 0 and the
     * count of 4 set on a press shows image 1.
     */
    private static Bitmap[] buttonBitmaps;
    private static Bitmap[] rotaIcons;
    private static Bitmap tabFocusFull;
    private static Bitmap tabNotFocusFull;
    private static Bitmap transTile;
    private static Bitmap messageIn;
    private static String bankName;
    private static String casinoName;
    private static String shopName;
    private static String parkName;
    private static String rowBoatAreaName;
    private static String snakeheadAreaName;
    private static String sharkAreaName;
    private static String fishingAreaName;
    private static String prisonName;
    private static String suburbanName;
    private static String farmRoadName;
    private static String farmName;
    private static String friendFarmName;
    private static String entertainmentName;
    private static String beautyName;
    private static String warehouseName;
    private static String foodName;
    private static String petFoodName;
    private static String feedPigName;
    private static String feedCowName;
    private static String getMilkName;
    /**
     * Popup corner frames of 20×20. Rows 0 and 1 are the top-left and top-right corners, row 3 is
     * the bottom-left and row 2 the bottom-right, and the frame size is the tile step for every
     * edge.
     */
    private static FrameImage popupCorner;
    private static String getEggName;
    private static String topFarmName;
    private static String fishingName;
    private static String houseRoadName;
    /**
     * Fill colour used by fillDarkRect().
     */
    private static int backcmd = -16741999;
    /**
     * Arrow pad direction flags. measure() sets one to 1 on a press inside its box, clears it when
     * the pointer drags out, and reads it on release.
     */
    private int touchRight;
    private int touchLeft;
    private int touchDown;
    private int touchUp;
    private FrameImage genderIcon;
    /**
     * Pressed state of the three bottom slots for updateSlotTouch(): 1 from a press on that slot
     * until the pointer drags off or the slot fires, otherwise 0. drawSlotButtons() also uses it
     * as the frame index.
     */
    private byte slot1State;
    private byte slot2State;
    private byte slot3State;
    /**
     * Offsets subtracted from a card's current position to get the top-left corner of its image,
     * so currentX and currentY act as a point 36 px right and 49 px below that corner.
     */
    private int cardOffsetX;
    private int cardOffsetY;
    /**
     * True while the arrow pad in measure() owns the current gesture, from the press until the
     * release.
     */
    private boolean touchActive;
    /**
     * Header icon flags, 1 while a press that began on that icon is held inside its box. They also
     * index the 0/1 icon pairs in drawHeaderButtons().
     */
    private int actionFlag;
    private int feelFlag;
    private int menuActionFlag;
    private int messageFlag;
    private int chatFlag;
    /**
     * True while the header owns the current gesture. handleTouch() uses it to follow drags and
     * the release after it has consumed the press.
     */
    private boolean menuPressed;

    /**
     * Sets the touch and layout defaults, then loads the start-up sprites. Some go into this
     * class's statics and many into other classes' static fields, so those classes depend on this
     * constructor having run once.
     */
    public GameMenuScreen() {
        cardOffsetX = 36;
        cardOffsetY = 49;
        touchActive = false;
        actionFlag = 0;
        feelFlag = 0;
        menuActionFlag = 0;
        messageFlag = 0;
        chatFlag = 0;
        menuPressed = false;
        InputField.viewportWidth = 8;
        InputField.viewportHeight = 8;
        
        // The pack name is effectLabel plus the density suffix at index GameView.scale, so scale
        // must be a valid index into densitySuffixes.
        final String resourcePackName = GameStrings.effectLabel + GameStrings.densitySuffixes[GameView.scale];
        ResourcePack.load(resourcePackName);
        // All ResourcePack.loadImage and FrameImage.loadFrame calls must come before
        // ResourcePack.instance is nulled further down. Loads after that point read plain asset
        // files through GameUtil.loadAssetBitmap.
        Player.headFrame = FrameImage.loadFrame("5", 50, 48);
        Player.badgeFrame = FrameImage.loadFrame("2", 11, 10);
        GameView.infoBarImage = ResourcePack.loadImage("transtab");
        Hud.barBitmap = ResourcePack.loadImage("bar");
        WanderingMonster.hitIcons[0] = ResourcePack.loadImage("s1");
        WanderingMonster.hitIcons[1] = ResourcePack.loadImage("s2");
        HorizontalScrollMenu.idleState = FrameImage.loadFrame("cmd", 24, 24);
        RingMenu.sharedImage = FrameImage.loadFrame("go", 24, 24);
        Hud.arrowBitmap = ResourcePack.loadImage("arF");
        Hud.iconSheet = FrameImage.loadFrame("icon", 17, 19);
        Player.markerFrame = new FrameImage(ResourcePack.loadImage("dauhoathi"),9,9);       
        InputField.keyboardListener = FrameImage.loadFrame("tb", 30, 30);
        GameScreen.images = new Bitmap[2];
        messageIcons = new Bitmap[2];
        FriendList.statusIcons = new Bitmap[2];
        FriendList.avatarIcons = new Bitmap[2];
        // Each pass loads image i of the chat, msg, close and closenot icon pairs from basePath +
        // "/iconMenu/<name>" + i + ".png". Index 0 is used as the idle image and 1 as the held
        // image.
        for (int i = 0; i < 2; i++) {
            GameScreen.images[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/chat").append(i).append(".png").toString());
            messageIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/msg").append(i).append(".png").toString());
            FriendList.avatarIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/close").append(i).append(".png").toString());
            FriendList.statusIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/closenot").append(i).append(".png").toString());
        }
        
        // The tile for drawBackground() is the last image taken from the pack before it is
        // dropped.
        transTile = ResourcePack.loadImage("trans");
        // Drops the pack reference and asks for a collection so the pack's memory can be reclaimed
        // once the needed images have been copied out.
        ResourcePack.instance = null;
        System.gc();
        // 0x20 - 3 is 29: the slot hit height in touchedSlot(), and half of it (14) sets the text
        // offset in drawButtonLabel().
        MenuScreen.keyStateExtra = 0x20 - 3;
        // A 2×4 grid from "/ios/a" + i + j + ".png". Column j is the direction drawn by drawArrows
        // (0 up, 1 down, 2 left, 3 right), and row i is chosen from the touch flags.
        ShopMenu.shopIcons = new Bitmap[2][];
        for (int i = 0; i < 2; i++) {
            ShopMenu.shopIcons[i] = new Bitmap[4];
            for (int j = 0; j < 4; j++) {
                ShopMenu.shopIcons[i][j] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/ios/a").append(i).append(j).append(".png").toString());
            }            
        }        
        // It must follow the loop above, since it reads the height of shopIcons[0][2] and adds 4.
        InfoPopup.bottomY = ShopMenu.shopIcons[0][2].getHeight() + 4;
        // The corner sheet and the four popupBack0..3 edge tiles must share the 20 px step,
        // because drawPopupFrame tiles the edges by popupCorner's frame size.
        popupCorner = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/popupBack.png").toString()),20,20);
        popupBacks = new Bitmap[4];
        for (int i = 0; i <4; i++) {
            popupBacks[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/popupBack").append(i).append(".png").toString());
        }
        new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/effectPopupBack.png").toString()),100,50);
        // The tab sheets are 12 px wide. Tab widths in drawTabBar are built from one left cap, one
        // right cap and 12 px filler tiles.
        tabNotFocus = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/tabnotfocus.png").toString()),12,42);
        tabFocus = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/tabfocus.png").toString()),12,35);
        tabNotFocusFull = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/tabnotfocus1.png").toString());
        tabFocusFull = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/tabfocus1.png").toString());
        // Small badge drawn over the message icon's lower-right corner when ChatPanel reports
        // unread messages.
        messageIn = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/imgMessIn.png").toString());
        checkBox = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/check.png").toString()),20,20);
    }

    /**
     * Draws button image frame with its left edge at x minus half the button width, so x is the
     * button's centre. The label is centred on x and moved down by keyStateExtra / 2 - fontHeight
     * / 2. For example, with the default 29 and a font height of 12 that is 14 - 6 = 8 px below y.
     * buttonBitmaps comes from reset() and is null after releaseMenuBitmaps().
     */
    private static void drawButtonLabel(CanvasPainter painter, int x, int y, int frame, String text) {
        painter.drawBitmapAligned(buttonBitmaps[frame], x - ShopMenu.pendingCount / 2, y, 0);
        TextRenderer.defaultFont.drawString(painter, text, x, MenuScreen.keyStateExtra / 2 + y - MenuScreen.fontHeight / 2, 2);
    }

    // Label of the map area under the given tile, or null when there is none.
    private static String areaNameAt(int tileX, int tileY) {
        // Maps the tile code to a label through the switch below. Several codes share one label,
        // and codes not listed fall to the default.
        int code = GameMap.tileAt(tileX, tileY);
        String name;
        switch (code) {
            case -1:
                name = GameStrings.exitMenuLabel;
                break;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
                name = parkName;
                break;
            case 9:
                name = entertainmentName;
                break;
            case 12:
                name = parkName;
                break;
            case 13:
                name = fishingAreaName;
                break;
            case 14:
                name = rowBoatAreaName;
                break;
            case 15:
                name = snakeheadAreaName;
                break;
            case 16:
                name = sharkAreaName;
                break;
            case 17:
                name = suburbanName;
                break;
            case 18:
                name = prisonName;
                break;
            case 21:
                name = houseRoadName;
                break;
            case 24:
                name = farmName;
                break;
            case 25:
                name = farmRoadName;
                break;
            case 27:
            case 56:
                name = GameStrings.joinLabel;
                break;
            case 28:
                name = warehouseName;
                break;
            case 29:
                name = GameStrings.joinLabel;
                break;
            case 52:
                name = shopName;
                break;
            case 53:
                name = friendFarmName;
                break;
            case 54:
                name = fishingName;
                break;
            case 55:
                name = bankName;
                break;
            case 57:
            case 62:
                name = shopName;
                break;
            case 58:
            case 63:
                name = beautyName;
                break;
            case 59:
            case 64:
                name = shopName;
                break;
            case 68:
            case 69:
            case 70:
                name = goHouseText;
                break;
            case 71:
                name = ticketText;
                break;
            case 72:
                name = GameStrings.gameNamesA[0];
                break;
            case 73:
                name = GameStrings.gameNamesA[1];
                break;
            case 76:
                name = GameStrings.gameNamesA[2];
                break;
            case 77:
                // Tile 77 depends on GameView.pendingValue: 0 gives game name 2, and any other
                // value gives game name 0.
                name = GameView.pendingValue == 0 ? GameStrings.gameNamesA[2] : GameStrings.gameNamesA[0];
                break;
            case 78:
                name = petFoodName;
                break;
            case 83:
                name = GameStrings.joinLabel;
                break;
            case 84:
                name = feedPigName;
                break;
            case 85:
                name = feedCowName;
                break;
            case 86:
                name = getMilkName;
                break;
            case 87:
                name = getEggName;
                break;
            case 89:
                name = topFarmName;
                break;
            case 93:
                name = foodName;
                break;
            case 108:
            case 109:
                name = casinoName;
                break;
            default:
                // Codes from -125 to -2 get the literal "Vào" (-1 was taken above), and every
                // other unlisted code, such as 10 or 200, gives null. The caller then tries the
                // neighbouring tiles.
                name = code >= -125 && code < 0 ? "Vào" : null;
                break;
        }
        return name;
    }

    // 1, 2 or 3 for the bottom button under the touch, -1 for none.
    private static int hitTestSlots(MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        // Slot 1 is tested first and wins on overlap. If slot 1 misses, a present, labelled slot 2
        // keeps the initial value 2 when its box holds the pointer, and otherwise slot 3 is
        // tested. An item with bet != -1 has its box at top-left (bet, ratio). Otherwise it uses
        // the default bottom row at y = transitionHeight - frameTick: left from x 4, middle
        // centred, right ending 4 px from the edge, each pendingCount × frameTick.
        int hit = 2;
        if (slot1 != null && !slot1.label.equals("") && (slot1.bet != -1
                ? GameView.isPointerInside(slot1.bet, slot1.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)
                : GameView.isPointerInside(4, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount, ShopMenu.frameTick))) {
            hit = 1;
        } else if (slot2 == null || slot2.label.equals("") || (slot2.bet != -1
                ? !GameView.isPointerInside(slot2.bet, slot2.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)
                : !GameView.isPointerInside(GameView.width / 2 - ShopMenu.pendingCount / 2, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount, ShopMenu.frameTick))) {
            // Reached when slot 1 missed and slot 2 is absent, has an empty label or missed. Slot
            // 3 is then the last chance before -1.
            if (slot3 != null && !slot3.label.equals("")) {
                if (slot3.bet != -1) {
                    if (GameView.isPointerInside(slot3.bet, slot3.ratio, ShopMenu.pendingCount, ShopMenu.frameTick)) {
                        return 3;
                    }
                } else if (GameView.isPointerInside(GameView.width - 4 - ShopMenu.pendingCount, GameView.transitionHeight - ShopMenu.frameTick, ShopMenu.pendingCount,
                        ShopMenu.frameTick)) {
                    return 3;
                }
            }
            hit = -1;
        }
        return hit;
    }

    @Override
    public final int measure(int screenX, int screenY) {
        // Arrow pad around (screenX, screenY): four 40×40 boxes centred 40 px right, left, below
        // and above. For example, at (100, 200) the right box spans x 120..160 and y 180..220. The
        // method returns 3 right, 1 left, 4 down or 2 up on a release that ends inside the box the
        // press began in, and -1 otherwise.
        int rounds = -1;
        // Claims the press only when it lands in one of the boxes, clearing pointerPressed so
        // later handlers this frame skip it. A press elsewhere is left for them.
        if (GameView.pointerPressed) {
            if (GameView.isPointerInside(screenX + 40 - 20, screenY - 20, 40, 40)) {
                touchActive = true;
                GameView.pointerPressed = false;
                touchRight = 1;
            } else if (GameView.isPointerInside(screenX - 40 - 20, screenY - 20, 40, 40)) {
                touchActive = true;
                GameView.pointerPressed = false;
                touchLeft = 1;
            } else if (GameView.isPointerInside(screenX - 20, screenY + 40 - 20, 40, 40)) {
                touchActive = true;
                GameView.pointerPressed = false;
                touchDown = 1;
            } else if (GameView.isPointerInside(screenX - 20, screenY - 40 - 20, 40, 40)) {
                touchActive = true;
                GameView.pointerPressed = false;
                touchUp = 1;
            }
        }
        // After the pad has claimed a press, dragging out of a box zeroes that direction's flag. A
        // release outside therefore returns -1, and drawArrows stops showing the held state.
        if (touchActive) {
            if (com.TeaM.Avatar.GameView.pointerDown) {
                if (!GameView.isPointerInside(screenX + 40 - 20, screenY - 20, 40, 40)) {
                    touchRight = 0;
                }
                if (!GameView.isPointerInside(screenX - 40 - 20, screenY - 20, 40, 40)) {
                    touchLeft = 0;
                }
                if (!GameView.isPointerInside(screenX - 20, screenY + 40 - 20, 40, 40)) {
                    touchDown = 0;
                }
                if (!GameView.isPointerInside(screenX - 20, screenY - 40 - 20, 40, 40)) {
                    touchUp = 0;
                }
            }
            // The release always ends the pad gesture and clears pointerPressed. pointerReleased
            // is left set for other handlers.
            if (com.TeaM.Avatar.GameView.pointerReleased) {
                GameView.pointerPressed = false;
                touchActive = false;
                if (touchRight == 1) {
                    touchRight = 0;
                    return 3;
                }
                if (touchLeft == 1) {
                    touchLeft = 0;
                    return 1;
                }
                if (touchDown == 1) {
                    touchDown = 0;
                    return 4;
                }
                if (touchUp == 1) {
                    touchUp = 0;
                    return 2;
                }
            }
        }
        // Still -1 here when there was no press in a box or the release came after dragging off.
        return rounds;
    }

    @Override
    public final int touchedSlot(MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        // Zero-based variant of the bottom slot hit test, used by updateSlotPress(). It reports no
        // hit until reset() has loaded buttonBitmaps. Each box is GameScreen.loadedCount wide (86
        // after layoutScreen) and keyStateExtra high (29). Unlike hitTestSlots(), it does not
        // check the label text.
        if (buttonBitmaps != null) {
            // For an explicit position, bet is the box's centre x and ratio its top. With bet ==
            // -1 the box starts at the slot's default x in GameView.points and 3 px above height -
            // frameTick. Earlier slots win where boxes overlap.
            if (slot1 != null && (slot1.bet != -1
                    ? com.TeaM.Avatar.GameView.isPointerInside(slot1.bet - GameScreen.loadedCount / 2, slot1.ratio, GameScreen.loadedCount, MenuScreen.keyStateExtra)
                    : com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.points[0].posX, com.TeaM.Avatar.GameView.height - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra))) {
                return 0;
            }
            if (slot2 != null) {
                if (slot2.bet != -1) {
                    if (com.TeaM.Avatar.GameView.isPointerInside(slot2.bet - GameScreen.loadedCount / 2, slot2.ratio, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                        return 1;
                    }
                } else if (com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.points[1].posX, com.TeaM.Avatar.GameView.height - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 1;
                }
            }
            if (slot3 != null) {
                if (slot3.bet != -1) {
                    if (com.TeaM.Avatar.GameView.isPointerInside(slot3.bet - GameScreen.loadedCount / 2, slot3.ratio, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                        return 2;
                    }
                } else if (com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.points[2].posX, com.TeaM.Avatar.GameView.height - ShopMenu.frameTick - 3, GameScreen.loadedCount, MenuScreen.keyStateExtra)) {
                    return 2;
                }
            }
        }
        // -1 when no slot box holds the pointer or the button images are not loaded.
        return -1;
    }

    @Override
    public final void reset() {
        // Assets load only once. releaseMenuBitmaps() clears menuActionIcons, and the next reset() then loads
        // them again.
        if (menuActionIcons == null) {
            // menuActionIcons is created first and tested by the guard above. After
            // releaseMenuBitmaps(), menuIcons and rotaIcons are reloaded here as well.
            menuActionIcons = new Bitmap[2];
            feelIcons = new Bitmap[2];
            actionIcons = new Bitmap[2];
            menuIcons = new Bitmap[2];
            rotaIcons = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                menuActionIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/menuAction").append(i).append(".png").toString());
                actionIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/action").append(i).append(".png").toString());
                feelIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/feel").append(i).append(".png").toString());
                menuIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/menu").append(i).append(".png").toString());
                rotaIcons[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/rota").append(i).append(".png").toString());
            }
            HorizontalScrollMenu.activeState = new FrameImage(GameUtil.loadAssetBitmap("nm/menu/backcmd.png"), 30, 30);
            GameUtil.loadAssetBitmap("nm/menu/menuTab.png");
            // The button images are loaded before the width and height are read from image 1.
            buttonBitmaps = new Bitmap[2];
            for (int i = 0; i < 2; i++)
                buttonBitmaps[i] = GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/iconMenu/button").append(i).append(".png").toString());
            
            // pendingCount and frameTick hold the bottom button width and height. layoutScreen()
            // places GameView.points with them, so they must be set before that call.
            // loadTopBitmaps() later overwrites both with its own button and bar sizes, and the
            // last loader to run decides them.
            ShopMenu.pendingCount = buttonBitmaps[1].getWidth();
            ShopMenu.frameTick = buttonBitmaps[1].getHeight();
            layoutScreen();
            GameUtil.loadAssetBitmap("nm/menu/arrowMenu.png");
            InfoPopup.g = new FrameImage(GameUtil.loadAssetBitmap("nm/menu/busyA.png"), 16, 16);
        }
    }

    @Override
    public final void loadLabels(int languageMode) {
        // Mode 0 fills the Vietnamese labels, and any other value fills the English ones.
        // openMainMenu() picks the mode from a settings toggle.
        if (languageMode == 0) {
            bankName = "ATM";
            casinoName = "Hội đánh cờ";
            shopName = "Cửa hàng";
            parkName = "Công viên";
            rowBoatAreaName = "khu câu cá rô";
            snakeheadAreaName = "khu câu cá lóc";
            sharkAreaName = "khu câu cá mập";
            fishingAreaName = "khu câu cá";
            prisonName = "Nhà giam";
            suburbanName =  "Khu ngoại ô";
            farmRoadName =  "Đường vào nông trại";
            farmName =  "Nông trại";
            friendFarmName =  "Nông trại bạn bè";
            entertainmentName =  "Khu giải trí";
            beautyName =  "Thẩm mỹ viện";
            warehouseName = "Nhà kho";
            foodName = "Thức ăn";
            petFoodName = "Thức ăn thú nuôi";
            feedPigName = "Cho heo ăn";
            feedCowName = "Cho bò ăn";
            getMilkName = "Lấy sữa";
            getEggName = "Lấy trứng";
            topFarmName = "TOP nông trại";
            fishingName = "Câu cá";
            houseRoadName = "Đường vào nhà";
            goHouseText ="Vào nhà";
            ticketText ="Quày vé";
        } else {
            // beautyName keeps the same text as in mode 0.
            bankName = "Bank";            
            casinoName = "Casino";
            shopName = "Shop";
            parkName = "Park";
            rowBoatAreaName = " Area anabas";
            snakeheadAreaName = "Area Snakehead  fish";
            sharkAreaName = " Area shark";
            fishingAreaName = " Area fishing";
            suburbanName =  "Area suburban";
            prisonName =  "Prison";
            farmRoadName =  "Farm road";
            farmName =  "Farm";
            friendFarmName =  "Farm Friend";
            entertainmentName =  "Entertaiment";
            beautyName =  "Thẩm mỹ viện";
            warehouseName = "Warehouse";
            foodName = "Food";
            petFoodName = "Pet Food";
            feedPigName = "Feed Pig";
            feedCowName = "Feed Cow";
            getMilkName = "Get Milk";
            getEggName = "Get Egg";
            topFarmName = "TOP Farm";
            fishingName = "Fishing";
            houseRoadName = "House Road";
            goHouseText ="Go to House";
            ticketText ="ticket agent";
        }
    }

    @Override
    public final void drawBackground(CanvasPainter painter) {
        // Clips to the play area plus the bottom strip, then covers it with transTile in steps of
        // 80 px.
        painter.setClipRect(0, 0, GameView.width, GameView.screenHeight + GameView.stripHeight);
        // Integer division drops the remainder, and the +1 in the loops adds one more row and
        // column to cover it. For example, a width of 850 gives 850 / 80 = 10, so 11 columns from
        // x 0 to x 800.
        int totalWidth = GameView.width / 80;
        int totalHeight = (GameView.screenHeight + GameView.stripHeight) / 80;
        for (int i = 0; i < totalWidth + 1; i++) {
            for (int j = 0; j < totalHeight + 1; j++) {
                painter.drawBitmapAligned(transTile, i * 80, j * 80, 0);
            }
        }
    }

    @Override
    public final void drawArrows(CanvasPainter painter, int posX, int posY) {
        GameView.applyViewport(painter);
        // Each arrow is drawn 40 px from the centre, the same offsets as measure()'s hit boxes.
        // The column picks the direction image, and the row is the matching touch flag divided by
        // 5.
        painter.drawBitmapAligned(ShopMenu.shopIcons[(touchLeft) / 5][2], posX - 40, posY, 3);
        painter.drawBitmapAligned(ShopMenu.shopIcons[(touchRight) / 5][3], posX + 40, posY, 3);
        painter.drawBitmapAligned(ShopMenu.shopIcons[(touchUp) / 5][0], posX, posY - 40, 3);
        painter.drawBitmapAligned(ShopMenu.shopIcons[(touchDown) / 5][1], posX, posY + 40, 3);
    }

    @Override
    public final void drawGenderPicker(CanvasPainter painter, int targetX, int targetY, int alpha) {
        // The fill under the arrows spans the panel width less 4 px on each side and starts at the
        // same y as the arrow hit boxes in handleTabTouch().
        painter.setColor(5299141);
        // panelHeight is used as the panel's horizontal size here and in handleTabTouch(), so both
        // keep the same centre.
        painter.fillRect(4, ShopMenu.itemHeight + 20 + MenuScreen.softkeyRight / 2 + 15, ((ShopMenu.getInstance().panelHeight) - 8), 50);
        // The gender icon frames swap when targetX is 2, to mark the chosen side. The icons sit 21
        // px either side of the panel centre, inside the header hit boxes used in
        // handleTabTouch. loadGenderSprite must have run first.
        genderIcon.drawAt(targetX == 2 ? 1 : 0, (ShopMenu.getInstance().panelHeight) / 2 - 21, ShopMenu.itemHeight + 20, 0, 3, painter);
        genderIcon.drawAt(targetX == 2 ? 0 : 1, (ShopMenu.getInstance().panelHeight) / 2 + 21, ShopMenu.itemHeight + 20, 0, 3, painter);
        // The two option captions sit above the icons, raised by half of softkeyRight.
        TextRenderer.boldFont.drawString(painter, GameStrings.genderOptions[0], (ShopMenu.getInstance().panelHeight) / 2 - 22, ShopMenu.itemHeight + 20 - MenuScreen.softkeyRight / 2, 2);
        TextRenderer.boldFont.drawString(painter, GameStrings.genderOptions[1], (ShopMenu.getInstance().panelHeight) / 2 + 21, ShopMenu.itemHeight + 20 - MenuScreen.softkeyRight / 2, 2);
        // Arrow buttons 45 px either side of the centre, pushed outward by half of targetY and
        // half of alpha. A value of 0..2 shows the idle image (0 or 1), and 3 or more shows the
        // pressed one (2 or 3). For example, targetY 4 picks image 2 and moves the left arrow 2 px
        // further out. These centres fall inside handleTabTouch()'s arrow boxes at centre - 65 and
        // centre + 25.
        painter.drawBitmapAligned(MainMenu.getInstance().buttonImages[targetY / 3 == 0 ? 0 : 2], (ShopMenu.getInstance().panelHeight) / 2 - 45 - targetY / 2, ShopMenu.itemHeight + MenuScreen.softkeyRight / 2 + 60, 3);
        painter.drawBitmapAligned(MainMenu.getInstance().buttonImages[alpha / 3 == 0 ? 1 : 3], (ShopMenu.getInstance().panelHeight) / 2 + 45 + alpha / 2, ShopMenu.itemHeight + MenuScreen.softkeyRight / 2 + 60, 3);
        
        GameMidlet.player.drawOverlay(painter, (ShopMenu.getInstance().panelHeight) / 2 + 1, ShopMenu.itemHeight + 87, false);
        TextRenderer.defaultFont.drawString(painter, GameStrings.moneyLabel + GameMidlet.player.label, (ShopMenu.getInstance().panelHeight) / 2, ShopMenu.itemHeight + 100, 2);
        TextRenderer.defaultFont.drawString(painter, GameStrings.expCaption + GameMidlet.player.experience, (ShopMenu.getInstance().panelHeight) / 2, ShopMenu.itemHeight + 115, 2);
        // Restores the viewport and leaves black as the current colour for the next draw.
        GameView.applyViewport(painter);
        painter.setColor(0x000000);
    }

    @Override
    public final void fillPanel(CanvasPainter painter, int startX, int startY, int width, int height) {
        // GameScreen.noneIndex is the fill colour unless it is -1, in which case
        // GameScreen.frameCounter is used.
        if (GameScreen.noneIndex != -1)
            painter.setColor(GameScreen.noneIndex);
        else
            painter.setColor(GameScreen.frameCounter);
        // The rectangle always starts at x 0 and spans width × height from startY.
        painter.fillRect(0, startY, width, height);
    }

    @Override
    public final void drawTabBar(CanvasPainter painter, int barX, int barY, int width, int height, int activeFrameId, int halfTabWidth, int selectionOffset, int totalTabs, String currentAreaId, int rect, int y3, boolean offsetY, String[] tabLabel, Bitmap[][] tabIcon) {
        // Tab i sits in a slot starting at barX + 12 + i * delta, with delta = halfTabWidth + 10,
        // and is halfTabWidth wide, centred in the slot. For example, barX 0 and halfTabWidth 60
        // give delta 70, so tab 1 is centred at 117 and starts at 87. Tabs are drawn in three
        // layers: the other tabs, then the popup body, then the active tab on top.
        GameView.applyViewport(painter);
        // The first tab slot starts 12 px right of barX.
        int offset = 12;
        int delta = halfTabWidth + 10;
        painter.setColor(0x000000);
        
        // The active tab is skipped here and drawn after the body.
        for (int i = 0; i < totalTabs; i++) {
            if (i != activeFrameId) {
                tabFocus.drawRow(0, barX + offset + i * delta + delta / 2 - halfTabWidth / 2, barY + selectionOffset - tabFocus.frameHeight, 0, painter);
                tabFocus.drawRow(1, barX + offset + i * delta + delta / 2 + halfTabWidth / 2 - tabFocus.frameWidth, barY + selectionOffset - tabFocus.frameHeight, 0, painter);
                // Middle tiles fill the space between the caps in whole frames: (halfTabWidth - 2
                // * frameWidth) / frameWidth. For 60 px and 12 px frames that is (60 - 24) / 12 =
                // 3 tiles.
                for (int j = 0; j < (halfTabWidth - (tabFocus.frameWidth << 1)) / tabFocus.frameWidth; j++) {
                    painter.drawBitmapAligned(tabFocusFull, barX + offset + i * delta + delta / 2 - halfTabWidth / 2 + tabFocus.frameWidth + tabFocus.frameWidth * j, barY + selectionOffset - tabFocus.frameHeight, 0);
                }
                // One more filler tile ends flush against the right cap, covering any remainder
                // the loop left. For example, a 64 px tab gets three tiles at 12..48 and this one
                // at 40..52.
                painter.drawBitmapAligned(tabFocusFull, barX + offset + i * delta + delta / 2 - halfTabWidth / 2 + halfTabWidth - (tabFocus.frameWidth << 1), barY + selectionOffset - tabFocus.frameHeight, 0);
                // Tabs show the icon image at index 1 when tabIcon is given, otherwise the text
                // label centred in the slot.
                if (tabIcon != null)
                    painter.drawBitmapAligned(tabIcon[i][1], barX + offset + i * delta + delta / 2, barY + selectionOffset - tabFocus.frameHeight / 2 + 4, 3);
                else
                    TextRenderer.captionFont.drawString(painter, tabLabel[i], i * delta + (delta / 2 + barX + offset), barY + selectionOffset - tabFocus.frameHeight / 2 - TextRenderer.lineHeight() / 2, 2);
            }
        }
                
        // The body starts selectionOffset below barY. It takes height as its width and width -
        // selectionOffset as its height, and -1 means no close icon inside the frame call.
        drawPopupFrame(painter, barX, barY + selectionOffset, height, width - selectionOffset, -1, offsetY);
        
        // The active tab is drawn 2 px lower than the others, using the same cap, filler and
        // remainder steps.
        tabNotFocus.drawRow(0, barX + offset + activeFrameId * delta + delta / 2 - halfTabWidth / 2, barY + selectionOffset - tabNotFocus.frameHeight + 2, 0, painter);
        tabNotFocus.drawRow(1, barX + offset + activeFrameId * delta + delta / 2 + halfTabWidth / 2 - tabNotFocus.frameWidth, barY + selectionOffset - tabNotFocus.frameHeight + 2, 0, painter);
        for (int j = 0; j < (halfTabWidth - (tabNotFocus.frameWidth << 1)) / tabNotFocus.frameWidth; j++) {
            painter.drawBitmapAligned(tabNotFocusFull, barX + offset + activeFrameId * delta + delta / 2 - halfTabWidth / 2 + tabNotFocus.frameWidth + tabNotFocus.frameWidth * j, barY + selectionOffset - tabNotFocus.frameHeight + 2, 0);
        }
        painter.drawBitmapAligned(tabNotFocusFull, barX + offset + activeFrameId * delta + delta / 2 - halfTabWidth / 2 + halfTabWidth - (tabNotFocus.frameWidth << 1), barY + selectionOffset - tabNotFocus.frameHeight + 2, 0);
        // With several tabs the active tab shows icon 0 or its label. With a single tab, either
        // the icon is shown or currentAreaId is drawn clipped to the tab's inner area and moved
        // sideways by y3.
        if (totalTabs > 1) {
            if (tabIcon != null)
                painter.drawBitmapAligned(tabIcon[activeFrameId][0], barX + offset + activeFrameId * delta + delta / 2, barY + selectionOffset - tabNotFocus.frameHeight / 2 + 2, 3);
            else
                TextRenderer.captionFont.drawString(painter, tabLabel[activeFrameId], activeFrameId * delta + (delta / 2 + barX + offset), barY + selectionOffset - tabNotFocus.frameHeight / 2 + 2 - TextRenderer.lineHeight() / 2, 2);
        } else if (tabIcon != null) {
            // A single icon tab is centred on the inactive tab height rather than the active one.
            painter.drawBitmapAligned(tabIcon[activeFrameId][0], barX + offset + activeFrameId * delta + delta / 2, barY + selectionOffset - tabFocus.frameHeight / 2, 3);
        } else {
            // The clip keeps the single caption 2 px inside each side of the tab, so text wider
            // than the tab is cut rather than spilling over.
            painter.setClipRect(barX + offset + activeFrameId * delta + delta / 2 - halfTabWidth / 2 + 2, barY + selectionOffset - tabNotFocus.frameHeight + 6, halfTabWidth - 4, selectionOffset);
            TextRenderer.captionFont.drawString(painter, currentAreaId, barX + offset + activeFrameId * delta + delta / 2 + y3, barY + selectionOffset - tabFocus.frameHeight / 2 - TextRenderer.lineHeight() / 2, 2);
        }
        // Resets the viewport after the caption clip, then clips again for the close icon.
        GameView.applyViewport(painter);
        // The clip spans from barX to barX + height + one icon width, and from y 0 down to width,
        // so the icon at the right end of the body is not cut.
        painter.setClipRect(barX, 0, FriendList.statusIcons[0].getWidth() + height, width);
        // rect is an index into the close icon pairs, and -1 draws none. With offsetY the
        // alternate set is pulled 30 px left and 18 px up overall from the plain position.
        if (rect != -1) {
            if (!offsetY)
                painter.drawBitmapAligned(FriendList.statusIcons[rect], barX + height, barY + selectionOffset - 3, 3);
            else
                painter.drawBitmapAligned(FriendList.avatarIcons[rect], barX + height - 5 - (offsetY ? 25 : 0), barY + selectionOffset + 5 - (offsetY ? 23 : 0), 3);
        }
    }

    @Override
    public final void drawPopupFrame(CanvasPainter painter, int barX, int barY, int w, int fH, int rect, boolean offsetY) {
        // offsetY selects between two styles. When false, a full frame is drawn: four corners,
        // tiled top, bottom, left and right edges, and a filled interior. When true, only the top
        // edge is tiled and the rest is one plain fill with no corners or side edges. rect, when
        // not -1, draws that close icon at the top-right.
        if (!offsetY) {
            popupCorner.drawRow(0, barX, barY, 0, painter);
            popupCorner.drawRow(1, barX + w - popupCorner.frameWidth, barY, 0, painter);
            // Whole edge tiles between the corners, then one more aligned against the right corner
            // to cover the remainder. For example, w 130 with 20 px tiles lays (130 - 40) / 20 = 4
            // tiles, plus one at 90..110.
            for (int i = 0; i < (w - (popupCorner.frameWidth << 1)) / popupCorner.frameWidth; i++) {
                painter.drawBitmapAligned(popupBacks[0], popupCorner.frameWidth + barX + i * popupCorner.frameWidth, barY, 0);
                painter.drawBitmapAligned(popupBacks[1], popupCorner.frameWidth + barX + i * popupCorner.frameWidth, barY + fH - popupCorner.frameHeight, 0);                 
            }
            // Top and bottom remainder tiles end where the right corners begin.
            painter.drawBitmapAligned(popupBacks[0], barX + w - (popupCorner.frameWidth << 1), barY, 0);
            painter.drawBitmapAligned(popupBacks[1], barX + w - (popupCorner.frameWidth << 1), barY + fH - popupCorner.frameHeight, 0);
            
            // The vertical edges use the same whole-tile-plus-remainder method, with frameHeight
            // as the step.
            for (int i = 0; i < (fH - (popupCorner.frameHeight << 1)) / popupCorner.frameHeight; i++) {
                painter.drawBitmapAligned(popupBacks[2], barX, popupCorner.frameHeight + barY + i * popupCorner.frameHeight, 0);
                painter.drawBitmapAligned(popupBacks[3], barX + w - popupCorner.frameWidth, popupCorner.frameHeight + barY + i * popupCorner.frameHeight, 0);
            }
            painter.drawBitmapAligned(popupBacks[2], barX, barY + fH - (popupCorner.frameHeight << 1), 0);
            painter.drawBitmapAligned(popupBacks[3], barX + w - popupCorner.frameWidth, barY + fH - (popupCorner.frameHeight << 1), 0);
            
            // The interior fill stops one corner size short of every side, so it does not cover
            // the edge tiles.
            painter.setColor(-3281921);
            painter.fillRect(popupCorner.frameWidth + barX, popupCorner.frameHeight + barY, (w - (popupCorner.frameWidth << 1)), fH - (popupCorner.frameHeight << 1));
        } else {
            // Lays w / tileWidth + 1 top tiles so the last partial tile is covered. For example, w
            // 130 with 20 px tiles draws 7, reaching x 140.
            for (int i = 0; i < w / popupBacks[0].getWidth() + 1; i++) {
                painter.drawBitmapAligned(popupBacks[0], popupBacks[0].getWidth() * i + barX, barY, 0);
            }
            // Below the first tile row the whole width is filled, with no side or bottom edges.
            painter.setColor(-3281921);
            painter.fillRect(barX, popupCorner.frameHeight + barY, w, fH - popupCorner.frameHeight);
        }
        // bottom corners
        if (!offsetY) {
            // Bottom corners are drawn after the fill and edges so they stay on top.
            popupCorner.drawRow(3, barX, barY + fH - popupCorner.frameHeight, 0, painter);
            popupCorner.drawRow(2, barX + w - popupCorner.frameWidth, barY + fH - popupCorner.frameHeight, 0, painter);
        }
        // The close icon sits 10 px in from the top-right with offsetY, or centred on the corner
        // itself without it.
        if (rect != -1) {
            if (offsetY) painter.drawBitmapAligned(FriendList.avatarIcons[rect], barX + w - 10, barY + 10, 3);
            else painter.drawBitmapAligned(FriendList.statusIcons[rect], barX + w, barY - 3, 3);
        }
    }

    @Override
    public final void drawInputField(CanvasPainter painter, int listX, int listY, int entryWidth, int entryHeight, InputField editText, boolean isSelected) {
        // The field frame is built from keyboardListener rows 3 (left cap), 4 (middle) and 5
        // (right cap), stepped every 29 px although the frames are 30 wide, so neighbours overlap
        // by 1 px.
        if (isSelected) {
            // wAll is the entry width plus 7 px on each side, with the frame starting at listX -
            // 7.
            int wAll = (entryWidth + 14);
            InputField.keyboardListener.drawRow(3, listX - 7, listY, 0, painter);
            // Middle pieces after the left cap: wAll / 29 - 2. For example, entryWidth 115 gives
            // wAll 129 and two pieces, at listX + 22 and listX + 51.
            for (int j = 0; j < wAll / 29 - 2; j++) {
                InputField.keyboardListener.drawRow(4, listX - 7 + 29 + j * 29, listY, 0, painter);
            }
            // A last middle piece and the right cap are aligned from the right end, so the frame
            // ends at listX + entryWidth + 7 whatever the remainder. For 115 they land at listX +
            // 64 and listX + 93.
            InputField.keyboardListener.drawRow(4, listX - 7 + entryWidth + 14 - 29 - 29, listY, 0, painter);
            InputField.keyboardListener.drawRow(5, listX - 7 + entryWidth + 14 - 29, listY, 0, painter);
        } else {   
            int wAll = (entryWidth + 14);
            InputField.keyboardListener.drawRow(3, listX - 7, listY, 0, painter);
            for (int j = 0; j < wAll / 29 - 2; j++) {
                InputField.keyboardListener.drawRow(4, listX - 7 + 29 + j * 29, listY, 0, painter);
            }
            InputField.keyboardListener.drawRow(4, listX - 7 + entryWidth + 14 - 29 - 29, listY, 0, painter);
            InputField.keyboardListener.drawRow(5, listX - 7 + entryWidth + 14 - 29, listY, 0, painter);
        }

        // Clips text to the inside of the frame, 3 px from the left and shorter by 8 px in width
        // and 4 px in height, so a long scrolled string is cut at the edges.
        painter.setClipRect(listX + 3, listY + 1, entryWidth - 8, entryHeight - 4);
        painter.setColor(0x000000);
        // Shows the typed text, or the hint when it is empty. Both are shifted by scrollX so the
        // caret end can stay visible.
        if (!editText.displayText.equals(""))
            TextRenderer.defaultFont.drawString(painter, editText.displayText, editText.scrollX + 4 + listX, (entryHeight - TextRenderer.lineHeight()) / 2 + listY + 3, 0);
        else
            TextRenderer.defaultFont.drawString(painter, editText.hint, editText.scrollX + 4 + listX, (entryHeight - TextRenderer.lineHeight()) / 2 + listY + 3, 0);
        // The caret is drawn only for the active field.
        if (editText.isActive()) {
            int posX1 = editText.paddingLeft;
            if (editText.cursorPos <= 0)
                posX1 += editText.offsetX;
            painter.setColor(0x000000);
            // blinking caret
            int duration = GameView.frameCount % 8;
            // frameCount % 8 > 4 holds for 5, 6 and 7, so the caret shows in three of every eight
            // frames.
            if (duration > 4) {
                // The caret x is the measured width of the first editText.length characters of
                // displayText, so length must not exceed that text's length.
                int posX2 = TextRenderer.defaultFont.measure(editText.displayText.substring(0, editText.length));
                // The caret is 1 px wide, inset 6 px from the top and bottom of the entry.
                painter.fillRect(editText.scrollX + 4 + listX + posX2 - 1 + 1, listY + 6, 1, entryHeight - 12);
            }
        }
    }

    @Override
    public final void drawCheckbox(CanvasPainter painter, int x, int y, boolean checked) {
        // Frame 0 is the empty box, drawn always. Frame 1 is the tick, drawn over it only when
        // checked.
        checkBox.drawRow(0, x, y + TextRenderer.lineHeight() / 2, 0, painter);
        if (checked) checkBox.drawRow(1, x, y + TextRenderer.lineHeight() / 2, 0, painter);
        // The remember-password caption starts 25 px right of the box, just past its 20 px frame.
        TextRenderer.labelFont.drawString(painter, GameStrings.rememberPasswordLabel, x + 25, checkBox.frameHeight / 2 + y + 2, 0);
    }

    @Override
    public final void drawSlotLabels(CanvasPainter painter, MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        // Passes each button's centre to drawButtonLabel(): an explicit bet as given, or the
        // default GameView.points x plus half the button width. The image frame is the slot's
        // press counter divided by 3, so the 4 set by updateSlotPress() shows image 1.
        int i = ShopMenu.pendingCount; // button width
        // A slot is skipped when it or its label is null. Unlike drawSlotButtons(), an empty label
        // still draws a button.
        if (slot1 != null && slot1.label != null) {
            if (slot1.bet != -1)
                drawButtonLabel(painter, slot1.bet, slot1.ratio, MenuScreen.pressCountLeft / 3, slot1.label);
            else
                drawButtonLabel(painter, GameView.points[0].posX + i / 2, com.TeaM.Avatar.GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountLeft / 3, slot1.label);
        }
        if (slot2 != null && slot2.label != null) {
            if (slot2.bet != -1)
                drawButtonLabel(painter, slot2.bet, slot2.ratio, MenuScreen.pressCountMiddle / 3, slot2.label);
            else
                drawButtonLabel(painter, GameView.points[1].posX + i / 2, com.TeaM.Avatar.GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountMiddle / 3, slot2.label);
        }
        // Slot 3 tests bet == -1 first, but gets the same two placements as slots 1 and 2.
        if (slot3 != null && slot3.label != null) {
            if (slot3.bet == -1)
                drawButtonLabel(painter, i / 2 + GameView.points[2].posX, com.TeaM.Avatar.GameView.getCanvasHeight() - ShopMenu.frameTick - 3, MenuScreen.pressCountRight / 3, slot3.label);
            else
                drawButtonLabel(painter, slot3.bet, slot3.ratio, MenuScreen.pressCountRight / 3, slot3.label);
        }
    }

    @Override
    public final void drawCardSelected(CanvasPainter painter, PositionTracker card) {
        // Frame -1 is a face-down card. Otherwise the image index is frameMap[frame / 4] * 4 +
        // frame % 4. For example, frame 9 uses frameMap[2] * 4 + 1. frameMap values must stay in
        // 0..12 to index the 52 images. loadCardBitmaps() must have loaded them first.
        if (card.frame == -1)
            painter.drawBitmapAligned(cardDown, card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
        else
            painter.drawBitmapAligned(cardImages[card.frameMap[card.frame / 4] * 4 + card.frame % 4], card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
    }

    @Override
    public final void drawProgressBar(CanvasPainter painter, String displayText, int amount, int posY, int ratio) {
        // The bar image is placed at x = amount, which is used as the bar's centre in the fills
        // below.
        painter.drawBitmapAligned(Hud.barBitmap, amount, posY + 2, 17);
        int w2 = Hud.barBitmap.getWidth();
        // The fill width is ratio percent of the bar width, clamped to 0..w2 - 8. For example,
        // with w2 100, ratio 50 gives 50 px and ratio 98 gives 98, clamped to 92.
        int status = (ratio * w2) / 100;           
        // The clamp keeps the fill inside the bar's inner area, which starts 4 px in from the left
        // edge.
        if (status > w2 - 8) {
            status = w2 - 8;
        }
        if (status < 0) {
            status = 0;
        }
        int h = Hud.barBitmap.getHeight();

        // The optional caption sits 5 px left of the bar, vertically centred on it.
        if (displayText != null)
            TextRenderer.boldFont.drawString(painter, displayText, amount - w2 / 2 - 5, posY + 2 + h / 2 - TextRenderer.lineHeight() / 2, 1);
        // Three fills draw the value: a 10 px body, a 1 px line on its second row, and a 1 px
        // marker at the fill's right end.
        ShopMenu.fillRect(amount - w2 / 2 + 4, posY + 5, status, 10, -16730132, painter);
        ShopMenu.fillRect(amount - w2 / 2 + 4, posY + 5 + 1, status, 1, -8201226, painter);        	
        ShopMenu.fillRect(amount - w2 / 2 + 4 + status, posY + 5, 1, 10, -16763837, painter);
        // The number is drawn 5 px right of the bar only for a positive ratio, so 0 and negative
        // values show no number.
        if (ratio > 0) TextRenderer.boldFont.drawString(painter, String.valueOf(ratio), w2 / 2 + amount + 5, posY + 2 + h / 2 - TextRenderer.lineHeight() / 2, 0);
    }

    @Override
    public final void layoutChatSession(ChatSession cl, int screenMidY) {
        // Lays out the session panel: 255 px wide, horizontally centred on GameView.centerX and
        // vertically centred on screenMidY / 2. The inputs sit in one right-aligned column.
        cl.panelWidth = 255;
        int space = 15;
        // Compact mode uses 5 px gaps and a height of four field heights + 25 + frameTick / 2. For
        // example, fields of 30 and frameTick 28 give 120 + 25 + 14 = 159. Otherwise the gap is 15
        // and the height is fixed at 155.
        if (cl.compactMode) {
            space = 5;
            cl.panelHeight = (cl.usernameField.height << 2) + 25 + ShopMenu.frameTick / 2;
        } else
            cl.panelHeight = 155;
            
        cl.panelTop = screenMidY / 2 - cl.panelHeight / 2;
        cl.panelLeft = GameView.centerX - cl.panelWidth / 2;
        
        // w is the running y of the next field, starting one gap plus 4 px below the panel top.
        int w = cl.panelTop + space + 4;

        int inputWidth = 115;
        cl.usernameField.width = inputWidth;
        cl.usernameField.posY = w;
        
        new StringBuilder("initPosLogodoin: ").append(cl.usernameField.height);
        // The column is 115 px wide and ends 30 px before the panel's right edge, so every field
        // starts at panelLeft + 110.
        int posX = cl.panelLeft + cl.panelWidth - inputWidth - 30;        
        cl.confirmInput.posX = posX;
        cl.passwordField.posX = posX;
        cl.emailField.posX = posX;
        cl.usernameField.posX = posX;
        
        // Each later row moves down by one username field height plus the gap. For example, with
        // top 50, gap 15 and height 30: username 69, password 114, confirm 159.
        w += cl.usernameField.height + space;
        cl.passwordField.posY = w;
        cl.passwordField.width = inputWidth;
        w += cl.usernameField.height + space;
        cl.confirmInput.posY = w;
        // The button row sits 10 px above the confirm field's y.
        cl.buttonY = w - 10;
        cl.confirmInput.width = inputWidth;
        cl.labelX = cl.panelLeft + 65;        
        // The email field is one more row below the confirm field, at 204 in the example above.
        cl.emailField.posY = space + cl.usernameField.height + w;
    }

    @Override
    public final void releaseMenuBitmaps() {
        // menuIcons and rotaIcons are kept. drawHeaderButtons and touchedSlot need reset() to run
        // again before they are used, and touchedSlot reports no hit until then.
        menuActionIcons = null;
        HorizontalScrollMenu.activeState = null;
        buttonBitmaps = null;
        feelIcons = null;
        actionIcons = null;
    }

    @Override
    public final void loadRoomAssets(int mapId) {
        // mapId 0 picks imgBan2, 1 picks imgBan4, and any other value imgBan5. The banner sheet is
        // replaced on every call.
        String bannerName = (mapId == 0 ? "imgBan2" : (mapId == 1 ? "imgBan4" : "imgBan5"));
        // RoomListScreen.dialogs is cut into frames of 81×64.
        RoomListScreen.dialogs = new FrameImage(GameUtil.loadAssetBitmap("nm/on/" + bannerName + ".png"), 81, 64);
        // The rest is loaded only once, while badgeBitmap is still null. A later call with another
        // mapId changes only the banner.
        if (RoomListScreen.getInstance().badgeBitmap == null) {
            RoomListScreen.getInstance().badgeBitmap = GameUtil.loadAssetBitmap("nm/on/imgNumPlayer.png");
            RoomListScreen.getInstance().doneBitmap = GameUtil.loadAssetBitmap("nm/on/imgPlay.png");
            RoomListScreen.getInstance().starBitmap = GameUtil.loadAssetBitmap("nm/on/imgLock.png");
            RoomListScreen.getInstance().selectorBitmap = GameUtil.loadAssetBitmap("nm/on/imgSelectban.png");
            BattleScreen.barImages = new Bitmap[3];
            for (int i = 0; i < 3; i++) {
                BattleScreen.barImages[i] = GameUtil.loadAssetBitmap("nm/on/imgTable" + i + ".png");
            }
            // The table is centred horizontally and sits 15 px below the middle of the area above
            // the bottom bar.
            BattleScreen.centerX = GameView.width / 2;
            BattleScreen.centerY = (GameView.transitionHeight - ShopMenu.frameTick) / 2 + 15;       

            // The table is the view width less 100, capped at 600, so any view 700 px or wider
            // gets 600.
            BattleScreen.areaWidth = GameView.width - 100;
            if (BattleScreen.areaWidth > 600) {
                BattleScreen.areaWidth = 600;
            }
            // The height is the area above the bar less 50, capped at 400. It must come out
            // positive, since Bitmap.createScaledBitmap rejects a zero or negative size.
            BattleScreen.areaHeight = GameView.transitionHeight - ShopMenu.frameTick - 50;            
            if (BattleScreen.areaHeight > 400) {
                BattleScreen.areaHeight = 400;
            }      
            // h2 is half of what is left after two widths of each end piece. For example, area 600
            // with 50 px ends gives (600 - 200) / 2 = 200 for the stretched middle.
            int h2 = (BattleScreen.areaWidth - BattleScreen.barImages[0].getWidth() * 2 - BattleScreen.barImages[2].getWidth() * 2) / 2;
            // When the ends fit, the middle piece is stretched to h2 and all three pieces are
            // stretched to the table height.
            if (h2 > 0) {
                BattleScreen.barImages[1] = Bitmap.createScaledBitmap(BattleScreen.barImages[1], h2, BattleScreen.areaHeight, false);
                BattleScreen.barImages[0] = Bitmap.createScaledBitmap(BattleScreen.barImages[0], BattleScreen.barImages[0].getWidth(), BattleScreen.areaHeight, false);
                BattleScreen.barImages[2] = Bitmap.createScaledBitmap(BattleScreen.barImages[2], BattleScreen.barImages[2].getWidth(), BattleScreen.areaHeight, false);
            } else {
                // When the ends leave no room, each end is squeezed to a quarter of the table
                // width and the middle piece is left at its loaded size.
                BattleScreen.barImages[0] = Bitmap.createScaledBitmap(BattleScreen.barImages[0], BattleScreen.areaWidth / 4, BattleScreen.areaHeight, false);
                BattleScreen.barImages[2] = Bitmap.createScaledBitmap(BattleScreen.barImages[2], BattleScreen.areaWidth / 4, BattleScreen.areaHeight, false);
            }
            
            // Piece, ready, owner and star images used on the table and seat list.
            BoardState.pieceImage = GameUtil.loadAssetBitmap("nm/on/p.png");
            BattleScreen.markerIcons = new Bitmap[2];
            BattleScreen.markerIcons[0] = GameUtil.loadAssetBitmap("nm/on/ready.png");
            BattleScreen.markerIcons[1] = GameUtil.loadAssetBitmap("nm/on/owner.png");
            BattleScreen.slotI = GameUtil.loadAssetBitmap("nm/on/imgStar.png");
        }
    }

    @Override
    public final void drawHeaderButtons(CanvasPainter painter) {
        // w is how far the message and chat icons are pushed right by the menu icon: 70 on the Hud
        // screen, 50 on other menu screens, 0 when no menu icon shows.
        int w = 0;
        GameView.applyViewport(painter);
        painter.setColor(0x000000);
        
        if (GameView.canShowMenu()) {
            // These offsets and the widths in handleTouch must stay in step, or the drawn
            // icons and their hit boxes drift apart.
            if (GameView.currentScreen == Hud.screen) {
                // On the Hud screen the wider action-menu icon is centred at x 33, and elsewhere
                // the plain menu icon at x 23. Both are taken at index menuActionFlag.
                w = 70;
                painter.drawBitmapAligned(menuActionIcons[menuActionFlag], 33, GameView.infoBarHeight + 18, 3);
            } else {
                w = 50;
                painter.drawBitmapAligned(menuIcons[menuActionFlag], 23, GameView.infoBarHeight + 18, 3);
            }
        }
        // The message icon starts right after the menu area, with half its width added because the
        // draw centres it.
        if (GameView.canScroll()) {
            painter.drawBitmapAligned(messageIcons[messageFlag], messageIcons[0].getWidth() / 2 + w, GameView.infoBarHeight + 18, 3);
            // The unread badge is centred 3 px inside the message icon's lower-right corner.
            if (ChatPanel.getInstance().hasUnread) {
                painter.drawBitmapAligned(messageIn, messageIcons[0].getWidth() / 2 + w + messageIcons[messageFlag].getWidth() / 2 - 3, GameView.infoBarHeight + 18 + messageIcons[messageFlag].getHeight() / 2 - 3, 3);
            }
        }
        // The chat icon follows the message icon, centred 23 px past its width.
        if (GameView.canChat()) {
            painter.drawBitmapAligned(GameScreen.images[chatFlag], w + messageIcons[0].getWidth() + 23, GameView.infoBarHeight + 18, 3);
            if (!TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance
                    && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance)) {
                // The action and feel icons sit 20 px from the right edge at infoBarHeight + 20
                // and + 60. handleTouch() tests the same 40×40 boxes under the same conditions,
                // and the action icon is hidden while the player's state is 14.
                if (GameMidlet.player.state != 14) {
                    painter.drawBitmapAligned(actionIcons[actionFlag], GameView.width - 20, GameView.infoBarHeight + 20, 3);
                }
                painter.drawBitmapAligned(feelIcons[feelFlag], GameView.width - 20, GameView.infoBarHeight + 60, 3);
            }
        }
    }

    @Override
    public final void fillDarkRect(CanvasPainter painter, int posX, int posY, int width, int o) {
        // Fills the rectangle with the backcmd colour.
        painter.setColor(backcmd);
        painter.fillRect(posX, posY, width, o);
    }

    @Override
    public final void drawSlotButtons(CanvasPainter painter, MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        if (buttonImage != null) {
            // Without an explicit position, the buttons are centred on the bottom row: left at
            // half a button + 4 px, middle at the screen centre, right mirrored. An explicit (bet,
            // ratio) is the top-left, the same as hitTestSlots. Nothing is drawn after
            // releaseTopBitmaps clears buttonImage.
            int pY = com.TeaM.Avatar.GameView.transitionHeight - ShopMenu.frameTick / 2;
            // The frame drawn is that slot's state, 1 while held in updateSlotTouch(). Slots
            // compare their label by reference against "", so only a label that is that same ""
            // object is skipped here.
            if (slot1 != null && slot1.label != "") {
                if (slot1.bet != -1) {
                    buttonImage.drawAt(slot1State, slot1.bet + ShopMenu.pendingCount / 2, slot1.ratio + ShopMenu.frameTick / 2, 0, 3, painter);
                    TextRenderer.titleFont.drawShifted(painter, slot1.label, ShopMenu.pendingCount / 2 + slot1.bet, slot1.ratio + ShopMenu.frameTick / 2, -TextRenderer.lineHeight() / 2);
                } else {
                    buttonImage.drawAt(slot1State, ShopMenu.pendingCount / 2 + 4, pY, 0, 3, painter);
                    TextRenderer.titleFont.drawString(painter, slot1.label, ShopMenu.pendingCount / 2 + 4, pY - TextRenderer.lineHeight() / 2, 2);
                }
            }
            if (slot2 != null && slot2.label != "") {
                if (slot2.bet != -1) {
                    buttonImage.drawAt(slot2State, slot2.bet + ShopMenu.pendingCount / 2, slot2.ratio + ShopMenu.frameTick / 2, 0, 3, painter);
                    TextRenderer.titleFont.drawShifted(painter, slot2.label, ShopMenu.pendingCount / 2 + slot2.bet, slot2.ratio + ShopMenu.frameTick / 2, -TextRenderer.lineHeight() / 2);
                } else {
                    buttonImage.drawAt(slot2State, GameView.width / 2, pY, 0, 3, painter);
                    TextRenderer.titleFont.drawString(painter, slot2.label, GameView.width / 2, pY - TextRenderer.lineHeight() / 2, 2);
                }
            }
            if (slot3 != null && slot3.label != "") {
                if (slot3.bet != -1) {
                    buttonImage.drawAt(slot3State, slot3.bet + ShopMenu.pendingCount / 2, slot3.ratio + ShopMenu.frameTick / 2, 0, 3, painter);
                    TextRenderer.titleFont.drawString(painter, slot3.label, ShopMenu.pendingCount / 2 + slot3.bet, slot3.ratio + ShopMenu.frameTick / 2 - TextRenderer.lineHeight() / 2, 2);
                } else {
                    buttonImage.drawAt(slot3State, GameView.width - ShopMenu.pendingCount / 2 - 4, pY, 0, 3, painter);
                    TextRenderer.titleFont.drawString(painter, slot3.label, GameView.width - ShopMenu.pendingCount / 2 - 4, pY - TextRenderer.lineHeight() / 2, 2);
                }
            }
        }
    }

    @Override
    public final void drawCardFace(CanvasPainter painter, PositionTracker card) {
        // The same face-down or frameMap lookup as drawCardSelected(), with the image's top-left
        // at the card position minus cardOffsetX and cardOffsetY.
        if (card.frame == -1)
            painter.drawBitmapAligned(cardDown, card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
        else
            painter.drawBitmapAligned(cardImages[card.frameMap[card.frame / 4] * 4 + card.frame % 4], card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
    }

    @Override
    public final void updateSlotPress(MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        // The layout's touchedSlot() runs each frame while the pointer is held, so dragging zeroes
        // the counters of the slots not under it, and dragging off all slots zeroes all three. The
        // counters are what drawSlotLabels() shows. This method never fires a slot's action.
        if (com.TeaM.Avatar.GameView.pointerDown) {
            // The call goes through GameView.layout, the handler GameView has installed.
            switch (com.TeaM.Avatar.GameView.layout.touchedSlot(slot1, slot2, slot3)) {
                case 0:
                    MenuScreen.pressCountRight = 0;
                    MenuScreen.pressCountMiddle = 0;
                    break;
                case 1:
                    MenuScreen.pressCountRight = 0;
                    MenuScreen.pressCountLeft = 0;
                    break;
                case 2:
                    MenuScreen.pressCountLeft = 0;
                    MenuScreen.pressCountMiddle = 0;
                    break;
                default:
                    MenuScreen.pressCountLeft = 0;
                    MenuScreen.pressCountMiddle = 0;
                    MenuScreen.pressCountRight = 0;
                    break;
            }
        }
        // A press on a present slot sets its counter to 4 (image 4 / 3 = 1) and claims the press.
        // A hit on a null slot leaves pointerPressed for others.
        if (com.TeaM.Avatar.GameView.pointerPressed) {
            switch (com.TeaM.Avatar.GameView.layout.touchedSlot(slot1, slot2, slot3)) {
                case 0:
                    if (slot1 != null) {
                        com.TeaM.Avatar.GameView.pointerPressed = false;
                        MenuScreen.pressCountLeft = 4;
                    }
                    break;
                case 1:
                    if (slot2 != null) {
                        com.TeaM.Avatar.GameView.pointerPressed = false;
                        MenuScreen.pressCountMiddle = 4;
                    }
                    break;
                case 2:
                    if (slot3 != null) {
                        com.TeaM.Avatar.GameView.pointerPressed = false;
                        MenuScreen.pressCountRight = 4;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // Collects the characters near the tap and the area under the cursor into the ring menu.
    @Override
    public final boolean onMapTouch(int touchX, int touchY) {
        // Only a positive tap within reach of the player is handled, measured in map units after
        // dividing by MenuScreen.scale. The reach is 300 on level 24 and 35 elsewhere. A tap out
        // of reach returns false.
        if (touchX > 0 && touchY > 0 && GameUtil.distance(touchX / MenuScreen.scale, touchY / MenuScreen.scale, GameMidlet.player.x, GameMidlet.player.y) <= (GameMap.levelIndex == 24 ? 300 : 35)) {
            // sortVec gets the camera-relative screen position and itemId of each character hit,
            // and sortIs2 the matching menu entries, in the same order. The area entry is appended
            // only to sortIs2.
            Vector sortVec = new Vector<>();
            Vector sortIs2 = new Vector<>();
            boolean flag1 = false;
            // Scans the map's entities, skipping the player's own item and any entity with flags
            // 4.
            for (int i = 0; i < GameMap.entities.size(); i++) {
                Walker sl = (Walker) GameMap.entities.elementAt(i);
                if (sl.itemId == GameMidlet.player.itemId) continue;
                if (sl.flags == 4) continue;
                if (sl.itemId == GameMidlet.player.itemId && GameMap.levelIndex != 24) continue;
                
                // dX and dY are the entity's screen position minus the tap.
                int dX = sl.x * MenuScreen.scale - touchX;            
                int dY = sl.y * MenuScreen.scale - touchY;
                
                // A hit needs the tap within 20 px sideways and 1..29 px above the entity's point.
                // For example, an entity at (200, 300) and a tap at (190, 280) give dX -10 and dY
                // 20, which is a hit.
                if (GameUtil.abs(dX) <= 20 && dY < 30 && dY > 0) {
                    // The focus and, for flags 0, the selected player are set before the cap below
                    // is checked. A seventh hit still becomes the focus although it gets no entry.
                    GameMap.focusSprite = sl;
                    if (sl.flags == 0) Hud.selectedPlayer = (Player) sl;
                    String targetName = sl.label;
                    if (sl.flags == 2) targetName = "";
                    // Names longer than 8 characters are cut to 8 plus "..", and entities with
                    // flags 2 get an empty name.
                    if (targetName.length() > 8) {
                        targetName = targetName.substring(0, 8) + "..";
                    }
                    // At most six characters are listed, and the scan stops at the seventh hit.
                    if (sortIs2.size() >= 6) {
                        flag1 = true;
                        break;
                    }
                    // blocked is set on every listed character, and it is cleared again only for
                    // the single-character case below.
                    sl.blocked = true;
                    float spriteX = sl.x * MenuScreen.scale;
                    float cameraX = Camera.getInstance().targetX;
                    int infoTimer = GameView.infoTimer;
                    float spriteY = sl.y * MenuScreen.scale;
                    float cameraY = Camera.getInstance().targetY;
                    // The position is stored relative to the camera target so the ring menu can
                    // place the entry on screen.
                    sortVec.addElement(new Position((int) (spriteX - cameraX), (int) (spriteY - cameraY), sl.itemId));
                    sortIs2.addElement(new CharacterDrawer(this, targetName, new TargetSelectAction(this, sl), sl));
                    flag1 = true;
                }
            }
            
            // The area label is looked up at the cursor tile, then 24 units left, right, up and
            // down. The first name found wins.
            int mX = GameMap.cursor.posX / MenuScreen.scale;
            int mY = GameMap.cursor.posY / MenuScreen.scale;
            String ctName = areaNameAt(mX, mY);
            if (ctName == null) {
                ctName = areaNameAt(mX - 24, mY);
            }
            if (ctName == null) {
                ctName = areaNameAt(mX + 24, mY);
            }
            if (ctName == null) {
                ctName = areaNameAt(mX, mY - 24);
            }
            if (ctName == null) {
                ctName = areaNameAt(mX, mY + 24);
            }
             
            // An area label becomes the last entry, wired to a CameraAction. If it is the only
            // entry, nothing opens and false is returned.
            if (ctName != null) {
                sortIs2.addElement(new HudDrawer(this, ctName, new CameraAction(this)));
                // Returning false here leaves the tap for the caller.
                if (sortIs2.size() == 1) return false;
                flag1 = true;
            } else if (sortIs2.size() == 1 && sortVec.size() > 0) {
                ((MenuItem) sortIs2.elementAt(0)).callback.perform();
                // With exactly one character and no area, its action runs at once, and the gate
                // found by its itemId is unblocked.
                Player plot = GameMap.findGate(((Position) sortVec.elementAt(0)).posZ);
                if (plot != null)
                    plot.blocked = false;
                return true;
            }
            // No entries at all means a plain walk: the player state becomes -5 and the hero
            // follows the path.
            if (sortIs2.size() == 0) {
                GameMidlet.player.state = -5;
                GameMap.loaded = false;
                GameView.mapData.moveHeroAlongPath();
                return true;
            }
            
            // Otherwise a ring menu opens at the cursor, made camera-relative, with the collected
            // entries and positions.
            if (flag1) {
                // The focus marker is an empty label at the cursor, with visibleFlag set to 1.
                RingMenu.focusTarget = new NpcLabel("", (int) (GameMap.cursor.posX - Camera.getInstance().targetX), (int) (GameMap.cursor.posY - Camera.getInstance().targetY));
                RingMenu.focusTarget.visibleFlag = 1;
                // Actors are re-sorted by depth before the menu appears.
                GameMap.actors = GameMap.sortByDepth(GameMap.actors);
                GameMap.loaded = true;
                GameMap.focusState = 0;
                GameMap.activeSlot = -1;
                // sortIs2 and sortVec are handed over together, so their order must match.
                RingMenu.getInstance().setItemsWithTargets(sortIs2, sortVec);
                return true;
            }
            GameMap.loaded = false;
        }
        return false;
    }

    @Override
    public final void loadCardBitmaps() {
        // Exceptions are printed and not rethrown, so callers cannot tell whether the deck loaded.
        try {
            // cardDown is assigned only after all 52 faces load, so a failure part way leaves it
            // null and the next call loads the whole deck again.
            if (cardDown == null) {
                cardImages = new Bitmap[52];
                for (int i = 0; i < 52; i++)
                    cardImages[i] = GameUtil.loadAssetBitmap("nm/card/" + i + ".png");
                // Face images come from "nm/card/0.png" to "nm/card/51.png", and the back from
                // "nm/card/down.png".
                cardDown = GameUtil.loadAssetBitmap("nm/card/down.png");
                // The pack is dropped again after a load, as in the constructor, though these
                // images come through GameUtil.loadAssetBitmap.
                ResourcePack.instance = null;
                System.gc();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void drawFullBackground(CanvasPainter painter) {
        painter.drawBitmap(SplashScreen.backgroundImage, 0, 0);
    }

    @Override
    public final void drawMoneyBar(CanvasPainter painter, int startX, int startY, int pW, int pH) {
        // The money icon is centred in the given rectangle. It comes from loadTopBitmaps() and is
        // null after releaseTopBitmaps().
        int imgX = pW / 2 + startX;
        int imgY = pH / 2 + startY;
        painter.drawBitmapAligned(moneyIcon, imgX, imgY, 3);
    }

    @Override
    public final void drawCard(CanvasPainter painter, PositionTracker card) {
        // The same image lookup and offset as the other card draw methods.
        if (card.frame == -1)
            painter.drawBitmapAligned(cardDown, card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
        else
            painter.drawBitmapAligned(cardImages[card.frameMap[card.frame / 4] * 4 + card.frame % 4], card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
    }

    @Override
    public final void updateSlotTouch(MenuItem slot1, MenuItem slot2, MenuItem slot3) {
        // Uses the one-based hitTestSlots(). A press marks that slot as held and claims the press.
        // A press that misses all slots leaves pointerPressed for other handlers.
        if (com.TeaM.Avatar.GameView.pointerPressed) {
            switch (hitTestSlots(slot1, slot2, slot3)) {
                case 1:
                    slot1State = 1;
                    com.TeaM.Avatar.GameView.pointerPressed = false;
                    break;
                case 2:
                    slot2State = 1;
                    com.TeaM.Avatar.GameView.pointerPressed = false;
                    break;
                case 3:
                    slot3State = 1;
                    com.TeaM.Avatar.GameView.pointerPressed = false;
                    break;
                default:
                    break;
            }
        }
        // While held, every slot not under the pointer is cleared, and all are cleared when none
        // is. A held button stays highlighted only while the pointer stays on it.
        if (com.TeaM.Avatar.GameView.pointerDown) {
            switch (hitTestSlots(slot1, slot2, slot3)) {
                case 1: 
                    slot3State = 0;
                    slot2State = 0;
                    break;
                case 2:
                    slot3State = 0;
                    slot1State = 0;
                    break;
                case 3:
                    slot1State = 0;
                    slot2State = 0;
                    break;
                default:
                    slot3State = 0;
                    slot1State = 0;
                    slot2State = 0;
                    break;
            }
        }
        // A release fires a slot only if it was still held, then clears its state and claims the
        // release. For example, press slot 2, drag onto slot 3 and release: the drag clears slot 2
        // and slot 3 was never held, so nothing runs.
        if (com.TeaM.Avatar.GameView.pointerReleased) {
            switch (hitTestSlots(slot1, slot2, slot3)) {
                case 1:  
                    // Slot 1 runs execute() before clearing its state, while slots 2 and 3 clear
                    // first. Any release-time check of these states inside execute() therefore
                    // differs between them.
                    if (slot1State == 1) {
                        slot1.execute();
                        com.TeaM.Avatar.GameView.pointerReleased = false;
                        slot1State = 0;
                    }
                    break;
                case 2:
                    if (slot2State == 1) {
                        slot2State = 0;
                        slot2.execute();
                        com.TeaM.Avatar.GameView.pointerReleased = false;
                    }
                    break;
                case 3:
                    if (slot3State == 1) {
                        slot3State = 0;
                        slot3.execute();
                        com.TeaM.Avatar.GameView.pointerReleased = false;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void releaseCardBitmaps() {
        // Both are nulled, so the next loadCardBitmaps() reloads the whole deck from disk.
        cardImages = null;
        cardDown = null;
    }

    @Override
    public final void drawTopBar(CanvasPainter painter) {
        // Draws the full-width top-bar image with its bottom edge on transitionHeight. moneyBar
        // must have been created by loadTopBitmaps().
        int h = moneyBar.getHeight();  
        painter.drawBitmapAligned(moneyBar, 0, GameView.transitionHeight - h, 0);
    }

    @Override
    public final void drawCardPlainFace(CanvasPainter painter, PositionTracker card) {  
        // The same face-down or frameMap lookup as the other card draw methods.
        if (card.frame == -1)
            painter.drawBitmapAligned(cardDown, card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
        else
            painter.drawBitmapAligned(cardImages[card.frameMap[card.frame / 4] * 4 + card.frame % 4], card.currentX - cardOffsetX, card.currentY - cardOffsetY, 0);
    }

    @Override
    public final void setSpeed() {
        // Sets MenuScreen.keyState to 0x12, which is 18.
        MenuScreen.keyState = 0x12;
    }
    
    @Override
    public final void layoutScreen() {
        // The bottom strip is a twelfth of the screen height, clamped to 50..70. For example, 480
        // gives 40, raised to 50; 720 gives 60; 1080 gives 90, lowered to 70.
        GameScreen.loadingTotal = com.TeaM.Avatar.GameView.screenHeight / 12;
        if (GameScreen.loadingTotal < 50) GameScreen.loadingTotal = 50;
        if (GameScreen.loadingTotal > 70) GameScreen.loadingTotal = 70;
        // keyStateAlt stays 0 and transitionHeight is left as it was until a GameView instance
        // exists.
        MenuScreen.keyStateAlt = 0;
        GameScreen.frameRate = 40;
        
        // The clamped value becomes GameView.stripHeight, which drawBackground() adds to the
        // screen height.
        com.TeaM.Avatar.GameView.stripHeight = GameScreen.loadingTotal;                
        // With a GameView, keyStateAlt is a sixth of the strip. For example, 60 gives 10, which
        // layoutPoints() uses to shorten the table.
        if (com.TeaM.Avatar.GameView.instance != null) {
            MenuScreen.keyStateAlt = com.TeaM.Avatar.GameView.stripHeight / 6;
            com.TeaM.Avatar.GameView.transitionHeight = com.TeaM.Avatar.GameView.screenHeight;
        }
        
        // Width of a slot hit box in touchedSlot.
        GameScreen.loadedCount = 75 + 11; // button hit width
        
        // Default slot positions sit on the bottom row at screenHeight - frameTick: the left 2 px
        // from the edge, the middle centred, the right 2 px from the right edge. frameTick and
        // pendingCount must already hold the button size.
        int y = GameView.screenHeight;
        GameView.points[0] = new Position((2), y - ShopMenu.frameTick, 2);
        GameView.points[1] = new Position((GameView.centerX - ShopMenu.pendingCount / 2), y - ShopMenu.frameTick, 2);
        GameView.points[2] = new Position((GameView.width - ShopMenu.pendingCount - 2), y - ShopMenu.frameTick, 2);
        
        // touchPoint is set to the top-right corner, 2 px in from the edge.
        GameView.touchPoint = new Position(GameView.width - 2, 1, 1);
        // frameRate is 40 until a GameView exists, then 0. layoutPoints subtracts it from the
        // bottom marker's y.
        if (com.TeaM.Avatar.GameView.instance != null)
            GameScreen.frameRate = 0;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void layoutPoints() {
        // Positions for four seats in a fixed order: 0 top, 1 left, 2 bottom, 3 right. It reads
        // screenHeight, keyStateAlt and frameRate from layoutScreen() and the slot size from
        // BattleScreen, so those must be set first.
        int y = com.TeaM.Avatar.GameView.screenHeight;
        // Seat anchors: top 5 px down and 5 px right of centre, left and right 5 px from the edges
        // at half height, bottom 50 px above the screen bottom.
        BoardScreen.slotPoints = new Position[]{
                new Position(GameView.centerX + 5, 5, 0),
                new Position(5, y / 2, 0),
                new Position(GameView.centerX + 5, y - 50, 0),
                new Position(GameView.width - 5, y / 2, 1)
            };

        // The bottom marker also moves up by frameRate, which is 40 only while no GameView exists.
        BoardScreen.markerPoints = new Position[]{
                new Position(GameView.centerX, 2, 3),
                new Position(10, y / 2, 0x14),
                new Position(GameView.centerX - 10, y - 75 - GameScreen.frameRate, 3),
                new Position(GameView.width - 60, y / 2, 3)
            };

        // limit is the usable height. It loses keyStateAlt, or 24 when keyStateAlt is 0. For
        // example, 480 with keyStateAlt 0 gives 456, so the side seats sit at y 228.
        int limit = GameView.screenHeight - (MenuScreen.keyStateAlt != 0 ? MenuScreen.keyStateAlt : 24);
        // y2 is the bottom edge used for the bottom seat's piles. It is lowered by keyStateAlt
        // only, without the 24 fallback.
        int y2 = y - MenuScreen.keyStateAlt;

        // Discard piles sit half a slot in from each edge: top and bottom centred, left and right
        // at half of limit.
        BoardScreen.discardPoints = new Position[]{
                new Position(GameView.centerX, BattleScreen.slotHeight / 2, 0),
                new Position(BattleScreen.slotWidth / 2, limit / 2, 0),
                new Position(GameView.centerX, y2 - BattleScreen.slotHeight, 0),
                new Position(GameView.width - BattleScreen.slotWidth / 2, limit / 2, 0)
            };
        // Meld piles sit further in than the discards on the sides, at three quarters and one
        // quarter of a slot width from the edges.
        BoardScreen.meldPoints = new Position[]{
                new Position(GameView.centerX, 0, 0),
                new Position(BattleScreen.slotWidth / 4 * 3, limit / 2, 0),
                new Position(GameView.centerX, y2 - BattleScreen.slotHeight / 2, 0),
                new Position(GameView.width - BattleScreen.slotWidth / 4, limit / 2, 0)
            };
        // Labels sit just past each pile: below the top one, right of the left one, above the
        // bottom one by a slot and a half plus a text line, and left of the right one.
        BoardScreen.labelPoints = new Position[]{
                new Position(GameView.centerX, BattleScreen.slotHeight + 2, 0x02),
                new Position(BattleScreen.slotWidth / 4 * 3 + BattleScreen.slotWidth / 2 + 5, limit / 2 - 10, 0),
                new Position(GameView.centerX, y2 - BattleScreen.slotHeight - BattleScreen.slotHeight / 2 - TextRenderer.lineHeight() - 1, 0x02),
                new Position(GameView.width - BattleScreen.slotWidth - 5, limit / 2 - 10, 1)
            };
    }

    @Override
    public final void handleTouch() {
        // The icon row offset must match drawHeaderButtons: 70 on the home screen, 50 on other
        // menu screens, 0 otherwise.
        int w = 0;
        if (GameView.canShowMenu()) {
            if (GameView.currentScreen == Hud.screen) {
                w = 70;
            } else {
                w = 50;
            }
        }
        // A press is claimed at first. It is handed back further down only when it touches none of
        // the header regions.
        if (com.TeaM.Avatar.GameView.pointerPressed) {	
            // From here until the release, this handler follows the gesture through menuPressed.
            menuPressed = true;
            com.TeaM.Avatar.GameView.pointerPressed = false;
            // On a press the regions are tried in order: menu, message, chat, action, feel. The
            // menu hit box is 65 px wide on the home screen and 45 px elsewhere. This matches the
            // icon offsets in drawHeaderButtons.
            if ((GameView.currentScreen == Hud.screen && com.TeaM.Avatar.GameView.isPointerInside(0, 0, 65, GameView.infoBarHeight + 35)) || (GameView.currentScreen != Hud.screen && com.TeaM.Avatar.GameView.isPointerInside(0, 0, 45, GameView.infoBarHeight + 35))) {
                menuActionFlag = 1;
            } else if (GameView.canScroll() && com.TeaM.Avatar.GameView.isPointerInside(w - 5, 0, 40, GameView.infoBarHeight + 35)) {
                messageFlag = 1;
            } else if (GameView.canChat() && com.TeaM.Avatar.GameView.isPointerInside(messageIcons[0].getWidth() + w + 3, 0, 39, GameView.infoBarHeight + 35)) {
                chatFlag = 1;
            } else if (GameView.canChat() && GameMidlet.player.state != 14 && !TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance) && com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.width - 40, GameView.infoBarHeight, 40, 40)) {
                actionFlag = 1;
            } else if (GameView.canChat() && !TopMenuScreen.menuReady && GameView.currentScreen != Mode.instance && (GameView.popupMenu == null || GameView.popupMenu != ScrollMenu.instance) && com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.width - 40, GameView.infoBarHeight + 40, 40, 40)) {
                feelFlag = 1;
            } else if (GameView.currentScreen == Mode.instance || SceneTransition.active || !GameView.canChat() || !com.TeaM.Avatar.GameView.isPointerInside(GameView.width - 20 - 75, GameView.infoBarHeight + 20 - 25, 50, 50)) {
                // Reached only when no icon was hit. The press is returned to other handlers,
                // except inside the 50×50 box left of the action icon while chat is allowed, the
                // Mode screen is not showing and no transition runs. There the press stays claimed
                // and no flag is set.
                menuPressed = false;
                com.TeaM.Avatar.GameView.pointerPressed = true;
            }
        }
        
        // After the claim, drags and the release are handled here, even when no icon flag was set.
        if (menuPressed) {
            // Dragging out of the box that owns the flag clears it, so the later release does
            // nothing. The hit boxes match those tested on the press.
            if (com.TeaM.Avatar.GameView.pointerDown) {
                // The menu box width depends on the current screen: 45 px away from the Hud
                // screen, 65 px on it.
                if ((menuActionFlag == 1) && (GameView.currentScreen != Hud.screen && !com.TeaM.Avatar.GameView.isPointerInside(0, 0, 45, GameView.infoBarHeight + 35))) {
                    menuActionFlag = 0;
                }
                if ((menuActionFlag == 1) && (GameView.currentScreen == Hud.screen && !com.TeaM.Avatar.GameView.isPointerInside(0, 0, 65, GameView.infoBarHeight + 35))) {
                    menuActionFlag = 0;	    						
                } else if ((messageFlag == 1) && (!com.TeaM.Avatar.GameView.isPointerInside(w - 5, 0, 40, GameView.infoBarHeight + 35))) {
                    messageFlag = 0;
                } else if ((chatFlag == 1) && (!com.TeaM.Avatar.GameView.isPointerInside(w + messageIcons[0].getWidth() + 3, 0, 39, GameView.infoBarHeight + 35))) {
                    chatFlag = 0;
                } else if ((actionFlag == 1) && (!com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.width - 40, GameView.infoBarHeight, 40, 40))) {
                    actionFlag = 0;
                } else if ((feelFlag == 1) && (!com.TeaM.Avatar.GameView.isPointerInside(com.TeaM.Avatar.GameView.width - 40, GameView.infoBarHeight + 40, 40, 40))) {
                    feelFlag = 0;
                }
            }
            // The release is always claimed and ends the header gesture, then fires the one action
            // whose flag survived.
            if (com.TeaM.Avatar.GameView.pointerReleased) {
                com.TeaM.Avatar.GameView.pointerReleased = false;
                menuPressed = false;
                // The menu icon pauses the current screen, the message icon shows the chat panel,
                // and the chat icon opens text input. The action and feel icons call Hud with the
                // icon centres used in drawHeaderButtons().
                if (menuActionFlag == 1) {
                    menuActionFlag = 0;
                    GameView.currentScreen.onPause();
                } else if (messageFlag == 1) {
                    messageFlag = 0;
                    ChatPanel.getInstance().show();
                } else if (chatFlag == 1) {
                    chatFlag = 0;
                    InputPanel.getInstance().initInput();
                } else if (actionFlag == 1) {
                    actionFlag = 0;
                    Hud.getInstance().onFirstAction(com.TeaM.Avatar.GameView.width - 20, GameView.infoBarHeight + 20);
                } else if (feelFlag == 1) {
                    feelFlag = 0;
                    Hud.getInstance().onSecondAction(com.TeaM.Avatar.GameView.width - 20, GameView.infoBarHeight + 60);
                }
            }
        }
    }

    @Override
    public final void openMainMenu() {
        // Settings toggle 4 chooses the language: 1 builds a HomeScreen and loads the English
        // labels, and any other value builds GameStrings and loads the Vietnamese ones.
        int mode = SettingsMenu.getInstance().toggles[4]; 
        // Labels are loaded through GameView.layout, the installed handler, so they land on
        // whichever handler is current.
        if (mode == 1) {
            new HomeScreen();
            com.TeaM.Avatar.GameView.layout.loadLabels(1);
        } else {
            new GameStrings();
            com.TeaM.Avatar.GameView.layout.loadLabels(0);
        }
    }

    @Override
    public final void loadTopBitmaps() {
        // A failure part way is printed and skips the rest of this block.
        // TopMenuScreen.loadAssets() below still runs.
        try {
            SelectMenu.selectedIcon = GameUtil.loadAssetBitmap("nm/on/imgTabMenu.png");
            InfoPopup.back2 = GameUtil.loadAssetBitmap("nm/on/loadingbg.png");
            // Both popup backgrounds share the same bitmap.
            InfoPopup.back = InfoPopup.back2;
            // This busy sheet replaces the one set in reset(), and whichever of the two ran last
            // decides InfoPopup.g.
            InfoPopup.g = new FrameImage(GameUtil.loadAssetBitmap("nm/on/busy.png"), 27, 18);
            StatusBar.painter = new FrameImage(GameUtil.loadAssetBitmap("nm/on/imgStatus.png"), 27, 18);
            RoomListScreen.getInstance().lockBitmap = GameUtil.loadAssetBitmap("nm/on/imgkhungsoban.png");
            ButtonList.g2 = new FrameImage(GameUtil.loadAssetBitmap("nm/on/buttonSmall.png"), 30, 30);
            ButtonList.g = new FrameImage(GameUtil.loadAssetBitmap("nm/on/iconButton.png"), 30, 30);
            // buttonImage frames are 84×28. The slot code here uses frame 0 as idle and frame 1 as
            // held.
            buttonImage = new FrameImage(GameUtil.loadAssetBitmap("nm/on/imgButton.png"), 84, 28);
            StatusBar.getInstance().headerImage = GameUtil.loadAssetBitmap("nm/on/imgRoomtitle.png");
            // The slot button width becomes this frame width (84), overwriting the value from
            // reset(). Slot hit boxes and default positions change with it.
            ShopMenu.pendingCount = buttonImage.frameWidth;            
            Bitmap bar = GameUtil.loadAssetBitmap("nm/on/imgBar.png");
            // frameTick takes the bar image's height, so the bottom buttons and the bar share one
            // height for layout.
            ShopMenu.frameTick = bar.getHeight();
            // The bar is stretched to the current view width once here. A later change of width
            // needs another call.
            moneyBar = Bitmap.createScaledBitmap(bar, com.TeaM.Avatar.GameView.width, bar.getHeight(), false);
            moneyIcon = GameUtil.loadAssetBitmap("hd/on/barMoney.png");
        } catch (Exception ex) {
            ex.printStackTrace(); 
        }
        // The top menu assets load after the block above, whether or not it succeeded.
        TopMenuScreen.loadAssets();
    }
    
    @Override
    public final void releaseTopBitmaps() {
        // After this, drawSlotButtons() draws nothing and drawMoneyBar() has no icon. moneyBar
        // stays loaded for drawTopBar().
        buttonImage = null;
        TopMenuScreen.resources = null;
        moneyIcon = null;
    }

    @Override
    public final void handleTabTouch() {
        // Only a press inside one of the four boxes is claimed, and any other press is left for
        // other handlers. The x positions are measured from panelX plus half of panelHeight, the
        // same centre drawGenderPicker() uses.
        if (GameView.pointerPressed) {
            // The two header boxes span centre - 42..-2 and centre..+40. They hold the gender
            // icons drawn at centre - 21 and + 21, and select modes 1 and 2.
            if (GameView.isPointerInside(ShopMenu.getInstance().panelX + (ShopMenu.getInstance().panelHeight) / 2 - 42, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 5, 40, 30)) {
                // Changing the mode rebuilds the main menu lists at once.
                MainMenu.getInstance().mode = 1;
                MainMenu.getInstance().rebuildLists();
                GameView.pointerPressed = false;
            } else if (GameView.isPointerInside(ShopMenu.getInstance().panelX + (ShopMenu.getInstance().panelHeight) / 2, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 5, 40, 30)) {
                MainMenu.getInstance().mode = 2;
                MainMenu.getInstance().rebuildLists();
                GameView.pointerPressed = false;
            } else if (GameView.isPointerInside(ShopMenu.getInstance().panelX + (ShopMenu.getInstance().panelHeight) / 2 - 20 - 45, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 20 + MenuScreen.softkeyRight / 2 + 15, 40, 50)) {
                // The arrow boxes span centre - 65..-25 and centre + 25..+65, matching the arrows
                // drawn at centre ∓ 45. They step the selection by -1 or +1 and set a shake value
                // of 5 on the matching side.
                MainMenu.getInstance().stage = 1;
                MainMenu.getInstance().changeSelection(-1);
                MainMenu.getInstance().shakeX = 5;
                GameView.pointerPressed = false;
            } else if (GameView.isPointerInside(ShopMenu.getInstance().panelX + (ShopMenu.getInstance().panelHeight) / 2 - 20 + 45, ShopMenu.getInstance().panelY + ShopMenu.itemHeight + 20 + MenuScreen.softkeyRight / 2 + 15, 40, 50)) {
                MainMenu.getInstance().stage = 1;
                MainMenu.getInstance().changeSelection(1);
                MainMenu.getInstance().shakeY = 5;
                GameView.pointerPressed = false;
            }
        }
    }

    @Override
    public final void loadGenderSprite() {
        // Loads the gender sheet from basePath + "/gender.png" in 32×20 frames and replaces any
        // earlier sprite on each call.
        genderIcon = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder()).append(GameStrings.getBasePath()).append("/gender.png").toString()), 32, 20);
    }
}
