/*
 * Runs the shared room screen for a table of up to four seats. loadBattle stores the area, stake
 * and seat list in static fields, recomputeSlotOrder maps each seat to one of four screen
 * positions with the local player at the bottom, and layoutSlots moves the players there. The
 * state is static and shared by every subclass, and current points at the last shown screen, so
 * static helpers act on whichever room is open. Button and menu presses arrive as command ids in
 * onPointerRelease and onPointerPress, which open menus and send bets, ready toggles and chat
 * through PacketSender and FriendService. tick animates the seats and expires the central speech
 * bubble, while paint and paintOverlay draw it and the HUD.
 */
package game;

import android.graphics.Bitmap;

import app.game.BoardState;
import app.game.GameBoard;
import app.game.Player;
import app.game.PacketSender;
import app.game.RoomListScreen;
import app.game.ShopMenu;
import app.game.Walker;
import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameStrings;
import app.model.MenuItem;
import app.model.Position;
import app.net.FriendService;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import java.util.Vector;

public abstract class BattleScreen extends ButtonList implements StringListener
{
	/**
	 * Centre and size of the HUD bar area: drawHud draws the bar symmetric around centerX and
	 * centerY, and uses the wide layout when areaWidth has room for it.
	 */
	public static int centerX = 0;

	public static int centerY = 0;

	public static int areaWidth = 0;

	public static int areaHeight = 0;

	/**
	 * Last screen shown, set in show(); static helpers and command handlers act on it.
	 */
	public static BattleScreen current;


	/**
	 * True while a round runs; together with finished it switches drawing, layout and menus from
	 * lobby mode to game mode.
	 */
	public static boolean inBattle;

	public static boolean finished;

	public static boolean secondary;

	/**
	 * One Player per seat. Most loops read the first slotCount entries, so the vector must hold at
	 * least that many; an itemId of -1 marks an empty seat.
	 */
	public static Vector slots;

	private static MenuItem cmdFirst;

	private static MenuItem cmdSecond;

	private static MenuItem menuCommand;


	private static SpeechBubble dialog;

	/**
	 * Area coordinates, shown outside a round as "P: x - B: y" and sent with every bet.
	 */
	public static byte areaX;

	public static byte areaY;

	/**
	 * Item id of the seat that gets markerIcons[1], and, when it is the local player, the start
	 * button and the options and kick entries; set by setActiveSlot.
	 */
	public static int slot;

	/**
	 * Id of the player whose turn it is in a running game, -1 for nobody. The card and board
	 * games set it from the server's turn messages.
	 */
	public static int currentPlayerId = -1;

	/**
	 * Stake shown in the HUD; when money is limited it is checked against balances[3] before
	 * readying or starting.
	 */
	public static int coins;

	/**
	 * Index in slots of the local player's seat, found by loadBattle.
	 */
	public static byte mainSlot;

	public static long tickCount;

	public static long lastTick;

	public static int phase;

	/**
	 * Ticks during which the ready command stays hidden; tryStartBattle sets it to 100 and tick
	 * counts it down to zero.
	 */
	public static int cooldown;

	public static MenuItem cmdIdle;

	public static MenuItem cmdDefault;

	public static MenuItem cmdSpecial;

	public static int slotWidth;

	public static int slotHeight;



	public static Bitmap slotI;

	public static Bitmap[] barImages;

	public static Bitmap[] markerIcons;

	public static Position[] slotPositions;

	/**
	 * Maps each seat index to an index into slotPositions; rebuilt by recomputeSlotOrder.
	 */
	public static int[] slotOrder = new int[4];

	public static int slotCount = 4;

	public static Vector pendingList = new Vector();

	public static Vector pendingListB = new Vector();

	public int markerX;

	public int markerY;

	public int interval = 10;

	/**
	 * Reset to -1 when a round ends (command 50).
	 */
	public int pendingIndex = -1;


	public BattleScreen()
	{
		initLayout();
		// The soft command items are static, so they are created only once, while menuCommand is
		// still null, and are then shared by all rooms.
		if (menuCommand == null)
		{
			menuCommand = new MenuItem(GameStrings.menuTitle, 0);

			new MenuItem(GameStrings.sideSwap, 1);

			cmdFirst = new MenuItem(GameStrings.startButton, 2);
			cmdDefault = new MenuItem(GameStrings.stop, 3);
			cmdSpecial = new MenuItem(GameStrings.backLabel, 4);
			cmdSecond = new MenuItem(GameStrings.readyLabel, 5);
			cmdIdle = new MenuItem(GameStrings.waiting, 6);

		}
		// Button ids 10, 0, 11 and 12 are the numbers onPointerRelease handles for the action
		// menu, the pause menu, the input panel and the HUD.
		addItem(10, 1);
		addItem(0, 5);
		addItem(11, 2);
		addItem(12, 4);

	}

