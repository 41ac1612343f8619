package game;

import android.graphics.Bitmap;

import app.auto.AutoController;
import app.game.AnimationData;
import app.game.Camera;
import app.game.CooldownTimer;
import app.game.ItemRecord;
import app.game.Player;
import app.game.ShortPair;
import app.game.SpriteBase;
import app.game.Walker;
import app.game2.MenuBuilder;
import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.graphics.TextRenderer;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.MenuItem;
import app.net.NetClient;
import app.net.Shop;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

/**
 * The in-world screen: it draws and ticks the map (GameView.mapData), holds the selected player,
 * the item lists the server sends at login, and builds the item, stats and profile pages that
 * GridMenu shows. Packet handlers call its static hooks; one instance exists.
 */
public final class Hud extends GameScreen implements StringListener {
    /** The instance; DialogScreen and the menu layouts compare it with the current screen. */
    public static Hud screen;

    /** List type of the friend list, for showScreen. */
    public static final int FRIEND_MODE = 0;

    /** The player the ring menu, the item use and the profile request act on. */
    public static Player selectedPlayer;
    /** Preview avatar drawn beside an item grid, wearing the selected item. */
    public static Player overlay;

    public static byte selectedSlot = -1;
    public static byte selectedKind;
    public static byte hudMode;
    /** Level to return to after a mini-game, a slot or the pet race. */
    public static int savedLevel = -1;
    public static int pendingHomeId = -1, pendingFriend = -1, pendingId = -1, targetId = -1, lastId = -1;
    public static int shopId = -1;
    public static int panelFlag, panelMode, menuKind;
    public static int lastItem = -1;
    /** Number shown over object 846. */
    public static int x;
    public static int weddingRoom = -1, weddingPartner = -1;
    public static String word = "";
    public static Component hoverTarget;
    /** The action last chosen on the page that the ring's Action entry opened (SendWithFallbackAction). */
    public static app.model.Action repeatedAction;
    public static boolean moneyLimited, hudActive, frozen, actionRepeat, followPlayer, autoReturn, alertSent,
            waitingProfile;

    /** Items the player can use (CooldownTimer: cycles is the item id, elapsed the count, flags the kind). */
    public static Vector usableItems = new Vector();
    public static Vector cooldowns = new Vector();
    public static Vector itemInfos = new Vector();
    /** Fishing sessions (TrailFollower) on the map. */
    public static Vector sessions = new Vector();
    public static Vector hudItems = new Vector();
    /** Status texts shown in the top left corner for a while (CooldownTimer: caption, threshold). */
    public static Vector messages = new Vector();
    public static int[] iconIds = new int[0];

    public static Bitmap barBitmap, arrowBitmap, selectMarker, shadowImage;
    public static FrameImage iconSheet;

    public boolean hasOption;
    public boolean active;
    /** The menu entry the status bar adds to its option list. */
    public MenuItem item = new MenuItem(GameStrings.menuTitle, new app.game2.MainMenuAction());

    public static Hud getInstance() {
        if (screen == null) {
            screen = new Hud();
        }
        return screen;
    }

    public static StringListener getListener() {
        return getInstance();
    }

    @Override
    public final void show() {
        // Closing the menus over the map is part of coming back to it.
        GameView.popupMenu = null;
        // The farms (24, the own; 53, a friend's) are shown by their own screen, which the farm's
        // menus answer (the tree's entries are its codes) and its tutorial stands over.
        if (GameMap.levelIndex == 24 || GameMap.levelIndex == 53) {
            FarmScreen.getInstance().show();
        } else {
            super.show();
        }
    }

    /** Goes back to the map from a page, a wheel or an editor shown over it. */
    public final void close() {
        GameView.inputPanel = null;
        show();
    }

    /** Drops the selection and the preview, and clears the ring marks, without changing screen. */
    public final void refresh() {
        if (selectedPlayer != null) {
            selectedPlayer.selected = false;
        }
        overlay = null;
        hoverTarget = null;
    }

    /** Clears the selection and the state of the last interaction. */
    public static void reset() {
        getInstance().refresh();
        selectedPlayer = null;
        selectedSlot = -1;
        actionRepeat = false;
    }

    /** Forgets everything of the logged-in account, before the login screen comes back. */
    public static void resetSession() {
        reset();
        sessions.removeAllElements();
        messages.removeAllElements();
        usableItems = new Vector();
        cooldowns = new Vector();
        itemInfos = new Vector();
        hudItems = new Vector();
        pendingHomeId = pendingFriend = pendingId = targetId = lastId = -1;
        waitingProfile = false;
    }

