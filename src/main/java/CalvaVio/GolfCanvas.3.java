package CalvaVio;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable {

    public static short[][] grid;
    public static short[][][] courseLayouts;
    public static short[][] distanceScale;
    public static short[][] holeOffsets;
    public static short courseIndex;
    public static boolean altBallMode;
    public static boolean canPutt;
    public static boolean ballMoving;
    public static final int[][] clubTable = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static byte clubIndex;
    public static int shotPower;
    public static int aimX;
    public static int aimY;
    public static int aimAngle2;
    public static byte[][] courseData;
    public static Image[] images = new Image[20];
    public static boolean extraPower;
    public static int currentPlayer2;
    private static int scriptResume;
    public static int difficulty3;
    public static int gameMode;
    public static boolean needsRedraw;
    private static boolean overRoll;
    public static short[][][] pathPoints;
    public static byte[][] ballOffsets;
    private static byte[] soundData;
    public static short boundsX;
    public static short boundsY;
    public static short altWidthPx;
    public static short altHeightPx;
    public static int cursor;
    public static int offsetY2;
    public static int ballX;
    public static int ballY;
    public static int cacheTileX;
    public static int cacheTileY;
    public static int cacheRight;
    public static int cacheBottom;
    public static short[] courseLayout;
    public static short[] ballPos4;
    public static short[] holePos;
    public static short[][] ballPath;
    public static short[] ballPos2 = new short[2];
    public static short[] aimPos = new short[2];
    public static short[] holePos2 = new short[2];
    public static short[] ballPos3 = new short[2];
    public static short pathLength;
    public static boolean nearHole;
    public static short maxPower;
    public static short offsetY;
    public static short holeOffsetX;
    public static short holeOffsetY;
    public static int surfaceType;
    public static int powerLevel;
    public static int swingOffset;
    public static final int[] meterColors = {16775065, 16775065, 16775065, 16771328, 16771328, 16765440, 16765440, 16758528,
            16758528, 16745984, 16745984, 16736256, 16736256, 16736256, 16721152, 16721152, 15205120, 13434880,
            10616832, 8126464};
    public static boolean compactScale;
    static String[] texts;
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static byte[] clubSelect = new byte[2];
    public static byte playerIndex;
    public static byte currentHole;
    public static short[][] holeStartPos = new short[2][2];
    public static short[][] greenPositions = new short[2][2];
    public static boolean[] ballFinished = new boolean[2];
    public static Random random = new Random();
    public static byte audioState;
    private static boolean loaded;
    static Image bufferImage;
    static Graphics bufferGraphics;
    static Image backImage;
    static byte[][] levelData = new byte[2][];
    public static int[] gridWidths = new int[2];
    public static int[] gridHeights = new int[2];
    public static int levelTime;
    public static int levelFlags;
    static int bufferWidth;
    static int bufferHeight;
    static int tileSheetCols;
    static DataInputStream dataStream;
    static String resourcePath;
    public static int meterOffset;
    public static int lastIndex;
    public static DirectGraphics directGraphics;
    public static Graphics graphics;
    public static final short[] lieMap = {8, 3, 0, 2, 1, 4, 6};
    public static int pendingKey;
    public static int keyAction2;
    public static int lastAction;
    public static boolean aimAtMax;
    public static int dataOffset;
    public static boolean hidden;
    public static boolean confirmEnd;
    public static int[] speedTable;
    public static int[] divTable;
    public static final int[][] cornerOffsets = {{0, 0}, {0, 0}, {0, 13}, {13, 0}};
    public static final int[][] clubTable2 = {{13, 0}, {0, 0}, {0, 0}, {0, 13}};
    static long lastTime;
    public static boolean shotDone;
    static byte defaultClub = 9;
    private static boolean dialogShown = false;
    public static byte aimSpin;
    public static int keyAction;

    protected static void setupHole(int index) {
        audioState = 0;
        ballMoving = false;
        canPutt = false;
        overRoll = false;
        shotDone = false;
        aimSpin = 0;
        loadCourse(index);
        holePos = holeOffsets[index];
        maxPower = (short) (gridWidths[0] * 2);
        offsetY = (short) (gridHeights[0] * 2);
        holeOffsetX = (short) ballOffsets[index][0];
        holeOffsetY = (short) ballOffsets[index][1];
        courseLayout = courseLayouts[index][difficulty3];
        ballPos4 = distanceScale[index];
        // New start and green positions are drawn unless a saved hole is being resumed. In modes
        // 13, 24 and 25 they are also drawn once the required balls are finished. On resume, the
        // current player's stored positions are restored and the resume flag is cleared.
        if (!confirmEnd || (gameMode == 13 && ballFinished[0]) || ((gameMode == 25 || gameMode == 24) && ballFinished[0] && ballFinished[1])) {
            // The angle must be chosen before power, since the second call builds the aim vector
            // from both.
            computeShot(true, false);
            computeShot(false, extraPower);
            copyPoint(courseLayout, ballPos3);
            copyPoint(courseLayout, holeStartPos[0]);
            copyPoint(courseLayout, holeStartPos[1]);
            updateBallPositions(true);
            copyPoint(holePos2, greenPositions[0]);
            copyPoint(holePos2, greenPositions[1]);
        } else {
            copyPoint(holeStartPos[playerIndex], ballPos3);
            copyPoint(greenPositions[playerIndex], holePos2);
            confirmEnd = false;
        }
        saveState();
        lastTime = 0;
    }

    protected static void cycleClub() {
        playSound(11);
        if (keyAction2 == 8) {
            // Clubs cycle in the order 0..9, 10, 12, 11, 13 and then back to 0; the backward
            // branch mirrors it. Club 13 alone turns on aimAtMax.
            if (clubIndex == 11) {
                clubIndex = 13;
            } else if (clubIndex == 10) {
                clubIndex = 12;
            } else if (clubIndex == 12) {
                clubIndex = 11;
            } else {
                clubIndex = (byte) ((clubIndex + 1) % 14);
            }
        }
        if (keyAction2 == 11) {
            if (clubIndex == 13) {
                clubIndex = 11;
            } else if (clubIndex == 11) {
                clubIndex = 12;
            } else if (clubIndex == 12) {
                clubIndex = 10;
            } else {
                clubIndex = (byte) ((clubIndex - 1 + 14) % 14);
            }
        }
        // A manual pick clears defaultClub.
        defaultClub = 0;
        if (clubIndex == 13) {
            aimAtMax = true;
        } else {
            aimAtMax = false;
        }
    }

    protected static void updateBallPositions(boolean useAlt) {
        convertBallPosition(ballPos2, aimPos, useAlt);
        convertBallPosition(ballPos3, holePos2, useAlt);
    }

    protected static void clampCamera(short[] pos, int originX, int originY) {
        short maxX;
        short maxY;
        int camX, camY;
        if (altBallMode) {
            maxX = altWidthPx;
            maxY = altHeightPx;
        } else {
            maxX = boundsX;
            maxY = boundsY;
        }
        camX = pos[0] - originX;
        camY = pos[1] - originY;
        // The view is 128 pixels square. The upper limit is applied before the lower, so on a map
        // smaller than the view, y ends at 0. x is given the same result through an explicit
        // check.
        if (camY > maxY - 128 - 1) {
            camY = maxY - 128 - 1;
        }
        if (camY < 0) {
            camY = 0;
        }
        if (camX < 0) {
            camX = 0;
        }
        if (camX > maxX - 128 - 1) {
            if (maxX - 128 - 1 >= 0) {
                camX = (maxX - 128 - 1);
            } else {
                camX = 0;
            }
        }
        offsetY2 = camY;
        cursor = camX;
    }

    protected static void buildPath() {
        short[][] points = pathPoints[currentHole];
        short[] target = new short[2];
        if (canPutt) {
            copyPoint(holeOffsets[currentHole], target);
        } else {
            copyPoint(distanceScale[currentHole], target);
        }
        ballPath = null;
        int count = 0;
        int axis;
        // The path steps along whichever axis has the larger span between the first and last
        // point.
        if (Math.abs(points[0][1] - points[points.length - 1][1]) > Math.abs(points[0][0] - points[points.length - 1][0])) {
            axis = 1;
        } else {
            axis = 0;
        }
        for (int seg = 0; seg < points.length - 1; seg++) {
            // A segment spanning d units on the main axis adds its start point plus one point
            // every 5 units. When d is a multiple of 5, the last step falls on the next segment's
            // start, so it is dropped. d=12 gives 3 points (0,5,10); d=10 gives 2 (0,5).
            count += Math.abs(points[seg][axis] - points[seg + 1][axis]) / 5 + 1;
            if (Math.abs(points[seg][axis] - points[seg + 1][axis]) % 5 == 0) {
                count--;
            }
        }
        // Ten spare slots beyond the counted points; the end point goes at index out.
        ballPath = new short[count + 10][2];
        int seg = 0;
        int out = 0;
        while (seg < points.length - 1) {
            copyPoint(points[seg], ballPath[out]);
            out++;
            int steps = Math.abs(points[seg][axis] - points[seg + 1][axis]) / 5;
            if (Math.abs(points[seg][axis] - points[seg + 1][axis]) % 5 == 0) {
                // Zero-length segments give steps = -1 and skip the loop. Any segment that loops
                // has |d| of at least 6, so the division below never sees zero.
                steps--;
            }
            for (int step = 1; step <= steps; step++) {
                if (points[seg + 1][axis] - points[seg][axis] > 0) {
                    ballPath[out][axis]
                            = (short) (points[seg][axis] + step * 5);
                } else {
                    ballPath[out][axis]
                            = (short) (points[seg][axis] - step * 5);
                }
                // The minor axis is interpolated in proportion. From (0,0) to (12,6): step 1 gives
                // (5,2), step 2 gives (10,5).
                ballPath[out][1 - axis]
                        = (short) (points[seg][1 - axis]
                                + (points[seg + 1][1 - axis] - points[seg][1 - axis])
                                * step * 5 / Math.abs(points[seg + 1][axis] - points[seg][axis]));

                out++;
            }

            seg++;
        }
        ballPath[out] = points[points.length - 1];
        // pathLength is the index of the final point, not the array length.
        pathLength = (short) out;
    }

    protected static void drawAimLine() {
        if (!canPutt || courseIndex == 8) {
            int viewX;
            int viewY;
            // On course 8 the marker is placed relative to the ball position instead of the
            // camera.
            if (courseIndex == 8) {
                viewX = ballX;
                viewY = ballY;
            } else {
                viewX = cursor;
                viewY = offsetY2;
            }
            short ballAimX;
            short ballAimY;
            if (altBallMode) {
                ballAimX = holeOffsets[currentHole][0];
                ballAimY = holeOffsets[currentHole][1];
            } else {
                ballAimX = distanceScale[currentHole][0];
                ballAimY = distanceScale[currentHole][1];
            }
            // Draws the flag pole as a 14-pixel line. Each clip then shows one cell of the
            // images[5] sheet, the flag and then the base.
            graphics.setClip(ballAimX - viewX - 3, ballAimY - viewY - 14, 8, 16);
            graphics.setColor(16777215);
            graphics.drawLine(ballAimX - viewX, ballAimY - viewY - 14, ballAimX - viewX, ballAimY - viewY - 1);
            graphics.setClip(ballAimX - viewX + 1, ballAimY - viewY - 14, 4, 4);
            graphics.drawImage(images[5], ballAimX - viewX + 1 - 5, ballAimY - viewY - 14 - 4, 20);
            graphics.setClip(ballAimX - viewX - 1, ballAimY - viewY - 1, 3, 3);
            graphics.drawImage(images[5], ballAimX - viewX - 1 - 3, ballAimY - viewY - 1 - 11, 20);
        }
    }

    protected static void loadCourse(int index) {
        // Old images and level layers are released before the new ones are read, so both sets are
        // never held at once.
        bufferGraphics = null;
        bufferImage = null;
        backImage = null;
        levelData[0] =
                (levelData[1] = null);
        collectGarbage();
        cacheTileX = -1;
        resourcePath = "/m.bin";
        try {
            if (dataStream == null) {
		System.gc();
                dataStream =
                        new DataInputStream(((Object) resourcePath).getClass().getResourceAsStream(resourcePath));
            }
            // The header holds 4 bytes per entry. Its first int is the offset to skip to the level
            // data.
            byte[] header = new byte[dataStream.readUnsignedShort() * 4];
            dataStream.readFully(header, 0, header.length);
            dataOffset = readBigInt(header, 0);
            dataStream.skip(dataOffset);
            // Each hole uses two consecutive levels, one per grid.
            readLevel(dataStream, index * 2);
            // The stream is closed and cleared, so the next load reopens it and the skip starts
            // again from the beginning.
            dataStream.close();
            dataStream = null;
	    System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Grid sizes are in 8-pixel cells; bounds are in pixels.
        boundsX = (short) (gridWidths[1] * 8);
        boundsY = (short) (gridHeights[1] * 8);
        altWidthPx = (short) (gridWidths[0] * 8);
        altHeightPx = (short) (gridHeights[0] * 8);
        try {
            backImage = Image.createImage("/tile.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        tileSheetCols = ((Image) backImage).getWidth() >> 3;
        // The + binds tighter than &, so this is (128 + 2*levelTime) rounded down to a multiple of
        // levelTime when levelTime is a power of two. For 8: 144 & ~7 = 144, which leaves room
        // past the 128-pixel view for one incoming strip.
        bufferWidth = 128 + (levelTime << 1) & ~(levelTime - 1);
        bufferHeight = 128 + (levelFlags << 1) & ~(levelFlags - 1);
        bufferImage = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = ((Image) bufferImage).getGraphics();

    }

    static void updateMapCache(int viewX, int viewY) {
        if (viewX < 0) {
            viewX = 0;
        }
        int left = viewX >> 3;
        // Seventeen 8-pixel tiles cover 128 pixels plus a partly shown tile at either edge.
        int right = left + 16 + 1;
        int top = viewY >> 3;
        int bottom = top + 16 + 1;
        // loadCourse sets cacheTileX to -1, which forces a full fill on the first call after a
        // load.
        if (cacheTileX < 0) {
            cacheTiles(left, top, right, bottom);
            cacheTileX = left;
            cacheTileY = top;
            cacheRight = right;
            cacheBottom = bottom;
        }
        // Only the strip of tiles newly scrolled into view is drawn. It goes into the wrapping
        // buffer over tiles that have scrolled out.
        if (cacheTileX != left) {
            int from;
            int to;
            if (cacheTileX < left) {
                from = cacheRight + 1;
                to = right;
            } else {
                from = left;
                to = cacheTileX - 1;
            }
            cacheTiles(from, top, to, bottom);
            cacheTileX = left;
            cacheRight = right;
        }
        if (cacheTileY != top) {
            int from;
            int to;
            if (cacheTileY < top) {
                from = cacheBottom + 1;
                to = bottom;
            } else {
                from = top;
                to = cacheTileY - 1;
            }

            cacheTiles(left, from, right, to);
            cacheTileY = top;
            cacheBottom = bottom;
        }
        int srcX = viewX % bufferWidth;
        int srcY = viewY % bufferHeight;
        int endX = (viewX + 128) % bufferWidth;
        int endY = (viewY + 128) % bufferHeight;
        // The tile buffer wraps around, so the view may need up to four pieces
        if (endX > srcX) {
            if (endY > srcY) {
                drawMapRegion(srcX, srcY, 128, 128, 0, 0);
            } else {
                drawMapRegion(srcX, srcY, 128, 128 - endY, 0, 0);
                drawMapRegion(srcX, 0, 128, endY, 0, 128 - endY);
            }
        } else if (endY > srcY) {
            drawMapRegion(srcX, srcY, 128 - endX, 128, 0, 0);
            drawMapRegion(0, srcY, endX, 128, 128 - endX, 0);
        } else {
            drawMapRegion(srcX, srcY, 128 - endX, 128 - endY, 0, 0);
            drawMapRegion(srcX, 0, 128 - endX, endY, 0, 128 - endY);
            drawMapRegion(0, srcY, endX, 128 - endY, 128 - endX, 0);
            drawMapRegion(0, 0, endX, endY, 128 - endX, 128 - endY);
        }
    }

    static void drawMapRegion(int srcX, int srcY, int width, int height, int destX, int destY) {
        graphics.setClip(destX, destY, width, height);
        // Shifts the whole buffer so that (srcX, srcY) lands on (destX, destY); the clip keeps
        // only that rectangle.
        graphics.drawImage(bufferImage, destX - srcX, destY - srcY, 0);
    }

    static void cacheTiles(int left, int top, int right, int bottom) {
        int destY = (top << 3) % bufferHeight;
        for (int row = top; row <= bottom; row++) {
            int destX = (left << 3) % bufferWidth;
            for (int col = left; col <= right; col++) {
                int cell = gridIndex(col, row);
                byte tile;
                // Cells outside the grid (negative index) and tile byte -1 are left undrawn. Other
                // bytes are read as unsigned tile numbers from 0 to 255.
                if (cell >= 0 && (tile = levelData[getGridSide()][cell]) != -1) {
                    int tileIndex = tile & 255;
                    int tileY = tileIndex / tileSheetCols << 3;
                    int tileX = tileIndex % tileSheetCols << 3;
                    bufferGraphics.setClip(destX, destY, levelTime, levelFlags);
                    bufferGraphics.drawImage(backImage, destX - tileX, destY - tileY, 0);
                }
                // Wraps with one subtraction, so a step must not exceed bufferWidth.
                if ((destX += levelTime) >= bufferWidth) {
                    destX -= bufferWidth;
                }
            }

            if ((destY += levelFlags) >= bufferHeight) {
                destY -= bufferHeight;
            }
        }

    }

    protected static void projectBall(int distance, int angle) {
        short direction = -1;
        byte corrector = 1;
        // Screen y grows downward, so angles between 0 and 180 move the ball up. Angles between 90
        // and 270 move it left.
        if (angle > 180 && angle < 360) {
            direction = 1;
        }
        if (angle > 90 && angle < 270) {
            corrector = -1;
        }
        int index = toQuadrant(angle);
        // speedTable entries are scaled by 10000. x is divided through divTable instead.
        long bp = distance * speedTable[index];
        ballPos2[1] = (short) (ballPos3[1] + direction * (bp / 10000));
        // At exact multiples of 90 degrees, x moves by the full distance or not at all, so
        // divTable is not used there.
        if (angle == 90 || angle == 270 || angle == 180 || angle == 0) {
            if (angle == 180 || angle == 0) {
                ballPos2[0] = (short) (ballPos3[0] + corrector * distance);
            } else {
                ballPos2[0] = ballPos3[0];
            }
        } else {
            ballPos2[0] = (short) (ballPos3[0] + corrector * (bp / divTable[index]));
        }
    }

    protected static void drawHud() {
        int markerX;

        graphics.setClip(15, 105, 100, 100);
        graphics.setColor(0);
        graphics.drawRoundRect(20, 105, 79, 7, 6, 6);
        graphics.setColor(11133438);
        graphics.drawRoundRect(21, 106, 77, 5, 6, 6);
        graphics.setColor(3307667);
        graphics.drawLine(22, 111, 96, 111);
        graphics.setColor(0);
        graphics.fillRect(22, 107, 74, 4);
        graphics.setColor(16777215);
        graphics.fillRect(84, 108, 10, 2);
        graphics.setClip(72, 103, 8, 4);
        graphics.drawImage(images[5], 72, 78, 20);
        graphics.setClip(87, 111, 8, 4);
        directGraphics.drawImage(images[5], 86, 96, 20, 180);
        graphics.setClip(87, 103, 8, 4);
        directGraphics.drawImage(images[5], 86, 78, 20, 8192);
        graphics.setClip(72, 111, 8, 4);
        directGraphics.drawImage(images[5], 72, 96, 20, 16384);
        String powerText;
        int distance;
        if (!compactScale) {
            distance = computeShotPower();
            String text = new StringBuffer().append(distance).append(texts[50]).toString();
            powerText = text;
        } else {
            // The compact scale shows 30 percent of the distance: 200 shows as 60.
            distance = computeShotPower() * 3 / 10;
            String text = new StringBuffer().append(distance).append(texts[50]).toString();
            powerText = text;
        }
        String unitLabel = "0Y";
        int labelX = 83;

        drawText("0", labelX, 97, 64);
        drawText(powerText, 20, 97, 64);
        int meterStart = 0;

        resetClip();
        lastIndex = 0;
        // Each meter segment is 3 pixels wide and grows leftward from x=83. Full segments come
        // first, then the remainder as a partial one. With 20 colours, powerLevel can be at most
        // 60.
        while (lastIndex < powerLevel / 3) {
            graphics.setColor(meterColors[lastIndex]);
            graphics.fillRect(83 - (lastIndex + 1) * 3, 108, 3, 2);
            lastIndex++;
        }
        if (powerLevel % 3 != 0) {
            graphics.setColor(meterColors[powerLevel / 3]);
            graphics.fillRect(83 - powerLevel / 3 * 3 - powerLevel % 3, 108, powerLevel % 3, 2);
        }
        int power = powerLevel;
        graphics.setColor(5880575);
        if (difficulty3 != 2) {
            int offset;
            if (!compactScale) {
                offset = meterOffset * 3;
            } else {
                offset = meterOffset * 10;
            }
            graphics.fillRect(83 - offset, 108, 3, 2);
            graphics.setClip(83 - offset - 1, 102, 5, 6);
            graphics.drawImage(images[5], 83 - offset - 1, 102, 20);
        }
        if ((surfaceType == 1 || surfaceType == 2) && difficulty3 != 0) {
            if (canPutt) {
                markerX = 80 - power;
            } else {
                markerX = 80 - swingOffset;
            }
        } else {
            markerX = 80 - swingOffset;
        }
        graphics.setClip(markerX, 110, 7, 5);
        graphics.drawImage(images[5], markerX - 1, 89, 20);
        // The green sweet-spot bar is shown only while the swing offset is within 10 either side.
        if ((surfaceType == 2 || surfaceType == 4)
                && (Math.abs(swingOffset) <= 10) && (difficulty3 != 0)
                && !nearHole) {
            graphics.setColor(65280);
            graphics.setClip(74, 108, 10 - swingOffset, 2);
            graphics.fillRect(74, 108, 10 - swingOffset, 2);
        }
        graphics.setColor(0);
        graphics.drawLine(84, 108, 84, 110);

    }

    protected static void computeShot(boolean randomAngle, boolean highPower) {
        // A random angle keeps the previous shotPower. Otherwise power is 0 to 10 plus 5 per
        // difficulty step, plus 30 with highPower.
        if (randomAngle) {
            int roll = Math.abs(random.nextInt());
            aimAngle2 = roll % 8;
        } else {
            int roll = Math.abs(random.nextInt());
            shotPower = roll % 11 + difficulty3 * 5;
            if (highPower) {
                shotPower += 30;
            }
        }
        // Eight directions at 45-degree steps, with 7 and 10 standing in for 0.7 and 1.0. Index +2
        // is the same table turned 90 degrees. Power 20 at index 1 gives aimX = aimY = 14.
        int[] directions = {0, 7, 10, 7, 0, -7, -10, -7};
        aimX = shotPower * directions[aimAngle2] / 10;
        aimY = shotPower * directions[(aimAngle2 + 2) % 8] / 10;
    }

    protected static short getSurfaceAt(short[] pos, boolean useAlt) {
        short[] point = new short[2];
        copyPoint(pos, point);
        // If the point's bounds test disagrees with useAlt, the lookup switches to the other grid
        // and converts the point first.
        if (isInBounds(point, useAlt) ^ useAlt) {
            useAlt = !useAlt;
            convertBallPosition(point, point, useAlt);
        }
        if (!useAlt) {
            if (point[0] < 0 || point[0] >= boundsX || point[1] < 0 || point[1] >= boundsY) {
                return (short) 9;
            }
        }
        int cellX = point[0] / 8;
        int cellY = point[1] / 8;
        int tile;
        if (useAlt) {
            tile = levelData[0][cellY * gridWidths[0] + cellX] & 255;
        } else {
            tile = levelData[1][cellY * gridWidths[1] + cellX] & 255;
        }
        // Tiles above 127 have no per-pixel map and count as surface 0. The 4096 bytes from
        // loadTileData hold 8192 codes, enough for the 128 tiles from 0 to 127.
        if (tile > 127) {
            return (short) 0;
        } else {
            int px = point[0] % 8;
            int py = point[1] % 8;
            int tileCol = tile % 8 * 8;
            int tileRow = tile / 8 * 8;
            int nibbleIndex = ((tileRow + py) * 32 * 2 + (tileCol + px));
            // Two 4-bit surface codes are packed into each byte
            int lie = soundData[nibbleIndex / 2];
            lie >>= 4 * (1 - nibbleIndex % 2);
            lie &= 15;
            // Codes 0 to 6 go through lieMap. Codes 7 to 15 give 9, the same value as off the map.
            if (lie <= 6) {
                return lieMap[lie];
            } else {
                return (short) 9;
            }
        }
    }

    protected static void drawSlider(int textId, int left, int width) {
        resetClip();
        graphics.setClip(left, 116, 5, 11);
        graphics.drawImage(images[10], left - 16, 116, 20);
        resetClip();
        graphics.setColor(0);
        graphics.drawLine(left + 5, 116, left + 5 + width, 116);
        graphics.drawLine(left + 5, 126, left + 5 + width, 126);
        graphics.setColor(0x80a1);
        graphics.fillRect(left + 5, 117, width, 3);
        graphics.drawLine(left + 5, 125, left + 5 + width, 125);
        graphics.setColor(0x9dc6);
        graphics.drawLine(left + 7, 117, left + 5 + width, 117);
        graphics.setColor(0x5f77);
        graphics.fillRect(left + 5, 120, width, 3);
        graphics.drawLine(left + 5, 124, left + 5 + width, 124);
        graphics.setColor(0x3c4b);
        graphics.drawLine(left + 5, 123, left + 5 + width, 123);
        graphics.setClip(left + 5 + width, 116, 5, 11);
        graphics.drawImage(images[10], left + 5 + width - 23, 116, 20);
        // Text id -1 shows a fixed label instead of a message.
        if (textId == -1) {
            drawText("SKIP", left + 5, 118, 0);
        } else {
            drawMessage(textId, left + 5, 118, 0);
        }
    }

    protected static void drawLabels(int leftId, int rightId) {
        graphics.setFont(smallFont);
        if (rightId != -1) {
            int width = measureText(texts[rightId], 0);
            // Right-aligned so the 5-pixel end cap finishes at x=127.
            drawSlider(rightId, 128 - width - 11, width);
        }

        if (leftId != -1) {
            drawSlider(leftId, 1, measureText(texts[leftId], 0));
        }

    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -4:
            case 54:
                keyAction = 2;
                break;
            case -3:
            case 52:
                keyAction = 4;
        }

        // Only the first key held is latched. A second key is ignored until the first is released.
        if (pendingKey == 0) {
            pendingKey = keyCode;
        }

    }

    protected void keyReleased(int keyCode) {
        // Releasing any key stops the left/right action, even if another key is still down.
        keyAction = 0;
        if (pendingKey == keyCode) {
            pendingKey = 0;
        }

    }

    private static void readKeyAction() {
        // The previous action is kept so callers can tell a new press from a held one.
        lastAction = keyAction2;
        if (pendingKey == 0) {
            keyAction2 = 0;
        }
        switch (pendingKey) {
            case 49:
                keyAction2 = 11;
                break;
            case 50:
            case -1:
                keyAction2 = 1;
                break;
            case 51:
                keyAction2 = 8;
                break;
            case 52:
            case -3:
                keyAction2 = 4;
                break;
            case 53:
            case -5:
                keyAction2 = 5;
                break;
            case 54:
            case -4:
                keyAction2 = 2;
                break;
            case 55:
                keyAction2 = 10;
                break;
            case 56:
            case -2:
                keyAction2 = 3;
                break;
            case 57:
                keyAction2 = 9;
                break;
            case -7:
                keyAction2 = 7;
                break;
            case -6:
                keyAction2 = 6;
                break;
            default:
                keyAction2 = 0;
        }

    }

    private static void loadTileData() {

        soundData = null;
        collectGarbage();
        resourcePath = "/a.dat";
        try {
            InputStream resourceAsStream = ((Object) Midlet.instance).getClass().getResourceAsStream(resourcePath);
            soundData = new byte[4096];
            resourceAsStream.read(soundData);
            resourceAsStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static short computeShotPower() {
        // A club distance scaled by accuracy as a percentage. With a distance of 200 and accuracy
        // 90, this returns 180.
        return (short) (clubDistances[clubTable[clubSelect[playerIndex]][0]][clubIndex] * getAccuracy() / 100);

    }
}
