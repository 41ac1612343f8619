/*
 * Data record for a part, with a two-slot stats array and an empty description by default.
 * findByKey scans a Vector of PartDef in order and returns the first whose key equals the given
 * int, or null when none matches or the vector is empty.
 */
package app.model;

import java.util.Vector;

public final class PartDef {

   public int[] stats;
   public String description;
   public short key;
   public byte type;
   public int count;
   public short level;


   public PartDef() {
      int[] initialStats = new int[2];
      this.stats = initialStats;
      this.description = "";
   }

   public static PartDef findByKey(Vector parts, int key) {
      int size = parts.size();
      int index = 0;

      PartDef result;
      while(true) {
         if(index >= size) {
            result = null;
            break;
         }

         PartDef part = (PartDef)parts.elementAt(index);
         short partKey = part.key;
         // key is a short, so a key argument outside the short range never matches.
         if(partKey == key) {
            result = part;
            break;
         }

         ++index;
      }

      return result;
   }
}
