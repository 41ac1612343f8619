package app.game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.model.Action;
import app.model.GameStrings;
import app.net.NetClient;
import app.net.App;
import game.Hud;
import game.ChatSession;
import game.Quests;
import game.ReadingPage;

/**
 * Hud is kept on the chat and reading screens. The state is set to 8 directly, so no handler
 * install runs.
 */
final class ExitToMenuCallback implements Action {

    ExitToMenuCallback(GameController controller) {
    }

    @Override
    public final void perform() {
        if (GameView.currentScreen != ChatSession.screen && GameView.currentScreen != ReadingPage.instance) {
            Hud.getInstance();
            Hud.resetSession();
        }
        GameView.showMessage(GameStrings.noticeReset);
        GameMidlet.state = 8;
        // The handler is cleared before disconnecting.
        App.getInstance().currentHandler = null;
        NetClient.getInstance().disconnect();
        ChatSession.getInstance().showLogin();
        GameView.popupMenu = null;
        SoundPlayer.flush();
        Quests.reset();
    }
}
