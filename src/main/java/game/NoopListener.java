/*
 * An action that does nothing; the manager argument is ignored.
 */
package game;

import app.model.Action;

final class NoopListener implements Action {

	@Override
	public final void perform() {
	}

	NoopListener(final FishingManager manager) {
	}
}
