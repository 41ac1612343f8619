/*
 * A single lazily created instance gets a vector of MenuItem entries through open(), which sizes
 * and places the strip and registers it as GameView.popupMenu. update() turns pointer presses,
 * drags and releases into scrollOffset changes, highlight state, flings or a selection. tick()
 * eases contentX towards scrollOffset, decays bounce and any fling, counts down a delayed tap and
 * moves currentPos towards targetPos. paint() draws the strip only while open is set, using
 * contentX and selectedIndex. A chosen item runs through performSelection, which prefers the
 * item's callback, then its icon handler, then the current screen.
 */
package game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Monster;
import app.game.Camera;
import app.game.MapScreen;

import java.util.Vector;

/**
 * Strip of MenuItem entries shown as GameView.popupMenu. While open it scrolls sideways under
 * touch. Once closed it slides out through currentPos and targetPos, and a pending selection runs
 * after the slide ends.
 */
public final class HorizontalScrollMenu extends BaseMenu {
   public static FrameImage idleState;
   public static FrameImage activeState;
   private static HorizontalScrollMenu instance;
   /**
    * True while a slide-out towards -listWidth runs; tick clears it when the slide comes to rest,
    * and update does not restart the slide while it is set.
    */
   private boolean settling;
   /**
    * Set when a touch chose an item outside open mode; tick runs performSelection once the slide
    * settles.
    */
   private boolean pendingSelect;
   private long touchStartTick;
   /**
    * Counts update calls; touchStartTick and lastTapTick are stamped from it to measure how long a
    * touch was held and how recent the last stored drag point is.
    */
   private long frameCount;
   private long lastTapTick;
   private Vector items;
   private int listX;
   private int listY;
   private int listWidth;
   public Action closeListener;
   public int selectedIndex;
   private int listHeight;
   private int targetY;
   private int itemHeight;
   private int itemWidth;
   /**
    * scrollOffset is where the content should be and contentX is where it is drawn; tick eases
    * contentX towards scrollOffset.
    */
   private int scrollOffset;
   private int contentX;
   /**
    * Fixed-point accumulator for that easing; only its low four bits survive from one tick to the
    * next.
    */
   private int scrollVelocity;
   private int scrollDelta;
   /**
    * Largest in-range scroll offset, 0 when every item fits.
    */
   private int maxScroll;
   /**
    * Slide position: 0 at rest and -listWidth once slid out; while it moves, GameView.offsetX
    * follows listWidth + currentPos.
    */
   private int currentPos;
   private int targetPos;
   /**
    * Vertical paint offset, set to the screen height by open and shrunk towards 0 by tick.
    */
   private int bounce;
   private int flingVelocity;
   /**
    * Set to listWidth by open; a fling may carry contentX at most half of it past either end.
    */
   private int overscroll;
   private int dragStartPos;
   /**
    * Ticks left before a short tap becomes a selection.
    */
   private int snapDelay;
   private int dragLastPos;
   /**
    * True while the strip is shown: a choice runs at once, hit tests use pointerX and itemWidth,
    * and paint draws the strip. When false, hit tests use pointerY and itemHeight and a choice
    * waits for the slide.
    */
   private boolean open;
   private int itemCount;
   /**
    * Scroll offset that the next drag delta is added to.
    */
   private int dragBaseOffset;
   private boolean dragging;
   private boolean touchPressed;
   /**
    * Set by a press that lands during a fling; in the first branch of update it keeps that press
    * from showing the highlight.
    */
   private boolean suppressTap;

   public HorizontalScrollMenu() {
      this.open = false;
      this.itemCount = 0;
      this.dragBaseOffset = 0;
      this.dragging = false;
      this.touchPressed = false;
      this.suppressTap = false;
      this.initCommands();
   }

   /**
    * Creates the instance on the first call and returns the same one afterwards.
    */
   public static HorizontalScrollMenu getInstance() {
      HorizontalScrollMenu menu;
      if(instance == null) {
         menu = new HorizontalScrollMenu();
         instance = menu;
      } else {
         menu = instance;
      }

      return menu;
   }

