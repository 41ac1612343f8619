/*
 * Routes in-game packets to the HUD, item grid, fishing manager, map and player while installed as
 * App's current handler. Each case reads a fixed sequence of fields from the packet input. Every
 * read must therefore match what the sender wrote, because one read too few or too many shifts
 * every field after it. MainPacketHandler also uses readPlayer for type 51. Any exception, such as
 * a payload ending early, is printed and the rest of that packet ignored.
 */
package app.net;

import app.game.ItemGrid;
import app.game.ItemRecord;
import app.game.Player;
import app.model.GameStrings;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import game.FishingManager;
import game.GameMap;
import game.Hud;
import java.io.IOException;

public final class GamePacketHandler extends BaseScreen implements PacketHandler {

   private static GamePacketHandler instance;


   /**
    * Created on the first install and reused afterwards.
    */
   public static void install() {
      if(instance == null) {
         instance = new GamePacketHandler();
      }

      App.getInstance().currentHandler = instance;
   }

   /**
    * Payload order: int id, UTF name, byte item count, that many short item ids, short x, short y,
    * byte action, byte health, short hp, short mp.
    */
   public static void readPlayer(Packet packet) throws IOException {
      Player player;
      (player = new Player()).itemId = packet.getInput().readInt();
      player.setName(packet.getInput().readUTF());
      int itemCount = packet.getInput().readByte();

      for(int index = 0; index < itemCount; ++index) {
         player.addItem(new ItemRecord(packet.getInput().readShort()));
      }

      player.x = packet.getInput().readShort();
      player.y = packet.getInput().readShort();
      player.action = packet.getInput().readByte();
      // Stored as 100 minus the received byte, so a byte of 30 gives 70.
      player.healthPercent = (byte)(100 - packet.getInput().readByte());
      player.hp = packet.getInput().readShort();
      player.mp = packet.getInput().readShort();
      Hud.getInstance();
      // The x and y just read are replaced by the local player's position, so the new player is
      // placed where GameMidlet.player stands.
      player.x = GameMidlet.player.x;
      player.y = GameMidlet.player.y;
      Hud.setPlayer(player);
      player.rebuildAppearance();
      player.placed = true;
      Player existing;
      // An entity that findGate returns for the same id is removed first, so a repeated packet
      // replaces that entry instead of adding a second one.
      if((existing = GameMap.findGate(player.itemId)) != null) {
         GameMap.entities.removeElement(existing);
      }

      GameMap.addSprite(player);
   }

   @Override
   public final void handlePacket(Packet packet) {
      try {
         Hud hud;
         switch(packet.type) {
            case -69:
               GameView.showMessage(GameStrings.shopPrompt, new LaunchCallback(this));
               return;
            case -68:
               Hud statusHud;
               (statusHud = Hud.getInstance()).setStatus(packet.getInput().readByte(), packet.getInput().readInt());
               return;
            case 51:
               readPlayer(packet);
               return;
            case 53:
               Hud selectHud;
               (selectHud = Hud.getInstance()).selectItem(packet.getInput().readInt());
               return;
            case 54:
               App.handleTimedEffect(packet);
               return;
            case 55:
               App.handleNamedEntry(packet);
               return;
            case 57:
               Hud levelHud = Hud.getInstance();
               int levelId = packet.getInput().readInt();
               levelHud.setLevel(levelId, packet.getInput().readByte());
               return;
            case 58:
               // Payload: two ints, a short result code, a UTF message only when the code is -1,
               // an int and a byte that are skipped, then three ints.
               int actorId = packet.getInput().readInt();
               int subjectId = packet.getInput().readInt();
               short resultCode = packet.getInput().readShort();
               String errorText = "";
               if(resultCode == -1) {
                  errorText = packet.getInput().readUTF();
               }

               packet.getInput().readInt();
               packet.getInput().readByte();
               int firstValue = packet.getInput().readInt();
               int secondValue = packet.getInput().readInt();
               int thirdValue = packet.getInput().readInt();
               hud = Hud.getInstance();
               // The three trailing ints are read above even on the error path, so the payload has
               // to include them; only the message is shown.
               if(resultCode == -1) {
                  GameView.showMessage(errorText);
                  return;
               }

               // Balances are updated only when the acting id is the local player's.
               if(actorId == GameMidlet.player.itemId) {
                  GameMidlet.player.setBalances(firstValue, secondValue, thirdValue);
               }

               hud.addEntry(0, actorId, subjectId, resultCode, 0);
               return;
            case 59:
               int sourceId = packet.getInput().readInt();
               int targetId = packet.getInput().readInt();
               short replyCode = packet.getInput().readShort();
               short extraValue = 0;
               String replyText = "";
               // A code of -1 is followed by a message string; any other code is followed by one
               // extra short that goes into the HUD entry.
               if(replyCode == -1) {
                  replyText = packet.getInput().readUTF();
               } else {
                  extraValue = packet.getInput().readShort();
               }

               hud = Hud.getInstance();
               if(replyCode == -1) {
                  GameView.showMessage(replyText);
                  return;
               }

               hud.addEntry(1, sourceId, targetId, replyCode, extraValue);
               return;
            case 60:
               // A count byte comes first, then one byte per slot, each widened to int.
               int[] slots = new int[packet.getInput().readByte()];

               for(int index = 0; index < slots.length; ++index) {
                  slots[index] = packet.getInput().readByte();
               }

               Hud gridOwner = Hud.getInstance();
               ItemGrid.getInstance().setItems(slots);
               ItemGrid.getInstance().open(gridOwner);
               // The grid is filled and opened before the waiting message is hidden.
               GameView.hideMessage();
               return;
            case 82:
               FishingManager.getInstance().loadSession(packet.getInput().readInt());
               return;
            case 84:
               FishingManager.getInstance().onFishHooked(packet.getInput().readInt(), packet.getInput().readShort());
               return;
            case 85:
               FishingManager.getInstance().finishCatch(packet.getInput().readInt());
               return;
            case 86:
               boolean accepted = packet.getInput().readBoolean();
               String reason = "";
               if(!accepted) {
                  reason = packet.getInput().readUTF();
               }

               FishingManager.getInstance().onResponse(accepted, reason);
               return;
            case 87:
               int fishId = packet.getInput().readInt();
               byte state = packet.getInput().readByte();
               FishingManager.startFishing(fishId, state);
               return;
            case 88:
               // Arguments are read left to right: int, byte, byte, int, short.
               FishingManager.getInstance().showCatchDialog(packet.getInput().readInt(), packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt(), packet.getInput().readShort());
               return;
            case 91:
               int catchId = packet.getInput().readInt();
               short catchX = packet.getInput().readShort();
               short catchY = packet.getInput().readShort();
               // A byte frame count, then each frame as a short length followed by that many raw
               // bytes.
               byte[][] frames = new byte[packet.getInput().readByte()][];

               for(int index = 0; index < frames.length; ++index) {
                  short frameLength = packet.getInput().readShort();
                  frames[index] = new byte[frameLength];
                  packet.getInput().read(frames[index]);
               }

               FishingManager.getInstance().beginCatch(catchId, catchX, catchY, frames);
               return;
            case 92:
               Hud.hudActive = packet.getInput().readBoolean();
               // The level short is present in the payload only when the flag is true.
               if(Hud.hudActive) {
                  GameMidlet.player.level = packet.getInput().readShort();
               }

               return;
            case 93:
               Hud slotHud = Hud.getInstance();
               int slotIndex = packet.getInput().readInt();
               int slotValue = packet.getInput().readInt();
               slotHud.updateSlot(slotIndex, slotValue);
               return;
            default:
               return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
