package CalvaVio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GolfCanvas extends FullCanvas implements Runnable {

    public static boolean holeUnlocked;

    public static byte maxLevel;
    public static Graphics graphics;
    public static boolean compactScale;
    public static boolean fullScale;
    public static int scrollSpeed = 4;
    public static boolean tourWon;
    public static int placeRank;
    private static boolean skipIntro;
    public static byte savedGameCleared;
    public static boolean lippedOut;
    public static short[] replayPoint = new short[2];
    public static short[][] replayPath;
    public static int replayLength;
    public static int replayStep;
    public static boolean replaying;
    public static int replayStart;
    public static int replayEnd;
    public static byte[] holePars;
    public static short[][][] teePositions;
    public static short[][] pinMapPositions;
    public static short[][] pinGreenPositions;
    public static short gameState;
    public static short playState;
    public static boolean shotStarted;
    public static boolean ballStopped;
    public static boolean greenLayer;
    public static boolean canPutt;
    public static boolean ballHoled;
    public static boolean penaltyHit;
    public static boolean inHazard;
    public static int landingSurface;
    public static final short[] longClubDecay = {5, 4, 4, 3};
    public static final short[] ironDecay = {6, 5, 4, 3};
    public static final short[] wedgeDecay = {7, 5, 4, 3};
    public static final short[] putterDecay = {10, 8, 2, 0};
    public static final short[] surfaceCosts = {0, 1, 2, 3, 10, 1};
    public static boolean ballSunk;
    public static boolean shotValid;
    public static int shotStrength;
    public static int shotError;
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
    public static int windSpeed;
    public static int windX;
    public static int windY;
    public static int windDirection;
    /**
     * There are four rows of 14 values, and every row ends in the same 0x22. The first 11 columns
     * fall from left to right, then column 12 is lower than column 13.
     */
    public static final int[][] clubRanges = {
            {0xe6, 0xd2, 0xbe, 0xaa, 0xa5, 0x9b, 0x96, 0x8c, 0x87, 0x78, 0x6e, 0x55, 0x69, 0x22},
            {0xfa, 0xe6, 0xc8, 0xc3, 0xb9, 0xaf, 0xa5, 0x9b, 0x8c, 0x82, 0x78, 0x5a, 0x6e, 0x22},
            {0x104, 0xf0, 0xd2, 0xc3, 0xb9, 0xaf, 0xa0, 0x9b, 0x91, 0x87, 0x7d, 0x5f, 0x73, 0x22},
            {0x10e, 0xfa, 0xdc, 0xcd, 0xc3, 0xb9, 0xaa, 0xa5, 0x9b, 0x8c, 0x82, 0x64, 0x78, 0x22}
    };
    public static byte[][] heightProfiles;
    /**
     * This is the image cache filled by loadImage. Its 20 slots bound the indices loadImage can
     * accept.
     */
    public static Image images[] = new Image[20];

    public static boolean extraPower;
    private static long lastFrameTime;
    public static int menuIndex;
    public static int firstItem;
    private static int topItem;
    public static int lastItem;
    public static int selectedItem;
    public static short pausedState;
    public static short returnState;
    public static int endState;
    public static int skillLevel;
    public static int gameMode;
    public static boolean resultShown;
    public static boolean turnMessageShown;
    private static boolean rangeWarning;
    public static int missDistance;
    public static int pinDistance;
    public static short[][][] pathPoints;
    public static short[] aimedPoint = new short[2];
    public static byte[][] greenOrigins;
    private static byte[] surfaceMap;

    public static short courseMapWidth;
    public static short courseMapHeight;
    public static short greenMapWidth;
    public static short greenMapHeight;
    public static int cameraX;
    public static int cameraY;
    public static int mapViewX;
    public static int mapViewY;
    public static int cacheTileX;
    public static int cacheTileY;
    public static int cacheRight;
    public static int cacheBottom;
    public static short[] teePos;
    public static short[] pinMapPos;
    public static short[] pinGreenPos;
    public static short[][] ballPath;
    public static short[] targetMapPos = new short[2];
    public static byte[] pathHeights;
    public static byte[] pathLayers;
    public static long[] ballSpeed = new long[2];
    public static short stepSpeed;
    public static short[] targetGreenPos = new short[2];
    public static short[] ballGreenPos = new short[2];
    public static short[] ballMapPos = new short[2];
    public static short pathStep;
    public static short pathLength;
    public static short pathX;
    public static short pathY;
    public static short holeDistance;
    public static short aimAngle;
    public static boolean puttShot;
    public static boolean cpuTurn;

    /**
     * It has 18 entries, one per row of holeScores and holeResults.
     */
    static final int[] slopeAngles = {0x02, 0x03, 0x00, 0x00, 0x02, 0x0c, 0x0c, 0x00, 0x0c, 0x01, 0x01, 0x01, 0x02, 0x06, 0x12, 0x02, 0x03, 0x02};

    public static short boundW;
    public static short boundH;
    public static short greenWidth;
    public static short greenHeight;
    public static short greenLeft;
    public static short greenTop;
    public static short flightLayer;
    public static short camOffset;
    public static short landingStep;
    public static short bounceEndStep;
    public static short[] puttTarget = new short[2];
    public static int swingPhase;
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

    static String[] texts;
    public static int playerNameText;
    public static byte clubSet;

    public static final int[] barColors = {16737596, 16612936, 16492894, 16370286, 16308854};

    public static boolean soundOn;
    public static boolean matchDecided;
    public static int currentSound;
    private static boolean tableRedraw = true;
    public static int scrollOffset;
    public static int topRow;
    /**
     * Under the MIDP constants, 0, 0, 8 is the system face, plain style and small size. normalFont
     * below uses the medium size (0).
     */
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static boolean scorecardOpen;
    public static boolean tablesBuilt;
    public static int shotDistance;
    public static boolean startedOnGreen;
    public static boolean shotHoled;
    public static int statsHole;
    public static int statsPlayer;
    public static byte tourRound;
    public static byte[] clubSelect = new byte[2];
    public static byte playerIndex;
    public static byte firstHole;
    public static byte lastHole;
    public static byte currentHole;
    public static byte nextHole;
    /**
     * holeScores and holeResults below share the shape 18 x 4, so an index valid in one is valid in
     * the other.
     */
    public static short[][] holeScores = new short[18][4];
    public static short[][] playerMapPos = new short[2][2];
    public static short[][] playerGreenPos = new short[2][2];
    public static boolean[] ballFinished = new boolean[2];
    public static short[] playerStrokes = new short[2];
    public static boolean suddenDeath;
    public static short playerHolesWon;
    public static byte[][] holeResults = new byte[18][4];
    public static short cpuHolesWon;
    public static Random random = new Random();
    private static boolean tableShown;
    public static boolean mapHintPending = true;
    public static boolean greenHintPending = true;
    public static Sound bgmSound;
    static Image bufferImage;
    static Graphics bufferGraphics;
    static Image tileSheet;
    static byte[][] levelData = new byte[2][];
    public static int[] gridWidths = new int[2];
    public static int[] gridHeights = new int[2];
    public static int tileWidth;
    public static int tileHeight;
    static int bufferWidth;
    static int bufferHeight;
    static int tileSheetCols;
    static DataInputStream dataStream;
    static String resourcePath;
    public static boolean firstTurn;
    public static boolean autoClub = true;
    public static boolean turnStarting;
    public static int repeatCount;
    public static int powerHint;
    public static int[] nearPinShown = {0, 0};
    private static int holeRange;
    private static boolean inSelectMenu;

    public static byte[][] puttSpriteOffsets = new byte[4][2];
    public static byte[][][] swingSpriteOffsets = new byte[4][5][2];

    public static boolean quitRequested;
    public static int lastIndex;
    public static long shotTimestamp;
    public static long titleStartTime;
    public static int blinkTick;
    public static int soundAsked;
    public static DirectGraphics directGraphics;
    /**
     * It has seven entries, so any index into it must be between 0 and 6.
     */
    public static final short lieMap[] = new short[]{0x08, 0x03, 0x00, 0x02, 0x01, 0x04, 0x06};

    public static int pendingKey;
    public static int keyAction;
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
    public static boolean interrupted;
    public static volatile boolean hidden;

    static String recordStoreName = null;

    public static boolean continueSaved;
    public static int[] awards = new int[]{0, 0, 0};
    public static final int[] colors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};

    public static int initialStep = 1;

    public static final int[] menuTexts = {0, 234, 244, 235, 236, 252, 238, 237, 243, 0, 0, 244, 0, 247, 245, 0, 246, 0, 0, 0, 0, 247, 0, 0, 248, 249,
            0, 250, 251, 0x62, 236, 243, 0, 0, 246, 238, 0, 55, 56, 0x9C, 0, 157, 158, 0x9F
    };

    public static int[] sines;
    public static int[] tangents;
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

    public static final int[][] quarterArrowOffsets
            = {
            {0, 0},
            {0, 0},
            {0, 0xd},
            {0xd, 0}
    };

    public static final int[][] angledArrowOffsets
            = {
            {0xd, 0},
            {0, 0},
            {0, 0},
            {0, 0xd}
    };

    static byte clubReveal = 9;
    static byte animStep = 0;

    static String[] messageLines;

    static int messageStep = 1;
    static int messageType;
    static int coinFlip;
    static long messageStartTime;
    static int portraitIndex = -1;
    public static boolean shotDone;
    private static boolean highScoresShown = false;
    public static int menuState = -10;

    public static final int[] menuScript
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
    public static int choiceCount;
    public static int cursorIndex;
    public static int cursorPos;
    private static int leftSoftText;
    private static int rightSoftText;
    private static int scrollY = 0x40;
    public static boolean menuRedraw = true;
    public static int menuTitle;
    /**
     * These are five packed values and are not used as plain colours.
     */
    public static final int[] titleBands = {201335339, 302030278, 939557025, 1426087799, 1912618059};

    public static final int[] statLabels
            = {
            0x97, 0x98, 0x99, 0x5b
    };

    public static final int[] frameWidths
            = {
            9, 15, 14, 12, 7, 9, 6, 7
    };

    public static final int[] frameHeights
            = {
            14, 15, 12, 10, 9, 10, 8, 8
    };

    public static int frameTick;
    public static byte golferFrame;
    public static byte direction;
    public static byte loadedSheet = (byte) -1;
    public static String[] names = new String[10];
    public static int[] scoreClubSets = new int[10];
    public static int[] scoreTotals = new int[10];

    public static final int[] columnWidths
            = {
            14, 50, 14, 20
    };

    public static int firstRow;
    public static int currentRow;
    public static int textX;
    public static String nameBuffer = "A";
    public static boolean pressQueued;
    private static boolean scrollPaused;
    public static String[][] cellText;
    public static int[][] standings;
    public static String[] labels;
    public static int[][] cellWidths;
    public static final int visibleRows = 6;
    public static int maxScroll = 4;
    public static int heldSideAction;

    public static int[][] rivalScores = new int[0x1e][2];
    public static int playerRow;

    static final int[][] rivalScoreOdds = {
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

    public static final int standingsColumns[]
            = {
            4849678, 9044024, 4915226, 3080206
    };

    // Sum of the low 16 bits of each standings column
    public static final int standingsWidth = (standingsColumns[0] & 0xFFFF)
            + (standingsColumns[1] & 0xFFFF)
            + (standingsColumns[2] & 0xFFFF)
            + (standingsColumns[3] & 0xFFFF);

    /**
     * The low 16 bits of the standings columns are 14, 56, 26 and 14, so standingsWidth is 110 and standingsLeft
     * is (128 - 110) / 2 = 9. Changing any standings column's low bits moves standingsLeft.
     */
    public static final int standingsLeft = (128 - standingsWidth) / 2;

    public static final int[] glyphMetrics
            = {
            5000, 5004, 5008, 5013, 5017, 5021, 5026, 5030, 3034, 4037, 6040, 5045, 7050, 6056, 5061, 5065, 6070, 5076, 5080, 5085,
            5090, 5095, 7099, 5106, 5111, 5116, 5164, 4127, 5130, 5134, 5139, 5143, 5147, 5152, 5156, 5160, 7120, 3168, 5171,
            4176, 4180, 3184, 5187, 5191, 5195, 5200, 5187, 3192, 5194, 6199, 7205
    };

    public static int[] helpTexts = {
            170, 219, 171, 172, 174, 175, 176, 177, 178, 219, 179, 219, 219, 180, 181, 219, 182, 183,
            219, 219, 184, 185, 219, 186, 187, 219, 219, 188, 189, 219, 190, 191, 192, 193, 194, 219, 219, 195, 196,
            219, 219, 197, 198, 199, 219, 219, 200, 201, 219, 202, 203, 204, 219, 205, 206, 207, 208, 209, 210, 211,
            212, 213, 214, 215, 216, 217, 218
    };

    /**
     * Images 10 and 5 are loaded before anything else, and the render thread is started last. This
     * way the sprite offset tables and gameState are already set when the first paint runs.
     */
    public GolfCanvas() {
        loadImage((byte) 10);
        loadImage((byte) 5);

        // puttSpriteOffsets is indexed [0..3][x or y offset]. Entries can be negative, which is why the
        // table uses signed bytes.
        puttSpriteOffsets[0][0] = -2;
        puttSpriteOffsets[0][1] = 5;
        puttSpriteOffsets[1][0] = 8;
        puttSpriteOffsets[1][1] = 6;
        puttSpriteOffsets[2][0] = 3;
        puttSpriteOffsets[2][1] = 9;
        puttSpriteOffsets[3][0] = 3;
        puttSpriteOffsets[3][1] = -2;

        // swingSpriteOffsets is indexed [0..3][0..4][2]. Every one of its 40 cells is assigned here, and
        // it starts out all zero.
        swingSpriteOffsets[0][0][0] = -1;
        swingSpriteOffsets[0][0][1] = 8;
        swingSpriteOffsets[0][1][0] = -1;
        swingSpriteOffsets[0][1][1] = 10;
        swingSpriteOffsets[0][2][0] = -1;
        swingSpriteOffsets[0][2][1] = 8;
        swingSpriteOffsets[0][3][0] = -2;
        swingSpriteOffsets[0][3][1] = 7;
        swingSpriteOffsets[0][4][0] = -2;
        swingSpriteOffsets[0][4][1] = 11;
        swingSpriteOffsets[1][0][0] = 12;
        swingSpriteOffsets[1][0][1] = 8;
        swingSpriteOffsets[1][1][0] = 14;
        swingSpriteOffsets[1][1][1] = 9;
        swingSpriteOffsets[1][2][0] = 14;
        swingSpriteOffsets[1][2][1] = 11;
        swingSpriteOffsets[1][3][0] = 17;
        swingSpriteOffsets[1][3][1] = 13;
        swingSpriteOffsets[1][4][0] = 17;
        swingSpriteOffsets[1][4][1] = 8;
        swingSpriteOffsets[2][0][0] = 5;
        swingSpriteOffsets[2][0][1] = 10;
        swingSpriteOffsets[2][1][0] = 5;
        swingSpriteOffsets[2][1][1] = 12;
        swingSpriteOffsets[2][2][0] = 7;
        swingSpriteOffsets[2][2][1] = 10;
        swingSpriteOffsets[2][3][0] = 4;
        swingSpriteOffsets[2][3][1] = 11;
        swingSpriteOffsets[2][4][0] = 6;
        swingSpriteOffsets[2][4][1] = 13;
        swingSpriteOffsets[3][0][0] = 3;
        swingSpriteOffsets[3][0][1] = -1;
        swingSpriteOffsets[3][1][0] = 3;
        swingSpriteOffsets[3][1][1] = -1;
        swingSpriteOffsets[3][2][0] = 6;
        swingSpriteOffsets[3][2][1] = -1;
        swingSpriteOffsets[3][3][0] = 7;
        swingSpriteOffsets[3][3][1] = -3;
        swingSpriteOffsets[3][4][0] = 4;
        swingSpriteOffsets[3][4][1] = -1;

        // gameState has to be set before the thread starts, because the paint loop acts on it from
        // the first frame.
        gameState = 100;
        loadTexts();
        playerNameText = 92;
        (new Thread(this)).start();
    }

    // Images below 11 come from /1.bin, the rest from /2.bin
    public static void loadImage(byte index) {
        // A slot that is already filled returns at once, so repeated calls cost nothing. A slot
        // left null by a failed load is tried again on the next call.
        if (images[index] != null) {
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
            images[index] = Image.createImage(data, 0, chunkSize);
            collectGarbage();
        } catch (Exception ex) {
            // Any failure is only printed and the slot stays null. Code that draws
            // images[index] has to cope with a missing image.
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

    /**
     * Key input is read before anything is drawn, so every state below sees this frame's
     * keyAction.
     */
    protected void paint(Graphics screen) {
        try {
            readKeyAction();
            // The first Graphics passed in is kept and reused on every later frame, together with
            // its DirectGraphics.
            if (graphics == null) {
                graphics = screen;
                directGraphics = DirectUtils.getDirectGraphics(graphics);
            }

            switch (gameState) {
                case 100:
                    // A titleStartTime of 0 marks the first title frame, which loads data and
                    // starts the clock. The title then shows for at least 5000 ms, and only moves
                    // on once no key action is present.
                    if (titleStartTime == 0L) {
                        loadCourseData();
                        loadImage((byte) 0);
                        titleStartTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - titleStartTime > 5000L && keyAction == 0) {
                        // images[0] is released after it has been drawn for the last time. Setting
                        // 6 is loaded before the general settings.
                        loadImage((byte) 4);
                        images[0] = null;
                        loadImage((byte) 3);
                        gameState = 107;

                        loadSetting((byte) 6);
                        loadAwards();
                    } else {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 128, 128);
                        // Anchor 20 is TOP | LEFT.
                        graphics.drawImage(images[0], 14, 50, 20);
                    }
                    break;
                case 101:
                    handleMenuKeys();
                    break;
                case 107:
                    if (soundAsked == 0) {
                        short[] titleOptions = new short[1];
                        titleOptions[0] = 144;
                        int choice = selectMenu(titleOptions, 147, 148);
                        // Either choice moves to the start screen and clears the keys, so the
                        // confirming press is not read again there. Only soundOn differs
                        // between the two.
                        if (choice == 1) {
                            soundAsked = 1;
                            soundOn = true;
                            inSelectMenu = false;
                            keyAction = 0;
                            pendingKey = 0;
                        }

                        if (choice == 2) {
                            soundAsked = 1;
                            soundOn = false;
                            inSelectMenu = false;
                            keyAction = 0;
                            pendingKey = 0;
                        }
                    } else {
                        playSound(9);
                        resetClip();
                        graphics.setColor(2960685);
                        graphics.fillRect(0, 0, 128, 128);
                        loadImage((byte) 6);
                        graphics.drawImage(images[6], 0, 20, 20);
                        graphics.setColor(10131606);
                        graphics.drawString("\u00a9 examplesoft 2004", 2, 2, 20);
                        // Blinks the prompt: shown for 7 frames, hidden for 7. At the 72 ms cap
                        // this is about once a second.
                        if (blinkTick++ % 14 < 7) {
                            drawText(texts[149], 64, 116, 74);
                        }

                        // Any key leaves the start screen for the menu state. The splash image is
                        // released first.
                        if (pendingKey != 0) {
                            images[6] = null;
                            gameState = 101;
                            menuState = -10;
                            pendingKey = 0;
                            playSound(-1);
                            openMenu(0, 2);
                        }
                    }
                    break;
                case 109: {
                    loadImage((byte) 4);
                    loadImage((byte) 3);
                    loadImage((byte) 1);
                    loadImage((byte) 8);
                    loadImage((byte) 9);
                    loadImage((byte) 2);
                    // continueSaved continues a stored game on the current hole. Player 0 resumes in
                    // aiming (2) and player 1 in case 9.
                    if (continueSaved) {
                        loadState();
                        setupHole(currentHole);
                        clubSet = clubSelect[0];
                        gameState = 110;
                        turnMessageShown = false;
                        playState = playerIndex == 0 ? (short) 2 : (short) 9;
                        turnStarting = true;
                        loadTileData();
                        break;
                    }
                    rivalScores = new int[30][2];
                    cpuHolesWon = 0;
                    playerHolesWon = 0;
                    // Stroke totals start at 1 for both players.
                    playerStrokes[0] = 1;
                    playerStrokes[1] = 1;
                    ballFinished[0] = false;
                    ballFinished[1] = false;
                    tourRound = 0;
                    nearPinShown = new int[2];
                    playerIndex = 0;
                    lastIndex = 0;

                    // 36 entries: 18 holes × 2 players. Entry 35 is hole 17, player 1. Only
                    // columns 0 and 1 of the 4-wide rows are marked.
                    while (lastIndex < 36) {
                        holeResults[lastIndex / 2][lastIndex % 2] = -1;
                        ++lastIndex;
                    }

                    // A new match starts on the hole numbered by firstHole.
                    currentHole = firstHole;
                    suddenDeath = false;
                    setupHole(currentHole);
                    holeScores = new short[18][4];
                    cpuTurn = false;
                    firstTurn = true;
                    turnStarting = true;
                    gameState = 110;
                    playState = 0;
                    break;
                }
                case 110:
                    switch (playState) {
                        case 0:
                            // The hole intro stays up until key 7 or 5 is pressed. In mode 2 it is
                            // skipped once when skipIntro is set.
                            if (keyAction != 7 && keyAction != 5 && (gameMode != 2 || !skipIntro)) {
                                drawCheckerRows(1, 16, 1, 16);
                                drawCourseInfo(8, 16, currentHole);
                                drawSoftKeys(-1, 146);
                                break;
                            }
                            playState = 1;
                            cameraX = 0;
                            cameraY = 0;
                            skipIntro = false;
                            buildPath();
                            shotTimestamp = System.currentTimeMillis();
                            pendingKey = 0;
                            images[7] = null;
                            loadTileData();
                            return;
                        case 1:
                            greenLayer = false;
                            // The increment runs on every frame because it is evaluated first. The
                            // camera only follows the path once 2000 ms have passed since the
                            // intro closed.
                            if (pathStep++ < pathLength && System.currentTimeMillis() - shotTimestamp >= 2000L) {
                                clampCamera(ballPath[pathStep], 64, 100);
                            }

                            // Key 7, key 5 or the end of the path closes the flyover. The path
                            // array is released, and cpuTurn turns go to case 9 instead of the
                            // aiming state.
                            if (keyAction == 7 || keyAction == 5 || pathStep >= pathLength) {
                                ballPath = null;
                                collectGarbage();
                                pathStep = 0;
                                playState = 2;
                                if (cpuTurn) {
                                    playState = 9;
                                }

                                turnMessageShown = false;
                                cacheTileX = -1;
                                pendingKey = 0;
                            }

                            updateMapCache(cameraX, cameraY);
                            drawFlagPole();
                            drawSoftKeys(-1, 271);
                            break;
                        case 2:
                            aimAtMax = false;
                            greenLayer = isInBounds(ballMapPos, false);
                            // Putting is possible when the ball lies on surface 0, read on the
                            // alternate layer when the ball is there.
                            canPutt = getSurfaceAt(greenLayer ? ballGreenPos : ballMapPos, greenLayer) == 0;
                            // turnStarting is set at the start of a turn. The first aiming frame then
                            // picks the path, the club and a direction toward pinMapPos. Later
                            // frames keep targetMapPos.
                            if (turnStarting) {
                                moveToPath();
                                selectClub();
                                chooseDirection(pinMapPos);
                            } else {
                                chooseDirection(targetMapPos);
                            }

                            puttShot = false;
                            if (greenLayer) {
                                if (turnStarting) {
                                    copyPoint(pinGreenPos, puttTarget);
                                }

                                // Club 13 is the putter (see puttShot below).
                                if (canPutt) {
                                    clubIndex = 13;
                                }

                                clampCamera(ballGreenPos, 64, 32);
                            } else {
                                clampCamera(ballMapPos, 64, 32);
                            }

                            updateMapCache(cameraX, cameraY);
                            drawFlagPole();
                            drawHud();
                            drawGolfer(false);
                            drawBall(0, 0, -1);
                            // messageType 1 is shown once per turn. updateMessage returning true keeps
                            // it up and ends the frame.
                            if (!turnMessageShown) {
                                messageType = 1;
                                if (updateMessage()) {
                                    return;
                                }

                                turnMessageShown = true;
                            }

                            drawSoftKeys(33, canPutt ? -1 : 32);
                            // Key 7 opens the hole overview (case 8) and remembers this state to
                            // return to. It is not available on the green.
                            if (keyAction == 7 && !canPutt) {
                                mapViewX = cameraX;
                                mapViewY = cameraY;
                                mapHintPending = true;
                                playState = 8;
                                returnState = 2;
                                greenLayer = false;
                                cacheTileX = -1;
                            }

                            // Key 6 drops the off-screen buffer and leaves for the menu,
                            // remembering state 2 for the return.
                            if (keyAction == 6) {
                                bufferGraphics = null;
                                bufferImage = null;
                                pausedState = 2;
                                openMenu(26, 27);
                                gameState = 101;
                                pendingKey = 0;
                                keyAction = 0;
                            }

                            // Cycling the club keeps the aim angle from ballMapPos and moves
                            // targetMapPos out to the new club's range.
                            if ((keyAction == 11 || keyAction == 8) && !canPutt) {
                                turnStarting = false;
                                cycleClub();
                                projectBall(computeShotPower(), angleBetween(ballMapPos, targetMapPos));
                                keyAction = 0;
                                pendingKey = 0;
                                cacheTileX = -1;
                            }

                            // This state waits unless keys 1-5 are pressed, the ball is on the
                            // alternate layer, or pinMapPos lies strictly inside the 128×128 view.
                            // In any of those cases control falls through below, and without key 5
                            // it enters aiming state 4.
                            if (keyAction != 5 && keyAction != 4 && keyAction != 2 && keyAction != 1 && keyAction != 3 && !greenLayer
                                    && (greenLayer || pinMapPos[0] <= cameraX || pinMapPos[0] >= cameraX + 128 || pinMapPos[1] <= cameraY || pinMapPos[1] >= cameraY + 128)) {
                                break;
                            }

                            // Key 5 swings at once except on the first turn after a new hole, when
                            // firstTurn sends it to aiming first.
                            if (!firstTurn && keyAction == 5) {
                                if (!isInBounds(ballMapPos, false)) {
                                    greenLayer = false;
                                }

                                playState = 5;
                                shotError = 0;
                                updatePowerHint();
                            } else {
                                pendingKey = 0;
                                playState = 4;
                                autoClub = false;
                                turnStarting = false;
                                firstTurn = false;
                                if (canPutt && skillLevel == 0) {
                                    // A rough putt value from the distance. A distance of 68 gives
                                    // 68*20/136 + 1 = 11, and a distance of 0 gives 1.
                                    shotStrength = distance(ballGreenPos, puttTarget) * 20 / 136 + 1;
                                    planShot(ballGreenPos, puttTarget, true);
                                }
                            }

                            cacheTileX = -1;
                            pendingKey = 0;
                            break;
                        case 4: {
                            // The camera follows the point being aimed at on whichever layer it
                            // lies. Switching layers sets cacheTileX to -1, as every layer change
                            // in this method does.
                            if (canPutt) {
                                greenLayer = true;
                                clampCamera(puttTarget, 64, 64);
                            } else if (isInBounds(targetMapPos, false)) {
                                if (!greenLayer) {
                                    cacheTileX = -1;
                                    greenLayer = true;
                                }

                                convertBallPosition(targetMapPos, targetGreenPos, true);
                                clampCamera(targetGreenPos, 64, 64);
                            } else {
                                if (greenLayer) {
                                    cacheTileX = -1;
                                    greenLayer = false;
                                }

                                clampCamera(targetMapPos, 64, 64);
                            }

                            updateMapCache(cameraX, cameraY);
                            drawGolfer(false);
                            drawAim();
                            drawHud();
                            drawFlagPole();
                            drawBall(0, 0, -1);
                            if (rangeWarning) {
                                messageType = 8;
                                if (updateMessage()) {
                                    return;
                                }

                                rangeWarning = false;
                            }

                            drawSoftKeys(33, canPutt ? -1 : 32);
                            if (keyAction == 7 && !canPutt) {
                                mapViewX = cameraX;
                                mapViewY = cameraY;
                                mapHintPending = true;
                                playState = 8;
                                returnState = 4;
                                greenLayer = false;
                                cacheTileX = -1;
                            }

                            if (keyAction == 6) {
                                bufferGraphics = null;
                                bufferImage = null;
                                keyAction = 0;
                                pendingKey = 0;
                                gameState = 101;
                                menuState = -11;
                                openMenu(26, 27);
                                pausedState = 4;
                            }

                            if (keyAction == 5) {
                                pendingKey = 0;
                                keyAction = 0;
                                // The first confirm on a target farther than computeShotPower()
                                // only raises rangeWarning. The messageType 8 message is then shown
                                // before a swing can start.
                                if (distance(ballMapPos, targetMapPos) > computeShotPower() && !rangeWarning) {
                                    rangeWarning = true;
                                    return;
                                }

                                cacheTileX = -1;
                                greenLayer = isInBounds(ballMapPos, false);
                                playState = 5;
                                shotError = 0;
                                updatePowerHint();
                            }

                            if ((keyAction == 11 || keyAction == 8) && !canPutt) {
                                cycleClub();
                                projectBall(computeShotPower(), angleBetween(ballMapPos, targetMapPos));
                                keyAction = 0;
                                pendingKey = 0;
                                cacheTileX = -1;
                            }

                            int[] direction = new int[]{0, 1, 0, -1};
                            if (keyAction >= 1 && keyAction <= 4) {
                                // The step grows by 1 per frame while the same key is held, up to
                                // 5, and drops back to 1 when the key changes.
                                if (repeatCount < 5) {
                                    ++repeatCount;
                                }

                                if (lastAction != keyAction) {
                                    repeatCount = 1;
                                }

                                if (greenLayer && canPutt) {
                                    // With direction {0, 1, 0, -1}, key 1 moves y by -1, key 2
                                    // moves x by +1, key 3 moves y by +1 and key 4 moves x by -1,
                                    // each times repeatCount. On the green the alternate-layer
                                    // target is moved, and targetMapPos is derived from it.
                                    puttTarget[0] += repeatCount * direction[keyAction - 1];
                                    puttTarget[1] -= repeatCount * direction[keyAction % 4];
                                    copyPoint(puttTarget, targetGreenPos);
                                    convertBallPosition(targetMapPos, targetGreenPos, false);
                                } else {
                                    targetMapPos[0] += repeatCount * direction[keyAction - 1];
                                    targetMapPos[1] -= repeatCount * direction[keyAction % 4];
                                }

                                chooseDirection(targetMapPos);
                                if (canPutt) {
                                    if (skillLevel == 0) {
                                        shotStrength = distance(ballGreenPos, puttTarget) * 20 / 136 + 1;
                                        planShot(ballGreenPos, puttTarget, true);
                                        pathHeights = null;
                                    }
                                } else if (skillLevel != 2) {
                                    byte previousClub = clubIndex;
                                    selectClub();
                                    if (previousClub != clubIndex) {
                                        clubReveal = 0;
                                    }
                                }
                            }
                            break;
                        }
                        case 5: {
                            // compactScale is fixed for the whole swing. It is used when powerHint
                            // is below 6 and fullScale is not set.
                            if (clubIndex == 13) {
                                puttShot = true;
                            }

                            if (powerHint < 6 && !fullScale) {
                                compactScale = true;
                            } else {
                                compactScale = false;
                            }

                            if (greenLayer) {
                                clampCamera(ballGreenPos, 64, 64);
                            } else {
                                clampCamera(ballMapPos, 64, 64);
                            }

                            updateMapCache(cameraX, cameraY);
                            drawGolfer(false);
                            drawBall(0, 0, -1);
                            drawFlagPole();
                            int swingRate = 2;
                            // Only columns 1 to 3 of the clubTable row chosen by clubSelect[0] are
                            // read here, so clubSelect[0] must be 0..4. For a putt on the
                            // alternate layer, column 3 alone sets the rate. Otherwise column 1
                            // adjusts it, column 2 adjusts it when the target lies on surface 0,
                            // and the ball's lie adjusts it above skill level 0.
                            if (canPutt && greenLayer) {
                                switch (clubTable[clubSelect[0]][3]) {
                                    case 0:
                                        swingRate = 3;
                                        break;
                                    case 1:
                                    case 2:
                                        swingRate = 2;
                                        break;
                                    case 3:
                                        swingRate = 1;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                switch (clubTable[clubSelect[0]][1]) {
                                    case 0:
                                        swingRate += 2;
                                        break;
                                    case 1:
                                        ++swingRate;
                                        break;
                                    case 3:
                                        --swingRate;
                                        break;
                                    default:
                                        break;
                                }

                                if (0 == getSurfaceAt(targetMapPos, false)) {
                                    switch (clubTable[clubSelect[0]][2]) {
                                        case 0:
                                            swingRate += 2;
                                            break;
                                        case 1:
                                            ++swingRate;
                                            break;
                                        case 3:
                                            --swingRate;
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                if (skillLevel != 0) {
                                    switch (getSurfaceAt(ballMapPos, false)) {
                                        case 2:
                                        case 3:
                                            ++swingRate;
                                            break;
                                        case 4:
                                            swingRate += 2;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            if (swingRate > 3) {
                                swingRate = 3;
                            }

                            if (swingRate < 1) {
                                swingRate = 1;
                            }

                            // swingRate is held to 1..3 above, then both rates get +1, so each
                            // moves 2..4 meter units per frame. Example: clubSelect[0] 0 (row
                            // {3,0,0,1}), target on surface 0, skillLevel 1 and lie surface 4.
                            // That gives 2+2+2+2 = 8, held to 3, so both rates become 4.
                            int meterRate = swingRate;
                            swingRate++;
                            meterRate++;

                            // swingPhase steps the swing meter. 0 waits, 1 raises power, 2 lowers
                            // it, 3 raises swingOffset, 4 lowers swingOffset, and 5 takes the
                            // shot.
                            switch (swingPhase) {
                                case 0:
                                    drawSoftKeys(233, -1);
                                    // Key 6 cancels back to aiming and clears fullScale.
                                    if (keyAction == 6) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                        playState = 4;
                                        cacheTileX = -1;
                                        fullScale = false;
                                        return;
                                    }

                                    if (keyAction == 10) {
                                        fullScale = !fullScale;
                                        keyAction = 0;
                                        pendingKey = 0;
                                    }

                                    drawSwingMeter();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        swingPhase = 1;
                                        cacheTileX = -1;
                                    }

                                    // At skill level 0, keys 4 and 2 set swingOffset directly
                                    // within -5..5 before the swing starts. Putts are excluded.
                                    if (!puttShot && skillLevel == 0) {
                                        if (keyAction == 4 && swingOffset < 5) {
                                            ++swingOffset;
                                        }

                                        if (keyAction == 2 && swingOffset > -5) {
                                            --swingOffset;
                                        }
                                    }
                                    break;
                                case 1:
                                    drawSwingMeter();
                                    // A press made while power was below 2 is queued and acted on
                                    // here once power reaches 2. With rates of 2..4, this is at
                                    // most one frame later.
                                    if (pressQueued && powerLevel >= 2) {
                                        if (!puttShot && skillLevel != 0) {
                                            swingPhase = 3;
                                        } else {
                                            swingPhase = 5;
                                        }

                                        pressQueued = false;
                                    }

                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        if (powerLevel < 2) {
                                            pressQueued = true;
                                            return;
                                        }

                                        // Above skill level 0, a shot that is not a putt has a
                                        // second accuracy pass in states 3 and 4. At skill level
                                        // 0, or with the putter, the press shoots at once.
                                        if (!puttShot && skillLevel != 0) {
                                            swingPhase = 3;
                                            swingOffset += meterRate;
                                            return;
                                        }

                                        swingPhase = 5;
                                        return;
                                    }

                                    // On this path swingOffset rises in step with powerLevel, so
                                    // both reach 60 together when the meter tops out.
                                    powerLevel += meterRate;
                                    if (!puttShot && skillLevel != 0) {
                                        swingOffset += meterRate;
                                    }

                                    if (powerLevel >= 60) {
                                        powerLevel = 60;
                                        if (!puttShot && skillLevel != 0) {
                                            swingOffset = 60;
                                        }

                                        swingPhase = 2;
                                    }
                                    break;
                                case 2:
                                    drawSwingMeter();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                        // Presses with power of 2 or less are ignored while the
                                        // meter falls.
                                        if (powerLevel <= 2) {
                                            return;
                                        }

                                        if (!puttShot && skillLevel != 0) {
                                            swingPhase = 4;
                                            swingOffset -= meterRate;
                                            return;
                                        }

                                        swingPhase = 5;
                                        return;
                                    }

                                    powerLevel -= meterRate;
                                    if (!puttShot && skillLevel != 0) {
                                        swingOffset -= meterRate;
                                    }

                                    // A meter that falls back to 0 without a press returns to
                                    // state 0 with nothing played.
                                    if (powerLevel <= 0) {
                                        powerLevel = 0;
                                        swingOffset = 0;
                                        swingPhase = 0;
                                    }
                                    break;
                                case 3:
                                    drawSwingMeter();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                    }

                                    // State 3 ignores presses. It runs swingOffset up past 60 and
                                    // then hands over to state 4.
                                    swingOffset += swingRate;
                                    if (swingOffset > 60) {
                                        swingOffset = 60;
                                        swingPhase = 4;
                                    }
                                    break;
                                case 4:
                                    drawSwingMeter();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        if (powerLevel == 0) {
                                            swingOffset = 0;
                                            swingPhase = 0;
                                            return;
                                        }

                                        swingPhase = 5;
                                        return;
                                    }

                                    if (!puttShot && skillLevel != 0) {
                                        swingOffset -= meterRate;
                                    }

                                    // If no press comes before swingOffset drops below -10, the
                                    // shot is taken anyway. This gives the largest accuracy error.
                                    if (swingOffset < -10) {
                                        swingPhase = 5;
                                    }
                                    break;
                                case 5: {
                                    // These images and texts are released for the flight. Case 14
                                    // reloads layers 9, 8, 1, 3 and 2.
                                    images[3] = null;
                                    images[1] = null;
                                    images[2] = null;
                                    images[9] = null;
                                    images[8] = null;
                                    texts = null;
                                    collectGarbage();
                                    copyPoint(targetMapPos, aimedPoint);
                                    if (!compactScale) {
                                        // This converts the meter into the shot value. With
                                        // powerLevel 60 the normal scale gives 61/3 = 20, and the
                                        // compact scale gives 61*3/30 = 6.
                                        shotStrength = (powerLevel + 1) / 3;
                                    } else {
                                        shotStrength = (powerLevel + 1) * 3 / 30;
                                    }

                                    fullScale = false;
                                    if (!puttShot) {
                                        // shotError is half the final swingOffset, truncated toward
                                        // zero, with the sign flipped below and then held to
                                        // -5..5. swingOffset 7 gives -3. swingOffset 60 gives -30,
                                        // held to -5. swingOffset -11 gives 5.
                                        shotError = swingOffset / 2;
                                    } else {
                                        shotError = 0;
                                    }

                                    powerLevel = 0;
                                    swingOffset = 0;
                                    swingPhase = 0;
                                    shotError = -shotError;
                                    pendingKey = 0;
                                    if (shotError >= 5) {
                                        shotError = 5;
                                    }

                                    if (shotError <= -5) {
                                        shotError = -5;
                                    }

                                    computeShot();
                                    // Shots have a minimum length: 4 for a putt, 8 otherwise.
                                    if (holeDistance <= 4 && canPutt) {
                                        holeDistance = 4;
                                    }

                                    if (holeDistance <= 8 && !canPutt) {
                                        holeDistance = 8;
                                    }

                                    projectBall(holeDistance, aimAngle);
                                    // clubRange is a divisor in both drift formulas below. The
                                    // clubRanges[0] entry for any club that can reach this
                                    // point must be nonzero when windX or windY is nonzero.
                                    int clubRange = clubRanges[0][clubIndex];
                                    int accuracy = 0;
                                    // Accuracy by club index: 0-2 and 11-12 give 5, 3-10 give 4,
                                    // and 13 (the putter) keeps 0.
                                    if (clubIndex < 3) {
                                        accuracy = 5;
                                    }

                                    if (clubIndex >= 3 && clubIndex < 11) {
                                        accuracy = 4;
                                    }

                                    if (clubIndex >= 11 && clubIndex < 13) {
                                        accuracy = 5;
                                    }

                                    if (windX != 0) {
                                        // Drift is evaluated left to right in integer arithmetic,
                                        // plus a fixed 2 toward the sign of windX. For windX 7,
                                        // accuracy 4, holeDistance 100 and clubRange 200: 7*4/7 =
                                        // 4, 4*100/200 = 2, plus 2 gives 4. A putter has accuracy
                                        // 0, so its drift is only ±2.
                                        int drift = windX * accuracy / 7 * holeDistance / clubRange + 2 * windX / Math.abs(windX);
                                        targetMapPos[0] += drift;
                                    }

                                    if (windY != 0) {
                                        int drift = windY * accuracy / 7 * holeDistance / clubRange + 2 * windY / Math.abs(windY);
                                        targetMapPos[1] += drift;
                                    }

                                    // shotStrength is never below 2 when the shot is planned.
                                    if (shotStrength < 2) {
                                        shotStrength = 2;
                                    }

                                    if (canPutt) {
                                        short puttLength = distance(ballGreenPos, puttTarget);
                                        // Scales the putt direction to holeDistance * 4 units from
                                        // the ball. puttLength is a divisor, so puttTarget must not
                                        // equal ballGreenPos. Example: holeDistance 10, x difference
                                        // 30, puttLength 50 gives 10*4*30/50 = 24.
                                        targetGreenPos[0] = (short) (holeDistance * 4 * (puttTarget[0] - ballGreenPos[0]) / puttLength + ballGreenPos[0]);
                                        targetGreenPos[1] = (short) (holeDistance * 4 * (puttTarget[1] - ballGreenPos[1]) / puttLength + ballGreenPos[1]);
                                        planShot(ballGreenPos, targetGreenPos, true);
                                    } else {
                                        planShot(ballMapPos, targetMapPos, false);
                                    }

                                    pathStep = 0;
                                    playState = 6;
                                    swingPhase = 0;
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 6:
                            // On an cpuTurn turn, key 7 skips the rest of the flight. It resets
                            // the flight fields exactly as the timed path below does and jumps to
                            // case 14.
                            if (cpuTurn && keyAction == 7) {
                                cacheTileX = -1;
                                greenLayer = isInBounds(targetMapPos, false);
                                clampCamera(greenLayer ? targetGreenPos : targetMapPos, 64, 100);
                                updateMapCache(cameraX, cameraY);
                                drawBall(0, 0, -2);
                                camOffset = 0;
                                landingStep = 0;
                                bounceEndStep = 0;
                                flightLayer = 0;
                                shotStarted = false;
                                ballStopped = false;
                                replayStart = -1;
                                replayEnd = -1;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                playState = 14;
                                resultShown = false;
                                if (!inHazard) {
                                    ballPath = null;
                                    pathLayers = null;
                                }

                                pathHeights = null;
                                return;
                            }

                            if (!ballStopped) {
                                if (!shotStarted) {
                                    if (greenLayer) {
                                        clampCamera(ballGreenPos, 64, 32);
                                    } else {
                                        clampCamera(ballMapPos, 64, 32);
                                    }

                                    updateMapCache(cameraX, cameraY);
                                    drawGolfer(true);
                                    if (greenLayer) {
                                        flightLayer = 1;
                                    } else {
                                        flightLayer = 0;
                                    }

                                    drawBall(0, 0, -1);
                                    drawFlagPole();
                                    // The swing animation must reach frame 4, or frame 2 for the
                                    // putter, before the ball starts moving.
                                    if (golferFrame >= 4 && clubIndex != 13 || golferFrame >= 2 && clubIndex == 13) {
                                        shotStarted = true;
                                    }

                                    // The sound plays only while no stroke has been counted on
                                    // this hole for the current player.
                                    if (holeScores[currentHole][playerIndex] == 0) {
                                        playSound(7);
                                    }
                                    break;
                                }

                                if (pathStep <= pathLength + 1) {
                                    if (pathStep == replayStart) {
                                        updateMapCache(cameraX, cameraY);
                                        drawGolfer(false);
                                        playState = 17;
                                        replaying = true;
                                        shotTimestamp = System.currentTimeMillis();
                                        return;
                                    }

                                    pathX = ballPath[pathStep][0];
                                    pathY = ballPath[pathStep][1];
                                    // pathLayers gives the layer of each step, 1 being the
                                    // alternate one. A change redraws the map and recenters the
                                    // camera on the new layer.
                                    if (pathLayers[pathStep] != flightLayer) {
                                        flightLayer = (short) pathLayers[pathStep];
                                        if (flightLayer == 1) {
                                            greenLayer = true;
                                        } else {
                                            greenLayer = false;
                                        }

                                        cacheTileX = -1;
                                        clampCamera(ballPath[pathStep], 64, 100);
                                    }

                                    ++pathStep;
                                    short mapWidth;
                                    short mapHeight;
                                    if (!greenLayer) {
                                        mapWidth = courseMapWidth;
                                        mapHeight = courseMapHeight;
                                    } else {
                                        mapWidth = greenMapWidth;
                                        mapHeight = greenMapHeight;
                                    }

                                    // keep the ball inside the middle of the view
                                    if (pathX - cameraX < 32) {
                                        // The ball is kept between 32 and 96 pixels from the
                                        // view's left edge. At pathX 20 with cameraX 10 the view
                                        // would move to -12, so it is held at 0.
                                        cameraX -= 32 - (pathX - cameraX);
                                        if (cameraX < 0) {
                                            cameraX = 0;
                                        }
                                    }

                                    if (pathX - cameraX > 96) {
                                        cameraX += pathX - cameraX - 96;
                                        // The view is held at mapWidth - 129. pathX 300 and cameraX
                                        // 150 give 204, and on a 320-wide map that becomes 191.
                                        if (cameraX + 128 > mapWidth - 1) {
                                            cameraX = mapWidth - 128 - 1;
                                        }
                                    }

                                    // camOffset shifts the ball's y before the same 32..96 band is
                                    // applied vertically.
                                    if (pathY + camOffset - cameraY < 32) {
                                        cameraY -= 32 - (pathY + camOffset - cameraY);
                                        if (cameraY < 0) {
                                            cameraY = 0;
                                        }
                                    }

                                    if (pathY + camOffset - cameraY > 96) {
                                        cameraY += pathY + camOffset - cameraY - 96;
                                        if (cameraY + 128 > mapHeight - 1) {
                                            cameraY = mapHeight - 128 - 1;
                                        }
                                    }

                                    updateMapCache(cameraX, cameraY);
                                    if (cpuTurn) {
                                        drawSoftKey(-1, 96, 21);
                                    }

                                    // pathStep has already been incremented here and can reach
                                    // pathLength + 2. ballPath, pathLayers and pathHeights therefore
                                    // need at least that many entries. Case 18 allocates 10 for a
                                    // pathLength of 6.
                                    drawBall(pathX - cameraX, pathY - cameraY, pathHeights[pathStep]);
                                    drawGolfer(false);
                                    drawFlagPole();
                                    // A point of exactly (0, 0) in ballPath marks the end of the
                                    // flight, so a real path point at the map origin would also
                                    // stop the ball there. The test needs pathStep + 1 <
                                    // ballPath.length, so the last array slot is never checked.
                                    if (pathStep + 1 < ballPath.length && ballPath[pathStep][0] == 0 && ballPath[pathStep][1] == 0) {
                                        ballStopped = true;
                                        if (inHazard || ballHoled) {
                                            updateMapCache(cameraX, cameraY);
                                            drawGolfer(false);
                                            drawFlagPole();
                                        }

                                        shotTimestamp = System.currentTimeMillis();
                                    }

                                    int soundId = -1;
                                    landingSurface = getSurfaceAt(ballPath[pathStep], greenLayer);
                                    if (pathStep == pathLength && clubIndex == 13) {
                                    }

                                    if (pathStep == pathLength) {
                                        switch (landingSurface) {
                                            case 2:
                                            case 6:
                                                soundId = 1;
                                                break;
                                            case 8:
                                                soundId = 2;
                                                break;
                                            default:
                                                break;
                                        }

                                        // A holed ball overrides the landing sound, except on
                                        // cpuTurn turns.
                                        if (ballHoled && !cpuTurn) {
                                            soundId = 3;
                                        }
                                    }

                                    if (soundId != -1) {
                                        playSound(soundId);
                                    }
                                    break;
                                }

                                ballStopped = true;
                                shotTimestamp = System.currentTimeMillis();
                                break;
                            }

                            // The final position is held for 2000 ms. ballPath is kept when
                            // inHazard, because case 14 searches it.
                            if (System.currentTimeMillis() - shotTimestamp > 2000L) {
                                shotStarted = false;
                                ballStopped = false;
                                if (!inHazard) {
                                    ballPath = null;
                                    pathLayers = null;
                                }

                                pathHeights = null;
                                collectGarbage();
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                playState = 14;
                                resultShown = false;
                            }
                            break;
                        case 7:
                            // savedGameCleared ensures clearSavedData runs once per visit when the game
                            // has ended. It is reset to 0 at the end of this state.
                            if (savedGameCleared == 0 && (endState == 1 || endState == 2)) {
                                clearSavedData();
                                savedGameCleared = 1;
                            }

                            updateMapCache(cameraX, cameraY);
                            if (!ballHoled && !shotHoled) {
                                drawFlagPole();
                            }

                            if (!inHazard && !ballHoled && !shotHoled) {
                                drawBall(0, 0, -2);
                            }

                            if (endState != 3 && endState != 4) {
                                if (endState == 5) {
                                    // saveState is run for the next hole and currentHole is then
                                    // restored, because case 15 still needs the hole just played.
                                    byte savedHole = currentHole;
                                    currentHole = nextHole;
                                    saveState();
                                    currentHole = savedHole;
                                }
                            } else {
                                saveState();
                            }

                            golferFrame = 0;
                            // messageType 2 is shown once per result unless scorecardOpen is set.
                            // updateMessage returning true keeps it on screen.
                            if (!scorecardOpen && !resultShown) {
                                messageType = 2;
                                if (updateMessage()) {
                                    break;
                                }

                                resultShown = true;
                            }

                            drawSoftKeys(-1, -1);
                            playState = 15;
                            if (keyAction == 5 || keyAction == 7) {
                                keyAction = 0;
                                pendingKey = 0;
                            }

                            savedGameCleared = 0;
                            break;
                        case 8: {
                            // scrollable overview of the hole
                            int savedViewX = 0;
                            int savedViewY = 0;
                            int[] direction = new int[]{0, 1, 0, -1};
                            boolean[] canScroll = new boolean[]{true, true, true, true};
                            int[] arrowPositions = new int[]{1, 61, 123, 61, 62, 1, 62, 121};
                            // gridWidths << 3 is the width times 8, compared against the 128-pixel
                            // view. With a width of 20 (160) and mapViewX 50, only 110 would be
                            // visible, so mapViewX becomes 32.
                            if ((gridWidths[gridSide()] << 3) - mapViewX < 128) {
                                savedViewX = mapViewX;
                                mapViewX = (gridWidths[gridSide()] << 3) - 128;
                            }

                            updateMapCache(mapViewX, mapViewY);
                            drawFlagPole();
                            short mapHeight;
                            short mapWidth;
                            if (!greenLayer) {
                                if (mapHintPending) {
                                    messageType = 3;
                                    if (updateMessage()) {
                                        return;
                                    }

                                    mapHintPending = false;
                                }

                                drawSoftKeys(233, 30);
                                mapHeight = courseMapHeight;
                                mapWidth = courseMapWidth;
                            } else {
                                if (greenHintPending) {
                                    messageType = 3;
                                    if (updateMessage()) {
                                        return;
                                    }

                                    greenHintPending = false;
                                }

                                // On the alternate layer the scroll speed starts at 4 and grows by
                                // 1 per frame while the same key is held, up to 32. The main layer
                                // reuses whatever speed was last set.
                                if (lastAction != keyAction) {
                                    scrollSpeed = 4;
                                } else {
                                    scrollSpeed = scrollSpeed < 32 ? scrollSpeed + 1 : scrollSpeed;
                                }

                                drawSoftKeys(233, 146);
                                mapHeight = greenMapHeight;
                                mapWidth = greenMapWidth;
                            }

                            if (keyAction >= 1 && keyAction <= 4) {
                                // Same key-to-direction mapping as in aiming. The view is kept
                                // within 0..size - 129 on both axes.
                                mapViewY -= direction[keyAction % 4] * scrollSpeed;
                                mapViewX += direction[keyAction - 1] * scrollSpeed;
                                mapViewY = Math.max(0, Math.min(mapViewY, mapHeight - 128 - 1));
                                mapViewX = Math.max(0, Math.min(mapViewX, mapWidth - 128 - 1));
                            }

                            // The arrows are indexed left, right, up, down, matching the
                            // coordinate pairs in arrowPositions.
                            canScroll[0] = mapViewX > 0;
                            canScroll[1] = mapViewX < mapWidth - 128 - 1;
                            canScroll[2] = mapViewY > 0;
                            canScroll[3] = mapViewY < mapHeight - 128 - 1;

                            for (int arrow = 0; arrow < 4; ++arrow) {
                                if (canScroll[arrow]) {
                                    drawArrow(arrowPositions[arrow * 2], arrowPositions[arrow * 2 + 1], arrow);
                                }
                            }

                            if (keyAction == 6) {
                                if (!greenLayer) {
                                    playState = returnState;
                                } else {
                                    greenLayer = false;
                                    mapViewX = savedViewX;
                                    mapViewY = savedViewY;
                                }

                                cacheTileX = -1;
                                keyAction = 0;
                                pendingKey = 0;
                            }

                            // Key 7 switches the overview from the main layer to the alternate
                            // layer, starting at (0, 0). A second press returns to the state in
                            // returnState.
                            if (keyAction == 7) {
                                keyAction = 0;
                                pendingKey = 0;
                                if (!greenLayer) {
                                    drawSoftKeys(-1, -1);
                                    greenLayer = true;
                                    greenHintPending = true;
                                    mapViewX = 0;
                                    mapViewY = 0;
                                    cacheTileX = -1;
                                } else {
                                    playState = returnState;
                                    cacheTileX = -1;
                                    cacheTileY = -1;
                                }
                            }
                            break;
                        }
                        case 9:
                            aimAtMax = false;
                            cacheTileX = -1;
                            cacheTileY = -1;
                            greenLayer = isInBounds(ballMapPos, false);
                            canPutt = getSurfaceAt(greenLayer ? ballGreenPos : ballMapPos, greenLayer) == 0;
                            clampCamera(greenLayer ? ballGreenPos : ballMapPos, 64, 32);
                            updateMapCache(cameraX, cameraY);
                            clubIndex = 0;
                            if (!turnMessageShown) {
                                messageType = 1;
                                if (updateMessage()) {
                                    return;
                                }

                                turnMessageShown = true;
                            }

                            images[3] = null;
                            images[1] = null;
                            images[2] = null;
                            images[9] = null;
                            images[8] = null;
                            texts = null;
                            collectGarbage();
                            if (getSurfaceAt(greenLayer ? ballGreenPos : ballMapPos, greenLayer) != 0) {
                                playShot();
                            } else {
                                clubIndex = 13;
                                // A distance of 34 gives 34*20/34 + 1 = 21.
                                shotStrength = distance(ballMapPos, pinMapPos) * 20 / 34 + 1;
                                planShot(ballMapPos, pinMapPos, false);
                            }

                            pathStep = 0;
                            playState = 6;
                            keyAction = 0;
                            break;
                        case 14: {
                            missDistance = distance(aimedPoint, targetMapPos);
                            // The per-player flag is dropped when the previous shot was a putt and
                            // the ball came to rest off surface 0.
                            if (nearPinShown[playerIndex] == 1 && canPutt && getSurfaceAt(targetMapPos, false) != 0) {
                                nearPinShown[playerIndex] = 0;
                            }

                            if (!ballHoled) {
                                boolean onAlt = isInBounds(targetMapPos, false);
                                short surface = getSurfaceAt(onAlt ? targetGreenPos : targetMapPos, onAlt);
                                canPutt = surface == 0;
                                penaltyHit = false;
                                // Only surface codes 0-4, 6, 8 and 9 set shotValid. Any other code
                                // leaves the value from the previous shot in place.
                                switch (surface) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        shotValid = true;
                                        break;
                                    case 6:
                                    case 9:
                                        penaltyHit = true;
                                        shotValid = false;
                                        break;
                                    case 8:
                                        shotValid = false;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                landingSurface = 7;
                            }

                            shotHoled = ballHoled;
                            statsHole = currentHole;
                            statsPlayer = playerIndex;
                            // Whether the shot started on surface 0 is taken from the lie before
                            // it is overwritten below.
                            startedOnGreen = getSurfaceAt(ballMapPos, false) == 0;
                            // Three quarters of the distance when the shot started on surface 0, a
                            // quarter otherwise. A distance of 40 gives 30 or 10.
                            shotDistance = distance(ballGreenPos, targetGreenPos) * (startedOnGreen ? 3 : 1) / 4;
                            if (ballHoled) {
                                nearPinShown = new int[2];
                            }

                            playState = 7;
                            resultShown = false;
                            // Only a hazard reset moves the ball back along the flight path.
                            // Otherwise the landing spot stays as planned.
                            if (inHazard) {
                                // find the first step that ended in a hazard, then the last safe step before it
                                int step = 0;
                                int found = 0;
                                // This search has no upper bound. It walks forward from step 1 and
                                // stops only at a step whose surface is 8 or 6, so inHazard must
                                // only be set when ballPath holds such a step. Step 0 is never
                                // tested. A step with pathLayers 1 is read on the alternate layer.
                                while (found == 0) {
                                    step++;
                                    short stepSurface;
                                    if (pathLayers[step] == 1) {
                                        stepSurface = getSurfaceAt(ballPath[step], true);
                                    } else {
                                        stepSurface = getSurfaceAt(ballPath[step], false);
                                    }

                                    if (stepSurface != 8 && stepSurface != 6) {
                                        found = 0;
                                        continue;
                                    }

                                    found = 1;
                                }

                                int lastClear;
                                // Walks back from the step before the hazard until
                                // isBallClear(step, lastClear) holds. The loop has no lower bound,
                                // so some earlier step must pass the test. The ball is put back at
                                // that step.
                                for (lastClear = step - 1; !isBallClear(step, lastClear); lastClear--) {
                                }

                                if (pathLayers[lastClear] == 1) {
                                    convertBallPosition(targetMapPos, ballPath[lastClear], false);
                                    copyPoint(ballPath[lastClear], targetGreenPos);
                                } else {
                                    copyPoint(ballPath[lastClear], targetMapPos);
                                    convertBallPosition(ballPath[lastClear], targetGreenPos, true);
                                }
                            }

                            pathLayers = null;
                            ballPath = null;
                            collectGarbage();
                            loadImage((byte) 9);
                            loadImage((byte) 8);
                            loadImage((byte) 1);
                            loadImage((byte) 3);
                            loadImage((byte) 2);
                            loadTexts();
                            // The new lie is only committed for valid shots or after a hazard
                            // reset. Otherwise the ball stays where it was.
                            if (shotValid || inHazard) {
                                copyPoint(targetMapPos, ballMapPos);
                                copyPoint(targetGreenPos, ballGreenPos);
                            }

                            // Scores are stored per hole in column playerIndex. In mode 13 the
                            // column is tourRound, so each round of the tour gets its own column
                            // of holeScores.
                            byte scoreSlot = gameMode == 13 ? tourRound : playerIndex;
                            // A shot that ends on an invalid surface without holing out costs two
                            // strokes instead of one.
                            if (!shotValid && !ballHoled) {
                                holeScores[currentHole][scoreSlot] += 2;
                                playerStrokes[playerIndex] += 2;
                            } else {
                                holeScores[currentHole][scoreSlot]++;
                                playerStrokes[playerIndex]++;
                            }

                            // Reaching 12 strokes on a hole sets ballHoled, which ends the hole
                            // as if the ball were in.
                            if (holeScores[currentHole][scoreSlot] >= 12) {
                                ballHoled = true;
                            }

                            if (ballHoled) {
                                ballFinished[playerIndex] = true;
                            }

                            switch (gameMode) {
                                case 2:
                                    copyPoint(ballMapPos, playerMapPos[0]);
                                    copyPoint(ballGreenPos, playerGreenPos[0]);
                                    if (ballHoled) {
                                        tableShown = false;
                                        // At or under par moves on to the next hole, and hole 17
                                        // finishes the course. Over par ends with endState 6,
                                        // which offers a replay of the hole or an exit.
                                        if (holeScores[currentHole][0] <= holePars[currentHole]) {
                                            endState = 5;
                                            if (currentHole < 17) {
                                                nextHole = (byte) (currentHole + 1);
                                                endState = 5;
                                            } else {
                                                endState = 1;
                                                maxLevel = 18;
                                                saveSetting((byte) 6);
                                            }

                                            // maxLevel only grows. Raising it saves setting 6 and
                                            // sets holeUnlocked, so the next-hole step in case 15
                                            // shows the unlock message once.
                                            if (maxLevel < nextHole) {
                                                maxLevel = nextHole;
                                                saveSetting((byte) 6);
                                                holeUnlocked = true;
                                            }
                                            break;
                                        }

                                        endState = 6;
                                        break;
                                    }

                                    endState = 3;
                                    break;
                                case 13:
                                    cpuTurn = false;
                                    endState = 3;
                                    copyPoint(ballMapPos, playerMapPos[0]);
                                    copyPoint(ballGreenPos, playerGreenPos[0]);
                                    if (ballHoled) {
                                        tableShown = false;
                                        if (currentHole == lastHole) {
                                            tourRound++;
                                            // In this mode, finishing lastHole counts one round.
                                            // The tour ends after 1 << skillLevel rounds: 1, 2 or
                                            // 4 for skill levels 0, 1 and 2.
                                            if (tourRound >= 1 << skillLevel) {
                                                if (tourWon) {
                                                    endState = 1;
                                                    awards[0] = 1;
                                                    saveAwards();
                                                    // These returns leave ballHoled set and
                                                    // firstTurn untouched, because the reset at the
                                                    // end of this state is skipped.
                                                    return;
                                                }

                                                endState = 2;
                                                return;
                                            }

                                            nextHole = 0;
                                        } else {
                                            nextHole = (byte) (currentHole + 1);
                                        }

                                        setWind(false, extraPower);
                                        endState = 5;
                                    }
                                    break;
                                case 24:
                                case 25: {
                                    copyPoint(ballMapPos, playerMapPos[playerIndex]);
                                    copyPoint(ballGreenPos, playerGreenPos[playerIndex]);
                                    int continueHole = 0;
                                    if (ballHoled) {
                                        ballFinished[playerIndex] = true;
                                        // Match play only. When one player holes out, an
                                        // unfinished opponent already level or behind on strokes
                                        // is given one more stroke and finished. The reverse case
                                        // below finishes this player with one extra stroke.
                                        if (gameMode == 25 && !ballFinished[1 - playerIndex]
                                                && holeScores[currentHole][1 - playerIndex] >= holeScores[currentHole][playerIndex]) {
                                            holeScores[currentHole][1 - playerIndex]++;
                                            ballFinished[1 - playerIndex] = true;
                                        }
                                    } else if (gameMode == 25 && ballFinished[1 - playerIndex]
                                            && holeScores[currentHole][1 - playerIndex] <= holeScores[currentHole][playerIndex]) {
                                        holeScores[currentHole][playerIndex]++;
                                        ballFinished[playerIndex] = true;
                                    }

                                    // After a halved hole, winner stays 0, so player 0 tees off
                                    // first on the next hole.
                                    int winner = 0;
                                    if (ballFinished[0] && ballFinished[1]) {
                                        if (holeScores[currentHole][0] < holeScores[currentHole][1]) {
                                            if (gameMode == 25) {
                                                playerHolesWon++;
                                                holeResults[currentHole][0] = 1;
                                                holeResults[currentHole][1] = 0;
                                            }

                                            winner = 0;
                                        } else if (holeScores[currentHole][0] > holeScores[currentHole][1]) {
                                            if (gameMode == 25) {
                                                cpuHolesWon++;
                                                holeResults[currentHole][0] = 0;
                                                holeResults[currentHole][1] = 1;
                                            }

                                            winner = 1;
                                        } else {
                                            if (gameMode == 25) {
                                                holeResults[currentHole][0] = 0;
                                                holeResults[currentHole][1] = 0;
                                            }

                                            winner = 0;
                                        }

                                        int holesLeft = 18;
                                        if (gameMode == 25) {
                                            int holeCount = lastHole - firstHole + 1;
                                            // Holes still to play after this one. Example:
                                            // firstHole 0 and lastHole 8 give holeCount 9; after
                                            // hole 3, 9 - 4 = 5 remain. On lastHole, (lastHole +
                                            // 1) % holeCount is 0, so the result is the full
                                            // count.
                                            holesLeft = holeCount - (currentHole + 1) % holeCount;
                                        }

                                        // Play goes on unless this was the last hole, a
                                        // sudden-death hole was just played, or in match play the
                                        // lead is larger than the holes left. A lead of 6 with 5
                                        // holes left ends the match.
                                        if (currentHole != lastHole && !suddenDeath
                                                && (gameMode != 25 || Math.abs(playerHolesWon - cpuHolesWon) <= holesLeft)) {
                                            continueHole = 1;
                                        } else {
                                            switch (gameMode) {
                                                case 24:
                                                    if (playerStrokes[0] == playerStrokes[1]) {
                                                        suddenDeath = true;
                                                        continueHole = 1;
                                                        // A tie at the end becomes a sudden-death hole.
                                                        // After lastHole it wraps back to the hole numbered
                                                        // by firstHole.
                                                        nextHole = currentHole == lastHole ? firstHole : (byte) (currentHole + 1);
                                                        endState = 5;
                                                        break;
                                                    }

                                                    suddenDeath = false;
                                                    if (playerStrokes[0] < playerStrokes[1]) {
                                                        endState = 1;
                                                        awards[1] = 1;
                                                        saveAwards();
                                                        return;
                                                    }

                                                    endState = 2;
                                                    return;
                                                case 25:
                                                    if (playerHolesWon == cpuHolesWon) {
                                                        suddenDeath = true;
                                                        continueHole = 1;
                                                        nextHole = currentHole == lastHole ? firstHole : (byte) (currentHole + 1);
                                                        endState = 5;
                                                        break;
                                                    }

                                                    suddenDeath = false;
                                                    if (playerHolesWon > cpuHolesWon) {
                                                        endState = 1;
                                                        awards[2] = 1;
                                                        saveAwards();
                                                        return;
                                                    }

                                                    endState = 2;
                                                    return;
                                                default:
                                                    break;
                                            }
                                        }
                                    }

                                    if (continueHole == 0) {
                                        // the player farther from the hole plays next
                                        playerIndex = 0;
                                        if (ballFinished[0]) {
                                            playerIndex = 1;
                                        } else if (ballFinished[1]) {
                                            playerIndex = 0;
                                        } else {
                                            // Who plays next while the hole is open. If both balls
                                            // are off surface 0, or both are on it, the player
                                            // farther from pinMapPos plays, and equal distances
                                            // keep player 0. If only one is on surface 0, the
                                            // other player plays.
                                            int firstOnGreen = getSurfaceAt(playerMapPos[0], false) == 0 ? 1 : 0;
                                            int secondOnGreen = getSurfaceAt(playerMapPos[1], false) == 0 ? 1 : 0;
                                            short firstDistance = distance(playerMapPos[0], pinMapPos);
                                            short secondDistance = distance(playerMapPos[1], pinMapPos);
                                            if (firstOnGreen != 0 && secondOnGreen != 0 || firstOnGreen == 0 && secondOnGreen == 0) {
                                                if (firstDistance > secondDistance) {
                                                    playerIndex = 0;
                                                }

                                                if (firstDistance < secondDistance) {
                                                    playerIndex = 1;
                                                }
                                            }

                                            if (firstOnGreen != 0 && secondOnGreen == 0) {
                                                playerIndex = 1;
                                            }

                                            if (firstOnGreen == 0 && secondOnGreen != 0) {
                                                playerIndex = 0;
                                            }
                                        }
                                    } else {
                                        setWind(false, extraPower);
                                        // Once the hole is decided, the hole winner (player 0 on a
                                        // tie) starts the next hole.
                                        playerIndex = (byte) winner;
                                        if (!suddenDeath) {
                                            nextHole = (byte) (currentHole + 1);
                                        }
                                    }

                                    copyPoint(playerMapPos[playerIndex], ballMapPos);
                                    copyPoint(playerGreenPos[playerIndex], ballGreenPos);
                                    if (playerIndex == 0) {
                                        cpuTurn = false;
                                        endState = 3;
                                    } else {
                                        cpuTurn = true;
                                        endState = 4;
                                        if (continueHole == 0) {
                                            turnMessageShown = false;
                                        }
                                    }

                                    if (continueHole != 0) {
                                        endState = 5;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }

                            // A finished hole makes the first confirm on the next hole open aiming
                            // (state 4) instead of swinging at once.
                            if (ballHoled) {
                                firstTurn = true;
                            }

                            ballHoled = false;
                            break;
                        }
                        case 15: {
                            // The round counter wraps once the tour's rounds are complete.
                            if (tourRound >= 1 << skillLevel) {
                                tourRound = 0;
                            }

                            inHazard = false;
                            switch (gameMode) {
                                case 2:
                                    // In mode 2 results are shown once per finished hole. A false
                                    // return from scoreTableScreen keeps them on screen, and this frame
                                    // ends.
                                    if (endState != 6 && endState != 1 && endState != 5 || tableShown) {
                                        break;
                                    }

                                    if (!scoreTableScreen()) {
                                        return;
                                    }

                                    tableShown = true;
                                    break;
                                case 13:
                                    if (endState != 1 && endState != 5 && endState != 2 || inSelectMenu) {
                                        break;
                                    }

                                    // Mode 13 shows the ranking first and then the results.
                                    // tableShown tracks which of the two is up.
                                    if (!tableShown) {
                                        if (standingsScreen(true)) {
                                            tableShown = true;
                                        }
                                        return;
                                    }

                                    if (scoreTableScreen()) {
                                        tableShown = false;
                                        break;
                                    }
                                    return;
                                case 24:
                                case 25:
                                    if (endState != 1 && endState != 5 && endState != 2 || inSelectMenu || scoreTableScreen()) {
                                        break;
                                    }
                                    return;
                                default:
                                    break;
                            }

                            switch (endState) {
                                case 1: {
                                    if (gameMode == 2) {
                                        openMenu(0, 2);
                                        gameState = 101;
                                        break;
                                    }

                                    playSound(10);
                                    // selectMenu returning 0 means no choice yet, so the frame
                                    // ends and the menu is drawn again next time.
                                    if (selectMenu(new short[]{254, 255, (short) (gameMode == 13 ? 256 : gameMode == 24 ? 261 : 262),
                                            (short) (gameMode == 13 ? 257 : 263), 258, 259, 260}, -1, 146) == 0) {
                                        return;
                                    }

                                    openMenu(0, 3);
                                    // Only a skill-level 2 tour win leads to name entry in state
                                    // 123.
                                    if (skillLevel == 2 && gameMode == 13) {
                                        highScoresShown = false;
                                        cursorIndex = -1;
                                        gameState = 123;
                                        break;
                                    }

                                    openMenu(0, 3);
                                    gameState = 101;
                                    break;
                                }
                                case 2: {
                                    playSound(8);
                                    short[] messageIds;
                                    if (gameMode == 13) {
                                        // The negative second entry is passed as given with
                                        // placeRank. A rank of 1 still saves the award on this
                                        // path.
                                        messageIds = new short[]{264, (short) -placeRank};
                                        if (placeRank == 1) {
                                            awards[0] = 1;
                                            saveAwards();
                                        }
                                    } else {
                                        messageIds = new short[]{265, 266};
                                    }

                                    if (selectMenu(messageIds, -1, 146) == 0) {
                                        return;
                                    }

                                    gameState = 101;
                                    openMenu(0, 3);
                                    break;
                                }
                                case 3:
                                    playState = 2;
                                    // Close to the hole on surface 0 of the alternate layer, the
                                    // turn skips aiming and plays the short roll of case 18.
                                    if (isWithin(ballGreenPos, 7) && getSurfaceAt(ballGreenPos, true) == 0) {
                                        playState = 18;
                                    }

                                    turnMessageShown = false;
                                    turnStarting = true;
                                    cacheTileX = -1;
                                    break;
                                case 4:
                                    playState = 9;
                                    turnMessageShown = false;
                                    break;
                                case 5: {
                                    if (suddenDeath) {
                                        // A sudden-death hole starts with empty scores and every
                                        // hole result reset to -1.
                                        holeScores = new short[18][4];
                                        for (int slot = 0; slot < 36; slot++) {
                                            holeResults[slot / 2][slot % 2] = -1;
                                        }
                                    }

                                    currentHole = nextHole;
                                    // The unlock message is shown only once, since holeUnlocked is
                                    // cleared after it is confirmed.
                                    if (gameMode == 2 && holeUnlocked) {
                                        if (selectMenu(new short[]{254, 269, (short) (-currentHole - 1)}, -1, 146) == 0) {
                                            return;
                                        }

                                        holeUnlocked = false;
                                    }

                                    ballFinished[1] = false;
                                    ballFinished[0] = false;
                                    images[3] = null;
                                    images[1] = null;
                                    images[2] = null;
                                    images[9] = null;
                                    images[8] = null;
                                    images[5] = null;
                                    images[4] = null;
                                    images[10] = null;
                                    texts = null;
                                    bgmSound = null;
                                    surfaceMap = null;
                                    collectGarbage();
                                    setupHole(currentHole);
                                    bufferImage = null;
                                    bufferGraphics = null;
                                    loadImage((byte) 9);
                                    loadImage((byte) 8);
                                    loadImage((byte) 1);
                                    loadImage((byte) 3);
                                    loadImage((byte) 2);
                                    loadImage((byte) 5);
                                    loadImage((byte) 4);
                                    loadImage((byte) 10);
                                    loadTexts();
                                    loadTileData();
                                    // The off-screen buffer is created only after setupHole and
                                    // the layer loads, so it uses the bufferWidth and bufferHeight
                                    // in effect at that point.
                                    bufferImage = Image.createImage(bufferWidth, bufferHeight);
                                    bufferGraphics = bufferImage.getGraphics();
                                    turnStarting = true;
                                    clubIndex = 0;
                                    playState = 0;
                                    collectGarbage();
                                    break;
                                }
                                case 6: {
                                    int choice = selectMenu(new short[]{267, 268}, 147, 148);
                                    if (choice == 0) {
                                        return;
                                    }

                                    if (choice == 1) {
                                        // A retry replays the same hole with player 0's score
                                        // cleared, through the same next-hole path as endState 5.
                                        nextHole = currentHole;
                                        holeScores[currentHole][0] = 0;
                                        endState = 5;
                                        return;
                                    }

                                    gameState = 101;
                                    if (gameMode != 2) {
                                        openMenu(0, 3);
                                        break;
                                    }

                                    openMenu(0, 2);
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 17:
                            // For the first 1000 ms a still frame is drawn. After that the
                            // replayPath points are stepped one per frame, and then there is
                            // another 1000 ms hold.
                            if (System.currentTimeMillis() - shotTimestamp <= 1000L) {
                                if (!replaying && !ballHoled) {
                                    drawReplayFrame(2);
                                    return;
                                }

                                drawReplayFrame(0);
                                return;
                            }

                            if (replaying) {
                                if (replayStep < replayLength) {
                                    copyPoint(replayPath[replayStep], replayPoint);
                                    drawReplayFrame(2);
                                    if (replayStep == replayLength - 1 && ballHoled) {
                                        drawReplayFrame(1);
                                    }

                                    replayStep++;
                                    break;
                                }

                                if (ballHoled) {
                                    drawReplayFrame(0);
                                    playSound(3);
                                }

                                replaying = false;
                                shotTimestamp = System.currentTimeMillis();
                                break;
                            }

                            menuRedraw = true;
                            replaying = true;
                            replayPath = null;
                            replayStep = 0;
                            replayLength = 0;
                            collectGarbage();
                            if (ballHoled) {
                                updateMapCache(cameraX, cameraY);
                                camOffset = 0;
                                landingStep = 0;
                                bounceEndStep = 0;
                                flightLayer = 0;
                                shotStarted = false;
                                ballStopped = false;
                                replayStart = -1;
                                replayEnd = -1;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                playState = 14;
                                resultShown = false;
                                break;
                            }

                            playState = 6;
                            // Steps past replayStart on resume, so case 6 does not enter this state
                            // again at the same step.
                            if (replayEnd == replayStart) {
                                replayEnd++;
                            }

                            pathStep = (short) replayEnd;
                            break;
                        case 18:
                            greenLayer = isInBounds(ballMapPos, false);
                            clampCamera(greenLayer ? ballGreenPos : ballMapPos, 64, 32);
                            updateMapCache(cameraX, cameraY);
                            if (!turnMessageShown) {
                                messageType = 1;
                                if (updateMessage()) {
                                    return;
                                }

                                turnMessageShown = true;
                            }

                            // short straight roll from the ball into the hole
                            ballPath = new short[10][2];
                            pathLayers = new byte[10];
                            pathHeights = new byte[10];
                            // pathLength 6 with 10 entries leaves room for the two steps that case
                            // 6 reads past pathLength.
                            pathLength = 6;
                            ballHoled = true;
                            clubIndex = 13;
                            pathStep = 0;
                            replayEnd = -1;
                            replayStart = -1;
                            // Seven points from the ball to the hole in six equal steps. Each step
                            // is the difference divided by 6 and truncated, so a difference of 20
                            // gives steps of 3, and the last point is 18 along. Entries 7 to 9
                            // stay at (0, 0), which case 6 reads as the end of the flight.
                            for (int step = 0; step <= 6; step++) {
                                pathLayers[step] = 1;
                                pathHeights[step] = 1;
                                ballPath[step][0] = (short) (ballGreenPos[0] + (pinGreenPos[0] - ballGreenPos[0]) / 6 * step);
                                ballPath[step][1] = (short) (ballGreenPos[1] + (pinGreenPos[1] - ballGreenPos[1]) / 6 * step);
                            }

                            playState = 6;
                            break;
                        default:
                            break;
                    }
                    break;
                case 123:
                    updateNameEntry();
                    break;
                default:
                    break;
            }

            // Every return above leaves paint before this line. Frames that return early skip this
            // collection and the 72 ms cap below, so they end sooner.
            collectGarbage();
            // cap the frame rate
            while (System.currentTimeMillis() - lastFrameTime < 72L) {
                // Busy-waits, yielding each pass, until 72 ms have passed since the previous
                // stamp. Frames run at most about 13.9 per second (1000 / 72).
                Thread.yield();
            }

            // The stamp is taken after the wait, so the time spent drawing counts toward the next
            // frame's 72 ms.
            lastFrameTime = System.currentTimeMillis();
        } catch (Exception ex) {
            // Any exception ends only this frame. Fields keep whatever was assigned before the
            // throw, and the next paint resumes from that state.
            ex.printStackTrace();
        }
    }

    protected static void setupHole(int index) {
        savedGameCleared = 0;
        inHazard = false;
        canPutt = false;
        rangeWarning = false;
        shotDone = false;
        golferFrame = 0;
        loadCourse(index);
        pinGreenPos = pinGreenPositions[index];
        greenWidth = (short) (gridWidths[0] * 2);
        greenHeight = (short) (gridHeights[0] * 2);
        greenLeft = (short) greenOrigins[index][0];
        greenTop = (short) greenOrigins[index][1];
        teePos = teePositions[index][skillLevel];
        pinMapPos = pinMapPositions[index];
        // New start and green positions are drawn unless a saved hole is being resumed. In modes
        // 13, 24 and 25 they are also drawn once the required balls are finished. On resume, the
        // current player's stored positions are restored and the resume flag is cleared.
        if (!continueSaved || (gameMode == 13 && ballFinished[0]) || ((gameMode == 25 || gameMode == 24) && ballFinished[0] && ballFinished[1])) {
            // The direction must be chosen before speed, since the second call builds the wind vector
            // from both.
            setWind(true, false);
            setWind(false, extraPower);
            copyPoint(teePos, ballMapPos);
            copyPoint(teePos, playerMapPos[0]);
            copyPoint(teePos, playerMapPos[1]);
            updateBallPositions(true);
            copyPoint(ballGreenPos, playerGreenPos[0]);
            copyPoint(ballGreenPos, playerGreenPos[1]);
        } else {
            copyPoint(playerMapPos[playerIndex], ballMapPos);
            copyPoint(playerGreenPos[playerIndex], ballGreenPos);
            continueSaved = false;
        }
        saveState();
        messageStartTime = 0;
    }

    protected static void cycleClub() {
        playSound(11);
        if (keyAction == 8) {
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
        if (keyAction == 11) {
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
        // A manual pick clears clubReveal.
        clubReveal = 0;
        if (clubIndex == 13) {
            aimAtMax = true;
        } else {
            aimAtMax = false;
        }
    }

    protected static void updateBallPositions(boolean useAlt) {
        convertBallPosition(targetMapPos, targetGreenPos, useAlt);
        convertBallPosition(ballMapPos, ballGreenPos, useAlt);
    }

    protected static void clampCamera(short[] pos, int originX, int originY) {
        short maxX;
        short maxY;
        int camX, camY;
        if (greenLayer) {
            maxX = greenMapWidth;
            maxY = greenMapHeight;
        } else {
            maxX = courseMapWidth;
            maxY = courseMapHeight;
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
        cameraY = camY;
        cameraX = camX;
    }

    protected static void buildPath() {
        short[][] points = pathPoints[currentHole];
        short[] target = new short[2];
        if (canPutt) {
            copyPoint(pinGreenPositions[currentHole], target);
        } else {
            copyPoint(pinMapPositions[currentHole], target);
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

    protected static void drawFlagPole() {
        if (!canPutt || playState == 8) {
            int viewX;
            int viewY;
            // In state 8 the marker is placed relative to the map view instead of the
            // camera.
            if (playState == 8) {
                viewX = mapViewX;
                viewY = mapViewY;
            } else {
                viewX = cameraX;
                viewY = cameraY;
            }
            short pinX;
            short pinY;
            if (greenLayer) {
                pinX = pinGreenPositions[currentHole][0];
                pinY = pinGreenPositions[currentHole][1];
            } else {
                pinX = pinMapPositions[currentHole][0];
                pinY = pinMapPositions[currentHole][1];
            }
            // Draws the flag pole as a 14-pixel line. Each clip then shows one cell of the
            // images[5] sheet, the flag and then the base.
            graphics.setClip(pinX - viewX - 3, pinY - viewY - 14, 8, 16);
            graphics.setColor(16777215);
            graphics.drawLine(pinX - viewX, pinY - viewY - 14, pinX - viewX, pinY - viewY - 1);
            graphics.setClip(pinX - viewX + 1, pinY - viewY - 14, 4, 4);
            graphics.drawImage(images[5], pinX - viewX + 1 - 5, pinY - viewY - 14 - 4, 20);
            graphics.setClip(pinX - viewX - 1, pinY - viewY - 1, 3, 3);
            graphics.drawImage(images[5], pinX - viewX - 1 - 3, pinY - viewY - 1 - 11, 20);
        }
    }

    protected static void loadCourse(int index) {
        // Old images and level layers are released before the new ones are read, so both sets are
        // never held at once.
        bufferGraphics = null;
        bufferImage = null;
        tileSheet = null;
        levelData[0] =
                (levelData[1] = null);
        collectGarbage();
        cacheTileX = -1;
        resourcePath = "/m.bin";
        try {
            if (dataStream == null) {
        System.gc();
                dataStream =
                        new DataInputStream(resourcePath.getClass().getResourceAsStream(resourcePath));
            }
            // The header holds 4 bytes per entry. Its first int is the offset to skip to the level
            // data.
            byte[] header = new byte[dataStream.readUnsignedShort() * 4];
            dataStream.readFully(header, 0, header.length);
            dataOffset = readBigInt(header, 0);
            dataStream.skipBytes(dataOffset);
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
        courseMapWidth = (short) (gridWidths[1] * 8);
        courseMapHeight = (short) (gridHeights[1] * 8);
        greenMapWidth = (short) (gridWidths[0] * 8);
        greenMapHeight = (short) (gridHeights[0] * 8);
        try {
            tileSheet = Image.createImage("/tile.png");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        tileSheetCols = tileSheet.getWidth() >> 3;
        // The + binds tighter than &, so this is (128 + 2*tileWidth) rounded down to a multiple of
        // tileWidth when tileWidth is a power of two. For 8: 144 & ~7 = 144, which leaves room
        // past the 128-pixel view for one incoming strip.
        bufferWidth = 128 + (tileWidth << 1) & ~(tileWidth - 1);
        bufferHeight = 128 + (tileHeight << 1) & ~(tileHeight - 1);
        bufferImage = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = bufferImage.getGraphics();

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
                if (cell >= 0 && (tile = levelData[gridSide()][cell]) != -1) {
                    int tileIndex = tile & 255;
                    int tileY = tileIndex / tileSheetCols << 3;
                    int tileX = tileIndex % tileSheetCols << 3;
                    bufferGraphics.setClip(destX, destY, tileWidth, tileHeight);
                    bufferGraphics.drawImage(tileSheet, destX - tileX, destY - tileY, 0);
                }
                // Wraps with one subtraction, so a step must not exceed bufferWidth.
                if ((destX += tileWidth) >= bufferWidth) {
                    destX -= bufferWidth;
                }
            }

            if ((destY += tileHeight) >= bufferHeight) {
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
        // sines entries are scaled by 10000. x is divided through tangents instead.
        long bp = distance * sines[index];
        targetMapPos[1] = (short) (ballMapPos[1] + direction * (bp / 10000));
        // At exact multiples of 90 degrees, x moves by the full distance or not at all, so
        // tangents is not used there.
        if (angle == 90 || angle == 270 || angle == 180 || angle == 0) {
            if (angle == 180 || angle == 0) {
                targetMapPos[0] = (short) (ballMapPos[0] + corrector * distance);
            } else {
                targetMapPos[0] = ballMapPos[0];
            }
        } else {
            targetMapPos[0] = (short) (ballMapPos[0] + corrector * (bp / tangents[index]));
        }
    }

    protected static void drawSwingMeter() {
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
        int labelX = 83;

        drawText("0", labelX, 97, 64);
        drawText(powerText, 20, 97, 64);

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
        if (skillLevel != 2) {
            int offset;
            if (!compactScale) {
                offset = powerHint * 3;
            } else {
                offset = powerHint * 10;
            }
            graphics.fillRect(83 - offset, 108, 3, 2);
            graphics.setClip(83 - offset - 1, 102, 5, 6);
            graphics.drawImage(images[5], 83 - offset - 1, 102, 20);
        }
        if ((swingPhase == 1 || swingPhase == 2) && skillLevel != 0) {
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
        if ((swingPhase == 2 || swingPhase == 4)
                && (Math.abs(swingOffset) <= 10) && (skillLevel != 0)
                && !puttShot) {
            graphics.setColor(65280);
            graphics.setClip(74, 108, 10 - swingOffset, 2);
            graphics.fillRect(74, 108, 10 - swingOffset, 2);
        }
        graphics.setColor(0);
        graphics.drawLine(84, 108, 84, 110);

    }

    protected static void setWind(boolean randomAngle, boolean highPower) {
        // A random direction keeps the previous windSpeed. Otherwise speed is 0 to 10 plus 5 per
        // difficulty step, plus 30 with highPower.
        if (randomAngle) {
            int roll = Math.abs(random.nextInt());
            windDirection = roll % 8;
        } else {
            int roll = Math.abs(random.nextInt());
            windSpeed = roll % 11 + skillLevel * 5;
            if (highPower) {
                windSpeed += 30;
            }
        }
        // Eight directions at 45-degree steps, with 7 and 10 standing in for 0.7 and 1.0. Index +2
        // is the same table turned 90 degrees. Power 20 at index 1 gives windX = windY = 14.
        int[] directions = {0, 7, 10, 7, 0, -7, -10, -7};
        windX = windSpeed * directions[windDirection] / 10;
        windY = windSpeed * directions[(windDirection + 2) % 8] / 10;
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
            if (point[0] < 0 || point[0] >= courseMapWidth || point[1] < 0 || point[1] >= courseMapHeight) {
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
            int lie = surfaceMap[nibbleIndex / 2];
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

    protected static void drawSoftKey(int textId, int left, int width) {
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

    protected static void drawSoftKeys(int leftId, int rightId) {
        graphics.setFont(smallFont);
        if (rightId != -1) {
            int width = measureText(texts[rightId], 0);
            // Right-aligned so the 5-pixel end cap finishes at x=127.
            drawSoftKey(rightId, 128 - width - 11, width);
        }

        if (leftId != -1) {
            drawSoftKey(leftId, 1, measureText(texts[leftId], 0));
        }

    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -4:
            case 54:
                heldSideAction = 2;
                break;
            case -3:
            case 52:
                heldSideAction = 4;
        }

        // Only the first key held is latched. A second key is ignored until the first is released.
        if (pendingKey == 0) {
            pendingKey = keyCode;
        }

    }

    protected void keyReleased(int keyCode) {
        // Releasing any key stops the left/right action, even if another key is still down.
        heldSideAction = 0;
        if (pendingKey == keyCode) {
            pendingKey = 0;
        }

    }

    private static void readKeyAction() {
        // The previous action is kept so callers can tell a new press from a held one.
        lastAction = keyAction;
        if (pendingKey == 0) {
            keyAction = 0;
        }
        switch (pendingKey) {
            case 49:
                keyAction = 11;
                break;
            case 50:
            case -1:
                keyAction = 1;
                break;
            case 51:
                keyAction = 8;
                break;
            case 52:
            case -3:
                keyAction = 4;
                break;
            case 53:
            case -5:
                keyAction = 5;
                break;
            case 54:
            case -4:
                keyAction = 2;
                break;
            case 55:
                keyAction = 10;
                break;
            case 56:
            case -2:
                keyAction = 3;
                break;
            case 57:
                keyAction = 9;
                break;
            case -7:
                keyAction = 7;
                break;
            case -6:
                keyAction = 6;
                break;
            default:
                keyAction = 0;
        }

    }

    private static void loadTileData() {

        surfaceMap = null;
        collectGarbage();
        resourcePath = "/a.dat";
        try {
            InputStream resourceAsStream = Midlet.instance.getClass().getResourceAsStream(resourcePath);
            surfaceMap = new byte[4096];
            new DataInputStream(resourceAsStream).readFully(surfaceMap);
            resourceAsStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static short computeShotPower() {
        // A club distance scaled by accuracy as a percentage. With a distance of 200 and accuracy
        // 90, this returns 180.
        return (short) (clubRanges[clubTable[clubSelect[playerIndex]][0]][clubIndex] * getAccuracy() / 100);

    }

    public static int getAccuracy() {
        int accuracy = 0;
        boolean inBounds = isInBounds(ballMapPos, false);
        switch (getSurfaceAt(inBounds ? ballGreenPos : ballMapPos, inBounds)) {
        case 1:
            if (clubIndex == 13)
                accuracy = 40;
            break;
        case 2:
        case 3:
            if (clubIndex < 3)
                accuracy = 40;
            if (clubIndex >= 3 && clubIndex < 6)
                accuracy = 10;
            if (clubIndex >= 6 && clubIndex < 11)
                accuracy = 40;
            if (clubIndex == 13)
                accuracy = 80;
            break;
        case 4:
            if (clubIndex < 11)
                accuracy = 80;
            if (clubIndex == 13)
                accuracy = 100;
            break;
        default:
            break;
        }
        // On difficulties 0 and 1 the reduction is halved. Surface 4 with club 13 at difficulty 0
        // returns 50.
        if (skillLevel == 0 || skillLevel == 1) {
            accuracy /= 2;
        }
        return 100 - accuracy;
    }

    public static void computeShot() {
        // Normally 1 to 100. The bands below cover every value in that range exactly once.
        int luckRoll = Math.abs(random.nextInt()) % 100 + 1;
        int reach;
        if (cpuTurn) {
            int dist = distance(ballMapPos, targetMapPos);
            switch (skillLevel) {
            case 0:
                // The factor is 90 to 110 percent at difficulty 0, and 90 to 100 percent at
                // difficulties 1 and 2. Any other difficulty keeps the previous shotError.
                dist = dist * (100 + Math.abs(
                        random.nextInt()) % 21 - 10) / 100;
                if (luckRoll >= 0 && luckRoll <= 15)
                    shotError = 5;
                if (luckRoll >= 16 && luckRoll <= 25)
                    shotError = 4;
                if (luckRoll >= 26 && luckRoll <= 44)
                    shotError = 3;
                if (luckRoll >= 45 && luckRoll <= 63)
                    shotError = 2;
                if (luckRoll >= 64 && luckRoll <= 82)
                    shotError = 1;
                if (luckRoll >= 83 && luckRoll <= 100)
                    shotError = 0;
                break;
            case 1:
            case 2:
                dist = dist * (100 + Math.abs(
                        random.nextInt()) % 11 - 10) / 100;
                if (luckRoll >= 0 && luckRoll <= 10)
                    shotError = 5;
                if (luckRoll >= 11 && luckRoll <= 15)
                    shotError = 4;
                if (luckRoll >= 16 && luckRoll <= 36)
                    shotError = 3;
                if (luckRoll >= 37 && luckRoll <= 57)
                    shotError = 2;
                if (luckRoll >= 58 && luckRoll <= 78)
                    shotError = 1;
                if (luckRoll >= 79 && luckRoll <= 100)
                    shotError = 0;
                break;
            default:
                break;
            }
            // The shotError must still be 0 to 5 at this point, because it indexes one of the six
            // columns. For example, 200 at difficulty 0 with shotError 3 becomes 180.
            reach = dist * distancePercents[skillLevel][
                    shotError] / 100;
            // Only the sign changes here. The magnitude still selects the table column through
            // Math.abs, and the sign picks the side of the aim offset.
            if (Math.abs(random.nextInt()) % 2 == 0) shotError *= -1; // only + or -
        } else
            reach = computeShotPower() * shotStrength / 20
                    * distancePercents[skillLevel][Math.abs(shotError)] / 100;
        // The carry is 17/20 of the shot distance, or 18/20 once the club check below passes. A
        // distance of 180 gives 153 or 162.
        holeDistance = (short) (reach * 17 / 20);
        if (clubIndex > 6 && clubIndex <= 10)
            holeDistance = (short) (reach * 18 / 20);
        if (canPutt)
            aimAngle = angleBetween(ballGreenPos, puttTarget);
        else {
            int luck = 0;
            if (shotError > 0) luck = 1;
            if (shotError < 0) luck = -1;
            int offsetIndex = Math.abs(shotError);
            // Adding 360 keeps the sum positive when a negative offset is applied near 0 degrees,
            // before the result is wrapped.
            aimAngle = (short) ((angleBetween(ballMapPos,
                                      targetMapPos) +
                                luck * angleOffsets[skillLevel][offsetIndex] +
                         360) % 360);
        }
    }

    public static void selectClub() {
        short traveled = distance(targetMapPos, ballMapPos);
        // On surface 4 with autoClub, only clubs 11 and 12 are considered.
        if (getSurfaceAt(ballMapPos, false) == 4 && autoClub) {
            clubIndex = 11;
            if (traveled > computeShotPower())
                clubIndex = 12;
            return;
        }
        clubIndex = (byte) (aimAtMax ? 13 : 11);
        // The order of clubs tried is 13, 11, 12, 10, 9 and so on down to 0. computeShotPower is
        // read again after each change, and at 0 the loop stops even if the distance is still not
        // covered.
        while (clubIndex > 0 && traveled > computeShotPower()) {
            if (clubIndex == 13)
                clubIndex = 11;
            else if (clubIndex == 11)
                clubIndex = 12;
            else if (clubIndex == 12)
                clubIndex = 10;
            else clubIndex--;
        }
        // The flag stays set only if club 13 alone covered the distance.
        aimAtMax = clubIndex == 13;
    }

    public static void updateLandingPos() {
        int percent = 17;
        if (clubIndex > 6 && clubIndex <= 10)
            percent = 18;
        // This is the same fraction of the way from ballMapPos towards targetMapPos. From (0,0) to
        // (100,40) at 18/20 it gives (90,36), and integer division truncates.
        landingPos[0] = (short) (
                ((targetMapPos[0] - ballMapPos[0]) *
                  percent / 20) + ballMapPos[0]);
        landingPos[1] = (short) (
                ((targetMapPos[1] - ballMapPos[1]) *
                  percent / 20) + ballMapPos[1]);
    }

    public static void playShot() {
        moveToPath();
        selectClub();
        if (holeScores[currentHole][1] == 0)
            projectBall(clubRanges[clubTable[clubSelect[1]][0]][clubIndex],
                      angleBetween(ballMapPos, targetMapPos));
        short passPos = angleBetween(ballMapPos, targetMapPos);
        updateLandingPos();
        landingSurface = getSurfaceAt(landingPos, false);
        // push the target further while it lands on surfaces 6, 8 or 9
        while (landingSurface == 6 || landingSurface == 8
               || landingSurface == 9) {
            // passPos keeps the original direction, so each pass moves the target 4 further along
            // one line. The loop ends only when the landing point falls on another surface.
            projectBall(distance(ballMapPos, targetMapPos) + 4
                        , passPos);
            updateLandingPos();
            landingSurface = getSurfaceAt(landingPos, false);
        }
        // The intended target is saved before computeShot and the reprojection below replace it.
        copyPoint(targetMapPos, aimedPoint);
        computeShot();
        projectBall(holeDistance, aimAngle);
        // Distance is measured in twentieths of the shot power, plus one. computeShotPower must
        // not return 0 here.
        shotStrength = distance(ballMapPos, targetMapPos) * 20 /
                     computeShotPower() + 1;
        planShot(ballMapPos, targetMapPos, false);
    }

    protected static boolean isPastTarget(
                         int position, int limit, int sign,
                         int axis) {
        // Both axis values give the same result. Any axis or sign other than these
        // returns false.
        if ((axis == 1 && position < limit &&
             sign == 1) ||
            (axis == 0 && position < limit &&
             sign == 1) ||
            (axis == 1 && position > limit &&
             sign == -1) ||
            (axis == 0 &&
             position > limit &&
             sign == -1)) {
            return true;
        }
        return false;
    }

    static int gridIndex(int column, int row) {
        // The index is row-major for the grid side picked by greenLayer. Anything outside the
        // grid gives -1.
        if (column >= 0 && column < gridWidths[gridSide()] &&
           row >= 0 && row < gridHeights[gridSide()])
            return row * gridWidths[gridSide()] + column;
        return -1;
    }

    static int gridSide() {
        return greenLayer ? 0 : 1;
    }

    protected static void slowRoll(int angle) {
        power--;
        // Power is held at 2 for at most five calls, while extraShots is 0 to 4. After that it
        // keeps dropping.
        if (power < 2 && extraShots <= 4)
            { power = 2; extraShots++; }
        // With angle 0 and angle 90, tangents is not read. The long products keep the times-10000
        // step from overflowing an int.
        ballSpeed[1] = power * sines[angle];
        if (angle == 0)
            ballSpeed[0] = power * 10000;
        else if (angle == 90) ballSpeed[0] = 0L;
        else
            ballSpeed[0] = ballSpeed[1] * 10000L / tangents[angle];
        ballSpeed[0] = ballSpeed[0] / 10L;
        ballSpeed[1] = ballSpeed[1] / 10L;
    }

    protected static boolean isWithin(short[] spot,
                                      int size) {
        // This is a square test around pinGreenPos, and the edges count as inside.
        if (Math.abs(spot[0] - pinGreenPos[0]) <=
                  size &&
                  Math.abs(spot[1] - pinGreenPos[1]) <=
                  size)
            return true;
        return false;

    }

    protected static void buildTrajectory(int from, int to) {
        replayStep = 0; replayLength = 85;
        // The array has 86 points, indexes 0 to 85, and is replaced on every call. Every branch
        // writes within these bounds.
        replayPath = new short[86][2];
        short[] start = new short[2], finish = new short[2],
                zero = {64, 64};
        // path points relative to the view centre, scaled by 4
        start[0] = (short) ((ballPath[from][0] - pinGreenPos[0]) * 4 + zero[0]);
        start[1] = (short) ((ballPath[from][1] - pinGreenPos[1]) * 4 + zero[1]);
        finish[0] = (short) ((ballPath[to][0] - pinGreenPos[0]) * 4 + zero[0]);
        finish[1] = (short) ((ballPath[to][1] - pinGreenPos[1]) * 4 + zero[1]);
        int[] sign = {1, 1};
        int axis = 0, wrap = 0;
        int[] travel = {0, 0};
        int minorTick = 0;
        if (ballHoled) {
            // trace backwards from the view centre towards the start
            copyPoint(zero, replayPath[85]);
            if (zero[0] > start[0])
                sign[0] = -1;
            if (zero[1] > start[1])
                sign[1] = -1;
            if (Math.abs(zero[1] - start[1]) >
                Math.abs(zero[0] - start[0]))
                axis = 1;
            int slowSteps = Math.abs(zero[axis] - start[axis]) * 10 / 30;
            int fastSteps = Math.abs(zero[axis] - start[axis]) * 10 / 45;
            // (axis + 3) % 2 is the other axis. The side-step interval is the frame count divided
            // by the offset on that axis, and a zero offset leaves wrap at 0.
            if (Math.abs(zero[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0)
                wrap = (slowSteps + fastSteps) /
                       Math.abs(zero[(axis + 3) % 2] - start[(axis + 3) % 2]);
            if (wrap == 0 && Math.abs(finish[(axis + 3) % 2] -
                                  start[(axis + 3) % 2]) != 0)
                wrap = 1;
            int g = 85;
            // stay inside the 64 +/- 30 view square
            for (; Math.abs(replayPath[g][0] - 64) <= 30 &&
                   Math.abs(replayPath[g][1] - 64) <= 30 && g > 0; g--) {
                int stepTenths;
                if (85 - g <= slowSteps)
                    stepTenths = 10;
                else
                    stepTenths = 15;
                travel[axis] += stepTenths;
                // Major-axis positions are kept in tenths of a pixel, so stepTenths 10 or 15 is 1.0
                // or 1.5 pixels per frame. The value is rebuilt from replayPath[85] each time, so
                // rounding does not build up.
                replayPath[g - 1][axis] = (short)
                  ((replayPath[85][axis] * 10 + sign[axis] * travel[axis]) / 10);
                // The minor axis moves one pixel every wrap + 2 frames, since minorTick is tested before
                // it is incremented and is reset after each step. With wrap 1, it steps on every
                // third frame.
                if (minorTick++ == wrap + 1) {
                    replayPath[g - 1][(axis + 3) % 2] =
                       (short) (replayPath[g][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    minorTick = 0;
                } else {
                    replayPath[g - 1][(axis + 3) % 2] = replayPath[g][(axis + 3) % 2];
                }
            }
            // In this branch the points fill from index 85 down, so the valid frames are
            // replayStep through 85, and replayLength keeps its default of 85.
            replayStep = g + 1;
        } else if (lippedOut) {
            // trace back from the corner at index 40, then forward to the end point
            copyPoint(zero, replayPath[40]);
            if (zero[0] > start[0])
                sign[0] = -1;
            if (zero[1] > start[1])
                sign[1] = -1;
            // Ties go to axis 0 here, while the straight branch uses >= and picks axis 1.
            if (Math.abs(zero[1] - start[1]) >
                Math.abs(zero[0] - start[0]))
                axis = 1;
            if (Math.abs(zero[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0)
                wrap = Math.abs(zero[axis] - start[axis]) * 10 / 45 /
                       Math.abs(zero[(axis + 3) % 2] - start[(axis + 3) % 2]);
            if (wrap == 0 && Math.abs(finish[(axis + 3) % 2] -
                                  start[(axis + 3) % 2]) != 0)
                wrap = 1;
            int line = 40;
            int stepTenths = 15;
            for (; Math.abs(replayPath[line][0] - 64) <= 30 &&
                   Math.abs(replayPath[line][1] - 64) <= 30 && line > 0; line--) {
                travel[axis] += stepTenths;
                replayPath[line - 1][axis] = (short)
                  ((replayPath[40][axis] * 10 + sign[axis] * travel[axis]) / 10);
                if (minorTick++ == wrap + 1) {
                    replayPath[line - 1][(axis + 3) % 2] =
                       (short) (replayPath[line][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    minorTick = 0;
                } else {
                    replayPath[line - 1][(axis + 3) % 2] = replayPath[line][(axis + 3) % 2];
                }
            }
            // The first leg fills down from the corner at 40, so it starts at replayStep. The
            // second leg fills upward from 41 and ends at replayLength.
            replayStep = line + 1;

            sign[0] = -1;
            sign[1] = -1;
            if (finish[0] > zero[0])
                sign[0] = 1;
            if (finish[1] > zero[1])
                sign[1] = 1;
            int longestAxis = Math.abs(finish[1] - zero[1]) >
                      Math.abs(finish[0] - zero[0]) ? 1 : 0;
            int curdistance = 0;
            if (Math.abs(finish[(longestAxis + 3) % 2] -
                          start[(longestAxis + 3) % 2]) != 0)
                curdistance = Math.abs(zero[longestAxis] - start[longestAxis]) * 10 / 30 /
                        Math.abs(finish[(longestAxis + 3) % 2] -
                                 start[(longestAxis + 3) % 2]);
            if (curdistance == 0 && Math.abs(finish[(longestAxis + 3) % 2] -
                                  start[(longestAxis + 3) % 2]) != 0)
                curdistance = 1;
            int next = 41;
            int exitStep = 10;
            travel[0] = 0;
            travel[1] = 0;
            int exitCount = 0;
            for (; Math.abs(replayPath[next - 1][0] - 64) <= 30 &&
                   Math.abs(replayPath[next - 1][1] - 64) <= 30 && next < 85 &&
                   (replayPath[next - 1][longestAxis] * sign[longestAxis] <
                    finish[longestAxis] * sign[longestAxis]
                    || replayPath[next - 1][(longestAxis + 3) % 2] * sign[(longestAxis + 3) % 2] <
                    finish[(longestAxis + 3) % 2] * sign[(longestAxis + 3) % 2]); next++) {
                travel[longestAxis] += exitStep;
                replayPath[next][longestAxis] = (short)
                  ((replayPath[40][longestAxis] * 10 +
                    sign[longestAxis] * travel[longestAxis]) / 10);
                if (exitCount++ == curdistance + 1) {
                    replayPath[next][(longestAxis + 3) % 2] =
                       (short) (replayPath[next - 1][(longestAxis + 3) % 2] +
                                sign[(longestAxis + 3) % 2]);
                    exitCount = 0;
                } else {
                    replayPath[next][(longestAxis + 3) % 2] =
                        replayPath[next - 1][(longestAxis + 3) % 2];
                }
            }
            replayLength = next - 1;
        } else {
            // straight shot from the start towards the end point, slowing down
            copyPoint(start, replayPath[0]);
            if (finish[0] < start[0])
                sign[0] = -1;
            if (finish[1] < start[1])
                sign[1] = -1;
            if (Math.abs(finish[1] - start[1]) >=
                Math.abs(finish[0] - start[0]))
                axis = 1;
            int shortPhase = Math.abs(finish[axis] - start[axis]) * 10 / 60;
            int mediumFrom = Math.abs(finish[axis] - start[axis]) * 10 / 45;
            int slowFrom = Math.abs(finish[axis] - start[axis]) * 10 / 30;
            if (Math.abs(finish[(axis + 3) % 2] - start[(axis + 3) % 2]) != 0)
                wrap = (shortPhase + mediumFrom + slowFrom) /
                       Math.abs(finish[(axis + 3) % 2] - start[(axis + 3) % 2]);
            if (wrap == 0 && Math.abs(finish[(axis + 3) % 2] -
                                  start[(axis + 3) % 2]) != 0)
                wrap = 1;
            int point = 1;
            // The loop runs while either coordinate is still short of finish in its own direction.
            // It also stops on leaving the view square or at index 85.
            for (; Math.abs(replayPath[point - 1][0] - 64) <= 30 &&
                   Math.abs(replayPath[point - 1][1] - 64) <= 30 && point < 85 &&
                   (replayPath[point - 1][axis] * sign[axis] < finish[axis] * sign[axis]
                    || replayPath[point - 1][(axis + 3) % 2] * sign[(axis + 3) % 2] <
                    finish[(axis + 3) % 2] * sign[(axis + 3) % 2]); point++) {
                int stepTenths;
                // point counts frames, so the speed falls in stages. With a major delta of 90,
                // mediumFrom is 20 and slowFrom is 30: frames 1 to 19 move 2.0, frames 20 to 29
                // move 1.5, and later frames move 1.0.
                if (point >= slowFrom)
                    stepTenths = 10;
                else if (point >= mediumFrom)
                    stepTenths = 15;
                else
                    stepTenths = 20;
                travel[axis] += stepTenths;
                replayPath[point][axis] = (short)
                  ((replayPath[0][axis] * 10 + sign[axis] * travel[axis]) / 10);
                if (minorTick++ == wrap + 1) {
                    replayPath[point][(axis + 3) % 2] =
                       (short) (replayPath[point - 1][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    minorTick = 0;
                } else {
                    replayPath[point][(axis + 3) % 2] = replayPath[point - 1][(axis + 3) % 2];
                }
            }
            replayLength = point - 1;
        }
    }

    /**
     * Simulates one shot and appends its samples to ballPath, pathLayers and pathHeights, starting
     * at index pathLength. It also updates pathLength, power, targetGreenPos, targetMapPos and the flags. Grid
     * coordinates become pixel coordinates as (grid - greenOrigins[currentHole]) * 4. For example,
     * grid 30 with offset 10 gives pixel 80.
     */
    protected static void simulateShot(int lie, short[] ballPos, short[] targetPos, int angle, int[] direction, boolean cursorMode, int startHitCount) {
        short[] startPixelPos = new short[2];
        short[] endPixelPos = new short[2];
        replayStart = -1;
        replayEnd = -1;
        lippedOut = false;
        replayPath = null;
        int hitStartCount;
        if (startHitCount == 0) {
            hitStartCount = 4;
        } else {
            hitStartCount = startHitCount;
        }
        // The budget is a fixed 4 (or startHitCount) for a normal shot. In cursor mode it is the
        // distance to the target. Surface costs are charged against it.
        int steps = !cursorMode ? hitStartCount : distance(targetPos, ballPos);

        int bounce = 0;
        if (cursorMode) {
            if (cpuTurn) {
                // r is the roll for an assisted bounce. The chance is higher for short shots (40
                // or less) and rises with skillLevel.
                int r = Math.abs(random.nextInt()) % 100;
                switch (skillLevel) {
                    case 0:
                        if (steps <= 40) bounce = r < 50 ? 1 : 0;
                        else bounce = r < 20 ? 1 : 0;
                        break;
                    case 1:
                        if (steps <= 40) bounce = r < 70 ? 1 : 0;
                        else bounce = r < 40 ? 1 : 0;
                        break;
                    case 2:
                        // This scales holeDistance by 90..100%. For example, 200 with a roll of -4
                        // gives 192.
                        holeDistance = (short) (holeDistance * (100 + (Math.abs(random.nextInt()) % 11 - 10)) / 100);
                        if (steps <= 40) bounce = r < 80 ? 1 : 0;
                        else bounce = r < 50 ? 1 : 0;
                        break;
                }
            }
        }
        // Club 13 power comes from shotStrength. With greenLayer, score 3 gives 15 and score 12
        // gives 48, which is capped to 40. The cap is applied after slowRoll, so slowRoll
        // still sees the uncapped value.
        if (clubIndex == 13) {
            if (greenLayer) {
                if (shotStrength <= 2) {
                    power = (short) (shotStrength * 6);
                } else if (shotStrength <= 4) {
                    power = (short) (shotStrength * 5);
                } else {
                    power = (short) (shotStrength * 4);
                }
            } else {
                power = (short) shotStrength;
            }

            slowRoll(angle);
            if (power >= 40) {
                power = 40;
            }
        } else {
            power = 5;
            slowRoll(angle);
        }

        // The start pixel must be taken from targetPos before it is copied into ballPos and then
        // overwritten below.
        if (!cursorMode) {
            startPixelPos[0] = (short) ((targetPos[0] - greenOrigins[currentHole][0]) * 4);
            startPixelPos[1] = (short) ((targetPos[1] - greenOrigins[currentHole][1]) * 4);
            copyPoint(targetPos, ballPos);
        } else {
            if (!canPutt) {
                startPixelPos[0] = (short) ((ballPos[0] - greenOrigins[currentHole][0]) * 4);
                startPixelPos[1] = (short) ((ballPos[1] - greenOrigins[currentHole][1]) * 4);
                endPixelPos[0] = (short) ((targetPos[0] - greenOrigins[currentHole][0]) * 4);
                endPixelPos[1] = (short) ((targetPos[1] - greenOrigins[currentHole][1]) * 4);
            } else {
                // ballGreenPos and targetGreenPos already hold pixel coordinates, so no offset is applied.
                copyPoint(ballGreenPos, startPixelPos);
                copyPoint(targetGreenPos, endPixelPos);
            }
        }

        // xdir moves index 1 and ydir moves index 0.
        int xdir = -1;
        int ydir = 1;
        if ((aimAngle > 180) && (aimAngle < 360)) xdir = 1;
        if ((aimAngle > 90) && (aimAngle < 270)) ydir = -1;

        if (!cursorMode) {
            // This derives the index-1 offset. For example, steps 4 and speed 25000 give t =
            // 100000, which moves 10 units.
            long t = steps * sines[angle];
            targetPos[1] = (short) (ballPos[1] + xdir * (int) (t / 10000L));
            if (aimAngle == 90 || aimAngle == 270 || aimAngle == 180 || aimAngle == 0) {
                if (aimAngle == 180 || aimAngle == 0) {
                    targetPos[0] += ydir * steps;
                } else {
                    targetPos[0] = ballPos[0];
                }
            } else {
                // tangents[angle] must be non-zero.
                targetPos[0] = (short) (ballPos[0] + ydir * (int) (t / tangents[angle]));
            }
            endPixelPos[0] = (short) ((targetPos[0] - greenOrigins[currentHole][0]) * 4);
            endPixelPos[1] = (short) ((targetPos[1] - greenOrigins[currentHole][1]) * 4);
        }

        int ex = 0;
        int ey = 0;
        int k = 0;
        long bx = 0;
        long by = 0;
        short[] pos = new short[2];
        copyPoint(startPixelPos, pos);
        // Position is kept in fixed point scaled by 10000, so sub-pixel speed accumulates across
        // steps instead of truncating to zero.
        bx = (long) pos[0] * 10000;
        by = (long) pos[1] * 10000;
        boolean hitWall = true;
        short[] targetDist = new short[2];
        if (!isInBounds(ballPos, false)) {
            hitWall = false;
            copyPoint(targetPos, targetDist);
        } else {
            copyPoint(endPixelPos, targetDist);
        }
        // The first pass reads pathLayers[step - 1], so pathLength must be at least 1 on entry.
        // ballPath needs room for the extra samples written below.
        int step = pathLength;
        int trajectoryCost = 0;
        // The loop ends once the budget is spent or power drops below zero.
        while (trajectoryCost <= steps) {
            if (power < 0) {
                break;
            }
            int speedBoost = 1;
            if (pathLayers[step - 1] == 1) {
                speedBoost = 3;
            }
            // Drift only scales the (ex * speed) / 14 term. For example, with direction 1, speed
            // 20000 and ex 2, the step is 80000 + 2857 = 82857, about 8.3 pixels. It is cut to a
            // third after a state-1 sample.
            bx = bx + ((4 * direction[0] * ballSpeed[0]) + (ex * ballSpeed[0]) / 14L) / speedBoost;
            by = by + ((4 * direction[1] * ballSpeed[1]) + (ey * ballSpeed[1]) / 14L) / speedBoost;
            pos[0] = (short) (bx / 10000L);
            pos[1] = (short) (by / 10000L);
            // In bounds, ballPath holds pixel coordinates and pathLayers is 1. Out of bounds (the
            // else branch), it holds grid coordinates and pathLayers is 0. Code reading ballPath
            // must check pathLayers to know the unit.
            if (isInBounds(pos, true)) {
                hitCount++;
                slowRoll(angle);
                hitWall = true;
                pathLayers[step] = 1;
                copyPoint(pos, ballPath[step]);
                if (cursorMode) {
                    if (cpuTurn) {
                        if (bounce != 0) {
                            // Within 20 pixels of the hole on both axes, four samples are added at
                            // i/5 of the gap. The division happens before the multiply. For
                            // example, pos 100 and hole 120 give 104, 108, 112, 116. A gap of 7
                            // gives 101..104.
                            if ((Math.abs(ballPath[step][0] - pinGreenPos[0]) <= 20) && ((Math.abs(ballPath[step][1] - pinGreenPos[1]) <= 20))) {
                                ballHoled = true;
                                for (int i = 1; i < 5; i++) {
                                    step++;
                                    pathLayers[step] = 1;
                                    ballPath[step][0] = (short) (pos[0] + (pinGreenPos[0] - pos[0]) / 5 * i);
                                    ballPath[step][1] = (short) (pos[1] + (pinGreenPos[1] - pos[1]) / 5 * i);
                                    replayStart = ((isWithin(ballPath[step], 7)) && (replayStart == -1)) ? step : replayStart;
                                }
                                bounce = 0;
                                // This keeps pathLength equal to step after the four extra
                                // samples.
                                pathLength += 4;
                            }
                        }
                    }
                }
                // replayStart marks the first sample inside region 7. replayEnd marks the first
                // sample after it that is outside.
                replayStart = ((isWithin(ballPath[step], 7)) && (replayStart == -1)) ? step : replayStart;
                replayEnd = ((!isWithin(ballPath[step], 7)) && (replayStart != -1) && (replayEnd == -1)) ? step : replayEnd;

                if (ballHoled) {
                    copyPoint(pinGreenPos, ballPath[step]);
                    convertBallPosition(targetMapPos, ballPath[step], false);
                    replayEnd = step;
                    if (replayStart < 0) {
                        lastIndex = lastIndex;
                    }
                    buildTrajectory(replayStart, replayEnd);
                    copyPoint(ballPath[step], targetGreenPos);
                    return;
                }
                // Region 0 always holds the ball. Region 1 holds it only at power 10 or less, and
                // region 2 only at power 5 or less.
                ballHoled = isWithin(ballPath[step], 0) || (isWithin(ballPath[step], 1) && power <= 10);
                ballHoled = ballHoled || (isWithin(ballPath[step], 2) && power <= 5);
                // The ball reached region 1 or 2 too fast. One sample is placed on the hole, then
                // a final sample is knocked 3..12 pixels away (or -6..-1), and the shot ends
                // there.
                if ((isWithin(ballPath[step], 1) && power > 10) || (isWithin(ballPath[step], 2) && power > 5)) {
                    lippedOut = true;
                    copyPoint(pinGreenPos, ballPath[step]);
                    step++;
                    replayEnd = step;
                    pathLayers[step] = 1;
                    int ix = 0, iy = 0;
                    // Java's % keeps the sign, so each offset is r % 10 + 3, in -6..12. The loop
                    // redraws until neither axis is 0.
                    while ((ix == 0) || (iy == 0))
                    {
                        int r1 = random.nextInt();
                        int r2 = random.nextInt();
                        ix = (r1 % 10) + 3;
                        iy = (r2 % 10) + 3;
                    }
                    ballPath[step][0] = (short) (pinGreenPos[0] + ix);
                    ballPath[step][1] = (short) (pinGreenPos[1] + iy);
                    copyPoint(ballPath[step], targetGreenPos);
                    convertBallPosition(targetMapPos, targetGreenPos, false);
                    pathLength = (short) step;
                    buildTrajectory(replayStart, replayEnd);
                    return;
                }

                if (!isWithin(ballPath[step], 7))
                {
                    // sloped tiles bend the ball's path
                    int type = levelData[0][(ballPath[step][1] / 8 * gridWidths[0]) + (ballPath[step][0] / 8)] & 0xFF;
                    switch (type) {
                        case 71:
                        case 76:
                        case 77:
                        case 80:
                        case 84:
                        case 85:

                            if (!isWithin(ballPath[step], 7))
                            {
                                // For tile types 71..85, the drift direction depends on the hole.
                                // Types 128..135 below drift by 3 in a fixed direction.
                                switch (currentHole) {
                                    case 0:
                                    case 4:
                                    case 12:
                                    case 15:
                                    case 17:
                                        ey -= 2;
                                        ex += 2;
                                        // Moving against the drift costs a point of power and
                                        // moving with it adds one. This applies only when hitCount
                                        // is exactly 2, and hitCount is reset only when power
                                        // changes.
                                        if ((direction[0] == -1) && (direction[1] == 1)) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if ((direction[0] == 1) && (direction[1] == -1)) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 1:
                                    case 16:
                                        ey -= 2;
                                        ex -= 2;
                                        if ((direction[0] == 1) && (direction[1] == 1)) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if ((direction[0] == -1) && (direction[1] == -1)) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 2:
                                    case 3:
                                    case 7:
                                        ey += 2;
                                        ex -= 2;
                                        if ((direction[0] == 1) && (direction[1] == -1)) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if ((direction[0] == -1) && (direction[1] == 1)) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 5:
                                    case 6:
                                    case 8:
                                        ey += 2;
                                        if (direction[1] == -1) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if (direction[1] == 1) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 9:
                                    case 10:
                                    case 11:
                                        ey += 2;
                                        ex += 2;
                                        if ((direction[0] == -1) && (direction[1] == -1)) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if ((direction[0] == 1) && (direction[1] == 1)) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 13:
                                        ex -= 2;
                                        if (direction[0] == 1) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if (direction[0] == -1) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                    case 14:
                                        ex += 2;
                                        if (direction[0] == -1) {
                                            if (hitCount == 2) {
                                                power--;
                                                hitCount = 0;
                                            }
                                        }
                                        if (direction[0] == 1) {
                                            if (hitCount == 2) {
                                                power++;
                                                hitCount = 0;
                                            }
                                        }
                                        break;
                                }
                            }
                            break;

                        case 128:
                            ex -= 3;
                            if (direction[0] == 1) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if (direction[0] == -1) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 129:
                            ey -= 3;
                            ex -= 3;
                            if ((direction[0] == 1) && (direction[1] == 1)) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if ((direction[0] == -1) && (direction[1] == -1)) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 130:
                            ey -= 3;
                            if (direction[1] == 1) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if (direction[1] == -1) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;

                        case 131:
                            ey -= 3;
                            ex += 3;
                            if ((direction[0] == -1) && (direction[1] == 1)) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if ((direction[0] == 1) && (direction[1] == -1)) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 132:
                            ex += 3;
                            if (direction[0] == -1) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if (direction[0] == 1) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 133:
                            ey += 3;
                            ex -= 3;
                            if ((direction[0] == 1) && (direction[1] == -1)) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if ((direction[0] == -1) && (direction[1] == 1)) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 134:
                            ey += 3;
                            if (direction[1] == -1) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if (direction[1] == 1) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;
                        case 135:
                            ey += 3;
                            ex += 3;
                            if ((direction[0] == -1) && (direction[1] == -1)) {
                                if (hitCount == 2) {
                                    power--;
                                    hitCount = 0;
                                }
                            }
                            if ((direction[0] == 1) && (direction[1] == 1)) {
                                if (hitCount == 2) {
                                    power++;
                                    hitCount = 0;
                                }
                            }
                            break;

                    }
                }
                copyPoint(endPixelPos, targetDist);
                k = 0;
                pathHeights[step] = (byte) k;

                // Type 1 costs 3 power and 1 budget. Types 4 and 8 end the loop by pushing
                // trajectoryCost past steps, and 8 also sets inHazard. Other non-zero types cost
                // 5 power and 3 budget.
                switch (getSurfaceAt(ballPath[step], true)) {
                    case 0:
                        break;
                    case 1:
                        power -= 3;
                        trajectoryCost++;
                        break;
                    case 4:
                        trajectoryCost = steps + 1;
                        break;
                    case 8:
                        trajectoryCost = steps + 1;
                        inHazard = true;
                        break;
                    default:
                        power -= 5;
                        trajectoryCost += 3;
                        break;
                }
            } else {
                slowRoll(angle);
                hitWall = false;
                pathLayers[step] = 0;
                ballPath[step][0] = (short) ((pos[0] / 4 + greenOrigins[currentHole][0]));
                ballPath[step][1] = (short) ((pos[1] / 4 + greenOrigins[currentHole][1]));
                copyPoint(targetPos, targetDist);
                // Types 9, 6 and 8 return at once. Step and pathLength are then not advanced for
                // this sample, and the final conversion below is skipped.
                short type = getSurfaceAt(ballPath[step], false);
                if (type == 9) {
                    copyPoint(ballPath[step], targetMapPos);
                    return;
                } else if (type == 6) {
                    copyPoint(ballPath[step], targetMapPos);
                    ballSunk = true;
                    return;
                } else if (type == 8) {
                    copyPoint(ballPath[step], targetMapPos);
                    inHazard = true;
                    return;
                }
                // Only types 0..5 index surfaceCosts. For example, type 4 adds 10. Types 7 and above
                // 9 add nothing.
                if (type <= 5) {
                    trajectoryCost += surfaceCosts[type];
                }
            }
            k = 0;
            pathHeights[step] = (byte) k;
            step++;
            pathLength++;
        }
        // If the ball entered region 7 and never left, the span runs to the last written sample.
        replayEnd = (replayStart == -1) ? -1 : ((replayEnd == -1) ? step - 1 : replayEnd);
        if (replayStart != -1) {
            // A span of one sample or none is dropped and replayLength is reset, so no
            // trajectory is built for it.
            if ((replayEnd - replayStart) <= 1) {
                replayStart = -1;
                replayEnd = -1;
                replayLength = 0;
            } else {
                buildTrajectory(replayStart, replayEnd);
            }
        }
        extraShots = 0;
        if (!isInBounds(ballPath[step - 1], hitWall)) {
            copyPoint(ballPath[step - 1], targetMapPos);
            copyPoint(pos, targetGreenPos);
        } else {
            // The last sample holds pixel coordinates here, so it is converted back to grid units
            // for targetMapPos.
            targetMapPos[0] = (short) (ballPath[step - 1][0] / 4 + greenOrigins[currentHole][0]);
            targetMapPos[1] = (short) (ballPath[step - 1][1] / 4 + greenOrigins[currentHole][1]);
            copyPoint(ballPath[step - 1], targetGreenPos);
        }
        pathLength--;
    }

    /**
     * Plans ball path from start to target point or direction.
     * Simulates the flight and, depending on the club and landing surface, a bounce.
     *
     * @param start      Starting ball position
     * @param target     Target position or direction
     * @param worldCoords True if coordinates are in the fine (x4) grid
     */
    protected static void planShot(short[] start, short[] target, boolean worldCoords) {
        replayStart = -1;
        landingStep = 0;
        bounceEndStep = 0;
        aimAngle = angleBetween(start, target);
        ballSunk = false;
        ballHoled = false;

        // Clear previous path data
        ballPath = null;
        pathHeights = null;
        pathLayers = null;
        collectGarbage();

        short[] startPos = new short[2];
        short[] startMap = new short[2];
        short[] targetPos = new short[2];
        short[] targetAim = new short[2];

        // Convert coordinates if needed
        if (!worldCoords) {
            // Fine coordinates are (map minus hole offset) * 4; e.g. x 50 with offset 10 gives
            // 160, and 160 / 4 + 10 gives 50 back.
            startPos[0] = (short) ((start[0] - greenOrigins[currentHole][0]) * 4);
            startPos[1] = (short) ((start[1] - greenOrigins[currentHole][1]) * 4);
            targetPos[0] = (short) ((target[0] - greenOrigins[currentHole][0]) * 4);
            targetPos[1] = (short) ((target[1] - greenOrigins[currentHole][1]) * 4);
            copyPoint(start, startMap);
            copyPoint(target, targetAim);
        } else {
            copyPoint(start, startPos);
            copyPoint(target, targetPos);
            startMap[0] = (short) (start[0] / 4 + greenOrigins[currentHole][0]);
            startMap[1] = (short) (start[1] / 4 + greenOrigins[currentHole][1]);
            targetAim[0] = (short) (target[0] / 4 + greenOrigins[currentHole][0]);
            targetAim[1] = (short) (target[1] / 4 + greenOrigins[currentHole][1]);
        }

        // Target on pinMapPos: use pinGreenPos as the fine target
        if (target[0] == pinMapPos[0] && target[1] == pinMapPos[1]) {
            copyPoint(pinGreenPos, targetPos);
        }

        short[] path = new short[2];
        copyPoint(pinMapPositions[currentHole], path);

        // Initialize path arrays
        int pathSize = canPutt ? 150 : 300;
        ballPath = new short[pathSize][2];
        pathHeights = new byte[pathSize];
        pathLayers = new byte[pathSize];
        pathLength = 0;

        short[] decay = new short[4];
        int[] direction = new int[2];
        direction[0] = 1;
        direction[1] = 1;

        // Set simulation direction
        if (target[1] - start[1] < 0) {
            direction[1] = -1;
        }
        if (target[0] - start[0] < 0) {
            direction[0] = -1;
        }

        // Dominant axis: the loops stop when this coordinate passes the target. Equal spans use Y.
        int axisIndex = 1;
        if (Math.abs(target[1] - start[1]) < Math.abs(target[0] - start[0])) {
            axisIndex = 0;
        }

        // Set club-specific parameters
        int clubClass = 0;
        // Clubs outside 0..13 keep the previous stepSpeed and an all-zero decay.
        if (clubIndex >= 0 && clubIndex <= 2) {
            stepSpeed = 4;
            clubClass = 0;
            decay = longClubDecay;
        }

        if (clubIndex >= 3 && clubIndex <= 6) {
            clubClass = 1;
            stepSpeed = 3;
            decay = longClubDecay;
        }

        if (clubIndex >= 7 && clubIndex <= 10) {
            clubClass = 2;
            stepSpeed = 3;
            decay = ironDecay;
        }

        if (clubIndex >= 11 && clubIndex <= 12) {
            clubClass = 3;
            stepSpeed = 3;
            decay = wedgeDecay;
        }

        if (clubIndex == 13) {
            clubClass = 4;
            stepSpeed = 1;
            decay = putterDecay;
        }

        // Calculate velocity components
        int angleIndex = toQuadrant(aimAngle);
        ballSpeed[1] = stepSpeed * sines[angleIndex];

        if (angleIndex == 0) {
            ballSpeed[0] = stepSpeed * 10000;
        } else if (angleIndex == 90) {
            ballSpeed[0] = 0L;
        } else {
            // Speeds are fixed-point scaled by 10000; tangents must be nonzero for every index
            // other than 0 and 90.
            ballSpeed[0] = (ballSpeed[1] * 10000L) / tangents[angleIndex];
        }

        short pathIndex = 0;
        pathHeights[pathIndex] = 0;
        short[] nextPath = new short[2];

        // Initialize start position
        if (!isInBounds(start, worldCoords)) {
            pathLayers[pathIndex] = 0;
            copyPoint(startMap, ballPath[pathIndex]);
            copyPoint(targetAim, nextPath);
        } else {
            pathLayers[pathIndex] = 1;
            copyPoint(startPos, ballPath[pathIndex]);
            copyPoint(targetPos, nextPath);
        }

        pathLength++;
        pathIndex++;
        // Divisor chosen so every sample up to the target gives a profile index of 0..14; e.g. a
        // 300-unit dominant span gives 300/21 = 14. The +1 keeps it nonzero when start and target
        // share that coordinate.
        int interpStep = Math.abs(targetPos[axisIndex] - startPos[axisIndex]) / 15 + 1;
        short[] nextLoop = new short[2];
        short lie = getSurfaceAt(start, worldCoords);
        copyPoint(startPos, nextLoop);

        // Fixed-point position accumulators
        long fixedX = nextLoop[0] * 10000;
        long fixedY = nextLoop[1] * 10000;

        if (clubIndex != 13) {
            // Main trajectory simulation loop
            while (isPastTarget(ballPath[pathIndex - 1][axisIndex], nextPath[axisIndex], direction[axisIndex], axisIndex)) {
                // Half-length steps while inside the fine grid
                int spinEffect = 1;
                if (pathLayers[pathIndex - 1] == 1) {
                    spinEffect = 2;
                }

                // One step moves 4 * speed / 10000 fine units; e.g. speed 15000 gives 6 units, or
                // 3 while the previous sample was inside the fine grid.
                fixedX += 4 * direction[0] * ballSpeed[0] / spinEffect;
                fixedY += 4 * direction[1] * ballSpeed[1] / spinEffect;

                // Division truncates toward zero, so negative fine coordinates round toward the
                // origin.
                nextLoop[0] = (short) (fixedX / 10000L);
                nextLoop[1] = (short) (fixedY / 10000L);

                if (isInBounds(nextLoop, true)) {
                    pathLayers[pathIndex] = 1;
                    copyPoint(nextLoop, ballPath[pathIndex]);

                    int angleDelta = Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep;
                    // Past the target the index can exceed 14, so the previous profile value is
                    // reused.
                    if (angleDelta > 14) {
                        pathHeights[pathIndex] = pathHeights[pathIndex - 1];
                    } else {
                        pathHeights[pathIndex] = heightProfiles[clubClass][Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep];
                    }

                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], false);
                    copyPoint(targetPos, nextPath);
                } else {
                    // pathLayers records the grid of each ballPath entry: 1 means fine
                    // coordinates, 0 means map coordinates. Readers must check it before using the
                    // point.
                    pathLayers[pathIndex] = 0;
                    ballPath[pathIndex][0] = (short) (nextLoop[0] / 4 + greenOrigins[currentHole][0]);
                    ballPath[pathIndex][1] = (short) (nextLoop[1] / 4 + greenOrigins[currentHole][1]);

                    int profileStep = Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep;
                    if (profileStep > 14) {
                        pathHeights[pathIndex] = pathHeights[pathIndex - 1];
                    } else {
                        pathHeights[pathIndex] = heightProfiles[clubClass][Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep];
                    }

                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], false);
                    copyPoint(targetAim, nextPath);
                    short calcSurface = getSurfaceAt(ballPath[pathIndex], false);

                    // Surface 9 ends the path at once; setting landingStep and bounceEndStep to the
                    // same index leaves no post-landing phase.
                    if (calcSurface == 9) {
                        landingStep = pathIndex;
                        bounceEndStep = pathIndex;
                        return;
                    }

                    if (calcSurface == 6) {
                        // Only ends here once the profile value is 0 and at least 10 steps have
                        // passed, so a launch over this surface continues.
                        if (pathHeights[pathIndex] == 0 && pathIndex >= 10) {
                            copyPoint(ballPath[pathIndex], targetMapPos);
                            ballSunk = true;
                            landingStep = pathIndex;
                            bounceEndStep = pathIndex;
                            return;
                        }
                    }
                }

                pathIndex++;
                pathLength++;
            }

            // Last flight index; drawBall splits rise and fall at half of this.
            landingStep = (short) (pathIndex - 1);
            if (isInBounds(nextLoop, true)) {
                copyPoint(ballPath[pathIndex - 1], targetPos);
                targetAim[0] = (short) (targetPos[0] / 4 + greenOrigins[currentHole][0]);
                targetAim[1] = (short) (targetPos[1] / 4 + greenOrigins[currentHole][1]);
            } else {
                copyPoint(ballPath[pathIndex - 1], targetAim);
                copyPoint(nextLoop, targetPos);
            }

            copyPoint(targetPos, GolfCanvas.targetGreenPos);
            copyPoint(targetAim, targetMapPos);
            lie = getSurfaceAt(targetAim, false);

            short maxDistance = distance(targetAim, startMap);

            // Landing on pinMapPos within 10 of the start drops the last step and ends without
            // rolling.
            if (ballPath[pathIndex - 1][0] == pinMapPos[0] && ballPath[pathIndex - 1][1] == pinMapPos[1] && maxDistance < 10) {
                ballHoled = true;
                pathLength--;
                return;
            }

            // Surfaces 8, 4, 6 and 9 end the shot without bounce or roll; the last step is dropped.
            if (lie == 8 || lie == 4 || lie == 6 || lie == 9) {
                pathLength--;
                if (lie == 8) {
                    inHazard = true;
                }
                return;
            }

            // Bounce strength from landing distance and surface decay; e.g. distance 90 and decay
            // 4 give 90/3 = 30, then 30*4/10 = 12. decay has four entries, so this surface is
            // expected in 0..3.
            int bounceLength = maxDistance / 3;
            bounceLength = bounceLength * decay[lie] / 10;

            // Check for bounce conditions based on club type
            if ((clubIndex <= 6 && bounceLength >= 18) || (clubIndex >= 7 && clubIndex <= 10 && bounceLength >= 10)
                    || ((clubIndex == 11 || clubIndex == 12) && bounceLength >= 4)) {

                copyPoint(targetPos, startPos);
                copyPoint(targetAim, startMap);

                int axisSign = -1;
                int velocitySign = 1;

                // Y offset is positive for angles strictly between 180 and 360, X offset negative
                // strictly between 90 and 270.
                if (aimAngle > 180 && aimAngle < 360) {
                    axisSign = 1;
                }

                if (aimAngle > 90 && aimAngle < 270) {
                    velocitySign = -1;
                }

                // Calculate bounce trajectory
                long bounceVel = bounceLength * sines[angleIndex];
                targetAim[1] = (short) (startMap[1] + axisSign * (int) (bounceVel / 10000L));

                if (aimAngle == 90 || aimAngle == 270 || aimAngle == 180 || aimAngle == 0) {
                    if (aimAngle != 180 && aimAngle != 0) {
                        targetAim[0] = startMap[0];
                    } else {
                        targetAim[0] += velocitySign * bounceLength;
                    }
                } else {
                    targetAim[0] = (short) (startMap[0] + velocitySign * (int) (bounceVel / tangents[angleIndex]));
                }

                targetPos[0] = (short) ((targetAim[0] - greenOrigins[currentHole][0]) * 4);
                targetPos[1] = (short) ((targetAim[1] - greenOrigins[currentHole][1]) * 4);
                copyPoint(startPos, nextLoop);

                // Chooses the stop point from the original target parameter, not from the bounce
                // point.
                if (!isInBounds(target, false)) {
                    copyPoint(targetAim, nextPath);
                } else {
                    copyPoint(targetPos, nextPath);
                }

                fixedX = nextLoop[0] * 10000;
                fixedY = nextLoop[1] * 10000;

                // Simulate bounce trajectory
                while (isPastTarget(ballPath[pathIndex - 1][axisIndex], nextPath[axisIndex], direction[axisIndex], axisIndex)) {
                    int spinEffect = 1;
                    if (pathLayers[pathIndex - 1] == 1) {
                        spinEffect = 2;
                    }

                    fixedX += 4 * direction[0] * ballSpeed[0] / spinEffect;
                    fixedY += 4 * direction[1] * ballSpeed[1] / spinEffect;

                    nextLoop[0] = (short) (fixedX / 10000L);
                    nextLoop[1] = (short) (fixedY / 10000L);

                    if (isInBounds(nextLoop, true)) {
                        pathLayers[pathIndex] = 1;
                        copyPoint(nextLoop, ballPath[pathIndex]);
                        copyPoint(targetPos, nextPath);
                    } else {
                        pathLayers[pathIndex] = 0;
                        convertBallPosition(ballPath[pathIndex], nextLoop, false);
                        copyPoint(targetAim, nextPath);
                        short bounceSurface = getSurfaceAt(ballPath[pathIndex], false);

                        if (bounceSurface == 9) {
                            copyPoint(ballPath[pathIndex], targetMapPos);
                            bounceEndStep = pathIndex;
                            return;
                        }

                        if (bounceSurface == 6 && pathHeights[pathIndex] == 0) {
                            copyPoint(ballPath[pathIndex], targetMapPos);
                            ballSunk = true;
                            bounceEndStep = pathIndex;
                            return;
                        }
                    }

                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], true);
                    pathHeights[pathIndex] = 0;

                    if (Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) >= (Math.abs(targetPos[axisIndex] - startPos[axisIndex]) / 4)
                            && Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) <= (Math.abs(targetPos[axisIndex] - startPos[axisIndex]) * 3 / 4)) {
                        pathHeights[pathIndex] = 1;
                    }

                    pathIndex++;
                    pathLength++;
                }

                // Post-landing phase runs from landingStep to this index.
                bounceEndStep = (short) (pathIndex - 1);
                if (isInBounds(nextLoop, true)) {
                    copyPoint(ballPath[pathIndex - 1], targetPos);
                    convertBallPosition(targetAim, targetPos, false);
                } else {
                    copyPoint(ballPath[pathIndex - 1], targetAim);
                    copyPoint(nextLoop, targetPos);
                }

                copyPoint(targetPos, GolfCanvas.targetGreenPos);
                copyPoint(targetAim, targetMapPos);
                lie = getSurfaceAt(targetAim, false);

                // Unlike the flight landing, surface 7 after a bounce marks the ball on the green.
                if (lie == 7) {
                    pathLength--;
                    ballHoled = true;
                    return;
                }

                if (lie == 8 || lie == 4 || lie == 6) {
                    pathLength--;
                    if (lie == 8) {
                        inHazard = true;
                    }
                    return;
                }

                simulateShot(lie, startMap, targetAim, angleIndex, direction, false, bounceLength * 4);
            } else {
                // No bounce: bounceEndStep equals the landing index, so drawBall sees no
                // post-landing phase.
                setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], true);
                bounceEndStep = landingStep;
                simulateShot(lie, startMap, targetAim, angleIndex, direction, false, bounceLength * 4);
            }
        } else {
            // Club 13 skips the flight simulation
            if (worldCoords) {
                // Fine coordinates are converted to map coordinates before the roll.
                convertBallPosition(startMap, start, false);
                convertBallPosition(targetAim, target, false);
                simulateShot(lie, startMap, targetAim, angleIndex, direction, true, -1);
            } else {
                simulateShot(lie, start, target, angleIndex, direction, true, -1);
            }
        }
    }

        /**
         * Sets the step speed for the club and the distance covered, then
         * recomputes the per-axis speeds for the given angle.
         */
        protected static void setStepSpeed(int angleIndex, int dx, int dy, int dz, boolean bounce) {
            // Club 13 always uses 1; otherwise the club range chooses the speed, and a bounce
            // overrides both with 2.
            if (clubIndex == 13) {
                stepSpeed = 1;
            } else {
                if ((clubIndex >= 0) && (clubIndex <= 2)) {
                    // Clubs 0..2 use 4 until half the dominant span is covered, then 3; e.g. start
                    // 0, target 200: 4 below 100.
                    if (Math.abs(dx - dy) < Math.abs(dz - dy) / 2) {
                        stepSpeed = 4;
                    } else {
                        stepSpeed = 3;
                    }
                }

                // Clubs outside 0..13 keep the previous stepSpeed.
                if ((clubIndex >= 3) && (clubIndex <= 10)) {
                    stepSpeed = 3;
                }

                if ((clubIndex >= 11) && (clubIndex <= 12)) {
                    stepSpeed = 2;
                }
            }

            if (bounce) {
                stepSpeed = 2;
            }

            ballSpeed[1] = stepSpeed * sines[angleIndex];
            if (angleIndex == 0) {
                ballSpeed[0] = stepSpeed * 10000;
            } else if (angleIndex == 90) {
                ballSpeed[0] = 0;
            } else {
                ballSpeed[0] = (ballSpeed[1] * 10000) / tangents[angleIndex];
            }
        }

    /**
     * Checks if a point is inside the play area.
     * Works in both pixel and map coordinates.
     *
     * @param point       Position to check
     * @param worldCoords True if coordinates are in the fine (x4) grid
     * @return True if point is inside bounds
     */
    protected static boolean isInBounds(short[] point, boolean worldCoords) {
        if (!worldCoords) {
            // Map bounds exclude all four edges; the fine-grid bounds below include 0 and size
            // minus 1.
            if (point[0] > greenLeft && point[1] > greenTop
                    && point[0] < greenLeft + greenWidth && point[1] < greenTop + greenHeight) {
                return true;
            }
            return false;
        } else {
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= greenMapWidth - 1 && point[1] <= greenMapHeight - 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Draws the ball with its shadow, or for negative states a small marker
     * at a stored position.
     *
     * @param centerX    X center position
     * @param centerY    Y center position
     * @param guideState Sprite size, or -1/-2 for a marker
     */
    protected static void drawBall(int centerX, int centerY, int guideState) {
        int width = 0;
        int adjustX = 0;
        int adjustY = 0;
        int height = 0;

        if (guideState < 0) {
            // Draw marker at a stored position
            short[] pos = new short[2];
            // Other negative states leave pos at (0, 0).
            if (greenLayer) {
                if (guideState == -1) {
                    copyPoint(ballGreenPos, pos);
                } else if (guideState == -2) {
                    copyPoint(targetGreenPos, pos);
                }
            } else {
                if (guideState == -1) {
                    copyPoint(ballMapPos, pos);
                } else if (guideState == -2) {
                    copyPoint(targetMapPos, pos);
                }
            }

            // The clip shows one 3x3 frame of images[5]; the draw offset picks which frame. Anchor
            // 20 is TOP|LEFT. Positions are shifted by the scroll offsets cameraX and cameraY.
            graphics.setClip(pos[0] - cameraX - 1, pos[1] - cameraY, 3, 3);
            graphics.drawImage(images[5], pos[0] - cameraX - 1 - 6, pos[1] - cameraY, 20);
            graphics.setClip(pos[0] - cameraX - 1, pos[1] - cameraY - 1, 3, 3);
            graphics.drawImage(images[5], pos[0] - cameraX - 1, pos[1] - cameraY - 1 - 11, 20);
            return;
        }

        // Update the ball's height offset along the path
        if (clubIndex != 13) {
            int dir = -1;

            // First half of the flight
            if (pathStep <= landingStep / 2) {
                camOffset += dir;

                // height is still 0 here; the view scrolls by 3 when the raised ball would leave
                // the range 0..128.
                if ((centerY - height) + camOffset + dir > 128) {
                    cameraY += 3;
                }

                if ((centerY - height) + camOffset + dir < 0) {
                    cameraY -= 3;
                }

            // Second half of the flight, before landing
            } else if ((pathStep > (landingStep / 2)) && (pathStep < landingStep)) {
                int downDir = 1;
                camOffset += downDir;

                if ((centerY - height) + camOffset + downDir > 128) {
                    cameraY += 3;
                }

                if ((centerY - height) + camOffset + downDir < 0) {
                    cameraY -= 3;
                }

            // At landing point
            } else if (pathStep == landingStep) {
                camOffset = 0;
                camPhase = 0;

            // After landing to end of path
            } else if ((pathStep > landingStep) && (pathStep <= bounceEndStep)) {
                int dx = 1;
                int dy = 0;

                // dx is the half-width of a flat stretch around the bounce middle. A 40-step
                // bounce gives dx 5: rise before step 15, flat until 25, fall after. Spans 20..33
                // give (span - 18)/2, 10..19 give 2, 7..9 give 1, 6 or less give 0.
                if (bounceEndStep - landingStep >= 34) {
                    dy = 1;
                    dx = (bounceEndStep - landingStep - 30) / 2;
                } else {
                    if (bounceEndStep - landingStep >= 20) {
                        dx = (bounceEndStep - landingStep - 18) / 2;
                    } else {
                        if (bounceEndStep - landingStep >= 10) {
                            dx = 2;
                        } else {
                            if (bounceEndStep - landingStep <= 6) {
                                dx = 0;
                            }
                        }
                    }

                }

                if (pathStep - landingStep < (bounceEndStep - landingStep) / 2 - dx) {
                    if ((camPhase % 2 == 0) && (dy != 0)) {
                        camOffset += dir;
                        camPhase++;
                    } else {
                        camOffset += dir;
                    }
                } else {
                    if ((pathStep - landingStep < (bounceEndStep - landingStep) / 2 - dx)
                            || (pathStep - landingStep > (bounceEndStep - landingStep) / 2 + dx)) {
                        int downDir = 1;

                        if ((camPhase++ % 2 == 0) && (dy != 0)) {
                            camOffset += downDir;
                            camPhase++;
                        } else {
                            camOffset += downDir;
                        }
                    }
                }
            } else if (pathStep >= bounceEndStep) {
                camOffset = 0;
                int dx = 0;
            }
        } else {
            camOffset = 0;
        }

        // Keep the height offset non-positive
        if (camOffset > 0) {
            // The height only ever raises the sprite; e.g. +2 becomes -2.
            camOffset = (short) (-camOffset);
        }

        // Sprite size by state
        switch (guideState) {
            // States 0 and 1 share the 3-pixel frame. Any other state leaves width 0, so the ball
            // clip is empty.
            case 0:
                width = 3;
                adjustX = 1;
                adjustY = 12;
                height = 1;
                break;
            case 1:
                width = 3;
                adjustX = 1;
                adjustY = 12;
                height = 1;
                break;
            case 2:
                width = 5;
                adjustX = 2;
                adjustY = 8;
                height = 2;
                break;
            case 3:
                width = 7;
                adjustX = 3;
                adjustY = 17;
                height = 3;
                break;
        }

        // Draw the shadow first
        if (camOffset != 0) {
            graphics.setClip(centerX - 1, centerY - 1, 3, 3);
            graphics.drawImage(images[5], centerX - 1 - 6, centerY - 1, 20);
        } else {
            graphics.setClip(centerX - 1, centerY, 3, 3);
            graphics.drawImage(images[5], centerX - 1 - 6, centerY, 20);
        }

        // Draw the ball raised by the height offset
        graphics.setClip(centerX - height, centerY - height + camOffset, width, width);
        graphics.drawImage(images[5], centerX - adjustX, centerY - adjustY + camOffset, 20);

        // Only the lower bound is clamped, and only after drawing.
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    public static void drawAim() {
        int dx, dy;
        // The aim point is clamped into the playable area before drawing. Putts use puttTarget and
        // greenMapWidth/greenMapHeight; other shots use targetMapPos and courseMapWidth/courseMapHeight. Subtracting
        // cameraX/cameraY gives screen coordinates.
        if (canPutt) {
            if (puttTarget[0] < 0) {
                puttTarget[0] = 0;
            }
            if (puttTarget[1] < 0) {
                puttTarget[1] = 0;
            }
            if (puttTarget[0] > greenMapWidth) {
                puttTarget[0] = greenMapWidth;
            }
            if (puttTarget[1] > greenMapHeight) {
                puttTarget[1] = greenMapHeight;
            }
            dx = puttTarget[0] - cameraX;
            dy = puttTarget[1] - cameraY;
        } else {
            if (targetMapPos[0] < 0) {
                targetMapPos[0] = 0;
            }
            if (targetMapPos[1] < 0) {
                targetMapPos[1] = 0;
            }
            if (targetMapPos[0] > courseMapWidth) {
                targetMapPos[0] = courseMapWidth;
            }
            if (targetMapPos[1] > courseMapHeight) {
                targetMapPos[1] = courseMapHeight;
            }
            if (greenLayer) {
                convertBallPosition(targetMapPos, targetGreenPos, true);
                dx = targetGreenPos[0] - cameraX;
                dy = targetGreenPos[1] - cameraY;
            } else {
                dx = targetMapPos[0] - cameraX;
                dy = targetMapPos[1] - cameraY;
            }
        }
        landingSurface = getSurfaceAt(greenLayer ? targetGreenPos : targetMapPos, greenLayer);
        if (landingSurface == 9 || landingSurface == 8 || landingSurface == 6
                || distance(ballMapPos, targetMapPos) > computeShotPower()) {
            if (animFrame > 2) {
                graphics.setClip(dx - 4, dy - 3, 9, 7);
                graphics.drawImage(images[5], dx - 4, dy - 3 - 29, 20);
            }
        } else {
            // animFrame runs 0..4, and frame 4 reuses offset 2, so the marker bobs 0,1,2,3,2.
            int idx = animFrame % 4;
            if (animFrame == 4) {
                idx = 2;
            }
            graphics.setClip(dx - 1, dy - 1 - 2 + 1, 3, 3);
            graphics.drawImage(images[5], dx - 1 - 5, dy - 1 - 8 - 2 + 1, 20);
            if (!canPutt) {
                graphics.setClip(dx - 4, dy - 9 - idx - 3, 9, 8);
                graphics.drawImage(images[5], dx - 4, dy - 9 - idx - 36 - 3, 20);
            }
            graphics.setClip(dx - 12, dy - 12, 25, 25);
            graphics.setColor(16711680);

            // the target corners shrink for shorter clubs
            int size = 0;
            if(clubIndex<3||(clubIndex>=6&&clubIndex<11)) size = 12;
            if(clubIndex>=3&&clubIndex<6) size = 10;
            if(clubIndex>=11) size = 7;

            // Example: club 4 gives size 10. On frames 3 and 4 it drops to 8, leaving a 4-pixel
            // gap in each side.
            if(animFrame>2) size-=2;
            int halfSize = size/2;
            graphics.setColor(16777215);
            graphics.drawLine(dx - size, dy - size, dx - halfSize, dy - size);
            graphics.drawLine(dx + halfSize, dy - size, dx + size, dy - size);
            graphics.drawLine(dx - size, dy - size, dx - size, dy - halfSize);
            graphics.drawLine(dx - size, dy + halfSize, dx - size, dy + size);
            graphics.drawLine(dx + size, dy + size, dx + size, dy + halfSize);
            graphics.drawLine(dx + size, dy - halfSize, dx + size, dy - size);
            graphics.drawLine(dx + size, dy + size, dx + halfSize, dy + size);
            graphics.drawLine(dx - halfSize, dy + size, dx - size, dy + size);

        }
        if (!canPutt) {
            short x, y;
            if (greenLayer == false) {
                x = targetMapPos[0];
                y = targetMapPos[1];
            } else {
                x = targetGreenPos[0];
                y = targetGreenPos[1];
            }
            drawText(Integer.toString(distance(targetMapPos, ballMapPos))
                    + GolfCanvas.texts[50], x - cameraX - 6, y - cameraY - 4, 32);
            // Shown as a percentage of the selected club's range, capped at 100.
            int num = distance(targetMapPos, ballMapPos)
                    * 100
                    / clubRanges[clubTable[clubSelect[playerIndex]][0]][clubIndex];
            if (num > 100) {
                num = 100;
            }
            drawText(Integer.toString(num) + GolfCanvas.texts[128], x - cameraX + 6, y - cameraY - 4, 0);
        }

        animFrame=(++animFrame)%5;
        int startX = 0, endX = 0, startY = 0, endY = 0;
        if (!canPutt) {
            if (greenLayer == false) {
                startX = targetMapPos[0] - cameraX;
                startY = targetMapPos[1] - cameraY;
                endX = ballMapPos[0] - cameraX;
                endY = ballMapPos[1] - cameraY;
            } else {
                startX = targetGreenPos[0] - cameraX;
                startY = targetGreenPos[1] - cameraY;
                endX = ballGreenPos[0] - cameraX;
                endY = ballGreenPos[1] - cameraY;
            }
        } else {
            startX = puttTarget[0] - cameraX;
            startY = puttTarget[1] - cameraY;
            endX = ballGreenPos[0] - cameraX;
            endY = ballGreenPos[1] - cameraY;
        }

        // The +1 keeps the clip one pixel wide or high, so a purely horizontal or vertical line
        // still draws.
        graphics.setClip(startX <= endX ? startX : endX, startY <= endY ? startY
            : endY, Math.abs(endX - startX) + 1, Math.abs(endY - startY) + 1);
        graphics.setColor(16777215);
        if (landingSurface == 9 || landingSurface == 8 || landingSurface == 6
                || distance(ballMapPos, targetMapPos) > computeShotPower()) {
            graphics.setColor(14692352);
        }
        graphics.drawLine(startX, startY, endX, endY);
        graphics.setColor(16757810);
        resetClip();
        if (canPutt && skillLevel == 0 && ballPath != null) {
            // pathStep is reused as the loop counter and ends equal to pathLength.
            pathStep = 0;
            while (pathStep < pathLength) {
                if (pathLayers[pathStep] == 1) {
                    int x = ballPath[pathStep][0] - cameraX;
                    int y = ballPath[pathStep][1] - cameraY;
                    graphics.drawLine(x, y, x, y);
                }
                ++pathStep;
            }
        }
    }

    /**
     * Returns degrees in 0..359. The y axis points down the screen, so 90 means the target is
     * above. Identical points give 270.
     */
    public static short angleBetween(short[] from, short[] target) {
        int angle = 0;
        if (target[0] - from[0] == 0) {
            angle = target[1] - from[1] < 0 ? 90 : 270;
        } else if (target[1] - from[1] == 0) {
            angle = target[0] - from[0] > 0 ? 0 : 180;
        } else {
            // The slope is scaled by 10000 to match tangents. For example, dx=10 and dy=-10 give
            // 10000, and the result lands in the first quadrant as step.
            int slope = Math.abs(10000 * (target[1] - from[1])
                    / (target[0] - from[0]));
            // first degree whose table value reaches the slope
            int step = 0;
            for (int i = 0; i < 90; i++) {
                if (slope <= tangents[i]) {
                    step = i;
                    break;
                }
            }
            if (slope > tangents[89]) {
                step = 90;
            }
            if (target[0] - from[0] > 0 && target[1] - from[1] > 0) {
                angle = 360 - step;
            }
            if (target[0] - from[0] < 0 && target[1] - from[1] > 0) {
                angle = 180 + step;
            }
            if (target[0] - from[0] < 0 && target[1] - from[1] < 0) {
                angle = 180 - step;
            }
            if (target[0] - from[0] > 0 && target[1] - from[1] < 0) {
                angle = step;
            }
        }
        // The modulo folds 360 (step 0 with dx>0, dy>0) back to 0.
        return (short) (angle %= 360);
    }

    /**
     * Divides the vertical gap by sines[reference angle]/10000. When that entry is 0, the
     * horizontal gap is used instead. Identical points give 0. The result is cut to a short.
     */
    public static short distance(short[] from, short[] target) {
        int angle = toQuadrant(angleBetween(from, target));
        long length = Math.abs(target[1] - from[1]);
        int sine = sines[angle];
        if (sine == 0) {
            return (short) Math.abs(target[0] - from[0]);
        } else {
            return (short) (length * 10000L / sine);
        }
    }

    public static int readShort(byte[] data, int index) {
        // Little-endian: the low byte comes first. The short cast sign-extends, so bytes 0xFF,
        // 0xFF give -1 rather than 65535.
        return (short) ((data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8);
    }

    public static void writeShort(int value, byte[] data, int index) {
        data[index] = (byte) (value & 0xFF);
        data[index + 1] = (byte) (value >> 8 & 0xFF);
    }

    /**
     * Reads num bytes, least significant first. Adding 256 undoes Java's signed bytes, so {0x10,
     * 0x02} with num 2 gives 0x0210 = 528.
     */
    static int readLittleEndian(byte[] data, int index, int num) {
        int result = 0;
        for (int i = num - 1; i >= 0; i--) {
            result = (result << 8) + data[i + index];
            if (data[i + index] < 0) {
                result += 256;
            }
        }
        return result;
    }

    // The file starts with an entry count and a table of 4-byte offsets;
    // reads the entry at the given index into data starting at offset.
    static byte[] loadResource(String name, int entry, byte[] data, int offset) {
        DataInputStream inputStream = null;
        try {
            byte[] countBytes = new byte[4];
            byte[] offsets = new byte[44 * 2];
            inputStream = new DataInputStream(name.getClass()
                    .getResourceAsStream(name));

            inputStream.readFully(countBytes);
            inputStream.readFully(offsets, 0, 4 * readLittleEndian(countBytes, 0, 4));

            int entryStart = readLittleEndian(offsets, 4 * entry, 4);
            inputStream.skipBytes(entryStart);

            int entrySize = readLittleEndian(offsets, 4 * (entry + 1), 4) - entryStart;

            // Set before the read, so it holds the entry size even when null is returned.
            chunkSize = entrySize;
            if (data == null) {
                data = new byte[entrySize];
            }
            int bytesRead = 0, count;
            while (bytesRead < entrySize && (count = inputStream.read(data, offset + bytesRead, entrySize - bytesRead)) > 0)
                bytesRead += count;
            if (bytesRead == entrySize) {
                return data;
            }
            collectGarbage();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }

        return null;

    }

    public static void playSound(int soundId) {
        if (!soundOn)
            return;
        // Sound -1 with a sound already created stops playback. Nothing plays while the sound setting
        // is off.
        if (soundId != -1 || bgmSound == null) {
            byte[] soundData = loadResource("/s.bin", soundId, null, 0);
            try {
                if (bgmSound == null) {
                    bgmSound = new Sound(soundData, 1);
                    bgmSound.play(1);
                } else {
                    int state = bgmSound.getState();
                    if (state == 0) {
                        // Asking again for the track already in state 0 leaves it running instead
                        // of restarting it.
                        if (soundId == currentSound) {
                            return;
                        }
                        bgmSound.stop();
                    }
                    bgmSound.init(soundData, 1);
                    bgmSound.play(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentSound = soundId;
            collectGarbage();
        } else {
            bgmSound.stop();
        }
    }

    public static void updatePowerHint() {
        if (canPutt) {
            // The meter runs up to 20. Example: power 60 with shot power 120 gives 60*20/120+1 =
            // 11, before the ±1 adjustment for long or short shots.
            powerHint = distance(ballGreenPos, puttTarget) * 20
                    / (computeShotPower() * 4) + 2;
        } else {
            short power = distance(ballMapPos, targetMapPos);
            powerHint = power * 20 / computeShotPower() + 1;
            if (power > 100) {
                --powerHint;
            } else if (power < 40) {
                ++powerHint;
            }
        }
        if (powerHint > 20) {
            powerHint = 20;
        }
    }

    public static void copyPoint(short[] from, short[] target) {
        target[0] = from[0];
        target[1] = from[1];
    }

    public static void collectGarbage() {
        System.gc();
        Thread.yield();
    }

    /**
     * Folds any angle into its 0..90 reference angle. For example, 135 gives 45, 200 gives 20 and
     * 300 gives 60.
     */
    public static int toQuadrant(int angle) {
        int result = angle;
        if (angle >= 90 && angle < 180) {
            result = 180 - result;
        } else if (angle >= 180 && angle < 270) {
            result -= 180;
        } else if (angle >= 270 && angle <= 360) {
            result = 360 - result;
        }
        return result;
    }

    /**
     * Walks the hole's path points until one is within shot power. It stops early once the ball is
     * at or above the next point, and otherwise falls back to the last point. The club is reset to
     * 0.
     */
    public static void moveToPath() {
        int index = 0;
        clubIndex = 0;
        while (distance(ballMapPos, pathPoints[currentHole][index]) > computeShotPower()
                && index < pathPoints[currentHole].length - 1) {
            if (ballMapPos[1] <= pathPoints[currentHole][index + 1][1]) {
                break;
            }
            ++index;
        }
        copyPoint(pathPoints[currentHole][index], targetMapPos);
    }

    static void loadTexts() {
        // Loads only once. The 4-byte offset table is read past, and the app's MIDlet-Version is
        // appended to text 176.
        if (texts != null) {
            return;
        }
        resourcePath = "/o.bin";
        try {
            if (dataStream == null) {
                System.gc();
                dataStream = new DataInputStream(resourcePath.getClass().getResourceAsStream(resourcePath));
            }
            int tableCount = dataStream.readUnsignedShort();
            byte[] offsetTable = new byte[tableCount * 4];
            dataStream.readFully(offsetTable, 0, offsetTable.length);
            System.gc();
            readStrings(dataStream);
            StringBuffer helpLine = new StringBuffer();
            helpLine.append(texts[176]);
            helpLine.append(Midlet.instance.getAppProperty("MIDlet-Version"));
            texts[176] = helpLine.toString();
            dataStream.close();
            dataStream = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void readStrings(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            stream.skipBytes(count * 4);
            texts = new String[count];
            for (int i = 0; i < count; ++i) {
                texts[i] = stream.readUTF();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads up to two consecutive level records, starting at the given hole.
    static void readLevel(DataInputStream stream, int hole) {
        try {
            int count = stream.readUnsignedShort();
            byte[] headers = new byte[count * 4];
            stream.readFully(headers, 0, headers.length);
            int loopStart = hole;
            if (loopStart >= count || loopStart < 0) {
                loopStart = 0;
            }
            int dataPtr = 0;
            if (loopStart > 0) {
                // Header entries are big-endian end offsets, so entry n starts where entry n-1
                // ends.
                dataPtr = readBigInt(headers, (loopStart - 1) * 4);
            }
            stream.skipBytes(dataPtr);
            // Loads this hole and the next, stopping before hole 37. The first record goes into
            // slot 1 and the second into slot 0.
            for (int i = 0; i < 2 & hole + i < 37; ++i) {
                int base = dataPtr;
                int next = readBigInt(headers, (loopStart + i) * 4);
                dataPtr = next - base;
                stream.readUnsignedByte();
                gridWidths[1 - i] = stream.readUnsignedByte();
                gridHeights[1 - i] = stream.readUnsignedByte();
                tileWidth = stream.readUnsignedByte();
                tileHeight = stream.readUnsignedByte();
                // Each record opens with five header bytes: one ignored, then width, height, time
                // and flags. Only the rest goes into levelData. tileWidth and tileHeight keep the
                // last record read.
                dataPtr -= 5;
                levelData[1 - i] = new byte[dataPtr];
                stream.readFully(levelData[1 - i], 0, dataPtr);
                dataPtr += base + 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-endian, four bytes. An empty array gives 0.
     */
    static int readBigInt(byte[] data, int index) {
        if (data.length == 0) {
            return 0;
        }
        int result = (data[index] & 0xFF) << 24;
        result |= (data[index + 1] & 0xFF) << 16;
        result |= (data[index + 2] & 0xFF) << 8;
        result |= data[index + 3] & 0xFF;
        return result;
    }

    protected void hideNotify() {
        hidden = true;
    }

    protected void showNotify() {
        hidden = false;
        // Keys pressed while hidden are dropped. Leaving state 110 outside the select menu
        // switches to state 101 and remembers the state.
        keyAction = 0;
        pendingKey = 0;
        menuRedraw = true;
        if (gameState == 110 && playState == 6) {
            loadTexts();
        }
        if (gameState == 110 && !inSelectMenu) {
            gameState = 101;
            menuState = -11;
            pausedState = playState;
            openMenu(26, 27);
            interrupted = true;
        }
    }

    private static void drawArrow(int x, int y, int pointing) {
        // pointing picks the arrow direction. Rotated variants go through DirectGraphics using one strip
        // in images[5].
        if (pointing == 3) {
            graphics.setClip(x, y, 7, 5);
            directGraphics.drawImage(images[5], x - 1, y - 18, 20, 180);
        }
        if (pointing == 2) {
            graphics.setClip(x, y, 7, 5);
            graphics.drawImage(images[5], x - 1, y - 21, 20);
        }
        if (pointing == 1) {
            graphics.setClip(x, y, 5, 7);
            directGraphics.drawImage(images[5], x - 18, y - 1, 20, 270);
        }
        if (pointing == 0) {
            graphics.setClip(x, y, 5, 7);
            directGraphics.drawImage(images[5], x - 21, y - 1, 20, 90);
        }
        resetClip();
    }

    static void writeRecord(byte storeId, int recordId, byte[] record, int start,int length) {
        if (storeId < 0 || storeId > 6 || recordId <= 0) {
            return;
        }
        recordStoreName = Integer.toString(storeId);
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(recordStoreName, true);
            int numRecords = store.getNumRecords();
            // RMS hands out record ids in sequence, so empty records are added until recordId
            // exists and setRecord can target it.
            if (numRecords < recordId) {
                while (true) {
                    int id = store.addRecord(null, 0, 0);
                    if (id >= recordId) {
                        break;
                    }
                }
            }
            store.setRecord(recordId, record, start, length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (store != null)
                    store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    static byte[] readRecord(byte storeId, int recordId) {
        if (storeId < 0 || storeId > 6 || recordId <= 0) {
            return null;
        }
        recordStoreName = Integer.toString(storeId);
        // Checking the list first keeps openRecordStore(name, false) from failing on a missing
        // store. Returns null in that case.
        String[] stores = RecordStore.listRecordStores();
        boolean found = false;
        if (stores != null) {
            for (int i = 0; i < stores.length; i++) {
                if (stores[i].compareTo(recordStoreName) == 0) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            return null;
        }
        byte[] record = null;
        try {
            RecordStore store = RecordStore.openRecordStore(recordStoreName,false);
            record = store.getRecord(recordId);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;

    }

    static boolean savedGameExists() {
        boolean found = false;
        try {
            String[] stores = RecordStore.listRecordStores();
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    // Only the store named "5" counts here.
                    recordStoreName = Integer.toString(5);
                    if (stores[i].compareTo(recordStoreName) == 0) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            found = false;
        }
        return found;
    }

    static void saveSetting(byte setting) {
        if (6 == setting) {
            recordBuffer = new byte[1];
            recordBuffer[0] = maxLevel;
        }
        // Only setting 6 builds its buffer here. Any other setting writes whatever recordBuffer
        // already holds, which is then dropped.
        writeRecord(setting, 1, recordBuffer, 0, 1);
        recordBuffer = null;
    }

    static void loadSetting(byte setting) {
        byte[] record = readRecord(setting, 1);
        if (record == null || record.length < 1) {
        } else if (6 == setting) {
            maxLevel = record[0];
        }
    }

    // Writes the current game into a fixed-size 247-byte save record.
    static void saveState() {
        // Saves only in state 110 outside mode 2, or in state 101 with status -12 or -13. Any other
        // call writes nothing.
        if (gameState == 110 && gameMode != 2 || gameState == 101 && (menuState == -12 || menuState == -13)) {
            int offset = 0;
            // The record always fills 247 bytes: a 2-byte header and 14 single bytes, 20 for the two
            // players, 8 for the index and flags, 2 targets, 108 for 18 holes of 4 scores plus 2 flags,
            // 90 for 30 records of 3 bytes, and 3 trailing bytes. Adding a field means changing this
            // size and the length check in loadState.
            byte[] data = new byte[247];
            writeShort(playerNameText, data, offset);
            offset += 2;
            data[offset] = clubSelect[0];
            offset++;
            data[offset] = clubSelect[1];
            offset++;
            data[offset] = (byte) gameMode;
            offset++;
            data[offset] = tourRound;
            offset++;
            data[offset] = (byte) skillLevel;
            offset++;
            data[offset] = (byte) holeRange;
            offset++;
            data[offset] = firstHole;
            offset++;
            data[offset] = lastHole;
            offset++;
            data[offset] = currentHole;
            offset++;
            data[offset] = (byte) windSpeed;
            offset++;
            data[offset] = (byte) windDirection;
            offset++;
            data[offset] = (byte) windX;
            offset++;
            data[offset] = (byte) windY;
            offset++;
            data[offset] = clubIndex;
            offset++;
            // Each player takes 10 bytes: the coordinate and offset shorts interleaved per axis, then
            // strokes and the finished flag.
            for (int player = 0; player < 2; player++) {
                for (int axis = 0; axis < 2; axis++) {
                    writeShort(playerMapPos[player][axis], data, offset);
                    offset += 2;
                    writeShort(playerGreenPos[player][axis], data, offset);
                    offset += 2;
                }
                // Strokes are stored in one byte, so counts above 127 come back negative after loadState.
                data[offset] = (byte) playerStrokes[player];
                offset++;
                if (ballFinished[player]) {
                    data[offset] = 1;
                }
                offset++;
            }
            data[offset] = playerIndex;
            offset++;
            if (suddenDeath) {
                data[offset] = 1;
            }
            offset++;
            if (cpuTurn) {
                data[offset] = 1;
            }
            offset++;
            if (firstTurn) {
                data[offset] = 1;
            }
            offset++;
            if (turnStarting) {
                data[offset] = 1;
            }
            offset++;
            if (turnMessageShown) {
                data[offset] = 1;
            }
            offset++;
            if (resultShown) {
                data[offset] = 1;
            }
            offset++;
            if (soundOn) {
                data[offset] = 1;
            }
            offset++;
            data[offset] = (byte) playerHolesWon;
            offset++;
            data[offset] = (byte) cpuHolesWon;
            offset++;
            for (int hole = 0; hole < 18; hole++) {
                for (int column = 0; column < 4; column++) {
                    data[offset] = (byte) holeScores[hole][column];
                    offset++;
                    // Only the first two flag columns are stored, giving 6 bytes per hole.
                    if (column <= 1) {
                        data[offset] = holeResults[hole][column];
                        offset++;
                    }
                }
            }
            for (int entry = 0; entry < 30; entry++) {
                writeShort(rivalScores[entry][1], data, offset);
                offset += 2;
                data[offset] = (byte) rivalScores[entry][0];
                offset++;
            }
            data[offset] = (byte) playerRow;
            offset++;
            data[offset] = (byte) replayPoint[0];
            offset++;
            data[offset] = (byte) replayPoint[1];
            offset++;
            writeRecord((byte) 5, 1, data, 0, offset);
            data = null;
        }
    }

    // Restores the game from the save record written by saveState.
    static void loadState() {
        byte[] data = readRecord((byte) 5, 1);
        // A record of any other length is ignored, and every field keeps its current value. Fields
        // must be read in exactly the order saveState writes them.
        if (data != null && data.length == 247) {
            int offset = 0;
            playerNameText = readShort(data, offset);
            offset += 2;
            clubSelect[0] = data[offset];
            offset++;
            clubSelect[1] = data[offset];
            offset++;
            gameMode = data[offset];
            offset++;
            tourRound = data[offset];
            offset++;
            skillLevel = data[offset];
            offset++;
            holeRange = data[offset];
            offset++;
            firstHole = data[offset];
            offset++;
            lastHole = data[offset];
            offset++;
            currentHole = data[offset];
            offset++;
            windSpeed = data[offset];
            offset++;
            windDirection = data[offset];
            offset++;
            windX = data[offset];
            offset++;
            windY = data[offset];
            offset++;
            clubIndex = data[offset];
            offset++;
            for (int player = 0; player < 2; player++) {
                for (int axis = 0; axis < 2; axis++) {
                    playerMapPos[player][axis] = (short) readShort(data, offset);
                    offset += 2;
                    playerGreenPos[player][axis] = (short) readShort(data, offset);
                    offset += 2;
                }
                // Bytes are sign-extended here, so a stored 200 reads back as -56.
                playerStrokes[player] = (short) data[offset];
                offset++;
                ballFinished[player] = data[offset] == 1;
                offset++;
            }
            playerIndex = data[offset];
            offset++;
            // A flag is true only for a stored 1. The seven flags sit in consecutive bytes, reached by
            // pre-incrementing offset.
            suddenDeath = data[offset] == 1;
            cpuTurn = data[++offset] == 1;
            firstTurn = data[++offset] == 1;
            turnStarting = data[++offset] == 1;
            turnMessageShown = data[++offset] == 1;
            resultShown = data[++offset] == 1;
            soundOn = data[++offset] == 1;
            offset++;
            playerHolesWon = (short) data[offset];
            offset++;
            cpuHolesWon = (short) data[offset];
            offset++;
            for (int hole = 0; hole < 18; hole++) {
                for (int column = 0; column < 4; column++) {
                    holeScores[hole][column] = (short) data[offset];
                    offset++;
                    if (column <= 1) {
                        holeResults[hole][column] = data[offset];
                        offset++;
                    }
                }
            }
            for (int entry = 0; entry < 30; entry++) {
                rivalScores[entry][1] = readShort(data, offset);
                offset += 2;
                rivalScores[entry][0] = data[offset];
                offset++;
            }
            playerRow = data[offset];
            offset++;
            replayPoint[0] = (short) data[offset];
            offset++;
            replayPoint[1] = (short) data[offset];
            offset++;
        }
        data = null;
    }

    // anchor: bits 5+ alignment divisor, bits 3-4 font (0 = bitmap font), bits 0-2 colour index
    protected static void drawText(String text, int x, int y, int anchor) {
        if (text == null) {
            return;
        }

        // For example, anchor 64 gives align 2 (centred on x), anchor 32 gives align 1 (ending at x),
        // and anchor 0 keeps x as the left edge.
        int align = anchor >> 5;
        int fontType = anchor >> 3 & 3;
        int colorIndex = anchor & 7;

        if (fontType == 0) {
            loadImage((byte) 4);

            if (align > 0) {
                x -= measureText(text, 0) / align;
            }

            // Drawing stops once x passes 128, the width used by resetClip. Characters further right are
            // not drawn.
            for (int index = 0; index < text.length() && x <= 128; index++) {
                int glyph = charToGlyph(text.charAt(index));

                if (glyph > -1) {
                    // glyph metrics hold width * 1000 + offset in the font image
                    int width = glyphMetrics[glyph] / 1000;

                    // Glyphs starting left of -8 are not drawn but still advance x, so text may begin off
                    // screen.
                    if (x > -8) {
                        int imageOffset = glyphMetrics[glyph] % 1000;
                        // The clip limits the strip in images[4] to this one glyph, and drawing at x -
                        // imageOffset lines that glyph up with x. For example, a metric of 5123 draws a glyph
                        // 5 wide taken from 123 pixels into the strip.
                        graphics.setClip(x, y - 2, width, 11);
                        graphics.drawImage(images[4], x - imageOffset, y - 2, 20);
                    }

                    x += width;
                } else {
                    // Unmapped characters advance 2 pixels, the same gap measureText counts, so centring
                    // stays consistent.
                    x += 2;
                }
            }
        } else {
            resetClip();

            graphics.setColor(colors[colorIndex]);

            int lift;
            if (fontType == 1) {
                graphics.setFont(smallFont);
                lift = 0;
            } else {
                graphics.setFont(normalFont);
                lift = 2;
            }

            int textAnchor;
            // Only align 0 and 2 map to left and centre; any other value right-aligns.
            if (align == 0) {
                textAnchor = Graphics.LEFT;
            } else if (align == 2) {
                textAnchor = Graphics.HCENTER;
            } else {
                textAnchor = Graphics.RIGHT;
            }

            // The medium font is drawn 2 pixels higher than the small one.
            graphics.drawString(text, x, y - lift, textAnchor | Graphics.TOP);
        }

        resetClip();
    }

    protected static void drawMessage(int textId, int x, int y, int anchor) {
        // A message number of 0 or below draws nothing.
        if (textId > 0) {
            drawText(texts[textId], x, y, anchor);
        }
    }

    private static int measureText(String text, int mode) {
        if (text == null) {
            return 0;
        }

        if (mode == 0) {
            int total = 0;

            for (int index = 0; index < text.length(); index++) {
                int glyph = charToGlyph(text.charAt(index));

                int width;
                if (glyph < 0) {
                    width = 2;
                } else {
                    width = glyphMetrics[glyph] / 1000;
                }

                total += width;
            }

            return total;
        }

        // Mode 0 measures the bitmap font, mode 1 the small font, and anything else the medium font.
        if (mode == 1) {
            return smallFont.stringWidth(text);
        }

        return normalFont.stringWidth(text);
    }

    private static int charToGlyph(char ch) {
        int glyph = -1;

        // Upper and lower case share glyphs 0-25, and digits take 26-35.
        if (ch >= 'A' && ch <= 'Z') {
            glyph = ch - 65;
        } else if (ch >= 'a' && ch <= 'z') {
            glyph = ch - 97;
        } else if (ch >= '0' && ch <= '9') {
            glyph = ch - 48 + 26;
        } else {
            switch (ch) {
                case '!':
                    glyph = 37;
                    break;
                case '%':
                    glyph = 36;
                    break;
                case '\'':
                    glyph = 41;
                    break;
                case ',':
                    glyph = 40;
                    break;
                case '.':
                    glyph = 39;
                    break;
                case '?':
                    glyph = 38;
                    break;
                case '`':
                    glyph = 50;
                    break;
                case '\u00a1':
                    glyph = 47;
                    break;
                case '\u00bf':
                    glyph = 48;
                    break;
                case '\u00c4':
                case '\u00e4':
                    glyph = 42;
                    break;
                case '\u00c7':
                case '\u00e7':
                    glyph = 46;
                    break;
                case '\u00d1':
                case '\u00f1':
                    glyph = 49;
                    break;
                case '\u00d6':
                case '\u00f6':
                    glyph = 43;
                    break;
                case '\u00dc':
                case '\u00fc':
                    glyph = 44;
                    break;
                case '\u00df':
                    glyph = 45;
                    break;
                default:
                    break;
            }
        }

        // A font with fewer glyphs turns the higher indices into -1, and those are drawn as gaps.
        if (glyph >= glyphMetrics.length) {
            glyph = -1;
        }

        return glyph;
    }

    private static boolean isAwardWon() {
        int slot;

        // Only modes 13, 24 and 25 wait on awards; every other mode counts as ready.
        switch (gameMode) {
            case 13:
                slot = 0;
                break;
            case 24:
                slot = 1;
                break;
            case 25:
                slot = 2;
                break;
            default:
                return true;
        }

        return awards[slot] == 1;
    }

    public static void loadCourseData() {
        // c.bin is read as 1198 bytes, in this order: 182 speed, 164 divisor, 216 layout, 36 scale, 18
        // par, 432 path, 36 ball-offset, 60 course, 36 hole-offset and 18 angle bytes. If reading
        // throws, data stays all zero and every table is filled from zeros.
        byte[] data = new byte[1198];

        sines = new int[91];
        tangents = new int[90];
        teePositions = new short[18][3][2];
        pinMapPositions = new short[18][2];
        holePars = new byte[18];
        pathPoints = new short[18][6][2];
        greenOrigins = new byte[18][2];
        heightProfiles = new byte[4][15];
        pinGreenPositions = new short[18][2];
        angleOffsets = new byte[3][6];

        try {
            InputStream resourceAsStream = Midlet.instance.getClass().getResourceAsStream("/c.bin");

            new DataInputStream(resourceAsStream).readFully(data, 0, 1198);
            resourceAsStream.close();

            resourceAsStream = null;
            collectGarbage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int offset = 0;

        for (int index = 0; index < 91; index++) {
            sines[index] = readShort(data, offset);
            offset += 2;
        }

        for (int index = 0; index < 82; index++) {
            // This is an unsigned little-endian pair. For example, bytes 0x10 and 0x27 give 16 + 39 *
            // 256 = 10000.
            tangents[index] = (data[offset] & 0xff) + (data[offset + 1] & 0xff) * 256;
            offset += 2;
        }

        // The last eight entries exceed the 65535 that a two-byte entry can hold, so they are set here
        // instead of read.
        tangents[82] = 71153;
        tangents[83] = 81443;
        tangents[84] = 95143;
        tangents[85] = 114300;
        tangents[86] = 143006;
        tangents[87] = 190811;
        tangents[88] = 286362;
        tangents[89] = 572899;

        for (int index = 0; index < 108; index++) {
            // index / 6 selects the hole, index % 6 / 2 the point and index % 2 the axis. For example,
            // index 13 is hole 2, point 0, axis 1.
            teePositions[index / 6][index % 6 / 2][index % 6 % 2] = (short) readShort(data, offset);
            offset += 2;
        }

        for (int index = 0; index < 36; index++) {
            pinMapPositions[index / 2][index % 2] = (short) (data[offset] & 0xff);
            offset++;
        }

        for (int index = 0; index < 18; index++) {
            holePars[index] = data[offset];
            offset++;
        }

        for (int index = 0; index < 216; index++) {
            // Each hole has 12 shorts. For example, index 30 is hole 2, point 3, axis 0.
            pathPoints[index / 12][index % 12 / 2][index % 12 % 2] = (short) readShort(data, offset);
            offset += 2;
        }

        for (int index = 0; index < 36; index++) {
            greenOrigins[index / 2][index % 2] = data[offset];
            offset++;
        }

        for (int index = 0; index < 60; index++) {
            heightProfiles[index / 15][index % 15] = data[offset];
            offset++;
        }

        for (int index = 0; index < 36; index++) {
            // Values are stored one higher, so an unsigned byte covers -1 to 254.
            pinGreenPositions[index / 2][index % 2] = (short) ((data[offset] & 0xff) - 1);
            offset++;
        }

        for (int index = 0; index < 18; index++) {
            angleOffsets[index / 6][index % 6] = data[offset];
            offset++;
        }
    }

    public static void resetClip() {
        graphics.setClip(0, 0, 128, 128);
    }

    private static void drawWindArrow(int x, int y, int direction) {
        // Odd directions use images[8] and even ones images[9]. Each pair of directions shares one
        // rotation, so direction must be 0 to 7.
        directGraphics.drawImage(images[direction % 2 == 1 ? 8 : 9], x, y, 20, rotationAngles[direction]);
    }

    // Draws a rounded square frame of the given size.
    protected static void drawFrame(int x, int y, int size) {
        graphics.setColor(2176913);
        graphics.fillRect(x + 1, y + 1, size - 2, size - 2);
        graphics.setColor(4218065);
        graphics.fillRect(x + 3, y + 3, size - 6, size - 6);
        graphics.setColor(0);
        // The clip spans columns x to x+29 and rows 0 to 29 whatever the size, so a frame must fit in
        // that box. Both uses in drawHud do: 3 + 21 and 2 + 26.
        graphics.setClip(x, 0, 30, 30);
        graphics.drawLine(x + 2, y, x + size - 3, y);
        graphics.drawLine(x + 2, y + size - 1, x + size - 3, y + size - 1);
        graphics.drawLine(x, y + 2, x, y + size - 3);
        graphics.drawLine(x + size - 1, y + 2, x + size - 1, y + size - 3);
        graphics.drawLine(x + 4, y + 2, x + size - 5, y + 2);
        graphics.drawLine(x + 4, y + size - 3, x + size - 5, y + size - 3);
        graphics.drawLine(x + 2, y + 4, x + 2, y + size - 5);
        graphics.drawLine(x + size - 3, y + 4, x + size - 3, y + size - 5);
        // Corner pixels drawn on their own round off the outer and inner borders.
        graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
        graphics.drawLine(x + size - 2, y + 1, x + size - 2, y + 1);
        graphics.drawLine(x + 1, y + size - 2, x + 1, y + size - 2);
        graphics.drawLine(x + size - 2, y + size - 2, x + size - 2, y + size - 2);
        graphics.drawLine(x + 3, y + 3, x + 3, y + 3);
        graphics.drawLine(x + size - 4, y + 3, x + size - 4, y + 3);
        graphics.drawLine(x + 3, y + size - 4, x + 3, y + size - 4);
        graphics.drawLine(x + size - 4, y + size - 4, x + size - 4, y + size - 4);
    }

    protected static void drawHud() {
        if (playState != 4) {
            int top = 55;
            int titleIndex;
            if (clubSet == 4) {
                // Which title is shown for cpuTurn is swapped when clubSet is 4.
                titleIndex = cpuTurn ? 138 : 9;
            } else {
                titleIndex = cpuTurn ? 9 : 138;
            }

            drawText(texts[titleIndex], 2, top, 0);
            drawText(texts[154], 2, top + 6 + 8, 0);
            drawText(Integer.toString(currentHole + 1), 34, top + 6 + 8, 0);
            drawText(texts[155], 2, top + 6 + 8 + 8, 0);
            drawText(Integer.toString(holePars[currentHole]), 34, top + 6 + 8 + 8, 0);
            drawText(texts[46], 2, top + 6 + 8 + 8 + 8, 0);
            // Mode 13 reads score column tourRound, and other modes read the current player's column.
            // The stored value is shown plus one.
            drawText(Integer.toString(holeScores[currentHole][gameMode == 13 ? tourRound : playerIndex] + 1), 34, top + 6 + 8 + 8 + 8, 0);
        }

        if (cameraY > 12 || playState != 4) {
            int[] surfaceColors = {7523167, 10077482, 6656790, 818721, 15785411, 10077482};
            boolean inBounds = isInBounds(ballMapPos, false);
            short surface = getSurfaceAt(inBounds ? ballGreenPos : ballMapPos, inBounds);

            // Only surfaces 0 to 5 get a coloured backdrop. The surface label below is drawn for any
            // value.
            if (surface < 6) {
                graphics.setClip(35, 2, 55, 30);
                graphics.setColor(0);
                graphics.fillRect(35, 2, 48, 18);
                graphics.setColor(surfaceColors[surface]);
                graphics.fillRect(36, 3, 46, 16);
            }

            drawText(new StringBuffer().append(getAccuracy()).append(texts[128]).toString(), 58, 5, 64);
            drawText(texts[34 + surface], 58, 15, 64);
            drawText(String.valueOf(windSpeed), 107, 25, 32);
            drawText("MPH", 110, 25, 0);

            int compassX = 103;
            int compassY = 3;
            int compassSize = 21;
            graphics.setClip(compassX, 0, 30, 30);
            drawFrame(compassX, compassY, compassSize);

            int[][] directionSteps = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
            graphics.setClip(compassX + 3, compassY + 3, compassSize - 6, compassSize - 6);

            if (windSpeed != 0) {
                // windDirection indexes the 8 steps clockwise from up. At phase ±3 the arrow sits 6 pixels
                // off centre.
                drawWindArrow(compassX + 6 + animStep * directionSteps[windDirection][0] * 2,
                                  compassY + 6 + animStep * directionSteps[windDirection][1] * 2, windDirection);
            }

            // The arrow slides back and forth along its direction
            animStep++;
            // The phase cycles through -3 to 3, one step per call.
            if (animStep > 3) {
                animStep = -3;
            }

            int meterX = 3;
            int meterY = 2;
            int meterSize = 26;
            graphics.setClip(meterX, 0, 40, 40);
            drawFrame(meterX, meterY, meterSize);

            // clubReveal climbs back to 9 one step per call. Setting it lower replays the club image
            // revealing upward, 2 pixels per step, up to 18.
            if (clubReveal < 9) {
                clubReveal++;
            }

            // The club image holds three sections: clubs 0-2 at x 0, 16 wide; clubs 3-12 at x 16, 14
            // wide; clubs 13 and above at x 30, 13 wide.
            int clubWidth = clubIndex < 3 ? 16 : clubIndex < 13 ? 14 : 13;
            graphics.setClip(meterX + 5, meterY + meterSize - 3 - clubReveal * 2, clubWidth, clubReveal * 2);
            graphics.drawImage(images[3], meterX + 5 - (clubIndex < 3 ? 0 : clubIndex < 13 ? 16 : 30),
                                                  meterY + meterSize - 3 - clubReveal * 2, 20);

            drawText(new StringBuffer().append(clubRanges[clubTable[clubSelect[playerIndex]][0]][clubIndex]).append(texts[50]).toString(),
                              meterX + meterSize, meterY + meterSize - 7, 32);
            drawText(String.valueOf(texts[clubIndex + 78]), meterX + 1, meterY, 0);
        }

        if (canPutt) {
            graphics.setColor(0);
            graphics.setClip(109, 97, 18, 18);
            graphics.fillRect(109, 97, 18, 18);

            graphics.setColor(16777215);
            graphics.setClip(110, 98, 16, 16);
            graphics.fillRect(110, 98, 16, 16);

            graphics.setColor(0);
            int angle = slopeAngles[currentHole];
            graphics.setClip(111, 100, 13, 13);

            // Angles 0-3 are quarter turns, and larger values are 15-degree steps. Only 6, 12 and 18
            // occur, giving angledArrowOffsets rows 0 to 2 at 90, 180 and 270 degrees.
            if (angle <= 3) {
                directGraphics.drawImage(images[1], 110 - quarterArrowOffsets[angle][0] + 1, 77 - quarterArrowOffsets[angle][1] + 23, 20, angle * 90);
            } else {
                directGraphics.drawImage(images[1], 110 - angledArrowOffsets[angle / 6 - 1][0] + 1,
                                                                  77 - angledArrowOffsets[angle / 6 - 1][1] + 23, 20, angle * 15);
            }
        }

        String distanceText;
        if (canPutt) {
            // The putting distance is scaled by 3/4 and never shown below 1. For example, 10 shows as 7.
            distanceText = new StringBuffer().append(Math.max(distance(ballGreenPos, pinGreenPos) * 3 / 4, 1)).append(texts[51]).toString();
        } else {
            distanceText = new StringBuffer().append(Math.max(distance(ballMapPos, pinMapPos), 1)).append(texts[50]).toString();
        }

        drawText(new StringBuffer().append(distanceText).append(texts[48]).toString(), 64, 109, 64);
    }

    // Builds the lines of the current in-game message box and shows it
    private static boolean updateMessage() {
        if (messageType >= 1 && messageType <= 9) {
            // Player 0 gets portrait 0, or portrait 1 if the avatar is 4, and the other player
            // gets the opposite one. Type 2 keys on statsPlayer, and every other type keys on
            // playerIndex.
            if ((messageType != 1 && messageType <= 2 || playerIndex != 0) && (messageType != 2 || statsPlayer != 0)) {
                if (clubSet == 4) {
                    portraitIndex = 0;
                } else {
                    portraitIndex = 1;
                }
            } else if (clubSet == 4) {
                portraitIndex = 1;
            } else {
                portraitIndex = 0;
            }
            if (messageType == 1) {
                // This is the number of the stroke about to be played. Mode 13 counts
                // tourRound's column instead of playerIndex's.
                int strokeNumber = holeScores[currentHole][gameMode == 13 ? tourRound : playerIndex] + 1;
                switch (messageStep) {
                    case 0:
                        // Returning true with a new step tells the caller to call again, so the
                        // next step's lines get built.
                        messageStep = 1;
                        return true;
                    case 1:
                        {
                            int line = 0;
                            // Modes 2 and 13 have no name line, so only two lines are allocated.
                            if (gameMode != 2 && gameMode != 13) {
                                messageLines = new String[3];
                                if (clubSet == 4) {
                                    playerNameText = 9;
                                } else {
                                    playerNameText = 138;
                                }
                                int nameIndex;
                                // The other player's name is texts[9] when player 0 uses
                                // texts[138], otherwise texts[7].
                                if (playerIndex == 0) {
                                    nameIndex = playerNameText;
                                } else if (playerNameText == 138) {
                                    nameIndex = 9;
                                } else {
                                    nameIndex = 7;
                                }
                                if (nameIndex > -1) {
                                    messageLines[0] = texts[nameIndex] + texts[31];
                                }
                                line++;
                            } else {
                                messageLines = new String[2];
                            }
                            if (strokeNumber == 1) {
                                messageLines[line] = texts[39] + " " + texts[46];
                            } else {
                                messageLines[line] = texts[46] + Integer.toString(strokeNumber);
                            }
                            line++;
                            if (canPutt) {
                                // The green view scales distance by 3/4 with integer division, so
                                // 41 becomes 30.
                                messageLines[line] = Integer.toString(distance(ballGreenPos, pinGreenPos) * 3 / 4)
                                        + texts[49] + texts[48];
                                break;
                            }
                            messageLines[line] = Integer.toString(distance(ballMapPos, pinMapPos)) + texts[50]
                                    + texts[48];
                            break;
                        }
                    case 2:
                        {
                            matchDecided = false;
                            int trailing = 0;
                            if (playerIndex == 0 && canPutt && !ballFinished[0]) {
                                if (currentHole != lastHole && !suddenDeath) {
                                    if (gameMode == 25) {
                                        int rangeLength = lastHole - firstHole + 1;
                                        // Counts the holes left after the current one. For
                                        // example, with holes 9 to 17, rangeLength is 9, and
                                        // currentHole 12 gives 9 - 13 % 9 = 5, which are holes 13
                                        // to 17.
                                        int remaining = rangeLength - (currentHole + 1) % rangeLength;
                                        // Assumes player 0 wins this hole (+1). If the lead then
                                        // exceeds the holes left, the match is over.
                                        if (Math.abs(playerHolesWon + 1 - cpuHolesWon) > remaining) {
                                            matchDecided = true;
                                        } else if (ballFinished[1]) {
                                            // If the opponent has finished the hole, player 0's
                                            // next stroke must still beat the opponent's total.
                                            // Otherwise only the current counts are compared.
                                            trailing = holeScores[currentHole][0] + 1 < holeScores[currentHole][1] ? 1 : 0;
                                        } else if (!ballFinished[1]) {
                                            trailing = holeScores[currentHole][0] < holeScores[currentHole][1] ? 1 : 0;
                                        }
                                    }
                                } else if (gameMode == 25 && playerHolesWon >= cpuHolesWon) {
                                    if (ballFinished[1]) {
                                        matchDecided = holeScores[currentHole][0] + 1 < holeScores[currentHole][1];
                                    } else if (!ballFinished[1]) {
                                        matchDecided = holeScores[currentHole][0] < holeScores[currentHole][1];
                                    }
                                }
                            }
                            if (matchDecided) {
                                messageLines = new String[2];
                                messageLines[0] = texts[99];
                                messageLines[1] = texts[101];
                                break;
                            }
                            if (trailing != 0) {
                                messageLines = new String[2];
                                messageLines[0] = texts[99];
                                messageLines[1] = texts[102];
                                break;
                            }
                            messageStep = 3;
                            return true;
                        }
                    case 3:
                        {
                            // Strokes left to par from 0 to 3 pick texts[107] to texts[110]. For
                            // example, par 4 with stroke 2 gives texts[109]. Other values skip to
                            // step 8.
                            int strokesLeft = holePars[currentHole] - strokeNumber;
                            if (strokesLeft >= 0 && strokesLeft <= 3) {
                                messageLines = new String[2];
                                messageLines[0] = texts[106];
                                messageLines[1] = texts[106 + strokesLeft + 1];
                                break;
                            }
                            messageStep = 8;
                            return true;
                        }
                    case 8:
                        // Step 8 shows a line only when playState is 18. Otherwise the message
                        // closes.
                        if (playState == 18) {
                            messageLines = new String[1];
                            messageLines[0] = texts[126];
                            break;
                        }
                        messageStep = 0;
                        setMessage(-1, -1);
                        return false;
                    default:
                        break;
                }
            } else if (messageType == 2) {
                // Mode 13 reads tourRound's column. On the last hole, once player 0 has finished
                // and tourRound > 0, the previous column is read instead.
                short holeStrokes = holeScores[statsHole][gameMode == 13
                        ? statsHole == lastHole && ballFinished[0] && tourRound > 0 ? tourRound - 1 : tourRound
                        : statsPlayer];
                // currentHole points at statsHole only for the getSurfaceAt call. It is restored at
                // once because the rest of the method uses the real current hole.
                byte savedHole = currentHole;
                currentHole = (byte) statsHole;
                short surface = getSurfaceAt(greenLayer ? targetGreenPos : targetMapPos, greenLayer);
                currentHole = savedHole;
                // A hole at 12 or more strokes and not yet holed shows step 9 (texts[127]) before
                // any other message.
                if (holeStrokes >= 12 && !shotHoled && messageStep != 9) {
                    messageStep = 9;
                    return true;
                }
                if (messageStep == 9) {
                    messageLines = new String[1];
                    messageLines[0] = texts[127];
                } else if (shotHoled) {
                    if (messageStep == 0) {
                        messageStep = 7;
                    }
                    if (messageStep == 7) {
                        // Mapping from score to par: -1 gives texts 117/118, -2 gives 115/116, -3
                        // gives 113/114, 0 gives 119, +1 gives 120 to 122, and +2 or +3 give 123
                        // or 124. Anything else prints the number with texts[125]. A hole in one
                        // takes precedence over all of these.
                        int scoreToPar = holeStrokes - holePars[statsHole];
                        // hasPlayedSound makes the sound play once per message step. drawMessage
                        // clears it when the step ends.
                        if (!hasPlayedSound && scoreToPar < 0) {
                            playSound(4);
                            hasPlayedSound = true;
                        }
                        if (holeStrokes == 1) {
                            messageLines = new String[2];
                            messageLines[0] = texts[111];
                            messageLines[1] = texts[112];
                        } else if (scoreToPar >= -3 && scoreToPar < 0) {
                            messageLines = new String[2];
                            messageLines[0] = texts[119 + scoreToPar * 2];
                            messageLines[1] = texts[119 + scoreToPar * 2 + 1];
                        } else if (scoreToPar == 0) {
                            messageLines = new String[1];
                            messageLines[0] = texts[119];
                        } else if (scoreToPar == 1) {
                            messageLines = new String[3];
                            messageLines[0] = texts[120];
                            messageLines[1] = texts[121];
                            messageLines[2] = texts[122];
                        } else if (scoreToPar != 2 && scoreToPar != 3) {
                            messageLines = new String[2];
                            messageLines[0] = Integer.toString(scoreToPar) + texts[125];
                            messageLines[1] = texts[57 + coinFlip];
                        } else {
                            messageLines = new String[1];
                            messageLines[0] = texts[123 + scoreToPar - 2];
                        }
                    } else if (messageStep == 8) {
                        // The closing summary appears only in modes 24 and 25 once both players
                        // have finished. Otherwise step 8 closes the message.
                        if (gameMode != 25 && gameMode != 24 || !ballFinished[0] || !ballFinished[1]) {
                            messageStep = 0;
                            setMessage(-1, -1);
                            return false;
                        }
                        messageLines = new String[1];
                        int lead = 0;
                        // Mode 24 takes the stroke difference of player 0 minus player 1. Mode 25
                        // takes opponent holes won minus player holes won. A negative lead prints
                        // its absolute value with texts[103].
                        if (gameMode == 24) {
                            lead = playerStrokes[0] - playerStrokes[1];
                        }
                        if (gameMode == 25) {
                            lead = cpuHolesWon - playerHolesWon;
                        }
                        if (clubSet == 4) {
                            portraitIndex = 1;
                        } else {
                            portraitIndex = 0;
                        }
                        if (lead < 0) {
                            messageLines[0] = Integer.toString(Math.abs(lead)) + texts[103];
                        } else if (lead > 0) {
                            messageLines[0] = Integer.toString(lead) + texts[104];
                        } else {
                            messageLines[0] = texts[105];
                        }
                    }
                } else if (!inHazard && surface != 6 && (surface != 9 || startedOnGreen)) {
                    if (messageStep == 0) {
                        messageStep = 6;
                    }
                    switch (messageStep) {
                        case 6:
                            if (startedOnGreen) {
                                if (canPutt) {
                                    messageLines = new String[1];
                                    messageLines[0] = Integer.toString(shotDistance) + texts[51];
                                    break;
                                }
                                messageLines = new String[2];
                                messageLines[0] = Integer.toString(shotDistance) + texts[51];
                                // surface indexes a run of texts starting at 34, so surface 0 uses
                                // texts[34].
                                messageLines[1] = texts[surface + 34];
                                break;
                            }
                            messageLines = new String[2];
                            messageLines[0] = texts[surface + 34];
                            messageLines[1] = Integer.toString(shotDistance) + texts[52];
                            break;
                        case 7:
                            if (surface == 0) {
                                pinDistance = distance(targetMapPos, pinMapPos);
                                // The near-pin message is shown only the first time for each
                                // player. shotDone lets the rest of that same message pass,
                                // and drawMessage clears it when the message ends.
                                if (nearPinShown[statsPlayer] != 0 && !shotDone) {
                                    if (holeStrokes >= 12) {
                                        messageStep = 9;
                                        return true;
                                    }
                                    shotDone = false;
                                    messageStep = 0;
                                    setMessage(-1, -1);
                                    return false;
                                }
                                if (!shotDone) {
                                    shotDone = true;
                                }
                                if (nearPinShown[statsPlayer] == 0) {
                                    nearPinShown[statsPlayer] = 1;
                                }
                                messageLines = new String[1];
                                // Above 5 a plain text is shown. Below 3 texts[132] is shown, and
                                // from 3 to 5 texts[131]. Only the close cases play sound 0.
                                if (pinDistance > 5) {
                                    messageLines[0] = texts[45];
                                    break;
                                }
                                if (pinDistance < 3) {
                                    messageLines[0] = texts[132];
                                } else {
                                    messageLines = new String[1];
                                    messageLines[0] = texts[131];
                                }
                                if (!hasPlayedSound) {
                                    playSound(0);
                                    hasPlayedSound = true;
                                }
                                break;
                            }
                            // A surface 1 shot longer than 16 with offset 0 and a lie other than
                            // 13 gets texts[44].
                            if (surface == 1 && shotStrength > 16 && shotError == 0 && clubIndex != 13) {
                                messageLines = new String[1];
                                messageLines[0] = texts[44];
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 8;
                            return true;
                        case 8:
                            if (surface == 0) {
                                messageStep = 0;
                                setMessage(-1, -1);
                                return false;
                            }
                            if (surface == 1 && missDistance < 10 && clubIndex != 13) {
                                messageLines = new String[1];
                                messageLines[0] = texts[133];
                                if (!hasPlayedSound) {
                                    playSound(4);
                                    hasPlayedSound = true;
                                }
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 0;
                            setMessage(-1, -1);
                            return false;
                        default:
                            break;
                    }
                } else {
                    if (messageStep == 0) {
                        messageStep = 4;
                    }
                    switch (messageStep) {
                        case 4:
                            messageLines = new String[1];
                            messageLines[0] = texts[43];
                            if (inHazard) {
                                messageLines[0] = texts[42];
                            }
                            break;
                        case 5:
                            messageLines = new String[1];
                            messageLines[0] = texts[57 + coinFlip];
                            break;
                        default:
                            break;
                    }
                }
            } else if (messageType == 3) {
                // Types 3 and 8 start at step 8, so a single dismissal closes them.
                messageStep = 8;
                messageLines = new String[1];
                if (!greenLayer) {
                    messageLines[0] = texts[168];
                } else {
                    messageLines[0] = texts[169];
                }
            } else if (messageType == 8) {
                messageStep = 8;
                messageLines = new String[1];
                messageLines[0] = texts[129];
            }
            return drawMessage();
        }
        messageStep = 0;
        setMessage(-1, -1);
        return false;
    }

    // Draws the message box while it is shown and moves to the next step once it times out or is confirmed
    public static boolean drawMessage() {
        if (messageLines == null) {
            setMessage(-1, -1);
            portraitIndex = -1;
            return false;
        }
        // A zero start time means the step has not been timed yet. It is cleared again when the
        // step ends, so each step gets a fresh 2 seconds.
        if (messageStartTime <= 0L) {
            messageStartTime = System.currentTimeMillis();
        }
        // Types 1, 2, 3 and 8 close by themselves after 2000 ms. Other types stay until key 5 or 7
        // is pressed.
        if (keyAction != 5 && keyAction != 7
                && (System.currentTimeMillis() - messageStartTime <= 2000L || messageType > 3 && messageType != 8)) {
            // Each line takes 7 px plus 4 px gaps around it. For example, 3 lines give 37, raised
            // to the 38 minimum, plus 4 makes 42, so top = 33 + (86 - 42) / 2 = 55. The height
            // never exceeds 86.
            int textHeight = messageLines.length * 7 + 4 * (messageLines.length + 1);
            int boxHeight = textHeight < 38 ? 38 : textHeight;
            boxHeight += 4;
            int height = Math.min(86, boxHeight);
            int top = 33 + (86 - height) / 2;
            graphics.setClip(1, top, 126, height);
            graphics.setColor(14939135);
            graphics.fillRect(1, top, 126, height);
            graphics.setColor(0);
            graphics.drawRect(1, top + 1, 125, height - 3);
            graphics.setClip(4, top + 4, 31, 34);
            graphics.drawRect(4, top + 4, 30, 33);
            graphics.setClip(6, top + 4 + 2, 27, 30);
            // The portrait strip holds 27 px wide faces side by side. Shifting left by 27 per
            // index shows one face through the 27 px clip. Anchor 20 is TOP|LEFT.
            graphics.drawImage(images[2], 6 - 27 * portraitIndex, top + 4 + 2, 20);
            int[] widths = new int[messageLines.length];
            int maxWidth = 0;
            for (int index = 0; index < messageLines.length; index++) {
                widths[index] = measureText(messageLines[index], 0);
                if (widths[index] > maxWidth) {
                    maxWidth = widths[index];
                }
            }
            for (int index = 0; index < messageLines.length; index++) {
                drawText(messageLines[index].toUpperCase(), 40, top + 2 + 4 + 11 * index, 0);
            }
        } else {
            shotDone = false;
            hasPlayedSound = false;
            messageStartTime = 0L;
            if (keyAction == 5 || keyAction == 7) {
                keyAction = 0;
                pendingKey = 0;
            }
            // Steps 4, 6 and 7, and steps 1 and 2 on the green, advance by one. Steps in the
            // second list end the message, apart from the two jumps below.
            if ((messageStep == 1 || messageStep == 2) && canPutt || messageStep == 4 || messageStep == 6
                    || messageStep == 7) {
                if (messageStep != 6 && messageStep == 7) {}
                messageStep++;
                return true;
            }
            if ((messageStep == 1 || messageStep == 2) && !canPutt || messageStep == 3 || messageStep == 5
                    || messageStep == 8 || messageStep == 9) {
                if (messageType == 1 && messageStep == 3) {
                    messageStep = 8;
                    return true;
                }
                // A hole that reaches 12 strokes still gets step 9 before the message closes.
                if (messageType == 2 && messageStep != 9 && !shotHoled
                        && holeScores[statsHole][gameMode == 13 ? tourRound : statsPlayer] >= 12) {
                    messageStep = 9;
                    return true;
                }
                messageStep = 0;
                setMessage(-1, -1);
                return false;
            }
            // Any other step leaves the lines null, so the next call clears the message.
            messageLines = null;
        }
        return true;
    }

    // Called with (-1, -1) when a message closes, so that no message type is left pending. Every
    // caller of updateMessage sets messageType first. The variant is not kept: coinFlip is set anew
    // before each result message.
    static void setMessage(int type, int variant) {
        messageType = type;
    }

    // Opens the menu that starts at the given script index; its item count is in the low three digits
    private static void openMenu(int index, int selection) {
        menuIndex = index;
        // Each menuScript header entry packs parent index times 1000000, a middle field times 1000
        // and an item count below 1000. For example, 12004003 means parent 12, middle field 4 and
        // 3 items at index+1 to index+3.
        int itemCount = menuScript[index] % 1000;
        firstItem = index + 1;
        lastItem = index + itemCount;
        selectedItem = selection;
        topItem = firstItem;
        // Menus from index 26 upwards run in mode -11, the rest in -10.
        if (menuIndex >= 26) {
            menuState = -11;
        } else {
            menuState = -10;
        }
        setupMenuHeader(true);
    }

    private static void setupMenuHeader(boolean entering) {
        if (entering) {
            int header = 33;
            int headerIndex = menuScript[menuIndex] % 1000000 / 1000;
            if (headerIndex != 0) {
                // The low 16 bits of menuTexts hold the header text index. A middle field of 0
                // keeps header 33.
                header = menuTexts[headerIndex] & 0xffff;
            }
            menuTitle = header;
            if (menuIndex == 36) {
                menuTitle = 241;
            }
            if (menuIndex == 40) {
                menuTitle = 142;
            }
            int layoutHigh = menuTexts[selectedItem] >> 16;
            // Menus 0 and 1 have no banner frame.
            if (menuIndex > 1) {
                leftSoftText = 233;
                rightSoftText = 146;
            } else {
                leftSoftText = -1;
                rightSoftText = 148;
            }
        } else {
            // Only modes -2, -1 and 0 set a header here. -2 gives header 239 and frame 233, while
            // -1 and 0 give 238 or 237 with frame 0.
            if (menuState > -3) {
                int step = -1 * menuState;
                int half = step / 2;
                menuTitle = 237 + step;
                leftSoftText = half * 233;
                rightSoftText = 146;
            }
            cursorIndex = -1;
            cursorPos = -1;
        }
    }

    // Moves into the selected submenu, or back to the parent menu
    private static void navigateMenu(boolean forward) {
        // Leaving the course menu in either direction goes to confirmation mode -2.
        if (menuIndex == 36) {
            menuState = -2;
            return;
        }
        // Mode 13 has no course menu, so backing out of difficulty goes to mode -2. Other modes
        // reopen the course menu on the last chosen course.
        if (menuIndex == 40) {
            if (gameMode == 13) {
                menuState = -2;
            } else {
                openMenu(36, 37 + holeRange);
            }
            return;
        }
        if (forward) {
            // A positive script entry at the selection is the index of that submenu's header, and
            // the selection moves to its first item.
            menuIndex = menuScript[selectedItem];
            int itemCount = menuScript[menuScript[selectedItem]] % 1000;
            firstItem = menuScript[selectedItem] + 1;
            lastItem = menuScript[selectedItem] + itemCount;
            selectedItem = menuScript[selectedItem] + 1;
        } else {
            // Backing out of menu 26 rebuilds the off-screen buffer before returning to game state
            // 110, the same as item 27.
            if (menuIndex == 26) {
                bufferImage = Image.createImage(bufferWidth, bufferHeight);
                bufferGraphics = bufferImage.getGraphics();
                cacheTileX = -1;
                cacheTileY = -1;
                playState = pausedState;
                interrupted = false;
                gameState = 110;
                return;
            }
            // Going back decodes the same header: the top field names the parent, and the middle
            // field becomes the selection restored in the parent. The middle field is also the
            // menuTexts index used for the header text.
            int parent = menuScript[menuIndex] / 1000000;
            firstItem = parent + 1;
            lastItem = parent + menuScript[parent] % 1000;
            selectedItem = (menuScript[menuIndex] - parent * 1000000) / 1000;
            menuIndex = parent;
        }
        topItem = firstItem;
        setupMenuHeader(true);
    }

    // Fills rows of 8-pixel squares in a checker pattern, brightening the colors row by row upwards
    private static void drawCheckerRows(int firstRow, int lastRow, int firstCol, int lastCol) {
        // Colors start from their row 16 values, so a partial redraw matches the full screen. Each
        // row up adds 0x020403 to the row color and 0x010201 to the squares.
        int rowColor = 467464 + 132099 * (16 - lastRow);
        int squareColor = 200196 + 66049 * (16 - lastRow);
        // Rows are numbered from 1, and row r starts at y = 8 * (r - 1). Row 16 is the bottom band
        // at y = 120.
        int y = 128 - 8 * (16 - lastRow + 1);
        for (int row = lastRow; row >= firstRow; row--) {
            graphics.setColor(rowColor);
            graphics.fillRect(0, y, 128, 8);
            int x = (firstCol - 1) * 8;
            // A square is drawn where column parity matches row parity. Otherwise the start moves
            // one column left.
            if (row % 2 != firstCol % 2) {
                firstCol--;
                x -= 8;
            }
            for (int col = firstCol; col <= lastCol; col += 2) {
                graphics.setColor(squareColor);
                graphics.fillRect(x, y, 8, 8);
                x += 16;
            }
            squareColor += 66049;
            rowColor += 132099;
            y -= 8;
        }
    }

    /**
     * This repaints only the given pixel rectangle, converted to 1-based 8 px rows and columns.
     * For example, top 25 and bottom 120 give rows 4 to 16.
     */
    private static void drawBackground(int left, int right, int top, int bottom) {
        graphics.setClip(left, top, right - left, bottom - top);
        int firstCol = left / 8 + 1;
        int lastCol = right / 8 + 1;
        drawCheckerRows(top / 8 + 1, bottom / 8 + 1, firstCol, lastCol);
    }

    private static void drawTitleScreen(int textIndex) {
        resetClip();
        drawCheckerRows(1, 16, 1, 16);
        if (textIndex > 0) {
            for (int band = 0; band < 5; band++) {
                graphics.setColor(titleBands[band] & 0xffffff);
                // The top offset must stay below 8, or the sign-extending shift by 28 turns it
                // negative.
                graphics.fillRect(16, 6 + (titleBands[band] >> 28), 96, titleBands[band] >> 24 & 0xf);
            }
            // Each 8x12 clip shows one half of images[10]. The right copy is drawn at 104 and
            // clipped from 112, so its second 8 columns are shown.
            graphics.setClip(8, 6, 8, 12);
            graphics.drawImage(images[10], 8, 6, 20);
            graphics.setClip(112, 6, 8, 12);
            graphics.drawImage(images[10], 104, 6, 20);
            drawMessage(textIndex, 64, 8, 76);
        }
    }

    // Scrolls a list of text lines upwards; the select key pauses and resumes scrolling
    private static void drawScrollingText(boolean credits) {
        int y = 0;
        // Credits are 13 lines from texts[220]. Otherwise each line comes from the text index
        // listed in helpTexts.
        int lineCount = credits ? 13 : helpTexts.length;
        int firstText = credits ? 220 : 0;
        int offset = 0;
        drawBackground(0, 128, 25, 120);
        for (int line = 0; line < lineCount; line++) {
            int x = credits && line % 2 == 0 ? 10 : 5;
            if (line == 0 && credits) {
                x = 5;
            }
            y = offset + scrollY;
            int textIndex = credits ? line + firstText : helpTexts[line + firstText];
            if (!credits) {
                x = (128 - measureText(texts[textIndex], 1)) / 2;
            }
            // Lines are drawn only between 18 and 120. The bands repainted below cover the text
            // edges.
            if (y > 18 && y < 120) {
                drawMessage(textIndex, x, y, 8);
            }
            offset += 9;
            if (credits && line % 2 == 0) {
                offset += 9;
            }
        }
        resetClip();
        drawBackground(0, 128, 16, 25);
        drawBackground(0, 128, 120, 129);
        if (!scrollPaused) {
            scrollY -= 2;
        }
        // y ends as the last line's position. Once that has scrolled above 18, the list restarts
        // from 120.
        if (y < 18) {
            scrollY = 120;
        }
        if (keyAction == 5) {
            scrollPaused = !scrollPaused;
            keyAction = 0;
            pendingKey = 0;
        }
        // Key 6 is consumed here so it does not act after the scroll.
        keyAction = keyAction == 6 ? 0 : keyAction;
    }

    private static void handleMenuAction(boolean select) {
        menuRedraw = true;
        switch (menuState) {
            case -11:
            case -10:
                if (select) {
                    // A positive entry opens a submenu. Otherwise the selection index itself names
                    // the action.
                    if (menuScript[selectedItem] > 0) {
                        navigateMenu(true);
                        break;
                    }
                    switch (selectedItem) {
                        case 1:
                            continueSaved = true;
                            drawLoading();
                            break;
                        case 2:
                            gameMode = selectedItem;
                            skillLevel = 1;
                            clubSet = 4;
                            playerNameText = 173;
                            clubSelect[0] = clubSet;
                            menuState = menuScript[selectedItem];
                            menuTitle = 241;
                            choiceCount = 18;
                            break;
                        case 5:
                            gameState = 123;
                            highScoresShown = true;
                            cursorIndex = -1;
                            break;
                        case 6:
                        case 7:
                            scrollPaused = false;
                            menuState = menuScript[selectedItem];
                            break;
                        case 8:
                        case 28:
                        case 31:
                            menuState = menuScript[selectedItem];
                            keyAction = 0;
                            inSelectMenu = true;
                            break;
                        case 13:
                        case 24:
                        case 25:
                            gameMode = selectedItem;
                            // A saved game for the chosen mode switches to mode -15 instead of the
                            // mode's next screen.
                            if (savedGameExists()) {
                                menuState = -15;
                                keyAction = 0;
                                inSelectMenu = true;
                                break;
                            }
                            menuState = menuScript[selectedItem];
                            break;
                        case 16:
                        case 34:
                            soundOn = !soundOn;
                            break;
                        case 27:
                            bufferImage = Image.createImage(bufferWidth, bufferHeight);
                            bufferGraphics = bufferImage.getGraphics();
                            cacheTileX = -1;
                            cacheTileY = -1;
                            playState = pausedState;
                            interrupted = false;
                            gameState = 110;
                            break;
                        case 29:
                            scorecardOpen = true;
                            break;
                        case 37:
                        case 38:
                        case 39:
                            // holeRange 0 to 2 lets navigateMenu reselect item 37 +
                            // holeRange. The ranges are holes 0-8, 9-17 and 0-17.
                            holeRange = selectedItem - 37;
                            switch (selectedItem) {
                                case 37:
                                    firstHole = 0;
                                    lastHole = 8;
                                    break;
                                case 38:
                                    firstHole = 9;
                                    lastHole = 17;
                                    break;
                                case 39:
                                    firstHole = 0;
                                    lastHole = 17;
                                    break;
                                default:
                                    break;
                            }
                            openMenu(40, 42);
                            break;
                        case 41:
                        case 42:
                        case 43:
                            // Mode 13 always plays all 18 holes.
                            if (gameMode == 13) {
                                firstHole = 0;
                                lastHole = 17;
                            }
                            // Items 41 to 43 give difficulty 0 to 2.
                            skillLevel = selectedItem - 41;
                            drawLoading();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Backing out works only from menus at index 9 and above.
                if (menuIndex >= 9) {
                    navigateMenu(false);
                }
                break;
            case -7:
                if (select) {
                    drawLoading();
                    break;
                }
                // Declining returns to the main menu with item 2 highlighted.
                openMenu(0, 2);
                break;
            case -2:
                if (select) {
                    menuState = -10;
                    if (gameMode == 13) {
                        openMenu(40, 42);
                        break;
                    }
                    openMenu(36, 37);
                    break;
                }
                // Backing out of confirmation returns to the mode menu (12 for mode 13, 23
                // otherwise) with the current mode highlighted.
                if (gameMode == 13) {
                    openMenu(12, gameMode);
                    break;
                }
                openMenu(23, gameMode);
                break;
            case -1:
            case 0:
                // Leaving credits or text reselects the item that opened it, 6 or 7, and resets
                // the scroll for next time.
                if (menuState == -1) {
                    openMenu(0, 6);
                } else {
                    openMenu(0, 7);
                }
                scrollY = 64;
                break;
            default:
                break;
        }
        // This runs after every action, so modes -2 to 0 get their header and the highlight is
        // always cleared.
        setupMenuHeader(false);
    }

    private static void drawLoading()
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

    private static void updateMenu()
    {
        if (inSelectMenu)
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
                            openMenu(0, 8);
                            else
                            openMenu(26, 31);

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
                            menuState = menuScript[gameMode];
                            setupMenuHeader(false);
                            break;

                        case 2:
                            // restore previous state
                            openMenu(menuIndex, gameMode);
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

                            openMenu(0, 1);
                            break;

                        case 2:
                            openMenu(26, 28);
                            break;
                    }

                    break;
                }
            }
        }
        else if (scorecardOpen)
        {
            // In gameMode 13 the standings screen comes first, and tableShown records that it is done.
            // Both flags are cleared once the score table screen returns true.
            if (!tableShown && gameMode == 13)
            {
                if (standingsScreen(true))
                tableShown = true;
            }
            else if (scoreTableScreen())
            {
                tableShown = false;
                scorecardOpen = false;
            }
        }
        else
        {
            if (menuRedraw)
            drawTitleScreen(menuTitle);

            switch (menuState)
            {
                case -10 :
                case -11 :
                {
                    drawMenuList();
                    break;
                }

                case -7 :
                {
                    drawHolePicker();
                    break;
                }

                case -2 :        // club menu
                {
                    drawClubSetMenu();
                    break;
                }

                case -1 :
                leftSoftText = -1;
                drawScrollingText(true);
                break;

                case 0 :
                leftSoftText = -1;
                drawScrollingText(false);
                break;
            }

            drawSoftKeys(leftSoftText, rightSoftText);

            menuRedraw = false;
        }
    }

    /**
     * References are dropped first, so collectGarbage can reclaim the buffers, level data and
     * sound data.
     */
    private static void releaseResources()
    {
        ballPath = null;
        pathHeights = null;
        pathLayers = null;
        bufferGraphics = null;
        bufferImage = null;
        tileSheet = null;
        levelData[0] = null;
        levelData[1] = null;
        surfaceMap = null;

        collectGarbage();
    }

    private static void handleMenuKeys()
    {
        switch (keyAction)
        {
            case 1 :
                playSound(11);
                selectedItem--;
                if (selectedItem < firstItem)
                selectedItem = firstItem;

                if (menuState == -10 || menuState == -11)
                {
                    setupMenuHeader(true);
                }
                cursorIndex--;
                if (cursorIndex < 0)
                cursorIndex = menuCount - 1;
                break;

            case 2 :
                cursorPos++;

                if (cursorPos == choiceCount)
                cursorPos = 0;

                break;

            case 3 :
                playSound(11);
                selectedItem++;
                if (selectedItem > lastItem)
                selectedItem = lastItem;
                if (menuState == -10 || menuState == -11)
                setupMenuHeader(true);
                cursorIndex++;
                if (cursorIndex == menuCount)
                cursorIndex = 0;
                break;

            case 4 :
                cursorPos--;
                if (cursorPos < 0)
                cursorPos = choiceCount - 1;
                break;
        }

        // Cursor movement is applied before updateMenu, so the screen draws the new selection in
        // the same tick.
        updateMenu();

        // Confirm and back are handled after updateMenu, because the screen may clear keyAction
        // first. For example, drawHolePicker discards confirm on a locked course.
        switch (keyAction)
        {
            case 5 :
            case 7 :
                {
                    handleMenuAction(true);

                    playSound(13);

                    pendingKey = 0;

                    keyAction = 0;
                }

                break;

            case 6 :
                {
                    handleMenuAction(false);
                    playSound(12);

                    pendingKey = 0;
                    keyAction = 0;
                }
                break;
        }

        // Any key that is still set forces a redraw and is consumed here. A pendingKey on its own
        // is kept while menuState is -1 or 0.
        if (keyAction != 0 || pendingKey != 0 && menuState != -1 && menuState != 0)
        {
            menuRedraw = true;
            pendingKey = 0;
            keyAction = 0;
        }
    }

    public static void drawMenuList()
    {
        if (menuRedraw)
        {
            // With no saved game, menu 0 lists only items 2 to 8, without "Continue". menuIndex 1
            // lasts only for this redraw and is reset below, so the check runs again on the next redraw.
            if (!savedGameExists() && menuIndex == 0)
            {
                // only 8 holes
                menuScript[1] = 7;
                menuIndex = 1;

                lastItem = 8;
                firstItem = 2;
                topItem = firstItem;

                if (selectedItem == 1)
                selectedItem = 2;

                setupMenuHeader(true);
            }
            else
            {
                menuScript[1] = -20;
            }

            // Only the last three digits of the menuScript entry count as rows, and at most 6 are
            // shown at once.
            int rowCount = menuScript[menuIndex] % 1000;
            int shownRows = Math.min(rowCount, 6);

            // scroll so that the selected hole stays visible
            while (topItem > selectedItem)
            topItem--;

            while (topItem + shownRows - 1 < selectedItem)
            topItem++;

            int menuTop = 24;
            int menuBottom = 107;
            // The rows are centred in an 88-pixel band starting at y 24. For example, 6 rows give
            // 24 + (88 - 78) / 2 = 29.
            int menuY = menuTop + (88 - 13 * shownRows) / 2;
            int menuX = 64;

            for (int i = topItem; i < topItem + shownRows; i++)
            {
                drawMenuItem(i, menuX, menuY);
                menuY += 13;
            }

            if (rowCount > 6)
            {
                if (topItem > firstItem)
                drawArrow(64 - 2, menuTop, 2);

                if (lastItem - topItem + 1 > 6)
                drawArrow(64 - 2, menuBottom, 3);
            }

            if (menuIndex == 1)
            menuIndex = 0;
        }
    }

    private static void drawMenuItem(int i, int menuX, int menuY)
    {
        int fontColor;
        int buttonX = menuX - 40;

        drawButton(buttonX, menuY, 80, 12, selectedItem == i);

        String text = texts[menuTexts[i] & 0xFFFF];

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

        fontColor = selectedItem == i ? 74 : 75;

        drawText(text, menuX, menuY + 2, fontColor);
    }

    /**
     * Returns 0 while waiting, 1 on confirm (keys 5 or 7) and 2 on back (key 6). A soft key passed
     * as -1 disables its answer.
     */
    private static int selectMenu(short[] strings, int leftText, int rightText)
    {
        inSelectMenu = true;

        drawTitleScreen(0);

        int itemHeight = 13;
        // The items are centred vertically. For example, 2 items give y = (124 - 26) / 2 = 49.
        int y = (124 - strings.length * itemHeight) / 2;
        for (int i = 0; i < strings.length; i++)
        {
            // negative ids are drawn as numbers
            drawText(strings[i] >= 0?texts[strings[i]]:(Integer.toString(-strings[i]) + "."), 64, y + itemHeight * i, 72);
        }

        drawSoftKeys(leftText, rightText);

        int result = 0;
        switch (keyAction)
        {
            case 5 :
            case 7 :
            {
                pendingKey = 0;
                keyAction = 0;
                if (rightText != -1)
                result = 1;
                break;
            }

            case 6 :
            {
                if (leftText != -1)
                result = 2;

                pendingKey = 0;
                keyAction = 0;

                break;
            }
        }

        // sound
        if (result == 1)
        {
            if (rightText == 147)
            playSound(12);
            else
            playSound(13);
        }
        else if (result == 2)
        {
            if (leftText == 147)
            playSound(12);
            else
            playSound(13);
        }

        // inSelectMenu stays set until an answer is given, so updateMenu keeps routing to this
        // dialog on every tick.
        if (result > 0)
        inSelectMenu = false;

        if (keyAction != 0 || pendingKey != 0)
        {
            keyAction = 0;
            pendingKey = 0;
        }
        return result;
    }

    private static void drawHolePicker()
    {
        // Values outside 0 to 18 are treated as all 18 courses unlocked.
        if (maxLevel > 18 || maxLevel < 0)
        maxLevel = 18;

        if (menuRedraw)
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
            leftSoftText = 233;
            rightSoftText = 146;
            firstHole = (byte)cursorPos;

            skipIntro = true;
        }

        // locked courses cannot be chosen
        if ((keyAction == 7 || keyAction == 5) && cursorPos > maxLevel)
        keyAction = 0;
    }

    private static void drawClubSetMenu()
    {
        if (menuRedraw)
        {
            if (cursorPos == -1)
            cursorPos = 0;

            // The fifth choice exists only when the bonus is unlocked. handleMenuKeys wraps cursorPos modulo
            // choiceCount.
            choiceCount = isAwardWon() ? 4 + 1 : 4;

            int rowY;

            drawButton(12, 40, 116 - 12, 12, false);

            drawArrow(4, 80 - 13, 0);
            drawArrow(120, 80 - 13, 1);

            drawText(cursorPos == 4 ? texts[173] : texts[150] + (cursorPos + 1), 128 >> 1, 42, 74);

            int left = 12;
            rowY = 55;

            for (int i = 0; i < 4; i++)
            {
                // Each row of clubTable gives 0 to 3 extra bars on top of 2, so a row can have at
                // most 5 bars, one per barColors entry. For example, a value of 3 gives 5 bars,
                // drawn over a 5 * 16 + 2 = 82 pixel wide background.
                int barCount = 2 + clubTable[cursorPos][i];

                drawMessage(statLabels[i], left, rowY, 9);
                resetClip();

                // draw background for equalizer
                graphics.setColor(0x00DCFF);
                graphics.fillRect(36, rowY, barCount * 16 + 2, 8);

                // set start x for drawing bars
                int startX = 37;

                for (int j = 0; j < barCount; j++)
                {
                    // draw bar
                    graphics.setColor(barColors[j]);
                    graphics.fillRect(startX, rowY + 1, 16, 6);

                    // add width
                    startX += 16;
                }

                rowY += 11;
            }
        }

        if (keyAction == 7 || keyAction == 5)
        {
            clubSet = (byte)cursorPos;
            if (cursorPos == 4)
            playerNameText = 9;
            else
            playerNameText = 138;
            // Only the bonus choice picks clubSelect[1] from the random generator. Choices 0 to 3
            // always use 4.
            if (clubSet >= 0 && clubSet <= 3)
            clubSelect[1] = 4;
            else
            clubSelect[1] = (byte)(Math.abs(random.nextInt()) % 4);
            clubSelect[0] = clubSet;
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

        graphics.drawImage(images[7], x, y, Graphics.TOP | Graphics.LEFT);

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
                drawText(String.valueOf(distance(teePositions[number][2 - i], pinMapPositions[number])), x + 90, y + 60 + i * 10, 42);
            }
        }
    }

    protected static void chooseDirection(short[] pos)
    // choose direction of arrow
    {
        // The axis with the larger distance decides the direction. A tie counts as horizontal. The
        // codes are 0 below, 1 above, 2 right and 3 left.
        if (Math.abs(pos[0] - ballMapPos[0]) < Math.abs(pos[1] - ballMapPos[1]))
        {
            if (pos[1] < ballMapPos[1])  // above

            direction = 1;
            else                       // below

            direction = 0;
        }
        else
        {
            if (pos[0] < ballMapPos[0])  // left

            direction = 3;
            else                        // right

            direction = 2;
        }
    }

    public static void drawGolfer(boolean animate)
    {
        short[] standPos = new short[2];
        if (greenLayer)
        copyPoint(ballGreenPos, standPos);
        else
        copyPoint(ballMapPos, standPos);

        short[] footPos = new short[2];

        byte facing = direction;

        int spriteX;
        int spriteY;

        // With clubIndex 13 the sprite set is shifted to directions 4 to 7, uses puttSpriteOffsets and
        // has frames 0 to 2. Otherwise frames 0 to 4 come from swingSpriteOffsets.
        if (clubIndex == 13)
        {
            facing += 4;
            footPos[0] = (short)(standPos[0] - puttSpriteOffsets[direction][0]);
            footPos[1] = standPos[1];

            spriteX = standPos[0] - cameraX - puttSpriteOffsets[direction][0];
            spriteY = standPos[1] - cameraY - puttSpriteOffsets[direction][1];
        }
        else
        {
            footPos[0] = (short)(standPos[0] - swingSpriteOffsets[direction][0][0]);
            footPos[1] = standPos[1];

            spriteX = standPos[0] - cameraX - swingSpriteOffsets[direction][golferFrame][0];
            spriteY = standPos[1] - cameraY - swingSpriteOffsets[direction][golferFrame][1];
        }

        // keep only the sprite sheet of the current direction loaded
        if (facing != loadedSheet)
        {
            if (loadedSheet != -1)
            images[loadedSheet + 11] = null;

            loadImage((byte)(facing + 11));
            loadedSheet = facing;
        }

        // Each sheet is a horizontal strip of frames. The clip shows one frame, and the image is
        // shifted left by golferFrame frame widths.
        graphics.setClip(spriteX, spriteY, frameWidths[facing], frameHeights[facing]);

        // The sprite is not drawn when the surface under the ball is 8.
        if (getSurfaceAt(footPos, greenLayer) != 8)
        graphics.drawImage(images[loadedSheet + 11], spriteX - frameWidths[facing] * golferFrame, spriteY, Graphics.TOP | Graphics.LEFT);

        if (animate)
        {
            // animation
            if (++frameTick == 2)
            {
                golferFrame++;
                frameTick = 0;
            }
            // loop through sprites in animation
            if (clubIndex != 13)
            {
                if (golferFrame == 5)
                golferFrame = 4;
            }
            else if (golferFrame == 3)
            golferFrame = 2;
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

    public static void drawReplayFrame(int markerKind)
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

        if (markerKind > 0)
        {
            int offsetsY[] = new int[]{+5 + 6, 34 - 28};
            int heights[] = new int[]{3, 5};
            // markerKind is 1 or 2. It selects a marker size of 3 or 5 and the vertical offset of that
            // marker inside images[5].
            int ix = markerKind - 1;

            int h = heights[ix];

            int clipX = replayPoint[0] - h / 2;

            int clipY = replayPoint[1] - h / 2;

            int clipW = h, clipH = h;

            // clip the marker to the map area
            if (clipX < 35 - 3)
            {
                clipW = Math.max(0, h + clipX - (35 - 3));
                clipX = 35 - 3;
            } else
            if (clipX + h > 96)
            clipW = Math.max(0, 96 - clipX);

            if (clipY < 35 - 3)
            {
                clipH = Math.max(0, h + clipY - (35 - 3));
                clipY = 35 - 3;
            } else
            if (clipY + h > 96)
            clipH = Math.max(0, 96 - clipY);

            graphics.setClip(clipX, clipY, clipW, clipH);
            graphics.drawImage(images[5], replayPoint[0] - h / 2, replayPoint[1] - h / 2 - offsetsY[ix], Graphics.TOP | Graphics.LEFT);
        }
    }

    protected static void updateNameEntry()
    {
        int firstColumn = 13;
        int columnY = 24;
        if (cursorIndex == -1)
        {
            loadScores();
            cursorIndex = -2;
            currentRow = -1;
        }

        if (!highScoresShown && cursorIndex == -2)
        {
            // The table stores the player's strokes minus 71 rather than the raw count. For
            // example, 75 strokes are stored as 4.
            int total = playerStrokes[0] - 71;

            int i = 10;

            // shift worse entries down to make room for the new score
            while (i > 0)
            {
                if (total <= scoreTotals[i - 1])
                {
                    if (i < 10)
                    {
                        scoreTotals[i] = scoreTotals[i - 1];
                        scoreClubSets[i] = scoreClubSets[i - 1];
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
                scoreTotals[i] = total;
                scoreClubSets[i] = clubSet;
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
                highScoresShown = true;
            }
        }

        if (highScoresShown)
        {
            if (menuRedraw)
            {
                drawTitleScreen(252);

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
                        text = (scoreClubSets[rowNo] < 4) ? String.valueOf(scoreClubSets[rowNo] + 1) : "VJ";
                        else
                        text = String.valueOf(scoreTotals[rowNo]);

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

            switch (keyAction)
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
                    openMenu(0, 5);
                    break;
                }
            }
        }
        else
        // name entry
        {
            if (menuRedraw)
            {
                drawTitleScreen(240);

                // draw row
                for (int i = 0; i < 4; i++)
                {
                    String text;

                    if (i == 0)
                    text = String.valueOf(currentRow + 1);
                    else if (i == 1)
                    text = "";
                    else if (i == 2)
                    text = (scoreClubSets[currentRow] < 4) ? String.valueOf(scoreClubSets[currentRow] + 1) : "VJ";
                    else
                    text = String.valueOf(scoreTotals[currentRow]);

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

            switch (keyAction)
            {
                case 1 :
                case 3 :
                {
                    // There are 38 characters: 26 letters, 10 digits, '.' and ' '. Adding 38
                    // before the modulo keeps the index non-negative when stepping back from 0 to
                    // 37.
                    cursorIndex = (cursorIndex + (3 == keyAction ? 1 : -1) + 38) % 38;

                    char newChar = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(cursorIndex);

                    nameBuffer = nameBuffer.substring(0, cursorPos) + newChar + nameBuffer.substring(cursorPos + 1, nameBuffer.length());

                    break;
                }

                case 2 :
                case 4 :
                {
                    cursorPos += 2 == keyAction ? 1 : -1;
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
                    highScoresShown = true;
                    saveScores();

                    break;
                }

                case 8 :
                case 11 :
                {
                    // Key 11 writes a space and key 8 writes a '.' at the cursor, and the cursor
                    // stays where it is.
                    nameBuffer = nameBuffer.substring(0, cursorPos) + (keyAction == 11 ? ' ' : '.') + nameBuffer.substring(cursorPos + 1, nameBuffer.length());

                    break;
                }
            }
        }

        drawSoftKeys(-1, 146);

        menuRedraw = false;

        if (keyAction > 0)
        {
            // play sound
            if (keyAction != 7 && keyAction != 5)
            {
                if (keyAction >= 1 && keyAction <= 4)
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

            keyAction = 0;

            menuRedraw = true;
        }
    }

    static void saveScores()
    {
        // 10 entries of 6 name bytes, 1 club byte and 2 distance bytes
        byte[] record = new byte[90];
        int index = 0;
        for (int n = 0; n < 10; n++)
        {
            for (int i = 0; i < 6; i++)
            {
                if (i < names[n].length())
                record[index] = (byte)names[n].charAt(i);
                index++;
            }

            record[index] = (byte)scoreClubSets[n];
            index++;
            // The distance takes the two bytes after the club byte, so index has to move past both
            // before the next entry starts.
            writeShort(scoreTotals[n], record, index);

            index += 2;
        }

        writeRecord((byte)3, 1, record, 0, 90);
    }

    /**
     * Store 3 holds 10 entries of 9 bytes each: 6 name bytes with zeros skipped, a club byte and
     * a 2-byte distance. A missing record or one under 90 bytes gives every entry texts[92], club
     * 1 and distance 0.
     */
    static void loadScores()
    {
        byte[] data = readRecord((byte) 3, 1);
        int offset = 0;

        for (int player = 0; player < 10; player++)
        {
            if (data != null && data.length >= 90)
            {
                names[player] = "";

                for (int character = 0; character < 6; character++)
                {
                    if (data[offset] != 0)
                    {
                        StringBuffer buffer = new StringBuffer();
                        String[] nameList = names;
                        // Each byte becomes one char, so names hold single-byte characters only.
                        nameList[player] = buffer.append(nameList[player]).append((char) data[offset]).toString();
                    }

                    offset++;
                }

                scoreClubSets[player] = data[offset];
                offset++;
                scoreTotals[player] = readShort(data, offset);
                offset += 2;
            }
            else
            {
                names[player] = texts[92];
                scoreClubSets[player] = 1;
                scoreTotals[player] = 0;
            }
        }
    }

    /**
     * Fills labels, cellText and cellWidths. Modes 13 and 2 get 1 << skillLevel rows and one row
     * respectively; all other modes get two rows.
     */
    public static void buildScoreTable()
    {
        int playerCount;
        if (gameMode != 13 && gameMode != 2)
        {
            labels = new String[4];
            if (playerNameText != 138)
            {
                labels[2] = texts[9];
                labels[3] = texts[7];
            }
            else
            {
                labels[2] = texts[138];
                labels[3] = texts[9];
            }

            playerCount = 2;
        }
        else
        {
            playerCount = gameMode == 2 ? 1 : 1 << skillLevel;
            labels = new String[2 + playerCount];
            if (playerCount == 1)
            {
                if (playerNameText == 138)
                {
                    labels[2] = texts[138];
                }
                else
                {
                    labels[2] = texts[9];
                }
            }
            else
            {
                for (int player = 0; player < playerCount; player++)
                {
                    labels[2 + player] = new StringBuffer().append(texts[136]).append(player + 1).toString();
                }
            }
        }

        labels[0] = texts[141];
        labels[1] = texts[155];
        cellText = new String[2 + playerCount][21];
        cellWidths = new int[1 + playerCount][21];
        int[][] totals = new int[playerCount][3];
        boolean[][] hasTotal = new boolean[playerCount][3];

        for (int column = 0; column < 21; column++)
        {
            // columns 9, 19 and 20 hold the sums, so the hole number skips column 9
            int holeNumber = column + (1 - column / 10);
            int hole = holeNumber - 1;
            if (column == 9)
            {
                cellText[0][9] = texts[55];
                // The par totals are fixed and do not follow holePars.
                cellText[1][9] = Integer.toString(36);
            }
            else if (column == 19)
            {
                cellText[0][19] = texts[56];
                cellText[1][19] = Integer.toString(35);
            }
            else if (column == 20)
            {
                cellText[0][20] = texts[54];
                cellText[1][20] = Integer.toString(71);
            }
            else
            {
                cellText[0][column] = Integer.toString(holeNumber);
                cellText[1][column] = Integer.toString(holePars[hole]);

                for (int player = 0; player < playerCount; player++)
                {
                    cellWidths[player][column] = 5942844;
                    if (gameMode == 25)
                    {
                        if (holeResults[hole][player] > -1)
                        {
                            // Mode 25 compares each row with row 1 - player, so it needs exactly
                            // two rows. Negative flags leave the cell empty.
                            if (holeResults[hole][player] == holeResults[hole][1 - player])
                            {
                                cellText[2 + player][column] = "-";
                            }
                            else if (holeResults[hole][player] == 1)
                            {
                                cellWidths[player][column] = 32929;
                                cellText[2 + player][column] = "O";
                            }
                            else
                            {
                                cellWidths[player][column] = 16725504;
                                cellText[2 + player][column] = "X";
                            }

                            totals[player][hole / 9] += holeResults[hole][player];
                            hasTotal[player][hole / 9] = true;
                            hasTotal[player][2] = true;
                        }
                    }
                    else if (holeScores[hole][player] > 0 && (hole < currentHole || ballFinished[gameMode == 13 ? 0 : player] || player < tourRound))
                    {
                        int overPar = holeScores[hole][player] - holePars[hole];
                        if (overPar > 0)
                        {
                            cellWidths[player][column] = 16725504;
                        }
                        else if (overPar < 0)
                        {
                            cellWidths[player][column] = 32929;
                        }

                        cellText[2 + player][column] = Integer.toString(holeScores[hole][player]);
                        totals[player][hole / 9] += overPar;
                        hasTotal[player][hole / 9] = true;
                        hasTotal[player][2] = true;
                    }
                }
            }
        }

        for (int player = 0; player < playerCount; player++)
        {
            int[] sums = totals[player];
            sums[2] = sums[0] + sums[1];

            for (int part = 0; part < 3; part++)
            {
                // maps parts 0, 1, 2 to the sum columns 9, 19, 20
                int column = (18 + 29 * part - 9 * part * part) / 2;
                int offset = 18 * part - 9 * part * part;
                cellWidths[player][column] = 5942844;
                if (gameMode == 25)
                {
                    if (hasTotal[player][part])
                    {
                        cellText[2 + player][column] = Integer.toString(sums[part]);
                    }
                }
                else if (hasTotal[player][part])
                {
                    cellText[2 + player][column] = Integer.toString(sums[part]);
                    if (sums[part] > 0)
                    {
                        cellWidths[player][column] = 16725504;
                        // Negative totals already carry their "-".
                        cellText[2 + player][column] = new StringBuffer().append("+").append(cellText[2 + player][column]).toString();
                    }
                    else if (sums[part] < 0)
                    {
                        cellWidths[player][column] = 32929;
                    }
                }
            }
        }

        for (int column = 0; column < 21; column++)
        {
            int width = 0;

            for (int row = 0; row < playerCount + 2; row++)
            {
                // Empty cells become "" so drawing never meets null. The width is the widest text
                // plus 2 and goes in the last row of cellWidths.
                if (cellText[row][column] == null)
                {
                    cellText[row][column] = "";
                }

                width = Math.max(measureText(cellText[row][column], 1) + 2, width);
            }

            cellWidths[playerCount][column] = width;
        }
    }

    /**
     * Draws the scrolling scorecard and handles its keys. Returns true on the call that closes it,
     * after which the tables are rebuilt on the next entry.
     */
    protected static boolean scoreTableScreen()
    {
        int column = 0;
        int x = 0;
        if (!tablesBuilt)
        {
            buildScoreTable();
            tablesBuilt = true;
            // Two header rows precede the player rows, so this index is the width row of
            // cellWidths.
            int widthRow = cellText.length - 2;

            // scroll so that the current hole is centred
            for (int hole = 0; hole < currentHole % 18; hole++)
            {
                // hole + hole / 9 skips sum column 9, whose width is taken off after hole 8.
                scrollOffset -= cellWidths[widthRow][hole + hole / 9] + 1;
                if (hole == 8)
                {
                    scrollOffset -= cellWidths[widthRow][9];
                }
            }

            // The cells span x 52 to 122, so the window is 70 pixels wide. Clamping at 0 keeps the
            // first column at the left edge.
            scrollOffset += (70 - cellWidths[widthRow][currentHole % 18]) / 2;
            scrollOffset = Math.min(scrollOffset, 0);
            tableRedraw = true;
        }

        if (tableRedraw)
        {
            drawTitleScreen(98);
            int rowCount = cellText.length;
            int shownRows = Math.min(rowCount, visibleRows);
            int widthRow = rowCount - 2;
            int startX = scrollOffset;
            int firstColumn = 0;

            // skip the columns scrolled out to the left
            for (; startX + cellWidths[widthRow][firstColumn] <= 0; startX += cellWidths[widthRow][firstColumn] + 1, firstColumn++)
            {
            }

            // Rows are 10 high with a 1 pixel gap, centred in 96 pixels below y 20; six rows start
            // at y 35.
            int y = 20 + (96 - shownRows * 11) / 2;

            for (int line = 0; line < shownRows; line++)
            {
                resetClip();
                // The hole and par rows stay fixed, while player rows scroll by topRow.
                int row = line < 2 ? line : line + topRow;
                int color = 5942844;
                int textStyle = 75;
                if (line == 0)
                {
                    color = 3702559;
                    textStyle = 72;
                }

                x = startX + 52;
                column = firstColumn;
                while (x < 122)
                {
                    if (line > 1)
                    {
                        color = cellWidths[row - 2][column];
                    }

                    graphics.setColor(color);
                    graphics.fillRect(x, y, cellWidths[widthRow][column], 10);
                    drawText(cellText[row][column], x + cellWidths[widthRow][column] / 2, y + 1, textStyle);
                    x += cellWidths[widthRow][column] + 1;
                    column++;
                }

                if (line > 1)
                {
                    color = 5942844;
                }

                graphics.setColor(color);
                graphics.fillRect(6, y, 45, 10);
                drawText(labels[row], 28, y + 1, textStyle);
                drawBackground(51, 52, y, y + 10);
                drawBackground(122, 128, y, y + 10);
                y += 11;
            }

            // Once column 20 ends on screen, the next right scroll moves only the remaining x -
            // 123 pixels. Otherwise it moves 4.
            if (x <= 127 && column >= 21)
            {
                maxScroll = Math.max(0, x - 122 - 1);
            }
            else
            {
                maxScroll = 4;
            }

            if (gameState == 101)
            {
                drawSoftKeys(-1, 146);
            }
            else
            {
                drawSoftKeys(-1, 146);
            }

            tableRedraw = false;
            if (scrollOffset < 0)
            {
                drawArrow(1, 66, 0);
            }

            if (maxScroll > 0)
            {
                drawArrow(123, 66, 1);
            }
        }

        switch (keyAction)
        {
            case 1:
                if (topRow > 0)
                {
                    --topRow;
                }
                break;
            case 3:
                // Stops when the last row is within the visibleRows (6) shown.
                if (topRow < cellText.length - visibleRows)
                {
                    ++topRow;
                }
                break;
            case 5:
            case 7:
                scrollOffset = 0;
                topRow = 0;
                tablesBuilt = false;
                // The tables are dropped before collectGarbage so their memory can be reclaimed.
                cellText = null;
                labels = null;
                cellWidths = null;
                collectGarbage();
                openMenu(26, 29);
                break;
            default:
                break;
        }

        if (heldSideAction == 2)
        {
            scrollOffset -= maxScroll;
        }
        else if (heldSideAction == 4)
        {
            scrollOffset += 4;
            scrollOffset = Math.min(scrollOffset, 0);
        }

        // Any handled key is consumed and forces a redraw.
        if (keyAction > 0 || heldSideAction > 0)
        {
            keyAction = 0;
            pendingKey = 0;
            tableRedraw = true;
        }

        return !tablesBuilt;
    }

    public static void computeRanking(boolean advanceRivals)
    {
        int holeTotal = 18 * (1 << skillLevel);
        int playerScore = 0;
        int holesPlayed;
        short strokes;
        // Counts holes in order, reading holeScores[n % 18][n / 18]. It stops at the first hole
        // without strokes or, unless ballFinished[0], at tourRound * 18 + currentHole.
        // playerScore sums strokes over par for those holes.
        for (holesPlayed = 0; holesPlayed < holeTotal && (holesPlayed < tourRound * 18 + currentHole || ballFinished[0]) && (strokes = holeScores[holesPlayed % 18][holesPlayed / 18]) > 0 && holesPlayed < holeTotal; holesPlayed++)
        {
            playerScore += strokes - holePars[holesPlayed % 18];
        }

        int[][] entries = new int[30][3];
        int worstRival = 0;
        int worstScore = Integer.MIN_VALUE;
        // Rounds holesPlayed up to a multiple of 18. For example, 20 gives 36, and 0 gives 18
        // because the division truncates toward zero.
        int roundEnd = ((holesPlayed - 1) / 18 + 1) * 18;

        for (int rival = 0; rival < 30; rival++)
        {
            // let each rival play a few more holes, up to the end of the player's round
            int steps = Math.min(Math.abs(random.nextInt()) % 3, roundEnd - rivalScores[rival][0]);
            // Once the player completes a round, every rival is brought to its end.
            if (holesPlayed == roundEnd)
            {
                steps = roundEnd - rivalScores[rival][0];
            }

            // Without advanceRivals, the rivals stay put and only the ranking is rebuilt.
            if (!advanceRivals)
            {
                steps = 0;
            }

            rivalScores[rival][0] += steps;

            for (int step = 0; step < steps; step++)
            {
                int roll = Math.abs(random.nextInt()) % 1000;
                int result;
                // Takes the first of 7 thresholds that the roll in 0..999 falls below, so the
                // thresholds must ascend. A roll past all of them gives result 7, so the score
                // changes by -2 to +5. The row depends on skillLevel and on the rival's group of
                // ten.
                for (result = 0; result < 7 && roll >= rivalScoreOdds[(2 - skillLevel) * 3 + rival / 10][result]; result++)
                {
                }

                rivalScores[rival][1] += result - 2;
            }

            if (worstScore < rivalScores[rival][1])
            {
                worstScore = rivalScores[rival][1];
                worstRival = rival;
            }

            entries[rival][0] = rivalScores[rival][0];
            entries[rival][1] = rivalScores[rival][1];
            // Column 2 is the text index of the shown name: rival r uses texts[r].
            entries[rival][2] = 0 + rival;
        }

        // the player takes the place of rival 9 or of the worst rival
        int playerEntry = playerNameText == 9 ? 9 : worstRival;
        entries[playerEntry][0] = holesPlayed;
        entries[playerEntry][1] = playerScore;
        entries[playerEntry][2] = playerNameText;
        int[][] order = new int[30][2];

        for (int i = 0; i < 30; i++)
        {
            order[i][0] = i;
        }

        // Set here because the loop below only assigns places from i = 1.
        order[0][1] = 1;

        // sort by score, then by holes played, and give tied entries the same place
        for (int i = 0; i < 30; i++)
        {
            int[] slot = order[i];
            int[] entry = entries[slot[0]];

            for (int j = i + 1; j < 30; j++)
            {
                int[] other = order[j];
                int[] otherEntry = entries[other[0]];
                // A lower score ranks first. On equal scores, more holes played ranks first.
                if (entry[1] > otherEntry[1] || entry[1] == otherEntry[1] && entry[0] < otherEntry[0])
                {
                    int swap = slot[0];
                    slot[0] = other[0];
                    other[0] = swap;
                    entry = entries[slot[0]];
                }
            }

            if (i > 0)
            {
                int[] previous = entries[order[i - 1][0]];
                // Entries with equal score and holes share the earlier place, so places run 1, 1,
                // 3.
                slot[1] = entry[1] == previous[1] && entry[0] == previous[0] ? order[i - 1][1] : i + 1;
            }
        }

        standings = new int[30][4];
        int featuredPlace = -1;

        for (int place = 0; place < 30; place++)
        {
            if (order[place][0] == playerEntry)
            {
                playerRow = place;
            }

            if (entries[order[place][0]][2] == 9 && playerEntry != 9)
            {
                featuredPlace = place;
            }

            standings[place][0] = order[place][1];
            standings[place][1] = entries[order[place][0]][2];
            standings[place][2] = entries[order[place][0]][1];
            standings[place][3] = entries[order[place][0]][0];
        }

        // When rival 9's name ranks below third and the player did not take slot 9, that name
        // moves to the third row, or to the second if the player holds the third. The two progress
        // records are swapped too, so each name keeps its new standing in later calls.
        if (featuredPlace > 2)
        {
            int swapPlace;
            if (playerRow == 2)
            {
                swapPlace = 1;
            }
            else
            {
                swapPlace = 2;
            }

            for (int k = 0; k < 2; k++)
            {
                int value = rivalScores[order[swapPlace][0]][k];
                rivalScores[order[swapPlace][0]][k] = rivalScores[9][k];
                rivalScores[9][k] = value;
            }

            int name = standings[swapPlace][1];
            standings[swapPlace][1] = standings[featuredPlace][1];
            standings[featuredPlace][1] = name;
        }

        // A shared first place still counts as a win.
        tourWon = order[playerRow][1] == 1;
        placeRank = order[playerRow][1];
    }

    protected static boolean standingsScreen(boolean advanceRivals)
    {
        if (!tablesBuilt)
        {
            collectGarbage();
            computeRanking(advanceRivals);
            tablesBuilt = true;
            // Puts the player on the fourth of the 7 shown rows where possible. 23 = 30 - 7 is the
            // last possible top row.
            scrollOffset = playerRow - 3;
            scrollOffset = Math.max(0, scrollOffset);
            scrollOffset = Math.min(scrollOffset, 23);
            tableRedraw = true;
        }

        if (tableRedraw)
        {
            drawTitleScreen(73);
            int x = standingsLeft;

            for (int col = 0; col < 4; col++)
            {
                int headerY = 24;
                // For 4849678 this gives width 14 and text index 74.
                int width = standingsColumns[col] & 0xffff;
                graphics.setColor(3702559);
                graphics.fillRect(x, headerY, width, 10);
                drawMessage(standingsColumns[col] >> 16 & 0xffff, x + width / 2, headerY + 1, 72);
                int y = 35;

                for (int row = scrollOffset; row < 7 + scrollOffset; row++)
                {
                    int color = row == playerRow ? 3702559 : 5942844;
                    graphics.setColor(color);
                    graphics.fillRect(x, y, width, 10);
                    String text;
                    if (col == 0)
                    {
                        text = Integer.toString(standings[row][col]);
                    }
                    else if (col == 1)
                    {
                        text = texts[standings[row][col]];
                    }
                    else if (col == 2)
                    {
                        text = new StringBuffer().append(standings[row][col] > 0 ? "+" : "").append(Integer.toString(standings[row][col])).toString();
                    }
                    else
                    {
                        text = Integer.toString(standings[row][col]);
                    }

                    drawText(text, x + width / 2, y + 1, 75);
                    y += 11;
                }

                x += width + 1;
            }

            if (scrollOffset > 0)
            {
                drawArrow(61, 19, 2);
            }

            if (scrollOffset < 23)
            {
                drawArrow(61, 112, 3);
            }

            drawSoftKeys(-1, 146);
            tableRedraw = false;
        }

        switch (keyAction)
        {
            case 1:
                if (scrollOffset > 0)
                {
                    --scrollOffset;
                }
                break;
            case 3:
                if (scrollOffset < 23)
                {
                    ++scrollOffset;
                }
                break;
            case 5:
            case 7:
                scrollOffset = 0;
                tablesBuilt = false;
                standings = null;
                pendingKey = 0;
                keyAction = 0;
                break;
            default:
                break;
        }

        if (keyAction > 0)
        {
            keyAction = 0;
            pendingKey = 0;
            tableRedraw = true;
        }

        return !tablesBuilt;
    }

    /**
     * Offsets are 4 times the distance from the hole's origin. For example, position 30 with
     * origin 10 gives 80, and 80 / 4 + 10 gives back 30. The division truncates, so the remainder
     * of an offset not divisible by 4 is lost.
     */
    public static void convertBallPosition(short[] position, short[] offset, boolean toOffset)
    {
        if (toOffset)
        {
            offset[0] = (short) (4 * (position[0] - greenOrigins[currentHole][0]));
            offset[1] = (short) (4 * (position[1] - greenOrigins[currentHole][1]));
        }
        else
        {
            position[0] = (short) (offset[0] / 4 + greenOrigins[currentHole][0]);
            position[1] = (short) (offset[1] / 4 + greenOrigins[currentHole][1]);
        }
    }

    /**
     * Returns true when other is 0 or less. Otherwise ball is first brought into other's
     * coordinate system per pathLayers, and the result is whether the balls are at least 8 apart.
     */
    public static boolean isBallClear(int ball, int other)
    {
        if (other <= 0)
        {
            return true;
        }
        else
        {
            short[] position = new short[2];
            copyPoint(ballPath[ball], position);
            if (pathLayers[ball] == 1 && pathLayers[other] == 0)
            {
                convertBallPosition(position, ballPath[ball], false);
            }

            if (pathLayers[ball] == 0 && pathLayers[other] == 1)
            {
                convertBallPosition(ballPath[ball], position, true);
            }

            return distance(position, ballPath[other]) >= 8;
        }
    }

    static void saveAwards()
    {
        byte[] data = new byte[3];

        for (int i = 0; i < 3; ++i)
        {
            // Values are cut to bytes.
            data[i] = (byte) awards[i];
        }

        writeRecord((byte) 4, 1, data, 0, 3);
    }

    static void loadAwards()
    {
        byte[] data = readRecord((byte) 4, 1);
        // A missing or short record leaves the current settings.
        if (data != null && data.length >= 3)
        {
            for (int i = 0; i < 3; ++i)
            {
                awards[i] = data[i];
            }
        }
    }

    static void clearSavedData()
    {
        if (gameMode != 2)
        {
            recordStoreName = Integer.toString(5);
            // listRecordStores returns null when no store exists. A failed delete is ignored.
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames != null)
            {
                for (int i = 0; i < storeNames.length; ++i)
                {
                    String storeName = storeNames[i];
                    if (storeName.compareTo(recordStoreName) == 0)
                    {
                        try
                        {
                            RecordStore.deleteRecordStore(recordStoreName);
                        }
                        catch (Exception ignored)
                        {
                        }
                        break;
                    }
                }
            }
        }
    }
}
