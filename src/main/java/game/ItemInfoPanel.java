/*
 * A menu entry that paints an information block about a player, centred horizontally on screen:
 * the player's overlay, then the name, a stat label with quantity and percentage, a number, an
 * item label and, when an icon is set, that item's sprite. The constructor only stores the values,
 * and the fishingManager argument is not kept. drawLabel ignores its two coordinate arguments and
 * lays everything out from the screen centre.
 */
package game;

import app.game.Player;
import app.game.StaticSprite;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.GameStrings;
import app.model.MenuItem;
import app.game.ShopMenu;
import com.TeaM.Avatar.GameView;

final class ItemInfoPanel extends MenuItem {
	private Player owner;
	private byte percent;
	private short iconId;
	private int count;
	private byte quantity;

	@Override
	public final void drawLabel(final CanvasPainter canvasPainter, final int n, final int n2) {
		GameView.applyViewport(canvasPainter);
		// Top of the block: below the shop item row, twice the menu padding and a scale-dependent
		// gap, shifted by the grid offset; each text row then sits one line height lower.
		final int n3 = ShopMenu.itemHeight + (MenuScreen.padding << 1) + MenuScreen.scale * 10 + (MenuScreen.scale - 1) * 30 + GridMenu.offsetY;
		final int getLineHeight = TextRenderer.lineHeight();
		this.owner.drawOverlay(canvasPainter, GameView.width / 2, n3, false);
		TextRenderer.defaultFont.drawString(canvasPainter, String.valueOf(GameStrings.nameLabel) + this.owner.label, GameView.width / 2, n3 + getLineHeight, 2);
		TextRenderer.defaultFont.drawString(canvasPainter, String.valueOf(GameStrings.statLabels[3]) + this.quantity + " (" + this.percent + "%)", GameView.width / 2, n3 + (getLineHeight << 1), 2);
		TextRenderer.defaultFont.drawString(canvasPainter, String.valueOf(GameStrings.numberLabel) + this.count, GameView.width / 2, n3 + getLineHeight * 3, 2);
		TextRenderer.defaultFont.drawString(canvasPainter, String.valueOf(GameStrings.itemLabel) + ": ", GameView.width / 2, n3 + (getLineHeight << 2), 2);
		// An icon id of -1 means no item, so the sprite is skipped; otherwise it is drawn two line
		// heights below the item label.
		if (this.iconId != -1) {
			((StaticSprite) GameData.getSprite(this.iconId)).drawSprite(canvasPainter, GameView.width / 2, n3 + getLineHeight * 6, 3);
		}
	}

	public ItemInfoPanel(final FishingManager fishingManager, final String s, final Action action, final Player owner, final byte percent, final short iconId, final int count, final byte quantity) {
		super(s, action);
		this.owner = owner;
		this.percent = percent;
		this.iconId = iconId;
		this.count = count;
		this.quantity = quantity;
	}
}
