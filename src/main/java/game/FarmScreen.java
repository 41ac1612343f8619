package game;

import android.graphics.Bitmap;

import app.game.Chaser;
import app.game.EntityProxy;
import app.game.ExitMarker;
import app.game.ImageAsset;
import app.game.ItemData;
import app.game.Mob;
import app.game.RecordData;
import app.game.Walker;
import app.game2.FarmImageCache;
import app.game2.MenuBuilder;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.FrameImage;
import app.model.GameUtil;
import app.model.IconDrawer;
import app.model.MenuItem;
import app.model.Monster;
import app.model.PartDef;
import app.model.PlayerSprite;
import app.model.Position;
import app.net.NetSender;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * The farm screen (maps 24, own farm, and 53, a friend's): the plots (cells), the animals, the
 * farm tree (farmMap), the stocks, the kitchen and the farm's menus. The farm handler
 * (ServerMessageHandler) fills it; the plots and animals are placed on the map that GameMap builds.
 */
public final class FarmScreen extends GameScreen {

    public static FarmScreen instance;

    /** Owner of the farm shown; -1 before the first farm state. */
    public static int farmId = -1;

    /** The plots (PlayerSprite), in the order the server sends them; null until a farm state arrives. */
    public static Vector cells;

    /** The animals (Monster); an animal's itemId is its slot. */
    public static Vector animals = new Vector();

    /** Widths in tiles of the animal zones that start at cornerPoint (offsetX) and centerPoint (offsetY). */
    public static int offsetX;
    public static int offsetY;

    /** Recipe being cooked (0 none) and the seconds left. */
    public static int hasItemIn;
    public static int collectCrop;

    /** Stocks (PartDef): items, seeds, animal food and products. inventory is null until the first load. */
    public static Vector inventory;
    public static Vector storedItems = new Vector();
    public static Vector shopItems = new Vector();
    public static Vector soldItems = new Vector();

    /** Food thrown for the animals (EntityProxy), one queue per side of the pond. */
    public static Vector[] foodQueues = {new Vector(), new Vector()};

    /** The farm tree; GameMap places it. */
    public static Mob farmMap = new Mob();

    /** Animals and items set out in the two bags (Position: place and kind). */
    public static Vector bagAnimals = new Vector();
    public static Vector bagItems = new Vector();

    /** Landmarks of the farm map, set by GameMap, in pixels. */
    public static Position cornerPoint = new Position();
    public static Position centerPoint = new Position();
    public static Position hoverCell = new Position();
    public static int effectX;
    public static int effectY;

    /** The plot tile picked last, in tiles. */
    public static Position selectedCell = new Position(-1, -1);

    /** Plots whose mapTarget equals this are marked. */
    public static short selectedIndex = -1;

    /** 0 nothing picked; 1 the item actionTarget goes on the picked plot; 4 it goes on activeCreature. */
    public static byte currentState;
    public static short actionTarget = -1;

    /** The tool animation shown at the player while actionState is not -1. */
    public static int actionState = -1;
    public static int animFrame;

    public static boolean dragging;
    public static boolean treatMode;
    public static boolean showHarvestMenu;

    /** Store level after the last upgrade (94). */
    public static int upgradeLevel;

    public static Bitmap markerImage;
    public static Bitmap buyLandImage;
    public static Bitmap coinImage;
    public static ImageAsset focusCellImage;
    public static ImageAsset[] tileImages;
    public static FrameImage wgImage;
    public static FrameImage farmIconImage;
    public static FrameImage vpImage;
    public static FrameImage mImage;
    public static FrameImage tcImage;
    public static FrameImage cutImage;

    /** Open the farm map when the requested farm state arrives. */
    private static boolean enterOnArrival;

    private static long lastSecond;

    public Monster activeCreature;

    /** Top-left tiles of the plot blocks, filled by GameMap. */
    public Position[] blockOrigins = new Position[16];

    /** Items of the menu shown last. */
    public Vector menuItems = new Vector();

    /** The left soft key while no item is in hand: the farm's menu (onPointerRelease 0). */
    private final MenuItem menuKey = new MenuItem(GameStrings.menuTitle, 0);

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    private FarmScreen() {
        loadImages();
        leftItem = menuKey;
    }

    private static FrameImage strip(String name) {
        Bitmap bitmap = FarmImageCache.loadFarmImage(name);
        return new FrameImage(bitmap, bitmap.getWidth(), bitmap.getWidth());
    }

    private static ImageAsset asset(String name) {
        ImageAsset image = new ImageAsset();
        image.bitmap = FarmImageCache.loadFarmImage(name);
        image.width = image.bitmap.getWidth();
        image.height = image.bitmap.getHeight();
        return image;
    }

    private static void loadImages() {
        markerImage = FarmImageCache.loadFarmImage("marker.png");
        buyLandImage = FarmImageCache.loadFarmImage("buyland.png");
        coinImage = FarmImageCache.loadFarmImage("coin.png");
        focusCellImage = asset("focus.png");
        tileImages = new ImageAsset[] {asset("sau.png"), asset("co.png")};
        wgImage = strip("wg.png");
        farmIconImage = strip("farmicon.png");
        vpImage = strip("vp.png");
        mImage = strip("m.png");
        tcImage = strip("tc.png");
        cutImage = strip("cut.png");
    }

    /** Leaving the store map lets the farm images go; they are loaded again when needed. */
    public static void releaseImages() {
        markerImage = null;
        buyLandImage = null;
        coinImage = null;
        focusCellImage = null;
        tileImages = null;
        wgImage = null;
        farmIconImage = null;
        vpImage = null;
        mImage = null;
        tcImage = null;
        cutImage = null;
    }

    /** Loads the farm images again if they were let go, and puts the farm back on the map. */
    public static void refreshBackground() {
        if (coinImage == null) {
            loadImages();
        }
        placeFarm();
    }

    private static void send(int opcode, int value) {
        NetSender sender = NetSender.getInstance();
        sender.writeHeader((byte) opcode);
        sender.addInt(value);
        sender.endPacket();
    }

    // ---- the farm itself ----

    /** Asks for the farm of ownerId (61); with enter set, the farm is shown when it arrives. */
    public void openFarm(int ownerId, boolean enter) {
        enterOnArrival = enter;
        if (enter) {
            GameView.showMessage(GameStrings.farmDataMessage);
        }
        send(61, ownerId);
    }

    /** Takes a farm state and puts its plots and animals on the farm map. */
    public void setupFarm(int id, Vector farmCells, Vector farmAnimals, int zoneA, int zoneB, int recipe, int recipeSeconds) {
        farmId = id;
        cells = farmCells;
        animals = farmAnimals;
        offsetX = zoneA;
        offsetY = zoneB;
        hasItemIn = recipe;
        collectCrop = recipeSeconds;
        Quests.loadState++;
        if (coinImage == null) {
            loadImages();
        }
        placeFarm();
        if (enterOnArrival) {
            enterOnArrival = false;
            GameView.hideMessage();
            show();
        }
        if (showHarvestMenu) {
            showHarvestMenu = false;
            openInventory();
        }
    }

    /** Lays the plots out over the plot blocks, row by row, and adds them and the animals to the map. */
    private static void placeFarm() {
        if (cells == null || (GameMap.levelIndex != 24 && GameMap.levelIndex != 53)) {
            return;
        }
        Position[] blocks = getInstance().blockOrigins;
        int blockCount = 0;
        while (blockCount < blocks.length && blocks[blockCount] != null) {
            blockCount++;
        }
        int perBlock = blockCount == 0 ? cells.size() : (cells.size() + blockCount - 1) / blockCount;
        for (int i = 0; i < cells.size(); i++) {
            PlayerSprite cell = (PlayerSprite) cells.elementAt(i);
            Position origin = blockCount == 0 ? new Position() : blocks[i / perBlock];
            cell.tileX = origin.posX + i % perBlock;
            cell.tileY = origin.posY;
            cell.x = cell.tileX * GameMap.tileSize + GameMap.tileSize / 2;
            cell.y = cell.tileY * GameMap.tileSize + GameMap.tileSize / 2;
            cell.mapTarget = (short) cell.spriteId;
            if (!GameMap.actors.contains(cell)) {
                GameMap.actors.addElement(cell);
            }
        }
        for (int i = 0; i < animals.size(); i++) {
            Monster animal = (Monster) animals.elementAt(i);
            if (!GameMap.entities.contains(animal)) {
                animal.onSpawn();
                animal.chooseWanderTarget();
                GameMap.entities.addElement(animal);
            }
        }
        // The tree of the last 61 takes the place of the one that the map put on its cell (189).
        for (int i = 0; i < GameMap.actors.size(); i++) {
            if (GameMap.actors.elementAt(i) instanceof Mob && GameMap.actors.elementAt(i) != farmMap) {
                Mob tree = (Mob) GameMap.actors.elementAt(i);
                farmMap.x = tree.x;
                farmMap.y = tree.y;
                farmMap.frame = (short) (farmId == GameMidlet.player.itemId ? 97 : -1);
                GameMap.actors.setElementAt(farmMap, i);
            }
        }
        GameMap.sortByDepth(GameMap.actors);
    }

    /** The stocks and the farm account (60). */
    public static void loadState(Vector items, Vector seeds, Vector food, Vector products, byte shopLevel, int farmMoney, boolean repairing) {
        inventory = items;
        storedItems = seeds;
        shopItems = food;
        soldItems = products;
        // The farm's money tree: its level, its coins and whether gold is in use (tile 97's menu).
        farmMap.mobLevel = shopLevel;
        farmMap.aggressive = (short) farmMoney;
        farmMap.hitRadius = (short) (repairing ? 1 : 0);
    }

    public static void resetFlags() {
        currentState = 0;
        actionTarget = -1;
        actionState = -1;
        selectedIndex = -1;
        showHarvestMenu = false;
        dragging = false;
        treatMode = false;
    }

    /** Drops what is waiting to happen: the animal calls and the food thrown. */
    public void clearPending() {
        Chaser.exitIndex = -1;
        ExitMarker.exitIndex = -1;
        for (int side = 0; side < foodQueues.length; side++) {
            for (int i = 0; i < foodQueues[side].size(); i++) {
                GameMap.backSprites.removeElement(foodQueues[side].elementAt(i));
            }
            foodQueues[side].removeAllElements();
        }
        setState(this, (byte) 0, -1);
    }

    // ---- lookups ----

    /** The farm item with this id, or null. */
    public static IconDrawer findItemById(int id) {
        for (int i = 0; i < Quests.items.length; i++) {
            if (Quests.items[i].iconId == id) {
                return Quests.items[i];
            }
        }
        return null;
    }

    public static PartDef findInventoryItem(int key) {
        return inventory == null ? null : PartDef.findByKey(inventory, key);
    }

    public static PartDef findSoldItem(int key) {
        return PartDef.findByKey(soldItems, key);
    }

    public static Monster findAnimalById(int id) {
        for (int i = 0; i < animals.size(); i++) {
            Monster animal = (Monster) animals.elementAt(i);
            if (animal.itemId == id) {
                return animal;
            }
        }
        return null;
    }

    private static PlayerSprite cellAt(int tileX, int tileY) {
        for (int i = 0; cells != null && i < cells.size(); i++) {
            PlayerSprite cell = (PlayerSprite) cells.elementAt(i);
            if (cell.tileX == tileX && cell.tileY == tileY) {
                return cell;
            }
        }
        return null;
    }

    // ---- server changes ----

    /** A plot's or an animal's value changed: the difference floats up from it. */
    public static void showFloatingText(int oldValue, int newValue, PlayerSprite cell, Monster animal) {
        if (oldValue == newValue) {
            return;
        }
        if (cell != null && cells != null && cells.contains(cell)) {
            GameView.addEffect(newValue - oldValue, cell.x, cell.y - 30, -1, -1);
        } else if (animal != null && animals.contains(animal)) {
            GameView.addEffect(newValue - oldValue, animal.x, animal.y - 30, -1, -1);
        }
    }

    /** An item was gained (62, 71): it is added to its stock, and the three balances are set. */
    public static void applyItem(PartDef item, int coins, int farmCoins, int gold) {
        Vector stock = item.key < 50 ? storedItems : item.key >= 100 ? soldItems : inventory;
        PartDef held = PartDef.findByKey(stock, item.key);
        if (held == null) {
            stock.addElement(item);
        } else {
            held.count += item.count;
        }
        GameMidlet.player.setBalances(coins, farmCoins, gold);
        GridMenu.dirty = true;
    }

    /** Plot index got a new growth stage (64). */
    public void updateCell(byte index, byte stage) {
        PlayerSprite cell = (PlayerSprite) cells.elementAt(index);
        cell.stage = stage;
        setCell(index);
    }

    /** Plot index was read anew (64, 78): its frame follows its growth. */
    public void setCell(byte index) {
        PlayerSprite cell = (PlayerSprite) cells.elementAt(index);
        cell.mapTarget = (short) cell.spriteId;
        if (cell.spriteId == -1) {
            cell.spriteFrame = 0;
            return;
        }
        int growMinutes = Quests.getSpriteDrawer(cell.spriteId).offsetX * 60;
        cell.spriteFrame = growMinutes <= 0 || cell.remainingTime >= growMinutes ? 6 : 1 + cell.remainingTime * 5 / growMinutes;
    }

    /** Item key was used on plot index (66); its stock was taken when the use was sent. */
    public static void updateSlot(byte index, short key) {
        ((PlayerSprite) cells.elementAt(index)).busy = false;
    }

    /** Crop itemId was sown on plot index (74); its seed was taken when the sowing was sent. */
    public static void setSlot(byte index, short itemId) {
        PlayerSprite cell = (PlayerSprite) cells.elementAt(index);
        cell.spriteId = itemId;
        cell.remainingTime = 0;
        cell.startTime = 0;
        cell.stage = 0;
        getInstance().setCell(index);
    }

    /** Timer 0 is the kitchen's, any other the farm tree's; values are seconds (73). */
    public static void updateTimer(byte timer, int seconds) {
        if (timer == 0) {
            collectCrop = seconds;
        } else {
            farmMap.lifeSeconds = seconds;
            farmMap.lastTickMs = System.currentTimeMillis();
        }
    }

    public static void setCellPosition(short tileX, short tileY) {
        selectedCell.posX = tileX;
        selectedCell.posY = tileY;
    }

    /** A player on the farm said something (70): the walker moves there and shows it. */
    public static void showMessage(int senderId, String text, int x, int y, int facing) {
        for (int i = 0; i < GameMap.entities.size(); i++) {
            Walker walker = (Walker) GameMap.entities.elementAt(i);
            if (walker.itemId == senderId) {
                walker.setPosition(x, y);
                walker.facing = (byte) facing;
                walker.enqueueEffect(0, text, (byte) 0);
                return;
            }
        }
    }

    public void showSlotMessage(byte index, String text) {
        GameView.showMessage(text);
    }

    public static void updateAnimalStatus() {
        GridMenu.dirty = true;
    }

    // ---- actions ----

    /**
     * Sets what a tap on a plot does. State 1 puts actionTarget on the picked plot right away:
     * a seed on an empty plot, an item on a sown one, and nothing picked harvests a ripe one.
     */
    static void setState(FarmScreen screen, byte state, int target) {
        currentState = state;
        actionTarget = (short) target;
        screen.leftItem = state == 0 ? screen.menuKey : new MenuItem(GameStrings.cancelLabel, new ResetPanelAndClose(screen, screen));
        if (state != 1) {
            return;
        }
        PlayerSprite cell = cellAt(selectedCell.posX, selectedCell.posY);
        if (cell == null) {
            return;
        }
        int index = cells.indexOf(cell);
        if (target == -1) {
            if (cell.spriteId != -1 && cell.remainingTime >= Quests.getSpriteDrawer(cell.spriteId).offsetX * 60) {
                NetSender.getInstance().apply(farmId, (byte) index);
            }
        } else if (target < 50 ? cell.spriteId == -1 : cell.spriteId != -1) {
            applyAction(screen, (byte) 3, actionTarget);
            NetSender.getInstance().applyItem(farmId, index, actionTarget);
        }
    }

    static void refresh(FarmScreen screen) {
        placeFarm();
        GridMenu.dirty = true;
    }

    /** Starts the tool animation and takes one of the item from its stock. */
    static void applyAction(FarmScreen screen, byte animation, short key) {
        actionState = animation;
        animFrame = 0;
        PartDef item = key < 50 ? PartDef.findByKey(storedItems, key) : findInventoryItem(key);
        if (item != null && --item.count <= 0) {
            (key < 50 ? storedItems : inventory).removeElement(item);
        }
    }

    /** Picks the plot at (tileX, tileY) and puts the current item on it. */
    static void applyPosition(FarmScreen screen, int tileX, int tileY) {
        selectedCell.posX = tileX;
        selectedCell.posY = tileY;
        setState(screen, (byte) 1, actionTarget);
    }

    /** Picks item key: plot items go on the picked plot, other items are offered for sale. */
    static void selectItem(FarmScreen screen, short key) {
        IconDrawer item = findItemById(key);
        if (key < 50 || item != null && item.slot < 4) {
            screen.show();
            setState(screen, (byte) 1, key);
        } else {
            GameView.showConfirm(GameStrings.sellItemPrompt, new RemoveItemAndRefresh(screen, key));
        }
    }

    /**
     * Entry index of the warehouse page: a seed marks the plots sown with its crop; a food after
     * the seeds is thrown into the pond, on side 1 for tier 4 food and side 0 otherwise.
     */
    static void selectIndex(FarmScreen screen, int index) {
        if (index < storedItems.size()) {
            selectedIndex = ((PartDef) storedItems.elementAt(index)).key;
        } else {
            PartDef food = (PartDef) shopItems.elementAt(index - storedItems.size());
            IconDrawer item = findItemById(food.key);
            screen.feedAnimal(food, item != null && item.tier == 4 ? 1 : 0);
        }
    }

    /** The menu of one plot: its seeds, its items, or harvesting. */
    static void openWindow(FarmScreen screen, PlayerSprite cell) {
        selectedCell.posX = cell.tileX;
        selectedCell.posY = cell.tileY;
        Vector items = new Vector();
        if (cell.spriteId == -1) {
            for (int i = 0; i < storedItems.size(); i++) {
                PartDef seed = (PartDef) storedItems.elementAt(i);
                items.addElement(new FarmPlotItem(screen, seed.description, new ApplyItemData(screen, screen, seed), seed));
            }
            if (items.size() == 0) {
                screen.showPanel(8, -1);
                return;
            }
        } else if (cell.remainingTime >= Quests.getSpriteDrawer(cell.spriteId).offsetX * 60) {
            items.addElement(new MenuItem(GameStrings.harvestLabel, new SendByteAction(screen, (byte) cells.indexOf(cell))));
        } else {
            for (int i = 0; inventory != null && i < inventory.size(); i++) {
                IconDrawer item = findItemById(((PartDef) inventory.elementAt(i)).key);
                if (item != null && item.slot < 4) {
                    items.addElement(new BuildingItem(screen, item.caption, new SendItemAction(screen, cells.indexOf(cell), item), item));
                }
            }
        }
        showMenu(items);
    }

    /** Feeds animal animalId with food foodId. */
    public static void feedAnimal(short foodId, int animalId) {
        NetSender.getInstance().sendUseItemRequest(farmId, animalId, foodId);
    }

    /**
     * Throws one piece of food into the pond on side side, while some is left that is not thrown
     * yet; the animals of that side go for it, and eating it uses it up.
     */
    public void feedAnimal(PartDef food, int side) {
        if (food.count - foodQueues[side].size() <= 0) {
            return;
        }
        EntityProxy piece = new EntityProxy(GameMidlet.player.x, GameMidlet.player.y, food.key);
        foodQueues[side].addElement(piece);
        GameMap.backSprites.addElement(piece);
    }

    static void useMedicine(FarmScreen screen, IconDrawer item, short key, Monster animal) {
        screen.activeCreature = animal;
        NetSender.getInstance().sendUseItemRequest(farmId, animal.itemId, key);
    }

    /** An animal called with item key arrived: the item is used on it. */
    public static void startAction(short key, int animalIndex) {
        if (key != -1) {
            NetSender.getInstance().sendUseItemRequest(farmId, animalIndex, key);
        }
        Chaser.exitIndex = -1;
        ExitMarker.exitIndex = -1;
    }

    /** Offers the stock's items of one slot to the animals of one class (their kind's flags). */
    public void startAction(byte animalClass, byte slot) {
        ItemData kind = null;
        for (int i = 0; i < Quests.mobs.length && kind == null; i++) {
            if (Quests.mobs[i].flags == animalClass) {
                kind = Quests.mobs[i];
            }
        }
        Vector items = new Vector();
        for (int i = 0; kind != null && inventory != null && i < inventory.size(); i++) {
            PartDef part = (PartDef) inventory.elementAt(i);
            IconDrawer item = findItemById(part.key);
            if (item != null && item.slot == slot) {
                items.addElement(new ItemButton(this, item.caption, new ActionHandler(this, item, kind, part), item));
            }
        }
        showMenu(items);
    }

    /** Sends one of part to one group of animals: it becomes the item they are called with. */
    public void usePart(PartDef part, int amount) {
        if (part.count < amount) {
            return;
        }
        IconDrawer item = findItemById(part.key);
        Vector items = new Vector();
        items.addElement(new DrawLabelAction(this, item.caption, new AssignStatValue(this, (byte) 2, part), item));
        items.addElement(new DrawLabelAction(this, item.caption, new AssignStatValue(this, (byte) 3, part), item));
        showMenu(items);
    }

    /** The entries of one bag: a tap on one marks it. */
    public void openFloatingMenu(int bag, int offset, Vector entries) {
        Vector items = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            Position entry = (Position) entries.elementAt(i);
            ItemData kind = Quests.getItemData(entry.posZ);
            items.addElement(new AnimalItem(this, kind == null ? "" : kind.name, new IndexAction(this, i), bag));
        }
        selectedIndex = (short) offset;
        showMenu(items);
    }

    // ---- menus ----

    public static void showMenu(Vector items) {
        getInstance().menuItems = items;
        ScrollMenu.getInstance().setItems(items);
    }

    private void openGrid(String[] titles, Vector[] pages) {
        GridMenu grid = GridMenu.getInstance();
        grid.load(titles, pages, null, null);
        if (GameView.currentScreen != grid) {
            grid.show();
        }
        menuItems = pages[0];
    }

    /**
     * Panel 2 is the tapped animal's care menu, 8 the store, 27 closes the menu and shows the farm;
     * any other opens the warehouse.
     */
    public void showPanel(int panel, int extra) {
        switch (panel) {
            case 2: {
                if (!(GameMap.focusSprite instanceof Monster)) {
                    return;
                }
                Monster animal = (Monster) GameMap.focusSprite;
                Vector items = new Vector();
                items.addElement(new AnimalItem(this, GameStrings.foodLabel, new ConsumeFoodItem(this, animal), 0));
                items.addElement(new AnimalItem(this, GameStrings.fluLabel, new UseCumItem(this, animal), 1));
                items.addElement(new AnimalItem(this, GameStrings.diarrheaLabel, new UseStrengthItem(this, animal), 2));
                items.addElement(new AnimalItem(this, GameStrings.itemLabel, new UseBuffItem(this, animal), 3));
                if (farmId == GameMidlet.player.itemId) {
                    items.addElement(new AnimalItem(this, GameStrings.sellLabel, new SendPurchase(this, animal), 4));
                }
                showMenu(items);
                break;
            }
            case 8:
                openShop();
                break;
            case 27:
                GameView.popupMenu = null;
                show();
                break;
            default:
                openInventory();
                break;
        }
    }

    /** The store: seeds and animals, farm items, and the products to sell. */
    public void openShop() {
        Vector seeds = new Vector();
        for (int i = 0; i < Quests.entries.length; i++) {
            seeds.addElement(new ItemInfoAction(this, Quests.entries[i].spriteName, new LoadNetworkData(this, i), i));
        }
        for (int i = 0; i < Quests.mobs.length; i++) {
            ItemData kind = Quests.mobs[i];
            seeds.addElement(new ActionButtonInfo(this, kind.name, new ShowDialogAction(this, this, kind), kind, i));
        }
        Vector goods = new Vector();
        for (int i = 0; i < Quests.items.length; i++) {
            IconDrawer item = Quests.items[i];
            goods.addElement(new GemButton(this, item.caption, new RankClickTask(this, this, item), item, i));
        }
        openGrid(new String[] {GameStrings.seedStoreLabel, GameStrings.itemLabel, GameStrings.sellLabel},
                new Vector[] {seeds, goods, sellList()});
    }

    private Vector sellList() {
        Vector list = new Vector();
        for (int i = 0; i < soldItems.size(); i++) {
            PartDef product = (PartDef) soldItems.elementAt(i);
            list.addElement(new SellItemButton(this, product.description, new ApplyItemData(this, this, product), product, i));
        }
        return list;
    }

    /** The warehouse: seeds followed by animal food, then the farm items. */
    public void openInventory() {
        Vector stock = new Vector();
        for (int i = 0; i < storedItems.size(); i++) {
            stock.addElement(new CropItem(this, ((PartDef) storedItems.elementAt(i)).description, new IndexAction(this, i), i));
        }
        for (int i = 0; i < shopItems.size(); i++) {
            stock.addElement(new HarvestItem(this, GameStrings.foodLabel, new IndexAction(this, storedItems.size() + i), i));
        }
        Vector items = new Vector();
        for (int i = 0; inventory != null && i < inventory.size(); i++) {
            PartDef part = (PartDef) inventory.elementAt(i);
            IconDrawer item = findItemById(part.key);
            if (item != null) {
                items.addElement(new PurchaseButton(this, item.caption, new ApplyGoodsData(this, this, item), item, i - inventory.size(), part));
            }
        }
        openGrid(new String[] {GameStrings.warehouseLabel, GameStrings.itemLabel}, new Vector[] {stock, items});
    }

    public void openSellMenu() {
        openGrid(new String[] {GameStrings.sellLabel}, new Vector[] {sellList()});
    }

    /** The kitchen: every recipe, and the dish cooking now with its countdown. */
    public void openKitchen() {
        Vector dishes = new Vector();
        for (int i = 0; i < Quests.recipes.length; i++) {
            RecordData recipe = Quests.recipes[i];
            dishes.addElement(new ItemInfoButton(this, recipe.name, new CheckIngredientsThenSubmit(this, recipe), i, recipe));
        }
        Vector cooking = new Vector();
        if (hasItemIn != 0) {
            cooking.addElement(new HudLayoutAction(this, GameStrings.cookingLabel, 0, this));
        }
        openGrid(new String[] {GameStrings.cookingLabel, GameStrings.finishCookingLabel}, new Vector[] {dishes, cooking});
    }

    // ---- screen ----

    /**
     * Answers to the farm's dialogs: the confirmations of the farm's questions (1, 7, 8, 9, 11, 13)
     * go back to the server as the question's type with 1; 2, 10, 14 and the rest only close. 22
     * is the dish cooking: collected when done (92), else quick cooking is asked for (93).
     */
    @Override
    public void onPointerPress(int code, int extra) {
        GameView.hideMessage();
        switch (code) {
            case 1:
                send(69, 1);
                break;
            case 7:
                send(84, 1);
                break;
            case 8:
                send(86, 1);
                break;
            case 9:
                send(90, 1);
                break;
            case 11:
                send(93, 1);
                break;
            case 13:
                send(94, 1);
                break;
            case 22:
                if (collectCrop == 0) {
                    send(92, hasItemIn);
                } else {
                    send(93, 0);
                }
                break;
        }
    }

    /** The farm's own menu entries: 0 the farm's menu (the farm tools), 11 quick cooking, 12 and 13 the farm tree. */
    @Override
    public void onPointerRelease(int code, int extra) {
        switch (code) {
            case 0: {
                Vector items = new Vector();
                MenuBuilder.addShopItems(items);
                ScrollMenu.getInstance().setItems(items);
                break;
            }
            case 11:
                send(93, 0);
                break;
            case 12:
                send(84, 0);
                break;
            case 13:
                send(86, 0);
                break;
        }
    }

    /** Once a second the kitchen counts down; the tool animation runs through its frames. */
    @Override
    public void tick() {
        long now = System.currentTimeMillis();
        if (now - lastSecond >= 1000L) {
            lastSecond = now;
            if (collectCrop > 0) {
                collectCrop--;
            }
        }
        if (actionState != -1 && cutImage != null && ++animFrame >= cutImage.frameCount) {
            actionState = -1;
        }
    }

    /**
     * The map takes the taps; a tap (no drag) that it leaves on a plot puts the item in hand on
     * it (state 1), or else stops the walk there and opens the plot's menu.
     */
    @Override
    public void update() {
        super.update();
        GameView.mapData.update();
        boolean tap = GameView.pointerReleased && GameView.popupMenu == null && GameView.dialog == null
                && GameUtil.abs(GameView.getDragX()) <= 20 * scale && GameUtil.abs(GameView.getDragY()) <= 20 * scale;
        GameView.mapData.refreshIfChanged();
        PlayerSprite cell = cellAt(GameMap.cursor.posX / scale / GameMap.tileSize, GameMap.cursor.posY / scale / GameMap.tileSize);
        if (tap && cell != null && GameView.currentScreen == this && GameView.popupMenu == null) {
            if (currentState == 1) {
                new SetCenterAndReload(this, cell).perform();
            } else {
                new ResetPlayerStateAndOpen(this, cell).perform();
            }
        }
    }

    @Override
    public void paint(CanvasPainter canvas) {
        GameView.mapData.drawFrame(canvas);
        GameView.mapData.render(canvas);
        GameView.applyViewport(canvas);
        super.paint(canvas);
    }
}
