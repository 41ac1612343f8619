/*
 * Menu item that draws its label as the GameData icon for the stored effect id at the given
 * position, passing 3, instead of drawing text.
 */
package app.net;

import app.graphics.CanvasPainter;
import app.model.Action;
import app.model.MenuItem;
import game.GameData;

final class EffectRequest extends MenuItem {

   private final short effectId;


   EffectRequest(App handler, String text, Action action, short effectId) {
      super(text, action);
      this.effectId = effectId;
   }

   @Override
   public final void drawLabel(CanvasPainter painter, int x, int y) {
      GameData.drawIcon(painter, this.effectId, x, y, 3);
   }
}
