/*
 * Menu item that paints its IconDrawer icon, with anchor 3, in place of label text; the owner
 * screen argument is not kept.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.IconDrawer;
import app.model.MenuItem;

public final class ItemButton extends MenuItem {
	private IconDrawer icon;

	public ItemButton(final FarmScreen owner, String label, Action callback,
			IconDrawer icon) {
		super(label, callback);
		this.icon = icon;
	}

	public final void drawLabel(CanvasPainter canvas, int x, int y) {
		icon.drawIcon(canvas, x, y, 0, 3);
	}
}
