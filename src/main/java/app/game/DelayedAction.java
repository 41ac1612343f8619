/*
 * Holds a flag, a value and prompt text; perform shows the text as a confirmation carrying a
 * NestedAction that passes flag and value to FriendService.accept.
 */
package app.game;

import app.model.Action;

final class DelayedAction implements Action {

    private String text;

    /**
     * Package-private so NestedAction can read it.
     */
    byte flag;

    short value;

    public DelayedAction(MapScreen owner, byte flag, short value, String text) {
        this.flag = flag;
        this.value = value;
        this.text = text;
    }

    @Override
    public final void perform() {
        com.TeaM.Avatar.GameView.showConfirm(this.text, new NestedAction(this));
    }
}
