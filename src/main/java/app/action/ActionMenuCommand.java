package app.action;

import android.content.Intent;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.JewelActivity;

import app.model.Action;
import app.model.MenuItem;

import app.net.FriendService;

import game.ScrollMenu;

import java.util.Vector;

public final class ActionMenuCommand implements Action {
   private int menuId;
   public static int gcThreshold = 100;

   public ActionMenuCommand(int menuId) {
      this.menuId = menuId;
   }

   @Override
   public final void perform() {
      switch (this.menuId) {
         case 1:
            Vector items = new Vector();
            items.addElement(new MenuItem("Lựa Chọn", new TimedSenderCommand(true, -1)));
            items.addElement(new MenuItem("Chỉnh tốc độ", new ActionMenuCommand(5)));
            ScrollMenu.getInstance().setItems(items);
            break;
         case 2:
            FriendService.getInstance().requestProfile(2000000692);
            break;
         case 3:
            FriendService.getInstance().requestProfile(2000000053);
            break;
         case 4:
            FriendService.getInstance().requestProfile(2000000053);
            break;
         case 5:
            GameMidlet.instance.startActivity(new Intent(GameMidlet.instance, JewelActivity.class));
            break;
         default:
            FriendService.getInstance().sendRequest(10);
      }

   }
}
