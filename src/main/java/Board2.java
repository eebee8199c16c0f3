import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The shot in play: where it starts and lands, the ball's position and the state of its flight and
 * roll. shotState: 0 ready (and, once a shot is shown at rest, done), 7 moving, 2 at rest after
 * the flight or the putt, 4 settled, 11 stopped in a bunker, 8 in the water and 12 out of bounds
 * (the ball goes back where it was hit from), 13 in the cup from a full shot, 9 in the cup on the
 * green. mode, while a putt rolls: 1. A flight goes straight from the ball to its landing, through
 * the points of flightPoints, shown frame by frame from flightFrames (point, height); a roll slows by the
 * ground under it and, on the green, bends down its slope.
 */
public final class Board2 {
    private GameScreen game;

    /** Two 6x6 frames: the ball, its shadow. */
    public static Image ballImage;
    /** Point buffers of the flight, made by the game's loading sequence. */
    public static short[][] flightPoints;
    public static int[][] flightFrames;
    /** Where the AI's shots of the hole land, one after the other (see InputState.prepare). */
    public static int[][] scriptedTargets;

    public int shotState = 0;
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
    /** Frames the ball is shown in the cup. */
    public int cupFrames;
    public int scriptIndex = 0;
    public int scriptedCount = 0;

    /** Frame of the flight, and how many it takes; the state the shot ends in once shown at rest. */
    private int frame;
    private int frames;
    private int result;
    /** The rolling ball in 1/256 units and its speed per step. */
    private boolean rolling;
    private int rollX;
    private int rollY;
    private int speedX;
    private int speedY;

    public Board2(GameScreen game) {
        this.game = game;
    }

    /** A new hole: no AI shots planned yet. */
    public final void init() {
        scriptedTargets = new int[16][2];
        scriptIndex = 0;
        scriptedCount = 0;
        clearSelection();
    }

    /** The ball where Ballistics has put it. */
    public final void load() {
        cursorX = startPos[0] = game.course.ballX;
        cursorY = startPos[1] = game.course.ballY;
    }

    /** The next shot, from the ball of the player to play. */
    public final void clearSelection() {
        load();
        shotState = 0;
        mode = 0;
        landed = false;
        settled = false;
        rolling = false;
        frames = 0;
    }

    /** A full shot came down in the cup: it is shown there on the green. */
    public final void prepare() {
        cursorX = game.course.pinX;
        cursorY = game.course.pinY;
        shotState = 9;
        Ballistics.inFlight = false;
        GameUtil.playSound(game.inholeSound, false);
    }

    /** A putt that rolled into water is set down on the last dry point of its path. */
    public final void commitPath() {
        for (int i = pathLength - 1; i >= 0; i--) {
            if (game.course.cellAt(flightPoints[i][0], flightPoints[i][1]) != 7) {
                cursorX = flightPoints[i][0];
                cursorY = flightPoints[i][1];
                return;
            }
        }
    }

    /**
     * Hits the ball from where it lies and counts the stroke. The player's putt rolls off at the
     * speed and heading of the swing; any other shot flies to where resolveShot puts it, from the
     * player's position.
     */
    public final void shoot() {
        startPos[0] = cursorX;
        startPos[1] = cursorY;
        game.swing.strokes++;
        Ballistics.inFlight = true;
        shotState = 7;
        frame = 0;
        if (game.levelId == 208 && !InputState.locked) {
            mode = 1;
            roll(game.course.aimAngle + game.swing.getSpinAdjust(), game.swing.computeDistance() * 10 / 11, 3);
            GameUtil.playSound(game.putterSound, false);
            return;
        }
        game.positions[game.activeSlot][0] = cursorX;
        game.positions[game.activeSlot][1] = cursorY;
        game.resolveShot();
        distance = MathUtil.distance(cursorX, cursorY, landing[0], landing[1]);
        // The AI's ball comes down short of where its shot was planned to stop and rolls there.
        int[] touch = landing;
        if (InputState.locked && game.levelId != 208) {
            touch = GameUtil.pointAtAngle(cursorX, cursorY, GameUtil.angleBetween(cursorX, cursorY, landing[0], landing[1]), distance * 92 / 100);
        }
        int[][] line = MathUtil.linePoints(cursorX, cursorY, touch[0], touch[1]);
        pathLength = (short) Math.min(line.length, flightPoints.length);
        for (int i = 0; i < pathLength; i++) {
            flightPoints[i][0] = (short) line[i][0];
            flightPoints[i][1] = (short) line[i][1];
        }
        // The AI's putt goes along the ground; a flight peaks at a quarter of its length, at most
        // 40, higher for the wedges.
        int apex = Math.min(distance / 4, 40) + (game.swing.clubGroup == 2 ? 10 : 0);
        frames = Math.min(6 + distance / 16, flightFrames.length - 1);
        if (game.levelId == 208) {
            mode = 1;
            apex = 0;
        }
        for (int i = 0; i <= frames; i++) {
            flightFrames[i][0] = (pathLength - 1) * i / frames;
            flightFrames[i][1] = 4 * apex * i * (frames - i) / (frames * frames);
        }
        GameUtil.playSound(game.swingSound, false);
    }

