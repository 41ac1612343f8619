package app.action;

import android.annotation.SuppressLint;

import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;

import app.game2.MenuBuilder;
import app.game2.TextConstants;

import app.model.Action;
import app.model.GameUtil;

import app.net.Shop;

import game.BattleScreen;

public final class PeriodicMessenger implements Action, Runnable {
   public static volatile boolean running = false;
   private static volatile Thread sender;
   public static int delaySeconds = 5;
   @SuppressLint({"DefaultLocale"})
   public static final String commandKey;
   private final boolean enabled;
   private String[] messages;

   public static void setDelaySeconds(int seconds) {
      if (seconds > 0) {
         delaySeconds = seconds;
      }

   }

   public PeriodicMessenger(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final void perform() {
      if (!this.enabled) {
         running = false;
         GameView.showMessage(TextConstants.autoChatTexts[0][7]);
      } else if (!running) {
         Thread thread = new Thread(this);
         sender = thread;
         running = true;
         thread.start();
         GameView.showMessage(TextConstants.autoChatTexts[0][6]);
      }

   }

   @Override
   public final void run() {
      String saved = GameUtil.readTextFile(commandKey, GameMidlet.instance);
      if (saved != null && saved.length() > 0) {
         this.messages = MenuBuilder.split(saved, "/n");
      } else {
         this.messages = MenuBuilder.split(TextConstants.autoChatTexts[0][5], "/n");
      }

      int index = 0;

      while(running && sender == Thread.currentThread()) {
         if (index >= this.messages.length) {
            index = 0;
         }

         if (GameView.currentScreen == BattleScreen.current) {
            BattleScreen.current.accept(this.messages[index]);
         } else {
            Shop.getInstance().sendMessage(this.messages[index]);
         }

         ++index;
         MenuBuilder.sleep(delaySeconds * 1000);
      }

   }

   static {
      commandKey = TextConstants.autoChatTexts[0][0].toLowerCase();
   }
}
