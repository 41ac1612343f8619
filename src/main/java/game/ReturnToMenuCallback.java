/*
 * When performed, resets the Hud session and then shows the ChatSession screen.
 */
package game;

import app.model.Action;

final class ReturnToMenuCallback implements Action {
    ReturnToMenuCallback(InfoPopup popup) {
    }

    @Override
    public void perform() {
        Hud.getInstance();
        Hud.resetSession();
        ChatSession.getInstance().show();
    }
}
