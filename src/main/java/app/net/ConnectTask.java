/*
 * Runs one connection attempt on its own thread. It arms a 20-second ConnectTimeoutTask, opens the
 * socket and streams, starts the send and read threads and sends a type -27 packet. A failure is
 * reported through onConnectFailed unless the timeout task has already reported it.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

final class ConnectTask implements Runnable {

   final NetClient client;
   private final String host;
   private final int port;


   ConnectTask(NetClient client, String host, int port) {
      this.client = client;
      this.host = host;
      this.port = port;
   }

   @Override
   public final void run() {
      NetClient.connectAborted = false;
      (new Thread(new ConnectTimeoutTask(this))).start();
      this.client.connecting = true;
      Thread.currentThread().setPriority(1);
      // Set before the socket exists because the read and send loops started below run only while
      // this flag is true.
      this.client.connected = true;

      try {
         this.client.socket = new Socket(this.host, this.port);
         this.client.socket.setKeepAlive(true);
         this.client.output = new DataOutputStream(this.client.socket.getOutputStream());
         this.client.input = new DataInputStream(this.client.socket.getInputStream());
         (new Thread(NetClient.getSendLoop(this.client))).start();
         this.client.readerThread = new Thread(new ReadLoop(this.client));
         this.client.readerThread.start();
         this.client.connectTime = System.currentTimeMillis();
         // Sent directly rather than queued, because SendLoop holds queued packets until an
         // incoming -27 packet supplies the key and turns encryption on.
         NetClient.sendPacket(this.client, new Packet((byte)-27));
         this.client.connecting = false;
      } catch (Exception e) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException ignored) {
            ;
         }

         // This check follows a 500 ms wait. If the timeout aborted the attempt, or connected was
         // cleared elsewhere, no failure is reported here.
         if(!NetClient.connectAborted) {
            if(!this.client.connected) {
               return;
            }

            if(this.client.listener != null) {
               this.client.disconnect();
               this.client.listener.onConnectFailed();
            }
         }
      }

   }
}
