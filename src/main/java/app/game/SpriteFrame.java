/*
 * Plain frame record. Sprite reads width and height as position offsets, and imageIndex as an
 * image index or a slice index.
 */
package app.game;

import java.util.Vector;

public final class SpriteFrame {

    public byte kind;
    
    public String name;
    
    public short width;
    
    public short height;
    
    public short imageIndex;
    
    public short clipX;
    
    public short offsetX;
    
    public short offsetY;
    
    public int dataOffset;
    
    public Vector parts;
}
