/*
 * Implemented by the handlers that App.currentHandler points to; each decodes one packet.
 */
package app.net;

public abstract interface PacketHandler {

   public abstract void handlePacket(Packet packet);
}
