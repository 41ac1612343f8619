/*
 * Draws a timed speech bubble. setText wraps the text and sizes the box, setPosition sets the
 * pointer tip, and draw paints the frame, pointer and centered lines. updateVisibility is polled
 * each frame: it runs the shrink-in animation, keeps the bubble on screen in room modes, and
 * reports expiry after about five seconds. The frame images, pointer images and padding are static
 * and loaded once when the class initializes.
 */
package game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;

public final class SpeechBubble {
	/**
	 * Corner images by kind (0–2). drawFrame picks a set with its last argument.
	 */
	private static FrameImage[] frames;
	public int posY;
	public String[] lines;
    private int createdTime;
    public int bubbleHeight;
    private int bubbleWidth;
    private int animOffset;
    public int posX;
    private byte kind;
    /**
     * Pointer images for kinds 0 and 1 only, so draw needs kind 0 or 1.
     */
    private static Bitmap[] pointers;
    private static short padding;
    /**
     * Used as line spacing (font line height minus 5). It is static, so every bubble uses the
     * value from the most recent setText or constructor.
     */
    private static short charWidth;
    
    static {
        SpeechBubble.padding = (short)(13 * MenuScreen.scale);
        SpeechBubble.frames = new FrameImage[3];
        SpeechBubble.frames[0] = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/main/c.png"), SpeechBubble.padding, SpeechBubble.padding);
        SpeechBubble.frames[1] = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/main/cB.png"), SpeechBubble.padding, SpeechBubble.padding);
        SpeechBubble.frames[2] = new FrameImage(GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/main/c0.png"), SpeechBubble.padding, SpeechBubble.padding);
        (SpeechBubble.pointers = new Bitmap[2])[0] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/main/aryou0.png");
        SpeechBubble.pointers[1] = GameUtil.loadAssetBitmap(String.valueOf(GameStrings.getBasePath()) + "/main/aryou1.png");
    }
    
    public SpeechBubble() {
        super();
        this.kind = 0;
    }
    
    public SpeechBubble(final int animOffset, final String s, final byte kind) {
        super();
        this.kind = 0;
        this.kind = kind;
        this.setText(animOffset, s);
        SpeechBubble.charWidth = (short)(TextRenderer.lineHeight() - 5);
    }
    
    /**
     * Draws a box at (n, n2) of size n3 by n4 from corner set n6. The box should be at least
     * 2*padding in each direction, so the edge fills are not negative.
     */
    public static void drawFrame(final CanvasPainter canvasPainter, final int n, final int n2, final int n3, final int n4, final int color, final int n5, final int n6) {
        // Corner rows map to positions: 0 top-left, 1 top-right, 3 bottom-left, 2 bottom-right.
        SpeechBubble.frames[n6].drawRow(0, n, n2, 0, canvasPainter);
        SpeechBubble.frames[n6].drawRow(1, n + n3 - SpeechBubble.padding, n2, 0, canvasPainter);
        SpeechBubble.frames[n6].drawRow(3, n, n2 + n4 - SpeechBubble.padding, 0, canvasPainter);
        SpeechBubble.frames[n6].drawRow(2, n + n3 - SpeechBubble.padding, n2 + n4 - SpeechBubble.padding, 0, canvasPainter);
        // Fills the top and bottom bands between the corners and the full-width middle, all in the
        // fill color.
        canvasPainter.setColor(color);
        canvasPainter.fillRect(SpeechBubble.padding + n, n2, n3 - (SpeechBubble.padding << 1), SpeechBubble.padding);
        canvasPainter.fillRect(SpeechBubble.padding + n, n2 + n4 - SpeechBubble.padding, n3 - (SpeechBubble.padding << 1), SpeechBubble.padding);
        canvasPainter.fillRect(n, SpeechBubble.padding + n2, n3, n4 - (SpeechBubble.padding << 1));
        // One-pixel border lines in the second color run along each edge between the corners.
        canvasPainter.setColor(n5);
        canvasPainter.fillRect(SpeechBubble.padding + n, n2, n3 - (SpeechBubble.padding << 1), 1);
        canvasPainter.fillRect(SpeechBubble.padding + n, n2 + n4 - 1, n3 - (SpeechBubble.padding << 1), 1);
        canvasPainter.fillRect(n, SpeechBubble.padding + n2, 1, n4 - (SpeechBubble.padding << 1));
        canvasPainter.fillRect(n + n3 - 1, SpeechBubble.padding + n2, 1, n4 - (SpeechBubble.padding << 1));
    }
    
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        // When the top menu is ready, the bubble is raised by 20*scale.
        if (TopMenuScreen.menuReady) {
            this.posY -= 20 * MenuScreen.scale;
        }
    }
    
