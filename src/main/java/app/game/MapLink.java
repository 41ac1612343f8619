/*
 * Plain record of an id, several strings and a Vector of entries.
 */
package app.game;

import java.util.Vector;

public final class MapLink
{
  public int id;
  public String name;
  public String description;
  public String iconPath;
  public Vector entries;
  public String hint;
  public String value;
}
