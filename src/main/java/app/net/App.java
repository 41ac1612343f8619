/*
 * Decodes binary server packets for the game client and applies them to screens and shared static
 * game state. onPacket first tries a large switch on the packet type, reading fields from
 * packet.getInput() in wire order and handing the results to singletons such as Hud, GameMap,
 * GameView, MapScreen and GameMidlet. Cases that return finish the packet there. Cases that break,
 * types the switch does not list, and any exception thrown while reading go on to currentHandler,
 * or to a smaller switch for session setup when no handler is set. The static helpers readItems,
 * readEntries and readSlots decode sub-records that several packet types share. onTimeout clears
 * connection-bound state and shows a disconnect notice, and getInstance builds the single instance
 * lazily together with its GameController.
 */
package app.net;

import app.auto.AutoController;
import app.game.AnimationData;
import app.game.BillingManager;
import app.game.BitmapHolder;
import app.game.CooldownTimer;
import app.game.Drop;
import app.game.GameController;
import app.game.GameEntity;
import app.game.ItemInfo;
import app.game.MapLink;
import app.game.ItemRecord;
import app.game.MapScreen;
import app.game.MeshData;
import app.game.MobSprite;
import app.game.PacketWriter;
import app.game.Player;
import app.game.PlayerInfo;
import app.game.ServerInfo;
import app.game.ShortPair;
import app.game.SoundPlayer;
import app.game.Sprite;
import app.game.SpriteBase;
import app.game.SpriteFrame;
import app.game.SpriteSheet;
import app.game.SpriteSlice;
import app.game.WeatherEffect;
import app.game2.MenuBuilder;
import app.game2.SpinRunner;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.BattleScreen;
import game.Hud;
import game.ChatSession;
import game.Component;
import game.GridMenu;
import game.MessageBox;
import game.FarmScreen;
import game.FriendList;
import game.GameData;
import game.GameMap;
import game.IconMenu;
import game.InputPanel;
import game.LuckyWheelScreen;
import game.MainMenu;
import game.Quests;
import game.ReadingPage;
import game.RingMenu;
import game.ShopListScreen;
import game.SplashScreen;
import game.TopMenuScreen;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Network listener that owns the packet dispatch. One instance is meant to exist through
 * getInstance, and it holds the controller used for dialogs and the optional handler that takes
 * over packets this class does not finish.
 */
