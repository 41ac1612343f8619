package game;

import android.graphics.Bitmap;

import app.game.AnimatedSprite;
import app.game.BitmapHolder;
import app.game.ObjectSprite;
import app.game.PacketWriter;
import app.game.Sprite;
import app.game.SpriteBase;
import app.game.SpriteFrame;
import app.game.AtlasImage;
import app.game.SpriteSheet;
import app.game.SpriteSlice;
import app.game.StaticSprite;
import app.graphics.CanvasPainter;
import app.model.GameUtil;
import app.model.Position;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static registry of the world and avatar data that the server sends: sprites, atlas slices and
 * atlas images, house items, map placements, sprite sheets and single images. Lookups by id return
 * what is loaded; a missing single image is requested once and stands as an empty holder (frameIndex
 * -1, never drawn) until it arrives. Stored records are the app's private files.
 */
public final class GameData {

    /** Sprites by id (the -41 block); an entry's spriteType is its id. */
    public static SpriteBase[] sprites = new SpriteBase[0];

    /** Atlas regions (the -40 block); ids below 2000 draw from here. */
    public static SpriteSlice[] slices = new SpriteSlice[0];

    /** Atlas images: sizes come with the -11 layout, pixels with one -14 packet each. */
    public static AtlasImage[] atlases = new AtlasImage[0];

    /** House and map items (SpriteFrame, the -16 block); offsetX is the item id. */
    public static Vector items = new Vector();

    /** Map object placements (Sprite, the -15 block); objectType is the map group they belong to. */
    public static Vector mapSprites = new Vector();

    /** Label groups (MapLink) of the current data set, from -42. */
    public static Vector labelGroups;

    /** Sprite sheets sent one at a time (-84); frameCount is the sheet id. */
    public static Vector spriteSheets = new Vector();

    /** Sprites sent one at a time (-97), keyed by the decimal text of their id. */
    public static Hashtable spriteBases = new Hashtable();

    /** Single images, keyed by the decimal text of their id: requested ones (-80) and pushed ones (-98). */
    public static Hashtable itemImages = new Hashtable();
    public static Hashtable iconImages = new Hashtable();

    /** -1 until the -11 layout has arrived for this data set. */
    public static int currentMap = -1;

    /** Data version of the farm tables, sent with the farm layout request (51). */
    public static int playerIndex;

    public static short activeId = -1;

    // ---- stored records ----

