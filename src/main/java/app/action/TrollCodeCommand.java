package app.action;

import app.model.Action;

import app.net.FriendService;

import com.TeaM.Avatar.GameView;

import game.Hud;

final class TrollCodeCommand implements Action {
   int action;
   int parsedId;

   public TrollCodeCommand(int action) {
      this.action = action;
   }

   @Override
   public final void perform() {
      switch (this.action) {
         case 0:
            GameView.inputDialog.showMessage("Nhập ID (Xem hướng dẫn)", new TrollCodeCommand(1), 0);
            break;
         case 1:
            if (!GameView.inputDialog.panel.getText().equals("")) {
               try {
                  this.parsedId = Integer.parseInt(GameView.inputDialog.panel.getText());
               } catch (NumberFormatException e) {
                  break;
               }
               if (Hud.selectedPlayer == null) {
                  FriendService.getInstance().sendTarget(this.parsedId, 25512);
               } else {
                  FriendService.getInstance().sendTarget(this.parsedId, Hud.selectedPlayer.itemId);
               }
            }
         default:
      }
   }
}
