/*
 * Wraps text to half the screen width, then sets width to the widest line plus 10*scale, plus
 * another 10*scale margin.
 */
package app.game;

import app.graphics.TextRenderer;
import com.TeaM.Avatar.GameView;
import game.MenuScreen;

public final class WrappedText {
	public String[] lines;
	public short width;
	public boolean centered;

	public WrappedText(String text, boolean forceCenter) {
		lines = TextRenderer.defaultFont.wrap(text, GameView.width / 2);
		for (int i = 0; i < lines.length; i++) {
			int lineWidth = TextRenderer.defaultFont.measure(lines[i]) + MenuScreen.scale * 10;
			if (width < lineWidth) {
				width = (short) lineWidth;
			}
		}
		width = (short) (width + MenuScreen.scale * 10);
		// Widths under 30*scale are raised to 40*scale; at scale 1, a widest line of 5 gives 25,
		// which becomes 40.
		if (width < MenuScreen.scale * 30) {
			width = (short) (MenuScreen.scale * 40);
		}
		centered = forceCenter;
	}
}
