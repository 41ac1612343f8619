/*
 * Actor placed at a random farm point. When groupId equals itemId, it spawns on a grid starting at
 * x (offsetX + 3) * 24 and y 72. Otherwise it uses the target from advanceQueue, falling back to
 * that grid when its spot is blocked. moveTo aims at a random point up to 48 pixels left of and
 * above the destination, or beyond.
 */
package app.game;

import app.model.Position;
import game.FarmScreen;

/**
 * Actor placed at a random spot on the farm.
 */
public final class Sidebar extends Actor {

    public Sidebar(int startX, byte spawnIdx, byte unused) {
        super(0, 0, startX, spawnIdx);
        createdCount++;
    }

    /**
     * Random x offset, a multiple of 4, drawn over (mapWidth - offsetY - offsetX - 5) * 6 steps;
     * spawn and moveTo share it.
     */
    private static int computeOffsetX() {
        return app.model.GameUtil.randomBelow((game.GameMap.mapWidth - FarmScreen.offsetY - FarmScreen.offsetX - 5) * 6) << 2;
    }

    @Override
    public final void moveTo(app.model.Position destination) {
        // Both axes start 48 pixels before the destination; y adds up to 24 steps of 4.
        this.target = new app.model.Position(destination.posX - 48 + computeOffsetX(), destination.posY - 48 + (app.model.GameUtil.randomBelow(24) << 2));
    }

    @Override
    public final void chooseWanderTarget() {
        super.chooseWanderTarget();
    }

    @Override
    public final void onSpawn() {
        this.target = new app.model.Position();
        if (this.groupId == itemId) {
            this.target.posX = this.x = this.lastX = (FarmScreen.offsetX + 3) * 24 + computeOffsetX();
            this.target.posY = this.y = this.lastY = 72 + (app.model.GameUtil.randomBelow(24) << 2);
        } else {
            advanceQueue();
            if (game.GameMap.isBlocked(this.x, this.y)) {
                this.target = new app.model.Position((FarmScreen.offsetX + 3) * 24 + computeOffsetX(), 72 + (app.model.GameUtil.randomBelow(24) << 2));
            }
            // Spawning jumps straight to the target, so x, lastX and target agree and no walk
            // follows.
            this.x = this.lastX = this.target.posX;
            this.y = this.lastY = this.target.posY;
        }
    }

    public static int createdCount = 0;

    public static Position cachedPoint;
}
