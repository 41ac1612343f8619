/*
 * Walks the login screen against a local StandInServer: it starts the server and the game, picks
 * the first language and clears any start-up message. It then runs a forgotten-password request,
 * the register form's checks and submission, and a first login that creates a character and enters
 * the world. Steps must run in this order, because each one relies on the screen or dialog the
 * previous one left. The server's received list keeps growing through the whole test, so packet
 * counts cover every earlier step.
 */
package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.game.ShopMenu;
import app.model.GameStrings;
import game.ChatSession;
import game.GameMap;
import game.Hud;
import game.InfoPopup;
import game.MainMenu;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import stubs.StandInServer;

/** The login screen's other parts: the forgotten password (with the fields filled), the register form, the new player's character. */
public class LoginScreenTest extends InWorld {

   /** Closes a message box over the login screen (the start's version check, when it fails). */
   static void loginScreen() throws InterruptedException {
      // Waiting for no dialog and then running 1500 ms more lets a late version-check box appear.
      // Only a message box is closed; any other dialog stays open.
      LoginToWorldTest.runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen && GameView.dialog == null);
      GameLauncher.run(1500);
      if (GameView.dialog == GameView.messageDialog) {
         GameLauncher.press(GameView.messageDialog.middleItem, 1);
      }
   }

   /** The text of the message box that is up, closed with its OK. */
   private static String message() throws Exception {
      // A non-null middle item means the box has its OK button. The private text is read before OK
      // is pressed, because pressing it closes the box.
      LoginToWorldTest.runUntil("a message", 10, () -> GameView.dialog == GameView.messageDialog && GameView.messageDialog.middleItem != null);
      Field text = InfoPopup.class.getDeclaredField("text");
      text.setAccessible(true);
      String shown = (String) text.get(GameView.messageDialog);
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      return shown;
   }

   /**
    * Replies to the client with packet -9, whose payload is a single UTF string; the following
    * message() call expects that same text on screen.
    */
   private void answer(String text) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      new DataOutputStream(bytes).writeUTF(text);
      server.send((byte) -9, bytes.toByteArray());
   }

   @Test
   public void forgottenPasswordRegisterAndANewCharacter() throws Exception {
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      GameLauncher.start();
      LoginToWorldTest.chooseLanguage(0);
      loginScreen();
      ChatSession login = ChatSession.getInstance();
      // Forgot password with the login fields filled: the request goes out once, and no login.
      GameLauncher.type(login.usernameField, "lost");
      GameLauncher.type(login.passwordField, "pw");
      // The left button opens a name prompt even though the fields are filled; the name is typed
      // again and the confirmation box is closed.
      GameLauncher.press(login.leftItem, 0);
      GameLauncher.type(GameView.inputDialog.panel, "lost");
      GameLauncher.press(GameView.inputDialog.middleItem, 1);
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      DataInputStream request = server.await((byte) 102, 10000).input();
      assertEquals(4, request.readByte());
      assertEquals("lost", request.readUTF());
      answer("Mật khẩu đã gửi");
      assertEquals("Mật khẩu đã gửi", message());
      // Counting every packet 102 received catches a duplicate request, and awaiting -4 with a
      // zero wait proves no login went out.
      assertEquals(1, server.received().stream().filter(packet -> packet.type == 102).count());
      assertNull(server.await((byte) -4, 0));

      GameLauncher.press(login.middleItem, 1);
      GameLauncher.type(login.usernameField, "newbie");
      GameLauncher.type(login.passwordField, "pw");
      // Submitting with no confirmation shows error 2, and a confirmation that differs ("px"
      // against "pw") shows error 3.
      GameLauncher.press(login.rightItem, 2);
      assertEquals(GameStrings.registerErrorMessages[2], message());
      GameLauncher.type(login.confirmInput, "px");
      GameLauncher.press(login.rightItem, 2);
      assertEquals(GameStrings.registerErrorMessages[3], message());
      GameLauncher.type(login.confirmInput, "pw");
      GameLauncher.type(login.emailField, "newbie@mail");
      GameLauncher.press(login.rightItem, 2);
      LoginToWorldTest.runUntil("the terms", 10, () -> GameView.dialog == GameView.messageDialog && GameView.messageDialog.leftItem != null);
      // Nothing is sent until the terms are accepted; after that, packet 94 carries the name,
      // password and email in that order.
      assertNull(server.await((byte) 94, 0));
      GameLauncher.press(GameView.messageDialog.leftItem, 0);
      request = server.await((byte) 94, 10000).input();
      assertEquals("newbie", request.readUTF());
      assertEquals("pw", request.readUTF());
      assertEquals("newbie@mail", request.readUTF());
      message();

      GameLauncher.press(login.leftItem, 0);
      GameLauncher.logIn("newbie", "pw");
      LoginToWorldTest.runUntil("the new character", 30, () -> GameView.currentScreen == MainMenu.getInstance() && GameView.dialog == null);
      ShopMenu panel = ShopMenu.getInstance();
      // Taps a character choice at a fixed offset inside the panel; the middle button then sends
      // -35, which must hold the bytes 2 and 5.
      GameLauncher.tap(panel.panelX + panel.panelHeight / 2 + 41, panel.panelY + ShopMenu.itemHeight + 45);
      GameLauncher.press(MainMenu.getInstance().middleItem, 1);
      request = server.await((byte) -35, 10000).input();
      assertEquals(2, request.readByte());
      assertEquals(5, request.readByte());
      LoginToWorldTest.runUntil("the world", 30, () -> GameMidlet.state == 9 && GameView.currentScreen == Hud.screen
            && GameMap.entities.contains(GameMidlet.player));
   }
}
