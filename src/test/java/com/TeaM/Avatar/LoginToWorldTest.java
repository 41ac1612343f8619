package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import game.ChatSession;
import game.GameMap;
import game.Hud;
import game.LoadScreen;
import java.io.DataInputStream;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** The login job: from the launcher activity through the login screen into the world. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class LoginToWorldTest {

   private StandInServer server;

   /** Runs the game until the condition holds, failing after the given seconds. */
   public static void runUntil(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
      long end = System.currentTimeMillis() + seconds * 1000L;
      while (!condition.getAsBoolean()) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out waiting for " + what);
         }
         GameLauncher.run(100);
      }
   }

   /**
    * Presses a key of the language choice that a first start shows (slot 0 the first set, 2 the
    * other); a message box over it (the start's version check, when no stand-in server answers)
    * is closed first, and a press that a busy machine's frame loop missed is repeated.
    */
   public static void chooseLanguage(int slot) throws InterruptedException {
      runUntil("the language choice", 30, () -> LoadScreen.instance != null && LoadScreen.instance.rightItem != null);
      for (int tries = 0; GameView.currentScreen == LoadScreen.instance; tries++) {
         if (tries == 5) {
            throw new AssertionError("the language key started nothing");
         }
         if (GameView.dialog == GameView.messageDialog) {
            GameLauncher.press(GameView.messageDialog.middleItem, 1);
         }
         GameLauncher.press(slot == 0 ? LoadScreen.instance.leftItem : LoadScreen.instance.rightItem, slot);
      }
   }

   /** Starts the stand-in server where the server list points and logs in as a user would. */
   public static StandInServer logInToWorld(String user, String password) throws Exception {
      StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
      GameLauncher.start();
      chooseLanguage(0);
      runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen && GameView.dialog == null);
      GameLauncher.logIn(user, password);
      runUntil("the world with the player in it", 30, () -> GameMidlet.state == 9 && GameView.currentScreen == Hud.screen
            && GameMap.entities.contains(GameMidlet.player));
      // The map (-93) already shows the world; the room (50) that follows shows it again.
      GameLauncher.run(500);
      return server;
   }

   @After
   public void tearDown() {
      ScreenSurface.destroy();
      if (server != null) {
         server.stop();
      }
   }

   @Test
   public void logsInAndEntersTheWorld() throws Exception {
      server = logInToWorld("tester", "secret");
      DataInputStream login = server.await((byte) -4, 0).input();
      assertEquals("tester", login.readUTF());
      assertEquals("secret", login.readUTF());
      assertEquals("2.5.7", login.readUTF());
      assertEquals(1, GameMidlet.player.itemId);
   }
}
