/*
 * Action whose perform does nothing, for menu choices that need no effect.
 */
package game;

import app.model.Action;

final class EmptyActionA implements Action {
    EmptyActionA(FarmScreen ownerScreen) {
    }

    @Override
    public final void perform() {
    }
}
