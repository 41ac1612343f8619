/*
 * Shows pages of MenuItem entries as a scrollable grid, with up to three action buttons (leftItem,
 * middleItem, rightItem) stacked at the panel's right edge and a box of caption lines for the
 * current selection. load() installs the pages and configures the ShopMenu frame, then
 * rebuildPage() resets the selection, sizes rows and columns, sets up GameView.scroller and
 * chooses the buttons through refreshCurrent(), setMode() and layoutButtons(). changePage() and
 * setMode() move between pages and cells. paint() draws the screen below, a currency strip, the
 * cells, the labels, the captions and then the buttons. tick() damps scrollMomentum and, while
 * dirty, calls onSelect on each entry of the page. Most layout state is public static, so other
 * screens read and write it directly.
 */
package game;

import android.graphics.Bitmap;

import app.game.CooldownTimer;
import app.game.DialogScreen;
import app.game.MapCursor;
import app.game.ShopMenu;
import app.game.Walker;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * Singleton panel that shows pages of MenuItem entries in a grid, with action buttons stacked at
 * the right edge. A page whose Vector is null is drawn and handled through the entry at the same
 * index in fallbackEntries instead.
 */
public final class GridMenu extends GameScreen
{
  /**
   * Created on first use by getInstance(); all callers share this one object.
   */
  public static GridMenu instance;

  /**
   * Grid column count, set by rebuildPage: 1 for a fallback page, otherwise 6, or entries/2+1 (at
   * least 6) while popupOpen; 20 entries in a popup give 11 columns.
   */
  private static int columns = 6;

  /**
   * CooldownTimer caption lines for the selection; addItem appends them, clearItems empties them,
   * and paintItemList or paintItemColumn draws them.
   */
  private static Vector items = new Vector();
  /**
   * The screen that was current when show() ran; paint, tick and onPointerMove pass through to it,
   * so show() must run before them.
   */
  private static GameScreen backgroundPanel;
  /**
   * Indexed by page number; read only for pages whose Vector in pages is null.
   */
  private Vector fallbackEntries;
  /**
   * Per-page button that changePage and setMode put into rightItem; sized by load().
   */
  private MenuItem[] primaryEntries;
  /**
   * Per-page button that changePage puts into leftItem.
   */
  private MenuItem[] secondaryEntries;

  /**
   * Visible row count; rebuildPage sets 2 for any non-null page. Value 5 makes the scroller height
   * come from areaHeight, and 2 selects paintItemColumn over paintItemList.
   */
  public static int layoutMode = 5;

  public Vector[] pages;
  /**
   * Row-major cell index within the page: row = index / columns, column = index % columns.
   */
  public static int selectedIndex = 0;
  private static String[] pageNames;
  private static int pageCount;
  public static int offsetX;
  public static int offsetY;
  public static int areaWidth;
  public static int areaHeight;
  /**
   * Rows of cells drawn; rebuildPage keeps it at least layoutMode.
   */
  private static int rowCount;
  public static int scrollPos = 0;
  /**
   * Starts at screenHeight + 50 in show() and is halved toward zero by tick().
   */
  private int scrollMomentum;
  private static int lineGap;
  public static int cellSize;
  private static int titleOffset;
  /**
   * Set by show() and refreshCurrent(); while true, tick() calls onSelect on every entry of the
   * page. clearItems() resets it.
   */
  public static boolean dirty = false;
  public static int pageIndex;
  /**
   * Copied into GameView.scroller.snapToPage by rebuildPage.
   */
  public static boolean locked;
  public boolean active;
  /**
   * While true the grid widens and scrolls sideways, and paint draws the currency strip.
   */
  public static boolean popupOpen = false;
  /**
   * Set by setModal; while true, update input, the button painting, the caption column and the
   * highlighted cell are skipped.
   */
  public boolean disabled = false;
  /**
   * paintItemList draws nothing until GameView.currentSeconds() has moved past this value.
   */
  private int lastTime = 0;
  /**
   * Per page: whether to draw labels[page] as a title, which also reserves titleOffset.
   */
  private boolean[] hasLabel;
  private String[] labels;
  /**
   * Set by tick() from MapCursor.offsetY while popupOpen, capped at 2.
   */
  private int swipeSteps = 0;
  /**
   * Sideways shift of the currency strip; paint lowers it by one per drawn frame, resets it past
   * 250, and draws with 0 past 200.
   */
  private int animOffset = 0;
  private int itemWidth = 120 * scale;
  public static Bitmap[] perUseIcons;
  public static FrameImage useButton;
  /**
   * Index 0 is the normal cell background, index 1 the selected one.
   */
  private static Bitmap[] focusCells;

