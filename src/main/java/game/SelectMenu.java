/*
 * Shows a scrollable list of text items near the bottom of the screen, with the top bar and the
 * soft buttons drawn over it and a close button on the left. open sizes the list from
 * ShopMenu.itemHeight and the selectedIcon frame, then registers it as GameView.popupMenu. update
 * handles drag, tap and fling inside the frame, and tick animates the fling and the spring back
 * into range. A chosen item runs its callback, or else passes its code and extra to the current
 * screen.
 */
package game;

import android.graphics.Bitmap;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class SelectMenu
		extends BaseMenu {

	private static Bitmap highlightBitmap;
	public static Bitmap selectedIcon;
	private Vector items;
	private int itemCount = 0;
	private int selectedRow;
	private int rowHeight;
	private int barY;
	private int barX;
	private int barWidth;
	private int barHeight;
	private int maxY;
	private boolean touched = false;
	private boolean dragging = false;
	private int slideOffset;
	private int maxScroll;
	private long pressTime;
	private int pressStartY;
	private int dragBaseScroll = 0;
	private int startY;
	private int scrollPos;
	private int scrollForce;
	private int springForce;
	private int closeTimer;
	private long frame;
	private long dragTime;
	private int scrollVel;
	private int listHeight;

	public SelectMenu() {

		leftItem = new MenuItem(GameStrings.closeButton, 1);
	}

	private void runSelected() {

		GameView.popupMenu = null;
		MenuItem item = (MenuItem) items.elementAt(selectedRow);
		if (item.callback != null) {
			item.callback.perform();
		} else {
			GameView.currentScreen.onPointerRelease(item.code, item.extra);
		}
	}

	private void selectAtTouch() {

		int rh = rowHeight;
		int top = barY;
		int offset = GameView.infoTimer;
		int scroll = startY;
		int ty = GameView.pointerY;
		// Row under the pointer in list coordinates: with rows of 40, barY 300, infoTimer 0 and
		// startY 0, a pointer at 385 gives (385 - 300) / 40 = row 2. The highlight is hidden
		// whether or not a row was hit.
		int index = (scroll + (ty) - (top + offset)) / rh;
		if (index >= 0 && index < itemCount) {
			selectedRow = index;
			runSelected();
		}
		selectionHidden = true;
	}

	@Override
	public final void paint(CanvasPainter cp) {

		if (itemCount != 0) {
			// Undoes any translation left on the painter, so the list is placed in screen
			// coordinates.
			cp.translate(-cp.getTranslateX(), -cp.getTranslateY());
			GameView.applyViewport(cp);
			cp.drawBitmapAligned(selectedIcon, barX, maxY - 5 * scale, 0);
			cp.setClipRect(barX, maxY, barWidth, barHeight - 10 * scale);
			cp.translate(barX + 3, barY + 1);
			cp.translate(0, -scrollPos);
			int offset = (rowHeight - fontHeight) / 2;
			for (int i = 0; i < itemCount; i++) {
				cp.setColor(0);
				if (!selectionHidden && i == selectedRow) {
					cp.drawBitmapAligned(highlightBitmap, 0, rowHeight * i, 0);
				}
				TextRenderer.defaultFont.drawString(cp, ((MenuItem) items.elementAt(i)).label, 5, rowHeight * i
						+ offset, 0);
			}
		}
		GameView.applyViewport(cp);
		if (GameView.dialog == null) {
			GameView.layout.drawTopBar(cp);
			GameView.layout.drawSlotButtons(cp, leftItem, middleItem, rightItem);
		}
	}

	public final void open(Vector items, int direction) {

		// An empty vector leaves the menu closed and its state untouched.
		if (items.size() == 0) {
			return;
		}
		selectionHidden = true;
		rowHeight = ShopMenu.itemHeight;
		slideOffset = GameView.screenHeight;
		this.items = items;
		itemCount = this.items.size();
		// selectedIcon must already be loaded: its size sets the frame and the list height.
		barHeight = selectedIcon.getHeight();
		barWidth = selectedIcon.getWidth();
		barY = GameView.transitionHeight - ShopMenu.frameTick - rowHeight;
		barX = 4;
		maxY = GameView.transitionHeight - ShopMenu.frameTick - 3 - barHeight + 5 * scale;
		selectedRow = 0;
		// Five rows are visible: 8 items of 40 pixels scroll up to 120; five or fewer items don't
		// scroll.
		maxScroll = (itemCount - 5) * rowHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		startY = 0;
		scrollPos = 0;
		listHeight = barHeight;
		// The highlight is scaled once and cached in a static field, so later opens reuse the size
		// from the first.
		if (highlightBitmap == null) {
			Bitmap raw =
					GameUtil.loadAssetBitmap("hd/on/selectedMenu.png");
			highlightBitmap = Bitmap.createScaledBitmap(raw, barWidth - 3, rowHeight, false);
		}
		GameView.popupMenu = this;
	}

	@Override
	public final void update() {

		frame += 1L;
		if (GameView.pointerPressed) {
			touched = true;
			if (GameView.isPointerInside(barX - 2, barY - 7 + GameView.infoTimer, barWidth + 4,
					barHeight + 15)) {
				touchConsumed = true;
				GameView.pointerPressed = false;
				// The drag is measured from the press with getDragY. Each frame recomputes startY
				// from this base instead of adding per-frame steps.
				dragBaseScroll = (0 | scrollPos);
				pressTime = frame;
				dragging = true;
			}
		}
		if (dragging) {
			int dy = GameView.getDragY();
			long hold = frame - pressTime;
			if (GameView.pointerDown) {
				// Sampled every third GameView frame, for the fling speed on release.
				if (GameView.frameCount % 3 == 0) {
					pressStartY = GameView.pointerY;
					dragTime = frame;
				}
				scrollVel = (int) (0L | 0L);
				if (Math.abs(dy) < MenuScreen.scale * 20) {
					int index =
							(startY + GameView.pointerY - (barY + 1 + GameView.infoTimer))
									/ rowHeight;
					if (index >= 0 && index < itemCount) {
						selectedRow = index;
					}
				}
				int threshold = MenuScreen.scale * 20;
				if (GameUtil.abs(dy) >= threshold) {
					selectionHidden = true;
				} else if (hold > 3L && hold < 8L) {
					selectionHidden = false;
				}
				startY = dragBaseScroll + dy;
				if (startY < 0 || startY > maxScroll) {
					startY = dragBaseScroll + dy / 3;
				}
				scrollPos = startY;
			}
			if (GameView.pointerReleased && GameView.isPointerInside(barX - 2, barY - 7 + GameView.infoTimer, barWidth + 4, barHeight + 15)) {
				int dt = (int) (frame - dragTime);
				int dragDelta = pressStartY - GameView.pointerY;
				if (GameUtil.abs(dragDelta) > 40 && dt < 10 && startY > 0 && startY < maxScroll) {
					scrollVel = (int) (0L | dragDelta / dt * 10);
				}
				dragTime = -1L;
				// Tolerance is 20*scale here. A tap of at most 4 frames defers selectAtTouch 5
				// ticks so the highlight is seen; a longer still press selects at once if
				// highlighted.
				if (Math.abs(dy) < MenuScreen.scale * 20) {
					if (hold <= 4L) {
						selectionHidden = false;
						closeTimer = 5;
					} else if (!selectionHidden) {
						selectAtTouch();
					}
				}
				touched = false;
				dragging = false;
				GameView.pointerReleased = false;
			}
		}
		// A release after a press outside the frame closes the menu.
		if (touched && GameView.pointerReleased) {
			touched = false;
			if (!dragging) {
				GameView.popupMenu = null;
			}
			dragging = false;
			GameView.pointerReleased = false;
		}
		GameView.layout.updateSlotTouch(leftItem, rightItem, middleItem);
		if (closeTimer > 0) {
			closeTimer--;
			if (closeTimer == 0) {
				selectAtTouch();
			}
		}
	}

	@Override
	public final void tick() {

		if (closeTimer > 0) {
			closeTimer--;
			if (closeTimer == 0) {
				selectAtTouch();
			}
		}
		if (slideOffset != 0) {
			// Halves slideOffset toward zero each tick: 800, 400, 200 and so on.
			int d = -slideOffset >> 1;
			slideOffset += d;
		}
		if (slideOffset == -1) {
			slideOffset = 0;
		}
		if (scrollVel != 0) {
			// The fling behaves as in ChatPopup. Past an end it is damped by a quarter and capped
			// at half the list height beyond it. In range it moves by a tenth and decays by a
			// tenth until under 10.
			if ((scrollPos < 0) || (scrollPos > maxScroll)) {
				scrollVel -= scrollVel / 4;
				scrollPos += (int) (0L + scrollVel / 20);
				if (Math.abs(scrollVel) / 10 <= 1) {
					scrollVel = 0;
				}
			}
			if (scrollPos < 0) {
				if (scrollPos < -listHeight / 2) {
					scrollPos = (int) (0L + -listHeight / 2);
					startY = 0;
					scrollVel = 0;
				}
			} else if (scrollPos > maxScroll) {
				if (scrollPos > maxScroll + listHeight / 2) {
					scrollPos = (int) (0L + maxScroll + listHeight / 2);
					startY = maxScroll;
					scrollVel = 0;
				}
			} else {
				scrollPos += scrollVel / 10;
			}
			startY = scrollPos;
			scrollVel -= scrollVel / 10;
			if (scrollVel / 10 == 0) {
				scrollVel = 0;
			}
		} else if (scrollPos < 0) {
			startY = 0;
		} else if (scrollPos > maxScroll) {
			startY = maxScroll;
		}
		// ease the drawn position toward the target scroll
		if (scrollPos != startY) {
			// Eases scrollPos toward startY by a quarter of the gap per tick, carrying the low
			// four bits of springForce.
			scrollForce = startY - scrollPos << 2;
			springForce += scrollForce;
			scrollPos += springForce >> 4;
			springForce &= 15;
		}
		if (barY > maxY) {
			int d = barY - maxY >> 2;
			if (d <= 0) {
				d = 1;
			}
			barY -= d;
		}
		barY = maxY;
	}

	@Override
	public final void onCancel() {

		GameView.popupMenu = null;
	}
}
