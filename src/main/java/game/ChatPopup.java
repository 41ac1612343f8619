/*
 * Runs a modal NPC chat popup: wrapped body text, a portrait and a title on the left, and a
 * scrollable list of menu entries on the right. show stores the entries and registers the
 * singleton as GameView.popupMenu. update turns presses in the list area into drags, taps and
 * flings. tick moves flings, pulls overscroll back into range and eases the drawn offset toward
 * the target. A tap runs the chosen entry through select.
 */
package game;

import android.graphics.Bitmap;

import app.game.Player;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameView;

public final class ChatPopup
		extends BaseMenu {

	private static ChatPopup instance;
	private java.util.Vector entries = new java.util.Vector();
	private String[] lines;
	private boolean[] enabled;
	private String title;
	private Bitmap backBitmap;
	private Bitmap chatBitmap;
	private int portraitId;
	private int popupWidth = scale * 250;
	private int popupHeight = scale * 187;
	private int popupX = (GameView.width - popupWidth) / 2;
	private int popupY = (GameView.screenHeight - popupHeight) / 2;
	private int contentY = scale * 75;
	private int listWidth = scale * 160;
	private int listX = popupWidth - listWidth - scale * 13;
	private int rowHeight = scale * 30;
	private int listHeight = scale * 100;
	private int selected;
	/**
	 * scrollY is the target scroll used for hit tests; scrollPos is the drawn offset that tick
	 * eases toward it; scrollBase is the scroll the current drag step builds on.
	 */
	private int scrollBase = 0;
	private int scrollY;
	private int scrollPos;
	private int flingVel;
	private int dragStartX;
	private int springForce;
	private int maxScroll;
	private long dragTime;
	private int lastX;
	private boolean touchActive = false;
	private int closeTimer;
	private boolean flingBoost = false;
	private long frameCount;
	private long pressTime;
	private int springVel;

	static {
		new FrameImage(GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
				.append("/race/popup/tile0.png").toString()), 20 * scale, 20 * scale);
	}

	public static ChatPopup getInstance() {

		if (instance == null) {
			instance = new ChatPopup();
		}
		return instance;
	}

	private void select() {

		if (selected < 0 || selected >= entries.size()) {
			return;
		}
		// A disabled entry closes the popup and an enabled one shows the wait indicator; the
		// entry's action runs either way. An index outside the entries, such as the -1 set by
		// show, does nothing.
		if (!enabled[selected]) {
			GameView.popupMenu = null;
		} else {
			GameView.showPleaseWait();
		}
		((MenuItem) entries.elementAt(selected)).execute();
	}

	@Override
	public final void paint(CanvasPainter cp) {

		GameView.applyViewport(cp);
		GameView.layout.drawPopupFrame(cp, popupX, popupY, popupWidth, popupHeight, -1, false);
		cp.translate(popupX, popupY);
		cp.drawBitmapAligned(chatBitmap, 12 * scale, 12 * scale, 0);
		for (int i = 0; i < lines.length; i++) {
			TextRenderer.defaultFont.drawString(
					cp,
					lines[i],
					20 * scale,
					12 * scale + 25 * scale - lines.length * TextRenderer.lineHeight() / 2 + fontHeight
							* i, 0);
		}
		Player p = GameMap.findGate(portraitId);
		TextRenderer.labelFont.drawString(cp, title, listX / 2, contentY + listHeight / 2
				- fontHeight - 20 * scale, 2);
		p.drawOverlay(cp, listX / 2, contentY + listHeight / 2 + p.drawOffsetY,
				false);
		cp.translate(listX, contentY);
		cp.drawBitmapAligned(backBitmap, 0, 0, 0);
		cp.setClipRect(0, 0, popupWidth, listHeight);
		cp.translate(0, -scrollPos);
		for (int j = 0; j < entries.size(); j++) {
			MenuItem mi = (MenuItem) entries.elementAt(j);
			if (j == selected && !selectionHidden) {
				cp.setColor(-1);
				cp.fillRect(4 * scale, 10 * scale + rowHeight * j, listWidth - scale * 6, rowHeight);
			}
			TextRenderer.labelFont.drawString(
					cp,
					mi.label,
					10 * scale,
					10 * scale + rowHeight * j + rowHeight / 2 - fontHeight / 2,
					0);
		}
		super.paint(cp);
	}

	public final void show(java.util.Vector items,
			int npc, String header,
			String body, boolean[] ena) {

		if (backBitmap == null) {
			backBitmap =
					GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
							.append("/effect/backMenuNPC.png").toString());
			chatBitmap =
					GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
							.append("/effect/popupChat.png").toString());
		}
		entries = items;
		selected = -1;
		enabled = ena;
		portraitId = npc;
		// At scale 1, six rows give 180 - (100 - 20) = 100; two rows give -20, which is clamped to
		// 0.
		maxScroll = entries.size() * rowHeight - (listHeight - 20 * scale);
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		title = header;
		lines = TextRenderer.defaultFont.wrap(
				body,
				popupWidth - 70 * scale);
		GameView.popupMenu = this;
	}

	@Override
	public final void update() {

		frameCount += 1L;
		if (GameView.pointerPressed) {
			lastX = GameView.pressY;
			flingBoost = false;
			// A press in the list area is taken by clearing pointerPressed, so nothing else
			// handles it, and the drag starts from the current scroll.
			if (GameView.isPointerInside(popupX + listX, popupY + contentY, listWidth,
					listHeight)) {
				if (flingVel != 0) {
					flingBoost = true;
				}
				GameView.pointerPressed = false;
				scrollBase = scrollY;
				pressTime = frameCount;
				touchActive = true;
			}
		}
		if (touchActive) {
			int dy = lastX - GameView.pointerY;
			lastX = GameView.pointerY;
			long hold = frameCount - pressTime;
			if (GameView.pointerDown) {
				if (frameCount % 2L == 0L) {
					dragStartX = GameView.pointerY;
					dragTime = frameCount;
				}
				flingVel = 0;
				if (Math.abs(dy) < scale * 10) {
					// Row under the pointer in list content coordinates: at scale 1, with the
					// content top (popupY + contentY + 10*scale) at 135, pointerY 200 and scrollY
					// 0, (0 + 200 - 135) / 30 gives row 2.
					int index =
							(scrollY + GameView.pointerY - (popupY + contentY + scale * 10)) / rowHeight;
					if (index >= 0 && index < entries.size()) {
						selected = index;
					}
				}
				int threshold = MenuScreen.scale * 10;
				// Moving past 10*scale hides the highlight. Holding still for 4 to 7 frames over a
				// row shows it again, unless the press caught a fling.
				if (GameUtil.abs(GameView.getDragY()) >= threshold) {
					selectionHidden = true;
				} else if (hold > 3L && hold < 8L) {
					int index =
							(scrollY + GameView.pointerY - (popupY + contentY + scale * 10)) / rowHeight;
					if (index >= 0 && index < entries.size() && !flingBoost) {
						selectionHidden = false;
					}
				}
				// Outside the scroll range each drag step counts half, which gives resistance past
				// the ends.
				if (scrollY < 0 || scrollY > maxScroll) {
					scrollY = scrollBase + dy / 2;
					scrollBase = scrollY;
				} else {
					scrollY = scrollBase + dy;
					scrollBase = scrollY;
				}
				scrollPos = scrollY;
			}
			if (GameView.pointerReleased && GameView.isPointerInside(popupX, popupY, popupWidth, popupHeight)) {
				flingBoost = false;
				int dt = (int) (frameCount - dragTime);
				int dragDelta = dragStartX - GameView.pointerY;
				// A quick release starts a fling: over 40 pixels within 10 frames, with the scroll
				// strictly inside the range. For example, 60 pixels over 3 frames gives 60 / 3 *
				// 10 = 200.
				if (GameUtil.abs(dragDelta) > 40 && dt < 10 && scrollY > 0 && scrollY < maxScroll) {
					flingVel = dragDelta / dt * 10;
				}
				dragTime = -1L;
				if (Math.abs(dy) < MenuScreen.scale * 10) {
					// A tap of at most 4 frames shows the highlight and defers select for 5 ticks,
					// so the row is seen highlighted. A longer still press selects at once if the
					// highlight is visible.
					if (hold <= 4L) {
						selectionHidden = false;
						closeTimer = 5;
					} else if (!selectionHidden) {
						select();
					}
				}
				touchActive = false;
				GameView.pointerReleased = false;
			} else if (GameView.pointerReleased) {
				touchActive = false;
				GameView.pointerReleased = false;
			}
		} else if (GameView.pointerReleased && !GameView.isPointerInside(popupX, popupY, popupWidth, popupHeight)) {
			GameView.pointerReleased = false;
			GameView.popupMenu = null;
		}
	}

	@Override
	public final void tick() {

		if (closeTimer > 0) {
			closeTimer--;
			if (closeTimer == 0) {
				select();
			}
		}
		if (flingVel != 0) {
			// Past an end the fling loses a quarter each tick and moves at a twentieth of its
			// value. It stops once it falls below 20.
			if ((scrollPos < 0) || (scrollPos > maxScroll)) {
				flingVel -= flingVel / 4;
				scrollPos += flingVel / 20;
				if (Math.abs(flingVel) / 10 <= 1) {
					flingVel = 0;
				}
			}
			if (scrollPos < 0) {
				if (scrollPos < -listHeight / 2) {
					scrollPos = -listHeight / 2;
					scrollY = 0;
					flingVel = 0;
				}
			} else if (scrollPos > maxScroll) {
				if (scrollPos > maxScroll + listHeight / 2) {
					scrollPos = maxScroll + listHeight / 2;
					scrollY = maxScroll;
					flingVel = 0;
				}
			} else {
				// Within range a velocity of 200 moves 20 pixels, then decays by a tenth to 180;
				// it stops once under 10.
				scrollPos += flingVel / 10;
			}
			scrollY = scrollPos;
			flingVel -= flingVel / 10;
			if (flingVel / 10 == 0) {
				flingVel = 0;
			}
		} else if (scrollPos < 0) {
			scrollY = 0;
		} else if (scrollPos > maxScroll) {
			scrollY = maxScroll;
		}
		// ease the drawn position toward the target scroll
		if (scrollPos != scrollY) {
			// Each tick adds a quarter of the gap, times 16, to springVel and moves by springVel /
			// 16, keeping the low four bits as carry. A gap of 40 moves 10, leaving a gap of 30.
			springForce = scrollY - scrollPos << 2;
			springVel += springForce;
			scrollPos += springVel >> 4;
			springVel &= 0xF;
		}
	}
}
