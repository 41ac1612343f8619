/*
 * Shows a touch-scrollable list of Pose rows, sorted by their speed value and grouped under header
 * rows, below a bubble title naming the current room. setItems sorts the input and builds items3,
 * inserting a header row (frame -1) before each group, and recalcLayout derives the row height and
 * scroll limits. update turns pointer input into selection, drag scrolling and a fling speed; tick
 * then applies the fling, pulls the list back inside its limits and eases scrollOffset toward
 * scrollTarget. Picking a real row sends its frame byte and sets GameView.loadState to 0, after
 * which drawInfo draws nothing, since it draws only while loadState is -1. The static instance,
 * roomName and painter are shared, and openRoom sets roomName and the packet handler's game
 * screen.
 */
package app.game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import app.net.FriendService;
import app.net.GameRoomPacketHandler;

import game.BattleScreen;
import game.ButtonList;
import game.Hud;
import game.GameData;
import game.GameMap;
import game.MenuScreen;
import game.ScrollMenu;
import game.TopMenuScreen;

import java.util.Vector;

/**
 * Scrollable list of Pose rows grouped into sections under a room title; one shared instance
 * comes from getInstance.
 */
public final class StatusBar extends ButtonList {

	/**
	 * Created lazily by getInstance and reused afterwards.
	 */
	public static StatusBar instance;

	private MenuItem exitItem;

	public static String roomName;

	/**
	 * Draws each real row's direction frame at the row's right edge; it must be set before any
	 * non-header row is painted.
	 */
	public static FrameImage painter;
	/**
	 * scrollOffset is the drawn position and scrollTarget is where tick eases it to; maxScroll and
	 * viewHeight come from recalcLayout.
	 */
	private int scrollOffset, scrollTarget, maxScroll, viewHeight;
	private int leftOffset;
	/**
	 * scrollDelta and scrollVelocity hold the fixed-point easing state; tickCount counts update
	 * calls and is the clock for drag timing.
	 */
	private int scrollDelta, scrollVelocity, tickCount = 0;
	private boolean dragging3 = false;
	private int margin;
	/**
	 * Rows in display order; a header row has frame -1, and its speed indexes
	 * GameStrings.sectionNames.
	 */
	public Vector items3 = new Vector();
	private int lastX;
	private long startTime;
	/**
	 * dragStartX holds a pointer Y sampled every second tick; flingSpeed is in tenths of a pixel
	 * per tick.
	 */
	private int dragStartOffset, flingSpeed, dragStartX;
	private boolean flinging = false;
	private int touchFrame;
	/**
	 * countdown is the number of ticks left before a delayed selectItem.
	 */
	private int selectedIndex, countdown, rowHeight;
	public Bitmap headerImage;

	public StatusBar() {
		recalcLayout();
		onDestroy();
		margin = scale * 20;
		rightItem = new MenuItem(GameStrings.menuTitle, 0);
		middleItem = new MenuItem(GameStrings.supportLabel, 1);
		addItem(2, 1);
	}

	public static StatusBar getInstance() {
		if (instance == null) {
			instance = new StatusBar();
		}
		return instance;
	}

	/**
	 * roomId must be a valid index into whichever name table is chosen.
	 */
	public static void openRoom(int roomId, BattleScreen screen) {
		if (!TopMenuScreen.menuReady) {
			roomName = GameStrings.roomTypeOptions[roomId];
		} else {
			roomName = GameStrings.roomNamesAlt[roomId];
		}
		GameRoomPacketHandler.game = screen;
	}

