import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Course model of the hole in play: the level's terrain, the pin (pinX, pinY), the ball and the aim
 * point in course units (one unit is a pixel of the course view, two units a yard), the camera
 * over them and the off-screen layer the course is drawn into. The course takes the top
 * viewHeight rows of the layer; the panel below is Board's. The views of a shot (201, 203, 205
 * and the green, 208) are turned so that the aim points up the screen, the green drawn three
 * times larger; the aim view (202) and the turn view (204) show the course north up from viewX,
 * viewY, as toScreenX and toScreenY count.
 */
public final class Ballistics {
    private GameScreen game;

    /** Four points per hole from Level.load: three tees, then the pin. */
    public static short[][] pathPoints = new short[18 * 4][2];
    /** 81-entry tables filled by the game's loading sequence. */
    public static byte[] lowTable;
    public static byte[] highTable;
    /** The tile sheet in pixels: tilePixels[kind] holds the 8x8 tile of that terrain kind, row by row. */
    public static int[][] tilePixels;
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
    public static int viewHeight = 159;

    /** Set to have the whole view drawn again on the next frame. */
    public static boolean firstFrame = true;
    public static boolean needsRedraw = false;
    /** While set, the aim view takes no keys and shows no back label. */
    public static boolean busy = false;
    /** Set while the ball flies or rolls; the view then keeps it in sight. */
    public static boolean inFlight = false;

    public int targetX;
    public int targetY;
    public int ballX;
    public int ballY;
    public int pinX;
    public int pinY;
    public int viewX;
    public int viewY;
    public int mapWidth;
    public int mapHeight;
    public int aimAngle;
    public int currentLie;
    /** Share of the club's distance the lie allows, in percent. */
    public int powerPercent = 100;
    /** Distance from the ball to the aim point. */
    public int targetDistance;
    public int par;
    /** Yards from the ball to the pin. */
    public int pinYards;
    /** 5 while the ball lies on a sloping green: the fade into the putting view then draws it row by row. */
    public int slopeFade;
    public boolean dirty = false;
    /** Set when a hole has been set up; the next drawAt puts the camera on the ball. */
    public boolean ready = false;

    public Level level;

    /** The camera: course point under screen (88, camScreenY), heading that points up, pixels per unit. */
    private int camX;
    private int camY;
    private int camAngle;
    private int zoom = 1;
    private int camScreenY;
    /** Pixels per unit of the green's view: 3, or 1 to see all of it (left soft key). */
    private int greenScale = 3;
    /** Where the aim view slides to. */
    private int panX;
    private int panY;
    private static int[] pixels;

    public Ballistics(GameScreen game) {
        this.game = game;
    }

    /**
     * The layer is the size of the screen.
     */
    public final void prepare() {
        width = viewWidth;
        height = 208;
    }

    /**
     * Takes the level record of the chosen hole, its par and its pin, and puts the ball on the tee
     * of the difficulty: the front tee at 0, the middle one at 1, the back one at 2.
     */
    public final void init() {
        level = null;
        for (int i = 0; i < Level.levels.length; i++) {
            if (Level.levels[i].hole == game.currentHole) {
                level = Level.levels[i];
            }
        }
        par = GameScreen.holePars[game.currentHole - 1];
        pinX = pathPoints[(game.currentHole - 1) * 4 + 3][0];
        pinY = pathPoints[(game.currentHole - 1) * 4 + 3][1];
        if (level != null) {
            mapWidth = level.columns * level.cellSize;
            mapHeight = level.rows * level.cellSize;
        }
        ballX = pathPoints[(game.currentHole - 1) * 4 + 2 - game.difficulty][0];
        ballY = pathPoints[(game.currentHole - 1) * 4 + 2 - game.difficulty][1];
        aimAtPin();
    }

