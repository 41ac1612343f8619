/*
 * Decodes the four-slot card room's server packets into calls on the CardHand singleton and on
 * BattleScreen. init must run first: it sets four slots and sort mode 1, names the room, loads the
 * card bitmaps, and installs CardHand as the room's game and this handler as its fallback. Every
 * packet starts with two area bytes. If BattleScreen.matchesArea rejects them, the switch gets
 * 255, which no case handles. Read failures are printed, and calls already made for that packet
 * are not undone.
 */
package app.net;

import app.game.CardHand;
import app.game.PacketSender;
import app.game.RoomListScreen;
import app.game.StatusBar;
import app.model.GameStrings;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.BattleScreen;
import game.PositionTracker;

import java.util.Vector;

/**
 * Packet handler for the four-slot game room.
 */
public final class CardHandPacketHandler implements PacketHandler {

    private static CardHandPacketHandler instance = new CardHandPacketHandler();

    public static void init() {
        BattleScreen.slotCount = 4;
        RoomListScreen.sortMode = 1;
        StatusBar.roomName = GameStrings.roomTypeOptions[0];
        GameView.layout.loadCardBitmaps();
        GameRoomPacketHandler.game = CardHand.assignSides();
        GameRoomPacketHandler.instance.fallback = instance;
    }

    @Override
    public final void handlePacket(Packet packet) {
        try {
            // 255 matches no case, so a packet from another area is ignored after its first two
            // bytes.
            switch (BattleScreen.matchesArea(packet.getInput().readByte(), packet.getInput().readByte()) ? packet.type : 255) {
                case 20: {
                    // The stream order is round index, then exactly 13 bytes each wrapped in a
                    // PositionTracker, then the leader id.
                    byte roundIdx = packet.getInput().readByte();
                    Vector availableGifts = new Vector();
                    for (int i = 0; i < 13; i++) {
                        availableGifts.addElement(new PositionTracker(packet.getInput().readByte()));
                    }
                    int leaderId = packet.getInput().readInt();
                    GameView.hideMessage();
                    BattleScreen.clearActiveFlags();
                    CardHand.assignSides().startRound(leaderId, roundIdx, availableGifts);
                    // Sent only after the round has started locally.
                    PacketSender.getInstance().sendOpen();
                    break;
                }
                case 21: {
                    int playerId = packet.getInput().readInt();
                    byte cardCount = packet.getInput().readByte();
                    // A signed count. A negative value throws on allocation and is caught below.
                    byte[] cards = new byte[cardCount];
                    for (int i = 0; i < cardCount; i++) {
                        cards[i] = packet.getInput().readByte();
                    }
                    int math = packet.getInput().readInt();
                    // The finished flag is set before the cards are played, and the slots are
                    // re-laid out afterwards.
                    BattleScreen.finished = true;
                    CardHand.assignSides().playCards(playerId, cards, math);
                    BattleScreen.current.layoutSlots();
                    break;
                }
                case 49: {
                    int discard = packet.getInput().readInt();
                    int draw = packet.getInput().readInt();
                    boolean canPass = packet.getInput().readBoolean();
                    CardHand.assignSides().showTurn(discard, draw, canPass);
                    break;
                }
                case 50: {
                    CardHand.assignSides().autoSelect = false;
                    CardHand.assignSides();
                    CardHand.openActionMenu();
                    // The played-cards record is optional. When the packet has no bytes left, only
                    // the action menu opens.
                    if (packet.getInput().available() > 0) {
                        int leaderId = packet.getInput().readInt();
                        byte cardCount = packet.getInput().readByte();
                        byte[] cards = new byte[cardCount];
                        for (int i = 0; i < cardCount; i++) {
                            cards[i] = packet.getInput().readByte();
                        }
                        CardHand.assignSides().setPlayedCards(leaderId, cards);
                    }
                    break;
                }
                case 51: {
                    int playerId = packet.getInput().readInt();
                    byte pass = packet.getInput().readByte();
                    int str = packet.getInput().readInt();
                    int b_th = packet.getInput().readInt();
                    CardHand.assignSides();
                    CardHand.applyBonus(playerId, pass, str, b_th);
                    break;
                }
                case 53: {
                    int playerId = packet.getInput().readInt();
                    // The hand always has 13 cards. One failed read nulls the whole array, so a
                    // partial hand never reaches setPlayedCards.
                    byte[] cards = new byte[13];
                    boolean readError = false;
                    // a short packet carries no cards
                    for (int i = 0; i < 13; i++) {
                        try {
                            cards[i] = packet.getInput().readByte();
                        } catch (Exception e) {
                            readError = true;
                        }
                    }
                    if (readError) {
                        cards = null;
                    }
                    GameView.hideMessage();
                    CardHand.assignSides();
                    CardHand.openActionMenu();
                    if (cards != null) {
                        CardHand.assignSides().setPlayedCards(playerId, cards);
                    }
                    // The first-turn message is shown whether or not cards arrived.
                    BattleScreen.showSlotMessage(playerId, GameStrings.firstTurnMessage);
                    break;
                }
                case 54: {
                    String message = packet.getInput().readUTF();
                    // The text is shown under the local user's id, and the turn passes to the
                    // local user.
                    CardHand hand = CardHand.assignSides();
                    BattleScreen.showText(message, 100, GameMidlet.player.itemId);
                    hand.currentPlayerId = GameMidlet.player.itemId;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the rest of the packet is skipped.
            e.printStackTrace();
        }
    }
}
