import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The golfer: the sprite and its skin, its stance, and whose turn it is. locked is set while the
 * AI plays, and the player's keys are ignored then; aiShotHit once the AI has hit its shot, whose
 * stroke is then counted. mode: 1 addressing the ball, 4 at the top of the backswing (the meter
 * runs), 5 the downswing, 6 the impact, 7 the finish; in 5 to 7 the meter is hidden.
 */
public final class InputState {
    private GameScreen game;

    /**
     * 201 bytes from /pal.dat: the four colours of /people.png that the skins change (RGB, 12
     * bytes), then the four colours of each skin, 12 bytes a skin from byte 12; skins 0 to 14.
     */
    public static byte[] palette;
    public static boolean locked = false;
    public static boolean aiShotHit = false;

    public int mode = 1;
    /** Set once the shot of this turn has been planned (prepare). */
    public boolean ready = false;
    private int skin = 10;
    /** /people.png in the skin's colours: five 24x32 frames, address, top of the backswing, downswing, impact, finish. */
    private static Image sprite;
    /** Frames spent in the current mode. */
    private int frame;

    public InputState(GameScreen game) {
        this.game = game;
    }

    public final void begin(int skin) {
        loadImages(skin);
    }

    public final void setSkin(int skin) {
        if (skin != this.skin || sprite == null) {
            loadImages(skin);
        }
    }

    /** The character select is left: its golfer is let go. */
    public final void end() {
        sprite = null;
    }

    public final void reset() {
        mode = 1;
        frame = 0;
        ready = false;
        aiShotHit = false;
    }

    /**
     * Plans the shot of the turn. The AI's lands where Board2.scriptedTargets says, for resolveShot
     * to find: off the green towards the pin, as far as its driver carries but short of water,
     * sand and out of bounds, missed by up to a tenth of the distance at the easiest difficulty and
     * a thirtieth at the hardest; on the green it holes by its putting and the difficulty, else
     * stops near the pin. The player's shots are not scripted.
     */
    public final void prepare() {
        ready = true;
        Board2 ball = game.ball;
        ball.scriptedCount = 0;
        if (!locked) {
            return;
        }
        Ballistics model = game.course;
        int dist = MathUtil.distance(model.ballX, model.ballY, model.pinX, model.pinY);
        int angle = GameUtil.angleBetween(model.ballX, model.ballY, model.pinX, model.pinY);
        int[] land;
        if (model.cellAt(model.ballX, model.ballY) == 5) {
            land = new int[] {model.pinX, model.pinY};
            if (Math.abs(GameUtil.randomInt(100)) < (dist < 10 ? 20 : 40) + (5 - game.activeStats[3]) * 10 + (2 - game.difficulty) * 10) {
                land = GameUtil.pointAtAngle(model.pinX, model.pinY, Math.abs(GameUtil.randomInt(360)), 3 + Math.abs(GameUtil.randomInt(dist / 3 + 1)));
                if (model.cellAt(land[0], land[1]) != 5) {
                    land = GameUtil.pointAtAngle(model.pinX, model.pinY, angle + 180, 3);
                }
            }
        } else {
            int length = Math.min(dist, SwingController.clubDistances[(5 - game.activeStats[0]) * 15] * 2 * 10 / 11);
            land = GameUtil.pointAtAngle(model.ballX, model.ballY, angle, length);
            while (length > 16 && isHazard(land)) {
                length -= 16;
                land = GameUtil.pointAtAngle(model.ballX, model.ballY, angle, length);
            }
            int[] miss = GameUtil.pointAtAngle(land[0], land[1], Math.abs(GameUtil.randomInt(360)),
                    3 + Math.abs(GameUtil.randomInt(length / (10 + 10 * game.difficulty) + 1)));
            if (!isHazard(miss)) {
                land = miss;
            }
        }
        if (ball.scriptIndex < Board2.scriptedTargets.length) {
            ball.scriptIndex++;
        }
        Board2.scriptedTargets[ball.scriptIndex - 1] = land;
        ball.scriptedCount = ball.scriptIndex;
        model.aimAngle = GameUtil.angleBetween(model.ballX, model.ballY, land[0], land[1]);
        model.targetX = model.pinX;
        model.targetY = model.pinY;
    }

