/*
 * Grid menu cell that draws the sprite of itemIdA centred in a GridMenu cell. When it is selected
 * while GridMenu is dirty and its mapId matches GridMenu.selectedIndex, it rebuilds the GridMenu
 * items. The rebuild shows the sprite for the player's variant in Hud and lists its text details.
 */
package app.game;

import app.model.Action;
import app.model.MenuItem;
import game.Hud;
import game.GridMenu;

final class ItemMenuEntry extends MenuItem {

    private int mapId = 0;

    private short itemIdA;

    private short itemIdB;

    private String label2, subtext;

    private int timeout;

    public ItemMenuEntry(MapScreen screen, String label, Action callback, int mapId, String label2,
                     short itemIdA, short unusedShort, String subtext, int timeout, String unusedString, short itemIdB) {
        super(label, callback);
        this.mapId = mapId;
        this.label2 = label2;
        this.itemIdA = itemIdA;
        this.subtext = subtext;
        this.timeout = timeout;
        this.itemIdB = itemIdB;
    }

    @Override
    public final void onSelect() {
        // Only the cell matching the grid's selected index reacts, and only while GridMenu.dirty
        // is set.
        if (((GridMenu.dirty) && (this.mapId == GridMenu.selectedIndex))) {
            GridMenu.clearItems();
            SpriteBase item;
            // Variant 1 uses itemIdA and any other variant uses itemIdB.
            if (com.TeaM.Avatar.GameMidlet.player.variant == 1) {
                item = game.GameData.getSprite(itemIdA);
            } else {
                item = game.GameData.getSprite(itemIdB);
            }
            // A spriteType of -1 skips the Hud preview but still lists the text lines.
            if (item.spriteType != -1) {
                if (com.TeaM.Avatar.GameMidlet.player.variant == 1) {
                    Hud.getInstance();
                    Hud.showSprite(item);
                } else {
                    Hud.getInstance();
                    Hud.showSprite(item);
                }
            }
            GridMenu.addItem(this.label2);
            if (this.subtext != null) {
                GridMenu.addItem(this.subtext);
            }
            // Zero still adds a line; only negative values are left out, e.g. 5 gives amountPrefix
            // + formatNumber(5) + " Tim".
            if (this.timeout >= 0) {
                GridMenu.addItem((app.model.GameStrings.amountPrefix + com.TeaM.Avatar.GameView.formatNumber(this.timeout) + " Tim"));
            }
        }
    }

    @Override
    public final void drawLabel(app.graphics.CanvasPainter g, int x, int y) {
        // Always draws itemIdA, whatever the player's variant.
        game.GameData.getSprite(this.itemIdA).drawOverlay(g, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 0, 3);
    }
}
