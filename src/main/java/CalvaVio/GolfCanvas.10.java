package CalvaVio;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable
{
    public static byte maxLevel;
    public static Graphics graphics;
    public static boolean debug;
    private static boolean sawShot;
    public static short[] ballPos = new short[2];
    public static byte[] holePars;
    public static short[][][] courseLayouts;
    public static short[][] distanceScale;
    public static short gameState;  // state of game (state machine)
    public static boolean altBallMode;
    public static final int[][] clubTable = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static byte clubIndex;
    public static byte[][] courseData;
    public static Image[] images = new Image[20];
    public static int menuMode;
    public static int minHole;
    private static int topRow;
    public static int maxHole;
    public static int selectedHole;
    public static int gameMode;
    public static boolean forceRedraw;
    public static int frame;
    private static byte[] soundData;
    public static int cursor;
    public static int offsetY2;
    public static short[] clubPos;
    public static short[][] tileData;
    public static byte[] terrainData;
    public static byte[] ballStates;
    public static short[] holePos2 = new short[2];
    public static short[] ballPos3 = new short[2];
    public static short goalHole;
    static String texts[];
    public static int currentPlayer;
    public static byte difficulty2;
    public static final int barColors[] = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean soundOn;
    public static boolean forceRetry;
    public static byte[] clubSelect = new byte[2];
    public static byte difficulty;
    public static short[] playerStrokes = new short[2];
    public static Random random = new Random();
    private static boolean loaded;
    static Image bufferImage;
    static Graphics buffer;
    static Image backImage;
    static byte[][] levelData = new byte[2][];
    static int tempo;
    private static boolean isMenuMode;
    public static byte[][] clubOffset = new byte[4][2];
    public static byte[][][] clubOffsets = new byte[4][5][2];
    public static boolean quitRequested;      // if quit requested
    public static int creditCount;
    public static int pendingKey;
    public static int keyAction2;
    public static final int[] tileIndex = new int[]
            {
                    0, 234, 244, 235,
                    236, 252, 238, 237,
                    243, 0, 0, 244,
                    0, 247, 245, 0,
                    246, 0, 0, 0,

                    0, 247, 0, 0,
                    248, 249, 0, 250,
                    251, 98, 236, 243,
                    0, 0, 246, 238, 0,
                    55, 56, 156,
                    0, 157, 158,
                    159
            };
    public static final int[][] cornerOffsets = new int[][]
            {
                    {0, 0},
                    {0, 0},
                    {0, 13},
                    {13, 0}
            };
    public static final int[][] clubTable2 = new int[][]
            {
                    {13, 0}, {0, 0}, {0, 0}, {0, 13}
            };
    static byte defaultClub = 9;
    private static boolean nameEntered = false;
    public static int menuState = -10;
    public static int menuCount;
    public static int introStep;
    public static int cursorIndex;
    public static int cursorPos;
    private static int cursorX;
    private static int cursorY;
    public static boolean needsRedraw3 = true;
    public static int cornerX;
    public static final int soundIds[] = {151, 152, 153, 91};
    public static final int ballLengths[] = {9, 15, 14, 12, 7, 9, 6, 7};
    public static final int ballHeights[] = {14, 15, 12, 10, 9, 10, 8, 8};
    public static int animTick;    // tick for animation
    public static byte aimSpin;
    public static byte direction;   // track arrow
    public static byte loadedClub = -1;
    public static String names[] = new String[10];    // high score names
    public static int[] clubs = new int[10];  // club (level) selected
    public static int[] distances = new int[10];   // distances
    public static final int columnWidths[] = {14, 50, 14, 20};
    public static int firstRow;
    public static int currentRow;
    public static int textX;
    public static String nameBuffer = "A";


    private static void drawTitle()
    {
        // draw background
        resetClip();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);

        // title border lines
        graphics.setColor(0x6AB52A);
        graphics.drawLine(0, 62, 128, 62);
        graphics.drawLine(0, 73, 128, 73);

        graphics.drawString(texts[161], 64, 64, Graphics.TOP | Graphics.HCENTER);

        // switch state
        gameState = 109;
    }

    private static void updateState()
    {
        if (isMenuMode)
        {
            switch (menuState)
            {
                case -16:
                case -12:
                {
                    switch (selectMenu(new short[]{162, 163}, 148, 147))
                    {
                        case 1:
                            if (menuState == -12)
                            enterScreen(0, 8);
                            else
                            enterScreen(26, 31);

                            break;

                        case 2:
                            quitRequested = true;
                            break;
                    }

                    break;
                }

                case -15:
                {
                    switch (selectMenu(new short[]{166, 167, 165}, 147, 148))
                    {
                        case 1:
                            clearSavedData();
                            menuState = menuItems[gameMode];
                            setScreenLayout(false);
                            break;

                        case 2:
                            // restore previous state
                            enterScreen(menuMode, gameMode);
                            break;
                    }

                    break;
                }

                case -13:
                {
                    switch (selectMenu(new short[]{164, 165}, 147, 148))
                    {
                        case 1:
                            releaseResources();

                            enterScreen(0, 1);
                            break;

                        case 2:
                            enterScreen(26, 28);
                            break;
                    }

                    break;
                }
            }
        }
        else if (forceRetry)
        {
            // In gameMode 13 the standings screen comes first, and loaded records that it is done.
            // Both flags are cleared once the score table screen returns true.
            if (!loaded && gameMode == 13)
            {
                if (standingsScreen(true))
                loaded = true;
            }
            else if (scoreTableScreen())
            {
                loaded = false;
                forceRetry = false;
            }
        }
        else
        {
            if (needsRedraw3)
            drawScoreboard(cornerX);

            switch (menuState)
            {
                case -10 :
                case -11 :
                {
                    drawHoleList();
                    break;
                }

                case -7 :
                {
                    drawModeMenu();
                    break;
                }

                case -2 :        // club menu
                {
                    drawPowerMenu();
                    break;
                }

                case -1 :
                cursorX = -1;
                drawTextList(true);
                break;

                case 0 :
                cursorX = -1;
                drawTextList(false);
                break;
            }

            drawLabels(cursorX, cursorY);

            needsRedraw3 = false;
        }
    }


    /**
     * References are dropped first, so collectGarbage can reclaim the buffers, level data and
     * sound data.
     */
    private static void releaseResources()
    {
        tileData = null;
        terrainData = null;
        ballStates = null;
        buffer = null;
        bufferImage = null;
        backImage = null;
        levelData[0] = null;
        levelData[1] = null;
        soundData = null;

        collectGarbage();
    }

    private static void tick()
    {
        switch (keyAction2)
        {
            case 1 :
                playSound(11);
                selectedHole--;
                if (selectedHole < minHole)
                selectedHole = minHole;

                if (menuState == -10 || menuState == -11)
                {
                    setScreenLayout(true);
                }
                cursorIndex--;
                if (cursorIndex < 0)
                cursorIndex = menuCount - 1;
                break;

            case 2 :
                cursorPos++;

                if (cursorPos == introStep)
                cursorPos = 0;

                break;

            case 3 :
                playSound(11);
                selectedHole++;
                if (selectedHole > maxHole)
                selectedHole = maxHole;
                if (menuState == -10)
                setScreenLayout(true);
                cursorIndex++;
                if (cursorIndex == menuCount)
                cursorIndex = 0;
                break;

            case 4 :
                cursorPos--;
                if (cursorPos < 0)
                cursorPos = introStep - 1;
                break;
        }

        // Cursor movement is applied before updateState, so the screen draws the new selection in
        // the same tick.
        updateState();

        // Confirm and back are handled after updateState, because the screen may clear keyAction2
        // first. For example, drawModeMenu discards confirm on a locked course.
        switch (keyAction2)
        {
            case 5 :
            case 7 :
                {
                    handleAction(true);

                    playSound(13);

                    pendingKey = 0;

                    keyAction2 = 0;
                }

                break;

            case 6 :
                {
                    handleAction(false);
                    playSound(12);

                    pendingKey = 0;
                    keyAction2 = 0;
                }
                break;
        }

        // Any key that is still set forces a redraw and is consumed here. A pendingKey on its own
        // is kept while menuState is -1 or 0.
        if (keyAction2 != 0 || pendingKey != 0 && menuState != -1 && menuState != 0)
        {
            needsRedraw3 = true;
            pendingKey = 0;
            keyAction2 = 0;
        }
    }

    public static void drawHoleList()
    {
        if (needsRedraw3)
        {
            // While the player is not ready, the list is limited to holes 2 to 8. menuMode 1 lasts
            // only for this redraw and is reset below, so the check runs again on the next redraw.
            if (!isPlayerReady() && menuMode == 0)
            {
                // only 8 holes
                menuItems[1] = 7;
                menuMode = 1;

                maxHole = 8;
                minHole = 2;
                topRow = minHole;

                if (selectedHole == 1)
                selectedHole = 2;

                setScreenLayout(true);
            }
            else
            {
                menuItems[1] = -20;
            }

            // Only the last three digits of the menuItems entry count as rows, and at most 6 are
            // shown at once.
            int visibleRows = menuItems[menuMode] % 1000;
            int visibleRows2 = Math.min(visibleRows, 6);

            // scroll so that the selected hole stays visible
            while (topRow > selectedHole)
            topRow--;

            while (topRow + visibleRows2 - 1 < selectedHole)
            topRow++;

            int menuY1 = 24;
            int menuY2 = 107;
            // The rows are centred in an 88-pixel band starting at y 24. For example, 6 rows give
            // 24 + (88 - 78) / 2 = 29.
            int menuY = menuY1 + (88 - 13 * visibleRows2) / 2;
            int menuX = 64;

            for (int i = topRow; i < topRow + visibleRows2; i++)
            {
                drawMenuItem(i, menuX, menuY);
                menuY += 13;
            }

            if (visibleRows > 6)
            {
                if (topRow > minHole)
                drawArrow(64 - 2, menuY1, 2);

                if (maxHole - topRow + 1 > 6)
                drawArrow(64 - 2, menuY2, 3);
            }

            if (menuMode == 1)
            menuMode = 0;
        }
    }

    private static void drawMenuItem(int i, int menuX, int menuY)
    {
        int fontColor;
        int cursorX = menuX - 40;

        drawButton(cursorX, menuY, 80, 12, selectedHole == i);

        String text = texts[tileIndex[i] & 0xFFFF];

        String suffix = "";

        switch (i)
        {
            // Entries 16 and 34 show the current sound setting after their label.
            case 16 :
            case 34 :
            {
                suffix = soundOn ? texts[76] : texts[77];
                break;
            }
        }

        if (!suffix.equals(""))
        text = text + " " + suffix;

        fontColor = selectedHole == i ? 74 : 75;

        drawText(text, menuX, menuY + 2, fontColor);
    }

    /**
     * Returns 0 while waiting, 1 on confirm (keys 5 or 7) and 2 on back (key 6). A soft key passed
     * as -1 disables its answer.
     */
    private static int selectMenu(short[] strings, int lk, int rk)
    {
        isMenuMode = true;

        drawScoreboard(0);

        int itemHeight = 13;
        // The items are centred vertically. For example, 2 items give y = (124 - 26) / 2 = 49.
        int y = (124 - strings.length * itemHeight) / 2;
        for (int i = 0; i < strings.length; i++)
        {
            // negative ids are drawn as numbers
            drawText(strings[i] >= 0?texts[strings[i]]:(Integer.toString(-strings[i]) + "."), 64, y + itemHeight * i, 72);
        }

        drawLabels(lk, rk);

        int result = 0;
        switch (keyAction2)
        {
            case 5 :
            case 7 :
            {
                pendingKey = 0;
                keyAction2 = 0;
                if (rk != -1)
                result = 1;
                break;
            }

            case 6 :
            {
                if (lk != -1)
                result = 2;

                pendingKey = 0;
                keyAction2 = 0;

                break;
            }
        }

        // sound
        if (result == 1)
        {
            if (rk == 147)
            playSound(12);
            else
            playSound(13);
        }
        else if (result == 2)
        {
            if (lk == 147)
            playSound(12);
            else
            playSound(13);
        }

        // isMenuMode stays set until an answer is given, so updateState keeps routing to this
        // dialog on every tick.
        if (result > 0)
        isMenuMode = false;

        if (keyAction2 != 0 || pendingKey != 0)
        {
            keyAction2 = 0;
            pendingKey = 0;
        }
        return result;
    }

    private static void drawModeMenu()
    {
        // Values outside 0 to 18 are treated as all 18 courses unlocked.
        if (maxLevel > 18 || maxLevel < 0)
        maxLevel = 18;

        if (needsRedraw3)
        {
            if (cursorPos == -1)
            {
                // The cursor starts on the highest unlocked course. When all 18 are unlocked it
                // starts on the first.
                cursorPos = (maxLevel == 18)?0:maxLevel;
            }

            drawArrow(8, 80 - 13, 0);
            drawArrow(120 - 4, 80 - 13, 1);
            drawCourseInfo(8, 35 - 13, cursorPos);
            cursorX = 256 - 23;
            cursorY = 145 + 1;
            difficulty = (byte)cursorPos;

            sawShot = true;
        }

        // locked courses cannot be chosen
        if ((keyAction2 == 7 || keyAction2 == 5) && cursorPos > maxLevel)
        keyAction2 = 0;
    }

    private static void drawPowerMenu()
    {
        if (needsRedraw3)
        {
            if (cursorPos == -1)
            cursorPos = 0;

            // The fifth choice exists only when the bonus is unlocked. tick wraps cursorPos modulo
            // introStep.
            introStep = isBonusUnlocked() ? 4 + 1 : 4;

            int b;

            drawButton(12, 40, 116 - 12, 12, false);

            drawArrow(4, 80 - 13, 0);
            drawArrow(120, 80 - 13, 1);

            drawText(cursorPos == 4 ? texts[173] : texts[150] + (cursorPos + 1), 128 >> 1, 42, 74);

            int left = 12;
            b = 55;

            for (int i = 0; i < 4; i++)
            {
                // Each row of clubTable gives 0 to 3 extra bars on top of 2, so a row can have at
                // most 5 bars, one per barColors entry. For example, a value of 3 gives 5 bars,
                // drawn over a 5 * 16 + 2 = 82 pixel wide background.
                int colMaxValue = 2 + clubTable[cursorPos][i];

                drawMessage(soundIds[i], left, b, 9);
                resetClip();

                // draw background for equalizer
                graphics.setColor(0x00DCFF);
                graphics.fillRect(36, b, colMaxValue * 16 + 2, 8);

                // set start x for drawing bars
                int startX = 37;

                for (int j = 0; j < colMaxValue; j++)
                {
                    // draw bar
                    graphics.setColor(barColors[j]);
                    graphics.fillRect(startX, b + 1, 16, 6);

                    // add width
                    startX += 16;
                }

                b += 11;
            }
        }

        if (keyAction2 == 7 || keyAction2 == 5)
        {
            difficulty2 = (byte)cursorPos;
            if (cursorPos == 4)
            currentPlayer = 9;
            else
            currentPlayer = 138;
            // Only the bonus choice picks clubSelect[1] from the random generator. Choices 0 to 3
            // always use 4.
            if (difficulty2 >= 0 && difficulty2 <= 3)
            clubSelect[1] = 4;
            else
            clubSelect[1] = (byte)(Math.abs(random.nextInt()) % 4);
            clubSelect[0] = difficulty2;
        }
    }


    // drawing the course info

    protected static void drawCourseInfo(int x, int y, int number)
    {
        resetClip();
        graphics.setColor(0x5AAE3C);
        graphics.drawLine(x + 22, y + 11, x + 103, y + 11);
        graphics.drawLine(x + 22, y + 13, x + 87, y + 13);

        // scale line
        graphics.drawLine(x + 10, y + 24, x + 10, y + 95);
        graphics.drawLine(x + 12, y + 24, x + 12, y + 79);

        drawButton(x + 29, y + 28, 68, 64, false);

        // draw hole image
        graphics.setClip(x + 0, y + 0, 22, 24);
        loadImage((byte)7);

        graphics.drawImage(images[7], x + 0 - 0, y + 0 - 0, Graphics.TOP | Graphics.LEFT);

        drawMessage(93, x + 25, y - 1, 11);
        drawMessage(94, x + 103 - 1, y + 15, 43);
        drawMessage(154, x + 37, y + 35, 10);
        drawText(String.valueOf(number + 1), x + 90, y + 35, 42);

        // In gameMode 2, courses beyond maxLevel show the locked text instead of par and
        // distances.
        if (gameMode == 2 && number > maxLevel)
        {
            drawText(texts[253], x + 63, y + 60, 74);
        }
        else
        {
            drawMessage(155, x + 37, y + 45, 10);
            drawText(String.valueOf(holePars[number]), x + 90, y + 45, 42);
            for (int i = 0; i < 3; i++)
            {
                drawMessage(95 + i, x + 37, y + 60 + i * 10, 10);
                // The three distance rows read layout entries 2, 1 and 0, in that order.
                drawText(String.valueOf(distance(courseLayouts[number][2 - i], distanceScale[number])), x + 90, y + 60 + i * 10, 42);
            }
        }
    }

    protected static void chooseDirection(short[] pos)
    // choose direction of arrow
    {
        // The axis with the larger distance decides the direction. A tie counts as horizontal. The
        // codes are 0 below, 1 above, 2 right and 3 left.
        if (Math.abs(pos[0] - ballPos3[0]) < Math.abs(pos[1] - ballPos3[1]))
        {
            if (pos[1] < ballPos3[1])  // above

            direction = 1;
            else                       // below

            direction = 0;
        }
        else
        {
            if (pos[0] < ballPos3[0])  // left

            direction = 3;
            else                        // right

            direction = 2;
        }
    }

    public static void drawBall(boolean paused)
    {
        short[] ballPos = new short[2];
        if (altBallMode)
        copyPoint(holePos2, ballPos);
        else
        copyPoint(ballPos3, ballPos);

        short[] ballPos2 = new short[2];

        byte direction2 = direction;

        int ballX;
        int ballY;

        // With clubIndex 13 the sprite set is shifted to directions 4 to 7, uses clubOffset and
        // has frames 0 to 2. Otherwise frames 0 to 4 come from clubOffsets.
        if (clubIndex == 13)
        {
            direction2 += 4;
            ballPos2[0] = (short)(ballPos[0] - clubOffset[direction][0]);
            ballPos2[1] = ballPos[1];

            ballX = ballPos[0] - cursor - clubOffset[direction][0];
            ballY = ballPos[1] - offsetY2 - clubOffset[direction][1];
        }
        else
        {
            ballPos2[0] = (short)(ballPos[0] - clubOffsets[direction][0][0]);
            ballPos2[1] = ballPos[1];

            ballX = ballPos[0] - cursor - clubOffsets[direction][aimSpin][0];
            ballY = ballPos[1] - offsetY2 - clubOffsets[direction][aimSpin][1];
        }

        // keep only the sprite sheet of the current direction loaded
        if (direction2 != loadedClub)
        {
            if (loadedClub != -1)
            images[loadedClub + 11] = null;

            loadImage((byte)(direction2 + 11));
            loadedClub = direction2;
        }

        // Each sheet is a horizontal strip of frames. The clip shows one frame, and the image is
        // shifted left by aimSpin frame widths.
        graphics.setClip(ballX, ballY, ballLengths[direction2], ballHeights[direction2]);

        // The sprite is not drawn when the surface under the ball is 8.
        if (getSurfaceAt(ballPos2, altBallMode) != 8)
        graphics.drawImage(images[loadedClub + 11], ballX - ballLengths[direction2] * aimSpin, ballY, Graphics.TOP | Graphics.LEFT);

        if (paused)
        {
            // animation
            if (++animTick == 2)
            {
                aimSpin++;
                animTick = 0;
            }
            // loop through sprites in animation
            if (clubIndex != 13)
            {
                if (aimSpin == 5)
                aimSpin = 4;
            }
            else if (aimSpin == 3)
            aimSpin = 2;
        }
    }

    private static void drawButton(int x, int y, int w, int h, boolean on)
    {
        graphics.setColor(5942844);
        graphics.fillRect(x, y, w, h);

        // The light and dark edges swap when the button is on, which gives a pressed look.
        graphics.setColor(on ? 3702559 : 10808679);
        graphics.drawLine(x, y, x + w - 1, y);
        graphics.drawLine(x, y, x, y + h - 2);

        graphics.setColor(on ? 10808679 : 3702559);

        graphics.drawLine(x , y + h - 1 , x + w - 1, y + h - 1);
        graphics.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    }

    public static void drawAimGuide(int n)
    {
        resetClip();
        graphics.setColor(0);
        graphics.drawRect(33, 33, 61, 61);

        graphics.setColor(4282118);
        graphics.drawRect(35, 35, 60, 60);

        graphics.setColor(7523167);
        graphics.fillRect(34, 34, 60, 60);

        // hole
        graphics.setColor(0);

        graphics.fillArc(62, 62, 5, 5, 0, 360);

        if (n > 0)
        {
            int offsetsY[] = new int[]{+5 + 6, 34 - 28};
            int heights[] = new int[]{3, 5};
            // n is 1 or 2. It selects a marker size of 3 or 5 and the vertical offset of that
            // marker inside images[5].
            int ix = n - 1;

            int h = heights[ix];

            int x1 = ballPos[0] - h / 2;

            int y1 = ballPos[1] - h / 2;

            int w2 = h, h2 = h;

            // clip the marker to the map area
            if (x1 < 35 - 3)
            {
                w2 = Math.max(0, h + x1 - (35 - 3));
                x1 = 35 - 3;
            } else
            if (x1 + h > 96)
            w2 = Math.max(0, 96 - x1);

            if (y1 < 35 - 3)
            {
                h2 = Math.max(0, h + y1 - (35 - 3));
                y1 = 35 - 3;
            } else
            if (y1 + h > 96)
            h2 = Math.max(0, 96 - y1);

            graphics.setClip(x1, y1, w2, h2);
            graphics.drawImage(images[5], ballPos[0] - h / 2, ballPos[1] - h / 2 - offsetsY[ix], Graphics.TOP | Graphics.LEFT);
        }
    }

    protected static void updateNameEntry()
    {
        int firstColumn = 13;
        int columnY = 24;
        if (cursorIndex == -1)
        {
            loadPlayerNames();
            cursorIndex = -2;
            currentRow = -1;
        }

        if (!nameEntered && cursorIndex == -2)
        {
            // The table stores the player's strokes minus 71 rather than the raw count. For
            // example, 75 strokes are stored as 4.
            int total = playerStrokes[0] - 71;

            int i = 10;

            // shift worse entries down to make room for the new score
            while (i > 0)
            {
                if (total <= distances[i - 1])
                {
                    if (i < 10)
                    {
                        distances[i] = distances[i - 1];
                        clubs[i] = clubs[i - 1];
                        names[i] = names[i - 1];
                    }
                }
                else
                break;

                i--;
            }

            // If i is still 10, the total is higher than every stored value. Nothing is inserted,
            // and the table is shown straight away.
            if (i < 10)
            {
                // allow input
                distances[i] = total;
                clubs[i] = difficulty2;
                currentRow = i;

                nameBuffer = texts[92];
                cursorPos = 0;
                int letterIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(nameBuffer.charAt(cursorPos));
                cursorIndex = letterIndex;
                // Ten rows exist and seven are shown at a time, so the first visible row can be at
                // most 3. For example, row 8 gives firstRow 3, which shows rows 3 to 9.
                firstRow = Math.min(currentRow, 3);

                textX = 53 - measureText(nameBuffer, 1) / 2;
            }
            else
            {
                nameEntered = true;
            }
        }

        if (nameEntered)
        {
            if (needsRedraw3)
            {
                drawScoreboard(252);

                // draw headers
                for (int i = 0; i < 4; i++)
                {
                    graphics.setColor(3702559);
                    graphics.fillRect(firstColumn, columnY, columnWidths[i], 10);
                    drawMessage(137 + i, firstColumn + columnWidths[i] / 2, columnY + 1, 72);

                    // Each column is followed by a 1-pixel gap, so the four columns span x 13 to
                    // 115.
                    firstColumn += columnWidths[i] + 1;
                }

                // draw table
                columnY = 35;

                for (int rowNo = firstRow; rowNo < 7 + firstRow; rowNo++)
                {
                    firstColumn = 13;

                    for (int i = 0; i < 4; i++)
                    {
                        int colorIndex = rowNo == currentRow ? 3702559 : 5942844;
                        String text;

                        if (i == 0)
                        text = String.valueOf(rowNo + 1);
                        else if (i == 1)
                        text = names[rowNo];
                        else if (i == 2)
                        text = (clubs[rowNo] < 4) ? String.valueOf(clubs[rowNo] + 1) : "VJ";
                        else
                        text = String.valueOf(distances[rowNo]);

                        graphics.setColor(colorIndex);
                        graphics.fillRect(firstColumn, columnY, columnWidths[i], 10);
                        drawText(text, firstColumn + columnWidths[i] / 2, columnY + 1, 75);

                        firstColumn += columnWidths[i] + 1;
                    }

                    columnY += 11;
                }

                // draw arrows
                if (firstRow > 0)
                drawArrow(61, 19, 2);

                if (firstRow < 3)
                drawArrow(61, 112, 3);
            }

            switch (keyAction2)
            {
                case 1 :
                {
                    firstRow--;
                    firstRow = Math.max(firstRow, 0);
                    break;
                }

                case 3 :
                {
                    firstRow++;
                    firstRow = Math.min(firstRow, 3);
                    break;
                }

                case 5 :
                case 7 :
                {
                    gameState = 101;
                    enterScreen(0, 5);
                    break;
                }
            }
        }
        else
        // name entry
        {
            if (needsRedraw3)
            {
                drawScoreboard(240);

                // draw row
                for (int i = 0; i < 4; i++)
                {
                    String text;

                    if (i == 0)
                    text = String.valueOf(currentRow + 1);
                    else if (i == 1)
                    text = "";
                    else if (i == 2)
                    text = (clubs[currentRow] < 4) ? String.valueOf(clubs[currentRow] + 1) : "VJ";
                    else
                    text = String.valueOf(distances[currentRow]);

                    graphics.setColor(5942844);
                    graphics.fillRect(firstColumn, 62, columnWidths[i], 10);
                    drawText(text, firstColumn + columnWidths[i] / 2, 62 + 1, 75);

                    firstColumn += columnWidths[i] + 1;
                }

                graphics.fillRect(13 + columnWidths[0] + 1, 62, columnWidths[1], 10);
                drawText(nameBuffer, 13 + columnWidths[0] + 1 + columnWidths[1] / 2, 62 + 1, 75);

                // highlight the letter under the cursor
                drawText(nameBuffer.substring(cursorPos, cursorPos + 1), textX, 62 + 1, 74);
            }

            switch (keyAction2)
            {
                case 1 :
                case 3 :
                {
                    // There are 38 characters: 26 letters, 10 digits, '.' and ' '. Adding 38
                    // before the modulo keeps the index non-negative when stepping back from 0 to
                    // 37.
                    cursorIndex = (cursorIndex + (3 == keyAction2 ? 1 : -1) + 38) % 38;

                    char newChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(cursorIndex);

                    nameBuffer = nameBuffer.substring(0, cursorPos) + newChar + nameBuffer.substring(cursorPos + 1, nameBuffer.length());

                    break;
                }

                case 2 :
                case 4 :
                {
                    cursorPos += 2 == keyAction2 ? 1 : -1;
                    cursorPos = Math.max(cursorPos, 0);
                    // The cursor stays within 0 to 5, which matches the 6 name bytes that
                    // saveScores writes.
                    cursorPos = Math.min(cursorPos, 5);

                    // Moving one step past the end first adds an "A", so that charAt below always
                    // finds a character.
                    if (cursorPos == nameBuffer.length())
                    nameBuffer = nameBuffer + "A";

                    int letterIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(nameBuffer.charAt(cursorPos));
                    cursorIndex = letterIndex;

                    break;
                }

                case 5 :
                case 7 :
                {
                    // store new high score
                    names[currentRow] = nameBuffer.trim();
                    nameEntered = true;
                    saveScores();

                    break;
                }

                case 8 :
                case 11 :
                {
                    // Key 11 writes a space and key 8 writes a '.' at the cursor, and the cursor
                    // stays where it is.
                    nameBuffer = nameBuffer.substring(0, cursorPos) + (keyAction2 == 11 ? ' ' : '.') + nameBuffer.substring(cursorPos + 1, nameBuffer.length());

                    break;
                }
            }
        }

        drawLabels(-1, 146);

        needsRedraw3 = false;

        if (keyAction2 > 0)
        {
            // play sound
            if (keyAction2 != 7 && keyAction2 != 5)
            {
                if (keyAction2 >= 1 && keyAction2 <= 4)
                playSound(11);
            }
            else
            playSound(13);

            // 53 is the centre of the name column: 13 + 14 + 1 + 50 / 2. The width of the
            // characters before the cursor, plus 1, moves the highlighted letter over its position
            // in the name.
            textX = 53 - measureText(nameBuffer, 1) / 2;
            if (cursorPos > 0)
            textX += measureText(nameBuffer.substring(0, cursorPos), 1) + 1;

            pendingKey = 0;

            keyAction2 = 0;

            needsRedraw3 = true;
        }
    }

    static void saveScores()
    {
        // 10 entries of 6 name bytes, 1 club byte and 2 distance bytes
        byte[] arr = new byte[90];
        int index = 0;
        for (int n = 0; n < 10; n++)
        {
            for (int i = 0; i < 6; i++)
            {
                if (i < names[n].length())
                arr[index] = (byte)names[n].charAt(i);
                index++;
            }

            arr[index] = (byte)clubs[n];
            index++;
            // The distance takes the two bytes after the club byte, so index has to move past both
            // before the next entry starts.
            writeShort(distances[n], arr, index);

            index += 2;
        }

        writeRecord((byte)6, 1, arr, 0, 90);
    }
}