    public static void logout() {
        NetClient.getInstance().disconnect();
        resetSession();
        ChatSession.getInstance().show();
    }

    @Override
    public final void tick() {
        GameView.mapData.update();
        for (int i = 0; i < sessions.size(); i++) {
            ((TrailFollower) sessions.elementAt(i)).update();
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            CooldownTimer line = (CooldownTimer) messages.elementAt(i);
            if (++line.elapsed > line.threshold) {
                messages.removeElementAt(i);
            }
        }
    }

    /** The header buttons take a touch first (super.update), then the map's tap handler. */
    @Override
    public final void update() {
        super.update();
        GameView.mapData.refreshIfChanged();
    }

    @Override
    public final void paint(CanvasPainter g) {
        GameView.mapData.drawFrame(g);
        GameView.mapData.render(g);
        GameView.applyViewport(g);
        for (int i = 0; i < messages.size(); i++) {
            TextRenderer.labelFont.drawString(g, ((CooldownTimer) messages.elementAt(i)).caption, 10,
                    GameView.infoBarHeight + 90 + i * TextRenderer.lineHeight(), 0);
        }
        super.paint(g);
    }

    /** The menu of the top left button. */
    @Override
    public final void onPause() {
        Vector items = new Vector();
        MenuBuilder.addMainItems(items);
        MenuBuilder.addPetItems(items);
        MenuBuilder.addAccountItems(items);
        ScrollMenu.getInstance().setItems(items);
    }

    /** Typed text is a tool command, or else public chat: sent, and shown over the own avatar at once. */
    @Override
    public final void accept(String text) {
        if (!text.trim().equals("") && !AutoController.handleCommand(text)) {
            Shop.getInstance().sendMessage(text);
            GameMidlet.player.enqueueEffect(0, text, (byte) 1);
        }
    }

    /** Shows a status text of the tools for about three seconds. */
    public static void display(String text) {
        messages.addElement(new CooldownTimer(text, 60));
    }

    public static void showNotice(String text) {
        GameView.showWaiting(text);
    }

    /** Chat of another player (opcode 55): a bubble over the player and a line in public chat. */
    public static void addNamedEntry(int playerId, String text) {
        Player p = GameMap.findGate(playerId);
        if (p != null) {
            p.enqueueEffect(0, text, (byte) 0);
            ChatPanel.getInstance().addMessage(p.label, text);
            // The teacher's quiz (level 6) asks and answers in public chat.
            app.action.AutoAnswer.handleMessage(p.label, text);
        }
    }

    /** Another player walks to x, y (opcode 54). */
    public static void showTimedEffect(int playerId, short x, short y, byte facing) {
        Player p = GameMap.findGate(playerId);
        if (p != null && p != GameMidlet.player) {
            p.facing = facing;
            p.moveTo(x, y);
        }
    }

    /** A path for a player (-85); the player walks to its last point. */
    public static void setPositions(int playerId, Vector points) {
        Player p = GameMap.findGate(playerId);
        if (p != null && points.size() > 0) {
            ShortPair end = (ShortPair) points.elementAt(points.size() - 1);
            p.moveTo(end.originX, end.originY);
        }
    }

    /** Action state of another player (opcode 57). */
    public final void setLevel(int playerId, byte action) {
        Player p = GameMap.findGate(playerId);
        if (p != null) {
            p.setAction(action);
        }
    }

    /** Sets the own action state (pose, emote, sitting) and tells the server. */
    public static void setMode(int mode) {
        GameMidlet.player.setAction((byte) mode);
        app.game.PacketWriter.getInstance().sendTarget(mode);
    }

    /** After the player stood up: the position and facing the player now stands at. */
    public static void showBubble(int x, int y, byte facing) {
        GameMidlet.player.setPosition(x, y);
        GameMidlet.player.facing = facing;
    }

    /** Before the player sits down: the point and room the player is kept at. */
    public static void setHome(int x, int y, int room) {
        GameMidlet.player.spawnRoom = room;
        GameMidlet.player.setPosition(x, y);
    }

    /** The own player took a step: the sprite in focus is looked for again. */
    public final void apply() {
        GameMap.updateFocus();
    }

