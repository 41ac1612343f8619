/*
 * Receives decoded packets from ReadLoop, plus notices of dropped or failed connections.
 */
package app.net;

public abstract interface NetListener {

   public abstract void onPacket(Packet packet);

   public abstract void onTimeout();

   public abstract void onConnectFailed();
}
