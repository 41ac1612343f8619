/*
 * Menu entry for a usable item: each onSelect call advances a frame counter, and drawing shows the
 * item's icon when its image has a frame, otherwise a frame of the shared loading icon.
 */
package game;

import app.game.CooldownTimer;
import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class AnimatedMenuItem extends MenuItem {
   private byte frame;
   private CooldownTimer item;

   public AnimatedMenuItem(RingMenu ring, String label, RingItemUseAction action, CooldownTimer item) {
      super(label, action);
      this.item = item;
   }

   @Override
   public final void onSelect() {
      ++this.frame;
      // The counter wraps at 9, so frame / 3 always picks loading frame 0, 1 or 2.
      if(this.frame >= 9) {
         this.frame = 0;
      }

   }

   @Override
   public final void drawLabel(CanvasPainter g, int x, int y) {
      if(GameData.getImage(this.item.cycles).frameIndex != -1) {
         GameData.drawIcon(g, this.item.cycles, x, y, 3);
      } else {
         RingMenu.getLoadingIcon().drawAt(this.frame / 3, x, y, 0, 3, g);
      }

   }
}
