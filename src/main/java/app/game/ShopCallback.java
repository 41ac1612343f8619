/*
 * OK action of the first exit prompt. It hides the message and makes ReadingPage parse its
 * chapters. When the map screen is current, it queues a RefreshCallback in pendingActions instead
 * of running it at once.
 */
package app.game;

import app.model.Action;
import com.TeaM.Avatar.GameView;
import game.MapScreen;
import game.ReadingPage;

final class ShopCallback implements Action {
    
    private GameController controller;

    ShopCallback(GameController controller) {
        this.controller = controller;
    }

    @Override
    public final void perform() {
        GameView.hideMessage();
        ReadingPage.getInstance().parseChapters();
        if (GameView.currentScreen == MapScreen.instance) {
            GameView.pendingActions.addElement(new RefreshCallback(this.controller));
        }
    }
}