   /**
    * Resets the slide and GameView.offsetX, then runs the item at selectedIndex, which must be a
    * valid index into items. It uses the item's callback if set, else its icon handler with code
    * and extra, else the current screen's onPointerRelease with the same two values.
    */
   private void performSelection() {
      GameView.offsetX = 0;
      this.targetPos = 0;
      this.currentPos = 0;
      MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
      if(item.callback != null) {
         item.callback.perform();
      } else if(item.iconHandler != null) {
         item.iconHandler.onPointerPress(item.code, item.extra);
      } else {
         GameView.currentScreen.onPointerRelease(item.code, item.extra);
      }

   }

   /**
    * Maps the pointer to an item index. In open mode this is (scrollOffset + pointerX - listX) /
    * itemWidth, so offset 100, pointerX 170, listX 30 and width 60 give 4; otherwise pointerY and
    * itemHeight are used. Java division truncates towards zero, so a point less than one item
    * before the start still gives index 0.
    */
   private void selectAtTouch() {
      int step = this.itemHeight;
      if(this.open) {
         step = this.itemWidth;
      }

      int index = (this.scrollOffset + GameView.pointerY - (this.targetY + GameView.infoTimer)) / step;
      if(this.open) {
         index = (this.scrollOffset + GameView.pointerX - this.listX) / step;
      }

      // The highlight is hidden even for an out-of-range index, which otherwise leaves
      // selectedIndex and the menu unchanged.
      this.selectionHidden = true;
      if(index >= 0 && index < this.itemCount) {
         this.selectedIndex = index;
         if(this.open) {
            this.pendingSelect = false;
            // The menu is closed before performSelection, so an action that opens another popup is
            // not cleared afterwards.
            this.open = false;
            GameView.popupMenu = null;
            this.performSelection();
         } else {
            // slide the menu out first, the selection runs once it has settled
            this.targetPos = -this.listWidth;
            this.settling = true;
            this.pendingSelect = true;
         }
      }

   }

   /**
    * While a drag runs, this only clears touchPressed. Otherwise it hides the strip, calls
    * closeListener and puts the slide back at rest.
    */
   private void close() {
      this.touchPressed = false;
      if(!this.dragging) {
         this.open = false;
         GameView.popupMenu = null;
         if(this.closeListener != null) {
            this.closeListener.perform();
         }

         GameView.offsetX = 0;
         this.currentPos = 0;
         this.targetPos = 0;
      }

   }

