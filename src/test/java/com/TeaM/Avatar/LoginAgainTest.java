package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ListView;
import app.game2.OpenCharacterAction;
import app.game2.TextConstants;
import app.model.GameUtil;
import game.ChatSession;
import game.GameMap;
import game.Hud;
import game.MapScreen;
import game.MenuScreen;
import game.ReadingPage;
import gamehub.avatar.q.R;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.BindException;
import org.junit.Test;
import stubs.StandInServer;

/**
 * Logging in again: after a logout ("dx"), after the server drops the connection, on an account
 * switch, and on another server chosen from the city map ("Chọn thành phố").
 */
public class LoginAgainTest extends InWorld {

   private static void inWorldAs(String user) throws InterruptedException {
      LoginToWorldTest.runUntil("the world as " + user, 30, () -> GameMidlet.state == 9 && GameView.currentScreen == Hud.screen
            && GameMap.entities.contains(GameMidlet.player) && GameMidlet.player.label.equals(user));
      GameLauncher.run(500);
   }

   private static void logInAgain(String user) throws InterruptedException {
      LoginToWorldTest.runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen);
      GameLauncher.logIn(user, "pw");
      inWorldAs(user);
   }

   /** The stand-in again on its port, once the old one's closed sockets let go of it. */
   private static StandInServer restart() throws Exception {
      for (int tries = 0; ; tries++) {
         try {
            return StandInServer.start(StandInServer.DEFAULT_PORT);
         } catch (BindException e) {
            if (tries == 50) {
               throw e;
            }
            GameLauncher.run(100);
         }
      }
   }

   /** Logins started: each opens its connection with the handshake (-27); the login (-4) follows. */
   private int logins() {
      return (int) server.received().stream().filter(packet -> packet.type == -27).count();
   }

   /** The city map (-92): i8 callback, i32 n + tile image, i32 n cells, i8 columns, the cells, i8 n
    * places (i8 kind, i16, utf name, i8 column, i8 row). */
   private void cityMap() throws Exception {
      ByteArrayOutputStream image = new ByteArrayOutputStream();
      Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(0);
      out.writeInt(image.size());
      out.write(image.toByteArray());
      out.writeInt(20);
      out.writeByte(5);
      out.write(new byte[20]);
      out.writeByte(1);
      out.writeByte(0);
      out.writeShort(0);
      out.writeUTF("Khu 1");
      out.writeByte(1);
      out.writeByte(1);
      server.send((byte) -92, bytes.toByteArray());
      LoginToWorldTest.runUntil("the city map", 10, () -> GameView.currentScreen == MapScreen.instance);
   }

   @Test
   public void logsInAgainAfterALogoutADisconnectAnAccountSwitchAndAServerChoice() throws Exception {
      logIn("first");
      Hud.getInstance().accept("dx");
      logInAgain("second");

      server.stop();
      LoginToWorldTest.runUntil("the disconnect notice", 10, () -> GameView.dialog == GameView.messageDialog);
      server = restart();
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      logInAgain("third");

      GameUtil.writeTextFile(TextConstants.staffTexts[0], "fourth|pw", GameMidlet.instance);
      NhanVatActivity book = SettingsActivitiesTest.open(NhanVatActivity.class, new OpenCharacterAction());
      ListView list = book.findViewById(R.id.nvlist);
      shadowOf(list).populateItems();
      list.performItemClick(list.getChildAt(0), 0, 0);
      inWorldAs("fourth");

      cityMap();
      MapScreen.getInstance().onPause();
      choose("Chọn thành phố");
      LoginToWorldTest.runUntil("the server list", 10, () -> GameView.currentScreen == ReadingPage.instance);
      int logins = logins();
      int scale = MenuScreen.scale;
      // The first server row; a tap that a busy frame loop took for a long press is repeated.
      for (int tries = 0; logins() == logins && GameView.currentScreen == ReadingPage.instance; tries++) {
         if (tries == 3) {
            throw new AssertionError("the server row started no login");
         }
         GameLauncher.tap(GameView.width / 2, (GameView.height - (scale == 1 ? 220 : 250 * scale)) / 2 + 10 + MenuScreen.keyStateExtra * 3 / 2);
         GameLauncher.run(1000);
      }
      inWorldAs("fourth");
   }
}
