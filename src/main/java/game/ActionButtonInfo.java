package game;

import app.game.ItemData;
import app.model.GameStrings;
import app.model.MenuItem2;
import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;

final class ActionButtonInfo extends MenuItem2 {
    private ItemData info;
    private int index;

    public ActionButtonInfo(FarmScreen ownerScreen, String s, ShowDialogAction action, ItemData info, int index) {
        super(s, action);
        this.info = info;
        this.index = index;
    }

    @Override
    public final void onSelect() {
        // Rebuilds the info lines only when the grid is dirty and this button is selected. Indexes
        // count after the Quests entries, so with 10 entries, index 0 matches selectedIndex 10.
        if (GridMenu.dirty && index == GridMenu.selectedIndex - Quests.entries.length) {
            GridMenu.clearItems();
            GridMenu.addItem(info.name + "(" + info.rank + GameStrings.rankSuffix + ")");
            GridMenu.addItem(GameStrings.pricePrefix
                    + GameView.formatReward(info.prices[0], info.prices[1], true));
            GridMenu.addItem(info.description);
        }
    }

    @Override
    public final void drawLabel(CanvasPainter painter, int x, int y) {
        ExtraDrawer.drawIcon(painter, info.iconId, x + GridMenu.cellSize / 2, y + GridMenu.cellSize / 2, 3);
    }
}
