/*
 * Action for the repeated exit message. Like ResetGameCallback, it only calls
 * GameController.resetGameState.
 */
package app.game;

import app.model.Action;

final class ResetGameSessionCallback implements Action {

    ResetGameSessionCallback(GameController controller) {
    }

    @Override
    public final void perform() {
        GameController.resetGameState();
    }
}
