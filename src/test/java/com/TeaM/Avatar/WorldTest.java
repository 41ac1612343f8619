package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.game.Camera;
import app.game.ShopMenu;
import app.graphics.InputField;
import app.model.GameStrings;
import app.model.MenuItem;
import game.ChatPanel;
import game.GameMap;
import game.GameScreen;
import game.GridMenu;
import game.Hud;
import game.InputPanel;
import game.MenuScreen;
import game.RingMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import stubs.StandInServer;

/** The world: taps on the map, walking, text typed into the boxes, the ring's actions. */
public class WorldTest extends InWorld {

   interface Act {
      void run() throws Exception;
   }

   /** Acts (a tap) and runs the game until it shows the effect, three seconds at most. */
   static void expect(String what, Act act, BooleanSupplier done) throws Exception {
      act.run();
      LoginToWorldTest.runUntil(what, 3, done);
   }

   /** Taps the map at a point of the world (unscaled map units) and waits for done. */
   static void tapMap(int x, int y, BooleanSupplier done) throws Exception {
      Camera camera = Camera.getInstance();
      expect("effect of a tap at " + x + "," + y, () -> GameLauncher.tap((int) ((x * MenuScreen.scale - camera.targetX) * MenuScreen.frameScale),
            (int) ((y * MenuScreen.scale - camera.targetY) * MenuScreen.frameScale)), done);
   }

   /** The map took a tap at this point (unscaled map units): its cursor stands there. */
   static boolean cursorAt(int x, int y) {
      return GameMap.cursor.posX / MenuScreen.scale == x && GameMap.cursor.posY / MenuScreen.scale == y;
   }

   /**
    * The server's map (-93) of area 0 (form 1), 12 rows of 20 floor cells with the given cell codes
    * put in (index, code pairs), then the room (50) with the players (id, x, y each), the own
    * player first.
    */
   void sendArea(int[] cells, int... players) throws Exception {
      byte[] codes = new byte[12 * 20];
      for (int i = 0; i < cells.length; i += 2) {
         codes[cells[i]] = (byte) cells[i + 1];
      }
      enterArea(1, codes, players);
      GameLauncher.run(800);
   }

   @Test
   public void worldJobsInTurn() throws Exception {
      logIn("walker");
      tapTwoTilesAwayWalksThereAndABlockedTileStops();
      roomWithAMobAfterItsPlayersStillPlacesThem();
      tapOnTwoPlayersOpensTheRingWithBothAndOneOfThemItsPlayerRing();
      ringInfoShowsTheProfileWithoutTheWaitBoxAndItsCornerClosesIt();
      weddingIsAskedForInThisRoomWithTheProfilesPartner();
      hotspot29AsksForTheStatusOfItsObject();
      messageMarksTheInboxUnlessItCarriesALinkAndAReplyTypedThereGoesOut();
      ringChatOpensTheConversationWithThatPlayer();
      lineTypedIntoTheChatBoxGoesOutAsPublicChatAndAToolCommandTravels();
   }

   /** The payloads of the packets of this type that the client sent, in order. */
   List<DataInputStream> sentAs(int type) {
      List<DataInputStream> sent = new ArrayList<>();
      for (StandInServer.ClientPacket packet : server.received()) {
         if (packet.type == type) {
            sent.add(packet.input());
         }
      }
      return sent;
   }

   /** The payload of the last packet of this type, waiting up to five seconds for one. */
   DataInputStream lastSent(int type) throws InterruptedException {
      LoginToWorldTest.runUntil("a packet " + type, 5, () -> !sentAs(type).isEmpty());
      List<DataInputStream> sent = sentAs(type);
      return sent.get(sent.size() - 1);
   }

   private static Object field(Object owner, String name) {
      try {
         Field f = owner.getClass().getDeclaredField(name);
         f.setAccessible(true);
         return f.get(owner);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException(e);
      }
   }

   private static int mode(ChatPanel inbox) {
      return (Integer) field(inbox, "mode");
   }

   private static Object ring(String name) {
      return field(RingMenu.getInstance(), name);
   }

   static List<String> ringLabels() {
      List<String> labels = new ArrayList<>();
      for (Object item : (Vector<?>) ring("items")) {
         labels.add(((MenuItem) item).label);
      }
      return labels;
   }