	/**
	 * Shows text over the seat that holds this item id. An unknown id shows nothing, and so does
	 * -1, which findSlot matches to an empty seat.
	 */
	public static void showSlotMessage(int slot, String paramString)
	{
		Player player = findSlot(slot);
		Player player1 = new Player();
		if (player != null)
		{
			player1.x = player.x;
			player1.y = player.y;
			player1.itemId = player.itemId;
			if (player1.itemId != -1)
			{
				if ((inBattle || TopMenuScreen.menuReady) && RoomListScreen.sortMode == 0)
				{
					player1.x = GameView.centerX;
					if (player1.itemId != GameMidlet.player.itemId)
						player1.y = 30;
					else
						player1.y = GameView.height - 40;
				}
				showText(paramString, 50, player1.itemId);
			}
		}
	}

	/**
	 * Gives alternate seats opposite facings: with sortMode 2, odd seats face left and even seats
	 * face right, and with any other sortMode it is the reverse. Pending TextPanel lines, if any,
	 * then become the game dialog.
	 */
	private void assignSides()
	{
		Player player;
		for (int i = 0; i < slotCount; i++)
		{
			player = (Player) slots.elementAt(i);
			if ((RoomListScreen.sortMode == 2 && i % 2 == 1) || (RoomListScreen.sortMode != 2 && i % 2 == 0))
				player.defaultFacing = player.facing = Walker.FACING_LEFT;
			else
				player.defaultFacing = player.facing = Walker.FACING_RIGHT;
		}
		if (TextPanel.getInstance().lines.size() > 0)
			GameView.dialog = TextPanel.getInstance();

	}

	/**
	 * Outside a round, draws markerIcons[1] on the seat in slot, or else markerIcons[0] on a ready
	 * seat; during a round no marker is drawn.
	 */
	private static void drawSlotIcon(CanvasPainter g, int centerX, int centerY, int flags, Player slot)
	{
		if (!inBattle)
		{
			if (slot.itemId == BattleScreen.slot)
				g.drawBitmapAligned(BattleScreen.markerIcons[1], centerX, centerY, flags);
			else if (slot.ready)
				g.drawBitmapAligned(BattleScreen.markerIcons[0], centerX, centerY, flags);

		}
	}

	/**
	 * An id of -1 targets the single central bubble, reused if present or else created 20 px above
	 * screen centre. Any other id updates or creates a bubble 45 px above each seat holding that
	 * id.
	 */
	public static void showText(String paramString, int color, int slot)
	{
		if (slot == -1)
		{
			if (dialog != null)
				dialog.setText(color, paramString);
			else
			{
				dialog = new SpeechBubble(color, paramString, (byte) 0);
				dialog.setPosition(GameView.centerX, GameView.centerY - 20);
			}
		}
		else
			for (int i = 0; i < BattleScreen.slots.size(); i++)
			{
				Walker player = (Walker) BattleScreen.slots.elementAt(i);
				if (player.itemId == slot)
					if (player.currentEffect == null)
					{
						player.currentEffect = new SpeechBubble(color, paramString, (byte) 0);
						player.currentEffect.setPosition(player.x, player.y - 45);
					}
					else
						player.currentEffect.setText(color, paramString);
			}
	}

	public static boolean matchesArea(byte paramByte1, byte paramByte2)
	{
		return (areaX == paramByte1) && (areaY == paramByte2);
	}

	/**
	 * Sets the seat's ready flag. Outside the menu overlay a ready seat is lifted 8 px with action
	 * 2, and an unready one is lowered with action 0. Unknown ids are ignored.
	 */
	public static void setSlotActive(int slot, boolean active)
	{
		Player p = findSlot(slot);
		if (p != null)
		{
			p.ready = active;
			if (!TopMenuScreen.menuReady)
				if (!active)
				{
					p.liftY = 0;
					p.action = 0;
				}
				else
				{
					p.liftY = -8;
					p.action = 2;
				}
		}
	}

	/**
	 * Stores the id even when no seat holds it; a matching seat is also marked ready.
	 */
	public static void setActiveSlot(int slot)
	{
		BattleScreen.slot = slot;
		Player p = BattleScreen.findSlot(slot);
		if (p != null)
			p.ready = true;
	}

