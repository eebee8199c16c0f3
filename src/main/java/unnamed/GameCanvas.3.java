package unnamed;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener
{
	public static short[][] cachedPairs;
	public static boolean gameStarted3;
	public static Image[] images;
	public static byte level2;
	public static boolean firstTurn;
	public static byte finalRound;
	public static int[] moveCounts;
	public static int difficulty2;
	public static int currentScreen;
	public static boolean aiEnabled;
	public static short currentLevel;
	private static byte[] saveBuffer;
	public static short mapPixelWidth;
	public static short mapPixelHeight;
	public static short altMapPixelWidth;
	public static short altMapPixelHeight;
	public static int camX;
	public static int camY;
	public static int lastTileX;
	public static int lastTileY;
	public static int lastEndX;
	public static int lastEndY;

	public static int tilesPerRow;
	public static short[] activeLayout;
	public static short[] attackPower;
	public static short[] startPos;
	public static int stageSeed;
	public static int stageSpeed;
	public static short[][] pathPoints;

	public static short[] currentPos;
	public static byte[] levelData;
	public static byte[] flags2;

	public static long[] timers;
	public static short[] currentStatePair;
	public static short[] lastStatePair;
	public static short[] lastPos;

	public static int lastScore;
	public static int viewW;
	public static int viewH;
	public static int frame;
	public static int targetY;
	public static int helpPage;
	public static int yMark;
	public static int barLevel;
	public static int aimOffset;
	public static int screenCenter;
	public static boolean inverted;
	public static int currentHole;

	public static short[][] cellValues;
	public static boolean[] flags;
	public static int[][] spawnTable;

	public static boolean centered;
	public static boolean fastMode;

	public static int energyLevel;

	private static Command okCommand2;
	private static Command okCommand;
	public static Graphics graphics;

	private static boolean showMenuIcon;
	private static boolean firstEntry;

	static Image backBuffer;
	static Graphics backBufferGraphics;
	static Image background;
	static byte[][] pageData;

	public static int[] mapWidths;
	public static int[] mapHeights;
	public static int mapWidth;
	public static int mapHeight;
	static int bufferW;
	static int bufferH;
	static int sheetColumns;
	public static boolean lastFlag;
	public static boolean forceRedraw;
	private static boolean clipBarOn;
	private static final byte[] gaugeOffsets;
	public static final byte[] tileKinds;
	public static int keyAction;
	public static boolean endOfGame;
	static byte animStep;

	private static int anchorFlags;
	static DataInputStream dataStream;
	static String[] strings;
	public static int dataOffset;
	public static boolean isLandscape;

	private static int menuType;
	public static boolean exiting;
	static long frameTimestamp;
	static boolean isTransition;
	private static boolean isFading;
	public static boolean inputLocked;
	private static Image bannerImage;

	protected static void initStage(int stage)
	{
		firstEntry = true;
		frameTimestamp = 0L;
		lastFlag = true;
		showMenuIcon = true;
		menuType = 0;
		inverted = true;
		GameData.shotActive = false;
		isFading = false;
		isLandscape = false;
		exiting = false;
		isTransition = false;
		GameData.aimLocked = false;
		GameData.inMenu = false;
		loadMap(stage);
		// Only stages below 18 set tee data. landingSpots and pinPositions below are indexed for
		// every stage.
		if(stage < 18)
		{
			startPos = GameData.teePositions[stage];
			stageSeed = GameData.yardageTable[stage];
			stageSpeed = GameData.parByHole[stage];
			viewW = mapWidths[0] * 2;
			viewH = mapHeights[0] * 2;
			frame = GameData.greenOffsets[stage][0];
			targetY = GameData.greenOffsets[stage][1];
		}
		activeLayout = GameData.landingSpots[stage][difficulty2];
		attackPower = GameData.pinPositions[stage];
		// Saved positions are restored while a game runs, except on screen 13 with flags[0] set,
		// or on screens 24 and 25 with both flags set. Otherwise the hole starts fresh from the
		// layout.
		if(gameStarted3 && (currentScreen != 13 || ! flags[0]) && (currentScreen != 25 && currentScreen != 24 || !flags[0] || !flags[1]))
		{
			copyPos(cellValues[0], lastPos);
			copyPos(cachedPairs[0], lastStatePair);
			lastFlag = !isInBounds(lastPos, false);
		} else
		{
			randomizeWind(true, false);
			randomizeWind(false, endOfGame);
			copyPos(activeLayout, cellValues[0]);
			copyPos(activeLayout, cellValues[1]);
			copyPos(activeLayout, lastPos);
			// Runs after lastPos is set so the enlarged pairs copied next match it.
			syncCursor(true);
			copyPos(lastStatePair, cachedPairs[0]);
			copyPos(lastStatePair, cachedPairs[1]);
			boolean aflag[] = flags;
			int i = 1;
			aflag[i] = false;
			aflag[0] = false;
			inverted = true;
		}
		saveGame();
	}

	protected static void cycleMode()
	{
		// The forward order is ..., 9, 10, 12, 11, 13, 0, .... The backward branch walks the same
		// order in reverse, so both must change together.
		if(keyAction == 8)
		{
			if(GameData.turnFlags == 11)
				GameData.turnFlags = 13;
			else
			if(GameData.turnFlags == 10)
				GameData.turnFlags = 12;
			else
			if(GameData.turnFlags == 12)
				GameData.turnFlags = 11;
			else
				GameData.turnFlags = (byte)((GameData.turnFlags + 1) % 14);
		}
		if(keyAction == 11)
		{
			if(GameData.turnFlags == 13)
				GameData.turnFlags = 11;
			else
			if(GameData.turnFlags == 11)
				GameData.turnFlags = 12;
			else
			if(GameData.turnFlags == 12)
				GameData.turnFlags = 10;
			else
				GameData.turnFlags = (byte)(((GameData.turnFlags - 1) + 14) % 14);
		}
		animStep = 0;
		// Mode 13 locks input.
		inputLocked = GameData.turnFlags == 13;
	}

	protected static void syncCursor(boolean toScreen)
	{
		convertCoords(currentPos, currentStatePair, toScreen);
		convertCoords(lastPos, lastStatePair, toScreen);
	}

	// Converts between course coordinates and the four times enlarged coordinates around the green.
	public static void convertCoords(short[] src, short[] dst, boolean toScreen)
	{
		// Only one array is written: dst when toScreen is set, src otherwise. Example with green
		// offset (100,50): (110,60) becomes (40,40) and maps back again. Division truncates, so
		// nearby enlarged points share one course point.
		if(toScreen)
		{
			dst[0] = (short)((src[0] - GameData.greenOffsets[currentHole][0]) * 4);
			dst[1] = (short)((src[1] - GameData.greenOffsets[currentHole][1]) * 4);
		} else
		{
			src[0] = (short)(dst[0] / 4 + GameData.greenOffsets[currentHole][0]);
			src[1] = (short)(dst[1] / 4 + GameData.greenOffsets[currentHole][1]);
		}
	}

	protected static void clampCamera(short[] position, int anchorW, int anchorH)
	{
		camX = position[0] - anchorW;
		camY = position[1] - anchorH;
		if(!GameData.inMenu)
		{
			// The Y upper limit is applied before the lower one, so a map shorter than 128 pixels
			// ends at 0. The X checks run in the other order and need the explicit guard.
			if((camY) > (mapPixelHeight - 128 - 1))
				camY = mapPixelHeight - 128 - 1;
			if((camY) < 0)
				camY = 0;
			if((camX) < 0)
				camX = 0;
			if((camX) > (mapPixelWidth - 128 - 1))
				if((mapPixelWidth - 128 - 1) >= 0)
					camX = mapPixelWidth - 128 - 1;
				else
					camX = 0;
		} else
		{
			if((camY) > (altMapPixelHeight - 128 - 1))
				camY = altMapPixelHeight - 128 - 1;
			if((camY) < 0)
				camY = 0;
			if((camX) < 0)
				camX = 0;
			if((camX) > (altMapPixelWidth - 128 - 1))
				if((altMapPixelWidth - 128 - 1) >= 0)
					camX = altMapPixelWidth - 128 - 1;
				else
					camX = 0;
		}
	}

	protected void drawCursor()
	{
		// While aim is locked, the marker is drawn only when scoreLow is 8.
		if(GameData.aimLocked && GameData.scoreLow != 8)
		{
			return;
		} else
		{
			if(GameData.inMenu)
			{
				// An 8 by 16 sprite is cut from images[9] at sheet offset (120,74), placed 3 left
				// of and 15 above the point.
				graphics.setClip(GameData.teePositions[currentHole][0] - camX - 3, GameData.teePositions[currentHole][1] - camY - 15, 8, 16);
				graphics.drawImage(images[9], GameData.teePositions[currentHole][0] - camX - 3 - 120, GameData.teePositions[currentHole][1] - camY - 15 - 74, anchorFlags);
			} else
			{
				graphics.setClip(GameData.pinPositions[currentHole][0] - camX - 3, GameData.pinPositions[currentHole][1] - camY - 15, 8, 16);
				graphics.drawImage(images[9], GameData.pinPositions[currentHole][0] - camX - 3 - 120, GameData.pinPositions[currentHole][1] - camY - 15 - 74, anchorFlags);
			}
			return;
		}
	}

	protected static void loadMap(int level)
	{
		// Old map data is released and collected first so the new map and buffer fit in memory.
		pathPoints = null;
		levelData = null;
		flags2 = null;
		bannerImage = null;
		collectGarbage();
		try
		{
			if(dataStream == null)
			{
				System.gc();
				dataStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
			}
			// The stream is reopened on every call because it is closed after reading.
			dataStream.skip(dataOffset);
			loadTiles(dataStream, level * 2);
			dataStream.close();
			dataStream = null;
			System.gc();
		}
		catch(Exception e)
		{
			// On failure the sizes and back buffer keep their previous values.
			return;
		}
		mapPixelWidth = (short)(mapWidths[1] << 3);
		mapPixelHeight = (short)(mapHeights[1] << 3);
		altMapPixelWidth = (short)(mapWidths[0] << 3);
		altMapPixelHeight = (short)(mapHeights[0] << 3);
		background = images[6];
		sheetColumns = background.getWidth() >> 3;
		// The buffer is the 128-pixel view plus two tiles, rounded down to a multiple of mapWidth
		// so writes wrap on tile edges. The rounding is exact only when mapWidth is a power of
		// two.
		bufferW = 128 + (mapWidth << 1);
		bufferW = bufferW & ~(mapWidth - 1);
		bufferH = 128 + (mapHeight << 1);
		bufferH = bufferH & ~(mapHeight - 1);
		backBufferGraphics = null;
		backBuffer = null;
		collectGarbage();
		backBuffer = Image.createImage(bufferW, bufferH);
		backBufferGraphics = backBuffer.getGraphics();
	}

	// Redraws the tiles that scrolled into the wrapping back buffer and copies the visible part to the screen.
	void updateTiles(int camX, int camY)
	{
		// A negative camX would give a negative remainder below.
		if(camX < 0)
			camX = 0;
		// tx and ty are the first and last visible tile columns, and uy and ux the first and last
		// rows. Seventeen tiles cover a 128-pixel view that starts partway into a tile.
		int tx = camX >> 3;
		int ty = tx + 16 + 1;
		int uy = camY >> 3;
		int ux = uy + 16 + 1;
		// Everything is redrawn when forced, when the layer changed, or when the jump exceeds the
		// buffer, because then no old tile is reusable.
		if(forceRedraw || lastFlag != GameData.inMenu || Math.abs(lastTileX - tx) > bufferW >> 3 || Math.abs(lastTileY - uy) > bufferH >> 3)
		{
			renderTiles(tx, uy, ty, ux);
			lastTileX = tx;
			lastTileY = uy;
			lastEndX = ty;
			lastEndY = ux;
			lastFlag = GameData.inMenu;
			forceRedraw = false;
		}
		// Only newly exposed columns, and rows below, are drawn. The rest of the buffer still
		// holds valid tiles.
		if(lastTileX != tx)
		{
			int fy;
			int fx;
			if(lastTileX < tx)
			{
				fx = lastEndX + 1;
				fy = ty;
			} else
			{
				fx = tx;
				fy = lastTileX - 1;
			}
			renderTiles(fx, uy, fy, ux);
			lastTileX = tx;
			lastEndX = ty;
		}
		if(lastTileY != uy)
		{
			int fy;
			int fx;
			if(lastTileY < uy)
			{
				fx = lastEndY + 1;
				fy = ux;
			} else
			{
				fx = uy;
				fy = lastTileY - 1;
			}
			renderTiles(tx, fx, ty, fy);
			lastTileY = uy;
			lastEndY = ux;
		}
		// The view is copied out of the wrapping buffer and splits where the 128-pixel window
		// crosses its edge. Example with bufferW 144 and camX 100: srcX is 100 and destX is 84, so
		// 44 columns from buffer x 100 go to screen x 0, and 84 columns from buffer x 0 go to
		// screen x 44.
		int srcX = camX % bufferW;
		int srcY = camY % bufferH;
		int destX = (camX + 128) % bufferW;
		int destY = (camY + 128) % bufferH;
		if(destX > srcX)
		{
			if(destY > srcY)
			{
				drawTileRegion(srcX, srcY, 128, 128, 0, 0);
			} else
			{
				drawTileRegion(srcX, srcY, 128, 128 - destY, 0, 0);
				drawTileRegion(srcX, 0, 128, destY, 0, 128 - destY);
			}
		} else
		if(destY > srcY)
		{
			drawTileRegion(srcX, srcY, 128 - destX, 128, 0, 0);
			drawTileRegion(0, srcY, destX, 128, 128 - destX, 0);
		} else
		{
			drawTileRegion(srcX, srcY, 128 - destX, 128 - destY, 0, 0);
			drawTileRegion(srcX, 0, 128 - destX, destY, 0, 128 - destY);
			drawTileRegion(0, srcY, destX, 128 - destY, 128 - destX, 0);
			drawTileRegion(0, 0, destX, destY, 128 - destX, 128 - destY);
		}
	}

	/**
	 * Copies a p by q block from buffer (n,o) to screen (r,s). clipBarOn replaces the clip with
	 * the bottom 13-pixel strip.
	 */
	void drawTileRegion(int n, int o, int p, int q, int r, int s)
	{
		graphics.setClip(r, s, p, q);
		if(clipBarOn)
			graphics.setClip(0, 115, 128, 13);
		graphics.drawImage(backBuffer, r - n, s - o, 0);
	}

	/**
	 * Layer 0 is the enlarged green map, chosen while GameData.inMenu is set.
	 */
	static int toIndex(boolean inner)
	{
		return inner ? 0 : 1;
	}

	void renderTiles(int startX, int startY, int endX, int endY)
	{
		int curDestY = (startY << 3) % bufferH;
		for(int cy = startY; cy <= endY; ++cy)
		{
			int curDestX = (startX << 3) % bufferW;
			for(int cx = startX; cx <= endX; ++cx)
			{
				int tileIdx = cellIndex(cx, cy);
				byte b;
				// Negative indexes and -1 entries are skipped, leaving what the buffer already
				// held.
				if(tileIdx >= 0 && (b = pageData[toIndex(GameData.inMenu)][tileIdx]) != -1)
				{
					int tileId = b & 0xff;
					int tileY = (tileId / sheetColumns) << 3;
					int tileX = (tileId % sheetColumns) << 3;
					backBufferGraphics.setClip(curDestX, curDestY, mapWidth, mapHeight);
					backBufferGraphics.drawImage(background, curDestX - tileX, curDestY - tileY, 0);
				}
				if((curDestX += mapWidth) >= bufferW)
					curDestX -= bufferW;
			}
			if((curDestY += mapHeight) >= bufferH)
				curDestY -= bufferH;
		}
	}

	/**
	 * Angles run 0 to 360 with y growing downward, so 0 to 180 moves up. The angle is folded into
	 * 0..90, and the signs come from the quadrant.
	 */
	protected void moveAlongAngle(int distance, int angle)
	{
		int sx;
		sx = lastPos[0];
		int sy;
		sy = lastPos[1];
		int d0 = -1;
		int d1 = 1;
		if(angle > 180 && angle < 360)
			d0 = 1;
		if(angle > 90 && angle < 270)
			d1 = -1;
		int angle_;
		angle_ = angle;
		if(angle >= 90 && angle < 180)
			angle_ = 180 - angle_;
		else
		if(angle >= 180 && angle < 270)
			angle_ -= 180;
		else
		if(angle >= 270 && angle <= 360)
			angle_ = 360 - angle_;
		long d;
		d = distance * GameData.sineTable[angle_];
		currentPos[1] = (short)(sy + d0 * (int)(d / 10000L));
		// Axis angles skip the tangent division. At 0 and 180 the step is all x, and at 90 and 270
		// all y.
		if(angle != 90 && angle != 270 && angle != 180 && angle != 0)
			currentPos[0] = (short)(sx + d1 * (int)(d / GameData.tanTable[angle_]));
		else
		if(angle == 180 || angle == 0)
			currentPos[0] = (short)(sx + d1 * distance);
		else
			currentPos[0] = (short)sx;
	}

	protected static void drawHud()
	{
		graphics.setColor(0);
		graphics.setClip(12, 95, 80, 20);
		graphics.fillRect(12, 95, 8, 11);
		graphics.fillRect(12, 105, 77, 6);
		graphics.drawLine(52, 103, 88, 103);
		graphics.drawLine(87, 104, 88, 104);
		graphics.setColor(10872318);
		graphics.drawLine(52, 104, 87, 104);
		graphics.drawLine(13, 103, 13, 108);
		graphics.drawLine(87, 104, 87, 108);
		graphics.setColor(3307667);
		graphics.drawLine(13, 109, 87, 109);
		graphics.setColor(16777215);
		graphics.drawLine(13, 96, 18, 96);
		graphics.drawLine(13, 96, 13, 102);
		graphics.setClip(18, 96, 34, 9);
		graphics.drawImage(images[9], -15 - 31, -13, anchorFlags);
		String costText = "0Y";
		// Centered mode shows 30 percent of the cost.
		if(!centered)
			costText = computeCost() + "Y";
		else
			costText = computeCost() * 3 / 10 + "Y";
		drawText("0", 75, 93, 2, 0, 0);
		drawText(costText, 22, 85, 1, 0, 0);
		graphics.setClip(75 - barLevel, 98, barLevel, 10);
		graphics.drawImage(images[9], -49, -20, anchorFlags);
		if(yMark == 4)
		{
			graphics.setClip(66, 106, 19, 6);
			if(aimOffset <= 10 && aimOffset >= -10)
			{
				graphics.setColor(65280);
				if(aimOffset <= 0)
					graphics.fillRect(66, 106, 10 - aimOffset - 1, 2);
				else
					graphics.fillRect(66, 106, 10 - aimOffset, 2);
			}
		}
		graphics.setClip(64, 101, 9, 5);
		graphics.drawImage(images[9], -16, 16, anchorFlags);
		graphics.setClip(64, 108, 9, 5);
		graphics.drawImage(images[9], -16, 19, anchorFlags);
		graphics.setClip(78, 101, 9, 5);
		graphics.drawImage(images[9], -10, 16, anchorFlags);
		graphics.setClip(78, 108, 9, 5);
		graphics.drawImage(images[9], -10, 19, anchorFlags);
		if(difficulty2 != 2)
		{
			// The gauge is capped at 59 pixels. gaugeOffsets has 20 entries, so energyLevel must
			// stay within 1..20 when not centered. The centered index reaches at most 18.
			int gaugeW = energyLevel * 3;
			if(centered)
				gaugeW = energyLevel * 10;
			if(gaugeW >= 60)
				gaugeW = 59;
			int gaugeY = 0;
			if(!centered)
				gaugeY = Math.max(energyLevel - 1, 0);
			else
				gaugeY = Math.max(gaugeW / 3 - 1, 0);
			graphics.setClip(72 - gaugeW, 98 - gaugeOffsets[gaugeY], 5, 6);
			graphics.drawImage(images[9], (72 - gaugeW) - 64, (98 - gaugeOffsets[gaugeY]) - 91, anchorFlags);
			graphics.setClip(72 - gaugeW, 98 - gaugeOffsets[gaugeY], 5, 30);
			graphics.setColor(0);
			graphics.fillRect(73 - gaugeW, 104 - gaugeOffsets[gaugeY], 3, 5 + gaugeOffsets[gaugeY]);
			graphics.setColor(16777215);
			graphics.drawLine(74 - gaugeW, 105 - gaugeOffsets[gaugeY], 74 - gaugeW, 108);
		}
		graphics.setClip(74, 102, 2, 10);
		graphics.drawLine(75, 103, 75, 108);
		if(difficulty2 == 0)
		{
			graphics.setClip(72 - GameData.markerOffset * 2, 110, 7, 6);
			graphics.drawImage(images[9], (67 - GameData.markerOffset * 2) - 64, 19, anchorFlags);
		} else
		{
			int i;
			if(yMark <= 2)
			{
				i = barLevel;
			} else
			{
				i = aimOffset;
			}
			graphics.setClip(72 - i, 110, 7, 6);
			graphics.drawImage(images[9], (67 - i) - 64, 19, anchorFlags);
		}
	}

	/**
	 * cameraX is a strength of 0..20, or 30..50 when strong. penalties is one of 8 directions.
	 */
	protected static void randomizeWind(boolean changeDirection, boolean strongWind)
	{
		Random random;
		random = new Random();
		if(changeDirection)
			GameData.penalties = Math.abs(random.nextInt()) % 8;
		else
		{
			GameData.cameraX = Math.abs(random.nextInt()) % 21;
			if(strongWind)
				GameData.cameraX += 30;
		}
		int aint[];
		aint = (new int[] {
			0, 7, 10, 7, 0, -7, -10, -7
		});
		// The table is sine times 10 at 45-degree steps, and the second component is 90 degrees
		// ahead. Example: strength 20 and direction 1 give 14 and 14.
		GameData.cameraY = (GameData.cameraX * aint[GameData.penalties]) / 10;
		GameData.bonusPoints = (GameData.cameraX * aint[(GameData.penalties + 2) % 8]) / 10;
	}

	// Returns the terrain kind at a position, or 9 when it lies off the map.
	protected static short getTileAt(short[] worldCoord, boolean isInner)
	{
		short[] cx = new short[2];
		copyPos(worldCoord, cx);
		// When the bounds test disagrees with the requested layer, the point is converted in place
		// into the other layer's coordinates before the lookup.
		if(isInBounds(cx, isInner) ^ isInner)
		{
			isInner = !isInner;
			convertCoords(cx, cx, isInner);
		}
		short[] tx = new short[2];
		if(isInner)
		{
			// tx always ends in course coordinates, so the off-map check below covers both layers.
			// An enlarged point outside the green map falls back to the course layer.
			convertCoords(tx, cx, false);
			if(cx[0] < 0 || cx[0] >= altMapPixelWidth || cx[1] < 0 || cx[1] >= altMapPixelHeight)
			{
				isInner = false;
				copyPos(tx, cx);
			}
		} else
		{
			copyPos(cx, tx);
		}
		if(tx[0] < 0 || tx[0] >= mapPixelWidth || tx[1] < 0 || tx[1] >= mapPixelHeight)
			return 9;
		int tileX = cx[0] >> 3;
		int tileY = cx[1] >> 3;
		int tileId;
		if(isInner)
			tileId = pageData[0][tileY * mapWidths[0] + tileX] & 0xff;
		else
			tileId = pageData[1][tileY * mapWidths[1] + tileX] & 0xff;
		// Tile ids above 127 give kind 0 without reading the terrain sheet.
		if(tileId > 127)
			return 0;
		int localX = cx[0] & 7;
		int localY = cx[1] & 7;
		int tileBaseX = (tileId % tilesPerRow) << 3;
		int tileBaseY = (tileId / tilesPerRow) << 3;
		// Sheet rows are 64 pixels wide (tilesPerRow 8 tiles of 8 pixels). Example: tile 10 at
		// local (3,5) has base (16,8), so the offset is 13*64+19 = 851 and it reads byte 425. An
		// odd offset takes the low nibble, an even one the high.
		int pixelOffset = ((tileBaseY + localY) * (32) * 2) + (tileBaseX + localX);
		// Two 4-bit terrain values per byte, high nibble first.
		byte nibbleValue = saveBuffer[pixelOffset >> 1];
		nibbleValue = (byte)((nibbleValue >> ((1 - (pixelOffset & 1)) << 2)) & 0x0f);
		// tileKinds has seven entries, so nibbles 7 to 15 are reported as off-map.
		if(nibbleValue > 6)
			return 9;
		return tileKinds[nibbleValue];
	}

	protected void drawPanel(int baseX, int baseY, int index)
	{
		resetClip();
		graphics.setColor(5942844);
		graphics.drawLine(baseX + 22, baseY + 11, baseX + 103, baseY + 11);
		graphics.drawLine(baseX + 22, baseY + 13, baseX + 87, baseY + 13);
		graphics.drawLine(baseX + 10, baseY + 24, baseX + 10, baseY + 82);
		graphics.drawLine(baseX + 12, baseY + 24, baseX + 12, baseY + 66);
		drawButton2(baseX + 29, baseY + 23, 68, 56, false);
		graphics.setClip(baseX + 0, baseY + 0, 22, 24);
		if(images[9] == null)
			loadImage((short)9);
		graphics.drawImage(images[9], baseX + 0 - 97, baseY + 0 - 80, anchorFlags);
		drawStringId(269, baseX + 25, baseY + 4, 0, 2, 6);
		drawStringId(270, baseX + 103 - 1, baseY + 15, 1, 2, 6);
		drawStringId(56, baseX + 37, baseY + 30, 0, 1, 0);
		drawText(String.valueOf(index + 1), baseX + 90, baseY + 30, 1, 1, 0);
		// On screen 2, holes beyond finalRound show only string 313.
		if(currentScreen == 2 && index > finalRound)
		{
			drawText(strings[313], baseX + 63, baseY + 51, 2, 1, 2);
			return;
		}
		drawStringId(57, baseX + 37, baseY + 38, 0, 1, 0);
		drawText(String.valueOf(GameData.parByHole[index]), baseX + 90, baseY + 38, 1, 1, 0);
		for(int i = 0; i < 3; i++)
		{
			drawStringId(271 + i, baseX + 37, baseY + 51 + i * 8, 0, 1, 0);
			// Rows list landing sets 2, 1 and 0 in that order.
			drawText(String.valueOf(distanceBetween(GameData.landingSpots[index][2 - i], GameData.pinPositions[index])), baseX + 90, baseY + 51 + i * 8, 1, 1, 0);
		}
	}

	static 
	{
		cachedPairs = new short[2][2];
		gameStarted3 = false;
		images = new Image[14];
		firstTurn = true;
		moveCounts = (new int[] {
			0, 0
		});
		aiEnabled = false;

		// Must match the 64-pixel row stride used in getTileAt.
		tilesPerRow = 8;

		currentPos = new short[2];
		timers = new long[2];
		currentStatePair = new short[2];
		lastStatePair = new short[2];
		lastPos = new short[2];

		screenCenter = 64;

		cellValues = new short[4][2];
		flags = new boolean[4];
		spawnTable = new int[18][2];

		centered = false;
		fastMode = false;

		energyLevel = 20;

		okCommand2 = new Command("", 4, 2);
		okCommand = new Command("", 4, 3);

		showMenuIcon = true;
		firstEntry = true;

		pageData = new byte[2][];
		mapWidths = new int[2];
		mapHeights = new int[2];
		lastFlag = true;
		forceRedraw = false;
		clipBarOn = false;
		gaugeOffsets = (new byte[] {
			1, 1, 1, 1, 1, 2, 2, 2, 2, 3,
			3, 3, 4, 4, 5, 5, 7, 7, 8, 8
		});
		tileKinds = (new byte[] {
			2, 1, 4, 3, 8, 6, 0
		});
		keyAction = 0;
		animStep = 4;
		// 20 is Graphics.TOP | Graphics.LEFT.
		anchorFlags = 20;
		dataStream = null;

		isLandscape = false;
		exiting = false;
		isTransition = false;
		inputLocked = false;
		bannerImage = null;
	}
}
