package game;

import android.graphics.Bitmap;

import app.game.Camera;
import app.game.DialogScreen;
import app.game.FloatingIcon;
import app.game.MapScreen;
import app.game.PacketWriter;
import app.game.SkillManager;
import app.game.TimedEffect;
import app.game.Walker;
import app.graphics.CanvasPainter;
import app.graphics.SoundManager;
import app.model.FrameImage;
import app.model.GameUtil;
import app.model.Position;
import app.net.Shop;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import java.util.Vector;

public final class GameMap {
	public static int frameCount;
	public static Position cursor;
	public static Vector enemies;
	public static boolean loaded;
	public static Vector itemList;
	public static Bitmap[] frames;
	public static Bitmap backdrop;
	public static FrameImage backgroundSprite;
	public static short[] tileCodes;
	public static short mapWidth;
	public static short mapHeight;
	public static byte[] tileData;
	public static int levelIndex = -1;
	public static int tileSize;
	public static byte dayPhase;
	public static Vector actors;
	private static Vector ambientList;
	private static int[] colors;
	private static int[] palette;
	public static int lastBackground;
	public static int currentBackground;
	public static int cursorIndex;
	private static SkillManager skillManager;
	private static int leftLimit;
	static int lastFlag;
	private static float zoom;
	public static int playerDirection;
	public static int focusState;
	public static int viewX;
	public static int viewY;
	public static int stepCount;
	public static boolean paused;
	public static int mapId;
	public Bitmap bg;
	private Position[] clouds;
	private short[] pathBuffer;
	private Component selectedComponent;
	private Component hoverComponent;
	private int hoverTimer;
	private int pointedTileIndex1;
	private Bitmap shadowImage;
	private Bitmap markerImage;
	private int pointedTileIndex;
	private float initialTouchX;
	private float initialTouchY;
	private long acc;
	private int jumpTimer;
	private int clickTimer;
	private int playerDx;
	private int playerDy;
	private int posdx;
	private int posdy;
	private boolean[][] walkable;
	private short[] dayOffsets;
	private short[] nightOffsets;
	private Bitmap[] coverImages = new Bitmap[2];
	private float initialTouchCameraX = 0.0F;
	private float initialTouchCameraY = 0.0F;
	private boolean sliding = false;
	private long initialTouchAccTime = 0L;
	private byte dirX = 0;
	private byte dirY = 0;

