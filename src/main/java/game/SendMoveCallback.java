/*
 * Action that reads a bet from the shared input dialog. For a non-negative number it closes the
 * dialog and sends the bet for the current area; non-numeric or negative input is ignored.
 */
package game;

import app.model.Action;
import app.net.FriendService;

import com.TeaM.Avatar.GameView;

final class SendMoveCallback
        implements Action
{

    SendMoveCallback(BattleScreen battleScreen)
    {
    }

    @Override
    public final void perform()
    {
        try
        {
            int i = Integer.parseInt(GameView.inputDialog.panel.getText());
            if (i >= 0)
            {
                GameView.hideMessage();
                FriendService.getInstance().sendBet(BattleScreen.areaX, BattleScreen.areaY, i);
            }
        }
        catch (Exception localException)
        {
        }
    }
}
