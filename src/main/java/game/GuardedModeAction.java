package game;

import app.model.Action;
import com.TeaM.Avatar.GameMidlet;

final class GuardedModeAction implements Action {
    private byte mode;

    public GuardedModeAction(Hud hud, byte mode) {
        this.mode = mode;
    }

    @Override
    public final void perform() {
        // Mode changes are skipped while the player's state is 2.
        if (GameMidlet.player.state != 2) {
            Hud.setMode(this.mode);
        }

    }
}