public final class App
        extends BaseScreen
        implements NetListener {
    /**
     * Lazily created by getInstance, and never cleared by any code here.
     */
    private static App instance;
    /**
     * Set once in getInstance to the same object that is stored in GameController.instance. The
     * dialog and prompt cases of onPacket call it, so it must be set before packets arrive.
     */
    public GameController manager;
    /**
     * When non-null, it receives every packet that the first switch in onPacket does not finish
     * with a return. When null, the fallback switch handles types -17, -4, -5 and -38 instead.
     * onTimeout sets it back to null.
     */
    public PacketHandler currentHandler;

    /**
     * Decodes a room roster: first the players, then per-player values sent in separate passes,
     * then mobs, then an optional list of map positions. Players are always placed before mobs in
     * the result, and case 50 of onPacket relies on that order. On an IOException the stack trace
     * is printed and the partly filled vector is still passed through MenuBuilder.applySettings
     * and returned.
     */
    public static Vector readItems(Packet packet) {
        Vector items = new Vector();
        try {
            // The count is a signed byte, so a count byte above 127 reads as negative and no
            // players are read. The later per-player passes then read nothing either.
            byte playerCount = packet.getInput().readByte();
            // Per player, the wire order is: int id, UTF name, byte item count followed by that
            // many short item ids, short x, short y, and byte role.
            for (byte i = 0; i < playerCount; ++i) {
                Player player = new Player();
                player.itemId = packet.getInput().readInt();
                player.setName(packet.getInput().readUTF());
                byte itemCount = packet.getInput().readByte();
                for (int j = 0; j < itemCount; ++j) {
                    player.addItem(new ItemRecord(packet.getInput().readShort()));
                }
                player.x = packet.getInput().readShort();
                player.y = packet.getInput().readShort();
                player.role = packet.getInput().readByte();
                items.addElement(player);
            }
            // State, health and rank each arrive as a block holding one value per player, in the
            // order the players were added. Each pass indexes the vector from 0, so it only lines
            // up while no mob has been added yet, which holds because mobs are read after these
            // passes.
            for (byte i3 = 0; i3 < playerCount; i3++) {
                ((Player) items.elementAt(i3)).state = packet.getInput().readByte();
            }
            // Health arrives as the missing amount. For example, a byte of 30 gives healthPercent
            // 100 - 30 = 70.
            for (byte f = 0; f < playerCount; f++) {
                ((Player) items.elementAt(f)).healthPercent = (short) (100 - packet.getInput().readByte());
            }
            for (byte color = 0; color < playerCount; color++) {
                ((Player) items.elementAt(color)).rankValue = packet.getInput().readShort();
            }
            // Mobs follow the player blocks. Each mob has a byte kind, a short item id, an int
            // owner id and short x and y. Each mob is appended after all players.
            byte monsterCount = packet.getInput().readByte();
            for (int st = 0; st < monsterCount; ++st) {
                MobSprite mob = new MobSprite();
                mob.kind = packet.getInput().readByte();
                mob.itemId = packet.getInput().readShort();
                mob.ownerId = packet.getInput().readInt();
                mob.spriteX = packet.getInput().readShort();
                mob.spriteY = packet.getInput().readShort();
                items.addElement(mob);
            }
            // GameMap.items is cleared first, so a roster without a position block leaves it null
            // rather than holding the previous room's positions.
            GameMap.items = null;
            // The position block is optional. When no bytes remain, its count is treated as 0.
            // Each position is read as short z, short x, short y and byte mode.
            byte positionCount = packet.getInput().available() > 0
                    ? packet.getInput().readByte()
                    : 0;
            if (positionCount > 0) {
                GameMap.items = new Vector();
                for (int itemIndex = 0; itemIndex < positionCount; ++itemIndex) {
                    Position position = new Position();
                    position.posZ = packet.getInput().readShort();
                    position.posX = packet.getInput().readShort();
                    position.posY = packet.getInput().readShort();
                    position.mode = packet.getInput().readByte();
                    GameMap.items.addElement(position);
                }
            }
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        MenuBuilder.applySettings(items);
        return items;
    }

    /**
     * Reads an int length and rejects it unless 0 <= length <= available(). This stops a bad
     * length from allocating a huge array or reading past the packet. For example, a length of 500
     * with 200 bytes left throws an IOException, which case -92 of onPacket lets escape to its
     * outer catch.
     */
    private static int readLength(Packet packet) throws IOException {
        int length = packet.getInput().readInt();
        if (length < 0 || length > packet.getInput().available()) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * The single instance is created on first call, with the GameController that its dialogs and
     * menus go through.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
            // The new controller is also published as GameController.instance, so both references
            // point to the same object.
            instance.manager = GameController.instance = new GameController();
        }
        return instance;
    }

    /**
     * Java evaluates arguments left to right, so the wire order is int, short, short, byte,
     * matching the parameter order of Hud.showTimedEffect.
     */
    public static void handleTimedEffect(Packet packet) throws IOException {
        Hud.showTimedEffect(packet.getInput().readInt(), packet.getInput().readShort(), packet.getInput().readShort(),
                packet.getInput().readByte());
    }

    /**
     * Reads an int id and a UTF name. The entry reaches the Hud only when AutoController.isAllowed
     * accepts the name. Otherwise the packet is read and dropped.
     */
    public static void handleNamedEntry(Packet packet) throws IOException {
        int id = packet.getInput().readInt();
        String name = packet.getInput().readUTF();
        if (AutoController.isAllowed(name)) {
            Hud.addNamedEntry(id, name);
        }
    }

    /**
     * Decodes slot sprites. After a byte count, each sprite takes four signed bytes: layer, frame
     * id, x and y. Every sprite is marked useDataTable. Any exception makes the method return null
     * instead of a partial list. Callers read entries before slots, so this must run after
     * readEntries on the same packet.
     */
    private static Vector readSlots(Packet packet) {
        Vector sprites;
        try {
            // A negative count byte yields an empty vector, because the loop does not run.
            byte slotCount = packet.getInput().readByte();
            sprites = new Vector();
            for (int i = 0; i < slotCount; ++i) {
                Sprite sprite = new Sprite();
                sprite.layer = packet.getInput().readByte();
                sprite.frameId = packet.getInput().readByte();
                sprite.x = packet.getInput().readByte();
                sprite.y = packet.getInput().readByte();
                sprite.useDataTable = true;
                sprites.addElement(sprite);
            }
            return sprites;
        } catch (Exception exception) {
            exception.printStackTrace();
            sprites = null;
        }
        return sprites;
    }

    /**
     * Decodes sprite frame records. Each record is: byte offsetX, short imageIndex, byte offsetY,
     * short width, short height, then a byte count of part offsets, each offset being two signed
     * bytes x and y. On an IOException, null is returned rather than the frames read so far.
     */
    private static Vector readEntries(Packet packet) {
        Vector frames;
        try {
            byte animCount = packet.getInput().readByte();
            frames = new Vector();
            for (byte i = 0; i < animCount; ++i) {
                SpriteFrame frame = new SpriteFrame();
                frame.offsetX = packet.getInput().readByte();
                frame.imageIndex = packet.getInput().readShort();
                frame.offsetY = packet.getInput().readByte();
                frame.width = packet.getInput().readShort();
                frame.height = packet.getInput().readShort();
                byte frameCount = packet.getInput().readByte();
                frame.parts = new Vector();
                for (int st = 0; st < frameCount; ++st) {
                    Position position = new Position();
                    position.posX = packet.getInput().readByte();
                    position.posY = packet.getInput().readByte();
                    frame.parts.addElement(position);
                }
                frames.addElement(frame);
            }
            return frames;
        } catch (IOException iOException) {
            iOException.printStackTrace();
            frames = null;
        }
        return frames;
    }

    /**
     * Called when the connection cannot be made. The only response is the controller's exit
     * dialog.
     */
    @Override
    public final void onConnectFailed() {
        this.manager.showExitDialog();
    }

    @Override
    public final void onPacket(Packet packet) {
        try {
            // A case that ends in return consumes the packet. A case that ends in break, any type
            // not listed here, and any exception caught below all continue to currentHandler or to
            // the fallback switch, which see the same Packet object.
            switch (packet.type) {
                // List type 0 and list type 1 send the same kinds of fields in different orders,
                // and only type 1 carries the int infoValue per entry. For any other list type,
                // nothing beyond the type byte is read, and showChoices receives null for every
                // array and for the map name.
                case -107: {
                    byte listType = packet.getInput().readByte();
                    String mapName = null;
                    String[] eventList = null;
                    String[] itemClass1 = null;
                    String[] optionName = null;
                    short[] pingSum = null;
                    short[] itemAmount = null;
                    short[] freeSlots = null;
                    int[] infoValue = null;
                    // Entry counts are shorts. A negative count makes the array allocation throw,
                    // and the outer catch then passes the packet on to the handler.
                    if (listType == 0) {
                        mapName = packet.getInput().readUTF();
                        short entryCount = packet.getInput().readShort();
                        eventList = new String[entryCount];
                        pingSum = new short[entryCount];
                        itemClass1 = new String[entryCount];
                        optionName = new String[entryCount];
                        itemAmount = new short[entryCount];
                        freeSlots = new short[entryCount];
                        for (short i3 = 0; i3 < entryCount; ++i3) {
                            itemAmount[i3] = packet.getInput().readShort();
                            pingSum[i3] = packet.getInput().readShort();
                            freeSlots[i3] = packet.getInput().readShort();
                            eventList[i3] = packet.getInput().readUTF();
                            itemClass1[i3] = packet.getInput().readUTF();
                            optionName[i3] = packet.getInput().readUTF();
                        }
                    } else if (listType == 1) {
                        mapName = packet.getInput().readUTF();
                        short entryCount = packet.getInput().readShort();
                        itemAmount = new short[entryCount];
                        eventList = new String[entryCount];
                        pingSum = new short[entryCount];
                        infoValue = new int[entryCount];
                        optionName = new String[entryCount];
                        freeSlots = new short[entryCount];
                        itemClass1 = new String[entryCount];
                        for (short i3 = 0; i3 < entryCount; ++i3) {
                            itemAmount[i3] = packet.getInput().readShort();
                            eventList[i3] = packet.getInput().readUTF();
                            itemClass1[i3] = packet.getInput().readUTF();
                            pingSum[i3] = packet.getInput().readShort();
                            freeSlots[i3] = packet.getInput().readShort();
                            infoValue[i3] = packet.getInput().readInt();
                            optionName[i3] = packet.getInput().readUTF();
                        }
                    }
                    MapScreen.getInstance().showChoices(listType, mapName, eventList, pingSum, itemAmount, itemClass1,
                            optionName, infoValue, freeSlots);
                    return;
                }
                // Each request reads a UTF string and then a short, with the strings evaluated in
                // argument order. Its QueryCallback is given the request's index i, so the
                // callback knows which entry was picked. The packet then also goes on to the
                // handler, because this case ends with break.
                case -105: {
                    byte itemCount = packet.getInput().readByte();
                    Vector requests = new Vector();
                    for (int i = 0; i < itemCount; ++i) {
                        requests.addElement(
                                new EffectRequest(this, packet.getInput().readUTF(), new QueryCallback(this, i), packet.getInput().readShort()));
                    }
                    GameView.hideMessage();
                    // The return value of getInstance is discarded. Only the call's effect matters
                    // before the static showMenu call, and the same pattern appears in later cases
                    // with Hud and MainMenu.
                    FarmScreen.getInstance();
                    FarmScreen.showMenu(requests);
                    break;
                }
                // A non-zero flag byte routes the following short to extraValue; a zero flag
                // routes it to rankValue. Both paths break, so the handler also sees this packet.
                case -103: {
                    Player player = GameMap.findGate(packet.getInput().readInt());
                    if (packet.getInput().readByte() != 0) {
                        player.extraValue = packet.getInput().readShort();
                        break;
                    }
                    player.rankValue = packet.getInput().readShort();
                    break;
                }
                // While TopMenuScreen.menuReady is set, the id is looked up with
                // BattleScreen.findSlot; otherwise it is looked up with GameMap.findGate. An id
                // that matches no one is ignored after both ints have been read.
                case -102: {
                    int id = packet.getInput().readInt();
                    int amount = packet.getInput().readInt();
                    Player entity;
                    if (TopMenuScreen.menuReady) {
                        entity = BattleScreen.findSlot(id);
                    } else {
                        entity = GameMap.findGate(id);
                    }
                    if (entity != null) {
                        entity.setXu(amount);
                    }
                    return;
                }
                // Action 1 adds a usable-item timer, built from a short id, a UTF caption, a short
                // elapsed value and a byte of flags. Any other action removes only the first timer
                // whose cycles field equals the id and then stops scanning. The remove path does
                // not refresh any menu, and both paths fall through to the handler.
                case -101: {
                    byte action = packet.getInput().readByte();
                    short timerId = packet.getInput().readShort();
                    if (action != 1) {
                        for (int i = 0; i < Hud.usableItems.size(); i++) {
                            if (((CooldownTimer) Hud.usableItems.elementAt(i)).cycles == timerId) {
                                Hud.usableItems.removeElementAt(i);
                                break;
                            }
                        }
                        break;
                    }
                    CooldownTimer timer = new CooldownTimer();
                    timer.cycles = timerId;
                    timer.caption = packet.getInput().readUTF();
                    timer.elapsed = packet.getInput().readShort();
                    timer.flags = packet.getInput().readByte();
                    Hud.usableItems.addElement(timer);
                    // An open grid menu is closed, since its item pages no longer match, and the
                    // ring menu's list of usable items is rebuilt while GameMap.activeList is set.
                    if (GameView.currentScreen == GridMenu.getInstance()) {
                        GridMenu.getInstance().onResume();
                    }
                    if (GameMap.activeList != null) {
                        RingMenu.getInstance().onPointerMove(16, 0);
                    }
                    break;
                }
                // Builds a room roster with every value inline per player, unlike readItems, which
                // sends state, health and rank in separate blocks and has no message list. Health
                // again arrives as the missing amount: a byte of 10 gives 90. The trailing short
                // acts as a flag: only when it is positive are frame entries and then slots read.
                case -99: {
                    byte roomMode = packet.getInput().readByte();
                    byte playerCount = packet.getInput().readByte();
                    Vector players = new Vector();
                    for (byte i = 0; i < playerCount; i++) {
                        Player player = new Player();
                        player.itemId = packet.getInput().readInt();
                        player.setName(packet.getInput().readUTF());
                        byte itemCount = packet.getInput().readByte();
                        for (int j = 0; j < itemCount; ++j) {
                            player.addItem(new ItemRecord(packet.getInput().readShort()));
                        }
                        player.x = packet.getInput().readShort();
                        player.y = packet.getInput().readShort();
                        player.role = packet.getInput().readByte();
                        player.healthPercent = (short) (100 - packet.getInput().readByte());
                        player.rankValue = packet.getInput().readShort();
                        byte messageCount = packet.getInput().readByte();
                        player.messages = new String[messageCount];
                        for (int j = 0; j < messageCount; ++j) {
                            player.messages[j] = packet.getInput().readUTF();
                        }
                        players.addElement(player);
                    }
                    Vector entries = null;
                    Vector slots = null;
                    if (packet.getInput().readShort() > 0) {
                        entries = App.readEntries(packet);
                        slots = App.readSlots(packet);
                    }
                    Hud.getInstance().loadRoom(roomMode, players, entries, slots);
                    return;
                }
                // Image bytes are prefixed with a short length and stored under the id's decimal
                // string, so id 42 is keyed "42". A short length above 32767 reads as negative and
                // the allocation throws.
                case -98: {
                    short imageId = packet.getInput().readShort();
                    byte[] byArray = new byte[packet.getInput().readShort()];
                    packet.getInput().read(byArray);
                    GameData.iconImages.put(String.valueOf(imageId), new BitmapHolder(GameUtil.decodeBitmap(byArray)));
                    return;
                }
                // The whole rest of the packet is parsed as sprite data, and only the first parsed
                // element is used. It is registered by its spriteType string, and then every map
                // entity whose flags field is 0 is treated as a Player and rebuilds its
                // appearance, so the new sprite base takes effect at once.
                case -97: {
                    byte[] byArray = new byte[packet.getInput().available()];
                    packet.getInput().read(byArray);
                    SpriteBase spriteBase = (SpriteBase) GameData.parse(byArray, true).elementAt(0);
                    GameData.spriteBases.put(String.valueOf(spriteBase.spriteType), spriteBase);
                    for (int i2 = 0; i2 < GameMap.entities.size(); ++i2) {
                        Component component = (Component) GameMap.entities.elementAt(i2);
                        if (component.flags == 0) {
                            ((Player) component).rebuildAppearance();
                        }
                    }
                    return;
                }
                // Has no payload. It hides any message, reloads the top bitmaps, resets the Hud
                // and shows the splash screen with its frame counter restarted and its loaded flag
                // cleared.
                case -96: {
                    GameView.hideMessage();
                    GameView.layout.loadTopBitmaps();
                    Hud.getInstance().reset();
                    SplashScreen.getInstance().show();
                    SplashScreen.getInstance().frameCount = 0;
                    SplashScreen.getInstance();
                    SplashScreen.loaded = false;
                    return;
                }
                // A scene id byte is followed by the level data, which takes up everything left in
                // the packet.
                case -94: {
                    byte sceneId = packet.getInput().readByte();
                    byte[] byArray = new byte[packet.getInput().available()];
                    packet.getInput().read(byArray);
                    GameView.mapData.loadLevel(sceneId, byArray);
                    return;
                }
                // Wire order: byte mapType, byte classForm, one short that is skipped, byte layer,
                // then short-length map bytes. A byte count of paint shorts follows, where 0 or
                // less leaves paintData null, and then a short image length, where 0 or less
                // leaves bitmap null. Frame entries and slots are read only when the next short is
                // positive.
                case -93: {
                    byte mapType = packet.getInput().readByte();
                    byte classForm = packet.getInput().readByte();
                    packet.getInput().readShort();
                    byte layer = packet.getInput().readByte();
                    byte[] byteArray = new byte[packet.getInput().readShort()];
                    packet.getInput().read(byteArray);
                    short[] paintData = null;
                    byte piece = packet.getInput().readByte();
                    if (piece > 0) {
                        paintData = new short[piece];
                        for (int component = 0; component < piece; ++component) {
                            paintData[component] = packet.getInput().readShort();
                        }
                    }
                    short imageLength = packet.getInput().readShort();
                    Bitmap bitmap = null;
                    if (imageLength > 0) {
                        byte[] byArray2 = new byte[imageLength];
                        packet.getInput().read(byArray2);
                        bitmap = GameUtil.decodeBitmap(byArray2);
                    }
                    Vector entries = null;
                    Vector slots = null;
                    if (packet.getInput().readShort() > 0) {
                        entries = App.readEntries(packet);
                        slots = App.readSlots(packet);
                    }
                    Hud.loadMap(byteArray, mapType, classForm, layer, bitmap, paintData, entries, slots);
                    return;
                }
                // Both lengths go through readLength, so a length larger than the bytes left
                // throws before any allocation. The cells are read one byte each after the map
                // mode byte, and each object has a byte kind, a short weight, a UTF name, a byte
                // count and a byte x.
                case -92: {
                    byte callbackId = packet.getInput().readByte();
                    byte[] imageData = new byte[App.readLength(packet)];
                    packet.getInput().read(imageData);
                    int cellCount = App.readLength(packet);
                    byte mapMode = packet.getInput().readByte();
                    byte[] cells = new byte[cellCount];
                    for (int i = 0; i < cellCount; i++) {
                        cells[i] = packet.getInput().readByte();
                    }
                    byte objectCount = packet.getInput().readByte();
                    Vector objects = new Vector();
                    for (int i = 0; i < objectCount; ++i) {
                        Drop mapObject = new Drop();
                        mapObject.kind = packet.getInput().readByte();
                        mapObject.weight = packet.getInput().readShort();
                        mapObject.itemName = packet.getInput().readUTF();
                        mapObject.count = packet.getInput().readByte();
                        mapObject.x = packet.getInput().readByte();
                        objects.addElement(mapObject);
                    }
                    // The flags are set back before setup, so the screen starts without the effect
                    // overlay.
                    game.MapScreen.effectEnabled = false;
                    game.MapScreen.active = true;
                    // This is game.MapScreen, named in full because the unqualified MapScreen in
                    // this file refers to app.game.MapScreen. Tiles are GameView.scale * 16 pixels
                    // on each side; for example, scale 2 gives 32. The close button carries
                    // callbackId so that the callback can report which request it closes.
                    game.MapScreen.getInstance()
                            .load(new FrameImage(GameUtil.decodeBitmap(imageData), GameView.scale * 16, GameView.scale * 16), cells,
                            objects, mapMode, GameView.scale * 16, new MenuItem(GameStrings.closeButton, new SelectCallback(this, callbackId)));
                    game.MapScreen.getInstance().show();
                    // This clears the map id, the pending command and the map object selected by
                    // a tap (focusedIndex) while the tile map screen is up.
                    GameMap.mapId = -1;
                    GameMap.nextCommand = -108;
                    GameMap.focusedIndex = -1;
                    return;
                }
                // The two types share one layout: a byte and then a UTF string. The first argument
                // tells them apart, with 0 for type -53 and 1 for type -90.
                case -90:
                case -53: {
                    this.manager.promptWithCallback((byte) (packet.type == -53 ? 0 : 1),
                            packet.getInput().readByte(), packet.getInput().readUTF());
                    return;
                }
                case -89: {
                    MapScreen.getInstance().onConfirm(packet.getInput().readBoolean(),
                            packet.getInput().readUTF());
                    return;
                }
                case -88: {
                    MapScreen.getInstance().askPassword();
                    return;
                }
                // The offered and received lists share a record layout of short id, byte level and
                // UTF title. An int amount of money and a byte flag sit between the two lists.
                // Both counts are signed shorts, so a negative count reads no records.
                case -87: {
                    short offeredCount = packet.getInput().readShort();
                    Vector offered = new Vector();
                    for (int i = 0; i < offeredCount; ++i) {
                        ItemRecord item = new ItemRecord();
                        item.itemId = packet.getInput().readShort();
                        item.level = packet.getInput().readByte();
                        item.title = packet.getInput().readUTF();
                        offered.addElement(item);
                    }
                    int money = packet.getInput().readInt();
                    byte tradeFlag = packet.getInput().readByte();
                    short receivedCount = packet.getInput().readShort();
                    Vector received = new Vector();
                    for (int i = 0; i < receivedCount; ++i) {
                        ItemRecord item = new ItemRecord();
                        item.itemId = packet.getInput().readShort();
                        item.level = packet.getInput().readByte();
                        item.title = packet.getInput().readUTF();
                        received.addElement(item);
                    }
                    MapScreen.getInstance().setLists(offered, received, money, tradeFlag);
                    return;
                }
                // Each position record begins with a byte that is read and discarded, followed by
                // two shorts for the origin x and y.
                case -85: {
                    int shop2 = packet.getInput().readInt();
                    byte itemCount = packet.getInput().readByte();
                    Vector vector3 = new Vector();
                    for (int i = 0; i < itemCount; ++i) {
                        ShortPair shortPair = new ShortPair();
                        packet.getInput().readByte();
                        shortPair.originX = packet.getInput().readShort();
                        shortPair.originY = packet.getInput().readShort();
                        vector3.addElement(shortPair);
                    }
                    Hud.setPositions(shop2, vector3);
                    return;
                }
                // Tile ids 5 and 2 end the packet right after the two header bytes, so nothing
                // else is read. Action 0 describes an animation or weather effect; any other
                // action carries a full sprite sheet definition.
                case -84: {
                    byte action = packet.getInput().readByte();
                    byte tileId = packet.getInput().readByte();
                    if (tileId == 5) {
                        return;
                    }
                    if (tileId == 2) {
                        return;
                    }
                    if (action == 0) {
                        // When no sprite sheet is known for this id, one is requested from the
                        // server. The animation is still built and added right away, without
                        // waiting for the sheet.
                        if (GameData.getSpriteSheet(tileId) == null) {
                            PacketWriter.getInstance().sendEquip((short) tileId);
                        }
                        AnimationData animationData = new AnimationData();
                        animationData.boundLeft = tileId;
                        animationData.kind = packet.getInput().readByte();
                        // The same byte is stored in both boundRight and count.
                        animationData.boundRight = animationData.count = packet.getInput().readByte();
                        // Kind 4 is a weather effect that takes a short effect id and a byte wind
                        // value. If a layer with the same depth (the tile id) already exists, the
                        // packet is dropped, so a repeated packet cannot stack the same effect
                        // twice.
                        if (animationData.kind == 4) {
                            short effectId = packet.getInput().readShort();
                            byte wind = packet.getInput().readByte();
                            if (GameView.layers.size() > 0) {
                                for (int aboveCharacter = 0; aboveCharacter < GameView.layers.size(); ++aboveCharacter) {
                                    if (((GameEntity) GameView.layers.elementAt(aboveCharacter)).depth == tileId) {
                                        return;
                                    }
                                }
                            }
                            WeatherEffect weatherEffect = new WeatherEffect(2, effectId);
                            weatherEffect.fallCounter = wind;
                            weatherEffect.depth = tileId;
                            weatherEffect.add();
                            return;
                        }
                        // The bounds shape depends on layer: layer 1 adds one short for
                        // boundBottom, layer 2 adds a byte count of x/y short pairs, and any other
                        // value adds nothing. Then kind 0 reads an int of flags, while every other
                        // kind reads a short width and a short height.
                        animationData.boundTop = packet.getInput().readShort();
                        animationData.layer = packet.getInput().readByte();
                        if (animationData.layer == 1) {
                            animationData.boundBottom = packet.getInput().readShort();
                        } else if (animationData.layer == 2) {
                            byte pointCount = packet.getInput().readByte();
                            animationData.xPoints = new short[pointCount];
                            animationData.yPoints = new short[pointCount];
                            for (byte l = 0; l < pointCount; ++l) {
                                animationData.xPoints[l] = packet.getInput().readShort();
                                animationData.yPoints[l] = packet.getInput().readShort();
                            }
                        }
                        if (animationData.kind == 0) {
                            animationData.flags = packet.getInput().readInt();
                        } else {
                            animationData.width = packet.getInput().readShort();
                            animationData.height = packet.getInput().readShort();
                        }
                        Hud.getInstance();
                        Hud.addAnimation(animationData);
                        return;
                    }
                    // The sheet stores the tile id in frameCount. The layout is: short-length
                    // image bytes; a byte count of slices, each slice being five bytes (id, left,
                    // top, right, bottom); a byte count of meshes, each a byte vertex count
                    // followed by x, y and value bytes per vertex; and finally a byte count of
                    // frame index bytes.
                    SpriteSheet spriteSheet = new SpriteSheet();
                    spriteSheet.frameCount = tileId;
                    byte[] byteArray = new byte[packet.getInput().readShort()];
                    packet.getInput().read(byteArray);
                    spriteSheet.bitmap = GameUtil.decodeBitmap(byteArray);
                    byte partCount = packet.getInput().readByte();
                    spriteSheet.parts = new SpriteSlice[partCount];
                    for (byte m = 0; m < partCount; ++m) {
                        spriteSheet.parts[m] = new SpriteSlice();
                        spriteSheet.parts[m].id = packet.getInput().readByte();
                        spriteSheet.parts[m].left = packet.getInput().readByte();
                        spriteSheet.parts[m].top = packet.getInput().readByte();
                        spriteSheet.parts[m].right = packet.getInput().readByte();
                        spriteSheet.parts[m].bottom = packet.getInput().readByte();
                    }
                    byte meshCount = packet.getInput().readByte();
                    spriteSheet.frames = new MeshData[meshCount];
                    for (byte meshIndex = 0; meshIndex < meshCount; ++meshIndex) {
                        spriteSheet.frames[meshIndex] = new MeshData();
                        byte vertexCount = packet.getInput().readByte();
                        spriteSheet.frames[meshIndex].xs = new short[vertexCount];
                        spriteSheet.frames[meshIndex].ys = new short[vertexCount];
                        spriteSheet.frames[meshIndex].bytes = new byte[vertexCount];
                        for (int vertex = 0; vertex < vertexCount; ++vertex) {
                            spriteSheet.frames[meshIndex].xs[vertex] = packet.getInput().readByte();
                            spriteSheet.frames[meshIndex].ys[vertex] = packet.getInput().readByte();
                            spriteSheet.frames[meshIndex].bytes[vertex] = packet.getInput().readByte();
                        }
                    }
                    byte mapLength = packet.getInput().readByte();
                    spriteSheet.frameIndexMap = new byte[mapLength];
                    for (byte mapIndex = 0; mapIndex < mapLength; ++mapIndex) {
                        spriteSheet.frameIndexMap[mapIndex] = packet.getInput().readByte();
                    }
                    // The sheet is appended to the list even when a sheet with the same id is
                    // already in it.
                    GameData.spriteSheets.addElement(spriteSheet);
                    return;
                }
                // These timers carry only cycles, caption and elapsed, with no flags byte, and
                // setTimers receives the whole new list.
                case -83: {
                    byte timerCount = packet.getInput().readByte();
                    Vector timerList = new Vector();
                    for (int i = 0; i < timerCount; ++i) {
                        CooldownTimer cooldown = new CooldownTimer();
                        cooldown.cycles = packet.getInput().readShort();
                        cooldown.caption = packet.getInput().readUTF();
                        cooldown.elapsed = packet.getInput().readShort();
                        timerList.addElement(cooldown);
                    }
                    Hud.getInstance().setTimers(timerList);
                    return;
                }
                case -82: {
                    int requestId = packet.getInput().readInt();
                    short value = packet.getInput().readShort();
                    Hud.getInstance();
                    Hud.setPlayerValue(requestId, value);
                    return;
                }
                // Reads a UTF key and takes everything after it in the packet as the data for that
                // key.
                case -81: {
                    String key = packet.getInput().readUTF();
                    // Dashes are counted across the whole key. For example, "a-b-c" has 2 dashes
                    // and takes the cache path below, while "a-b" has 1 and is parsed directly,
                    // unless it equals the friend-list key.
                    int dashCount = 0;
                    for (int i3 = 0; i3 < key.length(); ++i3) {
                        if (key.charAt(i3) == '-') {
                            ++dashCount;
                        }
                    }
                    byte[] byArray = new byte[packet.getInput().available()];
                    packet.getInput().read(byArray);
                    // A key without exactly two dashes that is not the friend-list key is loaded
                    // straight away. Any other key is cached and then opened.
                    if (dashCount != 2 && !key.equals(FriendList.FRIEND_LIST_KEY)) {
                        FriendList.getInstance().selectedIndex = 0;
                        FriendList.getInstance().parseFriendData(byArray, key);
                        GameView.hideMessage();
                        return;
                    }
                    FriendList.friendCache.put(key, byArray);
                    // The selection is reset for any key but the friend-list key.
                    if (!key.equals(FriendList.FRIEND_LIST_KEY)) {
                        FriendList.getInstance().selectedIndex = 0;
                    }
                    FriendList.getInstance().loadFriendList(key);
                    return;
                }
                // The length is read into its own variable because BitmapFactory decodes exactly
                // that many bytes from the array. The bitmap is stored in itemImages under the
                // id's decimal string.
                case -80: {
                    short imageId = packet.getInput().readShort();
                    short length = packet.getInput().readShort();
                    byte[] byArray = new byte[length];
                    packet.getInput().read(byArray);
                    GameData.itemImages.put(String.valueOf(imageId), new BitmapHolder(BitmapFactory.decodeByteArray(byArray, 0, length)));
                    return;
                }
                // Items are read only when the count is positive. Shop mode 1 adds a second UTF
                // string after each item's name. With a count of 0 or less, nothing more is read
                // and no shop opens.
                case -78: {
                    byte shopMode = packet.getInput().readByte();
                    int shopId = packet.getInput().readInt();
                    byte tab = packet.getInput().readByte();
                    String title = packet.getInput().readUTF();
                    short itemCount = packet.getInput().readShort();
                    if (itemCount > 0) {
                        short[] shortArray = new short[itemCount];
                        String[] nameArray = new String[itemCount];
                        String[] extraArray = null;
                        if (shopMode == 1) {
                            extraArray = new String[itemCount];
                        }
                        for (int i = 0; i < itemCount; ++i) {
                            shortArray[i] = packet.getInput().readShort();
                            nameArray[i] = packet.getInput().readUTF();
                            if (shopMode == 1) {
                                extraArray[i] = packet.getInput().readUTF();
                            }
                        }
                        Hud.getInstance().openShop(shopMode, tab, title, shortArray, shopId, nameArray);
                        return;
                    }
                    return;
                }
                // The tab names follow a byte count, and a negative count makes the array
                // allocation throw.
                case -77: {
                    int requestId = packet.getInput().readInt();
                    byte menuType = packet.getInput().readByte();
                    String viewName = packet.getInput().readUTF();
                    byte tabCount = packet.getInput().readByte();
                    String[] tabNames = new String[tabCount];
                    for (int i = 0; i < tabCount; ++i) {
                        tabNames[i] = packet.getInput().readUTF();
                    }
                    Hud.getInstance().showMenuTabs(requestId, menuType, viewName, tabNames);
                    return;
                }
                // The product token is passed straight to billing for consumption. The case ends
                // with break, so the handler also gets the packet.
                case -76: {
                    BillingManager.getInstance()
                            .consumeProductAsync(packet.getInput().readUTF());
                    break;
                }
                // Grid coordinates arrive as bytes and are scaled by 24 pixels; for example, a
                // column of 3 gives x = 72. The destination is set equal to the position, so the
                // tile starts at rest.
                case -74: {
                    Sprite tile = new Sprite();
                    tile.frameId = packet.getInput().readShort();
                    tile.x = tile.destX = packet.getInput().readByte() * 24;
                    tile.y = tile.destY = packet.getInput().readByte() * 24;
                    MapScreen.getInstance().addTile(tile);
                    return;
                }
                case -70: {
                    int playerId = packet.getInput().readInt();
                    // The byte is the missing share, so 25 becomes 75. The cast to byte leaves any
                    // value from 0 to 100 unchanged.
                    byte speed = (byte) (100 - packet.getInput().readByte());
                    Hud.getInstance();
                    Hud.setPlayerPercent(playerId, speed);
                    return;
                }
                // Each result begins with a flag byte that decides which field follows it. Flag 1
                // carries a short level and a byte limit, flag 2 carries an int gold, flag 3 an
                // int rank and flag 4 an int score. Any other flag carries nothing more.
                case -64: {
                    int spinId = packet.getInput().readInt();
                    short spinValue = packet.getInput().readShort();
                    byte resultCount = packet.getInput().readByte();
                    Vector results = new Vector();
                    for (int i2 = 0; i2 < resultCount; ++i2) {
                        PlayerInfo playerInfo = new PlayerInfo();
                        playerInfo.flags = packet.getInput().readByte();
                        switch (playerInfo.flags) {
                            case 1: {
                                playerInfo.level = packet.getInput().readShort();
                                byte limit = packet.getInput().readByte();
                                // A limit of -1 is labelled unlimited; any other limit is shown
                                // with the unit label, so 5 becomes "(5 " + unitLabel + ")".
                                if (limit != -1) {
                                    playerInfo.name = "(" + (int) limit + " " + GameStrings.unitLabel + ")";
                                    break;
                                }
                                playerInfo.name = "(" + GameStrings.unlimitedLabel + ")";
                                break;
                            }
                            case 2: {
                                playerInfo.gold = packet.getInput().readInt();
                                break;
                            }
                            case 3: {
                                playerInfo.rank = packet.getInput().readInt();
                                break;
                            }
                            case 4: {
                                playerInfo.score = packet.getInput().readInt();
                                break;
                            }
                            default:
                                break;
                        }
                        results.addElement(playerInfo);
                    }
                    LuckyWheelScreen.getInstance().onSpinResult(spinId, spinValue, results);
                    return;
                }
                case -63: {
                    GameMap.setMode(packet.getInput().readByte());
                    return;
                }
                // The image is optional. When bytes remain after the duration byte, a short is
                // skipped and everything left in the packet is decoded as the image. The dialog
                // callback carries the item id and use type for the later reply.
                case -60: {
                    int itemId = packet.getInput().readInt();
                    byte useType = packet.getInput().readByte();
                    String text = packet.getInput().readUTF();
                    byte duration = packet.getInput().readByte();
                    byte[] byArray = null;
                    if (packet.getInput().available() > 0) {
                        packet.getInput().readShort();
                        byArray = new byte[packet.getInput().available()];
                        packet.getInput().read(byArray);
                    }
                    GameView.inputDialog.showMessage(text, new ItemUseCallback(this, itemId, useType), duration);
                    if (byArray != null) {
                        GameView.inputDialog.setImage(BitmapFactory.decodeByteArray(byArray, 0, byArray.length));
                    }
                    // The reply is passed to AutoController after the effect is shown; the witch's
                    // quiz then goes on with the tick's actions (AutoController.autoReplyTick).
                    AutoController.answerReply(text);
                    AutoController.replyPending = true;
                    return;
                }
                // A message dialog counts as closable and is cleared. If any other dialog is still
                // open, the packet is dropped without reading its body.
                case -59: {
                    if (GameView.dialog == GameView.messageDialog) {
                        GameView.dialog = null;
                    }
                    if (GameView.dialog == null) {
                        int requestId = packet.getInput().readInt();
                        byte menuType = packet.getInput().readByte();
                        byte optionCount = packet.getInput().readByte();
                        String[] options = new String[optionCount];
                        short[] shortArray = new short[optionCount];
                        for (int i2 = 0; i2 < optionCount; ++i2) {
                            options[i2] = packet.getInput().readUTF();
                        }
                        // Two optional tails follow the option strings. If bytes remain, one short
                        // is read per option. If bytes still remain after that, a title, a hint
                        // and one boolean per option are read. Without them, the title and hint
                        // stay null and hintFlags stays null.
                        if (packet.getInput().available() > 0) {
                            for (int i2 = 0; i2 < optionCount; ++i2) {
                                shortArray[i2] = packet.getInput().readShort();
                            }
                        }
                        String customTitle = null;
                        String customHint = null;
                        boolean[] hintFlags = null;
                        if (packet.getInput().available() > 0) {
                            customTitle = packet.getInput().readUTF();
                            customHint = packet.getInput().readUTF();
                            hintFlags = new boolean[optionCount];
                            for (int i2 = 0; i2 < optionCount; ++i2) {
                                hintFlags[i2] = packet.getInput().readBoolean();
                            }
                        }
                        this.manager.showOptionMenu(requestId, menuType, options, customTitle, customHint, hintFlags);
                        return;
                    }
                    return;
                }
                // Each image in the table is keyed by its id's decimal string. The selected tab
                // byte is optional and defaults to -1 when the packet ends after the content text.
                case -58: {
                    byte imageCount = packet.getInput().readByte();
                    Hashtable images = new Hashtable();
                    for (int i = 0; i < imageCount; ++i) {
                        short imageId = packet.getInput().readShort();
                        byte[] byArray = new byte[packet.getInput().readShort()];
                        packet.getInput().read(byArray);
                        images.put(String.valueOf(imageId), GameUtil.decodeBitmap(byArray));
                    }
                    String tabTitle = packet.getInput().readUTF();
                    String tabContent = packet.getInput().readUTF();
                    new StringBuilder("CUSTOM_TAB: ").append(tabTitle);
                    new StringBuilder("CUSTOM_TAB111: ").append(tabContent);
                    byte selectedTab = packet.getInput().available() > 0 ? packet.getInput().readByte() : (byte) -1;
                    MessageBox.instance = null;
                    MessageBox.getInstance().setInfo(images, tabTitle, tabContent, selectedTab);
                    MessageBox.getInstance().activate();
                    return;
                }
                // Reads the message and the accept and decline texts, and shows a confirmation
                // that uses them. The case ends with break, so the packet also reaches the
                // handler.
                case -54: {
                    String message = packet.getInput().readUTF();
                    String acceptText = packet.getInput().readUTF();
                    String declineText = packet.getInput().readUTF();
                    GameView.hideMessage();
                    GameView.showConfirm(message, new LinkCallback(this, acceptText, declineText));
                    break;
                }
                // A UTF message is followed by an int that is read and discarded.
                case -52: {
                    String writeUTF = packet.getInput().readUTF();
                    packet.getInput().readInt();
                    ChatSession.getInstance().addMessage(writeUTF);
                    return;
                }
                // The sound id byte is followed by the sound data, which takes everything left in
                // the packet.
                case -51: {
                    byte soundId = packet.getInput().readByte();
                    byte[] byArray = new byte[packet.getInput().available()];
                    packet.getInput().read(byArray);
                    SoundPlayer.playSound(byArray, soundId);
                    return;
                }
                // The string and the byte are read only to consume them, and nothing is shown.
                case -50: {
                    packet.getInput().readUTF();
                    packet.getInput().readByte();
                    return;
                }
                // Opens a shop in mode 0, with shop id -1 and no names. A count of 0 or less
                // passes a null id array. Clearing SpinRunner.awaitingReply lets that runner know
                // its request has been answered.
                case -49: {
                    byte shopType = packet.getInput().readByte();
                    new StringBuilder("OPEN_SHOP: ").append(shopType);
                    String writeUTF = packet.getInput().readUTF();
                    short[] shortArray = null;
                    short maxPurchases = packet.getInput().readShort();
                    if (maxPurchases > 0) {
                        shortArray = new short[maxPurchases];
                        for (int k = 0; k < maxPurchases; ++k) {
                            shortArray[k] = packet.getInput().readShort();
                        }
                    }
                    Hud.getInstance().openShop((byte) 0, shopType, writeUTF, shortArray, -1, null);
                    SpinRunner.awaitingReply = false;
                    return;
                }
                case -48: {
                    int itemId = packet.getInput().readInt();
                    short quantity = packet.getInput().readShort();
                    Hud.getInstance();
                    Hud.setItemQuantity(itemId, quantity);
                    return;
                }
                case -47: {
                    Vector itemList = new Vector();
                    short itemCount = packet.getInput().readShort();
                    for (int i = 0; i < itemCount; ++i) {
                        ItemRecord item = new ItemRecord();
                        item.itemId = packet.getInput().readShort();
                        item.level = packet.getInput().readByte();
                        item.title = packet.getInput().readUTF();
                        itemList.addElement(item);
                    }
                    Hud.getInstance().showItems(itemList);
                    return;
                }
                // Each link skips a leading short and then reads five UTF strings and a byte count
                // of byte-sized positions. The ids come afterwards as a separate block, one byte
                // per link in the same order, so they can only be assigned once every link has
                // been read.
                case -42: {
                    Vector vector4 = new Vector();
                    byte infoCount = packet.getInput().readByte();
                    for (byte itemCount = 0; itemCount < infoCount; ++itemCount) {
                        MapLink itemInfo = new MapLink();
                        packet.getInput().readShort();
                        itemInfo.name = packet.getInput().readUTF();
                        itemInfo.description = packet.getInput().readUTF();
                        itemInfo.iconPath = packet.getInput().readUTF();
                        itemInfo.hint = packet.getInput().readUTF();
                        itemInfo.value = packet.getInput().readUTF();
                        itemInfo.entries = new Vector();
                        byte placementCount = packet.getInput().readByte();
                        for (int placementIndex = 0; placementIndex < placementCount; ++placementIndex) {
                            Position position = new Position();
                            position.posZ = packet.getInput().readByte();
                            position.posX = packet.getInput().readByte();
                            position.posY = packet.getInput().readByte();
                            itemInfo.entries.addElement(position);
                        }
                        vector4.addElement(itemInfo);
                    }
                    for (byte cardIndex = 0; cardIndex < infoCount; cardIndex++) {
                        ((MapLink) vector4.elementAt(cardIndex)).id = packet.getInput().readByte();
                    }
                    GameData.setItemInfos(vector4);
                    return;
                }
                // In argument order, an int id is read and then a short count.
                case -36: {
                    Hud.updateItemCount(packet.getInput().readInt(), packet.getInput().readShort());
                    return;
                }
                case -35: {
                    boolean confirmed = packet.getInput().readBoolean();
                    MainMenu.getInstance();
                    MainMenu.confirmStart(confirmed);
                    return;
                }
                // A type byte of 5 means the int amount is added to balances[3] through setXu and
                // shown as floating text at the player; for example, 50 shows "50xu". The three
                // balance ints that follow are applied whatever the type byte is.
                case -33: {
                    int amount = packet.getInput().readInt();
                    if (packet.getInput().readByte() == 5) {
                        GameMidlet.player.setXu(GameMidlet.player.balances[3] + amount);
                        GameView.addEffect(new StringBuilder(String.valueOf(amount)).append("xu").toString(),
                                GameMidlet.player.x, GameMidlet.player.y, -1, 0, -1);
                    }
                    GameMidlet.player.setBalances(packet.getInput().readInt(), packet.getInput().readInt(), packet.getInput().readInt());
                    return;
                }
                // The two strings are read left to right as the chat arguments. The case ends with
                // break, so the handler also sees the packet.
                case -25: {
                    ChatSession.getInstance().addChat(packet.getInput().readUTF(), packet.getInput().readUTF());
                    break;
                }
                // A reward id of -1 means the int and the type byte are absent, and the type stays
                // 0. The text and the three ints follow in either case.
                case -24: {
                    short rewardId = packet.getInput().readShort();
                    byte rewardType = 0;
                    if (rewardId != -1) {
                        packet.getInput().readInt();
                        rewardType = packet.getInput().readByte();
                    }
                    String itemInfo = packet.getInput().readUTF();
                    int n44 = packet.getInput().readInt();
                    int covered = packet.getInput().readInt();
                    int amount = packet.getInput().readInt();
                    Hud.getInstance();
                    Hud.showReward(rewardId, rewardType, itemInfo, n44, covered, amount);
                    return;
                }
                // Records are read until the packet is exhausted. Each record has four strings,
                // and the third one is discarded. The list is opened on top of whatever screen is
                // current.
                case -23: {
                    Vector serverList = new Vector();
                    while (packet.getInput().available() > 0) {
                        ServerInfo choice = new ServerInfo();
                        choice.name = packet.getInput().readUTF();
                        choice.address = packet.getInput().readUTF();
                        packet.getInput().readUTF();
                        choice.description = packet.getInput().readUTF();
                        serverList.addElement(choice);
                    }
                    ShopListScreen.getInstance().setItems(serverList);
                    ShopListScreen.getInstance().open(GameView.currentScreen);
                    GameView.hideMessage();
                    return;
                }
                case -22: {
                    Player player3 = GameMap.findGate(packet.getInput().readInt());
                    // An unknown player only hides the waiting message. The rest of the packet is
                    // left unread.
                    if (player3 == null) {
                        GameView.hideMessage();
                        return;
                    }
                    // The five stat bytes are stored through the Player.STAT_ indexes rather than
                    // in wire position, so the mapping from order to slot is defined by those
                    // constants.
                    player3.statPercents = new byte[5];
                    player3.level = packet.getInput().readByte();
                    player3.levelPercent = packet.getInput().readByte();
                    player3.statPercents[Player.STAT_1] = packet.getInput().readByte();
                    player3.statPercents[Player.STAT_2] = packet.getInput().readByte();
                    player3.statPercents[Player.STAT_3] = packet.getInput().readByte();
                    player3.statPercents[Player.STAT_4] = packet.getInput().readByte();
                    player3.statPercents[Player.STAT_5] = packet.getInput().readByte();
                    Player player4 = null;
                    int partnerId = packet.getInput().readInt();
                    String holderName = "";
                    short targetName = 0;
                    byte requestId = 0;
                    byte partnerFlag = 0;
                    short handId = -1;
                    String hand = "";
                    // A partner id of -1 means there is no partner block. The defaults then stand:
                    // an empty holder name, zero values, a hand id of -1 and an empty hand string.
                    // Inside the block, the hand string is present only when the hand id is not
                    // -1.
                    if (partnerId != -1) {
                        player4 = new Player();
                        player4.itemId = partnerId;
                        player4.setName(packet.getInput().readUTF());
                        byte playerItems = packet.getInput().readByte();
                        for (int i2 = 0; i2 < playerItems; ++i2) {
                            player4.addItem(new ItemRecord(packet.getInput().readShort()));
                        }
                        packet.getInput().readUTF();
                        targetName = packet.getInput().readShort();
                        requestId = packet.getInput().readByte();
                        partnerFlag = packet.getInput().readByte();
                        holderName = packet.getInput().readUTF();
                        handId = packet.getInput().readShort();
                        if (handId != -1) {
                            hand = packet.getInput().readUTF();
                        }
                    }
                    if (packet.getInput().available() > 0) {
                        GameMidlet.player.level = packet.getInput().readShort();
                    }
                    // The profile is shown only if one was requested. The flag is cleared first,
                    // so a second matching packet updates the data without opening the profile
                    // again.
                    if (Hud.waitingProfile) {
                        Hud.waitingProfile = false;
                        Hud.getInstance().showProfile(player3, player4, targetName, requestId, partnerFlag, holderName, handId, hand);
                    }
                    return;
                }
                case -21: {
                    Player cardInfo = new Player();
                    cardInfo.itemId = packet.getInput().readInt();
                    cardInfo.label = packet.getInput().readUTF();
                    Hud.getInstance().showInvite(cardInfo, packet.getInput().readUTF());
                    return;
                }
                // A boolean between the label and the notice is read and discarded. Only the
                // notice text reaches the Hud.
                case -19: {
                    Player player = new Player();
                    player.itemId = packet.getInput().readInt();
                    player.label = packet.getInput().readUTF();
                    packet.getInput().readBoolean();
                    String notice = packet.getInput().readUTF();
                    Hud.getInstance();
                    Hud.showNotice(notice);
                    return;
                }
                case -10: {
                    String text = packet.getInput().readUTF();
                    // The flag is optional and reads as false when the packet ends after the text.
                    // Short-circuit evaluation means the boolean is read only when bytes remain.
                    boolean hasFlag = packet.getInput().available() > 0
                            && packet.getInput().readBoolean();
                    this.manager.confirmAction(AutoController.formatAnswer(text),
                            hasFlag);
                    // SpinRunner.responded is set only while a spin run is active, which marks
                    // that this message has arrived.
                    if (SpinRunner.running) {
                        SpinRunner.responded = true;
                    }
                    return;
                }
                case -9: {
                    GameView.showMessage(packet.getInput().readUTF());
                    return;
                }
                case -8: {
                    GameView.instance.setInfoSV(packet.getInput().readUTF());
                    return;
                }
                case -7: {
                    this.manager.showChoice(packet.getInput().readUTF(), packet.getInput().readUTF());
                    return;
                }
                case -6: {
                    int senderId = packet.getInput().readInt();
                    String senderName = packet.getInput().readUTF();
                    String message = packet.getInput().readUTF();
                    if (AutoController.isAllowed(message)) {
                        GameController.showMessage(senderId, senderName, message);
                    }
                    return;
                }
                case -1: {
                    GameController.changeState(packet.getInput().readByte());
                    return;
                }
                case 34: {
                    // An owner id of -1 ends the packet there. Otherwise one short is skipped
                    // among the fields, and the experience is run through a temporary Player so
                    // that setExperience produces the level and level percent shown in the
                    // message.
                    if (packet.getInput().readInt() != -1) {
                        String ownerName = packet.getInput().readUTF();
                        int cardOwner = packet.getInput().readInt();
                        packet.getInput().readShort();
                        int experience = packet.getInput().readInt();
                        int firstStat = packet.getInput().readInt();
                        int secondStat = packet.getInput().readInt();
                        int thirdStat = packet.getInput().readInt();
                        int fourthStat = packet.getInput().readInt();
                        Player dealerCard = new Player();
                        dealerCard.setExperience(experience);
                        GameView.showMessage(new StringBuilder(String.valueOf(GameStrings.ownerLabel)).append(ownerName).append(". ")
                                .append(GameStrings.priceLabel).append(cardOwner).append("$. Level: ").append(dealerCard.level).append("+")
                                .append(dealerCard.levelPercent).append("%. ").append(GameStrings.statLabel1).append(": ").append(firstStat)
                                .append(". ").append(GameStrings.statLabel2).append(": ").append(secondStat).append(". ")
                                .append(GameStrings.statLabel3).append(": ").append(thirdStat).append(". ").append(GameStrings.statLabel4)
                                .append(": ").append(fourthStat).toString());
                    }
                    return;
                }
                case 50: {
                    // Only these three handler types take room entry here. With any other handler,
                    // or none, nothing is read and the packet goes on as a whole.
                    if (!(this.currentHandler instanceof ServerMessageHandler) && !(this.currentHandler instanceof GamePacketHandler)
                            && !(this.currentHandler instanceof MainPacketHandler)) {
                        break;
                    }
                    byte roomMode = packet.getInput().readByte();
                    byte roomResult = packet.getInput().readByte();
                    Vector vector5 = new Vector();
                    // Results -1 and -2 carry no roster, so the player vector stays empty.
                    // Otherwise two shorts are skipped before the roster.
                    if (roomResult != -1 && roomResult != -2) {
                        packet.getInput().readShort();
                        packet.getInput().readShort();
                        vector5 = App.readItems(packet);
                    }
                    Vector entries = null;
                    Vector slots = null;
                    if (packet.getInput().readShort() > 0) {
                        entries = App.readEntries(packet);
                        slots = App.readSlots(packet);
                    }
                    // In state 9, one extra short per player is read after the entries and slots.
                    // The loop stops at the first MobSprite, which works because readItems puts
                    // every player ahead of the mobs.
                    if (GameMidlet.state == 9) {
                        for (int i = 0; i < vector5.size() && !(vector5.elementAt(i) instanceof MobSprite); ++i) {
                            ((Player) vector5.elementAt(i)).extraValue = packet.getInput().readShort();
                        }
                    }
                    Hud.getInstance().enterRoom(roomMode, roomResult, vector5, entries, slots);
                    // For map 21, the main handler is installed, sendHeal(0) is sent, and the view
                    // goes idle after the room is entered.
                    if (GameMap.mapId == 21) {
                        GameView.counter = 0;
                        MainPacketHandler.install();
                        PacketWriter.getInstance().sendHeal(0);
                        GameView.idle();
                    }
                    break;
                }
                // A leading 0 carries a full transfer record (byte type, short item id, two int
                // ids and two shorts); any other value carries only the two ids, for an update.
                case 89: {
                    if (packet.getInput().readByte() == 0) {
                        byte transferType = packet.getInput().readByte();
                        short itemId = packet.getInput().readShort();
                        int senderId = packet.getInput().readInt();
                        int receiverId = packet.getInput().readInt();
                        short firstValue = packet.getInput().readShort();
                        short secondValue = packet.getInput().readShort();
                        Hud.getInstance();
                        Hud.showTransfer(transferType, receiverId, itemId, senderId, firstValue, secondValue);
                        return;
                    }
                    int senderId = packet.getInput().readInt();
                    int receiverId = packet.getInput().readInt();
                    Hud.getInstance();
                    Hud.updateTransfer(senderId, receiverId);
                    return;
                }
                // The first byte is discarded. The remaining two bytes and two shorts are passed
                // to changeMap in the order they are read.
                case 122: {
                    packet.getInput().readByte();
                    GameMap.changeMap(packet.getInput().readByte(),
                            packet.getInput().readByte(), packet.getInput().readShort(), packet.getInput().readShort());
                    return;
                }
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The handler receives the Packet object as the first switch left it.
        if (this.currentHandler != null) {
            this.currentHandler.handlePacket(packet);
        } else {
            // These types are handled here only while no handler is installed, which covers the
            // state before login and the time after onTimeout.
            try {
                switch (packet.type) {
                    // Stores the data version and name, then reloads the game data with them.
                    case -17:
                        GameMidlet.dataVersion = packet.getInput().readByte();
                        GameMidlet.dataName = packet.getInput().readUTF();
                        GameData.reload();
                        break;
                    // The player's name comes from the login field, not from the packet. Item ids
                    // arrive first, and each item's level and title arrive later in a second pass
                    // over player.items, so both passes depend on the same item order.
                    case -4: {
                        GameMidlet.player = new Player();
                        GameMidlet.player.itemId = packet.getInput().readInt();
                        GameMidlet.player.setName(ChatSession.getInstance().usernameField.getText());
                        byte itemCount = packet.getInput().readByte();
                        GameMidlet.player.items = new Vector();
                        for (int cc = 0; cc < itemCount; ++cc) {
                            ItemRecord item = new ItemRecord();
                            item.itemId = packet.getInput().readShort();
                            GameMidlet.player.addItem(item);
                        }
                        GameMidlet.player.groupId = packet.getInput().readByte();
                        GameMidlet.profile.level = packet.getInput().readByte();
                        GameMidlet.profile.levelPercent = packet.getInput().readByte();
                        GameMidlet.player.setGold(packet.getInput().readInt());
                        // The profile stats are assigned in wire order, and that order puts
                        // fifthStat between secondStat and thirdStat.
                        GameMidlet.profile.firstStat = packet.getInput().readByte();
                        GameMidlet.profile.secondStat = packet.getInput().readByte();
                        GameMidlet.profile.fifthStat = packet.getInput().readByte();
                        GameMidlet.profile.thirdStat = packet.getInput().readByte();
                        GameMidlet.profile.fourthStat = packet.getInput().readByte();
                        GameMidlet.player.balances[2] = packet.getInput().readInt();
                        GameMidlet.player.role = packet.getInput().readByte();
                        for (int cc = 0; cc < GameMidlet.player.items.size(); ++cc) {
                            ItemRecord item = (ItemRecord) GameMidlet.player.items.elementAt(cc);
                            item.level = packet.getInput().readByte();
                            item.title = packet.getInput().readUTF();
                        }
                        GameMidlet.player.rankValue = packet.getInput().readShort();
                        // Both timer lists are replaced. The cooldown entries have no cycles field
                        // on the wire. The usable-item entries do, and they receive their flag
                        // bytes only when a later optional block is present.
                        Hud.cooldowns = new Vector();
                        byte cooldownCount = packet.getInput().readByte();
                        for (int cc99 = 0; cc99 < cooldownCount; ++cc99) {
                            CooldownTimer timer = new CooldownTimer();
                            timer.caption = packet.getInput().readUTF();
                            timer.elapsed = packet.getInput().readShort();
                            Hud.cooldowns.addElement(timer);
                        }
                        Hud.usableItems = new Vector();
                        byte timerCount = packet.getInput().readByte();
                        for (int battleTurn = 0; battleTurn < timerCount; ++battleTurn) {
                            CooldownTimer timer = new CooldownTimer();
                            timer.cycles = packet.getInput().readShort();
                            timer.caption = packet.getInput().readUTF();
                            timer.elapsed = packet.getInput().readShort();
                            Hud.usableItems.addElement(timer);
                        }
                        Hud.getInstance().hasOption = packet.getInput().readBoolean();
                        if (packet.getInput().available() > 0) {
                            for (byte folk = 0; folk < timerCount; ++folk) {
                                ((CooldownTimer) Hud.usableItems.elementAt(folk)).flags = packet.getInput().readByte();
                            }
                        }
                        if (packet.getInput().available() > 0) {
                            GameView.pendingValue = packet.getInput().readByte();
                        }
                        // This short level overrides the byte level read earlier, and the player's
                        // level is copied from it.
                        GameMidlet.profile.level = packet.getInput().readShort();
                        GameMidlet.player.level = GameMidlet.profile.level;
                        // A pending value of 1 or 2 switches gameNamesC to the D set of names. The
                        // value is changed only when the optional byte was present, so otherwise
                        // it keeps its previous value.
                        if (GameView.pendingValue == 1 || GameView.pendingValue == 2) {
                            GameStrings.gameNamesC = GameStrings.gameNamesD;
                        }
                        GameMidlet.player.extraValue = packet.getInput().readShort();
                        // moneyLimited is updated only when a boolean is present, so otherwise it
                        // keeps its last value. The extra balance int is read only while the flag
                        // is true.
                        if (packet.getInput().available() > 0) {
                            Hud.moneyLimited = packet.getInput().readBoolean();
                        }
                        if (Hud.moneyLimited) {
                            GameMidlet.player.balances[3] = packet.getInput().readInt();
                        }
                        byte infoCount = packet.getInput().readByte();
                        Hud.itemInfos = new Vector();
                        // Each info entry is read as: short iconY, UTF label, short iconX, int
                        // price, byte kind.
                        for (int cc99 = 0; cc99 < infoCount; ++cc99) {
                            ItemInfo info = new ItemInfo();
                            info.iconY = packet.getInput().readShort();
                            info.label = packet.getInput().readUTF();
                            info.iconX = packet.getInput().readShort();
                            info.price = packet.getInput().readInt();
                            info.kind = packet.getInput().readByte();
                            Hud.itemInfos.addElement(info);
                        }
                        GameMidlet.player.setPoints(packet.getInput().readInt());
                        GameMidlet.player.score = packet.getInput().readInt();
                        // Purchases are restored only after startSession.
                        GameController.startSession();
                        BillingManager.getInstance().restorePurchases();
                        break;
                    }
                    case -5:
                        this.manager.showSimpleDialog(packet.getInput().readUTF());
                        break;
                    // A state of -1 carries no code int, and the code defaults to 0. The three
                    // balance ints are always read after that.
                    case -38: {
                        short state = packet.getInput().readShort();
                        int code = state != -1 ? packet.getInput().readInt() : 0;
                        GameMidlet.player.setBalances(packet.getInput().readInt(), packet.getInput().readInt(), packet.getInput().readInt());
                        Hud.getInstance();
                        Hud.showResult(state, code);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Runs when the connection times out. The state is set to 8 and the handler is dropped, so any
     * later packets go to the fallback switch. Exceptions during the reset are swallowed so that
     * the notice below still runs.
     */
    @Override
    public final void onTimeout() {
        try {
            GameMidlet.state = 8;
            this.currentHandler = null;
            GameView.popupMenu = null;
            MapScreen.instance = null;
            GameView.inputPanel = null;
            // The tile size goes back to 24 and the last background to -1, matching the values
            // used elsewhere before a map loads.
            GameMap.tileSize = 24;
            GameMap.lastBackground = -1;
            InputPanel.sendPending = false;
            Quests.reset();
            if (GameView.popupMenu == IconMenu.create()) {
                GameView.popupMenu = null;
            }
        } catch (Exception exception) {
        }
        // No notice appears while the chat session screen or the reading page is showing.
        if (GameView.currentScreen != ChatSession.screen && GameView.currentScreen != ReadingPage.instance) {
            GameView.setPopupTime(GameStrings.disconnectLabel);
            ClearCallback clearCallback = new ClearCallback();
            // If a non-message dialog is open, the clear action is queued in pendingActions to run
            // later. Otherwise the disconnect message is shown with the clear action as its
            // callback.
            if (GameView.dialog != null && !GameView.messageDialog.open) {
                GameView.pendingActions.addElement(clearCallback);
            } else {
                GameView.showMessage(GameStrings.disconnectLabel, clearCallback);
            }
        }
    }
}
