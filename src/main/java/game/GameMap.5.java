package game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import app.graphics.CanvasPainter;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem2;
import app.model.Position;
import app.net.NetClient;
import app.game.AnimationData;
import app.game.Camera;
import app.game.Player;
import world.Scene;
import app.game.SceneTransition;
import app.game.WeatherEffect;

/**
 * Per-map state shared by the screens. Nearly all of it is static, so every instance reads and
 * writes the same lists, cursor and focus.
 */
public final class GameMap {
    public static Component focusSprite;
    public static MenuItem2 menu;
    public static Position cursor;
    public static Vector enemies;
    public static Vector activeSprites;
    public static Vector actorList;
    private static FrameImage focusEffect;
    public static boolean loaded;
    public static Vector levelList;
    public static Bitmap[] frames;
    public static Bitmap backdrop;
    public static FrameImage backgroundSprite;
    public static short mapWidth;
    public static short animType;
    public static byte[] tileTypes;
    public static int levelIndex = -1;
    public static byte[] backgroundTable;
    public static int tileSize;
    public static byte dayPhase;
    public static byte pendingItem;
    public static Vector actors;
    public static Vector entities;
    public static Vector backSprites;
    public static int lastBackground;
    public static int currentBackground;
    public static int cursorIndex;
    private static SceneTransition actionHandler;
    private static int leftLimit;
    static int lastFlag;
    public static int activeSlot;
    public static int focusState;
    private static int proximityRange;
    private static int frameTick;
    public static int focusedIndex;
    public static boolean paused;
    public static int scrollX;
    public static int scrollY;
    private Position[] clouds;
    private short[] pathBuffer;
    private Component cursorSprite;
    private Component actorSprite;
    private Component scene;
    private int entityIndex;
    private int dragStartX;
    private int animIndex;
    private Bitmap bgImageA;
    private Bitmap bgImageC;
    private int anchorCol;
    private int anchorRow;
    private int dirtyWidth;
    private int dirtyHeight;
    private int dirtyLeft;
    private int dirtyTop;
    private short[] searchQueue;
    private short[] searchMarks;
    private Bitmap[] coverImages = new Bitmap[2];
    private byte dirX = 0;
    private byte dirY = 0;

