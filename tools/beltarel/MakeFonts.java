// Stand-in generator: the three bitmap fonts of BeltaRel, drawn from one plain 3x5 glyph set.
//   font0.png  images[0], font 0: white glyphs with a black outline, cells 7 high (fontHeights[0])
//   font1.bin  font 1, packed bitmap (ImageLoader.buildPng), palette entry 1 is the tint, 5 high
//   font2.bin  font 2, packed bitmap, tint plus a dark drop shadow, 6 high
// Each sheet holds the 57 glyphs in charIndex order, left to right, drawn 2 rows below the top
// (drawText draws the sheet from y - 2). It prints the glyphMetrics initialiser for GameCanvas:
// width * 1000 + x offset of every glyph.
// Run from the project root: javac -d target/tools tools/beltarel/*.java && java -cp target/tools MakeFonts
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import javax.imageio.ImageIO;

public class MakeFonts {
    static final String OUT = "src/main/resources/beltarel/";

    // charIndex order: A-Z, then 26 A-umlaut, 27 O-umlaut, 28 U-umlaut, 29 sharp s, 30 C-cedilla,
    // 31 inverted !, 32 inverted ?, 33 N-tilde, 34 backquote, 35-44 digits, 45 %, 46 !, 47 ?, 48 .,
    // 49 comma, 50 ', 51 -, 52 +, 53 :, 54 @, 55 /, 56 ~
    static final String[][] GLYPHS = {
        {".#.", "#.#", "###", "#.#", "#.#"}, {"##.", "#.#", "##.", "#.#", "##."},
        {".##", "#..", "#..", "#..", ".##"}, {"##.", "#.#", "#.#", "#.#", "##."},
        {"###", "#..", "##.", "#..", "###"}, {"###", "#..", "##.", "#..", "#.."},
        {".##", "#..", "#.#", "#.#", ".##"}, {"#.#", "#.#", "###", "#.#", "#.#"},
        {"###", ".#.", ".#.", ".#.", "###"}, {"..#", "..#", "..#", "#.#", ".#."},
        {"#.#", "#.#", "##.", "#.#", "#.#"}, {"#..", "#..", "#..", "#..", "###"},
        {"#...#", "##.##", "#.#.#", "#...#", "#...#"}, {"#..#", "##.#", "#.##", "#..#", "#..#"},
        {".#.", "#.#", "#.#", "#.#", ".#."}, {"##.", "#.#", "##.", "#..", "#.."},
        {".#.", "#.#", "#.#", "##.", ".##"}, {"##.", "#.#", "##.", "#.#", "#.#"},
        {".##", "#..", ".#.", "..#", "##."}, {"###", ".#.", ".#.", ".#.", ".#."},
        {"#.#", "#.#", "#.#", "#.#", "###"}, {"#.#", "#.#", "#.#", "#.#", ".#."},
        {"#...#", "#...#", "#.#.#", "##.##", "#...#"}, {"#.#", "#.#", ".#.", "#.#", "#.#"},
        {"#.#", "#.#", ".#.", ".#.", ".#."}, {"###", "..#", ".#.", "#..", "###"},
        {"#.#", ".#.", "#.#", "###", "#.#"}, {"#.#", ".#.", "#.#", "#.#", ".#."},
        {"#.#", "...", "#.#", "#.#", "###"}, {".#.", "#.#", "##.", "#.#", "##."},
        {".##", "#..", "#..", ".##", ".#."}, {"#", ".", "#", "#", "#"},
        {".#.", "...", ".#.", "#..", ".##"}, {"###", "...", "##.", "#.#", "#.#"},
        {"#.", ".#", "..", "..", ".."},
        {"###", "#.#", "#.#", "#.#", "###"}, {".#.", "##.", ".#.", ".#.", "###"},
        {"##.", "..#", ".#.", "#..", "###"}, {"##.", "..#", ".#.", "..#", "##."},
        {"#.#", "#.#", "###", "..#", "..#"}, {"###", "#..", "##.", "..#", "##."},
        {".##", "#..", "###", "#.#", "###"}, {"###", "..#", ".#.", ".#.", ".#."},
        {"###", "#.#", "###", "#.#", "###"}, {"###", "#.#", "###", "..#", "##."},
        {"#.#", "..#", ".#.", "#..", "#.#"}, {"#", "#", "#", ".", "#"},
        {"##.", "..#", ".#.", "...", ".#."}, {".", ".", ".", ".", "#"},
        {".", ".", ".", "#", "#"}, {"#", "#", ".", ".", "."},
        {"...", "...", "###", "...", "..."}, {"...", ".#.", "###", ".#.", "..."},
        {".", "#", ".", "#", "."}, {".##.", "#..#", "#.##", "#...", ".###"},
        {"..#", "..#", ".#.", "#..", "#.."}, {"....", ".#.#", "#.#.", "....", "...."},
    };