	/**
	 * Draws the footer and then, once loadState is -1 (set last in loadBattle), the bar and the
	 * room text.
	 */
	private void drawHud(CanvasPainter g)
	{
		GameView.footer.paint(g);
		if (GameView.loadState == -1)
		{
			// The bar is built outward from centerX. barImages[2] sits on each side of the centre,
			// then each side gets either barImages[1] and barImages[0] or only barImages[0];
			// right-hand pieces use transform 2. Example: areaWidth 200 with barImages[0] 40 wide
			// and barImages[2] 30 wide gives 200 - 80 - 60 = 60 > 0, so the wide form is used.
			if ((GameView.currentScreen != GameBoard.instance) && (BattleScreen.barImages != null))
			{
				int j = BattleScreen.barImages[2].getWidth();
				if (((BattleScreen.areaWidth - (BattleScreen.barImages[0].getWidth() << 1) - (BattleScreen.barImages[2]
						.getWidth() << 1)) > 0))
				{
					g.drawBitmapAligned(BattleScreen.barImages[1], BattleScreen.centerX - j
							- BattleScreen.barImages[1].getWidth(), BattleScreen.centerY
							- BattleScreen.barImages[1].getHeight() / 2, 0);
					g.drawBitmapTransformed(BattleScreen.barImages[1], 0, 0,
							BattleScreen.barImages[1].getWidth(), BattleScreen.barImages[1].getHeight(),
							2, BattleScreen.centerX + j, BattleScreen.centerY
									- BattleScreen.barImages[1].getHeight() / 2, 0);

					g.drawBitmapAligned(BattleScreen.barImages[0], BattleScreen.centerX - j
									- BattleScreen.barImages[0].getWidth()
									- BattleScreen.barImages[1].getWidth(), BattleScreen.centerY
									- (BattleScreen.barImages[0].getHeight() / 2), 0);
					g.drawBitmapTransformed(BattleScreen.barImages[0], 0, 0,
									BattleScreen.barImages[0].getWidth(), BattleScreen.barImages[0]
											.getHeight(), 2, BattleScreen.centerX + j
											+ BattleScreen.barImages[1].getWidth(), BattleScreen.centerY
											- (BattleScreen.barImages[0].getHeight() / 2), 0);

				}
				else
				{
					g.drawBitmapAligned(BattleScreen.barImages[0], BattleScreen.centerX - j
							- BattleScreen.barImages[0].getWidth(), BattleScreen.centerY
							- (BattleScreen.barImages[0].getHeight() / 2), 0);
					g.drawBitmapTransformed(BattleScreen.barImages[0], 0, 0,
							BattleScreen.barImages[0].getWidth(), BattleScreen.barImages[0]
									.getHeight(), 2, BattleScreen.centerX + j, BattleScreen.centerY
									- (BattleScreen.barImages[0].getHeight() / 2), 0);

				}
				g.drawBitmapAligned(BattleScreen.barImages[2], BattleScreen.centerX - j,
						BattleScreen.centerY - (BattleScreen.barImages[2].getHeight() / 2), 0);
				g.drawBitmapTransformed(BattleScreen.barImages[2], 0, 0, j,
						BattleScreen.barImages[2].getHeight(), 2, BattleScreen.centerX,
						BattleScreen.centerY - (BattleScreen.barImages[2].getHeight() / 2), 0);

			}
			// Outside a round, area and stake are drawn as two centred lines; during a round the
			// board screen adds its own HUD.
			if (!inBattle)
			{
				TextRenderer.defaultFont.drawString(g, "P: " + areaX + " - B: " + areaY, GameView.centerX, (GameView.transitionHeight - ShopMenu.frameTick) / 2 -
						10 * scale, 2);

				TextRenderer.highlightFont.drawString(g, coins + GameStrings.currencySymbol , GameView.centerX, (GameView.transitionHeight - ShopMenu.frameTick) / 2 - 10
						* scale + TextRenderer.lineHeight(), 2);


			}
			else if (GameView.currentScreen == GameBoard.instance)
				GameBoard.instance.drawHud(g);
		}
	}

	/**
	 * Linear search of the first slotCount seats that returns null when none matches. Passing -1
	 * returns the first empty seat.
	 */
	public static Player findSlot(int slot)
	{
		Player p;
		Vector vector = BattleScreen.slots;
		for (int i = 0; i < slotCount; i++)
		{
			p = (Player) vector.elementAt(i);
			if (p.itemId == slot)
				return p;
		}

		return null;
	}

