/*
 * Shows a message with the itemId of Hud.selectedPlayer, prefixed by " ID : ".
 */
package app.auto;

import com.TeaM.Avatar.GameView;

import game.Hud;

import app.model.Action;

final class ShowIdAction implements Action {

   ShowIdAction() {}

   @Override
   public void perform() {
      GameView.showMessage(" ID : ".concat(String.valueOf(Hud.selectedPlayer.itemId)));
   }
}
