/*
 * Reads a whole packed resource stream into memory once, in the constructor, and then serves
 * entries by name. Headers are parsed into parallel name, offset and size arrays, and all entry
 * bytes go into one decoded buffer. load replaces the static instance that loadImage uses, so load
 * must run first. getBytes hands out a copy of an entry, while decodeBitmap builds a bitmap
 * directly from the shared buffer.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.TeaM.Avatar.GameView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// Packed resource file: entry count, then per entry an encoded name and its size,
// then all entry data; names and data are XOR-encoded with the key.
public final class ResourcePack {
    private String path;
    /**
     * Header bytes consumed: 1 for the count, plus nameLen + 3 for each entry.
     */
    private int readCount;
    private byte[] key;
    private byte[] data;
    private String[] entryNames;
    /**
     * Start of each entry inside data; offsets are running sums of sizes in file order.
     */
    private int[] entryOffsets;
    private int[] entrySizes;
    private int entryCount;
    private DataInputStream stream;
    private int keyLength;
    public static ResourcePack instance;

    public ResourcePack(String path) {
        this.key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; // placeholder for the XOR key
        this.keyLength = key.length;
        this.path = path;
        this.readCount = 0;

        try {
            this.stream = new DataInputStream(GameView.resources.openRawResource(GameView.getDrawableId(this.path)));
        }
        catch (Exception e) {
            System.out.println("---------------Filepack-open()  File '" + this.path + "' not found!   " + this.path);
        }
        try {
            // Example: entries with 5- and 7-byte names and sizes 100 and 40 give offsets 0 and
            // 100, a 140-byte buffer and readCount 1 + 8 + 10 = 19. The count fits in one unsigned
            // byte and each size in an unsigned short.
            this.entryCount = this.stream.readUnsignedByte();
            ++this.readCount;
            this.entryNames = new String[this.entryCount];
            this.entryOffsets = new int[this.entryCount];
            this.entrySizes = new int[this.entryCount];
            int totalSize = 0;
            int offset = 0;
            for (int i = 0; i < this.entryCount; ++i) {
                byte nameLen = this.stream.readByte();
                byte[] nameBytes = new byte[nameLen];
                this.stream.read(nameBytes);
                this.xorBuffer(nameBytes);
                this.entryNames[i] = new String(nameBytes);
                this.entryOffsets[i] = offset;
                this.entrySizes[i] = this.stream.readUnsignedShort();
                offset += this.entrySizes[i];
                totalSize += this.entrySizes[i];
                this.readCount = this.readCount + (nameLen + 3);
            }
            this.data = new byte[totalSize];
            this.stream.readFully(this.data);
            // Data is decoded as one buffer, so the key position runs on across entries, whereas
            // each name is decoded on its own with the key restarting at its first byte.
            this.xorBuffer(this.data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        }
        catch (IOException e) {}
    }

    // Decodes the buffer in place with the repeating key.
    private void xorBuffer(byte[] buf) {
        int total = buf.length;
        for (int i = 0; i < total; ++i) {
            // The key index wraps by modulo: with a 13-byte key, byte 13 reuses key byte 0.
            buf[i] = (byte)(buf[i] ^ this.key[i % this.keyLength]);
        }
    }

    /**
     * Appends ".png" to the name and looks it up in the instance set by load.
     */
    public static Bitmap loadImage(String name) {
        return instance.decodeBitmap(name + ".png");
    }

    public static void load(String path) {
        instance = null;
        instance = new ResourcePack(path);
    }

    /**
     * Linear search in which the first entry with an equal name wins. It returns a fresh copy, so
     * callers may change it, or null when no name matches.
     */
    public final byte[] getBytes(String entryName) {
        byte[] result;
        for (int i = 0; i < this.entryCount; ++i) {
            if (this.entryNames[i].compareTo(entryName) != 0) continue;
            result = new byte[this.entrySizes[i]];
            System.arraycopy(this.data, this.entryOffsets[i], result, 0, this.entrySizes[i]);
            return result;
        }
        result = null;
        return result;
    }

    /**
     * Decodes straight from the shared data array without copying. A missing name is logged and
     * gives null.
     */
    private Bitmap decodeBitmap(String entryName) {
        Bitmap bmp;
        for (int i = 0; i < this.entryCount; ++i) {
            if (!this.entryNames[i].equals(entryName)) continue;
            BitmapDrawable drawable = new BitmapDrawable(new ByteArrayInputStream(
                    this.data, this.entryOffsets[i], this.entrySizes[i]));
            bmp = drawable.getBitmap();
            return bmp;
        }
        System.out.println("-----------File '" + entryName + "' not found!");
        bmp = null;
        return bmp;
    }
}
