/*
 * Drains the packet queue on its own thread while the client is connected, polling every 10 ms.
 * Each packet is written through NetClient.sendPacket in the order it was enqueued.
 */
package app.net;

import java.io.IOException;
import java.util.Vector;

final class SendLoop implements Runnable {

   private NetClient client;
   private final Vector queue;


   public SendLoop(NetClient client) {
      this.client = client;
      this.queue = new Vector();
   }

   public final void enqueue(Packet packet) {
      this.queue.addElement(packet);
   }

   @Override
   public final void run() {
      while(this.client.connected) {
         try {
            if(false) {
               throw (IOException)null;
            }

            // Nothing is sent before the key arrives. Packets enqueued earlier wait in the queue
            // and go out encrypted, oldest first, once it does.
            if(this.client.encrypted) {
               while(this.queue.size() > 0) {
                  Packet packet = (Packet)this.queue.elementAt(0);
                  this.queue.removeElementAt(0);
                  NetClient.sendPacket(this.client, packet);
               }
            }

            try {
               Thread.sleep(10L);
            } catch (InterruptedException ignored) {
               ;
            }
         } catch (IOException e) {
            e.printStackTrace();
            break;
         }
      }

   }
}
