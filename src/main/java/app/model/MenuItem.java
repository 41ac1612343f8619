/*
 * A menu entry that holds a label, a byte code with an optional short extra, optional bet and
 * ratio values, and up to two selection targets. When selected, execute runs the callback if one
 * is set. Otherwise it sends the code and extra to the icon handler's onPointerPress, or, with no
 * icon handler, to the current screen's onPointerRelease.
 */
package app.model;

import com.TeaM.Avatar.GameView;

import game.MenuScreen;

import app.graphics.CanvasPainter;
import app.graphics.TextRenderer;

public class MenuItem {

   public String label;
   /**
    * -1 means no extra. Only the three-int constructor sets it.
    */
   public short extra = -1;
   public Action callback;
   public byte code;
   public MenuScreen iconHandler;
   /**
    * bet and ratio stay -1 unless a four-argument constructor sets them.
    */
   public int bet = -1;
   public int ratio = -1;
   public byte rank;
   public byte type;


   public MenuItem(String label, int code) {
      this.label = label;
      // The cast keeps the low eight bits, so 200 becomes -56.
      this.code = (byte)code;
   }

   public MenuItem(String label, int code, int extra) {
      this.label = label;
      this.code = (byte)code;
      // The cast keeps the low sixteen bits, so 70000 becomes 4464.
      this.extra = (short)extra;
   }

   public MenuItem(String label, int code, int bet, int ratio) {
      this.label = label;
      this.code = (byte)code;
      this.bet = bet;
      this.ratio = ratio;
   }

   public MenuItem(String label, int code, MenuScreen iconHandler) {
      this.label = label;
      this.code = (byte)code;
      this.iconHandler = iconHandler;
   }

   /**
    * Callback constructors leave code at 0, since execute never reads the code when a callback is
    * set.
    */
   public MenuItem(String label, Action callback) {
      this.label = label;
      this.callback = callback;
   }

   public MenuItem(String label, Action callback, int bet, int ratio) {
      this.label = label;
      this.callback = callback;
      this.bet = bet;
      this.ratio = ratio;
   }

   public void onSelect() {}

   public void drawLabel(CanvasPainter painter, int x, int y) {
      TextRenderer renderer = TextRenderer.defaultFont;
      String text = this.label;
      renderer.drawString(painter, text, x, y, 2);
   }

   // Runs the callback if set, otherwise forwards the code to the icon handler or the current screen
   public final void execute() {
      if(this.callback != null) {
         Action action = this.callback;
         action.perform();
      } else if(this.iconHandler != null) {
         MenuScreen handler = this.iconHandler;
         byte itemCode = this.code;
         short itemExtra = this.extra;
         // Without a set extra the handler receives -1.
         handler.onPointerPress(itemCode, itemExtra);
      } else {
         MenuScreen screen = GameView.currentScreen;
         byte itemCode = this.code;
         short itemExtra = this.extra;
         screen.onPointerRelease(itemCode, itemExtra);
      }
   }
}