	private void drawInfo(CanvasPainter g) {
		GameView.applyViewport(g);
		if (items3 == null || items3.size() == 0 || GameView.loadState != -1) {
			return;
		}
		g.translate(0, leftOffset);
		g.translate(0, -scrollOffset);
		// Only rows near the viewport are drawn: with rowHeight 40, scrollOffset 130 and
		// transitionHeight 400, start is 2 and end is 14, clamped to the row count.
		int start = scrollOffset / rowHeight - 1;
		if (start < 0) {
			start = 0;
		}
		int end = start + GameView.transitionHeight / rowHeight + 2;
		if (end > items3.size()) {
			end = items3.size();
		}
		int y = start * rowHeight + 4;
		for (int i = start; i < end && i < items3.size(); i++) {
			Pose p = (Pose) items3.elementAt(i);
			// Only a real row is highlighted, and only when not modal.
			if (!modal && i == selectedIndex && p.frame != -1) {
				GameView.layout.fillDarkRect(g, margin + scale * 50 + 1, y + 1,
						GameView.width - (margin << 1) - scale * 50, rowHeight - 2);
			}
			if (p.frame == -1) {
				// section header row
				g.drawBitmapAligned(headerImage, margin, rowHeight / 2 + y
						- scale * 12, 0);
				TextRenderer.defaultFont.drawString(g, GameStrings.sectionNames[p.speed], scale * 30
						+ margin, rowHeight / 2 + y - TextRenderer.lineHeight() / 2, 0);
				y += rowHeight;
			} else {
				g.setColor(-1580460);
				g.strokeRect(margin, y, GameView.width - (margin << 1), rowHeight);
				g.fillRect(margin + scale * 50 + 1, y, 1, rowHeight);
				g.setColor(-9169613);
				g.fillRect(margin + 1, y + 1, scale * 50, rowHeight - 1);
				TextRenderer.defaultFont.drawString(g, String.valueOf(p.frame), margin
						+ scale * 25, rowHeight / 2 + y - TextRenderer.lineHeight() / 2, 2);
				// The frame is vertically centred and inset from the right border by half the gap
				// between the row height and the frame height.
				painter.drawAt(p.direction, margin + GameView.width -
						(margin << 1) - painter.frameWidth / 2 - (rowHeight - painter.frameHeight) / 2,
						rowHeight / 2 + y, 0, 3, g);
				y += rowHeight;
			}
		}
	}

	private void selectItem() {
		// Out-of-range indexes and header rows are ignored.
		if (selectedIndex >= items3.size()) {
			return;
		}
		byte i = ((Pose) items3.elementAt(selectedIndex)).frame;
		if (i != -1) {
			PacketSender.getInstance().sendSetByte(i);
			GameView.loadState = 0;
		}
	}

	@Override
	public final void onPointerPress(int b, int index) {
		// Each button code shows the wait screen and sends its request.
		switch (b) {
		case 1:
			GameView.showPleaseWait();
			PacketSender.getInstance().sendRefresh();
			break;
		case 2:
			GameView.showPleaseWait();
			PacketSender.getInstance().sendAbort();
			break;
		case 3:
			GameView.showPleaseWait();
			FriendService.getInstance()
					.acceptInvite(GameMidlet.player.itemId);
			break;
		default:
			break;
		}
	}

	@Override
	public final void paint(CanvasPainter g) {
		GameView.applyViewport(g);
		paintOverlay(g);
		super.paint(g);
	}

	public final void setItems(Vector newItems) {
		// Exchange sort by speed in ascending order, done in place on the caller's vector.
		for (int i = 0; i < newItems.size(); i++) {
			Pose p = (Pose) newItems.elementAt(i);
			for (int j = i; j < newItems.size(); j++) {
				Pose p2 = (Pose) newItems.elementAt(j);
				if (p2.speed < p.speed) {
					newItems.setElementAt(p, j);
					newItems.setElementAt(p2, i);
					p = p2;
				}
			}
		}
		// Speeds [2,0,2] give items3 [header 0, row, header 2, row, row], so index 1 is always the
		// first real row.
		items3 = new Vector();
		byte currentSpeed = -1;
		for (int i = 0; i < newItems.size(); i++) {
			Pose p = (Pose) newItems.elementAt(i);
			// insert a header row before each new section
			if (currentSpeed == -1 || (p.speed != currentSpeed)) {
				items3.addElement(new Pose((byte) -1, (byte) 0, (byte) 0, p.speed));
			}
			items3.addElement(p);
			currentSpeed = p.speed;
		}
		selectedIndex = 1;
		recalcLayout();
	}

