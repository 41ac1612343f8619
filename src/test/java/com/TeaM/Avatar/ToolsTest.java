package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.auto.AutoController;
import app.model.MenuItem2;
import game.GridMenu;
import game.Hud;
import game.RingMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import stubs.StandInServer;

/** The world's tools, walked in turn with one login: auto kiss, auto fight. */
public class ToolsTest extends InWorld {

   private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
   private final DataOutputStream out = new DataOutputStream(bytes);
   private int read;

   private void send(int type) throws Exception {
      server.send((byte) type, bytes.toByteArray());
      bytes.reset();
      GameLauncher.run(500);
   }

   /** A player joins the area beside the own one (51); the game selects it. */
   private void join(int id, String name) throws Exception {
      out.writeInt(id);
      out.writeUTF(name);
      out.writeByte(0);
      out.writeLong(0);
      out.writeShort(0);
      send(51);
   }

   /** Actions done to a player (58: item, target) sent since the last call. */
   private List<String> actions() throws Exception {
      List<String> sent = new ArrayList<>();
      List<StandInServer.ClientPacket> received = server.received();
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         if (packet.type == 58) {
            DataInputStream in = packet.input();
            sent.add(in.readInt() + " to " + in.readInt());
         }
      }
      read = received.size();
      return sent;
   }

   /** Picks the entry of a menu's items with this label, as a tap on it does. */
   private static void pick(Vector<?> items, String label) {
      for (Object item : items) {
         if (((MenuItem2) item).label.equals(label)) {
            ((MenuItem2) item).execute();
            return;
         }
      }
      throw new AssertionError("no entry " + label);
   }

   /** The ring of the selected player, its Action entry, then this action on its page. */
   private void ringAction(String action) throws Exception {
      RingMenu.getInstance().showMenu();
      // the ring runs its chosen slot on release (onPointerRelease 1)
      Field items = RingMenu.class.getDeclaredField("items");
      items.setAccessible(true);
      Vector<?> slots = (Vector<?>) items.get(RingMenu.getInstance());
      for (int i = 0; i < slots.size(); i++) {
         if (((MenuItem2) slots.get(i)).label.equals("Hành động")) {
            Field selected = RingMenu.class.getDeclaredField("selectedIndex");
            selected.setAccessible(true);
            selected.setInt(RingMenu.getInstance(), i);
         }
      }
      RingMenu.getInstance().onPointerRelease(1, 0);
      pick(GridMenu.getInstance().pages[0], action);
      GridMenu.getInstance().onResume();
      RingMenu.getInstance().onPointerRelease(0, 0);
      GameLauncher.run(300);
   }

   @Test
   public void toolsRunInTurn() throws Exception {
      logIn("toolman");
      read = server.received().size();
      out.writeByte(1);
      out.writeShort(7);
      out.writeUTF("Hôn");
      out.writeShort(1);
      out.writeByte(0);
      send(-101);
      out.writeByte(1);
      out.writeShort(8);
      out.writeUTF("Đánh");
      out.writeShort(1);
      out.writeByte(0);
      send(-101);

      // Auto kiss: the kiss chosen on bob's ring goes to bob, then again every five seconds
      // until the menu's second confirm stops it.
      join(2, "bob");
      ringAction("Hôn");
      Hud.getInstance().onPause();
      choose("Auto kiss");
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      GameLauncher.run(5500);
      Hud.getInstance().onPause();
      choose("Auto kiss");
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      assertEquals(List.of("7 to 2", "7 to 2", "7 to 2"), actions());

      // Auto fight: the blow chosen on carl's ring goes to carl every two seconds.
      join(3, "carl");
      ringAction("Đánh");
      Hud.getInstance().onPause();
      choose("Menu Vip");
      choose("Auto Đánh");
      choose("Bật auto");
      GameLauncher.run(3000);
      AutoController.autoFight = false;
      assertEquals(List.of("8 to 3", "8 to 3", "8 to 3"), actions());
   }
}