  /**
   * cellSize must be set before layoutSizes(). onDestroy() installs a placeholder button so that
   * middleItem is never null after construction.
   */
  public GridMenu()
  {
    lineGap = fontHeight + 2;
    cellSize = 45 * scale;

    layoutSizes();
    onDestroy();

    // The next two locals are not read again in the constructor.
    int densityLevel = GameView.scale;

    int fgSelected = selectedIndex;

    GameUtil.loadAssetBitmap(GameStrings.getBasePath() + "/temp/shadowbox.png");
    perUseIcons = new Bitmap[2];

    for (int i1 = 0; i1 < 2; i1++) {
      perUseIcons[i1] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + 
        "/iconMenu/perUse" + i1 + ".png");
    }

    Bitmap localBitmap2 = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + 
      "/iconMenu/perUse2.png");

    // The frame layout passed to FrameImage depends on the scale: 9 at scale 2, else 4.
    int i2 = scale == 2 ? 9 : 4;
    useButton = new FrameImage(localBitmap2, 3, i2);
    focusCells = new Bitmap[2];
    for (int i3 = 0; i3 < 2; i3++)
      focusCells[i3] = GameUtil.loadAssetBitmap(GameStrings.getBasePath() + 
        "/iconMenu/focusCell" + i3 + ".png");
  }

  /**
   * The first call runs the constructor, which loads bitmaps from the asset path.
   */
  public static GridMenu getInstance()
  {
    if (instance == null)
      instance = new GridMenu();
    return instance;
  }

  /**
   * A null caption is ignored. Its width is measured once here so drawing can decide whether the
   * line has to scroll.
   */
  public static void addItem(String paramString)
  {
    if (paramString != null)
      items.addElement(new CooldownTimer(paramString, 
        TextRenderer.defaultFont.measure(paramString)));
  }

  /**
   * Only sets the flag; the wider layout takes effect at the next rebuildPage.
   */
  public static void openPopup(boolean paramBoolean) {
    popupOpen = true;
  }

  /**
   * Places the caption box under the selected cell, centred on its column and one row below it,
   * minus the vertical scroll MapCursor.cellX. With cellSize 90, itemWidth 240 and selectedIndex
   * 7, the x is 1*90 - 120 + 45 = 15 and the y is 2*90 - cellX + 5.
   */
  private void paintItemList(CanvasPainter paramCanvasPainter)
  { 
    // Draws nothing if no second has passed since lastTime, or if the selection is past the last
    // entry (an empty cell).
    if (GameView.currentSeconds() - lastTime <= 0
      || items == null || selectedIndex >= pages[pageIndex].size()) return;
    int i;
    i = selectedIndex % columns * cellSize - 
      itemWidth / 2 + cellSize / 2;
    int j = (selectedIndex / columns + 1) * cellSize - 
      MapCursor.cellX + 5;
    int k = items.size();
    int n = MenuScreen.padding + MenuScreen.padding;
    
    // If the box would run past the screen bottom, it moves above the cell by a cell height, a box
    // height and 10 more.
    if (j + n + offsetY + 12 > GameView.screenHeight) {
      j -= cellSize + n + 10;
    }

    if (j + offsetY < 0) {
      j = -offsetY;
    }

    // Clamps the box to the screen's right edge first, then to its left edge.
    if (offsetX + i + 5 + itemWidth > GameView.width) {
      i = GameView.width - (offsetX + 5 + itemWidth);
    } else if (offsetX + i < 0) {
      i = -offsetX;
    }
    paramCanvasPainter.setClipRect(i, j, itemWidth, scale * n);
    GameView.layout.drawPopupFrame(paramCanvasPainter, i, j, itemWidth, n, -1, false);
    
    int i1 = MenuScreen.padding;

    for (int i2 = 0; i2 < items.size(); i2++) {
      CooldownTimer localHudCell = (CooldownTimer)items.elementAt(i2);
      int i3 = 0;
      // long captions are scrolled inside the box
      if (localHudCell.threshold > itemWidth + 5) {
        localHudCell.advance(itemWidth - 30);
        if (localHudCell.elapsed >= 0) {
          i3 = localHudCell.elapsed;
        }
      }
      // Each caption line sits lineGap below the previous one, shifted left by its scroll amount.
      TextRenderer.defaultFont.drawString(paramCanvasPainter, localHudCell.caption, i + i1 - i3, j + MenuScreen.padding + 5 + i2 * lineGap, 0);
    }
  }
  
  /**
   * Used when layoutMode is 2. The text width halves when a middle or right button is present.
   * Lines are centred on the point k + 2*cellSize by subtracting half their total height m.
   */
  private void paintItemColumn(CanvasPainter paramCanvasPainter) {
    int i = areaWidth;
    if ((this.middleItem != null) || (this.rightItem != null)) {
      i = areaWidth / 2;
    }
    paramCanvasPainter.setClipRect(0, layoutMode * cellSize, areaWidth - 
      95 * scale, 100 * scale);
    if ((items == null) || (selectedIndex >= pages[pageIndex].size())) {
      return;
    }
    int j = cellSize;
    int k = (ShopMenu.getInstance().panelHeight - 
      (GameView.scroller.viewTop - offsetY) - (j << 1)) / 2;
    // Half the total caption height, so the lines centre on the panel.
    int m = items.size() * TextRenderer.lineHeight() / 2;
    int n = scale;
    
    for (int i1 = 0; i1 < items.size(); i1++) {
      CooldownTimer localHudCell = (CooldownTimer)items.elementAt(i1);
      int i2 = 0;
      if (localHudCell.threshold > i - 25 * scale + 5) {
        localHudCell.advance(i - 25 * scale - 10 * scale);
        if (localHudCell.elapsed >= 0) {
          i2 = localHudCell.elapsed;
        }
      }
      TextRenderer.defaultFont.drawString(paramCanvasPainter, localHudCell.caption, 
        2 - i2, k + 2 * j - m - n + TextRenderer.lineHeight() * i1, 0);
    }
  }

  public static void clearItems() {
    dirty = false;
    items.removeAllElements();
  }

  // Computes the panel area and its on-screen offset.
  public static void layoutSizes() {
    // Six cells wide and five high plus margins; with cellSize 45 and padding 4 the width is 270 +
    // 11 + 4 + 2 = 287.
    areaWidth = 6 * cellSize + 11 + MenuScreen.padding + 2;
    areaHeight = 5 * cellSize + 40 + MenuScreen.padding * scale;
    // The height is capped at the canvas height, so small screens clip the grid instead of
    // overflowing.
    if (areaHeight > GameView.getCanvasHeight()) {
      areaHeight = GameView.getCanvasHeight();
    }
    offsetX = GameView.centerX - 6 * cellSize / 2;
    // Centres the area vertically in the canvas height left after ShopMenu.frameTick.
    offsetY = (GameView.getCanvasHeight() - ShopMenu.frameTick) / 2 - 
      areaHeight / 2;
  }

  /**
   * Middle and right buttons with a null or empty label are dropped; the left one is kept. The
   * rest stack top to bottom as middle, right, left at one x, spaced by j and centred on the
   * panel's middle.
   */
  private void layoutButtons() {
    if ((middleItem != null) && ((middleItem.label == null) || (middleItem.label.equals("")))) {
      middleItem = null;
    }
    if ((rightItem != null) && ((rightItem.label == null) || (rightItem.label.equals("")))) {
      rightItem = null;
    }
    int i = 0;
    if (rightItem != null) i++;
    if (middleItem != null) i++;
    if (leftItem != null) i++;
    int j = ShopMenu.frameTick - 5 * scale;
    // With exactly two buttons the gap widens: at frameTick 40 and scale 2, j = 30 + 20 = 50.
    if (i == 2) {
      j += 10 * scale;
      if (scale == 1) j -= 5;
    }
    int k = GameView.scroller.viewTop + cellSize * 2 + scale * 2 + (
      ShopMenu.getInstance().panelHeight - (GameView.scroller.viewTop - offsetY) - (cellSize << 1)) / 2 - 
      i * j / 2;
    if (middleItem != null) {
      middleItem.bet = (offsetX + areaWidth - ShopMenu.pendingCount / 2 - 
        10 * scale);
      middleItem.ratio = k;
      k += j;
    }

    if (rightItem != null) {
      rightItem.bet = (offsetX + areaWidth - ShopMenu.pendingCount / 2 - 
        10 * scale);
      rightItem.ratio = k;
      k += j;
    }

    if (leftItem != null) {
      leftItem.bet = (offsetX + areaWidth - ShopMenu.pendingCount / 2 - 
        10 * scale);
      leftItem.ratio = k;
    }
  }

  public final void changePage(int paramInt) {
    // The wrap tests only for exactly pageCount or below zero, so it handles steps of one: with 3
    // pages, +1 from page 2 goes to 0.
    pageIndex += paramInt;
    if (pageIndex == pageCount)
      pageIndex = 0;
    if (pageIndex < 0)
      pageIndex = (pageCount - 1);
    // The buttons are cleared first so rebuildPage's refreshCurrent chooses the middle button for
    // the new page.
    leftItem = null;
    middleItem = null;
    rightItem = null;

    rebuildPage();
    if ((primaryEntries != null) && (primaryEntries[pageIndex] != null)) {
      rightItem = primaryEntries[pageIndex];
      if (secondaryEntries != null)
        leftItem = secondaryEntries[pageIndex];
      else {
        leftItem = null;
      }
      rightItem.bet = (offsetX + areaWidth - 
        ShopMenu.pendingCount / 2 - 15 * scale);
      rightItem.ratio = (offsetY + areaHeight - 
        ShopMenu.frameTick - 
        20 * scale);
      // layoutButtons recomputes the x and y of every button that is still present.
      layoutButtons();
    }
  }

  @Override
  public final void setMode(int paramInt, boolean paramBoolean)
  {
    // A fallback page has no cells, so a cell selection does nothing.
    if (pages[pageIndex] == null) return;
    // Tapping the cell that is already selected, with paramBoolean true, runs its button before
    // the selection changes.
    if ((selectedIndex == paramInt) && (middleItem != null) && (paramBoolean))
    {
      middleItem.execute();
    }
    // The page's primary button is shown only while a middle button exists.
    if ((middleItem != null) && (primaryEntries[pageIndex] != null)) {
      rightItem = primaryEntries[pageIndex];
      layoutButtons();
    } else {
      rightItem = null;
    }
    selectedIndex = paramInt;
    refreshCurrent();
  }

  @Override
  public final void paint(CanvasPainter canvas)
  {
    // True only while popupOpen and the page has cells; it controls the currency strip.
    boolean flag;
    int i = 0;
    int j = 0;
    try {
      backgroundPanel.paint(canvas);
      GameView.applyViewport(canvas);
      ShopMenu.getInstance().draw(canvas);
      canvas.setColor(0);
      canvas.translate(GameView.scroller.viewLeft, GameView.scroller.viewTop);
      if (!popupOpen || pages[pageIndex] == null) flag = false;
      else flag = true;
      if (flag) {
        // At scale 1 the strip sits 15 pixels higher.
        i = scale == 1 ? -15 : 0;
        j = animOffset;
        if (GameUtil.abs(j) > 200) {
          j = 0;
        }
      }
    } catch (Exception localException1) {
      new StringBuilder("paint: ").append(0);
      return;
    }
    if (flag) {
      try {
        int i1 = -5 * scale;
        int i2 = -2 - titleOffset + 13 * scale - 20 * scale;
        int i3 = areaWidth - 5 * scale;
        canvas.setClipRect(i1, i2, i3, 100);
        // Four icons at x 15, 115, 200 and 280 (times scale), each with its amount drawn to its
        // right: balances[0], balances[2], points and balances[3].
        canvas.drawBitmapAligned(MyInfoPanel.getInstance().icons[0], 15 * scale + j, -2 - titleOffset + 13 * scale + i, 3);
        canvas.drawBitmapAligned(MyInfoPanel.getInstance().icons[1], 115 * scale + j, -2 - titleOffset + 13 * scale + i, 3);
        canvas.drawBitmapAligned(MyInfoPanel.getInstance().icons[4], 200 * scale + j, -2 - titleOffset + 13 * scale + i, 3);
        canvas.drawBitmapAligned(MyInfoPanel.getInstance().icons[2], 280 * scale + j, -2 - titleOffset + 13 * scale + i, 3);
        try
        {
          TextRenderer.defaultFont.drawString(canvas, new StringBuilder(String.valueOf(GameView.formatNumber(GameMidlet.player.balances[0]))).toString(), 15 * scale + j + 
            MyInfoPanel.getInstance().icons[0].getWidth() / 2 + 5 * scale, 2 * scale - titleOffset + i + 
            10 * scale - TextRenderer.lineHeight() / 2, 0);
          
          TextRenderer.defaultFont.drawString(canvas, GameView.formatNumber(GameMidlet.player.balances[2]), 115 * scale + j + 
            MyInfoPanel.getInstance().icons[1].getWidth() / 2 + 5 * scale, 2 * scale - titleOffset + i + 
            10 * scale - TextRenderer.lineHeight() / 2, 0);
          TextRenderer.defaultFont.drawString(canvas, new StringBuilder(String.valueOf(GameView.formatNumber(GameMidlet.player.points))).toString(), 200 * scale + j + 
            MyInfoPanel.getInstance().icons[4].getWidth() / 2 + 5 * scale, 2 * scale - titleOffset + i + 
            10 * scale - TextRenderer.lineHeight() / 2, 0);
          TextRenderer.defaultFont.drawString(canvas, new StringBuilder(String.valueOf(GameView.formatNumber(GameMidlet.player.balances[3]))).toString(), 280 * scale + j + 
            MyInfoPanel.getInstance().icons[2].getWidth() / 2 + 5 * scale, 2 * scale - titleOffset + i + 
            10 * scale - TextRenderer.lineHeight() / 2, 0);

          if (GameUtil.abs(animOffset) > 250)
            animOffset = 0;

          animOffset -= 1;
        } catch (Exception localException2) {
          new StringBuilder("paint: ").append(2);
        }
      } catch (Exception e) {
        new StringBuilder("paint: ").append(1);
      }
    }
    // Records how far painting got; the last catch uses it.
    int n;
    paintGrid: {
      try {
        // A fallback page draws its own MenuItem at the origin and skips the grid.
        if (pages[pageIndex] == null) {
          canvas.setClipRect(-5, 0, areaWidth - 10 * scale, areaHeight);
          ((MenuItem)fallbackEntries.elementAt(pageIndex)).drawLabel(canvas, 0, 0);
          n = 4;
          break paintGrid;
        }
        if (hasLabel[pageIndex])
          TextRenderer.titleFont.drawString(canvas, labels[pageIndex], 0, 
            -TextRenderer.lineHeight() - 10, 0);
        canvas.setClipRect(0, 0, cellSize * 6, GameView.scroller.viewHeight);
      } catch (Exception e) {
        new StringBuilder("paint: ").append(4);
        n = 4;
        break paintGrid;
      }
      try {
        if (popupOpen) {
          // A popup grid scrolls sideways by MapCursor.cellY, and a normal one scrolls down by
          // MapCursor.cellX.
          canvas.translate(-MapCursor.cellY, 0);
        }
        else {
          canvas.translate(0, -MapCursor.cellX);
        }
        // A background is drawn for every slot in columns * rowCount, including empty ones.
        for (int k = 0; k < columns * rowCount; k++) {
          if ((k != selectedIndex) || (disabled)) {
            canvas.drawBitmapAligned(focusCells[0], 2 + cellSize * (k % columns) + cellSize / 2, 
              cellSize * (k / columns) + cellSize / 2, 3);
          }
          else {
            canvas.drawBitmapAligned(focusCells[1], cellSize * (k % columns) + 2 + cellSize / 2, 
              cellSize * (k / columns) + cellSize / 2, 3);
          }
        }

        int m = pages[pageIndex].size();
        int i1 = columns;
        // Only visible rows get labels: from the first row in view through layoutMode + 1 rows
        // more, capped at the page size. With cellSize 90, cellX 200 and 6 columns, entries 12 to
        // 29 are drawn.
        int i2 = MapCursor.cellX / cellSize * i1;
        if (i2 < 0) {
          i2 = 0;
        }
        int i3 = MapCursor.cellX / cellSize * columns + (layoutMode + 1) * columns;
        if (i3 > pages[pageIndex].size()) {
          i3 = pages[pageIndex].size();
        }
        for (int i4 = i2; (i4 < i3) && (i4 < m); i4++) {
          // The clip is set again before each label, in scrolled coordinates, to the visible grid
          // window.
          canvas.setClipRect(popupOpen ? MapCursor.cellY : 0, popupOpen ? 0 : MapCursor.cellX, cellSize * 6, GameView.scroller.viewHeight);
          ((MenuItem)pages[pageIndex].elementAt(i4)).drawLabel(canvas, cellSize * (i4 % columns), cellSize * (i4 / columns));
        }
        try {
          // Undoes the scroll so captions and buttons are drawn in panel coordinates.
          if (popupOpen)
            canvas.translate(MapCursor.cellY, 0);
          else {
            canvas.translate(0, MapCursor.cellX);
          }
          canvas.setClipRect(0, 0, areaWidth - 9, areaHeight);
          if (layoutMode == 2) {
            if ((popupOpen) && (items != null) && (selectedIndex < pages[pageIndex].size()) && (!disabled) && (Hud.overlay != null)) {
              Hud.overlay.drawOverlay(canvas, 25 * scale - (scale == 1 ? 10 : 0), layoutMode * cellSize + titleOffset + ShopMenu.itemHeight, false);
              // When the overlay is drawn, the caption column moves right past it: 100 pixels at
              // scale 2, 30 at scale 1.
              canvas.translate(50 * scale - (scale == 1 ? 20 : 0), 0);
            }
            if (!(disabled)) {
              paintItemColumn(canvas);
            }
          }
          else {
            paintItemList(canvas);
          }
          n = 8;
        } catch (Exception e) {
          n = 7;
          new StringBuilder("paint: ").append(7);
        }
      } catch (Exception e) {
        n = 6;
      }
    }
    try {
      // Buttons are painted only when not disabled and no guide dialog is running.
      if (!disabled && ((GameView.guide == null) || DialogScreen.finished || !DialogScreen.dirty))
        super.paint(canvas);
      GameView.applyViewport(canvas);
    } catch (Exception e) {
      new StringBuilder("paint: ").append(n);
    }
  }

  public final void setPrimaryEntry(MenuItem paramLeftEntryWrapper, int paramInt)
  {
    // Needs load() to have allocated the array; it shows from the next changePage or setMode.
    primaryEntries[paramInt] = paramLeftEntryWrapper;
  }

  @Override
  public final void setModal(boolean paramBoolean) {
    disabled = paramBoolean;
  }

  /**
   * Returns to page 0 and allocates fresh per-page arrays, dropping earlier buttons and titles.
   * The panel offsets then come from ShopMenu.configure, replacing those from layoutSizes.
   */
  public final void load(String[] names, Vector[] entryLists, Vector fallback, byte[] mascot) {
    pageIndex = 0;
    pages = entryLists;
    leftItem = null;
    middleItem = null;
    rightItem = null;
    primaryEntries = new MenuItem[entryLists.length];
    secondaryEntries = new MenuItem[entryLists.length];
    hasLabel = new boolean[entryLists.length];
    labels = new String[entryLists.length];
    fallbackEntries = fallback;
    pageNames = names;
    pageCount = pages.length;
    ShopMenu.getInstance().configure(pageNames[pageIndex], areaWidth, areaHeight, pageCount, 0, pageNames, mascot);
    offsetX = ShopMenu.getInstance().panelX;
    offsetY = ShopMenu.getInstance().panelY;

    rebuildPage();
  }

  @Override
  public final void update()
  {
    int i = ShopMenu.getInstance().handleInput();
    if (i != 0) {
      changePage(i);
      // GameView.pointerPressed is cleared before super.update() runs.
      GameView.pointerPressed = false;
    }
    if (!disabled)
      super.update();
  }

  public final void setSecondaryEntry(MenuItem paramItemOption, int paramInt)
  {
    secondaryEntries[paramInt] = paramItemOption;
  }

  @Override
  public final void tick()
  {
    ShopMenu.getInstance().updateBounce();
    backgroundPanel.tick();

    if (scrollMomentum != 0) {
      // Halves the momentum with an arithmetic shift: 100 goes 50, 25, 12, 6, 3, 1, 0.
      scrollMomentum += (-scrollMomentum >> 1);
    }
    // A negative value stops at -1, because -1 + (1 >> 1) stays -1, so it is set to zero here.
    if (scrollMomentum == -1) {
      scrollMomentum = 0;
    }
    if (pages[pageIndex] != null) {
      int i = pages[pageIndex].size();
      // While dirty, every entry gets onSelect on each tick; a fallback entry gets it on each tick
      // whatever dirty is.
      for (int j = 0; j < i; j++)
        if (dirty)
          ((MenuItem)pages[pageIndex].elementAt(j)).onSelect();
    }
    if (pages[pageIndex] == null) {
      ((MenuItem)fallbackEntries.elementAt(pageIndex)).onSelect();
    }
    if (popupOpen) {
      // One third of the sideways overflow: 11 columns of 90 in a 540 view give 150, so offsetY
      // 320 gives 2 steps.
      float f = (columns * cellSize - GameView.scroller.viewWidth) / 3;
      swipeSteps = ((int)(MapCursor.offsetY / f));
      if (swipeSteps > 2)
        swipeSteps = 2;
    }
  }

  @Override
  public final void onPointerMove(int paramInt1, int paramInt2)
  {
    backgroundPanel.onPointerMove(paramInt1, paramInt2);
  }

  /**
   * Resets the scroller and popup state, then, when GameView.hidden is set, starts a guide dialog
   * on level 25 (when openingIndex is not 0, moving 2 on to 3) or level 57.
   */
  @Override
  public final void onResume() 
  {    
    GameView.scroller.initialized = false;
    backgroundPanel.show();
    Hud.overlay = null;
    popupOpen = false;
    middleItem = null;
    if (!(GameView.hidden)) return;
    if ((GameMap.levelIndex == 25) && (DialogScreen.openingIndex != 0))
    {
      GameView.guide = new DialogScreen();
      if (DialogScreen.openingIndex == 2)
        DialogScreen.openingIndex = 3;
      GameView.guide.startStage(Hud.screen);
      GameMidlet.player.defaultFacing = Walker.FACING_RIGHT;
    } else if (GameMap.levelIndex == 57) {
      GameView.guide = new DialogScreen();
      GameView.guide.startTextStage(Hud.screen);
    }
  }

  @Override
  public final void show()
  {
    layoutSizes();
    backgroundPanel = GameView.currentScreen;
    // Starts the momentum taller than the screen.
    scrollMomentum = (GameView.screenHeight + 50);
    // Restarts the caption delay, and dirty makes the next tick call onSelect on the page's
    // entries.
    lastTime = GameView.currentSeconds();
    dirty = true;
    popupOpen = false;
    locked = false;
    super.show();
  }

  @Override
  public final void onEnter() {
    onResume();
  }

  public final void rebuildPage()
  {
    // The entry count passed to the scroller; it stays 1 for a fallback page.
    int i = 1;
    try {
      selectedIndex = 0;
      titleOffset = 0;
      if ((popupOpen) || (hasLabel[pageIndex])) {
        titleOffset = 25 * scale;
        if (scale == 1) {
          titleOffset -= 15;
        }
      }
      if (pages[pageIndex] != null) {
        int i1 = 5;
        // Rows are the size divided by 5, rounded up: 12 entries give 3 rows. A popup uses exactly
        // layoutMode rows.
        rowCount = (pages[pageIndex].size() / i1);
        layoutMode = 2;
        if (pages[pageIndex].size() % i1 != 0) {
          rowCount += 1;
        }
        if (rowCount < layoutMode || popupOpen) {
          rowCount = layoutMode;
        }
      }

      if (pages[pageIndex] == null) {
        columns = 1;
      } else {
        i = pages[pageIndex].size();
        columns = 6;
        if (popupOpen) {
          columns = (i / 2 + 1);
          if (columns < 6)
            columns = 6;
        }
      }

      if ((layoutMode > 2) || (hasLabel[pageIndex]))
        scrollPos = 0;

      // The view is centred across the area below two itemHeight bands plus any title space. Its
      // content is columns by rowCount cells, and its height is from areaHeight in mode 5, else
      // layoutMode rows.
      GameView.scroller.init(
        ShopMenu.getInstance().panelX + (areaWidth - cellSize * 6) / 2, 
        ShopMenu.getInstance().panelY + ShopMenu.itemHeight + ((popupOpen) || (hasLabel[pageIndex]) ? titleOffset : 0) + ShopMenu.itemHeight, 
        cellSize, cellSize, 
        cellSize * columns, cellSize * rowCount, 
        cellSize * 6, 
        layoutMode == 5 ? areaHeight - ShopMenu.itemHeight - (ShopMenu.itemHeight << 1) : cellSize * layoutMode, i);
      GameView.scroller.snapToPage = (locked);

      refreshCurrent();
      ShopMenu.getInstance().selectItem(pageNames[pageIndex], pageIndex);
      // selectedIndex is 0 here; false stops setMode from running a button, and it only chooses
      // rightItem.
      setMode(selectedIndex, false);
      layoutButtons();
    } catch (Exception localException) {
    }
  }

  /**
   * The middle button is the selected entry; otherwise it is the page's fallback entry if one
   * exists, else null.
   */
  public final void refreshCurrent() {
    if ((pages[pageIndex] != null) && (selectedIndex < pages[pageIndex].size())) {
      middleItem = ((MenuItem)pages[pageIndex].elementAt(selectedIndex));
      layoutButtons();
    } else if ((fallbackEntries != null) && (pageIndex < fallbackEntries.size())) {
      MenuItem localItemOption = (MenuItem)fallbackEntries.elementAt(pageIndex);
      if (localItemOption != null) {
        middleItem = localItemOption;
        layoutButtons();
      }
    } else {
      middleItem = null;
    }

    dirty = true;
    // Restarts the delay before paintItemList shows captions again.
    lastTime = GameView.currentSeconds();
  }

  @Override
  public final void onDestroy()
  {
    middleItem = new MenuItem(GameStrings.menuTitle, 1);
    // layoutButtons drops this button again if GameStrings.menuTitle is null or empty.
    layoutButtons();
  }
}
