/*
 * Plain data holder for an animation's size, offset, bounding box, flags and parallel
 * xPoints/yPoints arrays, with count starting at zero.
 */
package app.game;

public final class AnimationData
{
  public short width;
  public short height;
  public short offsetX;
  public short offsetY;
  public short boundLeft;
  public short boundTop;
  public short boundRight;
  public short boundBottom;
  public int   flags;
  public byte kind;
  public byte layer;
  public short[] xPoints;
  public short[] yPoints;
  public short count;

  public AnimationData()
  {
    count = 0;
  }
}
