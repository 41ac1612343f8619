/*
 * Mutable holder for a title and two ints, defaulting to null and 0.
 */
package app.game;

public final class ListEntry {
	public String title;
	public int count;
	public int index;
}
