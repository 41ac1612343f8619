package app.game;

/**
 * The local player's level and five stats from the login record (GameMidlet.profile), shown by
 * StatsListItem.
 */
public final class Margin {
    public int level;
    public int levelPercent;
    public int firstStat;
    public int secondStat;
    public int thirdStat;
    public int fourthStat;
    public int fifthStat;
}
