/*
 * Grid item for a PartDef entry. Its label is the sprite at entry.level, and selecting it lists
 * the description, required level and shop link in the grid's detail area.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;
import app.model.PartDef;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

final class IconItem extends MenuItem {
    private int index;
    private PartDef entry;

    public IconItem(Hud hud, String text, OpenPanelAction action, PartDef entry, int index) {
        super(text, action);
        this.entry = entry;
        this.index = index;
    }

    @Override
    public final void onSelect() {
        // Only the selected cell refills the list, and only while GridMenu.dirty is set, so other
        // cells leave it as it is.
        if (GridMenu.dirty && this.index == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            GridMenu.addItem(this.entry.description);
            GridMenu.addItem(GameStrings.requiredLevelLabel + GameView.formatNumber(this.entry.stats[0])+GameStrings.suffix);
            GridMenu.addItem(GameStrings.shopLabel + GameMidlet.player.adLink);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // The sprite is drawn at the cell centre, half of cellSize in from x and from y.
        GameData.sprites[this.entry.level].drawSprite(painter, GridMenu.cellSize/2+x, GridMenu.cellSize/2+y, 3);
    }
}
