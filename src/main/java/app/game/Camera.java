/*
 * Keeps the map scroll position for one followed walker. focusOnTarget sets the scale, the scroll
 * limits and a starting position. updateMotion runs each frame: it applies momentum, eases the
 * current position (targetX/targetY) toward the requested one (cameraX/cameraY) and requests a new
 * position from the walker. clampToMap runs after these steps to centre maps smaller than the
 * screen and keep the position in range. State is shared through one lazily created instance and
 * static fields (snapped, shaking, tileScale) that other code reads and writes. updateMotion
 * relies on the tileScale, scaleFactor and limits that focusOnTarget sets.
 */
package app.game;

import app.model.GameUtil;
import com.TeaM.Avatar.GameView;
import game.Hud;
import game.GameMap;
import game.MenuScreen;
import game.Mode;

/**
 * Camera that follows the player character, controlling the map scroll offset.
 */
public final class Camera {

	// Requested scroll position; targetX/targetY are eased toward it.
	public float cameraX, cameraY;

	// Easing step per frame.
	private float velocityX, velocityY;

	// Current scroll position.
	public float targetX, targetY;

	// Sub-pixel remainder of the easing.
	private float fracX, fracY;

	/**
	 * Zoom copied from MenuScreen.frameScale in focusOnTarget; the scroll limits and centre
	 * offsets are divided by it.
	 */
	private float scaleFactor = 1.0f;
	/**
	 * Pixels the followed walker is kept off the screen centre, on a side chosen by its facing;
	 * focusOnTarget resets it to width / 20 with a floor of 20, e.g. 640 gives 32 and 240 gives
	 * 20.
	 */
	private static int followOffset;

	// Scroll momentum; decays each frame.
	public float shakeX, shakeY;

	public static boolean shakeEnabled = false;

	// When false, the requested position follows the target walker.
	public static boolean snapped;

	// Scroll limits.
	public float maxX, maxY;

	// Walker the camera follows.
	public Walker target;

	private static Camera instance;

	// Set while momentum is active; cleared once both momentum values are near zero.
	public static boolean shaking = false;

	// Scaled tile size in pixels.
	public static int tileScale;

	/**
	 * Creates the shared camera on the first call and returns that same object afterwards.
	 */
	public static Camera getInstance() {
		if (instance == null) {
			instance = new Camera();
		}
		return instance;
	}

	public static void setFollowOffset(int offset) {
		followOffset = offset;
	}

	// Centres maps smaller than the screen and keeps the position inside the map.
	private void clampToMap() {
		// Vertical centring applies only when the level index is valid, its backgroundTable entry
		// is -1 and there is no backdrop; every other case just caps the position at maxY.
		int screenHeight = GameView.height;
		if ((GameMap.levelIndex >= 0) && GameMap.levelIndex < GameMap.backgroundTable.length) {
			if ((GameMap.backgroundTable[GameMap.levelIndex] == -1) && (GameMap.backdrop == null)) {
				if (screenHeight > (GameMap.animType * tileScale)) {
					// Example: a screen 320 high over a map extent of 240 gives -(80) / 2 = -40, a
					// negative offset that leaves equal margins above and below.
					targetY = cameraY = -(screenHeight - GameMap.animType * tileScale) / 2;
				}
			} else if (targetY > maxY) {
				targetY = cameraY = maxY;
			}
		} else if (targetY > maxY) {
			targetY = cameraY = maxY;
		}

		// A narrower map is centred horizontally in the same way; otherwise only the left edge is
		// enforced here.
		if (GameView.width > (GameMap.mapWidth * tileScale)) {
			cameraX = targetX = -(GameView.width - GameMap.mapWidth * tileScale) / 2;
		} else if (targetX < 0) {
			cameraX = 0;
			targetX = 0;
		}
	}

	// Requests a position centred on the given map point.
	public final void centerOn(float worldX, float worldY) {
		// Clamps to the map edges first; clampToMap may then replace the result with a centred
		// offset when the map is smaller than the screen.
		cameraX = worldX - GameView.centerX;
		cameraY = worldY - (GameView.height / 2);
		if (cameraX < 0) {
			cameraX = 0;
		}
		if (cameraX > (GameMap.mapWidth * tileScale) - GameView.width) {
			cameraX = (GameMap.mapWidth * tileScale) - GameView.width;
		}
		if (cameraY < 0) {
			cameraY = 0;
		}
		int screenHeight = GameView.height;
		if (cameraY > (GameMap.animType * tileScale) - screenHeight) {
			cameraY = (GameMap.animType * tileScale) - screenHeight;
		}
		clampToMap();
	}

