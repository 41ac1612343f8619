/*
 * Asks MapScreen.refreshList to refresh the screen given as the second constructor argument.
 */
package app.game;

import app.model.Action;

final class RetryAction implements Action {

    private MapScreen owner;

    public RetryAction(MapScreen owner, MapScreen owner2) {
        this.owner = owner2;
    }

    @Override
    public final void perform() {
        MapScreen.refreshList(this.owner);
    }
}
