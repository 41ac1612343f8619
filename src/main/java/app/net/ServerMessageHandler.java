/*
 * Decodes server packets by their numeric type and applies each one to static game state held by
 * FarmScreen, Quests, GameView, Mob and the player in GameMidlet, in some cases followed by a
 * PauseGate notification. Every packet's fields are read from its input stream strictly in wire
 * order, so a read may not be moved, dropped or reordered even when its value is discarded.
 * readUnit and readBuilding parse the per-cell and per-object records, which appear both inside
 * the whole-farm packet handled by readWorldState and in the single-record packets 78 and 79.
 * install() must run before packets arrive, since it is what makes this object App's current
 * handler. Any exception while handling a packet is printed, and whatever was applied before it
 * stays applied.
 */
package app.net;

import app.farm.PauseGate;
import app.game.BitmapHolder;
import app.game.Chaser;
import app.game.ExitMarker;
import app.game.ItemData;
import app.game.Mob;
import app.game.RecordData;
import app.game.Sidebar;
import app.game.Villager;
import app.graphics.SoundManager;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.IconDrawer;
import app.model.MenuItem;
import app.model.Monster;
import app.model.PartDef;
import app.model.PlayerSprite;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.FarmScreen;
import game.GameMap;
import game.GridMenu;
import game.MenuScreen;
import game.Quests;

import java.io.IOException;
import java.util.Vector;

public final class ServerMessageHandler implements PacketHandler {
    private static ServerMessageHandler instance;
    /**
     * Nothing in this class assigns it after the initializer, so it stays 0 here; packet 94 is
     * skipped entirely when it equals 1.
     */
    private int sequence = 0;

    /**
     * Creates the handler only on the first call and reuses it afterwards, so the sequence field
     * is kept across calls; each call points App's current handler at it again.
     */
    public static void install() {
        if (instance == null) {
            instance = new ServerMessageHandler();
        }
        App.getInstance().currentHandler = instance;
    }

    /**
     * Reads one unit record: a short time, a byte percent, a byte stage and three booleans. The
     * floating text for time and percent is shown before the field is overwritten, so it receives
     * the old value from the sprite together with the new one. startTime is the new time times 60,
     * e.g. 5 gives 300.
     */
    private static void readUnit(PlayerSprite sprite, Packet p) throws IOException {
        short remaining = p.getInput().readShort();
        FarmScreen.showFloatingText(sprite.remainingTime, remaining, sprite, null);
        sprite.remainingTime = remaining;
        sprite.startTime = sprite.remainingTime * 60;
        byte percent = p.getInput().readByte();
        FarmScreen.showFloatingText(sprite.percent, percent, sprite, null);
        sprite.percent = percent;
        sprite.stage = p.getInput().readByte();
        sprite.busy = p.getInput().readBoolean();
        sprite.hasShield = p.getInput().readBoolean();
        sprite.hasMount = p.getInput().readBoolean();
    }

    /**
     * Reads one object record: an int, three bytes, then three booleans, the last two of which are
     * effect flags. The floating percent text gets the old and new values, as in readUnit.
     */
    private static void readBuilding(Monster monster, Packet p) throws IOException {
        monster.elapsedMinutes = p.getInput().readInt();
        byte percent = p.getInput().readByte();
        FarmScreen.showFloatingText(monster.progressPercent, percent, null, monster);
        monster.progressPercent = percent;
        monster.level = p.getInput().readByte();
        monster.pendingSteps = p.getInput().readByte();
        monster.enabled = p.getInput().readBoolean();

        boolean arrowOn = p.getInput().readBoolean();
        boolean boostOn = p.getInput().readBoolean();

        // An effect that was on and is now off gets a fading icon overlay
        int cropY = -1;
        if (!arrowOn && monster.effectFlags[0]) {
            cropY = 0;
        }
        if (!boostOn && monster.effectFlags[1]) {
            cropY = MenuScreen.scale * 13;
        }
        if (cropY >= 0) {
            GameView.addEffect(0, monster.x, monster.y - monster.alpha,
                    -1, GameUtil.cropBitmap(0, cropY, MenuScreen.scale * 9,
                            MenuScreen.scale * 13, FarmScreen.farmIconImage.bitmap), -1);
        }
        // The flags are stored only after the comparison, so the next record for this object is
        // compared against these values.
        monster.effectFlags[0] = arrowOn;
        monster.effectFlags[1] = boostOn;
    }

