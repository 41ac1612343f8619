/*
 * SpriteBase with no overrides, so its drawFrame draws nothing.
 */
package app.game;

public final class StaticSprite extends SpriteBase {
}