    /** Action result (58) or reply (59) between two players: they turn to each other. */
    public final void addEntry(int kind, int actorId, int subjectId, short code, int extra) {
        Player actor = GameMap.findGate(actorId);
        Player subject = GameMap.findGate(subjectId);
        if (actor == null || subject == null) {
            return;
        }
        actor.facing = actor.x <= subject.x ? Walker.FACING_RIGHT : Walker.FACING_LEFT;
        subject.facing = actor.facing == Walker.FACING_RIGHT ? Walker.FACING_LEFT : Walker.FACING_RIGHT;
    }

    public static void setPlayer(Player p) {
        selectedPlayer = p;
    }

    public static void removePlayer(Player p) {
        if (selectedPlayer == p) {
            selectedPlayer = null;
        }
        GameMap.removeSprite(p);
    }

    public static void setPlayerPercent(int playerId, byte percent) {
        Player p = GameMap.findGate(playerId);
        if (p != null) {
            p.healthPercent = percent;
        }
    }

    public static void setPlayerValue(int playerId, short value) {
        Player p = GameMap.findGate(playerId);
        if (p != null) {
            p.rankValue = value;
        }
    }

    /** An area animation (-84) is run by the map as an emitter. */
    public static void addAnimation(AnimationData animation) {
        if (GameMap.actorList == null) {
            GameMap.actorList = new Vector();
        }
        GameMap.actorList.addElement(animation);
    }

    private static CooldownTimer findItem(int itemId) {
        for (int i = 0; i < usableItems.size(); i++) {
            CooldownTimer t = (CooldownTimer) usableItems.elementAt(i);
            if (t.cycles == itemId) {
                return t;
            }
        }
        return null;
    }

    public static void setItemQuantity(int itemId, short quantity) {
        CooldownTimer t = findItem(itemId);
        if (t != null) {
            t.elapsed = quantity;
        }
    }

    /** Like setItemQuantity, but an item that is used up leaves the list. */
    public static void updateItemCount(int itemId, short count) {
        CooldownTimer t = findItem(itemId);
        if (t != null) {
            t.elapsed = count;
            if (count <= 0) {
                usableItems.removeElement(t);
            }
        }
    }

    public final void setTimers(Vector timers) {
        cooldowns = timers;
    }

    /** Items the server lists for the player (-47): a page of item slots. */
    public final void showItems(Vector records) {
        showPage(GameStrings.bagText, buildFriendList(records, GameMidlet.player.itemId, 0, GameStrings.itemListText, true));
    }

    private void showPage(String title, Vector rows) {
        GridMenu grid = GridMenu.getInstance();
        grid.active = true;
        grid.load(new String[]{title}, new Vector[]{rows}, null, null);
        if (GameView.currentScreen != grid) {
            grid.show();
        }
    }

    /**
     * Rows for the worn or owned items: every record with a sprite whose alignX is neither 30 nor
     * 40, in order, so that the indexes match the removal in BuildLinkListAction.
     */
    public final Vector buildFriendList(Vector records, int ownerId, int mode, String hint, boolean filtered) {
        Vector rows = new Vector();
        for (int i = 0; i < records.size(); i++) {
            ItemRecord record = (ItemRecord) records.elementAt(i);
            SpriteBase sprite = GameData.getSprite(record.itemId);
            if (sprite != null && (!filtered || sprite.alignX != 30 && sprite.alignX != 40) && mode == 0) {
                // The bag (-47): the record's kind (level) decides what using the item does.
                rows.addElement(new ItemSlotItem(this, hint, new DispatchAction(this, sprite, record.itemId, record.level, null, -1, -1),
                        sprite, record.itemId, rows.size(), mode, ownerId));
            } else if (sprite != null && (!filtered || sprite.alignX != 30 && sprite.alignX != 40) && mode >= 2) {
                // The house's lists: home (3) to bag asks inventoryOptions[0], bag (2) to home [1];
                // the server's -89 then moves the record (MapScreen.onConfirm).
                rows.addElement(new ProgressBarItem(this, hint, new MenuChoiceCallback(this, 3 - mode, record, ownerId, 1), record,
                        rows.size(), mode));
            } else if (sprite != null && (!filtered || sprite.alignX != 30 && sprite.alignX != 40)) {
                rows.addElement(new ItemDetailItem(this, hint, new ResolveAndApplyAction(this, record.itemId), sprite,
                        rows.size()));
            }
        }
        return rows;
    }

