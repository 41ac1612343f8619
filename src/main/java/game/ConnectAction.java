package game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import app.model.Action;
import app.model.GameStrings;
import app.net.FriendService;
import app.net.NetClient;

final class ConnectAction implements Action {
  private String name;

  public ConnectAction(ChatSession session, String name) {
    this.name = name;
  }

  @Override
  public final void perform() {
    if (!NetClient.getInstance().connected) {
      // The server list that the connection picks its row from is read on first use, to connect
      // for this request, not to log in; the form stays up.
      if (GameMidlet.listValues[SettingsMenu.getInstance().toggles[4]] == null) {
        ReadingPage.listOnly = true;
        ReadingPage.getInstance().parseChapters();
        ReadingPage.listOnly = false;
        ChatSession.getInstance().show();
      }
      GameView.showWaiting(GameStrings.connectingLabel);
      GameView.startSelectedLevel();
    } else {
      GameView.showPleaseWait();
    }
    // This runs after either branch, so the name is sent whether or not the client is connected.
    // Without a name it is the register form's request.
    if (name == null) {
      ChatSession form = ChatSession.getInstance();
      FriendService.getInstance().register(form.usernameField.getText(), form.passwordField.getText(), form.emailField.getText());
    } else {
      FriendService.getInstance().sendRequest((byte) 4, name);
    }
  }
}
