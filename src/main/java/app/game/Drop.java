/*
 * Plain record of a dropped item; spawnDelay is drawn from GameUtil.randomBelow(9) when each Drop
 * is built.
 */
package app.game;

import app.model.GameUtil;

public final class Drop {
    public int count;
    public byte kind;
    public short weight;
    public int spawnDelay = GameUtil.randomBelow(9);
    public int x;
    public String itemName;
}
