/*
 * Holds a link and its label and, when performed, passes both unchanged to GameMidlet.openUrl.
 */
package app.net;

import app.model.Action;
import com.TeaM.Avatar.GameMidlet;

final class LinkCallback implements Action {

   private final String url;
   private final String label;


   LinkCallback(App handler, String url, String label) {
      this.url = url;
      this.label = label;
   }

   @Override
   public final void perform() {
      GameMidlet.openUrl(this.url, this.label);
   }
}