    public final void update() {
        Camera.getInstance().updateMotion();
        // A new path step is taken only once the player has reached the previous target, and only
        // while no overlay screen is shown.
        if (GameView.overlayScreen == null
                && GameMidlet.player.state == -5
                && GameMidlet.player.targetX == GameMidlet.player.x
                && GameMidlet.player.targetY == GameMidlet.player.y) {
            // focusState counts down through pathBuffer from the last index to 0. Once it drops
            // below 0 the walk ends and the player returns to state 0.
            if (--focusState < 0) {
                GameMidlet.player.state = 0;
                activeSlot = -1;
                GameMidlet.player.walking = false;
            } else {
                // Each path step packs the tile column in the low byte and the row in the high byte.
                int nextX = pathBuffer[focusState] & 0xFF;
                int nextY = pathBuffer[focusState] >> 8;
                // The default target is the tile centre. With tileSize 24 the offset is 12.
                int offsetY = tileSize / 2;
                int offsetX = tileSize / 2;

                // On the row or column of the start point or the cursor, the in-tile offset is
                // clamped to the stored dirty bounds, so the step lines up with those points
                // rather than the tile centre.
                if (dirX == -1) {
                    if (nextY == anchorRow / tileSize && offsetY > dirtyHeight) {
                        offsetY = dirtyHeight;
                    } else if (nextY == cursor.posY / MenuScreen.scale / tileSize && offsetY < dirtyTop) {
                        offsetY = dirtyTop;
                    }
                } else if (offsetY > dirtyTop && nextY == cursor.posY / MenuScreen.scale / tileSize) {
                    offsetY = dirtyTop;
                } else if (nextY == GameMidlet.player.y / tileSize && offsetY < dirtyHeight) {
                    offsetY = dirtyHeight;
                }

                if (dirY == 1) {
                    if (nextX == anchorCol / tileSize && offsetX > dirtyWidth) {
                        offsetX = dirtyWidth;
                    } else if (nextX == cursor.posX / MenuScreen.scale / tileSize && offsetX < dirtyLeft) {
                        offsetX = dirtyLeft;
                    }
                } else if (nextX == anchorCol / tileSize && offsetX < dirtyWidth) {
                    offsetX = dirtyWidth;
                } else if (nextX == cursor.posX / MenuScreen.scale / tileSize && offsetX > dirtyLeft) {
                    offsetX = dirtyLeft;
                }

                // For example, column 3 with tileSize 24 and offset 12 gives x = 84.
                int targetX = offsetX + nextX * tileSize;
                int targetY = offsetY + tileSize * nextY;

                // The last step goes to the exact cursor position.
                if (focusState == 0) {
                    GameMidlet.player.walking = true;
                    targetX = cursor.posX / MenuScreen.scale;
                    targetY = cursor.posY / MenuScreen.scale;
                    focusState = 0;
                }

                // Wall and hole checks take offsets relative to the player. If either one hits,
                // focusState is set to 0 and the walk stops on the next frame.
                if (!GameMidlet.player.isWallAt(targetX - GameMidlet.player.x, targetY - GameMidlet.player.y)
                        && !GameMidlet.player.isHoleAt(targetX - GameMidlet.player.x, targetY - GameMidlet.player.y)) {
                    int ntype = tileAt(targetX, targetY);
                    // Tile types that cannot be walked onto.
                    int blocked = 0;
                    // A blocked step is skipped rather than retried. The player does not move, so
                    // targetX still equals x and the next frame moves on to the following step.
                    if (ntype >= -125 && ntype < 0
                            || ntype == 55 || ntype == 93 || ntype == 78 || ntype == 89
                            || ntype == 27 || ntype == 28 || ntype == 29 || ntype == 84
                            || ntype == 85 || ntype == 86 || ntype == 83 || ntype == 87
                            || ntype == 54 || ntype == 71 || ntype == 52 || ntype == 94
                            || ntype == 95 || ntype == 96 || ntype == 97 || ntype == 98
                            || ntype == 100 || ntype == 103 || ntype == 101 || ntype == 104
                            || ntype == 23 || ntype == 107) {
                        blocked = 1;
                    }
                    if (blocked == 0) {
                        GameMidlet.player.mode = 1;
                        GameMidlet.player.moveTo(targetX, targetY);
                    }
                } else {
                    focusState = 0;
                    GameMidlet.player.walking = false;
                }
            }
        }

        if ((GameView.densityLevel == 1 || GameView.currentScreen != RingMenu.getInstance())
                && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                ((Component) entities.elementAt(i)).update();
            }
            // Entities are sorted after their update so render can merge the lists in ascending y.
            sortByDepth(entities);
        }
        if (backSprites.size() > 0) {
            // Unlike entities, back sprites are sorted before their update, so their order can lag
            // one frame behind their positions.
            sortByDepth(backSprites);
            for (int i = 0; i < backSprites.size(); i++) {
                ((Component) backSprites.elementAt(i)).update();
            }
        }
        if (actors.size() > 0) {
            for (int i = 0; i < actors.size(); i++) {
                ((Component) actors.elementAt(i)).update();
            }
        }

        if (clouds != null && coverImages != null && backdrop != null) {
            for (int i = 0; i < clouds.length; i++) {
                // Cloud x is kept in hundredths of a pixel. A speed of 30 moves the cloud 0.3 px
                // per frame.
                clouds[i].posX -= clouds[i].flags;
                // A cloud that left the screen on the left comes back on the right.
                if (clouds[i].posX / 100 < -coverImages[clouds[i].posZ].getWidth()) {
                    int offsetY = 0;
                    if (currentBackground == 0) {
                        offsetY = MenuScreen.scale * -10;
                    } else if (currentBackground == 2) {
                        offsetY = MenuScreen.scale * 5;
                    } else if (currentBackground == 3) {
                        offsetY = MenuScreen.scale * 25;
                    }
                    // posZ picks one of two cover images. Image 1 drifts at 10 to 39 and image 0
                    // at 30 to 59.
                    clouds[i].posZ = GameUtil.randomBelow(2);
                    clouds[i].posY = -(offsetY + backdrop.getHeight() / 2
                            + coverImages[clouds[i].posZ].getHeight()
                            + GameUtil.randomBelow(backdrop.getHeight() / 2));
                    if (clouds[i].posZ == 1) {
                        clouds[i].flags = (short) (GameUtil.randomBelow(30) + 10);
                    } else {
                        clouds[i].flags = (short) (GameUtil.randomBelow(30) + 30);
                    }
                    // A cloud respawns past the right edge of the map: map width in pixels, plus
                    // the image width, plus a random extra up to the backdrop width, all times
                    // 100.
                    clouds[i].posX = (mapWidth * tileSize
                            + coverImages[clouds[i].posZ].getWidth()
                            + GameUtil.randomBelow(backdrop.getWidth())) * 100;
                }
            }
        }

