/*
 * Shows one shared, scrollable message box. setInfo turns a markup string into placed text lines
 * and image slots, then sizes and centers the box. paint draws whatever lies inside the scrolled
 * view, and update handles closing, dragging, flinging and key scrolling once per frame. The
 * scroll fields (scrollY, scrollTarget, scrollVelocity, maxScroll) are static, so all instances
 * share them, and each setInfo call resets them. Text flows setInfo → parseMarkup → parseSegment →
 * addLines, and each wrapped line is stored as a CooldownTimer whose y grows by lineHeight, so
 * setInfo must run before paint or update show content.
 */
package game;

import android.graphics.Bitmap;

import app.game.CooldownTimer;
import app.game.GameScreen;
import app.game.ShopMenu;
import app.game.Slot;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageBox extends GameScreen {
	private String text;
	private String markup;
	public static MessageBox instance;
	private int width;
	/**
	 * Vertical step between wrapped lines. The constructor replaces the static default of 14 with
	 * the font line height plus 5*scale.
	 */
	private static int lineHeight;
	private int height;
    /**
     * Current scroll offset in pixels. paint shifts content up by it, and update eases it toward
     * scrollTarget.
     */
    private static int scrollY;
    private static int scrollTarget;
    private Vector textLines;
    private Vector imageLines;
    private Hashtable images;
    /**
     * Carries the sub-pixel remainder of the eased scroll in sixteenths of a pixel, from one frame
     * to the next.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private byte boxType;
    private int originX;
    private int originY;
    private int indentX;
    private int minHeight;
    /**
     * Decays toward zero by half each update; see the worked numbers there.
     */
    private static int bounceOffset;
    private int lineX;
    private int lineY;
    /**
     * Frames left until the box closes. Zero means it is open, and a touch on the close area sets
     * it to 5.
     */
    private byte closeTimer;
    private boolean dragging;
    private long dragStartTime;
    private int dragStartY;
    private int dragStartScroll;
    /**
     * Fling speed in tenths of a pixel per frame. Zero means no fling is running.
     */
    private int flingSpeed;
    private long lastTickTime;
    private long frameCount;
    private int maxLineWidth;
    /**
     * Largest allowed scroll offset, computed in setInfo and never below 0.
     */
    private static int maxScroll;
    
    static {
        MessageBox.lineHeight = 14;
    }
    
    public MessageBox() {
        super();
        this.text = "";
        this.markup = "";
        // These starting positions and minHeight are overwritten by setInfo before any line is
        // added.
        this.lineX = 5;
        this.lineY = 5;
        this.minHeight = 30;
        this.dragStartScroll = 0;
        this.dragging = false;
        this.frameCount = 0L;
        this.textLines = new Vector();
        this.imageLines = new Vector();
        this.initSize();
        // Needs the current font and scale, so it runs after the static default is set and
        // overrides it.
        MessageBox.lineHeight = TextRenderer.lineHeight() + 5 * MenuScreen.scale;
    }
    
    /**
     * Creates the box on the first call and returns that same box afterwards.
     */
    public static MessageBox getInstance() {
        MessageBox messageBox;
        if (MessageBox.instance == null) {
            messageBox = new MessageBox();
            MessageBox.instance = messageBox;
        }
        else {
            messageBox = MessageBox.instance;
        }
        return messageBox;
    }
    
    /**
     * Text before the highlight marker is parsed unprefixed. The line after the marker, up to the
     * next newline, is parsed with the marker as a prefix so paint draws it in the highlight font.
     * The rest is parsed again recursively, so each marker affects only one line.
     */
    private void parseMarkup(final String s) {
        final int index = s.indexOf("\u0118");
        if (index != -1) {
            this.parseSegment(s.substring(0, index), "");
            final String substring = s.substring(index + 1);
            final int index2 = substring.indexOf("\n");
            if (index2 != -1) {
                this.parseSegment(substring.substring(0, index2), "\u0118");
                this.parseMarkup(substring.substring(index2 + 1));
            }
            else {
                this.parseSegment(substring, "\u0118");
            }
        }
        else {
            this.parseSegment(s, "");
        }
    }
    
    /**
     * Empty input adds nothing. A second marker followed by one digit gives the alignment value
     * for the text up to the next newline. Text before the marker gets alignment 0, and the rest
     * is handled recursively.
     */
    private void parseSegment(final String s, final String s2) {
        if (!s.equals("")) {
            final int index = s.indexOf("\u0119");
            if (index != -1) {
                final String substring = s.substring(0, index);
                if (!substring.equals("")) {
                    this.addLines(substring, s2, 0);
                }
                // The marker must be followed by a decimal digit. Otherwise parseInt or substring
                // throws and setInfo fails.
                final int int1 = Integer.parseInt(s.substring(index + 1, index + 2));
                final String substring2 = s.substring(index + 2, s.length());
                final int index2 = substring2.indexOf("\n");
                if (index2 != -1) {
                    this.addLines(substring2.substring(0, index2), s2, int1);
                    this.parseSegment(substring2.substring(index2 + 1), s2);
                }
                else {
                    this.addLines(substring2, s2, int1);
                }
            }
            else {
                this.addLines(s, s2, 0);
            }
        }
    }
    
    /**
     * Wraps the text to the current box width less margins. Each wrapped piece becomes one line
     * stored at (lineX, lineY + lineHeight) with the prefix attached. maxLineWidth keeps the
     * widest piece.
     */
    private void addLines(final String s, final String s2, final int cycles) {
        final StringBuilder sb = new StringBuilder("add: ");
        sb.append(s).append(":");
        sb.append(s2).append(":");
        String[] array;
        boolean b;
        // Text containing "tem" is wrapped and measured with the highlight font. setInfo uses the
        // same test when it sizes the box, so the widths stay consistent.
        if (s.indexOf("tem") != -1) {
            array = TextRenderer.highlightFont.wrap(s, this.width - 30 - 8 * MenuScreen.scale);
            b = true;
        }
        else {
            array = TextRenderer.defaultFont.wrap(s, this.width - 30 - 8 * MenuScreen.scale);
            b = false;
        }
        for (int i = 0; i < array.length; ++i) {
            int n;
            if (b) {
                n = TextRenderer.highlightFont.measure(array[i]);
            }
            else {
                n = TextRenderer.defaultFont.measure(array[i]);
            }
            if (n > this.maxLineWidth) {
                this.maxLineWidth = n;
            }
            final StringBuilder sb2 = new StringBuilder("aaa: ");
            sb2.append(s2);
            sb2.append(array[i]);
            // lineY grows before each line is built. For example, after setInfo starts it at -10
            // with lineHeight 19, the first line lands at y 9 and the second at 28.
            final CooldownTimer cooldownTimer = new CooldownTimer(this.lineX, this.lineY += MessageBox.lineHeight, String.valueOf(s2) + array[i]);
            // The alignment digit is kept in cycles. paint reads it both as an x offset and as the
            // drawString anchor.
            cooldownTimer.cycles = cycles;
            this.textLines.addElement(cooldownTimer);
        }
    }
    
    /**
     * Resets the box to the screen size minus 20. setInfo only adjusts from these values, so
     * reload calls this first.
     */
    private void initSize() {
        this.width = GameView.width - 20;
        this.height = GameView.height - 20;
    }
    
    @Override
    public final void paint(final CanvasPainter canvasPainter) {
        GameView.applyViewport(canvasPainter);
        GameView.layout.drawBackground(canvasPainter);
        ShopMenu.getInstance();
        ShopMenu.getInstance();
        ShopMenu.getInstance();
        // closeTimer/3 steps from 1 down to 0 as the 5-frame close countdown runs. The last flag
        // is true only when the box fills the screen width.
        GameView.layout.drawTabBar(canvasPainter, this.originX, this.originY, this.height, this.width, 0, this.minHeight, ShopMenu.itemHeight, 1, this.text, this.closeTimer / 3, -1, this.width == GameView.width, null, null);
        // Clips content below the 40*scale title band and inside the frame borders, so scrolled
        // lines cannot draw over the title.
        canvasPainter.setClipRect(this.originX + 4, this.originY + 40 * MenuScreen.scale, this.width - 8, this.height - 40 * MenuScreen.scale - 10);
        canvasPainter.translate(this.originX + this.indentX, this.originY + ShopMenu.itemHeight);
        // Content y values are in unscrolled coordinates, and this shift applies the scroll
        // offset.
        canvasPainter.translate(0, -MessageBox.scrollY);
        canvasPainter.setColor(0);
        for (int i = 0; i < this.textLines.size(); ++i) {
            final CooldownTimer cooldownTimer = (CooldownTimer)this.textLines.elementAt(i);
            // Skips lines outside the scrolled view, allowing 10 pixels above the top.
            if (cooldownTimer.y > MessageBox.scrollY - 10 && cooldownTimer.y < MessageBox.scrollY + this.height) {
                // "¶" lines are separators whose color is given in hex
                if (cooldownTimer.caption.length() > 2 && cooldownTimer.caption.substring(0, 1).equals("¶")) {
                    // The color is read from the characters after the marker. The rule spans the
                    // screen width minus twice x.
                    ShopMenu.fillRect(cooldownTimer.x, cooldownTimer.y, GameView.width - (cooldownTimer.x << 1), 1, Integer.parseInt(cooldownTimer.caption.substring(1), 16), canvasPainter);
                }
                else {
                    // For alignment 2, x moves to the middle of the text column ((width-30)/2 +
                    // 4). For alignment 1, it moves to the column's right end plus 10.
                    int n = cooldownTimer.x;
                    if (cooldownTimer.cycles == 2) {
                        n = n + (this.width - 30) / 2 + 4;
                    }
                    else if (cooldownTimer.cycles == 1) {
                        n = n + this.width - 30 + 10;
                    }
                    // Highlighted lines drop their one-character marker before drawing. Only
                    // captions longer than two characters are tested.
                    if (cooldownTimer.caption.length() > 2 && cooldownTimer.caption.substring(0, 1).equals("\u0118")) {
                        TextRenderer.highlightFont.drawString(canvasPainter,cooldownTimer.caption.substring(1, cooldownTimer.caption.length()), n, cooldownTimer.y, cooldownTimer.cycles);
                    }
                    else if (cooldownTimer.caption.length() > 1 && cooldownTimer.caption.substring(0, 1).equals("0")) {
                        TextRenderer.boldFont.drawString(canvasPainter,cooldownTimer.caption.substring(1), n, cooldownTimer.y + keyStateExtra / 2 - fontHeight / 2 + 4, cooldownTimer.cycles);
                    }
                    else {
                        TextRenderer.defaultFont.drawString(canvasPainter,cooldownTimer.caption, n, cooldownTimer.y, cooldownTimer.cycles);
                    }
                }
            }
        }
        for (int j = 0; j < this.imageLines.size(); ++j) {
            final Slot slot = (Slot)this.imageLines.elementAt(j);
            // An image is drawn only if its span from y (slot.width) to y plus bitmap height
            // (slot.tag) overlaps the scrolled view.
            if (slot.width + slot.tag > MessageBox.scrollY) {
                if (slot.width < MessageBox.scrollY + this.height) {
                    // slot.index picks the left, middle or right column, spaced at half of the
                    // width inside the indents. slot.height holds the align code from the spec and
                    // is used as the anchor.
                    canvasPainter.drawBitmapAligned((Bitmap)this.images.get(String.valueOf(slot.startX)), slot.index * ((this.width - (this.indentX << 1)) / 2), slot.width, slot.height);
                }
            }
        }
        super.paint(canvasPainter);
    }
    
    /**
     * "µ" splits markup into parts that alternate between text and image, starting with text. A
     * boxType of -1 leaves middleItem null. All lines and images are rebuilt, and then the box is
     * sized and centered.
     */
    public final void setInfo(final Hashtable images, final String text, String markup, final byte boxType) {
        // Resets the frame counter that drag timing in update measures against.
        this.frameCount = 0L;
        final StringBuilder sb = new StringBuilder("setInfo: ");
        sb.append(markup).append(":");
        // A boxType of -1 leaves no middle menu item. Any other value creates one with the default
        // text.
        middleItem = null;
        if (boxType != -1) {
            middleItem = new MenuItem(GameStrings.defaultText, 1);
        }
        this.boxType = boxType;
        this.maxLineWidth = 0;
        // minHeight is the title's width plus 20*scale, with a floor of 50+20*scale. Later it sets
        // the least box width at twice this value.
        this.minHeight = TextRenderer.defaultFont.measure(text) + 20 * MenuScreen.scale;
        if (this.minHeight < 50 + 20 * MenuScreen.scale) {
            this.minHeight = 50 + 20 * MenuScreen.scale;
        }
        this.images = images;
        this.text = text;
        this.markup = markup;
        this.textLines.removeAllElements();
        this.imageLines.removeAllElements();
        // lineY starts at -10 so the first line, after one lineHeight step, sits near the top of
        // the content area.
        this.lineX = 0;
        this.lineY = -10;
        int n = 0;
        while (true) {
            final int index = markup.indexOf("µ");
            if (index == -1) {
                this.parseMarkup(markup);
                this.indentX = 9 * MenuScreen.scale;
                int width = 0;
                // The widest line plus 100*scale is the width the box needs.
                for (int i = 0; i < this.textLines.size(); ++i) {
                    final CooldownTimer cooldownTimer = (CooldownTimer)this.textLines.elementAt(i);
                    int n2;
                    if (cooldownTimer.caption.indexOf("tem") != -1) {
                        n2 = TextRenderer.highlightFont.measure(cooldownTimer.caption);
                    }
                    else {
                        n2 = TextRenderer.defaultFont.measure(cooldownTimer.caption);
                    }
                    if (n2 + 100 * MenuScreen.scale > width) {
                        width = n2 + 100 * MenuScreen.scale;
                    }
                }
                // The width only shrinks here, never grows past the starting width, and the indent
                // widens slightly when it shrinks.
                if (width < this.width) {
                    this.width = width;
                    this.indentX = 10 * MenuScreen.scale;
                }
                // If the content plus two line heights fits within height - 30, the box shrinks to
                // the content plus three line heights. The floor of 150*scale is applied next.
                if (this.lineY + 10 + (MessageBox.lineHeight << 1) < this.height - 30) {
                    this.height = this.lineY + 10 + MessageBox.lineHeight * 3;
                }
                if (this.height < 150 * MenuScreen.scale) {
                    this.height = 150 * MenuScreen.scale;
                }
                // If the box is wider than the screen minus 20*scale, it goes full screen in both
                // directions.
                if (this.width > GameView.width - 20 * MenuScreen.scale) {
                    this.width = GameView.width;
                    this.height = GameView.height;
                }
                if (this.width < this.minHeight << 1) {
                    this.width = this.minHeight << 1;
                }
                if (this.width > GameView.width) {
                    this.width = GameView.width;
                }
                // maxScroll is the content height minus the visible text height. For example,
                // lineY 600, height 400, itemHeight 60, padding 10 and lineHeight 19 give 600 -
                // (400-60-20-38) = 318. Content that fits gives 0.
                if ((MessageBox.maxScroll = this.lineY - (this.height - ShopMenu.itemHeight - MenuScreen.padding * 2 - (MessageBox.lineHeight << 1))) < 0) {
                    MessageBox.maxScroll = 0;
                }
                MessageBox.scrollTarget = 0;
                MessageBox.scrollY = 0;
                // Centers the box horizontally on the screen, and vertically within the transition
                // height less frameTick, clamped at the top.
                this.originX = (GameView.width - this.width) / 2;
                this.originY = (GameView.transitionHeight - ShopMenu.frameTick - this.height) / 2;
                if (this.originY < 0) {
                    this.originY = 0;
                }
                // update only restarts this stamp once a second has passed.
                this.lastTickTime = System.currentTimeMillis();
                return;
            }
            String substring = markup.substring(0, index);
            final int startX = index + 1;
            // The part before the next "µ" is taken off the front of markup, so the loop ends when
            // no "µ" remains.
            markup = markup.substring(startX, markup.length());
            // every second "µ"-delimited part is an image spec "id,align,sameRow"
            if (n != 0) {
                // The spec needs at least two commas and integer id, align and sameRow values. The
                // id must also be a key in images, or the bitmap lookup fails.
                final int index2 = substring.indexOf(",");
                final String substring2 = substring.substring(0, index2);
                final String substring3 = substring.substring(index2 + 1, substring.length());
                final int index3 = substring3.indexOf(",");
                final int int1 = Integer.parseInt(substring3.substring(0, index3));
                final boolean boolean1 = Integer.parseInt(substring3.substring(index3 + 1, substring3.length())) != 0;
                final Bitmap bitmap = (Bitmap)images.get(substring2);
                int index4 = 0;
                // Align code 17 puts the image in the middle column and 24 in the right column.
                // Any other code uses the left column.
                if (int1 == 17) {
                    index4 = 1;
                }
                else if (int1 == 24) {
                    index4 = 2;
                }
                // The image is placed five pixels below the next line position. slot.width serves
                // as its y.
                final Slot slot = new Slot(Integer.parseInt(substring2), index4, this.lineY + MessageBox.lineHeight + 5, int1, boolean1);
                bitmap.getWidth();
                slot.tag = bitmap.getHeight();
                // sameRow needs an earlier image to read, so the first image must not set it. The
                // taller image pushes the earlier one down so their bottoms align. For example,
                // previous y 100 and height 40 with a new height 60 moves the previous image to
                // 120 and the new one to 100, so both end at 160.
                if (boolean1) {
                    final Slot slot2 = (Slot)this.imageLines.elementAt(this.imageLines.size() - 1);
                    final int height = ((Bitmap)images.get(String.valueOf(slot2.startX))).getHeight();
                    if (bitmap.getHeight() > height) {
                        slot2.width += bitmap.getHeight() - height;
                    }
                    slot.width = slot2.width + height - bitmap.getHeight();
                }
                // The following text resumes just under this image's bottom (160 - 10 = 150 in the
                // example above).
                this.lineY = slot.width + bitmap.getHeight() - 10;
                this.imageLines.addElement(slot);
                // The image part has been consumed, so clearing it stops the text loop below from
                // parsing the spec as text.
                substring = "";
            }
            // Flips n between 0 and 1, so the parts alternate text, image, text, and so on.
            n = (((n != 0) ? 1 : 0) ^ 0x1);
            while (true) {
                final int index5 = substring.indexOf("\u00b6");
                if (index5 != -1) {
                    final String substring4 = substring.substring(0, index5);
                    substring = substring.substring(index5 + 1, substring.length());
                    // a hex number before "¶" becomes a separator line, anything else is text
                    try {
                        Integer.parseInt(substring4, 16);
                        this.parseMarkup("¶" + substring4);
                        // The separator still advanced lineY by a full lineHeight in addLines, so
                        // half is taken back and it uses half a line.
                        this.lineY -= MessageBox.lineHeight / 2;
                    }
                    catch (Exception ex) {
                        this.parseMarkup(substring4);
                    }
                    continue;
                }
                if (!substring.equals("")) {
                    // Parses the remaining text with its last character dropped. For example,
                    // "abc\n" is parsed as "abc".
                    this.parseMarkup(substring.substring(0, substring.length() - 1));
                }
                // When no "µ" remains but "¶" does, the rest of markup is pulled into this loop so
                // its separators are still handled. markup is then left empty. Without any "µ",
                // the branch above parses markup whole and no "¶" is treated as a separator.
                if (markup.indexOf("µ") != -1 || markup.indexOf("¶") == -1) {
                    break;
                }
                substring = markup;
                markup = "";
            }
        }
    }
    
    @Override
    public final void update() {
        if (System.currentTimeMillis() - this.lastTickTime >= 1000L) {
            this.lastTickTime = System.currentTimeMillis();
        }
        ++this.frameCount;
        // The shift rounds toward negative infinity, so 10 steps to 5, 2, 1, 0. From -1, the step
        // is 0, which is why -1 is forced to 0 below.
        if (MessageBox.bounceOffset != 0) {
            MessageBox.bounceOffset += -MessageBox.bounceOffset >> 1;
        }
        if (MessageBox.bounceOffset == -1) {
            MessageBox.bounceOffset = 0;
        }
        // When the countdown reaches zero, the box removes itself as the input panel and skips the
        // rest of the frame.
        if (this.closeTimer > 0) {
            --this.closeTimer;
            if (this.closeTimer == 0) {
                GameView.inputPanel = null;
                return;
            }
        }
        // The close hit area is the top-right 40x55 block (scaled), shifted 10 pixels right at
        // scale 1.
        if (GameView.pointerPressed && GameView.isTouched(this.originX + this.width - 40 * MenuScreen.scale + ((MenuScreen.scale == 1) ? 10 : 0), this.originY, 40 * MenuScreen.scale, 55 * MenuScreen.scale)) {
            this.closeTimer = 5;
            // Consuming the press stops the drag test below from also starting a drag with it.
            GameView.pointerPressed = false;
        }
        // A new drag remembers the scroll it started from and cancels any running fling.
        if (GameView.pointerPressed && GameView.isTouched(this.originX, this.originY, this.width, this.height) && !this.dragging) {
            this.dragStartScroll = MessageBox.scrollY;
            this.dragging = true;
            this.flingSpeed = 0;
        }
        if (this.dragging) {
            if (GameView.pointerDown) {
                final int touchDeltaY = GameView.getDragY();
                // Every third view frame, the pointer y and local frame are sampled, so a fling is
                // measured over the last few frames only.
                if (GameView.frameCount % 3 == 0) {
                    this.dragStartY = GameView.pointerY;
                    this.dragStartTime = this.frameCount;
                }
                this.flingSpeed = 0;
                // Inside the range, the content follows the finger exactly. Beyond it, the drag
                // moves at half speed as a rubber-band effect.
                if ((MessageBox.scrollTarget = this.dragStartScroll + touchDeltaY) < 0 || MessageBox.scrollTarget > MessageBox.maxScroll) {
                    MessageBox.scrollTarget = this.dragStartScroll + touchDeltaY / 2;
                }
                MessageBox.scrollY = MessageBox.scrollTarget;
            }
            if (GameView.pointerReleased) {
                final int n = (int)(this.frameCount - this.dragStartTime);
                final int n2 = this.dragStartY - GameView.pointerY;
                // A fling starts only after a move of more than 40 pixels in under 10 frames,
                // while the target lies strictly inside the range. For example, 60 pixels over 3
                // frames gives flingSpeed 200, which is 20 pixels in the first frame.
                if (GameUtil.abs(n2) > 40 && n < 10 && MessageBox.scrollTarget > 0 && MessageBox.scrollTarget < MessageBox.maxScroll) {
                    this.flingSpeed = n2 / n * 10;
                }
                this.dragStartTime = -1L;
                this.dragging = false;
            }
        }
        boolean b = false;
        // Holding key 2 or key 8 moves the target 14 pixels per frame, clamped to 0..maxScroll.
        if (GameView.keyHeld[2]) {
            b = true;
            MessageBox.scrollTarget -= 14;
        }
        else if (GameView.keyHeld[8]) {
            b = true;
            MessageBox.scrollTarget += 14;
        }
        if (b) {
            if (MessageBox.scrollTarget < 0) {
                MessageBox.scrollTarget = 0;
            }
            if (MessageBox.scrollTarget > MessageBox.maxScroll) {
                MessageBox.scrollTarget = MessageBox.maxScroll;
            }
        }
        // Eases a quarter of the remaining distance each frame. Target 100 from 0 gives delta 400
        // and a step of 25. The next delta of 300 gives a step of 18 with 12 sixteenths kept for
        // the next frame.
        if (MessageBox.scrollY != MessageBox.scrollTarget) {
            MessageBox.scrollDelta = MessageBox.scrollTarget - MessageBox.scrollY << 2;
            MessageBox.scrollVelocity += MessageBox.scrollDelta;
            MessageBox.scrollY += MessageBox.scrollVelocity >> 4;
            MessageBox.scrollVelocity &= 0xF;
        }
        // Once an overscroll is within a few pixels of settling, the target snaps back to the
        // nearest bound.
        if (Math.abs(MessageBox.scrollTarget - MessageBox.scrollY) < 15 && MessageBox.scrollY < 0) {
            MessageBox.scrollTarget = 0;
        }
        if (Math.abs(MessageBox.scrollTarget - MessageBox.scrollY) < 10 && MessageBox.scrollY > MessageBox.maxScroll) {
            MessageBox.scrollTarget = MessageBox.maxScroll;
        }
        if (this.flingSpeed != 0) {
            final int n3 = this.height - ShopMenu.itemHeight - 8 * MenuScreen.scale;
            // Outside the range, the fling loses a quarter of its speed per frame and moves at
            // half rate. It stops when the speed reaches 19 or less.
            if (MessageBox.scrollY < 0 || MessageBox.scrollY > MessageBox.maxScroll) {
                this.flingSpeed -= this.flingSpeed / 4;
                MessageBox.scrollY += this.flingSpeed / 20;
                if (Math.abs(this.flingSpeed) / 10 <= 1) {
                    this.flingSpeed = 0;
                }
            }
            // Overscroll stops at half the visible content height past either bound, and the
            // target is pulled back to that bound.
            if (MessageBox.scrollY < 0) {
                if (MessageBox.scrollY < -n3 / 2) {
                    MessageBox.scrollY = -n3 / 2;
                    MessageBox.scrollTarget = 0;
                    this.flingSpeed = 0;
                }
            }
            else if (MessageBox.scrollY > MessageBox.maxScroll) {
                if (MessageBox.scrollY > MessageBox.maxScroll + n3 / 2) {
                    MessageBox.scrollY = MessageBox.maxScroll + n3 / 2;
                    MessageBox.scrollTarget = MessageBox.maxScroll;
                    this.flingSpeed = 0;
                }
            }
            else {
                MessageBox.scrollY += this.flingSpeed / 10;
            }
            // The fling drives scrollY directly, so the target follows it to keep the easing step
            // from fighting it. Speed decays by a tenth and stops below 10.
            MessageBox.scrollTarget = MessageBox.scrollY;
            this.flingSpeed -= this.flingSpeed / 10;
            if (this.flingSpeed / 10 == 0) {
                this.flingSpeed = 0;
            }
        }
        else if (MessageBox.scrollY < 0) {
            MessageBox.scrollTarget = 0;
        }
        else if (MessageBox.scrollY > MessageBox.maxScroll) {
            MessageBox.scrollTarget = MessageBox.maxScroll;
        }
        super.update();
    }
    
    /**
     * Rebuilds the box for the current screen size using the stored arguments from the last
     * setInfo.
     */
    public final void reload() {
        this.initSize();
        this.setInfo(this.images, this.text, this.markup, this.boxType);
    }
}
