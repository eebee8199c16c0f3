package CalvaVio;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

public class GolfCanvas extends FullCanvas implements Runnable {

    public static short[][] grid;
    /**
     * Budget cost per surface type 0..5, charged on out-of-bounds samples.
     */
    public static final short[] stepCosts = new short[]{0, 1, 2, 3, 10, 1};

    public static int playerScore;
    public static byte clubIndex;

    public static short power;
    public static short extraShots;
    protected static int hitCount;

    public static int[] speedTable;
    static byte[][] levelData = new byte[2][];
    private static boolean loaded;
    public static int[] gridWidths = new int[2];
    public static byte[][] ballOffsets;
    public static Random random = new Random();

    public static byte aimAngle2;

    public static final int[][] clubTable2 = {{13, 0}, {0, 0}, {0, 0}, {0, 13}};
    static byte defaultClub = 9;

    public static short[] holePos;
    public static int[] divTable;

    public static byte currentHole;
    public static boolean aimAssist;
    public static int difficulty3;
    public static boolean ballMoving;
    public static short aimAngle;

    public static byte[] ballStates;
    public static byte[] pathAngle;
    public static short[][] ballPath;
    public static boolean canPutt;
    public static int replayFrameCount;
    public static short pathLength;
    public static boolean ballOnGreen;
    public static boolean ballSunk;

    public static int lastIndex;
    public static short[] holePos2 = new short[2];

    public static short[] aimPos = new short[2];
    public static short holeDistance;
    public static boolean altBallMode;
    public static int cursor;

    public static long[] ballSpeed = new long[2];

    public static int lastHoleIndex;
    public static int endIndex;
    public static boolean isDogleg;
    public static short[] ballPos2 = new short[2];

