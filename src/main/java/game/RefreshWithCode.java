/*
 * Action that re-enters the farm screen's current state with the position's posZ as the state
 * argument, then refreshes the screen. Because the state is set first, the refresh runs with posZ
 * already applied.
 */
package game;

import app.model.Action;
import app.model.Position;

final class RefreshWithCode implements Action {
    private Position data;

    public RefreshWithCode(FarmScreen ownerScreen, Position data) {
        this.data = data;
    }

    @Override
    public final void perform() {
        FarmScreen.setState(FarmScreen.instance, FarmScreen.currentState, data.posZ);
        FarmScreen.refresh(FarmScreen.instance);
    }
}
