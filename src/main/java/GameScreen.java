import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Main canvas that owns the game state, the frame loop, the save record "pg.sav" and the top-level
 * paint order.
 */
public final class GameScreen extends GameCanvas implements Runnable{
	
	public int gameState;
	public int levelId;
	
	public byte inputPhase = 0;
	public byte comfirmMusic = 0;
	public byte cancelMusic = 0;
	
	public byte phase = 0;
	public byte carSelect = 0;
	public byte lapState = 0;
	public byte raceState = 0;
	public byte cursorState = 0;
	public byte brakeFlag = 0;
	public byte steerFlag = 0;
	public byte sandMusic = 0;
	
	public int drawnState = -1;
	public boolean paused = false;
	public boolean aiEnabled = false;
	public int messageIndex;
	
	public static boolean debugMode = false;
	public static boolean firstRun = true;
	public static boolean finished = false;
	public boolean needsRedraw = false;

	public int gameMode = 0;
	public int exitCode;
	public int completedMask = 0;
	public int exitTimer;
	
	public MenuScreen menuView;
	public GolfHud boardView;
	public Ballistics boardModel;
	public Board hudPanel;
	public InputState inputState;
	public Board2 board;
	public SwingController barImages;
	public boolean failed = false;
	private long lastFrameTime;
	public boolean animating;
	public boolean finished4 = false;
	public boolean toggled = false;
	public int choice = 1;
	public String inputName = "Player";
	public int nameIndex;
	public String pickedName = "";
	/**
	 * A value of 37 is the last index of the 38-character save alphabet, the one used to pad names
	 * shorter than six characters.
	 */
	public int nameChars[] = { 0, 37, 37, 37, 37, 37 };
	
	public int idleTicks = 0;
	public int bonusCount = 0;
	public int boardHalf = 0;
	public boolean bonusMode = false;
	public int carCount = 0;
	
	public static final byte letterWidths[] = { 4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4,
		4, 4, 3, 5, 4, 3, 4 };
	
	public int extraFlag = 0;
	public byte boardCells[] = new byte[72];
	public boolean firstShot = true;
	public int dialogIndex = 0;
	public int courseTable[][] = { { 5, 2, 2, 4 }, { 2, 5, 3, 5 }, { 3, 4, 5, 2 },
			{ 4, 3, 4, 3 }, { 4, 4, 4, 5 } };
	
	public String driverNames[] = { "KORVAN", "TELLSON", "BERNARD", "WEBER",
			"MARTIN", "JAMES", "MURPHY", "GARCIA", "WILLIAMS", "LERO", "KELLY",
			"WALSH", "JACKSON", "LYNCH", "ANDERSEN", "IVANOV", "MULLER",
			"SMITH", "DAVIS", "YOUNG", "BECKER", "JONES", "SCHULZ", "MILLER",
			"WILSON", "MOORE", "TAYLOR", "HARRIS", "THOMPSON", "DUPONT" };
	
	public int holeIndex = 0;
	public int[] holeStrokes = new int[18];
	public int strokeTotal = 0;
	public int counter;
	public int[] scores = new int[30];

	public int bestRanks[] = new int[30];
	public int kinds[] = new int[30];
	public int totals[] = new int[30];
	public int cameraX;
	public int cameraY = 0;
	public String names[] = new String[10];
	public int highScores[] = new int[10];
	public int highLevels[] = new int[10];
	public boolean editingName = false;
	public int saveIds[] = { 1020, 1021, 1022, 1023, 1024, 1025, 1026, 1027,
			1028, 1029 };
	public int editIndex = -1;
	public static String defaultName = "Player";
	public int currentValues[] = { 4, 2, 5, 3 };
	public int defaultLevel = 0;
	public int cursorPos = 10;
	public int difficulty2 = 1;
	public int activeSlot = 0;
	public static String activeName = defaultName;
	public int activeValues[] = currentValues;
	public byte inputMode = 1;
	public byte gameSpeed = 1;
	public int playerCount = 1;
	
	public int playerScores[] = new int[2];
	public int positions[][] = { new int[2], new int[2] };
	public int[] counters = new int[2];
	public int[] playerOrder = new int[2];
	public boolean[] finished2 = new boolean[2];
	public boolean[] eliminated = new boolean[2];

