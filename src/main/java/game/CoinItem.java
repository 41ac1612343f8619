/*
 * Menu entry built with the fixed code 3 and the given MenuScreen, whose label is drawn as the
 * shared FarmScreen.coinImage.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class CoinItem extends MenuItem {

    public CoinItem(FarmScreen farm, String label, int slot, MenuScreen menu) {
        super(label, 3, menu);
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        g.drawBitmapAligned(FarmScreen.coinImage, x, y, 3);
    }
}
