/*
 * A one-method interface for objects that are handed a Packet to send.
 */
package app.net;

public interface NetEventSource {

   void send(Packet packet);
}
