/*
 * Drives scrolling and selection over a grid of cells inside a viewport, fed by key flags and
 * pointer state kept in GameView. init must run first: it sets the grid size, viewport and scroll
 * limits and resets the selection. Each update moves the selection by keys, follows a drag to
 * scroll, samples positions for a fling speed, and on release either confirms a cell or starts a
 * fling and an optional page snap. Changes reach GameView.currentScreen through setMode and
 * setModal. offsetX/offsetY and cellX/cellY are static, so every MapCursor shares one scroll
 * position.
 */
package app.game;

import com.TeaM.Avatar.GameView;
import game.GridMenu;
import app.model.GameUtil;

public final class MapCursor {
  public int baseX;
  public int baseY;
  /**
   * Largest vertical scroll, content height minus viewHeight floored at 0; it bounds offsetX,
   * which moves by rows.
   */
  public int maxOffsetX;
  public int viewHeight;
  public int viewWidth;
  public int viewLeft;
  public int viewTop;
  public int markX;
  public int markY;
  public int maxOffsetY;
  /**
   * Vertical scroll that the next drag starts from; scrollToSelection only changes it for the
   * first row or a row past rows-1.
   */
  public static int  cellX;
  /**
   * Current vertical scroll in pixels, counted in rows of cellHeight.
   */
  public static int  offsetX;
  /**
   * Horizontal counterpart of cellX; page snapping also rounds from it in steps of viewWidth.
   */
  public static int  cellY;
  /**
   * Current horizontal scroll in pixels, counted in columns of cellWidth.
   */
  public static int  offsetY;
  private int lastTouchX;
  private int lastTouchY;
  private int contentWidth;
  private int columns;
  private int rows;
  private int cellWidth;
  private int cellHeight;
  /**
   * Frame counter, incremented once per update; all drag and fling timings are measured in it.
   */
  private long tick;
  private int dragBaseOffsetX;
  private int dragBaseOffsetY;
  private int flingTouchY;
  private int flingTouchX;
  /**
   * Updates left after a short tap before the selection is confirmed with setMode.
   */
  private int clickCooldown;
  private boolean dragging;
  private long flingTickY;
  private long flingTickX;
  public  int velocityX;
  public  int velocityY;
  private int itemCount;
  private int selectedIndex;
  private long dragStartTick;
  private boolean moved;
  public boolean initialized;
  public boolean snapToPage;

  public MapCursor() {
    tick = 0L;
    dragBaseOffsetX = 0;
    dragBaseOffsetY = 0;
    dragging = false;
    flingTickY = 0L;
    flingTickX = 0L;
    initialized = false;
    snapToPage = false;
  }

  // Scrolls so that the selected cell is centred, clamped to the content bounds.
  private void scrollToSelection() {
    // Does nothing while the pointer is down, so a drag in progress keeps control of the offsets.
    if(!GameView.pointerDown)    {
      // Centres the selected row: with 4 columns, cellHeight 50, viewHeight 200 and index 9, row 2
      // gives 100 - 100 + 25 = 25, then clamped to 0..maxOffsetX.
      offsetX = selectedIndex / columns * cellHeight - viewHeight / 2 + cellHeight / 2;
      if(offsetX < 0)
        offsetX = 0;
      if(offsetX > maxOffsetX)
        offsetX = maxOffsetX;
      if(selectedIndex / columns > rows - 1 || selectedIndex / columns == 0)
        cellX = offsetX;
      // Same centring for the column, using cellWidth and viewWidth, clamped to 0..maxOffsetY.
      offsetY = selectedIndex % columns * cellWidth - viewWidth / 2 + cellWidth / 2;
      if(offsetY < 0)
        offsetY = 0;
      if(offsetY > maxOffsetY)
        offsetY = maxOffsetY;
      if(selectedIndex % columns > columns - 1 || selectedIndex % columns == 0)
        cellY = offsetY;
    }
  }

