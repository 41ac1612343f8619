/*
 * Menu action that, when performed, passes 1 and its constructor-given index to the network
 * sender's accept call.
 */
package app.net;

import app.model.Action;

final class SelectAcceptCallback implements Action {
    private int index = 0;

    public SelectAcceptCallback(ServerMessageHandler parent, int index) {
        this.index = index;
    }

    @Override
    public final void perform() {
        NetSender.getInstance().accept(1, index);
    }
}
