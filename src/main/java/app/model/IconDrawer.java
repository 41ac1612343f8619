/*
 * Holds display fields for an item entry and draws its icon: drawIcon looks up the image for
 * itemId through Quests and paints the whole bitmap at x, y with anchor 3, unless its frameIndex
 * is -1.
 */
package app.model;

import app.game.BitmapHolder;

import game.Quests;

import app.graphics.CanvasPainter;

public final class IconDrawer {

   public boolean selected;
   public String caption;
   public int cost;
   public int amount;
   public short iconId;
   public short itemId;
   public byte tier;
   public byte slot;


   public IconDrawer() {}

   public final void drawIcon(CanvasPainter painter, int x, int y, int width, int height) {
      short id = this.itemId;
      BitmapHolder info = Quests.getImage(id);
      int frame = info.frameIndex;
      if(frame != -1) {
         painter.drawBitmapTransformed(info.bitmap, 0, 0, info.width, info.height, 0, x, y, 3);
      }
   }
}