    /** Sets the ball rolling along a heading fast enough to stop after length units on ground of that friction. */
    private final void roll(int angle, int length, int friction) {
        rollX = cursorX << 8;
        rollY = cursorY << 8;
        int speed = (int) Math.sqrt(2 * friction * length * 256);
        speedX = GameUtil.sin(angle) * speed / 10000;
        speedY = -GameUtil.cos(angle) * speed / 10000;
        rolling = true;
    }

    /**
     * One step of a roll: the ground under the ball slows it (a bunker stops it), the green's
     * slope pulls it, a slow ball over the cup drops. Returns -1 while it rolls, else the terrain
     * it ended on: 2 the cup, 7 water, 9 out of bounds, or where it stopped.
     */
    private final int step() {
        Ballistics model = game.course;
        int lie = model.cellAt(cursorX, cursorY);
        if (lie == 7 || lie == 9 || lie == 0) {
            return lie == 0 ? 9 : lie;
        }
        int speed = (int) Math.sqrt(speedX * speedX + speedY * speedY);
        if (Math.abs(rollX - (model.pinX << 8)) <= 256 && Math.abs(rollY - (model.pinY << 8)) <= 256 && speed < 80) {
            cursorX = model.pinX;
            cursorY = model.pinY;
            return 2;
        }
        int friction = lie == 5 ? 3 : lie == 3 ? 14 : lie == 4 ? speed : 6;
        if (speed <= friction) {
            return lie;
        }
        speedX -= speedX * friction / speed;
        speedY -= speedY * friction / speed;
        if (lie == 5 && model.level.slopeSector > 0) {
            speedX += GameUtil.sin((model.level.slopeSector - 1) * 45) * model.level.slopeForce / 10000;
            speedY -= GameUtil.cos((model.level.slopeSector - 1) * 45) * model.level.slopeForce / 10000;
        }
        rollX += speedX;
        rollY += speedY;
        cursorX = rollX >> 8;
        cursorY = rollY >> 8;
        return -1;
    }

    /** A step of the AI's roll, a unit straight towards its landing; as step() returns. */
    private final int glide() {
        if (++frame >= frames) {
            cursorX = landing[0];
            cursorY = landing[1];
            return game.course.cellAt(cursorX, cursorY);
        }
        rollX += speedX;
        rollY += speedY;
        cursorX = rollX >> 8;
        cursorY = rollY >> 8;
        return -1;
    }

    /**
     * The flight has come down at the end of its path. Water, out of bounds and the cup are told
     * on the next frame (203); the AI's ball rolls on to its landing; a ball in a bunker stays
     * where it lands; any other rolls on, from the fairway woods a tenth of the flight, irons 8%,
     * wedges 4%, from the rough 2%.
     */
    private final void land() {
        cursorX = flightPoints[pathLength - 1][0];
        cursorY = flightPoints[pathLength - 1][1];
        int lie = game.course.cellAt(cursorX, cursorY);
        if (game.levelId == 208) {
            Ballistics.inFlight = false;
            shotState = 2;
            if (lie == 2) {
                shotState = 9;
                cupFrames = 24;
                GameUtil.playSound(game.inholeSound, false);
            }
            return;
        }
        shotState = 2;
        landed = false;
        result = 0;
        if (InputState.locked) {
            rollX = cursorX << 8;
            rollY = cursorY << 8;
            frames = Math.max(1, MathUtil.distance(cursorX, cursorY, landing[0], landing[1]));
            speedX = (landing[0] - cursorX << 8) / frames;
            speedY = (landing[1] - cursorY << 8) / frames;
            frame = 0;
            rolling = true;
            return;
        }
        if (lie == 7 || lie == 9 || lie == 0 || lie == 2) {
            result = lie == 7 ? 8 : lie == 2 ? 13 : 12;
            return;
        }
        int group = game.swing.clubGroup;
        int share = lie == 3 ? 2 : group == 3 ? 10 : group == 1 ? 8 : 4;
        if (lie == 4 || distance * share / 100 == 0) {
            landed = true;
            return;
        }
        roll(GameUtil.angleBetween(startPos[0], startPos[1], cursorX, cursorY), distance * share / 100, lie == 5 ? 3 : lie == 3 ? 14 : 6);
    }

