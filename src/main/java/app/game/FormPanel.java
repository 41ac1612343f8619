package app.game;

import com.TeaM.Avatar.GameView;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.MenuItem;
import game.MenuScreen;

/**
 * Modal form of labelled input rows with a close square at the top right and a menu item under the
 * rows.
 */
public final class FormPanel extends GameScreen {
    /**
     * Singleton instance reference used to provide access to the single instance of this class
     */
    public static FormPanel instance;
    private boolean closing = false;

    public Action listener;
    private int panelX, panelY, panelWidth, panelHeight, rowHeight;
    private String[][] labels;
    private InputField[] rows;
    private String title;
    private byte state;

    public static FormPanel getInstance() {
        if (instance == null) {
            instance = new FormPanel();
        }
        return instance;
    }

    public FormPanel() {
        // Width is 190*scale, centred horizontally on the screen.
        panelWidth = scale * 190;
        panelX = (GameView.width - panelWidth) / 2;
    }

    private void clearCurrent() {
        for (int i = 0; i < rows.length; i++) {
        }
        InputField.activeField = null;
    }

    /**
     * Lays out the current rows, title, labels and menu again for a new height, so setRows must
     * have run first.
     */
    public final void open(int y) {
        setRows(rows, title, labels, middleItem, y);
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        GameView.applyViewport(canvas);
        GameView.layout.drawPopupFrame(canvas, panelX, panelY, panelWidth, rowHeight, state / 3, false);
        canvas.fillRect(panelX + scale * 4, panelY, panelWidth - scale * 8, rowHeight);
        for (int i = 0; i < rows.length; i++) {
            // The label ends 5 px left of its field but never starts right of panelX + 10*scale.
            int labelX = rows[i].posX - TextRenderer.boldFont.measure(labels[i][0]) - 5;
            if (labelX > panelX + scale * 10) {
                labelX = panelX + scale * 10;
            }
            int lineCount = 2;
            // An empty second label means a one-line label. The lines are centred vertically on
            // the field.
            if (labels[i][1].equals("")) {
                lineCount = 1;
            }
            for (int b = 0; b < lineCount; b++) {
                TextRenderer.boldFont
                        .drawString(canvas, labels[i][b], labelX, rows[i].posY + rows[i].height / 2 - MenuScreen.pressedLeft
                                * lineCount / 2 + b * MenuScreen.pressedLeft, 0);
            }
            rows[i].draw(canvas);
        }
        super.paint(canvas);
    }

    /**
     * rows needs at least one field because rows[0] sizes every row. Each labels[i] needs two
     * strings.
     */
    public final void setRows(InputField[] rows, String title, String[][] labels, MenuItem menu, int y) {
        this.middleItem = menu;
        this.title = title;
        this.rows = rows;
        this.labels = labels;
        // Full-height forms get 20*scale between rows; others get 2.
        int gap = 20 * scale;
        if (y != GameView.height) {
            gap = 2;
        }
        // For example, 3 rows of 40 at scale 2 give 120 + 4*40 + 12 = 292.
        rowHeight = rows.length * rows[0].height + (rows.length + 1) * gap + 6 * scale;
        if (y == GameView.height) {
            panelY = (y - GameView.infoTimer - ((game.GameScreen.frameRate != 0) ? game.GameScreen.frameRate : GameView.stripHeight) - rowHeight) / 2;
            this.middleItem.ratio = panelY + rowHeight - ShopMenu.frameTick / 2;
        } else {
            panelY = (y - rowHeight) / 2;
            this.middleItem.ratio = panelY + rowHeight;
        }
        int rowY = panelY + 3 * scale;
        for (int i = 0; i < rows.length; i++) {
            new StringBuilder("focus: ").append(rows[i].isActive());
            // All fields share a width based on the first label. Each field ends 10*scale inside
            // the right edge.
            rows[i].width = panelWidth - 30 * scale - TextRenderer.boldFont.measure(labels[0][0]);
            rows[i].posX = panelX + panelWidth - rows[i].width - 10 * scale;
            rowY += gap;
            rows[i].posY = rowY;
            rowY += rows[i].height;
        }
        // Panel height never goes below 80*scale.
        panelHeight = 50 * scale + TextRenderer.boldFont.measure(title);
        if (panelHeight < 80 * scale) {
            panelHeight = 80 * scale;
        }
        clearCurrent();
        this.middleItem.bet = GameView.centerX;
    }

    @Override
    public final void update() {
        super.update();
        // A touch on the 40*scale close square arms state 5. Sliding off disarms it, and releasing
        // while armed runs listener and dismisses the dialog.
        if (GameView.pointerPressed && GameView.isTouched(panelX + panelWidth - 24 * scale, panelY - 19 * scale, scale * 40, scale * 40)) {
            state = 5;
            GameView.pointerPressed = false;
            closing = true;
        }
        if (closing) {
            if (GameView.pointerDown && state == 5
                    && !GameView.isPointerInside(panelX + panelWidth - 24 * scale, panelY - 19 * scale, scale * 40, scale * 40)) {
                state = 0;
            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                closing = false;
                if (state == 5) {
                    state = 0;
                    if (listener != null) {
                        listener.perform();
                    }
                    GameView.dialog = null;
                }
            }
        }
        for (int i = 0; i < rows.length; i++) {
            rows[i].update();
        }
        // A pending touch not consumed above goes to the open input view.
        if (GameView.pointerPressed && InputField.inputView != null) {
            InputField.inputView.commitText();
            GameView.pointerPressed = false;
        }
    }
}
