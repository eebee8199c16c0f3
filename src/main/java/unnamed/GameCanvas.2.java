package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws and steps the game. Almost all state lives in static fields. GameData.maxPower
 * selects the top-level screen, and within state 110 GameData.scoreLow selects the step.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public static boolean skipFlight;
    /**
     * cachedPairs[side] holds each side's alternate-map position, kept alongside cellValues[side].
     */
    public static short[][] cachedPairs = new short[2][2];
    public static boolean optionEnabled = true;
    public static byte directionCode = -1;
    public static boolean gameStarted3 = false;
    public static int[] counts = {0, 0, 0};
    public static int rangeValue;
    public static Image[] images = new Image[14];
    private static boolean musicStarted = false;
    public static boolean leftSoundPending = true;
    public static boolean enabled = true;
    public static boolean gameStarted2 = true;
    public static boolean paused = false;
    private static boolean wasSelected = false;
    public static int elapsed;
    private static boolean loaded2;
    public static boolean finished = false;
    public static boolean wasAimLocked;
    public static boolean endOfGame;
    public static int currentSide2;
    public static int currentSlot;
    public static byte level2;
    public static boolean displayEnabled = true;
    public static boolean firstTurn = true;
    public static boolean effectsOn = true;
    public static byte finalRound;
    public static boolean optionFlag = false;
    public static int[] moveCounts = {0, 0};
    public static int difficulty;
    public static int currentScreen;
    public static boolean saveFlag = false;
    public static short[] basePosition = new short[2];
    public static short nextState;
    private static byte[] byteBuffer;
    public static short mapPixelWidth;
    public static short mapPixelHeight;
    public static short altMapPixelWidth;
    public static short altMapPixelHeight;
    public static int camX;
    public static int camY;
    public static int cursorX;
    public static int cursorY;
    public static short[] ballPos;
    public static short[] targetPos;
    public static short[][] pathPoints;
    public static short[] currentPos = new short[2];
    public static byte[] levelData;
    public static byte[] flags2;
    public static long[] timestamps = new long[2];
    public static short[] lastPos = new short[2];
    public static short[] altValues = new short[2];
    public static short[] homePos = new short[2];
    public static int activeIndex;
    public static int pathLength;
    public static int targetX;
    public static int targetY2;
    public static int moveDistance;
    public static int angle;
    public static boolean advanced = false;
    public static int inputCounter;
    public static int lastSide;
    public static int heightOffset;
    public static int markerA;
    public static int markerB;
    public static short[] cursorPos2 = new short[2];
    public static int barStage;
    public static int barWidth;
    public static int barOffset;
    /**
     * powerScale sets the bar length as 20 * powerScale and divides the bar back into strokeCount.
     */
    public static int powerScale = 3;
    public static int tileSize = 64;
    public static int playerPlace = 1;
    public static int[] barColors = {16737596, 16612936, 16492894, 16370286, 16308854};
    public static boolean optionOne = false;
    public static boolean repeatLevel = false;
    public static boolean replaying = false;
    public static boolean needsRefresh;
    public static int cartDistance;
    public static int[] slots = new int[4];
    public static int currentSide;
    public static int firstRow3;
    public static int lastLevel;
    public static int levelIndex;
    /**
     * gearTable[hole][slot] counts strokes per hole. The slot is the side, or the round cursor on
     * screen 13.
     */
    public static int[][] gearTable = new int[19][4];
    /**
     * cellValues[side] holds each side's main-map ball position; homePos is loaded from it at the
     * start of a turn.
     */
    public static short[][] cellValues = new short[4][2];
    /**
     * flags[side] is set once that side has finished the current hole.
     */
    public static boolean[] flags = new boolean[4];
    /**
     * ammo[side] is the running stroke total for a match, starting at 1.
     */
    public static int[] ammo = new int[4];
    public static boolean bossDefeated;
    /**
     * lastState counts holes won by side 0 on screen 25; combo counts those won by side 1.
     */
    public static int lastState;
    /**
     * spawnTable[hole][side] is 1 for a won hole and 0 otherwise, and stays -1 until the hole is
     * decided on screen 25.
     */
    public static int[][] spawnTable = new int[18][2];
    public static int combo;
    public static Random random = new Random();
    public static boolean fastMode = false;
    public static boolean skipRequested = false;
    public static boolean pendingFlag = false;
    public static int bestScore = 9999;
    public static int moveSpeed = 1;
    public static int powerLevel = 20;
    public static boolean loaded;
    public static boolean aiAssisted = false;
    public static boolean canMove = true;
    private static Command firstCommand = new Command("", 4, 2);
    private static Command secondCommand = new Command("", 4, 3);
    static long lastFrameTime;
    public long time;
    public long startTime;
    public long currentTime;
    public static Graphics graphics;
    private Graphics offscreenGraphics = null;
    private static boolean resetPending = true;
    static Image background;
    static byte[][] pageData = new byte[2][];
    public static int[] mapTileWidths = new int[2];
    static Image[] buttonImages = new Image[3];
    public static boolean inLevelTransition = false;
    private static final byte[] speedTable = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5, 5, 7, 7, 8, 8};
    /**
     * needsData asks the current step to redraw its fixed parts once. Steps clear it after drawing
     * and set it again when leaving.
     */
    private static boolean needsData = true;
    public static int animFrame2 = 0;
    public static int keyAction = 0;
    public static int lastAction = 0;
    public static boolean windFlag;
    private static boolean pausedFlag = false;
    public static int entryIndex = 0;
    public static boolean isAttacking = false;
    public static short selectedIndex = 0;
    public static int firstHitIndex = -1;
    public static int lastHitIndex = -1;
    public static int pendingAction = -1;
    public static final byte[] levelStages = {0, 1, 2, 3, 10, 1};
    public static boolean finalShot = false;
    static byte statsOffset = 4;
    private static int anchorFlags = 20;
    static int selectedEntry = -1;
    static byte[] soundSequence = null;
    static String[] strings;
    public static AnimPlayer gameSession;
    public static boolean effectActive = false;
    public static boolean awaitingInput;
    public static int resultAction;
    private static boolean inDialog = false;
    private static int menuType;
    private static int coinFlip;
    public static boolean exiting = false;
    public static boolean canAct = true;
    public static boolean trackingMode = false;
    public static short[] markerPos = new short[2];
    public static short[] target2 = new short[2];
    private static boolean confirmPending;
    /**
     * cursor counts finished rounds on screen 13 and wraps at 1 << difficulty.
     */
    public static byte cursor;
    public static int animFrame;
    public static boolean aimReady = false;
    public static boolean gaugeDirty = true;
    public static short[][] enemies = new short[30][4];
    public static int finalRank;
    public static short[][] replayPoints = null;
    public static int replayLength;
    public static int replayIndex;
    public static boolean replayRunning;

    // Draws one frame and advances the state machine of the current screen.
    protected void paint2(Graphics gfx) {
        // Any exception inside the step is caught at the end and dropped. Fields written before
        // the throw keep their values, and the next call starts from them.
        try {
            // graphics is taken from the first call only, and later frames draw to that same
            // object.
            if (graphics == null) {
                graphics = gfx;
            }
            switch (GameData.maxPower) {
                case 100:
                    // On the first frame the start time is recorded and the splash is drawn once;
                    // images[8] is then released.
                    if (startTime == 0L) {
                        startTime = System.currentTimeMillis();
                        currentTime = startTime;
                        resetClip();
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 128, 128);
                        graphics.drawImage(images[8], 64, 50, 17);
                        images[8] = null;
                        break;
                    }
                    currentTime = System.currentTimeMillis();
                    loadData(true);
                    // The splash stays up for at least 2000 ms, and any nonzero keyAction cuts it
                    // short.
                    if (currentTime - startTime < 2000L && keyAction == 0) {
                        break;
                    }
                    loadImage((short) 9);
                    loadImage((short) 1);
                    resetStage(true, true);
                    GameData.maxPower = 107;
                    keyAction = 0;
                    break;
                case 101:
                    processInput();
                    break;
                case 107:
                    {
                        // selectOption returns 0 until a choice is made, so this runs every frame.
                        // Choice 1 turns optionOne on and starts track 13 with -1; choice 2 turns
                        // it off.
                        byte result = selectOption(new short[]{45}, 48, 49);
                        if (result == 1) {
                            optionOne = true;
                            playTrack(13, -1);
                        }
                        if (result == 2) {
                            optionOne = false;
                        }
                        if (result != 0) {
                            GameData.maxPower = 120;
                            loadImage((short) 2);
                            inDialog = false;
                        }
                        keyAction = 0;
                        animFrame2 = 0;
                        break;
                    }
                case 109:
                    loadData(false);
                    resetStage(false, true);
                    prepareRound();
                    collectGarbage();
                    // gameStarted3 false starts a new game. When it is true, the game resumes from
                    // loadGame, and the saved currentSide picks state 2 or state 9.
                    if (!gameStarted3) {
                        GameData.aimLocked = false;
                        trackingMode = false;
                        bossDefeated = false;
                        advanced = false;
                        aiAssisted = false;
                        needsRefresh = true;
                        loaded = true;
                        combo = 0;
                        lastState = 0;
                        currentSide = 0;
                        gearTable = new int[18][4];
                        moveCounts = new int[2];
                        enemies = new short[30][2];
                        cursor = 0;
                        levelIndex = firstRow3;
                        if (currentScreen == 13) {
                            lastLevel = 17;
                        }
                        // Both ammo totals start at 1, so comparisons between the sides are
                        // unaffected.
                        for (int side = 0; side < 2; side++) {
                            ammo[side] = 1;
                            flags[side] = false;
                        }
                        // -1 in spawnTable marks a hole with no result yet.
                        for (int side = 0; side < 2; side++) {
                            for (int hole = 0; hole < 18; hole++) {
                                spawnTable[hole][side] = -1;
                            }
                        }
                        GameData.maxPower = 110;
                        GameData.scoreLow = 0;
                    } else {
                        loadGame();
                        playerPlace = slots[0];
                        GameData.maxPower = 110;
                        if (currentSide == 0) {
                            GameData.scoreLow = 2;
                        } else {
                            GameData.scoreLow = 9;
                        }
                        needsRefresh = true;
                    }
                    needsRefresh = true;
                    paused = false;
                    loadHole(levelIndex);
                    gameStarted3 = false;
                    firstTurn = true;
                    effectsOn = true;
                    canAct = true;
                    break;
                case 110:
                    switch (GameData.scoreLow) {
                        case 0:
                            if (keyAction != 7 && keyAction != 5 && (currentScreen != 2 || !wasSelected)) {
                                // needsData makes the title draw only once. It is set again on
                                // leaving so the next state draws in full.
                                if (needsData) {
                                    drawIndicator(0);
                                    drawHoleTitle(8, 20, levelIndex);
                                    setHighlight(47, -1);
                                    needsData = false;
                                }
                                break;
                            }
                            playTrack(7, 1);
                            GameData.scoreLow = 1;
                            inLevelTransition = true;
                            prepareFlyover();
                            time = System.currentTimeMillis();
                            needsData = true;
                            wasSelected = false;
                            collectGarbage();
                            animFrame2 = 0;
                            keyAction = 0;
                            return;
                        case 1:
                            GameData.inMenu = false;
                            // For 2000 ms the camera stays on ballPos, then it follows pathPoints
                            // one point per frame. keyAction 5 or 7 skips the rest. afterwards
                            // advanced picks state 9 over state 2.
                            if (System.currentTimeMillis() - time <= 2000L && keyAction == 0) {
                                centerCamera(ballPos, 64, 100);
                                updateTiles(camX, camY);
                                drawCursor();
                            } else if (activeIndex < pathPoints.length) {
                                centerCamera(pathPoints[activeIndex], 64, 100);
                                updateTiles(camX, camY);
                                drawCursor();
                                activeIndex++;
                            } else {
                                pathPoints = null;
                                collectGarbage();
                                activeIndex = 0;
                                if (advanced) {
                                    GameData.scoreLow = 9;
                                } else {
                                    GameData.scoreLow = 2;
                                }
                                paused = false;
                                collectGarbage();
                            }
                            setHighlight(330, -1);
                            if (keyAction != 7 && keyAction != 5) {
                                break;
                            }
                            playTrack(7, 1);
                            pathPoints = null;
                            collectGarbage();
                            activeIndex = 0;
                            if (advanced) {
                                GameData.scoreLow = 9;
                            } else {
                                GameData.scoreLow = 2;
                            }
                            paused = false;
                            collectGarbage();
                            animFrame2 = 0;
                            keyAction = 0;
                            break;
                        case 2:
                            {
                                aimReady = false;
                                // In state 2, homePos is always loaded from side 0's cellValues;
                                // side 1's turn loads cellValues[1] in state 9.
                                copyPos(cellValues[0], homePos);
                                GameData.inMenu = isInBounds(homePos, false);
                                // aimLocked means tile 0 lies under the ball. That tile is read on
                                // the alternate map when isInBounds places the ball there.
                                GameData.aimLocked = getTileAt(GameData.inMenu ? altValues : homePos, GameData.inMenu) == 0;
                                wasAimLocked = GameData.aimLocked;
                                if (needsRefresh) {
                                    updateAll();
                                    autoSelectClub();
                                }
                                short[] viewPos = new short[2];
                                finalShot = false;
                                if (GameData.inMenu) {
                                    if (needsRefresh) {
                                        copyPos(targetPos, cursorPos2);
                                    }
                                    if (GameData.aimLocked) {
                                        // On the alternate map with aimLocked, timerTicks is
                                        // forced to 13 and the shot becomes a finalShot.
                                        GameData.timerTicks = 13;
                                        finalShot = true;
                                    }
                                    copyPos(altValues, viewPos);
                                } else {
                                    copyPos(homePos, viewPos);
                                }
                                centerCamera(viewPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                updateTiles(camX, camY);
                                drawCursor();
                                drawBall(0, 0, -1);
                                drawHud();
                                drawWindGauge();
                                drawDistanceHud();
                                drawStatusBar();
                                needsData = false;
                                boolean showKeys = false;
                                if (!paused) {
                                    menuType = 1;
                                    // prepareMenu returning true means its popup is still up, so
                                    // the step returns and runs again next frame. The flag
                                    // guarding each popup is cleared only once prepareMenu returns
                                    // false.
                                    if (prepareMenu()) {
                                        needsData = true;
                                        return;
                                    }
                                    paused = true;
                                } else {
                                    showKeys = true;
                                }
                                if (GameData.musicOn && firstTurn) {
                                    menuType = 6;
                                    if (prepareMenu()) {
                                        needsData = true;
                                        return;
                                    }
                                    firstTurn = false;
                                } else {
                                    showKeys = true;
                                }
                                if (GameData.musicOn && exiting && canAct) {
                                    menuType = 7;
                                    if (prepareMenu()) {
                                        return;
                                    }
                                    exiting = false;
                                } else {
                                    showKeys = true;
                                }
                                if (showKeys) {
                                    setHighlight(GameData.aimLocked ? -1 : 60, 61);
                                }
                                if (keyAction == 7 && !GameData.aimLocked) {
                                    playTrack(6, 1);
                                    cursorX = camX;
                                    cursorY = camY;
                                    leftSoundPending = true;
                                    GameData.scoreLow = 8;
                                    GameData.inMenu = false;
                                    GameData.returnState = 2;
                                    needsData = true;
                                    animFrame2 = 0;
                                    keyAction = 0;
                                }
                                if ((keyAction == 11 || keyAction == 8) && !GameData.aimLocked) {
                                    cycleClub();
                                    needsRefresh = false;
                                    moveAlongAngle(maxDistance(), angleBetween(homePos, currentPos));
                                    keyAction = 0;
                                    animFrame2 = 0;
                                }
                                if (keyAction == 6) {
                                    playTrack(7, 1);
                                    GameData.maxPower = 101;
                                    GameData.menuSelection = -11;
                                    nextState = 2;
                                    needsData = true;
                                    openPage(26, 27);
                                    animFrame2 = 0;
                                    keyAction = 0;
                                }
                                // Without a keyAction from 1 to 5, this step stops here. The
                                // exceptions are when inMenu is set or ballPos lies strictly
                                // inside the 128 by 128 view. In those cases shot setup below runs
                                // with no key at all.
                                if (keyAction != 5 && keyAction != 4 && keyAction != 2 && keyAction != 1 && keyAction != 3 && !GameData.inMenu && (GameData.inMenu
                                        || ballPos[0] <= camX || ballPos[0] >= camX + 128 || ballPos[1] <= camY || ballPos[1] >= camY + 128)) {
                                    break;
                                }
                                playTrack(7, 1);
                                // loaded is true on a new game and after every finished hole. So
                                // the first press on a hole always goes through aiming state 4,
                                // which clears loaded. After that, keyAction 5 goes straight to
                                // the swing in state 5.
                                if (!loaded && keyAction == 5) {
                                    if (!isInBounds(homePos, false)) {
                                        GameData.inMenu = false;
                                    }
                                    gameSession.track.setVariant(playerPlace / 4);
                                    needsData = true;
                                    GameData.scoreLow = 5;
                                    GameData.spin = 0;
                                    updatePopup();
                                } else {
                                    GameData.scoreLow = 4;
                                    canMove = false;
                                    needsRefresh = false;
                                    loaded = false;
                                    aimReady = false;
                                    needsData = true;
                                    target2[0] = 64;
                                    target2[1] = 64;
                                    if (GameData.aimLocked && difficulty == 0) {
                                        // strokeCount grows with the distance to cursorPos2; a
                                        // distance of 68 gives 68*20/136+1 = 11.
                                        GameData.strokeCount = distanceBetween(altValues, cursorPos2) * 20 / 136 + 1;
                                        computeRoute(altValues, cursorPos2, true);
                                    }
                                }
                                animFrame2 = 0;
                                keyAction = 0;
                                break;
                            }
                        case 4:
                            {
                                finalShot = false;
                                if (GameData.aimLocked) {
                                    GameData.inMenu = true;
                                    copyPos(cursorPos2, lastPos);
                                    GameData.frameCounter = angleBetween(altValues, cursorPos2);
                                    centerCamera(cursorPos2, 64, 64);
                                    finalShot = true;
                                } else if (GameData.inMenu = isInBounds(currentPos, false)) {
                                    syncCursor(true);
                                    centerCamera(lastPos, 64, 64);
                                } else {
                                    centerCamera(currentPos, 64, 64);
                                }
                                updateTiles(camX, camY);
                                drawCursor();
                                drawBall(0, 0, -1);
                                drawTargetMarker();
                                if (animFrame2 == 48) {
                                    resetShot();
                                } else {
                                    drawDistanceHud();
                                }
                                setHighlight(GameData.aimLocked ? -1 : 60, 61);
                                if (confirmPending) {
                                    menuType = 8;
                                    if (prepareMenu()) {
                                        return;
                                    }
                                    confirmPending = false;
                                }
                                if (GameData.musicOn && firstTurn) {
                                    menuType = 6;
                                    if (prepareMenu()) {
                                        return;
                                    }
                                    firstTurn = false;
                                }
                                if (keyAction == 6) {
                                    playTrack(7, 1);
                                    animFrame2 = 0;
                                    GameData.maxPower = 101;
                                    GameData.menuSelection = -11;
                                    needsData = true;
                                    nextState = 4;
                                    openPage(26, 27);
                                    keyAction = 0;
                                }
                                if (keyAction == 7 && !GameData.aimLocked) {
                                    playTrack(6, 1);
                                    cursorX = camX;
                                    cursorY = camY;
                                    leftSoundPending = true;
                                    GameData.scoreLow = 8;
                                    GameData.returnState = 4;
                                    GameData.inMenu = false;
                                }
                                if (keyAction == 5) {
                                    // A shot beyond reach asks for confirmation once before it is taken
                                    if ((!trackingMode && distanceBetween(homePos, currentPos) > maxDistance() || trackingMode && distanceBetween(markerPos, target2) > 37) && !confirmPending) {
                                        // An aim beyond reach only arms confirmPending and stops
                                        // here. Popup 8 is then shown through prepareMenu on the
                                        // following frames.
                                        animFrame2 = 0;
                                        keyAction = 0;
                                        confirmPending = true;
                                        return;
                                    }
                                    playTrack(7, 1);
                                    animFrame2 = 0;
                                    collectGarbage();
                                    if (!isInBounds(homePos, false)) {
                                        GameData.inMenu = false;
                                    }
                                    gameSession.track.setVariant(playerPlace / 4);
                                    GameData.scoreLow = 5;
                                    GameData.spin = 0;
                                    needsData = true;
                                    updatePopup();
                                }
                                // A club change calls moveAlongAngle with the new maxDistance()
                                // and the current aim angle. aiAssisted stays set if the aim point
                                // is still beyond that reach.
                                if ((keyAction == 11 || keyAction == 8) && !GameData.aimLocked) {
                                    int previousClub = GameData.timerTicks;
                                    cycleClub();
                                    if (previousClub != GameData.timerTicks) {
                                        statsOffset = 0;
                                    }
                                    moveAlongAngle(maxDistance(), angleBetween(homePos, currentPos));
                                    animFrame2 = 0;
                                    aiAssisted = false;
                                    if (distanceBetween(homePos, currentPos) > maxDistance()) {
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
                                    // On the alternate map with aimLocked, the putting cursor
                                    // moves and lastPos follows it. Otherwise the aim point
                                    // currentPos moves.
                                    if (GameData.inMenu && GameData.aimLocked) {
                                        cursorPos2[0] += moveSpeed * direction[keyAction - 1];
                                        cursorPos2[1] -= moveSpeed * direction[keyAction % 4];
                                        if (GameData.aimLocked) {
                                            copyPos(cursorPos2, lastPos);
                                            syncCursor(false);
                                        }
                                    } else {
                                        currentPos[0] += moveSpeed * direction[keyAction - 1];
                                        currentPos[1] -= moveSpeed * direction[keyAction % 4];
                                    }
                                    // A finalShot recomputes the putting route, but only on
                                    // difficulty 0. Other shots let autoSelectClub change
                                    // timerTicks on difficulty 0 and 1, and any change resets
                                    // statsOffset.
                                    if (finalShot) {
                                        if (difficulty == 0) {
                                            syncCursor(false);
                                            GameData.strokeCount = distanceBetween(altValues, cursorPos2) * 20 / 136 + 1;
                                            computeRoute(altValues, cursorPos2, true);
                                        }
                                    } else {
                                        if (difficulty != 2) {
                                            int previousClub = GameData.timerTicks;
                                            autoSelectClub();
                                            if (previousClub != GameData.timerTicks) {
                                                statsOffset = 0;
                                            }
                                        }
                                        aiAssisted = false;
                                    }
                                    keyAction = 0;
                                    animFrame2 = 0;
                                }
                                break;
                            }
                        case 5:
                            {
                                // timerTicks 13 always marks a finalShot here.
                                if (GameData.timerTicks == 13) {
                                    finalShot = true;
                                }
                                // fastMode is on for powerLevel below 6 unless skipRequested,
                                // which keyAction 10 toggles, turns it off.
                                if (powerLevel < 6 && !skipRequested) {
                                    fastMode = true;
                                } else {
                                    fastMode = false;
                                }
                                if (GameData.inMenu) {
                                    centerCamera(altValues, 64, 64);
                                } else {
                                    centerCamera(homePos, 64, 64);
                                }
                                if (needsData) {
                                    drawSwingPanel();
                                    needsData = false;
                                }
                                graphics.setColor(0);
                                graphics.fillRect(11, 110, 79, 5);
                                int defaultSpeed = 2;
                                int speed = 2;
                                if (GameData.aimLocked && GameData.inMenu) {
                                    switch (GameData.swingPatterns[slots[0]][3]) {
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
                                    switch (GameData.swingPatterns[slots[0]][1]) {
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
                                    if (0 == getTileAt(currentPos, false)) {
                                        switch (GameData.swingPatterns[slots[0]][2]) {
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
                                        switch (getTileAt(homePos, false)) {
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
                                // barStage 0 waits for keyAction 5. Stage 1 grows barWidth, and
                                // stage 2 shrinks it back. Stages 3 and 4 move barOffset alone as
                                // a second gauge, and only when this is not a finalShot and
                                // difficulty is not 0. Stage 5 turns the bar into a shot.
                                switch (barStage) {
                                    case 0:
                                        gaugeDirty = true;
                                        drawPowerBar();
                                        if (GameData.musicOn && effectsOn) {
                                            menuType = 4;
                                            if (prepareMenu()) {
                                                needsData = true;
                                                return;
                                            }
                                            effectsOn = false;
                                        }
                                        setHighlight(-1, 255);
                                        // keyAction 6 at stage 0 backs out to aiming state 4 and
                                        // drops skipRequested.
                                        if (keyAction == 6) {
                                            playTrack(6, 1);
                                            animFrame2 = 0;
                                            keyAction = 0;
                                            GameData.scoreLow = 4;
                                            paused = true;
                                            GameData.inMenu = false;
                                            skipRequested = false;
                                            needsData = true;
                                            return;
                                        }
                                        if (keyAction == 10) {
                                            skipRequested = !skipRequested;
                                            needsData = true;
                                            keyAction = 0;
                                            animFrame2 = 0;
                                        }
                                        // The first keyAction 5 clears the 42 by 12 strip at 0,116
                                        // and starts the bar rising.
                                        if (keyAction == 5) {
                                            keyAction = 0;
                                            animFrame2 = 0;
                                            graphics.setColor(0);
                                            graphics.setClip(0, 116, 42, 12);
                                            graphics.fillRect(0, 116, 42, 12);
                                            resetClip();
                                            barStage = 1;
                                        }
                                        // Manual spin with keyAction 4 and 2 is offered only on
                                        // difficulty 0 and never for a finalShot. It stays within
                                        // -5..5.
                                        if (!finalShot && difficulty == 0 && (keyAction == 4 || keyAction == 2)) {
                                            if (keyAction == 4 && GameData.spin < 5) {
                                                GameData.spin++;
                                            }
                                            if (keyAction == 2 && GameData.spin > -5) {
                                                GameData.spin--;
                                            }
                                            animFrame2 = 0;
                                            keyAction = 0;
                                        }
                                        break;
                                    case 1:
                                        drawPowerBar();
                                        if (keyAction == 5) {
                                            animFrame2 = 0;
                                            keyAction = 0;
                                            if (!finalShot && difficulty != 0) {
                                                barStage = 3;
                                            } else {
                                                barStage = 5;
                                            }
                                            return;
                                        }
                                        barWidth += barStep;
                                        if (!finalShot && difficulty != 0) {
                                            barOffset += barStep;
                                        }
                                        // barWidth is capped at 20*powerScale, which is 60 with
                                        // powerScale at its initial 3. Reaching the cap turns the
                                        // bar back in stage 2.
                                        if (barWidth >= 20 * powerScale) {
                                            barWidth = 20 * powerScale;
                                            if (!finalShot && difficulty != 0) {
                                                barOffset = 20 * powerScale;
                                            }
                                            barStage = 2;
                                        }
                                        break;
                                    case 2:
                                        drawPowerBar();
                                        if (keyAction == 5) {
                                            animFrame2 = 0;
                                            if (!finalShot && difficulty != 0) {
                                                barStage = 4;
                                            } else {
                                                barStage = 5;
                                            }
                                            return;
                                        }
                                        barWidth -= barStep;
                                        if (!finalShot) {
                                            barOffset -= barStep;
                                        }
                                        // A bar that falls back to zero with no press cancels the
                                        // swing and restarts at stage 0.
                                        if (barWidth <= 0) {
                                            barWidth = 0;
                                            barOffset = 0;
                                            barStage = 0;
                                        }
                                        break;
                                    case 3:
                                        drawPowerBar();
                                        barOffset += speed;
                                        if (barOffset > 20 * powerScale) {
                                            barOffset = 20 * powerScale;
                                            barStage = 4;
                                        }
                                        break;
                                    case 4:
                                        drawPowerBar();
                                        if (keyAction == 5) {
                                            animFrame2 = 0;
                                            // A press with barWidth at zero hits nothing and the
                                            // gauge starts over; any other width ends the swing.
                                            if (barWidth == 0) {
                                                barOffset = 0;
                                                barStage = 0;
                                            } else {
                                                barStage = 5;
                                            }
                                            return;
                                        }
                                        barOffset -= speed;
                                        // If nothing is pressed, barOffset runs below -10 and ends
                                        // the swing by itself.
                                        if (barOffset < -10) {
                                            barStage = 5;
                                        }
                                        break;
                                    case 5:
                                        {
                                            needsData = true;
                                            if (!fastMode) {
                                                // With powerScale 3, a full bar of 60 gives 61/3 =
                                                // 20 strokes. In fastMode it gives 61*3/30 = 6.
                                                // Values below 2 are raised further down.
                                                GameData.strokeCount = (barWidth + 1) / powerScale;
                                            } else {
                                                GameData.strokeCount = (barWidth + 1) * 3 / (powerScale * 10);
                                            }
                                            skipRequested = false;
                                            if (!finalShot && (difficulty == 2 || difficulty == 1)) {
                                                // On difficulty 1 and 2, spin comes from the second
                                                // gauge. barOffset 60 gives 30, which is negated to
                                                // -30 and then clamped to -5. barOffset -11 gives
                                                // -5, which becomes 5.
                                                GameData.spin = barOffset / 2;
                                            }
                                            GameData.spin = -GameData.spin;
                                            barWidth = 0;
                                            barOffset = 0;
                                            barStage = 0;
                                            animFrame2 = 0;
                                            if (GameData.spin >= 5) {
                                                GameData.spin = 5;
                                            }
                                            if (GameData.spin <= -5) {
                                                GameData.spin = -5;
                                            }
                                            computeShot();
                                            // moveDistance is raised to at least 4 when aimLocked
                                            // and at least 8 otherwise, so even the weakest swing
                                            // moves the ball.
                                            if (moveDistance <= 4 && GameData.aimLocked) {
                                                moveDistance = 4;
                                            }
                                            if (moveDistance <= 8 && !GameData.aimLocked) {
                                                moveDistance = 8;
                                            }
                                            moveAlongAngle(moveDistance, angle);
                                            short slope = GameData.slopeTable[0][GameData.timerTicks];
                                            int windFactor = 0;
                                            // windFactor is 5 below timerTicks 3, 4 from 3 to 10,
                                            // and 5 for 11 and 12. From 13 up it stays 0, which
                                            // leaves only the fixed push of 2 in the wind's
                                            // direction.
                                            if (GameData.timerTicks < 3) {
                                                windFactor = 5;
                                            }
                                            if (GameData.timerTicks >= 3 && GameData.timerTicks < 11) {
                                                windFactor = 4;
                                            }
                                            if (GameData.timerTicks >= 11 && GameData.timerTicks < 13) {
                                                windFactor = 5;
                                            }
                                            int driftX = 0;
                                            int driftY = 0;
                                            // Wind pushes the landing point in proportion to the shot length
                                            if (GameData.cameraY != 0) {
                                                // Integer division runs left to right, so the
                                                // product is cut at /7 first. For example, cameraY
                                                // 3, windFactor 5, moveDistance 40 and slope 20 give
                                                // 15/7=2, then 2*40=80, then 80/20=4, plus the sign
                                                // term 2, for a push of 6. Any nonzero wind moves
                                                // the point by at least 2. slope is a divisor here
                                                // and must be nonzero.
                                                int drift = GameData.cameraY * windFactor / 7 * moveDistance / slope + 2 * GameData.cameraY / Math.abs(GameData.cameraY);
                                                currentPos[0] += drift;
                                            }
                                            if (GameData.bonusPoints != 0) {
                                                int drift = GameData.bonusPoints * windFactor / 7 * moveDistance / slope + 2 * GameData.bonusPoints / Math.abs(GameData.bonusPoints);
                                                currentPos[1] += drift;
                                            }
                                            if (GameData.strokeCount < 2) {
                                                GameData.strokeCount = 2;
                                            }
                                            if (GameData.aimLocked) {
                                                isAttacking = true;
                                                GameData.frameCounter = angleBetween(altValues, lastPos);
                                                short distance = distanceBetween(altValues, cursorPos2);
                                                // The offset from altValues toward cursorPos2 is
                                                // scaled by moveDistance*4/distance. For example,
                                                // offset (0,40) with distance 40 and moveDistance 5
                                                // puts lastPos 20 units from altValues on that line.
                                                // distance is a divisor and must be nonzero.
                                                lastPos[0] = (short) (moveDistance * 4 * (cursorPos2[0] - altValues[0]) / distance + altValues[0]);
                                                lastPos[1] = (short) (moveDistance * 4 * (cursorPos2[1] - altValues[1]) / distance + altValues[1]);
                                                computeRoute(altValues, lastPos, true);
                                            } else {
                                                GameData.frameCounter = angleBetween(homePos, currentPos);
                                                // strokeCount scales distance against maxDistance():
                                                // half the reach gives 11 and the full reach gives
                                                // 21.
                                                GameData.strokeCount = distanceBetween(homePos, currentPos) * 20 / maxDistance() + 1;
                                                computeRoute(homePos, currentPos, false);
                                            }
                                            activeIndex = 0;
                                            GameData.scoreLow = 6;
                                            // The sound sequence starts with 8 for timerTicks 13
                                            // and with 11 otherwise.
                                            soundSequence = new byte[]{GameData.timerTicks == 13 ? (byte) 8 : (byte) 11, 4};
                                            loadPlayers(soundSequence);
                                            barStage = 0;
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            }
                        case 6:
                            // During side 1's flight (advanced), once the flight has begun
                            // (GameData.paused) and has not yet stopped, keyAction 7 or 5 skips to
                            // scoring. With GameData.fastMode set, pathPoints and flags2 are kept,
                            // because state 14 scans them for the landing point.
                            if (advanced && GameData.paused && !GameData.hasWon && (keyAction == 7 || keyAction == 5)) {
                                keyAction = 0;
                                animFrame2 = 0;
                                GameData.inMenu = isInBounds(currentPos, false);
                                centerCamera(GameData.inMenu ? lastPos : currentPos, 64, 96);
                                updateTiles(camX, camY);
                                drawBall(0, 0, -2);
                                effectActive = false;
                                heightOffset = 0;
                                markerA = 0;
                                markerB = 0;
                                lastSide = 0;
                                GameData.paused = false;
                                GameData.hasWon = false;
                                GameData.windOn = false;
                                firstHitIndex = -1;
                                lastHitIndex = -1;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                if (!GameData.fastMode) {
                                    pathPoints = null;
                                    flags2 = null;
                                }
                                levelData = null;
                                GameData.scoreLow = 14;
                                gameStarted2 = false;
                                return;
                            }
                            // Until gameSession.finished, the camera holds at the shot origin and
                            // updateCursor runs each frame. After that, GameData.paused starts the
                            // flight.
                            if (!GameData.hasWon) {
                                if (!GameData.paused) {
                                    if (GameData.inMenu) {
                                        centerCamera(altValues, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                    } else {
                                        centerCamera(homePos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                    }
                                    if (GameData.inMenu) {
                                        lastSide = 1;
                                    } else {
                                        lastSide = 0;
                                    }
                                    updateCursor();
                                    if (gameSession.finished) {
                                        GameData.paused = true;
                                        directionCode = -1;
                                    }
                                    break;
                                }
                                // The flight advances one path point per frame while activeIndex
                                // is at most pathLength + 1. skipFlight cuts it short and goes
                                // straight to the rest wait.
                                if (activeIndex <= pathLength + 1 && !skipFlight) {
                                    if (activeIndex < 0) {
                                        activeIndex = 0;
                                    }
                                    // Reaching firstHitIndex hands over to replay state 17. That
                                    // state later resumes the flight at lastHitIndex.
                                    if (activeIndex == firstHitIndex) {
                                        GameData.scoreLow = 17;
                                        time = System.currentTimeMillis();
                                        replayRunning = true;
                                        return;
                                    }
                                    // activeIndex is clamped into both pathPoints and flags2
                                    // before either is read.
                                    if (activeIndex >= pathPoints.length) {
                                        activeIndex = pathPoints.length - 1;
                                    }
                                    if (activeIndex >= flags2.length) {
                                        activeIndex = flags2.length - 1;
                                    }
                                    targetX = pathPoints[activeIndex][0];
                                    targetY2 = pathPoints[activeIndex][1];
                                    // flags2 gives the map of each point. A change of map switches
                                    // inMenu and recenters the camera on that point.
                                    if (flags2[activeIndex] != lastSide) {
                                        lastSide = flags2[activeIndex];
                                        if (lastSide == 1) {
                                            GameData.inMenu = true;
                                        } else {
                                            GameData.inMenu = false;
                                        }
                                        centerCamera(pathPoints[activeIndex], 64, 96);
                                    }
                                    activeIndex++;
                                    short mapWidth;
                                    short mapHeight;
                                    if (!GameData.inMenu) {
                                        mapWidth = mapPixelWidth;
                                        mapHeight = mapPixelHeight;
                                    } else {
                                        mapWidth = altMapPixelWidth;
                                        mapHeight = altMapPixelHeight;
                                    }
                                    // Keep the ball inside the middle half of the screen
                                    if (targetX - camX < 32) {
                                        // Horizontally the camera drifts 3 pixels per frame. It
                                        // jumps when the ball would fall off the left edge, and
                                        // camX never goes below 0.
                                        camX -= 3;
                                        if (targetX < camX) {
                                            camX = targetX;
                                        }
                                        if (camX < 0) {
                                            camX = 0;
                                        }
                                    }
                                    if (targetX - camX > 96) {
                                        camX += 3;
                                        // The right-hand check keeps targetX + 8 inside the
                                        // 128-pixel view, and camX is held within mapWidth - 129.
                                        if (targetX + 8 > camX + 128) {
                                            camX = targetX + 8 - 128;
                                        }
                                        if (camX + 128 > mapWidth - 1) {
                                            camX = mapWidth - 128 - 1;
                                        }
                                    }
                                    if (targetY2 + heightOffset - camY < 32) {
                                        // Vertically the camera moves in one jump, leaving 2
                                        // pixels of slack. A ball 20 pixels from the top moves
                                        // camY up by 10, which leaves the ball at 30. On the next
                                        // frame 32-30-2 is 0, so the camera stays put.
                                        camY -= 32 - (targetY2 + heightOffset - camY) - 2;
                                        if (camY < 0) {
                                            camY = 0;
                                        }
                                    }
                                    if (targetY2 + heightOffset - camY > 96) {
                                        // A ball 110 pixels from the top moves camY down by 12,
                                        // which leaves it at 98; camY is then kept within
                                        // mapHeight - 129.
                                        camY += targetY2 + heightOffset - camY - 96 - 2;
                                        if (camY + 128 > mapHeight - 1) {
                                            camY = mapHeight - 128 - 1;
                                        }
                                    }
                                    updateTiles(camX, camY);
                                    drawCursor();
                                    if (advanced && GameData.paused && !GameData.hasWon) {
                                        setHighlight(330, -1);
                                    }
                                    // levelData supplies a ball frame for each point when it is
                                    // long enough; otherwise frame 1 is drawn.
                                    if (levelData != null && levelData.length > activeIndex) {
                                        drawBall(targetX - camX, targetY2 - camY, levelData[activeIndex]);
                                    } else {
                                        drawBall(targetX - camX, targetY2 - camY, 1);
                                    }
                                    // The check runs after the increment, so it looks at the point
                                    // about to be drawn next frame. A (0,0) entry that is not the
                                    // last array entry ends the usable path: hasWon is set and
                                    // time starts the 2000 ms rest wait below.
                                    if (activeIndex + 1 < pathPoints.length && pathPoints[activeIndex][0] == 0 && pathPoints[activeIndex][1] == 0) {
                                        GameData.hasWon = true;
                                        time = System.currentTimeMillis();
                                        if (GameData.fastMode || GameData.ballInFlight) {
                                            updateTiles(camX, camY);
                                            drawCursor();
                                        }
                                    }
                                    int trackId = -1;
                                    GameData.selectedClub = (byte) getTileAt(pathPoints[activeIndex], GameData.inMenu);
                                    if (activeIndex == markerA || activeIndex == markerB) {
                                        switch (GameData.selectedClub) {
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
                                    if (activeIndex == pathLength) {
                                        switch (GameData.selectedClub) {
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
                                        if (GameData.ballInFlight && !advanced) {
                                            trackId = 4;
                                        }
                                    }
                                    if (trackId != -1) {
                                        playTrack(trackId, 1);
                                        int nextTrack = -1;
                                    }
                                    break;
                                }
                                skipFlight = false;
                                GameData.hasWon = true;
                                time = System.currentTimeMillis();
                                break;
                            }
                            // Landing tiles 4, 6 and 8 set resultAction to 5, 6 and 7; other tiles
                            // leave it as it is.
                            switch (getTileAt(currentPos, false)) {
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
                            // (ballInFlight) skips this wait.
                            if (resultAction < 1 && System.currentTimeMillis() - time <= 2000L && !GameData.ballInFlight) {
                                updateTiles(camX, camY);
                                if (!GameData.ballInFlight) {
                                    if (levelData != null && levelData.length > activeIndex && activeIndex >= 1) {
                                        drawBall(targetX - camX, targetY2 - camY, levelData[activeIndex - 1]);
                                    } else {
                                        drawBall(targetX - camX, targetY2 - camY, 1);
                                    }
                                }
                                drawCursor();
                                break;
                            }
                            GameData.paused = false;
                            GameData.hasWon = false;
                            levelData = null;
                            effectActive = false;
                            System.gc();
                            drawCursor();
                            // resultAction 0 goes straight to scoring in state 14. Values 1 to 7
                            // first show the result in state 11.
                            if (resultAction == 0) {
                                GameData.scoreLow = 14;
                                break;
                            }
                            if (resultAction > 0 && resultAction < 8) {
                                showResult();
                                GameData.scoreLow = 11;
                            }
                            break;
                        case 7:
                            // resetAll runs once per visit when elapsed is 1 or 2, and
                            // resetPending is armed again on leaving.
                            if (resetPending && (elapsed == 1 || elapsed == 2)) {
                                resetAll();
                                resetPending = false;
                            }
                            updateTiles(camX, camY);
                            if (!GameData.ballInFlight && !endOfGame) {
                                drawCursor();
                            }
                            if (!GameData.fastMode && !GameData.ballInFlight && !endOfGame) {
                                drawBall(0, 0, -2);
                            }
                            // Unless replaying, popup 2 shows once per result and gameStarted2
                            // latches it.
                            if (!replaying && !gameStarted2) {
                                menuType = 2;
                                if (prepareMenu()) {
                                    return;
                                }
                                gameStarted2 = true;
                            }
                            GameData.scoreLow = 15;
                            if (keyAction == 5 || keyAction == 7) {
                                keyAction = 0;
                                animFrame2 = 0;
                            }
                            GameData.scoreLow = 15;
                            needsData = true;
                            resetPending = true;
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
                                // mapTileWidths counts 8-pixel tiles, so the shift by 3 gives
                                // pixels. A cursorX closer than 128 to the right edge is pulled
                                // back, so 40 tiles, or 320 pixels, allow at most cursorX 192.
                                if ((mapTileWidths[mapIndex(GameData.inMenu)] << 3) - cursorX < 128) {
                                    savedCursorX = cursorX;
                                    cursorX = (mapTileWidths[mapIndex(GameData.inMenu)] << 3) - 128;
                                }
                                updateTiles(cursorX, cursorY);
                                updateSlide();
                                short mapHeight;
                                short mapWidth;
                                if (!GameData.inMenu) {
                                    if (leftSoundPending) {
                                        menuType = 3;
                                        if (prepareMenu()) {
                                            return;
                                        }
                                        leftSoundPending = false;
                                    }
                                    setHighlight(50, 255);
                                    mapHeight = mapPixelHeight;
                                    mapWidth = mapPixelWidth;
                                } else {
                                    if (enabled) {
                                        menuType = 3;
                                        if (prepareMenu()) {
                                            return;
                                        }
                                        enabled = false;
                                    }
                                    setHighlight(47, 255);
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
                                    if (!GameData.inMenu) {
                                        GameData.scoreLow = GameData.returnState;
                                    } else {
                                        GameData.inMenu = false;
                                        cursorX = savedCursorX;
                                        cursorY = savedCursorY;
                                    }
                                    keyAction = 0;
                                    animFrame2 = 0;
                                }
                                // keyAction 7 switches the view to the alternate map, starting
                                // from its top-left corner. On the alternate map it returns to
                                // returnState.
                                if (keyAction == 7) {
                                    keyAction = 0;
                                    animFrame2 = 0;
                                    if (!GameData.inMenu) {
                                        setHighlight(-1, -1);
                                        GameData.inMenu = true;
                                        enabled = true;
                                        int previousX = cursorX;
                                        int previousY = cursorY;
                                        cursorX = 0;
                                        cursorY = 0;
                                    } else {
                                        GameData.scoreLow = GameData.returnState;
                                    }
                                }
                                break;
                            }
                        case 9:
                            {
                                aimReady = false;
                                GameData.timerTicks = 0;
                                copyPos(cellValues[1], homePos);
                                aimReady = false;
                                GameData.inMenu = isInBounds(homePos, false);
                                if (isInBounds(homePos, false)) {
                                    GameData.inMenu = true;
                                } else {
                                    GameData.inMenu = false;
                                }
                                if (getTileAt(homePos, false) == 0) {
                                    GameData.aimLocked = true;
                                } else {
                                    GameData.aimLocked = false;
                                }
                                short[] viewPos = new short[2];
                                if (GameData.inMenu) {
                                    if (needsRefresh) {
                                        copyPos(targetPos, cursorPos2);
                                    }
                                    if (GameData.aimLocked) {
                                        GameData.timerTicks = 13;
                                    }
                                    convertCoords(homePos, altValues, true);
                                    copyPos(altValues, viewPos);
                                } else {
                                    copyPos(homePos, viewPos);
                                }
                                centerCamera(viewPos, GameData.aimOffsets[GameData.menuIndex][0], GameData.aimOffsets[GameData.menuIndex][1]);
                                updateTiles(camX, camY);
                                if (!paused) {
                                    menuType = 1;
                                    if (prepareMenu()) {
                                        return;
                                    }
                                    paused = true;
                                }
                                // Side 1 plays through playTurn unless it stands on tile 0. On
                                // tile 0 it takes a direct route to ballPos with timerTicks 13.
                                if (getTileAt(GameData.inMenu ? altValues : homePos, GameData.inMenu) != 0) {
                                    playTurn();
                                } else {
                                    GameData.timerTicks = 13;
                                    // The divisor here is 34, so a distance of 68 gives 68*20/34+1
                                    // = 41.
                                    GameData.strokeCount = distanceBetween(homePos, ballPos) * 20 / 34 + 1;
                                    computeRoute(homePos, ballPos, false);
                                }
                                activeIndex = 0;
                                soundSequence = new byte[]{GameData.timerTicks == 13 ? (byte) 8 : (byte) 11, 4};
                                loadPlayers(soundSequence);
                                GameData.scoreLow = 6;
                                collectGarbage();
                                // playerPlace / 4 is 0 or 1 for playerPlace below 8, so 1 minus it
                                // gives side 1 the other track variant.
                                gameSession.track.setVariant(1 - playerPlace / 4);
                                break;
                            }
                        case 11:
                            updateTiles(camX, camY);
                            drawCursor();
                            if (!GameData.ballInFlight && !GameData.fastMode) {
                                drawBall(0, 0, -2);
                            }
                            showEffect(resultAction);
                            if (!awaitingInput) {
                                updateTiles(camX, camY);
                                drawCursor();
                                if (!GameData.ballInFlight && !GameData.fastMode) {
                                    drawBall(0, 0, -2);
                                }
                                GameData.scoreLow = 14;
                                resultAction = 0;
                            }
                            break;
                        case 14:
                            {
                                rangeValue = distanceBetween(basePosition, currentPos);
                                if (moveCounts[currentSide] == 1 && GameData.aimLocked && getTileAt(currentPos, false) != 0) {
                                    moveCounts[currentSide] = 0;
                                }
                                if (!GameData.ballInFlight) {
                                    GameData.inMenu = isInBounds(currentPos, false);
                                    short tile = getTileAt(GameData.inMenu ? lastPos : currentPos, GameData.inMenu);
                                    GameData.aimLocked = tile == 0;
                                    GameData.holeComplete = false;
                                    switch (tile) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                            GameData.windOn = true;
                                            break;
                                        case 6:
                                        case 9:
                                            GameData.holeComplete = true;
                                            GameData.windOn = false;
                                            break;
                                        case 8:
                                            GameData.windOn = false;
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    GameData.selectedClub = 7;
                                }
                                endOfGame = GameData.ballInFlight;
                                currentSide2 = levelIndex;
                                currentSlot = currentSide;
                                // cartDistance is three quarters of the distance when the shot
                                // began aimLocked and one quarter otherwise. A distance of 80
                                // gives 60 or 20.
                                cartDistance = distanceBetween(altValues, lastPos) * (wasAimLocked ? 3 : 1) / 4;
                                if (GameData.ballInFlight) {
                                    moveCounts = new int[2];
                                }
                                GameData.holeComplete = false;
                                GameData.scoreLow = 7;
                                gameStarted2 = false;
                                if (GameData.fastMode) {
                                    // Find where the skipped flight stopped and put the ball on the last reachable point
                                    int index = 0;
                                    boolean landed = false;
                                    // The index is raised before its first test, so pathPoints[0]
                                    // is never checked. The scan depends on some later point lying
                                    // on tile 8, looked up on the map that flags2 names for that
                                    // point.
                                    while (!landed) {
                                        index++;
                                        if (flags2[index] == 1) {
                                            landed = getTileAt(pathPoints[index], true) == 8;
                                            continue;
                                        }
                                        landed = getTileAt(pathPoints[index], false) == 8;
                                    }
                                    int lastIndex = index - 1;
                                    if (lastIndex < 0) {
                                        lastIndex = 0;
                                    }
                                    if (lastIndex >= flags2.length) {
                                        lastIndex = flags2.length - 1;
                                    }
                                    // lastIndex starts one before the tile-8 point and is clamped
                                    // into flags2 first. It then steps back until canReach(index,
                                    // lastIndex) accepts it, so the loop always starts inside the
                                    // array.
                                    for (; !canReach(index, lastIndex); lastIndex--) {}
                                    // A point flagged 1 belongs to the alternate map and is copied
                                    // into lastPos. Otherwise it is copied into currentPos. In
                                    // both cases convertCoords fills in the other position of the
                                    // pair.
                                    if (flags2[lastIndex] == 1) {
                                        convertCoords(currentPos, pathPoints[lastIndex], false);
                                        copyPos(pathPoints[lastIndex], lastPos);
                                    } else {
                                        copyPos(pathPoints[lastIndex], currentPos);
                                        convertCoords(pathPoints[lastIndex], lastPos, true);
                                    }
                                }
                                flags2 = null;
                                pathPoints = null;
                                collectGarbage();
                                // Only a landing that set windOn (tiles 0 to 4) or a skipped
                                // flight moves the ball. Otherwise homePos and altValues keep the
                                // previous spot, and the next shot is played again from there.
                                if (GameData.windOn || GameData.fastMode) {
                                    copyPos(currentPos, homePos);
                                    copyPos(lastPos, altValues);
                                }
                                // Screen 13 scores into the slot given by cursor; other screens
                                // score into the current side's slot.
                                int scoreSlot = currentScreen == 13 ? (int) cursor : currentSide;
                                // A landing that leaves windOn false costs two strokes unless the
                                // hole is finished; otherwise it costs one. windOn is false for
                                // tiles 6, 8, 9 and anything outside 0 to 4. ammo keeps each
                                // side's running total, which began at 1.
                                if (!GameData.windOn && !GameData.ballInFlight) {
                                    gearTable[levelIndex][scoreSlot] += 2;
                                    ammo[currentSide] += 2;
                                } else {
                                    gearTable[levelIndex][scoreSlot]++;
                                    ammo[currentSide]++;
                                }
                                // A hole ends at twelve strokes, because ballInFlight is forced
                                // true at that count.
                                if (gearTable[levelIndex][scoreSlot] >= 12) {
                                    GameData.ballInFlight = true;
                                }
                                if (GameData.ballInFlight) {
                                    flags[currentSide] = true;
                                }
                                copyPos(homePos, cellValues[currentSide]);
                                copyPos(altValues, cachedPairs[currentSide]);
                                switch (currentScreen) {
                                    case 2:
                                        if (GameData.ballInFlight) {
                                            loaded2 = false;
                                            // On screen 2, a finished hole at or under par moves
                                            // on with elapsed 5, and the last hole ends the run
                                            // with elapsed 1. A hole over par gives elapsed 6, and
                                            // an unfinished hole gives elapsed 3.
                                            if (gearTable[levelIndex][0] <= GameData.parByHole[levelIndex]) {
                                                if (levelIndex < 17) {
                                                    level2 = (byte) (levelIndex + 1);
                                                    elapsed = 5;
                                                } else {
                                                    elapsed = 1;
                                                    finalRound = 18;
                                                    saveSetting((byte) 6);
                                                }
                                                if (finalRound < level2) {
                                                    finalRound = level2;
                                                    saveSetting((byte) 6);
                                                    repeatLevel = true;
                                                }
                                                break;
                                            }
                                            elapsed = 6;
                                            break;
                                        }
                                        elapsed = 3;
                                        break;
                                    case 13:
                                        advanced = false;
                                        elapsed = 3;
                                        GameData.windOn = false;
                                        if (GameData.ballInFlight) {
                                            loaded2 = false;
                                            if (levelIndex == lastLevel) {
                                                cursor++;
                                                // Screen 13 plays 1 << difficulty rounds over the
                                                // holes, so 1, 2 or 4. After the last round,
                                                // finished picks elapsed 1 over 2.
                                                if (cursor >= 1 << difficulty) {
                                                    if (finished) {
                                                        elapsed = 1;
                                                        counts[0] = 1;
                                                        saveCounts();
                                                        finished = false;
                                                    } else {
                                                        elapsed = 2;
                                                    }
                                                    GameData.aimLocked = false;
                                                    GameData.ballInFlight = false;
                                                    return;
                                                }
                                                level2 = 0;
                                            } else {
                                                level2 = (byte) (levelIndex + 1);
                                            }
                                            randomizeWind(false, windFlag);
                                            elapsed = 5;
                                            GameData.aimLocked = false;
                                            GameData.ballInFlight = false;
                                        }
                                        break;
                                    case 24:
                                    case 25:
                                        {
                                            boolean advanceHole = false;
                                            if (GameData.ballInFlight) {
                                                flags[currentSide] = true;
                                                // On screen 25, holing out also closes the hole for
                                                // the other side when that side has not holed and
                                                // already has as many strokes or more. The other
                                                // side is given one more stroke.
                                                if (currentScreen == 25 && !flags[1 - currentSide] && gearTable[levelIndex][1 - currentSide] >= gearTable[levelIndex][currentSide]) {
                                                    gearTable[levelIndex][1 - currentSide]++;
                                                    flags[1 - currentSide] = true;
                                                }
                                            } else if (currentScreen == 25 && flags[1 - currentSide] && gearTable[levelIndex][1 - currentSide] <= gearTable[levelIndex][currentSide]) {
                                                gearTable[levelIndex][currentSide]++;
                                                flags[currentSide] = true;
                                            }
                                            int nextSide = 0;
                                            // When both sides are done, the lower count wins the
                                            // hole. On screen 25, lastState counts holes won by
                                            // side 0 and combo those won by side 1. spawnTable
                                            // gets 1 for the winner and 0 otherwise, and a halved
                                            // hole gets 0 for both.
                                            if (flags[0] && flags[1]) {
                                                if (gearTable[levelIndex][0] < gearTable[levelIndex][1]) {
                                                    if (currentScreen == 25) {
                                                        lastState++;
                                                        spawnTable[levelIndex][0] = 1;
                                                        spawnTable[levelIndex][1] = 0;
                                                    }
                                                    nextSide = 0;
                                                } else if (gearTable[levelIndex][0] > gearTable[levelIndex][1]) {
                                                    if (currentScreen == 25) {
                                                        combo++;
                                                        spawnTable[levelIndex][0] = 0;
                                                        spawnTable[levelIndex][1] = 1;
                                                    }
                                                    nextSide = 1;
                                                } else {
                                                    if (currentScreen == 25) {
                                                        spawnTable[levelIndex][0] = 0;
                                                        spawnTable[levelIndex][1] = 0;
                                                    }
                                                    nextSide = 0;
                                                }
                                                int holesLeft = 18;
                                                if (currentScreen == 25) {
                                                    int holeCount = lastLevel - firstRow3 + 1;
                                                    // holesLeft counts the holes after this one. For
                                                    // example, firstRow3 0, lastLevel 17 and levelIndex
                                                    // 9 give 18 - 10 = 8. With firstRow3 9 and the same
                                                    // hole, it is 9 - 1 = 8 as well.
                                                    holesLeft = holeCount - (levelIndex + 1) % holeCount;
                                                }
                                                // The hole advances unless this was lastLevel, a
                                                // playoff hole (bossDefeated), or a screen 25 lead
                                                // in holes larger than holesLeft. Any of those ends
                                                // or extends the match below.
                                                if (levelIndex != lastLevel && !bossDefeated && (currentScreen != 25 || Math.abs(lastState - combo) <= holesLeft)) {
                                                    advanceHole = true;
                                                } else {
                                                    switch (currentScreen) {
                                                        case 24:
                                                            // A tie in ammo totals starts a playoff:
                                                            // bossDefeated is set and play goes on at the next
                                                            // hole, wrapping from lastLevel to firstRow3.
                                                            // Otherwise side 0 with fewer strokes gives elapsed
                                                            // 1 and sets counts[1], and any other result gives
                                                            // elapsed 2.
                                                            if (ammo[0] == ammo[1]) {
                                                                bossDefeated = true;
                                                                advanceHole = true;
                                                                level2 = levelIndex == lastLevel ? (byte) firstRow3 : (byte) (levelIndex + 1);
                                                                elapsed = 5;
                                                                break;
                                                            }
                                                            bossDefeated = false;
                                                            if (ammo[0] < ammo[1]) {
                                                                elapsed = 1;
                                                                counts[1] = 1;
                                                                saveCounts();
                                                            } else {
                                                                elapsed = 2;
                                                            }
                                                            return;
                                                        case 25:
                                                            // A tie in holes won starts a playoff the same way.
                                                            // lastState ahead of combo gives elapsed 1 and sets
                                                            // counts[2], and any other result gives elapsed 2.
                                                            if (lastState == combo) {
                                                                bossDefeated = true;
                                                                advanceHole = true;
                                                                level2 = levelIndex == lastLevel ? (byte) firstRow3 : (byte) (levelIndex + 1);
                                                                elapsed = 5;
                                                                break;
                                                            }
                                                            bossDefeated = false;
                                                            if (lastState > combo) {
                                                                elapsed = 1;
                                                                counts[2] = 1;
                                                                saveCounts();
                                                            } else {
                                                                elapsed = 2;
                                                            }
                                                            return;
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                            if (advanceHole) {
                                                randomizeWind(false, windFlag);
                                                currentSide = nextSide;
                                                // In a playoff, level2 was already set above and is
                                                // kept. Both sides restart from
                                                // landingSpots[levelIndex][difficulty].
                                                if (!bossDefeated) {
                                                    level2 = (byte) (levelIndex + 1);
                                                }
                                                for (int side = 0; side < 2; side++) {
                                                    copyPos(GameData.landingSpots[levelIndex][difficulty], cellValues[side]);
                                                }
                                            } else {
                                                currentSide = 0;
                                                if (flags[0]) {
                                                    currentSide = 1;
                                                } else if (flags[1]) {
                                                    currentSide = 0;
                                                } else {
                                                    // Neither player has holed out: the one farther from the hole plays next
                                                    boolean firstOnGreen = getTileAt(cellValues[0], false) == 0;
                                                    boolean secondOnGreen = getTileAt(cellValues[1], false) == 0;
                                                    short firstDistance = distanceBetween(cellValues[0], ballPos);
                                                    short secondDistance = distanceBetween(cellValues[1], ballPos);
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
                                            copyPos(cellValues[currentSide], homePos);
                                            copyPos(cachedPairs[currentSide], altValues);
                                            // Side 0 goes on with elapsed 3, which state 15 turns
                                            // into state 2. Side 1 goes on with elapsed 4, which
                                            // becomes state 9 with advanced set. A new hole
                                            // overrides either one with elapsed 5.
                                            if (currentSide == 0) {
                                                advanced = false;
                                                elapsed = 3;
                                            } else {
                                                advanced = true;
                                                elapsed = 4;
                                                if (!advanceHole) {
                                                    paused = false;
                                                }
                                            }
                                            if (advanceHole) {
                                                elapsed = 5;
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                if (GameData.ballInFlight) {
                                    loaded = true;
                                }
                                GameData.ballInFlight = false;
                                GameData.windOn = false;
                                // Progress is saved only for elapsed 3, 4 and 5. For 5, levelIndex
                                // is swapped to level2 around saveGame so the save records the
                                // next hole, then restored for the rest of this step.
                                if (elapsed != 3 && elapsed != 4) {
                                    if (elapsed == 5) {
                                        int savedHole = levelIndex;
                                        levelIndex = level2;
                                        saveGame();
                                        levelIndex = savedHole;
                                    }
                                    break;
                                }
                                saveGame();
                                break;
                            }
                        case 15:
                            {
                                // cursor wraps to 0 once all 1 << difficulty rounds have been
                                // counted.
                                if (cursor >= 1 << difficulty) {
                                    cursor = 0;
                                }
                                GameData.fastMode = false;
                                switch (currentScreen) {
                                    case 2:
                                        // While a dialog helper returns false, the step returns
                                        // and is retried next frame. loaded2 records that the
                                        // dialog has been passed.
                                        if (elapsed != 6 && elapsed != 1 && elapsed != 5 || loaded2) {
                                            break;
                                        }
                                        if (!confirmSave()) {
                                            return;
                                        }
                                        loaded2 = true;
                                        needsData = true;
                                        break;
                                    case 13:
                                        if (elapsed != 1 && elapsed != 5 && elapsed != 2 || inDialog) {
                                            break;
                                        }
                                        if (!loaded2) {
                                            if (showRecordScreen(true)) {
                                                loaded2 = true;
                                            }
                                            return;
                                        }
                                        if (confirmSave()) {
                                            loaded2 = false;
                                            break;
                                        }
                                        return;
                                    case 24:
                                    case 25:
                                        if (elapsed != 1 && elapsed != 5 && elapsed != 2 || inDialog || confirmSave()) {
                                            break;
                                        }
                                        return;
                                    default:
                                        break;
                                }
                                int option = 0;
                                switch (elapsed) {
                                    case 1:
                                        if (currentScreen == 2) {
                                            openPage(0, 2);
                                            GameData.maxPower = 101;
                                        } else {
                                            // musicStarted keeps track 14 from being started again
                                            // on every frame while selectOption returns 0 and
                                            // waits.
                                            if (!musicStarted) {
                                                playTrack(14, -1);
                                                musicStarted = true;
                                            }
                                            if (selectOption(new short[]{314, 315,
                                                    currentScreen == 13 ? (short) 316 : currentScreen == 24 ? (short) 321 : (short) 322,
                                                    currentScreen == 13 ? (short) 317 : (short) 323, 318, 319, 320}, -1, 46) == 0) {
                                                return;
                                            }
                                            musicStarted = false;
                                            playTrack(14, 0);
                                            // Difficulty 2 on screen 13 goes on to state 123,
                                            // which runs updateNameEntry, starting at entryIndex
                                            // -1.
                                            if (difficulty == 2 && currentScreen == 13) {
                                                pausedFlag = false;
                                                entryIndex = -1;
                                                GameData.maxPower = 123;
                                            } else {
                                                openPage(0, 3);
                                                GameData.maxPower = 101;
                                            }
                                        }
                                        finished = false;
                                        break;
                                    case 2:
                                        {
                                            if (!musicStarted) {
                                                playTrack(12, -1);
                                                musicStarted = true;
                                            }
                                            short[] lines;
                                            if (currentScreen == 13) {
                                                lines = new short[]{324, (short) -finalRank};
                                            } else {
                                                lines = new short[]{325, 326};
                                            }
                                            if (selectOption(lines, -1, 46) == 0) {
                                                return;
                                            }
                                            musicStarted = false;
                                            playTrack(12, 0);
                                            GameData.maxPower = 101;
                                            openPage(0, 3);
                                            break;
                                        }
                                    case 3:
                                        GameData.scoreLow = 2;
                                        // elapsed 3 switches to the automatic six-step approach in
                                        // state 18 when altValues is near tile 7 and on tile 0 of
                                        // the alternate map.
                                        if (isNearTile(altValues, 7) && getTileAt(altValues, true) == 0) {
                                            GameData.scoreLow = 18;
                                        }
                                        paused = false;
                                        needsRefresh = true;
                                        break;
                                    case 4:
                                        GameData.scoreLow = 9;
                                        paused = false;
                                        collectGarbage();
                                        break;
                                    case 5:
                                        if (bossDefeated) {
                                            gearTable = new int[18][4];
                                            // After a playoff, all hole scores and results are
                                            // cleared; 36 entries cover spawnTable's 18 rows of 2.
                                            for (int entry = 0; entry < 36; entry++) {
                                                spawnTable[entry / 2][entry % 2] = -1;
                                            }
                                        }
                                        levelIndex = level2;
                                        if (currentScreen == 2 && repeatLevel) {
                                            // -levelIndex - 1 is -1 for levelIndex 0, so this
                                            // entry is always negative.
                                            if (selectOption(new short[]{314, 327, 328, (short) (-levelIndex - 1)}, -1, 46) == 0) {
                                                return;
                                            }
                                            repeatLevel = false;
                                        }
                                        loadHole(levelIndex);
                                        needsRefresh = true;
                                        needsData = true;
                                        GameData.scoreLow = 0;
                                        collectGarbage();
                                        break;
                                    case 6:
                                        {
                                            byte choice = selectOption(new short[]{311, 312}, 48, 49);
                                            if (choice == 0) {
                                                return;
                                            }
                                            // Choice 1 replays the same hole: side 0's count is
                                            // zeroed, and elapsed 5 loads the hole on the next
                                            // pass.
                                            if (choice == 1) {
                                                level2 = (byte) levelIndex;
                                                gearTable[levelIndex][0] = 0;
                                                elapsed = 5;
                                                return;
                                            }
                                            GameData.maxPower = 101;
                                            needsData = true;
                                            if (currentScreen != 2) {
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
                            if (needsData) {
                                updateTiles(camX, camY);
                                needsData = false;
                            }
                            // For the first 1000 ms after time was set, only a still frame is
                            // drawn.
                            if (System.currentTimeMillis() - time <= 1000L) {
                                if (!replayRunning && !GameData.ballInFlight) {
                                    drawReplayFrame(2);
                                } else {
                                    drawReplayFrame(0);
                                }
                                return;
                            }
                            if (replayRunning) {
                                // replayIndex is clamped into replayPoints, and one point is drawn
                                // per frame up to replayLength.
                                if (replayIndex < 0) {
                                    replayIndex = 0;
                                }
                                if (replayIndex >= replayPoints.length) {
                                    replayIndex = replayPoints.length - 1;
                                }
                                if (replayIndex < replayLength) {
                                    copyPos(replayPoints[replayIndex], markerPos);
                                    drawReplayFrame(2);
                                    if (replayIndex == replayLength - 1 && GameData.ballInFlight) {
                                        drawReplayFrame(1);
                                    }
                                    replayIndex++;
                                    break;
                                }
                                // A finished hole ends the replay in scoring state 14. Otherwise
                                // the flight resumes in state 6.
                                if (GameData.ballInFlight) {
                                    drawReplayFrame(0);
                                    playEffect((byte) 1, 1);
                                }
                                replayRunning = false;
                                time = System.currentTimeMillis();
                                break;
                            }
                            replayRunning = true;
                            replayPoints = null;
                            replayIndex = 0;
                            replayLength = 0;
                            if (GameData.ballInFlight) {
                                heightOffset = 0;
                                markerA = 0;
                                markerB = 0;
                                lastSide = 0;
                                GameData.paused = false;
                                GameData.hasWon = false;
                                GameData.windOn = false;
                                firstHitIndex = -1;
                                lastHitIndex = -1;
                                effectActive = false;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                GameData.scoreLow = 14;
                            } else {
                                // Resuming exactly at firstHitIndex would hit the check in state 6
                                // again and loop straight back into this replay, so the index is
                                // moved one past it.
                                if (lastHitIndex == firstHitIndex) {
                                    lastHitIndex++;
                                }
                                activeIndex = (short) lastHitIndex;
                                GameData.scoreLow = 6;
                            }
                            needsData = true;
                            break;
                        case 18:
                            GameData.inMenu = true;
                            centerCamera(altValues, 64, 96);
                            updateTiles(camX, camY);
                            if (!paused) {
                                menuType = 1;
                                if (prepareMenu()) {
                                    return;
                                }
                                paused = true;
                            }
                            exiting = false;
                            // The arrays hold 10 points while pathLength is 6, so the zeroed tail
                            // entries are in place for the end-of-path check.
                            pathPoints = new short[10][2];
                            flags2 = new byte[10];
                            levelData = new byte[10];
                            pathLength = 6;
                            GameData.ballInFlight = true;
                            GameData.timerTicks = 13;
                            activeIndex = 0;
                            lastHitIndex = -1;
                            firstHitIndex = -1;
                            // Straight six-step path from the ball to the target
                            for (int step = 0; step < 6; step++) {
                                flags2[step] = 1;
                                levelData[step] = 1;
                                // Step k lies k/6 of the way from altValues to targetPos. x values
                                // 0 and 60 give 0, 10, 20, 30, 40 and 50. Entries 6 to 9 stay
                                // (0,0), so the end-of-path check in state 6 fires when
                                // activeIndex reaches 6, which is within pathLength + 1.
                                pathPoints[step][0] = (short) ((targetPos[0] * step + altValues[0] * (6 - step)) / 6);
                                pathPoints[step][1] = (short) ((targetPos[1] * step + altValues[1] * (6 - step)) / 6);
                            }
                            resultAction = 0;
                            gameSession.track.setVariant(playerPlace / 4);
                            GameData.scoreLow = 6;
                            soundSequence = new byte[]{GameData.timerTicks == 13 ? (byte) 8 : (byte) 11, 4};
                            loadPlayers(soundSequence);
                            break;
                        default:
                            break;
                    }
                    break;
                case 120:
                    resetClip();
                    graphics.drawImage(images[2], 0, 0, anchorFlags);
                    // animFrame cycles from 0 to 9, so the text shows for 5 frames and hides for
                    // 5.
                    if (animFrame < 5) {
                        drawText(strings[51], 64, 115, 2, 1, 2);
                    }
                    animFrame = (animFrame + 1) % 10;
                    if (animFrame2 != 0) {
                        images[2] = null;
                        playTrack(13, 0);
                        GameData.maxPower = 101;
                        openPage(0, 1);
                        keyAction = 0;
                        animFrame2 = 0;
                    }
                    break;
                case 123:
                    updateNameEntry();
                    break;
                default:
                    break;
            }
        } catch (Exception ignored) {}
    }
}
