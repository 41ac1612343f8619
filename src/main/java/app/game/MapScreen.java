/*
 * Runs the home map screen as one shared instance: loadMap turns the server's tile codes into
 * GameMap.tileCodes and GameMap.tileTypes, places the saved items and visiting players, and puts
 * the player and camera at a spawn point. Each frame, update picks one of four branches from
 * static flags: normal walking, setupMode for picking up and moving items already placed,
 * placingMode for positioning a newly chosen item before payment, and editMode for painting tile
 * codes. paintOverlay draws the map, markers on cells that fit the held item or the painted code,
 * and the three handle icons around a held item. Menu commands are MenuItem objects with numeric
 * ids that come back to onPointerPress, and server replies come in through onHomeInfo,
 * saveTileMap, setNpcs, showDialogOn, removeTile and setLists. All item positions are map pixels
 * on 24-pixel cells and are multiplied by scale, and for pointer hits also by frameScale, to reach
 * the screen.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.SoundManager;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import app.net.FriendService;
import app.net.GamePacketHandler;
import app.net.MainPacketHandler;
import app.net.Shop;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.Hud;
import game.Component;
import game.FriendList;
import game.GameData;
import game.GameMap;
import game.GameScreen;
import game.GridMenu;
import game.InputPanel;
import game.MenuScreen;
import game.RingMenu;
import game.ScrollMenu;
import game.HorizontalScrollMenu;
import game.StringListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Screen for a home map that also receives text through StringListener; most of its state is
 * static or held in GameMap, so menus and packet handlers reach it through getInstance.
 */