    /**
     * The counts default to 0, so when farmId is -1 or no trailing data is present, the later
     * level loop and the regrowth values stay at zero.
     */
    private static void readWorldState(Packet p) {
        byte spriteCount = 0;
        short regrowth = 0;
        int regrowthMs = 0;
        try {
            int farmId = p.getInput().readInt();
            Vector cells = new Vector();
            Vector animals = new Vector();

            // A farmId of -1 means the packet carries no cell or object section, so both lists
            // reach setupFarm empty.
            if (farmId != -1) {
                spriteCount = p.getInput().readByte();
                // The count is a signed byte, so a value of 128 or more on the wire reads as
                // negative and the loop reads no cells.
                for (byte i = 0; i < spriteCount; i = (byte) (i + 1)) {
                    PlayerSprite s = new PlayerSprite();
                    s.spriteId = p.getInput().readByte();
                    // An id of -1 marks an empty cell with no unit record after it. It is still
                    // added so that list positions match the level bytes read later, one per cell.
                    if (s.spriteId == -1) {
                        cells.addElement(s);
                    } else {
                        readUnit(s, p);
                        cells.addElement(s);
                    }
                }

                byte monsterCount = p.getInput().readByte();
                // Outside map 24, or when the farm is not the player's own, the three object class
                // counters and the stored object list are cleared, so every object is rebuilt
                // below.
                if (GameMap.levelIndex != 24 || GameMidlet.player.itemId != farmId) {
                    ExitMarker.instanceCount = 0;
                    Chaser.chaserCount = 0;
                    Sidebar.createdCount = 0;
                    FarmScreen.animals.removeAllElements();
                }

                for (int i = 0; i < monsterCount; i++) {
                    Monster m = null;
                    byte objType = p.getInput().readByte();
                    byte existing = (byte) FarmScreen.animals.size();
                    // Existing objects are reused only on map 24 when the stored list is non-empty
                    // and holds exactly monsterCount entries. Otherwise a new object is built, and
                    // its class depends on the item definition's flags value, 1 to 4.
                    if (GameMap.levelIndex != 24 || existing == 0 || existing != monsterCount) {
                        ItemData def = Quests.getItemData((int) objType);
                        if (objType != -1) {
                            switch (def.flags) {
                                case 1: m = new Sidebar(i, objType, (byte) 0); break;
                                case 2: m = new ExitMarker(i, objType); break;
                                case 3: m = new Chaser(i, objType); break;
                                case 4: m = new Villager(i, objType, (byte) 0); break;
                            }
                        }
                    } else {
                        // In the reuse case the object at the same index is refreshed in place,
                        // and it is then added to the new list as well.
                        FarmScreen.findAnimalById(i);
                        m = (Monster) FarmScreen.animals.elementAt(i);
                    }
                    // Only objects with a type other than -1 and a built instance read a record
                    // and join the list passed to setupFarm.
                    if (objType != -1 && m != null) {
                        m.type = objType;
                        readBuilding(m, p);
                        animals.addElement(m);
                    }
                }
            }

            // These two bytes follow the optional section, so they are read whether or not farmId
            // was -1.
            byte farmWidth = p.getInput().readByte();
            byte cols = p.getInput().readByte();

            // Each world-state packet replaces FarmScreen.farmMap with a new Mob, while mobType is
            // static and therefore shared by every Mob. The short that is read and discarded keeps
            // later fields aligned.
            Mob mob = new Mob();
            FarmScreen.farmMap = mob;
            mob.mobLevel = p.getInput().readShort();
            Mob.mobType = p.getInput().readShort();
            mob.spriteId = p.getInput().readShort();
            mob.aggressive = p.getInput().readShort();
            p.getInput().readShort();
            mob.hitRadius = p.getInput().readShort();
            // Minutes on the wire are turned into seconds, e.g. 3 becomes 180, and the tick is
            // stamped now so the countdown runs from the moment of receipt.
            mob.lifeSeconds = p.getInput().readShort() * 60;
            mob.lastTickMs = System.currentTimeMillis();

            // One level byte per cell, in the same order as the cells list and including empty
            // cells, which is why those were kept.
            for (byte i = 0; i < spriteCount; i = (byte) (i + 1)) {
                PlayerSprite s2 = (PlayerSprite) cells.elementAt(i);
                s2.level = p.getInput().readByte();
            }

            // The regrowth pair is optional and is read only when bytes remain; the second short
            // is multiplied by 60, e.g. 2 becomes 120.
            if (p.getInput().available() > 0) {
                regrowth = p.getInput().readShort();
                regrowthMs = p.getInput().readShort() * 60;
            }

            FarmScreen.getInstance().setupFarm(farmId, cells, animals, farmWidth, cols, regrowth, regrowthMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void handlePacket(Packet pkt) {
        try {
            // Type codes without a case are ignored, and their bytes are left unread.
            switch (pkt.type) {
                case 51: {
                    // A negative count makes the array allocation throw, which the outer catch
                    // handles.
                    byte pointCount = pkt.getInput().readByte();
                    short[] points = new short[pointCount];
                    short[] points2 = new short[pointCount];
                    for (byte i = 0; i < pointCount; i = (byte) (i + 1)) {
                        // The first short of each pair is read only to stay aligned; only the
                        // second array goes to setLayout.
                        points[i] = pkt.getInput().readShort();
                        points2[i] = pkt.getInput().readShort();
                    }
                    int worldW = pkt.getInput().readInt();
                    int worldH = pkt.getInput().readInt();
                    Quests.setLayout(pointCount, points2, worldW, worldH);
                    break;
                }
                case 54: {
                    short x = pkt.getInput().readShort();
                    short y = pkt.getInput().readShort();
                    // The length is unsigned, so it can be anywhere from 0 to 65535 bytes.
                    int dataLen = pkt.getInput().readUnsignedShort();
                    byte[] tileData = new byte[dataLen];
                    for (int i = 0; i < dataLen; i++) {
                        tileData[i] = pkt.getInput().readByte();
                    }
                    Quests.setTile(x, y, tileData);
                    break;
                }
                case 55: {
                    // Every byte left in the packet is taken as the item table, so this payload
                    // must be the last thing in the packet.
                    byte[] itemData = new byte[pkt.getInput().available()];
                    pkt.getInput().read(itemData);
                    Quests.loadItems(itemData);
                    break;
                }
                case 56: {
                    // Like the item table, the mob table is whatever remains of the packet.
                    byte[] monsterData = new byte[pkt.getInput().available()];
                    pkt.getInput().read(monsterData);
                    Quests.loadMobs(monsterData);
                    break;
                }
                case 60: {
                    Vector backpackItems;
                    byte bpCount = pkt.getInput().readByte();
                    backpackItems = new Vector();
                    Vector equipItems = new Vector();
                    // Keys above 100, which can only be 101 to 127 for a signed byte, go to a
                    // separate list that is merged back at the end.
                    for (byte i = 0; i < bpCount; i = (byte) (i + 1)) {
                        PartDef def = new PartDef();
                        def.key = pkt.getInput().readByte();
                        def.count = pkt.getInput().readShort();
                        if (def.key > 100) {
                            equipItems.addElement(def);
                        } else {
                            backpackItems.addElement(def);
                        }
                    }
                    byte skillCount = pkt.getInput().readByte();
                    Vector skills = new Vector();
                    // This first skill section is only consumed: the list is cleared further down
                    // before it is passed on.
                    for (byte i = 0; i < skillCount; i = (byte) (i + 1)) {
                        PartDef skillDef = new PartDef();
                        skillDef.key = pkt.getInput().readByte();
                        skillDef.count = pkt.getInput().readShort();
                        skills.addElement(skillDef);
                    }
                    // farmExp and farmLevel are set here from bytes and then overwritten further
                    // down from a short and a byte, so the later values are the ones kept.
                    GameMidlet.player.balances[1] = pkt.getInput().readInt();
                    GameMidlet.player.farmExp = pkt.getInput().readByte();
                    GameMidlet.player.farmLevel = pkt.getInput().readByte();
                    byte daily = pkt.getInput().readByte();
                    Vector dailyItems = new Vector();
                    for (byte i = 0; i < daily; i = (byte) (i + 1)) {
                        PartDef dd = new PartDef();
                        dd.key = pkt.getInput().readShort();
                        dd.count = pkt.getInput().readShort();
                        dailyItems.addElement(dd);
                    }
                    byte special = pkt.getInput().readByte();
                    Vector specialItems = new Vector();
                    for (byte i = 0; i < special; i = (byte) (i + 1)) {
                        PartDef sd = new PartDef();
                        sd.key = pkt.getInput().readShort();
                        sd.count = pkt.getInput().readShort();
                        specialItems.addElement(sd);
                    }
                    byte shopCount = pkt.getInput().readByte();
                    int stamina = pkt.getInput().readInt();
                    boolean repairing = pkt.getInput().readBoolean();
                    GameMidlet.player.farmExp = pkt.getInput().readShort();
                    GameMidlet.player.farmLevel = pkt.getInput().readByte();
                    byte usedSpells = pkt.getInput().readByte();
                    // The skills list now holds only the later section, with short keys and int
                    // counts.
                    skills.removeAllElements();
                    for (byte i = 0; i < usedSpells; i = (byte) (i + 1)) {
                        PartDef ud = new PartDef();
                        ud.key = pkt.getInput().readShort();
                        ud.count = pkt.getInput().readInt();
                        skills.addElement(ud);
                    }
                    // specialItems likewise keeps only the equipped section; the daily list keeps
                    // what was read above.
                    specialItems.removeAllElements();
                    byte equipped = pkt.getInput().readByte();
                    for (byte i = 0; i < equipped; i = (byte) (i + 1)) {
                        PartDef ed = new PartDef();
                        ed.key = pkt.getInput().readShort();
                        ed.count = pkt.getInput().readInt();
                        specialItems.addElement(ed);
                    }
                    // The items above key 100 (the medicines) join the others, where their actions look.
                    backpackItems.addAll(equipItems);
                    FarmScreen.getInstance();
                    FarmScreen.loadState(backpackItems, skills, dailyItems, specialItems,
                            shopCount, stamina, repairing);
                    // Only on the first load, when the player is not already on map 24, 53 or 25,
                    // is a farm map entered: quests are reset, map 25 is entered, flags are reset
                    // and the player's own farm is opened.
                    if (Quests.loadState == 0) {
                        int level = GameMap.levelIndex;
                        if (level != 24 && level != 53 && level != 25) {
                            Quests.reset();
                            Shop.getInstance().enterMap(25, 0);
                            FarmScreen.resetFlags();
                            FarmScreen.getInstance().openFarm(GameMidlet.player.itemId, false);
                        }
                    }
                    break;
                }
                case 61:
                    readWorldState(pkt);
                    break;
                case 62: {
                    PartDef dropDef = new PartDef();
                    dropDef.key = pkt.getInput().readShort();
                    // Key is a short and count a byte; the int and byte that follow are skipped.
                    dropDef.count = pkt.getInput().readByte();
                    pkt.getInput().readInt();
                    pkt.getInput().readByte();
                    // Java evaluates arguments left to right, so the three ints are read in wire
                    // order.
                    FarmScreen.applyItem(dropDef, pkt.getInput().readInt(),
                            pkt.getInput().readInt(), pkt.getInput().readInt());
                    PauseGate.notifyItemApplied();
                    break;
                }
                case 63: {
                    // The first int only appears in the message; the second becomes gold balance
                    // 0.
                    int newGold = pkt.getInput().readInt();
                    int oldGold = pkt.getInput().readInt();
                    short soldKey = pkt.getInput().readShort();
                    FarmScreen farmScreen = FarmScreen.getInstance();
                    GameMidlet.player.balances[0] = oldGold;
                    GridMenu.dirty = true;
                    GameView.showMessage(GameStrings.productSellMoneyLabel + newGold + GameStrings.okLabel);
                    // The sold key is first looked up in the inventory and then in the sold list,
                    // and the first match is removed.
                    PartDef removed = PartDef.findByKey(FarmScreen.inventory, soldKey);
                    if (removed == null) {
                        PartDef f = PartDef.findByKey(FarmScreen.soldItems, soldKey);
                        FarmScreen.soldItems.removeElement(f);
                    } else {
                        FarmScreen.inventory.removeElement(removed);
                    }
                    // Only while the grid menu is on screen, it is closed and opened again. On map
                    // 25 it reopens the shop on page 2.
                    if (GameView.currentScreen == GridMenu.getInstance()) {
                        GridMenu.getInstance().onResume();
                        if (GameMap.levelIndex == 25) {
                            farmScreen.openShop();
                            GridMenu.getInstance().changePage(2);
                        } else {
                            farmScreen.openInventory();
                        }
                    }
                    // The message shown above is hidden again before the sound plays.
                    GameView.hideMessage();
                    SoundManager.playEffect(3);
                    break;
                }
                case 64: {
                    // The leading int is skipped; a stage byte and then a second byte go to
                    // updateCell.
                    pkt.getInput().readInt();
                    byte stage = pkt.getInput().readByte();
                    FarmScreen.getInstance().updateCell(stage, pkt.getInput().readByte());
                    PauseGate.notifyCellChanged();
                    break;
                }
                case 65: {
                    // The leading byte is skipped.
                    pkt.getInput().readByte();
                    short shopItemKey = pkt.getInput().readShort();
                    // The shop count drops by one only for a known item that is present in the
                    // shop list, and the entry is removed once it reaches zero, e.g. a count of 1
                    // goes to 0 and is removed.
                    if (FarmScreen.findItemById(shopItemKey) != null) {
                        PartDef def = PartDef.findByKey(FarmScreen.shopItems, shopItemKey);
                        if (def != null) {
                            def.count--;
                            if (def.count <= 0) {
                                FarmScreen.shopItems.removeElement(def);
                            }
                        }
                    }
                    break;
                }
                case 66: {
                    byte slotIndex = pkt.getInput().readByte();
                    short invKey = pkt.getInput().readShort();
                    FarmScreen.updateSlot(slotIndex, invKey);
                    PauseGate.notifySlotUpdated();
                    break;
                }
                case 67: {
                    FarmScreen farmScreen = FarmScreen.getInstance();
                    // The int is read on every map, so the stream stays aligned even when no
                    // dialog is shown; the dialog appears only on maps 24 and 53, with any popup
                    // menu cleared first.
                    pkt.getInput().readInt();
                    if (GameMap.levelIndex == 24 || GameMap.levelIndex == 53) {
                        GameView.popupMenu = null;
                        String title = GameStrings.noticeTitle;
                        GameView.messageDialog.showWithOk(title, new MenuItem(GameStrings.noticeAction, 8, farmScreen));
                    }
                    break;
                }
                case 69: {
                    FarmScreen farmScreen = FarmScreen.getInstance();
                    String prompt = pkt.getInput().readUTF();
                    String yesText = GameStrings.okLabel;
                    // The choice comes back to FarmScreen as action code 1 or 2.
                    MenuItem yesOption = new MenuItem(yesText, 1, farmScreen);
                    MenuItem noOption = new MenuItem(GameStrings.cancelLabel, 2, farmScreen);
                    GameView.messageDialog.showWithThree(prompt, yesOption, noOption, GameView.cancelCommand);
                    break;
                }
                case 70: {
                    int senderId = pkt.getInput().readInt();
                    // The int and byte between the sender and the text are skipped.
                    pkt.getInput().readInt();
                    pkt.getInput().readByte();
                    String chatText = pkt.getInput().readUTF();
                    int fromX = pkt.getInput().readInt();
                    int fromY = pkt.getInput().readInt();
                    int direction = pkt.getInput().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.showMessage(senderId, chatText, fromX, fromY, direction);
                    break;
                }
                case 71: {
                    PartDef equipDef = new PartDef();
                    // Same layout as packet 62 except the key is a byte, and no PauseGate
                    // notification follows.
                    equipDef.key = pkt.getInput().readByte();
                    pkt.getInput().readInt();
                    pkt.getInput().readByte();
                    int spellValue = pkt.getInput().readInt();
                    int spellTargetId = pkt.getInput().readInt();
                    int spellSlot = pkt.getInput().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.applyItem(equipDef, spellValue, spellTargetId, spellSlot);
                    break;
                }
                case 72:
                    // The byte is read before the string because of left-to-right argument
                    // evaluation.
                    FarmScreen.getInstance().showSlotMessage(pkt.getInput().readByte(), pkt.getInput().readUTF());
                    break;
                case 73: {
                    // Leading int skipped; the type byte and value int go to updateTimer.
                    pkt.getInput().readInt();
                    byte timerType = pkt.getInput().readByte();
                    int timerVal = pkt.getInput().readInt();
                    FarmScreen.updateTimer(timerType, timerVal);
                    PauseGate.notifyTimerUpdated();
                    break;
                }
                case 74: {
                    byte barSlot = pkt.getInput().readByte();
                    short barItemId = pkt.getInput().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.setSlot(barSlot, barItemId);
                    break;
                }
                case 75: {
                    // The first int goes to setGold and the second to balance 1, followed by a
                    // message string.
                    int price = pkt.getInput().readInt();
                    int qty = pkt.getInput().readInt();
                    GameMidlet.player.setGold(price);
                    GameMidlet.player.balances[1] = qty;
                    GameView.showMessage(pkt.getInput().readUTF());
                    break;
                }
                case 76:
                    App.handleTimedEffect(pkt);
                    break;
                case 77:
                    App.handleNamedEntry(pkt);
                    break;
                case 78: {
                    // Off maps 24 and 53 the method returns at once and the record is left unread.
                    int mapId = GameMap.levelIndex;
                    if (mapId != 24 && mapId != 53) return;
                    byte cellIndex = pkt.getInput().readByte();
                    // The cell must already exist; an index outside the list throws, and the outer
                    // catch handles it.
                    PlayerSprite cell = (PlayerSprite) FarmScreen.cells.elementAt(cellIndex);
                    cell.spriteId = pkt.getInput().readByte();
                    // Unlike readWorldState, a unit record is read here even when the new sprite
                    // id is -1.
                    readUnit(cell, pkt);
                    FarmScreen.getInstance().setCell(cellIndex);
                    PauseGate.notifyCellLoaded();
                    break;
                }
                case 79: {
                    int mapId = GameMap.levelIndex;
                    if (mapId != 24 && mapId != 53) return;
                    byte mobId = pkt.getInput().readByte();
                    byte status = pkt.getInput().readByte();
                    // A status of -1 ends the packet; otherwise it becomes the object's type and a
                    // full object record follows.
                    if (status != -1) {
                        Monster mob = FarmScreen.findAnimalById(mobId);
                        mob.type = status;
                        readBuilding(mob, pkt);
                        FarmScreen.updateAnimalStatus();
                        PauseGate.notifyAnimalUpdated();
                    }
                    break;
                }
                case 80: {
                    byte shopMode = pkt.getInput().readByte();
                    // Mode 0 asks the player, with both buttons sending accept with index 0 or 1;
                    // any other mode skips a byte and an int and opens the player's farm with the
                    // harvest menu flagged. Both branches then read the same three trailing ints.
                    if (shopMode == 0) {
                        GameView.messageDialog.showWithThree(pkt.getInput().readUTF(),
                                new MenuItem(GameStrings.okLabel, new SelectAcceptCallback(this, 0)),
                                new MenuItem(GameStrings.cancelLabel, new SelectAcceptCallback(this, 1)),
                                GameView.cancelCommand);
                    } else {
                        pkt.getInput().readByte();
                        pkt.getInput().readInt();
                        GameView.loadState = 1;
                        FarmScreen fs = FarmScreen.getInstance();
                        fs.openFarm(GameMidlet.player.itemId, true);
                        FarmScreen.showHarvestMenu = true;
                    }
                    int beastIndex = pkt.getInput().readInt();
                    int statusArg = pkt.getInput().readInt();
                    int flagsVal = pkt.getInput().readInt();
                    GameMidlet.player.setBalances(beastIndex, statusArg, flagsVal);
                    break;
                }
                case 81: {
                    byte beastType = pkt.getInput().readByte();
                    // Same layout as packet 80, but the two buttons send decline instead of
                    // accept.
                    if (beastType == 0) {
                        GameView.messageDialog.showWithThree(pkt.getInput().readUTF(),
                                new MenuItem(GameStrings.okLabel, new SelectDeclineCallback(this, 0)),
                                new MenuItem(GameStrings.cancelLabel, new SelectDeclineCallback(this, 1)),
                                GameView.cancelCommand);
                    } else {
                        pkt.getInput().readByte();
                        pkt.getInput().readInt();
                        GameView.loadState = 1;
                        FarmScreen fs = FarmScreen.getInstance();
                        fs.openFarm(GameMidlet.player.itemId, true);
                        FarmScreen.showHarvestMenu = true;
                    }
                    int npcId = pkt.getInput().readInt();
                    int subStatus = pkt.getInput().readInt();
                    int subFlags = pkt.getInput().readInt();
                    GameMidlet.player.setBalances(npcId, subStatus, subFlags);
                    break;
                }
                case 82: {
                    short bitmapId = pkt.getInput().readShort();
                    // The length is read as a signed short, so values above 32767 become negative
                    // and the allocation throws.
                    int dataLen = pkt.getInput().readShort();
                    byte[] bitmapData = new byte[dataLen];
                    pkt.getInput().read(bitmapData);
                    // Stored under the id's decimal text, e.g. id 12 under "12".
                    Quests.bitmaps.put(String.valueOf(bitmapId), new BitmapHolder(GameUtil.decodeBitmap(bitmapData)));
                    break;
                }
                case 83: {
                    boolean leveledUp = pkt.getInput().readBoolean();
                    // Only on a level-up does a short follow, which becomes the shared mobType,
                    // and the current farm mob's level goes up by one.
                    if (leveledUp) {
                        Mob.mobType = pkt.getInput().readShort();
                        Mob farmMob = FarmScreen.farmMap;
                        farmMob.mobLevel++;
                    }
                    break;
                }
                case 84: {
                    byte removeMode = pkt.getInput().readByte();
                    // Mode 0 only shows a confirmation with action code 7 and reads nothing
                    // further.
                    if (removeMode == 0) {
                        GameView.showConfirm(pkt.getInput().readUTF(), 7,
                                FarmScreen.instance);
                        break;
                    }
                    // The int is subtracted from balance 1 and shown as a negative effect at the
                    // player; the short in minutes restarts the countdown, e.g. 2 gives 120
                    // seconds from now.
                    int timeReward = pkt.getInput().readInt();
                    short removeFlags = pkt.getInput().readShort();
                    GameMidlet.player.balances[1] -= timeReward;
                    FarmScreen.farmMap.lifeSeconds = removeFlags * 60;
                    FarmScreen.farmMap.lastTickMs = System.currentTimeMillis();
                    GameView.addEffect(-timeReward, GameMidlet.player.x, GameMidlet.player.y,
                            -1, -1);
                    break;
                }
                case 85: {
                    short cx = pkt.getInput().readShort();
                    short cy = pkt.getInput().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.setCellPosition(cx, cy);
                    break;
                }
                case 86: {
                    byte leaveMode = pkt.getInput().readByte();
                    // Mode 0 shows a confirmation with action code 8.
                    if (leaveMode == 0) {
                        GameView.showConfirm(pkt.getInput().readUTF(), 8,
                                FarmScreen.instance);
                        break;
                    }
                    // Otherwise the int is skipped, the short becomes the shared mobType, the
                    // countdown is zeroed, the level rises by one, and balance 0 is kept while the
                    // last two ints are passed to setBalances.
                    pkt.getInput().readInt();
                    short exitFlags = pkt.getInput().readShort();
                    Mob.mobType = exitFlags;
                    FarmScreen.farmMap.lifeSeconds = 0;
                    FarmScreen.farmMap.mobLevel++;
                    GameMidlet.player.setBalances(GameMidlet.player.balances[0], pkt.getInput().readInt(),
                            pkt.getInput().readInt());
                    break;
                }
                case 90: {
                    byte animMode = pkt.getInput().readByte();
                    // Mode 0 shows a dialog with action codes 9 and 10 and breaks before the
                    // trailing ints, unlike packets 80 and 81, so no more bytes are read.
                    if (animMode == 0) {
                        GameView.messageDialog.showWithThree(pkt.getInput().readUTF(), new MenuItem(GameStrings.okLabel, 9,
                                        FarmScreen.instance),
                                new MenuItem(GameStrings.cancelLabel, 10,
                                        FarmScreen.instance),
                                GameView.cancelCommand);
                        break;
                    } else {
                        // A byte and an int are skipped; the cell index byte and a message follow,
                        // that cell's level rises by one, and the farm is rebuilt from its current
                        // stored fields.
                        pkt.getInput().readByte();
                        pkt.getInput().readInt();
                        byte animIndex = pkt.getInput().readByte();
                        GameView.showMessage(pkt.getInput().readUTF());
                        PlayerSprite spr = (PlayerSprite) FarmScreen.cells.elementAt(animIndex);
                        spr.level++;
                        FarmScreen.getInstance().setupFarm(FarmScreen.farmId, FarmScreen.cells,
                                FarmScreen.animals, FarmScreen.offsetX,
                                FarmScreen.offsetY, FarmScreen.hasItemIn,
                                FarmScreen.collectCrop);
                    }
                    // Only the non-zero mode reaches these two ints, which go to setBalances with
                    // balance 0 unchanged.
                    int animStatus = pkt.getInput().readInt();
                    int animFlags = pkt.getInput().readInt();
                    GameMidlet.player.setBalances(GameMidlet.player.balances[0], animStatus, animFlags);
                    break;
                }
                case 91: {
                    short craftItem = pkt.getInput().readShort();
                    // An item of -1 clears the slot and no time follows; otherwise the time is
                    // multiplied by 60, e.g. 4 gives 240.
                    if (craftItem == -1) {
                        FarmScreen.hasItemIn = 0;
                    } else {
                        short craftTime = pkt.getInput().readShort();
                        FarmScreen.hasItemIn = craftItem;
                        FarmScreen.collectCrop = craftTime * 60;
                    }
                    GameView.hideMessage();
                    break;
                }
                case 92: {
                    // No bytes are read: the recipe of the item currently in the slot supplies the
                    // key through its height field. That key's sold count goes up by one, or a new
                    // entry with count 1 is added, an effect is shown, and the slot is cleared.
                    RecordData rd = Quests.getRecipe(FarmScreen.hasItemIn);
                    IconDrawer sellDef2 = FarmScreen.findItemById(rd.height);
                    PartDef already = FarmScreen.findSoldItem(rd.height);
                    if (already != null) {
                        already.count++;
                    } else {
                        PartDef nd = new PartDef();
                        nd.key = rd.height;
                        nd.count = 1;
                        FarmScreen.soldItems.addElement(nd);
                    }
                    GameView.addEffect(0, FarmScreen.effectX,
                            FarmScreen.effectY, -1, 0, sellDef2.itemId, -1);
                    FarmScreen.hasItemIn = 0;
                    break;
                }
                case 93: {
                    byte warpMode = pkt.getInput().readByte();
                    // Mode 0 shows a confirmation with action code 11; otherwise an int is
                    // skipped, the crop time is zeroed, and two ints go to setBalances with
                    // balance 0 kept.
                    if (warpMode == 0) {
                        GameView.showConfirm(pkt.getInput().readUTF(), 11,
                                FarmScreen.instance);
                    } else {
                        pkt.getInput().readInt();
                        FarmScreen.collectCrop = 0;
                        GameMidlet.player.setBalances(GameMidlet.player.balances[0], pkt.getInput().readInt(),
                                pkt.getInput().readInt());
                    }
                    break;
                }
                case 94:
                    // With sequence at 1 the whole packet is ignored unread.
                    if (sequence != 1) {
                        byte payMode = pkt.getInput().readByte();
                        if (payMode == 0) {
                            GameView.messageDialog.showWithThree(pkt.getInput().readUTF(),
                                    new MenuItem(GameStrings.okLabel, 13, FarmScreen.instance),
                                    new MenuItem(GameStrings.cancelLabel, 14, FarmScreen.instance),
                                    GameView.cancelCommand);
                        } else {
                            // An upgrade type of 1 charges balance 1 and any other type charges
                            // balance 2. The new upgrade level, a message and a farm rebuild from
                            // the stored fields follow.
                            byte upgradeType = pkt.getInput().readByte();
                            int upgradeAmount = pkt.getInput().readInt();
                            if (upgradeType == 1) {
                                GameMidlet.player.balances[1] -= upgradeAmount;
                            } else {
                                GameMidlet.player.balances[2] -= upgradeAmount;
                            }
                            FarmScreen.upgradeLevel = pkt.getInput().readInt();
                            GameView.showMessage(pkt.getInput().readUTF());
                            FarmScreen.getInstance().setupFarm(FarmScreen.farmId, FarmScreen.cells,
                                    FarmScreen.animals, FarmScreen.offsetX,
                                    FarmScreen.offsetY, FarmScreen.hasItemIn,
                                    FarmScreen.collectCrop);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Values applied before the failing read stay in place; the rest of the packet is
            // dropped.
            e.printStackTrace();
        }
    }
}
