/*
 * Runs the whole game on one canvas. The constructor starts a thread that, about every 83 ms (33
 * ms while the swing bar runs), turns the last key code into an action code and repaints
 * synchronously, so all screen logic runs inside paint. renderState picks one handler per
 * gameState value, and within state 103 per levelId. Handlers move between screens by writing
 * gameState, levelId and nextState, usually through state 112, which draws closing bands before
 * switching to nextState. Options, the high-score table and a resumable game share one 400-byte
 * record written by saveProgress and read by loadProgress and the main menu's restore entry.
 * Assets load one step per frame through loadAsset, and releaseResources drops them again.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Screen logic and drawing both run inside paint, which this class's own thread drives through
 * repaint and serviceRepaints. Each helper object is constructed with a reference to this canvas.
 */
public final class GameScreen extends GameCanvas implements Runnable{
	
	/**
	 * Top-level screen code. renderState calls one handler for each value it lists from 101 to
	 * 122, values with no case draw nothing, and 103 hands over to levelId.
	 */
	public int gameState;
	/**
	 * Sub-screen, used only while gameState is 103. renderState maps 201 to 210 to their handlers;
	 * 207 and any other value draw nothing.
	 */
	public int levelId;
	
	/**
	 * Sound handles returned by GameUtil.loadSound. A value of 0 means not loaded yet, and
	 * loadAsset tests for 0 before loading most of them. releaseResources does not touch these
	 * fields, so a handle survives a return to the menu.
	 */
	public byte titleMusic = 0;
	public byte comfirmMusic = 0;
	public byte cancelMusic = 0;
	
	public byte browseMusic = 0;
	public byte clubSelectMusic = 0;
	public byte putterSound = 0;
	public byte swingSound = 0;
	public byte inholeSound = 0;
	public byte obSound = 0;
	public byte waterSound = 0;
	public byte sandMusic = 0;
	
	/**
	 * Screens that redraw their static parts only while drawnState is not 0 set it to 0 after
	 * drawing. Writing -1 forces one full redraw on the next frame.
	 */
	public int drawnState = -1;
	/**
	 * While aiTurn is set, paint shows a single soft key and treats action 5 or 6 as the signal to
	 * play the other slot's shot through resolveShot. updatePlayer sets aiTurnPending instead, and
	 * renderState turns it into aiTurn at the start of the next paint.
	 */
	public boolean aiTurn = false;
	public boolean aiTurnPending = false;
	/**
	 * Level that was left when play moved on to message level 206 or scoring level 209.
	 * resolveScoring treats the value 208 specially, and the per-shot resets write 201.
	 */
	public int previousLevel;
	
	/**
	 * Set by updateAimView when it returns from the shot view to level 201.
	 */
	public static boolean backFromAim = false;
	/**
	 * drawMoreGames saves once, on the first visit to page 0 in this run, and then clears this
	 * flag.
	 */
	public static boolean firstVisit = true;
	public static boolean newImageLoaded = false;
	/**
	 * Raised by drawEndingScreen when the ball moves on to level 208, and lowered again by
	 * setUpHole and startRound.
	 */
	public boolean needsRedraw = false;

	/**
	 * Copied from menuView.selectedItem when a menu entry starts play. Play code branches on 1
	 * (single holes from the hole list), 3 (a 30-row leaderboard over several rounds), 5 (summed
	 * strokes) and 6 (holes won). Other values only reach default branches.
	 */
	public int gameMode = 0;
	/**
	 * Index into GolfHud.hintLines of the hint that is showing, or -1. paint counts hintTimer up
	 * while it is not -1 and sets it back to -1 when the time runs out.
	 */
	public int hintId;
	/**
	 * Bit mask of finished hints. Bit n is set when hint n has run its full time, and updateGame
	 * and drawPlaying only queue a hint whose bit is clear. updateMainMenu clears the mask
	 * whenever a menu entry starts something.
	 */
	public int shownHints = 0;
	public int hintTimer;
	
	/**
	 * Helper objects. Each is built in the constructor with this canvas, and paint and the screen
	 * handlers call into them every frame.
	 */
	public MenuScreen menuView;
	public GolfHud hud;
	public Ballistics course;
	public Board panel;
	public InputState inputState;
	public Board2 ball;
	public SwingController swing;
	/**
	 * True when the stored record holds a game to resume. loadProgress reads it from save byte 0,
	 * and startRound, updateDialog and the end-of-game paths set it before they save.
	 */
	public boolean savedGame = false;
	/**
	 * Time of the first splash frame, or 0 before it. drawSplash measures its 3000 ms from this
	 * value.
	 */
	private long lastFrameTime;
	/**
	 * Set by resolveRound when the players are level and a play-off must follow. Each resolveRound
	 * call clears it first.
	 */
	public boolean tied;
	public boolean playOff = false;
	public boolean toggled = false;
	/**
	 * Hole number from 1 to 18. Per-hole arrays such as holePars and each scoreCard row are read
	 * at currentHole - 1.
	 */
	public int currentHole = 1;
	/**
	 * Name built from nameChars when the name editor or the high-score editor confirms. The name
	 * editor then copies it into defaultName.
	 */
	public String inputName = "Player";
	/**
	 * Index into driverNames of the match opponent. drawDifficultySelect picks it, and the restore
	 * path reads it back from save byte 100.
	 */
	public int opponentIndex;
	public String opponentName = "";
	/**
	 * Per-character indices into the 38-character alphabet used for names: A to Z, 0 to 9, '.' and
	 * space. Index 37 is the space, so the initial value spells 'A' followed by five spaces.
	 * loadProgress also uses this array as scratch.
	 */
	public int nameChars[] = { 0, 37, 37, 37, 37, 37 };
	public int nameCursor = 0;
	
	/**
	 * Shared selection index. It is the golfer row in drawGolferSelect and the edited character in
	 * drawHighScores, and it is reset to 0 before each score screen.
	 */
	public int cursor = 0;
	/**
	 * Sum of par over the holes counted so far. computeTotals builds it and drawScores prints it.
	 */
	public int frontParTotal = 0;
	/**
	 * Which holes count: 0 is holes 1 to 9, 1 is holes 10 to 18, and 2 is all 18. 3 means play-off
	 * order, where drawScoreScreens takes the last hole from playOffHoles.
	 */
	public int courseHalf = 0;
	public boolean fullRound = false;
	/**
	 * Round number in mode 3, starting at 1. Row round - 1 of scoreCard holds that round's
	 * strokes, and computeTotals and drawScores walk rows 0 to round - 1.
	 */
	public int round = 0;
	
	/**
	 * Par of each hole, read at hole - 1. Holes 1 to 9 add up to 36 and holes 10 to 18 to 35, the
	 * same fixed values drawScores prints for completed rounds.
	 */
	public static final byte holePars[] = { 4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4,
		4, 4, 3, 5, 4, 3, 4 };
	
	/**
	 * Slot that played first on the last scored hole. When both slots score the same on a hole,
	 * drawScoreScreens keeps this slot first.
	 */
	public int honour = 0;
	/**
	 * Four rows of 18 bytes, indexed row * 18 + hole - 1. In mode 3 a row is a round; in modes 5
	 * and 6 a row is a player slot. Once a mode 6 hole is complete, its entries are replaced by 1,
	 * 0 or -1.
	 */
	public byte scoreCard[] = new byte[72];
	/**
	 * Which side of the wide score card is visible. true draws it at x 0; false shifts it 47
	 * pixels left to show the later columns and the totals.
	 */
	public boolean cardLeft = true;
	/**
	 * Picks the text and the key handling in updateDialog, values 0 to 4.
	 */
	public int dialogIndex = 0;
	/**
	 * Four stats per selectable golfer, each 2 to 5. Row 4 belongs to the fifth entry offered by
	 * drawGolferSelect. drawBar draws one stat per bar, and resolveShot uses column 3 to set its
	 * putting limits.
	 */
	public int golferStats[][] = { { 5, 2, 2, 4 }, { 2, 5, 3, 5 }, { 3, 4, 5, 2 },
			{ 4, 3, 4, 3 }, { 4, 4, 4, 5 } };
	
	/**
	 * Thirty opponent names. Tournament rows keep an index into this table in entrants, and
	 * opponentIndex picks a match opponent from it.
	 */
	public String driverNames[] = { "KORVAN", "TELLSON", "BERNARD", "WEBER",
			"MARTIN", "JAMES", "MURPHY", "GARCIA", "WILLIAMS", "LERO", "KELLY",
			"WALSH", "JACKSON", "LYNCH", "ANDERSEN", "IVANOV", "MULLER",
			"SMITH", "DAVIS", "YOUNG", "BECKER", "JONES", "SCHULZ", "MILLER",
			"WILSON", "MOORE", "TAYLOR", "HARRIS", "THOMPSON", "DUPONT" };
	
	/**
	 * Play-off state. playOffHoles holds a shuffled order of the hole numbers 1 to 18, and
	 * playOffIndex is the position in that order now being played.
	 */
	public int playOffHoleCount = 0;
	public int[] playOffHoles = new int[18];
	public int playOffIndex = 0;
	/**
	 * 0 to 2, taken from the difficulty menu. It sets how many tournament rounds are played, the
	 * pool a match opponent is drawn from and the scoring bias of the computer rows.
	 */
	public int difficulty;
	/**
	 * Thirty leaderboard rows kept in parallel arrays: ranks, holesPlayed, entrants (a driverNames
	 * index, or 99 for the player) and totals relative to par. resolveScoring sorts them together
	 * after every hole.
	 */
	public int[] ranks = new int[30];

	public int holesPlayed[] = new int[30];
	public int entrants[] = new int[30];
	public int totals[] = new int[30];
	/**
	 * Row of the 30-row tables that holds the player. resolveScoring finds it again after each
	 * sort by looking for the entrants value 99.
	 */
	public int playerRow;
	/**
	 * Retry choice after a stopped ball. 0 is off, 1 waits for a key, 2 accepts the result and 3
	 * replays from the start position; updateMessage applies 2 or 3 and then sets it back to 1.
	 */
	public int retryState = 0;
	/**
	 * Ten high-score entries: name, golfer number and score. saveProgress packs them into bytes 9
	 * to 98.
	 */
	public String names[] = new String[10];
	public int highScores[] = new int[10];
	public int highGolfers[] = new int[10];
	public boolean editingName = false;
	public int saveIds[] = { 1020, 1021, 1022, 1023, 1024, 1025, 1026, 1027,
			1028, 1029 };
	/**
	 * Row of the high-score table that received the latest entry, or -1.
	 */
	public int editIndex = -1;
	/**
	 * The player's chosen name, static and shared. The name editor and the restore path in
	 * updateMainMenu write it.
	 */
	public static String defaultName = "Player";
	/**
	 * Stats row of the golfer the player picked. drawGolferSelect points it at a golferStats row
	 * without copying it.
	 */
	public int playerStats[] = { 4, 2, 5, 3 };
	/**
	 * skin is the look passed to inputState.begin and setSkin: defaultSkin for the first four
	 * golfers and 14 for the fifth entry.
	 */
	public int defaultSkin = 0;
	public int skin = 10;
	public int golfer = 1;
	/**
	 * Slot, 0 or 1, whose shot is being played. It indexes positions, holeStrokes, onGreen and
	 * eliminated.
	 */
	public int activeSlot = 0;
	public static String activeName = defaultName;
	public int activeStats[] = playerStats;
	/**
	 * Highest hole number unlocked on the hole list, stored in save byte 8. drawScoreScreens
	 * raises it in mode 1.
	 */
	public byte unlockedHoles = 1;
	/**
	 * First hole counted on the score card in mode 1. It is set when a hole is started from the
	 * hole list.
	 */
	public byte practiceHole = 1;
	/**
	 * Number of player slots in play, 1 or 2. resolveRound sets it to the number of tied winners
	 * before a play-off.
	 */
	public int playerCount = 1;
	
	public int playerScores[] = new int[2];
	/**
	 * Ball position of each of the two slots, in course coordinates. updateRanking compares these
	 * with the target to decide who plays next.
	 */
	public int positions[][] = { new int[2], new int[2] };
	/**
	 * Strokes each slot has taken on the current hole. updatePlayer copies the active slot's count
	 * into swing.strokes.
	 */
	public int[] holeStrokes = new int[2];
	/**
	 * Play order of the slots: playerOrder[0] is the slot that plays next. updateRanking and
	 * sortByScore reorder it.
	 */
	public int[] playerOrder = new int[2];
	/**
	 * Per-slot flags for the current hole. onGreen is set once the ball lies on cell type 5 or the
	 * slot has finished; eliminated is set once the slot has finished. Both are cleared at the
	 * start of each hole.
	 */
	public boolean[] onGreen = new boolean[2];
	public boolean[] eliminated = new boolean[2];

	/**
	 * Selection, 1 to 3, in the half and difficulty menus. isSfxEnabled decides whether up and
	 * down move it or move frameSpeed instead.
	 */
	public int mainSelection = 1;
	public int frameSpeed = 1;
	public boolean isSfxEnabled = true;
	public boolean introShowing = false;
	public static boolean moreGamesVisited = false;
	/**
	 * Options that loadProgress restores from save bytes 1 to 4.
	 */
	public boolean isMusicOn = true;
	public boolean hintsOn = true;
	public boolean retryAllowed = false;
	public int controlScheme = 0;
	/**
	 * Per-mode unlock flags for the fifth golfer entry, saved in bytes 5 to 7. allUnlocked is set
	 * once all three are true but is not saved itself.
	 */
	public boolean allUnlocked = false;
	public boolean unlockedInTournament = false;
	public boolean unlockedInMatchPlay = false;
	public boolean unlockedInStrokePlay = false;
	/**
	 * True while the fifth golfer entry is in use. updatePlayer uses it to decide which slot gets
	 * the fixed profile.
	 */
	public static boolean fifthGolfer = false;

	public Image logoImage;
	/**
	 * Image of the 400-byte save record. Byte 0 is the game-present flag; 1 to 8 hold options,
	 * unlock flags and unlockedHoles; 9 to 98 hold ten high-score entries of 9 bytes; 99 is the
	 * golfer; 100 to 105 a name or opponent index; 106 to 108 mode, difficulty and hole; 109 to
	 * 180 score card rows; 181 half or round; 182 and 183 wind; 184 to 333 five 30-byte tournament
	 * tables; 334 playerRow; 335 honour; 399 moreGamesVisited.
	 */
	public static byte[] saveBuffer = new byte[400];
	/**
	 * While a hint is showing, hideNotify sets this so that paint stops counting hintTimer.
	 */
	public static boolean hintPaused = false;

	/**
	 * Frame counter for run. System.gc is called whenever its low four bits are 0, which is every
	 * 16th ordinary frame.
	 */
	public static int gcCounter = 0;
	/**
	 * Volatile because hideNotify and showNotify write it on the system's event thread while run
	 * polls it. It starts true, so run does nothing until the first showNotify.
	 */
	public static volatile boolean isThreadPaused = true;
	/**
	 * Setting this ends run's loop, and run then exits the application.
	 */
	public boolean isStopped = false;
	/**
	 * Guards paint against re-entry. paint returns at once while it is true and clears it on every
	 * way out.
	 */
	public static boolean isPainting = false;
	/**
	 * Last raw key code from keyPressed, or 0 once a handler has consumed it. mapKeyToAction
	 * translates it every frame, so a key keeps producing its action until some handler zeroes
	 * this field.
	 */
	public int actionTicks = 0;
	/**
	 * Action code for this frame, 0 for none, produced by mapKeyToAction. The screen handlers
	 * switch on it.
	 */
	public int action = 0;
	public boolean picking = false;
	public int previousAction = 0;

	/**
	 * Set by keyReleased and handled at the end of the next paint, after the screen handler has
	 * run.
	 */
	public static boolean keyReleasedFlag = false;
	/**
	 * State that drawFade writes into gameState once its bands have closed.
	 */
	public int nextState = -1;

	/**
	 * Frame counter shared by drawFade, the opening bands in paint and the name editor's blink.
	 * Each user resets it before it starts.
	 */
	public int blinkTick = 0;
	/**
	 * drawFade sets inTransition when it hands over, and paint then draws opening bands of
	 * transitionType 0 or 1 until it clears the flag. keyPressed ignores keys meanwhile.
	 */
	public boolean inTransition = false;
	public int transitionType = 0;

	/**
	 * Page image of the more-games screen. paint drops it whenever gameState is not 109.
	 */
	public Image backgroundImage = null;
	/**
	 * Page 0 to lastMorePage of the more-games screen. The same index selects the page text and
	 * the URL.
	 */
	public int morePage = 0;
	
	/**
	 * Makes drawMoreGames reload the page image once. Page changes and entry to the screen set it.
	 */
	public boolean pageChanged = true;
	public int lastMorePage = 3;
	
	
	/**
	 * Arrow images, loaded on first use by drawArrows and dropped together with the page image
	 * when the screen is left.
	 */
	public Image arrowLeft = null;
	public Image arrowRight = null;
	public Image arrowLeftLit = null;
	public Image arrowRightLit = null;
	public Image newImage = null;
	/**
	 * Horizontal positions of the two arrows. They move in opposite directions by arrowStep each
	 * frame, so arrowOffset + arrowRightX stays 160.
	 */
	public int arrowOffset = 6;
	public int arrowRightX = 154;
	public int arrowStep = -1;
	
	/**
	 * Page texts, in page order; '|' marks a line break for drawTextBlock.
	 */
	public String[] morePageTexts = {
			"EXTREME URBAN RACING AND|ULTIMATE CARS!",
			"'THE BEST GAME OF BILLIARDS':|GAMESPOT", 
			"BECOME A WORLD CHAMPION|IN 2006!",
			"VISIT YOUR GAME PORTAL|TO DOWNLOAD MORE|NORTHWIND GAMES!"};
	
	/**
	 * URLs read from application properties, one per page. loadUrls fills the array once.
	 */
	public String[] moreUrls = null;
	
	/**
	 * Blinking prompts drawn by drawMessage: messageText on the pages with a picture, visitText on
	 * the last page.
	 */
	public String messageText = "PRESS 5|TO GET IT!";
	public String visitText = "PRESS 5 TO VISIT";
	/**
	 * Application property names that loadUrls reads, in page order.
	 */
	public String aspUrlKey = "URL-ASP2";
	public String mdplUrlKey = "URL-MDPL";
	public String rs06UrlKey = "URL-RS06";
	public String operatorUrlKey = "URL-OPERATOR";
	
	/**
	 * Blink counter shared by drawMessage and drawNewBadge. textLineHeight is the row pitch
	 * drawMessage uses to size its box.
	 */
	public int blinkCounter = 0;
	public int textLineHeight = 10;
	/**
	 * Frames spent on a loading screen. drawLoading clears the screen only while it is 0, and
	 * showNotify resets it.
	 */
	public int loadingTicks = 0;
	/**
	 * Credits page, 0 to 7.
	 */
	public int creditsPage = 0;
	/**
	 * Tournament intro scroller: introScroll counts the pixels scrolled, introLine is the first
	 * text line shown, and introLines holds the six visible rows.
	 */
	public int introLine = 0;
	public int introScroll = 0;
	public String[] introLines = new String[6];
	public static int introLeadLines = 3;
	
    public static int introTick = 0;
    /**
     * Forces drawGolferSelect to redraw the whole screen instead of only the preview panel. Entry,
     * cursor moves and hideNotify set it.
     */
    public static boolean redrawGolferSelect = true;
    /**
     * Set by hideNotify after it resets the swing bar in levels 201 and 208.
     */
    public boolean swingReset = true;
    public int introTimer = 0;
    /**
     * Tells updateResults to pass true to course.drawCell once. updateGame sets it when the ball
     * comes to rest.
     */
    private boolean firstFrame = true;
    public int animTicks = 0;
    /**
     * Countdown in frames used by the message, turn and scoring levels. Each of them decrements it
     * once per frame, and most treat action 5 as a skip to 0.
     */
    public int timerFrames;
    
    /**
     * Set by showNotify so that drawPlaying repaints its full base once in shot state 7.
     * hideNotify and drawPlaying clear it.
     */
    public static boolean isFullScreenForced = false;
    /**
     * Set when the canvas is hidden during level 206, so that updateMessage redraws the ball's
     * cell on return.
     */
    public static boolean resumedInMessage = false;
    
    /**
     * Number of message stages level 206 waits for: 1 normally, 2 when the HUD has status text to
     * show.
     */
    public static int messagesToShow = 1;
    
    public int tickCount = 0;
    public int tickTarget = 0;
    /**
     * Per-row front nine and back nine stroke sums. Mode 3 indexes them by round; other modes
     * index them by slot.
     */
    public int backParTotal = 0;
	public int frontTotals[] = {0, 0, 0, 0};
	public int backTotals[] = {0, 0, 0, 0};
    
    /**
     * Cache keys for drawBackground: the state and menu whose background was painted last.
     */
    public static int backgroundState = -1;
    
    public static int backgroundMenu = -1;
    /**
     * Index of the next asset to load, 0 to 40. It is shared by the loading screens and by the
     * one-frame reloads in drawScoreScreens and updateDialog.
     */
    public static int loadStep = 0;
    
    /**
     * Text table filled by readStrings. clearLoaded sets it to null, and the next loadObjects
     * reads it again.
     */
    public static String[] strings = null;
    
    /**
     * Builds the helpers, fills the high-score table with default entries, loads the logo for the
     * splash and starts the frame thread. The thread is started last, after every field has been
     * assigned, and it stays idle until showNotify clears isThreadPaused.
     */
    public GameScreen() {
		// false keeps ordinary key events, so keyPressed and keyReleased are called for each key.
		super(false);

		// Starts on the splash state, which waits out the logo time and then loads saved progress.
		gameState = 101;
		hud = new GolfHud(this);
		course = new Ballistics(this);
		panel = new Board(this);
		swing = new SwingController(this);
		inputState = new InputState(this);
		ball = new Board2(this);
		menuView = new MenuScreen(this);
		// Default table: every name is 'A' plus five spaces, golfer 1 and score 0. loadProgress
		// overwrites it when a saved record exists.
		for (int i = 0; i < 10; i++) {
			names[i] = "A     ";
			highGolfers[i] = 1;
			highScores[i] = 0;
			saveIds[i] = 1020 + i;
		}

		try {
			// Loaded before the thread starts, because drawSplash and paint draw it while
			// gameState is 101.
			logoImage = Image.createImage("/Logo.png");
		} catch (Exception exception) {
		}
		
		setFullScreenMode(true);
		(new Thread(this)).start();
	}

	/**
	 * Checks conditions for the current screen ID and triggers menu transitions if needed.
	 */
	public final void pauseGame() {
		// The first branch covers every state other than in-play 103, and also in-play levels 210,
		// 202, 203, 206 and 209. For these it only forces a full redraw and drops the pending key,
		// except on the more-games screen, which reopens menu 6.
		if (gameState != 103 ||
		   levelId == 210 ||
		   levelId == 202 || 
		   levelId == 203 || 
		   levelId == 206 || 
		   levelId == 209) {
			// Leaving the more-games screen this way matches its own back key: menu 6 reopens, and
			// the background caches are reset so the menu repaints fully.
			if (gameState == 109) {
				menuView.closed = false;
				menuView.setMenu(6);
				gameState = 102;
				drawnState = -1;
				backgroundState = -1;
				backgroundMenu = -1;
				actionTicks = 0;
				return;
			}
			
			drawnState = -1;
			backgroundMenu = -1;
			backgroundState = -1;
			actionTicks = 0;
		} else if (((levelId == 201 && inputState.mode == 1) || 
		          (levelId == 208 && ball.shotState != 9 && inputState.mode == 1))) {
			// Reached only on level 201, or on 208 with shot state other than 9, and only with
			// input mode 1. Pause menu 4 opens over the hole, and returnLevel remembers which
			// level to resume.
			inTransition = false;
			menuView.hasSubmenu = true;
			menuView.closed = false;

			menuView.setMenu(4);
			menuView.returnLevel = levelId;
			gameState = 102;
			drawnState = -1;
			backgroundMenu = -1;
			backgroundState = -1;
			actionTicks = 0;
			if (levelId == 206) {
				hud.messageState = 1;
				timerFrames = 0;
			}
		}
	}
		
	