public final class MapScreen
    extends GameScreen
    implements StringListener
{

    /**
     * Tile codes below this value get type 80 in loadMap and codes at or above it get type 88.
     * Edit painting only swaps a code for one on the same side, and the value is read from the
     * stored tile map record or replaced by saveTileMap.
     */
    private static short blockThreshold    = 0;
    /**
     * Set by menu id 12 and cleared by id 18; while true, update runs the branch that picks up and
     * moves existing items.
     */
    private static boolean setupMode       = false;
    public static boolean inMenu           = false;
    /**
     * Set by enterMode and cleared by resetState and by id 17; while true, tick advances
     * blinkTick, and while false tick may borrow Hud's right soft key.
     */
    public static boolean hasSelection     = false;

    /**
     * Created lazily by getInstance; showEntries, showMapList and the placement cancel path reach
     * the screen through this field rather than through this.
     */
    public static MapScreen instance;
    /**
     * A handle field equal to this value was pressed on its marker and fires on a tap release;
     * every handle is reset to 0 after it fires or is abandoned.
     */
    private static final int MODE_MOVING = 1;
    /**
     * Pickup point of the held item in setupMode: its x plus 12, so dividing by 24 gives the cell
     * it was lifted from. Release, cancel and the layer toggle send or restore that cell.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Y origin of the current drag: item y plus 12 at pickup, item y when a held item is pressed
     * again, cursorY in placing mode; it is set to -1 on release.
     */
    private int dragCurX;
    /**
     * Left marker press in setupMode; on a tap release the held item is committed at its new cell.
     */
    private int moveHandle;
    /**
     * Right marker press; on a tap release the held item is sent back to its pickup cell.
     */
    private int scaleHandle;
    /**
     * Top marker press; on a tap release the held item's layer is toggled through moveButton.
     */
    private int rotateHandle;
    
    /**
     * The two lists given to setLists; onConfirm moves one ItemRecord between them according to
     * the GridMenu page, and refreshMenu passes both back to setLists.
     */
    private Vector secondaryItems;
    private Vector items;
    /**
     * Stored only so that refreshMenu can call setLists again with the same arguments.
     */
    private int listIndex;
    private byte listMode;
    /**
     * Map-pixel position of the new item in placingMode; drags move it, paintOverlay draws the
     * item there, and canPlace tests it on release of the left marker.
     */
    int cursorX;
    int cursorY;
    public int scrollX;
    public int scrollLimitX;
    public int scrollLimitY;
    /**
     * Tile codes compared element by element with GameMap.tileCodes by menu id 17 to decide
     * whether to send them; showDialogOn with code 2 puts them back and then clears the field.
     */
    short[] savedTiles;
    private int savedX;
    private int savedY;
    /**
     * Items placed on this map as Sprite objects in map pixels; the same objects are added to
     * GameMap.actors, and selectedTile is an index into this vector.
     */
    private Vector tiles;
    /**
     * Compared with the player's itemId in onPause; only a match gets the bag, decorate, guests
     * and password commands.
     */
    private int ownerId;
    /**
     * One ListEntry per tile code, indexed by the code itself in editMode and paintOverlay; an
     * entry counts as available when its count or index is not -1. Null until setNpcs, and menu id
     * 11 sends a request while it is null.
     */
    private ListEntry[] npcs;
    /**
     * Computed in loadMap; resetCamera and showDialogOn return the player here.
     */
    private Position spawnPoint;
    /**
     * Tile bitmap atlas; frameHeight is compared with the number the server sends in onHomeInfo to
     * decide whether the stored copy can be used.
     */
    private AtlasImage tileMap;
    /**
     * Cleared with hoverIndex but read only through getHoverIndex.
     */
    private int selectedIndex = -1;
    /**
     * Category byte from loadMap or setMode. With 4, item lists accept every non-zero kind,
     * otherwise only kinds 1 and 2; mode plus 70 is the camera target and mode plus 68 the level
     * entered.
     */
    private byte mode = -1;
    /**
     * While -1, tick eases every item toward its destination; resetState and a committed move set
     * it back to -1.
     */
    private int hoverIndex = -1;
    /**
     * While true, update runs the branch for positioning the item at selectedItem; the right
     * marker clears it.
     */
    public static boolean placingMode = false;
    /**
     * drawMarker strokes its outlines with the first entry.
     */
    private int[] markerColors = {
        -15088633, -2033151
    };
    /**
     * Compared with a frame's offsetX in paintTiles to choose the cell type, and with an item's
     * frameId in menu id 19, where a match cannot be sold.
     */
    private short tileIdA          = 69;
    private short tileIdB          = 68;
    /**
     * Tile code painted by taps in editMode, or -1 for none; set through setSelectedIndex and
     * cleared by showEntries and menu id 17.
     */
    private int paintTile          = -1;
    public static boolean editMode = false;
    /**
     * Last text given to showMatches, reused to reopen the results when a placement is cancelled.
     */
    private String searchText      = "";
    /**
     * True from a press on an item or marker until the pointer is released.
     */
    private boolean isDragging = false;
    /**
     * In setupMode the first tap on an item only picks it up and sets this; drags and handle taps
     * act only while it is true.
     */
    private boolean isHolding = false;
    /**
     * Index into tiles of the item picked up in setupMode, or -1 when nothing is picked up.
     */
    private int selectedTile = -1;
    /**
     * X origin of the current drag; -1 after release, which stops a held item from moving until
     * the next press sets it again.
     */
    private int dragTargetX = -1;
    /**
     * Counts 0 to 5 and wraps while hasSelection is true.
     */
    private int blinkTick = 0;
    /**
     * Index into GameData.items of the item being placed, or -1.
     */
    int selectedItem = -1;
    MenuItem confirmItem;
    /**
     * Handle icons: frames 0, 1 and 2 are drawn left, right and above a held item, each frame 25 *
     * scale square.
     */
    private FrameImage marker;
    /**
     * Command id 16, run directly by the top handle to toggle the held item's layer.
     */
    private MenuItem moveButton;
    
    
    /**
     * Lazy creation on the first call; each later call returns the same screen.
     */
    public static MapScreen getInstance()
    {
        if(instance == null)
            instance = new MapScreen();
        return instance;
    }
    
    
    /**
     * Builds the OK command (id 17), the layer toggle (id 16) and the handle marker image cut into
     * 25 * scale frames.
     */
    public MapScreen()
    {
        super();
        new MenuItem(GameStrings.editText, 0);
        confirmItem = new MenuItem(GameStrings.okButton, 17, this);
        new MenuItem(GameStrings.optionsLabel, 2);
        new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(GameStrings.getBasePath()))).append("/temp/arrowmove.png").toString()), scale * 15, scale * 15);
        marker = new FrameImage(GameUtil.loadAssetBitmap((new StringBuilder(String.valueOf(GameStrings.getBasePath()))).append("/temp/buyItem.png").toString()), scale * 25, scale * 25);
        moveButton = new MenuItem(GameStrings.rotateLabel, 16, this);
    }

    /**
     * Installs MainPacketHandler, records the player's position and takes the player's gate off
     * the map.
     */
    static void reload(MapScreen mapscreen)
    {
        MainPacketHandler.install();
        mapscreen.savedX = GameMidlet.player.x;
        mapscreen.savedY = GameMidlet.player.y;
        GameMap.removeGate(GameMidlet.player);
    }

    /**
     * Static access to paintTile, which sets the code that editMode taps paint.
     */
    static void setSelectedIndex(MapScreen mapscreen, int i)
    {
        mapscreen.paintTile = i;
    }

    /**
     * Static access to showMatches for the given search text.
     */
    static void showSearch(MapScreen mapscreen, String s)
    {
        mapscreen.showMatches(s);
    }

    /**
     * Strokes a 19 * scale square at map pixel (i, j) times scale, leaving a small gap inside a
     * 24-pixel cell when called with the cell corner plus 2.
     */
    private void drawMarker(CanvasPainter g, int i, int j, int k, int l)
    {
        g.setColor(markerColors[0]);
        g.strokeRect(scale * i, scale * j, scale * 19, scale * 19);
    }

    // Marks the visible floor cells where the given item may be put down.
    private void drawPlaceableMarkers(CanvasPainter g, SpriteFrame sprite)
    {
        // Last visible column: the camera's right edge over the tile size, plus one so a partly
        // visible column counts, clamped to the map width. With camera 0, width 480 and tile size
        // 48 this gives 11.
        float endX = (Camera.getInstance().targetX + GameView.width) / GameMap.tileSize + 1.0F;
        if(endX > GameMap.mapWidth)
            endX = GameMap.mapWidth;
        float endY = (Camera.getInstance().targetY + GameView.screenHeight) / GameMap.tileSize + 1.0F;
        // animType holds the map's row count, set in loadMap as tile count over width.
        if(endY > GameMap.animType)
            endY = GameMap.animType;
        int startX = (int)(Camera.getInstance().targetX / (GameMap.tileSize * MenuScreen.scale));
        if(startX < 0)
            startX = 0;
        int row = (int)(Camera.getInstance().targetY / (GameMap.tileSize * MenuScreen.scale));
        if(row < 0)
            row = 0;
        // Kinds other than 2 and 4 are marked on every visible type-80 cell with a code other than
        // -1; kinds 2 and 4 also need the cell's code below blockThreshold and the code directly
        // above at or above it.
        if(sprite.kind != 2 && sprite.kind != 4)
        {
            for(; row < endY; row++)
            {
                for(int col = startX; col < endX; col++)
                {
                    if(GameMap.tileCodes[GameMap.mapWidth * row + col] != -1 && GameMap.tileTypes[GameMap.mapWidth * row + col] == 80)
                        drawMarker(g, col * 24 + 2, row * 24 + 2, 0, 20);
                }
            }
            return;
        }
        for(; row < endY; row++)
        {
            for(int col = startX; col < endX; col++)
            {
                if(GameMap.tileCodes[GameMap.mapWidth * row + col] != -1 && GameMap.tileTypes[GameMap.mapWidth * row + col] == 80 && GameMap.tileCodes[GameMap.mapWidth * row + col] < blockThreshold
                        && GameMap.tileCodes[GameMap.mapWidth * row + col - GameMap.mapWidth] >= blockThreshold)
                    drawMarker(g, col * 24 + 2, row * 24 + 2, 0, 20);
            }
        }
    }

    // Returns true when the item cannot be put at the given position; a message has been shown then.
    private boolean canPlace(SpriteFrame sprite, int x, int y)
    {
        // result starts true, and true means the item was refused and a message shown; false means
        // the position fits.
        boolean flag = false;
        boolean result = true;
        // The item's centre point picks its cell: x 30 gives cx 42 and column 1.
        int cx = x + 12;
        int cy = y + 12;
        // Kinds 2 and 4 are refused when another entry of tiles whose frameId equals this frame's
        // offsetX sits in the same cell, the held item excepted, and otherwise need a type-80 cell
        // with a type-88 cell right above it.
        if(sprite.kind == 2 || sprite.kind == 4)
        {
            String s = "";
            for(int i = 0; i < tiles.size(); i++)
            {
                Sprite obj = (Sprite)tiles.elementAt(i);
                if(obj.frameId == sprite.offsetX && i != selectedTile && cx / 24 == obj.x / 24 && cy / 24 == obj.y / 24)
                {
                    s = GameStrings.itemHereMessage;
                    break;
                }
            }

            if(!s.equals(""))
            {
                GameView.showMessage(s);
                return result;
            }
            if(sprite.kind != 2 && sprite.kind != 4)
                return false;
            if(GameMap.tileTypes[(cy / 24) * GameMap.mapWidth + cx / 24] == 80 && GameMap.tileTypes[(cy / 24 - 1) * GameMap.mapWidth + cx / 24] == 88)
                return false;
            GameView.showMessage(GameStrings.wallItemMessage);
            return result;
        }
        // Other kinds need the centre cell and the cell at every part offset to be type 80; a part
        // (1, 0) checks the cell to the right of the centre cell.
        if(GameMap.tileTypes[(cy / 24) * GameMap.mapWidth + cx / 24] == 80)
        {
            for(int i = 0; i < sprite.parts.size(); i++)
            {
                Position position = (Position)sprite.parts.elementAt(i);
                if(GameMap.tileTypes[(cy / 24 + position.posY) * GameMap.mapWidth + cx / 24 + position.posX] != 80)
                {
                    GameView.showMessage(GameStrings.cannotPlaceMessage);
                    return result;
                }
            }

        } else
        {
            GameView.showMessage(GameStrings.cannotPlaceMessage);
            flag = true;
        }
        
        // Reached with flag false when every cell fitted, or with flag true after the centre cell
        // failed.
        result = flag;
        return result;
    }

    static int getHoverIndex(MapScreen mapscreen)
    {
        return mapscreen.selectedIndex;
    }

    /**
     * Clears the selection, then offers every item whose name contains s and whose kind passes the
     * mode filter, as a horizontal menu 90 * scale wide at height 120 * scale; nothing opens when
     * no item matches.
     */
    private void showMatches(String s)
    {
        resetState();
        searchText = s;
        Vector vector = new Vector();
        int i = scale * 90;
        int j = scale * 90;
        for(int k = 0; k < GameData.items.size(); k++)
        {
            SpriteFrame obj = (SpriteFrame)GameData.items.elementAt(k);
            int l = obj.name.indexOf(s);
            // Kind must be non-zero, and with mode other than 4 it must also be 1 or 2.
            if(obj.kind != 0 && l != -1 && (mode != 4 && (obj.kind == 1 || obj.kind == 2) || mode == 4))
            {
                // Label is the name after its first colon, or the whole name when there is none,
                // since indexOf gives -1 and the substring then starts at 0.
                String s1 = obj.name.substring(obj.name.indexOf(":") + 1);
                String s2 = "";
                // Price text joins dataOffset with the currency symbol and clipX with "l",
                // separated by " - " when both are positive; dataOffset 500 and clipX 3 give the
                // formatted 500, the symbol, " - " and the formatted 3 followed by "l".
                if(obj.dataOffset > 0)
                    s2 = (new StringBuilder(String.valueOf(GameView.formatNumber(obj.dataOffset)))).append(GameStrings.currencySymbol).toString();
                if(obj.clipX > 0)
                {
                    if(obj.dataOffset > 0)
                        s2 = (new StringBuilder(String.valueOf(s2))).append(" - ").toString();
                    s2 = (new StringBuilder(String.valueOf(s2))).append(GameView.formatNumber(obj.clipX)).append("l").toString();
                }
                // MarkAction keeps the index k into GameData.items, not the index within this
                // filtered list.
                vector.addElement(new InfoLabel(this, "", new MarkAction(this, this, k, s1), obj, s1, s2, j));
            }
        }
        if(vector.size() > 0)
        {
            int width = i > j ? i : j;
            HorizontalScrollMenu.getInstance().open(vector, GameView.centerX, scale * 120, width);
            HorizontalScrollMenu.getInstance().closeListener = new RetryAction(this, this);
        }
    }

    static void refreshList(MapScreen mapscreen)
    {
        mapscreen.showMapList();
    }

    // An item standing on a floor cell directly below a wall cell.
    private static boolean isEdgeTile(Sprite entity)
    {
        // Callers move such an item down one pixel; a y on a cell boundary stays in the same
        // 24-pixel cell, so its cell tests are unchanged.
        if(GameData.getFrame((int)entity.frameId).kind != 2 && GameData.getFrame((int)entity.frameId).kind != 4)
        {
            if(GameMap.tileCodes[(entity.y / 24 - 1) * GameMap.mapWidth + entity.x / 24] >= blockThreshold && GameMap.tileCodes[(entity.y / 24) * GameMap.mapWidth + entity.x / 24] < blockThreshold)
                return true;
        }
        return false;
    }
    

    /**
     * Resets the cells under e's parts to type 80, but only when exactly one entry of tiles stands
     * on e's cell, so a cell shared with another item keeps its type.
     */
    private void clearTileOccupancy(Sprite e)
    {
        int count = 0;
        for (int i = 0; i < tiles.size(); i++)
        {
            Sprite te = (Sprite) tiles.elementAt(i);
            if (te.x / 24 == e.x / 24 && te.y / 24 == e.y / 24)
            {
                count++;
            }
        }
        if (count != 1)
            return;
        
        SpriteFrame info = GameData.getFrame((int)e.frameId);
        for (int i = 0; i < info.parts.size(); i++)
        {
            Position pt = (Position) info.parts.elementAt(i);
            GameMap.tileTypes[(e.y / 24 + pt.posY) * GameMap.mapWidth + e.x / 24 + pt.posX] = 80;
        }
        
    }

    static void clearSelection(MapScreen mapscreen)
    {
        mapscreen.resetState();
    }
    

    /**
     * Marks every cell under the item's parts with a type chosen from its frame: offsetX equal to
     * tileIdB gives 112, tileIdA gives 111, offsetY 1 gives 79, 2 gives 67, and anything else 88.
     * It uses destX and destY, so an item still easing toward its target in tick is marked at the
     * target.
     */
    private void paintTiles(Sprite entity)
    {
        SpriteFrame info = GameData.getFrame((int)entity.frameId);
        int code = 0;
        if(info.offsetX == tileIdB)
            code = 112;
        else
        if(info.offsetX == tileIdA)
            code = 111;
        else
        if(info.offsetY == 1)
            code = 79;
        else
        if(info.offsetY == 2)
            code = 67;
        else
            code = 88;
        for(int i = 0; i < info.parts.size(); i++)
        {
            Position part = (Position)info.parts.elementAt(i);
            GameMap.tileTypes[(entity.destY / 24 + part.posY) * GameMap.mapWidth + entity.destX / 24 + part.posX] = (byte)code;
        }

    }
    

    /**
     * Adds the player sprite back to the map, moves it to the spawn point with state 0 and centres
     * the camera on that point in screen pixels.
     */
    private void resetCamera()
    {
        GameMap.addSprite(GameMidlet.player);
        GameMidlet.player.x = spawnPoint.posX;
        GameMidlet.player.y = spawnPoint.posY;
        GameMidlet.player.state = 0;
        Camera.getInstance().centerOn((float)(spawnPoint.posX * scale), (float)(spawnPoint.posY * scale));
    }

    /**
     * Switches the soft keys to OK (id 18) and Sell (id 19) and takes the player off the map; runs
     * when move mode starts and again after each committed move.
     */
    private void enterMode()
    {
        rightItem = new MenuItem(GameStrings.okButton, 18, this);
        leftItem = new MenuItem(GameStrings.sellLabel, 19, this);
        hasSelection = true;
        savedX = GameMidlet.player.x;
        savedY = GameMidlet.player.y;
        GameMap.removeGate(GameMidlet.player);
    }
    
    /**
     * Lists map entities with flags 0 other than the player, each with a DropAction for that
     * entity; every entry of GameMap.entities must be a Walker.
     */
    private void showItemsMenu()
    {
        Vector vector = new Vector();
        for(int i = 0; i < GameMap.entities.size(); i++)
        {
            Walker component = (Walker)GameMap.entities.elementAt(i);
            if(component.flags == 0 && component.itemId != GameMidlet.player.itemId)
                vector.addElement(new MenuItem(component.label, new DropAction(this, component)));
        }

        ScrollMenu.getInstance().setItems(vector);
    }



    static short getTileLimit()
    {
        return blockThreshold;
    }

    /**
     * Leaves tile painting, then lists the ListEntry values with count or index set, labelled
     * title and formatted price, each with a RestoreAction carrying its index into npcs.
     */
    private void showEntries()
    {
        editMode = false;
        instance.paintTile = -1;
        Vector vector = new Vector();
        for(int i = 0; i < npcs.length; i++)
            if(npcs[i].count != -1 || npcs[i].index != -1)
                vector.addElement(new MapTileLabel(this, (new StringBuilder(String.valueOf(npcs[i].title))).append("(").append(GameView.formatPrice(npcs[i].count, npcs[i].index, true)).append(")").toString(), new RestoreAction(this, this, i), i));

        if(vector.size() > 0)
            HorizontalScrollMenu.getInstance().open(vector, GameView.centerX, scale * 70, scale * 70);
    }

    /**
     * Drops hover and selection state and the three soft keys; when the player has no gate on the
     * map it also puts the player back at the spawn point.
     */
    private void resetState()
    {
        hoverIndex = -1;
        selectedIndex = -1;
        hasSelection = false;
        inMenu = false;
        leftItem = null;
        middleItem = null;
        rightItem = null;
        if(GameMap.findGate(GameMidlet.player.itemId) == null)
            resetCamera();
    }

    /**
     * Lists one category per name prefix before the first colon, with the same kind filter as
     * showMatches; names without a colon are skipped, and "Chair:Red" with "Chair:Blue" give a
     * single "Chair" entry.
     */
    private void showMapList()
    {
        Vector vector = new Vector();
        for(int i = 0; i < GameData.items.size(); i++)
        {
            SpriteFrame obj = (SpriteFrame)GameData.items.elementAt(i);
            if(obj.kind == 0 || !(mode != 4 && (obj.kind == 1 || obj.kind == 2) || mode == 4))
                continue;
            int j = obj.name.indexOf(":");
            if(j == -1)
                continue;
            String s = obj.name.substring(0, j);
            boolean flag = false;
            for(int k = 0; k < vector.size(); k++)
                if(((MenuItem)vector.elementAt(k)).label.equals(s))
                    flag = true;

            if(!flag || vector.size() == 0)
                vector.addElement(new MenuItem(s, new SetNameAction(this, instance, s)));
        }

        ScrollMenu.getInstance().setItems(vector);
    }


    /**
     * Reads the cached record laid out as two shorts, the atlas frameHeight and blockThreshold,
     * then the encoded bitmap bytes, the same layout saveTileMap writes. A missing record returns
     * null and leaves tileMap as it was.
     */
    private AtlasImage loadTileMap()
    {
        DataInputStream dis = GameData.openRecord("avatarTileMap");
        if(dis == null)
            return null;
        tileMap = new AtlasImage();
        try
        {
            tileMap.frameHeight = dis.readShort();
            blockThreshold = dis.readShort();
            // Everything after the two shorts is the bitmap.
            byte bytes[] = new byte[dis.available()];
            dis.read(bytes);
            tileMap.bitmap = GameUtil.decodeBitmap(bytes);
            dis.close();
        }
        catch(Exception e)
        {
            // A read failure is only printed; the partly filled tileMap is still stored and
            // returned.
            e.printStackTrace();
        }
        return tileMap;
    }
    

    /**
     * Shows friends whose areaType equals mode, in the friend list with a select command (id 2).
     * Before the friend list is loaded it shows a wait message, sends a close request and sets
     * pendingAction 2; with actionInProgress set it clears it and sends sendHeal(1) instead.
     */
    private void openBoard()
    {
        if(FriendList.friendEntries == null)
        {
            GameView.showPleaseWait();
            PacketSender.getInstance().sendClose();
            FriendList.pendingAction = 2;
        } else
        {
            if(!FriendList.actionInProgress)
            {
                Vector vector = new Vector();
                for(int i = 0; i < FriendList.friendEntries.size(); i++)
                {
                    Player sprite = (Player)FriendList.friendEntries.elementAt(i);
                    if(sprite.areaType == mode)
                        vector.addElement(sprite);
                }

                // With no friend in this area, the friend list's parent panel is shown again if
                // the list is on screen, then a message explains.
                if(vector.size() == 0)
                {
                    if(GameView.currentScreen == FriendList.getInstance())
                        FriendList.getInstance().parentPanel.show();
                    GameView.showMessage(GameStrings.noFriendAreaMessage);
                    return;
                }
                FriendList.getInstance().show();
                FriendList.getInstance().menuOpen = true;
                FriendList.getInstance().listType = FriendList.typeBlocked;
                FriendList.pendingItems = vector;
                FriendList.getInstance().setupList(GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : GameView.screenHeight);
                FriendList.getInstance().activeMenu = FriendList.getInstance().leftItem = new MenuItem(GameStrings.selectLabel, 2, this);
            } else
            {
                FriendList.actionInProgress = false;
                GameView.showPleaseWait();
                PacketWriter.getInstance().sendHeal(1);
            }
        }
    }



    /**
     * Sets up a map from the server: tile codes become tileTypes, a spawn point is found on the
     * bottom row, players and items are added to the map, and the camera is centred when the map
     * is narrower than the screen. tiles.length must be a multiple of mapWidth; 60 codes with
     * width 10 give 6 rows.
     */
    public final void loadMap(byte mode, int ownerId, short tiles[], byte mapWidth, Vector entries, Vector players)
    {
        this.mode = mode;
        this.ownerId = ownerId;
        this.tiles = entries;
        GameMap.mapWidth = mapWidth;
        GameMap.animType = (short) (tiles.length / mapWidth);
        GameMap.tileCodes = tiles;
        if(this.mode == 4)
            GameView.mapData.enterLevel(111);
        else
            GameView.mapData.enterLevel(this.mode + 68);
        GameMap.lastBackground = -1;
        int firstTileX = -1;
        int tileHeightPlus = 0;
        // Per column: each cell gets type 80 or 88 from blockThreshold, then the bottom-row cell
        // is checked against the last frame row of the tile bitmap.
        for(int col = 0; col < mapWidth; col++)
        {
            // 80 marks a free floor cell, 88 a blocked one
            for(int row = 0; row < GameMap.animType; row++)
                if(GameMap.tileCodes[row * mapWidth + col] < blockThreshold)
                    GameMap.tileTypes[row * mapWidth + col] = 80;
                else
                    GameMap.tileTypes[row * mapWidth + col] = 88;

            // Bitmap height over 24 * scale minus one is that last row: height 480 at scale 2
            // gives 9. Such a cell copies the code above it, gets type 21 and adds to the run
            // counted for the spawn.
            if(GameMap.tileCodes[(GameMap.animType - 1) * mapWidth + col] == tileMap.bitmap.getHeight() / (scale * 24) - 1)
            {
                GameMap.tileCodes[(GameMap.animType - 1) * mapWidth + col] = GameMap.tileCodes[(GameMap.animType - 2) * mapWidth + col];
                GameMap.tileTypes[(GameMap.animType - 1) * mapWidth + col] = 21;
                tileHeightPlus++;
                firstTileX = firstTileX == -1 ? col * 24 : firstTileX;
            }
        }

        // Spawn is the middle of the counted cells starting at the first one, 30 pixels above the
        // map bottom: three cells from column 4 give x 96 + 36 = 132, and 10 rows give y 210.
        spawnPoint = new Position((tileHeightPlus * 24) / 2 + firstTileX, GameMap.animType * 24 - 30);
        GameMidlet.player.x = spawnPoint.posX;
        GameMidlet.player.y = spawnPoint.posY;
        // A sprite linked to the player's gate is put on the player's spawn and stopped there.
        WanderingMonster link = GameMap.findLinkByGate(GameMidlet.player.itemId);
        if(link != null)
        {
            link.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            link.stopMoving();
        }
        Camera.getInstance().focusOnTarget(this.mode + 70, GameView.screenHeight);
        GameMap.backgroundSprite = new FrameImage(tileMap.bitmap, scale * 24, scale * 24);
        for(int i = 0; i < players.size(); i++)
        {
            Player sprite = (Player)players.elementAt(i);
            // lastX and lastY start at the current position for every player; only players other
            // than the local one are added to the map.
            sprite.lastX = sprite.x;
            sprite.lastY = sprite.y;
            if(sprite.itemId != GameMidlet.player.itemId)
                GameMap.addSprite(sprite);
        }

        int lastX = 0;
        int lastY = 0;
        for(int i = 0; i < this.tiles.size(); i++)
        {
            Sprite entity = (Sprite)this.tiles.elementAt(i);
            // An item at (0, 0) counts as unplaced and goes to the first type-80 cell in row
            // order, with its new cell sent to the server.
            if(entity.x == 0 && entity.y == 0)
            {
                // items without a position go to the first free floor cell
                boolean placed = false;
                for(int index = 0; index < GameMap.tileCodes.length; index++)
                {
                    if(GameMap.tileTypes[index] != 80)
                        continue;
                    entity.x = entity.destX = (index % GameMap.mapWidth) * 24;
                    entity.y = entity.destY = (index / GameMap.mapWidth) * 24;
                    lastX = entity.x;
                    lastY = entity.y;
                    // Painting the chosen cell right away changes its type from 80, so the next
                    // unplaced item picks a different cell.
                    paintTiles(entity);
                    PacketWriter.getInstance().sendUnitUpdate(entity.frameId, 0, 0, entity.x / 24, entity.y / 24, entity.layer);
                    placed = true;
                    break;
                }

                // With no type-80 cell left, the item shares the position of the last one placed
                // in this load, or (0, 0) when none was.
                if(!placed)
                {
                    entity.x = lastX;
                    entity.y = lastY;
                    PacketWriter.getInstance().sendUnitUpdate(entity.frameId, 0, 0, entity.x / 24, entity.y / 24, entity.layer);
                }
            }
            if(isEdgeTile(entity))
                entity.y++;
        }
        Hud.getInstance().refreshItems();
        // Each item is painted again after the HUD refresh so that its cells hold its type.
        Vector gridEntries = this.tiles;
        for(int i = 0; i < gridEntries.size(); i++)
        {
            Sprite entity = (Sprite)gridEntries.elementAt(i);
            GameMap.actors.addElement(entity);
            paintTiles(entity);
        }

        GameMap.sortByDepth(GameMap.actors);
        show();
        GameView.hideMessage();
        // A map narrower than the screen is centred: width 800 and a map drawn 480 wide put the
        // camera at -160.
        if(GameView.width >= GameMap.mapWidth * GameMap.tileSize * scale * frameScale)
            Camera.getInstance().cameraX = Camera.getInstance().targetX = -(GameView.width - GameMap.mapWidth * GameMap.tileSize * scale * frameScale) / 2.0F;
    }


    /**
     * Shows server choices in a one-tab GridMenu, one ItemMenuEntry per name with a DelayedAction
     * carrying listId, its icon id and requirement text. Every array must be at least as long as
     * names; iconFields may be null, which gives -1.
     */
    public final void showChoices(byte listId, String title, String names[], short itemIds[], short iconIds[], String prices[], String reqStrs[], int iconFields[], short reqCounts[])
    {
        Vector slices = new Vector();
        Hud.getInstance();
        Hud.removePlayer(GameMidlet.player);
        for(int i = 0; i < names.length; i++)
        {
            String label = GameStrings.selectLabel;
            DelayedAction action = new DelayedAction(this, listId, iconIds[i], reqStrs[i]);
            slices.addElement(new ItemMenuEntry(this, label, action, i, names[i], itemIds[i], iconIds[i], prices[i], iconFields == null ? -1 : iconFields[i], reqStrs[i], reqCounts[i]));
        }

        if(slices.size() > 0)
        {
            GridMenu.getInstance().show();
            GridMenu.popupOpen = true;
            GridMenu.getInstance().load(new String[] {
                title
            }, new Vector[] {
                slices
            }, null, null);
        }
    }


    /**
     * When the player's own area type is set and differs from the category, the friend board opens
     * directly; otherwise the menu offers going home (id 0) or visiting a friend (id 1).
     */
    public final void setMode(int categoryId)
    {
        mode = (byte)categoryId;
        if(GameMidlet.player.areaType != categoryId && GameMidlet.player.areaType != -1)
        {
            openBoard();
        } else
        {
            Vector vector = new Vector();
            vector.addElement(new MenuItem(GameStrings.goHomeLabel, 0, this));
            vector.addElement(new MenuItem(GameStrings.visitFriendLabel, 1, this));
            ScrollMenu.getInstance().setItems(vector);
        }
    }


    /**
     * Ids come from the MenuItem objects built in this class: 0 and 1 from setMode, 2 from the
     * friend board, 4 from setLists, 6 to 9 and 13 from onPause, 10 to 12 from case 7, 14 and 15
     * from case 4, and 16 to 19 from the constructor and enterMode.
     */
    @Override
    public final void onPointerPress(int selectedIndex, int data)
    {
        switch(selectedIndex)
        {
        default:
            break;

        case 0: // '\0'
            // Sends the player's own id, the same request case 2 sends for a chosen friend.
            PacketWriter.getInstance().sendSkill(GameMidlet.player.itemId);
            GameView.showPleaseWait();
            break;

        case 1: // '\001'
            openBoard();
            break;

        case 2: // '\002'
            // FriendList.getInstance().selectedIndex indexes the filtered list that openBoard
            // stored in pendingItems.
            Player sprite = (Player)FriendList.pendingItems.elementAt(FriendList.getInstance().selectedIndex);
            PacketWriter.getInstance().sendSkill(sprite.itemId);
            GameView.showPleaseWait();
            break;

        case 4: // '\004'
            Vector vector = new Vector();
            vector.addElement(new MenuItem(GameStrings.resetText, 14, this));
            vector.addElement(new MenuItem(GameStrings.changePasswordLabel, 15, this));
            ScrollMenu.getInstance().setItems(vector);
            break;

        case 6: // '\006'
            FriendService service = FriendService.getInstance();
            // An empty packet with header -87.
            service.writeHeader((byte) -87);
            service.endPacket();
            break;

        case 7: // '\007'
            Vector vector1 = new Vector();
            vector1.addElement(new MenuItem(GameStrings.buyFurnitureLabel, 10, this));
            vector1.addElement(new MenuItem(GameStrings.floorWallpaperLabel, 11, this));
            // Move or sell is offered only when the map holds at least one item.
            if(tiles.size() > 0)
                vector1.addElement(new MenuItem(GameStrings.moveSellLabel, 12, this));
            ScrollMenu.getInstance().setItems(vector1);
            break;

        case 8: // '\b'
            showItemsMenu();
            break;

        case 9: // '\t'
            GameView.inputDialog.showMessage((new StringBuilder(String.valueOf(GameStrings.passwordFieldLabel))).append(":").toString(), new SendItemAction(this), 2);
            break;

        case 10: // '\n'
            showMapList();
            break;

        case 11: // '\013'
            // Cached entries are shown directly; without them MainPacketHandler is installed and
            // an empty packet with header -43 is sent.
            if(npcs != null)
            {
                showEntries();
                break;
            }
            if(npcs == null)
            {
                MainPacketHandler.install();
                PacketWriter packetwriter = PacketWriter.getInstance();
                packetwriter.writeHeader((byte) -43);
                packetwriter.endPacket();
                GameView.showPleaseWait();
            }
            break;

        case 12: // '\f'
            setupMode = true;
            enterMode();
            break;

        case 13: // '\r'
            Hud.getInstance().close();
            break;

        case 14: // '\016'
            GridMenu.getInstance().onResume();
            // The reset runs only through ClearAction after the player confirms.
            GameView.showConfirm(GameStrings.resetConfirmText, new ClearAction(this));
            break;

        case 15: // '\017'
            // Three input fields of type 2 in a form whose OK command is a TradeAction holding
            // those fields.
            InputField ainputfield[] = new InputField[3];
            for(int i = 0; i < 3; i++)
            {
                ainputfield[i] = new InputField();
                ainputfield[i].inputType = 2;
            }

            MenuItem menuitemv13 = new MenuItem(GameStrings.okButton, new TradeAction(this, ainputfield));
            GridMenu.getInstance().onResume();
            FormPanel.getInstance().setRows(ainputfield, GameStrings.changePasswordLabel, GameStrings.passwordChangeLabels, menuitemv13, GameView.screenHeight);
            GameView.inputPanel = FormPanel.getInstance();
            FormPanel.getInstance().leftItem = new MenuItem(GameStrings.closeButton, 8);
            break;

        case 16: // '\020'
            // Toggles the held item's layer between 0 and 2 and sends it with the pickup cell as
            // both old and new cell, so the item does not move.
            if(selectedTile != -1)
            {
                Sprite obj = (Sprite)tiles.elementAt(selectedTile);
                if(obj.layer == 0)
                    obj.layer = 2;
                else
                    obj.layer = 0;
                PacketWriter.getInstance().sendUnitUpdate(obj.frameId, dragStartX / 24, dragStartY / 24, dragStartX / 24, dragStartY / 24, obj.layer);
            }
            break;

        case 17: // '\021'
            boolean needSave = false;
            // Codes are sent only when at least one differs from savedTiles; savedTiles must be at
            // least as long as tileCodes for this loop.
            for(int i = 0; i < savedTiles.length; i++)
                if(savedTiles[i] != GameMap.tileCodes[i])
                {
                    needSave = true;
                    break;
                }

            if(needSave)
            {
                PacketWriter.getInstance().sendSequence(GameMap.tileCodes, 0);
                GameView.showPleaseWait();
            }
            // Returns the player to the spawn point and leaves painting mode whether or not
            // anything was sent.
            resetCamera();
            editMode = false;
            paintTile = -1;
            hasSelection = false;
            middleItem = null;
            leftItem = null;
            rightItem = null;
            break;

        case 18: // '\022'
            // Ends move mode; a held item gets its pickup cell as destination again and has its
            // cells marked, since tick then eases it back.
            resetState();
            scaleHandle = 0;
            if(selectedTile != -1)
            {
                Sprite obj3 = (Sprite)tiles.elementAt(selectedTile);
                obj3.destX = dragStartX / 24 * 24;
                obj3.destY = dragStartY / 24 * 24;
                paintTiles(obj3);
            }
            selectedTile = -1;
            isHolding = false;
            setupMode = false;
            break;

        case 19: // '\023'
            // With no item picked up there is nothing to sell, as case 16 has nothing to turn.
            if(selectedTile == -1)
                break;
            Sprite obj1 = (Sprite)tiles.elementAt(selectedTile);
            // Items whose frameId equals tileIdA are not offered for sale and stay held.
            if(obj1.frameId != tileIdA)
            {
                GameView.showConfirm(GameStrings.sellItemPrompt, new RemoveItemAction(this, obj1));
                scaleHandle = 0;
                selectedTile = -1;
                isHolding = false;
            }
            break;
        }
    }

    /**
     * A non-zero answer carries friends' area types: each known friend takes the areaType of the
     * entry with its id, and the board reopens. Answer 0 opens the home: money becomes the
     * player's area type and the tile map must match exp before the pending home request is sent.
     */
    public final void onHomeInfo(int answer, int money, short exp, Vector list)
    {
        if(answer != 0)
        {
            for(int i = 0; i < list.size(); i++)
            {
                Player sprite = (Player)list.elementAt(i);
                Player sprite_s = FriendList.findItemById(sprite.itemId);
                if(sprite != null && sprite_s != null)
                    sprite_s.areaType = sprite.areaType;
            }

            GameView.hideMessage();
            openBoard();
        } else
        {
            GameMidlet.player.areaType = (byte)money;
            Hud.getInstance().show();
            boolean hasTileSet = false;
            // A cached tile map whose frameHeight equals exp is used; otherwise a packet with
            // header -73 is sent, and with nothing cached a holder with frameHeight exp is created
            // first.
            if(tileMap == null)
            {
                loadTileMap();
                if(tileMap != null && exp == tileMap.frameHeight)
                {
                    hasTileSet = true;
                } else
                {
                    if(tileMap == null)
                    {
                        tileMap = new AtlasImage();
                        tileMap.frameHeight = exp;
                    }
                    PacketWriter packetwriter = PacketWriter.getInstance();
                    packetwriter.writeHeader((byte) -73);
                    packetwriter.endPacket();
                }
            } else
            {
                hasTileSet = true;
            }
            // With the tile map ready, a pending home id is requested and cleared; without one,
            // loading ends with loadState 1.
            if(hasTileSet)
            {
                if(Hud.pendingHomeId != -1)
                {
                    PacketWriter.getInstance().sendSkill(Hud.pendingHomeId);
                    Hud.pendingHomeId = -1;
                } else
                {
                    GameView.loadState = 1;
                    GameView.hideMessage();
                }
            } else
            {
                GameView.loadState = 1;
            }
        }
    }

    /**
     * Adds one item the same way loadMap does: edge shift, both lists, cells marked, actors
     * re-sorted by depth.
     */
    public final void addTile(Sprite entity)
    {
        if(isEdgeTile(entity))
            entity.y++;
        tiles.addElement(entity);
        GameMap.actors.addElement(entity);
        paintTiles(entity);
        GameMap.sortByDepth(GameMap.actors);
    }

    @Override
    public final void paint(CanvasPainter g)
    {
        // The map and its markers are drawn before the base screen's own painting.
        paintOverlay(g);
        super.paint(g);
    }

    @Override
    public final void accept(String text)
    {
        Hud.getInstance().accept(text);
    }

    /**
     * Shows the two lists as home and bag tabs of GridMenu, unless RingMenu is the current screen,
     * in which case only the fields are stored. The bag tab gets an options command (id 4).
     */
    public final void setLists(Vector i, Vector j, int col, byte sliceList)
    {
        items  = i;
        secondaryItems  = j;
        listIndex = col;
        listMode = sliceList;
        Vector list_items1 = Hud.getInstance().buildFriendList(i, GameMidlet.player.itemId, 3, GameStrings.itemListText, true);
        Vector list_items2 = Hud.getInstance().buildFriendList(j, GameMidlet.player.itemId, 2, GameStrings.itemListText, true);
        if(GameView.currentScreen != RingMenu.instance)
        {
            MenuItem menuitemv;
            GridMenu.popupOpen = true;
            Vector vector[];
            vector = new Vector[2];
            vector[0] = list_items1;
            vector[1] = list_items2;
            GridMenu.getInstance().load(new String[] {
                GameStrings.homeTabText, GameStrings.bagText
            }, vector, null, null);
            menuitemv = Hud.getInstance().createEntry(i, 1, 1);
            MenuItem menuitemv1 = new MenuItem(GameStrings.optionsLabel, 4, this);
            GridMenu.getInstance().setPrimaryEntry(menuitemv, 0);
            GridMenu.getInstance().setPrimaryEntry(menuitemv1, 1);
            if(GameView.currentScreen != GridMenu.getInstance())
            {
                GridMenu.getInstance().show();
                GridMenu.popupOpen = true;
            }
        }
    }


    /**
     * Code 0 asks yes or no with commands 50 and 51. Any other code shows the text, puts
     * savedTiles back into tileCodes when the code is 2, drops savedTiles, returns to
     * GamePacketHandler and moves the player to the spawn point.
     */
    public final void showDialogOn(short code, String text)
    {
        GameView.hideMessage();
        if(code == 0)
        {
            GameView.messageDialog.showWithYesNo(text, new MenuItem(GameStrings.yesButton, 50), new MenuItem(GameStrings.noButton, 51));
        } else
        {
            GameView.showMessage(text);
            if(code == 2)
                GameMap.tileCodes = savedTiles;
            savedTiles = null;
            GamePacketHandler.install();
            GameMidlet.player.x = spawnPoint.posX;
            GameMidlet.player.y = spawnPoint.posY;
            Camera.getInstance().focusOnTarget(mode + 70, GameView.screenHeight);
        }
    }


    /**
     * On success the item selected in GridMenu moves to the other list: page 0 sends it from items
     * to secondaryItems, any other page the reverse; then the menu is rebuilt.
     */
    public final void onConfirm(boolean confirmed, String name)
    {
        if(!confirmed)
        {
            GameView.showMessage(name);
        } else
        {
            int pageIndex = GridMenu.pageIndex;
            int selectedIndex = GridMenu.selectedIndex;
            if(pageIndex == 0)
            {
                ItemRecord item = (ItemRecord)items.elementAt(selectedIndex);
                secondaryItems.addElement(item);
                items.removeElement(item);
            } else
            {
                ItemRecord item = (ItemRecord)secondaryItems.elementAt(selectedIndex);
                items.addElement(item);
                secondaryItems.removeElement(item);
            }
            refreshMenu();
            GameView.hideMessage();
        }
    }


    /**
     * Applies the new tile bitmap and threshold and stores them with tileMap.frameHeight in the
     * layout loadTileMap reads, then carries on with the pending home request if there is one.
     */
    public final void saveTileMap(byte tileData[], int tileset)
    {
        blockThreshold = (short) tileset;
        tileMap.bitmap = GameUtil.decodeBitmap(tileData);
        ByteArrayOutputStream byteout = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteout);
        try
        {
            // tileMap must already exist here; onHomeInfo creates it before requesting the bitmap.
            output.writeShort(tileMap.frameHeight);
            output.writeShort(tileset);
            output.write(tileData);
            GameUtil.writeBytesFile("avatarTileMap", byteout.toByteArray(), GameView.activity);
            output.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if(Hud.pendingHomeId != -1)
        {
            PacketWriter.getInstance().sendSkill(Hud.pendingHomeId);
            Hud.pendingHomeId = -1;
        } else
        {
            GameView.hideMessage();
        }
    }

    /**
     * Stores the entries and shows them at once.
     */
    public final void setNpcs(ListEntry entries[])
    {
        npcs = entries;
        showEntries();
        GameView.hideMessage();
    }


    @Override
    public final void update()
    {
        super.update();
        // Normal mode: the map updates unless a text send is pending or GridMenu is on screen, and
        // the player updates every frame.
        if(!setupMode && !placingMode && !editMode)
        {
            if(!InputPanel.sendPending && GridMenu.getInstance() != GameView.currentScreen)
                GameView.mapData.update();
            GameMidlet.player.update();
        } else
        if(setupMode)
        {
            if(GameView.pointerPressed)
            {
                int i = GameView.pointerX;
                Camera.getInstance();
                int j = GameView.pointerY;
                Camera.getInstance();
                // With nothing held, a press hits the first item whose bitmap covers the pointer;
                // its centre becomes the pickup point and its cells are freed so they do not block
                // its own new position.
                if(!isHolding)
                {
                    for(int k = 0; k < tiles.size(); k++)
                    {
                        Sprite tile = (Sprite)tiles.elementAt(k);
                        SpriteFrame info;
                        if(tile.useDataTable)
                            info = GameMap.findLevel(tile.frameId);
                        else
                            info = GameData.getFrame((int)tile.frameId);
                        BitmapHolder dbl = GameData.getImage(info.imageIndex);
                        // Items whose image has not loaded yet (frameIndex -1) cannot be hit.
                        if(dbl.frameIndex == -1)
                            continue;
                        int screenX = (int)((tile.x + info.width) * scale - Camera.getInstance().targetX);
                        int tileY = tile.y;
                        if(GameView.isPointerInside(screenX, (int)((info.height + tileY) * scale - Camera.getInstance().targetY), dbl.bitmap.getWidth(), dbl.bitmap.getHeight()))
                        {
                            GameView.pointerPressed = false;
                            isDragging = true;
                            selectedTile = k;
                            dragTargetX = dragStartX = tile.x + 12;
                            dragCurX = dragStartY = tile.y + 12;
                            clearTileOccupancy(tile);
                            break;
                        }
                    }

                } else
                {
                    // With an item held, a press on its bitmap starts a drag from its current
                    // position; otherwise the three marker boxes are tried, left, right, then top.
                    Sprite tile1 = (Sprite)tiles.elementAt(selectedTile);
                    SpriteFrame info;
                    if(tile1.useDataTable)
                        info = GameMap.findLevel(tile1.frameId);
                    else
                        info = GameData.getFrame((int)tile1.frameId);
                    BitmapHolder tBitmap = GameData.getImage(info.imageIndex);
                    if(tBitmap.frameIndex == -1)
                        return;

                    int tileX = (int)((tile1.x + info.width) * scale - Camera.getInstance().targetX);
                    int tileY = tile1.y;
                    if(GameView.isPointerInside(tileX, (int)((info.height + tileY) * scale - Camera.getInstance().targetY), tBitmap.bitmap.getWidth(), tBitmap.bitmap.getHeight()))
                    {
                        dragTargetX = tile1.x;
                        dragCurX = tile1.y;
                        isDragging = true;
                        GameView.pointerPressed = false;
                    } else
                    if(GameView.isPointerInside((int)((tile1.getX() * scale - marker.frameWidth + tBitmap.bitmap.getWidth() / 2 - scale * 10 - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX) * frameScale), (int)((tile1.getY() * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY) * frameScale), (int)(scale * 32 * frameScale), (int)(scale * 32 * frameScale)))
                    {
                        // Left marker (frame 0) commits the move. Hit boxes are 32 * scale square,
                        // scaled by frameScale, and have to match where paintOverlay draws the markers.
                        moveHandle = MODE_MOVING;
                        isDragging = true;
                        GameView.pointerPressed = false;
                    } else
                    if(GameView.isPointerInside((int)((tile1.getX() * scale + tile1.width + marker.frameWidth + tBitmap.bitmap.getWidth() / 2 + scale * 10 - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX) * frameScale), (int)((tile1.getY() * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY) * frameScale), (int)(scale * 32 * frameScale), (int)(scale * 32 * frameScale)))
                    {
                        scaleHandle = MODE_MOVING;
                        isDragging = true;
                        GameView.pointerPressed = false;
                    } else
                    if(GameView.isPointerInside((int)((tile1.getX() * scale + tBitmap.bitmap.getWidth() / 2 - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX) * frameScale), (int)((tile1.getY() * scale - (marker.frameHeight << 1) - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY) * frameScale), (int)(scale * 32 * frameScale), (int)(scale * 32 * frameScale)))
                    {
                        rotateHandle = MODE_MOVING;
                        isDragging = true;
                        GameView.pointerPressed = false;
                    }
                }
            }
            
            if(isDragging)
            {
                // Moves only an item already held, since a first tap only selects, and only past
                // 10 screen pixels, which separates a drag from a tap. The screen delta divided by
                // scale * frameScale gives map pixels: 40 at scale 2 and frameScale 1 moves 20.
                if(GameView.dragging && selectedTile != -1 && isHolding && dragTargetX != -1 && (GameUtil.abs(GameView.getDragX()) > 10 || GameUtil.abs(GameView.getDragY()) > 10))
                {
                    Sprite tile2 = (Sprite)tiles.elementAt(selectedTile);
                    tile2.x = tile2.destX = (int)(dragTargetX - GameView.getDragX() / (scale * frameScale));
                    tile2.y = tile2.destY = (int)(dragCurX - GameView.getDragY() / (scale * frameScale));
                }
                // On release a tap (both drag offsets within 10) on a held item fires the pressed
                // handle; any other release leaves or puts the item in the held state.
                if(GameView.pointerReleased)
                {
                    GameView.pointerReleased = false;
                    isDragging = false;
                    dragCurX = -1;
                    dragTargetX = -1;
                    if(selectedTile != -1)
                    {
                        if(isHolding && GameUtil.abs(GameView.getDragX()) <= 10 && GameUtil.abs(GameView.getDragY()) <= 10)
                        {
                            Sprite tile3 = (Sprite)tiles.elementAt(selectedTile);
                            middleItem = null;
                            if(moveHandle == MODE_MOVING)
                            {
                                moveHandle = 0;
                                // canPlace returns false when the spot fits. The item snaps to the
                                // cell under its centre: x 37 becomes (37 + 12) / 24 * 24 = 48.
                                // The pickup cell is set to type 80, the new cells are marked and
                                // move mode goes on with nothing held.
                                if(!canPlace(GameData.getFrame((int)tile3.frameId), tile3.x, tile3.y))
                                {
                                    PacketWriter.getInstance().sendUnitUpdate(tile3.frameId, dragStartX / 24, dragStartY / 24, (tile3.x + 12) / 24, (tile3.y + 12) / 24, tile3.layer);
                                    hoverIndex = -1;
                                    selectedIndex = -1;
                                    tile3.x = tile3.destX = (tile3.x + 12) / 24 * 24;
                                    tile3.y = tile3.destY = (tile3.y + 12) / 24 * 24;
                                    GameMap.tileTypes[dragStartY / 24 * GameMap.mapWidth + dragStartX / 24] = 80;
                                    paintTiles(tile3);
                                    GameMap.sortByDepth(GameMap.actors);
                                    enterMode();
                                    isHolding = false;
                                    selectedTile = -1;
                                }
                            } else
                            if(scaleHandle == MODE_MOVING)
                            {
                                scaleHandle = 0;
                                // Sends the item back to its pickup cell without telling the
                                // server, since its position there never changed.
                                tile3.destX = dragStartX / 24 * 24;
                                tile3.destY = dragStartY / 24 * 24;
                                selectedTile = -1;
                                isHolding = false;
                                paintTiles(tile3);
                            } else
                            if(rotateHandle == MODE_MOVING)
                            {
                                rotateHandle = 0;
                                // Runs case 16 of onPointerPress, which toggles the layer between
                                // 0 and 2.
                                moveButton.execute();
                            }
                        } else
                        {
                            isHolding = true;
                        }
                    }
                }
            }
            GameView.mapData.refreshIfChanged();
        } else
        if(placingMode)
        {
            int i;
            if(GameView.pointerPressed)
            {
                // Pointer to map pixels: screen / frameScale + camera, then / scale. Pointer 300 at frameScale
                // 1, camera 100 and scale 2 gives 200.
                i = (int)(GameView.pointerX / frameScale + Camera.getInstance().targetX) / scale;
                int j = (int)(GameView.pointerY / frameScale + Camera.getInstance().targetY) / scale;
                SpriteFrame info = (SpriteFrame)GameData.items.elementAt(selectedItem);
                Bitmap bitmap = GameData.getImage(info.imageIndex).bitmap;
                // A press inside the new item's bitmap starts dragging the cursor; otherwise the
                // left marker arms the move handle and the right marker the cancel handle.
                if(i > cursorX + info.width && i < cursorX + info.width + bitmap.getWidth() / scale && j > cursorY + info.height && j < cursorY + info.height + bitmap.getHeight() / scale)
                {
                    isDragging = true;
                    dragTargetX = cursorX;
                    dragCurX = cursorY;
                    GameView.pointerPressed = false;
                } else
                if(GameView.isPointerInside((int)(((cursorX + info.width) * scale - marker.frameWidth - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX) * frameScale), (int)(((cursorY + info.height) * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY) * frameScale), (int)(scale * 32 * frameScale), (int)(scale * 32 * frameScale)))
                {
                    GameView.pointerPressed = false;
                    isDragging = true;
                    moveHandle = MODE_MOVING;
                } else
                {
                    int handleX = (int)(((cursorX + info.width) * scale + bitmap.getWidth() + marker.frameWidth - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX) * frameScale);
                    int top = cursorY;
                    if(GameView.isPointerInside(handleX, (int)(((info.height + top) * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY) * frameScale), (int)(scale * 32 * frameScale), (int)(scale * 32 * frameScale)))
                    {
                        GameView.pointerPressed = false;
                        isDragging = true;
                        scaleHandle = MODE_MOVING;
                    }
                }
            }
            if(isDragging)
            {
                // Past 10 pixels a drag moves the cursor by the screen delta over scale *
                // frameScale; a drag that leaves the armed marker's box disarms it, so its release
                // does nothing.
                if(GameView.dragging && (GameUtil.abs(GameView.getDragX()) > 10 || GameUtil.abs(GameView.getDragY()) > 10))
                {
                    SpriteFrame info = (SpriteFrame)GameData.items.elementAt(selectedItem);
                    Bitmap bitmap = GameData.getImage(info.imageIndex).bitmap;
                    if(moveHandle == MODE_MOVING && !GameView.isPointerInside((cursorX + info.width) * scale - marker.frameWidth - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX, (cursorY + info.height) * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY, scale * 32, scale * 32))
                        moveHandle = 0;
                    else
                    if(scaleHandle == MODE_MOVING)
                    {
                        if(!GameView.isPointerInside(bitmap.getWidth() + (cursorX + info.width) * scale + marker.frameWidth - marker.frameWidth / 2 - scale * 3 - (int)Camera.getInstance().targetX, (info.height + cursorY) * scale - marker.frameHeight - marker.frameHeight / 2 - scale * 3 - (int)Camera.getInstance().targetY, scale * 32, scale * 32))
                            scaleHandle = 0;
                        else
                        {
                            cursorX = (int)(dragTargetX - GameView.getDragX() / (scale * frameScale));
                            cursorY = (int)(dragCurX - GameView.getDragY() / (scale * frameScale));
                        }
                    } else
                    {
                        cursorX = (int)(dragTargetX - GameView.getDragX() / (scale * frameScale));
                        cursorY = (int)(dragCurX - GameView.getDragY() / (scale * frameScale));
                    }
                }
                if(GameView.pointerReleased)
                {
                    GameView.pointerReleased = false;
                    isDragging = false;
                    // Left marker: when the cursor spot fits, the payment dialog opens with both
                    // prices and one MessageAction per payment option, and ResetAction on cancel.
                    // Right marker: placement ends and the search results open again.
                    if(moveHandle == MODE_MOVING)
                    {
                        SpriteFrame info = (SpriteFrame)GameData.items.elementAt(selectedItem);
                        String s1 = info.name.substring(info.name.indexOf(":") + 1);
                        i = selectedItem;
                        info = (SpriteFrame)GameData.items.elementAt(i);
                        if(!canPlace(info, cursorX, cursorY))
                        {
                            GameView.showPaymentDialog(info.dataOffset, info.clipX, new MessageAction(this, this, info, 1, s1), new MessageAction(this, this, info, 2, s1), new ResetAction(this, this));
                        }
                    } else
                    if(scaleHandle == MODE_MOVING)
                    {
                        instance.resetState();
                        GameView.hideMessage();
                        selectedItem = -1;
                        placingMode = false;
                        showMatches(searchText);
                    }
                    moveHandle = 0;
                    scaleHandle = 0;
                }
            }
            GameView.mapData.refreshIfChanged();
        } else
        if(editMode)
        {
            // A press starts a possible tap; once the drag passes 10 pixels the press is raised
            // again and this branch lets go of it.
            if(GameView.pointerPressed)
            {
                GameView.pointerPressed = false;
                isDragging = true;
            }
            if(isDragging)
            {
                if(GameView.dragging && (GameUtil.abs(GameView.getDragX()) > 10 || GameUtil.abs(GameView.getDragY()) > 10))
                {
                    isDragging = false;
                    GameView.pointerPressed = true;
                }
                if(GameView.pointerReleased)
                {
                    GameView.pointerReleased = false;
                    isDragging = false;
                    if(GameUtil.abs(GameView.getDragX()) < 10 && GameUtil.abs(GameView.getDragY()) < 10)
                    {
                        // Cell under the pointer: pointerX 300, frameScale 1, camera 100 and scale 2
                        // give 400 / 2 / 24 = cell 8.
                        int col = (int)(GameView.pointerX / frameScale + Camera.getInstance().targetX) / scale / 24;
                        int row = (int)(GameView.pointerY / frameScale + Camera.getInstance().targetY) / scale / 24;
                        int index = GameMap.mapWidth * row + col;
                        // A cell is repainted only when its code is not -1, lies on the same side
                        // of blockThreshold as paintTile, and its npcs entry is available; npcs
                        // must be set before painting starts.
                        if(GameMap.tileCodes[index] != -1 && (paintTile < blockThreshold && GameMap.tileCodes[index] < blockThreshold || paintTile >= blockThreshold && GameMap.tileCodes[index] >= blockThreshold) && (npcs[GameMap.tileCodes[index]].index != -1 || npcs[GameMap.tileCodes[index]].count != -1))
                            GameMap.tileCodes[col + row * GameMap.mapWidth] = (short) paintTile;
                    }
                }
            }
            GameView.mapData.refreshIfChanged();
        }
    }


	/**
	 * Finds the first item whose cell (x / 24, y / 24) equals the entity's x and y and whose
	 * frameId matches, removes it from the map and the list, frees its cells and returns to
	 * GamePacketHandler.
	 */
	public final void removeTile(Sprite entity)
    {
        Sprite tile;
        int tileIndex = 0;
        while(true)
        {
            if(tileIndex >= tiles.size())
            {
                tile = null;
                break;
            }
            tile = (Sprite)tiles.elementAt(tileIndex);
            if(tile.x / 24 == entity.x && tile.y / 24 == entity.y && tile.frameId == entity.frameId)
                break;
            tileIndex++;
        }
        GameMap.actors.removeElement(tile);
        tiles.removeElement(tile);
        clearTileOccupancy(tile);
        GamePacketHandler.install();
        GameView.hideMessage();
    }

    @Override
    public final void paintOverlay(CanvasPainter g)
    {
        // Order matters: the map layer first, then cell markers, then the map's render and last
        // the handles and cursor squares on top.
        GameView.mapData.renderMap(g);
        // While painting, marks each visible cell that a tap would accept, using the same test as
        // the editMode branch of update.
        if(editMode && paintTile != -1)
        {
            float i = (Camera.getInstance().targetX + GameView.width) / (GameMap.tileSize * MenuScreen.scale) + 1.0F;
            float endX = i > GameMap.mapWidth ? GameMap.mapWidth : i;
            int startY = (int)(Camera.getInstance().targetY / (GameMap.tileSize * MenuScreen.scale));
            float j = (Camera.getInstance().targetY + GameView.screenHeight) / (GameMap.tileSize * MenuScreen.scale) + 1.0F;
            float endY = j > GameMap.animType ? GameMap.animType : j;
            int startX = (int)(Camera.getInstance().targetX / (GameMap.tileSize * MenuScreen.scale));
            if(startX < 0)
                startX = 0;
            if(startY < 0)
                startY = 0;
            for(; startY < endY; startY++)
            {
                for(int col = startX; col < endX; col++)
                {
                    if(GameMap.tileCodes[GameMap.mapWidth * startY + col] == -1)
                        continue;
                    if((paintTile < blockThreshold && GameMap.tileCodes[GameMap.mapWidth * startY + col] < blockThreshold || paintTile >= blockThreshold && GameMap.tileCodes[GameMap.mapWidth * startY + col] >= blockThreshold) && (npcs[GameMap.tileCodes[GameMap.mapWidth * startY + col]].index != -1 || npcs[GameMap.tileCodes[GameMap.mapWidth * startY + col]].count != -1))
                        drawMarker(g, col * 24 + 2, startY * 24 + 2, 0, 20);
                }

            }

        }
        if(selectedTile != -1 && isHolding)
            drawPlaceableMarkers(g, GameData.getFrame((int)((Sprite)tiles.elementAt(selectedTile)).frameId));
        else
        if(placingMode && selectedItem != -1)
            drawPlaceableMarkers(g, (SpriteFrame)GameData.items.elementAt(selectedItem));
        GameView.mapData.render(g);
        
        if(selectedTile != -1 && isHolding)
        {
            Sprite tile1 = (Sprite)tiles.elementAt(selectedTile);
            BitmapHolder dbl = GameData.getImage((tile1.useDataTable ? GameMap.findLevel(tile1.frameId) : GameData.getFrame((int)tile1.frameId)).imageIndex);
            if(dbl.frameIndex != -1)
            {
                // Marker frames are drawn where the hit boxes in update look for them; moving one
                // means changing both.
                marker.drawAt(0, tile1.getX() * scale - marker.frameWidth + dbl.bitmap.getWidth() / 2 - scale * 10, tile1.getY() * scale - marker.frameHeight, 0, 3, g);
                marker.drawAt(1, tile1.getX() * scale + tile1.width + marker.frameWidth + dbl.bitmap.getWidth() / 2 + scale * 10, tile1.getY() * scale - marker.frameHeight, 0, 3, g);
                marker.drawAt(2, tile1.getX() * scale + dbl.bitmap.getWidth() / 2, tile1.getY() * scale - (marker.frameHeight << 1), 0, 3, g);
                // The centre squares switch colour every 10 frames: frameCount 25 gives 5, which
                // is below 10, so the second colour is used.
                if(GameView.frameCount % 20 >= 10)
                    g.setColor(-16318720);
                else
                    g.setColor(-14114779);
                g.strokeRect((tile1.x + 12) * scale - 2, (tile1.y + 12) * scale - 2, 5, 5);
                if(GameView.frameCount % 20 >= 10)
                    g.setColor(-7537271);
                else
                    g.setColor(-9973148);
                g.strokeRect((tile1.x + 12) * scale - 2 + 1, (tile1.y + 12) * scale - 2 + 1, 3, 3);
            }
        } else
        if(placingMode && selectedItem != -1)
        {
            SpriteFrame info = (SpriteFrame)GameData.items.elementAt(selectedItem);
            Bitmap bitmap = GameData.getImage(info.imageIndex).bitmap;
            // The new item is drawn at the cursor with its left and right markers; it has no top
            // marker, since the placement branch of update tests no top handle.
            g.drawBitmapAligned(bitmap, (cursorX + info.width) * scale, (cursorY + info.height) * scale, 0);
            marker.drawAt(0, (cursorX + info.width) * scale - marker.frameWidth, (cursorY + info.height) * scale - marker.frameHeight, 0, 3, g);
            marker.drawAt(1, (cursorX + info.width) * scale + bitmap.getWidth() + marker.frameWidth, (cursorY + info.height) * scale - marker.frameHeight, 0, 3, g);
            if(GameView.frameCount % 20 >= 10)
                g.setColor(-16318720);
            else
                g.setColor(-14114779);
            g.strokeRect((cursorX + 12) * scale - 2, (cursorY + 12) * scale - 2, 5, 5);
            if(GameView.frameCount % 20 >= 10)
                g.setColor(-7537271);
            else
                g.setColor(-9973148);
            g.strokeRect((cursorX + 12) * scale + 1 - 2, (cursorY + 12) * scale + 1 - 2, 3, 3);
        }
    }

    @Override
    public final void tick()
    {
        // Inertia runs only with no popup or dialog: shakeX moves the camera vertically and shakeY
        // horizontally.
        if(GameView.popupMenu == null && GameView.dialog == null)
        {
            // scroll inertia, bouncing back at the map borders
            if(Camera.getInstance().shakeX != 0.0F)
            {
                // Each tick the camera moves by a fifteenth of the speed and the speed drops by a
                // twentieth; in the 100 * scale band before a limit it drops by another twentieth.
                // Past the limit the camera is clamped there and the speed reverses at a sixth, so
                // speed 300 at the limit becomes -50.
                if(Camera.getInstance().targetY + Camera.getInstance().shakeX / 15.0F < -(GameView.screenHeight / 3 - scale * 100))
                {
                    if(Camera.getInstance().targetY + Camera.getInstance().shakeX / 15.0F < -(GameView.screenHeight / 3))
                    {
                        Camera.getInstance().targetY = Camera.getInstance().cameraY = -(GameView.screenHeight / 3);
                        Camera.getInstance().shakeX /= 6.0F;
                        Camera camera1 = Camera.getInstance();
                        camera1.shakeX = -camera1.shakeX;
                    } else
                    {
                        Camera.getInstance().shakeX -= Camera.getInstance().shakeX / 20.0F;
                    }
                }
                if(Camera.getInstance().targetY + Camera.getInstance().shakeX / 15.0F > Camera.getInstance().maxY + GameMap.tileSize * scale - MenuScreen.scale * 100)
                {
                    if(Camera.getInstance().targetY + Camera.getInstance().shakeX / 15.0F >= Camera.getInstance().maxY + GameMap.tileSize * scale)
                    {
                        Camera.getInstance().targetY = Camera.getInstance().cameraY = Camera.getInstance().maxY + GameMap.tileSize * scale;
                        Camera.getInstance().shakeX /= 6.0F;
                        Camera camera1 = Camera.getInstance();
                        camera1.shakeX = -camera1.shakeX;
                    } else
                    {
                        Camera.getInstance().shakeX -= Camera.getInstance().shakeX / 20.0F;
                    }
                }
                // Outside the limits, speed 300 moves the camera 20 pixels and leaves 285 for the
                // next tick.
                Camera.getInstance().targetY += Camera.getInstance().shakeX / 15.0F;
                Camera.getInstance().cameraY = Camera.getInstance().targetY;
                Camera.getInstance().shakeX -= Camera.getInstance().shakeX / 20.0F;
            }
            if(Camera.getInstance().shakeY != 0.0F)
            {
                if(Camera.getInstance().targetX + Camera.getInstance().shakeY / 15.0F < -GameMap.tileSize * scale + MenuScreen.scale * 100)
                {
                    if(Camera.getInstance().targetX + Camera.getInstance().shakeY / 15.0F < -GameMap.tileSize * scale)
                    {
                        Camera.getInstance().targetX = Camera.getInstance().cameraX = -GameMap.tileSize * scale;
                        Camera.getInstance().shakeY /= 6.0F;
                        Camera camera1 = Camera.getInstance();
                        camera1.shakeY = -camera1.shakeY;
                    } else
                    {
                        Camera.getInstance().shakeY -= Camera.getInstance().shakeY / 20.0F;
                    }
                }
                if(Camera.getInstance().targetX + Camera.getInstance().shakeY / 15.0F > Camera.getInstance().maxX + GameMap.tileSize * scale - MenuScreen.scale * 100)
                {
                    if(Camera.getInstance().targetX + Camera.getInstance().shakeY / 15.0F >= Camera.getInstance().maxX + GameMap.tileSize * scale)
                    {
                        Camera.getInstance().targetX = Camera.getInstance().cameraX = Camera.getInstance().maxX + GameMap.tileSize * scale;
                        Camera.getInstance().shakeY /= 6.0F;
                        Camera camera1 = Camera.getInstance();
                        camera1.shakeY = -camera1.shakeY;
                    } else
                    {
                        Camera.getInstance().shakeY -= Camera.getInstance().shakeY / 20.0F;
                    }
                }
                Camera.getInstance().targetX += Camera.getInstance().shakeY / 15.0F;
                Camera.getInstance().cameraX = Camera.getInstance().targetX;
                Camera.getInstance().shakeY -= Camera.getInstance().shakeY / 20.0F;
            }
        }
        Hud.getInstance().tick();
        // Items move half the remaining distance each tick and snap once within one pixel: 40
        // pixels take six halving steps, 20, 10, 5, 2, 1 and 1, before the snap.
        if(hoverIndex == -1)
        {
            for(int i = 0; i < tiles.size(); i++)
            {
                Sprite tile = (Sprite)tiles.elementAt(i);
                if(GameUtil.abs(tile.x - tile.destX) <= 1 && GameUtil.abs(tile.y - tile.destY) <= 1)
                {
                    tile.x = tile.destX;
                    tile.y = tile.destY;
                } else
                {
                    tile.x += (tile.destX - tile.x) / 2;
                    tile.y += (tile.destY - tile.y) / 2;
                }
            }

        }
        // With nothing selected and no command of its own, the right soft key falls back to
        // Hud's right command, when Hud has one.
        if(!hasSelection && rightItem == null && Hud.getInstance().rightItem != null)
            rightItem = Hud.getInstance().rightItem;
        if(hasSelection)
        {
            blinkTick++;
            if(blinkTick > 5)
                blinkTick = 0;
        }
    }

    @Override
    public final void onResume()
    {
        Hud.getInstance().close();
    }

    @Override
    public final void show()
    {
        super.show();
        SoundManager.playBgMusic(83);
    }

    @Override
    public final void onHide()
    {
        Camera.getInstance().focusOnTarget(mode + 70, GameView.screenHeight);
    }

    /**
     * The owner gets the bag (6), decorate (7), password (9) and, when more than one map entity
     * has flags 0, guests (8); everyone gets return to map (13).
     */
    @Override
    public final void onPause()
    {
        Vector menuv = new Vector();
        if(ownerId == GameMidlet.player.itemId)
        {
            menuv.addElement(new MenuItem(GameStrings.bagText, 6, this));
            menuv.addElement(new MenuItem(GameStrings.decorateHouseLabel, 7, this));
            int c = 0;
            for(int i = 0; i < GameMap.entities.size(); i++)
                c = ((Component)GameMap.entities.elementAt(i)).flags == 0 ? c + 1 : c;

            if(c > 1)
                menuv.addElement(new MenuItem(GameStrings.guestsText, 8, this));
            menuv.addElement(new MenuItem(GameStrings.changePasswordLabel, 9, this));
        }
        menuv.addElement(new MenuItem(GameStrings.returnMapLabel, 13, this));
        ScrollMenu.getInstance().setItems(menuv);
    }

    public final void askPassword()
    {
        // Asks for a type-2 input with the prompt "password", which is handed to UseItemAction.
        GameView.inputDialog.showMessage("password", new UseItemAction(this), 2);
    }

    /**
     * Rebuilds GridMenu from the current lists while keeping the page and selection; a selection
     * past the end of the rebuilt page resets to 0, so index 5 on a page of five entries becomes
     * 0.
     */
    public final void refreshMenu()
    {
        int pageIndex = GridMenu.pageIndex;
        int selectedIndex = GridMenu.selectedIndex;
        GridMenu.getInstance().onResume();
        setLists(items, secondaryItems, listIndex, listMode);
        GridMenu.pageIndex = pageIndex;
        GridMenu.getInstance().rebuildPage();
        GridMenu.selectedIndex = selectedIndex >= GridMenu.getInstance().pages[pageIndex].size() ? 0 : selectedIndex;
        GridMenu.getInstance().refreshCurrent();
        GameView.scroller.select(GridMenu.selectedIndex);
    }

    /**
     * Drops both item lists, moves through Shop to map 21 and clears lastBackground, as loadMap
     * also does.
     */
    public final void reset()
    {
        items = secondaryItems = null;
        Shop.getInstance().enterMap(21, 0);
        GameMap.lastBackground = -1;
    }

}
