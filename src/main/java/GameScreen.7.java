import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
    public int gameState;
    public int levelId;
    public byte stateFlag = 0;
    public int drawnState = -1;
    public boolean paused = false;
    public boolean aiEnabled = false;
    public int messageIndex;
    public int gameMode = 0;
    public int exitCode;
    public MenuScreen menuView;
    public BoardView boardView;
    public BoardModel boardModel;
    public HudPanel hudPanel;
    public InputState inputState;
    public Board board;
    public BarImages barImages;
    public boolean failed = false;
    public boolean needsRedraw2;
    public boolean animating = false;
    public boolean finished4 = false;
    public int choice = 1;
    public String pickedName = "";
    public int boardHalf = 0;
    /**
     * One value per entry, 18 in all; mode 1 compares an entry of boardCells against it.
     */
    public static final byte[] letterWidths = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    // 18 entries per player, indexed as player * 18 + entry
    public byte[] boardCells = new byte[72];
    public int dialogIndex = 0;
    /**
     * Five rows of four values, the same shape as currentValues; row 4 is the fixed profile used
     * by updatePlayer.
     */
    public int[][] carStats = {{5, 2, 2, 4}, {2, 5, 3, 5}, {3, 4, 5, 2}, {4, 3, 4, 3}, {4, 4, 4, 5}};
    public int turn = 0;
    public int[] intBuffer = new int[30];
    public int cameraX;
    public static String defaultName = "Player";
    public int[] currentValues = {4, 2, 5, 3};
    public int defaultLevel = 0;
    public int cursorPos = 10;
    public int activeSlot = 0;
    public static String activeName = defaultName;
    public int[] activeValues = currentValues;
    public int playerCount = 1;
    /**
     * Indexed [player][0 for x, 1 for y].
     */
    public int[][] positions = new int[2][2];
    public int[] counters = new int[2];
    public int[] playerOrder = new int[2];
    public boolean[] finished2 = new boolean[2];
    public boolean[] eliminated = new boolean[2];
    public int slotIndex = 0;
    public int mainSelection = 1;
    public boolean isMusicOn = true;
    public static boolean bonusMode2 = false;
    public int actionTicks = 0;
    public int action = 0;
    public int keyCode = -1;
    public int blinkTick = 0;
    public boolean busy = false;
    public int transitionType = 0;
    public int loadStep = 0;
    public int bonusCount = 0;
    public int backParTotal = 0;
    public int[] cardScores = {0, 0, 0, 0};
    public int[] backTotals = {0, 0, 0, 0};
    public static int lastPending = -1;
    public static int lastBgId = -1;
    public static int drawIndex = 0;
    public static String[] strings = null;

    private final void resetState(Graphics graphics) {
        needsRedraw2 = false;
        levelId = 201;
        messageIndex = 201;
        // Any failure here is printed and swallowed so the rest of the reset still runs.
        try {
            boardModel.init();
            board.init();
            board.load();
            hudPanel.setActive(true);
            barImages.reset();
            boardModel.start();
            barImages.tick = 0;
            inputState.clear();
            boardView.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after board.load() so the start coordinates are the freshly loaded ones.
        if (playerCount > 1) {
            for (int i2 = 0; i2 < playerCount; i2++) {
                finished2[i2] = false;
                positions[i2][0] = board.startX;
                positions[i2][1] = board.startY;
                counters[i2] = 0;
            }
        }
        // Scores are cleared only at the first entry of play: choice 10 when modes 5 and 6 start
        // on the back half, otherwise choice 1. Later entries keep the running totals.
        if (!(gameMode == 6 || gameMode == 5) || boardHalf != 1) {
            if (choice == 1) {
                for (int i3 = 0; i3 < playerCount; i3++) {
                    cardScores[i3] = 0;
                    backTotals[i3] = 0;
                }
                bonusCount = 0;
                backParTotal = 0;
            }
        } else if (choice == 10) {
            for (int i4 = 0; i4 < playerCount; i4++) {
                cardScores[i4] = 0;
                backTotals[i4] = 0;
            }
            bonusCount = 0;
            backParTotal = 0;
        }
        actionTicks = 0;
        levelId = 201;
        exitCode = -1;
        keyCode = 103;
        transitionType = 1;
        blinkTick = 0;
        busy = false;
        gameState = 112;
        BoardModel.firstFrame = true;
        boardModel.ready = true;
    }

    private final void processKeys(Graphics graphics) {
        // Draws the dialog only when it changed; every handled key sets drawnState back to -1 so
        // the next frame repaints it.
        if (drawnState != 0) {
            drawnState = 0;
            drawTitle(strings[61], false, graphics);
            graphics.setColor(16777215);
            if (dialogIndex == 0) {
                // Centring on the 176-pixel screen: text 60 pixels wide starts at x = 58.
                menuView.drawText(strings[115], (176 - measureText(strings[115], 0)) / 2, 89, 0, graphics);
                menuView.drawText(strings[116], (176 - measureText(strings[116], 0)) / 2, 109, 0, graphics);
                menuView.drawSoftKeys(strings[6], strings[5], graphics);
            } else if (dialogIndex == 1) {
                menuView.drawText(strings[117], (176 - measureText(strings[117], 0)) / 2, 89, 0, graphics);
                menuView.drawText(strings[118], (176 - measureText(strings[118], 0)) / 2, 109, 0, graphics);
                menuView.drawSoftKeys(strings[6], strings[5], graphics);
            } else if (dialogIndex == 2) {
                drawCenteredText("Do you want sound?", 99, 0, graphics);
                menuView.drawSoftKeys(strings[6], strings[5], graphics);
            } else if (dialogIndex == 3) {
                menuView.drawText(strings[97], (176 - measureText(strings[97], 0)) / 2, 92, 0, graphics);
                menuView.drawText(new StringBuffer().append(strings[120]).append(" ").append(choice).append(strings[102]).toString(), (176 - measureText(new StringBuffer().append(strings[120]).append(choice).append(strings[102]).toString(), 0)) / 2, 109, 0, graphics);
                menuView.drawSoftKeys("", strings[7], graphics);
            } else if (dialogIndex == 4) {
                menuView.drawText(strings[219], (176 - measureText(strings[219], 0)) / 2, 83, 0, graphics);
                menuView.drawText(strings[220], (176 - measureText(strings[220], 0)) / 2, 99, 0, graphics);
                menuView.drawText(strings[221], (176 - measureText(strings[221], 0)) / 2, 115, 0, graphics);
                menuView.drawSoftKeys(strings[6], strings[5], graphics);
            }
        }
        mapKeyToAction();
        // Actions 5 and 6 confirm and 7 cancels. On dialog 0 only action 6 exits; action 5 just
        // clears the repaint flag.
        switch (action) {
            case 5:
            case 6:
                actionTicks = 0;
                drawnState = -1;
                if (dialogIndex == 0 && action == 6) {
                    if (menuView.hasSubmenu && gameMode != 1) {
                        if (gameMode == 3 || gameMode == 6 || gameMode == 5) {
                            failed = true;
                        } else {
                            failed = false;
                        }
                        saveProgress(failed);
                    }
                    GloftVSPG.exitApp();
                    return;
                } else if (dialogIndex == 1) {
                    // Progress is saved in every mode but 1, with failed set in modes 3, 5 and 6.
                    // The main menu then reopens on entry 1, or on entry 0 after a failed save.
                    if (gameMode != 1) {
                        if (gameMode == 3 || gameMode == 6 || gameMode == 5) {
                            failed = true;
                        } else {
                            failed = false;
                        }
                        saveProgress(failed);
                    }
                    if (gameMode == 1) {
                        menuView.pendingSelection = 1;
                    }
                    if (!(gameMode == 1 || failed)) {
                        menuView.pendingSelection = 1;
                    }
                    if (!(gameMode == 1 || !failed)) {
                        menuView.pendingSelection = 0;
                    }
                    menuView.setMenu(0);
                    menuView.hasSubmenu = false;
                    releaseResources();
                    drawIndex = 0;
                    // Loads all 40 menu assets before switching to state 102.
                    while (drawIndex < 40) {
                        loadAsset(null, 102, drawIndex++);
                    }
                    drawIndex = 0;
                    loadStep = 0;
                    gameState = 102;
                    bonusMode2 = false;
                    slotIndex = 0;
                    activeName = "Player";
                    activeValues = currentValues;
                    cursorPos = 0;
                    return;
                } else if (dialogIndex == 2) {
                    gameState = 115;
                    isMusicOn = true;
                    return;
                } else if (dialogIndex == 3) {
                    gameState = 113;
                    return;
                } else if (dialogIndex == 4) {
                    if (menuView.selectedItem == 3) {
                        gameState = 118;
                        return;
                    } else {
                        gameState = 122;
                        drawIndex = 0;
                        loadStep = 0;
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                actionTicks = 0;
                drawnState = -1;
                if (dialogIndex == 0) {
                    gameState = 102;
                    return;
                } else if (dialogIndex == 1) {
                    gameState = 102;
                    return;
                } else if (dialogIndex == 2) {
                    // Declining sound also pauses it; accepting only sets the flag.
                    gameState = 115;
                    isMusicOn = false;
                    GameUtil.setSoundPaused(!isMusicOn);
                    return;
                } else if (dialogIndex == 4) {
                    // Going back from dialog 4 reselects the current slot in the 1-based main
                    // list.
                    mainSelection = slotIndex + 1;
                    gameState = 110;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public final int measureText(String s, int x) {
        // The return value is used as the pixel width, as in drawTitle.
        return menuView.drawText(s, 0, 0, x, null);
    }

    public final void updatePlayer() {
        // Only modes 5 and 6 take turns; the player first in playerOrder becomes active.
        if (gameMode == 6 || gameMode == 5) {
            activeSlot = playerOrder[0];
            // Slot 0 clears aiEnabled and InputState.active, other slots set both. bonusMode2
            // swaps which slot gets the fixed profile (carStats[4], limit 14) and which gets the
            // picked name with currentValues.
            if (activeSlot == 0) {
                InputState.active = false;
                paused = false;
                aiEnabled = false;
                if (bonusMode2) {
                    activeName = "VIJAY";
                    activeValues = carStats[4];
                    cursorPos = 14;
                } else {
                    activeName = defaultName;
                    activeValues = currentValues;
                    cursorPos = defaultLevel;
                }
            } else {
                InputState.active = true;
                aiEnabled = true;
                if (bonusMode2) {
                    activeName = pickedName;
                    activeValues = currentValues;
                    cursorPos = defaultLevel;
                } else {
                    activeName = "VIJAY";
                    activeValues = carStats[4];
                    cursorPos = 14;
                }
            }
            // Restores this player's own counter for the turn.
            barImages.tick = counters[activeSlot];
            inputState.setLimit(cursorPos);
        }
    }

    public final void updateRanking() {
        // Ranks only when the active player has finished or the player second in order has not.
        // The active player must sit at playerOrder[0], as updatePlayer leaves it, because each
        // branch below shifts entries 1..n down by one and reinserts the active player at n.
        if (finished2[activeSlot] || !finished2[playerOrder[1]]) {
            int unused = 0;
            int newAngle = MathUtil.angleTo(positions[activeSlot][0], positions[activeSlot][1], boardModel.targetX, boardModel.targetY);
            // A finished player still within an angle of 4 of the target keeps its place.
            if (!eliminated[activeSlot] && finished2[activeSlot] && newAngle <= 4) {
                return;
            }
            if (eliminated[activeSlot]) {
                // Eliminated players go just before the first eliminated player with a higher
                // counter, else last. With two players, a hit at k = 1 gives position 0 and
                // nothing moves; no hit gives 1 and the two swap.
                int newPosition = playerCount - 1;
                int k = 1;
                while (true) {
                    if (k >= playerCount) {
                        break;
                    } else if (eliminated[playerOrder[k]] && counters[playerOrder[k]] > counters[activeSlot]) {
                        newPosition = k - 1;
                        break;
                    } else {
                        k++;
                    }
                }
                for (int i2 = 1; i2 <= newPosition; i2++) {
                    playerOrder[i2 - 1] = playerOrder[i2];
                }
                playerOrder[newPosition] = activeSlot;
                return;
            } else if (finished2[activeSlot]) {
                int i3 = playerCount - 1;
                int k2 = 1;
                while (true) {
                    if (k2 >= playerCount) {
                        break;
                    } else if (finished2[playerOrder[k2]] && newAngle > MathUtil.angleTo(positions[playerOrder[k2]][0], positions[playerOrder[k2]][1], boardModel.targetX, boardModel.targetY)) {
                        i3 = k2 - 1;
                        break;
                    } else {
                        k2++;
                    }
                }
                for (int i4 = 1; i4 <= i3; i4++) {
                    playerOrder[i4 - 1] = playerOrder[i4];
                }
                playerOrder[i3] = activeSlot;
                return;
            } else {
                int i5 = playerCount - 1;
                int k3 = 1;
                while (true) {
                    if (k3 >= playerCount) {
                        break;
                    } else if (finished2[playerOrder[k3]]) {
                        i5 = k3 - 1;
                        break;
                    } else if (newAngle > MathUtil.angleTo(positions[playerOrder[k3]][0], positions[playerOrder[k3]][1], boardModel.targetX, boardModel.targetY)) {
                        i5 = k3 - 1;
                        break;
                    } else {
                        k3++;
                    }
                }
                for (int i6 = 1; i6 <= i5; i6++) {
                    playerOrder[i6 - 1] = playerOrder[i6];
                }
                playerOrder[i5] = activeSlot;
                return;
            }
        }
    }

    public final void sortByScore() {
        for (int i2 = 0; i2 < playerCount; i2++) {
            for (int i3 = i2 + 1; i3 < playerCount; i3++) {
                // Exchange sort, ascending by the current entry (choice is 1-based, so choice 1
                // reads entry 0). Only strictly greater values swap, so two equal players keep
                // their order.
                if (boardCells[(playerOrder[i2] * 18) + choice + -1] > boardCells[(playerOrder[i3] * 18) + choice + -1]) {
                    int tmp_idx = playerOrder[i2];
                    playerOrder[i2] = playerOrder[i3];
                    playerOrder[i3] = tmp_idx;
                }
            }
        }
    }

    /**
     * Decides the round for player 0 over the chosen range: boardHalf 0 covers entries 0..8, 1
     * covers 9..17, any other value all 18. animating is set when a tie needs a play-off.
     */
    public final boolean resolveRound() {
        // Holds two players; a playerCount above 2 would overrun this and winners_idx.
        int[] tied = {0, 0};
        animating = false;
        int start_idx = 0;
        int end_idx = 18;
        if (boardHalf == 1) {
            start_idx = 9;
        }
        if (boardHalf == 0) {
            end_idx = 9;
        }
        switch (gameMode) {
            case 1:
                // Checks the last entry of the range against letterWidths, not the current one;
                // the round stays open while choice has not passed end_idx.
                if (choice <= end_idx || boardCells[end_idx + -1] > letterWidths[end_idx + -1]) {
                    animating = false;
                    return false;
                }
                animating = false;
                return true;
            case 3:
                animating = false;
                if (cameraX == 0) {
                    return true;
                }
                return false;
            case 5:
                if (!finished4) {
                    for (int i2 = start_idx; i2 < end_idx; i2++) {
                        for (int i3 = 0; i3 < playerCount; i3++) {
                            tied[i3] = tied[i3] + boardCells[(i3 * 18) + i2];
                        }
                    }
                    // Lowest total wins. Returns true only when player 0 is among the lowest; if
                    // it shares that place, playerCount shrinks to the tied players and
                    // playerOrder is rewritten to them for the play-off.
                    int best_idx = 1000;
                    boolean winner = false;
                    int n_winners = 0;
                    int[] winners_idx = {0, 0};
                    for (int i4 = 0; i4 < playerCount; i4++) {
                        if (tied[i4] < best_idx) {
                            best_idx = tied[i4];
                        }
                    }
                    for (int i5 = 0; i5 < playerCount; i5++) {
                        if (tied[i5] == best_idx) {
                            winners_idx[n_winners] = i5;
                            n_winners++;
                            if (i5 == 0) {
                                winner = true;
                            }
                        }
                    }
                    if (winner && n_winners > 1) {
                        animating = true;
                        playerCount = n_winners;
                        for (int i6 = 0; i6 < n_winners; i6++) {
                            playerOrder[i6] = winners_idx[i6];
                        }
                    }
                    return winner;
                } else if (boardCells[0 + choice - 1] <= boardCells[18 + choice - 1]) {
                    if (boardCells[0 + choice - 1] == boardCells[18 + choice - 1]) {
                        animating = true;
                    }
                    return true;
                }
                return false;
            case 6:
                if (!finished4) {
                    for (int i7 = start_idx; i7 < end_idx; i7++) {
                        // Counts the entries each player took by having the higher value.
                        if (boardCells[0 + i7] > boardCells[18 + i7]) {
                            tied[0] = tied[0] + 1;
                        } else if (boardCells[0 + i7] < boardCells[18 + i7]) {
                            tied[1] = tied[1] + 1;
                        }
                    }
                    if (tied[0] > tied[1]) {
                        return true;
                    }
                    if (tied[0] < tied[1]) {
                        return false;
                    }
                    // Equal counts start a two-player play-off, decided below from player 0's
                    // current entry alone: negative loses, zero continues it.
                    animating = true;
                    playerCount = 2;
                    return true;
                } else if (boardCells[0 + choice - 1] < 0) {
                    return false;
                } else {
                    if (boardCells[0 + choice - 1] == 0) {
                        animating = true;
                    }
                    return true;
                }
            default:
                return true;
        }
    }

    public final boolean isLeading() {
        int i_start = 0;
        int i_end = 0;
        int min_display = 0;
        if (boardHalf == 0) {
            i_start = 1;
            i_end = 9;
            min_display = 5;
        } else if (boardHalf == 1) {
            i_start = 10;
            i_end = 18;
            min_display = 5;
        } else {
            i_start = 1;
            i_end = 18;
            min_display = 10;
        }
        // Returns true once the half is settled: at its last entry, or when one side's count of
        // higher entries exceeds the other's plus the entries still to play.
        if (choice == i_end) {
            return true;
        }
        // No early decision before 5 entries of a half, or 10 of the full board, have been played.
        if (choice - i_start + 1 < min_display) {
            return false;
        }
        int n_above = 0;
        int n_below = 0;
        int tied_count = 0;
        int n_players = 0;
        int i_end2 = i_end - i_start + 1;
        // Entries still to play in this range. Example: front half, choice 6, 5 entries won
        // against 1 with 3 left gives 5 > 1 + 3, so the result is settled.
        int need_to_tie = i_end2 - (choice - i_start + 1);
        for (int i_choice = i_start; i_choice <= choice; i_choice++) {
            if (boardCells[0 + i_choice + -1] > boardCells[18 + i_choice + -1]) {
                n_above++;
            } else if (boardCells[0 + i_choice + -1] < boardCells[18 + i_choice + -1]) {
                n_below++;
            }
        }
        if (n_above > n_below + need_to_tie || n_below > need_to_tie + n_above) {
            return true;
        }
        return false;
    }

    public final void markEliminated() {
        // Starts above any byte value so the first eliminated player sets the minimum.
        int high_score = 9999;
        int exception_player = -1;
        if (gameMode == 6) {
            for (int i2 = 0; i2 < playerCount; i2++) {
                // exception_player is a position in playerOrder, not a player number.
                if (eliminated[playerOrder[i2]] && boardCells[(playerOrder[i2] * 18) + choice + -1] < high_score) {
                    high_score = boardCells[(playerOrder[i2] * 18) + choice + -1];
                    exception_player = i2;
                }
            }
            if (exception_player != -1) {
                boolean eliminate_all = true;
                for (int i22 = 0; i22 < playerCount; i22++) {
                    // If no remaining player is below the eliminated minimum on this entry, every
                    // remaining player is eliminated and finished at once.
                    if (!eliminated[playerOrder[i22]] && boardCells[(playerOrder[i22] * 18) + choice + -1] + 1 <= high_score) {
                        eliminate_all = false;
                    }
                }
                if (eliminate_all) {
                    for (int i23 = 0; i23 < playerCount; i23++) {
                        if (!eliminated[playerOrder[i23]]) {
                            eliminated[playerOrder[i23]] = true;
                            finished2[playerOrder[i23]] = true;
                            if (i23 != exception_player) {
                                // Compound assignment on a byte wraps past 127.
                                boardCells[(playerOrder[i23] * 18) + choice + -1] += 2;
                            }
                        }
                    }
                }
            }
        }
    }

    public final void drawProgressBar(Graphics g, int x, int y, int width) {
        // Left cap 6 pixels wide, gradient middle width - 12, right cap 6. With x 3 and width 170
        // the middle runs from x 9 to 166 and the right cap from 167 to 172.
        g.setClip(x, y + 1, 6, 15);
        GameUtil.drawSpriteFrame(g, MenuScreen.fontImageSpare, x, y + 1, 3, 0, 6, 15, 1);
        int[] grad_palette = {-16777216, -2164998, -7024932, -9718069, -10639163, -12021318, -13334356, -13926493, -14520170, -14520172, -13994095, -14124911, -13073252, -10640968, -9719363, -14133156, -16777216};
        g.setClip(0, 0, 176, 208);
        GameUtil.drawPatternRow(g, x + 6, y, grad_palette, width - 12, 69);
        g.setClip(x + width - 6, y + 1, 6, 15);
        // Drawing the image 3 pixels left of the 6-pixel clip shows its columns 3 to 8 as the
        // right cap.
        g.drawImage(MenuScreen.fontImageSpare, (x + width) - 6 - 3, y + 1, 0);
        // Leaves the full-screen clip for whatever draws next.
        g.setClip(0, 0, 176, 208);
        g.clipRect(0, 0, 176, 208);
    }

    public final void drawMiniBar(Graphics g, int x, int y, int width) {
        // Same layout as drawProgressBar with 3-pixel caps, so the middle is width - 6.
        g.setClip(x, y + 1, 3, 10);
        g.drawImage(MenuScreen.fontImageSpare, x, y + 1, 0);
        int[] grad_palette = {-16777216, -1968391, -6106661, -10378820, -11429967, -11891035, -12352358, -12221291, -11563109, -8537922, -12490392, -16777216};
        g.setClip(0, 0, 176, 208);
        GameUtil.drawPatternRow(g, x + 3, y, grad_palette, width - 6, 69);
        GameUtil.drawSpriteFrame(g, MenuScreen.fontImageSpare, (x + width) - 3, y + 1, 0, 0, 3, 10, 1);
    }

    public final void drawBackground(Graphics graphics) {
        // Skip repainting when the same menu screen is already drawn
        if (lastPending != gameState || (lastPending != 102 || lastBgId != MenuScreen.currentMenu)) {
            // Ten bands, darker downwards, whose heights sum to the 208-pixel screen height.
            graphics.setColor(37, 98, 61);
            graphics.fillRect(0, 0, 176, 21);
            graphics.setColor(35, 92, 58);
            graphics.fillRect(0, 21, 176, 21);
            graphics.setColor(33, 87, 54);
            graphics.fillRect(0, 42, 176, 16);
            graphics.setColor(31, 82, 51);
            graphics.fillRect(0, 58, 176, 15);
            graphics.setColor(29, 78, 49);
            graphics.fillRect(0, 73, 176, 14);
            graphics.setColor(28, 74, 46);
            graphics.fillRect(0, 87, 176, 13);
            graphics.setColor(25, 67, 42);
            graphics.fillRect(0, 100, 176, 35);
            graphics.setColor(22, 58, 36);
            graphics.fillRect(0, 135, 176, 20);
            graphics.setColor(20, 53, 33);
            graphics.fillRect(0, 155, 176, 27);
            graphics.setColor(17, 45, 28);
            graphics.fillRect(0, 182, 176, 26);
            if (gameState != 109) {
                GameUtil.fillTiledRect(graphics, 0, 0, 176, 208, 16, 16, 0);
                drawProgressBar(graphics, 3, 6, 170);
            } else {
                // State 109 tiles from 16 pixels above the top and draws no progress bar.
                GameUtil.fillTiledRect(graphics, 0, -16, 176, 224, 16, 16, 0);
            }
            graphics.setClip(0, 0, 176, 208);
            if (lastPending == gameState) {
                if (gameState == 102) {
                    lastBgId = MenuScreen.currentMenu;
                }
            } else {
                lastBgId = -1;
            }
            lastPending = gameState;
        }
    }

    /**
     * Same fill as drawBackground, but always painted and without touching the repaint cache.
     */
    public final void drawFrame(Graphics graphics) {
        graphics.setColor(37, 98, 61);
        graphics.fillRect(0, 0, 176, 21);
        graphics.setColor(35, 92, 58);
        graphics.fillRect(0, 21, 176, 21);
        graphics.setColor(33, 87, 54);
        graphics.fillRect(0, 42, 176, 16);
        graphics.setColor(31, 82, 51);
        graphics.fillRect(0, 58, 176, 15);
        graphics.setColor(29, 78, 49);
        graphics.fillRect(0, 73, 176, 14);
        graphics.setColor(28, 74, 46);
        graphics.fillRect(0, 87, 176, 13);
        graphics.setColor(25, 67, 42);
        graphics.fillRect(0, 100, 176, 35);
        graphics.setColor(22, 58, 36);
        graphics.fillRect(0, 135, 176, 20);
        graphics.setColor(20, 53, 33);
        graphics.fillRect(0, 155, 176, 27);
        graphics.setColor(17, 45, 28);
        graphics.fillRect(0, 182, 176, 26);
        GameUtil.fillTiledRect(graphics, 0, 0, 176, 208, 16, 16, 0);
    }

    public static final void drawCell(Graphics graphics, int x, int y, int width, int height, boolean selected) {
        // Item 15 gets a black cell with red edges, other selected items the highlight fill; both
        // get light top and left edges and dark bottom and right edges.
        if (selected && MenuScreen.menuItems[MenuScreen.currentMenu][MenuScreen.selectedIndex] != 15) {
            graphics.setColor(2194754);
        } else if (selected && MenuScreen.menuItems[MenuScreen.currentMenu][MenuScreen.selectedIndex] == 15) {
            graphics.setColor(0);
        } else if (selected || y == 95 || y == 99) {
            if (!selected && (y == 95 || y == 99)) {
                graphics.setColor(8257379);
            }
        } else {
            graphics.setColor(5941826);
        }
        graphics.fillRect(x, y, width, height);
        if (selected && MenuScreen.menuItems[MenuScreen.currentMenu][MenuScreen.selectedIndex] != 15) {
            graphics.setColor(10808679);
            graphics.drawLine(x, y, (x + width) - 1, y);
            graphics.drawLine(x, y, x, (y + height) - 1);
            graphics.setColor(2578267);
            graphics.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);
            graphics.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
        } else if (selected && MenuScreen.menuItems[MenuScreen.currentMenu][MenuScreen.selectedIndex] == 15) {
            graphics.setColor(16711680);
            graphics.drawLine(x, y, (x + width) - 1, y);
            graphics.drawLine(x, y, x, (y + height) - 1);
            graphics.setColor(6160384);
            graphics.drawLine((x + width) - 1, y, (x + width) - 1, (y + height) - 1);
            graphics.drawLine(x, (y + height) - 1, (x + width) - 1, (y + height) - 1);
        }
    }

    public final void drawTitle(String title, boolean selected, Graphics graphics) {
        drawBackground(graphics);
        graphics.setColor(16777215);
        menuView.drawText(title, (176 - menuView.drawText(title, 0, 0, 0, null)) / 2, 10, 0, graphics);
    }
}
