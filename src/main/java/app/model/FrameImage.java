/*
 * Wraps a bitmap holding equally sized frames stacked top to bottom and draws one frame at a time
 * through CanvasPainter. Both constructors derive the frame count from the image height and
 * precompute each frame's top offset. loadFrame chooses the bitmap source before constructing, and
 * the draw methods differ in how they locate the frame and which transform and anchor they pass.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.TeaM.Avatar.GameView;

import app.game.ImageAsset;

import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;

public final class FrameImage {

   public int frameWidth;
   public Bitmap bitmap;
   /**
    * Top y of each frame in the bitmap, equal to index × frameHeight; its length equals
    * frameCount.
    */
   private int[] frameOffsets;
   public int frameHeight;
   public int frameCount;
   private int imageHeight;


   public FrameImage(ImageAsset asset, int frameWidth, int frameHeight) {
      Bitmap source = asset.bitmap;
      this.bitmap = source;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      int height = asset.height;
      this.imageHeight = height;
      // Integer division drops any partial frame at the bottom: a 100-pixel-high image with
      // 24-pixel frames gives 4 frames with offsets 0, 24, 48 and 72. A frameHeight of 0 throws
      // ArithmeticException.
      int count = this.imageHeight / frameHeight;
      this.frameCount = count;
      int[] offsets = new int[this.frameCount];
      this.frameOffsets = offsets;
      int index = 0;

      while(true) {
         height = this.frameCount;
         if(index >= height) {
            return;
         }

         int[] target = this.frameOffsets;
         int offset = index * frameHeight;
         target[index] = offset;
         ++index;
      }
   }

   /**
    * Same layout as the ImageAsset constructor, but the height is read from the Bitmap itself.
    */
   public FrameImage(Bitmap bitmap, int frameWidth, int frameHeight) {
      this.bitmap = bitmap;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      int height = bitmap.getHeight();
      this.imageHeight = height;
      int count = this.imageHeight / frameHeight;
      this.frameCount = count;
      int[] offsets = new int[this.frameCount];
      this.frameOffsets = offsets;
      int index = 0;

      while(true) {
         height = this.frameCount;
         if(index >= height) {
            return;
         }

         int[] target = this.frameOffsets;
         int offset = index * frameHeight;
         target[index] = offset;
         ++index;
      }
   }

   // Loads from the resource pack, then from drawables, else falls back to a blank bitmap
   public static FrameImage loadFrame(String name, int frameWidth, int frameHeight) {
      Bitmap bitmap;
      if(ResourcePack.loadImage(name) != null) {
         bitmap = ResourcePack.loadImage(name);
      } else if(GameView.getDrawableId(name) != 0) {
         bitmap = BitmapFactory.decodeResource(GameView.resources, GameView.getDrawableId(name));
      } else {
         // The blank bitmap is exactly one frame tall, so the resulting FrameImage has frameCount
         // 1.
         bitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.RGB_565);
         System.out.println("-----FrameImage init()  img " + name + " not found !");
      }

      return new FrameImage(bitmap, frameWidth, frameHeight);
   }

   /**
    * Computes the frame's top as frameHeight × frame instead of reading frameOffsets, and always
    * uses anchor 0; frame 2 with height 24 reads from y 48.
    */
   public final void drawRow(int frame, int x, int y, int transform, CanvasPainter painter) {
      Bitmap source = this.bitmap;
      int top = this.frameHeight * frame;
      int width = this.frameWidth;
      int height = this.frameHeight;
      painter.drawBitmapTransformed(source, 0, top, width, height, transform, x, y, 0);
   }

   /**
    * Frames outside 0..frameCount−1 are skipped, so a caller can pass -1 to draw nothing.
    */
   public final void drawAt(int frame, int x, int y, int transform, int anchor, CanvasPainter painter) {
      if(frame >= 0 && frame < this.frameCount) {
         Bitmap source = this.bitmap;
         int top = this.frameOffsets[frame];
         int width = this.frameWidth;
         int height = this.frameHeight;
         painter.drawBitmapTransformed(source, 0, top, width, height, transform, x, y, anchor);
      }
   }

   /**
    * Treats the bitmap as a grid: x = frameWidth × column and y = frameHeight × row, drawn with no
    * transform. Nothing is drawn unless column lies in 0..frameCount−1; row is used as given.
    */
   public final void drawCell(int column, int row, int x, int y, int anchor, CanvasPainter painter) {
      if(column >= 0 && column < this.frameCount) {
         Bitmap source = this.bitmap;
         int left = this.frameWidth * column;
         int top = this.frameHeight * row;
         int width = this.frameWidth;
         int height = this.frameHeight;
         painter.drawBitmapTransformed(source, left, top, width, height, 0, x, y, anchor);
      }
   }
}
