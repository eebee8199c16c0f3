import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Course model of the hole in play: the level's terrain, the pin (selX, selY), the ball and the aim
 * point in course units, the camera over them and the off-screen layer the course is drawn into.
 */
public final class Ballistics {
    private GameScreen game;

    /** Four points per hole from Level.load: three tees, then the pin. */
    public static short[][] pathPoints = new short[18 * 4][2];
    /** 81-entry tables filled by the game's loading sequence. */
    public static byte[] lowTable;
    public static byte[] highTable;
    public static int[][] board;
    public static int[][] boardF;
    public static int[][] boardS;
    public static byte[][] positions;
    public static short[][] path;
    public static Image courseCache;

    /** Off-screen view of the course, width x height, made after prepare. */
    public static Image layer;
    public static Graphics layerGraphics;
    public static Image tileImage;
    public static Image peopleImage;
    public static int width;
    public static int height;
    public static int viewWidth = 176;
    public static int viewHeight = 208;

    /** Set to have the whole view drawn again on the next frame. */
    public static boolean firstFrame = true;
    public static boolean needsRedraw = false;
    /** While set, the aim view takes no keys and shows no back label. */
    public static boolean busy = false;
    public static boolean inFlight = false;

    public int targetX;
    public int targetY;
    public int ballX;
    public int ballY;
    public int selX;
    public int selY;
    public int viewX;
    public int viewY;
    public int mapWidth;
    public int mapHeight;
    public int aimAngle;
    public int currentLie;
    /** Share of the club's distance the lie allows, in percent. */
    public int powerPercent = 100;
    /** Distance from the ball to the aim point. */
    public int backParTotal;
    public int par;
    public int holeNumber;
    public int weatherType;
    public boolean dirty = false;
    public boolean ready = false;

    private Level level;

    public Ballistics(GameScreen game) {
        this.game = game;
    }

    /**
     * The layer is the size of the view.
     */
    public final void prepare() {
        width = viewWidth;
        height = viewHeight;
    }

    /**
     * Takes the level record of the chosen hole, its par and its pin.
     */
    public final void init() {
        level = null;
        for (int i = 0; i < Level.levels.length; i++) {
            if (Level.levels[i].hole == game.choice) {
                level = Level.levels[i];
            }
        }
        par = GameScreen.letterWidths[game.choice - 1];
        selX = pathPoints[(game.choice - 1) * 4 + 3][0];
        selY = pathPoints[(game.choice - 1) * 4 + 3][1];
        if (level != null) {
            mapWidth = level.columns * level.cellSize;
            mapHeight = level.rows * level.cellSize;
        }
    }

    /**
     * Terrain code of the cell under a course point; 0 off the map or with no level.
     */
    public final int cellAt(int x, int y) {
        if (level == null || x < 0 || y < 0) {
            return 0;
        }
        int column = x / level.cellSize;
        int row = y / level.cellSize;
        if (column >= level.columns || row >= level.rows) {
            return 0;
        }
        return level.cells[row * level.columns + column];
    }

    public final int toScreenX(int x) {
        return x - viewX;
    }

    public final int toScreenY(int y) {
        return y - viewY;
    }

    // The drawing and the shot's course below are still bare: each keeps its place in the call
    // order and does nothing yet.

    public final void drawAt(int action, Graphics g) {
    }

    public final void updateResult(int action, Graphics g) {
    }

    public final void drawLayer(int layerIndex, Graphics g) {
    }

    public final void drawCell(int x, int y, boolean whole, Graphics g) {
    }

    public final void drawBoard(Graphics g) {
    }

    public final void drawOverlay(Graphics g) {
    }

    public final void drawBackground(Graphics g) {
    }

    public final void drawGrid(Graphics g) {
    }

    public final void drawBall(int frame, Graphics g) {
    }

    public final void reset() {
    }

    public final void start() {
    }

    public final void resetBoard() {
    }

    public final void stopAll() {
    }

    public final void clearAll() {
    }

    public final void refresh() {
    }

    public final void centerView() {
    }

    public final void resetShot(int shot) {
    }

    public final void animateRow(int row) {
    }

    public final void onBallStopped() {
    }

    public final void pause() {
    }

    public final void updateAim() {
    }

    public final void updateClubRange() {
    }

    public final void updatePreview() {
    }
}
