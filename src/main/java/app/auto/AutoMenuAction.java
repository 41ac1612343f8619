/*
 * Drives the auto-betting settings through one action class whose integer id picks the behaviour.
 * The default branch (any id outside 0–19, e.g. -1) builds a three-entry menu showing the current
 * toggle, ratio and bet, and choosing an entry creates a new instance with id 0, 1 or 2. Id 0
 * flips AutoController.autoHeal; ids 1 and 2 open submenus whose entries carry ids 3–10 and 11–19,
 * and those ids write AutoController.minPathIndex or feedValue. All state lives in
 * AutoController's static fields, so each menu reads the values current when it is built.
 */
package app.auto;

import game.ScrollMenu;

import java.util.Vector;

import app.model.Action;
import app.model.MenuItem;

public class AutoMenuAction implements Action {

   /**
    * Selects the branch in perform; it is fixed at construction, so each menu entry keeps its own
    * meaning.
    */
   final int actionId;

   public AutoMenuAction(int actionId) {
      this.actionId = actionId;
   }

   @Override
   public void perform() {
      // Starts false so case 0 stores the inverse of the current flag: true becomes false and
      // false becomes true.
      boolean enabled = false;
      Vector items;
      AutoMenuAction action;
      String label;
      switch(this.actionId) {
      case 0:
         if(!AutoController.autoHeal) {
            enabled = true;
         }

         AutoController.autoHeal = enabled;
         label = String.valueOf(AutoController.statusText(enabled));
         AutoController.showMessage((new StringBuilder(label)).append("auto đua pet.").toString());
         break;
      // Ratio submenu: entry ids 3–10 map to minPathIndex = id − 1, so "Từ x2 trở lên" (id 3)
      // stores 2 and the last entry "x9" (id 10) stores 9.
      case 1:
         items = new Vector();
         action = new AutoMenuAction(3);
         label = "Từ x2 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(4);
         label = "Từ x3 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(5);
         label = "Từ x4 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(6);
         label = "Từ x5 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(7);
         label = "Từ x6 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(8);
         label = "Từ x7 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(9);
         label = "Từ x8 trở lên";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(10);
         label = "x9";
         items.addElement(new MenuItem(label, action));
         ScrollMenu.getInstance().setItems(items);
         break;
      // Bet submenu: ids 11–19 map in order to the nine amounts listed, e.g. id 13 stores
      // feedValue 1000.
      case 2:
         items = new Vector();
         action = new AutoMenuAction(11);
         label = "100 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(12);
         label = "500 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(13);
         label = "1.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(14);
         label = "2.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(15);
         label = "5.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(16);
         label = "10.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(17);
         label = "20.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(18);
         label = "30.000 xu";
         items.addElement(new MenuItem(label, action));
         action = new AutoMenuAction(19);
         label = "50.000 xu";
         items.addElement(new MenuItem(label, action));
         ScrollMenu.getInstance().setItems(items);
         break;
      // The setting cases only write the field and show no menu; the next time the default branch
      // runs, its labels reflect the new value.
      case 3:
         AutoController.minPathIndex = 2;
         break;
      case 4:
         AutoController.minPathIndex = 3;
         break;
      case 5:
         AutoController.minPathIndex = 4;
         break;
      case 6:
         AutoController.minPathIndex = 5;
         break;
      case 7:
         AutoController.minPathIndex = 6;
         break;
      case 8:
         AutoController.minPathIndex = 7;
         break;
      case 9:
         AutoController.minPathIndex = 8;
         break;
      case 10:
         AutoController.minPathIndex = 9;
         break;
      case 11:
         AutoController.feedValue = 100;
         break;
      case 12:
         AutoController.feedValue = 500;
         break;
      case 13:
         AutoController.feedValue = 1000;
         break;
      case 14:
         AutoController.feedValue = 2000;
         break;
      case 15:
         AutoController.feedValue = 5000;
         break;
      case 16:
         AutoController.feedValue = 10000;
         break;
      case 17:
         AutoController.feedValue = 20000;
         break;
      case 18:
         AutoController.feedValue = 30000;
         break;
      case 19:
         AutoController.feedValue = 50000;
         break;
      // Reached for any id not in 0–19. Labels come from the current static values: with autoHeal
      // off the first entry reads "Bật auto" and with it on "Tắt auto", and minPathIndex 3 shows
      // "Tỉ lệ: X3".
      default:
         items = new Vector();
         label = String.valueOf(AutoController.autoHeal?"Tắt":"Bật");
         StringBuilder text = (new StringBuilder(label)).append(" auto");
         action = new AutoMenuAction(0);
         items.addElement(new MenuItem(text.toString(), action));
         label = "Tỉ lệ: X" + AutoController.minPathIndex;
         action = new AutoMenuAction(1);
         items.addElement(new MenuItem(label, action));
         label = "Đặt cược: " + AutoController.feedValue;
         action = new AutoMenuAction(2);
         items.addElement(new MenuItem(label, action));
         ScrollMenu.getInstance().setItems(items);
      }

   }
}
