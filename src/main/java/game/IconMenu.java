/*
 * Shows a column of icon buttons over a background image and runs the MenuItem whose icon is
 * tapped. setItems loads a normal and a pressed bitmap per item from its rank, sizes the rows and
 * registers the menu as GameView.popupMenu. update tracks the press, highlights the row held still
 * under the pointer and fires on release. Any other release closes the menu.
 */
package game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameView;

public final class IconMenu
		extends BaseMenu {

	private Bitmap backBitmap;
	private Bitmap[][] itemBitmaps;
	private java.util.Vector items;
	private int frameCount = 0;
	private int selected = -1;
	private int closeDelay = 0;
	private boolean active;
	private boolean touched;
	private int touchFrame;
	private int menuY;
	private int menuX;
	private int menuHeight;
	private int menuWidth;
	private int itemHeight;

	public static IconMenu create() {

		return new IconMenu();
	}

	/**
	 * fire drops the bitmaps, so the next setItems reloads the background and recomputes the
	 * geometry.
	 */
	private void fire() {

		GameView.popupMenu = null;
		itemBitmaps = (Bitmap[][]) null;
		backBitmap = null;
		new StringBuilder().append("click: ").append(selected).toString();
		((MenuItem) items.elementAt(selected)).execute();
		selected = -1;
	}

	@Override
	public final void paint(CanvasPainter cp) {

		GameView.applyViewport(cp);
		cp.drawBitmapAligned(backBitmap, menuX, scale * 19 + GameView.infoBarHeight,
				0);
		cp.translate(menuX, menuY + GameView.infoBarHeight);
		for (int i = 0; i < items.size(); i++) {
			// Column 1 of each pair is the pressed image, used for the selected row.
			cp.drawBitmapAligned(itemBitmaps[i][selected == i ? 1 : 0], menuWidth / 2, itemHeight
					* i + itemHeight / 2, 3);
		}
	}

	public final void setItems(java.util.Vector v) {

		if (backBitmap == null) {
			backBitmap =
					GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
							.append("/iconMenu/backMenu.png").toString());
			// Centers the background on x = 32*scale.
			menuX = scale * 32 - backBitmap.getWidth() / 2;
			menuY = 28 * scale;
			menuWidth = backBitmap.getWidth();
			menuHeight = backBitmap.getHeight() - 11 * scale;
		}
		// Rows split the height evenly, so the vector must not be empty. At 200 pixels and 4 items
		// each row is 50, and a pointer 120 below the top hits row 2.
		itemHeight = menuHeight / v.size();
		itemBitmaps = new Bitmap[v.size()][];
		for (int i = 0; i < v.size(); i++) {
			MenuItem mi = (MenuItem) v.elementAt(i);
			itemBitmaps[i] = new Bitmap[2];
			itemBitmaps[i][0] =
					GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
							.append("/iconMenu/").append(mi.rank).append("0.png").toString());
			itemBitmaps[i][1] =
					GameUtil.loadAssetBitmap(new StringBuilder(String.valueOf(GameStrings.getBasePath()))
							.append("/iconMenu/").append(mi.rank).append("1.png").toString());
		}
		items = v;
		selected = -1;
		frameCount = 0;
		GameView.popupMenu = this;
	}

	@Override
	public final void update() {

		frameCount++;
		if (GameView.pointerPressed) {
			touched = true;
			GameView.pointerPressed = false;
			if (GameView.isPointerInside(menuX, menuY + GameView.infoBarHeight, menuWidth,
					menuHeight)) {
				active = true;
			}
			touchFrame = frameCount;
		}
		if (active) {
			if (GameView.pointerDown) {
				if (GameUtil.abs(GameView.getDragX()) < 10 * scale
						&& GameUtil.abs(GameView.getDragY()) < scale * 10) {
					// The highlight appears only after the pointer has stayed within 10*scale for
					// more than 3 frames. Once the pointer moves beyond that and onto another row,
					// the highlight is cleared.
					if (frameCount - touchFrame > 3) {
						int index =
								(GameView.pointerY - (menuY + GameView.infoBarHeight)) / itemHeight;
						if (index >= 0 && index < items.size()) {
							selected = index;
						}
					}
				} else if (selected != -1) {
					int index = (GameView.pointerY - (menuY + GameView.infoBarHeight)) / itemHeight;
					if (index != selected) {
						selected = -1;
					}
				}
			}
			if (GameView.pointerReleased) {
				active = false;
				if (GameUtil.abs(GameView.getDragX()) < 10 * scale
						&& GameUtil.abs(GameView.getDragY()) < scale * 10) {
					// A release still within the tap tolerance picks the row under the pointer,
					// even without a prior highlight.
					int index = (GameView.pointerY - (menuY + GameView.infoBarHeight)) / itemHeight;
					if (index >= 0 && index < items.size()) {
						selected = index;
					}
				}
				if (selected != -1) {
					fire();
				}
				GameView.pointerReleased = false;
			}
		}
		// A release the branch above did not take, such as one after a press outside, closes the
		// menu without running anything.
		if (touched && GameView.pointerReleased) {
			touched = false;
			GameView.pointerReleased = false;
			GameView.popupMenu = null;
		}
	}

	@Override
	public final void tick() {

		if (closeDelay > 0) {
			closeDelay--;
			if (closeDelay == 0) {
				fire();
			}
		}
	}
}
