/*
 * An Action whose perform just calls GameView.hideMessage.
 */
package com.TeaM.Avatar;

import app.model.Action;

final class PauseGameViewCallback implements Action {
	@Override
	public final void perform() {
		GameView.hideMessage();
	}
}
