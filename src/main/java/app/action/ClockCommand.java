package app.action;

import app.game2.TextConstants;

import app.model.Action;

import com.TeaM.Avatar.GameView;

import java.util.Calendar;
import java.util.TimeZone;

final class ClockCommand implements Action {
   @Override
   public final void perform() {
      Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
      StringBuffer message = new StringBuffer();
      message.append(now.get(11)).append(':');
      message.append(now.get(12)).append(':');
      message.append(now.get(13)).append('\n');
      int hour = now.get(11);
      if (hour < 5) {
         message.append(TextConstants.chatGreetings[0]);
      } else if (hour < 9) {
         message.append(TextConstants.chatGreetings[1]);
      } else if (hour < 13) {
         message.append(TextConstants.chatGreetings[2]);
      } else if (hour < 17) {
         message.append(TextConstants.chatGreetings[3]);
      } else if (hour < 22) {
         message.append(TextConstants.chatGreetings[4]);
      } else {
         message.append(TextConstants.chatGreetings[5]);
      }

      GameView.showMessage(message.toString());
   }
}
