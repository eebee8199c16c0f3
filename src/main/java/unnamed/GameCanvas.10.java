package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * All fields are static, so they are shared by every instance and keep their values between
 * screens.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public static boolean flag;
    public static byte selection = -1;
    public static Image[] images = new Image[14];
    public static boolean active = true;
    public static byte subState;
    public static int playerBits;
    public static int gameMode;
    public static short counter;
    private static byte[] dataBuffer;
    public static short[][] ballPath;
    public static int offset;
    public static int turn;
    public static int modeLabelId;
    public static int difficulty = 1;
    public static int scorecardScrollX;
    public static int scorecardScrollRow;
    public static boolean scorecardReady = false;
    public static int currentHole;
    public static int[][] holeStrokes = new int[19][4];
    public static boolean[] playerFinished = new boolean[4];
    public static int[] totalScores = new int[4];
    public static int ticks;
    public static int[][] matchResults = new int[18][2];
    private static Command emptyCommand = new Command("", 4, 3);
    public static Graphics graphics;
    static byte[][] recordCache = new byte[2][];
    private static boolean redraw = true;
    public static int keyRepeat = 0;
    public static int keyAction = 0;
    private static boolean showingTable = false;
    public static int charIndex = 0;
    public static int cursorPos = 0;
    public static int selected = -1;
    private static int anchorTopLeft = 20;
    static Player player = null;
    static String[] texts;
    public static String[] highscoreNames = new String[10];
    public static int[] highscoreLevels = new int[10];
    public static int[] highscoreScores = new int[10];
    /**
     * These are the pixel widths of rank, name, level and score. With 1-pixel gaps they span 93
     * pixels from x 17.
     */
    public static final byte[] columnWidths = {11, 49, 12, 18};
    public static int tableScroll;
    public static int newEntryRank;
    public static int cursorX;
    public static String enteredName = "";
    /**
     * This is 10 entries of 9 bytes each.
     */
    static int recordSize = 90;
    public static short[] minimapMarker = new short[2];
    public static String[][] scorecardCells;
    public static String[] scorecardRowLabels;
    public static int[][] scorecardCellInfo;
    public static final int visibleRows = Math.min(10, 6);
    public static int scrollStep = 4;
    public static int heldKey;
    public static byte revealedPlayers;

    /**
     * charIndex doubles as the phase. -1 loads the table, -2 places the new score once, and from
     * then on it is the alphabet index of the character under the cursor.
     */
    protected void updateHighscores() {
        int x = 17;
        int y = 24;
        if (charIndex == -1) {
            loadHighscores();
            charIndex = -2;
            newEntryRank = -1;
        }
        if (!showingTable && charIndex == -2) {
            // The table stores totalScores[0] less 284.
            int score = totalScores[0] - 284;
            int rank;
            // lower scores rank higher; worse entries move one place down
            for (rank = 10; rank > 0 && score <= highscoreScores[rank - 1]; rank--) {
                if (rank < 10) {
                    highscoreScores[rank] = highscoreScores[rank - 1];
                    highscoreLevels[rank] = highscoreLevels[rank - 1];
                    highscoreNames[rank] = highscoreNames[rank - 1];
                }
            }
            // rank 10 means the score did not qualify, and the table opens directly. Otherwise the
            // slot keeps the moved-down entry's name until the new name is confirmed.
            if (rank < 10) {
                highscoreScores[rank] = score;
                highscoreLevels[rank] = difficulty;
                newEntryRank = rank;
                enteredName = "A";
                cursorPos = 0;
                charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(enteredName.charAt(0));
                // Only 8 of the 10 rows fit, so the scroll runs from 0 to 2. Rank 5 scrolls to 2
                // and shows rows 2-9.
                tableScroll = Math.min(newEntryRank, 2);
                // The name column starts at 17 + 11 + 1 = 29 and is 49 wide, so 53 is its centre.
                // The cursor starts at the left edge of the centred name.
                cursorX = 53 - textWidth(enteredName, 1) / 2;
            } else {
                showingTable = true;
            }
        }
        int hintId;
        if (showingTable) {
            if (redraw) {
                drawFrame(308);
                graphics.setColor(3702559);
                for (int col = 0; col < 4; col++) {
                    graphics.fillRect(x, y, columnWidths[col], 7);
                    drawTextId(259 + col, x + columnWidths[col] / 2, y + 1, 2, 1, 0);
                    x += columnWidths[col] + 1;
                }
                int rowY = 32;
                for (int row = tableScroll; row < 8 + tableScroll; row++) {
                    int cellX = 17;
                    for (int col = 0; col < 4; col++) {
                        int color;
                        if (row == newEntryRank) {
                            color = 3702559;
                        } else {
                            color = 5942844;
                        }
                        String text;
                        if (col == 0) {
                            text = String.valueOf(row + 1);
                        } else if (col == 1) {
                            text = highscoreNames[row];
                        } else if (col == 2) {
                            // Levels 0-3 show as 1-4, and anything 4 or above shows as VJ.
                            text = highscoreLevels[row] < 4 ? String.valueOf(highscoreLevels[row] + 1) : "VJ";
                        } else {
                            text = String.valueOf(highscoreScores[row]);
                        }
                        graphics.setColor(color);
                        graphics.fillRect(cellX, rowY, columnWidths[col], 7);
                        drawText(text, cellX + columnWidths[col] / 2, rowY + 1, 2, 1, 3);
                        cellX += columnWidths[col] + 1;
                    }
                    rowY += 8;
                }
                if (tableScroll > 0) {
                    drawArrow(61, 19, 2);
                }
                if (tableScroll < 2) {
                    drawArrow(61, 96, 3);
                }
            }
            hintId = 298;
            switch (keyAction) {
                case 1:
                    playSound(5, 1);
                    tableScroll--;
                    tableScroll = Math.max(tableScroll, 0);
                    redraw = true;
                    break;
                case 3:
                    playSound(5, 1);
                    tableScroll++;
                    tableScroll = Math.min(tableScroll, 2);
                    redraw = true;
                    break;
                case 5:
                case 7:
                    playSound(5, 1);
                    GameData.state = 101;
                    changeState(0, 5);
                    redraw = true;
                    break;
                default:
                    break;
            }
        } else {
            if (redraw) {
                drawFrame(267);
                for (int col = 0; col < 4; col++) {
                    String text;
                    if (col == 0) {
                        text = String.valueOf(newEntryRank + 1);
                    } else if (col == 1) {
                        text = "";
                    } else if (col == 2) {
                        text = highscoreLevels[newEntryRank] < 4 ? String.valueOf(highscoreLevels[newEntryRank] + 1) : "VJ";
                    } else {
                        text = String.valueOf(highscoreScores[newEntryRank]);
                    }
                    graphics.setColor(5942844);
                    graphics.fillRect(x, 56, columnWidths[col], 7);
                    drawText(text, x + columnWidths[col] / 2, 57, 2, 1, 3);
                    x += columnWidths[col] + 1;
                }
                graphics.fillRect(29, 56, 49, 7);
                drawText(enteredName, 53, 57, 2, 1, 3);
                // highlight the character under the cursor
                drawText(enteredName.substring(cursorPos, cursorPos + 1), cursorX, 57, 0, 1, 2);
            }
            hintId = 297;
            switch (keyAction) {
                case 1:
                case 3:
                    playSound(2, 1);
                    // Adding 38 before the modulo keeps the index non-negative: moving back from 0
                    // lands on 37, the space.
                    charIndex = (charIndex + (3 == keyAction ? 1 : -1) + 38) % 38;
                    enteredName = enteredName.substring(0, cursorPos)
                            + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(charIndex)
                            + enteredName.substring(cursorPos + 1, enteredName.length());
                    redraw = true;
                    break;
                case 2:
                case 4:
                    playSound(2, 1);
                    // Key 2 moves right and key 4 moves left, held to 0-5 so names fit the 6 bytes
                    // saved per entry. Stepping onto the end appends an 'A', so the name grows one
                    // letter at a time.
                    cursorPos += 2 == keyAction ? 1 : -1;
                    cursorPos = Math.max(cursorPos, 0);
                    cursorPos = Math.min(cursorPos, 5);
                    if (cursorPos == enteredName.length()) {
                        enteredName = enteredName + "A";
                    }
                    // This keeps charIndex on the character now under the cursor, so up and down
                    // continue from it.
                    charIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".indexOf(enteredName.charAt(cursorPos));
                    redraw = true;
                    break;
                case 5:
                case 7:
                    playSound(2, 1);
                    // trim drops leading and trailing spaces.
                    highscoreNames[newEntryRank] = enteredName.trim();
                    showingTable = true;
                    saveHighscores();
                    redraw = true;
                    break;
                case 8:
                case 11:
                    playSound(2, 1);
                    enteredName = enteredName.substring(0, cursorPos) + (keyAction == 11 ? ' ' : '.')
                            + enteredName.substring(cursorPos + 1, enteredName.length());
                    redraw = true;
                    break;
                default:
                    break;
            }
        }
        setHintText(texts[hintId]);
        setSoftkeys(46, -1);
        if (keyAction > 0) {
            cursorX = 53 - textWidth(enteredName, 1) / 2;
            if (cursorPos > 0) {
                // This moves the cursor past the text before it plus a 1-pixel gap.
                cursorX += textWidth(enteredName.substring(0, cursorPos), 1) + 1;
            }
            keyRepeat = 0;
            keyAction = 0;
        }
        if (keyAction != 7 && keyAction != 5) {
            if (keyAction >= 1 && keyAction <= 4) {
                playSound(5, 1);
            }
        } else {
            playSound(7, 1);
        }
    }

    // each entry: 6 name bytes, 1 level byte, 2 score bytes
    static void saveHighscores() {
        // The new array starts zeroed, so names shorter than 6 are padded with 0 bytes, which
        // loading skips. The cast keeps only the low 8 bits of each char.
        byte[] data = new byte[recordSize];
        int pos = 0;
        for (int entry = 0; entry < 10; entry++) {
            for (int ch = 0; ch < 6; ch++) {
                if (ch < highscoreNames[entry].length()) {
                    data[pos] = (byte) highscoreNames[entry].charAt(ch);
                }
                pos++;
            }
            data[pos] = (byte) highscoreLevels[entry];
            pos++;
            writeShort(highscoreScores[entry], data, pos);
            pos += 2;
        }
        saveRecord((byte) 6, 1, data, 0, recordSize);
    }

    static void loadHighscores() {
        byte[] data = loadRecord((byte) 6, 1);
        int pos = 0;
        for (int entry = 0; entry < 10; entry++) {
            // A missing record, or one shorter than 90 bytes, resets every entry to the default
            // name, level 1 and score 0.
            if (data != null && data.length >= recordSize) {
                highscoreNames[entry] = "";
                for (int ch = 0; ch < 6; ch++) {
                    if (data[pos] != 0) {
                        highscoreNames[entry] = highscoreNames[entry] + (char) data[pos];
                    }
                    pos++;
                }
                // The level byte is read back signed.
                highscoreLevels[entry] = data[pos];
                pos++;
                highscoreScores[entry] = readShort(data, pos);
                pos += 2;
            } else {
                highscoreNames[entry] = texts[258];
                highscoreLevels[entry] = 1;
                highscoreScores[entry] = 0;
            }
        }
    }

    protected static void buildBallPath() {
        short[][] path = GameData.holePaths[currentHole];
        short[] target = new short[2];
        if (GameData.useAlternateTarget) {
            copyPoint(GameData.alternateTargets[currentHole], target);
        } else {
            copyPoint(GameData.targets[currentHole], target);
        }
        ballPath = null;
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
        ballPath = new short[count + 1][2];
        int point = 0;
        for (int seg = 0; seg < path.length - 1; seg++) {
            copyPoint(path[seg], ballPath[point]);
            point++;
            int steps = Math.abs(path[seg][axis] - path[seg + 1][axis]) / 5;
            if (Math.abs(path[seg][axis] - path[seg + 1][axis]) % 5 == 0) {
                steps--;
            }
            for (int step = 1; step <= steps; step++) {
                if (path[seg + 1][axis] - path[seg][axis] > 0) {
                    ballPath[point][axis] = (short) (path[seg][axis] + step * 5);
                } else {
                    ballPath[point][axis] = (short) (path[seg][axis] - step * 5);
                }
                // The cross axis is interpolated linearly with integer division: a segment from
                // (0,0) to (20,8) stepping x gives y = 8 * 10 / 20 = 4 at step 2. A zero delta on
                // the step axis makes steps -1, so this loop never divides by zero.
                ballPath[point][1 - axis] = (short) (path[seg][1 - axis]
                        + (path[seg + 1][1 - axis] - path[seg][1 - axis]) * step * 5 / Math.abs(path[seg + 1][axis] - path[seg][axis]));
                // stop once the path reaches the target
                if (ballPath[point][0] >= target[0] - 1 && ballPath[point][0] <= target[0] + 1 && ballPath[point][1] >= target[1] - 1
                        && ballPath[point][1] <= target[1] + 1) {
                    // A point within one unit of the target on both axes counts as reaching it.
                    // The target goes into the next slot, and any slots after it stay (0, 0).
                    copyPoint(target, ballPath[point + 1]);
                    GameData.pathTruncated = true;
                    return;
                }
                point++;
            }
        }
        // This stores the hole's own array, not a copy, so writing to the last ballPath point
        // changes GameData.holePaths.
        ballPath[point] = path[path.length - 1];
    }

    public static void drawMinimap(int zoom) {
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
            int clipX = minimapMarker[0] - size / 2;
            int clipY = minimapMarker[1] - size / 2;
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
            graphics.drawImage(images[9], minimapMarker[0] - size / 2 - 79 - imageOffsets[index], minimapMarker[1] - size / 2 - 95, anchorTopLeft);
        }
    }

    public static void buildScorecard() {
        int players;
        if (gameMode != 13 && gameMode != 2) {
            scorecardRowLabels = new String[4];
            if (modeLabelId != 260) {
                scorecardRowLabels[2] = texts[24];
                scorecardRowLabels[3] = texts[22];
            } else {
                scorecardRowLabels[2] = texts[260];
                scorecardRowLabels[3] = texts[24];
            }
            players = 2;
        } else {
            // Two player bits give 4 rows and one gives 2. Every other mode uses two fixed rows.
            players = gameMode == 2 ? 1 : 1 << playerBits;
            scorecardRowLabels = new String[2 + players];
            if (players != 1) {
                for (int p = 0; p < players; p++) {
                    scorecardRowLabels[2 + p] = texts[310] + (p + 1);
                }
            } else if (modeLabelId == 260) {
                scorecardRowLabels[2] = texts[260];
            } else {
                scorecardRowLabels[2] = texts[24];
            }
        }
        scorecardRowLabels[0] = texts[188];
        scorecardRowLabels[1] = texts[57];
        scorecardCells = new String[2 + players][21];
        // one color row per player, the last row holds the column widths
        scorecardCellInfo = new int[1 + players][21];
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
                scorecardCells[0][9] = texts[155];
                // The par sums 36, 35 and 71 are fixed and are not added up from GameData.pars, so
                // they must be kept in step with it by hand.
                scorecardCells[1][9] = Integer.toString(36);
            } else if (col == 19) {
                scorecardCells[0][19] = texts[156];
                scorecardCells[1][19] = Integer.toString(35);
            } else if (col == 20) {
                scorecardCells[0][20] = texts[154];
                scorecardCells[1][20] = Integer.toString(71);
            } else {
                scorecardCells[0][col] = Integer.toString(holeNumber);
                scorecardCells[1][col] = Integer.toString(GameData.pars[hole]);
                for (int p = 0; p < players; p++) {
                    scorecardCellInfo[p][col] = 5942844;
                    // Mode 25 reads the result for this player and for the other one (1 - p), so
                    // it relies on exactly two player rows. A value of -1 marks a hole with no
                    // result yet.
                    if (gameMode == 25) {
                        if (matchResults[hole][p] > -1) {
                            if (matchResults[hole][p] == matchResults[hole][1 - p]) {
                                scorecardCells[2 + p][col] = "-";
                            } else if (matchResults[hole][p] == 1) {
                                scorecardCellInfo[p][col] = 32929;
                                scorecardCells[2 + p][col] = "O";
                            } else {
                                scorecardCellInfo[p][col] = 16725504;
                                scorecardCells[2 + p][col] = "X";
                            }
                            sums[p][hole / 9] += matchResults[hole][p];
                            hasSum[p][hole / 9] = true;
                            hasSum[p][2] = true;
                        }
                    } else if (holeStrokes[hole][p] > 0 && (hole < currentHole || playerFinished[gameMode == 13 ? 0 : p] || p < revealedPlayers)) {
                        int overPar = holeStrokes[hole][p] - GameData.pars[hole];
                        if (overPar > 0) {
                            scorecardCellInfo[p][col] = 16725504;
                        } else if (overPar < 0) {
                            scorecardCellInfo[p][col] = 32929;
                        }
                        scorecardCells[2 + p][col] = Integer.toString(holeStrokes[hole][p]);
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
                scorecardCellInfo[p][col] = 5942844;
                if (gameMode == 25) {
                    if (hasSum[p][part]) {
                        scorecardCells[2 + p][col] = Integer.toString(playerSums[part]);
                    }
                } else if (hasSum[p][part]) {
                    scorecardCells[2 + p][col] = Integer.toString(playerSums[part]);
                    if (playerSums[part] > 0) {
                        scorecardCellInfo[p][col] = 16725504;
                        scorecardCells[2 + p][col] = "+" + scorecardCells[2 + p][col];
                    } else if (playerSums[part] < 0) {
                        scorecardCellInfo[p][col] = 32929;
                    }
                }
            }
        }
        // Empty cells become "" so drawing never meets null. Each column's width is its widest
        // text plus 2 pixels, stored in the last scorecardCellInfo row.
        for (int col = 0; col < 21; col++) {
            int width = 0;
            for (int row = 0; row < players + 2; row++) {
                if (scorecardCells[row][col] == null) {
                    scorecardCells[row][col] = "";
                }
                width = Math.max(textWidth(scorecardCells[row][col], 1) + 2, width);
            }
            scorecardCellInfo[players][col] = width;
        }
    }

    protected boolean updateScorecard() {
        int col = 0;
        int cellX = 0;
        if (!scorecardReady) {
            buildScorecard();
            scorecardReady = true;
            int widthRow = scorecardCells.length - 2;
            // scroll so the current hole is centered
            for (int hole = 0; hole < currentHole % 18; hole++) {
                // hole + hole / 9 skips the out column, so hole 9 maps to column 10. Each column
                // also takes its 1-pixel gap.
                scorecardScrollX -= scorecardCellInfo[widthRow][hole + hole / 9] + 1;
                if (hole == 8) {
                    scorecardScrollX -= scorecardCellInfo[widthRow][9];
                }
            }
            // 77 is the visible width from x 45 to 122, and this shift centres the column. The
            // clamp at 0 keeps a blank margin from opening on the left.
            scorecardScrollX += (77 - scorecardCellInfo[widthRow][currentHole % 18]) / 2;
            scorecardScrollX = Math.min(scorecardScrollX, 0);
        }
        if (redraw) {
            drawFrame(283);
            int length = scorecardCells.length;
            int min = Math.min(length, visibleRows);
            int widthRow = length - 2;
            int startX = scorecardScrollX;
            int firstCol = 0;
            // skip columns scrolled out on the left
            for (; startX + scorecardCellInfo[widthRow][firstCol] <= 0; startX += scorecardCellInfo[widthRow][firstCol] + 1, firstCol++) {}
            // Rows are 8 pixels apart and centred in an 81-pixel band from y 20: 4 rows start at
            // 20 + (81 - 32) / 2 = 44.
            int rowY = 20 + (81 - min * 8) / 2;
            for (int line = 0; line < min; line++) {
                resetClip();
                // The hole and par rows stay fixed, and only player rows follow
                // scorecardScrollRow.
                int row = line < 2 ? line : line + scorecardScrollRow;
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
                        color = scorecardCellInfo[row - 2][col];
                    }
                    graphics.setColor(color);
                    graphics.fillRect(cellX, rowY, scorecardCellInfo[widthRow][col], 7);
                    drawText(scorecardCells[row][col], cellX + scorecardCellInfo[widthRow][col] / 2, rowY + 1, 2, 1, textColor);
                    cellX += scorecardCellInfo[widthRow][col] + 1;
                    col++;
                }
                if (line > 1) {
                    color = 5942844;
                }
                graphics.setColor(color);
                graphics.fillRect(6, rowY, 38, 7);
                drawText(scorecardRowLabels[row], 25, rowY + 1, 2, 1, textColor);
                graphics.setColor(13951988);
                fillBetween(44, 45, rowY, rowY + 7);
                fillBetween(122, 128, rowY, rowY + 7);
                rowY += 8;
            }
            redraw = false;
            // Once column 20 is drawn and ends by x 127, the step shrinks to the remaining
            // overhang so scrolling stops flush. For example, cellX 125 gives max(0, 125 - 122 -
            // 1) = 2.
            if (cellX <= 127 && col >= 21) {
                scrollStep = Math.max(0, cellX - 122 - 1);
            } else {
                scrollStep = 4;
            }
            if (scorecardScrollX < 0) {
                drawArrow(1, 58, 0);
            }
            if (scrollStep > 0) {
                drawArrow(123, 58, 1);
            }
        }
        if (GameData.state == 101) {
            setSoftkeys(46, -1);
        } else {
            setSoftkeys(47, -1);
        }
        setHintText(texts[306]);
        switch (keyAction) {
            case 1:
                if (scorecardScrollRow > 0) {
                    scorecardScrollRow--;
                }
                break;
            case 3:
                if (scorecardScrollRow < scorecardCells.length - visibleRows) {
                    scorecardScrollRow++;
                }
                break;
            case 5:
            case 7:
                // Closing clears all scorecard state, so the next opening rebuilds it and
                // re-centres on the current hole.
                scorecardScrollX = 0;
                scorecardScrollRow = 0;
                scorecardReady = false;
                scorecardCells = null;
                scorecardRowLabels = null;
                scorecardCellInfo = null;
                changeState(26, 29);
                redraw = true;
                break;
            default:
                break;
        }
        // Held keys scroll every frame: key 2 moves by scrollStep, and key 4 moves back 4, clamped
        // at 0. keyAction is cleared so a hold is not also taken as a press.
        if (heldKey == 2) {
            scorecardScrollX -= scrollStep;
            keyAction = 0;
            redraw = true;
        } else if (heldKey == 4) {
            scorecardScrollX += 4;
            scorecardScrollX = Math.min(scorecardScrollX, 0);
            keyAction = 0;
            redraw = true;
        }
        if (keyAction > 0 || heldKey > 0) {
            keyAction = 0;
            keyRepeat = 0;
        }
        // Returns true only on the frame that closes the scorecard.
        return !scorecardReady;
    }
}
