/*
 * Checks two things about billing at game start. After login and one second of running,
 * BillingManager's service is a StandInStore, and with no purchases held no -76 packet has reached
 * the server. A -76 packet from the server naming a product the store never held then raises no
 * exception on any thread. tearDown empties the store's purchases and stops the server, so tests
 * that share these static objects start from nothing.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ipc.StandInStore;
import com.TeaM.Avatar.GameLauncher;
import com.TeaM.Avatar.LoginToWorldTest;
import com.TeaM.Avatar.ScreenSurface;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.StandInServer;

/** The game's start binds billing; each login restores what the store holds as -76 records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ScreenSurface.class)
public class BillingRestoreTest {

   private StandInServer server;

   @After
   public void tearDown() {
      ScreenSurface.destroy();
      // The store's purchases are static and outlive a test, so a purchase added elsewhere would
      // show up here as a restore record if it were not cleared.
      StandInStore.clearPurchases();
      // server stays null when logInToWorld throws, so the null check keeps tearDown from hiding
      // the first failure.
      if (server != null) {
         server.stop();
      }
   }

   @Test
   public void emptyStoreRestoresNothingAndAConsumeOfNothingIsHarmless() throws Exception {
      List<Throwable> crashes = new ArrayList<>();
      // Installed before login so that exceptions on any thread the game starts, not only this
      // one, land in crashes.
      Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
      server = LoginToWorldTest.logInToWorld("buyer", "pw");
      GameLauncher.run(1000);
      assertTrue("the start bound billing", BillingManager.getInstance().service instanceof StandInStore);
      assertNull("an empty store restores nothing", server.await((byte) -76, 0));

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // The server's -76 carries one writeUTF string, a two-byte length and then the bytes, naming
      // a product that is not in the store.
      new DataOutputStream(bytes).writeUTF("never_bought");
      server.send((byte) -76, bytes.toByteArray());
      GameLauncher.run(1000);
      // Comparing with an empty list, rather than asserting isEmpty, makes a failure print every
      // exception that was caught.
      assertEquals("a consume of nothing crashes no thread", new ArrayList<Throwable>(), crashes);
   }
}
