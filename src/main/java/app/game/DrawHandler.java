package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.model.MenuItem2;
import game.ChatSession;
import game.PositionTracker;

/**
 * Drawing, menu, tracker and lifecycle callbacks. None has a default body, so an implementer must
 * supply every one.
 */
public interface DrawHandler {

    void setLevel(int level);
    int measure(int a, int b);
    void reset();
    void drawOverlay(CanvasPainter g);

    void drawLayer(CanvasPainter g);
    void drawBackground(CanvasPainter g);
    void clear();
    void render();
    void drawAt(CanvasPainter g, int x, int y);
    void drawSized(CanvasPainter g, int x, int y, int width);
    void drawRect(CanvasPainter g, int x, int y, int width, int height);
    /**
     * Panel box, frame rectangle, title, colour, selected index and optional lines and icons in
     * one call.
     */
    void drawComplex(CanvasPainter g, int x, int y, int width, int height, int frameX, int frameY, int frameWidth,
            int frameHeight, String title, int color, int selected, boolean showIcons, String[] lines,
            Bitmap[][] icons);
    void drawFlagged(CanvasPainter g, int x, int y, boolean on);
    /**
     * The same top, bottom and required item triple is taken by drawItems, drawMenu, handleItems,
     * handleMenu and choose.
     */
    void drawItems(CanvasPainter g, MenuItem2 topItem, MenuItem2 bottomItem,
            MenuItem2 requiredItem);
    void drawFrameAt(CanvasPainter g, int x, int y, int w, int h);
    void drawBox(CanvasPainter g, int x, int y, int w, int h);
    void drawText(CanvasPainter g, String text, int x, int y, int anchor);
    void drawMenu(CanvasPainter g, MenuItem2 topItem, MenuItem2 bottomItem,
            MenuItem2 requiredItem);
    void handleItems(MenuItem2 topItem, MenuItem2 bottomItem, MenuItem2 requiredItem);
    void handleMenu(MenuItem2 topItem, MenuItem2 bottomItem, MenuItem2 requiredItem);
    void onEvent(ChatSession session, int eventType);
    int choose(MenuItem2 topItem, MenuItem2 bottomItem, MenuItem2 requiredItem);
    void drawTop(CanvasPainter g);
    void drawField(CanvasPainter g, int x, int y, int width, int height, InputField focused, boolean centered);
    boolean isInside(int x, int y);
    void update();
    void flush();
    /**
     * Frame index and pressed state select the flag look; FormPanel passes state / 3 and false.
     */
    void drawFlag(CanvasPainter g, int x, int y, int width, int height, int frame, boolean pressed);
    void setMode(int mode);
    void drawMarker(CanvasPainter g, PositionTracker tracker);
    void drawShadowFor(CanvasPainter g, PositionTracker tracker);
    void drawTracker(CanvasPainter g, PositionTracker tracker);
    void drawTrail(CanvasPainter g, PositionTracker tracker);
    /**
     * Lifecycle hooks take no arguments, so implementers read any state they need themselves.
     */
    public void onStart();
    public void onStop();
    public void onPause();
    public void onResume();
    public void onDestroy();
    public void onTick();
    public void onTouch();
    public void onKey();
    public void onLayout();
}