    public static void main(String[] args) throws Exception {
        int[][] metrics = new int[3][GLYPHS.length];
        // font 0: cells of width + 2 by 7 (outline), sheet 11 high
        int w0 = 0;
        for (int i = 0; i < GLYPHS.length; i++) w0 += GLYPHS[i][0].length() + 2;
        BufferedImage f0 = new BufferedImage(w0, 11, BufferedImage.TYPE_INT_ARGB);
        int x = 0;
        for (int i = 0; i < GLYPHS.length; i++) {
            String[] g = GLYPHS[i];
            int w = g[0].length();
            for (int r = 0; r < 5; r++)
                for (int c = 0; c < w; c++)
                    if (g[r].charAt(c) == '#')
                        for (int dy = -1; dy <= 1; dy++)
                            for (int dx = -1; dx <= 1; dx++)
                                if (f0.getRGB(x + 1 + c + dx, 3 + r + dy) == 0)
                                    f0.setRGB(x + 1 + c + dx, 3 + r + dy, 0xff000000);
            for (int r = 0; r < 5; r++)
                for (int c = 0; c < w; c++)
                    if (g[r].charAt(c) == '#')
                        f0.setRGB(x + 1 + c, 3 + r, 0xffffffff);
            metrics[0][i] = (w + 2) * 1000 + x;
            x += w + 2;
        }
        ImageIO.write(f0, "png", new File(OUT + "font0.png"));

        // font 1: glyphs as they are, 9 high, palette {transparent, tint}
        int w1 = 0;
        for (int i = 0; i < GLYPHS.length; i++) w1 += GLYPHS[i][0].length();
        int[][] p1 = new int[9][w1];
        x = 0;
        for (int i = 0; i < GLYPHS.length; i++) {
            int w = GLYPHS[i][0].length();
            stamp(p1, GLYPHS[i], x, 2, 1);
            metrics[1][i] = w * 1000 + x;
            x += w;
        }
        write(OUT + "font1.bin", p1, 1, new int[] {0x000000, 0xffffff});

        // font 2: glyph plus a shadow one pixel right and down, 10 high
        int w2 = 0;
        for (int i = 0; i < GLYPHS.length; i++) w2 += GLYPHS[i][0].length() + 1;
        int[][] p2 = new int[10][w2];
        x = 0;
        for (int i = 0; i < GLYPHS.length; i++) {
            int w = GLYPHS[i][0].length();
            stamp(p2, GLYPHS[i], x + 1, 3, 2);
            stamp(p2, GLYPHS[i], x, 2, 1);
            metrics[2][i] = (w + 1) * 1000 + x;
            x += w + 1;
        }
        write(OUT + "font2.bin", p2, 2, new int[] {0x000000, 0xffffff, 0x0c200c});

        StringBuffer sb = new StringBuffer("    static int[][] glyphMetrics = {");
        for (int f = 0; f < 3; f++) {
            sb.append(f == 0 ? "" : ",").append("\n            {");
            for (int i = 0; i < metrics[f].length; i++)
                sb.append(i == 0 ? "" : i % 10 == 0 ? ",\n            " : ", ").append(metrics[f][i]);
            sb.append("}");
        }
        System.out.println(sb.append("};"));
    }

    // sets the glyph's pixels to v, its top left at x, y
    static void stamp(int[][] pix, String[] g, int x, int y, int v) {
        for (int r = 0; r < 5; r++)
            for (int c = 0; c < g[0].length(); c++)
                if (g[r].charAt(c) == '#')
                    pix[y + r][x + c] = v;
    }

    // The packed bitmap ImageLoader.buildPng reads: 4 ignored bytes, a big-endian payload length,
    // then a header word (bit 30 transparency, bits 26-29 depth, 17-25 width, 8-16 height, 0-7
    // palette size - 1), the RGB palette and the PNG scanlines (filter byte 0 each); entry 0 is
    // clear. MakeOBin writes its sheets with it too.
    static void write(String name, int[][] pix, int depth, int[] palette) throws Exception {
        int h = pix.length, w = pix[0].length;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(payload);
        d.writeInt(1 << 30 | depth << 26 | w << 17 | h << 8 | (palette.length - 1));
        for (int i = 0; i < palette.length; i++) {
            d.write(palette[i] >> 16);
            d.write(palette[i] >> 8);
            d.write(palette[i]);
        }
        int rowLen = (w * depth + 7) / 8;
        for (int r = 0; r < h; r++) {
            byte[] line = new byte[rowLen];
            for (int c = 0; c < w; c++)
                line[c * depth / 8] |= pix[r][c] << (8 - depth - c * depth % 8);
            d.write(0);
            d.write(line);
        }
        byte[] body = payload.toByteArray();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(name));
        out.writeInt(body.length);
        out.writeInt(body.length);
        out.write(body);
        out.close();
    }
}
