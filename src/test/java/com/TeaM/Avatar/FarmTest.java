package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.model.GameStrings;
import game.FarmScreen;
import game.GameMap;
import game.GridMenu;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import stubs.StandInServer;

/** The farm: its state (60) and snapshot (61), the store and the warehouse from the farm menu. */
public class FarmTest extends InWorld {

   /** How many of the seed of crop 0 the warehouse holds (60's seed list). */
   private int seeds;

   /** Opens the menu with the top left button and picks an entry, as a tap does. */
   private static void menu(String label) throws Exception {
      GameLauncher.tap(65, 35);
      GameView.popupMenu = null;
      choose(label);
      GameLauncher.run(500);
   }

   /** Packet 60 as ServerMessageHandler reads it: empty stocks, then the money tree's three values. */
   private void state(int treeLevel, int coins, boolean gold) throws Exception {
      state(treeLevel, coins, gold, 0);
   }

   /** The same, with that many of product 101 (flour) in the products list. */
   private void state(int treeLevel, int coins, boolean gold, int flour, int... stock) throws Exception {
      out.writeByte(stock.length / 2);
      for (int i = 0; i < stock.length; i += 2) {
         out.writeByte(stock[i]);
         out.writeShort(stock[i + 1]);
      }
      out.writeByte(0);
      out.writeInt(500);
      out.write(new byte[] {0, 1, 0, 0, (byte) treeLevel});
      out.writeInt(coins);
      out.writeBoolean(gold);
      out.writeShort(0);
      out.writeByte(1);
      out.writeByte(seeds > 0 ? 1 : 0);
      if (seeds > 0) {
         out.writeShort(0);
         out.writeInt(seeds);
      }
      out.writeByte(1);
      out.writeShort(101);
      out.writeInt(flour);
      send(60);
   }

   @Test
   public void farmJobsInTurn() throws Exception {
      logIn("farmer");
      int me = GameMidlet.player.itemId;
      // The farm state (10): the farm's data (60) takes the player to the farm's area (25).
      out.writeByte(10);
      send(-1);
      state(2, 30, false);
      LoginToWorldTest.runUntil("the farm's area", 10, () -> GameMap.levelIndex == 25);
      out.writeInt(me);
      out.write(new byte[] {0, 0, 4, 3});
      for (int value : new int[] {1, 0, 0, 10, 0, 0, 0}) {
         out.writeShort(value);
      }
      send(61);
      assertEquals(me, FarmScreen.farmId);

      storeThenWarehouse();
      cooking();
      moneyTree(me);
      animalCare(me);
      plotsAndTools(me);

      // The store's upgrade: the server's question (94), confirmed, sends 94 with 1, and the
      // server's answer sets the new level.
      out.writeByte(0);
      out.writeUTF("Nang cap?");
      send(94);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      GameLauncher.run(500);
      assertEquals(1, sentOf(94).get(0).readInt());
      out.write(new byte[] {1, 1});
      out.writeInt(10);
      out.writeInt(2);
      out.writeUTF("Xong");
      send(94);
      assertEquals(2, FarmScreen.upgradeLevel);
   }

