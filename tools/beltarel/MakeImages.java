// Stand-in generator: BeltaRel's plain placeholder PNGs, flat colours, in the sizes and at the
// sheet positions GameCanvas cuts from them:
//   logo.png     splash (drawn centred at 64,50)
//   title.png    images[2], 128x128 title screen
//   hud.png      images[1]: club icons (0..42 x 0..17), wind arrows (0..33 x 18..30, packedRects),
//                scroll arrows (34..40 x 18..30, drawArrow)
//   sprites.png  images[9], 128x128: lie close-ups, flag, ball sizes, markers, meter parts,
//                soft-key caps, banner corners, hole-panel badge
//   lie.png      images[3]: the splash overlays of the water close-up (clubStats[2])
//   holes.png    images[4]: 8 hole thumbnails, 14x14 each, one under the other (holeTypes)
//   faces.png    images[5]: the two 27x30 popup portraits side by side
//   scene.png    images[7]: the 128x31 strip behind the golfer in the swing view
// Run from the project root: javac -d target/tools tools/beltarel/*.java && java -cp target/tools MakeImages
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeImages {
    static final String OUT = "src/main/resources/beltarel/";
    static final int CLEAR = 0, BLACK = 0xff000000, WHITE = 0xffffffff;
    static final int GREEN = 0xff72cb5f, FAIRWAY = 0xff99c52a, ROUGH = 0xff659316, THICK = 0xff0c7e21;
    static final int SAND = 0xfff0dec3, WATER = 0xff3c94e9, TREE = 0xff1e4d14, TRUNK = 0xff6b4423;
    static final int SKY = 0xff67a6e4, RED = 0xffe02020, YELLOW = 0xfff0e040, GREY = 0xff909090;

    static BufferedImage img;

    public static void main(String[] args) throws Exception {
        logo();
        title();
        hud();
        sprites();
        lie();
        holes();
        faces();
        scene();
    }

    static void logo() throws Exception {
        img = new BufferedImage(96, 40, BufferedImage.TYPE_INT_ARGB);
        rect(0, 0, 96, 40, THICK);
        rect(2, 2, 92, 36, GREEN);
        text("GOLF", 12, 8, 5, WHITE);
        rect(78, 6, 1, 26, WHITE);
        rect(79, 6, 9, 6, RED);
        save("logo.png");
    }

    static void title() throws Exception {
        img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        rect(0, 0, 128, 70, SKY);
        rect(0, 70, 128, 58, ROUGH);
        oval(20, 74, 88, 40, FAIRWAY);
        oval(44, 80, 40, 16, GREEN);
        rect(66, 56, 1, 32, WHITE);
        rect(67, 56, 10, 7, RED);
        text("GOLF", 25, 12, 5, THICK);
        save("title.png");
    }

    static void hud() throws Exception {
        img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_ARGB);
        // club icons: wood 0..15, iron 16..29, putter 30..42, 18 rows
        line(3, 1, 11, 13, GREY);
        oval(8, 11, 7, 5, TRUNK);
        line(19, 1, 24, 13, GREY);
        rect(22, 13, 6, 3, WHITE);
        line(36, 1, 36, 14, GREY);
        rect(32, 14, 8, 2, WHITE);
        // wind arrows, one per direction, inside their packedRects cells (edges shared, so 1 px in)
        arrow(13, 18, 7, 8, 0, 1);
        arrow(6, 18, 7, 7, 1, 1);
        arrow(26, 18, 8, 7, 1, 0);
        arrow(6, 24, 7, 7, 1, -1);
        arrow(19, 18, 7, 8, 0, -1);
        arrow(0, 24, 7, 7, -1, -1);
        arrow(26, 24, 8, 7, -1, 0);
        arrow(0, 18, 7, 7, -1, 1);
        // scroll arrows: left 34..37, right 37..40 (rows 25..30), up and down 34..39 (rows 18..24)
        fillArrow(34, 25, 4, 6, -1, 0);
        fillArrow(37, 25, 4, 6, 1, 0);
        fillArrow(34, 18, 6, 4, 0, -1);
        fillArrow(34, 21, 6, 4, 0, 1);
        save("hud.png");
    }

    static void sprites() throws Exception {
        img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        // lie close-ups, 64x64 each: bunker (0,0), trees (64,0), water (0,64)
        rect(0, 0, 64, 64, SAND);
        oval(10, 40, 44, 14, 0xffe0c89e);
        oval(29, 43, 5, 5, WHITE);
        rect(64, 0, 64, 64, SKY);
        rect(64, 44, 64, 20, ROUGH);
        for (int i = 0; i < 3; i++) {
            rect(72 + i * 20, 30, 4, 20, TRUNK);
            oval(64 + i * 20, 4, 20, 30, TREE);
        }
        rect(0, 64, 64, 64, WATER);
        oval(16, 88, 32, 14, 0xff7ab8f0);
        // bunker spray (83..111 x 64..77) and leaves with the ball (119..123 x 64..67)
        for (int i = 0; i < 28; i += 3)
            rect(84 + i, 65 + (i * 7) % 11, 2, 2, 0xffe0c89e);
        rect(119, 64, 5, 1, TREE);
        oval(121, 65, 3, 3, WHITE);
        // flag (120,74) 8x16, hole at its local (3,15)
        rect(123, 74, 1, 16, WHITE);
        rect(124, 74, 4, 4, RED);
        rect(121, 89, 5, 1, BLACK);
        // meter frame corners (80..96 x 85..93), gauge (64,91) 5x6, spin marker (69,91) 7x6
        rect(80, 85, 17, 9, 0xff202840);
        rect(81, 86, 15, 7, 0xff405080);
        rect(65, 91, 3, 6, YELLOW);
        rect(64, 91, 5, 1, YELLOW);
        rect(71, 91, 3, 6, WHITE);
        rect(69, 91, 7, 2, WHITE);
        // crossed marker (64,97) 9x7, aim arrow (119,91) 9x9, aim dot (122,100) 3x3
        line(65, 97, 71, 103, RED);
        line(71, 97, 65, 103, RED);
        rect(123, 91, 1, 6, WHITE);
        for (int i = 0; i < 4; i++)
            rect(120 + i, 95 + i, 7 - 2 * i, 1, WHITE);
        rect(122, 100, 3, 3, RED);
        rect(123, 101, 1, 1, WHITE);
        // balls: 8x8 (79,95), 6x6 (87,95), 4x4 (93,95), shadow 4x4 (93,99), 3x3 (87,101)
        oval(79, 95, 8, 8, WHITE);
        oval(87, 95, 6, 6, WHITE);
        oval(93, 95, 4, 4, WHITE);
        oval(93, 99, 4, 4, 0x80000000);
        rect(87, 101, 3, 3, WHITE);
        // hole-panel badge (97,80) 22x24: a flag on a green
        oval(97, 92, 22, 11, GREEN);
        rect(107, 80, 1, 17, WHITE);
        rect(108, 80, 8, 5, RED);
        // soft-key caps (98,106) and (103,106), 5x11
        rect(99, 106, 4, 11, 0xff00a0c6);
        rect(98, 107, 1, 9, 0xff00a0c6);
        rect(98, 106, 1, 1, BLACK);
        rect(103, 106, 4, 11, 0xff00a0c6);
        rect(107, 107, 1, 9, 0xff00a0c6);
        // banner corners (109,105) and (117,105), 8x12
        rect(109, 105, 8, 12, 0xff1c5e2c);
        rect(111, 107, 4, 8, YELLOW);
        rect(117, 105, 8, 12, 0xff1c5e2c);
        rect(119, 107, 4, 8, YELLOW);
        // power bar back (64,109) 34x9 and its fill, right aligned at x 123 (64..123 x 118..127)
        rect(64, 109, 34, 9, 0xff202840);
        rect(64, 118, 20, 10, RED);
        rect(84, 118, 20, 10, 0xfff08020);
        rect(104, 118, 20, 10, YELLOW);
        save("sprites.png");
    }

    static void lie() throws Exception {
        img = new BufferedImage(96, 32, BufferedImage.TYPE_INT_ARGB);
        int[][] parts = {{84, 0, 8, 4}, {84, 9, 8, 7}, {39, 0, 9, 7}, {40, 0, 44, 16}, {81, 18, 9, 3},
                {0, 4, 13, 18}, {13, 4, 13, 17}, {4, 4, 3, 3}, {0, 0, 29, 4}, {26, 16, 53, 8}};
        for (int i = 0; i < parts.length; i++)
            oval(parts[i][0], parts[i][1], parts[i][2], parts[i][3], i % 2 == 0 ? WHITE : 0xffb8dcff);
        save("lie.png");
    }

    static void holes() throws Exception {
        img = new BufferedImage(14, 112, BufferedImage.TYPE_INT_ARGB);
        // 0 straight long, 1 straight, 2 left, 3 slight left, 4 short, 5 right, 6 slight right, 7 bend
        int[] bend = {0, 0, -4, -2, 0, 4, 2, 3};
        for (int t = 0; t < 8; t++) {
            int y = t * 14;
            rect(0, y, 14, 14, ROUGH);
            int top = t == 4 ? 6 : 2;
            for (int r = top; r < 13; r++)
                rect(5 + bend[t] * (13 - r) / 11, y + r, 4, 1, FAIRWAY);
            oval(4 + bend[t], y + top - 1, 6, 4, GREEN);
        }
        save("holes.png");
    }

    static void faces() throws Exception {
        img = new BufferedImage(54, 30, BufferedImage.TYPE_INT_ARGB);
        face(0, 0xffe8b88a, 0xff2050c0);
        face(27, 0xffc89060, 0xffc03030);
        save("faces.png");
    }

    static void face(int x, int skin, int shirt) {
        rect(x, 0, 27, 30, SKY);
        rect(x + 4, 22, 19, 8, shirt);
        oval(x + 7, 5, 13, 15, skin);
        rect(x + 6, 3, 15, 4, shirt);
        rect(x + 10, 11, 2, 2, BLACK);
        rect(x + 15, 11, 2, 2, BLACK);
        rect(x + 11, 16, 5, 1, BLACK);
    }

    static void scene() throws Exception {
        img = new BufferedImage(128, 31, BufferedImage.TYPE_INT_ARGB);
        rect(0, 0, 128, 31, SKY);
        for (int i = 0; i < 8; i++)
            oval(i * 17 - 4, 2 + (i % 3) * 2, 22, 18, TREE);
        rect(0, 16, 128, 15, ROUGH);
        rect(0, 24, 128, 7, FAIRWAY);
        save("scene.png");
    }

    // the words on the art (A-Z) in MakeFonts' glyphs, drawn scale times
    static void text(String s, int x, int y, int scale, int colour) {
        for (int i = 0; i < s.length(); i++) {
            String[] g = MakeFonts.GLYPHS[s.charAt(i) - 'A'];
            for (int r = 0; r < 5; r++)
                for (int c = 0; c < g[0].length(); c++)
                    if (g[r].charAt(c) == '#')
                        rect(x + c * scale, y + r * scale, scale, scale, colour);
            x += (g[0].length() + 1) * scale;
        }
    }

    static void rect(int x, int y, int w, int h, int colour) {
        for (int j = y; j < y + h; j++)
            for (int i = x; i < x + w; i++)
                if (i >= 0 && j >= 0 && i < img.getWidth() && j < img.getHeight())
                    img.setRGB(i, j, colour);
    }

    static void oval(int x, int y, int w, int h, int colour) {
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                double dx = (i + 0.5) / w * 2 - 1, dy = (j + 0.5) / h * 2 - 1;
                if (dx * dx + dy * dy <= 1)
                    rect(x + i, y + j, 1, 1, colour);
            }
    }

    static void line(int x0, int y0, int x1, int y1, int colour) {
        int n = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= n; i++)
            rect(x0 + (x1 - x0) * i / Math.max(n, 1), y0 + (y1 - y0) * i / Math.max(n, 1), 1, 1, colour);
    }

    // a wind arrow pointing (dx,dy), drawn 1 px inside its cell
    static void arrow(int x, int y, int w, int h, int dx, int dy) {
        int cx = x + w / 2, cy = y + h / 2, rx = (w - 3) / 2, ry = (h - 3) / 2;
        int tx = cx + dx * rx, ty = cy + dy * ry;
        line(cx - dx * rx, cy - dy * ry, tx, ty, WHITE);
        // two barbs, back from the tip on either side
        line(tx, ty, tx - 2 * dx - 2 * dy, ty - 2 * dy + 2 * dx, WHITE);
        line(tx, ty, tx - 2 * dx + 2 * dy, ty - 2 * dy - 2 * dx, WHITE);
    }

    // a filled triangle filling its cell; the cell's base edge is full (cells share it)
    static void fillArrow(int x, int y, int w, int h, int dx, int dy) {
        int[] half = {1, 2, 3, 3};
        for (int i = 0; i < 4; i++) {
            int k = dx < 0 || dy < 0 ? i : 3 - i;
            if (dx != 0)
                rect(x + i, y + 3 - half[k], 1, 2 * half[k], WHITE);
            else
                rect(x + 3 - half[k], y + i, 2 * half[k], 1, WHITE);
        }
    }

    static void save(String name) throws Exception {
        ImageIO.write(img, "png", new File(OUT + name));
    }
}
