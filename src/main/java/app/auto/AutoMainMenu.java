package app.auto;

import app.game2.SplashAction;

import game.ScrollMenu;

import java.util.Vector;

import app.model.Action;
import app.model.MenuItem2;

public class AutoMainMenu implements Action {

   public AutoMainMenu() {}

   @Override
   public void perform() {
      Vector items = new Vector();
      MenuItem2 item = new MenuItem2("Auto ăn bánh mì", new AutoEatAction(-1));
      items.addElement(item);
      item = new MenuItem2("Auto Đánh", new AutoFightAction(-1));
      items.addElement(item);
      item = new MenuItem2("Speed vs Light", new SplashAction());
      items.addElement(item);
      item = new MenuItem2("Top Ten", new RankMenuAction(-1));
      items.addElement(item);
      item = new MenuItem2("Xem Thông Tin", new ShowIdAction());
      items.addElement(item);
      ScrollMenu.getInstance().setItems(items);
   }
}
