/*
 * Menu entry tied to a target PartDef, whose label is frame 7 from the Quests sprite drawer keyed
 * by the target's key cast to int, drawn at the cell position without the half-cell offset that
 * CropItem adds.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;
import app.model.PartDef;

final class FarmPlotItem extends MenuItem {

    private PartDef target;

    public FarmPlotItem(FarmScreen farm, String label, Action action, PartDef target) {
        super(label, action);

        this.target = target;
    }

    @Override
    public final void drawLabel(CanvasPainter g, int x, int y) {
        Quests.getSpriteDrawer((int) this.target.key).drawFrame(g, 7, x, y, 3);
    }
}
