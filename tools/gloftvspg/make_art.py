#!/usr/bin/env python3
"""Makes the pictures and bitmap fonts that GloftVSPG's start-up and menus read, as stand-in art:
plain shapes in flat colours, of the size and layout the code cuts from each file. Python 3
stdlib only (PNG written with zlib). Run: python3 tools/gloftvspg/make_art.py

  f1.png     font of text modes 1 to 3 (MenuScreen.drawChar): 47 glyphs of 6x6 in one column,
             A-Z 0-9 - : + ? !/_ . , % @ / ', a 2-colour palette PNG of exactly 391 bytes whose
             palette (colour 0 black, transparent; colour 1 the text) ends at byte 103, so the
             10 bytes GameScreen patches at 97 are the last two colours and the palette's CRC
             (MenuScreen.fontPalettes: blue, then green)
  f2.png     font of mode 0: the same glyphs in 8-pixel cells, white with a black outline, 8x372
             (2,976 pixels, the size of MenuScreen.pixels; the apostrophe's cell is cut to 4 rows)
  x.png      caps of the bars: columns 0-2 rows 0-9 the soft-key box's left end, columns 3-8
             rows 0-14 the title bar's right end (each drawn mirrored for the other end)
  Logo.png   the splash logo (also the last "get more games" page)
  splash.png 176x208 picture behind "press any key"
  a0 a1 a2   the first three "get more games" pages (PNG data, no file extension)
  al1 al2 ar1 ar2 .png  the page arrows, left / right, plain and lit
  new.png    the "new" badge beside the get more games item
  map1.png   the course emblem (hole select, tournament intro)
  mapicon.png  11x12: arrow up at columns 4-10 rows 0-4, right at 0-4 x 0-6, down at 0-6 x 7-11,
             left at 6-10 x 5-11 (GameScreen.drawPointer)
  Item_Map.png 20x23: the text icon "~" at 14-19 x 0-5, the pin flag at 2-6 x 9-15, the two
             players' markers at 0-5 and 6-11 x 17-22
  2.png      the trophy of the tournament intro
"""
import math
import os
import struct
import zlib

DEST = os.path.join(os.path.dirname(__file__), "..", "..", "src", "main", "resources", "gloftvspg")

