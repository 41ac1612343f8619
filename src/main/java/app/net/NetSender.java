package app.net;

import app.game.ItemData;

/**
 * Requests of the farm (state 10, answered through ServerMessageHandler). Each method writes one
 * packet: its type, then the arguments in order. A request that answers a farm packet uses that
 * packet's type; the others use the types chosen in BaseScreen.
 */
public final class NetSender extends BaseScreen {

   private static NetSender instance;


   public static NetSender getInstance() {
      if(instance == null) {
         instance = new NetSender();
      }

      return instance;
   }

   // Asks for the farm's state, which 60 brings (bag, skills, balances).
   public final void sendEmpty() {
      writeHeader((byte) 60);
      endPacket();
   }

   // Answers the prompt that came as 80 with the option chosen.
   public final void accept(int value, int option) {
      writeHeader((byte) 80);
      addInt(value);
      addInt(option);
      endPacket();
   }

   // Answers the prompt that came as 81 with the option chosen.
   public final void decline(int value, int option) {
      writeHeader((byte) 81);
      addInt(value);
      addInt(option);
      endPacket();
   }

   // The item to craft; 91 brings it back with its time.
   public final void sendCraftRequest(short itemId) {
      writeHeader((byte) 91);
      addShort(itemId);
      endPacket();
   }

   public final void apply(int farmId, byte value) {
      writeHeader(FARM_APPLY);
      addInt(farmId);
      writeRawByte(value);
      endPacket();
   }

   public final void applyItem(int farmId, int itemId, short iconId) {
      writeHeader(FARM_APPLY_ITEM);
      addInt(farmId);
      addInt(itemId);
      addShort(iconId);
      endPacket();
   }

   public final void sendUseItemRequest(int farmId, int targetId, short key) {
      writeHeader(FARM_USE_ITEM);
      addInt(farmId);
      addInt(targetId);
      addShort(key);
      endPacket();
   }

   public final void sendItemRequest(ItemData item, int kind) {
      writeHeader(FARM_ITEM);
      addInt(item.id);
      addInt(kind);
      endPacket();
   }

   public final void sendTargetRequest(int farmId, int targetId) {
      writeHeader(FARM_TARGET);
      addInt(farmId);
      addInt(targetId);
      endPacket();
   }

   public final void sendRemoveRequest(short code) {
      writeHeader(FARM_REMOVE);
      addShort(code);
      endPacket();
   }

   public final void sendSlotRequest(short x, byte y, int kind) {
      writeHeader(FARM_SLOT);
      addShort(x);
      writeRawByte(y);
      addInt(kind);
      endPacket();
   }

   public final void sendOpen(int x, int y) {
      writeHeader(FARM_OPEN);
      addInt(x);
      addInt(y);
      endPacket();
   }

   public final void sendClose(int x, int y) {
      writeHeader(FARM_CLOSE);
      addInt(x);
      addInt(y);
      endPacket();
   }
}
