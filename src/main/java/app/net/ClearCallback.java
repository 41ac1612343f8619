/*
 * Action whose only effect, when performed, is calling GameController.resetGameState.
 */
package app.net;

import app.game.GameController;
import app.model.Action;

final class ClearCallback implements Action {

   @Override
   public final void perform() {
      GameController.resetGameState();
   }
}