# The glyph order of MenuScreen.drawChar; widths are MenuScreen.charWidths[1] (mode 0 adds two:
# the outline, mode 1 one pixel of spacing).
ORDER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-:+?!.,%@/'"
GLYPHS = {
    "A": [".###.", "#...#", "#...#", "#####", "#...#", "#...#"],
    "B": ["####.", "#...#", "####.", "#...#", "#...#", "####."],
    "C": [".####", "#....", "#....", "#....", "#....", ".####"],
    "D": ["####.", "#...#", "#...#", "#...#", "#...#", "####."],
    "E": ["#####", "#....", "####.", "#....", "#....", "#####"],
    "F": ["#####", "#....", "####.", "#....", "#....", "#...."],
    "G": [".####", "#....", "#..##", "#...#", "#...#", ".###."],
    "H": ["#...#", "#...#", "#####", "#...#", "#...#", "#...#"],
    "I": ["#.", "#.", "#.", "#.", "#.", "#."],
    "J": ["..#", "..#", "..#", "..#", "#.#", ".#."],
    "K": ["#...#", "#..#.", "###..", "#..#.", "#...#", "#...#"],
    "L": ["#....", "#....", "#....", "#....", "#....", "#####"],
    "M": ["#....#", "##..##", "#.##.#", "#....#", "#....#", "#....#"],
    "N": ["#...#", "##..#", "#.#.#", "#..##", "#...#", "#...#"],
    "O": [".###.", "#...#", "#...#", "#...#", "#...#", ".###."],
    "P": ["####.", "#...#", "#...#", "####.", "#....", "#...."],
    "Q": [".###.", "#...#", "#...#", "#.#.#", "#..#.", ".##.#"],
    "R": ["####.", "#...#", "#...#", "####.", "#..#.", "#...#"],
    "S": [".####", "#....", ".###.", "....#", "....#", "####."],
    "T": ["#####", "..#..", "..#..", "..#..", "..#..", "..#.."],
    "U": ["#...#", "#...#", "#...#", "#...#", "#...#", ".###."],
    "V": ["#...#", "#...#", "#...#", "#...#", ".#.#.", "..#.."],
    "W": ["#....#", "#....#", "#....#", "#.##.#", "##..##", "#....#"],
    "X": ["#...#.", ".#.#..", "..#...", "..#...", ".#.#..", "#...#."],
    "Y": ["#...#", "#...#", ".#.#.", "..#..", "..#..", "..#.."],
    "Z": ["#####", "...#.", "..#..", ".#...", "#....", "#####"],
    "0": [".###.", "#..##", "#.#.#", "##..#", "#...#", ".###."],
    "1": [".#.", "##.", ".#.", ".#.", ".#.", "###"],
    "2": [".###.", "#...#", "...#.", "..#..", ".#...", "#####"],
    "3": ["####.", "....#", ".###.", "....#", "....#", "####."],
    "4": ["...#.", "..##.", ".#.#.", "#..#.", "#####", "...#."],
    "5": ["#####", "#....", "####.", "....#", "....#", "####."],
    "6": [".###.", "#....", "####.", "#...#", "#...#", ".###."],
    "7": ["#####", "....#", "...#.", "..#..", "..#..", "..#.."],
    "8": [".###.", "#...#", ".###.", "#...#", "#...#", ".###."],
    "9": [".###.", "#...#", "#...#", ".####", "....#", ".###."],
    "-": ["....", "....", "####", "....", "....", "...."],
    ":": ["..", "#.", "..", "..", "#.", ".."],
    "+": [".....", "..#..", "..#..", "#####", "..#..", "..#.."],
    "?": [".###.", "#...#", "...#.", "..#..", ".....", "..#.."],
    "!": ["#.", "#.", "#.", "#.", "..", "#."],
    ".": ["..", "..", "..", "..", "..", "#."],
    ",": ["..", "..", "..", "..", "#.", "#."],
    "%": ["##...#", "##..#.", "...#..", "..#...", ".#..##", "#...##"],
    "@": [".####.", "#....#", "#.##.#", "#.##.#", "#.....", ".####."],
    "/": ["....#", "...#.", "..#..", "..#..", ".#...", "#...."],
    "'": ["#", "#", ".", ".", ".", "."],
}
WIDTHS = [5, 5, 5, 5, 5, 5, 5, 5, 2, 3, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 5, 5,
          5, 3, 5, 5, 5, 5, 5, 5, 5, 5, 4, 2, 5, 5, 2, 2, 2, 6, 6, 5, 1]

CLEAR = (0, 0, 0, 0)
BLACK = (0, 0, 0, 255)
WHITE = (255, 255, 255, 255)


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)


class Picture:
    def __init__(self, width, height, fill=CLEAR):
        self.width, self.height = width, height
        self.px = [[fill] * width for _ in range(height)]

    def set(self, x, y, colour):
        if 0 <= x < self.width and 0 <= y < self.height:
            self.px[y][x] = colour

    def get(self, x, y):
        return self.px[y][x]

    def rect(self, x, y, w, h, colour):
        for yy in range(y, y + h):
            for xx in range(x, x + w):
                self.set(xx, yy, colour)

    def shape(self, inside, colour):
        for y in range(self.height):
            for x in range(self.width):
                if inside(x + 0.5, y + 0.5):
                    self.set(x, y, colour)

    def disc(self, cx, cy, r, colour):
        self.shape(lambda x, y: (x - cx) ** 2 + (y - cy) ** 2 <= r * r, colour)

    def polygon(self, points, colour):
        def inside(x, y):
            hit = False
            for (ax, ay), (bx, by) in zip(points, points[1:] + points[:1]):
                if (ay > y) != (by > y) and x < ax + (y - ay) * (bx - ax) / float(by - ay):
                    hit = not hit
            return hit
        self.shape(inside, colour)

    def outline(self, colour):
        """Paints colour on every clear pixel touching a coloured one (eight neighbours)."""
        marks = []
        for y in range(self.height):
            for x in range(self.width):
                if self.px[y][x][3] == 0:
                    for dy in (-1, 0, 1):
                        for dx in (-1, 0, 1):
                            xx, yy = x + dx, y + dy
                            if 0 <= xx < self.width and 0 <= yy < self.height and self.px[yy][xx][3] and self.px[yy][xx] != colour:
                                marks.append((x, y))
        for x, y in set(marks):
            self.px[y][x] = colour

    def text(self, x, y, words, colour, scale=1):
        for ch in words:
            if ch == " ":
                x += 3 * scale
                continue
            rows = GLYPHS[ch]
            for gy, row in enumerate(rows):
                for gx, bit in enumerate(row):
                    if bit == "#":
                        self.rect(x + gx * scale, y + gy * scale, scale, scale, colour)
            x += (len(rows[0]) + 1) * scale
        return x

    def text_width(self, words, scale=1):
        w = 0
        for ch in words:
            w += 3 * scale if ch == " " else (len(GLYPHS[ch][0]) + 1) * scale
        return w - scale

    def paste(self, other, x, y):
        for yy in range(other.height):
            for xx in range(other.width):
                if other.px[yy][xx][3]:
                    self.set(x + xx, y + yy, other.px[yy][xx])

    def png(self):
        raw = b"".join(b"\0" + b"".join(bytes(p) for p in row) for row in self.px)
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", self.width, self.height, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def save(name, data):
    with open(os.path.join(DEST, name), "wb") as f:
        f.write(data)
    print("%s %d bytes" % (name, len(data)))


