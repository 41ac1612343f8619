/*
 * Action that stores a part's key as a static exit index. Kind 2 writes ExitMarker.exitIndex and
 * any other kind writes Chaser.exitIndex, so only one of the two changes per call.
 */
package game;

import app.model.Action;
import app.model.PartDef;
import app.game.Chaser;
import app.game.ExitMarker;

final class AssignStatValue implements Action {
    private byte kind;
    private PartDef source;

    public AssignStatValue(FarmScreen ownerScreen, byte kind, PartDef source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void perform() {
        if (this.kind == 2)
            ExitMarker.exitIndex = source.key;
        else
            Chaser.exitIndex = source.key;
    }
}
