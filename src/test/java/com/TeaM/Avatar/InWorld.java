package com.TeaM.Avatar;

import app.game.ShopMenu;
import app.model.MenuItem;
import game.MenuScreen;
import game.ScrollMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/**
 * A test's run in the world against the stand-in server: one login a test class, since the game
 * keeps its state in statics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public abstract class InWorld {

   StandInServer server;
   /** The next packet's fields, written as the client's readers take them; send(type) sends them. */
   final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   final DataOutputStream out = new DataOutputStream(bytes);
   /** How long send(type) lets the frame loop run after a packet. */
   long settle = 700;
   private int seen;
   private int read;

   @After
   public void leaveWorld() {
      ScreenSurface.destroy();
      if (server != null) {
         server.stop();
      }
   }

   void logIn(String user) throws Exception {
      server = LoginToWorldTest.logInToWorld(user, "pw");
      sent();
   }

   /** Sends the fields written to out as one packet of this type, and lets the game take it in. */
   void send(int type) throws Exception {
      server.send((byte) type, bytes.toByteArray());
      bytes.reset();
      GameLauncher.run(settle);
   }

   /**
    * The server takes the player into an area: its map (-93) of the given form, 12 rows of cells,
    * then the room (50) with the players (id, x, y each, the own first), named "p" and their id.
    */
   void enterArea(int form, byte[] cells, int... players) throws Exception {
      out.write(new byte[] {0, (byte) form, 0, 0, 12});
      out.writeShort(cells.length);
      out.write(cells);
      out.write(new byte[] {0, 0, 0, 0, 0});
      send(-93);
      int n = players.length / 3;
      out.write(new byte[] {0, 0, 0, 0, 0, 0, (byte) n});
      for (int i = 0; i < players.length; i += 3) {
         out.writeInt(players[i]);
         out.writeUTF("p" + players[i]);
         out.write(new byte[] {1, 0, 0});
         out.writeShort(players[i + 1]);
         out.writeShort(players[i + 2]);
         out.writeByte(0);
      }
      out.write(new byte[4 * n + 4 + 2 * n]);
      send(50);
   }

   /** Chat lines (55), area requests (50) and item uses (-118) sent since the last call, in order. */
   List<String> sent() throws IOException {
      List<String> sent = new ArrayList<>();
      List<StandInServer.ClientPacket> received = server.received();
      for (StandInServer.ClientPacket packet : received.subList(seen, received.size())) {
         DataInputStream in = packet.input();
         if (packet.type == 55) {
            sent.add("chat " + in.readUTF());
         } else if (packet.type == 50) {
            sent.add("area " + in.readInt() + " room " + in.readInt());
         } else if (packet.type == -118) {
            sent.add("use " + in.readShort());
         }
      }
      seen = received.size();
      return sent;
   }

   /** Payloads of the given type that the client sent since the last call. */
   List<DataInputStream> sentOf(int type) {
      List<StandInServer.ClientPacket> received = server.received();
      List<DataInputStream> found = new ArrayList<>();
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         if (packet.type == type) {
            found.add(packet.input());
         }
      }
      read = received.size();
      return found;
   }

   /** How many packets of the given type the client sent in all. */
   int sentCount(int type) {
      int n = 0;
      for (StandInServer.ClientPacket packet : server.received()) {
         n += packet.type == type ? 1 : 0;
      }
      return n;
   }

   /** Taps the round corner button of the page shown over the map (ShopMenu's panel). */
   static void tapCorner() throws Exception {
      ShopMenu panel = ShopMenu.getInstance();
      GameLauncher.tap(panel.panelX + panel.panelHeight + 5 - 5 * MenuScreen.scale, panel.panelY + ShopMenu.itemHeight - 6 + 3 * MenuScreen.scale);
   }

   /** Picks an entry of the open menu, as a tap on it does. */
   static void choose(String label) throws Exception {
      Field items = ScrollMenu.class.getDeclaredField("items");
      items.setAccessible(true);
      for (Object item : (Vector<?>) items.get(ScrollMenu.getInstance())) {
         if (((MenuItem) item).label.equals(label)) {
            GameView.popupMenu = null;
            ((MenuItem) item).execute();
            return;
         }
      }
      throw new AssertionError("no menu entry " + label);
   }
}
