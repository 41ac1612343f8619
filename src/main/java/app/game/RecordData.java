/*
 * Mutable holder for a name, width, height, frame count and two short arrays.
 */
package app.game;

// Plain data record.
public final class RecordData {
    public String name;
    public short width;
    public short height;
    public short frameCount;
    public short[] indexes;
    public short[] data;
}
