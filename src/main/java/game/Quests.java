package game;

import android.graphics.Bitmap;

import app.game.BitmapHolder;
import app.game.ItemData;
import app.game.RecordData;
import app.game.SpriteSlice;
import app.graphics.CanvasPainter;
import app.model.GameUtil;
import app.model.IconDrawer;
import app.model.SpriteDrawer;
import app.net.NetClient;
import app.net.Packet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Static farm data that the farm handler (ServerMessageHandler) fills: crops, farm items, recipes,
 * animal kinds, the farm atlases and their slices, and single farm images. Crops are looked up by
 * their position, the other tables by id.
 */
public final class Quests {

    /** -1 until the farm layout (51) has arrived; then the layout's entry count. */
    public static int questId = -1;

    /** Farm states (61) received since the last reset; 0 before the first one. */
    public static int loadState;

    /** The farm layout (51): one value per entry, and the size of the farm world. */
    public static short[] layout;
    public static int worldWidth;
    public static int worldHeight;

    /** Crops (55) by id. */
    public static SpriteDrawer[] entries = new SpriteDrawer[0];

    /** Farm items (55); iconId is the item id and itemId its image. */
    public static IconDrawer[] items = new IconDrawer[0];

    /** Kitchen recipes (55); width is the recipe id and height the product's item id. */
    public static RecordData[] recipes = new RecordData[0];

    /** Atlas regions of the crop frames (55). */
    public static SpriteSlice[] slices = new SpriteSlice[0];

    /** Animal kinds (56); id is the kind. */
    public static ItemData[] mobs = new ItemData[0];

    /** Farm atlases (54) by index. */
    public static Bitmap[] atlases = new Bitmap[0];

    /** Single farm images (82), keyed by the decimal text of their id. */
    public static Hashtable bitmaps = new Hashtable();

    /**
     * Forgets the farm that was shown and the single images; the tables stay. The next farm state
     * counts as the first again.
     */
    public static void reset() {
        loadState = 0;
        bitmaps.clear();
        FarmScreen.cells = null;
        FarmScreen.animals.removeAllElements();
        FarmScreen.farmId = -1;
    }

    public static void setLayout(byte count, short[] values, int width, int height) {
        layout = values;
        worldWidth = width;
        worldHeight = height;
        questId = count;
    }

    /** One farm atlas (54): its index, the number of atlases, and the image. */
    public static void setTile(short index, short count, byte[] data) {
        if (atlases.length < count || atlases.length <= index) {
            Bitmap[] grown = new Bitmap[Math.max(count, index + 1)];
            System.arraycopy(atlases, 0, grown, 0, atlases.length);
            atlases = grown;
        }
        atlases[index] = GameUtil.decodeBitmap(data);
    }

