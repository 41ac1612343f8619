/*
 * Deletes one entry once confirmed. It asks FriendService to remove the sprite's type from the
 * slot, drops the selected entry from the filtered queue and the record from the full list, then
 * refreshes the screen that shows them.
 */
package game;

import app.game.ItemRecord;
import app.game.MapScreen;
import app.game.SpriteBase;
import app.model.Action;
import app.net.FriendService;
import java.util.Vector;

final class RemoveItemAction implements Action {
        private ItemRecord link;
        private int mode;
        private Vector links;
        private Hud owner;
        private SpriteBase item;
        private int slot;
        private Vector queue;

        public RemoveItemAction(Hud hud, Vector links, int slot, int mode,
                                SpriteBase item, Vector queue,
                                ItemRecord link, Hud owner) {
                this.owner = owner;
                this.link = link;
                this.item = item;
                this.queue = queue;
                this.links = links;
                this.slot = slot;
                this.mode = mode;
        }

        @Override
        public final void perform() {
                // The request is sent before either list changes, and it uses item.spriteType, not
                // the record.
                FriendService.getInstance().removeItem(item.spriteType, slot);    
            
                // queue is indexed by GridMenu.selectedIndex, so the selection must still match
                // queue's order when this runs; removeElement drops the first element of links
                // equal to the record.
                this.queue.removeElementAt(GridMenu.selectedIndex);
                this.links.removeElement(this.link);
                // In mode 0 the grid menu is closed if it is active, otherwise owner refreshes.
                // Other modes refresh the map menu instead.
                if(mode==0){
                    if (GridMenu.getInstance().active){
                            GridMenu.getInstance().onResume();
                    }
                    else{
                            this.owner.refresh();
                    }
                }
                else{
                    MapScreen.getInstance().refreshMenu();
                }
        }
}
