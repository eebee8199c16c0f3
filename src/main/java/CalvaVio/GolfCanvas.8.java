package CalvaVio;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable {
  public static Graphics graphics;
  public static short[] auxValues = new short[2];
  public static byte[] holePars;
  public static short[][][] courseLayouts;
  public static short[][] distanceScale;
  public static short[][] holeOffsets;
  public static short gameState;
  public static short courseIndex;
  public static boolean canPutt;
  public static final int[][] clubSetTypes = {{3, 0, 0, 1}, {0, 3, 1, 3}, {1, 2, 3, 0}, {2, 1, 2, 1}, {2, 3, 2, 3}};
  public static byte[][] angleOffsets;
  public static byte clubIndex;
  public static int shotPower;
  public static int aimX;
  public static int aimY;
  public static int windDirection;
  public static byte[][] courseData;
  public static Image[] images = new Image[20];
  private static int storedValue;
  public static int playType;
  public static int gameMode;
  public static boolean resumeFlag;
  public static boolean roundFlag;
  public static short[][][] pathPoints;
  public static byte[][] ballOffsets;
  public static int auxCounter;
  public static int offsetY2;
  public static short[] ballPos4;
  public static short[] holePos;
  public static short[] holePos2 = new short[2];
  public static short[] ballPos3 = new short[2];
  public static boolean aimAssist;
  static final int[] holeAngles = {2, 3, 0, 0, 2, 12, 12, 0, 12, 1, 1, 1, 2, 6, 18, 2, 3, 2};
  static String[] texts;
  public static int recordHeader;
  public static byte difficulty2;
  public static boolean savedOption;
  public static final Font smallFont = Font.getFont(0, 0, Font.SIZE_SMALL);
  public static final Font normalFont = Font.getFont(0, 0, Font.SIZE_MEDIUM);
  public static byte bonusCount;
  public static byte[] clubSelect = new byte[2];
  public static byte playerIndex;
  public static byte courseOption;
  public static byte holeOption;
  public static byte currentHole;
  public static short[][] holeScores = new short[18][4];
  public static short[][] playerCoords = new short[2][2];
  public static short[][] playerOffsets = new short[2][2];
  public static boolean[] ballFinished = new boolean[2];
  public static short[] playerStrokes = new short[2];
  public static boolean inPlay;
  public static short holeTarget;
  public static byte[][] holeFlags = new byte[18][4];
  public static short ballPosition;
  public static Random random = new Random();
  private static boolean loaded;
  public static boolean ballPlaced;
  public static boolean needsRedraw;
  private static int courseLength;
  public static DirectGraphics directGraphics;
  public static boolean hidden;
  public static int[] playerReady = {0, 0, 0};
  public static final int[] colors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};
  public static int[] speedTable;
  public static int[] divTable;
  public static final int[] arrowRotations = {0, 0, 270, 270, 180, 180, 90, 90};
  public static final int[][] flagOffsets = {{0, 0}, {0, 0}, {0, 13}, {13, 0}};
  public static final int[][] diagonalFlagOffsets = {{13, 0}, {0, 0}, {0, 0}, {0, 13}};
  static byte defaultClub = 9;
  static byte arrowPhase = 0;
  private static boolean started = false;
  public static int statusCode = -10;
  public static int[][] recordTable = new int[30][2];
  public static int recordIndex;

  // Writes the current game into a fixed-size 247-byte save record.
  static void saveState() {
    // Saves only in state 110 outside mode 2, or in state 101 with status -12 or -13. Any other
    // call writes nothing.
    if (gameState == 110 && gameMode != 2 || gameState == 101 && (statusCode == -12 || statusCode == -13)) {
      int offset = 0;
      // The record always fills 247 bytes: a 2-byte header and 14 single bytes, 20 for the two
      // players, 8 for the index and flags, 2 targets, 108 for 18 holes of 4 scores plus 2 flags,
      // 90 for 30 records of 3 bytes, and 3 trailing bytes. Adding a field means changing this
      // size and the length check in loadState.
      byte[] data = new byte[247];
      writeShort(recordHeader, data, offset);
      offset += 2;
      data[offset] = clubSelect[0];
      offset++;
      data[offset] = clubSelect[1];
      offset++;
      data[offset] = (byte) gameMode;
      offset++;
      data[offset] = bonusCount;
      offset++;
      data[offset] = (byte) playType;
      offset++;
      data[offset] = (byte) courseLength;
      offset++;
      data[offset] = courseOption;
      offset++;
      data[offset] = holeOption;
      offset++;
      data[offset] = currentHole;
      offset++;
      data[offset] = (byte) shotPower;
      offset++;
      data[offset] = (byte) windDirection;
      offset++;
      data[offset] = (byte) aimX;
      offset++;
      data[offset] = (byte) aimY;
      offset++;
      data[offset] = clubIndex;
      offset++;
      // Each player takes 10 bytes: the coordinate and offset shorts interleaved per axis, then
      // strokes and the finished flag.
      for (int player = 0; player < 2; player++) {
        for (int axis = 0; axis < 2; axis++) {
          writeShort(playerCoords[player][axis], data, offset);
          offset += 2;
          writeShort(playerOffsets[player][axis], data, offset);
          offset += 2;
        }
        // Strokes are stored in one byte, so counts above 127 come back negative after loadState.
        data[offset] = (byte) playerStrokes[player];
        offset++;
        if (ballFinished[player]) {
          data[offset] = 1;
        }
        offset++;
      }
      data[offset] = playerIndex;
      offset++;
      if (inPlay) {
        data[offset] = 1;
      }
      offset++;
      if (aimAssist) {
        data[offset] = 1;
      }
      offset++;
      if (ballPlaced) {
        data[offset] = 1;
      }
      offset++;
      if (needsRedraw) {
        data[offset] = 1;
      }
      offset++;
      if (roundFlag) {
        data[offset] = 1;
      }
      offset++;
      if (resumeFlag) {
        data[offset] = 1;
      }
      offset++;
      if (savedOption) {
        data[offset] = 1;
      }
      offset++;
      data[offset] = (byte) holeTarget;
      offset++;
      data[offset] = (byte) ballPosition;
      offset++;
      for (int hole = 0; hole < 18; hole++) {
        for (int column = 0; column < 4; column++) {
          data[offset] = (byte) holeScores[hole][column];
          offset++;
          // Only the first two flag columns are stored, giving 6 bytes per hole.
          if (column <= 1) {
            data[offset] = holeFlags[hole][column];
            offset++;
          }
        }
      }
      for (int entry = 0; entry < 30; entry++) {
        writeShort(recordTable[entry][1], data, offset);
        offset += 2;
        data[offset] = (byte) recordTable[entry][0];
        offset++;
      }
      data[offset] = (byte) recordIndex;
      offset++;
      data[offset] = (byte) auxValues[0];
      offset++;
      data[offset] = (byte) auxValues[1];
      offset++;
      writeRecord((byte) 5, 1, data, 0, offset);
      data = null;
    }
  }

  // Restores the game from the save record written by saveState.
  static void loadState() {
    byte[] data = readRecord((byte) 5, 1);
    // A record of any other length is ignored, and every field keeps its current value. Fields
    // must be read in exactly the order saveState writes them.
    if (data != null && data.length == 247) {
      int offset = 0;
      recordHeader = readShort(data, offset);
      offset += 2;
      clubSelect[0] = data[offset];
      offset++;
      clubSelect[1] = data[offset];
      offset++;
      gameMode = data[offset];
      offset++;
      bonusCount = data[offset];
      offset++;
      playType = data[offset];
      offset++;
      courseLength = data[offset];
      offset++;
      courseOption = data[offset];
      offset++;
      holeOption = data[offset];
      offset++;
      currentHole = data[offset];
      offset++;
      shotPower = data[offset];
      offset++;
      windDirection = data[offset];
      offset++;
      aimX = data[offset];
      offset++;
      aimY = data[offset];
      offset++;
      clubIndex = data[offset];
      offset++;
      for (int player = 0; player < 2; player++) {
        for (int axis = 0; axis < 2; axis++) {
          playerCoords[player][axis] = (short) readShort(data, offset);
          offset += 2;
          playerOffsets[player][axis] = (short) readShort(data, offset);
          offset += 2;
        }
        // Bytes are sign-extended here, so a stored 200 reads back as -56.
        playerStrokes[player] = (short) data[offset];
        offset++;
        ballFinished[player] = data[offset] == 1;
        offset++;
      }
      playerIndex = data[offset];
      offset++;
      // A flag is true only for a stored 1. The seven flags sit in consecutive bytes, reached by
      // pre-incrementing offset.
      inPlay = data[offset] == 1;
      aimAssist = data[++offset] == 1;
      ballPlaced = data[++offset] == 1;
      needsRedraw = data[++offset] == 1;
      roundFlag = data[++offset] == 1;
      resumeFlag = data[++offset] == 1;
      savedOption = data[++offset] == 1;
      offset++;
      holeTarget = (short) data[offset];
      offset++;
      ballPosition = (short) data[offset];
      offset++;
      for (int hole = 0; hole < 18; hole++) {
        for (int column = 0; column < 4; column++) {
          holeScores[hole][column] = (short) data[offset];
          offset++;
          if (column <= 1) {
            holeFlags[hole][column] = data[offset];
            offset++;
          }
        }
      }
      for (int entry = 0; entry < 30; entry++) {
        recordTable[entry][1] = readShort(data, offset);
        offset += 2;
        recordTable[entry][0] = data[offset];
        offset++;
      }
      recordIndex = data[offset];
      offset++;
      auxValues[0] = (short) data[offset];
      offset++;
      auxValues[1] = (short) data[offset];
      offset++;
    }
    data = null;
  }

  // anchor: bits 5+ alignment divisor, bits 3-4 font (0 = bitmap font), bits 0-2 colour index
  protected static void drawText(String text, int x, int y, int anchor) {
    if (text == null) {
      return;
    }

    // For example, anchor 64 gives align 2 (centred on x), anchor 32 gives align 1 (ending at x),
    // and anchor 0 keeps x as the left edge.
    int align = anchor >> 5;
    int fontType = anchor >> 3 & 3;
    int colorIndex = anchor & 7;

    if (fontType == 0) {
      processCommand((byte) 4);

      if (align > 0) {
        x -= measureText(text, 0) / align;
      }

      // Drawing stops once x passes 128, the width used by resetClip. Characters further right are
      // not drawn.
      for (int index = 0; index < text.length() && x <= 128; index++) {
        int glyph = charToGlyph(text.charAt(index));

        if (glyph > -1) {
          // glyph metrics hold width * 1000 + offset in the font image
          int width = glyphMetrics[glyph] / 1000;

          // Glyphs starting left of -8 are not drawn but still advance x, so text may begin off
          // screen.
          if (x > -8) {
            int imageOffset = glyphMetrics[glyph] % 1000;
            // The clip limits the strip in images[4] to this one glyph, and drawing at x -
            // imageOffset lines that glyph up with x. For example, a metric of 5123 draws a glyph
            // 5 wide taken from 123 pixels into the strip.
            graphics.setClip(x, y - 2, width, 11);
            graphics.drawImage(images[4], x - imageOffset, y - 2, 20);
          }

          x += width;
        } else {
          // Unmapped characters advance 2 pixels, the same gap measureText counts, so centring
          // stays consistent.
          x += 2;
        }
      }
    } else {
      resetClip();

      graphics.setColor(colors[colorIndex]);

      int lift;
      if (fontType == 1) {
        graphics.setFont(smallFont);
        lift = 0;
      } else {
        graphics.setFont(normalFont);
        lift = 2;
      }

      int textAnchor;
      // Only align 0 and 2 map to left and centre; any other value right-aligns.
      if (align == 0) {
        textAnchor = 4;
      } else if (align == 2) {
        textAnchor = 1;
      } else {
        textAnchor = 8;
      }

      // 0x10 is Graphics.TOP. The medium font is drawn 2 pixels higher than the small one.
      graphics.drawString(text, x, y - lift, textAnchor | 0x10);
    }

    resetClip();
  }

  protected static void drawMessage(int no, int x, int y, int anchor) {
    // A message number of 0 or below draws nothing.
    if (no > 0) {
      drawText(texts[no], x, y, anchor);
    }
  }

  private static int measureText(String text, int mode) {
    if (text == null) {
      return 0;
    }

    if (mode == 0) {
      int total = 0;

      for (int index = 0; index < text.length(); index++) {
        int glyph = charToGlyph(text.charAt(index));

        int width;
        if (glyph < 0) {
          width = 2;
        } else {
          width = glyphMetrics[glyph] / 1000;
        }

        total += width;
      }

      return total;
    }

    // Mode 0 measures the bitmap font, mode 1 the small font, and anything else the medium font.
    if (mode == 1) {
      return smallFont.stringWidth(text);
    }

    return normalFont.stringWidth(text);
  }

  private static int charToGlyph(char ch) {
    int glyph = -1;

    // Upper and lower case share glyphs 0-25, and digits take 26-35.
    if (ch >= 'A' && ch <= 'Z') {
      glyph = ch - 65;
    } else if (ch >= 'a' && ch <= 'z') {
      glyph = ch - 97;
    } else if (ch >= '0' && ch <= '9') {
      glyph = ch - 48 + 26;
    } else {
      switch (ch) {
        case '!':
          glyph = 37;
          break;
        case '%':
          glyph = 36;
          break;
        case '\'':
          glyph = 41;
          break;
        case ',':
          glyph = 40;
          break;
        case '.':
          glyph = 39;
          break;
        case '?':
          glyph = 38;
          break;
        case '`':
          glyph = 50;
          break;
        case '\u00a1':
          glyph = 47;
          break;
        case '\u00bf':
          glyph = 48;
          break;
        case '\u00c4':
        case '\u00e4':
          glyph = 42;
          break;
        case '\u00c7':
        case '\u00e7':
          glyph = 46;
          break;
        case '\u00d1':
        case '\u00f1':
          glyph = 49;
          break;
        case '\u00d6':
        case '\u00f6':
          glyph = 43;
          break;
        case '\u00dc':
        case '\u00fc':
          glyph = 44;
          break;
        case '\u00df':
          glyph = 45;
          break;
        default:
          break;
      }
    }

    // A font with fewer glyphs turns the higher indices into -1, and those are drawn as gaps.
    if (glyph >= glyphMetrics.length) {
      glyph = -1;
    }

    return glyph;
  }

  private static boolean isPlayerReady() {
    int slot;

    // Only modes 13, 24 and 25 wait on playerReady; every other mode counts as ready.
    switch (gameMode) {
      case 13:
        slot = 0;
        break;
      case 24:
        slot = 1;
        break;
      case 25:
        slot = 2;
        break;
      default:
        return true;
    }

    return playerReady[slot] == 1;
  }

  public static void loadCourseData() {
    // c.bin is read as 1198 bytes, in this order: 182 speed, 164 divisor, 216 layout, 36 scale, 18
    // par, 432 path, 36 ball-offset, 60 course, 36 hole-offset and 18 angle bytes. If reading
    // throws, data stays all zero and every table is filled from zeros.
    byte[] data = new byte[1198];

    speedTable = new int[91];
    divTable = new int[90];
    courseLayouts = new short[18][3][2];
    distanceScale = new short[18][2];
    holePars = new byte[18];
    pathPoints = new short[18][6][2];
    ballOffsets = new byte[18][2];
    courseData = new byte[4][15];
    holeOffsets = new short[18][2];
    angleOffsets = new byte[3][6];

    try {
      InputStream resourceAsStream = Midlet.instance.getClass().getResourceAsStream("/c.bin");

      resourceAsStream.read(data, 0, 1198);
      resourceAsStream.close();

      resourceAsStream = null;
      flush();
    } catch (Exception e) {
      e.printStackTrace();
    }

    int offset = 0;

    for (int index = 0; index < 91; index++) {
      speedTable[index] = readShort(data, offset);
      offset += 2;
    }

    for (int index = 0; index < 82; index++) {
      // This is an unsigned little-endian pair. For example, bytes 0x10 and 0x27 give 16 + 39 *
      // 256 = 10000.
      divTable[index] = (data[offset] & 0xff) + (data[offset + 1] & 0xff) * 256;
      offset += 2;
    }

    // The last eight entries exceed the 65535 that a two-byte entry can hold, so they are set here
    // instead of read.
    divTable[82] = 71153;
    divTable[83] = 81443;
    divTable[84] = 95143;
    divTable[85] = 114300;
    divTable[86] = 143006;
    divTable[87] = 190811;
    divTable[88] = 286362;
    divTable[89] = 572899;

    for (int index = 0; index < 108; index++) {
      // index / 6 selects the hole, index % 6 / 2 the point and index % 2 the axis. For example,
      // index 13 is hole 2, point 0, axis 1.
      courseLayouts[index / 6][index % 6 / 2][index % 6 % 2] = (short) readShort(data, offset);
      offset += 2;
    }

    for (int index = 0; index < 36; index++) {
      distanceScale[index / 2][index % 2] = (short) (data[offset] & 0xff);
      offset++;
    }

    for (int index = 0; index < 18; index++) {
      holePars[index] = data[offset];
      offset++;
    }

    for (int index = 0; index < 216; index++) {
      // Each hole has 12 shorts. For example, index 30 is hole 2, point 3, axis 0.
      pathPoints[index / 12][index % 12 / 2][index % 12 % 2] = (short) readShort(data, offset);
      offset += 2;
    }

    for (int index = 0; index < 36; index++) {
      ballOffsets[index / 2][index % 2] = data[offset];
      offset++;
    }

    for (int index = 0; index < 60; index++) {
      courseData[index / 15][index % 15] = data[offset];
      offset++;
    }

    for (int index = 0; index < 36; index++) {
      // Values are stored one higher, so an unsigned byte covers -1 to 254.
      holeOffsets[index / 2][index % 2] = (short) ((data[offset] & 0xff) - 1);
      offset++;
    }

    for (int index = 0; index < 18; index++) {
      angleOffsets[index / 6][index % 6] = data[offset];
      offset++;
    }
  }

  public static void resetClip() {
    graphics.setClip(0, 0, 128, 128);
  }

  private static void drawFlag(int x, int y, int direction) {
    // Odd directions use images[8] and even ones images[9]. Each pair of directions shares one
    // rotation, so direction must be 0 to 7.
    directGraphics.drawImage(images[direction % 2 == 1 ? 8 : 9], x, y, 20, arrowRotations[direction]);
  }

  // Draws a rounded square frame of the given size.
  protected static void drawFrame(int x, int y, int size) {
    graphics.setColor(2176913);
    graphics.fillRect(x + 1, y + 1, size - 2, size - 2);
    graphics.setColor(4218065);
    graphics.fillRect(x + 3, y + 3, size - 6, size - 6);
    graphics.setColor(0);
    // The clip spans columns x to x+29 and rows 0 to 29 whatever the size, so a frame must fit in
    // that box. Both uses in drawHud2 do: 3 + 21 and 2 + 26.
    graphics.setClip(x, 0, 30, 30);
    graphics.drawLine(x + 2, y, x + size - 3, y);
    graphics.drawLine(x + 2, y + size - 1, x + size - 3, y + size - 1);
    graphics.drawLine(x, y + 2, x, y + size - 3);
    graphics.drawLine(x + size - 1, y + 2, x + size - 1, y + size - 3);
    graphics.drawLine(x + 4, y + 2, x + size - 5, y + 2);
    graphics.drawLine(x + 4, y + size - 3, x + size - 5, y + size - 3);
    graphics.drawLine(x + 2, y + 4, x + 2, y + size - 5);
    graphics.drawLine(x + size - 3, y + 4, x + size - 3, y + size - 5);
    // Corner pixels drawn on their own round off the outer and inner borders.
    graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
    graphics.drawLine(x + size - 2, y + 1, x + size - 2, y + 1);
    graphics.drawLine(x + 1, y + size - 2, x + 1, y + size - 2);
    graphics.drawLine(x + size - 2, y + size - 2, x + size - 2, y + size - 2);
    graphics.drawLine(x + 3, y + 3, x + 3, y + 3);
    graphics.drawLine(x + size - 4, y + 3, x + size - 4, y + 3);
    graphics.drawLine(x + 3, y + size - 4, x + 3, y + size - 4);
    graphics.drawLine(x + size - 4, y + size - 4, x + size - 4, y + size - 4);
  }

  protected static void drawHud2() {
    if (courseIndex != 4) {
      int top = 55;
      int titleIndex;
      if (difficulty2 == 4) {
        // Which title is shown for aimAssist is swapped when difficulty2 is 4.
        titleIndex = aimAssist ? 138 : 9;
      } else {
        titleIndex = aimAssist ? 9 : 138;
      }

      drawText(texts[titleIndex], 2, top, 0);
      drawText(texts[154], 2, top + 6 + 8, 0);
      drawText(Integer.toString(currentHole + 1), 34, top + 6 + 8, 0);
      drawText(texts[155], 2, top + 6 + 8 + 8, 0);
      drawText(Integer.toString(holePars[currentHole]), 34, top + 6 + 8 + 8, 0);
      drawText(texts[46], 2, top + 6 + 8 + 8 + 8, 0);
      // Mode 13 reads score column bonusCount, and other modes read the current player's column.
      // The stored value is shown plus one.
      drawText(Integer.toString(holeScores[currentHole][gameMode == 13 ? bonusCount : playerIndex] + 1), 34, top + 6 + 8 + 8 + 8, 0);
    }

    if (offsetY2 > 12 || courseIndex != 4) {
      int[] surfaceColors = {7523167, 10077482, 6656790, 818721, 15785411, 10077482};
      boolean inBounds = isInBounds(ballPos3, false);
      short surface = getSurfaceAt(inBounds ? holePos2 : ballPos3, inBounds);

      // Only surfaces 0 to 5 get a coloured backdrop. The surface label below is drawn for any
      // value.
      if (surface < 6) {
        graphics.setClip(35, 2, 55, 30);
        graphics.setColor(0);
        graphics.fillRect(35, 2, 48, 18);
        graphics.setColor(surfaceColors[surface]);
        graphics.fillRect(36, 3, 46, 16);
      }

      drawText(new StringBuffer().append(getAccuracy()).append(texts[128]).toString(), 58, 5, 64);
      drawText(texts[34 + surface], 58, 15, 64);
      drawText(String.valueOf(shotPower), 107, 25, 32);
      drawText("MPH", 110, 25, 0);

      int compassX = 103;
      int compassY = 3;
      int compassSize = 21;
      graphics.setClip(compassX, 0, 30, 30);
      drawFrame(compassX, compassY, compassSize);

      int[][] directionSteps = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};
      graphics.setClip(compassX + 3, compassY + 3, compassSize - 6, compassSize - 6);

      if (shotPower != 0) {
        // windDirection indexes the 8 steps clockwise from up. At phase ±3 the arrow sits 6 pixels
        // off centre.
        drawFlag(compassX + 6 + arrowPhase * directionSteps[windDirection][0] * 2,
                 compassY + 6 + arrowPhase * directionSteps[windDirection][1] * 2, windDirection);
      }

      // The arrow slides back and forth along its direction
      arrowPhase++;
      // The phase cycles through -3 to 3, one step per call.
      if (arrowPhase > 3) {
        arrowPhase = -3;
      }

      int meterX = 3;
      int meterY = 2;
      int meterSize = 26;
      graphics.setClip(meterX, 0, 40, 40);
      drawFrame(meterX, meterY, meterSize);

      // defaultClub climbs back to 9 one step per call. Setting it lower replays the club image
      // revealing upward, 2 pixels per step, up to 18.
      if (defaultClub < 9) {
        defaultClub++;
      }

      // The club image holds three sections: clubs 0-2 at x 0, 16 wide; clubs 3-12 at x 16, 14
      // wide; clubs 13 and above at x 30, 13 wide.
      int clubWidth = clubIndex < 3 ? 16 : clubIndex < 13 ? 14 : 13;
      graphics.setClip(meterX + 5, meterY + meterSize - 3 - defaultClub * 2, clubWidth, defaultClub * 2);
      graphics.drawImage(images[3], meterX + 5 - (clubIndex < 3 ? 0 : clubIndex < 13 ? 16 : 30),
                         meterY + meterSize - 3 - defaultClub * 2, 20);

      drawText(new StringBuffer().append(clubDistances[clubSetTypes[clubSelect[playerIndex]][0]][clubIndex]).append(texts[50]).toString(),
               meterX + meterSize, meterY + meterSize - 7, 32);
      drawText(String.valueOf(texts[clubIndex + 78]), meterX + 1, meterY, 0);
    }

    if (canPutt) {
      graphics.setColor(0);
      graphics.setClip(109, 97, 18, 18);
      graphics.fillRect(109, 97, 18, 18);

      graphics.setColor(16777215);
      graphics.setClip(110, 98, 16, 16);
      graphics.fillRect(110, 98, 16, 16);

      graphics.setColor(0);
      int angle = holeAngles[currentHole];
      graphics.setClip(111, 100, 13, 13);

      // Angles 0-3 are quarter turns, and larger values are 15-degree steps. Only 6, 12 and 18
      // occur, giving diagonalFlagOffsets rows 0 to 2 at 90, 180 and 270 degrees.
      if (angle <= 3) {
        directGraphics.drawImage(images[1], 110 - flagOffsets[angle][0] + 1, 77 - flagOffsets[angle][1] + 23, 20, angle * 90);
      } else {
        directGraphics.drawImage(images[1], 110 - diagonalFlagOffsets[angle / 6 - 1][0] + 1,
                                 77 - diagonalFlagOffsets[angle / 6 - 1][1] + 23, 20, angle * 15);
      }
    }

    String distanceText;
    if (canPutt) {
      // The putting distance is scaled by 3/4 and never shown below 1. For example, 10 shows as 7.
      distanceText = new StringBuffer().append(Math.max(distance(holePos2, holePos) * 3 / 4, 1)).append(texts[51]).toString();
    } else {
      distanceText = new StringBuffer().append(Math.max(distance(ballPos3, ballPos4), 1)).append(texts[50]).toString();
    }

    drawText(new StringBuffer().append(distanceText).append(texts[48]).toString(), 64, 109, 64);
  }
}