  public final void update() {
    tick++;
    moved = false;
    // Keys 8 and 2 step a whole row (columns), 6 and 4 one cell; each wraps, past the end to 0 and
    // below 0 to the last item. With 10 items and 4 columns, index 8 plus 4 gives 12, which wraps
    // to 0.
    if(GameView.keyPressed[8]) {
      selectedIndex += columns;
      if(selectedIndex >= itemCount)
        selectedIndex = 0;
    } else if(GameView.keyPressed[2]) {
      selectedIndex -= columns;
      if(selectedIndex < 0)
        selectedIndex = itemCount - 1;
    } else if(GameView.keyPressed[6]) {
      selectedIndex++;
      if(selectedIndex >= itemCount)
        selectedIndex = 0;
    } else if(GameView.keyPressed[4]) {
      selectedIndex--;
      if(selectedIndex < 0)
        selectedIndex = itemCount - 1;
    }
    // Any of the four keys notifies the screen with setMode(..., true) and clears all four flags,
    // so one press moves the selection once.
    if(GameView.keyPressed[4] || GameView.keyPressed[6] || GameView.keyPressed[8] || GameView.keyPressed[2]) {
      moved = true;
      GameView.currentScreen.setMode(selectedIndex, true);
      GameView.keyPressed[4] = false;
      GameView.keyPressed[6] = false;
      GameView.keyPressed[8] = false;
      GameView.keyPressed[2] = false;
    }
    if(moved)
      scrollToSelection();
    // Pointer handling and the tap cooldown run only while no popup menu or dialog is open.
    if(GameView.popupMenu == null && GameView.dialog == null)
      if(clickCooldown > 0)
      {
        clickCooldown--;
        // When the cooldown reaches 0 the selection is confirmed, except on GridMenu.instance.
        if(clickCooldown == 0 && GameView.currentScreen != GridMenu.instance)
          GameView.currentScreen.setMode(selectedIndex, true);
      } else
      {
        // A press inside the viewport starts a drag: it consumes pointerPressed, records the start
        // tick, takes the drag bases from cellX/cellY and stops any fling.
        if(GameView.pointerPressed && GameView.isTouched(viewLeft, viewTop, viewWidth, viewHeight)) {
          lastTouchY = GameView.pressY;
          lastTouchX = GameView.pressX;
          GameView.pointerPressed = false;
          dragStartTick = tick;
          dragBaseOffsetX = cellX;
          dragBaseOffsetY = cellY;
          dragging = true;
          velocityX = 0;
          velocityY = 0;
        }
        if(dragging) {
          long elapsed = tick - dragStartTick;
          int prevTouchY = lastTouchY;
          int curTouchY = GameView.pointerY;
          // The previous and current pointer positions give this frame's movement; lastTouch then
          // holds the current one for the next frame.
          lastTouchY = GameView.pointerY;
          int prevTouchX = lastTouchX;
          int curTouchX = GameView.pointerX;
          lastTouchX = GameView.pointerX;
          if(GameView.pointerDown)
          {
            // sample the touch position every other tick for the fling speed
            if(tick % 2L == 0L) {
              flingTouchY = GameView.pointerY;
              flingTouchX = GameView.pointerX;
              flingTickY = tick;
              flingTickX = tick;
            }
            velocityX = 0;
            velocityY = 0;
            // Strictly inside the range the offset follows the finger one to one from the last
            // frame; at or past an edge it is the drag base plus half of getDragY, so a base of 0
            // and a drag of 40 give 20.
            if(offsetX > 0 && offsetX < maxOffsetX) {
              offsetX = (prevTouchY - curTouchY) + dragBaseOffsetX;
              dragBaseOffsetX = offsetX;
            } else {
              offsetX = dragBaseOffsetX + GameView.getDragY() / 2;
            }
            if(offsetY > 0 && offsetY < maxOffsetY) {
              offsetY = dragBaseOffsetY + (prevTouchX - curTouchX);
              dragBaseOffsetY = offsetY;
            } else {
              offsetY = dragBaseOffsetY + GameView.getDragX() / 2;
            }
            // During the first 20 ticks the cell under the pointer becomes the selection: offsetX
            // 25, pointerY 130, viewTop 30 and cellHeight 50 give row 2; with column 1 and 4
            // columns that is index 9. It is clamped to 0..rows*columns-1 and sent with
            // setMode(..., false).
            if(elapsed < 20L) {
              int row = (offsetX + GameView.pointerY - viewTop) / cellHeight;
              int column = (offsetY + GameView.pointerX - viewLeft) / cellWidth;
              selectedIndex = row * columns + column;
              if(selectedIndex < 0)
                selectedIndex = 0;
              if(selectedIndex >= rows * columns)
                selectedIndex = rows * columns - 1;
              GameView.currentScreen.setMode(selectedIndex, false);
            }
            // A drag under scale*10 on both axes counts as still and calls setModal(false) only at
            // ticks 4 to 7; any larger drag calls setModal(true).
            if(GameUtil.abs(GameView.getDragY()) < GameView.scale * 10 && GameUtil.abs(GameView.getDragX()) < GameView.scale * 10) {
              if(elapsed > 3L && elapsed < 8L)
                GameView.currentScreen.setModal(false);
            } else {
            GameView.currentScreen.setModal(true);
            }
          }
          if(GameView.pointerReleased) {
            dragging = false;
            int ticksY = (int)(tick - flingTickY);
            int distY = flingTouchY - GameView.pointerY;
            int distX = flingTouchX - GameView.pointerX;
            // A fling needs more than 40 pixels since the last sample, under 20 ticks and an
            // offset strictly inside its range; speed is distance / ticks * 10, so 60 pixels over
            // 2 ticks gives 300.
            if(GameUtil.abs(distY) > 40 && ticksY < 20 && offsetX > 0 && offsetX < maxOffsetX)
              velocityX = distY / ticksY * 10;
            int ticksX = (int)(tick - flingTickX);
            if(GameUtil.abs(distX) > 40 && ticksX < 20 && offsetY > 0 && offsetY < maxOffsetY)
              velocityY = distX / ticksX * 10;
            // Page snap sets offsetY to a multiple of viewWidth from cellY once the horizontal
            // drag passes scale*20. With viewWidth 300, cellY 450 and a drag of 120, which is over
            // a third, it becomes 600.
            if(snapToPage)
            {
              if(GameView.getDragX() > GameView.scale * 20) {
                if(GameView.getDragX() > viewWidth / 3) {
                  offsetY = (cellY / viewWidth + 1) * viewWidth;
                  velocityY = 0;
                } else {
                  offsetY = (cellY / viewWidth) * viewWidth;
                  velocityY = 0;
                }
              }
              if(GameView.getDragX() < GameView.scale * -20) {
                if(GameUtil.abs(GameView.getDragX()) > viewWidth / 3) {
                  offsetY = (cellY / viewWidth) * viewWidth;
                  velocityY = 0;
                } else  {
                  offsetY = (cellY / viewWidth + 1) * viewWidth;
                  velocityY = 0;
                }
              }
            }
            // Clears the fling samples until the next drag records new ones.
            flingTickX = -1L;
            flingTickY = -1L;
            // A still release within 4 ticks is a tap that sets clickCooldown to 5, so the
            // selection is confirmed five updates later; a longer hold confirms at once and,
            // except on GridMenu.instance, calls setModal(true).
            if(GameUtil.abs(GameView.getDragY()) < GameView.scale * 10 && GameUtil.abs(GameView.getDragX()) < GameView.scale * 10)
              if(elapsed <= 4L) {
                clickCooldown = 5;
                GameView.currentScreen.setModal(false);
              }  else {
                GameView.currentScreen.setMode(selectedIndex, true);
                if(GameView.currentScreen != GridMenu.instance)
                  GameView.currentScreen.setModal(true);
              }
            GameView.pointerReleased = false;
          }
        }
      }
  }

