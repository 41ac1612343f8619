/*
 * Builds and sends client messages through one shared instance. Each send method opens a packet
 * with a one-byte command code via writeHeader, appends fields through addInt or addShort or
 * straight onto NetStream's stream, then closes it with endPacket, so every call keeps the order
 * header, fields, end. Write errors inside the direct-stream blocks are printed and the packet is
 * still ended. Some senders also touch interface state, showing a waiting notice or setting
 * InfoPopup.close to false.
 */
package app.game;

import app.net.BaseScreen;
import app.model.GameStrings;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import game.InfoPopup;

import java.io.IOException;

// ── Outbound packet sender ──────────────────────────────────────────────────
// Serialises client→server messages.

public final class PacketWriter extends BaseScreen {
    private static PacketWriter instance;

    public static PacketWriter getInstance() {
        if (instance == null) instance = new PacketWriter();
        return instance;
    }

    /**
     * Sends only while GameMidlet.state is 9 or 11; in any other state the call does nothing.
     */
    public final void sendTarget(int targetId) {
        if (GameMidlet.state == 9 || GameMidlet.state == 11) {
            writeHeader((byte) 57);        // begin outbound packet
            addInt(targetId);
            endPacket();                // flush/send
        }
    }

    /**
     * Position goes as a short and the item id as a single byte.
     */
    public final void sendItemUse(int pos, int itemId) {
        writeHeader((byte) -24);
        try { NetStream.getStream().writeShort((short) pos); NetStream.getStream().writeByte((byte) itemId); }
        catch (Exception e) { e.printStackTrace(); }
        endPacket();
    }

    /**
     * The first value goes as a short and the other five as single bytes, each cut to its low 8
     * bits, so 300 arrives as 44.
     */
    public final void sendUnitUpdate(int a, int b, int c, int d, int e, int f) {
        writeHeader((byte) -71);
        try { NetStream.getStream().writeShort((short) a); NetStream.getStream().writeByte((byte) b);
            NetStream.getStream().writeByte((byte) c); NetStream.getStream().writeByte((byte) d);
            NetStream.getStream().writeByte((byte) e); NetStream.getStream().writeByte((byte) f); }
        catch (IOException ex) { ex.printStackTrace(); }
        endPacket();
    }

    /**
     * Pixel coordinates are divided by 24 before the byte cast, so x 100 is sent as 4.
     */
    public final void sendEntityState(Sprite s) {
        writeHeader((byte) -74);
        try { NetStream.getStream().writeShort(s.frameId);
            NetStream.getStream().writeByte((byte)(s.x / 24)); NetStream.getStream().writeByte((byte)(s.y / 24));
            NetStream.getStream().writeByte((byte) s.layer); }
        catch (IOException e) { e.printStackTrace(); }
        endPacket();
    }

    /**
     * The id is written only in mode 1; other modes send just the mode byte and the name.
     */
    public final void sendName(String name, int id, int mode) {
        writeHeader((byte) -75);
        try {
            NetStream.getStream().writeByte((byte) mode);
            NetStream.getStream().writeUTF(name);
            if (mode == 1) NetStream.getStream().writeInt(id);
        } catch (IOException e) { e.printStackTrace(); }
        endPacket();
    }

    /**
     * After sending, shows the waiting notice and sets InfoPopup.close to false.
     */
    public final void sendSelect(short slot) {
        writeHeader((byte) -14);
        addShort(slot);
        endPacket();
        GameView.showWaiting(GameStrings.selectNotice);
        InfoPopup.close = false;
    }

    /**
     * Layout is a zero short, the element count as a short, each element as one byte, then a
     * closing zero short.
     */
    public final void sendSequence(short[] data, int seq) {
        writeHeader((byte) -46);
        try {
            NetStream.getStream().writeShort(0);
            NetStream.getStream().writeShort((short) data.length);
            for (int i = 0, n = data.length; i < n; i++) NetStream.getStream().writeByte((byte) data[i]);
            NetStream.getStream().writeShort(0);
        } catch (Exception e) { e.printStackTrace(); }
        endPacket();
    }

    public final void sendCancel() {
        writeHeader((byte) -15);
        endPacket();
        InfoPopup.close = false;
    }

    /**
     * The please-wait indicator is shown before the packet is written.
     */
    public final void sendSkill(int id) {
        GameView.showPleaseWait();
        writeHeader((byte) -65);
        addInt(id);
        endPacket();
    }

    /**
     * Same field layout as sendEntityState under its own command code.
     */
    public final void sendMove(Sprite s) {
        writeHeader((byte) -66);
        try {
            NetStream.getStream().writeShort(s.frameId);
            NetStream.getStream().writeByte((byte)(s.x / 24));
            NetStream.getStream().writeByte((byte)(s.y / 24));
            NetStream.getStream().writeByte(s.layer);
        } catch (Exception e) { e.printStackTrace(); }
        endPacket();
    }

    public final void sendAction(short type) {
        writeHeader((byte) -80);
        addShort(type);
        endPacket();
    }

    public final void sendClose() {
        writeHeader((byte) -16);
        endPacket();
        InfoPopup.close = false;
    }

    public final void sendHeal(int id) {
        writeHeader((byte) -67);
        addInt(id);
        endPacket();
    }

    /**
     * The slot is widened and written through addInt, not addShort.
     */
    public final void sendEquip(short slot) {
        writeHeader((byte) -84);
        addInt(slot);
        endPacket();
    }

    public final void sendPause() {
        writeHeader((byte) -37);
        endPacket();
        InfoPopup.close = false;
    }

    public final void sendBuy(int id) {
        writeHeader((byte) -69);
        addInt(id);
        endPacket();
    }

    public final void sendRest() {
        writeHeader((byte) -40);
        endPacket();
    }

    public final void sendSell(int id) {
        writeHeader((byte) -70);
        addInt(id);
        endPacket();
    }

    public final void sendQuit() {
        writeHeader((byte) -41);
        endPacket();
    }

    public final void sendUse(int id) {
        writeHeader((byte) -104);
        addInt(id);
        endPacket();
    }
}
