package app.action;

import app.model.Action;
import app.net.Shop;

import game.Hud;

public final class SendWordAction
implements Action {
    @Override
    public final void perform() {
        Shop.getInstance().sendMessage(Hud.word);
    }
}
