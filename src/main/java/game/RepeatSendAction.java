/*
 * Two-step action. The first perform opens the quantity input with a copy of itself marked repeat.
 * That copy, when run, parses the typed number and sends sendItemUse that many times with the same
 * id and count.
 */
package game;

import app.game.PacketWriter;
import app.model.Action;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;

final class RepeatSendAction implements Action {
    private short id;
    private int count;
    private boolean repeat;

    public RepeatSendAction(short id, int count, boolean repeat) {
        this.id = id;
        this.count = count;
        this.repeat = repeat;
    }

    @Override
    public final void perform() {
        if (this.repeat) {
            try {
                // Only a positive count sends anything. For example, typing 3 sends three
                // identical packets, while 0 or a negative number sends none.
                int times = Integer.parseInt(GameView.inputDialog.panel.getText());
                if (times > 0) {
                    for (int i = 0; i < times; ++i) {
                        PacketWriter.getInstance().sendItemUse(this.id, this.count);
                    }
                }
            } catch (NumberFormatException e) {
                // not a number: nothing is sent
            }
        } else {
            // The new action reads the dialog's text when it runs, so the count is taken after the
            // user has typed it.
            GameView.inputDialog.showMessage(GameStrings.quantityPrompt, new RepeatSendAction(this.id, this.count, true), 1);
        }

    }
}
