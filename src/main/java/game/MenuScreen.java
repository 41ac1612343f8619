/*
 * Base screen logic for three soft-key slots: left, middle and right. update counts down shared
 * timers and turns a touch release over a slot into activation of that slot's MenuItem. It then
 * maps key 7 to onCancel and keys 5, 12 and 13 to the middle, left and right items. Activation
 * runs the item's callback, or else its iconHandler, or else this screen's onPointerRelease with
 * the item's code and extra. Subclasses override the empty hooks.
 */
package game;

import app.game.DialogScreen;
import app.graphics.CanvasPainter;
import app.graphics.SoundManager;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

public class MenuScreen {
	
	public boolean paused = false;
	
	/**
	 * Countdown timers that update lowers by one until they reach zero.
	 */
	private static int shakeTimer;
	
	public static int keyState; 
	public static int keyStateAlt;
	public static int keyStateExtra; 
	
	public static byte softkeyLeft;
	public static byte softkeyRight;
	public static byte pressedLeft;
	public static byte pressedRight;
	
	private static int hintTimer;
	public static int scale = 0;
	
	// Icon size in pixels, set by GameView from the screen size: 72 at scale 2, 30 at scale 1.
	public static int iconSize;
	
	// Height of one text line in pixels.
	public static int fontHeight;
	
	public static float frameScale = 1;
	
	// Inner padding of panels, popups and lists in pixels, the same at every scale.
	public static int padding = 10;
	
	private static int pressTimer;
	
	// Record press times of soft keys.
	public static byte pressCountLeft = 0;
	public static byte pressCountMiddle= 0;
	public static byte pressCountRight = 0;

	public MenuScreen() {
	}
	
	public void onEnter() {
		
	}

	public void onPointerPress(int x, int y) {
		
	}
	
	public void paint(CanvasPainter canvas) {
		GameView.applyViewport(canvas);
		GameView.layout.drawSlotLabels(canvas, leftItem, middleItem, rightItem);
	}
	
	public MenuItem leftItem;
	
	public MenuItem middleItem;
	
	public MenuItem rightItem;
	
	public boolean modal;
	
	// True while a list's selection highlight is not drawn: after opening and while a drag scrolls.
	public boolean selectionHidden;

	public final void activateItem(MenuItem item) {
		
		if (item != null) {
			if (item.callback == null) {
				if(item.iconHandler != null) {
					item.iconHandler.onPointerPress(item.code, item.extra);
				}else {
					onPointerRelease(item.code, item.extra);
				}
			} else {
				item.callback.perform();
			}
		}
	}
	
	/**
	 * Clears the pointer press and release flags first, so later checks do not handle the same
	 * touch again. It then plays sound 7 and resets all three press counts.
	 */
	private void activate(MenuItem item)
	{
		if (item != null) {
			GameView.pointerPressed = false;
			GameView.pointerReleased = false;
			GameView.hideMessage();
			activateItem(item);
			SoundManager.playEffect(7);
			pressCountLeft = 0;
			pressCountMiddle = 0;
			pressCountRight = 0;
		}
	}
	
	public void update() {
		
		if(shakeTimer > 0) {
			shakeTimer--;
		}
		if(hintTimer > 0) {
			hintTimer--;
		}
		if(pressTimer > 0) {
			pressTimer--;
		}
		// While a guide is shown for this screen and no dialog is open, soft-key slot handling is
		// skipped.
		if (GameView.dialog == null && GameView.guide != null && DialogScreen.dirty && DialogScreen.screen == GameView.currentScreen) {
			if (GameView.currentScreen != ChatPanel.instance && (GameView.guide == null || !DialogScreen.dirty || DialogScreen.screen != GameView.currentScreen)) {
				GameView.layout.handleTouch();
			}
		} else {
			GameView.layout.updateSlotPress(leftItem, middleItem, rightItem);
			if (GameView.pointerReleased) {
				switch (GameView.layout.touchedSlot(leftItem, middleItem, rightItem)) {
				case 0:
					// A slot activates on release only after its press count reached 4, or always
					// at scale 0. Every release resets all the counts, so a release that came too
					// early must start over.
					if (pressCountLeft == 4 || GameView.scale == 0)
						activate(leftItem);
					break;
				case 1:
					if (pressCountMiddle == 4 || GameView.scale == 0)
						activate(middleItem);
					break;
				case 2:
					if (pressCountRight == 4 || GameView.scale == 0)
						activate(rightItem);
					break;
				}
				pressCountLeft = 0;
				pressCountMiddle = 0;
				pressCountRight = 0;
			}
			if(GameView.currentScreen != ChatPanel.instance)
				GameView.layout.handleTouch();
		}
		
		// The else chain handles at most one key per update, checking cancel first, then 5, 12 and
		// 13.
		if (GameView.consumeKey(7)) {
			onCancel();
		} else {
			if (GameView.consumeKey(5)) {
				if (middleItem != null && middleItem.label != null) {
					GameView.hideMessage();
					activate(middleItem);
				} 
				// With no middle item, key 5 falls back to the left item, but only when this
				// screen is GameView.popupMenu.
				if (middleItem == null && leftItem != null && GameView.popupMenu == this) {
					activate(leftItem);
				}
			} else {
				if (GameView.consumeKey(12)) {
					if((leftItem != null) && (leftItem.label != null)) {
						activate(leftItem);
					}
				} else {
					if (GameView.consumeKey(13) && rightItem != null && rightItem.label != null) {
						activate(rightItem);
					}
				}
			}
		}
		
	}
	
	public void onCancel() { 
		
	}
	
	public void onPointerRelease(int x, int y) {
		
	}
	
	public void onPointerMove(int x, int y) {
		
	}
	
}
