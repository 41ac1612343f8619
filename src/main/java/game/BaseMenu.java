package game;

import app.graphics.CanvasPainter;

public class BaseMenu
		extends MenuScreen {

	// Set when a press lands inside the menu.
	protected boolean touchConsumed;

	@Override
	public void paint(CanvasPainter cp) {

		super.paint(cp);
	}

	@Override
	public void update() {

		super.update();
	}

	/**
	 * Hook with no default work; subclasses override it for countdowns and scroll animation.
	 */
	public void tick() {

	};
}
