package app.game;

/**
 * Plain player stat holder; no field is checked or limited here.
 */
public final class PlayerInfo {
    public String name;
    public int gold, exp, score;
    public short level;
    public byte flags;
    public int power;
    public int rank;
}
