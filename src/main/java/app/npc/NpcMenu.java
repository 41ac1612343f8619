package app.npc;

import app.action.MapMenuAction;
import app.game2.RefreshAction;
import app.model.Action;
import app.model.MenuItem2;

import game.ScrollMenu;

import java.util.Vector;

public class NpcMenu implements Action {
	@Override
	public void perform() {
		Vector menuItems = new Vector();
		menuItems.addElement(new MenuItem2("Săn NPC",new FarmMenu(-1)));
		menuItems.addElement(new MenuItem2("NPC Sinh nhật",new NpcAction(2)));
		menuItems.addElement(new MenuItem2("Nhận quà nhanh",new FarmAutoToggle()));
		menuItems.addElement(new MenuItem2("NPC Lái Buôn",new NpcAction(3)));
		menuItems.addElement(new MenuItem2("Về Farm",new NpcAction(5)));
		menuItems.addElement(new MenuItem2("Chuyển map",new MapMenuAction(-1)));
		menuItems.addElement(new MenuItem2("Khu NPC Event",new MapMenuAction(0)));
		menuItems.addElement(new MenuItem2("Khu Sinh Thái",new MapMenuAction(13)));
		menuItems.addElement(new MenuItem2("Rương đồ",new RefreshAction()));
		ScrollMenu.getInstance().setItems(menuItems);
	}
}