	/**
	 * Writes the whole 400-byte buffer as record 1. Game data at 99 and above is only rewritten
	 * when withGame is true; otherwise the bytes left from the last load or save are stored again.
	 */
	public final void saveProgress(boolean withGame) {
		RecordStore store = null;
		try {
			// true creates the store on first use. Only record 1 is ever written.
			store = RecordStore.openRecordStore("pg.sav", true);
			// Byte 0 records withGame; loadProgress turns it back into savedGame. Saving with
			// false therefore marks the stored game as not resumable.
			saveBuffer[0] = (byte) (withGame ? 1 : 0);
			// The last byte of the buffer holds the more-games flag, away from every other field.
			saveBuffer[399] = (byte) (moreGamesVisited ? 1 : 0);
			saveBuffer[1] = (byte) (isMusicOn ? 1 : 0);
			saveBuffer[2] = (byte) (retryAllowed ? 1 : 0);
			saveBuffer[3] = (byte) (hintsOn ? 1 : 0);
			saveBuffer[4] = (byte) controlScheme;
			saveBuffer[5] = (byte) (unlockedInTournament ? 1 : 0);
			saveBuffer[6] = (byte) (unlockedInMatchPlay ? 1 : 0);
			saveBuffer[7] = (byte) (unlockedInStrokePlay ? 1 : 0);
			saveBuffer[8] = unlockedHoles;
			// Each of the 10 entries takes 9 bytes from byte 9: six alphabet indices for the name,
			// the golfer, and the score as high and low byte. Entry 2 uses 27 to 32 for its name,
			// 33 for the golfer and 34 to 35 for the score. The last entry ends at byte 98, so
			// game data starts at 99.
			for (int i = 0; i < 10; i++) {
				// Upper-casing first matters because the index search below can only match
				// upper-case letters, digits, '.' and space.
				names[i] = names[i].toUpperCase();
				for (int j = 0; j < 6; j++) {
					if (j < names[i].length()) {
						byte b;
						// Linear search for the character's position in the 38-character alphabet;
						// 'C' gives 2 and '0' gives 26.
						for (b = 0; names[i].charAt(j) != "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(b); b++);
						saveBuffer[9 + j + i * 9] = b;
					} else {
						// Names shorter than six characters are padded with index 37, the space,
						// which loadProgress later trims away.
						saveBuffer[9 + j + i * 9] = (byte) ("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. "
								.length() - 1);
					}
				}

				saveBuffer[15 + i * 9] = (byte) highGolfers[i];
				// The score is stored big-endian in two bytes. A score of -3 is stored as 0xFF and
				// 0xFD; loadProgress shifts the signed high byte back, (-1 << 8) + 253 = -3.
				saveBuffer[16 + i * 9] = (byte) (highScores[i] >> 8);
				saveBuffer[17 + i * 9] = (byte) (highScores[i] & 0xff);
			}

			// The game header and score data are written only for a resumable game; otherwise
			// bytes 99 to 398 keep whatever the last load or save left in the buffer.
			if (saveBuffer[0] == 1) {
				saveBuffer[99] = (byte) golfer;
				saveBuffer[106] = (byte) gameMode;
				saveBuffer[107] = (byte) difficulty;
				saveBuffer[108] = (byte) currentHole;
				// Wind sector and force are saved so that a restored hole uses the same wind.
				saveBuffer[182] = (byte) panel.windSector;
				saveBuffer[183] = (byte) panel.windForce;
				// Modes 5 and 6 store 36 scoreCard bytes at 109-144; mode 3 stores all 72 at 109-180,
				// so byte 181 holds courseHalf or round depending on mode.
				if (saveBuffer[106] == 6 || saveBuffer[106] == 5) {
					for (int i = 0; i < 2; i++) {
						for (int j = 0; j < 18; j++) {
							saveBuffer[109 + j + i * 18] = scoreCard[i * 18 + j];
						}
					}
					saveBuffer[181] = (byte) courseHalf;
					if (golfer == 5) {
						// With the fifth golfer, byte 100 holds opponentIndex instead of a name.
						// The restore path in updateMainMenu reads it back at the same position.
						saveBuffer[100] = (byte) opponentIndex;
					} else {
						// Otherwise bytes 100 to 105 hold defaultName as six alphabet indices,
						// padded with spaces in the same way as the high-score names.
						defaultName = defaultName.toUpperCase();
						for (int j = 0; j < 6; j++) {
							if (j < defaultName.length()) {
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
					// Mode 3 stores all four round rows, 72 bytes, so its last score byte is 109 +
					// 71 = 180.
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 18; j++) {
							saveBuffer[109 + j + i * 18] = scoreCard[i * 18 + j];
						}
					}
					saveBuffer[181] = (byte) round;
					// The five 30-byte tables start at 184, 214, 244, 274 and 304. ranks,
					// holesPlayed and entrants each fit one byte (the player's entrant value 99
					// included), while each total is split into a high byte and a low byte.
					for (int i = 0; i < 30; i++) {
						saveBuffer[184 + i] = (byte) ranks[i];
						saveBuffer[214 + i] = (byte) holesPlayed[i];
						saveBuffer[244 + i] = (byte) entrants[i];
						saveBuffer[274 + i] = (byte) (totals[i] >> 8);
						saveBuffer[304 + i] = (byte) (totals[i] & 0xff);
					}

					// Byte 334 keeps the player's row so that the leaderboard highlight survives a
					// restore.
					saveBuffer[334] = (byte) playerRow;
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
				// honour is written in every resumable mode; the restore path uses it to decide
				// which slot plays first.
				saveBuffer[335] = (byte) honour;
			}
			// The first save adds record 1; every later save overwrites it, so the store always
			// holds a single record.
			if (store.getNumRecords() == 0) {
				store.addRecord(saveBuffer, 0, saveBuffer.length);
			} else {
				store.setRecord(1, saveBuffer, 0, saveBuffer.length);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			// The store is closed in finally, so it is released even after a failed write.
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Reads record 1 back into saveBuffer and restores options, unlock flags and the high-score
	 * table. Game data from byte 99 on stays in saveBuffer until the main menu's restore entry
	 * unpacks it. A missing store throws inside the try, and any failure leaves the fields as they
	 * were.
	 */
	public final void loadProgress() {
		try {
			RecordStore store;
			if ((store = RecordStore.openRecordStore("pg.sav", false)) == null) {
				return;
			}
			if (store.getNumRecords() == 0) {
				store.closeRecordStore();
				return;
			}
			// getRecord returns a new array that replaces the static buffer, so later saves write
			// back exactly the bytes that were loaded.
			saveBuffer = store.getRecord(1);
			store.closeRecordStore();
			// The stored byte 0 (the withGame passed to saveProgress) is loaded into savedGame.
			savedGame = saveBuffer[0] == 1;
			moreGamesVisited = saveBuffer[399] == 1;
			isMusicOn = saveBuffer[1] == 1;
			retryAllowed = saveBuffer[2] == 1;
			hintsOn = saveBuffer[3] == 1;
			controlScheme = saveBuffer[4];
			unlockedInTournament = saveBuffer[5] == 1;
			unlockedInMatchPlay = saveBuffer[6] == 1;
			unlockedInStrokePlay = saveBuffer[7] == 1;
			unlockedHoles = saveBuffer[8];
			// Each name is rebuilt by appending one alphabet character per stored index; trim then
			// removes the padding spaces added by saveProgress.
			for (int i = 0; i < 10; i++) {
				names[i] = "";
				for (int j = 0; j < 6; j++) {
					nameChars[j] = saveBuffer[9 + j + i * 9];
					StringBuffer buffer = new StringBuffer();
					String[] names = this.names;
					names[i] = buffer.append(names[i]).append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j])).toString();
				}

				names[i] = names[i].trim();
				highGolfers[i] = saveBuffer[15 + i * 9];
				// The signed high byte keeps negative scores negative, while the low byte is
				// masked to 0 to 255.
				highScores[i] = (saveBuffer[16 + i * 9] << 8)
						+ (saveBuffer[17 + i * 9] & 0xff);
			}

		} catch (Exception exception) {
			return;
		}
	}
	/**
	 * Frame loop on the thread the constructor starts. While isThreadPaused is set it loops
	 * without drawing; otherwise each pass maps the pending key, repaints synchronously and then
	 * waits out the rest of the frame.
	 */
	public final void run() {
		while (!isStopped) {
			if (isThreadPaused) {
				continue;
			}
			long startTime = System.currentTimeMillis();
			// The key is mapped before the repaint so that the handlers inside paint see this
			// frame's action.
			mapKeyToAction();
			repaint();
			serviceRepaints();
			if (gameState == 103
					&& levelId == 201
					&& inputState.mode == 4
					&& !inTransition
					&& (swing.state == 4 || swing.state == 5 || swing.state == 6)) {
				// About 30 fps (33 ms) while the swing bar is in states 4-6; otherwise about 12
				// fps (83 ms). The wait ends early if the elapsed time is negative, e.g. when
				// the clock moves backwards.
				while (System.currentTimeMillis() - startTime < 33L
						&& System.currentTimeMillis() - startTime >= 0L) {
					Thread.yield();
				}
			} else {
				// Loading states 115 and 122 skip both the wait and the garbage collection, so
				// their loading steps run back to back.
				if (gameState == 115 || gameState == 122) {
					continue;
				}
				// The counter is tested before it increments, so collection runs on counts 0, 16,
				// 32 and so on.
				if ((gcCounter++ & 0xf) == 0) {
					System.gc();
				}
				while (System.currentTimeMillis() - startTime < 83L
						&& System.currentTimeMillis() - startTime >= 0L) {
					Thread.yield();
				}
			}
		}

		// Reached once isStopped is set, for example after the quit dialog is confirmed.
		GloftVSPG.exitApp();
	}
    /**
     * Called through repaint and serviceRepaints from run. In order it drops input during
     * transitions, updates sound, counts down a showing hint, runs the state handler, frees images
     * the current state does not need, draws overlays, transition bands and the AI prompt, and
     * finally handles a key release.
     */
    public final void paint(Graphics graphics) {
        if (isPainting) return;
        isPainting = true;
        try {
        	// Fades and opening bands take no input, so a key pressed during them is discarded.
        	if(inTransition || 112 == gameState){
        		action = 0;
        	}
       
        	// Sound is serviced once per frame, before anything is drawn.
        	GameUtil.updateSound();
            
        	// Any key while a hint shows sets hintTimer to the limit, so the increment below
        	// pushes it past and the hint closes in the same frame. action is zeroed so the key
        	// does not also act on the screen below.
        	if(hintId > -1 && !hintPaused){
        		if(action != 0){
        			action = 0;
        			hintTimer = GolfHud.hintLines[hintId].length * 20;
        		}
        		
        		hintTimer +=1;
        		hintTimer += 0.5;
        		// The display lasts length*20 frames, e.g. 3 entries give 60 frames, about 5 s at
        		// 83 ms per frame. When it ends, the entry's bit is set in shownHints.
        		if(hintTimer> GolfHud.hintLines[hintId].length * 20){
        			shownHints |= (1 << hintId);
        			hintId = -1;
        			hintTimer = 0;
        		}
        	}
        	// The handler for gameState and levelId draws the frame and consumes action;
        	// everything after it draws on top of its output.
        	renderState(graphics);
            // Each of these blocks drops images only used by other states and collects garbage at
            // once, keeping only the current screen's images in memory.
            if (gameState != 102 && MenuScreen.fontImageRecolor != null && gameState !=109) {
                MenuScreen.fontImageRecolor  = null;
                System.gc();
            }
            if (gameState == 102 && MenuScreen.splashImage != null) {
                MenuScreen.splashImage  = null;
                System.gc();
            }
            // The arrows and the page image belong to the more-games screen and are dropped
            // together when it is left.
            if (gameState != 109 && backgroundImage != null) {
                arrowLeft    = null;
                arrowLeftLit    = null;
                arrowRight   = null;
                arrowRightLit   = null;
                backgroundImage  = null;
                System.gc();
            }
            if (gameState != 102 && newImageLoaded && newImage != null) {
                newImage  = null;
                System.gc();
            }
            // The logo is centred with a right shift; shift binds weaker than minus, so a width of
            // 120 gives x (176 - 120) >> 1 = 28. Anchor 20 is TOP | LEFT.
            if (gameState == 101) {
               graphics.drawImage(logoImage, 176 - logoImage.getWidth()>> 1, 204 - logoImage.getHeight() >> 1, 20);
           }
            // In the shot view the mini-map is drawn over the handler's output.
            if(gameState == 103 && levelId == 202){
            	 hud.drawMiniMap(graphics);
            }
           
            // The HUD is drawn over every in-play level except 205 and 210.
            if (gameState == 103 && (levelId != 205 && levelId != 210)) {
            	 hud.paint(graphics);
            }

            // The swing bar is drawn on the swing levels 201 and 208 unless input mode is 5, 6 or
            // 7.
            if ((gameState == 103 && ((levelId == 201) || (levelId == 208))) && inputState.mode != 5 &&  inputState.mode != 6 && inputState.mode != 7) {
            	swing.paint(graphics);         
            }
            // The retry question appears while the message level waits for a retry choice.
            if (levelId == 206 && retryState == 1) {
                menuView.drawText((strings[14] + "?"), 55, 178, 0, graphics);
                menuView.drawSoftKeys(GameScreen.strings[5], GameScreen.strings[6], graphics);
            }
            // In the shot view the back soft key appears only while the view is not busy
            // animating.
            if (levelId == 202) {
                if(!Ballistics.busy)
                	menuView.drawSoftKeys(strings[2], "",graphics);
            }
            // The help screen's text is drawn here, after the handler; handleHelp only handles its
            // keys. Rows are 12 pixels apart starting at y 42.
            if (gameState == 105) {
                drawTitle(strings[15], false, graphics);
                int y =0;
                drawCenteredText("PAD / 2, 4, 6, 8 :",  y = 30 + 12, 3, graphics);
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
            if (inTransition) {
                /* screen transition: black bars drawn over the view */
                if (transitionType == 0) {
                    blinkTick += 20;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, blinkTick, 176, 102 - blinkTick);
                    graphics.fillRect(0, 102, 176, 102 - blinkTick);
                    if (levelId == 201) {
                        // The shot is reset only on the first frame of the opening, while
                        // blinkTick is still 20.
                        if (blinkTick <= 20) {
                            course.resetShot(0);
                        }
                    }
                    if (blinkTick > 100) {
                        inTransition = false;
                        transitionType = 0;
                        if (levelId == 201 || levelId == 208 ) {
                            introShowing = true;
                            introTimer = 0;
                        }
                    }
                } else {
                    // Type 1 shrinks a 40-pixel bar at the top and one at the bottom by 5 pixels
                    // per frame; at blinkTick 40, after eight frames, they are gone and the
                    // transition ends.
                    blinkTick += 5;
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, 176, 40 - blinkTick);
                    graphics.fillRect(0, 168 + blinkTick, 176, 40 - blinkTick);
                    if (levelId == 201) {
                        if (blinkTick <= 5) {
                            course.resetShot(0);
                        }
                    }
                    if (blinkTick > 35) {
                        inTransition = false;
                        transitionType = 0;
                        if (levelId == 201) {
                            introShowing = true;
                            introTimer = 0;
                        }
                    }
                }
            }
            // The computer's turn waits here for a confirm key, on the in-play levels listed,
            // unless a fade is running or the ball is in shot state 9.
            if (aiTurn && gameState != 112 && ball.shotState != 9
                    && (levelId ==  201 || levelId ==  203 || levelId ==  205 || levelId == 208)) {
                menuView.drawSoftKeys("", strings[12], graphics);
                if (action ==  6 || action ==  5) {
                	// resolveShot computes where the computer's ball lands and stores it in
                	// positions[activeSlot]; the stroke count rises unless InputState.aiShotHit is
                	// set.
                	resolveShot();
                    if (!InputState.aiShotHit) {
                        swing.strokes ++;
                    }
                    // The ball counts as arrived within 2 px of the target, or at once when ball.shotState
                    // is 9.
                    if (MathUtil.distance(positions[activeSlot][0], positions[activeSlot][1], 
                                      course.targetX, course.targetY) <= 2 || ball.shotState == 9) {
                        // A finished computer shot goes straight to scoring level 209 with a
                        // 60-frame wait. Its ball is placed at the target and the slot is marked
                        // as finished with its current strokes.
                        timerFrames = 60;
                        levelId = 209;
                        course.ballX = ball.cursorX = course.targetX;
                        course.ballY = ball.cursorY = course.targetY;
                        eliminated[activeSlot] = true;
                        onGreen[activeSlot] = true;
                        positions[activeSlot][0] = course.targetX;
                        positions[activeSlot][1] = course.targetY;
                        holeStrokes[activeSlot] = swing.strokes;
                        if(ball.shotState == 9)course.drawBall(0, graphics);
                        ball.shotState = 0;
                        gameState = 103;

                        isPainting = false;
                        return;
                    }
                    // Otherwise the view is centred on the new ball position and clamped to the
                    // map. A ball near the left edge would give a negative viewX, which is raised
                    // to 0; one near the right edge is held at mapWidth - viewWidth.
                    introShowing = false;
                    Ballistics.firstFrame = true;
                    course.dirty = true;
                    course.centerView();
                    ball.cursorX = course.ballX;
                    ball.cursorY = course.ballY;
                    course.viewX = ball.cursorX - Ballistics.viewWidth / 2;
                    course.viewY = ball.cursorY - Ballistics.viewHeight / 2;
                    if (course.viewX < 0) {
                        course.viewX = 0;
                    }
                    if (course.viewY < 0) {
                        course.viewY = 0;
                    }
                    if (course.viewX > (course.mapWidth - Ballistics.viewWidth)) {
                        course.viewX = course.mapWidth - Ballistics.viewWidth;
                    }
                    if (course.viewY > (course.mapHeight - Ballistics.viewHeight)) {
                        course.viewY = course.mapHeight -  Ballistics.viewHeight;
                    }
                    // Turn level 204 follows through a fade. updateTurn then waits 32 frames
                    // before it hands play on.
                    levelId = 204;
                    timerFrames = 32;
                    nextState = 103;
                    blinkTick = 0;
                    inTransition = false;
                    gameState = 112;
                    actionTicks = 0;
                }
            }
        } catch (Exception exception) {
            System.out.println("PAINT ERROR");
        }
        // A released key resets actionTicks. On the swing levels, with input unlocked and the bar
        // not in state 8, action is mapped again (it is now 0) and the bar receives onKey(0),
        // which is how it sees the release.
        if (keyReleasedFlag) {
            actionTicks = 0;
            if ((201 == levelId || 208 == levelId) && gameState == 103  && !InputState.locked && swing.state !=  8) {
                mapKeyToAction();
                swing.onKey(0);
            }
            keyReleasedFlag = false;
        }
        isPainting = false;
    }

    // Works out where the current shot ends up and stores it as the active player's position.
    final void resolveShot() {
        // The start position is kept before it may be overwritten; the putting check below needs
        // to know where the shot started.
        int startX = positions[activeSlot][0];
        int startY = positions[activeSlot][1];
        // inputState.prepare runs once, before the first shot it is needed for.
        if (!inputState.ready) {
            inputState.prepare();
        }

        // Scripted shots skip the physics and land on the preset target for scriptIndex - 1.
        if (ball.scriptedCount > 0) {
            ball.landing[0] = Board2.scriptedTargets[ball.scriptIndex - 1][0];
            ball.landing[1] = Board2.scriptedTargets[ball.scriptIndex - 1][1];
            int tileType;
            // A landing is accepted only on cell types other than 0, 7 and 9. On those three the
            // stored position does not change.
            if ((tileType = course.cellAt(ball.landing[0], ball.landing[1])) != 0 && tileType != 7 && tileType != 9) {
                positions[activeSlot][0] = ball.landing[0];
                positions[activeSlot][1] = ball.landing[1];
            }

            return;
        }

        int fromX = positions[activeSlot][0];
        int fromY = positions[activeSlot][1];
        // The angle is the aim plus the spin adjustment, wrapped into 0 to 359: 350 + 20 gives 10
        // and -5 gives 355.
        int power = swing.computeDistance();
        int angle;
        if ((angle = course.aimAngle + swing.getSpinAdjust()) >= 360) {
            angle -= 360;
        }

        if (angle < 0) {
            angle += 360;
        }

        // From club index 2 on, a shot with positive power loses a random amount taken from
        // GameUtil.randomInt(5).
        if (((swing.clubIndex >= 2 ? 1 : 0) & (power > 0 ? 1 : 0)) != 0) {
            power -= GameUtil.randomInt(5);
        }

        // The shot length is ten elevenths of the power with integer division, so power 110 gives
        // 100 and power 50 gives 45.
        int shotLength = power * 10 / 11;
        // pointAtAngle returns the point shotLength away from the start along the angle, and
        // ball.landing takes that new array.
        ball.landing = GameUtil.pointAtAngle(fromX, fromY, angle, shotLength);
        int windDir = panel.windDirection();
        // Wind uses half of the panel's strength.
        int windForce = panel.windStrength() / 2;
        // Wind moves the landing only when the wind direction is 0 or more and the shot has
        // length. Each sum is divided by 10000 after adding 5000 before it is added to the
        // landing.
        if (((windDir >= 0 ? 1 : 0) & (shotLength > 0 ? 1 : 0)) != 0) {
            if (angle % 45 != 0 && angle != windDir) {
                ball.landing[0] += (GameUtil.cos(90 - angle) + 5000) / 10000
                        * (GameUtil.sin(angle - windDir) * windForce + 5000) / 10000;
                ball.landing[1] -= (GameUtil.sin(90 - angle) + 5000) / 10000
                        * (GameUtil.cos(angle - windDir) * windForce + 5000) / 10000;
            } else {
                ball.landing[0] += (GameUtil.sin(windDir) * windForce + 5000) / 10000;
                ball.landing[1] -= (GameUtil.cos(windDir) * windForce + 5000) / 10000;
            }
        }

        // From club index 2 on, the landing is also scattered by small random steps on both axes.
        if (((swing.clubIndex >= 2 ? 1 : 0) & (shotLength > 0 ? 1 : 0)) != 0) {
            ball.landing[0] += GameUtil.randomInt(2);
            ball.landing[1] += GameUtil.randomInt(2);
        }

        int tileType;
        // The same cell rule applies to the computed landing as to scripted ones.
        if ((tileType = course.cellAt(ball.landing[0], ball.landing[1])) != 0 && tileType != 7 && tileType != 9) {
            positions[activeSlot][0] = ball.landing[0];
            positions[activeSlot][1] = ball.landing[1];
        }

        // The putting outcome is decided only when the shot started on cell type 5; other shots
        // keep their computed landing.
        if (course.cellAt(startX, startY) == 5) {
            // roll is one more than the absolute random value; the limits below are compared with
            // it.
            int roll = Math.abs(GameUtil.randomInt(100)) + 1;
            int nearLimit = 0;
            int farLimit = 0;

            // activeStats[3] picks the limits. Any value other than 2..5 leaves both limits at 0,
            // so any roll of 1 or more holes the ball.
            if (activeStats[3] == 2) {
                nearLimit = 50;
                farLimit = 80;
            } else if (activeStats[3] == 3) {
                nearLimit = 30;
                farLimit = 60;
            } else if (activeStats[3] == 4) {
                nearLimit = 20;
                farLimit = 50;
            } else if (activeStats[3] == 5) {
                nearLimit = 20;
                farLimit = 40;
            }

            // The distance is measured from where the shot started, not from where it landed.
            int dist = MathUtil.distance(startX, startY, course.pinX, course.pinY);
            boolean holed = false;
            // Within 10 units of the hole the first limit applies. For example, with
            // activeStats[3] == 3, a roll above 30 holes the ball when near and a roll above 60
            // when far.
            if (dist < 10) {
                if (roll > nearLimit) {
                    holed = true;
                }
            } else if (roll > farLimit) {
                holed = true;
            }

            // A holed putt moves the stored position onto the pin, whatever the computed landing
            // was.
            if (holed) {
                positions[activeSlot][0] = course.pinX;
                positions[activeSlot][1] = course.pinY;
            }
        }

    }

   /**
    * Stores the raw key code in actionTicks. On the swing levels with no hint, intro or lock, the
    * action is also mapped and delivered at once; every other screen receives it when run maps it
    * on the next frame.
    */
   public final void keyPressed(int keycode) {
      // While a screen transition has set inTransition, every key press is dropped.
      if(this.inTransition) {
         return;
      }
      this.actionTicks = keycode;
      // Actions reach the swing bar and the input state only in play state 103, on level 201 or
      // 208, with input unlocked, no hint showing, bar phase not 8 and no next item waiting.
      if(this.gameState == 103 && (this.levelId == 201 || this.levelId == 208) && !InputState.locked && this.hintId == -1 && this.swing.state != 8 && !this.introShowing) {
         this.mapKeyToAction();
         this.swing.onKey(this.action);
         this.inputState.handleAction(this.action);
      }

      // Keys 1 and 3 (codes 49 and 51, mapped to actions 8 and 9) play the club-select sound while
      // the swing bar is idle on level 201 or in the shot view.
      if((this.levelId == 201 || this.levelId == 202) && this.swing.state == 0 && !InputState.locked && (this.actionTicks == 49 || this.actionTicks == 51)) {
         GameUtil.playSound(this.clubSelectMusic, false);
      }
   }

   /**
    * Only raises the flag; paint handles the release after the next screen handler has run.
    */
   public final void keyReleased(int keycode) {
      keyReleasedFlag = true;
   }

   // Translates the last key code into one of the game's action codes.
   private final void mapKeyToAction() {
      // Negative key codes are folded onto positive ones, so -1 and 1 map to the same action.
      if(this.actionTicks < 0) {
         this.actionTicks = -this.actionTicks;
      }

      // The previous action is kept in previousAction before it is overwritten.
      this.previousAction = this.action;
      // Codes with no case, and 0 once a handler has consumed the key, give action 0.
      switch(this.actionTicks) {
      case 0:
         this.action = 0;
         break;
      case 1:
      case 50:
         this.action = 1;
         break;
      case 2:
         this.action = 3;
         break;
      case 5:
         this.action = 4;
         break;
      case 6:
         this.action = 2;
         break;
      case 20:
         this.action = 5;
         break;
      case 21:
         this.action = 6;
         break;
      case 22:
         this.action = 7;
         break;
      case 35:
         this.action = 14;
         break;
      case 42:
         this.action = 13;
         break;
      case 48:
         this.action = 12;
         break;
      case 49:
         this.action = 8;
         break;
      case 51:
         this.action = 9;
         break;
      case 52:
         this.action = 3;
         break;
      case 53:
         this.action = 5;
         break;
      case 54:
         this.action = 4;
         break;
      case 55:
         this.action = 10;
         break;
      case 56:
         this.action = 2;
         break;
      case 57:
         this.action = 11;
         break;
      default:
         this.action = 0;
      }

   }

    private final void renderState(Graphics g) {
        // A pending aiTurnPending request is turned into aiTurn exactly once.
        if (this.aiTurnPending) {
            this.aiTurn = true;
            this.aiTurnPending = false;
        }

        // Each handler draws its screen and reads this frame's action. States with no case draw
        // nothing, and the frame keeps whatever paint overlays on it.
        switch (this.gameState) {
            case 101:
                drawSplash(g);
                break;
            case 102:
                updateMainMenu(g);
                break;
            case 103:
                switch (this.levelId) {
                    case 201:
                        updateGame(g);
                        break;
                    case 202:
                        updateAimView(g);
                        break;
                    case 203:
                        updateResults(g);
                        break;
                    case 204:
                        updateTurn(g);
                        break;
                    case 205:
                        drawEndingScreen(g);
                        break;
                    case 206:
                        updateMessage(g);
                        break;
                    case 208:
                        drawPlaying(g);
                        break;
                    case 209:
                        resolveScoring(g);
                        break;
                    case 210:
                        drawScoreScreens(g);
                        break;
                    default:
                        break;
                }
                break;
            case 104:
                drawHoleSelect(g);
                break;
            case 105:
                handleHelp(g);
                break;
            case 106:
                drawCredits(g);
                break;
            case 107:
                drawNameEntry(g);
                break;
            case 108:
                drawGolferSelect(g);
                break;
            case 109:
                drawMoreGames(g);
                break;
            case 110:
                drawDifficultySelect(g);
                break;
            case 112:
                drawFade(g);
                break;
            case 113:
                setUpHole(g);
                break;
            case 114:
                updateDialog(g);
                break;
            case 115:
                updateLoading(g);
                break;
            case 116:
                drawHighScores(g);
                break;
            case 118:
                drawTournamentIntro(g);
                break;
            case 119:
                drawHalfSelect(g);
                break;
            case 122:
                drawLoadingTransition(g);
                break;
            default:
                break;
        }

    }


    public final void drawArrows(Graphics g, int lit) {
        // Loading is retried only while arrowLeft is null. If any image is still missing
        // afterwards, the arrows are skipped on every call.
        if (arrowLeft == null) {
            try {
                arrowLeft = Image.createImage("/al1.png");
                arrowLeftLit = Image.createImage("/al2.png");
                arrowRight = Image.createImage("/ar1.png");
                arrowRightLit = Image.createImage("/ar2.png");
            } catch (Exception ex) {
                System.out.println("---------------------------------");
                System.out.println("Eroare la loading de sageti");
                System.out.println("---------------------------------");
            }
        }

        if (arrowLeft == null || arrowRight == null || arrowLeftLit == null || arrowRightLit == null) {
            return;
        }

        // lit 1 highlights the left arrow and 2 highlights the right one. Any other value draws
        // nothing but still advances the bounce.
        if (lit == 0) {
            g.drawImage(arrowLeft, arrowOffset, 88, 0);
            g.drawImage(arrowRight, arrowRightX, 88, 0);
        }
        if (lit == 1) {
            g.drawImage(arrowLeftLit, arrowOffset, 88, 0);
            g.drawImage(arrowRight, arrowRightX, 88, 0);
        }
        if (lit == 2) {
            g.drawImage(arrowLeft, arrowOffset, 88, 0);
            g.drawImage(arrowRightLit, arrowRightX, 88, 0);
        }

        // The arrows move one pixel per frame. arrowOffset runs from 6 down to 1 and back, and
        // arrowRightX mirrors it from 154 to 159.
        arrowOffset += arrowStep * 1;
        arrowRightX -= arrowStep * 1;

        // The bounce turns at the ends: reaching 1 makes the step +1, reaching 6 makes it -1
        // again.
        if (arrowOffset == 1) {
            arrowStep = 1;
        }
        if (arrowOffset == 6) {
            arrowStep = -1;
        }
    }

    // Draws '|'-separated lines centred horizontally; returns the widest line's width.
    // With a null Graphics only the width is measured.
    public final int drawTextBlock(String text, int startY, int lineHeight, Graphics g) {
        // Returns 0 without drawing for a null or empty text.
        if (text == null || text == "") {
            return 0;
        }
        boolean endOfText = false;
        int currentY = startY;
        String currentLine = "";
        int maxLineWidth = 0;
        int lineWidth;
        while (!endOfText) {
            // Splits off one line per pass at the next '|'; the final piece ends the loop.
            if (text.indexOf('|') != -1) {
                currentLine = text.substring(0, text.indexOf('|'));
                text = text.substring(text.indexOf('|') + 1, text.length());
            } else {
                currentLine = text.substring(0, text.length());
                endOfText = true;
            }

            // A null Graphics makes drawText only measure. Each line is centred at (176 - width)
            // >> 1, so a 100-pixel line starts at x 38.
            lineWidth = menuView.drawText(currentLine, 0, 0, 1, null);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            int background = 176 - lineWidth >> 1;


            if (g != null) {
                menuView.drawText(currentLine, background, currentY, 1, g);
            }
            currentY += lineHeight;
        }

        return maxLineWidth;
    }

    /**
     * Counts '|' separators plus one: "A|B|C" gives 3, and a text without separators gives 1.
     */
    public final int countLines(String text) {
        int j = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '|') {
                j++;
            }
        }

        return j + 1;
    }

