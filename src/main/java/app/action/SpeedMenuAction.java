package app.action;

import game.ScrollMenu;
import app.game2.SplashAction;
import app.model.Action;
import app.model.MenuItem;

import java.util.Vector;

public class SpeedMenuAction implements Action
{
	int speed;
	
	SpeedMenuAction(int value)
	{
		speed = value;
	}
	
	@Override
	public void perform()
	{
		switch (speed)
		{
		case 0:
			SplashAction.storeValue(20L);
			break;
		case 1:
			SplashAction.storeValue(70L);
			break;
		case 2:
			SplashAction.storeValue(50L);
			break;
		default:
			Vector menuItems = new Vector();
			menuItems.addElement(new MenuItem("Di Chuyển Nhanh", new SpeedMenuAction(0)));
			menuItems.addElement(new MenuItem("Chăm Farm Nhanh", new SpeedMenuAction(1)));
			menuItems.addElement(new MenuItem("Tốc Độ Gốc", new SpeedMenuAction(2)));
			ScrollMenu.getInstance().setItems(menuItems);
		}
	}
}
