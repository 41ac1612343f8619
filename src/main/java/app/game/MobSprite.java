/*
 * Map sprite for an item that moves toward a target with a hop, driven by a small state machine.
 * resetTo places it and picks the starting state; followTarget sends it toward the Player that
 * GameMap.findGate returns, or lets it rise away; update advances the state each frame and takes
 * it off GameMap when finished. paint draws GameMap.mapImage, then the item raised by lift with a
 * slight bob.
 */
package app.game;

import game.GameData;
import game.GameMap;
import app.graphics.CanvasPainter;
import app.model.GameUtil;

public final class MobSprite extends Walker {

  public  byte kind;
  public  short itemId;
  private byte liftStep;
  public  int targetX;
  private byte bobPhase;
  private byte state;
  public  int targetY;
  private short lift;
  public int ownerId;


  public MobSprite() {
    flags = 5;
  }


  public MobSprite (byte kind, short itemId, int ownerId) {
    this.ownerId = ownerId;
    flags = 5;
    this.kind = kind;
    this.itemId = itemId;
    SpriteBase icon = GameData.getSprite(this.itemId);
    // The height comes from the bottom of the item sprite's slice.
    height = GameData.slices[icon.spriteIndex].bottom;
  }

  @Override
  public  final void update() {
    switch(state)    {
      case 0:
      case 1:
        // Each frame closes a quarter of the remaining gap, so a gap of 40 moves 10.
        spriteX += targetX - spriteX >> 2;
        spriteY += targetY - spriteY >> 2;
        // Adds 6, 5, ... down to -6 over 13 frames; those steps sum to 0, so the hop lands where
        // it started.
        if(liftStep >= -6) {
          lift += liftStep;
          liftStep--;
        }
        // Snaps to the target once either axis is within 4 and lift is at most 1; state 1 then
        // leaves the map and both states end idle in state 2.
        if((GameUtil.abs(spriteX - targetX) >= 4 && GameUtil.abs(spriteY - targetY) >= 4) || lift > 1)
          break;
        spriteX = targetX;
        spriteY = targetY;
        lift = 0;
        liftStep = 0;
        if(state == 1)
          GameMap.removeSprite(this);
        state = 2;
        break;
      case 2:
      default:
        break;
      case 3:
        // Rises 3 per frame and is removed once lift passes 50, after 17 frames.
        lift += 3;
        if(lift > 50)
          GameMap.removeSprite(this);
        break;
      case 4:
        // Falls from lift by steps that grow by one each frame until lift reaches 0 or below, then
        // rests in state 2.
        if(lift > 0) {
          lift -= liftStep;
          liftStep++;
        } else {
          lift = 0;
          state = 2;
        }
        break;
    }
  }

  public final void followTarget(int elementId) {
    Player player = GameMap.findGate(elementId);
    if(player != null) {
      targetX = player.spriteX;
      targetY = player.spriteY;
      state = 1;
      lift = 0;
    } else  {
      lift = 0;
      state = 3;
    }
    liftStep = 6;
  }

  public final void resetTo
  (
    int elementId,
    short x,
    short y
  ) {
    // -2 places the sprite directly at (x, y) with no motion.
    if(elementId == -2) {
      spriteX = x;
      spriteY = y;
      state = 2;
    } else  {
      Player player = GameMap.findGate(elementId);
      if(player != null) {
        spriteX = player.spriteX;
        spriteY = player.spriteY;
        state = 0;
        liftStep = 6;
        lift = 0;
      } else  {
        // Without a Player it drops into (x, y) from a lift of 100.
        state = 4;
        spriteX = x;
        spriteY = y;
        lift = 100;
        liftStep = 0;
      }
    }
    targetX = x;
    targetY = y;
  }

  @Override
  public  final void paint(CanvasPainter g) {
    g.drawBitmapAligned(GameMap.mapImage, spriteX, spriteY + 1, 33);
    if(kind == 0)
      GameData.getSprite(itemId).drawOverlay(g, spriteX, spriteY + bobPhase / 20 - lift, 0, 33);
    else  {
      height = (short)(GameData.getImage(itemId).height + 10);
      GameData.drawIcon(g, itemId, spriteX, spriteY + bobPhase / 20 - lift, 33);
    }
    bobPhase -= 2;
    if(bobPhase < -20)
      bobPhase = 0;
  }
}
