/*
 * Menu screen base whose activate makes it GameView.inputPanel; the static clearActive empties
 * that slot.
 */
package app.game;

import com.TeaM.Avatar.GameView;
import game.MenuScreen;

public abstract class GameScreen
  extends MenuScreen
{
  public GameScreen() {}

  public final void activate()
  {
    GameView.inputPanel = this;
  }

  public static void clearActive()
  {
    GameView.inputPanel = null;
  }
}
