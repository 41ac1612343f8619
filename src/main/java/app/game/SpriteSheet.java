/*
 * Holds a bitmap with its rectangular slices and the frame meshes; drawFrame draws one frame by
 * placing a slice at each mesh point.
 */
package app.game;

import android.graphics.Bitmap;
import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;

public final class SpriteSheet
{
  public  SpriteSlice parts[];
  public byte frameIndexMap[];
  public Bitmap bitmap;
  public MeshData frames[];
  public short frameCount;

  /**
   * frameIndex indexes frameIndexMap, which picks the mesh. Every mesh byte must match some
   * slice's id, and the first match is used.
   */
  public final void drawFrame(CanvasPainter g, int spriteX, int spriteY, int frameIndex) {
    MeshData mesh = frames[frameIndexMap[frameIndex]];
    // Each mesh point i draws the slice whose id equals bytes[i] at (xs[i] + spriteX, ys[i] +
    // spriteY).
    for(int i = 0; i < mesh.xs.length; i++)    {
      byte b = mesh.bytes[i];
      SpriteSlice part = null;
      for(int j = 0; j < parts.length; j++)
      {
        if(parts[j].id != b)
          continue;
        part = parts[j];
        break;
      }

      Bitmap image = bitmap;
      // Slice edges and mesh positions are in unscaled units and are all multiplied by
      // GameView.scale; right and bottom fill the width and height arguments.
      int clipX = GameView.scale * part.left;
      int clipY = GameView.scale * part.top;
      int clipWidth = GameView.scale * part.right;
      int clipHeight = GameView.scale * part.bottom;

      g.drawBitmapTransformed(
          image,
          clipX,
          clipY,
          clipWidth,
          clipHeight,
          0,
          GameView.scale * (mesh.xs[i] + spriteX),
          GameView.scale * (mesh.ys[i] + spriteY),
          0
      );
    }

  }
}