    public final void setText(final int n, final String s) {
        SpeechBubble.charWidth = (short)(TextRenderer.lineHeight() - 5);
        this.bubbleWidth = 80 * MenuScreen.scale;
        // Wraps the text to 55*scale: 80*scale less 25*scale of margin.
        this.lines = TextRenderer.defaultFont.wrap(s, this.bubbleWidth - 25 * MenuScreen.scale);
        this.bubbleHeight = SpeechBubble.charWidth * this.lines.length + 4 + 4;
        // A single line, or any short text, gets exactly 2*padding, the least a framed box can
        // have.
        if (this.bubbleHeight < SpeechBubble.padding << 1 || this.lines.length == 1) {
            this.bubbleHeight = SpeechBubble.padding << 1;
        }
        // The final width is the widest line plus 25*scale, with a floor of 30*scale.
        this.bubbleWidth = 0;
        for (int i = 0; i < this.lines.length; ++i) {
            final int n2 = TextRenderer.defaultFont.measure(this.lines[i]) + 25 * MenuScreen.scale;
            if (n2 > this.bubbleWidth) {
                this.bubbleWidth = n2;
            }
        }
        if (this.bubbleWidth < 30 * MenuScreen.scale) {
            this.bubbleWidth = 30 * MenuScreen.scale;
        }
        // Creation time in whole seconds. updateVisibility measures the five-second life from
        // this.
        this.createdTime = (int)(System.currentTimeMillis() / 1000L);
        // A new bubble starts shrunk by a quarter of its width. updateVisibility halves that each
        // frame: with width 120, the offset goes 30, 15, 7, 3, 1.
        if (this.animOffset <= 1) {
            this.animOffset = this.bubbleWidth / 4;
        }
    }
    
    public final void draw(final CanvasPainter canvasPainter) {
        int scale = MenuScreen.scale;
        // On the current room screen in these modes, positions are already in screen pixels and are not
        // multiplied by scale.
        if (GameView.currentScreen == BattleScreen.current && (TopMenuScreen.menuReady || BattleScreen.inBattle || BattleScreen.finished)) {
            scale = 1;
        }
        // The frame is centered on posX and sits above posY, shrunk by animOffset. Kind 1 uses its
        // own fill and border colors and corner set.
        drawFrame(canvasPainter, this.posX * scale - (this.bubbleWidth - this.animOffset) / 2, this.posY * scale - (this.bubbleHeight - this.animOffset) - 2 * MenuScreen.scale, this.bubbleWidth - this.animOffset, this.bubbleHeight - this.animOffset, (this.kind == 1) ? -8537 : -1, (this.kind == 1) ? -2836346 : -2631721, this.kind);
        // Draws the pointer at the anchor point, shifted left by 3*scale for kind 0.
        canvasPainter.drawBitmapAligned(SpeechBubble.pointers[this.kind], this.posX * scale - ((this.kind == 0) ? (3 * MenuScreen.scale) : 0), this.posY * scale - 3 * MenuScreen.scale, 17);
        for (int i = 0; i < this.lines.length; ++i) {
            // The two halves of bubbleWidth cancel, so each line is drawn at posX with anchor 2.
            // The lines are spread vertically around the bubble's middle, and the spacing tightens
            // while animOffset is large.
            TextRenderer.defaultFont.drawString(canvasPainter, this.lines[i], this.posX * scale - this.bubbleWidth / 2 + this.bubbleWidth / 2, this.posY * scale - this.bubbleHeight / 2 + (SpeechBubble.charWidth - this.animOffset / 2) * i - this.lines.length * SpeechBubble.charWidth / 2 - SpeechBubble.charWidth / 4, 2);
        }
    }
    
    public final boolean updateVisibility() {
        if (this.animOffset > 1) {
            this.animOffset /= 2;
        }
        // Seconds are truncated on both sides. A bubble created at 100.9 s stores 100 and expires
        // at 105.0 s, after only 4.1 s.
        if (System.currentTimeMillis() / 1000L - this.createdTime < 5L) {
            if (GameView.currentScreen instanceof BattleScreen && (TopMenuScreen.menuReady || BattleScreen.inBattle || BattleScreen.finished)) {
                // On room screens the bubble is pushed back inside the top and side screen edges.
                if (this.posY - this.bubbleHeight < 0) {
                    // The bubble is moved below the top edge and kept 30–40 pixels from the side
                    // edges, using screen pixels as draw does in these modes.
                    this.posY = this.bubbleHeight + 10;
                }
                if (this.posX - 30 < 0) {
                    this.posX = 32;
                }
                if (this.posX + 30 > GameView.width) {
                    this.posX = GameView.width - 40;
                }
            }
            return false;
        }
        return true;
    }
}
