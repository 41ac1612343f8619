/*
 * Describes a sprite by a table of frame ids and draws one frame at a time. When mirrored is set,
 * drawing goes through Quests.drawImage; otherwise the frame id selects a slice in Quests.slices,
 * and that slice's atlas bitmap is drawn directly.
 */
package app.model;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameView;

import app.game.SpriteSlice;

import game.Quests;

import app.graphics.CanvasPainter;

public final class SpriteDrawer {

   public String tag;
   public short offsetY;
   public short[] tileSize;
   public short offsetX;
   public short frameIndex;
   public short padding;
   public short totalFrames;
   public boolean mirrored;
   public short width;
   public short[] frameIds;
   public String spriteName;
   public byte[] animData;
   public byte speed;


   public SpriteDrawer() {
      this.frameIndex = -1;
      this.tileSize = new short[2];
      this.mirrored = false;
      this.speed = 1;
   }

   public final void drawFrame(CanvasPainter painter, int frame, int x, int y, int anchor) {
      if(this.mirrored) {
         Quests.drawImage(painter, this.frameIds[frame], x, y, anchor);
      } else {
         SpriteSlice slice = Quests.slices[this.frameIds[frame]];
         Bitmap bitmap = Quests.atlases[slice.atlasId];
         // Slice bounds are scaled by the screen density level
         int left = slice.left * GameView.scale;
         int top = slice.top * GameView.scale;
         int right = slice.right * GameView.scale;
         short bottom = slice.bottom;
         // right and bottom fill the width and height arguments after scaling, so a slice (4, 8,
         // 16, 16) at scale 2 reads from (8, 16) with size 32 by 32.
         painter.drawBitmapTransformed(bitmap, left, top, right, GameView.scale * bottom, 0, x, y, anchor);
      }
   }
}
