package app.action;

import app.model.Action;

import com.TeaM.Avatar.GameView;

import game.MessageBox;

import java.util.Hashtable;

final class ConnectCommand implements Action {
   private final String label;
   private final String target;

   public ConnectCommand(String label, String target) {
      this.label = label;
      this.target = target;
   }

   @Override
   public final void perform() {
      MessageBox.instance = null;
      MessageBox.getInstance().setInfo(new Hashtable(), this.label, this.target, (byte)-1);
      GameView.inputPanel = MessageBox.getInstance();
   }
}
