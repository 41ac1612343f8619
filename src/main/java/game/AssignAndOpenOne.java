/*
 * Action that uses exactly one of the given part on its owner screen, by calling usePart with a
 * quantity of 1.
 */
package game;

import app.model.Action;
import app.model.PartDef;

final class AssignAndOpenOne implements Action {
    private FarmScreen owner;
    private PartDef item;

    public AssignAndOpenOne(FarmScreen ownerScreen, FarmScreen owner, PartDef item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void perform() {
        owner.usePart(item, 1);
    }
}
