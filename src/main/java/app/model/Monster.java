/*
 * A creature that wanders the map as a Walker. Each update advances a 12-frame animation and
 * sometimes picks an idle pose. After any delay it turns toward target, aims and walks a straight
 * leg, ending when it has gone the aimed distance or tryMove reports true. Position, leg origin
 * (lastX, lastY), state and facing are shared by update, moveTowardTarget and stopMoving, with
 * state 1 meaning walking, and target must be set before update first reaches the aiming step.
 * paint and drawOverlay draw the type's sprite frame and a timer bar, while advanceQueue, onFrame
 * and onSpawn are empty hooks.
 */
package app.model;

import app.game.Walker;
import app.game.BitmapHolder;
import app.game.Camera;
import app.game.ItemData;
import app.game.ShopMenu;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;

import com.TeaM.Avatar.GameView;

import game.FarmScreen;
import game.GameData;
import game.GameMap;
import game.Quests;
import game.RingMenu;

public class Monster extends Walker {
  /**
   * Direction to target in degrees with y up, set by computeTargetAim.
   */
  public int targetAngle;
  
  /**
   * Distance to target at aiming time; the leg ends once the walk exceeds it.
   */
  public int targetDistance;
  
  /**
   * Fill of the timer bar in percent.
   */
  public int progressPercent;
  
  public byte variant;
  
  public byte offsetY;
  
  /**
   * Sprite-sheet row to draw, left unchanged while flags is 7.
   */
  public byte frameIndex;
  
  public Position target;
  
  /**
   * Steps taken on the current leg; the offset from the leg origin is travel times stepSize.
   */
  public int travel;
  
  /**
   * Index into the type's image slots; it also widens the timer bar by 5 units per level.
   */
  public int level = 0;
  
  public int delayTicks;
  
  /**
   * Compared with the type's id times 60 to choose which countdown the timer bar shows.
   */
  public int elapsedMinutes;
  
  public boolean dead = false;
  
  public boolean enabled;
  
  public boolean[] effectFlags = new boolean[2];
  
  public byte type;
  
  public int pendingSteps = 0;
  
  /**
   * While paused, update does nothing until more than 10 seconds have passed since pauseStartTime.
   */
  public boolean paused = false;
  
  public int pauseStartTime = 0;
  
  public Monster() {
    this.flags = 2;
  }
  
  /**
   * Takes its label from the type's ItemData and starts idle (state 0) facing 0, with moveSpeed 4
   * copied into stepY.
   */
  public Monster(int x, int y, int itemId, byte type) {
    this.label = Quests.getItemData(type).name;
    this.flags = 2;
    setPosition(x, y);
    this.facing = 0;
    this.state = 0;
    this.itemId = itemId;
    this.level = 0;
    this.moveSpeed = 4;
    this.stepY = this.moveSpeed;
    this.stepSize = 1;
    this.type = type;
    // frame is the animation frame counter, 0 to 11. A random start keeps monsters from
    // animating in step.
    this.frame = (short) GameUtil.randomBelow(12);
  }
  
