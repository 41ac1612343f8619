/*
 * Decodes asset packets for GameData while installed as App's current handler. Five packet types
 * pass the whole remaining payload to a GameData loader as raw bytes; -14 builds one AtlasImage
 * frame, and -11 builds a list of frame sizes plus five layout values. Each case reads fields in
 * the exact order they were written, and any read failure is printed and the packet dropped.
 */
package app.net;

import app.game.AtlasImage;
import game.GameData;
import java.util.Vector;

public final class EffectPacketHandler extends BaseScreen implements PacketHandler {

   private static EffectPacketHandler instance = new EffectPacketHandler();


   public static void install() {
      // The one eagerly created instance is reused, so installing again just points App back at
      // the same object.
      App.getInstance().currentHandler = instance;
   }

   @Override
   public final void handlePacket(Packet packet) {
      try {
         switch(packet.type) {
            case -41:
               // On a stream backed by a byte array, available() is the count of unread bytes, so
               // the array takes the entire rest of the payload.
               byte[] spriteData = new byte[packet.getInput().available()];
               packet.getInput().read(spriteData);
               GameData.loadSprites(spriteData);
               return;
            case -40:
               byte[] imageData = new byte[packet.getInput().available()];
               packet.getInput().read(imageData);
               GameData.loadImages(imageData);
               return;
            case -37:
               byte[] soundData = new byte[packet.getInput().available()];
               packet.getInput().read(soundData);
               GameData.loadSounds(soundData);
               return;
            case -16:
               byte[] levelData = new byte[packet.getInput().available()];
               packet.getInput().read(levelData);
               GameData.loadLevels(levelData);
               return;
            case -15:
               byte[] scriptData = new byte[packet.getInput().available()];
               packet.getInput().read(scriptData);
               GameData.loadScripts(scriptData);
               return;
            case -14:
               AtlasImage frame;
               (frame = new AtlasImage()).frameWidth = packet.getInput().readShort();
               frame.frameHeight = packet.getInput().readShort();
               int pixelCount = packet.getInput().readUnsignedShort();
               frame.pixelData = new byte[pixelCount];

               for(int index = 0; index < pixelCount; ++index) {
                  frame.pixelData[index] = packet.getInput().readByte();
               }

               // -1 marks a frame without a delay and is kept when fewer than two bytes remain
               // after the pixels.
               frame.frameDelay = -1;
               if(packet.getInput().available() >= 2) {
                  frame.frameDelay = packet.getInput().readShort();
               }

               GameData.addFrame(frame);
               return;
            case -11:
               Vector frames = new Vector();
               // Layout: a count byte of width/height short pairs, five shorts, a second count
               // byte of pairs, then a final int.
               byte firstCount = packet.getInput().readByte();

               for(int index = 0; index < firstCount; ++index) {
                  AtlasImage entry;
                  (entry = new AtlasImage()).frameWidth = packet.getInput().readShort();
                  entry.frameHeight = packet.getInput().readShort();
                  frames.addElement(entry);
               }

               short firstValue = packet.getInput().readShort();
               short secondValue = packet.getInput().readShort();
               short thirdValue = packet.getInput().readShort();
               short fourthValue = packet.getInput().readShort();
               short fifthValue = packet.getInput().readShort();
               byte secondCount = packet.getInput().readByte();

               // These sizes are appended to the same vector after the first group, so setLayout
               // sees one list in packet order; counts of 2 and 1 give three entries.
               for(int index = 0; index < secondCount; ++index) {
                  AtlasImage extra;
                  (extra = new AtlasImage()).frameWidth = packet.getInput().readShort();
                  extra.frameHeight = packet.getInput().readShort();
                  frames.addElement(extra);
               }

               // Read only to consume it; its value is not passed on.
               packet.getInput().readInt();
               GameData.setLayout(frames, firstValue, secondValue, thirdValue, fourthValue, fifthValue);
               return;
            default:
               return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
