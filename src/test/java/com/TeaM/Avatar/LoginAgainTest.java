package com.TeaM.Avatar;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import app.game2.OpenCharacterAction;
import app.game2.TextConstants;
import app.model.GameUtil;
import game.ChatSession;
import game.GameMap;
import game.Hud;
import gamehub.avatar.q.R;
import org.junit.Test;
import stubs.StandInServer;

/** Logging in again: after a logout ("dx"), after the server drops the connection, on an account switch. */
public class LoginAgainTest extends InWorld {

   private static void inWorldAs(String user) throws InterruptedException {
      LoginToWorldTest.runUntil("the world as " + user, 30, () -> GameMidlet.state == 9 && GameView.currentScreen == Hud.screen
            && GameMap.entities.contains(GameMidlet.player) && GameMidlet.player.label.equals(user));
   }

   private static void logInAgain(String user) throws InterruptedException {
      LoginToWorldTest.runUntil("the login screen", 30, () -> GameView.currentScreen == ChatSession.screen);
      GameLauncher.logIn(user, "pw");
      inWorldAs(user);
   }

   @Test
   public void logsInAgainAfterALogoutADisconnectAndAnAccountSwitch() throws Exception {
      logIn("first");
      Hud.getInstance().accept("dx");
      logInAgain("second");

      server.stop();
      LoginToWorldTest.runUntil("the disconnect notice", 10, () -> GameView.dialog == GameView.messageDialog);
      server = StandInServer.start(StandInServer.DEFAULT_PORT);
      GameLauncher.press(GameView.messageDialog.middleItem, 1);
      logInAgain("third");

      GameUtil.writeTextFile(TextConstants.staffTexts[0], "fourth|pw", GameMidlet.instance);
      NhanVatActivity book = SettingsActivitiesTest.open(NhanVatActivity.class, new OpenCharacterAction());
      ListView list = book.findViewById(R.id.nvlist);
      shadowOf(list).populateItems();
      list.performItemClick(list.getChildAt(0), 0, 0);
      inWorldAs("fourth");
   }
}
