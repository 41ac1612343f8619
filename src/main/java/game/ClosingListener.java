/*
 * Runs the wrapped action, then clears the active input field; the dialog argument is not kept.
 */
package game;

import app.graphics.InputField;
import app.model.Action;

final class ClosingListener implements Action {
	private final Action delegate;

	ClosingListener(final MessageDialog dialog, final Action delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void perform() {
		this.delegate.perform();
		InputField.activeField = null;
	}
}
