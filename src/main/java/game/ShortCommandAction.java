/*
 * Runs Hud.runCommand with the stored code unless flag is 0 and GameMap.pendingItem is not -1. The
 * grid menu resumes in either case.
 */
package game;

import app.model.Action;

final class ShortCommandAction implements Action {
    private int flag;
    private short code;

    public ShortCommandAction(Hud hud, int flag, short code) {
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void perform() {
        if (this.flag != 0 || GameMap.pendingItem == -1) {
            Hud.runCommand(this.code);
        }

        GridMenu.getInstance().onResume();
    }
}
