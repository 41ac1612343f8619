package app.farm;

import app.model.Action;

import game.FarmScreen;

/** "Nhà kho": opens the farm warehouse. */
public final class OpenBagAction implements Action {

    @Override
    public final void perform() {
        FarmScreen.getInstance().openInventory();
    }
}
