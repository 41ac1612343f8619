/*
 * Routes menu and battle-room packets. It decodes the battle roster, joins, leaves, slot messages,
 * coins and score deltas into BattleScreen and Player objects, and builds the status bar and room
 * list screens. Packet 61 switches modes, and each mode puts its own handler into fallback; from
 * then on every unrecognised type is passed to that handler unchanged. install() makes the shared
 * instance App's current handler. Static state such as game, the BattleScreen flags and
 * GameMidlet.player is read and written both here and by the mode handlers.
 */
package app.net;

import app.game.Walker;
import app.game.BoardState;
import app.game.CardHand;
import app.game.ItemRecord;
import app.game.ObjectInfo;
import app.game.PacketSender;
import app.game.Player;
import app.game.Pose;
import app.game.RoomListScreen;
import app.game.StatusBar;
import app.model.GameStrings;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.BattleScreen;
import game.TopMenuScreen;

import java.util.Vector;

/** Handles main-menu and battle-room packets. Anything it doesn't know goes
 *  to the fallback handler set by the mode that was entered last. */
public final class GameRoomPacketHandler implements PacketHandler {

    /**
     * Single shared instance; the mode handlers write their fallback into this object.
     */
    public static GameRoomPacketHandler instance = new GameRoomPacketHandler();

    /** The active battle screen; set when a mode is entered. */
    public static BattleScreen game;

    /** Mode-specific handler; packets not handled here go to it. */
    public PacketHandler fallback;