   @Override
   public final void paint(CanvasPainter painter) {
      int first = 0;
      painter.translate(0, this.bounce);
      if(this.open) {
         GameView.offsetX = 0;
         GameView.applyViewport(painter);
         if(GameView.currentScreen != RingMenu.instance) {
            GameView.layout.drawHeaderButtons(painter);
         }

         if(GameMap.focusSprite != null && RingMenu.getInstance().target != null) {
            ((Monster)GameMap.focusSprite).drawOverlay(painter, RingMenu.getInstance().target.posX, RingMenu.getInstance().target.posY, false);
         }

         // Clears all translation, bounce included, so the frame and list are placed in plain
         // screen coordinates.
         painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
         painter.setClipRect(0, 0, GameView.width, GameView.height);
         GameView.layout.drawPopupFrame(painter, this.listX, this.listY - scale * 5, this.listWidth, this.listHeight + scale * 10, -1, false);
         painter.translate(this.listX + padding + 1, this.listY);
         painter.setClipRect(0, 0, this.listWidth - (padding << 1) - 2, this.listHeight + 10);
         // Shifting by -contentX scrolls the items; item i is then drawn at i * itemWidth in
         // content coordinates.
         painter.translate(-this.contentX, 0);
         // Only items that can be seen are drawn. With contentX 130, itemWidth 60 and listWidth
         // 240, start is 2 and end is 240 / 60 + 2 + 2 = 8, capped at itemCount; a negative
         // contentX still starts at item 0.
         int start = this.contentX / this.itemWidth;
         if(start >= 0) {
            first = start;
         }

         int end = this.listWidth / this.itemWidth + first + 2;
         int last = end > this.itemCount ? this.itemCount : end;
         // The highlight box sits under the selected item, inset by scale * 4 on each side.
         if(!this.selectionHidden) {
            painter.setColor(-1);
            painter.fillRect(this.selectedIndex * this.itemWidth + scale * 4, this.listHeight / 2 - this.itemHeight / 2 + scale * 4, this.itemWidth - scale * 8, this.itemHeight + scale * 4 - scale * 8);
         }

         for(; first < last; ++first) {
            ((MenuItem)this.items.elementAt(first)).drawLabel(painter, this.itemWidth * first + this.itemWidth / 2, this.itemHeight / 2 + scale * 4);
         }

         if(this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
            MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
            // Widens the clip so the label drawn above the strip, at -fontHeight - scale * 3, is
            // not cut off.
            painter.setClipRect(this.contentX - scale * 50, -100, this.contentX + GameView.width + scale * 100, this.listHeight + 200);
            int labelX = this.selectedIndex * this.itemWidth + this.itemWidth / 2;
            // keep the label of the selected item inside the visible area when the list scrolls
            if(this.itemCount * this.itemWidth + (padding << 1) + 10 > GameView.width) {
               int halfWidth = TextRenderer.defaultFont.measure(item.label) / 2;
               // Half the measured width is kept between contentX and 15 short of the right screen
               // edge. For example, labelX 40 with a label 100 wide and contentX 0 moves to 50.
               if(labelX - halfWidth < this.contentX) {
                  labelX = this.contentX + halfWidth;
               } else if(labelX + halfWidth > GameView.width + this.contentX - 15) {
                  labelX = GameView.width + this.contentX - halfWidth - 15;
               }
            }

            TextRenderer.labelFont.drawString(painter, item.label, labelX, -fontHeight - scale * 3, 2);
         }

         GameView.applyViewport(painter);
      }

      super.paint(painter);
   }

   /**
    * Does nothing for an empty vector. Otherwise the width is itemCount * itemWidth + 2 * padding
    * + 2, capped at the screen. For example, 5 items 40 wide with padding 8 give 218, and centerX
    * 100 then puts listX at -9, which the clamp below raises to 0.
    */
   public final void open(Vector items, int centerX, int itemWidth, int itemHeight) {
      if(items.size() != 0) {
         selectionHidden = true;
         this.itemCount = items.size();
         // Starts one screen height down. tick() halves this each frame, so the strip slides in.
         this.bounce = GameView.screenHeight;
         this.open = true;
         this.listWidth = this.itemCount * itemWidth + (padding << 1) + 2;
         if(this.listWidth > GameView.width) {
            this.listWidth = GameView.width;
         }

         this.listX = centerX - this.listWidth / 2;
         this.listHeight = padding / 2 + itemHeight;
         // Both edges are clamped to the screen.
         if(this.listX + this.listWidth > GameView.width) {
            this.listX = GameView.width - this.listWidth;
         }

         if(this.listX < 0) {
            this.listX = 0;
         }

         // Default place, just above GameView.stripHeight; the cases below may replace it.
         this.listY = GameView.height - this.listHeight - (padding << 1) - GameView.stripHeight;
         // Outside Hud.screen the ring menu's target is cleared, so only there is the strip placed
         // next to that target.
         if(GameView.currentScreen != Hud.screen) {
            RingMenu.getInstance().target = null;
         }

         if(RingMenu.getInstance().target != null) {
            // Below the target, or above it when the strip would pass GameView.screenHeight.
            this.listY = RingMenu.getInstance().target.posY + keyState + padding;
            if(this.listY + this.listHeight > GameView.screenHeight) {
               this.listY = RingMenu.getInstance().target.posY - GameView.stripHeight - this.listHeight - (padding << 1);
            }
         } else {
            // With no target, the strip sits above the player's scaled position relative to the
            // camera, but no higher than padding + 10 + keyStateAlt.
            this.listY = (int)(GameMidlet.player.y * MenuScreen.scale - Camera.getInstance().targetY - this.listHeight - (padding << 1));
            if(this.listY < padding + 10 + keyStateAlt) {
               this.listY = padding + 10 + keyStateAlt;
            }
         }

         // MapScreen always uses a fixed place near the bottom, and every case is then held at
         // least scale * 50 from the top.
         if(GameView.currentScreen == MapScreen.instance) {
            this.listY = GameView.height - this.listHeight - scale * 30;
         }

         if(this.listY < scale * 50) {
            this.listY = scale * 50;
         }

         this.targetY = this.listY;
         this.itemHeight = itemHeight;
         this.itemWidth = itemWidth;
         // The vector is stored as given; itemCount is its size at this moment.
         this.items = items;
         // A selectedIndex from an earlier open is kept while it is still in range, else it resets
         // to 0.
         if(this.selectedIndex < 0) {
            this.selectedIndex = 0;
         }

         if(this.selectedIndex >= this.itemCount) {
            this.selectedIndex = 0;
         }

         // Content width minus inner width: 10 items 40 wide in a list capped at 320 with padding
         // 8 give 400 - 300 = 100.
         this.maxScroll = this.itemCount * this.itemWidth - (this.listWidth - (padding << 1) - 4);
         if(this.maxScroll < 0) {
            this.maxScroll = 0;
         }

         this.overscroll = this.listWidth;
         // Every open clears closeListener, so a caller must set it after calling open.
         this.closeListener = null;
         this.targetPos = 0;
         GameView.offsetX = 0;
         this.settling = false;
         // Registering as GameView.popupMenu comes last, so the menu becomes active only after all
         // its fields are set.
         GameView.popupMenu = this;
      }

   }