    /** The command that removes the selected record of a list built by buildFriendList. */
    public final MenuItem createEntry(Vector records, int slot, int mode) {
        return new MenuItem(GameStrings.removeLabel, new BuildLinkListAction(this, records, slot, mode));
    }

    /** The player's own info page: the stat panel of the player. */
    public final Vector buildPlayerList(Player p, int mode, boolean own) {
        Vector rows = new Vector();
        rows.addElement(new MemberInfoItem(this, null, new NoopActionC(this), p, null, "", (byte) 0, (byte) 0,
                (short) -1));
        return rows;
    }

    /**
     * Profile of a player (-22): the stat panel with the partner, when there is one; the partner is
     * the one a wedding is asked for. The wait notice of the request goes.
     */
    public final void showProfile(Player p, Player partner, short itemId, byte bonusA, byte bonusB, String label,
            short handId, String hand) {
        GameView.hideMessage();
        weddingPartner = partner != null ? partner.itemId : -1;
        Vector rows = new Vector();
        rows.addElement(new MemberInfoItem(this, null, new NoopActionB(this), p, partner, label, bonusA, bonusB, itemId));
        showPage(p.label, rows);
    }

    public static void openTargetInfo() {
        if (selectedPlayer != null) {
            waitingProfile = true;
            GameView.showPleaseWait();
            app.net.FriendService.getInstance().requestPlayer(selectedPlayer.itemId);
        }
    }

    public static void inviteFriend(Player p) {
        if (p != null) {
            new MemberLinkAction(getInstance(), p).perform();
        }
    }

    /** Invitation of a player (-21): the answer goes back as a friend request or a refusal. */
    public final void showInvite(Player p, String text) {
        new ConfirmDialogAction(this, p, text).perform();
    }

    /** Shows the friend list once its entries have come (FriendList.friendEntries). */
    public static void showScreen(int listType) {
        FriendList.getInstance().showList(false, listType);
    }

    public static void showPlayer(Player p) {
        selectedPlayer = p;
        openTargetInfo();
    }

    /** The things sold for a gift (the item infos of the login record); choosing one buys it. */
    public static void openGiftShop() {
        getInstance().showPanel(GameStrings.giftLabel, 0);
    }

    /** Items that can be handed to the selected player. */
    public static void openTrade() {
        Hud hud = getInstance();
        Vector rows = new Vector();
        for (int i = 0; i < usableItems.size(); i++) {
            CooldownTimer t = (CooldownTimer) usableItems.elementAt(i);
            rows.addElement(new MenuItem(t.caption, new ItemSelectAction(hud, t)));
        }
        hud.showPage(GameStrings.tradeLabel, rows);
    }

    /** The action page: each usable item is done to the selected player (the answer is 58). */
    public static void startAction() {
        Hud hud = getInstance();
        Vector rows = new Vector();
        for (int i = 0; i < usableItems.size(); i++) {
            CooldownTimer t = (CooldownTimer) usableItems.elementAt(i);
            rows.addElement(new ItemIconItem(hud, t.caption, new SendWithFallbackAction(hud, t), t.cycles));
        }
        hud.showPage(GameStrings.actionLabel, rows);
    }

    /** Auto kiss and auto fight: the action chosen from the ring's Action entry, again on the selected player. */
    public static void repeatAction() {
        if (repeatedAction != null) {
            repeatedAction.perform();
        }
    }

    /** The pose page (poseOptions); a pose is drawn as its slot sprite over sprite 0. */
    public final void onFirstAction(int x, int y) {
        Vector rows = new Vector();
        for (int i = 0; i < GameStrings.poseOptions.length; i++) {
            rows.addElement(new AvatarPairItem(this, GameStrings.poseOptions[i], new ModeSwitchAction(this, 1, (byte) (i + 1)),
                    (byte) (i + 1)));
        }
        showPage(GameStrings.actionLabel, rows);
    }

    /** The emote page, one frame of the command sheet per emote. */
    public final void onSecondAction(int x, int y) {
        Vector rows = new Vector();
        for (int i = 0; i < HorizontalScrollMenu.idleState.frameCount; i++) {
            rows.addElement(new PagedDrawAction(this, null, new GuardedModeAction(this, (byte) i), i));
        }
        showPage(GameStrings.labelIdle, rows);
    }

    public final void applyItem(SpriteBase sprite) {
        if (sprite != null) {
            showSprite(sprite);
            GameMidlet.player.addItem(new ItemRecord((short) sprite.spriteType));
            GameMidlet.player.rebuildAppearance();
        }
    }