	/**
	 * Walks the whole vector, not just slotCount entries, drawing the bubble of each occupied
	 * seat.
	 */
	public static void drawPopups(CanvasPainter g)
	{
		for (int i = 0; i < slots.size(); i++)
		{
			Player player = (Player) BattleScreen.slots.elementAt(i);
			if (player.itemId != -1)
				if (player.currentEffect != null)
					player.currentEffect.draw(g);

		}

	}

	/**
	 * Seat index for an item id, or -1 when the id is not seated.
	 */
	public static int indexOfSlot(int paramInt)
	{
		Vector localVector = slots;
		for (int i = 0; i < BattleScreen.slotCount; i++)
		{
			Player localPlayer = (Player) localVector.elementAt(i);
			if (localPlayer.itemId == paramInt)
				return i;
		}
		return -1;
	}

	/**
	 * Effect 0 means none. Outside a round the effect goes at the seat's fixed screen position, so
	 * the id must be seated; during a round it goes at the player's current x and y.
	 */
	public static void showSlotEffect(int slot, int paramInt)
	{
		if (paramInt != 0)
			if (!inBattle)
			{
				int i = indexOfSlot(slot);
				GameView.addEffect(paramInt, slotPositions[slotOrder[i]].posX, slotPositions[slotOrder[i]].posY, -1, -1);
			}
			else
			{
				Player localPlayer = BattleScreen.findSlot(slot);
				GameView.addEffect(paramInt, localPlayer.x, localPlayer.y, -1, -1);
			}
	}

	/**
	 * Leaving a live round that is neither finished nor secondary first asks for confirmation with
	 * the quit warning; otherwise the reset callback runs at once.
	 */
	private void openActionMenu()
	{
		ResetCallback callback = new ResetCallback(this, BattleScreen.current);
		if ((BattleScreen.inBattle) && (!BattleScreen.finished) && (!BattleScreen.secondary))
			GameView.showConfirm(GameStrings.quitWarningMessage, callback);
		else
			callback.perform();
	}

	/**
	 * Puts the open room's middle command into the waiting state and removes its right command.
	 */
	public static void resetCommand()
	{
		current.middleItem = current.cmdIdle;
		current.rightItem = null;
	}

	public static void doNothing()
	{
	}

	public static void clearActiveFlags()
	{
		Vector localVector = BattleScreen.slots;
		for (int i = 0; i < BattleScreen.slotCount; i++)
			((Player) localVector.elementAt(i)).ready = false;
	}

	/**
	 * Three player-count options whose callbacks receive 2, 3 and 4.
	 */
	private void openLevelMenu()
	{
		Vector localVector = new Vector();
		for (int i = 0; i < 3; i++)
			localVector.addElement(new MenuItem(GameStrings.playerCountOptions[i], new OpenIndexCallback(this, i + 2)));
		TopMenuScreen.resources.open(localVector, 0);
	}

	/**
	 * Lists every other occupied seat; picking one passes its item id to SetIndexCallback.
	 */
	private void openSlotMenu()
	{
		Vector localVector = new Vector();
		for (int i = 0; i < slotCount; i++)
		{
			Player localPlayer = (Player) slots.elementAt(i);
			if ((localPlayer.itemId != GameMidlet.player.itemId) && (localPlayer.itemId != -1))
				localVector.addElement(new MenuItem(localPlayer.label, new SetIndexCallback(this, localPlayer.itemId)));
		}
		TopMenuScreen.resources.open(localVector, 0);
	}

	/**
	 * Same seat list as openSlotMenu, but each entry passes its Player to Hud.showPlayer through
	 * SlotCallback.
	 */
	private static void openItemMenu()
	{
		Vector localVector = new Vector();
		for (int i = 0; i < slotCount; i++)
		{
			Player localPlayer = (Player) slots.elementAt(i);
			if ((localPlayer.itemId != GameMidlet.player.itemId) && (localPlayer.itemId != -1))
				localVector.addElement(new MenuItem(localPlayer.label, new SlotCallback(localPlayer)));
		}
		TopMenuScreen.resources.open(localVector, 0);
	}

