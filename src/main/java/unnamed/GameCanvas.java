package unnamed;

import BeltaRel.Midlet;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, CommandListener {

    public static boolean ballReturned;
    public static short[][] cachedPairs = new short[2][2];
    public static boolean canMove = true;
    public static byte directionCode = -1;
    public static boolean gameStarted3 = false;
    public static int[] counts = {0, 0, 0};
    public static int frameCounter;
    public static Image[] images = new Image[14];
    private static boolean commandPending = false;
    public static boolean enabled = true;
    public static boolean leftSoundPending = true;
    public static boolean gameStarted2 = true;
    public static boolean paused2 = false;
    public static boolean soundReady = true;
    public static boolean musicReady = true;
    private static boolean loaded2 = false;
    public static int elapsed;
    private static boolean finished;
    public static boolean gameStarted = false;
    public static boolean isAttacking;
    public static boolean isDefending;
    public static int currentSide2;
    public static int currentSlot;
    public static byte level2;
    public static boolean running2 = true;
    public static boolean moveAllowed = true;
    public static boolean hintVisible = true;
    public static boolean firstTurn = true;
    public static boolean effectsOn = true;
    public static byte finalRound;
    public static boolean rowFlags[] = {false, false, false, false};
    public static boolean columnFlags[] = {false, false, false, false};
    public static boolean hintShown = false;
    public static int moveCounts[] = {0, 0};
    public static boolean redrawNeeded = false;
    public static int currentPage;
    public static int firstItem = 1;
    public static int lastItem = 8;
    public int cols = 3;
    public static int selectedIndex = 1;
    public boolean running = true;
    public static int difficulty2;
    public static int difficulty = 1;
    public static int pageStep = 1;
    public static int currentScreen;
    public static boolean aiEnabled = false;
    public static short[] basePosition = new short[2];
    public static short currentLevel;
    private static byte[] stageBytes;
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
    public static short activeLayout[];
    public static short attackPower[];
    public static short startPos[];
    public static int stageSeed;
    public static int stageSpeed;
    public static short pathPoints[][];
    public static short currentPos[] = new short[2];
    public static byte levelData[];
    public static byte flags2[];
    public static long timers[] = new long[2];
    public static int stepSize = 4;
    public static short[] lastPos = new short[2];
    public static short altValues[] = new short[2];
    public static short altCursorPos[] = new short[2];
    public static int activeIndex;
    public static int pathLength;
    public static int targetX;
    public static int targetY2;
    public static int moveDistance;
    public static int angle;
    public static boolean advanced = false;
    public static int viewW;
    public static int viewH;
    public static int frame;
    public static int targetY;
    public static int lastSide;
    public static int lastScore;
    public static int markerA;
    public static int markerB;
    public static boolean zoomed = false;
    public static short cursorPos2[] = new short[2];
    public static int animPhase;
    public static int barWidth;
    public static int barOffset;
    public static int maxTurns = 3;
    public static int lineY;
    public static int tileSize = 64;
    public static int defaultEntryValue = 1;
    public static int palette[] = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean optionOne = false;
    public static boolean repeatLevel = false;
    public static boolean animating = true;
    public static int scrollOffset;
    public static int firstRow2;
    public static boolean dialogOpen = false;
    public static boolean listBuilt = false;
    public static boolean inverted;
    public static int lastValue;
    public static int slots[] = new int[4];
    public static int currentSide;
    public static int firstRow3;
    public static int energy;
    public static int levelIndex;
    public static int gearTable[][] = new int[19][4];
    public static short cellValues[][] = new short[4][2];
    public static boolean flags[] = new boolean[4];
    public static int ammo[] = new int[4];
    public static boolean bossDefeated;
    public static int lastState;
    public static int scores2[] = new int[10];
    public static int spawnTable[][] = new int[18][2];
    public static int combo;
    public static Random random = new Random();
    public static boolean fastMode = false;
    public static boolean paused = false;
    public static boolean centered = false;
    public static int bestDistance = 9999;
    public static int bestScore = 9999;
    public static int moveSpeed = 1;
    public static int energyLevel = 20;
    public static boolean loaded;
    public static boolean aiAssisted = false;
    public static boolean allowSpecial = true;
    private static Command okCommand2 = new Command("", Command.OK, 2);
    private static Command okCommand = new Command("", Command.OK, 3);
    public static boolean skipIntro = false;
    static long lastTickTime;
    static long levelStartTime;
    private static char lastKey;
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
    static byte[][] frameTables = new byte[2][];
    public static int[] playerScores = new int[2];
    public static int[] playerStrokes = new int[2];
    public static int mapType;
    public static int mapVariant;
    static int bufferW;
    static int bufferH;
    static int bufferStep;
    static Image[] buttonImages = new Image[3];
    public static boolean aiReady = true;
    public static boolean forceRedraw = false;
    private static boolean clipBarOn = false;
    /**
     * Twenty entries, never decreasing, from 1 up to 8.
     */
    private static final byte[] stepTable = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 7, 7, 8, 8};
    private static boolean drawShadow = true;
    public static final byte tileKinds[] = {
            0x02, 0x01, 0x04, 0x03, 0x08, 0x06, 0x00
    };
    private static int keyLeft = -1;
    private static int keyRight = -1;
    private static short baseTile = 116;
    /**
     * These offsets are fixed once at class initialisation: for baseTile 116 they are 118, 117,
     * 120, 123, 124, 125 and 126. Changing baseTile later does not move them.
     */
    private static short baseTilePlus2 = (short) (baseTile + 2);
    private static short baseTilePlus1 = (short) (baseTile + 1);
    private static short baseTilePlus4 = (short) (baseTile + 4);
    private static short baseTilePlus7 = (short) (baseTile + 7);
    private static short baseTilePlus8 = (short) (baseTile + 8);
    private static short baseTilePlus9 = (short) (baseTile + 9);
    private static short baseTilePlus10 = (short) (baseTile + 10);
    public static int scrollX = 0;
    public static int scrollY = 0;
    public static int scrollTarget = 0;
    public static int zoomLevel = 1;
    public static boolean zoomChanged;
    private static int alphaValue = 255;
    private static int fadeStep = 47;
    private static String statusText = "";
    public static byte stateCounter = 0;
    public static int pageCount;
    public static int frameLimit;
    private static boolean sliding = false;
    public static int soundId;
    public static int bonusCount = 0;
    public static int charIndex = 0;
    /**
     * Copies firstItem's start value, 1, since firstItem is initialised earlier in the class.
     * Later changes to firstItem do not reach it.
     */
    private static int savedFirstItem = firstItem;
    public static boolean splitShot = false;
    public static short offsetX = 0;
    public static short offsetY = 0;
    public static int firstHitIndex = -1;
    public static int lastHitIndex = -1;
    public static int selectedRow = -1;
    protected static int menuOffset = 0;
    public static boolean bigShot = false;
    public static final byte[] menuOrder = {0, 1, 2, 3, 10, 1};
    public static int zigzagCount;
    public static int animFrame3;
    public static boolean detailMode = false;
    public static final String[] ordinalSuffixes = {"ST", "ND", "TH"};
    public static final byte[][] iconOffsets = {{0, 0}, {0, 0}, {10, 0}, {19, 0}, {0, 7}, {10, 7}};
    public static final byte[] holeTypes = {1, 3, 5, 5, 1, 6, 6, 5, 6, 7, 7, 7, 1, 4, 0, 1, 3, 1};
    static byte hudSlide = 4;
    private static int hudDelay = 20;
    static byte hudState;
    public static byte hudMode;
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
    static Entity[] entities;
    static int[] entityIds;
    static byte[] entityFlags;
    public static AnimPlayer enemyActor;
    public static AnimPlayer mainActor;
    public static AnimPlayer ballActor;
    public static int stageCount = 0;
    public static int actorCount;
    public static AnimPlayer[] actors;
    public static boolean menuLocked = false;
    public static final int sunColors[] = {7523167, 10077482, 6656790, 818721, 15785411};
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
    private static final int entryPageCount = (GameData.entryCount + (GameData.entryCount >> 1) - 1) % 9 == 0
            ? (GameData.entryCount + (GameData.entryCount >> 1) - 1) / 9
            : (GameData.entryCount + (GameData.entryCount >> 1) - 1) / 9 + 1;
    /**
     * Both page counts are ceiling divisions by nine. Here 19 entries give 19 / 9 = 2, plus 1 for
     * the remainder, so 3 pages; 18 entries give exactly 2. For entryPageCount above, an
     * entryCount of 10 gives 10 + 5 - 1 = 14, and so 2 pages.
     */
    private static final int levelPageCount = GameData.entries.length / 9 + (GameData.entries.length % 9 == 0 ? 0 : 1);
    private static int tickCounter = 0;
    private static boolean introDone = false;
    private static Image introImage = null;
    static int arrowDirection = -1;
    private static String[] menuItems = null;
    private static int menuStep = 1;
    private static int menuX;
    private static int menuY;
    public static boolean exiting = false;
    static long frameTimestamp;
    static boolean pendingSave = false;
    public static boolean canSkip = true;
    public static String[] highScoreNames = new String[10];
    public static int[] highScores = new int[10];
    public static int[] highScoreLevels = new int[10];
    public static final byte[] letterBounds = {11, 49, 12, 18};
    public static int firstVisible;
    public static int selectedEntry;
    public static int nameCursorX;
    public static String enteredName = "";
    static int aimAngle = 90;
    public static boolean doubleMode = false;
    public static short pointer[] = new short[2];
    public static short previewTarget[] = new short[2];
    public static short shotVector[] = new short[2];
    public static String[][] courseNames;
    public static String[] courseTitles;
    public static int[][] courseRecords;
    /**
     * This is always 6.
     */
    public static final int visibleRows = Math.min(10, 6);
    public static int powerStep = 4;
    public static int powerLevel;
    private static boolean isFading;
    public static short tileOffset = 0;
    public static byte cursor;
    public static int animFrame;
    public static boolean inputLocked = false;
    public static boolean gaugeDirty = true;
    public static boolean gaugeVisible = true;
    static short[] meterSize = {64, 64};
    public static short enemies[][] = new short[30][4];
    public static int scoreCount;
    public static int playerPlace;
    public static final int[] titleRects = {10616845, 17039410, 10682393, 9502733};
    // sum of the widths packed in the low halves of titleRects
    public static final int titleWidth = (titleRects[0] & 0xffff) + (titleRects[1] & 0xffff)
            + (titleRects[2] & 0xffff) + (titleRects[3] & 0xffff);
    /**
     * Centres the title on the 128-pixel-wide buffer. For example, a total width of 100 gives (128
     * - 100) / 2 = 14. A total above 128 gives a negative x.
     */
    public static final int titleX = (128 - titleWidth) / 2;
    public static final int[] titleFrames = {7, 5, 6};
    public static Image[] titleImages = new Image[7];
    public static final int[] textColors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};
    public static final int[] packedColors = {201335339, 302030278, 939557025, 1426087799, 1912618059};
    private static Image titleImage = null;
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
    public static short[][] activeDistances = null;
    public static int distanceIndex;
    public static int distanceCount;
    public static boolean distanceShown;
    public static short[] markerPos = new short[2];
    public static boolean markerVisible = false;
    public static boolean markerBlink = false;
    static String loadedText = null;
    public static int waveCount = 1;
    public static int waveIndex = 0;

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
        addCommand(okCommand);
        addCommand(okCommand2);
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
        // lastKey serves only as a frame counter here. It runs from 1 up to '@' (64) and is then
        // reset to 0. Since 64 is a multiple of 8, the every-8th-frame collection keeps an even
        // spacing across the wrap.
        lastKey++;
        if (lastKey == '@') {
            lastKey = 0;
        }
        if ((lastKey % 8) == 0) {
            System.gc();
        }
        // Waits in 1 ms sleeps until 40 ms have passed since startTime. startTime is taken before
        // painting, so paint time counts toward the frame. A frame that already took 40 ms or more
        // leaves at the first check with no extra delay, which caps the loop at 25 frames per
        // second.
        while (true) {
            long ss = System.currentTimeMillis();

            if ((ss - startTime) >= 40) {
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
        // This runs before paint2 on every paint, so whatever it changes is seen by the drawing of
        // the same frame.
        mapKeyToAction();
        paint2(bufferGraphics);

        // Anchor 0 is treated as TOP|LEFT, so the buffer lands at the canvas origin. A screen
        // larger than 128 pixels is covered only in its top-left corner.
        g.drawImage(bufferImage, 0, 0, 0);
        // This is a second collection trigger, based on memory rather than frame count. It runs
        // after any paint that leaves 30740 bytes or less free.
        if (Runtime.getRuntime().freeMemory() <= 30740) {
            System.gc();
        }
    }

}
