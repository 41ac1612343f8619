/*
 * Context menu drawn over the current screen in two layouts. The first is a radial menu centred on
 * the focused sprite or the local player, set up by setItems. The second is a ring whose entries
 * start at given target points and drift onto a circle around the map cursor, set up by
 * setItemsWithTargets. Both setters call show, which remembers the screen underneath so that paint
 * and tick keep drawing and ticking it. update hit-tests touches against the same circle geometry
 * that paint uses, and tick animates the radius, the drifting points and the scroll easing.
 * Choices go through onPointerRelease or an item's callback, and resetState shows the previous
 * screen again and clears the selection flags.
 */
package game;

import app.game.Camera;
import app.game.CooldownTimer;
import app.game.Margin;
import app.game.NpcLabel;
import app.game.Player;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.model.Position;
import app.net.FriendService;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class RingMenu extends GameScreen {
   /**
    * Degrees between ring entries; set to 360 / item count in ring mode.
    */
   private int angleStep = 0;
   /**
    * Final ring radius in ring mode; orbitStep grows toward it.
    */
   private int ringRadius = scale * 50;
   public boolean closing = false;
   /**
    * Step added to currentRadius each tick; the step itself grows by half each tick, so the radial
    * menu opens faster and faster.
    */
   private float radiusGrowth = 5.0F;
   /**
    * Item with code 1 that focusDefault executes; at GameView.scale 0 it is also set as the middle
    * item, and onDestroy recreates it.
    */
   private MenuItem defaultItem = new MenuItem(GameStrings.selectLabel, 1);
   /**
    * True after setItemsWithTargets and false after setItems or resetState; paint, update and tick
    * choose their layout by it.
    */
   private boolean ringMode = false;
   /**
    * Frames of scale*24 square, reassigned by each constructor call and read by AnimatedMenuItem
    * through getLoadingIcon.
    */
   private static FrameImage loadingIcon;
   public static NpcLabel focusTarget;
   public static RingMenu instance;
   public static FrameImage sharedImage;
   /**
    * Screen centre of the radial menu, clamped in setItems against the bottom, left and right
    * edges.
    */
   private int centerX;
   private int centerY;
   private int maxRadius;
   /**
    * Animated radial radius: starts at scale*20 and grows each tick until it reaches maxRadius.
    */
   private float currentRadius;
   /**
    * Countdown that a quick tap sets to 5; when tick brings it to 0, the default item runs.
    */
   private int highlightTimer;
   /**
    * frameClock value when a radial entry was pressed; update compares it with the clock to tell
    * taps from holds.
    */
   private long touchStartTime;
   /**
    * Counts update calls and serves as the time base for touch timing.
    */
   private long frameClock;
   private int scrollVelocity;
   /**
    * Radial entry that was pressed; setItems resets it to 0 when it is out of range for the new
    * list.
    */
   private int selectedIndex;
   /**
    * In ring mode this is the ring centre in screen coordinates; setItems sets it as the left edge
    * of a horizontal strip.
    */
   private int originX;
   private int originY;
   private int listHeight;
   public Position target;
   private int itemSlotSize;
   private Vector items;
   private short[] itemXs;
   private short[] itemYs;
   private Position[] itemPositions;
   /**
    * Screen that was current before this menu opened; it is painted and ticked underneath, and
    * resetState shows it again.
    */
   private GameScreen previousScreen;
   /**
    * True when no entry is highlighted; show sets it, and a steady press held 4 to 7 update calls
    * clears it.
    */
   private boolean idle;
   /**
    * Ring-mode radius for entries without a target point; starts at 5 and grows by scale*10 per
    * tick.
    */
   private int orbitStep;
   /**
    * Target points for ring entries; tick moves each one toward its slot on the ring, and
    * resetState clears the list.
    */
   private Vector pointPositions;
   /**
    * Scroll state: scrollOffset eases toward scrollTarget, scrollSpeed carries the fractional
    * remainder, and scrollVelocity is a fling speed that decays.
    */
   private int scrollTarget;
   private int scrollOffset;
   private int scrollSpeed;
   private int scrollDelta;
   private int maxScroll;
   private int viewWidth;
   /**
    * Angle per radial slot; entries sit at 45*i + 22 degrees (22 from integer division), so eight
    * entries fill the circle.
    */
   private int slotDegrees = 45;

   public RingMenu() {
      int densityLevel = GameView.scale;
      // Loads the loading-icon sheet under the base asset path, cut into frames of scale*24
      // square.
      loadingIcon = new FrameImage(GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath())).append("/temp/loading.png").toString()), scale * 24, scale * 24);
   }

   private MenuItem createMenuItem(String label, int code, int spriteIndex) {
      return new SpriteMenuItem(this, label, code, spriteIndex);
   }

   /**
    * Creates the shared instance on the first call and returns that same instance afterwards.
    */
   public static RingMenu getInstance() {
      RingMenu ring;
      if(instance == null) {
         ring = new RingMenu();
         instance = ring;
      } else {
         ring = instance;
      }

      return ring;
   }

   static FrameImage getLoadingIcon() {
      return loadingIcon;
   }

   /**
    * Closes the menu. It shows the previous screen and clears the selected flag on each gate
    * player found for a ring point, or on Hud.selectedPlayer in radial mode. It also drops the
    * points, the focus label and the middle item, but leaves items and selectedIndex as they are.
    */
   private void resetState() {
      this.previousScreen.show();
      if(this.ringMode) {
         for(int i = 0; i < this.pointPositions.size(); ++i) {
            Player player = GameMap.findGate(((Position)this.pointPositions.elementAt(i)).posZ);
            if(player != null) {
               player.selected = false;
            }
         }

         this.pointPositions = null;
      } else if(Hud.selectedPlayer != null) {
         Hud.selectedPlayer.selected = false;
      }

      this.ringMode = false;
      focusTarget = null;
      this.middleItem = null;
   }

   /**
    * Runs the default item and returns to the unhighlighted state.
    */
   private void focusDefault() {
      this.defaultItem.execute();
      this.idle = true;
   }

   @Override
   public final void paint(CanvasPainter g) {
      // The screen underneath is drawn first, so the menu and the base-class overlay painted at
      // the end appear on top of it.
      this.previousScreen.paint(g);
      GameView.applyViewport(g);
      GameView.layout.drawBackground(g);
      int i;
      int x;
      int y;
      if(this.ringMode) {
         for(i = 0; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem)this.items.elementAt(i);
            // Entries that have a target point are drawn where tick has moved that point; the
            // others sit on the orbitStep circle.
            if(i < this.pointPositions.size()) {
               Position point = (Position)this.pointPositions.elementAt(i);
               x = point.posX;
               y = point.posY;
            } else {
               // GameUtil.cos/sin results carry 10 fractional bits
               int radius = this.orbitStep;
               // Example: with 4 items angleStep is 90, so entry 1 has cos near 0 and sin near
               // 1024; with orbitStep 50 it is drawn about 50 pixels above the origin.
               int cosValue = GameUtil.cos(GameUtil.normalizeAngle(this.angleStep * i));
               int sinOffset = -(this.orbitStep * GameUtil.sin(GameUtil.normalizeAngle(this.angleStep * i)));
               x = this.originX + (radius * cosValue >> 10);
               y = this.originY + (sinOffset >> 10);
            }

            item.drawLabel(g, x, y);
            // The label goes one text line plus scale*25 above the entry's position.
            TextRenderer.labelFont.drawString(g, item.label, x, y - scale * 25 - TextRenderer.lineHeight(), 2);
         }
      } else {
         // Over the farm screen no avatar preview is drawn. Otherwise the selected player is shown
         // when a target is set, and the local player when no target is set.
         if(this.previousScreen != FarmScreen.instance) {
            if(Hud.selectedPlayer != null && this.target != null) {
               Hud.selectedPlayer.drawOverlay(g, this.centerX, this.centerY + scale * 35 / 2 + 5, false);
               TextRenderer.boldFont.drawString(g, Hud.selectedPlayer.label, this.centerX, this.centerY - scale * 35 / 2 - fontHeight, 2);
            }

            if(this.target == null) {
               GameMidlet.player.drawOverlay(g, this.centerX, this.centerY + scale * 35 / 2, false);
               TextRenderer.boldFont.drawString(g, GameMidlet.player.label, this.centerX, this.centerY - scale * 35 / 2 - fontHeight, 2);
            }
         }

         GameView.applyViewport(g);

         for(i = 0; i < this.items.size(); ++i) {
            // Slot i sits at angle 45*i + 22 on a circle of currentRadius; the product keeps 10
            // fractional bits, which the shift drops, and sin is negated because screen y grows
            // downward.
            x = (int)(this.currentRadius * GameUtil.cos(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2))) >> 10;
            y = -((int)(this.currentRadius * GameUtil.sin(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2)))) >> 10;
            MenuItem item = (MenuItem)this.items.elementAt(i);
            // Highlight frame 1 is used only for the pressed entry, and only while not idle.
            if(!this.idle && i == this.selectedIndex) {
               HorizontalScrollMenu.activeState.drawAt(1, this.centerX + x, this.centerY + y, 0, 3, g);
            } else {
               HorizontalScrollMenu.activeState.drawAt(0, this.centerX + x, this.centerY + y, 0, 3, g);
            }

            TextRenderer.labelFont.drawString(g, item.label, this.centerX + x, this.centerY + y - scale * 20 - fontHeight / 2, 2);
            g.setColor(0);
            item.drawLabel(g, this.centerX + x, this.centerY + y);
         }
      }

      super.paint(g);
   }

   /**
    * Switches to the radial layout. It sizes slots from the widest label, places a horizontal
    * strip, puts the menu centre on the focus sprite or the local player, restarts the grow
    * animation and shows the menu.
    */
   public final void setItems(Vector newItems) {
      int index = 0;
      this.items = newItems;
      // Example: when scale is 2 the base height is 80 + 30 = 110, so slots are 114 wide unless a
      // label measures wider.
      this.listHeight = scale * 40 + (scale - 1) * 30;
      if(GameView.scale == 1 && GameView.width > 300) {
         this.listHeight = this.listHeight + 20;
      }

      this.itemSlotSize = this.listHeight + scale * 2;

      for(index = 0; index < newItems.size(); ++index) {
         MenuItem item = (MenuItem)newItems.elementAt(index);
         // Label width plus 10 pixels of padding; any single label can widen every slot.
         int width = TextRenderer.boldFont.measure(item.label) + 10;
         if(width > this.itemSlotSize) {
            this.itemSlotSize = width;
         }
      }

      this.originX = 0;
      index = GameView.width;
      // If all slots fit, the strip is centred: width 240 with 3 slots of 60 gives originX 30.
      // Otherwise it starts 5 pixels from the left and scrolls.
      if(newItems.size() * this.itemSlotSize < GameView.width) {
         this.originX = (GameView.width - newItems.size() * this.itemSlotSize) / 2;
      } else {
         this.originX = 5;
      }

      this.itemPositions = new Position[newItems.size()];
      this.itemXs = new short[newItems.size()];
      this.itemYs = new short[newItems.size()];
      // A selection that is still in range is kept when the list is replaced.
      if(this.selectedIndex >= newItems.size()) {
         this.selectedIndex = 0;
      }

      this.ringMode = false;
      if(Hud.selectedPlayer != null) {
         Hud.selectedPlayer.selected = true;
      }

      // Strip's vertical centre: screen bottom minus scale*30 minus half a slot.
      this.originY = GameView.height - scale * 30 - this.itemSlotSize / 2;
      if(this.target != null && GameMap.focusSprite != null) {
         // World position times MenuScreen.scale, minus the camera target, gives screen coordinates.
         this.centerX = (int)(GameMap.focusSprite.x * MenuScreen.scale - Camera.getInstance().targetX);
         this.centerY = (int)(GameMap.focusSprite.y * MenuScreen.scale - Camera.getInstance().targetY);
      } else {
         this.centerX = (int)(GameMidlet.player.x * MenuScreen.scale - Camera.getInstance().targetX);
         this.centerY = (int)(GameMidlet.player.y * MenuScreen.scale - Camera.getInstance().targetY);
      }

      this.maxRadius = scale * 60;
      // The full circle plus a scale*25 margin must stay above the bottom and within the sides;
      // for example, height 320 at scale 1 caps centerY at 320 - 60 - 25 = 235. The top edge is
      // not clamped.
      if(this.centerY > GameView.height - this.maxRadius - scale * 25) {
         this.centerY = GameView.height - this.maxRadius - scale * 25;
      }

      if(this.centerX < this.maxRadius + scale * 25) {
         this.centerX = this.maxRadius + scale * 25;
      } else if(this.centerX > GameView.width - this.maxRadius - scale * 25) {
         this.centerX = GameView.width - this.maxRadius - scale * 25;
      }

      // Restarts the grow animation at radius scale*20 with step 2; tick expands it until it
      // reaches maxRadius.
      this.currentRadius = scale * 20;
      this.radiusGrowth = 2.0F;
      this.show();
      if(GameView.scale == 0) {
         this.middleItem = this.defaultItem;
      }

      // When centred, viewWidth equals the strip width, so maxScroll is 0, or -1 when the leftover
      // space is odd; when overflowing, maxScroll is the overflow plus 10.
      this.viewWidth = GameView.width - (this.originX << 1);
      this.maxScroll = newItems.size() * this.itemSlotSize - this.viewWidth;
      int x = scale;
      int y = GameView.height;
      int unit = scale;

      // Every list slot gets the same position, scale*25 from the left and bottom edges.
      for(index = 0; index < this.itemXs.length; ++index) {
         this.itemXs[index] = (short)(scale * 25);
         this.itemYs[index] = (short)(GameView.height - scale * 25);
         this.itemPositions[index] = new Position(x * 25, y - unit * 25);
      }

   }

   /**
    * Switches to the ring layout, with entries spread evenly by angle around the map cursor's
    * screen position. newItems must not be empty, because the angle step is 360 / size.
    */
   public final void setItemsWithTargets(Vector newItems, Vector targets) {
      this.pointPositions = targets;
      this.items = newItems;
      this.ringMode = true;
      // Example: 6 items sit 60 degrees apart.
      this.angleStep = 360 / newItems.size();
      // The ring starts almost collapsed, and tick widens it.
      this.orbitStep = 5;
      this.originX = (int)(GameMap.cursor.posX - Camera.getInstance().targetX);
      this.originY = (int)(GameMap.cursor.posY - Camera.getInstance().targetY);
      // The centre is clamped so that the ring plus half an icon (scale*35/2) stays on screen on
      // every side.
      if(this.originX < this.ringRadius + scale * 35 / 2) {
         this.originX = this.ringRadius + scale * 35 / 2;
      } else if(this.originX > GameView.width - this.ringRadius - scale * 35 / 2) {
         this.originX = GameView.width - this.ringRadius - scale * 35 / 2;
      }

      if(this.originY < this.ringRadius + scale * 35 / 2) {
         this.originY = this.ringRadius + scale * 35 / 2;
      }

      if(this.originY > GameView.height - this.ringRadius - scale * 35 / 2) {
         this.originY = GameView.height - this.ringRadius - scale * 35 / 2;
      }

      this.show();
   }

   @Override
   public final void update() {
      boolean found = true;
      ++this.frameClock;
      int deltaY;
      int deltaX;
      int j;
      if(this.ringMode) {
         if(GameView.pointerPressed) {
            // Touching the focus label's scale*40 box closes the menu, sets player state -5,
            // clears the loaded flag and walks the hero along its path.
            if(focusTarget != null && GameView.isTouched(focusTarget.x - scale * 20, focusTarget.y - scale * 20, scale * 40, scale * 40)) {
               this.resetState();
               GameMidlet.player.state = -5;
               GameMap.loaded = false;
               GameView.mapData.moveHeroAlongPath();
            } else {
               int i = 0;

               while(true) {
                  if(i < this.items.size()) {
                     MenuItem item = (MenuItem)this.items.elementAt(i);
                     j = this.orbitStep;
                     deltaX = GameUtil.cos(GameUtil.normalizeAngle(this.angleStep * i));
                     deltaY = -(this.orbitStep * GameUtil.sin(GameUtil.normalizeAngle(this.angleStep * i)));
                     // Each entry's hit box is scale*40 wide and scale*50 tall around its point on
                     // the orbitStep circle, shifted by GameView.infoTimer.
                     if(GameView.isPointerInside((j * deltaX >> 10) + this.originX - scale * 20, (deltaY >> 10) + this.originY - scale * 30 + GameView.infoTimer, scale * 40, scale * 50)) {
                        GameView.pointerReleased = false;
                        // The menu closes before the callback runs, so a screen that the callback
                        // shows is not replaced by resetState showing the previous screen.
                        this.resetState();
                        item.callback.perform();
                        found = true;
                        break;
                     }

                     ++i;
                     continue;
                  }

                  found = false;
                  break;
               }

               // A press outside every entry just closes the menu.
               if(!found) {
                  this.resetState();
               }
            }

            // Clears the release flag so no release stays pending after this press.
            GameView.pointerReleased = false;
         }
      } else {
         int i;
         if(GameView.pointerPressed) {
            i = 0;

            while(true) {
               if(i < this.items.size()) {
                  deltaX = (int)(this.currentRadius * GameUtil.cos(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2)));
                  deltaY = -(int)(this.currentRadius * GameUtil.sin(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2)));
                  // Radial hit box: a scale*30 square centred on the slot at currentRadius.
                  if(GameView.isTouched((deltaX >> 10) + this.centerX - scale * 15, (deltaY >> 10) + this.centerY - scale * 15, scale * 30, scale * 30)) {
                     // paused marks a press in progress and gates the hold and release handling
                     // below.
                     this.paused = true;
                     this.selectedIndex = i;
                     found = true;
                     GameView.pointerPressed = false;
                     this.touchStartTime = this.frameClock;
                     break;
                  }

                  ++i;
                  continue;
               }

               found = false;
               break;
            }

            // A press outside every slot closes the menu and returns before the base update.
            if(!found) {
               GameView.pointerPressed = false;
               this.resetState();
               return;
            }
         }

         if(this.paused) {
            long delta = this.frameClock - this.touchStartTime;
            deltaX = GameView.getDragX();
            deltaY = GameView.getDragY();
            if(GameView.pointerDown) {
               // A drag of scale*10 or more on either axis cancels the highlight; holding still
               // for 4 to 7 ticks after the press turns it on.
               if(GameUtil.abs(deltaX) < scale * 10 && GameUtil.abs(deltaY) < scale * 10) {
                  if(delta > 3L && delta < 8L) {
                     this.idle = false;
                  }
               } else {
                  this.idle = true;
               }
            }

            // Only a release over the pressed slot counts. Within 4 ticks it highlights the slot
            // and starts the 5-tick countdown; later, if highlighted, it runs the default item at
            // once.
            if(GameView.pointerReleased) {
               for(i = 0; i < this.items.size(); ++i) {
                  j = (int)(this.currentRadius * GameUtil.cos(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2)));
                  deltaY = -(int)(this.currentRadius * GameUtil.sin(GameUtil.normalizeAngle(this.slotDegrees * i + this.slotDegrees / 2)));
                  if(GameView.isTouched((j >> 10) + this.centerX - scale * 15, (deltaY >> 10) + this.centerY - scale * 15, scale * 30, scale * 30) && i == this.selectedIndex) {
                     if(delta <= 4L) {
                        this.idle = false;
                        this.highlightTimer = 5;
                     } else if(!this.idle) {
                        this.focusDefault();
                     }
                  }
               }

               GameView.pointerReleased = false;
            }
         }
      }

      super.update();
   }

   @Override
   public final void onPointerRelease(int action, int extra) {
      switch(action) {
      case 0:
         this.resetState();
         break;
      case 1:
         this.resetState();
         // Reading the entry after resetState works because resetState leaves items and
         // selectedIndex untouched.
         MenuItem item = (MenuItem)this.items.elementAt(this.selectedIndex);
         if(item.callback != null) {
            item.callback.perform();
            return;
         }

         this.onPointerMove(item.code, item.extra);
      default:
         return;
      }
   }

   @Override
   public final void tick() {
      try {
         int index = 0;
         this.previousScreen.tick();
         if(this.highlightTimer > 0) {
            --this.highlightTimer;
            // Reaching 0 from the 5 set by a quick tap runs the default item about five ticks
            // later.
            if(this.highlightTimer == 0) {
               this.focusDefault();
            }
         }

         int i;
         int newX;
         int newY;
         if(this.ringMode) {
            for(index = 0; index < this.pointPositions.size(); ++index) {
               Position point = (Position)this.pointPositions.elementAt(index);
               // Slot for this point on the full ringRadius circle, in screen coordinates.
               i = (this.ringRadius * GameUtil.cos(GameUtil.normalizeAngle(this.angleStep * index)) >> 10) + this.originX;
               newX = (-(this.ringRadius * GameUtil.sin(GameUtil.normalizeAngle(this.angleStep * index))) >> 10) + this.originY;
               int dist = GameUtil.distance(point.posX, point.posY, i, newX);
               // Points farther than scale*10 from their slot move scale*10 toward it along the
               // angle to the slot; nearer points snap onto it, so they never overshoot.
               if(dist > scale * 10) {
                  int deltaX = scale;
                  int angle = GameUtil.angleOf(i - point.posX, -(newX - point.posY));
                  newY = GameUtil.cos(GameUtil.normalizeAngle(angle));
                  int cy = -(GameUtil.sin(GameUtil.normalizeAngle(angle)) * (scale * 10));
                  point.posX += deltaX * 10 * newY >> 10;
                  point.posY += cy >> 10;
               } else {
                  point.posX = i;
                  point.posY = newX;
               }
            }

            // Grows by scale*10 per tick and can end past ringRadius: at scale 1 it goes 5, 15,
            // ..., 55.
            if(this.orbitStep < this.ringRadius) {
               this.orbitStep += scale * 10;
            }

            if(this.scrollVelocity != 0) {
               if(this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
                  this.scrollVelocity -= this.scrollVelocity / 4;
                  this.scrollOffset += this.scrollVelocity / 20;
                  if(this.scrollVelocity / 10 <= 1) {
                     this.scrollVelocity = 0;
                  }
               }

               if(this.scrollOffset >= 0) {
                  if(this.scrollOffset < -this.viewWidth / 2) {
                     this.scrollOffset = -this.viewWidth / 2;
                     this.scrollTarget = 0;
                     this.scrollVelocity = 0;
                  }
               } else if(this.scrollOffset > this.maxScroll) {
                  this.scrollOffset += this.scrollVelocity / 10;
               } else if(this.scrollOffset < this.maxScroll + this.viewWidth / 2) {
                  this.scrollOffset = this.maxScroll + this.viewWidth / 2;
                  this.scrollTarget = this.maxScroll;
                  this.scrollVelocity = 0;
               }

               this.scrollTarget = this.scrollOffset;
               this.scrollVelocity -= this.scrollVelocity / 10;
               if(this.scrollVelocity / 10 == 0) {
                  this.scrollVelocity = 0;
               }
            } else if(this.scrollOffset < 0) {
               this.scrollTarget = 0;
            } else if(this.scrollOffset > this.maxScroll) {
               this.scrollTarget = this.maxScroll;
            }

            // ease the offset toward the target, keeping the low 4 bits as remainder
            if(this.scrollOffset != this.scrollTarget) {
               // Example: target 100, offset 0, speed 0 gives delta 400, so the offset moves 25
               // and the remainder is 0; the next step adds 300, moves 18 and keeps 12.
               this.scrollDelta = this.scrollTarget - this.scrollOffset << 2;
               this.scrollSpeed += this.scrollDelta;
               this.scrollOffset += this.scrollSpeed >> 4;
               this.scrollSpeed &= 15;
            }
         }

         // With scale 1 the radius goes 20, 23, 27.5, 34.25, 44.4, 59.6, 82.3, and the last step
         // can pass maxRadius.
         if(this.currentRadius < this.maxRadius) {
            this.radiusGrowth += this.radiusGrowth / 2.0F;
            this.currentRadius += this.radiusGrowth;
         }

         // onSelect runs every tick for every entry, which advances AnimatedMenuItem's loading
         // animation.
         for(index = 0; index < this.items.size(); ++index) {
            ((MenuItem)this.items.elementAt(index)).onSelect();
         }

         // Fling in both layouts: velocity decays by a quarter, moves the offset by velocity/20,
         // is clamped to half a view beyond either end, and the target then follows the offset.
         if(this.scrollVelocity != 0) {
            this.scrollVelocity -= this.scrollVelocity / 4;
            this.scrollOffset += this.scrollVelocity / 20;
            if(this.scrollVelocity / 10 <= 1) {
               this.scrollVelocity = 0;
            }

            if(this.scrollOffset >= 0) {
               if(this.scrollOffset > this.maxScroll) {
                  this.scrollOffset += this.scrollVelocity / 10;
               } else if(this.scrollOffset < this.maxScroll + this.viewWidth / 2) {
                  this.scrollOffset = this.maxScroll + this.viewWidth / 2;
                  this.scrollTarget = this.maxScroll;
                  this.scrollVelocity = 0;
               }
            } else if(this.scrollOffset < -this.viewWidth / 2) {
               this.scrollOffset = -this.viewWidth / 2;
               this.scrollTarget = 0;
               this.scrollVelocity = 0;
            }

            this.scrollTarget = this.scrollOffset;
            this.scrollVelocity -= this.scrollVelocity / 10;
            if(this.scrollVelocity / 10 == 0) {
               this.scrollVelocity = 0;
            }
         } else if(this.scrollOffset < 0) {
            this.scrollTarget = 0;
         } else if(this.scrollOffset > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         if(this.scrollOffset != this.scrollTarget) {
            this.scrollDelta = this.scrollTarget - this.scrollOffset << 2;
            this.scrollSpeed += this.scrollDelta;
            this.scrollOffset += this.scrollSpeed >> 4;
            this.scrollSpeed &= 15;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   @Override
   public final void onPointerMove(int action, int extra) {
      switch(action) {
      case 3:
         this.showMenu();
         break;
      case 6:
         this.closing = false;
         FriendService.getInstance().requestPlayer(GameMidlet.player.itemId);
         break;
      case 7:
         Hud.getInstance();
         Hud.inviteFriend(Hud.selectedPlayer);
         break;
      case 8:
         FriendService.getInstance().sendCommand(26);
         GameView.showPleaseWait();
         break;
      case 9:
         Hud.getInstance();
         Hud.openTargetInfo();
         break;
      case 10:
         Hud.getInstance();
         Hud.openTrade();
         break;
      case 11:
         Hud hud = Hud.getInstance();
         hud.startAction();
         break;
      case 12:
         if(Hud.selectedPlayer != null) {
            ChatPanel.getInstance().openConversation(Hud.selectedPlayer);
         }
         break;
      case 13:
         Hud.getInstance();
         Hud.openGiftShop();
         break;
      case 15:
         Hud hud1 = Hud.getInstance();
         Margin margin = GameMidlet.profile;
         Vector list = new Vector();
         list.addElement(new StatsListItem(hud1, null, new NoopActionA(hud1), margin));
         GridMenu.getInstance().active = true;
         GridMenu grid = GridMenu.getInstance();
         String title = GameStrings.indexLabel;
         // A single group slot, left null, for the one title.
         Vector[] entryGroups = new Vector[1];
         grid.load(new String[]{title}, entryGroups, list, null);
         if(GameView.currentScreen != GridMenu.getInstance()) {
            GridMenu.getInstance().show();
         }
         break;
      case 16:
         // setItems still runs when no item qualifies, leaving a radial menu with no entries.
         Vector subItems = new Vector();
         if(Hud.usableItems.size() > 0) {
            for(int i = 0; i < Hud.usableItems.size(); ++i) {
               CooldownTimer timer = (CooldownTimer)Hud.usableItems.elementAt(i);
               if(timer.flags == 1) {
                  subItems.addElement(new AnimatedMenuItem(this, timer.caption, new RingItemUseAction(this, timer), timer));
               }
            }
         }

         this.setItems(subItems);
         break;
      case 17:
         // The repeat flag is set before the action starts.
         Hud.actionRepeat = true;
         Hud.startAction();
      }

   }

   @Override
   public final void show() {
      // The screen underneath is recorded only when switching in from another screen, so showing
      // the menu while it is current keeps the original previousScreen.
      if(GameView.currentScreen != this) {
         this.previousScreen = GameView.currentScreen;
      }

      super.show();
      this.idle = true;
   }

   /**
    * Builds a two-tab grid of the player's own entries and the friend list, with an OK entry on
    * the friend tab. It opens the grid as a locked popup if the grid is not already current, and
    * does nothing while this menu is current.
    */
   public final void showFriendList() {
      if(GameView.currentScreen != instance) {
         GridMenu.getInstance().active = true;
         GridMenu grid = GridMenu.getInstance();
         String s1 = GameStrings.myTabTitle;
         String s2 = GameStrings.friendLabel;
         Vector vect1 = Hud.getInstance().buildPlayerList(GameMidlet.player, 0, true);
         Vector vect2 = Hud.getInstance().buildFriendList(GameMidlet.friends, GameMidlet.player.itemId, 1, GameStrings.friendsHint, true);
         grid.load(new String[]{s1, s2}, new Vector[]{vect1, vect2}, null, null);
         GridMenu.getInstance().setPrimaryEntry(Hud.getInstance().createEntry(GameMidlet.player.items, 0, 0), 0);
         GridMenu.getInstance().setPrimaryEntry(Hud.getInstance().createEntry(GameMidlet.friends, 1, 0), 1);
         GridMenu.getInstance().setSecondaryEntry(new MenuItem(GameStrings.okLabel, new FriendTabConfirmAction(this)), 1);
         if(GameView.currentScreen != GridMenu.getInstance()) {
            GridMenu.getInstance().show();
            GridMenu.getInstance();
            GridMenu.openPopup(true);
            GridMenu.locked = true;
            GridMenu.getInstance().rebuildPage();
         }
      }

   }

   public final void showMenu() {
      // Requires a selected player. A focus sprite with flags 0 and itemId -100 gets a
      // confirmation prompt that runs RestartConfirmAction; otherwise the eight-entry radial menu
      // is built.
      if(Hud.selectedPlayer != null) {
         if(GameMap.focusSprite != null && GameMap.focusSprite.flags == 0 && ((Player)GameMap.focusSprite).itemId == -100) {
            GameView.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n b\u1ea5t \u0111\u1ea7u l\u1ec3 c\u01b0\u1edbi kh\u00f4ng ?", new RestartConfirmAction(this));
         } else {
            this.ringMode = false;
            Vector items = new Vector();
            // Each entry pairs a label with its onPointerMove code and its index in the idle
            // sprite sheet; eight entries fill the 45-degree slots.
            items.addElement(this.createMenuItem(GameStrings.informationsLabel, 9, 13));
            items.addElement(this.createMenuItem(GameStrings.chatLabel, 12, 2));
            items.addElement(this.createMenuItem(GameStrings.friendLabel, 7, 11));
            items.addElement(this.createMenuItem(GameStrings.requestLabel, 8, 12));
            items.addElement(this.createMenuItem(GameStrings.tradeLabel, 10, 21));
            items.addElement(this.createMenuItem(GameStrings.giftLabel, 13, 22));
            items.addElement(this.createMenuItem(GameStrings.actionLabel, 17, 19));
            items.addElement(this.createMenuItem("Kh\u00e1c...", 16, 6));
            this.setItems(items);
         }
      }

   }

   @Override
   public final void onDestroy() {
      // Replaces the default item with a fresh one.
      this.defaultItem = new MenuItem(GameStrings.selectLabel, 1);
   }
}
