/*
 * Plain coordinate holder with two or three int axes plus flags and a mode byte; every constructor
 * sets mode to 0, and posZ stays 0 unless the three-argument constructor is used.
 */
package app.model;

public final class Position {

   public short flags;
   public byte mode;
   public int posX;
   public int posY;
   public int posZ;


   public Position(int posX, int posY) {
      this.mode = (byte)0;
      this.posX = posX;
      this.posY = posY;
   }

   public Position(int posX, int posY, int posZ) {
      this.mode = (byte)0;
      this.posX = posX;
      this.posY = posY;
      this.posZ = posZ;
   }

   public Position() {
      this.mode = (byte)0;
      this.posX = 0;
      this.posY = 0;
   }
}
