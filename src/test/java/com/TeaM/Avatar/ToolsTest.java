package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import app.auto.AutoController;
import app.model.MenuItem;
import game.GridMenu;
import game.Hud;
import game.Mode;
import game.RingMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import stubs.StandInServer;

/** The world's tools, walked in turn with one login: auto kiss, auto fight, the quizzes, the pet race. */
public class ToolsTest extends InWorld {

   private int read;

   {
      settle = 500;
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

   /** A line of public chat from a player in the area (55). */
   private void say(int id, String text) throws Exception {
      out.writeInt(id);
      out.writeUTF(text);
      send(55);
   }

   /** A prompt to answer (-60: item 6, kind 0, text, duration). */
   private void prompt(String text) throws Exception {
      out.writeInt(6);
      out.writeByte(0);
      out.writeUTF(text);
      out.writeByte(10);
      send(-60);
   }

   /** Chat (55), actions on a player (58), prompt answers (-60) and tool actions (108) since the last call. */
   private List<String> packets() throws Exception {
      List<String> sent = new ArrayList<>();
      List<StandInServer.ClientPacket> received = server.received();
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         DataInputStream in = packet.input();
         if (packet.type == 55) {
            sent.add("chat " + in.readUTF());
         } else if (packet.type == 58) {
            sent.add(in.readInt() + " to " + in.readInt());
         } else if (packet.type == -60) {
            sent.add("answer " + in.readInt() + " " + in.readByte() + " " + in.readUTF());
         } else if (packet.type == 123) {
            sent.add("bet " + in.readInt() + " " + in.readInt());
         } else if (packet.type == 108) {
            sent.add("action " + in.readShort());
         }
      }
      read = received.size();
      return sent;
   }

   /** Picks the entry of a menu's items with this label, as a tap on it does. */
   private static void pick(Vector<?> items, String label) {
      for (Object item : items) {
         if (((MenuItem) item).label.equals(label)) {
            ((MenuItem) item).execute();
            return;
         }
      }
      throw new AssertionError("no entry " + label);
   }

   /** The ring of the selected player, its Action entry, then this action on its page, closed by its corner. */
   private void ringAction(String action) throws Exception {
      RingMenu.getInstance().showMenu();
      // the ring runs its chosen slot on release (onPointerRelease 1)
      Field items = RingMenu.class.getDeclaredField("items");
      items.setAccessible(true);
      Vector<?> slots = (Vector<?>) items.get(RingMenu.getInstance());
      for (int i = 0; i < slots.size(); i++) {
         if (((MenuItem) slots.get(i)).label.equals("Hành động")) {
            Field selected = RingMenu.class.getDeclaredField("selectedIndex");
            selected.setAccessible(true);
            selected.setInt(RingMenu.getInstance(), i);
         }
      }
      RingMenu.getInstance().onPointerRelease(1, 0);
      pick(GridMenu.getInstance().pages[0], action);
      tapCorner();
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
      assertRepeated("7 to 2", packets());

      // Auto fight: the blow chosen on carl's ring goes to carl every two seconds.
      join(3, "carl");
      ringAction("Đánh");
      Hud.getInstance().onPause();
      choose("Menu Vip");
      choose("Auto Đánh");
      choose("Bật auto");
      GameLauncher.run(3000);
      AutoController.autoFight = false;
      assertRepeated("8 to 3", packets());

      // The teacher's quiz: her line naming the player counts an answer in chat; bob's does not.
      Hud.getInstance().accept("m6");
      GameLauncher.run(1000);
      join(2000000006, "co.giao.tieng.anh");
      join(4, "bob");
      say(2000000006, "Chúc mừng toolman đã trả lời đúng");
      say(4, "Chúc mừng toolman đã trả lời đúng");
      say(2000000006, "Chúc mừng toolman đã trả lời đúng");
      assertEquals(List.of("chat Bạn trả lời được 1 câu tiếng Anh!", "chat Bạn trả lời được 2 câu tiếng Anh!"), packets());

      // The witch's quiz: a known question gets its answer from apt, an unknown one a blank;
      // each prompt is followed by the tick's actions, and a right answer is counted.
      Hud.getInstance().accept("m58");
      GameLauncher.run(1000);
      Hud.getInstance().onPause();
      choose("Bật Trả Lời Phù Thủy");
      prompt("Câu hỏi: con gì kêu meo meo?");
      prompt("Câu hỏi: con gì sủa gâu gâu?");
      List<String> actions = List.of("action 4", "action 5", "action 6", "action 7", "action 8", "action 9");
      List<String> expected = new ArrayList<>(List.of("answer 6 0 con mèo"));
      expected.addAll(actions);
      expected.add("answer 6 0  ");
      expected.addAll(actions);
      assertEquals(expected, packets());
      out.writeUTF("Chúc mừng bạn đã trả lời đúng");
      send(-10);
      assertEquals(1, AutoController.correctCount);

      // The pet race with its auto bet: from x3 up, 500 xu each; the x2 runner gets none.
      Hud.getInstance().onPause();
      choose("Auto đua Pet");
      choose("Tỉ lệ: X5");
      choose("Từ x3 trở lên");
      Hud.getInstance().onPause();
      choose("Auto đua Pet");
      choose("Đặt cược: 2000");
      choose("500 xu");
      Hud.getInstance().onPause();
      choose("Auto đua Pet");
      choose("Bật auto");
      Bitmap sheet = Bitmap.createBitmap(20, 100, Bitmap.Config.ARGB_8888);
      sheet.eraseColor(Color.MAGENTA);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      sheet.compress(Bitmap.CompressFormat.PNG, 100, png);
      out.writeShort(500);
      out.writeShort(png.size());
      out.write(png.toByteArray());
      send(-80);
      Hud.getInstance().accept("dt");
      GameLauncher.run(1000);
      out.writeByte(3);
      for (int i = 0; i < 3; i++) {
         out.writeInt(11 + i);
         out.writeShort(500);
         out.writeByte(new int[] {2, 3, 5}[i]);
         out.writeShort(60);
         out.writeShort(100 + 40 * i);
         out.writeByte(1);
         out.writeShort(200);
         out.writeShort(1 + i);
      }
      out.writeShort(60);
      send(1);
      GameLauncher.run(2500);
      AutoController.autoHeal = false;
      assertEquals(Mode.instance, GameView.currentScreen);
      assertEquals(List.of("bet 12 500", "bet 13 500"), packets());
   }

   /** The ring's choice, then at least two repeats of it (a loaded machine may fit in one more). */
   private static void assertRepeated(String action, List<String> sent) {
      assertTrue(sent.toString(), sent.size() >= 3 && sent.stream().allMatch(action::equals));
   }
}
