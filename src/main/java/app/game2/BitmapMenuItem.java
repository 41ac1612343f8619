package app.game2;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;

public final class BitmapMenuItem extends MenuItem {
    private final Bitmap image;

    public BitmapMenuItem(final String s, final String s2, final Action action) {
        super(s2, action);
        this.image = FarmImageCache.loadFarmImage(s);
    }

    @Override
    public final void drawLabel(final CanvasPainter canvasPainter, final int n, final int n2) {
        canvasPainter.drawBitmapAligned(this.image, n, n2, 3);
    }
}