	/**
	 * Takes over a new room. The old seat vector is emptied before slots2 replaces it, so slots2
	 * must be a different vector. Seat order and layout are then rebuilt, and the footer expands
	 * only for sortMode 1.
	 */
	public void loadBattle(byte paramByte1, byte paramByte2, int slot, int paramInt2, Vector slots2)
	{
		areaX = paramByte1;
		areaY = paramByte2;
		coins = paramInt2;
		if (slots != null)
			slots.removeAllElements();
		slots = slots2;

		setActiveSlot(slot);
		// The loop stops at the local player's seat, so only seats up to it get the left default
		// facing and action 2 here. If the local player is absent, mainSlot keeps its old value.
		for (int i = 0; i < slotCount; i++)
		{
			Player player = (Player) slots.elementAt(i);
			player.defaultFacing = Walker.FACING_LEFT;
			player.action = 2;
			player.setAction(player.action);
			if (player.itemId == GameMidlet.player.itemId)
			{
				mainSlot = (byte) i;
				break;
			}
		}

		recomputeSlotOrder();
		layoutSlots();
		if (RoomListScreen.sortMode == 1)
			GameView.footer.expand();
		else
			GameView.footer.collapse();
		RoomListScreen.getInstance().items2.removeAllElements();
		GameView.loadState = -1;
	}


	@Override
	public void onPointerPress(int command, int param)
	{
        new StringBuilder("commandActionPointer: ").append(command);
		// Handles ids of menu items created with this screen as listener. 1 opens room settings,
		// 10 and 12 ask for a bet or a password, 6 leaves the room, 11, 2 and 3 open the
		// player-count and seat menus, and 4 shows the chat panel.
		switch (command)
		{
			case 1:
				Vector localVector2 = new Vector();
				MenuItem mi0 = new MenuItem(GameStrings.betLabel, 10, this);
				MenuItem mi1 = new MenuItem(GameStrings.setPlayersLabel, 11, this);
				MenuItem mi2 = new MenuItem(GameStrings.setPasswordLabel, 12, this);
				localVector2.addElement(mi0);
				// The player-count entry is left out when sortMode is 0.
				if (RoomListScreen.sortMode != 0)
					localVector2.addElement(mi1);
				localVector2.addElement(mi2);
				FarmScreen.showMenu(localVector2);
				break;
			case 10:
				GameView.inputDialog.showMessage(GameStrings.enterBet, new SendMoveCallback(this), 1);
				break;
			case 12:
				GameView.inputDialog.showMessage(GameStrings.setPasswordLabel, new ChatSendCallback(this), 2);
				break;
			case 6:
				GameView.showPleaseWait();
				FriendService.getInstance().leaveRoom(GameMidlet.player.itemId);
				break;
			case 11:
				openLevelMenu();
				break;
			case 4:
				ChatPanel.getInstance().show();
				break;
			case 2:
				openSlotMenu();
				break;
			case 3:
				openItemMenu();
				break;
			default:
				break;
		}
	}

	@Override
	public void paint(CanvasPainter g)
	{
		// The central bubble is drawn first, then the screen, then the GameMap listeners on top.
		if (dialog != null)
			dialog.draw(g);
		super.paint(g);
		GameMap.notifyListeners(g);
	}

	@Override
	public final void accept(String text)
	{
		// Blank input is dropped; other text is sent and echoed over the local player's seat.
		if (!text.trim().equals(""))
		{
			PacketSender.getInstance().sendString(text);
			showSlotMessage(GameMidlet.player.itemId, text);
		}
	}

	@Override
	public void update()
	{
		super.update();
	}

