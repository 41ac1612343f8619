/*
 * Action that opens the given seat's player in the HUD through Hud.showPlayer.
 */
package game;

import app.game.Player;
import app.model.Action;

final class SlotCallback
        implements Action
{
    private final Player player;

    SlotCallback(Player player)
    {
        this.player = player;
    }

    @Override
    public final void perform()
    {
        Hud.showPlayer(player);
    }
}