	// Recomputes scale and scroll limits and jumps to the target walker.
	public final void focusOnTarget(int mapType, int visibleWorldHeight) {
		// Does nothing without a target, because snapToTarget below dereferences it.
		if (target != null) {
			scaleFactor = 1.0f;
			snapped = false;

			scaleFactor = MenuScreen.frameScale;
			// tileScale is in screen pixels and truncated to int; clampToMap and updateMotion
			// multiply map sizes by it.
			tileScale = (int) (GameMap.tileSize * MenuScreen.scale * scaleFactor);
			followOffset = GameView.width / 20;
			if (followOffset < 20) {
				followOffset = 20;
			}

			if ((target.x * MenuScreen.scale * scaleFactor) > GameView.centerX) {
				if ((target.x * MenuScreen.scale * scaleFactor) < (GameMap.mapWidth * tileScale - GameView.centerX - tileScale)) {
					cameraX = (int) ((target.x * MenuScreen.scale * scaleFactor) - GameView.centerX);
				} else {
					cameraX = GameMap.mapWidth * tileScale - GameView.width;
					if (!(cameraX >= 0)) {
						cameraX = 0;
					}
				}
			} else {
				cameraX = 0;
			}

			if (GameView.width > (GameMap.mapWidth * tileScale)) {
				cameraX = -(GameView.width - GameMap.mapWidth * tileScale) / 2;
			}

			if ((visibleWorldHeight > (GameMap.animType * tileScale))
					&& ((mapType - 1 == 57) || (mapType - 1 == 58)
					|| (mapType - 1 == 59) || (mapType - 1 == 108))) {
				cameraY = -(visibleWorldHeight - GameMap.animType * tileScale) / 2;
			} else {
				cameraY = GameMap.animType * tileScale - visibleWorldHeight;
			}

			// Each limit is the map extent minus the visible size, divided by scaleFactor; e.g. 40
			// tiles of 24 pixels at factor 1 on a 240-wide screen give maxX 960 - 240 = 720.
			maxX = (int) ((GameMap.mapWidth * tileScale - GameView.width) / scaleFactor);
			maxY = (int) ((GameMap.animType * tileScale - visibleWorldHeight) / scaleFactor);

			targetX = cameraX;
			if (cameraY > maxY) {
				cameraY = maxY;
			}
			// snapToTarget recomputes the requested position from the walker; copying it into
			// targetX/targetY and clamping makes the view start there with no easing.
			snapToTarget();
			targetX = cameraX;
			targetY = cameraY;

			if (targetX < 0) {
				targetX = 0;
			}
			if (targetX > maxX) {
				targetX = maxX;
			}
			if (targetY > maxY) {
				targetY = maxY;
			}
		}
	}

