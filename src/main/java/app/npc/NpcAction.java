/*
 * Turns an integer mode into an NPC-related step. Mode 1 shows a submenu of NPC entries, and modes
 * 2 to 4 request a profile for fixed ids through FriendService. Every other mode sends request 10.
 */
package app.npc;

import app.game2.RefreshAction;
import app.model.Action;
import app.model.MenuItem;
import app.net.FriendService;

import game.ScrollMenu;

import java.util.Vector;

public class NpcAction implements Action {
	/**
	 * This field is public, static and not final, so the id that mode 3 requests can be changed
	 * from outside this class.
	 */
	public static int npcItemId = 2000000784;
	private int mode;

	public NpcAction(int mode) {
		this.mode = mode;
	}
	
	@Override
	public void perform() {
		switch (mode) {
			case 1:
				Vector menuItems = new Vector();
				// Each entry wraps a new NpcAction whose mode picks the profile id in the switch
				// below.
				menuItems.addElement(new MenuItem("NPC Lái buôn 1",new NpcAction(4)));
				menuItems.addElement(new MenuItem("NPC Lái buôn",new NpcAction(3)));
				menuItems.addElement(new MenuItem("NPC Sinh nhật",new NpcAction(2)));
				menuItems.addElement(new MenuItem("Rương đồ",new RefreshAction()));
				ScrollMenu.getInstance().setItems(menuItems);
			break;
			case 2:
				FriendService.getInstance().requestProfile(2000000010);
			break;
			case 3:
				FriendService.getInstance().requestProfile(npcItemId);
			break;
			case 4:
				FriendService.getInstance().requestProfile(2000000024);
			break;
			// Any mode outside 1 to 4 ends here, including the 5 that NpcMenu's "Về Farm" entry
			// passes.
			default:
				FriendService.getInstance().sendRequest(10);
		}
	}

}
