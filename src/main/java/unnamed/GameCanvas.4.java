package unnamed;

import BeltaRel.Midlet;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
   public static byte directionCode = -1;
   public static boolean gameStarted = false;
   public static int[] counts = {0, 0, 0};
   public static Image[] images = new Image[14];
   public static int mapHeight;
   private static boolean rankingShown;
   public static boolean firstRun = true;
   public static boolean visible = true;
   public static int[] scorePair = {0, 0};
   public static boolean paused = false;
   public static int currentPage;
   public static int firstItem = 1;
   public static int lastItem = 8;
   public static int selectedIndex = 1;
   public static int difficulty2;
   public static int difficulty = 1;
   public static int currentScreen;
   public static short currentLevel;
   private static byte[] saveBuffer;
   public static short mapPixelHeight;
   public static short[] startPos;
   public static short[][] pathPoints;
   public static byte[] levelData;
   public static byte[] flags2;
   public static long[] timers = new long[2];
   public static short[] lastPos = new short[2];
   public static short[] altValues = new short[2];
   public static short[] altCursorPos = new short[2];
   public static int frame;
   public static int elapsed;
   public static int lineY;
   public static int defaultEntryValue = 1;
   public static int[] palette = {16737596, 16612936, 16492894, 16370286, 16308854};
   public static boolean optionOne = false;
   public static boolean animating = true;
   public static boolean dialogOpen = false;
   public static int lastValue;
   public static int[] slots = new int[4];
   public static int currentSide;
   public static int firstRow3;
   public static int energy;
   public static int[][] spawnTable = new int[18][2];
   public static Graphics graphics;
   private Graphics bufferGraphics = null;
   static Image background;
   static byte[][] pageData = new byte[2][];
   public static int boardSize;
   private static boolean redrawNeeded = true;
   private static int keyLeft = -1;
   private static int keyRight = -1;
   // Row offsets of the soft key label box
   private static short baseY = 116;
   /**
    * Rows span baseY to baseY + 10, matching the 11-pixel-high end caps.
    */
   private static short titleY = (short) (baseY + 2);
   private static short sliderTopY = (short) (baseY + 1);
   private static short sliderMidY = (short) (baseY + 4);
   private static short sliderLowY = (short) (baseY + 7);
   private static short sliderBottomY = (short) (baseY + 8);
   private static short sliderLineY = (short) (baseY + 9);
   private static short sliderBaseY = (short) (baseY + 10);
   public static int animFrame2 = 0;
   public static int keyAction = 0;
   public static int lastAction = 0;
   private static int alphaValue = 255;
   private static int textOffset = 47;
   private static String message = "";
   public static byte stateCounter = 0;
   public static int pageCount;
   public static int frameLimit;
   private static boolean initialized = false;
   public static int soundId;
   public static int charIndex = 0;
   public static int cursorPos = 0;
   private static int firstRow = firstItem;
   public static boolean bigShot = false;
   /**
    * 20 is Graphics.TOP | Graphics.LEFT (16 | 4).
    */
   private static int anchorFlags = 20;
   public static Player[] players = new Player[4];
   static boolean commandFired = false;
   static String[] strings;
   public static Actor gameSession;
   public static int level;
   private static boolean inDialog = false;
   private static boolean autoSelect = false;
   private static Image tempImage = null;
   public static int keyState;

   protected void drawProgressBar(int labelId, int x, int width, int side) {
      resetClip();
      graphics.setClip(x, baseY, 5, 11);
      // The left cap is the 5x11 region of images[9] at column 98, row 106, shown through the
      // clip. The right cap uses column 103 and is drawn after the body at x + 5 + width, so the
      // whole box is width + 10 wide.
      graphics.drawImage(images[9], x - 98, baseY - 106, anchorFlags);
      resetClip();
      graphics.setColor(0);
      graphics.drawLine(x + 5, baseY, x + 5 + width, baseY);
      graphics.drawLine(x + 5, sliderBaseY, x + 5 + width, sliderBaseY);
      graphics.setColor(32929);
      graphics.fillRect(x + 5, sliderTopY, width, 3);
      graphics.drawLine(x + 5, sliderLineY, x + 5 + width, sliderLineY);
      graphics.setColor(40390);
      graphics.drawLine(x + 7, sliderTopY, x + 5 + width, sliderTopY);
      graphics.setColor(24439);
      graphics.fillRect(x + 5, sliderMidY, width, 3);
      graphics.drawLine(x + 5, sliderBottomY, x + 5 + width, sliderBottomY);
      graphics.setColor(15435);
      graphics.drawLine(x + 5, sliderLowY, x + 5 + width, sliderLowY);
      graphics.setClip(x + 5 + width, baseY, 5, 11);
      graphics.drawImage(images[9], x + 5 + width - 103, baseY - 106, anchorFlags);
      drawStringId(labelId, x + 5, titleY, 0, 0, 0);
   }

   // Draws the right and the left soft key labels
   protected void setHighlight(int rightLabel, int leftLabel) {
      int width;
      if(rightLabel > 0) {
         width = measureText(strings[rightLabel], 0);
         // The right box starts at 128 - width - 11 and so ends at x 127, one pixel from a
         // 128-wide screen.
         drawProgressBar(rightLabel, 128 - width - 11, width, 0);
      }

      // A label id of 0 or less is stored but not drawn.
      keyRight = rightLabel;
      if(leftLabel > 0) {
         int left = 1;
         drawProgressBar(leftLabel, left, measureText(strings[leftLabel], 0), left);
      }

      keyLeft = leftLabel;
   }

   protected void keyPressed(int keyCode) {
      if(keyCode != 255) {
         switch(keyCode) {
         case -4:
         case 54:
            keyState = 2;
            break;
         case -3:
         case 52:
            keyState = 4;
         }

         // Only the first key held is tracked. Other presses are ignored until that key is
         // released, while keyState follows every press.
         if(animFrame2 == 0) {
            animFrame2 = keyCode;
         }

      }
   }

   protected void keyReleased(int keyCode) {
      keyState = 0;
      // Releasing a different key clears keyState but keeps the tracked key.
      if(animFrame2 == keyCode) {
         animFrame2 = 0;
      }

   }

   protected void keyRepeated(int keyCode) {
      // Key repeat drives movement only when scoreLow is 4. In that state mapKeyToAction's default
      // branch also keeps the repeated action.
      if(GameState.scoreLow == 4) {
         switch(keyCode) {
         case -4:
         case 54:
            keyAction = 2;
            break;
         case -3:
         case 52:
            keyAction = 4;
            break;
         case -2:
         case 56:
            keyAction = 3;
            break;
         case -1:
         case 50:
            keyAction = 1;
         }

      }
   }

   private static void mapKeyToAction() {
      if(keyAction != 0) {
         // lastAction keeps the previous nonzero action before this one replaces it.
         lastAction = keyAction;
      }

      switch(animFrame2) {
      // Key code -11 leaves the current action unchanged.
      case -11:
         break;
      default:
         if(GameState.scoreLow != 4) {
            keyAction = 0;
         }
         break;
      case -7:
         keyAction = 7;
         break;
      case -6:
         keyAction = 6;
         break;
      case -5:
      case 53:
         keyAction = 5;
         break;
      case -4:
      case 54:
         keyAction = 2;
         break;
      case -3:
      case 52:
         keyAction = 4;
         break;
      case -2:
      case 56:
         keyAction = 3;
         break;
      case -1:
      case 50:
         keyAction = 1;
         break;
      case 49:
         keyAction = 11;
         break;
      case 51:
         keyAction = 8;
         break;
      case 55:
         keyAction = 10;
         break;
      case 57:
         keyAction = 9;
      }

      // A fired command consumes the tracked key so it is mapped only once.
      if(commandFired) {
         animFrame2 = 0;
         commandFired = false;
      }

   }

   private static void loadResourceBuffer() {
      // Allocated once, so later calls return at once even if the read failed.
      if(saveBuffer == null) {
         saveBuffer = new byte[4096];

         try {
            InputStream in = Midlet.midlet.getClass().getResourceAsStream(strings[10]);
            in.read(saveBuffer);
            in.close();
         } catch (Exception e) {
         }

      }
   }

   private static void unloadData() {
      setDataLoaded(false, false);
      // Dropping these references lets collectGarbage reclaim the level arrays.
      pathPoints = (short[][])null;
      levelData = null;
      flags2 = null;
      setDataLoaded(true, true);
      collectGarbage();
   }

   private void updateState() {
      if(!inDialog && !dialogOpen) {
         // The page is redrawn on two consecutive passes after stateCounter is reset to 0, then
         // the header stops being redrawn until redrawNeeded is set again.
         if(stateCounter < 2) {
            if(redrawNeeded) {
               drawHeader(soundId);
            }

            switch(GameState.minScore) {
            case -11:
            case -10:
               drawOptionList();
               break;
            case -7:
               tickTimers();
               break;
            case -2:
               handleCancel();
               break;
            case -1:
               setOption(true);
               break;
            case 0:
               setOption(false);
            }

            if(GameState.screenState == 101) {
               setHighlight(textOffset, alphaValue);
            }

            if(stateCounter < 2) {
               ++stateCounter;
            }

            if(stateCounter == 2) {
               redrawNeeded = false;
            }
         }

         drawMessage(message);
      } else {
         byte choice;
         if(inDialog) {
            int unusedIndex = 0;
            Object unusedObject = null;
            switch(GameState.minScore) {
            case -15:
               choice = pickChoice(new short[]{(short)186, (short)187, (short)185}, 48, 49);
               if(choice == 1) {
                  clearRecordStore();
                  GameState.minScore = GameState.ruleCodes[currentScreen];
                  updatePageInfo(false);
               } else if(choice == 2) {
                  openPage(currentPage, currentScreen);
               }
               break;
            case -13:
               choice = pickChoice(new short[]{(short)184, (short)185}, 48, 49);
               if(choice == 1) {
                  unloadData();
                  if(currentScreen != 2) {
                  }

                  openPage(0, 1);
               } else if(choice == 2) {
                  openPage(26, 28);
               }
               break;
            case -16:
            case -12:
               // The second choice exits the application.
               switch(pickChoice(new short[]{(short)182, (short)183}, 49, 48)) {
               case 1:
                  if(GameState.minScore == -12) {
                     openPage(0, 8);
                  } else {
                     openPage(26, 31);
                  }
                  break;
               case 2:
                  Midlet.exitApp();
               }
               break;
            default:
               break;
            }
         } else if(dialogOpen) {
            // For screen 13 the ranking runs to completion first. Returning here keeps the stats
            // screen from starting in the same pass.
            if(!rankingShown && currentScreen == 13) {
               if(tickRanking(true)) {
                  rankingShown = true;
               }
               return;
            }

            if(updateStatsScreen()) {
               rankingShown = false;
               dialogOpen = false;
            }

            if(!dialogOpen) {
               // Reselect item 29, which opened the stats dialog.
               selectedIndex = 29;
            }
         }
      }

   }

   private static void showTitleScreen() {
      resetClip();
      graphics.setClip(0, 0, 128, 128);
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, 0, 128, 128);
      graphics.setColor(6993194);
      graphics.drawLine(0, 60, 128, 60);
      graphics.drawLine(0, 68, 128, 68);
      drawText(strings[166], 64, 62, 2, 1, 1);
      // Clearing keyAction keeps the select press that led here from acting on the title screen.
      GameState.screenState = 109;
      message = "";
      keyAction = 0;
   }

   private void handleSelect(boolean select) {
      switch(GameState.minScore) {
      case -11:
      case -10:
         if(select) {
            // A positive rule code means the item opens a submenu. Otherwise the item index
            // selects a leaf action.
            if(GameState.ruleCodes[selectedIndex] > 0) {
               navigate(true);
            } else {
               switch(selectedIndex) {
               case 1:
                  gameStarted = true;
                  showTitleScreen();
                  break;
               case 2:
                  currentScreen = selectedIndex;
                  difficulty2 = 1;
                  defaultEntryValue = 4;
                  lineY = 195;
                  slots[0] = defaultEntryValue;
                  GameState.minScore = GameState.ruleCodes[selectedIndex];
                  soundId = 268;
                  frameLimit = 18;
                  break;
               case 5:
                  GameState.screenState = 123;
                  initialized = true;
                  charIndex = -1;
                  break;
               case 6:
               case 7:
                  autoSelect = false;
                  GameState.minScore = GameState.ruleCodes[selectedIndex];
                  break;
               case 8:
               case 28:
               case 31:
                  GameState.minScore = GameState.ruleCodes[selectedIndex];
                  keyAction = 0;
                  inDialog = true;
                  break;
               case 13:
               case 24:
               case 25:
                  currentScreen = selectedIndex;
                  // An existing save triggers the overwrite prompt (-15) instead of entering the
                  // mode directly.
                  if(hasSave()) {
                     GameState.minScore = -15;
                     keyAction = 0;
                     inDialog = true;
                  } else {
                     GameState.minScore = GameState.ruleCodes[selectedIndex];
                  }
                  break;
               case 16:
               case 34:
                  optionOne = !optionOne;
                  break;
               case 17:
               case 35:
                  GameState.musicOn = !GameState.musicOn;
                  saveSetting((byte)3);
                  break;
               case 27:
                  if(players[0] == null) {
                     loadSounds();
                  }

                  GameState.scoreLow = currentLevel;
                  GameState.screenState = 110;
                  break;
               case 29:
                  dialogOpen = true;
                  break;
               case 36:
                  if(players[0] == null) {
                     loadSounds();
                  }

                  navigate(false);
                  break;
               case 37:
               case 38:
               case 39:
                  // Items 37 to 39 map to level 0 to 2, and items 41 to 43 to difficulty2 0 to 2.
                  level = selectedIndex - 37;
                  gameSession.reset(0);
                  switch(selectedIndex) {
                  case 37:
                     firstRow3 = 0;
                     energy = 8;
                     break;
                  case 38:
                     firstRow3 = 9;
                     energy = 17;
                     break;
                  case 39:
                     firstRow3 = 0;
                     energy = 17;
                  }

                  openPage(40, 42);
                  break;
               case 41:
               case 42:
               case 43:
                  if(currentScreen == 13) {
                     firstRow3 = 0;
                     energy = 17;
                  }

                  difficulty2 = selectedIndex - 41;
                  showTitleScreen();
               }
            }
         } else if(currentPage >= 9) {
            navigate(false);
         }
         break;
      case -7:
         if(select) {
            showTitleScreen();
         } else {
            openPage(0, 2);
         }
         break;
      case -2:
         if(select) {
            GameState.minScore = -10;
            if(currentScreen == 13) {
               openPage(40, 42);
            } else {
               openPage(36, 37);
            }
         } else {
            if(currentScreen == 13) {
               openPage(12, currentScreen);
            } else {
               openPage(23, currentScreen);
            }
         }
         break;
      case -1:
      case 0:
         if(GameState.minScore == -1) {
            openPage(0, 6);
         } else {
            openPage(0, 7);
         }

         tempImage = null;
         collectGarbage();
      }

      updatePageInfo(false);
   }

   private void processInput() {
      // Back forces a redraw only while keyLeft is not -1. Select and the -7 soft key always force
      // one.
      if(keyAction == 6 && keyLeft != -1 || keyAction == 7 || keyAction == 5) {
         redrawNeeded = true;
         stateCounter = 0;
      }

      // Both indices wrap, so moving past the last item selects the first one and the reverse.
      // charIndex wraps in parallel within 0 to pageCount-1.
      switch(keyAction) {
      case 1:
         playMusic((byte)0, 1);
         --selectedIndex;
         if(selectedIndex < firstItem) {
            selectedIndex = lastItem;
         }

         if(GameState.minScore == -10 || GameState.minScore == -11) {
            updatePageInfo(true);
         }

         --charIndex;
         if(charIndex < 0) {
            charIndex = pageCount - 1;
         }

         stateCounter = 0;
         break;
      case 2:
         ++cursorPos;
         // cursorPos wraps within 0 to frameLimit-1. After updatePageInfo(false) sets it to -1,
         // the first step right lands on 0.
         if(cursorPos == frameLimit) {
            cursorPos = 0;
         }

         // Left and right on menu pages neither play a sound nor force a redraw.
         if(GameState.minScore != -10 && GameState.minScore != -11) {
            stateCounter = 0;
            playMusic((byte)0, 1);
         }
         break;
      case 3:
         playMusic((byte)0, 1);
         ++selectedIndex;
         if(selectedIndex > lastItem) {
            selectedIndex = firstItem;
         }

         if(GameState.minScore == -10 || GameState.minScore == -11) {
            updatePageInfo(true);
         }

         ++charIndex;
         if(charIndex == pageCount) {
            charIndex = 0;
         }

         stateCounter = 0;
         break;
      case 4:
         --cursorPos;
         if(cursorPos < 0) {
            cursorPos = frameLimit - 1;
         }

         if(GameState.minScore != -10 && GameState.minScore != -11) {
            stateCounter = 0;
            playMusic((byte)0, 1);
         }
         break;
      default:
         break;
      }

      // Navigation is applied before drawing so this frame shows the new selection. Select and
      // back run afterwards, and their new page is drawn on later calls because openPage resets
      // stateCounter.
      updateState();
      switch(keyAction) {
      case 5:
         handleSelect(true);
         playMusic((byte)3, 1);
         break;
      case 6:
         handleSelect(false);
         playMusic((byte)2, 1);
         break;
      case 7:
         handleSelect(true);
         playMusic((byte)3, 1);
         break;
      default:
         break;
      }

      // Clearing both makes every press act once. Repeated movement relies on keyRepeated setting
      // keyAction again.
      animFrame2 = keyAction = 0;
   }

   private static void openPage(int page, int selection) {
      int[] codes = GameState.ruleCodes;
      currentPage = page;
      // A page's items are the indices page+1 to page+count. Pages 26 and above use menu state
      // -11, the others -10, and both are handled as menus.
      int itemCount = codes[page] % 1000;
      firstItem = page + 1;
      lastItem = page + itemCount;
      selectedIndex = selection;
      firstRow = firstItem;
      if(currentPage >= 26) {
         GameState.minScore = -11;
      } else {
         GameState.minScore = -10;
      }

      updatePageInfo(true);
      stateCounter = 0;
   }

   private static void updatePageInfo(boolean menuPage) {
      if(menuPage) {
         int[] codes = GameState.ruleCodes;
         soundId = 61;
         if(currentPage == 36) {
            soundId = 268;
         }

         if(currentPage == 40) {
            soundId = 13;
         }

         // A nonzero return item means the header shows that item's label.
         int titleIndex = codes[currentPage] % 1000000 / 1000;
         int unusedIndex = 0;
         if(titleIndex != 0) {
            soundId = GameState.paletteColors[titleIndex] & 0xffff;
         }

         // The high 16 bits of a paletteColors entry hold the item's message string id. The low 16
         // bits hold its label id, which drawMenuItem also uses.
         int messageId = GameState.paletteColors[selectedIndex] >> 16;
         message = strings[messageId];
         if(currentScreen != 13 && messageId == 303) {
            message = strings[331];
         }

         // These become the soft key labels. Left label -1 on pages 0 and 1 stores keyLeft as -1,
         // so back presses there do not force a redraw.
         if(currentPage > 1) {
            alphaValue = 255;
            textOffset = 46;
         } else {
            alphaValue = -1;
            textOffset = 46;
         }
      } else {
         charIndex = -1;
         cursorPos = -1;
         if(GameState.minScore >= -7) {
            // mode runs from 0 to 7. For minScore -2: mode 2, half 1, left label 255, right label
            // 47, message 299 and soundId 266. For 0 and -1, half is 0, so the left label is 0 and
            // setHighlight skips it.
            int mode = -1 * GameState.minScore;
            int half = mode / 2;
            if(GameState.minScore >= -3) {
               soundId = 264 + mode;
            }

            if(mode == 2) {
               message = strings[299];
            } else if(mode == 7) {
               message = strings[307];
            } else {
               message = "";
            }

            alphaValue = half * 255;
            textOffset = 46 + half;
         }
      }

   }

   // Menu entries encode parent page * 1000000 + return item * 1000 + item count
   private static void navigate(boolean forward) {
      if(currentPage == 36) {
         GameState.minScore = -2;
      } else if(currentPage == 40) {
         // Page 40 leads straight to the start prompt only for screen 13. Otherwise it goes back
         // to page 36 with the level item chosen earlier, which is 37 plus level.
         if(currentScreen == 13) {
            GameState.minScore = -2;
         } else {
            openPage(36, 37 + level);
         }
      } else {
         int[] codes = GameState.ruleCodes;
         if(forward) {
            // Forward goes to the submenu page stored in the item's entry and selects that page's
            // first item.
            currentPage = codes[selectedIndex];
            int itemCount = codes[codes[selectedIndex]] % 1000;
            firstItem = codes[selectedIndex] + 1;
            lastItem = codes[selectedIndex] + itemCount;
            selectedIndex = codes[selectedIndex] + 1;
         } else {
            // Backing out of page 26 returns to play, exactly like item 27, instead of climbing to
            // a parent page.
            if(currentPage == 26) {
               GameState.scoreLow = currentLevel;
               GameState.screenState = 110;
               return;
            }

            // Back restores the parent's item range and selects the stored return item. With
            // 2005004 that is parent 2, items 3 up to 2 plus the parent's own count, and item 5
            // selected.
            int parent = codes[currentPage] / 1000000;
            firstItem = parent + 1;
            lastItem = parent + codes[parent] % 1000;
            selectedIndex = (codes[currentPage] - parent * 1000000) / 1000;
            currentPage = parent;
         }

         firstRow = firstItem;
         updatePageInfo(true);
      }
   }

   private static void drawMenuItem(int item, int centerX, int y) {
      // The item box is 80 by 9 pixels, centred on centerX.
      drawButton2(centerX - 40, y, 80, 9, selectedIndex == item);
      String label = strings[GameState.paletteColors[item] & 0xffff];
      String state = "";
      switch(item) {
      case 16:
      case 34:
         // Toggle items append the on or off string to their label.
         state = optionOne?strings[164]:strings[165];
         break;
      case 17:
      case 35:
         state = GameState.musicOn?strings[164]:strings[165];
      }

      if(!state.equals("")) {
         label = label + " " + state;
      }

      drawText(label, centerX, y + 2, 2, 1, selectedIndex == item?2:3);
   }

   public static int computeCost() {
      int unusedValue = 0;
      // Multiplying before dividing keeps precision, but the result still truncates. For example,
      // a base of 57 at 60 percent gives 3420 / 100 = 34.
      int cost = GameState.powerTable[GameState.swingPatterns[slots[currentSide]][0]][GameState.timerTicks] * getDiscountPercent() / 100;
      return cost;
   }

   public static int getDiscountPercent() {
      int discount = 0;
      boolean inBounds = isInBounds(altCursorPos, false);
      // The tile comes from altValues when altCursorPos is in bounds; otherwise altCursorPos
      // itself is looked up.
      int tile = getTileAt(inBounds?altValues:altCursorPos, inBounds);
      // timerTicks 11 and 12 never get a discount on any tile. Tile 4 at 13 removes the whole
      // cost.
      switch(tile) {
      case 1:
         if(GameState.timerTicks == 13) {
            discount = 40;
         }
         break;
      case 2:
      case 3:
         if(GameState.timerTicks < 3) {
            discount = 40;
         }

         if(GameState.timerTicks >= 3 && GameState.timerTicks < 6) {
            discount = 10;
         }

         if(GameState.timerTicks >= 6 && GameState.timerTicks < 11) {
            discount = 40;
         }

         if(GameState.timerTicks == 13) {
            discount = 80;
         }
         break;
      case 4:
         if(GameState.timerTicks < 11) {
            discount = 80;
         }

         if(GameState.timerTicks == 13) {
            discount = 100;
         }
      }

      // Difficulty 0 and 1 halve the discount with integer division, so 80 becomes 40 and the
      // result is 60. Only other difficulties get the full reduction.
      if(difficulty == 0 || difficulty == 1) {
         discount /= 2;
      }

      // Result is a percentage from 0 to 100 of the base cost.
      return 100 - discount;
   }
}
