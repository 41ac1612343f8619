/*
 * Draws a centred popup list of menu items that the user scrolls by dragging or flinging, and
 * picks from by tapping. setItems sizes the list, resets scrolling and installs the menu as
 * GameView.popupMenu. update turns pointer presses, moves and releases into drag offsets, a
 * highlight, a fling or a choice. tick slows the fling, limits overscroll and eases scrollOffset
 * toward targetOffset. paint draws at scrollOffset, while targetOffset is where scrolling should
 * come to rest.
 */
package game;

import com.TeaM.Avatar.GameView;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import java.util.Vector;
import app.model.GameUtil;
import app.model.MenuItem;

public final class ScrollMenu extends BaseMenu {
  private boolean touchActive = false;
  private int pressPointerY;
  private long pressTime;
  private int releasePointerY;
  private int flingVelocity;
  private int targetOffset;
  private int scrollOffset;
  private int startOffset = 0;
  private Vector items;
  private int selectedIndex;
  private boolean dragging;
  private int itemHeight;
  private int left;
  private int top;
  private int width;
  private int height;
  private int maxScroll;
  private boolean wasFlinging;
  private boolean showSelection;
  private int closeDelay;
  private int clipHeight;
  private long releaseTime;
  private long frameCount;
  private static ScrollMenu instance;
  private int springForce;
  private int velocity;

  public static ScrollMenu getInstance() {
    return (instance == null ? (instance = new ScrollMenu()) : instance);
  }

  /**
   * The popup is cleared before the item runs, so an item that calls setItems installs its own
   * menu afterwards. An index of -1 only closes the menu.
   */
  private void onItemChosen() {
    dragging = false;
    GameView.popupMenu = null;
    if (selectedIndex >= 0 && selectedIndex < items.size())
      ((MenuItem) items.elementAt(selectedIndex)).execute();
  }

  /**
   * Sizes are base units times scale; with scale 1, clipHeight is 185, the part of the 200-high
   * frame that shows items.
   */
  public ScrollMenu() {
    width = 175 * scale;
    height = 200 * scale;
    itemHeight = 35 * scale;
    clipHeight = height - (15 * scale);
  }

  @Override
  public final void paint(CanvasPainter canvas) {
    GameView.applyViewport(canvas);
    GameView.layout.drawPopupFrame(canvas, left, top, width, height, -1, false);
    // The origin moves inside the frame, is clipped to the list area, then shifts up by
    // scrollOffset, so item i draws at i * itemHeight.
    canvas.translate(left, top + (5 * scale));
    canvas.setClipRect(0, 0, width, clipHeight);
    canvas.translate(0, 0 - scrollOffset);

    for (int i = 0; i < items.size(); i++) {
      // The row highlight shows only while showSelection is false, which update sets for a short
      // press over an item.
      if (i == selectedIndex && !showSelection) {
        canvas.setColor(-1);
        canvas.fillRect(10 * scale, i * itemHeight, width - (20 * scale), itemHeight);
      }

      MenuItem item = (MenuItem) items.elementAt(i);
      // The baseline is lifted by half a line height so the label sits in the row's vertical
      // middle.
      TextRenderer.defaultFont.drawString(canvas, item.label, width / 2,
          (i * itemHeight + (itemHeight / 2)) - (TextRenderer.lineHeight() / 2), 2);
    }
  }

  /**
   * maxScroll is the offset that puts the last item at the bottom of the clip area. With scale 1
   * and 10 items, it is 350 - 185 = 165. A list shorter than the clip area gets 0 and cannot
   * scroll.
   */
  public final void setItems(Vector items2) {
    left = (GameView.width - width) / 2;
    top = (GameView.height - height) / 2;
    this.items = items2;
    selectedIndex = -1;
    maxScroll = this.items.size() * itemHeight - clipHeight;

    if (maxScroll < 0) maxScroll = 0;

    targetOffset = 0;
    scrollOffset = 0;
    showSelection = true;
    GameView.popupMenu = this;
  }

