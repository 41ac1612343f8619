/*
 * Menu entry whose label is frame tileIndex of GameMap.backgroundSprite, drawn one pixel in from
 * the row corner.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;
import game.GameMap;

final class MapTileLabel extends MenuItem {
	private int tileIndex;
	public MapTileLabel(MapScreen root, String label, RestoreAction action, int tileIndex) {
		super(label, action);
		this.tileIndex = tileIndex;
	}
	@Override
	public final void drawLabel(CanvasPainter g, int x, int y) {
		GameMap.backgroundSprite.drawAt(this.tileIndex, x + 1, y + 1, 0, 3, g);
	}
}
