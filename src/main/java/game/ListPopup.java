/*
 * Shows a singleton scrollable list of text rows, four rows tall by default, inside a popup frame
 * at x, y, and runs the tapped MenuItem. Scroll state lives in static fields: scrollPos is the
 * target a drag sets, scrollOffset is the drawn offset tick eases toward it, and maxScrollOffset
 * bounds both. update forwards input to ShopMenu first, then handles drags, taps and flings.
 * Running an entry, or releasing outside, empties items and closes the popup.
 */
package game;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class ListPopup
		extends BaseMenu {

	private static ListPopup instance;
	public Vector items;
	public int x;
	public int y;
	public int width;
	public int height;
	public int rowHeight;
	private int selected;
	public static int scrollOffset;
	private static int flingVel;
	private static int flingDelta;
	public static int maxScrollOffset;
	public static int scrollPos;
	private int flingForce;
	private boolean dragging = false;
	private boolean flinging;
	private boolean moved = false;
	private int closeTimer;
	private int lastX;
	private int savedScroll;
	private long pressTime;
	private long touchStartFrame;
	private int dragStart;
	private long frame;

	public ListPopup() {

		width = ListPopup.scale * 150;
		rowHeight = ListPopup.scale * 30;
		height = rowHeight << 2;
	}

	public static ListPopup getInstance() {

		if (instance == null) {
			instance = new ListPopup();
		}
		return instance;
	}

	private void activateSelected() {

		// An index past the end does nothing. After the action runs, the items vector itself is
		// emptied.
		if (selected >= items.size()) {
			return;
		}
		((MenuItem) items.elementAt(selected)).execute();
		selectionHidden = true;
		items.removeAllElements();
		GameView.popupMenu = null;
	}

	@Override
	public final void paint(CanvasPainter cp) {

		GameView.applyViewport(cp);
		GameView.layout.drawPopupFrame(cp, x, y - ListPopup.scale * 10, width, height + ListPopup.scale * 20, -1, false);
		cp.translate(x, y);
		cp.setClipRect(6 * ListPopup.scale, 0, width - 12 * ListPopup.scale, height);
		cp.translate(0, -ListPopup.scrollOffset);
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (i == selected && !selectionHidden) {
				cp.setColor(-1);
				cp.fillRect(2 * ListPopup.scale, rowHeight * i, width - 8 - ListPopup.scale * 4, rowHeight);
			}
			TextRenderer.labelFont.drawString(cp, item.label, 20, rowHeight * i + rowHeight / 2 - TextRenderer.lineHeight()
					/ 2, 0);
		}
	}

	@Override
	public final void update() {

		frame += 1L;
		ShopMenu.getInstance().handleInput();
		if (GameView.pointerPressed && GameView.isPointerInside(x, y, width, height)) {
			touchConsumed = true;
			moved = false;
			// A press that catches a moving fling sets moved, which keeps the highlight hidden for
			// this touch.
			if (flingForce != 0) {
				moved = true;
			}
			lastX = GameView.pressY;
			GameView.pointerPressed = false;
			savedScroll = ListPopup.scrollOffset;
			flinging = true;
			touchStartFrame = frame;
			dragging = true;
		}
		if (flinging) {
			long hold = frame - touchStartFrame;
			int dy = lastX - GameView.pointerY;
			lastX = GameView.pointerY;
			if (GameView.pointerDown) {
				if (frame % 2L == 0L) {
					dragStart = GameView.pointerY;
					pressTime = frame;
				}
				flingForce = 0;
				// Row under the pointer, (scrollPos + pointerY - y) / rowHeight: scrollPos 30, a
				// pointer 75 below y and rows of 30 give row 3.
				selected = (ListPopup.scrollPos + GameView.pointerY - y) / rowHeight;
				int threshold = MenuScreen.scale * 10;
				if (GameUtil.abs(GameView.getDragY()) >= threshold) {
					selectionHidden = true;
				} else if (hold > 3L && hold < 8L) {
					if (dragging && !moved) {
						selectionHidden = false;
					}
				}
				// drag resistance beyond the scroll bounds
				ListPopup.scrollPos = savedScroll + dy;
				if (ListPopup.scrollPos < 0 || ListPopup.scrollPos > ListPopup.maxScrollOffset) {
					ListPopup.scrollPos = dy / 2 + savedScroll;
				}
				savedScroll = ListPopup.scrollPos;
				ListPopup.scrollOffset = ListPopup.scrollPos;
			}
			if (GameView.pointerReleased && GameView.isPointerInside(x, y, width, height)) {
				moved = false;
				int dt = (int) (frame - pressTime);
				int dragDelta = dragStart - GameView.pointerY;
				// A fast release starts a fling of dragDelta / dt * 10: over 40 pixels inside 10
				// frames, with the scroll strictly inside the range.
				if (GameUtil.abs(dragDelta) > 40 && dt < 10 && ListPopup.scrollPos > 0 && ListPopup.scrollPos < ListPopup.maxScrollOffset) {
					flingForce = dragDelta / dt * 10;
				}
				pressTime = -1L;
				int threshold = MenuScreen.scale * 10;
				if (Math.abs(GameView.getDragY()) < threshold && dragging) {
					// A short tap defers activation 5 ticks so the highlight shows. A longer still
					// press activates at once if the highlight is visible.
					if (hold <= 4L) {
						if (dragging) {
							selectionHidden = false;
						}
						closeTimer = 5;
					} else if (!selectionHidden) {
						activateSelected();
					}
					dragging = false;
				}
			}
		}
		// flinging is set only by a press inside the list, so this closes the popup on a release
		// after a press elsewhere.
		if (GameView.pointerReleased && !flinging && !GameView.isPointerInside(x, y, width, height)) {
			flinging = false;
			items.removeAllElements();
			GameView.popupMenu = null;
		}
		if (GameView.pointerReleased) {
			flinging = false;
		}
		super.update();
	}

	@Override
	public final void tick() {

		if (closeTimer > 0) {
			closeTimer--;
			if (closeTimer == 0) {
				activateSelected();
			}
		}
		if (flingForce != 0) {
			if ((ListPopup.scrollOffset < 0) || (ListPopup.scrollOffset > ListPopup.maxScrollOffset)) {
				// Past an end the fling is capped at 500 and loses a fifth each tick, stopping
				// below 110.
				if (flingForce > 500) {
					flingForce = 500;
				} else if (flingForce < -500) {
					flingForce = -500;
				}
				flingForce -= flingForce / 5;
				if (GameUtil.abs(flingForce / 10) <= 10) {
					flingForce = 0;
				}
			}
			// Both offsets move together by a fifteenth of the force, which then decays by a
			// twentieth. A force of 300 moves 20 and becomes 285; it stops under 20.
			ListPopup.scrollPos = ListPopup.scrollOffset += flingForce / 15;
			flingForce = flingForce / 20 == 0 ? 0 : flingForce - flingForce / 20;
		} else if (ListPopup.scrollOffset < 0) {
			ListPopup.scrollPos = 0;
		} else if (ListPopup.scrollOffset > ListPopup.maxScrollOffset) {
			ListPopup.scrollPos = ListPopup.maxScrollOffset;
		}
		// ease the drawn offset toward the target scroll
		if (ListPopup.scrollOffset != ListPopup.scrollPos) {
			// Spring step as in ChatPopup: a quarter of the gap per tick, with the low four bits
			// of flingVel carried to the next tick.
			ListPopup.flingDelta = ListPopup.scrollPos - ListPopup.scrollOffset << 2;
			ListPopup.flingVel += ListPopup.flingDelta;
			ListPopup.scrollOffset += ListPopup.flingVel >> 4;
			ListPopup.flingVel &= 15;
		}
		GameView.mapData.refreshIfChanged();
	}
}
