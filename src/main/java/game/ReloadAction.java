/*
 * Action whose perform only asks GameMap to update its focus; the map is ignored.
 */
package game;

import app.model.Action;

final class ReloadAction implements Action {
    ReloadAction(GameMap map) {
    }

    @Override
    public final void perform() {
        GameMap.updateFocus();
    }
}
