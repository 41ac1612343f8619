package game;

import android.graphics.Bitmap;

import app.game.Camera;
import app.game.DialogScreen;
import app.game.ExitMarker;
import app.game.MapScreen;
import app.game.ObjectSprite;
import app.game.PacketWriter;
import app.game.Player;
import app.game.SceneTransition;
import app.game.Sidebar;
import app.game.SpriteBase;
import app.graphics.CanvasPainter;
import app.model.FrameImage;
import app.model.GameStrings;
import app.model.MenuItem2;
import app.model.Position;
import app.net.ActionService;
import app.net.FriendService;
import app.net.Shop;
import com.TeaM.Avatar.GameMidlet;
import com.TeaM.Avatar.GameView;
import java.util.Vector;

public final class GameMap {

	public  static Vector items;

	public static Component focusSprite;

	public static MenuItem2 menu;

	public static Bitmap	 mapImage;

	public static int frameCount;

	public static Vector enemies;

	public static Vector actorList;

	private static FrameImage focusEffect;

	public static boolean loaded;

	public static Bitmap[]    frames;

	public static Bitmap backdrop;

	public static FrameImage backgroundSprite;

	public static short[] tileCodes;

	public static short mapWidth;

	public static short      animType;

	public static int levelIndex = -1;

	public	static byte[] backgroundTable;

	public static int tileSize;

	public	static Vector entities;

	private static int[] indexTable;

	private static int[] valueTable;

	public static int lastBackground;

	public static int activeSlot;

	private static SceneTransition actionHandler;

	static int lastFlag;

	private   static float               scale;

	public static int cursorIndex;

	public static int focusState;

	public static int   hoverTile;

	public static int   pressTile;

	public static int activeIndex;

	public static int focusedIndex;

	public static boolean paused;

	public static int scrollX, scrollY;

	/** 地图背景图片。 */
	public Bitmap background;

	private Position clouds[];

	private Component bounds;
	private Component cursorImage;

	/** 背景图片A。 */
	private Bitmap bgImageA;
	/** 背景图片B。 */
	private Bitmap bgImageB;
	/** 背景图片C。 */
	private Bitmap bgImageC;

	private int dirtyLeft;
	private int dirtyTop;
	private int dirtyHeight;
	private int dirtyWidth;

	private boolean[][] walkable;

	/**
	 * 将地图渲染到画布
	 * */
	public final void drawFrame(CanvasPainter g) {
		 

		GameView.setupCanvas(g);

	   	GameView.hudRenderer.render(g, (int)(0), GameView.screenHeight, GameView.screenWidth, GameView.barThickness);

		GameView.setupCanvas(g);

		// After the HUD is drawn, the canvas is shifted by the camera target, so the map below is
		// drawn in world coordinates.
		g.translate(-(int)Camera.getInstance().targetX, -(int)Camera.getInstance().targetY); 
 
		renderMap(g);

	}

