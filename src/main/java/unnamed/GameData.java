/*
 * Holds the game's fixed tables and its shared, mutable play state as static fields of a single
 * class that has no methods. Per-hole data sits in parallel arrays indexed by hole number: tee
 * spots, green pin points and offsets, derived pin positions, route points and par. Club, wind,
 * trig and scoring tables sit beside the flags and counters for the current play, and any class in
 * the package reads and writes them directly. Static fields are initialized in textual order, so
 * pinPositions and courseLayouts work only because their source arrays are declared above them;
 * moving a source below would leave it null during initialization and fail with a
 * NullPointerException.
 */
package unnamed;

public class GameData {
    public static boolean soundEnabled = false;
    public static short[] yardageTable = {
            456, 528, 464, 264, 536, 464, 304, 496, 368, 480, 480, 480, 400, 240, 608, 416, 368, 480, 360
    };
    /**
     * Eighteen entries, one per hole, each holding three {x, y} spots; courseLayouts uses the
     * third spot of each hole as the last point of that hole's route.
     */
    public static final short[][][] teeSpots = {
            {{40, 378}, {64, 422}, {55, 441}}, {{112, 506}, {124, 529}, {124, 536}}, {{48, 396}, {40, 452}, {32, 477}}, {{48, 208}, {60, 230}, {64, 243}}, {{72, 520}, {60, 545}, {52, 563}},
            {{136, 420}, {128, 449}, {128, 467}}, {{48, 209}, {100, 233}, {55, 257}}, {{144, 457}, {56, 485}, {40, 518}}, {{44, 359}, {40, 383}, {40, 393}},
            {{52, 412}, {32, 473}, {24, 495}}, {{72, 436}, {68, 462}, {68, 485}}, {{136, 437}, {144, 464}, {152, 490}}, {{80, 363}, {80, 393}, {80, 412}},
            {{48, 181}, {48, 208}, {48, 235}}, {{96, 584}, {88, 614}, {84, 644}}, {{56, 394}, {48, 422}, {32, 456}}, {{36, 190}, {32, 212}, {85, 221}}, {{144, 467}, {108, 501}, {95, 509}}
    };
    /**
     * Eighteen {x, y} points, one per hole, that pinPositions divides by 4 before adding the
     * matching greenOffsets pair; every coordinate here is a multiple of 4, so the integer
     * division drops nothing.
     */
    public static final short[][] greenPinPositions = {{76, 60}, {108, 76}, {76, 100}, {108, 76}, {108, 84}, {92, 100}, {92, 92}, {92, 84}, {140, 84}, {100, 92}, {108, 100}, {92, 116}, {116, 68}, {92, 108}, {140, 68}, {100, 84}, {84, 124}, {100, 100}};
    /**
     * Stored as bytes, so each offset must stay within -128..127; the values here run from 9 to
     * 97. Worked example for hole 0 in pinPositions: 76 / 4 + 25 = 44 and 60 / 4 + 17 = 32, giving
     * {44, 32}.
     */
    public static final byte[][] greenOffsets = {{25, 17}, {65, 17}, {41, 17}, {33, 25}, {89, 17}, {73, 25}, {49, 41}, {89, 33}, {9, 41}, {57, 33}, {57, 25}, {97, 33}, {17, 25}, {33, 17}, {41, 57}, {25, 41}, {33, 9}, {65, 33}};
    // Each entry is a quarter of the green-map pin position plus the per-hole offset
    public static short[][] pinPositions = {
            {(short)(greenPinPositions[0][0] / 4 + greenOffsets[0][0]), (short)(greenPinPositions[0][1] / 4 + greenOffsets[0][1])}, {(short)(greenPinPositions[1][0] / 4 + greenOffsets[1][0]), (short)(greenPinPositions[1][1] / 4 + greenOffsets[1][1])}, {(short)(greenPinPositions[2][0] / 4 + greenOffsets[2][0]), (short)(greenPinPositions[2][1] / 4 + greenOffsets[2][1])}, {(short)(greenPinPositions[3][0] / 4 + greenOffsets[3][0]), (short)(greenPinPositions[3][1] / 4 + greenOffsets[3][1])}, {(short)(greenPinPositions[4][0] / 4 + greenOffsets[4][0]), (short)(greenPinPositions[4][1] / 4 + greenOffsets[4][1])},
            {(short)(greenPinPositions[5][0] / 4 + greenOffsets[5][0]), (short)(greenPinPositions[5][1] / 4 + greenOffsets[5][1])}, {(short)(greenPinPositions[6][0] / 4 + greenOffsets[6][0]), (short)(greenPinPositions[6][1] / 4 + greenOffsets[6][1])}, {(short)(greenPinPositions[7][0] / 4 + greenOffsets[7][0]), (short)(greenPinPositions[7][1] / 4 + greenOffsets[7][1])}, {(short)(greenPinPositions[8][0] / 4 + greenOffsets[8][0]), (short)(greenPinPositions[8][1] / 4 + greenOffsets[8][1])}, {(short)(greenPinPositions[9][0] / 4 + greenOffsets[9][0]), (short)(greenPinPositions[9][1] / 4 + greenOffsets[9][1])},
            {(short)(greenPinPositions[10][0] / 4 + greenOffsets[10][0]), (short)(greenPinPositions[10][1] / 4 + greenOffsets[10][1])}, {(short)(greenPinPositions[11][0] / 4 + greenOffsets[11][0]), (short)(greenPinPositions[11][1] / 4 + greenOffsets[11][1])}, {(short)(greenPinPositions[12][0] / 4 + greenOffsets[12][0]), (short)(greenPinPositions[12][1] / 4 + greenOffsets[12][1])}, {(short)(greenPinPositions[13][0] / 4 + greenOffsets[13][0]), (short)(greenPinPositions[13][1] / 4 + greenOffsets[13][1])}, {(short)(greenPinPositions[14][0] / 4 + greenOffsets[14][0]), (short)(greenPinPositions[14][1] / 4 + greenOffsets[14][1])},
            {(short)(greenPinPositions[15][0] / 4 + greenOffsets[15][0]), (short)(greenPinPositions[15][1] / 4 + greenOffsets[15][1])}, {(short)(greenPinPositions[16][0] / 4 + greenOffsets[16][0]), (short)(greenPinPositions[16][1] / 4 + greenOffsets[16][1])}, {(short)(greenPinPositions[17][0] / 4 + greenOffsets[17][0]), (short)(greenPinPositions[17][1] / 4 + greenOffsets[17][1])}
    };
    /**
     * Rows reuse the pinPositions and teeSpots arrays themselves, not copies, so writing into
     * those entries changes these layouts too. Each row starts at the pin and ends at the hole's
     * third tee spot. The par-3 holes (3, 6, 13, 16) have only those two points.
     */
    public static final short[][][] courseLayouts = {
            {pinPositions[0], {53, 83}, {48, 154}, {45, 225}, teeSpots[0][2]}, {pinPositions[1], {62, 100}, {52, 178}, {71, 323}, teeSpots[1][2]}, {pinPositions[2], {94, 84}, {84, 156}, {75, 205}, {65, 250}, teeSpots[2][2]}, {pinPositions[3], teeSpots[3][2]}, {pinPositions[4], {115, 79}, {144, 142}, {170, 299}, {160, 350}, teeSpots[4][2]}, {pinPositions[5], {90, 81}, {55, 146}, {78, 253}, teeSpots[5][2]},
            {pinPositions[6], teeSpots[6][2]}, {pinPositions[7], {155, 84}, {185, 181}, {143, 300}, {144, 344}, teeSpots[7][2]}, {pinPositions[8], {63, 108}, {49, 191}, {48, 241}, teeSpots[8][2]}, {pinPositions[9], {93, 85}, {136, 150}, {100, 285}, teeSpots[9][2]}, {pinPositions[10], {90, 102}, {107, 168}, {94, 265}, teeSpots[10][2]},
            {pinPositions[11], {74, 137}, {71, 199}, {85, 303}, teeSpots[11][2]}, {pinPositions[12], {84, 108}, {84, 191}, {88, 260}, teeSpots[12][2]}, {pinPositions[13], teeSpots[13][2]}, {pinPositions[14], {140, 129}, {162, 183}, {119, 370}, {120, 416}, teeSpots[14][2]}, {pinPositions[15], {126, 86}, {152, 161}, {128, 215}, {128, 248}, teeSpots[15][2]},
            {pinPositions[16], teeSpots[16][2]}, {pinPositions[17], {134, 103}, {122, 189}, {144, 288}, teeSpots[17][2]}
    };
    /**
     * One par per hole, in the same order as courseLayouts: the first nine sum to 36, the last
     * nine to 35, for 71 in all.
     */
    public static short[] parByHole = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    public static int tileSize = 64;
    public static boolean debugMode = false;
    public static String dataFile = "/adari.dat";
    public static final short[][][] windTable = {{{56, 74}, {120, 208}, {40, 392}, {44, 456}}, {{126, 70}, {40, 104}, {104, 376}, {96, 440}}, {{116, 74}, {40, 208}, {60, 408}, {64, 480}}, {{37, 70}, {120, 104}, {100, 455}, {116, 416}}};
    public static boolean running = false;
    public static short gameState = 100;
    public static short playState;
    public static short returnState;
    public static int[] playerScores = new int[2];
    public static int[] playerStrokes = new int[2];
    public static boolean gameOver = false;
    public static int menuState = -10;
    /**
     * Declared as int rather than short because several entries, such as 12013002, are far above
     * the short range.
     */
    public static final int[] menuCodes = {
            8, -20, -7, 12, 15, -17, -1, 0, -12, 2002, -2, -2, 3002, -2, 23, 4002, -20, -20, -20, -20,
            12013002, -2, -2, 12014002, -2, -2, 5, -20, -13, -20, 33, -16, 0, 26030002, -20, -20, 3, -20,
            -20, -20, 3, -20, -20, -20
    };
    public static boolean tipsOn = true;
    /**
     * Starts at 1, and playerScores and playerStrokes have exactly two slots, so used as an index
     * into them it must stay 0 or 1.
     */
    public static int currentPlayer = 1;
    public static boolean inFlight = false;
    public static boolean ballStopped = false;
    public static boolean shotPending = false;
    public static boolean onGreenMap = false;
    public static boolean putting = false;
    public static boolean holedOut = false;
    public static boolean holeComplete = false;
    public static boolean pathTruncated;
    public static boolean inWater = false;
    public static byte lie;
    /**
     * First of four parallel arrays of four entries each (power, spin, loft, range); one index
     * picks a matching value from every array, so adding a club means lengthening all four
     * together.
     */
    public static final short[] clubPowers = {8, 7, 5, 2};
    public static final short[] clubSpins = {2, 3, 0, 0};
    public static final short[] clubLoft = {7, 5, 0, 0};
    public static final short[] clubRange = {10, 8, 2, 0};
    public static boolean inTrees = false;
    public static boolean inPlay = true;
    public static boolean sfxOn = true;
    public static int shotPower;
    public static int spin;
    public static boolean showScore = false;
    public static byte menuIndex = 1;
    /**
     * Each pair moves 32 away from {64, 64} along a single axis: up, down, left or right.
     */
    public static final short[][] aimOffsets = {{64, 32}, {64, 96}, {32, 64}, {96, 64}};
    /**
     * Five rows of four entries, each entry between 0 and 3.
     */
    public static final byte[][] swingPatterns = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
    public static final int[] clubDistances = {10, 9, 7, 5};
    /**
     * Ordered from highest to lowest and ending at 0, so any value of zero or more reaches at
     * least the last threshold.
     */
    public static final int[] lieThresholds = {50, 30, 15, 0};
    /**
     * Has the same three-by-six shape as breakTableB, and the two are meant to be read with one
     * row and column pair: rows here rise from 0, while breakTableB rows fall from 100.
     */
    public static final byte[][] breakTableA = {{0, 1, 3, 5, 10, 15}, {0, 1, 1, 5, 5, 10}, {0, 1, 1, 2, 2, 5}};
    public static final byte[][] breakTableB = {{100, 96, 93, 90, 86, 82}, {100, 97, 95, 92, 89, 86}, {100, 98, 96, 93, 90, 88}};
    public static int club;
    public static int windSpeed;
    public static int windX;
    public static int windY;
    public static int windDirection;
    public static boolean titleShown = true;
    /**
     * Fourteen codes; each powerTable row has one column per code, in the same order, so the two
     * must change together.
     */
    public static final String[] clubCodes = {"1W", "3W", "5W", "1I", "2I", "3I", "4I", "5I", "6I", "7I", "9I", "SW", "PW", "PUT"};
    /**
     * Four rows of fourteen values, one column per clubCodes entry; the last column, under "PUT",
     * is 34 in every row.
     */
    public static final short[][] powerTable = {
            {230, 210, 190, 170, 165, 155, 150, 140, 135, 120, 110, 85, 105, 34},
            {250, 230, 200, 195, 185, 175, 165, 155, 140, 130, 120, 90, 110, 34},
            {260, 240, 210, 195, 185, 175, 160, 155, 145, 135, 125, 95, 115, 34},
            {270, 250, 220, 205, 195, 185, 170, 165, 155, 140, 130, 100, 120, 34}
    };
    /**
     * Four rows of fifteen values; each row starts and ends at 0, climbs to a peak in the middle
     * and falls back.
     */
    public static final byte[][] shapeTable = {
            {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 1, 1, 1, 0, 0}, {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0}, {0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 0}, {0, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 2, 1, 1, 0}
    };
    public static int shotAngle;
    /**
     * Sines of 0 through 90 degrees, one entry per degree, scaled by 10000: index 30 holds 5000
     * and index 90 holds 10000. Multiplying by an entry and then dividing by 10000 applies the
     * sine using only integer arithmetic.
     */
    public static final short[] sineTable = {
            0, 174, 349, 524, 699, 871, 1045, 1218, 1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588,
            2756, 2923, 3090, 3255, 3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848, 5000, 5150, 5299,
            5446, 5591, 5735, 5877, 6018, 6156, 6293, 6427, 6560, 6691, 6819, 6946, 7071, 7193, 7314, 7431, 7547,
            7660, 7771, 7880, 7986, 8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829, 8910, 8987, 9063, 9135,
            9205, 9271, 9335, 9396, 9455, 9510, 9563, 9612, 9659, 9702, 9743, 9781, 9816, 9848, 9876, 9902, 9925,
            9945, 9961, 9975, 9986, 9993, 9998, 10000
    };
    /**
     * Tangents of 0 through 89 degrees scaled by 10000, with index 45 holding 10000. The table is
     * int rather than short because values above index 63 exceed 32767, and it stops at 89 because
     * the tangent of 90 degrees has no finite value.
     */
    public static final int[] tanTable = {
            0, 174, 349, 524, 699, 874, 1051, 1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679,
            2867, 3057, 3249, 3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317, 5543, 5773, 6008, 6248,
            6494, 6745, 7002, 7265, 7535, 7812, 8097, 8390, 8692, 9004, 9325, 9656, 10000, 10355, 10723, 11106,
            11503, 11917, 12348, 12799, 13270, 13763, 14281, 14825, 15398, 16003, 16642, 17320, 18040, 18807, 19626,
            20503, 21445, 22460, 23558, 24750, 26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046,
            51445, 56712, 63137, 71153, 81443, 95143, 114300, 143006, 190811, 286362, 572899
    };
    /**
     * Twelve labels that pair index by index with the twelve shotLimits entries; the last two
     * carry leading spaces, which pad them when shown.
     */
    public static String[] roundLabels = {"1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th", "10th", " Average", "   Total"};
    /**
     * Parallel to roundLabels, so adding a label needs a matching limit here at the same index.
     */
    public static short[] shotLimits = {200, 200, 200, 200, 200, 200, 300, 200, 200, 200, 210, 2100};
    /**
     * Three groups of rows, each group opening with a one-element row; the other rows hold seven
     * values, except the single-value {2000} rows that close the second and third groups, so a
     * reader must check a row's length before indexing past 0.
     */
    public static final short[][][] clubStats = {
            {{500}, {100, 17, 0, 8, 4, 104, 64}, {50, 25, 20, 9, 7, 103, 70}, {70, 26, 42, 19, 5, 83, 73}, {2000, 23, 42, 21, 8, 83, 64}},
            {{200}, {60, 62, 11, 3, 3, 121, 65}, {60, 47, 16, 3, 3, 121, 65}, {60, 34, 26, 3, 3, 121, 65}, {60, 23, 37, 3, 3, 121, 65}, {100, 13, 51, 3, 3, 121, 65}, {50, 18, 55, 3, 3, 121, 65}, {50, 23, 63, 5, 1, 119, 64}, {2000}},
            {{100}, {10, 22, 0, 8, 4, 84, 0}, {30, 27, 19, 8, 7, 84, 9}, {80, 30, 40, 9, 7, 39, 0}, {120, 15, 31, 44, 16, 40, 0}, {10, 30, 44, 9, 3, 81, 18}, {100, 28, 29, 13, 18, 0, 4}, {50, 28, 30, 13, 17, 13, 4}, {100, 32, 31, 3, 3, 4, 4}, {100, 20, 43, 29, 4, 0, 0}, {100, 8, 42, 53, 8, 26, 16}, {2000}}
    };
    public static int helpFirstString = 239;
    public static int helpLineCount = 16;
    public static int viewWidth = 192;
    public static int marginY = 22;
    public static short[] aboutLines = {192, 240, 193, 194, 195, 196, 197, 198, 199, 200, 240, 201, 202, 240, 203, 204, 240, 240, 205, 206, 240, 207, 208, 240, 209, 210, 240, 211, 212, 213, 214, 215, 240, 216, 217, 240, 218, 219, 240, 220, 221, 222, 223, 224, 240, 225, 226, 227, 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238};
    /**
     * Declared as int because most non-zero ids exceed the short range; the many zero entries are
     * kept so that each position lines up with its index.
     */
    public static final int[] itemTextIds = {0, 18612480, 19005715, 18678017, 18743559, 19988788, 18809097, 18874632, 18940178, 0, 0, 19005715, 0, 19267862, 19071252, 0, 19136789, 19202313, 0, 0, 0, 19267862, 0, 0, 19333399, 19398936, 0, 19661081, 19726618, 19792155, 18743559, 18940178, 0, 0, 19136789, 19202313, 0, 19923099, 19923100, 19923101, 0, 19857566, 19857567, 19857568};
    /**
     * Fifteen MIDI resource paths chosen by index, so inserting a file shifts the index of every
     * file after it.
     */
    public static final String[] soundFiles = {"/fx_cheer.mid", "/fx_fall_rough.mid", "/fx_fall_tree.mid", "/fx_fall_water.mid", "/fx_in_hole.mid", "/fx_menu_browse.mid", "/fx_menu_cancel.mid", "/fx_menu_confirm.mid", "/fx_putter.mid", "/fx_perfect_position_reward.mid", "/fx_reward_birdie.mid", "/fx_swing_long.mid", "/m_lose.mid", "/m_title.mid", "/m_win.mid"};
}
