package com.TeaM.Avatar;

import static org.junit.Assert.assertEquals;

import app.auto.AutoController;
import game.Hud;
import java.util.List;
import org.junit.Test;

/** Auto eat, set and switched on from the world's "Menu Vip": bread is used until the set energy. */
public class AutoEatTest extends InWorld {

   @Test
   public void autoEatUsesBreadUntilTheSetEnergy() throws Exception {
      logIn("eater");
      Hud.getInstance().onPause();
      choose("Menu Vip");
      choose("Auto ăn bánh mì");
      choose("Cài Đặt");
      GameView.inputDialog.panel.setText("50");
      GameView.inputDialog.middleItem.execute();
      Hud.getInstance().onPause();
      choose("Menu Vip");
      choose("Auto ăn bánh mì");
      choose("Bật auto");
      GameLauncher.run(2000);
      AutoController.autoEat = false;
      assertEquals(List.of("use 5", "use 5"), sent());
   }
}
