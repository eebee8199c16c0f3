package CalvaVio;

import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public class GolfCanvas extends FullCanvas implements Runnable
{
	public static Graphics graphics;
	public static boolean needsRedraw;
	public static boolean isWinner;
	public static int playerPlace;

	// Par value per hole
	public static byte[] holePars;
	public static short gameState;
	public static int cursor;
	public static byte[][] courseData;
	public static int difficulty3;
	public static int gameMode;
	public static boolean pendingStroke;
	public static int aimMode;

	// Per-hole origin used to convert ball positions between coordinate systems
	public static byte[][] ballOffsets;
	public static int frame;
	public static short[][] ballPath;
	public static byte[] ballStates;

	public static short[] aimPos = new short[2];
	static String[] texts;
	public static int currentPlayer;
	private static boolean needsRedraw2 = true;
	public static int scrollOffset;
	public static int topRow;
	public static boolean tablesBuilt;
	public static byte bonusCount;
	public static byte currentHole;

	// Strokes per hole and player
	public static short[][] holeScores = new short[18][4];
	public static boolean[] ballFinished = new boolean[2];

	// Per-hole result per player
	public static byte[][] holeFlags = new byte[18][4];
	public static Random random = new Random();
	private static boolean loaded;
	public static int pendingKey;
	public static int keyAction2;
	public static int camPhase;
	static String recordStoreName = null;
	public static int[] settings = { 0, 0, 0 };
	static byte defaultClub = 9;
	private static boolean dialogShown = false;
	public static byte aimSpin;
	public static String[] names = new String[10];
	public static int[] clubs = new int[10];
	public static int[] distances = new int[10];

	// Scoreboard cell texts: row 0 hole labels, row 1 pars, then one row per player
	public static String[][] cellText;
	public static int[][] standings;
	public static String[] labels;

	// Cell colors per player row; the last row holds the column widths
	public static int[][] cellWidths;
	public static final int visibleRows = Math.min(8, 6);
	public static int maxScroll = 4;
	public static int keyAction;

	// Holes played and score of each of the 30 rivals
	public static int[][] highScores = new int[30][2];
	public static int playerTurn;

	// Standings columns: text index in the high 16 bits, width in the low 16 bits
	public static final int[] headerColors = { 4849678, 9044024, 4915226, 3080206 };

	// Left edge of the centred standings table
	public static final int centerX = (128 - standingsWidth) / 2;

	/**
	 * Record 6 holds 10 entries of 9 bytes each: 6 name bytes with zeros skipped, a club byte and
	 * a 2-byte distance. A missing record or one under 90 bytes gives every entry texts[92], club
	 * 1 and distance 0.
	 */
	static void loadPlayerNames()
	{
		byte[] data = readRecord((byte) 6, 1);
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

				clubs[player] = data[offset];
				offset++;
				distances[player] = readShort(data, offset);
				offset += 2;
			}
			else
			{
				names[player] = texts[92];
				clubs[player] = 1;
				distances[player] = 0;
			}
		}
	}

	/**
	 * Fills labels, cellText and cellWidths. Modes 13 and 2 get 1 << difficulty3 rows and one row
	 * respectively; all other modes get two rows.
	 */
	public static void buildScoreTable()
	{
		int playerCount;
		if (gameMode != 13 && gameMode != 2)
		{
			labels = new String[4];
			if (currentPlayer != 138)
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
			playerCount = gameMode == 2 ? 1 : 1 << difficulty3;
			labels = new String[2 + playerCount];
			if (playerCount == 1)
			{
				if (currentPlayer == 138)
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
						if (holeFlags[hole][player] > -1)
						{
							// Mode 25 compares each row with row 1 - player, so it needs exactly
							// two rows. Negative flags leave the cell empty.
							if (holeFlags[hole][player] == holeFlags[hole][1 - player])
							{
								cellText[2 + player][column] = "-";
							}
							else if (holeFlags[hole][player] == 1)
							{
								cellWidths[player][column] = 32929;
								cellText[2 + player][column] = "O";
							}
							else
							{
								cellWidths[player][column] = 16725504;
								cellText[2 + player][column] = "X";
							}

							totals[player][hole / 9] += holeFlags[hole][player];
							hasTotal[player][hole / 9] = true;
							hasTotal[player][2] = true;
						}
					}
					else if (holeScores[hole][player] > 0 && (hole < currentHole || ballFinished[gameMode == 13 ? 0 : player] || player < bonusCount))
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
			needsRedraw2 = true;
		}

		if (needsRedraw2)
		{
			drawScoreboard(98);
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
				setClipRegion(51, 52, y, y + 10);
				setClipRegion(122, 128, y, y + 10);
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
				drawLabels(-1, 146);
			}
			else
			{
				drawLabels(-1, 146);
			}

			needsRedraw2 = false;
			if (scrollOffset < 0)
			{
				drawArrow(1, 66, 0);
			}

			if (maxScroll > 0)
			{
				drawArrow(123, 66, 1);
			}
		}

		switch (keyAction2)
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
				cellText = (String[][]) null;
				labels = null;
				cellWidths = (int[][]) null;
				collectGarbage();
				enterScreen(26, 29);
				break;
			default:
				break;
		}

		if (keyAction == 2)
		{
			scrollOffset -= maxScroll;
		}
		else if (keyAction == 4)
		{
			scrollOffset += 4;
			scrollOffset = Math.min(scrollOffset, 0);
		}

		// Any handled key is consumed and forces a redraw.
		if (keyAction2 > 0 || keyAction > 0)
		{
			keyAction2 = 0;
			pendingKey = 0;
			needsRedraw2 = true;
		}

		return !tablesBuilt;
	}

	public static void computeRanking(boolean advanceRivals)
	{
		int holeTotal = 18 * (1 << difficulty3);
		int playerScore = 0;
		int holesPlayed;
		short strokes;
		// Counts holes in order, reading holeScores[n % 18][n / 18]. It stops at the first hole
		// without strokes or, unless ballFinished[0], at bonusCount * 18 + currentHole.
		// playerScore sums strokes over par for those holes.
		for (holesPlayed = 0; holesPlayed < holeTotal && (holesPlayed < bonusCount * 18 + currentHole || ballFinished[0]) && (strokes = holeScores[holesPlayed % 18][holesPlayed / 18]) > 0 && holesPlayed < holeTotal; holesPlayed++)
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
			int steps = Math.min(Math.abs(random.nextInt()) % 3, roundEnd - highScores[rival][0]);
			// Once the player completes a round, every rival is brought to its end.
			if (holesPlayed == roundEnd)
			{
				steps = roundEnd - highScores[rival][0];
			}

			// Without advanceRivals, the rivals stay put and only the ranking is rebuilt.
			if (!advanceRivals)
			{
				steps = 0;
			}

			highScores[rival][0] += steps;

			for (int step = 0; step < steps; step++)
			{
				int roll = Math.abs(random.nextInt()) % 1000;
				int result;
				// Takes the first of 7 thresholds that the roll in 0..999 falls below, so the
				// thresholds must ascend. A roll past all of them gives result 7, so the score
				// changes by -2 to +5. The row depends on difficulty3 and on the rival's group of
				// ten.
				for (result = 0; result < 7 && roll >= scoreDistribution[(2 - difficulty3) * 3 + rival / 10][result]; result++)
				{
				}

				highScores[rival][1] += result - 2;
			}

			if (worstScore < highScores[rival][1])
			{
				worstScore = highScores[rival][1];
				worstRival = rival;
			}

			entries[rival][0] = highScores[rival][0];
			entries[rival][1] = highScores[rival][1];
			// Column 2 is the text index of the shown name: rival r uses texts[r].
			entries[rival][2] = 0 + rival;
		}

		// the player takes the place of rival 9 or of the worst rival
		int playerEntry = currentPlayer == 9 ? 9 : worstRival;
		entries[playerEntry][0] = holesPlayed;
		entries[playerEntry][1] = playerScore;
		entries[playerEntry][2] = currentPlayer;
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
				playerTurn = place;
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
			if (playerTurn == 2)
			{
				swapPlace = 1;
			}
			else
			{
				swapPlace = 2;
			}

			for (int k = 0; k < 2; k++)
			{
				int value = highScores[order[swapPlace][0]][k];
				highScores[order[swapPlace][0]][k] = highScores[9][k];
				highScores[9][k] = value;
			}

			int name = standings[swapPlace][1];
			standings[swapPlace][1] = standings[featuredPlace][1];
			standings[featuredPlace][1] = name;
		}

		// A shared first place still counts as a win.
		isWinner = order[playerTurn][1] == 1;
		playerPlace = order[playerTurn][1];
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
			scrollOffset = playerTurn - 3;
			scrollOffset = Math.max(0, scrollOffset);
			scrollOffset = Math.min(scrollOffset, 23);
			needsRedraw2 = true;
		}

		if (needsRedraw2)
		{
			drawScoreboard(73);
			int x = centerX;

			for (int col = 0; col < 4; col++)
			{
				int headerY = 24;
				// For 4849678 this gives width 14 and text index 74.
				int width = headerColors[col] & 0xffff;
				graphics.setColor(3702559);
				graphics.fillRect(x, headerY, width, 10);
				drawFlag(headerColors[col] >> 16 & 0xffff, x + width / 2, headerY + 1, 72);
				int y = 35;

				for (int row = scrollOffset; row < 7 + scrollOffset; row++)
				{
					int color = row == playerTurn ? 3702559 : 5942844;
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

			drawLabels(-1, 146);
			needsRedraw2 = false;
		}

		switch (keyAction2)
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
				standings = (int[][]) null;
				pendingKey = 0;
				keyAction2 = 0;
				break;
			default:
				break;
		}

		if (keyAction2 > 0)
		{
			keyAction2 = 0;
			pendingKey = 0;
			needsRedraw2 = true;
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
			offset[0] = (short) (4 * (position[0] - ballOffsets[currentHole][0]));
			offset[1] = (short) (4 * (position[1] - ballOffsets[currentHole][1]));
		}
		else
		{
			position[0] = (short) (offset[0] / 4 + ballOffsets[currentHole][0]);
			position[1] = (short) (offset[1] / 4 + ballOffsets[currentHole][1]);
		}
	}

	/**
	 * Returns true when other is 0 or less. Otherwise ball is first brought into other's
	 * coordinate system per ballStates, and the result is whether the balls are at least 8 apart.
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
			if (ballStates[ball] == 1 && ballStates[other] == 0)
			{
				convertBallPosition(position, ballPath[ball], false);
			}

			if (ballStates[ball] == 0 && ballStates[other] == 1)
			{
				convertBallPosition(ballPath[ball], position, true);
			}

			return distance(position, ballPath[other]) >= 8;
		}
	}

	static void saveSettings()
	{
		byte[] data = new byte[3];

		for (int i = 0; i < 3; ++i)
		{
			// Values are cut to bytes.
			data[i] = (byte) settings[i];
		}

		writeRecord((byte) 4, 1, data, 0, 3);
		Object released = null;
	}

	static void loadSettings()
	{
		byte[] data = readRecord((byte) 4, 1);
		// A missing or short record leaves the current settings.
		if (data != null && data.length >= 3)
		{
			for (int i = 0; i < 3; ++i)
			{
				settings[i] = data[i];
			}
		}

		Object released = null;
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
