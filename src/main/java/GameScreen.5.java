import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
  public int      gameState;
  public int      levelId;
  public byte     inputPhase             = 0;
  public byte     cancelMusic            = 0;
  public byte     phase                  = 0;
  public byte     carSelect              = 0;
  public byte     cursorState            = 0;
  public int      drawnState             = -1;
  public boolean  paused                 = false;
  public int      messageIndex;
  public int      gameMode               = 0;
  public int      exitCode;
  public int      completedMask          = 0;
  public int      exitTimer;
  public MenuScreen           menuView;
  public GolfHud              boardView;
  public Ballistics           boardModel;

  public Board hudPanel;
  public InputState           inputState;
  public Board2            board;
  public SwingController      barImages;
  public boolean  failed                 = false;
  public boolean  needsRedraw2;
  public boolean  animating              = false;
  public int      choice                 = 1;
  public int      idleTicks              = 0;
  public boolean  bonusMode              = false;
  public int      carCount               = 0;
  /**
   * One entry for each choice 1 to 18, read as letterWidths[choice - 1].
   */
  public static final byte[] letterWidths = {
    4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4
  };
  /**
   * Laid out as row * 18 + choice - 1, which gives four rows of 18. The row is a playerOrder value
   * or carCount - 1.
   */
  public byte[]   boardCells           = new byte[72];
  public boolean  firstRun3              = true;
  public int      frameCounter           = 0;
  /**
   * These hold 30 entrants for the gameMode 3 field. The row whose kind is 99 is the one cameraX
   * points at.
   */
  public int[]    scores  = new int[30];
  public int[]    bestRanks = new int[30];
  public int[]    kinds   = new int[30];
  public int[]    totals  = new int[30];
  public int      cameraX;
  public int      cameraY                = 0;
  public int      activeSlot                = 0;
  public int      playerCount            = 1;
  public int[][]  positions             = new int[2][2];
  public int[]    counters             = new int[2];
  public int[]    playerOrder              = new int[2];
  public boolean[] finished2            = new boolean[2];
  public boolean[] eliminated         = new boolean[2];
  public int      counter                = 0;
  public boolean  hasNext                 = false;
  public boolean  autoRun               = true;
  public boolean  hasSaved          = false;
  public int      frameTimer           = 0;
  public static boolean isPausedRender              = false;
  public static boolean isThreadPaused              = true;
  public int      actionTicks            = 0;
  public int      action               = 0;
  public int      keyCode              = -1;
  public int      blinkTick         = 0;
  public boolean  busy            = false;
  public int      buttonsHeld      = 0;
  public static boolean isLoadingAssets             = true;
  public boolean  firstRun2              = true;
  public int      introTimer             = 0;
  private boolean firstFrame             = true;
  public int      animTicks              = 0;
  public int      timerFrames;
  public static boolean isFullScreenForced          = false;
  public static boolean isGameLoaded                = false;
  public static int     difficulty                  = 1;
  public static int     lastPending         = -1;
  public static int     lastBgId             = -1;
  private final void updateResults(Graphics graphics) {
    boardModel.drawCell(board.cursorX, board.cursorY, firstFrame, graphics);
    // firstFrame is true only for the first drawCell call.
    firstFrame = false;
    board.draw(graphics);
    // boardState 4 and 13 stop the board and go to level 205. State 11 waits 12 frames and then
    // becomes 0. States 0 and 8 restart from startPos.
    if (board.boardState == 4) {
      boardModel.stopAll();
      levelId = 205;
      hudPanel.clear();
      Ballistics.firstFrame = true;
      boardModel.dirty      = true;
    }
    if (board.boardState == 13) {
      boardModel.stopAll();
      levelId = 205;
    } else if (board.boardState == 11) {
      if (animTicks < 12) {
        animTicks++;
      } else {
        board.boardState = 0;
      }
    }
    if (board.boardState == 0 || board.boardState == 8) {
      animTicks = 0;
      timerFrames = 20;
      boardModel.targetX = board.startPos[0];
      boardModel.targetY = board.startPos[1];
      boardModel.resetBoard();
      difficulty = 1;
      boardView.messageState = 0;
      // messageIndex keeps the level being left. Level 206 then waits 20 frames.
      messageIndex = levelId;
      levelId = 206;
    }
  }
  private final void updateBoardTurn(Graphics graphics) {
    if (timerFrames == 0) {
      actionTicks = 0;
      positions[activeSlot][0] = board.cursorX;
      positions[activeSlot][1] = board.cursorY;
      counters[activeSlot] = barImages.tick;
      // This runs once the countdown reaches zero. Cell 2 eliminates the slot; any other cell
      // records the stop and moves play on.
      if (boardModel.cellAt(board.cursorX, board.cursorY)
                    != 2) {
        if (boardModel.cellAt(board.cursorX, board.cursorY) == 5) {
          finished2[activeSlot] = true;
        }
        updateRanking();
        updatePlayer();
        // This is checked at activeSlot's stored position after updatePlayer has run, not at the
        // cursor. So the level chosen follows the slot now in play.
        if (boardModel.cellAt(
                      positions[activeSlot][0],
                      positions[activeSlot][1])
                        == 5) {
          levelId = 208;
        } else {
          levelId = 201;
          messageIndex = 201;
        }
        boardModel.clearAll();
        hudPanel.setActive(true);
        board.clearSelection();
        boardView.reset();
        barImages.reset();
        boardModel.refresh();
        inputState.reset();
        boardView.boardView = 0;
      } else if (boardModel.cellAt(board.cursorX, board.cursorY)
                    == 2) {
        finished2[activeSlot] = true;
        eliminated[activeSlot] = true;
        boolean allDone   = true;
        markEliminated();
        for (int q = 0; q < playerCount; q++) {
          if (!eliminated[playerOrder[q]]) {
            allDone   = false;
            break;
          }
        }
        updateRanking();
        updatePlayer();
        if (allDone) {
          if (gameMode == 6) {
            boolean same = false;
            // Once everyone is out, the raw counts for this choice are replaced by outcome flags.
            // If no other player's count equals the first-ordered player's, that player gets 1 and
            // the rest get -1. If any count equals it, all get 0.
            byte first = boardCells[playerOrder[0] * 18 + choice - 1];
            for (int r = 1; r < playerCount; r++) {
              if (boardCells[playerOrder[r] * 18 + choice - 1] == first) {
                same = true;
                break;
              }
            }
            for (int r = 0; r < playerCount; r++) {
              if (!same && r == 0) {
                boardCells[playerOrder[0] * 18 + choice - 1] = 1;
              } else if (same) {
                boardCells[playerOrder[r] * 18 + choice - 1] = 0;
              } else {
                boardCells[playerOrder[r] * 18 + choice - 1] = -1;
              }
            }
          }
          idleTicks = 0;
          computeTotals(choice);
          levelId = 210;
          boardView.boardView = 1;
          if ((choice >= 6 && choice <= 9) || (choice >= 15 && choice <= 18)) {
            firstRun3 = false;
          } else {
            firstRun3 = true;
          }
        } else {
          positions[activeSlot][0] = board.cursorX;
          positions[activeSlot][1] = board.cursorY;
          if (boardModel.cellAt(board.cursorX, board.cursorY)
                        == 5) {
            levelId = 208;
          } else {
            levelId = 201;
            messageIndex = 201;
          }
          boardModel.clearAll();
          hudPanel.setActive(false);
          board.clearSelection();
          barImages.reset();
          boardModel.refresh();
          inputState.reset();
          boardView.reset();
        }
      }
      // Every resolved stop hands control to gameState 112 with keyCode 103 and the blink
      // restarted.
      keyCode   = 103;
      blinkTick = 0;
      busy      = false;
      gameState = 112;
    } else if (action == 5) {
      timerFrames = 0;
    } else {
      boardModel.drawLayer(0, graphics);
      boardView.updateHud(graphics);
      board.draw(graphics);
    }
    if (timerFrames > 0) {
      timerFrames--;
    }
  }
  @Override
  public final void hideNotify() {
    // exitCode 1 to 4 means an exit is already under way. Only its timer restarts, and no pause
    // state is touched.
    if (exitCode != 1
            && exitCode != 2
            && exitCode != 3
            && exitCode != 4) {
      if (exitCode > -1) {
        isPausedRender = true;
      }
      if (levelId == 206) {
        isGameLoaded = true;
      }
      if (gameState == 103) {
        if (levelId != 210
              && levelId != 202
              && levelId != 203
              && levelId != 206
              && levelId != 209) {
          // Only level 201, or level 208 when the board is not in state 9, jumps to menu 4, and
          // only while input state is 1. savedSelection keeps levelId so the menu can return to
          // it.
          if ((levelId == 201 && inputState.state == 1)
              || (levelId == 208
              && board.boardState != 9
              && inputState.state == 1)) {
            busy = false;
            menuView.hasSubmenu = true;
            menuView.closed         = false;
            menuView.setMenu(4);
            menuView.savedSelection  = levelId;
            gameState = 102;
            drawnState     = -1;
            lastBgId      = -1;
            lastPending  = -1;
            actionTicks  = 0;
            if (levelId == 206) {
              boardView.messageState = 1;
              timerFrames = 0;
            }
          }
        }
      }
      // These statics make the next showNotify and frame redraw everything instead of reusing the
      // last image.
      isLoadingAssets = true;
      drawnState       = -1;
      isThreadPaused       = true;
      isFullScreenForced = false;
      lastBgId      = -1;
      lastPending  = -1;
      // The swing meter and power are zeroed so a swing in progress does not carry over the
      // interruption.
      if (levelId == 201 || levelId == 208) {
        barImages.meter = 0;
        barImages.power = 0;
        action    = 0;
        actionTicks = 0;
        barImages.state = 0;
        firstRun2 = true;
      }
      action    = 0;
      actionTicks = 0;
      paused    = false;
    } else {
      exitTimer = 0;
    }
  }
  @Override
  public final void showNotify() {
    // drawnState -1 and isFullScreenForced force a full redraw. buttonsHeld is cleared so keys
    // held across the interruption are not read as presses.
    drawnState   = -1;
    isThreadPaused   = false;
    isFullScreenForced = true;
    buttonsHeld   = 0;
  }
  private final void drawEndingScreen(Graphics graphics) {
    hudPanel.drawHud(action, graphics);
    boardModel.drawBoard(graphics);
    board.draw(graphics);
    boardModel.drawOverlay(graphics);
    if (board.boardState == 0 || board.boardState == 8 || board.boardState == 12) {
      timerFrames = 20;
      boardModel.resetBoard();
      boardView.messageState = 0;
      difficulty = 1;
      messageIndex = levelId;
      levelId = 206;
    } else if (board.boardState == 13) {
      levelId = 208;
      boardModel.clearAll();
      boardModel.drawAt(action, graphics);
      board.pendingValue = 88;
      board.subState = 0;
      board.prepare();
      needsRedraw2 = true;
    }
  }
  private final void drawPlaying(Graphics graphics) {
    // A tick above 12 ends the slot. It is marked out and finished at the selection, and its count
    // is pinned to 12. Play goes to level 209 with a 60-frame wait.
    if (barImages.tick > 12) {
      timerFrames = 60;
      levelId = 209;
      boardModel.targetX = board.cursorX = boardModel.selX;
      boardModel.targetY = board.cursorY = boardModel.selY;
      eliminated[activeSlot] = true;
      finished2[activeSlot] = true;
      positions[activeSlot][0] = boardModel.selX;
      positions[activeSlot][1] = boardModel.selY;
      counters[activeSlot] = 12;
      barImages.tick = 12;
    }
    // The intro runs about 31 frames. Any action sets introTimer to 30, so the intro ends two
    // frames later. action is forced to 0 for the whole intro so no input reaches the board.
    if (hasNext) {
      if (introTimer <= 30) {
        introTimer++;
        if (action != 0) {
          actionTicks = 0;
          action    = 0;
          introTimer      = 30;
        }
      } else {
        hasNext = false;
        // Exit code 5 starts only when autoRun is set, no exit is pending, the board is not in
        // state 9 and bit 32 of completedMask is clear.
        if (autoRun
            && exitCode == -1
            && board.boardState != 9
            && (completedMask & 32) == 0) {
          exitCode = 5;
          exitTimer      = 0;
        }
      }
      action = 0;
    }
    if (board.boardState == 7) {
      // In boardState 7 the base, background and grid are redrawn only after showNotify has set
      // the flag.
      if (isFullScreenForced) {
        hudPanel.drawBase(graphics);
        boardModel.drawBackground(graphics);
        boardModel.drawGrid(graphics);
        isFullScreenForced = false;
      }
      if (board.mode == 1) {
        boardModel.drawAt(action, graphics);
        board.draw(graphics);
      } else if (board.mode == 3) {
        boardModel.drawAt(action, graphics);
        board.draw(graphics);
      } else if (board.mode == 2) {
        boardModel.drawAt(action, graphics);
        board.draw(graphics);
      } else {
        hudPanel.drawHud(action, graphics);
        boardModel.drawAt(action, graphics);
        board.draw(graphics);
        inputState.drawInput(action, graphics);
        barImages.updateSwing(graphics);
        boardView.updateHud(graphics);
      }
    } else {
      hudPanel.drawHud(action, graphics);
      boardModel.drawAt(action, graphics);
      board.draw(graphics);
      inputState.drawInput(
            action, graphics);
      barImages.updateSwing(graphics);
      boardView.updateHud(graphics);
      isFullScreenForced = false;
    }
    if (board.boardState == 2) {
      if (boardModel.cellAt(
                board.cursorX, board.cursorY)
              != 5 &&
              boardModel.cellAt(board.cursorX, board.cursorY)
                != 2) {
        if (boardModel.cellAt(
                        board.cursorX, board.cursorY)
                        == 7) {
          // copy the computed path into the board's shared point buffer
          int[][] path = null;
          path = MathUtil.angleBetween(board.startPos[0],
                board.startPos[1],
                board.cursorX,
                board.cursorY);
          int length = path.length;
          // Board2.pathPoints is shared and must hold at least path.length rows. The length is
          // stored as a short.
          board.pathLength = (short) length;
          for (int p = 0; p < length; p++) {
            Board2.pathPoints[p][0] = (short) path[p][0];
            Board2.pathPoints[p][1] = (short) path[p][1];
          }
          board.commitPath();
        }
        if (boardModel.cellAt(board.cursorX, board.cursorY)
                  == 5) {
          levelId = 208;
          if (playerCount > 1) {
            finished2[activeSlot] = true;
            positions[activeSlot][0] = board.cursorX;
            positions[activeSlot][1] = board.cursorY;
            counters[activeSlot] = barImages.tick;
            updateRanking();
            updatePlayer();
          }
        } else {
          levelId = 201;
          messageIndex = 201;
          hudPanel.clear();
          Ballistics.firstFrame = true;
          boardModel.dirty      = true;
          if (playerCount > 1) {
            finished2[activeSlot] = false;
            positions[activeSlot][0] = board.cursorX;
            positions[activeSlot][1] = board.cursorY;
            counters[activeSlot] = barImages.tick;
            updatePlayer();
          }
        }
      } else if (boardModel.cellAt(board.cursorX, board.cursorY)
                == 5) {
        levelId = 208;
        if (playerCount > 1) {
          finished2[activeSlot] = true;
          positions[activeSlot][0] = board.cursorX;
          positions[activeSlot][1] = board.cursorY;
          counters[activeSlot] = barImages.tick;
          updateRanking();
          updatePlayer();
        }
      } else if (boardModel.cellAt(
                      board.cursorX, board.cursorY)
                      == 2) {
        if (playerCount > 1) {
          finished2[activeSlot] = true;
          eliminated[activeSlot] = true;
          positions[activeSlot][0] = board.cursorX;
          positions[activeSlot][1] = board.cursorY;
          counters[activeSlot] = barImages.tick;
          timerFrames = 60;
          messageIndex = levelId;
          levelId = 209;
        } else {
          timerFrames = 60;
          messageIndex = levelId;
          levelId = 209;
        }
      }
      // Level 209 skips this cleanup so the 60-frame wait runs first.
      if (levelId != 209) {
        board.drawResult(graphics);
        boardModel.clearAll();
        hudPanel.setActive(false);
        board.clearSelection();
        barImages.reset();
        boardModel.refresh();
        inputState.reset();
        boardView.reset();
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
      }
    } else if (board.boardState == 8 || board.boardState == 12) {
      timerFrames = 20;
      boardModel.resetBoard();
      boardView.messageState = 0;
      boardModel.targetX = board.cursorX = board.startPos[0];
      boardModel.targetY = board.cursorY = board.startPos[1];
      difficulty = 1;
      messageIndex = levelId;
      levelId = 206;
    }
    if (!InputState.suppressed) {
      if (action == 6) {
        actionTicks = 0;
        boardModel.reset();
      }
      if (action == 7
            && inputState.state == 1) {
        mapKeyToAction();
      }
    }
  }
  private final void updateRunning(Graphics graphics) {
    if (isGameLoaded) {
      isGameLoaded = false;
      boardModel.drawCell(board.cursorX, board.cursorY, false, graphics);
    }
    // When status text is pending, difficulty becomes 2 and messageState becomes 1. This frame
    // sets a 20-frame wait and returns, so the text shows before the stop is resolved.
    if (boardView.messageState == 0 && timerFrames == 0 && boardView.hasStatusText()) {
      difficulty = 2;
      boardView.messageState = 1;
      timerFrames = 20;
      return;
    }
    boardView.updateHud(graphics);
    // Here the cap applies at 12 or more, where drawPlaying uses more than 12.
    if (barImages.tick >= 12) {
      timerFrames = 60;
      levelId = 209;
      boardModel.targetX = board.cursorX = boardModel.selX;
      boardModel.targetY = board.cursorY = boardModel.selY;
      eliminated[activeSlot] = true;
      finished2[activeSlot] = true;
      positions[activeSlot][0] = boardModel.selX;
      positions[activeSlot][1] = boardModel.selY;
      counters[activeSlot] = 12;
      barImages.tick = 12;
    }
    // The stop is resolved once the wait ends and enough messages have shown. cameraY 1 means a
    // choice is still pending, and it holds this back.
    if ((timerFrames <= 0
            && boardView.messageState >= difficulty - 1
            && (cameraY == 0 || cameraY > 1))) {
      // cameraY 3 puts the ball back at startPos and takes one off the tick. cameraY 2 adds one
      // only if the message was shown. Either way, cameraY then drops to 1.
      if (cameraY == 3) {
        boardModel.resetBoard();
        boardModel.targetX = board.cursorX = board.startPos[0];
        boardModel.targetY = board.cursorY = board.startPos[1];
        barImages.tick--;
      } else if (cameraY == 2) {
        if (boardView.messageShown) {
          barImages.tick++;
        }
        boardView.messageShown = false;
      }
      if (cameraY > 1) {
        cameraY = 1;
      }
      if (boardModel.cellAt(board.cursorX, board.cursorY)
                == 5) {
        levelId = 208;
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
        if (playerCount > 1) {
          finished2[activeSlot] = true;
          positions[activeSlot][0] = board.cursorX;
          positions[activeSlot][1] = board.cursorY;
          counters[activeSlot] = barImages.tick;
          // When the MathUtil.pointAtAngle value is above 4, the level depends on whether every
          // ordered player has finished. Otherwise the level stays 208.
          if (MathUtil.pointAtAngle(board.cursorX,
                  board.cursorY,
                  boardModel.selX,
                  boardModel.selY)
                    > 4) {
            boolean allDone = true;
            for (int q = 0; q < playerCount; q++) {
              if (!finished2[playerOrder[q]]) {
                allDone = false;
                break;
              }
            }
            if (allDone) {
              levelId = 208;
            } else {
              levelId = 201;
              messageIndex = 201;
              hudPanel.clear();
              Ballistics.firstFrame = true;
              boardModel.dirty      = true;
            }
          } else {
            levelId = 208;
          }
          updateRanking();
          updatePlayer();
          boardModel.clearAll();
          hudPanel.setActive(false);
          boardModel.targetX = board.cursorX;
          boardModel.targetY = board.cursorY;
          boardView.reset();
          barImages.reset();
          boardModel.refresh();
          inputState.reset();
          actionTicks = 0;
          keyCode   = 103;
          blinkTick = 0;
          busy      = false;
          gameState = 112;
        }
      } else {
        levelId = 201;
        messageIndex = 201;
        hudPanel.clear();
        Ballistics.firstFrame = true;
        boardModel.dirty      = true;
        if (playerCount > 1) {
          positions[activeSlot][0] = board.cursorX;
          positions[activeSlot][1] = board.cursorY;
          counters[activeSlot] = barImages.tick;
          updateRanking();
          updatePlayer();
        }
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
      }
      boardModel.clearAll();
      hudPanel.setActive(false);
      board.clearSelection();
      barImages.reset();
      boardModel.refresh();
      inputState.reset();
      boardView.reset();
      actionTicks = 0;
      return;
    }
    // From cameraY 1, action 6 or 5 sets 2 and action 7 sets 3. The choice takes effect when the
    // wait ends.
    if ((action == 6)) {
      if (cameraY == 1) {
        cameraY = 2;
      }
    } else if ((action == 7)
            && cameraY == 1) {
      cameraY = 3;
    }
    if (action == 5) {
      if (cameraY == 1) {
        cameraY = 2;
      } else {
        // When already busy, blinkTick jumps to 100.
        if (busy) {
          blinkTick = 100;
        }
        timerFrames = 0;
      }
    }
    if (timerFrames > 0) {
      timerFrames--;
    }
  }
  private final void resolveScoring(Graphics graphics) {
    // A slot that ended on cell 2 after level 208 draws one still frame with input state 4. This
    // is skipped when the board is in state 13.
    if (boardModel.cellAt(
              board.cursorX,
              board.cursorY)
            == 2
            && messageIndex == 208) {
      hudPanel.setActive(false);
      hudPanel.drawBase(graphics);
      boardModel.drawAt(0, graphics);
      if (board.boardState != 13) {
        inputState.state = 4;
        inputState.drawInput(0, graphics);
      }
    }
    // Level 209 is held on the first frame of a 60-frame wait outside state 112 while not busy,
    // and whenever messageIndex is 208.
    if ((gameState != 112
            && !busy
            && timerFrames == 60)
            || messageIndex == 208) {
      levelId = 209;
    }
    if (timerFrames == 0) {
      if (gameMode == 3) {
        byte[] steps = {
          5, 8, 72, 10, 5, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 4, 7, 72,
          11, 6, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 3, 6, 72,
          12, 7, 2, 5, 72, 13, 8, 1, 4, 72, 14, 9
        };
        // carCount 1 writes row 0. The byte cast keeps the tick, because tick is capped at 12
        // before this point.
        boardCells[(carCount - 1) * 18 + choice - 1] = (byte) barImages.tick;
        int moved = 0;
        for (int slot = 0; slot < 30; slot++) {
          if (slot == cameraX) {
            bestRanks[slot] = choice;
            // letterWidths[choice - 1] is taken off the tick, so choice must be 1 to 18.
            totals[cameraX] += barImages.tick - letterWidths[choice - 1];
          } else {
            // Other slots advance by 1 or 2 per call. Once past 18 they are held at 18 and their
            // total no longer changes.
            bestRanks[slot] += Math.abs(GameUtil.randomInt(10)) > 5 ? 2 : 1;
            if (bestRanks[slot] <= 18) {
              int roll = Math.abs(GameUtil.randomInt(100));
              int bias;
              if (counter <= 0) {
                bias = 2;
              } else if (counter <= 1) {
                bias = 1;
              } else {
                bias = 0;
              }
              // stepPos picks a block of 15 for each ten of kind and a run of 5 for each bias
              // level, then walks forward while the running threshold is below the roll. For kind
              // 25 with counter 1, bias is 1 and the walk starts at 2 * 15 + 5 = 35. The table
              // holds 45 entries, so the start stays inside it only while kind is below 30.
              int stepPos = kinds[slot] / 10 * 15 + bias * 5;
              int threshold = steps[stepPos];
              // Kind 0 gets 3 more on the first threshold, so more rolls stop at offset 0, the -2
              // change.
              if (kinds[slot] == 0) {
                threshold += 3;
              }
              while (threshold < roll) {
                stepPos++;
                threshold += steps[stepPos];
              }
              // The position within the run of five maps to a change of -2 to +2: offset 0 gives
              // -2 and offset 4 gives +2.
              int delta = stepPos % 5 - 2;
              totals[slot] += delta;
            } else {
              bestRanks[slot] = 18;
            }
          }
        }
        // This sorts ascending by total, with ties going to the smaller bestRanks. totals,
        // bestRanks and kinds swap together so each row stays one entrant. scores is rebuilt
        // below, so it is not swapped.
        for (int outer = 1; outer < 30; outer++) {
          for (int inner = 0; inner < outer; inner++) {
            if (totals[outer] < totals[inner]
                    || (totals[outer] == totals[inner]
                    && bestRanks[outer] < bestRanks[inner])) {
              int tmpScore = totals[outer];
              totals[outer] = totals[inner];
              totals[inner] = tmpScore;
              int tmpRank = bestRanks[outer];
              bestRanks[outer] = bestRanks[inner];
              bestRanks[inner] = tmpRank;
              int tmpKind = kinds[outer];
              kinds[outer] = kinds[inner];
              kinds[inner] = tmpKind;
            }
          }
        }
        // Equal totals share a rank, and the next distinct total skips past them: totals 3, 3, 5
        // give ranks 1, 1, 3. This loop does not write scores[0].
        int rank = 1;
        int run = 1;
        for (int pos = 0; pos < 30; pos++) {
          if (pos > 0) {
            if (totals[pos] > totals[pos - 1]) {
              rank += run;
              run = 1;
            } else {
              run++;
            }
            scores[pos] = rank;
          }
          // The sort moves the kind-99 row, so cameraX is found again here. The next call uses it
          // to pick the slot whose bestRanks becomes choice.
          if (kinds[pos] == 99) {
            cameraX = pos;
          }
        }
        idleTicks = 0;
        computeTotals(choice);
        levelId = 210;
        boardView.boardView = 0;
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
        return;
      }
      // Single play without bonusMode stores the tick in row 0 at choice - 1.
      if (!bonusMode) {
        menuView.hasSubmenu = false;
        boardCells[choice - 1] = (byte) barImages.tick;
        idleTicks = 0;
        computeTotals(choice);
        levelId = 210;
        boardView.boardView = 1;
        if ((choice >= 6 && choice <= 9) || (choice >= 15 && choice <= 18)) {
          firstRun3 = false;
        } else {
          firstRun3 = true;
        }
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
        actionTicks = 0;
        return;
      }
      // With one player the live tick is the stored count. With more players, each ordered slot's
      // recorded counter replaces it.
      boardCells[playerOrder[0] * 18 + choice - 1] = (byte) barImages.tick;
      if (playerCount > 1) {
        for (int p = 0; p < playerCount; p++) {
          boardCells[playerOrder[p] * 18 + choice - 1] = (byte) counters[playerOrder[p]];
        }
        boolean allDone   = true;
        markEliminated();
        for (int q = 0; q < playerCount; q++) {
          if (!eliminated[playerOrder[q]]) {
            allDone   = false;
            break;
          }
        }
        if (allDone) {
          // When everyone is out, order by score first, then apply the outcome flags for gameMode
          // 6.
          sortByScore();
          updatePlayer();
          if (gameMode == 6) {
            boolean same = false;
            // These are the same outcome flags as when a turn ends on cell 2. The same check
            // compares only against the first-ordered player.
            byte first = boardCells[playerOrder[0] * 18 + choice - 1];
            for (int r = 1; r < playerCount; r++) {
              if (boardCells[playerOrder[r] * 18 + choice - 1] == first) {
                same = true;
                break;
              }
            }
            for (int r = 0; r < playerCount; r++) {
              if (!same && r == 0) {
                boardCells[playerOrder[0] * 18 + choice - 1] = 1;
              } else if (same) {
                boardCells[playerOrder[r] * 18 + choice - 1] = 0;
              } else {
                boardCells[playerOrder[r] * 18 + choice - 1] = -1;
              }
            }
          }
          idleTicks = 0;
          computeTotals(choice);
          levelId = 210;
          boardView.boardView = 1;
          if ((choice >= 6 && choice <= 9) || (choice >= 15 && choice <= 18)) {
            firstRun3 = false;
          } else {
            firstRun3 = true;
          }
        } else {
          updateRanking();
          updatePlayer();
          if (finished2[playerOrder[0]]) {
            levelId = 208;
          } else {
            levelId = 201;
            messageIndex = 201;
          }
          boardModel.clearAll();
          hudPanel.setActive(false);
          board.clearSelection();
          barImages.reset();
          boardModel.refresh();
          inputState.reset();
          boardView.reset();
        }
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
      } else {
        idleTicks = 0;
        computeTotals(choice);
        levelId = 210;
        boardView.boardView = 1;
        if ((choice >= 6 && choice <= 9) || (choice >= 15 && choice <= 18)) {
          firstRun3 = false;
        } else {
          firstRun3 = true;
        }
        keyCode   = 103;
        blinkTick = 0;
        busy      = false;
        gameState = 112;
      }
    }
    // action 5 ends the wait early.
    if (action == 5) {
      timerFrames = 0;
    }
    if (timerFrames > 0) {
      timerFrames--;
    }
  }
}
