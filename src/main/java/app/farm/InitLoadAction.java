package app.farm;

import app.model.Action;

import game.FarmScreen;

/** "Cửa hàng": opens the farm store. */
public final class InitLoadAction implements Action {

    @Override
    public final void perform() {
        FarmScreen.getInstance().openShop();
    }
}
