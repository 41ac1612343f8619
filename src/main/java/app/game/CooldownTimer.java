/*
 * Counter that climbs by one per advance call; once elapsed passes threshold minus delta, each
 * further call counts an overflow, and the eleventh one restarts elapsed at -20.
 */
package app.game;

public final class CooldownTimer extends MapItem {
    private int step = 1;
    public int elapsed = 0;
    public int cycles = 0;
    private int overflows = 0;
    public int threshold;
    public int limit;
    public String caption;
    public String unit;

    public CooldownTimer() {
    }

    public CooldownTimer(String text, int limit) {
        this.caption = text;
        this.threshold = limit;
    }

    public CooldownTimer(int posX, int posY, String text) {
        this.x = posX;
        this.y = posY;
        this.caption = text;
    }

    public final void advance(int delta) {
        this.elapsed += this.step;
        // Example: threshold 100 and delta 0: elapsed 101 is overflow 1 and 111 is overflow 11,
        // which sets elapsed to -20, so the next overflow is 121 calls away.
        if (this.elapsed > this.threshold - delta) {
            this.overflows++;
            if (this.overflows > 10) {
                this.overflows = 0;
                this.elapsed = -20;
            }
        }
    }
}
