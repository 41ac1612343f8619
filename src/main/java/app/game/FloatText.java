package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import com.TeaM.Avatar.GameView;
import game.GameData;
import game.BattleScreen;
import game.Quests;
import game.Mode;

// Floating text shown at a world position. After its delay it moves for
// 40 ticks and then removes itself from the overlay list.
//
// Two constructors:
//   1. Number variant — FloatText(x, y, value, speed, bitmap, delay, soundIcon, actIcon)
//   2. Text variant   — FloatText(x, y, text, speed, colorIdx, delay)
public final class FloatText {

    private String text = "";
    // textMode=true for the text variant; the number variant may draw an image.
    private boolean textMode = false;
    // 0 → bold font; other → default font (text variant only).
    private byte colorIndex = -1;
    // Icon ids drawn when there is no image (-1 = none).
    private short soundId = -1;
    private short iconId  = -1;
    // Ticks to wait before the text is shown.
    private int  delay;
    // Vertical movement per tick.
    private byte speed;
    private int  x, y;
    // Ticks since the delay ended. When > 40 the text removes itself.
    private int  age;
    private Bitmap image;

    // Number variant: positive values get a "+", zero shows no text.
    public FloatText(int x, int y, int value, int speed, Bitmap img,
                     int delay, int iconSoundId, int iconActIcon) {
        this.delay = delay;
        // The byte cast wraps speeds outside -128..127.
        this.speed = (byte) speed;
        this.x = x;
        this.y = y;
        // 5 becomes "+5", -3 becomes "-3", and 0 becomes empty text.
        if (value > 0) text = "+";
        text = text + value;
        if (value == 0) text = "";
        this.image  = img;
        textMode    = false;
        colorIndex  = -1;
        soundId     = (short) iconSoundId;
        iconId      = (short) iconActIcon;
    }

    // Text variant: colorIndex selects the font (0 = bold, other = default).
    public FloatText(int x, int y, String msg, int speed, int colorIndex, int delay) {
        this.delay      = delay;
        this.speed      = (byte) speed;
        this.x          = x;
        this.y          = y;
        this.text       = msg;
        this.age        = 0;
        this.textMode   = true;
        this.colorIndex = (byte) colorIndex;
        // No icons in this variant.
        this.soundId    = -1;
        this.iconId     = -1;
    }

    public final void tick() {
        if (this.delay > 0) {
            this.delay--;
        } else {
            this.age++;
            // Removal happens on the 41st tick after the delay, so the text is visible for 40
            // ticks. Movement still applies on that last tick.
            if (this.age > 40) {
                this.image = null;
                GameView.effects.removeElement(this);
            }
            // Moves the other way at double speed for the first two ticks.
            if (this.age < 3) {
                // With speed -1 the text moves +2, +2, then -1 per tick.
                this.y += this.speed * -2;
            } else {
                this.y += this.speed;
            }
        }
    }

    public final void render(CanvasPainter g) {
        // In the modal screen the canvas is set up before drawing.
        if (GameView.currentScreen == Mode.instance) {
            GameView.applyViewport(g);
        }

        if (this.delay <= 0) {
            // Scale 1 in battle and modal screens, densityLevel elsewhere.
            int scale = GameView.scale;
            if ((GameView.currentScreen == BattleScreen.current
                    && (BattleScreen.inBattle || BattleScreen.finished))
                    || GameView.currentScreen == Mode.instance) {
                scale = 1;
            }

            TextRenderer fnt = TextRenderer.defaultFont;
            if (this.textMode) {
                if (this.colorIndex == 0) {
                    fnt = TextRenderer.boldFont;
                } else {
                    fnt = TextRenderer.defaultFont;
                }
            }

            // The text is drawn even when an image or icon follows.
            fnt.drawString(g, this.text, this.x * scale, this.y * scale, 2);

            // soundId takes precedence over iconId. The text variant has no image and both ids are
            // -1, so it draws only text.
            if (this.image == null) {
                // No bitmap: draw the optional icon.
                if (this.soundId != -1) {
                    Quests.drawImage(g, soundId, x * scale, y * scale, 3);
                } else if (this.iconId != -1) {
                    GameData.drawIcon(g, this.iconId, x * scale, y * scale, 3);
                }
            } else if (!this.textMode && this.image != null) {
                g.drawBitmapAligned(this.image, this.x * scale, this.y * scale, 33);
            }
        }
    }
}