	@Override
	public final void update() {
		super.update();
		tickCount++;
		int dx;
		// A press inside the list starts a drag from the current scrollTarget; a press during a
		// fling sets flinging so that this touch stops the fling rather than selecting.
		if (GameView.pointerPressed) {
			lastX = GameView.pressY;
			flinging = false;
			if (GameView.isPointerInside(0, 0, GameView.width, viewHeight)) {
				if (flingSpeed != 0) {
					flinging = true;
				}
				dragStartOffset = scrollTarget;
				startTime = tickCount;
				dragging3 = true;
			}
			GameView.pointerPressed = false;
		}
		if (dragging3) {
			// dx is the pointer's upward movement since the previous update.
			dx = lastX - GameView.pointerY;
			lastX = GameView.pointerY;
			long elapsed = tickCount - startTime;
			if (GameView.pointerDown) {
				if (tickCount % 2 == 0) {
					dragStartX = GameView.pointerY;
					touchFrame = tickCount;
				}
				flingSpeed = 0;
				// Nearly still fingers select the row under the pointer; subtracting scale*50
				// matches the leftOffset translate in drawInfo.
				if (Math.abs(dx) < MenuScreen.scale * 10) {
					int index = (GameView.pointerY - scale * 50 + scrollTarget) / rowHeight;
					if (index >= 0 && index < items3.size()) {
						selectedIndex = index;
					}
				}
				// Moving past 10*scale makes the touch modal, which hides the highlight and blocks
				// selection.
				if (GameUtil.abs(GameView.getDragY()) >= MenuScreen.scale * 10) {
					modal = true;
				} else if (elapsed > 3 && elapsed < 8) {
					int index = (scrollTarget + GameView.pointerY - scale * 50) / rowHeight;
					if (index >= 0 && index < items3.size() && !flinging) {
						modal = false;
					}
				}

				if (scrollTarget >= 0 && scrollTarget <= maxScroll) {
					// The list moves by half the finger movement in each update.
					scrollTarget = dragStartOffset + dx / 2;
					dragStartOffset = scrollTarget;
				} else {
					scrollTarget = dragStartOffset + dx / 2;
					dragStartOffset = scrollTarget;
				}
				scrollOffset = scrollTarget;
			}
			if (GameView.pointerReleased
					&& GameView.isPointerInside(0, 0, GameView.width, viewHeight)) {
				int offsetDelta = tickCount - touchFrame;
				int dragDistance = dragStartX - GameView.pointerY;
				// Worked example: dragDistance 60 over 3 ticks gives flingSpeed 200, so tick first
				// moves the list 20 pixels and then decays the speed.
				if (GameUtil.abs(dragDistance) > 40 && offsetDelta < 10 && scrollTarget > 0
						&& scrollTarget < maxScroll) {
					flingSpeed = (dragDistance / offsetDelta) * 10;
				}
				touchFrame = -1;
				if (Math.abs(dx) < MenuScreen.scale * 10) {
					// A short tap clears modal and selects after 5 ticks through countdown; a
					// longer one selects at once unless modal.
					if (elapsed <= 4) {
						if (!flinging) {
							modal = false;
							countdown = 5;
						}
					} else if (!modal) {
						selectItem();
					}
				}
				flinging = false;
				dragging3 = false;
				GameView.pointerReleased = false;
			}
		}
	}

	@Override
	public final void onPointerRelease(int b, int index) {
		switch (b) {
		case 0:
			Vector optionsList = new Vector();
			optionsList.addElement(new MenuItem(GameStrings.optionsLabel, 2,
					this));
			if (GameView.scale == 0) {
				optionsList.addElement(Hud.getInstance().item);
			}
			optionsList.addElement(new MenuItem(GameStrings.exitLabel, 3, this));
			ScrollMenu.getInstance().setItems(optionsList);
			break;
		case 1:
			selectItem();
			break;
		case 2:
			FriendService.getInstance().sendAction((short) 9);
			GameView.showPleaseWait();
			break;
		default:
			break;
		}
	}

	@Override
	public final void paintOverlay(CanvasPainter g) {
		GameView.layout.drawHeaderButtons(g);
		TopMenuScreen.getInstance();
		// The title's y subtracts scrollOffset, so the title scrolls with the list.
		TopMenuScreen.drawBubbleText(g, "Ph\u00f2ng " + roomName, GameView.width / 2,
				scale * 30 - scrollOffset);
		drawInfo(g);
	}

