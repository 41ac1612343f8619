package app.game2;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;
import app.model.PartDef;
import game.Quests;

public final class SpriteMenuItem extends MenuItem {
	private final PartDef sprite;

	public SpriteMenuItem(final String s, final Action action, final PartDef sprite) {
		super(s, action);
		this.sprite = sprite;
	}

	@Override
	public final void drawLabel(final CanvasPainter canvasPainter, final int n, final int n2) {
		Quests.getSpriteDrawer((int) sprite.key).drawFrame(canvasPainter, 7, n, n2, 3);
	}
}
