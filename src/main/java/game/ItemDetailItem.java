/*
 * Grid item that shows a SpriteBase as an overlay at the cell centre. When its cell is selected,
 * it shows the sprite through Hud and refills the detail list.
 */
package game;

import app.game.SpriteBase;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

final class ItemDetailItem extends MenuItem {
    private int index;
    private SpriteBase item;

    public ItemDetailItem(Hud hud, String text, ResolveAndApplyAction action, SpriteBase item, int index) {
        super(text, action);
        this.item = item;
        this.index = index;
    }

    @Override
    public final void onSelect() {
        // Checks only the selected index, not GridMenu.dirty. Lists name, reward, owner and
        // titles[0] with the current profile name.
        if (this.index == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            // The sprite is shown after the list is cleared, so the preview and the new lines
            // change together each time this cell is selected.
            Hud.showSprite(this.item);
            GridMenu.addItem(""+GameData.getDisplayName(this.item));
            // The price line is built from bounds[0] and bounds[1], with false passed as the third
            // argument.
            GridMenu.addItem(GameView
                    .formatPrice(this.item.bounds[0], this.item.bounds[1], false));
            GridMenu.addItem(GameStrings.ownerPrefix
                    + GameData.getOwnerLabel(this.item));
            GridMenu.addItem(GameStrings.titles[0]
                    + GameMidlet.player.label);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // This cell draws with drawOverlay, not drawSprite as the other grid items do, centred
        // half a cell in from x and y.
        this.item.drawOverlay(painter, x+GridMenu.cellSize/2, y+GridMenu.cellSize/2, 0, 3);
    }
}
