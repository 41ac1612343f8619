/*
 * Builds the NPC-hunt submenu and toggles AutoController.autoFindNpc. The submenu's first entry is
 * another FarmMenu with mode 0, so choosing it comes back here to flip the flag.
 */
package app.npc;

import app.auto.AutoController;
import app.model.Action;
import app.model.MenuItem;

import game.ScrollMenu;

import java.util.Vector;

final class FarmMenu implements Action {
    final int mode;
    FarmMenu(int mode) {
        this.mode = mode;
    }

    @Override
    public final void perform() {
        // Mode 0 flips the flag. Every other mode, such as the -1 that NpcMenu passes, shows the
        // submenu.
        switch (mode) {
            case 0:
                AutoController.autoFindNpc = !AutoController.autoFindNpc;
                break;
            default:
                Vector menuItems = new Vector();
                // The label is fixed when the menu is built: it reads "Tắt" (off) while the flag
                // is set and "Bật" (on) otherwise, and it only changes when the menu is opened
                // again.
                menuItems.addElement(new MenuItem(
                        (AutoController.autoFindNpc ? "Tắt" : "Bật") + " Săn NPC", new FarmMenu(0)));
                menuItems.addElement(new MenuItem("Cài Đặt Săn", new OpenNpcActivity()));
                ScrollMenu.getInstance().setItems(menuItems);
                break;
        }
    }
}
