/*
 * Action that hands a stored x2, y2 pair to FarmScreen.applyPosition on the current screen
 * singleton.
 */
package game;

import app.model.Action;

final class ApplyPosition implements Action {
    private int x2, y2;

    public ApplyPosition(FarmScreen ownerScreen, int x2, int y2) {
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public final void perform() {
        FarmScreen.applyPosition(FarmScreen.getInstance(), x2, y2);
    }
}
