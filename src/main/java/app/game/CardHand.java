/*
 * Runs the local card table on top of BattleScreen. Incoming events call startRound, showTurn,
 * playCards and setPlayedCards to deal the hand, pass the turn, fly a played set to the centre and
 * reveal cards. update turns pointer input into selecting a card (raising it) or reordering
 * handCards, and tick advances card animations, the turn deadline and the command buttons. onBack
 * checks the selected cards against the last played combination before sending them through
 * PacketSender. Each card is a PositionTracker whose frame holds its value and whose mirrored flag
 * marks it as selected, and assignSides hands out the one shared instance.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.BattleScreen;
import game.MenuScreen;
import game.PositionTracker;

import java.util.Vector;

public final class CardHand extends BattleScreen {
    private static CardHand instance;
    /**
     * When set and the dealt hand is the local player's, startRound sets requireZeroCard if the
     * hand holds card 0.
     */
    public boolean autoSelect = true;
    /**
     * ItemData.classifyCombo result for lastPlayed; -1 means there is nothing to beat.
     */
    private byte comboType;
    private Vector previewCards;
    /**
     * Same Vector that startRound receives, kept sorted by frame from low to high.
     */
    private Vector handCards;
    private Vector shownCards;
    /**
     * Card values of the last play, sorted; an empty array means the table is open and onBack
     * skips the beat check.
     */
    private byte[] lastPlayed;
    /**
     * Sorted values of the raised cards, rebuilt on each tap; onBack sends exactly this array.
     */
    private byte[] selectedBytes;
    private byte selectedCombo;
    private boolean dragging5 = false;
    private int handStartX;
    private int handBaseY;
    /**
     * Pointer-to-card offset taken at press, so a dragged card keeps its grip point instead of
     * jumping to the pointer.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Index in handCards of the pressed card, or -1 when the press hit no card.
     */
    private int dragIndex;
    /**
     * While set, onBack refuses any selection that lacks card 0.
     */
    private boolean requireZeroCard = false;
    /**
     * True while the cards in shownCards are still moving; tick clears it once every one of them
     * steps to -1.
     */
    private boolean previewActive = false;
    /**
     * Command id 7 is the one onPointerRelease answers with the skip confirmation.
     */
    private MenuItem defaultAction = new MenuItem(GameStrings.skipLabel, 7);

    public CardHand() {
        this.openLevelMenu();
    }

    @Override
    public final void onPointerRelease(int x, int y) {
        switch (x) {
        case 7:
            GameView.messageDialog.showWithYesNo(GameStrings.skipPrompt, new MenuItem(GameStrings.okLabel, 0, this), GameView.cancelCommand);
            break;
        default:
            super.onPointerRelease(x, y);
            break;
        }
    }

    @Override
    public final void onPointerPress(int x, int y) {
        switch (x) {
        // Matches the id 0 given to the OK item of the skip dialog: sends the pass, drops the turn
        // and clears the zero-card rule.
        case 0:
            currentPlayerId = -1;
            requireZeroCard = false;
            PacketSender.getInstance().sendInteract();
            GameView.hideMessage();
            break;
        default:
            super.onPointerPress(x, y);
            break;
        }
    }

    /**
     * Creates the instance on first call; the constructor sets handBaseY through openLevelMenu.
     */
    public static CardHand assignSides() {
        if (CardHand.instance == null) {
            CardHand.instance =new CardHand();
        }

        return CardHand.instance;
    }

    /**
     * Energy is clamped at zero, e.g. 5 + (-8) gives 0, and a local player's new score is copied
     * into GameMidlet.player. The level message shows levelIndex + 1 even when no slot matches x.
     */
    public static void applyBonus(int x, byte levelIndex, int coins, int energy) {
        Player msg = findSlot(x);
        if (msg != null) {
            msg.ready = false;
            int current = msg.energy + energy;
            msg.setEnergy(current >= 0 ? current : 0);
            msg.setScore(msg.getScore() + coins);
            if (msg.itemId == GameMidlet.player.itemId) {
                GameMidlet.player.setScore(msg.getScore());
            }
        }

        showSlotMessage(x, GameStrings.levelPrefix + (levelIndex + 1));
    }

    /**
     * In-place exchange sort by frame, ascending, swapping only on a strictly greater value:
     * frames 5,2,9 become 2,5,9 after the first pass.
     */
    private static void sortByValue(Vector list) {
        int size = list.size();

        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                PositionTracker firstAnim = (PositionTracker) list.elementAt(i);
                PositionTracker secondAnim = (PositionTracker) list.elementAt(j);
                if (firstAnim.frame > secondAnim.frame) {
                    PositionTracker temp = (PositionTracker) list.elementAt(j);
                    list.setElementAt(list.elementAt(i), j);
                    list.setElementAt(temp, i);
                }
            }
        }

    }

    /**
     * Walks from the end so that removeElementAt does not shift cards that are still to be
     * checked.
     */
    private void removeCards(byte[] cardIndices) {
        for (int i = this.handCards.size() - 1; i >= 0; i--) {
            PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
            for (int j = 0; j < cardIndices.length; j++) {
                if (anim.frame == cardIndices[j]) {
                    this.handCards.removeElementAt(i);
                }
            }
        }

    }

    /**
     * The step is the smaller of the width per card and two thirds of slotWidth. The run is then
     * centred, but never starts left of slotWidth/2. With width 240, slotWidth 30 and 10 cards:
     * step = min(225/10, 20) = 20, total = 20*10 + 10 = 210, handStartX = 15 + 15 = 30. An empty
     * hand keeps the old handStartX.
     */
    private void layoutHand(boolean animate) {
        int num = 0;

        if (this.handCards.size() > 0) {
            num = (GameView.width - slotWidth / 2) / this.handCards.size();
            if (num > slotWidth / 3 << 1) {
                num = slotWidth / 3 << 1;
            }

            interval = (GameView.width - 60) / this.handCards.size() + 1;
            if (interval > num) {
                interval = num;
            }

            if (interval < 9) {
                interval = 9;
            }

            // This assignment decides the final step, so only num reaches the layout.
            interval = num;
            int totalWidth = interval * this.handCards.size() + (slotWidth - interval);
            this.handStartX = (GameView.width - totalWidth >> 1) + slotWidth / 2;
            if (this.handStartX < slotWidth / 2) {
                this.handStartX = slotWidth / 2;
            }
        }

        int count = this.handCards.size();
        int currentX = this.handStartX;

        for (int i = 0; i < count; i++) {
            PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
            // selected cards are raised above the hand line
            anim.setTarget(currentX, (anim.mirrored ? scale * -15 : 0) + this.handBaseY);
            currentX += interval;
        }

    }

    @Override
    public final void paint(CanvasPainter g) {
        this.paintOverlay(g);
        super.paint(g);
    }

    private void drawHud(CanvasPainter g) {
        if (!inBattle) {
            return;
        }
        if ((this.handCards == null) || (this.handCards.size() <= 0)) {
            return;
        }
        // While a card is still blinking from the deal, a separate tracker with frame -1 is drawn
        // at its position. Narrow screens use drawMirrored; the last card and raised cards get
        // drawShadow; wide spacing or a moving card gets drawOverlay; the rest use draw.
        for (int i = 0; i < this.handCards.size(); i++) {
            PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
            PositionTracker anim2 = new PositionTracker((byte)-1, false);
            anim2.currentX = anim.currentX;
            anim2.currentY = anim.currentY;
            if (!anim.blinking) {
                anim2 = (PositionTracker) this.handCards.elementAt(i);
            }
            if (GameView.width < 150) {
                anim2.drawMirrored(g, false);
            } else if ((i == (this.handCards.size() - 1))
                    || (anim.mirrored)
                    || ((anim2 != null) && (anim2.mirrored))) {
                anim2.drawShadow(g);
            } else if ((interval > 14)
                    || (anim2.currentX != anim2.targetX)
                    || (anim2.currentY != anim2.targetY)) {
                anim2.drawOverlay(g);
            } else {
                anim2.draw(g);
            }

        }

    }

    private void drawPreview(CanvasPainter g) {
        if ((this.previewCards == null)
                || (this.previewCards.size() == 0)) {
            return;
        }
        // Spacing is capped at 12: 4 cards on a width of 240 give 180/4 + 1 = 46, so 12, and the
        // first card sits at centerX - 24 + 6.
        int spacing = (GameView.width - 60) / this.previewCards.size() + 1;
        if (spacing > 12) {
            spacing = 12;
        }
        int centerX = GameView.centerX;
        int cardWidth = this.previewCards.size();
        int currentY = (GameView.screenHeight + GameView.stripHeight) / 2;
        int narrowYes = 6;
        int currentX = centerX - (cardWidth * spacing >> 1) + narrowYes; // at this point the starting x is calculated
        for (int i = 0; i < this.previewCards.size(); i++) {
            PositionTracker anim = (PositionTracker) this.previewCards.elementAt(i);
            anim.currentX = currentX;
            anim.currentY = currentY;
            currentX += spacing * scale;
            if (GameView.width < 150) {
                anim.drawMirrored(g, false);
            } else if (i == (this.previewCards.size() - 1)) {
                anim.drawShadow(g);
            } else {
                anim.draw(g);
            }
        }

    }

    /**
     * While secondary is set, tick leaves only cmdDefault in the middle and clears the side
     * commands.
     */
    public static void openActionMenu() {
        secondary = true;
    }

    private void openLevelMenu() {
        // Called from the constructor and from initLayout so that the hand baseline follows layout
        // changes.
        handBaseY = (GameView.transitionHeight - ShopMenu.frameTick) - MenuScreen.scale * 10;
    }

    /**
     * Returns the sorted values of the raised cards, or an empty array when none is raised; tick
     * and showTurn use the length to pick commands.
     */
    private byte[] openSlotMenu() {
        Vector selected = new Vector();

        for (int i = 0; i < this.handCards.size(); i++) {
            PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
            if (anim.mirrored) {
                selected.addElement(anim);
            }
        }

        int size = selected.size();
        byte[] sorted = new byte[size];

        for (int i = 0; i < size; i++) {
            sorted[i] = ((PositionTracker) selected.elementAt(i)).frame;
        }

        ItemData.sortBytes(sorted);
        return sorted;
    }

    public final void startRound(int slotId, byte levelIndex, Vector cards) {
        this.recomputeSlotOrder();
        inBattle = true;
        this.requireZeroCard = false;
        // The zero-card rule applies only to the local player's own opening hand.
        if (this.autoSelect && slotId == GameMidlet.player.itemId) {
            for (int i = 0; i < cards.size(); i++) {
                if (((PositionTracker) cards.elementAt(i)).frame == 0) {
                    this.requireZeroCard = true;
                    break;
                }
            }
        }

        // Clears the table, so the first play of the round can be any combination.
        this.previewCards = null;
        this.shownCards = new Vector();
        this.comboType = -1;
        this.lastPlayed = new byte[0];
        secondary = false;
        this.handCards = cards;
        // Sorting the caller's Vector in place also sorts handCards, since both are the same
        // object.
        sortByValue(cards);

        // All cards start at the screen centre and blinking; tick steps them out to the places
        // layoutHand sets and clears blinking as each arrives.
        for (int i = 0; i < this.handCards.size(); i++) {
            PositionTracker anim = (PositionTracker)this.handCards.elementAt(i);
            anim.currentX = GameView.centerX;
            anim.currentY = (GameView.screenHeight + GameView.stripHeight) / 2;
            anim.blinking = true;
        }

        for (int i = 0; i < slotCount; i++) {
            slots.elementAt(i);
        }

        BattleScreen.phase = levelIndex;
        // phase counts seconds per turn, so levelIndex 30 gives a deadline 30 000 ms from now.
        tickCount = System.currentTimeMillis() + (long)(levelIndex * 1000);
        if (slotId == GameMidlet.player.itemId) {
            this.rightItem = this.defaultAction;
        }

        Player player = findSlot(slotId);
        showText(String.valueOf((new StringBuilder(String.valueOf(player.label))).append(GameStrings.nameSuffix)), 20, player.itemId);
        this.comboType = -1;
        this.lastPlayed = new byte[0];
        pendingIndex = 2;
        currentPlayerId = slotId;
        this.layoutSlots();
        this.layoutHand(false);
    }

    public final void showTurn(int slotId, int turnState, boolean reset) {
        Player msg = findSlot(slotId);
        // The text shown depends only on whether the player's label is empty.
        showText(msg.label.equals("") ? GameStrings.emptyLabel : GameStrings.skipLabel, 60, msg.itemId);
        currentPlayerId = turnState;
        // A reset opens the table again, so the next player may lead any combination.
        if (reset) {
            this.shownCards = new Vector();
            this.comboType = -1;
            this.lastPlayed = new byte[0];
        }

        // The local player gets the skip command with no cards raised and cmdSpecial once at least
        // one card is raised.
        if (currentPlayerId == GameMidlet.player.itemId) {
            byte[] selected = this.openSlotMenu();
            if (selected.length == 0) {
                this.rightItem = this.defaultAction;
            } else {
                this.rightItem = cmdSpecial;
            }
        } else {
            this.rightItem = null;
        }

        tickCount = System.currentTimeMillis() + (long)(phase * 1000);
    }

    public final void setPlayedCards(int slotId, byte[] cardIndices) {
        Player msg = findSlot(slotId);
        // Sorts the caller's array in place before building the preview trackers.
        ItemData.sortBytes(cardIndices);
        this.previewCards = new Vector();
        for (int i = 0; i < cardIndices.length; i++) {
            this.previewCards.addElement(new PositionTracker(cardIndices[i]));
        }

        // Revealing the local player's cards empties the hand that is shown.
        if ((msg != null) && (msg.itemId == GameMidlet.player.itemId) && (this.handCards != null)) {
            this.handCards.removeAllElements();
        }

    }

    public final void playCards(int fromSlot, byte[] cardIndices, int nextTurn) {
        this.requireZeroCard = false;
        // -1 passes the turn without animating any cards.
        if (fromSlot != -1) {
            int index = indexOfSlot(fromSlot);
            int startX;
            int startY;
            // The play starts from the seat's screen edge: 0 top, 1 off the left, 3 off the right.
            // Seat 2 starts at the matching hand card, and because the scan runs from the end
            // without leaving the outer loop, the lowest-index match sets the start.
            switch (slotOrder[index]) {
                case 0:
                    startX = GameView.centerX;
                    startY = -27;
                    break;
                case 1:
                    startX = -10;
                    startY = (GameView.screenHeight + GameView.stripHeight) / 2 - 20;
                    break;
                case 2:
                    startX = GameView.centerX;
                    startY = GameView.screenHeight + GameView.stripHeight - 20;
                    for (int i = this.handCards.size() - 1; i >= 0; i--) {
                        PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
                        for (int j = 0; j < cardIndices.length; j++) {
                            if (anim.frame == cardIndices[j]) {
                                startX = anim.currentX;
                                startY = anim.currentY;
                                break;
                            }
                        }
                    }

                    break;
                case 3:
                    startX = GameView.width + 10;
                    startY = (GameView.screenHeight + GameView.stripHeight) / 2 - 20;
                    break;
                default:
                    startX = 0;
                    startY = 0;
            }
            int targetX = GameView.centerX;
            int spreadX = GameUtil.random.nextInt(20);
            // A random spread of 0–19 px across and 0–24 px down keeps successive plays from
            // stacking exactly.
            int targetY = GameView.centerY - 20*scale + GameUtil.random.nextInt(25);
            if (GameView.width < 150) {
                targetY += 20;
            }

            int cardCount = cardIndices.length;
            int spacing = (GameView.width - 60) / cardCount + 1;
            if (spacing > 12) {
                spacing = 12;
            }

            this.previewActive = true;
            this.shownCards = new Vector();
            this.lastPlayed = cardIndices;
            // With 3 cards, spacing 12 and scale 1, startOffset begins at 18 + 6 = 24, so the
            // targets are targetX + spread - 24, -12 and 0.
            int startOffset = (spacing * cardCount >> 1) + 6;

            for (int i = 0; i < cardCount; i++) {
                PositionTracker anim = new PositionTracker(cardIndices[i]);
                anim.currentX = startX + i * interval;
                anim.currentY = startY;
                anim.targetX = targetX + spreadX - startOffset;
                anim.targetY = targetY;
                startOffset -= spacing*scale;
                this.shownCards.addElement(anim);
            }

            // lastPlayed holds the caller's array itself, and comboType is what the next selection
            // has to beat in onBack.
            this.comboType = ItemData.classifyCombo(this.lastPlayed);
        }

        // Only the local player's hand loses the played cards; other seats' hands are not kept
        // here.
        if (fromSlot == GameMidlet.player.itemId) {
            this.removeCards(cardIndices);
            pendingIndex = 0;
            this.layoutHand(false);
        }

        currentPlayerId = nextTurn;
        if (currentPlayerId == GameMidlet.player.itemId) {
            this.rightItem = this.defaultAction;
            middleItem = cmdSpecial;
        } else {
            this.rightItem = null;
        }
        // A phase of 0 falls back to 30 seconds, so the deadline is never immediate.
        if(phase == 0){
            phase = 30;
        }
        tickCount = System.currentTimeMillis() + (phase * 1000);
    }

    @Override
    public final void update() {
        super.update();
        // The topmost card wins: cards are drawn in index order, so the scan starts at the highest
        // index. The press flag is cleared to consume the event.
        if (GameView.pointerPressed) {
            this.dragIndex = -1;
            if (inBattle
                    && (this.handCards != null)
                    && (this.handCards.size() > 0)) {
                for (int i = this.handCards.size() - 1; i >= 0; i--) {
                    PositionTracker anim = (PositionTracker) this.handCards.elementAt(i);
                    if (anim.isTouched()) {
                        this.dragging5 = true;
                        this.dragIndex = i;
                        this.dragOffsetX = GameView.pointerX - anim.currentX;
                        this.dragOffsetY = GameView.pointerY - anim.currentY;
                        break;
                    }
                }

            }

            GameView.pointerPressed = false;
        }

        if (this.dragging5) {
            if (GameView.pointerDown) {
                // Movement must pass 5*scale on both axes before the card follows the pointer,
                // e.g. more than 10 px each way at scale 2.
                if ((GameUtil.abs(GameView.getDragX()) > 5 * scale)
                        && (GameUtil.abs(GameView.getDragY()) > 5 * scale)
                        && (this.dragIndex != -1)) {
                    PositionTracker anim = (PositionTracker) this.handCards.elementAt(this.dragIndex);
                    anim.currentX = GameView.pointerX - this.dragOffsetX;
                    anim.currentY = GameView.pointerY - this.dragOffsetY;
                }

            } else if (GameView.pointerReleased) {
                // A release within 10*scale on both axes counts as a tap: it toggles the card's
                // raised state and rebuilds selectedBytes and selectedCombo.
                if ((GameUtil.abs(GameView.getDragX()) < 10 * scale)
                        && (GameUtil.abs(GameView.getDragY()) < 10 * scale)) {
                    if (this.dragIndex != -1) {
                        pendingIndex = this.dragIndex;
                        PositionTracker draggedAnim = (PositionTracker) this.handCards.elementAt(this.dragIndex);
                        boolean toggled = !((PositionTracker) this.handCards.elementAt(pendingIndex)).mirrored;
                        ((PositionTracker) this.handCards.elementAt(pendingIndex)).mirrored = toggled;
                        selectedBytes = this.openSlotMenu();
                        selectedCombo = ItemData.classifyCombo(selectedBytes);
                        this.layoutHand(false);
                        if (draggedAnim.mirrored) {
                            draggedAnim.targetY = this.handBaseY - 15*scale;
                        } else {
                            draggedAnim.targetY = this.handBaseY;
                        }
                    }
                } else if ((this.dragIndex != -1)
                        && (this.handCards != null)
                        && (this.handCards.size() > 0)) {
                    this.handCards.elementAt(this.dragIndex);

                    // A drop on another card rotates card data through the slots while each slot
                    // keeps its target. Dragging index 0 onto 2 in A,B,C,D gives B,C,A,D, and
                    // every card starts from where it was seen, so it glides to its new place. A
                    // drop on empty space reorders nothing.
                    for (int i = this.handCards.size() - 1; i >= 0; i--) {
                        PositionTracker anim2 = (PositionTracker) this.handCards.elementAt(i);
                        if ((i != this.dragIndex) && (anim2.isTouched())) {
                            PositionTracker draggedAnim = (PositionTracker) this.handCards.elementAt(this.dragIndex);
                            draggedAnim.currentX = GameView.pointerX - this.dragOffsetX;
                            draggedAnim.currentY = GameView.pointerY - this.dragOffsetY;
                            PositionTracker prevAnim;
                            if (this.dragIndex < i) {
                                prevAnim = (PositionTracker) this.handCards.elementAt(this.dragIndex);
                                // Taken after the dragged card was moved to the pointer, so the
                                // moved card starts its glide at the drop point.
                                int tempCurrentX = prevAnim.currentX;
                                int tempCurrentY = prevAnim.currentY;
                                PositionTracker indexedAnim = (PositionTracker) this.handCards.elementAt(i);
                                PositionTracker backAnim = new PositionTracker((byte)-1);
                                // Backs up the dragged card's data before the loop overwrites its
                                // slot.
                                PositionTracker.copyFrom(backAnim, prevAnim);

                                for (int j = this.dragIndex; j < i; j++) {
                                    PositionTracker currAnim = (PositionTracker) this.handCards.elementAt(j);
                                    int prevTargetX = currAnim.targetX;
                                    int prevTargetY = currAnim.targetY;
                                    PositionTracker nextAnim = (PositionTracker) this.handCards.elementAt(j + 1);
                                    int nextCurrentX = nextAnim.currentX;
                                    int nextCurrentY = nextAnim.currentY;
                                    PositionTracker.copyFrom(currAnim, nextAnim);
                                    currAnim.targetX = prevTargetX;
                                    currAnim.targetY = prevTargetY;
                                    currAnim.currentX = nextCurrentX;
                                    currAnim.currentY = nextCurrentY;
                                }

                                PositionTracker.copyFrom(indexedAnim, backAnim);
                                indexedAnim.currentX = tempCurrentX;
                                indexedAnim.currentY = tempCurrentY;
                            } else if (this.dragIndex > i) {
                                prevAnim = (PositionTracker) this.handCards.elementAt(this.dragIndex);
                                int tempCurrentX = prevAnim.currentX;
                                int tempCurrentY = prevAnim.currentY;
                                PositionTracker indexedAnim = (PositionTracker) this.handCards.elementAt(i);
                                PositionTracker backAnim = new PositionTracker((byte)-1);
                                PositionTracker.copyFrom(backAnim, prevAnim);

                                // Mirror of the loop above for a drag to the left: each slot from
                                // dragIndex down to i+1 takes the card from the slot to its left.
                                for (int j = this.dragIndex; j > i; j--) {
                                    PositionTracker currAnim = (PositionTracker) this.handCards.elementAt(j);
                                    int prevTargetX = currAnim.targetX;
                                    int prevTargetY = currAnim.targetY;
                                    PositionTracker nextAnim = (PositionTracker) this.handCards.elementAt(j - 1);
                                    int nextCurrentX = nextAnim.currentX;
                                    int nextCurrentY = nextAnim.currentY;
                                    PositionTracker.copyFrom(currAnim, nextAnim);
                                    currAnim.targetX = prevTargetX;
                                    currAnim.targetY = prevTargetY;
                                    currAnim.currentX = nextCurrentX;
                                    currAnim.currentY = nextCurrentY;
                                }

                                PositionTracker.copyFrom(indexedAnim, backAnim);
                                indexedAnim.currentX = tempCurrentX;
                                indexedAnim.currentY = tempCurrentY;
                            }
                            break;
                        }
                    }
                }
                // Ends the gesture whatever happened, so the next press starts fresh.
                this.dragIndex = -1;
                this.dragging5 = false;
                GameView.pointerReleased = false;
            }
        }
    }

    @Override
    public final void tick() {
        super.tick();
        if (inBattle && handCards != null && handCards.size() > 0) {
            label0:
                for (int i = handCards.size() - 1; i >= 0; i--) {
                    PositionTracker anim = (PositionTracker) handCards.elementAt(i);
                    switch (anim.step()) {
                    case 1:
                        break label0;
                    case -1:
                        anim.blinking = false;
                        break;
                    }
                }
        }
        // When the local player's turn expires, the pass is sent automatically. Zeroing the
        // deadline makes this fire once per turn. lastTick is refreshed only here and is read by the
        // timer drawn in paintOverlay.
        if (tickCount != 0L && (lastTick = System.currentTimeMillis()) > tickCount) {
            if (currentPlayerId == GameMidlet.player.itemId) {
                PacketSender.getInstance().sendInteract();
                currentPlayerId = -1;
            }
            tickCount = 0L;
        }
        // Outside a battle the base class picks the commands and the skip command is removed.
        if (!inBattle && !finished) {
            super.updateCommands();
            this.rightItem = null;
            return;
        }
        if (secondary) {
            this.leftItem = null;
            middleItem = cmdDefault;
            this.rightItem = null;
        } else if (currentPlayerId == GameMidlet.player.itemId) {
            this.rightItem = this.defaultAction;
            // cmdSpecial appears only when the raised cards form a recognised combination
            // (selectedCombo not -1).
            if (this.openSlotMenu().length > 0) {
                if (selectedCombo != -1){
                    middleItem = cmdSpecial;
                }else{
                    middleItem = null;
                }
            } else {
                middleItem = null;
            }
        } else {
            this.rightItem = null;
            middleItem = null;
        }
        int i = 0;
        if (shownCards != null && previewActive) {
            for (int j = 0; j < shownCards.size(); j++) {
                if (((PositionTracker) shownCards.elementAt(j)).step() == -1) {
                    i++;
                }
            }
            if (i == shownCards.size()) {
                previewActive = false;
            }
        }
    }


    @Override
    public final void initLayout() {
        super.initLayout();
        this.openLevelMenu();
        if (inBattle) {
            this.layoutHand(false);
        }
        shownCards = null;
    }

    @Override
    public final void onBack() {
        // super.onBack runs before the checks, so it runs even when the play is refused.
        super.onBack();
        // A refused play returns without clearing the flag, so the rule still holds for the next
        // try.
        if (requireZeroCard) {
            boolean isZero = false;
            for (int i = 0; i < selectedBytes.length; i++) {
                if (selectedBytes[i] == 0) {
                    isZero = true;
                }
            }
            if (!isZero) {
                showSlotMessage(GameMidlet.player.itemId, GameStrings.mustFireSpadesMessage);
                return;
            }
            requireZeroCard = false;
        }
        if (lastPlayed != null && lastPlayed.length != 0) {
            // the selection must beat the combination played last
            boolean canPlay = false;
            // This local handCards is the selection, not the hand field, and both arrays are
            // sorted so each index picks a comparable card.
            byte[] handCards = selectedBytes;
            byte combo = selectedCombo;
            byte[] currentCards = lastPlayed;
            // Each case compares the deciding card of the same combination type. Some types also
            // beat a different one: types 5 and 6 beat type 4, type 5 beats type 6, and when the
            // first card of the last play divided by 4 equals 12, a single is beaten by types 4–6
            // and a type 2 by types 5–6. Example: last play {20}, type 0; {23} beats it, {17}
            // shows notSameMessage.
            switch (comboType) {
                case 1:
                    // The highest card, the last in the sorted array, decides, and the lengths
                    // must match.
                    if (combo == 1 && handCards.length == currentCards.length && handCards[handCards.length - 1] > currentCards[currentCards.length - 1]) {
                        canPlay = true;
                    }
                    break;
                case 2:
                    if ((combo == 2) && (handCards[1] > currentCards[1])
                            || (currentCards[0] / 4 == 12) && ((combo == 6) || (combo == 5))) {
                        canPlay = true;
                    }
                    break;
                case 3:
                    if ((combo == 3) && (handCards[2] > currentCards[2])) {
                        canPlay = true;
                    }
                    break;
                case 4:
                    if (((combo == 4) && (handCards[5] > currentCards[5]))
                            || ((combo == 6) || (combo == 5))) {
                        canPlay = true;
                    }
                    break;
                case 5:
                    if ((combo == 5) && (handCards[7] > currentCards[7])) {
                        canPlay = true;
                    }
                    break;
                case 6:
                    if (((combo == 6) && (handCards[3] > currentCards[3])) || (combo == 5)) {
                        canPlay = true;
                    }

                    break;
                case 0:
                    if (((combo == 0)
                            && (handCards[0] > currentCards[0]))
                            || ((currentCards[0] / 4 == 12)
                            && ((combo == 4) || (combo == 5) || (combo == 6)))) {
                        canPlay = true;
                    }
                    break;
                // A combination of type -1 on the table accepts any recognised selection.
                case -1:
                    if (combo != -1) {
                        canPlay = true;
                    }
            }

            if (!canPlay) {
                showSlotMessage(GameMidlet.player.itemId, GameStrings.notSameMessage);
                return;
            }
        }
        // Only a play that passes every check above reaches the send. currentPlayerId then drops to
        // -1, which blocks a second play until the next turn message.
        PacketSender.getInstance().sendBytesWithLength(areaX, areaY, selectedBytes);
        currentPlayerId = -1;
        this.rightItem = null;
    }

    @Override
    public final void resetCounters() {
        // Puts every table and selection marker back to its empty or -1 state; selectedBytes
        // becomes an empty array so onBack's loop has something to walk.
        this.shownCards = new Vector();
        this.comboType = -1;
        this.lastPlayed = new byte[0];
        pendingIndex = -1;
        selectedBytes = new byte[0];
        selectedCombo = -1;
        currentPlayerId = -1;
        this.previewCards = new Vector();
        super.resetCounters();
    }

    @Override
    public final void onCancel2() {
        this.resetCounters();
        super.onCancel2();
    }

    @Override
    public final void paintOverlay(CanvasPainter g) {
        super.paintOverlay(g);
        if (this.shownCards != null && this.shownCards.size() != 0) {
            for (int i = 0; i < this.shownCards.size(); i++) {
                PositionTracker anim = (PositionTracker) this.shownCards.elementAt(i);
                if (GameView.width < 150) {
                    anim.drawMirrored(g, false);
                } else if (i == (this.shownCards.size() - 1)) {
                    anim.drawShadow(g);
                } else {
                    anim.draw(g);
                }
            }

        }
        super.paintSlots(g);
        if (inBattle || finished) {
            // Walks the four seats; seat 2 has its score raised 60 px, and seats 1 and 3 are
            // shifted 10 px left and right.
            for (int i = 0; i < 4; i++) {
                Player player = (Player) slots.elementAt(i);
                int wh = 0;
                if (player.itemId != -1) {
                    if (slotOrder[i] == 2) {
                        wh = -60;
                    }

                    int lh = 0;
                    if (slotOrder[i] == 1) {
                        lh = -10;
                    } else if (slotOrder[i] == 3) {
                        lh = 10;
                    }
                    if (GameView.width > 160) {
                        TextRenderer.defaultFont.drawString(g, new StringBuilder(String.valueOf(player.getScore())).append(" ").append(GameStrings.coinName()).toString(), lh + slotPositions[slotOrder[i]].posX, slotPositions[slotOrder[i]].posY + 5 + wh, slotPositions[slotOrder[i]].posZ);
                    }
                    // The countdown is hidden while secondary mode has put cmdDefault in the
                    // middle.
                    if (player.itemId == currentPlayerId && middleItem != cmdDefault) {
                        String timer = "";
                        if (tickCount != 0L) {
                            // Whole seconds left, truncated: 12 700 ms shows 12; an expired
                            // deadline (tickCount 0) shows nothing.
                            timer = (new StringBuilder()).append((tickCount - lastTick) / 1000L).toString();
                        }
                        int x = slotPositions[slotOrder[i]].posX;
                        int y = slotPositions[slotOrder[i]].posY;
                        int tmpY = y + markerY;
                        // Seat 2's box is placed above the hand, one text line plus 4 px over the
                        // top edge of the cards.
                        if (slotOrder[i] == 2) {
                            tmpY = handBaseY - (slotHeight / 2) - (TextRenderer.lineHeight() + 4);
                        }
                        ShopMenu.fillRect(x - 10 * scale, tmpY, 22 * scale, TextRenderer.lineHeight() + 2, 0xFFFFFCAD, g);
                        g.setColor(0xFF051300);
                        g.strokeRect(x - 10 * scale, tmpY, 22 * scale, TextRenderer.lineHeight() + 2);
                        TextRenderer.defaultFont.drawString(g, timer, x, tmpY + (TextRenderer.lineHeight() + 2) / 2 - TextRenderer.lineHeight() / 2, 2);
                    }
                }
            }
        }
        if (inBattle) {
            drawHud(g);
        }
        if (inBattle || finished) {
            drawPreview(g);
        }
        drawPopups(g);
        GameView.applyViewport(g);
    }
}