    /** Opens a stored record, or null when there is none. */
    public static DataInputStream openRecord(String name) {
        byte[] data = GameUtil.readBytesFile(name, GameView.activity);
        if (data == null) {
            return null;
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public static void deleteRecord(String name) {
        GameView.activity.deleteFile(name);
    }

    /** Deletes every record of the game's own store (names starting with "av"). */
    public static void clearAll() {
        String[] names = GameView.activity.fileList();
        for (int i = 0; i < names.length; i++) {
            if (names[i].startsWith("av")) {
                GameView.activity.deleteFile(names[i]);
            }
        }
    }

    /** Writes the login record in the order LoadScreen reads it back. */
    public static void saveAll() {
        try {
            ChatSession chat = ChatSession.getInstance();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF("2.5.7");
            out.writeByte(chat.accountType);
            out.writeUTF(chat.userKey == null ? "" : chat.userKey);
            out.writeBoolean(chat.rememberLogin);
            if (chat.rememberLogin) {
                out.writeUTF(chat.usernameField.getText());
                out.writeUTF(chat.passwordField.getText());
            }
            out.writeInt(ChatSession.sessionId);
            out.writeBoolean(ChatSession.sessionValid);
            out.writeByte(ReadingPage.scrollPos);
            GameUtil.writeBytesFile("avlogin", bytes.toByteArray(), GameView.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new data version (-17) drops every table, so the next session asks for the layout and the
     * blocks again.
     */
    public static void reload() {
        sprites = new SpriteBase[0];
        slices = new SpriteSlice[0];
        atlases = new AtlasImage[0];
        items.removeAllElements();
        mapSprites.removeAllElements();
        spriteSheets.removeAllElements();
        spriteBases.clear();
        itemImages.clear();
        iconImages.clear();
        labelGroups = null;
        currentMap = -1;
        playerIndex = GameMidlet.dataVersion;
    }

    // ---- loading ----

    /**
     * The -11 layout: the sizes of every atlas and five values of the data set. The atlases get
     * empty entries, then the five blocks (-41 sprites, -40 slices, -37, -16 items, -15 placements)
     * and every atlas image (-14 with its index) are requested.
     */
    public static void setLayout(Vector frames, short first, short second, short third, short fourth, short fifth) {
        atlases = new AtlasImage[frames.size()];
        frames.copyInto(atlases);
        currentMap = first;
        PacketWriter writer = PacketWriter.getInstance();
        writer.sendQuit();
        writer.sendRest();
        writer.sendPause();
        writer.sendClose();
        writer.sendCancel();
        for (short i = 0; i < atlases.length; i++) {
            writer.sendSelect(i);
        }
    }

    /** One atlas image (-14): frameDelay carries its index when present, else the first empty one. */
    public static void addFrame(AtlasImage frame) {
        frame.bitmap = GameUtil.decodeBitmap(frame.pixelData);
        frame.pixelData = null;
        int index = frame.frameDelay;
        if (index < 0) {
            for (index = 0; index < atlases.length && atlases[index] != null && atlases[index].bitmap != null; index++) {
            }
        }
        if (index >= atlases.length) {
            AtlasImage[] grown = new AtlasImage[index + 1];
            System.arraycopy(atlases, 0, grown, 0, atlases.length);
            atlases = grown;
        }
        atlases[index] = frame;
    }

    /** The -41 block: the sprite table, in id order. */
    public static void loadSprites(byte[] data) {
        Vector list = parse(data, false);
        sprites = new SpriteBase[list.size()];
        list.copyInto(sprites);
    }

    /** The -40 block: short count, then per slice atlas id, left, top, width, height (shorts). */
    public static void loadImages(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SpriteSlice[] table = new SpriteSlice[in.readShort()];
            for (short i = 0; i < table.length; i++) {
                SpriteSlice slice = new SpriteSlice();
                slice.id = i;
                slice.atlasId = in.readShort();
                slice.left = in.readShort();
                slice.top = in.readShort();
                slice.right = in.readShort();
                slice.bottom = in.readShort();
                table[i] = slice;
            }
            slices = table;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The -37 block has no table in this client; it is kept as the "avsound" record. */
    public static void loadSounds(byte[] data) {
        GameUtil.writeBytesFile("avsound", data, GameView.activity);
    }

    /**
     * The -16 block: short count, then per item id (short), kind (byte), name (UTF, "category:label"),
     * image index, x and y offsets (shorts), coin price (int), gold price (short) and its blocked cells (byte
     * count, then byte x, byte y each).
     */
    public static void loadLevels(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector list = new Vector();
            for (int count = in.readShort(), i = 0; i < count; i++) {
                SpriteFrame item = new SpriteFrame();
                item.offsetX = in.readShort();
                item.kind = in.readByte();
                item.name = in.readUTF();
                item.imageIndex = in.readShort();
                item.width = in.readShort();
                item.height = in.readShort();
                item.dataOffset = in.readInt();
                item.clipX = in.readShort();
                item.parts = new Vector();
                for (int parts = in.readByte(), j = 0; j < parts; j++) {
                    Position cell = new Position();
                    cell.posX = in.readByte();
                    cell.posY = in.readByte();
                    item.parts.addElement(cell);
                }
                list.addElement(item);
            }
            items = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The -15 block: short count, then per placement the map group, tile x, tile y, sprite index and
     * item id (shorts).
     */
    public static void loadScripts(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            Vector list = new Vector();
            for (int count = in.readShort(), i = 0; i < count; i++) {
                list.addElement(new Sprite(in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort()));
            }
            mapSprites = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sprites: short count, then per sprite its form (0 plain, 1 framed, 2 animated), id when
     * withIds is set (otherwise its position is its id), slice or image index, kind and group
     * (bytes), label (UTF), redirect id (short, -1 none, -2 not offered), two prices (ints); a framed
     * sprite adds byte count and per frame tile id (short) and x, y offsets (bytes), then kind and
     * facing (bytes); an animated one adds its atlas id (short).
     */
    public static Vector parse(byte[] data, boolean withIds) {
        Vector list = new Vector();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            for (int count = in.readShort(), i = 0; i < count; i++) {
                byte form = in.readByte();
                SpriteBase sprite = form == 1 ? new ObjectSprite() : form == 2 ? new AnimatedSprite() : new StaticSprite();
                sprite.spriteType = withIds ? in.readShort() : (short) i;
                sprite.spriteIndex = in.readShort();
                sprite.alignX = in.readByte();
                sprite.alignY = in.readByte();
                sprite.label = in.readUTF();
                sprite.animationId = in.readShort();
                sprite.bounds[0] = in.readInt();
                sprite.bounds[1] = in.readInt();
                if (form == 1) {
                    ObjectSprite framed = (ObjectSprite) sprite;
                    int frames = in.readByte();
                    framed.tileIds = new short[frames];
                    framed.offsetsX = new byte[frames];
                    framed.offsetsY = new byte[frames];
                    for (int j = 0; j < frames; j++) {
                        framed.tileIds[j] = in.readShort();
                        framed.offsetsX[j] = in.readByte();
                        framed.offsetsY[j] = in.readByte();
                    }
                    framed.kind = in.readByte();
                    framed.state = in.readByte();
                } else if (form == 2) {
                    ((AnimatedSprite) sprite).imageId = in.readShort();
                }
                list.addElement(sprite);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setItemInfos(Vector infos) {
        labelGroups = infos;
    }

    public static void setActiveId(short id) {
        activeId = id;
    }

    // ---- lookups ----

    /** The sprite with this id from the table or from the single downloads, or null. */
    public static SpriteBase getSprite(int id) {
        if (id >= 0 && id < sprites.length) {
            return sprites[id];
        }
        return (SpriteBase) spriteBases.get(String.valueOf(id));
    }

    /** Like getSprite, with fallbackId's sprite standing in while id is not loaded. */
    public static SpriteBase getSprite(int id, int fallbackId) {
        SpriteBase sprite = getSprite(id);
        return sprite != null ? sprite : getSprite(fallbackId);
    }

    /** The house item whose id (offsetX) matches, or null. */
    public static SpriteFrame getFrame(int id) {
        for (int i = 0; i < items.size(); i++) {
            SpriteFrame item = (SpriteFrame) items.elementAt(i);
            if (item.offsetX == id) {
                return item;
            }
        }
        return null;
    }

    /** The sprite sheet with this id, or null while it has not arrived. */
    public static SpriteSheet getSpriteSheet(int id) {
        for (int i = 0; i < spriteSheets.size(); i++) {
            SpriteSheet sheet = (SpriteSheet) spriteSheets.elementAt(i);
            if (sheet.frameCount == id) {
                return sheet;
            }
        }
        return null;
    }

    /** The atlas with this index; its bitmap is null until its image has arrived. */
    public static AtlasImage getAtlas(int id) {
        return atlases[id];
    }

    /**
     * The single image with this id. A missing one is requested (-80) and an empty holder stands in
     * for it, so it is asked for only once.
     */
    public static BitmapHolder getImage(int id) {
        String key = String.valueOf(id);
        BitmapHolder holder = (BitmapHolder) itemImages.get(key);
        if (holder == null) {
            holder = (BitmapHolder) iconImages.get(key);
        }
        if (holder == null) {
            holder = new BitmapHolder();
            itemImages.put(key, holder);
            PacketWriter.getInstance().sendAction((short) id);
        }
        return holder;
    }

    // ---- drawing ----

    /** Draws the single image id at (x, y) once it has arrived. */
    public static void drawIcon(CanvasPainter g, int id, int x, int y, int anchor) {
        BitmapHolder holder = getImage(id);
        if (holder.frameIndex != -1) {
            g.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, 0, x, y, anchor);
        }
    }

    /** Draws a region of an atlas; the region is in base density and scaled by densityLevel. */
    public static void drawRegion(CanvasPainter g, int atlasId, int left, int top, int width, int height, int x, int y, int transform, int anchor) {
        Bitmap bitmap = getAtlas(atlasId).bitmap;
        if (bitmap != null) {
            int density = GameView.scale;
            g.drawBitmapTransformed(bitmap, left * density, top * density, width * density, height * density, transform, x, y, anchor);
        }
    }

    public static String getDisplayName(SpriteBase sprite) {
        return sprite.label;
    }

    /** The label of the sprite this one redirects to, or its own when it has none. */
    public static String getOwnerLabel(SpriteBase sprite) {
        SpriteBase owner = sprite.animationId >= 0 ? getSprite(sprite.animationId) : null;
        return owner != null ? owner.label : sprite.label;
    }

    /** Base body kinds (below 10) are always worn. */
    public static boolean isRestricted(int kind) {
        return kind < 10;
    }
}
