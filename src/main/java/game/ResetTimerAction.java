/*
 * Action that puts the farm screen singleton into state 1, using FarmScreen.actionTarget as it
 * stands when perform runs.
 */
package game;

import app.model.Action;

final class ResetTimerAction implements Action {
    ResetTimerAction(FarmScreen ownerScreen) {
    }

    @Override
    public final void perform() {
        FarmScreen.setState(FarmScreen.getInstance(), (byte) 1, FarmScreen.actionTarget);
    }
}