        // The focus search runs on every fourth frame and only while no drag, treat mode, level
        // load, ring menu or overlay is active.
        if (GameView.frameCount % 4 == 2 && !FarmScreen.dragging
                && !FarmScreen.treatMode && levelIndex != -1 && !GameMap.loaded
                && GameView.currentScreen != RingMenu.instance
                && GameView.overlayScreen == null) {
            if (focusSprite == null) {
                for (int i = 0; i < entities.size(); i++) {
                    if (tryFocusSprite(i)) {
                        break;
                    }
                }
            } else if (GameUtil.abs4(focusSprite.x - GameMidlet.player.x) / tileSize >= proximityRange
                    || GameUtil.abs4(focusSprite.y - GameMidlet.player.y) / tileSize >= proximityRange) {
                focusSprite = null;
                Cell.hoverTarget = null;
            }
        }

        if (SceneTransition.active) {
            actionHandler.update();
        }

        // Each AnimationData acts as an emitter. It only runs while its data entry boundLeft
        // resolves. A kind 0 emitter follows a gate and is removed once that gate is gone.
        if (actorList != null) {
            for (int i = 0; i < actorList.size(); i++) {
                AnimationData id = (AnimationData) actorList.elementAt(i);
                if (GameData.lookupEntry(id.boundLeft) != null) {
                    if (id.kind == 0) {
                        Player p = findGate(id.flags);
                        if (p == null) {
                            actorList.removeElement(id);
                            continue;
                        }
                        id.width = (short) p.x;
                        id.height = (short) p.y;
                    }
                    // When count reaches boundRight it resets to 0 and then increments to 1. With
                    // boundRight 5 the emitter fires every 5 frames.
                    if (id.count == id.boundRight) {
                        id.count = 0;
                        Scene effect = new Scene();
                        effect.dataId = id.boundLeft;
                        effect.anchorId = id.flags;
                        effect.anchorType = id.kind;
                        switch (id.layer) {
                            case 0:
                                effect.x = id.width;
                                effect.y = id.height;
                                break;
                            case 1: {
                                // Random offset at a random angle, in 10-bit fixed point.
                                int rdX = GameUtil.randomBelow(id.boundBottom);
                                int rdY = GameUtil.randomBelow(360);
                                int cos = GameUtil.cos(GameUtil.normalizeAngle(rdY));
                                int dy = -(GameUtil.sin(GameUtil.normalizeAngle(rdY)) * rdX);
                                effect.x = id.width;
                                effect.y = id.height;
                                effect.offsetX = (short) (rdX * cos >> 10);
                                effect.offsetY = (short) (dy >> 10);
                                break;
                            }
                            // Layer 2 takes the next point from xPoints and yPoints, cycling
                            // through them via offsetY. A kind 0 emitter keeps the point as an
                            // offset so it moves with its gate. Other kinds add the point into the
                            // position.
                            case 2:
                                effect.x = id.width;
                                effect.y = id.height;
                                if (id.kind == 0) {
                                    effect.offsetX = id.xPoints[id.offsetY];
                                    effect.offsetY = id.yPoints[id.offsetY];
                                    break;
                                }
                                effect.x += id.xPoints[id.offsetY];
                                effect.y += id.yPoints[id.offsetY];
                                break;
                            default:
                                break;
                        }
                        // offsetX counts emissions. A boundTop of -1 means unlimited. On reaching
                        // boundTop the emitter is removed, but this last effect is still added
                        // below.
                        id.offsetX++;
                        id.offsetY++;
                        if (id.xPoints != null && id.offsetY >= id.xPoints.length) {
                            id.offsetY = 0;
                        }
                        if (id.boundTop != -1 && id.offsetX >= id.boundTop) {
                            actorList.removeElement(id);
                        }
                        // The emitter kind chooses the target list. entities and actors are
                        // re-sorted because render relies on them being in ascending y order.
                        switch (id.kind) {
                            case 0:
                                entities.addElement(effect);
                                entities = sortByDepth(entities);
                                break;
                            case 1:
                                actors.addElement(effect);
                                actors = sortByDepth(actors);
                                break;
                            case 2:
                                if (enemies == null) {
                                    enemies = new Vector<>();
                                }
                                enemies.addElement(effect);
                                break;
                            case 3:
                                if (activeSprites == null) {
                                    activeSprites = new Vector<>();
                                }
                                activeSprites.addElement(effect);
                                break;
                            default:
                                break;
                        }
                    }
                    id.count++;
                }
            }
        }

