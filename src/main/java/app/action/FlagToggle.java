package app.action;

import app.auto.AutoController;

import app.model.Action;

public class FlagToggle implements Action {
   final int flag;

   public FlagToggle(int flag) {
      this.flag = flag;
   }

   @Override
   public void perform() {
      if (this.flag == 0) {
         AutoController.autoFish = !AutoController.autoFish;
      }

      if (this.flag == 1) {
         AutoController.autoIceArrow = !AutoController.autoIceArrow;
      }

   }
}
