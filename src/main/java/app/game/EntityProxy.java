/*
 * Component that forwards its update to the delegate screen's onEnter and its paint to the
 * delegate's draw, so delegate has to be set before either runs.
 */
package app.game;

import app.graphics.CanvasPainter;
import game.Component;

public final class EntityProxy extends Component {
    public EntityProxy(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final void update() {
        this.delegate.onEnter();
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        this.delegate.draw(canvas);
    }

    public EntityProxy() {
    }

    /**
     * Also keeps x and y as shorts in spriteX and spriteY, which wrap outside the short range, and
     * stores spriteType as sortKey.
     */
    public EntityProxy(int x, int y, int spriteType) {
        this.x = x;
        this.y = y;
        this.spriteX = (short) x;
        this.spriteY = (short) y;
        this.sortKey = (short) spriteType;
    }

    public int maxHits;
    public int lifeTicks;
    public int frameX;
    public int frameY;
    public int hitPoints;
    public int lastX;
    public int lastY;
    public boolean visible;
    public boolean flipped;
    public short variant;
    public int state = 0;
    public byte phase = 0;
    public BaseScreen delegate;
    public short sortKey;
    public short spriteX;
    public short spriteY;
}
