package game;

import android.graphics.Bitmap;
import app.game.ItemInfo2;
import app.game.Sprite;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.Position;
import java.util.Vector;

/**
 * Static fields hold the current map's state and are shared by every instance.
 */
public final class GameMap {
    public static Vector actors;
    public static Vector entities;
    public static Bitmap[] frames;
    public static Vector levelList;
    public static short animType;
    public static short mapWidth;
    public static int cursorIndex;
    public static Vector activeSprites;
    public static int focusedIndex;
    public static int tileSize;
    public static FrameImage backgroundSprite;
    public static byte[] tileTypes;

    public static Vector enemies;
    public static Vector backSprites;
    public static Vector actorList;
    public static int scrollX;
    public static int scrollY;

    private boolean[][] walkable;
    private short[] dayOffsets;
    private short[] nightOffsets;
    private Bitmap bgImageA;
    private Bitmap bgImageB;
    private Bitmap bgImageC;
    private short[] pathBuffer;

    private void loadImageMap(int mapId) {
        frames = null;
        Bitmap[] srcBitmaps = new Bitmap[10];
        int frameCount = 0;
        // Frames are probed from 0.png upward, and the first missing file ends the scan, so files
        // after a gap are never loaded.
        while (frameCount < 10) {
            srcBitmaps[frameCount] = GameUtil.loadAssetBitmap(GameStrings.basePath() + "/imageMap/" + mapId + "/" + frameCount + ".png");
            if (srcBitmaps[frameCount] == null)
                break;
            frameCount++;
        }
        // a full set of ten frames is dropped like an empty one
        if (frameCount >= 10)
            frameCount = 0;
        // With no usable frames, frames stays null rather than becoming an empty array.
        if (frameCount > 0) {
            frames = new Bitmap[frameCount];
            for (int copyIdx = 0; copyIdx < frameCount; copyIdx++)
                frames[copyIdx] = srcBitmaps[copyIdx];
        }
        bgImageA = GameUtil.loadAssetBitmap(GameStrings.basePath() + "/imageMap/" + mapId + "/daydien0.png");
        bgImageB = GameUtil.loadAssetBitmap(GameStrings.basePath() + "/imageMap/" + mapId + "/daydien1.png");
        bgImageC = GameUtil.loadAssetBitmap(GameStrings.basePath() + "/imageMap/" + mapId + "/daydien2.png");
    }

    public final void loadLevel(byte levelId, byte[] data) {
        cursorIndex = levelId;
        Bitmap decodedBitmap = GameUtil.decodeBitmap(data);
        int scale = com.TeaM.Avatar.GameView.densityLevel;
        int tileScaled = tileSize;
        // Each cell is one tile scaled by screen density, e.g. tileSize 16 at density 2 gives
        // 32-pixel cells.
        backgroundSprite = new FrameImage(decodedBitmap, tileScaled * scale, scale * tileScaled);
        // The grid is built only after backgroundSprite is replaced.
        buildMap();
        com.TeaM.Avatar.GameView.menuState = 0;
    }

    /**
     * Indexes are row-major with mapWidth columns, e.g. width 20, tile 16, index 45 gives column
     * 5, x 80.
     */
    private static int columnToPixel(int index) {
        return (index % mapWidth) * tileSize;
    }

    private static int rowToPixel(int index) {
        // Same example: row 2 gives y 32.
        return ((index / mapWidth) * tileSize);
    }

    private static void clearLists() {
        com.TeaM.Avatar.GameView.actors.removeAllElements();
        GameMap.actors.removeAllElements();
        GameMap.entities.removeAllElements();
        GameMap.backSprites.removeAllElements();
        // The first four lists are emptied in place, but these three are dropped and must be
        // recreated before use.
        enemies = null;
        activeSprites = null;
        actorList = null;
    }

    private void allocateGrids() {
        short width = mapWidth;
        short height = animType;
        // walkable is indexed [column][row], with animType used as the row count.
        walkable = new boolean[width][];
        for (short col = 0; col < mapWidth; ++col) {
            walkable[col] = new boolean[height];
        }
        dayOffsets = new short[mapWidth * height];
        nightOffsets = new short[mapWidth * height];
        pathBuffer = new short[mapWidth * height];
    }

    // Pixel point in the middle of the run of equal tiles that starts at the given index
    private static Position findMatchPoint(int index) {
        if (index + 1 < tileTypes.length && tileTypes[index] == tileTypes[index + 1]) {
            for (int end = index; end < tileTypes.length; ++end) {
                if (tileTypes[end] == tileTypes[end + 1]) {
                    continue;
                }
                // In the last two rows the point moves up one tile, elsewhere down one, e.g. a run
                // of 3 at column 2, tile 16, gives x 56.
                int down = tileSize;
                int yOffset = index / mapWidth == animType - 1 || index / mapWidth == animType - 2 ? -tileSize : down;
                return new Position(columnToPixel(index) + (end - index + 1) * tileSize / 2, rowToPixel(index) + tileSize / 2 + yOffset);
            }
            return null;
        }
        if (mapWidth + index < tileTypes.length && tileTypes[index] == tileTypes[mapWidth + index]) {
            for (int end = index; end < tileTypes.length; end += mapWidth) {
                if (tileTypes[end] == tileTypes[end + mapWidth]) {
                    continue;
                }
                int left = -tileSize;
                // Column 0 shifts the point right one tile, any other column left.
                int xOffset = index % mapWidth == 0 ? tileSize : left;
                return new Position(columnToPixel(index) + tileSize / 2 + xOffset, rowToPixel(index) + ((end - index) / mapWidth + 1) * tileSize / 2);
            }
            return null;
        }
        return null;
    }

    private static void refreshGroup(int groupId) {
        for (int i = 0; i < AvatarRenderer.mapSprites.size(); ++i) {
            Sprite spr = (Sprite) AvatarRenderer.mapSprites.elementAt(i);
            if (spr.objectType != groupId) continue;
            paintWalls(spr, AvatarRenderer.getFrame((int) spr.frameId));
            // Tile coordinates become pixels here.
            actors.addElement(new Sprite(spr.objectType, spr.x * tileSize, spr.y * tileSize, spr.spriteIndex, spr.frameId));
        }

        if (AvatarRenderer.labelGroups != null) {
            for (int j = 0; j<AvatarRenderer.labelGroups.size(); ++j) {
                ItemInfo2 note = (ItemInfo2) AvatarRenderer.labelGroups.elementAt(j);
                for (int k = 0; k<note.entries.size(); ++k) {
                    Position pos = (Position)note.entries.elementAt(k);
                    if (pos.posZ != groupId) continue;
                    // Out-of-range label positions skip the tile mark but still get their message.
                    if (pos.posY * mapWidth+pos.posX >= 0 && pos.posY * mapWidth+pos.posX < tileTypes.length)
                        tileTypes[pos.posY * mapWidth+pos.posX] = 83;
                    addMessage(note.name, pos.posX * tileSize + tileSize / 2, pos.posY * tileSize + tileSize / 2);
                }
            }
        }
    }
}