	public int mainSelection = 1;
	public int frameSpeed = 1;
	public boolean isSfxEnabled = true;
	public boolean hasNext = false;
	public static boolean hasCheatUnlock = false;
	public boolean isMusicOn = true;
	public boolean autoRun = true;
	public boolean hasSaved = false;
	public int frameTimer = 0;
	public boolean finished3 = false;
	public boolean firstHalfDone = false;
	public boolean hasOptionC = false;
	public boolean hasOptionD = false;
	public static boolean bonusMode2 = false;

	public Image logoImage;
	/**
	 * Save record layout: 0 game-saved flag, 1-8 options, 9-98 ten high-score slots of 9 bytes,
	 * 99-335 game data, 399 unlock flag.
	 */
	public static byte[] saveBuffer = new byte[400];
	public static boolean isPausedRender = false;

	public static int gcCounter = 0;
	public static boolean isThreadPaused = true;
	public boolean isStopped = false;
	public static boolean isPainting = false;
	public int actionTicks = 0;
	public int action = 0;
	public int animFrame = 0;

	public static boolean keyReleasedFlag = false;
	public int keyCode = -1;

	public int blinkTick = 0;
	public boolean busy = false;
	public int transitionType = 0;

	public Image backgroundImage = null;
	public int loadingPercent = 0;
	
	public boolean isFirstRun = true;
	public int lastMenuIndex = 3;
	
	
	public Image arrowLeft1 = null;
	public Image arrowRight1 = null;
	public Image arrowLeft2 = null;
	public Image arrowRight2 = null;
	public Image newImage = null;
	public int arrowOffset = 6;
	public int arrowRightX = 154;
	public int arrowStep = -1;
	
	public String[] menuTexts = {
			"EXTREME URBAN RACING AND|ULTIMATE CARS!",
			"'THE BEST GAME OF BILLIARDS':|GAMESPOT", 
			"BECOME A WORLD CHAMPION|IN 2006!",
			"VISIT YOUR GAME PORTAL|TO DOWNLOAD MORE|NORTHWIND GAMES!"};
	
	public String[] extraMessages = null;
	
	public String messageText = "PRESS 5|TO GET IT!";
	public String visitText = "PRESS 5 TO VISIT";
	public String aspUrlKey = "URL-ASP2";
	public String mdplUrlKey = "URL-MDPL";
	public String rs06UrlKey = "URL-RS06";
	public String operatorUrlKey = "URL-OPERATOR";
	
	public int blinkCounter = 0;
	public int hintDelay = 10;
	public int buttonsHeld = 0;
	public int creditsPage = 0;
	public int carOffsetX = 0;
	public int musicPosition = 0;
	public String[] nameBuffer = new String[6];
	public static int maxLives = 3;
	
    public static int blinkCounter2 = 0;
    public static boolean isLoadingAssets = true;
    public boolean firstRun2 = true;
    public int introTimer = 0;
    private boolean firstFrame = true;
    public int animTicks = 0;
    public int timerFrames;
    
    public static boolean isFullScreenForced = false;
    public static boolean isGameLoaded = false;
    
    public static int difficulty = 1;
    
    public int tickCount = 0;
    public int tickTarget = 0;
	public int cardScores[] = {0, 0, 0, 0};
	public int backTotals[] = {0, 0, 0, 0};
    
    public static int lastPending = -1;
    
    public static int lastBgId = -1;
    public static int drawIndex = 0;
    
    public static String[] strings = null;
    
    public GameScreen() {
		super(false);

		gameState = 101;
		boardView = new GolfHud(this);
		boardModel = new Ballistics(this);
		hudPanel = new Board(this);
		barImages = new SwingController(this);
		inputState = new InputState(this);
		board = new Board2(this);
		menuView = new MenuScreen(this);
		for (int i = 0; i < 10; i++) {
			names[i] = "A     ";
			highLevels[i] = 1;
			highScores[i] = 0;
			saveIds[i] = 1020 + i;
		}

		// If the logo cannot be loaded, logoImage stays null, and the first paint in state 101
		// throws inside paint's catch.
		try {
			logoImage = Image.createImage("/Logo.png");
		} catch (Exception exception) {
		}
		
		setFullScreenMode(true);
		(new Thread(this)).start();
	}