    /** Shows the item on the preview avatar: the own items plus this one. */
    public static void showSprite(SpriteBase sprite) {
        Player preview = new Player();
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            preview.addItem((ItemRecord) GameMidlet.player.items.elementAt(i));
        }
        preview.addItem(new ItemRecord((short) sprite.spriteType));
        preview.rebuildAppearance();
        overlay = preview;
    }

    public static void runCommand(short code) {
        GameView.showPleaseWait();
        Shop.getInstance().purchase(code);
    }

    /**
     * Change of password: three masked fields, current, new and repeated. Shows the message of the
     * first fault found and returns false.
     */
    public static boolean validate(InputField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().equals("")) {
                GameView.showMessage(GameStrings.passwordChangeMessages[i]);
                return false;
            }
        }
        if (fields.length > 2 && !fields[1].getText().equals(fields[2].getText())) {
            GameView.showMessage(GameStrings.passwordChangeMessages[3]);
            return false;
        }
        if (fields[0].getText().equals(fields[1].getText())) {
            GameView.showMessage(GameStrings.passwordChangeMessages[4]);
            return false;
        }
        return true;
    }

    /** Slot picked on the ground grid (53). */
    public final void selectItem(int slot) {
        selectedSlot = (byte) slot;
    }

    public final void updateSlot(int slot, int value) {
        if (slot >= 0 && slot < iconIds.length) {
            iconIds[slot] = value;
        }
    }

    /**
     * A status (-68) of object 846: the value is the number shown over it, the status what a tap on
     * its hotspot (29) asks for.
     */
    public final void setStatus(byte status, int value) {
        lastItem = status;
        x = value;
    }

    /** Opens the shop page (-78, -49): one item slot per item id, named by names when sent. */
    public final void openShop(byte mode, byte tab, String title, short[] itemIds, int shopId, String[] names) {
        Hud.shopId = shopId;
        menuKind = mode;
        Vector rows = new Vector();
        for (int i = 0; itemIds != null && i < itemIds.length; i++) {
            SpriteBase sprite = GameData.getSprite(itemIds[i]);
            if (sprite != null) {
                rows.addElement(new ItemSlotItem(this, names != null ? names[i] : sprite.label,
                        new DispatchAction(this, sprite, itemIds[i], 0, GameStrings.buyPrompt, itemIds[i], shopId), sprite, itemIds[i],
                        rows.size(), -1, shopId));
            }
        }
        showPage(title, rows);
    }

    /** A titled choice of tabs (-77); a tab is asked for like a -59 option (opcode -59, answer -81). */
    public final void showMenuTabs(int requestId, byte kind, String title, String[] tabs) {
        if (app.game.GameController.instance != null) {
            app.game.GameController.instance.showOptionMenu(requestId, kind, tabs, title, "", new boolean[tabs.length]);
        }
    }

    /** A page of the item infos of the login record (name, price); choosing one buys it. */
    public final void showPanel(String title, int kind) {
        panelMode = kind;
        Vector rows = new Vector();
        for (int i = 0; i < itemInfos.size(); i++) {
            app.game.ItemInfo info = (app.game.ItemInfo) itemInfos.elementAt(i);
            rows.addElement(new StatusBannerItem(this, info.label, new ShortCommandAction(this, 1, info.iconY), i, info, 0));
        }
        showPage(title, rows);
    }

    public static void setPanel(int kind) {
        panelFlag = 0;
        getInstance().showPanel(GameStrings.panelTitle, kind);
    }

    /** Closes what is open over the map. */
    public final void closeMenu() {
        if (GameView.currentScreen != this) {
            show();
        }
    }

    public final void openMenu() {
        onPause();
    }

    /** The item list of the house editor changed. */
    public final void refreshItems() {
        refresh();
    }

    /** Before travelling to another area: the selection dropped, back to the map. */
    public final void clearState() {
        reset();
        close();
    }

    public final void spawn() {
        GameView.hideMessage();
        // The header icons are loaded again on entering the world, as the splash does: they may
        // have been released since.
        GameView.layout.reset();
        // A new player wears nothing yet: the character is made first (MainMenu, answered by -35).
        if (GameMidlet.player.items.size() == 0) {
            MainMenu.getInstance().show();
            return;
        }
        show();
    }

    /** Enters the scene of targetId (scene targetId + 57, as GameController does in state 8). */
    public static void enter() {
        GameView.mapData.enterLevel(targetId + 57);
        targetId = -1;
        getInstance().spawn();
    }

    public final void moveTo(String place, int area) {
        display(place);
        GameView.showPleaseWait();
        Shop.getInstance().enterMap(area, -1);
    }

    /** A map sent by the server (-93): one tile code per cell, layer rows high. */
    public static void loadMap(byte[] codes, byte mapType, byte form, byte layer, Bitmap background,
            short[] paintData, Vector entries, Vector slots) {
        if (layer > 0) {
            GameMap.animType = layer;
        }
        GameMap.mapId = form;
        // The level is entered with these codes in place of its own, as the house map is
        // (app.game.MapScreen.loadMap): entering loads its background, image frames and tiles.
        GameMap.mapWidth = (short) (codes.length / GameMap.animType);
        GameMap.tileCodes = new short[GameMap.animType * GameMap.mapWidth];
        for (int i = 0; i < GameMap.tileCodes.length; i++) {
            GameMap.tileCodes[i] = (short) (codes[i] & 255);
        }
        GameView.mapData.enterLevel(form);
        getInstance().spawn();
    }

    /** Players of a room (-99, opcode 50): they replace the map's players; a wedding is asked for in its area. */
    public final void loadRoom(byte mode, Vector players, Vector entries, Vector slots) {
        weddingRoom = GameMap.levelIndex;
        for (int i = GameMap.entities.size() - 1; i >= 0; i--) {
            Component c = (Component) GameMap.entities.elementAt(i);
            if (c.flags == 0 && c != GameMidlet.player) {
                GameMap.entities.removeElementAt(i);
            }
        }
        for (int i = 0; i < players.size() && players.elementAt(i) instanceof Player; i++) {
            Player p = (Player) players.elementAt(i);
            if (p.itemId != GameMidlet.player.itemId) {
                GameMap.addSprite(p);
            } else {
                // The local player stands where the room puts it.
                GameMidlet.player.x = GameMidlet.player.lastX = p.x;
                GameMidlet.player.y = GameMidlet.player.lastY = p.y;
                if (!GameMap.entities.contains(GameMidlet.player)) {
                    GameMap.addSprite(GameMidlet.player);
                }
                // The view goes with it, as the map's own placement does (GameMap.loadMap).
                Camera.getInstance().focusOnTarget(GameMap.mapId, GameView.height);
            }
        }
        spawn();
    }

    public final void enterRoom(byte mode, byte result, Vector players, Vector entries, Vector slots) {
        if (result == -1 || result == -2) {
            GameView.hideMessage();
            return;
        }
        loadRoom(mode, players, entries, slots);
    }

    /** Reward (-24): the text of the item won. */
    public static void showReward(short rewardId, byte type, String text, int count, int covered, int amount) {
        GameView.showMessage(text);
    }

    /** Result of a payment (-38); the balances came with it, the wait notice goes. */
    public static void showResult(short state, int code) {
        GameView.hideMessage();
    }

    /** An item passes from one player to another (89): they turn to each other. */
    public static void showTransfer(byte type, int receiverId, short itemId, int senderId, short first, short second) {
        getInstance().addEntry(0, senderId, receiverId, type, 0);
    }

    public static void updateTransfer(int senderId, int receiverId) {
        Player sender = GameMap.findGate(senderId);
        if (sender != null) {
            sender.resetState();
        }
        Player receiver = GameMap.findGate(receiverId);
        if (receiver != null) {
            receiver.resetState();
        }
    }

    /** The game was chosen on the character screen: the map comes up. */
    public final void startGame() {
        GameMidlet.state = 9;
        show();
    }

    /** Bait chosen from the bag: it is used, and the fishing screen comes up. */
    public final void useBait(SpriteBase bait) {
        new ShortIntSendAction(this, bait.spriteType, 1).perform();
        FishingManager.getInstance().show();
    }

    /** A bag item is used once, or as many times as the quantity typed. */
    public final void useItem(SpriteBase sprite) {
        Vector items = new Vector();
        items.addElement(new MenuItem(GameStrings.useLabel, new ShortIntSendAction(this, sprite.spriteType, 1)));
        items.addElement(new MenuItem(GameStrings.quantityPrompt, new RepeatSendAction(sprite.spriteType, 1, false)));
        ScrollMenu.getInstance().setItems(items);
    }
}
