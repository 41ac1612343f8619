package game;

import android.graphics.Bitmap;

import app.net.Shop;
import com.TeaM.Avatar.GameView;

class AutoFishTask implements Runnable {
	final FishingManager owner;
	private final Bitmap[] frames;

	boolean colorsMatch(int packed1, int packed2) {
		return packed1 == packed2
				|| Math.abs((packed1 & 0xff0000) - (0xff0000 & packed2)) < 5570560
						&& Math.abs((packed1 & 0xff00) - (packed2 & 0xff00)) < 21760
						&& Math.abs((packed1 & 0xff) - (packed2 & 0xff)) < 85;
	}

	@Override
	public void run() {
		if (this.owner.mode == -1) {
			Hud.display("Fish \u1ea3o");
		}
		Hud.display("Auto Fish");
		for (int i = 0; i < this.frames.length; ++i) {
			final Bitmap bitmap = this.frames[i];
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			final int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			final int cols = width / FishingManager.scale;
			final int rows = height / FishingManager.scale;
			// Top rows, left half: follow an edge downward that keeps moving left
			int topLeftSteps = -1;
			int topLeftCol = -1;
			topLeft: for (int startRow = 0; startRow < 10; ++startRow) {
				for (int startCol = cols / 2; startCol >= cols / 2 - 10; --startCol) {
					topLeftSteps = 0;
					int straight = 0;
					int lastCol = startCol;
					for (int row = startRow + 1; row < rows; ++row) {
						int edgeCol = -1;
						for (int col = 0; col < cols / 2; ++col) {
							if (this.colorsMatch(
									pixels[(row * cols * FishingManager.scale + col)
											* FishingManager.scale],
									pixels[(startRow * cols * FishingManager.scale + startCol)
											* FishingManager.scale])
									&& (pixels[(row * cols * FishingManager.scale + col + 1)
											* FishingManager.scale] & 0xffffff) != 0) {
								edgeCol = col;
								break;
							}
						}
						if (edgeCol == -1 || edgeCol > lastCol + 3) {
							break;
						}
						if (edgeCol < lastCol - 3) {
							break;
						}
						if (edgeCol < lastCol) {
							++topLeftSteps;
							straight = 0;
						} else {
							edgeCol = lastCol;
						}
						if (++straight > 3) {
							break;
						}
						lastCol = edgeCol;
					}
					if (topLeftSteps > 3) {
						topLeftCol = startCol;
						break topLeft;
					}
				}
			}
			// Top rows, right half: follow an edge downward that keeps moving right
			int topRightSteps = -1;
			int topRightCol = -1;
			topRight: for (int startRow = 0; startRow < 10; ++startRow) {
				for (int startCol = cols / 2; startCol < cols / 2 + 10; ++startCol) {
					topRightSteps = 0;
					int straight = 0;
					int lastCol = startCol;
					for (int row = startRow + 1; row < rows; ++row) {
						int edgeCol = -1;
						for (int col = cols - 1; col >= cols / 2; --col) {
							if (this.colorsMatch(
									pixels[(row * cols * FishingManager.scale + col)
											* FishingManager.scale],
									pixels[(startRow * cols * FishingManager.scale + startCol)
											* FishingManager.scale])
									&& (pixels[(row * cols * FishingManager.scale
											+ col - 1)
											* FishingManager.scale] & 0xffffff) != 0) {
								edgeCol = col;
								break;
							}
						}
						if (edgeCol == -1 || edgeCol < lastCol - 3) {
							break;
						}
						if (edgeCol > lastCol + 3) {
							break;
						}
						if (edgeCol > lastCol) {
							++topRightSteps;
							straight = 0;
						} else {
							edgeCol = lastCol;
						}
						if (++straight > 3) {
							break;
						}
						lastCol = edgeCol;
					}
					if (topRightSteps > 3) {
						topRightCol = startCol;
						break topRight;
					}
				}
			}
			// Bottom rows, left half: follow an edge upward that keeps moving left
			int bottomLeftSteps = -1;
			int bottomLeftCol = -1;
			bottomLeft: for (int startRow = rows - 1; startRow >= rows - 10; --startRow) {
				for (int startCol = cols / 2; startCol >= cols / 2 - 10; --startCol) {
					bottomLeftSteps = 0;
					int straight = 0;
					int lastCol = startCol;
					for (int row = startRow - 1; row >= 0; --row) {
						int edgeCol = -1;
						for (int col = 0; col < cols / 2; ++col) {
							if (this.colorsMatch(
									pixels[(row * cols * FishingManager.scale + col)
											* FishingManager.scale],
									pixels[(startRow * cols * FishingManager.scale + startCol)
											* FishingManager.scale])
									&& (pixels[(row * cols * FishingManager.scale + col + 1)
											* FishingManager.scale] & 0xffffff) != 0) {
								edgeCol = col;
								break;
							}
						}
						if (edgeCol == -1 || edgeCol > lastCol + 3) {
							break;
						}
						if (edgeCol < lastCol - 3) {
							break;
						}
						if (edgeCol < lastCol) {
							++bottomLeftSteps;
							straight = 0;
						} else {
							edgeCol = lastCol;
						}
						if (++straight > 3) {
							break;
						}
						lastCol = edgeCol;
					}
					if (bottomLeftSteps > 3) {
						bottomLeftCol = startCol;
						break bottomLeft;
					}
				}
			}
			// Bottom rows, right half: follow an edge upward that keeps moving right
			int bottomRightSteps = -1;
			int bottomRightCol = -1;
			bottomRight: for (int startRow = rows - 1; startRow >= rows - 10; --startRow) {
				for (int startCol = cols / 2; startCol < cols / 2 + 10; ++startCol) {
					bottomRightSteps = 0;
					int straight = 0;
					int lastCol = startCol;
					for (int row = startRow - 1; row >= 0; --row) {
						int edgeCol = -1;
						for (int col = cols - 1; col >= cols / 2; --col) {
							if (this.colorsMatch(
									pixels[(row * cols * FishingManager.scale + col)
											* FishingManager.scale],
									pixels[(startRow * cols * FishingManager.scale + startCol)
											* FishingManager.scale])
									&& (pixels[(row * cols * FishingManager.scale
											+ col - 1)
											* FishingManager.scale] & 0xffffff) != 0) {
								edgeCol = col;
								break;
							}
						}
						if (edgeCol == -1 || edgeCol < lastCol - 3) {
							break;
						}
						if (edgeCol > lastCol + 3) {
							break;
						}
						if (edgeCol > lastCol) {
							++bottomRightSteps;
							straight = 0;
						} else {
							edgeCol = lastCol;
						}
						if (++straight > 3) {
							break;
						}
						lastCol = edgeCol;
					}
					if (bottomRightSteps > 3) {
						bottomRightCol = startCol;
						break bottomRight;
					}
				}
			}
			// When three edges were found, drop the one with the fewest steps
			if (topLeftCol > 0 && topRightCol > 0 && bottomLeftCol > 0) {
				if (topLeftSteps < topRightSteps && topLeftSteps < bottomLeftSteps) {
					topLeftCol = -1;
				} else if (topRightSteps < topLeftSteps && topRightSteps < bottomLeftSteps) {
					topRightCol = -1;
				} else {
					bottomLeftCol = -1;
				}
			}
			if (topLeftCol > 0 && topRightCol > 0 && bottomRightCol > 0) {
				if (topLeftSteps < topRightSteps && topLeftSteps < bottomRightSteps) {
					topLeftCol = -1;
				} else if (topRightSteps < topLeftSteps && topRightSteps < bottomRightSteps) {
					topRightCol = -1;
				} else {
					bottomRightCol = -1;
				}
			}
			if (topLeftCol > 0 && bottomLeftCol > 0 && bottomRightCol > 0) {
				if (topLeftSteps < bottomLeftSteps && topLeftSteps < bottomRightSteps) {
					topLeftCol = -1;
				} else if (bottomLeftSteps < topLeftSteps && bottomLeftSteps < bottomRightSteps) {
					bottomLeftCol = -1;
				} else {
					bottomRightCol = -1;
				}
			}
			if (topRightCol > 0 && bottomLeftCol > 0 && bottomRightCol > 0) {
				if (topRightSteps < bottomLeftSteps && topRightSteps < bottomRightSteps) {
					topRightCol = -1;
				} else if (bottomLeftSteps < topRightSteps && bottomLeftSteps < bottomRightSteps) {
					bottomLeftCol = -1;
				} else {
					bottomRightCol = -1;
				}
			}
			// Answer code taken from the pair of edges that remain
			int n5 = 0;
			if (topLeftCol > 0 && topRightCol > 0) {
				n5 = 2;
			} else if (bottomLeftCol > 0 && bottomRightCol > 0) {
				n5 = 4;
			} else if (topLeftCol > 0 && bottomLeftCol > 0) {
				n5 = 1;
			} else if (topRightCol > 0 && bottomRightCol > 0) {
				n5 = 3;
			}
			if (n5 == 0) {
				Hud.display("C\u00f3 l\u1ed7i x\u1ea3y ra");
				return;
			}
			this.owner.results[i] = (byte) n5;
		}
		if(this.owner.mode > 0) {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ex) {
		}
		Shop.getInstance().submitResults(true, this.owner.results);
		}else {
			Shop.getInstance().submitResults(false, this.owner.results);
		}
		GameView.showPleaseWait();
	}

	AutoFishTask(final FishingManager manager, final Bitmap[] frames) {
		super();
		this.owner = manager;
		this.frames = frames;
	}
}
