/*
 * Checks that a login kept with the remember flag is sent again at start. The test sets up the
 * game, fills the form, and calls prepareLogin with the flags on. It then empties the form, and
 * only after that reports the surface as created. The login packet that follows must carry the
 * remembered user and password.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import game.ChatSession;
import java.io.DataInputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/**
 * A login kept with "remember" ("avlogin") is read back when the game starts and logs in again
 * to the saved server row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class SavedLoginTest {

   /**
    * Started inside the test, so it stays null if the test fails before that point.
    */
   private StandInServer server;

   @After
   public void tearDown() {
      ScreenSurface.destroy();
      if (server != null) {
         server.stop();
      }
   }

   @Test
   public void rememberedLoginIsReadBackAtStartAndSent() throws Exception {
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      Robolectric.buildActivity(GameMidlet.class).setup();
      ChatSession login = ChatSession.getInstance();
      login.usernameField.setText("carol");
      login.passwordField.setText("pw5");
      login.rememberLogin = true;
      // sessionValid is raised together with rememberLogin before prepareLogin, and both are
      // dropped again afterwards.
      ChatSession.sessionValid = true;
      login.prepareLogin();
      // Emptying the fields and dropping both flags means the -4 packet can only carry the kept
      // values, not what the form still holds.
      login.usernameField.setText("");
      login.passwordField.setText("");
      login.rememberLogin = false;
      ChatSession.sessionValid = false;

      // The surface is reported as created only after the clearing, so the start that follows sees
      // only what was kept.
      ScreenSurface.create();
      // A null result here is what the next assertion treats as no login having been sent.
      StandInServer.ClientPacket sent = server.await((byte) -4, 10000);
      assertNotNull("a login was sent", sent);
      // The record starts with the user and then the password, as UTF strings, the same order
      // LoginToWorldTest reads.
      DataInputStream record = sent.input();
      assertEquals("carol", record.readUTF());
      assertEquals("pw5", record.readUTF());
   }
}
