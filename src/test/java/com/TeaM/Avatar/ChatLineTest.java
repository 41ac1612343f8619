package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import game.Hud;
import java.util.List;
import org.junit.Test;

/** The chat box in the world: a line goes out as public chat, a tool command runs instead. */
public class ChatLineTest extends InWorld {

   @Test
   public void chatLineIsSentAndAMapCommandTravelsInstead() throws Exception {
      logIn("talker");
      Hud.getInstance().accept("xin chao");
      Hud.getInstance().accept("m13");
      GameLauncher.run(1000);
      assertEquals(List.of("chat xin chao", "area 13 room -1"), sent());
   }
}
