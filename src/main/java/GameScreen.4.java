import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas
		implements Runnable {

	/** Current menu state. */
	public int state;

	/** Current in-game screen. */
	public int screen;

	public byte inputPhase = 0;

	public byte phase = 0;

	public byte drawIndex = 0;

	/** State that was last drawn, -1 forces a redraw. */
	public int drawnState = -1;

	public boolean inputBlocked = false;

	public int previousScreen;

	public static boolean levelReset = false;

	public static boolean started = false;

	public int nameMode = 0;

	/** Hint being shown, -1 when none. */
	public int hintId;

	/** Bit mask of hints already shown. */
	public int shownHints = 0;

	public int hintTimer;

	/** Menu popup */
	public MenuScreen IntroScreen;

	/** HUD Top Bar. */
	public GolfHud Loading;

	/** Main UI Boards. */
	public Ballistics Class3;
	public Board MetalGear;
	public InputState SlideBar;
	public Board2 MetalGearFoxDie;

	/** Input and HUD loading bars. */
	public SwingController UnionJack;

	public boolean paused = false;

	public int choice = 1;

	public String inputName = "Player";

	public int opponentIndex;

	public String curName = "";

	/** Character indices of the name being edited. */
	public int[] nameChars = {0, 37, 37, 37, 37, 37};

	public int idleTicks = 0;

	public int gameMode = 0;

	private int menuLevel = 0;

	public boolean firstDraw = true;

	public int drawCase = 0;

	/** Stats of each selectable character. */
	public int[][] carStats = {{5, 2, 2, 4}, {2, 5, 3, 5}, {3, 4, 5, 2}, {4, 3, 4, 3}, {4, 4, 4, 5}};

	public int entryCount;

	public String[] names = new String[10];

	public int[] highScores = new int[10];

	public int[] highLevels = new int[10];

	public boolean editingName = false;

	public int editIndex = -1;

	public static String defaultName = "Player";

	public int[] currentValues = {4, 2, 5, 3};

	public int defaultSkin = 0;

	public int skinId = 10;

	public int characterId = 1;

	public static String activeName = defaultName;

	/**
	 * Starts out as the same array object as currentValues, so a write through either field is
	 * seen through the other.
	 */
	public int[] activeValues = currentValues;

	public int playerCount = 1;

	public int[] playerOrder = new int[2];

	public int difficulty = 0;

	public int menuIndex = 1;

	private int gameSpeed = 1;

	private boolean isSfxEnabled = true;

	public boolean waitingStart = false;

	public boolean hintsEnabled = true;

	public int roundCount = 0;

	public boolean allUnlocked = false;

	public boolean unlockedTwoPlayer = false;

	public boolean unlockedSpecial = false;

	public boolean unlockedNewPlayer = false;

	public static boolean bonusMode2 = false;

	public int actionTicks = 0;

	/** Last key action. */
	public int action = 0;

	public boolean swingPaused = false;

	public int gameTicks = 0;

	public int cursi_Pos = 0;

	public int counter = 0;

	public String[] cursi_Str = new String[6];

	public static int scrollStart = 3;

	public static int cursor = 0;

	public static boolean firstRun3 = true;

	public int startTicks = 0;

	private boolean needsRepaint = true;

	public static int puttMode = 1;

	public static int gameStep = 0;

	public static String[] strings = null;

// -------------------------------------------------------------------------
// - Update Screens
// -------------------------------------------------------------------------

    /** Draws the title screen. */
    private final void drawTitle2(Graphics graphic) {

    	//Fill BG
    	graphic.setColor(0x5BAF3F);
    	graphic.fillRect(0, 0, 176, 205);

    	graphic.setColor(37, 98, 61);
    	graphic.fillRect(0, 0, 176, 21);

    	graphic.setColor(35, 92, 58);
    	graphic.fillRect(0, 21, 176, 21);

    	graphic.setColor(33, 87, 54);
    	graphic.fillRect(0, 42, 176, 16);

    	graphic.setColor(31, 82, 51);
    	graphic.fillRect(0, 58, 176, 15);

    	graphic.setColor(29, 78, 49);
    	graphic.fillRect(0, 73, 176, 14);

    	graphic.setColor(28, 74, 46);
    	graphic.fillRect(0, 87, 176, 13);

    	graphic.setColor(25, 67, 42);
    	graphic.fillRect(0, 100, 176, 35);

    	graphic.setColor(22, 58, 36);
    	graphic.fillRect(0, 135, 176, 20);

    	graphic.setColor(20, 53, 33);
    	graphic.fillRect(0, 155, 176, 27);

    	graphic.setColor(17, 45, 28);
    	graphic.fillRect(0, 182, 176, 26);

        GameUtil.fillTiledRect(graphic, 0, 0, 176, 208,
                16, 16, 0);

        // Draws the tee
        graphic.setClip(0, 0, 176, 208);
        for (int i = 0; i < 70; i++) {
			// Colour runs from (28, 55, 38) at the top towards (50, 117, 77). At i = 35 it is (39,
			// 86, 58) and the row spans x 47 to 145 at y 85, since integer division truncates
			// toward zero.
			graphic.setColor(50 + ((-22 * (70 - i)) / 70),
							117 + ((-62 * (70 - i)) / 70),
							77 + ((-39 * (70 - i)) / 70));
			graphic.drawLine(63 - ((33 * i) / 70), 50 + i,
					128 + ((34 * i) / 70), 50 + i);
        }

        //Title Icon
		graphic.drawImage(GolfHud.bgImage, 5, 5, Graphics.TOP | Graphics.LEFT);

        //Shadow
		graphic.drawImage(GolfHud.shadowImage, 48, 52, Graphics.TOP | Graphics.LEFT);
		IntroScreen.drawText(strings[55], 45, 12, 3, graphic);
		IntroScreen.drawText(strings[56], 111, 28, 3, graphic);

		// Frame lines around the title
		graphic.setColor(0x7EFF00);
		graphic.drawLine(15, 43, 15, 124);
		graphic.drawLine(17, 43, 17, 102);
		graphic.drawLine(43, 24, 166, 24);
		graphic.drawLine(43, 26, 127, 26);

        // Bars around the scrolling text
    	graphic.setColor(0x7EFF00);
		graphic.drawLine(12, 138, 168, 138);
		graphic.drawLine(12, 139, 168, 139);

		graphic.drawLine(12, 187, 168, 187);
		graphic.drawLine(12, 188, 168, 188);

    	// Scrolling text, 9 pixels per line
		graphic.setClip(12, 140, 156, 46);

		// With scrollStart 3 the first three rows are blank when counter is 0, so the text enters
		// from the bottom. Each row moves up counter % 9 pixels between steps.
		cursi_Pos = counter / 9 - scrollStart;

		for (int i = 0; i < 6; i++) {

			// Restarts the scroll after the last line
			if (i == 1 && cursi_Pos == 18) {
				// Once the last of the 19 lines reaches the top row, counter restarts so cursi_Pos
				// returns to -3.
				counter = -1;
			}

			int compare = (cursi_Pos + i) % 19;
			if ((cursi_Pos + i) >= 0 && (cursi_Pos + i) < 19) {
				cursi_Str[i] = strings[26 + compare];
			} else {
				cursi_Str[i] = " ";
			}

			IntroScreen.drawText(cursi_Str[i],
	                17, 143 + (i * 9) - (counter % 9), 3, graphic);
		}

		// The scroll advances only on frames where cursor mod 11 is even, about six frames in
		// eleven. Cursor only wraps to 0 on an advancing frame, once it has reached 50 or more.
		if ((cursor++ % 11) % 2 == 0) {
			counter++;

			if (cursor >= 50)
				cursor = 0;
		}

        IntroScreen.drawSoftKeys("", strings[12], graphic);

        switch (action) {
        case 5:
        case 6:
        	menuLevel = 1;
        	choice = 1;
        	state = 122;
        	gameStep = 0;
        	gameTicks = 0;
        	cursi_Pos = 0;
        	counter = 0;
        	actionTicks = 0;
        	break;
    	default:
    		break;
        }
    }

    /** Draws the high scores screen. */
    private final void drawScores(Graphics graphic) {

        // The table is drawn once per visit; drawnState is set back to -1 on exit so the next
        // visit redraws it.
        if (drawnState != 0) {
            drawnState = 0;

            drawTitle(strings[170], false, graphic);

            graphic.setColor(0x5BAF3F);
            graphic.fillRect(6, 28, 18, 13);
            graphic.fillRect(25, 28, 56, 13);
            graphic.fillRect(82, 28, 32, 13);
            graphic.fillRect(115, 28, 55, 13);
            for (int i = 0; i < 10; i++) {
            	graphic.setColor(editingName && i == editIndex
            					? 0x33BBCB : 0x5BAF3F);
            	graphic.fillRect(6, 43 + (i * 14), 18, 13);
            	graphic.fillRect(25, 43 + (i * 14), 56, 13);
            	graphic.setColor(0x51CD6A);
            	graphic.fillRect(82, 43 + (i * 14), 32, 13);
            	graphic.fillRect(115, 43 + (i * 14), 55, 13);
            }

            // Draws the column titles
            IntroScreen.drawText(strings[75], 30, 31, 3, graphic);
            int levelX = 98 - textWidth(strings[76], 3) / 2;
            IntroScreen.drawText(strings[76], levelX, 31, 3, graphic);
            int scoreX = 143 - textWidth(strings[185], 3) / 2;
            IntroScreen.drawText(strings[185], scoreX, 31, 3, graphic);

            // Rank shown for each entry, equal scores share a rank
            int indexCount = 1;

            // Draws each score leader
            for (int i = 0; i < 10; i++) {
            	if (editingName && i == editIndex) {

            		graphic.setColor(0xE7B43F);
            		// While editing, idleTicks is the position of the edited character, 0 to 5,
            		// and the highlight moves 6 pixels per character.
            		graphic.fillRect(28 + (idleTicks * 6), 44 + (editIndex * 14), 6, 10);

            		for (int j = 0; j < 6; j++) {
            			// nameChars entries index this 38-character alphabet and must stay within
            			// 0 to 37; 36 is '.' and 37 is a space.
            			IntroScreen.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j]),
                                28 + (j * 6) + 2, 44 + (i * 14) + 2, 2, graphic);
            		}

            	} else {
            		IntroScreen.drawText(names[i],
                            31, 44 + (i * 14) + 2, 2, graphic);
            	}
                IntroScreen.drawText("" + indexCount,
                        10, 44 + (i * 14) + 2, 2, graphic);
                // Checks if the current high score is lower than the next high
                // score
                if (i != 9 && highScores[i] < highScores[i + 1]) {
                    indexCount++;
                }

                IntroScreen.drawText("" + highLevels[i],
                        96, 44 + (i * 14) + 2, 2, graphic);

                IntroScreen.drawText("" + highScores[i],
                        139, 44 + (i * 14) + 2, 2, graphic);

            }

            // Draws the soft keys
            if (editingName)
            	IntroScreen.drawSoftKeys("", strings[1], graphic);
            else
            	IntroScreen.drawSoftKeys("", strings[7], graphic);
        }

        if (action == 6) {

        	// Resets the drawn state
            drawnState = -1;

            actionTicks = 0;
            IntroScreen.closed = false;
        	IntroScreen.select = 5;
        	IntroScreen.openMenu(0);
            // Goes to the next state
            state = 102;

            if (editingName) {
            	inputName = "";
            	for (int j = 0; j < 6; j++) {
        			// The stored name is always six characters and keeps trailing spaces from
        			// unused slots.
        			inputName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j]);
        		}
            	names[editIndex] = inputName;
            	editIndex = -1;
            	editingName = false;
            }
        }
    }

    /** Draws the main menu. */
    private final void drawMainMenu(Graphics graphic) {

        // Draws the screen title
        drawTitle(strings[77], true, graphic);

        // Draws the menu items
        IntroScreen.drawMenuItem(874, 60, menuIndex - 1 != 0, graphic);
        IntroScreen.drawMenuItem(875, 77, menuIndex - 1 != 1, graphic);
        IntroScreen.drawMenuItem(876, 94, menuIndex - 1 != 2, graphic);

        // Draws the soft keys
        IntroScreen.drawSoftKeys(strings[2], strings[1], graphic);

        switch (action) {
        case 1:
            actionTicks = 0;
        	// isSfxEnabled selects whether up and down move the menu cursor or gameSpeed; both
        	// wrap within 1 to 3.
        	if (isSfxEnabled) {
        		menuIndex--;
        		if (menuIndex < 1) {
        			menuIndex = 3;
        		}
        	} else {
        		gameSpeed--;
        		if (gameSpeed < 1) {
        			gameSpeed = 3;
        		}
        	}
            break;
        case 2:
            actionTicks = 0;
            if (isSfxEnabled) {
        		menuIndex++;
        		if (menuIndex > 3) {
        			menuIndex = 1;
        		}
        	} else {
        		gameSpeed++;
        		if (gameSpeed > 3) {
        			gameSpeed = 1;
        		}
        	}
            break;
        case 3:
        case 4:
        	actionTicks = 0;
        	break;
        case 5:
        case 6:
            actionTicks = 0;
            // gameMode becomes 0 to 2. menuIndex is preset to 2 as the starting cursor of the next
            // menu.
            gameMode = menuIndex - 1;
            menuIndex = 2;
            gameSpeed = 1;
            if (gameMode == 1) {
            	choice = 10;
            } else {
            	choice = 1;
            }
            playerCount = 2;
        	playerOrder[0] = 0;
        	playerOrder[1] = 1;
        	state = 110;
            break;
        case 7:
        	actionTicks = 0;
        	menuIndex = 1;
        	gameSpeed = 1;
        	IntroScreen.openMenu(1);
        	IntroScreen.closed = false;
        	state = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws the difficulty menu. */
    private final void drawOptions(Graphics graphic) {

        // Draws the screen title
        drawTitle(strings[78], true, graphic);

        // Draws the menu items
        IntroScreen.drawMenuItem(877, 60, menuIndex - 1 != 0, graphic);
        IntroScreen.drawMenuItem(878, 77, menuIndex - 1 != 1, graphic);
        IntroScreen.drawMenuItem(879, 94, menuIndex - 1 != 2, graphic);

        // Draws the soft keys
        IntroScreen.drawSoftKeys(strings[2], strings[1], graphic);

        switch (action) {
        case 1:
            actionTicks = 0;
        	if (isSfxEnabled) {
        		menuIndex--;
        		if (menuIndex < 1) {
        			menuIndex = 3;
        		}
        	} else {
        		gameSpeed--;
        		if (gameSpeed < 1) {
        			gameSpeed = 3;
        		}
        	}
            break;
        case 2:
            actionTicks = 0;
            if (isSfxEnabled) {
        		menuIndex++;
        		if (menuIndex > 3) {
        			menuIndex = 1;
        		}
        	} else {
        		gameSpeed++;
        		if (gameSpeed > 3) {
        			gameSpeed = 1;
        		}
        	}
            break;
        case 3:
        case 4:
        	actionTicks = 0;
        	break;
        case 5:
        case 6:
        	difficulty = menuIndex - 1;
        	// With selected option 3 the opponent setup is skipped; the game goes on to state 114
        	// if paused, else state 118.
        	if (IntroScreen.selectedOption == 3) {
        		if (paused) {
        			drawCase = 4;
        			state = 114;
        		} else {
        			state = 118;
        		}
        		actionTicks = 0;
        		drawnState = -1;
        		break;
        	}
            actionTicks = 0;
            menuIndex = 1;
            gameSpeed = 1;
            if (gameMode == 1) {
            	choice = 10;
            } else {
            	choice = 1;
            }
            playerCount = 2;
            // Picks a random opponent of the chosen difficulty
            if (bonusMode2) {
            	// (2 - difficulty) * 10 picks a block of ten names: difficulty 0 picks from 20
            	// upward and difficulty 2 from 0 upward.
            	opponentIndex = Math.abs(GameUtil.randomInt(10)) + (2 - difficulty) * 10;
            	curName = AI_name[opponentIndex];
            	if (curName == "VIJAY")
            		curName = "JUAN";
            }
        	playerOrder[0] = 0;
        	playerOrder[1] = 1;
        	if (paused) {
        		drawCase = 4;
        		state = 114;
        		drawnState = -1;
        		break;
        	}
        	state = 122;
        	gameStep = 0;
        	gameTicks = 0;
    		break;
        case 7:
        	actionTicks = 0;
        	menuIndex = 1;
        	gameSpeed = 1;
        	IntroScreen.openMenu(1);
        	IntroScreen.closed = false;
        	state = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws the character selection. */
    private final void drawModeSelect(Graphics graphic) {

    	boolean showVijay = false;
        // The fifth character, stats row 4, is only offered when unlocked for the current menu
        // option.
        if (allUnlocked
        		|| IntroScreen.selectedOption == 3 && unlockedTwoPlayer
        		|| IntroScreen.selectedOption == 6 && unlockedSpecial
        		|| IntroScreen.selectedOption == 5 && unlockedNewPlayer) {
        	showVijay = true;
        }

        // The static firstRun3 gates a full redraw. Otherwise only the preview panel is repainted
        // each frame, and a left or right key sets it again.
        if (firstRun3)
        	// Draws the screen title
			drawTitle(strings[82], true, graphic);

        int toolTipY = 0;
        if (showVijay && firstRun3) {
        	toolTipY = 50;
          	for (int i = 0; i < 5; i++) {
          		drawCell(graphic, 22, 50 + (i * 20) + 1, 44, 12, i == idleTicks);
            }
          	drawPointer(1, 40, 40, graphic);
          	drawPointer(2, 40, 150, graphic);

        } else if (firstRun3) {
        	toolTipY = 65;
        	graphic.setColor(0x5BAF3F);
          	for (int i = 0; i < 4; i++) {
	              drawCell(graphic, 22, 65 + (i * 20) + 1, 44, 18, i == idleTicks);
            }
          	drawPointer(1, 40, 55, graphic);
          	drawPointer(2, 40, 145, graphic);
        }

        graphic.setColor(0xFFFFFF);
        if (firstRun3) {
	        for (int i = 0; i < 4; i++) {
		    	IntroScreen.drawText(strings[76] + " " + Integer.toString(i + 1),
		                25, toolTipY + (i * 20) + 4 + (showVijay ? 0 : 3), 0, graphic);
	        }
        }

        if (showVijay && firstRun3)
			IntroScreen.drawText("VIJAY", 25, toolTipY + 82, 0, graphic);

        if (firstRun3) {
        	graphic.setClip(0, 0, 176, 204);
        } else {
        	// Only the preview panel is redrawn
        	graphic.setClip(85, 30, 80, 95);
        }

        // Draws the preview panel
        graphic.setColor(0x5BAF3F);
        graphic.fillRect(86, 30, 80, 140);

        graphic.setColor(0xA1EE62);
		graphic.drawLine(86, 30, 166, 30);
		graphic.drawLine(86, 30, 86, 170);

		graphic.setColor(9);
		graphic.drawLine(86, 170, 166, 170);
		graphic.drawLine(166, 30, 166, 170);

        // Draws the tee under the character
        graphic.setColor(36, 112, 46);
        for (int i = 0; i < 20; i++)
        	graphic.drawLine(111 - i, 103 + i, 133 + i, 103 + i);
        graphic.setColor(27, 61, 37);

        graphic.drawLine(111, 103, 133, 103);
		graphic.drawLine(111, 103, 91, 123);
		graphic.drawLine(91, 123, 153, 123);
		graphic.drawLine(153, 123, 133, 103);

        SlideBar.drawCursor(graphic, 160, 115);
        graphic.setColor(0xFFFFFF);

        graphic.setClip(0, 0, 176, 205);
        if (firstRun3) {
        	IntroScreen.drawText(strings[83], 90, 126, 0, graphic);
        	IntroScreen.drawText(strings[84], 90, 137, 0, graphic);
        	IntroScreen.drawText(strings[85], 90, 148, 0, graphic);
        	IntroScreen.drawText(strings[86], 90, 159, 0, graphic);

            for (int i = 0; i < 4; i++) {
            	drawBar(113, 128 + (i * 11), carStats[idleTicks][i], graphic);
        	}

            firstRun3 = false;
        }

        // Draws the soft keys
        IntroScreen.drawSoftKeys(strings[2], strings[1], graphic);

        switch (action) {
        case 1:
        case 2:
        	firstRun3 = true;
        	if (action == 1) {
        		idleTicks--;
        	}
        	if (action == 2) {
        		idleTicks++;
        	}
        	// idleTicks is the selected character here and wraps within 0 to 3, or 0 to 4 when the
        	// fifth is offered.
        	if (showVijay) {
        		if (idleTicks > 4) {
        			idleTicks = 0;
        		}
        	} else if (idleTicks > 3) {
        		idleTicks = 0;
        	}
        	if (idleTicks < 0) {
        		idleTicks = showVijay ? 4 : 3;
        	}
        	if (idleTicks < 4) {
        		skinId = defaultSkin;
        	} else {
        		skinId = 14;
        	}
        	SlideBar.setSkin(skinId);
        	actionTicks = 0;
        	break;
        case 5:
        case 6:
        	characterId = idleTicks + 1;
        	isSfxEnabled = true;
        	// Array assignment shares the carStats row rather than copying it, so a write through
        	// currentValues or activeValues changes the stats shown for that character.
        	currentValues = carStats[idleTicks];
        	if (IntroScreen.selectedOption != 6 && IntroScreen.selectedOption != 5) {
        		state = 110;
        		menuIndex = 2;
        	} else {
        		state = 119;
        	}
        	if (idleTicks == 4) {
        		bonusMode2 = true;
        		// With nameMode 3 the fifth character keeps the default name.
        		if (nameMode == 3) {
        			activeName = defaultName;
        		} else {
        			activeName = "VIJAY";
        		}
        		activeValues = carStats[4];
        		skinId = 14;
        	} else {
        		bonusMode2 = false;
        		activeName = defaultName;
        		activeValues = currentValues;
        		skinId = 0;
        	}
        	actionTicks = 0;
        	break;
        case 7:
        	actionTicks = 0;
        	MenuScreen.returnMenu = IntroScreen.lastMenu;
        	// Only menus 1 and 2 are reopened; any other return menu just closes this screen.
        	if (MenuScreen.returnMenu == 1) {
        		IntroScreen.openMenu(MenuScreen.returnMenu);
        	} else if (MenuScreen.returnMenu == 2) {
        		IntroScreen.openMenu(MenuScreen.returnMenu);
        	}
        	IntroScreen.closed = false;
        	state = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws a stat bar of up to four segments. */
    private final void drawBar(int x, int y, int realPower, Graphics graphic) {

    	// A stat of v draws v - 1 segments of 12 pixels. A stat of 5 fills all 48 pixels, and a
    	// stat of 1 fills nothing and leaves a zero-width outline.
    	realPower--;

    	if (realPower >= 1) {
    		graphic.setColor(0xF39E9A);
			graphic.fillRect(x, y, 12, 4);
		}
    	if (realPower >= 2) {
    		graphic.setColor(0xF7C187);
			graphic.fillRect(x + 12, y, 12, 4);
		}
    	if (realPower >= 3) {
    		graphic.setColor(0xFBDC79);
			graphic.fillRect(x + 24, y, 12, 4);
		}
    	if (realPower >= 4) {
    		graphic.setColor(0xFFFF66);
			graphic.fillRect(x + 36, y, 12, 4);
		}

		// The clip is reset to the full screen here, which drops any clip the caller set.
		graphic.setClip(0, 0, 176, 208);
    	graphic.setColor(9);
		graphic.drawRect(x, y, (realPower * 12), 4);
    }

    /** Draws an arrow; 1 and 2 point along the first row, 3 and others along the second. */
	public final void drawPointer(int pointer, int x, int y, Graphics graphic) {

		// Each case clips a 7 by 5 or 5 by 7 window onto a different part of the sprite image.
		// Pointer 1 shows image columns 4 to 10, rows 0 to 4; pointer 2 shows columns 0 to 6, rows
		// 7 to 11.
		if (pointer == 1) {
			graphic.setClip(x, y, 7, 5);
			graphic.drawImage(GolfHud.waterImage, x - 4, y, Graphics.TOP | Graphics.LEFT);
		} else if (pointer == 2) {
			graphic.setClip(x, y, 7, 5);
			graphic.drawImage(GolfHud.waterImage, x, y - 7, Graphics.TOP | Graphics.LEFT);
		} else if (pointer == 3) {
			graphic.setClip(x, y, 5, 7);
			graphic.drawImage(GolfHud.waterImage, x - 6, y - 5, Graphics.TOP | Graphics.LEFT);
		} else {
			graphic.setClip(x, y, 5, 7);
			graphic.drawImage(GolfHud.waterImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		// The clip is always left at the full screen afterwards, whatever the caller set.
		graphic.setClip(0, 0, 176, 205);
	}

    /** Handles the end screen. */
	private final void handleEndScreen(Graphics graphic) {

		switch (action) {
		case 6:
			actionTicks = 0;
			break;
		case 7:
			IntroScreen.closed = false;
			IntroScreen.select = 6;
			IntroScreen.openMenu(0);
	        // Goes to the next state
	        state = 102;
	        actionTicks = 0;
			break;
		default:
			break;
		}
	}

	/** Updates and draws the game while the player is aiming and hitting. */
	private final void updateGame(Graphics graphic) {

		// Ignores keys for a short while after the hole starts
		if (waitingStart) {
			// Keys are ignored for up to 50 frames. Any key ends the wait at once by jumping
			// startTicks to 50, but that key is still discarded by the action reset below.
			if (startTicks < 50) {
				startTicks++;
				if (action != 0) {
					actionTicks = 0;
					action = 0;
					startTicks = 50;
				}
			} else {
				waitingStart = false;
				// Bit (1 << hintId) of shownHints marks a shown hint, so hint 0 tests 0x1 and hint
				// 4 tests 0x10; a hint is only queued when none is showing.
				if (hintsEnabled && hintId == -1 && (shownHints & 1) == 0) {
					hintId = 0;
					hintTimer = 0;
				}
			}
			action = 0;
		}
		if (hintId == 0) {
			action = 0;
		}
		if (action == 3 || action == 4 || action == 1 || action == 2) {
			if (InputState.locked) {
				action = 0;
			} else if (UnionJack.phase == 0) {
				action = 6;
			}
		}

		// While the swing meter runs only the meter is redrawn
		boolean skipDraw = false;
		// During swing meter phases 4 to 6 only the meter is redrawn. Key 7 drops the meter back
		// to phase 2 and falls through to a full redraw that frame.
		if (SlideBar.mode == 4 && !swingPaused
				&& (UnionJack.phase == 4 || UnionJack.phase == 5 || UnionJack.phase == 6)) {
			UnionJack.draw(graphic);
			if (action == 7) {
				UnionJack.phase = 2;
				UnionJack.onKey(7);
			} else {
				skipDraw = true;
			}
		}
		if (!skipDraw) {
			// Later calls paint over earlier ones, so this order sets the layering: boards, ball,
			// meter, slide bar, then the HUD on top.
			MetalGear.update(action, graphic);
			Class3.update(action, graphic);
			MetalGearFoxDie.draw(graphic);
			UnionJack.draw(graphic);
			SlideBar.update(action, graphic);
			Loading.draw(graphic);
		}

		// The ball has come to rest
		if (MetalGearFoxDie.state == 2) {
			needsRepaint = true;
			// A ball that landed takes its rest position. Under 30 units from the target the
			// putting screen follows, and previousScreen remembers where to return.
			if (MetalGearFoxDie.landed) {
				MetalGearFoxDie.ballX = MetalGearFoxDie.restPos[0];
				MetalGearFoxDie.ballY = MetalGearFoxDie.restPos[1];
				MetalGearFoxDie.state = 4;
				MetalGearFoxDie.settled = true;
				Class3.onBallStopped();
				if (MetalGearFoxDie.distance < 30) {
					puttMode = 1;
					Loading.messageTimer = 0;
					previousScreen = screen;
					screen = 206;
				} else {
					screen = 205;
					MetalGear.reset();
					Ballistics.resetPending = true;
					Class3.resetRequested = true;
				}
			} else {
				screen = 203;
				Ballistics.needsRedraw = true;
			}
		}
		// Operator precedence makes this read as (!inputBlocked && mode 1) || mode 9, so in mode 9
		// the confirm key opens the shot view even while inputBlocked is set.
		if (action == 6 && (!inputBlocked && SlideBar.mode == 1 || SlideBar.mode == 9)) {
			actionTicks = 0;
			screen = 202;
			Ballistics.needsRedraw = true;
			Class3.pause();
			Loading.mode = 3;
			if (hintsEnabled && hintId == -1 && (shownHints & 0x10) == 0) {
				hintId = 4;
				hintTimer = 0;
			}
		}
		if (action == 7 && !InputState.locked && (SlideBar.mode == 1 || SlideBar.mode == 9)) {
			pauseGame();
		}
	}

	/** Updates and draws the shot result. */
	private final void updateShotResult(Graphics graphic) {
		// All keys are swallowed while hint 4 is showing.
		if (hintId == 4) {
			action = 0;
		}
		Class3.updateResult(action, graphic);
		Loading.draw(graphic);
		MetalGearFoxDie.draw(graphic);
		// While Ballistics is busy the result is drawn but keys are not handled, so a key pressed
		// then is lost.
		if (Ballistics.busy) {
			return;
		}
		if (action == 7 || action == 5) {
			actionTicks = 0;
			// Terrain type 5 goes to screen 208 without resetting the boards; any other terrain
			// resets them and flags levelReset.
			if (Class3.terrainAt(MetalGearFoxDie.ballX, MetalGearFoxDie.ballY) == 5) {
				screen = 208;
			} else {
				screen = 201;
				MetalGear.reset();
				Ballistics.resetPending = true;
				Class3.resetRequested = true;
				levelReset = true;
			}
			Loading.mode = 3;
		}
	}

}
