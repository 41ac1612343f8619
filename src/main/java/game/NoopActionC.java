/*
 * Action whose perform does nothing; the Hud argument is accepted and dropped.
 */
package game;

import app.model.Action;

final class NoopActionC implements Action {
    NoopActionC(Hud hud) {
    }

    @Override
    public final void perform() {
    }
}