    /**
     * Terrain code of the cell under a course point: 0 off the map, 1 fairway, 2 the cup (within a
     * unit of the pin), 3 rough, 4 bunker, 5 green, 7 water, 8 tee, 9 out of bounds.
     */
    public final int cellAt(int x, int y) {
        if (level == null || x < 0 || y < 0) {
            return 0;
        }
        if (Math.abs(x - pinX) <= 1 && Math.abs(y - pinY) <= 1) {
            return 2;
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

    /** Screen position of a course point in the view last drawn. */
    public final int screenX(int x, int y) {
        return 88 + ((x - camX) * GameUtil.cos(camAngle) + (y - camY) * GameUtil.sin(camAngle)) * zoom / 10000;
    }

    public final int screenY(int x, int y) {
        return camScreenY - ((x - camX) * GameUtil.sin(camAngle) - (y - camY) * GameUtil.cos(camAngle)) * zoom / 10000;
    }

    /**
     * Aims from the ball at the pin, no further than the longest club carries, and reads the lie.
     */
    private final void aimAtPin() {
        aimAngle = GameUtil.angleBetween(ballX, ballY, pinX, pinY);
        int reach = SwingController.clubDistances[(5 - game.activeStats[0]) * 15] * 2;
        int dist = MathUtil.distance(ballX, ballY, pinX, pinY);
        targetX = pinX;
        targetY = pinY;
        if (dist > reach) {
            int[] p = GameUtil.pointAtAngle(ballX, ballY, aimAngle, reach);
            targetX = p[0];
            targetY = p[1];
        }
        pinYards = dist / 2;
        currentLie = cellAt(ballX, ballY);
        slopeFade = currentLie == 5 && level.slopeSector != 0 ? 5 : 0;
        greenScale = 3;
        updatePreview();
    }

    /**
     * Puts the camera on a course point and draws the course into the layer when the camera moved
     * or a redraw was asked for.
     */
    private final void view(int x, int y, int angle, int scale, int screenY) {
        if (x != camX || y != camY || angle != camAngle || scale != zoom || screenY != camScreenY
                || firstFrame || dirty || needsRedraw) {
            camX = x;
            camY = y;
            camAngle = angle;
            zoom = scale;
            camScreenY = screenY;
            firstFrame = false;
            dirty = false;
            needsRedraw = false;
            render(0, viewHeight);
            drawMarks();
        }
    }

    /**
     * The view of a shot: on the ball before it is hit, then following it up the screen while it
     * flies or rolls.
     */
    private final void shotView(int scale, int screenY) {
        if (ready || !inFlight) {
            ready = false;
            view(ballX, ballY, aimAngle, scale, screenY);
            return;
        }
        view(camX, camY, aimAngle, scale, screenY);
        int y = screenY(game.ball.cursorX, game.ball.cursorY);
        if (y < 50) {
            int[] p = GameUtil.pointAtAngle(camX, camY, aimAngle, (50 - y) / scale + 1);
            view(p[0], p[1], aimAngle, scale, screenY);
        }
    }

    /** The north-up view from viewX, viewY. */
    private final void mapView() {
        view(viewX + viewWidth / 2, viewY + viewHeight / 2, 0, 1, viewHeight / 2);
    }

    /**
     * Draws rows top to bottom - 1 of the view into the layer, every pixel from the tile of the
     * terrain under it; on the enlarged green the lines of its grid are darker.
     */
    private final void render(int top, int bottom) {
        if (tilePixels == null) {
            tilePixels = new int[10][64];
            for (int t = 0; t < 10; t++) {
                tileImage.getRGB(tilePixels[t], 0, 8, t * 8, 0, 8, 8);
            }
        }
        if (pixels == null) {
            pixels = new int[viewWidth * viewHeight];
        }
        int sin = GameUtil.sin(camAngle);
        int cos = GameUtil.cos(camAngle);
        int scale = 10000 * zoom;
        for (int sy = top; sy < bottom; sy++) {
            int fx = camX * scale + (camScreenY - sy) * sin - 88 * cos;
            int fy = camY * scale - (camScreenY - sy) * cos - 88 * sin;
            for (int sx = 0; sx < viewWidth; sx++) {
                int x = fx < 0 ? -1 : fx / scale;
                int y = fy < 0 ? -1 : fy / scale;
                int kind = cellAt(x, y);
                int colour = tilePixels[kind][(x & 7) + (y & 7) * 8];
                if (zoom > 1 && kind == 5 && ((x & 7) == 0 || (y & 7) == 0)) {
                    colour = colour >> 1 & 0x7F7F7F | 0xFF000000;
                }
                pixels[sy * viewWidth + sx] = colour;
                fx += cos;
                fy += sin;
            }
        }
        layerGraphics.setClip(0, 0, viewWidth, viewHeight);
        layerGraphics.drawRGB(pixels, top * viewWidth, viewWidth, 0, top, viewWidth, bottom - top, false);
    }

    /**
     * Into the layer over the course: the flag on the pin, the other players' golfers at their balls
     * and, on the green, its slope.
     */
    private final void drawMarks() {
        Graphics g = layerGraphics;
        g.setClip(0, 0, viewWidth, viewHeight);
        g.drawImage(Board.panelIcons[8], screenX(pinX, pinY), screenY(pinX, pinY), Graphics.BOTTOM | Graphics.LEFT);
        for (int i = 0; i < game.playerCount && game.playerCount > 1; i++) {
            if (i != game.activeSlot && !game.eliminated[i]) {
                int x = screenX(game.positions[i][0], game.positions[i][1]);
                int y = screenY(game.positions[i][0], game.positions[i][1]);
                g.setClip(x - 22, y - 29, 24, 32);
                g.clipRect(0, 0, viewWidth, viewHeight);
                g.drawImage(peopleImage, x - 22, y - 29, 20);
                g.setClip(0, 0, viewWidth, viewHeight);
                g.setColor(0xFFFFFF);
                g.fillRect(x - 1, y - 1, 3, 3);
            }
        }
        if (zoom > 1) {
            drawGrid(g);
        }
    }

    /** The main course view of levels 201, 208 and 209. */
    public final void drawAt(int action, Graphics g) {
        if (game.levelId == 208 || game.levelId == 209) {
            shotView(greenScale, 150);
        } else {
            shotView(1, 130);
        }
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
    }

    /**
     * The aim view: the view slides from the ball to the aim point, then the arrows move the aim
     * point four units a frame and the view keeps it in the middle. With the menu cheat on, the
     * spot where a full swing with the club would land in the wind is marked.
     */
    public final void updateResult(int action, Graphics g) {
        if (busy) {
            viewX += (panX - viewX) / 2;
            viewY += (panY - viewY) / 2;
            if (Math.abs(panX - viewX) < 4 && Math.abs(panY - viewY) < 4) {
                viewX = panX;
                viewY = panY;
                busy = false;
            }
        } else if (action >= 1 && action <= 4) {
            targetX += action == 3 ? -4 : action == 4 ? 4 : 0;
            targetY += action == 1 ? -4 : action == 2 ? 4 : 0;
            targetX = Math.max(0, Math.min(mapWidth - 1, targetX));
            targetY = Math.max(0, Math.min(mapHeight - 1, targetY));
            if (targetX != ballX || targetY != ballY) {
                aimAngle = GameUtil.angleBetween(ballX, ballY, targetX, targetY);
            }
            updatePreview();
            game.swing.computeMaxPower();
            centre(targetX, targetY);
            viewX = panX;
            viewY = panY;
        }
        mapView();
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
        if (game.panel.visible) {
            int[] p = GameUtil.pointAtAngle(ballX, ballY, aimAngle, SwingController.clubDistances[(5 - game.activeStats[0]) * 15
                    + game.swing.clubIndex - 1] * 2 * powerPercent / 100 * 10 / 11);
            if (game.panel.windDirection() >= 0) {
                p = GameUtil.pointAtAngle(p[0], p[1], game.panel.windDirection(), game.panel.windStrength() / 2);
            }
            g.drawImage(Board.panelIcons[10], toScreenX(p[0]), toScreenY(p[1]), Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    /** Sets panX, panY to the north-up view with a course point in its middle, kept on the map. */
    private final void centre(int x, int y) {
        panX = Math.max(0, Math.min(mapWidth - viewWidth, x - viewWidth / 2));
        panY = Math.max(0, Math.min(mapHeight - viewHeight, y - viewHeight / 2));
    }

    /** The turn view (204): the course north up from viewX, viewY. */
    public final void drawLayer(int layerIndex, Graphics g) {
        mapView();
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
    }

    /**
     * The roll after a flight (203), the view on a course point and following the ball; whole
     * draws the course again in any case.
     */
    public final void drawCell(int x, int y, boolean whole, Graphics g) {
        if (whole) {
            firstFrame = true;
        }
        shotView(1, 130);
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
    }

    /** The ball at rest after the shot (205), in the middle of the view. */
    public final void drawAtRest(Graphics g) {
        view(game.ball.cursorX, game.ball.cursorY, aimAngle, 1, 100);
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
    }

    /** Over the ball at rest: the line of the flight and the mark where it came down. */
    public final void drawOverlay(Graphics g) {
        int x = screenX(game.ball.landing[0], game.ball.landing[1]);
        int y = screenY(game.ball.landing[0], game.ball.landing[1]);
        g.setClip(0, 0, viewWidth, viewHeight);
        g.setColor(0xFFFFFF);
        g.drawLine(screenX(game.ball.startPos[0], game.ball.startPos[1]), screenY(game.ball.startPos[0], game.ball.startPos[1]), x, y);
        g.drawImage(Board.panelIcons[9], x, y, Graphics.VCENTER | Graphics.HCENTER);
        g.setClip(0, 0, 176, 208);
    }

    /** The green, drawn again after an interruption. */
    public final void drawBackground(Graphics g) {
        dirty = true;
        shotView(greenScale, 150);
        g.setClip(0, 0, 176, 208);
        g.drawImage(layer, 0, 0, 20);
    }

    /** The slope of the green: an arrow downhill on every green cell in the view. */
    public final void drawGrid(Graphics g) {
        if (level.slopeSector == 0) {
            return;
        }
        Image arrow = Board.panelIcons[((level.slopeSector - 1) * 45 - camAngle + 382) % 360 / 45];
        g.setClip(0, 0, viewWidth, viewHeight);
        for (int row = 0; row < level.rows; row++) {
            for (int column = 0; column < level.columns; column++) {
                if (level.cells[row * level.columns + column] == 5) {
                    int x = screenX(column * level.cellSize + 4, row * level.cellSize + 4);
                    int y = screenY(column * level.cellSize + 4, row * level.cellSize + 4);
                    if (x > -8 && x < viewWidth + 8 && y > -8 && y < viewHeight + 8) {
                        g.drawImage(arrow, x, y, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
        }
        g.setClip(0, 0, 176, 208);
    }

    /** The ball where it lies, as the AI's holed putt is skipped to. */
    public final void drawBall(int frame, Graphics g) {
        int x = screenX(ballX, ballY);
        int y = screenY(ballX, ballY);
        g.setClip(x - 3, y - 3, 6, 6);
        g.drawImage(Board2.ballImage, x - 3, y - 3, 20);
        g.setClip(0, 0, 176, 208);
    }

    /** On the green (left soft key): the view of the green from near or from afar. */
    public final void reset() {
        greenScale = 4 - greenScale;
    }

    /** The start of a hole: every player's ball on the tee, the view on it. */
    public final void start() {
        inFlight = false;
        firstFrame = true;
        for (int i = 0; i < game.positions.length; i++) {
            game.positions[i][0] = ballX;
            game.positions[i][1] = ballY;
        }
    }

    /** The shot has been taken back or resolved: the next view is drawn afresh. */
    public final void redrawView() {
        inFlight = false;
        dirty = true;
    }

    public final void stopAll() {
        inFlight = false;
        dirty = true;
    }

    /**
     * The next shot: the ball of the player to play (the ball's cursor, or his position when
     * several play), aimed at the pin.
     */
    public final void clearAll() {
        ballX = game.ball.cursorX;
        ballY = game.ball.cursorY;
        if (game.playerCount > 1) {
            ballX = game.positions[game.activeSlot][0];
            ballY = game.positions[game.activeSlot][1];
        }
        aimAtPin();
    }

    /** The view of the next shot is drawn afresh on the ball. */
    public final void refresh() {
        inFlight = false;
        ready = true;
        dirty = true;
    }

    /** The AI's shot was skipped: its ball takes the place resolveShot gave it. */
    public final void centerView() {
        ballX = game.positions[game.activeSlot][0];
        ballY = game.positions[game.activeSlot][1];
        inFlight = false;
    }

    /** The camera goes back on the ball as the view of a shot opens. */
    public final void resetShot(int shot) {
        ready = true;
        dirty = true;
    }

    /**
     * While the fade into the putting view runs: draws band row (nine pixels high) of the green's
     * view into the layer.
     */
    public final void animateRow(int row) {
        camX = ballX;
        camY = ballY;
        camAngle = aimAngle;
        zoom = 3;
        camScreenY = 150;
        if (row * 9 < viewHeight) {
            render(row * 9, Math.min(row * 9 + 9, viewHeight));
        }
        if (row * 9 + 9 >= viewHeight) {
            drawMarks();
            firstFrame = false;
            dirty = false;
            needsRedraw = false;
            inFlight = false;
        }
    }

    /** The ball came down without a roll: a bunker is heard. */
    public final void onBallStopped() {
        inFlight = false;
        if (cellAt(game.ball.cursorX, game.ball.cursorY) == 4) {
            GameUtil.playSound(game.sandMusic, false);
        }
    }

    /** The aim view opens: the view slides from the ball to the aim point. */
    public final void pause() {
        busy = true;
        centre(ballX, ballY);
        viewX = panX;
        viewY = panY;
        centre(targetX, targetY);
    }

    /**
     * A club was picked (easier difficulties): the aim point moves to the club's full distance, or
     * to the pin's when that is nearer.
     */
    public final void updateAim() {
        int reach = SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + game.swing.clubIndex - 1] * 2;
        int dist = MathUtil.distance(ballX, ballY, pinX, pinY);
        int[] p = GameUtil.pointAtAngle(ballX, ballY, aimAngle, reach < dist ? reach : dist);
        targetX = p[0];
        targetY = p[1];
    }

    /**
     * The share of its distance the club keeps from this lie: all of it from the fairway, tee and
     * green; from the rough woods keep 60%, irons 80%, wedges 90%; from a bunker 20%, 40% and 80%.
     * At the easiest difficulty the loss is halved.
     */
    public final void updateClubRange() {
        int group = game.swing.clubGroup;
        int percent = 100;
        if (currentLie == 3) {
            percent = group == 3 ? 60 : group == 1 ? 80 : group == 2 ? 90 : 100;
        } else if (currentLie == 4) {
            percent = group == 3 ? 20 : group == 1 ? 40 : group == 2 ? 80 : 100;
        }
        if (game.difficulty == 0) {
            percent = 100 - (100 - percent) / 2;
        }
        powerPercent = percent;
    }

    /** The distance to the aim point and what the lie leaves of the club. */
    public final void updatePreview() {
        targetDistance = MathUtil.distance(ballX, ballY, targetX, targetY);
        updateClubRange();
    }
}
