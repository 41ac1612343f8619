package app.model;

import com.TeaM.Avatar.GameView;

import engine.Camera;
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
      if(this.x * tileScale >= Camera.getInstance().targetX - 10.0F && this.tileX * tileScale <= Camera.getInstance().targetX + GameView.width + 10.0F) {
         if(this.showBadge) {
            painter.drawFrame(FarmScreen.focusCellImage, (this.x - 13) * tileScale, (this.y - 18) * tileScale, 0);
         }

         int selectedX = FarmScreen.selectedCell.posX;
         int selectedY = FarmScreen.selectedCell.posY;
         if(this.tileX == selectedX && this.tileY == selectedY) {
            TextRenderer labelRenderer = TextRenderer.captionFont;
            String levelText = "lv" + this.level;
            labelRenderer.drawString(painter, levelText, tileScale * this.x, (this.y - 44) * tileScale, 2);
         }

         if(this.spriteId != -1) {
            SpriteDrawer sprite = Quests.getSpriteDrawer(this.spriteId);
            sprite.drawFrame(painter, this.spriteFrame, tileScale * this.x, this.y * tileScale, 33);
            short offsetX = sprite.offsetX;
            short frameIndex = sprite.frameIndex;
            if((this.remainingTime <= offsetX * 60 + frameIndex * 60 || sprite.frameIndex <= 0) && this.stage != 100 && this.remainingTime >= 0) {
               if(this.hasMount) {
                  painter.drawFrame(FarmScreen.tileImages[1], (this.x + 5) * tileScale, (this.y - 2) * tileScale, 3);
               }

               if(this.hasShield) {
                  painter.drawFrame(FarmScreen.tileImages[0], (this.x - 7) * tileScale, this.y * tileScale, 3);
               }

               if(this.tileX == selectedX && this.tileY == selectedY || this.mapTarget != -1 && this.mapTarget == FarmScreen.selectedIndex) {
                  int drawX;
                  int drawY;
                  if(this.mapTarget != -1 && this.mapTarget == FarmScreen.selectedIndex) {
                     drawY = this.tileY * 24 * tileScale;
                     drawX = this.tileX * tileScale * 24;
                  } else {
                     drawX = tileScale * (selectedX * 24);
                     drawY = tileScale * (selectedY * 24);
                  }

                  sprite.drawFrame(painter, 7, drawX - 3, drawY - tileScale * 40, 33);
                  painter.setColor(1);
                  painter.fillRect(drawX - tileScale * 4, drawY - tileScale * 38, tileScale * 31, tileScale * 4);
                  painter.setColor(-16711936);
                  painter.fillRect(drawX - tileScale * 3, drawY - tileScale * 37, this.percent * 30 / 100 * tileScale, tileScale * 3);
                  painter.setColor(-14264278);
                  painter.strokeRect(drawX - tileScale * 4, drawY - tileScale * 38, tileScale * 31, tileScale * 4);
                  long timeLeft = sprite.offsetX * 60 * 60 - this.startTime;
                  long growLeft = sprite.offsetX * 60 - this.remainingTime;
                  if(timeLeft < 0L) {
                     timeLeft = 0L;
                  }

                  String timeText = timeLeft / 60L / 60L + ":" + timeLeft / 60L % 60L;
                  String shownText = growLeft <= 0L ? GameStrings.canHarvestMessage : timeText;
                  System.out.println("88888888888888");
                  TextRenderer.captionFont.drawString(painter, shownText, drawX + tileScale * 5, drawY - tileScale * 40 - MenuScreen.pressedRight, 0);
                  int progress = this.remainingTime * 100 / (sprite.offsetX * 60) * 30 / 100;
                  if(progress == 0) {
                     progress = 1;
                  }

                  int cappedProgress = progress >= 30 ? 29 : progress;
                  int barWidth = sprite.offsetX * 60 - this.remainingTime < 0 ? 30 : cappedProgress;
                  painter.setColor(1);
                  painter.fillRect(drawX - tileScale * 4, drawY - tileScale * 32, tileScale * 31, tileScale * 4);
                  painter.setColor(-256);
                  painter.fillRect(drawX - tileScale * 3, drawY - tileScale * 31, barWidth * tileScale, tileScale * 3);
                  painter.setColor(-14264278);
                  painter.strokeRect(drawX - tileScale * 4, drawY - tileScale * 32, tileScale * 31, tileScale * 4);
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
                     wgImage.drawRow(1, offset * tileScale + drawX, drawY - tileScale * 22, 0, painter);
                     mountShift = 1;
                  } else {
                     mountShift = 0;
                  }

                  if(this.hasShield) {
                     FarmScreen.wgImage.drawRow(0, (4 - mountShift * 6) * tileScale + drawX, drawY - tileScale * 22, 0, painter);
                  }
               }
            }
         }
      }
   }
}