  /**
   * Draws a frame (j+22) wide and a fill of progressPercent of (j+20), both times GameView.scale
   * and lifted by lift above baseY: level 2 gives j = 10, so a 32-unit frame and, at 50 percent, a
   * 15-unit fill.
   */
  private void drawTimerBar(CanvasPainter painter, int lift, int centerX, int baseY) {
    int i = Quests.getItemData(this.type).id * 60 - this.elapsedMinutes;
    int j = this.level * 5;
    if (this.elapsedMinutes > Quests.getItemData(this.type).id * 60) {
      ShopMenu.fillRect(centerX - (j + 22) * GameView.scale/2, baseY - (this.offsetY + 18) * GameView.scale - lift, 
          (j + 22) * GameView.scale, 4 * GameView.scale, 1, painter);
      ShopMenu.fillRect(centerX - (j + 20) * GameView.scale/2, baseY - (this.offsetY + 17) * GameView.scale - lift, 
          this.progressPercent * (j + 20) / 100 * GameView.scale, 2 * GameView.scale, -16711936, painter);
      // lifetime in days for each monster type
      int k = -1;
      switch (this.type) {
        case 56:
        case 50:
          k = 7;
          break;
        case 55:
          k = 10;
          break;
        case 53:
          k = 15;
          break;
        case 52:
          k = 20;
          break;
        case 51:
        case 54:
          k = 30;
          break;
      } 
      // Types absent from the switch get the bar without text.
      if (k != -1) {
        // Above one day it shows whole days plus one: k = 7 and 3000 minutes elapsed leave 7080,
        // shown as "-5 ngay"; otherwise hours and unpadded minutes, so 130 becomes "-2:10".
        int i1 = k * 24 * 60 - this.elapsedMinutes;
        String str1 = (i1 > 1440) ? ("-" + (i1 / 1440 + 1) + " ngay") : ("-" + (i1 / 60) + ":" + (i1 - i1 / 60 * 60));
        TextRenderer.defaultFont.drawString(painter, str1, centerX, baseY - (this.offsetY + 13) * GameView.scale - lift, 2);
      } 
    } else {
      ShopMenu.fillRect(centerX - (j + 22) * GameView.scale/2, baseY - (this.offsetY + 18) * GameView.scale - lift, 
          (j + 22) * GameView.scale, 4 * GameView.scale, 1, painter);
      ShopMenu.fillRect(centerX - (j + 20) * GameView.scale/2, baseY - (this.offsetY + 17) * GameView.scale - lift, 
          this.progressPercent * (j + 20) / 100 * GameView.scale, 2 * GameView.scale, -16711936, painter);
      // Minutes are unpadded: id 2 with 30 minutes elapsed gives i = 90, shown as 1:30.
      String str = (i / 60) + ":" + (i - i / 60 * 60);
      TextRenderer.defaultFont.drawString(painter, str, centerX, baseY - (this.offsetY + 13) * GameView.scale - lift, 2);
    } 
  }
  
  public void advanceQueue() {}
  
  public void chooseWanderTarget() {
    // Each coordinate is a multiple of 4: x from 0 to mapWidth*24-4, y from 0 to animType*24-4.
    this.target = new Position(GameUtil.randomBelow(GameMap.mapWidth * 6) << 2, GameUtil.randomBelow(GameMap.animType * 6) << 2);
  }
  
  public void computeTargetAim() {
    this.targetDistance = GameUtil.distance(this.x, this.y, this.target.posX, this.target.posY);
    // dy is negated to fit angleOf's y-up convention; moveTowardTarget negates the sine back.
    this.targetAngle = GameUtil.angleOf(this.target.posX - this.x, -(this.target.posY - this.y));
  }
  
  @Override
  public final void drawOverlay(CanvasPainter painter, int drawX, int drawY, boolean flag) {
    // Same frame choice as paint, but at the given point, with no culling or effect icons; nothing
    // is drawn when the holder's frameIndex is -1.
    ItemData itemData = Quests.getItemData(this.type);
    BitmapHolder bitmapHolder = GameData.getImage(itemData.slots[this.level]);
    if (bitmapHolder.frameIndex == -1)
      return; 
    // alpha caches the frame height, the image height divided by itemData.level stacked frames, so
    // frame n starts at n*alpha.
    if (this.alpha == 0)
      this.alpha = (short)(bitmapHolder.height / itemData.level); 
    if (this.flags != 7)
      this.frameIndex = itemData.grid[this.state][this.frame]; 
    painter.drawBitmapTransformed(bitmapHolder.bitmap, 0, this.frameIndex * this.alpha, bitmapHolder.width, this.alpha, this.facing, drawX, drawY + this.offsetY, (itemData.flags != 4) ? 0x21 : 17);
    drawTimerBar(painter, this.alpha + 2, drawX, drawY);
  }
  
  public void moveTowardTarget() {
    // Position is recomputed from the leg origin instead of added to, so rounding does not build
    // up: angle 0, travel 3 and stepSize 1 give i = 3 and j = 0.
    int i = this.stepSize * (this.travel * GameUtil.cos(GameUtil.normalizeAngle(this.targetAngle)) >> 10);
    // Unary minus and * bind before >>, so the whole product is shifted, rounding toward negative
    // infinity.
    int j = -this.stepSize * this.travel * GameUtil.sin(GameUtil.normalizeAngle(this.targetAngle)) >> 10;
    // When tryMove reports true the leg ends here; if tryPush also does, the position first
    // advances by stepX and stepY.
    if (tryMove(i, j)) {
      if (tryPush(i, j)) {
        this.x += this.stepX;
        this.y += this.stepY;
      } 
      stopMoving();
      return;
    } 
    this.x = i + this.lastX;
    this.y = j + this.lastY;
    // The check follows the move, so a leg can end up to one step past targetDistance.
    int k = GameUtil.distance(this.lastX, this.lastY, this.x, this.y);
    this.travel++;
    if (k > this.targetDistance) {
      stopMoving();
      return;
    } 
  }
  
