/*
 * Holds a tile's grid cell, position, size and draw offset; construction sets only x and y.
 */
package app.game;

public final class Tile {
    public int gridX;
    public int gridY;
    public int x;
    public int y;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

    public Tile(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
