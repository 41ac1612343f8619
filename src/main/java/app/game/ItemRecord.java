/*
 * Holds an item's id, title and level; only the id has a constructor.
 */
package app.game;

public final class ItemRecord {
    public ItemRecord(short id) {
        this.itemId = id;
    }

    public ItemRecord() {
    }

    public short itemId;
    public String title;
    public byte level;
}
