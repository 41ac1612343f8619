package game;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;

/**
 * The strip under the usable height, stripHeight tall. GameView.resize moves it to the new
 * height; the battle rooms expand it for sort mode 1 and collapse it otherwise, and paint fills it
 * with the layout's panel colour while it is expanded.
 */
public final class Footer {
    private int top;
    private boolean expanded;

    public void resize(int height) {
        top = height;
    }

    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }

    public void paint(CanvasPainter g) {
        if (expanded) {
            GameView.applyViewport(g);
            GameView.layout.fillPanel(g, 0, top, GameView.width, GameView.stripHeight);
        }
    }
}
