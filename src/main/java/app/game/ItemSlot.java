package app.game;

/**
 * One entry of the list that PacketSender.sendItemList sends: the amount still to be sent, which
 * the sender clears once it is written.
 */
public final class ItemSlot {
    public byte amount;
}
