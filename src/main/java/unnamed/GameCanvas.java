package unnamed;

import BeltaRel.Midlet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    public static boolean ballReturned;
    public static short[][] greenBallPositions = new short[2][2];
    public static boolean puttWinsMatch = true;
    public static byte swingLie = -1;
    public static boolean resuming = false;
    public static int[] counts = {0, 0, 0};
    public static int missDistance;
    public static Image[] images = new Image[14];
    private static boolean soundPlayed = false;
    public static boolean courseMapTip = true;
    public static boolean greenMapTip = true;
    public static boolean resultPopupShown = true;
    public static boolean turnPopupShown = false;
    public static boolean soundReady = true;
    public static boolean musicReady = true;
    private static boolean holeChosen = false;
    public static int outcome;
    private static boolean tableShown;
    public static boolean rankedFirst = false;
    public static boolean wasPutting;
    public static boolean shotHoled;
    public static int shotHole;
    public static int shotSide;
    public static byte nextHole;
    public static boolean moveAllowed = true;
    public static boolean hintVisible = true;
    public static boolean firstTurn = true;
    public static boolean swingTip = true;
    public static byte unlockedHole;
    public static boolean rowFlags[] = {false, false, false, false};
    public static boolean columnFlags[] = {false, false, false, false};
    public static boolean hintShown = false;
    public static int greenNoticeShown[] = {0, 0};
    public static boolean redrawNeeded = false;
    public static int currentPage;
    public static int firstItem = 1;
    public static int lastItem = 8;
    public int cols = 3;
    public static int selectedIndex = 1;
    public boolean running = true;
    public static int difficulty;
    public static int lieDifficulty = 1;
    public static int pageStep = 1;
    public static int gameMode;
    public static boolean aiEnabled = false;
    public static short[] aimedSpot = new short[2];
    public static short resumeState;
    private static byte[] terrainBytes;
    public static short mapPixelWidth;
    public static short mapPixelHeight;
    public static short altMapPixelWidth;
    public static short altMapPixelHeight;
    public static int camX;
    public static int camY;
    public static int cursorX;
    public static int cursorY;
    public static int lastTileX;
    public static int lastTileY;
    public static int lastEndX;
    public static int lastEndY;
    public static int tilesPerRow = 8;
    public static short teePos[];
    public static short pinPos[];
    public static short greenPinPos[];
    public static int holeYards;
    public static int holePar;
    public static short pathPoints[][];
    public static short targetPos[] = new short[2];
    public static byte pathHeights[];
    public static byte pathMaps[];
    public static long timers[] = new long[2];
    public static int stepSize = 4;
    public static short[] greenTargetPos = new short[2];
    public static short greenBallPos[] = new short[2];
    public static short ballPos[] = new short[2];
    public static int pathIndex;
    public static int pathLength;
    public static int ballX;
    public static int ballY;
    public static int moveDistance;
    public static int angle;
    public static boolean cpuTurn = false;
    public static int greenAreaWidth;
    public static int greenAreaHeight;
    public static int greenAreaX;
    public static int greenAreaY;
    public static int lastSide;
    public static int ballLift;
    public static int landingIndex;
    public static int stopIndex;
    public static boolean zoomed = false;
    public static short puttTarget[] = new short[2];
    public static int animPhase;
    public static int barWidth;
    public static int barOffset;
    public static int maxTurns = 3;
    public static int playerNameId;
    public static int tileSize = 64;
    public static int golfer = 1;
    public static int palette[] = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean soundOn = false;
    public static boolean holeUnlocked = false;
    public static boolean animating = true;
    public static int scrollOffset;
    public static int scorecardRow;
    public static boolean dialogOpen = false;
    public static boolean listBuilt = false;
    public static boolean autoAim;
    public static int shotLength;
    public static int golfers[] = new int[4];
    public static int currentSide;
    public static int firstHole;
    public static int lastHole;
    public static int currentHole;
    public static int holeStrokes[][] = new int[19][4];
    public static short ballPositions[][] = new short[4][2];
    public static boolean holeDone[] = new boolean[4];
    public static int totalStrokes[] = new int[4];
    public static boolean playoff;
    public static int holesWon;
    public static int holeResults[][] = new int[18][2];
    public static int cpuHolesWon;
    public static Random random = new Random();
    public static boolean shortSwing = false;
    public static boolean fullSwing = false;
    public static boolean centered = false;
    public static int bestDistance = 9999;
    public static int bestScore = 9999;
    public static int moveSpeed = 1;
    public static int aimPower = 20;
    public static boolean aimFirst;
    public static boolean aiAssisted = false;
    public static boolean allowSpecial = true;
    private static Command leftSoftCommand = new Command("", Command.OK, 2);
    private static Command rightSoftCommand = new Command("", Command.OK, 3);
    public static boolean skipIntro = false;
    static long lastTickTime;
    static long levelStartTime;
    private static char frameCount;
    public long pauseTime;
    public long resumeTime;
    public long lastUpdate;
    public static Graphics graphics;
    private static Image bufferImage = null;
    private Graphics bufferGraphics = null;
    public static boolean overlayVisible = false;
    private static boolean showTutorial = true;
    private static boolean needsRedraw = true;
    /**
     * Face 0, style 1 and size 8 are the MIDP system face, bold style and small size. lineHeight
     * below uses the same face and style at the medium size, 0.
     */
    private static int smallFontHeight = Font.getFont(0, 1, 8).getHeight();
    private static final int lineHeight = Font.getFont(0, 1, 0).getHeight() + 2;
    /**
     * Depends on smallFontHeight being initialised above. The two extra pixels are line spacing,
     * as in lineHeight.
     */
    private static final int smallLineHeight = smallFontHeight + 2;
    static Image offscreenImage;
    static Graphics offscreenGraphics;
    static Image background;
    static byte[][] mapPages = new byte[2][];
    public static int[] mapWidths = new int[2];
    public static int[] mapHeights = new int[2];
    public static int tileWidth;
    public static int tileHeight;
    static int bufferW;
    static int bufferH;
    static int bufferStep;
    static Image[] buttonImages = new Image[3];
    public static boolean bufferOnGreenMap = true;
    public static boolean forceRedraw = false;
    private static boolean clipBarOn = false;
    /**
     * Twenty entries, never decreasing, from 1 up to 8.
     */
    private static final byte[] stepTable = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 7, 7, 8, 8};
    private static boolean fullRedraw = true;
    public static final byte tileKinds[] = {
            0x02, 0x01, 0x04, 0x03, 0x08, 0x06, 0x00
    };
    private static int keyLeft = -1;
    private static int keyRight = -1;
    private static short softKeyTop = 116;
    /**
     * These offsets are fixed once at class initialisation: for softKeyTop 116 they are 118, 117,
     * 120, 123, 124, 125 and 126. Changing softKeyTop later does not move them.
     */
    private static short softKeyTopPlus2 = (short) (softKeyTop + 2);
    private static short softKeyTopPlus1 = (short) (softKeyTop + 1);
    private static short softKeyTopPlus4 = (short) (softKeyTop + 4);
    private static short softKeyTopPlus7 = (short) (softKeyTop + 7);
    private static short softKeyTopPlus8 = (short) (softKeyTop + 8);
    private static short softKeyTopPlus9 = (short) (softKeyTop + 9);
    private static short softKeyTopPlus10 = (short) (softKeyTop + 10);
    public static int heldKey = 0;
    public static int keyAction = 0;
    public static int lastAction = 0;
    public static int zoomLevel = 1;
    public static boolean strongWindOn;
    private static int alphaValue = 255;
    private static int fadeStep = 47;
    private static String statusText = "";
    public static byte redrawPasses = 0;
    public static int pageCount;
    public static int choiceCount;
    private static boolean sliding = false;
    public static int pageTitleId;
    public static int letterIndex = 0;
    public static int choiceIndex = 0;
    /**
     * Copies firstItem's start value, 1, since firstItem is initialised earlier in the class.
     * Later changes to firstItem do not reach it.
     */
    private static int savedFirstItem = firstItem;
    public static boolean splitShot = false;
    public static short rollEnergy = 0;
    public static short bounceCount = 0;
    public static int firstHitIndex = -1;
    public static int lastHitIndex = -1;
    public static int selectedRow = -1;
    protected static int slopeCounter = 0;
    public static boolean jumpedCup = false;
    public static final byte[] tileDrag = {0, 1, 2, 3, 10, 1};
    public static int zigzagCount;
    public static int markerBob;
    public static boolean puttShot = false;
    public static final String[] ordinalSuffixes = {"ST", "ND", "TH"};
    public static final byte[][] iconOffsets = {{0, 0}, {0, 0}, {10, 0}, {19, 0}, {0, 7}, {10, 7}};
    public static final byte[] holeTypes = {1, 3, 5, 5, 1, 6, 6, 5, 6, 7, 7, 7, 1, 4, 0, 1, 3, 1};
    static byte clubBoxSlide = 4;
    private static int anchorTopLeft = 20;
    static byte needleOffset;
    public static byte shownLie;
    private static final int[] packedRects = {444648, 215271, 870663, 221415, 641256, 24807, 876807, 18663};
    public static int volumeLevel = 1;
    static Player musicPlayer = null;
    static int selectedOption = -1;
    static int lastCommand = -1;
    static boolean soundPlaying = false;
    static Player[] soundPlayers = new Player[2];
    private static byte soundIndex = 0;
    private static boolean soundEnabled = true;
    public static Player[] effectPlayers = new Player[4];
    public static byte currentTrack = -1;
    static byte[] frameData = null;
    static boolean commandFired = false;
    static int trackCount = 0;
    static byte[] trackIds = {1, 2, 3};
    static DataInputStream dataStream = null;
    static String[] textLines;
    public static int textLineCount;
    static ImageLoader[] spriteSets;
    static int[] objectOffsets;
    static byte[] objectData;
    public static AnimPlayer golferActor;
    public static AnimPlayer ballActor;
    public static AnimPlayer effectActor;
    public static int courseChoice = 0;
    public static int actorCount;
    public static AnimPlayer[] actors;
    public static boolean swingStarted = false;
    public static final int lieColors[] = {7523167, 10077482, 6656790, 818721, 15785411};
    public static boolean repaintSuspended = false;
    public static boolean awaitingInput;
    public static int menuTimer;
    static int retryCount;
    public static int resultAction;
    public static int minRange = 9999;
    private static boolean wasPaused = false;
    private static boolean menuDirty = false;
    public static int pendingLevel = -1;
    public static boolean scrolling = false;
    public static final int[] keyCodes = {53, 54, 55, 191};
    private static boolean drawBorder = true;
    public static int borderColor;
    private static int hudLevel = 1;
    private static int rowIndex = 0;
    private static int columnIndex = 0;
    private static boolean[] dirtyRows = null;
    public static byte[] trackSlots = {-1, -1, -1};
    private static boolean[] tileVisible = new boolean[21];
    private static boolean inDialog = false;
    private static int pendingRow = -1;
    private static int pendingColumn;
    private static String currentText = "";
    // number of pages of nine entries each
    private static final int helpPageCount = (GameData.helpLineCount + (GameData.helpLineCount >> 1) - 1) % 9 == 0
            ? (GameData.helpLineCount + (GameData.helpLineCount >> 1) - 1) / 9
            : (GameData.helpLineCount + (GameData.helpLineCount >> 1) - 1) / 9 + 1;
    /**
     * Both page counts are ceiling divisions by nine. Here 19 entries give 19 / 9 = 2, plus 1 for
     * the remainder, so 3 pages; 18 entries give exactly 2. For helpPageCount above, a
     * helpLineCount of 10 gives 10 + 5 - 1 = 14, and so 2 pages.
     */
    private static final int aboutPageCount = GameData.aboutLines.length / 9 + (GameData.aboutLines.length % 9 == 0 ? 0 : 1);
    private static int pageIndex = 0;
    private static boolean introDone = false;
    private static Image introImage = null;
    static int arrowDirection = -1;
    private static String[] popupLines = null;
    private static int popupStep = 1;
    private static int popupType;
    private static int messageVariant;
    public static boolean puttTipPending = false;
    static long frameTimestamp;
    static boolean pendingSave = false;
    public static boolean puttTipOn = true;
    public static String[] highScoreNames = new String[10];
    public static int[] highScoreGolfers = new int[10];
    public static int[] highScores = new int[10];
    public static final byte[] letterBounds = {11, 49, 12, 18};
    public static int firstVisible;
    public static int selectedEntry;
    public static int nameCursorX;
    public static String enteredName = "";
    static int highScoreRecordSize = 90;
    public static boolean doubleMode = false;
    public static short closeUpBall[] = new short[2];
    public static short closeUpCup[] = new short[2];
    public static short shotVector[] = new short[2];
    public static String[][] tableCells;
    public static String[] rowLabels;
    public static int[][] cellColors;
    /**
     * This is always 6.
     */
    public static final int visibleRows = Math.min(10, 6);
    public static int powerStep = 4;
    public static int heldDirection;
    private static boolean outOfReachPending;
    public static short tileOffset = 0;
    public static byte round;
    public static int animFrame;
    public static boolean inputLocked = false;
    public static boolean gaugeDirty = true;
    public static boolean gaugeVisible = true;
    static short[] meterSize = {64, 64};
    public static short opponents[][] = new short[30][4];
    public static int playerRankRow;
    public static int playerPlace;
    public static final int[] rankingColumns = {10616845, 17039410, 10682393, 9502733};
    // sum of the widths packed in the low halves of rankingColumns
    public static final int rankingWidth = (rankingColumns[0] & 0xffff) + (rankingColumns[1] & 0xffff)
            + (rankingColumns[2] & 0xffff) + (rankingColumns[3] & 0xffff);
    /**
     * Centres the title on the 128-pixel-wide buffer. For example, a total width of 100 gives (128
     * - 100) / 2 = 14. A total above 128 gives a negative x.
     */
    public static final int rankingX = (128 - rankingWidth) / 2;
    public static final int[] fontHeights = {7, 5, 6};
    public static Image[] fontSheets = new Image[7];
    public static final int[] textColors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};
    public static final int[] bannerColors = {201335339, 302030278, 939557025, 1426087799, 1912618059};
    private static Image bannerImage = null;
    /**
     * The rows differ in length, so an index valid in one row may be out of range in another.
     */
    public static final short[][] distanceTables = {{5000, 5004, 5008, 5013, 5017, 5021, 5026, 5030, 3034, 4037, 6040, 5045, 7050,
            6056, 5061, 5065, 6070, 5076, 5080, 5085, 5090, 5095, 7099, 5106, 5111, 5116, 5192, 5196, 5200, 5205, 5192,
            3197, 5199, 6204, 7210, 5164, 4127, 5130, 5134, 5139, 5143, 5147, 5152, 5156, 5160, 7120, 3168, 5171, 4176,
            4180, 3184, 5187},
            {5000, 5005, 5010, 5015, 4020, 4024, 5028, 5033, 2036, 3038, 5041, 4046, 7050, 6055, 5061, 5066, 5071, 5076,
            4081, 4085, 5089, 4094, 6099, 5105, 5110, 4115, 5204, 5209, 5214, 5219, 5204, 2209, 5211, 6216, 6221, 5061,
            3119, 5122, 5127, 5132, 5137, 5142, 5147, 5152, 5157, 5182, 2176, 5171, 2178, 2180, 1172, 4162, 5164, 2169,
            5187, 4192, 8196},
            {6000, 6006, 6012, 6018, 5024, 5029, 6034, 6040, 2044, 3046, 6049, 5055, 8060, 7066, 6073, 6079, 6085, 6091,
            5097, 4102, 6107, 6113, 8119, 6127, 6133, 5139, 6144, 6150, 6156, 6162, 6144, 1150, 5151, 7156, 6163}};
    public static short[][] cupPath = null;
    public static int cupPathEnd;
    public static int cupPathIndex;
    public static boolean cupPathShown;
    public static short[] markerPos = new short[2];
    public static boolean dataLoaded = false;
    public static boolean loading = false;
    static String loadedText = null;
    public static int waveCount = 1;
    public static int waveIndex = 0;
    // width * 1000 + x offset of each glyph in the font sheets, as tools/beltarel/MakeFonts.java draws them
    static int[][] glyphMetrics = {
            {5000, 5005, 5010, 5015, 5020, 5025, 5030, 5035, 5040, 5045,
            5050, 5055, 7060, 6067, 5073, 5078, 5083, 5088, 5093, 5098,
            5103, 5108, 7113, 5120, 5125, 5130, 5135, 5140, 5145, 5150,
            5155, 3160, 5163, 5168, 4173, 5177, 5182, 5187, 5192, 5197,
            5202, 5207, 5212, 5217, 5222, 5227, 3232, 5235, 3240, 3243,
            3246, 5249, 5254, 3259, 6262, 5268, 6273},
            {3000, 3003, 3006, 3009, 3012, 3015, 3018, 3021, 3024, 3027,
            3030, 3033, 5036, 4041, 3045, 3048, 3051, 3054, 3057, 3060,
            3063, 3066, 5069, 3074, 3077, 3080, 3083, 3086, 3089, 3092,
            3095, 1098, 3099, 3102, 2105, 3107, 3110, 3113, 3116, 3119,
            3122, 3125, 3128, 3131, 3134, 3137, 1140, 3141, 1144, 1145,
            1146, 3147, 3150, 1153, 4154, 3158, 4161},
            {4000, 4004, 4008, 4012, 4016, 4020, 4024, 4028, 4032, 4036,
            4040, 4044, 6048, 5054, 4059, 4063, 4067, 4071, 4075, 4079,
            4083, 4087, 6091, 4097, 4101, 4105, 4109, 4113, 4117, 4121,
            4125, 2129, 4131, 4135, 3139, 4142, 4146, 4150, 4154, 4158,
            4162, 4166, 4170, 4174, 4178, 4182, 2186, 4188, 2192, 2194,
            2196, 4198, 4202, 2206, 5208, 4213, 5217}};

    public GameCanvas() {
        // loadAll runs first, so its work is done even when the logo load below fails.
        loadAll();
        try {
            // If the logo cannot be loaded, the constructor returns here. By then loadAll has run,
            // but the two commands and the listener are not yet attached, so the canvas then
            // reacts to no commands.
            images[8] = Image.createImage("/logo.png");
        } catch (Exception e) {
            return;
        }
        // Both commands have empty labels and the OK type; only their priorities, 3 and 2, tell
        // them apart.
        addCommand(rightSoftCommand);
        addCommand(leftSoftCommand);
        setCommandListener(this);
    }

    public void run() {

        // keep the frame loop going as long as the midlet is alive
        while (Midlet.midlet != null) {

            waitForFrame();

        }

    }

    // one frame of 40 ms: repaint, count frames, collect garbage every 8th frame
    private void waitForFrame() {
        long startTime = System.currentTimeMillis();
        // While repainting is suspended the loop still counts frames and still waits out the 40
        // ms, so frame timing does not change.
        if (!repaintSuspended) {
            // serviceRepaints blocks until the queued paint has run, so the frame timer covers the
            // real drawing time and not just the request.
            repaint();
            serviceRepaints();
        }
        // frameCount serves only as a frame counter here. It runs from 1 up to '@' (64) and is then
        // reset to 0. Since 64 is a multiple of 8, the every-8th-frame collection keeps an even
        // spacing across the wrap.
        frameCount++;
        if (frameCount == '@') {
            frameCount = 0;
        }
        if ((frameCount % 8) == 0) {
            System.gc();
        }
        // Waits in 1 ms sleeps until 40 ms have passed since startTime. startTime is taken before
        // painting, so paint time counts toward the frame. A frame that already took 40 ms or more
        // leaves at the first check with no extra delay, which caps the loop at 25 frames per
        // second.
        while (true) {
            long now = System.currentTimeMillis();

            if ((now - startTime) >= 40) {
                break;
            }
            try {
                Thread.sleep(1);
            } catch (Exception ex) {
            }
        }
    }

    protected void paint(Graphics g) {
        // The buffer image is static and shared by all instances, while bufferGraphics belongs to
        // this instance. Both are made together on the first paint, and only while the image is
        // still null. The 128 by 128 size matches the 128 used to centre the title.
        if (bufferImage == null) {
            bufferImage = Image.createImage(128, 128);
            bufferGraphics = bufferImage.getGraphics();

        }
        // This runs before paintFrame on every paint, so whatever it changes is seen by the drawing of
        // the same frame.
        mapKeyToAction();
        paintFrame(bufferGraphics);

        // Anchor 0 is treated as TOP|LEFT, so the buffer lands at the canvas origin. A screen
        // larger than 128 pixels is covered only in its top-left corner.
        g.drawImage(bufferImage, 0, 0, 0);
        // This is a second collection trigger, based on memory rather than frame count. It runs
        // after any paint that leaves 30740 bytes or less free.
        if (Runtime.getRuntime().freeMemory() <= 30740) {
            System.gc();
        }
    }

    // Draws one frame and advances the state machine of the current screen.
    protected void paintFrame(Graphics gfx) {
        // Any exception inside the step is caught at the end and dropped. Fields written before
        // the throw keep their values, and the next call starts from them.
        try {
            // graphics is taken from the first call only, and later frames draw to that same
            // object.
            if (graphics == null) {
                graphics = gfx;
            }
            switch (GameData.gameState) {
                case 100:
                    // On the first frame the start time is recorded and the splash is drawn once;
                    // images[8] is then released.
                    if (resumeTime == 0L) {
                        resumeTime = System.currentTimeMillis();
                        lastUpdate = resumeTime;
                        resetClip();
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 128, 128);
                        graphics.drawImage(images[8], 64, 50, 17);
                        images[8] = null;
                        break;
                    }
                    lastUpdate = System.currentTimeMillis();
                    loadData(true);
                    // The splash stays up for at least 2000 ms, and any nonzero keyAction cuts it
                    // short.
                    if (lastUpdate - resumeTime < 2000L && keyAction == 0) {
                        break;
                    }
                    loadImage((short) 9);
                    loadImage((short) 1);
                    loadImages(true, true);
                    GameData.gameState = 107;
                    heldKey = keyAction = 0;
                    break;
                case 101:
                    processInput();
                    break;
                case 107:
                    {
                        // handleMenuInput returns 0 until a choice is made, so this runs every frame.
                        // Choice 1 turns soundOn on and starts track 13 with -1; choice 2 turns
                        // it off.
                        byte result = handleMenuInput(new short[]{45}, 48, 49);
                        if (result == 1) {
                            soundOn = true;
                            playTrack(13, -1);
                        }
                        if (result == 2) {
                            soundOn = false;
                        }
                        if (result != 0) {
                            GameData.gameState = 120;
                            loadImage((short) 2);
                            inDialog = false;
                        }
                        keyAction = 0;
                        heldKey = 0;
                        break;
                    }
                case 109:
                    loadData(false);
                    loadImages(false, true);
                    loadTerrain();
                    collectGarbage();
                    // resuming false starts a new game. When it is true, the game resumes from
                    // loadGame, and the saved currentSide picks state 2 or state 9.
                    if (!resuming) {
                        GameData.putting = false;
                        doubleMode = false;
                        playoff = false;
                        cpuTurn = false;
                        aiAssisted = false;
                        autoAim = true;
                        aimFirst = true;
                        cpuHolesWon = 0;
                        holesWon = 0;
                        currentSide = 0;
                        holeStrokes = new int[18][4];
                        greenNoticeShown = new int[2];
                        opponents = new short[30][2];
                        round = 0;
                        currentHole = firstHole;
                        if (gameMode == 13) {
                            lastHole = 17;
                        }
                        // Both stroke totals start at 1, so comparisons between the sides are
                        // unaffected.
                        for (int side = 0; side < 2; side++) {
                            totalStrokes[side] = 1;
                            holeDone[side] = false;
                        }
                        // -1 in holeResults marks a hole with no result yet.
                        for (int side = 0; side < 2; side++) {
                            for (int hole = 0; hole < 18; hole++) {
                                holeResults[hole][side] = -1;
                            }
                        }
                        GameData.gameState = 110;
                        GameData.playState = 0;
                    } else {
                        loadGame();
                        golfer = golfers[0];
                        GameData.gameState = 110;
                        if (currentSide == 0) {
                            GameData.playState = 2;
                        } else {
                            GameData.playState = 9;
                        }
                        autoAim = true;
                    }
                    autoAim = true;
                    turnPopupShown = false;
                    initStage(currentHole);
                    resuming = false;
                    firstTurn = true;
                    swingTip = true;
                    puttTipOn = true;
                    break;
                case 110:
                    switch (GameData.playState) {
                        case 0:
                            if (keyAction != 7 && keyAction != 5 && (gameMode != 2 || !holeChosen)) {
                                // fullRedraw makes the title draw only once. It is set again on
                                // leaving so the next state draws in full.
                                if (fullRedraw) {
                                    drawHeader(0);
                                    drawHolePanel(8, 20, currentHole);
                                    setSoftKeys(47, -1);
                                    fullRedraw = false;
                                }
                                break;
                            }
                            playTrack(7, 1);
                            GameData.playState = 1;
                            forceRedraw = true;
                            buildFlyover();
                            pauseTime = System.currentTimeMillis();
                            fullRedraw = true;
                            holeChosen = false;
                            collectGarbage();
                            heldKey = 0;
                            keyAction = 0;
                            return;
                        case 1:
                            GameData.onGreenMap = false;
                            // For 2000 ms the camera stays on pinPos, then it follows pathPoints
                            // one point per frame. keyAction 5 or 7 skips the rest. afterwards
                            // cpuTurn picks state 9 over state 2.
                            if (System.currentTimeMillis() - pauseTime <= 2000L && keyAction == 0) {
                                clampCamera(pinPos, 64, 100);
                                updateTiles(camX, camY);
                                drawPin();
                            } else if (pathIndex < pathPoints.length) {
                                clampCamera(pathPoints[pathIndex], 64, 100);
                                updateTiles(camX, camY);
                                drawPin();
                                pathIndex++;
                            } else {
                                pathPoints = null;
                                collectGarbage();
                                pathIndex = 0;
                                if (cpuTurn) {
                                    GameData.playState = 9;
                                } else {
                                    GameData.playState = 2;
                                }
                                turnPopupShown = false;
                                collectGarbage();
                            }
                            setSoftKeys(330, -1);
                            if (keyAction != 7 && keyAction != 5) {
                                break;
                            }
                            playTrack(7, 1);
                            pathPoints = null;
                            collectGarbage();
                            pathIndex = 0;
                            if (cpuTurn) {
                                GameData.playState = 9;
                            } else {
                                GameData.playState = 2;
                            }
                            turnPopupShown = false;
                            collectGarbage();
                            heldKey = 0;
                            keyAction = 0;
                            break;
                        case 2:
                            {
                                inputLocked = false;
                                // In state 2, ballPos is always loaded from side 0's ballPositions;
                                // side 1's turn loads ballPositions[1] in state 9.
                                copyPos(ballPositions[0], ballPos);
                                GameData.onGreenMap = insideDetail(ballPos, false);
                                // putting means tile 0 lies under the ball. That tile is read on
                                // the alternate map when insideDetail places the ball there.
                                GameData.putting = getTileAt(GameData.onGreenMap ? greenBallPos : ballPos, GameData.onGreenMap) == 0;
                                wasPutting = GameData.putting;
                                if (autoAim) {
                                    resetAim();
                                    autoSelectClub();
                                }
                                short[] viewPos = new short[2];
                                puttShot = false;
                                if (GameData.onGreenMap) {
                                    if (autoAim) {
                                        copyPos(greenPinPos, puttTarget);
                                    }
                                    if (GameData.putting) {
                                        // On the alternate map with putting, club is
                                        // forced to 13 and the shot becomes a puttShot.
                                        GameData.club = 13;
                                        puttShot = true;
                                    }
                                    copyPos(greenBallPos, viewPos);
                                } else {
                                    copyPos(ballPos, viewPos);
                                }
                                clampCamera(viewPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                updateTiles(camX, camY);
                                drawPin();
                                drawBall(0, 0, -1);
                                drawHoleInfo();
                                drawWindGauge();
                                drawDistanceHud();
                                drawStatusBar();
                                fullRedraw = false;
                                boolean showKeys = false;
                                if (!turnPopupShown) {
                                    popupType = 1;
                                    // preparePopup returning true means its popup is still up, so
                                    // the step returns and runs again next frame. The flag
                                    // guarding each popup is cleared only once preparePopup returns
                                    // false.
                                    if (preparePopup()) {
                                        fullRedraw = true;
                                        return;
                                    }
                                    turnPopupShown = true;
                                } else {
                                    showKeys = true;
                                }
                                if (GameData.tipsOn && firstTurn) {
                                    popupType = 6;
                                    if (preparePopup()) {
                                        fullRedraw = true;
                                        return;
                                    }
                                    firstTurn = false;
                                } else {
                                    showKeys = true;
                                }
                                if (GameData.tipsOn && puttTipPending && puttTipOn) {
                                    popupType = 7;
                                    if (preparePopup()) {
                                        return;
                                    }
                                    puttTipPending = false;
                                } else {
                                    showKeys = true;
                                }
                                if (showKeys) {
                                    setSoftKeys(GameData.putting ? -1 : 60, 61);
                                }
                                if (keyAction == 7 && !GameData.putting) {
                                    playTrack(6, 1);
                                    cursorX = camX;
                                    cursorY = camY;
                                    courseMapTip = true;
                                    GameData.playState = 8;
                                    GameData.onGreenMap = false;
                                    GameData.returnState = 2;
                                    fullRedraw = true;
                                    heldKey = 0;
                                    keyAction = 0;
                                }
                                if ((keyAction == 11 || keyAction == 8) && !GameData.putting) {
                                    cycleClub();
                                    autoAim = false;
                                    moveAlongAngle(clubReach(), angleBetween(ballPos, targetPos));
                                    keyAction = 0;
                                    heldKey = 0;
                                }
                                if (keyAction == 6) {
                                    playTrack(7, 1);
                                    GameData.gameState = 101;
                                    GameData.menuState = -11;
                                    resumeState = 2;
                                    fullRedraw = true;
                                    openPage(26, 27);
                                    heldKey = 0;
                                    keyAction = 0;
                                }
                                // Without a keyAction from 1 to 5, this step stops here. The
                                // exceptions are when onGreenMap is set or pinPos lies strictly
                                // inside the 128 by 128 view. In those cases shot setup below runs
                                // with no key at all.
                                if (keyAction != 5 && keyAction != 4 && keyAction != 2 && keyAction != 1 && keyAction != 3 && !GameData.onGreenMap && (GameData.onGreenMap
                                        || pinPos[0] <= camX || pinPos[0] >= camX + 128 || pinPos[1] <= camY || pinPos[1] >= camY + 128)) {
                                    break;
                                }
                                playTrack(7, 1);
                                // aimFirst is true on a new game and after every finished hole. So
                                // the first press on a hole always goes through aiming state 4,
                                // which clears aimFirst. After that, keyAction 5 goes straight to
                                // the swing in state 5.
                                if (!aimFirst && keyAction == 5) {
                                    if (!insideDetail(ballPos, false)) {
                                        GameData.onGreenMap = false;
                                    }
                                    golferActor.spriteSet.selectLevel(golfer / 4);
                                    fullRedraw = true;
                                    GameData.playState = 5;
                                    GameData.spin = 0;
                                    updateAimPower();
                                } else {
                                    GameData.playState = 4;
                                    allowSpecial = false;
                                    autoAim = false;
                                    aimFirst = false;
                                    inputLocked = false;
                                    fullRedraw = true;
                                    closeUpCup[0] = 64;
                                    closeUpCup[1] = 64;
                                    if (GameData.putting && difficulty == 0) {
                                        // shotPower grows with the distance to puttTarget; a
                                        // distance of 68 gives 68*20/136+1 = 11.
                                        GameData.shotPower = distanceBetween(greenBallPos, puttTarget) * 20 / 136 + 1;
                                        computeTrajectory(greenBallPos, puttTarget, true);
                                    }
                                }
                                heldKey = 0;
                                keyAction = 0;
                                break;
                            }
                        case 4:
                            {
                                puttShot = false;
                                if (GameData.putting) {
                                    GameData.onGreenMap = true;
                                    copyPos(puttTarget, greenTargetPos);
                                    GameData.shotAngle = angleBetween(greenBallPos, puttTarget);
                                    clampCamera(puttTarget, 64, 64);
                                    puttShot = true;
                                } else if (GameData.onGreenMap = insideDetail(targetPos, false)) {
                                    syncCursor(true);
                                    clampCamera(greenTargetPos, 64, 64);
                                } else {
                                    clampCamera(targetPos, 64, 64);
                                }
                                updateTiles(camX, camY);
                                drawPin();
                                drawBall(0, 0, -1);
                                drawTargetMarker();
                                if (heldKey == 48) {
                                    renderFrame();
                                } else {
                                    drawDistanceHud();
                                }
                                setSoftKeys(GameData.putting ? -1 : 60, 61);
                                if (outOfReachPending) {
                                    popupType = 8;
                                    if (preparePopup()) {
                                        return;
                                    }
                                    outOfReachPending = false;
                                }
                                if (GameData.tipsOn && firstTurn) {
                                    popupType = 6;
                                    if (preparePopup()) {
                                        return;
                                    }
                                    firstTurn = false;
                                }
                                if (keyAction == 6) {
                                    playTrack(7, 1);
                                    heldKey = 0;
                                    GameData.gameState = 101;
                                    GameData.menuState = -11;
                                    fullRedraw = true;
                                    resumeState = 4;
                                    openPage(26, 27);
                                    keyAction = 0;
                                }
                                if (keyAction == 7 && !GameData.putting) {
                                    playTrack(6, 1);
                                    cursorX = camX;
                                    cursorY = camY;
                                    courseMapTip = true;
                                    GameData.playState = 8;
                                    GameData.returnState = 4;
                                    GameData.onGreenMap = false;
                                }
                                if (keyAction == 5) {
                                    // A shot beyond reach asks for confirmation once before it is taken
                                    if ((!doubleMode && distanceBetween(ballPos, targetPos) > clubReach() || doubleMode && distanceBetween(closeUpBall, closeUpCup) > 37) && !outOfReachPending) {
                                        // An aim beyond reach only arms outOfReachPending and stops
                                        // here. Popup 8 is then shown through preparePopup on the
                                        // following frames.
                                        heldKey = 0;
                                        keyAction = 0;
                                        outOfReachPending = true;
                                        return;
                                    }
                                    playTrack(7, 1);
                                    heldKey = 0;
                                    collectGarbage();
                                    if (!insideDetail(ballPos, false)) {
                                        GameData.onGreenMap = false;
                                    }
                                    golferActor.spriteSet.selectLevel(golfer / 4);
                                    GameData.playState = 5;
                                    GameData.spin = 0;
                                    fullRedraw = true;
                                    updateAimPower();
                                }
                                // A club change calls moveAlongAngle with the new clubReach()
                                // and the current aim angle. aiAssisted stays set if the aim point
                                // is still beyond that reach.
                                if ((keyAction == 11 || keyAction == 8) && !GameData.putting) {
                                    int previousClub = GameData.club;
                                    cycleClub();
                                    if (previousClub != GameData.club) {
                                        clubBoxSlide = 0;
                                    }
                                    moveAlongAngle(clubReach(), angleBetween(ballPos, targetPos));
                                    heldKey = 0;
                                    aiAssisted = false;
                                    if (distanceBetween(ballPos, targetPos) > clubReach()) {
                                        aiAssisted = true;
                                    }
                                    keyAction = 0;
                                }
                                int[] direction = {0, 1, 0, -1};
                                // keyAction 1 to 4 move one axis each by moveSpeed, with the same
                                // mapping as the map view: 1 lowers y, 2 raises x, 3 raises y and
                                // 4 lowers x.
                                if (keyAction >= 1 && keyAction <= 4) {
                                    // Repeating the key that matches lastAction speeds movement up
                                    // to 3 per press; any other key drops it back to 1.
                                    if (lastAction == keyAction) {
                                        if (moveSpeed < 3) {
                                            moveSpeed++;
                                        }
                                    } else {
                                        moveSpeed = 1;
                                    }
                                    // On the alternate map with putting, the putting cursor
                                    // moves and greenTargetPos follows it. Otherwise the aim point
                                    // targetPos moves.
                                    if (GameData.onGreenMap && GameData.putting) {
                                        puttTarget[0] += moveSpeed * direction[keyAction - 1];
                                        puttTarget[1] -= moveSpeed * direction[keyAction % 4];
                                        if (GameData.putting) {
                                            copyPos(puttTarget, greenTargetPos);
                                            syncCursor(false);
                                        }
                                    } else {
                                        targetPos[0] += moveSpeed * direction[keyAction - 1];
                                        targetPos[1] -= moveSpeed * direction[keyAction % 4];
                                    }
                                    // A puttShot recomputes the putting route, but only on
                                    // difficulty 0. Other shots let autoSelectClub change
                                    // club on difficulty 0 and 1, and any change resets
                                    // clubBoxSlide.
                                    if (puttShot) {
                                        if (difficulty == 0) {
                                            syncCursor(false);
                                            GameData.shotPower = distanceBetween(greenBallPos, puttTarget) * 20 / 136 + 1;
                                            computeTrajectory(greenBallPos, puttTarget, true);
                                        }
                                    } else {
                                        if (difficulty != 2) {
                                            int previousClub = GameData.club;
                                            autoSelectClub();
                                            if (previousClub != GameData.club) {
                                                clubBoxSlide = 0;
                                            }
                                        }
                                        aiAssisted = false;
                                    }
                                    keyAction = 0;
                                    heldKey = 0;
                                }
                                break;
                            }
                        case 5:
                            {
                                // club 13 always marks a puttShot here.
                                if (GameData.club == 13) {
                                    puttShot = true;
                                }
                                // shortSwing is on for aimPower below 6 unless fullSwing,
                                // which keyAction 10 toggles, turns it off.
                                if (aimPower < 6 && !fullSwing) {
                                    shortSwing = true;
                                } else {
                                    shortSwing = false;
                                }
                                if (GameData.onGreenMap) {
                                    clampCamera(greenBallPos, 64, 64);
                                } else {
                                    clampCamera(ballPos, 64, 64);
                                }
                                if (fullRedraw) {
                                    drawIntro();
                                    fullRedraw = false;
                                }
                                graphics.setColor(0);
                                graphics.fillRect(11, 110, 79, 5);
                                int defaultSpeed = 2;
                                int speed = 2;
                                if (GameData.putting && GameData.onGreenMap) {
                                    switch (GameData.swingPatterns[golfers[0]][3]) {
                                        case 0:
                                            speed = 3;
                                            break;
                                        case 1:
                                        case 2:
                                            speed = 2;
                                            break;
                                        case 3:
                                            speed = 1;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    switch (GameData.swingPatterns[golfers[0]][1]) {
                                        case 0:
                                            speed += 2;
                                            break;
                                        case 1:
                                            speed++;
                                            break;
                                        case 3:
                                            speed--;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (0 == getTileAt(targetPos, false)) {
                                        switch (GameData.swingPatterns[golfers[0]][2]) {
                                            case 0:
                                                speed += 2;
                                                break;
                                            case 1:
                                                speed++;
                                                break;
                                            case 3:
                                                speed--;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (difficulty != 0) {
                                        switch (getTileAt(ballPos, false)) {
                                            case 2:
                                            case 3:
                                                speed++;
                                                break;
                                            case 4:
                                                speed += 2;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                // Speed is held to 1..3 and then raised by one, so the bar moves 2
                                // to 4 units per frame. For example, base 2 plus 2 from pattern
                                // column 1 plus 1 from the tile gives 5, clamped to 3, for a step
                                // of 4.
                                if (speed > 3) {
                                    speed = 3;
                                }
                                if (speed < 1) {
                                    speed = 1;
                                }
                                speed++;
                                int barStep = speed;
                                // animPhase 0 waits for keyAction 5. Stage 1 grows barWidth, and
                                // stage 2 shrinks it back. Stages 3 and 4 move barOffset alone as
                                // a second gauge, and only when this is not a puttShot and
                                // difficulty is not 0. Stage 5 turns the bar into a shot.
                                switch (animPhase) {
                                    case 0:
                                        gaugeDirty = true;
                                        drawSwingMeter();
                                        if (GameData.tipsOn && swingTip) {
                                            popupType = 4;
                                            if (preparePopup()) {
                                                fullRedraw = true;
                                                return;
                                            }
                                            swingTip = false;
                                        }
                                        setSoftKeys(-1, 255);
                                        // keyAction 6 at stage 0 backs out to aiming state 4 and
                                        // drops fullSwing.
                                        if (keyAction == 6) {
                                            playTrack(6, 1);
                                            heldKey = 0;
                                            keyAction = 0;
                                            GameData.playState = 4;
                                            turnPopupShown = true;
                                            GameData.onGreenMap = false;
                                            fullSwing = false;
                                            fullRedraw = true;
                                            return;
                                        }
                                        if (keyAction == 10) {
                                            fullSwing = !fullSwing;
                                            fullRedraw = true;
                                            keyAction = 0;
                                            heldKey = 0;
                                        }
                                        // The first keyAction 5 clears the 42 by 12 strip at 0,116
                                        // and starts the bar rising.
                                        if (keyAction == 5) {
                                            keyAction = 0;
                                            heldKey = 0;
                                            graphics.setColor(0);
                                            graphics.setClip(0, 116, 42, 12);
                                            graphics.fillRect(0, 116, 42, 12);
                                            resetClip();
                                            animPhase = 1;
                                        }
                                        // Manual spin with keyAction 4 and 2 is offered only on
                                        // difficulty 0 and never for a puttShot. It stays within
                                        // -5..5.
                                        if (!puttShot && difficulty == 0 && (keyAction == 4 || keyAction == 2)) {
                                            if (keyAction == 4 && GameData.spin < 5) {
                                                GameData.spin++;
                                            }
                                            if (keyAction == 2 && GameData.spin > -5) {
                                                GameData.spin--;
                                            }
                                            heldKey = 0;
                                            keyAction = 0;
                                        }
                                        break;
                                    case 1:
                                        drawSwingMeter();
                                        if (keyAction == 5) {
                                            heldKey = 0;
                                            keyAction = 0;
                                            if (!puttShot && difficulty != 0) {
                                                animPhase = 3;
                                            } else {
                                                animPhase = 5;
                                            }
                                            return;
                                        }
                                        barWidth += barStep;
                                        if (!puttShot && difficulty != 0) {
                                            barOffset += barStep;
                                        }
                                        // barWidth is capped at 20*maxTurns, which is 60 with
                                        // maxTurns at its initial 3. Reaching the cap turns the
                                        // bar back in stage 2.
                                        if (barWidth >= 20 * maxTurns) {
                                            barWidth = 20 * maxTurns;
                                            if (!puttShot && difficulty != 0) {
                                                barOffset = 20 * maxTurns;
                                            }
                                            animPhase = 2;
                                        }
                                        break;
                                    case 2:
                                        drawSwingMeter();
                                        if (keyAction == 5) {
                                            heldKey = 0;
                                            if (!puttShot && difficulty != 0) {
                                                animPhase = 4;
                                            } else {
                                                animPhase = 5;
                                            }
                                            return;
                                        }
                                        barWidth -= barStep;
                                        if (!puttShot) {
                                            barOffset -= barStep;
                                        }
                                        // A bar that falls back to zero with no press cancels the
                                        // swing and restarts at stage 0.
                                        if (barWidth <= 0) {
                                            barWidth = 0;
                                            barOffset = 0;
                                            animPhase = 0;
                                        }
                                        break;
                                    case 3:
                                        drawSwingMeter();
                                        barOffset += speed;
                                        if (barOffset > 20 * maxTurns) {
                                            barOffset = 20 * maxTurns;
                                            animPhase = 4;
                                        }
                                        break;
                                    case 4:
                                        drawSwingMeter();
                                        if (keyAction == 5) {
                                            heldKey = 0;
                                            // A press with barWidth at zero hits nothing and the
                                            // gauge starts over; any other width ends the swing.
                                            if (barWidth == 0) {
                                                barOffset = 0;
                                                animPhase = 0;
                                            } else {
                                                animPhase = 5;
                                            }
                                            return;
                                        }
                                        barOffset -= speed;
                                        // If nothing is pressed, barOffset runs below -10 and ends
                                        // the swing by itself.
                                        if (barOffset < -10) {
                                            animPhase = 5;
                                        }
                                        break;
                                    case 5:
                                        {
                                            fullRedraw = true;
                                            if (!shortSwing) {
                                                // With maxTurns 3, a full bar of 60 gives 61/3 =
                                                // 20 strokes. In shortSwing it gives 61*3/30 = 6.
                                                // Values below 2 are raised further down.
                                                GameData.shotPower = (barWidth + 1) / maxTurns;
                                            } else {
                                                GameData.shotPower = (barWidth + 1) * 3 / (maxTurns * 10);
                                            }
                                            fullSwing = false;
                                            if (!puttShot && (difficulty == 2 || difficulty == 1)) {
                                                // On difficulty 1 and 2, spin comes from the second
                                                // gauge. barOffset 60 gives 30, which is negated to
                                                // -30 and then clamped to -5. barOffset -11 gives
                                                // -5, which becomes 5.
                                                GameData.spin = barOffset / 2;
                                            }
                                            GameData.spin = -GameData.spin;
                                            barWidth = 0;
                                            barOffset = 0;
                                            animPhase = 0;
                                            heldKey = 0;
                                            if (GameData.spin >= 5) {
                                                GameData.spin = 5;
                                            }
                                            if (GameData.spin <= -5) {
                                                GameData.spin = -5;
                                            }
                                            computeShot();
                                            // moveDistance is raised to at least 4 when putting
                                            // and at least 8 otherwise, so even the weakest swing
                                            // moves the ball.
                                            if (moveDistance <= 4 && GameData.putting) {
                                                moveDistance = 4;
                                            }
                                            if (moveDistance <= 8 && !GameData.putting) {
                                                moveDistance = 8;
                                            }
                                            moveAlongAngle(moveDistance, angle);
                                            short slope = GameData.powerTable[0][GameData.club];
                                            int windFactor = 0;
                                            // windFactor is 5 below club 3, 4 from 3 to 10,
                                            // and 5 for 11 and 12. From 13 up it stays 0, which
                                            // leaves only the fixed push of 2 in the wind's
                                            // direction.
                                            if (GameData.club < 3) {
                                                windFactor = 5;
                                            }
                                            if (GameData.club >= 3 && GameData.club < 11) {
                                                windFactor = 4;
                                            }
                                            if (GameData.club >= 11 && GameData.club < 13) {
                                                windFactor = 5;
                                            }
                                            int driftX = 0;
                                            int driftY = 0;
                                            // Wind pushes the landing point in proportion to the shot length
                                            if (GameData.windX != 0) {
                                                // Integer division runs left to right, so the
                                                // product is cut at /7 first. For example, windX
                                                // 3, windFactor 5, moveDistance 40 and slope 20 give
                                                // 15/7=2, then 2*40=80, then 80/20=4, plus the sign
                                                // term 2, for a push of 6. Any nonzero wind moves
                                                // the point by at least 2. slope is a divisor here
                                                // and must be nonzero.
                                                int drift = GameData.windX * windFactor / 7 * moveDistance / slope + 2 * GameData.windX / Math.abs(GameData.windX);
                                                targetPos[0] += drift;
                                            }
                                            if (GameData.windY != 0) {
                                                int drift = GameData.windY * windFactor / 7 * moveDistance / slope + 2 * GameData.windY / Math.abs(GameData.windY);
                                                targetPos[1] += drift;
                                            }
                                            if (GameData.shotPower < 2) {
                                                GameData.shotPower = 2;
                                            }
                                            if (GameData.putting) {
                                                splitShot = true;
                                                GameData.shotAngle = angleBetween(greenBallPos, greenTargetPos);
                                                short distance = distanceBetween(greenBallPos, puttTarget);
                                                // The offset from greenBallPos toward puttTarget is
                                                // scaled by moveDistance*4/distance. For example,
                                                // offset (0,40) with distance 40 and moveDistance 5
                                                // puts greenTargetPos 20 units from greenBallPos on that line.
                                                // distance is a divisor and must be nonzero.
                                                greenTargetPos[0] = (short) (moveDistance * 4 * (puttTarget[0] - greenBallPos[0]) / distance + greenBallPos[0]);
                                                greenTargetPos[1] = (short) (moveDistance * 4 * (puttTarget[1] - greenBallPos[1]) / distance + greenBallPos[1]);
                                                computeTrajectory(greenBallPos, greenTargetPos, true);
                                            } else {
                                                GameData.shotAngle = angleBetween(ballPos, targetPos);
                                                // shotPower scales distance against clubReach():
                                                // half the reach gives 11 and the full reach gives
                                                // 21.
                                                GameData.shotPower = distanceBetween(ballPos, targetPos) * 20 / clubReach() + 1;
                                                computeTrajectory(ballPos, targetPos, false);
                                            }
                                            pathIndex = 0;
                                            GameData.playState = 6;
                                            // The sound sequence starts with 8 for club 13
                                            // and with 11 otherwise.
                                            frameData = new byte[]{GameData.club == 13 ? (byte) 8 : (byte) 11, 4};
                                            loadPlayers(frameData);
                                            animPhase = 0;
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            }
                        case 6:
                            // During side 1's flight (cpuTurn), once the flight has begun
                            // (GameData.inFlight) and has not yet stopped, keyAction 7 or 5 skips to
                            // scoring. With GameData.inWater set, pathPoints and pathMaps are kept,
                            // because state 14 scans them for the landing point.
                            if (cpuTurn && GameData.inFlight && !GameData.ballStopped && (keyAction == 7 || keyAction == 5)) {
                                keyAction = 0;
                                heldKey = 0;
                                GameData.onGreenMap = insideDetail(targetPos, false);
                                clampCamera(GameData.onGreenMap ? greenTargetPos : targetPos, 64, 96);
                                updateTiles(camX, camY);
                                drawBall(0, 0, -2);
                                swingStarted = false;
                                ballLift = 0;
                                landingIndex = 0;
                                stopIndex = 0;
                                lastSide = 0;
                                GameData.inFlight = false;
                                GameData.ballStopped = false;
                                GameData.inPlay = false;
                                firstHitIndex = -1;
                                lastHitIndex = -1;
                                messageVariant = Math.abs(random.nextInt()) % 2;
                                if (!GameData.inWater) {
                                    pathPoints = null;
                                    pathMaps = null;
                                }
                                pathHeights = null;
                                GameData.playState = 14;
                                resultPopupShown = false;
                                return;
                            }
                            // Until golferActor.finished, the camera holds at the shot origin and
                            // advanceScene runs each frame. After that, GameData.inFlight starts the
                            // flight.
                            if (!GameData.ballStopped) {
                                if (!GameData.inFlight) {
                                    if (GameData.onGreenMap) {
                                        clampCamera(greenBallPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                    } else {
                                        clampCamera(ballPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                    }
                                    if (GameData.onGreenMap) {
                                        lastSide = 1;
                                    } else {
                                        lastSide = 0;
                                    }
                                    advanceScene();
                                    if (golferActor.finished) {
                                        GameData.inFlight = true;
                                        swingLie = -1;
                                    }
                                    break;
                                }
                                // The flight advances one path point per frame while pathIndex
                                // is at most pathLength + 1. ballReturned cuts it short and goes
                                // straight to the rest wait.
                                if (pathIndex <= pathLength + 1 && !ballReturned) {
                                    if (pathIndex < 0) {
                                        pathIndex = 0;
                                    }
                                    // Reaching firstHitIndex hands over to replay state 17. That
                                    // state later resumes the flight at lastHitIndex.
                                    if (pathIndex == firstHitIndex) {
                                        GameData.playState = 17;
                                        pauseTime = System.currentTimeMillis();
                                        cupPathShown = true;
                                        return;
                                    }
                                    // pathIndex is clamped into both pathPoints and pathMaps
                                    // before either is read.
                                    if (pathIndex >= pathPoints.length) {
                                        pathIndex = pathPoints.length - 1;
                                    }
                                    if (pathIndex >= pathMaps.length) {
                                        pathIndex = pathMaps.length - 1;
                                    }
                                    ballX = pathPoints[pathIndex][0];
                                    ballY = pathPoints[pathIndex][1];
                                    // pathMaps gives the map of each point. A change of map switches
                                    // onGreenMap and recenters the camera on that point.
                                    if (pathMaps[pathIndex] != lastSide) {
                                        lastSide = pathMaps[pathIndex];
                                        if (lastSide == 1) {
                                            GameData.onGreenMap = true;
                                        } else {
                                            GameData.onGreenMap = false;
                                        }
                                        clampCamera(pathPoints[pathIndex], 64, 96);
                                    }
                                    pathIndex++;
                                    short mapWidth;
                                    short mapHeight;
                                    if (!GameData.onGreenMap) {
                                        mapWidth = mapPixelWidth;
                                        mapHeight = mapPixelHeight;
                                    } else {
                                        mapWidth = altMapPixelWidth;
                                        mapHeight = altMapPixelHeight;
                                    }
                                    // Keep the ball inside the middle half of the screen
                                    if (ballX - camX < 32) {
                                        // Horizontally the camera drifts 3 pixels per frame. It
                                        // jumps when the ball would fall off the left edge, and
                                        // camX never goes below 0.
                                        camX -= 3;
                                        if (ballX < camX) {
                                            camX = ballX;
                                        }
                                        if (camX < 0) {
                                            camX = 0;
                                        }
                                    }
                                    if (ballX - camX > 96) {
                                        camX += 3;
                                        // The right-hand check keeps ballX + 8 inside the
                                        // 128-pixel view, and camX is held within mapWidth - 129.
                                        if (ballX + 8 > camX + 128) {
                                            camX = ballX + 8 - 128;
                                        }
                                        if (camX + 128 > mapWidth - 1) {
                                            camX = mapWidth - 128 - 1;
                                        }
                                    }
                                    if (ballY + ballLift - camY < 32) {
                                        // Vertically the camera moves in one jump, leaving 2
                                        // pixels of slack. A ball 20 pixels from the top moves
                                        // camY up by 10, which leaves the ball at 30. On the next
                                        // frame 32-30-2 is 0, so the camera stays put.
                                        camY -= 32 - (ballY + ballLift - camY) - 2;
                                        if (camY < 0) {
                                            camY = 0;
                                        }
                                    }
                                    if (ballY + ballLift - camY > 96) {
                                        // A ball 110 pixels from the top moves camY down by 12,
                                        // which leaves it at 98; camY is then kept within
                                        // mapHeight - 129.
                                        camY += ballY + ballLift - camY - 96 - 2;
                                        if (camY + 128 > mapHeight - 1) {
                                            camY = mapHeight - 128 - 1;
                                        }
                                    }
                                    updateTiles(camX, camY);
                                    drawPin();
                                    if (cpuTurn && GameData.inFlight && !GameData.ballStopped) {
                                        setSoftKeys(330, -1);
                                    }
                                    // pathHeights supplies a ball frame for each point when it is
                                    // long enough; otherwise frame 1 is drawn.
                                    if (pathHeights != null && pathHeights.length > pathIndex) {
                                        drawBall(ballX - camX, ballY - camY, pathHeights[pathIndex]);
                                    } else {
                                        drawBall(ballX - camX, ballY - camY, 1);
                                    }
                                    // The check runs after the increment, so it looks at the point
                                    // about to be drawn next frame. A (0,0) entry that is not the
                                    // last array entry ends the usable path: ballStopped is set and
                                    // time starts the 2000 ms rest wait below.
                                    if (pathIndex + 1 < pathPoints.length && pathPoints[pathIndex][0] == 0 && pathPoints[pathIndex][1] == 0) {
                                        GameData.ballStopped = true;
                                        pauseTime = System.currentTimeMillis();
                                        if (GameData.inWater || GameData.holedOut) {
                                            updateTiles(camX, camY);
                                            drawPin();
                                        }
                                    }
                                    int trackId = -1;
                                    GameData.lie = (byte) getTileAt(pathPoints[pathIndex], GameData.onGreenMap);
                                    if (pathIndex == landingIndex || pathIndex == stopIndex) {
                                        switch (GameData.lie) {
                                            case 0:
                                            case 1:
                                                trackId = -1;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // At pathLength, the tile under the next point picks a sound:
                                    // tiles 2 and 4 give track 1, 6 and 9 give track 2, and 8
                                    // gives track 3. A finished hole on side 0's turn gives track
                                    // 4 instead.
                                    if (pathIndex == pathLength) {
                                        switch (GameData.lie) {
                                            case 2:
                                            case 4:
                                                trackId = 1;
                                                break;
                                            case 6:
                                            case 9:
                                                trackId = 2;
                                                break;
                                            case 8:
                                                trackId = 3;
                                                break;
                                            default:
                                                break;
                                        }
                                        if (GameData.holedOut && !cpuTurn) {
                                            trackId = 4;
                                        }
                                    }
                                    if (trackId != -1) {
                                        playTrack(trackId, 1);
                                    }
                                    break;
                                }
                                ballReturned = false;
                                GameData.ballStopped = true;
                                pauseTime = System.currentTimeMillis();
                                break;
                            }
                            // Landing tiles 4, 6 and 8 set resultAction to 5, 6 and 7; other tiles
                            // leave it as it is.
                            switch (getTileAt(targetPos, false)) {
                                case 4:
                                    resultAction = 5;
                                    break;
                                case 6:
                                    resultAction = 6;
                                    break;
                                case 8:
                                    resultAction = 7;
                                    break;
                                default:
                                    break;
                            }
                            // With no result, the ball rests in view for 2000 ms. A finished hole
                            // (holedOut) skips this wait.
                            if (resultAction < 1 && System.currentTimeMillis() - pauseTime <= 2000L && !GameData.holedOut) {
                                updateTiles(camX, camY);
                                if (!GameData.holedOut) {
                                    if (pathHeights != null && pathHeights.length > pathIndex && pathIndex >= 1) {
                                        drawBall(ballX - camX, ballY - camY, pathHeights[pathIndex - 1]);
                                    } else {
                                        drawBall(ballX - camX, ballY - camY, 1);
                                    }
                                }
                                drawPin();
                                break;
                            }
                            GameData.inFlight = false;
                            GameData.ballStopped = false;
                            pathHeights = null;
                            swingStarted = false;
                            System.gc();
                            drawPin();
                            // resultAction 0 goes straight to scoring in state 14. Values 1 to 7
                            // first show the result in state 11.
                            if (resultAction == 0) {
                                GameData.playState = 14;
                                break;
                            }
                            if (resultAction > 0 && resultAction < 8) {
                                resetAnim();
                                GameData.playState = 11;
                            }
                            break;
                        case 7:
                            // updateActors runs once per visit when outcome is 1 or 2, and
                            // needsRedraw is armed again on leaving.
                            if (needsRedraw && (outcome == 1 || outcome == 2)) {
                                updateActors();
                                needsRedraw = false;
                            }
                            updateTiles(camX, camY);
                            if (!GameData.holedOut && !shotHoled) {
                                drawPin();
                            }
                            if (!GameData.inWater && !GameData.holedOut && !shotHoled) {
                                drawBall(0, 0, -2);
                            }
                            // Unless replaying, popup 2 shows once per result and resultPopupShown
                            // latches it.
                            if (!dialogOpen && !resultPopupShown) {
                                popupType = 2;
                                if (preparePopup()) {
                                    return;
                                }
                                resultPopupShown = true;
                            }
                            GameData.playState = 15;
                            if (keyAction == 5 || keyAction == 7) {
                                keyAction = 0;
                                heldKey = 0;
                            }
                            GameData.playState = 15;
                            fullRedraw = true;
                            needsRedraw = true;
                            break;
                        case 8:
                            {
                                int savedCursorX = 0;
                                int savedCursorY = 0;
                                int[] direction = {0, 1, 0, -1};
                                boolean[] canScroll = {true, true, true, true};
                                int[] arrowPositions = {1, 61, 123, 61, 62, 1, 62, 121};
                                int limitY = 0;
                                int limitX = 0;
                                // mapWidths counts 8-pixel tiles, so the shift by 3 gives
                                // pixels. A cursorX closer than 128 to the right edge is pulled
                                // back, so 40 tiles, or 320 pixels, allow at most cursorX 192.
                                if ((mapWidths[mapLayer(GameData.onGreenMap)] << 3) - cursorX < 128) {
                                    savedCursorX = cursorX;
                                    cursorX = (mapWidths[mapLayer(GameData.onGreenMap)] << 3) - 128;
                                }
                                updateTiles(cursorX, cursorY);
                                drawMapPin();
                                short mapHeight;
                                short mapWidth;
                                if (!GameData.onGreenMap) {
                                    if (courseMapTip) {
                                        popupType = 3;
                                        if (preparePopup()) {
                                            return;
                                        }
                                        courseMapTip = false;
                                    }
                                    setSoftKeys(50, 255);
                                    mapHeight = mapPixelHeight;
                                    mapWidth = mapPixelWidth;
                                } else {
                                    if (greenMapTip) {
                                        popupType = 3;
                                        if (preparePopup()) {
                                            return;
                                        }
                                        greenMapTip = false;
                                    }
                                    setSoftKeys(47, 255);
                                    mapHeight = altMapPixelHeight;
                                    mapWidth = altMapPixelWidth;
                                }
                                // keyAction 1 lowers y, 2 raises x, 3 raises y and 4 lowers x. The
                                // two lookups into {0,1,0,-1} give this mapping, here 2 pixels per
                                // press.
                                if (keyAction >= 1 && keyAction <= 4) {
                                    cursorY -= direction[keyAction % 4] * 2;
                                    cursorX += direction[keyAction - 1] * 2;
                                    // The cursor is held within 0 and map size minus 129, the same
                                    // limits the camera uses.
                                    cursorY = Math.max(0, Math.min(cursorY, mapHeight - 128 - 1));
                                    cursorX = Math.max(0, Math.min(cursorX, mapWidth - 128 - 1));
                                }
                                // canScroll runs left, right, top, bottom, and arrowPositions
                                // holds one x,y pair per arrow in that order.
                                canScroll[0] = cursorX > 0;
                                canScroll[1] = cursorX < mapWidth - 128 - 1;
                                canScroll[2] = cursorY > 0;
                                canScroll[3] = cursorY < mapHeight - 128 - 1;
                                for (int arrow = 0; arrow < 4; arrow++) {
                                    if (canScroll[arrow]) {
                                        drawArrow(arrowPositions[arrow * 2], arrowPositions[arrow * 2 + 1], arrow);
                                    }
                                }
                                // keyAction 6 leaves the map view when on the main map. On the
                                // alternate map it steps back to the main one instead.
                                if (keyAction == 6) {
                                    if (!GameData.onGreenMap) {
                                        GameData.playState = GameData.returnState;
                                    } else {
                                        GameData.onGreenMap = false;
                                        cursorX = savedCursorX;
                                        cursorY = savedCursorY;
                                    }
                                    keyAction = 0;
                                    heldKey = 0;
                                }
                                // keyAction 7 switches the view to the alternate map, starting
                                // from its top-left corner. On the alternate map it returns to
                                // returnState.
                                if (keyAction == 7) {
                                    keyAction = 0;
                                    heldKey = 0;
                                    if (!GameData.onGreenMap) {
                                        setSoftKeys(-1, -1);
                                        GameData.onGreenMap = true;
                                        greenMapTip = true;
                                        int previousX = cursorX;
                                        int previousY = cursorY;
                                        cursorX = 0;
                                        cursorY = 0;
                                    } else {
                                        GameData.playState = GameData.returnState;
                                    }
                                }
                                break;
                            }
                        case 9:
                            {
                                inputLocked = false;
                                GameData.club = 0;
                                copyPos(ballPositions[1], ballPos);
                                inputLocked = false;
                                GameData.onGreenMap = insideDetail(ballPos, false);
                                if (insideDetail(ballPos, false)) {
                                    GameData.onGreenMap = true;
                                } else {
                                    GameData.onGreenMap = false;
                                }
                                if (getTileAt(ballPos, false) == 0) {
                                    GameData.putting = true;
                                } else {
                                    GameData.putting = false;
                                }
                                short[] viewPos = new short[2];
                                if (GameData.onGreenMap) {
                                    if (autoAim) {
                                        copyPos(greenPinPos, puttTarget);
                                    }
                                    if (GameData.putting) {
                                        GameData.club = 13;
                                    }
                                    convertCoords(ballPos, greenBallPos, true);
                                    copyPos(greenBallPos, viewPos);
                                } else {
                                    copyPos(ballPos, viewPos);
                                }
                                clampCamera(viewPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                updateTiles(camX, camY);
                                if (!turnPopupShown) {
                                    popupType = 1;
                                    if (preparePopup()) {
                                        return;
                                    }
                                    turnPopupShown = true;
                                }
                                // Side 1 plays through playTurn unless it stands on tile 0. On
                                // tile 0 it takes a direct route to pinPos with club 13.
                                if (getTileAt(GameData.onGreenMap ? greenBallPos : ballPos, GameData.onGreenMap) != 0) {
                                    playTurn();
                                } else {
                                    GameData.club = 13;
                                    // The divisor here is 34, so a distance of 68 gives 68*20/34+1
                                    // = 41.
                                    GameData.shotPower = distanceBetween(ballPos, pinPos) * 20 / 34 + 1;
                                    computeTrajectory(ballPos, pinPos, false);
                                }
                                pathIndex = 0;
                                frameData = new byte[]{GameData.club == 13 ? (byte) 8 : (byte) 11, 4};
                                loadPlayers(frameData);
                                GameData.playState = 6;
                                collectGarbage();
                                // playerPlace / 4 is 0 or 1 for playerPlace below 8, so 1 minus it
                                // gives side 1 the other track variant.
                                golferActor.spriteSet.selectLevel(1 - golfer / 4);
                                break;
                            }
                        case 11:
                            updateTiles(camX, camY);
                            drawPin();
                            if (!GameData.holedOut && !GameData.inWater) {
                                drawBall(0, 0, -2);
                            }
                            playAnim(resultAction);
                            if (!awaitingInput) {
                                updateTiles(camX, camY);
                                drawPin();
                                if (!GameData.holedOut && !GameData.inWater) {
                                    drawBall(0, 0, -2);
                                }
                                GameData.playState = 14;
                                resultAction = 0;
                            }
                            break;
                        case 14:
                            {
                                missDistance = distanceBetween(aimedSpot, targetPos);
                                if (greenNoticeShown[currentSide] == 1 && GameData.putting && getTileAt(targetPos, false) != 0) {
                                    greenNoticeShown[currentSide] = 0;
                                }
                                if (!GameData.holedOut) {
                                    GameData.onGreenMap = insideDetail(targetPos, false);
                                    short tile = getTileAt(GameData.onGreenMap ? greenTargetPos : targetPos, GameData.onGreenMap);
                                    GameData.putting = tile == 0;
                                    GameData.holeComplete = false;
                                    switch (tile) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            GameData.inPlay = true;
                                            break;
                                        case 6:
                                        case 9:
                                            GameData.holeComplete = true;
                                            GameData.inPlay = false;
                                            break;
                                        case 8:
                                            GameData.inPlay = false;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    GameData.lie = 7;
                                }
                                shotHoled = GameData.holedOut;
                                shotHole = currentHole;
                                shotSide = currentSide;
                                // shotLength is three quarters of the distance when the shot
                                // began putting and one quarter otherwise. A distance of 80
                                // gives 60 or 20.
                                shotLength = distanceBetween(greenBallPos, greenTargetPos) * (wasPutting ? 3 : 1) / 4;
                                if (GameData.holedOut) {
                                    greenNoticeShown = new int[2];
                                }
                                GameData.holeComplete = false;
                                GameData.playState = 7;
                                resultPopupShown = false;
                                if (GameData.inWater) {
                                    // Find where the skipped flight stopped and put the ball on the last reachable point
                                    int index = 0;
                                    boolean landed = false;
                                    // The index is raised before its first test, so pathPoints[0]
                                    // is never checked. The scan depends on some later point lying
                                    // on tile 8, looked up on the map that pathMaps names for that
                                    // point.
                                    while (!landed) {
                                        index++;
                                        if (pathMaps[index] == 1) {
                                            landed = getTileAt(pathPoints[index], true) == 8;
                                            continue;
                                        }
                                        landed = getTileAt(pathPoints[index], false) == 8;
                                    }
                                    int lastIndex = index - 1;
                                    if (lastIndex < 0) {
                                        lastIndex = 0;
                                    }
                                    if (lastIndex >= pathMaps.length) {
                                        lastIndex = pathMaps.length - 1;
                                    }
                                    // lastIndex starts one before the tile-8 point and is clamped
                                    // into pathMaps first. It then steps back until canReach(index,
                                    // lastIndex) accepts it, so the loop always starts inside the
                                    // array.
                                    for (; !canReach(index, lastIndex); lastIndex--) {}
                                    // A point flagged 1 belongs to the alternate map and is copied
                                    // into greenTargetPos. Otherwise it is copied into targetPos. In
                                    // both cases convertCoords fills in the other position of the
                                    // pair.
                                    if (pathMaps[lastIndex] == 1) {
                                        convertCoords(targetPos, pathPoints[lastIndex], false);
                                        copyPos(pathPoints[lastIndex], greenTargetPos);
                                    } else {
                                        copyPos(pathPoints[lastIndex], targetPos);
                                        convertCoords(pathPoints[lastIndex], greenTargetPos, true);
                                    }
                                }
                                pathMaps = null;
                                pathPoints = null;
                                collectGarbage();
                                // Only a landing that set inPlay (tiles 0 to 4) or a skipped
                                // flight moves the ball. Otherwise ballPos and greenBallPos keep the
                                // previous spot, and the next shot is played again from there.
                                if (GameData.inPlay || GameData.inWater) {
                                    copyPos(targetPos, ballPos);
                                    copyPos(greenTargetPos, greenBallPos);
                                }
                                // Screen 13 scores into the slot given by round; other screens
                                // score into the current side's slot.
                                int scoreSlot = gameMode == 13 ? (int) round : currentSide;
                                // A landing that leaves inPlay false costs two strokes unless the
                                // hole is finished; otherwise it costs one. inPlay is false for
                                // tiles 6, 8, 9 and anything outside 0 to 4. totalStrokes keeps each
                                // side's running total, which began at 1.
                                if (!GameData.inPlay && !GameData.holedOut) {
                                    holeStrokes[currentHole][scoreSlot] += 2;
                                    totalStrokes[currentSide] += 2;
                                } else {
                                    holeStrokes[currentHole][scoreSlot]++;
                                    totalStrokes[currentSide]++;
                                }
                                // A hole ends at twelve strokes, because holedOut is forced
                                // true at that count.
                                if (holeStrokes[currentHole][scoreSlot] >= 12) {
                                    GameData.holedOut = true;
                                }
                                if (GameData.holedOut) {
                                    holeDone[currentSide] = true;
                                }
                                copyPos(ballPos, ballPositions[currentSide]);
                                copyPos(greenBallPos, greenBallPositions[currentSide]);
                                switch (gameMode) {
                                    case 2:
                                        if (GameData.holedOut) {
                                            tableShown = false;
                                            // On screen 2, a finished hole at or under par moves
                                            // on with outcome 5, and the last hole ends the run
                                            // with outcome 1. A hole over par gives outcome 6, and
                                            // an unfinished hole gives outcome 3.
                                            if (holeStrokes[currentHole][0] <= GameData.parByHole[currentHole]) {
                                                if (currentHole < 17) {
                                                    nextHole = (byte) (currentHole + 1);
                                                    outcome = 5;
                                                } else {
                                                    outcome = 1;
                                                    unlockedHole = 18;
                                                    saveSetting((byte) 6);
                                                }
                                                if (unlockedHole < nextHole) {
                                                    unlockedHole = nextHole;
                                                    saveSetting((byte) 6);
                                                    holeUnlocked = true;
                                                }
                                                break;
                                            }
                                            outcome = 6;
                                            break;
                                        }
                                        outcome = 3;
                                        break;
                                    case 13:
                                        cpuTurn = false;
                                        outcome = 3;
                                        GameData.inPlay = false;
                                        if (GameData.holedOut) {
                                            tableShown = false;
                                            if (currentHole == lastHole) {
                                                round++;
                                                // Screen 13 plays 1 << difficulty rounds over the
                                                // holes, so 1, 2 or 4. After the last round,
                                                // rankedFirst picks outcome 1 over 2.
                                                if (round >= 1 << difficulty) {
                                                    if (rankedFirst) {
                                                        outcome = 1;
                                                        counts[0] = 1;
                                                        saveCounts();
                                                        rankedFirst = false;
                                                    } else {
                                                        outcome = 2;
                                                    }
                                                    GameData.putting = false;
                                                    GameData.holedOut = false;
                                                    return;
                                                }
                                                nextHole = 0;
                                            } else {
                                                nextHole = (byte) (currentHole + 1);
                                            }
                                            randomizeWind(false, strongWindOn);
                                            outcome = 5;
                                            GameData.putting = false;
                                            GameData.holedOut = false;
                                        }
                                        break;
                                    case 24:
                                    case 25:
                                        {
                                            boolean advanceHole = false;
                                            if (GameData.holedOut) {
                                                holeDone[currentSide] = true;
                                                // On screen 25, holing out also closes the hole for
                                                // the other side when that side has not holed and
                                                // already has as many strokes or more. The other
                                                // side is given one more stroke.
                                                if (gameMode == 25 && !holeDone[1 - currentSide] && holeStrokes[currentHole][1 - currentSide] >= holeStrokes[currentHole][currentSide]) {
                                                    holeStrokes[currentHole][1 - currentSide]++;
                                                    holeDone[1 - currentSide] = true;
                                                }
                                            } else if (gameMode == 25 && holeDone[1 - currentSide] && holeStrokes[currentHole][1 - currentSide] <= holeStrokes[currentHole][currentSide]) {
                                                holeStrokes[currentHole][currentSide]++;
                                                holeDone[currentSide] = true;
                                            }
                                            int nextSide = 0;
                                            // When both sides are done, the lower count wins the
                                            // hole. On screen 25, holesWon counts holes won by
                                            // side 0 and cpuHolesWon those won by side 1. holeResults
                                            // gets 1 for the winner and 0 otherwise, and a halved
                                            // hole gets 0 for both.
                                            if (holeDone[0] && holeDone[1]) {
                                                if (holeStrokes[currentHole][0] < holeStrokes[currentHole][1]) {
                                                    if (gameMode == 25) {
                                                        holesWon++;
                                                        holeResults[currentHole][0] = 1;
                                                        holeResults[currentHole][1] = 0;
                                                    }
                                                    nextSide = 0;
                                                } else if (holeStrokes[currentHole][0] > holeStrokes[currentHole][1]) {
                                                    if (gameMode == 25) {
                                                        cpuHolesWon++;
                                                        holeResults[currentHole][0] = 0;
                                                        holeResults[currentHole][1] = 1;
                                                    }
                                                    nextSide = 1;
                                                } else {
                                                    if (gameMode == 25) {
                                                        holeResults[currentHole][0] = 0;
                                                        holeResults[currentHole][1] = 0;
                                                    }
                                                    nextSide = 0;
                                                }
                                                int holesLeft = 18;
                                                if (gameMode == 25) {
                                                    int holeCount = lastHole - firstHole + 1;
                                                    // holesLeft counts the holes after this one. For
                                                    // example, firstHole 0, lastHole 17 and currentHole
                                                    // 9 give 18 - 10 = 8. With firstHole 9 and the same
                                                    // hole, it is 9 - 1 = 8 as well.
                                                    holesLeft = holeCount - (currentHole + 1) % holeCount;
                                                }
                                                // The hole advances unless this was lastHole, a
                                                // playoff hole (playoff), or a screen 25 lead
                                                // in holes larger than holesLeft. Any of those ends
                                                // or extends the match below.
                                                if (currentHole != lastHole && !playoff && (gameMode != 25 || Math.abs(holesWon - cpuHolesWon) <= holesLeft)) {
                                                    advanceHole = true;
                                                } else {
                                                    switch (gameMode) {
                                                        case 24:
                                                            // A tie in the stroke totals starts a playoff:
                                                            // playoff is set and play goes on at the next
                                                            // hole, wrapping from lastHole to firstHole.
                                                            // Otherwise side 0 with fewer strokes gives outcome
                                                            // 1 and sets counts[1], and any other result gives
                                                            // outcome 2.
                                                            if (totalStrokes[0] == totalStrokes[1]) {
                                                                playoff = true;
                                                                advanceHole = true;
                                                                nextHole = currentHole == lastHole ? (byte) firstHole : (byte) (currentHole + 1);
                                                                outcome = 5;
                                                                break;
                                                            }
                                                            playoff = false;
                                                            if (totalStrokes[0] < totalStrokes[1]) {
                                                                outcome = 1;
                                                                counts[1] = 1;
                                                                saveCounts();
                                                            } else {
                                                                outcome = 2;
                                                            }
                                                            return;
                                                        case 25:
                                                            // A tie in holes won starts a playoff the same way.
                                                            // holesWon ahead of cpuHolesWon gives outcome 1 and sets
                                                            // counts[2], and any other result gives outcome 2.
                                                            if (holesWon == cpuHolesWon) {
                                                                playoff = true;
                                                                advanceHole = true;
                                                                nextHole = currentHole == lastHole ? (byte) firstHole : (byte) (currentHole + 1);
                                                                outcome = 5;
                                                                break;
                                                            }
                                                            playoff = false;
                                                            if (holesWon > cpuHolesWon) {
                                                                outcome = 1;
                                                                counts[2] = 1;
                                                                saveCounts();
                                                            } else {
                                                                outcome = 2;
                                                            }
                                                            return;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                            if (advanceHole) {
                                                randomizeWind(false, strongWindOn);
                                                currentSide = nextSide;
                                                // In a playoff, nextHole was already set above and is
                                                // kept. Both sides restart from
                                                // teeSpots[currentHole][difficulty].
                                                if (!playoff) {
                                                    nextHole = (byte) (currentHole + 1);
                                                }
                                                for (int side = 0; side < 2; side++) {
                                                    copyPos(GameData.teeSpots[currentHole][difficulty], ballPositions[side]);
                                                }
                                            } else {
                                                currentSide = 0;
                                                if (holeDone[0]) {
                                                    currentSide = 1;
                                                } else if (holeDone[1]) {
                                                    currentSide = 0;
                                                } else {
                                                    // Neither player has holed out: the one farther from the hole plays next
                                                    boolean firstOnGreen = getTileAt(ballPositions[0], false) == 0;
                                                    boolean secondOnGreen = getTileAt(ballPositions[1], false) == 0;
                                                    short firstDistance = distanceBetween(ballPositions[0], pinPos);
                                                    short secondDistance = distanceBetween(ballPositions[1], pinPos);
                                                    if (firstOnGreen && secondOnGreen || !firstOnGreen && !secondOnGreen) {
                                                        if (firstDistance > secondDistance) {
                                                            currentSide = 0;
                                                        } else if (firstDistance < secondDistance) {
                                                            currentSide = 1;
                                                        }
                                                    }
                                                    // When exactly one side lies on tile 0, the side not
                                                    // on tile 0 plays next. If both lie on tile 0 or
                                                    // both lie off it, equal distances leave side 0 to
                                                    // play.
                                                    if (firstOnGreen && !secondOnGreen) {
                                                        currentSide = 1;
                                                    }
                                                    if (!firstOnGreen && secondOnGreen) {
                                                        currentSide = 0;
                                                    }
                                                }
                                            }
                                            copyPos(ballPositions[currentSide], ballPos);
                                            copyPos(greenBallPositions[currentSide], greenBallPos);
                                            // Side 0 goes on with outcome 3, which state 15 turns
                                            // into state 2. Side 1 goes on with outcome 4, which
                                            // becomes state 9 with cpuTurn set. A new hole
                                            // overrides either one with outcome 5.
                                            if (currentSide == 0) {
                                                cpuTurn = false;
                                                outcome = 3;
                                            } else {
                                                cpuTurn = true;
                                                outcome = 4;
                                                if (!advanceHole) {
                                                    turnPopupShown = false;
                                                }
                                            }
                                            if (advanceHole) {
                                                outcome = 5;
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                if (GameData.holedOut) {
                                    aimFirst = true;
                                }
                                GameData.holedOut = false;
                                GameData.inPlay = false;
                                // Progress is saved only for outcome 3, 4 and 5. For 5, currentHole
                                // is swapped to nextHole around saveGame so the save records the
                                // next hole, then restored for the rest of this step.
                                if (outcome != 3 && outcome != 4) {
                                    if (outcome == 5) {
                                        int savedHole = currentHole;
                                        currentHole = nextHole;
                                        saveGame();
                                        currentHole = savedHole;
                                    }
                                    break;
                                }
                                saveGame();
                                break;
                            }
                        case 15:
                            {
                                // round wraps to 0 once all 1 << difficulty rounds have been
                                // counted.
                                if (round >= 1 << difficulty) {
                                    round = 0;
                                }
                                GameData.inWater = false;
                                switch (gameMode) {
                                    case 2:
                                        // While a dialog helper returns false, the step returns
                                        // and is retried next frame. tableShown records that the
                                        // dialog has been passed.
                                        if (outcome != 6 && outcome != 1 && outcome != 5 || tableShown) {
                                            break;
                                        }
                                        if (!updateScorecard()) {
                                            return;
                                        }
                                        tableShown = true;
                                        fullRedraw = true;
                                        break;
                                    case 13:
                                        if (outcome != 1 && outcome != 5 && outcome != 2 || inDialog) {
                                            break;
                                        }
                                        if (!tableShown) {
                                            if (tickRanking(true)) {
                                                tableShown = true;
                                            }
                                            return;
                                        }
                                        if (updateScorecard()) {
                                            tableShown = false;
                                            break;
                                        }
                                        return;
                                    case 24:
                                    case 25:
                                        if (outcome != 1 && outcome != 5 && outcome != 2 || inDialog || updateScorecard()) {
                                            break;
                                        }
                                        return;
                                    default:
                                        break;
                                }
                                int option = 0;
                                switch (outcome) {
                                    case 1:
                                        if (gameMode == 2) {
                                            openPage(0, 2);
                                            GameData.gameState = 101;
                                        } else {
                                            // soundPlayed keeps track 14 from being started again
                                            // on every frame while handleMenuInput returns 0 and
                                            // waits.
                                            if (!soundPlayed) {
                                                playTrack(14, -1);
                                                soundPlayed = true;
                                            }
                                            if (handleMenuInput(new short[]{314, 315,
                                                    gameMode == 13 ? (short) 316 : gameMode == 24 ? (short) 321 : (short) 322,
                                                    gameMode == 13 ? (short) 317 : (short) 323, 318, 319, 320}, -1, 46) == 0) {
                                                return;
                                            }
                                            soundPlayed = false;
                                            playTrack(14, 0);
                                            // Difficulty 2 on screen 13 goes on to state 123,
                                            // which runs updateHighscores, starting at letterIndex
                                            // -1.
                                            if (difficulty == 2 && gameMode == 13) {
                                                sliding = false;
                                                letterIndex = -1;
                                                GameData.gameState = 123;
                                            } else {
                                                openPage(0, 3);
                                                GameData.gameState = 101;
                                            }
                                        }
                                        rankedFirst = false;
                                        break;
                                    case 2:
                                        {
                                            if (!soundPlayed) {
                                                playTrack(12, -1);
                                                soundPlayed = true;
                                            }
                                            short[] lines;
                                            if (gameMode == 13) {
                                                lines = new short[]{324, (short) -playerPlace};
                                            } else {
                                                lines = new short[]{325, 326};
                                            }
                                            if (handleMenuInput(lines, -1, 46) == 0) {
                                                return;
                                            }
                                            soundPlayed = false;
                                            playTrack(12, 0);
                                            GameData.gameState = 101;
                                            openPage(0, 3);
                                            break;
                                        }
                                    case 3:
                                        GameData.playState = 2;
                                        // outcome 3 switches to the automatic six-step approach in
                                        // state 18 when greenBallPos is near tile 7 and on tile 0 of
                                        // the alternate map.
                                        if (isNear(greenBallPos, 7) && getTileAt(greenBallPos, true) == 0) {
                                            GameData.playState = 18;
                                        }
                                        turnPopupShown = false;
                                        autoAim = true;
                                        break;
                                    case 4:
                                        GameData.playState = 9;
                                        turnPopupShown = false;
                                        collectGarbage();
                                        break;
                                    case 5:
                                        if (playoff) {
                                            holeStrokes = new int[18][4];
                                            // After a playoff, all hole scores and results are
                                            // cleared; 36 entries cover holeResults's 18 rows of 2.
                                            for (int entry = 0; entry < 36; entry++) {
                                                holeResults[entry / 2][entry % 2] = -1;
                                            }
                                        }
                                        currentHole = nextHole;
                                        if (gameMode == 2 && holeUnlocked) {
                                            // -currentHole - 1 is -1 for currentHole 0, so this
                                            // entry is always negative.
                                            if (handleMenuInput(new short[]{314, 327, 328, (short) (-currentHole - 1)}, -1, 46) == 0) {
                                                return;
                                            }
                                            holeUnlocked = false;
                                        }
                                        initStage(currentHole);
                                        autoAim = true;
                                        fullRedraw = true;
                                        GameData.playState = 0;
                                        collectGarbage();
                                        break;
                                    case 6:
                                        {
                                            byte choice = handleMenuInput(new short[]{311, 312}, 48, 49);
                                            if (choice == 0) {
                                                return;
                                            }
                                            // Choice 1 replays the same hole: side 0's count is
                                            // zeroed, and outcome 5 loads the hole on the next
                                            // pass.
                                            if (choice == 1) {
                                                nextHole = (byte) currentHole;
                                                holeStrokes[currentHole][0] = 0;
                                                outcome = 5;
                                                return;
                                            }
                                            GameData.gameState = 101;
                                            fullRedraw = true;
                                            if (gameMode != 2) {
                                                openPage(0, 3);
                                                break;
                                            }
                                            openPage(0, 2);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            }
                        case 17:
                            // Replays the recorded points of the shot
                            if (fullRedraw) {
                                updateTiles(camX, camY);
                                fullRedraw = false;
                            }
                            // For the first 1000 ms after time was set, only a still frame is
                            // drawn.
                            if (System.currentTimeMillis() - pauseTime <= 1000L) {
                                if (!cupPathShown && !GameData.holedOut) {
                                    drawCupCloseUp(2);
                                } else {
                                    drawCupCloseUp(0);
                                }
                                return;
                            }
                            if (cupPathShown) {
                                // cupPathIndex is clamped into cupPath, and one point is drawn
                                // per frame up to cupPathEnd.
                                if (cupPathIndex < 0) {
                                    cupPathIndex = 0;
                                }
                                if (cupPathIndex >= cupPath.length) {
                                    cupPathIndex = cupPath.length - 1;
                                }
                                if (cupPathIndex < cupPathEnd) {
                                    copyPos(cupPath[cupPathIndex], closeUpBall);
                                    drawCupCloseUp(2);
                                    if (cupPathIndex == cupPathEnd - 1 && GameData.holedOut) {
                                        drawCupCloseUp(1);
                                    }
                                    cupPathIndex++;
                                    break;
                                }
                                // A finished hole ends the replay in scoring state 14. Otherwise
                                // the flight resumes in state 6.
                                if (GameData.holedOut) {
                                    drawCupCloseUp(0);
                                    playMusic((byte) 1, 1);
                                }
                                cupPathShown = false;
                                pauseTime = System.currentTimeMillis();
                                break;
                            }
                            cupPathShown = true;
                            cupPath = null;
                            cupPathIndex = 0;
                            cupPathEnd = 0;
                            if (GameData.holedOut) {
                                ballLift = 0;
                                landingIndex = 0;
                                stopIndex = 0;
                                lastSide = 0;
                                GameData.inFlight = false;
                                GameData.ballStopped = false;
                                GameData.inPlay = false;
                                firstHitIndex = -1;
                                lastHitIndex = -1;
                                swingStarted = false;
                                messageVariant = Math.abs(random.nextInt()) % 2;
                                GameData.playState = 14;
                            } else {
                                // Resuming exactly at firstHitIndex would hit the check in state 6
                                // again and loop straight back into this replay, so the index is
                                // moved one past it.
                                if (lastHitIndex == firstHitIndex) {
                                    lastHitIndex++;
                                }
                                pathIndex = (short) lastHitIndex;
                                GameData.playState = 6;
                            }
                            fullRedraw = true;
                            break;
                        case 18:
                            GameData.onGreenMap = true;
                            clampCamera(greenBallPos, 64, 96);
                            updateTiles(camX, camY);
                            if (!turnPopupShown) {
                                popupType = 1;
                                if (preparePopup()) {
                                    return;
                                }
                                turnPopupShown = true;
                            }
                            puttTipPending = false;
                            // The arrays hold 10 points while pathLength is 6, so the zeroed tail
                            // entries are in place for the end-of-path check.
                            pathPoints = new short[10][2];
                            pathMaps = new byte[10];
                            pathHeights = new byte[10];
                            pathLength = 6;
                            GameData.holedOut = true;
                            GameData.club = 13;
                            pathIndex = 0;
                            lastHitIndex = -1;
                            firstHitIndex = -1;
                            // Straight six-step path from the ball to the target
                            for (int step = 0; step < 6; step++) {
                                pathMaps[step] = 1;
                                pathHeights[step] = 1;
                                // Step k lies k/6 of the way from greenBallPos to greenPinPos. x values
                                // 0 and 60 give 0, 10, 20, 30, 40 and 50. Entries 6 to 9 stay
                                // (0,0), so the end-of-path check in state 6 fires when
                                // pathIndex reaches 6, which is within pathLength + 1.
                                pathPoints[step][0] = (short) ((greenPinPos[0] * step + greenBallPos[0] * (6 - step)) / 6);
                                pathPoints[step][1] = (short) ((greenPinPos[1] * step + greenBallPos[1] * (6 - step)) / 6);
                            }
                            resultAction = 0;
                            golferActor.spriteSet.selectLevel(golfer / 4);
                            GameData.playState = 6;
                            frameData = new byte[]{GameData.club == 13 ? (byte) 8 : (byte) 11, 4};
                            loadPlayers(frameData);
                            break;
                        default:
                            break;
                    }
                    break;
                case 120:
                    resetClip();
                    graphics.drawImage(images[2], 0, 0, anchorTopLeft);
                    // animFrame cycles from 0 to 9, so the text shows for 5 frames and hides for
                    // 5.
                    if (animFrame < 5) {
                        drawText(textLines[51], 64, 115, 2, 1, 2);
                    }
                    animFrame = (animFrame + 1) % 10;
                    if (heldKey != 0) {
                        images[2] = null;
                        playTrack(13, 0);
                        GameData.gameState = 101;
                        openPage(0, 1);
                        keyAction = 0;
                        heldKey = 0;
                    }
                    break;
                case 123:
                    updateHighscores();
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {}
    }

	protected static void initStage(int stage)
	{
		needsRedraw = true;
		frameTimestamp = 0L;
		bufferOnGreenMap = true;
		showTutorial = true;
		popupType = 0;
		autoAim = true;
		GameData.shotPending = false;
		outOfReachPending = false;
		swingStarted = false;
		puttTipPending = false;
		pendingSave = false;
		GameData.putting = false;
		GameData.onGreenMap = false;
		loadMap(stage);
		// Only stages below 18 set the green data. teeSpots and pinPositions below are indexed for
		// every stage.
		if(stage < 18)
		{
			greenPinPos = GameData.greenPinPositions[stage];
			holeYards = GameData.yardageTable[stage];
			holePar = GameData.parByHole[stage];
			greenAreaWidth = mapWidths[0] * 2;
			greenAreaHeight = mapHeights[0] * 2;
			greenAreaX = GameData.greenOffsets[stage][0];
			greenAreaY = GameData.greenOffsets[stage][1];
		}
		teePos = GameData.teeSpots[stage][difficulty];
		pinPos = GameData.pinPositions[stage];
		// Saved positions are restored while a game runs, except on screen 13 with holeDone[0] set,
		// or on screens 24 and 25 with both holeDone entries set. Otherwise the hole starts fresh from the
		// layout.
		if(resuming && (gameMode != 13 || ! holeDone[0]) && (gameMode != 25 && gameMode != 24 || !holeDone[0] || !holeDone[1]))
		{
			copyPos(ballPositions[0], ballPos);
			copyPos(greenBallPositions[0], greenBallPos);
			bufferOnGreenMap = !insideDetail(ballPos, false);
		} else
		{
			randomizeWind(true, false);
			randomizeWind(false, strongWindOn);
			copyPos(teePos, ballPositions[0]);
			copyPos(teePos, ballPositions[1]);
			copyPos(teePos, ballPos);
			// Runs after ballPos is set so the enlarged pairs copied next match it.
			syncCursor(true);
			copyPos(greenBallPos, greenBallPositions[0]);
			copyPos(greenBallPos, greenBallPositions[1]);
			holeDone[1] = false;
			holeDone[0] = false;
			autoAim = true;
		}
		saveGame();
	}

	protected static void cycleClub()
	{
		// The forward order is ..., 9, 10, 12, 11, 13, 0, .... The backward branch walks the same
		// order in reverse, so both must change together.
		if(keyAction == 8)
		{
			if(GameData.club == 11)
				GameData.club = 13;
			else
			if(GameData.club == 10)
				GameData.club = 12;
			else
			if(GameData.club == 12)
				GameData.club = 11;
			else
				GameData.club = (byte)((GameData.club + 1) % 14);
		}
		if(keyAction == 11)
		{
			if(GameData.club == 13)
				GameData.club = 11;
			else
			if(GameData.club == 11)
				GameData.club = 12;
			else
			if(GameData.club == 12)
				GameData.club = 10;
			else
				GameData.club = (byte)(((GameData.club - 1) + 14) % 14);
		}
		clubBoxSlide = 0;
		// Club 13 locks input.
		inputLocked = GameData.club == 13;
	}

	protected static void syncCursor(boolean toScreen)
	{
		convertCoords(targetPos, greenTargetPos, toScreen);
		convertCoords(ballPos, greenBallPos, toScreen);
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
		if(!GameData.onGreenMap)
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

	protected void drawPin()
	{
		// While aim is locked, the marker is drawn only when playState is 8.
		if(GameData.putting && GameData.playState != 8)
		{
			return;
		} else
		{
			if(GameData.onGreenMap)
			{
				// An 8 by 16 sprite is cut from images[9] at sheet offset (120,74), placed 3 left
				// of and 15 above the point.
				graphics.setClip(GameData.greenPinPositions[currentHole][0] - camX - 3, GameData.greenPinPositions[currentHole][1] - camY - 15, 8, 16);
				graphics.drawImage(images[9], GameData.greenPinPositions[currentHole][0] - camX - 3 - 120, GameData.greenPinPositions[currentHole][1] - camY - 15 - 74, anchorTopLeft);
			} else
			{
				graphics.setClip(GameData.pinPositions[currentHole][0] - camX - 3, GameData.pinPositions[currentHole][1] - camY - 15, 8, 16);
				graphics.drawImage(images[9], GameData.pinPositions[currentHole][0] - camX - 3 - 120, GameData.pinPositions[currentHole][1] - camY - 15 - 74, anchorTopLeft);
			}
			return;
		}
	}

	protected static void loadMap(int level)
	{
		// Old map data is released and collected first so the new map and buffer fit in memory.
		pathPoints = null;
		pathHeights = null;
		pathMaps = null;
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
			dataStream.skipBytes(textLineCount);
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
		bufferStep = background.getWidth() >> 3;
		// The buffer is the 128-pixel view plus two tiles, rounded down to a multiple of mapWidth
		// so writes wrap on tile edges. The rounding is exact only when mapWidth is a power of
		// two.
		bufferW = 128 + (tileWidth << 1);
		bufferW = bufferW & ~(tileWidth - 1);
		bufferH = 128 + (tileHeight << 1);
		bufferH = bufferH & ~(tileHeight - 1);
		offscreenGraphics = null;
		offscreenImage = null;
		collectGarbage();
		offscreenImage = Image.createImage(bufferW, bufferH);
		offscreenGraphics = offscreenImage.getGraphics();
	}

	// Redraws the tiles that scrolled into the wrapping back buffer and copies the visible part to the screen.
	void updateTiles(int camX, int camY)
	{
		// A negative camX would give a negative remainder below.
		if(camX < 0)
			camX = 0;
		// firstCol and lastCol are the first and last visible tile columns, and firstRow and
		// lastRow the first and last rows.
		// Seventeen tiles cover a 128-pixel view that starts partway into a tile.
		int firstCol = camX >> 3;
		int lastCol = firstCol + 16 + 1;
		int firstRow = camY >> 3;
		int lastRow = firstRow + 16 + 1;
		// Everything is redrawn when forced, when the layer changed, or when the jump exceeds the
		// buffer, because then no old tile is reusable.
		if(forceRedraw || bufferOnGreenMap != GameData.onGreenMap || Math.abs(lastTileX - firstCol) > bufferW >> 3 || Math.abs(lastTileY - firstRow) > bufferH >> 3)
		{
			renderTiles(firstCol, firstRow, lastCol, lastRow);
			lastTileX = firstCol;
			lastTileY = firstRow;
			lastEndX = lastCol;
			lastEndY = lastRow;
			bufferOnGreenMap = GameData.onGreenMap;
			forceRedraw = false;
		}
		// Only newly exposed columns, and rows below, are drawn. The rest of the buffer still
		// holds valid tiles.
		if(lastTileX != firstCol)
		{
			int toTile;
			int fromTile;
			if(lastTileX < firstCol)
			{
				fromTile = lastEndX + 1;
				toTile = lastCol;
			} else
			{
				fromTile = firstCol;
				toTile = lastTileX - 1;
			}
			renderTiles(fromTile, firstRow, toTile, lastRow);
			lastTileX = firstCol;
			lastEndX = lastCol;
		}
		if(lastTileY != firstRow)
		{
			int toTile;
			int fromTile;
			if(lastTileY < firstRow)
			{
				fromTile = lastEndY + 1;
				toTile = lastRow;
			} else
			{
				fromTile = firstRow;
				toTile = lastTileY - 1;
			}
			renderTiles(firstCol, fromTile, lastCol, toTile);
			lastTileY = firstRow;
			lastEndY = lastRow;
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
	 * Copies a width by height block from buffer (srcX, srcY) to screen (destX, destY).
	 * clipBarOn replaces the clip with the bottom 13-pixel strip.
	 */
	void drawTileRegion(int srcX, int srcY, int width, int height, int destX, int destY)
	{
		graphics.setClip(destX, destY, width, height);
		if(clipBarOn)
			graphics.setClip(0, 115, 128, 13);
		graphics.drawImage(offscreenImage, destX - srcX, destY - srcY, 0);
	}

	/**
	 * Layer 0 is the enlarged green map, chosen while GameData.onGreenMap is set.
	 */
	static int mapLayer(boolean inner)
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
				byte entry;
				// Negative indexes and -1 entries are skipped, leaving what the buffer already
				// held.
				if(tileIdx >= 0 && (entry = mapPages[mapLayer(GameData.onGreenMap)][tileIdx]) != -1)
				{
					int tileId = entry & 0xff;
					int tileY = (tileId / bufferStep) << 3;
					int tileX = (tileId % bufferStep) << 3;
					offscreenGraphics.setClip(curDestX, curDestY, tileWidth, tileHeight);
					offscreenGraphics.drawImage(background, curDestX - tileX, curDestY - tileY, 0);
				}
				if((curDestX += tileWidth) >= bufferW)
					curDestX -= bufferW;
			}
			if((curDestY += tileHeight) >= bufferH)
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
		sx = ballPos[0];
		int sy;
		sy = ballPos[1];
		int signY = -1;
		int signX = 1;
		if(angle > 180 && angle < 360)
			signY = 1;
		if(angle > 90 && angle < 270)
			signX = -1;
		int angleIndex;
		angleIndex = angle;
		if(angle >= 90 && angle < 180)
			angleIndex = 180 - angleIndex;
		else
		if(angle >= 180 && angle < 270)
			angleIndex -= 180;
		else
		if(angle >= 270 && angle <= 360)
			angleIndex = 360 - angleIndex;
		long rise;
		rise = distance * GameData.sineTable[angleIndex];
		targetPos[1] = (short)(sy + signY * (int)(rise / 10000L));
		// Axis angles skip the tangent division. At 0 and 180 the step is all x, and at 90 and 270
		// all y.
		if(angle != 90 && angle != 270 && angle != 180 && angle != 0)
			targetPos[0] = (short)(sx + signX * (int)(rise / GameData.tanTable[angleIndex]));
		else
		if(angle == 180 || angle == 0)
			targetPos[0] = (short)(sx + signX * distance);
		else
			targetPos[0] = (short)sx;
	}

	protected static void drawSwingMeter()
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
		graphics.drawImage(images[9], -15 - 31, -13, anchorTopLeft);
		String costText = "0Y";
		// Centered mode shows 30 percent of the cost.
		if(!shortSwing)
			costText = clubReach() + "Y";
		else
			costText = clubReach() * 3 / 10 + "Y";
		drawText("0", 75, 93, 2, 0, 0);
		drawText(costText, 22, 85, 1, 0, 0);
		graphics.setClip(75 - barWidth, 98, barWidth, 10);
		graphics.drawImage(images[9], -49, -20, anchorTopLeft);
		if(animPhase == 4)
		{
			graphics.setClip(66, 106, 19, 6);
			if(barOffset <= 10 && barOffset >= -10)
			{
				graphics.setColor(65280);
				if(barOffset <= 0)
					graphics.fillRect(66, 106, 10 - barOffset - 1, 2);
				else
					graphics.fillRect(66, 106, 10 - barOffset, 2);
			}
		}
		graphics.setClip(64, 101, 9, 5);
		graphics.drawImage(images[9], -16, 16, anchorTopLeft);
		graphics.setClip(64, 108, 9, 5);
		graphics.drawImage(images[9], -16, 19, anchorTopLeft);
		graphics.setClip(78, 101, 9, 5);
		graphics.drawImage(images[9], -10, 16, anchorTopLeft);
		graphics.setClip(78, 108, 9, 5);
		graphics.drawImage(images[9], -10, 19, anchorTopLeft);
		if(difficulty != 2)
		{
			// The gauge is capped at 59 pixels. stepTable has 20 entries, so aimPower must
			// stay within 1..20 when not centered. The centered index reaches at most 18.
			int gaugeW = aimPower * 3;
			if(shortSwing)
				gaugeW = aimPower * 10;
			if(gaugeW >= 60)
				gaugeW = 59;
			int gaugeY = 0;
			if(!shortSwing)
				gaugeY = Math.max(aimPower - 1, 0);
			else
				gaugeY = Math.max(gaugeW / 3 - 1, 0);
			graphics.setClip(72 - gaugeW, 98 - stepTable[gaugeY], 5, 6);
			graphics.drawImage(images[9], (72 - gaugeW) - 64, (98 - stepTable[gaugeY]) - 91, anchorTopLeft);
			graphics.setClip(72 - gaugeW, 98 - stepTable[gaugeY], 5, 30);
			graphics.setColor(0);
			graphics.fillRect(73 - gaugeW, 104 - stepTable[gaugeY], 3, 5 + stepTable[gaugeY]);
			graphics.setColor(16777215);
			graphics.drawLine(74 - gaugeW, 105 - stepTable[gaugeY], 74 - gaugeW, 108);
		}
		graphics.setClip(74, 102, 2, 10);
		graphics.drawLine(75, 103, 75, 108);
		if(difficulty == 0)
		{
			graphics.setClip(72 - GameData.spin * 2, 110, 7, 6);
			graphics.drawImage(images[9], (67 - GameData.spin * 2) - 64, 19, anchorTopLeft);
		} else
		{
			int i;
			if(animPhase <= 2)
			{
				i = barWidth;
			} else
			{
				i = barOffset;
			}
			graphics.setClip(72 - i, 110, 7, 6);
			graphics.drawImage(images[9], (67 - i) - 64, 19, anchorTopLeft);
		}
	}

	/**
	 * windSpeed is a strength of 0..20, or 30..50 when strong. windDirection is one of 8 directions.
	 */
	protected static void randomizeWind(boolean changeDirection, boolean strongWind)
	{
		Random random;
		random = new Random();
		if(changeDirection)
			GameData.windDirection = Math.abs(random.nextInt()) % 8;
		else
		{
			GameData.windSpeed = Math.abs(random.nextInt()) % 21;
			if(strongWind)
				GameData.windSpeed += 30;
		}
		int windSteps[];
		windSteps = (new int[] {
			0, 7, 10, 7, 0, -7, -10, -7
		});
		// The table is sine times 10 at 45-degree steps, and the second component is 90 degrees
		// ahead. Example: strength 20 and direction 1 give 14 and 14.
		GameData.windX = (GameData.windSpeed * windSteps[GameData.windDirection]) / 10;
		GameData.windY = (GameData.windSpeed * windSteps[(GameData.windDirection + 2) % 8]) / 10;
	}

	// Returns the terrain kind at a position, or 9 when it lies off the map.
	protected static short getTileAt(short[] worldCoord, boolean isInner)
	{
		short[] point = new short[2];
		copyPos(worldCoord, point);
		// When the bounds test disagrees with the requested layer, the point is converted in place
		// into the other layer's coordinates before the lookup.
		if(insideDetail(point, isInner) ^ isInner)
		{
			isInner = !isInner;
			convertCoords(point, point, isInner);
		}
		short[] coursePoint = new short[2];
		if(isInner)
		{
			// coursePoint always ends in course coordinates, so the off-map check below covers
			// both layers. An enlarged point outside the green map falls back to the course layer.
			convertCoords(coursePoint, point, false);
			if(point[0] < 0 || point[0] >= altMapPixelWidth || point[1] < 0 || point[1] >= altMapPixelHeight)
			{
				isInner = false;
				copyPos(coursePoint, point);
			}
		} else
		{
			copyPos(point, coursePoint);
		}
		if(coursePoint[0] < 0 || coursePoint[0] >= mapPixelWidth || coursePoint[1] < 0 || coursePoint[1] >= mapPixelHeight)
			return 9;
		int tileX = point[0] >> 3;
		int tileY = point[1] >> 3;
		int tileId;
		if(isInner)
			tileId = mapPages[0][tileY * mapWidths[0] + tileX] & 0xff;
		else
			tileId = mapPages[1][tileY * mapWidths[1] + tileX] & 0xff;
		// Tile ids above 127 give kind 0 without reading the terrain sheet.
		if(tileId > 127)
			return 0;
		int localX = point[0] & 7;
		int localY = point[1] & 7;
		int tileBaseX = (tileId % tilesPerRow) << 3;
		int tileBaseY = (tileId / tilesPerRow) << 3;
		// Sheet rows are 64 pixels wide (tilesPerRow 8 tiles of 8 pixels). Example: tile 10 at
		// local (3,5) has base (16,8), so the offset is 13*64+19 = 851 and it reads byte 425. An
		// odd offset takes the low nibble, an even one the high.
		int pixelOffset = ((tileBaseY + localY) * (32) * 2) + (tileBaseX + localX);
		// Two 4-bit terrain values per byte, high nibble first.
		byte nibbleValue = terrainBytes[pixelOffset >> 1];
		nibbleValue = (byte)((nibbleValue >> ((1 - (pixelOffset & 1)) << 2)) & 0x0f);
		// tileKinds has seven entries, so nibbles 7 to 15 are reported as off-map.
		if(nibbleValue > 6)
			return 9;
		return tileKinds[nibbleValue];
	}

	protected void drawHolePanel(int baseX, int baseY, int index)
	{
		resetClip();
		graphics.setColor(5942844);
		graphics.drawLine(baseX + 22, baseY + 11, baseX + 103, baseY + 11);
		graphics.drawLine(baseX + 22, baseY + 13, baseX + 87, baseY + 13);
		graphics.drawLine(baseX + 10, baseY + 24, baseX + 10, baseY + 82);
		graphics.drawLine(baseX + 12, baseY + 24, baseX + 12, baseY + 66);
		drawBevel(baseX + 29, baseY + 23, 68, 56, false);
		graphics.setClip(baseX + 0, baseY + 0, 22, 24);
		if(images[9] == null)
			loadImage((short)9);
		graphics.drawImage(images[9], baseX + 0 - 97, baseY + 0 - 80, anchorTopLeft);
		drawStringId(269, baseX + 25, baseY + 4, 0, 2, 6);
		drawStringId(270, baseX + 103 - 1, baseY + 15, 1, 2, 6);
		drawStringId(56, baseX + 37, baseY + 30, 0, 1, 0);
		drawText(String.valueOf(index + 1), baseX + 90, baseY + 30, 1, 1, 0);
		// On screen 2, holes beyond unlockedHole show only string 313.
		if(gameMode == 2 && index > unlockedHole)
		{
			drawText(textLines[313], baseX + 63, baseY + 51, 2, 1, 2);
			return;
		}
		drawStringId(57, baseX + 37, baseY + 38, 0, 1, 0);
		drawText(String.valueOf(GameData.parByHole[index]), baseX + 90, baseY + 38, 1, 1, 0);
		for(int i = 0; i < 3; i++)
		{
			drawStringId(271 + i, baseX + 37, baseY + 51 + i * 8, 0, 1, 0);
			// Rows list landing sets 2, 1 and 0 in that order.
			drawText(String.valueOf(distanceBetween(GameData.teeSpots[index][2 - i], GameData.pinPositions[index])), baseX + 90, baseY + 51 + i * 8, 1, 1, 0);
		}
	}

   protected void drawSoftKey(int labelId, int x, int width, int side) {
      resetClip();
      graphics.setClip(x, softKeyTop, 5, 11);
      // The left cap is the 5x11 region of images[9] at column 98, row 106, shown through the
      // clip. The right cap uses column 103 and is drawn after the body at x + 5 + width, so the
      // whole box is width + 10 wide.
      graphics.drawImage(images[9], x - 98, softKeyTop - 106, anchorTopLeft);
      resetClip();
      graphics.setColor(0);
      graphics.drawLine(x + 5, softKeyTop, x + 5 + width, softKeyTop);
      graphics.drawLine(x + 5, softKeyTopPlus10, x + 5 + width, softKeyTopPlus10);
      graphics.setColor(32929);
      graphics.fillRect(x + 5, softKeyTopPlus1, width, 3);
      graphics.drawLine(x + 5, softKeyTopPlus9, x + 5 + width, softKeyTopPlus9);
      graphics.setColor(40390);
      graphics.drawLine(x + 7, softKeyTopPlus1, x + 5 + width, softKeyTopPlus1);
      graphics.setColor(24439);
      graphics.fillRect(x + 5, softKeyTopPlus4, width, 3);
      graphics.drawLine(x + 5, softKeyTopPlus8, x + 5 + width, softKeyTopPlus8);
      graphics.setColor(15435);
      graphics.drawLine(x + 5, softKeyTopPlus7, x + 5 + width, softKeyTopPlus7);
      graphics.setClip(x + 5 + width, softKeyTop, 5, 11);
      graphics.drawImage(images[9], x + 5 + width - 103, softKeyTop - 106, anchorTopLeft);
      drawStringId(labelId, x + 5, softKeyTopPlus2, 0, 0, 0);
   }

   // Draws the right and the left soft key labels
   protected void setSoftKeys(int rightLabel, int leftLabel) {
      int width;
      if(rightLabel > 0) {
         width = measureText(textLines[rightLabel], 0);
         // The right box starts at 128 - width - 11 and so ends at x 127, one pixel from a
         // 128-wide screen.
         drawSoftKey(rightLabel, 128 - width - 11, width, 0);
      }

      // A label id of 0 or less is stored but not drawn.
      keyRight = rightLabel;
      if(leftLabel > 0) {
         int left = 1;
         drawSoftKey(leftLabel, left, measureText(textLines[leftLabel], 0), left);
      }

      keyLeft = leftLabel;
   }

   protected void keyPressed(int keyCode) {
      if(keyCode != 255) {
         switch(keyCode) {
         case -4:
         case 54:
            heldDirection = 2;
            break;
         case -3:
         case 52:
            heldDirection = 4;
         }

         // Only the first key held is tracked. Other presses are ignored until that key is
         // released, while heldDirection follows every press.
         if(heldKey == 0) {
            heldKey = keyCode;
         }

      }
   }

   protected void keyReleased(int keyCode) {
      heldDirection = 0;
      // Releasing a different key clears heldDirection but keeps the tracked key.
      if(heldKey == keyCode) {
         heldKey = 0;
      }

   }

   protected void keyRepeated(int keyCode) {
      // Key repeat drives movement only when playState is 4. In that state mapKeyToAction's default
      // branch also keeps the repeated action.
      if(GameData.playState == 4) {
         switch(keyCode) {
         case -4:
         case 54:
            keyAction = 2;
            break;
         case -3:
         case 52:
            keyAction = 4;
            break;
         case -2:
         case 56:
            keyAction = 3;
            break;
         case -1:
         case 50:
            keyAction = 1;
         }

      }
   }

   private static void mapKeyToAction() {
      if(keyAction != 0) {
         // lastAction keeps the previous nonzero action before this one replaces it.
         lastAction = keyAction;
      }

      switch(heldKey) {
      // Key code -11 leaves the current action unchanged.
      case -11:
         break;
      default:
         if(GameData.playState != 4) {
            keyAction = 0;
         }
         break;
      case -7:
         keyAction = 7;
         break;
      case -6:
         keyAction = 6;
         break;
      case -5:
      case 53:
         keyAction = 5;
         break;
      case -4:
      case 54:
         keyAction = 2;
         break;
      case -3:
      case 52:
         keyAction = 4;
         break;
      case -2:
      case 56:
         keyAction = 3;
         break;
      case -1:
      case 50:
         keyAction = 1;
         break;
      case 49:
         keyAction = 11;
         break;
      case 51:
         keyAction = 8;
         break;
      case 55:
         keyAction = 10;
         break;
      case 57:
         keyAction = 9;
      }

      // A fired command consumes the tracked key so it is mapped only once.
      if(commandFired) {
         heldKey = 0;
         commandFired = false;
      }

   }

   private static void loadTerrain() {
      // Allocated once, so later calls return at once even if the read failed.
      if(terrainBytes == null) {
         terrainBytes = new byte[4096];

         try {
            DataInputStream in = new DataInputStream(Midlet.midlet.getClass().getResourceAsStream(textLines[10]));
            in.readFully(terrainBytes);
            in.close();
         } catch (Exception e) {
         }

      }
   }

   private static void unloadData() {
      loadImages(false, false);
      // Dropping these references lets collectGarbage reclaim the level arrays.
      pathPoints = null;
      pathHeights = null;
      pathMaps = null;
      loadImages(true, true);
      collectGarbage();
   }

   private void updateState() {
      if(!inDialog && !dialogOpen) {
         // The page is redrawn on two consecutive passes after redrawPasses is reset to 0, then
         // the header stops being redrawn until fullRedraw is set again.
         if(redrawPasses < 2) {
            if(fullRedraw) {
               drawHeader(pageTitleId);
            }

            switch(GameData.menuState) {
            case -11:
            case -10:
               drawOptionList();
               break;
            case -7:
               drawHoleSelect();
               break;
            case -2:
               drawGolferSelect();
               break;
            case -1:
               drawPagedList(true);
               break;
            case 0:
               drawPagedList(false);
            }

            if(GameData.gameState == 101) {
               setSoftKeys(fadeStep, alphaValue);
            }

            if(redrawPasses < 2) {
               ++redrawPasses;
            }

            if(redrawPasses == 2) {
               fullRedraw = false;
            }
         }

         showMessage(statusText);
      } else {
         byte choice;
         if(inDialog) {
            switch(GameData.menuState) {
            case -15:
               choice = handleMenuInput(new short[]{(short)186, (short)187, (short)185}, 48, 49);
               if(choice == 1) {
                  clearRecordStore();
                  GameData.menuState = GameData.menuCodes[gameMode];
                  updatePageInfo(false);
               } else if(choice == 2) {
                  openPage(currentPage, gameMode);
               }
               break;
            case -13:
               choice = handleMenuInput(new short[]{(short)184, (short)185}, 48, 49);
               if(choice == 1) {
                  unloadData();
                  if(gameMode != 2) {
                  }

                  openPage(0, 1);
               } else if(choice == 2) {
                  openPage(26, 28);
               }
               break;
            case -16:
            case -12:
               // The second choice exits the application.
               switch(handleMenuInput(new short[]{(short)182, (short)183}, 49, 48)) {
               case 1:
                  if(GameData.menuState == -12) {
                     openPage(0, 8);
                  } else {
                     openPage(26, 31);
                  }
                  break;
               case 2:
                  Midlet.exitApp();
               }
               break;
            default:
               break;
            }
         } else if(dialogOpen) {
            // For screen 13 the ranking runs to completion first. Returning here keeps the stats
            // screen from starting in the same pass.
            if(!tableShown && gameMode == 13) {
               if(tickRanking(true)) {
                  tableShown = true;
               }
               return;
            }

            if(updateScorecard()) {
               tableShown = false;
               dialogOpen = false;
            }

            if(!dialogOpen) {
               // Reselect item 29, which opened the stats dialog.
               selectedIndex = 29;
            }
         }
      }

   }

   private static void showTitleScreen() {
      resetClip();
      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(6993194);
      graphics.drawLine(0, 60, 128, 60);
      graphics.drawLine(0, 68, 128, 68);
      drawText(textLines[166], 64, 62, 2, 1, 1);
      // Clearing keyAction keeps the select press that led here from acting on the title screen.
      GameData.gameState = 109;
      statusText = "";
      keyAction = 0;
   }

   private void handleSelect(boolean select) {
      switch(GameData.menuState) {
      case -11:
      case -10:
         if(select) {
            // A positive rule code means the item opens a submenu. Otherwise the item index
            // selects a leaf action.
            if(GameData.menuCodes[selectedIndex] > 0) {
               navigate(true);
            } else {
               switch(selectedIndex) {
               case 1:
                  resuming = true;
                  showTitleScreen();
                  break;
               case 2:
                  gameMode = selectedIndex;
                  difficulty = 1;
                  golfer = 4;
                  playerNameId = 195;
                  golfers[0] = golfer;
                  GameData.menuState = GameData.menuCodes[selectedIndex];
                  pageTitleId = 268;
                  choiceCount = 18;
                  break;
               case 5:
                  GameData.gameState = 123;
                  sliding = true;
                  letterIndex = -1;
                  break;
               case 6:
               case 7:
                  introDone = false;
                  GameData.menuState = GameData.menuCodes[selectedIndex];
                  break;
               case 8:
               case 28:
               case 31:
                  GameData.menuState = GameData.menuCodes[selectedIndex];
                  keyAction = 0;
                  inDialog = true;
                  break;
               case 13:
               case 24:
               case 25:
                  gameMode = selectedIndex;
                  // An existing save triggers the overwrite prompt (-15) instead of entering the
                  // mode directly.
                  if(hasSave()) {
                     GameData.menuState = -15;
                     keyAction = 0;
                     inDialog = true;
                  } else {
                     GameData.menuState = GameData.menuCodes[selectedIndex];
                  }
                  break;
               case 16:
               case 34:
                  soundOn = !soundOn;
                  break;
               case 17:
               case 35:
                  GameData.tipsOn = !GameData.tipsOn;
                  saveSetting((byte)3);
                  break;
               case 27:
                  if(effectPlayers[0] == null) {
                     updateMusic();
                  }

                  GameData.playState = resumeState;
                  GameData.gameState = 110;
                  break;
               case 29:
                  dialogOpen = true;
                  break;
               case 36:
                  if(effectPlayers[0] == null) {
                     updateMusic();
                  }

                  navigate(false);
                  break;
               case 37:
               case 38:
               case 39:
                  // Items 37 to 39 map to level 0 to 2, and items 41 to 43 to difficulty 0 to 2.
                  courseChoice = selectedIndex - 37;
                  switch(selectedIndex) {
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
                  }

                  openPage(40, 42);
                  break;
               case 41:
               case 42:
               case 43:
                  if(gameMode == 13) {
                     firstHole = 0;
                     lastHole = 17;
                  }

                  difficulty = selectedIndex - 41;
                  showTitleScreen();
               }
            }
         } else if(currentPage >= 9) {
            navigate(false);
         }
         break;
      case -7:
         if(select) {
            showTitleScreen();
         } else {
            openPage(0, 2);
         }
         break;
      case -2:
         if(select) {
            GameData.menuState = -10;
            if(gameMode == 13) {
               openPage(40, 42);
            } else {
               openPage(36, 37);
            }
         } else {
            if(gameMode == 13) {
               openPage(12, gameMode);
            } else {
               openPage(23, gameMode);
            }
         }
         break;
      case -1:
      case 0:
         if(GameData.menuState == -1) {
            openPage(0, 6);
         } else {
            openPage(0, 7);
         }

         introImage = null;
         collectGarbage();
      }

      updatePageInfo(false);
   }

   private void processInput() {
      // Back forces a redraw only while keyLeft is not -1. Select and the -7 soft key always force
      // one.
      if(keyAction == 6 && keyLeft != -1 || keyAction == 7 || keyAction == 5) {
         fullRedraw = true;
         redrawPasses = 0;
      }

      // Both indices wrap, so moving past the last item selects the first one and the reverse.
      // letterIndex wraps in parallel within 0 to pageCount-1.
      switch(keyAction) {
      case 1:
         playMusic((byte)0, 1);
         --selectedIndex;
         if(selectedIndex < firstItem) {
            selectedIndex = lastItem;
         }

         if(GameData.menuState == -10 || GameData.menuState == -11) {
            updatePageInfo(true);
         }

         --letterIndex;
         if(letterIndex < 0) {
            letterIndex = pageCount - 1;
         }

         redrawPasses = 0;
         break;
      case 2:
         ++choiceIndex;
         // choiceIndex wraps within 0 to choiceCount-1. After updatePageInfo(false) sets it to -1,
         // the first step right lands on 0.
         if(choiceIndex == choiceCount) {
            choiceIndex = 0;
         }

         // Left and right on menu pages neither play a sound nor force a redraw.
         if(GameData.menuState != -10 && GameData.menuState != -11) {
            redrawPasses = 0;
            playMusic((byte)0, 1);
         }
         break;
      case 3:
         playMusic((byte)0, 1);
         ++selectedIndex;
         if(selectedIndex > lastItem) {
            selectedIndex = firstItem;
         }

         if(GameData.menuState == -10 || GameData.menuState == -11) {
            updatePageInfo(true);
         }

         ++letterIndex;
         if(letterIndex == pageCount) {
            letterIndex = 0;
         }

         redrawPasses = 0;
         break;
      case 4:
         --choiceIndex;
         if(choiceIndex < 0) {
            choiceIndex = choiceCount - 1;
         }

         if(GameData.menuState != -10 && GameData.menuState != -11) {
            redrawPasses = 0;
            playMusic((byte)0, 1);
         }
         break;
      default:
         break;
      }

      // Navigation is applied before drawing so this frame shows the new selection. Select and
      // back run afterwards, and their new page is drawn on later calls because openPage resets
      // redrawPasses.
      updateState();
      switch(keyAction) {
      case 5:
         handleSelect(true);
         playMusic((byte)3, 1);
         break;
      case 6:
         handleSelect(false);
         playMusic((byte)2, 1);
         break;
      case 7:
         handleSelect(true);
         playMusic((byte)3, 1);
         break;
      default:
         break;
      }

      // Clearing both makes every press act once. Repeated movement relies on keyRepeated setting
      // keyAction again.
      heldKey = keyAction = 0;
   }

   private static void openPage(int page, int selection) {
      int[] codes = GameData.menuCodes;
      currentPage = page;
      // A page's items are the indices page+1 to page+count. Pages 26 and above use menu state
      // -11, the others -10, and both are handled as menus.
      int itemCount = codes[page] % 1000;
      firstItem = page + 1;
      lastItem = page + itemCount;
      selectedIndex = selection;
      savedFirstItem = firstItem;
      if(currentPage >= 26) {
         GameData.menuState = -11;
      } else {
         GameData.menuState = -10;
      }

      updatePageInfo(true);
      redrawPasses = 0;
   }

   private static void updatePageInfo(boolean menuPage) {
      if(menuPage) {
         int[] codes = GameData.menuCodes;
         pageTitleId = 61;
         if(currentPage == 36) {
            pageTitleId = 268;
         }

         if(currentPage == 40) {
            pageTitleId = 13;
         }

         // A nonzero return item means the header shows that item's label.
         int titleIndex = codes[currentPage] % 1000000 / 1000;
         if(titleIndex != 0) {
            pageTitleId = GameData.itemTextIds[titleIndex] & 0xffff;
         }

         // The high 16 bits of a itemTextIds entry hold the item's message string id. The low 16
         // bits hold its label id, which drawMenuItem also uses.
         int messageId = GameData.itemTextIds[selectedIndex] >> 16;
         statusText = textLines[messageId];
         if(gameMode != 13 && messageId == 303) {
            statusText = textLines[331];
         }

         // These become the soft key labels. Left label -1 on pages 0 and 1 stores keyLeft as -1,
         // so back presses there do not force a redraw.
         if(currentPage > 1) {
            alphaValue = 255;
            fadeStep = 46;
         } else {
            alphaValue = -1;
            fadeStep = 46;
         }
      } else {
         letterIndex = -1;
         choiceIndex = -1;
         if(GameData.menuState >= -7) {
            // mode runs from 0 to 7. For menuState -2: mode 2, half 1, left label 255, right label
            // 47, message 299 and pageTitleId 266. For 0 and -1, half is 0, so the left label is 0 and
            // setSoftKeys skips it.
            int mode = -1 * GameData.menuState;
            int half = mode / 2;
            if(GameData.menuState >= -3) {
               pageTitleId = 264 + mode;
            }

            if(mode == 2) {
               statusText = textLines[299];
            } else if(mode == 7) {
               statusText = textLines[307];
            } else {
               statusText = "";
            }

            alphaValue = half * 255;
            fadeStep = 46 + half;
         }
      }

   }

   // Menu entries encode parent page * 1000000 + return item * 1000 + item count
   private static void navigate(boolean forward) {
      if(currentPage == 36) {
         GameData.menuState = -2;
      } else if(currentPage == 40) {
         // Page 40 leads straight to the start prompt only for screen 13. Otherwise it goes back
         // to page 36 with the level item chosen earlier, which is 37 plus level.
         if(gameMode == 13) {
            GameData.menuState = -2;
         } else {
            openPage(36, 37 + courseChoice);
         }
      } else {
         int[] codes = GameData.menuCodes;
         if(forward) {
            // Forward goes to the submenu page stored in the item's entry and selects that page's
            // first item.
            currentPage = codes[selectedIndex];
            int itemCount = codes[codes[selectedIndex]] % 1000;
            firstItem = codes[selectedIndex] + 1;
            lastItem = codes[selectedIndex] + itemCount;
            selectedIndex = codes[selectedIndex] + 1;
         } else {
            // Backing out of page 26 returns to play, exactly like item 27, instead of climbing to
            // a parent page.
            if(currentPage == 26) {
               GameData.playState = resumeState;
               GameData.gameState = 110;
               return;
            }

            // Back restores the parent's item range and selects the stored return item. With
            // 2005004 that is parent 2, items 3 up to 2 plus the parent's own count, and item 5
            // selected.
            int parent = codes[currentPage] / 1000000;
            firstItem = parent + 1;
            lastItem = parent + codes[parent] % 1000;
            selectedIndex = (codes[currentPage] - parent * 1000000) / 1000;
            currentPage = parent;
         }

         savedFirstItem = firstItem;
         updatePageInfo(true);
      }
   }

   private static void drawMenuItem(int item, int centerX, int y) {
      // The item box is 80 by 9 pixels, centred on centerX.
      drawBevel(centerX - 40, y, 80, 9, selectedIndex == item);
      String label = textLines[GameData.itemTextIds[item] & 0xffff];
      String state = "";
      switch(item) {
      case 16:
      case 34:
         // Toggle items append the on or off string to their label.
         state = soundOn?textLines[164]:textLines[165];
         break;
      case 17:
      case 35:
         state = GameData.tipsOn?textLines[164]:textLines[165];
      }

      if(!state.equals("")) {
         label = label + " " + state;
      }

      drawText(label, centerX, y + 2, 2, 1, selectedIndex == item?2:3);
   }

   public static int clubReach() {
      // Multiplying before dividing keeps precision, but the result still truncates. For example,
      // a base of 57 at 60 percent gives 3420 / 100 = 34.
      return GameData.powerTable[GameData.swingPatterns[golfers[currentSide]][0]][GameData.club] * liePercent() / 100;
   }

   public static int liePercent() {
      int discount = 0;
      boolean inBounds = insideDetail(ballPos, false);
      // The tile comes from greenBallPos when ballPos is in bounds; otherwise ballPos
      // itself is looked up.
      int tile = getTileAt(inBounds?greenBallPos:ballPos, inBounds);
      // club 11 and 12 never get a discount on any tile. Tile 4 at 13 removes the whole
      // cost.
      switch(tile) {
      case 1:
         if(GameData.club == 13) {
            discount = 40;
         }
         break;
      case 2:
      case 3:
         if(GameData.club < 3) {
            discount = 40;
         }

         if(GameData.club >= 3 && GameData.club < 6) {
            discount = 10;
         }

         if(GameData.club >= 6 && GameData.club < 11) {
            discount = 40;
         }

         if(GameData.club == 13) {
            discount = 80;
         }
         break;
      case 4:
         if(GameData.club < 11) {
            discount = 80;
         }

         if(GameData.club == 13) {
            discount = 100;
         }
      }

      // Difficulty 0 and 1 halve the discount with integer division, so 80 becomes 40 and the
      // result is 60. Only other difficulties get the full reduction.
      if(lieDifficulty == 0 || lieDifficulty == 1) {
         discount /= 2;
      }

      // Result is a percentage from 0 to 100 of the base cost.
      return 100 - discount;
   }

    // Picks the shot strength and direction; on the computer's turn (cpuTurn) a random error is added by difficulty.
    public static void computeShot() {
        int roll = Math.abs(random.nextInt()) % 100 + 1;
        int power;
        if (cpuTurn) {
            int distance = distanceBetween(ballPos, targetPos);
            switch (difficulty) {
                case 0:
                    // Scales the distance by 90..110 percent; a distance of 50 becomes 45..55.
                    distance = (100 + Math.abs(random.nextInt()) % 21 - 10) * distance / 100;
                    // The roll picks the break column. For difficulty 0 it gives 15% for 5, 10%
                    // for 4, 19% each for 3, 2 and 1, and 18% for 0.
                    if (roll >= 0 && roll <= 15)
                        GameData.spin = 5;
                    if (roll >= 16 && roll <= 25)
                        GameData.spin = 4;
                    if (roll >= 26 && roll <= 44)
                        GameData.spin = 3;
                    if (roll >= 45 && roll <= 63)
                        GameData.spin = 2;
                    if (roll >= 64 && roll <= 82)
                        GameData.spin = 1;
                    if (roll >= 83 && roll <= 100)
                        GameData.spin = 0;
                    break;
                case 1:
                case 2:
                    // Here the scale is 90..100 percent, so the error can only shorten the shot.
                    distance = (100 + Math.abs(random.nextInt()) % 11 - 10) * distance / 100;
                    if (roll >= 0 && roll <= 10)
                        GameData.spin = 5;
                    if (roll >= 11 && roll <= 15)
                        GameData.spin = 4;
                    if (roll >= 16 && roll <= 36)
                        GameData.spin = 3;
                    if (roll >= 37 && roll <= 57)
                        GameData.spin = 2;
                    if (roll >= 58 && roll <= 78)
                        GameData.spin = 1;
                    if (roll >= 79 && roll <= 100)
                        GameData.spin = 0;
                    break;
                default:
                    break;
            }
            power = distance * GameData.breakTableB[difficulty][GameData.spin] / 100;
            // Half the time the index is negated, which makes the break angle below go to the
            // other side.
            if (Math.abs(random.nextInt()) % 2 == 0)
                GameData.spin *= -1;
        } else
            power = clubReach() * GameData.shotPower / 20 * GameData.breakTableB[difficulty][Math.abs(GameData.spin)] / 100;
        // With power 100, the move distance is 85 here, or 90 below for clubs 7 to 10.
        moveDistance = (short) (power * 17 / 20);
        if (GameData.club > 6 && GameData.club <= 10)
            moveDistance = (short) (power * 18 / 20);
        if (GameData.putting) {
            syncCursor(true);
            GameData.shotAngle = angleBetween(greenBallPos, puttTarget);
            angle = GameData.shotAngle;
        } else {
            GameData.shotAngle = angleBetween(ballPos, targetPos);
            int side = 0;
            if (GameData.spin > 0)
                side = 1;
            if (GameData.spin < 0)
                side = -1;
            // Adding 360 before % keeps the result in 0..359 when the break offset is negative,
            // because Java's % keeps the sign of the dividend. For example, 5 - 12 + 360 gives
            // 353.
            angle = (short) ((GameData.shotAngle + (side * GameData.breakTableA[difficulty][Math.abs(GameData.spin)]) + 360) % 360);
        }
    }

    // Steps the mode down from the strongest one until the distance fits.
    public static void autoSelectClub() {
        short distance = distanceBetween(targetPos, ballPos);
        if (getTileAt(ballPos, false) != 4 || !allowSpecial) {
            GameData.club = ((inputLocked) ? 13 : 11);
            // Clubs are tried in the order 13, 11, 12, 10, 9, …, 0. The loop stops at the first
            // one whose reach covers distance, and otherwise ends at 0.
            while (GameData.club > 0 && distance > clubReach()) {
                if (GameData.club == 13) {
                    GameData.club = 11;
                    continue;
                }
                if (GameData.club == 11) {
                    GameData.club = 12;
                } else if (GameData.club == 12) {
                    GameData.club = 10;
                } else {
                    GameData.club--;
                }
            }
            // Stays true only when club 13 was kept, that is, when the first club tried already
            // covered the distance.
            inputLocked = GameData.club == 13;
        } else {
            GameData.club = 11;
            if (distance > clubReach())
                GameData.club = 12;
        }
    }

    public void playTurn() {
        resetAim();
        autoSelectClub();
        short[] target = new short[]{0, 0};
        if (holeStrokes[currentHole][1] == 0)
            moveAlongAngle(GameData.powerTable[GameData.swingPatterns[golfers[1]][0]][GameData.club], angleBetween(ballPos, targetPos));
        copyPos(targetPos, target);
        computeTrajectory(ballPos, target, false);
        copyPos(target, targetPos);
        GameData.shotAngle = angleBetween(ballPos, targetPos);
        lerpPosition();
        GameData.lie = (byte) getTileAt(markerPos, false);
        // Tiles 6, 8 and 9 end a shot in simulateMove. The landing point is pushed 4 units further
        // along the same heading until it is off them.
        while (GameData.lie == 6 || GameData.lie == 8 || GameData.lie == 9) {
            moveAlongAngle(distanceBetween(ballPos, targetPos) + 4, GameData.shotAngle);
            lerpPosition();
            GameData.lie = (byte) getTileAt(markerPos, false);
        }
        // The aimed spot is stored before computeShot adds its error.
        copyPos(targetPos, aimedSpot);
        computeShot();
        moveAlongAngle(moveDistance, angle);
        // This inverts the power formula in computeShot. The +1 means a zero distance still gives
        // 1.
        GameData.shotPower = distanceBetween(ballPos, targetPos) * 20 / clubReach() + 1;
        computeTrajectory(ballPos, targetPos, false);
    }

    // True when pos is still short of target while moving in dir (1 or -1); mode 0 and 1 act alike.
    protected static boolean hasPassed(int pos, int target, int dir, int mode) {
        if (((mode == 1) && (pos < target) && (dir == 1))
                || ((mode == 0) && (pos < target) && (dir == 1))
                || ((mode == 1) && (pos > target) && (dir == -1))
                || ((mode == 0) && (pos > target) && (dir == -1)))
            return true;
        else return false;
    }

    /**
     * Returns a row-major index into the active map, or -1 when outside it. For example, width 20,
     * x 3 and y 2 give 43.
     */
    static int cellIndex(int x, int y) {
        if (x >= 0 && x < mapWidths[mapLayer(GameData.onGreenMap)]) {

            if (y >= 0 && y < mapHeights[mapLayer(GameData.onGreenMap)])

                return y * mapWidths[mapLayer(GameData.onGreenMap)] + x;
        }
        return -1;
    }

    protected static void updateVelocity(int angle) {
        // Energy drops by one per call but is refilled to 2 while bounceCount is 4 or less, which
        // allows five refills. After that it can fall below zero, which ends the loop in
        // simulateMove.
        rollEnergy--;
        if (rollEnergy < 2 && bounceCount <= 4) {

            rollEnergy = 2;
            bounceCount += 1;

        }


        // The x part is derived from the y part through tan (tan = sin / cos). Angles 0 and 90 are
        // handled apart because tan there is 0 or has no value. Both parts end up scaled by 1000.
        timers[1] = rollEnergy * GameData.sineTable[angle];
        if (angle == 0) {

            timers[0] = rollEnergy * 10000;
        } else if (angle == 90) {

            timers[0] = 0;
        } else {

            timers[0] = (long) timers[1] * 10000 / GameData.tanTable[angle];
        }


        timers[0] /= 10;
        timers[1] /= 10;
    }

    // Traces the ball path step by step into pathPoints, handling slopes, hazards and the hole.
    protected static void simulateMove(int terrain, short[] inPos, short[] outPos, int launchAngle, int[] direction, boolean start, int stepLength) {
        short[] startPoint = new short[2];
        short[] target = new short[2];
        firstHitIndex = -1;
        lastHitIndex = -1;
        jumpedCup = false;
        cupPath = null;
        // A stepLength of 0 means the default step length of 4.
        int stepDistance = (stepLength == 0) ? 4 : stepLength;
        int dist = (!start) ? stepDistance : (distanceBetween(outPos, inPos));
        int steerIn = 0;
        // The AI's chance to steer into the hole. For example, difficulty 1 with a distance of 40
        // or less succeeds 70% of the time.
        if (start && cpuTurn) {
            int chance = Math.abs(random.nextInt()) % 100;
            switch (difficulty) {
                case 0:
                    if ((dist) <= 40) {
                        if (chance < 50) steerIn = 1;
                    } else {
                        if (chance < 20) steerIn = 1;
                    }

                    break;
                case 1:
                    if ((dist) <= 40) {
                        if (chance < 70) steerIn = 1;
                    } else {
                        if (chance < 40) steerIn = 1;
                    }

                    break;
                case 2:
                    moveDistance = (short) ((100 + Math.abs(random.nextInt()) % 11 - 10)
                            * moveDistance / 100);
                    if ((dist) <= 40) {
                        if (chance < 80) steerIn = 1;
                    } else {
                        if (chance < 50) steerIn = 1;
                    }
                    break;
                default:
                    break;
            }
        }

        // initial ball energy
        if (GameData.club == 13) {
            if (GameData.onGreenMap) {
                if (GameData.shotPower <= 2) {
                    // Examples: shotPower 2 gives 12, 4 gives 20, and 8 gives 32.
                    rollEnergy = (short) (GameData.shotPower * 6);
                } else if (GameData.shotPower <= 4) {
                    rollEnergy = (short) (GameData.shotPower * 5);
                } else {
                    rollEnergy = (short) (GameData.shotPower * 4);
                }
            } else rollEnergy = (short) GameData.shotPower;

            updateVelocity(launchAngle);
            // The cap only affects later steps, because the first timers were already set from the
            // uncapped value.
            if (rollEnergy >= 40) rollEnergy = 40;
        } else {
            rollEnergy = 5;
            updateVelocity(launchAngle);
        }

        if (!start) {
            convertCoords(outPos, startPoint, true);
            copyPos(outPos, inPos);
        } else if (!GameData.putting) {
            convertCoords(inPos, startPoint, true);
            convertCoords(outPos, target, true);
        } else {
            copyPos(greenBallPos, startPoint);
            copyPos(greenTargetPos, target);
        }


        // Screen y grows downward, so angles above 180 step y by +1. The signs come from the field
        // angle, while the step sizes come from launchAngle.
        int stepSignY = -1, stepSignX = 1;
        if (angle > 180 && angle < 360) {
            stepSignY = 1;
        }
        if (angle > 90 && angle < 270) {
            stepSignX = -1;
        }


        if (!start) {
            long step = dist * GameData.sineTable[launchAngle];
            outPos[1] = (short) (inPos[1] + stepSignY * (int) (step / 10000L));

            if (angle != 90 && angle != 270 && angle != 180 && angle != 0) {
                outPos[0] = (short) (inPos[0] + stepSignX * (int) (step / GameData.tanTable[launchAngle]));
            } else if (angle == 90 || angle == 270) {
                outPos[0] = inPos[0];
            } else {
                outPos[0] += stepSignX * dist;
            }

            convertCoords(outPos, target, true);
        }


        short[] tPos = new short[2];
        copyPos(startPoint, tPos);
        // Positions are kept in fixed point scaled by 10000 so that sub-pixel steps add up. A
        // short times 10000 is at most 327,670,000, which still fits in an int.
        long fixedX = tPos[0] * 10000, fixedY = tPos[1] * 10000;

        short[] previousPos = new short[2];
        boolean onGreen;
        if (!insideDetail(inPos, false)) {
            onGreen = false;
            copyPos(outPos, previousPos);
        } else {
            onGreen = true;
            copyPos(target, previousPos);
        }

        int count = pathLength;
        int driftX = 0;
        int driftY = 0;
        int x = 0;
        while (x <= dist && rollEnergy >= 0) {
            int strength = 1;
            // Reads pathMaps at pathLength - 1, so pathLength must be at least 1 on entry. While the
            // previous point was on the course, each step is cut to a third.
            if (pathMaps[count - 1] == 1) {
                strength = 3;
            }
            int vX = driftX;
            int vY = driftY;
            // Slope drift is added at a fourteenth of the timer rate and is never reset within one
            // trace, so it builds up over the path.
            fixedX += (4 * direction[0] * timers[0] + vX * timers[0] / 14L) / strength;
            fixedY += (4 * direction[1] * timers[1] + vY * timers[1] / 14L) / strength;
            tPos[0] = (short) (fixedX / 10000L);
            tPos[1] = (short) (fixedY / 10000L);

            if (insideDetail(tPos, true)) {
                // Slope energy changes below happen only when this counter is exactly 2, and each
                // one resets it.
                slopeCounter++;
                updateVelocity(launchAngle);
                onGreen = true;
                pathMaps[count] = 1;
                copyPos(tPos, pathPoints[count]);

                // the AI may steer a near shot straight into the hole
                if (start && cpuTurn && steerIn != 0 && Math.abs(pathPoints[count][0] - greenPinPos[0]) <= 20
                        && Math.abs(pathPoints[count][1] - greenPinPos[1]) <= 20) {
                    GameData.holedOut = true;
                    // Adds four points that split the gap to the hole into fifths. The division
                    // happens before the multiply: a gap of 17 gives offsets 3, 6, 9, 12, and the
                    // snap below then lands exactly on the hole.
                    for (int i = 1; i < 5; i++) {
                        count++;
                        pathMaps[count] = 1;
                        pathPoints[count][0] = (short) (tPos[0] + (greenPinPos[0] - tPos[0]) / 5 * i);
                        pathPoints[count][1] = (short) (tPos[1] + (greenPinPos[1] - tPos[1]) / 5 * i);
                        firstHitIndex = isNear(pathPoints[count], 7) && firstHitIndex == -1 ? count : firstHitIndex;
                    }
                    steerIn = 0;
                    // count moved four places beyond the loop's own step, so pathLength has to
                    // follow.
                    pathLength += 4;
                }

                firstHitIndex = isNear(pathPoints[count], 7) && firstHitIndex == -1 ? count : firstHitIndex;
                lastHitIndex = !isNear(pathPoints[count], 7) && firstHitIndex != -1 && lastHitIndex == -1 ? count : lastHitIndex;
                // Once the ball is sunk, the point is snapped to the hole and the trace ends here.
                if (GameData.holedOut) {
                    copyPos(greenPinPos, pathPoints[count]);
                    convertCoords(targetPos, pathPoints[count], false);
                    lastHitIndex = count;
                    planRoute(firstHitIndex, lastHitIndex);
                    copyPos(pathPoints[count], greenTargetPos);
                    return;
                }

                // Three rings around the hole. Ring 0 always sinks the ball, ring 1 only at energy
                // 10 or less, and ring 2 only at energy 5 or less. The flag is acted on at the
                // next step.
                GameData.holedOut = isNear(pathPoints[count], 0) ? true : isNear(pathPoints[count], 1) && rollEnergy <= 10;
                GameData.holedOut = GameData.holedOut ? true : isNear(pathPoints[count], 2) && rollEnergy <= 5;

                // too fast over the hole: the ball jumps past it
                if (isNear(pathPoints[count], 1) && rollEnergy > 10) {
                    jumpedCup = true;
                    copyPos(greenPinPos, pathPoints[count]);
                    count++;
                    lastHitIndex = count;
                    pathMaps[count] = 1;

                    int jumpX = 0, jumpY = 0;
                    while (jumpX == 0 || jumpY == 0) {
                        // With a possibly negative nextInt, each value falls in -6..12. The loop
                        // retries until neither is zero, so the landing spot never shares a row or
                        // column with the hole.
                        jumpX = random.nextInt() % 10 + 3;
                        jumpY = random.nextInt() % 10 + 3;
                    }

                    pathPoints[count][0] = (short) (greenPinPos[0] + jumpX);
                    pathPoints[count][1] = (short) (greenPinPos[1] + jumpY);
                    copyPos(pathPoints[count], greenTargetPos);
                    convertCoords(targetPos, greenTargetPos, false);
                    // The path now ends on the point beyond the hole.
                    pathLength = (short) count;
                    planRoute(firstHitIndex, lastHitIndex);
                    return;
                }

                // slope tiles push the ball and change its energy
                switch (mapPages[0][pathPoints[count][1] / 8 * mapWidths[0] + pathPoints[count][0] / 8] & 0xff) {
                    case 71:
                    case 76:
                    case 77:
                    case 80:
                    case 84:
                    case 85:
                        if (!isNear(pathPoints[count], 7)) {
                            // For tiles 71..85 the push direction depends on the level, not on the
                            // tile.
                            switch (currentHole) {
                                case 0:
                                case 4:
                                case 12:
                                case 15:
                                case 17:
                                    driftY--;
                                    driftX++;
                                    if (direction[0] == -1 && direction[1] == 1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == 1 && direction[1] == -1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 1:
                                case 16:
                                    driftY--;
                                    driftX--;
                                    if (direction[0] == 1 && direction[1] == 1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == -1 && direction[1] == -1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 7:
                                    driftY++;
                                    driftX--;
                                    if (direction[0] == 1 && direction[1] == -1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == -1 && direction[1] == 1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 5:
                                case 6:
                                case 8:
                                    driftY++;
                                    if (direction[1] == -1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[1] == 1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    driftY++;
                                    driftX++;
                                    if (direction[0] == -1 && direction[1] == -1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == 1 && direction[1] == 1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 13:
                                    driftX--;
                                    if (direction[0] == 1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == -1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                case 14:
                                    driftX++;
                                    if (direction[0] == -1 && slopeCounter == 2) {
                                        rollEnergy--;
                                        slopeCounter = 0;
                                    }
                                    if (direction[0] == 1 && slopeCounter == 2) {
                                        rollEnergy++;
                                        slopeCounter = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 128:
                        // Tiles 128..135 push two units per step in a fixed direction.
                        driftX -= 2;
                        if (direction[0] == 1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == -1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 129:
                        driftY -= 2;
                        driftX -= 2;
                        if (direction[0] == 1 && direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == -1 && direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 130:
                        driftY -= 2;
                        if (direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 131:
                        driftY -= 2;
                        driftX += 2;
                        if (direction[0] == -1 && direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == 1 && direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 132:
                        driftX += 2;
                        if (direction[0] == -1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == 1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 133:
                        driftY += 2;
                        driftX -= 2;
                        if (direction[0] == 1 && direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == -1 && direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 134:
                        driftY += 2;
                        if (direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    case 135:
                        driftY += 2;
                        driftX += 2;
                        if (direction[0] == -1 && direction[1] == -1 && slopeCounter == 2) {
                            rollEnergy--;
                            slopeCounter = 0;
                        }
                        if (direction[0] == 1 && direction[1] == 1 && slopeCounter == 2) {
                            rollEnergy++;
                            slopeCounter = 0;
                        }
                        break;
                    default:
                        break;
                }

                copyPos(target, previousPos);
                pathHeights[count] = 0;
                // Tile 1 costs 3 energy and one extra step, and other tiles cost 5 energy and
                // three steps. Tiles 4 and 8 push x past dist, which ends the loop.
                switch (getTileAt(pathPoints[count], true)) {
                    case 0:
                        break;
                    case 1:
                        rollEnergy -= 3;
                        x++;
                        break;
                    case 4:
                        x = dist + 1;
                        break;
                    case 8:
                        x = dist + 1;
                        GameData.inWater = true;
                        break;
                    default:
                        rollEnergy -= 5;
                        x += 3;
                        break;
                }
            } else {
                updateVelocity(launchAngle);
                onGreen = false;
                pathMaps[count] = 0;
                convertCoords(pathPoints[count], tPos, false);
                copyPos(outPos, previousPos);

                short tile = getTileAt(pathPoints[count], false);
                // Off the course, tiles 9, 6 and 8 stop the ball at this point, each with its own
                // flag.
                if (tile == 9) {
                    copyPos(pathPoints[count], targetPos);
                    return;
                }
                if (tile == 6) {
                    copyPos(pathPoints[count], targetPos);
                    GameData.inTrees = true;
                    return;
                }
                if (tile == 8) {
                    copyPos(pathPoints[count], targetPos);
                    GameData.inWater = true;
                    return;
                }
                // The guard keeps the index within the six entries of tileDrag.
                if (tile <= 5) {
                    x += tileDrag[tile];
                }
            }
            pathHeights[count] = 0;
            count++;
            pathLength++;
        }


        // A run that was opened but never closed is closed at the last point.
        lastHitIndex = (firstHitIndex == -1) ? -1 : (lastHitIndex == -1) ? (count - 1) : lastHitIndex;

        if (firstHitIndex != -1) {
            // Runs of one or two points are dropped and not routed.
            if (lastHitIndex - firstHitIndex <= 1) {

                firstHitIndex = -1;
                lastHitIndex = -1;
                cupPathEnd = 0;
            } else {

                planRoute(firstHitIndex, lastHitIndex);
            }
        }
        bounceCount = 0;

        if (!insideDetail(pathPoints[count - 1], onGreen)) {

            copyPos(pathPoints[count - 1], targetPos);


            copyPos(tPos, greenTargetPos);
        } else {
            // On the course, points are at four times the map scale plus the green offset. For
            // example, the point (40, 80) with offset (10, 20) gives (20, 40).
            targetPos[0] = (short) (
                    (pathPoints[count - 1][0] / 4 + GameData.greenOffsets[currentHole][0])
            );
            targetPos[1] = (short) (
                    (pathPoints[count - 1][1] / 4 + GameData.greenOffsets[currentHole][1])
            );


            copyPos(pathPoints[count - 1], greenTargetPos);
            if (greenTargetPos[0] == greenBallPos[0] && greenTargetPos[1] == greenBallPos[1]) {

                ballReturned = true;
            }
        }


        pathLength--;
    }

   /**
    * Computes the flight and the roll of the ball from one point to another.
    * The points are in detail coordinates when detailCoords is set, else in map coordinates.
    */
   protected static void computeTrajectory(short[] from, short[] to, boolean detailCoords) {
      firstHitIndex = -1;
      landingIndex = 0;
      stopIndex = 0;
      angle = angleBetween(from, to);
      GameData.inTrees = false;
      GameData.holedOut = false;
      pathPoints = null;
      pathHeights = null;
      pathMaps = null;
      // Drops the previous path arrays before allocating new ones, so both sets need not be held
      // at once.
      System.gc();
      short[] startMap = new short[2];
      short[] startDetail = new short[2];
      short[] targetMap = new short[2];
      short[] targetDetail = new short[2];
      if (!detailCoords) {
         // Map to detail is (map - origin) * 4; detail to map is detail / 4 + origin. Example:
         // origin 20, map 30 gives detail 40; detail 41 maps back to 30, losing the remainder.
         startDetail[0] = (short) ((from[0] - GameData.greenOffsets[currentHole][0]) * 4);
         startDetail[1] = (short) ((from[1] - GameData.greenOffsets[currentHole][1]) * 4);
         targetDetail[0] = (short) ((to[0] - GameData.greenOffsets[currentHole][0]) * 4);
         targetDetail[1] = (short) ((to[1] - GameData.greenOffsets[currentHole][1]) * 4);
         copyPos(from, startMap);
         copyPos(to, targetMap);
      } else {
         copyPos(from, startDetail);
         copyPos(to, targetDetail);
         startMap[0] = (short) (from[0] / 4 + GameData.greenOffsets[currentHole][0]);
         startMap[1] = (short) (from[1] / 4 + GameData.greenOffsets[currentHole][1]);
         targetMap[0] = (short) (to[0] / 4 + GameData.greenOffsets[currentHole][0]);
         targetMap[1] = (short) (to[1] / 4 + GameData.greenOffsets[currentHole][1]);
      }
      // A shot aimed at the hole uses its exact detail position, because the times-4 conversion
      // only yields multiples of 4.
      if (to[0] == pinPos[0] && to[1] == pinPos[1]) {
         copyPos(greenPinPos, targetDetail);
      }
      short[] levelAnchor = new short[2];
      copyPos(GameData.pinPositions[currentHole], levelAnchor);
      // One path entry is written per step, up to 150 points in low-memory mode, else 300.
      int capacity = GameData.putting ? 150 : 300;
      pathPoints = new short[capacity][2];
      pathHeights = new byte[capacity];
      pathMaps = new byte[capacity];
      pathLength = 0;
      short[] rollFactors = new short[4];
      int[] direction = new int[2];
      direction[0] = 1;
      direction[1] = 1;
      // velocity is built from the reduced angle, so these signs alone set the direction on each
      // axis.
      if (to[1] - from[1] < 0) {
         direction[1] = -1;
      }
      if (to[0] - from[0] < 0) {
         direction[0] = -1;
      }
      // axis along which the shot mostly travels
      int axis = 1;
      // On a tie the y axis stays the main axis.
      if (Math.abs(to[1] - from[1]) < Math.abs(to[0] - from[0])) {
         axis = 0;
      }
      // A club outside 0 to 13 keeps profile 0, the current speed and the four zero roll factors.
      int profile = 0;
      if (GameData.club >= 0 && GameData.club <= 2) {
         stepSize = 4;
         profile = 0;
         rollFactors = GameData.clubPowers;
      }
      if (GameData.club >= 3 && GameData.club <= 6) {
         profile = 1;
         stepSize = 3;
         rollFactors = GameData.clubPowers;
      }
      if (GameData.club >= 7 && GameData.club <= 10) {
         profile = 2;
         stepSize = 3;
         rollFactors = GameData.clubSpins;
      }
      if (GameData.club >= 11 && GameData.club <= 12) {
         profile = 3;
         stepSize = 3;
         rollFactors = GameData.clubLoft;
      }
      if (GameData.club == 13) {
         profile = 4;
         stepSize = 1;
         rollFactors = GameData.clubRange;
      }
      int angleIndex = normalizeAngle(angle);
      // velocity[1] is speed * sin; velocity[0] is derived as velocity[1] / tan, i.e. speed * cos,
      // on the same 10000 scale.
      timers[1] = stepSize * GameData.sineTable[angleIndex];
      // At 0 degrees x takes the whole speed and at 90 it is zero, so tanTable is only divided by
      // for other angles.
      if (angleIndex == 0) {
         timers[0] = stepSize * 10000;
      } else if (angleIndex == 90) {
         timers[0] = 0L;
      } else {
         timers[0] = timers[1] * 10000L / GameData.tanTable[angleIndex];
      }
      int first = 0;
      pathHeights[first] = 0;
      short[] goal = new short[2];
      if (!insideDetail(from, detailCoords)) {
         pathMaps[first] = 0;
         copyPos(startMap, pathPoints[first]);
         copyPos(targetMap, goal);
      } else {
         pathMaps[first] = 1;
         copyPos(startDetail, pathPoints[first]);
         copyPos(targetDetail, goal);
      }
      pathLength++;
      short index = (short) (first + 1);
      // Splits the shot's detail distance along the main axis into 15 height-profile steps; the +1
      // keeps a zero-length shot from dividing by zero. Example: a distance of 300 gives 21, so a
      // point 294 away reads profile entry 14 and anything from 315 on keeps the previous height.
      int stepLength = Math.abs(targetDetail[axis] - startDetail[axis]) / 15 + 1;
      short[] current = new short[2];
      short startTerrain = getTileAt(from, detailCoords);
      copyPos(startDetail, current);
      // Fixed point scaled by 10000, so fractional steps accumulate instead of being truncated on
      // every step.
      long posX = current[0] * 10000;
      long posY = current[1] * 10000;
      if (GameData.club != 13) {
         // flight
         while (hasPassed(pathPoints[index - 1][axis], goal[axis], direction[axis], axis)) {
            // Positions always advance in detail units; 4 * velocity is speed map units per step,
            // and inside the detail map the step is halved to give the zoomed view finer points.
            int divisor = 1;
            if (pathMaps[index - 1] == 1) {
               divisor = 2;
            }
            posX += 4 * direction[0] * timers[0] / divisor;
            posY += 4 * direction[1] * timers[1] / divisor;
            current[0] = (short) (posX / 10000L);
            current[1] = (short) (posY / 10000L);
            if (insideDetail(current, true)) {
               pathMaps[index] = 1;
               copyPos(current, pathPoints[index]);
               if (Math.abs(current[axis] - startDetail[axis]) / stepLength > 14) {
                  pathHeights[index] = pathHeights[index - 1];
               } else {
                  pathHeights[index] = GameData.shapeTable[profile][Math.abs(current[axis] - startDetail[axis]) / stepLength];
               }
               updateSpeed(angleIndex, current[axis], startDetail[axis], targetDetail[axis], false);
               copyPos(targetDetail, goal);
            } else {
               pathMaps[index] = 0;
               pathPoints[index][0] = (short) (current[0] / 4 + GameData.greenOffsets[currentHole][0]);
               pathPoints[index][1] = (short) (current[1] / 4 + GameData.greenOffsets[currentHole][1]);
               if (Math.abs(current[axis] - startDetail[axis]) / stepLength > 14) {
                  pathHeights[index] = pathHeights[index - 1];
               } else {
                  pathHeights[index] = GameData.shapeTable[profile][Math.abs(current[axis] - startDetail[axis]) / stepLength];
               }
               updateSpeed(angleIndex, current[axis], startDetail[axis], targetDetail[axis], false);
               copyPos(targetMap, goal);
               short terrain = getTileAt(pathPoints[index], false);
               // Terrain 9 ends the shot at once, with landing and stop at the same point and
               // targetPos left as it was.
               if (terrain == 9) {
                  landingIndex = index;
                  stopIndex = index;
                  return;
               }
               // A ground-level point on terrain 6 ends the flight only from the tenth step on, so
               // the first points never trigger it.
               if (terrain == 6 && pathHeights[index] == 0 && index >= 10) {
                  copyPos(pathPoints[index], targetPos);
                  GameData.inTrees = true;
                  landingIndex = index;
                  stopIndex = index;
                  return;
               }
            }
            index++;
            pathLength++;
         }
         landingIndex = (short) (index - 1);
         if (insideDetail(current, true)) {
            copyPos(pathPoints[index - 1], targetDetail);
            targetMap[0] = (short) (targetDetail[0] / 4 + GameData.greenOffsets[currentHole][0]);
            targetMap[1] = (short) (targetDetail[1] / 4 + GameData.greenOffsets[currentHole][1]);
         } else {
            copyPos(pathPoints[index - 1], targetMap);
            copyPos(current, targetDetail);
         }
         copyPos(targetDetail, greenTargetPos);
         copyPos(targetMap, targetPos);
         short landTerrain = getTileAt(targetMap, false);
         short flightDistance = distanceBetween(targetMap, startMap);
         // The hole counts as reached only when the landing point is exactly the hole and the
         // flight was shorter than 10 map units.
         if (pathPoints[index - 1][0] == pinPos[0] && pathPoints[index - 1][1] == pinPos[1] && flightDistance < 10) {
            GameData.holedOut = true;
            pathLength--;
            return;
         }
         // Terrains 8, 4 and 6 give no roll; 8 also marks the ball lost.
         if (landTerrain != 8 && landTerrain != 4 && landTerrain != 6) {
            // Example: a 90-unit flight landing on terrain with factor 5 rolls 90/3*5/10 = 15.
            // rollFactors needs an entry for every value getTileAt can return.
            int roll = flightDistance / 3 * rollFactors[landTerrain] / 10;
            // A visible roll is stepped here only when it reaches 18 for clubs up to 6, 10 for
            // clubs 7 to 10, or 4 for clubs 11 and 12; shorter rolls go straight to simulateMove.
            if (GameData.club <= 6 && roll >= 18 || GameData.club >= 7 && GameData.club <= 10 && roll >= 10
                  || (GameData.club == 11 || GameData.club == 12) && roll >= 4) {
               // roll after landing
               copyPos(targetDetail, startDetail);
               copyPos(targetMap, startMap);
               int signY = -1;
               int signX = 1;
               // Screen y grows downward, so angles between 180 and 360 move y positively and
               // those between 90 and 270 move x negatively.
               if (angle > 180 && angle < 360) {
                  signY = 1;
               }
               if (angle > 90 && angle < 270) {
                  signX = -1;
               }
               long rise = roll * GameData.sineTable[angleIndex];
               targetMap[1] = (short) (startMap[1] + signY * (int) (rise / 10000L));
               if (angle != 90 && angle != 270 && angle != 180 && angle != 0) {
                  targetMap[0] = (short) (startMap[0] + signX * (int) (rise / GameData.tanTable[angleIndex]));
               } else if (angle == 90 || angle == 270) {
                  targetMap[0] = startMap[0];
               } else {
                  targetMap[0] += signX * roll;
               }
               targetDetail[0] = (short) ((targetMap[0] - GameData.greenOffsets[currentHole][0]) * 4);
               targetDetail[1] = (short) ((targetMap[1] - GameData.greenOffsets[currentHole][1]) * 4);
               copyPos(startDetail, current);
               // The goal's coordinate system follows the original target, not the roll end.
               if (!insideDetail(to, false)) {
                  copyPos(targetMap, goal);
               } else {
                  copyPos(targetDetail, goal);
               }
               long rollX = current[0] * 10000;
               long rollY = current[1] * 10000;
               while (hasPassed(pathPoints[index - 1][axis], goal[axis], direction[axis], axis)) {
                  int divisor = 1;
                  if (pathMaps[index - 1] == 1) {
                     divisor = 2;
                  }
                  rollX += 4 * direction[0] * timers[0] / divisor;
                  rollY += 4 * direction[1] * timers[1] / divisor;
                  current[0] = (short) (rollX / 10000L);
                  current[1] = (short) (rollY / 10000L);
                  if (insideDetail(current, true)) {
                     pathMaps[index] = 1;
                     copyPos(current, pathPoints[index]);
                     copyPos(targetDetail, goal);
                  } else {
                     pathMaps[index] = 0;
                     pathPoints[index][0] = (short) (current[0] / 4 + GameData.greenOffsets[currentHole][0]);
                     pathPoints[index][1] = (short) (current[1] / 4 + GameData.greenOffsets[currentHole][1]);
                     copyPos(targetMap, goal);
                     short terrain = getTileAt(pathPoints[index], false);
                     if (terrain == 9) {
                        copyPos(pathPoints[index], targetPos);
                        stopIndex = index;
                        return;
                     }
                     if (terrain == 6 && pathHeights[index] == 0) {
                        copyPos(pathPoints[index], targetPos);
                        GameData.inTrees = true;
                        stopIndex = index;
                        return;
                     }
                  }
                  updateSpeed(angleIndex, current[axis], startDetail[axis], targetDetail[axis], true);
                  pathHeights[index] = 0;
                  if (Math.abs(current[axis] - startDetail[axis]) >= Math.abs(targetDetail[axis] - startDetail[axis]) / 4
                        || Math.abs(current[axis] - startDetail[axis]) <= Math.abs(targetDetail[axis] - startDetail[axis]) * 3 / 4) {
                     pathHeights[index] = 1;
                  }
                  index++;
                  pathLength++;
               }
               stopIndex = (short) (index - 1);
               if (insideDetail(current, true)) {
                  copyPos(pathPoints[index - 1], targetDetail);
                  targetMap[0] = (short) (targetDetail[0] / 4 + GameData.greenOffsets[currentHole][0]);
                  targetMap[1] = (short) (targetDetail[1] / 4 + GameData.greenOffsets[currentHole][1]);
               } else {
                  copyPos(pathPoints[index - 1], targetMap);
                  copyPos(current, targetDetail);
               }
               copyPos(targetDetail, greenTargetPos);
               copyPos(targetMap, targetPos);
               short stopTerrain = getTileAt(targetMap, false);
               if (stopTerrain == 7) {
                  pathLength--;
                  GameData.holedOut = true;
                  return;
               }
               if (stopTerrain != 8 && stopTerrain != 4 && stopTerrain != 6) {
                  simulateMove(stopTerrain, startMap, targetMap, angleIndex, direction, false, roll * 4);
                  return;
               }
               pathLength--;
               if (stopTerrain == 8) {
                  GameData.inWater = true;
               }
               return;
            }
            // No roll is drawn: stop equals landing and the remaining roll is left to simulateMove.
            updateSpeed(angleIndex, current[axis], startDetail[axis], targetDetail[axis], true);
            stopIndex = landingIndex;
            simulateMove(landTerrain, startMap, targetMap, angleIndex, direction, false, roll * 4);
            return;
         }
         pathLength--;
         if (landTerrain == 8) {
            GameData.inWater = true;
         }
         return;
      }
      // putter: the ball only rolls
      if (detailCoords) {
         startMap[0] = (short) (from[0] / 4 + GameData.greenOffsets[currentHole][0]);
         startMap[1] = (short) (from[1] / 4 + GameData.greenOffsets[currentHole][1]);
         targetMap[0] = (short) (to[0] / 4 + GameData.greenOffsets[currentHole][0]);
         targetMap[1] = (short) (to[1] / 4 + GameData.greenOffsets[currentHole][1]);
         simulateMove(startTerrain, startMap, targetMap, angleIndex, direction, true, -1);
      } else {
         simulateMove(startTerrain, from, to, angleIndex, direction, true, -1);
      }
   }

   /**
    * Sets the ball speed for the current club and position and recomputes the step velocity.
    */
   protected static void updateSpeed(int angle, int position, int start, int end, boolean rolling) {
      // A position of -999 forces speed 1, as for the putter.
      if (GameData.club != 13 && position != -999) {
         if (GameData.club >= 0 && GameData.club <= 2) {
            if (Math.abs(position - start) < Math.abs(end - start) / 2) {
               stepSize = 4;
            } else if (Math.abs(position - start) < Math.abs(end - start) * 5 / 6) {
               stepSize = 3;
            } else {
               stepSize = 3;
            }
         }
         if (GameData.club >= 3 && GameData.club <= 6) {
            if (Math.abs(position - start) < Math.abs(end - start) * 2 / 3) {
               stepSize = 3;
            } else {
               stepSize = 3;
            }
         }
         if (GameData.club >= 7 && GameData.club <= 10) {
            if (Math.abs(position - start) < Math.abs(end - start) / 3 && Math.abs(position - start) > Math.abs(end - start) * 2 / 3) {
               stepSize = 3;
            } else {
               stepSize = 3;
            }
         }
         if (GameData.club >= 11 && GameData.club <= 12) {
            stepSize = 2;
         }
      } else {
         stepSize = 1;
      }
      // Rolling always overrides the club speed with 2.
      if (rolling) {
         stepSize = 2;
      }
      // angle must already be reduced, as in computeTrajectory, since it indexes the tables
      // directly.
      timers[1] = stepSize * GameData.sineTable[angle];
      if (angle == 0) {
         timers[0] = stepSize * 10000;
      } else if (angle == 90) {
         timers[0] = 0L;
      } else {
         timers[0] = timers[1] * 10000L / GameData.tanTable[angle];
      }
   }

   /**
    * In map coordinates: whether the point lies inside the detail area.
    * In detail coordinates: whether the point lies inside the detail map.
    */
   protected static boolean insideDetail(short[] pos, boolean detailCoords) {
      // The map-area test excludes all four edges; the detail-map test includes 0 to size - 1.
      if (!detailCoords) {
         if (pos[0] > greenAreaX && pos[1] > greenAreaY && pos[0] < greenAreaX + greenAreaWidth && pos[1] < greenAreaY + greenAreaHeight) {
            return true;
         }
         return false;
      }
      if (pos[0] >= 0 && pos[1] >= 0 && pos[0] <= altMapPixelWidth - 1 && pos[1] <= altMapPixelHeight - 1) {
         return true;
      }
      return false;
   }

   /**
    * Draws the ball and its shadow. A negative mode draws the ball at the start (-1)
    * or at the end (-2) of the shot; otherwise mode selects the ball size.
    */
   protected static void drawBall(int x, int y, int mode) {
      int size = 0;
      int srcX = 0;
      int srcY = 0;
      int offset = 0;
      // Any mode below -2 draws at (0, 0), since pos is left unset.
      if (mode < 0) {
         short[] pos = new short[2];
         int clipSize;
         int imageX;
         int imageY;
         if (GameData.onGreenMap) {
            clipSize = 4;
            imageX = 15;
            imageY = 1;
            int lift = 1;
            if (mode == -1) {
               copyPos(greenBallPos, pos);
            } else if (mode == -2) {
               copyPos(greenTargetPos, pos);
            }
         } else {
            clipSize = 3;
            imageX = 9;
            imageY = 7;
            int lift = 1;
            if (mode == -1) {
               copyPos(ballPos, pos);
            } else if (mode == -2) {
               copyPos(targetPos, pos);
            }
         }
         graphics.setClip(pos[0] - camX - 1, pos[1] - camY, 4, 4);
         graphics.drawImage(images[9], pos[0] - camX - 1 - 14 - 79, pos[1] - camY - 4 - 95, anchorTopLeft);
         graphics.setClip(pos[0] - camX - 1, pos[1] - camY - 1, clipSize, clipSize);
         graphics.drawImage(images[9], pos[0] - camX - imageX - 79, pos[1] - camY - imageY - 95, anchorTopLeft);
         return;
      }
      switch (mode) {
         case 0:
            if (GameData.onGreenMap) {
               size = 4;
               srcX = 15;
               srcY = 1;
               offset = 1;
               break;
            }
            size = 3;
            srcX = 9;
            srcY = 7;
            offset = 1;
            break;
         case 1:
            size = 4;
            srcX = 15;
            srcY = 1;
            offset = 1;
            break;
         case 2:
            size = 6;
            srcX = 10;
            srcY = 2;
            offset = 2;
            break;
         case 3:
            size = 8;
            srcX = 4;
            srcY = 4;
            offset = 4;
            break;
         default:
            break;
      }
      if (GameData.club != 13) {
         int up = -1;
         // Negative ballLift draws the ball higher: it climbs one pixel per frame in the first
         // half of the flight and drops in the second, scrolling the camera by 3 when it would
         // leave the 0 to 128 rows.
         if (pathIndex <= landingIndex / 2) {
            // rising
            ballLift += up;
            if (y - offset + ballLift + up > 128) {
               camY += 3;
            }
            if (y - offset + ballLift + up < 0) {
               camY -= 3;
            }
         } else if (pathIndex > landingIndex / 2 && pathIndex < landingIndex) {
            // falling
            int down = 1;
            ballLift += down;
            if (y - offset + ballLift + down > 128) {
               camY += 3;
            }
            if (y - offset + ballLift + down < 0) {
               camY -= 3;
            }
         } else if (pathIndex == landingIndex) {
            ballLift = 0;
            zigzagCount = 0;
         } else if (pathIndex > landingIndex && pathIndex <= stopIndex) {
            // bounce while rolling
            int hold = 1;
            int slow = 0;
            // The gap between landing and stop sets how long the bounce holds its peak: 34 or more
            // also marks it slow, 20 to 33 gives (gap-18)/2, 10 to 19 gives 2, 7 to 9 keeps 1 and
            // 6 or less gives 0.
            if (stopIndex - landingIndex >= 34) {
               slow = 1;
               hold = (stopIndex - landingIndex - 30) / 2;
            } else if (stopIndex - landingIndex >= 20) {
               hold = (stopIndex - landingIndex - 18) / 2;
            } else if (stopIndex - landingIndex >= 10) {
               hold = 2;
            } else if (stopIndex - landingIndex <= 6) {
               hold = 0;
            }
            // Example: a gap of 40 points is slow with hold (40-30)/2 = 5, so the ball rises while
            // fewer than 15 points past landing, falls from 26 on, and holds its height between.
            if (pathIndex - landingIndex < (stopIndex - landingIndex) / 2 - hold) {
               if (zigzagCount % 2 == 0 && slow != 0) {
                  ballLift += up;
                  zigzagCount++;
               } else {
                  ballLift += up;
               }
            } else if (pathIndex - landingIndex < (stopIndex - landingIndex) / 2 - hold || pathIndex - landingIndex > (stopIndex - landingIndex) / 2 + hold) {
               int down = 1;
               if (zigzagCount++ % 2 == 0 && slow != 0) {
                  ballLift += down;
                  zigzagCount++;
               } else {
                  ballLift += down;
               }
            }
         } else if (pathIndex >= stopIndex) {
            ballLift = 0;
            int hold = 0;
         }
      } else {
         ballLift = 0;
      }
      // Lift is never positive, so the ball is never drawn below its ground point.
      if (ballLift > 0) {
         ballLift = (short) -ballLift;
      }
      // The shadow moves up one pixel while the ball is in the air.
      if (ballLift != 0) {
         graphics.setClip(x - 1, y - 1, 4, 4);
         graphics.drawImage(images[9], x - 1 - 14 - 79, y - 1 - 4 - 95, anchorTopLeft);
      } else {
         graphics.setClip(x - 1, y, 4, 4);
         graphics.drawImage(images[9], x - 1 - 14 - 79, y - 4 - 95, anchorTopLeft);
      }
      // The clip shows one ball cell of the sprite sheet in images[9]; the shadow is drawn first
      // so the ball covers it.
      graphics.setClip(x - offset, y - offset + ballLift, size, size);
      graphics.drawImage(images[9], x - srcX - 79, y - srcY + ballLift - 95, anchorTopLeft);
      // The clamp applies after drawing, so it takes effect from the next frame.
      if (camY < 0) {
         camY = 0;
      }
   }

    public static void drawTargetMarker()
    {
        int markerX;
        int markerY;
    	// Clamping to the map bounds first keeps the marker and the distance text from leaving the
    	// map.
    	if (puttShot)
    	{
    		if (puttTarget[0] < 0) puttTarget[0] = 0;
    		if (puttTarget[1] < 0) puttTarget[1] = 0;
    		if (puttTarget[0] > altMapPixelWidth) puttTarget[0] = altMapPixelWidth;
    		if (puttTarget[1] > altMapPixelHeight) puttTarget[1] = altMapPixelHeight;
    		markerX = puttTarget[0] - camX;
            markerY = puttTarget[1] - camY;
    	}
    	else
    	{
    		if (targetPos[0] < 0) targetPos[0] = 0;
            if (targetPos[1] < 0) targetPos[1] = 0;
    		if (targetPos[0] > mapPixelWidth) targetPos[0] = mapPixelWidth;
            if (targetPos[1] > mapPixelHeight) targetPos[1] = mapPixelHeight;
            if (GameData.onGreenMap)
            {
                convertCoords(targetPos, greenTargetPos, true);
                markerX = greenTargetPos[0] - camX;
                markerY = greenTargetPos[1] - camY;
            }
            else
            {
                markerX = targetPos[0] - camX;
                markerY = targetPos[1] - camY;
            }
    	}
        // This is refreshed every frame from the tile under targetPos, before the tests below
        // read it.
        GameData.lie = (byte)getTileAt(targetPos, false);
        // The crossed marker and the orange line at 252 use this same test. If one changes, the
        // other must change with it.
        if (((GameData.lie == 9 || GameData.lie == 8 || GameData.lie == 6 || aiAssisted) && !GameData.putting) || (distanceBetween(ballPos, targetPos) > clubReach()))
        {
            if (markerBob > 2)
            {
                graphics.setClip(markerX - 4, markerY - 3, 9, 7);
                graphics.drawImage(images[9], markerX - 4 - 64, markerY - 3 - 97, anchorTopLeft);
            }
        }
        else
        {
            // markerBob runs 0..5, so the bob offsets run 0,1,2,3,2,1 and give a smooth bounce.
            int iY = 0;
            if (markerBob == 4)
            {
            	iY = 2;
            } 
            else
            {
            	iY = markerBob % 4;
            }
            graphics.setClip(markerX - 1, markerY - 1, 3, 3);
            graphics.drawImage(images[9], (markerX - 1) - 3 - 119, (markerY - 1) - 9 - 91, anchorTopLeft);
            if (!GameData.putting)
            {
                graphics.setClip(markerX - 4, (markerY - 9) - iY, 9, 9);
                graphics.drawImage(images[9], (markerX - 4) - 119, (markerY - 9) - iY - 91, anchorTopLeft);
            }

            // This clip spans ±12 around the centre, which is the largest bracket size.
            graphics.setClip(markerX - 12, markerY - 12, 25, 25);
            graphics.setColor(16711680);
            int size = 0;
            // The bracket half-size is 12 for ticks 0-2 and 6-10, 10 for ticks 3-5, and 7 from
            // tick 11 on. It shrinks by 2 on frames 3..5 so the brackets pulse.
            if (GameData.club < 3 || (GameData.club >= 6 && GameData.club < 11))
            {
                size = 12;
            }
            if (GameData.club >= 3 && GameData.club < 6)
            {
                size = 10;
            }
            if (GameData.club >= 11)
            {
                size = 7;
            }
            if (markerBob > 2)
            {
                size -= 2;
            }
            // The eight lines draw four corner brackets. Each arm runs from size to halfSize off
            // centre. For size 12, that is 12 to 6 px.
            int halfSize = size / 2;
            graphics.setColor(0xffffff);
            graphics.drawLine(markerX - size, markerY - size, markerX - halfSize, markerY - size);
            graphics.drawLine(markerX + halfSize, markerY - size, markerX + size, markerY - size);
            graphics.drawLine(markerX - size, markerY - size, markerX - size, markerY - halfSize);
            graphics.drawLine(markerX - size, markerY + halfSize, markerX - size, markerY + size);
            graphics.drawLine(markerX + size, markerY + size, markerX + size, markerY + halfSize);
            graphics.drawLine(markerX + size, markerY - halfSize, markerX + size, markerY - size);
            graphics.drawLine(markerX + size, markerY + size, markerX + halfSize, markerY + size);
            graphics.drawLine(markerX - halfSize, markerY + size, markerX - size, markerY + size);
        }
        if (!puttShot)
        {
        	short textX;
        	short textY;
			if (GameData.onGreenMap)
        	{
        		textX = greenTargetPos[0];
        		textY = greenTargetPos[1];
        	}
        	else
        	{
        		textX = targetPos[0];
        		textY = targetPos[1];
        	}
        	drawText((new StringBuffer()).append(distanceBetween(targetPos, ballPos)).append(textLines[151]).toString(), textX - camX - 6, textY - camY - 4, 1, 0, 0);
			// Shows distance as a percentage of the power table entry for the current slot and
			// tick, capped at 100.
			int score = distanceBetween(targetPos, ballPos) * 100 / GameData.powerTable[GameData.swingPatterns[golfers[currentSide]][0]][GameData.club];
        	if (score > 100)
        	{
        		score = 100;
        	}
        	drawText(new StringBuffer().append(score).append("%").toString(), textX - camX + 6, textY - camY - 4, 0, 0, 0);
        }
        // This advances once per call and wraps after 5, so it also paces the bob and the pulse.
        markerBob++;
        if (markerBob > 5)
        {
            markerBob = 0;
        }
        int aimX = 0;
        int aimY = 0;
        int fromX = 0;
        int fromY = 0;
        if (puttShot)
        {
            aimX = puttTarget[0] - camX;
            aimY = puttTarget[1] - camY;
            fromX = greenBallPos[0] - camX;
            fromY = greenBallPos[1] - camY;
        }
        else if (!GameData.onGreenMap)
        {
            aimX = targetPos[0] - camX;
            aimY = targetPos[1] - camY;
            fromX = ballPos[0] - camX;
            fromY = ballPos[1] - camY;
        }
        else
        {
            aimX = greenTargetPos[0] - camX;
            aimY = greenTargetPos[1] - camY;
            fromX = greenBallPos[0] - camX;
            fromY = greenBallPos[1] - camY;
            if (aimY != fromY)
            {
                // shorten the aim line to at most 128 pixels vertically, keeping its slope
                int slope = Math.abs(10000 * (aimX - fromX) / (aimY - fromY));
                if (fromY >= aimY)
                {
                    fromY = (aimY + Math.min(Math.abs(fromY - aimY), 128));
                }
                else
                {
                    fromY = (aimY - Math.min(Math.abs(fromY - aimY), 128));
                }
                if (fromX >= aimX)
                {
                    // fromY has already been clamped, so this uses the shortened vertical length. For
                    // dx 64 and dy 256, the slope is 2500, fromY moves 128 and fromX moves 32.
                    fromX = (aimX + (Math.min(Math.abs(fromY - aimY), 128) * slope) / 10000);
                }
                else
                {
                    fromX = aimX - (Math.min(Math.abs(fromY - aimY), 128) * slope) / 10000;
                }
            }
        }
        // The clip is the line's bounding box plus one pixel, so both endpoints are drawn.
        graphics.setClip(aimX <= fromX ? aimX : fromX, aimY > fromY ? fromY : aimY, 1 + Math.abs(fromX - aimX), 1 + Math.abs(fromY - aimY));
        graphics.setColor(0xffffff);
        if (((GameData.lie == 9 || GameData.lie == 8 || GameData.lie == 6 || aiAssisted) && !GameData.putting) || (distanceBetween(ballPos, targetPos) > clubReach()))
        {
            graphics.setColor(14692352);
        }
        graphics.drawLine(aimX, aimY, fromX, fromY);
        resetClip();
        graphics.setColor(16757810);
        resetClip();
        // Path dots appear only on big shots at difficulty 0, and only for points flagged 1.
        // pathIndex is left equal to pathLength.
        if (puttShot && difficulty == 0)
        {
            pathIndex = 0;
            while (pathIndex < pathLength)
            {
                if (pathMaps[pathIndex] == 1)
                {
                    int pointX = pathPoints[pathIndex][0] - camX;
                    int pointY = pathPoints[pathIndex][1] - camY;
                    graphics.drawLine(pointX, pointY, pointX, pointY);
                }
                pathIndex++;
            }
            return;
        }
        return;
    }

    public static void drawButton(int iX, int iY, int w, int h, boolean lit)
    {
        // Resets the clip to the whole 128x128 screen. drawRect covers w+1 by h+1, so the black
        // border sits around the fill.
        graphics.setClip(0, 0, 128, 128);

        if (lit)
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
        x = GameData.onGreenMap ? greenTargetPos[0] : targetPos[0];
        y = GameData.onGreenMap ? greenTargetPos[1] : targetPos[1];
        // The box is skipped only when playState is 4 and the marker sits inside the top-left box
        // area. The marker's half-width is 12 on big shots and 26 otherwise.
        if (GameData.playState != 4 || (x - (puttShot ? 12 : 26) >= camX + 28 || y - 12 >= camY + 27))
        {
            drawRoundBox(3, 2, 25, 2176913);
            drawRoundBox(5, 4, 21, 4218065);
            // clipWidth and imageOffset must change together. Ticks under 3 select 16/0, ticks
            // 3..12 select 14/16, and ticks 13 and up select 13/30.
            int clipWidth = GameData.club >= 3 ? (GameData.club >= 13 ? 13 : 14) : 16;
            int imageOffset = GameData.club < 3 ? 0 : GameData.club >= 13 ? 30 : 16;
            s = (new StringBuffer()).append(GameData.powerTable[GameData.swingPatterns[golfers[currentSide]][0]][GameData.club]).append("Y").toString();
            int slope = GameData.club + 167;
            // clubBoxSlide counts up to 9 and reveals 2 px per frame, up to 18 px. The sound plays
            // only when the slide starts from 0.
            if (clubBoxSlide == 0)
            {
                playTrack(5, 1);
            }
            if (clubBoxSlide < 9)
            {
                clubBoxSlide++;
            }
            // In states 5 and 6 the slide is shown fully open at once.
            if (GameData.playState == 5 || GameData.playState == 6)
            {
                clubBoxSlide = 9;
            }
            graphics.setClip(8, 25 - 2 * clubBoxSlide, clipWidth, 2 * clubBoxSlide);
            graphics.drawImage(images[1], 8 - imageOffset, 25 - 2 * clubBoxSlide, anchorTopLeft);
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

    private static void drawWindGauge()
    {
        short x;
        short y;
        x = GameData.onGreenMap ? greenTargetPos[0] : targetPos[0];
        y = GameData.onGreenMap ? greenTargetPos[1] : targetPos[1];
        // The speed text is skipped only in state 4, and only when it would overlap the marker
        // near the top-right.
        if (GameData.playState != 4 || (x + (puttShot ? 12 : 26) <= camX + 124 - measureText((new StringBuffer()).append(Integer.toString(GameData.windSpeed)).append(textLines[143]).toString(), 0) || y - 12 >= camY + 31))
        {
            Integer.toString(GameData.windSpeed);
            drawText((new StringBuffer()).append(Integer.toString(GameData.windSpeed)).append(" MPH").toString(), 124, 25, 1, 0, 0);
            drawRoundBox(103, 2, 20, 2176913);
            drawRoundBox(105, 4, 16, 4218065);
            // Eight (dx, dy) unit steps are indexed by windDirection * 2. windDirection must stay in 0..7
            // here and in packedRects.
            byte directions[] = { 0, -1, 1, -1, 1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1 };
            if (GameData.playState == 5 || GameData.playState == 6)
            {
                needleOffset = 0;
            }
            if (GameData.windSpeed > 0)
            {
                drawClippedImage(110 + needleOffset * directions[GameData.windDirection * 2], 9 + needleOffset * directions[GameData.windDirection * 2 + 1], GameData.windDirection);
            }
            // The needle jitters through -6, -4, ..., 6 and then wraps to -6.
            needleOffset += 2;
            if (needleOffset > 6)
            {
                needleOffset = -6;
            }
        }
        return;
    }

    private static void drawHoleInfo()
    {
        // == binds tighter than ^, so this reads as cpuTurn XOR (golfer == 4).
        drawStringId(cpuTurn ^ golfer == 4 ? 24 : 260, 1, 55, 0, 0, 0);
        drawStringId(56, 1, 67, 0, 0, 0);
        drawText(Integer.toString(currentHole + 1), 30, 67, 1, 0, 0);
        drawStringId(57, 1, 75, 0, 0, 0);
        drawText(Integer.toString(GameData.parByHole[currentHole]), 30, 75, 1, 0, 0);
        drawStringId(144, 1, 83, 0, 0, 0);
        // On screen 13 the entry follows round instead of currentSide. It is shown 1-based.
        drawText(Integer.toString(holeStrokes[currentHole][gameMode != 13 ? currentSide : round] + 1), 30, 83, 1, 0, 0);
        if (GameData.putting && GameData.playState != 5 && GameData.playState != 6)
        {
            drawButton(108, 70, 17, 17, true);
            graphics.setClip(110, 72, 14, 14);
            // images[4] is a strip of 14 px rows, and holeTypes picks one row per currentHole (18
            // entries).
            graphics.drawImage(images[4], 110, 72 - 14 * holeTypes[currentHole], anchorTopLeft);
        }
        return;
    }

    private static void drawStatusBar()
    {
        short x;
        short y;
        x = GameData.onGreenMap ? greenTargetPos[0] : targetPos[0];
        y = GameData.onGreenMap ? greenTargetPos[1] : targetPos[1];
        // Hidden only in state 4 when the marker's left edge, right edge or centre falls within
        // the box's x span camX+42..+87 and it sits near the top.
        if (GameData.playState != 4 || ((x - (puttShot ? 12 : 26) < camX + 42 || x - (puttShot ? 12 : 26) > camX + 42 + 45) && (x + (puttShot ? 12 : 26) < camX + 42 || x + (puttShot ? 12 : 26) > camX + 42 + 45) && (x < camX + 42 || x > camX + 42 + 45) || y - 12 > camY + 14 + 3))
        {
            int colors[] = { 7523167, 10077482, 6656790, 818721, 15785411, 10077482 };
            boolean onGreen = insideDetail(ballPos, false);
            shownLie = (byte)getTileAt(onGreen ? greenBallPos : ballPos, onGreen);
            // Only tile values below 6 have a colour and a label (string ids 62..67).
            if (shownLie < 6)
            {
                graphics.setClip(41, 2, 47, 16);
                graphics.setColor(colors[shownLie]);
                graphics.fillRect(42, 3, 45, 14);
                graphics.setColor(0);
                graphics.drawRect(41, 2, 45, 14);
                drawText((new StringBuffer()).append(liePercent()).append("%").toString(), 64, 4, 2, 0, 0);
                drawStringId(62 + shownLie, 64, 12, 2, 0, 0);
            }
            // The distance line is shown only in states 2 and 4.
            if (GameData.playState != 2 && GameData.playState != 4)
            {
                return;
            }
            String s;
            if (GameData.putting)
            {
                // The locked distance is scaled by 3/4 and, like the unlocked one, floored at 1,
                // so 0 is never shown.
                int distance = distanceBetween(greenBallPos, greenPinPos) * 3 / 4;
                if (distance <= 0)
                {
                    distance = 1;
                }
                s = (new StringBuffer()).append(Integer.toString(distance)).append(textLines[152]).toString();
            }
            else
            {
                short distance = distanceBetween(ballPos, pinPos);
                if (distance <= 0)
                {
                    distance = 1;
                }
                s = (new StringBuffer()).append(Integer.toString(distance)).append(textLines[151]).toString();
            }
            drawText((new StringBuffer()).append(s).append(textLines[149]).toString(), 64, 106, 2, 0, 0);
        }
        return;
    }

    protected static void renderFrame()
    {
        // Later calls draw over earlier ones. Each call sets its own clip.
        drawHoleInfo();
        drawWindGauge();
        drawDistanceHud();
        drawStatusBar();
        return;
    }

    private static void drawClippedImage(int iX, int iY, int iIndex)
    {
        // The rect is unpacked from the field comment's layout. For example,
        // (2<<15)|(3<<10)|(4<<5)|5 = 68741 gives x 2, y 3, width 4, height 5. Each 5-bit field
        // tops out at 31.
        int iClipX = packedRects[iIndex] >> 15;
        int iClipY = packedRects[iIndex] >> 10 & 0x1f;
        int iClipWidth = packedRects[iIndex] >> 5 & 0x1f;
        int iClipHeight = packedRects[iIndex] & 0x1f;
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
        graphics.drawImage(images[1], iX - iClipX, iY - iClipY, anchorTopLeft);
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
        int angleIndex = normalizeAngle(angleBetween(from, to));
        long dy = Math.abs(to[1] - from[1]);
        if (GameData.sineTable[angleIndex] == 0)
        {
            distance = Math.abs(to[0] - from[0]);
        }
        else
        {
            distance = 10000L * dy / GameData.sineTable[angleIndex];
        }
        return (short)distance;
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

    public static void updateAimPower()
    {
        if (GameData.putting)
        {
            // Maps distance to 1..20, using four times the reach when aim is locked. For example,
            // half the reach gives 11, and full reach gives 21, which is capped to 20.
            aimPower = (20 * distanceBetween(greenBallPos, puttTarget) / (clubReach() * 4) + 1);
        }
        else
        {
            aimPower = (20 * distanceBetween(ballPos, targetPos) / clubReach() + 1);
        }
        if (aimPower > 20)
        {
            aimPower = 20;
        }
        return;
    }

    private static void drawArrow(int iX, int iY, int iIndex)
    {
        // Each row holds source x, y, width and height in images[1].
        byte sprites[][] = { { 34, 25, 4, 6 }, { 37, 25, 4, 6 }, { 34, 18, 6, 4 }, { 34, 21, 6, 4 } };
        graphics.setClip(iX, iY, sprites[iIndex][2], sprites[iIndex][3]);
        graphics.drawImage(images[1], iX - sprites[iIndex][0], iY - sprites[iIndex][1], anchorTopLeft);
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
                InputStream stream = GameData.soundFiles[tracks[i]].getClass().getResourceAsStream(GameData.soundFiles[tracks[i]]);
                effectPlayers[i] = Manager.createPlayer(stream, "audio/midi");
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

            for (int j = effectPlayers.length; i < j; i++)
            {
                if (effectPlayers[i] != null)
                {
                    if (i == currentTrack)
                    {
                        effectPlayers[i].stop();
                    }
                    effectPlayers[i].close();
                    effectPlayers[i] = null;
                }
            }
        }
        catch (Exception e) { }
        return;
    }

    /**
     * When gameState is 101, tracks 5, 5, 6 and 7 are loaded into slots 0..3 once. Clearing
     * overlayVisible otherwise makes them reload the next time gameState is 101.
     */
    public static void updateMusic()
    {

        if (GameData.gameState == 101 && !overlayVisible)
        {
            frameData = (new byte[]{ 5, 5, 6, 7 });
            loadPlayers(frameData);
            overlayVisible = true;
        }
        else if (GameData.gameState != 101)
        {
            overlayVisible = false;
        }
        return;
    }

    /**
     * Does nothing unless soundOn is set. A loopCount of 0 only stops the current track. -1
     * loops indefinitely.
     */
    public static void playMusic(byte track, int loopCount)
    {
        if (!soundOn)
        {
            return;
        }
        updateMusic();
        try
        {
    
            if (currentTrack != -1)
            {
                if (effectPlayers[currentTrack] != null)
                {
                    effectPlayers[currentTrack].stop();
                }
            }
            if (loopCount != 0)
            {
                if (effectPlayers[track] == null)
                {
                    playTrack(frameData[track], 1);
                }

                effectPlayers[track].setLoopCount(loopCount);
                if (effectPlayers[track] != null)
                {
                    effectPlayers[track].start();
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

    public static void resetAim()
    {
        GameData.club = 0;
        int i = 0;
        // i < length - 1 is tested before [i + 1] is read, so the walk never indexes past the last
        // layout point. It stops at the first point within clubReach() of the target, or at the
        // first point whose successor has a y no smaller than the target's.
        while (distanceBetween(ballPos, GameData.courseLayouts[currentHole][i]) > clubReach() && i < GameData.courseLayouts[currentHole].length - 1 && ballPos[1] > GameData.courseLayouts[currentHole][i + 1][1])
        {
            i++;
        }
        // targetPos becomes a copy of the chosen layout point, so later edits to targetPos leave
        // the layout untouched.
        copyPos(GameData.courseLayouts[currentHole][i], targetPos);
    }

    /**
     * Requests a collection and yields so the collector thread can run.
     */
    public static void collectGarbage()
    {
        System.gc();
        Thread.yield();
    }

    // Folds an angle of 0..360 degrees into 0..90
    public static int normalizeAngle(int angle) {
        int normalized = angle;

        // Values outside 0..360 are returned unchanged. For example, 135 gives 45, 200 gives 20,
        // and 300 gives 60.
        if (angle >= 90 && angle < 180) {
            normalized = 180 - normalized;
        } else if (angle >= 180 && angle < 270) {
            normalized -= 180;
        } else if (angle >= 270 && angle <= 360) {
            normalized = 360 - normalized;
        }

        return normalized;
    }

    protected static void drawMapPin() {
        if (GameData.onGreenMap) {
            // The position is relative to the cursor offset. Shifting by 4 and 15 puts the point
            // at the bottom centre of the 8 by 16 clip. The image offset of 120, 74 brings that
            // part of images[9] under the clip.
            graphics.setClip(GameData.greenPinPositions[currentHole][0] - cursorX - 4, GameData.greenPinPositions[currentHole][1] - cursorY - 15, 8, 16);
            graphics.drawImage(images[9], GameData.greenPinPositions[currentHole][0] - cursorX - 4 - 120, GameData.greenPinPositions[currentHole][1] - cursorY - 15 - 74, anchorTopLeft);
        } else {
            graphics.setClip(GameData.pinPositions[currentHole][0] - cursorX - 4, GameData.pinPositions[currentHole][1] - cursorY - 15, 8, 16);
            graphics.drawImage(images[9], GameData.pinPositions[currentHole][0] - cursorX - 4 - 120, GameData.pinPositions[currentHole][1] - cursorY - 15 - 74, anchorTopLeft);
        }
    }

    public static void updateActors() {
        // Empty slots are skipped, but every index below actorCount needs a valid offset.
        for (int i = 0; i < actorCount; ++i) {
            if (actors[i] != null) {
                actors[i].load(objectData, objectOffsets[i]);
            }
        }
    }

    // Reads a big-endian 32-bit value
    static int readInt(byte[] data, int offset) {
        // An empty array reads as 0 instead of throwing.
        if (data.length == 0) {
            return 0;
        }
        // Masking with 0xFF stops sign extension from filling the upper bits. The offset must
        // leave four bytes in the array.
        int highByte = data[offset] & 0xFF;
        int secondByte = data[offset + 1] & 0xFF;
        int thirdByte = data[offset + 2] & 0xFF;
        int lowByte = data[offset + 3] & 0xFF;
        return (highByte << 24) | (secondByte << 16) | (thirdByte << 8) | lowByte;
    }

    // Reads a big-endian 16-bit value
    public static final short readShortAt(byte[] data, int offset) {
        // The low byte is added sign-extended, so a negative one is corrected with 256 afterwards.
        // Bytes 0x01, 0xFF give 256 - 1 + 256 = 511. Results of 0x8000 and above come back
        // negative, as a short.
        short high = (short) data[offset++];
        if (high < 0) high += 256;
        short val = (short) ((high << 8) + data[offset]);
        if (data[offset] < 0) val += 256;
        return val;
    }

    public void advanceScene() {
        // The first frame repaints everything, and later frames repaint only the panels that the
        // sprites cover.
        if (fullRedraw) {
            this.redrawAll();
            fullRedraw = false;
        } else {
            this.drawSwingScene(17, 87, 32, 79);
            this.drawSwingScene(28, 64, 26, 6);
            this.drawSwingScene(4, 27, 28, 9);
        }
        // swingStarted makes the starting sequences apply only on the first call after it is cleared.
        if (!swingStarted) {
            if (GameData.club == 13) {
                golferActor.setSequence(0x04);
            } else if (GameData.club > 2) {
                golferActor.setSequence(0x07);
            } else {
                golferActor.setSequence(1);
            }
            ballActor.setSequence(1);
            swingStarted = true;
            effectActor.finished = true;
        }

        if (!golferActor.finished) {
            final int finalPower = GameData.shotPower / 8 + 1;
            this.drawBadge();

            if (GameData.club < 13) {
                ballActor.spriteSet.drawFrame(graphics, 75, 100, ballActor.frameIndex, false);
                ballActor.nextFrame(false);
            }

            golferActor.spriteSet.drawFrame(graphics, 75, 100, golferActor.frameIndex, true);

            // With shotPower 10, finalPower is 2, and each frame past index 2 skips one extra
            // step.
            if (finalPower < golferActor.sequenceIndex && (golferActor.sequenceId == 0x01 || golferActor.sequenceId == 0x07)) {
                golferActor.sequenceIndex += (3 - finalPower);
            }

            golferActor.nextFrame(false);
        }

        if (!effectActor.finished) {
            effectActor.spriteSet.drawFrame(graphics, 75, 100, effectActor.frameIndex, false);
            effectActor.nextFrame(false);
        }

        // The follow-up ids 2, 8 and 5 are not in this set, so the advance happens once per
        // finished swing.
        if (golferActor.finished &&
                (golferActor.sequenceId == 0x01 || golferActor.sequenceId == 0x07 || golferActor.sequenceId == 0x04)) {
            golferActor.setSequence(golferActor.sequenceId + 0x01);
            this.playMusic((byte) 0, 1);

            if (GameData.club < 13 && !doubleMode) {
                int xStep = -3 * GameData.spin;
                short distance = distanceBetween(ballPos, targetPos);

                if (distance > 300) {
                    distance = 300;
                }

                // Flight arc: the rise shrinks by a third each frame
                int lift = -70 * ((distance * 2 / 3) + 100) / 300;
                int y = -3;

                // Once lift is between -2 and 2, lift / 3 is 0 and the arc levels off. The sprite
                // needs at least 13 frames of four or more values each.
                for (int j = 0; j < 13; j++) {
                    y += lift / 3;
                    lift -= lift / 3;
                    // The horizontal step is spread linearly, so frame 13 reaches xStep exactly.
                    // With spin 2 that is -6.
                    ballActor.spriteSet.frames[j][2] = (short) (xStep * (j + 1) / 13);
                    ballActor.spriteSet.frames[j][3] = (short) y;
                }

                ballActor.setSequence(0);

                if (swingLie == 0x04) {
                    effectActor.setSequence(0);
                    return;
                }
                effectActor.setSequence(1);
                return;
            }
        }
    }

    public void drawIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        this.redrawAll();

        // These sequences are one below the 4, 7 and 1 that advanceScene starts with, for the same
        // club ranges.
        if (GameData.club == 13) {
            golferActor.setSequence(0x03);
        } else if (GameData.club > 2) {
            golferActor.setSequence(0x06);
        } else {
            golferActor.setSequence(0);
        }

        this.drawBadge();
        golferActor.spriteSet.drawFrame(graphics, 75, 100, golferActor.frameIndex, true);
    }

    public void drawBadge() {
        // A code of -1 means unset, and it is filled from shownLie on first use.
        if (swingLie == -1) {
            swingLie = shownLie;
        }

        // lieColors has five entries, so only codes 0 to 4 draw the badge.
        if (swingLie < 5) {
            this.resetClip();
            graphics.setColor(lieColors[swingLie]);
            graphics.fillArc(21, 88, 72, 20, 0, 360);
            graphics.setColor(0x242024);
            graphics.drawArc(21, 88, 72, 20, 0, 360);
        }
    }

    protected void hideNotify() {
        repaintSuspended = true;
    }

    protected void showNotify() {
        repaintSuspended = false;
        bufferOnGreenMap = !bufferOnGreenMap;
        forceRedraw = true;
        // Dropping both references before collecting lets the old buffer be freed before the new
        // one is allocated.
        offscreenGraphics = null;
        offscreenImage = null;
        collectGarbage();

        if (bufferW > 0 && bufferH > 0) {
            offscreenImage = Image.createImage(bufferW, bufferH);
            offscreenGraphics = offscreenImage.getGraphics();
        }

        redrawPasses = 0;
        fullRedraw = true;

        // Lowering gameState to 101 keeps this page from opening again on the next showNotify.
        if (GameData.gameState == 110 && !inDialog) {
            GameData.gameState = 101;
            GameData.menuState = -11;
            resumeState = GameData.playState;
            openPage(26, 27);
        }
    }

    public static void resetAnim() {
        // An animation already running is not restarted.
        if (!awaitingInput) {
            menuTimer = 0;
            awaitingInput = true;
            levelStartTime = 0L;
            lastTickTime = 0L;
        }
    }

    public static void playAnim(int animType) {
        if (!awaitingInput) {
            retryCount = 0;
            levelStartTime = 0L;
            lastTickTime = 0L;
        } else {
            // Types 5 to 7 map to 0 to 2, and any other type draws nothing.
            switch (animType) {
                case 5:
                case 6:
                case 7:
                    animType -= 5;
                    drawAnimFrame(animType);
                    break;
            }
        }
    }

    public static void drawAnimFrame(int animType) {
        int imgIndex = -1;
        int clipIndex = -1;
        int srcX = 0;
        int srcY = 0;

        // The step is wrapped in case the table is shorter than the step left by an earlier
        // animation.
        if (retryCount >= GameData.clubStats[animType].length) {
            retryCount = 0;
        }

        short duration = GameData.clubStats[animType][retryCount][0];

        // Durations are compared with milliseconds from currentTimeMillis since the frame began.
        if (levelStartTime > duration) {
            lastTickTime = 0L;
            levelStartTime = 0L;

            // Passing the last frame ends the animation, clears awaitingInput and returns without
            // drawing.
            if (retryCount >= GameData.clubStats[animType].length - 1 || retryCount < 0) {
                if (awaitingInput) {
                    awaitingInput = false;
                }

                retryCount = 0;
                imgIndex = 0;
                return;
            }

            retryCount += 1;
        }

        switch (animType) {
            case 0:
                imgIndex = 9;
                clipIndex = 9;
                srcX = 0;
                srcY = 0;
                break;
            case 1:
                imgIndex = 9;
                clipIndex = 9;
                srcX = 64;
                srcY = 0;
                break;
            case 2:
                imgIndex = 9;
                clipIndex = 3;
                srcX = 0;
                srcY = 64;
                break;
        }

        graphics.setClip(31, 31, 67, 67);
        graphics.setColor(0);
        graphics.drawRect(31, 31, 65, 65);
        graphics.setColor(0x415706);
        graphics.drawRect(33, 33, 64, 64);
        graphics.setClip(32, 32, 64, 64);
        graphics.drawImage(images[imgIndex], 32 - srcX, 32 - srcY, anchorTopLeft);

        // Frames of seven values carry an overlay: clip x, y, w, h and source offset x, y
        if (GameData.clubStats[animType][retryCount].length == 7) {
            graphics.setClip(32 + GameData.clubStats[animType][retryCount][1],
                    32 + GameData.clubStats[animType][retryCount][2],
                    GameData.clubStats[animType][retryCount][3],
                    GameData.clubStats[animType][retryCount][4]);
            graphics.drawImage(images[clipIndex],
                    32 + GameData.clubStats[animType][retryCount][1] - GameData.clubStats[animType][retryCount][5],
                    32 + GameData.clubStats[animType][retryCount][2] - GameData.clubStats[animType][retryCount][6],
                    anchorTopLeft);
        }

        if (animType == 2 && retryCount == 5) {
            graphics.setClip(32, 32, 64, 64);
            graphics.setColor(0x3C94E9);
            graphics.drawLine(2, 46, 3, 46);
            graphics.drawLine(8, 42, 8, 42);
            graphics.drawLine(15, 40, 15, 40);
            graphics.drawLine(28, 39, 28, 39);
            graphics.drawLine(44, 38, 44, 38);
            graphics.drawLine(49, 39, 49, 39);
            graphics.drawLine(60, 44, 60, 44);
            graphics.drawLine(60, 48, 60, 48);
        }

        long now = System.currentTimeMillis();

        // The first call after a reset starts the frame clock at zero.
        if (lastTickTime == 0L) {
            lastTickTime = now;
        }

        levelStartTime = now - lastTickTime;
    }

    private static boolean isPurchased() {
        int controlType;

        switch (gameMode) {
            case 13:
                controlType = 0;
                break;
            case 24:
                controlType = 1;
                break;
            case 25:
                controlType = 2;
                break;
            default:
                return true;
        }

        // Screens 13, 24 and 25 map to counts[0..2], and only a value of 1 passes. Every other
        // screen passes.
        return counts[controlType] == 1;
    }

    private void drawGolferSelect() {
        if (choiceIndex == -1) {
            choiceIndex = 0;
        }

        // Entry 4 is reachable only when the current screen passes isPurchased.
        choiceCount = isPurchased() ? 5 : 4;
        drawBevel(12, 40, 104, 9, false);
        drawArrow(4, 60, 0);
        drawArrow(120, 60, 1);
        // Entries 0 to 3 show a 1-based number, and entry 4 shows its own label.
        drawText(choiceIndex == 4 ? textLines[195] : textLines[52] + (choiceIndex + 1), 64, 42, 2, 1, 2);

        int y = 55;
        restoreBanner(36, 118, 54, 89);

        for (int i = 0; i < 4; ++i) {
            // Each bar is 16 px, and palette has five colours, so a pattern value may be at most
            // 3.
            int barCount = GameData.swingPatterns[choiceIndex][i] + 2;
            drawStringId(keyCodes[i], 12, y, 0, 1, 1);
            resetClip();
            graphics.setColor(0xDCFF);
            graphics.fillRect(36, y, 2 + barCount * 16, 5);
            int x = 37;

            for (int j = 0; j < barCount; ++j) {
                graphics.setColor(palette[j]);
                graphics.fillRect(x, y + 1, 16, 3);
                x += 16;
            }

            y += 8;
        }

        if (keyAction == 7 || keyAction == 5) {
            golfer = choiceIndex;
            playerNameId = (choiceIndex == 4 ? 24 : 260);

            if (golfer >= 0 && golfer <= 3) {
                golfers[1] = 4;
            } else {
                // Even Integer.MIN_VALUE, whose absolute value stays negative, is divisible by 4,
                // so the slot is always 0 to 3.
                golfers[1] = Math.abs(random.nextInt()) % 4;
            }

            golfers[0] = golfer;
        }
    }

    private void drawHoleSelect() {
        // Out-of-range values are clamped to 18, and at 18 the cursor opens on entry 0.
        if (unlockedHole > 18 || unlockedHole < 0) {
            unlockedHole = 18;
        }

        if (choiceIndex == -1) {
            choiceIndex = (unlockedHole == 18) ? 0 : unlockedHole;
        }

        drawArrow(8, 60, 0);
        drawArrow(116, 60, 1);
        drawHolePanel(8, 22, choiceIndex);

        alphaValue = 0xFF;
        fadeStep = 46;

        // Confirm is swallowed for entries above the unlocked level.
        if ((keyAction == 7 || keyAction == 5) && choiceIndex > unlockedHole) {
            keyAction = 0;
        }

        if (keyAction == 2 || keyAction == 4) {
            if (choiceIndex > unlockedHole) {
                statusText = textLines[329];
            } else {
                statusText = textLines[307];
            }
        }

        firstHole = choiceIndex;
        holeChosen = true;
    }

    private byte handleMenuInput(short[] menuItems, int cancelItem, int confirmItem) {
        inDialog = true;

        if (fullRedraw) {
            this.drawHeader(0);
            // Rows are 8 px, centred in 119 px. Five rows start at (119 - 40) / 2 = 39.
            int top = (119 - menuItems.length * 8) / 2;
            int index = 0;

            // Negative entries are numbers appended to the preceding text
            while (index < menuItems.length) {
                String label = menuItems[index] >= 0 ? textLines[menuItems[index]] : Integer.toString(-menuItems[index]);

                // A number that is consumed here still leaves its row position empty, because rows
                // are placed by index.
                if (index < menuItems.length - 1 && menuItems[index + 1] < 0) {
                    label = label + " " + Integer.toString(-menuItems[index + 1]) + ".";
                }

                this.drawText(label, 64, top + 8 * index, 2, 1, 0);

                if (index < menuItems.length - 1 && menuItems[index + 1] < 0) {
                    ++index;
                }

                ++index;
            }

            this.setSoftKeys(confirmItem, cancelItem);
            fullRedraw = false;
        }

        boolean swipeLeft = false;
        boolean swipeRight = false;

        switch (keyAction) {
            case 5:
            case 7:
                if (confirmItem != -1) {
                    swipeLeft = true;
                }
                break;
            case 6:
                if (cancelItem != -1) {
                    swipeRight = true;
                }
        }

        if (swipeLeft) {
            if (confirmItem == 48) {
                this.playMusic((byte) 2, 1);
            } else {
                this.playMusic((byte) 3, 1);
            }
        } else if (swipeRight) {
            if (cancelItem == 48) {
                this.playMusic((byte) 2, 1);
            } else {
                this.playMusic((byte) 3, 1);
            }
        }

        // 1 means confirm and 2 means cancel. keyAction is cleared on every call, so one key press
        // counts once.
        byte result = 0;

        if (swipeLeft) {
            result = 1;
        } else if (swipeRight) {
            result = 2;
        }

        // Closing the dialog forces the next screen to redraw in full.
        if (result > 0) {
            inDialog = false;
            fullRedraw = true;
        }

        keyAction = 0;
        heldKey = 0;

        return result;
    }

    private void showMessage(String text) {
        // An empty text draws nothing, and the banner is left as it was.
        if (text.equals("")) {
            return;
        }

        // New text starts just off the right edge and moves 2 px per call. It restarts once it has
        // passed fully off the left edge.
        if (!text.equals(currentText)) {
            pendingRow = 129;
            currentText = text;
            pendingColumn = this.measureText(text, 1);
        }

        graphics.setClip(0, 102, 128, 9);
        this.restoreBanner(0, 128, 102, 115);
        graphics.setColor(0x5AAE3C);
        graphics.drawLine(0, 102, 128, 102);
        graphics.drawLine(0, 114, 128, 114);
        this.drawText(text, pendingRow, 106, 0, 1, 1);

        pendingRow -= 2;

        if (pendingRow < -pendingColumn) {
            pendingRow = 129;
        }

        resetClip();
    }

    private void drawPagedList(boolean isHelp) {
        // With helpLineCount 6 this gives 6 + 3 - 1 = 8 rows.
        int totalItems = isHelp ? GameData.helpLineCount + (GameData.helpLineCount >> 1) - 1 : GameData.aboutLines.length;
        int offset = isHelp ? GameData.helpFirstString : 0;
        int totalPages = isHelp ? helpPageCount : aboutPageCount;
        int yPos = 0;

        this.restoreBanner(0, 128, 22, 116);

        // A page shows rows pageIndex*9 up to the eighth row after it, cut at the last item.
        int startIdx = pageIndex * 9;
        int endIdx = Math.min((pageIndex + 1) * 9 - 1, totalItems - 1);

        for (int i = startIdx; i <= endIdx; i++) {
            // Every third row of the help list is left blank
            if (isHelp && (i + 1) % 3 == 0) {
                yPos += 9;
                continue;
            }

            int xPos;

            if (isHelp && i % 3 == 0) {
                xPos = 12;
            } else if (isHelp) {
                xPos = 17;
            } else {
                int textWidth = this.measureText(textLines[GameData.aboutLines[i + offset]], 1);
                xPos = (128 - textWidth) >> 1;
            }

            int itemIndex;

            if (isHelp) {
                // Each group of three rows maps to two items, the third being blank. Row 3 gives
                // item 2, and row 4 gives item 3, before the offset.
                itemIndex = (i / 3 << 1) + i % 3 + offset;
            } else {
                itemIndex = GameData.aboutLines[i + offset];
            }

            this.drawStringId(itemIndex, xPos, 28 + yPos, 0, 1, 0);
            yPos += 9;
        }

        this.drawText(Integer.toString(pageIndex + 1) + "/" + Integer.toString(totalPages), 124, 106, 1, 1, 2);
        this.drawArrow(62, 23, 2);
        this.drawArrow(62, 107, 3);

        if (keyAction == 3) {
            pageIndex++;
            if (pageIndex >= totalPages) {
                pageIndex = 0;
            }
            keyAction = 0;
        }

        if (keyAction == 1) {
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = totalPages - 1;
            }
            keyAction = 0;
        }

        // Confirm rewinds to the first page but leaves keyAction for the caller. Cancel is
        // consumed here.
        if (keyAction == 7 || keyAction == 5) {
            pageIndex = 0;
        }

        keyAction = keyAction == 6 ? 0 : keyAction;
    }

    public static void loadImages(boolean menuImages, boolean load) {
        int start = 0;
        int end = 1;

        if (menuImages) {
            start = 0;
            end = 1;
        } else {
            start = 3;
            end = 5;
        }

        // end is a count, not a bound: the first batch is image 0 only, and the second covers
        // images 3 to 7. Unloading also clears image 4 on every pass.
        for (byte i = 0; i < end; i++) {
            if (load) {
                loadImage((short) (start + i));
            } else {
                images[start + i] = null;
                images[4] = null;
            }
        }

        collectGarbage();
    }

	private boolean preparePopup() {
		if (popupType >= 1 && popupType <= 9) {
            if ((popupType == 1 || popupType > 2) && currentSide == 0 || popupType == 2 && shotSide == 0) {
                if (golfer == 4) arrowDirection = 1; else
                    arrowDirection = 0;
            } else
            if (golfer == 4) arrowDirection = 0; else
                arrowDirection = 1;
            if (popupType == 1) { int idx;int shotNumber = holeStrokes[currentHole][gameMode != 13 ? currentSide : round] + 1;
                switch(popupStep) {
                    case 0:
                        // Step 0 builds no lines. It moves to step 1 and returns true, so a later
                        // call builds the first page.
                        popupStep = 1;
                        return true;

                    case 8:
                        // The end message shows only when holeCount is 18. Otherwise the popup
                        // ends here.
                        if (GameData.playState == 18) {
                            popupLines = new String[1];
                            popupLines[0] = textLines[140];
                            break;
                        } else {
                            popupStep = 0;
                            return false;
                        }

                    case 1:
                        idx = 0;
                        if (gameMode == 2 || gameMode == 13) {
                            popupLines = new String[2];
                        } else {
                            popupLines = new String[3];
                            if (golfer == 4) playerNameId = 24; else
                                playerNameId = 260;
                            int titleIndex = -1;
                            if (currentSide != 0) titleIndex = playerNameId != 260 ? 22 : 24;
                            else
                                titleIndex = playerNameId;
                            if (titleIndex > -1) popupLines[0] = (new StringBuffer()).append(textLines[titleIndex]).append(textLines[59]).toString();
                            idx++;
                        }
                        if (shotNumber == 1) {
                            popupLines[idx] = textLines[332];
                        } else {
                            popupLines[idx] = (new StringBuffer()).append(textLines[144]).append(Integer.toString(shotNumber)).toString();
                        }
                        idx++;
                        // Integer math: a distance of 10 shows as 7.
                        if (GameData.putting) popupLines[idx] = (new StringBuffer()).append(Integer.toString(distanceBetween(greenBallPos, greenPinPos) * 3 / 4)).append(textLines[150]).append(textLines[149]).toString(); else
                            popupLines[idx] = (new StringBuffer()).append(Integer.toString(distanceBetween(ballPos, pinPos))).append(textLines[151]).append(textLines[149]).toString();
                        break;

                    case 2:
                        // puttWinsMatch starts false and is set true only by the branches below. The
                        // result picks the 114/115 pair, then the 114/116 pair, or else skips to
                        // step 3.
                        puttWinsMatch = false;
                        idx = 0;
                        if (currentSide == 0 && GameData.putting && !holeDone[0]) if (currentHole != lastHole && !playoff) {
                            if (gameMode == 25) {
                                int span = (lastHole - firstHole) + 1;
                                // span counts the entries from firstHole to lastHole. With firstHole
                                // = 9, lastHole = 17 and currentHole = 12, span is 9, 13 % 9 is 4 and
                                // limit is 5.
                                int limit = span - (currentHole + 1) % span;
                                if (Math.abs(holesWon - cpuHolesWon + 1) > limit) {
                                    puttWinsMatch = true;
                                } else {
                                    if (holeDone[1]) idx = holeStrokes[currentHole][0] + 1 < holeStrokes[currentHole][1] ? 1 : 0; else
                                    if (!holeDone[1]) idx = holeStrokes[currentHole][0] < holeStrokes[currentHole][1] ? 1 : 0;
                                }
                            }
                        } else
                        if (gameMode == 25 && holesWon >= cpuHolesWon) if (holeDone[1]) puttWinsMatch = holeStrokes[currentHole][0] + 1 < holeStrokes[currentHole][1]; else
                            if (!holeDone[1]) puttWinsMatch = holeStrokes[currentHole][0] < holeStrokes[currentHole][1];
                        if (puttWinsMatch) {
                            popupLines = new String[2];
                            popupLines[0] = textLines[114];
                            popupLines[1] = textLines[115];
                        } else
                        if (idx != 0) {
                            popupLines = new String[2];
                            popupLines[0] = textLines[114];
                            popupLines[1] = textLines[116];
                        } else {
                            // No lines are built for this step. Returning true with popupStep 3
                            // lets the next call build step 3.
                            popupStep = 3;
                            return true;
                        }
                        break;

                    case 3:
                        // Only diff 0..3 with tips on has a message: par 4 with shot 3 gives diff
                        // 1 and strings[122]. Anything else jumps to step 8.
                        int diff = GameData.parByHole[currentHole] - shotNumber;
                        if (!GameData.putting || diff < 0 || diff > 3) {
                            popupStep = 8;
                            return true;
                        }
                        popupLines = new String[2];
                        popupLines[0] = textLines[120];
                        popupLines[1] = textLines[120 + diff + 1];
                        break;
                }
            } else
            if (popupType == 2) {
                    int slot;
                    if (gameMode != 13) slot = shotSide;
                    else
                    if (shotHole == lastHole && holeDone[0] && round > 0) slot = round - 1; else
                        slot = round;
                    int strokes = holeStrokes[shotHole][slot];
                    int idx = 0;
                    int savedLevel = currentHole;
                    // getTileAt and insideDetail read currentHole, so it is swapped to shotHole
                    // here and restored straight after. Nothing in between may return early.
                    currentHole = shotHole;
                    boolean useLast = insideDetail(targetPos, false);
                    short tile = getTileAt(useLast ? greenTargetPos : targetPos, useLast);
                    currentHole = savedLevel;
                    // Reaching 12 strokes before shotHoled diverts once to step 9. The popupStep
                    // != 9 test keeps this from looping when the popup is rebuilt.
                    if (strokes >= 12 && !shotHoled && popupStep != 9) {
                        popupStep = 9;
                        return true;
                    }
                    if (popupStep == 9) {
                        popupLines = null;
                        popupLines = new String[1];
                        popupLines[0] = textLines[141];
                    } else
                    if (shotHoled) {
                        if (popupStep != 7 && popupStep != 8) popupStep = 7;
                        // diff is strokes minus par. A hole in one (strokes 1) wins over every
                        // diff case.
                        if (popupStep == 7) { int diff = strokes - GameData.parByHole[shotHole];
                            // soundPlayed lets each popup play its sound only once across
                            // redraws. The close branch of updatePopup clears it.
                            if (!soundPlayed && diff < 0) {
                                playTrack(10, 1);
                                soundPlayed = true;
                            }
                            if (strokes == 1) {
                                popupLines = new String[2];
                                popupLines[0] = textLines[125];
                                popupLines[1] = textLines[126];
                            } else
                            if (diff >= -3 && diff < 0) {
                                popupLines = new String[2];
                                // diff -3..-1 picks a pair counting down from 133: -1 gives
                                // 131/132, -2 gives 129/130, -3 gives 127/128.
                                popupLines[0] = textLines[133 + diff * 2];
                                popupLines[1] = textLines[133 + diff * 2 + 1];
                            } else
                            if (diff == 0) {
                                popupLines = new String[1];
                                popupLines[0] = textLines[133];
                            } else
                            if (diff == 1) {
                                popupLines = new String[3];
                                popupLines[0] = textLines[134];
                                popupLines[1] = textLines[135];
                                popupLines[2] = textLines[136];
                            } else
                            if (diff == 2 || diff == 3) {
                                popupLines = new String[1];
                                popupLines[0] = textLines[137 + diff - 2];
                            } else {
                                popupLines = new String[2];
                                popupLines[0] = (new StringBuffer()).append(Integer.toString(diff)).append(textLines[139]).toString();
                                popupLines[1] = textLines[108 + messageVariant];
                            }
                        } else
                        if (popupStep == 8) {
                            if ((gameMode == 25 || gameMode == 24) && holeDone[0] && holeDone[1]) {
                                int diff = 0;
                                if (gameMode == 24) diff = totalStrokes[0] - totalStrokes[1];
                                if (gameMode == 25) diff = cpuHolesWon - holesWon;
                                if (golfer == 4) arrowDirection = 1; else
                                    arrowDirection = 0;
                                popupLines = new String[1];
                                if (diff < 0) popupLines[0] = (new StringBuffer()).append(Integer.toString(Math.abs(diff))).append(textLines[117]).toString(); else
                                    if (diff > 0) popupLines[0] = (new StringBuffer()).append(Integer.toString(diff)).append(textLines[118]).toString(); else
                                        popupLines[0] = textLines[119];
                            } else {
                                popupStep = 0;
                                return false;
                            }
                        }
                    } else
                    if (!GameData.inWater && tile != 6 && (tile != 9 || wasPutting)) {
                        if (popupStep == 0) popupStep = 6;
                        switch(popupStep) {
                            default:
                                break;

                            case 6:
                                if (wasPutting) {
                                    if (GameData.putting) {
                                        popupLines = new String[1];
                                        popupLines[0] = (new StringBuffer()).append(Integer.toString(shotLength)).append(textLines[152]).toString();
                                    } else {
                                        popupLines = new String[2];
                                        popupLines[0] = (new StringBuffer()).append(Integer.toString(shotLength)).append(textLines[152]).toString();
                                        popupLines[1] = textLines[tile + 62];
                                    }
                                } else {
                                    popupLines = new String[2];
                                    popupLines[0] = textLines[tile + 62];
                                    popupLines[1] = (new StringBuffer()).append(Integer.toString(shotLength)).append(textLines[153]).toString();
                                }
                                break;

                            case 7:
                                if (tile == 0) { short dist = distanceBetween(targetPos, pinPos);
                                        // The tile-0 message shows once per slot. greenNoticeShown is
                                        // set to 1 below, and after that step 7 ends the popup
                                        // unless a transition is already running.
                                        if (greenNoticeShown[shotSide] != 0 && !pendingSave) {
                                            if (strokes >= 12) {
                                                popupStep = 9;
                                                return true;
                                            }
                                            pendingSave = false;
                                            popupStep = 0;
                                            return false;
                                        }
                                        if (!pendingSave) {
                                            pendingSave = true;
                                            if (shotSide == 0) puttTipPending = true;
                                        }
                                        if (greenNoticeShown[shotSide] == 0) greenNoticeShown[shotSide] = 1;
                                        popupLines = new String[1];
                                        // Distance above 5, below 3, or 3 to 5 inclusive picks
                                        // strings 110, 112 or 111.
                                        if (dist > 5) popupLines[0] = textLines[110]; else
                                            if (dist < 3) popupLines[0] = textLines[112]; else {
                                                popupLines = new String[1];
                                                popupLines[0] = textLines[111];
                                            }
                                            if (!soundPlayed) {
                                                playTrack(0, 1);
                                                soundPlayed = true;
                                            }
                                } else
                                if (tile == 1 && GameData.shotPower > 16 && GameData.spin == 0 && GameData.club != 13) {
                                    popupLines = new String[1];
                                    popupLines[0] = textLines[107];
                                } else
                                if (strokes >= 12) {
                                    popupStep = 9;
                                    return true;
                                } else {
                                    popupStep = 8;
                                    return true;
                                }
                                break;

                            case 8:
                                if (tile == 0) {
                                    popupStep = 0;
                                    return false;
                                }
                                if (tile == 1 && missDistance < 10) {
                                    popupLines = new String[1];
                                    popupLines[0] = textLines[113];
                                    if (!soundPlayed) {
                                        playTrack(9, 1);
                                        soundPlayed = true;
                                    }
                                } else
                                if (strokes >= 12) {
                                    popupStep = 9;
                                    return true;
                                } else {
                                    popupStep = 0;
                                    return false;
                                }
                                break;
                        }
                    } else {
                        if (popupStep == 0) popupStep = 4;
                        switch(popupStep) {
                            case 4:
                                popupLines = new String[1];
                                popupLines[0] = textLines[68];
                                if (GameData.inWater)
                                    popupLines[0] = textLines[70];
                                break;

                            case 5: 
                                popupLines = new String[1];
                                popupLines[0] = textLines[108 + messageVariant];
                                break;
                        }
                    }
            } else
            if (popupType == 3) {
                if (popupStep == 0) popupStep = 6;
                if (popupStep == 6) {
                    popupLines = new String[1];
                    if (!GameData.onGreenMap)
                        popupLines[0] = textLines[189];
                    else
                        popupLines[0] = textLines[190];
                    // Advances straight to 7, so dismissing this page moves on to step 8 through
                    // updatePopup.
                    popupStep++;
                } else
                if (popupStep == 8) if (!GameData.onGreenMap && GameData.tipsOn && showTutorial) {
                    popupLines = new String[7];
                    for (int i = 0; i < 7; i++)
                        popupLines[i] = textLines[71 + i];

                } else {
                    popupStep = 0;
                    return false;
                }
            } else if (popupType == 4) {
                if(popupStep == 0)popupStep = 7;
                if(popupStep==7){
                    if(difficulty == 0) {
                        popupLines = new String[3];
                        for(int i=0; i<3; i++) popupLines[i] = textLines[81+i];
                    } else if(difficulty == 1 || difficulty == 2) {
                        popupLines = new String[3];
                        for(int i=0; i<3; i++) popupLines[i] = textLines[81+i];
                    }
                } else if(popupStep == 8) {
                    if(difficulty == 0) {
                        popupLines = new String[6];
                        for(int i=0; i<6; i++) popupLines[i] = textLines[84+i];
                    } else if(difficulty == 1) {
                        popupLines = new String[5];
                        for(int i=0; i<5; i++) popupLines[i] = textLines[92+i];
                    } else {
                        popupLines = new String[7];
                        for(int i=0; i<7; i++) popupLines[i] = textLines[92+i];
                    }
                }
            } else if (popupType == 6) {
                if(popupStep == 0) popupStep = 7;
                if(popupStep == 7) {
                    popupLines = new String[7];
                    for(int i=0; i<7; i++) {
                        popupLines[i] = textLines[71+i];
                    }
                } else if(popupStep == 8) {
                    popupLines = new String[3];
                    for(int i=0; i<3; i++) {
                        popupLines[i] = textLines[78+i];
                    }
                }
            } else if (popupType == 7) {
                if(popupStep == 0) popupStep = 7;
                if(popupStep == 7) {
                    popupLines = new String[6];
                    for(int i=0; i<2; i++) popupLines[i] = textLines[71+i];
                    for(int i=0; i<4; i++) popupLines[i+2] = textLines[99+i];
                }
                if(popupStep == 8) {
                    popupLines = new String[4];
                    for(int i=0; i<4; i++) popupLines[i] = textLines[103+i];
                }
            } else {
                // Type 8 is always shown as step 8, so updatePopup treats it as a last page.
                if (popupType == 8) {
                    popupStep = 8;
                    popupLines = new String[1];
                    popupLines[0] = textLines[309];
                }
            }
            // Types 5 and 9 build nothing here. updatePopup then draws any lines still held, or
            // returns false when there are none.
            return updatePopup();
        } else {
            // Menu types outside 1..9 show nothing and reset the step.
            popupStep = 0;
        }
        return false;
	}

    public boolean updatePopup() {
        if (popupLines == null) {
            return false;
        } else {
            // A timestamp of 0 means the timer starts with this first drawn frame.
            if (frameTimestamp <= 0L) {
                frameTimestamp = System.currentTimeMillis();
            }
            // The popup stays up until key action 5 or 7, or until 2000 ms have passed. Menu types
            // above 2 other than 9 ignore the timeout and wait for the key, and type 3 does so
            // only at step 8.
            if (keyAction != 5 && keyAction != 7 && (System.currentTimeMillis() - frameTimestamp <= 2000L || popupType > 2 && (popupType != 3 || popupStep == 8) && popupType != 9)) {
            //Message Box Design
                int height = popupLines.length * 7 + 2 * (popupLines.length + 1);
                height = height >= 38 ? height : 38;
                height += 4;
                int boxHeight = Math.min(94, height);
                int boxY = 25 + (94 - boxHeight) / 2;
                graphics.setClip(1, boxY, 126, boxHeight);  //bgを含む白枠
                graphics.setColor(14939135);
                graphics.fillRect(1, boxY, 126, boxHeight);
                graphics.setColor(0);
                graphics.drawRect(1, boxY + 1, 125, boxHeight - 3);
                graphics.setClip(4, boxY + 4, 31, 34); //bgを含むアイコン部分
                graphics.drawRect(4, boxY + 4, 30, 33);
                graphics.setClip(6, boxY + 4 + 2, 27, 30); //アイコン
                // arrowDirection 0 or 1 shifts the image by one 27 px frame, so the clip set above
                // shows either the left or the right half.
                graphics.drawImage(images[5], 6 - 27 * arrowDirection, boxY + 4 + 2, anchorTopLeft);
                int widths[] = new int[popupLines.length];
                int maxWidth = 0;
                for (int i = 0; i < popupLines.length; i++) {
                    widths[i] = measureText(popupLines[i], 0);
                    if (widths[i] > maxWidth)
                        maxWidth = widths[i];
                }

                for (int i = 0; i < popupLines.length; i++)
                    drawText(popupLines[i].toUpperCase(), 36, boxY + 2 + 2 + 9 * i, 0, 0, 0);

            } else {
                // Closing clears the per-popup state, so the next popup restarts its timer and may
                // play its sound again.
                pendingSave = false;
                soundPlayed = false;
                frameTimestamp = 0L;
                // The key is consumed so it does not dismiss the next page as well.
                if (keyAction == 5 || keyAction == 7) {
                    if (popupType == 3 && popupStep == 8) {
                        showTutorial = false;
                    }
                    if (popupType == 7 && popupStep == 8) {
                        puttTipOn = false;
                    }
                    keyAction = 0;
                    heldKey = 0;
                }
                // Steps 1 and 2 with tips, and steps 4, 6 and 7, have a follow-up step. The step
                // advances and true is returned so the next call builds that step's lines.
                if ((popupStep == 1 || popupStep == 2) && GameData.putting || popupStep == 4 || popupStep == 6 || popupStep == 7) {
                    popupStep++;
                    return true;
                }
                // Steps 1 and 2 without tips, and steps 3, 5, 8 and 9, are last steps. They end
                // the popup (popupStep 0, return false) unless one of the jumps below applies.
                if ((popupStep == 1 || popupStep == 2) && !GameData.putting || popupStep == 3 || popupStep == 5 || popupStep == 8 || popupStep == 9) {
                    if (popupType == 1 && popupStep == 3) {
                        popupStep = 8;
                        return true;
                    }
                    // Same 12-stroke diversion as in preparePopup, checked at close so step 9
                    // follows the current page.
                    if (popupType == 2 && popupStep != 9 && !shotHoled && holeStrokes[shotHole][gameMode != 13 ? (int) shotSide : (int) round] >= 12) {
                        popupStep = 9;
                        return true;
                    }
                    popupStep = 0;
                    return false;
                }
                // Any other step drops its lines and still returns true.
                popupLines = null;
            }
        // Menu types 4 to 7, and type 3 at step 8, set this highlight on every call that reaches
        // here.
        if (popupType == 3 && popupStep == 8 || popupType > 3 && popupType < 8) {
            setSoftKeys(47, -1);
        }
        return true;
        }
    }

    public static void resetClip() {
        // Restores the full 128x128 screen after the popup has narrowed the clip.
        graphics.setClip(0, 0, 128, 128);
    }

    /**
     * letterIndex doubles as the phase. -1 loads the table, -2 places the new score once, and from
     * then on it is the alphabet index of the character under the cursor.
     */
    protected void updateHighscores() {
        int x = 17;
        int y = 24;
        if (letterIndex == -1) {
            loadHighscores();
            letterIndex = -2;
            selectedEntry = -1;
        }
        if (!sliding && letterIndex == -2) {
            // The table stores totalStrokes[0] less 284.
            int score = totalStrokes[0] - 284;
            int rank;
            // lower scores rank higher; worse entries move one place down
            for (rank = 10; rank > 0 && score <= highScores[rank - 1]; rank--) {
                if (rank < 10) {
                    highScores[rank] = highScores[rank - 1];
                    highScoreGolfers[rank] = highScoreGolfers[rank - 1];
                    highScoreNames[rank] = highScoreNames[rank - 1];
                }
            }
            // rank 10 means the score did not qualify, and the table opens directly. Otherwise the
            // slot keeps the moved-down entry's name until the new name is confirmed.
            if (rank < 10) {
                highScores[rank] = score;
                highScoreGolfers[rank] = golfer;
                selectedEntry = rank;
                enteredName = "A";
                choiceIndex = 0;
                letterIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(enteredName.charAt(0));
                // Only 8 of the 10 rows fit, so the scroll runs from 0 to 2. Rank 5 scrolls to 2
                // and shows rows 2-9.
                firstVisible = Math.min(selectedEntry, 2);
                // The name column starts at 17 + 11 + 1 = 29 and is 49 wide, so 53 is its centre.
                // The cursor starts at the left edge of the centred name.
                nameCursorX = 53 - measureText(enteredName, 1) / 2;
            } else {
                sliding = true;
            }
        }
        int hintId;
        if (sliding) {
            if (fullRedraw) {
                drawHeader(308);
                graphics.setColor(3702559);
                for (int col = 0; col < 4; col++) {
                    graphics.fillRect(x, y, letterBounds[col], 7);
                    drawStringId(259 + col, x + letterBounds[col] / 2, y + 1, 2, 1, 0);
                    x += letterBounds[col] + 1;
                }
                int rowY = 32;
                for (int row = firstVisible; row < 8 + firstVisible; row++) {
                    int cellX = 17;
                    for (int col = 0; col < 4; col++) {
                        int color;
                        if (row == selectedEntry) {
                            color = 3702559;
                        } else {
                            color = 5942844;
                        }
                        String text;
                        if (col == 0) {
                            text = String.valueOf(row + 1);
                        } else if (col == 1) {
                            text = highScoreNames[row];
                        } else if (col == 2) {
                            // Levels 0-3 show as 1-4, and anything 4 or above shows as VJ.
                            text = highScoreGolfers[row] < 4 ? String.valueOf(highScoreGolfers[row] + 1) : "VJ";
                        } else {
                            text = String.valueOf(highScores[row]);
                        }
                        graphics.setColor(color);
                        graphics.fillRect(cellX, rowY, letterBounds[col], 7);
                        drawText(text, cellX + letterBounds[col] / 2, rowY + 1, 2, 1, 3);
                        cellX += letterBounds[col] + 1;
                    }
                    rowY += 8;
                }
                if (firstVisible > 0) {
                    drawArrow(61, 19, 2);
                }
                if (firstVisible < 2) {
                    drawArrow(61, 96, 3);
                }
            }
            hintId = 298;
            switch (keyAction) {
                case 1:
                    playTrack(5, 1);
                    firstVisible--;
                    firstVisible = Math.max(firstVisible, 0);
                    fullRedraw = true;
                    break;
                case 3:
                    playTrack(5, 1);
                    firstVisible++;
                    firstVisible = Math.min(firstVisible, 2);
                    fullRedraw = true;
                    break;
                case 5:
                case 7:
                    playTrack(5, 1);
                    GameData.gameState = 101;
                    openPage(0, 5);
                    fullRedraw = true;
                    break;
                default:
                    break;
            }
        } else {
            if (fullRedraw) {
                drawHeader(267);
                for (int col = 0; col < 4; col++) {
                    String text;
                    if (col == 0) {
                        text = String.valueOf(selectedEntry + 1);
                    } else if (col == 1) {
                        text = "";
                    } else if (col == 2) {
                        text = highScoreGolfers[selectedEntry] < 4 ? String.valueOf(highScoreGolfers[selectedEntry] + 1) : "VJ";
                    } else {
                        text = String.valueOf(highScores[selectedEntry]);
                    }
                    graphics.setColor(5942844);
                    graphics.fillRect(x, 56, letterBounds[col], 7);
                    drawText(text, x + letterBounds[col] / 2, 57, 2, 1, 3);
                    x += letterBounds[col] + 1;
                }
                graphics.fillRect(29, 56, 49, 7);
                drawText(enteredName, 53, 57, 2, 1, 3);
                // highlight the character under the cursor
                drawText(enteredName.substring(choiceIndex, choiceIndex + 1), nameCursorX, 57, 0, 1, 2);
            }
            hintId = 297;
            switch (keyAction) {
                case 1:
                case 3:
                    playTrack(2, 1);
                    // Adding 38 before the modulo keeps the index non-negative: moving back from 0
                    // lands on 37, the space.
                    letterIndex = (letterIndex + (3 == keyAction ? 1 : -1) + 38) % 38;
                    enteredName = enteredName.substring(0, choiceIndex)
                            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(letterIndex)
                            + enteredName.substring(choiceIndex + 1, enteredName.length());
                    fullRedraw = true;
                    break;
                case 2:
                case 4:
                    playTrack(2, 1);
                    // Key 2 moves right and key 4 moves left, held to 0-5 so names fit the 6 bytes
                    // saved per entry. Stepping onto the end appends an 'A', so the name grows one
                    // letter at a time.
                    choiceIndex += 2 == keyAction ? 1 : -1;
                    choiceIndex = Math.max(choiceIndex, 0);
                    choiceIndex = Math.min(choiceIndex, 5);
                    if (choiceIndex == enteredName.length()) {
                        enteredName = enteredName + "A";
                    }
                    // This keeps letterIndex on the character now under the cursor, so up and down
                    // continue from it.
                    letterIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(enteredName.charAt(choiceIndex));
                    fullRedraw = true;
                    break;
                case 5:
                case 7:
                    playTrack(2, 1);
                    // trim drops leading and trailing spaces.
                    highScoreNames[selectedEntry] = enteredName.trim();
                    sliding = true;
                    saveHighscores();
                    fullRedraw = true;
                    break;
                case 8:
                case 11:
                    playTrack(2, 1);
                    enteredName = enteredName.substring(0, choiceIndex) + (keyAction == 11 ? ' ' : '.')
                            + enteredName.substring(choiceIndex + 1, enteredName.length());
                    fullRedraw = true;
                    break;
                default:
                    break;
            }
        }
        showMessage(textLines[hintId]);
        setSoftKeys(46, -1);
        if (keyAction > 0) {
            nameCursorX = 53 - measureText(enteredName, 1) / 2;
            if (choiceIndex > 0) {
                // This moves the cursor past the text before it plus a 1-pixel gap.
                nameCursorX += measureText(enteredName.substring(0, choiceIndex), 1) + 1;
            }
            heldKey = 0;
            keyAction = 0;
        }
        if (keyAction != 7 && keyAction != 5) {
            if (keyAction >= 1 && keyAction <= 4) {
                playTrack(5, 1);
            }
        } else {
            playTrack(7, 1);
        }
    }

    // each entry: 6 name bytes, 1 level byte, 2 score bytes
    static void saveHighscores() {
        // The new array starts zeroed, so names shorter than 6 are padded with 0 bytes, which
        // loading skips. The cast keeps only the low 8 bits of each char.
        byte[] data = new byte[highScoreRecordSize];
        int pos = 0;
        for (int entry = 0; entry < 10; entry++) {
            for (int ch = 0; ch < 6; ch++) {
                if (ch < highScoreNames[entry].length()) {
                    data[pos] = (byte) highScoreNames[entry].charAt(ch);
                }
                pos++;
            }
            data[pos] = (byte) highScoreGolfers[entry];
            pos++;
            writeShort(highScores[entry], data, pos);
            pos += 2;
        }
        saveRecord((byte) 2, 1, data, 0, highScoreRecordSize);
    }

    static void loadHighscores() {
        byte[] data = loadRecord((byte) 2, 1);
        int pos = 0;
        for (int entry = 0; entry < 10; entry++) {
            // A missing record, or one shorter than 90 bytes, resets every entry to the default
            // name, level 1 and score 0.
            if (data != null && data.length >= highScoreRecordSize) {
                highScoreNames[entry] = "";
                for (int ch = 0; ch < 6; ch++) {
                    if (data[pos] != 0) {
                        highScoreNames[entry] = highScoreNames[entry] + (char) data[pos];
                    }
                    pos++;
                }
                // The level byte is read back signed.
                highScoreGolfers[entry] = data[pos];
                pos++;
                highScores[entry] = readShort(data, pos);
                pos += 2;
            } else {
                highScoreNames[entry] = textLines[258];
                highScoreGolfers[entry] = 1;
                highScores[entry] = 0;
            }
        }
    }

    protected static void buildFlyover() {
        short[][] path = GameData.courseLayouts[currentHole];
        short[] target = new short[2];
        if (GameData.putting) {
            copyPos(GameData.greenPinPositions[currentHole], target);
        } else {
            copyPos(GameData.pinPositions[currentHole], target);
        }
        pathPoints = null;
        int count = 0;
        // step along the axis with the larger overall extent
        int axis;
        // A tie picks the x axis.
        if (Math.abs(path[0][1] - path[path.length - 1][1]) > Math.abs(path[0][0] - path[path.length - 1][0])) {
            axis = 1;
        } else {
            axis = 0;
        }
        for (int seg = 0; seg < path.length - 1; seg++) {
            // Each segment adds its start point plus one point every 5 units, but no point on its
            // own end, which is the next segment's start. A delta of 12 gives 3 points (0, 5, 10),
            // and a delta of 10 gives 2 (0, 5).
            count += Math.abs(path[seg][axis] - path[seg + 1][axis]) / 5 + 1;
            if (Math.abs(path[seg][axis] - path[seg + 1][axis]) % 5 == 0) {
                count--;
            }
        }
        // The extra slot holds the final path point, or the target when the path is cut short.
        pathPoints = new short[count + 1][2];
        int point = 0;
        for (int seg = 0; seg < path.length - 1; seg++) {
            copyPos(path[seg], pathPoints[point]);
            point++;
            int steps = Math.abs(path[seg][axis] - path[seg + 1][axis]) / 5;
            if (Math.abs(path[seg][axis] - path[seg + 1][axis]) % 5 == 0) {
                steps--;
            }
            for (int step = 1; step <= steps; step++) {
                if (path[seg + 1][axis] - path[seg][axis] > 0) {
                    pathPoints[point][axis] = (short) (path[seg][axis] + step * 5);
                } else {
                    pathPoints[point][axis] = (short) (path[seg][axis] - step * 5);
                }
                // The cross axis is interpolated linearly with integer division: a segment from
                // (0,0) to (20,8) stepping x gives y = 8 * 10 / 20 = 4 at step 2. A zero delta on
                // the step axis makes steps -1, so this loop never divides by zero.
                pathPoints[point][1 - axis] = (short) (path[seg][1 - axis]
                        + (path[seg + 1][1 - axis] - path[seg][1 - axis]) * step * 5 / Math.abs(path[seg + 1][axis] - path[seg][axis]));
                // stop once the path reaches the target
                if (pathPoints[point][0] >= target[0] - 1 && pathPoints[point][0] <= target[0] + 1 && pathPoints[point][1] >= target[1] - 1
                        && pathPoints[point][1] <= target[1] + 1) {
                    // A point within one unit of the target on both axes counts as reaching it.
                    // The target goes into the next slot, and any slots after it stay (0, 0).
                    copyPos(target, pathPoints[point + 1]);
                    GameData.pathTruncated = true;
                    return;
                }
                point++;
            }
        }
        // This stores the hole's own array, not a copy, so writing to the last pathPoints point
        // changes GameData.courseLayouts.
        pathPoints[point] = path[path.length - 1];
    }

    public static void drawCupCloseUp(int zoom) {
        resetClip();
        graphics.setColor(7523167);
        graphics.fillRect(34, 34, 60, 60);
        graphics.setColor(0);
        graphics.drawRect(33, 33, 61, 61);
        graphics.fillArc(60, 60, 7, 7, 0, 360);
        // Zoom 0 draws only the map and its centre dot. Zoom 1 and 2 pick marker size 4 or 6, and
        // any larger value would index past these arrays.
        if (zoom > 0) {
            int[] imageOffsets = {14, 8};
            int[] sizes = {4, 6};
            int index = zoom - 1;
            int size = sizes[index];
            int clipX = closeUpBall[0] - size / 2;
            int clipY = closeUpBall[1] - size / 2;
            int clipWidth = size;
            int clipHeight = size;
            // keep the marker clip inside the map area
            if (clipX < 34) {
                // The map area spans 34 to 94. A marker at x 35 with size 6 gives clipX 32, so the
                // width becomes 6 + 32 - 34 = 4, starting at 34.
                clipWidth = Math.max(0, size + clipX - 34);
                clipX = 34;
            } else if (clipX + size > 94) {
                clipWidth = Math.max(0, 94 - clipX);
            }
            if (clipY < 34) {
                clipHeight = Math.max(0, size + clipY - 34);
                clipY = 34;
            } else if (clipY + size > 94) {
                clipHeight = Math.max(0, 94 - clipY);
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            // The offsets place the region of images[9] at (79 + offset, 95) on the marker square,
            // and the clip shows only that region.
            graphics.drawImage(images[9], closeUpBall[0] - size / 2 - 79 - imageOffsets[index], closeUpBall[1] - size / 2 - 95, anchorTopLeft);
        }
    }

    public static void buildScorecard() {
        int players;
        if (gameMode != 13 && gameMode != 2) {
            rowLabels = new String[4];
            if (playerNameId != 260) {
                rowLabels[2] = textLines[24];
                rowLabels[3] = textLines[22];
            } else {
                rowLabels[2] = textLines[260];
                rowLabels[3] = textLines[24];
            }
            players = 2;
        } else {
            // Two player bits give 4 rows and one gives 2. Every other mode uses two fixed rows.
            players = gameMode == 2 ? 1 : 1 << difficulty;
            rowLabels = new String[2 + players];
            if (players != 1) {
                for (int p = 0; p < players; p++) {
                    rowLabels[2 + p] = textLines[310] + (p + 1);
                }
            } else if (playerNameId == 260) {
                rowLabels[2] = textLines[260];
            } else {
                rowLabels[2] = textLines[24];
            }
        }
        rowLabels[0] = textLines[188];
        rowLabels[1] = textLines[57];
        tableCells = new String[2 + players][21];
        // one color row per player, the last row holds the column widths
        cellColors = new int[1 + players][21];
        int[][] sums = new int[players][3];
        boolean[][] hasSum = new boolean[players][3];
        // columns: holes 1-9, out, holes 10-18, in, total
        for (int col = 0; col < 21; col++) {
            // Columns 0-8 give holes 1-9 and columns 10-18 give holes 10-18 (col 10: 10 + 1 - 1 =
            // 10). Columns 9, 19 and 20 are the sum columns handled below, so their hole value is
            // unused.
            int holeNumber = col + (1 - col / 10);
            int hole = holeNumber - 1;
            if (col == 9) {
                tableCells[0][9] = textLines[155];
                // The par sums 36, 35 and 71 are fixed and are not added up from GameData.pars, so
                // they must be kept in step with it by hand.
                tableCells[1][9] = Integer.toString(36);
            } else if (col == 19) {
                tableCells[0][19] = textLines[156];
                tableCells[1][19] = Integer.toString(35);
            } else if (col == 20) {
                tableCells[0][20] = textLines[154];
                tableCells[1][20] = Integer.toString(71);
            } else {
                tableCells[0][col] = Integer.toString(holeNumber);
                tableCells[1][col] = Integer.toString(GameData.parByHole[hole]);
                for (int p = 0; p < players; p++) {
                    cellColors[p][col] = 5942844;
                    // Mode 25 reads the result for this player and for the other one (1 - p), so
                    // it relies on exactly two player rows. A value of -1 marks a hole with no
                    // result yet.
                    if (gameMode == 25) {
                        if (holeResults[hole][p] > -1) {
                            if (holeResults[hole][p] == holeResults[hole][1 - p]) {
                                tableCells[2 + p][col] = "-";
                            } else if (holeResults[hole][p] == 1) {
                                cellColors[p][col] = 32929;
                                tableCells[2 + p][col] = "O";
                            } else {
                                cellColors[p][col] = 16725504;
                                tableCells[2 + p][col] = "X";
                            }
                            sums[p][hole / 9] += holeResults[hole][p];
                            hasSum[p][hole / 9] = true;
                            hasSum[p][2] = true;
                        }
                    } else if (holeStrokes[hole][p] > 0 && (hole < currentHole || holeDone[gameMode == 13 ? 0 : p] || p < round)) {
                        int overPar = holeStrokes[hole][p] - GameData.parByHole[hole];
                        if (overPar > 0) {
                            cellColors[p][col] = 16725504;
                        } else if (overPar < 0) {
                            cellColors[p][col] = 32929;
                        }
                        tableCells[2 + p][col] = Integer.toString(holeStrokes[hole][p]);
                        // Sums hold strokes relative to par, so the sum columns read like +3 or
                        // -1.
                        sums[p][hole / 9] += overPar;
                        hasSum[p][hole / 9] = true;
                        hasSum[p][2] = true;
                    }
                }
            }
        }
        for (int p = 0; p < players; p++) {
            int[] playerSums = sums[p];
            playerSums[2] = playerSums[0] + playerSums[1];
            for (int part = 0; part < 3; part++) {
                // maps parts 0, 1, 2 to columns 9, 19, 20
                int col = (18 + 29 * part - 9 * part * part) / 2;
                // Worked: part 1 gives (18 + 29 - 9) / 2 = 19 and part 2 gives (18 + 58 - 36) / 2
                // = 20.
                cellColors[p][col] = 5942844;
                if (gameMode == 25) {
                    if (hasSum[p][part]) {
                        tableCells[2 + p][col] = Integer.toString(playerSums[part]);
                    }
                } else if (hasSum[p][part]) {
                    tableCells[2 + p][col] = Integer.toString(playerSums[part]);
                    if (playerSums[part] > 0) {
                        cellColors[p][col] = 16725504;
                        tableCells[2 + p][col] = "+" + tableCells[2 + p][col];
                    } else if (playerSums[part] < 0) {
                        cellColors[p][col] = 32929;
                    }
                }
            }
        }
        // Empty cells become "" so drawing never meets null. Each column's width is its widest
        // text plus 2 pixels, stored in the last cellColors row.
        for (int col = 0; col < 21; col++) {
            int width = 0;
            for (int row = 0; row < players + 2; row++) {
                if (tableCells[row][col] == null) {
                    tableCells[row][col] = "";
                }
                width = Math.max(measureText(tableCells[row][col], 1) + 2, width);
            }
            cellColors[players][col] = width;
        }
    }

    protected boolean updateScorecard() {
        int col = 0;
        int cellX = 0;
        if (!listBuilt) {
            buildScorecard();
            listBuilt = true;
            int widthRow = tableCells.length - 2;
            // scroll so the current hole is centered
            for (int hole = 0; hole < currentHole % 18; hole++) {
                // hole + hole / 9 skips the out column, so hole 9 maps to column 10. Each column
                // also takes its 1-pixel gap.
                scrollOffset -= cellColors[widthRow][hole + hole / 9] + 1;
                if (hole == 8) {
                    scrollOffset -= cellColors[widthRow][9];
                }
            }
            // 77 is the visible width from x 45 to 122, and this shift centres the column. The
            // clamp at 0 keeps a blank margin from opening on the left.
            scrollOffset += (77 - cellColors[widthRow][currentHole % 18]) / 2;
            scrollOffset = Math.min(scrollOffset, 0);
        }
        if (fullRedraw) {
            drawHeader(283);
            int length = tableCells.length;
            int min = Math.min(length, visibleRows);
            int widthRow = length - 2;
            int startX = scrollOffset;
            int firstCol = 0;
            // skip columns scrolled out on the left
            for (; startX + cellColors[widthRow][firstCol] <= 0; startX += cellColors[widthRow][firstCol] + 1, firstCol++) {}
            // Rows are 8 pixels apart and centred in an 81-pixel band from y 20: 4 rows start at
            // 20 + (81 - 32) / 2 = 44.
            int rowY = 20 + (81 - min * 8) / 2;
            for (int line = 0; line < min; line++) {
                resetClip();
                // The hole and par rows stay fixed, and only player rows follow
                // scorecardRow.
                int row = line < 2 ? line : line + scorecardRow;
                int color = 5942844;
                int textColor = 3;
                if (line == 0) {
                    color = 3702559;
                    textColor = 0;
                }
                cellX = startX + 45;
                col = firstCol;
                // The last column may run past 122. The strip painted over 122-128 afterwards
                // hides the overhang, and the label cell covers anything left of 44.
                while (cellX < 122) {
                    if (line > 1) {
                        color = cellColors[row - 2][col];
                    }
                    graphics.setColor(color);
                    graphics.fillRect(cellX, rowY, cellColors[widthRow][col], 7);
                    drawText(tableCells[row][col], cellX + cellColors[widthRow][col] / 2, rowY + 1, 2, 1, textColor);
                    cellX += cellColors[widthRow][col] + 1;
                    col++;
                }
                if (line > 1) {
                    color = 5942844;
                }
                graphics.setColor(color);
                graphics.fillRect(6, rowY, 38, 7);
                drawText(rowLabels[row], 25, rowY + 1, 2, 1, textColor);
                graphics.setColor(13951988);
                restoreBanner(44, 45, rowY, rowY + 7);
                restoreBanner(122, 128, rowY, rowY + 7);
                rowY += 8;
            }
            fullRedraw = false;
            // Once column 20 is drawn and ends by x 127, the step shrinks to the remaining
            // overhang so scrolling stops flush. For example, cellX 125 gives max(0, 125 - 122 -
            // 1) = 2.
            if (cellX <= 127 && col >= 21) {
                powerStep = Math.max(0, cellX - 122 - 1);
            } else {
                powerStep = 4;
            }
            if (scrollOffset < 0) {
                drawArrow(1, 58, 0);
            }
            if (powerStep > 0) {
                drawArrow(123, 58, 1);
            }
        }
        if (GameData.gameState == 101) {
            setSoftKeys(46, -1);
        } else {
            setSoftKeys(47, -1);
        }
        showMessage(textLines[306]);
        switch (keyAction) {
            case 1:
                if (scorecardRow > 0) {
                    scorecardRow--;
                }
                break;
            case 3:
                if (scorecardRow < tableCells.length - visibleRows) {
                    scorecardRow++;
                }
                break;
            case 5:
            case 7:
                // Closing clears all scorecard state, so the next opening rebuilds it and
                // re-centres on the current hole.
                scrollOffset = 0;
                scorecardRow = 0;
                listBuilt = false;
                tableCells = null;
                rowLabels = null;
                cellColors = null;
                openPage(26, 29);
                fullRedraw = true;
                break;
            default:
                break;
        }
        // Held keys scroll every frame: key 2 moves by powerStep, and key 4 moves back 4, clamped
        // at 0. keyAction is cleared so a hold is not also taken as a press.
        if (heldDirection == 2) {
            scrollOffset -= powerStep;
            keyAction = 0;
            fullRedraw = true;
        } else if (heldDirection == 4) {
            scrollOffset += 4;
            scrollOffset = Math.min(scrollOffset, 0);
            keyAction = 0;
            fullRedraw = true;
        }
        if (keyAction > 0 || heldDirection > 0) {
            keyAction = 0;
            heldKey = 0;
        }
        // Returns true only on the frame that closes the scorecard.
        return !listBuilt;
    }

   // Builds the leaderboard: advances the simulated opponents' scores and ranks them together with the player.
   public static void buildRanking(boolean advance) {
      short[][] scoreOdds = new short[][]{{20, 175, 875, 965, 985, 994, 999}, {15, 155, 855, 951, 976, 989, 997}, {10, 135, 835, 937, 967, 984, 995}, {21, 177, 827, 932, 969, 989, 997}, {15, 143, 793, 911, 957, 983, 995}, {9, 109, 759, 890, 945, 977, 993}, {20, 170, 770, 928, 963, 985, 995}, {13, 131, 731, 903, 948, 977, 992}, {6, 92, 692, 878, 933, 969, 989}};
      int playerScore;
      int playerRow;
      int holeTotal = 18 * (1 << difficulty);
      playerScore = 0;

      int holesPlayed;
      // Counts the holes the player has finished (hole holesPlayed % 18 of round holesPlayed / 18) and sums
      // strokes over par. It stops at the first unplayed hole, at the total for this difficulty,
      // and, unless holeDone[0] is set, at the current position round * 18 + currentHole.
      for(holesPlayed = 0; holesPlayed < holeTotal && (holesPlayed < round * 18 + currentHole || holeDone[0]) && (playerRow = holeStrokes[holesPlayed % 18][holesPlayed / 18]) > 0 && holesPlayed < holeTotal; ++holesPlayed) {
         playerScore += playerRow - GameData.parByHole[holesPlayed % 18];
      }

      int[][] entries = new int[30][3];
      playerRow = 0;
      int worstScore = Integer.MIN_VALUE;
      // Rounds the hole count up to the end of the current round: 20 holes gives 36, 18 gives 18,
      // and 0 gives 18 because -1 / 18 is 0 in Java.
      int i = (holesPlayed - 1) / 18 + 1;
      i *= 18;

      int j;
      int k;
      int m;
      int roll;
      for(k = 0; k < 30; ++k) {
         // Each opponent advances at most two holes per call, capped at the end of the player's
         // round. Once the player finishes the round, every opponent catches up to it.
         j = Math.min(Math.abs(random.nextInt()) % 3, i - opponents[k][0]);
         if (holesPlayed == i) {
            j = i - opponents[k][0];
         }

         if (!advance) {
            j = 0;
         }

         opponents[k][0] += j;

         for(m = 0; m < j; ++m) {
            // Draws a per-hole score from cumulative thresholds out of 1000. The first threshold
            // above the roll gives band from 0 to 7, which is added as band - 2, so -2 to +5
            // against par. With the first row, a roll of 500 stops at 875 and scores par. The row
            // is picked by difficulty and by opponent in groups of ten, so difficulty must be 0
            // to 2.
            roll = Math.abs(random.nextInt()) % 1000;

            int band;
            for(band = 0; band < 7 && roll >= scoreOdds[(2 - difficulty) * 3 + k / 10][band]; ++band) {
            }

            opponents[k][1] = (short)(opponents[k][1] + (band - 2));
         }

         // Tracks the opponent with the highest (worst) score. The player's entry takes over that
         // slot, or slot 9 when playerNameId is 24.
         if (worstScore < opponents[k][1]) {
            worstScore = opponents[k][1];
            playerRow = k;
         }

         entries[k][0] = opponents[k][0];
         entries[k][1] = opponents[k][1];
         entries[k][2] = 15 + k;
      }

      playerRow = playerNameId == 24 ? 9 : playerRow;
      entries[playerRow][0] = holesPlayed;
      entries[playerRow][1] = playerScore;
      entries[playerRow][2] = playerNameId;
      k = 30;
      m = 2;
      int[][] ranks = new int[k][m];

      for(j = 0; j < k; ranks[j][0] = j++) {
      }

      ranks[0][1] = 1;

      for(i = 0; i < k; ++i) {
         int[] rankA = ranks[i];
         int[] entryA = entries[rankA[0]];

         for(j = i + 1; j < k; ++j) {
            int[] rankB = ranks[j];
            int[] entryB = entries[rankB[0]];
            // Sorts by score ascending; on equal score, more holes played ranks first.
            if (entryA[1] > entryB[1] || entryA[1] == entryB[1] && entryA[0] < entryB[0]) {
               holesPlayed = rankA[0];
               rankA[0] = rankB[0];
               rankB[0] = holesPlayed;
               entryA = entries[rankA[0]];
            }
         }

         if (i > 0) {
            j = ranks[i - 1][0];
            int[] previousEntry = entries[j];
            // Entries equal in both score and holes share a rank, so two tied leaders both show
            // rank 1.
            rankA[1] = entryA[1] == previousEntry[1] && entryA[0] == previousEntry[0] ? ranks[i - 1][1] : i + 1;
         }
      }

      tableCells = new String[30][4];
      j = -1;

      for(i = 0; i < 30; ++i) {
         if (ranks[i][0] == playerRow) {
            playerRankRow = i;
         }

         // Name id 24 belongs to opponent 9 (15 + 9). This finds its row unless the player already
         // took slot 9.
         if (entries[ranks[i][0]][2] == 24 && playerRow != 9) {
            j = i;
         }

         tableCells[i][0] = Integer.toString(ranks[i][1]);
         tableCells[i][1] = textLines[entries[ranks[i][0]][2]];
         tableCells[i][2] = (entries[ranks[i][0]][1] > 0 ? "+" : "") + Integer.toString(entries[ranks[i][0]][1]);
         tableCells[i][3] = Integer.toString(entries[ranks[i][0]][0]);
      }

      // When opponent 9 ranks below third, its stats and name trade places with the entry in row 1
      // or 2, skipping the player's row. This keeps opponents consistent with the names shown.
      if (j > 2) {
         int swapRow;
         if (playerRankRow == 2) {
            swapRow = 1;
         } else {
            swapRow = 2;
         }

         for(i = 0; i < 2; ++i) {
            roll = opponents[ranks[swapRow][0]][i];
            opponents[ranks[swapRow][0]][i] = opponents[9][i];
            opponents[9][i] = (short)roll;
         }

         String name = tableCells[swapRow][1];
         tableCells[swapRow][1] = tableCells[j][1];
         tableCells[j][1] = name;
      }

      // True for any rank 1, including a tie.
      rankedFirst = ranks[playerRankRow][1] == 1;
      playerPlace = ranks[playerRankRow][1];
   }

   protected boolean tickRanking(boolean advance) {
      if (!listBuilt) {
         buildRanking(advance);
         listBuilt = true;
         // Places the player's row fourth in the 8-row window, limited to 0..22 because 30 rows
         // minus 8 visible is 22.
         scrollOffset = playerRankRow - 4;
         scrollOffset = Math.max(0, scrollOffset);
         scrollOffset = Math.min(scrollOffset, 22);
      }

      int textId;
      int x;
      int column;
      int y;
      int rowY;
      if (fullRedraw) {
         textId = 161;
         this.drawHeader(textId);
         x = rankingX;

         for(column = 0; column < 4; ++column) {
            y = 24;
            // Each entry packs a string id in the high 16 bits and the column width in the low 16
            // bits.
            int width = rankingColumns[column] & '\uffff';
            graphics.setColor(3702559);
            graphics.fillRect(x, y, width, 7);
            drawStringId(rankingColumns[column] >> 16 & '\uffff', x + width / 2, y + 1, 2, 1, 0);
            rowY = 32;

            for(int row = scrollOffset; row < 8 + scrollOffset; ++row) {
               int color = row == playerRankRow ? 3702559 : 5942844;
               graphics.setColor(color);
               graphics.fillRect(x, rowY, width, 7);
               drawText(tableCells[row][column], x + width / 2, rowY + 1, 2, 1, 3);
               rowY += 8;
            }

            x += width + 1;
            this.setSoftKeys(47, -1);
         }

         if (scrollOffset > 0) {
            drawArrow(61, 19, 2);
         }

         if (scrollOffset < 22) {
            drawArrow(61, 96, 3);
         }

         fullRedraw = false;
      }

      textId = 181;
      showMessage(textLines[textId]);
      switch(keyAction) {
         case 1:
            if (scrollOffset > 0) {
               --scrollOffset;
            }

            fullRedraw = true;
            break;
         case 3:
            if (scrollOffset < 22) {
               ++scrollOffset;
            }

            fullRedraw = true;
            break;
         // Closing clears listBuilt so the next call rebuilds the ranking; this call then returns
         // true.
         case 5:
         case 7:
            scrollOffset = 0;
            listBuilt = false;
            tableCells = null;
            fullRedraw = true;
      }

      if (keyAction > 0) {
         keyAction = 0;
         heldKey = 0;
      }

      return !listBuilt;
   }

   protected static void drawText(String text, int x, int y, int align, int font, int color) {
      if (text != null) {
         int spacing;
         Image sheet;
         int gapWidth;
         int glyphWidth;
         int glyph;
         if (font == 0) {
            if (images[0] == null) {
               loadImage((short)0);
            }

            sheet = images[0];
            spacing = 0;
            gapWidth = 2;
         } else {
            loadFont(color);
            sheet = fontSheets[color];
            spacing = 1;
            gapWidth = 2;
         }

         if (align > 0) {
            // align divides the measured width: 2 centers, 1 right-aligns, and 0 leaves x as the
            // left edge.
            x -= measureText(text, font) / align;
         }

         for(int i = 0; i < text.length() && x <= 128; ++i) {
            glyph = charIndex(text.charAt(i), font);
            if (glyph > -1) {
               // glyphMetrics hold width * 1000 + the glyph's x offset in the sheet, so a value of
               // 6012 is a 6-pixel glyph at x 12.
               glyphWidth = glyphMetrics[font][glyph] / 1000;
               // Glyphs starting left of -8 are skipped but still advance the pen. Drawing stops
               // once the pen passes x 128.
               if (x > -8) {
                  int sheetX = glyphMetrics[font][glyph] % 1000;
                  // Clipping to one glyph's width shows only that slice of the sheet, with 2
                  // pixels of margin above and below.
                  graphics.setClip(x, y - 2, glyphWidth, fontHeights[font] + 4);
                  graphics.drawImage(sheet, x - sheetX, y - 2, anchorTopLeft);
               }

               x += glyphWidth + spacing;
            } else {
               x += gapWidth;
            }
         }

         resetClip();
      }
   }

   protected static void drawStringId(int id, int x, int y, int align, int font, int color) {
      if (id > 0) {
         drawText(textLines[id], x, y, align, font, color);
      }

   }

   private static int measureText(String text, int font) {
      if (text == null) {
         return 0;
      } else {
         int width = 0;
         int spacing;
         int gapWidth;
         int charWidth;
         if (font == 0) {
            spacing = 0;
            gapWidth = 2;
         } else {
            spacing = 1;
            gapWidth = 2;
         }

         for(int i = 0; i < text.length(); ++i) {
            int glyph = charIndex(text.charAt(i), font);
            if (glyph < 0) {
               charWidth = gapWidth;
            } else {
               charWidth = spacing + glyphMetrics[font][glyph] / 1000;
            }

            width += charWidth;
         }

         // Drops the spacing after the last glyph: two 5-pixel glyphs in a spaced font give
         // 5+1+5+1-1 = 11. An empty string gives -1 in those fonts.
         return width - spacing;
      }
   }

   // Maps a character to its glyph index in the given font, or -1 when the font has no glyph for it.
   private static int charIndex(char ch, int font) {
      int index = -1;
      if (ch >= 'A' && ch <= 'Z') {
         index = ch - 65;
      } else if (ch >= 'a' && ch <= 'z') {
         index = ch - 97;
      } else if (ch >= '0' && ch <= '9') {
         index = ch - 48 + 35;
      } else {
         switch(ch) {
            case '!':
               index = 46;
               break;
            case '\'':
               index = 50;
               break;
            case ',':
               index = 49;
               break;
            case '-':
               index = 51;
               break;
            case '.':
               index = 48;
               break;
            case '/':
               index = 55;
               break;
            case ':':
               index = 53;
               break;
            case '?':
               index = 47;
               break;
            case '@':
               index = 54;
               break;
            case 'Ä':
            case 'ä':
               index = 26;
               break;
            case 'Ç':
            case 'ç':
               index = 30;
               break;
            case 'Ñ':
            case 'ñ':
               index = 33;
               break;
            case 'Ö':
            case 'ö':
               index = 27;
               break;
            case 'Ü':
            case 'ì':
            case 'ü':
               index = 28;
               break;
            case 'ß':
               index = 29;
               break;
            case '¡':
               index = 31;
               break;
            case '¿':
               index = 32;
               break;
            case '`':
               index = 34;
               break;
            case '%':
               index = 45;
               break;
            case '+':
               index = 52;
               break;
            case '~':
               index = 56;
         }
      }

      // Fonts with fewer metrics lack the higher indices, so those characters fall back to the gap
      // width.
      if (index >= glyphMetrics[font].length) {
         index = -1;
      }

      return index;
   }

   // Font resources start with a 4-byte header, then a big-endian length and the packed image data.
   public static void loadFont(int font) {
      try {
         if (fontSheets[font] != null) {
            return;
         }

         // Fonts 0-4 share one resource and fonts 5-6 the next. Each index is tinted with its own
         // textColors entry and cached.
         DataInputStream in = new DataInputStream(Midlet.midlet.getClass().getResourceAsStream(textLines[11 + font / 5]));
         in.skipBytes(4);
         byte[] data = new byte[(in.read() << 24) + (in.read() << 16) + (in.read() << 8) + in.read()];
         in.readFully(data);
         in.close();
         in = null;
         fontSheets[font] = ImageLoader.buildPng(data, textColors[font]);
         ImageLoader.pngBuffer = null;
         data = null;
         collectGarbage();
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Draws a raised bevel; pressed swaps the light and dark edges for a pressed look.
    */
   private static void drawBevel(int x, int y, int w, int h, boolean pressed) {
      graphics.setColor(5942844);
      graphics.fillRect(x, y, w, h);
      graphics.setColor(pressed ? 3702559 : 10808679);
      graphics.drawLine(x, y, x + w - 1, y);
      graphics.drawLine(x, y, x, y + h - 2);
      graphics.setColor(pressed ? 10808679 : 3702559);
      graphics.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
      graphics.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
   }

   public static void drawOptionList() {
      // Without a save, page 0 is replaced by page 1, which starts at item 2. currentPage returns
      // to 0 at the end, so the check runs on every draw.
      if (!hasSave() && currentPage == 0) {
         GameData.menuCodes[1] = 7;
         currentPage = 1;
         lastItem = 8;
         firstItem = 2;
         savedFirstItem = firstItem;
         if (selectedIndex == 1) {
            selectedIndex = 2;
         }

         updatePageInfo(true);
      } else {
         GameData.menuCodes[1] = -20;
      }

      int itemCount = GameData.menuCodes[currentPage] % 1000;
      int visibleCount = Math.min(itemCount, 7);

      int item;
      // Scrolls the window just enough that selectedIndex is visible.
      for(item = savedFirstItem; item > selectedIndex; --item) {
      }

      for(savedFirstItem = item; savedFirstItem + visibleCount - 1 < selectedIndex; ++savedFirstItem) {
      }

      byte arrowLeft = 62;
      byte arrowRight = 67;
      byte upTop = 20;
      byte upBottom = 25;
      byte downTop = 95;
      byte downBottom = 100;
      int y = 20;
      // Arrows appear only when the items exceed the window. Otherwise the banner is copied back
      // over their spots.
      if (itemCount > visibleCount) {
         if (savedFirstItem > firstItem) {
            drawArrow(arrowLeft, y, 2);
         } else {
            restoreBanner(arrowLeft, arrowRight, upTop, upBottom);
         }

         if (lastItem - savedFirstItem + 1 > visibleCount) {
            drawArrow(arrowLeft, downTop, 3);
         } else {
            restoreBanner(arrowLeft, arrowRight, downTop, downBottom);
         }
      }

      // Centers the rows in the 73-pixel area: 7 rows start at y 25.
      y = 24 + (73 - 10 * visibleCount) / 2;

      for(item = savedFirstItem; item < savedFirstItem + visibleCount; ++item) {
         drawMenuItem(item, 64, y);
         y += 10;
      }

      if (currentPage == 1) {
         currentPage = 0;
      }

   }

   private void drawStripes(Graphics g, int firstRow, int lastRow, int firstColumn, int lastColumn) {
      int rowColor = 467464 + 132099 * (16 - lastRow);
      int tileColor = 200196 + 66049 * (16 - lastRow);
      int y = 128 - 8 * (16 - lastRow + 1);

      int column;
      for(int row = lastRow; row >= firstRow; y -= 8) {
         g.setColor(rowColor);
         g.fillRect(0, y, 128, 8);
         int x = (firstColumn - 1) * 8;
         // Shifts the start column on alternate rows to form a checkerboard. Rows are drawn
         // bottom-up, each 8 pixels tall, with the colors stepping once per row.
         if (row % 2 != firstColumn % 2) {
            --firstColumn;
            x -= 8;
         }

         for(column = firstColumn; column <= lastColumn; column += 2) {
            g.setColor(tileColor);
            g.fillRect(x, y, 8, 8);
            x += 16;
         }

         tileColor += 66049;
         rowColor += 132099;
         --row;
      }

   }

   private static void restoreBanner(int left, int right, int top, int bottom) {
      graphics.setClip(left, top, right - left, bottom - top);
      graphics.drawImage(bannerImage, 0, 0, 0);
      resetClip();
   }

   // The banner is rendered once into an offscreen image and reused afterwards.
   private void drawHeader(int titleId) {
      resetClip();
      if (bannerImage == null) {
         bannerImage = Image.createImage(128, 128);
         Graphics g = bannerImage.getGraphics();
         this.drawStripes(g, 1, 16, 1, 16);

         for(int i = 0; i < 5; ++i) {
            g.setColor(bannerColors[i] & 16777215);
            // bannerColors pack RGB in the low 24 bits, the band height in bits 24-27, and its y
            // offset from 6 in the top 4 bits.
            g.fillRect(16, 6 + (bannerColors[i] >> 28), 96, bannerColors[i] >> 24 & 15);
         }

         if (images[9] == null) {
            loadImage((short)9);
         }

         g.setClip(8, 6, 8, 12);
         g.drawImage(images[9], -101, -99, anchorTopLeft);
         g.setClip(112, 6, 8, 12);
         g.drawImage(images[9], -5, -99, anchorTopLeft);
      }

      // With no title, fresh stripes fill the top 18 pixels and the cached banner is drawn only
      // below them.
      if (titleId <= 0) {
         this.drawStripes(graphics, 1, 16, 14, 16);
         graphics.setClip(0, 18, 128, 110);
         graphics.drawImage(bannerImage, 0, 0, 0);
      } else {
         graphics.drawImage(bannerImage, 0, 0, 0);
      }

      drawStringId(titleId, 64, 9, 2, 2, 5);
   }

   /**
    * Uses images[7] without loading it, so it must be loaded beforehand.
    */
   private static void drawSwingScene(int x, int width, int y, int height) {
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 26);
      graphics.setColor(0);
      graphics.fillRect(0, 85, 128, 43);
      graphics.setColor(6792932);
      graphics.fillRect(0, 26, 128, 28);
      graphics.setClip(x, 54, width, 31);
      graphics.drawImage(images[7], 0, 54, anchorTopLeft);
      resetClip();
   }

   public static void redrawAll() {
      drawSwingScene(0, 128, 0, 128);
      drawDistanceHud();
      drawWindGauge();
      drawStatusBar();
   }

   protected static boolean isNear(short[] pos, int range) {
      // Square test: both axes must be within range of greenPinPos, so (13, 8) is near (10, 10) for
      // range 3.
      return Math.abs(pos[0] - greenPinPos[0]) <= range && Math.abs(pos[1] - greenPinPos[1]) <= range;
   }

    // Builds the stepped path between two points, scaled by 4 around the view centre (64, 64).
    protected static void planRoute(int fromIndex, int toIndex) {
        cupPathIndex = 0;
        cupPathEnd = 85;
        cupPath = null;
        // Slots run from 0 to 85. Slot 85 is both the anchor slot for a ball in flight and the
        // upper limit for forward walks.
        cupPath = new short[86][2];
        short[] fromPos = new short[2];
        short[] toPos = new short[2];
        short[] centre = {64, 64};
        // This converts to view space. For example, a point 5 units past greenPinPos maps to 5 * 4 +
        // 64 = 84.
        fromPos[0] = (short)((pathPoints[fromIndex][0] - greenPinPos[0]) * 4 + centre[0]);
        fromPos[1] = (short)((pathPoints[fromIndex][1] - greenPinPos[1]) * 4 + centre[1]);
        toPos[0] = (short)((pathPoints[toIndex][0] - greenPinPos[0]) * 4 + centre[0]);
        toPos[1] = (short)((pathPoints[toIndex][1] - greenPinPos[1]) * 4 + centre[1]);
        int[] dir = {1, 1};
        int axis = 0;
        int step = 0;
        int[] offset = {0, 0};
        int counter = 0;
        if (GameData.holedOut) {
            copyPos(centre, cupPath[85]);
            if (centre[0] > fromPos[0])
                dir[0] = -1;
            if (centre[1] > fromPos[1])
                dir[1] = -1;
            if (Math.abs(centre[1] - fromPos[1]) > Math.abs(centre[0] - fromPos[0]))
                axis = 1;
            // Both ramps are in tenths of the major-axis distance. A distance of 60 gives rampA 20
            // and rampB 13, so step is 33 divided by the minor-axis distance.
            int rampA = Math.abs(centre[axis] - fromPos[axis]) * 10 / 30;
            int rampB = Math.abs(centre[axis] - fromPos[axis]) * 10 / 45;
            // The expression (axis + 3) % 2 is the other axis, mapping 0 to 1 and 1 to 0.
            if (Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = (rampA + rampB) / Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            // If the division rounds to 0 while the minor axis still differs, step becomes 1.
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 85;
            // The walk runs backwards from slot 85 and fills slot idx - 1 on each pass. It stops
            // once a point leaves the 34 to 94 window around 64, or at slot 0.
            for (; Math.abs(cupPath[idx][0] - 64) <= 30 && Math.abs(cupPath[idx][1] - 64) <= 30 && idx > 0; idx--) {
                int speed;
                // The first rampA points move 1.0 unit and the later ones move 1.5.
                if ((85 - idx) <= rampA)
                    speed = 10;
                else
                    speed = 15;
                offset[axis] += speed;
                // The offset is kept in tenths, so speeds 10 and 15 advance 1.0 and 1.5 units per
                // point. For example, an anchor of 64, dir -1 and offset 25 give (640 - 25) / 10 =
                // 61.
                cupPath[idx - 1][axis] = (short) ((cupPath[85][axis] * 10 + dir[axis] * offset[axis]) / 10);
                // Within the walk, the minor axis moves one unit every step + 2 points, because
                // counter is compared before it increments. When step is 0, the minor axis never
                // moves.
                if (counter++ == step + 1 && step != 0) {
                    cupPath[idx - 1][(axis + 3) % 2] =
                        (short) (cupPath[idx][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    cupPath[idx - 1][(axis + 3) % 2] = cupPath[idx][(axis + 3) % 2];
                }
            }
            // cupPathIndex is one past the slot where the backward walk stopped. Readers use
            // cupPathIndex to 85 as the path.
            cupPathIndex = idx + 1;
        } else if (jumpedCup) {
            // The split shot has two halves. The outbound half is built backwards from slot 40 at
            // 1.5 per point. The return half is built forwards from slot 41 toward toPos at 1.0
            // per point.
            copyPos(centre, cupPath[40]);
            if (centre[0] > fromPos[0])
                dir[0] = -1;
            if (centre[1] > fromPos[1])
                dir[1] = -1;
            if (Math.abs(centre[1] - fromPos[1]) > Math.abs(centre[0] - fromPos[0]))
                axis = 1;
            if (Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step =
                    Math.abs(centre[axis] - fromPos[axis]) * 10 / 45 /
                    Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 40;
            int speed = 15;
            for (; Math.abs(cupPath[idx][0] - 64) <= 30 && Math.abs(cupPath[idx][1] - 64) <= 30 && idx > 0; idx--) {
                offset[axis] += speed;
                cupPath[idx - 1][axis] = (short) ((cupPath[40][axis] * 10 + dir[axis] * offset[axis]) / 10);
                // Unlike the other walks, the minor axis steps every step + 1 points here. With
                // step 0 it steps on every point.
                if (counter++ == step) {
                    cupPath[idx - 1][(axis + 3) % 2] =
                        (short) (cupPath[idx][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    cupPath[idx - 1][(axis + 3) % 2] = cupPath[idx][(axis + 3) % 2];
                }
            }
            cupPathIndex = idx + 1;
            // The direction is recomputed from the centre toward the target for the second half.
            dir[0] = -1;
            dir[1] = -1;
            if (toPos[0] >= centre[0])
                dir[0] = 1;
            if (toPos[1] >= centre[1])
                dir[1] = 1;
            int returnAxis = (Math.abs(toPos[1] - centre[1]) > Math.abs(toPos[0] - centre[0])) ? 1 : 0;
            int returnStep = 0;
            if (Math.abs(toPos[(returnAxis + 3) % 2] - fromPos[(returnAxis + 3) % 2]) != 0)
                returnStep =
                    Math.abs(centre[returnAxis] - fromPos[returnAxis]) * 10 / 30 /
                    Math.abs(toPos[(returnAxis + 3) % 2] - fromPos[(returnAxis + 3) % 2]);
            if (returnStep == 0 && Math.abs(toPos[(returnAxis + 3) % 2] - fromPos[(returnAxis + 3) % 2]) != 0)
                returnStep = 1;
            int returnIndex = 41;
            int returnSpeed = 10;
            offset[0] = 0;
            offset[1] = 0;
            int returnCounter = 0;
            // The walk continues while in the window, below slot 85, and until both coordinates
            // reach toPos in their direction of travel.
            for (; Math.abs(cupPath[returnIndex - 1][0] - 64) <= 30 && Math.abs(cupPath[returnIndex - 1][1] - 64) <= 30 && returnIndex < 85 && (cupPath[returnIndex - 1][returnAxis] * dir[returnAxis] < toPos[returnAxis] * dir[returnAxis] || cupPath[returnIndex - 1][(returnAxis + 3) % 2] * dir[(returnAxis + 3) % 2] < toPos[(returnAxis + 3) % 2] * dir[(returnAxis + 3) % 2]); returnIndex++) {
                offset[returnAxis] += returnSpeed;
                cupPath[returnIndex][returnAxis] = (short) ((cupPath[40][returnAxis] * 10 + dir[returnAxis] * offset[returnAxis]) / 10);
                if (returnCounter++ == returnStep + 1 && returnStep != 0) {
                    cupPath[returnIndex][(returnAxis + 3) % 2] =
                        (short) (cupPath[returnIndex - 1][(returnAxis + 3) % 2] + dir[(returnAxis + 3) % 2]);
                    returnCounter = 0;
                } else {
                    cupPath[returnIndex][(returnAxis + 3) % 2] = cupPath[returnIndex - 1][(returnAxis + 3) % 2];
                }
            }
            // cupPathEnd is the last slot written.
            cupPathEnd = returnIndex - 1;
        } else {
            // This branch is a plain forward walk from fromPos in slot 0 toward toPos.
            copyPos(fromPos, cupPath[0]);
            if (toPos[0] < fromPos[0])
                dir[0] = -1;
            if (toPos[1] < fromPos[1])
                dir[1] = -1;
            // On a tie this branch picks y as the major axis, while the other two branches pick x.
            if (Math.abs(toPos[1] - fromPos[1]) >= Math.abs(toPos[0] - fromPos[0]))
                axis = 1;
            int rampA = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 60;
            int rampB = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 45;
            int rampC = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 30;
            if (Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = (rampA + rampB + rampC) / Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 1;
            for (; Math.abs(cupPath[idx - 1][0] - 64) <= 30 && Math.abs(cupPath[idx - 1][1] - 64) <= 30 && idx < 85 && (cupPath[idx - 1][axis] * dir[axis] < toPos[axis] * dir[axis] || cupPath[idx - 1][(axis + 3) % 2] * dir[(axis + 3) % 2] < toPos[(axis + 3) % 2] * dir[(axis + 3) % 2]); idx++) {
                int speed;
                // Speed falls as the walk goes on. With a distance of 60, rampB is 13 and rampC is
                // 20, so points 1 to 12 move 2.0, points 13 to 19 move 1.5 and the rest move 1.0.
                if (idx >= rampC)
                    speed = 10;
                else if (idx >= rampB)
                    speed = 15;
                else
                    speed = 20;
                offset[axis] += speed;
                cupPath[idx][axis] = (short)((cupPath[0][axis] * 10 + dir[axis] * offset[axis]) / 10);
                if (counter++ == step + 1 && step != 0) {
                    cupPath[idx][(axis + 3) % 2] =
                        (short) (cupPath[idx - 1][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    cupPath[idx][(axis + 3) % 2] = cupPath[idx - 1][(axis + 3) % 2];
                }
            }
            // cupPathEnd is the last slot written. Readers use slots 0 to cupPathEnd.
            cupPathEnd = idx - 1;
        }
    }

    /**
     * Returns true when toIndex is 0 or less, or when the two points are at least 8 apart. If
     * pathMaps differs between the points, the from point is first passed through convertCoords,
     * with the argument order and flag chosen by direction.
     */
    public static boolean canReach(int fromIndex, int toIndex) {
        if (toIndex <= 0)
            return true;
        short[] pos = new short[2];
        copyPos(pathPoints[fromIndex], pos);
        if (pathMaps[fromIndex] == 1 && pathMaps[toIndex] == 0)
            convertCoords(pos, pathPoints[fromIndex], false);
        if (pathMaps[fromIndex] == 0 && pathMaps[toIndex] == 1)
            convertCoords(pathPoints[fromIndex], pos, true);
        if (distanceBetween(pos, pathPoints[toIndex]) >= 8)
            return true;
        return false;
    }

    public static void lerpPosition() {
        int step = 17;
        if (GameData.club > 6 && GameData.club <= 10)
            step = 18;
        // This blends step/20 of the way from ballPos to targetPos. With step 18, 0 and 100
        // give 90.
        markerPos[0] = (short) ((targetPos[0] - ballPos[0]) * step / 20 + ballPos[0]);
        markerPos[1] = (short) ((targetPos[1] - ballPos[1]) * step / 20 + ballPos[1]);
    }

    /**
     * The layout is a 2-byte count, then for each object a 2-byte length followed by that many
     * bytes. objectOffsets points at each length field.
     */
    public static void loadObjects(DataInputStream stream, int length) throws Exception {
        objectData = new byte[length];
        stream.readFully(objectData, 0, length);
        actorCount = readShort(objectData, 0);
        actors = new AnimPlayer[actorCount];
        objectOffsets = new int[actorCount];
        int offset = 2;
        for (int index = 0; index < actorCount; index++) {
            objectOffsets[index] = offset;
            // The byte after each object's length tells its role.
            if (objectData[offset + 2] == 0) {
                // If several objects share a role, the last one read fills that field.
                golferActor = new AnimPlayer();
                actors[index] = golferActor;
            } else if (objectData[offset + 2] == 2) {
                effectActor = new AnimPlayer();
                actors[index] = effectActor;
            } else if (objectData[offset + 2] == 1) {
                ballActor = new AnimPlayer();
                actors[index] = ballActor;
            } else {
                actors[index] = new AnimPlayer();
            }
            // This advances past the length field and the body it measures.
            offset += 2 + readShort(objectData, offset);
        }
    }

    public static void loadImage(short index) {
        // A loaded image is kept until its slot is cleared elsewhere.
        if (images[index] != null)
            return;
        images[index] = null;
        System.gc();
        Thread.yield();
        try {
            // strings[index] holds the resource path. On failure the slot stays null and the error
            // is dropped.
            images[index] = Image.createImage(textLines[index + 0]);
            System.gc();
            Thread.yield();
        } catch (Exception e) {
        }
    }

    public static void loadSpriteSets(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            spriteSets = new ImageLoader[count];
            System.out.println("MEM : " + Integer.toString((int) Runtime.getRuntime().freeMemory()));
            for (int i = 0; i < count; i++) {
                // Each entry's leading 2-byte value is read and discarded.
                stream.readUnsignedShort();
                ImageLoader entry = new ImageLoader();
                spriteSets[i] = entry;
                entry.readLevel(stream);
                System.out.println("MEM : " +
                    Integer.toString((int) Runtime.getRuntime().freeMemory()));
            }
        } catch (Exception e) {
        }
    }

    public static void loadData(boolean partial) {
        if (dataLoaded)
            return;
        loading = true;
        try {
            if (dataStream == null) {
                System.gc();
                dataStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
            }
            // The section table holds 4 bytes per entry, preceded by its 2-byte count.
            byte[] table = new byte[dataStream.readUnsignedShort() * 4];
            dataStream.readFully(table, 0, table.length);
            // For example, 3 entries (a 12-byte table) with a first offset of 100 give 2 + 12 +
            // 100 = 114.
            textLineCount = 2 + table.length + readInt(table, 0);
            System.gc();
            loadStrings(dataStream);
            StringBuffer buffer = new StringBuffer();
            String[] strs = textLines;
            strs[197] = buffer.append(strs[197]).append(Midlet.version).toString();
            // A partial load reads only the strings. It closes the stream and leaves dataLoaded
            // false, so the next call reopens the file from the start.
            if (partial) {
                dataStream.close();
                dataStream = null;
                System.gc();
                loading = false;
                return;
            }
            // This skips from the end of the strings section to the second section, measured as
            // the second offset minus the first.
            dataStream.skipBytes(readInt(table, 4) - readInt(table, 0));
            System.gc();
            loadChunk(dataStream);
            System.gc();
            System.out.println("MEM : " +
                Integer.toString((int) Runtime.getRuntime().freeMemory()));
            loadSpriteSets(dataStream);
            dataStream.close();
            dataStream = null;
            System.gc();
            updateActors();
            System.gc();
            // golferActor exists here only if loadObjects met a role-0 object.
            golferActor.setSequence(0);
            effectActor.finished = true;
            dataLoaded = true;
            loading = false;
        } catch (Exception e) {
        }
    }

    public static void loadStrings(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            // The per-string offsets are skipped because the strings are read in sequence.
            stream.skipBytes(count * 4);
            // The array is allocated once and refilled on later loads.
            if (textLines == null)
                textLines = new String[count];
            for (int i = 0; i < count; i++)
                textLines[i] = stream.readUTF();
        } catch (Exception e) {
        }
    }

    public static void loadChunk(DataInputStream stream) {
        try {
            Object placeholder = null;
            int count = stream.readUnsignedShort();
            byte[] table = new byte[count * 4];
            stream.readFully(table, 0, table.length);
            int skipped = 0;
            // Only the first sub-chunk is parsed as objects. The remaining bytes, up to the last
            // offset, are skipped.
            int chunkSize = readInt(table, 0) - skipped;
            stream.skipBytes(skipped);
            loadObjects(stream, chunkSize);
            stream.skipBytes(readInt(table, (count - 1) * 4) - chunkSize - skipped);
        } catch (Exception e) {
        }
    }

    // Reads up to two consecutive map pages, the first one into the last slot.
    public static void loadTiles(DataInputStream stream, int startIndex) {
        try {
            Object placeholder = null;
            int count = stream.readUnsignedShort();
            byte[] table = new byte[count * 4];
            stream.readFully(table, 0, table.length);
            int first = startIndex;
            if (first >= count || first < 0)
                first = 0;
            int offset;
            if (first > 0)
                offset = readInt(table, (first - 1) * 4);
            else
                offset = 0;
            stream.skipBytes(offset);
            // The loop stops after two pages, or at page 37 counted from startIndex. The &
            // operator evaluates both tests.
            for (int i = 0; ((i < 2 ? 1 : 0) & (startIndex + i < 37 ? 1 : 0)) != 0; i++) {
                // A page's length is its end offset minus the running offset. Five of those bytes
                // are header.
                int len = readInt(table, (first + i) * 4) - offset;
                stream.readUnsignedByte();
                // The first page goes into slot 1 and the next into slot 0. For example,
                // startIndex 3 puts page 3 in slot 1 and page 4 in slot 0.
                mapWidths[1 - i] = stream.readUnsignedByte();
                mapHeights[1 - i] = stream.readUnsignedByte();
                // mapWidth and mapHeight are overwritten per page, so the last page read sets
                // them.
                tileWidth = stream.readUnsignedByte();
                tileHeight = stream.readUnsignedByte();
                len -= 5;
                mapPages[1 - i] = new byte[len];
                stream.readFully(mapPages[1 - i], 0, len);
                offset += len + 5;
            }
        } catch (Exception e) {
        }
    }

    static void saveRecord(byte slot, int recordId, byte[] data, int off, int len) {
        // Slots run from 0 to 6, and record ids start at 1. Each slot is its own store, named by
        // its decimal digit.
        if (slot < 0 || slot > 6 || recordId <= 0)
            return;
        loadedText = Integer.toString(slot);
        try {
            RecordStore store = RecordStore.openRecordStore(loadedText, true);
            // Pad the store with empty records until the wanted id exists.
            if (store.getNumRecords() < recordId)
                while (store.addRecord(null, 0, 0) < recordId);
            store.setRecord(recordId, data, off, len);
            store.closeRecordStore();
            Object placeholder = null;
        } catch (Exception e) {
        }
    }

    static byte[] loadRecord(byte slot, int recordId) {
        if (slot < 0 || slot > 6 || recordId <= 0)
            return null;
        loadedText = Integer.toString(slot);
        // The list is checked first so that openRecordStore with false is only tried on a store
        // that exists.
        String[] names = RecordStore.listRecordStores();
        int found = 0;
        if (names != null) {
            for (int j = 0; j < names.length; j++) {
                if (names[j].compareTo(loadedText) == 0) {
                    found = 1;
                    break;
                }
            }
        }
        if (found == 0)
            return null;
        Object placeholder = null;
        try {
            RecordStore store = RecordStore.openRecordStore(loadedText, false);
            byte[] record = store.getRecord(recordId);
            store.closeRecordStore();
            return record;
        } catch (Exception e) {
            // Bad arguments, a missing store, or any store error all yield null.
            return null;
        }
    }

    /**
     * This is true only when a store named "5" exists.
     */
    static boolean hasSave() {
        boolean found = false;
        try {
            String[] names = RecordStore.listRecordStores();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    loadedText = Integer.toString(5);
                    if (names[i].compareTo(loadedText) == 0)
                        found = true;
                }
                return found;
            }
            return found;
        } catch (Exception e) {
            return false;
        }
    }

    static void loadAll() {
        loadSetting((byte)3);
        loadSetting((byte)6);
        loadCounts();
    }

    // Writes the game state to record store 5; the byte layout must match loadGame.
    static void saveGame() {
                // Nothing is written unless this condition on GameData and gameMode holds;
                // otherwise the previous save stays as it was.
                if ((GameData.gameState == 110 && gameMode != 2)
                        || (GameData.gameState == 101
                        && (GameData.menuState == -12 || GameData.menuState == -13))) {
            int offset = 0;
            // 247 bytes, filled exactly: 16 header bytes, 20 for the two cell rows, 8 flag bytes,
            // 2 state bytes, 108 table bytes, 90 enemy bytes and 3 trailer bytes.
            byte[] data = new byte[256 - 9];
            // Every field below is cast to a byte or short, so values outside that range wrap and
            // are read back as different values.
            writeShort(playerNameId, data, offset);
            offset += 2;
            data[offset] = (byte) golfers[0];
            offset += 1;
            data[offset] = (byte) golfers[1];
            offset += 1;
            data[offset] = (byte) gameMode;
            offset += 1;
            data[offset] = round;
            offset += 1;
            data[offset] = (byte) difficulty;
            offset += 1;
            data[offset] = (byte) courseChoice;
            offset += 1;
            data[offset] = (byte) firstHole;
            offset += 1;
            data[offset] = (byte) lastHole;
            offset += 1;
            data[offset] = (byte) currentHole;
            offset += 1;
            data[offset] = (byte) GameData.windSpeed;
            offset += 1;
            data[offset] = (byte) GameData.windDirection;
            offset += 1;
            data[offset] = (byte) GameData.windX;
            offset += 1;
            data[offset] = (byte) GameData.windY;
            offset += 1;
            data[offset] = (byte) GameData.club;
            offset += 1;
            // Only rows 0 and 1 are stored, though ballPositions, totalStrokes and holeDone have four entries;
            // rows 2 and 3 are neither saved nor restored.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    writeShort(ballPositions[i][j], data, offset);
                    offset += 2;
                    writeShort(greenBallPositions[i][j], data, offset);
                    offset += 2;
                }
                data[offset] = (byte) totalStrokes[i];
                offset += 1;
                // The array starts zeroed, so only true holeDone entries need a write; the offset advances
                // either way to keep the layout fixed.
                if (holeDone[i]) {
                    data[offset] = 1;
                }
                offset += 1;
            }
            data[offset] = (byte) currentSide;
            offset += 1;
            if (playoff) {
                data[offset] = 1;
            }
            offset += 1;
            if (cpuTurn) {
                data[offset] = 1;
            }
            offset += 1;
            if (aimFirst) {
                data[offset] = 1;
            }
            offset += 1;
            if (autoAim) {
                data[offset] = 1;
            }
            offset += 1;
            if (turnPopupShown) {
                data[offset] = 1;
            }
            offset += 1;
            if (resultPopupShown) {
                data[offset] = 1;
            }
            offset += 1;
            if (puttWinsMatch) {
                data[offset] = 1;
            }
            offset += 1;

            data[offset] = (byte) holesWon;
            offset += 1;
            data[offset] = (byte) cpuHolesWon;
            offset += 1;
            // Only 18 of holeStrokes's 19 rows are saved. holeResults columns 0 and 1 are interleaved
            // after gear columns 0 and 1, giving 6 bytes per row.
            for (int i = 0; i < 18; i++) {
                for (int j = 0; j < 4; j++) {
                    data[offset] = (byte) holeStrokes[i][j];
                    offset += 1;
                    if (j <= 1) {
                        data[offset] = (byte) holeResults[i][j];
                        offset += 1;
                    }
                }
            }

            // Only columns 1 (as a short) and 0 (as a byte) of each enemy are kept; columns 2 and
            // 3 are not persisted.
            for (int i = 0; i < 30; i++) {
                writeShort(opponents[i][1], data, offset);
                offset += 2;
                data[offset] = (byte) opponents[i][0];
                offset += 1;
            }

            data[offset] = (byte) playerRankRow;
            offset += 1;
            data[offset] = (byte) closeUpBall[0];
            offset += 1;
            data[offset] = (byte) closeUpBall[1];
            offset += 1;
            // offset is 247 here, so the whole buffer is written.
            saveRecord((byte) 5, 1, data, 0, offset);
        }
    }

    static void loadGame() {
        byte[] data = loadRecord((byte) 5, 1);

        // A missing record or any other length leaves all state untouched, so the save size and
        // this check must change together.
        if (data != null && data.length == 256 - 9) {
            int offset = 0;

            playerNameId = readShort(data, offset);
            offset += 2;
            // Bytes are sign-extended, so a saved 200 loads as -56.
            golfers[0] = data[offset];
            offset += 1;
            golfers[1] = data[offset];
            offset += 1;
            gameMode = data[offset];
            offset += 1;
            round = data[offset];
            offset += 1;
            difficulty = data[offset];
            offset += 1;
            courseChoice = data[offset];
            offset += 1;
            firstHole = data[offset];
            offset += 1;
            lastHole = data[offset];
            offset += 1;
            currentHole = data[offset];
            offset += 1;
            GameData.windSpeed = data[offset];
            offset += 1;
            GameData.windDirection = data[offset];
            offset += 1;
            GameData.windX = data[offset];
            offset += 1;
            GameData.windY = data[offset];
            offset += 1;
            GameData.club = data[offset];
            offset += 1;

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    ballPositions[i][j] = (short) readShort(data, offset);
                    offset += 2;
                    greenBallPositions[i][j] = (short) readShort(data, offset);
                    offset += 2;
                }
                totalStrokes[i] = data[offset];
                offset += 1;
                // Only the exact value 1 counts as true, matching what saveGame writes.
                holeDone[i] = data[offset] == 1;
                offset += 1;
            }
            currentSide = data[offset];
            offset += 1;
            playoff = data[offset] == 1;
            offset += 1;
            cpuTurn = data[offset] == 1;
            offset += 1;
            aimFirst = data[offset] == 1;
            offset += 1;
            autoAim = data[offset] == 1;
            offset += 1;
            turnPopupShown = data[offset] == 1;
            offset += 1;
            resultPopupShown = data[offset] == 1;
            offset += 1;
            puttWinsMatch = data[offset] == 1;
            offset += 1;

            holesWon = data[offset];
            offset += 1;
            cpuHolesWon = data[offset];
            offset += 1;
            for (int i = 0; i < 18; i++) {
                for (int j = 0; j < 4; j++) {
                    holeStrokes[i][j] = data[offset];
                    offset += 1;
                    if (j <= 1) {
                        holeResults[i][j] = data[offset];
                        offset += 1;
                    }
                }
            }

            for (int i = 0; i < 30; i++) {
                opponents[i][1] = (short) readShort(data, offset);
                offset += 2;
                opponents[i][0] = (short) data[offset];
                offset += 1;
            }

            playerRankRow = data[offset];
            offset += 1;
            closeUpBall[0] = (short) data[offset];
            offset += 1;
            closeUpBall[1] = (short) data[offset];
            offset += 1;
        }
    }

    /**
     * Key 3 stores the music flag and key 6 stores unlockedHole; any other key writes one zero byte.
     */
    static void saveSetting(byte key) {
        byte[] data = new byte[1];

        if (3 == key) {
            if (GameData.tipsOn) {
                data[0] = 1;
            }
        }
        else if (6 == key) {
            data[0] = unlockedHole;
        }
        saveRecord(key, 1, data, 0, 1);
    }

    /**
     * Other keys, or an empty or missing record, leave the settings unchanged.
     */
    static void loadSetting(byte key) {
        byte[] data = loadRecord(key, 1);

        if (data != null && data.length >= 1) {
            if (3 == key) {
                GameData.tipsOn = data[0] == 1;
            }
            else if (6 == key) {
                unlockedHole = data[0];
            }
        }
    }

    /**
     * Each count is truncated to a signed byte, so a count of 200 reloads as -56.
     */
    static void saveCounts() {
        byte[] data = new byte[3];

        for (int i = 0; i < 3; i++) {
            data[i] = (byte) counts[i];
        }
        saveRecord((byte) 4, 1, data, 0, 3);
        data = null;
    }

    static void loadCounts() {
        byte[] data = loadRecord((byte) 4, 1);

        // Longer records are accepted; only the first three bytes are read.
        if (data != null && data.length >= 3) {
            for (int i = 0; i < 3; i++) {
                counts[i] = data[i];
            }
        }
        data = null;
    }

    /**
     * Deletes the record store named "5" unless gameMode is 2. Failures from the delete are
     * ignored.
     */
    static void clearRecordStore() {
        if (gameMode == 2) {
            return;
        }
        // Sets the static loadedText as a side effect, even when no store with that name exists.
        loadedText = Integer.toString(5);
        String[] records = RecordStore.listRecordStores();

        if (records != null) {
            for (int i = 0; i < records.length; i++) {
                if (records[i].compareTo(loadedText) == 0) {
                    try {
                        RecordStore.deleteRecordStore(loadedText);
                    }
                    catch (Exception e) {
                    }
                    // Stops after the first matching name, because store names are unique.
                    return;
                }
            }
        }
    }
}
