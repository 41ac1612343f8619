/*
 * Builds a filtered view of an item list and asks the player to confirm deleting the entry picked
 * in the grid. Records with no sprite, or whose sprite alignX is 30 or 40, are dropped.
 * GridMenu.selectedIndex is then read against this filtered list, not the full one, and the
 * RemoveItemAction gets both lists so it can update each.
 */
package game;

import app.game.ItemRecord;
import app.game.SpriteBase;
import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;
import java.util.Vector;

final class BuildLinkListAction implements Action {
    private Vector links;
    private Hud owner;
    private int mode;
    private int slot;

    public BuildLinkListAction(Hud owner, Vector links, int slot, int mode) {
        this.owner = owner;
        this.links = links;
        this.mode = mode;
        this.slot = slot;
    }

    @Override
    public final void perform() {
        Vector filtered = new Vector();
        int i = 0;
        while (true) {
            if (i < this.links.size()) {
                ItemRecord record = (ItemRecord)this.links.elementAt(i);
                SpriteBase sprite = GameData.getSprite(record.itemId);      
                // keep only entries with a sprite whose type is neither 30 nor 40
                if (sprite != null) {
                  if(sprite.alignX !=30 && sprite.alignX !=40) {
                    filtered.addElement(record);          
                  }  
                }
                

                ++i;
                continue;
            }

            // A selection outside the filtered list, for example selectedIndex 3 with two filtered
            // entries, ends the action with no dialog.
            if (GridMenu.selectedIndex < filtered.size()) {
                ItemRecord selected = (ItemRecord)filtered.elementAt(GridMenu.selectedIndex);
                SpriteBase selectedSprite = GameData.getSprite(selected.itemId);
                
               // A sprite whose alignX is restricted gets no prompt, unless slot is 1.
               if (!GameData.isRestricted(selectedSprite.alignX) || this.slot == 1) {                
                    // The filtered list is passed as the queue to match selectedIndex, with
                    // Hud.screen as the owner to refresh.
                    GameView.showConfirm(GameStrings.deleteItemPrompt, new RemoveItemAction(this.owner, this.links, this.slot, this.mode, selectedSprite, filtered, selected, Hud.screen));
               }
            }

            break;
        }

    }
}
