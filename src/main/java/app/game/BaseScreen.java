package app.game;

import app.graphics.CanvasPainter;

/**
 * Empty hooks; subclasses override only what they need.
 */
public class BaseScreen {
    public void onEnter() { }
    public void draw(CanvasPainter g) { }
}
