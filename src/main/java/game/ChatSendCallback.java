/*
 * Action that sends the text in the shared input dialog through PacketSender and then shows the
 * sending message.
 */
package game;

import app.game.PacketSender;
import app.model.Action;
import app.model.GameStrings;

import com.TeaM.Avatar.GameView;

final class ChatSendCallback
        implements Action
{

    ChatSendCallback(BattleScreen battleScreen)
    {
    }

    @Override
    public final void perform()
    {
        PacketSender.getInstance().sendText(GameView.inputDialog.panel.getText());
        GameView.showMessage(GameStrings.sending );
    }
}
