import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
   public int gameState;
   public int levelId;
   public byte menuIndex = 0;
   public byte subMenuIndex = 0;
   public byte optionIndex = 0;
   public int drawnState = -1;
   public int messageIndex;
   public int gameMode = 0;
   public MenuScreen menuView;
   public BoardView boardView;
   public BoardModel boardModel;
   public HudPanel hudPanel;
   public InputState inputState;
   public Board board;
   public BarImages barImages;
   public boolean failed = false;
   private long lastFrameTime;
   public boolean needsRedraw2;
   public boolean finished4 = false;
   public int choice = 1;
   public String pickedName = "";
   public int boardHalf = 0;
   public int carCount = 0;
   /**
    * Eighteen per-hole values, front nine then back nine. The front nine sum to 36
    * (4+5+4+3+5+4+3+4+4) and the back nine to 35, which is why drawScores hard-codes "36" and
    * "35".
    */
   public static final byte[] letterWidths = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
   /**
    * Four rows of 18 holes, indexed row * 18 + hole. Rows are player ids (through playerOrder) or
    * car rows in mode 3, so carCount and playerCount must stay at 4 or below.
    */
   public byte[] boardCells = new byte[72];
   public int dialogIndex = 0;
   /**
    * Holds 1-based hole numbers; readers subtract 1 before indexing boardCells or choosing a
    * column.
    */
   public int[] carSlotData = new int[18];
   public int frameCounter = 0;
   public int[] totals = new int[30];
   public int cameraX;
   public static String defaultName = "Player";
   public byte gameSpeed = 1;
   public int playerCount = 1;
   public int[] counters = new int[2];
   /**
    * Maps a display row to a player id. Score arrays are indexed by the id, so row 0 can show the
    * scores of player 1.
    */
   public int[] playerOrder = new int[2];
   public static boolean bonusMode2 = false;
   public Image logoImage;
   public int actionTicks = 0;
   public int keyCode = -1;
   public int blinkTick = 0;
   public boolean busy = false;
   public int bonusCount = 0;
   public int backParTotal = 0;
   /**
    * Front-nine sums per row, rebuilt by computeTotals. Four entries match the four boardCells
    * rows.
    */
   public int[] cardScores = {0, 0, 0, 0};
   public int[] backTotals = {0, 0, 0, 0};
   /**
    * Must be filled before drawScoreGrid or drawScores runs, since both index it directly.
    */
   public static String[] strings = null;

   /**
    * Draws the empty card: front nine in rows y 30 to 95 from x + 48, back nine in rows y 101 to
    * 166 from x. Columns are 16 pixels apart and 15 wide, so hole 5 starts at x + 112. Each half
    * has four 11-pixel score rows starting at y 52 or y 123.
    */
   public final void drawScoreGrid(int x, Graphics graphics) {
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(1124635);
      graphics.fillRect(x, 30, 46, 10);
      graphics.fillRect(x, 41, 46, 10);
      graphics.setColor(6008639);
      graphics.fillRect(x, 52, 46, 10);
      graphics.fillRect(x, 63, 46, 10);
      graphics.fillRect(x, 74, 46, 10);
      graphics.fillRect(x, 85, 46, 10);
      graphics.fillRect(0, 98, 176, 2);
      graphics.fillRect(0, 169, 176, 2);

      int hole;
      for(hole = 0; hole < 9; ++hole) {
         graphics.setColor(1124635);
         graphics.fillRect(x + 48 + hole * 16, 30, 15, 10);
         graphics.fillRect(x + 48 + hole * 16, 41, 15, 10);
         graphics.setColor(5361002);
         graphics.fillRect(x + 48 + hole * 16, 52, 15, 10);
         graphics.fillRect(x + 48 + hole * 16, 63, 15, 10);
         graphics.fillRect(x + 48 + hole * 16, 74, 15, 10);
         graphics.fillRect(x + 48 + hole * 16, 85, 15, 10);
      }

      graphics.setColor(1124635);
      // The front total column starts at x + 48 + 9 * 16 = x + 192, right after the ninth hole
      // cell.
      graphics.fillRect(x + 48 + 144, 30, 24, 10);
      graphics.fillRect(x + 48 + 144, 41, 24, 10);
      graphics.setColor(5361002);
      graphics.fillRect(x + 48 + 144, 52, 24, 10);
      graphics.fillRect(x + 48 + 144, 63, 24, 10);
      graphics.fillRect(x + 48 + 144, 74, 24, 10);
      graphics.fillRect(x + 48 + 144, 85, 24, 10);

      for(hole = 0; hole < 9; ++hole) {
         graphics.setColor(1124635);
         graphics.fillRect(x + hole * 16, 101, 15, 10);
         graphics.fillRect(x + hole * 16, 112, 15, 10);
         graphics.setColor(5361002);
         graphics.fillRect(x + hole * 16, 123, 15, 10);
         graphics.fillRect(x + hole * 16, 134, 15, 10);
         graphics.fillRect(x + hole * 16, 145, 15, 10);
         graphics.fillRect(x + hole * 16, 156, 15, 10);
      }

      graphics.setColor(1124635);
      graphics.fillRect(x + 144, 101, 24, 10);
      graphics.fillRect(x + 144, 112, 24, 10);
      graphics.setColor(5361002);
      graphics.fillRect(x + 144, 123, 24, 10);
      graphics.fillRect(x + 144, 134, 24, 10);
      graphics.fillRect(x + 144, 145, 24, 10);
      graphics.fillRect(x + 144, 156, 24, 10);
      graphics.setColor(1124635);
      // The back half has a further 46-pixel column at x + 169 for the overall result, next to the
      // 24-pixel back total.
      graphics.fillRect(x + 144 + 25, 101, 46, 10);
      graphics.fillRect(x + 144 + 25, 112, 46, 10);
      graphics.setColor(5361002);
      graphics.fillRect(x + 144 + 25, 123, 46, 10);
      graphics.fillRect(x + 144 + 25, 134, 46, 10);
      graphics.fillRect(x + 144 + 25, 145, 46, 10);
      graphics.fillRect(x + 144 + 25, 156, 46, 10);
      this.menuView.drawText(strings[121], x + 3, 32, 3, graphics);
      this.menuView.drawText(strings[19], x + 3, 43, 3, graphics);

      for(hole = 0; hole < 9; ++hole) {
         this.menuView.drawText("" + (hole + 1), x + 48 + 3 + hole * 16 + 2, 32, 3, graphics);
         this.menuView.drawText("" + (hole + 10), x + 1 + hole * 16 + 2, 103, 3, graphics);
         this.menuView.drawText("" + letterWidths[hole], x + 48 + 3 + hole * 16 + 2, 43, 3, graphics);
         this.menuView.drawText("" + letterWidths[hole + 9], x + 1 + hole * 16 + 4, 114, 3, graphics);
      }

      this.menuView.drawText(strings[122], x + 48 + 3 + 144, 32, 3, graphics);
      this.menuView.drawText(strings[123], x + 4 + 144 + 2, 103, 3, graphics);
      this.menuView.drawText(strings[124], x + 3 + 144 + 25 + 2, 103, 3, graphics);
   }
   /**
    * lastHole is exclusive. With lastHole 5 from the start, holes 0 to 4 are summed. A value of 18
    * covers the whole card.
    */
   public final void computeTotals(int lastHole) {
      int startHole = 0;
      if (this.boardHalf == 1) {
         startHole = 9;
      }

      // Mode 1 overrides the half chosen above and starts at gameSpeed - 1.
      if (this.gameMode == 1) {
         startHole = this.gameSpeed - 1;
      }

      this.bonusCount = 0;
      this.backParTotal = 0;
      int row;
      int endHole;
      int hole;
      if (this.gameMode == 3) {
         for(row = 0; row < carCount; ++row) {
            cardScores[row] = 0;
            backTotals[row] = 0;
         }

         // In mode 3, every row except the last is summed over all 18 holes, while the last row
         // stops at lastHole. The two par sums are built from the last row only, so earlier rows
         // are later compared against the fixed 36 and 35.
         for(row = 0; row < carCount; ++row) {
            endHole = 18;
            if (row == carCount - 1) {
               endHole = lastHole;
            }

            for(hole = startHole; hole < endHole; ++hole) {
               if (hole < 9) {
                  if (row == carCount - 1) {
                     this.bonusCount += letterWidths[hole];
                  }

                  cardScores[row] += boardCells[row * 18 + hole];
               } else {
                  if (row == carCount - 1) {
                     this.backParTotal += letterWidths[hole];
                  }

                  backTotals[row] += boardCells[row * 18 + hole];
               }
            }
         }

         // When hasSubmenu is set, the par of hole lastHole - 1 comes back out of the par sum.
         // lastHole must then be at least 1. lastHole 10 means index 9, so the back sum is
         // reduced.
         if (this.menuView.hasSubmenu) {
            if (lastHole < 10) {
               this.bonusCount -= letterWidths[lastHole - 1];
            } else {
               this.backParTotal -= letterWidths[lastHole - 1];
            }
         }
      } else {
         for(row = 0; row < this.playerCount; ++row) {
            cardScores[row] = 0;
            backTotals[row] = 0;
         }

         for(hole = startHole; hole < lastHole; ++hole) {
            if (hole < 9) {
               this.bonusCount += letterWidths[hole];

               for(row = 0; row < this.playerCount; ++row) {
                  // Mode 6 counts only cells equal to 1, so each total is the number of such holes
                  // rather than a stroke sum.
                  if (this.gameMode == 6) {
                     if (this.boardCells[this.playerOrder[row] * 18 + hole] == 1) {
                        cardScores[this.playerOrder[row]] += this.boardCells[this.playerOrder[row] * 18 + hole];
                     }
                  } else {
                     cardScores[this.playerOrder[row]] += this.boardCells[this.playerOrder[row] * 18 + hole];
                  }
               }
            } else {
               this.backParTotal += letterWidths[hole];

               for(row = 0; row < this.playerCount; ++row) {
                  if (this.gameMode == 6) {
                     if (this.boardCells[this.playerOrder[row] * 18 + hole] == 1) {
                        backTotals[this.playerOrder[row]] += this.boardCells[this.playerOrder[row] * 18 + hole];
                     }
                  } else {
                     backTotals[this.playerOrder[row]] += this.boardCells[this.playerOrder[row] * 18 + hole];
                  }
               }
            }
         }

         if (this.menuView.hasSubmenu) {
            if (lastHole < 10) {
               this.bonusCount -= letterWidths[lastHole - 1];
            } else {
               this.backParTotal -= letterWidths[lastHole - 1];
            }
         }
      }

   }
   public final void drawScores(int x, Graphics graphics) {
      // State 112 is set by startRound, so no scores are drawn until play has moved past that
      // state.
      if (this.gameState != 112) {
         int startHole = 0;
         if (this.boardHalf == 1) {
            startHole = 9;
         }

         if (this.gameMode == 1) {
            startHole = this.gameSpeed - 1;
         }

         if (this.gameMode == 1) {
            startHole = this.gameSpeed - 1;
         }

         String label = "Player";
         int row;
         if (this.gameMode == 3) {
            for(row = 0; row < carCount; ++row) {
               if (row == 0) {
                  label = strings[125] + " I";
               }

               if (row == 1) {
                  label = strings[125] + " II";
               }

               if (row == 2) {
                  label = strings[125] + " III";
               }

               if (row == 3) {
                  label = strings[125] + " IV";
               }

               this.menuView.drawText(label, x + 2, 54 + row * 11, 1, graphics);
            }
         } else {
            for(row = 0; row < this.playerCount; ++row) {
               if (bonusMode2) {
                  if (this.playerOrder[row] == 0) {
                     label = "ZENO";
                  } else {
                     label = this.pickedName;
                  }
               } else if (this.playerOrder[row] == 0) {
                  label = defaultName;
               } else {
                  label = "ZENO";
               }

               this.menuView.drawText(label, x + 2, 54 + row * 11, 1, graphics);
            }
         }

         graphics.setColor(0, 36, 118);
         if (!this.finished4) {
            // choice acts as the exclusive last hole here, matching computeTotals(lastHole).
            int lastHole = this.choice;
            int player;
            int hole;
            if (this.gameMode == 3) {
               for(player = 0; player < carCount; ++player) {
                  int endHole = 18;
                  if (player == carCount - 1) {
                     endHole = lastHole;
                  }

                  for(hole = startHole; hole < endHole; ++hole) {
                     int color = 5361002;
                     label = "" + this.boardCells[player * 18 + hole];
                     // Stroke cells are coloured against the hole value: below it 8322816, above
                     // it 16777062, equal 5361002.
                     if (this.boardCells[player * 18 + hole] < letterWidths[hole]) {
                        color = 8322816;
                     } else if (this.boardCells[player * 18 + hole] > letterWidths[hole]) {
                        color = 16777062;
                     }

                     // The hole in progress on the last row shows barImages.tick in 65280 instead
                     // of the stored cell.
                     if (player == carCount - 1 && hole == this.choice - 1 && this.menuView.hasSubmenu) {
                        label = "" + this.barImages.tick;
                        color = 65280;
                     }

                     if (hole < 9) {
                        graphics.setColor(color);
                        graphics.fillRect(x + 48 + hole * 16, 52 + player * 11, 15, 10);
                        // This centres the label in the 15-pixel cell. For a label 5 pixels wide,
                        // the offset is (15 - 5) / 2 = 5.
                        this.menuView.drawText(label, x + 48 + hole * 16 + (15 - measureText(label, 2)) / 2, 53 + player * 11 + 1, 2, graphics);
                     } else {
                        graphics.setColor(color);
                        graphics.fillRect(x + (hole - 9) * 16, 123 + player * 11, 15, 10);
                        this.menuView.drawText(label, x + (hole - 9) * 16 + (15 - measureText(label, 2)) / 2, 124 + player * 11 + 1, 2, graphics);
                     }

                     if (carCount > 1) {
                        this.menuView.drawText("36", x + 48 + 144 + 2, 42, 3, graphics);
                        this.menuView.drawText("35", x + 144 + 2, 113, 3, graphics);
                     } else {
                        this.menuView.drawText("" + this.bonusCount, x + 48 + 144 + 2, 42, 3, graphics);
                        if (lastHole >= 10) {
                           this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 113, 3, graphics);
                        }
                     }

                     this.menuView.drawText("" + cardScores[player], x + 48 + 144 + 2, 53 + player * 11 + 1, 2, graphics);
                     if (endHole >= 10) {
                        this.menuView.drawText("" + backTotals[player], x + 144 + 2, 124 + player * 11 + 1, 2, graphics);
                     }

                     int diff;
                     if (player < carCount - 1) {
                        // Rows before the last have a full card, so they are measured against 36 +
                        // 35 = 71.
                        diff = cardScores[player] - 36 + backTotals[player] - 35;
                     } else if (endHole < 10) {
                        diff = cardScores[player] - this.bonusCount;
                     } else {
                        diff = cardScores[player] - this.bonusCount + backTotals[player] - this.backParTotal;
                     }

                     // A "+" is only prefixed to positive values. Negative values carry their own
                     // sign, and zero prints as "0".
                     this.menuView.drawText((diff > 0 ? "+" : "") + diff, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  }
               }
            } else {
               for(player = 0; player < this.playerCount; ++player) {
                  for(hole = startHole; hole < lastHole; ++hole) {
                     int color = 5361002;
                     // Outside modes 5 and 1, a cell is a mark: 0 shows "-", -1 shows "X" in
                     // 16777062, and anything else shows "O" in 8322816.
                     if (this.gameMode != 5 && this.gameMode != 1) {
                        if (this.boardCells[this.playerOrder[player] * 18 + hole] == 0) {
                           label = "-";
                        } else if (this.boardCells[this.playerOrder[player] * 18 + hole] == -1) {
                           label = "X";
                           color = 16777062;
                        } else {
                           label = "O";
                           color = 8322816;
                        }

                        if (hole == this.choice - 1 && this.menuView.hasSubmenu) {
                           label = "-";
                           color = 65280;
                        }
                     } else {
                        label = "" + this.boardCells[this.playerOrder[player] * 18 + hole];
                        if (this.boardCells[this.playerOrder[player] * 18 + hole] < letterWidths[hole]) {
                           color = 8322816;
                        } else if (this.boardCells[this.playerOrder[player] * 18 + hole] > letterWidths[hole]) {
                           color = 16777062;
                        }

                        // In modes 5 and 1, the hole in progress shows the player's running
                        // counter instead of the cell.
                        if (hole == this.choice - 1 && this.menuView.hasSubmenu) {
                           label = "" + this.counters[this.playerOrder[player]];
                           color = 65280;
                        }
                     }

                     if (hole < 9) {
                        graphics.setColor(color);
                        graphics.fillRect(x + 48 + hole * 16, 52 + player * 11, 15, 10);
                        this.menuView.drawText(label, x + 48 + 3 + hole * 16 + 2, 53 + player * 11 + 1, 2, graphics);
                     } else {
                        graphics.setColor(color);
                        graphics.fillRect(x + (hole - 9) * 16, 123 + player * 11, 15, 10);
                        this.menuView.drawText(label, x + (hole - 9) * 16 + 4, 124 + player * 11 + 1, 2, graphics);
                     }
                  }
               }

               this.menuView.drawText("" + this.bonusCount, x + 48 + 144 + 2, 43, 3, graphics);
               if (lastHole >= 10) {
                  this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 114, 3, graphics);
               }

               for(player = 0; player < this.playerCount; ++player) {
                  this.menuView.drawText("" + cardScores[this.playerOrder[player]], x + 48 + 144 + 2, 53 + player * 11 + 1, 2, graphics);
                  if (lastHole >= 10) {
                     this.menuView.drawText("" + backTotals[this.playerOrder[player]], x + 144 + 2, 124 + player * 11 + 1, 2, graphics);
                  }

                  int total;
                  // Mode 6 prints a plain count. Other modes print the difference from the par
                  // sums, using only the back half when boardHalf is 1.
                  if (this.gameMode == 6) {
                     if (this.boardHalf == 1) {
                        total = backTotals[this.playerOrder[player]];
                     } else if (lastHole < 10) {
                        total = cardScores[this.playerOrder[player]];
                     } else {
                        total = cardScores[this.playerOrder[player]] + backTotals[this.playerOrder[player]];
                     }

                     this.menuView.drawText("" + total, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  } else {
                     if (this.boardHalf == 1) {
                        total = backTotals[this.playerOrder[player]] - this.backParTotal;
                     } else if (lastHole < 10) {
                        total = cardScores[this.playerOrder[player]] - this.bonusCount;
                     } else {
                        total = cardScores[this.playerOrder[player]] - this.bonusCount + backTotals[this.playerOrder[player]] - this.backParTotal;
                     }

                     if (this.gameMode == 3) {
                        total = totals[this.cameraX];
                     }

                     this.menuView.drawText((total > 0 ? "+" : "") + total, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  }
               }
            }
         } else {
            for(row = 0; row < this.playerCount; ++row) {
               // The slot loop is inclusive of frameCounter, so slot 0 is always drawn. Each slot
               // picks its hole from carSlotData.
               for(int slot = 0; slot <= this.frameCounter; ++slot) {
                  if (this.gameMode == 5) {
                     label = "" + this.boardCells[this.playerOrder[row] * 18 + this.carSlotData[slot] - 1];
                  } else if (this.boardCells[this.playerOrder[row] * 18 + this.carSlotData[slot] - 1] == 0) {
                     label = "-";
                  } else if (this.boardCells[this.playerOrder[row] * 18 + this.carSlotData[slot] - 1] == -1) {
                     label = "X";
                  } else {
                     label = "O";
                  }

                  if (slot == this.choice - 1 && this.menuView.hasSubmenu) {
                     label = "-";
                  }

                  if (this.carSlotData[slot] - 1 < 9) {
                     this.menuView.drawText(label, x + 48 + 3 + (this.carSlotData[slot] - 1) * 16 + 2, 53 + row * 11 + 1, 2, graphics);
                  } else {
                     this.menuView.drawText(label, x + (this.carSlotData[slot] - 1 - 9) * 16 + 2, 124 + row * 11 + 1, 2, graphics);
                  }
               }
            }

            this.menuView.drawText("" + this.bonusCount, x + 48 + 144 + 2, 42, 3, graphics);
            // The back par and back totals appear only once the latest slot's hole number reaches
            // 10.
            if (this.carSlotData[this.frameCounter] >= 10) {
               this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 113, 3, graphics);
            }

            for(row = 0; row < this.playerCount; ++row) {
               this.menuView.drawText("" + cardScores[this.playerOrder[row]], x + 48 + 144 + 2, 53 + row * 11 + 1, 2, graphics);
               if (this.carSlotData[this.frameCounter] >= 10) {
                  this.menuView.drawText("" + backTotals[this.playerOrder[row]], x + 144 + 2, 124 + row * 11 + 1, 2, graphics);
               }

               int total;
               if (this.gameMode == 6) {
                  total = this.choice < 10 ? cardScores[this.playerOrder[row]] : cardScores[row] + backTotals[this.playerOrder[row]];
                  this.menuView.drawText("" + total, x + 144 + 25 + 2, 124 + 11 * row + 1, 2, graphics);
               } else {
                  if (this.choice < 10) {
                     total = cardScores[this.playerOrder[row]] - this.bonusCount;
                  } else {
                     total = cardScores[this.playerOrder[row]] - this.bonusCount + backTotals[this.playerOrder[row]] - this.backParTotal;
                  }

                  if (this.gameMode == 3) {
                     total = totals[this.cameraX];
                  }

                  this.menuView.drawText((total > 0 ? "+" : "") + total, x + 144 + 25 + 2, 124 + 11 * row + 1, 2, graphics);
               }
            }
         }
      }

   }
   public final void startRound() {
      updatePlayer();
      this.needsRedraw2 = false;
      // levelId and messageIndex are both reset to 201 at the start of every round.
      this.levelId = 201;
      this.messageIndex = 201;
      this.boardModel.reset();
      this.board.reset();
      this.board.clearMarks();
      this.hudPanel.reset(true);
      this.barImages.reset();
      this.boardModel.clearShots();
      this.boardModel.rackBalls();
      this.barImages.tick = 0;
      this.inputState.reset();
      this.boardView.reset();
      this.keyCode = 103;
      this.blinkTick = 0;
      this.busy = false;
      // 112 makes drawScores draw nothing until the state changes.
      this.gameState = 112;
      // Mode 1 skips saveProgress entirely. Modes 3, 5 and 6 save with failed set to true, and all
      // others with false.
      if (this.gameMode != 1) {
         if (this.gameMode != 3 && this.gameMode != 6 && this.gameMode != 5) {
            this.failed = false;
         } else {
            this.failed = true;
         }

         saveProgress(this.failed);
      }

   }
   // Shows the logo for up to three seconds, then loads the font images and goes to the menu.
   private final void drawSplash(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 205);
      // The first frame only records the time, so the logo first appears on the next frame.
      if (this.lastFrameTime == 0L) {
         this.lastFrameTime = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - this.lastFrameTime <= 3000L && System.currentTimeMillis() - this.lastFrameTime > 0L) {
         // In this expression, >> binds looser than -, so the logo is centred at (176 - width) /
         // 2. Anchor 20 is TOP | LEFT.
         graphics.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 204 - this.logoImage.getHeight() >> 1, 20);
      } else {
         this.actionTicks = 0;
         // The logo reference is cleared before System.gc() so its memory can be reclaimed ahead
         // of the font loads.
         this.logoImage = null;
         System.gc();
         this.dialogIndex = 2;
         // The state changes before any image is loaded. Any exception in the block below is
         // ignored, so the menu state stands even if loading stopped partway.
         this.gameState = 114;
         this.drawnState = -1;
         this.loadProgress();

         try {
            MenuScreen.fontImageSpare = Image.createImage("/x.png");
            MenuScreen.fontImageLit = Image.createImage("/f1.png");
            MenuScreen.fontImage = Image.createImage("/f2.png");
            MenuScreen.fontImageUnused = Image.createImage("/splash.png");
            // The buffer length must equal the 391 bytes passed to createImage below.
            byte[] pngData = new byte[391];
            InputStream stream;
            (stream = openResource("/f1.png")).read(pngData);
            // Patch ten bytes of the raw PNG data before decoding it again.
            System.arraycopy(MenuScreen.tableBytes, 10, pngData, 97, 10);
            MenuScreen.fontImageDefault = Image.createImage(pngData, 0, 391);
            // The stream is closed only after the patched image is built, and only if every
            // earlier step succeeded.
            stream.close();
            loadObjects();
         } catch (Exception e) {
         }

      }
   }
}