  @Override
  public final void update() {
    // stays true unless the release should close the menu
    boolean flag2 = true;
    // frameCount counts update calls and is the clock for press length and swipe speed.
    frameCount++;
    boolean flag = false;

    if (GameView.pointerPressed) {
      touchActive = true;
      GameView.pointerPressed = false;

      // A press outside the frame starts no drag but leaves touchActive set, so its release closes
      // the menu at the end.
      if (GameView.isPointerInside(left, top, width, height)) {
        dragging = true;
        pressPointerY = GameView.pressY;
        wasFlinging = false;

        // A press that interrupts a moving fling is not treated as a tap, so it can't show the
        // highlight or choose on release.
        if (flingVelocity != 0) wasFlinging = true;

        startOffset = targetOffset;
        pressTime = frameCount;
        dragging = true;
      }
    }

    if (dragging) {
      // dy is the pointer travel since the last update. It is positive when the finger moves up,
      // which scrolls the list down.
      int dy = pressPointerY - GameView.pointerY;
      pressPointerY = GameView.pointerY;
      long elapsed = frameCount - pressTime;

      if (GameView.pointerDown) {
        releasePointerY = GameView.pointerY;
        releaseTime = frameCount;
        flingVelocity = 0;

        if (Math.abs(dy) < (10 * MenuScreen.scale)) {
          // item under the pointer, in list coordinates
          int index = (targetOffset + GameView.pointerY - (top + 10)) / itemHeight;
          if (index >= 0 && index < items.size()) selectedIndex = index;
        }

        // A drag of 10 scaled units hides the highlight. A press held for 4 to 7 updates over an
        // item shows it.
        if (GameUtil.abs(GameView.getDragY()) >= 10 * MenuScreen.scale)
          showSelection = true;
        else if (elapsed > 3 && elapsed < 8) {
          int index = (targetOffset + GameView.pointerY - (top + 10)) / itemHeight;
          if (index >= 0 && index < items.size() && !wasFlinging) showSelection = false;
        }

        // Both branches move the offset by half the pointer travel, overscroll included.
        if (targetOffset < 0 || targetOffset > maxScroll) {
          targetOffset = startOffset + dy / 2;
          startOffset = targetOffset;
        } else {
          targetOffset = startOffset + dy / 2;
          startOffset = targetOffset;
        }

        // While the pointer is held, the drawn offset equals the target, so tick's easing has
        // nothing to do.
        scrollOffset = targetOffset;
      }

      if (GameView.pointerReleased) {
        dragging = false;
        GameView.pointerPressed = false;
        int duration = (int) (frameCount - releaseTime);
        int swipe = releasePointerY - GameView.pointerY;

        // A fling needs over 40 pixels of travel within 10 updates, with the target strictly
        // inside its range. For example, swipe 60 over 2 updates gives (60 / 2) * 10 = 300.
        if (GameUtil.abs(swipe) > 40 && duration < 10 && targetOffset > 0 && targetOffset < maxScroll) {
          flingVelocity = (swipe / duration) * 10;
        }

        // A long drag sets flag, and copying flag into flag2 keeps the menu open only in that
        // case.
        if (GameUtil.abs(GameView.getDragY()) > 10 * MenuScreen.scale) flag = true;

        releaseTime = -1;

        // A quick, still tap shows the highlight and chooses 5 ticks later. A longer still press
        // chooses at once if highlighted, and otherwise closes.
        if (Math.abs(dy) < 10 * MenuScreen.scale) {
          if (elapsed <= 4) {
            if (!wasFlinging) {
              showSelection = false;
              closeDelay = 5;
            }
          } else if (!showSelection)
            onItemChosen();
          else
            flag2 = flag;
        } else {
          flag2 = flag;
        }

        dragging = false;
        wasFlinging = false;
        touchActive = false;
        GameView.pointerReleased = false;

        if (!flag2) {
          GameView.popupMenu = null;
          return;
        }
      }
    }

    // Only a press that began outside the frame reaches here, and its release closes the menu
    // without choosing.
    if (touchActive && GameView.pointerReleased) {
      touchActive = false;
      GameView.pointerReleased = false;
      GameView.popupMenu = null;
    }
  }

  @Override
  public final void tick() {
    // Counts down the tap delay set in update, then chooses the highlighted item.
    if (closeDelay > 0) {
      closeDelay--;
      if (closeDelay == 0) onItemChosen();
    }

    if (flingVelocity != 0) {
      // In overscroll, the fling loses a quarter each tick and moves by only a twentieth, so it
      // brakes hard.
      if (scrollOffset < 0 || scrollOffset > maxScroll) {
        flingVelocity -= flingVelocity / 4;
        scrollOffset += flingVelocity / 20;
        if (Math.abs(flingVelocity) / 10 <= 1) flingVelocity = 0;
      }

      if (scrollOffset < 0) {
        // Overscroll is capped at half the frame height above and half the clip height below.
        // Reaching the cap stops the fling and aims back at the edge. Inside the range, the offset
        // moves a tenth of the velocity.
        if (scrollOffset < -height / 2) {
          scrollOffset = -height / 2;
          targetOffset = 0;
          flingVelocity = 0;
        }
      } else if (scrollOffset > maxScroll) {
        if (scrollOffset > maxScroll + clipHeight / 2) {
          scrollOffset = maxScroll + clipHeight / 2;
          targetOffset = maxScroll;
          flingVelocity = 0;
        }
      } else
        scrollOffset += flingVelocity / 10;

      targetOffset = scrollOffset;
      // Friction takes a tenth each tick, so 300 becomes 270, then 243. Below 10, integer division
      // stops the decay, so the fling is zeroed.
      flingVelocity -= flingVelocity / 10;
      if (flingVelocity / 10 == 0) flingVelocity = 0;
    } else if (!dragging) {
      if (scrollOffset < 0) {
        targetOffset = 0;
      } else if (scrollOffset > maxScroll) {
        targetOffset = maxScroll;
      }
    }

    // ease scrollOffset toward targetOffset, carrying the fractional remainder
    if (scrollOffset != targetOffset) {
      // Four times the gap is added to velocity, which is counted in sixteenths. For example, a
      // gap of 10 from rest gives 40, which moves 2 and keeps 8.
      springForce = (targetOffset - scrollOffset) << 2;
      velocity += springForce;
      scrollOffset += velocity >> 4;
      velocity &= 15;
    }
  }
}
