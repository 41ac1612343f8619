/*
 * Lets the user set AutoController.energyCap: option 11 opens the input dialog prefilled with the
 * current cap and bound to an instance with id 1, whose perform parses the typed text as a byte
 * and stores it, keeping the old value when parsing fails, including values above 127.
 */
package app.auto;

import com.TeaM.Avatar.GameView;

import app.model.Action;

public class EatOptionAction implements Action {

   final int actionId;

   public EatOptionAction(int actionId) {
      this.actionId = actionId;
   }

   public static void openEatOption(int option) {
      switch(option) {
      case 11:
         GameView.inputDialog.showMessage("Ăn bánh mì khi dưới (%):", new EatOptionAction(1), 1);
         GameView.inputDialog.panel.setText(Integer.toString(AutoController.energyCap));
      default:
      }
   }

   @Override
   public void perform() {
      switch(this.actionId) {
      case 1:
         try {
            AutoController.energyCap = Byte.parseByte(GameView.inputDialog.panel.getText());
         } catch (NumberFormatException e) {
         }
      default:
      }
   }
}
