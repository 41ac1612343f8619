/*
 * Sets the Hud mode when performed: flag 0 forces mode 4 and ignores the stored mode, while any
 * other flag applies the stored mode.
 */
package game;

import app.model.Action;

final class ModeSwitchAction implements Action {
    private byte mode;
    private int flag;

    public ModeSwitchAction(Hud hud, int flag, byte mode) {
        this.mode = mode;
        this.flag = flag;
    }

    @Override
    public final void perform() {
        if (this.flag == 0) {
            Hud.setMode(4);
        } else {
            Hud.setMode(this.mode);
        }

    }
}
