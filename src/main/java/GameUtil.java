/*
 * Static helpers for the game: whole-degree integer trigonometry scaled by 10000, sprite, bar,
 * tile and line drawing on a MIDP Graphics, text width from a fixed glyph table, and a queue for a
 * single sound player. Angles run clockwise from screen-up, so pointAtAngle turns an angle into a
 * point and angleBetween turns two points back into an angle through the tangent table. loadSound
 * registers a sound in soundSlots and playSound requests it, but updateSound starts it on a later
 * tick by building the one shared SoundSlot.player. stopSound and setSoundPaused close that
 * player; only these two are synchronized, though all sound state is static and shared.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

public final class GameUtil
{
  // sine values scaled by 10000 for 0..90 degrees
  public static final short[] sinTable = { 0, 174, 349, 524, 699, 871, 1045, 1218, 1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 
    2756, 2923, 3090, 3255, 3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848, 
    5000, 5150, 5299, 5446, 5591, 5735, 5877, 6018, 6156, 6293, 6427, 6560, 
    6691, 6819, 6946, 7071, 7193, 7314, 7431, 7547, 7660, 7771, 7880, 7986, 
    8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829, 8910, 8987, 9063, 
    9135, 9205, 9271, 9335, 9396, 9455, 9510, 9563, 9612, 9659, 9702, 9743, 
    9781, 9816, 9848, 9876, 9902, 9925, 9945, 9961, 9975, 9986, 9993, 9998, 
    10000 };

  // tangent values scaled by 10000 for 0..89 degrees
  public static final int[] angleTable = { 0, 174, 349, 524, 699, 874, 1051, 1227, 1405, 1583, 1763, 1943, 2125, 2308, 2493, 2679, 
    2867, 3057, 3249, 3443, 3639, 3838, 4040, 4244, 4452, 4663, 4877, 5095, 5317, 5543, 
    5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535, 7812, 8097, 8390, 8692, 9004, 
    9325, 9656, 10000, 10355, 10723, 11106, 11503, 11917, 12348, 12799, 13270, 13763, 
    14281, 14825, 15398, 16003, 16642, 17320, 18040, 18807, 19626, 20503, 21445, 22460, 
    23558, 24750, 26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046, 
    51445, 56712, 63137, 71153, 81443, 95143, 114300, 143006, 190811, 286362, 572899 };

  public static Random random = new Random();
  /**
   * Sets the length of soundSlots once, in the static initializer, and is the loop bound in
   * loadSound, so it must not grow past that length.
   */
  public static byte maxSounds = 10;
  /**
   * Count of registered slots; only loadSound increments it, and updateSound and setSoundPaused do
   * nothing while it is zero.
   */
  public static byte soundCount = 0;
  public static boolean soundPaused = false;
  public static boolean soundDisabled = false;
  /**
   * The slot for sound id n sits at index n - 1; id 0 marks a free slot.
   */
  public static SoundSlot[] soundSlots;
  /**
   * 1-based id of the most recently requested sound, or 0 before any request.
   */
  public static byte currentSound = 0;
  /**
   * Set by playSound and cleared by updateSound only after a player has started, so a failed start
   * is retried on the next tick.
   */
  public static boolean soundPending = false;
  /**
   * Number of updateSound ticks skipped before /putter.mid starts; playSound resets it to 5 for a
   * looping putter request.
   */
  public static int putterRepeats = 5;
  // glyph widths: A-Z, symbols, 0-9, a-z, space
  public static byte[] charWidths = { 6, 6, 5, 7, 5, 5, 7, 6, 4, 4, 6, 5, 7, 7, 7, 6, 
    6, 6, 5, 6, 6, 6, 8, 7, 6, 6, 6, 6, 6, 5, 
    2, 9, 6, 6, 2, 6, 9, 2, 2, 6, 6, 2, 3, 3, 
    4, 4, 8, 2, 5, 6, 4, 6, 6, 6, 6, 6, 6, 6, 
    6, 6, 6, 5, 6, 6, 5, 6, 6, 2, 2, 6, 3, 
    8, 6, 7, 6, 6, 4, 5, 4, 6, 6, 8, 6, 6, 5, 
    2 };

  public static final int sin(int angle)
  {
    // Java's % keeps the sign of the dividend, so -30 % 360 is -30 and the next step lifts it to
    // 330.
    angle %= 360;
    if (angle < 0)
      angle += 360;

    // Each quadrant folds onto the 0..90 table, e.g. sin(200) reads sinTable[20] and returns
    // -3420.
    if ((angle >= 0) && (angle <= 90))
      return sinTable[angle];

    if ((angle > 90) && (angle <= 180))
      return sinTable[(180 - angle)];
    if ((angle > 180) && (angle <= 270))
      return -sinTable[(angle - 180)];
    return -sinTable[(360 - angle)];
  }

  public static final int cos(int angle)
  {
    angle %= 360;
    if (angle < 0)
      angle += 360;

    // Same table shifted by 90 degrees: cos(120) returns -sinTable[30] = -5000.
    if ((angle >= 0) && (angle <= 90))
      return sinTable[(90 - angle)];

    if ((angle > 90) && (angle <= 180))
      return -sinTable[(angle - 90)];
    if ((angle > 180) && (angle <= 270))
      return -sinTable[(270 - angle)];
    return sinTable[(angle - 270)];
  }

  public static final int angleBetween(int x1, int y1, int x2, int y2)
  {
    int dx = x2 - x1;
    // Flipped so positive means the second point is higher on screen, matching angle 0 pointing up
    // in pointAtAngle.
    int dy = y1 - y2;
    // Axis-aligned directions return early, which also keeps the division below from dividing by
    // zero.
    if (dx == 0)
    {
      if (dy < 0)
        return 180;

      return 0;
    }
    if (dy == 0)
    {
      if (dx < 0)
        return 270;

      return 90;
    }
    // The scaled ratio dx/dy is the tangent of the clockwise angle from up; the signs restore the
    // quadrant afterwards.
    int tangent = dx * 10000 / dy;

    if (tangent < 0)
      tangent = -tangent;

    int angle = 0;
    int index = 0;

    // find the nearest tangent entry
    while (index < angleTable.length - 1)
    {
      if (tangent == angleTable[index])
        break;

      // Between two entries the nearer one wins: dx 1, dy 2 gives 5000, between 4877 (26) and 5095
      // (27); 123 exceeds 95, so 27 is chosen.
      if ((tangent < angleTable[(index + 1)]) && (tangent > angleTable[index]))
      {
        if (tangent - angleTable[index] > angleTable[(index + 1)] - tangent) {
          index++;
        }
        break;
      }

      index++;
    }

    // A ratio above every entry leaves index at 89.
    angle = index;

    // Up-right keeps the angle, down-right mirrors it to 180 - a, up-left to 360 - a, and
    // down-left adds 180.
    if ((dx > 0) && (dy > 0))
      return angle;
    if ((dx > 0) && (dy < 0))
      return 180 - angle;
    if ((dx < 0) && (dy > 0))
    {
      // Keeps a near-vertical up-left direction at 0 rather than 360.
      if (angle == 0)
        return 0;

      return 360 - angle;
    }
    if ((dx < 0) && (dy < 0))
      return 180 + angle;

    return 0;
  }

  public static final int[] pointAtAngle(int x, int y, int angle, int distance)
  {
    int[] point = new int[2];

    // Adding 5000 before dividing rounds a non-negative scaled product to the nearest pixel; angle
    // 90, distance 20 gives {x + 20, y}.
    point[0] = (x + (sin(angle) * distance + 5000) / 10000);
    // Screen y runs downward, so y falls as the cosine grows.
    point[1] = (y - (cos(angle) * distance + 5000) / 10000);

    return point;
  }

  /**
   * Builds a drawRegion transform code by OR-ing values: bit 0x1 gives 2, 0x2 adds 1 (both
   * together give 3), 0x10 adds 6 and 0x4 adds 5.
   */
  public static final int toGraphicsAnchor(int flags)
  {
    int transform = 0;

    if ((flags & 0x1) != 0)
      transform = 2;
    if ((flags & 0x2) != 0)
      transform |= 1;
    if ((flags & 0x10) != 0)
      transform |= 6;
    if ((flags & 0x4) != 0) {
      transform |= 5;
    }
    return transform;
  }

  public static final void drawSpriteFrame(Graphics g, Image image, int x, int y, int frameX, int frameY, int frameWidth, int frameHeight, int flags)
  {
    // With no flags the whole image is drawn shifted so the frame's top-left lands at (x, y); only
    // the current clip limits how much of the rest shows.
    if (flags == 0)
    {
      g.drawImage(image, x - frameX, y - frameY, 0);
    }
    else g.drawRegion(image, frameX, frameY, frameWidth, frameHeight, toGraphicsAnchor(flags), x, y, 0);
  }

  /**
   * Draws a centred bar with a black 1-pixel border, a white track and a blue fill of segmentWidth
   * per progress unit; 10 segments of 8 pixels put the track at x 48..127 and the border at 47.
   */
  public static final void drawProgressBar(Graphics g, int y, int progress, int segments, int segmentWidth)
  {
    // Replaces any clip left by earlier drawing with a 176x205 area at the origin.
    g.setClip(0, 0, 176, 205);
    g.setColor(0);
    g.fillRect((176 - segmentWidth * segments) / 2 - 1, y, segmentWidth * segments + 2, 6);
    g.setColor(255, 255, 255);
    g.fillRect((176 - segmentWidth * segments) / 2, y + 1, segmentWidth * segments, 4);
    g.setColor(0, 0, 255);
    g.fillRect((176 - segmentWidth * segments) / 2, y + 1, segmentWidth * progress, 4);
  }

  public static final int readBigEndianInt(byte[] data, int offset)
  {
    // Masking with 0xFF stops negative bytes from sign-extending; bytes 00 00 01 02 give 258.
    return (data[offset] & 0xFF) << 24 | (data[(offset + 1)] & 0xFF) << 16 | (data[(offset + 2)] & 0xFF) << 8 | data[(offset + 3)] & 0xFF;
  }

  public static final int abs(int value)
  {
    if (value > 0) {
      return value;
    }
    return -value;
  }

  public static final int randomInt(int bound) {
    // nextInt() can be negative, so results range over -(bound-1)..bound-1; a zero bound throws
    // ArithmeticException.
    return random.nextInt() % bound;
  }

  /**
   * Only a change to paused closes the player; resuming just clears the flag, and nothing plays
   * again until playSound sets soundPending and updateSound runs.
   */
  public static final synchronized void setSoundPaused(boolean paused) {
    if (soundPaused == paused)
      return;
    soundPaused = paused;
    if ((!soundPaused) || (soundCount == 0))
      return;
    if (SoundSlot.player == null)
      return; try
    {
      SoundSlot.player.stop();
      SoundSlot.player.deallocate();

      SoundSlot.player.close(); SoundSlot.player = null; } catch (Exception e) {
      System.out.println("PauseSound Error!"); }
  }

  /**
   * soundId is ignored: the one shared player is stopped, released and closed, whichever sound it
   * holds.
   */
  public static final synchronized void stopSound(byte soundId)
  {
    if (SoundSlot.player == null) return;
    try {
      SoundSlot.player.stop();
      SoundSlot.player.deallocate();

      SoundSlot.player.close(); SoundSlot.player = null;

      System.gc(); } catch (Exception e) {
      System.out.println("StopSound Error!");
    }
  }

  /**
   * Only queues the request, and updateSound starts it later; id 0 instead stops playback at once.
   * Always returns true.
   */
  public static final boolean playSound(byte soundId, boolean loop)
  {
    if (soundId == 0)
    {
      stopSound((byte)1);

      return true;
    }
    currentSound = soundId;
    // soundId must be an id returned by loadSound; each request overwrites the slot's loop flag.
    soundSlots[(currentSound - 1)].loop = loop;

    if ((soundSlots[(currentSound - 1)].resourceName.compareTo("/putter.mid") == 0) && 
      (loop)) {
      putterRepeats = 5;
    }
    soundPending = true;

    return true;
  }

  /**
   * Scans back to the last dot and compares the upper-cased extension: /a.mid gives 1, /b.wav 2,
   * anything else 0. A name without a dot drives the index below zero and charAt throws.
   */
  public static final byte getSoundType(String fileName) {
    int dot = fileName.length() - 1;
    while (fileName.charAt(dot) != '.')
      dot--;
    String extension = fileName.substring(dot).toUpperCase();
    if ((extension.compareTo(".MIDI") == 0) || (extension.compareTo(".MID") == 0))
      return 1;
    if (extension.compareTo(".WAV") == 0)
      return 2;
    return 0;
  }

  /**
   * Takes the first slot that is null or has id 0 and returns index + 1, or 0 when all slots are
   * used. No data is read here; length is the byte count that updateSound reads later.
   */
  public static final byte loadSound(String resourceName, int length) {
    if (soundCount >= maxSounds) {
      return 0;
    }
    byte id = 0;
    for (int i = 0; i < maxSounds; i++) {
      if ((soundSlots[i] != null) && (soundSlots[i].id != 0))
        continue;

      if (soundSlots[i] == null) {
        soundSlots[i] = new SoundSlot();
      }
      soundSlots[i].id = (byte)(i + 1);
      getSoundType(resourceName);
      soundSlots[i].resourceName = resourceName;
      soundSlots[i].length = length;
      soundCount = (byte)(soundCount + 1);
      id = soundSlots[i].id;

      break;
    }
    System.gc();
    return id;
  }

  /**
   * Called each tick, it reads the pending sound's whole resource into memory and starts a fresh
   * player for it.
   */
  public static final void updateSound() {
    if ((soundPaused) || (soundCount == 0)) {
      return;
    }
    // With putterRepeats at 5, five ticks return here and the sixth starts the putter sound.
    if ((currentSound != 0) && (putterRepeats != 0) && (soundSlots[(currentSound - 1)].resourceName.compareTo("/putter.mid") == 0))
    {
      putterRepeats -= 1;
      return;
    }if ((currentSound == 0) || (!soundPending))
      return; try
    {
      // There is only one player, so the old one is closed before a new one is built.
      stopSound((byte)1);

      InputStream in = "a".getClass().getResourceAsStream(soundSlots[(currentSound - 1)].resourceName);
      byte[] data = new byte[soundSlots[(currentSound - 1)].length];
      // The resource must hold at least length bytes; otherwise the exception is caught below and
      // soundPending stays set.
      new DataInputStream(in).readFully(data);
      ByteArrayInputStream stream = new ByteArrayInputStream(data);

      if (getSoundType(soundSlots[(currentSound - 1)].resourceName) == 1)
        SoundSlot.player = Manager.createPlayer(stream, "audio/midi");
      else
        SoundSlot.player = Manager.createPlayer(stream, "audio/x-wav");
      // realize and prefetch come before start, and setLoopCount must also precede start.
      SoundSlot.player.realize();
      SoundSlot.player.prefetch();

      // Endless looping is granted only to id 1; loop requests for other ids play once.
      if ((soundSlots[(currentSound - 1)].loop) && (currentSound == 1))
      {
        SoundSlot.player.setLoopCount(-1);
      }

      SoundSlot.player.start();

      in.close();
      stream.close();
      soundPending = false;

      System.gc();
    }
    catch (Exception e) {
      System.out.println("SOUND TICK = " + e); }
  }

  public static final void fillTiledRect(Graphics g, int x, int y, int width, int height, int cellWidth, int cellHeight, int color)
  {
    // Counts round up: width 50 with cells of 8 gives 7 columns.
    int columns = (width + cellWidth - 1) / cellWidth;
    int rows = (height + cellHeight - 1) / cellHeight;
    g.setColor(color);

    int cellX = x; int cellY = y;
    for (int row = 0; row < rows; row++)
    {
      for (int column = 0; column < columns; column++)
      {
        g.fillRect(cellX, cellY, cellWidth, cellHeight);
        // Filled cells sit two widths apart, leaving a gap between them, so a row can reach twice
        // the given width.
        cellX += cellWidth + cellWidth;
      }
      // The next row's start depends on the parity of the row just drawn: rows 0 and 1 start at x,
      // row 2 at x + cellWidth, and row 3 at x again.
      cellX = x + (((row & 0x1) != 0) ? cellWidth : 0);
      cellY += cellHeight;
    }
  }

  /**
   * Draws one line per color, each length pixels long, one pixel apart. A flag bit at 0x80 or
   * above draws vertical columns; otherwise lines are horizontal. With flags 0, x 5, y 20, length
   * 10 and three colors, the rows fall at y 20, 21 and 22 from x 5.
   */
  public static final void drawPatternRow(Graphics g, int x, int y, int[] colors, int length, int flags)
  {
    int start = 0;
    int index = 0;
    int pixel;
    int linePos;
    int[] line = new int[length];
    if ((flags & 0xFFFFFF80) != 0)
    {
      for (index = 0; index < colors.length; index++) {
        for (pixel = 0; pixel < length; pixel++)
        {
          line[pixel] = colors[index];
        }
        // For columns, 0x8 anchors them at the bottom, 0x20 centres them vertically, and 0x2 steps
        // them leftward.
        if ((flags & 0x8) != 0) {
          start = y - length;
        } else if ((flags & 0x20) != 0) {
          start = y - (length >> 1);
        } else {
          start = y;
        }
        if ((flags & 0x2) != 0)
        {
          linePos = x;
          x--;
        }
        else
        {
          linePos = x;
          x++;
        }
        // processAlpha is true, so a color needs alpha 0xFF to be opaque; alpha 0 draws nothing.
        g.drawRGB(line, 0, 1, linePos, start, 1, length, true);
      }
    }
    else
    {
      for (index = 0; index < colors.length; index++) {
        for (pixel = 0; pixel < length; pixel++)
        {
          line[pixel] = colors[index];
        }
        // For rows, 0x2 right-aligns them, 0x10 centres them, and 0x8 stacks them upward.
        if ((flags & 0x2) != 0) {
          start = x - length;
        } else if ((flags & 0x10) != 0) {
          start = x - (length >> 1);
        } else {
          start = x;
        }
        if ((flags & 0x8) != 0)
        {
          linePos = y;
          y--;
        }
        else
        {
          linePos = y;
          y++;
        }
        g.drawRGB(line, 0, length, start, linePos, length, 1, true);
      }
    }
  }

  /**
   * Sums glyph widths plus one pixel between characters. Table indices are A-Z 0..25, the listed
   * symbols 26..48, digits 49..58, a-z 59..84 and space 85. Other characters add no width but
   * still count toward the gaps; "Ab" gives 6 + 6 + 1 = 13.
   */
  public static final int stringWidth(String text) {
    if ((text == null) || (text.length() == 0))
      return 0;
    int width = 0;
    for (int index = 0; index < text.length(); index++) {
      int ch;
      if ((ch = text.charAt(index)) >= 65 && ch <= 90)
      {
        width += charWidths[(ch - 65)];
      }
      else if ((ch >= 48) && (ch <= 57))
      {
        width += charWidths[(ch - 48 + 26 + 23)];
      }
      else if ((ch >= 97) && (ch <= 122))
      {
        width += charWidths[(ch - 97 + 26 + 33)];
      }
      else if (ch == 32)
      {
        width += charWidths[85];
      }
      else if (ch == 43) width += charWidths[26];
      else if (ch == 45) width += charWidths[27];
      else if (ch == 42) width += charWidths[28];
      else if (ch == 39) width += charWidths[29];
      else if (ch == 34) width += charWidths[30];
      else if (ch == 64) width += charWidths[31];
      else if (ch == 95) width += charWidths[32];
      else if (ch == 61) width += charWidths[33];
      else if (ch == 124) width += charWidths[34];
      else if (ch == 63) width += charWidths[35];
      else if (ch == 37) width += charWidths[36];
      else if (ch == 44) width += charWidths[37];
      else if (ch == 46) width += charWidths[38];
      else if (ch == 60) width += charWidths[39];
      else if (ch == 62) width += charWidths[40];
      else if (ch == 59) width += charWidths[41];
      else if (ch == 91) width += charWidths[42];
      else if (ch == 93) width += charWidths[43];
      else if (ch == 123) width += charWidths[44];
      else if (ch == 125) width += charWidths[45];
      else if (ch == 38) width += charWidths[46];
      else if (ch == 33) width += charWidths[47];
      else if (ch == 47) width += charWidths[48];
    }
    return width + text.length() - 1;
  }

  /**
   * Runs once at class load and sizes soundSlots from the value maxSounds has at that moment.
   */
  static
  {
    Runtime.getRuntime();
    Runtime.getRuntime().totalMemory();

    soundSlots = new SoundSlot[maxSounds];
  }
}
