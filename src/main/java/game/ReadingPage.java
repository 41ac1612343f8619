/*
 * Shows a scrollable popup list over the rendered map, filled from GameMidlet's listTitles for the
 * list chosen by SettingsMenu toggles[4], and turns a tap on a row into a login attempt.
 * parseChapters fills listTitles, listValues and listNumbers from the first source that loads. It
 * then runs resetLayout to size the scroll range and show to display the list. update turns
 * touches into drag, fling and row selection, while tick eases the drawn offset toward the wanted
 * one, decays flings and fires a delayed turn. A turn calls loadChapter, which maps the flat row
 * scrollPos to chapterIndex and pageInChapter and logs in when the chat session's username and
 * password fields hold text.
 */
package game;

import android.graphics.Bitmap;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.game.ShopMenu;
import app.graphics.CanvasPainter;
import app.graphics.ResourcePack;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.net.FriendService;

/**
 * Scroll and selection state is static and shared with the static loadChapter, which reads
 * scrollPos without an instance.
 */
public final class ReadingPage extends GameScreen {
    private static int pageWidth;
    private static int pageHeight;
    /**
     * Height of the clip area the rows scroll in; paint places it 10 px below viewY.
     */
    private static int viewHeight;
    private static int viewX;
    private static int viewY;
    /**
     * Selected row as a flat index over all sections, headers included; paint highlights row
     * scrollPos and loadChapter maps it back to a section and row.
     */
    public static int scrollPos;
    /**
     * Remainder of the easing step in sixteenths of a pixel, carried between ticks.
     */
    private static int scrollMomentum;
    /**
     * Offset actually drawn: paint shifts the rows up by it, and tick eases it toward
     * scrollOffset.
     */
    private static int scrollTarget;
    /**
     * Wanted scroll offset, set by drags, flings and clamping; tick pulls it back into
     * 0..maxScroll once no fling is running.
     */
    private static int scrollOffset;
    public static int chapterIndex = 0;
    /**
     * Zero-based row within the section, not counting the header, so it lines up with the index of
     * listValues and listNumbers.
     */
    public static int pageInChapter = 0;
    private static int scrollVelocity = 0;
    public static ReadingPage instance;
    /** Set while the login form's own requests (register, forgot password) read the list: no login starts. */
    public static boolean listOnly;

    /**
     * Next listSources entry that parseChapters tries; show and a run with no loadable source
     * reset it to 0.
     */
    private int loadIndex = 0;
    private boolean closing;
    /**
     * True when a touch landed while a fling was still moving; during such a touch the highlight
     * is never shown again.
     */
    private boolean flinging;
    private boolean dragging;
    /**
     * Pointer y of the previous frame during a drag.
     */
    private int lastTouchX;
    /**
     * Pointer y and frame sampled every second frame of a drag; release measures the fling from
     * this sample.
     */
    private int touchStartX;
    private long touchTime;
    private int dragStartScroll;
    private long dragStartTime;
    /**
     * Ticks left before a delayed page turn; tick counts it down and calls advancePage at zero.
     */
    private int pendingTurn;
    private boolean turnPending;
    private int flingSpeed;
    /**
     * Counts update calls and is the clock for all drag timing.
     */
    private long frameCount;
    private static int maxScroll;
    private Bitmap bulletLeft, bulletRight;
    /**
     * paint passes pageTurnState / 3 to the frame, so 5 draws it in state 1 and 0 in state 0.
     */
    private byte pageTurnState = 0; // 0 = normal, 5 = close button pressed

    /**
     * Loads the two bullet bitmaps from the density's resource pack, then drops the pack. The page
     * is 200 by 250 scaled units, but 220 high at scale 1; viewHeight leaves 10 px above the clip
     * and 10 below it.
     */
    public ReadingPage() {
        ResourcePack.load("lg" + GameStrings.densitySuffixes[GameView.scale]);
        bulletLeft = ResourcePack.loadImage("i1");
        bulletRight = ResourcePack.loadImage("tp");
        ResourcePack.instance = null;
        System.gc();
        ReadingPage.pageWidth = 200 * MenuScreen.scale;
        ReadingPage.pageHeight = 250 * MenuScreen.scale;
        if (MenuScreen.scale == 1) {
            ReadingPage.pageHeight = 220;
        }
        ReadingPage.viewHeight = pageHeight - 20;
        if (GameStrings.wordData == null) {
        }
    }

