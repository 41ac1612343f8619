package app.game2;

import app.model.Action;
import app.net.PacketHandler2;
import game.Hud;

public final class LogoutAction implements Action {

    @Override
    public final void execute() {
        PacketHandler2.getInstance().onTimeout();
        Hud.logout();
    }
}
