/*
 * Takes the input dialog's text and passes it to the chat session's sendMessage, unless the text
 * is empty.
 */
package game;

import com.TeaM.Avatar.GameView;
import app.model.Action;

final class NameSubmitAction implements Action {
  private ChatSession handler;

  NameSubmitAction(ChatSession handler) {
    this.handler = handler;
  }

  @Override
  public final void perform() {
    String text = GameView.inputDialog.panel.getText();
    if (!text.equals("")) handler.sendMessage(text);
  }
}
