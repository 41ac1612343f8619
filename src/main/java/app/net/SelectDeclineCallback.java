/*
 * Menu action that, when performed, passes 1 and its constructor-given index to the network
 * sender's decline call.
 */
package app.net;

import app.model.Action;

final class SelectDeclineCallback implements Action {
    private int index = 0;

    public SelectDeclineCallback(ServerMessageHandler parent, int index) {
        this.index = index;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().decline(1, index);
    }
}