   /** Taps entry i of the open ring, where its hit test looks for it, and waits for done. */
   static void tapRing(int i, BooleanSupplier done) throws Exception {
      GameLauncher.run(500);
      double angle;
      int x;
      int y;
      if ((Boolean) ring("ringMode")) {
         angle = Math.toRadians((Integer) ring("angleStep") * i);
         int radius = (Integer) ring("orbitStep");
         x = (Integer) ring("originX") + (int) (radius * Math.cos(angle));
         y = (Integer) ring("originY") - (int) (radius * Math.sin(angle)) - 5 * MenuScreen.scale + GameView.infoTimer;
      } else {
         angle = Math.toRadians(45 * i + 22);
         float radius = (Float) ring("currentRadius");
         x = (Integer) ring("centerX") + (int) (radius * Math.cos(angle));
         y = (Integer) ring("centerY") - (int) (radius * Math.sin(angle));
      }
      int tapX = x;
      int tapY = y;
      expect("effect of ring entry " + i, () -> GameLauncher.tap(tapX, tapY), done);
   }

   /**
    * Job: tap to walk. The top row and the cell right of the goal are wall (code 100, type 88);
    * with every cell open, a path search that finds no way fills the grid and walks anywhere.
    */
   void tapTwoTilesAwayWalksThereAndABlockedTileStops() throws Exception {
      int[] walls = new int[42];
      for (int i = 0; i < 21; i++) {
         walls[2 * i] = i < 20 ? i : 4 * 20 + 8;
         walls[2 * i + 1] = 100;
      }
      sendArea(walls, 1, 5 * 24 + 12, 4 * 24 + 12);
      tapMap(7 * 24 + 12, 4 * 24 + 12, () -> cursorAt(7 * 24 + 12, 4 * 24 + 12));
      LoginToWorldTest.runUntil("the walk two tiles right", 5, () -> GameMidlet.player.x / 24 == 7 && GameMidlet.player.y / 24 == 4);
      tapMap(8 * 24 + 12, 4 * 24 + 12, () -> cursorAt(8 * 24 + 12, 4 * 24 + 12));
      GameLauncher.run(1500);
      assertEquals(7, GameMidlet.player.x / 24);
      assertEquals(4, GameMidlet.player.y / 24);
   }

   /** Job: a room (50) whose players are followed by a mob (kind, id, owner, x, y) still places the player. */
   void roomWithAMobAfterItsPlayersStillPlacesThem() throws Exception {
      out.write(new byte[] {0, 0, 0, 0, 0, 0, 1});
      out.writeInt(1);
      out.writeUTF("p1");
      out.write(new byte[] {1, 0, 0});
      out.writeShort(6 * 24 + 12);
      out.writeShort(4 * 24 + 12);
      out.write(new byte[] {0, 0, 0, 0, 0, 1, 2, 0, 9});
      out.writeInt(7);
      out.writeShort(100);
      out.writeShort(100);
      out.write(new byte[5]);
      send(50);
      assertEquals(6, GameMidlet.player.x / 24);
   }

   /** Job: the interaction ring. Players 2 and 3 stand side by side; a tap on both lists both. */
   void tapOnTwoPlayersOpensTheRingWithBothAndOneOfThemItsPlayerRing() throws Exception {
      sendArea(new int[0], 1, 132, 108, 2, 150, 108, 3, 160, 108);
      tapMap(155, 98, () -> GameView.currentScreen == RingMenu.getInstance());
      assertEquals(List.of("p2", "p3"), ringLabels());
      tapRing(1, () -> GameView.currentScreen != RingMenu.getInstance() || ringLabels().size() == 8);
      assertEquals(RingMenu.getInstance(), GameView.currentScreen);
      assertEquals(3, Hud.selectedPlayer.itemId);
      assertEquals(GameStrings.informationsLabel, ringLabels().get(0));
   }

   /** Job: the ring's Info; the server answers -22 with player 3's profile, partner 4; the page's corner closes it. */
   void ringInfoShowsTheProfileWithoutTheWaitBoxAndItsCornerClosesIt() throws Exception {
      tapRing(0, () -> !sentAs(-22).isEmpty());
      assertEquals(3, lastSent(-22).readInt());
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(3);
      out.write(new byte[7]);
      out.writeInt(4);
      out.writeUTF("p4");
      out.writeByte(0);
      out.writeUTF("");
      out.write(new byte[4]);
      out.writeUTF("");
      out.writeShort(-1);
      server.send((byte) -22, bytes.toByteArray());
      GameLauncher.run(1000);
      assertEquals(GridMenu.getInstance(), GameView.currentScreen);
      assertEquals(null, GameView.dialog);
      tapCorner();
      assertEquals(Hud.screen, GameView.currentScreen);
   }

   /** Job: the wedding, asked for at the sprite -100 in room (area) 0 with the partner of the profile. */
   void weddingIsAskedForInThisRoomWithTheProfilesPartner() throws Exception {
      sendArea(new int[0], 1, 132, 108, -100, 160, 108);
      tapMap(160, 98, () -> GameView.dialog == GameView.messageDialog);
      expect("wedding request", () -> GameLauncher.press(GameView.messageDialog.leftItem, 0), () -> !sentAs(-117).isEmpty());
      DataInputStream wedding = lastSent(-117);
      assertEquals(0, wedding.readInt());
      assertEquals(4, wedding.readInt());
   }

