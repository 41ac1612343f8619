package app.action;

import app.game2.MenuBuilder;
import app.model.Action;
import app.net.Shop;

import com.TeaM.Avatar.GameView;

public final class GiveRepeatAction
implements Action,
Runnable {
    private final boolean fromInput;
    private int count;

    public GiveRepeatAction(boolean bl) {
        this.fromInput = bl;
    }

    @Override
    public final void perform() {
        if (!this.fromInput) {
            GameView.inputDialog.showMessage("S\u1ed1 l\u1ea7n cho:", new GiveRepeatAction(true), 1);
        } else {
            try {
                this.count = Integer.parseInt(GameView.inputDialog.panel.getText());
            }
            catch (NumberFormatException e) {
                return;
            }
            if (this.count > 0) {
                if (this.count > 10) {
                    GameView.showMessage("Cho nhi\u1ec1u th\u1ebf!");
                } else {
                    new Thread(this).start();
                }
            }
        }
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.count; ++i) {
            Shop.getInstance().sendMessage("cho");
            MenuBuilder.sleep(100);
        }
        GameView.showMessage("\u0110\u00e3 cho " + this.count + " l\u1ea7n!");
    }
}
