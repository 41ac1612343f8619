/*
 * Grid item for an inventory slot holding a SpriteBase, with itemId as a fallback. When the held
 * sprite's spriteType is -1, both the detail list and the label use GameData.getSprite(itemId)
 * instead. The detail list shows the label, a price line only when mode is -1, and a kind line
 * only for sprites whose animationId is -1.
 */
package game;

import app.game.ObjectSprite;
import app.game.SpriteBase;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

final class ItemSlotItem extends MenuItem {
    private int index;
    private short itemId;
    private int mode;
    private SpriteBase item;

    public ItemSlotItem(Hud hud, String text, DispatchAction action, SpriteBase item, short itemId,int index, int mode, int extra) {
        super(text, action);
        this.item = item;
        this.itemId = itemId;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final void onSelect() {
        // Fills the detail list only for the selected slot while GridMenu.dirty is set. Nothing is
        // added when the looked-up sprite also has type -1.
        if (GridMenu.dirty && this.index == GridMenu.selectedIndex) {
            SpriteBase sprite = this.item;
            if (this.item.spriteType == -1) {
                sprite = GameData.getSprite(this.itemId);
            }

            if (sprite.spriteType != -1) {
                Hud.showSprite(sprite);
                GridMenu.clearItems();
                GridMenu.addItem(sprite.label);
                // Mode -1 is the only case that adds the price from bounds[0] and bounds[1].
                if (this.mode == -1) {
                    GridMenu.addItem(GameView
                            .formatPrice(sprite.bounds[0], sprite.bounds[1], false));
                }

                // The kind line casts the sprite to ObjectSprite, and the code adds it only when
                // animationId is -1.
                if ((sprite.animationId == -1)) {
                    GridMenu.addItem(GameStrings.titles[0]
                            + ((ObjectSprite) sprite).kind);
                }
            }
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        // Uses the same fallback as onSelect; when both the held and the looked-up sprite have
        // type -1, the cell stays blank.
        SpriteBase sprite = this.item;
        if (this.item.spriteType == -1) {
            sprite = GameData.getSprite(this.itemId);
        }
        if (sprite.spriteType != -1) {
            sprite.drawSprite(painter, GridMenu.cellSize/2+x, GridMenu.cellSize/2+y, 3);
        }

    }
}
