/*
 * Runs a two-player match-3 battle on an 8×8 grid of EntityProxy cells, where index = row*8 + col
 * and sortKey holds the gem type (-1 cleared, -2 empty top slot waiting for a refill). It also
 * animates dropping and sliding gems, turns touch drags into swaps, finds lines of three and draws
 * the HP/MP bars and particles for both sides. A turn starts with startTurn enabling the commands;
 * update and swapCells perform a swap; tick slides it, checks it with hasMoveAt and either reverts
 * it or reports it through PacketSender. onTurnEnd then runs removeCellsByDrop to report matched
 * cells, and applyMatches clears them, collapses the columns with openLevelMenu and writes
 * refills. The shared flags swapPending, animating, dragSource and touchCell keep these steps from
 * overlapping, and after a fall tick can start the next match scan.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.BattleScreen;
import game.GameData;
import game.GameMap;

import java.util.Vector;

/**
 * Core match-3 battle screen: grid rendering, cell animation, swap handling, and the in-battle HUD.
 */
public final class GameBoard extends BattleScreen {
    /**
     * Shared instance, created on the first assignSides call and reused after that.
     */
    public static GameBoard instance;
    /**
     * Pixel height of one tile in the gem strip bitmaps; a tile's source y is tileSize * sortKey.
     * It usually equals cellSize, and tick rescales both together.
     */
    private byte tileSize;
    /**
     * The types array last passed to startLevel, kept so tick can refill the board after rescaling
     * the tiles.
     */
    private byte[][] layout;
    /**
     * Vertical spacing of the HUD rows (hits, HP, MP) above each player, set to 10*scale in
     * layoutSlots.
     */
    private int lineGap;

    /**
     * Width of each HP/MP bar, 40*scale.
     */
    private int barWidth;
    /**
     * Top-left corner of the grid on screen; cell x/y values are relative to it, and paintOverlay
     * translates the canvas by it.
     */
    private int originX;
    private int originY;
    /**
     * Pixel size of one board cell, used for both layout and hit-testing.
     */
    private int cellSize;
    /**
     * Grid index of the first cell of a swap, or -1 when no swap is being built; hasMoveAt and
     * swapCells do nothing while it is -1.
     */
    private int dragSource;
    /**
     * Anchor x of the bars for the GameMidlet.player side; rightBarX is the anchor for the other
     * side.
     */
    private int leftBarX;

    private int rightBarX;
    /**
     * Rows of the board; the constructor fills each with 8 columns, and fillBoard replaces every
     * entry.
     */
    private EntityProxy[][] cells = new EntityProxy[8][];

    /**
     * -1 when idle. Otherwise tick raises it by 2 each frame, clears a growing square at each
     * multiple of 10, and collapses the board at 50.
     */
    private int clearTimer = -1;
    /**
     * Drives the turn-handover choreography in tick: -1 idle, 20 or 30 while counting down, -2
     * while players walk back home.
     */
    private byte turnCounter = -1;
    /**
     * Live particles; each entry's hitPoints, visible and state fields pick the flash, falling or
     * homing behaviour in tick and drawEffects.
     */
    private Vector effects = new Vector();

    /**
     * True from swapCells until tick has checked the finished slide; it blocks new drags
     * meanwhile.
     */
    private boolean swapPending = false;
    /**
     * True while any cell is dropping after fillBoard or a collapse; input and swaps are refused
     * until tick sees every cell settle.
     */
    private boolean animating = false;
    /**
     * Grid index under the last press, or the second cell of a swap.
     */
    private int touchCell = 0;

    /**
     * Compared with each player's itemId when the handover ends; the matching player gets action
     * 10. -1 means none.
     */
    public int combo = -1;
    /**
     * Set by endGame so startTurn and onTurnEnd ignore later calls.
     */
    private boolean ended = false;

    /**
     * Selects the alternate turn indicator image and lengthens the handover countdown from 20 to
     * 30 ticks.
     */
    public boolean bonusTurn = false;
    /**
     * 16 pairs of relative (row, col) offsets used by hasAnyMove. Each pair names two cells that,
     * together with the cell tested, form a line of three after one adjacent swap. Example:
     * pattern 0 checks (r, c+1) and (r, c-2); swapping (r, c-2) with (r, c-1) completes the row.
     */
    private int[][] colOffsets = new int[16][];
    private int[][] rowOffsets = new int[16][];
    /**
     * 6 pairs of relative (row, col) offsets used by hasMoveAt: two cells to the left, two above,
     * two to the right, two below, both horizontal neighbours and both vertical neighbours.
     */
    private int[][] adjCols = new int[6][];
    private int[][] adjRows = new int[6][];
    /**
     * Set when the board loads on GameMidlet.player's turn; after the drop ends, tick offers the
     * select/skip commands instead of rescanning for matches.
     */
    private boolean resumeOnLoad = false;

    /**
     * Makes the large-screen tile rescale in tick run once.
     */
    private boolean scaled = false;
    /**
     * Set by a press inside the board and cleared on release or once a swap fires, so one press
     * makes at most one swap.
     */
    private boolean canDrag = false;
    /**
     * Cycles 0..19 on GameMidlet.player's turn; animFrame/10 picks one of two highlight frames.
     */
    private int animFrame = 0;
    /**
     * One counter per cleared gem type shown under the board: sortKey is the type, state the
     * count, hitPoints the remaining display ticks, lifeTicks the itemId of the side.
     */
    private Vector comboBursts = new Vector();
    /**
     * Set by onTurnEnd for GameMidlet.player; if a scan then finds no line, removeCellsByDrop ends
     * the turn through openSlotMenu.
     */
    private boolean checkPending = false;
    /**
     * Lets tick run another match scan after a fall on GameMidlet.player's turn, so chains are
     * reported.
     */
    private boolean checkAfterFall = false;
    /**
     * Command with id 20, handled in onPointerRelease; while it is the middle item, dragging is
     * allowed.
     */
    private MenuItem selectState;

    /**
     * Command with id 21; onPointerRelease maps it to openSlotMenu, ending the turn.
     */
    private MenuItem swapState;
    /**
     * Spark frames; drawEffects picks a frame from an effect's lifeTicks.
     */
    private FrameImage starSprite;

