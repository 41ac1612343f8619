package app.game;

/**
 * Plain holder of six bytes and one short, with no validation.
 */
public final class ByteRecord {
    public byte value0;
    public byte value1;
    public byte value2;
    public byte value3;
    public byte value4;
    public byte value5;
    public short shortValue;
}
