/*
 * Draws a tappable text field and hands the editing to a platform input view. update turns a press
 * and then a release inside the field into show(). show replaces any earlier input view, records
 * this field in the static activeField, and opens a new view seeded with the field's text, input
 * type and length limit. setText stores the text, builds a star mask for input type 2, and moves
 * scrollX so that the end of the text stays visible. draw applies the same masking rule and
 * renders through the game layout.
 */
package app.graphics;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import app.model.Action;
import app.model.FrameImage;
import app.model.MenuItem;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

// Text input field drawn on the game screen; opens an input view when tapped.
public final class InputField {
    public boolean enabled;
    public int posX = 0, posY = 0, width, height;
    private String text = "", maskedText = "";
    public String displayText = "";
    /**
     * inputType 2 means masked display in setText and draw, and show passes the value on to the
     * input view.
     */
    public int length = 0, offsetX = 0, scrollX = 0, paddingLeft = 0, cursorPos = 10, inputType = 0;
    /**
     * show passes this length limit to the input view; setMaxInput only affects later calls to
     * show.
     */
    private int maxInput = 500;
    public String hint = "";
    /**
     * This is static, so at most one field is active at a time. show sets it and isActive compares
     * against it.
     */
    public static InputField activeField = null;
    public boolean hasFocus;
    /**
     * Set when a press lands inside the field and cleared on the next release, which may open the
     * input view.
     */
    private boolean pendingClick;
    public Action callback;
    public static int viewportWidth, viewportHeight;
    /**
     * Static width of "ABC" in the default font plus 5. Every constructed field rewrites it, and
     * the scroll math in setText uses it as room on the right.
     */
    private static int paddingWidth;
    public static KeyboardInputView inputView; // current input view
    public static FrameImage keyboardListener;
    private int focusId;

    /**
     * Size scales with GameView.scale, so scale 2 gives 240 by 60. Registration with GameMidlet
     * and the padding measure happen only when the default font is already loaded; otherwise
     * focusId stays 0.
     */
    public InputField() {
        this.width = GameView.scale * 120;
        this.height = GameView.scale * 30;
        this.text = "";
        if (TextRenderer.defaultFont != null) {
            new MenuItem("", new EmptyInputCallback(this));
            paddingWidth = TextRenderer.defaultFont.measure("ABC") + 5;
            GameMidlet.inputFields.add(this);
            this.focusId = GameMidlet.nextInputId();
        }
    }

    // Height of the window area outside the visible display frame, divided by the
    // render scale; 0 without an input view, when negative, or while KeyboardInputView.enabled is false.
    @SuppressLint("NewApi")
    public static int getKeyboardHeight() {
        int kbHeight = 0;
        if (inputView != null) {
            KeyboardInputView view = inputView;
            Rect windowRect = new Rect();
            view.getWindowVisibleDisplayFrame(windowRect);
            int rootHeight = (view.getRootView().getHeight() - (windowRect.bottom - windowRect.top)) / GameView.zoom;
            kbHeight = rootHeight < 0 || !KeyboardInputView.enabled ? 0 : rootHeight;
        }
        return kbHeight;
    }

    public final void setMaxInput(int m) {
        this.maxInput = m;
    }

