/*
 * Waits 20 seconds, then checks whether the attempt is still marked connecting. If so, it closes
 * the socket, sets connectAborted so ConnectTask stays quiet, clears both flags and calls
 * onConnectFailed.
 */
package app.net;

final class ConnectTimeoutTask implements Runnable {

   private ConnectTask task;


   ConnectTimeoutTask(ConnectTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      try {
         Thread.sleep(20000L);
      } catch (InterruptedException ignored) {
         ;
      }

      if(this.task.client.connecting) {
         try {
            this.task.client.socket.close();
         } catch (Exception ignored) {
            ;
         }

         NetClient.connectAborted = true;
         this.task.client.connecting = false;
         this.task.client.connected = false;
         this.task.client.listener.onConnectFailed();
      }

   }
}