    public GameBoard() {
        // Each adjCols/adjRows row i pairs with the same row of the other table to give two (row,
        // col) offsets.
        adjCols[0] = new int[] { -1, -2 };
        adjCols[1] = new int[2];
        adjCols[2] = new int[] { 1, 2 };
        adjCols[3] = new int[2];
        adjCols[4] = new int[] { -1, 1 };
        adjCols[5] = new int[2];
        adjRows[0] = new int[2];
        adjRows[1] = new int[] { -1, -2 };
        adjRows[2] = new int[2];
        adjRows[3] = new int[] { 1, 2 };
        adjRows[4] = new int[2];
        adjRows[5] = new int[] { -1, 1 };
        rowOffsets[0] = new int[2];
        rowOffsets[1] = new int[] { 0, -1 };
        rowOffsets[2] = new int[] { 0, 1 };
        rowOffsets[3] = new int[2];
        rowOffsets[4] = new int[] { 0, -1 };
        rowOffsets[5] = new int[] { 0, 1 };
        rowOffsets[6] = new int[] { 1, 3 };
        rowOffsets[7] = new int[] { 1, 2 };
        rowOffsets[8] = new int[] { 1, 2 };
        rowOffsets[9] = new int[] { 1, -2 };
        rowOffsets[10] = new int[] { 1, -1 };
        rowOffsets[11] = new int[] { 1, -1 };
        rowOffsets[12] = new int[] { -1, -1 };
        rowOffsets[13] = new int[] { 1, 1 };
        rowOffsets[14] = new int[] { -1, 1 };
        rowOffsets[15] = new int[] { -1, 1 };
        colOffsets[0] = new int[] { 1, -2 };
        colOffsets[1] = new int[] { 1, -1 };
        colOffsets[2] = new int[] { 1, -1 };
        colOffsets[3] = new int[] { 1, 3 };
        colOffsets[4] = new int[] { 1, 2 };
        colOffsets[5] = new int[] { 1, 2 };
        colOffsets[6] = new int[2];
        colOffsets[7] = new int[] { 0, -1 };
        colOffsets[8] = new int[] { 0, 1 };
        colOffsets[9] = new int[2];
        colOffsets[10] = new int[] { 0, -1 };
        colOffsets[11] = new int[] { 0, 1 };
        colOffsets[12] = new int[] { -1, 1 };
        colOffsets[13] = new int[] { -1, 1 };
        colOffsets[14] = new int[] { -1, -1 };
        colOffsets[15] = new int[] { 1, 1 };
        // Only the outer array was created at the field; each row is allocated here.
        for (int i = 0; i < 8; i++)
            cells[i] = new EntityProxy[8];
        selectState = new MenuItem(GameStrings.selectLabel, 20);
        swapState = new MenuItem(GameStrings.skipLabel, 21);
        // The resource pack is loaded only long enough to cut the spark frames; dropping the
        // instance afterwards lets its memory be collected.
        ResourcePack.load(
                new StringBuilder(String.valueOf(GameStrings.effectLabel)).append(GameStrings.densitySuffixes[GameView.scale]).toString());
        starSprite = FrameImage.loadFrame("st", 11 * scale, 11 * scale);
        ResourcePack.instance = null;
        System.gc();
    }

    /**
     * Returns the shared board, creating it on first use; the constructor loads sprites, so the
     * first call is the costly one.
     */
    public static GameBoard assignSides() {
        if (instance == null)
            instance = new GameBoard();
        return instance;
    }

    /**
     * Spawns feedback for one cleared gem at board-relative (x, y), chosen by its type. Types 0
     * and 4 burst in place through spawnSparks, and type 5 shows nothing. Types 1 to 3 send homing
     * sparks toward a HUD point: the player or the hits counter for 1, the HP fill end for 2, the
     * MP fill end for 3.
     */
    private void spawnBurst(int x, int y, int type) {
        // Cells already cleared carry sortKey -1, so repeated clears of the same cell spawn
        // nothing.
        if (type == -1)
            return;
        Player player = findSlot(currentPlayerId);
        if (player == null)
            return;
        // sparks fly from the cleared cell towards this HUD point
        int targetX = 0;
        int targetY = 0;
        switch (type) {
        case 1:
            targetX = player.x;
            targetY = player.y - player.height / 2;
            // With hits pending, type-1 sparks head for the hits counter beside the bars rather
            // than the player's body.
            if (player.pendingHits > 0) {
                if (player.itemId == GameMidlet.player.itemId)
                    targetX = leftBarX - 20 - 7;
                else
                    targetX = rightBarX + 7 + 20;
                targetY = player.y - 22;
            }
            break;
        case 2:
            if (player.itemId == GameMidlet.player.itemId)
                targetX = leftBarX - 20 - barWidth + player.hp * barWidth / player.maxHp;
            else
                targetX = rightBarX + (barWidth - player.hp * barWidth / player.maxHp) + 20
                        - player.hp * barWidth / player.maxHp;
            targetY = player.y - 2 - 10 * scale;
            break;
        case 3:
            if (player.itemId == GameMidlet.player.itemId)
                targetX = leftBarX - 20 - barWidth + player.mp * barWidth / player.maxMp;
            else
                targetX = rightBarX + (barWidth - player.mp * barWidth / player.maxMp) + 20
                        - player.mp * barWidth / player.maxMp;
            targetY = player.y - 5 * scale;
            break;
        case 4:
            spawnSparks(originX + x, originY + y, 4);
            return;
        case 0:
            spawnSparks(originX + x, originY + y, 0);
            return;
        case 5:
            return;
        }
        // Flash marker: hitPoints 1 makes drawEffects draw it as an icon and tick remove it when
        // the count reaches 3.
        EntityProxy spark = new EntityProxy(originX + x, originY + y);
        spark.hitPoints = 1;
        effects.addElement(spark);
        // Type 1 sends a single spark; types 2 and 3 send three.
        for (int i = 0; i < (type == 1 ? 1 : 3); i++) {
            spark = new EntityProxy(originX + x, originY + y);
            spark.variant = (short) type;
            spark.lifeTicks = GameUtil.randomBelow(3);
            // lastX holds the heading toward the target; frameY starts 90 degrees to either side
            // (phase ±1), so tick bends the spark back toward the target in an arc.
            spark.lastX = GameUtil.angleOf(targetX - x, -(targetY - y));
            spark.phase = (byte) GameUtil.randomChoice(-1, 1);
            spark.frameY = GameUtil.normalizeAngle(spark.lastX + spark.phase * 90);
            int dx = GameUtil.cos(spark.frameY);
            int dy = -(GameUtil.sin(spark.frameY) * 10);
            spark.spriteX = (short) targetX;
            spark.spriteY = (short) targetY;
            // Offsets the spark from the cell along its sideways heading: the cos/sin result times
            // 10, shifted right by 10 bits.
            spark.x += dx * 10 >> 10;
            spark.y += dy >> 10;
            // The random lifeTicks set above is overwritten here, so every spark starts its frame
            // cycle at 0.
            spark.lifeTicks = 0;
            // state is the speed per tick (4..7), and tick adds 2 each time the heading locks on.
            // frameX is the turn step per tick (10..14).
            spark.state = (byte) (GameUtil.randomBelow(4) + 4);
            spark.frameX = (short) (GameUtil.randomBelow(5) + 10);
            effects.addElement(spark);
        }
    }

    /**
     * Rebuilds every cell from types[row][col] and starts the drop-in animation. Each cell keeps
     * its resting y in lifeTicks, starts above the board with an upward velocity in frameY, and
     * falls in tick until it reaches lifeTicks. Example with cellSize 24: cell row 2, col 7 rests
     * at y 48, starts at y -(168+24) = -192 with velocity -20.
     */
    private void fillBoard(byte[][] types) {
        // Set before filling so input stays blocked until tick sees every cell land.
        animating = true;
        int k;
        for (int j = 7; j >= 0; j--) {
            k = 20;
            for (int i = 7; i >= 0; i--) {
                cells[j][i] = new EntityProxy(cellSize * i, cellSize * j, types[j][i]);
                // lifeTicks holds the landing y for the fall loop in tick.
                cells[j][i].lifeTicks = cells[j][i].y;
                // k drops from 20 to 13 across each row, so right-hand columns start with a
                // stronger upward kick.
                cells[j][i].frameY = -k;
                k--;
                cells[j][i].visible = true;
                cells[j][i].y = -(cellSize * i + 24);
            }
        }
    }

    /**
     * Reports whether the cell at idx lies in a line of three by testing the six offset pairs
     * against its sortKey. Pairs that reach off the grid are skipped. tick uses it on both ends of
     * a finished swap to decide whether to keep the swap or revert it. It returns false while no
     * swap is in progress or cells are falling.
     */
    private boolean hasMoveAt(int idx) {
        if (dragSource == -1 || animating)
            return false;
        for (int i = 0; i < adjCols.length; i++) {
            if (idx / 8 + adjRows[i][0] >= 0 && idx / 8 + adjRows[i][0] < 8 && idx / 8 + adjRows[i][1] >= 0
                    && idx / 8 + adjRows[i][1] < 8 && idx % 8 + adjCols[i][0] >= 0 && idx % 8 + adjCols[i][0] < 8
                    && idx % 8 + adjCols[i][1] >= 0 && idx % 8 + adjCols[i][1] < 8
                    && cells[idx / 8][idx % 8].sortKey == cells[idx / 8 + adjRows[i][0]][idx % 8 + adjCols[i][0]].sortKey
                    && cells[idx / 8][idx % 8].sortKey == cells[idx / 8 + adjRows[i][1]][idx % 8
                            + adjCols[i][1]].sortKey)
                return true;
        }
        return false;
    }

