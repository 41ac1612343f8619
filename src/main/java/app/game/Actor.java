/*
 * Drives an actor from the food queue that FarmScreen.foodQueues keeps for its side. onFrame
 * raises the dead flag while the actor is enabled and its side has food. advanceQueue then aims at
 * a random queued item, and stopMoving eats an item within 2 units and reports it through
 * FarmScreen.feedAnimal. Without food, an actor whose groupId differs from its itemId looks in
 * GameMap.entities for the Actor whose itemId equals that groupId.
 */
package app.game;

import app.model.GameUtil;
import app.model.Monster;
import app.model.Position;
import game.FarmScreen;
import game.GameMap;

public class Actor extends Monster
{
    public byte side;
    public int groupId;
    
    public void moveTo(Position pos) {

    }

    /**
     * Picks one entry of this side's food queue at random; advanceQueue calls it only after
     * checking that the queue is non-empty.
     */
    public EntityProxy pickUnit() {
        byte tmp = side;
        int idx = GameUtil.randomBelow(FarmScreen.foodQueues[tmp].size());

        return (EntityProxy) FarmScreen.foodQueues[tmp].elementAt(idx);
    }

    public Actor(int tx, int ty, int cellX, byte side) {
        super(0, 0, cellX, side);
        groupId = 0;
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public final void advanceQueue() {
        if (dead || groupId != itemId) {
            Position dest = new Position();

            if (dead && FarmScreen.foodQueues[side].size() > 0) {
                EntityProxy food = pickUnit();
                if (food != null) {
                    dest.posX = food.x;
                    dest.posY = food.y;
                    state = 2;
                    target = dest;
                } else {
                    chooseWanderTarget();
                }
            } else {
                // Takes the position of the first Actor whose itemId equals groupId; dest keeps
                // its default value when none matches.
                int size = GameMap.entities.size();
                for (int i = 0; i < size; i++) {
                    Walker sprite = (Walker) GameMap.entities.elementAt(i);
                    if (sprite instanceof Actor) {
                        if (sprite.itemId == groupId) {
                            dest = new Position(sprite.x, sprite.y);
                            break;
                        }
                    }
                }
                // Only side 1, or an actor on a blocked cell, heads for that destination; the
                // others keep wandering.
                if (side != 1 && !GameMap.isBlocked(x, y)) {
                    chooseWanderTarget();
                } else {
                    moveTo(dest);
                }
            }
        } else {
            chooseWanderTarget();
        }
    }

    @Override
    public final void stopMoving() {
        int foodCount = FarmScreen.foodQueues[side].size();

        if (enabled && dead && foodCount > 0) {
            for (int i = 0; i < foodCount; i++) {
                EntityProxy food = (EntityProxy) FarmScreen.foodQueues[side].elementAt(i);

                // Food counts only within 2 units on both axes, e.g. food at (10,12) for an actor
                // at (9,10). The break limits eating to one item per stop.
                if (GameUtil.abs(food.x - x) <= 2
                        && GameUtil.abs(food.y - y) <= 2) {
                    FarmScreen.foodQueues[side].removeElement(food);

                    GameMap.backSprites.removeElement(food);
                    enabled = false;
                    dead = false;
                    state = 1;
                    FarmScreen.getInstance();
                    FarmScreen.feedAnimal(food.sortKey, itemId);
                    break;
                }
            }
        }

        super.stopMoving();
        // Followers get a shorter pause scaled by side: side 1 with a random 30 gives 100 - 30 =
        // 70, while side 0 and leaders always get 100.
        delayTicks = 100 - (groupId != itemId ? side * GameUtil.randomBelow(70) : 0);
    }

    @Override
    public final void onFrame() {
        // dead is cleared once the queue empties and set again on each frame while the actor is
        // enabled and food remains.
        if (FarmScreen.foodQueues[side].size() == 0) {
            dead = false;
        } else if (enabled) {
            if (!dead) {
                dead = true;
            }
        }
    }

    @Override
    public final void computeTargetAim() {
        super.computeTargetAim();
        if (!dead) {
            // When not chasing food, a leader (itemId equal to groupId) has its target distance
            // capped at 150.
            if (itemId == groupId && targetDistance > 150) {
                targetDistance = 150;
            }
        }
    }
}
