package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.Position;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.BattleScreen;

import java.util.Vector;

/**
 * Bầu Cua room (mode 22, five seats): a mat of six animals, three wide by two high in the image,
 * the bets of every seat on each animal, and the three dice of the round. A tap on an animal bets
 * one more chip of the table's stake on it.
 */
public final class BoardState extends BattleScreen {
    public static BoardState instance;
    /** The mat ("p"): three animals on the top row, three on the bottom one. */
    public static Bitmap pieceImage;
    /** Top left corner of the mat. */
    public static int baseX, baseY;
    private static int cellWidth, cellHeight;

    /** Seat index of the player whose turn it is. */
    public byte currentPlayer = -1;
    /** Set while the own last bet has not been answered; no new bet is sent meanwhile. */
    public boolean awaitingResult;
    /** Chips of each seat (row) on each animal (column). */
    public byte[][] cells = new byte[slotCount][6];
    /** The three dice of the round, as animal indexes; -1 before they are thrown. */
    private byte[] dice = { -1, -1, -1 };
    /** One ItemSlot per animal: the chips to send with the next bet. */
    private Vector bets = new Vector();

    public BoardState() {
        for (int i = 0; i < 6; i++) {
            bets.addElement(new ItemSlot());
        }
    }

    public static BoardState getInstance() {
        if (instance == null) {
            instance = new BoardState();
        }
        return instance;
    }

    /** New round: the mat is cleared and bets are open. */
    public final void reset() {
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < 6; col++) {
                cells[row][col] = 0;
            }
        }
        for (int i = 0; i < 3; i++) {
            dice[i] = -1;
        }
        inBattle = true;
    }

    /** The marker goes to the seat whose turn it is. */
    public final void refreshPlayer(byte seat) {
        if (seat >= 0 && seat < slotCount) {
            Player player = (Player) slots.elementAt(seat);
            if (player.itemId != -1) {
                setActiveSlot(player.itemId);
            }
        }
    }

    /** A row has come from the server; the own row answers the own last bet. */
    public final void refreshRow(int row) {
        if (row == mainSlot) {
            awaitingResult = false;
        }
    }

    /** The whole mat has come from the server, so a round is under way. */
    public final void refreshAll() {
        inBattle = true;
        refreshPlayer(currentPlayer);
        for (int row = 0; row < cells.length; row++) {
            refreshRow(row);
        }
    }

    /** The chips of a seat moved from one animal to another; the new count is already set. */
    public final void markPlayed(int row, int from, int to) {
        cells[row][from] = 0;
        refreshRow(row);
    }

    /** The three dice of the round. */
    public final void applyHand(byte[] hand) {
        dice = hand;
        awaitingResult = false;
    }

    /** End of round: each seat's win or loss, added to its coins and shown over it. */
    public final void applyScores(int[] scores) {
        for (int i = 0; i < scores.length && i < slotCount; i++) {
            Player player = (Player) slots.elementAt(i);
            if (player.itemId != -1 && scores[i] != 0) {
                player.setScore(player.getScore() + scores[i]);
                if (player.itemId == GameMidlet.player.itemId) {
                    GameMidlet.player.setScore(player.getScore());
                }
                showSlotEffect(player.itemId, scores[i]);
            }
        }
        inBattle = false;
    }

    /** One seat's win or loss on one animal; the own ones are shown over that animal. */
    public final void setScore(byte seat, byte animal, int amount) {
        if (seat == mainSlot && animal >= 0 && animal < 6) {
            GameView.addEffect(amount, baseX + animal % 3 * cellWidth + cellWidth / 2, baseY + animal / 3 * cellHeight + cellHeight / 2, -1, -1);
        } else if (seat >= 0 && seat < slotCount && ((Player) slots.elementAt(seat)).itemId != -1) {
            showSlotEffect(((Player) slots.elementAt(seat)).itemId, amount);
        }
    }

    /** The server's answer to the own last bet. */
    public final void applyAction(byte code) {
        awaitingResult = false;
    }

    @Override
    public final void initLayout() {
        // Five seats: BattleScreen's left, bottom and right anchors, and two at the top in place
        // of its single top one. The own seat is always number 2, at the bottom.
        slotPositions = new Position[] {
                new Position(GameView.width / 4, 55 * scale, 2),
                new Position(13 * scale, GameView.centerY - 20, 0),
                new Position(GameView.centerX, GameView.transitionHeight - ShopMenu.frameTick - 5 * scale, 2),
                new Position(GameView.width - 13 * scale, GameView.centerY - 20, 1),
                new Position(GameView.width * 3 / 4, 55 * scale, 2)
        };
        // Without the image each animal gets a 40*scale square.
        if (pieceImage != null) {
            cellWidth = pieceImage.getWidth() / 3;
            cellHeight = pieceImage.getHeight() / 2;
        } else {
            cellWidth = cellHeight = 40 * scale;
        }
        baseX = GameView.centerX - cellWidth * 3 / 2;
        baseY = (GameView.transitionHeight - ShopMenu.frameTick) / 2 - cellHeight;
        if (inBattle || finished) {
            layoutSlots();
        }
    }

    @Override
    public final void paint(CanvasPainter g) {
        paintOverlay(g);
        super.paint(g);
    }

    @Override
    public final void paintOverlay(CanvasPainter g) {
        super.paintOverlay(g);
        paintNames(g);
        if (!inBattle && dice[0] == -1) {
            return;
        }
        GameView.applyViewport(g);
        if (pieceImage != null) {
            g.drawBitmapAligned(pieceImage, baseX, baseY, 0);
        }
        for (int col = 0; col < 6; col++) {
            int x = baseX + col % 3 * cellWidth;
            int y = baseY + col / 3 * cellHeight;
            int total = 0;
            for (int row = 0; row < cells.length; row++) {
                total += cells[row][col];
            }
            g.setColor(-1);
            g.strokeRect(x, y, cellWidth, cellHeight);
            // All bets on the animal at its foot, the own ones at its head.
            if (total > 0) {
                TextRenderer.defaultFont.drawString(g, String.valueOf(total * coins), x + cellWidth / 2, y + cellHeight - TextRenderer.lineHeight(), 2);
            }
            if (cells[mainSlot][col] > 0) {
                TextRenderer.highlightFont.drawString(g, String.valueOf(cells[mainSlot][col] * coins), x + cellWidth / 2, y + 2, 2);
            }
        }
        // Each die frames the animal it shows, one frame inside the other when one animal comes
        // up more than once.
        g.setColor(-256);
        for (int i = 0; i < 3; i++) {
            if (dice[i] >= 0 && dice[i] < 6) {
                g.strokeRect(baseX + dice[i] % 3 * cellWidth + 2 * (i + 1), baseY + dice[i] / 3 * cellHeight + 2 * (i + 1),
                        cellWidth - 4 * (i + 1), cellHeight - 4 * (i + 1));
            }
        }
    }

    @Override
    public final void update() {
        super.update();
        if (inBattle && !awaitingResult && GameView.pointerPressed) {
            for (int col = 0; col < 6; col++) {
                if (GameView.isPointerInside(baseX + col % 3 * cellWidth, baseY + col / 3 * cellHeight, cellWidth, cellHeight)) {
                    GameView.pointerPressed = false;
                    // sendItemList clears the amount once it is sent.
                    ((ItemSlot) bets.elementAt(col)).amount++;
                    awaitingResult = true;
                    PacketSender.getInstance().sendItemList(bets);
                    break;
                }
            }
        }
    }

    @Override
    public final void tick() {
        super.tick();
        if (!inBattle) {
            updateCommands();
        }
    }
}
