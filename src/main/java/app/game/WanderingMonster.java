/*
 * Companion monster that trails a Player, target2. update runs three animation states (0 still, 1
 * walking, 2 a second still pose), queues a waypoint beside the player whenever the player gets
 * more than 40 units from the last one, and walks to the waypoints in order before wandering near
 * the player. level2, read once from the player's sprite state, sets animation speed, state odds
 * and step sizes. aggro, set in paint from the sprite's shape, switches the icon under the monster
 * and adds a bob while walking; stopMoving ends each leg.
 */
package app.game;

import android.graphics.Bitmap;

import app.graphics.CanvasPainter;
import app.model.GameUtil;
import app.model.Monster;
import app.model.Position;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.GameData;
import game.GameMap;
import game.RingMenu;

import java.util.Vector;

public final class WanderingMonster extends Monster {

    // Sprite frame for each animation state and tick.
    private static final byte[][] walkPattern = {
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        new byte[]{0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
        {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}
    };

    /**
     * Index 0 is drawn under an aggro monster, index 1 otherwise.
     */
    public static Bitmap[] hitIcons = new Bitmap[2];
    /**
     * FIFO of Positions beside the player; chooseWanderTarget takes from the front.
     */
    private Vector waypoints = new Vector<>();
    public Player target2;
    private boolean aggro;
    private int bobOffset;
    private int level2;
    private int bobDirection;
    /**
     * Last point enqueued, side offset included, from which the next 40-unit trigger is measured.
     */
    private int lastTargetX;
    private int lastTargetY;

    public WanderingMonster(Player pPlayer) {
        this.target2 = pPlayer;
        this.target = new Position();
        // Spawns at a random offset around the player, -40 + randomBelow(80) in x and -20 +
        // randomBelow(40) in y.
        this.target.posX = this.target2.x - 40 + GameUtil.randomBelow(80);
        this.target.posY = this.target2.y - 20 + GameUtil.randomBelow(40);
        this.lastX = this.x = this.target.posX;
        this.lastY = this.y = this.target.posY;
        // level2 must stay below 3, since update takes frameCount modulo 3 - level2.
        this.level2 = ((ObjectSprite) GameData.getSprite(this.target2.spriteId)).state;
    }

    @Override
    public final void advanceQueue() {
        chooseWanderTarget();
    }

    @Override
    public final void update() {
        // Higher level2 animates faster: level 0 steps the frame every third game frame, level 2
        // every frame.
        if (GameView.frameCount % (3 - this.level2) == 0) {
            this.frame++;
        }
        // bobOffset swings between -4 and 4, turning once it passes 3 or -3.
        if (this.state == 1 && this.y == this.lastY && this.aggro) {
            if (this.bobDirection == 1) {
                this.bobOffset++;
                if (this.bobOffset > 3) {
                    this.bobDirection = -1;
                }
            } else {
                this.bobOffset--;
                if (this.bobOffset < -3) {
                    this.bobDirection = 1;
                }
            }
        }

        // frame indexes the 12 columns of walkPattern.
        if (this.frame >= 12) {
            this.frame = 0;
        }

        // Example: player facing 0 at (200, 100) and 45 units from the last point: a waypoint is
        // added at x 200 - (10 + randomBelow(20)) and becomes the new last point.
        if ((this.lastTargetX != this.target2.x || this.lastTargetY != this.target2.y) && GameUtil.distance(this.lastTargetX, this.lastTargetY, this.target2.x, this.target2.y) > 40) {
            int offset = GameUtil.randomBelow(20) + 10;
            if (this.target2.facing == 0) {
                offset = -(GameUtil.randomBelow(20) + 10);
            }

            this.waypoints.addElement(new Position(this.target2.x + offset, this.target2.y));
            this.lastTargetX = offset + this.target2.x;
            this.lastTargetY = this.target2.y;
        }

        if (this.state == 1) {
            this.moveTowardTarget();
        } else if (this.delayTicks > 0) {
            if (this.frame == 0) {
                this.state = (byte) GameUtil.randomBelow((this.level2 << 1) + 3);
                if (this.state != 2) {
                    this.state = 0;
                } else {
                    this.facing = (byte) GameUtil.randomChoice(0, FACING_RIGHT);
                }

                if (this.aggro) {
                    this.state = 2;
                }
            }

            --this.delayTicks;
            // Falling more than 35 units behind calls the superclass stopMoving, not the override,
            // then clears the delay and sets stepSize 4 so the next update picks a target.
            if (GameUtil.distance(this.x, this.y, this.target2.x, this.target2.y) > 35) {
                super.stopMoving();
                this.delayTicks = 0;
                this.stepSize = 4;
            }
        } else {
            // No delay left: pick the next target, face it and start walking.
            this.chooseWanderTarget();
            if (this.target.posX > this.x) {
                this.facing = 0;
            } else {
                this.facing = FACING_RIGHT;
            }

            this.computeTargetAim();
            this.state = 1;
        }

    }

    @Override
    public final void paint(CanvasPainter canvas) {
        int inactiveIcon = 1;
        // Skips drawing when more than 15 units off camera, when the player is hidden or while the
        // ring menu is current.
        if ((((this.x + 15) * GameView.scale >= Camera.getInstance().targetX && (this.x - 15) * GameView.scale <= Camera.getInstance().targetX + GameView.width) && !this.target2.hidden) && GameView.currentScreen != RingMenu.getInstance()) {
            ObjectSprite sprite = (ObjectSprite) GameData.getSprite(this.target2.spriteId);

            if (sprite.spriteType != -1) {
                boolean useSlice;
                if (sprite.spriteType < 2000) {
                    useSlice = true;
                } else {
                    useSlice = false;
                }

                if (useSlice) {
                    SpriteSlice slice = GameData.slices[sprite.tileIds[walkPattern[this.state][this.frame]]];

                    // aggro is set once, when the first frame's y offset plus the slice bottom is
                    // under -10 with a positive bottom, and paint never clears it.
                    if (!this.aggro && sprite.offsetsY[0] + slice.bottom < -10 && slice.bottom > 0) {
                        this.aggro = true;
                        this.bobDirection = 1;
                    }

                    canvas.drawBitmapAligned(hitIcons[this.aggro ? 0 : inactiveIcon], this.x * gameMode, (this.y - 1) * gameMode, 3);
                    Bitmap atlasBmp = GameData.getAtlas((int) slice.atlasId).bitmap;
                    short srcLeft = slice.left;
                    int scT1 = gameMode;
                    short srcTop = slice.top;
                    int scT2 = gameMode;
                    short srcRight = slice.right;
                    int scT3 = gameMode;
                    short srcBottom = slice.bottom;
                    int scT4 = gameMode;
                    byte transform = this.facing;
                    int sEnt = this.x;
                    int scEnt = gameMode;
                    byte ofsX = sprite.offsetsX[walkPattern[this.state][this.frame]];
                    int scOff = gameMode;
                    int flipOffset = 0;
                    // Mirroring shifts left by the scaled slice right edge plus twice the scaled x
                    // offset, the same correction AnimatedSprite.drawFrame uses.
                    if (this.facing == Walker.FACING_RIGHT) {
                        flipOffset = slice.right * GameView.scale + (sprite.offsetsX[walkPattern[this.state][this.frame]] * GameView.scale << 1);
                    }

                    canvas.drawBitmapTransformed(atlasBmp, srcLeft * scT1, srcTop * scT2, srcRight * scT3, srcBottom * scT4, transform, sEnt * scEnt + ofsX * scOff - flipOffset, (this.y + this.bobOffset) * gameMode + sprite.offsetsY[walkPattern[this.state][this.frame]] * gameMode, 0);
                } else {
                    BitmapHolder holder = GameData.getImage(sprite.tileIds[walkPattern[this.state][this.frame]]);

                    if (holder.frameIndex != -1) {
                        if (!this.aggro && sprite.offsetsY[0] + holder.height < -10 && holder.height > 0) {
                            this.aggro = true;
                            this.bobDirection = 1;
                        }

                        canvas.drawBitmapAligned(hitIcons[this.aggro ? 0 : 1], this.x * gameMode, (this.y - 1) * gameMode, 3);
                        // Bitmap frames are centred on x by half the bitmap width rather than by
                        // offsetsX.
                        canvas.drawBitmapTransformed(holder.bitmap, 0, 0, holder.width, holder.height, this.facing, this.x * gameMode - holder.bitmap.getWidth() / 2, (this.y - this.bobOffset) * gameMode + sprite.offsetsY[walkPattern[this.state][this.frame]] * gameMode, 0);
                    }
                }
            }
        }

    }

    @Override
    public final void moveTowardTarget() {
        // Speed scales with the player's healthPercent below 70, is the full stepSize from 70 up,
        // and is at least 1. Example: stepSize 4 at 50% gives 2.
        int speed = this.stepSize * this.target2.healthPercent / 100;
        if (this.target2.healthPercent >= 70) {
            speed = this.stepSize;
        }

        if (speed <= 0) {
            speed = 1;
        }

        int travel = this.travel;
        int cos = GameUtil.cos(GameUtil.normalizeAngle(this.targetAngle));
        int travelY = this.travel;
        int sin = GameUtil.sin(GameUtil.normalizeAngle(this.targetAngle));
        // Position is recomputed from the start point, not accumulated: cos and sin are multiplied
        // by travel and shifted right by 10. Example: speed 2, travel 3 and cos 1024 give lastX +
        // 6. travel grows each call, so the leg lengthens until its distance exceeds
        // targetDistance.
        this.x = speed * (travel * cos >> 10) + this.lastX;
        this.y = (-speed * travelY * sin >> 10) + this.lastY;
        int distance = GameUtil.distance(this.lastX, this.lastY, this.x, this.y);
        ++this.travel;
        if (distance > this.targetDistance) {
            this.stopMoving();
        }

    }

    @Override
    public final void chooseWanderTarget() {
        // Queued waypoints come first, oldest first.
        if (this.waypoints.size() > 0) {
            Position p = (Position) this.waypoints.elementAt(0);
            this.target.posX = p.posX;
            this.target.posY = p.posY;
            this.waypoints.removeElementAt(0);
        } else {
            // Otherwise x is nudged by randomBelow(20) - 10 only when the result stays within 35
            // of GameMidlet.player, and y takes the current y.
            int offset = GameUtil.randomBelow(20) - 10;
            int step = GameUtil.abs(this.target.posX + offset - GameMidlet.player.x) >= 35 ? 0 : offset;
            Position current = this.target;
            current.posX = step + current.posX;
            this.target.posY = this.y;
        }

        // Clamps into the map at 24 units per map cell; as an else-if chain it corrects at most
        // one bound per call. Example: posX -3 becomes 5.
        if (this.target.posX < 0) {
            this.target.posX = 5;
        } else if (this.target.posX > GameMap.mapWidth * 24) {
            this.target.posX = GameMap.mapWidth * 24 - 5;
        } else if (this.target.posY < 0) {
            this.target.posY = 5;
        } else if (this.target.posY > GameMap.animType * 24 - 24) {
            this.target.posY = GameMap.animType * 24 - 30;
        }

    }

    @Override
    public final void stopMoving() {
        super.stopMoving();
        // Each stop waits 50 + randomBelow(100) updates, unless a waypoint is queued, in which
        // case the next leg starts at once with travel 1 and stepSize level2 + 2.
        this.delayTicks = GameUtil.randomBelow(100) + 50;
        if (this.waypoints.size() > 0) {
            this.chooseWanderTarget();
            if (this.target.posX > this.x) {
                this.facing = 0;
            } else {
                this.facing = FACING_RIGHT;
            }

            this.computeTargetAim();
            this.state = 1;
            this.delayTicks = 0;
            this.travel = 1;
            this.stepSize = this.level2 + 2;
        } else {
            // With no waypoint, the next wander leg uses stepSize randomBelow(level2) + 1.
            this.stepSize = GameUtil.randomBelow(this.level2) + 1;
        }

    }
}
