/*
 * Plain holder of a cell layout's size, offsets, grid counts, spacing and selection flag; the
 * constructor leaves visible false.
 */
package app.game;

public final class LayoutState {
    public boolean visible;
    public int     width;
    public int     height;
    public int     offsetX;
    public int     offsetY;
    public int     columns;
    public int     rows;
    public int     spacing;
    public boolean selected;

    /**
     * Argument order differs from field order: rows and spacing follow the size, and columns
     * follows the offsets.
     */
    public LayoutState(int w, int h, int rows, int spacing, int offsetX, int offsetY, int columns, int index, boolean selected) {
        this.width   = w;
        this.height  = h;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.columns = columns;
        this.rows    = rows;
        this.spacing = spacing;
        this.selected = selected;
        // chỉ đọc, giá trị không dùng
        int baseX = BoardState.baseX;
        int baseY = BoardState.baseY;
    }
}
