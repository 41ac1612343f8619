package app.game;

/**
 * Plain holder of an item's label, price, kind and icon position; no checks.
 */
public final class ItemInfo {
    public String label;
    public int price;
    public byte kind;
    public short iconX, iconY;
}
