/*
 * Decodes the two-player board game's server packets and turns them into calls on the shared
 * GameBoard and on the players that BattleScreen looks up by id. init must run first: it sets two
 * slots and sort mode 0, opens the status-bar room, and stores the singleton as the room handler's
 * fallback (CardHandPacketHandler.init writes the same field, so the last init called wins). Each
 * packet starts with two bytes that BattleScreen.matchesArea must accept. Otherwise no case runs
 * and the rest of the packet is left unread. Any exception is printed, and fields already changed
 * by that packet stay changed.
 */
package app.net;

import app.game.GameBoard;
import app.game.Player;
import app.game.RoomListScreen;
import app.game.StatusBar;
import app.model.GameStrings;
import app.model.Position;

import com.TeaM.Avatar.GameView;

import game.BattleScreen;
import game.TopMenuScreen;

import java.util.Vector;

/**
 * Packet handler for the two-player board game.
 */
public final class BattlePacketHandler implements PacketHandler {

    /**
     * The only instance, built when the class loads. init hands it to GameRoomPacketHandler.
     */
    private static BattlePacketHandler instance = new BattlePacketHandler();

    public static void init() {
        BattleScreen.slotCount = 2;
        RoomListScreen.sortMode = 0;
        // The first argument is 2 when the top menu is ready or GameView.pendingValue is zero, and
        // 0 otherwise.
        StatusBar.openRoom(TopMenuScreen.menuReady || GameView.pendingValue == 0 ? 2 : 0, GameBoard.assignSides());
        GameRoomPacketHandler.instance.fallback = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // The two area bytes are always read first. A rejected pair maps to -1, which matches
            // no case, so the packet is dropped.
            switch (BattleScreen.matchesArea(packet.getInput().readByte(), packet.getInput().readByte()) ? packet.type : -1) {
                // Level start layout: level byte, combo int, 64 board bytes in row order, then one
                // record per player. Each record is id int, then health, x, y and max health as
                // shorts; the max also bounds the mana bar.
                case 20: {
                    byte levelId = packet.getInput().readByte();
                    int boardCombo = packet.getInput().readInt();
                    // Allocates an 8x8 grid one row at a time, ready for the 64 board bytes.
                    byte[][] board = new byte[8][];
                    int row = 0;
                    while (true) {
                        if (row >= 8) {
                            break;
                        }
                        board[row] = new byte[8];
                        row++;
                    }

                    for (int i = 0; i < 8; i++) {
                        for (int j = 0; j < 8; j++) {
                            // Bytes fill row by row, so the i-th group of eight bytes becomes row
                            // i.
                            board[i][j] = packet.getInput().readByte();
                        }
                    }

                    for (int i = 0; i < 2; i++) {
                        // A null slot would throw on the next line. The catch below would then
                        // abandon the rest of the packet, leaving the earlier player already
                        // updated.
                        Player player = BattleScreen.findSlot(packet.getInput().readInt());
                        player.hp = packet.getInput().readShort();
                        // Clears the movement offsets that case 64 sets relative to x and y.
                        player.offsetX = player.offsetY = 0;
                        player.x = player.lastX = packet.getInput().readShort();
                        player.y = packet.getInput().readShort();
                        player.maxMp = player.maxHp = packet.getInput().readShort();
                        // Doubled here and halved again in case 51. A level start with no result
                        // packet leaves it doubled, and a second start doubles it again.
                        player.moveSpeed <<= 1;
                        player.state = 4;
                    }

                    // Both player records are applied before the board and combo are handed over.
                    GameBoard.assignSides().startLevel(boardCombo, levelId, board);
                    break;
                }
                case 21: {
                    int playerId = packet.getInput().readInt();
                    // Java evaluates arguments left to right, so the stream order is player id,
                    // then the two bytes in parameter order.
                    GameBoard.assignSides().onTurnEnd(playerId, packet.getInput().readByte(), packet.getInput().readByte());
                    break;
                }
                case 24: {
                    // This leading int goes unchanged to loadBoard as its first argument,
                    // alongside a full 8x8 grid.
                    int row = packet.getInput().readInt();
                    byte[][] cells = new byte[8][];
                    int r = 0;
                    while (true) {
                        if (r >= 8) {
                            break;
                        }
                        cells[r] = new byte[8];
                        r++;
                    }

                    for (int c = 0; c < 8; c++) {
                        for (int i = 0; i < 8; i++) {
                            // Same row-major order as the level-start board.
                            cells[c][i] = packet.getInput().readByte();
                        }
                    }

                    GameBoard.assignSides().loadBoard(row, cells);
                    break;
                }
                case 49: {
                    int playerId = packet.getInput().readInt();
                    GameBoard.assignSides().startTurn(playerId);
                    break;
                }
                case 51: {
                    Vector resultRows = new Vector();
                    for (int i = 0; i < 2; i++) {
                        int characterId = packet.getInput().readInt();
                        int delta = packet.getInput().readInt();
                        Player player = BattleScreen.findSlot(characterId);
                        // Undoes the doubling from case 20.
                        player.moveSpeed /= 2;
                        player.animFrame = 0;
                        // Adds the signed delta to the score, e.g. 100 with a delta of -30 gives
                        // 70.
                        player.setScore(player.getScore() + delta);
                        if (delta != 0) {
                            // A zero delta gets neither a floating effect nor result text.
                            GameView.addEffect(delta, player.x, player.y, -1, 30);
                            String resultText = new StringBuilder(String.valueOf(player.label)).append(": ").toString();
                            if (delta > 0) {
                                resultText = new StringBuilder(String.valueOf(resultText)).append(GameStrings.winLabel).append("   +").append(delta).append(GameStrings.currencySymbol).toString();
                                // Only a positive delta stores the player's itemId as the board
                                // combo. If both records are positive, the second one wins.
                                GameBoard.assignSides().combo = player.itemId;
                            } else {
                                resultText = new StringBuilder(String.valueOf(resultText)).append(GameStrings.loseLabel).append("  ").append(delta).append(GameStrings.currencySymbol).toString();
                            }
                            resultRows.addElement("  ");
                            resultRows.addElement(resultText);
                        }
                    }

                    // Runs once, after both result records are read.
                    GameBoard.assignSides().endGame();
                    break;
                }
                case 64: {
                    // A signed count byte. A negative value makes the array allocation throw, and
                    // the catch below drops the packet.
                    byte cellNumber = packet.getInput().readByte();
                    byte[] blackOut = new byte[cellNumber];
                    Position[] positions = new Position[cellNumber];
                    for (int i = 0; i < cellNumber; i++) {
                        positions[i] = new Position();
                        // Each match record is three bytes: a blackOut value, then posZ, then
                        // mode.
                        blackOut[i] = packet.getInput().readByte();
                        positions[i].posZ = packet.getInput().readByte();
                        positions[i].mode = packet.getInput().readByte();
                    }

                    byte operatorType = packet.getInput().readByte();
                    // Despite its name, this is the count of UTF strings that follow.
                    byte flags = packet.getInput().readByte();
                    Vector shortCuts = new Vector();
                    for (int i = 0; i < flags; i++) {
                        shortCuts.addElement(packet.getInput().readUTF());
                    }

                    for (int i = 0; i < 2; i++) {
                        boolean readError = false;
                        Player player = BattleScreen.findSlot(packet.getInput().readInt());
                        player.action = packet.getInput().readByte();
                        player.hp = packet.getInput().readShort();
                        // Stores the target minus the current position, e.g. x 40 with a received
                        // 48 gives offsetX 8.
                        player.offsetX = (short) (packet.getInput().readShort() - player.x);
                        player.offsetY = (short) (packet.getInput().readShort() - player.y);
                        // A true flag on either player sets the board's bonusTurn. This handler
                        // never clears it.
                        player.extraTurn = readError = packet.getInput().readBoolean();
                        if (readError) {
                            GameBoard.assignSides().bonusTurn = true;
                        }
                    }

                    GameBoard.assignSides().applyMatches(blackOut, positions, operatorType, shortCuts);
                    break;
                }
                case 71: {
                    byte[][] cellTypes = new byte[8][];
                    int row = 0;
                    while (true) {
                        if (row >= 8) {
                            break;
                        }
                        cellTypes[row] = new byte[8];
                        row++;
                    }

                    for (int i2 = 0; i2 < 8; i2++) {
                        for (int i = 0; i < 8; i++) {
                            // Row-major like the other grids. The whole 8x8 grid replaces the cell
                            // types in one call.
                            cellTypes[i2][i] = packet.getInput().readByte();
                        }
                    }

                    GameBoard.assignSides().setCellTypes(cellTypes);
                    break;
                }
            }
        } catch (Exception e) {
            // Covers short packets as well. Any field written before the failing read keeps its
            // new value.
            e.printStackTrace();
        }
    }
}
