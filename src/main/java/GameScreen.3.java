import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main canvas. One gameState field picks the screen, and each screen method both draws the screen
 * and handles the pending action for that frame.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    // Current screen id
    public int gameState;
    public byte phase = 0;
    public byte cursorSlot = 0;
    public byte cursorState = 0;
    public int drawnState = -1;
    public boolean paused = false;
    public boolean aiEnabled = false;
    public int gameMode = 0;
    public int completedMask = 0;
    public MenuScreen menuView;
    public GolfHud boardView;
    public Board hudPanel;
    public InputState inputState;
    public boolean failed = false;
    public boolean animating = false;
    public boolean finished4 = false;
    public int choice = 1;
    public String inputName = "Player";
    public int nameIndex;
    public String pickedName = "";
    public int nameChars[] = {
        0, 37, 37, 37, 37, 37
    };
    public int cursorPos2 = 0;
    public int idleTicks = 0;
    public int boardHalf = 0;
    public boolean bonusMode = false;
    public int carCount = 0;
    public static final byte letterWidths[] = {
        4, 5, 4, 3, 5, 4, 3, 4, 4, 4,
        4, 4, 4, 3, 5, 4, 3, 4
    };
    public int extraFlag = 0;
    public byte boardCells[] = new byte[72];
    public int dialogIndex = 0;
    public int carStats[][] = {
        {
            5, 2, 2, 4
        }, {
            2, 5, 3, 5
        }, {
            3, 4, 5, 2
        }, {
            4, 3, 4, 3
        }, {
            4, 4, 4, 5
        }
    };
    public int scores[] = new int[30];
    public int bestRanks[] = new int[30];
    public int kinds[] = new int[30];
    public int totals[] = new int[30];
    public int cameraX;
    public int cameraY = 0;
    public static String defaultName = "Player";
    public int baseValues[] = {
        4, 2, 5, 3
    };
    public int defaultLevel = 0;
    public int cursorPos = 10;
    public int difficulty2 = 1;
    public int activeSlot = 0;
    public static String activeName = defaultName;
    public int activeValues[] = baseValues;
    public byte visibleLimit = 1;
    public byte gameSpeed = 1;
    public int playerCount = 1;
    public int counters[] = new int[2];
    public int playerOrder[] = new int[2];
    public boolean finished2[] = new boolean[2];
    public boolean eliminated[] = new boolean[2];
    public int counter = 0;
    public static boolean hasCheatUnlock = false;
    public boolean hasSaved = false;
    public static boolean bonusMode2 = false;
    public static byte saveBuffer[] = new byte[400];
    public int actionTicks = 0;
    public int action = 0;
    public int animFrame = 0;
    public int blinkTick = 0;
    public int loadingPercent = 0;
    public boolean isFirstRun = true;
    public int buttonsHeld = 0;
    public int creditsPage = 0;
    public static boolean isLoadingAssets = true;
    public int bonusCount = 0;
    public int backParTotal = 0;
    public int cardScores[] = {
        0, 0, 0, 0
    };
    public int backTotals[] = {
        0, 0, 0, 0
    };
    public static int drawIndex = 0;
    public static String strings[] = null;

    // Main menu: draws it and, once an item is confirmed, sets up the chosen mode
    private final void updateMainMenu(Graphics g) {
        menuView.draw(action, g);
        // The menu choice is applied only once the menu has finished its transition and closed.
        if (!menuView.transitioning && menuView.closed) {
            // -1 forces the next screen to redraw its static parts.
            drawnState = -1;
            // Closing from a submenu only returns to the top level, and no mode starts.
            if (menuView.subLevel > 0) {
                menuView.subLevel = 0;
                return;
            }
            menuView.subLevel = 0;
            // Per-game state is reset here before the chosen entry sets up its own, so nothing
            // carries over from an earlier game.
            activeSlot = 0;
            InputState.busy = false;
            aiEnabled = false;
            paused = false;
            activeName = defaultName;
            activeValues = baseValues;
            // cursorPos goes back to defaultLevel. The modes that start input below pass this
            // value to inputState.begin.
            cursorPos = defaultLevel;
            gameMode = menuView.selectedItem;
            completedMask = 0;
            switch (menuView.selectedItem) {
                case 0: // '\0'
                    // Restore the game stored in the save buffer
                    actionTicks = 0;
                    cameraY = 0;
                    failed = false;
                    animating = false;
                    bonusMode = true;
                    finished4 = false;
                    playerOrder[0] = 0;
                    playerOrder[1] = 1;
                    // Byte 99 selects the stats. The value 5 maps to carStats[4]. Any other value
                    // indexes carStats[difficulty2 - 1], so it must be 1..4.
                    difficulty2 = saveBuffer[99];
                    if (difficulty2 == 5) {
                        bonusMode2 = true;
                        cursorPos = 14;
                        activeValues = carStats[4];
                        // baseValues is replaced too, so later code that resets activeValues from
                        // baseValues keeps the restored stats.
                        baseValues = activeValues;
                    } else {
                        bonusMode2 = false;
                        activeValues = carStats[difficulty2 - 1];
                        baseValues = activeValues;
                    }
                    defaultName = "";
                    for (int i = 0; i < 6; i++) {
                        nameChars[i] = saveBuffer[100 + i];
                        // Each saved char is an index into this 38-character alphabet. It must lie
                        // in 0..37, or charAt throws StringIndexOutOfBoundsException.
                        defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]);
                    }
                    activeName.trim();
                    activeName = defaultName;
                    gameMode = saveBuffer[106];
                    counter = saveBuffer[107];
                    choice = saveBuffer[108];
                    hudPanel.windDirection = saveBuffer[182];
                    hudPanel.windForce = saveBuffer[183];
                    // Modes 5 and 6 restore two board rows as a two-player game. Mode 3 restores
                    // four rows plus the 30-entry tables. Any other saved mode restores no board
                    // data.
                    if (saveBuffer[106] != 6 && saveBuffer[106] != 5) {
                        if (saveBuffer[106] == 3) {
                            playerCount = 1;
                            boardHalf = 2;
                            for (int i = 0; i < 4; i++) {
                                for (int j = 0; j < 18; j++) {
                                    // Board rows are stored 18 bytes apart from offset 109, so
                                    // cell (row i, column j) is at 109 + i*18 + j. For example,
                                    // row 2, column 5 is at 109 + 36 + 5 = 150. Four rows end at
                                    // offset 180.
                                    boardCells[i * 18 + j] = saveBuffer[109 + j + i * 18];
                                }
                            }
                            // In mode 3, byte 181 holds carCount. In modes 5 and 6 the same byte
                            // holds boardHalf.
                            carCount = saveBuffer[181];
                            for (int i = 0; i < 30; i++) {
                                scores[i] = saveBuffer[184 + i];
                                bestRanks[i] = saveBuffer[214 + i];
                                kinds[i] = saveBuffer[244 + i];
                                // totals are rebuilt from two saved bytes. The high byte is
                                // signed, and the low byte is masked with 0xff so its sign bit is
                                // not extended. For example, high 1 and low (byte)0xC8 gives 256 +
                                // 200 = 456.
                                totals[i] = (saveBuffer[274 + i] << 8) + (saveBuffer[304 + i] & 0xff);
                            }
                            cameraX = saveBuffer[334];
                        }
                    } else {
                        playerCount = 2;
                        for (int i = 0; i < 2; i++) {
                            for (int j = 0; j < 18; j++) {
                                boardCells[i * 18 + j] = saveBuffer[109 + j + i * 18];
                            }
                        }
                        // playerOrder was set to 0,1 above and playerCount to 2, so both player
                        // slots are cleared here.
                        for (int i = 0; i < playerCount; i++) {
                            finished2[playerOrder[i]] = false;
                            eliminated[playerOrder[i]] = false;
                            counters[playerOrder[i]] = 0;
                        }
                        boardHalf = saveBuffer[181];
                        if (difficulty2 == 5) {
                            nameIndex = saveBuffer[100];
                            pickedName = playerNames[nameIndex];
                            if (pickedName == "VIJAY") {
                                pickedName = "JUAN";
                            }
                        }
                    }
                    extraFlag = saveBuffer[335];
                    if (extraFlag == 1) {
                        // This swaps the turn order. With the 0,1 set above, the result is 1,0,
                        // because slot 1 always becomes the other index.
                        playerOrder[0] = playerOrder[1];
                        playerOrder[1] = 1 - playerOrder[0];
                        if (difficulty2 != 5) {
                            cursorPos = 14;
                            activeValues = carStats[4];
                        } else {
                            cursorPos = 0;
                            activeValues = carStats[difficulty2];
                        }
                    }
                    // All fields above must be restored before the round resumes.
                    resumeRound();
                    gameState = 122;
                    drawIndex = 0;
                    buttonsHeld = 0;
                    return;

                case 1: // '\001'
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 18; j++) {
                            boardCells[i * 18 + j] = 0;
                        }
                    }
                    bonusCount = 0;
                    backParTotal = 0;
                    for (int i = 0; i < 4; i++) {
                        cardScores[i] = 0;
                        backTotals[i] = 0;
                    }
                    animating = false;
                    bonusMode = false;
                    finished4 = false;
                    boardHalf = 2;
                    boardView.active = true;
                    playerOrder[0] = 0;
                    if (hasSaved) {
                        // cameraY is 1 only when a save exists.
                        cameraY = 1;
                    } else {
                        cameraY = 0;
                    }
                    actionTicks = 0;
                    gameState = 104;
                    choice = 1;
                    boardView.resetView();
                    return;

                case 3: // '\003'
                case 5: // '\005'
                case 6: // '\006'
                    cameraY = 0;
                    isLoadingAssets = true;
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 18; j++) {
                            boardCells[i * 18 + j] = 0;
                        }
                    }
                    bonusCount = 0;
                    backParTotal = 0;
                    for (int i = 0; i < 4; i++) {
                        cardScores[i] = 0;
                        backTotals[i] = 0;
                    }
                    if (menuView.selectedItem == 3) {
                        animating = false;
                        choice = 1;
                        bonusMode = true;
                        finished4 = false;
                        playerCount = 1;
                        playerOrder[0] = 0;
                        for (int i = 0; i < 30; i++) {
                            kinds[i] = i;
                            scores[i] = 1;
                            bestRanks[i] = 0;
                            totals[i] = 0;
                        }
                        // Math.abs keeps the random offset non-negative. With an offset below 10,
                        // the marked slot lands in 10..19, inside the 30-entry tables.
                        cameraX = 10 + Math.abs(RandomUtil.nextInt(10));
                        kinds[cameraX] = 99;
                        boardHalf = 2;
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 18; j++) {
                                boardCells[i * 18 + j] = 0;
                            }
                        }
                    }
                    if (menuView.selectedItem == 6 || menuView.selectedItem == 5) {
                        animating = false;
                        bonusMode = true;
                        finished4 = false;
                        extraFlag = 0;
                        for (int i = 0; i < playerCount; i++) {
                            finished2[playerOrder[i]] = false;
                            eliminated[playerOrder[i]] = false;
                            counters[playerOrder[i]] = 0;
                        }
                    }
                    if (menuView.selectedItem == 3) {
                        menuView.playMode = 1;
                    } else if (menuView.selectedItem == 6 || menuView.selectedItem == 5) {
                        menuView.playMode = 2;
                    }
                    if (menuView.selectedItem == 3) {
                        // Mode 3 goes to its own screen. Modes 5 and 6 start input at cursorPos
                        // first.
                        gameState = 107;
                    } else {
                        gameState = 108;
                        inputState.begin(cursorPos);
                    }
                    idleTicks = 0;
                    actionTicks = 0;
                    return;

                case 11: // '\013'
                    gameState = 116;
                    actionTicks = 0;
                    return;

                case 13: // '\r'
                    gameState = 105;
                    actionTicks = 0;
                    action = 0;
                    return;

                case 14: // '\016'
                    gameState = 106;
                    actionTicks = 0;
                    action = 0;
                    return;

                case 15: // '\017'
                    gameState = 109;
                    loadingPercent = 0;
                    isFirstRun = true;
                    actionTicks = 0;
                    action = 0;
                    // This break leads to the same return as the other cases.
                    break;

                case 16: // '\020'
                    dialogIndex = 0;
                    gameState = 114;
                    actionTicks = 0;
                    return;

                default:
                    break;
            }
            return;
        }
    }

    // Selection screen: shows the chosen entry's details and handles navigation
    private final void drawTeamSelect(Graphics g) {
        // -1 is not a valid entry. Entries run 1..18 because letterWidths and pathPoints are
        // indexed by choice - 1.
        if (choice == -1) {
            choice = 1;
        }
        // Static parts are drawn only when drawnState is not 0. Every action below sets it back to
        // -1 so the next frame redraws.
        if (drawnState != 0) {
            drawTitle(strings[77], true, g);
            g.setColor(0x5BAF3F);
            g.fillRect(34, 66, 80, 98);
            g.setColor(0x7EFF00);
            g.drawLine(33, 65, 113, 65);
            g.drawLine(33, 65, 33, 163);
            g.setColor(0);
            g.drawLine(113, 65, 113, 163);
            g.drawLine(33, 163, 113, 163);
            // An entry beyond visibleLimit shows only a message and one soft key. Confirming it is
            // ignored further down.
            if (choice > visibleLimit) {
                int i = measureText(strings[183], 0);
                menuView.drawText(strings[183], 74 - i / 2, 103, 0, g);
                menuView.drawSoftKeys(strings[2], "", g);
            } else {
                menuView.drawText(strings[18], 42, 77, 0, g);
                // Two-digit numbers start 5 pixels further left so both sizes end at the same
                // place.
                if (choice < 10) {
                    menuView.drawText("" + choice, 102, 77, 0, g);
                } else {
                    menuView.drawText("" + choice, 97, 77, 0, g);
                }
                menuView.drawText(strings[19] + " ", 42, 95, 0, g);
                menuView.drawText("" + letterWidths[choice - 1], 102, 95, 0, g);
                // pathPoints holds four points per entry. Each figure is the distance from one of
                // the first three points to the fourth, shown halved.
                int j = MathUtil.distance(Ballistics.pathPoints[(choice - 1) * 4][0], Ballistics.pathPoints[(choice - 1) * 4][1], Ballistics.pathPoints[(choice - 1) * 4 + 3][0], Ballistics.pathPoints[(choice - 1) * 4 + 3][1]);
                menuView.drawText(strings[23] + " ", 42, 114, 0, g);
                menuView.drawText("" + j / 2, 88, 114, 0, g);
                j = MathUtil.distance(Ballistics.pathPoints[(choice - 1) * 4 + 1][0], Ballistics.pathPoints[(choice - 1) * 4 + 1][1], Ballistics.pathPoints[(choice - 1) * 4 + 3][0], Ballistics.pathPoints[(choice - 1) * 4 + 3][1]);
                menuView.drawText(strings[24] + " ", 42, 132, 0, g);
                menuView.drawText("" + j / 2, 88, 132, 0, g);
                j = MathUtil.distance(Ballistics.pathPoints[(choice - 1) * 4 + 2][0], Ballistics.pathPoints[(choice - 1) * 4 + 2][1], Ballistics.pathPoints[(choice - 1) * 4 + 3][0], Ballistics.pathPoints[(choice - 1) * 4 + 3][1]);
                menuView.drawText(strings[25] + " ", 42, 149, 0, g);
                menuView.drawText("" + j / 2, 88, 149, 0, g);
                menuView.drawSoftKeys(strings[2], strings[1], g);
            }
            boardView.panelVisible = true;
            boardView.active = true;
            boardView.drawPreview(g);
            drawPointer(3, 26, 108, g);
            drawPointer(4, 115, 108, g);
            g.drawImage(GolfHud.bgImage, 3, 26, 20);
            g.setColor(0x7EFF00);
            g.drawLine(22, 66, 22, 165);
            g.drawLine(41, 46, 155, 46);
            g.setColor(0xD4FAE6);
            menuView.drawText(strings[55], 88, 34, 3, g);
            menuView.drawText(strings[56], 88, 48, 3, g);
            drawnState = 0;
        }
        switch (action) {
            case 4: // '\004'
                // The step is skipped when animFrame equals this action code, but the view is
                // still reset and redrawn.
                if (animFrame != 4) {
                    choice++;
                    // Stepping past 18 wraps to 1, and stepping below 1 wraps to 18.
                    if (choice > 18) {
                        choice = 1;
                    }
                    // Locked entries are drawn with darkMode on.
                    if (choice > visibleLimit) {
                        boardView.darkMode = true;
                    } else {
                        boardView.darkMode = false;
                    }
                }
                boardView.resetView();
                boardView.refresh();
                drawnState = -1;
                break;

            case 3: // '\003'
                if (animFrame != 3) {
                    choice--;
                    if (choice <= 0) {
                        choice = 18;
                    }
                    if (choice > visibleLimit) {
                        boardView.darkMode = true;
                    } else {
                        boardView.darkMode = false;
                    }
                }
                boardView.resetView();
                boardView.refresh();
                drawnState = -1;
                break;

            case 5: // '\005'
            case 6: // '\006'
                actionTicks = 0;
                // Locked entries cannot be confirmed.
                if (choice > visibleLimit) {
                    break;
                }
                boardView.active = false;
                if (gameMode == 1) {
                    // gameSpeed takes the choice only in mode 1.
                    gameSpeed = (byte) choice;
                }
                counter = 1;
                playerCount = 1;
                bonusMode2 = true;
                activeName = "VIJAY";
                activeValues = carStats[4];
                cursorPos = 14;
                gameState = 122;
                drawIndex = 0;
                buttonsHeld = 0;
                // playerCount was just set to 1, so only slot 0 is cleared.
                for (int i = 0; i < playerCount; i++) {
                    cardScores[i] = 0;
                    backTotals[i] = 0;
                }
                bonusCount = 0;
                backParTotal = 0;
                drawnState = -1;
                break;

            case 7: // '\007'
                actionTicks = 0;
                // This preselects a menu entry on the way back to the main menu.
                menuView.pendingSelection = 2;
                menuView.setMenu(0);
                menuView.closed = false;
                boardView.active = false;
                boardView.darkMode = false;
                gameState = 102;
                choice = 1;
                drawnState = -1;
                break;

            default:
                break;
        }
    }

    // Drawing and input for the player-name editor
    private final void drawNameEntry(Graphics g) {
        isLoadingAssets = true;
        drawTitle(strings[57], true, g);
        g.setColor(0x5BAF3F);
        g.fillRect(39, 100, 100, 14);
        g.setColor(0x7EFF00);
        g.drawLine(38, 99, 138, 99);
        g.drawLine(38, 99, 38, 113);
        g.setColor(0);
        g.drawLine(38, 113, 138, 113);
        g.drawLine(138, 99, 138, 113);
        // The cursor position draws pointers above and below its character and blinks it. Other
        // positions draw their character steadily.
        for (int i = 0; i < 6; i++) {
            if (i != cursorPos2) {
                menuView.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]), 60 + i * 10, 102, 0, g);
                continue;
            }
            drawPointer(2, 60 + i * 10, 117, g);
            drawPointer(1, 60 + i * 10, 92, g);
            // blinkTick runs 0..8, which is 9 values. The character is visible when tick % 8 < 4,
            // that is on ticks 0–3 and 8, so 5 of every 9 frames.
            if (blinkTick % 8 < 4) {
                menuView.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]), 60 + i * 10, 102, 0, g);
            }
        }

        blinkTick++;
        if (blinkTick > 8) {
            blinkTick = 0;
        }
        menuView.drawSoftKeys(strings[2], strings[1], g);
        switch (action) {
            case 1: // '\001'
                // Character indices wrap within 0..37, the length of the alphabet. Down from 0
                // goes to 37, and up from 37 goes to 0.
                nameChars[cursorPos2]--;
                if (nameChars[cursorPos2] < 0) {
                    nameChars[cursorPos2] = 37;
                }
                actionTicks = 0;
                break;

            case 2: // '\002'
                nameChars[cursorPos2]++;
                if (nameChars[cursorPos2] >= 38) {
                    nameChars[cursorPos2] = 0;
                }
                actionTicks = 0;
                break;

            case 7: // '\007'
                // Backing out leaves defaultName unchanged and resets cursorPos and difficulty2 to
                // their defaults.
                inputName = defaultName;
                menuView.closed = false;
                menuView.setMenu(1);
                gameState = 102;
                cursorPos2 = 0;
                cursorPos = 10;
                difficulty2 = 1;
                inputState.end();
                actionTicks = 0;
                break;

            case 6: // '\006'
                inputName = "";
                for (int i = 0; i < 6; i++) {
                    inputName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]);
                }

                // A name of only blanks is rejected, and the editor stays open.
                if (inputName.trim().length() == 0) {
                    break;
                }
                // The accepted name is always six characters, including any trailing blanks.
                defaultName = inputName;
                cursorPos2 = 0;
                actionTicks = 0;
                gameState = 108;
                // Uses the current cursorPos, the same as starting from the menu.
                inputState.begin(cursorPos);
                idleTicks = 0;
                break;

            default:
                break;

            case 3: // '\003'
                // The cursor stops at the ends (0..5) rather than wrapping.
                cursorPos2--;
                if (cursorPos2 < 0) {
                    cursorPos2 = 0;
                }
                actionTicks = 0;
                break;

            case 4: // '\004'
            case 5: // '\005'
                cursorPos2++;
                if (cursorPos2 > 5) {
                    cursorPos2 = 5;
                }
                actionTicks = 0;
                break;
        }
    }

    // Credits pages
    private final void drawCredits(Graphics g) {
        // Input is handled before drawing, so a page change shows in the same frame. Backing out
        // returns before anything is drawn.
        switch (action) {

            case 5: // '\005'
            case 6: // '\006'
                creditsPage++;
                // Pages 0..7 wrap back to the first page.
                if (creditsPage > 7) {
                    creditsPage = 0;
                }
                actionTicks = 0;
                break;

            case 7: // '\007'
                menuView.closed = false;
                menuView.pendingSelection = 7;
                menuView.setMenu(0);
                creditsPage = 0;
                gameState = 102;
                actionTicks = 0;
                return;
        }
        if (creditsPage == 0) {
            drawTitle(strings[58], false, g);
            drawTextBlock(strings[59] + "|" + strings[60] + "|" + strings[61] + "|" + strings[0] + "|" + strings[62], 75, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 1) {
            drawTitle(strings[63], false, g);
            int i = 0;
            drawCenteredText(strings[64], 52, 3, g);
            drawCenteredText("Alex Rowan", 67, 1, g);
            drawCenteredText(strings[65], 82, 3, g);
            drawCenteredText("Bea Lindqvist", 97, 1, g);
            drawCenteredText(strings[66], 112, 3, g);
            drawCenteredText("Carl Dorsey", 127, 1, g);
            drawCenteredText(strings[67], 142, 3, g);
            drawCenteredText("Dana Pike", 157, 1, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 2) {
            drawTitle(strings[63], false, g);
            int j = 0;
            drawCenteredText(strings[69], 52, 3, g);
            drawTextBlock("Evan Moss|Fay Norton|Gil Reyes|Hank Olsen|Ivy Quill", 67, 15, g);
            drawCenteredText(strings[70], 142, 3, g);
            drawCenteredText("Jay Sutter", 157, 1, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 3) {
            drawTitle(strings[63], false, g);
            int k = 0;
            drawCenteredText(strings[71], 52, 3, g);
            drawTextBlock("Kim Abbott|Lou Barker|Mick Carver|Nell Dunn|Otto Ellis|Rex Foley|Quinn Gale", 67, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 4) {
            drawTitle(strings[63], false, g);
            int l = 0;
            drawCenteredText(strings[72], 37, 3, g);
            drawCenteredText("Ray Holt", 52, 1, g);
            drawCenteredText(strings[73] + "s", 67, 3, g);
            drawCenteredText("Sam Irwin", 82, 1, g);
            drawCenteredText("Tess Jarvis", 97, 1, g);
            drawCenteredText(strings[74], 112, 3, g);
            drawTextBlock("Uma Kent|Vic Lowe|Walt Marsh|Zoe Nash", 127, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 5) {
            drawTitle(strings[63], false, g);
            int i1 = 0;
            drawCenteredText(strings[74], 37, 3, g);
            drawTextBlock("Abe Oakes|Bob Price|Cora Quinlan|Dirk Rhodes|Ed Stone|Flo Tanner|Gus Upton|Hal Vance|Zoe Nash", 52, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 6) {
            drawTitle(strings[63], false, g);
            int j1 = 0;
            drawCenteredText("PORT TEAM", 45, 3, g);
            drawCenteredText("HQ producer", 75, 3, g);
            drawCenteredText("Ian Webb", 90, 1, g);
            drawCenteredText("Local Producer", 105, 3, g);
            drawCenteredText("Joel Yates", 120, 1, g);
            drawCenteredText("Programmer", 135, 3, g);
            drawCenteredText("Kurt Zeller", 150, 1, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 7) {
            drawTitle(strings[63], false, g);
            int k1 = 0;
            drawCenteredText("Quality Assurance Manager", 37, 3, g);
            drawCenteredText("Liam Archer", 52, 1, g);
            drawCenteredText("Quality Assurance Lead", 67, 3, g);
            drawCenteredText("Mona Blake", 82, 1, g);
            drawCenteredText("Quality Assurance", 97, 3, g);
            drawCenteredText("Ned Crane", 112, 1, g);
            drawCenteredText("Olga Drake", 127, 1, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        }
    }

    /**
     * Centers text on a 176-pixel-wide screen. For example, text 76 pixels wide starts at (176 -
     * 76) / 2 = 50.
     */
    private final void drawCenteredText(String s, int i, int j, Graphics g) {
        menuView.drawText(s, (176 - measureText(s, j)) / 2, i, j, g);
    }
}
