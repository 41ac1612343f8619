package app.game2;

import app.model.Action;
import app.net.App;
import game.Hud;

public final class LogoutAction implements Action {

    @Override
    public final void perform() {
        App.getInstance().onTimeout();
        Hud.logout();
    }
}
