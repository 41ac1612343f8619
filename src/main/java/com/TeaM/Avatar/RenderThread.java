/*
 * Draws frames on its own thread, timing each frame against MenuBuilder.savedValue milliseconds
 * and storing the draw time in gameView.lastTime. running starts false, so setRunning(true) must
 * precede start; setRunning(false) ends the loop after the current frame.
 */
package com.TeaM.Avatar;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

import app.game2.MenuBuilder;

public final class RenderThread extends Thread {
	private volatile boolean running;
	private GameView gameView;
	private GameView drawView;
	private SurfaceHolder surfaceHolder;
	public RenderThread(GameView gameView, GameView drawView) {
		this.gameView = gameView;
		this.running = false;
		this.drawView = drawView;
		this.surfaceHolder = drawView.getHolder();
	}
	public final void setRunning(boolean running) {
		this.running = running;
	}
	@Override
	@SuppressLint("WrongCall")
	public final void run() {
		Looper.prepare();
		while (this.running) {
			long time = System.currentTimeMillis();
			Canvas c = this.surfaceHolder.lockCanvas();
			// A null canvas skips drawing, but the loop still times and sleeps.
			if (c != null) {
				this.drawView.onDraw(c);
				this.surfaceHolder.unlockCanvasAndPost(c);
			}
			this.gameView.lastTime = System.currentTimeMillis() - time;
			// Sleep for the rest of the frame delay, or at least 1 ms
			try {
				// With savedValue 40 and a 15 ms draw it sleeps 25 ms.
				if (this.gameView.lastTime < MenuBuilder.savedValue) {
					sleep(MenuBuilder.savedValue - this.gameView.lastTime);
				} else {
					sleep(1);
				}
			} catch (InterruptedException e2) {
				
			}
		}
	}
}
