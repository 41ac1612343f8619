/*
 * When performed, takes the drop at MapScreen's selected index and shows a wait screen. It then
 * records the drop's kind and this slot in Hud's static fields and asks FriendService to select
 * that slot for that kind.
 */
package app.net;

import app.game.Drop;
import app.model.Action;
import com.TeaM.Avatar.GameView;
import game.Hud;
import game.MapScreen;

final class SelectCallback implements Action {

   private final byte slot;


   SelectCallback(App handler, byte slot) {
      this.slot = slot;
   }

   @Override
   public final void perform() {
      Drop drop = (Drop)MapScreen.getInstance().points.elementAt(MapScreen.getInstance().selectedIndex);
      GameView.showPleaseWait();
      Hud.selectedKind = drop.kind;
      Hud.selectedSlot = this.slot;
      FriendService.getInstance().selectItem(this.slot, drop.kind);
   }
}
