package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.game.Camera;
import game.GameMap;
import game.MenuScreen;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import org.junit.Test;

/** The world: taps on the map, walking, text typed into the boxes, the ring's actions. */
public class WorldTest extends InWorld {

   /** Taps the map at a point of the world (unscaled map units). */
   static void tapMap(int x, int y) throws InterruptedException {
      Camera camera = Camera.getInstance();
      GameLauncher.tap((int) ((x * MenuScreen.scale - camera.targetX) * MenuScreen.frameScale),
            (int) ((y * MenuScreen.scale - camera.targetY) * MenuScreen.frameScale));
   }

   /**
    * The server's map (-93) of 12 rows of 20 floor cells with the given cell codes put in (index,
    * code pairs), then the room (50) with the players (id, x, y each), the own player first.
    */
   void sendArea(int[] cells, int... players) throws Exception {
      byte[] codes = new byte[12 * 20];
      for (int i = 0; i < cells.length; i += 2) {
         codes[cells[i]] = (byte) cells[i + 1];
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeByte(0);
      out.writeByte(0);
      out.writeShort(0);
      out.writeByte(12);
      out.writeShort(codes.length);
      out.write(codes);
      out.write(new byte[5]);
      server.send((byte) -93, bytes.toByteArray());
      bytes.reset();
      int n = players.length / 3;
      out.write(new byte[6]);
      out.writeByte(n);
      for (int i = 0; i < players.length; i += 3) {
         out.writeInt(players[i]);
         out.writeUTF("p" + players[i]);
         out.writeByte(1);
         out.writeShort(0);
         out.writeShort(players[i + 1]);
         out.writeShort(players[i + 2]);
         out.writeByte(0);
      }
      out.write(new byte[4 * n + 4 + 2 * n]);
      server.send((byte) 50, bytes.toByteArray());
      GameLauncher.run(1500);
   }

   @Test
   public void worldJobsInTurn() throws Exception {
      logIn("walker");
      tapTwoTilesAwayWalksThereAndABlockedTileStops();
   }

   /**
    * Job: tap to walk. The top row and the cell right of the goal are wall (code 100, type 88);
    * with every cell open, a path search that finds no way fills the grid and walks anywhere.
    */
   void tapTwoTilesAwayWalksThereAndABlockedTileStops() throws Exception {
      int[] walls = new int[42];
      for (int i = 0; i < 21; i++) {
         walls[2 * i] = i < 20 ? i : 4 * 20 + 8;
         walls[2 * i + 1] = 100;
      }
      sendArea(walls, 1, 5 * 24 + 12, 4 * 24 + 12);
      tapMap(7 * 24 + 12, 4 * 24 + 12);
      GameLauncher.run(2000);
      assertEquals(7, GameMidlet.player.x / 24);
      assertEquals(4, GameMidlet.player.y / 24);
      tapMap(8 * 24 + 12, 4 * 24 + 12);
      GameLauncher.run(1500);
      assertEquals(7, GameMidlet.player.x / 24);
      assertEquals(4, GameMidlet.player.y / 24);
   }
}
