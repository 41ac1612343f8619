/*
 * A recipe cell in the grid menu. When its tab is selected, it lists the record's name, its time,
 * a price and a note; pressing it runs the check-ingredients action. When it is drawn as the
 * selected cell of an enabled grid, it also lays out a centred row of required ingredients. The
 * code range of each ingredient picks its lookup and drawing path, and each required amount turns
 * to the warning font when the held count falls short.
 */
package game;

import app.game.MapCursor;
import app.game.RecordData;
import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.IconDrawer;
import app.model.MenuItem;
import app.model.PartDef;
import com.TeaM.Avatar.GameView;

final class ItemInfoButton extends MenuItem {
    private RecordData info;
    private int tab;

    public ItemInfoButton(FarmScreen farmScreen, String str, CheckIngredientsThenSubmit action, int tabIndex, RecordData info) {
        super(str, action);
        this.info = info;
        this.tab = tabIndex;
    }

    @Override
    public final void onSelect() {
        // Unlike the other cells, this does not check GridMenu.dirty, so the detail lines are
        // rebuilt on every select of this tab.
        if (this.tab == GridMenu.selectedIndex) {
            GridMenu.clearItems();
            GridMenu.addItem(this.info.name);
            GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.timeLabel)).append(this.info.frameCount).append("phut").toString());
            IconDrawer item = FarmScreen.findItemById(this.info.height);
            // Shows the first positive value of amount, then cost; when both are zero, no price
            // line is added.
            if (item.amount > 0) {
                GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatNumber(item.amount)).append(GameStrings.currencySymbol).toString());
            } else if (item.cost > 0) {
                GridMenu.addItem(new StringBuilder(String.valueOf(GameStrings.priceLabel)).append(GameView.formatNumber(item.cost)).append(GameStrings.currencySymbol).toString());
            }
            GridMenu.addItem(GameStrings.noteText);
        }
        // At scale 1, the middle item's ratio is set to 70 pixels above the bottom of the grid
        // area.
        if (GridMenu.getInstance().middleItem != null && MenuScreen.scale == 1) {
            GridMenu.getInstance().middleItem.ratio = ((GridMenu.offsetY + GridMenu.areaHeight) - 70);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        Quests.drawImage(painter, FarmScreen.findItemById(this.info.height).itemId, (GridMenu.cellSize / 2) + x, (GridMenu.cellSize / 2) + y, 3);
        // The drawing below is relative to the map cursor cell and clipped to six cells wide; the
        // translate and the clip are undone at the end.
        painter.translate(MapCursor.cellY, MapCursor.cellX);
        painter.setClipRect(0, 0, GridMenu.cellSize * 6, GridMenu.areaHeight);
        // At scale 1 the row is raised 20 and shifted right 40; at higher scales it is raised 70
        // with no shift.
        int lift = MenuScreen.scale == 1 ? 20 : 70;
        int shiftX = MenuScreen.scale == 1 ? 40 : 0;
        if (this.tab == GridMenu.selectedIndex && !GridMenu.getInstance().disabled) {
            int panelBottom = (ShopMenu.getInstance().panelWidth - (ShopMenu.itemHeight)) - (MenuScreen.softkeyLeft << 1);
            ShopMenu.getInstance();
            int baseY = panelBottom - (MenuScreen.scale * 5);
            int index = 0;
            // Ingredient row: icon, required amount and a "+" between entries
            while (index < this.info.indexes.length) {
                PartDef part;
                // Codes below 50 are sprite parts from the inventory. Codes 50 to 99 are inventory
                // items drawn through their item data's nextId. Codes of 100 and up are sold items
                // drawn by their item image.
                if (this.info.indexes[index] < 50) {
                    PartDef inventoryPart = FarmScreen.findInventoryItem(this.info.indexes[index]);
                    Quests.getSpriteDrawer((int) this.info.indexes[index]).drawFrame(painter, 7, ((((GridMenu.areaWidth / 2) - (this.info.indexes.length * 50 * MenuScreen.scale) / 2) + ((index) * 50 * MenuScreen.scale)) + ((MenuScreen.scale - 1) * 25)) + (MenuScreen.scale * 10) + shiftX, baseY - lift, 3);
                    part = inventoryPart;
                } else if (this.info.indexes[index] < 100) {
                    PartDef inventoryPart = FarmScreen.findInventoryItem(this.info.indexes[index]);
                    GameData.drawIcon(painter, Quests.getItemData((int) this.info.indexes[index]).nextId, ((((GridMenu.areaWidth / 2) - (this.info.indexes.length * 50 * MenuScreen.scale) / 2) + ((index) * 50 * MenuScreen.scale)) + ((MenuScreen.scale - 1) * 25)) + (MenuScreen.scale * 10) + shiftX, baseY - lift, 3);
                    part = inventoryPart;
                } else {
                    PartDef soldPart = FarmScreen.findSoldItem(this.info.indexes[index]);
                    Quests.drawImage(painter, FarmScreen.findItemById(this.info.indexes[index]).itemId, ((((GridMenu.areaWidth / 2) - (this.info.indexes.length * 50 * MenuScreen.scale) / 2) + ((index) * 50 * MenuScreen.scale)) + ((MenuScreen.scale - 1) * 25)) + (MenuScreen.scale * 10) + shiftX, baseY - lift, 3);
                    part = soldPart;
                }
                TextRenderer font = TextRenderer.highlightFont;
                // A missing part counts as holding none, so its amount is drawn in the warning
                // font.
                if (part == null || part.count < this.info.data[index]) {
                    font = TextRenderer.warnFont;
                }
                font.drawString(painter, String.valueOf(this.info.data[index]), (((GridMenu.areaWidth / 2) - (this.info.indexes.length * 50 * MenuScreen.scale) / 2) + ((index) * 50 * MenuScreen.scale)) - 1 + ((MenuScreen.scale - 1) * 25) + (MenuScreen.scale * 10) + shiftX, (MenuScreen.scale * 10) + baseY - lift, 2);
                // The plus sign sits 25*scale to the right, halfway to the next entry, and is
                // skipped after the last entry.
                if (index != this.info.indexes.length - 1) {
                    TextRenderer.highlightFont.drawString(painter, "+", (((GridMenu.areaWidth / 2) - (this.info.indexes.length * 50 * MenuScreen.scale) / 2) + ((index) * 50 * MenuScreen.scale)) + (MenuScreen.scale * 25) + ((MenuScreen.scale - 1) * 25) + (MenuScreen.scale * 10) + shiftX, (MenuScreen.scale * 10) + baseY - lift, 2);
                }
                index++;
            }
        }
        // Restores the grid clip, whose height is the laid-out rows minus the current scroll.
        painter.setClipRect(0, 0, GridMenu.cellSize * 6, (GridMenu.layoutMode * GridMenu.cellSize) - GridMenu.scrollPos);
        painter.translate(-MapCursor.cellY, -MapCursor.cellX);
    }
}
