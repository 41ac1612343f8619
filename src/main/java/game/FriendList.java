/*
 * Runs one shared screen that shows a scrolling list built from server bytes, holding either
 * player rows or text rows with an icon, and handles its drawing, touch input and soft-key menus.
 * Raw list bytes are cached by name in friendCache; loadFriendList passes them to parseFriendData,
 * which builds the rows, picks listMode, hands them to openList and chooses menus by listType. The
 * rows sit in the static pendingItems vector, which paint, update, tick and the action classes
 * index by position. onEnter clears pendingItems, so a list must be parsed again before the screen
 * is drawn or updated.
 */
package game;

import android.graphics.Bitmap;

import app.game.CooldownTimer;
import app.game.ItemRecord;
import app.game.MapCursor;
import app.game.PacketSender;
import app.game.PacketWriter;
import app.game.Player;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.MenuItem;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class FriendList extends GameScreen {
   public GameScreen
      parentPanel;
   public MenuItem
      activeMenu;
   public int
      selectedIndex;
   /**
    * Set only when showList is called with exclusive; show clears it, and while it is set the
    * remove item in FriendActionMenu and the close or enter item in parseFriendData are skipped.
    */
   public boolean
      listOpen;
   public byte
      listType;
   /**
    * menuOpen makes FriendActionMenu run activeMenu instead of opening a popup. scrolling turns on
    * delete mode in update, where tapping a row's right-hand strip asks to remove that row.
    */
   public boolean
      menuOpen,
      scrolling;
   private boolean
      confirmTouched,
      loadingFlag,
      scrollEnabled,
      touchActive;
   /**
    * listMode is 0 for the cached friend list, 5 for CooldownTimer text rows and 6 for other
    * player rows, and paint, tick and openList branch on it. scrollOffset is the marquee shift of
    * the selected row's text.
    */
   private int
      listMode,
      rowHeight,
      scrollOffset;
   private String
      listTitle;
   private MenuItem
      defaultMenu;
   public static Bitmap
      avatarIcons[],
      statusIcons[];
   public static Hashtable
      friendCache;
   /**
    * friendEntries holds the players that findItemById and the farm action search. pendingItems
    * holds the rows currently shown, either players or CooldownTimer records depending on
    * listMode.
    */
   public static Vector
      friendEntries,
      pendingItems;
   /**
    * pendingAction picks what openList does after loading the friend list: 1 opens the Hud friend
    * mode, 2 sends a heal request, and any other value shows this screen. It is reset to 0
    * afterwards.
    */
   public static byte
      pendingAction,
      typeSingle,
      typeGroup,
      typeBlocked;
   /**
    * Set to 5 while the close button is held and to 0 otherwise; paint divides it by 3 to choose
    * avatarIcons index 1 or 0.
    */
   private static byte
      touchState;
   public static boolean
      actionInProgress;
   public static String
      FRIEND_LIST_KEY;
   public static FriendList instance;

   public FriendList() {
      listOpen = false;
      menuOpen = false;
      listMode = 0;
      scrollEnabled = false;
      // Starting the marquee at -20 holds the text still for ten 2-pixel steps, because the
      // drawing code clamps negative offsets to 0.
      scrollOffset = -20;
      rowHeight = 60 * scale;
      defaultMenu = new MenuItem(GameStrings.menuTitle, 1);
   }

   /**
    * Scans friendEntries in order and returns the first player with this id, or null when there is
    * none.
    */
   public static Player findItemById(int id) {
      int size = FriendList.friendEntries.size();
      for(int ix = 0; ix < size; ++ix) {
         Player player = (Player)FriendList.friendEntries.elementAt(ix);
         if (player.itemId == id) {
            return player;
         }
      }

      return null;
   }

   public static FriendList getInstance() {
      if (FriendList.instance == null) {
         FriendList.instance = new FriendList();
      }
      return FriendList.instance;
   }

   /**
    * Branches on the listMode field rather than on the argument; parseFriendData sets that field
    * before it calls here.
    */
   private void openList(int mode, Vector entries, GameScreen parent) {
      if (GameView.currentScreen != FriendList.getInstance()) {
         this.parentPanel = parent;
      }
      switch(this.listMode) {
         case 0:
            // For the friend list, the parsed rows also become friendEntries, so pendingItems and
            // friendEntries refer to the same vector.
            FriendList.actionInProgress = true;
            FriendList.friendEntries = entries;
            if (FriendList.pendingAction == 1) {
               Hud.getInstance();
               Hud.showScreen(Hud.FRIEND_MODE);
            } else if (FriendList.pendingAction == 2) {
               FriendList.actionInProgress = false;
               GameView.showPleaseWait();
               PacketWriter.getInstance().sendHeal(1);
            } else if (GameView.currentScreen != this) {
               this.show();
            }
            FriendList.pendingAction = 0;
            break;
         default:
            break;
      }
      FriendList.pendingItems = null;
      FriendList.pendingItems = entries;
      // Text-row lists hold CooldownTimer records, so only player lists have their appearance
      // rebuilt and their state reset.
      if (this.listMode != 5) {
         for(int ii = 0; ii < FriendList.pendingItems.size(); ++ii) {
            Player player = (Player)FriendList.pendingItems.elementAt(ii);
            player.rebuildAppearance();
            player.resetState();
         }
      }
      this.selectedIndex = 0;
      this.setupList(GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : GameView.height);
   }

   /**
    * Dropping both the cached bytes and friendEntries sends the next showList down the please-wait
    * path.
    */
   public static void clearCache() {
      FriendList.friendCache.remove(FriendList.FRIEND_LIST_KEY);
      FriendList.friendEntries = null;
   }

   @Override
   public final void onPointerPress(int touchX, int touchY) {
      // The first argument is used as an action code: 0 leaves delete mode, 1 opens the selected
      // friend's farm, 2 enters delete mode, 3 calls sendClose.
      switch(touchX) {
         case 0:
            this.scrolling = false;
            break;
         case 1:
            GameView.showPleaseWait();
            Player player = (Player)FriendList.friendEntries.elementAt(FriendList.instance.selectedIndex);
            FarmScreen.getInstance().openFarm(player.itemId, true);
            break;
         case 2:
            this.scrolling = true;
            break;
         case 3:
            PacketSender.getInstance().sendClose();
      }
   }

   @Override
   public final void setMode(int index, boolean highlight) {
      // A second highlighted tap on the row that is already selected runs the left soft key.
      // Indices outside pendingItems are ignored, but the marquee still restarts.
      new StringBuilder("setSelected: ").append(index).append("   ").append(highlight);
      if (highlight && index == this.selectedIndex && this.activeMenu != null && super.leftItem != null) {
         super.leftItem.execute();
      }
      this.scrollOffset = -20;
      if (index >= 0 && index < FriendList.pendingItems.size()) {
         this.selectedIndex = index;
      }
   }

   @Override
   public final void paint(CanvasPainter canvas) {
      GameView.applyViewport(canvas);
      if (!TopMenuScreen.menuReady) {
         GameView.mapData.drawFrame(canvas);
         GameView.applyViewport(canvas);
         GameView.layout.drawHeaderButtons(canvas);
         ShopMenu.getInstance().draw(canvas);
         canvas.setClipRect(5 * scale, 0, GameView.width - 10 * scale, GameView.screenHeight);
         canvas.translate(0, GameView.scroller.viewTop);
      } else {
         GameView.layout.drawBackground(canvas);
         TextRenderer.titleFont.drawString(canvas, this.listTitle, GameView.centerX, 5 * scale - MapCursor.cellX - TextRenderer.lineHeight() / 2 + 22 * scale, 2);
         GameView.applyViewport(canvas);
         canvas.translate(0, 50 * scale);
      }
      if (!this.loadingFlag) {
         // Only visible rows are drawn. With rowHeight 60 and cellX 130, startIdx is 2, or 1 under
         // the top menu; with screenHeight 320, endIdx is startIdx + 280/60 + 1 = startIdx + 5,
         // plus 2 under the top menu, capped at the row count.
         int startIdx = MapCursor.cellX / this.rowHeight;
         if (TopMenuScreen.menuReady) {
            --startIdx;
         }
         if (startIdx < 0) {
            startIdx = 0;
         }

         int endIdx = startIdx + (GameView.screenHeight - 40) / this.rowHeight + 1;
         if (TopMenuScreen.menuReady) {
            endIdx += 2;
         }
         if (endIdx > FriendList.pendingItems.size()) {
            endIdx = FriendList.pendingItems.size();
         }
         int yPos;
         int iix;
         int cardY;
         int textWidth;
         int nameY;
         int textY;
         int frameCnt;
         if (this.listMode == 5) {
            yPos = this.rowHeight * startIdx + 0;

            for(iix = startIdx; iix < endIdx; ++iix) {
               if (!TopMenuScreen.menuReady) {
                  canvas.setClipRect(5 * scale, 2 * scale, GameView.width - scale * 10, GameView.screenHeight);
               }
               canvas.translate(0, -MapCursor.cellX);
               cardY = 0;
               // The highlight and the marquee appear only while scrollEnabled is false, which
               // setModal controls and show sets to true.
               if (!this.scrollEnabled && iix == this.selectedIndex) {
                  if (TopMenuScreen.menuReady) {
                     GameView.layout.fillDarkRect(canvas, 4 * scale, yPos + 2, GameView.width - scale * 8, this.rowHeight - 4);
                  } else {
                     canvas.setColor(-1);
                     canvas.fillRect(4 * scale, yPos + 2, GameView.width - scale * 8, this.rowHeight - 4);
                  }

                  cardY = this.scrollOffset;
                  if (this.scrollOffset < 0) {
                     cardY = 0;
                  }
               }

               CooldownTimer timer = (CooldownTimer)FriendList.pendingItems.elementAt(iix);
               // The caption is placed just right of the icon, whose width comes from the image
               // for timer.elapsed plus 4.
               textWidth = GameData.getImage(timer.elapsed).width + 4;
               GameData.drawIcon(canvas, timer.elapsed, textWidth / 2 + 30, yPos + this.rowHeight / 2 - 12 * scale + TextRenderer.lineHeight() / 2, 3);
               if (TopMenuScreen.menuReady) {
                  TextRenderer.captionFont.drawString(canvas, timer.caption, textWidth + 30, yPos + this.rowHeight / 2 - scale * 5, 0);
                  // Only the unit line shifts left by the marquee offset, cardY, which is clamped
                  // to 0 while the offset is still negative.
                  TextRenderer.captionFont.drawString(canvas, timer.unit, 30 - cardY, yPos + this.rowHeight / 2, 0);
               } else {
                  TextRenderer.boldFont.drawString(canvas, timer.caption, textWidth + 30, yPos + this.rowHeight / 2 - 12 * scale, 0);
                  TextRenderer.defaultFont.drawString(canvas, timer.unit, 30 - cardY, yPos + this.rowHeight / 2 + scale * 3, 0);
               }

               frameCnt = this.rowHeight;
               canvas.translate(0, MapCursor.cellX);
               yPos += frameCnt;
            }
         } else if (this.listMode == 6 || this.listMode == 0) {
            cardY = this.rowHeight * startIdx + 0;
            yPos = 0;

            for(iix = startIdx; iix < endIdx; ++iix) {
               if (!TopMenuScreen.menuReady) {
                  canvas.setClipRect(5 * scale, 2 * scale, GameView.width - scale * 10, GameView.screenHeight);
               }
               canvas.translate(0, -MapCursor.cellX);
               Player rec = (Player)FriendList.pendingItems.elementAt(iix);
               textWidth = 0;
               yPos = 0;
               if (!this.scrollEnabled && iix == this.selectedIndex) {
                  if (TopMenuScreen.menuReady) {
                     GameView.layout.fillDarkRect(canvas, 4 * scale, cardY + 2, GameView.width - scale * 8, this.rowHeight - 4);
                  } else {
                     canvas.setColor(-1);
                     canvas.fillRect(4 * scale, cardY + 2, GameView.width - scale * 8, this.rowHeight - 4);
                  }

                  // marquee the subtitle of the selected row when it is wider than the panel
                  textY = TextRenderer.defaultFont.measure(rec.subtitle);
                  // The width available for the subtitle is panelHeight minus 30*(scale-1)+57.
                  // With scale 1 and panelHeight 200 that is 143, so a 200-wide subtitle scrolls 2
                  // pixels per frame until the offset passes 57, then restarts at -20.
                  if (textY > ShopMenu.getInstance().panelHeight - (30 * (scale - 1) + 57)) {
                     this.scrollOffset += 2;
                     if (this.scrollOffset > textY - (ShopMenu.getInstance().panelHeight - (30 * (scale - 1) + 57))) {
                        this.scrollOffset = -20;
                     }
                  }

                  textWidth = this.scrollOffset;
                  if (this.scrollOffset < 0) {
                     textWidth = 0;
                  }
               }

               rec.drawOverlay(canvas, 20 * (scale - 1) + 45, cardY + this.rowHeight / 2 + 35 * scale / 2, false);
               frameCnt = 0;
               // The name is raised by a fifth of the row height to leave room for the subtitle
               // below; an empty subtitle centres it instead.
               nameY = cardY + this.rowHeight / 2 - this.rowHeight / 5 - fontHeight / 2;
               if (rec.subtitle != null && rec.subtitle.equals("")) {
                  nameY = cardY + this.rowHeight / 2 - fontHeight / 2;
               }

               // A row icon shifts the name right by twice frameCnt, which is 6*scale.
               if (rec.iconId != -1) {
                  frameCnt = 6 * scale;
                  GameData.drawIcon(canvas, rec.iconId, 60 + 30 * (scale - 1) + frameCnt, fontHeight / 2 + nameY, 3);
               }

               if (!TopMenuScreen.menuReady) {
                  canvas.setClipRect(5 * scale, 2 * scale + MapCursor.cellX, GameView.width - scale * 10, GameView.screenHeight);
               }

               if (TopMenuScreen.menuReady) {
                  TextRenderer.captionFont.drawString(canvas, rec.label, 10 * scale + (60 + 30 * (scale - 1)) + 2 * frameCnt, nameY, 0);
                  TextRenderer.captionFont.drawString(canvas, rec.subtitle, (10 * scale + 60 - textWidth) + 30 * (scale - 1), cardY + this.rowHeight / 2 + this.rowHeight / 5 - TextRenderer.lineHeight() / 2, 0);
               } else {
                  if (rec.avatarId != -1) {
                     GameData.drawIcon(canvas, rec.avatarId, 60 + 6 * scale + 2 * frameCnt + 30 * (scale - 1) + TextRenderer.boldFont.measure(rec.label), cardY + this.rowHeight / 2 - 12 * scale, 3);
                  }

                  // A badge pushes the subtitle 12*scale to the right of the badge icon.
                  if (rec.badgeId != -1) {
                     GameData.drawIcon(canvas, rec.badgeId, 60 - textWidth + 30 * (scale - 1) + 6 * scale, cardY + this.rowHeight / 2 + 3 * scale + fontHeight / 2, 3);
                     yPos = 12 * scale;
                  }

                  TextRenderer.boldFont.drawString(canvas, rec.label, 60 + 30 * (scale - 1) + 2 * frameCnt, nameY, 0);
                  TextRenderer.defaultFont.drawString(canvas, rec.subtitle, (60 - textWidth) + 30 * (scale - 1) + yPos, cardY + this.rowHeight / 2 + this.rowHeight / 5 - fontHeight / 2, 0);
               }

               canvas.translate(0, MapCursor.cellX);
               cardY += this.rowHeight;
            }
         }

         if (TopMenuScreen.menuReady) {
            GameView.applyViewport(canvas);
            GameView.layout.drawTopBar(canvas);
            if (GameView.dialog == null) {
               GameView.layout.drawSlotButtons(canvas, super.leftItem, super.middleItem, super.rightItem);
            }
         }

         GameView.applyViewport(canvas);
         if (!TopMenuScreen.menuReady) {
            // touchState / 3 maps 5 to the pressed icon at index 1 and 0 to the normal icon at
            // index 0.
            canvas.drawBitmapAligned(FriendList.avatarIcons[touchState / 3], GameView.width - 25 * scale, 35 * scale, 3);
         }
      }

   }

   @Override
   public final void setModal(boolean enabled) {
      this.scrollEnabled = enabled;
   }

   /**
    * With no friend entries yet, only a wait message and sendClose happen; otherwise the cached
    * friend list is parsed and shown.
    */
   public final void showList(boolean exclusive, int typeFlag) {
      this.listMode = 0;
      this.listType = (byte)typeFlag;
      if (FriendList.friendEntries == null) {
         GameView.showPleaseWait();
         PacketSender.getInstance().sendClose();
      } else {
         this.parentPanel = GameView.currentScreen;
         this.loadFriendList(FriendList.FRIEND_LIST_KEY);
         this.show();
      }

      // This is set after loading, so when exclusive is true the enter item replaces whatever
      // activeMenu parseFriendData chose.
      this.listOpen = false;
      if (exclusive) {
         this.listOpen = true;
         this.activeMenu = new MenuItem(GameStrings.enterLabel, 1, this);
      }

   }

   /**
    * Reads a UTF title, an int owner id, a kind byte, a flag byte and a short row count, then the
    * rows, then a byte count of (byte id, UTF name) action pairs. loadingFlag makes paint and tick
    * skip rows while parsing runs.
    */
   public final void parseFriendData(byte[] data, String friendName) {
      this.loadingFlag = true;
      String[] nameList = null;
      byte[] idList = null;
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));

      try {
         String title = stream.readUTF();
         int owner = stream.readInt();
         byte idx = stream.readByte();
         byte flagCount = stream.readByte();
         short entryCount = stream.readShort();
         Vector newEntries = new Vector();
         // kind 0 carries plain text rows, any other kind carries players
         if (idx == 0) {
            this.listMode = 5;

            for(int i = 0; i < entryCount; ++i) {
               CooldownTimer cooldown = new CooldownTimer();
               cooldown.elapsed = stream.readShort();
               cooldown.caption = stream.readUTF();
               cooldown.unit = stream.readUTF();
               // threshold stores the unit's drawn width, capped at the screen width; tick
               // compares it with the panel to decide whether to scroll.
               cooldown.threshold = (short)TextRenderer.defaultFont.measure(cooldown.unit);
               if (cooldown.threshold > GameView.width) {
                  cooldown.threshold = (short)GameView.width;
               }

               newEntries.addElement(cooldown);
            }
         } else {
            this.listMode = 6;

            for(short rowIdx = 0; rowIdx < entryCount; ++rowIdx) {
               Player player = new Player();
               player.state = 0;
               byte regCount = stream.readByte();
               player.items = new Vector();

               for(int i = 0; i < regCount; ++i) {
                  player.addItem(new ItemRecord(stream.readShort()));
               }

               player.itemId = stream.readInt();
               player.iconId = stream.readShort();
               // Only friend-list data carries the avatar and badge shorts, so the key must match
               // the source of the bytes or the read goes out of step.
               if (friendName.equals(FriendList.FRIEND_LIST_KEY)) {
                  player.avatarId = stream.readShort();
                  player.badgeId = stream.readShort();
               }

               player.label = stream.readUTF();
               player.subtitle = stream.readUTF();
               newEntries.addElement(player);
            }
         }

         byte actionCount = stream.readByte();
         if (actionCount > 0) {
            nameList = new String[actionCount];
            idList = new byte[actionCount];

            for(int j = 0; j < actionCount; ++j) {
               idList[j] = stream.readByte();
               nameList[j] = stream.readUTF();
            }
         }

         // Friend-list data always ends in mode 0, whatever kind byte it carried.
         if (friendName.equals(FriendList.FRIEND_LIST_KEY)) {
            this.listMode = 0;
         }

         FriendList.getInstance().openList(this.listMode, newEntries, GameView.currentScreen);
         this.listTitle = title;
         this.show();
         super.leftItem = null;
         new StringBuilder("typeFriend: ").append(this.listType).append("     ").append(this.listMode);
         this.activeMenu = null;
         // Blocked lists get no menus. Single lists get options plus close. Group lists use enter
         // for both. Other lists get options only when action pairs were sent, plus close or
         // remove when the list is not exclusive.
         if (this.listType != FriendList.typeBlocked) {
            if (this.listType == FriendList.typeSingle) {
               super.leftItem = new MenuItem(GameStrings.optionsLabel, new FriendActionMenu(this, nameList, friendName, idList, owner, flagCount));
               this.activeMenu = new MenuItem(GameStrings.closeButton, 0);
            } else if (this.listType == FriendList.typeGroup) {
               super.leftItem = new MenuItem(GameStrings.enterLabel, 1, this);
               this.activeMenu = super.leftItem;
            } else {
               if (actionCount > 0) {
                  super.leftItem = new MenuItem(GameStrings.optionsLabel, new FriendActionMenu(this, nameList, friendName, idList, owner, flagCount));
               }

               if (!this.listOpen) {
                  if (friendName.equals(FriendList.FRIEND_LIST_KEY)) {
                     this.activeMenu = new MenuItem(GameStrings.closeButton, 0);
                  } else if (!this.listOpen) {
                     this.activeMenu = new MenuItem(GameStrings.enterLabel, new FriendRemoveAction(this, owner, flagCount));
                  }
               }
            }
         }
      } catch (IOException e) {
         // On a read error nothing reaches openList, so the rows already parsed are discarded and
         // the previous list stays.
         e.printStackTrace();
      }

      this.loadingFlag = false;
   }

   /**
    * Returns false with no side effect beyond hiding the message when nothing is cached under this
    * name.
    */
   public final boolean loadFriendList(String friendName) {
      byte[] data = (byte[])FriendList.friendCache.get(friendName);
      GameView.hideMessage();
      if (data == null) {
         return false;
      } else {
         this.parseFriendData(data, friendName);
         return true;
      }
   }

   @Override
   public final void update() {
      // The close button is a 40*scale square near the top-right corner; the press is consumed so
      // nothing else handles it.
      if (GameView.pointerPressed && !TopMenuScreen.menuReady && GameView.isPointerInside(GameView.width - 45 * scale, 15 * scale, 40 * scale, 40 * scale)) {
         this.touchActive = true;
         touchState = 5;
         GameView.pointerPressed = false;
      }

      if (this.touchActive) {
         // Dragging off the button cancels it, so a later release does not close the screen.
         if (GameView.pointerDown && !GameView.isPointerInside(GameView.width - 45 * scale, 15 * scale, 40 * scale, 40 * scale)) {
            touchState = 0;
         }

         if (GameView.pointerReleased) {
            this.touchActive = false;
            GameView.pointerReleased = false;
            if (touchState != 0) {
               touchState = 0;
               this.onEnter();
            }
         }
      }

      ShopMenu.getInstance().handleInput();
      if (this.scrolling) {
         if (GameView.pointerPressed && GameView.isPointerInside(GameView.scroller.viewLeft + GameView.scroller.viewWidth - 70, GameView.scroller.viewTop, 70, GameView.scroller.viewHeight)) {
            GameView.pointerPressed = false;
            this.confirmTouched = true;
         }

         // A delete needs press and release both inside the 70-pixel right strip and a vertical
         // drag under 5*scale.
         if (this.confirmTouched && GameView.pointerReleased && GameView.isPointerInside(GameView.scroller.viewLeft + GameView.scroller.viewWidth - 70, GameView.scroller.viewTop, 70, GameView.scroller.viewHeight) && Math.abs(GameView.getDragY()) < 5 * scale) {
            // The row comes from the scroll position plus the touch offset: cellX 120, a touch 75
            // below viewTop and rowHeight 60 give row 3.
            int idx = (MapCursor.cellX + GameView.pointerY - GameView.scroller.viewTop) / this.rowHeight;
            if (idx >= 0 && idx < FriendList.pendingItems.size() && GameView.isTouched(GameView.scroller.viewLeft + GameView.scroller.viewWidth - 70, GameView.scroller.viewTop, 70, GameView.scroller.viewHeight)) {
               GameView.messageDialog.showWithYesNo("Bạn muốn xóa người này ?", new MenuItem(GameStrings.removeLabel, new FriendDeleteAction(this, idx)), new MenuItem(GameStrings.cancelLabel, 0, this));
            }

            this.confirmTouched = false;
            GameView.pointerReleased = false;
         }

         if (GameView.pointerReleased) {
            this.confirmTouched = false;
         }
      }

      if (TopMenuScreen.menuReady) {
         GameView.layout.updateSlotTouch(super.leftItem, super.middleItem, super.rightItem);
      } else {
         super.update();
      }

   }

   /**
    * Resets the shared panel and sizes the scroller to rows * rowHeight. Under the top menu the
    * list starts 50*scale down and fills the given height; without pendingItems the scroller is
    * left alone.
    */
   public final void setupList(int viewportHeight) {
      ShopMenu.getInstance().configure(this.listTitle, GameView.width, GameView.height, 1, -1, null, null);
      ShopMenu.getInstance().panelY = 0;
      ShopMenu.getInstance().dirty = true;
      if (FriendList.pendingItems != null) {
         if (!TopMenuScreen.menuReady) {
            GameView.scroller.init(4 * scale, ShopMenu.getInstance().panelY + 40 * scale, GameView.width - scale * 8, this.rowHeight, GameView.width - scale * 8, FriendList.pendingItems.size() * this.rowHeight, GameView.width - scale * 8, ShopMenu.getInstance().panelWidth - 40 * scale - 15, FriendList.pendingItems.size());
         } else {
            GameView.scroller.init(0, 50 * scale, GameView.width, this.rowHeight, GameView.width, FriendList.pendingItems.size() * this.rowHeight, GameView.width, viewportHeight - 50 * scale - 4, FriendList.pendingItems.size());
         }
      }

   }

   @Override
   public final void onPointerRelease(int touchX, int touchY) {
      switch(touchX) {
         case 0:
            if (this.selectedIndex >= 0 && this.selectedIndex < FriendList.pendingItems.size()) {
               new StringBuilder("mmmmmmmmmmmmmmmmmmmmmmmmmmm: ").append(this.selectedIndex);
               Player player = (Player)FriendList.pendingItems.elementAt(this.selectedIndex);
               ChatPanel.getInstance().openConversation(player);
               break;
            }
            // no valid selection: falls through and closes the list
         case 1:
            this.onEnter();
      }
   }

   @Override
   public final void tick() {
      ShopMenu.getInstance().updateBounce();
      // Ticks the screen underneath every frame, so parentPanel must have been set by show or
      // openList first.
      this.parentPanel.tick();
      if (this.listMode == 5 && !this.loadingFlag && this.selectedIndex >= 0 && this.selectedIndex < FriendList.pendingItems.size()) {
         CooldownTimer rec = (CooldownTimer)FriendList.pendingItems.elementAt(this.selectedIndex);
         // Text rows advance their marquee here, wrapping back to -20 once the offset passes
         // panelHeight.
         if (!this.scrollEnabled && rec.threshold > ShopMenu.getInstance().panelHeight - 10 * scale) {
            this.scrollOffset += 2;
            if (this.scrollOffset > ShopMenu.getInstance().panelHeight) {
               this.scrollOffset = -20;
            }
         }
      }

   }

   @Override
   public final void show() {
      // Only records the screen underneath when switching in, so reshowing this screen does not
      // make it its own parent.
      this.selectedIndex = 0;
      if (GameView.currentScreen != FriendList.getInstance()) {
         this.parentPanel = GameView.currentScreen;
      }
      this.setupList(GameMidlet.fixedHeight != -1 ? GameMidlet.fixedHeight : GameView.height);
      this.listOpen = false;
      super.show();
      // Leaves the list without a highlight until setModal(false) turns it back on.
      this.scrollEnabled = true;
      if (TopMenuScreen.menuReady) {
         super.rightItem = this.defaultMenu;
      }
      this.menuOpen = false;
   }

   /**
    * Closing clears every soft key and pendingItems, then returns to the top menu or closes the
    * Hud.
    */
   @Override
   public final void onEnter() {
      this.activeMenu = null;
      super.rightItem = null;
      super.leftItem = null;
      FriendList.pendingItems = null;
      if (TopMenuScreen.menuReady) {
         TopMenuScreen.getInstance().show();
      } else {
         GameView.scroller.initialized = false;
         Hud.getInstance().close();
      }
   }

   static {
      // friendCache maps list names to the raw bytes that parseFriendData reads. listType values
      // 1, 2 and 3 select the single, group and blocked menu layouts.
      FriendList.friendCache = new Hashtable();
      FriendList.pendingItems = new Vector();
      FriendList.pendingAction = 0;
      FriendList.typeSingle = 1;
      FriendList.typeGroup = 2;
      FriendList.typeBlocked = 3;
      FriendList.touchState = 0;
      FriendList.actionInProgress = false;
      FriendList.FRIEND_LIST_KEY = "friendlist";
      FriendList.instance = null;
   }
}
