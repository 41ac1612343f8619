/*
 * Looks up the sprite for the stored id in GameData when performed and passes it to the Hud's
 * applyItem.
 */
package game;

import app.model.Action;

final class ResolveAndApplyAction implements Action {
    private Hud owner;
    private short id;

    public ResolveAndApplyAction(Hud owner, short id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public final void perform() {
        this.owner.applyItem(GameData.getSprite(this.id));
    }
}
