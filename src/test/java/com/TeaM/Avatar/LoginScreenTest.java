package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import game.ChatSession;
import java.io.DataInputStream;
import org.junit.Test;
import stubs.StandInServer;

/** The login screen's other parts: the forgotten password. */
public class LoginScreenTest extends InWorld {

   /** Closes the message box that the start's version check leaves over the login screen. */
   static void loginScreen() throws InterruptedException {
      LoginToWorldTest.runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen && GameView.dialog == null);
      GameLauncher.run(1500);
      if (GameView.dialog == GameView.messageDialog) {
         GameLauncher.press(GameView.messageDialog.middleItem, 1);
      }
   }

   @Test
   public void forgottenPasswordSendsTheAccountName() throws Exception {
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      GameLauncher.start();
      loginScreen();
      GameLauncher.press(ChatSession.getInstance().leftItem, 0);
      GameLauncher.type(GameView.inputDialog.panel, "lost");
      GameLauncher.press(GameView.inputDialog.middleItem, 1);
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      DataInputStream request = server.await((byte) 102, 10000).input();
      assertEquals(4, request.readByte());
      assertEquals("lost", request.readUTF());
   }
}