	@Override
	public void onPointerRelease(int command, int param)
	{
		// Some ids here share numbers with onPointerPress but act differently.
		switch (command)
		{
			case 100:
				try
				{
					// Non-numeric input throws and is ignored, as are negative numbers; in both
					// cases the dialog stays open.
					int i = Integer.parseInt(GameView.inputDialog.panel.getText());
					if (i >= 0)
					{
						// With limited money, a bet above balances[3] opens the recharge dialog
						// instead of being sent.
						if (Hud.moneyLimited
								&& (i > GameMidlet.player.balances[3]))
							RoomListScreen.getInstance().showRechargeDialog();
						else
						{
							GameView.hideMessage();
							FriendService.getInstance().sendBet(BattleScreen.areaX, BattleScreen.areaY, i);
						}
					}
				}
				catch (Exception localException)
				{
				}
				break;
			case 50:
				// Round over: onCancel2 lets the subclass clean up, the seats get their lobby
				// facings back and the round state is cleared.
				GameView.hideMessage();
				onCancel2();
				assignSides();
				BattleScreen.inBattle = false;
				pendingIndex = -1;

				BattleScreen.phase = 0;
				break;
			case 101:
				PacketSender.getInstance().sendText(GameView.inputDialog.panel.getText());
				GameView.showMessage(GameStrings.sending );
				break;
			case 4:
				current.onBack();
				break;
			case 0:
				onPause();
				break;
			case 3:
				current.onCancel2();
				break;
			case 5:

				current.tryStartBattle();
				break;
			case 1:
				current.assignSides();
				break;
			case 2:
				if (!inBattle)
					if (Hud.moneyLimited
							&& coins > GameMidlet.player.balances[3])
						RoomListScreen.getInstance().showRechargeDialog();
					else
					{
						// Counts the other occupied seats: num is the ready ones and i the unready
						// ones. Starting needs at least one ready and none unready. For example,
						// three others with two ready gives i = 1 and shows the not-ready message.
						int i = 0;
						int num = 0;
						for (int j = 0; j < slotCount; j++)
						{
							Player player = (Player) slots.elementAt(j);
							if (player.itemId != GameMidlet.player.itemId && player.itemId != -1)
								if (player.ready)
									num++;
								else
									i++;
						}
	
						if (num == 0 || i > 0)
							GameView.showMessage(GameStrings.enemyNotReadyMessage );
						else
						{
							// The board state screen shows the waiting command instead of the
							// please-wait dialog.
							if (current == BoardState.instance)
							{
								current.middleItem = current.cmdIdle;
								current.rightItem = null;
							}
							else
								GameView.showPleaseWait();
							PacketSender.getInstance().sendRequestInfo();
						}
					}
				break;
			case 10:
				openActionMenu();
				break;
			case 11:
				InputPanel.getInstance().initInput();
				break;
			case 12:
				Hud.reset();
				Hud.getInstance().show();
				break;
			default:
				break;
		}
	}

	@Override
	public void paintOverlay(CanvasPainter g)
	{
		// The HUD is drawn during or after a round; in the lobby it is drawn only when the menu
		// overlay is ready.
		GameView.applyViewport(g);
		g.setClipRect(0, 0, GameView.width, GameView.screenHeight);
		if (inBattle || finished)
			drawHud(g);
		else
		{
			GameView.applyViewport(g);
			if (TopMenuScreen.menuReady)
				drawHud(g);
		}
	}

	@Override
	public void tick()
	{
		super.tick();
		Player player;
		if (cooldown > 0)
			cooldown--;
		for (int i = 0; i < slotCount; i++)
		{
			player = (Player) slots.elementAt(i);
			if (player.itemId != -1)
			{
				player.update();
				// Lobby pose: the seat in slot and ready seats in action 0 or 2 are lifted 8 px
				// with action 2. Other seats drop back and leave action 2, but any other action is
				// kept. Nothing changes while cmdDefault is the middle command.
				if ((!TopMenuScreen.menuReady) && (!inBattle) && (!finished) && (middleItem != cmdDefault))
				{
					if ((player.itemId == slot || player.ready) && (player.action == 0 || player.action == 2))
					{
						player.action = 2;
						player.liftY = -8;
					}
					else
					{
						player.liftY = 0;
						if (player.action == 2)
							player.action = 0;
					}
				}
			}
		}
		// When updateVisibility returns true the bubble has ended, so it is dropped.
		if ((dialog != null) && (dialog.updateVisibility()))
			dialog = null;

	}

	@Override
	public final void onResume()
	{
		// Resuming goes through the same confirm-or-reset path as the action menu.
		openActionMenu();
	}

	public void initLayout()
	{
		// Slot size scales with scale: 120x162 at scale 2, otherwise 72x97.
		if (scale == 2)
		{
			slotWidth = 120;
			slotHeight = 162;
		}
		else
		{
			slotWidth = 72;
			slotHeight = 97;
		}
		// Index 0 is top centre, 1 the left edge, 2 bottom centre above the transition area, and 3
		// the right edge.
		slotPositions = new Position[]
				{
						new Position(GameView.centerX, 55 * scale, 2),
						new Position(13 * scale, GameView.centerY - 20, 0),
						new Position(GameView.centerX, GameView.transitionHeight - ShopMenu.frameTick - 5 * scale, 2),
						new Position(GameView.width - 13 * scale, GameView.centerY - 20, 1)
				};

		// During or after a round, seats move to the rebuilt positions; in the lobby they stay
		// where they are.
		if (inBattle || finished)
			layoutSlots();

	}

	@Override
	public void show()
	{
		GameView.resetPressed();
		super.show();
		// Static helpers now target this screen.
		current = this;
	}