	/**
	 * Checks conditions for the current screen ID and triggers menu transitions if needed.
	 */
	public final void updateScreenTransition() {
		if (gameState != 103 ||
		   levelId == 210 ||
		   levelId == 202 || 
		   levelId == 203 || 
		   levelId == 206 || 
		   levelId == 209) {
			if (gameState == 109) {
				menuView.closed = false;
				menuView.setMenu(6);
				gameState = 102;
				drawnState = -1;
				lastPending = -1;
				lastBgId = -1;
				actionTicks = 0;
				return;
			}
			
			drawnState = -1;
			lastBgId = -1;
			lastPending = -1;
			actionTicks = 0;
		} else if (((levelId == 201 && inputState.mode == 1) || 
		          (levelId == 208 && board.mode != 9 && inputState.mode == 1))) {
			busy = false;
			menuView.hasSubmenu = true;
			menuView.closed = false;

			menuView.setMenu(4);
			menuView.savedSelection = levelId;
			gameState = 102;
			drawnState = -1;
			lastBgId = -1;
			lastPending = -1;
			actionTicks = 0;
			if (levelId == 206) {
				boardView.messageState = 1;
				timerFrames = 0;
			}
		}
	}
		
	

	/**
	 * Writes the whole 400-byte buffer as record 1. Game data at 99 and above is only rewritten
	 * when z is true; otherwise the bytes left from the last load or save are stored again.
	 */
	public final void saveProgress(boolean z) {
		try {
			RecordStore store = RecordStore.openRecordStore("pg.sav", true);
			saveBuffer[0] = (byte) (z ? 1 : 0);
			saveBuffer[399] = (byte) (hasCheatUnlock ? 1 : 0);
			saveBuffer[1] = (byte) (isMusicOn ? 1 : 0);
			saveBuffer[2] = (byte) (hasSaved ? 1 : 0);
			saveBuffer[3] = (byte) (autoRun ? 1 : 0);
			saveBuffer[4] = (byte) frameTimer;
			saveBuffer[5] = (byte) (firstHalfDone ? 1 : 0);
			saveBuffer[6] = (byte) (hasOptionC ? 1 : 0);
			saveBuffer[7] = (byte) (hasOptionD ? 1 : 0);
			saveBuffer[8] = inputMode;
			for (int i = 0; i < 10; i++) {
				names[i] = names[i].toUpperCase();
				for (int j = 0; j < 6; j++) {
					if (j < names[i].length()) {
						byte b;
						// Finds the character's index in the alphabet. A character that is not in
						// it runs past the end, and the outer catch then abandons the whole save.
						for (b = 0; names[i].charAt(j) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(b); b++);
						// Slot i uses bytes 9+i*9 to 17+i*9, e.g. slot 2: name at 27-32, level at
						// 33, score at 34-35.
						saveBuffer[9 + j + i * 9] = b;
					} else {
						saveBuffer[9 + j + i * 9] = (byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
								.length() - 1);
					}
				}

				saveBuffer[15 + i * 9] = (byte) highLevels[i];
				// The score is stored big-endian, e.g. 1000 gives bytes 3 and -24. Only 0..32767
				// reads back unchanged, because loading sign-extends the high byte.
				saveBuffer[16 + i * 9] = (byte) (highScores[i] >> 8);
				saveBuffer[17 + i * 9] = (byte) (highScores[i] & 0xff);
			}

			if (saveBuffer[0] == 1) {
				saveBuffer[99] = (byte) difficulty2;
				saveBuffer[106] = (byte) gameMode;
				saveBuffer[107] = (byte) counter;
				saveBuffer[108] = (byte) choice;
				saveBuffer[182] = (byte) hudPanel.lives;
				saveBuffer[183] = (byte) hudPanel.credits;
				// Modes 5 and 6 store 36 board bytes at 109-144; mode 3 stores all 72 at 109-180,
				// so byte 181 holds boardHalf or carCount depending on mode.
				if (saveBuffer[106] == 6 || saveBuffer[106] == 5) {
					for (int i = 0; i < 2; i++) {
						for (int j = 0; j < 18; j++) {
							saveBuffer[109 + j + i * 18] = boardCells[i * 18 + j];
						}
					}
					saveBuffer[181] = (byte) boardHalf;
					if (difficulty2 == 5) {
						saveBuffer[100] = (byte) nameIndex;
					} else {
						defaultName = defaultName.toUpperCase();
						for (int j = 0; j < 6; j++) {
							if (j < defaultName.length()) {
								// A bad character here only skips that byte, which keeps its
								// previous value, instead of aborting the save.
								try {
									byte b;
									for (b = 0; defaultName.charAt(j) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
											.charAt(b); b++)
										;
									saveBuffer[100 + j] = b;
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							} else {
								saveBuffer[100 + j] = (byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
										.length() - 1);
							}
						}
					}
				} else if (saveBuffer[106] == 3) {
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 18; j++) {
							saveBuffer[109 + j + i * 18] = boardCells[i * 18 + j];
						}
					}
					saveBuffer[181] = (byte) carCount;
					for (int i = 0; i < 30; i++) {
						saveBuffer[184 + i] = (byte) scores[i];
						saveBuffer[214 + i] = (byte) bestRanks[i];
						saveBuffer[244 + i] = (byte) kinds[i];
						// Totals are split like high scores: high byte at 274+i, low byte at
						// 304+i.
						saveBuffer[274 + i] = (byte) (totals[i] >> 8);
						saveBuffer[304 + i] = (byte) (totals[i] & 0xff);
					}

					saveBuffer[334] = (byte) cameraX;
					defaultName = defaultName.toUpperCase();
					for (int i = 0; i < 6; i++) {
						if (i < defaultName.length()) {
							byte b;
							for (b = 0; defaultName.charAt(i) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
									.charAt(b); b++)
								;
							saveBuffer[100 + i] = b;
						} else {
							saveBuffer[100 + i] = (byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
									.length() - 1);
						}
					}
				}
				saveBuffer[335] = (byte) extraFlag;
			}
			// The first save creates record 1; every later save overwrites it.
			if (store.getNumRecords() == 0) {
				store.addRecord(saveBuffer, 0, saveBuffer.length);
			} else {
				store.setRecord(1, saveBuffer, 0, saveBuffer.length);
			}
			store.closeRecordStore();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Restores only the options and the high-score table; game data from byte 99 on is read into
	 * saveBuffer but not unpacked here.
	 */
	public final void loadProgress() {
		try {
			RecordStore store;
			// A missing store makes openRecordStore throw, and the catch returns with the defaults
			// left untouched.
			if ((store = RecordStore.openRecordStore("pg.sav", false)) == null) {
				return;
			}
			if (store.getNumRecords() == 0) {
				return;
			}
			saveBuffer = store.getRecord(1);
			store.closeRecordStore();
			// The stored byte 0 (the z passed to saveProgress) is loaded into failed.
			failed = saveBuffer[0] == 1;
			hasCheatUnlock = saveBuffer[399] == 1;
			isMusicOn = saveBuffer[1] == 1;
			hasSaved = saveBuffer[2] == 1;
			autoRun = saveBuffer[3] == 1;
			frameTimer = saveBuffer[4];
			firstHalfDone = saveBuffer[5] == 1;
			hasOptionC = saveBuffer[6] == 1;
			hasOptionD = saveBuffer[7] == 1;
			inputMode = saveBuffer[8];
			for (int i = 0; i < 10; i++) {
				names[i] = "";
				for (int j = 0; j < 6; j++) {
					nameChars[j] = saveBuffer[9 + j + i * 9];
					StringBuffer buffer = new StringBuffer();
					String[] names = this.names;
					names[i] = buffer.append(names[i]).append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j])).toString();
				}

				names[i].trim();
				highLevels[i] = saveBuffer[15 + i * 9];
				// The low byte is masked so it adds 0..255; the high byte keeps its sign.
				highScores[i] = (saveBuffer[16 + i * 9] << 8)
						+ (saveBuffer[17 + i * 9] & 0xff);
			}

		} catch (Exception exception) {
			return;
		}
	}
	/**
	 * Frame loop: input, synchronous paint, then a wait that sets the frame rate.
	 */
	public final void run() {
		while (!isStopped) {
			if (isThreadPaused) {
				continue;
			}
			long startTime = System.currentTimeMillis();
			mapKeyToAction();
			repaint();
			serviceRepaints();
			if (gameState == 103
					&& levelId == 201
					&& inputState.mode == 4
					&& !busy
					&& (barImages.state == 4 || barImages.state == 5 || barImages.state == 6)) {
				// About 30 fps (33 ms) while the swing bar is in states 4-6; otherwise about 12
				// fps (83 ms). The wait ends early if the elapsed time is not positive, e.g. when
				// the clock moves backwards.
				while (System.currentTimeMillis() - startTime < 33L
						&& System.currentTimeMillis() - startTime > 0L) {
					Thread.yield();
				}
			} else {
				// States 115 and 122 skip both the wait and the periodic collection.
				if (gameState == 115 || gameState == 122) {
					continue;
				}
				// Forces a collection every 16th frame.
				if ((gcCounter++ & 0xf) == 0) {
					System.gc();
				}
				while (System.currentTimeMillis() - startTime < 83L
						&& System.currentTimeMillis() - startTime > 0L) {
					Thread.yield();
				}
			}
		}

		// Only reached once isStopped is set.
		GloftVSPG.exitApp();
	}
    public final void paint(Graphics graphics) {
        // Guards against re-entry; every path out of paint must clear isPainting again, including
        // the early return below.
        if (isPainting) return;
        isPainting = true;
        try {
        	if(busy || 112 == gameState){
        		action = 0;
        	}
       
        	GameUtil.updateSound();
            
        	if(exitCode > -1 && !isPausedRender){
        		if(action != 0){
        			action = 0;
        			// A key press sets the timer to its limit, so the next frame ends the display.
        			exitTimer = (int) (GolfHud.menuItemIds[exitCode].length * 20);
        		}
        		
        		exitTimer +=1;
        		exitTimer += 0.5;
        		// The display lasts length*20 frames, e.g. 3 entries give 60 frames, about 5 s at
        		// 83 ms per frame. When it ends, the entry's bit is set in completedMask.
        		if(exitTimer> (int)(GolfHud.menuItemIds[exitCode].length * 20)){
        			completedMask |= (1 << exitCode);
        			exitCode = -1;
        			exitTimer = 0;
        		}
        	}
        	renderState(graphics);
            // Drops images that the new state does not use, so that the collector can free them.
            if (gameState != 102 && MenuScreen.fontImageRecolor != null && gameState !=109) {
                MenuScreen.fontImageRecolor  = null;
                System.gc();
            }
            if (gameState == 102 && MenuScreen.fontImageUnused != null) {
                MenuScreen.fontImageUnused  = null;
                System.gc();
            }
            if (gameState != 109 && backgroundImage != null) {
                arrowLeft1    = null;
                arrowLeft2    = null;
                arrowRight1   = null;
                arrowRight2   = null;
                backgroundImage  = null;
                System.gc();
            }
            if (gameState != 102 && finished && newImage != null) {
                newImage  = null;
                System.gc();
            }
            if (gameState == 101) {
               // The shift binds looser than the minus, so this is (176-w)>>1, centring on
               // 176x204; 20 is TOP|LEFT. For example, w=100 gives x=38.
               graphics.drawImage(logoImage, 176 - logoImage.getWidth()>> 1, 204 - logoImage.getHeight() >> 1, 20);
           }
            if(gameState == 103 && levelId == 203){
            	 boardView.drawIntro(graphics);
            }
           
            if (gameState == 103 && (levelId != 205 && levelId != 210)) {
            	 boardView.drawView(graphics);
            }

            if ((gameState == 103 && ((levelId == 201) || (levelId == 208))) && inputState.mode != 5 &&  inputState.mode != 6 && inputState.mode != 7) {
            	barImages.draw(graphics);         
            }
            if (levelId == 206 && cameraY == 1) {
                menuView.drawText((strings[14] + "?"), 55, 178, 0, graphics);
                menuView.drawSoftKeys(GameScreen.strings[5], GameScreen.strings[6], graphics);
            }
            if (levelId == 202) {
                if(!Ballistics.cancelMusic)
                	menuView.drawSoftKeys(strings[2], "",graphics);
            }
            if (gameState == 105) {
                drawTitle(strings[15], false, graphics);
                int y =0;
                int i = 0;
                drawCenteredText("PAD / 2, 4, 6, 8 :",  y = (i = 30) + 12, 3, graphics);
                drawCenteredText(strings[46],y+=12,1,graphics);
                drawCenteredText(strings[47],y+=12,3,graphics);
                drawCenteredText(strings[48],y+=12,1,graphics);
                drawCenteredText(strings[51],y+=12,3,graphics);
                drawCenteredText(strings[50],y+=12,1,graphics);
                drawCenteredText(strings[49],y+=12,3,graphics);
                drawCenteredText(strings[52],y+=12,1,graphics);
                drawCenteredText("1 / 3:",y+=12,3,graphics);
                drawCenteredText(strings[53],y+=12,1,graphics);
                drawCenteredText("7:",y+=12,3,graphics);
                drawCenteredText(strings[54],y+=12,1,graphics);
                menuView.drawSoftKeys(strings[2], "",graphics);
            }
            if (busy) {
                /* screen transition: black bars drawn over the view */
                if (transitionType == 0) {
                    // Bars step 20 px per frame and the transition ends when blinkTick passes 100,
                    // after 6 frames.
                    blinkTick += 20;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, blinkTick, 176, 102 - blinkTick);
                    graphics.fillRect(0, 102, 176, 102 - blinkTick);
                    if (levelId == 201) {
                        // Resets the shot only on the first frame of the transition.
                        if (blinkTick <= 20) {
                            boardModel.resetShot(0);
                        }
                    }
                    if (blinkTick > 100) {
                        busy = false;
                        transitionType = 0;
                        if (levelId == 201 || levelId == 208 ) {
                            hasNext = true;
                            introTimer = 0;
                        }
                    }
                } else {
                    // The second style steps 5 px and ends after 8 frames, when both 40 px bars
                    // have shrunk to zero height.
                    blinkTick += 5;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 176, 40 - blinkTick);
                    graphics.fillRect(0, 168 + blinkTick, 176, 40 - blinkTick);
                    if (levelId == 201) {
                        if (blinkTick <= 5) {
                            boardModel.resetShot(0);
                        }
                    }
                    if (blinkTick > 35) {
                        busy = false;
                        transitionType = 0;
                        if (levelId == 201) {
                            hasNext = true;
                            introTimer = 0;
                        }
                    }
                }
            }
            if (paused && gameState != 112 && board.mode != 9
                    && (levelId ==  201 || levelId ==  203 || levelId ==  205 || levelId == 208)) {
                menuView.drawSoftKeys("", strings[12], graphics);
                if (action ==  6 || action ==  5) {
                	moveCursor();
                    if (!InputState.isPressed) {
                        barImages.tick ++;
                    }
                    // The ball counts as arrived within 2 px of the target, or at once when board
                    // mode is 9.
                    if (MathUtil.distance(positions[activeSlot][0], positions[activeSlot][1], 
                                      boardModel.targetX, boardModel.targetY) <= 2 || board.mode == 9) {
                        timerFrames = 60;
                        levelId = 209;
                        boardModel.shotX = board.shotX = boardModel.targetX;
                        boardModel.shotY = board.shotY = boardModel.targetY;
                        eliminated[activeSlot] = true;
                        finished2[activeSlot] = true;
                        positions[activeSlot][0] = boardModel.targetX;
                        positions[activeSlot][1] = boardModel.targetY;
                        counters[activeSlot] = barImages.tick;
                        if(board.mode == 9)boardModel.drawBall(0, graphics);
                        board.mode = 0;
                        gameState = 103;

                        // Clears the guard before the early return, or every later paint would be
                        // skipped.
                        isPainting = false;
                        return;
                    }
                    hasNext = false;
                    Ballistics.resetAim = true;
                    boardModel.dirty = true;
                    boardModel.centerView();
                    board.shotX = boardModel.shotX;
                    board.shotY = boardModel.shotY;
                    // Centres the view on the shot, then clamps it into [0, mapSize - viewSize].
                    // For a 176-wide view, a shot at x=50 gives -38, clamped to 0. If the map is
                    // smaller than the view, the upper clamp is applied last and the result goes
                    // negative.
                    boardModel.viewX = board.shotX - Ballistics.viewWidth / 2;
                    boardModel.viewY = board.shotY - Ballistics.viewHeight / 2;
                    if (boardModel.viewX < 0) {
                        boardModel.viewX = 0;
                    }
                    if (boardModel.viewY < 0) {
                        boardModel.viewY = 0;
                    }
                    if (boardModel.viewX > (boardModel.mapWidth - Ballistics.viewWidth)) {
                        boardModel.viewX = boardModel.mapWidth - Ballistics.viewWidth;
                    }
                    if (boardModel.viewY > (boardModel.mapHeight - Ballistics.viewHeight)) {
                        boardModel.viewY = boardModel.mapHeight -  Ballistics.viewHeight;
                    }
                    levelId = 204;
                    timerFrames = 32;
                    keyCode = 103;
                    blinkTick = 0;
                    busy = false;
                    gameState = 112;
                    actionTicks = 0;
                }
            }
        } catch (Exception exception) {
            System.out.println("PAINT ERROR");
        }
        // Handled outside the try, so a paint error does not leave a key release pending.
        if (keyReleasedFlag) {
            actionTicks = 0;
            if ((201 == levelId || 208 == levelId) && gameState == 103  && !InputState.isLocked && barImages.state !=  8) {
                mapKeyToAction();
                barImages.onKey(0);
            }
            keyReleasedFlag = false;
        }
        isPainting = false;
    }
}
