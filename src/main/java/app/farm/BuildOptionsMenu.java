package app.farm;

import app.game2.TextConstants;
import app.model.Action;

import com.TeaM.Avatar.GameView;

/**
 * "Chăm sóc": all the care at once, on its own thread: bugs and weeds, fertiliser, harvest and
 * sowing on the plots, then feeding and curing the animals. It stops where a stock runs out.
 */
public final class BuildOptionsMenu implements Action, Runnable {

    @Override
    public final void perform() {
        if (FarmMainMenu.onOwnFarm()) {
            new Thread(this).start();
        } else {
            GameView.showMessage(TextConstants.cropStatusMessages[4]);
        }
    }

    @Override
    public final void run() {
        GameView.showMessage(TextConstants.farmStatusMessages[0][6]);
        int[] crops = {FarmMainMenu.BUGS_AND_WEEDS, FarmMainMenu.FERTILISE, FarmMainMenu.HARVEST, FarmMainMenu.SOW};
        for (int i = 0; i < crops.length; i++) {
            if (FarmMainMenu.runTask(crops[i]) < 0) {
                return;
            }
        }
        if (MainMenuAction.runTask(MainMenuAction.FEED) < 0) {
            return;
        }
        if (MainMenuAction.runTask(MainMenuAction.CURE) < 0) {
            return;
        }
        GameView.showMessage(TextConstants.farmStatusMessages[1][6]);
    }
}
