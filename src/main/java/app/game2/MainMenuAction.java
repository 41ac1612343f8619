package app.game2;

import app.model.Action;
import game.ScrollMenu;

import java.util.Vector;

public class MainMenuAction implements Action {
    @Override
    public void perform() {
        Vector menuItems = new Vector();
        MenuBuilder.addMainItems(menuItems);
        MenuBuilder.addAccountItems(menuItems);
        ScrollMenu.getInstance().setItems(menuItems);
    }
}
