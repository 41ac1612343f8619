package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import app.game.BoardScreen;
import app.game.BoardState;
import app.game.CardHand;
import app.game.GameBoard;
import app.game.RoomListScreen;
import app.game.ShopMenu;
import app.model.GameStrings;
import app.model.MenuItem;
import game.BattleScreen;
import game.ButtonList;
import game.PositionTracker;
import game.TopMenuScreen;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import stubs.StandInServer;

/**
 * The card and board games as a user plays them, walked in turn: the world's menu, the game list,
 * a game, a level, a table, the game, and out again, with the server's part sent as packets.
 */
public class CardGamesTest extends InWorld {

   private int read;

   /** Sends one packet whose fields are written as the client's readers take them. */
   private void send(int type, Object... fields) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      for (Object field : fields) {
         if (field instanceof String) {
            out.writeUTF((String) field);
         } else if (field instanceof Integer) {
            out.writeInt((Integer) field);
         } else if (field instanceof Short) {
            out.writeShort((Short) field);
         } else if (field instanceof Boolean) {
            out.writeBoolean((Boolean) field);
         } else {
            out.write((byte[]) field);
         }
      }
      server.send((byte) type, bytes.toByteArray());
      GameLauncher.run(500);
   }

   private static byte[] b(int... values) {
      byte[] bytes = new byte[values.length];
      for (int i = 0; i < values.length; i++) {
         bytes[i] = (byte) values[i];
      }
      return bytes;
   }

   /** The packets the client sent since the last call, as "type payload", image requests (-80) left out. */
   private List<String> packets() {
      List<StandInServer.ClientPacket> received = server.received();
      List<String> packets = new ArrayList<>();
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         if (packet.type != -80) {
            packets.add(packet.type + " " + packet.toString().replaceAll(".*payload=", ""));
         }
      }
      read = received.size();
      return packets;
   }

   /**
    * Presses a soft key (or taps x, y when it is null) until the client sends a packet of this
    * type: a busy machine can stretch a tap into a hold, which the screens take as a drag.
    */
   private void pressFor(MenuItem key, int x, int y, int type) throws Exception {
      int before = count(type);
      pressUntil(key, x, y, "a packet of type " + type, () -> count(type) > before);
   }

   /**
    * Presses a soft key (or taps x, y when it is null) until the condition holds. A press may
    * miss on a busy machine, so each try waits a little longer; a failure names what took the presses.
    */
   private static void pressUntil(MenuItem key, int x, int y, String what, BooleanSupplier done) throws Exception {
      for (int tries = 0; tries < 8; tries++) {
         if (key == null) {
            GameLauncher.tap(x, y);
         } else {
            GameLauncher.press(key, x);
         }
         GameLauncher.run(500 + 70 * tries);
         if (done.getAsBoolean()) {
            return;
         }
      }
      throw new AssertionError("no " + what + " after eight presses (screen " + GameView.currentScreen + ", key " + (key == null ? null : key.label)
            + ", dialog " + GameView.dialog + ", menu " + GameView.popupMenu + ", input " + GameView.inputPanel + ", loadState " + GameView.loadState
            + ", guide " + GameView.guide + ", inBattle " + BattleScreen.inBattle + ", finished " + BattleScreen.finished + ")");
   }

   /** How many packets of this type the client sent since packets() was last called. */
   private int count(int type) {
      List<StandInServer.ClientPacket> received = server.received();
      int count = 0;
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         count += packet.type == type ? 1 : 0;
      }
      return count;
   }

   /** A screen's private layout figure (a static one when the owner is a class), where a tap aims. */
   private static int field(Object owner, String name) throws Exception {
      Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      return field.getInt(owner instanceof Class ? null : owner);
   }

   /** The server's -96: the game list shows. */
   private void gameList() throws Exception {
      send(-96);
      LoginToWorldTest.runUntil("the game list", 10, () -> GameView.currentScreen == TopMenuScreen.instance);
      GameLauncher.run(500);
   }

   /** Opens the room's menu with its button, the second of the row of round buttons. */
   private static void menu() throws Exception {
      int gap = GameView.largeScreen ? 4 : 0;
      for (int tries = 0; GameView.popupMenu == null && tries < 3; tries++) {
         GameLauncher.tap(ButtonList.g2.frameWidth / 2 + gap + ButtonList.g2.frameHeight + gap, GameView.transitionHeight - ShopMenu.frameTick / 2 + 1);
      }
   }

   /**
    * Taps a game's icon, the first level and the first table, the server answering with the mode
    * (61), the levels (6), the tables (7) and the table (8): the user hosts, bob is ready.
    */
   private void enterTable(int game, int mode, byte[] area) throws Exception {
      TopMenuScreen list = TopMenuScreen.getInstance();
      pressFor(null, field(list, "originX") + game % 4 * field(list, "itemWidth"), field(list, "originY") + game / 4 * field(TopMenuScreen.class, "itemHeight"), 109);
      send(61, b(mode));
      send(6, b(1, 0, 0, 0, 2, 1, 0, 0));
      pressFor(null, GameView.width / 2, 50 * GameView.scale + ShopMenu.itemHeight * 3 / 2, 7);
      send(7, b(1, 5, 0x10, 0), 100, b(6, 0x20, 2), 500);
      RoomListScreen tables = RoomListScreen.getInstance();
      pressFor(null, field(tables, "cellWidth"), field(tables, "cellHeightOffset"), 8);
      assertEquals(List.of("109 00000003", "6 ", "7 01", "8 01050000"), packets());
      List<Object> table = new ArrayList<>(List.of(area, 1, 100, 1, "cards", 1000, b(0), 0, false, (short) 0, 2, "bob", 1000, b(0), 0, true, (short) 0));
      for (int seat = 2; seat < BattleScreen.slotCount; seat++) {
         table.add(-1);
      }
      send(8, table.toArray());
   }

   /** The user leaves the table from the room's menu; the server answers with the game list. */
   private void leave() throws Exception {
      menu();
      choose(GameStrings.exitBoardLabel);
      GameLauncher.run(500);
      assertEquals(List.of("-109 00000001"), packets());
      gameList();
   }

   /** Taps the visible left edge of the card of this frame in a screen's hand, once it lies still. */
   private static void tapCard(Object screen, String hand, int frame) throws Exception {
      Field field = screen.getClass().getDeclaredField(hand);
      field.setAccessible(true);
      Object cards = field.get(screen);
      for (Object item : cards instanceof Vector ? ((Vector<?>) cards).toArray() : (Object[]) cards) {
         PositionTracker card = (PositionTracker) item;
         if (card.frame == frame) {
            boolean raised = card.mirrored;
            for (int tries = 0; card.mirrored == raised && tries < 3; tries++) {
               LoginToWorldTest.runUntil("the card in place", 10, () -> card.currentX == card.targetX && card.currentY == card.targetY);
               GameLauncher.tap(card.currentX - BattleScreen.slotWidth / 2 + 4, card.currentY);
               GameLauncher.run(300);
            }
            return;
         }
      }
      throw new AssertionError("no card " + frame + " in the hand");
   }

   /** Taps a row of the room's choice list (SelectMenu), which sends a packet of this type. */
   private void pick(int row, int type) throws Exception {
      GameLauncher.run(500);
      int rowHeight = field(TopMenuScreen.resources, "rowHeight");
      pressFor(null, 20, field(TopMenuScreen.resources, "barY") + GameView.infoTimer + rowHeight * row + rowHeight / 2, type);
   }

   /** The host's room menus, each a choice list: the player count, kick and a player's info. */
   private void roomMenus() throws Exception {
      menu();
      choose(GameStrings.optionsLabel);
      choose(GameStrings.setPlayersLabel);
      pick(1, 56);
      menu();
      choose(GameStrings.kickLabel);
      pick(0, 11);
      menu();
      choose(GameStrings.viewInfoLabel);
      pick(0, -22);
      assertEquals(List.of("56 010503", "11 010500000002", "-22 00000002"), packets());
      send(-22, 2, b(1, 50, 0, 0, 0, 0, 0), -1);
   }

   /** Tiến Lên: the host starts, plays the three of spades, skips after bob's card, sees bob's hand (53) beside its own, and ends. */
   private void tienLen() throws Exception {
      CardHand hand = CardHand.assignSides();
      pressFor(hand.middleItem, 1, 0, 20);
      send(20, b(1, 5, 20, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), 1);
      tapCard(hand, "handCards", 0);
      pressFor(hand.middleItem, 1, 0, 21);
      send(21, b(1, 5), 1, b(1, 0), 2);
      send(21, b(1, 5), 2, b(1, 13), 1);
      pressUntil(hand.rightItem, 2, 0, "skip prompt", () -> GameView.dialog == GameView.messageDialog);
      pressFor(GameView.messageDialog.leftItem, 0, 0, 49);
      assertEquals(List.of("20 0105", "53 0105", "21 01050100", "49 0105"), packets());
      send(49, b(1, 5), 1, 2, true);
      send(53, b(1, 5), 2, b(13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25));
      Field cards = CardHand.class.getDeclaredField("handCards");
      cards.setAccessible(true);
      assertEquals(12, ((Vector<?>) cards.get(hand)).size());
      send(50, b(1, 5));
      send(51, b(1, 5), 2, b(0), 100, 0);
      pressUntil(hand.middleItem, 1, 0, "end of the game", () -> !BattleScreen.inBattle);
   }

   /** Phỏm: bob discards, the user eats a set, then draws and discards three times, and lays down. */
   private void phom() throws Exception {
      BoardScreen board = BoardScreen.getInstance();
      pressFor(board.middleItem, 1, 0, 20);
      send(20, b(1, 6, 20, 0, 4, 9, 10, 20, 21, 22, 40, 48), 2, 2);
      send(21, b(1, 6), 1, 2, b(8, 0));
      tapCard(board, "handTiles", 9);
      tapCard(board, "handTiles", 10);
      pressFor(board.leftItem, 0, 0, 64);
      send(64, b(1, 6), 1, true, b(0, 0));
      int[][] rounds = {{40, 44, 5}, {48, 45, 6}, {0, 46, 7}};
      for (int round = 0; round < 3; round++) {
         tapCard(board, "handTiles", rounds[round][0]);
         pressFor(board.leftItem, 0, 0, 21);
         send(21, b(1, 6), 2, 1, b(rounds[round][0], round));
         send(21, b(1, 6), 1, 2, b(rounds[round][1], round));
         pressFor(board.rightItem, 2, 0, 63);
         send(63, b(1, 6, rounds[round][2]));
      }
      pressFor(board.leftItem, 0, 0, 65);
      assertEquals(List.of("20 0106", "64 0106090affffff00", "21 010628", "63 0106", "21 010630", "63 0106", "21 010600", "63 0106",
            "65 0106141516ff050607ff08"), packets());
      send(65, b(1, 6), 1, true, false, 0, 0, 0, 0, b(8, 9, 10, -1, 20, 21, 22));
      send(51, b(1, 6), 0, 0, 0, 0, 100, -100, 0, 0);
      pressUntil(board.leftItem, 0, 0, "end of the game", () -> !BattleScreen.inBattle);
   }

   /** A board of gem types (r + 2c) % 4, in which no swap makes a line, with one cell changed. */
   private static byte[] gems(int row, int column, int type) {
      byte[] board = new byte[64];
      for (int i = 0; i < 64; i++) {
         board[i] = (byte) ((i / 8 + 2 * (i % 8)) % 4);
      }
      board[row * 8 + column] = (byte) type;
      return board;
   }

   /** A PNG strip of square frames, a round gem of its own colour in each. */
   private static byte[] strip(int size, int frames) {
      Bitmap bitmap = Bitmap.createBitmap(size, size * frames, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      for (int i = 0; i < frames; i++) {
         paint.setColor(Color.HSVToColor(new float[] {i * 360f / frames, 1, 1}));
         canvas.drawCircle(size / 2f, size * i + size / 2f, size / 2f - 2, paint);
      }
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
      return png.toByteArray();
   }

   /** Drags a finger from one gem down onto the gem below it. */
   private static void dragDown(int row, int column) throws Exception {
      GameBoard board = GameBoard.assignSides();
      int size = field(board, "cellSize");
      float zoom = GameView.zoom;
      float x = (field(board, "originX") + column * size + size / 2) * zoom;
      float y = (field(board, "originY") + GameView.infoTimer + row * size + size / 2) * zoom;
      long now = SystemClock.uptimeMillis();
      GameView.instance.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      GameLauncher.run(150);
      GameView.instance.onTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_MOVE, x, y + size * zoom, 0));
      GameLauncher.run(300);
      GameView.instance.onTouchEvent(MotionEvent.obtain(now, now + 450, MotionEvent.ACTION_UP, x, y + size * zoom, 0));
      GameLauncher.run(1500);
   }

   /**
    * Diamond: a board with no move makes the client buy a new one (24); on it the user swaps two
    * gems into a line, the matches come back, and on the next turn the user skips.
    */
   private void diamond() throws Exception {
      GameBoard board = GameBoard.assignSides();
      LoginToWorldTest.runUntil("the Diamond board", 10, () -> GameView.currentScreen == board && board.middleItem != null);
      pressFor(board.middleItem, 1, 0, 20);
      send(20, b(1, 7, 30), 1, gems(0, 0, 0), 1, (short) 100, (short) 0, (short) 0, (short) 100, 2, (short) 100, (short) 0, (short) 0, (short) 100);
      int size = field(board, "cellSize");
      for (int[] image : new int[][] {{875, size, 7}, {876, 16, 7}, {877, 16, 1}, {878, size, 2}}) {
         byte[] png = strip(image[1], image[2]);
         send(-80, (short) image[0], (short) png.length, png);
      }
      LoginToWorldTest.runUntil("the request for a new board", 10, () -> count(24) == 1);
      send(24, b(1, 7), 1, gems(1, 1, 0));
      LoginToWorldTest.runUntil("the choice of a swap", 10, () -> board.middleItem != null && board.middleItem.label.equals(GameStrings.selectLabel));
      dragDown(0, 1);
      send(21, b(1, 7), 1, b(1, 9));
      send(64, b(1, 7, 3, 0, 0, 1, 1, 1, 3, 2, 2, 1, 1, 0), 1, b(0), (short) 100, (short) 0, (short) 0, false, 2, b(0), (short) 90, (short) 0, (short) 0, false);
      LoginToWorldTest.runUntil("the turn handed on", 10, () -> count(49) == 1);
      send(49, b(1, 7), 2);
      send(21, b(1, 7), 2, b(9, 1));
      send(49, b(1, 7), 1);
      LoginToWorldTest.runUntil("the choice of a swap", 10, () -> board.rightItem != null);
      pressFor(board.rightItem, 2, 0, 49);
      assertEquals(List.of("20 0107", "24 0107", "21 01070109", "64 0107000102", "49 0107", "49 0107"), packets());
      send(51, b(1, 7), 1, 200, 2, -200);
      pressUntil(board.rightItem, 2, 0, "end of the game", () -> !BattleScreen.inBattle);
   }

   /** Bầu Cua: its own mat opens, a round starts, the user bets on an animal, the dice and scores come. */
   private void bauCua() throws Exception {
      BoardState mat = BoardState.getInstance();
      assertEquals(mat, GameView.currentScreen);
      pressFor(mat.middleItem, 1, 0, 20);
      send(21, b(1, 8, -1));
      int width = field(BoardState.class, "cellWidth");
      int height = field(BoardState.class, "cellHeight");
      pressFor(null, BoardState.baseX + width * 3 / 2, BoardState.baseY + height * 3 / 2, 21);
      assertEquals(List.of("20 0108", "21 0108000000000100"), packets());
      send(21, b(1, 8, 0, 0, 0, 0, 0, 1, 0));
      send(37, b(1, 8, 4, 4, 0));
      send(60, b(1, 8, 0, 4), 200);
      send(51, b(1, 8), 200, -100, 0, 0, 0);
      assertEquals(1200, GameMidlet.player.getScore());
   }

   @Test
   public void cardAndBoardGamesFromTheGameList() throws Exception {
      logIn("cards");
      packets();
      for (int tries = 0; GameView.popupMenu == null && tries < 3; tries++) {
         GameLauncher.tap(20, 20);
      }
      choose("Tiện ích");
      choose("Phòng game");
      GameLauncher.run(300);
      assertEquals(List.of("108 0004"), packets());
      send(-1, b(3));
      gameList();
      enterTable(0, 3, b(1, 5));
      roomMenus();
      tienLen();
      leave();
      enterTable(1, 7, b(1, 6));
      phom();
      leave();
      enterTable(2, 21, b(1, 7));
      diamond();
      leave();
      enterTable(3, 22, b(1, 8));
      bauCua();
   }
}
