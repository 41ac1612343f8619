package game;

import java.util.Vector;

/**
 * The hazards of a level, one per tile of code 102: the cell each one aims at and the map edge it
 * comes from, stored at the same index.
 */
public final class Hazard {
	public static Vector damageTargets = new Vector();
	public static Vector damageOrigins = new Vector();
}
