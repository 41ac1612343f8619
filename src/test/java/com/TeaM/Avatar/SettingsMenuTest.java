package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.game.ShopMenu;
import game.ChatSession;
import game.MenuScreen;
import game.SettingsMenu;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** The in-game settings: the arrows change a row, OK keeps it in "ShowName" for the next opening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class SettingsMenuTest {

   private StandInServer server;

   @After
   public void tearDown() {
      ScreenSurface.destroy();
      server.stop();
   }

   /** Taps the left (-1) or right (+1) arrow of a row. */
   private static void arrow(int row, int direction) throws InterruptedException {
      int scale = MenuScreen.scale;
      int side = 200 * scale;
      // With scale 1 and width 800, side is 200. The left arrow x is 300 + 90 = 390 and the right
      // arrow x is 300 + 170 = 470. Rows are a quarter of side apart, at (screenHeight - 200) / 2
      // + (row + 1) * 50.
      int x = (GameView.width - side) / 2 + (direction < 0 ? 90 * scale : side - 30 * scale);
      GameLauncher.tap(x, (GameView.screenHeight - side) / 2 + (row + 1) * side / 4);
   }

   /** Opens the settings between two frames, as the world's menu does from the game's update. */
   private static void open(SettingsMenu settings) throws InterruptedException {
      // lockCanvas takes this same lock, so show runs only between two frames.
      ScreenSurface.frame.lock();
      try {
         settings.show();
      } finally {
         ScreenSurface.frame.unlock();
      }
   }

   @Test
   public void arrowsChangeTheRowsAndOkKeepsThem() throws Exception {
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      GameLauncher.start();
      LoginToWorldTest.chooseLanguage(0);
      LoginToWorldTest.runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen && GameView.dialog == null);
      SettingsMenu settings = SettingsMenu.getInstance();
      open(settings);
      // The volume before any tap is the base for the later check.
      int volume = settings.soundVolume;
      arrow(0, 1);
      arrow(2, 1);
      arrow(2, 1);
      // Taps the OK item at its bet and ratio coordinates, lowered by half of ShopMenu.frameTick.
      GameLauncher.tap(settings.middleItem.bet, settings.middleItem.ratio + ShopMenu.frameTick / 2);
      assertEquals(ChatSession.screen, GameView.currentScreen);

      // Setting -1 before reopening means the asserted volume must come from what show reads back,
      // not from the field left over.
      settings.soundVolume = -1;
      open(settings);
      // One tap on row 0 and two on row 2 leave the volume 20 higher, capped at 100, and
      // toggles[0] at 1.
      assertEquals(Math.min(100, volume + 20), settings.soundVolume);
      assertEquals(1, settings.toggles[0]);
   }
}
