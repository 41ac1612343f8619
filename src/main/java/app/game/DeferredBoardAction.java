/*
 * Builds a "roomId-direction-seatId" key from the stored values and passes it to
 * FriendList.loadFriendList; the friend service is asked to join the room only when that call
 * returns false.
 */
package app.game;

import app.model.Action;
import app.net.FriendService;
import game.FriendList;

final class DeferredBoardAction implements Action {
    private int seatId;
    private int roomId;
    private byte direction;

    public DeferredBoardAction(GameController ctx, int roomId, int row, byte col) {
        seatId = roomId;
        this.roomId = row;
        direction = col;
    }

    @Override
    public final void perform() {
        if (!FriendList.getInstance().loadFriendList(new StringBuilder().append(roomId).append("-").append(direction).append("-").append(seatId).toString())) {
            FriendService.getInstance().joinRoom(roomId, direction, seatId);
        }
    }
}
