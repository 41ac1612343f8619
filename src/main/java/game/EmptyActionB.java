/*
 * Action whose perform does nothing. ParseDataCallback passes it as the payment dialog's third
 * action.
 */
package game;

import app.model.Action;

final class EmptyActionB implements Action {
    EmptyActionB(FarmScreen ownerScreen) {
    }

    @Override
    public final void perform() {
    }
}
