/*
 * Dialog action that disconnects the network client and then shows the chat session's login view.
 */
package app.game;

import app.model.Action;
import app.net.NetClient;
import game.ChatSession;

final class RefreshCallback implements Action {

    RefreshCallback(GameController controller) {
    }

    @Override
    public final void perform() {
        NetClient.getInstance().disconnect();
        ChatSession.getInstance().showLogin();
    }
}
