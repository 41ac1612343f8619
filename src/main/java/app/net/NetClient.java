/*
 * Owns one TCP connection and its framing. connect starts a ConnectTask thread that opens the
 * socket and starts the read and send threads. send queues packets for SendLoop, which writes them
 * through writePacket, while ReadLoop decodes incoming frames. A frame is a type byte, a two-byte
 * big-endian length and the payload. Once a key arrives, each byte in each direction is XORed with
 * the key at a rolling index kept separately for reading and writing.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class NetClient implements NetEventSource {

   /**
    * Null until ReadLoop receives a packet of type -27 and builds the key from it.
    */
   public byte[] key;
   public DataOutputStream output;
   public DataInputStream input;
   public Socket socket;
   public boolean connected;
   public boolean connecting;
   public Thread readerThread;
   public NetListener listener;
   /**
    * Both counters add five per packet on top of the payload length, and ReadLoop turns their sum
    * into speedText.
    */
   public int bytesSent;
   public int bytesReceived;
   public String speedText;
   boolean encrypted;
   long connectTime;
   private Thread connectThread;
   private byte readIndex;
   private byte writeIndex;
   public static NetClient instance;
   private SendLoop sendLoop;
   /**
    * Static and shared with ConnectTimeoutTask; true means the timeout has already reported the
    * failure, so ConnectTask stays silent.
    */
   public static boolean connectAborted;


   // XORs an outgoing byte with the rolling key
   private byte getWrittenEncryptedByte(byte value) {
      byte result = (byte)(this.key[this.writeIndex++] & 255 ^ value & 255);
      // With a four-byte key the index runs 0, 1, 2, 3, reaches 4 after the last use and wraps
      // back to 0 here.
      if(this.writeIndex >= this.key.length) {
         this.writeIndex = (byte)(this.writeIndex % this.key.length);
      }

      return result;
   }
   // XORs an incoming byte with the rolling key
   static byte encryptByteOf(NetClient client, byte value) {
      byte result = (byte)(client.key[client.readIndex++] & 255 ^ value & 255);
      if (client.readIndex >= client.key.length) {
         client.readIndex %= client.key.length;
      }
      return result;
   }

   public NetClient() {
      this.key = null;
      this.speedText = "";
      this.sendLoop = new SendLoop(this);
   }

   public static NetClient getInstance() {
      if(instance == null) {
         instance = new NetClient();
      }

      return instance;
   }
   static SendLoop getSendLoop(NetClient client) {
	   return client.sendLoop;
   }
   static void sendPacket(NetClient client, Packet packet) {
	   client.writePacket(packet);
   }
   static void disconnectClient(NetClient client) {
	   client.resetConnection();
   }
   /**
    * Synchronized because ConnectTask and SendLoop write from different threads, and the output
    * stream and writeIndex must advance for one packet at a time.
    */
   private synchronized void writePacket(Packet packet) {
      byte[] data = packet.getBytes();

      try {
         if(this.encrypted) {
            // Type, high length byte, low length byte and then the payload are XORed in that
            // order, the same order ReadLoop undoes them, which keeps both key indexes in step.
            this.output.writeByte(this.getWrittenEncryptedByte(packet.type));
         } else {
            this.output.writeByte(packet.type);
         }

         if(data != null) {
            int length = data.length;
            if(this.encrypted) {
               this.output.writeByte(this.getWrittenEncryptedByte((byte)(length >> 8)));
               this.output.writeByte(this.getWrittenEncryptedByte((byte)length));
            } else {
               this.output.writeShort(length);
            }

            if(this.encrypted) {
               for(int index = 0; index < data.length; ++index) {
                  // The array from getBytes is XORed in place before it is written.
                  data[index] = this.getWrittenEncryptedByte(data[index]);
               }
            }

            this.output.write(data);
            this.bytesSent += data.length + 5;
         } else {
            if(this.encrypted) {
               this.output.writeByte(this.getWrittenEncryptedByte((byte)0));
               this.output.writeByte(this.getWrittenEncryptedByte((byte)0));
            } else {
               this.output.writeShort(0);
            }
            this.bytesSent += 5;
         }

         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private void resetConnection() {
      this.key = null;
      this.readIndex = 0;
      this.writeIndex = 0;
      // Clearing connected ends the loops in ReadLoop and SendLoop. Closing the socket makes a
      // blocked read throw, and because connected is already false, ReadLoop then reports nothing
      // to the listener.
      this.connected = false;
      this.connecting = false;

      try {
         if(this.socket != null) {
            this.socket.close();
            this.socket = null;
         }

         if(this.output != null) {
            this.output.close();
            this.output = null;
         }

         if(this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.readerThread = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public final void send(Packet packet) {
      this.sendLoop.enqueue(packet);
   }

   public final void connect(String host, int port) {
      (new StringBuilder("connect: ")).append(host).append("    ").append(port);
      // A call while a connection is open or being made is ignored.
      if(!this.connected && !this.connecting) {
         this.encrypted = false;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, host, port));
         this.connectThread.start();
      }

   }

   public final boolean isConnected() {
      return this.connected;
   }

   public final void disconnect() {
      this.resetConnection();
   }

}
