/*
 * Reads frames on its own thread while the client is connected: a type byte, a two-byte length and
 * the payload, with each byte passed through the incoming key once encryption is on. A -27 packet
 * installs the key, and every other packet goes to the listener. If a read fails while the client
 * still counts as connected, the loop reports the failure and resets the connection.
 */
package app.net;

import java.io.IOException;

final class ReadLoop implements Runnable {

   private NetClient client;


   ReadLoop(NetClient client) {
      this.client = client;
   }

   @Override
   public final void run() {
      while(this.client.connected) {
         try {
            byte rawType = this.client.input.readByte();
            byte type;
            if(this.client.encrypted) {
               type = NetClient.encryptByteOf(this.client, rawType);
            } else {
               type = rawType;
            }
            int length;
            if(this.client.encrypted) {
               // Both length bytes are decrypted before they are combined, high byte first, so the
               // read index moves exactly as the sender's write index did.
               length = ((NetClient.encryptByteOf(this.client, this.client.input.readByte()) & 255) << 8) | (NetClient.encryptByteOf(this.client, this.client.input.readByte()) & 255);
            } else {
               length = this.client.input.readUnsignedShort();
            }

            byte[] data = new byte[length];
            int offset = 0;
            int count = 0;

            // read may return fewer bytes than requested, so it repeats until the payload is full
            // or the stream ends with -1.
            while(count != -1 && offset < length) {
               count = this.client.input.read(data, offset, length - offset);
               if(count > 0) {
                  offset += count;
               }
            }

            this.client.bytesReceived += offset + 5;
            int total = NetClient.getInstance().bytesReceived + NetClient.getInstance().bytesSent;
            // The total is counted in tenths of a kilobyte: 2560 bytes gives 2*10 + 512/102 = 25,
            // shown as "2.5Kb".
            int tenths = total / 1024 * 10 + total % 1024 / 102;
            this.client.speedText = (new StringBuilder(String.valueOf(tenths / 10))).append(".").append(tenths % 10).append("Kb").toString();
            if(this.client.encrypted) {
               for(offset = 0; offset < data.length; ++offset) {
                  data[offset] = NetClient.encryptByteOf(this.client, data[offset]);
               }
            }

            Packet packet = new Packet(type, data);

            try {
               if(packet.type == -27) {
                  this.readKey(packet);
                  continue;
               }

               this.client.listener.onPacket(packet);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } catch (Exception e) {
            break;
         }
      }

      if(this.client.connected) {
         if(this.client.listener != null) {
            // A break within 500 ms of connecting counts as a failed connect, and a later one as a
            // timeout.
            if(System.currentTimeMillis() - this.client.connectTime > 500L) {
               this.client.listener.onTimeout();
            } else {
               this.client.listener.onConnectFailed();
            }
         }

         if(this.client.socket != null) {
            NetClient.disconnectClient(this.client);
         }
      }

   }

   private void readKey(Packet packet) throws IOException {
      // Payload: one length byte followed by that many key bytes.
      byte length = packet.getInput().readByte();
      this.client.key = new byte[length];

      int index;
      for(index = 0; index < length; ++index) {
         this.client.key[index] = packet.getInput().readByte();
      }

      // each key byte is chained to the one before it
      for(index = 0; index < this.client.key.length - 1; ++index) {
         // Received bytes 1, 2, 4 become 1, 3, 7, because each is XORed with the already-updated
         // byte before it.
         this.client.key[index + 1] ^= this.client.key[index];
      }

      this.client.encrypted = true;
   }
}