	public final void refreshIfChanged() {

		// Skipped while the grid menu is the current screen.
		if (GridMenu.getInstance() != GameView.currentScreen) {
			
			update2();

		}

	}

 
	public final void renderMap(CanvasPainter g) {
		
		try
		{
			g.setColor(0xff000000);
			// The canvas is already translated, so filling from the camera target blacks out
			// exactly the visible area.
			g.fillRect((int)Camera.getInstance().targetX, (int)Camera.getInstance().targetY, GameView.screenWidth , GameView.fullHeight);
			
			   
			render2(g);
			
			// When frames are present, they replace the tile grid entirely.
			if (frames != null  ) {
		
				int	gap = 1;

				if (GameView.screenWidth < (mapWidth * tileSize) * MenuScreen.scale  * MenuScreen.frameScale) {
					
					g.setColor(0x0000);   
					
				}

				 try
                {
                    if (frames != null)
                    {
                        if (frames.length == 1)
                        {
                            gap = 0;
                        }
                        int x = 0;
                        for (int i = 0; i < frames.length; i++)
                        {

                            // Frames sit side by side, each overlapping its neighbours by gap
                            // pixels. Widths 100 and 100 with gap 1 draw at -1 and 97, so they
                            // share 2 pixels. Frames wholly outside the camera's horizontal range
                            // are skipped.
                            if (Camera.getInstance().targetX + GameView.screenWidth > (0 - gap + x) && Camera.getInstance().targetX < (0 - gap + x + frames[i].getWidth() - (gap << 1)))
                            {
                                // The y coordinate bottom-aligns each frame to the map's lower
                                // edge, which is animType rows of tileSize * scale pixels.
                                g.drawBitmapAligned(frames[i], 0 - gap + x, animType * tileSize * MenuScreen.scale - frames[i].getHeight(), 0);
                            }
                            x += frames[i].getWidth() - (gap << 1);
                        }
                    }
                }
                catch (Exception ex)
                {
                }

                int bgA = 0;
                // At scale 2 the background images sit one tile lower.
                if (MenuScreen.scale == 2) {
                	
                	bgA = tileSize;
                	
                }
                

                if (bgImageA != null   )
                {
                    // All three images share A's height. Their bottom edge is 1.5 tiles plus bgA,
                    // so with tileSize 16 at scale 1 it is at y = 24.
                    g.drawBitmapAligned(bgImageA, 0, tileSize + bgA + tileSize / 2 - bgImageA.getHeight(), 0);
                }
                if (bgImageB != null)
                {
                    g.drawBitmapAligned(bgImageB, bgImageA.getWidth(), tileSize + bgA + tileSize / 2 - bgImageA.getHeight(), 0);
                }
                if (bgImageC != null)
                {
                    g.drawBitmapAligned(bgImageC, bgImageA.getWidth() + bgImageB.getWidth(), bgA + tileSize + tileSize / 2 - bgImageA.getHeight(), 0);
                }
			 
			 
			 }
			 else
			{
				try {

					//可见范围边缘做优化，只加载可见块
					float right = ((Camera.getInstance().targetX + GameView.screenWidth) / tileSize) + (float)1.0f;

					right = right > mapWidth ? mapWidth : right;

					float bottom = ((Camera.getInstance().targetY + GameView.fullHeight) / tileSize) + (float)1.0f;

					bottom = bottom > animType ? animType : bottom;

					int startleft = (int)((Camera.getInstance().targetX ) / (tileSize  * MenuScreen.scale)) ;

					startleft = startleft < 0 ? 0 : startleft;

					for (int row = 0; row < bottom; row++) {

						for (int col = startleft; col < right; col++) {

							// tileCodes is row-major, mapWidth entries per row, and -1 marks an
							// empty cell.
							short i2 = tileCodes[(row * mapWidth + col)];

							if (i2 != -1) {
								// A code picks a sheet cell by row and column. With frameCount 8,
								// code 19 is row 2, column 3.
								backgroundSprite.drawCell(i2 / backgroundSprite.frameCount, i2 % backgroundSprite.frameCount, tileSize * MenuScreen.scale * col, tileSize * row * MenuScreen.scale, 0, g);

							}

						}

					}

				}

				catch (Exception e) {  }


			}

			
			drawFocus(g);
			
			 
			 // When the screen is wider than the map, the strips left of x = 0 and right of the
			 // map's pixel width are painted black.
			 if (GameView.screenWidth  > mapWidth * tileSize * MenuScreen.scale * scale) {
				
				 g.setColor(0xff000000);
				 
				 g.fillRect((int) (Camera.getInstance().targetX), (int) (Camera.getInstance().targetY),  (int)( -(Camera.getInstance().targetX)), GameView.fullHeight);
				 
				 g.fillRect((int) (mapWidth * tileSize * MenuScreen.scale * MenuScreen.frameScale), (int) (Camera.getInstance().targetY),  (int)( -(Camera.getInstance().targetX)), GameView.fullHeight);

			}
				 
		}
		catch (Exception ex) {
		}
	}
	

