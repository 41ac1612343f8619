/*
 * Logs in through InWorld, then sends a -51 packet. It waits up to ten seconds for any MediaPlayer
 * created afterwards to reach the started state.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import game.GameMap;
import game.Hud;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Sounds in the world: a clip that the server sends (-51) plays. */
public class ServerSoundTest extends InWorld {

   @Test
   public void aClipFromTheServerPlays() throws Exception {
      logIn("listener");
      List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
      // The listener is set before the packet goes out, so a player made in answer to it is
      // caught. The copy-on-write list lets adds happen while the condition streams it.
      ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
      server.send((byte) -51, new byte[] {7, 1, 2, 3});
      LoginToWorldTest.runUntil("the clip playing", 10,
            () -> players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
   }
}
