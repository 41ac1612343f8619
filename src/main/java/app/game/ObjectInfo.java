package app.game;

/** Plain data holder for a single game object: three byte values,
 * two flags, a value and a label. */
public final class ObjectInfo {
    /**
     * All fields are public and default to zero, false and a null label.
     */
    public byte		kind;
    public byte		subKind;
    public byte		level;
    public boolean	visible;
    public boolean	solid;
    public int	value;
    public String	label;
}