    /** The ball goes back where it was hit from, with the sound of the water or of out of bounds. */
    private final void penalty(int state) {
        shotState = state;
        cursorX = startPos[0];
        cursorY = startPos[1];
        Ballistics.inFlight = false;
        GameUtil.playSound(state == 8 ? game.waterSound : game.obSound, false);
    }

    /**
     * Moves the shot on by a frame and draws the ball: the flight, the roll after it (203), the
     * putt (208), the pause on the ball at rest (205) and in the cup.
     */
    public final void draw(Graphics g) {
        int height = 0;
        if (shotState == 7 && !rolling) {
            frame++;
            cursorX = flightPoints[flightFrames[frame][0]][0];
            cursorY = flightPoints[flightFrames[frame][0]][1];
            height = flightFrames[frame][1];
            if (frame >= frames) {
                land();
            }
        } else if (shotState == 7 || shotState == 2 && game.levelId == 203) {
            if (game.levelId == 203 && result == 8) {
                penalty(8);
            } else if (game.levelId == 203 && result == 13) {
                shotState = 13;
                GameUtil.playSound(game.inholeSound, false);
            } else if (game.levelId == 203 && result == 12) {
                shotState = 4;
                frame = 0;
            }
            for (int i = 0; i < 4 && shotState != 13 && (shotState == 7 || shotState == 2); i++) {
                int lie = InputState.locked ? glide() : step();
                if (lie < 0) {
                    continue;
                }
                rolling = false;
                Ballistics.inFlight = false;
                frame = 0;
                if (game.levelId == 208) {
                    shotState = 2;
                    if (lie == 2) {
                        shotState = 9;
                        cupFrames = 24;
                        GameUtil.playSound(game.inholeSound, false);
                    } else if (lie == 9) {
                        penalty(12);
                    }
                } else if (lie == 2) {
                    shotState = 13;
                    GameUtil.playSound(game.inholeSound, false);
                } else if (lie == 7) {
                    penalty(8);
                } else {
                    result = lie == 9 ? 12 : 0;
                    shotState = lie == 4 ? 11 : 4;
                }
            }
        } else if (shotState == 4 && game.levelId == 205 && ++frame > 10) {
            shotState = result;
            if (result == 12) {
                penalty(12);
            }
        } else if (shotState == 9 && (cupFrames -= 4) <= 0) {
            shotState = 2;
        }
        int x = game.course.screenX(cursorX, cursorY);
        int y = game.course.screenY(cursorX, cursorY);
        g.setClip(x - 3, y - 3, 6, 6);
        g.clipRect(0, 0, 176, Ballistics.viewHeight);
        g.drawImage(ballImage, x - 9, y - 3, 20);
        g.setClip(x - 3, y - 3 - height, 6, 6);
        g.clipRect(0, 0, 176, Ballistics.viewHeight);
        g.drawImage(ballImage, x - 3, y - 3 - height, 20);
        g.setClip(0, 0, 176, 208);
    }

    /** The ball where the putt left it. */
    public final void drawResult(Graphics g) {
        int x = game.course.screenX(cursorX, cursorY);
        int y = game.course.screenY(cursorX, cursorY);
        g.setClip(x - 3, y - 3, 6, 6);
        g.drawImage(ballImage, x - 3, y - 3, 20);
        g.setClip(0, 0, 176, 208);
    }
}
