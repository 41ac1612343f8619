package app.farm;

import app.model.Action;

import game.FarmScreen;

/** "Nhà bếp": opens the farm kitchen. */
public final class OpenStoreAction implements Action {

    @Override
    public final void perform() {
        FarmScreen.getInstance().openKitchen();
    }
}