	public final void updateInHook() {
		if (!GameMidlet.player.frozen && GameView.dialog == null && GameView.modalScreen == null
				&& GameView.overlayScreen == null && !(GameView.hud != null & DialogScreen.dirty)) {
			float scaleFactor = Config.density;
			acc++;

			if (GameView.touchPending && GameView.isTouchOnRect(0, 0, GameView.screenWidth, GameView.fullHeight)) {
				this.pointedTileIndex = GameView.pressY;
				this.pointedTileIndex1 = GameView.pressX;
				GameView.touchPending = false;

				// The X/Y names here are crossed. initialTouchCameraX tracks the camera's vertical
				// target and initialTouchCameraY its horizontal one. pointedTileIndex holds the
				// last touch Y and pointedTileIndex1 the last touch X.
				this.initialTouchCameraX = Camera.getInstance().targetY;
				this.initialTouchCameraY = Camera.getInstance().targetX;
				this.sliding = true;
				Camera.getInstance().shakeX = 0;
				Camera.getInstance().shakeY = 0;
			}

			if (this.sliding) {
				// This is the per-frame finger movement in density-independent units. The stored
				// touch is then advanced, so the next frame measures only new movement.
				int updatedDeltaX = (int) ((this.pointedTileIndex - GameView.touchY) / Config.density);
				this.pointedTileIndex = GameView.touchY;
				int updatedDeltaY = (int) ((this.pointedTileIndex1 - GameView.touchX) / Config.density);
				this.pointedTileIndex1 = GameView.touchX;

				if (GameView.touchDown) {
					// The fling start point and time are resampled every other tick, so the
					// release velocity reflects only the last couple of ticks of motion.
					if (acc % 2 == 0) {
						this.initialTouchX = GameView.touchY;
						this.initialTouchY = GameView.touchX;
						this.initialTouchAccTime = this.acc;
					}

					Camera.getInstance().shakeX = 0;
					Camera.getInstance().shakeY = 0;

					if (GameView.currentScreen != MapScreen.instance) {
						if (GameView.screenWidth < GameMap.mapWidth * GameMap.tileSize * Config.scale) {
							Camera.getInstance().cameraX = (int) (this.initialTouchCameraY + updatedDeltaY);
							if (Camera.getInstance().cameraX <= 0) {
								Camera.getInstance().cameraX = 0;
							} else if (Camera.getInstance().cameraX > Camera.getInstance().maxX) {
								Camera.getInstance().cameraX = Camera.getInstance().maxX;
							}
						}
					}

					if (GameMap.backdrop != null || GameMap.levelIndex == 68 || GameMap.levelIndex == 69
							|| GameMap.levelIndex == 70 || GameMap.levelIndex == 110 || cursorIndex != -1) {
						Camera.getInstance().cameraY = (int) (updatedDeltaX + this.initialTouchCameraX);

						if (GameView.currentScreen == MapScreen.instance) {
							if (Camera.getInstance().cameraY < -(GameView.fullHeight / 3)) {
								Camera.getInstance().cameraY = -(GameView.fullHeight / 3);
							}
							if (Camera.getInstance().cameraY > Camera.getInstance().maxY) {
								Camera.getInstance().cameraY = Camera.getInstance().maxY;
							}

							if (GameView.screenWidth < GameMap.mapWidth * GameMap.tileSize * Config.scale
									+ (GameMap.tileSize << 1) * Config.scale) {
								Camera.getInstance().cameraX = (int) (updatedDeltaY + this.initialTouchCameraY);

								// On the map screen the camera may move one scaled tile past
								// either horizontal edge.
								if (Camera.getInstance().cameraX <= -GameMap.tileSize * Config.scale) {
									Camera.getInstance().cameraX = -GameMap.tileSize * Config.scale;
								} else if (Camera.getInstance().cameraX > Camera.getInstance().maxX + GameMap.tileSize
										* Config.scale) {
									Camera.getInstance().cameraX = Camera.getInstance().maxX + GameMap.tileSize
											* Config.scale;
								}
							} else {
								// When the map plus a one-tile margin fits on screen, it is
								// centred instead. For a screen 800 wide and a map 600 wide,
								// cameraX becomes -100.
								Camera.getInstance().cameraX = -(GameView.screenWidth
										- GameMap.mapWidth * GameMap.tileSize * Config.scale) / 2;
							}

						} else {

							if (Camera.getInstance().cameraY < -GameView.fullHeight) {
								Camera.getInstance().cameraY = -GameView.fullHeight;
							} else if (Camera.getInstance().cameraY > Camera.getInstance().maxY) {
								Camera.getInstance().cameraY = Camera.getInstance().maxY;
							}

						}

						// The drag base is reset to the clamped camera, so dragging past an edge
						// does not build up hidden overshoot that must be undone before the view
						// moves back.
						this.initialTouchCameraX = Camera.getInstance().cameraY;
						Camera.getInstance().targetY = Camera.getInstance().cameraY;
					}

					this.initialTouchCameraY = Camera.getInstance().cameraX;
					Camera.getInstance().targetX = Camera.getInstance().cameraX;

					int dx = GameView.getTouchDeltaX();
					int dy = GameView.getTouchDeltaY();
					// This is the same 20*scale threshold that later tells a tap from a swipe.
					if (GameUtil.abs(dx) > 20 * Config.scale || GameUtil.abs(dy) > 20 * Config.scale) {
						Camera.getInstance();
						System.currentTimeMillis();
					}
				} else {
					this.sliding = false;
				}

				if (GameView.touchReleased) {
					this.sliding = false;

					final int DURATION = (int) (acc - this.initialTouchAccTime);

					final float GESTURE_GAPX = this.initialTouchX - GameView.touchY;
					final float GESTURE_GAPY = this.initialTouchY - GameView.touchX;

					if (!Hud.frozen) {
						final int MIN_SWIPE_DISTANCE = 20 * Config.scale;

						boolean isSwiped = GameUtil.abs(GameView.getTouchDeltaX()) > MIN_SWIPE_DISTANCE
								|| GameUtil.abs(GameView.getTouchDeltaY()) > MIN_SWIPE_DISTANCE;

						if (!isSwiped) {

							final int UPDATEY = (int) (GameView.touchX + Camera.getInstance().targetX);
							int pointedTileY = (int) (GameView.touchY + Camera.getInstance().targetY);
							int pointedTileX = (int) (GameView.touchX / scaleFactor + Camera.getInstance().targetX);
							float scaledTouchY = GameView.touchY / scaleFactor;
							float cameraTop = Camera.getInstance().targetY;
							int infoTimer = GameView.infoTimer;
							int targetTileY = (int) (scaledTouchY + cameraTop);
							boolean clickFound = false;

							for (int i = 0; i < actors.size(); i++) {
								Component comp = (Component) actors.elementAt(i);
								if (comp.frame == -1) {
									continue;
								}
								int actY = comp.y * Config.scale;
								int actX = comp.x * Config.scale - (comp.width / 2);
								if (UPDATEY > actX && UPDATEY < actX + comp.width && pointedTileY > actY - comp.height
										&& pointedTileY < actY) {
									boolean clickable;
									switch (comp.frame) {
										case 18:
										case 24:
										case 25:
										case 29:
										case 52:
										case 55:
										case 58:
										case 59:
										case 63:
										case 64:
										case 68:
										case 69:
										case 70:
										case 89:
										case 93:
										case 94:
										case 97:
										case 98:
										case 100:
										case 103:
										case 104:
										case 107:
										case 108:
										case 109:
										case 110:
										case 111:
										case 112:
											clickable = true;
											break;
										default:
											clickable = false;
											break;
									}
									// Only actors with the listed frames take the tap. The cursor
									// snaps to the actor and 4 units above its base, and the
									// background tap sound is skipped.
									if (clickable) {
										GameView.touchReleased = false;
										cursor.posX = comp.x * Config.scale;
										cursor.posY = (comp.y - 4) * Config.scale;
										clickFound = true;
										break;
									}
								}
							}

							if (!clickFound) {
								cursor.posX = pointedTileX;
								cursor.posY = targetTileY;
								SoundManager.playEffect(7);
							}

							byte tileData = 88;
							int checkAddr = GameMap.tileSize * Config.scale;

							// A tap above the map is moved to one and a half tiles down, so the
							// tile lookup stays in row 1.
							if (cursor.posY < 0) {
								cursor.posY = checkAddr / 2 + checkAddr;
							}

							int tileDataIndex = cursor.posY / checkAddr * GameMap.mapWidth + cursor.posX / checkAddr;

							// Index 0 and any index outside tileData keep the default code 88.
							if (tileDataIndex > 0 && tileDataIndex < GameMap.tileData.length) {
								tileData = GameMap.tileData[tileDataIndex];
							}

							cursor.posZ = 0;

							// A new walk target is only accepted from state 0 or an earlier tap
							// (-5). The within-tile offsets are kept as halved scaled pixels.
							if (GameMidlet.player.stateCode == 0 || GameMidlet.player.stateCode == -5) {
								GameMidlet.player.stateCode = -5;
								GameMidlet.player.pendingTarget = -1;

								GameMidlet.player.x = GameMidlet.player.tileX;
								GameMidlet.player.y = GameMidlet.player.tileY;
								this.playerDx = GameMidlet.player.tileX % GameMap.tileSize;
								this.playerDy = GameMidlet.player.tileY % GameMap.tileSize;
								this.posdx = cursor.posX % checkAddr / 2;
								this.posdy = cursor.posY % checkAddr / 2 + 3;
								this.jumpTimer = GameMidlet.player.tileX;
								this.clickTimer = GameMidlet.player.tileY;

								// dirX comes from the vertical comparison and dirY from the
								// horizontal one.
								if (GameMidlet.player.tileY > cursor.posY / Config.scale) {
									this.dirX = -1;
								} else {
									this.dirX = 1;
								}
								if (GameMidlet.player.tileX > cursor.posX / Config.scale) {
									this.dirY = 1;
								} else {
									this.dirY = -1;
								}
								if (GameMidlet.player.tileX > cursor.posX / Config.scale) {
									GameMap.playerDirection = Walker.FACING_RIGHT;
								} else {
									GameMap.playerDirection = Walker.FACING_LEFT;
								}

								// A path is searched only when the HUD reports the point as not
								// passable and the target tile is one of the listed kinds, or on
								// level 24.
								if (!GameView.hudRenderer.isPassable(pointedTileX, targetTileY)
										&& (tileData == 80 || GameMap.levelIndex == 24
												|| GameMap.isSolidTile(tileData)
												|| GameMap.isFloorTile(tileData))) {
									this.moveHeroAlongPath();
								}
							}

						} else {

							Camera.getInstance();
							System.currentTimeMillis();

							if (GameUtil.abs((int) GESTURE_GAPX) > MIN_SWIPE_DISTANCE && DURATION < 20) {
								// The fling speed is the gap divided by the ticks held, times 5.
								// For example, 60 px over 2 ticks gives 150. It only applies to
								// releases within 20 ticks.
								Camera.getInstance().shakeX = GESTURE_GAPX / DURATION * 5.0F;
								Camera.shaking = true;
							}

							// There is no vertical fling when the whole map height fits in two
							// thirds of the screen.
							if (GameMap.mapHeight * GameMap.tileSize * Config.scale <= (GameView.fullHeight / 3 << 1)
									/ Config.density) {
								Camera.getInstance().shakeX = 0;
							}

							int jumpDurationY = (int) (this.acc - this.initialTouchAccTime);

							// A horizontal fling only starts while the camera is strictly inside
							// its horizontal range.
							if (GameUtil.abs((int) GESTURE_GAPY) > MIN_SWIPE_DISTANCE && jumpDurationY < 20
									&& Camera.getInstance().cameraX > 0
									&& Camera.getInstance().cameraX < Camera.getInstance().maxX) {
								Camera.getInstance().shakeY = GESTURE_GAPY / jumpDurationY * 5.0F;
								Camera.shaking = true;
							}
						}
					}

					this.initialTouchAccTime = -1;
				}
			}
		}
	}

