/*
 * A singleton text-entry panel. initInput binds a listener: the current screen when it implements
 * StringListener, otherwise the Hud listener. It then marks a send as pending and shows the input
 * field. A send can come from pointer release, trySend or the field's own callback; each one
 * passes the field text to the listener and clears the field, at most once every 2000 ms. Each
 * update re-fits the field above the on-screen keyboard and halves a stored offset toward zero.
 */
package game;

import app.graphics.CanvasPainter;
import app.graphics.InputField;
import app.model.GameStrings;
import app.model.GameUtil;
import app.model.MenuItem;
import com.TeaM.Avatar.GameView;

public final class InputPanel extends MenuScreen {
    public static InputPanel instance = null;
    /**
     * Static, so it holds across screens; while it is true, initInput does nothing, so a second
     * open cannot rebind the listener.
     */
    public static boolean sendPending = false;
    public StringListener callback;
    /**
     * Time of the last successful send in ms; it starts at 0, so the first send is never
     * throttled.
     */
    private long lastSendTime;
    public InputField inputField;
    /**
     * Last y passed to setLayout; passing the same value again skips the re-layout.
     */
    private int layoutWidth;
    private int offset;

    protected InputPanel() {
        this.inputField = new InputField();
        this.inputField.hasFocus = false;
        // The field's own submit goes through PanelUpdateTask, which calls trySend.
        this.inputField.callback = new PanelUpdateTask(this, this);
        updateLayout();
        this.inputField.posX = GameView.scale * 4;
        this.inputField.setMaxInput(40);
    }

    public static InputPanel getInstance() {
        if (instance == null) {
            instance = new InputPanel();
        }
        return instance;
    }

    /**
     * y is the bottom edge available to the field. The field's bottom is placed on y, and it ends
     * up inset 15*scale from each side.
     */
    public final void setLayout(int y) {
        if (this.layoutWidth != y) {
            this.layoutWidth = y;
            this.inputField.posY = y - this.inputField.height;
            this.inputField.width = GameView.width - (GameView.scale * 8);
            // The refresh button is built and then dropped again
            this.middleItem = new MenuItem(GameStrings.updateButton, new PanelRefreshTask(this, this));
            this.middleItem = null;
            this.inputField.width = GameView.width - (MenuScreen.scale * 30);
            this.inputField.posX = MenuScreen.scale * 15;
        }
    }

    @Override
    public final void paint(CanvasPainter painter) {
        this.inputField.draw(painter);
        super.paint(painter);
    }

    @Override
    public final void update() {
        super.update();
        // A keyboard height of 0 means no keyboard is shown, so the field sits at the screen
        // bottom.
        int keypadHeight = InputField.getKeyboardHeight();
        setLayout(keypadHeight == 0 ? GameView.height : GameView.height - keypadHeight);
        // The offset halves toward 0 each frame using integer division: 40, 20, 10, 5, 3, 2, 1,
        // then it snaps to 0 once its size is 1 or less.
        if (GameUtil.abs(0 - this.offset) > 1) {
            this.offset += (0 - this.offset) / 2;
            setLayout(this.offset);
        } else {
            this.offset = 0;
        }
        this.inputField.update();
    }

    @Override
    public final void onPointerRelease(int i, int i2) {
        // Command 0 cancels the pending input. Command 1 sends, but only when 2000 ms have passed
        // and a listener is bound.
        switch (i) {
            case 0:
                sendPending = false;
                return;
            case 1:
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - this.lastSendTime < 2000 || this.callback == null) {
                    return;
                }
                this.callback.accept(this.inputField.getText());
                this.inputField.setText("");
                // Unlike trySend, this path also clears sendPending, so initInput can run again.
                sendPending = false;
                this.lastSendTime = currentTimeMillis;
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same throttle as command 1 but leaves sendPending set; PanelUpdateTask clears it
     * itself in input mode 0.
     */
    public final void trySend() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastSendTime < 2000 || this.callback == null) {
            return;
        }
        this.callback.accept(this.inputField.getText());
        this.inputField.setText("");
        this.lastSendTime = currentTimeMillis;
    }

    public final void updateLayout() {
        // Places the field 10*scale above the bottom of the screen area extended by the strip, and
        // 4*scale in from each side.
        this.inputField.posY = (GameView.screenHeight + (GameView.stripHeight)) - this.inputField.height - (GameView.scale * 10);
        this.inputField.width = GameView.width - (GameView.scale * 8);
    }

    public final void initInput() {
        if (!sendPending) {
            // If the current screen is not a StringListener, the failed cast lands in the catch
            // below, which falls back to the Hud listener.
            try {
                this.callback = (StringListener) GameView.currentScreen;
                sendPending = true;
                this.inputField.show();
                // Clears the pending pointer flags, so the tap that opened the field is not seen
                // again by later handlers.
                GameView.pointerPressed = false;
                GameView.pointerReleased = false;
            } catch (Exception e1) {
                try {
                    this.callback = Hud.getListener();
                    sendPending = true;
                    this.inputField.show();
                    GameView.pointerPressed = false;
                    GameView.pointerReleased = false;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
