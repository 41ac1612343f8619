package app.auto;

import com.TeaM.Avatar.GameView;

import game.Cell;

import app.model.Action;

final class ShowIdAction implements Action {

   ShowIdAction() {}

   @Override
   public void perform() {
      GameView.showMessage(" ID : ".concat(String.valueOf(Cell.player.id)));
   }
}
