package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a run: builds GameMidlet as the system would, gives its view a surface, lets
 * the game's own frame loop run for launch.seconds and saves what it draws under target/screens/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class GameLauncher {

   @Test
   public void launch() throws Exception {
      int seconds = Integer.getInteger("launch.seconds", 10);
      File screens = new File("target/screens");
      screens.mkdirs();
      Robolectric.buildActivity(GameMidlet.class).setup();
      ScreenSurface.create();
      long end = System.currentTimeMillis() + seconds * 1000L;
      int saved = 0;
      long nextSave = 0;
      while (System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idle();
         if (System.currentTimeMillis() >= nextSave) {
            Bitmap frame = ScreenSurface.lastFrame();
            if (frame != null) {
               try (FileOutputStream out = new FileOutputStream(new File(screens, String.format("frame-%03d.png", saved++)))) {
                  frame.compress(Bitmap.CompressFormat.PNG, 100, out);
               }
               System.out.println("saved frame " + saved + ", screen: " + GameView.currentScreen);
            }
            nextSave = System.currentTimeMillis() + 1000;
         }
         Thread.sleep(20);
      }
      ScreenSurface.destroy();
   }
}
