package CalvaVio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable {

    public static boolean soundEffectsOn;

    public static byte maxLevel;
    public static Graphics graphics;
    public static boolean compactScale;
    public static boolean paused;
    public static int scrollSpeed = 4;
    public static boolean hasPrize;
    public static int placeRank;
    private static boolean prizeShown;
    public static byte audioState;
    public static boolean isDogleg;
    public static short[] ballPos = new short[2];
    public static short[][] grid;
    public static int replayFrameCount;
    public static int pointCount;
    public static boolean replaying;
    public static int lastHoleIndex;
    public static int endIndex;
    public static byte[] holePars;
    public static short[][][] courseLayouts;
    public static short[][] distanceScale;
    public static short[][] holeOffsets;
    public static short gameState;
    public static short courseIndex;
    public static boolean shotStarted;
    public static boolean ballStopped;
    public static boolean altBallMode;
    public static boolean canPutt;
    public static boolean ballOnGreen;
    public static boolean penaltyHit;
    public static boolean ballMoving;
    public static int hitType;
    public static final short[] scaleSetFive = {5, 4, 4, 3};
    public static final short[] scaleSetSix = {6, 5, 4, 3};
    public static final short[] scaleSetSeven = {7, 5, 4, 3};
    public static final short[] scaleSetTen = {10, 8, 2, 0};
    public static final short[] orderSequence = {0, 1, 2, 3, 10, 1};
    public static boolean ballSunk;
    public static boolean shotValid;
    public static int playerScore;
    public static int penalty;
    /**
     * There are five rows of four values, and every value is between 0 and 3.
     */
    public static final int[][] clubTable = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static byte[][] angleOffsets;
    /**
     * There are three rows of six percentages. Each row starts at 100 and falls steadily, ending
     * between 82 and 90.
     */
    public static final int[][] distancePercents = {{100, 96, 93, 90, 86, 82}, {100, 97, 95, 92, 89, 86}, {100, 98, 96, 93, 90, 88}};
    public static byte clubIndex;
    public static int shotPower;
    public static int aimX;
    public static int aimY;
    public static int aimAngle2;
    /**
     * There are four rows of 14 values, and every row ends in the same 0x22. The first 11 columns
     * fall from left to right, then column 12 is lower than column 13.
     */
    public static final int[][] powerTable = {
            {0xe6, 0xd2, 0xbe, 0xaa, 0xa5, 0x9b, 0x96, 0x8c, 0x87, 0x78, 0x6e, 0x55, 0x69, 0x22},
            {0xfa, 0xe6, 0xc8, 0xc3, 0xb9, 0xaf, 0xa5, 0x9b, 0x8c, 0x82, 0x78, 0x5a, 0x6e, 0x22},
            {0x104, 0xf0, 0xd2, 0xc3, 0xb9, 0xaf, 0xa0, 0x9b, 0x91, 0x87, 0x7d, 0x5f, 0x73, 0x22},
            {0x10e, 0xfa, 0xdc, 0xcd, 0xc3, 0xb9, 0xaa, 0xa5, 0x9b, 0x8c, 0x82, 0x64, 0x78, 0x22}
    };
    public static byte[][] courseData;
    /**
     * This is the image cache filled by loadImage. Its 20 slots bound the indices loadImage can
     * accept.
     */
    public static Image mImageArray[] = new Image[20];

    public static boolean extraPower;
    private static long lastFrameTime;
    public static int cursorTimer;
    public static int currentPlayer2;
    private static int scriptResume;
    public static int maxHole;
    public static int scriptIndex;
    public static short defaultCourse;
    public static short returnState;
    public static int endState;
    public static int difficulty3;
    public static int gameMode;
    public static boolean needsRedraw;
    public static boolean ballPlaced;
    private static boolean overRoll;
    public static int frame;
    public static int swingClass;
    public static short[][][] pathPoints;
    public static short[] ballScreenPos = new short[2];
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
    public static byte[] pathAngle;
    public static byte[] ballStates;
    public static long[] ballSpeed = new long[2];
    public static short stepSpeed;
    public static short[] aimPos = new short[2];
    public static short[] holePos2 = new short[2];
    public static short[] ballPos3 = new short[2];
    public static short currentHole;
    public static short pathLength;
    public static short pathX;
    public static short pathY;
    public static short holeDistance;
    public static short aimAngle;
    public static boolean nearHole;
    public static boolean aimAssist;

    /**
     * It has 18 entries, one per row of holeScores and holeFlags.
     */
    static final int[] holeAngles = {0x02, 0x03, 0x00, 0x00, 0x02, 0x0c, 0x0c, 0x00, 0x0c, 0x01, 0x01, 0x01, 0x02, 0x06, 0x12, 0x02, 0x03, 0x02};

    public static short boundW;
    public static short boundH;
    public static short maxPower;
    public static short offsetY;
    public static short holeOffsetX;
    public static short holeOffsetY;
    public static short lastLie;
    public static short camOffset;
    public static short[] altTarget = new short[2];
    public static int surfaceType;
    public static int powerLevel;
    public static int swingOffset;

    public static final int[] meterColors = {
            16775065, 16775065, 16775065,
            16771328, 16771328, 16765440,
            16765440, 16758528, 16758528,
            16745984, 16745984, 16736256,
            16736256, 16736256, 16721152,
            16721152, 15205120, 13434880,
            10616832, 8126464
    };

    static String[] string;
    public static int currentPlayer;
    public static byte difficulty2;

    public static final int[] barColors = {16737596, 16612936, 16492894, 16370286, 16308854};

    public static boolean nameEntered;
    public static boolean isBlocked;
    public static int currentSound;
    private static boolean needsRedraw2 = true;
    public static int scrollOffset;
    public static int topRow;
    /**
     * Under the MIDP constants, 0, 0, 8 is the system face, plain style and small size. normalFont
     * below uses the medium size (0).
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font normalFont = Font.getFont(0, 0, 0);
    public static boolean forceRetry;
    public static boolean tablesBuilt;
    public static int puttDistance;
    public static boolean isExtraStroke;
    public static boolean isMatchOver;
    public static int currentHole2;
    public static int holeIndex;
    public static byte defaultClub;
    public static byte[] clubSelect = new byte[2];
    public static byte playerIndex;
    public static byte difficulty;
    public static byte ballLie;
    public static byte currentHole3;
    public static byte targetHole;
    /**
     * holeScores and holeFlags below share the shape 18 x 4, so an index valid in one is valid in
     * the other.
     */
    public static short[][] holeScores = new short[18][4];
    public static short[][] holeStartPos = new short[2][2];
    public static short[][] greenPositions = new short[2][2];
    public static boolean[] ballFinished = new boolean[2];
    public static short[] playerStrokes = new short[2];
    public static boolean inPlay;
    public static short ballPosition;
    public static byte[][] holeFlags = new byte[18][4];
    public static short holeTarget;
    public static Random random = new Random();
    private static boolean loaded;
    public static boolean needsRedraw4 = true;
    public static boolean needsCamInit = true;
    public static Sound bgmSound;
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
    public static boolean ballOnGreen2;
    public static boolean autoClub = true;
    public static boolean ballInAir;
    public static int repeatCount;
    public static int meterOffset;
    public static int[] rotations = {0, 0};
    private static int courseLength;
    private static boolean inSelectMenu;

    public static byte[][] clubOffset = new byte[4][2];
    public static byte[][][] clubOffsets = new byte[4][5][2];

    public static boolean quitRequested;
    public static int lastIndex;
    public static long shotTimestamp;
    public static long titleStartTime;
    public static int animTick2;
    public static int menuState3;
    public static DirectGraphics directGraphics;
    /**
     * It has seven entries, so any index into it must be between 0 and 6.
     */
    public static final short lieMap[] = new short[]{0x08, 0x03, 0x00, 0x02, 0x01, 0x04, 0x06};

    public static int pendingKey;
    public static int keyAction2;
    public static int lastAction;
    public static boolean aimAtMax;
    public static short[] landingPos = new short[2];
    public static short power;
    public static short extraShots;
    protected static int hitCount;
    public static int camPhase;
    public static int animFrame;
    public static int chunkSize;
    private static boolean hasPlayedSound;
    public static int dataOffset;
    public static boolean isBusy;
    public static boolean hidden;

    static String recordStoreName = null;

    public static boolean confirmEnd;
    public static int[] playerReady = new int[]{0, 0, 0};
    public static final int[] colors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};

    public static int initialStep = 1;

    public static final int[] tileIndex = {0, 234, 244, 235, 236, 252, 238, 237, 243, 0, 0, 244, 0, 247, 245, 0, 246, 0, 0, 0, 0, 247, 0, 0, 248, 249,
            0, 250, 251, 0x62, 236, 243, 0, 0, 246, 238, 0, 55, 56, 0x9C, 0, 157, 158, 0x9F
    };

    public static int[] speedTable;
    public static int[] divTable;
    static byte[] recordBuffer;
    /**
     * Each angle appears twice in a row, so indices 2k and 2k + 1 always give the same rotation.
     */
    public static final int[] rotationAngles = {
            0, 0,
            270, 270,
            180, 180,
            90, 90
    };

    public static final int[][] cornerOffsets
            = {
            {0, 0},
            {0, 0},
            {0, 0xd},
            {0xd, 0}
    };

    public static final int[][] clubTable2
            = {
            {0xd, 0},
            {0, 0},
            {0, 0},
            {0, 0xd}
    };

    static byte defaultClub2 = 9;
    static byte animStep = 0;


    static String[] menuLines;

    static int menuState2 = 1;
    static int menuKind;
    static int coinFlip;
    static long lastTime;
    static int textAlign = -1;
    public static boolean shotDone;
    private static boolean dialogShown = false;
    public static int menuState = -10;

    public static final int[] menuActions
            = {
            8, -20, -7,
            12, 15, -17,
            -1, 0, -12,
            2002, -2, -2,
            3002, -2, 23,
            4001, -20, -20,
            -20, -20, 12013002,
            -2, -2, 12014002,
            -2, -2, 5,
            -20, -13, -20,
            33, -16, 0,
            26030001, -20, -20,
            3, -20, -20,
            -20, 3, -20,
            -20, -20
    };
    public static int menuCount;
    public static int introStep;
    public static int cursorIndex;
    public static int cursorPos;
    private static int cursorX;
    private static int cursorY;
    private static int scrollY = 0x40;
    public static boolean needsRedraw3 = true;
    public static int cornerX;
    /**
     * These are five packed values and are not used as plain colours.
     */
    public static final int[] colorBands = {201335339, 302030278, 939557025, 1426087799, 1912618059};

    public static final int[] soundIds
            = {
            0x97, 0x98, 0x99, 0x5b
    };

    public static final int[] ballLengths
            = {
            9, 15, 14, 12, 7, 9, 6, 7
    };

    public static final int[] charWidths
            = {
            14, 15, 12, 10, 9, 10, 8, 8
    };

    public static int selectedEntry;
    public static byte aimSpin;
    public static byte direction;
    public static byte loadedFrame = (byte) -1;
    public static String[] names = new String[10];
    public static int[] clubs = new int[10];
    public static int[] distances = new int[10];

    public static final int[] columnWidths
            = {
            14, 50, 14, 20
    };

    public static int firstRow;
    public static int currentRow;
    public static int textX;
    public static String nameBuffer = "A";
    public static boolean regPlayers;
    private static boolean isScrolling;
    public static String[][] cellText;
    public static int[][] standings;
    public static String[] labels;
    public static int[][] cellWidths;
    /**
     * This always evaluates to 6.
     */
    public static final int visibleRows = Math.min(8, 6);
    public static int maxScroll = 4;
    public static int keyAction;

    public static int[][] highScores = new int[0x1e][2];
    public static int playerTurn;

    static final int[][] surfaceRanges = {
            {20, 0xaf, 0x36b, 0x3c5, 0x3d9, 0x3e2, 0x3e7},
            {15, 0x9b, 0x357, 0x3b7, 0x3d0, 0x3dd, 0x3e5},
            {10, 0x87, 0x343, 0x3a9, 0x3c7, 0x3d8, 0x3e3},
            {21, 0xb1, 0x33b, 0x3a4, 0x3c9, 0x3dd, 0x3e5},
            {15, 0x8f, 0x319, 0x38f, 0x3bd, 0x3d7, 0x3e3},
            {9, 0x6d, 0x2f7, 0x37a, 0x3b1, 0x3d1, 0x3e1},
            {20, 0xaa, 0x302, 0x3a0, 0x3c3, 0x3d9, 0x3e3},
            {13, 0x83, 0x2db, 0x387, 0x3b4, 0x3d1, 0x3e0},
            {6, 0x5c, 0x2b4, 0x36e, 0x3a5, 0x3c9, 0x3dd}
    };

    public static final int headerColors[]
            = {
            4849678, 9044024, 4915226, 3080206
    };


    // Sum of the low 16 bits of each header colour
    public static final int colorSum = (headerColors[0] & 0xFFFF)
            + (headerColors[1] & 0xFFFF)
            + (headerColors[2] & 0xFFFF)
            + (headerColors[3] & 0xFFFF);

    /**
     * The low 16 bits of the header colours are 14, 56, 26 and 14, so colorSum is 110 and centerX
     * is (128 - 110) / 2 = 9. Changing any header colour's low bits moves centerX.
     */
    public static final int centerX = (128 - colorSum) / 2;


    public static final int[] stepTimes
            = {
            5000, 5004, 5008, 5013, 5017, 5021, 5026, 5030, 3034, 4037, 6040, 5045, 7050, 6056, 5061, 5065, 6070, 5076, 5080, 5085,
            5090, 5095, 7099, 5106, 5111, 5116, 5164, 4127, 5130, 5134, 5139, 5143, 5147, 5152, 5156, 5160, 7120, 3168, 5171,
            4176, 4180, 3184, 5187, 5191, 5195, 5200, 5187, 3192, 5194, 6199, 7205
    };


    public static int[] glyphMap = {
            170, 219, 171, 172, 174, 175, 176, 177, 178, 219, 179, 219, 219, 180, 181, 219, 182, 183,
            219, 219, 184, 185, 219, 186, 187, 219, 219, 188, 189, 219, 190, 191, 192, 193, 194, 219, 219, 195, 196,
            219, 219, 197, 198, 199, 219, 219, 200, 201, 219, 202, 203, 204, 219, 205, 206, 207, 208, 209, 210, 211,
            212, 213, 214, 215, 216, 217, 218
    };


    /**
     * Images 10 and 5 are loaded before anything else, and the render thread is started last. This
     * way the club offset tables and gameState are already set when the first paint runs.
     */
    public GolfCanvas() {
        loadImage((byte) 10);
        loadImage((byte) 5);

        // clubOffset is indexed [0..3][x or y offset]. Entries can be negative, which is why the
        // table uses signed bytes.
        clubOffset[0][0] = -2;
        clubOffset[0][1] = 5;
        clubOffset[1][0] = 8;
        clubOffset[1][1] = 6;
        clubOffset[2][0] = 3;
        clubOffset[2][1] = 9;
        clubOffset[3][0] = 3;
        clubOffset[3][1] = -2;

        // clubOffsets is indexed [0..3][0..4][2]. Every one of its 40 cells is assigned here, and
        // it starts out all zero.
        clubOffsets[0][0][0] = -1;
        clubOffsets[0][0][1] = 8;
        clubOffsets[0][1][0] = -1;
        clubOffsets[0][1][1] = 10;
        clubOffsets[0][2][0] = -1;
        clubOffsets[0][2][1] = 8;
        clubOffsets[0][3][0] = -2;
        clubOffsets[0][3][1] = 7;
        clubOffsets[0][4][0] = -2;
        clubOffsets[0][4][1] = 11;
        clubOffsets[1][0][0] = 12;
        clubOffsets[1][0][1] = 8;
        clubOffsets[1][1][0] = 14;
        clubOffsets[1][1][1] = 9;
        clubOffsets[1][2][0] = 14;
        clubOffsets[1][2][1] = 11;
        clubOffsets[1][3][0] = 17;
        clubOffsets[1][3][1] = 13;
        clubOffsets[1][4][0] = 17;
        clubOffsets[1][4][1] = 8;
        clubOffsets[2][0][0] = 5;
        clubOffsets[2][0][1] = 10;
        clubOffsets[2][1][0] = 5;
        clubOffsets[2][1][1] = 12;
        clubOffsets[2][2][0] = 7;
        clubOffsets[2][2][1] = 10;
        clubOffsets[2][3][0] = 4;
        clubOffsets[2][3][1] = 11;
        clubOffsets[2][4][0] = 6;
        clubOffsets[2][4][1] = 13;
        clubOffsets[3][0][0] = 3;
        clubOffsets[3][0][1] = -1;
        clubOffsets[3][1][0] = 3;
        clubOffsets[3][1][1] = -1;
        clubOffsets[3][2][0] = 6;
        clubOffsets[3][2][1] = -1;
        clubOffsets[3][3][0] = 7;
        clubOffsets[3][3][1] = -3;
        clubOffsets[3][4][0] = 4;
        clubOffsets[3][4][1] = -1;


        // gameState has to be set before the thread starts, because the paint loop acts on it from
        // the first frame.
        gameState = 100;
        loadVersion();
        currentPlayer = 92;
        (new Thread(this)).start();
    }

    // Images below 11 come from /1.bin, the rest from /2.bin
    public static void loadImage(byte index) {
        // A slot that is already filled returns at once, so repeated calls cost nothing. A slot
        // left null by a failed load is tried again on the next call.
        if (mImageArray[index] != null) {
            return;
        }
        int entry;
        // The split at 11 must match how the two resource files are laid out. Moving it shifts
        // every later image to a different entry.
        if (index >= 11) {
            // resourcePath is a shared static that each call overwrites. It only describes the
            // most recent load.
            resourcePath = "/2.bin";
            entry = index - 11;
        } else {
            resourcePath = "/1.bin";
            entry = index;
        }
        try {
            byte[] data = loadResource(resourcePath, entry, null, 0);
            // createImage decodes chunkSize bytes starting at offset 0, so chunkSize must equal
            // the length of the entry just read into data.
            mImageArray[index] = Image.createImage(data, 0, chunkSize);
            Object released = null;
            collectGarbage();
        } catch (Exception ex) {
            // Any failure is only printed and the slot stays null. Code that draws
            // mImageArray[index] has to cope with a missing image.
            ex.printStackTrace();
        }
    }

    /**
     * Each pass asks for a repaint and then waits in serviceRepaints until it is painted, so each
     * pass paints at most one frame. While hidden is set nothing is painted, but the loop keeps
     * polling quitRequested.
     */
    public void run() {
        while (!quitRequested) {
            if (!hidden) {
                repaint();
                serviceRepaints();
            }
        }


        // This is reached only after quitRequested becomes true, and it ends the application from
        // the render thread.
        Midlet.instance.notifyDestroyed();
        Midlet.instance.destroyApp(true);
    }

}
