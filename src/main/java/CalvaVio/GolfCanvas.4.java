package CalvaVio;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;

public class GolfCanvas extends FullCanvas implements Runnable {

    public static boolean isDogleg;
    public static short[][] grid;
    public static int replayFrameCount;
    public static int pointCount;
    public static boolean altBallMode;
    public static boolean canPutt;
    public static boolean ballOnGreen;
    public static int hitType;
    public static int playerScore;
    public static int penalty;
    public static final int[][] clubTable = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static byte[][] angleOffsets;
    public static final int[][] distancePercents =
        {{100,  96, 93, 90, 86, 82},
         {100,  97, 95, 92, 89, 86},
         {100,  98, 96, 93, 90, 88}};
    public static byte clubIndex;
    public static int cursor;
    public static int difficulty3;
    public static short[] ballScreenPos = new short[2];
    public static int hitNum;
    public static short[] holePos;
    public static short[][] ballPath;
    public static short[] ballPos2 = new short[2];
    public static long[] ballSpeed = new long[2];
    public static short[] holePos2 = new short[2];
    public static short[] ballPos3 = new short[2];
    public static short holeDistance;
    public static short aimAngle;
    public static boolean aimAssist;
    public static short maxPower;
    public static short[] altTarget = new short[2];
    public static byte[] clubSelect = new byte[2];
    public static byte currentHole;
    public static short[][] holeScores = new short[18][4];
    public static Random random = new Random();
    private static boolean loaded;
    public static int[] gridWidths = new int[2];
    public static int[] gridHeights = new int[2];
    public static boolean autoClub = true;
    public static boolean aimAtMax;
    public static short[] landingPos = new short[2];
    public static short power;
    public static short currentFrame;
    public static boolean isBusy;
    public static boolean hidden;
    public static int[] speedTable;
    public static int[] divTable;
    public static final int[][] clubTable2 = {
        {13,  0},
        {0, 0},
        {0, 0},
        {0,  13}};
    static byte defaultClub = 9;
    public static final int[] ballLengths =
        {9, 15, 14, 12,
         7, 9, 6, 7};
    public static byte aimSpin;
    public static String[] labels;
    public static int[][] cellWidths;

