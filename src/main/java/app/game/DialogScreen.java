/*
 * Runs scripted tutorials, one per level, as a series of text steps. Each start method loads its
 * texts once, fills shared static tables of marker positions and expected key codes, places a
 * marker, locks the camera on it, hands the wrapped pages to the current guide and bumps its own
 * static step counter. The Next button drives advancePage, which flips pages and on the last page
 * starts the next step, ends the guide or just lowers the box. isKeyPressed compares a key with
 * the code for the step just shown.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;
import game.SpeechBubble;
import game.MenuScreen;
import game.GameScreen;
import game.Component;
import game.GameMap;
import game.MapScreen;
import game.FarmScreen;
import game.Hud;

// ── Dialog & help system ────────────────────────────────────────────────────
// Tutorial text box drawn with SpeechBubble frames.  Also places marker
// items (type -9) on the map to point the player at things.

public final class DialogScreen extends MenuScreen {
    private String[][] pages;              // pre-split text pages
    /**
     * pageIndex picks the page of pages on show; boxY and boxHeight place the frame, and padding
     * is its margin on both sides.
     */
    private int pageIndex, boxY, boxHeight, padding;
    /**
     * Step counters, one per tutorial, are static so they survive when a new DialogScreen becomes
     * the guide; each start method increments its counter after showing a step, so the value is
     * one past the step on screen.
     */
    public static int finaleIndex, bonusIndex, openingIndex;
    private static int introIndex, levelIndex, phase, stageIndex, hintIndex;
    /**
     * Marker coordinates and accepted key codes for the tutorial started last; every start method
     * that sets them replaces the previous tutorial's values.
     */
    private static short[] xPositions, yPositions;
    private static byte[] keyCodes;
    /**
     * Map selections for the first five city steps, applied by advanceDialog.
     */
    private static byte[] levels={3,7,4,1,5};
    /**
     * While dirty is true the box is drawn steadily, its buttons are drawn and updated and the
     * held keys are cleared; when false it blinks without buttons. finished turns true once a help
     * box is shown, after which isKeyPressed accepts every key.
     */
    public static boolean dirty, finished;
    private String[][] dialogTexts, introTexts, tutorialTexts, hintTexts,
            finaleTexts, roomTexts, openingTexts, closingTexts;
    public byte blinkTimer;
    public static Bitmap iconBitmap;
    public static Bitmap focusBitmap;
    /**
     * Screen this dialog belongs to; paint draws nothing unless it is the current screen.
     */
    public static GameScreen screen;

    /**
     * Next runs advancePage on this dialog; Skip goes through OpenNextListener's confirmation.
     */
    public DialogScreen() {
        finished = false; dirty = true;
        padding = 10; blinkTimer = 0; pageIndex = 0;
        middleItem = new MenuItem(GameStrings.nextLabel, new PageAdvanceListener(this));
        leftItem = new MenuItem(GameStrings.skipLabel, new OpenNextListener(this));
    }

    public static void reset() {
    }

    /**
     * Wraps each raw page to the width left after both margins and 35 scaled units, then lays out
     * the frame again and marks the box as showing.
     */
    private void setPages(String[] raw) {
        pages = new String[raw.length][];
        for (int i = 0; i < pages.length; i++)
            pages[i] = TextRenderer.defaultFont.wrap(raw[i], GameView.width - (padding << 1) - GameView.scale * 35);
        layoutPage(); dirty = true;
    }

    private void layoutPage() {
        // Height is one softkeyLeft per line plus keyState above and below, floored at two lines;
        // with softkeyLeft 15 and keyState 10 a one-line page gives 35, raised to 50.
        boxHeight = pages[pageIndex].length * softkeyLeft + (keyState << 1);
        if (boxHeight < (softkeyLeft << 1) + (keyState << 1)) boxHeight = (softkeyLeft << 1) + (keyState << 1);
        boxY = 5;
    }

    /**
     * Called by the Next button. Before the last page it only moves forward; on the last page the
     * current level decides what follows.
     */
    static void advancePage(DialogScreen d) {
        if (d.pageIndex < d.pages.length - 1) {
            d.pageIndex++;
            dirty = true;
            d.layoutPage();
            if (GameMap.levelIndex == 23) {
                // On the last page of the first entertainment step, the camera and a new marker go
                // to the first entry of xPositions.
                if (stageIndex == 1 && d.pageIndex == d.pages.length - 1) {
                    Camera.getInstance().centerOn(xPositions[0] * scale, 20 * scale);
                    Camera.snapped = true;
                    MapItem arrow = new MapItem(-9, xPositions[stageIndex - 1], 50, 20);
                    GameMap.actors.addElement(arrow);
                    GameMap.sortByDepth(GameMap.actors);
                }
            } else if (GameMap.levelIndex == 9 && bonusIndex == 1 && d.pageIndex == d.pages.length - 1) {
                Camera.getInstance().centerOn(xPositions[0] * scale, 20 * scale);
                Camera.snapped = true;
            }
        } else if (d.pageIndex == d.pages.length - 1) {
            Camera.snapped = false;
            if (100 == GameMap.levelIndex) {
                GameView.guide = null;
            } else if (GameView.currentScreen == MapScreen.instance
                    && d.dialogTexts != null && levelIndex == d.dialogTexts.length) {
                // On the map, once levelIndex has reached the number of city texts, advanceDialog
                // takes over; it ends the guide when levelIndex equals levels.length + 1.
                d.advanceDialog();
            } else {
                if (GameMap.levelIndex == 24) {
                    // With phase 3 to 6 the farm tutorial moves on by itself: old markers are
                    // removed and a fresh guide shows the next room.
                    if (phase == 3 || phase == 4 || phase == 5 || phase == 6) {
                        removeBoxes();
                        GameView.guide = new DialogScreen();
                        ((DialogScreen) GameView.guide).showNextRoom();
                        dirty = true;
                        return;
                    } else if (phase == 7 && dirty && !finished) {
                        d.showHelpBox(FarmScreen.hoverCell.posX + 27 + 50, 178);
                        return;
                    }
                } else if (GameMap.levelIndex == 25) {
                    // In the farm store the guide ends when openingIndex is one below the text
                    // count.
                    if (openingIndex == d.openingTexts.length - 1) {
                        GameView.guide = null;
                    }
                } else if (GameMap.levelIndex == 13) {
                    // Fishing restarts at page 0 and goes straight to the next step until the help
                    // box has been shown.
                    d.pageIndex = 0;
                    if (!finished) {
                        d.showNextTutorial();
                        return;
                    }
                }
                // Any other case keeps the guide but lowers the box: it blinks, loses its buttons
                // and stops blocking held keys.
                d.boxY = 5;
                dirty = false;
            }
        }
    }

    /**
     * Counters sit one past the step shown, so the expected code is keyCodes[counter - 1]; after
     * the first entertainment step stageIndex is 1 and only 57 matches. Levels without a case
     * reject every key unless finished is set.
     */
    public static boolean isKeyPressed(int k) {
        if (finished) return true;
        switch (GameMap.levelIndex) {
            case 23:
                if (stageIndex - 1 >= keyCodes.length || k != keyCodes[stageIndex - 1]) break;
                return true;
            case 25:
                if (openingIndex <= keyCodes.length && k == keyCodes[openingIndex - 1]) {
                    return true;
                }
                break;
            case 9:
                if (bonusIndex - 1 >= keyCodes.length || k != keyCodes[bonusIndex - 1]) break;
                return true;
            case 57:
                if (introIndex <= keyCodes.length && k == keyCodes[introIndex - 1]) {
                    return true;
                }
        }
        return false;
    }

    /**
     * Maps phase to a table index (below 3 gives 0, 3 gives 1, 4 gives 2, higher values stay as
     * they are, so phase 4 gives 2) and opens a new farm step only while that index is inside
     * xPositions.
     */
    public static void startNextIntro() {
        int p = phase;
        int introStep = p >= 3 ? (p == 3 ? 1 : (p == 4 ? 2 : p)) : 0;
        if (introStep < xPositions.length) {
            GameView.guide = new DialogScreen();
            ((DialogScreen) GameView.guide).showNextRoom();
        }
    }

    /**
     * Closing step of a tutorial: clears old markers, marks one map point, locks the camera on its
     * scaled position and shows the exit hint from page 0.
     */
    private void showHelpBox(int mapX, int mapY) {
        pageIndex = 0;
        finished = true;
        removeBoxes();
        MapItem arrow = new MapItem(-9, mapX, mapY, 20);
        GameMap.actors.addElement(arrow);
        GameMap.sortByDepth(GameMap.actors);
        Camera.getInstance().centerOn(mapX * GameView.scale, mapY * GameView.scale);
        Camera.snapped = true;
        String[] roomStrings = GameView.texts.getExitHint();
        GameView.guide.setPages(roomStrings);
    }

    /**
     * Only actors with flags 1 are cast to MapItem and checked for type -9; i is stepped back
     * after each removal because the following actors shift down one slot.
     */
    private static void removeBoxes() {
        for (int i = 0; i < GameMap.actors.size(); i++) {
            Component c = (Component) GameMap.actors.elementAt(i);
            if (c.flags == 1 && ((MapItem) c).objectType == -9) {
                GameMap.actors.removeElement(c);
                i--;
            }
        }
    }

    @Override
    public final void paint(CanvasPainter painter) {
        // Draws only over its own screen and while no dialog or popup is open.
        if (screen == GameView.currentScreen && GameView.dialog == null && GameView.popupMenu == null) {
            GameView.applyViewport(painter);
            painter.translate(0, GameView.infoBarHeight);
            // When not dirty the frame is skipped whenever frameCount % 20 is 0, 1 or 2, 3 of
            // every 20 frames, which makes the box blink.
            if (dirty || GameView.frameCount % 20 > 2) {
                // Draw the dialog frame
                SpeechBubble.drawFrame(painter, padding, boxY, GameView.width - (padding << 1), boxHeight, -1, 0, 0);
                if (pages != null && pages[pageIndex] != null) {
                    // Lines are stacked around the box centre; a page of a single line is lifted 2
                    // units.
                    int shadowOffset = pages[pageIndex].length == 1 ? 2 : 0;
                    for (int i = 0; i < pages[pageIndex].length; i++) {
                        app.graphics.TextRenderer.defaultFont.drawString(painter, pages[pageIndex][i],
                                padding + (GameView.width - (padding << 1)) / 2,
                                boxY + boxHeight / 2 - pages[pageIndex].length * softkeyLeft / 2 + i * softkeyLeft - shadowOffset,
                                2);
                    }
                    // blinkTimer cycles 0 to 7, advancing once per drawn frame.
                    if (++blinkTimer >= 8) blinkTimer = 0;
                    // Shifts back into world coordinates: map scroll plus offset on the map
                    // screen, otherwise the camera target.
                    if (GameView.currentScreen == MapScreen.instance) {
                        painter.translate((int) (-MapScreen.scrollX + MapScreen.getInstance().offsetX),
                                (int) (-MapScreen.scrollY + MapScreen.getInstance().offsetY));
                    } else {
                        painter.translate(-(int) Camera.getInstance().targetX, -(int) Camera.getInstance().targetY);
                    }
                }
            }
            // Buttons are drawn only while dirty, after which the viewport and a clip of the
            // screen plus strip height are restored.
            if (dirty) {
                super.paint(painter);
                GameView.applyViewport(painter);
                painter.setClipRect(0, 0, GameView.width, GameView.screenHeight + GameView.stripHeight);
            }
        }
    }

    /**
     * Farm store steps. The first call builds four-entry tables whose middle entries are -1; once
     * openingIndex reaches the text count the help box at (170, 150) replaces the text. Step 1
     * clears the first marker before placing its own.
     */
    public final void startStage(GameScreen sc) {
        if (openingTexts == null) openingTexts = GameView.texts.getFarmStoreIntro();
        screen = sc;
        if (openingIndex == 0) {
            xPositions = new short[]{(short) 372, (short) -1, (short) -1, (short) 220};
            yPositions = new short[]{(short) 25, (short) -1, (short) -1, (short) 25};
            keyCodes = new byte[]{(byte) 52, (byte) -1, (byte) -1, (byte) 24};
        } else if (openingIndex == openingTexts.length) {
            showHelpBox(170, 150);
            return;
        }
        if (openingIndex == 1) removeBoxes();
        MapItem arrow = new MapItem(-9, xPositions[openingIndex], yPositions[openingIndex], 20);
        GameMap.actors.addElement(arrow);
        GameMap.sortByDepth(GameMap.actors);
        Camera.getInstance().centerOn(xPositions[openingIndex] * scale, 20 * scale);
        Camera.snapped = true;
        GameView.guide.setPages(openingTexts[openingIndex]);
        openingIndex++;
    }

    /**
     * Clothes steps. Step 0 builds one-entry tables, marks (204, 135) and centres the camera
     * without locking it; later steps only lock the camera; after the last text the help box goes
     * to (180, 240).
     */
    public final void startTextStage(GameScreen sc) {
        if (closingTexts == null) closingTexts = GameView.texts.getClothesIntro();
        screen = sc;
        if (introIndex == 0) {
            xPositions = new short[]{(short) 192};
            keyCodes = new byte[]{(byte) 56};
            MapItem arrow = new MapItem(-9, 12 + xPositions[introIndex], 135, 20);
            GameMap.actors.addElement(arrow);
            GameMap.sortByDepth(GameMap.actors);
            Camera.getInstance().centerOn((12 + xPositions[introIndex]) * GameView.scale, GameView.scale * 130);
        } else if (introIndex == closingTexts.length) {
            showHelpBox(180, 240);
            return;
        } else {
            Camera.snapped = true;
        }
        GameView.guide.setPages(closingTexts[introIndex]);
        introIndex++;
    }

    @Override
    public final void update() {
        // Softkeys, touch and the base menu update run only while dirty.
        if (dirty) {
            GameView.layout.updateSlotPress(leftItem, middleItem, rightItem);
            GameView.layout.handleTouch();
            super.update();
        }
        if (dirty && screen == GameView.currentScreen && GameView.dialog == null && GameView.popupMenu == null && pages != null) {
            // Clears the held flags at indices 2, 4, 6 and 8 so those keys do not reach the screen
            // under the box.
            GameView.keyHeld[8] = GameView.keyHeld[6] = GameView.keyHeld[4] = GameView.keyHeld[2] = false;
        }
    }

    /**
     * Entertainment steps. The tables are rebuilt on every call; step 0 only shows text, steps 1
     * and 2 mark their x at y 50 and lock the camera, and stageIndex 3 shows the help box at (640,
     * 150).
     */
    public final void startLevelSequence() {
        if (tutorialTexts == null) tutorialTexts = GameView.texts.getEntertainmentIntro();
        screen = Hud.screen;
        xPositions = new short[3];
        xPositions[0] = 865; xPositions[1] = 445; xPositions[2] = 95;
        keyCodes = new byte[]{(byte) 57, (byte) 104, (byte) 58, (byte) 100, (byte) 107};
        if (stageIndex != 0) {
            if (stageIndex == xPositions.length) {
                showHelpBox(640, 150);
                return;
            }
            Camera.getInstance().centerOn(xPositions[stageIndex] * scale, 20 * scale);
            Camera.snapped = true;
            MapItem arrow = new MapItem(-9, xPositions[stageIndex], 50, 20);
            GameMap.actors.addElement(arrow);
            GameMap.sortByDepth(GameMap.actors);
        }
        GameView.guide.setPages(tutorialTexts[stageIndex]);
        stageIndex++;
    }

    /**
     * Loads the hint texts once and shows the next one; hintIndex only ever increases.
     */
    public final void showNextHint() {
        if (hintTexts == null) hintTexts = GameStrings.getHintTexts();
        GameView.guide.setPages(hintTexts[hintIndex]);
        hintIndex++;
    }

    /**
     * City steps on the map. Steps 0 to 4 also select levels[levelIndex], so step 2 selects 4;
     * step 5 shows text only; at 6 the guide ends and the view is unhidden.
     */
    public final void advanceDialog() {
        if (levelIndex == levels.length + 1) {
            GameView.guide = null;
            GameView.hidden = false;
        } else {
            if (dialogTexts == null) dialogTexts = GameView.texts.getCityIntro();
            screen = MapScreen.instance;
            dirty = true;
            if(levelIndex < levels.length){
            	MapScreen.getInstance().selectedIndex = levels[levelIndex];
            }
            GameView.guide.setPages(dialogTexts[levelIndex]);
            levelIndex++;
        }
    }

    /**
     * Bonus steps on level 9. Every step places a marker at y 50, but the camera moves only from
     * step 1 on; step 3 shows the help box at (288, 150).
     */
    public final void startBonusStage() {
        if (introTexts == null) introTexts = GameView.texts.getIntroTexts();
        screen = Hud.screen;
        xPositions = new short[3];
        xPositions[0] = 180; xPositions[1] = 312; xPositions[2] = 720;
        keyCodes = new byte[]{(byte) 10, (byte) 100, (byte) 107};
        if (bonusIndex != 0) {
            if (bonusIndex == xPositions.length) {
                showHelpBox(288, 150);
                return;
            }
            Camera.getInstance().centerOn(xPositions[bonusIndex] * scale, 20 * scale);
            Camera.snapped = true;
        }
        MapItem arrow = new MapItem(-9, xPositions[bonusIndex], 50, 20);
        GameMap.actors.addElement(arrow);
        GameMap.sortByDepth(GameMap.actors);
        GameView.guide.setPages(introTexts[bonusIndex]);
        bonusIndex++;
    }

    /**
     * Farm steps. Phase 0 fills five marker entries from farm screen positions; later phases reuse
     * them.
     */
    public final void showNextRoom() {
        if (roomTexts == null) roomTexts = GameView.texts.getFarmIntro();
        screen = FarmScreen.instance;
        if (phase == 0) {
            xPositions = new short[]{(short) (FarmScreen.getInstance().blockOrigins[0].posX * GameMap.tileSize + 12),
                    (short) (FarmScreen.farmMap.x + 12), (short) FarmScreen.effectX,
                    (short) FarmScreen.cornerPoint.posX, (short) (FarmScreen.centerPoint.posX + 12)};
            yPositions = new short[]{(short) 36, (short) 36, (short) (FarmScreen.effectY + 15), (short) 36, (short) 36};
        }
        // Map the phase onto an entry of the marker tables
        int stageIndex = phase >= 3 ? (phase == 3 ? 1 : (phase == 4 ? 2 : (phase == 5 ? 3 : (phase == 6 ? 4 : phase)))) : 0;
        // With phase 5 the table index is 3 and a marker is placed; phases 3 and 6 move the camera
        // only.
        if (phase < 3 || phase == 4 || phase == 5) {
            MapItem arrow = new MapItem(-9, xPositions[stageIndex], yPositions[stageIndex], 20);
            GameMap.actors.addElement(arrow);
            GameMap.sortByDepth(GameMap.actors);
        }
        Camera.getInstance().centerOn(xPositions[stageIndex] * scale, 36 * scale);
        Camera.snapped = true;
        GameView.guide.setPages(roomTexts[phase]);
        phase++;
        // Removes the farm screen's left button.
        FarmScreen.getInstance().leftItem = null;
    }

    /**
     * Fishing steps. Step 0 only sets the key code; steps 1 to 3 mark and lock on entry step - 1
     * of three-point tables; later steps free the camera; after the last text the help box goes to
     * (170, 170).
     */
    public final void showNextTutorial() {
        if (finaleTexts == null) finaleTexts = GameView.texts.getFishingIntro();
        screen = Hud.screen;
        if (finaleIndex == 0) {
            keyCodes = new byte[]{(byte) 56};
        } else {
            if (finaleIndex == finaleTexts.length) {
                showHelpBox(170, 170);
                return;
            }
            if (finaleIndex < 4) {
                xPositions = new short[]{(short) 12, (short) 480, (short) 230};
                yPositions = new short[]{(short) 110, (short) 110, (short) 12};
                Camera.getInstance().centerOn(xPositions[finaleIndex - 1] * GameView.scale,
                        yPositions[finaleIndex - 1] * GameView.scale);
                Camera.snapped = true;
                MapItem arrow = new MapItem(-9, xPositions[finaleIndex - 1], yPositions[finaleIndex - 1], 20);
                GameMap.actors.addElement(arrow);
                GameMap.sortByDepth(GameMap.actors);
            } else {
                Camera.snapped = false;
            }
        }
        GameView.guide.setPages(finaleTexts[finaleIndex]);
        finaleIndex++;
    }
}
