package game;

import app.game.ItemRecord;
import app.game.SpriteBase;
import app.model.Action;
import app.net.FriendService;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

final class MenuChoiceHandler implements Action {
	private final ItemRecord item;
	private final int playerId;
	private final int choice;
	private final int amount;

	MenuChoiceHandler(final MenuChoiceCallback callback, final ItemRecord item,
			final int playerId, final int choice, final int amount) {
		super();
		this.item = item;
		this.playerId = playerId;
		this.choice = choice;
		this.amount = amount;
	}

	@Override
	public final void perform() {
		if (GameMidlet.platform != 11) {
			FriendService.getInstance().sendChoice(this.item.itemId,
					(byte) this.choice);
			GameView.showPleaseWait();
		} else {
			SpriteBase sprite = GameData.getSprite(this.item.itemId);
			if (this.playerId == GameMidlet.player.itemId) {
				if (!GameData.isRestricted((int) sprite.alignX)
						|| this.choice != 0) {
					if (this.choice == 2) {
						FriendService.getInstance().sendOrder(1, this.amount,
								this.item.itemId);
					} else if (this.choice == 3) {
						FriendService.getInstance().sendOrder(0, this.amount,
								this.item.itemId);
					} else {
						FriendService.getInstance().sendChoice(this.item.itemId,
								(byte) this.choice);
					}
					GameView.showPleaseWait();
				}
			}
		}
	}
}