def glyph_rows(ch):
    i = ORDER.index(ch)
    rows = GLYPHS[ch]
    assert len(rows) == 6 and all(len(r) == WIDTHS[i] for r in rows), ch
    return rows


def font_f1():
    """The 6x6 font as a 1-bit palette PNG of exactly 391 bytes (see the module's notes)."""
    lines = []
    for ch in ORDER:
        for row in glyph_rows(ch):
            bits = 0
            for x, bit in enumerate(row):
                if bit == "#":
                    bits |= 0x80 >> x
            lines.append(bytes([0, bits]))
    raw = b"".join(lines)
    best = None
    for strategy in (zlib.Z_DEFAULT_STRATEGY, zlib.Z_FILTERED, zlib.Z_RLE, zlib.Z_FIXED, zlib.Z_HUFFMAN_ONLY):
        c = zlib.compressobj(9, zlib.DEFLATED, 15, 9, strategy)
        data = c.compress(raw) + c.flush()
        if best is None or len(data) < len(best):
            best = data
    ihdr = chunk(b"IHDR", struct.pack(">IIBBBBB", 6, len(lines), 1, 3, 0, 0, 0))
    plte = chunk(b"PLTE", bytes([0, 0, 0, 255, 255, 255]))
    trns = chunk(b"tRNS", b"\0")
    # 56 bytes of text between IHDR and PLTE put the palette's last six bytes at 97
    text = chunk(b"tEXt", b"Comment\0" + b"6x6 font, A-Z 0-9 -:+?!.,%@/'".ljust(36, b" "))
    head = b"\x89PNG\r\n\x1a\n" + ihdr + text
    assert len(head) == 89, len(head)
    body = head + plte + trns + chunk(b"IDAT", best)
    spare = 391 - 12 - len(body)
    assert spare == 0 or spare >= 12, spare
    if spare:
        body += chunk(b"tEXt", b"Comment\0" + b" " * (spare - 12 - 8))
    data = body + chunk(b"IEND", b"")
    assert len(data) == 391, len(data)
    # both patched copies must stay valid PNGs
    table = bytes([0, 0, 0, 0, 0x38, 0x76, 0x0B, 0x9E, 0xD1, 0x3D,
                   0, 0, 0, 0xA4, 0xEE, 0x65, 0x86, 0x33, 0x07, 0xC6])
    for part in (table[:10], table[10:]):
        patched = data[:97] + part + data[107:]
        assert zlib.crc32(patched[93:103]) & 0xFFFFFFFF == struct.unpack(">I", patched[103:107])[0]
    return data


def font_f2():
    pic = Picture(8, 372)
    for i, ch in enumerate(ORDER):
        cell = Picture(8, 8)
        for gy, row in enumerate(glyph_rows(ch)):
            for gx, bit in enumerate(row):
                if bit == "#":
                    cell.set(gx + 1, gy + 1, WHITE)
        cell.outline(BLACK)
        for y in range(8):
            for x in range(8):
                if cell.px[y][x][3]:
                    pic.set(x, i * 8 + y, cell.px[y][x])
    assert pic.width * pic.height <= 2976
    return pic


