/*
 * Action placeholder whose perform does nothing; the map argument is ignored.
 */
package game;

import app.model.Action;

final class EmptyAction implements Action {
    EmptyAction(GameMap map) {
    }

    @Override
    public final void perform() {
    }
}
