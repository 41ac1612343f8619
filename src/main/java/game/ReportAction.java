/*
 * Sends a report through Shop with first argument 1 and the stored count, then shows the
 * please-wait screen.
 */
package game;

import app.model.Action;
import app.net.Shop;
import com.TeaM.Avatar.GameView;

final class ReportAction implements Action {
    private int count;

    public ReportAction(Hud hud, int count) {
        this.count = count;
    }

    @Override
    public final void perform() {
        Shop.getInstance().sendReport(1, this.count);
        GameView.showPleaseWait();
    }
}