   /**
    * The kitchen: the farm's table (55) has flour (101) and bread (102) made of two flour. With one
    * flour nothing is sent; with three the dish is asked for (91). The server's 91 starts it; the
    * dish being cooked is hurried (93, confirmed, then done) and collected (92).
    */
   private void cooking() throws Exception {
      out.write(new byte[] {0, 0, 0, 2});
      for (int id = 101; id <= 102; id++) {
         out.writeShort(id);
         out.writeShort(0);
         out.writeUTF(id == 101 ? "Bot" : "Banh mi");
         out.writeInt(10);
         out.writeInt(0);
         out.write(new byte[] {0, 0});
      }
      out.writeShort(1);
      out.writeShort(1);
      out.writeUTF("Banh mi");
      out.writeShort(102);
      out.writeShort(1);
      out.writeByte(1);
      out.writeShort(101);
      out.writeShort(2);
      out.writeShort(0);
      send(55);
      GameView.hideMessage();
      for (int flour : new int[] {1, 3}) {
         state(3, 0, false, flour);
         menu("Nhà bếp");
         GameLauncher.press(GridMenu.getInstance().middleItem, 1);
         GameLauncher.run(500);
         assertEquals(flour == 1 ? 0 : 1, sentCount(91));
         if (flour == 1) {
            assertSame(GameView.messageDialog, GameView.dialog);
            GameLauncher.press(GameView.messageDialog.middleItem, 1);
         }
      }
      out.writeShort(1);
      out.writeShort(1);
      send(91);
      assertEquals(1, FarmScreen.hasItemIn);
      menu("Nhà bếp");
      GridMenu.getInstance().changePage(1);
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
      assertEquals(1, sentCount(93));
      out.writeByte(0);
      out.writeUTF("Nau nhanh?");
      send(93);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      GameLauncher.run(500);
      assertEquals(2, sentCount(93));
      out.writeByte(1);
      out.writeInt(0);
      out.writeInt(5);
      out.writeInt(0);
      send(93);
      assertEquals(0, FarmScreen.collectCrop);
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
      GameLauncher.run(500);
      assertEquals(1, sentCount(92));
      send(92);
      assertEquals(0, FarmScreen.hasItemIn);
   }

