/*
 * Runs a four-seat card table screen on top of BattleScreen: it holds the local player's ten-slot
 * hand plus, for each seat, discard piles, eaten cards, laid-down meld rows and end-of-game
 * leftovers, and paints and animates them. Server callbacks such as startGame, onDiscard, onEat,
 * onLayDown, onAttach, onCardDrawn, onGameResult and restoreGame change that shared state, then
 * call layoutHand or layoutDiscards to set new target positions, and tick() moves the trackers
 * toward those targets. Touch input in update() raises or reorders hand tiles, after which
 * clearGroups and autoGroup recompute the group id kept in each tile's state. Menu commands and
 * onBack check a selection with isStraight, isSet and canRemoveFromGroup before sending it through
 * PacketSender, and tick() acts on its own when the turn timer runs out. Cards are ints whose card
 * / 4 is the rank and card % 4 the suit, with -1 marking an empty entry.
 */
package app.game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;

import game.BattleScreen;
import game.PositionTracker;

import java.util.Vector;

/**
 * The seat list slots, slotOrder, mainSlot, pendingIndex, phase, the command slots leftItem and
 * rightItem and the timer fields tickCount and lastTick are not declared here and come from the
 * superclass chain.
 */
public final class BoardScreen extends BattleScreen {
    /**
     * Shared screen, created lazily by getInstance.
     */
    public static BoardScreen instance;
    public static Position anchor;
    /**
     * The point arrays are indexed by a seat's slotOrder value (0 to 3), its position around the
     * table, not by its seat index in slots.
     */
    public static Position[] labelPoints;
    public static Position[] slotPoints;
    public static Position[] markerPoints;
    public static Position[] discardPoints;
    public static Position[] meldPoints;
    /**
     * Horizontal step between hand tiles, recomputed by layoutHand and restoreGame; being static,
     * it is shared by every instance.
     */
    private static int handSpacing = 12;
    /**
     * Step used for leftover rows; layoutHand keeps it at most slotWidth / 4.
     */
    private static int rowSpacing = 12;
    /**
     * Count of the local player's successful eats this game; each eat also stamps the new count (1
     * to 3) as the group id of that eat's hand tiles.
     */
    private int eatCount;
    /**
     * Last group id handed out by autoGroup; it restarts at 3, so automatic groups are numbered
     * from 4 upward, above the eat ids.
     */
    private int groupCounter;
    /**
     * Player id of the seat that made the latest discard; onEat takes the eaten card from that
     * seat's pile.
     */
    private int discarderId;
    private int lastDiscard;
    /**
     * Player id whose seat gets the marker bitmap in paintOverlay and whose latest discard onEat
     * relocates.
     */
    private int markerPlayerId;
    /**
     * Tile lifted out of the hand while a move is pending; frame -1 means nothing is held, and
     * selectedFrom is the hand index it came from, or -1.
     */
    private PositionTracker selectedTile;
    private int selectedFrom;
    /**
     * Separate from BattleScreen.finished, which paintOverlay reads by its qualified name for the
     * timer; this field gates discard drawing, name blinking and the marker.
     */
    private boolean finished;
    /**
     * -1 until a result callback sets it.
     */
    private int winner;
    private boolean instantWin;
    /**
     * Set once the local player's lay down succeeds; afterwards onCardDrawn offers each drawn card
     * to the player's own melds instead of regrouping the hand.
     */
    private boolean laidDown;
    private Position buttonAnchor;
    /**
     * Throwaway tracker recreated for each meld or leftover card that drawBoard paints at a
     * computed position.
     */
    private PositionTracker scratchTile;
    /**
     * X of hand slot 0 as set by layoutHand, reused to place the held tile.
     */
    private int myHandXStart;
    /**
     * Offset from the pointer to the pressed tile's centre, so a dragged tile keeps its grip point
     * instead of jumping to the pointer.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Hand index of the tile under the current press, or -1 when none was hit.
     */
    private int draggedIndex;
    private int[] discardCount;
    /**
     * Local hand of ten slots. Once startGame has filled it, an empty slot holds a tile with frame
     * -1 rather than null; a tile's state is its group id (0 for none) and mirrored marks a tile
     * raised by a tap.
     */
    private PositionTracker[] handTiles;
    /**
     * The eaten cards placed in the local hand, at most three; their state values tell
     * isEatenGroup which groups came from eating.
     */
    private PositionTracker[] eatenTiles;
    private int[] eatCounts;
    /**
     * Number of non-empty entries in each seat's meld row, recounted after each successful lay
     * down.
     */
    private int[] laidCounts;
    /**
     * Leftover card count per seat at game end, or -1 when a row has no -1 entry.
     */
    private byte[] remainingCounts;
    /**
     * Index, within each seat's discard pile, of that seat's latest discard; the server chooses
     * it.
     */
    private byte[] lastDiscardSlot;
    /**
     * Per-seat results from onGameResult; -1 means no result and -2 gets its own slot message.
     */
    private int[] scores;
    private int groupColor1;
    private int groupColor2;
    private int groupColor3;
    /**
     * Step between cards in discard and eaten piles, scale * 35 once construction ends.
     */
    private int cardSpacing;
    private boolean dragging;
    /**
     * -2 when no tile move is pending, -1 while selectedTile is being placed, and otherwise a
     * group id that finishTileMove restores if the move fails.
     */
    private int moveState;
    /**
     * Tracker painted for a hand tile: the tile itself or, while it is still dealing, a fresh
     * frame -1 tracker at the tile's position.
     */
    private PositionTracker paintTile;
    /**
     * Frames of up to five raised cards chosen for an eat; sent to the server and matched against
     * the hand again in onEat.
     */
    private int[] eatSelection;
    /**
     * Four discard slots per seat, by seat index; null marks an empty slot.
     */
    private PositionTracker[][] discardPiles;
    /**
     * Twelve laid cards per seat; melds are separated by one -1 and two -1 entries in a row end
     * the used part.
     */
    private int[][] meldRows;
    /**
     * Up to three eaten cards per seat shown on the table; null marks an empty slot.
     */
    private PositionTracker[][] eatenPiles;
    /**
     * Eleven leftover cards per seat for the end screen, ended by -1; onGameResult replaces the
     * whole array.
     */
    private int[][] leftoverRows;
    private MenuItem eatCommand;
    private MenuItem drawCommand;
    private MenuItem layDownCommand;

    /**
     * Allocates the per-seat arrays before resetBoard runs, because resetBoard writes into the
     * eaten, meld and leftover rows and would hit null rows otherwise.
     */
    public BoardScreen() {
        int row = 0;
        discardCount = new int[4];
        handTiles = new PositionTracker[10];
        eatenTiles = new PositionTracker[3];
        eatCounts = new int[4];
        laidCounts = new int[4];
        remainingCounts = new byte[4];
        lastDiscardSlot = new byte[4];
        scores = new int[4];
        groupColor1 = 473848;
        groupColor2 = 517368;
        groupColor3 = 522270;
        cardSpacing = 0;
        dragging = false;
        moveState = -2;
        paintTile = null;
        eatSelection = new int[5];
        discardPiles = new PositionTracker[4][];
        for (int i = 0; i < discardPiles.length; i++) {
            discardPiles[i] = new PositionTracker[4];
        }
        meldRows = new int[4][];
        for (int i = 0; i < meldRows.length; i++) {
            meldRows[i] = new int[12];
        }
        eatenPiles = new PositionTracker[4][];
        for (int i = 0; i < eatenPiles.length; i++) {
            eatenPiles[i] = new PositionTracker[3];
        }
        leftoverRows = new int[4][];
        for (; row < leftoverRows.length; row++) {
            leftoverRows[row] = new int[11];
        }
        resetBoard();
        // Ids 7, 8 and 9 are the cases onPointerRelease handles for eat, draw and lay down.
        eatCommand = new MenuItem(GameStrings.eatLabel, 7);
        drawCommand = new MenuItem(GameStrings.getLabel, 8);
        layDownCommand = new MenuItem(GameStrings.downPhomLabel, 9);
        GameView.effects.clear();
        // With scale 1 this gives 35 pixels between pile cards; scale 2 gives 70.
        cardSpacing = scale * 35;
    }

    /**
     * Returns the lowest hand index holding an empty tile, or -1 when all ten are filled; with
     * seven cards and nothing held it returns 7.
     */
    private int firstEmptyHandSlot() {
        int slot = -1;
        for (int i = 0; i < 10; i++) {
            // While a tile is held, pendingIndex is reserved for it and is skipped even when
            // empty.
            if ((selectedTile.frame == -1 || i != pendingIndex) && handTiles[i].frame == -1) {
                slot = i;
                break;
            }
        }
        return slot;
    }

    /**
     * Puts all per-game table state back to empty values; handTiles is left alone because
     * startGame and restoreGame set up the hand themselves.
     */
    private void resetBoard() {
        for (int i = 0; i < 10; i++) {
            if (i < 3) {
                // Eaten slots hold empty tiles rather than null, because isEatenGroup and
                // canRemoveFromGroup read .state without a null check.
                eatenTiles[i] = new PositionTracker((byte) -1, true);
            }
        }
        // The discard piles are rebuilt rather than cleared, so each game starts with four new
        // null slots per seat.
        discardPiles = new PositionTracker[4][];
        for (int i = 0; i < discardPiles.length; i++) {
            discardPiles[i] = new PositionTracker[4];
        }
        // onDiscard and onLayDown move pendingIndex back when the hand shrinks below it.
        pendingIndex = 0;
        lastDiscard = -1;
        // Meld rows hold twelve entries and leftover rows eleven, hence the k < 11 guard inside
        // the same loop.
        for (int seat = 0; seat < 4; seat++) {
            for (int k = 0; k < 4; k++) {
                if (k < 3) {
                    eatenPiles[seat][k] = null;
                }
            }
            for (int k = 0; k < 12; k++) {
                meldRows[seat][k] = -1;
                if (k < 11) {
                    leftoverRows[seat][k] = -1;
                }
            }
            scores[seat] = -1;
            discardCount[seat] = 0;
            eatCounts[seat] = 0;
            laidCounts[seat] = 0;
            remainingCounts[seat] = 0;
            lastDiscardSlot[seat] = 0;
        }
        eatCount = 0;
        // Starting at 3 makes autoGroup's first id 4, clear of the eat ids 1 to 3.
        groupCounter = 3;
        // selectedTile is never null; an empty tracker stands for no held tile.
        selectedTile = new PositionTracker((byte) -1, true);
        selectedFrom = -1;
        finished = false;
        winner = -1;
        instantWin = false;
        laidDown = false;
        moveState = -2;
        markerPlayerId = -1;
        new Position(GameView.centerX, GameView.centerY, 3);
    }