	// Per-frame update: applies momentum, then eases toward the requested position.
	public final void updateMotion() {
		// Any other screen without a guide stops following; a target together with
		// Hud.followPlayer overrides that and resumes it.
		if ((GameView.currentScreen != Mode.instance) && GameView.guide == null) {
			snapped = true;
		}
		if ((target != null) && Hud.followPlayer) {
			snapped = false;
		}

		if (shaking) {
			// The int casts treat both values as settled while their magnitude is below 2; zeroing
			// them lets the easing and follow step below run.
			if ((GameUtil.abs((int) shakeY) <= 1) && (GameUtil.abs((int) shakeX) <= 1)) {
				shaking = false;
				System.currentTimeMillis();
				shakeX = 0;
				shakeY = 0;
			}
		}

		if ((GameView.popupMenu == null) && (GameView.dialog == null)) {
			if (shakeX != 0) {
				float minY = maxY - GameMap.animType * GameMap.tileSize * MenuScreen.scale;
				if (targetY < minY) {
					targetY = minY;
				}
				// shakeX drives the vertical position: each frame moves by a fifteenth of it and
				// keeps 95% of it, e.g. 300 moves 20 pixels and leaves 285; within 100 * scale of
				// maxY it loses a further tenth.
				targetY += (shakeX / 15.0f);

				if (targetY > (maxY - (MenuScreen.scale * 100))) {
					shakeX -= (shakeX / 10.0f);
					if (targetY > maxY) {
						targetY = maxY;
					}
				}

				// Keeps the requested position equal to the current one so the easing does not
				// pull against the momentum.
				cameraY = targetY;
				shakeX -= (shakeX / 20.0f);
			}

			if (shakeY != 0) {
				if ((targetX + (shakeY / 15.0f)) < (MenuScreen.scale * 100)) {
					// At the left edge the position is pinned to 0 and the momentum reverses at a
					// sixth of its size, e.g. -120 becomes 20.
					if ((targetX + (shakeY / 15.0f)) < 0) {
						cameraX = 0;
						targetX = 0;
						shakeY /= 6.0f;
						shakeY = -shakeY;
					} else {
						shakeY -= (shakeY / 20.0f);
					}
				}

				// Same bounce against maxX on the right.
				if ((targetX + (shakeY / 15.0f)) > (maxX - (MenuScreen.scale * 100))) {
					if ((targetX + (shakeY / 15.0f)) >= maxX) {
						targetX = cameraX = maxX;
						shakeY /= 6.0f;
						shakeY = -shakeY;
					} else {
						shakeY -= (shakeY / 20.0f);
					}
				}

				targetX += (shakeY / 15.0f);
				cameraX = targetX;
				shakeY -= (shakeY / 20.0f);
			}
		}

		// Easing and following run only once both momentum values are exactly zero.
		if ((shakeY == 0) && (shakeX == 0)) {
			if (targetX != cameraX) {
				// Moves about an eighth of the gap per frame in 1/16 units held in fracX: a gap of
				// 100 gives 200, a move of 12 and a remainder of 8; for negative gaps the shift
				// rounds toward minus infinity and the & 0xF remainder stays 0 to 15.
				velocityX = ((((int) (cameraX - targetX)) << 1));
				fracX += velocityX;
				targetX += (int) fracX >> 4;
				fracX = (((int) fracX) & 0xF);

				if (targetX < 0) {
					targetX = 0;
				}
				if (targetX > maxX) {
					targetX = maxX;
				}
			}

			if (targetY != cameraY) {
				velocityY = (((int) (cameraY - targetY))) << 1;
				fracY += velocityY;
				targetY += (int) fracY >> 4;
				fracY = (((int) fracY) & 0xF);

				if (targetY > maxY) {
					targetY = maxY;
				}
			}

			// Following reads target, so a target must be set whenever snapped is false; the
			// formula matches snapToTarget but adds target.delay to y.
			if (!snapped) {
				cameraX = (int) ((target.facing == Walker.FACING_LEFT ? target.x * MenuScreen.scale + followOffset : target.x * MenuScreen.scale - followOffset)
						- GameView.centerX / scaleFactor);

				int viewportHeight = GameView.height;
				cameraY = (int) ((target.y + target.delay) * MenuScreen.scale - (viewportHeight / scaleFactor - (viewportHeight / 2 / scaleFactor - tileScale / 3)));

				if (target.facing == Walker.FACING_RIGHT) {
					if (target.x < (GameView.centerX / (MenuScreen.scale * scaleFactor))) {
						cameraX = 0;
					}
				} else if (cameraX > maxX) {
					cameraX = maxX;
				}
			}
			clampToMap();
		}
	}

	// Sets both the current and the requested position.
	public final void jumpTo(int x, int y) {
		targetX = cameraX = x;
		targetY = cameraY = y;
	}

	public final void snapToTarget() {
		// Facing left puts the walker followOffset pixels left of the screen centre and any other
		// facing puts it followOffset to the right, e.g. a centre of 120 and an offset of 20 give
		// screen x 100 or 140.
		cameraX = (int) ((target.facing == Walker.FACING_LEFT ? target.x * MenuScreen.scale + followOffset : target.x * MenuScreen.scale - followOffset)
				- GameView.centerX / scaleFactor);
		int viewportHeight = GameView.height;
		// The bracket reduces to about height / 2 / scaleFactor + tileScale / 3, so the walker
		// sits a third of a tile below the middle of the view.
		cameraY = (int) (target.y * MenuScreen.scale - (viewportHeight / scaleFactor - (viewportHeight / 2 / scaleFactor - tileScale / 3)));
		// Near the left edge the view stays at 0 rather than going negative.
		if (target.x < (GameView.centerX / (MenuScreen.scale * scaleFactor))) {
			cameraX = 0;
		}
		if (cameraX > maxX) {
			cameraX = maxX;
		}
	}
}
