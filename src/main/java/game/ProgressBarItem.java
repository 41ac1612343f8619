/*
 * Grid item for an ItemRecord whose level counts wear. Its label draws the item sprite with a bar
 * under it, filled to 100 minus level percent. Selecting it lists the name, durability, an
 * optional title, and a kind or owner line.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;
import app.game.ItemRecord;
import app.game.ObjectSprite;
import app.game.SpriteBase;

final class ProgressBarItem extends MenuItem {
    private ItemRecord progressEntry;
    private int index;
    private int mode;

    public ProgressBarItem(Hud hud, String text, Action action, ItemRecord progressEntry, int index, int mode) {
        super(text, action);
        this.progressEntry = progressEntry;
        this.index = index;
        this.mode = mode;
    }

    @Override
    public final void onSelect() {
        // Only the selected cell refills the list, and only while GridMenu.dirty is set.
        if (GridMenu.dirty && this.index == GridMenu.selectedIndex) {
            SpriteBase sprite = GameData.getSprite(this.progressEntry.itemId);        
            GridMenu.clearItems();
            GridMenu.addItem(""+GameData.getDisplayName(sprite));
            // Durability is shown as 100 - level, so level 25 shows 75%.
            GridMenu.addItem(GameStrings.durabilityLabel + (100 - this.progressEntry.level) + "%");
            // A null or empty title adds no line.
            if (this.progressEntry.title != null && !this.progressEntry.title.equals("")) {
                GridMenu.addItem(this.progressEntry.title);
            }

            // Mode 0 shows the owner label. Any other mode shows a kind, unless animationId is -2.
            if (this.mode == 0) {
                GridMenu.addItem(GameStrings.titles[2]+": "+GameData.getOwnerLabel(sprite));
            }
            else if (sprite.animationId != -2) {
                // A non-negative animationId names another sprite, whose kind is used. Any other
                // negative value means the sprite itself is cast to ObjectSprite.
                byte kind = sprite.animationId >= 0 ? (
                        (ObjectSprite) GameData.getSprite(sprite.animationId)).kind : (
                        (ObjectSprite) sprite).kind;
                GridMenu.addItem(GameStrings.titles[2]+": "+kind);        
            }
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        GameData.getSprite(this.progressEntry.itemId).drawSprite(painter, x+GridMenu.cellSize/2, y+GridMenu.cellSize/2, 3);
        // The fill width in pixels is the durability share of perUseIcons[0]'s width; level 25
        // with a 40 px track gives 75*40/100 = 30.
        int fillWidth = (100 - this.progressEntry.level) * GridMenu.perUseIcons[0].getWidth() / 100;
        // The track sits 7*scale in from x and 10*scale above the cell bottom; the fill pieces
        // start at 6*scale.
        painter.drawBitmapAligned(GridMenu.perUseIcons[0], x+7*MenuScreen.scale, y+GridMenu.cellSize-6*MenuScreen.scale-4*MenuScreen.scale, 0);
        // useButton row 0 is the left cap at the fill start, and row 1 is the right cap ending at
        // fillWidth.
        GridMenu.useButton.drawRow(0, x+6*MenuScreen.scale, y+GridMenu.cellSize-6*MenuScreen.scale-4*MenuScreen.scale, 0, painter);
        GridMenu.useButton.drawRow(1, x+6*MenuScreen.scale + fillWidth-GridMenu.useButton.frameWidth, y+GridMenu.cellSize-6*MenuScreen.scale-4*MenuScreen.scale, 0, painter);
        // Middle tiles of perUseIcons[1] fill the gap between the caps, with the count rounded
        // down. fillWidth 30, cap 4 and tile 5 give (30-8)/5 = 4 tiles.
        for(int i=0; i < (fillWidth-(GridMenu.useButton.frameWidth<<1))/GridMenu.perUseIcons[1].getWidth(); i++) {
            painter.drawBitmapAligned(GridMenu.perUseIcons[1], x+6*MenuScreen.scale + GridMenu.useButton.frameWidth+GridMenu.perUseIcons[1].getWidth()*i, y+GridMenu.cellSize-6*MenuScreen.scale-4*MenuScreen.scale, 0);    
        }
        
        // One more tile, placed just left of the right cap, covers whatever the rounded-down loop
        // leaves.
        painter.drawBitmapAligned(GridMenu.perUseIcons[1], x+6*MenuScreen.scale + fillWidth-GridMenu.useButton.frameWidth-GridMenu.perUseIcons[1].getWidth(), y+GridMenu.cellSize-6*MenuScreen.scale-4*MenuScreen.scale, 0);
    }
}
