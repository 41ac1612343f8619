/*
 * Puts one purchase, gold_pack with token-1, in StandInStore before login, then runs the game for
 * a second. It counts the -76 packets the server received, and each must hold the product id and
 * then the token as UTF strings. Exactly one record must arrive.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import app.ipc.StandInStore;
import com.TeaM.Avatar.GameLauncher;
import com.TeaM.Avatar.LoginToWorldTest;
import com.TeaM.Avatar.ScreenSurface;
import java.io.DataInputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** A purchase that the store holds goes to the server as one -76 record after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class PurchaseRestoreTest {

   private StandInServer server;

   @After
   public void tearDown() {
      ScreenSurface.destroy();
      StandInStore.clearPurchases();
      if (server != null) {
         server.stop();
      }
   }

   @Test
   public void aPurchaseInTheStoreIsSentOnceAfterLogin() throws Exception {
      // Added before login so the store already holds the purchase when the game's start binds
      // billing and restores.
      StandInStore.addPurchase("gold_pack", "token-1");
      server = LoginToWorldTest.logInToWorld("buyer", "pw");
      GameLauncher.run(1000);
      int records = 0;
      // Every -76 packet is counted, not just the first, so a restore that repeats gives records
      // of 2 or more and fails.
      for (StandInServer.ClientPacket packet : server.received()) {
         if (packet.type == -76) {
            DataInputStream record = packet.input();
            assertEquals("gold_pack", record.readUTF());
            assertEquals("token-1", record.readUTF());
            records++;
         }
      }
      assertEquals(1, records);
   }
}
