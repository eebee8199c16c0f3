import javax.microedition.lcdui.Graphics;

/**
 * The golfer: the sprite and its skin, its stance, and whose turn it is. locked is set while the
 * AI plays, and the player's keys are ignored then. mode: 1 addressing the ball, 4 swinging, 5 to 7
 * the meter hidden, 9.
 */
public final class InputState {
    private GameScreen game;

    /** 201 bytes from /pal.dat. */
    public static byte[] palette;
    public static boolean locked = false;
    public static boolean isPressed = false;

    public int mode = 1;
    public boolean ready = false;
    private int skin = 10;

    public InputState(GameScreen game) {
        this.game = game;
    }

    public final void begin(int skin) {
        this.skin = skin;
    }

    public final void setSkin(int skin) {
        this.skin = skin;
    }

    public final void end() {
    }

    public final void reset() {
        mode = 1;
    }

    public final void prepare() {
        ready = true;
    }

    // The sprite, its images and the AI's turn below are still bare: each keeps its place in the
    // call order and does nothing yet.

    public final void loadImages(int skin) {
    }

    public final void handleAction(int action) {
    }

    public final void drawInput(int action, Graphics g) {
    }

    public final void drawCursor(Graphics g, int x, int y) {
    }
}
