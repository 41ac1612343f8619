package app.action;

import app.game2.TextConstants;
import app.model.Action;
import app.model.GameUtil;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

public final class NameInputAction
implements Action {
    private final byte mode;
    private String text;

    public NameInputAction(byte value) {
        this.mode = value;
    }

    @Override
    public final void perform() {
        int delay = 5;
        switch (this.mode) {
            case 1: {
                this.text = GameUtil.readTextFile(PeriodicMessenger.commandKey, GameMidlet.instance);
                if (this.text == null || this.text.length() == 0) {
                    this.text = TextConstants.autoChatTexts[0][5];
                }
                GameView.inputDialog.showMessage(TextConstants.autoChatTexts[0][2], new NameInputAction((byte)2), 0);
                GameView.inputDialog.panel.setText(this.text);
                return;
            }
            case 2: {
                this.text = GameView.inputDialog.panel.getText().trim();
                if (this.text.length() > 0) {
                    GameUtil.writeTextFile(PeriodicMessenger.commandKey, this.text, GameMidlet.instance);
                    GameView.inputDialog.showMessage(TextConstants.autoChatTexts[0][8], new NameInputAction((byte)3), 1);
                    GameView.inputDialog.panel.setText(Integer.toString(PeriodicMessenger.delaySeconds));
                    return;
                }
                return;
            }
            case 3: {
                try {
                    delay = Integer.parseInt(GameView.inputDialog.panel.getText());
                }
                catch (NumberFormatException e) {
                    // keep the default delay
                }
                PeriodicMessenger.setDelaySeconds(delay);
                GameView.showMessage(TextConstants.autoChatTexts[0][9]);
                new AutoMenuCommand().perform();
                return;
            }
            default: {
                return;
            }
        }
    }
}