   @Override
   public final void update() {
      ++this.frameCount;
      // This branch runs while not open and |currentPos| and |targetPos| differ by less than 5; it
      // tracks touches vertically, with pointerY.
      if(!this.open && GameUtil.abs(GameUtil.abs(this.currentPos) - GameUtil.abs(this.targetPos)) < 5) {
         if(GameView.pointerPressed) {
            this.dragLastPos = GameView.pressY;
            this.touchPressed = true;
            this.suppressTap = false;
            // Only a press inside the strip, inset by scale * 4, starts a drag and consumes
            // pointerPressed; a press elsewhere is left for the release-outside check below.
            if(GameView.isPointerInside(this.listX + scale * 4, this.listY + scale * 4, this.listWidth - scale * 8, this.listHeight - scale * 8)) {
               // a touch that stops a running fling must not select an item
               if(this.flingVelocity != 0) {
                  this.suppressTap = true;
               }

               GameView.pointerPressed = false;
               this.dragBaseOffset = this.scrollOffset;
               this.touchStartTick = this.frameCount;
               this.dragging = true;
            }
         }

         if(this.dragging) {
            int delta = this.dragLastPos - GameView.pointerY;
            this.dragLastPos = GameView.pointerY;
            long held = this.frameCount - this.touchStartTick;
            if(GameView.pointerDown) {
               // On every second frame the pointer position and tick are stored as the start of
               // the fling measured on release.
               if(this.frameCount % 2L == 0L) {
                  this.dragStartPos = GameView.pointerY;
                  this.lastTapTick = this.frameCount;
               }

               this.flingVelocity = 0;
               // While the finger hardly moves, the item under it becomes selected.
               if(Math.abs(delta) < MenuScreen.scale * 10) {
                  int index = (this.scrollOffset + GameView.pointerY - (this.listY + scale * 8)) / this.itemHeight;
                  if(index >= 0 && index < this.itemCount) {
                     this.selectedIndex = index;
                  }
               }

               // A drag of scale * 10 or more hides the highlight; a touch held still for 4 to 7
               // frames shows it.
               if(GameUtil.abs(GameView.getDragY()) >= MenuScreen.scale * 10) {
                  selectionHidden = true;
               } else if(held > 3L && held < 8L) {
                  int index = (this.scrollOffset + GameView.pointerY - (this.listY + scale * 8)) / this.itemHeight;
                  if(index >= 0 && index < this.itemCount && !this.suppressTap) {
                     selectionHidden = false;
                  }
               }

               // Both arms add half the movement, so in this branch the content moves at half the
               // finger's speed.
               if(this.scrollOffset >= 0 && this.scrollOffset <= this.maxScroll) {
                  this.scrollOffset = this.dragBaseOffset + delta / 2;
                  this.dragBaseOffset = this.scrollOffset;
               } else {
                  this.scrollOffset = this.dragBaseOffset + delta / 2;
                  this.dragBaseOffset = this.scrollOffset;
               }

               this.contentX = this.scrollOffset;
            }

            // The release box is scale * 12 wider than the press box.
            if(GameView.pointerReleased && GameView.isPointerInside(this.listX + scale * 4, this.listY + scale * 4, this.listWidth - scale * 8 + scale * 12, this.listHeight - scale * 8)) {
               this.suppressTap = false;
               int elapsed = (int)(this.frameCount - this.lastTapTick);
               int distance = this.dragStartPos - GameView.pointerY;
               if(this.open) {
                  distance = this.dragStartPos - GameView.pointerX;
               }

               // A fling needs a release more than 40 from the stored point, within 10 frames of
               // it, with the offset strictly inside the range. For example, 120 over 4 frames
               // gives 120 / 4 * 10 = 300.
               if(GameUtil.abs(distance) > 40 && elapsed < 10 && this.scrollOffset > 0 && this.scrollOffset < this.maxScroll) {
                  this.flingVelocity = distance / elapsed * 10;
               }

               this.lastTapTick = -1L;
               // A short tap (held 4 frames or fewer) shows the highlight and leaves the selection
               // to tick 5 ticks later. A longer still press selects at once if the highlight is
               // showing.
               if(Math.abs(delta) < MenuScreen.scale * 10) {
                  if(held <= 4L) {
                     selectionHidden = false;
                     this.snapDelay = 5;
                  } else if(!selectionHidden) {
                     this.selectAtTouch();
                  }
               }

               this.dragging = false;
               GameView.pointerReleased = false;
            }
         }

         // A release outside the strip with no drag starts the slide-out; settling stops a second
         // release from restarting it.
         if(!this.dragging && !GameView.isPointerInside(this.listX + scale * 4, this.listY + scale * 4, this.listWidth - scale * 8, this.listHeight - scale * 8) && GameView.pointerReleased && this.touchPressed) {
            this.suppressTap = false;
            this.touchPressed = false;
            int releaseY = GameView.pointerY;
            if(!this.dragging) {
               if(!this.settling) {
                  this.targetPos = -this.listWidth;
               }

               this.settling = true;
            }

            this.dragging = false;
            GameView.pointerReleased = false;
         }
      } else {
         // This branch runs in open mode or while a slide still moves; in open mode it reads
         // pointerX, so drags and hit tests run along the strip. Its hit box is the strip grown by
         // 2 on each side, 7 above and 8 below, shifted by GameView.infoTimer.
         if(GameView.pointerPressed) {
            this.dragLastPos = GameView.pressY;
            if(this.open) {
               this.dragLastPos = GameView.pressX;
            }

            this.touchPressed = true;
            if(GameView.isPointerInside(this.listX - 2, this.targetY - 7 + GameView.infoTimer, this.listWidth + 4, this.listHeight + 15)) {
               GameView.pointerPressed = false;
               // The drag starts from contentX, the drawn offset, so a press during a fling or
               // easing continues from what is on screen.
               this.dragBaseOffset = this.contentX;
               this.touchStartTick = this.frameCount;
               this.dragging = true;
            }
         }

         if(this.dragging) {
            int delta = this.dragLastPos - GameView.pointerY;
            if(this.open) {
               delta = this.dragLastPos - GameView.pointerX;
               this.dragLastPos = GameView.pointerX;
            } else {
               this.dragLastPos = GameView.pointerY;
            }

            long held = this.frameCount - this.touchStartTick;
            if(GameView.pointerDown) {
               this.dragStartPos = GameView.pointerY;
               if(this.open) {
                  this.dragStartPos = GameView.pointerX;
               }

               this.lastTapTick = this.frameCount;
               this.flingVelocity = 0;
               if(Math.abs(delta) < MenuScreen.scale * 10) {
                  int step = this.itemHeight;
                  if(this.open) {
                     step = this.itemWidth;
                  }

                  int index = (this.scrollOffset + GameView.pointerY - this.targetY) / step;
                  if(this.open) {
                     index = (this.scrollOffset + GameView.pointerX - (this.listX + padding / 4)) / step;
                  }

                  if(index >= 0 && index < this.itemCount) {
                     this.selectedIndex = index;
                  }
               }

               if(GameUtil.abs(GameView.getDragX()) < MenuScreen.scale * 10 && GameUtil.abs(GameView.getDragY()) < MenuScreen.scale * 10) {
                  if(held > 3L && held < 8L) {
                     selectionHidden = false;
                  }
               } else {
                  selectionHidden = true;
               }

               // drag at full speed inside the range, at half speed past its ends
               if(this.contentX >= 0 && this.contentX < this.maxScroll) {
                  this.scrollOffset = this.dragBaseOffset + delta;
                  this.dragBaseOffset = this.scrollOffset;
               } else {
                  this.scrollOffset = this.dragBaseOffset + delta / 2;
                  this.dragBaseOffset = this.scrollOffset;
               }

               this.contentX = this.scrollOffset;
            }

            if(GameView.pointerReleased && GameView.isPointerInside(this.listX - 2, this.targetY - 7 + GameView.infoTimer, this.listWidth + 4, this.listHeight + 15)) {
               int elapsed = (int)(this.frameCount - this.lastTapTick);
               int distance = this.dragStartPos - GameView.pointerY;
               if(this.open) {
                  distance = this.dragStartPos - GameView.pointerX;
               }

               if(GameUtil.abs(distance) > 40 && elapsed < 10 && this.scrollOffset > 0 && this.scrollOffset < this.maxScroll) {
                  this.flingVelocity = distance / elapsed * 10;
               }

               this.lastTapTick = -1L;
               // Same tap rules as the vertical branch: a short tap defers the selection by 5
               // ticks, and a longer still press with the highlight showing selects now.
               if(Math.abs(delta) < MenuScreen.scale * 10) {
                  if(held <= 4L) {
                     selectionHidden = false;
                     this.snapDelay = 5;
                  } else if(!selectionHidden) {
                     this.selectAtTouch();
                  }
               }

               this.dragging = false;
               GameView.pointerReleased = false;
            }
         }

         // close leaves the menu open if a drag is still marked as running, because dragging is
         // cleared only after that call.
         if(!GameView.isPointerInside(this.listX - 2, this.targetY - 7 + GameView.infoTimer, this.listWidth + 4, this.listHeight + 15) && this.touchPressed && GameView.pointerReleased) {
            this.close();
            this.dragging = false;
            GameView.pointerReleased = false;
         }
      }

      // BaseMenu's update runs last, after the pointer flags this menu consumed have been cleared.
      super.update();
   }

