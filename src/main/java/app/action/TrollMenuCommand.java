package app.action;

import app.game2.TextConstants;

import app.model.Action;
import app.model.MenuItem;

import app.net.FriendService;

import game.ScrollMenu;

import java.util.Vector;

public final class TrollMenuCommand implements Action {
   private int menuId;

   public TrollMenuCommand(int menuId) {
      this.menuId = menuId;
   }

   @Override
   public final void perform() {
      switch (this.menuId) {
         case 1:
            Vector items = new Vector();
            items.addElement(new MenuItem("Nhập Code Troll", new TrollCodeCommand(0)));
            items.addElement(new MenuItem("Chuyển Khu ID", new TrollIdCommand(0)));
            items.addElement(new MenuItem(TextConstants.autoChatTexts[0][3], new ConnectCommand("Auto Troll", TextConstants.autoChatTexts[0][4])));
            ScrollMenu.getInstance().setItems(items);
            break;
         case 2:
            FriendService.getInstance().requestProfile(2000000010);
            break;
         case 3:
            FriendService.getInstance().requestProfile(2000000585);
            break;
         case 4:
            FriendService.getInstance().requestProfile(2000000024);
            break;
         default:
            FriendService.getInstance().sendRequest(10);
      }

   }
}