def caps():
    """x.png: the rounded ends of the soft-key box and of the title bar, in the colours of the
    gradients GameScreen.drawMiniBar and drawProgressBar draw between them."""
    mini = [0x000000, 0xE1F6F9, 0xA2D1DB, 0x61A1BC, 0x5197B1, 0x4A8EA5, 0x43849A, 0x458495, 0x4F8F9B,
            0x7DB8BE, 0x416968, 0x000000]
    title = [0x000000, 0xDEF6FA, 0x94CEDC, 0x6BB6CB, 0x5DA8C5, 0x4891BA, 0x3488AC, 0x2B7FA3, 0x227096,
             0x227094, 0x2A7791, 0x287891, 0x38849C, 0x5DA1B8, 0x6BB1BD, 0x28585C, 0x000000]

    def rgb(v):
        return (v >> 16, (v >> 8) & 255, v & 255, 255)

    pic = Picture(9, 15)
    # left end of the soft-key box, rows 0-9 are the box's rows 1-10
    for r in range(10):
        pic.set(2, r, rgb(mini[r + 1]))
        pic.set(1, r, BLACK if r in (0, 9) else rgb(mini[r + 1]))
        if 0 < r < 9:
            pic.set(0, r, BLACK)
    # right end of the title bar, rows 0-14 are the bar's rows 1-15
    for r in range(15):
        for c in range(6):
            d = (c / 5.5) ** 2 + ((r - 7) / 7.5) ** 2
            if d <= 1.0:
                pic.set(3 + c, r, rgb(title[r + 1]))
    for r in range(15):
        for c in range(6):
            if pic.get(3 + c, r)[3]:
                edge = c == 5 or r in (0, 14) or not pic.get(3 + c + 1, r)[3] \
                    or not pic.get(3 + c, r - 1)[3] or not pic.get(3 + c, r + 1)[3]
                if edge and c > 0:
                    pic.set(3 + c, r, BLACK)
    return pic


def arrows():
    pics = {}
    for name, colour in (("1", (255, 255, 255, 255)), ("2", (255, 230, 0, 255))):
        left = Picture(12, 17)
        left.polygon([(10.5, 1.5), (10.5, 15.5), (1.5, 8.5)], colour)
        left.outline(BLACK)
        right = Picture(12, 17)
        right.polygon([(1.5, 1.5), (1.5, 15.5), (10.5, 8.5)], colour)
        right.outline(BLACK)
        pics["al" + name] = left
        pics["ar" + name] = right
    return pics


def badge():
    pic = Picture(27, 13)
    pic.rect(1, 0, 25, 13, (220, 20, 20, 255))
    pic.rect(0, 1, 27, 11, (220, 20, 20, 255))
    pic.text(4, 4, "NEW", (255, 255, 255, 255))
    pic.rect(1, 0, 25, 1, (255, 120, 120, 255))
    return pic


