/*
 * Shows the top-level NPC menu of nine entries, each handing off to another Action. They cover the
 * hunt submenu, NPC profile requests, the quick-gift toggle, map changes and the chest refresh.
 */
package app.npc;

import app.action.MapMenuAction;
import app.game2.RefreshAction;
import app.model.Action;
import app.model.MenuItem;

import game.ScrollMenu;

import java.util.Vector;

public class NpcMenu implements Action {
	@Override
	public void perform() {
		Vector menuItems = new Vector();
		// FarmMenu with mode -1 opens its submenu rather than toggling the hunt flag.
		menuItems.addElement(new MenuItem("Săn NPC",new FarmMenu(-1)));
		menuItems.addElement(new MenuItem("NPC Sinh nhật",new NpcAction(2)));
		menuItems.addElement(new MenuItem("Nhận quà nhanh",new FarmAutoToggle()));
		menuItems.addElement(new MenuItem("NPC Lái Buôn",new NpcAction(3)));
		// NpcAction has no case for mode 5, so this entry takes its default branch and sends
		// request 10.
		menuItems.addElement(new MenuItem("Về Farm",new NpcAction(5)));
		menuItems.addElement(new MenuItem("Chuyển map",new MapMenuAction(-1)));
		menuItems.addElement(new MenuItem("Khu NPC Event",new MapMenuAction(0)));
		menuItems.addElement(new MenuItem("Khu Sinh Thái",new MapMenuAction(13)));
		menuItems.addElement(new MenuItem("Rương đồ",new RefreshAction()));
		ScrollMenu.getInstance().setItems(menuItems);
	}
}