    /**
     * Creates the single instance on first use, so the bitmaps load once.
     */
    public static ReadingPage getInstance() {
        if (instance == null) {
            return instance = new ReadingPage();
        }
        return instance;
    }

    @Override
    public void setMode(int position, boolean relayout) {
        // Anything at or past the current section's title count, or not positive, falls back to 0;
        // only then, and only with relayout, is the layout reset. Example: a section of 4 titles
        // keeps 1 to 3.
        scrollPos = position;
        if (scrollPos >= GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][chapterIndex].length || scrollPos <= 0) {
            scrollPos = 0;
            if (relayout) {
                resetLayout();
            }
        }
    }

    @Override
    public void paint(CanvasPainter g) {
        // The map is drawn first as background; while a dialog or popup menu is open the chat
        // session is painted instead of the list.
        paintOverlay(g);
        GameView.applyViewport(g);
        if (GameView.dialog == null && GameView.popupMenu == null) {
            GameView.layout.drawPopupFrame(g, viewX, viewY, pageWidth, pageHeight, pageTurnState / 3, false);
            g.translate(viewX, viewY + 10);
            g.setClipRect(0, 0, pageWidth, viewHeight);
            g.translate(0, -scrollTarget);
            // Starts at half the gap between row and text height, so text sits centred in each
            // row. Example: keyStateExtra 30 and fontHeight 20 give 5.
            int columnHeight = (keyStateExtra - fontHeight) / 2;
            // The highlight is drawn in content space, after the scroll translate, so it moves
            // with the rows.
            if (!selectionHidden) {
                g.setColor(-1);
                g.fillRect(12 * MenuScreen.scale, scrollPos * keyStateExtra, pageWidth - 24 * MenuScreen.scale, keyStateExtra);
            }
            // Index 0 of each section is its header (indent 24, bulletLeft). Indices from 1 are
            // rows (indent 36, bulletRight). Every entry takes one keyStateExtra, which is also how
            // resetLayout counts rows for maxScroll.
            for (int sectionIdx = 0; sectionIdx < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]].length; sectionIdx++) {
                TextRenderer.defaultFont.drawString(g, GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][sectionIdx][0], 24 * MenuScreen.scale, columnHeight, 0);
                g.drawBitmapAligned(bulletLeft, 14 * MenuScreen.scale, columnHeight + fontHeight / 2, 3);
                columnHeight += keyStateExtra;
                for (int rowIdx = 1; rowIdx < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][sectionIdx].length; rowIdx++) {
                    TextRenderer.defaultFont.drawString(g, GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][sectionIdx][rowIdx], 36 * MenuScreen.scale, columnHeight, 0);
                    g.drawBitmapAligned(bulletRight, 24 * MenuScreen.scale, columnHeight + fontHeight / 2, 3);
                    columnHeight += keyStateExtra;
                }
            }
            super.paint(g);
        } else {
            ChatSession.getInstance().paint(g);
        }
    }

    @Override
    public void update() {
        frameCount++;
        if (GameView.pointerPressed) {
            // close button in the top right corner of the frame
            if (GameView.isPointerInside(viewX + pageWidth - 3 * MenuScreen.scale - 20 * MenuScreen.scale, viewY + MenuScreen.scale - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                // The press is only recorded here; the chat session opens on release while the
                // button is still pressed.
                closing = true;
                GameView.pointerPressed = false;
                pageTurnState = 5;
                
            } else if (GameView.isPointerInside(viewX, viewY, pageWidth, pageHeight)) {
                paused = true;
                flinging = false;
                // A press during a fling sets flinging, which keeps the highlight hidden for this
                // touch; the fling itself stops because holding the pointer zeroes flingSpeed.
                if (flingSpeed != 0) {
                    flinging = true;
                }
                lastTouchX = GameView.pressY;
                GameView.pointerPressed = false;
                // The drag starts from the drawn offset, so grabbing mid-ease continues from what
                // is on screen.
                dragStartScroll = scrollTarget;
                dragging = true;
                dragStartTime = frameCount;
                turnPending = false;
                // Flat row index under the finger: scroll offset plus the touch's distance below
                // the clip top (viewY + 10), over keyStateExtra. Example: offset 60, touch 45 px
                // down, keyStateExtra 30 gives row 3.
                scrollPos = (scrollOffset + (GameView.pointerY - (viewY + ( 1 * 10)))) / keyStateExtra;
                // Adds each section's title count until the running total reaches the touched row.
                // Example: sections of 3 and 4 titles and row 4 stop at section 1 with
                // rowInChapter 4 - 3 - 1 = 0. Headers never arm a turn: row 3 stops at section 0
                // with rowInChapter 2, which fails the range check.
                int pageIdx = 0;
                for (int i = 0; i < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]].length; i++) {
                    pageIdx += GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length;
                    if (pageIdx >= scrollPos) {
                        ReadingPage.chapterIndex = i;
                        int rowInChapter = (scrollPos - (pageIdx - GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length)) - 1;
                        if (rowInChapter >= 0 && rowInChapter < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length - 1) {
                            pageInChapter = rowInChapter;
                            turnPending = true;
                        }
                        break;
                    }
                }
            }
        }

        if (closing) {
            // Sliding off the close button unpresses it and sliding back does not press it again,
            // so the release then opens nothing.
            if (GameView.pointerDown && !GameView.isPointerInside(viewX + pageWidth - 3 * MenuScreen.scale - 20 * MenuScreen.scale, viewY + MenuScreen.scale - 20 * MenuScreen.scale, 40 * MenuScreen.scale, 40 * MenuScreen.scale)) {
                pageTurnState = 0;
            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                closing = false;
                if (pageTurnState > 0) {
                    ChatSession.getInstance().show();
                }
                pageTurnState = 0;
            }
        }
        if (dragging) {
            long dragDuration = frameCount - dragStartTime;
            // Positive when the finger rose since the last frame; since dragStartScroll is updated
            // to the result each frame, the offset follows the finger one to one.
            float frameSpeed = lastTouchX - GameView.pointerY;
            lastTouchX = GameView.pointerY;
            if (GameView.pointerDown) {
                if (frameCount % 2 == 0) {
                    touchStartX = GameView.pointerY;
                    touchTime = frameCount;
                }
                flingSpeed = 0;
                // Moving 10 scaled px from the press hides the highlight; holding still for 4 to 7
                // frames on a row, without having stopped a fling, shows it.
                if (GameUtil.abs(GameView.getDragY()) >= 10 * MenuScreen.scale) {
                    selectionHidden = true;
                } else if (dragDuration > 3 && dragDuration < 8 && turnPending && !flinging) {
                    selectionHidden = false;
                }

                scrollOffset = (int) (dragStartScroll + frameSpeed);
                // past either end the drag only moves at half speed
                if (scrollOffset < 0 || scrollOffset > maxScroll) {
                    scrollOffset = (int) ((frameSpeed / 2) + dragStartScroll);
                }
                dragStartScroll = scrollOffset;
                scrollTarget = scrollOffset;

            }
            if (GameView.pointerReleased) {
                GameView.pointerReleased = false;
                dragging = false;
                flinging = false;
                int deltaTime = (int) (frameCount - touchTime);
                int dragDistance = touchStartX - GameView.pointerY;
                // A fling needs more than 40 px since the last sample, under 10 frames since it,
                // and an offset strictly inside the range. Example: 60 px in 2 frames gives 60 / 2
                // * 10 = 300.
                if (GameUtil.abs(dragDistance) > 2 * 20 && deltaTime < 5 * 2 && scrollOffset > 0 && scrollOffset < maxScroll) {
                    flingSpeed = dragDistance / deltaTime * 10;
                }
                touchTime = -1;
                // A release within 10 scaled px is a tap. A tap of 4 frames or less shows the
                // highlight and turns 5 ticks later, so the highlight is seen first; a longer hold
                // turns at once, but only if the highlight is showing.
                if (Math.abs(GameView.getDragY()) < 10 * MenuScreen.scale && turnPending) {
                    if (dragDuration <= 4) {
                        if (turnPending) {
                            selectionHidden = false;
                        }
                        pendingTurn = 5 * 1;
                    } else if (!selectionHidden) {
                        advancePage();
                    }
                    turnPending = false;
                }
            }
        }
        // A release not taken above still ends any drag.
        if (GameView.pointerReleased) {
            dragging = false;
        }
        super.update();
    }

    @Override
    public void paintOverlay(CanvasPainter g) {
        GameView.mapData.renderMap(g);
        GameView.mapData.render(g);
    }

    @Override
    public void tick() {
        ShopMenu.getInstance().updateBounce();
        // Counts the delayed turn down once per tick; 5 ticks after a quick tap advancePage runs.
        if (pendingTurn > 0) {
            pendingTurn--;
            if (pendingTurn == 0) {
                advancePage();
            }
        }
        if (flingSpeed != 0) {
            // Past either end the fling is capped at 500 either way and loses a fifth per tick,
            // stopping once its size falls under 110, so it dies quickly beyond an edge.
            if (scrollTarget < 0 || scrollTarget > maxScroll) {
                if (flingSpeed > 500) {
                    flingSpeed = 500;
                } else if (flingSpeed < -500) {
                    flingSpeed = -500;
                }
                flingSpeed -= flingSpeed / 5;
                if (GameUtil.abs(flingSpeed / 10) <= 10 * 1) {
                    flingSpeed = 0;
                }
            }
            // Both offsets move together by speed / 15, so no easing runs during a fling, then
            // speed loses a twentieth and drops to 0 below 20. Example: 300 moves 20 px and
            // becomes 285.
            scrollOffset = scrollTarget += (flingSpeed / 15);
            flingSpeed = flingSpeed / 20 == 0 ? 0 : flingSpeed - flingSpeed / 20;
        } else if (scrollTarget < 0) {
            scrollOffset = 0;
        } else if (scrollTarget > maxScroll) {
            scrollOffset = maxScroll;
        }
        // ease scrollTarget towards scrollOffset, carrying the remainder in scrollMomentum
        if (scrollTarget != scrollOffset) {
            // Four times the gap is added to the remainder and whole sixteenths are moved, closing
            // about a quarter of the gap per tick. Example: a gap of 40 gives 160, a 10 px step
            // and remainder 0; a gap of 3 adds 12, which moves nothing until the remainder passes
            // 15.
            scrollVelocity = scrollOffset - scrollTarget << 2;
            scrollMomentum += scrollVelocity;
            scrollTarget += scrollMomentum >> 4;
            scrollMomentum &= 15;
        }
        // Before the first login the list is shown with no player, whose walk the map steps.
        if (GameMidlet.player != null) {
            GameView.mapData.update();
        }
    }

    @Override
    public void show() {
        super.show();
        // Showing restarts at the top with the highlight hidden, and rewinds loadIndex so the next
        // parseChapters starts from the first source.
        resetLayout();
        loadIndex = 0;
        if ( middleItem == null && GameStrings.wordData == null) {
        }
        scrollOffset = 0;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    @Override
    public void onCancel() {
        onEnter();
    }

    @Override
    public void onEnter() {
        chapterIndex = 0;
        scrollPos = 0;
        ChatSession.getInstance().show();
    }

    @Override
    public void onPause() {
        ChatSession.getInstance().onPause();
    }

    public static void loadChapter() {
        // Puts up the wait message, then maps scrollPos to section and row by the same walk as
        // update; if the row is out of range pageInChapter keeps its old value.
        GameView.showWaiting(GameStrings.waitMessage);
        ChatSession.getInstance();
        System.currentTimeMillis();

        int totalPages = 0;
        for (int i = 0; i < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]].length; i++) {
            totalPages += GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length;
            if (totalPages >= scrollPos) {
                ReadingPage.chapterIndex = i;
                int rowInChapter = (scrollPos - (totalPages - GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length)) - 1;
                if (rowInChapter >= 0 && rowInChapter < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length - 1) {
                    pageInChapter = rowInChapter;
                }
                break;
            }
        }
        ChatSession chat = ChatSession.getInstance();
        // Logs in only when both fields hold text; otherwise only chapterIndex and pageInChapter
        // change.
        if (!chat.usernameField.getText().equals("") && !chat.passwordField.getText().equals("")) {
            ChatSession.getInstance().prepareLogin();
            GameView.startSelectedLevel();
            // The login hash, the hashCode of the session's userKey, is set before the login
            // request is sent.
            FriendService.getInstance().setLoginHash(ChatSession.getInstance().userKey.hashCode());
            FriendService.getInstance().login(chat.usernameField.getText(), chat.passwordField.getText(), "2.5.7");
            GameView.showPleaseWait();
        }
    }

    /**
     * Tries listSources entries from loadIndex on, skipping any for which loadText returns null;
     * the first that loads is parsed and shown. When every source fails, the failure message is
     * shown and loadIndex rewinds.
     */
    public void parseChapters() {
        String rawChapter;
        String[] fields;
        while (true) {
            GameView.showWaiting(GameStrings.dataMessage);
            if (loadIndex < GameMidlet.listSources[SettingsMenu.getInstance().toggles[4]].length) {
                rawChapter = GameMidlet.loadText(GameMidlet.listSources[SettingsMenu.getInstance().toggles[4]][loadIndex]);
                if (rawChapter != null) {
                    // sections are separated by '*', each line after the header is "title:value:number"
                    String[] pages = TextRenderer.split(rawChapter, "*");
                    // Text before the first '*' is not a section, so the three parallel arrays get
                    // one entry per later piece.
                    GameMidlet.listNumbers[SettingsMenu.getInstance().toggles[4]] = new int[pages.length - 1][];
                    GameMidlet.listValues[SettingsMenu.getInstance().toggles[4]] = new String[pages.length - 1][];
                    GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]] = new String[pages.length - 1][];
                    for (int pageNum = 1; pageNum < pages.length; pageNum++) {
                        String[] lines = TextRenderer.split(pages[pageNum], "\n");
                        // The last line of each section is never read, so n lines give a header
                        // plus n - 2 rows: titles hold header and rows, values and numbers rows
                        // only. Example: header, two rows and a final piece give 3 titles and 2
                        // values.
                        GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][pageNum - 1] = new String[lines.length - 1];
                        GameMidlet.listValues[SettingsMenu.getInstance().toggles[4]][pageNum - 1] = new String[lines.length - 2];
                        GameMidlet.listNumbers[SettingsMenu.getInstance().toggles[4]][pageNum - 1] = new int[lines.length - 2];
                        GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][pageNum - 1][0] = lines[0];
                        for (int lineNum = 1; lineNum < lines.length - 1; lineNum++) {
                            fields = TextRenderer.split(lines[lineNum], ":");
                            GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][pageNum - 1][lineNum] = fields[0];
                            GameMidlet.listValues[SettingsMenu.getInstance().toggles[4]][pageNum - 1][lineNum - 1] = fields[1];
                            // The number field drops its last character before parsing; a rest
                            // that is not an integer throws NumberFormatException, which this
                            // method does not catch.
                            fields[2] = fields[2].substring(0, fields[2].length() - 1);
                            GameMidlet.listNumbers[SettingsMenu.getInstance().toggles[4]][pageNum - 1][lineNum - 1] = Integer.parseInt(fields[2]);
                        }
                    }
                    // Runs after the arrays are filled; resetLayout then recomputes maxScroll from
                    // the new row count.
                    GameData.reload();
                    GameView.hideMessage();
                    resetLayout();
                    // The list is shown for the player to pick a server. Before the first login
                    // the saved row logs in at once: without a player the list can't be used.
                    show();
                    if (GameMidlet.player == null && !listOnly) {
                        loadChapter();
                    }
                    return;
                }
                loadIndex++;
            } else {
                GameView.showMessage(GameStrings.loadFailedText);
                loadIndex = 0;
                return;
            }
        }
    }

    private void advancePage() {
        // Starts loadChapter for the selected row, then hides the highlight whether or not a login
        // was sent.
        if (pageInChapter < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][chapterIndex].length) {
            loadChapter();
        }
        selectionHidden = true;
    }

    public void resetLayout() {
        // Centres the page on the view and recomputes maxScroll from the title count, headers
        // included, because paint gives every title one row.
        viewX = (GameView.width - pageWidth) / 2;
        viewY = (GameView.height - pageHeight) / 2;
        selectionHidden = true;
        int rowCount = 0;

        for (int i = 0; i < GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]].length; ++i) {
            rowCount += GameMidlet.listTitles[SettingsMenu.getInstance().toggles[4]][i].length;
        }

        // Example: 20 rows at keyStateExtra 30 in a 480 view give 120. Content shorter than the view
        // gives 0.
        maxScroll = rowCount * keyStateExtra - viewHeight;
        scrollOffset = 0;
        scrollTarget = 0;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    @Override
    public void onDestroy() {
        if (GameStrings.wordData == null) {
        }
    }
}
