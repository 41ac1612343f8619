package app.action;

import app.game2.TextConstants;

import app.model.Action;
import app.model.MenuItem;

import game.ScrollMenu;

import java.util.Vector;

final class SettingsMenuCommand implements Action {
   @Override
   public final void perform() {
      Vector items = new Vector();
      items.addElement(new MenuItem(TextConstants.autoChatTexts[0][10], new OpenChatAction()));
      items.addElement(new MenuItem(TextConstants.autoChatTexts[0][11], new NameInputAction((byte)1)));
      ScrollMenu.getInstance().setItems(items);
   }
}
