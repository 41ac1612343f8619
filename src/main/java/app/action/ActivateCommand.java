package app.action;

import app.model.Action;

import app.net.FriendService;

public class ActivateCommand implements Action {
   @Override
   public void perform() {
      FriendService.getInstance().joinRoom(9, (byte)0, 1);
   }
}