    // Sets the input text; input type 2 shows it masked with '*'.
    // Scrolls horizontally if text overflows the field width.
    public final void setText(String str) {
        if (str != null) {
            this.text = str;
            this.displayText = str;
            if (this.inputType == 2) {
                this.maskedText = "";
                for (int i = 0; i < this.text.length(); ++i) {
                    this.maskedText = this.maskedText + "*";
                }
            }
            this.length = str.length();
            if (this.inputType == 2) {
                this.displayText = this.maskedText;
            } else {
                this.displayText = this.text;
            }
            // When the text is scrolled left but its end now falls short of the right margin,
            // shift it so the end sits at width minus 10 minus the padding.
            if (this.scrollX < 0 && TextRenderer.captionFont.measure(this.displayText) + this.scrollX < this.width - 4 - 13 - paddingWidth) {
                this.scrollX = (this.width - 10 - paddingWidth) - TextRenderer.captionFont.measure(this.displayText);
            }
            // Example: width 240, padding 30, text 300 wide, scrollX 0. The end at 300 is not at
            // or below 0, but it is at least 240 - 12 - 30 = 198, so scrollX becomes 200 - 300 - 8
            // = -108. If the end would instead fall off the left edge, the last 40 units are
            // shown.
            if (this.scrollX + TextRenderer.captionFont.measure(this.displayText.substring(0, this.length)) <= 0) {
                this.scrollX = -TextRenderer.captionFont.measure(this.displayText.substring(0, this.length));
                this.scrollX += 40;
            } else if (this.scrollX + TextRenderer.captionFont.measure(this.displayText.substring(0, this.length)) >= this.width - 12 - paddingWidth) {
                this.scrollX = (this.width - 10 - paddingWidth) - TextRenderer.captionFont.measure(this.displayText.substring(0, this.length)) - 8;
            }
            // The text is never scrolled right of its start.
            if (this.scrollX > 0) {
                this.scrollX = 0;
            }
            // Clearing the field also clears a non-empty input view, so the two stay in step.
            if (str.equals("") && inputView != null && !inputView.getInputText().equals("")) {
                inputView.clearText();
            }
        }
    }

    public final void draw(CanvasPainter g) {
        // displayText is recomputed here as well, so a change of inputType made after setText
        // shows at the next draw.
        if (this.inputType == 2) {
            this.displayText = this.maskedText;
        } else {
            this.displayText = this.text;
        }

        GameView.applyViewport(g);
        GameView.layout.drawInputField(g, this.posX, this.posY,
                this.width, this.height, this, false);
        GameView.applyViewport(g);
    }

    public final void show() {
        // Any existing view is handed back with code 2 before a new one is made, so only one view
        // is registered with the activity at a time.
        if (inputView != null) {
            ((GameMidlet)GameView.activity).handleInputView(2, inputView);
            inputView = null;
        }

        String text = this.text;
        if (text == null) text = "";

        activeField = this;

        // Scale 1 gets a plain KeyboardInputView. Other scales get a TouchInputView, which passes
        // its touches on to the game view.
        if (GameView.scale == 1) {
            inputView = new KeyboardInputView(GameView.appContext, GameView.width, GameView.screenHeight / 2);
        } else {
            inputView = new TouchInputView(GameView.appContext, GameView.width, GameView.screenHeight / 2);
        }

        inputView.setText("");
        inputView.setText(text);
        inputView.setmyInputType(this.inputType);
        inputView.setMaxTextInput(this.maxInput);
        inputView.setVisible(true);
        inputView.tag = this.focusId;
        ((GameMidlet)GameView.activity).handleInputView(1, inputView);
        // Recomputes displayText and scrollX for the text that was just handed to the view.
        setText(text);
    }

    // Whether this field currently has keyboard focus.
    public final boolean isActive() {
        return activeField == this;
    }

    public final void update() {
        // No input is handled while a popup menu is open.
        if (GameView.popupMenu != null) return;

        if (GameView.pointerPressed) {
            if (GameView.isPointerInside(this.posX, this.posY, this.width, this.height)) {
                this.pendingClick = true;
                // Clearing pointerPressed stops code that checks it later from also acting on this
                // press.
                GameView.pointerPressed = false;
            }
            if (activeField == this) {
                int clearBtnSize = GameView.scale * 22;
                GameView.isPointerInside(this.posX + this.width - clearBtnSize, this.posY + 1,
                        GameView.scale * 24, this.height - 2);
            }
        }

        if (this.pendingClick) {
            if (GameView.pointerDown) {
                int clearBtnSize = GameView.scale * 22;
                GameView.isPointerInside(this.posX + this.width - clearBtnSize, this.posY + 1,
                        GameView.scale * 24, this.height - 2);
            }
            if (GameView.pointerReleased) {
                this.pendingClick = false;
                // The release must also land inside the field, checked against a band one unit
                // shorter at the top and bottom. show runs only when this field is not already
                // active with a live view.
                if (GameView.isPointerInside(this.posX, this.posY + 1, this.width, this.height - 2)) {
                    GameView.pointerReleased = false;
                    if (activeField != this || inputView == null) {
                        show();
                    }
                }
            }
        }
    }

    // Returns the current text.
    public final String getText() {
        return this.text;
    }
}
