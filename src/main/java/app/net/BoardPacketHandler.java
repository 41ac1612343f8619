/*
 * Decodes board-mode packets into the shared BoardState singleton and asks it to redraw only what
 * changed. Every packet opens with two area bytes; when BattleScreen.matchesArea rejects them, the
 * rest of the packet is left unread. The packet type then decides how many bytes follow. Grid rows
 * are always six bytes wide, while packets 51 and 62 size their loops by the current
 * BattleScreen.slots count, so the slot list must be set up before they arrive.
 */
package app.net;

import app.game.BoardState;

import game.BattleScreen;

/** Board game packets. {@link GameRoomPacketHandler} forwards to this handler
 *  once the board mode has been entered. */
public final class BoardPacketHandler implements PacketHandler {

    /**
     * Null until GameRoomPacketHandler enters board mode with code 61/22, which creates it once
     * and then reuses it as its fallback.
     */
    public static BoardPacketHandler instance = null;

    @Override
    public final void handlePacket(Packet packet) {
        try {
            if (!BattleScreen.matchesArea(packet.getInput().readByte(), packet.getInput().readByte())) return;
            switch (packet.type) {
                case 0x14: // 20 - current player
                    BoardState.instance.currentPlayer = packet.getInput().readByte();
                    BoardState.instance.refreshPlayer(BoardState.instance.currentPlayer);
                    break;
                // Row -1 clears the board and drops the awaiting-result flag. Any other value
                // indexes cells and is followed by exactly six cell bytes; for example, row 2
                // fills cells[2][0..5] and then refreshes only that row.
                case 0x15: { // 21 - one row of the grid, or -1 to reset
                    byte row = packet.getInput().readByte();
                    if (row == -1) {
                        BoardState.instance.reset();
                        BoardState.instance.awaitingResult = false;
                    } else if (row != -1) {
                        for (int col = 0; col < 6; col++) {
                            BoardState.instance.cells[row][col] = packet.getInput().readByte();
                        }
                        BoardState.instance.refreshRow(row);
                    }
                    break;
                }
                case 0x25: { // 37 - three cards
                    byte[] hand = new byte[3];
                    for (int i = 0; i < 3; i++) {
                        hand[i] = packet.getInput().readByte();
                    }
                    BoardState.instance.applyHand(hand);
                    BattleScreen.resetCommand();
                    break;
                }
                case 0x33: { // 51 - one int per player
                    int[] scores = new int[BattleScreen.slots.size()];
                    for (int i = 0; i < scores.length; i++) {
                        scores[i] = packet.getInput().readInt();
                    }
                    BoardState.instance.applyScores(scores);
                    break;
                }
                case 0x3C: // 60 - one player's score
                    BoardState.instance.setScore(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    break;
                // Starts with the current player, then one six-byte row per slot, so with three
                // slots 18 cell bytes follow.
                case 0x3E: // 62 - full grid
                    BoardState.instance.currentPlayer = packet.getInput().readByte();
                    for (int row = 0; row < BattleScreen.slots.size(); row++) {
                        for (int col = 0; col < 6; col++) {
                            BoardState.instance.cells[row][col] = packet.getInput().readByte();
                        }
                    }
                    BoardState.instance.refreshAll();
                    break;
                // A move is applied only when the piece changes column and the dice value is
                // positive. For example, row 1, from 0, to 3, dice 4 stores 4 in cells[1][3] and
                // marks the move, while from == to leaves the board untouched.
                case 0x41: { // 65 - one move
                    byte row = packet.getInput().readByte();
                    byte from = packet.getInput().readByte();
                    byte to = packet.getInput().readByte();
                    byte dice = packet.getInput().readByte();
                    if (from != to && dice > 0) {
                        BoardState.instance.cells[row][to] = dice;
                        BoardState.instance.markPlayed(row, from, to);
                    }
                    break;
                }
                case 0x64: // 100 - action code
                    BoardState.instance.applyAction(packet.getInput().readByte());
                    break;
            }
        } catch (Exception e) {
            // Read or state errors are printed and the packet is dropped; fields already written
            // to BoardState stay as they are.
            e.printStackTrace();
        }
    }
}
