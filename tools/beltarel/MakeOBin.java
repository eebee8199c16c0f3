// Stand-in generator: BeltaRel's game data, in the formats GameCanvas and ImageLoader read.
//   o.bin        u16 section count, u32 section ends, then
//                0 strings (tools/beltarel/strings.txt), 1 the 36 map pages (course map and green
//                map of each hole), 2 the object chunk (golfer, swing-view ball, impact effect),
//                3 the three sprite sets (frames and animations)
//   tiles.png    images[6], the 8x8 terrain tiles, 8 a row (ids 128..135 in a 17th row)
//   terrain.bin  4096 bytes, one 4-bit terrain value per pixel of the tile sheet's first 128 rows
//   gs.bin       packed bitmap: swing-view ball and impact effects (sprite sets 1 and 2)
//   player.bin   packed bitmap, 18-colour palette: the golfer's ten poses (sprite set 0)
//   pal.bin      two 18-colour palettes for the golfer (player, star and computer)
// The holes follow GameData: its tees (teeSpots), layouts, pins, green offsets and cups
// (greenPinPositions, on the 4x green map) are copied below. Plainest form: rough around a fairway
// that joins the tees and the layout points, a green map of 20x20 tiles with the green round
// the cup; bunkers, ponds, trees and out-of-bounds strips on some holes, slopes on some greens.
// Run from the project root: javac -d target/tools tools/beltarel/*.java && java -cp target/tools MakeOBin
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import javax.imageio.ImageIO;

public class MakeOBin {
    static final String OUT = "src/main/resources/beltarel/";

    // copied from unnamed/GameData.java
    static final short[][] CUPS = {{76, 60}, {108, 76}, {76, 100}, {108, 76}, {108, 84}, {92, 100}, {92, 92}, {92, 84}, {140, 84}, {100, 92}, {108, 100}, {92, 116}, {116, 68}, {92, 108}, {140, 68}, {100, 84}, {84, 124}, {100, 100}};
    static final int[][] GREENS = {{25, 17}, {65, 17}, {41, 17}, {33, 25}, {89, 17}, {73, 25}, {49, 41}, {89, 33}, {9, 41}, {57, 33}, {57, 25}, {97, 33}, {17, 25}, {33, 17}, {41, 57}, {25, 41}, {33, 9}, {65, 33}};
    static final int[][][] TEES = {
            {{40, 378}, {64, 422}, {55, 441}}, {{112, 506}, {124, 529}, {124, 536}}, {{48, 396}, {40, 452}, {32, 477}}, {{48, 208}, {60, 230}, {64, 243}}, {{72, 520}, {60, 545}, {52, 563}},
            {{136, 420}, {128, 449}, {128, 467}}, {{48, 209}, {100, 233}, {55, 257}}, {{144, 457}, {56, 485}, {40, 518}}, {{44, 359}, {40, 383}, {40, 393}},
            {{52, 412}, {32, 473}, {24, 495}}, {{72, 436}, {68, 462}, {68, 485}}, {{136, 437}, {144, 464}, {152, 490}}, {{80, 363}, {80, 393}, {80, 412}},
            {{48, 181}, {48, 208}, {48, 235}}, {{96, 584}, {88, 614}, {84, 644}}, {{56, 394}, {48, 422}, {32, 456}}, {{36, 190}, {32, 212}, {85, 221}}, {{144, 467}, {108, 501}, {95, 509}}};
    static final int[][][] LAYOUT_MIDS = {
            {{53, 83}, {48, 154}, {45, 225}}, {{62, 100}, {52, 178}, {71, 323}}, {{94, 84}, {84, 156}, {75, 205}, {65, 250}}, {}, {{115, 79}, {144, 142}, {170, 299}, {160, 350}}, {{90, 81}, {55, 146}, {78, 253}},
            {}, {{155, 84}, {185, 181}, {143, 300}, {144, 344}}, {{63, 108}, {49, 191}, {48, 241}}, {{93, 85}, {136, 150}, {100, 285}}, {{90, 102}, {107, 168}, {94, 265}},
            {{74, 137}, {71, 199}, {85, 303}}, {{84, 108}, {84, 191}, {88, 260}}, {}, {{140, 129}, {162, 183}, {119, 370}, {120, 416}}, {{126, 86}, {152, 161}, {128, 215}, {128, 248}},
            {}, {{134, 103}, {122, 189}, {144, 288}}};

