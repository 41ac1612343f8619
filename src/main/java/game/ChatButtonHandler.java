/*
 * Routes the input field's submit to the shared chat panel: in mode 0 the text goes to the HUD and
 * the box is cleared, in mode 2 it is sent, and mode 1 does nothing.
 */
package game;

import app.model.Action;

final class ChatButtonHandler implements Action {
    ChatButtonHandler(final ChatPanel chatPanel) {}
    
    @Override
    public final void perform() {
        // The constructor argument is not kept; the static instance is read, so this only works
        // after ChatPanel.getInstance has created it.
        if (ChatPanel.instance.mode == 0) {
            Hud.getInstance().accept(ChatPanel.getInputBox(ChatPanel.instance).getText());
            ChatPanel.getInputBox(ChatPanel.instance).setText("");
        }
        else if (ChatPanel.instance.mode == 2) {
            ChatPanel.instance.sendMessage();
        }
    }
}
