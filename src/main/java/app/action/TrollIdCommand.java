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
            GameView.inputDialog.showMessage("Nhập ID (Xem hướng dẫn)", new TrollIdCommand(1), 0);
            break;
         case 1:
            if (!GameView.inputDialog.panel.getText().equals("")) {
               try {
                  this.parsedId = Integer.parseInt(GameView.inputDialog.panel.getText());
               } catch (NumberFormatException e) {
                  break;
               }
               Shop.getInstance().enterMap(this.parsedId, -1);
               GameMidlet.player.x = 24;
               GameMidlet.player.y = 24;
            }
         default:
      }
   }
}
