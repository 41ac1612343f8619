package app.game;

/**
 * Plain holder; nothing here ties the lengths of xs, ys and bytes together.
 */
public final class MeshData {
    public short[] xs, ys;
    public byte[] bytes;
}
