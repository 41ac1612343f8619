/*
 * Base for positioned, sized drawable elements: paint and update do nothing unless overridden, and
 * gameMode copies GameView.scale once, when the class initializes.
 */
package game;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;

public abstract class Component {


    public short width;
    public short height;
    public int x;
    public int y;
    public short frame = -1;
    public byte flags = 0;
    public short alpha = 0;
    public static int gameMode = GameView.scale;

    public void paint(CanvasPainter g) {

    }

    public void update() {

    }
}