    public static int getAccuracy() {
        int accuracy = 0;
        boolean inBounds = isInBounds(ballPos3, false);
        switch (getSurfaceAt(inBounds ? holePos2 : ballPos3, inBounds)) {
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
        if (difficulty3 == 0 || difficulty3 == 1) {
            accuracy /= 2;
        }
        return 100 - accuracy;
    }

    public static void computeShot() {
        // Normally 1 to 100. The bands below cover every value in that range exactly once.
        int luckRoll = Math.abs(random.nextInt()) % 100 + 1;
        int smartHyp;
        if (aimAssist) {
            int dist = distance(ballPos3, ballPos2);
            switch (difficulty3) {
            case 0:
                // The factor is 90 to 110 percent at difficulty 0, and 90 to 100 percent at
                // difficulties 1 and 2. Any other difficulty keeps the previous penalty.
                dist = dist * (100 + Math.abs(
                        random.nextInt()) % 21 - 10) / 100;
                if (luckRoll >= 0 && luckRoll <= 15)
                    penalty = 5;
                if (luckRoll >= 16 && luckRoll <= 25)
                    penalty = 4;
                if (luckRoll >= 26 && luckRoll <= 44)
                    penalty = 3;
                if (luckRoll >= 45 && luckRoll <= 63)
                    penalty = 2;
                if (luckRoll >= 64 && luckRoll <= 82)
                    penalty = 1;
                if (luckRoll >= 83 && luckRoll <= 100)
                    penalty = 0;
                break;
            case 1:
            case 2:
                dist = dist * (100 + Math.abs(
                        random.nextInt()) % 11 - 10) / 100;
                if (luckRoll >= 0 && luckRoll <= 10)
                    penalty = 5;
                if (luckRoll >= 11 && luckRoll <= 15)
                    penalty = 4;
                if (luckRoll >= 16 && luckRoll <= 36)
                    penalty = 3;
                if (luckRoll >= 37 && luckRoll <= 57)
                    penalty = 2;
                if (luckRoll >= 58 && luckRoll <= 78)
                    penalty = 1;
                if (luckRoll >= 79 && luckRoll <= 100)
                    penalty = 0;
                break;
            default:
                break;
            }
            // The penalty must still be 0 to 5 at this point, because it indexes one of the six
            // columns. For example, 200 at difficulty 0 with penalty 3 becomes 180.
            smartHyp = dist * distancePercents[difficulty3][
                    penalty] / 100;
            // Only the sign changes here. The magnitude still selects the table column through
            // Math.abs, and the sign picks the side of the aim offset.
            if (Math.abs(random.nextInt()) % 2 == 0) penalty *= -1; // only + or -
        } else
            smartHyp = computeShotPower() * playerScore / 20
                    * distancePercents[difficulty3][Math.abs(penalty)] / 100;
        // The carry is 17/20 of the shot distance, or 18/20 once the club check below passes. A
        // distance of 180 gives 153 or 162.
        holeDistance = (short) (smartHyp * 17 / 20);
        if (clubIndex > 6 || clubIndex <= 10)
            holeDistance = (short) (smartHyp * 18 / 20);
        if (canPutt)
            aimAngle = angleBetween(holePos2, altTarget);
        else {
            int luck = 0;
            if (penalty > 0) luck = 1;
            if (penalty < 0) luck = -1;
            int offsetIndex = Math.abs(penalty);
            // Adding 360 keeps the sum positive when a negative offset is applied near 0 degrees,
            // before the result is wrapped.
            aimAngle = (short) ((angleBetween(ballPos3,
                                      ballPos2) +
                                luck * angleOffsets[difficulty3][offsetIndex] +
                         360) % 360);
        }
    }

    public static void selectClub() {
        short traveled = distance(ballPos2, ballPos3);
        // On surface 4 with autoClub, only clubs 11 and 12 are considered.
        if (getSurfaceAt(ballPos3, false) == 4 && autoClub) {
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
        if (clubIndex > 6 || clubIndex <= 10)
            percent = 18;
        // This is the same fraction of the way from ballPos3 towards ballPos2. From (0,0) to
        // (100,40) at 18/20 it gives (90,36), and integer division truncates.
        landingPos[0] = (short) (
                ((ballPos2[0] - ballPos3[0]) *
                  percent / 20) + ballPos3[0]);
        landingPos[1] = (short) (
                ((ballPos2[1] - ballPos3[1]) *
                  percent / 20) + ballPos3[1]);
    }

    public static void playShot() {
        moveToPath();
        selectClub();
        if (holeScores[currentHole][1] == 0)
            projectBall(clubDistances[clubTable[clubSelect[1]][0]][clubIndex],
                      angleBetween(ballPos3, ballPos2));
        short passPos = angleBetween(ballPos3, ballPos2);
        updateLandingPos();
        hitType = getSurfaceAt(landingPos, false);
        // push the target further while it lands on surfaces 6, 8 or 9
        while (hitType == 6 || hitType == 8
               || hitType == 9) {
            // passPos keeps the original direction, so each pass moves the target 4 further along
            // one line. The loop ends only when the landing point falls on another surface.
            projectBall(distance(ballPos3, ballPos2) + 4
                        , passPos);
            updateLandingPos();
            hitType = getSurfaceAt(landingPos, false);
        }
        // The intended target is saved before computeShot and the reprojection below replace it.
        copyPoint(ballPos2, ballScreenPos);
        computeShot();
        projectBall(holeDistance, aimAngle);
        // Distance is measured in twentieths of the shot power, plus one. computeShotPower must
        // not return 0 here.
        playerScore = distance(ballPos3, ballPos2) * 20 /
                     computeShotPower() + 1;
        planShot(ballPos3, ballPos2, false);
    }

    protected static boolean isPastTarget(
                         int curdistance, int minTravel, int appDirection,
                         int dogLeg) {
        // Both dogLeg values give the same result. Any dogLeg or appDirection other than these
        // returns false.
        if ((dogLeg == 1 && curdistance < minTravel &&
             appDirection == 1) ||
            (dogLeg == 0 && curdistance < minTravel &&
             appDirection == 1) ||
            (dogLeg == 1 && curdistance > minTravel &&
             appDirection == -1) ||
            (dogLeg == 0 &&
             curdistance > minTravel &&
             appDirection == -1)) {
            return true;
        }
        return false;
    }

    static int gridIndex(int column, int row) {
        // The index is row-major for the grid side picked by altBallMode. Anything outside the
        // grid gives -1.
        if (column >= 0 && column < gridWidths[gridSide()] &&
           row >= 0 && row < gridHeights[gridSide()])
            return row * gridWidths[gridSide()] + column;
        return -1;
    }

    static int gridSide() {
        return altBallMode ? 0 : 1;
    }

    protected static void awardPoints(int heat) {
        power--;
        // Power is held at 2 for at most five calls, while currentFrame is 0 to 4. After that it
        // keeps dropping.
        if (power < 2 && currentFrame <= 4)
            { power = 2; currentFrame++; }
        // With heat 0 and heat 90, divTable is not read. The long products keep the times-10000
        // step from overflowing an int.
        ballSpeed[1] = power * speedTable[heat];
        if (heat == 0)
            ballSpeed[0] = power * 10000;
        else if (heat == 90) ballSpeed[0] = 0L;
        else
            ballSpeed[0] = ballSpeed[1] * 10000L / divTable[heat];
        ballSpeed[0] = ballSpeed[0] / 10L;
        ballSpeed[1] = ballSpeed[1] / 10L;
    }

    protected static boolean isWithin(short[] spot,
                                      int size) {
        // This is a square test around holePos, and the edges count as inside.
        if (Math.abs(spot[0] - holePos[0]) <=
                  size &&
                  Math.abs(spot[1] - holePos[1]) <=
                  size)
            return true;
        return false;

    }

    protected static void buildTrajectory(int from, int to) {
        pointCount = 0; replayFrameCount = 85;
        // The array has 86 points, indexes 0 to 85, and is replaced on every call. Every branch
        // writes within these bounds.
        grid = null; grid = new short[86][2];
        short[] start = new short[2], finish = new short[2],
                zero = {64, 64};
        // path points relative to the view centre, scaled by 4
        start[0] = (short) ((ballPath[from][0] - holePos[0]) * 4 + zero[0]);
        start[1] = (short) ((ballPath[from][1] - holePos[1]) * 4 + zero[1]);
        finish[0] = (short) ((ballPath[to][0] - holePos[0]) * 4 + zero[0]);
        finish[1] = (short) ((ballPath[to][1] - holePos[1]) * 4 + zero[1]);
        int[] sign = {1, 1};
        int axis = 0, wrap = 0;
        int[] travel = {0, 0};
        int zz = 0;
        if (ballOnGreen) {
            // trace backwards from the view centre towards the start
            copyPoint(zero, grid[85]);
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
            int unusedIndex = 0;
            // stay inside the 64 +/- 30 view square
            for (; Math.abs(grid[g][0] - 64) <= 30 &&
                   Math.abs(grid[g][1] - 64) <= 30 && g > 0; g--) {
                int moveGrab;
                if (85 - g <= slowSteps)
                    moveGrab = 10;
                else
                    moveGrab = 15;
                travel[axis] += moveGrab;
                // Major-axis positions are kept in tenths of a pixel, so moveGrab 10 or 15 is 1.0
                // or 1.5 pixels per frame. The value is rebuilt from grid[85] each time, so
                // rounding does not build up.
                grid[g - 1][axis] = (short)
                  ((grid[85][axis] * 10 + sign[axis] * travel[axis]) / 10);
                // The minor axis moves one pixel every wrap + 2 frames, since zz is tested before
                // it is incremented and is reset after each step. With wrap 1, it steps on every
                // third frame.
                if (zz++ == wrap + 1) {
                    grid[g - 1][(axis + 3) % 2] =
                       (short) (grid[g][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    zz = 0;
                } else {
                    grid[g - 1][(axis + 3) % 2] = grid[g][(axis + 3) % 2];
                }
            }
            // In this branch the points fill from index 85 down, so the valid frames are
            // pointCount through 85, and replayFrameCount keeps its default of 85.
            pointCount = g + 1;
        } else if (isDogleg) {
            // trace back from the corner at index 40, then forward to the end point
            copyPoint(zero, grid[40]);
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
            int moveGrab = 15;
            for (; Math.abs(grid[line][0] - 64) <= 30 &&
                   Math.abs(grid[line][1] - 64) <= 30 && line > 0; line--) {
                travel[axis] += moveGrab;
                grid[line - 1][axis] = (short)
                  ((grid[40][axis] * 10 + sign[axis] * travel[axis]) / 10);
                if (zz++ == wrap + 1) {
                    grid[line - 1][(axis + 3) % 2] =
                       (short) (grid[line][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    zz = 0;
                } else {
                    grid[line - 1][(axis + 3) % 2] = grid[line][(axis + 3) % 2];
                }
            }
            // The first leg fills down from the corner at 40, so it starts at pointCount. The
            // second leg fills upward from 41 and ends at replayFrameCount.
            pointCount = line + 1;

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
            for (; Math.abs(grid[next - 1][0] - 64) <= 30 &&
                   Math.abs(grid[next - 1][1] - 64) <= 30 && next < 85 &&
                   (grid[next - 1][longestAxis] * sign[longestAxis] <
                    finish[longestAxis] * sign[longestAxis]
                    || grid[next - 1][(longestAxis + 3) % 2] * sign[(longestAxis + 3) % 2] <
                    finish[(longestAxis + 3) % 2] * sign[(longestAxis + 3) % 2]); next++) {
                travel[longestAxis] += exitStep;
                grid[next][longestAxis] = (short)
                  ((grid[40][longestAxis] * 10 +
                    sign[longestAxis] * travel[longestAxis]) / 10);
                if (exitCount++ == curdistance + 1) {
                    grid[next][(longestAxis + 3) % 2] =
                       (short) (grid[next - 1][(longestAxis + 3) % 2] +
                                sign[(longestAxis + 3) % 2]);
                    exitCount = 0;
                } else {
                    grid[next][(longestAxis + 3) % 2] =
                        grid[next - 1][(longestAxis + 3) % 2];
                }
            }
            replayFrameCount = next - 1;
        } else {
            // straight shot from the start towards the end point, slowing down
            copyPoint(start, grid[0]);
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
            int unusedIndex = 0;
            // The loop runs while either coordinate is still short of finish in its own direction.
            // It also stops on leaving the view square or at index 85.
            for (; Math.abs(grid[point - 1][0] - 64) <= 30 &&
                   Math.abs(grid[point - 1][1] - 64) <= 30 && point < 85 &&
                   (grid[point - 1][axis] * sign[axis] < finish[axis] * sign[axis]
                    || grid[point - 1][(axis + 3) % 2] * sign[(axis + 3) % 2] <
                    finish[(axis + 3) % 2] * sign[(axis + 3) % 2]); point++) {
                int moveGrab;
                // point counts frames, so the speed falls in stages. With a major delta of 90,
                // mediumFrom is 20 and slowFrom is 30: frames 1 to 19 move 2.0, frames 20 to 29
                // move 1.5, and later frames move 1.0.
                if (point >= slowFrom)
                    moveGrab = 10;
                else if (point >= mediumFrom)
                    moveGrab = 15;
                else
                    moveGrab = 20;
                travel[axis] += moveGrab;
                grid[point][axis] = (short)
                  ((grid[0][axis] * 10 + sign[axis] * travel[axis]) / 10);
                if (zz++ == wrap + 1) {
                    grid[point][(axis + 3) % 2] =
                       (short) (grid[point - 1][(axis + 3) % 2] + sign[(axis + 3) % 2]);
                    zz = 0;
                } else {
                    grid[point][(axis + 3) % 2] = grid[point - 1][(axis + 3) % 2];
                }
            }
            replayFrameCount = point - 1;
        }
    }

}