	@Override
	public final void tick() {
		int dy;
		if (countdown > 0) {
			countdown--;
			if (countdown == 0) {
				selectItem();
			}
		}
		if (flingSpeed != 0) {
			// Past either end the fling loses a quarter of its speed each tick, and the overshoot
			// is capped at half the view height.
			if (scrollOffset < 0 || scrollOffset > maxScroll) {
				flingSpeed -= flingSpeed / 4;
				scrollOffset += flingSpeed / 20;
				if (Math.abs(flingSpeed) / 10 <= 1) {
					flingSpeed = 0;
				}
			}
			if (scrollOffset < 0) {
				if (scrollOffset < -viewHeight / 2) {
					scrollTarget = 0;
					scrollOffset = -viewHeight / 2;
					flingSpeed = 0;
				}
			} else if (scrollOffset > maxScroll) {
				if (scrollOffset > maxScroll + viewHeight / 2) {
					scrollOffset = maxScroll + viewHeight / 2;
					scrollTarget = maxScroll;
					flingSpeed = 0;
				}
			} else {
				// Within range the list moves by a tenth of the speed, which then decays by 10%
				// until it falls under 10.
				scrollOffset += flingSpeed / 10;
			}
			scrollTarget = scrollOffset;
			flingSpeed -= flingSpeed / 10;
			if (flingSpeed / 10 == 0) {
				flingSpeed = 0;
			}
		} else {
			// With no fling, an out-of-range offset gets a target at the nearest end, so the
			// easing below bounces it back.
			if (scrollOffset < 0) {
				scrollTarget = 0;
			} else if (scrollOffset > maxScroll) {
				scrollTarget = maxScroll;
			}
		}
		// ease the offset toward the target in 1/16 fixed-point steps
		if (scrollOffset != scrollTarget) {
			// Each tick moves a quarter of the remaining gap, and the low 4 bits are kept as
			// remainder: target 100 and offset 0 give velocity 400, so the offset moves by 25.
			dy = scrollTarget - scrollOffset << 2;
			scrollDelta = dy;
			scrollVelocity += scrollDelta;
			scrollOffset += scrollVelocity >> 4;
			scrollVelocity &= 0xf;
		}
	}

	@Override
	public final void show() {
		super.show();
		selectedIndex = 1;
		RoomListScreen.getInstance().items2.removeAllElements();
		if (GameView.scale > 0) {
			modal = true;
		}

		recalcLayout();
		GameView.layout.releaseMenuBitmaps();

		GameView.mapData.background = null;
		GameMap.backdrop = null;

		GameMap.currentBackground = (-1);
		GameMap.lastBackground = (-1);
		// The background sprite is dropped only when no level is saved.
		if (Hud.savedLevel == -1) {
			GameMap.backgroundSprite = null;
		}
		GameData.itemImages.clear();
		GameData.iconImages.clear();
	}

	@Override
	public final void onCancel() {
		onPointerRelease(2, -1);
	}

	@Override
	public final void onEnter() {
		onPointerRelease(2, -1);
	}

	public final void recalcLayout() {
		// Returns early when rowHeight is 0, which keeps the old maxScroll.
		rowHeight = ShopMenu.itemHeight;
		viewHeight = GameView.transitionHeight - (GameView.stripHeight / 3 << 1);
		if (items3 == null) {
			return;
		}
		if (rowHeight == 0) {
			return;
		}
		// 10 rows, rowHeight 40, scale 2 and viewHeight 400 give (10+2+1)*40-400 = 120.
		maxScroll = items3.size() + scale * 50 / rowHeight + 1;
		maxScroll *= rowHeight;
		maxScroll -= viewHeight;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		leftOffset = scale * 50;
	}

	@Override
	public final void onDestroy() {
		new MenuItem(GameStrings.menuTitle, 0);
		new MenuItem(GameStrings.menuTitle, 1);
		// Only exitItem is kept, with rank 1; the other two items are built and discarded.
		exitItem = new MenuItem(GameStrings.exitLabel, 2);
		exitItem.rank = 1;
	}
}
