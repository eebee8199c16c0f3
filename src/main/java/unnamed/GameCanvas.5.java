package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: course state, shot planning and ball path simulation.
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public static boolean ballReturned;
    public static short[][] cachedPairs = new short[2][2];
    public static boolean canMove = true;
    public static boolean gameStarted3 = false;
    public static int[] counts = {0, 0, 0};
    public static Image[] images = new Image[14];
    public static int difficulty2;
    public static short[] basePosition = new short[2];
    public static short[] holePos;
    public static short[][] pathPoints;
    public static short[] currentPos = new short[2];
    public static byte[] levelData;
    public static byte[] flags2;
    public static long[] timers = new long[2];
    public static short[] lastPos = new short[2];
    public static short[] altValues = new short[2];
    public static short[] altCursorPos = new short[2];
    public static int pathLength;
    public static int moveDistance;
    public static int angle;
    public static boolean advanced = false;
    public static short[] cursorPos2 = new short[2];
    public static int MAX_BOUNCE = 3;
    public static int[] slots = new int[4];
    public static int levelIndex;
    public static int[][] holeSettings = new int[19][4];
    public static int[][] spawnTable = new int[18][2];
    public static Random random = new Random();
    public static boolean allowSpecial = true;
    private static Command nothingToUpdate = new Command("", 4, 3);
    static long lastFrameTime;
    public long currentTime;
    public static Graphics graphics;
    static byte[][] pageData = new byte[2][];
    public static int[] mapWidths = new int[2];
    public static int[] mapHeights = new int[2];
    public static short energy2 = 0;
    public static short bounceCount = 0;
    public static int firstHitIndex = -1;
    public static int lastHitIndex = -1;
    protected static int bounceStreak = 0;
    public static boolean splitShot = false;
    public static final byte[] levelStages = {0, 1, 2, 3, 10, 1};
    public static boolean inputLocked = false;
    public static short[][] pathPoints2 = null;
    public static int idleCount;
    public static short[] aimPos = new short[2];

    // Picks the shot strength and direction; in advanced mode a random error is added by difficulty.
    public static void computeShot() {
        int v14 = Math.abs(random.nextInt()) % 100 + 1;
        int power;
        if (advanced) {
            int v16 = distanceBetween(altCursorPos, currentPos);
            switch (difficulty2) {
                case 0:
                    // Scales the distance by 90..110 percent; a distance of 50 becomes 45..55.
                    v16 = (100 + Math.abs(random.nextInt()) % 21 - 10) * v16 / 100;
                    // The roll picks the break column. For difficulty 0 it gives 15% for 5, 10%
                    // for 4, 19% each for 3, 2 and 1, and 18% for 0.
                    if (v14 >= 0 && v14 <= 15)
                        GameData.holeIndex = 5;
                    if (v14 >= 16 && v14 <= 25)
                        GameData.holeIndex = 4;
                    if (v14 >= 26 && v14 <= 44)
                        GameData.holeIndex = 3;
                    if (v14 >= 45 && v14 <= 63)
                        GameData.holeIndex = 2;
                    if (v14 >= 64 && v14 <= 82)
                        GameData.holeIndex = 1;
                    if (v14 >= 83 && v14 <= 100)
                        GameData.holeIndex = 0;
                    break;
                case 1:
                case 2:
                    // Here the scale is 90..100 percent, so the error can only shorten the shot.
                    v16 = (100 + Math.abs(random.nextInt()) % 11 - 10) * v16 / 100;
                    if (v14 >= 0 && v14 <= 10)
                        GameData.holeIndex = 5;
                    if (v14 >= 11 && v14 <= 15)
                        GameData.holeIndex = 4;
                    if (v14 >= 16 && v14 <= 36)
                        GameData.holeIndex = 3;
                    if (v14 >= 37 && v14 <= 57)
                        GameData.holeIndex = 2;
                    if (v14 >= 58 && v14 <= 78)
                        GameData.holeIndex = 1;
                    if (v14 >= 79 && v14 <= 100)
                        GameData.holeIndex = 0;
                    break;
                default:
                    break;
            }
            power = v16 * GameData.breakTableB[difficulty2][GameData.holeIndex] / 100;
            // Half the time the index is negated, which makes the break angle below go to the
            // other side.
            if (Math.abs(random.nextInt()) % 2 == 0)
                GameData.holeIndex *= -1;
        } else
            power = computeCost() * GameData.strokeCount / 20 * GameData.breakTableB[difficulty2][Math.abs(GameData.holeIndex)] / 100;
        // With power 100, the move distance is 85 here, or 90 below.
        moveDistance = (short) (power * 17 / 20);
        if (GameData.timerTicks > 6 || GameData.timerTicks <= 10)
            moveDistance = (short) (power * 18 / 20);
        if (GameData.aimLocked) {
            syncCursor(true);
            GameData.frameCounter = angleBetween(altValues, cursorPos2);
            angle = GameData.frameCounter;
        } else {
            GameData.frameCounter = angleBetween(altCursorPos, currentPos);
            int v15 = 0;
            if (GameData.holeIndex > 0)
                v15 = 1;
            if (GameData.holeIndex < 0)
                v15 = -1;
            // Adding 360 before % keeps the result in 0..359 when the break offset is negative,
            // because Java's % keeps the sign of the dividend. For example, 5 - 12 + 360 gives
            // 353.
            angle = (short) ((GameData.frameCounter + (v15 * GameData.breakTableA[difficulty2][Math.abs(GameData.holeIndex)]) + 360) % 360);
        }
    }

    // Steps the mode down from the strongest one until the distance fits.
    public static void chooseMode() {
        short v6 = distanceBetween(currentPos, altCursorPos);
        if (getTileAt(altCursorPos, false) != 4 || !allowSpecial) {
            GameData.timerTicks = ((inputLocked) ? 13 : 11);
            // Modes are tried in the order 13, 11, 12, 10, 9, …, 0. The loop stops at the first
            // one whose cost covers v6, and otherwise ends at 0.
            while (GameData.timerTicks > 0 && v6 > computeCost()) {
                if (GameData.timerTicks == 13) {
                    GameData.timerTicks = 11;
                    continue;
                }
                if (GameData.timerTicks == 11) {
                    GameData.timerTicks = 12;
                } else if (GameData.timerTicks == 12) {
                    GameData.timerTicks = 10;
                } else {
                    GameData.timerTicks--;
                }
            }
            // Stays true only when mode 13 was kept, that is, when the strongest mode already
            // covered the distance.
            inputLocked = GameData.timerTicks == 13;
        } else {
            GameData.timerTicks = 11;
            if (v6 > computeCost())
                GameData.timerTicks = 12;
        }
    }

    public void playTurn() {
        resetPosition();
        chooseMode();
        short[] v4 = new short[]{0, 0};
        if (holeSettings[levelIndex][1] == 0)
            moveAlongAngle(GameData.powerTable[GameData.ptable[slots[1]][0]][GameData.timerTicks], angleBetween(altCursorPos, currentPos));
        copyPos(currentPos, v4);
        computeRoute(altCursorPos, v4, false);
        copyPos(v4, currentPos);
        GameData.frameCounter = angleBetween(altCursorPos, currentPos);
        lerpPosition();
        GameData.selectedClub = (byte) getTileAt(aimPos, false);
        // Tiles 6, 8 and 9 end a shot in simulateMove. The landing point is pushed 4 units further
        // along the same heading until it is off them.
        while (GameData.selectedClub == 6 || GameData.selectedClub == 8 || GameData.selectedClub == 9) {
            moveAlongAngle(distanceBetween(altCursorPos, currentPos) + 4, GameData.frameCounter);
            lerpPosition();
            GameData.selectedClub = (byte) getTileAt(aimPos, false);
        }
        // The aimed spot is stored before computeShot adds its error.
        copyPos(currentPos, basePosition);
        computeShot();
        moveAlongAngle(moveDistance, angle);
        // This inverts the power formula in computeShot. The +1 means a zero distance still gives
        // 1.
        GameData.strokeCount = distanceBetween(altCursorPos, currentPos) * 20 / computeCost() + 1;
        computeRoute(altCursorPos, currentPos, false);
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
    static int cellIndex(int x, int dimY) {
        if (x >= 0 && x < mapWidths[toIndex(GameData.inMenu)]) {

            if (dimY >= 0 && dimY < mapHeights[toIndex(GameData.inMenu)])

                return dimY * mapWidths[toIndex(GameData.inMenu)] + x;
        }
        return -1;
    }

    protected static void updateVelocity(int angle) {
        // Energy drops by one per call but is refilled to 2 while bounceCount is 4 or less, which
        // allows five refills. After that it can fall below zero, which ends the loop in
        // simulateMove.
        energy2--;
        if (energy2 < 2 && bounceCount <= 4) {

            energy2 = 2;
            bounceCount += 1;

        }


        // The x part is derived from the y part through tan (tan = sin / cos). Angles 0 and 90 are
        // handled apart because tan there is 0 or has no value. Both parts end up scaled by 1000.
        timers[1] = energy2 * GameData.sineTable[angle];
        if (angle == 0) {

            timers[0] = energy2 * 10000;
        } else if (angle == 90) {

            timers[0] = 0;
        } else {

            timers[0] = (long) timers[1] * 10000 / GameData.tanTable[angle];
        }


        timers[0] /= 10;
        timers[1] /= 10;
    }

    // Traces the ball path step by step into pathPoints, handling slopes, hazards and the hole.
    protected static void simulateMove(int depth, short[] inPos, short[] outPos, int launchAngle, int[] v, boolean start, int flag) {
        short[] temp = new short[2];
        short[] target = new short[2];
        int flag1 = 0;
        int flag2 = 0;
        firstHitIndex = -1;
        lastHitIndex = -1;
        splitShot = false;
        pathPoints2 = null;
        // A flag of 0 means the default step length of 4.
        int dist2 = (flag == 0) ? 4 : flag;
        int dist = (!start) ? dist2 : (distanceBetween(outPos, inPos));
        int d1 = 0;
        // The AI's chance to steer into the hole. For example, difficulty 1 with a distance of 40
        // or less succeeds 70% of the time.
        if (start && advanced) {
            int z = Math.abs(random.nextInt()) % 100;
            switch (difficulty2) {
                case 0:
                    if ((dist) <= 40) {
                        if (z < 50) d1 = 1;
                    } else {
                        if (z < 20) d1 = 1;
                    }

                    break;
                case 1:
                    if ((dist) <= 40) {
                        if (z < 70) d1 = 1;
                    } else {
                        if (z < 40) d1 = 1;
                    }

                    break;
                case 2:
                    moveDistance = (short) ((100 + Math.abs(random.nextInt()) % 11 - 10)
                            * moveDistance / 100);
                    if ((dist) <= 40) {
                        if (z < 80) d1 = 1;
                    } else {
                        if (z < 50) d1 = 1;
                    }
                    break;
                default:
                    break;
            }
        }

        // initial ball energy
        if (GameData.timerTicks == 13) {
            if (GameData.inMenu) {
                if (GameData.strokeCount <= 2) {
                    // Examples: strokeCount 2 gives 12, 4 gives 20, and 8 gives 32.
                    energy2 = (short) (GameData.strokeCount * 6);
                } else if (GameData.strokeCount <= 4) {
                    energy2 = (short) (GameData.strokeCount * 5);
                } else {
                    energy2 = (short) (GameData.strokeCount * 4);
                }
            } else energy2 = (short) GameData.strokeCount;

            updateVelocity(launchAngle);
            // The cap only affects later steps, because the first timers were already set from the
            // uncapped value.
            if (energy2 >= 40) energy2 = 40;
        } else {
            energy2 = 5;
            updateVelocity(launchAngle);
        }

        if (!start) {
            convertCoords(outPos, temp, true);
            copyPos(outPos, inPos);
        } else if (!GameData.aimLocked) {
            convertCoords(inPos, temp, true);
            convertCoords(outPos, target, true);
        } else {
            copyPos(altValues, temp);
            copyPos(lastPos, target);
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
            } else if (angle == 180 && angle == 0) {
                outPos[0] = inPos[0];
            } else {
                outPos[0] += stepSignX * dist;
            }

            convertCoords(outPos, target, true);
        }


        short[] tPos = new short[2];
        copyPos(temp, tPos);
        // Positions are kept in fixed point scaled by 10000 so that sub-pixel steps add up. A
        // short times 10000 is at most 327,670,000, which still fits in an int.
        long x1 = tPos[0] * 10000, y2 = tPos[1] * 10000;

        short[] previousPos = new short[2];
        boolean tmp;
        if (!isInBounds(inPos, false)) {
            tmp = false;
            copyPos(outPos, previousPos);
        } else {
            tmp = true;
            copyPos(target, previousPos);
        }

        int count = pathLength;
        int driftX = 0;
        int driftY = 0;
        int x = 0;
        while (x <= dist && energy2 >= 0) {
            int strength = 1;
            // Reads flags2 at pathLength - 1, so pathLength must be at least 1 on entry. While the
            // previous point was on the course, each step is cut to a third.
            if (flags2[count - 1] == 1) {
                strength = 3;
            }
            int vX = driftX;
            int vY = driftY;
            // Slope drift is added at a fourteenth of the timer rate and is never reset within one
            // trace, so it builds up over the path.
            x1 += (4 * v[0] * timers[0] + vX * timers[0] / 14L) / strength;
            y2 += (4 * v[1] * timers[1] + vY * timers[1] / 14L) / strength;
            tPos[0] = (short) (int) (x1 / 10000L);
            tPos[1] = (short) (int) (y2 / 10000L);

            if (isInBounds(tPos, true)) {
                // Slope energy changes below happen only when this counter is exactly 2, and each
                // one resets it.
                bounceStreak++;
                updateVelocity(launchAngle);
                tmp = true;
                flags2[count] = 1;
                copyPos(tPos, pathPoints[count]);

                // the AI may steer a near shot straight into the hole
                if (start && advanced && d1 != 0 && Math.abs(pathPoints[count][0] - holePos[0]) <= 20
                        && Math.abs(pathPoints[count][1] - holePos[1]) <= 20) {
                    GameData.ballInFlight = true;
                    // Adds four points that split the gap to the hole into fifths. The division
                    // happens before the multiply: a gap of 17 gives offsets 3, 6, 9, 12, and the
                    // snap below then lands exactly on the hole.
                    for (int i = 1; i < 5; i++) {
                        count++;
                        flags2[count] = 1;
                        pathPoints[count][0] = (short) (tPos[0] + (holePos[0] - tPos[0]) / 5 * i);
                        pathPoints[count][1] = (short) (tPos[1] + (holePos[1] - tPos[1]) / 5 * i);
                        firstHitIndex = isNear(pathPoints[count], 7) && firstHitIndex == -1 ? count : firstHitIndex;
                    }
                    d1 = 0;
                    // count moved four places beyond the loop's own step, so pathLength has to
                    // follow.
                    pathLength += 4;
                }

                firstHitIndex = isNear(pathPoints[count], 7) && firstHitIndex == -1 ? count : firstHitIndex;
                lastHitIndex = !isNear(pathPoints[count], 7) && firstHitIndex != -1 && lastHitIndex == -1 ? count : lastHitIndex;
                // Once the ball is sunk, the point is snapped to the hole and the trace ends here.
                if (GameData.ballInFlight) {
                    copyPos(holePos, pathPoints[count]);
                    convertCoords(currentPos, pathPoints[count], false);
                    lastHitIndex = count;
                    planRoute(firstHitIndex, lastHitIndex);
                    copyPos(pathPoints[count], lastPos);
                    return;
                }

                // Three rings around the hole. Ring 0 always sinks the ball, ring 1 only at energy
                // 10 or less, and ring 2 only at energy 5 or less. The flag is acted on at the
                // next step.
                GameData.ballInFlight = isNear(pathPoints[count], 0) ? true : isNear(pathPoints[count], 1) && energy2 <= 10;
                GameData.ballInFlight = GameData.ballInFlight ? true : isNear(pathPoints[count], 2) && energy2 <= 5;

                // too fast over the hole: the ball jumps past it
                if (isNear(pathPoints[count], 1) && energy2 >= 10) {
                    splitShot = true;
                    copyPos(holePos, pathPoints[count]);
                    count++;
                    lastHitIndex = count;
                    flags2[count] = 1;

                    int r1 = 0, r2 = 0;
                    while (r1 == 0 || r2 == 0) {
                        // With a possibly negative nextInt, each value falls in -6..12. The loop
                        // retries until neither is zero, so the landing spot never shares a row or
                        // column with the hole.
                        r1 = random.nextInt() % 10 + 3;
                        r2 = random.nextInt() % 10 + 3;
                    }

                    pathPoints[count][0] = (short) (holePos[0] + r1);
                    pathPoints[count][1] = (short) (holePos[1] + r2);
                    copyPos(pathPoints[count], lastPos);
                    convertCoords(currentPos, lastPos, false);
                    // The path now ends on the point beyond the hole.
                    pathLength = (short) count;
                    planRoute(firstHitIndex, lastHitIndex);
                    return;
                }

                // slope tiles push the ball and change its energy
                switch (pageData[0][pathPoints[count][1] / 8 * mapWidths[0] + pathPoints[count][0] / 8] & 0xff) {
                    case 71:
                    case 76:
                    case 77:
                    case 80:
                    case 84:
                    case 85:
                        if (!isNear(pathPoints[count], 7)) {
                            // For tiles 71..85 the push direction depends on the level, not on the
                            // tile.
                            switch (levelIndex) {
                                case 0:
                                case 4:
                                case 12:
                                case 15:
                                case 17:
                                    driftY--;
                                    driftX++;
                                    if (v[0] == -1 && v[1] == 1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == 1 && v[1] == -1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 1:
                                case 16:
                                    driftY--;
                                    driftX--;
                                    if (v[0] == 1 && v[1] == 1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == -1 && v[1] == -1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 7:
                                    driftY++;
                                    driftX--;
                                    if (v[0] == 1 && v[1] == -1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == -1 && v[1] == 1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 5:
                                case 6:
                                case 8:
                                    driftY++;
                                    if (v[1] == -1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[1] == 1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 9:
                                case 10:
                                case 11:
                                    driftY++;
                                    driftX++;
                                    if (v[0] == -1 && v[1] == -1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == 1 && v[1] == 1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 13:
                                    driftX--;
                                    if (v[0] == 1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == -1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
                                    }
                                    break;
                                case 14:
                                    driftX++;
                                    if (v[0] == -1 && bounceStreak == 2) {
                                        energy2--;
                                        bounceStreak = 0;
                                    }
                                    if (v[0] == 1 && bounceStreak == 2) {
                                        energy2++;
                                        bounceStreak = 0;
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
                        if (v[0] == 1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == -1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 129:
                        driftY -= 2;
                        driftX -= 2;
                        if (v[0] == 1 && v[1] == 1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == -1 && v[1] == -1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 130:
                        driftY -= 2;
                        if (v[1] == 1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[1] == -1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 131:
                        driftY -= 2;
                        driftX += 2;
                        if (v[0] == -1 && v[1] == 1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == 1 && v[1] == -1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 132:
                        driftX += 2;
                        if (v[0] == -1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == 1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 133:
                        driftY += 2;
                        driftX -= 2;
                        if (v[0] == 1 && v[1] == -1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == -1 && v[1] == 1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 134:
                        driftY += 2;
                        if (v[1] == -1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[1] == 1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    case 135:
                        driftY += 2;
                        driftX += 2;
                        if (v[0] == -1 && v[1] == -1 && bounceStreak == 2) {
                            energy2--;
                            bounceStreak = 0;
                        }
                        if (v[0] == 1 && v[1] == 1 && bounceStreak == 2) {
                            energy2++;
                            bounceStreak = 0;
                        }
                        break;
                    default:
                        break;
                }

                copyPos(target, previousPos);
                levelData[count] = 0;
                // Tile 1 costs 3 energy and one extra step, and other tiles cost 5 energy and
                // three steps. Tiles 4 and 8 push x past dist, which ends the loop.
                switch (getTileAt(pathPoints[count], true)) {
                    case 0:
                        break;
                    case 1:
                        energy2 -= 3;
                        x++;
                        break;
                    case 4:
                        x = dist + 1;
                        break;
                    case 8:
                        x = dist + 1;
                        GameData.fastMode = true;
                        break;
                    default:
                        energy2 -= 5;
                        x += 3;
                        break;
                }
            } else {
                updateVelocity(launchAngle);
                tmp = false;
                flags2[count] = 0;
                convertCoords(pathPoints[count], tPos, false);
                copyPos(outPos, previousPos);

                short tile = getTileAt(pathPoints[count], false);
                // Off the course, tiles 9, 6 and 8 stop the ball at this point, each with its own
                // flag.
                if (tile == 9) {
                    copyPos(pathPoints[count], currentPos);
                    return;
                }
                if (tile == 6) {
                    copyPos(pathPoints[count], currentPos);
                    GameData.quitRequested = true;
                    return;
                }
                if (tile == 8) {
                    copyPos(pathPoints[count], currentPos);
                    GameData.fastMode = true;
                    return;
                }
                // The guard keeps the index within the six entries of levelStages.
                if (tile <= 5) {
                    x += levelStages[tile];
                }
            }
            levelData[count] = 0;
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
                idleCount = 0;
            } else {

                planRoute(firstHitIndex, lastHitIndex);
            }
        }
        bounceCount = 0;

        if (!isInBounds(pathPoints[count - 1], tmp)) {

            copyPos(pathPoints[count - 1], currentPos);


            copyPos(tPos, lastPos);
        } else {
            // On the course, points are at four times the map scale plus the green offset. For
            // example, the point (40, 80) with offset (10, 20) gives (20, 40).
            currentPos[0] = (short) (
                    (pathPoints[count - 1][0] / 4 + GameData.greenOffsets[levelIndex][0])
            );
            currentPos[1] = (short) (
                    (pathPoints[count - 1][1] / 4 + GameData.greenOffsets[levelIndex][1])
            );


            copyPos(pathPoints[count - 1], lastPos);
            if (lastPos[0] == altValues[0] && lastPos[1] == altValues[1]) {

                ballReturned = true;
            }
        }


        pathLength--;
    }
}
