package app.action;

import app.game2.TextConstants;

import app.model.Action;
import app.model.MenuItem;

import game.GameMap;
import game.ScrollMenu;

import java.util.Vector;

public final class MapMenuCommand implements Action {
   @Override
   public final void perform() {
      Vector items = new Vector();
      if (GameMap.levelIndex != 25) {
         items.addElement(new MenuItem("Chuyển map", new MapMenuAction(-1)));
         items.addElement(new MenuItem("Chuyển khu", new SendWordAction()));
      }

      items.addElement(new MenuItem(TextConstants.speedLightTexts[0], new SpeedMenuAction(-1)));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][3], new StateAction(1)));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][4], new StateAction(2)));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][0], new CopyTagAction()));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][1], new ClockCommand()));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][2] + " 1", new MessageAction(4)));
      items.addElement(new MenuItem(TextConstants.utilityMenus[1][2] + " 2", new MessageAction(5)));
      ScrollMenu.getInstance().setItems(items);
   }
}
