package app.net;

import app.game.PlayerSprite;
import com.TeaM.Avatar.GameView;
import game.Mode;

/**
 * Handler of state 12, the pet race, installed by GameController.changeState, which then asks for
 * the state's data with type 1. What comes goes through App's shared switch first. The race comes
 * back as type 1, written as Mode's runners (PlayerSprite) use it: i8 n runners, each i32 id (the
 * bet's target, FriendService.setBubble), i16 image, i8 odds (x2..x9, the auto bet's ratio), i16 x,
 * i16 y, i8 m segments of (i16 updates, i16 pixels per update); then i16 updates before the start,
 * while bets are taken.
 */
public final class PetRacePacketHandler implements PacketHandler {

   public static PetRacePacketHandler instance;


   @Override
   public final void handlePacket(Packet packet) {
      try {
         if (packet.type == 1) {
            Mode race = Mode.getInstance();
            race.players = new PlayerSprite[6];
            byte count = packet.getInput().readByte();
            for (int i = 0; i < count; i++) {
               PlayerSprite runner = new PlayerSprite(this);
               runner.itemId = packet.getInput().readInt();
               runner.spriteId = packet.getInput().readShort();
               runner.pathIndex = packet.getInput().readByte();
               runner.x = runner.lastX = packet.getInput().readShort();
               runner.y = runner.lastY = packet.getInput().readShort();
               runner.stepCounts = new short[packet.getInput().readByte()];
               runner.stepSpeeds = new short[runner.stepCounts.length];
               for (int j = 0; j < runner.stepCounts.length; j++) {
                  runner.stepCounts[j] = packet.getInput().readShort();
                  runner.stepSpeeds[j] = packet.getInput().readShort();
               }
               race.players[i] = runner;
            }
            race.freezeTimer = packet.getInput().readShort();
            race.chargeCounter = 0;
            race.showBubbles = true;
            GameView.hideMessage();
            race.show();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
