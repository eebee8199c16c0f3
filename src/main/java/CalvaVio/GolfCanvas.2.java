package CalvaVio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game canvas. paint runs one frame per call. gameState selects the screen, and within
 * play (110) courseIndex selects the step of a turn. The drawing assumes a 128×128 view.
 */
public class GolfCanvas extends FullCanvas implements Runnable {
    public static boolean holeUnlocked;
    public static byte maxLevel;
    public static Graphics graphics;
    public static boolean compactScale;
    public static boolean paused;
    public static int scrollSpeed = 4;
    public static boolean tourWon;
    public static int finalRank;
    private static boolean skipIntro;
    public static byte audioState;
    public static short[] replayPoint = new short[2];
    public static short[][] replayPath;
    public static int replayLength;
    public static int replayStep;
    public static boolean needsRedraw3;
    public static int holeTarget;
    public static int resumeStep;
    public static byte[] holePars;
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
    public static boolean shotValid;
    public static int playerScore;
    public static int penalty;
    /**
     * Rows are chosen by clubSelect[0]. Columns 1 to 3 hold values 0 to 3 that adjust the swing
     * meter rate in case 5.
     */
    public static final int[][] clubTable = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static byte clubIndex;
    public static int menuItem;
    public static int aimX;
    public static int aimY;
    public static byte[][] courseData;
    public static Image[] images = new Image[20];
    public static boolean autoSave;
    private static long lastFrameTime;
    public static int markerX;
    private static int waitTicks;
    public static short resumeState;
    public static short returnState;
    public static int endState;
    public static int skillLevel;
    public static int gameMode;
    public static boolean needsRedraw;
    public static boolean ballPlaced;
    private static boolean overRoll;
    public static int shotDistance;
    public static short[] shotOrigin = new short[2];
    private static byte[] soundData;
    public static short boundsX;
    public static short boundsY;
    public static short altWidthPx;
    public static short altHeightPx;
    public static int cursor;
    public static int offsetY2;
    public static int mapViewX;
    public static int mapViewY;
    public static int cacheTileY;
    public static int cacheTileX;
    public static short[] ballPos4;
    public static short[] holePos;
    public static short[][] ballPath;
    public static short[] ballPos2 = new short[2];
    public static byte[] pathAngle;
    public static byte[] ballStates;
    public static short[] aimPos = new short[2];
    public static short[] holePos2 = new short[2];
    public static short[] ballPos3 = new short[2];
    public static short currentStep;
    public static short pathLength;
    public static short pathX;
    public static short pathY;
    public static short holeDistance;
    public static short aimAngle;
    public static boolean putterShot;
    public static boolean aimAssist;
    public static short meterValue;
    public static short lastLie;
    public static short camOffset;
    public static short pathOffsetX;
    public static short holeStep;
    public static short[] altTarget = new short[2];
    public static int surfaceType;
    public static int powerLevel;
    public static int swingOffset;
    static String[] texts;
    public static byte currentClubSet;
    public static boolean nameEntered;
    public static boolean forceRetry;
    public static int rollDistance;
    public static boolean startedOnGreen;
    public static boolean ballOnGreen2;
    public static int statsHole;
    public static int statsPlayer;
    public static byte bonusCount;
    public static byte[] clubSelect = new byte[2];
    public static byte playerIndex;
    public static byte difficulty;
    public static byte lastHole;
    public static byte currentHole;
    public static byte targetHole;
    /**
     * [hole][slot] stroke counts. The slot is playerIndex, or bonusCount in mode 13.
     */
    public static short[][] holeScores = new short[18][4];
    public static short[][] playerBallPos = new short[2][2];
    public static short[][] playerHolePos = new short[2][2];
    public static boolean[] ballFinished = new boolean[2];
    public static short[] playerStrokes = new short[2];
    public static boolean suddenDeath;
    public static short holesWonFirst;
    /**
     * [hole][player] results, with -1 for unplayed. In match play the hole winner gets 1 and the
     * other 0, and both get 0 on a halved hole.
     */
    public static byte[][] holeResults = new byte[18][4];
    public static short holesWonSecond;
    public static Random random = new Random();
    private static boolean resultSaved;
    public static boolean mapHintPending = true;
    public static boolean needsRedraw4 = true;
    public static Sound bgmSound;
    static Image bufferImage;
    static Graphics bufferGraphics;
    static byte[][] levelData = new byte[2][];
    public static int[] gridWidths = new int[2];
    static int bufferWidth;
    static int bufferHeight;
    public static boolean needsCamInit;
    public static boolean autoClub = true;
    public static boolean ballInAir;
    public static int repeatCount;
    public static int gaugeMode;
    public static int[] holeFlags = {0, 0};
    private static boolean inSelectMenu;
    public static int lastIndex;
    public static long shotTimestamp;
    public static long titleStartTime;
    public static int animTick2;
    public static int cursorIndex;
    public static DirectGraphics directGraphics;
    public static int pendingKey;
    public static int keyAction;
    public static int lastAction;
    public static boolean aimAtMax;
    public static boolean confirmEnd;
    public static int[] playerReady = {0, 0, 0};
    public static final int[][] cornerOffsets = {{0, 0}, {0, 0}, {0, 13}, {13, 0}};
    public static final int[][] clubTable2 = {{13, 0}, {0, 0}, {0, 0}, {0, 13}};
    static byte defaultClub = 9;
    static int menuKind;
    static int coinFlip;
    private static boolean dialogShown = false;
    public static int menuState = -10;
    public static int entryCursor;
    public static boolean redrawAll = true;
    public static final int[] ballLengths = {9, 15, 14, 12, 7, 9, 6, 7};
    public static byte swingFrame;
    public static boolean puttQueued;
    public static String[] hintTexts;
    public static int[][] tileMap;
    public static int[][] trailPoints = new int[30][2];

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
                        loadLayer((byte) 0);
                        titleStartTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - titleStartTime > 5000L && keyAction == 0) {
                        // images[0] is released after it has been drawn for the last time. Setting
                        // 6 is loaded before the general settings.
                        loadLayer((byte) 4);
                        images[0] = null;
                        loadLayer((byte) 3);
                        gameState = 107;

                        loadSetting((byte) 6);
                        loadSettings();
                    } else {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 128, 128);
                        // Anchor 20 is TOP | LEFT.
                        graphics.drawImage(images[0], 14, 50, 20);
                    }
                    break;
                case 101:
                    tick();
                    break;
                case 107:
                    if (cursorIndex == 0) {
                        short[] titleOptions = new short[1];
                        titleOptions[0] = 144;
                        int choice = selectMenu(titleOptions, 147, 148);
                        // Either choice moves to the start screen and clears the keys, so the
                        // confirming press is not read again there. Only nameEntered differs
                        // between the two.
                        if (choice == 1) {
                            cursorIndex = 1;
                            nameEntered = true;
                            inSelectMenu = false;
                            keyAction = 0;
                            pendingKey = 0;
                        }

                        if (choice == 2) {
                            cursorIndex = 1;
                            nameEntered = false;
                            inSelectMenu = false;
                            keyAction = 0;
                            pendingKey = 0;
                        }
                    } else {
                        playSound(9);
                        resetClip();
                        graphics.setColor(2960685);
                        graphics.fillRect(0, 0, 128, 128);
                        loadLayer((byte) 6);
                        graphics.drawImage(images[6], 0, 20, 20);
                        graphics.setColor(10131606);
                        graphics.drawString("\u00a9 examplesoft 2004", 2, 2, 20);
                        // Blinks the prompt: shown for 7 frames, hidden for 7. At the 72 ms cap
                        // this is about once a second.
                        if (animTick2++ % 14 < 7) {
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
                            enterScreen(0, 2);
                        }
                    }
                    break;
                case 109: {
                    loadLayer((byte) 4);
                    loadLayer((byte) 3);
                    loadLayer((byte) 1);
                    loadLayer((byte) 8);
                    loadLayer((byte) 9);
                    loadLayer((byte) 2);
                    // confirmEnd continues a stored game on the current hole. Player 0 resumes in
                    // aiming (2) and player 1 in case 9.
                    if (confirmEnd) {
                        prepareHole();
                        setupHole((int) currentHole);
                        currentClubSet = clubSelect[0];
                        gameState = 110;
                        ballPlaced = false;
                        courseIndex = playerIndex == 0 ? (short) 2 : (short) 9;
                        ballInAir = true;
                        loadTileData();
                        break;
                    }
                    trailPoints = new int[30][2];
                    holesWonSecond = 0;
                    holesWonFirst = 0;
                    // Stroke totals start at 1 for both players.
                    playerStrokes[0] = 1;
                    playerStrokes[1] = 1;
                    ballFinished[0] = false;
                    ballFinished[1] = false;
                    bonusCount = 0;
                    holeFlags = new int[2];
                    playerIndex = 0;
                    lastIndex = 0;

                    // 36 entries: 18 holes × 2 players. Entry 35 is hole 17, player 1. Only
                    // columns 0 and 1 of the 4-wide rows are marked.
                    while (lastIndex < 36) {
                        holeResults[lastIndex / 2][lastIndex % 2] = -1;
                        ++lastIndex;
                    }

                    // A new match starts on the hole numbered by difficulty.
                    currentHole = difficulty;
                    suddenDeath = false;
                    setupHole((int) currentHole);
                    holeScores = new short[18][4];
                    aimAssist = false;
                    needsCamInit = true;
                    ballInAir = true;
                    gameState = 110;
                    courseIndex = 0;
                    break;
                }
                case 110:
                    switch (courseIndex) {
                        case 0:
                            // The hole intro stays up until key 7 or 5 is pressed. In mode 2 it is
                            // skipped once when skipIntro is set.
                            if (keyAction != 7 && keyAction != 5 && (gameMode != 2 || !skipIntro)) {
                                drawFrame(1, 16, 1, 16);
                                drawCourseInfo(8, 16, currentHole);
                                drawLabels(-1, 146);
                                break;
                            }
                            courseIndex = 1;
                            cursor = 0;
                            offsetY2 = 0;
                            skipIntro = false;
                            buildPath();
                            shotTimestamp = System.currentTimeMillis();
                            pendingKey = 0;
                            images[7] = null;
                            loadTileData();
                            return;
                        case 1:
                            altBallMode = false;
                            // The increment runs on every frame because it is evaluated first. The
                            // camera only follows the path once 2000 ms have passed since the
                            // intro closed.
                            if (currentStep++ < pathLength && System.currentTimeMillis() - shotTimestamp >= 2000L) {
                                clampCamera(ballPath[currentStep], 64, 100);
                            }

                            // Key 7, key 5 or the end of the path closes the flyover. The path
                            // array is released, and aimAssist turns go to case 9 instead of the
                            // aiming state.
                            if (keyAction == 7 || keyAction == 5 || currentStep >= pathLength) {
                                ballPath = (short[][]) null;
                                collectGarbage();
                                currentStep = 0;
                                courseIndex = 2;
                                if (aimAssist) {
                                    courseIndex = 9;
                                }

                                ballPlaced = false;
                                cacheTileY = -1;
                                pendingKey = 0;
                            }

                            updateMapCache(cursor, offsetY2);
                            updateState();
                            drawLabels(-1, 271);
                            break;
                        case 2:
                            aimAtMax = false;
                            altBallMode = isOnAltLayer(ballPos3, false);
                            // Putting is possible when the ball lies on surface 0, read on the
                            // alternate layer when the ball is there.
                            canPutt = getSurfaceAt(altBallMode ? holePos2 : ballPos3, altBallMode) == 0;
                            // ballInAir is set at the start of a turn. The first aiming frame then
                            // picks the path, the club and a direction toward ballPos4. Later
                            // frames keep ballPos2.
                            if (ballInAir) {
                                moveToPath();
                                selectClub();
                                chooseDirection(ballPos4);
                            } else {
                                chooseDirection(ballPos2);
                            }

                            putterShot = false;
                            if (altBallMode) {
                                if (ballInAir) {
                                    copyPoint(holePos, altTarget);
                                }

                                // Club 13 is the putter (see putterShot below).
                                if (canPutt) {
                                    clubIndex = 13;
                                }

                                clampCamera(holePos2, 64, 32);
                            } else {
                                clampCamera(ballPos3, 64, 32);
                            }

                            updateMapCache(cursor, offsetY2);
                            updateState();
                            drawHud2();
                            drawBall(false);
                            drawAimGuide(0, 0, -1);
                            // menuKind 1 is shown once per turn. updateMenu returning true keeps
                            // it up and ends the frame.
                            if (!ballPlaced) {
                                menuKind = 1;
                                if (updateMenu()) {
                                    return;
                                }

                                ballPlaced = true;
                            }

                            drawLabels(33, canPutt ? -1 : 32);
                            // Key 7 opens the hole overview (case 8) and remembers this state to
                            // return to. It is not available on the green.
                            if (keyAction == 7 && !canPutt) {
                                mapViewX = cursor;
                                mapViewY = offsetY2;
                                mapHintPending = true;
                                courseIndex = 8;
                                returnState = 2;
                                altBallMode = false;
                                cacheTileY = -1;
                            }

                            // Key 6 drops the off-screen buffer and leaves for the menu,
                            // remembering state 2 for the return.
                            if (keyAction == 6) {
                                bufferGraphics = null;
                                bufferImage = null;
                                resumeState = 2;
                                enterScreen(26, 27);
                                gameState = 101;
                                pendingKey = 0;
                                keyAction = 0;
                            }

                            // Cycling the club keeps the aim angle from ballPos3 and moves
                            // ballPos2 out to the new club's range.
                            if ((keyAction == 11 || keyAction == 8) && !canPutt) {
                                ballInAir = false;
                                cycleClub();
                                projectBall(computeShotPower(), angleBetween(ballPos3, ballPos2));
                                keyAction = 0;
                                pendingKey = 0;
                                cacheTileY = -1;
                            }

                            // This state waits unless keys 1-5 are pressed, the ball is on the
                            // alternate layer, or ballPos4 lies strictly inside the 128×128 view.
                            // In any of those cases control falls through below, and without key 5
                            // it enters aiming state 4.
                            if (keyAction != 5 && keyAction != 4 && keyAction != 2 && keyAction != 1 && keyAction != 3 && !altBallMode
                                    && (altBallMode || ballPos4[0] <= cursor || ballPos4[0] >= cursor + 128 || ballPos4[1] <= offsetY2 || ballPos4[1] >= offsetY2 + 128)) {
                                break;
                            }

                            // Key 5 swings at once except on the first turn after a new hole, when
                            // needsCamInit sends it to aiming first.
                            if (!needsCamInit && keyAction == 5) {
                                if (!isOnAltLayer(ballPos3, false)) {
                                    altBallMode = false;
                                }

                                courseIndex = 5;
                                penalty = 0;
                                startShot();
                            } else {
                                pendingKey = 0;
                                courseIndex = 4;
                                autoClub = false;
                                ballInAir = false;
                                needsCamInit = false;
                                if (canPutt && skillLevel == 0) {
                                    // A rough putt value from the distance. A distance of 68 gives
                                    // 68*20/136 + 1 = 11, and a distance of 0 gives 1.
                                    playerScore = distance(holePos2, altTarget) * 20 / 136 + 1;
                                    planShot(holePos2, altTarget, true);
                                }
                            }

                            cacheTileY = -1;
                            pendingKey = 0;
                            break;
                        case 4: {
                            // The camera follows the point being aimed at on whichever layer it
                            // lies. Switching layers sets cacheTileY to -1, as every layer change
                            // in this method does.
                            if (canPutt) {
                                altBallMode = true;
                                clampCamera(altTarget, 64, 64);
                            } else if (isOnAltLayer(ballPos2, false)) {
                                if (!altBallMode) {
                                    cacheTileY = -1;
                                    altBallMode = true;
                                }

                                convertBallPosition(ballPos2, aimPos, true);
                                clampCamera(aimPos, 64, 64);
                            } else {
                                if (altBallMode) {
                                    cacheTileY = -1;
                                    altBallMode = false;
                                }

                                clampCamera(ballPos2, 64, 64);
                            }

                            updateMapCache(cursor, offsetY2);
                            drawBall(false);
                            updateView();
                            drawHud2();
                            updateState();
                            drawAimGuide(0, 0, -1);
                            if (overRoll) {
                                menuKind = 8;
                                if (updateMenu()) {
                                    return;
                                }

                                overRoll = false;
                            }

                            drawLabels(33, canPutt ? -1 : 32);
                            if (keyAction == 7 && !canPutt) {
                                mapViewX = cursor;
                                mapViewY = offsetY2;
                                mapHintPending = true;
                                courseIndex = 8;
                                returnState = 4;
                                altBallMode = false;
                                cacheTileY = -1;
                            }

                            if (keyAction == 6) {
                                bufferGraphics = null;
                                bufferImage = null;
                                keyAction = 0;
                                pendingKey = 0;
                                gameState = 101;
                                menuState = -11;
                                enterScreen(26, 27);
                                resumeState = 4;
                            }

                            if (keyAction == 5) {
                                pendingKey = 0;
                                keyAction = 0;
                                // The first confirm on a target farther than computeShotPower()
                                // only raises overRoll. The menuKind 8 message is then shown
                                // before a swing can start.
                                if (distance(ballPos3, ballPos2) > computeShotPower() && !overRoll) {
                                    overRoll = true;
                                    return;
                                }

                                cacheTileY = -1;
                                altBallMode = isOnAltLayer(ballPos3, false);
                                courseIndex = 5;
                                penalty = 0;
                                startShot();
                            }

                            if ((keyAction == 11 || keyAction == 8) && !canPutt) {
                                cycleClub();
                                projectBall(computeShotPower(), angleBetween(ballPos3, ballPos2));
                                keyAction = 0;
                                pendingKey = 0;
                                cacheTileY = -1;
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

                                if (altBallMode && canPutt) {
                                    // With direction {0, 1, 0, -1}, key 1 moves y by -1, key 2
                                    // moves x by +1, key 3 moves y by +1 and key 4 moves x by -1,
                                    // each times repeatCount. On the green the alternate-layer
                                    // target is moved, and ballPos2 is derived from it.
                                    altTarget[0] += repeatCount * direction[keyAction - 1];
                                    altTarget[1] -= repeatCount * direction[keyAction % 4];
                                    copyPoint(altTarget, aimPos);
                                    convertBallPosition(ballPos2, aimPos, false);
                                } else {
                                    ballPos2[0] += repeatCount * direction[keyAction - 1];
                                    ballPos2[1] -= repeatCount * direction[keyAction % 4];
                                }

                                chooseDirection(ballPos2);
                                if (canPutt) {
                                    if (skillLevel == 0) {
                                        playerScore = distance(holePos2, altTarget) * 20 / 136 + 1;
                                        planShot(holePos2, altTarget, true);
                                        pathAngle = null;
                                    }
                                } else if (skillLevel != 2) {
                                    byte previousClub = clubIndex;
                                    selectClub();
                                    if (previousClub != clubIndex) {
                                        defaultClub = 0;
                                    }
                                }
                            }
                            break;
                        }
                        case 5: {
                            // compactScale is fixed for the whole swing. It is used when gaugeMode
                            // is below 6 and the game is not paused.
                            if (clubIndex == 13) {
                                putterShot = true;
                            }

                            if (gaugeMode < 6 && !paused) {
                                compactScale = true;
                            } else {
                                compactScale = false;
                            }

                            if (altBallMode) {
                                clampCamera(holePos2, 64, 64);
                            } else {
                                clampCamera(ballPos3, 64, 64);
                            }

                            updateMapCache(cursor, offsetY2);
                            drawBall(false);
                            drawAimGuide(0, 0, -1);
                            updateState();
                            int baseRate = 2;
                            int swingRate = 2;
                            // Only columns 1 to 3 of the clubTable row chosen by clubSelect[0] are
                            // read here, so clubSelect[0] must be 0..4. For a putt on the
                            // alternate layer, column 3 alone sets the rate. Otherwise column 1
                            // adjusts it, column 2 adjusts it when the target lies on surface 0,
                            // and the ball's lie adjusts it above skill level 0.
                            if (canPutt && altBallMode) {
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

                                if (0 == getSurfaceAt(ballPos2, false)) {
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
                                    switch (getSurfaceAt(ballPos3, false)) {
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

                            // surfaceType steps the swing meter. 0 waits, 1 raises power, 2 lowers
                            // it, 3 raises swingOffset, 4 lowers swingOffset, and 5 takes the
                            // shot.
                            switch (surfaceType) {
                                case 0:
                                    drawLabels(233, -1);
                                    // Key 6 cancels back to aiming and clears the pause.
                                    if (keyAction == 6) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                        courseIndex = 4;
                                        cacheTileY = -1;
                                        paused = false;
                                        return;
                                    }

                                    if (keyAction == 10) {
                                        paused = !paused;
                                        keyAction = 0;
                                        pendingKey = 0;
                                    }

                                    drawHud();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        surfaceType = 1;
                                        cacheTileY = -1;
                                    }

                                    // At skill level 0, keys 4 and 2 set swingOffset directly
                                    // within -5..5 before the swing starts. Putts are excluded.
                                    if (!putterShot && skillLevel == 0) {
                                        if (keyAction == 4 && swingOffset < 5) {
                                            ++swingOffset;
                                        }

                                        if (keyAction == 2 && swingOffset > -5) {
                                            --swingOffset;
                                        }
                                    }
                                    break;
                                case 1:
                                    drawHud();
                                    // A press made while power was below 2 is queued and acted on
                                    // here once power reaches 2. With rates of 2..4, this is at
                                    // most one frame later.
                                    if (puttQueued && powerLevel >= 2) {
                                        if (!putterShot && skillLevel != 0) {
                                            surfaceType = 3;
                                        } else {
                                            surfaceType = 5;
                                        }

                                        puttQueued = false;
                                    }

                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        if (powerLevel < 2) {
                                            puttQueued = true;
                                            return;
                                        }

                                        // Above skill level 0, a shot that is not a putt has a
                                        // second accuracy pass in states 3 and 4. At skill level
                                        // 0, or with the putter, the press shoots at once.
                                        if (!putterShot && skillLevel != 0) {
                                            surfaceType = 3;
                                            swingOffset += meterRate;
                                            return;
                                        }

                                        surfaceType = 5;
                                        return;
                                    }

                                    // On this path swingOffset rises in step with powerLevel, so
                                    // both reach 60 together when the meter tops out.
                                    powerLevel += meterRate;
                                    if (!putterShot && skillLevel != 0) {
                                        swingOffset += meterRate;
                                    }

                                    if (powerLevel >= 60) {
                                        powerLevel = 60;
                                        if (!putterShot && skillLevel != 0) {
                                            swingOffset = 60;
                                        }

                                        surfaceType = 2;
                                    }
                                    break;
                                case 2:
                                    drawHud();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                        // Presses with power of 2 or less are ignored while the
                                        // meter falls.
                                        if (powerLevel <= 2) {
                                            return;
                                        }

                                        if (!putterShot && skillLevel != 0) {
                                            surfaceType = 4;
                                            swingOffset -= meterRate;
                                            return;
                                        }

                                        surfaceType = 5;
                                        return;
                                    }

                                    powerLevel -= meterRate;
                                    if (!putterShot && skillLevel != 0) {
                                        swingOffset -= meterRate;
                                    }

                                    // A meter that falls back to 0 without a press returns to
                                    // state 0 with nothing played.
                                    if (powerLevel <= 0) {
                                        powerLevel = 0;
                                        swingOffset = 0;
                                        surfaceType = 0;
                                    }
                                    break;
                                case 3:
                                    drawHud();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        keyAction = 0;
                                    }

                                    // State 3 ignores presses. It runs swingOffset up past 60 and
                                    // then hands over to state 4.
                                    swingOffset += swingRate;
                                    if (swingOffset > 60) {
                                        swingOffset = 60;
                                        surfaceType = 4;
                                    }
                                    break;
                                case 4:
                                    drawHud();
                                    if (keyAction == 5) {
                                        pendingKey = 0;
                                        if (powerLevel == 0) {
                                            swingOffset = 0;
                                            surfaceType = 0;
                                            return;
                                        }

                                        surfaceType = 5;
                                        return;
                                    }

                                    if (!putterShot && skillLevel != 0) {
                                        swingOffset -= meterRate;
                                    }

                                    // If no press comes before swingOffset drops below -10, the
                                    // shot is taken anyway. This gives the largest accuracy error.
                                    if (swingOffset < -10) {
                                        surfaceType = 5;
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
                                    copyPoint(ballPos2, shotOrigin);
                                    if (!compactScale) {
                                        // This converts the meter into the shot value. With
                                        // powerLevel 60 the normal scale gives 61/3 = 20, and the
                                        // compact scale gives 61*3/30 = 6.
                                        playerScore = (powerLevel + 1) / 3;
                                    } else {
                                        playerScore = (powerLevel + 1) * 3 / 30;
                                    }

                                    paused = false;
                                    if (!putterShot) {
                                        // Penalty is half the final swingOffset, truncated toward
                                        // zero, with the sign flipped below and then held to
                                        // -5..5. swingOffset 7 gives -3. swingOffset 60 gives -30,
                                        // held to -5. swingOffset -11 gives 5.
                                        penalty = swingOffset / 2;
                                    } else {
                                        penalty = 0;
                                    }

                                    powerLevel = 0;
                                    swingOffset = 0;
                                    surfaceType = 0;
                                    penalty = -penalty;
                                    pendingKey = 0;
                                    if (penalty >= 5) {
                                        penalty = 5;
                                    }

                                    if (penalty <= -5) {
                                        penalty = -5;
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
                                    // clubDistances[0] entry for any club that can reach this
                                    // point must be nonzero when aimX or aimY is nonzero.
                                    int clubRange = clubDistances[0][clubIndex];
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

                                    int driftX = 0;
                                    int driftY = 0;
                                    if (aimX != 0) {
                                        // Drift is evaluated left to right in integer arithmetic,
                                        // plus a fixed 2 toward the sign of aimX. For aimX 7,
                                        // accuracy 4, holeDistance 100 and clubRange 200: 7*4/7 =
                                        // 4, 4*100/200 = 2, plus 2 gives 4. A putter has accuracy
                                        // 0, so its drift is only ±2.
                                        int drift = aimX * accuracy / 7 * holeDistance / clubRange + 2 * aimX / Math.abs(aimX);
                                        ballPos2[0] += drift;
                                    }

                                    if (aimY != 0) {
                                        int drift = aimY * accuracy / 7 * holeDistance / clubRange + 2 * aimY / Math.abs(aimY);
                                        ballPos2[1] += drift;
                                    }

                                    // playerScore is never below 2 when the shot is planned.
                                    if (playerScore < 2) {
                                        playerScore = 2;
                                    }

                                    if (canPutt) {
                                        short puttLength = distance(holePos2, altTarget);
                                        // Scales the putt direction to holeDistance * 4 units from
                                        // the ball. puttLength is a divisor, so altTarget must not
                                        // equal holePos2. Example: holeDistance 10, x difference
                                        // 30, puttLength 50 gives 10*4*30/50 = 24.
                                        aimPos[0] = (short) (holeDistance * 4 * (altTarget[0] - holePos2[0]) / puttLength + holePos2[0]);
                                        aimPos[1] = (short) (holeDistance * 4 * (altTarget[1] - holePos2[1]) / puttLength + holePos2[1]);
                                        planShot(holePos2, aimPos, true);
                                    } else {
                                        planShot(ballPos3, ballPos2, false);
                                    }

                                    currentStep = 0;
                                    courseIndex = 6;
                                    surfaceType = 0;
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 6:
                            // On an aimAssist turn, key 7 skips the rest of the flight. It resets
                            // the flight fields exactly as the timed path below does and jumps to
                            // case 14.
                            if (aimAssist && keyAction == 7) {
                                cacheTileY = -1;
                                altBallMode = isOnAltLayer(ballPos2, false);
                                clampCamera(altBallMode ? aimPos : ballPos2, 64, 100);
                                updateMapCache(cursor, offsetY2);
                                drawAimGuide(0, 0, -2);
                                camOffset = 0;
                                pathOffsetX = 0;
                                holeStep = 0;
                                lastLie = 0;
                                shotStarted = false;
                                ballStopped = false;
                                holeTarget = -1;
                                resumeStep = -1;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                courseIndex = 14;
                                needsRedraw = false;
                                if (!ballMoving) {
                                    ballPath = (short[][]) null;
                                    ballStates = null;
                                }

                                pathAngle = null;
                                return;
                            }

                            if (!ballStopped) {
                                if (!shotStarted) {
                                    if (altBallMode) {
                                        clampCamera(holePos2, 64, 32);
                                    } else {
                                        clampCamera(ballPos3, 64, 32);
                                    }

                                    updateMapCache(cursor, offsetY2);
                                    drawBall(true);
                                    if (altBallMode) {
                                        lastLie = 1;
                                    } else {
                                        lastLie = 0;
                                    }

                                    drawAimGuide(0, 0, -1);
                                    updateState();
                                    // The swing animation must reach frame 4, or frame 2 for the
                                    // putter, before the ball starts moving.
                                    if (swingFrame >= 4 && clubIndex != 13 || swingFrame >= 2 && clubIndex == 13) {
                                        shotStarted = true;
                                    }

                                    // The sound plays only while no stroke has been counted on
                                    // this hole for the current player.
                                    if (holeScores[currentHole][playerIndex] == 0) {
                                        playSound(7);
                                    }
                                    break;
                                }

                                if (currentStep <= pathLength + 1) {
                                    if (currentStep == holeTarget) {
                                        updateMapCache(cursor, offsetY2);
                                        drawBall(false);
                                        courseIndex = 17;
                                        needsRedraw3 = true;
                                        shotTimestamp = System.currentTimeMillis();
                                        return;
                                    }

                                    pathX = ballPath[currentStep][0];
                                    pathY = ballPath[currentStep][1];
                                    // ballStates gives the layer of each step, 1 being the
                                    // alternate one. A change redraws the map and recenters the
                                    // camera on the new layer.
                                    if (ballStates[currentStep] != lastLie) {
                                        lastLie = (short) ballStates[currentStep];
                                        if (lastLie == 1) {
                                            altBallMode = true;
                                        } else {
                                            altBallMode = false;
                                        }

                                        cacheTileY = -1;
                                        clampCamera(ballPath[currentStep], 64, 100);
                                    }

                                    ++currentStep;
                                    short mapWidth;
                                    short mapHeight;
                                    if (!altBallMode) {
                                        mapWidth = boundsX;
                                        mapHeight = boundsY;
                                    } else {
                                        mapWidth = altWidthPx;
                                        mapHeight = altHeightPx;
                                    }

                                    // keep the ball inside the middle of the view
                                    if (pathX - cursor < 32) {
                                        // The ball is kept between 32 and 96 pixels from the
                                        // view's left edge. At pathX 20 with cursor 10 the view
                                        // would move to -12, so it is held at 0.
                                        cursor -= 32 - (pathX - cursor);
                                        if (cursor < 0) {
                                            cursor = 0;
                                        }
                                    }

                                    if (pathX - cursor > 96) {
                                        cursor += pathX - cursor - 96;
                                        // The view is held at mapWidth - 129. pathX 300 and cursor
                                        // 150 give 204, and on a 320-wide map that becomes 191.
                                        if (cursor + 128 > mapWidth - 1) {
                                            cursor = mapWidth - 128 - 1;
                                        }
                                    }

                                    // camOffset shifts the ball's y before the same 32..96 band is
                                    // applied vertically.
                                    if (pathY + camOffset - offsetY2 < 32) {
                                        offsetY2 -= 32 - (pathY + camOffset - offsetY2);
                                        if (offsetY2 < 0) {
                                            offsetY2 = 0;
                                        }
                                    }

                                    if (pathY + camOffset - offsetY2 > 96) {
                                        offsetY2 += pathY + camOffset - offsetY2 - 96;
                                        if (offsetY2 + 128 > mapHeight - 1) {
                                            offsetY2 = mapHeight - 128 - 1;
                                        }
                                    }

                                    updateMapCache(cursor, offsetY2);
                                    if (aimAssist) {
                                        drawSlider(-1, 96, 21);
                                    }

                                    // currentStep has already been incremented here and can reach
                                    // pathLength + 2. ballPath, ballStates and pathAngle therefore
                                    // need at least that many entries. Case 18 allocates 10 for a
                                    // pathLength of 6.
                                    drawAimGuide(pathX - cursor, pathY - offsetY2, pathAngle[currentStep]);
                                    drawBall(false);
                                    updateState();
                                    // A point of exactly (0, 0) in ballPath marks the end of the
                                    // flight, so a real path point at the map origin would also
                                    // stop the ball there. The test needs currentStep + 1 <
                                    // ballPath.length, so the last array slot is never checked.
                                    if (currentStep + 1 < ballPath.length && ballPath[currentStep][0] == 0 && ballPath[currentStep][1] == 0) {
                                        ballStopped = true;
                                        if (ballMoving || ballOnGreen) {
                                            updateMapCache(cursor, offsetY2);
                                            drawBall(false);
                                            updateState();
                                        }

                                        shotTimestamp = System.currentTimeMillis();
                                    }

                                    int soundId = -1;
                                    hitType = getSurfaceAt(ballPath[currentStep], altBallMode);
                                    if (currentStep == pathLength && clubIndex == 13) {
                                    }

                                    if (currentStep == pathLength) {
                                        switch (hitType) {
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
                                        // aimAssist turns.
                                        if (ballOnGreen && !aimAssist) {
                                            soundId = 3;
                                        }
                                    }

                                    if (soundId != -1) {
                                        playSound(soundId);
                                        int resetSound = -1;
                                    }
                                    break;
                                }

                                ballStopped = true;
                                shotTimestamp = System.currentTimeMillis();
                                break;
                            }

                            // The final position is held for 2000 ms. ballPath is kept when
                            // ballMoving, because case 14 searches it.
                            if (System.currentTimeMillis() - shotTimestamp > 2000L) {
                                shotStarted = false;
                                ballStopped = false;
                                if (!ballMoving) {
                                    ballPath = (short[][]) null;
                                    ballStates = null;
                                }

                                pathAngle = null;
                                collectGarbage();
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                courseIndex = 14;
                                needsRedraw = false;
                            }
                            break;
                        case 7:
                            // audioState ensures clearSavedData runs once per visit when the game
                            // has ended. It is reset to 0 at the end of this state.
                            if (audioState == 0 && (endState == 1 || endState == 2)) {
                                clearSavedData();
                                audioState = 1;
                            }

                            updateMapCache(cursor, offsetY2);
                            if (!ballOnGreen && !ballOnGreen2) {
                                updateState();
                            }

                            if (!ballMoving && !ballOnGreen && !ballOnGreen2) {
                                drawAimGuide(0, 0, -2);
                            }

                            if (endState != 3 && endState != 4) {
                                if (endState == 5) {
                                    // finishMatch is run for the next hole and currentHole is then
                                    // restored, because case 15 still needs the hole just played.
                                    byte savedHole = currentHole;
                                    currentHole = targetHole;
                                    finishMatch();
                                    currentHole = savedHole;
                                }
                            } else {
                                finishMatch();
                            }

                            swingFrame = 0;
                            // menuKind 2 is shown once per result unless forceRetry is set.
                            // updateMenu returning true keeps it on screen.
                            if (!forceRetry && !needsRedraw) {
                                menuKind = 2;
                                if (updateMenu()) {
                                    break;
                                }

                                needsRedraw = true;
                            }

                            drawLabels(-1, -1);
                            courseIndex = 15;
                            if (keyAction == 5 || keyAction == 7) {
                                keyAction = 0;
                                pendingKey = 0;
                            }

                            audioState = 0;
                            break;
                        case 8: {
                            // scrollable overview of the hole
                            int savedViewX = 0;
                            int savedViewY = 0;
                            int[] direction = new int[]{0, 1, 0, -1};
                            boolean[] canScroll = new boolean[]{true, true, true, true};
                            int[] arrowPositions = new int[]{1, 61, 123, 61, 62, 1, 62, 121};
                            int spareX = 0;
                            int spareY = 0;
                            // gridWidths << 3 is the width times 8, compared against the 128-pixel
                            // view. With a width of 20 (160) and mapViewX 50, only 110 would be
                            // visible, so mapViewX becomes 32.
                            if ((gridWidths[currentCourse()] << 3) - mapViewX < 128) {
                                savedViewX = mapViewX;
                                mapViewX = (gridWidths[currentCourse()] << 3) - 128;
                            }

                            updateMapCache(mapViewX, mapViewY);
                            updateState();
                            short mapHeight;
                            short mapWidth;
                            if (!altBallMode) {
                                if (mapHintPending) {
                                    menuKind = 3;
                                    if (updateMenu()) {
                                        return;
                                    }

                                    mapHintPending = false;
                                }

                                drawLabels(233, 30);
                                mapHeight = boundsY;
                                mapWidth = boundsX;
                            } else {
                                if (needsRedraw4) {
                                    menuKind = 3;
                                    if (updateMenu()) {
                                        return;
                                    }

                                    needsRedraw4 = false;
                                }

                                // On the alternate layer the scroll speed starts at 4 and grows by
                                // 1 per frame while the same key is held, up to 32. The main layer
                                // reuses whatever speed was last set.
                                if (lastAction != keyAction) {
                                    scrollSpeed = 4;
                                } else {
                                    scrollSpeed = scrollSpeed < 32 ? scrollSpeed + 1 : scrollSpeed;
                                }

                                drawLabels(233, 146);
                                mapHeight = altHeightPx;
                                mapWidth = altWidthPx;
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
                                if (!altBallMode) {
                                    courseIndex = returnState;
                                } else {
                                    altBallMode = false;
                                    mapViewX = savedViewX;
                                    mapViewY = savedViewY;
                                }

                                cacheTileY = -1;
                                keyAction = 0;
                                pendingKey = 0;
                            }

                            // Key 7 switches the overview from the main layer to the alternate
                            // layer, starting at (0, 0). A second press returns to the state in
                            // returnState.
                            if (keyAction == 7) {
                                keyAction = 0;
                                pendingKey = 0;
                                if (!altBallMode) {
                                    drawLabels(-1, -1);
                                    altBallMode = true;
                                    needsRedraw4 = true;
                                    int previousX = mapViewX;
                                    int previousY = mapViewY;
                                    mapViewX = 0;
                                    mapViewY = 0;
                                    cacheTileY = -1;
                                } else {
                                    courseIndex = returnState;
                                    cacheTileY = -1;
                                    cacheTileX = -1;
                                }
                            }
                            break;
                        }
                        case 9:
                            aimAtMax = false;
                            cacheTileY = -1;
                            cacheTileX = -1;
                            altBallMode = isOnAltLayer(ballPos3, false);
                            canPutt = getSurfaceAt(altBallMode ? holePos2 : ballPos3, altBallMode) == 0;
                            clampCamera(altBallMode ? holePos2 : ballPos3, 64, 32);
                            updateMapCache(cursor, offsetY2);
                            clubIndex = 0;
                            if (!ballPlaced) {
                                menuKind = 1;
                                if (updateMenu()) {
                                    return;
                                }

                                ballPlaced = true;
                            }

                            images[3] = null;
                            images[1] = null;
                            images[2] = null;
                            images[9] = null;
                            images[8] = null;
                            texts = null;
                            collectGarbage();
                            if (getSurfaceAt(altBallMode ? holePos2 : ballPos3, altBallMode) != 0) {
                                fillHoleBand();
                            } else {
                                clubIndex = 13;
                                // A distance of 34 gives 34*20/34 + 1 = 21.
                                playerScore = distance(ballPos3, ballPos4) * 20 / 34 + 1;
                                planShot(ballPos3, ballPos4, false);
                            }

                            currentStep = 0;
                            courseIndex = 6;
                            keyAction = 0;
                            break;
                        case 14: {
                            shotDistance = distance(shotOrigin, ballPos2);
                            // The per-player flag is dropped when the previous shot was a putt and
                            // the ball came to rest off surface 0.
                            if (holeFlags[playerIndex] == 1 && canPutt && getSurfaceAt(ballPos2, false) != 0) {
                                holeFlags[playerIndex] = 0;
                            }

                            if (!ballOnGreen) {
                                boolean onAlt = isOnAltLayer(ballPos2, false);
                                short surface = getSurfaceAt(onAlt ? aimPos : ballPos2, onAlt);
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
                                hitType = 7;
                            }

                            ballOnGreen2 = ballOnGreen;
                            statsHole = currentHole;
                            statsPlayer = playerIndex;
                            // Whether the shot started on surface 0 is taken from the lie before
                            // it is overwritten below.
                            startedOnGreen = getSurfaceAt(ballPos3, false) == 0;
                            // Three quarters of the distance when the shot started on surface 0, a
                            // quarter otherwise. A distance of 40 gives 30 or 10.
                            rollDistance = distance(holePos2, aimPos) * (startedOnGreen ? 3 : 1) / 4;
                            if (ballOnGreen) {
                                holeFlags = new int[2];
                            }

                            courseIndex = 7;
                            needsRedraw = false;
                            // Only a hazard reset moves the ball back along the flight path.
                            // Otherwise the landing spot stays as planned.
                            if (ballMoving) {
                                // find the first step that ended in a hazard, then the last safe step before it
                                int step = 0;
                                int found = 0;
                                // This search has no upper bound. It walks forward from step 1 and
                                // stops only at a step whose surface is 8 or 6, so ballMoving must
                                // only be set when ballPath holds such a step. Step 0 is never
                                // tested. A step with ballStates 1 is read on the alternate layer.
                                while (found == 0) {
                                    step++;
                                    short stepSurface;
                                    if (ballStates[step] == 1) {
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
                                // isPathClear(step, lastClear) holds. The loop has no lower bound,
                                // so some earlier step must pass the test. The ball is put back at
                                // that step.
                                for (lastClear = step - 1; !isPathClear(step, lastClear); lastClear--) {
                                }

                                if (ballStates[lastClear] == 1) {
                                    convertBallPosition(ballPos2, ballPath[lastClear], false);
                                    copyPoint(ballPath[lastClear], aimPos);
                                } else {
                                    copyPoint(ballPath[lastClear], ballPos2);
                                    convertBallPosition(ballPath[lastClear], aimPos, true);
                                }
                            }

                            ballStates = null;
                            ballPath = (short[][]) null;
                            collectGarbage();
                            loadLayer((byte) 9);
                            loadLayer((byte) 8);
                            loadLayer((byte) 1);
                            loadLayer((byte) 3);
                            loadLayer((byte) 2);
                            initHoleGraphics();
                            // The new lie is only committed for valid shots or after a hazard
                            // reset. Otherwise the ball stays where it was.
                            if (shotValid || ballMoving) {
                                copyPoint(ballPos2, ballPos3);
                                copyPoint(aimPos, holePos2);
                            }

                            // Scores are stored per hole in column playerIndex. In mode 13 the
                            // column is bonusCount, so each round of the tour gets its own column
                            // of holeScores.
                            byte scoreSlot = gameMode == 13 ? bonusCount : playerIndex;
                            // A shot that ends on an invalid surface without holing out costs two
                            // strokes instead of one.
                            if (!shotValid && !ballOnGreen) {
                                holeScores[currentHole][scoreSlot] += 2;
                                playerStrokes[playerIndex] += 2;
                            } else {
                                holeScores[currentHole][scoreSlot]++;
                                playerStrokes[playerIndex]++;
                            }

                            // Reaching 12 strokes on a hole sets ballOnGreen, which ends the hole
                            // as if the ball were in.
                            if (holeScores[currentHole][scoreSlot] >= 12) {
                                ballOnGreen = true;
                            }

                            if (ballOnGreen) {
                                ballFinished[playerIndex] = true;
                            }

                            switch (gameMode) {
                                case 2:
                                    copyPoint(ballPos3, playerBallPos[0]);
                                    copyPoint(holePos2, playerHolePos[0]);
                                    if (ballOnGreen) {
                                        resultSaved = false;
                                        // At or under par moves on to the next hole, and hole 17
                                        // finishes the course. Over par ends with endState 6,
                                        // which offers a replay of the hole or an exit.
                                        if (holeScores[currentHole][0] <= holePars[currentHole]) {
                                            endState = 5;
                                            if (currentHole < 17) {
                                                targetHole = (byte) (currentHole + 1);
                                                endState = 5;
                                            } else {
                                                endState = 1;
                                                maxLevel = 18;
                                                saveSetting((byte) 6);
                                            }

                                            // maxLevel only grows. Raising it saves setting 6 and
                                            // sets holeUnlocked, so the next-hole step in case 15
                                            // shows the unlock message once.
                                            if (maxLevel < targetHole) {
                                                maxLevel = targetHole;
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
                                    aimAssist = false;
                                    endState = 3;
                                    copyPoint(ballPos3, playerBallPos[0]);
                                    copyPoint(holePos2, playerHolePos[0]);
                                    if (ballOnGreen) {
                                        resultSaved = false;
                                        if (currentHole == lastHole) {
                                            bonusCount++;
                                            // In this mode, finishing lastHole counts one round.
                                            // The tour ends after 1 << skillLevel rounds: 1, 2 or
                                            // 4 for skill levels 0, 1 and 2.
                                            if (bonusCount >= 1 << skillLevel) {
                                                if (tourWon) {
                                                    endState = 1;
                                                    playerReady[0] = 1;
                                                    saveAwards();
                                                    // These returns leave ballOnGreen set and
                                                    // needsCamInit untouched, because the reset at the
                                                    // end of this state is skipped.
                                                    return;
                                                }

                                                endState = 2;
                                                return;
                                            }

                                            targetHole = 0;
                                        } else {
                                            targetHole = (byte) (currentHole + 1);
                                        }

                                        saveGame(false, autoSave);
                                        endState = 5;
                                    }
                                    break;
                                case 24:
                                case 25: {
                                    copyPoint(ballPos3, playerBallPos[playerIndex]);
                                    copyPoint(holePos2, playerHolePos[playerIndex]);
                                    int continueHole = 0;
                                    if (ballOnGreen) {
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
                                                holesWonFirst++;
                                                holeResults[currentHole][0] = 1;
                                                holeResults[currentHole][1] = 0;
                                            }

                                            winner = 0;
                                        } else if (holeScores[currentHole][0] > holeScores[currentHole][1]) {
                                            if (gameMode == 25) {
                                                holesWonSecond++;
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
                                            int holeCount = lastHole - difficulty + 1;
                                            // Holes still to play after this one. Example:
                                            // difficulty 0 and lastHole 8 give holeCount 9; after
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
                                                && (gameMode != 25 || Math.abs(holesWonFirst - holesWonSecond) <= holesLeft)) {
                                            continueHole = 1;
                                        } else {
                                            switch (gameMode) {
                                                case 24:
                                                    if (playerStrokes[0] == playerStrokes[1]) {
                                                        suddenDeath = true;
                                                        continueHole = 1;
                                                        // A tie at the end becomes a sudden-death hole.
                                                        // After lastHole it wraps back to the hole numbered
                                                        // by difficulty.
                                                        targetHole = currentHole == lastHole ? difficulty : (byte) (currentHole + 1);
                                                        endState = 5;
                                                        break;
                                                    }

                                                    suddenDeath = false;
                                                    if (playerStrokes[0] < playerStrokes[1]) {
                                                        endState = 1;
                                                        playerReady[1] = 1;
                                                        saveAwards();
                                                        return;
                                                    }

                                                    endState = 2;
                                                    return;
                                                case 25:
                                                    if (holesWonFirst == holesWonSecond) {
                                                        suddenDeath = true;
                                                        continueHole = 1;
                                                        targetHole = currentHole == lastHole ? difficulty : (byte) (currentHole + 1);
                                                        endState = 5;
                                                        break;
                                                    }

                                                    suddenDeath = false;
                                                    if (holesWonFirst > holesWonSecond) {
                                                        endState = 1;
                                                        playerReady[2] = 1;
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
                                            // farther from ballPos4 plays, and equal distances
                                            // keep player 0. If only one is on surface 0, the
                                            // other player plays.
                                            int firstOnGreen = getSurfaceAt(playerBallPos[0], false) == 0 ? 1 : 0;
                                            int secondOnGreen = getSurfaceAt(playerBallPos[1], false) == 0 ? 1 : 0;
                                            short firstDistance = distance(playerBallPos[0], ballPos4);
                                            short secondDistance = distance(playerBallPos[1], ballPos4);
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
                                        saveGame(false, autoSave);
                                        // Once the hole is decided, the hole winner (player 0 on a
                                        // tie) starts the next hole.
                                        playerIndex = (byte) winner;
                                        if (!suddenDeath) {
                                            targetHole = (byte) (currentHole + 1);
                                        }
                                    }

                                    copyPoint(playerBallPos[playerIndex], ballPos3);
                                    copyPoint(playerHolePos[playerIndex], holePos2);
                                    if (playerIndex == 0) {
                                        aimAssist = false;
                                        endState = 3;
                                    } else {
                                        aimAssist = true;
                                        endState = 4;
                                        if (continueHole == 0) {
                                            ballPlaced = false;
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
                            if (ballOnGreen) {
                                needsCamInit = true;
                            }

                            ballOnGreen = false;
                            break;
                        }
                        case 15: {
                            // The round counter wraps once the tour's rounds are complete.
                            if (bonusCount >= 1 << skillLevel) {
                                bonusCount = 0;
                            }

                            ballMoving = false;
                            switch (gameMode) {
                                case 2:
                                    // In mode 2 results are shown once per finished hole. A false
                                    // return from showResults keeps them on screen, and this frame
                                    // ends.
                                    if (endState != 6 && endState != 1 && endState != 5 || resultSaved) {
                                        break;
                                    }

                                    if (!showResults()) {
                                        return;
                                    }

                                    resultSaved = true;
                                    break;
                                case 13:
                                    if (endState != 1 && endState != 5 && endState != 2 || inSelectMenu) {
                                        break;
                                    }

                                    // Mode 13 shows the ranking first and then the results.
                                    // resultSaved tracks which of the two is up.
                                    if (!resultSaved) {
                                        if (showRanking(true)) {
                                            resultSaved = true;
                                        }
                                        return;
                                    }

                                    if (showResults()) {
                                        resultSaved = false;
                                        break;
                                    }
                                    return;
                                case 24:
                                case 25:
                                    if (endState != 1 && endState != 5 && endState != 2 || inSelectMenu || showResults()) {
                                        break;
                                    }
                                    return;
                                default:
                                    break;
                            }

                            int result = 0;
                            switch (endState) {
                                case 1: {
                                    if (gameMode == 2) {
                                        enterScreen(0, 2);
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

                                    enterScreen(0, 3);
                                    // Only a skill-level 2 tour win leads to name entry in state
                                    // 123.
                                    if (skillLevel == 2 && gameMode == 13) {
                                        dialogShown = false;
                                        entryCursor = -1;
                                        gameState = 123;
                                        break;
                                    }

                                    enterScreen(0, 3);
                                    gameState = 101;
                                    break;
                                }
                                case 2: {
                                    playSound(8);
                                    short[] messageIds;
                                    if (gameMode == 13) {
                                        // The negative second entry is passed as given with
                                        // finalRank. A rank of 1 still saves the award on this
                                        // path.
                                        messageIds = new short[]{264, (short) -finalRank};
                                        if (finalRank == 1) {
                                            playerReady[0] = 1;
                                            saveAwards();
                                        }
                                    } else {
                                        messageIds = new short[]{265, 266};
                                    }

                                    if (selectMenu(messageIds, -1, 146) == 0) {
                                        return;
                                    }

                                    gameState = 101;
                                    enterScreen(0, 3);
                                    break;
                                }
                                case 3:
                                    courseIndex = 2;
                                    // Close to the hole on surface 0 of the alternate layer, the
                                    // turn skips aiming and plays the short roll of case 18.
                                    if (isWithin(holePos2, 7) && getSurfaceAt(holePos2, true) == 0) {
                                        courseIndex = 18;
                                    }

                                    ballPlaced = false;
                                    ballInAir = true;
                                    cacheTileY = -1;
                                    break;
                                case 4:
                                    courseIndex = 9;
                                    ballPlaced = false;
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

                                    currentHole = targetHole;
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
                                    soundData = null;
                                    collectGarbage();
                                    setupHole((int) currentHole);
                                    bufferImage = null;
                                    bufferGraphics = null;
                                    loadLayer((byte) 9);
                                    loadLayer((byte) 8);
                                    loadLayer((byte) 1);
                                    loadLayer((byte) 3);
                                    loadLayer((byte) 2);
                                    loadLayer((byte) 5);
                                    loadLayer((byte) 4);
                                    loadLayer((byte) 10);
                                    initHoleGraphics();
                                    loadTileData();
                                    // The off-screen buffer is created only after setupHole and
                                    // the layer loads, so it uses the bufferWidth and bufferHeight
                                    // in effect at that point.
                                    bufferImage = Image.createImage(bufferWidth, bufferHeight);
                                    bufferGraphics = bufferImage.getGraphics();
                                    ballInAir = true;
                                    clubIndex = 0;
                                    courseIndex = 0;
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
                                        targetHole = currentHole;
                                        holeScores[currentHole][0] = 0;
                                        endState = 5;
                                        return;
                                    }

                                    gameState = 101;
                                    if (gameMode != 2) {
                                        enterScreen(0, 3);
                                        break;
                                    }

                                    enterScreen(0, 2);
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
                                if (!needsRedraw3 && !ballOnGreen) {
                                    drawReplayFrame(2);
                                    return;
                                }

                                drawReplayFrame(0);
                                return;
                            }

                            if (needsRedraw3) {
                                if (replayStep < replayLength) {
                                    copyPoint(replayPath[replayStep], replayPoint);
                                    drawReplayFrame(2);
                                    if (replayStep == replayLength - 1 && ballOnGreen) {
                                        drawReplayFrame(1);
                                    }

                                    replayStep++;
                                    break;
                                }

                                if (ballOnGreen) {
                                    drawReplayFrame(0);
                                    playSound(3);
                                }

                                needsRedraw3 = false;
                                shotTimestamp = System.currentTimeMillis();
                                break;
                            }

                            redrawAll = true;
                            needsRedraw3 = true;
                            replayPath = (short[][]) null;
                            replayStep = 0;
                            replayLength = 0;
                            collectGarbage();
                            if (ballOnGreen) {
                                updateMapCache(cursor, offsetY2);
                                camOffset = 0;
                                pathOffsetX = 0;
                                holeStep = 0;
                                lastLie = 0;
                                shotStarted = false;
                                ballStopped = false;
                                holeTarget = -1;
                                resumeStep = -1;
                                coinFlip = Math.abs(random.nextInt()) % 2;
                                courseIndex = 14;
                                needsRedraw = false;
                                break;
                            }

                            courseIndex = 6;
                            // Steps past holeTarget on resume, so case 6 does not enter this state
                            // again at the same step.
                            if (resumeStep == holeTarget) {
                                resumeStep++;
                            }

                            currentStep = (short) resumeStep;
                            break;
                        case 18:
                            altBallMode = isOnAltLayer(ballPos3, false);
                            clampCamera(altBallMode ? holePos2 : ballPos3, 64, 32);
                            updateMapCache(cursor, offsetY2);
                            if (!ballPlaced) {
                                menuKind = 1;
                                if (updateMenu()) {
                                    return;
                                }

                                ballPlaced = true;
                            }

                            // short straight roll from the ball into the hole
                            ballPath = new short[10][2];
                            ballStates = new byte[10];
                            pathAngle = new byte[10];
                            // pathLength 6 with 10 entries leaves room for the two steps that case
                            // 6 reads past pathLength.
                            pathLength = 6;
                            ballOnGreen = true;
                            clubIndex = 13;
                            currentStep = 0;
                            resumeStep = -1;
                            holeTarget = -1;
                            // Seven points from the ball to the hole in six equal steps. Each step
                            // is the difference divided by 6 and truncated, so a difference of 20
                            // gives steps of 3, and the last point is 18 along. Entries 7 to 9
                            // stay at (0, 0), which case 6 reads as the end of the flight.
                            for (int step = 0; step <= 6; step++) {
                                ballStates[step] = 1;
                                pathAngle[step] = 1;
                                ballPath[step][0] = (short) (holePos2[0] + (holePos[0] - holePos2[0]) / 6 * step);
                                ballPath[step][1] = (short) (holePos2[1] + (holePos[1] - holePos2[1]) / 6 * step);
                            }

                            courseIndex = 6;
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
}
