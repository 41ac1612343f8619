/*
 * Implements an in-game chat screen with three modes: 0 shows the public chat log, 1 the list of
 * private message threads, and 2 one thread's messages as speech bubbles. update turns pointer
 * events into tab switches, the close button, row selection, swipe-to-delete and drag scrolling,
 * while tick runs delayed row actions, keyboard-driven resizing, fling decay and eased scrolling
 * toward targetScroll. setMode recomputes row height, panel bottom, item count and maxScroll for a
 * mode and jumps to the end of the list, so each mode or layout change lands on the newest
 * content. Text arrives through addMessage and upsertThread and leaves through sendMessage.
 */
package game;

import android.graphics.Bitmap;

import app.game.Player;
import app.game.ShopMenu;
import app.game.TextMessage;
import app.game.WrappedText;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.model.Action;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.net.FriendService;
import app.net.Shop;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public final class ChatPanel extends GameScreen {
    /**
     * Screen that was current when show ran; it is painted underneath this panel and shown again
     * when the close button is released.
     */
    private GameScreen parentScreen;
    /**
     * Makes paint blink the tick icon; upsertThread sets it and entering mode 1 clears it.
     */
    public boolean hasUnread;

    /**
     * Lazily created by getInstance and read statically by ChatButtonHandler.
     */
    public static ChatPanel instance;

    /**
     * 0 is public chat, 1 the thread list, 2 an open thread; it also indexes
     * GameStrings.modeLabels and equals the tab button index.
     */
    int mode;
    /**
     * Number of tab buttons hit-tested and drawn; it becomes 3 the first time mode 2 is entered
     * and nothing shown lowers it again.
     */
    private byte actionButtonCount = 2;
    private InputField inputBox;

    private TextMessage selectedThread; // currently selected chat thread

    /**
     * Row under the finger, highlighted by drawThreadRows and used by deleteThread.
     */
    private int selectedIndex;
    /**
     * Set when a press starts on a row; only then can a horizontal drag reveal or hide a delete
     * button.
     */
    private boolean pressedOnRow;
    private int swipedRow; // row whose delete button is shown, -1 if none
    /**
     * Fling speed in tenths of a pixel per tick; nonzero means tick is still moving the list on
     * its own.
     */
    private int scrollVelocityRaw;

    /**
     * Pointer y sampled every second update during a drag, so release can measure the last short
     * movement for a fling.
     */
    private int swipeStart;

    /**
     * Ticks left before a quick tap runs deleteThread; 0 means nothing is pending.
     */
    private int deleteDelay;

    private int scrollRecoil;

    /**
     * Counts update calls and serves as the clock for tap duration and fling sampling.
     */
    private long frameTime;
    private long lastSampleTime;

    private FrameImage deleteIcon;

    private Vector threads; // all message threads
    /**
     * Public chat lines, capped at 100 by addMessage.
     */
    private Vector messages;

    /**
     * Height of the clip area under the tab bar; each mode sets it from the vertical extent minus
     * the bar and, where shown, the input box.
     */
    private int panelBottom;
    /**
     * Top of the touch area and vertical centre of the close button.
     */
    private int panelTop;
    /**
     * Pixels per item; in mode 2 it is one text line, so items there are lines rather than
     * messages.
     */
    private int rowHeight;
    private boolean rowTouched;
    private boolean buttonHeld;
    /**
     * Index of the tab button held down, or -1 when none or when the finger slid off it.
     */
    private byte pressedButton;
    /**
     * Set when a press lands on the delete button, so release removes the swiped thread instead of
     * switching tabs.
     */
    private boolean deletePending;
    /**
     * 5 while the close button is held, 0 otherwise; divided by 3 it picks icon 1 or 0.
     */
    private byte buttonState;
    private int scrollStart;

    /**
     * dragAnchor is the pointer y from the previous update; scrollOffset is the drawn scroll
     * position in pixels.
     */
    private int dragAnchor, scrollOffset;
    private boolean dragging;
    /**
     * True when a press stopped a running fling, which keeps that press from re-showing the
     * selection.
     */
    private boolean flinging;
    /**
     * Scroll position the easing in tick moves scrollOffset toward.
     */
    private int targetScroll;
    private long touchStartTime;
    /**
     * Remainder accumulator for the easing, keeping the low 4 bits that the shift by 4 drops.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest in-bounds scroll value, never below 0 after setMode or updateScrollBounds.
     */
    private int maxScroll;
    /**
     * Number of rows in the current mode, bounding the rows paint draws and the indices a tap may
     * select.
     */
    private int itemCount;
    private int screenWidth, screenHeight;
    /**
     * Bubble tails: index 0 for centered messages, index 1 for the others.
     */
    private static Bitmap[] arrowIcons;

    private byte lineHeight;
    public ChatPanel() {
        threads = new Vector();
        messages = new Vector();
        swipedRow = -1;
        rowTouched = false;
        buttonHeld = false;
        pressedButton = -1;
        scrollStart = 0;
        hasUnread = false;

        // screenWidth holds the vertical extent (full height, later minus the keyboard).
        // screenHeight holds GameView.width and is used as the horizontal extent.
        screenWidth = GameView.height;

        // Scales with the display factor, while the row heights chosen in setMode are fixed per
        // scale value.
        panelTop = 35 * ChatPanel.scale;
        rowHeight = 30;

        inputBox = new InputField();
        inputBox.inputType = 3;

        // screenWidth already equals GameView.height, so the layout runs here only because
        // screenHeight starts at 0 and differs from GameView.width.
        setScreenWidth(GameView.height);

        // Set after the first layout; posX stays 5 * scale until a later layout change rewrites it
        // to 15 * scale.
        inputBox.posX = 5 * scale;
        inputBox.setMaxInput(40);
        inputBox.callback = new ChatButtonHandler(this);

        arrowIcons = new Bitmap[2];
        arrowIcons[0] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/main/ar.png");
        arrowIcons[1] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/main/ar0.png");
        numIcon = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconMenu/nummsg.png");
        deleteIcon = new FrameImage(GameUtil.loadAssetBitmap(
                GameStrings.getBasePath() + "/iconMenu/btDelMes.png"), 37 * scale, 23 * scale);
        setScreenWidth(screenWidth);
    }

    /**
     * Static accessor used by ChatButtonHandler to reach the private input field.
     */
    static InputField getInputBox(final ChatPanel chatPanel) {
        return chatPanel.inputBox;
    }

    public static ChatPanel getInstance() {
        return (instance == null) ? (ChatPanel.instance = new ChatPanel()) : ChatPanel.instance;
    }

    private Bitmap numIcon;

    /**
     * Draws thread rows from n (inclusive) to n2 (exclusive) in content coordinates, after
     * shifting by scrollOffset. selectedIndex gets a highlight only while selectionHidden is false.
     */
    private void drawThreadRows(final CanvasPainter g, final int n, final int n2) {
        // Moves the origin so rows are drawn at their content y; paint has already shifted below
        // the tab bar and set the clip.
        g.translate(0, -this.scrollOffset);
        if (this.threads.size() > 0) {
            for (int i = n; i < n2; ++i) {
                g.setColor(-1);
                g.fillRect(5 * scale, (i + 1) * this.rowHeight + 1, this.screenHeight - 10 * scale, 1);
                if (i == this.selectedIndex && !this.selectionHidden) {
                    g.fillRect(5 * scale, this.rowHeight * i, this.screenHeight - 10 * scale, this.rowHeight);
                }

                final TextMessage textMessage = (TextMessage) this.threads.elementAt(i);
                TextRenderer.titleFont.drawString(g, textMessage.title, 8 * scale, this.rowHeight * i
                        + this.rowHeight / 2 - TextRenderer.lineHeight() - scale, 0);
                TextRenderer.defaultFont.drawString(g, textMessage.text, 8 * scale, this.rowHeight * i + this.rowHeight
                        / 2, 0);
                // Unread counts are hidden on every row while any delete button is shown.
                if (textMessage.lineCount > 0 && this.swipedRow == -1) {
                    g.drawBitmapAligned(this.numIcon, this.screenHeight - 15 * scale, this.rowHeight * i + this.rowHeight / 2, 3);
                    TextRenderer.defaultFont.drawString(g, String.valueOf(textMessage.lineCount), this.screenHeight - 15 * scale, this.rowHeight * i + this.rowHeight / 2 - TextRenderer.lineHeight() / 2 + 2 * scale, 2);
                }
                if (i == this.swipedRow) {
                    this.deleteIcon.drawRow(0, this.screenHeight - this.deleteIcon.frameWidth - 10 * scale, this.rowHeight * i + this.rowHeight / 2 - this.deleteIcon.frameHeight / 2, 0, g);
                }
            }
        }
        // Closing separator under the last drawn row, drawn even when there are no threads.
        g.fillRect(5 * scale, this.rowHeight * n2, this.screenHeight - 10 * scale, 1);
    }

    /**
     * The parameter shadows the field, which keeps the old mode until the last line, so the checks
     * inside the switch test the requested mode.
     */
    private void setMode(final int mode) {
        switch (mode) {
        case 0: {
            if (scale == 1) {
                this.rowHeight = 40;
            }
            else {
                this.rowHeight = 60;
            }
            // Public chat leaves room for the tab bar, the input box and a 10 * scale margin.
            this.panelBottom = this.screenWidth - ShopMenu.itemHeight - this.inputBox.height - 10 * scale;
            this.itemCount = this.messages.size();
            this.updateScrollBounds();
            this.middleItem = null;
            break;
        }
        case 1: {
            if (scale == 1) {
                this.rowHeight = 50;
            }
            else {
                this.rowHeight = 70;
            }
            this.panelBottom = this.screenWidth - ShopMenu.itemHeight - 12 * scale;
            // Example: 5 threads of 50 px with panelBottom 400 at scale 1 give 250 - 390, clamped
            // to 0 below, so the list does not scroll.
            this.maxScroll = this.threads.size() * this.rowHeight - (this.panelBottom - 10 * scale);
            this.itemCount = this.threads.size();
            this.middleItem = null;
            this.hasUnread = false;
            break;
        }
        case 2: {
            this.actionButtonCount = 3;
            this.rowHeight = TextRenderer.lineHeight();
            this.panelBottom = this.screenWidth - ShopMenu.itemHeight - 5 * scale;
            this.middleItem = null;
            // With mode 2 this reduces to: unless the open thread is titled "admin", the panel is
            // shortened by the input box height so the box fits below the messages.
            if (mode != 1 && (this.selectedThread == null || mode != 2 || !this.selectedThread.title.equals("admin"))) {
                this.panelBottom = this.screenWidth - ShopMenu.itemHeight - this.inputBox.height;
                this.middleItem = null;
            }
            // Counts item rows as each message's wrapped lines plus 2 spacer rows, matching the
            // gap drawMessages leaves; messages of 1, 2 and 1 lines give 10 rows.
            int n = 0;
            for (int i = 0; i < this.selectedThread.lines.size(); ++i) {
                final WrappedText wrappedText = (WrappedText) this.selectedThread.lines.elementAt(i);
                for (int j = 0; j < wrappedText.lines.length; ++j) {
                    ++n;
                }
                n += 2;
            }
            this.maxScroll = this.rowHeight * n - this.panelBottom;
            this.itemCount = n;
            // The tab label shared through GameStrings becomes the thread title, cut to its first
            // 10 characters.
            GameStrings.modeLabels[mode] = this.selectedThread.title;
            if (GameStrings.modeLabels[mode].length() > 10) {
                GameStrings.modeLabels[mode] = GameStrings.modeLabels[mode].substring(0, 10);
            }
            this.lineHeight = (byte) TextRenderer.lineHeight();
            break;
        }
        }
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (this.scrollOffset > this.maxScroll) {
            this.targetScroll = this.maxScroll;
            this.scrollOffset = this.maxScroll;
        }
        // Both values are set to maxScroll whatever the check above did, so every mode change
        // shows the end of the list.
        this.targetScroll = this.maxScroll;
        this.scrollOffset = this.maxScroll;
        this.mode = mode;
    }

    private void drawMessages(final CanvasPainter g) {
        g.translate(0, -this.scrollOffset);
        g.setColor(0);
        int n = 0;
        for (int i = 0; i < this.selectedThread.lines.size(); ++i) {
            final WrappedText wrappedText = (WrappedText) this.selectedThread.lines.elementAt(i);
            if (wrappedText.centered) {
                // Centered messages are right-aligned: the bubble ends 5 * scale from the right
                // edge and its text is drawn with anchor 1 at 10 * scale from it.
                SpeechBubble.drawFrame(g, GameView.width - 5 * scale - wrappedText.width, n - 4 * scale, wrappedText.width, wrappedText.lines.length * this.lineHeight + 10 * scale, -1, -2631721, 0);
                g.drawBitmapAligned(arrowIcons[0], GameView.width - 23 * scale, n - 3 * scale + wrappedText.lines.length * this.lineHeight + 8 * scale, 17);
                for (int j = 0; j < wrappedText.lines.length; ++j) {
                    TextRenderer.defaultFont.drawString(g, wrappedText.lines[j], GameView.width - 10 * scale, n, 1);
                    n += this.lineHeight;
                }
            }
            else {
                SpeechBubble.drawFrame(g, 5 * scale, n - 4 * scale, wrappedText.width, wrappedText.lines.length * this.lineHeight + 10 * scale, -4456481, -7283781, 2);
                g.drawBitmapAligned(arrowIcons[1], 23 * scale, n - 3 * scale + wrappedText.lines.length * this.lineHeight + 8 * scale, 17);
                for (int k = 0; k < wrappedText.lines.length; ++k) {
                    TextRenderer.defaultFont.drawString(g, wrappedText.lines[k], 10 * scale, n, 0);
                    n += this.lineHeight;
                }
            }
            // Two row heights between bubbles, the same spacing setMode counts.
            n += this.rowHeight << 1;
        }
    }

    /**
     * Keeps the list pinned to the end when targetScroll was at the old maxScroll, so new messages
     * stay visible; otherwise the user's position is kept.
     */
    private void updateScrollBounds() {
        final int maxScroll = this.itemCount * this.rowHeight - (this.panelBottom - 14 * scale);
        if (this.targetScroll == this.maxScroll) {
            this.targetScroll = maxScroll;
        }
        this.maxScroll = maxScroll;
        // Content shorter than the panel resets target, bound and offset to 0 together.
        if (this.maxScroll < 0) {
            final int n = 0;
            this.targetScroll = n;
            this.maxScroll = n;
            this.scrollOffset = n;
        }
    }

    /**
     * When selectedIndex is past the end this call only clamps it and does nothing else.
     */
    private void deleteThread() {
        if (this.selectedIndex > this.itemCount - 1) {
            this.selectedIndex = this.itemCount - 1;
        }
        else if (this.mode == 1 && this.threads.size() > 0) {
            // Opening a thread clears its unread count; a thread with a listener instead runs it
            // and is removed from the list, and one without opens in mode 2.
            this.selectedThread = (TextMessage) this.threads.elementAt(this.selectedIndex);
            this.selectedThread.lineCount = 0;
            if (this.selectedThread.listener != null) {
                this.selectedThread.listener.perform();
                this.threads.removeElement(this.selectedThread);
                this.selectedThread = null;
                this.itemCount = this.threads.size();
                this.updateScrollBounds();
            }
            else {
                this.setMode(2);
            }
        }
    }

    /**
     * Reruns layout only when the vertical extent or GameView.width changed. tick calls this
     * every frame, and setMode resets scroll to the end, so an unconditional rerun would keep the
     * list pinned.
     */
    public final void setScreenWidth(final int n) {
        // Also reruns when GameView.width changes, because screenHeight holds the horizontal
        // extent.
        if (this.screenWidth != n || this.screenHeight != GameView.width) {
            this.screenWidth = n;
            this.screenHeight = GameView.width;
            this.panelBottom = this.screenWidth - this.panelTop;
            this.inputBox.posY = this.screenWidth - this.inputBox.height - 3 * scale;
            this.inputBox.width = GameView.width - 30 * scale;
            this.inputBox.posX = 15 * scale;
            this.setMode(this.mode);
        }
    }

    /**
     * n is the thread id; an unknown id creates a thread with s as title, s2 as text and the given
     * action, and a known id gets s2 added through setText with b passed along.
     */
    public final void upsertThread(final int n, final String s, final String s2, final boolean b, final Action action) {
        TextMessage textMessage = null;
        int i = 0;
        while (i < this.threads.size()) {
            textMessage = (TextMessage) this.threads.elementAt(i);
            if (textMessage.id == n) {
                break;
            }
            textMessage = null;
            ++i;
        }
        if (textMessage == null) {
            textMessage = new TextMessage(n, s, s2);
            textMessage.listener = action;
            this.threads.addElement(textMessage);
        }
        else {
            textMessage.setText(s2, b);
            // Keeps the open conversation's row count and scroll bound current, using the same
            // lines-plus-2 count as setMode(2).
            if (this.mode == 2 && textMessage == this.selectedThread) {
                textMessage.lineCount = 0;
                int n2 = 0;
                for (int j = 0; j < this.selectedThread.lines.size(); ++j) {
                    final WrappedText wrappedText = (WrappedText) this.selectedThread.lines.elementAt(j);
                    for (int k = 0; k < wrappedText.lines.length; ++k) {
                        ++n2;
                    }
                    n2 += 2;
                }
                this.itemCount = n2;
                this.updateScrollBounds();
            }
        }
        if (this.mode == 1) {
            this.itemCount = this.threads.size();
            this.updateScrollBounds();
        }
        // Only text with b false, not empty, outside the thread list and not for the open thread
        // turns on the unread marker.
        if (this.mode != 1 && !b && textMessage != this.selectedThread && !s2.equals("")) {
            this.hasUnread = true;
        }
    }

    public final void openConversation(final Player player) {
        // The empty text creates the thread if needed without setting hasUnread.
        this.upsertThread(player.itemId, player.label, "", false, null);
        for (int i = 0; i < this.threads.size(); ++i) {
            final TextMessage textMessage = (TextMessage) this.threads.elementAt(i);
            if (textMessage.id == player.itemId) {
                this.selectedThread = textMessage;
                break;
            }
        }
        // show switches to mode 0, so setMode(2) has to come after it.
        this.show();
        this.setMode(2);
    }

    @Override
    public final void paint(final CanvasPainter g) {
        // The previous screen is painted first, so the chat is drawn over it.
        this.parentScreen.paint(g);
        GameView.applyViewport(g);
        GameView.layout.drawBackground(g);
        ShopMenu.getInstance();
        ShopMenu.getInstance();
        GameView.layout.drawTabBar(g, 0, 0, this.screenWidth, this.screenHeight, this.mode, GameScreen.frameRate, ShopMenu.getInstance().itemHeight, this.actionButtonCount, GameStrings.modeLabels[this.mode], -1, -1, true, GameStrings.modeLabels, null);
        GameView.applyViewport(g);
        final int headerHeight = GameScreen.frameRate;
        final int n = headerHeight + 10 * scale;
        // Horizontal position of the unread tick icon, derived from GameScreen.frameRate, which
        // also sizes the tab buttons in update.
        final int n2 = n + (n / 2 + 12 * scale) + GameScreen.frameRate / 2 - 8 * scale;
        final int n4 = this.panelTop + 0 - 17 * scale;
        if (this.hasUnread) {
            // frameCount % 20 alternates the frame every 10 counts: 0 to 9 draw frame 1, 10 to 19
            // draw frame 0.
            this.tickIcon.drawAt((GameView.frameCount % 20 > 9) ? 0 : 1, n2, n4, 0, 3, g);
        }
        g.setClipRect(0, 0 + ShopMenu.itemHeight + 2 * scale, this.screenHeight, this.panelBottom);
        g.translate(0, 0 + ShopMenu.itemHeight + 10 * scale);
        // First visible row, one above the top, clamped to 0; for example scrollOffset 95 and
        // rowHeight 40 give 1.
        int n5 = this.scrollOffset / this.rowHeight - 1;
        if (n5 < 0) {
            n5 = 0;
        }
        // Last row bound adds two rows of slack and is clamped to itemCount; with extent 480 and
        // first row 1 it is 480 / 40 + 1 + 2 = 15.
        int n6 = this.screenWidth / this.rowHeight + n5 + 2;
        if (n6 > this.itemCount) {
            n6 = this.itemCount;
        }
        switch (this.mode) {
        case 0: {
            g.translate(0, -this.scrollOffset);
            for (int i = n5; i < n6; ++i) {
                final TextMessage textMessage = (TextMessage) this.messages.elementAt(i);
                TextRenderer.titleFont.drawString(g, String.valueOf(textMessage.title) + ":", 5 * scale, this.rowHeight * i + this.rowHeight / 2 - TextRenderer.lineHeight() + 4 * scale, 0);
                TextRenderer.defaultFont.drawString(g, textMessage.text, 5 * scale, this.rowHeight * i + this.rowHeight / 2, 0);
            }
            break;
        }
        case 1: {
            this.drawThreadRows(g, n5, n6);
            break;
        }
        case 2: {
            // drawMessages draws every message and relies on the clip rectangle, so the visible
            // range above is not used in mode 2.
            this.drawMessages(g);
            break;
        }
        }
        GameView.applyViewport(g);
        // The input box is hidden in the thread list and in a thread titled "admin", matching the
        // layout in setMode.
        if (this.mode != 1 && (this.selectedThread == null || this.mode != 2 || !this.selectedThread.title.equals("admin"))) {
            this.inputBox.draw(g);
        }
        GameView.applyViewport(g);
        super.paint(g);
        // Close button icon chosen from buttonState: 5 / 3 selects the pressed image, 0 the idle
        // one.
        g.drawBitmapAligned(FriendList.avatarIcons[this.buttonState / 3], GameView.width - 25 * scale, this.panelTop + 0, 3);
    }

    public final void addMessage(final String s, final String s2) {
        this.messages.addElement(new TextMessage(s, s2));
        // Only the newest 100 public messages are kept; the oldest is dropped.
        if (this.messages.size() > 100) {
            this.messages.removeElementAt(0);
        }
        if (this.mode == 0) {
            this.itemCount = this.messages.size();
            this.updateScrollBounds();
        }
    }

    @Override
    public final void update() {
        super.update();
        // Width of each tab button; button i starts at 12 * scale + i * headerHeight, so with a
        // width of 60 button 1 spans 12 * scale + 60 to 12 * scale + 120.
        int headerHeight = GameScreen.frameRate + 20;
        // The close button is a 40 * scale square centered on its icon; clearing pointerPressed
        // keeps the handlers below from also taking this press.
        if (GameView.pointerPressed && GameView.isPointerInside(GameView.width - 25 * scale - 20 * scale, this.panelTop + 0 - 20 *
                scale, 40 * scale, 40 * scale)) {
            this.buttonHeld = true;
            GameView.pointerPressed = false;
            this.buttonState = 5;
        }
        if (this.buttonHeld) {
            // Sliding off the button cancels it, so release only closes when the finger is still
            // on it.
            if (GameView.pointerDown && this.buttonState != 0 && !GameView.isPointerInside(GameView.width - 25 * scale - 20 * scale, this.panelTop + 0 - 20 * scale, 40 * scale, 40 * scale)) {
                this.buttonState = 0;
            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                this.buttonHeld = false;
                if (this.buttonState == 5) {
                    this.buttonState = 0;
                    // Closes an open on-screen keyboard before returning to the parent screen.
                    if (InputField.inputView != null) {
                        InputField.inputView.dismiss();
                    }
                    this.parentScreen.show();
                }
            }
        }
        if (GameView.pointerPressed) {
            for (int i = 0; i < this.actionButtonCount; ++i) {
                if (GameView.isPointerInside(12 * scale + 0 + i * headerHeight, 0, headerHeight, ShopMenu.itemHeight)) {
                    this.rowTouched = true;
                    GameView.pointerPressed = false;
                    this.pressedButton = (byte) i;
                    break;
                }
            }
            // Hit box around the delete icon of the swiped row, widened by 10 * scale on each side
            // and converted from content y to screen y by adding the tab bar offset and
            // subtracting scrollOffset.
            if (this.swipedRow != -1 && GameView.isPointerInside(this.screenHeight - this.deleteIcon.frameWidth - 10 * scale - 10 * scale, 0 +
                    ShopMenu.itemHeight + 10 * scale + this.swipedRow * this.rowHeight - this.scrollOffset, this.deleteIcon.frameWidth + 20 * scale,
                    this.rowHeight)) {
                GameView.pointerPressed = false;
                this.rowTouched = true;
                this.deletePending = true;
            }
        }
        if (this.rowTouched) {
            if (GameView.pointerDown && this.pressedButton != -1 && !GameView.isPointerInside(12 * scale + 0 + this.pressedButton * headerHeight, 0,
                    headerHeight, ShopMenu.itemHeight)) {
                this.pressedButton = -1;
            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                this.rowTouched = false;
                if (this.deletePending) {
                    this.deletePending = false;
                    // After removing the thread, setMode(1) recomputes the bounds and swipedRow is
                    // cleared so no stale row index remains.
                    this.threads.removeElementAt(this.swipedRow);
                    this.setMode(1);
                    this.swipedRow = -1;
                }
                else if (this.pressedButton != -1) {
                    // A tab's index is the mode it selects.
                    this.setMode(this.pressedButton);
                    this.pressedButton = -1;
                }
            }
        }
        ++this.frameTime;
        if (GameView.pointerPressed && GameView.isPointerInside(0, this.panelTop + 0, this.screenHeight, this.panelBottom)) {
            GameView.pointerPressed = false;
            this.dragAnchor = GameView.pressY;
            this.flinging = false;
            // A press during a fling only stops it; flinging keeps that press from showing the
            // selection.
            if (this.scrollVelocityRaw != 0) {
                this.flinging = true;
            }
            this.scrollStart = this.targetScroll;
            this.touchStartTime = this.frameTime;
            this.dragging = true;
            // Row under the finger: (targetScroll + pointerY - (panelTop + 10 * scale)) /
            // rowHeight; with target 100, pointer 200 and panelTop 35 at scale 1 that is 255 / 40
            // = 6.
            final int selectedIndex = (this.targetScroll + GameView.pointerY - (this.panelTop + 0 + 10 * scale)) / this.rowHeight;
            final int n = ShopMenu.itemHeight + 0 + 10 * scale + selectedIndex * this.rowHeight;
            if (GameView.isPointerInside(0, n, this.screenHeight, this.rowHeight)) {
                this.pressedOnRow = true;
            }
        }
        if (this.dragging) {
            // Movement since the previous update, positive when the finger moves up, which scrolls
            // further into the list.
            final int n2 = this.dragAnchor - GameView.pointerY;
            this.dragAnchor = GameView.pointerY;
            final long n3 = this.frameTime - this.touchStartTime;
            if (GameView.pointerDown) {
                // Sampling every second update gives release a recent start point and time for the
                // fling speed.
                if (this.frameTime % 2L == 0L) {
                    this.swipeStart = GameView.pointerY;
                    this.lastSampleTime = this.frameTime;
                }
                // A held finger cancels any fling.
                this.scrollVelocityRaw = 0;
                if (Math.abs(n2) < 10 * scale) {
                    final int selectedIndex2 = (this.targetScroll + GameView.pointerY - (this.panelTop + 0 + 10 * scale)) / this.rowHeight;
                    if (selectedIndex2 >= 0 && selectedIndex2 < this.itemCount) {
                        this.selectedIndex = selectedIndex2;
                    }
                }
                // A rightward drag of at least 10 * scale that began on a row shows that row's
                // delete button, only in the thread list.
                if (this.pressedOnRow && GameView.getDragX() >= 10 * scale) {
                    final int swipedRow = (this.targetScroll + GameView.pointerY - (this.panelTop + 0 + 10 * scale)) / this.rowHeight;
                    if (this.mode == 1 && swipedRow >= 0 && swipedRow < this.threads.size()) {
                        this.swipedRow = swipedRow;
                    }
                }
                // Vertical drags hide the highlight; a steady hold of 4 to 7 updates shows it,
                // unless this press stopped a fling.
                if (GameUtil.abs(GameView.getDragY()) >= 10 * scale) {
                    this.selectionHidden = true;
                }
                else if (n3 > 3L && n3 < 8L) {
                    final int selectedIndex3 = (this.targetScroll + GameView.pointerY - (this.panelTop + 0 + 10 * scale)) / this.rowHeight;
                    if (selectedIndex3 >= 0 && selectedIndex3 < this.itemCount && !this.flinging) {
                        this.selectionHidden = false;
                    }
                }
                if (this.targetScroll >= 0 && this.targetScroll <= this.maxScroll) {
                    // The list moves by half the finger movement, and the drawn offset follows at
                    // once without easing.
                    this.targetScroll = this.scrollStart + n2 / 2;
                    this.scrollStart = this.targetScroll;
                }
                else {
                    this.targetScroll = this.scrollStart + n2 / 2;
                    this.scrollStart = this.targetScroll;
                }
                this.scrollOffset = this.targetScroll;
            }
            if (GameView.pointerReleased) {
                this.dragging = false;
                this.flinging = false;
                // A leftward drag of more than 10 * scale that began on a row hides the delete
                // button.
                if (this.pressedOnRow && GameView.getDragX() < -10 * scale) {
                    this.swipedRow = -1;
                }
                this.pressedOnRow = false;
                final int n4 = (int) (this.frameTime - this.lastSampleTime);
                final int n5 = this.swipeStart - GameView.pointerY;
                // A fling needs more than 40 px since the last sample, under 10 updates and a
                // position strictly inside the bounds; 60 px over 2 updates gives 60 / 2 * 10 =
                // 300.
                if (GameUtil.abs(n5) > 40 && n4 < 10 && this.targetScroll > 0 && this.targetScroll < this.maxScroll) {
                    this.scrollVelocityRaw = n5 / n4 * 10;
                }
                this.lastSampleTime = -1L;
                // A short tap runs deleteThread after 5 ticks so the highlight shows first; a
                // longer hold runs it now.
                if (Math.abs(n2) < 10 * scale && Math.abs(GameView.getDragX()) < 10 * scale) {
                    if (n3 <= 4L) {
                        this.selectionHidden = false;
                        this.deleteDelay = 5;
                    }
                    else {
                        this.deleteThread();
                    }
                }
                else {
                    Math.abs(GameView.getDragX());
                }
                this.dragging = false;
                GameView.pointerReleased = false;
            }
        }
        super.update();
    }

    @Override
    public final void tick() {
        // Counts down the delay a quick tap started and then acts on the selected row.
        if (this.deleteDelay > 0) {
            --this.deleteDelay;
            if (this.deleteDelay == 0) {
                this.deleteThread();
            }
        }
        // The vertical extent shrinks by the keyboard height, so the list and input box stay above
        // it; setScreenWidth skips the work when nothing changed.
        final int keyboardHeight = InputField.getKeyboardHeight();
        final int n = GameView.height - keyboardHeight;
        this.setScreenWidth((keyboardHeight == 0) ? GameView.height : n);
        if (GameUtil.abs(0 - this.scrollRecoil) > 1) {
            this.scrollRecoil += (0 - this.scrollRecoil) / 2;
            this.setScreenWidth(this.scrollRecoil);
        }
        else {
            this.scrollRecoil = 0;
        }
        // The input box is updated only where paint draws it.
        if (this.mode != 1 && (this.selectedThread == null || this.mode != 2 || !this.selectedThread.title.equals("admin"))) {
            this.inputBox.update();
        }
        if (this.scrollVelocityRaw != 0) {
            // Past either end the fling loses a quarter of its speed each tick and stops once
            // speed / 10 is at most 1.
            if (this.scrollOffset < 0 || this.scrollOffset > this.maxScroll) {
                this.scrollVelocityRaw -= this.scrollVelocityRaw / 4;
                this.scrollOffset += this.scrollVelocityRaw / 20;
                if (Math.abs(this.scrollVelocityRaw) / 10 <= 1) {
                    this.scrollVelocityRaw = 0;
                }
            }
            if (this.scrollOffset < 0) {
                // Overscroll is limited to half the panel height beyond either end, which also
                // ends the fling.
                if (this.scrollOffset < -this.panelBottom / 2) {
                    this.scrollOffset = -this.panelBottom / 2;
                    final int targetScroll = 0;
                    this.targetScroll = targetScroll;
                    this.scrollVelocityRaw = targetScroll;
                }
            }
            else if (this.scrollOffset > this.maxScroll) {
                if (this.scrollOffset > this.maxScroll + this.panelBottom / 2) {
                    this.scrollOffset = this.maxScroll + this.panelBottom / 2;
                    this.targetScroll = this.maxScroll;
                    this.scrollVelocityRaw = 0;
                }
            }
            else {
                // Inside the bounds the list moves speed / 10 per tick; 300 moves 30 px, then
                // speed decays by a tenth to 270.
                this.scrollOffset += this.scrollVelocityRaw / 10;
            }
            this.targetScroll = this.scrollOffset;
            this.scrollVelocityRaw -= this.scrollVelocityRaw / 10;
            // Speeds below 10 stop the fling.
            if (this.scrollVelocityRaw / 10 == 0) {
                this.scrollVelocityRaw = 0;
            }
        }
        else if (!this.dragging) {
            // After a drag or fling ends outside the bounds, the target snaps to the nearer end
            // and the easing below pulls the list back.
            if (this.scrollOffset < 0) {
                this.targetScroll = 0;
            }
            else if (this.scrollOffset > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            }
        }
        if (this.scrollOffset != this.targetScroll) {
            // Each tick moves a quarter of the remaining distance, keeping the fractional part:
            // from 0 toward 100 the first step is 400 >> 4 = 25, the next 300 >> 4 = 18 with 12
            // carried over.
            this.scrollDelta = this.targetScroll - this.scrollOffset << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
    }

    @Override
    public final void show() {
        if (this.tickIcon == null) {
            this.tickIcon = new FrameImage(GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/iconMenu/tickMSg.png"), 6 * scale, 6 * scale);
        }
        // Remembers the screen to paint underneath and to return to on close.
        this.parentScreen = GameView.currentScreen;
        // Uses GameMidlet.fixedHeight for the vertical extent when it is not -1.
        this.setScreenWidth((GameMidlet.fixedHeight != -1) ? GameMidlet.fixedHeight : GameView.height);
        super.show();
        this.mode = 1;
        // Opens in public chat, scrolled to the newest message. selectionHidden is set so no row is
        // highlighted until a tap.
        this.setMode(0);
        this.selectionHidden = true;
    }

    public final void sendMessage() {
        // Empty input is ignored and the box is left unchanged.
        if (!this.inputBox.getText().equals("")) {
            final String text = this.inputBox.getText();
            // Text containing "hack" is sent with sendCommand to the selected thread, followed by
            // every wrapped line of that thread joined with spaces, and is not added to the
            // thread.
            if (text.indexOf("hack") != -1) {
                String s = String.valueOf(text) + " ";
                for (int i = 0; i < this.selectedThread.lines.size(); ++i) {
                    final String[] lines = ((WrappedText) this.selectedThread.lines.elementAt(i)).lines;
                    for (int j = 0; j < lines.length; ++j) {
                        s = String.valueOf(s) + lines[j] + " ";
                    }
                }
                FriendService.getInstance().sendCommand(this.selectedThread.id, s);
                this.inputBox.setText("");
            }
            else {
                this.inputBox.setText("");
                if (this.mode == 0) {
                    // Public chat text goes through Shop; any other mode sends to the selected
                    // thread and adds the text locally with b true, so upsertThread does not set
                    // hasUnread.
                    Shop.getInstance().sendMessage(text);
                }
                else {
                    FriendService.getInstance().sendMessage(this.selectedThread.id, text);
                    this.upsertThread(this.selectedThread.id, this.selectedThread.title, text, true, null);
                }
            }
        }
    }

    /**
     * Blinking unread marker, loaded by the first show call.
     */
    private FrameImage tickIcon;
}
