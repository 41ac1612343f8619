package app.net;

/**
 * Handler of state 12, installed by GameController.changeState, which then asks for the state's
 * data with type 1. The client's code keeps no packet types of its own for this state: what
 * comes goes through App's shared switch first, and nothing more is read here.
 */
public final class Context2 implements PacketHandler {

   public static Context2 instance;


   @Override
   public final void handlePacket(Packet packet) {
   }
}
