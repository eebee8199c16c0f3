package unnamed;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, CommandListener
{

    public static boolean gameStarted;
    public static boolean ballReturned = false;
    public static Image images[] = new Image[14];
    public static boolean enabled = true;
    private static boolean loaded2;
    public static boolean moveAllowed = true;
    public static boolean musicWanted = true;
    public static boolean hintShown = false;
    public static int moveCounts[] = { 0, 0 };
    public static int difficulty2;
    public static int currentScreen;
    public static short currentLevel;
    public static short mapPixelWidth;
    public static short mapPixelHeight;
    public static short altMapPixelWidth;
    public static short altMapPixelHeight;
    public static int camX;
    public static int camY;
    public static short activeLayout[];
    public static short attackPower[];
    public static short startPos[];
    public static short pathPoints[][];
    public static short currentPos[] = new short[2];
    public static byte flags2[];
    public static long timers[] = new long[2];
    public static short lastPos[] = new short[2];
    public static short altValues[] = new short[2];
    public static short altCursorPos[] = new short[2];
    public static int activeIndex;
    public static int pathLength;
    public static boolean advanced = false;
    public static int frame;
    public static short cursorPos2[] = new short[2];
    public static int tileSize = 64;
    public static int defaultEntryValue = 1;
    public static boolean optionOne = false;
    public static int slots[] = new int[4];
    public static int currentSide;
    public static int levelIndex;
    public static int gearTable[][] = new int[19][4];
    public static int spawnTable[][] = new int[18][2];
    public static Random random = new Random();
    public static int bestScore = 9999;
    public static int energyLevel = 20;
    public static boolean aiAssisted = false;
    private static Command okCommand2 = new Command("", 4, 2);
    private static Command okCommand = new Command("", 4, 3);
    static long lastFrameTime;
    public long currentTime;
    public static Graphics graphics;
    public static boolean musicLoaded = false;
    /**
     * -1 means the soft key is not assigned.
     */
    private static int keyLeft = -1, keyRight = -1;
    private static boolean keyPressed = false;
    public static int animFrame3;
    public static boolean bigShot = false;
    public static final byte levelStages[] = { 0, 1, 2, 3, 10, 1 };
    public static final byte rowOffsets[] = { 1, 3, 5, 5, 1, 6, 6, 5, 6, 7, 7, 7, 1, 4, 0, 1, 3, 1 };
    /**
     * Runs 0..9 and is reset elsewhere to 0 to replay the slide.
     */
    static byte hudSlide = 4;
    private static int anchorFlags = 20;
    static byte needleAngle;
    public static byte displayIndex;
    // packed sprite rects: x in the bits above 15, then y, width and height in 5 bits each
    private static final int tileData[] = { 444648, 215271, 870663, 221415, 641256, 24807, 876807, 18663 };
    public static Player players[] = new Player[4];
    /**
     * -1 means no slot is playing.
     */
    public static byte currentTrack = -1;
    static byte frameData[] = null;
    static boolean commandFired = false;
    static String strings[];
    public static byte cursor;

    public static void drawTargetMarker()
    {
        int cursor_onscreen_x2;
        int cursor_onscreen_y2;
    	// Clamping to the map bounds first keeps the marker and the distance text from leaving the
    	// map.
    	if (bigShot)
    	{
    		if (cursorPos2[0] < 0) cursorPos2[0] = 0;
    		if (cursorPos2[1] < 0) cursorPos2[1] = 0;
    		if (cursorPos2[0] > altMapPixelWidth) cursorPos2[0] = altMapPixelWidth;
    		if (cursorPos2[1] > altMapPixelHeight) cursorPos2[1] = altMapPixelHeight;
    		cursor_onscreen_x2 = cursorPos2[0] - camX;
            cursor_onscreen_y2 = cursorPos2[1] - camY;
    	}
    	else
    	{
    		if (currentPos[0] < 0) currentPos[0] = 0;
            if (currentPos[1] < 0) currentPos[1] = 0;
    		if (currentPos[0] > mapPixelWidth) currentPos[0] = mapPixelWidth;
            if (currentPos[1] > mapPixelHeight) currentPos[1] = mapPixelHeight;
            if (GameData.inMenu)
            {
                convertCoords(currentPos, lastPos, true);
                cursor_onscreen_x2 = lastPos[0] - camX;
                cursor_onscreen_y2 = lastPos[1] - camY;
            }
            else
            {
                cursor_onscreen_x2 = currentPos[0] - camX;
                cursor_onscreen_y2 = currentPos[1] - camY;
            }
    	}
        // This is refreshed every frame from the tile under currentPos, before the tests below
        // read it.
        GameData.selectedClub = (byte)getTileAt(currentPos, false);
        // The crossed marker and the orange line at 252 use this same test. If one changes, the
        // other must change with it.
        if (((GameData.selectedClub == 9 || GameData.selectedClub == 8 || GameData.selectedClub == 6 || aiAssisted) && !GameData.aimLocked) || (distanceBetween(altCursorPos, currentPos) > computeCost()))
        {
            if (animFrame3 > 2)
            {
                graphics.setClip(cursor_onscreen_x2 - 4, cursor_onscreen_y2 - 3, 9, 7);
                graphics.drawImage(images[9], cursor_onscreen_x2 - 4 - 64, cursor_onscreen_y2 - 3 - 97, anchorFlags);
            }
        }
        else
        {
            // animFrame3 runs 0..5, so the bob offsets run 0,1,2,3,2,1 and give a smooth bounce.
            int iY = 0;
            if (animFrame3 == 4)
            {
            	iY = 2;
            } 
            else
            {
            	iY = animFrame3 % 4;
            }
            graphics.setClip(cursor_onscreen_x2 - 1, cursor_onscreen_y2 - 1, 3, 3);
            graphics.drawImage(images[9], (cursor_onscreen_x2 - 1) - 3 - 119, (cursor_onscreen_y2 - 1) - 9 - 91, anchorFlags);
            if (!GameData.aimLocked)
            {
                graphics.setClip(cursor_onscreen_x2 - 4, (cursor_onscreen_y2 - 9) - iY, 9, 9);
                graphics.drawImage(images[9], (cursor_onscreen_x2 - 4) - 119, (cursor_onscreen_y2 - 9) - iY - 91, anchorFlags);
            }

            // This clip spans ±12 around the centre, which is the largest bracket size.
            graphics.setClip(cursor_onscreen_x2 - 12, cursor_onscreen_y2 - 12, 25, 25);
            graphics.setColor(16711680);
            int size = 0;
            // The bracket half-size is 12 for ticks 0-2 and 6-10, 10 for ticks 3-5, and 7 from
            // tick 11 on. It shrinks by 2 on frames 3..5 so the brackets pulse.
            if (GameData.timerTicks < 3 || (GameData.timerTicks >= 6 && GameData.timerTicks < 11))
            {
                size = 12;
            }
            if (GameData.timerTicks >= 3 && GameData.timerTicks < 6)
            {
                size = 10;
            }
            if (GameData.timerTicks >= 11)
            {
                size = 7;
            }
            if (animFrame3 > 2)
            {
                size -= 2;
            }
            // The eight lines draw four corner brackets. Each arm runs from size to halfSize off
            // centre. For size 12, that is 12 to 6 px.
            int halfSize = size / 2;
            graphics.setColor(0xffffff);
            graphics.drawLine(cursor_onscreen_x2 - size, cursor_onscreen_y2 - size, cursor_onscreen_x2 - halfSize, cursor_onscreen_y2 - size);
            graphics.drawLine(cursor_onscreen_x2 + halfSize, cursor_onscreen_y2 - size, cursor_onscreen_x2 + size, cursor_onscreen_y2 - size);
            graphics.drawLine(cursor_onscreen_x2 - size, cursor_onscreen_y2 - size, cursor_onscreen_x2 - size, cursor_onscreen_y2 - halfSize);
            graphics.drawLine(cursor_onscreen_x2 - size, cursor_onscreen_y2 + halfSize, cursor_onscreen_x2 - size, cursor_onscreen_y2 + size);
            graphics.drawLine(cursor_onscreen_x2 + size, cursor_onscreen_y2 + size, cursor_onscreen_x2 + size, cursor_onscreen_y2 + halfSize);
            graphics.drawLine(cursor_onscreen_x2 + size, cursor_onscreen_y2 - halfSize, cursor_onscreen_x2 + size, cursor_onscreen_y2 - size);
            graphics.drawLine(cursor_onscreen_x2 + size, cursor_onscreen_y2 + size, cursor_onscreen_x2 + halfSize, cursor_onscreen_y2 + size);
            graphics.drawLine(cursor_onscreen_x2 - halfSize, cursor_onscreen_y2 + size, cursor_onscreen_x2 - size, cursor_onscreen_y2 + size);
        }
        if (!bigShot)
        {
        	short textX;
        	short textY;
			if (GameData.inMenu)
        	{
        		textX = lastPos[0];
        		textY = lastPos[1];
        	}
        	else
        	{
        		textX = currentPos[0];
        		textY = currentPos[1];
        	}
        	drawText((new StringBuffer()).append(distanceBetween(currentPos, altCursorPos)).append(strings[151]).toString(), textX - camX - 6, textY - camY - 4, 1, 0, 0);
			// Shows distance as a percentage of the power table entry for the current slot and
			// tick, capped at 100.
			int score = distanceBetween(currentPos, altCursorPos) * 100 / GameData.powerTable[GameData.swingPatterns[slots[currentSide]][0]][GameData.timerTicks];
        	if (score > 100)
        	{
        		score = 100;
        	}
        	drawText(new StringBuffer().append(score).append("%").toString(), textX - camX + 6, textY - camY - 4, 0, 0, 0);
        }
        // This advances once per call and wraps after 5, so it also paces the bob and the pulse.
        animFrame3++;
        if (animFrame3 > 5)
        {
            animFrame3 = 0;
        }
        int iX2 = 0;
        int iY2 = 0;
        int iX = 0;
        int iY = 0;
        if (bigShot)
        {
            iX2 = cursorPos2[0] - camX;
            iY2 = cursorPos2[1] - camY;
            iX = altValues[0] - camX;
            iY = altValues[1] - camY;
        }
        else if (!GameData.inMenu)
        {
            iX2 = currentPos[0] - camX;
            iY2 = currentPos[1] - camY;
            iX = altCursorPos[0] - camX;
            iY = altCursorPos[1] - camY;
        }
        else
        {
            iX2 = lastPos[0] - camX;
            iY2 = lastPos[1] - camY;
            iX = altValues[0] - camX;
            iY = altValues[1] - camY;
            if (iY2 != iY)
            {
                // shorten the aim line to at most 128 pixels vertically, keeping its slope
                int slope = Math.abs(10000 * (iX2 - iX) / (iY2 - iY));
                if (iY >= iY2)
                {
                    iY = (iY2 + Math.min(Math.abs(iY - iY2), 128));
                }
                else
                {
                    iY = (iY2 - Math.min(Math.abs(iY - iY2), 128));
                }
                if (iX >= iX2)
                {
                    // iY has already been clamped, so this uses the shortened vertical length. For
                    // dx 64 and dy 256, the slope is 2500, iY moves 128 and iX moves 32.
                    iX = (iX2 + (Math.min(Math.abs(iY - iY2), 128) * slope) / 10000);
                }
                else
                {
                    iX = iX2 - (Math.min(Math.abs(iY - iY2), 128) * slope) / 10000;
                }
            }
        }
        // The clip is the line's bounding box plus one pixel, so both endpoints are drawn.
        graphics.setClip(iX2 <= iX ? iX2 : iX, iY2 > iY ? iY : iY2, 1 + Math.abs(iX - iX2), 1 + Math.abs(iY - iY2));
        graphics.setColor(0xffffff);
        if (((GameData.selectedClub == 9 || GameData.selectedClub == 8 || GameData.selectedClub == 6 || aiAssisted) && !GameData.aimLocked) || (distanceBetween(altCursorPos, currentPos) > computeCost()))
        {
            graphics.setColor(14692352);
        }
        graphics.drawLine(iX2, iY2, iX, iY);
        resetClip();
        graphics.setColor(16757810);
        resetClip();
        // Path dots appear only on big shots at difficulty2 0, and only for points flagged 1.
        // activeIndex is left equal to pathLength.
        if (bigShot && difficulty2 == 0)
        {
            activeIndex = 0;
            while (activeIndex < pathLength)
            {
                if (flags2[activeIndex] == 1)
                {
                    int pointX = pathPoints[activeIndex][0] - camX;
                    int pointY = pathPoints[activeIndex][1] - camY;
                    graphics.drawLine(pointX, pointY, pointX, pointY);
                }
                activeIndex++;
            }
            return;
        }
        return;
    }

    public static void drawButton(int iX, int iY, int w, int h, boolean flag)
    {
        // Resets the clip to the whole 128x128 screen. drawRect covers w+1 by h+1, so the black
        // border sits around the fill.
        graphics.setClip(0, 0, 128, 128);

        if (flag)
        {
        	graphics.setColor(0xffffff);
        }
        else
        {
        	graphics.setColor(16711680);
        }
        graphics.fillRect(iX, iY, w, h);
        graphics.setColor(0);
        graphics.drawRect(iX, iY, w, h);
        return;
    }

    protected static void drawDistanceHud()
    {
        String s = "";
        short x;
        short y;
        x = GameData.inMenu ? lastPos[0] : currentPos[0];
        y = GameData.inMenu ? lastPos[1] : currentPos[1];
        // The box is skipped only when scoreLow is 4 and the marker sits inside the top-left box
        // area. The marker's half-width is 12 on big shots and 26 otherwise.
        if (GameData.scoreLow != 4 || (x - (bigShot ? 12 : 26) >= camX + 28 || y - 12 >= camY + 27))
        {
            drawRoundBox(3, 2, 25, 2176913);
            drawRoundBox(5, 4, 21, 4218065);
            // clipWidth and imageOffset must change together. Ticks under 3 select 16/0, ticks
            // 3..12 select 14/16, and ticks 13 and up select 13/30.
            int clipWidth = GameData.timerTicks >= 3 ? (GameData.timerTicks >= 13 ? 13 : 14) : 16;
            int imageOffset = GameData.timerTicks < 3 ? 0 : GameData.timerTicks >= 13 ? 30 : 16;
            s = (new StringBuffer()).append(GameData.powerTable[GameData.swingPatterns[slots[currentSide]][0]][GameData.timerTicks]).append("Y").toString();
            int slope = GameData.timerTicks + 167;
            // hudSlide counts up to 9 and reveals 2 px per frame, up to 18 px. The sound plays
            // only when the slide starts from 0.
            if (hudSlide == 0)
            {
                playTrack(5, 1);
            }
            if (hudSlide < 9)
            {
                hudSlide++;
            }
            // In states 5 and 6 the slide is shown fully open at once.
            if (GameData.scoreLow == 5 || GameData.scoreLow == 6)
            {
                hudSlide = 9;
            }
            graphics.setClip(8, 25 - 2 * hudSlide, clipWidth, 2 * hudSlide);
            graphics.drawImage(images[1], 8 - imageOffset, 25 - 2 * hudSlide, anchorFlags);
            drawText(s, 29, 21, 1, 0, 0);
            drawStringId(slope, 3, 2, 0, 0, 0);
        }
        return;
    }

    public static void drawRoundBox(int iX, int iY, int iWidth, int iColor)
    {
        resetClip();
        graphics.setColor(iColor);
        // The outline is drawn after the fill so it stays on top.
        graphics.fillRoundRect(iX + 1, iY, iWidth, iWidth, 4, 4);
        graphics.setColor(0);
        graphics.drawRoundRect(iX, iY, iWidth, iWidth, 4, 4);
        return;
    }

    private static void drawSpeedometer()
    {
        short x;
        short y;
        x = GameData.inMenu ? lastPos[0] : currentPos[0];
        y = GameData.inMenu ? lastPos[1] : currentPos[1];
        // The speed text is skipped only in state 4, and only when it would overlap the marker
        // near the top-right.
        if (GameData.scoreLow != 4 || (x + (bigShot ? 12 : 26) <= camX + 124 - measureText((new StringBuffer()).append(Integer.toString(GameData.cameraX)).append(strings[143]).toString(), 0) || y - 12 >= camY + 31))
        {
            Integer.toString(GameData.cameraX);
            drawText((new StringBuffer()).append(Integer.toString(GameData.cameraX)).append(" MPH").toString(), 124, 25, 1, 0, 0);
            drawRoundBox(103, 2, 20, 2176913);
            drawRoundBox(105, 4, 16, 4218065);
            // Eight (dx, dy) unit steps are indexed by penalties * 2. penalties must stay in 0..7
            // here and in tileData.
            byte directions[] = { 0, -1, 1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1 };
            if (GameData.scoreLow == 5 || GameData.scoreLow == 6)
            {
                needleAngle = 0;
            }
            if (GameData.cameraX > 0)
            {
                drawClippedImage(110 + needleAngle * directions[GameData.penalties * 2], 9 + needleAngle * directions[GameData.penalties * 2 + 1], GameData.penalties);
            }
            // The needle jitters through -6, -4, ..., 6 and then wraps to -6.
            needleAngle += 2;
            if (needleAngle > 6)
            {
                needleAngle = -6;
            }
        }
        return;
    }

    private static void drawMenuItems()
    {
        // == binds tighter than ^, so this reads as advanced XOR (defaultEntryValue == 4).
        drawStringId(advanced ^ defaultEntryValue == 4 ? 24 : 260, 1, 55, 0, 0, 0);
        drawStringId(56, 1, 67, 0, 0, 0);
        drawText(Integer.toString(levelIndex + 1), 30, 67, 1, 0, 0);
        drawStringId(57, 1, 75, 0, 0, 0);
        drawText(Integer.toString(GameData.parByHole[levelIndex]), 30, 75, 1, 0, 0);
        drawStringId(144, 1, 83, 0, 0, 0);
        // On screen 13 the entry follows cursor instead of currentSide. It is shown 1-based.
        drawText(Integer.toString(gearTable[levelIndex][currentScreen != 13 ? currentSide : cursor] + 1), 30, 83, 1, 0, 0);
        if (GameData.aimLocked && GameData.scoreLow != 5 && GameData.scoreLow != 6)
        {
            drawButton(108, 70, 17, 17, true);
            graphics.setClip(110, 72, 14, 14);
            // images[4] is a strip of 14 px rows, and rowOffsets picks one row per levelIndex (18
            // entries).
            graphics.drawImage(images[4], 110, 72 - 14 * rowOffsets[levelIndex], anchorFlags);
        }
        return;
    }

    private static void drawStatusBar()
    {
        short x;
        short y;
        x = GameData.inMenu ? lastPos[0] : currentPos[0];
        y = GameData.inMenu ? lastPos[1] : currentPos[1];
        // Hidden only in state 4 when the marker's left edge, right edge or centre falls within
        // the box's x span camX+42..+87 and it sits near the top.
        if (GameData.scoreLow != 4 || ((x - (bigShot ? 12 : 26) < camX + 42 || x - (bigShot ? 12 : 26) > camX + 42 + 45) && (x + (bigShot ? 12 : 26) < camX + 42 || x + (bigShot ? 12 : 26) > camX + 42 + 45) && (x < camX + 42 || x > camX + 42 + 45) || y - 12 > camY + 14 + 3))
        {
            int colors[] = { 7523167, 10077482, 6656790, 818721, 15785411, 10077482 };
            boolean flag = isInBounds(altCursorPos, false);
            displayIndex = (byte)getTileAt(flag ? altValues : altCursorPos, flag);
            // Only tile values below 6 have a colour and a label (string ids 62..67).
            if (displayIndex < 6)
            {
                graphics.setClip(41, 2, 47, 16);
                graphics.setColor(colors[displayIndex]);
                graphics.fillRect(42, 3, 45, 14);
                graphics.setColor(0);
                graphics.drawRect(41, 2, 45, 14);
                drawText((new StringBuffer()).append(getDiscountPercent()).append("%").toString(), 64, 4, 2, 0, 0);
                drawStringId(62 + displayIndex, 64, 12, 2, 0, 0);
            }
            // The distance line is shown only in states 2 and 4.
            if (GameData.scoreLow != 2 && GameData.scoreLow != 4)
            {
                return;
            }
            String s;
            if (GameData.aimLocked)
            {
                // The locked distance is scaled by 3/4 and, like the unlocked one, floored at 1,
                // so 0 is never shown.
                int distance = distanceBetween(altValues, startPos) * 3 / 4;
                if (distance <= 0)
                {
                    distance = 1;
                }
                s = (new StringBuffer()).append(Integer.toString(distance)).append(strings[152]).toString();
            }
            else
            {
                short distance = distanceBetween(altCursorPos, attackPower);
                if (distance <= 0)
                {
                    distance = 1;
                }
                s = (new StringBuffer()).append(Integer.toString(distance)).append(strings[151]).toString();
            }
            drawText((new StringBuffer()).append(s).append(strings[149]).toString(), 64, 106, 2, 0, 0);
        }
        return;
    }

    protected static void renderFrame()
    {
        // Later calls draw over earlier ones. Each call sets its own clip.
        drawMenuItems();
        drawSpeedometer();
        drawDistanceHud();
        drawStatusBar();
        return;
    }

    private static void drawClippedImage(int iX, int iY, int iIndex)
    {
        // The rect is unpacked from the field comment's layout. For example,
        // (2<<15)|(3<<10)|(4<<5)|5 = 68741 gives x 2, y 3, width 4, height 5. Each 5-bit field
        // tops out at 31.
        int iClipX = tileData[iIndex] >> 15;
        int iClipY = tileData[iIndex] >> 10 & 0x1f;
        int iClipWidth = tileData[iIndex] >> 5 & 0x1f;
        int iClipHeight = tileData[iIndex] & 0x1f;
        // The visible window is x 106..121 and y 5..20. On each axis only one edge is trimmed, the
        // far edge taking precedence.
        if (iX + iClipWidth > 121)
        {
            iClipWidth = 121 - iX;
        }
        else if (iX < 106)
        {
            iClipWidth = (iX + iClipWidth) - 106;
        }
        if (iY + iClipHeight > 20)
        {
            iClipHeight = 20 - iY;
        }
        else if (iY < 5)
        {
            iClipHeight = (iY + iClipHeight) - 5;
        }
        graphics.setClip(Math.max(iX, 106), Math.max(iY, 5), iClipWidth, iClipHeight);
        graphics.drawImage(images[1], iX - iClipX, iY - iClipY, anchorFlags);
        return;
    }

    /**
     * Returns degrees in 0..359, with 0 pointing right and 90 pointing up, since screen y grows
     * downward. Equal points give 270.
     */
    public static short angleBetween(short from[], short to[])
    {
        int angle = 0;
        if (to[0] - from[0] == 0)
        {
            if (to[1] - from[1] < 0)
            {
                angle = 90;
            }
            else
            {
                angle = 270;
            }
        }
        else if (to[1] - from[1] != 0)
        {
            // look the slope up in the tangent table (scaled by 10000)
            int slope = Math.abs(10000 * (to[1] - from[1]) / (to[0] - from[0]));
            int tableAngle = 0;
            for (int i = 0; i < 90; i++)
            {
                if (slope > GameData.tanTable[i] || slope > GameData.tanTable[i])
                {
                    continue;
                }
                tableAngle = i;
                break;
            }
            // A slope steeper than the last entry counts as vertical.
            if (slope > GameData.tanTable[89])
            {
                tableAngle = 90;
            }
            if (to[0] - from[0] > 0 && to[1] - from[1] > 0)
            {
                angle = 360 - tableAngle;
            }
            if (to[0] - from[0] < 0 && to[1] - from[1] > 0)
            {
                angle = 180 + tableAngle;
            }
            if (to[0] - from[0] < 0 && to[1] - from[1] < 0)
            {
                angle = 180 - tableAngle;
            }
            if (to[0] - from[0] > 0 && to[1] - from[1] < 0)
            {
                angle = tableAngle;
            }
        }
        else
        {
            angle = to[0] - from[0] <= 0 ? 180 : 0;
        }
        // Folds 360, from a flat tableAngle of 0 in the lower-right quadrant, back to 0.
        return (short)(angle % 360);
    }

    /**
     * Computes length as dy / sin(angle), with the table holding sine times 10000. Purely
     * horizontal vectors have a zero sine and fall back to |dx|. If the entries are sines scaled
     * by 10000, then (0,0) to (30,40) gives about 50. The result is truncated to a short.
     */
    public static short distanceBetween(short from[], short to[])
    {
        long distance = 0L;
        int angleIndex = toIndex(angleBetween(from, to));
        long dy = Math.abs(to[1] - from[1]);
        if (GameData.sineTable[angleIndex] == 0)
        {
            distance = Math.abs(to[0] - from[0]);
        }
        else
        {
            distance = 10000L * dy / GameData.sineTable[angleIndex];
        }
        return (short)(int)distance;
    }

    /**
     * Reads a little-endian 16-bit value, low byte first, and sign-extends it through the short
     * cast. For example, bytes 0x34, 0x12 give 4660, and bytes 0xFF, 0xFF give -1.
     */
    public static int readShort(byte data[], int iOffset)
    {
        int value = data[iOffset] & 0xff | (data[iOffset + 1] & 0xff) << 8;
        return (short)(value);
    }

    /**
     * This is the inverse of readShort. The low byte goes to iOffset and the next byte to iOffset
     * + 1. Only the low 16 bits of iValue are kept.
     */
    public static void writeShort(int iValue, byte data[], int iOffset)
    {
        data[iOffset] = (byte)(iValue & 0xff);
        data[iOffset + 1] = (byte)(iValue >> 8 & 0xff);
        return;
    }

    public static void updateSpeedLevel()
    {
        if (GameData.aimLocked)
        {
            // Maps distance to 1..20, using four times the reach when aim is locked. For example,
            // half the reach gives 11, and full reach gives 21, which is capped to 20.
            energyLevel = (20 * distanceBetween(altValues, cursorPos2) / (computeCost() * 4) + 1);
        }
        else
        {
            energyLevel = (20 * distanceBetween(altCursorPos, currentPos) / computeCost() + 1);
        }
        if (energyLevel > 20)
        {
            energyLevel = 20;
        }
        return;
    }

    private static void drawArrow(int iX, int iY, int iIndex)
    {
        // Each row holds source x, y, width and height in images[1]. Anchor 20 is TOP|LEFT.
        byte sprites[][] = { { 34, 25, 4, 6 }, { 37, 25, 4, 6 }, { 34, 18, 6, 4 }, { 34, 21, 6, 4 } };
        graphics.setClip(iX, iY, sprites[iIndex][2], sprites[iIndex][3]);
        graphics.drawImage(images[1], iX - sprites[iIndex][0], iY - sprites[iIndex][1], 20);
        graphics.setClip(0, 0, 128, 128);
        return;
    }

    /**
     * Replaces every loaded player with a single one in slot 0 and plays it.
     */
    private static void playTrack(int track, int loopCount)
    {
        loadPlayers(new byte[]{ (byte)track });
        playMusic((byte)0, loopCount);
        return;
    }

    /**
     * Releases all current players first, then fills slot i with tracks[i], for up to four slots.
     * Any exception is swallowed, which leaves the remaining slots null.
     */
    public static void loadPlayers(byte tracks[])
    {
        try
        {
            releasePlayers();

            for (int i = 0; i < tracks.length; i++)
            {
                InputStream stream = GameData.musicFiles[tracks[i]].getClass().getResourceAsStream(GameData.musicFiles[tracks[i]]);
                players[i] = Manager.createPlayer(stream, "audio/midi");
            }
        }
        catch (Exception e) { }
        return;
    }

    /**
     * Only the playing slot is stopped before close. Every slot is nulled afterwards.
     */
    public static void releasePlayers()
    {
        try
        {
            int i = 0;

            for (int j = players.length; i < j; i++)
            {
                if (players[i] != null)
                {
                    if (i == currentTrack)
                    {
                        players[i].stop();
                    }
                    players[i].close();
                    players[i] = null;
                }
            }
        }
        catch (Exception e) { }
        return;
    }

    /**
     * When maxPower is 101, tracks 5, 5, 6 and 7 are loaded into slots 0..3 once. Clearing
     * musicLoaded otherwise makes them reload the next time maxPower is 101.
     */
    public static void updateMusic()
    {

        if (GameData.maxPower == 101 && !musicLoaded)
        {
            frameData = (new byte[]{ 5, 5, 6, 7 });
            loadPlayers(frameData);
            musicLoaded = true;
        }
        else if (GameData.maxPower != 101)
        {
            musicLoaded = false;
        }
        return;
    }

    /**
     * Does nothing unless optionOne is set. A loopCount of 0 only stops the current track. -1
     * loops indefinitely.
     */
    public static void playMusic(byte track, int loopCount)
    {
        if (!optionOne)
        {
            return;
        }
        updateMusic();
        try
        {
    
            if (currentTrack != -1)
            {
                if (players[currentTrack] != null)
                {
                    players[currentTrack].stop();
                }
            }
            if (loopCount != 0)
            {
                if (players[track] == null)
                {
                    playTrack(frameData[track], 1);
                }

                players[track].setLoopCount(loopCount);
                if (players[track] != null)
                {
                    players[track].start();
                }
                currentTrack = track;
            }
        }
        catch (Exception e) { }
        return;
    }

    /**
     * Priority 3 maps to soft key -7 and priority 2 to -6, matching the two commands above. Each
     * fires only when that soft key is assigned (not -1).
     */
    public void commandAction(Command command, Displayable d)
    {
        if (command.getPriority() == 3)
        {
            if (keyRight != -1)
            {
                keyPressed(-7);
                commandFired = true;
            }
        }

        if (command.getPriority() == 2)
        {
            if (keyLeft != -1)
            {
                keyPressed(-6);
                commandFired = true;
            }
        }
    }

    public static void copyPos(short from[], short to[])
    {
        to[0] = from[0];
        to[1] = from[1];
    }

    public static void resetPosition()
    {
        GameData.timerTicks = 0;
        int i = 0;
        // i < length - 1 is tested before [i + 1] is read, so the walk never indexes past the last
        // layout point. It stops at the first point within computeCost() of the target, or at the
        // first point whose successor has a y no smaller than the target's.
        while (distanceBetween(altCursorPos, GameData.courseLayouts[levelIndex][i]) > computeCost() && i < GameData.courseLayouts[levelIndex].length - 1 && altCursorPos[1] > GameData.courseLayouts[levelIndex][i + 1][1])
        {
            i++;
        }
        // currentPos becomes a copy of the chosen layout point, so later edits to currentPos leave
        // the layout untouched.
        copyPos(GameData.courseLayouts[levelIndex][i], currentPos);
    }

    /**
     * Requests a collection and yields so the collector thread can run.
     */
    public static void collectGarbage()
    {
        System.gc();
        Thread.yield();
    }

}
