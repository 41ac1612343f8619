/*
 * Records a slot's start x, index, width and height as given to the constructor.
 */
package app.game;

public final class Slot {
    public Slot(int startX, int index, int width, int height, boolean tag) {
        this.startX = startX;
        this.index = index;
        this.width = width;
        this.height = height;
    }

    public int startX;
    public int index;
    public int height;
    public int width;
    public int tag;
}