	public final void paintSlots(CanvasPainter g)
	{
		int z = scale;
		// Coordinates are unscaled in battle and overlay mode (z = 1); otherwise they are
		// multiplied by scale.
		if (inBattle || finished || TopMenuScreen.menuReady)
			z = 1;
		for (int i = 0; i < slotCount; i++)
		{
			Player p = (Player) slots.elementAt(i);
			if ((p.itemId != -1))
			{
				p.paint(g, p.x * z, p.y * z);
				// At scale 2 outside battle with y = 100: (100 - 50) * 2 - 10 = 90. With z = 1 the
				// icon goes at y - scale * 50.
				drawSlotIcon(g, p.x * z, (p.y - (z == 1 ? scale : 1) * 50) * z - (z - 1) * 10, 0x3, p);
				p.paintLabel(g, p.x * z, p.y * z, false);
			}
		}
	}

	public void tryStartBattle()
	{
		// Returns early while the local player's action is 1; the local player must hold a seat.
		Player p2 = findSlot(GameMidlet.player.itemId);
		if (p2.action == 1)
			return;
		if (Hud.moneyLimited
				&& (coins > GameMidlet.player.balances[3]))
			RoomListScreen.getInstance().showRechargeDialog();
		else
		{
			// Toggles readiness: true is sent when the own seat is not ready, and readying hides
			// the ready command for 100 ticks.
			Player p = (Player) slots.elementAt(mainSlot);
			boolean activeFlag = (!p.ready);
			if (activeFlag)
				cooldown = 100;
			resetCommand();
			GameView.showPleaseWait();
			PacketSender.getInstance().sendBoolean(activeFlag);
		}
	}

	public final void clearSlot(int slot)
	{
		Player p = findSlot(slot);
		if (p != null)
		{
			// The leave message is shown before the id is cleared, because showText finds the seat
			// by its id.
			showText(p.label + GameStrings.leftRoom, 30, p.itemId);
			p.itemId = -1;
			p.setName("");
			p.setCostume(0);
			p.ready = false;
		}
		// Seat order is rebuilt even in the lobby, but seats only move during or after a round.
		recomputeSlotOrder();
		if (inBattle || finished)
			layoutSlots();
	}

	public final void paintNames(CanvasPainter g)
	{
		Vector elements = slots;
		for (int i = 0; i < elements.size(); i++)
		{
			Player p = (Player) elements.elementAt(i);
			// Seats with an empty label are skipped. The label is drawn first so the body covers
			// it.
			if (!p.label.equals(""))
			{
				p.paintLabel(g, p.x, p.y, false);
				p.paint(g, p.x, p.y);
				drawSlotIcon(g, p.x, p.y - scale * 50, 0x3, p);
			}
		}
	}

	public void onBack()
	{
	}

	public void recomputeSlotOrder()
	{
		// Last occupied seat that is not the local player; with two players it gets the opposite
		// position.
		int offsetSlot = 0;

		Player p;
		int slotPool = 0;
		for (int i = 0; i < slotCount; i++)
		{
			p = (Player) slots.elementAt(i);
			// Every seat's action is reset to 0 here.
			p.action = 0;
			if (p.itemId != -1)
			{
				slotPool++;
				if (p.itemId != GameMidlet.player.itemId)
					offsetSlot = i;
			}
		}
		int[] slotOrderX = new int[slotCount];
		int offset = 2;
		// with two players they sit face to face, otherwise seats rotate from the own slot
		if (slotPool == 2)
		{
			// Own seat at the bottom and the other occupied seat at the top. Empty seats keep
			// position 0, but layoutSlots skips them.
			slotOrderX[mainSlot] = 2;
			slotOrderX[offsetSlot] = 0;
		}
		else
			for (int i = mainSlot; i < mainSlot + slotCount; i++)
			{
				// Walks the seats from mainSlot with wraparound, handing out positions 2, 3, 0 and
				// 1. With mainSlot 1, seat 1 gets 2 (bottom), seat 2 gets 3, seat 3 gets 0 and
				// seat 0 gets 1.
				slotOrderX[i > slotCount - 1 ? i - slotCount : i] = offset;
				offset++;
				if (offset >= slotCount)
					offset = 0;
			}

		slotOrder = slotOrderX;
	}