        if (enemies != null) {
            for (int i = 0; i < enemies.size(); i++) {
                ((Scene) enemies.elementAt(i)).update();
            }
        }
        if (activeSprites != null) {
            for (int i = 0; i < activeSprites.size(); i++) {
                ((Scene) activeSprites.elementAt(i)).update();
            }
        }

        // While walking toward a selected slot, the cursor animation frame cycles from 0 to 9.
        if (focusEffect != null && activeSlot != -1 && focusState > 0) {
            cursor.posZ++;
            if (cursor.posZ >= 10) {
                cursor.posZ = 0;
            }
        }

        // frameTick cycles from 0 to 5. render uses frameTick / 2 to bob the focus marker by 0 to
        // 2 px.
        if (++frameTick >= 6) {
            frameTick = 0;
        }
    }

    /**
     * id is 1-based and the level index is id - 1. Per-level state is cleared before any loading.
     */
    public final void enterLevel(int id) {
        if (id - 1 == 14 || id - 1 == 15 || id - 1 == 16) {
            MenuScreen.frameScale = 1.0f;
        }
        if (NetClient.getInstance().connected) {
            GameView.menuState = 0;
            GameView.hideDialog();
        }
        focusState = 0;
        cursorIndex = -1;
        paused = false;
        menu.label = GameStrings.defaultLabel;
        GameView.actors.removeAllElements();
        GameMidlet.player.locked = false;
        SceneTransition.active = false;
        Camera.shakeEnabled = false;
        GameMidlet.player.mode = 0;
        clearLists();
        Cell.messages.removeAllElements();
        focusSprite = null;
        Cell.hoverTarget = null;
        // 0xb is Calendar.HOUR_OF_DAY. Hours 18 through 5 count as night, which is dayPhase 1.
        int hour = Calendar.getInstance().get(0xb);
        System.out.println("status: " + hour);
        if (hour >= 0x12 || hour < 0x6) {
            dayPhase = 0x1;
        } else {
            dayPhase = 0x0;
        }

        loadBackground(id - 1);
        loadImageMap(id);

        // backgroundSprite is rebuilt only when frames is null or the level is 107, and then only
        // if the day phase changed or no sprite exists yet. Setting lastBackground to -1 forces a
        // rebuild on the next entry.
        if (frames == null || id - 1 == 107) {
            if (lastBackground != dayPhase || backgroundSprite == null) {
                lastBackground = dayPhase;
                if (id - 1 == 19) {
                    lastBackground = -1;
                    backgroundSprite = new FrameImage(GameUtil
                            .loadAssetBitmap(GameStrings.weddingFolders[GameView.densityLevel - 0x1]
                                    + "/wedding.png"), tileSize * MenuScreen.scale,
                            tileSize * MenuScreen.scale);
                } else if (id - 1 == 107) {
                    try {
                        // Level 107 always uses 12 px tiles and scroll limits of ±30 scaled
                        // pixels.
                        tileSize = 0xc;
                        lastBackground = -1;
                        if (id - 1 == 107) {
                            lastFlag = MenuScreen.scale * 30;
                            leftLimit = MenuScreen.scale * -30;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (GameView.densityLevel == 0x2) {
                    try {
                        backgroundSprite = new FrameImage(GameUtil.decodeJoinedBitmap(
                                GameMidlet.loadResource("h" + (int) dayPhase + GameStrings.folderNames[GameView.densityLevel]),
                                GameMidlet.loadResource("data" + GameStrings.folderNames[GameView.densityLevel])),
                                tileSize * GameView.densityLevel, tileSize * GameView.densityLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Outside density level 2, the frames are a fixed 24 by 24.
                    backgroundSprite = new FrameImage(GameUtil.decodeJoinedBitmap(
                            GameMidlet.loadResource("h" + (int) dayPhase + GameStrings.folderNames[GameView.densityLevel]),
                            GameMidlet.loadResource("data" + GameStrings.folderNames[GameView.densityLevel])), 24, 24);
                }
            }
        }

        InputStream stream = openResource(id);
        // noneIndex defaults to lastIndex. Some levels override it from the day-phase gradients.
        // animType is reset to 8 only when a stream opened, otherwise it keeps the value from the
        // previous level.
        GameScreen.noneIndex = GameScreen.lastIndex;
        if (stream != null) {
            animType = 0x8;
            switch (id - 0x1) {
                case 9:
                    GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
                    animType = 0x8;
                    break;
                case 10:
                    animType = 0x9;
                    break;
                case 13:
                case 11:
                    GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
                    break;
                case 19:
                    animType = 0xd;
                    break;
                case 25:
                    GameScreen.noneIndex = GameScreen.gradientBottom[dayPhase];
                    animType = 0x7;
                    break;
                case 17:
                    GameScreen.noneIndex = GameScreen.gradientBottom[dayPhase];
                    animType = 0x6;
                    break;
                case 18:
                    animType = 0xa;
                    break;
                case 21:
                    GameScreen.noneIndex = GameScreen.gradientTop[dayPhase];
                    animType = 0x7;
                    break;
                case 60:
                case 61:
                case 65:
                    animType = 0x5;
                    break;
                case 107:
                    animType = 0x10;
                    break;
                case 20:
                case 57:
                case 58:
                case 59:
                case 62:
                case 63:
                case 64:
                case 100:
                case 101:
                case 103:
                case 104:
                case 108:
                case 109:
                    animType = 0xb;
                    break;
                default:
                    break;
            }
        }

        // loadMap is called even when the stream is null.
        loadMap(stream, id, true);
        // levelIndex is set only after loadMap, so during loading it still holds the previous
        // level, or -1 on first entry.
        levelIndex = id - 0x1;

        // The bounds check guards a backgroundTable that is shorter than the level count. An entry
        // of -1 means the level gets no weather.
        if (pendingItem != -1 && levelIndex < backgroundTable.length
                && backgroundTable[levelIndex] != -1) {
            GameView.actors.addElement(new WeatherEffect(pendingItem, 0x0));
        }

        spawnClouds();
        spawnAmbient();

        if (NetClient.getInstance().connected && GameMidlet.player.pet != null) {
            addSprite(GameMidlet.player);
        }
        if (GameView.menuState == 0x0) {
            GameView.menuState = 0x1;
        }
    }

    public final void render(CanvasPainter painter) {
        try {
            // Merges the three depth-sorted lists, always drawing the sprite with the smallest y first.
            entityIndex = 0;
            dragStartX = 0;
            this.animIndex = 0;
            while (entityIndex < entities.size() || dragStartX < actors.size() || this.animIndex < backSprites.size()) {
                scene = null;
                actorSprite = null;
                cursorSprite = null;
                if (entityIndex < entities.size()) {
                    cursorSprite = (Component) entities.elementAt(entityIndex);
                }
                if (dragStartX < actors.size()) {
                    actorSprite = (Component) actors.elementAt(dragStartX);
                }
                if (this.animIndex < backSprites.size()) {
                    scene = (Component) backSprites.elementAt(this.animIndex);
                }
                if (cursorSprite != null && (actorSprite == null || cursorSprite.y < actorSprite.y)
                        && (scene == null || cursorSprite.y < scene.y)) {
                    cursorSprite.paint(painter);
                    entityIndex++;
                } else if (actorSprite == null || (scene != null && actorSprite.y >= scene.y)) {
                    if (scene != null) {
                        scene.paint(painter);
                        this.animIndex++;
                    }
                } else {
                    actorSprite.paint(painter);
                    dragStartX++;
                }
            }
            // The focus marker is drawn only at density level 0. It is lifted 10 px for flags 7,
            // otherwise by alpha.
            if (GameView.densityLevel == 0x0 && focusSprite != null) {
                painter.drawBitmapAligned(Cell.shadowImage, MenuScreen.scale * focusSprite.x,
                        (focusSprite.y
                                - (focusSprite.flags == 0x7 ? (short) 10 : focusSprite.alpha))
                                * MenuScreen.scale - frameTick / 0x2, 0x3);
            }
            if (SceneTransition.active) {
                actionHandler.render(painter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