  public void onFrame() {}
  
  public void onSpawn() {}
  
  @Override
  public void paint(CanvasPainter painter) {
    // Skips monsters more than 30 pixels left or right of the camera view; there is no vertical
    // culling.
    if (this.x * GameView.scale + 30 < Camera.getInstance().targetX || this.x * GameView.scale - 30 > Camera.getInstance().targetX + GameView.width)
      return; 
    if (GameView.currentScreen == RingMenu.getInstance())
      return; 
    ItemData itemData = Quests.getItemData(this.type);
    BitmapHolder bitmapHolder = GameData.getImage(itemData.slots[this.level]);
    if (bitmapHolder.frameIndex != -1) {
      if (this.alpha == 0)
        this.alpha = (short)(bitmapHolder.height / itemData.level); 
      if (this.flags != 7)
        this.frameIndex = itemData.grid[this.state][this.frame]; 
      // Types whose flags equal 4 are raised by two thirds of a frame (alpha 30 gives 20) and use
      // anchor 17 instead of 0x21.
      painter.drawBitmapTransformed(bitmapHolder.bitmap, 0, this.frameIndex * this.alpha, bitmapHolder.width, this.alpha, this.facing, this.x * GameView.scale, this.y * GameView.scale + this.offsetY - ((itemData.flags == 4) ? (this.alpha / 3 << 1) : 0), (itemData.flags != 4) ? 0x21 : 17);
      super.paint(painter);
      int i = this.alpha + 2;
      drawTimerBar(painter, i, this.x * GameView.scale, this.y * GameView.scale);
      // Icon lift is a fixed 10 while flags is 7, otherwise the frame height plus 2.
      i = (this.flags == 7) ? 10 : (this.alpha + 2);
      if (this.effectFlags[0])
        FarmScreen.farmIconImage.drawAt(0, (this.x - 10) * GameView.scale, (this.y - 22 + this.offsetY) * GameView.scale - i, 0, 3, painter); 
      if (this.effectFlags[1])
        FarmScreen.farmIconImage.drawAt(1, (this.x + 10) * GameView.scale, (this.y - 22 + this.offsetY) * GameView.scale - i, 0, 3, painter); 
    } 
  }
  
  /**
   * Makes the current position the new leg origin and restarts travel at zero, so the next leg
   * measures from here.
   */
  public void stopMoving() {
    this.state = 0;
    this.lastX = this.x;
    this.lastY = this.y;
    this.stepX = 0;
    this.stepY = 0;
    this.travel = 0;
  }
  
  @Override
  public void update() {
    // super.update runs even while paused.
    super.update();
    if (this.paused) {
      if (GameView.currentSeconds() - this.pauseStartTime > 10)
        this.paused = false; 
      return;
    } 
    this.frame++;
    if (this.frame >= 12)
      this.frame = 0; 
    onFrame();
    if (this.state == 1) {
      moveTowardTarget();
    } else {
      // Once per 12-frame cycle, a draw below (type-50)*5+5 keeps state 2 only on a 2 (type 50: 1
      // in 5, type 56: 1 in 35) with a random facing; any other draw returns to state 0.
      if (this.frame == 0) {
        this.state = (byte)GameUtil.randomBelow((this.type - 50) * 5 + 5);
        if (this.state == 2) {
          this.facing = (byte)GameUtil.randomChoice(0, FACING_RIGHT);
        } else {
          this.state = 0;
        } 
      } 
      // Each update with delayTicks above zero uses up one tick and skips aiming.
      if (this.delayTicks > 0) {
        this.delayTicks--;
        return;
      } 
      advanceQueue();
      // Faces 0 when target has a larger x, FACING_RIGHT otherwise.
      if (this.target.posX > this.x) {
        this.facing = 0;
      } else {
        this.facing = FACING_RIGHT;
      } 
      computeTargetAim();
      this.state = 1;
    } 
  }
}