	public void layoutSlots()
	{
		// Moves each occupied seat to its mapped position and resets its pose and its last
		// position. Positions 0 and 1 face left; 2 and 3 face right.
		for (int i = 0; i < slotCount; i++)
		{
			Player p = (Player) slots.elementAt(i);
			if (p.itemId != -1)
			{
				p.liftY = 0;
				p.action = 0;
				p.setAction(p.action);
				p.lastX = (p.x = slotPositions[slotOrder[i]].posX);
				p.lastY = (p.y = slotPositions[slotOrder[i]].posY);
				if (slotOrder[i] != 3 && slotOrder[i] != 2)
					p.defaultFacing = p.facing = Walker.FACING_LEFT;
				else
					p.defaultFacing = p.facing = Walker.FACING_RIGHT;
			}
		}
	}

	@Override
	public final void onPause()
	{
		// The options entry, and the kick entry with more than one player, appear only for the
		// seat in slot outside a round. View info needs more than one player, and exit and add
		// friend are always added. Ids 1, 2, 3, 6 and 4 are cases in onPointerPress.
		final MenuItem invite = new MenuItem(GameStrings.optionsLabel, 1, this);
		final MenuItem code = new MenuItem(GameStrings.kickLabel, 2, this);

		int slotCount2 = 0;
		for (int i = 0; i < BattleScreen.slotCount; i++)
			if (((Player) BattleScreen.slots.elementAt(i)).itemId != -1)
			{
				slotCount2++;
			}
		Vector settingsMenu = new Vector();
		if ((BattleScreen.slot == GameMidlet.player.itemId) && (!inBattle))
		{
			settingsMenu.addElement(invite);
			if (slotCount2 > 1)
				settingsMenu.addElement(code);
		}
		if (slotCount2 > 1)
			settingsMenu.addElement(new MenuItem(GameStrings.viewInfoLabel, 3, this));
		settingsMenu.addElement(new MenuItem(GameStrings.exitBoardLabel, 6, this));
		settingsMenu.addElement(new MenuItem(GameStrings.addFriendLabel, 4, this));
		if ((settingsMenu.size() == 1) && (BattleScreen.slot == GameMidlet.player.itemId))
			onPointerPress(1, -1);
		else
			FarmScreen.showMenu(settingsMenu);
	}

	/**
	 * Back to lobby state with both tick counters at zero.
	 */
	public void resetCounters()
	{
		BattleScreen.lastTick = 0L;
		BattleScreen.tickCount = 0L;
		BattleScreen.inBattle = false;
		BattleScreen.finished = false;
		BattleScreen.secondary = false;
	}

	public void onCancel2()
	{
	}

	public final void resetPending()
	{
		// Drops queued entries and puts the seats back at their positions.
		pendingList.removeAllElements();
		pendingListB.removeAllElements();
		layoutSlots();
	}

	public final void updateCommands()
	{
		// For the local player in slot, the middle command is start unless it is waiting. Its
		// label blinks off on 2 of every 10 frames (frameCount % 10 of 8 or 9) once every seat is
		// filled and every other player is ready.
		if (BattleScreen.slot == GameMidlet.player.itemId)
		{
			if (middleItem != cmdIdle)
			{
				middleItem = cmdFirst;
				cmdFirst.label = GameStrings.startButton;
			}

			int ready = 1;
			for (int j = 0; j < BattleScreen.slotCount; j++)
			{
				Player p = (Player) BattleScreen.slots.elementAt(j);
				// ready stays 1 only if all slotCount seats are occupied and each is the local
				// player or ready. One empty or unready seat sets it to 0 for the rest of the
				// loop.
				ready = (p.itemId != -1) ? ((p.itemId == GameMidlet.player.itemId || p.ready) ? ready
						: 0) : 0;
			}
			if (ready != 0)
				if ((GameView.frameCount % 10) > 7)
					cmdFirst.label = "";
		}
		else if (!BattleScreen.finished)
		{
			// Other players get the ready command. Its label blinks while they are not ready; once
			// ready it reads not-ready and is hidden until cooldown reaches zero.
			middleItem = cmdSecond;cmdSecond.label = GameStrings.readyLabel;
			for (int j = 0; j < BattleScreen.slotCount; j++)
			{
				Player p = (Player) BattleScreen.slots.elementAt(j);
				if (((p.itemId == GameMidlet.player.itemId)))
					if (!p.ready)
					{
						if ((GameView.frameCount % 10) > 7)
							cmdSecond.label = " ";
					}
					else
					{
						cmdSecond.label = GameStrings.notReadyLabel;
						if (cooldown == 0)
							middleItem = cmdSecond;
						else
							middleItem = null;

					}
					

			}
		}
	}
}
