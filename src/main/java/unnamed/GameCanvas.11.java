package unnamed;

import BeltaRel.Midlet;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
   public static byte directionCode = -1;
   public static Image[] images = new Image[14];
   private static boolean fontsLoaded;
   public static boolean moveAllowed = false;
   public static byte behavior;
   public static boolean active = true;
   public static int[] moveCounts = {0, 0};
   public static int currentPage;
   public static int firstItem = 1;
   public static int lastItem = 8;
   public static int selectedIndex = 1;
   public static int difficulty2;
   public static short currentLevel;
   private static byte[] saveBuffer;
   public static short[] startPos;
   public static short[][] pathPoints;
   public static short[] lastPos = new short[2];
   public static short[] altCursorPos = new short[2];
   public static int frame;
   public static int lineY;
   public static int[] palette = {16737596, 16612936, 16492894, 16370286, 16308854};
   public static int scrollOffset;
   public static boolean listBuilt = false;
   public static int levelIndex;
   public static int[][] gearTable = new int[19][4];
   public static boolean[] flags = new boolean[4];
   public static Random random = new Random();
   private static Command okCommand = new Command("", 4, 2);
   public static Graphics graphics;
   static Image clip;
   static byte[][] pageData = new byte[2][];
   public static int[] mapWidths = new int[2];
   private static boolean needsRedraw = true;
   public static int animFrame2 = 0;
   public static int keyAction = 0;
   private static boolean initialized = false;
   private static int firstRow = firstItem;
   private static int anchorFlags = 20;
   static String[] strings;
   public static String[][] rows;
   public static byte cursor;
   public static short[][] enemies = new short[30][4];
   public static int checkpoint;
   public static int playerPlace;
   public static final int[] headerColors = {10616845, 17039410, 10682393, 9502733};
   public static final int headerX = (128 - GameCanvas.panelWidth) / 2;
   public static final int[] fontHeights = {7, 5, 6};
   public static Image[] fontSheets = new Image[7];
   public static final int[] fontColors = {10808679, 5942844, 16777215, 13564074, 56575, 56575, 13957862};
   public static final int[] bannerColors = {201335339, 302030278, 939557025, 1426087799, 1912618059};
   private static Image bannerImage = null;

   // Builds the leaderboard: advances the simulated opponents' scores and ranks them together with the player.
   public static void buildRanking(boolean var0) {
      short[][] var1 = new short[][]{{20, 175, 875, 965, 985, 994, 999}, {15, 155, 855, 951, 976, 989, 997}, {10, 135, 835, 937, 967, 984, 995}, {21, 177, 827, 932, 969, 989, 997}, {15, 143, 793, 911, 957, 983, 995}, {9, 109, 759, 890, 945, 977, 993}, {20, 170, 770, 928, 963, 985, 995}, {13, 131, 731, 903, 948, 977, 992}, {6, 92, 692, 878, 933, 969, 989}};
      int var2;
      int var4;
      int var12 = 18 * (1 << difficulty2);
      var2 = 0;

      int var3;
      // Counts the holes the player has finished (hole var3 % 18 of round var3 / 18) and sums
      // strokes over par. It stops at the first unplayed hole, at the total for this difficulty,
      // and, unless flags[0] is set, at the current position cursor * 18 + levelIndex.
      for(var3 = 0; var3 < var12 && (var3 < cursor * 18 + levelIndex || flags[0]) && (var4 = gearTable[var3 % 18][var3 / 18]) > 0 && var3 < var12; ++var3) {
         var2 += var4 - CourseData.pars[var3 % 18];
      }

      int[][] var17 = new int[30][3];
      var4 = 0;
      int var5 = Integer.MIN_VALUE;
      // Rounds the hole count up to the end of the current round: 20 holes gives 36, 18 gives 18,
      // and 0 gives 18 because -1 / 18 is 0 in Java.
      int var6 = (var3 - 1) / 18 + 1;
      var6 *= 18;

      int var7;
      int var8;
      int var9;
      int var10;
      for(var8 = 0; var8 < 30; ++var8) {
         // Each opponent advances at most two holes per call, capped at the end of the player's
         // round. Once the player finishes the round, every opponent catches up to it.
         var7 = Math.min(Math.abs(random.nextInt()) % 3, var6 - enemies[var8][0]);
         if (var3 == var6) {
            var7 = var6 - enemies[var8][0];
         }

         if (!var0) {
            var7 = 0;
         }

         enemies[var8][0] += var7;

         for(var9 = 0; var9 < var7; ++var9) {
            // Draws a per-hole score from cumulative thresholds out of 1000. The first threshold
            // above the roll gives var11 from 0 to 7, which is added as var11 - 2, so -2 to +5
            // against par. With the first row, a roll of 500 stops at 875 and scores par. The row
            // is picked by difficulty and by opponent in groups of ten, so difficulty2 must be 0
            // to 2.
            var10 = Math.abs(random.nextInt()) % 1000;

            int var11;
            for(var11 = 0; var11 < 7 && var10 >= var1[(2 - difficulty2) * 3 + var8 / 10][var11]; ++var11) {
            }

            enemies[var8][1] = (short)(enemies[var8][1] + (var11 - 2));
         }

         // Tracks the opponent with the highest (worst) score. The player's entry takes over that
         // slot, or slot 9 when lineY is 24.
         if (var5 < enemies[var8][1]) {
            var5 = enemies[var8][1];
            var4 = var8;
         }

         var17[var8][0] = enemies[var8][0];
         var17[var8][1] = enemies[var8][1];
         var17[var8][2] = 15 + var8;
      }

      var4 = lineY == 24 ? 9 : var4;
      var17[var4][0] = var3;
      var17[var4][1] = var2;
      var17[var4][2] = lineY;
      var8 = 30;
      var9 = 2;
      int[][] var18 = new int[var8][var9];

      for(var7 = 0; var7 < var8; var18[var7][0] = var7++) {
      }

      var18[0][1] = 1;

      for(var6 = 0; var6 < var8; ++var6) {
         int[] var19 = var18[var6];
         int[] var20 = var17[var19[0]];

         for(var7 = var6 + 1; var7 < var8; ++var7) {
            int[] var13 = var18[var7];
            int[] var14 = var17[var13[0]];
            // Sorts by score ascending; on equal score, more holes played ranks first.
            if (var20[1] > var14[1] || var20[1] == var14[1] && var20[0] < var14[0]) {
               var3 = var19[0];
               var19[0] = var13[0];
               var13[0] = var3;
               var20 = var17[var19[0]];
            }
         }

         if (var6 > 0) {
            var7 = var18[var6 - 1][0];
            int[] var23 = var17[var7];
            // Entries equal in both score and holes share a rank, so two tied leaders both show
            // rank 1.
            var19[1] = var20[1] == var23[1] && var20[0] == var23[0] ? var18[var6 - 1][1] : var6 + 1;
         }
      }

      rows = new String[30][4];
      var7 = -1;

      for(var6 = 0; var6 < 30; ++var6) {
         if (var18[var6][0] == var4) {
            checkpoint = var6;
         }

         // Name id 24 belongs to opponent 9 (15 + 9). This finds its row unless the player already
         // took slot 9.
         if (var17[var18[var6][0]][2] == 24 && var4 != 9) {
            var7 = var6;
         }

         rows[var6][0] = Integer.toString(var18[var6][1]);
         rows[var6][1] = strings[var17[var18[var6][0]][2]];
         rows[var6][2] = (var17[var18[var6][0]][1] > 0 ? "+" : "") + Integer.toString(var17[var18[var6][0]][1]);
         rows[var6][3] = Integer.toString(var17[var18[var6][0]][0]);
      }

      // When opponent 9 ranks below third, its stats and name trade places with the entry in row 1
      // or 2, skipping the player's row. This keeps enemies consistent with the names shown.
      if (var7 > 2) {
         int var21;
         if (checkpoint == 2) {
            var21 = 1;
         } else {
            var21 = 2;
         }

         for(var6 = 0; var6 < 2; ++var6) {
            var10 = enemies[var18[var21][0]][var6];
            enemies[var18[var21][0]][var6] = enemies[9][var6];
            enemies[9][var6] = (short)var10;
         }

         String var22 = rows[var21][1];
         rows[var21][1] = rows[var7][1];
         rows[var7][1] = var22;
      }

      // True for any rank 1, including a tie.
      moveAllowed = var18[checkpoint][1] == 1;
      playerPlace = var18[checkpoint][1];
   }

   protected boolean tickRanking(boolean var1) {
      if (!listBuilt) {
         buildRanking(var1);
         listBuilt = true;
         // Places the player's row fourth in the 8-row window, limited to 0..22 because 30 rows
         // minus 8 visible is 22.
         scrollOffset = checkpoint - 4;
         scrollOffset = Math.max(0, scrollOffset);
         scrollOffset = Math.min(scrollOffset, 22);
      }

      int var2;
      int var3;
      int var4;
      int var5;
      int var11;
      if (needsRedraw) {
         var2 = 161;
         this.drawHeader(var2);
         var3 = headerX;

         for(var4 = 0; var4 < 4; ++var4) {
            var5 = 24;
            // Each entry packs a string id in the high 16 bits and the column width in the low 16
            // bits.
            int var6 = headerColors[var4] & '\uffff';
            graphics.setColor(3702559);
            graphics.fillRect(var3, var5, var6, 7);
            drawStringId(headerColors[var4] >> 16 & '\uffff', var3 + var6 / 2, var5 + 1, 2, 1, 0);
            var11 = 32;

            for(int var7 = scrollOffset; var7 < 8 + scrollOffset; ++var7) {
               int var8 = var7 == checkpoint ? 3702559 : 5942844;
               graphics.setColor(var8);
               graphics.fillRect(var3, var11, var6, 7);
               drawText(rows[var7][var4], var3 + var6 / 2, var11 + 1, 2, 1, 3);
               var11 += 8;
            }

            var3 += var6 + 1;
            this.setHighlight(47, -1);
         }

         if (scrollOffset > 0) {
            drawArrow(61, 19, 2);
         }

         if (scrollOffset < 22) {
            drawArrow(61, 96, 3);
         }

         needsRedraw = false;
      }

      var2 = 181;
      drawString(strings[var2]);
      switch(keyAction) {
         case 1:
            if (scrollOffset > 0) {
               --scrollOffset;
            }

            needsRedraw = true;
            break;
         case 3:
            if (scrollOffset < 22) {
               ++scrollOffset;
            }

            needsRedraw = true;
            break;
         // Closing clears listBuilt so the next call rebuilds the ranking; this call then returns
         // true.
         case 5:
         case 7:
            scrollOffset = 0;
            listBuilt = false;
            rows = (String[][])null;
            needsRedraw = true;
      }

      if (keyAction > 0) {
         keyAction = 0;
         animFrame2 = 0;
      }

      return !listBuilt;
   }

   protected static void drawText(String var0, int var1, int var2, int var3, int var4, int var5) {
      if (var0 != null) {
         int var6;
         Image var7;
         int var9;
         int var10;
         int var11;
         if (var4 == 0) {
            if (images[0] == null) {
               loadImage((short)0);
            }

            var7 = images[0];
            var6 = 0;
            var9 = 2;
         } else {
            loadFont(var5);
            var7 = fontSheets[var5];
            var6 = 1;
            var9 = 2;
         }

         if (var3 > 0) {
            // var3 divides the measured width: 2 centers, 1 right-aligns, and 0 leaves var1 as the
            // left edge.
            var1 -= measureText(var0, var4) / var3;
         }

         for(int var12 = 0; var12 < var0.length() && var1 <= 128; ++var12) {
            var11 = charIndex(var0.charAt(var12), var4);
            if (var11 > -1) {
               // glyphMetrics hold width * 1000 + the glyph's x offset in the sheet, so a value of
               // 6012 is a 6-pixel glyph at x 12.
               var10 = glyphMetrics[var4][var11] / 1000;
               // Glyphs starting left of -8 are skipped but still advance the pen. Drawing stops
               // once the pen passes x 128.
               if (var1 > -8) {
                  int var13 = glyphMetrics[var4][var11] % 1000;
                  // Clipping to one glyph's width shows only that slice of the sheet, with 2
                  // pixels of margin above and below.
                  graphics.setClip(var1, var2 - 2, var10, fontHeights[var4] + 4);
                  graphics.drawImage(var7, var1 - var13, var2 - 2, anchorFlags);
               }

               var1 += var10 + var6;
            } else {
               var1 += var9;
            }
         }

         resetClip();
      }
   }

   protected static void drawStringId(int var0, int var1, int var2, int var3, int var4, int var5) {
      if (var0 > 0) {
         drawText(strings[var0], var1, var2, var3, var4, var5);
      }

   }

   private static int measureText(String var0, int var1) {
      if (var0 == null) {
         return 0;
      } else {
         int var3 = 0;
         int var4;
         int var6;
         int var9;
         if (var1 == 0) {
            var4 = 0;
            var6 = 2;
         } else {
            var4 = 1;
            var6 = 2;
         }

         for(int var7 = 0; var7 < var0.length(); ++var7) {
            int var8 = charIndex(var0.charAt(var7), var1);
            if (var8 < 0) {
               var9 = var6;
            } else {
               var9 = var4 + glyphMetrics[var1][var8] / 1000;
            }

            var3 += var9;
         }

         // Drops the spacing after the last glyph: two 5-pixel glyphs in a spaced font give
         // 5+1+5+1-1 = 11. An empty string gives -1 in those fonts.
         return var3 - var4;
      }
   }

   // Maps a character to its glyph index in the given font, or -1 when the font has no glyph for it.
   private static int charIndex(char var0, int var1) {
      int var2 = -1;
      if (var0 >= 'A' && var0 <= 'Z') {
         var2 = var0 - 65;
      } else if (var0 >= 'a' && var0 <= 'z') {
         var2 = var0 - 97;
      } else if (var0 >= '0' && var0 <= '9') {
         var2 = var0 - 48 + 35;
      } else {
         switch(var0) {
            case '!':
               var2 = 46;
               break;
            case '\'':
               var2 = 50;
               break;
            case ',':
               var2 = 49;
               break;
            case '-':
               var2 = 51;
               break;
            case '.':
               var2 = 48;
               break;
            case '/':
               var2 = 55;
               break;
            case ':':
               var2 = 53;
               break;
            case '?':
               var2 = 47;
               break;
            case '@':
               var2 = 54;
               break;
            case 'Ä':
            case 'ä':
               var2 = 26;
               break;
            case 'Ç':
            case 'ç':
               var2 = 30;
               break;
            case 'Ñ':
            case 'ñ':
               var2 = 33;
               break;
            case 'Ö':
            case 'ö':
               var2 = 27;
               break;
            case 'Ü':
            case 'ì':
            case 'ü':
               var2 = 28;
               break;
            case 'ß':
               var2 = 29;
               break;
            case '¡':
               var2 = 31;
               break;
            case '¿':
               var2 = 32;
               break;
            case '`':
               var2 = 34;
               break;
            case '%':
               var2 = 45;
               break;
            case '+':
               var2 = 52;
               break;
            case '~':
               var2 = 56;
         }
      }

      // Fonts with fewer metrics lack the higher indices, so those characters fall back to the gap
      // width.
      if (var2 >= glyphMetrics[var1].length) {
         var2 = -1;
      }

      return var2;
   }

   // Font resources start with a 4-byte header, then a big-endian length and the packed image data.
   public static void loadFont(int var0) {
      try {
         if (fontSheets[var0] != null) {
            return;
         }

         // Fonts 0-4 share one resource and fonts 5-6 the next. Each index is tinted with its own
         // fontColors entry and cached.
         InputStream var1 = Midlet.midlet.getClass().getResourceAsStream(strings[11 + var0 / 5]);
         var1.skip(4L);
         byte[] var2 = new byte[(var1.read() << 24) + (var1.read() << 16) + (var1.read() << 8) + var1.read()];
         var1.read(var2);
         var1.close();
         var1 = null;
         fontSheets[var0] = SpriteDecoder.decode(var2, fontColors[var0]);
         SpriteDecoder.buffer = null;
         var2 = null;
         collectGarbage();
      } catch (Exception var3) {
         return;
      }
   }

   /**
    * Draws a raised bevel; var4 swaps the light and dark edges for a pressed look.
    */
   private static void drawButton2(int var0, int var1, int var2, int var3, boolean var4) {
      graphics.setColor(5942844);
      graphics.fillRect(var0, var1, var2, var3);
      graphics.setColor(var4 ? 3702559 : 10808679);
      graphics.drawLine(var0, var1, var0 + var2 - 1, var1);
      graphics.drawLine(var0, var1, var0, var1 + var3 - 2);
      graphics.setColor(var4 ? 10808679 : 3702559);
      graphics.drawLine(var0, var1 + var3 - 1, var0 + var2 - 1, var1 + var3 - 1);
      graphics.drawLine(var0 + var2 - 1, var1 + 1, var0 + var2 - 1, var1 + var3 - 1);
   }

   public static void drawOptionList() {
      // Without a save, page 0 is replaced by page 1, which starts at item 2. currentPage returns
      // to 0 at the end, so the check runs on every draw.
      if (!hasSave() && currentPage == 0) {
         CourseData.stats[1] = 7;
         currentPage = 1;
         lastItem = 8;
         firstItem = 2;
         firstRow = firstItem;
         if (selectedIndex == 1) {
            selectedIndex = 2;
         }

         updatePageInfo(true);
      } else {
         CourseData.stats[1] = -20;
      }

      int var0 = CourseData.stats[currentPage] % 1000;
      int var1 = Math.min(var0, 7);

      int var2;
      // Scrolls the window just enough that selectedIndex is visible.
      for(var2 = firstRow; var2 > selectedIndex; --var2) {
      }

      for(firstRow = var2; firstRow + var1 - 1 < selectedIndex; ++firstRow) {
      }

      byte var4 = 62;
      byte var5 = 67;
      byte var6 = 20;
      byte var7 = 25;
      byte var8 = 95;
      byte var9 = 100;
      int var12 = 20;
      // Arrows appear only when the items exceed the window. Otherwise the banner is copied back
      // over their spots.
      if (var0 > var1) {
         if (firstRow > firstItem) {
            drawArrow(var4, var12, 2);
         } else {
            restoreBanner(var4, var5, var6, var7);
         }

         if (lastItem - firstRow + 1 > var1) {
            drawArrow(var4, var8, 3);
         } else {
            restoreBanner(var4, var5, var6, var9);
         }
      }

      // Centers the rows in the 73-pixel area: 7 rows start at y 25.
      var12 = 24 + (73 - 10 * var1) / 2;

      for(var2 = firstRow; var2 < firstRow + var1; ++var2) {
         drawMenuItem(var2, 64, var12);
         var12 += 10;
      }

      if (currentPage == 1) {
         currentPage = 0;
      }

   }

   private void drawStripes(Graphics var1, int var2, int var3, int var4, int var5) {
      int var8 = 467464 + 132099 * (16 - var3);
      int var9 = 200196 + 66049 * (16 - var3);
      int var10 = 128 - 8 * (16 - var3 + 1);

      int var7;
      for(int var6 = var3; var6 >= var2; var10 -= 8) {
         var1.setColor(var8);
         var1.fillRect(0, var10, 128, 8);
         int var11 = (var4 - 1) * 8;
         // Shifts the start column on alternate rows to form a checkerboard. Rows are drawn
         // bottom-up, each 8 pixels tall, with the colors stepping once per row.
         if (var6 % 2 != var4 % 2) {
            --var4;
            var11 -= 8;
         }

         for(var7 = var4; var7 <= var5; var7 += 2) {
            var1.setColor(var9);
            var1.fillRect(var11, var10, 8, 8);
            var11 += 16;
         }

         var9 += 66049;
         var8 += 132099;
         --var6;
      }

   }

   private static void restoreBanner(int var0, int var1, int var2, int var3) {
      graphics.setClip(var0, var2, var1 - var0, var3 - var2);
      graphics.drawImage(bannerImage, 0, 0, 0);
      resetClip();
   }

   // The banner is rendered once into an offscreen image and reused afterwards.
   private void drawHeader(int var1) {
      resetClip();
      if (bannerImage == null) {
         bannerImage = Image.createImage(128, 128);
         Graphics var3 = bannerImage.getGraphics();
         this.drawStripes(var3, 1, 16, 1, 16);

         for(int var2 = 0; var2 < 5; ++var2) {
            var3.setColor(bannerColors[var2] & 16777215);
            // bannerColors pack RGB in the low 24 bits, the band height in bits 24-27, and its y
            // offset from 6 in the top 4 bits.
            var3.fillRect(16, 6 + (bannerColors[var2] >> 28), 96, bannerColors[var2] >> 24 & 15);
         }

         if (images[9] == null) {
            loadImage((short)9);
         }

         var3.setClip(8, 6, 8, 12);
         var3.drawImage(images[9], -101, -99, anchorFlags);
         var3.setClip(112, 6, 8, 12);
         var3.drawImage(images[9], -5, -99, anchorFlags);
      }

      // With no title, fresh stripes fill the top 18 pixels and the cached banner is drawn only
      // below them.
      if (var1 <= 0) {
         this.drawStripes(graphics, 1, 16, 14, 16);
         graphics.setClip(0, 18, 128, 110);
         graphics.drawImage(bannerImage, 0, 0, 0);
      } else {
         graphics.drawImage(bannerImage, 0, 0, 0);
      }

      drawStringId(var1, 64, 9, 2, 2, 5);
   }

   /**
    * Uses images[7] without loading it, so it must be loaded beforehand.
    */
   private static void drawPanel(int var0, int var1, int var2, int var3) {
      graphics.setClip(var0, var2, var1, var3);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 128, 26);
      graphics.setColor(0);
      graphics.fillRect(0, 85, 128, 43);
      graphics.setColor(6792932);
      graphics.fillRect(0, 26, 128, 28);
      graphics.setClip(var0, 54, var1, 31);
      graphics.drawImage(images[7], 0, 54, anchorFlags);
      resetClip();
   }

   public static void redrawAll() {
      drawPanel(0, 128, 0, 128);
      drawDistanceHud();
      drawSpeedometer();
      drawStatusBar();
   }

   protected static boolean isNear(short[] var0, int var1) {
      // Square test: both axes must be within var1 of startPos, so (13, 8) is near (10, 10) for
      // var1 3.
      return Math.abs(var0[0] - startPos[0]) <= var1 && Math.abs(var0[1] - startPos[1]) <= var1;
   }
}
