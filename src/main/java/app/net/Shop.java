package app.net;

import app.game.Walker;

import java.io.IOException;

/**
 * Requests of the map: chat, entering areas, fishing, shops and items. Each method writes one
 * packet: its type, then the arguments in order. A request that answers a server packet uses
 * that packet's type; the others use the types chosen in BaseScreen.
 */
public final class Shop extends BaseScreen {

   private static Shop instance;


   public static Shop getInstance() {
      if(instance == null) {
         instance = new Shop();
      }

      return instance;
   }

   // Chat in the area; the server passes it on as 55 (id, text).
   public final void sendMessage(String text) {
      writeHeader((byte) 55);
      writeString(text);
      endPacket();
   }

   // Joins an area and room (-1: any room); answered by 50 with the room and its players.
   public final void enterMap(int areaId, int room) {
      writeHeader((byte) 50);
      addInt(areaId);
      addInt(room);
      endPacket();
   }

   public final void purchase(int itemId) {
      writeHeader(REQ_PURCHASE);
      addInt(itemId);
      endPacket();
   }

   // The recorded fishing samples follow the flag to the end of the packet; 85 ends the catch.
   public final void submitResults(boolean complete, byte[] results) {
      writeHeader((byte) 85);
      try {
         NetStream.getStream().writeBoolean(complete);
         NetStream.getStream().write(results);
      } catch (IOException e) {
         e.printStackTrace();
      }
      endPacket();
   }

   public final void close() {
      writeHeader(REQ_FISHING_CLOSE);
      endPacket();
   }

   public final void select(Walker target, int slot) {
      writeHeader(REQ_SELECT_SLOT);
      addInt(target.itemId);
      addInt(slot);
      endPacket();
   }

   public final void select(int spawnIndex) {
      writeHeader(REQ_SELECT_MOB);
      addInt(spawnIndex);
      endPacket();
   }

   public final void requestFriend(int playerId, boolean flag) {
      writeHeader(REQ_REQUEST_FRIEND);
      addInt(playerId);
      try {
         NetStream.getStream().writeBoolean(flag);
      } catch (IOException e) {
         e.printStackTrace();
      }
      endPacket();
   }

   public final void sendReport(int kind, int count) {
      writeHeader(REQ_REPORT);
      addInt(kind);
      addInt(count);
      endPacket();
   }

   public final void startWedding(int room, int partner) {
      writeHeader(REQ_WEDDING);
      addInt(room);
      addInt(partner);
      endPacket();
   }

   public final void useItem(short itemId) {
      writeHeader(REQ_USE_ITEM);
      addShort(itemId);
      endPacket();
   }

   // An object used on a target; the result comes as 59 (source, target, code, value).
   public final void useObject(int targetId, short spriteType, int slot) {
      writeHeader((byte) 59);
      addInt(targetId);
      addShort(spriteType);
      addInt(slot);
      endPacket();
   }

   public final void sendAction(int targetId, int kind, int mode) {
      writeHeader(REQ_TIMED_ACTION);
      addInt(targetId);
      addInt(kind);
      addInt(mode);
      endPacket();
   }

   public final void sendItemAction(int itemId, int level, int amount) {
      writeHeader(REQ_ITEM_ACTION);
      addInt(itemId);
      addInt(level);
      addInt(amount);
      endPacket();
   }
}
