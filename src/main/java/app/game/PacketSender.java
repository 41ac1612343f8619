/*
 * Lazily created singleton that writes outgoing packets. Each packet is framed by the inherited
 * writeHeader and endPacket, with the body written to NetStream in between. Many senders start
 * through beginPacket, which adds BattleScreen.areaX and areaY as two bytes after the opcode;
 * others use writeHeader alone. Write errors are caught and ignored, and endPacket runs even after
 * a caught error.
 */
package app.game;

import game.BattleScreen;
import game.PositionTracker;

import app.net.BaseScreen;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender extends BaseScreen {

    private static PacketSender instance;

    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    /**
     * Writes the header plus the two area bytes. An exception on those writes is printed, and the
     * packet is left open for the caller to end.
     */
    private void beginPacket(byte opcode) {
        super.writeHeader(opcode);
        try {
            NetStream.getStream().writeByte(BattleScreen.areaX);
            NetStream.getStream().writeByte(BattleScreen.areaY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendSetByte(byte b) {
        writeHeader((byte) 7);
        // Opcode 7 carries the single byte with no area prefix.
        writeRawByte(b);
        endPacket();
    }

    public final void sendFourBytes(byte b1, byte b2, byte b3, byte b4) {
        writeHeader((byte) 65);
        try {
            NetStream.getStream().writeByte(b1);
            NetStream.getStream().writeByte(b2);
            NetStream.getStream().writeByte(b3);
            NetStream.getStream().writeByte(b4);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendByteAndString(byte b1, byte b2, String s) {
        writeHeader((byte) 8);
        try {
            NetStream.getStream().writeByte(b1);
            NetStream.getStream().writeByte(b2);
            NetStream.getStream().writeUTF(s);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendBytesWithLength(byte b1, byte b2, byte[] bytes) {
        writeHeader((byte) 21);
        try {
            NetStream.getStream().writeByte(b1);
            NetStream.getStream().writeByte(b2);
            // Opcode 21 body is two bytes, then the array length as one byte, then each element.
            // The length is cast to a byte, so 200 is written as -56.
            NetStream.getStream().writeByte((byte) bytes.length);
            for (byte b : bytes) {
                NetStream.getStream().writeByte(b);
            }
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendByteValue(int i) {
        try {
            // Opcode 56 with the area prefix and the low byte of i.
            beginPacket((byte) 56);
            NetStream.getStream().writeByte((byte) i);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendTwoBytes(int i1, int i2) {
        try {
            // Opcode 21 is also used by sendBytesWithLength, sendItemList and sendSingleByte. Here
            // it carries the area prefix and two bytes.
            beginPacket((byte) 21);
            NetStream.getStream().writeByte((byte) i1);
            NetStream.getStream().writeByte((byte) i2);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendString(String s) {
        try {
            beginPacket((byte) 9);
            NetStream.getStream().writeUTF(s);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendItemList(Vector items) {
        beginPacket((byte) 21);
        try {
            // Writes each slot's amount and then zeroes it, so a second call sends zeros unless
            // the amounts are set again. An empty vector sends only the prefix.
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    ItemSlot itemSlot = (ItemSlot) items.elementAt(i);
                    NetStream.getStream().writeByte(itemSlot.amount);
                    itemSlot.amount = 0;
                }
            }
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendBoolean(boolean value) {
        try {
            beginPacket((byte) 16);
            NetStream.getStream().writeBoolean(value);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendIndexList(int[] arr) {
        try {
            beginPacket((byte) 67);
            for (int i = 0; i < arr.length; ++i) {
                // Entries equal to -1 are left out, so the body holds only the set indices, one
                // byte each.
                if (arr[i] != -1) {
                    NetStream.getStream().writeByte((byte) arr[i]);
                }
            }
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendIndexListWithFlag(int[] arr, byte flag) {
        try {
            beginPacket((byte) 64);
            for (int n : arr) {
                NetStream.getStream().writeByte((byte) n);
            }
            // Every entry is written, -1 included, and the flag goes last.
            NetStream.getStream().writeByte(flag);
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendEquipSlots(PositionTracker[] slots) {
        try {
            beginPacket((byte) 65);
            // b tracks the state of the current run of slots, and exactly 10 slots are read. A
            // non-zero state writes its frame. A -1 separator is written when the state changes
            // between two set slots, or when an empty slot ends a run. Example: states 1,1,2,0
            // write frame, frame, -1, frame, -1.
            byte b = -1;
            for (int i = 0; i < 10; ++i) {
                if (slots[i].state != 0) {
                    if (slots[i].state != b && b != -1) {
                        NetStream.getStream().writeByte(-1);
                    }
                    b = slots[i].state;
                    NetStream.getStream().writeByte(slots[i].frame);
                } else if (b != -1) {
                    NetStream.getStream().writeByte(-1);
                    b = -1;
                }
            }
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendGridSelection(EntityProxy[][] grid) {
        try {
            beginPacket((byte) 64);
            for (int n = 0; n < 8; ++n) {
                for (int n2 = 0; n2 < 8; ++n2) {
                    if (grid[n][n2].flipped) {
                        grid[n][n2].flipped = false;
                        // Scans an 8 by 8 grid. Each flipped cell is written as n * 8 + n2 and its
                        // flag is cleared; for example, row 2 column 5 gives 21.
                        NetStream.getStream().writeByte((byte) ((n << 3) + n2));
                    }
                }
            }
        } catch (Exception e) {
        }
        endPacket();
    }

    public final void sendAbort() {
        // Opcode 6 with no body and no area prefix.
        writeHeader((byte) 6);
        endPacket();
    }

    public final void sendSingleByte(byte value) {
        try {
            beginPacket((byte) 21);
            NetStream.getStream().writeByte(value);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendInt(int idx) {
        try {
            beginPacket((byte) 11);
            // A four-byte int after the area prefix.
            NetStream.getStream().writeInt(idx);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendText(String text) {
        try {
            beginPacket((byte) 18);
            NetStream.getStream().writeUTF(text);
        } catch (IOException ioException) {
        }
        endPacket();
    }

    public final void sendRefresh() {
        // Header-only packet with no area prefix; sendClose does the same with opcode -18.
        writeHeader((byte) 28);
        endPacket();
    }

    public final void sendClose() {
        writeHeader((byte) -18);
        endPacket();
    }

    public final void sendInteract() {
        try {
            // Opcode 49 with only the area prefix. sendInteractAlt writes the same packet.
            beginPacket((byte) 49);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendOpen() {
        try {
            beginPacket((byte) 53);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendQuery() {
        try {
            beginPacket((byte) 63);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRequestList() {
        try {
            beginPacket((byte) 15);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRequestInfo() {
        try {
            beginPacket((byte) 20);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendInteractAlt() {
        try {
            beginPacket((byte) 49);
        } catch (Exception exception) {
        }
        endPacket();
    }

    public final void sendRequestBuy() {
        try {
            beginPacket((byte) 24);
        } catch (Exception exception) {
        }
        endPacket();
    }
}
