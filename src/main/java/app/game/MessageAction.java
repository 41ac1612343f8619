/*
 * Confirms a placement. It builds a Sprite from amount, the owner's cursor, the value 1 and the
 * item's offsetX, and sends its state through PacketWriter. It then clears the selection, hides
 * the message, leaves placing mode and passes message to MapScreen.showSearch.
 */
package app.game;

import app.model.Action;

final class MessageAction implements Action {
    private MapScreen owner;
    private SpriteFrame item;
    private int amount;
    private String message;

    public MessageAction(MapScreen owner, MapScreen owner2, SpriteFrame item, int amount, String message) {
        this.message = message;
        this.owner = owner2;
        this.item = item;
        this.amount = amount;
    }

    @Override
    public final void perform() {
		Sprite p = new Sprite(this.amount,
                                        this.owner.cursorX,
                                        this.owner.cursorY,
                                        1,
                                        this.item.offsetX);

		PacketWriter.getInstance().sendEntityState(p);
        MapScreen.clearSelection(this.owner);
        com.TeaM.Avatar.GameView.hideMessage();
        // -1 is the same no-selection value ResetAction uses.
        this.owner.selectedItem = -1;
        MapScreen.placingMode = false;
        MapScreen.showSearch(this.owner, this.message);
    }
}
