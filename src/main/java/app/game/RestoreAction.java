/*
 * Puts the owning MapScreen into tile-edit mode for one index. editMode is cleared while the
 * screen is reset and reloaded. It is set again only after the softkeys and scroll limit are set
 * and index is selected.
 */
package app.game;

import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;

final class RestoreAction implements Action {

    private int index;

    private MapScreen owner;

    public RestoreAction(MapScreen owner, MapScreen owner2, int index) {
        this.owner = owner2;
        this.index = index;
    }

    @Override
    public final void perform() {
        MapScreen.editMode = false;
        MapScreen.setSelectedIndex(this.owner, -1);
        MapScreen.reload(this.owner);
        // Copies GameMap.tileCodes only while savedTiles is null, so later restores keep the first
        // snapshot.
        if (this.owner.savedTiles == null) {
            this.owner.savedTiles = new short[game.GameMap.tileCodes.length];
            for (int i = 0; i < game.GameMap.tileCodes.length; i++)
                this.owner.savedTiles[i] = game.GameMap.tileCodes[i];
        }
        // Softkeys become confirmItem on the right, an OK item with id 5 on the left and nothing
        // in the middle.
        this.owner.rightItem = this.owner.confirmItem;
        this.owner.leftItem = new MenuItem(GameStrings.okLabel, 5);
        this.owner.middleItem = null;
        // Vertical scrolling is limited to 1 while the hover index is below
        // MapScreen.getTileLimit(), and to 0 otherwise.
        if (MapScreen.getHoverIndex(this.owner) < MapScreen.getTileLimit()) {
            this.owner.scrollLimitY = 1;
        } else {
            this.owner.scrollLimitY = 0;
        }
        MapScreen.setSelectedIndex(this.owner, this.index);
        MapScreen.editMode = true;
    }
}