    /**
     * Pops a flash marker and three falling sparks at screen point (x, y). Each spark gets a
     * random sideways speed (lastX, random sign) and upward speed (frameY), which tick decays and
     * pulls down each frame.
     */
    private void spawnSparks(int x, int y, int type) {
        if (type == -1)
            return;

        EntityProxy center = new EntityProxy(x, y);
        center.hitPoints = 1;
        effects.addElement(center);
        int dir;
        for (int i = 0; i < 3; i++) {
            dir = GameUtil.randomChoice(-1, 1);
            EntityProxy spark = new EntityProxy(x, y);
            // visible true sends these sparks through the gravity branch in tick and the
            // lifeTicks/5 frame choice in drawEffects.
            spark.visible = true;
            spark.lifeTicks = GameUtil.randomBelow(3);
            spark.lastX = dir * (GameUtil.randomBelow(100) / 10);
            spark.frameY = -GameUtil.randomBelow(100) / 10;
            spark.state = (byte) type;
            // phase 1 lets tick advance lifeTicks up to 19, stepping the spark through frames
            // 0..3.
            spark.phase = 1;
            spark.hitPoints = 0;
            effects.addElement(spark);
        }
    }

    /**
     * Draws, for each of the two slots, the turn indicator, the name, the HP/MP values, the
     * pending-hits counter and the two bars. The GameMidlet.player side fills its bars from the
     * left. The other side right-aligns its fills by shifting them by barWidth minus the fill
     * width. A nonzero hpDelta/mpDelta first draws the target value in a highlight colour and then
     * the current value on top, so the gap shows the change still to come.
     */
    private void drawPlayerBars(CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        int hpOffset = 0;
        int mpOffset = 0;
        for (int i = 0; i < 2; i++) {
            Player player = (Player) slots.elementAt(i);
            int py = player.y + GameView.scale * 35;
            // The indicator shows over a player standing still during the handover countdown and
            // alternates frames every 3 ticks.
            if (turnCounter != -1 && player.targetSlot == -1 && player.state == 0) {
                BitmapHolder image = GameData.getImage(bonusTurn ? (short) 882 : (short) 881);
                if (image.frameIndex != -1) {
                    canvas.drawBitmapTransformed(image.bitmap, 0,
                            (GameView.frameCount % 6 < 3 ? 0 : 1) * scale * 48, 48 * scale, 48 * scale, 0, player.x,
                            player.y - player.height / 2, 3);
                }
            }
            int bx;
            int textAlign;
            int hitsTextX;
            int mpGainOffset;
            int hpGainOffset;
            int iconX;
            int valueX;
            if (player.itemId == GameMidlet.player.itemId) {
                bx = leftBarX + barWidth / 2 - (10 * scale + 10 + barWidth);
                TextRenderer.boldFont.drawString(canvas,
                        new StringBuilder(String.valueOf(player.getName()))
                                .append(" ").append(GameStrings.coinName()).toString(),
                        bx + barWidth, py - 2, 1);
                textAlign = 1;
                hitsTextX = barWidth - scale * 16;
                mpGainOffset = 0;
                hpGainOffset = 0;
                mpOffset = 0;
                hpOffset = 0;
                iconX = barWidth - 7;
                valueX = -2;
            } else {
                bx = rightBarX - barWidth / 2 + 10 * scale + 10;
                int hpFill = player.hp * barWidth / player.maxHp;
                int mpFill = player.mp * barWidth / player.maxMp;
                hpGainOffset = barWidth - (player.hp + player.hpDelta) * barWidth / player.maxHp;
                mpGainOffset = barWidth - (player.mp + player.mpDelta) * barWidth / player.maxMp;
                valueX = barWidth + 2;
                hitsTextX = scale * 16;
                TextRenderer.boldFont.drawString(canvas,
                        new StringBuilder(String.valueOf(player.getName()))
                                .append(" ").append(GameStrings.coinName()).toString(),
                        bx, py, 0);
                textAlign = 0;
                // The fill width is subtracted from barWidth so the coloured part hugs the right
                // end of the bar.
                mpOffset = barWidth - mpFill + mpOffset;
                hpOffset = barWidth - hpFill + hpOffset;
                iconX = 8;
            }
            TextRenderer.boldFont.drawString(canvas, String.valueOf(player.hp),
                    bx + valueX, py - (lineGap << 1) + 3 * scale - TextRenderer.lineHeight() / 2, textAlign);
            TextRenderer.boldFont.drawString(canvas, String.valueOf(player.mp), bx + valueX,
                    py - lineGap + 3 * scale - TextRenderer.lineHeight() / 2, textAlign);

            // Shows the hits counter steadily while hits are pending, or blinks it while
            // flashTimer runs. flashTimer only counts down on drawn frames (3 of every 6), so a
            // value of 20 lasts about 40 frames.
            if (player.pendingHits > 0 && player.flashTimer <= 0
                    || player.flashTimer > 0 && GameView.frameCount % 6 < 3) {
                GameData.drawIcon(canvas, 880, bx + iconX, py - lineGap * 3, 3);
                TextRenderer.boldFont.drawString(canvas, String.valueOf(player.pendingHits), bx + hitsTextX,
                        py - lineGap * 3 - TextRenderer.lineHeight() / 2, textAlign);
                if (player.flashTimer > 0)
                    player.flashTimer--;
            }

            // The bar background blinks every 3 frames while HP is still changing.
            if (player.hpDelta != 0 && GameView.frameCount % 6 >= 3)
                canvas.setColor(-14868962);
            else canvas.setColor(0);

            canvas.fillRect(bx, py - (lineGap << 1), barWidth, 6 * scale);
            canvas.fillRect(bx, py - lineGap, barWidth, 6 * scale);

            if (player.hpDelta > 0) {
                canvas.setColor(-194038);
                canvas.fillRect(bx + hpGainOffset, py - (lineGap << 1), (player.hp + player.hpDelta) * barWidth / player.maxHp, 6 * scale);
            }

            if (player.hpDelta != 0 && GameView.frameCount % 6 >= 3)
                canvas.setColor(-42663);
            else canvas.setColor(-65536);

            canvas.fillRect(bx + hpOffset, py - (lineGap << 1), player.hp * barWidth / player.maxHp,
                    6 * scale);
            canvas.setColor(-2639943);
            canvas.strokeRect(bx, py - (lineGap << 1), barWidth, 6 * scale);
            canvas.strokeRect(bx, py - lineGap, barWidth, 6 * scale);

            if (player.mpDelta > 0) {
                canvas.setColor(-13005313);
                canvas.fillRect(bx + mpGainOffset, py - lineGap + 1, (player.mp + player.mpDelta) * barWidth / player.maxMp, 6 * scale - 1);
            }

            // The MP fill keeps its normal colour unless MP is changing or the player is ready; in
            // those cases it blinks every 3 frames.
            if (player.mpDelta == 0 && !player.ready || GameView.frameCount % 6 < 3)
                canvas.setColor(-16477969);
            else canvas.setColor(-9977345);
            canvas.fillRect(bx + mpOffset, py - lineGap + 1,
                    player.mp * barWidth / player.maxMp, 6 * scale - 1);
        }
    }

