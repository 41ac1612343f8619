package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import app.game.ShopMenu;
import app.graphics.InputField;
import app.model.MenuItem;
import game.ChatSession;
import game.GameScreen;
import game.LoadScreen;
import game.MenuScreen;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run: builds GameMidlet as the system would, gives its view a surface, lets
 * the game's own frame loop run for launch.seconds and saves what it draws under target/screens/.
 * When the login screen shows, it types launch.user and launch.password into its fields and
 * presses the login button, as a user would. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class GameLauncher {

   @Test
   public void launch() throws Exception {
      int seconds = Integer.getInteger("launch.seconds", 20);
      String user = System.getProperty("launch.user", "demo");
      String password = System.getProperty("launch.password", "demo");
      File screens = new File("target/screens");
      screens.mkdirs();
      start();
      long end = System.currentTimeMillis() + seconds * 1000L;
      int saved = 0;
      long nextSave = 0;
      boolean loggedIn = false;
      while (System.currentTimeMillis() < end) {
         run(20);
         if (GameView.currentScreen == LoadScreen.instance && LoadScreen.instance.leftItem != null) {
            LoginToWorldTest.chooseLanguage(0);
         }
         if (!loggedIn && GameView.currentScreen == ChatSession.screen && GameView.dialog == null) {
            run(500);
            save(new File(screens, String.format("frame-%03d.png", saved++)));
            logIn(user, password);
            loggedIn = true;
         }
         if (System.currentTimeMillis() >= nextSave) {
            if (save(new File(screens, String.format("frame-%03d.png", saved)))) {
               System.out.println("frame " + saved++ + ": " + GameView.currentScreen);
            }
            nextSave = System.currentTimeMillis() + 1000;
         }
      }
      ScreenSurface.destroy();
   }

   /**
    * Builds the launcher activity and gives its view a surface, which starts the frame loop. The
    * host's media player is told that every sound resource and file plays (one second long), as
    * a phone's does. The controller turns the device, as a test needs.
    */
   public static ActivityController<GameMidlet> start() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
      ActivityController<GameMidlet> game = Robolectric.buildActivity(GameMidlet.class).setup();
      ScreenSurface.create();
      return game;
   }

   /** Lets the frame loop run while the main thread handles what the game posts to it. */
   public static void run(long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      do {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(10);
      } while (System.currentTimeMillis() < end);
   }

   static boolean save(File file) throws Exception {
      Bitmap frame = ScreenSurface.lastFrame();
      if (frame == null) {
         return false;
      }
      try (FileOutputStream out = new FileOutputStream(file)) {
         frame.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      return true;
   }

   /**
    * Types into both login fields and presses the login button; a message box that comes up over
    * the login screen (the start's version check, when there is no network) is closed with its OK
    * first, and the button is pressed again.
    */
   public static void logIn(String user, String password) throws InterruptedException {
      ChatSession login = ChatSession.getInstance();
      for (int tries = 0; GameView.currentScreen == login; tries++) {
         if (tries == 3) {
            throw new AssertionError("the login button started no login");
         }
         for (int presses = 0; GameView.dialog == GameView.messageDialog && presses < 3; presses++) {
            press(GameView.messageDialog.middleItem, 1);
         }
         type(login.usernameField, user);
         type(login.passwordField, password);
         press(login.rightItem, 2);
         run(2000);
      }
   }

   /** Taps a soft key where the layout's hit test (MenuController.touchedSlot) looks for it. */
   static void press(MenuItem button, int slot) throws InterruptedException {
      if (button.bet != -1) {
         tap(button.bet, button.ratio + (slot == 0 ? MenuScreen.keyStateExtra : ShopMenu.frameTick) / 2);
      } else {
         tap(GameView.points[slot].posX + GameScreen.loadedCount / 2, GameView.getCanvasHeight() - ShopMenu.frameTick - 3 + MenuScreen.keyStateExtra / 2);
      }
   }

   /** Taps a field, types into the text box that it opens and presses the keyboard's Done key. */
   static void type(InputField field, String text) throws InterruptedException {
      for (int tries = 0; InputField.activeField != field || InputField.inputView == null; tries++) {
         if (tries == 20) {
            throw new AssertionError("the field opened no text box");
         }
         if (tries % 5 == 0) {
            tap(field.posX + field.width / 2, field.posY + field.height / 2);
         }
         run(100);
      }
      InputField.inputView.setText(text);
      InputField.inputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
      run(300);
   }

   public static void tap(int x, int y) throws InterruptedException {
      long now = SystemClock.uptimeMillis();
      float zoom = GameView.zoom;
      touch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * zoom, y * zoom, 0));
      run(200);
      touch(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x * zoom, y * zoom, 0));
      run(300);
   }

   /**
    * Gives the view a touch between two frames: a frame clears the press and release that it did
    * not read at its end, so a touch that came in its middle would be lost.
    */
   static void touch(MotionEvent event) throws InterruptedException {
      if (!ScreenSurface.frame.tryLock(30, TimeUnit.SECONDS)) {
         throw new AssertionError("the frame loop stopped in a frame");
      }
      try {
         GameView.instance.onTouchEvent(event);
      } finally {
         ScreenSurface.frame.unlock();
      }
   }
}
