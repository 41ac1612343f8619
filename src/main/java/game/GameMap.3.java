package game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import core.Options;
import java.io.InputStream;
import java.util.Vector;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.Position;
import model.Sprite;
import app.game.Camera;
import world.ChaserMarker;
import app.game.ExitMarker;
import world.GoalMarker;
import app.game.ItemRecord;
import app.game.MapItem;
import app.game.Player;
import app.game.SceneTransition;
import app.game.Walker;

// The game map: tile codes read from a level stream, the tile type of each cell,
// and the sprites, items and markers a level places on it.
public final class GameMap {
    public static Component mainLayer;
    public static Sprite sprite;
    public static Position target;
    public static Vector effectList;
    public static Vector markerList;
    public static boolean ready;
    public static Vector objectList;
    public static Bitmap[] tileImages;
    public static Bitmap portalImage;
    public static FrameImage frameImage;

    // Tile codes as read from the level stream
    public static short[] backgroundLayer;
    public static short mapWidth;
    public static short mapHeight;

    // Tile type of each cell
    public static byte[] obstacleLayer;
    public static int levelIndex = -1;
    public static byte[] actionLayer;
    public static int tileSize;
    public static byte mapType;
    public static Vector actors;
    public static Vector entities;
    public static int frameCounter;
    public static int gateFlag;
    private static SceneTransition transition;
    static int tick;
    public static int cameraX;
    public static int cameraY;
    public static int gateIndex;
    public static int nextGateIndex;
    public static boolean paused;
    public static int viewWidth;
    public static int viewHeight;
    public Bitmap background;
    private Component upperLayer;
    private Component lowerLayer;
    private Bitmap buffer;
    private float scale;
    private int state;

