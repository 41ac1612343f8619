package app.game;

import com.TeaM.Avatar.GameView;
import app.graphics.CanvasPainter;

/**
 * Live entities are kept in GameView.layers through add() and remove(). depth starts at -1.
 */
public abstract class GameEntity {
  public short depth;
  public boolean active;

  public GameEntity() {
    depth = -1;
    active = false;
  }


  public void remove() {
    GameView.layers.removeElement(this);
  }


  public abstract void draw(CanvasPainter g);


  public abstract void update();


  public final void add() {
    GameView.layers.addElement(this);
  }
}