def logo():
    pic = Picture(128, 74)
    green = (36, 120, 52, 255)
    pic.shape(lambda x, y: (abs(x - 64) <= 60 and abs(y - 37) <= 33) and
              (min(abs(x - 4), abs(x - 124)) > 6 or min(abs(y - 4), abs(y - 70)) > 6 or
               min((x - 10) ** 2, (x - 118) ** 2) + min((y - 10) ** 2, (y - 64) ** 2) <= 36), green)
    pic.outline((200, 255, 160, 255))
    # flag on a green
    pic.disc(22, 58, 9, (120, 210, 90, 255))
    pic.rect(21, 16, 2, 42, (240, 240, 240, 255))
    pic.polygon([(23, 16), (36, 21), (23, 26)], (230, 40, 40, 255))
    pic.disc(30, 60, 2.2, (255, 255, 255, 255))
    w = pic.text_width("MOBILE", 2)
    pic.text(44 + (78 - w) // 2, 12, "MOBILE", (255, 255, 255, 255), 2)
    w = pic.text_width("GOLF", 3)
    pic.text(44 + (78 - w) // 2, 34, "GOLF", (255, 230, 60, 255), 3)
    return pic


def splash():
    pic = Picture(176, 208)
    for y in range(208):
        if y < 90:
            t = y / 90.0
            colour = (int(90 + 80 * t), int(160 + 60 * t), 255, 255)
        else:
            colour = (40, 130, 50, 255)
        pic.rect(0, y, 176, 1, colour)
    pic.disc(150, 70, 10, (255, 240, 150, 255))
    pic.shape(lambda x, y: y > 92 - 22 * math.sin(x / 40.0) and y < 120, (70, 150, 70, 255))
    pic.shape(lambda x, y: y > 104 - 14 * math.cos(x / 30.0) and y < 130, (50, 140, 60, 255))
    pic.shape(lambda x, y: ((x - 88) / 120.0) ** 2 + ((y - 214) / 80.0) ** 2 <= 1, (100, 190, 80, 255))
    pic.shape(lambda x, y: ((x - 110) / 34.0) ** 2 + ((y - 140) / 10.0) ** 2 <= 1, (140, 220, 110, 255))
    pic.rect(109, 104, 2, 36, (245, 245, 245, 255))
    pic.polygon([(111, 104), (126, 109), (111, 114)], (230, 40, 40, 255))
    pic.disc(70, 170, 3, (255, 255, 255, 255))
    title = Picture(176, 48)
    w = title.text_width("MOBILE", 2)
    title.text((176 - w) // 2, 4, "MOBILE", (255, 255, 255, 255), 2)
    w = title.text_width("GOLF", 4)
    title.text((176 - w) // 2, 20, "GOLF", (255, 230, 60, 255), 4)
    title.outline((20, 60, 30, 255))
    pic.paste(title, 0, 4)
    pic.rect(0, 188, 176, 20, (20, 60, 30, 255))
    return pic


def pages():
    """a0, a1, a2: plain pictures for the first three pages of other games."""
    car = Picture(140, 120, (40, 40, 60, 255))
    car.rect(0, 80, 140, 40, (90, 90, 100, 255))
    for x in range(0, 140, 24):
        car.rect(x, 98, 12, 3, (240, 240, 240, 255))
    car.polygon([(20, 78), (26, 62), (50, 60), (64, 46), (98, 46), (112, 60), (124, 64), (124, 78)], (220, 30, 30, 255))
    car.polygon([(68, 50), (94, 50), (104, 60), (60, 60)], (150, 200, 255, 255))
    car.disc(44, 80, 10, (20, 20, 20, 255))
    car.disc(104, 80, 10, (20, 20, 20, 255))
    car.disc(44, 80, 4, (180, 180, 180, 255))
    car.disc(104, 80, 4, (180, 180, 180, 255))
    car.text(36, 10, "RACING", (255, 220, 0, 255), 2)
    table = Picture(140, 120, (60, 30, 10, 255))
    table.rect(8, 8, 124, 104, (120, 70, 30, 255))
    table.rect(16, 16, 108, 88, (20, 120, 60, 255))
    for x, y in ((16, 16), (70, 14), (124, 16), (16, 104), (70, 106), (124, 104)):
        table.disc(x, y, 5, (10, 10, 10, 255))
    for i, (x, y) in enumerate(((80, 60), (88, 55), (88, 65), (96, 50), (96, 60), (96, 70))):
        table.disc(x, y, 4, [(230, 200, 0, 255), (200, 0, 0, 255), (0, 0, 180, 255)][i % 3])
    table.disc(40, 60, 4, (255, 255, 255, 255))
    cup = Picture(140, 120, (20, 40, 90, 255))
    cup.disc(70, 62, 44, (40, 110, 200, 255))
    cup.shape(lambda x, y: ((x - 60) / 20.0) ** 2 + ((y - 50) / 14.0) ** 2 <= 1
              or ((x - 86) / 14.0) ** 2 + ((y - 80) / 18.0) ** 2 <= 1, (60, 170, 80, 255))
    cup.polygon([(52, 22), (88, 22), (84, 50), (74, 58), (66, 58), (56, 50)], (255, 205, 40, 255))
    cup.rect(67, 58, 6, 14, (255, 205, 40, 255))
    cup.rect(58, 72, 24, 6, (200, 150, 20, 255))
    cup.text(46, 92, "2006", (255, 255, 255, 255), 2)
    return [car, table, cup]


def emblem():
    pic = Picture(38, 38)
    pic.disc(19, 19, 18, (255, 255, 255, 255))
    pic.disc(19, 19, 16, (40, 130, 60, 255))
    pic.shape(lambda x, y: ((x - 19) / 12.0) ** 2 + ((y - 27) / 5.0) ** 2 <= 1, (130, 220, 100, 255))
    pic.rect(18, 7, 2, 20, (250, 250, 250, 255))
    pic.polygon([(20, 7), (30, 11), (20, 15)], (230, 40, 40, 255))
    pic.disc(14, 28, 1.6, (255, 255, 255, 255))
    return pic


def pointers():
    pic = Picture(11, 12)
    yellow = (255, 240, 80, 255)
    for x, y in ((7, 0), (6, 1), (7, 1), (8, 1), (5, 2), (6, 2), (7, 2), (8, 2), (9, 2)) + tuple((x, 3) for x in range(4, 11)):
        pic.set(x, y, yellow)                                 # up
    for y, (a, b) in enumerate(((0, 1), (0, 2), (0, 3), (0, 4), (0, 3), (0, 2), (0, 1))):
        for x in range(a, b + 1):
            pic.set(x, y, yellow)                             # right, point at (4, 3)
    for y, (a, b) in zip(range(8, 12), ((0, 6), (1, 5), (2, 4), (3, 3))):
        for x in range(a, b + 1):
            pic.set(x, y, yellow)                             # down
    for y, (a, b) in zip(range(5, 12), ((9, 10), (8, 10), (7, 10), (6, 10), (7, 10), (8, 10), (9, 10))):
        for x in range(a, b + 1):
            pic.set(x, y, yellow)                             # left, point at (6, 8)
    return pic


def markers():
    pic = Picture(20, 23)
    pic.disc(17, 3, 2.6, (255, 255, 255, 255))                # "~": a ball
    pic.set(16, 2, (200, 200, 200, 255))
    pic.rect(2, 9, 1, 7, (255, 255, 255, 255))                # pin flag, foot at (2, 15)
    pic.rect(3, 9, 4, 3, (230, 30, 30, 255))
    pic.disc(3, 20, 2.6, (40, 90, 255, 255))                  # marker of one player
    pic.disc(9, 20, 2.6, (255, 60, 40, 255))                  # and of the other
    for x0 in (0, 6):
        for y in range(17, 23):
            for x in range(x0, x0 + 6):
                if pic.get(x, y)[3] == 0 and any(
                        0 <= x + dx < x0 + 6 and 17 <= y + dy < 23 and pic.get(x + dx, y + dy)[3]
                        for dx in (-1, 0, 1) for dy in (-1, 0, 1)):
                    pic.set(x, y, BLACK)
    return pic


def trophy():
    pic = Picture(80, 70)
    gold = (255, 200, 40, 255)
    dark = (190, 130, 20, 255)
    pic.polygon([(18, 4), (62, 4), (58, 30), (48, 40), (32, 40), (22, 30)], gold)
    pic.shape(lambda x, y: 8 <= y <= 26 and (10 <= x <= 18 or 62 <= x <= 70) and
              not (12 <= y <= 22 and (13 <= x <= 17 or 63 <= x <= 67)), gold)
    pic.rect(36, 40, 8, 14, dark)
    pic.rect(26, 54, 28, 6, gold)
    pic.rect(20, 60, 40, 8, dark)
    pic.rect(26, 8, 4, 20, (255, 240, 170, 255))
    pic.outline((60, 40, 10, 255))
    return pic


def main():
    save("f1.png", font_f1())
    save("f2.png", font_f2().png())
    save("x.png", caps().png())
    for name, pic in sorted(arrows().items()):
        save(name + ".png", pic.png())
    save("new.png", badge().png())
    save("Logo.png", logo().png())
    save("splash.png", splash().png())
    for i, pic in enumerate(pages()):
        save("a%d" % i, pic.png())
    save("map1.png", emblem().png())
    save("mapicon.png", pointers().png())
    save("Item_Map.png", markers().png())
    save("2.png", trophy().png())


if __name__ == "__main__":
    main()