    /**
     * Three effect kinds: flash markers (hitPoints > 0) draw an icon; falling sparks (visible) use
     * frame lifeTicks/5; homing sparks with state >= 0 use frame lifeTicks/2 + 1.
     */
    private void drawEffects(CanvasPainter canvas) {
        for (int i = 0; i < effects.size(); i++) {
            EntityProxy marker = (EntityProxy) effects.elementAt(i);
            if (marker.hitPoints > 0) {
                GameData.drawIcon(canvas, 877, marker.x, marker.y, 3);
                continue;
            }
            if (marker.visible) {
                starSprite.drawAt(marker.lifeTicks / 5, marker.x, marker.y, 0, 3, canvas);
                continue;
            }
            if (marker.state >= 0)
                starSprite.drawAt(marker.lifeTicks / 2 + 1, marker.x, marker.y, 0, 3, canvas);
        }
    }

    /**
     * Scans every cell for lines of three or more, marking their cells flipped. If any line is
     * found, it sends the whole grid through sendGridSelection. If none is found and a check was
     * pending, it ends the turn. Example: row 0 types A A A B gives count 2 at index 0, so cells 0
     * to 2 are marked; at index 1 the count is only 1, so nothing new is marked.
     */
    private void removeCellsByDrop() {
        boolean flag = false;
        for (int i = 0; i < 64; i++) {
            // Empty top slots (-2) never start a line.
            if (cells[i / 8][i % 8].sortKey == -2)
                continue;
            int count = 0;
            // Counts the equal cells that follow i in the same row; the j/8 == i/8 test stops the
            // run at the row's end.
            for (int j = i + 1; j % 8 < 8 && j < 64 && j / 8 == i / 8; j++) {
                if (cells[i / 8][i % 8].sortKey != cells[j / 8][j % 8].sortKey)
                    break;
                count++;
            }
            // count > 1 means at least three equal cells in a row, counting cell i.
            if (count > 1) {
                for (int j = i; j < i + count + 1; j++) {
                    cells[j / 8][j % 8].flipped = true;
                    flag = true;
                }
            }
            count = 0;
            // The same count down the column, stepping one row (8 indexes) at a time.
            for (int j = i + 8; j < 64; j += 8) {
                if (j % 8 == i % 8 && cells[i / 8][i % 8].sortKey == cells[j / 8][j % 8].sortKey)
                    count++;
                else
                    break;
            }
            if (count > 1) {
                // Marks count+1 cells, moving down one row per step.
                for (int j = i; j < i + ((count + 1) << 3); j += 8) {
                    cells[j / 8][j % 8].flipped = true;
                    flag = true;
                }
            }
        }
        if (flag)
            PacketSender.getInstance().sendGridSelection(cells);
        else if (checkPending) {
            checkPending = false;
            openSlotMenu();
        }
    }

    /**
     * Applies gravity to cleared cells (sortKey -1), column by column from the bottom row up. Each
     * hole pulls every cell above it down one row, copying both type and on-screen y, and sets the
     * landing y to row*cellSize. It then leaves an empty -2 slot in row 0, placed 24 pixels higher
     * for refilling. Cells that were not already falling get an upward velocity that grows by one
     * per moved cell, so the drop is staggered.
     */
    private void openLevelMenu() {
        for (int i = 0; i < 8; i++)
            for (int j = 7; j >= 0; j--) {
                // (j*8+i)/8 is just row j and (j*8+i)%8 is column i.
                if (cells[(j * 8 + i) / 8][(j * 8 + i) % 8].sortKey == -1) {
                    int idx = j * 8 + i;
                    animating = true;
                    int r = 4;
                    int k;
                    for (k = idx; k / 8 > 0; k -= 8) {
                        cells[k / 8][k % 8].sortKey = cells[(k - 8) / 8][(k - 8) % 8].sortKey;
                        cells[k / 8][k % 8].lifeTicks = (k / 8) * cellSize;
                        if (!cells[k / 8][k % 8].visible) {
                            cells[k / 8][k % 8].frameY = -r;
                            r++;
                            cells[k / 8][k % 8].visible = true;
                        }
                        // Copying y from the cell above makes the moved gem start its fall from
                        // its old spot.
                        cells[k / 8][k % 8].y = cells[(k - 8) / 8][(k - 8) % 8].y;
                    }
                    cells[0][idx % 8].sortKey = -2;
                    cells[0][idx % 8].lifeTicks = 0;
                    if (!cells[0][idx % 8].visible) {
                        cells[0][idx % 8].frameY = -r;
                        cells[0][idx % 8].visible = true;
                        cells[0][idx % 8].y = 0;
                    }
                    cells[0][idx % 8].y -= 24;
                    // Cancels the loop's j-- so the same row is checked again, since the gem
                    // shifted into it may also be cleared. Example: with rows 5 and 6 of a column
                    // cleared, row 6 is shifted twice and rows 0 and 1 end as -2.
                    j++;
                }
            }
    }

    /**
     * Ends GameMidlet.player's turn: notifies through sendInteractAlt, clears the current player
     * and leaves only the idle command. It is used by the skip command, by timer expiry during
     * selection, and when a pending check finds no line.
     */
    private void openSlotMenu() {
        PacketSender.getInstance().sendInteractAlt();
        currentPlayerId = -1;
        middleItem = cmdIdle;
        rightItem = null;
    }

    /**
     * Returns true as soon as any cell, with one of the 16 offset pairs, shows a line of three
     * that one adjacent swap would complete; pairs leaving the grid are skipped. startTurn and
     * tick use it to decide between offering commands and calling sendRequestBuy.
     */
    private boolean hasAnyMove() {
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                for (int k = 0; k < colOffsets.length; k++) {
                    if (rowOffsets[k][0] + i >= 0 && rowOffsets[k][0] + i < 8 && rowOffsets[k][1] + i >= 0
                            && rowOffsets[k][1] + i < 8 && colOffsets[k][0] + j >= 0 && colOffsets[k][0] + j < 8
                            && colOffsets[k][1] + j >= 0 && colOffsets[k][1] + j < 8
                            && cells[i][j].sortKey == cells[i + rowOffsets[k][0]][j + colOffsets[k][0]].sortKey
                            && cells[i][j].sortKey == cells[i + rowOffsets[k][1]][j
                                    + colOffsets[k][1]].sortKey)
                        return true;
                }
            }