    /**
     * Draws a blinking prompt in a filled box. blinkCounter runs from 1 to 15 and the prompt shows
     * from 6 to 15, so it is visible 10 frames out of every 15.
     */
    public final void drawMessage(Graphics g) {
        int j;
        blinkCounter++;
        if (blinkCounter > 5) {
            g.setColor(0xff0000);
            int i;
            if (morePage != lastMorePage) {
                j = countLines(messageText);
                // Centres the block vertically in 204 pixels: two lines at textLineHeight 10 give a top
                // of 92.
                i = 204 - j * textLineHeight >> 1;
                int row = i;
                // A first pass with a null Graphics only measures. The box is 6 pixels wider than
                // the widest line and starts 3 pixels above the first row, so the text sits inside
                // it.
                int width = drawTextBlock(messageText, row, 10, null) + 6;

                int boxX = 176 - width >> 1;
                g.fillRect(boxX, row - 3, width, j * textLineHeight + 3);
                drawTextBlock(messageText, row, 10, g);
            } else {
                // The last page draws visitText 45 pixels lower, below the centre of the screen.
                j = countLines(visitText);
                i = 204 - j * textLineHeight >> 1;
                int row = i;
                int width = drawTextBlock(visitText, row + 45, 10, null) + 6;

                int boxX = 176 - width >> 1;
                g.fillRect(boxX, row - 3 + 45, width, j * textLineHeight + 3);
                drawTextBlock(visitText, row + 45, 10, g);
            }
        }

        if (blinkCounter >= 15) {
            blinkCounter = 0;
        }

    }

    /**
     * Loads the badge image once and draws it blinking inside a 40 by 40 clip at x 147. The clip
     * area is first covered with the background bands so that the blink leaves nothing behind.
     */
    public final void drawNewBadge(Graphics g, int posY) {
        if (newImage == null) {
            try {
                newImage = Image.createImage("/new.png");
                // The static newImageLoaded flag is set only when the badge image loads.
                newImageLoaded = true;
            } catch (Exception ex) {
                System.out.println("-------------------------------------");
                System.out.println("Eroare la incarcare imagine new");
                System.out.println("-------------------------------------");
            }
        }

        if (newImage == null) {
            return;
        }

        g.setClip(147, posY, 40, 40);
        drawFrame(g);
        // The badge shows while blinkCounter is 6 to 10 of its 1 to 10 cycle, 5 frames out of 10.
        blinkCounter++;
        if (blinkCounter > 5) {
            g.drawImage(newImage, 147, posY + 2 + 2, 0);
        }
        if (blinkCounter >= 10) {
            blinkCounter = 0;
        }

        // The clip is restored to the full screen before returning.
        g.setClip(0, 0, 176, 205);

    }

    /**
     * Page text goes below the page picture at y 182; the last page, which shows the logo instead,
     * places its text at y 90.
     */
    public final void drawMorePage(Graphics g) {
        int pageTextY = 0;
        int lastPageTextY = 0;
        // morePage is the page index 0..lastMorePage, so morePageTexts needs lastMorePage + 1
        // entries.
        if (morePage != lastMorePage) {
            pageTextY = 182;
            drawTextBlock(morePageTexts[morePage], pageTextY, 10, g);
        }

        if (morePage == lastMorePage) {
            lastPageTextY = 90;
            drawTextBlock(morePageTexts[morePage], lastPageTextY, 10, g);
        }
    }

    /**
     * Reads the four URLs once. getAppProperty returns null for a missing property, and pages with
     * a null or empty URL show no prompt and ignore confirm.
     */
    public final void loadUrls() {
        if (moreUrls == null) {
            moreUrls = new String[4];

            moreUrls[0] = GloftVSPG.instance.getAppProperty(aspUrlKey);
            moreUrls[1] = GloftVSPG.instance.getAppProperty(mdplUrlKey);
            moreUrls[2] = GloftVSPG.instance.getAppProperty(rs06UrlKey);
            moreUrls[3] = GloftVSPG.instance.getAppProperty(operatorUrlKey);
        }
    }

    /**
     * More-games screen. Each frame it marks the screen as visited, reloads the page image only
     * when needed, draws the page, handles this frame's key and draws arrows and soft keys.
     */
    public final void drawMoreGames(Graphics g) {

        moreGamesVisited = true;

        loadUrls();

        boolean loadBackground = (backgroundImage == null);
        if (loadBackground || pageChanged) {
            try {

                // The first visit to page 0 in this run saves once with withGame false, which
                // stores the more-games flag at once.
                if (morePage == 0 && firstVisit) {
                    saveProgress(false);
                    firstVisit = false;
                }

                if (morePage != lastMorePage) {
                    // Page images are resources named "/a" plus the page number, with no
                    // extension; the last page reuses the logo.
                    backgroundImage = Image.createImage("/a" + morePage);
                } else {
                    backgroundImage = Image.createImage("/Logo.png");
                }
            } catch (Exception ex) {
                System.out.println("Eroare la incarcare de imagini la IGP");
            }

            pageChanged = false;
        }

        drawBackground(g);
        // draw the current image

        g.drawImage(backgroundImage, 88, 2, Graphics.TOP | Graphics.HCENTER);

        drawMorePage(g);

        if (moreUrls[morePage] != null && moreUrls[morePage].length() != 0) {
            drawMessage(g);
        }

        // This screen maps the key itself in addition to run's mapping, then clears both fields at
        // the end of the frame so that a held key does not page again.
        mapKeyToAction();
        switch (action) {
            case 3:
                // Left and right wrap around the pages 0..lastMorePage.
                morePage--;
                pageChanged = true;

                if (morePage < 0) {
                    morePage = lastMorePage;
                }

                // On the frame a page key is pressed, the matching arrow is drawn lit; pageChanged
                // then suppresses the normal arrows below for that frame.
                drawArrows(g, 1);
                break;
            case 4:
                morePage++;
                pageChanged = true;

                if (morePage > lastMorePage) {
                    morePage = 0;
                }

                drawArrows(g, 2);
                break;
            case 5:
            case 6:
                // Confirm opens the page's URL through platformRequest; a failure only prints a
                // message.
                if (moreUrls[morePage] == null || moreUrls[morePage].length() == 0) {
                } else {
                    try {
                        GloftVSPG.instance.platformRequest(moreUrls[morePage]);
                    } catch (Exception ex) {
                        System.out.println("eroare la lansare browser");
                    }
                }
                break;
            // Back reopens menu 6 with the background caches reset, the same as pauseGame does
            // from this state.
            case 7:
                menuView.closed = false;
                menuView.setMenu(6);
                gameState = 102;
                drawnState = -1;
                backgroundMenu = -1;
                backgroundState = -1;

                actionTicks = 0;
                action = 0;
                break;

            default:
                break;
        }

        actionTicks = 0;
        action = 0;

        if (!pageChanged) {
            drawArrows(g, 0);
        }

        if (moreUrls[morePage] != null && moreUrls[morePage].length() != 0) {
            menuView.drawSoftKeys(strings[21], strings[7], g);
        } else {
            menuView.drawSoftKeys(strings[21], "", g);
        }

    }

    /**
     * Five centred horizontal lines, 31, 23, 19, 15 and 11 pixels wide, each drawn over the
     * previous in a different colour, form the glow that marks loading progress.
     */
    public final void drawShadowLine(Graphics g, int posX, int posY) {
        g.setColor(0x8ECB5A);
        g.drawLine(posX - 15, posY, posX + 15, posY);
        g.setColor(0x84DF35);
        g.drawLine(posX - 11, posY, posX + 11, posY);
        g.setColor(0x7BF710);
        g.drawLine(posX - 9, posY, posX + 9, posY);
        g.setColor(0x9CFF00);
        g.drawLine(posX - 7, posY, posX + 7, posY);
        g.setColor(0xC0FF00);
        g.drawLine(posX - 5, posY, posX + 5, posY);
    }

