/*
 * Action whose perform does nothing; the Hud argument is accepted and dropped.
 */
package game;

import app.model.Action;

final class NoopActionA implements Action {
    NoopActionA(Hud hud) {
    }

    @Override
    public final void perform() {
    }
}
