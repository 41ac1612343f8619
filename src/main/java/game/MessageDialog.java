/*
 * A popup dialog that shows wrapped message text, an optional bitmap, an input field and an OK
 * button, and registers itself as GameView.dialog when shown. showMessage and showMessageDirect
 * both call layout to size and centre the frame from the text, then build the OK item at the
 * frame's bottom. The first wraps the action in a ClosingListener and also gives it to the input
 * field as its callback; the second uses the action unchanged. Each frame, update repositions the
 * dialog above the on-screen keyboard, and paint draws the frame, text, bitmap, field and slot
 * buttons in that order.
 */
package game;

import android.graphics.Bitmap;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.game.ShopMenu;
import com.TeaM.Avatar.GameView;

public final class MessageDialog extends ScreenBase {
	private int scrollOffset;
	private Bitmap image;
	private String[] lines;
	private Action listener;
	private int x;
	private int y;
	private int width;
	private int height;
	public InputField panel;

	public MessageDialog() {
		this.panel = new InputField();
		this.panel.hasFocus = false;
	}

	/**
	 * Width is the text width plus 20 px of margin, capped at screen width minus 40 and raised to
	 * at least half the screen; for example, on a 480 px screen a 100 px message gives 120, which
	 * is then raised to 240. Height adds half a frame tick, the field height, one font row per
	 * wrapped line and 70 px of fixed spacing. The y set here is replaced at once by positionAt.
	 */
	private void layout(final String text, final int inputType) {
		this.image = null;
		this.width = GameView.width - 40;
		if (TextRenderer.defaultFont.measure(text) + 20 < this.width) {
			this.width = TextRenderer.defaultFont.measure(text) + 20;
		}
		if (this.width < GameView.width / 2) {
			this.width = GameView.width / 2;
		}
		this.lines = TextRenderer.defaultFont.wrap(text, this.width - 20);
		this.height = ShopMenu.frameTick / 2 + 10 + this.panel.height + this.lines.length * fontHeight + 60;
		this.x = (GameView.width - this.width) / 2;
		this.y = GameView.getCanvasHeight() - this.height - 50;
		this.panel.hasFocus = false;
		this.panel.width = this.width - scale * 20;
		this.positionAt(GameView.getCanvasHeight());
		this.panel.setText("");
		this.panel.inputType = inputType;
		GameView.dialog = this;
	}

	/**
	 * Places the dialog's bottom 5 px above the given edge and centres the input field
	 * horizontally near the frame's bottom. When the top menu is ready, the OK item's bet is set
	 * to -1.
	 */
	public final void positionAt(final int n) {
		// Passing the full view height leaves an extra frame tick of room for the bottom bar; any
		// other edge, such as the top of the keyboard, does not.
		if (n == GameView.height) {
			this.y = n - ShopMenu.frameTick - this.height - 5;
		} else {
			this.y = n - this.height - 5;
		}
		this.panel.posX = GameView.centerX - this.panel.width / 2;
		this.panel.posY = this.y + this.height - this.panel.height - ShopMenu.frameTick / 2 - 10;
		if (this.middleItem != null && TopMenuScreen.menuReady) {
			this.middleItem.bet = -1;
		}
	}

	/**
	 * Grows the frame by the bitmap height, repositions it above the keyboard and moves the OK
	 * item to the new bottom. Because middleItem is dereferenced, it must be called after
	 * showMessage or showMessageDirect.
	 */
	public final void setImage(final Bitmap image) {
		this.image = image;
		this.height += this.image.getHeight();
		this.positionAt(GameView.height - InputField.getKeyboardHeight());
		this.middleItem.bet = GameView.centerX;
		this.middleItem.ratio = this.y + this.height - ShopMenu.frameTick / 2;
	}

	@Override
	public final void paint(final CanvasPainter canvasPainter) {
		GameView.applyViewport(canvasPainter);
		final TextRenderer instance = TextRenderer.defaultFont;
		GameView.layout.drawPopupFrame(canvasPainter, this.x, this.y, this.width, this.height, -1, false);
		// The text block is centred vertically between the frame top and the input field, then
		// nudged down by four scale units; with an image, it moves up by half the image height to
		// make room.
		int y = this.y + (this.panel.posY - this.y) / 2 - this.lines.length * fontHeight / 2 + scale * 4;
		if (this.image != null) {
			canvasPainter.drawBitmapAligned(this.image, this.x + this.width / 2, this.panel.posY - this.image.getHeight() / 2 - scale * 5, 3);
			y -= this.image.getHeight() / 2;
		}
		for (int i = 0; i < this.lines.length; ++i) {
			instance.drawString(canvasPainter, this.lines[i], GameView.centerX, y, 2);
			y += fontHeight;
		}
		this.panel.draw(canvasPainter);
		if (TopMenuScreen.menuReady) {
			GameView.applyViewport(canvasPainter);
			GameView.layout.drawTopBar(canvasPainter);
			GameView.layout.drawSlotButtons(canvasPainter, this.leftItem, this.middleItem, this.rightItem);
		} else {
			super.paint(canvasPainter);
		}
	}

	public final void showMessage(final String s, final Action action, final int n) {
		this.layout(s, n);
		GameView.dialog = this;
		this.panel.callback = action;
		this.middleItem = new MenuItem(GameStrings.okLabel, new ClosingListener(this, action), GameView.centerX, this.y + this.height - ShopMenu.frameTick / 2);
		if (TopMenuScreen.menuReady) {
			this.middleItem.bet = -1;
		}
	}

	@Override
	public final void update() {
		// With no keyboard showing, the dialog anchors to the full height, which positionAt treats
		// as the case needing room for the bottom bar.
		final int visibleHeight = InputField.getKeyboardHeight();
		int n;
		if (visibleHeight == 0) {
			n = GameView.height;
		} else {
			n = GameView.height - visibleHeight;
		}
		this.positionAt(n);
		// scrollOffset halves its distance to zero each frame, and while it is more than 1 away
		// the dialog is placed at it instead; for example, 40 becomes 20, 10, 5, 3, 2, 1 and then
		// 0.
		if (GameUtil.abs(0 - this.scrollOffset) > 1) {
			this.scrollOffset += (0 - this.scrollOffset) / 2;
			this.positionAt(this.scrollOffset);
		} else {
			this.scrollOffset = 0;
		}
		this.panel.update();
		// While the field is being edited, the right-hand slot button is removed.
		if (this.panel.isActive()) {
			this.rightItem = null;
		}
		if (TopMenuScreen.menuReady) {
			GameView.layout.updateSlotTouch(this.leftItem, this.middleItem, this.rightItem);
		} else {
			super.update();
		}
	}

	@Override
	public final void onPointerRelease(final int n, final int n2) {
		// Pointer releases are forwarded to the current screen rather than handled by the dialog.
		GameView.currentScreen.onPointerRelease(n, n2);
	}

	/**
	 * Unlike showMessage, the action is neither wrapped nor given to the input field, so pressing
	 * OK does not clear the active field.
	 */
	public final void showMessageDirect(final String s, final Action action, final int n) {
		this.layout(s, n);
		this.listener = action;
		this.middleItem = new MenuItem(GameStrings.okLabel, this.listener, GameView.centerX, this.y + this.height - ShopMenu.frameTick / 2);
		if (TopMenuScreen.menuReady) {
			this.middleItem.bet = -1;
		}
		GameView.dialog = this;
	}
}
