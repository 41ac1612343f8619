/*
 * When performed, sends the input dialog's current text, the stored request id and a fixed 1
 * through PacketWriter.sendName.
 */
package app.net;

import app.game.PacketWriter;
import app.model.Action;
import com.TeaM.Avatar.GameView;

final class ReqCallback implements Action {

   private final int id;


   ReqCallback(MainPacketHandler handler, int id) {
      this.id = id;
   }

   @Override
   public final void perform() {
      PacketWriter.getInstance().sendName(GameView.inputDialog.panel.getText(), this.id, 1);
   }
}