	/**
	 * 处理一次点击
	 * */
	public final boolean handleAction(int x, int y) {


		// The flag is cleared on every tap, even when the tap is rejected.
		loaded = false;

		int tileBits = tileAt(x, y);

		if (GameView.hud != null) {

			// While a HUD is shown, only taps it accepts get through.
			if (!DialogScreen.isKeyPressed(tileBits)) {

				return false;

			}

		}

		boolean handled;

		// -2 from tileAt means no target, and nothing is handled while the current screen is the
		// scene mode.
		if (tileBits != -2 && GameView.currentScreen != Mode.SCENE) {
			switch (tileBits) {
				case -1:

					Cell.getInstance().closeMenu();

					if (levelIndex == 25) {

						FarmScreen.getInstance();

						FarmScreen.releaseImages();
					}

					// When a backdrop exists, the transition starts instead of reopening the menu.
					if (backdrop != null) {

						actionHandler.start((byte) -1);
						break;

					}

					Cell.getInstance().openMenu();

					break;
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 11:
				case 13:
				case 14:
				case 15:
				case 16:
				case 18:

					Cell.getInstance().closeMenu();

					Shop.getInstance().purchase(tileBits, -1);

					break;
				case 9:
				case 12:
				case 17:

					GameView.showDialogWithListener(GameStrings.confirm, new ReturnToMenuAction(this));

					break;
				case 10:
					GameView.showHelp();

					Cell.getInstance().closeMenu();

					lastBackground = -1;

					Shop.getInstance().purchase(10, -1);

					break;
				case 19:
					GameView.showHelp();

					Cell.getInstance().closeMenu();

					lastBackground = -1;

					Shop.getInstance().purchase(19, -1);

					break;
				case 20:

					FriendService.getInstance().sendSelect((short) 0);

					GameView.showHelp();

					break;
				case 21:

					MapScreen.getInstance().reset();

					break;
				case 23:

					FriendService.getInstance().sendCommand(9);

					GameView.showHelp();

					break;
				case 24:

					if (FarmScreen.cells != null && FarmScreen.farmId == GameMidlet.player.playerId) {

						FarmScreen.getInstance().enterFarm(FarmScreen.farmId, FarmScreen.cells, FarmScreen.animals, FarmScreen.returnToMain, FarmScreen.handleCellTap, FarmScreen.hasItemIn, FarmScreen.collectCrop);
						break;

					}

					GameView.showHelp();

					FarmScreen.getInstance().openFarm(GameMidlet.player.playerId, true);

					break;
				case 25:

					FarmScreen.getInstance().clearPending();

					break;
				case 27:
				case 56:

					// The item menu opens only in game state 8 and never on levels 18, 108 or 109.
					// Otherwise the code still counts as handled.
					if (levelIndex != 18 && levelIndex != 109 && levelIndex != 108 && GameMidlet.gameState == 8) {

						Cell cell = Cell.getInstance();

						Player player = GameMidlet.player;

						Cell.setPlayer(player);

						byte[] codes = new byte[2];
						byte[] cat;
						String[] labels;
						byte[] counters;
						Vector[] rv;

						// Kinds 1/6 and 2/7 each build two tabs; every other kind builds a single
						// tab with no category filter.
						switch (Cell.menuKind) {
							case 1:
							case 6: {

								Vector list1 = new Vector();
								Vector list2 = new Vector();
								String label1 = GameStrings.labelA;
								String label2 = GameStrings.labelB;
								codes[0] = 1;
								codes[1] = 6;
								counters = new byte[2];
								labels = new String[]{label1, label2};
								rv = new Vector[]{list1, list2};
								cat = new byte[]{10, 20};

							}
							break;
							case 2:
							case 7: {

								Vector list1 = new Vector();
								Vector list2 = new Vector();
								String label1 = GameStrings.labelC;
								String label2 = GameStrings.labelD;
								codes[0] = 2;
								codes[1] = 7;
								counters = new byte[2];
								labels = new String[]{label1, label2};
								rv = new Vector[]{list1, list2};
								cat = new byte[]{40, 50};

							}
							break;
							default: {

								Vector list1 = new Vector();
								String label1 = GameStrings.labelE;
								counters = new byte[1];
								codes[0] = 3;
								codes[1] = 8;
								labels = new String[]{label1};
								rv = new Vector[]{list1};
								cat = null;

							}
							break;
						}

						for (int i = 0; i < GameData.sprites.length; i++) {

							if (GameData.sprites[i].animationId != -2) {

								SpriteBase sprite = GameData.sprites[i];
								byte direction;
								// A non-negative animationId points at another sprite, whose state
								// gives the direction. A direction of 0 matches any facing.
								if (sprite.animationId >= 0) {
									direction = ((ObjectSprite) GameData.sprites[sprite.animationId]).state;
								} else {
									direction = ((ObjectSprite) sprite).state;
								}

								// A sprite joins the list only if it has a non-zero bound, fits
								// the player's facing, and its alignY matches one of this menu
								// kind's two codes.
								if (sprite != null && (sprite.bounds[0] > 0 || sprite.bounds[1] > 0) && (player.facing == direction || direction == 0)
										&& (codes[0] == sprite.alignY || codes[1] == sprite.alignY)
										&& sprite.animationId > -2) {

									if (cat == null) {
										// Counters are bytes, so a tab holding more than 127 items
										// wraps to negative positions.
										byte r = counters[0];
										rv[0].addElement(new ItemDetailItem(cell, GameStrings.roomTitle, new ResolveAndApplyAction(cell, sprite.spriteType), sprite, r));
										counters[0]++;

									} else {
										// Menu kinds with categories split sprites into tabs by
										// alignX, matched against cat. The counter gives each item
										// its position within its tab.
										for (int j = 0; j < rv.length; j++) {
											if (cat[j] == sprite.alignX) {
												byte r = counters[j];
												rv[j].addElement(new ItemDetailItem(cell, GameStrings.roomTitle, new ResolveAndApplyAction(cell, sprite.spriteType), sprite, r));
												counters[j]++;
											}
										}
									}
								}
							}
						}

						GridMenu.getInstance().hide();

						GridMenu.getInstance();
						GridMenu.openPopup(true);

						GridMenu.getInstance().load(labels, rv, null, null);

						GridMenu.rowCol = 0;

						GridMenu.locked = true;

						GridMenu.getInstance().rebuildPage();

						GameView.hideDialog();

						if (levelIndex == 57 && GameView.isPaused) {

							(GameView.hud = new DialogScreen()).startTextStage(GridMenu.instance);
						}
					}

					break;
				case 28:

					FarmScreen.getInstance().openInventory();

					break;
				case 29:

					GameView.showHelp();

					Shop.getInstance().purchase(Cell.lastItem);

					break;
				case 52:

					FarmScreen.getInstance().openShop();

					break;
				case 53: {

					FarmScreen.getInstance();
					FarmScreen.refreshBackground();
				}
				break;
				case 54:

					return FishingManager.getInstance().castAt(x, y);

				case 55:
				{
					GameView.showHelp();

					FriendService manager1 = FriendService.getInstance();
					manager1.sendCode((byte)-23);
					manager1.flush();

				}
				break;
				case 57:

					Cell.getInstance().closeMenu();
					Cell.getInstance().setMenuState((byte) 1);

					break;
				case 58:

					Cell.getInstance().setMenuState((byte) 2);

					break;
				case 59:

					Cell.getInstance().setMenuState((byte) 3);

					break;
				case 62:

					Cell.getInstance().closeMenu();
					Cell.getInstance().setMenuState((byte) 6);

					break;
				case 63:

					Cell.getInstance().setMenuState((byte) 7);

					break;
				case 64:

					Cell.getInstance().setMenuState((byte) 8);

					break;
				case 68:
				case 69:
				case 70:

					// Codes 68..70 map to modes 1..3.
					MapScreen.getInstance().setMode(tileBits - 67);

					break;
				case 71:

					GameView.showHelp();

					FriendService.getInstance().sendMode((byte) -1);

					break;
				case 72:
				case 73:
				case 74:
				case 75:
				case 76:
				case 77:
				{
					Cell.returnMode = levelIndex;
					// hoverTile and pressTile here hold the player's x and y position.
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					// Slot 2 (code 74) with pendingValue 1 sends selection 4 instead of the slot
					// command.
					if (tileBits - 72 == 2 && GameView.pendingValue == 1) {

						GameView.showHelp();

						Cell.panelFlag = 1;
						Cell.panelMode = 0;
						FriendService.getInstance().sendSelect((short) 4);

						break;
					}

					Cell cell = Cell.getInstance();

					GameView.showHelp();

					cell.closeMenu();
					FriendService.getInstance().sendCommand(3);

					// Codes 72..77 give slots 0..5. The return level and player position are
					// stored before the command is sent.
					Cell.selectedSlot = (byte) (tileBits - 72);

				}
				break;
				case 78:

					Cell.getInstance().showPanel(GameStrings.panelTitle, 5);

					break;
				case 83:

					GameView.sceneManager.onTap(x / tileSize, y / tileSize);

					break;
				case 84:
					FarmScreen.getInstance().startAction((byte) 2, (byte) 5);
					break;
				case 85:
					FarmScreen.getInstance().startAction((byte) 3, (byte) 5);
					break;
				case 86: {
					// The value passed is the tapped tile's index minus the index at the home
					// point.
					int u = tileIndex(x, y) - tileIndex(ExitMarker.homePoint.posX, ExitMarker.homePoint.posY);

					FarmScreen.getInstance().openFloatingMenu(2, u, FarmScreen.bagAnimals);

				}
				break;
				case 87: {
					int u = tileIndex(x, y) - tileIndex(Sidebar.cachedPoint.posX, Sidebar.cachedPoint.posY);

					FarmScreen.getInstance().openFloatingMenu(1, u, FarmScreen.bagItems);
				}
				break;
				case 89:

					FriendService.getInstance().sendOption(

							levelIndex == 108 || levelIndex == 109 ? 1 : levelIndex == 13 ? 2 : 3);

					GameView.showHelp();

					break;
				case 93:

					Cell.getInstance().showPanel(GameStrings.panelTitle, 4);

					break;
				case 94:
					FriendService.getInstance().sendOption(4);

					GameView.showHelp();

					break;
				case 95:

					GameView.showHelp();

					FarmScreen.showStorageMenu = GameMidlet.player.x;
					FarmScreen.requestLandPrice = GameMidlet.player.y;

					ActionService.getInstance().sendOpen(0, 0);

					break;
				case 96:

					GameView.showHelp();

					FarmScreen.showStorageMenu = GameMidlet.player.x;
					FarmScreen.requestLandPrice = GameMidlet.player.y;

					ActionService.getInstance().sendClose(0, 0);

					break;
				case 97: {

					FarmScreen mapScreen = FarmScreen.getInstance();

					if (GameMidlet.player.playerId == FarmScreen.farmId) {

						Vector items = new Vector();

						if (FarmScreen.farmMap.coins > 0) {

							items.addElement(new ToolItem(mapScreen, GameStrings.coinLabel + "(" + FarmScreen.farmMap.coins + ")", 12, 62));

						}

						final String text2 = FarmScreen.farmMap.gems > 0 ? GameStrings.gemLabelOn : GameStrings.gemLabelOff;

						int action = FarmScreen.farmMap.gems > 0 ? 64 : 63;

						items.addElement(new ToolItem(mapScreen, text2, 13, action));

						items.addElement(new ToolItem(mapScreen, GameStrings.cancelLabel, 14, 61));

						FarmScreen.showMenu(items);

					}

				}
				break;
				case 98:

					FarmScreen.getInstance().openSellMenu();

					break;
				case 100:

					Cell.getInstance();
					Cell.setPanel(5);

					break;
				case 101:

					Cell.getInstance();
					Cell.setPanel(6);

					break;
				case 103:

					Cell.getInstance();
					Cell.setPanel(3);

					break;
				case 104:

					Cell.getInstance();
					Cell.setPanel(4);

					break;
				case 107:

					GameView.showHelp();

					Cell.returnMode = levelIndex;
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					FriendService.getInstance().sendCommand(12);

					break;
				case 108:
				case 109:

					GameView.showHelp();

					Cell.panelFlag = 1;
					Cell.panelMode = 0;
					hoverTile = GameMidlet.player.x;
					pressTile = GameMidlet.player.y;

					FriendService.getInstance().sendSelect((short) 4);

					break;
				case 110:

					GameView.showHelp();

					PacketWriter.getInstance().sendUse(GameMidlet.player.playerId);

					break;
				case 111:
				{

					GameView.showHelp();

					FriendService manager1 = FriendService.getInstance();
					manager1.sendCode((byte)-105);
					manager1.flush();

				}
				break;
				case 112:

					// State 14 is set below, so a second tap does not repeat the move while it is
					// in progress.
					if (GameMidlet.player.stage != 14 ) {

						MapScreen.getInstance().scrollX = GameMidlet.player.x;
						MapScreen.getInstance().scrollLimitX = GameMidlet.player.y;

						new StringBuilder("pppppppppppppppppp: ").append(MapScreen.getInstance().scrollX).append("       ")
								.append(MapScreen.getInstance().scrollLimitX).append("       ").append(x / tileSize * tileSize + tileSize / 2 + 1).append("     ")
								.append(y / tileSize * tileSize + 5);

						// Snaps the move target inside the tapped tile. With tileSize 24, a tap at
						// (50, 30) moves to (61, 29): the tile's centre plus one horizontally and
						// five below its top.
						GameMidlet.player.moveTo(x / tileSize * tileSize + tileSize / 2 + 1, y / tileSize * tileSize + 5);
						Cell.getInstance();
						Cell.setHome(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.spawnRoom);
						GameMidlet.player.setState((byte) 14);
						PacketWriter.getInstance().sendTarget(14);
					}

					break;
				default:
					// tiles -125..-1 select an object
					if (tileBits >= -125 && tileBits < 0) {

						// Only -125..-3 reach this point, since -1 has its own case and -2 never
						// enters the switch. The id sent is therefore 0..122.
						GameView.showHelp();
						focusedIndex = tileBits;
						FriendService.getInstance().sendSelect((short) (tileBits + 125));

						return true;
					}

					// Code 88 on the top tile row either marks a pending return or, without
					// auto-return, sends code 92. alertSent limits that send to once.
					if (!GameMidlet.player.pendingReturn && y / tileSize == 0 && tileBits == 88) {
						if (Cell.autoReturn) {
							GameMidlet.player.pendingReturn = true;
						} else {
							Shop manager = Shop.getInstance();

							if (!Cell.alertSent) {
								Cell.alertSent = true;

								manager.sendCode((byte) 92);
								manager.flush();

							}
						}
					}

					// Unrecognised codes report the tap as not handled.
					return false;
			}

			// Every other matched case counts as handled, even when its inner conditions skipped
			// all work.
			handled = true;

		} else {

			handled = false;

		}

		return handled;

	}

}
