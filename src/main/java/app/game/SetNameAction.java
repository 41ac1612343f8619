/*
 * Passes the stored text to MapScreen.showSearch for the screen given as the second constructor
 * argument.
 */
package app.game;

import app.model.Action;

final class SetNameAction implements Action {

    private MapScreen owner;

    private String text;

    public SetNameAction(MapScreen owner, MapScreen owner2, String text) {
        this.text = text;
        this.owner = owner2;
    }

    @Override
    public final void perform() {
        MapScreen.showSearch(this.owner, this.text);
    }
}