  /**
   * Sets the selection directly and centres it, unless the pointer is down.
   */
  public final void select(int index) {
    selectedIndex = index;
    scrollToSelection();
  }

  /**
   * Rows and columns come from integer division, so width 410 and cellW 100 give 4 columns.
   * viewTop adds GameView.infoTimer to topOffset. The scroll limits are content size minus visible
   * size, floored at 0, and the selection, the shared offsets and tick all restart at 0.
   */
  public final void init
  (
     int left,
     int topOffset,
     int cellW,
     int cellH,
     int width,
     int height,
     int visibleWidth,
     int visibleHeight,
     int count
  ) {
    snapToPage = false;
    this.viewLeft = left;
    this.viewTop = GameView.infoTimer + topOffset;
    rows = height / cellH;
    columns = width / cellW;
    itemCount = count;
    cellWidth = cellW;
    cellHeight = cellH;
    contentWidth = width;
    this.viewHeight = visibleHeight;
    this.viewWidth = visibleWidth;
    selectedIndex = 0;
    offsetX = 0;
    cellX = 0;
    maxOffsetX = height - viewHeight;
    if(maxOffsetX < 0)
      maxOffsetX = 0;
    offsetY = 0;
    cellY = 0;
    maxOffsetY = width - viewWidth;
    if(maxOffsetY < 0)
      maxOffsetY = 0;
    initialized = true;
    tick = 0L;
  }
}
