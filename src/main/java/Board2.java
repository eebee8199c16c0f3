import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shot in play: where it starts and lands, the ball's position and the state of its flight and
 * roll. boardState: 0 start, 2 at rest, 4 landed and settled, 7 flying, 8 and 12 penalty, 9
 * special putt, 11 wait, 13 stop.
 */
public final class Board2 {
    private GameScreen game;

    public static Image ballImage;
    /** Point buffers of the flight, made by the game's loading sequence. */
    public static short[][] cells;
    public static int[][] keyPositions;
    public static int[][] scriptedTargets;

    public int boardState = 0;
    public int mode = 0;
    public int subState = 0;
    public int cursorX;
    public int cursorY;
    public int[] startPos = new int[2];
    public int[] landing = new int[2];
    public boolean landed = false;
    public boolean settled = false;
    public int distance;
    public short pathLength = 0;
    public int pendingValue;
    public int scriptIndex = 0;
    public int scriptedCount = 0;

    public Board2(GameScreen game) {
        this.game = game;
    }

    // The flight and the roll below are still bare: each keeps its place in the call order and
    // does nothing yet.

    public final void init() {
    }

    public final void load() {
    }

    public final void prepare() {
    }

    public final void clearSelection() {
    }

    public final void commitPath() {
    }

    public final void draw(Graphics g) {
    }

    public final void drawResult(Graphics g) {
    }
}
