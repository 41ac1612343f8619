/*
 * Holds a board's origin, tile size and wrap flag per instance, while button size and spacing are
 * static and rewritten by every construction: 54 and 50 normally, 108 for both when
 * MenuScreen.scale is 2.
 */
package app.game;

import game.MenuScreen;

public final class BattleConfig {
    public int tileHeight;
    public int tileWidth;
    public int originX;
    public int originY;
    public static byte buttonSize;
    public static byte buttonSpacing;
    public boolean wrapEnabled;
    public int cachedA;
    public int cachedB;

    public static int[][] tileRows = new int[3][];

    public BattleConfig(int startX, int startY, int tileW, int tileH, boolean wrap) {
        this.originX     = startX;
        this.originY     = startY;
        this.tileWidth   = tileW;
        this.tileHeight  = tileH;
        this.wrapEnabled = wrap;
        buttonSpacing = 50;
        buttonSize    = 54;
        if (MenuScreen.scale == 2) {
            buttonSpacing = 108;
            buttonSize    = 108;
        }
    }
}