	public final void render2(CanvasPainter g) {
		// Any exception silently drops the remaining layers for this frame.
		try {
			if (GameMap.backdrop == null) {
				g.setColor(0xFF000000);
				g.fillRect((int) Camera.getInstance().targetX, (int) Camera.getInstance().targetY,
						GameView.screenWidth, GameView.fullHeight);
			} else {
				if (cursorIndex != -1) {
					g.setColor(GameMap.frameCount);
				} else {
					// dayPhase must be a valid palette index. When cursorIndex is set, frameCount
					// is used as the fill colour instead.
					g.setColor(GameMap.palette[GameMap.dayPhase]);
				}

				g.fillRect((int) Camera.getInstance().targetX, (int) Camera.getInstance().targetY, GameView.screenWidth,
						GameView.screenHeight);

				int farOffset = (int) (Camera.getInstance().targetX * 30.0F / 30.0F);
				int firstTile = (int) ((Camera.getInstance().targetX - farOffset) / GameMap.backdrop.getWidth());
				if (this.bg != null) {
					// Copies step by width-2 and start 1 px left, so neighbours overlap by 2 px
					// and no seam shows.
					for (int i = firstTile; i <= GameView.screenWidth / this.bg.getWidth() + firstTile + 1; i++) {
						g.drawBitmapAligned(this.bg, (this.bg.getWidth() - 2) * i + farOffset - 1, -this.bg.getHeight()
								- GameMap.leftLimit, 0);
					}
				}

				if (GameMap.ambientList != null) {
					int size = GameMap.ambientList.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							Position star = (Position) GameMap.ambientList.elementAt(i);
							if (star.posX + farOffset > Camera.getInstance().targetX
									&& star.posX + farOffset < Camera.getInstance().targetY + GameView.screenWidth) {
								g.setColor(GameMap.colors[star.posZ]);
								g.fillRect(star.posX + farOffset, star.posY, 1, 1);
							}
						}
					}
				}

				if (coverImages != null && this.clouds != null) {
					// The parallax factors slow each layer against the camera. At targetX 350,
					// near clouds shift 300, far clouds 262 and the backdrop 210.
					int cloudOffset = (int) (Camera.getInstance().targetX * 30.0F / 35.0F);
					for (int index = 0; index < this.clouds.length; index++) {
						if (this.clouds[index].posZ == 1
								&& this.clouds[index].posX / 100 + cloudOffset + coverImages[this.clouds[index].posZ]
										.getWidth() > Camera.getInstance().targetX
								&& this.clouds[index].posX / 100 + cloudOffset < Camera.getInstance().targetX
										+ GameView.screenWidth) {
							g.drawBitmapAligned(coverImages[this.clouds[index].posZ], this.clouds[index].posX / 100
									+ cloudOffset, this.clouds[index].posY, 0);
						}
					}
					int farCloudOffset = (int) (Camera.getInstance().targetX * 30.0F / 40.0F);
					for (int index = 0; index < this.clouds.length; index++) {
						if (this.clouds[index].posZ == 0
								&& this.clouds[index].posX / 100 + farCloudOffset + coverImages[this.clouds[index].posZ]
										.getWidth() > Camera.getInstance().targetX
								&& this.clouds[index].posX / 100 + farCloudOffset < Camera.getInstance().targetX
										+ GameView.screenWidth) {
							g.drawBitmapAligned(coverImages[this.clouds[index].posZ], this.clouds[index].posX / 100
									+ farCloudOffset, this.clouds[index].posY, 0);
						}
					}
				}

				int nearOffset = (int) (Camera.getInstance().targetX * 30.0F / 50.0F);
				int firstNearTile = (int) ((Camera.getInstance().targetX - nearOffset) / GameMap.backdrop.getWidth());
				if (GameMap.backdrop != null) {
					for (int i = firstNearTile; i <= GameView.screenWidth / GameMap.backdrop.getWidth() + firstNearTile
							+ 1; i++) {
						g.drawBitmapAligned(GameMap.backdrop, (GameMap.backdrop.getWidth() - 2) * i + nearOffset - 1,
								-GameMap.backdrop.getHeight() + GameMap.lastFlag, 0);
					}
				}

				if (GameView.actors.size() > 0) {
					for (int index = 0; index < GameView.actors.size(); index++) {
						GameView.actors.elementAt(index);
					}
				}

				if (GameMap.enemies != null) {
					for (int index = 0; index < GameMap.enemies.size(); index++) {
						((TimedEffect) GameMap.enemies.elementAt(index)).paint(g);
					}
				}

			}
		} catch (Exception exc) {
		}
	}

	public final void moveHeroAlongPath() {
		int tile = GameMap.tileSize * Config.scale;
		// In action 14 a tap on the side the player is not facing only turns the player. A tap on
		// the facing side ends the action and sends target 0.
		if (GameMidlet.player.action == 14) {
			if (cursor.posX / Config.scale < GameMidlet.player.tileX
					&& GameMidlet.player.facing == Walker.FACING_LEFT) {
				GameMidlet.player.facing = Walker.FACING_RIGHT;
			} else if (cursor.posX / Config.scale > GameMidlet.player.tileX
					&& GameMidlet.player.facing == Walker.FACING_RIGHT) {
				GameMidlet.player.facing = Walker.FACING_LEFT;
			} else {
				GameMidlet.player.action = 0;
				GameMidlet.player.setViewport(MapScreen.getInstance().scrollX, MapScreen.getInstance().scrollLimitX);
				PacketWriter.getInstance().sendTarget(0);
				Hud.reset();
				Hud.showBubble(GameMidlet.player.tileX, GameMidlet.player.tileY, GameMidlet.player.facing);
			}
		} else {
			// If the target is in the player's own tile, the player moves there directly. With
			// tileSize 16 and scale 2, cursor.posX 100 maps to 3*16 + 4/2 = 50.
			if (GameMidlet.player.tileX / GameMap.tileSize == cursor.posX / tile
					&& GameMidlet.player.tileY / GameMap.tileSize == cursor.posY / tile) {
				GameMidlet.player.moveTo(
						cursor.posX / tile * GameMap.tileSize + cursor.posX % tile / 2,
						cursor.posY % tile / 2 + cursor.posY / tile * GameMap.tileSize);
			} else {
				final int iniX = GameMidlet.player.tileX / GameMap.tileSize;
				final int iniY = GameMidlet.player.tileY / GameMap.tileSize;
				final int goalX = cursor.posX / tile;
				final int goalY = cursor.posY / tile;

				int DIREC[][] = { { 0, -1 }, { -1, 0 }, { +1, 0 }, { 0, +1 } };

				int nof = 1;
				boolean found = false;

				// The walkable, dayOffsets, nightOffsets and pathBuffer arrays and tileData must
				// all hold at least width*height entries. walkable is indexed [column][row].
				for (int i = 0; i < this.walkable.length * this.walkable[0].length; i++) {
					this.dayOffsets[i] = 0;
					this.nightOffsets[i] = 0;
					this.pathBuffer[i] = 0;

					if (GameMap.tileData[i] == 0x50 || GameMap.tileData[i] == 0x33
							|| GameMap.isSolidTile(GameMap.tileData[i])) {
						this.walkable[i % GameMap.mapWidth][i / GameMap.mapWidth] = false;
					} else {
						this.walkable[i % GameMap.mapWidth][i / GameMap.mapWidth] = true;
					}
				}

				if (GameMap
						.isFloorTile(GameMap.tileAt(GameMap.tileSize * goalX, GameMap.tileSize * goalY))) {
					this.walkable[goalX][goalY] = false;
				}

				// Breadth-first search over the tile grid; cells are packed as x + (y << 8).
				this.dayOffsets[0] = (short) (iniX + (iniY << 8));

				for (int i = 0; !found && (i < nof); i++)
					for (int a = 0; !found && (a < (4)); a++) {

						int fulFX = (this.dayOffsets[i] & 0x00FF) + DIREC[a][0];
						int fulFY = (this.dayOffsets[i] >> 8) + DIREC[a][1];

						if ((fulFX >= 0 && fulFX < this.walkable.length) && (fulFY >= 0 && fulFY < this.walkable[0].length)) {
							if (this.walkable[fulFX][fulFY] == false) {
								this.nightOffsets[nof] = this.dayOffsets[i];
								this.dayOffsets[nof] = (short) ((fulFY << 8) + fulFX);
								this.walkable[fulFX][fulFY] = true;
								nof++;

								if (goalX == fulFX && goalY == fulFY) {
									found = true;
								}
							}
						}

						// This stops the search once the queue fills the grid, so the parent
						// arrays are never overrun.
						if (nof >= this.walkable.length * this.walkable[0].length) {
							found = true;
						}
					}

				GameMap.focusState = 0;
				if (found) {
					GameMidlet.player.clearPath();

					// Walk back through the parent cells to build the path from the goal.
					int findex = nof - 1;
					this.pathBuffer[GameMap.focusState++] = this.dayOffsets[findex];
					while (findex > 0) {
						for (int i = 0; i < nof; i++) {
							if (this.dayOffsets[i] == this.nightOffsets[findex]) {
								this.pathBuffer[GameMap.focusState++] = this.dayOffsets[i];
								findex = i;
								break;
							}
						}
					}

				}

				// After the walk-back, focusState counts the stored cells, and this turns it into
				// the index of the last one (the start). With no path it is forced to 0 and
				// playerDirection to -1.
				GameMap.focusState--;
				if (!found) {
					GameMap.focusState = 0;
					GameMap.playerDirection = -1;
				}

			}
		}
	}

	public final void loadLevel() {
		SkillManager.playerHitEffect = false;

		GameMap.frames = null;
		// The lists are cleared first, so the player is always the first sprite added.
		GameMap.clearLists();
		GameMap.addSprite(GameMidlet.player);

		// temp keeps the raw codes, while tileCodes is rewritten into draw codes. Codes under one
		// frame set become -4, under two become -5, and the rest become object codes alpha.
		short[] temp = new short[GameMap.tileCodes.length];

		GameMap.tileData = new byte[GameMap.tileCodes.length];
		// items counts each alpha, so alpha must stay below 125. The default case stores alpha-125
		// in tileData; for example, alpha 20 gives -105.
		byte[] items = new byte[125];

		for (int i = 0; i < GameMap.tileCodes.length; i++) {
			temp[i] = GameMap.tileCodes[i];
		}

		GameMap.paused = false;
		byte npcIndex = 0;

		for (int i = 0; i < GameMap.tileCodes.length; i++) {
			int alpha;
			if (GameMap.tileCodes[i] < GameMap.backgroundSprite.frameCount) {
				GameMap.tileCodes[i] = -4;
			} else if (GameMap.tileCodes[i] < (GameMap.backgroundSprite.frameCount << 1)) {
				GameMap.tileCodes[i] = -5;
			} else {
				alpha = GameMap.tileCodes[i] - (GameMap.backgroundSprite.frameCount << 1);
				switch (alpha) {
					case 0:
						GameMap.tileCodes[i] = 98;
						FloatingIcon Items = new FloatingIcon(846, GameMap.columnToPixel(i) + GameMap.tileSize / 2,
								GameMap.rowToPixel(i) + GameMap.tileSize / 2, 0, 0);
						GameMap.actors.addElement(Items);
						break;
					case 2:
						GameMap.tileCodes[i] = 139;
						break;
					case 3:
						GameMap.tileCodes[i] = 152;
						break;
					case 12:
						GameMap.tileCodes[i] = 150;
						break;
					case 13:
						GameMap.tileCodes[i] = 151;
						break;
					case 14:
						GameMap.paused = true;
						GameMap.showMessageRow(i, npcIndex, 0);
						npcIndex++;
						GameMap.tileCodes[i] = 184;
						temp[i] = 33;
						break;
					case 15:
						temp[i] = 0;
						GameMap.tileCodes[i] = 185;
						break;
					default:
						GameMap.showMessageRow(i, items[alpha], 0);
						GameMap.tileData[i] = (byte) (alpha - 125);
						GameMap.tileCodes[i] = -3;
						break;
				}

				// An icon is spawned only for the first tile with a given alpha, and only if
				// Hud.iconIds has an entry for it.
				if (alpha > 0 && items[alpha] == 0 && alpha - 1 < Hud.iconIds.length
						&& Hud.iconIds[alpha - 1] != -1) {
					FloatingIcon Items = new FloatingIcon(Hud.iconIds[alpha - 1], GameMap.columnToPixel(i)
							+ GameMap.countRun(i, temp), GameMap.rowToPixel(i) + GameMap.tileSize - 4, 0, 0);
					GameMap.actors.addElement(Items);
				}

				if (alpha != 14) {
					GameMap.fixTile(i, temp);
				}
				items[alpha]++;
			}
		}

		Camera.shakeEnabled = false;
		GameMidlet.player.action = 0;

		// loadMap runs while tileCodes still hold the rewritten codes and levelIndex still holds
		// the previous stage. After it returns, the raw codes are restored, with 14 entries set to
		// 33 and 15 to 0.
		this.loadMap(null, Hud.stage + 1, false);

		GameMap.levelIndex = Hud.stage;
		GameMap.tileCodes = temp;
		Camera.getInstance().focusOnTarget(Hud.stage + 1, GameView.fullHeight);

		GameView.hideDialog();

		// Both background markers are reset to -1 before rebuildSprites, so no earlier background
		// counts as current.
		GameMap.currentBackground = -1;
		GameMap.lastBackground = -1;
		GameMap.rebuildSprites();

		Shop.getInstance().setStage(Hud.stage, -1);
	}

}