    /**
     * Closes the screen with black bands and then switches gameState to nextState. Type 0 is used
     * by play transitions, type 1 by setUpHole's slower entry.
     */
    private final void drawFade(Graphics g) {
        // Type 0 grows black bands 10 pixels per frame outwards from y 103. After passing 120 (at
        // 130, the 13th frame) it switches to the state held in nextState.
        if (transitionType == 0) {
            blinkTick += 10;
            g.setColor(0, 0, 0);
            // On level 208 no bands are drawn; the row animation below stands in for them.
            if (levelId != 208) {
                g.fillRect(0, 103 - blinkTick, 176, blinkTick);
                g.fillRect(0, 103, 176, blinkTick);
            }

            // With slopeFade 5 on level 208, rows 0 to 4 animate one per frame from blinkTick 90
            // to 130 under a message box; at the switch, with blinkTick 130, rows 5 to 18 animate
            // at once.
            if (course.slopeFade == 5 && levelId == 208 && blinkTick >= 90) {
                hud.drawMessageBox(g);
                menuView.drawText(strings[16], 13, 81, 0, g);
                course.animateRow((blinkTick - 90) / 10);
            }
            if (blinkTick > 120) {
                gameState = nextState;
                // Setting inTransition blocks keyPressed once the new state takes over.
                inTransition = true;
                if (levelId == 208) {
                    for (int i = 0; i < 14; i++) {
                        course.animateRow(i + (blinkTick - 80) / 10);
                    }
                }
                blinkTick = 0;
            }
            return;
        }

        // Type 1 grows bars of 3 pixels per frame from the top and the bottom. After 14 frames
        // blinkTick is 42, above 40, and the state switches.
        blinkTick += 3;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, blinkTick);
        g.fillRect(0, 208 - blinkTick, 176, blinkTick);
        if (blinkTick > 40) {
            gameState = nextState;
            inTransition = true;
            blinkTick = 0;
        }

    }

    /**
     * Draws the loading screen: a one-time clear with a caption, then two guide lines with the
     * glow moved to the current loadStep.
     */
    private final void drawLoading(Graphics g) {
        // The screen is cleared and the caption drawn only on the first call, while loadingTicks is
        // still 0.
        if ((loadingTicks++ == 0)) {
            g.setClip(0, 0, 176, 205);
            g.setColor(0);
            g.fillRect(0, 0, 176, 205);

            try {
                // When the default font is not loaded, it is built from the first 391 bytes of
                // "/f1.png" with ten patched bytes, used for the caption, and dropped again.
                if (MenuScreen.fontImageDefault == null) {
                    byte[] lowFontData = new byte[391];
                    InputStream lowFontIS;
                    String fileName = "/f1.png";
                    lowFontIS = openResource(fileName);
                    new DataInputStream(lowFontIS).readFully(lowFontData);

                    // patch ten bytes of the font data from the shared table
                    System.arraycopy(MenuScreen.fontPalettes, 10, lowFontData, 97, 10);

                    MenuScreen.fontImageDefault = Image.createImage(lowFontData, 0, 391);
                    lowFontIS.close();

                    drawCenteredText("Loading...", 101, 3, g);
                    MenuScreen.fontImageDefault = null;
                } else {
                    drawCenteredText("Loading...", 101, 3, g);
                }
            } catch (Exception ignored) {
            }
        }
        // The two guide lines at y 99 and 109 are redrawn every frame so that the glow moves along
        // them.
        g.setColor(6993193);
        g.drawLine(0, 99, 176, 99);
        g.setColor(6993193);
        g.drawLine(0, 99 + 10, 176, 99 + 10);

        // loadStep 0..39 moves the glow from x 4 to x 160.
        drawShadowLine(g, (loadStep * 4) + 4, 99);
        drawShadowLine(g, (loadStep * 4) + 4, 99 + 10);
    }

    private final void updateLoading(Graphics g) {
        // Each frame loads one of 40 assets, indexed by loadStep, before the prompt screen.
        if (loadStep < 40) {
            drawLoading(g);
            loadAsset(null, 102, loadStep++);
            if (loadStep >= 40) {
                // The title tune is started once, on the frame that runs the last of the 40 steps.
                GameUtil.playSound(titleMusic, true);
            }
        } else {
            // Once loading is done, the splash image fills the screen and a prompt is drawn over
            // it.
            g.setClip(0, 0, 176, 208);
            g.drawImage(MenuScreen.splashImage, 0, 0, 0);
            if (loadingTicks % 28 < 14) {
                g.setColor(0xFFFFFF);
                GameUtil.stringWidth(strings[17]);
                int promptY = 193;
                drawCenteredText(strings[17], promptY, 0, g);
            }

            // Any action leaves for the menu and clears loadingTicks for the next loading screen.
            if (action != 0) {
                actionTicks = 0;
                action = 0;
                loadingTicks = 0;
                gameState = 102;
                menuView.setMenu(0);
                return;
            }

        }

    }

    /**
     * Loads the hole assets (the default group of loadAsset), one step per frame, and then hands
     * over to state 113, which sets up the hole.
     */
    private final void drawLoadingTransition(Graphics g) {

        drawLoading(g);

        loadAsset(null, 113, loadStep++);
        // The shared loadStep and loadingTicks are reset here so the next loading sequence starts
        // from zero.
        if (loadStep >= 40) {
            loadStep = 0;
            loadingTicks = 0;
            gameState = 113;
        }

    }

    // Main menu: draws it and, once an item is confirmed, sets up the chosen mode
    private final void updateMainMenu(Graphics g) {
        // menuView.update draws the menu and handles this frame's key. Only when the menu has
        // closed and is not animating does this method act on menuView.selectedItem.
        menuView.update(action, g);
        // drawnState is reset so whichever screen follows draws its static parts. A close with
        // subLevel above 0 only returns from a submenu and starts nothing.
        if (!menuView.transitioning && menuView.closed) {
            drawnState = -1;
            if (menuView.subLevel > 0) {
                menuView.subLevel = 0;
                return;
            }
            // Every entry starts from slot 0 with input unlocked, no computer turn, and the
            // player's own name, stats and skin.
            menuView.subLevel = 0;
            activeSlot = 0;
            InputState.locked = false;
            aiTurnPending = false;
            aiTurn = false;
            activeName = defaultName;
            activeStats = playerStats;
            // skin goes back to defaultSkin. The modes that start input below pass this
            // value to inputState.begin.
            skin = defaultSkin;
            // The chosen entry number becomes gameMode. The restore entry replaces it with the
            // saved mode below.
            gameMode = menuView.selectedItem;
            // Clearing shownHints lets every hint appear again in the new game.
            shownHints = 0;
            switch (menuView.selectedItem) {
                case 0: // '\0'
                    // Restore the game stored in the save buffer
                    actionTicks = 0;
                    retryState = 0;
                    savedGame = false;
                    tied = false;
                    fullRound = true;
                    playOff = false;
                    playerOrder[0] = 0;
                    playerOrder[1] = 1;
                    // Byte 99 selects the stats. The value 5 maps to golferStats[4]. Any other value
                    // indexes golferStats[golfer - 1], so it must be 1..4.
                    golfer = saveBuffer[99];
                    if (golfer == 5) {
                        fifthGolfer = true;
                        skin = 14;
                        activeStats = golferStats[4];
                        // playerStats is replaced too, so later code that resets activeStats from
                        // playerStats keeps the restored stats.
                        playerStats = activeStats;
                    } else {
                        fifthGolfer = false;
                        activeStats = golferStats[golfer - 1];
                        playerStats = activeStats;
                    }
                    // The name is rebuilt from bytes 100 to 105. Any padding spaces stay in
                    // defaultName.
                    defaultName = "";
                    for (int i = 0; i < 6; i++) {
                        nameChars[i] = saveBuffer[100 + i];
                        defaultName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]);
                    }
                    activeName.trim();
                    activeName = defaultName;
                    // Header bytes 106 to 108 and the wind bytes 182 to 183 are restored for every
                    // saved mode.
                    gameMode = saveBuffer[106];
                    difficulty = saveBuffer[107];
                    currentHole = saveBuffer[108];
                    panel.windSector = saveBuffer[182];
                    panel.windForce = saveBuffer[183];
                    // Modes 5 and 6 restore two scoreCard rows as a two-player game. Mode 3 restores
                    // four rows plus the 30-entry tables. Any other saved mode restores no scoreCard
                    // data.
                    if (saveBuffer[106] != 6 && saveBuffer[106] != 5) {
                        if (saveBuffer[106] == 3) {
                            playerCount = 1;
                            courseHalf = 2;
                            for (int i = 0; i < 4; i++) {
                                for (int j = 0; j < 18; j++) {
                                    scoreCard[i * 18 + j] = saveBuffer[109 + j + i * 18];
                                }
                            }
                            // In mode 3, byte 181 holds round. In modes 5 and 6 the same byte
                            // holds courseHalf.
                            round = saveBuffer[181];
                            for (int i = 0; i < 30; i++) {
                                ranks[i] = saveBuffer[184 + i];
                                holesPlayed[i] = saveBuffer[214 + i];
                                entrants[i] = saveBuffer[244 + i];
                                totals[i] = (saveBuffer[274 + i] << 8) + (saveBuffer[304 + i] & 0xff);
                            }
                            playerRow = saveBuffer[334];
                        }
                    } else {
                        // Modes 5 and 6 restore two slots, both starting the hole without strokes
                        // and not finished.
                        playerCount = 2;
                        for (int i = 0; i < 2; i++) {
                            for (int j = 0; j < 18; j++) {
                                scoreCard[i * 18 + j] = saveBuffer[109 + j + i * 18];
                            }
                        }
                        for (int i = 0; i < playerCount; i++) {
                            onGreen[playerOrder[i]] = false;
                            eliminated[playerOrder[i]] = false;
                            holeStrokes[playerOrder[i]] = 0;
                        }
                        // In modes 5 and 6, byte 181 holds courseHalf.
                        courseHalf = saveBuffer[181];
                        if (golfer == 5) {
                            opponentIndex = saveBuffer[100];
                            opponentName = driverNames[opponentIndex];
                            if (opponentName == "VIJAY") {
                                opponentName = "JUAN";
                            }
                        }
                    }
                    // honour 1 means slot 1 plays first, so the order is flipped and the profile
                    // switched to the other side. In modes 5 and 6, updatePlayer then sets the
                    // active slot's profile from the new order.
                    honour = saveBuffer[335];
                    if (honour == 1) {
                        playerOrder[0] = playerOrder[1];
                        playerOrder[1] = 1 - playerOrder[0];
                        if (golfer != 5) {
                            skin = 14;
                            activeStats = golferStats[4];
                        } else {
                            skin = 0;
                            activeStats = golferStats[golfer - 1];
                        }
                    }
                    updatePlayer();
                    // State 122 loads the hole assets over 40 frames and then sets up the hole
                    // through state 113.
                    gameState = 122;
                    loadStep = 0;
                    loadingTicks = 0;
                    return;

                case 1: // '\001'
                    // Entry 1 clears the whole card and all totals, then opens the hole list at
                    // hole 1.
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 18; j++) {
                            scoreCard[i * 18 + j] = 0;
                        }
                    }
                    frontParTotal = 0;
                    backParTotal = 0;
                    for (int i = 0; i < 4; i++) {
                        frontTotals[i] = 0;
                        backTotals[i] = 0;
                    }
                    tied = false;
                    fullRound = false;
                    playOff = false;
                    courseHalf = 2;
                    hud.zoomed = true;
                    playerOrder[0] = 0;
                    // retryAllowed is the option stored in save byte 2; with it on, updateMessage
                    // waits for a retry choice after each stopped ball.
                    if (retryAllowed) {
                        // retryState is 1 only when a save exists.
                        retryState = 1;
                    } else {
                        retryState = 0;
                    }
                    actionTicks = 0;
                    // The hole list in state 104 starts at hole 1 with its mini-map loaded.
                    gameState = 104;
                    currentHole = 1;
                    hud.loadMiniMap();
                    return;

                case 3: // '\003'
                case 5: // '\005'
                case 6: // '\006'
                    // Entries 3, 5 and 6 start a new game from the golfer screen after clearing
                    // the card and totals.
                    retryState = 0;
                    redrawGolferSelect = true;
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 18; j++) {
                            scoreCard[i * 18 + j] = 0;
                        }
                    }
                    frontParTotal = 0;
                    backParTotal = 0;
                    for (int i = 0; i < 4; i++) {
                        frontTotals[i] = 0;
                        backTotals[i] = 0;
                    }
                    // Mode 3 numbers the 30 entrants 0 to 29 with rank 1, no holes played and
                    // total 0, then places the player in a random row.
                    if (menuView.selectedItem == 3) {
                        tied = false;
                        currentHole = 1;
                        fullRound = true;
                        playOff = false;
                        playerCount = 1;
                        playerOrder[0] = 0;
                        honour = 0;
                        for (int i = 0; i < 30; i++) {
                            entrants[i] = i;
                            ranks[i] = 1;
                            holesPlayed[i] = 0;
                            totals[i] = 0;
                        }
                        // playerRow is 10 plus the absolute random value. entrants value 99 marks
                        // the player's row so that it can be found again after each sort.
                        playerRow = 10 + Math.abs(GameUtil.randomInt(10));
                        entrants[playerRow] = 99;
                        courseHalf = 2;
                        for (int i = 0; i < 4; i++) {
                            for (int j = 0; j < 18; j++) {
                                scoreCard[i * 18 + j] = 0;
                            }
                        }
                    }
                    // Modes 5 and 6 clear the per-hole flags and strokes of the slots counted by
                    // the current playerCount.
                    if (menuView.selectedItem == 6 || menuView.selectedItem == 5) {
                        tied = false;
                        fullRound = true;
                        playOff = false;
                        honour = 0;
                        for (int i = 0; i < playerCount; i++) {
                            onGreen[playerOrder[i]] = false;
                            eliminated[playerOrder[i]] = false;
                            holeStrokes[playerOrder[i]] = 0;
                        }
                    }
                    if (menuView.selectedItem == 3) {
                        menuView.playMode = 1;
                    } else if (menuView.selectedItem == 6 || menuView.selectedItem == 5) {
                        menuView.playMode = 2;
                    }
                    if (menuView.selectedItem == 3) {
                        // Mode 3 goes to its own screen. Modes 5 and 6 start input at skin
                        // first.
                        gameState = 107;
                    } else {
                        gameState = 108;
                        inputState.begin(skin);
                    }
                    cursor = 0;
                    actionTicks = 0;
                    return;

                // The remaining entries open the high-score table (116), the help screen (105),
                // the credits (106), the more-games screen (109) and the quit dialog (114 with
                // dialogIndex 0).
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

                // The more-games screen always opens on page 0 with a fresh page image.
                case 15: // '\017'
                    gameState = 109;
                    morePage = 0;
                    pageChanged = true;
                    actionTicks = 0;
                    action = 0;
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
    private final void drawHoleSelect(Graphics g) {
        // -1 is not a valid entry. Entries run 1..18 because holePars and pathPoints are
        // indexed by currentHole - 1.
        if (currentHole == -1) {
            currentHole = 1;
        }
        // The static part is drawn only once after each change; every navigation sets drawnState
        // back to -1.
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
            // An entry beyond unlockedHoles shows only a message and one soft key. Confirming it is
            // ignored further down.
            if (currentHole > unlockedHoles) {
                int i = measureText(strings[183], 0);
                menuView.drawText(strings[183], 74 - i / 2, 103, 0, g);
                menuView.drawSoftKeys(strings[2], "", g);
            } else {
                menuView.drawText(strings[18], 42, 77, 0, g);
                if (currentHole < 10) {
                    menuView.drawText("" + currentHole, 102, 77, 0, g);
                } else {
                    menuView.drawText("" + currentHole, 97, 77, 0, g);
                }
                menuView.drawText(strings[19] + " ", 42, 95, 0, g);
                menuView.drawText("" + holePars[currentHole - 1], 102, 95, 0, g);
                // Four path points are stored per hole. The screen shows the distance from each of
                // the first three points to the fourth, halved: a distance of 300 shows as 150.
                int j = MathUtil.distance(Ballistics.pathPoints[(currentHole - 1) * 4][0], Ballistics.pathPoints[(currentHole - 1) * 4][1], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][0], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][1]);
                menuView.drawText(strings[23] + " ", 42, 114, 0, g);
                menuView.drawText("" + j / 2, 88, 114, 0, g);
                j = MathUtil.distance(Ballistics.pathPoints[(currentHole - 1) * 4 + 1][0], Ballistics.pathPoints[(currentHole - 1) * 4 + 1][1], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][0], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][1]);
                menuView.drawText(strings[24] + " ", 42, 132, 0, g);
                menuView.drawText("" + j / 2, 88, 132, 0, g);
                j = MathUtil.distance(Ballistics.pathPoints[(currentHole - 1) * 4 + 2][0], Ballistics.pathPoints[(currentHole - 1) * 4 + 2][1], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][0], Ballistics.pathPoints[(currentHole - 1) * 4 + 3][1]);
                menuView.drawText(strings[25] + " ", 42, 149, 0, g);
                menuView.drawText("" + j / 2, 88, 149, 0, g);
                menuView.drawSoftKeys(strings[2], strings[1], g);
            }
            // The mini-map is always drawn zoomed on this screen.
            hud.panelVisible = true;
            hud.zoomed = true;
            hud.drawMiniMap(g);
            drawPointer(3, 26, 108, g);
            drawPointer(4, 115, 108, g);
            g.drawImage(GolfHud.emblemImage, 3, 26, 20);
            g.setColor(0x7EFF00);
            g.drawLine(22, 66, 22, 165);
            g.drawLine(41, 46, 155, 46);
            g.setColor(0xD4FAE6);
            menuView.drawText(strings[55], 88, 34, 3, g);
            menuView.drawText(strings[56], 88, 48, 3, g);
            drawnState = 0;
        }
        // Navigation wraps through holes 1 to 18, and holes past unlockedHoles show the mini-map
        // darkened.
        switch (action) {
            case 4: // '\004'
                // The step is skipped when previousAction equals this action code, but the view is
                // still reset and redrawn.
                if (previousAction != 4) {
                    currentHole++;
                    if (currentHole > 18) {
                        currentHole = 1;
                    }
                    if (currentHole > unlockedHoles) {
                        hud.darkMode = true;
                    } else {
                        hud.darkMode = false;
                    }
                }
                hud.loadMiniMap();
                hud.resetPanel();
                drawnState = -1;
                break;

            case 3: // '\003'
                if (previousAction != 3) {
                    currentHole--;
                    if (currentHole <= 0) {
                        currentHole = 18;
                    }
                    if (currentHole > unlockedHoles) {
                        hud.darkMode = true;
                    } else {
                        hud.darkMode = false;
                    }
                }
                hud.loadMiniMap();
                hud.resetPanel();
                drawnState = -1;
                break;

            case 5: // '\005'
            case 6: // '\006'
                actionTicks = 0;
                if (currentHole > unlockedHoles) {
                    break;
                }
                hud.zoomed = false;
                if (gameMode == 1) {
                    // practiceHole takes the currentHole only in mode 1.
                    practiceHole = (byte) currentHole;
                }
                // Starting from the hole list always uses difficulty 1, one player and the fifth
                // golfer's fixed profile and skin 14, then loads the hole through state 122.
                difficulty = 1;
                playerCount = 1;
                fifthGolfer = true;
                activeName = "VIJAY";
                activeStats = golferStats[4];
                skin = 14;
                gameState = 122;
                loadStep = 0;
                loadingTicks = 0;
                for (int i = 0; i < playerCount; i++) {
                    frontTotals[i] = 0;
                    backTotals[i] = 0;
                }
                frontParTotal = 0;
                backParTotal = 0;
                drawnState = -1;
                break;

            // Back returns to the main menu with entry 2 highlighted and the mini-map flags reset.
            case 7: // '\007'
                actionTicks = 0;
                menuView.pendingSelection = 2;
                menuView.setMenu(0);
                menuView.closed = false;
                hud.zoomed = false;
                hud.darkMode = false;
                gameState = 102;
                currentHole = 1;
                drawnState = -1;
                break;

            default:
                break;
        }
    }

    // Drawing and input for the player-name editor
    private final void drawNameEntry(Graphics g) {
        redrawGolferSelect = true;
        drawTitle(strings[57], true, g);
        g.setColor(0x5BAF3F);
        g.fillRect(39, 100, 100, 14);
        g.setColor(0x7EFF00);
        g.drawLine(38, 99, 138, 99);
        g.drawLine(38, 99, 38, 113);
        g.setColor(0);
        g.drawLine(38, 113, 138, 113);
        g.drawLine(138, 99, 138, 113);
        for (int i = 0; i < 6; i++) {
            if (i != nameCursor) {
                menuView.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]), 60 + i * 10, 102, 0, g);
                continue;
            }
            drawPointer(2, 60 + i * 10, 117, g);
            drawPointer(1, 60 + i * 10, 92, g);
            // The selected character is drawn while blinkTick % 8 is below 4. With blinkTick
            // cycling 0 to 8, that is 5 frames out of every 9.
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
                nameChars[nameCursor]--;
                if (nameChars[nameCursor] < 0) {
                    nameChars[nameCursor] = 37;
                }
                actionTicks = 0;
                break;

            case 2: // '\002'
                nameChars[nameCursor]++;
                if (nameChars[nameCursor] >= 38) {
                    nameChars[nameCursor] = 0;
                }
                actionTicks = 0;
                break;

            case 7: // '\007'
                // Backing out leaves defaultName unchanged and resets skin and golfer to
                // their defaults.
                inputName = defaultName;
                menuView.closed = false;
                menuView.setMenu(1);
                gameState = 102;
                nameCursor = 0;
                skin = 10;
                golfer = 1;
                inputState.end();
                actionTicks = 0;
                break;

            case 6: // '\006'
                inputName = "";
                for (int i = 0; i < 6; i++) {
                    inputName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[i]);
                }

                // A name made only of spaces is refused; the key does nothing and the editor stays
                // open.
                if (inputName.trim().length() == 0) {
                    break;
                }
                defaultName = inputName;
                nameCursor = 0;
                actionTicks = 0;
                gameState = 108;
                // Uses the current skin, the same as starting from the menu.
                inputState.begin(skin);
                cursor = 0;
                break;

            default:
                break;

            case 3: // '\003'
                nameCursor--;
                if (nameCursor < 0) {
                    nameCursor = 0;
                }
                actionTicks = 0;
                break;

            case 4: // '\004'
            case 5: // '\005'
                nameCursor++;
                if (nameCursor > 5) {
                    nameCursor = 5;
                }
                actionTicks = 0;
                break;
        }
    }

    // Credits pages
    private final void drawCredits(Graphics g) {
        // Confirm cycles through pages 0 to 7 and wraps; back returns to the main menu with entry
        // 7 highlighted.
        switch (action) {

            case 5: // '\005'
            case 6: // '\006'
                creditsPage++;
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
        // Each page is drawn with centred rows 15 pixels apart.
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
            drawCenteredText(strings[71], 52, 3, g);
            drawTextBlock("Kim Abbott|Lou Barker|Mick Carver|Nell Dunn|Otto Ellis|Rex Foley|Quinn Gale", 67, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 4) {
            drawTitle(strings[63], false, g);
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
            drawCenteredText(strings[74], 37, 3, g);
            drawTextBlock("Abe Oakes|Bob Price|Cora Quinlan|Dirk Rhodes|Ed Stone|Flo Tanner|Gus Upton|Hal Vance|Zoe Nash", 52, 15, g);
            menuView.drawSoftKeys(strings[2], strings[1], g);
        } else if (creditsPage == 6) {
            drawTitle(strings[63], false, g);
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
     * Centres text with the width measured by measureText: a 100-pixel text starts at x 38.
     */
    private final void drawCenteredText(String text, int y, int font, Graphics g) {
        menuView.drawText(text, (176 - measureText(text, font)) / 2, y, font, g);
    }

// -------------------------------------------------------------------------
// - Update Screens
// -------------------------------------------------------------------------

    /** Draws the tournament intro. */
    private final void drawTournamentIntro(Graphics graphic) {

    	//Fill BG
    	graphic.setColor(0x5BAF3F);
    	// The same coloured bands as drawBackground, followed by the tiled overlay.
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
        // A trapezoid of 70 lines widens from x 63 to 128 at y 50 to about x 31 to 161 at y 119.
        // Its colour rises from (28, 55, 38) on the first line to (50, 117, 77) on the last.
        for (int i = 0; i < 70; i++) {
			graphic.setColor(50 + ((-22 * (70 - i)) / 70),
							117 + ((-62 * (70 - i)) / 70),
							77 + ((-39 * (70 - i)) / 70));
			graphic.drawLine(63 - ((33 * i) / 70), 50 + i,
					128 + ((34 * i) / 70), 50 + i);
        }

        //Title Icon
		graphic.drawImage(GolfHud.emblemImage, 5, 5, Graphics.TOP | Graphics.LEFT);

        //Shadow
		graphic.drawImage(GolfHud.trophyImage, 48, 52, Graphics.TOP | Graphics.LEFT);
		menuView.drawText(strings[55], 45, 12, 3, graphic);
		menuView.drawText(strings[56], 111, 28, 3, graphic);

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

		// With introLeadLines 3 the first three rows are blank when introScroll is 0, so the text enters
		// from the bottom. Each row moves up introScroll % 9 pixels between steps.
		introLine = introScroll / 9 - introLeadLines;

		for (int i = 0; i < 6; i++) {

			// Restarts the scroll after the last line
			if (i == 1 && introLine == 18) {
				// Once the last of the 19 lines reaches the top row, introScroll restarts so introLine
				// returns to -3.
				introScroll = -1;
			}

			// Rows before the first text line or after the last, 19 lines from strings[26], are
			// blank, which lets the text scroll in and out.
			int compare = (introLine + i) % 19;
			if ((introLine + i) >= 0 && (introLine + i) < 19) {
				introLines[i] = strings[26 + compare];
			} else {
				introLines[i] = " ";
			}

			menuView.drawText(introLines[i],
	                17, 143 + (i * 9) - (introScroll % 9), 3, graphic);
		}

		// introScroll advances when the pre-increment introTick modulo 11 is even, for introTick 0
		// to 10 that is 0, 2, 4, 6, 8 and 10. introTick wraps to 0 once it reaches 50 on an
		// advancing frame.
		if ((introTick++ % 11) % 2 == 0) {
			introScroll++;

			if (introTick >= 50)
				introTick = 0;
		}

        menuView.drawSoftKeys("", strings[12], graphic);

        // Confirm starts round 1 at hole 1 through the loading state and rewinds the scroller for
        // the next visit.
        switch (action) {
        case 5:
        case 6:
        	round = 1;
        	currentHole = 1;
        	gameState = 122;
        	loadStep = 0;
        	loadingTicks = 0;
        	introLine = 0;
        	introScroll = 0;
        	actionTicks = 0;
        	break;
    	default:
    		break;
        }
    }

    /** Draws the high scores screen. */
    private final void drawHighScores(Graphics graphic) {

        // The table is drawn once per entry; drawnState stays 0 until confirm sets it back to -1.
        if (drawnState != 0) {
            drawnState = 0;

            drawTitle(strings[170], false, graphic);

            graphic.setColor(0x5BAF3F);
            graphic.fillRect(6, 28, 18, 13);
            graphic.fillRect(25, 28, 56, 13);
            graphic.fillRect(82, 28, 32, 13);
            graphic.fillRect(115, 28, 55, 13);
            // Row backgrounds are 14 pixels apart, and the edited row is tinted while a name is
            // being edited.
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
            menuView.drawText(strings[75], 30, 31, 3, graphic);
            int levelX = 98 - measureText(strings[76], 3) / 2;
            menuView.drawText(strings[76], levelX, 31, 3, graphic);
            int scoreX = 143 - measureText(strings[185], 3) / 2;
            menuView.drawText(strings[185], scoreX, 31, 3, graphic);

            // Rank shown for each entry, equal scores share a rank
            int indexCount = 1;

            // Draws each score leader
            for (int i = 0; i < 10; i++) {
            	if (editingName && i == editIndex) {

            		graphic.setColor(0xE7B43F);
            		// While editing, cursor is the position of the edited character, 0 to 5,
            		// and the highlight moves 6 pixels per character.
            		graphic.fillRect(28 + (cursor * 6), 44 + (editIndex * 14), 6, 10);

            		for (int j = 0; j < 6; j++) {
            			menuView.drawText("" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j]),
                                28 + (j * 6) + 2, 44 + (i * 14) + 2, 2, graphic);
            		}

            	} else {
            		menuView.drawText(names[i],
                            31, 44 + (i * 14) + 2, 2, graphic);
            	}
                menuView.drawText("" + indexCount,
                        10, 44 + (i * 14) + 2, 2, graphic);
                // Checks if the current high score is lower than the next high
                // score
                if (i != 9 && highScores[i] < highScores[i + 1]) {
                    indexCount++;
                }

                menuView.drawText("" + highGolfers[i],
                        96, 44 + (i * 14) + 2, 2, graphic);

                menuView.drawText("" + highScores[i],
                        139, 44 + (i * 14) + 2, 2, graphic);

            }

            // Draws the soft keys
            if (editingName)
            	menuView.drawSoftKeys("", strings[1], graphic);
            else
            	menuView.drawSoftKeys("", strings[7], graphic);
        }

        // Only action 6 leaves, to the main menu with entry 5 highlighted. An edited name is
        // written back first.
        if (action == 6) {

        	// Resets the drawn state
            drawnState = -1;

            actionTicks = 0;
            menuView.closed = false;
        	menuView.pendingSelection = 5;
        	menuView.setMenu(0);
            // Goes to the next state
            gameState = 102;

            if (editingName) {
            	inputName = "";
            	for (int j = 0; j < 6; j++) {
        			inputName += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ".charAt(nameChars[j]);
        		}
            	names[editIndex] = inputName;
            	editIndex = -1;
            	editingName = false;
            }
        }
    }

    /** Draws the main menu. */
    private final void drawHalfSelect(Graphics graphic) {

        // Draws the screen title
        drawTitle(strings[77], true, graphic);

        // Draws the menu items
        menuView.drawMenuItem(874, 60, mainSelection - 1 != 0, graphic);
        menuView.drawMenuItem(875, 77, mainSelection - 1 != 1, graphic);
        menuView.drawMenuItem(876, 94, mainSelection - 1 != 2, graphic);

        // Draws the soft keys
        menuView.drawSoftKeys(strings[2], strings[1], graphic);

        // Half-select keys. Sideways keys only consume the press.
        switch (action) {
        case 1:
            actionTicks = 0;
        	// isSfxEnabled selects whether up and down move the menu cursor or frameSpeed; both
        	// wrap within 1 to 3.
        	if (isSfxEnabled) {
        		mainSelection--;
        		if (mainSelection < 1) {
        			mainSelection = 3;
        		}
        	} else {
        		frameSpeed--;
        		if (frameSpeed < 1) {
        			frameSpeed = 3;
        		}
        	}
            break;
        case 2:
            actionTicks = 0;
            if (isSfxEnabled) {
        		mainSelection++;
        		if (mainSelection > 3) {
        			mainSelection = 1;
        		}
        	} else {
        		frameSpeed++;
        		if (frameSpeed > 3) {
        			frameSpeed = 1;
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
            // courseHalf becomes 0 to 2. mainSelection is preset to 2 as the starting cursor of the next
            // menu.
            courseHalf = mainSelection - 1;
            mainSelection = 2;
            frameSpeed = 1;
            if (courseHalf == 1) {
            	currentHole = 10;
            } else {
            	currentHole = 1;
            }
            // Both half choices start a two-slot game in order 0, 1 and continue to the difficulty
            // screen, state 110.
            playerCount = 2;
        	playerOrder[0] = 0;
        	playerOrder[1] = 1;
        	gameState = 110;
            break;
        // Back returns to menu 1 with both selectors reset.
        case 7:
        	actionTicks = 0;
        	mainSelection = 1;
        	frameSpeed = 1;
        	menuView.setMenu(1);
        	menuView.closed = false;
        	gameState = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws the difficulty menu. */
    private final void drawDifficultySelect(Graphics graphic) {

        // Draws the screen title
        drawTitle(strings[78], true, graphic);

        // Draws the menu items
        menuView.drawMenuItem(877, 60, mainSelection - 1 != 0, graphic);
        menuView.drawMenuItem(878, 77, mainSelection - 1 != 1, graphic);
        menuView.drawMenuItem(879, 94, mainSelection - 1 != 2, graphic);

        // Draws the soft keys
        menuView.drawSoftKeys(strings[2], strings[1], graphic);

        // Up and down wrap the selection within 1 to 3, exactly as on the half-select screen.
        switch (action) {
        case 1:
            actionTicks = 0;
        	if (isSfxEnabled) {
        		mainSelection--;
        		if (mainSelection < 1) {
        			mainSelection = 3;
        		}
        	} else {
        		frameSpeed--;
        		if (frameSpeed < 1) {
        			frameSpeed = 3;
        		}
        	}
            break;
        case 2:
            actionTicks = 0;
            if (isSfxEnabled) {
        		mainSelection++;
        		if (mainSelection > 3) {
        			mainSelection = 1;
        		}
        	} else {
        		frameSpeed++;
        		if (frameSpeed > 3) {
        			frameSpeed = 1;
        		}
        	}
            break;
        case 3:
        case 4:
        	actionTicks = 0;
        	break;
        case 5:
        case 6:
        	// difficulty becomes 0, 1 or 2.
        	difficulty = mainSelection - 1;
        	// With selected option 3 the opponent setup is skipped; the game goes on to state 114
        	// if a game is saved, else state 118.
        	if (menuView.selectedItem == 3) {
        		if (savedGame) {
        			dialogIndex = 4;
        			gameState = 114;
        		} else {
        			gameState = 118;
        		}
        		actionTicks = 0;
        		drawnState = -1;
        		break;
        	}
            // Modes 5 and 6 start on hole 10 for the back half and on hole 1 otherwise, with two
            // slots.
            actionTicks = 0;
            mainSelection = 1;
            frameSpeed = 1;
            if (courseHalf == 1) {
            	currentHole = 10;
            } else {
            	currentHole = 1;
            }
            playerCount = 2;
            // Picks a random opponent of the chosen difficulty
            if (fifthGolfer) {
            	// Opponents come from a block of ten names per difficulty: difficulty 1 with a
            	// random 4 gives 4 + 10 = 14, and difficulty 2 uses the block starting at 0.
            	opponentIndex = Math.abs(GameUtil.randomInt(10)) + (2 - difficulty) * 10;
            	opponentName = driverNames[opponentIndex];
            	if (opponentName == "VIJAY")
            		opponentName = "JUAN";
            }
        	playerOrder[0] = 0;
        	playerOrder[1] = 1;
        	// When a resumable game is stored, dialog 4 asks first: confirm continues to loading,
        	// and back returns to this screen with the same selection.
        	if (savedGame) {
        		dialogIndex = 4;
        		gameState = 114;
        		drawnState = -1;
        		break;
        	}
        	gameState = 122;
        	loadStep = 0;
        	loadingTicks = 0;
    		break;
        case 7:
        	actionTicks = 0;
        	mainSelection = 1;
        	frameSpeed = 1;
        	menuView.setMenu(1);
        	menuView.closed = false;
        	gameState = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws the character selection. */
    private final void drawGolferSelect(Graphics graphic) {

    	// The fifth entry is offered when everything is unlocked or when the current mode's unlock
    	// flag is set.
    	boolean showVijay = false;
        if (allUnlocked
        		|| menuView.selectedItem == 3 && unlockedInTournament
        		|| menuView.selectedItem == 6 && unlockedInMatchPlay
        		|| menuView.selectedItem == 5 && unlockedInStrokePlay) {
        	showVijay = true;
        }

        // The static redrawGolferSelect gates a full redraw. Otherwise only the preview panel is repainted
        // each frame, and a left or right key sets it again.
        if (redrawGolferSelect)
        	// Draws the screen title
			drawTitle(strings[82], true, graphic);

        int toolTipY = 0;
        // With the fifth entry there are five 12-pixel rows starting at y 50; without it, four
        // 18-pixel rows start at y 65.
        if (showVijay && redrawGolferSelect) {
        	toolTipY = 50;
          	for (int i = 0; i < 5; i++) {
          		drawCell(graphic, 22, 50 + (i * 20) + 1, 44, 12, i == cursor);
            }
          	drawPointer(1, 40, 40, graphic);
          	drawPointer(2, 40, 150, graphic);

        } else if (redrawGolferSelect) {
        	toolTipY = 65;
        	graphic.setColor(0x5BAF3F);
          	for (int i = 0; i < 4; i++) {
	              drawCell(graphic, 22, 65 + (i * 20) + 1, 44, 18, i == cursor);
            }
          	drawPointer(1, 40, 55, graphic);
          	drawPointer(2, 40, 145, graphic);
        }

        graphic.setColor(0xFFFFFF);
        // Row labels are strings[76] plus the golfer number 1 to 4; the fifth row gets a fixed
        // name.
        if (redrawGolferSelect) {
	        for (int i = 0; i < 4; i++) {
		    	menuView.drawText(strings[76] + " " + Integer.toString(i + 1),
		                25, toolTipY + (i * 20) + 4 + (showVijay ? 0 : 3), 0, graphic);
	        }
        }

        if (showVijay && redrawGolferSelect)
			menuView.drawText("VIJAY", 25, toolTipY + 82, 0, graphic);

        if (redrawGolferSelect) {
        	graphic.setClip(0, 0, 176, 204);
        } else {
        	// Only the preview panel is redrawn
        	graphic.setClip(85, 30, 80, 95);
        }

        // Draws the preview panel
        graphic.setColor(0x5BAF3F);
        // Only the preview panel is redrawn on ordinary frames, inside a clip that covers it.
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

        // The preview is drawn standing on the tee trapezoid.
        inputState.drawPreview(graphic, 160, 115);
        graphic.setColor(0xFFFFFF);

        graphic.setClip(0, 0, 176, 205);
        if (redrawGolferSelect) {
        	menuView.drawText(strings[83], 90, 126, 0, graphic);
        	menuView.drawText(strings[84], 90, 137, 0, graphic);
        	menuView.drawText(strings[85], 90, 148, 0, graphic);
        	menuView.drawText(strings[86], 90, 159, 0, graphic);

            // Stat bars show the row under the cursor, including row 4 for the fifth entry.
            for (int i = 0; i < 4; i++) {
            	drawBar(113, 128 + (i * 11), golferStats[cursor][i], graphic);
        	}

            redrawGolferSelect = false;
        }

        // Draws the soft keys
        menuView.drawSoftKeys(strings[2], strings[1], graphic);

        // Up and down move the cursor with wrap-around and switch the preview to the matching
        // skin.
        switch (action) {
        case 1:
        case 2:
        	redrawGolferSelect = true;
        	if (action == 1) {
        		cursor--;
        	}
        	if (action == 2) {
        		cursor++;
        	}
        	// cursor is the selected character here and wraps within 0 to 3, or 0 to 4 when the
        	// fifth is offered.
        	if (showVijay) {
        		if (cursor > 4) {
        			cursor = 0;
        		}
        	} else if (cursor > 3) {
        		cursor = 0;
        	}
        	if (cursor < 0) {
        		cursor = showVijay ? 4 : 3;
        	}
        	if (cursor < 4) {
        		skin = defaultSkin;
        	} else {
        		skin = 14;
        	}
        	inputState.setSkin(skin);
        	actionTicks = 0;
        	break;
        case 5:
        case 6:
        	// golfer is the 1-based choice stored in save byte 99.
        	golfer = cursor + 1;
        	// Setting isSfxEnabled makes up and down move the selection on the next menu screen.
        	isSfxEnabled = true;
        	// Array assignment shares the golferStats row rather than copying it, so a write through
        	// playerStats or activeStats changes the stats shown for that character.
        	playerStats = golferStats[cursor];
        	// Modes 5 and 6 go on to the half-select screen; other modes go to the difficulty
        	// screen with the middle choice selected.
        	if (menuView.selectedItem != 6 && menuView.selectedItem != 5) {
        		gameState = 110;
        		mainSelection = 2;
        	} else {
        		gameState = 119;
        	}
        	if (cursor == 4) {
        		fifthGolfer = true;
        		// With gameMode 3 the fifth character keeps the default name.
        		if (gameMode == 3) {
        			activeName = defaultName;
        		} else {
        			activeName = "VIJAY";
        		}
        		activeStats = golferStats[4];
        		skin = 14;
        	} else {
        		fifthGolfer = false;
        		activeName = defaultName;
        		activeStats = playerStats;
        		skin = 0;
        	}
        	actionTicks = 0;
        	break;
        case 7:
        	actionTicks = 0;
        	// Back returns to the menu this screen was opened from, still current: competition (1)
        	// for the tournament, head to head (2) for stroke and match play. Only these are
        	// reopened; from any other menu this screen just closes.
        	if (MenuScreen.currentMenu == 1) {
        		menuView.setMenu(MenuScreen.currentMenu);
        	} else if (MenuScreen.currentMenu == 2) {
        		menuView.setMenu(MenuScreen.currentMenu);
        	}
        	menuView.closed = false;
        	gameState = 102;
        	break;
        default:
        	break;
        }
    }

    /** Draws a stat bar of up to four segments. */
    private final void drawBar(int x, int y, int stat, Graphics graphic) {

    	// The stat is lowered by one and that many 12-pixel segments are drawn, each in its own
    	// colour: a stat of 3 draws two segments and a 24-pixel outline, and a stat of 1 draws
    	// none.
    	stat--;

    	if (stat >= 1) {
    		graphic.setColor(0xF39E9A);
			graphic.fillRect(x, y, 12, 4);
		}
    	if (stat >= 2) {
    		graphic.setColor(0xF7C187);
			graphic.fillRect(x + 12, y, 12, 4);
		}
    	if (stat >= 3) {
    		graphic.setColor(0xFBDC79);
			graphic.fillRect(x + 24, y, 12, 4);
		}
    	if (stat >= 4) {
    		graphic.setColor(0xFFFF66);
			graphic.fillRect(x + 36, y, 12, 4);
		}

		graphic.setClip(0, 0, 176, 208);
    	graphic.setColor(9);
		graphic.drawRect(x, y, (stat * 12), 4);
    }

    /** Draws an arrow; 1 and 2 point along the first row, 3 and others along the second. */
	public final void drawPointer(int pointer, int x, int y, Graphics graphic) {

		// pointerImage is drawn shifted under a small clip so that only one arrow of the sheet
		// shows: types 1 and 2 use a 7 by 5 window, the others 5 by 7.
		if (pointer == 1) {
			graphic.setClip(x, y, 7, 5);
			graphic.drawImage(GolfHud.pointerImage, x - 4, y, Graphics.TOP | Graphics.LEFT);
		} else if (pointer == 2) {
			graphic.setClip(x, y, 7, 5);
			graphic.drawImage(GolfHud.pointerImage, x, y - 7, Graphics.TOP | Graphics.LEFT);
		} else if (pointer == 3) {
			graphic.setClip(x, y, 5, 7);
			graphic.drawImage(GolfHud.pointerImage, x - 6, y - 5, Graphics.TOP | Graphics.LEFT);
		} else {
			graphic.setClip(x, y, 5, 7);
			graphic.drawImage(GolfHud.pointerImage, x, y, Graphics.TOP | Graphics.LEFT);
		}

		// The clip is restored to the full screen before returning.
		graphic.setClip(0, 0, 176, 205);
	}

    /** Handles the end screen. */
	private final void handleHelp(Graphics graphic) {

		// The help text is drawn by paint; here action 6 only consumes the key and action 7
		// returns to the main menu with entry 6 highlighted.
		switch (action) {
		case 6:
			actionTicks = 0;
			break;
		case 7:
			menuView.closed = false;
			menuView.pendingSelection = 6;
			menuView.setMenu(0);
	        // Goes to the next state
	        gameState = 102;
	        actionTicks = 0;
			break;
		default:
			break;
		}
	}

	/** Updates and draws the game while the player is aiming and hitting. */
	private final void updateGame(Graphics graphic) {

		// Ignores keys for a short while after the hole starts
		if (introShowing) {
			// Keys are ignored for up to 50 frames. Any key ends the wait at once by jumping
			// introTimer to 50, but that key is still discarded by the action reset below.
			if (introTimer < 50) {
				introTimer++;
				if (action != 0) {
					actionTicks = 0;
					action = 0;
					introTimer = 50;
				}
			} else {
				introShowing = false;
				if (hintsOn && hintId == -1 && (shownHints & 1) == 0) {
					hintId = 0;
					hintTimer = 0;
				}
			}
			action = 0;
		}
		// Hint 0 blocks all input while it shows.
		if (hintId == 0) {
			action = 0;
		}
		// Directional keys are dropped while input is locked, and act as confirm when the swing
		// bar is idle; confirm then opens the shot view below.
		if (action == 3 || action == 4 || action == 1 || action == 2) {
			if (InputState.locked) {
				action = 0;
			} else if (swing.state == 0) {
				action = 6;
			}
		}

		// While the swing meter runs only the meter is redrawn
		boolean skipDraw = false;
		// While the meter runs, only the bar is updated. The back key stops it by putting the bar
		// into state 2 and passing it action 7.
		if (inputState.mode == 4 && !inTransition
				&& (swing.state == 4 || swing.state == 5 || swing.state == 6)) {
			swing.updateSwing(graphic);
			if (action == 7) {
				swing.state = 2;
				swing.onKey(7);
			} else {
				skipDraw = true;
			}
		}
		// A full frame draws the panel, course, ball, bar, input and HUD in that order, each over
		// the previous one.
		if (!skipDraw) {
			panel.drawHud(action, graphic);
			course.drawAt(action, graphic);
			ball.draw(graphic);
			swing.updateSwing(graphic);
			inputState.drawInput(action, graphic);
			hud.update(graphic);
		}

		// The ball has come to rest
		if (ball.shotState == 2) {
			firstFrame = true;
			// A ball that landed takes its rest position. Under 30 units from the target the
			// putting screen follows, and previousLevel remembers where to return.
			if (ball.landed) {
				ball.cursorX = ball.landing[0];
				ball.cursorY = ball.landing[1];
				ball.shotState = 4;
				ball.settled = true;
				course.onBallStopped();
				if (ball.distance < 30) {
					messagesToShow = 1;
					hud.messageState = 0;
					previousLevel = levelId;
					levelId = 206;
				} else {
					levelId = 205;
					panel.clear();
					Ballistics.firstFrame = true;
					course.dirty = true;
				}
			} else {
				levelId = 203;
				Ballistics.needsRedraw = true;
			}
		}
		// Operator precedence makes this read as (!aiTurn && mode 1) || mode 9, so in mode 9
		// the confirm key opens the shot view even while aiTurn is set.
		if (action == 6 && (!aiTurn && inputState.mode == 1 || inputState.mode == 9)) {
			actionTicks = 0;
			levelId = 202;
			Ballistics.needsRedraw = true;
			course.pause();
			// The shot view shows its intro for 3 frames, and hint 4 is queued the first time it
			// opens.
			hud.introFrames = 3;
			if (hintsOn && hintId == -1 && (shownHints & 0x10) == 0) {
				hintId = 4;
				hintTimer = 0;
			}
		}
		// Back pauses only with input unlocked and input mode 1 or 9.
		if (action == 7 && !InputState.locked && (inputState.mode == 1 || inputState.mode == 9)) {
			pauseGame();
		}
	}

	/** Updates and draws the shot result. */
	private final void updateAimView(Graphics graphic) {
		// Hint 4 blocks input while it shows.
		if (hintId == 4) {
			action = 0;
		}
		course.updateResult(action, graphic);
		hud.update(graphic);
		ball.draw(graphic);
		// While the view is busy, no key is handled.
		if (Ballistics.busy) {
			return;
		}
		if (action == 7 || action == 5) {
			actionTicks = 0;
			// Terrain type 5 goes to screen 208 without resetting the boards; any other terrain
			// resets them and flags backFromAim.
			if (course.cellAt(ball.cursorX, ball.cursorY) == 5) {
				levelId = 208;
			} else {
				levelId = 201;
				panel.clear();
				Ballistics.firstFrame = true;
				course.dirty = true;
				backFromAim = true;
			}
			// Either way the next screen shows its intro for 3 frames.
			hud.introFrames = 3;
		}
	}
  private final void updateResults(Graphics graphics) {
    // The ball's cell is drawn in full only on the first frame after the ball came to rest.
    course.drawCell(ball.cursorX, ball.cursorY, firstFrame, graphics);
    firstFrame = false;
    ball.draw(graphics);
    // shotState 4 and 13 stop the ball and go to level 205. State 11 waits 12 frames and then
    // becomes 0. States 0 and 8 restart from startPos.
    if (ball.shotState == 4) {
      course.stopAll();
      levelId = 205;
      panel.clear();
      Ballistics.firstFrame = true;
      course.dirty      = true;
    }
    // States 4 and 13 leave this level at once, so the wait for state 11 only applies while
    // neither has been set.
    if (ball.shotState == 13) {
      course.stopAll();
      levelId = 205;
    } else if (ball.shotState == 11) {
      if (animTicks < 12) {
        animTicks++;
      } else {
        ball.shotState = 0;
      }
    }
    // States 0 and 8 put the target back to the shot's start position and show the message level
    // for 20 frames.
    if (ball.shotState == 0 || ball.shotState == 8) {
      animTicks = 0;
      timerFrames = 20;
      course.targetX = ball.startPos[0];
      course.targetY = ball.startPos[1];
      course.redrawView();
      messagesToShow = 1;
      hud.messageState = 0;
      // previousLevel keeps the level being left. Level 206 then waits 20 frames.
      previousLevel = levelId;
      levelId = 206;
    }
  }
  private final void updateTurn(Graphics graphics) {
    // Turn level 204 waits for timerFrames to reach 0, or for action 5 to skip the wait, and then
    // records the active slot's position and strokes.
    if (timerFrames == 0) {
      actionTicks = 0;
      positions[activeSlot][0] = ball.cursorX;
      positions[activeSlot][1] = ball.cursorY;
      holeStrokes[activeSlot] = swing.strokes;
      // A stop on any cell other than type 2 leaves the slot's hole unfinished.
      if (course.cellAt(ball.cursorX, ball.cursorY)
                    != 2) {
        if (course.cellAt(ball.cursorX, ball.cursorY) == 5) {
          onGreen[activeSlot] = true;
        }
        // The order is updated first, then the next slot's profile; play goes on to level 208 on
        // cell type 5 and to 201 elsewhere.
        updateRanking();
        updatePlayer();
        if (course.cellAt(
                      positions[activeSlot][0],
                      positions[activeSlot][1])
                        == 5) {
          levelId = 208;
        } else {
          levelId = 201;
          previousLevel = 201;
        }
        // The per-shot objects are reset for the next slot's shot.
        course.clearAll();
        panel.setActive(true);
        ball.clearSelection();
        hud.resetPanel();
        swing.reset();
        course.refresh();
        inputState.reset();
        hud.scorePage = 0;
      } else if (course.cellAt(ball.cursorX, ball.cursorY)
                    == 2) {
        // A stop on cell type 2 finishes the slot's hole. markEliminated may also close other
        // slots in mode 6.
        onGreen[activeSlot] = true;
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
        // When every slot has finished, the score card for this hole follows on level 210.
        if (allDone) {
          if (gameMode == 6) {
            boolean same = false;
            // Once everyone is out, the raw counts for this currentHole are replaced by outcome flags.
            // If no other player's count equals the first-ordered player's, that player gets 1 and
            // the rest get -1. If any count equals it, all get 0.
            byte first = scoreCard[playerOrder[0] * 18 + currentHole - 1];
            for (int r = 1; r < playerCount; r++) {
              if (scoreCard[playerOrder[r] * 18 + currentHole - 1] == first) {
                same = true;
                break;
              }
            }
            for (int r = 0; r < playerCount; r++) {
              if (!same && r == 0) {
                scoreCard[playerOrder[0] * 18 + currentHole - 1] = 1;
              } else if (same) {
                scoreCard[playerOrder[r] * 18 + currentHole - 1] = 0;
              } else {
                scoreCard[playerOrder[r] * 18 + currentHole - 1] = -1;
              }
            }
          }
          cursor = 0;
          computeTotals(currentHole);
          levelId = 210;
          hud.scorePage = 1;
          // For holes 6 to 9 and 15 to 18 the card opens shifted left, showing the later columns
          // and the totals.
          if ((currentHole >= 6 && currentHole <= 9) || (currentHole >= 15 && currentHole <= 18)) {
            cardLeft = false;
          } else {
            cardLeft = true;
          }
        } else {
          // Otherwise the next unfinished slot plays from its own stored position.
          positions[activeSlot][0] = ball.cursorX;
          positions[activeSlot][1] = ball.cursorY;
          if (course.cellAt(ball.cursorX, ball.cursorY)
                        == 5) {
            levelId = 208;
          } else {
            levelId = 201;
            previousLevel = 201;
          }
          course.clearAll();
          panel.setActive(false);
          ball.clearSelection();
          swing.reset();
          course.refresh();
          inputState.reset();
          hud.resetPanel();
        }
      }
      // Every resolved stop hands control to gameState 112 with nextState 103 and the blink
      // restarted.
      nextState   = 103;
      blinkTick = 0;
      inTransition      = false;
      gameState = 112;
    } else if (action == 5) {
      timerFrames = 0;
    } else {
      // During the wait only the course layer, HUD and ball are drawn.
      course.drawLayer(0, graphics);
      hud.update(graphics);
      ball.draw(graphics);
    }
    if (timerFrames > 0) {
      timerFrames--;
    }
  }
  public final void hideNotify() {
    // hintId 1 to 4 means a swing or shot-view hint is showing. Only its timer restarts, and no pause
    // state is touched.
    if (hintId != 1
            && hintId != 2
            && hintId != 3
            && hintId != 4) {
      // A showing hint stops counting until the canvas returns.
      if (hintId > -1) {
        hintPaused = true;
      }
      if (levelId == 206) {
        resumedInMessage = true;
      }
      if (gameState == 103) {
        if (levelId != 210
              && levelId != 202
              && levelId != 203
              && levelId != 206
              && levelId != 209) {
          // Only level 201, or level 208 when the ball is not in state 9, jumps to menu 4, and
          // only while input state is 1. returnLevel keeps levelId so the menu can return to
          // it.
          if ((levelId == 201 && inputState.mode == 1)
              || (levelId == 208
              && ball.shotState != 9
              && inputState.mode == 1)) {
            inTransition = false;
            menuView.hasSubmenu = true;
            menuView.closed         = false;
            menuView.setMenu(4);
            menuView.returnLevel  = levelId;
            gameState = 102;
            drawnState     = -1;
            backgroundMenu      = -1;
            backgroundState  = -1;
            actionTicks  = 0;
            if (levelId == 206) {
              hud.messageState = 1;
              timerFrames = 0;
            }
          }
        }
      }
      redrawGolferSelect = true;
      drawnState       = -1;
      // Pausing stops run's frames, and the cleared caches make every screen redraw in full on
      // return.
      isThreadPaused       = true;
      isFullScreenForced = false;
      backgroundMenu      = -1;
      backgroundState  = -1;
      // On the swing levels the swing bar returns to its idle state with no power.
      if (levelId == 201 || levelId == 208) {
        swing.meter = 0;
        swing.power = 0;
        action    = 0;
        actionTicks = 0;
        swing.state = 0;
        swingReset = true;
      }
      // Any pending key is dropped and the computer turn is cancelled, so nothing acts on a stale
      // key after the pause.
      action    = 0;
      actionTicks = 0;
      aiTurn    = false;
    } else {
      hintTimer = 0;
    }
  }
  public final void showNotify() {
    // drawnState -1 and isFullScreenForced force a full redraw. loadingTicks is cleared so a
    // loading screen clears itself and draws its caption again.
    drawnState   = -1;
    isThreadPaused   = false;
    isFullScreenForced = true;
    loadingTicks   = 0;
  }
  private final void drawEndingScreen(Graphics graphics) {
    // Level 205 follows the ball after it lands: course, ball and overlay are drawn each frame
    // until the shot state decides the next level.
    panel.drawHud(action, graphics);
    course.drawAtRest(graphics);
    ball.draw(graphics);
    course.drawOverlay(graphics);
    // States 0, 8 and 12 go to the message level for 20 frames, after the view has been redrawn.
    if (ball.shotState == 0 || ball.shotState == 8 || ball.shotState == 12) {
      timerFrames = 20;
      course.redrawView();
      hud.messageState = 0;
      messagesToShow = 1;
      previousLevel = levelId;
      levelId = 206;
    } else if (ball.shotState == 13) {
      levelId = 208;
      course.clearAll();
      course.drawAt(action, graphics);
      ball.cupFrames = 88;
      ball.subState = 0;
      ball.prepare();
      needsRedraw = true;
    }
  }
  private final void drawPlaying(Graphics graphics) {
    // More than 12 strokes ends the hole at 12: the ball is placed on the pin and scoring level
    // 209 follows after 60 frames.
    if (swing.strokes > 12) {
      timerFrames = 60;
      levelId = 209;
      course.targetX = ball.cursorX = course.pinX;
      course.targetY = ball.cursorY = course.pinY;
      eliminated[activeSlot] = true;
      onGreen[activeSlot] = true;
      positions[activeSlot][0] = course.pinX;
      positions[activeSlot][1] = course.pinY;
      holeStrokes[activeSlot] = 12;
      swing.strokes = 12;
    }
    // Keys are ignored while introTimer counts to 30; any key ends the wait, but is itself
    // dropped.
    if (introShowing) {
      if (introTimer <= 30) {
        introTimer++;
        if (action != 0) {
          actionTicks = 0;
          action    = 0;
          introTimer      = 30;
        }
      } else {
        introShowing = false;
        // Hint 5 is queued only when hintsOn is set, no hint is showing, the ball is not in
        // state 9 and bit 32 of shownHints is clear.
        if (hintsOn
            && hintId == -1
            && ball.shotState != 9
            && (shownHints & 32) == 0) {
          hintId = 5;
          hintTimer      = 0;
        }
      }
      action = 0;
    }
    if (ball.shotState == 7) {
      // In shotState 7 the base, background and grid are redrawn only after showNotify has set
      // the flag.
      if (isFullScreenForced) {
        panel.drawBase(graphics);
        course.drawBackground(graphics);
        course.drawGrid(graphics);
        isFullScreenForced = false;
      }
      // In ball modes 1 to 3 only the course and the ball are drawn; the HUD layers appear in
      // other modes.
      if (ball.mode == 1) {
        course.drawAt(action, graphics);
        ball.draw(graphics);
      } else if (ball.mode == 3) {
        course.drawAt(action, graphics);
        ball.draw(graphics);
      } else if (ball.mode == 2) {
        course.drawAt(action, graphics);
        ball.draw(graphics);
      } else {
        panel.drawHud(action, graphics);
        course.drawAt(action, graphics);
        ball.draw(graphics);
        inputState.drawInput(action, graphics);
        swing.updateSwing(graphics);
        hud.update(graphics);
      }
    } else {
      panel.drawHud(action, graphics);
      course.drawAt(action, graphics);
      ball.draw(graphics);
      inputState.drawInput(
            action, graphics);
      swing.updateSwing(graphics);
      hud.update(graphics);
      isFullScreenForced = false;
    }
    // Once the ball has stopped, the next level depends on its cell: type 5 stays on 208, type 2
    // finishes the hole on 209, and any other type goes back to 201.
    if (ball.shotState == 2) {
      if (course.cellAt(
                ball.cursorX, ball.cursorY)
              != 5 &&
              course.cellAt(ball.cursorX, ball.cursorY)
                != 2) {
        if (course.cellAt(
                        ball.cursorX, ball.cursorY)
                        == 7) {
          // copy the computed path into the ball's shared point buffer
          int[][] path = null;
          // On cell type 7 the straight line from the start to the stop is copied into
          // flightPoints for commitPath. flightPoints has room for 800 points, the size loadAsset
          // gives it.
          path = MathUtil.linePoints(ball.startPos[0],
                ball.startPos[1],
                ball.cursorX,
                ball.cursorY);
          int length = path.length;
          ball.pathLength = (short) length;
          for (int p = 0; p < length; p++) {
            Board2.flightPoints[p][0] = (short) path[p][0];
            Board2.flightPoints[p][1] = (short) path[p][1];
          }
          ball.commitPath();
        }
        // In a two-slot game each outcome records the slot's position and strokes before the next
        // slot takes over.
        if (course.cellAt(ball.cursorX, ball.cursorY)
                  == 5) {
          levelId = 208;
          if (playerCount > 1) {
            onGreen[activeSlot] = true;
            positions[activeSlot][0] = ball.cursorX;
            positions[activeSlot][1] = ball.cursorY;
            holeStrokes[activeSlot] = swing.strokes;
            updateRanking();
            updatePlayer();
          }
        } else {
          levelId = 201;
          previousLevel = 201;
          panel.clear();
          Ballistics.firstFrame = true;
          course.dirty      = true;
          if (playerCount > 1) {
            onGreen[activeSlot] = false;
            positions[activeSlot][0] = ball.cursorX;
            positions[activeSlot][1] = ball.cursorY;
            holeStrokes[activeSlot] = swing.strokes;
            updatePlayer();
          }
        }
      } else if (course.cellAt(ball.cursorX, ball.cursorY)
                == 5) {
        levelId = 208;
        if (playerCount > 1) {
          onGreen[activeSlot] = true;
          positions[activeSlot][0] = ball.cursorX;
          positions[activeSlot][1] = ball.cursorY;
          holeStrokes[activeSlot] = swing.strokes;
          updateRanking();
          updatePlayer();
        }
      } else if (course.cellAt(
                      ball.cursorX, ball.cursorY)
                      == 2) {
        // Finishing the hole here waits 60 frames on scoring level 209.
        if (playerCount > 1) {
          onGreen[activeSlot] = true;
          eliminated[activeSlot] = true;
          positions[activeSlot][0] = ball.cursorX;
          positions[activeSlot][1] = ball.cursorY;
          holeStrokes[activeSlot] = swing.strokes;
          timerFrames = 60;
          previousLevel = levelId;
          levelId = 209;
        } else {
          timerFrames = 60;
          previousLevel = levelId;
          levelId = 209;
        }
      }
      // Every outcome other than scoring resets the per-shot objects and fades back into play.
      if (levelId != 209) {
        ball.drawResult(graphics);
        course.clearAll();
        panel.setActive(false);
        ball.clearSelection();
        swing.reset();
        course.refresh();
        inputState.reset();
        hud.resetPanel();
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
      }
    } else if (ball.shotState == 8 || ball.shotState == 12) {
      timerFrames = 20;
      course.redrawView();
      hud.messageState = 0;
      course.targetX = ball.cursorX = ball.startPos[0];
      course.targetY = ball.cursorY = ball.startPos[1];
      messagesToShow = 1;
      previousLevel = levelId;
      levelId = 206;
    }
    // Confirm resets the course view; back pauses, but only in input mode 1.
    if (!InputState.locked) {
      if (action == 6) {
        actionTicks = 0;
        course.reset();
      }
      if (action == 7
            && inputState.mode == 1) {
        pauseGame();
      }
    }
  }
  private final void updateMessage(Graphics graphics) {
    // The ball's cell is redrawn once after a return from a hidden canvas.
    if (resumedInMessage) {
      resumedInMessage = false;
      course.drawCell(ball.cursorX, ball.cursorY, false, graphics);
    }
    // When status text is pending, messagesToShow becomes 2 and messageState becomes 1. This frame
    // sets a 20-frame wait and returns, so the text shows before the stop is resolved.
    if (hud.messageState == 0 && timerFrames == 0 && hud.hasStatusText()) {
      messagesToShow = 2;
      hud.messageState = 1;
      timerFrames = 20;
      return;
    }
    // The HUD draws the message stages while the wait runs.
    hud.update(graphics);
    // Twelve or more strokes ends the hole at 12 strokes with the ball on the pin.
    if (swing.strokes >= 12) {
      timerFrames = 60;
      levelId = 209;
      course.targetX = ball.cursorX = course.pinX;
      course.targetY = ball.cursorY = course.pinY;
      eliminated[activeSlot] = true;
      onGreen[activeSlot] = true;
      positions[activeSlot][0] = course.pinX;
      positions[activeSlot][1] = course.pinY;
      holeStrokes[activeSlot] = 12;
      swing.strokes = 12;
    }
    // The stop is resolved once the wait ends and enough messages have shown. retryState 1 means a
    // choice is still pending, and it holds this back.
    if ((timerFrames <= 0
            && hud.messageState >= messagesToShow - 1
            && (retryState == 0 || retryState > 1))) {
      // retryState 3 puts the ball back at startPos and takes one off the strokes. retryState 2 adds one
      // only if the message was shown. Either way, retryState then drops to 1.
      if (retryState == 3) {
        course.redrawView();
        course.targetX = ball.cursorX = ball.startPos[0];
        course.targetY = ball.cursorY = ball.startPos[1];
        swing.strokes--;
      } else if (retryState == 2) {
        if (hud.messageShown) {
          swing.strokes++;
        }
        hud.messageShown = false;
      }
      if (retryState > 1) {
        retryState = 1;
      }
      // After the wait, a ball on cell type 5 goes to level 208; any other cell goes back to level
      // 201.
      if (course.cellAt(ball.cursorX, ball.cursorY)
                == 5) {
        levelId = 208;
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
        // In a two-slot game the slot's position and strokes are recorded first. A ball within 4
        // of the pin stays on level 208, and otherwise the level depends on whether every slot has
        // reached the green.
        if (playerCount > 1) {
          onGreen[activeSlot] = true;
          positions[activeSlot][0] = ball.cursorX;
          positions[activeSlot][1] = ball.cursorY;
          holeStrokes[activeSlot] = swing.strokes;
          // When the MathUtil.distance value is above 4, the level depends on whether every
          // ordered player has finished. Otherwise the level stays 208.
          if (MathUtil.distance(ball.cursorX,
                  ball.cursorY,
                  course.pinX,
                  course.pinY)
                    > 4) {
            boolean allDone = true;
            for (int q = 0; q < playerCount; q++) {
              if (!onGreen[playerOrder[q]]) {
                allDone = false;
                break;
              }
            }
            if (allDone) {
              levelId = 208;
            } else {
              levelId = 201;
              previousLevel = 201;
              panel.clear();
              Ballistics.firstFrame = true;
              course.dirty      = true;
            }
          } else {
            levelId = 208;
          }
          // Ranking and profile are updated after the level is chosen, so the next slot starts on
          // its own level.
          updateRanking();
          updatePlayer();
          course.clearAll();
          panel.setActive(false);
          course.targetX = ball.cursorX;
          course.targetY = ball.cursorY;
          hud.resetPanel();
          swing.reset();
          course.refresh();
          inputState.reset();
          actionTicks = 0;
          nextState   = 103;
          blinkTick = 0;
          inTransition      = false;
          gameState = 112;
        }
      } else {
        levelId = 201;
        previousLevel = 201;
        panel.clear();
        Ballistics.firstFrame = true;
        course.dirty      = true;
        if (playerCount > 1) {
          positions[activeSlot][0] = ball.cursorX;
          positions[activeSlot][1] = ball.cursorY;
          holeStrokes[activeSlot] = swing.strokes;
          updateRanking();
          updatePlayer();
        }
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
      }
      // Every resolved stop resets the per-shot objects and consumes the key.
      course.clearAll();
      panel.setActive(false);
      ball.clearSelection();
      swing.reset();
      course.refresh();
      inputState.reset();
      hud.resetPanel();
      actionTicks = 0;
      return;
    }
    // From retryState 1, action 6 or 5 sets 2 and action 7 sets 3. The choice takes effect when the
    // wait ends.
    if ((action == 6)) {
      if (retryState == 1) {
        retryState = 2;
      }
    } else if ((action == 7)
            && retryState == 1) {
      retryState = 3;
    }
    // When no retry is pending, action 5 ends the wait, and a running opening is cut short.
    if (action == 5) {
      if (retryState == 1) {
        retryState = 2;
      } else {
        // When already inTransition, blinkTick jumps to 100.
        if (inTransition) {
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
    // is skipped when the ball is in state 13.
    if (course.cellAt(
              ball.cursorX,
              ball.cursorY)
            == 2
            && previousLevel == 208) {
      panel.setActive(false);
      panel.drawBase(graphics);
      course.drawAt(0, graphics);
      if (ball.shotState != 13) {
        inputState.mode = 4;
        inputState.drawInput(0, graphics);
      }
    }
    // Level 209 is held on the first frame of a 60-frame wait outside state 112 while not inTransition,
    // and whenever previousLevel is 208.
    if ((gameState != 112
            && !inTransition
            && timerFrames == 60)
            || previousLevel == 208) {
      levelId = 209;
    }
    // Scoring happens once timerFrames reaches 0; action 5 below ends the wait early.
    if (timerFrames == 0) {
      // Mode 3 records the round's strokes, moves every computer row forward by one or two holes,
      // re-sorts the leaderboard and shows it.
      if (gameMode == 3) {
        byte[] steps = {
          5, 8, 72, 10, 5, 4, 7, 72, 11, 6, 3, 6, 72, 12, 7, 4, 7, 72,
          11, 6, 3, 6, 72, 12, 7, 2, 5, 72, 13, 8, 3, 6, 72,
          12, 7, 2, 5, 72, 13, 8, 1, 4, 72, 14, 9
        };
        // round 1 writes row 0. The byte cast keeps the tick, because tick is capped at 12
        // before this point.
        scoreCard[(round - 1) * 18 + currentHole - 1] = (byte) swing.strokes;
        // The player's row gets the hole number and its strokes over par; every other row is
        // simulated.
        for (int slot = 0; slot < 30; slot++) {
          if (slot == playerRow) {
            holesPlayed[slot] = currentHole;
            // holePars[currentHole - 1] is taken off the tick, so currentHole must be 1 to 18.
            totals[playerRow] += swing.strokes - holePars[currentHole - 1];
          } else {
            // A computer row advances 2 holes when the absolute random value is above 5, otherwise
            // 1. A row past 18 is held at 18 and scores nothing more.
            holesPlayed[slot] += Math.abs(GameUtil.randomInt(10)) > 5 ? 2 : 1;
            if (holesPlayed[slot] <= 18) {
              int roll = Math.abs(GameUtil.randomInt(100));
              // Lower difficulty gives a larger bias, which starts the walk further into the row's
              // block of the table.
              int bias;
              if (difficulty <= 0) {
                bias = 2;
              } else if (difficulty <= 1) {
                bias = 1;
              } else {
                bias = 0;
              }
              // stepPos picks a block of 15 for each ten of kind and a run of 5 for each bias
              // level, then walks forward while the running threshold is below the roll. For kind
              // 25 with difficulty 1, bias is 1 and the walk starts at 2 * 15 + 5 = 35. The table
              // holds 45 entries, so the start stays inside it only while kind is below 30.
              int stepPos = entrants[slot] / 10 * 15 + bias * 5;
              int threshold = steps[stepPos];
              // Entrant 0 gets 3 added to its first threshold, so slightly higher rolls still stop
              // at the first step.
              if (entrants[slot] == 0) {
                threshold += 3;
              }
              // The walk adds consecutive table entries until the running threshold reaches the
              // roll.
              while (threshold < roll) {
                stepPos++;
                threshold += steps[stepPos];
              }
              // The start is always a multiple of 5, so stopping at once gives delta -2 and each
              // further step adds 1: a stop two steps on gives 0, four steps on gives +2.
              int delta = stepPos % 5 - 2;
              totals[slot] += delta;
            } else {
              holesPlayed[slot] = 18;
            }
          }
        }
        // This sorts ascending by total, with ties going to the smaller holesPlayed. totals,
        // holesPlayed and entrants swap together so each row stays one entrant. ranks is rebuilt
        // below, so it is not swapped.
        for (int outer = 1; outer < 30; outer++) {
          for (int inner = 0; inner < outer; inner++) {
            if (totals[outer] < totals[inner]
                    || (totals[outer] == totals[inner]
                    && holesPlayed[outer] < holesPlayed[inner])) {
              int tmpScore = totals[outer];
              totals[outer] = totals[inner];
              totals[inner] = tmpScore;
              int tmpRank = holesPlayed[outer];
              holesPlayed[outer] = holesPlayed[inner];
              holesPlayed[inner] = tmpRank;
              int tmpKind = entrants[outer];
              entrants[outer] = entrants[inner];
              entrants[inner] = tmpKind;
            }
          }
        }
        // Equal totals share a rank, and the next distinct total skips past them: totals 3, 3, 5
        // give ranks 1, 1, 3. This loop does not write ranks[0].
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
            ranks[pos] = rank;
          }
          // The sort moves the kind-99 row, so playerRow is found again here. The next call uses it
          // to pick the slot whose holesPlayed becomes currentHole.
          if (entrants[pos] == 99) {
            playerRow = pos;
          }
        }
        // The leaderboard page (scorePage 0) follows after the fade.
        cursor = 0;
        computeTotals(currentHole);
        levelId = 210;
        hud.scorePage = 0;
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
        return;
      }
      // Single play without fullRound stores the tick in row 0 at currentHole - 1.
      if (!fullRound) {
        menuView.hasSubmenu = false;
        scoreCard[currentHole - 1] = (byte) swing.strokes;
        cursor = 0;
        computeTotals(currentHole);
        levelId = 210;
        hud.scorePage = 1;
        if ((currentHole >= 6 && currentHole <= 9) || (currentHole >= 15 && currentHole <= 18)) {
          cardLeft = false;
        } else {
          cardLeft = true;
        }
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
        actionTicks = 0;
        return;
      }
      // The first slot's strokes are stored first. In a two-slot game both slots are then written
      // from holeStrokes, which replaces it.
      scoreCard[playerOrder[0] * 18 + currentHole - 1] = (byte) swing.strokes;
      // With two slots the hole ends only when every slot has finished; markEliminated may close
      // the trailing slot first in mode 6.
      if (playerCount > 1) {
        for (int p = 0; p < playerCount; p++) {
          scoreCard[playerOrder[p] * 18 + currentHole - 1] = (byte) holeStrokes[playerOrder[p]];
        }
        boolean allDone   = true;
        markEliminated();
        for (int q = 0; q < playerCount; q++) {
          if (!eliminated[playerOrder[q]]) {
            allDone   = false;
            break;
          }
        }
        // When the hole is over, the slots are sorted by strokes before mode 6 turns the strokes
        // into outcome flags, so the best slot comes first.
        if (allDone) {
          sortByScore();
          updatePlayer();
          if (gameMode == 6) {
            boolean same = false;
            byte first = scoreCard[playerOrder[0] * 18 + currentHole - 1];
            for (int r = 1; r < playerCount; r++) {
              if (scoreCard[playerOrder[r] * 18 + currentHole - 1] == first) {
                same = true;
                break;
              }
            }
            for (int r = 0; r < playerCount; r++) {
              if (!same && r == 0) {
                scoreCard[playerOrder[0] * 18 + currentHole - 1] = 1;
              } else if (same) {
                scoreCard[playerOrder[r] * 18 + currentHole - 1] = 0;
              } else {
                scoreCard[playerOrder[r] * 18 + currentHole - 1] = -1;
              }
            }
          }
          cursor = 0;
          computeTotals(currentHole);
          levelId = 210;
          hud.scorePage = 1;
          if ((currentHole >= 6 && currentHole <= 9) || (currentHole >= 15 && currentHole <= 18)) {
            cardLeft = false;
          } else {
            cardLeft = true;
          }
        } else {
          updateRanking();
          updatePlayer();
          if (onGreen[playerOrder[0]]) {
            levelId = 208;
          } else {
            levelId = 201;
            previousLevel = 201;
          }
          course.clearAll();
          panel.setActive(false);
          ball.clearSelection();
          swing.reset();
          course.refresh();
          inputState.reset();
          hud.resetPanel();
        }
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
      } else {
        cursor = 0;
        computeTotals(currentHole);
        levelId = 210;
        hud.scorePage = 1;
        if ((currentHole >= 6 && currentHole <= 9) || (currentHole >= 15 && currentHole <= 18)) {
          cardLeft = false;
        } else {
          cardLeft = true;
        }
        nextState   = 103;
        blinkTick = 0;
        inTransition      = false;
        gameState = 112;
      }
    }
    // Action 5 skips the remaining wait.
    if (action == 5) {
      timerFrames = 0;
    }
    if (timerFrames > 0) {
      timerFrames--;
    }
  }

	/**
	 * Draws the leaderboard (scorePage 0), score card (1) or result screen (3). It then applies
	 * the pending action, so a key press takes effect after the frame already shows it.
	 */
	private final void drawScoreScreens(Graphics g)
	{
		// Score screens always run with input unlocked and no computer turn.
		InputState.locked = false;
		aiTurn = false;
		aiTurnPending = false;
		// readyToQuit is set by the key handling below and, at the end, returns to the main menu.
		int readyToQuit = 0;
		boolean playerWon = false;
		int lastHole;

		// lastHole is the final hole number of the current course. In playoff order (courseHalf 3)
		// it is the play-off hole in play, so a tied one goes on to the next shuffled hole.
		if (courseHalf == 3)
		{
			lastHole = playOffHoles[playOffIndex];
		}
		else if (courseHalf == 0)
		{
			lastHole = 9;
		}
		else
		{
			lastHole = 18;
		}

		switch (this.hud.scorePage)
		{
			case 0:
			{
				drawTitle(strings[87], true, g);

				g.setColor(0x11291B);
				g.fillRect(17, 28, 31, 12);
				g.fillRect(49, 28, 61, 12);
				g.fillRect(111, 28, 24, 12);
				g.fillRect(136, 28, 24, 12);

				// The player's row is drawn highlighted; other rows use the table colours.
				for (int row = 0; row < 10; row++)
				{
					// highlight the player's own row
					if (this.hud.leaderboardTop + row == this.playerRow + 1)
					{
						g.setColor(0x7EFF00);
						g.fillRect(17, 41 + row * 13, 31, 12);
						g.fillRect(49, 41 + row * 13, 61, 12);
						g.fillRect(111, 41 + row * 13, 24, 12);
						g.fillRect(136, 41 + row * 13, 24, 12);
					}
					else
					{
						g.setColor(0x5BAF3F);
						g.fillRect(17, 41 + row * 13, 31, 12);
						g.fillRect(49, 41 + row * 13, 61, 12);

						g.setColor(0x51CD6A);
						g.fillRect(111, 41 + row * 13, 24, 12);
						g.fillRect(136, 41 + row * 13, 24, 12);
					}
				}

				menuView.drawText(strings[88], 20, 31, 3, g);
				menuView.drawText(strings[75], 60, 31, 3, g);
				menuView.drawText(strings[89], 120, 31, 3, g);
				menuView.drawText(strings[90], 140, 31, 3, g);

				// On entry, scroll the list to the player's row
				if (this.hud.leaderboardTop == -99)
				{
					// leaderboardTop is a 1-based row and 10 rows are shown, so it stays in 1..21 and
					// the indices stay in 0..29 of the 30-entry arrays. Otherwise the player's row
					// is placed third from the top. For example, playerRow 5 gives row 6 and leaderboardTop
					// 3.
					if (this.playerRow + 1 > 20)
					{
						this.hud.leaderboardTop = 21;
					}
					else
					{
						this.hud.leaderboardTop = this.playerRow + 1 - 3;
						if (this.hud.leaderboardTop < 1)
						{
							this.hud.leaderboardTop = 1;
						}
					}
				}

				// Each visible row shows rank, name, total relative to par and the number of holes
				// played.
				for (int row = 0; row < 10; row++)
				{
					menuView.drawText("" + ranks[this.hud.leaderboardTop - 1 + row], 20, 44 + row * 13, 2, g);
					if (this.hud.leaderboardTop + row == this.playerRow + 1)
					{
						menuView.drawText(activeName, 54, 44 + row * 13, 2, g);
					}
					else if (fifthGolfer && driverNames[entrants[this.hud.leaderboardTop + row - 1]] == "VIJAY")
					{
						menuView.drawText("JUAN", 54, 44 + row * 13, 2, g);
					}
					else
					{
						menuView.drawText(driverNames[entrants[this.hud.leaderboardTop + row - 1]], 54, 44 + row * 13, 2, g);
					}
					// Totals are right-aligned to x 133.
					int totalX = 133 - measureText("" + totals[this.hud.leaderboardTop - 1 + row], 2);
					menuView.drawText("" + totals[this.hud.leaderboardTop - 1 + row], totalX, 44 + row * 13, 2, g);
					menuView.drawText("" + holesPlayed[this.hud.leaderboardTop - 1 + row], 140, 44 + row * 13, 2, g);
					// The "H" suffix moves 4 pixels right for two-digit hole counts.
					if (holesPlayed[this.hud.leaderboardTop - 1 + row] < 10)
					{
						menuView.drawText("H", 148, 44 + row * 13, 2, g);
					}
					else
					{
						menuView.drawText("H", 152, 44 + row * 13, 2, g);
					}
				}

				// The arrows appear only when rows exist above (leaderboardTop above 1) or below
				// (leaderboardTop below 21).
				if (this.hud.leaderboardTop != 1)
				{
					drawPointer(1, 168, 30, g);
				}
				if (this.hud.leaderboardTop != 21)
				{
					drawPointer(2, 0, 164, g);
				}
				menuView.drawSoftKeys("", strings[1], g);
				break;
			}

			case 1:
			{
				// Standard offset (0) or the card scrolled to the right (-47)
				int pad = cardLeft ? 0 : -47;

				if (gameMode == 3)
				{
					drawTitle(strings[91] + " ", true, g);
				}
				else if (gameMode == 6)
				{
					drawTitle(strings[92], true, g);
				}
				else if (gameMode == 1)
				{
					drawTitle(strings[93], true, g);
				}
				else
				{
					drawTitle(strings[94], true, g);
				}

				// The grid and the scores use the same offset, so both scroll together.
				drawScoreGrid(pad, g);
				drawScores(pad, g);

				// The pointer shows toward the hidden part of the card.
				if (cardLeft)
				{
					drawPointer(4, 170, 174, g);
				}
				else
				{
					drawPointer(3, 0, 174, g);
				}

				// When the card was opened from the pause menu, confirm returns to the menu
				// instead of playing on.
				if (menuView.hasSubmenu)
				{
					menuView.drawSoftKeys("", strings[7], g);
					break;
				}
				switch (gameMode)
				{
					case 3:
						menuView.drawSoftKeys("", strings[7], g);
						break;
					case 5:
					case 6:
						menuView.drawSoftKeys("", strings[7], g);
						break;
					default:
						menuView.drawSoftKeys("", strings[7], g);
						break;
				}
				break;
			}

			case 3:
				// resolveRound runs on every frame the result page shows, so tied and playerCount
				// follow the final card.
				playerWon = resolveRound();
				drawTitle(strings[61], false, g);

				g.setColor(0x5BAF3F);
				// A win shows strings 95 and 96 when tied, otherwise the win text and, where it
				// applies, the unlock notice for the mode.
				if (playerWon)
				{
					if (tied)
					{
						menuView.drawText(strings[95], (176 - measureText(strings[95], 1)) / 2, 70, 1, g);
						menuView.drawText(strings[96], (176 - measureText(strings[96], 1)) / 2, 90, 1, g);
					}
					else
					{
						menuView.drawText(strings[97], (176 - measureText(strings[97], 1)) / 2, 70, 1, g);
						menuView.drawText(strings[98], (176 - measureText(strings[98], 1)) / 2, 90, 1, g);

						if (gameMode == 3)
						{
							menuView.drawText(strings[99], (176 - measureText(strings[99], 1)) / 2, 110, 1, g);
							if (!unlockedInTournament)
							{
								menuView.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								menuView.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
						else if (gameMode == 6)
						{
							menuView.drawText(strings[92] + strings[102], (176 - measureText(strings[92] + strings[102], 1)) / 2, 110, 1, g);
							if (!unlockedInMatchPlay)
							{
								menuView.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								menuView.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
						else if (gameMode == 1)
						{
							menuView.drawText(strings[93] + strings[102], (176 - measureText(strings[93] + strings[102], 1)) / 2, 110, 1, g);
						}
						else
						{
							menuView.drawText(strings[94] + strings[102], (176 - measureText(strings[94] + strings[102], 1)) / 2, 110, 1, g);
							if (!unlockedInStrokePlay)
							{
								menuView.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								menuView.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
					}
				}
				else if (gameMode == 3)
				{
					// The ordinal suffix follows the last digit of the rank: rank 21 takes
					// strings[104] and rank 23 takes strings[106].
					String rankText = Integer.toString(ranks[this.playerRow]);
					int lastDigit = ranks[this.playerRow] % 10;
					String placeText;

					if (lastDigit == 1)
					{
						placeText = rankText + strings[104];
					}
					else if (lastDigit == 2)
					{
						placeText = rankText + strings[105];
					}
					else if (lastDigit == 3)
					{
						placeText = rankText + strings[106];
					}
					else
					{
						placeText = rankText + strings[90];
					}

					drawTextBlock(strings[107] + "|" + placeText + ".", 82, 20, g);
				}
				else if (gameMode == 1)
				{
					drawTextBlock(strings[108] + "|" + strings[109], 92, 20, g);
				}
				else
				{
					menuView.drawText(strings[110], (176 - measureText(strings[110], 1)) / 2, 99, 1, g);
				}

				// A tie offers two soft keys; a lost single-hole game offers retry and quit; every
				// other result offers one key.
				if (tied)
				{
					menuView.drawSoftKeys(strings[5], strings[6], g);
					break;
				}
				if (!playerWon && gameMode == 1)
				{
					menuView.drawSoftKeys(strings[6], strings[5], g);
					break;
				}
				menuView.drawSoftKeys("", strings[7], g);
				break;

			default:
				break;
		}

		switch (action)
		{
			// Scrolling works only on the mode 3 leaderboard page and keeps leaderboardTop within
			// 1 to 21.
			case 1: // scroll up
				actionTicks = 0;
				switch (gameMode)
				{
					case 3:
						if (this.hud.scorePage == 0)
						{
							this.hud.leaderboardTop--;
							if (this.hud.leaderboardTop < 1)
							{
								this.hud.leaderboardTop = 1;
							}
						}
						break;
					default:
						break;
				}
				break;

			case 2: // scroll down
				actionTicks = 0;
				switch (gameMode)
				{
					case 3:
						if (this.hud.scorePage == 0)
						{
							this.hud.leaderboardTop++;
							if (this.hud.leaderboardTop > 21)
							{
								this.hud.leaderboardTop = 21;
							}
						}
						break;
					default:
						break;
				}
				break;

			// Sideways keys slide the card between its left and right views.
			case 3:
				actionTicks = 0;
				cardLeft = true;
				break;

			case 4:
				cardLeft = false;
				actionTicks = 0;
				break;

			case 5:
			case 6:
				actionTicks = 0;
				action = 0;

				// A card opened from the pause menu returns to the menu state, where the pause
				// menu is still set.
				if (menuView.hasSubmenu && this.hud.scorePage == 1)
				{
					gameState = 102;
					return;
				}

				switch (gameMode)
				{
					case 1:
						actionTicks = 0;
						switch (this.hud.scorePage)
						{
							case 1:
								// scoreCard[currentHole - 1] is player 0's score on hole currentHole. At or
								// under par advances to the next hole; over par goes to the result
								// screen.
								if (scoreCard[currentHole - 1] <= holePars[currentHole - 1])
								{
									currentHole++;
									// Reaching a hole beyond unlockedHoles, the furthest hole reached
									// so far, records it and saves progress before continuing.
									if (currentHole > unlockedHoles && currentHole <= 18)
									{
										unlockedHoles = (byte) currentHole;
										dialogIndex = 3;
										gameState = 114;
										drawnState = -1;
										saveProgress(false);
										return;
									}
									if (currentHole > lastHole)
									{
										readyToQuit = 1;
										break;
									}
									gameState = 113;
									break;
								}
								this.hud.scorePage = 3;
								picking = false;
								break;

							// In mode 1 the result page's confirm replays the same hole with its
							// score cleared, or quits after the last hole.
							case 3:
								if (currentHole <= lastHole)
								{
									gameState = 113;
									scoreCard[currentHole - 1] = 0;
									break;
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					// Mode 3 goes from the leaderboard to the card, then to the next hole or
					// round.
					case 3:
						switch (this.hud.scorePage)
						{
							case 0:
								actionTicks = 0;
								this.hud.leaderboardTop = -99;
								this.hud.scorePage = 1;
								cursor = 0;
								computeTotals(currentHole);
								break;

							case 1:
								this.hud.leaderboardTop = -99;
								currentHole++;
								if (currentHole > lastHole)
								{
									// The number of rounds depends on difficulty: 0 ends after round
									// 1, 1 after round 2, and 2 after round 4. Any other round
									// restarts at hole 1 with the per-hole column cleared.
									if (difficulty == 0 && round == 1 || difficulty == 1 && round == 2 || difficulty == 2 && round == 4)
									{
										this.hud.scorePage = 3;
										return;
									}
									round++;
									currentHole = 1;
									for (int k = 0; k < 30; k++)
									{
										holesPlayed[k] = 0;
									}
								}
								if (currentHole <= lastHole)
								{
									fullRound = true;
									menuView.hasSubmenu = false;
									if (playerCount > 1)
									{
										for (int k = 0; k < playerCount; k++)
										{
											onGreen[playerOrder[k]] = false;
											eliminated[playerOrder[k]] = false;
											holeStrokes[playerOrder[k]] = 0;
										}
									}
									// startRound sets up the next hole and saves the game as
									// resumable.
									startRound();
								}
								break;

							// At the end of the tournament the resumable game is cleared, the
							// unlock is granted for a win, and a qualifying score enters the
							// high-score table.
							case 3:
							{
								// Saving with savedGame false writes byte 0 as 0, so the finished
								// game cannot be resumed.
								savedGame = false;
								saveProgress(savedGame);
								if (playerWon && !allUnlocked && !unlockedInTournament)
								{
									unlockedInTournament = true;
									if (unlockedInTournament && unlockedInMatchPlay && unlockedInStrokePlay)
									{
										allUnlocked = true;
									}
								}

								int score = totals[this.playerRow];
								// Only difficulty 2 with a total under 0 can enter the table. Lower
								// is better, so the new score goes above the first entry that is
								// equal or worse.
								if (difficulty == 2 && score < 0)
								{
									editIndex = -1;
									for (int k = 0; k < 10; k++)
									{
										if (highScores[k] >= score)
										{
											editIndex = k;
											break;
										}
									}
									if (editIndex >= 0)
									{
										// shift lower entries down to make room
										for (int k = 8; k >= editIndex; k--)
										{
											highScores[k + 1] = highScores[k];
											names[k + 1] = names[k];
											highGolfers[k + 1] = highGolfers[k];
										}
										// The new entry takes the player's name, golfer and score,
										// and the table is shown in state 116.
										highScores[editIndex] = score;
										names[editIndex] = activeName;
										highGolfers[editIndex] = golfer;

										editingName = false;
										saveProgress(savedGame);
										gameState = 116;
										break;
									}
									readyToQuit = 1;
									break;
								}
								readyToQuit = 1;
								break;
							}

							default:
								break;
						}
						break;

					case 5:
						switch (this.hud.scorePage)
						{
							// During a play-off each hole is decided on its own; a decided hole
							// ends on the result page.
							case 1:
								if (playOff)
								{
									resolveRound();
									if (!tied)
									{
										this.hud.scorePage = 3;
										break;
									}
								}
								currentHole++;
								if (currentHole > lastHole)
								{
									// After the last hole the card is totalled; a tie starts or
									// continues the play-off, and any other result goes to the
									// result page.
									boolean over = resolveRound();
									if (over && tied)
									{
										tied = false;
										// If a playoff is already running and holes remain in the
										// shuffled order, go to the next one. Otherwise start a
										// playoff: courseHalf 3 makes lastHole the shuffled hole in
										// play, and the score rows of all 4 players are cleared.
										if (playOff && playOffIndex + 1 < 18)
										{
											playOffIndex++;
										}
										else
										{
											playOff = true;
											savedGame = false;
											courseHalf = 3;
											playOffHoleCount = 18;
											for (int hole = 0; hole < 18; hole++)
											{
												playOffHoles[hole] = hole + 1;
												for (int player = 0; player < 4; player++)
												{
													scoreCard[player * 18 + hole] = 0;
												}
											}
											// shuffle the hole order
											for (int k = 0; k < 30; k++)
											{
												// Index pick + 1 must stay inside the 18 entries, so pick
												// has to stay within 0..16. Thirty random swaps of
												// neighbouring entries shuffle the playoff hole
												// order.
												int pick = Math.abs(GameUtil.randomInt(17));
												int tmp = playOffHoles[pick];
												playOffHoles[pick] = playOffHoles[pick + 1];
												playOffHoles[pick + 1] = tmp;
											}
											playOffIndex = 0;
										}
										// playOffHoles holds 1-based hole numbers, so it can be used
										// directly as currentHole.
										currentHole = playOffHoles[playOffIndex];
										fullRound = true;
										menuView.hasSubmenu = false;
										if (playerCount > 1)
										{
											for (int k = 0; k < playerCount; k++)
											{
												onGreen[playerOrder[k]] = false;
												eliminated[playerOrder[k]] = false;
												holeStrokes[playerOrder[k]] = 0;
											}
										}
										startRound();
										break;
									}
									this.hud.scorePage = 3;
									break;
								}
								// An ordinary next hole: the order follows the last result, with
								// ties keeping the honour slot first.
								fullRound = true;
								playOff = false;
								menuView.hasSubmenu = false;
								// on a tied hole the previous leader keeps the honour
								if (scoreCard[playerOrder[0] * 18 + currentHole - 2] == scoreCard[playerOrder[1] * 18 + currentHole - 2] && playerOrder[0] != honour)
								{
									playerOrder[0] = playerOrder[1];
									playerOrder[1] = 1 - playerOrder[0];
								}
								honour = playerOrder[0];
								if (playerCount > 1)
								{
									for (int k = 0; k < playerCount; k++)
									{
										onGreen[playerOrder[k]] = false;
										eliminated[playerOrder[k]] = false;
										holeStrokes[playerOrder[k]] = 0;
									}
								}
								startRound();
								break;

							case 3:
								savedGame = false;
								saveProgress(savedGame);
								if (playerWon && !allUnlocked && !unlockedInStrokePlay)
								{
									unlockedInStrokePlay = true;
									if (unlockedInTournament && unlockedInMatchPlay && unlockedInStrokePlay)
									{
										allUnlocked = true;
									}
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					case 6:
						switch (this.hud.scorePage)
						{
							case 1:
								if (playOff)
								{
									resolveRound();
									if (!tied)
									{
										this.hud.scorePage = 3;
										break;
									}
								}
								// In mode 6 a match that can no longer change is ended by jumping
								// past the last hole.
								if (isMatchDecided())
								{
									currentHole = lastHole + 1;
								}
								else
								{
									currentHole++;
								}
								if (currentHole > lastHole)
								{
									boolean over = resolveRound();
									if (over && tied)
									{
										tied = false;
										if (playOff && playOffIndex + 1 < 18)
										{
											playOffIndex++;
										}
										else
										{
											playOff = true;
											savedGame = false;
											courseHalf = 3;
											playOffHoleCount = 18;
											for (int hole = 0; hole < 18; hole++)
											{
												playOffHoles[hole] = hole + 1;
												for (int player = 0; player < 4; player++)
												{
													scoreCard[player * 18 + hole] = 0;
												}
											}
											// shuffle the hole order
											for (int k = 0; k < 30; k++)
											{
												int pick = Math.abs(GameUtil.randomInt(17));
												int tmp = playOffHoles[pick];
												playOffHoles[pick] = playOffHoles[pick + 1];
												playOffHoles[pick + 1] = tmp;
											}
											playOffIndex = 0;
										}
										currentHole = playOffHoles[playOffIndex];
										fullRound = true;
										menuView.hasSubmenu = false;
										if (playerCount > 1)
										{
											for (int k = 0; k < playerCount; k++)
											{
												onGreen[playerOrder[k]] = false;
												eliminated[playerOrder[k]] = false;
												holeStrokes[playerOrder[k]] = 0;
											}
										}
										startRound();
										break;
									}
									this.hud.scorePage = 3;
									break;
								}
								fullRound = true;
								menuView.hasSubmenu = false;
								// on a tied hole the previous leader keeps the honour
								if (scoreCard[playerOrder[0] * 18 + currentHole - 2] == scoreCard[playerOrder[1] * 18 + currentHole - 2] && playerOrder[0] != honour)
								{
									playerOrder[0] = playerOrder[1];
									playerOrder[1] = 1 - playerOrder[0];
								}
								honour = playerOrder[0];
								if (playerCount > 1)
								{
									for (int k = 0; k < playerCount; k++)
									{
										onGreen[playerOrder[k]] = false;
										eliminated[playerOrder[k]] = false;
										holeStrokes[playerOrder[k]] = 0;
									}
								}
								startRound();
								break;

							// The end of a match clears the resumable game and grants the match
							// unlock for a win.
							case 3:
								savedGame = false;
								saveProgress(savedGame);
								if (playerWon && !allUnlocked && !unlockedInMatchPlay)
								{
									unlockedInMatchPlay = true;
									if (unlockedInTournament && unlockedInMatchPlay && unlockedInStrokePlay)
									{
										allUnlocked = true;
									}
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					default:
						break;
				}
				break;

			// Back acts only on the result page, and quits only in mode 1.
			case 7:
				actionTicks = 0;
				if (this.hud.scorePage != 3)
				{
					return;
				}
				if (gameMode == 1)
				{
					readyToQuit = 1;
				}
				break;

			default:
				break;
		}

		// Quitting returns to the main menu after releasing the game assets and reloading the menu
		// assets, all 40 steps in this one frame.
		if (readyToQuit != 0)
		{
			currentHole = 1;
			menuView.closed = false;
			if (gameMode == 1)
			{
				menuView.pendingSelection = 1;
			}
			// Returns to menu 0 only if a mode other than gameMode 1 is still in progress;
			// otherwise it returns to menu 1.
			if (gameMode != 1 && !savedGame)
			{
				menuView.pendingSelection = 1;
			}
			if (gameMode != 1 && savedGame)
			{
				menuView.pendingSelection = 0;
			}
			// setMenu(0) is always used; pendingSelection picks the highlighted entry, 0 when a
			// game is saved in modes other than 1 and 1 otherwise.
			menuView.setMenu(0);
			menuView.hasSubmenu = false;
			releaseResources();

			loadStep = 0;
			// Loads the 40 items for state 102 in one pass, then rewinds loadStep for the next
			// use.
			while (loadStep < 40)
			{
				loadAsset(null, 102, loadStep++);
			}
			loadStep = 0;
			previousAction = 0;
			gameState = 102;
		}
	}

    private final void setUpHole(Graphics graphics) {
        // Sets up a new hole after the game assets have loaded and fades into play with the slower
        // type 1 bands.
        needsRedraw = false;
        levelId = 201;
        previousLevel = 201;
        // The order matters: the course is initialised before the ball loads its start position,
        // and the ball's start is used for every slot below.
        try {
            course.init();
            ball.init();
            ball.load();
            panel.setActive(true);
            swing.reset();
            course.start();
            swing.strokes = 0;
            inputState.reset();
            hud.loadMiniMap();
            hud.resetPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after ball.load() so the start coordinates are the freshly loaded ones.
        if (playerCount > 1) {
            for (int i = 0; i < playerCount; i++) {
                onGreen[i] = false;
                positions[i][0] = ball.startPos[0];
                positions[i][1] = ball.startPos[1];
                holeStrokes[i] = 0;
            }
        }
        // Scores are cleared only at the first entry of play: currentHole 10 when modes 5 and 6 start
        // on the back half, otherwise currentHole 1. Later entries keep the running totals.
        if (!(gameMode == 6 || gameMode == 5) || courseHalf != 1) {
            if (currentHole == 1) {
                for (int i = 0; i < playerCount; i++) {
                    frontTotals[i] = 0;
                    backTotals[i] = 0;
                }
                frontParTotal = 0;
                backParTotal = 0;
            }
        } else if (currentHole == 10) {
            for (int i = 0; i < playerCount; i++) {
                frontTotals[i] = 0;
                backTotals[i] = 0;
            }
            frontParTotal = 0;
            backParTotal = 0;
        }
        // Play starts on level 201 with no hint showing.
        actionTicks = 0;
        levelId = 201;
        hintId = -1;
        nextState = 103;
        transitionType = 1;
        blinkTick = 0;
        inTransition = false;
        gameState = 112;
        Ballistics.firstFrame = true;
        course.ready = true;
    }

    private final void updateDialog(Graphics graphics) {
        // The dialog text is drawn once; a key sets drawnState to -1 so the next screen redraws in
        // full.
        if (drawnState != 0) {
            drawnState = 0;
            drawTitle(strings[61], false, graphics);
            graphics.setColor(16777215);
            if (dialogIndex == 0) {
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
                menuView.drawText(strings[120] + " " + currentHole + strings[102], (176 - measureText(strings[120] + " " + currentHole + strings[102], 0)) / 2, 109, 0, graphics);
                menuView.drawSoftKeys("", strings[7], graphics);
            } else if (dialogIndex == 4) {
                menuView.drawText(strings[219], (176 - measureText(strings[219], 0)) / 2, 83, 0, graphics);
                menuView.drawText(strings[220], (176 - measureText(strings[220], 0)) / 2, 99, 0, graphics);
                menuView.drawText(strings[221], (176 - measureText(strings[221], 0)) / 2, 115, 0, graphics);
                menuView.drawSoftKeys(strings[6], strings[5], graphics);
            }
        }
        // This screen maps the key itself, so the action is current even when run has not yet
        // mapped it.
        mapKeyToAction();
        switch (action) {
            case 5:
            case 6:
                actionTicks = 0;
                drawnState = -1;
                // Dialog 0 answers only action 6. When it was opened from the pause menu outside
                // mode 1, the game is saved first; modes 3, 5 and 6 save it as resumable.
                if (dialogIndex == 0 && action == 6) {
                    if (menuView.hasSubmenu && gameMode != 1) {
                        if (gameMode == 3 || gameMode == 6 || gameMode == 5) {
                            savedGame = true;
                        } else {
                            savedGame = false;
                        }
                        saveProgress(savedGame);
                    }
                    // isStopped ends run's loop, which exits the application.
                    isStopped = true;
                    return;
                } else if (dialogIndex == 1) {
                    // Progress is saved in every mode but 1, with savedGame set in modes 3, 5 and 6.
                    // The main menu then reopens on entry 1, or on entry 0 after a failed save.
                    if (gameMode != 1) {
                        if (gameMode == 3 || gameMode == 6 || gameMode == 5) {
                            savedGame = true;
                        } else {
                            savedGame = false;
                        }
                        saveProgress(savedGame);
                    }
                    if (gameMode == 1) {
                        menuView.pendingSelection = 1;
                    }
                    if (!(gameMode == 1 || savedGame)) {
                        menuView.pendingSelection = 1;
                    }
                    if (!(gameMode == 1 || !savedGame)) {
                        menuView.pendingSelection = 0;
                    }
                    menuView.setMenu(0);
                    menuView.hasSubmenu = false;
                    releaseResources();
                    loadStep = 0;
                    while (loadStep < 40) {
                        loadAsset(null, 102, loadStep++);
                    }
                    loadStep = 0;
                    loadingTicks = 0;
                    gameState = 102;
                    fifthGolfer = false;
                    difficulty = 0;
                    activeName = "Player";
                    activeStats = playerStats;
                    skin = 0;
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
                        loadStep = 0;
                        loadingTicks = 0;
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
                    gameState = 115;
                    isMusicOn = false;
                    GameUtil.setSoundPaused(!isMusicOn);
                    return;
                } else if (dialogIndex == 4) {
                    mainSelection = difficulty + 1;
                    gameState = 110;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * drawText with a null Graphics returns the text's width without drawing it.
     */
    public final int measureText(String s, int font) {
        return menuView.drawText(s, 0, 0, font, null);
    }

    public final void updatePlayer() {
        // Only modes 5 and 6 switch profiles; other modes keep the single player's settings.
        if (gameMode == 6 || gameMode == 5) {
            activeSlot = playerOrder[0];
            // Slot 0 clears aiTurnPending and InputState.active, other slots set both. fifthGolfer
            // swaps which slot gets the fixed profile (golferStats[4], limit 14) and which gets the
            // picked name with playerStats.
            if (activeSlot == 0) {
                InputState.locked = false;
                aiTurn = false;
                aiTurnPending = false;
                if (fifthGolfer) {
                    activeName = "VIJAY";
                    activeStats = golferStats[4];
                    skin = 14;
                } else {
                    activeName = defaultName;
                    activeStats = playerStats;
                    skin = defaultSkin;
                }
            } else {
                InputState.locked = true;
                aiTurnPending = true;
                if (fifthGolfer) {
                    activeName = opponentName;
                    activeStats = playerStats;
                    skin = defaultSkin;
                } else {
                    activeName = "VIJAY";
                    activeStats = golferStats[4];
                    skin = 14;
                }
            }
            // The stroke counter follows the active slot, so each slot resumes its own count.
            swing.strokes = holeStrokes[activeSlot];
            inputState.setSkin(skin);
        }
    }

    public final void updateRanking() {
        // Nothing changes when the active slot is off onGreen while the second slot in order is on
        // it, so the active slot keeps playing.
        if (onGreen[activeSlot] || !onGreen[playerOrder[1]]) {
            int newDistance = MathUtil.distance(positions[activeSlot][0], positions[activeSlot][1], course.targetX, course.targetY);
            // A finished player still within 4 of the target keeps its place.
            if (!eliminated[activeSlot] && onGreen[activeSlot] && newDistance <= 4) {
                return;
            }
            // A finished slot goes before the first finished slot with more strokes, or to the
            // end. With two slots, slot 0 finished and slot 1 not finished, the order becomes 1,
            // 0.
            if (eliminated[activeSlot]) {
                int newPosition = playerCount - 1;
                int k = 1;
                while (true) {
                    if (k >= playerCount) {
                        break;
                    } else if (eliminated[playerOrder[k]] && holeStrokes[playerOrder[k]] > holeStrokes[activeSlot]) {
                        newPosition = k - 1;
                        break;
                    } else {
                        k++;
                    }
                }
                // Entries 1 to newPosition move one place forward and the active slot takes
                // newPosition. This relies on the active slot being playerOrder[0], which
                // updatePlayer keeps.
                for (int i = 1; i <= newPosition; i++) {
                    playerOrder[i - 1] = playerOrder[i];
                }
                playerOrder[newPosition] = activeSlot;
                return;
            } else if (onGreen[activeSlot]) {
                int newPosition = playerCount - 1;
                int k = 1;
                while (true) {
                    if (k >= playerCount) {
                        break;
                    } else if (onGreen[playerOrder[k]] && newDistance > MathUtil.distance(positions[playerOrder[k]][0], positions[playerOrder[k]][1], course.targetX, course.targetY)) {
                        newPosition = k - 1;
                        break;
                    } else {
                        k++;
                    }
                }
                for (int i = 1; i <= newPosition; i++) {
                    playerOrder[i - 1] = playerOrder[i];
                }
                playerOrder[newPosition] = activeSlot;
                return;
            } else {
                int newPosition = playerCount - 1;
                int k = 1;
                while (true) {
                    if (k >= playerCount) {
                        break;
                    } else if (onGreen[playerOrder[k]]) {
                        newPosition = k - 1;
                        break;
                    } else if (newDistance > MathUtil.distance(positions[playerOrder[k]][0], positions[playerOrder[k]][1], course.targetX, course.targetY)) {
                        newPosition = k - 1;
                        break;
                    } else {
                        k++;
                    }
                }
                for (int i = 1; i <= newPosition; i++) {
                    playerOrder[i - 1] = playerOrder[i];
                }
                playerOrder[newPosition] = activeSlot;
                return;
            }
        }
    }

    /**
     * Sorts playerOrder by this hole's score card entry.
     */
    public final void sortByScore() {
        for (int i = 0; i < playerCount; i++) {
            for (int j = i + 1; j < playerCount; j++) {
                // Exchange sort, ascending by the current entry (currentHole is 1-based, so currentHole 1
                // reads entry 0). Only strictly greater values swap, so two equal players keep
                // their order.
                if (scoreCard[(playerOrder[i] * 18) + currentHole + -1] > scoreCard[(playerOrder[j] * 18) + currentHole + -1]) {
                    int tmp = playerOrder[i];
                    playerOrder[i] = playerOrder[j];
                    playerOrder[j] = tmp;
                }
            }
        }
    }

    /**
     * Decides the round for player 0 over the chosen range: courseHalf 0 covers entries 0..8, 1
     * covers 9..17, any other value all 18. tied is set when a tie needs a play-off.
     */
    public final boolean resolveRound() {
        // Holds two players; a playerCount above 2 would overrun this and winners.
        int[] sums = {0, 0};
        // tied is cleared first, so it reports only this call's result.
        tied = false;
        int start = 0;
        int end = 18;
        // The range is start to end - 1 as 0-based indices: courseHalf 1 gives 9 to 17 and
        // courseHalf 0 gives 0 to 8.
        if (courseHalf == 1) {
            start = 9;
        }
        if (courseHalf == 0) {
            end = 9;
        }
        switch (gameMode) {
            case 1:
                // Checks the last entry of the range against holePars, not the current one;
                // the round stays open while currentHole has not passed end.
                if (currentHole <= end || scoreCard[end + -1] > holePars[end + -1]) {
                    tied = false;
                    return false;
                }
                tied = false;
                return true;
            // Mode 3 is won only when the player's row sorted to the top.
            case 3:
                tied = false;
                if (playerRow == 0) {
                    return true;
                }
                return false;
            // Mode 5 sums each slot's strokes over the range; the lowest sum wins. Sums of 40 and
            // 40 include slot 0, so tied is set and both slots stay in the play-off.
            case 5:
                if (!playOff) {
                    for (int i = start; i < end; i++) {
                        for (int j = 0; j < playerCount; j++) {
                            sums[j] = sums[j] + scoreCard[(j * 18) + i];
                        }
                    }
                    int best = 1000;
                    boolean winner = false;
                    int winnerCount = 0;
                    int[] winners = {0, 0};
                    for (int i = 0; i < playerCount; i++) {
                        if (sums[i] < best) {
                            best = sums[i];
                        }
                    }
                    for (int i = 0; i < playerCount; i++) {
                        if (sums[i] == best) {
                            winners[winnerCount] = i;
                            winnerCount++;
                            if (i == 0) {
                                winner = true;
                            }
                        }
                    }
                    // A tie that includes slot 0 sets tied and keeps only the tied slots for the
                    // play-off.
                    if (winner && winnerCount > 1) {
                        tied = true;
                        playerCount = winnerCount;
                        for (int i = 0; i < winnerCount; i++) {
                            playerOrder[i] = winners[i];
                        }
                    }
                    return winner;
                } else if (scoreCard[0 + currentHole - 1] <= scoreCard[18 + currentHole - 1]) {
                    if (scoreCard[0 + currentHole - 1] == scoreCard[18 + currentHole - 1]) {
                        tied = true;
                    }
                    return true;
                }
                return false;
            // Mode 6 counts holes won per slot from the outcome flags; a higher flag for slot 0
            // counts as a hole won by slot 0. 5 won against 3 returns true.
            case 6:
                if (!playOff) {
                    for (int i = start; i < end; i++) {
                        if (scoreCard[0 + i] > scoreCard[18 + i]) {
                            sums[0] = sums[0] + 1;
                        } else if (scoreCard[0 + i] < scoreCard[18 + i]) {
                            sums[1] = sums[1] + 1;
                        }
                    }
                    if (sums[0] > sums[1]) {
                        return true;
                    }
                    if (sums[0] < sums[1]) {
                        return false;
                    }
                    // Equal counts return true with tied set, and both slots go to the play-off.
                    tied = true;
                    playerCount = 2;
                    return true;
                } else if (scoreCard[0 + currentHole - 1] < 0) {
                    return false;
                } else {
                    if (scoreCard[0 + currentHole - 1] == 0) {
                        tied = true;
                    }
                    return true;
                }
            // Other modes count as a win.
            default:
                return true;
        }
    }

    public final boolean isMatchDecided() {
        int first = 0;
        int last = 0;
        int minPlayed = 0;
        // The range is holes 1 to 9, 10 to 18 or 1 to 18, and the number of holes that must be
        // played before an early decision follows from it.
        if (courseHalf == 0) {
            first = 1;
            last = 9;
            minPlayed = 5;
        } else if (courseHalf == 1) {
            first = 10;
            last = 18;
            minPlayed = 5;
        } else {
            first = 1;
            last = 18;
            minPlayed = 10;
        }
        // Reaching the last hole of the range always counts as decided.
        if (currentHole == last) {
            return true;
        }
        // No early decision before 5 entries of a half, or 10 of the full course, have been played.
        if (currentHole - first + 1 < minPlayed) {
            return false;
        }
        int above = 0;
        int below = 0;
        int rangeLength = last - first + 1;
        // Entries still to play in this range. Example: front half, currentHole 6, 5 entries won
        // against 1 with 3 left gives 5 > 1 + 3, so the result is settled.
        int holesLeft = rangeLength - (currentHole - first + 1);
        // Holes won by each slot are counted from the first hole of the range up to the current
        // one.
        for (int hole = first; hole <= currentHole; hole++) {
            if (scoreCard[0 + hole + -1] > scoreCard[18 + hole + -1]) {
                above++;
            } else if (scoreCard[0 + hole + -1] < scoreCard[18 + hole + -1]) {
                below++;
            }
        }
        if (above > below + holesLeft || below > holesLeft + above) {
            return true;
        }
        return false;
    }

    /**
     * In mode 6 only, once a slot has finished, unfinished slots that can no longer beat its score
     * are closed.
     */
    public final void markEliminated() {
        int lowest = 9999;
        int lowestPos = -1;
        if (gameMode == 6) {
            for (int i = 0; i < playerCount; i++) {
                // lowestPos is a position in playerOrder, not a player number.
                if (eliminated[playerOrder[i]] && scoreCard[(playerOrder[i] * 18) + currentHole + -1] < lowest) {
                    lowest = scoreCard[(playerOrder[i] * 18) + currentHole + -1];
                    lowestPos = i;
                }
            }
            // A slot whose strokes plus one are at most the best finish keeps playing: with the
            // best at 4, a slot on 3 continues.
            if (lowestPos != -1) {
                boolean eliminateAll = true;
                for (int i = 0; i < playerCount; i++) {
                    if (!eliminated[playerOrder[i]] && scoreCard[(playerOrder[i] * 18) + currentHole + -1] + 1 <= lowest) {
                        eliminateAll = false;
                    }
                }
                // Otherwise every unfinished slot is closed with 2 strokes added: a slot on 4 ends
                // on 6.
                if (eliminateAll) {
                    for (int i = 0; i < playerCount; i++) {
                        if (!eliminated[playerOrder[i]]) {
                            eliminated[playerOrder[i]] = true;
                            onGreen[playerOrder[i]] = true;
                            if (i != lowestPos) {
                                scoreCard[(playerOrder[i] * 18) + currentHole + -1] += 2;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left cap, gradient middle and right cap. The middle is width - 12 pixels, so width 170 gives
     * 158 between the 6-pixel caps.
     */
    public final void drawProgressBar(Graphics g, int x, int y, int width) {
        g.setClip(x, y + 1, 6, 15);
        GameUtil.drawSpriteFrame(g, MenuScreen.barCapsImage, x, y + 1, 3, 0, 6, 15, 1);
        int[] gradient = {-16777216, -2164998, -7024932, -9718069, -10639163, -12021318, -13334356, -13926493, -14520170, -14520172, -13994095, -14124911, -13073252, -10640968, -9719363, -14133156, -16777216};
        g.setClip(0, 0, 176, 208);
        GameUtil.drawPatternRow(g, x + 6, y, gradient, width - 12, 69);
        g.setClip(x + width - 6, y + 1, 6, 15);
        g.drawImage(MenuScreen.barCapsImage, (x + width) - 6 - 3, y + 1, 0);
        g.setClip(0, 0, 176, 208);
        g.clipRect(0, 0, 176, 208);
    }

    /**
     * The same as drawProgressBar with 3-pixel caps and a shorter colour list.
     */
    public final void drawMiniBar(Graphics g, int x, int y, int width) {
        g.setClip(x, y + 1, 3, 10);
        g.drawImage(MenuScreen.barCapsImage, x, y + 1, 0);
        int[] gradient = {-16777216, -1968391, -6106661, -10378820, -11429967, -11891035, -12352358, -12221291, -11563109, -8537922, -12490392, -16777216};
        g.setClip(0, 0, 176, 208);
        GameUtil.drawPatternRow(g, x + 3, y, gradient, width - 6, 69);
        GameUtil.drawSpriteFrame(g, MenuScreen.barCapsImage, (x + width) - 3, y + 1, 0, 0, 3, 10, 1);
    }

    /**
     * Outside the main menu state this repaints every frame. In state 102 it repaints on the first
     * two frames after a state or menu change, while the cache keys catch up, and then skips.
     */
    public final void drawBackground(Graphics graphics) {
        // Skip repainting when the same menu screen is already drawn
        if (backgroundState != gameState || (backgroundState != 102 || backgroundMenu != MenuScreen.currentMenu)) {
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
            // The more-games screen tiles from y -16 with no progress bar.
            if (gameState != 109) {
                GameUtil.fillTiledRect(graphics, 0, 0, 176, 208, 16, 16, 0);
                drawProgressBar(graphics, 3, 6, 170);
            } else {
                GameUtil.fillTiledRect(graphics, 0, -16, 176, 224, 16, 16, 0);
            }
            graphics.setClip(0, 0, 176, 208);
            // backgroundMenu is recorded only on the second frame in state 102; any other
            // transition resets it to -1.
            if (backgroundState == gameState) {
                if (gameState == 102) {
                    backgroundMenu = MenuScreen.currentMenu;
                }
            } else {
                backgroundMenu = -1;
            }
            backgroundState = gameState;
        }
    }

    /**
     * Paints the same bands and tiles as drawBackground, with no caching; drawNewBadge uses it to
     * clear its clip area.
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

    /**
     * Fills a menu cell. Selected cells for menu item 15 get a black fill with red edges; other
     * selected cells get their own fill with separate colours for the top and left edges and for
     * the right and bottom edges. Unselected cells at y 95 or 99 use one colour and others
     * another.
     */
    public static final void drawCell(Graphics graphics, int x, int y, int width, int height, boolean selected) {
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
        // The title is centred by measuring it with a null Graphics first.
        menuView.drawText(title, (176 - menuView.drawText(title, 0, 0, 0, null)) / 2, 10, 0, graphics);
    }

   /**
    * The card is wider than the screen: the top block runs from x to x + 216 and the bottom block
    * to x + 215, so with x -47 their right edges fall at 169 and 168.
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
      // The top block holds holes 1 to 9 in 16-pixel columns starting at x + 48, with a 24-pixel
      // total column after them.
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
      graphics.fillRect(x + 48 + 144, 30, 24, 10);
      graphics.fillRect(x + 48 + 144, 41, 24, 10);
      graphics.setColor(5361002);
      graphics.fillRect(x + 48 + 144, 52, 24, 10);
      graphics.fillRect(x + 48 + 144, 63, 24, 10);
      graphics.fillRect(x + 48 + 144, 74, 24, 10);
      graphics.fillRect(x + 48 + 144, 85, 24, 10);

      // The bottom block holds holes 10 to 18 starting at x, then a total column and a 46-pixel
      // column for the overall difference.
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
      graphics.fillRect(x + 144 + 25, 101, 46, 10);
      graphics.fillRect(x + 144 + 25, 112, 46, 10);
      graphics.setColor(5361002);
      graphics.fillRect(x + 144 + 25, 123, 46, 10);
      graphics.fillRect(x + 144 + 25, 134, 46, 10);
      graphics.fillRect(x + 144 + 25, 145, 46, 10);
      graphics.fillRect(x + 144 + 25, 156, 46, 10);
      this.menuView.drawText(strings[121], x + 3, 32, 3, graphics);
      this.menuView.drawText(strings[19], x + 3, 43, 3, graphics);

      // Hole numbers and pars are printed in their columns.
      for(hole = 0; hole < 9; ++hole) {
         this.menuView.drawText("" + (hole + 1), x + 48 + 3 + hole * 16 + 2, 32, 3, graphics);
         this.menuView.drawText("" + (hole + 10), x + 1 + hole * 16 + 2, 103, 3, graphics);
         this.menuView.drawText("" + holePars[hole], x + 48 + 3 + hole * 16 + 2, 43, 3, graphics);
         this.menuView.drawText("" + holePars[hole + 9], x + 1 + hole * 16 + 4, 114, 3, graphics);
      }

      this.menuView.drawText(strings[122], x + 48 + 3 + 144, 32, 3, graphics);
      this.menuView.drawText(strings[123], x + 4 + 144 + 2, 103, 3, graphics);
      this.menuView.drawText(strings[124], x + 3 + 144 + 25 + 2, 103, 3, graphics);
   }
   /**
    * Sums pars and strokes from the first counted hole up to lastHole - 1 as 0-based indices, so
    * lastHole is included as a hole number.
    */
   public final void computeTotals(int lastHole) {
      int startHole = 0;
      if (this.courseHalf == 1) {
         startHole = 9;
      }

      // Mode 1 overrides the half chosen above and starts at practiceHole - 1.
      if (this.gameMode == 1) {
         startHole = this.practiceHole - 1;
      }

      this.frontParTotal = 0;
      this.backParTotal = 0;
      int row;
      int endHole;
      int hole;
      if (this.gameMode == 3) {
         // In mode 3 every earlier round counts all 18 holes and the current round stops at
         // lastHole; par sums are taken only from the current round.
         for(row = 0; row < round; ++row) {
            frontTotals[row] = 0;
            backTotals[row] = 0;
         }

         for(row = 0; row < round; ++row) {
            endHole = 18;
            if (row == round - 1) {
               endHole = lastHole;
            }

            for(hole = startHole; hole < endHole; ++hole) {
               if (hole < 9) {
                  if (row == round - 1) {
                     this.frontParTotal += holePars[hole];
                  }

                  frontTotals[row] += scoreCard[row * 18 + hole];
               } else {
                  if (row == round - 1) {
                     this.backParTotal += holePars[hole];
                  }

                  backTotals[row] += scoreCard[row * 18 + hole];
               }
            }
         }

         // When the card was opened from the pause menu, the unfinished hole's par is taken back
         // out: with lastHole 5 the front par drops from 21 to 16.
         if (this.menuView.hasSubmenu) {
            if (lastHole < 10) {
               this.frontParTotal -= holePars[lastHole - 1];
            } else {
               this.backParTotal -= holePars[lastHole - 1];
            }
         }
      } else {
         for(row = 0; row < this.playerCount; ++row) {
            frontTotals[row] = 0;
            backTotals[row] = 0;
         }

         for(hole = startHole; hole < lastHole; ++hole) {
            if (hole < 9) {
               this.frontParTotal += holePars[hole];

               for(row = 0; row < this.playerCount; ++row) {
                  // Mode 6 adds only the flags equal to 1, so a total is the number of holes won.
                  if (this.gameMode == 6) {
                     if (this.scoreCard[this.playerOrder[row] * 18 + hole] == 1) {
                        frontTotals[this.playerOrder[row]] += this.scoreCard[this.playerOrder[row] * 18 + hole];
                     }
                  } else {
                     frontTotals[this.playerOrder[row]] += this.scoreCard[this.playerOrder[row] * 18 + hole];
                  }
               }
            } else {
               this.backParTotal += holePars[hole];

               for(row = 0; row < this.playerCount; ++row) {
                  if (this.gameMode == 6) {
                     if (this.scoreCard[this.playerOrder[row] * 18 + hole] == 1) {
                        backTotals[this.playerOrder[row]] += this.scoreCard[this.playerOrder[row] * 18 + hole];
                     }
                  } else {
                     backTotals[this.playerOrder[row]] += this.scoreCard[this.playerOrder[row] * 18 + hole];
                  }
               }
            }
         }

         if (this.menuView.hasSubmenu) {
            if (lastHole < 10) {
               this.frontParTotal -= holePars[lastHole - 1];
            } else {
               this.backParTotal -= holePars[lastHole - 1];
            }
         }
      }

   }
   public final void drawScores(int x, Graphics graphics) {
      // Nothing is drawn while a fade is running.
      if (this.gameState != 112) {
         int startHole = 0;
         if (this.courseHalf == 1) {
            startHole = 9;
         }

         if (this.gameMode == 1) {
            startHole = this.practiceHole - 1;
         }

         if (this.gameMode == 1) {
            startHole = this.practiceHole - 1;
         }

         // Row labels: round numerals in mode 3, slot names otherwise.
         String label = "Player";
         int row;
         if (this.gameMode == 3) {
            for(row = 0; row < round; ++row) {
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
               if (fifthGolfer) {
                  if (this.playerOrder[row] == 0) {
                     label = "ZENO";
                  } else {
                     label = this.opponentName;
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
         if (!this.playOff) {
            // currentHole acts as the exclusive last hole here, matching computeTotals(lastHole).
            int lastHole = this.currentHole;
            int player;
            int hole;
            if (this.gameMode == 3) {
               for(player = 0; player < round; ++player) {
                  int endHole = 18;
                  if (player == round - 1) {
                     endHole = lastHole;
                  }

                  for(hole = startHole; hole < endHole; ++hole) {
                     // Scores below par and above par get their own colours; par keeps the
                     // default.
                     int color = 5361002;
                     label = "" + this.scoreCard[player * 18 + hole];
                     if (this.scoreCard[player * 18 + hole] < holePars[hole]) {
                        color = 8322816;
                     } else if (this.scoreCard[player * 18 + hole] > holePars[hole]) {
                        color = 16777062;
                     }

                     // The hole in progress on the last row shows swing.strokes in 65280 instead
                     // of the stored cell.
                     if (player == round - 1 && hole == this.currentHole - 1 && this.menuView.hasSubmenu) {
                        label = "" + this.swing.strokes;
                        color = 65280;
                     }

                     if (hole < 9) {
                        graphics.setColor(color);
                        graphics.fillRect(x + 48 + hole * 16, 52 + player * 11, 15, 10);
                        this.menuView.drawText(label, x + 48 + hole * 16 + (15 - measureText(label, 2)) / 2, 53 + player * 11 + 1, 2, graphics);
                     } else {
                        graphics.setColor(color);
                        graphics.fillRect(x + (hole - 9) * 16, 123 + player * 11, 15, 10);
                        this.menuView.drawText(label, x + (hole - 9) * 16 + (15 - measureText(label, 2)) / 2, 124 + player * 11 + 1, 2, graphics);
                     }

                     // Earlier rounds are complete, so the pars printed are the fixed 36 and 35.
                     if (round > 1) {
                        this.menuView.drawText("36", x + 48 + 144 + 2, 42, 3, graphics);
                        this.menuView.drawText("35", x + 144 + 2, 113, 3, graphics);
                     } else {
                        this.menuView.drawText("" + this.frontParTotal, x + 48 + 144 + 2, 42, 3, graphics);
                        if (lastHole >= 10) {
                           this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 113, 3, graphics);
                        }
                     }

                     this.menuView.drawText("" + frontTotals[player], x + 48 + 144 + 2, 53 + player * 11 + 1, 2, graphics);
                     if (endHole >= 10) {
                        this.menuView.drawText("" + backTotals[player], x + 144 + 2, 124 + player * 11 + 1, 2, graphics);
                     }

                     int diff;
                     if (player < round - 1) {
                        // A completed round compares its sums with 36 and 35: a front 38 and back
                        // 34 give +1.
                        diff = frontTotals[player] - 36 + backTotals[player] - 35;
                     } else if (endHole < 10) {
                        diff = frontTotals[player] - this.frontParTotal;
                     } else {
                        diff = frontTotals[player] - this.frontParTotal + backTotals[player] - this.backParTotal;
                     }

                     this.menuView.drawText((diff > 0 ? "+" : "") + diff, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  }
               }
            } else {
               for(player = 0; player < this.playerCount; ++player) {
                  for(hole = startHole; hole < lastHole; ++hole) {
                     int color = 5361002;
                     // In mode 6 cells show "-" for a halved hole, "X" for a lost one and "O" for
                     // a won one.
                     if (this.gameMode != 5 && this.gameMode != 1) {
                        if (this.scoreCard[this.playerOrder[player] * 18 + hole] == 0) {
                           label = "-";
                        } else if (this.scoreCard[this.playerOrder[player] * 18 + hole] == -1) {
                           label = "X";
                           color = 16777062;
                        } else {
                           label = "O";
                           color = 8322816;
                        }

                        // The hole in progress, when the card was opened from the pause menu,
                        // shows "-".
                        if (hole == this.currentHole - 1 && this.menuView.hasSubmenu) {
                           label = "-";
                           color = 65280;
                        }
                     } else {
                        label = "" + this.scoreCard[this.playerOrder[player] * 18 + hole];
                        if (this.scoreCard[this.playerOrder[player] * 18 + hole] < holePars[hole]) {
                           color = 8322816;
                        } else if (this.scoreCard[this.playerOrder[player] * 18 + hole] > holePars[hole]) {
                           color = 16777062;
                        }

                        if (hole == this.currentHole - 1 && this.menuView.hasSubmenu) {
                           label = "" + this.holeStrokes[this.playerOrder[player]];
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

               this.menuView.drawText("" + this.frontParTotal, x + 48 + 144 + 2, 43, 3, graphics);
               if (lastHole >= 10) {
                  this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 114, 3, graphics);
               }

               for(player = 0; player < this.playerCount; ++player) {
                  this.menuView.drawText("" + frontTotals[this.playerOrder[player]], x + 48 + 144 + 2, 53 + player * 11 + 1, 2, graphics);
                  if (lastHole >= 10) {
                     this.menuView.drawText("" + backTotals[this.playerOrder[player]], x + 144 + 2, 124 + player * 11 + 1, 2, graphics);
                  }

                  int total;
                  // Mode 6 prints a plain count. Other modes print the difference from the par
                  // sums, using only the back half when courseHalf is 1.
                  if (this.gameMode == 6) {
                     if (this.courseHalf == 1) {
                        total = backTotals[this.playerOrder[player]];
                     } else if (lastHole < 10) {
                        total = frontTotals[this.playerOrder[player]];
                     } else {
                        total = frontTotals[this.playerOrder[player]] + backTotals[this.playerOrder[player]];
                     }

                     this.menuView.drawText("" + total, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  } else {
                     if (this.courseHalf == 1) {
                        total = backTotals[this.playerOrder[player]] - this.backParTotal;
                     } else if (lastHole < 10) {
                        total = frontTotals[this.playerOrder[player]] - this.frontParTotal;
                     } else {
                        total = frontTotals[this.playerOrder[player]] - this.frontParTotal + backTotals[this.playerOrder[player]] - this.backParTotal;
                     }

                     if (this.gameMode == 3) {
                        total = totals[this.playerRow];
                     }

                     this.menuView.drawText((total > 0 ? "+" : "") + total, x + 144 + 25 + 2, 124 + 11 * player + 1, 2, graphics);
                  }
               }
            }
         } else {
            for(row = 0; row < this.playerCount; ++row) {
               // The slot loop is inclusive of playOffIndex, so slot 0 is always drawn. Each slot
               // picks its hole from playOffHoles.
               for(int slot = 0; slot <= this.playOffIndex; ++slot) {
                  if (this.gameMode == 5) {
                     label = "" + this.scoreCard[this.playerOrder[row] * 18 + this.playOffHoles[slot] - 1];
                  } else if (this.scoreCard[this.playerOrder[row] * 18 + this.playOffHoles[slot] - 1] == 0) {
                     label = "-";
                  } else if (this.scoreCard[this.playerOrder[row] * 18 + this.playOffHoles[slot] - 1] == -1) {
                     label = "X";
                  } else {
                     label = "O";
                  }

                  if (slot == this.currentHole - 1 && this.menuView.hasSubmenu) {
                     label = "-";
                  }

                  if (this.playOffHoles[slot] - 1 < 9) {
                     this.menuView.drawText(label, x + 48 + 3 + (this.playOffHoles[slot] - 1) * 16 + 2, 53 + row * 11 + 1, 2, graphics);
                  } else {
                     this.menuView.drawText(label, x + (this.playOffHoles[slot] - 1 - 9) * 16 + 2, 124 + row * 11 + 1, 2, graphics);
                  }
               }
            }

            this.menuView.drawText("" + this.frontParTotal, x + 48 + 144 + 2, 42, 3, graphics);
            if (this.playOffHoles[this.playOffIndex] >= 10) {
               this.menuView.drawText("" + this.backParTotal, x + 144 + 2, 113, 3, graphics);
            }

            for(row = 0; row < this.playerCount; ++row) {
               this.menuView.drawText("" + frontTotals[this.playerOrder[row]], x + 48 + 144 + 2, 53 + row * 11 + 1, 2, graphics);
               if (this.playOffHoles[this.playOffIndex] >= 10) {
                  this.menuView.drawText("" + backTotals[this.playerOrder[row]], x + 144 + 2, 124 + row * 11 + 1, 2, graphics);
               }

               int total;
               if (this.gameMode == 6) {
                  total = this.currentHole < 10 ? frontTotals[this.playerOrder[row]] : frontTotals[this.playerOrder[row]] + backTotals[this.playerOrder[row]];
                  this.menuView.drawText("" + total, x + 144 + 25 + 2, 124 + 11 * row + 1, 2, graphics);
               } else {
                  if (this.currentHole < 10) {
                     total = frontTotals[this.playerOrder[row]] - this.frontParTotal;
                  } else {
                     total = frontTotals[this.playerOrder[row]] - this.frontParTotal + backTotals[this.playerOrder[row]] - this.backParTotal;
                  }

                  if (this.gameMode == 3) {
                     total = totals[this.playerRow];
                  }

                  this.menuView.drawText((total > 0 ? "+" : "") + total, x + 144 + 25 + 2, 124 + 11 * row + 1, 2, graphics);
               }
            }
         }
      }

   }
   public final void startRound() {
      // updatePlayer runs first, so the new hole starts with the right slot, profile and stroke
      // count.
      updatePlayer();
      this.needsRedraw = false;
      // levelId and previousLevel are both reset to 201 at the start of every round.
      this.levelId = 201;
      this.previousLevel = 201;
      // The setup order is the same as in setUpHole, but slot positions are not reset here.
      this.course.init();
      this.ball.init();
      this.ball.load();
      this.panel.setActive(true);
      this.swing.reset();
      this.course.start();
      this.swing.strokes = 0;
      this.inputState.reset();
      this.hud.loadMiniMap();
      this.hud.resetPanel();
      this.nextState = 103;
      this.blinkTick = 0;
      this.inTransition = false;
      this.gameState = 112;
      // Mode 1 skips saveProgress entirely. Modes 3, 5 and 6 save with savedGame set to true, and all
      // others with false.
      if (this.gameMode != 1) {
         if (this.gameMode != 3 && this.gameMode != 6 && this.gameMode != 5) {
            this.savedGame = false;
         } else {
            this.savedGame = true;
         }

         saveProgress(this.savedGame);
      }

   }
   // Shows the logo for up to three seconds, then loads the font images and goes to the menu.
   private final void drawSplash(Graphics graphics) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 205);
      // The first frame only stores the start time.
      if (this.lastFrameTime == 0L) {
         this.lastFrameTime = System.currentTimeMillis();
      } else if (System.currentTimeMillis() - this.lastFrameTime <= 3000L && System.currentTimeMillis() - this.lastFrameTime > 0L) {
         graphics.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 204 - this.logoImage.getHeight() >> 1, 20);
      } else {
         // After 3000 ms, or when the elapsed time is 0 or negative, the logo is dropped, progress
         // is loaded, the fonts and splash image are loaded and the sound question (dialog 2)
         // opens.
         this.actionTicks = 0;
         this.logoImage = null;
         System.gc();
         this.dialogIndex = 2;
         this.gameState = 114;
         this.drawnState = -1;
         this.loadProgress();

         try {
            MenuScreen.barCapsImage = Image.createImage("/x.png");
            MenuScreen.fontImageLit = Image.createImage("/f1.png");
            MenuScreen.fontImage = Image.createImage("/f2.png");
            MenuScreen.splashImage = Image.createImage("/splash.png");
            byte[] pngData = new byte[391];
            InputStream stream;
            new DataInputStream(stream = openResource("/f1.png")).readFully(pngData);
            // Patch ten bytes of the raw PNG data before decoding it again.
            System.arraycopy(MenuScreen.fontPalettes, 10, pngData, 97, 10);
            MenuScreen.fontImageDefault = Image.createImage(pngData, 0, 391);
            stream.close();
            // loadObjects fills strings, which the dialog needs to draw its text.
            loadObjects();
         } catch (Exception e) {
         }

      }
   }

    /**
     * Drops every static image and table. clearLoaded also drops strings and the level data, so
     * loadAsset must reload them before any screen draws text.
     */
    public final void releaseResources() {
        MenuScreen.splashImage = null;
        MenuScreen.barCapsImage = null;
        MenuScreen.fontImageAlt = null;
        MenuScreen.fontImage = null;
        MenuScreen.fontImageRecolor = null;
        MenuScreen.fontImageDefault = null;
        MenuScreen.fontImageLit = null;
        GolfHud.trophyImage = null;
        GolfHud.pointerImage = null;
        GolfHud.markerImage = null;
        GolfHud.tileMap = null;
        GolfHud.pixelBuffer = null;
        GolfHud.emblemImage = null;
        InputState.palette = null;
        // Garbage is collected in between, in several steps.
        System.gc();
        GolfHud.targetImage = null;
        GolfHud.markerImage = null;
        Ballistics.layerGraphics = null;
        Ballistics.layer = null;
        Ballistics.courseCache = null;
        Ballistics.path = null;
        Ballistics.positions = null;
        Ballistics.peopleImage = null;
        Ballistics.tilePixels = null;
        Ballistics.boardF = null;
        Ballistics.boardS = null;
        System.gc();
        Board2.flightPoints = null;
        Board2.flightFrames = null;
        GolfHud.clubImage = null;
        GolfHud.spriteSheet = null;
        Board2.ballImage = null;
        // Assumes panelIcons has at least 11 entries when it is non-null. With fewer, the loop
        // throws.
        if (Board.panelIcons != null) {
            for (int i = 0; i < 11; i++) {
                Board.panelIcons[i] = null;
            }

            Board.panelIcons = null;
        }

        SwingController.meterImage = null;
        Ballistics.lowTable = null;
        Ballistics.highTable = null;
        System.gc();
        Board.panelImage = null;
        GolfHud.caddieImage = null;
        this.clearLoaded();
    }

    private static final InputStream openResource(String path) {
        // Opens a resource by absolute path through the String class.
        return "a".getClass().getResourceAsStream(path);
    }

    /**
     * Loads one asset step for a group: 102 is the menu group and any other value the game group.
     * Steps not listed do nothing. A failing step prints a message and counts as done, and the
     * caller moves on.
     */
    public final void loadAsset(Graphics g, int group, int step) {
        try {
            switch (group) {
                case 102:
                    switch (step) {
                        // Step 0 releases everything first, so the later steps rebuild from an
                        // empty state.
                        case 0:
                            releaseResources();
                            break;
                        case 1:
                            if (this.titleMusic == 0) {
                                this.titleMusic = GameUtil.loadSound("/title.mid", 2448);
                            }
                            break;
                        case 3:
                            if (this.browseMusic == 0) {
                                this.browseMusic = GameUtil.loadSound("/browse.mid", 291);
                            }
                            break;
                        case 5:
                            if (MenuScreen.barCapsImage == null) {
                                MenuScreen.barCapsImage = Image.createImage("/x.png");
                            }
                            break;
                        case 6:
                            if (MenuScreen.fontImage == null) {
                                MenuScreen.fontImage = Image.createImage("/f2.png");
                            }
                            break;
                        case 7:
                            if (MenuScreen.fontImageLit == null) {
                                MenuScreen.fontImageLit = Image.createImage("/f1.png");
                            }
                            break;
                        case 8: {
                            // Recoloured copies of the font: the palette bytes inside the PNG are swapped
                            byte[] fontData = new byte[391];
                            // Reads the first 391 bytes of the PNG into the buffer. Only these are
                            // used to build each image.
                            InputStream stream = openResource("/f1.png");
                            new DataInputStream(stream).readFully(fontData);
                            System.arraycopy(MenuScreen.fontPalettes, 0, fontData, 97, 10);
                            MenuScreen.fontImageAlt = Image.createImage(fontData, 0, 391);
                            System.arraycopy(MenuScreen.fontPalettes, 10, fontData, 97, 10);
                            MenuScreen.fontImageDefault = Image.createImage(fontData, 0, 391);
                            stream.close();
                            break;
                        }
                        case 9:
                            GolfHud.emblemImage = Image.createImage("/map1.png");
                            break;
                        case 10:
                            GolfHud.pointerImage = Image.createImage("/mapicon.png");
                            break;
                        case 11:
                            GolfHud.markerImage = Image.createImage("/Item_Map.png");
                            break;
                        case 12:
                            if (this.comfirmMusic == 0) {
                                this.comfirmMusic = GameUtil.loadSound("/comfirm.mid", 221);
                            }
                            break;
                        case 13:
                            if (this.cancelMusic == 0) {
                                this.cancelMusic = GameUtil.loadSound("/cancel.mid", 159);
                            }
                            break;
                        case 14:
                            // Step 14 reads the text table again after step 0 cleared it; step 34
                            // needs strings[222].
                            loadObjects();
                            break;
                        case 15: {
                            InputState.palette = new byte[201];
                            DataInputStream is = new DataInputStream(openResource("/pal.dat"));
                            is.readFully(InputState.palette);
                            is.close();
                            break;
                        }
                        case 16:
                            GolfHud.trophyImage = Image.createImage("/2.png");
                            break;
                        case 17:
                            if (MenuScreen.splashImage == null) {
                                MenuScreen.splashImage = Image.createImage("/splash.png");
                            }
                            break;
                        case 34:
                            Level.levelImages = new Image[1];
                            Level.levelImages[0] = Image.createImage("/" + strings[222]);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // The game group, used by the loading transition before state 113.
                    switch (step) {
                        case 0:
                            releaseResources();
                            break;
                        case 1:
                            Ballistics.tileImage = Image.createImage("/tile.png");
                            break;
                        case 2:
                            GolfHud.pointerImage = Image.createImage("/mapicon.png");
                            break;
                        case 3:
                            this.course.prepare();
                            break;
                        case 4:
                            Ballistics.layer = Image.createImage(Ballistics.width, Ballistics.height);
                            Ballistics.layerGraphics = Ballistics.layer.getGraphics();
                            break;
                        case 5:
                            GolfHud.clubImage = Image.createImage("/club.png");
                            break;
                        case 6:
                            Board.panelImage = Image.createImage("/714.png");
                            break;
                        case 7:
                            MenuScreen.fontImageLit = Image.createImage("/f1.png");
                            break;
                        case 8:
                            if (this.browseMusic == 0) {
                                this.browseMusic = GameUtil.loadSound("/browse.mid", 291);
                            }
                            break;
                        case 9: {
                            InputState.palette = new byte[201];
                            DataInputStream is = new DataInputStream(openResource("/pal.dat"));
                            is.readFully(InputState.palette);
                            is.close();
                            break;
                        }
                        // levelImages gets three slots; steps 34 and 35 fill slots 1 and 2.
                        // inputState loads the images for the skin chosen before loading.
                        case 10:
                            Level.levelImages = new Image[3];
                            this.inputState.loadImages(this.skin);
                            break;
                        case 11:
                            MenuScreen.fontImage = Image.createImage("/f2.png");
                            break;
                        case 12:
                            if (this.swingSound == 0) {
                                this.swingSound = GameUtil.loadSound("/swing.wav", 1800);
                            }
                            break;
                        case 13:
                            GolfHud.spriteSheet = Image.createImage("/dir.png");
                            break;
                        case 14:
                            if (this.sandMusic == 0) {
                                this.sandMusic = GameUtil.loadSound("/sand.mid", 106);
                            }
                            break;
                        case 15:
                            GolfHud.caddieImage = Image.createImage("/p.png");
                            break;
                        case 16:
                            if (this.clubSelectMusic == 0) {
                                this.clubSelectMusic = GameUtil.loadSound("/club_select.mid", 123);
                            }
                            break;
                        case 17:
                            GolfHud.markerImage = Image.createImage("/Item_Map.png");
                            break;
                        case 18:
                            MenuScreen.barCapsImage = Image.createImage("/x.png");
                            break;
                        case 19:
                            GolfHud.trophyImage = Image.createImage("/2.png");
                            break;
                        case 20:
                            if (this.inholeSound == 0) {
                                this.inholeSound = GameUtil.loadSound("/inhole.wav", 3394);
                            }
                            break;
                        case 21:
                            GolfHud.targetImage = Image.createImage("/1.png");
                            break;
                        case 22:
                            if (this.comfirmMusic == 0) {
                                this.comfirmMusic = GameUtil.loadSound("/comfirm.mid", 221);
                            }
                            break;
                        case 23:
                            Ballistics.peopleImage = Image.createImage("/people.png");
                            break;
                        case 24:
                            Board2.ballImage = Image.createImage("/ball.png");
                            break;
                        case 25:
                            // flightPoints has room for 800 points, the limit for the paths copied
                            // in drawPlaying.
                            Board2.flightPoints = new short[800][2];
                            break;
                        case 26:
                            Board2.flightFrames = new int[130][2];
                            break;
                        case 27: {
                            // Recoloured copies of the font: the palette bytes inside the PNG are swapped
                            byte[] fontData = new byte[391];
                            InputStream stream = openResource("/f1.png");
                            new DataInputStream(stream).readFully(fontData);
                            // Both recoloured fonts are built from one buffer, so fontImageAlt must be
                            // created before the next arraycopy overwrites the same 10 bytes at
                            // offset 97. MenuScreen.fontPalettes must hold at least 20 bytes: bytes 0 to 9
                            // for the first copy and 10 to 19 for the second.
                            System.arraycopy(MenuScreen.fontPalettes, 0, fontData, 97, 10);
                            MenuScreen.fontImageAlt = Image.createImage(fontData, 0, 391);
                            System.arraycopy(MenuScreen.fontPalettes, 10, fontData, 97, 10);
                            MenuScreen.fontImageDefault = Image.createImage(fontData, 0, 391);
                            stream.close();
                            break;
                        }
                        case 28:
                            if (this.putterSound == 0) {
                                this.putterSound = GameUtil.loadSound("/putter.wav", 2052);
                            }
                            break;
                        case 29:
                            this.waterSound = GameUtil.loadSound("/water.wav", 1644);
                            break;
                        case 30:
                            Board.loadIcons();
                            break;
                        case 31:
                            SwingController.meterImage = Image.createImage("/bar2.png");
                            break;
                        case 32:
                            if (this.obSound == 0) {
                                this.obSound = GameUtil.loadSound("/ob.wav", 1560);
                            }
                            break;
                        case 33:
                            // Step 33 reloads strings before steps 34 and 35 read file names from
                            // it.
                            loadObjects();
                            break;
                        case 34:
                            Level.levelImages[1] = Image.createImage("/" + strings[223]);
                            break;
                        case 35:
                            Level.levelImages[2] = Image.createImage("/" + strings[224]);
                            break;
                        case 37:
                            if (this.cancelMusic == 0) {
                                this.cancelMusic = GameUtil.loadSound("/cancel.mid", 159);
                            }
                            break;
                        // Two 81-entry tables; index 0 stays 0 and indices 1 to 80 are filled.
                        case 38:
                            Ballistics.lowTable = new byte[81];
                            Ballistics.highTable = new byte[81];
                            Ballistics.lowTable[1] = 4;
                            Ballistics.highTable[1] = 6;
                            Ballistics.lowTable[2] = 4;
                            Ballistics.highTable[2] = 6;
                            Ballistics.lowTable[3] = 4;
                            Ballistics.highTable[3] = 6;
                            Ballistics.lowTable[4] = 4;
                            Ballistics.highTable[4] = 6;
                            Ballistics.lowTable[5] = 4;
                            Ballistics.highTable[5] = 6;
                            Ballistics.lowTable[6] = 4;
                            Ballistics.highTable[6] = 6;
                            Ballistics.lowTable[7] = 4;
                            Ballistics.highTable[7] = 6;
                            Ballistics.lowTable[8] = 4;
                            Ballistics.highTable[8] = 6;
                            Ballistics.lowTable[9] = 4;
                            Ballistics.highTable[9] = 6;
                            Ballistics.lowTable[10] = 4;
                            Ballistics.highTable[10] = 7;
                            Ballistics.lowTable[11] = 4;
                            Ballistics.highTable[11] = 7;
                            Ballistics.lowTable[12] = 4;
                            Ballistics.highTable[12] = 7;
                            Ballistics.lowTable[13] = 4;
                            Ballistics.highTable[13] = 7;
                            Ballistics.lowTable[14] = 4;
                            Ballistics.highTable[14] = 7;
                            Ballistics.lowTable[15] = 4;
                            Ballistics.highTable[15] = 7;
                            Ballistics.lowTable[16] = 4;
                            Ballistics.highTable[16] = 7;
                            Ballistics.lowTable[17] = 4;
                            Ballistics.highTable[17] = 7;
                            Ballistics.lowTable[18] = 4;
                            Ballistics.highTable[18] = 7;
                            Ballistics.lowTable[19] = 4;
                            Ballistics.highTable[19] = 7;
                            Ballistics.lowTable[20] = 4;
                            Ballistics.highTable[20] = 7;
                            Ballistics.lowTable[21] = 4;
                            Ballistics.highTable[21] = 7;
                            Ballistics.lowTable[22] = 4;
                            Ballistics.highTable[22] = 7;
                            Ballistics.lowTable[23] = 4;
                            Ballistics.highTable[23] = 7;
                            Ballistics.lowTable[24] = 4;
                            Ballistics.highTable[24] = 7;
                            Ballistics.lowTable[25] = 5;
                            Ballistics.highTable[25] = 7;
                            Ballistics.lowTable[26] = 5;
                            Ballistics.highTable[26] = 8;
                            Ballistics.lowTable[27] = 5;
                            Ballistics.highTable[27] = 8;
                            Ballistics.lowTable[28] = 5;
                            Ballistics.highTable[28] = 8;
                            Ballistics.lowTable[29] = 5;
                            Ballistics.highTable[29] = 8;
                            Ballistics.lowTable[30] = 5;
                            Ballistics.highTable[30] = 8;
                            Ballistics.lowTable[31] = 5;
                            Ballistics.highTable[31] = 8;
                            Ballistics.lowTable[32] = 5;
                            Ballistics.highTable[32] = 8;
                            Ballistics.lowTable[33] = 5;
                            Ballistics.highTable[33] = 8;
                            Ballistics.lowTable[34] = 5;
                            Ballistics.highTable[34] = 9;
                            Ballistics.lowTable[35] = 5;
                            Ballistics.highTable[35] = 9;
                            Ballistics.lowTable[36] = 5;
                            Ballistics.highTable[36] = 9;
                            Ballistics.lowTable[37] = 5;
                            Ballistics.highTable[37] = 9;
                            Ballistics.lowTable[38] = 5;
                            Ballistics.highTable[38] = 9;
                            Ballistics.lowTable[39] = 5;
                            Ballistics.highTable[39] = 9;
                            Ballistics.lowTable[40] = 6;
                            Ballistics.highTable[40] = 10;
                            Ballistics.lowTable[41] = 6;
                            Ballistics.highTable[41] = 10;
                            Ballistics.lowTable[42] = 6;
                            Ballistics.highTable[42] = 10;
                            Ballistics.lowTable[43] = 6;
                            Ballistics.highTable[43] = 10;
                            Ballistics.lowTable[44] = 6;
                            Ballistics.highTable[44] = 11;
                            Ballistics.lowTable[45] = 6;
                            Ballistics.highTable[45] = 11;
                            Ballistics.lowTable[46] = 6;
                            Ballistics.highTable[46] = 11;
                            Ballistics.lowTable[47] = 6;
                            Ballistics.highTable[47] = 12;
                            Ballistics.lowTable[48] = 7;
                            Ballistics.highTable[48] = 12;
                            Ballistics.lowTable[49] = 7;
                            Ballistics.highTable[49] = 12;
                            Ballistics.lowTable[50] = 7;
                            Ballistics.highTable[50] = 13;
                            Ballistics.lowTable[51] = 7;
                            Ballistics.highTable[51] = 13;
                            Ballistics.lowTable[52] = 7;
                            Ballistics.highTable[52] = 14;
                            Ballistics.lowTable[53] = 7;
                            Ballistics.highTable[53] = 14;
                            Ballistics.lowTable[54] = 8;
                            Ballistics.highTable[54] = 15;
                            Ballistics.lowTable[55] = 8;
                            Ballistics.highTable[55] = 15;
                            Ballistics.lowTable[56] = 8;
                            Ballistics.highTable[56] = 16;
                            Ballistics.lowTable[57] = 8;
                            Ballistics.highTable[57] = 16;
                            Ballistics.lowTable[58] = 9;
                            Ballistics.highTable[58] = 17;
                            Ballistics.lowTable[59] = 9;
                            Ballistics.highTable[59] = 18;
                            Ballistics.lowTable[60] = 9;
                            Ballistics.highTable[60] = 19;
                            Ballistics.lowTable[61] = 10;
                            Ballistics.highTable[61] = 20;
                            Ballistics.lowTable[62] = 10;
                            Ballistics.highTable[62] = 21;
                            Ballistics.lowTable[63] = 10;
                            Ballistics.highTable[63] = 22;
                            Ballistics.lowTable[64] = 11;
                            Ballistics.highTable[64] = 23;
                            Ballistics.lowTable[65] = 11;
                            Ballistics.highTable[65] = 24;
                            Ballistics.lowTable[66] = 12;
                            Ballistics.highTable[66] = 26;
                            Ballistics.lowTable[67] = 12;
                            Ballistics.highTable[67] = 28;
                            Ballistics.lowTable[68] = 13;
                            Ballistics.highTable[68] = 30;
                            Ballistics.lowTable[69] = 14;
                            Ballistics.highTable[69] = 32;
                            Ballistics.lowTable[70] = 15;
                            Ballistics.highTable[70] = 35;
                            Ballistics.lowTable[71] = 16;
                            Ballistics.highTable[71] = 39;
                            Ballistics.lowTable[72] = 18;
                            Ballistics.highTable[72] = 43;
                            Ballistics.lowTable[73] = 20;
                            Ballistics.highTable[73] = 48;
                            Ballistics.lowTable[74] = 23;
                            Ballistics.highTable[74] = 55;
                            Ballistics.lowTable[75] = 26;
                            Ballistics.highTable[75] = 63;
                            Ballistics.lowTable[76] = 30;
                            Ballistics.highTable[76] = 73;
                            Ballistics.lowTable[77] = 35;
                            Ballistics.highTable[77] = 86;
                            Ballistics.lowTable[78] = 44;
                            Ballistics.highTable[78] = 109;
                            Ballistics.lowTable[79] = 57;
                            Ballistics.highTable[79] = -83;
                            Ballistics.lowTable[80] = 84;
                            Ballistics.highTable[80] = -44;
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            System.out.println("!!!!!EROARE LOAD");
        }

        // The progress bar is drawn only when a Graphics is passed.
        if (g != null) {
            GameUtil.drawProgressBar(g, 184, step, 40, 2);
        }
    }

    /**
     * Reads the text table: a count, a 4-byte offset per string (skipped), then each string in
     * modified UTF-8. Returns the bytes counted, or 0 on failure.
     */
    public final int readStrings(DataInputStream is) {
        try {
            // The size counts 2 bytes for the count, 4 per offset and 2 plus the length per
            // string: two strings of lengths 3 and 5 give 2 + 8 + 5 + 7 = 22.
            int count = is.readUnsignedShort();
            int size = 2 + count * 4;
            // skip the offset table
            is.skipBytes(count * 4);
            if (strings == null) {
                strings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                strings[i] = is.readUTF();
                size += 2 + strings[i].length();
            }
            // Three entries are adjusted after reading: the version property is appended to entry
            // 0, and entries 7 and 6 get fixed texts.
            strings[0] = strings[0] + GloftVSPG.instance.getAppProperty("MIDlet-Version");
            strings[7] = "OK";
            strings[6] = "NO";
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the object file: a count with 4 bytes per entry, the text table when strings is null,
     * then a level count and each level, with one unsigned short skipped before every Level.load.
     */
    public final void loadObjects() throws Exception {
        int totalStrings = 0;
        int totalStringsChars = 0;
        DataInputStream is = new DataInputStream(openResource("/o.bin"));
        int levelCount = is.readUnsignedShort();
        byte[] posBuff = new byte[levelCount * 4];
        is.readFully(posBuff, 0, posBuff.length);
        totalStrings += 2 + posBuff.length;
        totalStringsChars += 2 + levelCount * 4;
        if(this.strings == null) {
            this.readStrings(is);
        }
        if(totalStrings + GameUtil.readBigEndianInt(posBuff, 0) == GameUtil.readBigEndianInt(posBuff, 0) + totalStringsChars) {
            levelCount = is.readUnsignedShort();
            // Level.levels is replaced on every call.
            Level.levels = new Level[levelCount];

            for(int i = 0; i < levelCount; ++i) {
                is.readUnsignedShort();
                Level.levels[i] = new Level();
                Level.levels[i].load(is);
            }

            is.close();
            System.gc();
        } else {
            throw new Exception("error string size");
        }
    }

    /**
     * Empties each array before dropping it, then collects garbage; afterwards strings,
     * Level.levelImages and Level.levels are all null until loadAsset reloads them.
     */
    public final void clearLoaded() {
        if(this.strings != null) {
            for(int i = 0; i < this.strings.length; ++i) {
                this.strings[i] = null;
            }

            this.strings = null;
        }

        if(Level.levelImages != null) {
            for(int i = 0; i < Level.levelImages.length; ++i) {
                Level.levelImages[i] = null;
            }

            Level.levelImages = null;
        }

        if(Level.levels != null) {
            for(int i = 0; i < Level.levels.length; ++i) {
                Level.levels[i] = null;
            }

            Level.levels = null;
        }

        System.gc();
    }
}
