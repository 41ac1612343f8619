/*
 * Builds the top-level automation menu: five labelled entries, each bound to an action object, are
 * collected in order and handed to the shared ScrollMenu singleton to display.
 */
package app.auto;

import app.game2.SplashAction;

import game.ScrollMenu;

import java.util.Vector;

import app.model.Action;
import app.model.MenuItem;

public class AutoMainMenu implements Action {

   public AutoMainMenu() {}

   @Override
   public void perform() {
      Vector items = new Vector();
      MenuItem item = new MenuItem("Auto ăn bánh mì", new AutoEatAction(-1));
      items.addElement(item);
      item = new MenuItem("Auto Đánh", new AutoFightAction(-1));
      items.addElement(item);
      item = new MenuItem("Speed vs Light", new SplashAction());
      items.addElement(item);
      // RankMenuAction with -1 falls to its default branch, which opens the three-entry
      // leaderboard submenu.
      item = new MenuItem("Top Ten", new RankMenuAction(-1));
      items.addElement(item);
      item = new MenuItem("Xem Thông Tin", new ShowIdAction());
      items.addElement(item);
      ScrollMenu.getInstance().setItems(items);
   }
}