   @Override
   public final void onPointerRelease(int command, int value) {
      switch(command) {
      case 0:
         this.performSelection();
         break;
      case 1:
         this.open = false;
         GameView.popupMenu = null;
         if(this.closeListener != null) {
            this.closeListener.perform();
         }
         break;
      default:
         break;
      }

   }

   @Override
   public final void tick() {
      // Counts down the delay set by a short tap, then selects whatever item is under the pointer
      // at that moment.
      if(this.snapDelay > 0) {
         --this.snapDelay;
         if(this.snapDelay == 0) {
            this.selectAtTouch();
         }
      }

      // (-bounce) >> 1 shrinks the value towards zero, so 100 goes 50, 25, 12, 6, 3, 1, 0. A
      // negative value stops at -1, which the reset below turns into 0.
      if(this.bounce != 0) {
         this.bounce += -this.bounce >> 1;
      }

      if(this.bounce == -1) {
         this.bounce = 0;
      }

      // Only while not open, currentPos moves a third of the way to targetPos each tick; from 0
      // towards -240 it goes -80, -133, -168 and so on.
      if(GameUtil.abs(GameUtil.abs(this.currentPos) - GameUtil.abs(this.targetPos)) > 0 && !this.open) {
         this.currentPos += (this.targetPos - this.currentPos) / 3;
         GameView.offsetX = this.listWidth + this.currentPos;
         // Once the next step would be 0, with fewer than 3 left, a settling slide finishes: the
         // popup is removed and any pending selection runs.
         if(this.settling && (this.targetPos - this.currentPos) / 3 == 0) {
            this.dragging = false;
            this.settling = false;
            this.touchPressed = false;
            GameView.popupMenu = null;
            if(this.pendingSelect) {
               this.pendingSelect = false;
               this.performSelection();
            }

            GameView.offsetX = 0;
         }
      } else {
         this.currentPos = this.targetPos;
      }

      if(this.currentPos == -1) {
         this.currentPos = 0;
      }

      if(this.flingVelocity != 0) {
         // past either end the fling loses speed faster
         if(this.contentX < 0 || this.contentX > this.maxScroll) {
            this.flingVelocity -= this.flingVelocity / 4;
            this.contentX += this.flingVelocity / 20;
            if(Math.abs(this.flingVelocity) / 10 <= 1) {
               this.flingVelocity = 0;
            }
         }

         // Past either end, contentX is held at most overscroll / 2 out and the fling stops. On
         // the next tick the branches below move scrollOffset back to 0 or maxScroll, and the
         // easing pulls contentX back.
         if(this.contentX < 0) {
            if(this.contentX < -this.overscroll / 2) {
               this.contentX = -this.overscroll / 2;
               this.scrollOffset = 0;
               this.flingVelocity = 0;
            }
         } else if(this.contentX > this.maxScroll) {
            if(this.contentX > this.maxScroll + this.overscroll / 2) {
               this.contentX = this.maxScroll + this.overscroll / 2;
               this.scrollOffset = this.maxScroll;
               this.flingVelocity = 0;
            }
         } else {
            // Inside the range the fling moves contentX by a tenth of its speed, then loses a
            // tenth: 300 moves it 30, then 27, and it stops once speed / 10 reaches 0.
            this.contentX += this.flingVelocity / 10;
         }

         // The scroll target follows the fling, so the easing step below has no gap to close while
         // a fling runs.
         this.scrollOffset = this.contentX;
         this.flingVelocity -= this.flingVelocity / 10;
         if(this.flingVelocity / 10 == 0) {
            this.flingVelocity = 0;
         }
      } else if(this.contentX < 0) {
         this.scrollOffset = 0;
      } else if(this.contentX > this.maxScroll) {
         this.scrollOffset = this.maxScroll;
      }

      // ease the content towards the scroll offset in 1/16 pixel steps
      if(this.contentX != this.scrollOffset) {
         // Each tick moves a quarter of the gap: a gap of 40 gives 160, so contentX moves 10. A
         // gap of 3 gives 12, which is carried in scrollVelocity until it adds up to a whole step.
         this.scrollDelta = this.scrollOffset - this.contentX << 2;
         this.scrollVelocity += this.scrollDelta;
         this.contentX += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }

      if(this.targetY > this.listY) {
         int step = this.targetY - this.listY >> 2;
         int applied = step <= 0 ? 1 : step;
         this.targetY -= applied;
      }

      // Each tick ends with targetY equal to listY; update and selectAtTouch use targetY as the
      // strip's top edge when hit testing.
      this.targetY = this.listY;
   }

   public final void initCommands() {
      if(GameView.scale == 0) {
         middleItem = new MenuItem(GameStrings.selectLabel, 0);
      }

   }

   @Override
   public final void onCancel() {
      // close runs while dragging is still set, so a cancel during a drag ends only the drag and
      // leaves the menu shown.
      this.close();
      this.dragging = false;
   }
}