    private final boolean isHazard(int[] p) {
        int lie = game.course.cellAt(p[0], p[1]);
        return lie == 0 || lie == 4 || lie == 7 || lie == 9;
    }

    /**
     * Makes the golfer of a skin: /people.png (or its copy already loaded for the course) with its
     * four skin colours replaced by the skin's from the palette.
     */
    public final void loadImages(int skin) {
        this.skin = skin;
        try {
            Image sheet = Ballistics.peopleImage != null ? Ballistics.peopleImage : Image.createImage("/people.png");
            int w = sheet.getWidth();
            int h = sheet.getHeight();
            int[] rgb = new int[w * h];
            sheet.getRGB(rgb, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgb.length; i++) {
                for (int k = 0; k < 4; k++) {
                    if (rgb[i] == (0xFF000000 | colour(k * 3))) {
                        rgb[i] = 0xFF000000 | colour(12 + skin * 12 + k * 3);
                    }
                }
            }
            sprite = Image.createRGBImage(rgb, w, h, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int colour(int at) {
        return (palette[at] & 0xFF) << 16 | (palette[at + 1] & 0xFF) << 8 | palette[at + 2] & 0xFF;
    }

    /**
     * On the green, before the swing, left and right turn the putt two degrees about the ball.
     */
    public final void handleAction(int action) {
        if (game.levelId == 208 && game.swing.state == 0 && (action == 3 || action == 4)) {
            Ballistics model = game.course;
            model.aimAngle = (model.aimAngle + (action == 3 ? 358 : 2)) % 360;
            int[] p = GameUtil.pointAtAngle(model.ballX, model.ballY, model.aimAngle, model.targetDistance);
            model.targetX = p[0];
            model.targetY = p[1];
        }
    }

    /**
     * Draws the golfer at the ball the shot is hit from and, on 201 and 208, moves the swing on:
     * the stance follows the meter; once it has been set (the swing state 8) the club comes down
     * and the ball is hit. The AI takes its stance a second after its turn opens, plans its shot
     * and swings without a meter.
     */
    public final void drawInput(int action, Graphics g) {
        SwingController swing = game.swing;
        if (game.levelId == 201 || game.levelId == 208) {
            if (locked && mode == 1 && !game.inTransition && ++frame > 12) {
                if (!ready) {
                    prepare();
                }
                mode = 4;
                frame = 0;
            } else if (!locked && mode == 1 && swing.state >= 4) {
                mode = 4;
            } else if (!locked && mode == 4 && swing.state < 4) {
                mode = 1;
            } else if (mode == 4 && (swing.state == 8 || locked && ++frame > 8)) {
                swing.state = 8;
                mode = 5;
                frame = 0;
            } else if (mode == 5 && ++frame > 1) {
                mode = 6;
                frame = 0;
                aiShotHit = true;
                game.ball.shoot();
            } else if (mode == 6 && ++frame > 1) {
                mode = 7;
            }
        }
        int x = game.course.screenX(game.ball.startPos[0], game.ball.startPos[1]);
        int y = game.course.screenY(game.ball.startPos[0], game.ball.startPos[1]);
        drawGolfer(g, x - 10, y + 3, mode == 4 ? 1 : mode >= 5 && mode <= 7 ? mode - 3 : 0);
    }

    /** One frame of the golfer, standing with his feet at (x, y). */
    private final void drawGolfer(Graphics g, int x, int y, int f) {
        g.setClip(x - 12, y - 32, 24, 32);
        g.clipRect(0, 0, 176, Ballistics.viewHeight);
        g.drawImage(sprite, x - 12 - f * 24, y - 32, 20);
        g.setClip(0, 0, 176, 208);
    }

    /** The golfer of the character select, standing on its tee left of (x, y). */
    public final void drawPreview(Graphics g, int x, int y) {
        drawGolfer(g, x - 38, y, 0);
    }
}