    // tile ids; the terrain value of each (index) is the nibble GameCanvas.getTileAt turns into a
    // kind through tileKinds {2,1,4,3,8,6,0}: rough, fairway, bunker, thick rough, water, trees, green
    static final int ROUGH = 0, FAIRWAY = 1, BUNKER = 2, THICK = 3, WATER = 4, TREES = 5, GREEN = 6, OFF = 7;
    static final int[] COLOURS = {0x659316, 0x99c52a, 0xf0dec3, 0x0c7e21, 0x3c94e9, 0x1e4d14, 0x72cb5f, 0xb4b4b4};
    // green slopes: 71 pushes by the hole's own direction, 128..135 in a fixed one
    static final int SLOPE_BY_HOLE = 71;

    public static void main(String[] args) throws Exception {
        tiles();
        ByteArrayOutputStream[] sections = {strings(), maps(), objects(), spriteSets()};
        DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "o.bin"));
        out.writeShort(sections.length);
        int end = 0;
        for (int i = 0; i < sections.length; i++) {
            end += sections[i].size();
            out.writeInt(end);
        }
        for (int i = 0; i < sections.length; i++)
            sections[i].writeTo(out);
        out.close();
        sheets();
    }

    static ByteArrayOutputStream strings() throws Exception {
        String[] text = new String[333];
        BufferedReader in = new BufferedReader(new FileReader("tools/beltarel/strings.txt"));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("#") || line.trim().length() == 0)
                continue;
            int space = line.indexOf(' ');
            text[Integer.parseInt(line.substring(0, space))] = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
        }
        in.close();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        int[] offsets = new int[text.length];
        for (int i = 0; i < text.length; i++) {
            offsets[i] = body.size();
            b.writeUTF(text[i]);
        }
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(s);
        d.writeShort(text.length);
        for (int i = 0; i < text.length; i++)
            d.writeInt(offsets[i]);
        body.writeTo(d);
        return s;
    }

    // ---- courses ----

    static int hole, width;
    static int[][] fairway; // segments x0,y0,x1,y1 in course pixels

    static ByteArrayOutputStream maps() throws Exception {
        ByteArrayOutputStream pages = new ByteArrayOutputStream();
        int[] ends = new int[36];
        for (hole = 0; hole < 18; hole++) {
            network();
            int w = 17, h = 17;
            int[][] pts = points();
            for (int i = 0; i < pts.length; i++) {
                w = Math.max(w, (pts[i][0] + 48 + 7) / 8);
                h = Math.max(h, (pts[i][1] + 48 + 7) / 8);
            }
            w = Math.max(w, (GREENS[hole][0] + 40 + 16) / 8);
            width = w * 8;
            byte[] course = new byte[w * h];
            for (int ty = 0; ty < h; ty++)
                for (int tx = 0; tx < w; tx++) {
                    int cx = tx * 8 + 4, cy = ty * 8 + 4;
                    int gx = cx - GREENS[hole][0], gy = cy - GREENS[hole][1];
                    // the course tiles under the green area show the green map, scaled down
                    course[ty * w + tx] = (byte) (gx > 0 && gy > 0 && gx < 40 && gy < 40 ? greenTile(gx * 4, gy * 4) : courseTile(cx, cy));
                }
            page(pages, course, w, h);
            ends[hole * 2] = pages.size();
            byte[] green = new byte[20 * 20];
            for (int ty = 0; ty < 20; ty++)
                for (int tx = 0; tx < 20; tx++)
                    green[ty * 20 + tx] = (byte) greenTile(tx * 8 + 4, ty * 8 + 4);
            page(pages, green, 20, 20);
            ends[hole * 2 + 1] = pages.size();
        }
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(s);
        d.writeShort(36);
        for (int i = 0; i < 36; i++)
            d.writeInt(ends[i]);
        pages.writeTo(d);
        return s;
    }

    static void page(ByteArrayOutputStream pages, byte[] tiles, int w, int h) throws Exception {
        pages.write(0);
        pages.write(w);
        pages.write(h);
        pages.write(8);
        pages.write(8);
        pages.write(tiles);
    }

    static int[] pin() {
        return new int[] {CUPS[hole][0] / 4 + GREENS[hole][0], CUPS[hole][1] / 4 + GREENS[hole][1]};
    }

    // the hole's layout points, pin first and the back tee last
    static int[][] points() {
        int[][] mids = LAYOUT_MIDS[hole];
        int[][] p = new int[mids.length + 4][];
        p[0] = pin();
        for (int i = 0; i < mids.length; i++)
            p[i + 1] = mids[i];
        p[mids.length + 1] = TEES[hole][2];
        p[mids.length + 2] = TEES[hole][0];
        p[mids.length + 3] = TEES[hole][1];
        return p;
    }

    // the fairway: the layout polyline, and a joint from each of the two front tees to it
    static void network() {
        int[][] p = points();
        int n = p.length - 2;
        fairway = new int[n + 1][];
        for (int i = 0; i < n - 1; i++)
            fairway[i] = new int[] {p[i][0], p[i][1], p[i + 1][0], p[i + 1][1]};
        for (int t = 0; t < 2; t++) {
            int[] tee = TEES[hole][t];
            int[] best = null;
            double bestD = 1e9;
            for (int i = 0; i < n - 1; i++) {
                int[] q = nearest(fairway[i], tee[0], tee[1]);
                double d = Math.hypot(q[0] - tee[0], q[1] - tee[1]);
                if (d < bestD) {
                    bestD = d;
                    best = q;
                }
            }
            fairway[n - 1 + t] = new int[] {tee[0], tee[1], best[0], best[1]};
        }
    }

    static int[] nearest(int[] s, int x, int y) {
        double dx = s[2] - s[0], dy = s[3] - s[1];
        double t = dx == 0 && dy == 0 ? 0 : ((x - s[0]) * dx + (y - s[1]) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return new int[] {(int) Math.round(s[0] + t * dx), (int) Math.round(s[1] + t * dy)};
    }

    static double distance(int x, int y) {
        double best = 1e9;
        for (int i = 0; i < fairway.length; i++) {
            int[] q = nearest(fairway[i], x, y);
            best = Math.min(best, Math.hypot(q[0] - x, q[1] - y));
        }
        return best;
    }

    // a point on the layout polyline, the given length back from the back tee toward the pin
    static int[] along(double length) {
        int[][] p = points();
        int last = p.length - 3;
        for (int i = last; i > 0; i--) {
            double seg = Math.hypot(p[i - 1][0] - p[i][0], p[i - 1][1] - p[i][1]);
            if (length <= seg)
                return new int[] {(int) (p[i][0] + (p[i - 1][0] - p[i][0]) * length / seg), (int) (p[i][1] + (p[i - 1][1] - p[i][1]) * length / seg)};
            length -= seg;
        }
        return p[0];
    }

    static boolean inEllipse(int x, int y, int[] c, int rx, int ry) {
        double dx = (x - c[0]) / (double) rx, dy = (y - c[1]) / (double) ry;
        return dx * dx + dy * dy <= 1;
    }

    // terrain of the course at a course point, outside the green
    static int courseTile(int x, int y) {
        double d = distance(x, y);
        int[] pin = pin();
        int[] lay = along(0);
        boolean par3 = LAYOUT_MIDS[hole].length == 0;
        // ponds: in front of the green on par 3s 3 and 16, across the fairway on 7 and 11
        if (hole == 3 || hole == 16) {
            if (y > pin[1] + 22 && y < pin[1] + 34 && d < 30)
                return WATER;
        }
        if (hole == 7 || hole == 11) {
            if (inEllipse(x, y, along(110), 34, 9))
                return WATER;
        }
        // a fairway bunker where the drives land on even holes
        if (hole % 2 == 0 && !par3) {
            int[] c = along(205);
            if (inEllipse(x, y, new int[] {c[0] + 18, c[1]}, 8, 6))
                return BUNKER;
        }
        // a bunker beside every odd green (also seen on the green map)
        if (hole % 2 == 1 && inEllipse(x, y, new int[] {pin[0] - 15, pin[1] + 4}, 6, 4) && Math.hypot(x - pin[0], y - pin[1]) > 11)
            return BUNKER;
        if (d <= 14)
            return FAIRWAY;
        // trees along the right of holes 1, 4, 7, 10, 13 and 16
        if (hole % 3 == 1 && d > 44 && d < 64 && x > nearestX(x, y))
            return TREES;
        // out of bounds along the left edge of holes 2, 5 and 8, the right edge of 11, 14 and 17
        if (hole % 3 == 2 && (hole < 9 ? x < 24 : x > width - 24) && d > 30)
            return OFF;
        return d <= 40 ? ROUGH : THICK;
    }

    static int nearestX(int x, int y) {
        int[] best = null;
        double bestD = 1e9;
        for (int i = 0; i < fairway.length; i++) {
            int[] q = nearest(fairway[i], x, y);
            double d = Math.hypot(q[0] - x, q[1] - y);
            if (d < bestD) {
                bestD = d;
                best = q;
            }
        }
        return best[0];
    }

    // terrain of the green map at a green-map pixel (4x the course, from the green offset)
    static int greenTile(int px, int py) {
        double d = Math.hypot(px - CUPS[hole][0], py - CUPS[hole][1]);
        int outside = courseTile(GREENS[hole][0] + px / 4, GREENS[hole][1] + py / 4);
        if (d >= 44)
            return d < 60 && outside != WATER && outside != BUNKER ? FAIRWAY : outside;
        // slopes on some greens, away from the cup
        if (d >= 16) {
            if ((hole == 0 || hole == 4 || hole == 12) && px < CUPS[hole][0])
                return SLOPE_BY_HOLE;
            if (hole == 5 && py < CUPS[hole][1])
                return 134;
            if (hole == 9 && px < CUPS[hole][0])
                return 132;
            if (hole == 14 && py > CUPS[hole][1])
                return 129;
        }
        return GREEN;
    }

    // ---- tiles and terrain ----

    static void tiles() throws Exception {
        BufferedImage img = new BufferedImage(64, 136, BufferedImage.TYPE_INT_RGB);
        byte[] terrain = new byte[4096];
        int[] slopes = {71, 76, 77, 80, 84, 85};
        for (int id = 0; id < 136; id++) {
            int kind = id < 8 ? id : GREEN;
            boolean used = id < 8 || id >= 128;
            for (int i = 0; i < slopes.length; i++)
                used |= id == slopes[i];
            if (!used)
                kind = OFF;
            int x0 = id % 8 * 8, y0 = id / 8 * 8;
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++) {
                    int colour = used ? COLOURS[kind] : 0x808080;
                    // slope tiles: a darker mark, an arrow for the fixed directions
                    if (id >= 64 && kind == GREEN && x == y)
                        colour = 0x5aa84a;
                    if (id >= 128 && arrow(id - 128, x, y))
                        colour = 0x3f8a35;
                    img.setRGB(x0 + x, y0 + y, colour);
                    if (y0 + y < 128) {
                        int offset = (y0 + y) * 64 + x0 + x;
                        terrain[offset >> 1] |= kind << ((1 - (offset & 1)) << 2);
                    }
                }
        }
        ImageIO.write(img, "png", new File(OUT + "tiles.png"));
        FileOutputStream out = new FileOutputStream(OUT + "terrain.bin");
        out.write(terrain);
        out.close();
    }

    // direction of tile 128 + d, as GameCanvas.simulateMove pushes: left, up-left, up, up-right,
    // right, down-left, down, down-right
    static boolean arrow(int d, int x, int y) {
        int[][] dir = {{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
        int dx = dir[d][0], dy = dir[d][1];
        for (int t = -2; t <= 2; t++)
            if (x == 4 + t * dx && y == 4 + t * dy)
                return true;
        // the head: the two cells beside the tip, turned back
        int tx = 4 + 2 * dx, ty = 4 + 2 * dy;
        return x == tx - dx - dy && y == ty - dy + dx || x == tx - dx + dy && y == ty - dy - dx;
    }

    // ---- objects and sprite sets ----

    static ByteArrayOutputStream objects() throws Exception {
        // one sub-chunk: count, then per object its length, role (= sprite set) and first
        // sequence; these shorts are little-endian, as GameCanvas.readShort reads them
        byte[] chunk = {3, 0, 2, 0, 0, 0, 2, 0, 1, 1, 2, 0, 2, 0};
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(s);
        d.writeShort(1);
        d.writeInt(chunk.length);
        d.write(chunk);
        return s;
    }

    static final int POSE_W = 24, POSE_H = 32;

    static ByteArrayOutputStream spriteSets() throws Exception {
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(s);
        d.writeShort(3);
        // 0: the golfer, from the player sheet (334). Ten poses; rects below 10 are moved by 56 for
        // the second palette (ImageLoader.drawFrame), so 56..65 repeat them.
        d.writeShort(0);
        d.writeShort(334);
        d.writeByte(66);
        for (int i = 0; i < 66; i++) {
            int pose = i < 10 ? i : i >= 56 ? i - 56 : 0;
            d.writeByte(pose * POSE_W);
            d.writeByte(0);
            d.writeByte(POSE_W);
            d.writeByte(POSE_H);
        }
        d.writeShort(10);
        for (int f = 0; f < 10; f++)
            frame(d, new int[] {f, -26, -31});
        // 0/1/2 wood address, swing, finish; 3/4/5 putter; 6/7/8 iron
        int[][][] golfer = {
                {{0, 100}}, {{0, 2}, {3, 3}, {4, 4}, {3, 1}, {5, 1}}, {{6, 2}, {7, 11}},
                {{2, 100}}, {{8, 4}, {2, 1}, {9, 1}}, {{9, 13}},
                {{1, 100}}, {{1, 2}, {3, 3}, {4, 4}, {3, 1}, {5, 1}}, {{6, 2}, {7, 11}}};
        animations(d, golfer);
        // 1: the ball of the swing view (333): frames 0..12 fly (their offsets are set at
        // impact), frame 13 waits on the ground
        d.writeShort(0);
        d.writeShort(333);
        effectRects(d);
        d.writeShort(14);
        for (int f = 0; f < 14; f++)
            frame(d, new int[] {0, f == 13 ? -1 : 0, -3});
        int[][] flight = new int[13][];
        for (int f = 0; f < 13; f++)
            flight[f] = new int[] {f, 1};
        animations(d, new int[][][] {flight, {{13, 100}}});
        // 2: the impact effect (333): 0 sand, 1 grass
        d.writeShort(0);
        d.writeShort(333);
        effectRects(d);
        d.writeShort(6);
        for (int f = 0; f < 6; f++)
            frame(d, new int[] {1 + f, -4 - f % 3, -6 - f % 3});
        animations(d, new int[][][] {{{0, 2}, {1, 2}, {2, 2}}, {{3, 2}, {4, 2}, {5, 2}}});
        return s;
    }

    // rects of gs.bin: the ball, three sand and three grass bursts
    static final int[][] EFFECT_RECTS = {{0, 0, 3, 3}, {4, 0, 6, 5}, {10, 0, 10, 7}, {20, 0, 10, 7}, {0, 8, 6, 5}, {6, 8, 10, 7}, {16, 8, 10, 7}};

    static void effectRects(DataOutputStream d) throws Exception {
        d.writeByte(EFFECT_RECTS.length);
        for (int i = 0; i < EFFECT_RECTS.length; i++)
            for (int j = 0; j < 4; j++)
                d.writeByte(EFFECT_RECTS[i][j]);
    }

    // a frame of one part: 2 skipped bytes, part count, then rect, unused, dx, dy
    static void frame(DataOutputStream d, int[] part) throws Exception {
        d.writeShort(0);
        d.writeByte(1);
        d.writeShort(part[0]);
        d.writeShort(0);
        d.writeShort(part[1]);
        d.writeShort(part[2]);
    }

    // per animation: a skipped byte, the step count, then per step the frame's low byte and
    // (ticks << 1) | frame bit 8
    static void animations(DataOutputStream d, int[][][] anims) throws Exception {
        d.writeShort(anims.length);
        for (int a = 0; a < anims.length; a++) {
            d.writeByte(0);
            d.writeByte(anims[a].length);
            for (int k = 0; k < anims[a].length; k++) {
                d.writeByte(anims[a][k][0] & 0xff);
                d.writeByte(anims[a][k][1] << 1 | anims[a][k][0] >> 8 & 1);
            }
        }
    }

    // ---- gs.bin, player.bin, pal.bin ----

    static int[][] pix;

    static void sheets() throws Exception {
        // gs.bin: 0 clear, 1 white, 2 grey, 3 sand, 4 dark sand, 5 green, 6 dark green, 7 brown
        pix = new int[16][32];
        box(0, 0, 3, 3, 1);
        box(0, 0, 1, 1, 0);
        box(2, 2, 1, 1, 0);
        burst(4, 0, 6, 5, 3, 4);
        burst(10, 0, 10, 7, 3, 4);
        burst(20, 0, 10, 7, 4, 3);
        burst(0, 8, 6, 5, 5, 7);
        burst(6, 8, 10, 7, 5, 6);
        burst(16, 8, 10, 7, 6, 7);
        MakeFonts.write(OUT + "gs.bin", pix, 4, new int[] {0, 0xffffff, 0xb0b0b0, 0xf0dec3, 0xc8a878, 0x72cb5f, 0x2e7a22, 0x6b4423});

        // player.bin: 0 clear, 1 skin, 2 shirt, 3 trousers, 4 shoes, 5 cap, 6 shaft, 7 club head,
        // 8 glove, 9 hair, 10 belt, 11..17 spare
        pix = new int[POSE_H][POSE_W * 10];
        int[][] hands = {{15, 22}, {15, 22}, {14, 21}, {5, 13}, {7, 8}, {15, 22}, {17, 10}, {13, 6}, {11, 21}, {17, 21}};
        int[][] heads = {{23, 29}, {21, 29}, {17, 29}, {0, 8}, {19, 2}, {23, 29}, {4, 2}, {22, 11}, {8, 29}, {21, 29}};
        for (int p = 0; p < 10; p++)
            golfer(p * POSE_W, hands[p], heads[p], p == 2 || p == 8 || p == 9);
        int[][] colours = {
                {0, 0xe8b88a, 0x2050c0, 0x303840, 0x202020, 0xf0f0f0, 0xa0a0a0, 0x404040, 0xffffff, 0x6b4423, 0x101010, 0, 0, 0, 0, 0, 0, 0},
                {0, 0xc89060, 0xc03030, 0xe0e0d0, 0x602010, 0x202020, 0xa0a0a0, 0x404040, 0xffffff, 0x202020, 0x101010, 0, 0, 0, 0, 0, 0, 0}};
        MakeFonts.write(OUT + "player.bin", pix, 8, colours[0]);
        // pal.bin: 8 skipped bytes, palette count, colours each, then 0xARGB4444 words. ImageLoader
        // gives PNG entry i the colour palettes[lev][playerShuffle[i]].
        int[] shuffle = {0, 14, 12, 4, 16, 9, 2, 5, 3, 17, 6, 1, 11, 15, 10, 7, 13, 8};
        DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "pal.bin"));
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(2);
        out.writeByte(18);
        for (int lev = 0; lev < 2; lev++) {
            int[] words = new int[18];
            for (int i = 0; i < 18; i++) {
                int c = colours[lev][i];
                words[shuffle[i]] = (i == 0 ? 0 : 0xf000) | (c >> 20 & 15) << 8 | (c >> 12 & 15) << 4 | (c >> 4 & 15);
            }
            for (int i = 0; i < 18; i++)
                out.writeShort(words[i]);
        }
        out.close();
    }

    // a golfer facing the ball on his right, feet on the bottom row, club from hands to head
    static void golfer(int x0, int[] hands, int[] head, boolean putter) {
        int lean = putter ? 2 : 1;
        box(x0 + 7 + lean, 1, 6, 2, 5);
        box(x0 + 8 + lean, 3, 5, 5, 1);
        box(x0 + 8 + lean, 3, 2, 1, 9);
        box(x0 + 7 + lean, 9, 7, 9, 2);
        box(x0 + 7, 18, 7, 1, 10);
        box(x0 + 7, 19, 3, 11, 3);
        box(x0 + 11, 19, 3, 11, 3);
        box(x0 + 6, 30, 4, 2, 4);
        box(x0 + 11, 30, 4, 2, 4);
        line(x0 + 11 + lean, 11, x0 + hands[0], hands[1], 1);
        line(x0 + hands[0], hands[1], x0 + head[0], head[1], 6);
        box(x0 + head[0] - 1, head[1] - 1, 3, 2, 7);
        box(x0 + hands[0] - 1, hands[1] - 1, 2, 2, 8);
    }

    static void burst(int x, int y, int w, int h, int a, int b) {
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++)
                if ((i * 3 + j * 5) % 4 == 0 && Math.abs(i - w / 2) * h + Math.abs(j - h / 2) * w <= w * h / 2 + 2)
                    pix[y + j][x + i] = (i + j) % 2 == 0 ? a : b;
    }

    static void box(int x, int y, int w, int h, int c) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++)
                if (j >= 0 && i >= 0 && j < pix.length && i < pix[0].length)
                    pix[j][i] = c;
    }

    static void line(int x0, int y0, int x1, int y1, int c) {
        int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++)
            box(x0 + (x1 - x0) * i / Math.max(n, 1), y0 + (y1 - y0) * i / Math.max(n, 1), 1, 1, c);
    }
}
