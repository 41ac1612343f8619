/*
 * Map item for a mob that, once a second, counts down an optional lifetime, sends a packet when it
 * runs out, and sizes itself from the image of the shared static mobType. paint draws that image,
 * scattered overlay copies of spriteId for aggressive mobs, a marker, an "Lv" label and, while the
 * timer runs, an h:m:s countdown. The overlay copies are skipped until update has built the jitter
 * arrays.
 */
package app.game;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;
import app.model.GameUtil;
import app.net.NetSender;
import com.TeaM.Avatar.GameView;
import game.MenuScreen;
import game.Quests;

public final class Mob extends MapItem {
    public short mobLevel;
    public short spriteId;
    public short aggressive;
    public short hitRadius;
    public int lifeSeconds;
    public long lastTickMs;
    public byte[] jitterX;
    public byte[] jitterY;
    private int cellWidth = 0;
    private int cellHeight = 0;

    @Override
    public final void update() {
        // mobType is static, so every Mob takes the same type into objectType on each update.
        this.objectType = mobType;
        if (System.currentTimeMillis() - this.lastTickMs >= 1000L) {
            // Only a timer above zero ticks, so a timer of 0 never sends; the packet goes out on
            // the tick that reaches 0.
            if (this.lifeSeconds > 0 && --this.lifeSeconds == 0) {
                NetSender nc = NetSender.getInstance();
                nc.writeHeader((byte) 83);
                nc.endPacket();
            }

            this.lastTickMs = System.currentTimeMillis();
            BitmapHolder info = Quests.getImage((short) mobType);
            if (info.width > 0) {
                if (this.width == 0) {
                    this.width = info.width;
                    this.height = info.height;
                }

                if (this.cellWidth == 0) {
                    // Cells are two thirds of the image wide and half as tall; computed once,
                    // since cellWidth 0 marks them unset.
                    this.cellWidth = info.width / 3 << 1;
                    this.cellHeight = info.height / 2;
                    if (this.aggressive > 0) {
                        int count = GameUtil.randomBelow(3) + 3;
                        this.jitterX = new byte[count];
                        this.jitterY = new byte[count];

                        for (int i = 0; i < count; i++) {
                            // Offsets are centred on zero: a 60-wide image gives cellWidth 40 and
                            // span 30, so each x offset is randomBelow(30) - 15, stored as a byte.
                            this.jitterX[i] = (byte) (GameUtil.randomBelow(this.cellWidth - 10) - (this.cellWidth - 10) / 2);
                            this.jitterY[i] = (byte) (GameUtil.randomBelow(this.cellHeight - 10) - (this.cellHeight - 10) / 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void paint(CanvasPainter canvas) {
        // Drawn when objectType, copied from mobType, is non-negative, or else when the image's
        // horizontal extent overlaps the camera span.
        if (this.objectType >= 0 || (this.x * gameMode + this.width / 2 >= Camera.getInstance().targetX && this.x * gameMode - this.width / 2 <= Camera.getInstance().targetX + GameView.width)) {
            Quests.drawImage(canvas, mobType, this.x * gameMode, this.y * gameMode, 33);
            if (this.aggressive > 0 && this.jitterX != null) {
                for (int i = 0; i < this.jitterX.length; i++) {
                    Quests.drawImage(canvas, this.spriteId, this.x * gameMode + this.jitterX[i], this.y * gameMode - (Quests.getImage((short) mobType).height / 2 + 5) + this.jitterY[i], 3);
                }
            }

            // Labels sit above the image by its height plus softkeyRight, and a running timer
            // lifts them further by pressedRight.
            int liftY = Quests.getImage((short) mobType).height + MenuScreen.softkeyRight;
            if (this.lifeSeconds > 0) {
                liftY += MenuScreen.pressedRight;
            }

            Quests.drawImage(canvas, this.spriteId, (this.x - 8) * gameMode, this.y * gameMode - liftY, 3);
            TextRenderer textRenderer1 = TextRenderer.titleFont;
            StringBuilder levelLabel = new StringBuilder("Lv");
            levelLabel.append((int) this.mobLevel);
            String levelLabelText = levelLabel.toString();
            int levelLabelPosX = this.x;
            int levelLabelPosY = this.y;
            int levelLabelPosYOffset = MenuScreen.softkeyRight / 2;
            textRenderer1.drawString(canvas, levelLabelText, gameMode * levelLabelPosX, levelLabelPosY * gameMode - liftY - levelLabelPosYOffset, 0);
            if (this.lifeSeconds > 0) {
                // Example: lifeSeconds 3725 gives h 1, m 2 and seconds 5, shown as 1:2:5 with no
                // zero padding.
                int h = this.lifeSeconds / 3600;
                int m = (this.lifeSeconds - h * 3600) / 60;
                int seconds = this.lifeSeconds;
                TextRenderer textRenderer = TextRenderer.captionFont;
                StringBuilder sb = new StringBuilder(String.valueOf(h));
                sb.append(":").append(m).append(":").append(seconds - h * 3600 - m * 60);
                String label = sb.toString();
                int px = this.x;
                int py = this.y;
                int lineOffset = TextRenderer.lineHeight() / 2;
                textRenderer.drawString(canvas, label, gameMode * (px + 3), gameMode * 2 + py * gameMode - liftY + lineOffset, 2);
            }

        }
    }

    public static int mobType = 0;
}