   /**
    * Animal care on the own farm (24): the animal table (56) has a hen of category 1, the item
    * table (55) two of its foods (20 and 22, slot 5), a tonic (30, slot 6) and the flu medicine (121, which 60
    * lists apart). A tap on the hen opens its care menu: fed once (-123 with 20), given the tonic (-123
    * with 30), sold (-125), given the flu medicine (-123); the diarrhoea medicine, none in stock,
    * sends nothing and opens the store.
    */
   private void animalCare(int me) throws Exception {
      out.write(new byte[] {0, 1, 0, 50});
      out.writeUTF("Ga");
      out.writeUTF("Con ga");
      out.write(new byte[] {1, 1, 0});
      out.write(new byte[4 * 3 + 2 * 5 + 3 * 12]);
      send(56);
      out.write(new byte[] {0, 0, 0, 4});
      for (int id : new int[] {20, 22, 30, 121}) {
         out.writeShort(id);
         out.writeShort(0);
         out.writeUTF(id == 20 ? "Thoc" : id == 22 ? "Ngo" : id == 30 ? "Thuoc bo" : "Thuoc cum");
         out.writeInt(0);
         out.writeInt(0);
         out.write(new byte[] {1, (byte) (id < 30 ? 5 : 6)});
      }
      out.write(new byte[] {0, 0, 0, 0});
      send(55);
      // The server takes the player to the own farm: its map (-93, form 25: level 24), the room (50), the farm (61) with the hen.
      byte[] cells = new byte[240];
      cells[107] = (byte) 189;
      enterArea(25, cells, me, 120, 120);
      LoginToWorldTest.runUntil("the own farm", 10, () -> GameMap.levelIndex == 24);
      out.writeInt(me);
      out.write(new byte[] {0, 1, 50});
      out.writeInt(0);
      out.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 0});
      out.write(new byte[14]);
      send(61);
      state(3, 45, true, 0, 20, 3, 22, 1, 30, 1, 121, 1);
      assertTrue("the tree on the farm's map is the one that 61 and 60 fill", GameMap.actors.contains(FarmScreen.farmMap));
      app.model.Monster hen = FarmScreen.findAnimalById(0);
      GameLauncher.run(2000);
      for (String care : new String[] {GameStrings.foodLabel, GameStrings.itemLabel, GameStrings.sellLabel, GameStrings.fluLabel, GameStrings.diarrheaLabel}) {
         Object shown = items(game.ScrollMenu.getInstance());
         // The hen walks about and may stand off the screen: each tap waits until it stands
         // (a few seconds after each walk), on the screen, and aims there.
         for (int tries = 0; items(game.ScrollMenu.getInstance()) == shown && tries < 10; tries++) {
            LoginToWorldTest.runUntil("the hen to stand", 60, () -> hen.state != 1 && hen.delayTicks > 40
                  && hen.x * GameView.scale - app.game.Camera.getInstance().targetX > 40
                  && hen.x * GameView.scale - app.game.Camera.getInstance().targetX < GameView.width - 40
                  && hen.y * GameView.scale - app.game.Camera.getInstance().targetY > 60
                  && hen.y * GameView.scale - app.game.Camera.getInstance().targetY < GameView.height - 60);
            GameLauncher.tap((int) (hen.x * GameView.scale - app.game.Camera.getInstance().targetX),
                  (int) (hen.y * GameView.scale - 20 - app.game.Camera.getInstance().targetY));
         }
         assertTrue("the tap opens the hen's care menu", items(game.ScrollMenu.getInstance()) != shown);
         GameView.popupMenu = null;
         choose(care);
         GameLauncher.run(500);
      }
      java.util.List<Integer> used = new java.util.ArrayList<>();
      for (java.io.DataInputStream in : sentOf(-123)) {
         in.skipBytes(8);
         used.add((int) in.readShort());
      }
      assertEquals(java.util.List.of(20, 30, 121), used);
      assertEquals(1, sentCount(-125));
      assertSame(GridMenu.getInstance(), GameView.currentScreen);
   }

   /** Taps plot i of the block at tile (10, 3) and waits for the menu or the store that it opens. */
   private static void tapPlot(int i) throws Exception {
      GameView.popupMenu = null;
      WorldTest.tapMap((10 + i) * 24 + 12, 3 * 24 + 12, () -> GameView.popupMenu != null || GameView.currentScreen == GridMenu.getInstance());
   }

   /**
    * The own farm's plots, one block (code 142) at tile (10, 3): empty, ripe (60 of its crop's 60
    * minutes), growing, empty; the crop yields item 60. A tap on a plot opens its menu: the seed in stock, sown (-122), after
    * which the soft key puts it away; the harvest (-121); the farm item (60, slot 3) put on (-122).
    * With no seed left, an empty plot opens the store. The farm's menu (its left soft key) holds the
    * tools: "Cây trồng", "Thu hoạch" harvests each ripe plot and, confirmed, sows each empty one.
    */
   private void plotsAndTools(int me) throws Exception {
      out.write(new byte[] {0, 1});
      out.writeUTF("Lua");
      out.writeUTF("");
      out.write(new byte[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, 0, 60, 8});
      out.write(new byte[16]);
      out.writeShort(1);
      out.writeShort(60);
      out.writeShort(0);
      out.writeUTF("Phan bon");
      out.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0});
      send(55);
      byte[] cells = new byte[240];
      cells[3 * 20 + 10] = (byte) 142;
      enterArea(25, cells, me, 120, 120);
      LoginToWorldTest.runUntil("the own farm", 10, () -> GameMap.levelIndex == 24);
      out.writeInt(me);
      out.writeByte(4);
      for (int minutes : new int[] {-1, 60, 10, -1}) {
         out.writeByte(minutes == -1 ? -1 : 0);
         if (minutes != -1) {
            out.writeShort(minutes);
            out.write(new byte[5]);
         }
      }
      out.write(new byte[1 + 2 + 14 + 4]);
      send(61);
      seeds = 1;
      state(3, 0, false, 0, 60, 5);
      sentOf(0);

      tapPlot(0);
      choose("");
      GameLauncher.run(500);
      DataInputStream sown = sentOf(-122).get(0);
      assertEquals(me, sown.readInt());
      assertEquals(0, sown.readInt());
      assertEquals(0, sown.readShort());
      GameLauncher.press(FarmScreen.getInstance().leftItem, 0);
      tapPlot(1);
      choose(GameStrings.harvestLabel);
      GameLauncher.run(500);
      DataInputStream harvested = sentOf(-121).get(0);
      assertEquals(me, harvested.readInt());
      assertEquals(1, harvested.readByte());
      tapPlot(2);
      choose("Phan bon");
      GameLauncher.run(500);
      DataInputStream fed = sentOf(-122).get(0);
      fed.readInt();
      assertEquals(2, fed.readInt());
      assertEquals(60, fed.readShort());
      // The server's word that it was used (66) takes no second piece from the stock of 5.
      out.writeByte(2);
      out.writeShort(60);
      send(66);
      assertEquals(4, FarmScreen.findInventoryItem(60).count);
      tapPlot(3);
      assertSame(GridMenu.getInstance(), GameView.currentScreen);
      tapCorner();
      assertSame(FarmScreen.getInstance(), GameView.currentScreen);

      seeds = 2;
      state(3, 0, false, 0);
      sentOf(0);
      GameLauncher.press(FarmScreen.getInstance().leftItem, 0);
      choose("Cây trồng");
      choose("Thu hoạch");
      LoginToWorldTest.runUntil("the harvest and its question", 10, () -> GameView.dialog == GameView.messageDialog && GameView.messageDialog.middleItem == null);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      LoginToWorldTest.runUntil("the sowing", 10, () -> sentCount(-122) == 4);
      List<Integer> plots = new ArrayList<>();
      for (StandInServer.ClientPacket packet : server.received()) {
         if (packet.type == -121 || packet.type == -122) {
            DataInputStream in = packet.input();
            in.readInt();
            plots.add(packet.type == -121 ? -in.readByte() : in.readInt());
         }
      }
      assertEquals(List.of(0, -1, 2, -1, 0, 3), plots);
   }

   /** The entries of a menu, as its items field holds them. */
   private static Object items(game.ScrollMenu menu) {
      try {
         java.lang.reflect.Field items = game.ScrollMenu.class.getDeclaredField("items");
         items.setAccessible(true);
         return items.get(menu);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * The money tree (tile 97's menu) on the own farm, its warehouse (149) left of it and p7 in front
    * of it: a tap on the tree lists p7 and the warehouse (the type that 149 sets), and the place's
    * entry runs the tree's cell, whose menu, on the farm's screen, shows what 60 says. With no coins it offers none and asks for gold (86); with 45
    * its coins entry asks (84), and the server's question, confirmed, sends 84 with 1.
    */
   private void moneyTree(int me) throws Exception {
      byte[] cells = new byte[240];
      cells[106] = (byte) 149;
      cells[107] = (byte) 189;
      enterArea(25, cells, me, 120, 120, 7, 180, 140);
      LoginToWorldTest.runUntil("the own farm", 10, () -> GameMap.levelIndex == 24);
      for (int coins : new int[] {0, 45}) {
         state(3, coins, coins > 0);
         WorldTest.tapMap(180, 128, () -> GameView.currentScreen == game.RingMenu.getInstance());
         assertEquals(java.util.List.of("p7", GameStrings.warehouseLabel), WorldTest.ringLabels());
         WorldTest.tapRing(1, () -> GameView.popupMenu != null);
         assertEquals(coins > 0 ? 3 : 2, ((java.util.Vector<?>) items(game.ScrollMenu.getInstance())).size());
         GameView.popupMenu = null;
         choose(coins > 0 ? GameStrings.coinLabel + "(45)" : GameStrings.gemLabelOff);
         GameLauncher.run(500);
         assertEquals(0, sentOf(coins > 0 ? 84 : 86).get(0).readInt());
      }
      out.writeByte(0);
      out.writeUTF("Thu xu?");
      send(84);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      GameLauncher.run(500);
      assertEquals(1, sentOf(84).get(0).readInt());
   }

   /**
    * The store, then the warehouse while the store is up (the menu's entry, as the farm tools'
    * OpenBagAction runs it): the grid is shown once and the frame loop goes on.
    */
   private void storeThenWarehouse() throws Exception {
      menu("Cửa hàng");
      GridMenu grid = GridMenu.getInstance();
      assertSame(grid, GameView.currentScreen);
      choose("Nhà kho");
      assertSame(grid, GameView.currentScreen);
      GameLauncher.run(500);
      long frame = GameView.frameCount;
      GameLauncher.run(1000);
      assertTrue("the frame loop goes on", GameView.frameCount > frame + 1);
   }
}