    /**
     * Registers the shared instance rather than a new one, so fallback values set by earlier mode
     * switches stay in effect.
     */
    public static void install() {
        App.getInstance().currentHandler = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            Vector vector;
            switch (packet.type) {
                // The header holds two area bytes, a side byte and two ints, then player records
                // follow until the stream is empty. An id of -1 marks an empty slot and carries no
                // further fields. Any other id is followed by name, score, an item count with that
                // many shorts, health, the ready flag and rank.
                case 0x08: { // 8 - battle started
                    byte area = packet.getInput().readByte();
                    byte side = packet.getInput().readByte();
                    int firstId = packet.getInput().readInt();
                    int pendingValue = packet.getInput().readInt();
                    vector = new Vector();
                    while (packet.getInput().available() > 0) {
                        Player player = new Player();
                        player.itemId = packet.getInput().readInt();
                        if (player.itemId != -1) {
                            if (player.itemId == GameMidlet.player.itemId) {
                                // The local player object is reused so the battle list and
                                // GameMidlet.player share one state.
                                player = GameMidlet.player;
                            }
                            player.setName(packet.getInput().readUTF());
                            player.setScore(packet.getInput().readInt());
                            byte itemCount = packet.getInput().readByte();
                            for (int i = 0; i < itemCount; i++) {
                                // Item shorts are always read so the stream stays aligned, but the
                                // local player keeps the items it already has.
                                ItemRecord record = new ItemRecord(packet.getInput().readShort());
                                if (player.itemId != GameMidlet.player.itemId) {
                                    player.addItem(record);
                                }
                            }
                            int health = packet.getInput().readInt();
                            player.setHealth(health);
                            player.ready = packet.getInput().readBoolean();
                            player.setHealth(health);
                            player.setScore(player.getScore());
                            player.rank = packet.getInput().readShort();
                        } else {
                            player.setName("");
                        }
                        vector.addElement(player);
                    }
                    // The roster is handed over first. Afterwards the player whose id equals
                    // firstId is flagged ready, and the local player's score is copied back from
                    // its list entry.
                    game.loadBattle(area, side, firstId, pendingValue, vector);
                    CardHand.assignSides().autoSelect = true;
                    BattleScreen.finished = false;
                    for (int i = 0, size = vector.size(); i < size; i++) {
                        Player player1 = (Player) vector.elementAt(i);
                        if (player1.itemId == firstId) {
                            player1.ready = true;
                        }
                        if (player1.itemId == GameMidlet.player.itemId) {
                            GameMidlet.player.setScore(player1.getScore());
                        }
                    }
                    if (RoomListScreen.sortMode != 0) {
                        byte mode = RoomListScreen.sortMode;
                    }
                    game.resetPending();
                    game.show();
                    CardHand.assignSides();
                    // inBattle is cleared here, so packet 14 skips its enemy-left dialog while it
                    // stays false.
                    BattleScreen.inBattle = false;
                    GameView.hideMessage();
                    return;
                }
                case 0x09: { // 9 - message for one slot
                    byte area = packet.getInput().readByte();
                    byte area1 = packet.getInput().readByte();
                    int id = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    if (BattleScreen.matchesArea(area, area1)) {
                        BattleScreen.showSlotMessage(id, text);
                    }
                    return;
                }
                // The open dialog is discarded on every removal, even when the area does not
                // match. When the removed id is the local player, a kick message appears whose
                // ActionCallback resets loadState, hides the message and sends BattleScreen.areaX
                // back; any other id just clears its slot.
                case 0x0B: { // 11 - a player removed from the battle
                    byte area = packet.getInput().readByte();
                    byte area1 = packet.getInput().readByte();
                    int id = packet.getInput().readInt();
                    GameView.dialog = null;
                    if (BattleScreen.matchesArea(area, area1)) {
                        if (id == GameMidlet.player.itemId) {
                            GameView.showMessage(GameStrings.kickedOutMessage, new ActionCallback(this));
                        } else {
                            BattleScreen.current.clearSlot(id);
                        }
                    }
                    return;
                }
                // This packet has no area bytes. The slot index comes first, and the new player is
                // written straight into game.slots at that index, replacing whatever was there.
                // Slot order and then layout are recomputed afterwards, in that order.
                case 0x0C: { // 12 - a player joined the battle
                    Player player = new Player();
                    byte slotIndex = packet.getInput().readByte();
                    player.itemId = packet.getInput().readInt();
                    player.setName(packet.getInput().readUTF());
                    player.setScore(packet.getInput().readInt());
                    byte items = packet.getInput().readByte();
                    for (int i = 0; i < items; i++) {
                        player.addItem(new ItemRecord(packet.getInput().readShort()));
                    }
                    player.facing = Walker.FACING_LEFT;
                    player.setHealth(packet.getInput().readInt());
                    player.rank = packet.getInput().readShort();
                    player.ready = false;
                    CardHand.assignSides().autoSelect = true;
                    player.ready = false;
                    game.slots.setElementAt(player, slotIndex);
                    game.recomputeSlotOrder();
                    game.layoutSlots();
                    return;
                }
                // The first int is the leaving slot's id; the second is the slot made active
                // afterwards.
                case 0x0E: { // 14 - one slot left the battle
                    int id = packet.getInput().readInt();
                    int i = packet.getInput().readInt();
                    // Only in a two-slot battle does one slot leaving end the battle. The left and
                    // right commands are cleared and a dialog with code 50 is shown.
                    if (BattleScreen.inBattle && BattleScreen.slotCount == 2) {
                        String msg = GameStrings.enemyExitMessage;
                        game.leftItem = null;
                        game.rightItem = null;
                        GameView.showConfirm(msg, 50);
                    }
                    CardHand.assignSides().autoSelect = true;
                    BattleScreen.current.clearSlot(id);
                    BattleScreen.setActiveSlot(i);
                    return;
                }
                // When the flag concerns the local player, any open message is hidden before the
                // slot flag changes.
                case 0x10: { // 16 - slot active flag
                    int slotId = packet.getInput().readInt();
                    boolean active = packet.getInput().readBoolean();
                    if (slotId == GameMidlet.player.itemId) {
                        GameView.hideMessage();
                    }
                    BattleScreen.setSlotActive(slotId, active);
                    return;
                }
                case 0x13: { // 19 - coin amount
                    byte area = packet.getInput().readByte();
                    byte area1 = packet.getInput().readByte();
                    int i = packet.getInput().readInt();
                    if (BattleScreen.matchesArea(area, area1)) {
                        BattleScreen.coins = i;
                        BattleScreen.clearActiveFlags();
                    }
                    return;
                }
                // The two leading area bytes are read but not checked. A zero delta or an unknown
                // slot id leaves everything untouched. Otherwise, for example, score 100 with
                // delta -20 becomes 80; it is mirrored to GameMidlet.player when the id is the
                // local one and shown as both a message and an effect.
                case 0x34: { // 52 - score delta for a slot
                    packet.getInput().readByte();
                    packet.getInput().readByte();
                    int slotId = packet.getInput().readInt();
                    int delta = packet.getInput().readInt();
                    String msg = packet.getInput().readUTF();
                    Player player = BattleScreen.findSlot(slotId);
                    if (delta != 0 && player != null) {
                        player.setScore(player.getScore() + delta);
                        if (GameMidlet.player.itemId == slotId) {
                            GameMidlet.player.setScore(player.getScore());
                        }
                        BattleScreen.showSlotMessage(slotId, msg);
                        BattleScreen.showSlotEffect(slotId, delta);
                    }
                    return;
                }
                case 0x3D: // 61 - mode switch codes
                    switch (packet.getInput().readByte()) {
                        // Board mode uses five slots and sort mode 2. The view is 3 when the top
                        // menu is ready or no value is pending, otherwise 1; for example,
                        // menuReady false with pendingValue 7 gives view 1.
                        case 0x16: // 22 - board mode
                            BattleScreen.slotCount = 5;
                            RoomListScreen.sortMode = 2;
                            byte view = 1;
                            if (TopMenuScreen.menuReady) {
                                view = 3;
                            } else if (GameView.pendingValue == 0) {
                                view = 3;
                            }
                            StatusBar.openRoom(view, BoardState.getInstance());
                            if (BoardPacketHandler.instance == null) {
                                BoardPacketHandler.instance = new BoardPacketHandler();
                            }
                            instance.fallback = BoardPacketHandler.instance;
                            // Each handled mode code ends with an abort request, sent after the
                            // new handlers are in place.
                            PacketSender.getInstance().sendAbort();
                            return;
                        case 0x15: // 21 - battle mode
                            BattlePacketHandler.init();
                            PacketSender.getInstance().sendAbort();
                            return;
                        case 0x03: // 3
                            CardHandPacketHandler.init();
                            PacketSender.getInstance().sendAbort();
                            return;
                        case 0x07: // 7 - card room
                            RoomPacketHandler.activate();
                            PacketSender.getInstance().sendAbort();
                            return;
                        // Unknown mode codes change nothing and send no abort.
                        default:
                            return;
                    }
                    // Each pose takes four bytes: frame, direction, one skipped byte, then speed.
                    case 0x06: { // 6 - status bar items changed
                        vector = new Vector();
                        while (packet.getInput().available() > 0) {
                            Pose pose = new Pose();
                            pose.frame = packet.getInput().readByte();
                            pose.direction = packet.getInput().readByte();
                            packet.getInput().readByte();
                            pose.speed = packet.getInput().readByte();
                            vector.addElement(pose);
                        }
                        StatusBar.getInstance().setItems(vector);
                        StatusBar.getInstance().show();
                        GameView.loadState = -1;
                        // Only the first such packet finishes menu setup. Scroll limits and layout
                        // are recomputed once, after menuReady has been set.
                        if (!TopMenuScreen.menuReady) {
                            TopMenuScreen.menuReady = true;
                            TopMenuScreen.updateScrollLimits();
                            GameView.layout.reset();
                        }
                        GameView.hideMessage();
                        return;
                    }
                    // After the room id, each entry is seven bytes: kind, a byte packing subKind
                    // and level, a flag byte and an int value.
                    case 0x07: { // 7 - room list
                        Vector items = new Vector();
                        byte roomId = packet.getInput().readByte();
                        while (packet.getInput().available() > 0) {
                            ObjectInfo info = new ObjectInfo();
                            info.kind = packet.getInput().readByte();
                            int flags = packet.getInput().readUnsignedByte();
                            // For example, flags 0x35 (53) gives subKind 53 % 16 = 5 and level 53
                            // / 16 = 3. readUnsignedByte keeps flags in 0..255, so both parts stay
                            // within 0..15.
                            info.subKind = (byte) (flags % 16);
                            info.level = (byte) (flags / 16);
                            flags = packet.getInput().readUnsignedByte();
                            // Bit 0 sets solid and bit 1 sets visible, so a flag byte of 3 sets
                            // both and 2 sets only visible.
                            info.solid = (flags & 1) != 0;
                            info.visible = (flags & 2) != 0;
                            info.value = packet.getInput().readInt();
                            info.label = GameView.formatNumber(info.value);
                            items.addElement(info);
                        }
                        RoomListScreen.getInstance().roomId = roomId;
                        RoomListScreen.getInstance().setItems(items);
                        RoomListScreen.getInstance().resetLayout();
                        GameView.loadState = -1;
                        RoomListScreen.getInstance().show();
                        return;
                    }
                    default:
                        // A mode switch must have set fallback before this point; while it is
                        // still null, the call throws and the catch below drops the packet.
                        this.fallback.handlePacket(packet);
                        return;
                }
        } catch (Exception e) {
            // Any exception, including one thrown inside the fallback handler, is dropped without
            // printing a stack trace.
            return;
        }
    }
}
