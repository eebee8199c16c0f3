import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The panel at the foot of the course view and the wind of the hole. The wind is kept as
 * windSector, the direction it blows to in eight sectors (1 up, then clockwise, 0 no wind), and
 * windForce, its force; each hole's comes from its level record, stronger at the harder
 * difficulties.
 */
public final class Board {
    private GameScreen game;

    /** /714.png: the panel (176x49) on top, under it eleven 12x12 icons: eight slope arrows from up clockwise, the flag, the landing mark and the cheat's mark. */
    public static Image panelImage;
    public static Image[] panelIcons;

    /** Toggled by the menu cheat: the aim view then marks where a full swing would land. */
    public boolean visible = false;
    public int windSector = 0;
    public int windForce = 0;
    /** Set when the panel has to be drawn into the layer again. */
    private boolean dirty = true;

    public Board(GameScreen game) {
        this.game = game;
    }

    /**
     * Wind direction in degrees, clockwise from up; -1 when there is no wind.
     */
    public final int windDirection() {
        if (windSector == 0) {
            return -1;
        }
        return (windSector - 1) * 45;
    }

    public final int windStrength() {
        return windForce;
    }

    /** Cuts the icons out of /714.png. */
    public static final void loadIcons() {
        panelIcons = new Image[11];
        for (int i = 0; i < 11; i++) {
            panelIcons[i] = Image.createImage(panelImage, i * 12, 49, 12, 12, 0);
        }
    }

    /** Drawn first in a frame: the panel goes into the layer when it has to. */
    public final void drawHud(int action, Graphics g) {
        if (dirty) {
            drawBase(Ballistics.layerGraphics);
            dirty = false;
        }
    }

    /** The panel under the course view, y 159 to 207. */
    public final void drawBase(Graphics g) {
        g.setClip(0, 159, 176, 49);
        g.drawImage(panelImage, 0, 159, 20);
        g.setClip(0, 0, 176, 208);
    }

    public final void clear() {
        dirty = true;
    }

    /** Before each shot; true starts a hole and takes its wind. */
    public final void setActive(boolean active) {
        dirty = true;
        if (active && game.course.level != null) {
            windSector = game.course.level.windSector;
            windForce = windSector == 0 ? 0 : game.course.level.windForce * (game.difficulty + 2) / 3;
        }
    }
}
