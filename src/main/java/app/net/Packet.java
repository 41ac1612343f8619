/*
 * Holds one packet's type and payload. The one-argument constructor builds an outgoing packet
 * whose fields are written through getOutput and collected by getBytes. The two-argument
 * constructor wraps received bytes so they can be read through getInput.
 */
package app.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {

   public byte type;
   private ByteArrayOutputStream buffer = null;
   private DataOutputStream output = null;
   private ByteArrayInputStream source = null;
   private DataInputStream input = null;


   /**
    * Leaves all four streams null, so getInput and getOutput return null for such a packet.
    */
   public Packet() {}

   public Packet(byte type) {
      this.type = type;
      this.buffer = new ByteArrayOutputStream();
      this.output = new DataOutputStream(this.buffer);
   }

   Packet(byte type, byte[] data) {
      this.type = type;
      this.source = new ByteArrayInputStream(data);
      this.input = new DataInputStream(this.source);
   }

   /**
    * Returns a copy of what has been written so far; NetClient XORs this copy in place.
    */
   public final byte[] getBytes() {
      return this.buffer.toByteArray();
   }

   public final DataInputStream getInput() {
      return this.input;
   }

   public final DataOutputStream getOutput() {
      return this.output;
   }

   public final void close() {
      try {
         if(this.input != null) {
            this.input.close();
         }

         if(this.output != null) {
            this.output.close();
         }
      } catch (IOException ignored) {
         ;
      }
   }
}
