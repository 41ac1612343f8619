/*
 * Logs in, saves "mot/nhai" under PeriodicMessenger.commandKey with a one-second delay, and starts
 * the messenger. It collects the chat packets sent until there are at least three, then turns the
 * messenger off. The first three lines show the saved lines going out in order and wrapping back
 * to the first.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.action.PeriodicMessenger;
import app.model.GameUtil;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Auto chat: the lines saved in its settings screen go out as public chat in turn. */
public class AutoChatTest extends InWorld {

   @Test
   public void autoChatSendsTheSavedLinesInTurn() throws Exception {
      logIn("repeater");
      GameUtil.writeTextFile(PeriodicMessenger.commandKey, "mot/nhai", GameMidlet.instance);
      PeriodicMessenger.delaySeconds = 1;
      new PeriodicMessenger(true).perform();
      List<String> lines = new ArrayList<>();
      // addAll returns false when sent() gives nothing new, which ends the check early for that
      // round.
      LoginToWorldTest.runUntil("three lines", 10, () -> {
         try {
            return lines.addAll(sent()) && lines.size() >= 3;
         } catch (IOException e) {
            throw new UncheckedIOException(e);
         }
      });
      // Turned off before the assertion so that no further chat is sent after the test ends, even
      // if the assertion fails.
      new PeriodicMessenger(false).perform();
      assertEquals(List.of("chat mot", "chat hai", "chat mot"), lines.subList(0, 3));
   }
}
