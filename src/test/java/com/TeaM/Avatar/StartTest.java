/*
 * Seeds the saved speed file with 20 and starts the game, which must read it into
 * MenuBuilder.savedValue. The test then takes the second language set and logs into the world. It
 * turns the device to portrait, and the turn must keep the same GameMidlet and the Hud screen and
 * resize GameView to 480. Chat typed after the turn must still reach the server.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.game2.MenuBuilder;
import app.game2.TextConstants;
import game.ChatSession;
import game.Hud;
import game.SettingsMenu;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import stubs.StandInServer;

/** The start: the game speed that a run kept, the first start's language, a turn of the device in the world. */
public class StartTest extends InWorld {

   @Test
   public void startReadsTheSavedSpeedAsksTheLanguageAndATurnKeepsTheGame() throws Exception {
      // Mode 0 is Context.MODE_PRIVATE, and the file is written before the game starts so the
      // start can read it.
      try (FileOutputStream speed = RuntimeEnvironment.getApplication().openFileOutput(TextConstants.speedLightTexts[0], 0)) {
         speed.write("20".getBytes());
      }
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      ActivityController<GameMidlet> game = GameLauncher.start();
      assertEquals(20, MenuBuilder.savedValue);

      LoginToWorldTest.chooseLanguage(2);
      LoginScreenTest.loginScreen();
      // The second language set shows as toggles[4] being 1, and the login key's label reads
      // "Login".
      assertEquals(1, SettingsMenu.getInstance().toggles[4]);
      assertEquals("Login", ChatSession.getInstance().rightItem.label);
      GameLauncher.logIn("turner", "pw");
      LoginToWorldTest.runUntil("the world", 30, () -> GameMidlet.state == 9 && GameView.currentScreen == Hud.screen);
      sent();
      GameMidlet midlet = game.get();
      ScreenSurface.width = 480;
      ScreenSurface.height = 800;
      RuntimeEnvironment.setQualifiers("w480dp-h800dp-port-mdpi");
      game.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
      GameLauncher.run(500);
      // The same activity object means the turn was handled without recreating the game.
      assertSame(midlet, game.get());
      assertEquals(480, GameView.width);
      assertSame(Hud.screen, GameView.currentScreen);
      Hud.getInstance().accept("xin chao");
      GameLauncher.run(1000);
      assertEquals(List.of("chat xin chao"), sent());
   }
}
