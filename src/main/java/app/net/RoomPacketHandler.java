/*
 * Decodes card-room packets and passes each decoded event to the BoardScreen singleton, in most
 * cases hiding the open message first. activate() has to run before these packets arrive. It sets
 * the shared room settings, loads card bitmaps, points GameRoomPacketHandler.game at BoardScreen
 * and installs this handler as the fallback. Every packet opens with two area bytes that
 * BattleScreen.matchesArea checks. The variable-length parts of packets 51, 62 and 65 are read
 * until the stream runs out.
 */
package app.net;

import app.game.BoardScreen;
import app.game.RoomListScreen;
import app.game.StatusBar;
import app.model.GameStrings;

import com.TeaM.Avatar.GameView;

import game.BattleScreen;
import game.PositionTracker;

import java.util.Vector;

/** Card-room packets. {@link GameRoomPacketHandler} forwards to this handler
 *  once 61/7 switches to this mode — see {@link #activate()}. */
public final class RoomPacketHandler implements PacketHandler {

    /**
     * activate() installs this instance as GameRoomPacketHandler's fallback.
     */
    private static RoomPacketHandler instance = new RoomPacketHandler();

    /** Puts the screen and shared handler state into card-room mode. */
    public static void activate() {
        // From here on, battle-start packets load into the card room screen through
        // GameRoomPacketHandler.game.
        BattleScreen.slotCount = 4;
        // Four slots and sort mode 1 mark the card room, where board mode uses five slots and sort
        // mode 2.
        RoomListScreen.sortMode = 1;
        StatusBar.roomName = GameStrings.roomTypeOptions[1];
        GameView.layout.loadCardBitmaps();
        GameRoomPacketHandler.game = BoardScreen.getInstance();
        GameRoomPacketHandler.instance.fallback = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // A mismatched area returns before the type is examined, leaving the rest of the
            // packet unread.
            if (!BattleScreen.matchesArea(packet.getInput().readByte(), packet.getInput().readByte())) return;
            switch (packet.type) {
                // The round value is followed by nine deck bytes, each wrapped in a
                // PositionTracker, then two ints for bet and ante.
                case 0x14: { // 20 - start round
                    byte roundValue = packet.getInput().readByte();
                    Vector deck = new Vector();
                    for (int i = 0; i < 9; i++) {
                        deck.addElement(new PositionTracker(packet.getInput().readByte()));
                    }
                    int bet0 = packet.getInput().readInt();
                    int anteTeam0 = packet.getInput().readInt();
                    GameView.hideMessage();
                    BattleScreen.clearActiveFlags();
                    BoardScreen.getInstance().startGame(roundValue, deck, bet0, anteTeam0);
                    break;
                }
                // The id byte is present only when the tile is not -1; otherwise 0 is passed as
                // the id.
                case 0x15: { // 21 - place a tile
                    int coins = packet.getInput().readInt();
                    int target = packet.getInput().readInt();
                    byte tile = packet.getInput().readByte();
                    int id = tile != -1 ? packet.getInput().readByte() : 0;
                    GameView.hideMessage();
                    BoardScreen.getInstance().onDiscard(coins, target, tile, (byte) id);
                    break;
                }
                case 0x31: // 49 - current player
                    BoardScreen.getInstance().onTurn(packet.getInput().readInt(), packet.getInput().readInt());
                    break;
                // Four ints come first, then the four scores, then grid bytes up to the end of the
                // packet.
                case 0x33: { // 51 - scores and grid
                    int[] hand = new int[4];
                    for (int i = 0; i < 4; i++) {
                        hand[i] = packet.getInput().readInt();
                    }
                    int[] scores = new int[4];
                    for (int i = 0; i < 4; i++) {
                        scores[i] = packet.getInput().readInt();
                    }
                    int[][] grid = new int[4][];
                    for (int r = 0; r < 4; r++) {
                        grid[r] = new int[11];
                    }
                    for (int r = 0; r < 4; r++) {
                        for (int c = 0; c < 11; c++) {
                            grid[r][c] = -1;
                        }
                    }
                    byte row = 0;
                    byte col = 0;
                    // -1 ends a row
                    while (packet.getInput().available() > 0) {
                        byte v = packet.getInput().readByte();
                        if (v == -1) {
                            if (row < 3) row++;
                            col = 0;
                        } else {
                            grid[row][col] = v;
                            if (col < 10) col++;
                        }
                    }
                    GameView.hideMessage();
                    BoardScreen.getInstance().onGameResult(scores, grid);
                    break;
                }
                // The layout is a round byte and three ints, then three count codes for each of
                // four rows, then cell bytes up to the end.
                case 0x3E: { // 62 - full board state
                    byte round = packet.getInput().readByte();
                    int bet1 = packet.getInput().readInt();
                    int anteTeam1 = packet.getInput().readInt();
                    int bet2 = packet.getInput().readInt();
                    int[][] cells = new int[4][];
                    int[][] counts = new int[4][];
                    for (int r = 0; r < 4; r++) {
                        cells[r] = new int[4];
                        counts[r] = new int[3];
                    }
                    for (int r = 0; r < 4; r++) {
                        for (int c = 0; c < 4; c++) {
                            cells[r][c] = -1;
                            if (c < 3) {
                                counts[r][c] = -1;
                            }
                        }
                    }
                    // -2 and -1 are skipped here
                    for (int r = 0; r < 4; r++) {
                        int c = 0;
                        // Marker bytes do not advance c, so the loop keeps reading until a row has
                        // three real values; for example, bytes -2, 5, -1, 6, 7 fill counts[r]
                        // with 5, 6, 7.
                        while (c < 3) {
                            int code = packet.getInput().readByte();
                            if (code != -2 && code != -1) {
                                counts[r][c] = code;
                                c++;
                            }
                        }
                    }
                    byte row1 = 0;
                    byte col1 = 0;
                    while (packet.getInput().available() > 0) {
                        byte v = packet.getInput().readByte();
                        // A -1 separates rows only while fewer than three rows have been passed;
                        // in the last row it is stored as a cell value. The column index stops at
                        // 3, so any extra values overwrite the last cell.
                        if (row1 < 3 && v == -1) {
                            row1++;
                            col1 = 0;
                        } else {
                            cells[row1][col1] = v;
                            if (col1 < 3) col1++;
                        }
                    }
                    BoardScreen.getInstance().restoreGame(round, bet1, anteTeam1, cells, counts, bet2);
                    break;
                }
                case 0x3F: // 63 - draw from the pool
                    byte deckCard = packet.getInput().readByte();
                    GameView.hideMessage();
                    BoardScreen.getInstance().onCardDrawn(deckCard);
                    break;
                // The slot byte is present only when hasSlot is true; otherwise slot 0 is passed.
                case 0x40: { // 64 - commit a play
                    int slotId = packet.getInput().readInt();
                    boolean hasSlot = packet.getInput().readBoolean();
                    int slot = hasSlot ? packet.getInput().readByte() : 0;
                    byte card = packet.getInput().readByte();
                    GameView.hideMessage();
                    BoardScreen.getInstance().onEat(hasSlot, slot, slotId, card);
                    break;
                }
                // When hasCards is false nothing more is read and cards stays all zeros. When it
                // is true, four pot ints are read, cards is preset to -1, and each remaining byte
                // fills the next position.
                case 0x41: { // 65 - sync hand
                    int id = packet.getInput().readInt();
                    boolean hasCards = packet.getInput().readBoolean();
                    boolean extraFlag = packet.getInput().readBoolean();
                    int[] pot = new int[4];
                    int[] cards = new int[12];
                    if (hasCards) {
                        for (int i = 0; i < 4; i++) {
                            pot[i] = packet.getInput().readInt();
                        }
                        for (int i = 0; i < 12; i++) {
                            cards[i] = -1;
                        }
                        int n = 0;
                        while (packet.getInput().available() > 0) {
                            int code = packet.getInput().readByte();
                            cards[n++] = code;
                        }
                    }
                    GameView.hideMessage();
                    BoardScreen.getInstance().onLayDown(hasCards, cards, extraFlag, id);
                    break;
                }
                // qDice is -1 when no row is given.
                case 0x43: { // 67 - insert into a row
                    boolean hasRow = packet.getInput().readBoolean();
                    byte qDice = hasRow ? packet.getInput().readByte() : -1;
                    GameView.hideMessage();
                    BoardScreen.getInstance().onAttach(hasRow, qDice);
                    break;
                }
                case 0x44: // 68 - action code
                    byte code = packet.getInput().readByte();
                    GameView.hideMessage();
                    BoardScreen.getInstance().finishTileMove(code);
                    break;
                // Only slotId reaches BoardScreen; the four row sums are still read from the
                // packet.
                case 0x45: // 69 - abandon
                    int slotId = packet.getInput().readInt();
                    int[] rowSums = new int[4];
                    for (int i = 0; i < 4; i++) {
                        rowSums[i] = packet.getInput().readInt();
                    }
                    BoardScreen.getInstance().onInstantWin(slotId);
                    break;
                // The int is read and discarded before the win is declared.
                case 0x46: // 70 - action menu
                    packet.getInput().readInt();
                    BoardScreen.getInstance().winByDefault();
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and the rest of the packet is ignored.
            e.printStackTrace();
        }
    }
}