    /**
     * The item table (55), four lists each led by a short count:
     * crops: name, description (UTF), level (byte), seed price in coins and gold (shorts), hours to
     * grow and to wither (shorts), harvest amount (short), whether it yields an item (boolean), the
     * item (short), then byte count and per growth frame its id (short); frame 7 is the seed icon;
     * items: id, image (shorts), name (UTF), coin and gold price (ints), category and slot (bytes);
     * recipes: id (short), name (UTF), product item id, minutes (shorts), byte count and per
     * ingredient its id and amount (shorts);
     * slices: atlas, left, top, width, height (shorts).
     */
    public static void loadItems(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            SpriteDrawer[] crops = new SpriteDrawer[in.readShort()];
            for (int i = 0; i < crops.length; i++) {
                SpriteDrawer crop = new SpriteDrawer();
                crop.spriteName = in.readUTF();
                crop.tag = in.readUTF();
                crop.speed = in.readByte();
                crop.tileSize[0] = in.readShort();
                crop.tileSize[1] = in.readShort();
                crop.offsetX = in.readShort();
                crop.frameIndex = in.readShort();
                crop.totalFrames = in.readShort();
                crop.mirrored = in.readBoolean();
                crop.padding = in.readShort();
                crop.frameIds = new short[in.readByte()];
                for (int j = 0; j < crop.frameIds.length; j++) {
                    crop.frameIds[j] = in.readShort();
                }
                crops[i] = crop;
            }
            IconDrawer[] farmItems = new IconDrawer[in.readShort()];
            for (int i = 0; i < farmItems.length; i++) {
                IconDrawer item = new IconDrawer();
                item.iconId = in.readShort();
                item.itemId = in.readShort();
                item.caption = in.readUTF();
                item.amount = in.readInt();
                item.cost = in.readInt();
                item.tier = in.readByte();
                item.slot = in.readByte();
                farmItems[i] = item;
            }
            RecordData[] recipeList = new RecordData[in.readShort()];
            for (int i = 0; i < recipeList.length; i++) {
                RecordData recipe = new RecordData();
                recipe.width = in.readShort();
                recipe.name = in.readUTF();
                recipe.height = in.readShort();
                recipe.frameCount = in.readShort();
                int parts = in.readByte();
                recipe.indexes = new short[parts];
                recipe.data = new short[parts];
                for (int j = 0; j < parts; j++) {
                    recipe.indexes[j] = in.readShort();
                    recipe.data[j] = in.readShort();
                }
                recipeList[i] = recipe;
            }
            SpriteSlice[] sliceList = new SpriteSlice[in.readShort()];
            for (short i = 0; i < sliceList.length; i++) {
                SpriteSlice slice = new SpriteSlice();
                slice.id = i;
                slice.atlasId = in.readShort();
                slice.left = in.readShort();
                slice.top = in.readShort();
                slice.right = in.readShort();
                slice.bottom = in.readShort();
                sliceList[i] = slice;
            }
            entries = crops;
            items = farmItems;
            recipes = recipeList;
            slices = sliceList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animal table (56): short count, then per kind its id (short), name, description (UTF),
     * category and class (bytes, class 1 to 4 picks the walker), frames per image (byte), hours to
     * grow (int), prices in coins and gold (ints), icon and second icon (shorts), image per level (three
     * shorts) and its 3 x 12 frame table.
     */
    public static void loadMobs(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            ItemData[] kinds = new ItemData[in.readShort()];
            for (int i = 0; i < kinds.length; i++) {
                ItemData kind = new ItemData();
                kind.width = in.readShort();
                kind.name = in.readUTF();
                kind.description = in.readUTF();
                kind.kind = in.readByte();
                kind.flags = in.readByte();
                kind.level = in.readByte();
                kind.id = in.readInt();
                kind.attributes[0] = in.readInt();
                kind.attributes[1] = in.readInt();
                kind.nextId = in.readShort();
                kind.prevId = in.readShort();
                for (int j = 0; j < kind.slots.length; j++) {
                    kind.slots[j] = in.readShort();
                }
                for (int row = 0; row < kind.grid.length; row++) {
                    in.readFully(kind.grid[row]);
                }
                kinds[i] = kind;
            }
            mobs = kinds;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- lookups ----

    public static SpriteDrawer getSpriteDrawer(int id) {
        return entries[id];
    }

    /** The animal kind with this id (its width field), or null. */
    public static ItemData getItemData(int kind) {
        for (int i = 0; i < mobs.length; i++) {
            if (mobs[i].width == kind) {
                return mobs[i];
            }
        }
        return null;
    }

    /** The recipe with this id, or null. */
    public static RecordData getRecipe(int id) {
        for (int i = 0; i < recipes.length; i++) {
            if (recipes[i].width == id) {
                return recipes[i];
            }
        }
        return null;
    }

    /**
     * The single farm image with this id. A missing one is requested (82 with the id) and an empty
     * holder stands in for it, so it is asked for only once.
     */
    public static BitmapHolder getImage(int id) {
        String key = String.valueOf(id);
        BitmapHolder holder = (BitmapHolder) bitmaps.get(key);
        if (holder == null) {
            holder = new BitmapHolder();
            bitmaps.put(key, holder);
            try {
                Packet request = new Packet((byte) 82);
                request.getOutput().writeShort(id);
                NetClient.getInstance().send(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return holder;
    }

    /** Draws the single farm image id at (x, y) once it has arrived. */
    public static void drawImage(CanvasPainter g, int id, int x, int y, int anchor) {
        BitmapHolder holder = getImage(id);
        if (holder.frameIndex != -1) {
            g.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, 0, x, y, anchor);
        }
    }
}
