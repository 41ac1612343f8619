/*
 * Cancel action of the exit prompt that calls GameController.resetGameState.
 */
package app.game;

import app.model.Action;

final class ResetGameCallback implements Action {

    ResetGameCallback(GameController controller) {
    }

    @Override
    public final void perform() {
        GameController.resetGameState();
    }
}
