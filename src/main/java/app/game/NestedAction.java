/*
 * Created by DelayedAction for its confirmation; it passes the parent's flag and value to
 * FriendService.accept.
 */
package app.game;

import app.model.Action;
import app.net.FriendService;

final class NestedAction implements Action {

    private DelayedAction parent;

    NestedAction(DelayedAction parent) {
        this.parent = parent;
    }

    @Override
    public final void perform() {
        FriendService.getInstance().accept(this.parent.flag, this.parent.value);
    }
}
