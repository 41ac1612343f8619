/*
 * Mutable pair of short coordinates, originX and originY.
 */
package app.game;

public final class ShortPair {
    public short originX;
    public short originY;
}
