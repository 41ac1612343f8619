package app.action;

import app.game2.TextConstants;

import app.model.Action;
import app.model.MenuItem;

import game.ScrollMenu;

import java.util.Vector;

public final class AutoMenuCommand implements Action {
   @Override
   public final void perform() {
      Vector items = new Vector();
      if (!PeriodicMessenger.running) {
         items.addElement(new MenuItem(TextConstants.dialogButtons[5], new PeriodicMessenger(true)));
      } else {
         items.addElement(new MenuItem(TextConstants.dialogButtons[6], new PeriodicMessenger(false)));
      }

      items.addElement(new MenuItem(TextConstants.autoChatTexts[0][2], new SettingsMenuCommand()));
      items.addElement(new MenuItem(TextConstants.autoChatTexts[0][3], new ConnectCommand(TextConstants.autoChatTexts[0][0], TextConstants.autoChatTexts[0][4])));
      ScrollMenu.getInstance().setItems(items);
   }
}
