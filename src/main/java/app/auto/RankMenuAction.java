/*
 * Leaderboard menu: the default branch (e.g. id -1) lists three boards, each bound to a new
 * instance with id 0, 1 or 2. Selecting one shows the wait screen and asks FriendService for that
 * ranking.
 */
package app.auto;

import com.TeaM.Avatar.GameView;

import game.ScrollMenu;

import java.util.Vector;

import app.model.Action;
import app.model.MenuItem;

import app.net.FriendService;

final class RankMenuAction implements Action {

   final int actionId;

   RankMenuAction(int actionId) {
      this.actionId = actionId;
   }

   @Override
   public void perform() {
      MenuItem item;
      switch(this.actionId) {
      // Ids do not equal the request codes: id 0 sends 2, id 1 sends 1, id 2 sends 3, so keep each
      // pair together when reordering entries.
      case 0:
         GameView.showPleaseWait();
         FriendService.getInstance().showRank(2);
         break;
      case 1:
         GameView.showPleaseWait();
         FriendService.getInstance().showRank(1);
         break;
      case 2:
         GameView.showPleaseWait();
         FriendService.getInstance().showRank(3);
         break;
      default:
         Vector items = new Vector();
         item = new MenuItem("Top Câu Cá", new RankMenuAction(0));
         items.addElement(item);
         item = new MenuItem("Top Cao Thủ", new RankMenuAction(1));
         items.addElement(item);
         item = new MenuItem("Top Farm", new RankMenuAction(2));
         items.addElement(item);
         ScrollMenu.getInstance().setItems(items);
      }

   }
}
