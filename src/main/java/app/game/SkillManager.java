package app.game;

/**
 * Whether the player's hit effect is showing. Building a new map clears it.
 */
public final class SkillManager {
    public static boolean playerHitEffect;
}
