/*
 * Action that passes its stored grid index to FarmScreen.selectIndex, together with the shared
 * FarmScreen.instance.
 */
package game;

import app.model.Action;

final class IndexAction implements Action {

    private int index;

    public IndexAction(FarmScreen farm, int index) {
        this.index = index;
    }

    @Override
    public final void perform() {
        FarmScreen.selectIndex(FarmScreen.instance, this.index);
    }
}
