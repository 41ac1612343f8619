/*
 * Runs character creation. show clears the player's items, builds three candidate lists, gives the
 * player a random pick from each plus two fixed items, sets up the ShopMenu panel and loads the
 * button bitmaps. rebuildLists keeps only ObjectSprites of kind 0 whose state matches mode or is
 * 0, and sorts them by alignX 50, 20 or 10. changeSelection toggles the index between 0 and 1, and
 * then either flips mode and rebuilds (stage 0) or applies the selected entries to the player's
 * matching items. tick drives the idle animation, and release code 0 starts FriendService behind a
 * waiting message.
 */
package game;

import android.graphics.Bitmap;

import app.game.ItemRecord;
import app.game.ObjectSprite;
import app.game.ShopMenu;
import app.game.Walker;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.FriendService;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class MainMenu extends GameScreen {
    /**
     * ObjectSprites with alignX 50. midItems and lowItems hold alignX 20 and 10.
     */
    private Vector highItems;
    /**
     * shakeX and shakeY are decremented to zero by tick and passed to the gender picker drawing.
     */
    public int shakeX;
    public int shakeY;
    private Vector midItems;
    private Vector lowItems;
    private int randomTimer = 0;
    /**
     * Kept at 0 or 1 by changeSelection, and reset to 0 by rebuildLists.
     */
    private int selectedIndex;
    /**
     * Either 1 or 2. It is copied to player.variant and picks which sprite state is listed.
     */
    public byte mode = 1;
    public Bitmap[] buttonImages;
    /**
     * At 0, changeSelection flips mode; at any other value, it applies the selection to the
     * player's items.
     */
    public int stage = 0;


    private static MainMenu instance;

    public static MainMenu getInstance() {
        if (instance == null) {
            instance = new MainMenu();
        }
        return instance;
    }


    public MainMenu() {
    }

    /**
     * b true starts the game through the Hud; false shows the creation-failed message.
     */
    public static void confirmStart(boolean b) {
        GameView.hideMessage();
        if (b) {
            Hud.getInstance().startGame();
        } else {
            GameView.showMessage(GameStrings.createCharacterFailedMessage);
        }
    }

    /**
     * For each player item, the sprite's alignX picks the list, and the item id becomes the
     * spriteType of that list's selectedIndex entry. An empty list or an index past its end leaves
     * the item unchanged: with selectedIndex 1 and one entry, nothing changes.
     */
    private void applySelection() {

        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            ItemRecord record = (ItemRecord) GameMidlet.player.items.elementAt(i);
            ObjectSprite ene = (ObjectSprite) GameData.getSprite(record.itemId);
            if (ene.alignX == 50) {
                if (highItems.size() != 0) {
                    if (selectedIndex < highItems.size()) {
                        record.itemId = ((ObjectSprite) highItems.elementAt(selectedIndex)).spriteType;
                    }
                }
            }

            if (ene.alignX == 20) {
                if (midItems.size() != 0) {
                    if (selectedIndex < midItems.size()) {
                        record.itemId = ((ObjectSprite) midItems.elementAt(selectedIndex)).spriteType;
                    }
                }
            }

            if (ene.alignX == 10) {
                if (lowItems.size() != 0) {
                    if (selectedIndex < lowItems.size()) {
                        record.itemId = ((ObjectSprite) lowItems.elementAt(selectedIndex)).spriteType;
                    }
                }
            }
        }

        GameMidlet.player.rebuildAppearance();
    }

    /**
     * Wraps the index between 0 and 1: 0 + (-1) gives 1, and 1 + 1 gives 0. A large step such as 0
     * + 5 also ends at 0.
     */
    public void changeSelection(int i) {
        selectedIndex += i;

        if (selectedIndex < 0) {
            selectedIndex = 1;
        }
        if (selectedIndex > 1) {
            selectedIndex = 0;
        }

        // In stage 0 each call flips mode whatever the sign of i.
        if (stage == 0) {
            if (mode == 1) {
                mode = 2;
            } else {
                mode = 1;
            }

            rebuildLists();
        } else {
            applySelection();
        }
    }

    /**
     * The map is drawn every frame; the creation panel and picker only when no dialog is shown.
     */
    @Override
    public void paint(CanvasPainter g) {
        GameView.mapData.drawFrame(g);
        GameView.mapData.render(g);

        GameView.applyViewport(g);

        if (GameView.dialog == null) {
            ShopMenu.getInstance().draw(g);
            GameView.applyViewport(g);
            // Moves the origin to the panel corner so the picker draws in panel-relative
            // coordinates.
            g.translate(ShopMenu.getInstance().panelX,
                    ShopMenu.getInstance().panelY);

            GameView.layout.drawGenderPicker(g, mode, shakeX, shakeY);
            super.paint(g);
        }
    }

    @Override
    public void update() {
        GameView.layout.handleTabTouch();

        super.update();


    }

    @Override
    public void onPointerRelease(int x, int y) {

        // Code 0 is the confirm button created in show. It hides the game view, shows a waiting
        // message, starts FriendService and releases the button bitmaps.
        switch (x) {
            case 0:
                GameView.hidden = true;
                GameView.showWaiting(GameStrings.createCharacterLabel + "...");
                FriendService.getInstance().start();
                buttonImages = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void tick() {
        if (shakeX > 0) {
            shakeX--;
        }

        if (shakeY > 0) {
            shakeY--;
        }

        // Every 51 ticks, a roll of nextInt(3) sets action 1 with one chance in three and
        // otherwise 0. Action 10 is left unchanged.
        randomTimer++;
        if (randomTimer > 50) {
            randomTimer = 0;
            int v = GameUtil.random.nextInt(3);

            if (GameMidlet.player.action != 10) {
                if (v == 0) {
                    GameMidlet.player.action = 1;
                } else {
                    GameMidlet.player.action = 0;
                }
            }
        }

        GameMidlet.player.animate();
    }

    @Override
    public void show() {
        // Items are emptied before rebuildLists so applySelection has nothing to change yet.
        GameMidlet.player.items = new Vector();
        GameMidlet.player.defaultFacing = Walker.FACING_LEFT;

        rebuildLists();
        middleItem = new MenuItem(GameStrings.confirmDoneLabel, 0);

        ItemRecord r1 = new ItemRecord();
        // nextInt(size) requires each list to be non-empty; Random throws IllegalArgumentException
        // on a bound of 0.
        int i = GameUtil.random.nextInt(lowItems.size());
        r1.itemId = ((ObjectSprite) lowItems.elementAt(i)).spriteType;
        GameMidlet.player.addItem(r1);

        ItemRecord r2 = new ItemRecord();
        int i2 = GameUtil.random.nextInt(midItems.size());
        r2.itemId = ((ObjectSprite) midItems.elementAt(i2)).spriteType;
        GameMidlet.player.addItem(r2);

        ItemRecord r3 = new ItemRecord();
        // The third item has a fixed id, 4, rather than a random pick.
        r3.itemId = 4;
        GameMidlet.player.addItem(r3);


        ItemRecord r4 = new ItemRecord();
        int i3 = GameUtil.random.nextInt(highItems.size());
        r4.itemId = ((ObjectSprite) highItems.elementAt(i3)).spriteType;
        GameMidlet.player.addItem(r4);

        GameMidlet.player.addItem(new ItemRecord((short) 0));


        GameMidlet.player.rebuildAppearance();


        ShopMenu shopMenu = ShopMenu.getInstance();
        String badgeName = GameStrings.createCharacterLabel;

        int y = 0;

        // At scale 2 the panel sits 160 px lower, at 330 instead of 170; its width is 150*scale.
        if (MenuScreen.scale == 2) {
            y = 160;
        }

        shopMenu.configure(badgeName, 150 * MenuScreen.scale, 170 + y, 1, -1,
                null, null);

        GameView.layout.loadGenderSprite();

        // Loads a0.png to a3.png from the density folder at index scale - 1, so scale must be at
        // least 1.
        buttonImages = new Bitmap[4];
        for (int i5 = 0; i5 < 4; i5++) {
            buttonImages[i5] =
                    GameUtil.loadAssetBitmap(GameStrings.densityFolders[GameView.scale - 1] +
                            "/menu/a" + i5 + ".png");
        }

        super.show();
    }

    @Override
    public void onPause() {
        ChatSession.getInstance().onPause();
    }

    /**
     * Clears the old lists, then allocates new ones and refills them from GameData.sprites for the
     * current mode.
     */
    public void rebuildLists() {
        GameMidlet.player.variant = mode;

        if (highItems != null) {
            highItems.removeAllElements();
            midItems.removeAllElements();
            lowItems.removeAllElements();
        }

        highItems = new Vector();
        midItems = new Vector();
        lowItems = new Vector();

        for (int i = 0; i < GameData.sprites.length; i++) {
            if (!(GameData.sprites[i] instanceof ObjectSprite)) {
                continue;
            }
            ObjectSprite piece = (ObjectSprite) GameData.sprites[i];
            if (piece != null) {
                // State 0 marks pieces listed in both modes.
                if ((piece.state == mode)
                        || (piece.state == 0)) {
                    if (piece.kind == 0) {
                        if (piece.alignX == 50) {
                            highItems.addElement(piece);
                        } else if (piece.alignX == 20) {
                            midItems.addElement(piece);
                        } else if (piece.alignX == 10) {
                            lowItems.addElement(piece);
                        }
                    }
                }
            }
        }

        // Resetting to index 0 and applying dresses the player in the first entry of each list.
        // action is then set to 1 unless it is 10.
        selectedIndex = 0;
        applySelection();

        GameMidlet.player.rebuildAppearance();
        if (GameMidlet.player.action != 10) {
            GameMidlet.player.action = 1;
        }
    }
}
