package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.model.MenuItem;
import game.ChatSession;
import game.PositionTracker;

/**
 * Drawing, menu, tracker and asset callbacks of the two layouts (MenuController, GameMenuScreen). None
 * has a default body, so an implementer must supply every one.
 */
public interface DrawHandler {

    void loadLabels(int resourceSet);
    int measure(int a, int b);
    void reset();
    void drawHeaderButtons(CanvasPainter g);

    void drawFullBackground(CanvasPainter g);
    void drawBackground(CanvasPainter g);
    void releaseCardBitmaps();
    void loadCardBitmaps();
    void drawArrows(CanvasPainter g, int x, int y);
    void drawGenderPicker(CanvasPainter g, int gender, int leftPress, int rightPress);
    void fillPanel(CanvasPainter g, int x, int y, int width, int height);
    /**
     * Panel box, frame rectangle, title, colour, selected index and optional lines and icons in
     * one call.
     */
    void drawTabBar(CanvasPainter g, int x, int y, int width, int height, int frameX, int frameY, int frameWidth,
            int frameHeight, String title, int color, int selected, boolean showIcons, String[] lines,
            Bitmap[][] icons);
    void drawCheckbox(CanvasPainter g, int x, int y, boolean on);
    /**
     * The same top, bottom and required item triple is taken by drawSlotLabels, drawSlotButtons,
     * updateSlotPress, updateSlotTouch and touchedSlot.
     */
    void drawSlotLabels(CanvasPainter g, MenuItem topItem, MenuItem bottomItem,
            MenuItem requiredItem);
    void drawMoneyBar(CanvasPainter g, int x, int y, int w, int h);
    void fillDarkRect(CanvasPainter g, int x, int y, int w, int h);
    void drawProgressBar(CanvasPainter g, String text, int x, int y, int value);
    void drawSlotButtons(CanvasPainter g, MenuItem topItem, MenuItem bottomItem,
            MenuItem requiredItem);
    void updateSlotPress(MenuItem topItem, MenuItem bottomItem, MenuItem requiredItem);
    void updateSlotTouch(MenuItem topItem, MenuItem bottomItem, MenuItem requiredItem);
    void layoutChatSession(ChatSession session, int panelY);
    int touchedSlot(MenuItem topItem, MenuItem bottomItem, MenuItem requiredItem);
    void drawTopBar(CanvasPainter g);
    void drawInputField(CanvasPainter g, int x, int y, int width, int height, InputField focused, boolean centered);
    boolean onMapTouch(int x, int y);
    void releaseMenuBitmaps();
    void setSpeed();
    /**
     * Frame index and pressed state select the flag look; FormPanel passes state / 3 and false.
     */
    void drawPopupFrame(CanvasPainter g, int x, int y, int width, int height, int frame, boolean pressed);
    void loadRoomAssets(int index);
    void drawCardSelected(CanvasPainter g, PositionTracker tracker);
    void drawCardFace(CanvasPainter g, PositionTracker tracker);
    void drawCard(CanvasPainter g, PositionTracker tracker);
    void drawCardPlainFace(CanvasPainter g, PositionTracker tracker);
    /**
     * These take no arguments, so implementers read any state they need themselves.
     */
    public void loadTopBitmaps();
    public void releaseTopBitmaps();
    public void onHide();
    public void openMainMenu();
    public void layoutPoints();
    public void handleTouch();
    public void handleTabTouch();
    public void loadGenderSprite();
    public void layoutScreen();
}
