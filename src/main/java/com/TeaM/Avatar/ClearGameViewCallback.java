/*
 * An Action whose perform clears GameView's static dialog field to null.
 */
package com.TeaM.Avatar;

import app.model.Action;

final class ClearGameViewCallback implements Action {
	@Override
	public final void perform() {
		GameView.dialog = null;
	}
}