   /**
    * Job: hotspot 29 (cell code 98, object 846), after a -68 status: a tap beside player 5, one
    * cell left of the hotspot, lists both; the hotspot's entry runs it.
    */
   void hotspot29AsksForTheStatusOfItsObject() throws Exception {
      server.send((byte) -68, new byte[] {5, 0, 0, 0, 9});
      sendArea(new int[] {4 * 20 + 8, 98}, 1, 132, 108, 5, 178, 112);
      tapMap(180, 100, () -> GameView.currentScreen == RingMenu.getInstance());
      assertEquals(List.of("p5", GameStrings.joinLabel), ringLabels());
      tapRing(1, () -> !sentAs(-111).isEmpty());
      assertEquals(5, lastSent(-111).readInt());
      sendArea(new int[0], 1, 132, 108);
   }

   /** Job: the inbox. A private message (-6) marks it unless it carries a link; a reply typed there goes out as -6. */
   void messageMarksTheInboxUnlessItCarriesALinkAndAReplyTypedThereGoesOut() throws Exception {
      for (String text : new String[] {"nhan qua tai www.qua.vn", "chao ban"}) {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(2);
         out.writeUTF("bob");
         out.writeUTF(text);
         server.send((byte) -6, bytes.toByteArray());
         GameLauncher.run(1000);
         assertEquals(text.equals("chao ban"), ChatPanel.getInstance().hasUnread);
      }
      // The header's inbox button, the threads tab, the first thread.
      ChatPanel inbox = ChatPanel.getInstance();
      expect("inbox", () -> GameLauncher.tap(164, 40), () -> GameView.currentScreen == inbox);
      int tab = GameScreen.frameRate + 20;
      expect("threads", () -> GameLauncher.tap(12 * MenuScreen.scale + tab + tab / 2, ShopMenu.itemHeight / 2), () -> mode(inbox) == 1);
      expect("conversation", () -> GameLauncher.tap(GameView.width / 2, 45 * MenuScreen.scale + 20), () -> mode(inbox) == 2);
      InputField box = (InputField) field(ChatPanel.getInstance(), "inputBox");
      GameLauncher.type(box, "");
      GameLauncher.type(box, "chao bob");
      DataInputStream reply = lastSent(-6);
      assertEquals(1, sentAs(-6).size());
      assertEquals(2, reply.readInt());
      assertEquals("chao bob", reply.readUTF());
      expect("close", () -> GameLauncher.tap(GameView.width - 25 * MenuScreen.scale, 35 * MenuScreen.scale), () -> GameView.currentScreen == Hud.screen);
   }

   /** Job: the ring's Chat on bob (2), whose thread stands before carol's (3): a line typed there goes to bob. */
   void ringChatOpensTheConversationWithThatPlayer() throws Exception {
      out.writeInt(3);
      out.writeUTF("carol");
      out.writeUTF("chao");
      send(-6);
      sendArea(new int[0], 1, 132, 108, 2, 150, 108);
      tapMap(150, 98, () -> ringLabels().size() == 8);
      ChatPanel inbox = ChatPanel.getInstance();
      tapRing(1, () -> GameView.currentScreen == inbox && mode(inbox) == 2);
      GameLauncher.type((InputField) field(inbox, "inputBox"), "chao lai");
      LoginToWorldTest.runUntil("the line", 5, () -> sentAs(-6).size() == 2);
      DataInputStream reply = sentAs(-6).get(1);
      assertEquals(2, reply.readInt());
      assertEquals("chao lai", reply.readUTF());
      expect("close", () -> GameLauncher.tap(GameView.width - 25 * MenuScreen.scale, 35 * MenuScreen.scale), () -> GameView.currentScreen == Hud.screen);
   }

   /** Job: public chat typed into the box of the header's Chat button; an empty line sends nothing, a tool command travels, also with a space before its number. */
   void lineTypedIntoTheChatBoxGoesOutAsPublicChatAndAToolCommandTravels() throws Exception {
      sent();
      for (String line : new String[] {"xin chao", "", "m13", "m 14"}) {
         InputField box = InputPanel.getInstance().inputField;
         expect("chat box", () -> GameLauncher.tap(233, 40), () -> InputField.activeField == box); // the header's Chat button
         GameLauncher.type(InputPanel.getInstance().inputField, line);
         GameLauncher.run(2000);
      }
      assertEquals(List.of("chat xin chao", "area 13 room -1", "area 14 room -1"), sent());
   }
}
