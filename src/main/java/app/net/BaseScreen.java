package app.net;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base of the outgoing services. writeHeader starts a packet of the given type, the writers add
 * its payload in wire order, and endPacket queues it on NetClient, which holds it until the key
 * has arrived.
 */
public class BaseScreen {

   /**
    * Request types that neither the client's code nor the answer it handles shows; they were
    * chosen for the rebuild, and a server has to use the same ones. Every other type in the
    * services is one the client's code writes itself or the type of the answer that it handles.
    */
   // FriendService
   static final byte REQ_COMMAND_TEXT = 100;
   static final byte REQ_REQUEST = 101;
   static final byte REQ_REQUEST_TEXT = 102;
   static final byte REQ_NPC = 103;
   static final byte REQ_REPLY = 104;
   static final byte REQ_CHOICE = 105;
   static final byte REQ_ORDER = 106;
   static final byte REQ_SELECT = 107;
   static final byte REQ_ACTION = 108;
   static final byte REQ_MODE = 109;
   static final byte REQ_OPTION = 110;
   static final byte REQ_INVITE = 111;
   static final byte REQ_ACCEPT_REQUEST = 112;
   static final byte REQ_ADD_FRIEND = 113;
   static final byte REQ_TRADE = 114;
   static final byte REQ_PLACE_BET = 115;
   static final byte REQ_REMOVE_FRIEND = 116;
   static final byte REQ_REMOVE_ITEM = 117;
   static final byte REQ_RESET_POSITION = 118;
   static final byte REQ_CONFIRM = 119;
   static final byte REQ_EVENT = 120;
   static final byte REQ_FRIEND_ACTION = 121;
   static final byte REQ_BUBBLE = 123;
   static final byte REQ_RANK = 124;
   static final byte REQ_SUBMIT = 125;
   static final byte REQ_REQUEST_ITEM = 126;
   static final byte REQ_REFRESH_FRIENDS = 127;
   static final byte REQ_TARGET = 96;
   static final byte REQ_OPEN = -108;
   static final byte REQ_LEAVE_ROOM = -109;
   static final byte REQ_ACCEPT_INVITE = -110;
   // Shop
   static final byte REQ_PURCHASE = -111;
   static final byte REQ_FISHING_CLOSE = -112;
   static final byte REQ_SELECT_SLOT = -113;
   static final byte REQ_SELECT_MOB = -114;
   static final byte REQ_REQUEST_FRIEND = -115;
   static final byte REQ_REPORT = -116;
   static final byte REQ_WEDDING = -117;
   static final byte REQ_USE_ITEM = -118;
   static final byte REQ_TIMED_ACTION = -119;
   static final byte REQ_ITEM_ACTION = -120;
   static final byte REQ_REGISTER = 94;
   // NetSender (farm)
   static final byte FARM_APPLY = -121;
   static final byte FARM_APPLY_ITEM = -122;
   static final byte FARM_USE_ITEM = -123;
   static final byte FARM_ITEM = -124;
   static final byte FARM_TARGET = -125;
   static final byte FARM_REMOVE = -126;
   static final byte FARM_SLOT = -127;
   static final byte FARM_OPEN = -128;
   static final byte FARM_CLOSE = 95;

   /** The packet being written. All services share it, as they share the one connection. */
   public static final class NetStream {

      static Packet packet;

      public static DataOutputStream getStream() {
         return packet.getOutput();
      }

      /** Drops the packet; one that was already queued still goes out. */
      public static void reset() {
         packet = null;
      }
   }

   public final void writeHeader(byte type) {
      NetStream.packet = new Packet(type);
   }

   public final void endPacket() {
      NetClient.getInstance().send(NetStream.packet);
   }

   public final void addInt(int value) {
      try {
         NetStream.getStream().writeInt(value);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void addShort(short value) {
      try {
         NetStream.getStream().writeShort(value);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void writeRawByte(byte value) {
      try {
         NetStream.getStream().writeByte(value);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void writeString(String value) {
      try {
         NetStream.getStream().writeUTF(value);
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
