package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import game.GridMenu;
import game.Hud;
import game.LuckyWheelScreen;
import gamehub.avatar.q.R;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import stubs.StandInServer;

/** The lucky wheel, reached from a kind-100 bag item, its spins walked in turn. */
public class WheelTest extends InWorld {

   private int read;

   {
      settle = 500;
   }

   /** Spin requests (-64: slot, angle) and re-buys (-59: id, type, option) sent since the last call. */
   private List<String> spins() throws Exception {
      List<String> sent = new ArrayList<>();
      List<StandInServer.ClientPacket> received = server.received();
      for (StandInServer.ClientPacket packet : received.subList(read, received.size())) {
         DataInputStream in = packet.input();
         if (packet.type == -64) {
            sent.add("spin " + in.readShort() + " " + in.readInt());
         } else if (packet.type == -59) {
            sent.add("buy " + in.readInt() + " " + in.readByte() + " " + in.readInt());
         }
      }
      read = received.size();
      return sent;
   }

   /** The bag (-47) with the wheel ticket, kind 100; its row used, the prompt confirmed, then the spin chosen. */
   private void fromTheBag(String spin) throws Exception {
      out.writeShort(1);
      out.writeShort(502);
      out.writeByte(100);
      out.writeUTF("Vé quay");
      send(-47);
      GameLauncher.press(GridMenu.getInstance().middleItem, 1);
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      GameView.popupMenu = null;
      choose(spin);
      GameLauncher.run(300);
   }

   /** The wheel's result for the player (-64): gold, rank and score, the three rewards it shows. */
   private void result() throws Exception {
      out.writeInt(1);
      out.writeShort(0);
      out.writeByte(3);
      out.writeByte(2);
      out.writeInt(100);
      out.writeByte(3);
      out.writeInt(5);
      out.writeByte(4);
      out.writeInt(7);
      send(-64);
   }

   /** Holds a finger on the wheel for millis, then lifts it. */
   private static void hold(long millis) throws Exception {
      long now = SystemClock.uptimeMillis();
      GameView.instance.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 240, 0));
      GameLauncher.run(millis);
      GameView.instance.onTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 400, 240, 0));
      GameLauncher.run(300);
   }

   private static void waitForTheWheelToStop() throws Exception {
      LoginToWorldTest.runUntil("the wheel's rewards", 30, () -> LuckyWheelScreen.getInstance().state == 2
            || GameView.currentScreen != LuckyWheelScreen.getInstance());
   }

   private void typeIn(String text) throws Exception {
      GameLauncher.type(GameView.inputDialog.panel, text);
   }

   @Test
   public void spinsFromTheBag() throws Exception {
      logIn("spinner");
      // -97: the ticket's sprite, as GameData.parse reads it, so that the bag shows its row
      out.writeShort(1);
      out.writeByte(1);
      out.writeShort(502);
      out.writeShort(0);
      out.writeShort(0);
      out.writeUTF("Vé quay");
      out.writeShort(-1);
      out.writeInt(100);
      out.writeInt(100);
      out.write(new byte[] {1, 0, 0, -10, -20, 100, 0});
      send(-97);
      read = server.received().size();

      // Normal spin: held and released, the charge goes out; the result turns the wheel, a tap
      // closes it and the gold is the player's.
      fromTheBag("Quay thông thường");
      assertSame(LuckyWheelScreen.getInstance(), GameView.currentScreen);
      hold(600);
      List<String> normal = spins();
      assertEquals(1, normal.size());
      assertTrue(normal.get(0), normal.get(0).startsWith("spin 502 ") && !normal.get(0).equals("spin 502 0"));
      result();
      waitForTheWheelToStop();
      int gold = GameMidlet.player.balances[0];
      GameLauncher.tap(400, 240);
      assertSame(Hud.getInstance(), GameView.currentScreen);
      assertEquals(gold + 100, GameMidlet.player.balances[0]);

      // An entered angle: a word is no angle, and the bag stays; 45 releases the held wheel at 45.
      fromTheBag("Quay nhập góc");
      typeIn("bốn lăm");
      assertSame(GridMenu.getInstance(), GameView.currentScreen);
      fromTheBag("Quay nhập góc");
      typeIn("45");
      hold(3000);
      assertEquals(List.of("spin 502 45"), spins());
      result();
      waitForTheWheelToStop();
      GameLauncher.tap(400, 240);

      // One angle, three times: each spin after the first is bought again (-59) and waits for
      // the shop (-49); a message (-10) ends the run.
      fromTheBag("Quay một góc");
      typeIn("3");
      typeIn("30");
      GameLauncher.run(3000);
      result();
      waitForTheWheelToStop();
      GameLauncher.run(1500);
      out.writeByte(0);
      out.writeUTF("Quay số");
      out.writeShort(0);
      send(-49);
      GameLauncher.run(3000);
      result();
      waitForTheWheelToStop();
      GameLauncher.run(1500);
      out.writeUTF("Hết lượt quay");
      send(-10);
      GameLauncher.run(500);
      String buy = "buy 2000000105 1 1";
      assertEquals(List.of("spin 502 30", buy, "spin 502 30", buy), spins());

      // The chosen angles (QuaySo): two fields, a word left out; the one angle is spun.
      GameView.hideMessage();
      fromTheBag("Quay tùy chọn");
      typeIn("2");
      QuaySoActivity quaySo = Robolectric.buildActivity(QuaySoActivity.class,
            shadowOf(GameMidlet.instance).getNextStartedActivity()).setup().get();
      LinearLayout fields = quaySo.findViewById(R.id.quaysoct);
      ((EditText) fields.getChildAt(1)).setText("60");
      ((EditText) fields.getChildAt(3)).setText("sáu");
      quaySo.findViewById(R.id.quaysook).performClick();
      GameLauncher.run(4000);
      assertEquals(List.of("spin 502 60"), spins());
      result();
      waitForTheWheelToStop();
   }
}
