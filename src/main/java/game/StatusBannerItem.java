package game;

import app.game.ItemInfo;
import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.MenuItem;

final class StatusBannerItem extends MenuItem {
	private int delay;
	private ItemInfo info;
	private int startTick;

	public StatusBannerItem(final Hud hud, final String s,
			final ShortCommandAction shortCommandAction, final int delay,
			final ItemInfo info, final int startTick) {
		super(s, shortCommandAction);
		this.delay = delay;
		this.info = info;
		this.startTick = startTick;
	}

	@Override
	public final void onSelect() {
		if (GridMenu.dirty && GridMenu.selectedIndex - this.startTick == this.delay) {
			GridMenu.clearItems();
			GridMenu.addItem(
					String.valueOf(GameStrings.nameLabel) + this.info.label);
			GridMenu.addItem(
					String.valueOf(GameStrings.priceLabel)
							+ this.info.price
							+ ((this.info.kind == 0)
									? GameStrings.unitFree
									: GameStrings.unitPaid));
		}
	}

	@Override
	public final void drawLabel(final CanvasPainter g, final int gridX, final int gridY) {
		GameData.drawIcon(g, this.info.iconY, gridX + GridMenu.cellSize / 2,
				gridY + GridMenu.cellSize / 2, 3);
	}
}