        return false;
    }

    /**
     * Swaps the types of the dragSource and touchCell cells, and their x/y, so each gem is drawn
     * at its old spot. phase 1 then makes tick slide both toward their spriteX/spriteY. The same
     * call replays opponent swaps and reverts failed ones.
     */
    private void swapCells() {
        // touchCell is range-checked because update may have computed it from a press at the board
        // edge.
        if (dragSource == -1 || animating || touchCell >= 64 || touchCell < 0)
            return;

        middleItem = cmdIdle;
        rightItem = null;
        // Stays true until tick has judged the finished slide.
        swapPending = true;
        canDrag = false;
        EntityProxy cell = cells[touchCell / 8][touchCell % 8];
        EntityProxy swap = cells[dragSource / 8][dragSource % 8];
        int ox = cell.x;
        int oy = cell.y;
        short os = cell.sortKey;
        cell.x = swap.x;
        cell.y = swap.y;
        cell.sortKey = swap.sortKey;
        swap.x = ox;
        swap.y = oy;
        swap.sortKey = os;
        swap.phase = 1;
        cell.phase = 1;
    }

    /**
     * Starts a turn for uid with a deadline of phase seconds from now. For GameMidlet.player it
     * offers select/skip if a move exists, otherwise it calls sendRequestBuy. For the other side
     * it removes the commands.
     */
    public final void startTurn(int uid) {
        if (ended)
            return;

        dragSource = -1;
        tickCount = System.currentTimeMillis() + 1000 * phase;
        currentPlayerId = uid;
        checkAfterFall = false;
        if (uid == GameMidlet.player.itemId)
            if (hasAnyMove()) {
                middleItem = selectState;
                rightItem = swapState;
            } else
                PacketSender.getInstance().sendRequestBuy();
        else {
            checkPending = false;
            middleItem = null;
            rightItem = null;
        }
    }

    /**
     * Finishes a turn reported for pid. For GameMidlet.player it scans the board for lines, which
     * either reports them or ends the turn, and enables rescans after later falls. For another pid
     * it replays that player's swap from swapFrom to swapTo, so tick slides it and reverts it if
     * it made no line.
     */
    public final void onTurnEnd(int pid, int swapFrom, int swapTo) {
        if (ended)
            return;

        Player player = findSlot(pid);
        // State 4 is set on the waiting player during the handover in tick; returning it to 0
        // restores its normal pose.
        if (player != null && player.state == 4)
            player.state = 0;
        if (pid == GameMidlet.player.itemId) {
            checkPending = true;
            removeCellsByDrop();
            checkAfterFall = true;
        } else {
            middleItem = cmdIdle;
            rightItem = null;
            dragSource = swapFrom;
            touchCell = swapTo;
            swapCells();
            // With pid -1 the swap is applied without the check in tick, because swapPending and
            // dragSource are cleared straight away.
            if (pid == -1) {
                swapPending = false;
                dragSource = -1;
            }
        }
    }

    /**
     * Sets up a new battle. The layout must run before the slots: initLayout sets originX, which
     * layoutSlots needs for rightBarX. The board fill comes last, so the drop animation starts
     * with the final geometry.
     */
    public final void startLevel(int pid, int turnLimit, byte[][] types) {
        recomputeSlotOrder();
        ended = false;
        layout = types;
        currentPlayerId = pid;
        // phase is the turn length in seconds; tickCount becomes the deadline in milliseconds.
        GameBoard.phase = turnLimit;
        leftItem = null;
        middleItem = null;
        rightItem = null;
        combo = -1;
        tickCount = System.currentTimeMillis() + 1000 * GameBoard.phase;
        if (GameMidlet.player.itemId == currentPlayerId)
            resumeOnLoad = true;
        initLayout();
        inBattle = true;
        layoutSlots();
        dragSource = -1;
        fillBoard(types);
        GameView.hideMessage();
    }

    /**
     * Refills the board for pid with a fresh drop animation, keeping the current layout and timer.
     */
    public final void loadBoard(int pid, byte[][] types) {
        currentPlayerId = pid;
        if (pid == GameMidlet.player.itemId)
            resumeOnLoad = true;
        fillBoard(types);
    }

    /**
     * The board and HUD are drawn first, so whatever super.paint draws lands on top of them.
     */
    @Override
    public final void paint(CanvasPainter canvas) {
        paintOverlay(canvas);
        super.paint(canvas);
    }

    /**
     * Applies a match result. It marks the dropped indexes, tallies per-type counters (only on
     * screens taller than 300 pixels), and clears every flipped cell with a burst. It then
     * collapses the columns, writes refill[i].mode into cell posZ and shows the combo and message
     * texts. The bursts must be spawned before openLevelMenu, which overwrites each cell's type
     * and y. Refills must be written after it, so they land in the empty slots the collapse left.
     */
    public final void applyMatches(byte[] dropped, Position[] refill, byte comboCount, Vector messages) {
        for (int i = 0; i < dropped.length; i++) {
            cells[dropped[i] / 8][dropped[i] % 8].flipped = true;
            if (GameView.screenHeight > 300) {
                boolean flag = false;
                for (int j = 0; j < comboBursts.size(); j++) {
                    EntityProxy burst = (EntityProxy) comboBursts.elementAt(j);
                    // Repeated gems of one type add to the same counter: +1 count and 20 more
                    // display ticks, while a new type starts at count 1 with 40 ticks.
                    if (burst.sortKey == cells[dropped[i] / 8][dropped[i] % 8].sortKey) {
                        burst.hitPoints += 20;
                        burst.state++;
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    EntityProxy spark = new EntityProxy();
                    spark.sortKey = cells[dropped[i] / 8][dropped[i] % 8].sortKey;
                    spark.hitPoints = 40;
                    spark.state = 1;
                    // Records the side that scored, which paintOverlay uses to place the counter
                    // on the left or right.
                    spark.lifeTicks = currentPlayerId;
                    comboBursts.addElement(spark);
                }
            }
        }

        // This also clears cells marked by removeCellsByDrop, since any flipped cell is handled
        // here.
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                if (!cells[i][j].flipped)
                    continue;
                cells[i][j].flipped = false;
                spawnBurst(cells[i][j].x + 12, cells[i][j].y + 12,
                        cells[i][j].sortKey);
                cells[i][j].sortKey = -1;
            }
        openLevelMenu();
        for (int i = 0; i < refill.length; i++)
            cells[refill[i].posZ / 8][refill[i].posZ % 8].sortKey = refill[i].mode;
        if (comboCount > 1)
            GameView.addEffect("Combo x" + comboCount, GameView.centerX, GameView.centerY,
                    -1, 1, 20);
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++)
                GameView.addEffect((String) messages.elementAt(i), GameView.centerX,
                        GameView.centerY + 40, -1, 1, i * 30);
        }
        // For each non-current player with charge left, the current player moves over to it if a
        // target slot was set; the hits counter blinks when hits are pending.
        for (int i = 0; i < 2; i++) {
            Player player = (Player) slots.elementAt(i);
            player.animTimer = 4;
            if (player.itemId != currentPlayerId && player.chargeLeft > 0) {
                Player attacker = findSlot(currentPlayerId);
                if (attacker.targetSlot != -1)
                    attacker.moveTo(player.x, player.y);
                attacker.targetSlot = -1;
                if (player.pendingHits > 0)
                    player.flashTimer = 20;
            }
        }
        GameView.hideMessage();
    }

    /**
     * Overwrites every cell type without animation, positions or flags.
     */
    public final void setCellTypes(byte[][] gems) {
        for (int y = 7; y >= 0; y--)
            for (int x = 7; x >= 0; x--)
                cells[y][x].sortKey = gems[y][x];
    }

    /**
     * Handles touch input for the board. A press inside the grid picks touchCell. Once the first
     * second of the turn has passed, a drag of more than half a cell swaps that cell with its
     * neighbour in the drag direction, unless the neighbour is off the grid.
     */
    @Override
    public final void update() {
        super.update();
        if (GameView.pointerPressed && GameView.isTouched(originX, originY + GameView.infoTimer, cellSize << 3, cellSize << 3)
                && dragSource == -1) {
            GameView.pointerPressed = false;
            canDrag = true;
            // The column is the x offset divided by cellSize and the row is the y offset divided
            // by cellSize, times 8. Example with cellSize 24, a press 60 right of and 30 below the
            // origin gives column 2, row 1, index 10.
            touchCell = (GameView.pointerX - originX) / cellSize + ((GameView.pointerY - originY - GameView.infoTimer) / cellSize << 3);
        }
        // tickCount - 1000*(phase-1) is one second after the turn started, so drags are ignored
        // during that first second. They are also ignored during swaps and falls, when selection
        // is not active, and when no press started on the board.
        if (!(System.currentTimeMillis() > tickCount - 1000 * (phase - 1)) || swapPending || animating
                || middleItem != selectState || middleItem == cmdIdle || !canDrag)
            return;

        if (GameView.pointerDown) {
            int ddx = GameView.getDragX();
            int ddy = GameView.getDragY();
            // A negative drag x past half a cell pairs the cell with its right-hand neighbour;
            // dragSource = touchCell++ keeps the old index as the source.
            if (ddx < -cellSize / 2) {
                if (touchCell % 8 < 7) {
                    dragSource = touchCell++;
                    canDrag = false;
                    swapCells();
                }
            } else if (ddx > cellSize / 2) {
                if (touchCell % 8 > 0) {
                    dragSource = touchCell--;
                    canDrag = false;
                    swapCells();
                }
            } else if (ddy < -cellSize / 2) {
                if (touchCell / 8 < 7) {
                    dragSource = touchCell;
                    touchCell += 8;
                    canDrag = false;
                    swapCells();
                }
            } else if (ddy > cellSize / 2 && touchCell >= 8) {
                dragSource = touchCell;
                touchCell -= 8;
                canDrag = false;
                swapCells();
            }
        }
        // Releasing ends the drag, so the next swap needs a new press.
        if (GameView.pointerReleased) {
            GameView.pointerReleased = false;
            canDrag = false;
        }
    }

    @Override
    public final void onPointerRelease(int id, int button) {
        switch (id) {
        case 20:
            if (swapPending)
                break;
            if (dragSource == -1 && middleItem == selectState && currentPlayerId == GameMidlet.player.itemId && !animating)
                dragSource = touchCell;
            else
                dragSource = -1;
            break;
        case 21:
            openSlotMenu();
            break;
        default:
            super.onPointerRelease(id, button);
            break;
        }
    }

    /**
     * Draws the board scene in board-relative coordinates after translating to the origin. The
     * order is: the per-type counters under the grid, the selection highlight, and the gems, all
     * clipped to the grid plus half a cell. After resetting the viewport it draws the players, the
     * bars, the seconds left beside the grid, and the effects. Outside battle only the names are
     * drawn.
     */
    @Override
    public final void paintOverlay(CanvasPainter canvas) {
        super.paintOverlay(canvas);
        if (!inBattle) {
            paintNames(canvas);
            return;
        }
        GameView.applyViewport(canvas);
        GameView.applyViewport(canvas);
        canvas.translate(originX, originY);
        BitmapHolder image;
        if (GameData.getImage((short) 876).frameIndex != -1)
            for (int i = 0; i < comboBursts.size(); i++) {
                EntityProxy burst = (EntityProxy) comboBursts.elementAt(i);
                // Counters of the GameMidlet.player side are laid out from the left, 17 pixels
                // apart, and the other side's from the right edge of the grid.
                int j = i * 17 - cellSize / 2 + 8;
                if (burst.lifeTicks != GameMidlet.player.itemId)
                    j = (cellSize << 3) - i * 17 + cellSize / 2 - 8;
                canvas.drawBitmapTransformed(GameData.getImage((short) 876).bitmap, 0,
                        burst.sortKey << 4, 16, 16, 0, j, (cellSize << 3) + cellSize, 3);
                TextRenderer.boldFont.drawString(canvas, String.valueOf(burst.state), j,
                        (cellSize << 3) + cellSize - lineGap / 2, 2);
            }
        canvas.setClipRect(-cellSize / 2, -cellSize / 2,
                (cellSize << 3) + cellSize, (cellSize << 3) + cellSize);
        if (touchCell >= 0 && touchCell < 64)
            if (cells[touchCell / 8][touchCell % 8] != null) {
                if (scale == 2 && GameView.height > 480)
                    image = GameData.getImage((short) 1028);
                else
                    image = GameData.getImage(GameView.height > 250 ? (short) 878 : (short) 879);
                if (image.frameIndex != -1)
                    canvas.drawBitmapTransformed(image.bitmap, 0, cellSize * (animFrame / 10),
                            cellSize, cellSize, 0, cells[touchCell / 8][touchCell % 8].x, cells[touchCell / 8][touchCell % 8].y, 0);
            }
        if (scale == 2 && GameView.height > 480)
            image = GameData.getImage((short) 1027);
        else
            image = GameData.getImage(GameView.height > 250 ? (short) 875 : (short) 876);
        // Negative types (cleared or empty) are skipped, so gaps stay blank until refilled.
        if (image.frameIndex != -1)
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++)
                    if (cells[y][x] != null && cells[y][x].sortKey >= 0)
                        canvas.drawBitmapTransformed(image.bitmap, 0,
                                tileSize * cells[y][x].sortKey, tileSize, tileSize, 0,
                                cells[y][x].x, cells[y][x].y, 0);
        GameView.applyViewport(canvas);
        paintSlots(canvas);
        drawPlayerBars(canvas);
        GameView.applyViewport(canvas);
        String text = "";
        // Seconds left are shown as (tickCount - lastTick)/1000; tick sets tickCount to 0 at
        // expiry, which blanks the text.
        if (tickCount != 0L)
            text = "" + -((lastTick - tickCount) / 1000L);
        TextRenderer.titleFont.drawString(canvas, text, originX - cellSize / 2 - 5, originY + (cellSize << 3) / 2
                - TextRenderer.lineHeight() / 2, 1);
        drawEffects(canvas);
    }

    /**
     * Advances the battle by one frame. In order it handles: the one-time tile rescale, the turn
     * timer, swap slides and their check, falling cells and the follow-up they trigger, the
     * clear-square timer, particles, the turn handover, HP/MP easing, and the combo counters.
     */
    @Override
    public final void tick() {
        super.tick();
        if (!inBattle && !finished) {
            rightItem = null;
            updateCommands();
            return;
        }
        // On scale-2 screens taller than 480, if eight cells do not fit the available height, the
        // tiles are resized once. Tiles per sheet (m, n) must be read before tileSize changes; the
        // board is then refilled to restart at the new size. The byte cast works because the new
        // size is below the current cellSize.
        if (!scaled && scale == 2 && GameView.height > 480 && (GameView.transitionHeight
                - ShopMenu.frameTick - 60) / 8 < cellSize) {
            BitmapHolder image = GameData.getImage((short) 1028);
            BitmapHolder img = GameData.getImage((short) 1027);
            if (image.frameIndex != -1 && img.frameIndex != -1) {
                scaled = true;
                int m = image.height / tileSize;
                int n = img.height / tileSize;
                cellSize = tileSize = (byte) ((GameView.transitionHeight - ShopMenu.frameTick
                        - 60) / 8);
                barWidth = 40 * scale;
                image.bitmap = Bitmap.createScaledBitmap(image.bitmap, cellSize, m
                        * cellSize, true);
                img.bitmap = Bitmap.createScaledBitmap(img.bitmap, cellSize, n
                        * cellSize, true);
                image.height = image.width = (short) cellSize;
                img.height = img.width = (short) cellSize;
                originY = (GameView.transitionHeight - ShopMenu.frameTick - (cellSize << 3)) / 2;
                if (turnCounter == -1 || !inBattle)
                    if (originY < 0)
                        originX = GameView.width - (cellSize << 3);
                    else
                        originX = GameView.width - (cellSize << 3) - originY;
                fillBoard(layout);
            }
        }
        // lastTick is refreshed here for the timer text. When the deadline passes while
        // GameMidlet.player is still selecting, the turn ends.
        if (tickCount != 0L && (lastTick = System.currentTimeMillis()) > tickCount) {
            tickCount = 0L;
            if (currentPlayerId == GameMidlet.player.itemId
                    && middleItem == selectState)
                openSlotMenu();
        }
        if (currentPlayerId == GameMidlet.player.itemId) {
            animFrame++;
            if (animFrame >= 20)
                animFrame = 0;
        } else
            animFrame = 0;

        boolean flag1 = false;
        boolean flag = false;
        int result;
        // A sliding cell halves its distance to spriteX/spriteY each tick and snaps once half the
        // gap is at most 1. It reports done (phase 0) on the tick after it arrives. Example: a
        // 24-pixel gap goes 12, 6, 3, then snaps, and finishes one tick later.
        for (int i = 63; i >= 0; i--) {
            if (cells[i / 8][i % 8] == null
                    || cells[i / 8][i % 8].phase != 1)
                continue;
            EntityProxy cell = cells[i / 8][i % 8];
            result = -1;
            if (cell.x != cell.spriteX || cell.y != cell.spriteY) {
                if (Math.abs((cell.spriteX - cell.x) / 2) <= 1
                        && Math.abs((cell.spriteY - cell.y) / 2) <= 1) {
                    cell.x = cell.spriteX;
                    cell.y = cell.spriteY;
                    result = 0;
                } else {
                    if (cell.x != cell.spriteX)
                        cell.x += (cell.spriteX - cell.x) / 2;
                    if (cell.y != cell.spriteY)
                        cell.y += (cell.spriteY - cell.y) / 2;
                    if (GameUtil.distance(cell.x, cell.y, cell.spriteX, cell.spriteY) <= cell.variant / 5)
                        result = 2;
                    else
                        result = 1;
                }
            }
            if (result == -1) {
                cells[i / 8][i % 8].phase = 0;
                flag1 = true;
            } else
                flag = true;
        }

        // Once a slide has finished, a swap that made no line at either end is swapped back and
        // selection is re-enabled. A swap that did make a line is reported on GameMidlet.player's
        // turn. Clearing swapPending after the revert keeps the return slide from being checked
        // again.
        if (flag1 && swapPending) {
            if (!hasMoveAt(touchCell) && !hasMoveAt(dragSource)) {
                int temp = touchCell;
                touchCell = dragSource;
                dragSource = temp;
                swapCells();
                middleItem = selectState;
                rightItem = swapState;
            } else if (currentPlayerId == GameMidlet.player.itemId)
                PacketSender.getInstance().sendTwoBytes(dragSource, touchCell);
            swapPending = false;
            dragSource = -1;
        }
        // Falls only run once no cell is sliding.
        if (!flag) {
            boolean flag2 = false;
            for (int i = 63; i >= 0; i--) {
                if (cells[i / 8][i % 8] == null
                        || !cells[i / 8][i % 8].visible)
                    continue;

                // Horizontal speed shrinks by 1 per tick toward ±1; vertical speed grows by 2 per
                // tick until the cell reaches its landing y in lifeTicks.
                cells[i / 8][i % 8].x += cells[i / 8][i % 8].lastX;
                if (cells[i / 8][i % 8].lastX > 1 || cells[i / 8][i % 8].lastX < -1)
                    cells[i / 8][i % 8].lastX -= cells[i / 8][i % 8].lastX / GameUtil.abs(cells[i / 8][i % 8].lastX);
                cells[i / 8][i % 8].y += cells[i / 8][i % 8].frameY;
                cells[i / 8][i % 8].frameY += 2;
                if (cells[i / 8][i % 8].y >= cells[i / 8][i % 8].lifeTicks) {
                    cells[i / 8][i % 8].y = cells[i / 8][i % 8].lifeTicks;
                    cells[i / 8][i % 8].visible = false;
                } else
                    flag2 = true;
            }
            // When the last cell lands, GameMidlet.player's turn either rescans for chain lines
            // or, after a load, offers commands or calls sendRequestBuy.
            if (!flag2 && animating) {
                if (currentPlayerId == GameMidlet.player.itemId) {
                    if (!resumeOnLoad) {
                        if (checkAfterFall)
                            removeCellsByDrop();
                    } else if (hasAnyMove()) {
                        middleItem = selectState;
                        rightItem = swapState;
                    } else
                        PacketSender.getInstance().sendRequestBuy();
                    resumeOnLoad = false;
                }
                animating = false;
            }
        }
        // Each multiple of 10 clears a centred square: 10 clears rows/columns 3..4, 20 clears
        // 2..5, and 40 clears the whole board. At 50 the columns collapse.
        if (clearTimer != -1) {
            if (clearTimer % 10 == 0) {
                for (int i = 4 - clearTimer / 10; i < clearTimer / 10 + 4; i++)
                    for (int j = 4 - clearTimer / 10; j < clearTimer / 10 + 4; j++) {
                        spawnBurst(cells[i][j].x + 12, cells[i][j].y + 12,
                                cells[i][j].sortKey);
                        cells[i][j].sortKey = -1;
                    }
            }
            clearTimer += 2;
            if (clearTimer >= 50) {
                openLevelMenu();
                clearTimer = -1;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            EntityProxy cell = (EntityProxy) effects.elementAt(i);
            // Flash markers live two ticks: hitPoints 1 becomes 2, then 3, and is removed.
            if (cell.hitPoints > 0) {
                cell.hitPoints++;
                if (cell.hitPoints == 3) {
                    effects.removeElement(cell);
                    continue;
                }
            }
            // Falling sparks: the sideways speed decays toward ±1, gravity adds 1 per tick, and
            // the spark is removed once it falls below the screen.
            if (cell.visible) {

                cell.x += cell.lastX;
                if (cell.lastX > 1 || cell.lastX < -1)
                    cell.lastX -= cell.lastX / GameUtil.abs(cell.lastX);
                cell.y += cell.frameY;
                cell.frameY++;
                if (cell.phase == 1 && cell.lifeTicks < 19)
                    cell.lifeTicks++;
                if (cell.y + originY > GameView.screenHeight)
                    effects.removeElement(cell);
            } else {
                // Homing sparks turn by frameX*phase degrees per tick until their heading is
                // within 10 degrees of the target. Then they lock on and gain 2 speed each tick.
                // They are removed once closer than one step.
                result = GameUtil.angleOf(cell.spriteX - cell.x, -(cell.spriteY - cell.y));
                if (GameUtil.abs(result - cell.frameY) > 10) {
                    cell.frameY -= cell.frameX * cell.phase;
                    cell.frameY = GameUtil.normalizeAngle(cell.frameY);
                } else {
                    cell.frameY = result;
                    cell.state += 2;
                }
                if (cell.lifeTicks >= 4)
                    cell.lifeTicks = 0;
                cell.lifeTicks++;
                int dx = cell.state;
                int dy = GameUtil.cos(cell.frameY);
                int dyAngle = -(cell.state * GameUtil.sin(cell.frameY));
                if (GameUtil.distance(cell.x, cell.y, cell.spriteX, cell.spriteY) >= cell.state) {
                    cell.x += dx * dy >> 10;
                    cell.y += dyAngle >> 10;
                } else
                    effects.removeElement(cell);
            }
        }
        // Turn handover for each player standing at home (targetSlot -1, within 10 pixels of
        // lastX). A -1 counter locks both players, puts the waiting one in state 4 and starts a
        // 20-tick (30 with bonusTurn) countdown. On reaching -1 the counter becomes -2 and lastX
        // is reset to the bar anchor. At -2 the handover ends and the matching combo player plays
        // action 10.
        for (int k = 0; k < 2; k++) {
            Player player = (Player) slots.elementAt(k);
            if (player.targetSlot == -1
                    && GameUtil.abs(player.lastX - player.x) < 10)
                if (turnCounter == -2) {
                    turnCounter = -1;
                    player.targetSlot = 0;
                    if (player.itemId == combo) {
                        player.setAction((byte) 10);
                        player.animTimer = 10;
                    } else {
                        player.state = 0;
                        if (combo != -1)
                            player.animTimer = 9;
                    }
                    bonusTurn = false;
                    if (player.itemId == GameMidlet.player.itemId)
                        player.facing = Walker.FACING_LEFT;
                } else if (player.targetSlot == -1) {
                    if (player.ready && GameView.frameCount % 6 == 3)
                        spawnSparks(player.x, player.y - player.height, 0);
                    if (turnCounter == -1) {
                        for (int j = 0; j < 2; j++) {
                            Player opponent = (Player) slots.elementAt(j);
                            if (opponent.itemId != player.itemId) {
                                opponent.animTimer = 20;
                                opponent.state = 4;
                                opponent.locked = true;
                                player.locked = true;
                            }
                        }
                        turnCounter = 20;
                        if (bonusTurn)
                            turnCounter = 30;
                    } else if (turnCounter >= 0) {
                        turnCounter--;
                        if (turnCounter == -1) {
                            turnCounter = -2;
                            if (player.itemId == GameMidlet.player.itemId)
                                player.lastX = leftBarX - barWidth / 2;
                            else
                                player.lastX = rightBarX + barWidth / 2;
                        }
                    }
                }
            int step;
            // HP moves toward hp+hpDelta by maxHp/100 + 1 per tick, capped at the remaining delta.
            // Example: maxHp 250 and hpDelta 7 give steps of 3, 3, 1. MP uses the same maxHp-based
            // step.
            if (player.hpDelta > 0) {
                step = player.maxHp / 100 + 1;
                if (player.hpDelta - step < 0)
                    step = player.hpDelta;
                player.hpDelta -= step;
                player.hp = (short) (player.hp + step);
            } else if (player.hpDelta < 0) {
                step = player.maxHp / 100 + 1;
                if (player.hpDelta + step > 0)
                    step = -player.hpDelta;
                player.hp -= step;
                player.hpDelta = (short) (player.hpDelta + step);
            }
            if (player.mpDelta > 0) {
                step = player.maxHp / 100 + 1;
                if (player.mpDelta - step < 0)
                    step = player.mpDelta;
                player.mpDelta -= step;
                player.mp = (short) (player.mp + step);
            } else if (player.mpDelta < 0) {
                step = player.maxHp / 100 + 1;
                if (player.mpDelta + step > 0)
                    step = -player.mpDelta;
                player.mp -= step;
                player.mpDelta = (short) (player.mpDelta + step);
            }
        }
        // Each counter under the board disappears when its display ticks run out.
        for (int i = 0; i < comboBursts.size(); i++) {
            EntityProxy burst = (EntityProxy) comboBursts.elementAt(i);
            burst.hitPoints--;
            if (burst.hitPoints <= 0)
                comboBursts.removeElement(burst);
        }
    }

    /**
     * Paints the grid backdrop as a checkerboard of 10×10 cells, starting one cell up-left of the
     * origin. It is clipped to a half-cell margin around the grid and framed by two one-pixel
     * black outlines.
     */
    public final void drawHud(CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        canvas.setClipRect(originX - cellSize / 2, originY - cellSize / 2, (cellSize << 3) + cellSize + 1,
                (cellSize << 3) + cellSize + 1);
        for (int j = 0; j < 10; j++)
            for (int i = 0; i < 10; i++) {
                if (i % 2 == j % 2)
                    canvas.setColor(-11579569);
                else
                    canvas.setColor(-14079703);
                canvas.fillRect(originX - cellSize + cellSize * j, originY + cellSize * i - cellSize, cellSize, cellSize);
            }

        canvas.setColor(-16777216);
        canvas.strokeRect(originX - cellSize / 2, originY - cellSize / 2, (cellSize << 3) + cellSize, (cellSize << 3) + cellSize);
        canvas.strokeRect(originX - cellSize / 2 + 1, originY - cellSize / 2 + 1, (cellSize << 3) + cellSize - 2,
                (cellSize << 3) + cellSize - 2);
    }

    /**
     * Picks the cell size from the screen: 16 up to 250 pixels high, 24*scale above that, and 72
     * for scale 2 above 480. The grid is centred vertically in the area above frameTick and placed
     * right with a margin equal to originY, or flush right if that is negative. Example: width
     * 480, cell 48, height 400 gives originY 8 and originX 88. The board only moves when no
     * handover countdown runs.
     */
    @Override
    public final void initLayout() {
        super.initLayout();
        if (GameView.height > 250) {
            cellSize = 24 * scale;
            tileSize = (byte) (24 * scale);
        } else
            cellSize = tileSize = 16;
        if (scale == 2 && GameView.height > 480) {
            cellSize = tileSize = 72;
        }
        barWidth = 40 * scale;
        originY = (GameView.transitionHeight - ShopMenu.frameTick - (cellSize << 3)) / 2;
        if (turnCounter == -1 || !inBattle)
            if (originY >= 0)
                originX = GameView.width - (cellSize << 3) - originY;
            else
                originX = GameView.width - (cellSize << 3);
    }

    /**
     * Places the players. Outside battle they are centred, with GameMidlet.player at the bottom
     * and others at 55*scale. In battle each player stands 50*scale above the bottom at its bar
     * centre; the right bar sits left of the grid, so originX must already be set. Example, scale
     * 1 and cell 24: leftBarX = 10 + 12 + 40 + 10 = 72, so that player stands at x 52.
     */
    @Override
    public final void layoutSlots() {
        int y=0;
        Camera.getInstance().jumpTo(0, 0);
        if (!inBattle) {
            for (; y< slots.size(); y++) {
                Player player = (Player) slots.elementAt(y);
                player.x = player.lastX = GameView.centerX;
                if (player.itemId == GameMidlet.player.itemId)
                    player.y = player.lastY = GameView.transitionHeight - ShopMenu.frameTick;
                else
                    player.y = player.lastY = 55 * scale;
            }
            return;
        }
        int j = cellSize / 2;
        int k;
        if (scale == 1)
            k = 10;
        else
            k = 0;
        int width = GameView.width;
        lineGap = 10 * scale;
        for (y = 0; y < slotCount; y++) {
            Player player = (Player) slots.elementAt(y);
            // Slots with itemId -1 are empty and get no position.
            if (player.itemId == -1)
                continue;
            if (player.itemId != GameMidlet.player.itemId)
                GameMap.addSprite(player);
            player.lastY = player.y = GameView.transitionHeight - ShopMenu.frameTick - 50 * scale;
            if (player.itemId == GameMidlet.player.itemId) {
                leftBarX = 10 * scale + j + barWidth + k;
                player.lastX = (player.x = leftBarX - barWidth / 2);
                player.facing = (player.defaultFacing = Walker.FACING_LEFT);
            } else {
                rightBarX = originX - cellSize - 10 * scale - barWidth - k;
                player.lastX = (player.x = rightBarX + barWidth / 2);
                player.facing = (player.defaultFacing = Walker.FACING_RIGHT);
            }
            player.liftY = 0;
            player.state = 0;
            player.setAction(player.state);
        }

    }

    /**
     * Stops the battle: the default command returns, no one holds the turn, and later
     * startTurn/onTurnEnd calls are ignored.
     */
    public final void endGame() {
        rightItem = cmdDefault;
        currentPlayerId = -1;
        resetPending();
        ended = true;
    }

    /**
     * Leaves the battle view. inBattle is cleared before layoutSlots so the players get the
     * non-battle layout; then ended and combo are reset and every player's state is cleared.
     */
    @Override
    public final void onCancel2() {
        super.onCancel2();
        inBattle = false;
        layoutSlots();
        ended = false;
        combo = -1;
        for (int i = 0; i < slots.size(); i++) {
            Player playerChar = (Player) slots.elementAt(i);
            playerChar.resetState();
            playerChar.animTimer = 4;
        }
    }
}
