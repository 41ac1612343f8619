package app.game;

import app.graphics.CanvasPainter;
import app.model.GameUtil;
import app.model.Position;
import com.TeaM.Avatar.GameView;
import game.FarmScreen;
import game.GameMap;
import game.Quests;
import game.TrailFollower;

// Actor with a small repeating effect drawn beside it and an occasional
// short animation that lifts it off the ground.
public final class Villager extends Actor {

    /**
     * Shared by all instances because it is static.
     */
    public static int baseSpeed = 5;

    // pos — position of the effect drawn beside the actor; posZ is its growing size counter.
    // bubbleTimer — > 0 while the short animation runs; counts down.
    private Position pos = new Position(-10, 0, GameUtil.randomBelow(8));
    private byte bubbleTimer = 0;

    public Villager(int xPos, byte mobKind, byte side) {
        super(0, 0, xPos, mobKind);
    }

    @Override
    public final void update() {
        // Restart the effect beside the actor before its first use or once its counter reaches 6.
        if (this.pos.posZ == 6 || this.pos.posX == -10) {
            // The effect sits 3 units to the right only when level is 2 and facing is 0; otherwise
            // it sits 3 units to the left. It is always 2 below the actor.
            this.pos.posX = this.x + (this.level == 2 && this.facing == 0 ? 3 : -3);
            this.pos.posY = this.y + 2;
        }

        this.pos.posZ++;

        // Reset the counter after a level-dependent time, or while the animation runs.
        if (this.pos.posZ > (3 - this.level) * 17 || bubbleTimer > 0) {
            // Limits are 51 ticks for level 0, 34 for level 1 and 17 for level 2. The effect is
            // re-anchored to the actor each time the counter passes 6.
            this.pos.posZ = 0;
        }

        // Base frame from the mob table.
        this.frameIndex = Quests.getItemData((int) this.type).grid[this.state][this.variant];

        // Rarely start the animation while in state 0.
        if (GameUtil.randomBelow(100) == 2 && this.bubbleTimer <= 0 && this.state == 0) {
            this.bubbleTimer = 8;
        }

        if (this.bubbleTimer > 0) {
            // Uses the timer before the decrement. Timers 8,7,6 give frame 2; 5,4,3 give frame 3;
            // 2,1 give frame 4.
            this.frameIndex = (byte) (2 - this.bubbleTimer / 3 + 2);
            this.bubbleTimer--;
            // Vertical offset in the range -9..-5.
            this.offsetY = this.bubbleTimer;
            if (this.offsetY >= 4) {
                // After the decrement the timer runs 7..0. Offsets come out as
                // -6,-7,-8,-9,-8,-7,-6,-5, so the actor rises and then falls.
                this.offsetY = (byte) (4 - this.bubbleTimer % 4);
            }
            this.offsetY += 5;
            this.offsetY = (byte) (-this.offsetY);
        } else {
            this.offsetY = 0;
        }

        super.update();
    }

    @Override
    public final void paint(CanvasPainter g) {
        super.paint(g);

        // Draw the effect while its counter is below 16.
        if (this.pos.posZ < 16) {
            g.setColor(TrailFollower.colors[GameMap.dayPhase]);
            // The effect is centred on pos with width posZ and height posZ/2, using integer
            // division. For example, posZ 10 at density 2 gives width 20 and height 10.
            int left = this.pos.posX - this.pos.posZ / 2;
            int scaledLeft = GameView.scale * left;
            int top = this.pos.posY - this.pos.posZ / 4;
            int scaledTop = GameView.scale * top;
            g.drawRoundRectStroke(scaledLeft, scaledTop,
                    scaledLeft + this.pos.posZ * GameView.scale,
                    scaledTop + this.pos.posZ / 2 * GameView.scale,
                    this.pos.posZ * GameView.scale,
                    this.pos.posZ * GameView.scale);
        }
    }

    @Override
    public final void moveTo(Position origin) {
        // Each axis gets origin - 10 + randomBelow(20).
        target = new Position(origin.posX - 10 + GameUtil.randomBelow(20),
                origin.posY - 10 + GameUtil.randomBelow(20));
    }

    // Steps only in state 0 or 1 (switching to 1) when the next cell is free;
    // returns false when a step was set. Otherwise clears the step.
    @Override
    public final boolean tryMove(int dx, int dy) {
        boolean result = true;
        if (this.state == -1) {
            this.stepX = 0;
            this.stepY = 0;
        } else if (this.state != 0 && this.state != 1) {
            this.stepX = 0;
            this.stepY = 0;
        } else {
            // State switches to 1 before the blocked check, so a blocked move still leaves state
            // 1.
            this.state = 1;
            // The free-cell check adds the raw dx, dy to lastX, lastY. The stored step is stepSize
            // in that direction.
            if (!GameMap.isBlocked(this.lastX + dx, this.lastY + dy)) {
                if (dx != 0) {
                    if (dx > 0) {
                        this.stepX = this.stepSize;
                    } else {
                        this.stepX = -this.stepSize;
                    }
                }
                if (dy != 0) {
                    if (dy > 0) {
                        this.stepY = this.stepSize;
                    } else {
                        this.stepY = -this.stepSize;
                    }
                }
                result = false;
            } else {
                this.stepX = 0;
                this.stepY = 0;
            }
        }
        return result;
    }

    // Random cell from this actor's queue, or null if it is blocked or taken.
    @Override
    public final EntityProxy pickUnit() {
        // The queue must not be empty, because elementAt throws on an empty Vector.
        EntityProxy cell = (EntityProxy) FarmScreen.foodQueues[this.side]
                .elementAt(GameUtil.randomBelow(FarmScreen.foodQueues[this.side].size()));
        return GameMap.isBlocked(cell.x, cell.y) || cell.state != 0 ? null : cell;
    }

    // Random target on a 24-pixel grid relative to the door cell.
    @Override
    public final void chooseWanderTarget() {
        // x is the door x + 30 plus a multiple of 24. y is the door y + 12 or + 36 when
        // randomBelow(2) yields 0 or 1.
        this.target = new Position(
                FarmScreen.centerPoint.posX + 30 + GameUtil.randomBelow(FarmScreen.offsetY - 2) * 24,
                FarmScreen.centerPoint.posY + 12 + GameUtil.randomBelow(2) * 24);
    }

    // Places the actor and its target on a random grid cell relative to the door cell.
    @Override
    public final void onSpawn() {
        // Target, last and current position are set to the same point, so the actor starts at its
        // target. Unlike wandering, x here has no +30 offset.
        this.target = new Position();
        Position t = this.target;
        int spawnX = FarmScreen.centerPoint.posX + GameUtil.randomBelow(FarmScreen.offsetY - 1) * 24;
        t.posX = spawnX;
        this.lastX = spawnX;
        this.x = spawnX;
        Position t1 = this.target;
        int spawnY = FarmScreen.centerPoint.posY + 12 + GameUtil.randomBelow(2) * 24;
        t1.posY = spawnY;
        this.lastY = spawnY;
        this.y = spawnY;
    }
}
