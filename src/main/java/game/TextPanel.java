package game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * Bottom panel that lists lines of text, with a Close soft key.
 */
public final class TextPanel extends ScreenBase {
    public Vector lines;
    private int textY;

    static TextPanel instance;

    public TextPanel() {
        lines = new Vector();
        textY = 0;

        middleItem = new MenuItem(GameStrings.closeButton,
                new ResetAction(this));
    }

    public static TextPanel getInstance() {
        if (instance == null) {
            instance = new TextPanel();
        }
        return instance;
    }

    @Override
    public void paint(CanvasPainter g) {
        // The panel top is the screen height minus keyStateAlt (or stripHeight when that is
        // 0), minus 10.
        textY = GameView.screenHeight -
                (keyStateAlt != 0 ?
                        keyStateAlt : GameView.stripHeight) - 10;

        GameView.layout.drawPopupFrame(g, 8, textY,
                GameView.width - 16, 0, -1, false);

        // Text starts keyState + 5 below the panel top, raised by half a line. Each line then
        // moves down by lineHeight at x = 40.
        textY = textY + keyState + 5 - TextRenderer.lineHeight() / 2;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);

            TextRenderer.defaultFont.drawString(g,
                    line, 40, 3 + textY,
                    0);
            textY += TextRenderer.lineHeight();
        }

        GameView.applyViewport(g);
        GameView.layout.drawTopBar(g);
        GameView.layout.drawSlotButtons(g, leftItem, middleItem, rightItem);
    }

    @Override
    public void update() {
        // Only the soft keys take input; there is no scrolling.
        GameView.layout.updateSlotTouch(leftItem, middleItem, rightItem);
    }
}
