package app.action;

import app.game2.MenuBuilder;
import app.game2.TextConstants;

import app.model.Action;
import app.model.MenuItem;

import app.net.Shop;

import com.TeaM.Avatar.GameView;

import game.GameMap;
import game.ScrollMenu;

import java.util.Vector;

public final class TimedSenderCommand implements Action, Runnable {
   public static volatile boolean running = false;
   public static int targetId = 2000000055;
   private final boolean repeat;
   private final int sendMode;
   private static int stateIndex = -1;

   public TimedSenderCommand(boolean repeat, int sendMode) {
      this.repeat = repeat;
      this.sendMode = sendMode;
   }

   private static String stateLabel() {
      switch (stateIndex) {
         case 0:
            return TextConstants.jewelCommandTexts[2];
         case 1:
            return TextConstants.jewelCommandTexts[3];
         case 2:
            return TextConstants.jewelCommandTexts[4];
         case 3:
            return TextConstants.jewelCommandTexts[5];
         case 4:
            return TextConstants.jewelCommandTexts[6];
         case 5:
            return TextConstants.jewelCommandTexts[7];
         case 6:
            return TextConstants.jewelCommandTexts[8];
         case 7:
            return TextConstants.jewelCommandTexts[9];
         case 8:
            return TextConstants.jewelCommandTexts[10];
         case 9:
            return TextConstants.jewelCommandTexts[0];
         case 10:
            return TextConstants.jewelCommandTexts[1];
         default:
            return TextConstants.copyErrorMessages[2];
      }
   }

   @Override
   public final void perform() {
      if (!this.repeat) {
         running = false;
      }

      if (running) {
         MenuBuilder.showPrompt(TextConstants.autoJewelTexts[11], TextConstants.autoJewelTexts[12] + stateLabel() + TextConstants.autoJewelTexts[13], new TimedSenderCommand(false, -1));
      } else if (this.sendMode == -1) {
         Vector items = new Vector();
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[0], new TimedSenderCommand(true, 9)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[1], new TimedSenderCommand(true, 10)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[6], new TimedSenderCommand(true, 4)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[7], new TimedSenderCommand(true, 5)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[8], new TimedSenderCommand(true, 6)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[9], new TimedSenderCommand(true, 7)));
         items.addElement(new MenuItem(TextConstants.jewelOptionLabels[10], new TimedSenderCommand(true, 8)));
         ScrollMenu.getInstance().setItems(items);
      } else {
         stateIndex = this.sendMode;
         running = true;
         (new Thread(this)).start();
      }

   }

   @Override
   public final void run() {
      GameView.showMessage(TextConstants.autoJewelTexts[23] + stateLabel() + TextConstants.autoJewelTexts[24]);
      int gcCounter = 0;

      while(running) {
         if (GameMap.levelIndex != 23) {
            running = false;
         }

         Shop.getInstance().sendAction(targetId, 0, this.sendMode);
         ++gcCounter;
         if (gcCounter >= ActionMenuCommand.gcThreshold) {
            System.gc();
            MenuBuilder.sleep(1500);
            gcCounter = 0;
         }
      }

   }
}
