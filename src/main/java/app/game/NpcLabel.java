/*
 * Map marker for a named NPC: a map image, plus an arrow and the name that rise and fall by up to
 * three units over the eight-step cycle that update drives.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameUtil;
import com.TeaM.Avatar.GameView;
import game.GameMap;
import game.MapScreen;
import game.RingMenu;
import game.SettingsMenu;

public final class NpcLabel extends MapItem {
    public NpcLabel(String nameText, int posX, int posY) {
        this.x = posX;
        this.y = posY;
        this.name = nameText;
        this.flags = 9;
        // A random starting step keeps neighbouring labels out of phase.
        this.bobFrame = (byte) GameUtil.randomBelow(8);
    }

    @Override
    public final void update() {
        this.bobFrame++;
        if (this.bobFrame >= 8) {
            this.bobFrame = 0;
        }
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        // Hidden when settings toggle 1 is 1 or a guide is showing; otherwise visibleFlag != 0
        // forces drawing, even over the ring menu, while other labels must fall inside the camera
        // rectangle, with 10 extra below, and the ring menu must not be current.
        if (SettingsMenu.getInstance().toggles[1] != 1 && GameView.guide == null && (this.visibleFlag != 0 || ((this.x * gameMode >= Camera.getInstance().targetX && this.x * gameMode <= Camera.getInstance().targetX + GameView.width) && (this.y * gameMode >= Camera.getInstance().targetY && this.y * gameMode <= Camera.getInstance().targetY + GameView.screenHeight + 10.0F)) && GameView.currentScreen != RingMenu.getInstance())) {
            canvas.drawBitmapAligned(GameMap.mapImage, this.x * GameView.scale, this.y * GameView.scale, 3);
            MapScreen.getInstance();
            if (MapScreen.upArrow != null) {
                MapScreen.getInstance();
                MapScreen.upArrow.drawAt(0, this.x * gameMode, (this.y - 10 + this.bobFrame / 2) * gameMode, 0, 33, canvas);
            }

            TextRenderer textRenderer = TextRenderer.captionFont;
            String text = this.name;
            int posX = this.x;
            textRenderer.drawString(canvas, text, GameView.scale * posX, (this.y - 32 + this.bobFrame / 2) * GameView.scale, 2);
        }
    }

    private String name;
    private byte bobFrame;
    public byte visibleFlag = 0;
}
