/*
 * Draws one farm map entry: when it lies within the camera's horizontal window it paints an
 * optional focus badge, a level label on the selected cell, its sprite, and mount and shield
 * markers. For the selected cell, or when mapTarget equals FarmScreen.selectedIndex, it also draws
 * a bar filled from percent, a second bar and a time or harvest text derived from remainingTime
 * and startTime against the sprite's offsetX, and extra wgImage markers. Every screen coordinate
 * is multiplied by gameMode.
 */
package app.model;

import com.TeaM.Avatar.GameView;

import app.game.Camera;
import app.game.MapItem;

import game.FarmScreen;
import game.MenuScreen;
import game.Quests;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;

public final class PlayerSprite extends MapItem {

   public short remainingTime;
   public byte rank;
   public int tileX;
   public int tileY;
   public int spriteId;
   public short mapTarget;
   public boolean showBadge;
   public byte level;
   public boolean busy;
   public boolean hasMount;
   public boolean hasShield;
   public int spriteFrame;
   public long startTime;
   public byte stage;
   public byte percent;


   public PlayerSprite() {
      this.mapTarget = (short)-1;
   }

   @Override
   public final void paint(CanvasPainter painter) {
      // Only draw when inside the visible camera range
      if(this.x * gameMode >= Camera.getInstance().targetX - 10.0F && this.tileX * gameMode <= Camera.getInstance().targetX + GameView.width + 10.0F) {
         if(this.showBadge) {
            painter.drawFrame(FarmScreen.focusCellImage, (this.x - 13) * gameMode, (this.y - 18) * gameMode, 0);
         }

         int selectedX = FarmScreen.selectedCell.posX;
         int selectedY = FarmScreen.selectedCell.posY;
         if(this.tileX == selectedX && this.tileY == selectedY) {
            TextRenderer labelRenderer = TextRenderer.captionFont;
            String levelText = "lv" + this.level;
            labelRenderer.drawString(painter, levelText, gameMode * this.x, (this.y - 44) * gameMode, 2);
         }

         if(this.spriteId != -1) {
            SpriteDrawer sprite = Quests.getSpriteDrawer(this.spriteId);
            sprite.drawFrame(painter, this.spriteFrame, gameMode * this.x, this.y * gameMode, 33);
            short offsetX = sprite.offsetX;
            short frameIndex = sprite.frameIndex;
            // Markers and bars appear only once remainingTime is at most (offsetX + frameIndex) ×
            // 60, or when frameIndex is not positive, and only while stage is not 100 and
            // remainingTime is not negative; e.g. offsetX 10 and frameIndex 5 allow remainingTime
            // up to 900.
            if((this.remainingTime <= offsetX * 60 + frameIndex * 60 || sprite.frameIndex <= 0) && this.stage != 100 && this.remainingTime >= 0) {
               if(this.hasMount) {
                  painter.drawFrame(FarmScreen.tileImages[1], (this.x + 5) * gameMode, (this.y - 2) * gameMode, 3);
               }

               if(this.hasShield) {
                  painter.drawFrame(FarmScreen.tileImages[0], (this.x - 7) * gameMode, this.y * gameMode, 3);
               }

               if(this.tileX == selectedX && this.tileY == selectedY || this.mapTarget != -1 && this.mapTarget == FarmScreen.selectedIndex) {
                  int drawX;
                  int drawY;
                  // A mapTarget match takes precedence and uses this entry's own tile; otherwise
                  // the selected cell is used. Tiles are 24 units, so tile (3, 2) at gameMode 2
                  // gives drawX 144 and drawY 96.
                  if(this.mapTarget != -1 && this.mapTarget == FarmScreen.selectedIndex) {
                     drawY = this.tileY * 24 * gameMode;
                     drawX = this.tileX * gameMode * 24;
                  } else {
                     drawX = gameMode * (selectedX * 24);
                     drawY = gameMode * (selectedY * 24);
                  }

                  sprite.drawFrame(painter, 7, drawX - 3, drawY - gameMode * 40, 33);
                  painter.setColor(1);
                  painter.fillRect(drawX - gameMode * 4, drawY - gameMode * 38, gameMode * 31, gameMode * 4);
                  painter.setColor(-16711936);
                  // Green fill width is percent × 30 / 100 in integer steps, so percent 50 gives
                  // 15 units before scaling, inside the 31-unit frame.
                  painter.fillRect(drawX - gameMode * 3, drawY - gameMode * 37, this.percent * 30 / 100 * gameMode, gameMode * 3);
                  painter.setColor(-14264278);
                  painter.strokeRect(drawX - gameMode * 4, drawY - gameMode * 38, gameMode * 31, gameMode * 4);
                  // timeLeft is offsetX × 3600 − startTime, clamped at 0; growLeft is offsetX × 60
                  // − remainingTime and selects the harvest message once it is zero or less.
                  long timeLeft = sprite.offsetX * 60 * 60 - this.startTime;
                  long growLeft = sprite.offsetX * 60 - this.remainingTime;
                  if(timeLeft < 0L) {
                     timeLeft = 0L;
                  }

                  // Formatted as hours:minutes without padding, e.g. timeLeft 3725 gives "1:2".
                  String timeText = timeLeft / 60L / 60L + ":" + timeLeft / 60L % 60L;
                  String shownText = growLeft <= 0L ? GameStrings.canHarvestMessage : timeText;
                  System.out.println("88888888888888");
                  TextRenderer.captionFont.drawString(painter, shownText, drawX + gameMode * 5, drawY - gameMode * 40 - MenuScreen.pressedRight, 0);
                  // Scales remainingTime as a percent of offsetX × 60 onto 0–30, e.g.
                  // remainingTime 300 of 600 gives 50 and then 15.
                  int progress = this.remainingTime * 100 / (sprite.offsetX * 60) * 30 / 100;
                  if(progress == 0) {
                     progress = 1;
                  }

                  // Keeps the growing bar between 1 and 29 units; once remainingTime exceeds
                  // offsetX × 60 the bar is drawn full at 30.
                  int cappedProgress = progress >= 30 ? 29 : progress;
                  int barWidth = sprite.offsetX * 60 - this.remainingTime < 0 ? 30 : cappedProgress;
                  painter.setColor(1);
                  painter.fillRect(drawX - gameMode * 4, drawY - gameMode * 32, gameMode * 31, gameMode * 4);
                  painter.setColor(-256);
                  painter.fillRect(drawX - gameMode * 3, drawY - gameMode * 31, barWidth * gameMode, gameMode * 3);
                  painter.setColor(-14264278);
                  painter.strokeRect(drawX - gameMode * 4, drawY - gameMode * 32, gameMode * 31, gameMode * 4);
                  // With a mount, the wgImage row 1 marker sits at offset 5, or 11 when a shield
                  // is also present, and mountShift moves the shield marker from +4 to −2.
                  int mountShift;
                  if(this.hasMount) {
                     FrameImage wgImage = FarmScreen.wgImage;
                     int offset;
                     if(this.hasShield) {
                        offset = 6;
                     } else {
                        offset = 0;
                     }

                     offset += 5;
                     wgImage.drawRow(1, offset * gameMode + drawX, drawY - gameMode * 22, 0, painter);
                     mountShift = 1;
                  } else {
                     mountShift = 0;
                  }

                  if(this.hasShield) {
                     FarmScreen.wgImage.drawRow(0, (4 - mountShift * 6) * gameMode + drawX, drawY - gameMode * 22, 0, painter);
                  }
               }
            }
         }
      }
   }
}
