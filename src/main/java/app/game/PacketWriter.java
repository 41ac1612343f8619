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

    public final void sendTarget(int targetId) {
        // Sent only in midlet states 9 or 11; in any other state the call sends nothing.
        if (GameMidlet.state == 9 || GameMidlet.state == 11) {
            beginMessage((byte) 57);        // begin outbound packet
            addNumber(targetId);
            sendMessage();                // flush/send
        }
    }

    public final void sendItemUse(int pos, int itemId) {
        beginMessage((byte) -24);
        // pos is cut to 16 bits and itemId to 8. If a write throws, the message is still sent with
        // whatever was written.
        try { NetStream.output().writeShort((short) pos); NetStream.output().writeByte((byte) itemId); }
        catch (Exception e) { e.printStackTrace(); }
        sendMessage();
    }

    public final void sendUnitUpdate(int a, int b, int c, int d, int e, int f) {
        beginMessage((byte) -71);
        try { NetStream.output().writeShort((short) a); NetStream.output().writeByte((byte) b);
            NetStream.output().writeByte((byte) c); NetStream.output().writeByte((byte) d);
            NetStream.output().writeByte((byte) e); NetStream.output().writeByte((byte) f); }
        catch (IOException ex) { ex.printStackTrace(); }
        sendMessage();
    }

    public final void sendEntityState(Sprite s) {
        beginMessage((byte) -74);
        try { NetStream.output().writeShort(s.frameId);
            // Coordinates go out as 24-px tiles cast to a byte, e.g. x 600 becomes 25; x of 3072
            // or more wraps to a negative value.
            NetStream.output().writeByte((byte)(s.x / 24)); NetStream.output().writeByte((byte)(s.y / 24));
            NetStream.output().writeByte((byte) s.layer); }
        catch (IOException e) { e.printStackTrace(); }
        sendMessage();
    }

    public final void sendName(String name, int id, int mode) {
        beginMessage((byte) -75);
        try {
            NetStream.output().writeByte((byte) mode);
            NetStream.output().writeUTF(name);
            // The id is appended only in mode 1, so the receiver's layout depends on mode.
            if (mode == 1) NetStream.output().writeInt(id);
        } catch (IOException e) { e.printStackTrace(); }
        sendMessage();
    }

    public final void sendSelect(short slot) {
        beginMessage((byte) -14);
        addShort(slot);
        sendMessage();
        // Select, cancel, close and pause all hide the info popup after sending.
        GameView.showNotice(GameStrings.selectNotice);
        InfoPopup.visible = false;
    }

    /**
     * Each short is cut to its low byte, and the length and bytes sit between two zero shorts; seq
     * is not written.
     */
    public final void sendSequence(short[] data, int seq) {
        beginMessage((byte) -46);
        try {
            NetStream.output().writeShort(0);
            NetStream.output().writeShort((short) data.length);
            for (int i = 0, n = data.length; i < n; i++) NetStream.output().writeByte((byte) data[i]);
            NetStream.output().writeShort(0);
        } catch (Exception e) { e.printStackTrace(); }
        sendMessage();
    }

    public final void sendCancel() {
        beginMessage((byte) -15);
        sendMessage();
        InfoPopup.visible = false;
    }

    public final void sendSkill(int id) {
        // Help is shown before the message goes out.
        GameView.showHelp();
        beginMessage((byte) -65);
        addInt(id);
        sendMessage();
    }

    public final void sendMove(Sprite s) {
        beginMessage((byte) -66);
        try {
            NetStream.output().writeShort(s.frameId);
            NetStream.output().writeByte((byte)(s.x / 24));
            NetStream.output().writeByte((byte)(s.y / 24));
            NetStream.output().writeByte(s.layer);
        } catch (Exception e) { e.printStackTrace(); }
        sendMessage();
    }

    public final void sendAction(short type) {
        beginMessage((byte) -80);
        addShort(type);
        sendMessage();
    }

    public final void sendClose() {
        beginMessage((byte) -16);
        sendMessage();
        InfoPopup.visible = false;
    }

    public final void sendHeal(int id) {
        beginMessage((byte) -67);
        addNumber(id);
        sendMessage();
    }

    public final void sendEquip(short slot) {
        beginMessage((byte) -84);
        addNumber(slot);
        sendMessage();
    }

    public final void sendPause() {
        beginMessage((byte) -37);
        sendMessage();
        InfoPopup.visible = false;
    }

    public final void sendBuy(int id) {
        beginMessage((byte) -69);
        addInt(id);
        sendMessage();
    }

    public final void sendRest() {
        beginMessage((byte) -40);
        sendMessage();
    }

    public final void sendSell(int id) {
        beginMessage((byte) -70);
        addInt(id);
        sendMessage();
    }

    public final void sendQuit() {
        beginMessage((byte) -41);
        sendMessage();
    }

    public final void sendUse(int id) {
        beginMessage((byte) -104);
        addInt(id);
        sendMessage();
    }
}
