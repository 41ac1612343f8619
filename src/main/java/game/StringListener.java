/*
 * A callback that receives one string value.
 */
package game;

public interface StringListener {
	void accept(final String value);
}
