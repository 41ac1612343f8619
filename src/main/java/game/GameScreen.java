/*
 * Base class for the game's screens. show makes an instance GameView's current screen. paint adds
 * a status text on top of MenuScreen's soft-key painting. Subclasses must supply tick, and the
 * lifecycle hooks here are empty.
 */
package game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameView;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.net.NetClient;

public abstract class GameScreen extends MenuScreen {
	
	public static Bitmap background;
	
	public static Bitmap[] images;
	
	public static int loadedCount;
	
	public static int loadingTotal;
	
	public static int frameCounter;
	
	public static int frameRate = 20;
	
	public static int noneIndex = -1;
	
	public static int lastIndex = 0;

	public int screenMode = 0;
	
	public GameScreen() {
	}
	
	public void setMode(int mode, boolean isAutoHp) {
		screenMode = mode;
	}
	
	public abstract void tick();
	
	public static int[] gradientTop = 
	{ 0xFF494949, 0xFF2F2F2F };
	public static int[] gradientBottom = 
	{ 0xFFDBBA90, 0xFFC1A076 };
	
	public void show() {
		GameView.currentScreen = this;
		System.out.println("Switchto " + getClass().getName());
	}
	
	public void onHide() {
		
	}
	
	public void onResume() {
		
	}
	
	public void onDestroy() {
		
	}
	
	public void setModal(boolean value) {
		modal = value;
	}
	
	public void paintOverlay(CanvasPainter canvas) {
		
	}
	
	public void onPause() {
		
	}
	
	public void paint(CanvasPainter canvas) {
		// When a dialog, an input panel or a pending send is on top, only the viewport is set, so
		// MenuScreen.paint does not draw the soft-key labels.
		if (GameView.dialog != null || GameView.inputPanel != null || InputPanel.sendPending) {
			GameView.applyViewport(canvas);
		} else {
			super.paint(canvas);
		}
		
		// While disconnected, the fixed text "2.5.7" is drawn at GameView.touchPoint. While
		// connected, NetClient's speedText is drawn there, but only when ReadingPage's instance is
		// the current screen.
		if(!NetClient.getInstance().connected) {
			TextRenderer.defaultFont.drawString(canvas, "2.5.7", GameView.touchPoint.posX, GameView.touchPoint.posY,
					GameView.touchPoint.posZ);
		} else if(GameView.currentScreen == ReadingPage.instance) {
			TextRenderer.defaultFont.drawString(canvas, NetClient.getInstance().speedText, GameView.touchPoint.posX, GameView.touchPoint.posY,
					GameView.touchPoint.posZ);
		}
	}
}