    private void showEatCommands() {
        // tick() checks for this exact pair to draw a card on its own when the turn time runs out.
        leftItem = eatCommand;
        rightItem = drawCommand;
    }

    private void showDiscardCommand() {
        // cmdSpecial in the left slot is what tick() looks for to discard automatically on
        // timeout.
        leftItem = cmdSpecial;
        rightItem = null;
    }

    /**
     * Returns the index of the first null entry, or -1 when no entry is null; on a four-slot
     * discard pile a result of 3 means three discards are already there.
     */
    private static int indexOfFirstNull(PositionTracker[] tiles) {
        int index;
        for (index = 0; index < tiles.length; index++) {
            if (tiles[index] == null) {
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Creates the shared screen on first call and returns the same one afterwards; there is no
     * locking.
     */
    public static BoardScreen getInstance() {
        if (instance == null) {
            instance = new BoardScreen();
        }
        return instance;
    }

    /**
     * Ids 1 and 4, 2 and 5, 3 and 6 share a colour, so eaten group n and automatic group n + 3
     * look alike; any other id falls back to colour 0. The mark is a 7 by 2 bar at a fixed offset
     * from the tile's top left.
     */
    private void drawGroupMark(int group, int x, int y, CanvasPainter g) {
        int color = 0;
        switch (group) {
            case 1:
            case 4:
                color = groupColor1;
                break;
            case 2:
            case 5:
                color = groupColor2;
                break;
            case 3:
            case 6:
                color = groupColor3;
                break;
            default:
                break;
        }
        g.setColor(color);
        g.fillRect(x - slotWidth / 2 + 2, y - slotHeight / 2 + 22, 7, 2);
    }

    /**
     * Sorts ascending in place and returns the same array, with -1 entries pushed to the end. For
     * {7, -1, 3}: i = 0 skips the -1 and swaps 7 with 3 giving {3, -1, 7}; i = 1 swaps because the
     * current entry is -1, giving {3, 7, -1}.
     */
    private static int[] sortCards(int[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[j] != -1) {
                    int current = cards[i];
                    if (current > cards[j] || current == -1) {
                        cards[i] = cards[j];
                        cards[j] = current;
                    }
                }
            }
        }
        return cards;
    }

    /**
     * Sets target positions for all ten hand slots, empty ones included; skipped entirely in
     * secondary mode, where restoreGame sets handSpacing itself.
     */
    private void layoutHand(boolean unused) {
        if (!secondary) {
            // The first empty slot equals the number of filled slots, since the hand is kept
            // packed from index 0.
            int count = firstEmptyHandSlot();
            if (count == -1) {
                count = 10;
            }
            // slotWidth / 3 << 1 is (slotWidth/3)*2, the cap on tile spacing. For example, width
            // 240, slotWidth 30 and 10 tiles give (240-15)/10 = 22, capped to 20. rowSpacing then
            // becomes min(20, 30/4) = 7.
            if ((inBattle || secondary) && count != 0 && (handSpacing = (GameView.width - slotWidth / 2) / count) > slotWidth / 3 << 1) {
                handSpacing = slotWidth / 3 << 1;
            }
            if ((rowSpacing = handSpacing) > slotWidth / 4) {
                rowSpacing = slotWidth / 4;
            }
            // This centres the row of tiles. With the numbers above, (240 - (200 + 10)) / 2 + 15 =
            // 30. The row never starts left of slotWidth/2.
            myHandXStart = (GameView.width - (count * handSpacing + (slotWidth - handSpacing)) >> 1) + slotWidth / 2;
            if (myHandXStart < slotWidth / 2) {
                myHandXStart = slotWidth / 2;
            }
            // A raised (mirrored) tile targets scale * 15 pixels above the anchor line.
            for (int i = 0; i < 10; i++) {
                int lift = handTiles[i].mirrored ? scale * 15 : 0;
                handTiles[i].setTarget(myHandXStart + handSpacing * i, anchor.posY - lift);
            }
        }
    }

    // Cards are encoded as rank * 4 + suit; a straight is three or more ranks in a row of one suit.
    private boolean isStraight(int[] cards) {
        boolean result = false;
        // sortCards reorders the caller's array in place, so callers see their cards sorted
        // afterwards.
        int[] sorted = sortCards(cards);
        int links = 0;
        // links counts adjacent pairs before the first -1. For 8, 12, 16 (ranks 2, 3, 4 of suit 0)
        // there are two links, so the result is true; 8, 12 alone gives one link and false, and an
        // empty array gives false.
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1 || sorted[i] % 4 - sorted[i + 1] % 4 != 0) {
                return result;
            }
            links++;
        }
        if (links > 1) {
            result = true;
        }
        return result;
    }

    /**
     * Same ordering as sortCards but keyed on each tracker's frame, with frame -1 tiles pushed to
     * the end; every entry must be non-null.
     */
    private static PositionTracker[] sortTiles(PositionTracker[] tiles) {
        for (int i = 0; i < tiles.length - 1; i++) {
            for (int j = i + 1; j < tiles.length; j++) {
                if (tiles[j].frame != -1) {
                    PositionTracker current = tiles[i];
                    if (current.frame > tiles[j].frame || current.frame == -1) {
                        tiles[i] = tiles[j];
                        tiles[j] = current;
                    }
                }
            }
        }
        return tiles;
    }

    /**
     * Draws each occupied seat's name followed by the coin name at that seat's slot point, using
     * the point's posZ as the text anchor.
     */
    private void drawNames(CanvasPainter g) {
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            // On screens narrower than 160 pixels only the current player's name is drawn.
            if (player.itemId != -1 && (GameView.width >= 160 || player.itemId == currentPlayerId)) {
                int currentSeat = indexOfSlot(currentPlayerId);
                // the current player's name blinks
                if (seat != currentSeat || GameView.frameCount % 20 > 5 && seat == currentSeat || finished) {
                    TextRenderer.boldFont.drawString(g, new StringBuilder(String.valueOf(player.getName())).append(" ").append(GameStrings.coinName()).toString(),
                            slotPoints[slotOrder[seat]].posX, slotPoints[slotOrder[seat]].posY, slotPoints[slotOrder[seat]].posZ);
                }
            }
        }
    }

    // Three or more cards of one rank.
    private boolean isSet(int[] cards) {
        boolean result = false;
        int[] sorted = sortCards(cards);
        int links = 0;
        // Each adjacent pair must share a rank and differ as cards: 20, 21, 23 (all rank 5) gives
        // two links and true, while 20, 20, 21 stops at the duplicate and gives false.
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0) {
                return result;
            }
            links++;
        }
        if (links > 1) {
            result = true;
        }
        return result;
    }

    private void clearHandSlot(int index) {
        // An empty tracker rather than null keeps the reads of .frame and .state elsewhere
        // working.
        handTiles[index] = new PositionTracker((byte) -1, true);
    }

    /**
     * Paints the table in layers, later ones covering earlier: eaten and meld cards of position 1,
     * discard piles, leftovers, eaten cards and melds of position 0, then of position 3, melds of
     * position 2, and finally the hand with any held tile on top.
     */
    private void drawBoard(CanvasPainter g) {
        scratchTile = new PositionTracker((byte) -1, true);
        int spacing = rowSpacing;
        // Leftover rows on screens wider than 200 get at least 20 pixels between cards.
        if (spacing <= 12 && GameView.width > 200) {
            spacing = 20;
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            if (player != null && player.itemId != -1 && slotOrder[seat] == 1) {
                for (int k = 0; k < 3 && eatenPiles[seat][k] != null; k++) {
                    PositionTracker tile = eatenPiles[seat][k];
                    tile.state = 1;
                    tile.drawShadow(g);
                    drawGroupMark(1, tile.currentX, tile.currentY, g);
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (slotOrder[seat] == 1) {
                int step = cardSpacing / 2;
                int gap = 0;
                int k = 0;
                int count = 0;
                // Counts row entries up to the first pair of -1s, counting each single separator
                // as a slot. For {a, b, c, -1, d, e, f, -1, -1}: the first separator brings count
                // to 4, the next six entries... the second -1 of the pair is subtracted again,
                // giving 7 slots for six cards.
                while (k < 12 && meldRows[seat][0] != -1) {
                    if (meldRows[seat][k] == -1) {
                        if (gap != 0) {
                            count--;
                            break;
                        }
                        gap = 1;
                    } else {
                        gap = 0;
                    }
                    k++;
                    count++;
                }
                // The step fits the row into centerY, clamped between cardSpacing / 2 and
                // cardSpacing; with centerY 160, 7 slots and cardSpacing 35 the step is 22.
                if (count > 0) {
                    step = GameView.centerY / count;
                    if (step > cardSpacing) {
                        step = cardSpacing;
                    } else if (step < cardSpacing / 2) {
                        step = cardSpacing / 2;
                    }
                }
                for (int m = 0; m < 12 && meldRows[seat][0] != -1; m++) {
                    if (meldRows[seat][m] != -1) {
                        scratchTile = new PositionTracker((byte) meldRows[seat][m], true);
                        scratchTile.currentX = meldPoints[slotOrder[seat]].posX;
                        // Rows are centred on the meld point; separator entries are skipped but
                        // keep their slot, leaving a visible gap between melds.
                        scratchTile.currentY = meldPoints[slotOrder[seat]].posY - (count - 1) * step / 2 + m * step;
                        scratchTile.drawShadow(g);
                    }
                }
            }
        }
        // Discard piles are hidden once the game is finished, when leftovers take their place.
        if (!finished) {
            for (int seat = 0; seat < 4; seat++) {
                Player player = (Player) slots.elementAt(seat);
                if (player != null && player.itemId != -1) {
                    if (slotOrder[seat] != 0 && slotOrder[seat] != 2) {
                        for (int k = 0; k < 4 && discardPiles[seat][k] != null; k++) {
                            discardPiles[seat][k].drawShadow(g);
                        }
                    } else {
                        for (int k = 0; k < 4 && discardPiles[seat] != null && discardPiles[seat][k] != null; k++) {
                            discardPiles[seat][k].drawShadow(g);
                        }
                    }
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            if (player != null && player.itemId != -1) {
                int count = 0;
                for (int k = 0; k < 11 && leftoverRows[seat][k] != -1; k++) {
                    count++;
                }
                // Positions 1 and 3 lay leftovers out vertically, position 0 horizontally from
                // right to left; position 2 gets no leftover row here.
                if (slotOrder[seat] == 1 || slotOrder[seat] == 3) {
                    for (int k = 0; k < 11 && leftoverRows[seat][k] != -1; k++) {
                        scratchTile = new PositionTracker((byte) leftoverRows[seat][k], true);
                        scratchTile.currentX = discardPoints[slotOrder[seat]].posX;
                        scratchTile.currentY = discardPoints[slotOrder[seat]].posY - (count - 1) * spacing / 2 + k * spacing;
                        scratchTile.drawShadow(g);
                    }
                }
                if (slotOrder[seat] == 0) {
                    for (int k = 0; k < 11 && leftoverRows[seat][k] != -1; k++) {
                        scratchTile = new PositionTracker((byte) leftoverRows[seat][k], true);
                        scratchTile.currentX = discardPoints[slotOrder[seat]].posX + (count - 1) * rowSpacing / 2 - rowSpacing * k;
                        scratchTile.currentY = discardPoints[slotOrder[seat]].posY;
                        scratchTile.drawShadow(g);
                    }
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            if (player != null && player.itemId != -1 && slotOrder[seat] == 0) {
                for (int k = 0; k < 3 && eatenPiles[seat][k] != null; k++) {
                    PositionTracker tile = eatenPiles[seat][k];
                    tile.state = 1;
                    tile.drawShadow(g);
                    drawGroupMark(1, tile.currentX, tile.currentY, g);
                }
            }
        }
        // Count and step are worked out for every seat, but only the seat at position 0 uses them;
        // its row runs horizontally, so the step is based on centerX.
        for (int seat = 0; seat < 4; seat++) {
            int step = cardSpacing / 2;
            int gap = 0;
            int k = 0;
            int count = 0;
            while (k < 12 && meldRows[seat][0] != -1) {
                if (meldRows[seat][k] == -1) {
                    if (gap != 0) {
                        count--;
                        break;
                    }
                    gap = 1;
                } else {
                    gap = 0;
                }
                k++;
                count++;
            }
            if (count > 0) {
                step = GameView.centerX / count;
                if (step > cardSpacing) {
                    step = cardSpacing;
                } else if (step < cardSpacing / 2) {
                    step = cardSpacing / 2;
                }
            }
            if (slotOrder[seat] == 0) {
                if (meldRows[seat][0] == -1) {
                    // This break leaves the whole seat loop, not just this seat.
                    break;
                }
                for (int m = 0; m < 12; m++) {
                    if (meldRows[seat][m] != -1) {
                        scratchTile = new PositionTracker((byte) meldRows[seat][m], true);
                        // Position 0 lays melds from right to left around the meld point.
                        scratchTile.currentX = meldPoints[slotOrder[seat]].posX + (count - 1) * step / 2 - m * step;
                        scratchTile.currentY = meldPoints[slotOrder[seat]].posY;
                        scratchTile.drawShadow(g);
                    }
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            if (player != null && player.itemId != -1 && slotOrder[seat] == 3) {
                for (int k = 0; k < 3 && eatenPiles[seat][k] != null; k++) {
                    PositionTracker tile = eatenPiles[seat][k];
                    tile.state = 1;
                    tile.drawShadow(g);
                    drawGroupMark(1, tile.currentX, tile.currentY, g);
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            if (player != null && player.itemId != -1 && slotOrder[seat] == 3) {
                int step = cardSpacing / 2;
                int gap = 0;
                int k = 0;
                int count = 0;
                while (k < 12 && meldRows[seat][0] != -1) {
                    if (meldRows[seat][k] == -1) {
                        if (gap != 0) {
                            count--;
                            break;
                        }
                        gap = 1;
                    } else {
                        gap = 0;
                    }
                    k++;
                    count++;
                }
                if (count > 0) {
                    step = GameView.centerY / count;
                    if (step > cardSpacing) {
                        step = cardSpacing;
                    } else if (step < cardSpacing / 2) {
                        step = cardSpacing / 2;
                    }
                }
                for (int m = 0; m < 12 && meldRows[seat][0] != -1; m++) {
                    if (meldRows[seat][m] != -1) {
                        scratchTile = new PositionTracker((byte) meldRows[seat][m], true);
                        scratchTile.currentY = meldPoints[slotOrder[seat]].posY - (count - 1) * step / 2 + m * step;
                        scratchTile.currentX = meldPoints[slotOrder[seat]].posX;
                        scratchTile.drawShadow(g);
                    }
                }
            }
        }
        for (int seat = 0; seat < 4; seat++) {
            if (slotOrder[seat] == 2) {
                int step = cardSpacing / 2;
                int gap = 0;
                int k = 0;
                int count = 0;
                while (k < 12 && meldRows[seat][0] != -1) {
                    if (meldRows[seat][k] == -1) {
                        if (gap != 0) {
                            count--;
                            break;
                        }
                        gap = 1;
                    } else {
                        gap = 0;
                    }
                    k++;
                    count++;
                }
                if (count > 0) {
                    step = GameView.centerX / count;
                    if (step > cardSpacing) {
                        step = cardSpacing;
                    } else if (step < cardSpacing / 2) {
                        step = cardSpacing / 2;
                    }
                }
                for (int m = 0; m < 12 && meldRows[seat][0] != -1; m++) {
                    if (meldRows[seat][m] != -1) {
                        scratchTile = new PositionTracker((byte) meldRows[seat][m], true);
                        if (slotOrder[seat] == 2) {
                            // Position 2 lays melds from left to right around the meld point.
                            scratchTile.currentX = meldPoints[slotOrder[seat]].posX - (count - 1) * step / 2 + m * step;
                            scratchTile.currentY = meldPoints[slotOrder[seat]].posY;
                        }
                        scratchTile.drawShadow(g);
                    }
                }
            }
        }
        // A tile whose right neighbour is filled is drawn with draw or drawOverlay, chosen by
        // spacing and whether that neighbour has reached its target; the last filled tile and the
        // tile at pendingIndex use drawShadow.
        if (handTiles != null) {
            for (int i = 0; i < 10; i++) {
                if (handTiles[i] != null && handTiles[i].frame != -1) {
                    // Tiles still dealing (blinking) are painted as a blank frame -1 tracker at
                    // their position; tick clears blinking when the tile's step() returns -1.
                    paintTile = new PositionTracker((byte) -1, true);
                    paintTile.currentX = handTiles[i].currentX;
                    paintTile.currentY = handTiles[i].currentY;
                    if (!handTiles[i].blinking) {
                        paintTile = handTiles[i];
                    }
                    if (i < 9 && handTiles[i + 1].frame != -1 && i != pendingIndex) {
                        if (handSpacing <= 14 && handTiles[i + 1].currentX == handTiles[i + 1].targetX) {
                            paintTile.draw(g);
                        } else {
                            paintTile.drawOverlay(g);
                        }
                        if (handTiles[i].state != 0) {
                            drawGroupMark(handTiles[i].state, handTiles[i].currentX, handTiles[i].currentY, g);
                        }
                    } else {
                        paintTile.drawShadow(g);
                        if (handTiles[i].state != 0) {
                            drawGroupMark(handTiles[i].state, handTiles[i].currentX, handTiles[i].currentY, g);
                        }
                    }
                }
                // The held tile is painted right after its reserved slot, 10 pixels below the
                // anchor line; screens 176 pixels wide or less use drawMirrored instead of
                // drawShadow.
                if (i == pendingIndex && selectedTile.frame != -1) {
                    selectedTile.currentX = myHandXStart + pendingIndex * handSpacing;
                    selectedTile.currentY = anchor.posY + 10;
                    if (GameView.width > 176) {
                        if (pendingIndex < 9) {
                            selectedTile.drawShadow(g);
                        } else {
                            selectedTile.drawShadow(g);
                        }
                    } else {
                        selectedTile.drawMirrored(g, false);
                    }
                }
            }
        }
    }

    /**
     * Clears the raised flag; the target y is reset here only for a filled tile that was not
     * raised, so a raised tile comes down when layoutHand next computes targets from the cleared
     * flag.
     */
    private void lowerTile(int index) {
        if (handTiles[index].frame != -1 && !handTiles[index].mirrored) {
            handTiles[index].targetY = anchor.posY;
        }
        handTiles[index].mirrored = false;
    }

    /**
     * Closes the gap at index by shifting later tiles left one place and putting an empty tile in
     * slot 9; removing index 2 moves slots 3 to 9 into 2 to 8.
     */
    private void removeTile(int index) {
        for (int i = index; i < 9; i++) {
            handTiles[i] = handTiles[i + 1];
        }
        clearHandSlot(9);
        lowerTile(index);
    }

    /**
     * Scans eatenTiles until one has state 0, so a group id of 0 never matches and the result is
     * false for ungrouped tiles.
     */
    private boolean isEatenGroup(int group) {
        boolean result = false;
        for (int i = 0; i < 3 && eatenTiles[i].state != 0; i++) {
            if (eatenTiles[i].state == group) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Sets discard tile targets around the seat's discard point: position 0 runs right to left,
     * position 2 left to right, other positions top to bottom. With three cards and cardSpacing 35
     * at position 0 the offsets are +35, 0 and -35.
     */
    private void layoutDiscards(int seat) {
        int count = 0;
        if (discardPiles[seat] != null) {
            for (int k = 0; k < 4; k++) {
                if (discardPiles[seat][k] != null) {
                    count++;
                }
            }
        }
        // Offsets use slot index k rather than a running count, so an empty slot in the middle
        // leaves a gap.
        for (int k = 0; k < 4; k++) {
            if (discardPiles[seat][k] != null) {
                switch (slotOrder[seat]) {
                    case 0:
                        discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX + (count - 1) * cardSpacing / 2 - cardSpacing * k;
                        discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY;
                        break;
                    case 2:
                        discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                        discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY;
                        break;
                    default:
                        discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX;
                        discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                        break;
                }
            }
        }
    }

    // Checks whether the hand tile at index may leave its group; clears groups that break up.
    private boolean canRemoveFromGroup(int index) {
        // First finds whether the tile belongs to an eaten group; eaten stays -1 when none of the
        // three eaten tiles shares its state.
        int eaten = 0;
        while (true) {
            if (eaten >= 3) {
                eaten = -1;
                break;
            }
            if (eatenTiles[eaten].state != 0 && eatenTiles[eaten].state == handTiles[index].state) {
                break;
            }
            eaten++;
        }
        if (eaten != -1) {
            // Collects the other cards of the eaten group, leaving out the tile itself and any
            // raised tiles, as they would be after the move.
            int[] cards = new int[10];
            for (int i = 0; i < 10; i++) {
                if (handTiles[i].state == eatenTiles[eaten].state && !handTiles[i].mirrored && i != index) {
                    cards[i] = handTiles[i].frame;
                } else {
                    cards[i] = -1;
                }
            }
            int[] sorted = sortCards(cards);
            // Position of the eaten card in the sorted group; it must stay inside a valid meld.
            int eatenPos = -1;
            for (int i = 0; i < 10; i++) {
                if (sorted[i] == eatenTiles[eaten].frame) {
                    eatenPos = i;
                }
            }
            // runEnd is the last index of the leading run where each next card has the same rank,
            // or the next rank in the same suit. For {8, 12, 16, 20} runEnd is 3; for {8, 12, 40}
            // it is 1.
            int runEnd = 0;
            for (int i = 0; i < 9 && sorted[i + 1] != -1 && (sorted[i + 1] / 4 == sorted[i] / 4
                    || sorted[i + 1] / 4 - sorted[i] / 4 == 1 && sorted[i] % 4 == sorted[i + 1] % 4); i++) {
                runEnd = i + 1;
            }
            // If the leading run has at least three cards but the eaten card lies past it, the
            // eaten card would be cut off, so removal is refused.
            if (eatenPos > runEnd && runEnd > 1) {
                return false;
            }
            // A leading run of three or more keeps the group; any cards after it lose their group
            // id. With {8, 12, 16, 20} and the eaten card 12 at position 1, nothing is cleared and
            // true is returned.
            if (runEnd > 1) {
                for (int i = runEnd + 1; i < 10; i++) {
                    for (int j = 0; j < 10; j++) {
                        if (sorted[i] == handTiles[j].frame) {
                            handTiles[j].state = 0;
                        }
                    }
                }
                return true;
            }
            // With a leading run of one or two cards, those cards are split off and the remainder
            // must form a meld that still includes the eaten card. For {8, 12, 40}, head becomes
            // {8, 12} and {40} alone fails, so the result is false.
            int[] head = new int[3];
            for (int i = 0; i < 3; i++) {
                head[i] = -1;
            }
            for (int i = 0; i <= runEnd; i++) {
                head[i] = sorted[i];
                sorted[i] = -1;
            }
            int[] rest = sortCards(sorted);
            if (!isStraight(rest) && !isSet(rest)) {
                return false;
            }
            // The split-off head cards leave the group, found by matching frames across the hand.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 10; j++) {
                    if (head[i] == handTiles[j].frame) {
                        handTiles[j].state = 0;
                    }
                }
            }
            return true;
        }
        // For an automatic group, if the remaining cards no longer form a straight or set, every
        // member including the tile loses its group id; this branch always allows the removal. A
        // group of exactly three drops to two and is dissolved.
        if (handTiles[index].state != 0) {
            int[] cards = new int[10];
            for (int i = 0; i < 10; i++) {
                if (handTiles[i].state == handTiles[index].state && !handTiles[i].mirrored && i != index) {
                    cards[i] = handTiles[i].frame;
                } else {
                    cards[i] = -1;
                }
            }
            int[] sorted = sortCards(cards);
            if (!isStraight(sorted) && !isSet(sorted)) {
                for (int i = 0; i < 10; i++) {
                    if (i != index && handTiles[i].state == handTiles[index].state) {
                        handTiles[i].state = 0;
                    }
                }
                handTiles[index].state = 0;
            }
        }
        return true;
    }

    private void clearCommands() {
        leftItem = null;
        rightItem = null;
    }

    private void showLayDownCommand() {
        leftItem = layDownCommand;
        rightItem = null;
    }

    private void showFinishCommand() {
        leftItem = cmdDefault;
        rightItem = null;
    }

    /**
     * Puts the held tile back at the hand index it came from and empties selectedTile; does
     * nothing unless a tile is held with a known origin.
     */
    private void dropSelectedTile() {
        if (this.selectedFrom != -1 && selectedTile.frame != -1) {
            // Removing the tile at pendingIndex first leaves slot 9 empty, so the right shift
            // below drops only that empty slot.
            removeTile(pendingIndex);
            int origin = this.selectedFrom;
            for (int i = 9; i > origin; i--) {
                handTiles[i] = handTiles[i - 1];
            }
            clearHandSlot(origin);
            handTiles[this.selectedFrom] = selectedTile;
            selectedTile = new PositionTracker((byte) -1, true);
        }
    }

    /**
     * Stores the current time in whole seconds; tick() subtracts it to get lastTick, and phase -
     * lastTick is the remaining turn time.
     */
    private static void restartTimer() {
        tickCount = System.currentTimeMillis() / 1000L;
    }

    // Groups runs of three neighbouring tiles into melds, then attaches loose tiles to a neighbouring meld.
    private void autoGroup() {
        // Ids restart at 4 on every call, so callers run clearGroups first to wipe the old
        // automatic ids.
        groupCounter = 3;
        int start = 0;
        // Windows of three start at each index below 8 and the scan stops at the first tile in an
        // eaten group or, through break scan, at any window that holds an already grouped tile.
        scan: while (start < 8 && !isEatenGroup(handTiles[start].state)) {
            int[] cards = new int[6];
            for (int k = 0; k < 6; k++) {
                cards[k] = -1;
            }
            for (int k = 0; k < 3; k++) {
                if (handTiles[start + k].state != 0) {
                    break scan;
                }
                cards[k] = handTiles[start + k].frame;
            }
            // The window is unsorted, but isStraight and isSet sort it themselves. For frames 8,
            // 12, 16 at slots 0 to 2 the window is a straight, the three tiles get id 4 and the
            // scan resumes at slot 3.
            if (isStraight(cards) || isSet(cards)) {
                groupCounter++;
                for (int k = 0; k < 3; k++) {
                    handTiles[start + k].state = (byte) groupCounter;
                }
                start += 2;
            }
            start++;
        }
        // Second pass: each ungrouped filled tile may join the group of its left or right
        // neighbour if that group plus the tile still forms a straight or set.
        for (int i = 0; i < 10; i++) {
            if (!isEatenGroup(handTiles[i].state) && handTiles[i].state == 0 && handTiles[i].frame != -1 && handTiles[i].state == 0 && handTiles[i].frame != -1) {
                int leftScore;
                if (i > 0 && handTiles[i - 1].state != 0 && handTiles[i - 1].frame != -1) {
                    int[] cards = new int[10];
                    leftScore = 0;
                    for (int k = 0; k < 10; k++) {
                        if (handTiles[k].state == handTiles[i - 1].state) {
                            cards[k] = handTiles[k].frame;
                            // The score sums rank + 1 over the neighbour group's cards, so groups
                            // of higher cards score more; {8, 12, 16} scores 3 + 4 + 5 = 12.
                            leftScore += cards[k] / 4 + 1;
                        } else {
                            cards[k] = -1;
                        }
                    }
                    int[] sorted = sortCards(cards);
                    // After sorting, the -1 entries sit at the end, so slot 9 is free for the tile
                    // being tested unless the group fills all ten.
                    sorted[9] = handTiles[i].frame;
                    int[] resorted = sortCards(sorted);
                    if (!isStraight(resorted) && !isSet(resorted)) {
                        leftScore = 0;
                    }
                } else {
                    leftScore = 0;
                }
                int rightScore;
                // The right neighbour is only tried when its group differs from the left one's, so
                // one group is not tested twice.
                if (i < 9 && (i == 0 || i != 0 && handTiles[i + 1].state != handTiles[i - 1].state) && handTiles[i + 1].state != 0
                        && handTiles[i + 1].frame != -1) {
                    int[] cards = new int[10];
                    rightScore = 0;
                    for (int k = 0; k < 10; k++) {
                        if (handTiles[k].state == handTiles[i + 1].state) {
                            cards[k] = handTiles[k].frame;
                            rightScore += cards[k] / 4 + 1;
                        } else {
                            cards[k] = -1;
                        }
                    }
                    int[] sorted = sortCards(cards);
                    sorted[9] = handTiles[i].frame;
                    int[] resorted = sortCards(sorted);
                    if (!isStraight(resorted) && !isSet(resorted)) {
                        rightScore = 0;
                    }
                } else {
                    rightScore = 0;
                }
                // The higher score wins; a tie goes to the left group if it scored above zero, and
                // a tile fitting neither side stays ungrouped.
                if (leftScore < rightScore) {
                    handTiles[i].state = handTiles[i + 1].state;
                } else if (leftScore > 0) {
                    handTiles[i].state = handTiles[i - 1].state;
                }
            }
        }
        // Three groups in total, eaten plus automatic, offers the lay-down command; one eat and
        // groupCounter 5 gives 1 + 2 = 3.
        if (eatCount + (groupCounter - 3) == 3) {
            leftItem = layDownCommand;
        }
    }

    private void clearGroups() {
        byte lastGroup = 0;
        // Stops at the first tile of an eaten group, so eaten group ids survive; groupCounter
        // drops once for each change of group id met on the way.
        for (int i = 0; i < 10 && !isEatenGroup(handTiles[i].state); i++) {
            if (handTiles[i].state != 0 && lastGroup != handTiles[i].state) {
                lastGroup = handTiles[i].state;
                groupCounter--;
            }
            handTiles[i].state = 0;
        }
    }

    /**
     * Lowers every raised filled tile; skipped in secondary mode.
     */
    private void lowerRaisedTiles() {
        if (!secondary) {
            for (int i = 0; i < 10; i++) {
                if (handTiles[i].frame != -1 && handTiles[i].mirrored) {
                    lowerTile(i);
                }
            }
        }
    }

    /**
     * Returns any held tile to the hand and clears both commands before asking the server through
     * sendQuery, so the draw cannot be sent twice from the menu.
     */
    private void drawCard() {
        dropSelectedTile();
        clearCommands();
        resetCommand();
        PacketSender.getInstance().sendQuery();
    }

    /**
     * Completes a pending tile move: result 0 accepts it, anything else undoes it. moveState -1
     * places the held tile at pendingIndex with no group; a group id in moveState discards the
     * held tile, or on failure restores that id on the returned tile. Groups are rebuilt only if
     * the tile changed slot.
     */
    public final void finishTileMove(byte result) {
        if (result == 0) {
            if (moveState == -1) {
                handTiles[pendingIndex] = selectedTile;
                handTiles[pendingIndex].state = 0;
                selectedTile = new PositionTracker((byte) -1, true);
                if (selectedFrom != pendingIndex) {
                    clearGroups();
                    autoGroup();
                }
                selectedFrom = -1;
            } else if (moveState >= 0) {
                selectedTile = new PositionTracker((byte) -1, true);
                if (selectedFrom != pendingIndex) {
                    handTiles[pendingIndex].state = 0;
                    clearGroups();
                    autoGroup();
                }
            }
        } else if (moveState == -1) {
            clearHandSlot(pendingIndex);
            dropSelectedTile();
        } else if (moveState >= 0) {
            clearHandSlot(pendingIndex);
            dropSelectedTile();
            handTiles[selectedFrom].state = (byte) moveState;
        }
        // moveState always returns to -2 and the hand is laid out again, whatever the outcome.
        moveState = -2;
        layoutHand(false);
    }

    @Override
    public final void loadBattle(byte roomType, byte tableId, int betAmount, int hostId, Vector members) {
        // After the base setup, the local player's ready flag and cooldown are cleared.
        super.loadBattle(roomType, tableId, betAmount, hostId, members);
        GameMidlet.player.ready = false;
        cooldown = 0;
    }

    /**
     * Deals a new hand: cards holds at most ten trackers whose frames become the hand, sorted and
     * grouped.
     */
    public final void startGame(byte timeLimit, Vector cards, int firstPlayerId, int markerPlayerId) {
        // Slot order is recomputed before any layout below reads slotOrder.
        recomputeSlotOrder();
        resetBoard();
        restartTimer();
        currentPlayerId = firstPlayerId;
        discarderId = currentPlayerId;
        phase = timeLimit;
        this.markerPlayerId = markerPlayerId;
        inBattle = true;
        int size = cards.size();
        // All ten slots start as blinking empty tiles at the screen centre, so dealt cards fly out
        // from there and stay blank until their step() returns -1.
        for (int i = 0; i < 10; i++) {
            handTiles[i] = new PositionTracker((byte) -1, true);
            handTiles[i].currentX = GameView.centerX;
            handTiles[i].currentY = GameView.centerY;
            handTiles[i].blinking = true;
        }
        for (int i = 0; i < size; i++) {
            PositionTracker card = (PositionTracker) cards.elementAt(i);
            handTiles[i] = new PositionTracker(card.frame, true);
            handTiles[i].currentX = GameView.centerX;
            handTiles[i].currentY = GameView.centerY;
            handTiles[i].blinking = true;
        }
        // sortTiles works in place; packing the hand from slot 0 is what layoutHand and
        // firstEmptyHandSlot rely on.
        sortTiles(handTiles);
        autoGroup();
        // Only the player whose turn it is keeps the commands.
        if (currentPlayerId != GameMidlet.player.itemId) {
            clearCommands();
        }
        // layoutSlots runs before layoutHand so the seat positions exist when hand targets are
        // computed.
        layoutSlots();
        layoutHand(false);
    }

    /**
     * Marks the game finished from an instant win and shows one slot message on the winner and
     * another on the last discarder.
     */
    public final void onInstantWin(int winner) {
        finished = true;
        showFinishCommand();
        this.winner = winner;
        instantWin = true;
        indexOfSlot(discarderId);
        showSlotMessage(this.winner, "\u00d9");
        showSlotMessage(discarderId, "\u0110\u1ec1n \u00f9");
    }

    /**
     * A card of -1 means the discard was refused: the discard command comes back with a notice and
     * nothing else changes.
     */
    public final void onDiscard(int nextPlayerId, int discarderId, int card, byte slot) {
        if (card == -1) {
            showDiscardCommand();
            GameView.showInfo(GameStrings.cannotDiscard);
        } else {
            clearCommands();
            restartTimer();
            int seat = indexOfSlot(discarderId);
            if (seat != -1) {
                if (nextPlayerId == GameMidlet.player.itemId) {
                    // The next player is offered eat or draw only while their own discard pile
                    // still has a null slot.
                    if (indexOfFirstNull(discardPiles[mainSlot]) != -1 && indexOfFirstNull(discardPiles[mainSlot]) <= 3) {
                        showEatCommands();
                    }
                    clearGroups();
                    autoGroup();
                }
                this.lastDiscard = card;
                currentPlayerId = nextPlayerId;
                this.discarderId = discarderId;
                // The server picks the pile slot; the new tile is stored there and starts off
                // screen: above the top edge for position 0, left of the screen for position 1 and
                // right of it for positions other than 0 and 2.
                lastDiscardSlot[seat] = slot;
                discardCount[seat]++;
                discardPiles[seat][lastDiscardSlot[seat]] = new PositionTracker((byte) this.lastDiscard, true);
                if (discardPiles[seat] != null) {
                    for (int k = 0; k < 4; k++) {
                        if (discardPiles[seat][k] != null) {
                            switch (slotOrder[seat]) {
                                case 0:
                                    discardPiles[seat][lastDiscardSlot[seat]].currentX = discardPoints[slotOrder[seat]].posX;
                                    discardPiles[seat][lastDiscardSlot[seat]].currentY = -slotHeight / 2;
                                    break;
                                case 2:
                                    break;
                                default:
                                    if (slotOrder[seat] == 1) {
                                        discardPiles[seat][lastDiscardSlot[seat]].currentX = -slotWidth / 2;
                                    } else {
                                        discardPiles[seat][lastDiscardSlot[seat]].currentX = GameView.width + slotWidth / 2;
                                    }
                                    discardPiles[seat][lastDiscardSlot[seat]].currentY = discardPoints[slotOrder[seat]].posY;
                                    break;
                            }
                        }
                    }
                }
                // layoutDiscards then sets where the tile animates to.
                layoutDiscards(seat);
                // A local discard starts from the hand tile's position instead, and that tile
                // leaves the hand.
                if (this.discarderId == GameMidlet.player.itemId) {
                    for (int i = 0; i < 10; i++) {
                        if (handTiles[i].frame == this.lastDiscard) {
                            discardPiles[seat][lastDiscardSlot[seat]].currentX = handTiles[i].currentX;
                            discardPiles[seat][lastDiscardSlot[seat]].currentY = handTiles[i].currentY;
                            removeTile(i);
                            break;
                        }
                    }
                    // If pendingIndex now points at an empty slot it moves to the last filled one:
                    // nine cards left gives first empty 9 and pendingIndex 8.
                    if (handTiles[pendingIndex].frame == -1) {
                        pendingIndex = firstEmptyHandSlot() - 1;
                    }
                }
                lowerRaisedTiles();
                layoutHand(false);
            }
        }
    }

    /**
     * Rebuilds the table from server arrays without animation: discard and eaten cards get current
     * position equal to target. secondary is set, which makes layoutHand return at once.
     */
    public final void restoreGame(int timeLimit, int currentId, int discarderId, int[][] discards, int[][] eaten, int markerPlayerId) {
        resetBoard();
        secondary = true;
        restartTimer();
        for (int seat = 0; seat < 4; seat++) {
            int count = 0;
            if (discards[seat] != null) {
                count = 0;
                for (int k = 0; k < 4; k++) {
                    if (discards[seat][k] != -1) {
                        count++;
                    }
                }
            }
            // Discards keep their server slot index k, laid out like layoutDiscards with count
            // filled slots.
            for (int k = 0; k < discards[seat].length; k++) {
                if (discards[seat][k] != -1) {
                    discardPiles[seat][k] = new PositionTracker((byte) discards[seat][k], true);
                    switch (slotOrder[seat]) {
                        case 0:
                            discardPiles[seat][k].currentY = discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY;
                            discardPiles[seat][k].currentX = discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX + (count - 1) * cardSpacing / 2 - cardSpacing * k;
                            break;
                        case 2:
                            discardPiles[seat][k].currentY = discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY;
                            discardPiles[seat][k].currentX = discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                            break;
                        default:
                            discardPiles[seat][k].currentX = discardPiles[seat][k].targetX = discardPoints[slotOrder[seat]].posX;
                            discardPiles[seat][k].currentY = discardPiles[seat][k].targetY = discardPoints[slotOrder[seat]].posY - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                            break;
                    }
                }
            }
        }
        // Eaten cards go around the meld point, horizontally right to left at position 0 and
        // vertically otherwise.
        for (int seat = 0; seat < 4; seat++) {
            int count = 0;
            for (int k = 0; k < 3 && eaten[seat][k] != -1; k++) {
                count++;
            }
            for (int k = 0; k < eaten[seat].length; k++) {
                if (eaten[seat][k] != -1) {
                    eatenPiles[seat][k] = new PositionTracker((byte) eaten[seat][k], true);
                    switch (slotOrder[seat]) {
                        case 0:
                            eatenPiles[seat][k].targetX = eatenPiles[seat][k].currentX = meldPoints[slotOrder[seat]].posX + (count - 1) * cardSpacing / 2 - cardSpacing * k;
                            eatenPiles[seat][k].targetY = eatenPiles[seat][k].currentY = meldPoints[slotOrder[seat]].posY;
                            break;
                        default:
                            eatenPiles[seat][k].targetX = eatenPiles[seat][k].currentX = meldPoints[slotOrder[seat]].posX;
                            eatenPiles[seat][k].targetY = eatenPiles[seat][k].currentY = meldPoints[slotOrder[seat]].posY - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                            break;
                    }
                }
            }
        }
        phase = timeLimit;
        currentPlayerId = currentId;
        this.discarderId = discarderId;
        this.markerPlayerId = markerPlayerId;
        inBattle = true;
        // The main slot's discard, eaten, meld and leftover entries are emptied after the copy.
        for (int k = 0; k < 4; k++) {
            discardPiles[mainSlot][k] = null;
        }
        for (int k = 0; k < 3; k++) {
            eatenPiles[mainSlot][k] = null;
        }
        for (int k = 0; k < meldRows.length; k++) {
            meldRows[mainSlot][k] = -1;
        }
        for (int k = 0; k < leftoverRows.length; k++) {
            leftoverRows[mainSlot][k] = -1;
        }
        layoutSlots();
        // Since layoutHand is skipped in secondary mode, spacing is set here for a full ten-tile
        // hand: width 240 and slotWidth 30 give (240 - 15) / 10 = 22, capped to 20.
        if ((handSpacing = (GameView.width - slotWidth / 2) / 10) > slotWidth / 3 << 1) {
            handSpacing = slotWidth / 3 << 1;
        }
    }

    @Override
    public final void paint(CanvasPainter g) {
        // The overlay is painted before the base screen.
        paintOverlay(g);
        super.paint(g);
    }

    /**
     * Adds a card to one of the current player's laid melds after the server accepts it; the local
     * player also loses the card from hand.
     */
    public final void onAttach(boolean success, byte card) {
        int seat = indexOfSlot(currentPlayerId);
        if (seat != -1) {
            if (success) {
                if (GameMidlet.player.itemId == currentPlayerId) {
                    // removeTile shifts the later tiles left, so the hand stays packed.
                    for (int i = 0; i < 10 && handTiles[i].frame != -1; i++) {
                        if (card == handTiles[i].frame) {
                            removeTile(i);
                            break;
                        }
                    }
                    layoutHand(false);
                }
                // Walks the meld row collecting each meld into cards; at each separator it tries
                // the card with that meld and, on a fit, shifts the rest of the row right and
                // inserts the card at the separator's index, dropping entry 11.
                int[] cards = new int[6];
                for (int i = 0; i < 6; i++) {
                    cards[i] = -1;
                }
                int count = 0;
                for (int k = 0; k < meldRows[seat].length; k++) {
                    if (meldRows[seat][k] == -1) {
                        // Example: row {8, 12, 16, -1, ...} and card 20 gives {8, 12, 16, -1, -1,
                        // 20}, sorted to a straight, so 20 goes to index 3 and the row becomes {8,
                        // 12, 16, 20, -1, ...}.
                        cards[5] = card;
                        sortCards(cards);
                        if (isStraight(cards) || isSet(cards)) {
                            for (int m = 11; m > k; m--) {
                                if (m - 1 >= 0) {
                                    meldRows[seat][m] = meldRows[seat][m - 1];
                                }
                            }
                            meldRows[seat][k] = card;
                            break;
                        }
                        for (int m = 0; m < 6; m++) {
                            cards[m] = -1;
                        }
                        count = 0;
                    } else {
                        cards[count] = meldRows[seat][k];
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Handles the server's reply to an eat by the current player; on success the eaten card leaves
     * the discarder's pile, joins that seat's eaten pile and, for the local player, the hand.
     */
    public final void onEat(boolean success, int takenCount, int markerPlayerId, byte slot) {
        int seat = indexOfSlot(currentPlayerId);
        if (seat != -1) {
            if (success) {
                // x and y record where the eaten card sits, so new trackers for it animate from
                // there.
                int fromSeat = indexOfSlot(discarderId);
                int x = 0;
                int y = 0;
                if (fromSeat != -1) {
                    x = discardPiles[fromSeat][lastDiscardSlot[fromSeat]].currentX;
                    y = discardPiles[fromSeat][lastDiscardSlot[fromSeat]].currentY;
                    int markerSeat = indexOfSlot(this.markerPlayerId);
                    // When the discarder is not the marker's seat, the marker seat's latest
                    // discard is moved into the discarder's emptied slot and aimed at the eaten
                    // card's spot; the marker's slot is then emptied.
                    if (fromSeat != markerSeat) {
                        discardPiles[fromSeat][lastDiscardSlot[fromSeat]] = discardPiles[markerSeat][lastDiscardSlot[markerSeat]];
                        discardPiles[fromSeat][lastDiscardSlot[fromSeat]].targetX = x;
                        discardPiles[fromSeat][lastDiscardSlot[fromSeat]].targetY = y;
                        discardPiles[markerSeat][lastDiscardSlot[markerSeat]] = null;
                    }
                    discardPiles[markerSeat][lastDiscardSlot[markerSeat]] = null;
                    // The marker passes to the new player id; lastDiscardSlot is updated for the
                    // seat found from the old marker.
                    this.markerPlayerId = markerPlayerId;
                    lastDiscardSlot[markerSeat] = slot;
                    discardCount[seat] = lastDiscardSlot[seat];
                    discardCount[markerSeat] = lastDiscardSlot[markerSeat];
                }
                eatCounts[seat]++;
                if (currentPlayerId == GameMidlet.player.itemId) {
                    eatCount++;
                    // Three discards already in the own pile means the lay-down command is offered
                    // instead of the discard command.
                    if (indexOfFirstNull(discardPiles[mainSlot]) == 3) {
                        showLayDownCommand();
                    } else {
                        showDiscardCommand();
                    }
                    // Each selected hand card gets this eat's group id and is moved to the end of
                    // the filled part of the hand, keeping eaten groups after ordinary tiles for
                    // clearGroups and onCardDrawn.
                    for (int k = takenCount - 1; k >= 0; k--) {
                        for (int m = 0; m < 10; m++) {
                            if (handTiles[m].frame == eatSelection[k]) {
                                handTiles[m].state = (byte) eatCount;
                                handTiles[firstEmptyHandSlot()] = handTiles[m];
                                removeTile(m);
                            }
                        }
                    }
                    // The eaten card joins the hand in the first empty slot with the same group id
                    // and is recorded in the first free eatenTiles entry.
                    int newSlot = firstEmptyHandSlot();
                    handTiles[newSlot] = new PositionTracker((byte) lastDiscard, true);
                    handTiles[newSlot].state = (byte) eatCount;
                    handTiles[newSlot].currentX = x;
                    handTiles[newSlot].currentY = y;
                    for (int k = 0; k < 3; k++) {
                        if (eatenTiles[k].frame == -1) {
                            eatenTiles[k] = handTiles[newSlot];
                            break;
                        }
                    }
                    // Regrouping runs after the eaten group is in place, so clearGroups stops at
                    // it and keeps it.
                    clearGroups();
                    autoGroup();
                }
                // Every seat's table display gets the eaten card in the first free pile slot, laid
                // out as in restoreGame.
                PositionTracker[] pile = eatenPiles[seat];
                int free = 0;
                while (true) {
                    if (free >= pile.length) {
                        free = -1;
                        break;
                    }
                    if (pile[free] == null) {
                        break;
                    }
                    free++;
                }
                eatenPiles[seat][free] = new PositionTracker((byte) lastDiscard, true);
                eatenPiles[seat][free].currentX = x;
                eatenPiles[seat][free].currentY = y;
                int count = 0;
                for (int k = 0; k < 3 && eatenPiles[seat][k] != null; k++) {
                    count++;
                }
                for (int k = 0; k < 3; k++) {
                    if (eatenPiles[seat][k] != null) {
                        switch (slotOrder[seat]) {
                            case 0:
                                eatenPiles[seat][k].targetX = meldPoints[slotOrder[seat]].posX + (count - 1) * cardSpacing / 2 - cardSpacing * k;
                                eatenPiles[seat][k].targetY = meldPoints[slotOrder[seat]].posY;
                                break;
                            default:
                                eatenPiles[seat][k].targetX = meldPoints[slotOrder[seat]].posX;
                                eatenPiles[seat][k].targetY = meldPoints[slotOrder[seat]].posY - (count - 1) * cardSpacing / 2 + cardSpacing * k;
                                break;
                        }
                    }
                }
                lowerRaisedTiles();
            } else if (currentPlayerId == GameMidlet.player.itemId) {
                GameView.showInfo(GameStrings.wrongPhomMessage);
                showEatCommands();
            }
            // Only the eating player and the discarder had hands change, so only they relay their
            // hand; all four discard piles are laid out again.
            if (GameMidlet.player.itemId == currentPlayerId || GameMidlet.player.itemId == discarderId) {
                layoutHand(false);
            }
            for (int k = 0; k < 4; k++) {
                layoutDiscards(k);
            }
        }
    }

    /**
     * Applies a lay down of cards for playerId: on success the cards are appended to that seat's
     * meld row and, for the local player, removed from the hand.
     */
    public final void onLayDown(boolean success, int[] cards, boolean instantWin, int playerId) {
        int index = 0;
        int seat = indexOfSlot(playerId);
        if (success) {
            lowerRaisedTiles();
            this.instantWin = instantWin;
            // melds are appended after the first double gap in the row
            int start = 1;
            // Example: for {a, b, c, -1, -1, ...} start becomes 0 through entry 2, 1 at the first
            // -1 and 4 at the second, so the new meld begins at index 4 after one separator; an
            // empty row gives 0.
            for (int k = 0; k < meldRows[seat].length; k++) {
                if (meldRows[seat][k] == -1) {
                    if (start == 1) {
                        start = k;
                        break;
                    }
                    start = 1;
                } else {
                    start = 0;
                }
            }
            // cards is read from index 0 for every row slot from start to 11, so it must hold at
            // least 12 - start entries; -1 entries leave the row unchanged.
            for (int k = start; k < 12; k++) {
                if (cards[k - start] != -1) {
                    meldRows[seat][k] = cards[k - start];
                }
            }
            // Laid cards become empty tiles in the hand before the hand is packed and relaid.
            if (GameMidlet.player.itemId == playerId) {
                laidDown = true;
                for (int m = 0; m < 10; m++) {
                    for (int n = 0; n < 12; n++) {
                        if (handTiles[m].frame == cards[n]) {
                            clearHandSlot(m);
                            break;
                        }
                    }
                }
                showDiscardCommand();
                // clearHandSlot leaves holes where laid cards were. Sorting moves the empty (-1) slots
                // to the end, so the hand is packed again.
                handTiles = sortTiles(handTiles);
                if (handTiles[pendingIndex].frame == -1) {
                    pendingIndex = firstEmptyHandSlot() - 1;
                }
                layoutHand(false);
            }
            // A lay down flagged as an instant win ends the game.
            if (this.instantWin) {
                finished = true;
                showFinishCommand();
            }
            // laidCounts counts every non-empty entry in the row, separators excluded.
            laidCounts[seat] = 0;
            for (; index < meldRows[seat].length; index++) {
                if (meldRows[seat][index] != -1) {
                    laidCounts[seat]++;
                }
            }
            return;
        }
        GameView.showInfo(GameStrings.notPhomMessage);
    }

    /**
     * Records final results: the winner is the seat with the lowest non-negative result, the first
     * seat winning a tie, and a result of 1000 or more never wins.
     */
    public final void onGameResult(int[] results, int[][] leftovers) {
        int best = 1000;
        for (int seat = 0; seat < 4; seat++) {
            if (results[seat] >= 0 && results[seat] < best) {
                best = results[seat];
                winner = seat;
            }
            scores[seat] = results[seat];
        }
        // The server's leftovers array is kept as given, not copied into the existing rows.
        leftoverRows = leftovers;
        for (int seat = 0; seat < 4; seat++) {
            byte[] counts = this.remainingCounts;
            int[] row = leftovers[seat];
            int count = 0;
            // Counts leading cards before the first -1; a row with no -1 gets -1.
            while (true) {
                if (count >= row.length) {
                    count = -1;
                    break;
                }
                if (row[count] == -1) {
                    break;
                }
                count++;
            }
            counts[seat] = (byte) count;
        }
        finished = true;
        showFinishCommand();
        for (int seat = 0; seat < 4; seat++) {
            Player player = (Player) slots.elementAt(seat);
            // Seats with score -1 get no message; -2 has its own message, the winner another and
            // everyone else a third.
            if (player != null && player.itemId != -1 && scores[seat] != -1) {
                if (scores[seat] == -2) {
                    showSlotMessage(player.itemId, "Ch\u00e1y");
                } else if (seat == winner) {
                    showSlotMessage(player.itemId, "Th\u1eafng");
                } else {
                    showSlotMessage(player.itemId, "Thua");
                }
                player.ready = false;
            }
        }
        GameMidlet.player.ready = false;
        layoutHand(false);
    }

    /**
     * Handles touch on top of the base update: a press picks a hand tile, a short press and
     * release toggles it raised, and a longer drag dropped on another tile moves it to that tile's
     * index.
     */
    @Override
    public final void update() {
        super.update();
        if (GameView.pointerPressed) {
            this.draggedIndex = -1;
            if (inBattle && handTiles != null) {
                // Scans from the highest index down because later tiles are painted over earlier
                // ones, so the topmost tile under the pointer wins.
                for (int i = handTiles.length - 1; i >= 0; i--) {
                    if (handTiles[i] != null && handTiles[i].frame != -1 && handTiles[i].isTouched()) {
                        dragging = true;
                        this.draggedIndex = i;
                        dragOffsetX = GameView.pointerX - handTiles[i].currentX;
                        dragOffsetY = GameView.pointerY - handTiles[i].currentY;
                        break;
                    }
                }
            }
            GameView.pointerPressed = false;
        }
        if (dragging) {
            // The tile follows the pointer only once the drag passes scale * 5 pixels on both
            // axes.
            if (GameView.dragging && GameUtil.abs(GameView.getDragX()) > scale * 5
                    && GameUtil.abs(GameView.getDragY()) > scale * 5 && this.draggedIndex != -1) {
                handTiles[this.draggedIndex].currentX = GameView.pointerX - dragOffsetX;
                handTiles[this.draggedIndex].currentY = GameView.pointerY - dragOffsetY;
            }
            if (GameView.pointerReleased) {
                // Movement under scale * 10 on both axes counts as a tap.
                if (GameUtil.abs(GameView.getDragX()) < scale * 10 && GameUtil.abs(GameView.getDragY()) < scale * 10) {
                    // a tap raises or lowers the tile
                    if (this.draggedIndex != -1) {
                        if (!handTiles[this.draggedIndex].mirrored) {
                            handTiles[this.draggedIndex].mirrored = true;
                            handTiles[this.draggedIndex].targetY = anchor.posY - scale * 15;
                        } else {
                            handTiles[this.draggedIndex].mirrored = false;
                            handTiles[this.draggedIndex].targetY = anchor.posY;
                        }
                    }
                } else if (this.draggedIndex != -1 && handTiles != null) {
                    for (int i = handTiles.length - 1; i >= 0; i--) {
                        if (i != this.draggedIndex && handTiles[i].frame != -1 && handTiles[i].isTouched()) {
                            int from = this.draggedIndex;
                            if (from < i) {
                                PositionTracker moved = handTiles[from];
                                int targetX = handTiles[i].currentX;
                                int targetY = handTiles[i].currentY;
                                int oldX = moved.currentX;
                                int oldY = moved.currentY;
                                // The dragged tile's current position is reset to its home slot
                                // first, so the shift chain below hands that slot position to its
                                // neighbour rather than the drop position.
                                handTiles[from].currentX = handTiles[from].targetX;
                                handTiles[from].currentY = handTiles[from].targetY;
                                // Tiles between move one place toward the old slot, each aiming at
                                // its neighbour's old position; moving from 2 to 5 shifts tiles 3,
                                // 4, 5 into 2, 3, 4 and lands the moved tile at 5, animating from
                                // where it was dropped.
                                for (; from < i; from++) {
                                    int slotX = handTiles[from].currentX;
                                    int slotY = handTiles[from].currentY;
                                    handTiles[from] = handTiles[from + 1];
                                    handTiles[from].targetX = slotX;
                                    handTiles[from].targetY = slotY;
                                }
                                handTiles[i] = moved;
                                handTiles[i].currentX = oldX;
                                handTiles[i].currentY = oldY;
                                handTiles[i].targetY = targetY;
                                handTiles[i].targetX = targetX;
                            } else if (from > i) {
                                PositionTracker moved = handTiles[from];
                                int targetX = handTiles[i].currentX;
                                int targetY = handTiles[i].currentY;
                                int oldX = moved.currentX;
                                int oldY = moved.currentY;
                                handTiles[from].currentX = handTiles[from].targetX;
                                handTiles[from].currentY = handTiles[from].targetY;
                                for (; from > i; from--) {
                                    int slotX = handTiles[from].currentX;
                                    int slotY = handTiles[from].currentY;
                                    handTiles[from] = handTiles[from - 1];
                                    handTiles[from].targetX = slotX;
                                    handTiles[from].targetY = slotY;
                                }
                                handTiles[i] = moved;
                                handTiles[i].currentX = oldX;
                                handTiles[i].currentY = oldY;
                                handTiles[i].targetY = targetY;
                                handTiles[i].targetX = targetX;
                            }
                            // Regrouping after a move lets groups follow the new order.
                            clearGroups();
                            autoGroup();
                            break;
                        }
                    }
                }
                this.draggedIndex = -1;
                dragging = false;
                GameView.pointerReleased = false;
            }
        }
    }

    /**
     * Inserts a drawn card into the hand: at the first empty slot, or before the first tile of an
     * eaten group, shifting later tiles right and dropping slot 9.
     */
    public final void onCardDrawn(int card) {
        int slot = 0;
        while (true) {
            if (slot >= 10) {
                slot = -1;
                break;
            }
            if (handTiles[slot].frame == -1) {
                break;
            }
            if (!isEatenGroup(handTiles[slot].state)) {
                slot++;
                continue;
            }
            for (int m = 9; m > slot; m--) {
                handTiles[m] = handTiles[m - 1];
            }
            break;
        }
        handTiles[slot] = new PositionTracker((byte) card, true);
        layoutHand(false);
        // The new tile starts at the table centre, where the timer is drawn, and slides to its
        // slot target.
        handTiles[slot].currentX = GameView.centerX;
        handTiles[slot].currentY = discardPoints[0].posY + (discardPoints[2].posY - discardPoints[0].posY) / 2 - TextRenderer.lineHeight() / 2;
        // Three discards already in the own pile offers lay down instead of discard, and only to
        // the player whose turn it is.
        if (indexOfFirstNull(discardPiles[mainSlot]) == 3) {
            if (GameMidlet.player.itemId == currentPlayerId) {
                showLayDownCommand();
            }
        } else if (GameMidlet.player.itemId == currentPlayerId) {
            showDiscardCommand();
        }
        if (laidDown) {
            // after laying down, a drawn card that fits one of the own melds is sent to it
            byte drawn = handTiles[slot].frame;
            // Melds are collected from the own meld row as in onAttach; the first meld that forms
            // a straight or set with the drawn card is sent with sendIndexList, and the hand is
            // not regrouped.
            int[] cards = new int[6];
            for (int k = 0; k < 5; k++) {
                cards[k] = -1;
            }
            int count = 0;
            for (int k = 0; k < 12; k++) {
                if (meldRows[mainSlot][k] == -1) {
                    cards[5] = drawn;
                    sortCards(cards);
                    if (!isStraight(cards) && !isSet(cards)) {
                        for (int m = 0; m < 6; m++) {
                            cards[m] = -1;
                        }
                        count = 0;
                        continue;
                    }
                    PacketSender.getInstance().sendIndexList(cards);
                    return;
                }
                cards[count] = meldRows[mainSlot][k];
                count++;
            }
            return;
        }
        // Without a lay down yet, the drawn card may form new groups.
        clearGroups();
        autoGroup();
    }

    /**
     * Handles the table's three commands; any other id goes to the base class.
     */
    @Override
    public final void onPointerRelease(int commandId, int arg) {
        int index = 0;
        switch (commandId) {
            case 7:
                {
                    // The held tile is returned first so the scan below sees the whole hand.
                    dropSelectedTile();
                    for (int k = 0; k < eatSelection.length; k++) {
                        eatSelection[k] = -1;
                    }
                    int count = 0;
                    // Raised tiles form the eat selection; a sixth raised tile aborts with a
                    // notice.
                    for (int m = 0; m < 10; m++) {
                        if (handTiles[m].frame != -1 && handTiles[m].mirrored) {
                            if (count == 5) {
                                GameView.showInfo(GameStrings.tooManyCardsMessage);
                                return;
                            }
                            eatSelection[count] = handTiles[m].frame;
                            count++;
                        }
                    }
                    // At least two raised cards are needed.
                    if (count < 2) {
                        GameView.showInfo(GameStrings.upTwoCardsLabel);
                        break;
                    }
                    int[] cards = new int[6];
                    for (int m = 0; m < 5; m++) {
                        if (eatSelection[m] != -1) {
                            cards[m] = eatSelection[m];
                        } else {
                            cards[m] = -1;
                        }
                    }
                    // The last discard makes the sixth card; a set gives type 0, a straight type
                    // 1, and a set wins if both tests pass.
                    cards[5] = lastDiscard;
                    int eatType = isStraight(cards) ? 1 : -1;
                    if (isSet(cards)) {
                        eatType = 0;
                    }
                    if (eatType == -1) {
                        GameView.showInfo(GameStrings.wrongPhomMessage);
                        break;
                    }
                    // Each chosen hand card must be able to leave its current group;
                    // canRemoveFromGroup may already clear group ids even if a later card fails.
                    for (int c = 0; c < 6; c++) {
                        if (cards[c] != -1) {
                            for (int h = 0; h < 10; h++) {
                                if (cards[c] == handTiles[h].frame) {
                                    if (!canRemoveFromGroup(h)) {
                                        GameView.showInfo(GameStrings.wrongPhomMessage);
                                        return;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    clearCommands();
                    resetCommand();
                    // Commands are cleared before sending, so the eat cannot be sent twice; the
                    // reply comes back through onEat.
                    PacketSender.getInstance().sendIndexListWithFlag(eatSelection, (byte) eatType);
                    break;
                }
            case 8:
                drawCard();
                break;
            case 9:
                {
                    // Laying down is only allowed on the local player's own turn.
                    if (GameMidlet.player.itemId != currentPlayerId) {
                        GameView.showInfo(GameStrings.waitTurnMessage);
                        break;
                    }
                    dropSelectedTile();
                    int[] cards = new int[12];
                    byte group = -1;
                    for (; index < 10; index++) {
                        if (handTiles[index].state != 0 && (group == -1 || group == handTiles[index].state)) {
                            group = handTiles[index].state;
                            cards[index] = handTiles[index].frame;
                        } else {
                            cards[index] = -1;
                        }
                    }
                    clearCommands();
                    resetCommand();
                    // The whole hand is sent, with each tile's state telling its group.
                    PacketSender.getInstance().sendEquipSlots(handTiles);
                    break;
                }
            default:
                super.onPointerRelease(commandId, arg);
                break;
        }
    }

    @Override
    public final void paintOverlay(CanvasPainter g) {
        super.paintOverlay(g);
        paintSlots(g);
        if (inBattle && !BattleScreen.finished) {
            // Remaining turn seconds are drawn at the table centre while positive.
            long remaining = phase - lastTick;
            if (remaining > 0L && slotPoints != null && slotPoints[0] != null) {
                TextRenderer.boldFont.drawString(g, String.valueOf(remaining), GameView.centerX, discardPoints[0].posY + (discardPoints[2].posY - discardPoints[0].posY) / 2 - TextRenderer.lineHeight() / 2,
                        2);
            }
        }
        if (inBattle) {
            drawNames(g);
            drawBoard(g);
            if (!finished) {
                // The marker bitmap position depends on the marker seat's table position; markerY
                // adds a vertical offset at positions 0, 1 and 3.
                int markerSeat = indexOfSlot(markerPlayerId);
                switch (slotOrder[markerSeat]) {
                    case 0:
                        g.drawBitmapAligned(slotI, slotPoints[0].posX, slotPoints[0].posY + scale * 13 + markerY, 3);
                        break;
                    case 1:
                        g.drawBitmapAligned(slotI, slotPoints[1].posX, slotPoints[1].posY + markerY, 0);
                        break;
                    case 2:
                        g.drawBitmapAligned(slotI, slotPoints[2].posX, slotPoints[2].posY - scale * 13, 3);
                        break;
                    case 3:
                        g.drawBitmapAligned(slotI, slotPoints[3].posX - scale * 13, slotPoints[3].posY + scale * 13 + markerY, 3);
                        break;
                    default:
                        break;
                }
            }
        }
        drawPopups(g);
    }

    /**
     * Advances animations and the turn timer; updateCommands runs only when the screen is neither
     * in battle nor in secondary mode, because that branch returns early.
     */
    @Override
    public final void tick() {
        super.tick();
        if (inBattle || secondary) {
            // Hand tiles do not move while a drag is in progress, so the dragged tile stays under
            // the pointer.
            if (inBattle && !dragging && handTiles != null) {
                for (int i = handTiles.length - 1; i >= 0; i--) {
                    // A dealt tile is turned face up once its step() returns -1.
                    if (handTiles[i] != null && handTiles[i].step() == -1) {
                        handTiles[i].blinking = false;
                    }
                }
            }
            for (int seat = 0; seat < 4; seat++) {
                if (discardPiles[seat] != null) {
                    for (int k = 0; k < discardPiles[seat].length; k++) {
                        if (discardPiles[seat][k] != null) {
                            discardPiles[seat][k].step();
                        }
                    }
                }
            }
            for (int seat = 0; seat < eatenPiles.length; seat++) {
                for (int k = 0; k < eatenPiles[seat].length; k++) {
                    if (eatenPiles[seat][k] != null) {
                        eatenPiles[seat][k].step();
                    }
                }
            }
            // lastTick is the whole seconds since restartTimer.
            lastTick = (int) (System.currentTimeMillis() / 1000L - tickCount);
            // when the turn time runs out, the pending action is taken automatically
            if (phase - lastTick < 0L) {
                // Eat or draw pending: the card is drawn.
                if (leftItem == eatCommand && rightItem == drawCommand) {
                    drawCard();
                    clearCommands();
                    return;
                }
                if (leftItem == cmdSpecial) {
                    // Discard pending: the ungrouped tile with the highest frame is discarded;
                    // frames 8, 30 and 45 with no group give 45, and empty -1 tiles never win.
                    int highest = 0;
                    for (int k = 1; k < 10; k++) {
                        if (handTiles[k].state == 0 && handTiles[k].frame > handTiles[highest].frame) {
                            highest = k;
                        }
                    }
                    dropSelectedTile();
                    PacketSender.getInstance().sendSingleByte(handTiles[highest].frame);
                    clearCommands();
                    return;
                }
                // Lay down pending: the lay-down command runs as if chosen.
                if (leftItem == layDownCommand) {
                    dropSelectedTile();
                    layDownCommand.execute();
                    return;
                }
            }
            return;
        }
        updateCommands();
    }

    /**
     * Moves the turn to playerId when that player has a seat; the local player gets eat or draw
     * only when the turn newly becomes theirs.
     */
    public final void onTurn(int playerId, int markerPlayerId) {
        if (indexOfSlot(playerId) != -1) {
            this.markerPlayerId = markerPlayerId;
            if (playerId == GameMidlet.player.itemId && currentPlayerId != playerId) {
                showEatCommands();
                layoutHand(false);
            }
            currentPlayerId = playerId;
            restartTimer();
        }
    }

    @Override
    public final void initLayout() {
        super.initLayout();
        anchor = new Position();
        buttonAnchor = new Position();
        // The hand line sits at the bottom of the screen, lifted by ShopMenu.frameTick, and the
        // button anchor sits to the left and above it.
        anchor.posX = GameView.centerX - 27;
        anchor.posY = GameView.screenHeight - ShopMenu.frameTick;
        buttonAnchor.posX = anchor.posX - 24;
        buttonAnchor.posY = anchor.posY - slotHeight / 2 - 4;
        // Layout points are rebuilt before the hand is relaid, since layoutHand reads anchor.
        GameView.layout.layoutPoints();
        GameView.effects.clear();
        if (inBattle) {
            layoutHand(false);
        }
        new Position(GameView.centerX, GameView.centerY, 3);
    }

    /**
     * Discards the one raised tile: zero or several raised tiles only show a notice, as does a
     * grouped tile that cannot leave its group.
     */
    @Override
    public final void onBack() {
        super.onBack();
        dropSelectedTile();
        int raisedCount = 0;
        int raisedIndex = -1;
        for (int i = 0; i < 10; i++) {
            if (handTiles[i].frame != -1 && handTiles[i].mirrored) {
                raisedCount++;
                raisedIndex = i;
            }
        }
        if (raisedCount > 1) {
            GameView.showInfo(GameStrings.fireOneCardMessage);
        } else if (raisedCount == 0) {
            GameView.showInfo(GameStrings.noCardSelectedMessage);
        } else {
            boolean allowed;
            // canRemoveFromGroup is only asked for grouped tiles and may clear group ids as it
            // checks.
            if (handTiles[raisedIndex].state != 0 && !canRemoveFromGroup(raisedIndex)) {
                GameView.showInfo(GameStrings.breakPhomWarning);
                allowed = false;
            } else {
                allowed = true;
            }
            if (allowed) {
                clearCommands();
                resetCommand();
                PacketSender.getInstance().sendSingleByte(handTiles[raisedIndex].frame);
            }
        }
    }

    @Override
    public final void resetCounters() {
        // Board state is cleared before the base counters.
        resetBoard();
        super.resetCounters();
    }

    @Override
    public final void onCancel2() {
        // finished is cleared before resetCounters so the reset starts from a running state.
        finished = false;
        resetCounters();
        super.onCancel2();
    }

    /**
     * Ends the game for the local player with no play needed; outside secondary mode the main slot
     * is the winner and gets the win message.
     */
    public final void winByDefault() {
        finished = true;
        showFinishCommand();
        if (!secondary) {
            winner = mainSlot;
            showSlotMessage(((Player) slots.elementAt(winner)).itemId, "Th\u1eafng");
        }
        // inBattle stays true so paintOverlay keeps drawing the board after the win.
        inBattle = true;
    }
}
