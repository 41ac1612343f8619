/*
 * Runs a singleton dialog for picking one of nine bet amounts laid out in a 3-by-3 grid over the
 * top menu. show() must run before paint() or update(), because it loads the button image,
 * computes the panel geometry and fills betAmounts, then registers the screen as GameView.dialog.
 * update() moves selectedIndex by keys or taps, paint() highlights that cell, and Select hands off
 * to BetSelectAction, which reads the amount back through the static accessors.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;
import game.ScreenBase;
import game.TopMenuScreen;

public final class BetSelectScreen extends ScreenBase {

	/**
	 * Created on the first getInstance call and reused after that, so layout and the last
	 * selection persist between shows.
	 */
	private static BetSelectScreen instance;
	private int columnWidth;
	private FrameImage buttonImage;
	private int selectedIndex;
	private int rowHeight;
	private int buttonX;
	private int buttonY;
	private int buttonWidth;
	private int buttonHeight;
	private int[] betAmounts;

	public static BetSelectScreen getInstance() {
		BetSelectScreen screen;
		if (instance == null) {
			screen = new BetSelectScreen();
			instance = screen;
		} else {
			screen = instance;
		}
		return screen;
	}

	// Accessors used by BetSelectAction.
	static int[] getBetAmounts(BetSelectScreen screen) {
		return screen.betAmounts;
	}

	static int getSelectedIndex(BetSelectScreen screen) {
		return screen.selectedIndex;
	}

	@Override
	public final void onPointerPress(int buttonId, int x) {
			switch (buttonId) {
			// Id 0 is the Select item made in show(); the bet is only sent once the confirm dialog
			// runs BetSelectAction.
			case 0: {
				String prompt = "Bạn có chắc muốn chuyển tiền không ?";
				GameView.showConfirm(prompt, new BetSelectAction(this));
				break;
			}
			case 1: {
				// Id 1 is the Close item; clearing the dialog undoes the registration made in
				// show() and keeps all fields.
				GameView.dialog = null;
				break;
			}
		}
	}

	@Override
	public final void paint(CanvasPainter g) {
		TopMenuScreen.getInstance().paintOverlay(g);
		GameView.applyViewport(g);
		GameView.layout.fillPanel(g, buttonX, buttonY, buttonWidth, buttonHeight);
		g.translate(buttonX, buttonY);
		for (int i = 0; i < betAmounts.length; i++) {
			// Centre of cell i, with column i%3 and row i/3; for i=4 this is 1.5 columnWidth
			// across and 1.5 rowHeight down from the translated panel corner.
			int x = columnWidth / 2 + (i % 3) * columnWidth;
			int y = rowHeight / 2 + (i / 3) * rowHeight;
			if (selectedIndex == i) {
				buttonImage.drawAt(1, x, y, 0, 3, g);
			} else {
				buttonImage.drawAt(0, x, y, 0, 3, g);
			}
			int textX = (i % 3) * columnWidth + columnWidth / 2;
			int textY = rowHeight / 2 + (i / 3) * rowHeight - fontHeight / 2;
			TextRenderer.defaultFont.drawString(g, String.valueOf(betAmounts[i]), textX, textY, 2);
		}
		GameView.applyViewport(g);
		GameView.layout.drawTopBar(g);
		GameView.layout.drawSlotButtons(g, leftItem, middleItem, rightItem);
	}

	@Override
	public final void update() {
		GameView.layout.updateSlotTouch(leftItem, middleItem, rightItem);
		// Code 2 moves up a row, 4 left, 6 right and 8 down a row, at most one per frame; each
		// step checks the grid edge, so index 6 ignores both 4 and 8.
		if (GameView.consumeKey(2)) {
			if (selectedIndex / 3 > 0) {
				selectedIndex -= 3;
			}
		} else if (GameView.consumeKey(4)) {
			if (selectedIndex % 3 > 0) {
				selectedIndex--;
			}
		} else if (GameView.consumeKey(6)) {
			if (selectedIndex % 3 < 2) {
				selectedIndex++;
			}
		} else if (GameView.consumeKey(8) && selectedIndex / 3 < 2) {
			selectedIndex += 3;
		}
		if (GameView.pointerPressed) {
			// Tests the same cell rectangles paint() uses, in screen coordinates; the first hit
			// selects that cell and clears pointerPressed so the press is consumed.
			for (int i = 0; i < betAmounts.length; i++) {
				int cellX = buttonX + (i % 3) * columnWidth;
				int cellY = buttonY + (i / 3) * rowHeight;
				if (GameView.isPointerInside(cellX, cellY, columnWidth, rowHeight)) {
					GameView.pointerPressed = false;
					selectedIndex = i;
					break;
				}
			}
			return;
		}
	}

	public final void show() {
		if (buttonImage == null) {
			try {
				buttonImage = new FrameImage(
						GameUtil.loadAssetBitmap(GameStrings.densityFolders[GameView.scale - 1] + "/on/button.png"),
						65 * scale, scale == 2 ? 37 : 18);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The panel is three frames plus padding and each cell is a third of it; with
			// frameWidth 65 at scale 1 that gives width 225 and columnWidth 75.
			buttonWidth = 3 * buttonImage.frameWidth + 30 * scale;
			buttonHeight = 3 * buttonImage.frameHeight + 60 * scale;
			buttonX = (GameView.width - buttonWidth) / 2;
			buttonY = (GameView.height - buttonHeight) / 2;
			rowHeight = buttonHeight / 3;
			columnWidth = buttonWidth / 3;
			// These nine amounts fill the grid exactly, matching the three-row, three-column
			// bounds in update().
			betAmounts = new int[] { 100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000 };
			middleItem = new MenuItem(GameStrings.selectLabel, 0, this);
			rightItem = new MenuItem(GameStrings.closeButton, 1, this);
		}
		GameView.dialog = this;
	}
}
