/*
 * An abstract MenuScreen subtype that adds no members of its own.
 */
package game;

public abstract class ScreenBase extends MenuScreen {
}
