package game;

import app.game.ItemRecord;
import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class MenuChoiceCallback implements Action {
	private final int index;
	private final ItemRecord item;
	private final int quantity;
	private final int mode;

	MenuChoiceCallback(final Hud hud, final int index, final ItemRecord item,
			final int quantity, final int mode) {
		super();
		this.index = index;
		this.item = item;
		this.quantity = quantity;
		this.mode = mode;
	}

	@Override
	public final void perform() {
		GameView.showConfirm(GameStrings.inventoryOptions[this.index],
				new MenuChoiceHandler(this, this.item, this.quantity,
						this.index, this.mode));
	}
}