    /**
     * Loads one level. It reads a tile code per cell, derives each cell's tile type, places the
     * sprites, items and markers the codes call for, then positions the player and camera. A null
     * stream reuses the current layers, and worldMapData allocates a new type layer and enables
     * the items of codes 24 to 28.
     */
    public final void loadMap(InputStream in, int mapId, boolean worldMapData) {
        byte count128 = 0;
        byte count129 = 0;
        byte count143 = 0;
        byte count141 = 0;
        byte count144 = 0;
        byte count147 = 0;
        byte count148 = 0;
        byte count149 = 0;
        byte count152 = 0;
        int count199 = 0;
        int count186 = 0;
        int count202 = 0;
        int blockIndex = 0;
        byte count175 = 0;
        byte count176 = 0;
        byte count177 = 0;
        int count191 = 0;
        int count196 = 0;
        int count197 = 0;
        int count193 = 0;
        byte count63 = 0;
        byte count140 = 0;
        byte count145 = 0;
        byte count139 = 0;
        int count102 = 0;
        byte count153 = 0;
        int count150 = 0;
        byte count127 = 0;
        int count151 = 0;
        byte count181 = 0;
        byte count185 = 0;
        int count187 = 0;
        int count190 = 0;
        int count200 = 0;
        int count201 = 0;
        // Slots 0 to 8 count codes 130 to 138, and slots 9 to 12 count codes 164 to 167. Each slot
        // is a byte, so it turns negative past 127 cells.
        byte[] groupCounts = new byte[13];
        try {
            if (in != null) {
                // One byte per cell, so the width follows from the byte count. For example, 1200
                // bytes with mapHeight 20 gives width 60, and with 1210 bytes the last 10 are
                // dropped by the integer division. mapHeight must already be set and non-zero; a
                // zero height throws here and ends the pass at the outer catch.
                mapWidth = (short) (in.available() / mapHeight);
                // With a null stream the dimensions and backgroundLayer stay as the previous load
                // left them.
                backgroundLayer = new short[mapHeight * mapWidth];
            }

            if (worldMapData) {
                // Without worldMapData the existing obstacleLayer is reused and must hold at least
                // mapHeight * mapWidth cells. A freshly allocated array starts at 0 in every cell.
                obstacleLayer = new byte[mapHeight * mapWidth];
            }

            // Read the tile codes from the input stream
            for (int i = 0; i < mapHeight * mapWidth; i++) {
                if (in != null) {
                    try {
                        // read() returns 0 to 255, or -1 once the stream is exhausted. A stream
                        // shorter than mapHeight * mapWidth therefore leaves trailing cells at -1,
                        // which the switch below turns into type 88. Codes below -1 never come
                        // from here; they can only remain from a previous load when in is null.
                        backgroundLayer[i] = (short) in.read();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (mapId - 1 == 19) {
                Hud.hudItems = new Vector<>();
                byte count65 = 0;
                for (int i = 0; i < backgroundLayer.length; i++) {
                    // On map 20, codes below 32 are type 80 and the rest 88; code 65 becomes type
                    // 10 with code 1. This needs obstacleLayer to exist already. The general pass
                    // below still runs for this map and sets each cell's type again from the codes
                    // as rewritten here.
                    if (backgroundLayer[i] < 32) {
                        obstacleLayer[i] = 80;
                    } else {
                        obstacleLayer[i] = 88;
                    }

                    if (backgroundLayer[i] == 65) {
                        obstacleLayer[i] = 10;
                        backgroundLayer[i] = 1;
                        // The second such tile is the player's start
                        if (count65 == 1) {
                            backgroundLayer[i] = 16;
                            GameMidlet.player.x = GameMidlet.player.posX = columnToPixel(i) + tileSize;
                            GameMidlet.player.y = GameMidlet.player.posY = rowToPixel(i) + 12;
                            addSpriteAt(GameStrings.effectKind, columnToPixel(i) + tileSize / 2, rowToPixel(i) + 12);
                        }
                        count65++;
                    } else if (backgroundLayer[i] == 27) {
                        Position pos = new Position();
                        pos.x = columnToPixel(i);
                        pos.y = rowToPixel(i);
                        // Shift binds looser than subtraction, so this is ((5 - n % 6) << 1) + n /
                        // 6 for n entries so far. The first six get 10, 8, 6, 4, 2, 0, and the
                        // seventh restarts at 11, then 9, 7 and so on.
                        pos.type = (short) ((5 - Hud.hudItems.size() % 6 << 1) + Hud.hudItems.size() / 6);
                        Hud.hudItems.addElement(pos);
                    }
                }

                // A second Player goes at the centre of tile column 26, row 8. With tileSize 24
                // that is (636, 204).
                Player player = new Player();
                player.x = player.posX = tileSize * 26 + tileSize / 2;
                player.y = player.posY = tileSize * 8 + tileSize / 2;
                player.name = "chu hon";
                player.userId = -100;
                player.setItem(new ItemRecord((short) 2480));
                player.direction = player.facing = Walker.FACING_RIGHT;

                entities.addElement(player);
                refreshGroup(mapId);
                sortByDepth(actors);

                if (levelIndex == 24 && FarmScreen.farmId != GameMidlet.player.userId) {
                    levelIndex = 53;
                }

                int wanted = levelIndex;
                if (wanted != -1 && gateFlag != -1) {
                    wanted = gateIndex;
                }
                // Unlike the placement at the end of the method, this loop does not stop at the
                // first match. Every matching cell moves the player, refocuses the camera and
                // allocates grids, so the last match wins.
                for (int i = 0; i < obstacleLayer.length; i++) {
                    if (obstacleLayer[i % mapWidth + i / mapWidth * mapWidth] == (short) wanted) {
                        Position pos = findMatchPoint(i);
                        if (pos != null) {
                            GameMidlet.player.x = pos.x;
                            GameMidlet.player.y = pos.y;
                        }
                        if (nextGateIndex != -1) {
                            gateIndex = nextGateIndex;
                        }
                        Camera.getInstance().target = GameMidlet.player;
                        System.out.println("11111111111111111: " + GameView.fullHeight);
                        Camera.getInstance().focusOnTarget(mapId, GameView.fullHeight);
                        allocateGrids();
                    }
                }

                // The gate and camera steps run here once more. The end of the method runs them
                // again after the general pass.
                if (nextGateIndex != -1) {
                    gateIndex = nextGateIndex;
                }
                Camera.getInstance().target = GameMidlet.player;
                System.out.println("11111111111111111: " + GameView.fullHeight);
                Camera.getInstance().focusOnTarget(mapId, GameView.fullHeight);
                allocateGrids();
            }

            // On map 108, each cell with code 61 has even odds of getting a Player that copies the
            // image of a random entry of Mode's items. This map skips the tile-type pass, so
            // obstacleLayer keeps what it held.
            if (mapId - 1 == 107) {
                for (int i = 0; i < mapHeight * mapWidth; i++) {
                    if (backgroundLayer[i] == 61 && GameUtil.randomBelow(2) == 1) {
                        Player m = new Player();
                        m.image = ((Player) Mode.getInstance().items.elementAt(GameUtil.randomBelow(Mode.getInstance().items.size()))).image;
                        m.x = m.posX = columnToPixel(i) + 12;
                        m.y = m.posY = rowToPixel(i) + 12;
                        m.attackType = 2;
                        m.action = 11;
                        entities.addElement(m);
                    }
                }
            } else {
                for (int i = 0; i < mapHeight * mapWidth; i++) {
                    // Tile type from the tile code
                    if (backgroundLayer[i] == -4) {
                        obstacleLayer[i] = 80;
                    } else if (backgroundLayer[i] == -5) {
                        obstacleLayer[i] = 88;
                    } else if (backgroundLayer[i] != -3 && backgroundLayer[i] != -6) {
                        if (backgroundLayer[i] >= 120 && backgroundLayer[i] <= 123) {
                            obstacleLayer[i] = 80;
                        } else if (backgroundLayer[i] >= 114 && backgroundLayer[i] <= 119) {
                            obstacleLayer[i] = 80;
                        } else if (backgroundLayer[i] == 67 || backgroundLayer[i] == 85) {
                            obstacleLayer[i] = 92;
                        } else if (backgroundLayer[i] >= 20 && backgroundLayer[i] <= 23) {
                            obstacleLayer[i] = 79;
                        } else if (backgroundLayer[i] < 7) {
                            obstacleLayer[i] = 80;
                        } else {
                            obstacleLayer[i] = 88;
                        }

                        if (backgroundLayer[i] >= 44 && backgroundLayer[i] <= 55) {
                            obstacleLayer[i] = 80;
                        }

                        // Code 62 is type 56 except on maps 63, 102, 104 and 105 (mapId - 1 of 62,
                        // 101, 103, 104), where it keeps the type set above.
                        if (backgroundLayer[i] == 62 && mapId - 1 != 62 && mapId - 1 != 104 && mapId - 1 != 103 && mapId - 1 != 101) {
                            obstacleLayer[i] = 56;
                        }

                        if (backgroundLayer[i] == 111 || backgroundLayer[i] == 112) {
                            obstacleLayer[i] = 80;
                        }
                    }

                    // The per-code switch is skipped only when there is no stream and gameState is
                    // 11; in that case only tile types are refreshed.
                    if (in != null || GameMidlet.gameState != 11) {
                        switch (backgroundLayer[i]) {
                            case -1:
                                obstacleLayer[i] = 88;
                                break;
                            case 24:
                            case 25:
                            case 26:
                                if (worldMapData) {
                                    addItemAt(845, columnToPixel(i) + 11, rowToPixel(i), -1);
                                }
                                break;
                            case 27:
                                if (worldMapData) {
                                    addItemAt(844, columnToPixel(i) + 11, rowToPixel(i) + 1, -1);
                                }
                                break;
                            case 28:
                                if (worldMapData) {
                                    if (!Options.getInstance().enabled) {
                                        // Only the code changes here; obstacleLayer[i] keeps the
                                        // type computed from code 28.
                                        backgroundLayer[i] = 4;
                                    } else {
                                        addItemAt(0, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize - 2, -1);
                                    }
                                }
                                break;
                            case 63:
                            case 65:
                                if (mapId - 1 != 101 && mapId - 1 != 104 && mapId - 1 != 103 && mapId - 1 != 100) {
                                    obstacleLayer[i] = 56;
                                    // count63 goes back to 0 after any code that falls to the
                                    // default case, so this raw index counts within a run, not
                                    // across the map.
                                    setTileRaw(i, count63, 0);
                                    count63++;
                                    if (mapId - 1 == 58 || mapId - 1 == 63) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 12, rowToPixel(i) + 36);
                                    } else {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) - 12, rowToPixel(i) + 12);
                                    }
                                }
                                break;
                            case 68:
                            case 69:
                                if (mapId - 1 == 108 || mapId - 1 == 109 || paused) {
                                    obstacleLayer[i] = 72;
                                }
                                break;
                            case 97:
                                obstacleLayer[i] = 54;
                                break;
                            case 98:
                                obstacleLayer[i] = 29;
                                addSpriteAt(846, i, 29);
                                if (mapId - 1 == 108 || mapId - 1 == 109) {
                                    backgroundLayer[i] = 56;
                                }
                                break;
                            case 102: {
                                obstacleLayer[i] = 92;
                                // Each code-102 cell appends to damageTargets and damageOrigins in
                                // the same step.
                                Hazard.damageTargets.addElement(new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize));
                                // Left and right edges, widened to the screen when the map is narrower
                                int startX = 0;
                                int endX = mapWidth * tileSize;
                                // When the map is narrower than the screen, both edges move out by
                                // half the gap. For example, a 240 screen and a map of 8 tiles of
                                // 24 (192) give startX -24 and endX 216.
                                if (mapWidth * tileSize < GameView.screenWidth) {
                                    startX = -(GameView.screenWidth - mapWidth * tileSize) / 2;
                                    endX = mapWidth * tileSize - startX;
                                }
                                Position edge = new Position(startX, rowToPixel(i) + tileSize);
                                // These compare mapId itself, not mapId - 1 as elsewhere. On map
                                // 66 the third and fifth code-102 cells take the right edge, on
                                // map 62 the second and fourth, and on other maps only the second;
                                // all the rest take the left edge.
                                if (mapId == 66) {
                                    if (count102 == 2 || count102 == 4) {
                                        edge.x = endX;
                                    }
                                } else if (mapId == 62) {
                                    if (count102 == 1 || count102 == 3) {
                                        edge.x = endX;
                                    }
                                } else if (count102 == 1) {
                                    edge.x = endX;
                                }
                                Hazard.damageOrigins.addElement(edge);
                                count102++;
                                break;
                            }
                            case 110:
                                FarmScreen.hoverCell = new Position(columnToPixel(i) - tileSize + 8, rowToPixel(i) - 2);
                                addItemAt(847, columnToPixel(i) + 11, rowToPixel(i), -1);
                                break;
                            case 127:
                                // count127 is shared with code 178. Whichever of the two appears
                                // first adds the item and the raw tile, and later cells of either
                                // code only set the message row. The item is not added on map 10.
                                if (count127 == 0) {
                                    if (mapId - 1 != 9) {
                                        addItemAt(830, columnToPixel(i) + 36, rowToPixel(i) + tileSize - 2, 108);
                                    }
                                    setTileRaw(i, count127, 2);
                                    count127++;
                                }
                                showMessageRow(i, (byte) 108, 96);
                                break;
                            case 128:
                                if (count128 == 0) {
                                    addSpriteAt(828, i, 55);
                                    setTileRaw(i, count128, 2);
                                    count128++;
                                }
                                showMessageRow(i, (byte) 55, 5);
                                // The code of the cell one row down replaces this one. Rows are
                                // scanned top to bottom, so that cell still holds its code from
                                // the stream, not any rewrite its own case makes later. The tile
                                // must not sit in the bottom row, where mapWidth + i runs past the
                                // array. obstacleLayer[i] keeps the type worked out from the
                                // original code.
                                backgroundLayer[i] = backgroundLayer[mapWidth + i];
                                break;
                            case 129:
                            case 160:
                                if (count129 == 0) {
                                    if (mapId - 1 != 17) {
                                        if (mapId - 1 == 17) {
                                            addSpriteAt(836, i, backgroundLayer[i] != 129 ? 57 : 62);
                                        }
                                    } else if (mapId - 1 != 23) {
                                        addSpriteAt(829, i, backgroundLayer[i] != 129 ? 57 : 62);
                                    }
                                    setTileRaw(i, count129, 2);
                                    count129++;
                                }
                                showMessageRow(i, backgroundLayer[i] != 129 ? (byte) 57 : (byte) 62, 96);
                                break;
                            case 130:
                            case 131:
                            case 132:
                            case 133:
                            case 134:
                            case 135:
                            case 136:
                            case 137:
                            case 138: {
                                // Codes 130 to 138 map to groups 0 to 8, each with its own
                                // counter; the first cell of a group gets raw index 0.
                                int group = backgroundLayer[i] - 130;
                                setTileRaw(i, groupCounts[group]++, 0);
                                markTile(i, (byte) group);
                                break;
                            }
                            case 139:
                                obstacleLayer[i] = -1;
                                setTileRaw(i, count139, 0);
                                count139++;
                                if (levelIndex == -1 && mapId != 21 && portalImage != null) {
                                    SceneTransition.origin = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) - tileSize / 2);
                                    // The transition starts only when no level entry is set
                                    // (levelIndex -1), off map 21, and with portalImage loaded. It
                                    // starts again for every code-139 cell.
                                    transition.start((byte) 1);
                                }
                                scanNeighbours(i, backgroundLayer);
                                break;
                            case 140:
                                setTileRaw(i, count140, 0);
                                showMessageRow(i, (byte) 25, 55);
                                // Successive 140 cells get raw indices 0, 2, 4 and so on. As a
                                // byte, count140 turns negative from the 65th cell.
                                count140 += 2;
                                break;
                            case 141:
                                if (count141 == 0) {
                                    setTileRaw(i, count141, 0);
                                    count141++;
                                }
                                showMessageRow(i, (byte) 24, 5);
                                // Same copy from the cell below as for code 128; the tile must not
                                // be in the bottom row.
                                backgroundLayer[i] = backgroundLayer[mapWidth + i];
                                break;
                            case 142: {
                                showMessageRow(i, (byte) 80, 4);
                                Position[] blocks = FarmScreen.getInstance().blockOrigins;
                                // blockOrigins needs a slot for every code-142 cell, since
                                // blockIndex starts at 0 on each call.
                                blocks[blockIndex++] = new Position(columnToPixel(i) / tileSize, rowToPixel(i) / tileSize, 0);
                                break;
                            }
                            case 143:
                                if (count143 == 0) {
                                    setTileRaw(i, count143, 2);
                                    count143++;
                                }
                                showMessageRow(i, (byte) 52, 51);
                                // Same copy from the cell below as for code 128; the tile must not
                                // be in the bottom row.
                                backgroundLayer[i] = backgroundLayer[mapWidth + i];
                                break;
                            case 144:
                                if (count144 == 0) {
                                    setTileRaw(i, count144, 2);
                                    count144++;
                                }
                                showMessageRow(i, (byte) 53, 5);
                                break;
                            case 145:
                                // count145 is incremented first and is shared with code 163, so
                                // the first cell of either code gets raw index 1, not 0.
                                count145++;
                                setTileRaw(i, count145, 0);
                                // Message row 17 applies except on map 110, or on map 58 with
                                // levelIndex 17. In those cases levelIndex 23 gives row 23 and
                                // anything else gives row 9.
                                if (mapId - 1 != 109 && (mapId - 1 != 57 || levelIndex != 17)) {
                                    showMessageRow(i, (byte) 17, -1);
                                } else if (levelIndex == 23) {
                                    showMessageRow(i, (byte) 23, -1);
                                } else {
                                    showMessageRow(i, (byte) 9, -1);
                                    if (mapId - 1 == 100) {
                                        backgroundLayer[i] = 47;
                                    }
                                }
                                break;
                            case 147:
                            case 161:
                                if (count147 == 0) {
                                    if (mapId - 1 != 23) {
                                        addSpriteAt(832, i, backgroundLayer[i] != 147 ? 58 : 63);
                                    }
                                    setTileRaw(i, count147, 2);
                                    count147++;
                                }
                                showMessageRow(i, backgroundLayer[i] != 147 ? (byte) 58 : (byte) 63, 96);
                                break;
                            case 148:
                            case 162:
                                if (count148 == 0) {
                                    if (mapId - 1 != 23) {
                                        addItemAt(833, columnToPixel(i) + 48, rowToPixel(i) + tileSize - 2, backgroundLayer[i] != 148 ? 59 : 64);
                                    }
                                    setTileRaw(i, count148, 2);
                                    count148++;
                                }
                                showMessageRow(i, backgroundLayer[i] != 148 ? (byte) 59 : (byte) 64, 96);
                                break;
                            case 149:
                                if (count149 == 0) {
                                    if (GameMidlet.player.userId == FarmScreen.farmId) {
                                        // The raw tile is set only for the farm's owner, but the
                                        // counter advances either way. So for a visitor, later
                                        // cells also skip it until the default case resets
                                        // count149.
                                        setTileRaw(i, count149, 2);
                                    }
                                    count149++;
                                }
                                showMessageRow(i, (byte) 28, 4);
                                break;
                            case 150:
                                if (count150 == 0) {
                                    addSpriteAt(842, i, 93);
                                }
                                if (mapId != 26) {
                                    showMessageRow(i, (byte) 93, 4);
                                } else {
                                    showMessageRow(i, (byte) 93, 0);
                                }
                                count150++;
                                break;
                            case 151:
                                if (count151 == 0) {
                                    addSpriteAt(843, i, 78);
                                }
                                showMessageRow(i, (byte) 78, 0);
                                count151++;
                                break;
                            case 152:
                                if (count152 == 0) {
                                    addSpriteAt(835, i, 81);
                                }
                                showMessageRow(i, (byte) 81, mapId - 1 != 25 ? 55 : 0);
                                count152++;
                                break;
                            case 153:
                                if (count153 == 0) {
                                    setTileRaw(i, count153, 0);
                                    count153++;
                                }
                                isBlocked(i, 11);
                                break;
                            case 155:
                                showMessageRow(i, (byte) 80, 55);
                                if (ChaserMarker.count > 0) {
                                    showMessageRow(i, (byte) 84, 112);
                                    addItemAt(-5, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2, 84);
                                    ChaserMarker.start = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
                                }
                                break;
                            case 156:
                                showMessageRow(i, (byte) 80, 5);
                                if (ExitMarker.count > 0) {
                                    showMessageRow(i, (byte) 85, 5);
                                    addItemAt(-6, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2, 85);
                                    ExitMarker.start = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
                                }
                                break;
                            case 157:
                                showMessageRow(i, (byte) 80, 111);
                                ChaserMarker.goal = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
                                break;
                            case 158:
                                showMessageRow(i, (byte) 80, 5);
                                if (GoalMarker.count > 0) {
                                    GoalMarker.position = new Position(columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
                                }
                                break;
                            case 159: {
                                int action = 4;
                                if (mapId - 1 != 25) {
                                    action = 43;
                                } else if (mapId - 1 == 108 && mapId - 1 != 109) {
                                    if (mapId - 1 == 13) {
                                        action = 0;
                                    }
                                } else {
                                    action = 47;
                                }
                                showMessageRow(i, (byte) 89, action);
                                addItemAt(848, columnToPixel(i) + 12, rowToPixel(i) + 20, 89);
                                break;
                            }
                            case 163:
                                count145++;
                                setTileRaw(i, count145, 0);
                                showMessageRow(i, (byte) 12, -1);
                                break;
                            case 164:
                                setTileRaw(i, groupCounts[9]++, 0);
                                showMessageRow(i, (byte) 13, 6);
                                break;
                            case 165:
                                setTileRaw(i, groupCounts[10]++, 0);
                                showMessageRow(i, (byte) 14, 0);
                                break;
                            case 166:
                                setTileRaw(i, groupCounts[11]++, 0);
                                showMessageRow(i, (byte) 15, 0);
                                break;
                            case 167:
                                setTileRaw(i, groupCounts[12]++, 0);
                                showMessageRow(i, (byte) 16, 43);
                                break;
                            case 172:
                            case 173:
                            case 174:
                                showMessageRow(i, (byte) 88, 96);
                                break;
                            case 175:
                                setTileRaw(i, count175, 0);
                                count175++;
                                showMessageRow(i, (byte) 68, 96);
                                break;
                            case 176:
                                setTileRaw(i, count176, 0);
                                count176++;
                                showMessageRow(i, (byte) 69, 96);
                                break;
                            case 177:
                                setTileRaw(i, count177, 0);
                                count177++;
                                showMessageRow(i, (byte) 70, 96);
                                break;
                            case 178:
                                if (count127 == 0) {
                                    addItemAt(830, columnToPixel(i) + tileSize, rowToPixel(i) + tileSize - 2, 109);
                                    setTileRaw(i, count127, 2);
                                    count127++;
                                }
                                showMessageRow(i, (byte) 109, 96);
                                break;
                            case 179:
                                // count177 is shared with codes 177 and 180. The 179 sprite and
                                // raw tile appear only if no 177, 179 or 180 cell came first.
                                if (count177 == 0) {
                                    setTileRaw(i, count177, 2);
                                    addSpriteAt(837, i, 18);
                                    count177++;
                                }
                                showMessageRow(i, (byte) 18, 96);
                                break;
                            case 180:
                                setTileRaw(i, count177, 0);
                                count177++;
                                showMessageRow(i, (byte) 17, 77);
                                if (mapId - 1 != 101) {
                                    backgroundLayer[i] = 0;
                                }
                                break;
                            case 181:
                                if (mapId - 1 != 104) {
                                    if (count181 == 0) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) + tileSize / 2, rowToPixel(i) + tileSize / 2);
                                    }
                                    showMessageRow(i, (byte) 56, 46);
                                    count181++;
                                }
                                break;
                            case 182:
                                FarmScreen.cornerPoint = new Position(columnToPixel(i), rowToPixel(i));
                                showMessageRow(i, (byte) 80, 39);
                                break;
                            case 183:
                                FarmScreen.centerPoint = new Position(columnToPixel(i) + 24, rowToPixel(i) + 24);
                                showMessageRow(i, (byte) 88, 13);
                                break;
                            case 184:
                                obstacleLayer[i] = 72;
                                break;
                            case 185:
                                // On map 18 the counter advances once per cell, so the second cell
                                // adds item 975 and the third a sprite. On other maps it advances
                                // twice per cell, so raw indices run 0, 2, 4.
                                if (count185 == 1 && mapId == 18) {
                                    addItemAt(975, columnToPixel(i) + 24, rowToPixel(i) + 24, 71);
                                }
                                if (mapId == 18) {
                                    showMessageRow(i, (byte) 71, 43);
                                    if (count185 == 2) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i), rowToPixel(i) + 25);
                                    }
                                } else {
                                    setTileRaw(i, count185, 0);
                                    count185++;
                                    showMessageRow(i, (byte) 71, 47);
                                }
                                count185++;
                                break;
                            case 186:
                                // The counter is incremented first, so the sprite goes on the
                                // third code-186 cell.
                                count186++;
                                if (count186 == 3) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i), rowToPixel(i) + 24);
                                }
                                showMessageRow(i, (byte) 94, 17);
                                break;
                            case 187:
                                // Only the farm owner gets a marker item, and for code 187 only on
                                // the first cell. Visitors see message row 95 (96 for code 188)
                                // instead of 80.
                                if (count187 == 0 && FarmScreen.farmId == GameMidlet.player.userId) {
                                    actors.addElement(new MapItem(-10, columnToPixel(i) + 20, rowToPixel(i) + 20,
                                            FarmScreen.markerImage.getWidth(), FarmScreen.markerImage.getHeight()));
                                }
                                count187++;
                                showMessageRow(i, FarmScreen.farmId != GameMidlet.player.userId ? (byte) 95 : (byte) 80, 4);
                                break;
                            case 188:
                                if (FarmScreen.farmId == GameMidlet.player.userId) {
                                    actors.addElement(new MapItem(-10, columnToPixel(i) + 20, rowToPixel(i) + 20,
                                            FarmScreen.markerImage.getWidth(), FarmScreen.markerImage.getHeight()));
                                }
                                showMessageRow(i, FarmScreen.farmId != GameMidlet.player.userId ? (byte) 96 : (byte) 80, 4);
                                break;
                            case 189:
                                FarmScreen.farmObject.x = columnToPixel(i) + 12;
                                FarmScreen.farmObject.y = rowToPixel(i) + 12;
                                // farmObject is moved to this cell and added to actors once per
                                // code-189 cell. It gets tile type 97 only when the player owns
                                // the farm.
                                obstacleLayer[i] = 97;
                                if (GameMidlet.player.userId == FarmScreen.farmId) {
                                    FarmScreen.farmObject.tileType = 97;
                                }
                                backgroundLayer[i] = 4;
                                actors.addElement(FarmScreen.farmObject);
                                break;
                            case 190:
                                obstacleLayer[i] = 98;
                                backgroundLayer[i] = 4;
                                if (count190 == 0) {
                                    addItemAt(1029, columnToPixel(i) + 36, rowToPixel(i) + 20, 98);
                                    FarmScreen.effectX = columnToPixel(i) + 26;
                                    FarmScreen.effectY = rowToPixel(i) + 10;
                                    if (FarmScreen.farmId == GameMidlet.player.userId) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 36, rowToPixel(i) + 24);
                                    }
                                }
                                // Visitors get type 88 in place of 98. The item and effect
                                // position come from the first code-190 cell only, and the sprite
                                // is added only for the owner.
                                if (FarmScreen.farmId != GameMidlet.player.userId) {
                                    obstacleLayer[i] = 88;
                                }
                                count190++;
                                break;
                            case 191:
                                obstacleLayer[i] = 23;
                                if (mapId - 1 == 104) {
                                    backgroundLayer[i] = 0;
                                    if (count191 == 1) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 12, rowToPixel(i) + 12);
                                    }
                                } else {
                                    // Off map 105 the code alternates 44, 46, 44 by occurrence; on
                                    // map 105 it becomes 0. Either way the sprite goes on the
                                    // second cell, at a different offset, and the type stays 23.
                                    if (count191 % 2 != 0) {
                                        backgroundLayer[i] = 46;
                                    } else {
                                        backgroundLayer[i] = 44;
                                    }
                                    if (count191 == 1) {
                                        addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 12);
                                    }
                                }
                                count191++;
                                break;
                            case 192:
                                obstacleLayer[i] = 99;
                                backgroundLayer[i] = 4;
                                break;
                            case 193:
                                obstacleLayer[i] = 100;
                                backgroundLayer[i] = 4;
                                // The sprite marks only the second cell of this code, where the
                                // count is 1. The same holds for codes 196, 197, 199, 200 and 201.
                                if (count193 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                count193++;
                                break;
                            case 194:
                                obstacleLayer[i] = 106;
                                backgroundLayer[i] = 4;
                                break;
                            case 195:
                                obstacleLayer[i] = 102;
                                backgroundLayer[i] = 4;
                                break;
                            case 196:
                                obstacleLayer[i] = 103;
                                backgroundLayer[i] = 4;
                                if (count196 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                count196++;
                                break;
                            case 197:
                                obstacleLayer[i] = 104;
                                backgroundLayer[i] = 4;
                                if (count197 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                count197++;
                                break;
                            case 198:
                                obstacleLayer[i] = 105;
                                backgroundLayer[i] = 4;
                                addItemAt(1036, columnToPixel(i) + 12, rowToPixel(i) + 20, 105);
                                break;
                            case 199:
                                obstacleLayer[i] = 101;
                                backgroundLayer[i] = 4;
                                if (count199 == 1) {
                                    addItemAt(1031, columnToPixel(i) + 24, rowToPixel(i) + 24, 101);
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                count199++;
                                break;
                            case 200:
                                obstacleLayer[i] = 107;
                                if (count200 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                backgroundLayer[i] = 5;
                                count200++;
                                break;
                            case 201:
                                obstacleLayer[i] = 19;
                                backgroundLayer[i] = 5;
                                if (count201 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i) + 24, rowToPixel(i) + 30);
                                }
                                count201++;
                                break;
                            case 202:
                                showMessageRow(i, (byte) 88, 96);
                                // Item 4 goes on the 1st, 5th, 9th and so on of the code-202
                                // cells.
                                if (count202 % 4 == 0) {
                                    addItemAt(4, columnToPixel(i) + (tileSize << 1), rowToPixel(i) + tileSize, 88);
                                }
                                count202++;
                                break;
                            case 203:
                                // count181 is shared with code 181, which advances it only off map
                                // 105.
                                setTileRaw(i, count181, 0);
                                showMessageRow(i, (byte) 110, 96);
                                count181++;
                                break;
                            case 204:
                                backgroundLayer[i] = 43;
                                obstacleLayer[i] = 10;
                                // count201 is shared with code 201, so the sprite goes on the
                                // second cell counted across both codes.
                                if (count201 == 1) {
                                    addSpriteAt(GameStrings.effectKind, columnToPixel(i), rowToPixel(i) + 30);
                                }
                                count201++;
                                break;
                            default:
                                // Any other tile code resets the counters of codes 149 and 63/65
                                count149 = 0;
                                count63 = 0;
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Any exception in the block above ends the read and tile pass at that cell. Grouping,
        // depth sorting and player placement below still run on whatever was built.
        refreshGroup(mapId);
        sortByDepth(actors);

        // A visitor to another player's farm gets entry 53 in place of 24.
        if (levelIndex == 24 && FarmScreen.farmId != GameMidlet.player.userId) {
            levelIndex = 53;
        }

        // Place the player on the first cell whose tile type matches the entry
        int wanted = levelIndex;
        // With both a level entry and gateFlag set, the gate index is looked up instead.
        if (levelIndex != -1 && gateFlag != -1) {
            wanted = gateIndex;
        }
        for (int i = 0; i < obstacleLayer.length; i++) {
            // The index expression reduces to i for any i of 0 or more. A byte type is compared
            // with wanted cut to 16 bits, so only a wanted in -128 to 127 can match.
            if (obstacleLayer[i % mapWidth + i / mapWidth * mapWidth] != (short) wanted) {
                continue;
            }
            Position pos = findMatchPoint(i);
            if (pos != null) {
                GameMidlet.player.x = pos.x;
                GameMidlet.player.y = pos.y;
            }
            // Only the first matching cell is used. If findMatchPoint returns null, the player
            // stays put and the search still stops.
            break;
        }

        // The placement above used the old gateIndex; the next gate takes effect only on the
        // following load.
        if (nextGateIndex != -1) {
            gateIndex = nextGateIndex;
        }
        Camera.getInstance().target = GameMidlet.player;
        System.out.println("11111111111111111: " + GameView.fullHeight);
        Camera.getInstance().focusOnTarget(mapId, GameView.fullHeight);
        // The camera is focused only after the player's final position is set, and grids are
        // allocated last.
        allocateGrids();
    }
}
