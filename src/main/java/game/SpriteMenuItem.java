/*
 * Menu entry drawn from the shared idle-state sprite sheet, choosing a row and cell from its
 * sprite index.
 */
package game;

import app.graphics.CanvasPainter;
import app.model.MenuItem;

final class SpriteMenuItem extends MenuItem {
   private int spriteIndex;

   public SpriteMenuItem(RingMenu ring, String label, int code, int spriteIndex) {
      super(label, code);
      this.spriteIndex = spriteIndex;
   }

   @Override
   public final void drawLabel(CanvasPainter g, int x, int y) {
      int row = 0;
      int cell = this.spriteIndex;
      // Indexes at or past the row's frame count go to row 1; with 10 frames, index 13 draws cell
      // 3.
      if(this.spriteIndex >= HorizontalScrollMenu.idleState.frameCount) {
         row = 1;
         cell = this.spriteIndex % HorizontalScrollMenu.idleState.frameCount;
      }

      HorizontalScrollMenu.idleState.drawCell(row, cell, x, y, 3, g);
   }
}
