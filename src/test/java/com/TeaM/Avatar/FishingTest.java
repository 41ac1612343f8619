package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.model.GameStrings;
import game.FishingManager;
import game.GameMap;
import game.Hud;
import game.TrailFollower;
import org.junit.Test;

/** Fishing on level 13: casting, the own line (82), the catch challenge (91), hooking (84), finishing (85). */
public class FishingTest extends InWorld {


   @Test
   public void castHookAndCatch() throws Exception {
      logIn("fisher");
      int me = GameMidlet.player.itemId;
      // The fishing area (-93, form 14: level 13): floor with a column of water (97), and the room (50).
      byte[] cells = new byte[12 * 20];
      for (int cell = 0; cell < cells.length; cell++) {
         cells[cell] = (byte) (cell % 20 == 7 ? 97 : 0);
      }
      enterArea(14, cells, me, 120, 120);
      assertEquals(13, GameMap.levelIndex);

      // The cast (86): refused, the reason shows; accepted, the fishing screen opens. Its left key
      // asks to throw the line (82); the server's 82 gives the own player its line.
      out.writeBoolean(false);
      out.writeUTF("Het moi");
      send(86);
      assertSame(GameView.messageDialog, GameView.dialog);
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      out.writeBoolean(true);
      send(86);
      FishingManager fishing = FishingManager.getInstance();
      assertSame(fishing, GameView.currentScreen);
      // A tap that falls between the frame's reading and clearing of the touch is tried again.
      for (int tries = 0; sentCount(82) == 0 && tries < 3; tries++) {
         GameLauncher.press(fishing.leftItem, 0);
      }
      assertEquals(1, sentCount(82));
      out.writeInt(me);
      send(82);
      assertEquals(1, Hud.sessions.size());
      TrailFollower line = (TrailFollower) Hud.sessions.elementAt(0);
      assertSame(GameMidlet.player, line.owner);
      LoginToWorldTest.runUntil("the line in the water", 20, () -> line.state != 0);

      // The catch challenge (91): two pictures, each answered in time or not; the answers go as 85.
      out.writeInt(me);
      out.writeShort(5);
      out.writeShort(100);
      out.writeByte(2);
      byte[] png = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
      for (int i = 0; i < 2; i++) {
         out.writeShort(png.length);
         out.write(png);
      }
      send(91);
      GameLauncher.run(1000);
      assertEquals(1, sentCount(85));

      // Hooking (84): a miss (-1), then a fish (5), which the reel key pulls in; finishing (85)
      // ends the session and offers the cast again.
      out.writeInt(me);
      out.writeShort(-1);
      send(84);
      out.writeInt(me);
      out.writeShort(5);
      send(84);
      assertEquals(1, Hud.sessions.size());
      assertEquals(5, line.stage);
      out.writeInt(me);
      send(85);
      assertEquals(0, Hud.sessions.size());
      assertEquals(GameStrings.tossLabel, fishing.middleItem.label);
   }
}
