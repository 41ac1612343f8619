/*
 * Routes map-level packets to MapScreen while installed as App's current handler: saved tile maps,
 * home info, tile removal, NPC lists and full map loads. Types 51, 76 and 77 reuse decoders shared
 * with GamePacketHandler. Each case reads fields in the sender's order. An exception, such as a
 * short payload, is printed and the packet dropped.
 */
package app.net;

import app.game.ListEntry;
import app.game.MapScreen;
import app.game.Player;
import app.game.Sprite;
import app.model.GameStrings;
import com.TeaM.Avatar.GameView;
import java.util.Vector;

public final class MainPacketHandler extends BaseScreen implements PacketHandler {

   private static MainPacketHandler instance = new MainPacketHandler();


   public static void install() {
      App.getInstance().currentHandler = instance;
   }

   @Override
   public final void handlePacket(Packet packet) {
      try {
         ListEntry[] entries;
         switch(packet.type) {
            case -75:
               // The int from the packet is carried by ReqCallback and sent back with the text the
               // user enters.
               GameView.inputDialog.showMessage(GameStrings.requestPrompt, new ReqCallback(this, packet.getInput().readInt()), 0);
               return;
            case -73:
               short mapId = packet.getInput().readShort();
               // The map bytes are prefixed by an explicit int length rather than taking whatever
               // remains of the payload.
               byte[] mapData = new byte[packet.getInput().readInt()];
               packet.getInput().read(mapData);
               MapScreen.getInstance().saveTileMap(mapData, mapId);
               return;
            case -67:
               byte mode = packet.getInput().readByte();
               Vector players = null;
               byte kind = -1;
               short amount = 0;
               // Mode 0 carries a short amount and a byte kind and no player list. Any other mode
               // carries a short count of players, each an int id and a byte rank, and leaves kind
               // at -1 and amount at 0.
               if(mode == 0) {
                  amount = packet.getInput().readShort();
                  kind = packet.getInput().readByte();
               } else {
                  players = new Vector();
                  short playerCount = packet.getInput().readShort();

                  for(int index = 0; index < playerCount; ++index) {
                     Player player = new Player();
                     player.itemId = packet.getInput().readInt();
                     player.rank = packet.getInput().readByte();
                     players.addElement(player);
                  }
               }

               MapScreen.getInstance().onHomeInfo(mode, kind, amount, players);
               return;
            case -66:
               Sprite tile = new Sprite();
               tile.frameId = packet.getInput().readShort();
               // Coordinates are passed on as received, without the scaling by 24 used in the full
               // map load.
               tile.x = packet.getInput().readByte();
               tile.y = packet.getInput().readByte();
               MapScreen.getInstance().removeTile(tile);
               return;
            case -65:
               byte mapKind = packet.getInput().readByte();
               int mapNumber = packet.getInput().readInt();
               short tileCount = packet.getInput().readShort();
               short[] tiles = new short[tileCount];

               for(int index = 0; index < tileCount; ++index) {
                  // Each tile is one signed byte widened to short, so tile values range from -128
                  // to 127.
                  tiles[index] = packet.getInput().readByte();
               }

               byte mapOption = packet.getInput().readByte();
               Vector sprites = new Vector();
               short spriteCount = packet.getInput().readShort();
               for(int index = 0; index < spriteCount; ++index) {
                  Sprite sprite;
                  (sprite = new Sprite()).frameId = packet.getInput().readShort();
                  // Cell coordinates are multiplied by 24 and also copied to the destination, so a
                  // byte of 3 gives 72 for both x and destX.
                  sprite.x = sprite.destX = packet.getInput().readByte() * 24;
                  sprite.y = sprite.destY = packet.getInput().readByte() * 24;
                  sprite.layer = packet.getInput().readByte();
                  sprites.addElement(sprite);
               }

               // App.readItems reads the item list that follows the sprites in the same payload.
               Vector items = App.readItems(packet);
               // The game handler is installed before loadMap, so packets arriving after the map
               // load go to GamePacketHandler.
               GamePacketHandler.install();
               MapScreen.getInstance().loadMap(mapKind, mapNumber, tiles, mapOption, sprites, items);
               return;
            case -46:
               MapScreen.getInstance().showDialogOn(packet.getInput().readShort(), packet.getInput().readUTF());
               return;
            case -43:
               // A short count, then per entry a UTF title, an int count and an int index.
               entries = new ListEntry[packet.getInput().readShort()];
               for(int index = 0; index < entries.length; ++index) {
                  entries[index] = new ListEntry();
                  entries[index].title = packet.getInput().readUTF();
                  entries[index].count = packet.getInput().readInt();
                  entries[index].index = packet.getInput().readInt();
               }

               MapScreen.getInstance().setNpcs(entries);
               return;
            case 51:
               GamePacketHandler.readPlayer(packet);
               return;
            case 76:
               App.handleTimedEffect(packet);
               return;
            case 77:
               App.handleNamedEntry(packet);
               return;
            default:
               return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