    /**
     * Simulates one shot and appends its samples to ballPath, ballStates and pathAngle, starting
     * at index pathLength. It also updates pathLength, power, aimPos, ballPos2 and the flags. Grid
     * coordinates become pixel coordinates as (grid - ballOffsets[currentHole]) * 4. For example,
     * grid 30 with offset 10 gives pixel 80.
     */
    protected static void simulateShot(int holeIdx, short[] ballPos, short[] targetPos, int clubIdx, int[] direction, boolean cursorMode, int startHitCount) {
        short[] startPixelPos = new short[2];
        short[] endPixelPos = new short[2];
        lastHoleIndex = -1;
        endIndex = -1;
        isDogleg = false;
        grid = null;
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
            if (aimAssist) {
                // r is the roll for an assisted bounce. The chance is higher for short shots (40
                // or less) and rises with difficulty3.
                int r = Math.abs(random.nextInt()) % 100;
                switch (difficulty3) {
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
        // Club 13 power comes from playerScore. With altBallMode, score 3 gives 15 and score 12
        // gives 48, which is capped to 40. The cap is applied after awardPoints, so awardPoints
        // still sees the uncapped value.
        if (clubIndex == 13) {
            if (altBallMode) {
                if (playerScore <= 2) {
                    power = (short) (playerScore * 6);
                } else if (playerScore <= 4) {
                    power = (short) (playerScore * 5);
                } else {
                    power = (short) (playerScore * 4);
                }
            } else {
                power = (short) playerScore;
            }

            awardPoints(clubIdx);
            if (power >= 40) {
                power = 40;
            }
        } else {
            power = 5;
            awardPoints(clubIdx);
        }

        // The start pixel must be taken from targetPos before it is copied into ballPos and then
        // overwritten below.
        if (!cursorMode) {
            startPixelPos[0] = (short) ((targetPos[0] - ballOffsets[currentHole][0]) * 4);
            startPixelPos[1] = (short) ((targetPos[1] - ballOffsets[currentHole][1]) * 4);
            copyPoint(targetPos, ballPos);
        } else {
            if (!canPutt) {
                startPixelPos[0] = (short) ((ballPos[0] - ballOffsets[currentHole][0]) * 4);
                startPixelPos[1] = (short) ((ballPos[1] - ballOffsets[currentHole][1]) * 4);
                endPixelPos[0] = (short) ((targetPos[0] - ballOffsets[currentHole][0]) * 4);
                endPixelPos[1] = (short) ((targetPos[1] - ballOffsets[currentHole][1]) * 4);
            } else {
                // holePos2 and aimPos already hold pixel coordinates, so no offset is applied.
                copyPoint(holePos2, startPixelPos);
                copyPoint(aimPos, endPixelPos);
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
            long t = steps * speedTable[clubIdx];
            targetPos[1] = (short) (ballPos[1] + xdir * (int) (t / 10000L));
            if (aimAngle == 90 || aimAngle == 270 || aimAngle == 180 || aimAngle == 0) {
                if (aimAngle != 180 || aimAngle != 0) {
                    targetPos[0] += ydir * steps;
                } else {
                    targetPos[0] = ballPos[0];
                }
            } else {
                // divTable[clubIdx] must be non-zero.
                targetPos[0] = (short) (ballPos[0] + ydir * (int) (t / divTable[clubIdx]));
            }
            endPixelPos[0] = (short) ((targetPos[0] - ballOffsets[currentHole][0]) * 4);
            endPixelPos[1] = (short) ((targetPos[1] - ballOffsets[currentHole][1]) * 4);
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
        // The first pass reads ballStates[step - 1], so pathLength must be at least 1 on entry.
        // ballPath needs room for the extra samples written below.
        int step = pathLength;
        int trajectoryCost = 0;
        // The loop ends once the budget is spent or power drops below zero.
        while (trajectoryCost <= steps) {
            if (power < 0) {
                break;
            }
            int speedBoost = 1;
            if (ballStates[step - 1] == 1) {
                speedBoost = 3;
            }
            // Drift only scales the (ex * speed) / 14 term. For example, with direction 1, speed
            // 20000 and ex 2, the step is 80000 + 2857 = 82857, about 8.3 pixels. It is cut to a
            // third after a state-1 sample.
            bx = bx + ((4 * direction[0] * ballSpeed[0]) + (ex * ballSpeed[0]) / 14L) / speedBoost;
            by = by + ((4 * direction[1] * ballSpeed[1]) + (ey * ballSpeed[1]) / 14L) / speedBoost;
            pos[0] = (short) (bx / 10000L);
            pos[1] = (short) (by / 10000L);
            // In bounds, ballPath holds pixel coordinates and ballStates is 1. Out of bounds (the
            // else branch), it holds grid coordinates and ballStates is 0. Code reading ballPath
            // must check ballStates to know the unit.
            if (isInBounds(pos, true)) {
                hitCount++;
                awardPoints(clubIdx);
                hitWall = true;
                ballStates[step] = 1;
                copyPoint(pos, ballPath[step]);
                if (cursorMode) {
                    if (aimAssist) {
                        if (bounce != 0) {
                            // Within 20 pixels of the hole on both axes, four samples are added at
                            // i/5 of the gap. The division happens before the multiply. For
                            // example, pos 100 and hole 120 give 104, 108, 112, 116. A gap of 7
                            // gives 101..104.
                            if ((Math.abs(ballPath[step][0] - holePos[0]) <= 20) && ((Math.abs(ballPath[step][1] - holePos[1]) <= 20))) {
                                ballOnGreen = true;
                                for (int i = 1; i < 5; i++) {
                                    step++;
                                    ballStates[step] = 1;
                                    ballPath[step][0] = (short) (pos[0] + (holePos[0] - pos[0]) / 5 * i);
                                    ballPath[step][1] = (short) (pos[1] + (holePos[1] - pos[1]) / 5 * i);
                                    lastHoleIndex = ((isWithin(ballPath[step], 7)) && (lastHoleIndex == -1)) ? step : lastHoleIndex;
                                }
                                bounce = 0;
                                // This keeps pathLength equal to step after the four extra
                                // samples.
                                pathLength += 4;
                            }
                        }
                    }
                }
                // lastHoleIndex marks the first sample inside region 7. endIndex marks the first
                // sample after it that is outside.
                lastHoleIndex = ((isWithin(ballPath[step], 7)) && (lastHoleIndex == -1)) ? step : lastHoleIndex;
                endIndex = ((!isWithin(ballPath[step], 7)) && (lastHoleIndex != -1) && (endIndex == -1)) ? step : endIndex;

                if (ballOnGreen) {
                    copyPoint(holePos, ballPath[step]);
                    convertBallPosition(ballPos2, ballPath[step], false);
                    endIndex = step;
                    if (lastHoleIndex < 0) {
                        lastIndex = lastIndex;
                    }
                    buildTrajectory(lastHoleIndex, endIndex);
                    copyPoint(ballPath[step], aimPos);
                    return;
                }
                // Region 0 always holds the ball. Region 1 holds it only at power 10 or less, and
                // region 2 only at power 5 or less.
                ballOnGreen = isWithin(ballPath[step], 0) || (isWithin(ballPath[step], 1) && power <= 10);
                ballOnGreen = ballOnGreen || (isWithin(ballPath[step], 2) && power <= 5);
                // The ball reached region 1 or 2 too fast. One sample is placed on the hole, then
                // a final sample is knocked 3..12 pixels away (or -6..-1), and the shot ends
                // there.
                if ((isWithin(ballPath[step], 1) && power > 10) || (isWithin(ballPath[step], 2) && power > 5)) {
                    isDogleg = true;
                    copyPoint(holePos, ballPath[step]);
                    step++;
                    endIndex = step;
                    ballStates[step] = 1;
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
                    ballPath[step][0] = (short) (holePos[0] + ix);
                    ballPath[step][1] = (short) (holePos[1] + iy);
                    copyPoint(ballPath[step], aimPos);
                    convertBallPosition(ballPos2, aimPos, false);
                    pathLength = (short) step;
                    buildTrajectory(lastHoleIndex, endIndex);
                    return;
                }

                if (!isWithin(ballPath[step], 7))
                {
                    // sloped tiles bend the ball's path
                    int type = (int) (levelData[0][(ballPath[step][1] / 8 * gridWidths[0]) + (ballPath[step][0] / 8)] & 0xFF);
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
                pathAngle[step] = (byte) k;

                // Type 1 costs 3 power and 1 budget. Types 4 and 8 end the loop by pushing
                // trajectoryCost past steps, and 8 also sets ballMoving. Other non-zero types cost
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
                        ballMoving = true;
                        break;
                    default:
                        power -= 5;
                        trajectoryCost += 3;
                        break;
                }
            } else {
                awardPoints(clubIdx);
                hitWall = false;
                ballStates[step] = 0;
                ballPath[step][0] = (short) ((pos[0] / 4 + ballOffsets[currentHole][0]));
                ballPath[step][1] = (short) ((pos[1] / 4 + ballOffsets[currentHole][1]));
                copyPoint(targetPos, targetDist);
                // Types 9, 6 and 8 return at once. Step and pathLength are then not advanced for
                // this sample, and the final conversion below is skipped.
                short type = getSurfaceAt(ballPath[step], false);
                if (type == 9) {
                    copyPoint(ballPath[step], ballPos2);
                    return;
                } else if (type == 6) {
                    copyPoint(ballPath[step], ballPos2);
                    ballSunk = true;
                    return;
                } else if (type == 8) {
                    copyPoint(ballPath[step], ballPos2);
                    ballMoving = true;
                    return;
                }
                // Only types 0..5 index stepCosts. For example, type 4 adds 10. Types 7 and above
                // 9 add nothing.
                if (type <= 5) {
                    trajectoryCost += stepCosts[(int) type];
                }
            }
            k = 0;
            pathAngle[step] = (byte) k;
            step++;
            pathLength++;
        }
        // If the ball entered region 7 and never left, the span runs to the last written sample.
        endIndex = (lastHoleIndex == -1) ? -1 : ((endIndex == -1) ? step - 1 : endIndex);
        if (lastHoleIndex != -1) {
            // A span of one sample or none is dropped and replayFrameCount is reset, so no
            // trajectory is built for it.
            if ((endIndex - lastHoleIndex) <= 1) {
                lastHoleIndex = -1;
                endIndex = -1;
                replayFrameCount = 0;
            } else {
                buildTrajectory(lastHoleIndex, endIndex);
            }
        }
        extraShots = 0;
        if (!isInBounds(ballPath[step - 1], hitWall)) {
            copyPoint(ballPath[step - 1], ballPos2);
            copyPoint(pos, aimPos);
        } else {
            // The last sample holds pixel coordinates here, so it is converted back to grid units
            // for ballPos2.
            ballPos2[0] = (short) (ballPath[step - 1][0] / 4 + ballOffsets[currentHole][0]);
            ballPos2[1] = (short) (ballPath[step - 1][1] / 4 + ballOffsets[currentHole][1]);
            copyPoint(ballPath[step - 1], aimPos);
        }
        pathLength--;
    }
}
