package app.action;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.model.Action;

import app.net.Shop;

final class TrollIdCommand implements Action {
   int action;
   int parsedId;

   public TrollIdCommand(int action) {
      this.action = action;
   }

   @Override
   public final void perform() {
      switch (this.action) {
         case 0:
            GameView.effectManager.showInputDialog("Nhập ID (Xem hướng dẫn)", new TrollIdCommand(1), 0);
            break;
         case 1:
            if (!GameView.effectManager.inputField.getText().equals("")) {
               this.parsedId = Integer.parseInt(GameView.effectManager.inputField.getText());
               Shop.getInstance().teleport(this.parsedId, -1);
               GameMidlet.gameMap.cursorImage = 24;
               GameMidlet.gameMap.bounds = 24;
            }
         default:
      }
   }
}
