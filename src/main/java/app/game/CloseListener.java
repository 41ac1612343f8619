/*
 * On confirm, unhides the view, drops the guide, frees the camera, refreshes the HUD and hides the
 * message.
 */
package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;
import game.Hud;

final class CloseListener implements Action {
    CloseListener(OpenNextListener l) {}

    @Override
    public final void perform() {
        GameView.hidden = false;
        GameView.guide = null;
        Camera.snapped = false;
        Hud.getInstance().refresh();
        GameView.hideMessage();
    }
}
