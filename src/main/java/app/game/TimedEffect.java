/*
 * One-shot animated effect drawn from the SpriteSheet for dataId. update advances frameIndex once
 * per call and plays a random sound on the first frame for sheets 2 and 5 when sound is on and the
 * effect is near the player. It removes itself when the frames run out or the sheet is missing,
 * and advanceQueue takes it off the GameMap list picked by anchorType. paint draws nothing while
 * the ring menu is current; for anchorType 0 it follows the anchor Player plus offsetX/offsetY.
 */
package app.game;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.GameData;
import game.GameMap;
import game.RingMenu;
import app.graphics.CanvasPainter;
import app.graphics.SoundManager;
import app.model.GameUtil;
import game.SettingsMenu;

public final class TimedEffect extends Walker
{
  public short dataId;
  public int anchorId;
  public byte anchorType;
  public short offsetX;
  public short offsetY;
  private byte frameIndex;

  public TimedEffect()
  {
    offsetX = 0;
    offsetY = 0;
    frameIndex = 0;
  }


  private void advanceQueue()
  {
    // 0 is entities, 1 actors, 2 enemies, 3 activeSprites; any other value removes nothing.
    switch(anchorType)
    {
      case 0:
        GameMap.entities.removeElement(this);
        break;

      case 1:
        GameMap.actors.removeElement(this);
        break;

      case 2:
        GameMap.enemies.removeElement(this);
        break;

      case 3:
        GameMap.activeSprites.removeElement(this);
        break;
    }
  }


  // True when the effect lies horizontally within about one screen of the player.
  private boolean isNearPlayer() {
    boolean flag = false;
    // With width 480, scale 2 and the player at 1000, the range is 720 to 1280, both bounds
    // excluded.
    if(spriteX > GameMidlet.player.spriteX - GameView.width / 2 - GameView.scale * 20 && spriteX < GameMidlet.player.spriteX + GameView.width / 2 + GameView.scale * 20)
      flag = true;
    return flag;
  }

  @Override
  public final void update()
  {
    SpriteSheet sheet = GameData.getSpriteSheet(dataId);
    if (sheet != null) {
      if (frameIndex == 0) {
        switch (dataId) {
          default:
            break;

          case 2:
            if (SettingsMenu.instance.soundVolume > 0 && isNearPlayer()) {
              // A result of 3 plays 44, 2 plays 45, and any other result plays 46.
              int i = GameUtil.randomModulo(4);
              if (i == 3) {
                SoundManager.playEffect(44);
                break;
              } else if (i == 2) {
                SoundManager.playEffect(45);
                break;
              } else {
                SoundManager.playEffect(46);
                break;
              }
            }
            break;

          case 5:
            if (SettingsMenu.instance.soundVolume > 0 && isNearPlayer()) {
              // Results 1, 2 and 3 play 36, 37 and 38; any other result plays 39.
              switch (GameUtil.randomModulo(4)) {
                case 1:
                  SoundManager.playEffect(36);
                  break;

                case 2:
                  SoundManager.playEffect(37);
                  break;

                case 3:
                  SoundManager.playEffect(38);
                  break;

                default:
                  SoundManager.playEffect(39);
                  break;
              }
            }
            break;
        }
      }
      frameIndex++;
      // Removal comes once frameIndex reaches the number of mapped frames.
      if (frameIndex >= sheet.frameIndexMap.length) {
        advanceQueue();
      }
    } else {
      advanceQueue();
    }
  }

  @Override
  public final void paint(CanvasPainter g) {
    if(GameView.currentScreen != RingMenu.getInstance()) {
      SpriteSheet sheet = GameData.getSpriteSheet(dataId);
      if(sheet != null) {
        if(anchorType == 0) {
          Player player = GameMap.findGate(anchorId);
          // A vanished anchor removes the effect and skips drawing.
          if(player == null) {
            advanceQueue();
            return;
          }
          spriteX = player.spriteX + offsetX;
          spriteY = player.spriteY + offsetY;
        }
        sheet.drawFrame(g, spriteX, spriteY, frameIndex);
      }
    }
  }
}
