import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background behind the course and the wind of the hole. The wind is kept as cursorSlot, its
 * direction in eight sectors (1 up, then clockwise, 0 no wind), and strokes, its force.
 */
public final class Board {
    private GameScreen game;

    public static Image boardImage;
    public static Image[] boardRows;

    public boolean visible = false;
    public int cursorSlot = 0;
    public int strokes = 0;

    public Board(GameScreen game) {
        this.game = game;
    }

    /**
     * Wind direction in degrees, clockwise from up; -1 when there is no wind.
     */
    public final int windDirection() {
        if (cursorSlot == 0) {
            return -1;
        }
        return (cursorSlot - 1) * 45;
    }

    public final int windStrength() {
        return strokes;
    }

    // The background and the wind's drawing below are still bare: each keeps its place in the call
    // order and does nothing yet.

    public static final void loadRows() {
    }

    public final void drawHud(int action, Graphics g) {
    }

    public final void drawBase(Graphics g) {
    }

    public final void clear() {
    }

    public final void setActive(boolean active) {
    }
}
