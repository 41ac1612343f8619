package app.game;

import app.graphics.CanvasPainter;
import com.TeaM.Avatar.GameView;
import game.Hud;
import game.Component;
import game.GameMap;
import game.RingMenu;
import game.SpeechBubble;

import java.util.Vector;

// Map character that walks around the field and shows queued speech bubbles above itself.
public class Walker extends Component {

	// Facing values.
	public static byte FACING_LEFT = 0;
	public static byte FACING_RIGHT = 2;

	public int itemId;
	public int tag;
	public byte kind;
	public byte subKind;

	// Drawing position of the sprite, kept apart from the map position x, y
	public int spriteX;
	public int spriteY;

	public String label = "";

	public byte moveSpeed = 7;

	// Current movement per step; set to +/-stepSize by tryMove() and tryPush().
	public int stepX = 0;
	public int stepY = 0;
	public int stepSize = 4;

	// 0 = idle, 1 = moving; -1 and 14 block movement.
	public byte state = 0;
	public byte facing = FACING_RIGHT;

	public boolean blocked = false;
	public boolean active = false;
	public short delay = 0;  // Added to y when the camera follows this walker.

	// Bubble shown now and bubbles waiting to be shown.
	public SpeechBubble currentEffect;
	public Vector effectQueue = new Vector();

	// Position set by setPosition() and by tryPush(); used by tryMove() when flags is 2.
	public int lastX;
	public int lastY;

	/**
	 * Promotes the head of the queue only while no bubble is showing, so bubbles appear one at a
	 * time in the order they were added.
	 */
	private void advanceQueue() {
		if (currentEffect == null && effectQueue.size() > 0) {
			currentEffect = (SpeechBubble) effectQueue.elementAt(0);
			effectQueue.removeElementAt(0);
		}
	}

	@Override
	public void update() {
		if (currentEffect != null) {
			// The bubble is repositioned on every update so it follows the walker; it sits 12
			// pixels above y minus alpha.
			currentEffect.setPosition(x, y - alpha - 12);
			// A true result means the bubble has finished, so the next queued bubble takes over in
			// this same update.
			if (currentEffect.updateVisibility()) {
				currentEffect = null;
				advanceQueue();
			}
		}
	}

	// Enqueues a bubble above this character.
	public final void enqueueEffect(int typeId, String text, byte color) {
		// Advancing right after adding makes a bubble added while none is showing appear at once.
		effectQueue.addElement(new SpeechBubble(typeId, text, color));
		advanceQueue();
	}

	// Draws the current speech bubble unless the ring menu is the current screen.
	@Override
	public void paint(CanvasPainter g) {
		if (currentEffect != null && GameView.currentScreen != RingMenu.getInstance()) {
			currentEffect.draw(g);
		}
	}

	// Hook for subclasses; draws nothing here.
	public void drawOverlay(CanvasPainter g, int screenX, int screenY, boolean effType) {
	}

	/**
	 * Starts a step in the given direction when the cell there is walkable.
	 *
	 * @param deltaX X offset from the current position
	 * @param deltaY Y offset from the current position
	 * @return true when the walker does not move
	 */
	public boolean tryMove(int deltaX, int deltaY) {
		// States -1 and 14 clear any step and refuse the move.
		if (state == -1 || state == 14) {
			stepX = 0;
			stepY = 0;
			return true;
		}

		// States 10, 2 and 4 are kept and end in the refusal below. Every other state is reset to
		// 0 and then becomes 1.
		if (state != 10 && state != 2 && state != 4) {
			state = 0;
		}

		if (state == 0 || state == 1) {
			state = 1;

			int fromX = x;
			int fromY = y;
			// When flags is 2, walkability is checked from lastX/lastY instead of x/y.
			if (flags == 2) {
				fromX = lastX;
				fromY = lastY;
			}

			if (!GameMap.isBlocked(fromX + deltaX, fromY + deltaY)) {
				// The step size ignores the size of the delta: deltaX -10 with stepSize 4 gives
				// stepX -4. An axis with a zero delta keeps its previous step.
				if (deltaX != 0) {
					stepX = (deltaX > 0) ? stepSize : -stepSize;
				}
				if (deltaY != 0) {
					stepY = (deltaY > 0) ? stepSize : -stepSize;
				}
				// False means the walker is now moving.
				return false;
			}

			stepX = 0;
			stepY = 0;
			return true;
		}

		stepX = 0;
		stepY = 0;
		return true;
	}

	/**
	 * Keeps lastX/lastY equal to x/y after an explicit placement.
	 */
	public final void setPosition(int x, int y) {
		lastX = x;
		this.x = x;
		lastY = y;
		this.y = y;
	}

	// When both tiles beside the walker in the probed direction have code 80,
	// starts a sideways step and notifies Hud. Returns true in that case.
	public final boolean tryPush(int dirX, int dirY) {
		// Pushing is only considered in state 0 or 1.
		if (state != 0 && state != 1) {
			return false;
		}

		int effectiveX = x;
		if (flags == 0) {
			// A dirX of 0 counts as positive here. For example, x 100 with dirX -1 probes from 93.
			effectiveX += (dirX < 0) ? -7 : 7; // Probe a little ahead in the movement direction.
		}
		int blockX, blockY;

		// A horizontal direction takes precedence, and dirY is then ignored.
		if (dirX != 0) {
			// Tiles above, then below.
			blockX = GameMap.tileAt(effectiveX + dirX, y - 24);
			blockY = GameMap.tileAt(effectiveX, y - 24);
			if (blockX == 80 && blockY == 80) {
				// Only stepY is set. stepX keeps its current value.
				stepY = -stepSize;
				// lastX stores the probe x, including the 7-pixel offset.
				lastX = effectiveX;
				Hud.getInstance().apply();
				return true;
			}
			blockX = GameMap.tileAt(effectiveX + dirX, y + 24);
			blockY = GameMap.tileAt(effectiveX, y + 24);
			if (blockX == 80 && blockY == 80) {
				stepY = stepSize;
				lastX = effectiveX;
				Hud.getInstance().apply();
				return true;
			}
			return false;
		}

		if (dirY != 0) {
			// Tiles to the left, then to the right.
			blockX = GameMap.tileAt(effectiveX - 24, y + dirY);
			blockY = GameMap.tileAt(effectiveX - 24, y);
			if (blockX == 80 && blockY == 80) {
				stepX = -stepSize;
				// lastY is set to the unshifted y.
				lastY = y;
				Hud.getInstance().apply();
				return true;
			}
			blockX = GameMap.tileAt(effectiveX + 24, y + dirY);
			blockY = GameMap.tileAt(effectiveX + 24, y);
			if (blockX == 80 && blockY == 80) {
				stepX = stepSize;
				lastY = y;
				Hud.getInstance().apply();
				return true;
			}
			return false;
		}

		// Also reached when both directions are 0.
		return false;
	}
}
