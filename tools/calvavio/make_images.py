#!/usr/bin/env python3
# Makes CalvaVio's pictures as plain placeholders, flat colours, in the sizes and frame layouts the
# code cuts from them: src/main/resources/calvavio/1.bin (images 0..10) and 2.bin (golfer sheets,
# images 11..18), both in the pack layout loadResource reads (u32 LE count of offsets, the offsets
# u32 LE from the end of that table, the last one closing the last entry, then the PNGs), and
# tile.png, the 8x8 tile sheet of both hole maps.
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main',
                   'resources', 'calvavio')

CLEAR = None


class Pic:
    def __init__(self, w, h, fill=CLEAR):
        self.w, self.h = w, h
        self.px = [[fill] * w for _ in range(h)]

    def rect(self, x, y, w, h, c):
        for j in range(max(0, y), min(self.h, y + h)):
            for i in range(max(0, x), min(self.w, x + w)):
                self.px[j][i] = c

    def dot(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[y][x] = c

    def pattern(self, x, y, rows, c):
        for j, row in enumerate(rows):
            for i, ch in enumerate(row):
                if ch == '#':
                    self.dot(x + i, y + j, c)

    def png(self):
        raw = bytearray()
        for row in self.px:
            raw.append(0)
            for c in row:
                if c is None:
                    raw += b'\0\0\0\0'
                else:
                    raw += bytes(((c >> 16) & 255, (c >> 8) & 255, c & 255, 255))

        def chunk(t, d):
            return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
        return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', self.w, self.h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(bytes(raw), 9)) + chunk(b'IEND', b''))


def pack(entries):
    offsets = [0]
    for e in entries:
        offsets.append(offsets[-1] + len(e))
    data = struct.pack('<I', len(offsets)) + b''.join(struct.pack('<I', o) for o in offsets)
    return data + b''.join(entries)


WHITE, BLACK, YELLOW, RED = 0xffffff, 0x000000, 0xffe000, 0xe00000
SKY, GRASS, DARK = 0x78b4f0, 0x3c9a3c, 0x1e5a1e

# ---- image 4: the bitmap font. The code's width table (glyphMetrics: width * 1000 + x in the strip)
# is fixed, and neighbouring glyphs share a column, so each glyph is drawn in the columns that are
# its own, less its last one (the gap to the next letter); 7 rows high from row 2 of 11.
GLYPHS = {
    'A': ['.##.', '#..#', '#..#', '####', '#..#', '#..#', '#..#'],
    'B': ['##.', '#.#', '#.#', '##.', '#.#', '#.#', '##.'],
    'C': ['.##', '#..', '#..', '#..', '#..', '#..', '.##'],
    'D': ['###.', '#..#', '#..#', '#..#', '#..#', '#..#', '###.'],
    'E': ['###', '#..', '#..', '##.', '#..', '#..', '###'],
    'F': ['###', '#..', '#..', '##.', '#..', '#..', '#..'],
    'G': ['.###', '#...', '#...', '#.##', '#..#', '#..#', '.###'],
    'H': ['#.#', '#.#', '#.#', '###', '#.#', '#.#', '#.#'],
    'I': ['#', '#', '#', '#', '#', '#', '#'],
    'J': ['..#', '..#', '..#', '..#', '..#', '#.#', '.#.'],
    'K': ['#..#', '#.#.', '##..', '#...', '##..', '#.#.', '#..#'],
    'L': ['#..', '#..', '#..', '#..', '#..', '#..', '###'],
    'M': ['#...#.', '##.##.', '#.#.#.', '#.#.#.', '#...#.', '#...#.', '#...#.'],
    'N': ['#..#', '##.#', '##.#', '#.##', '#.##', '#..#', '#..#'],
    'O': ['.#.', '#.#', '#.#', '#.#', '#.#', '#.#', '.#.'],
    'P': ['##.', '#.#', '#.#', '##.', '#..', '#..', '#..'],
    'Q': ['.##..', '#..#.', '#..#.', '#..#.', '#.##.', '#..#.', '.##.#'],
    'R': ['###.', '#..#', '#..#', '###.', '#.#.', '#..#', '#..#'],
    'S': ['.##', '#..', '#..', '.#.', '..#', '..#', '##.'],
    'T': ['###.', '.#..', '.#..', '.#..', '.#..', '.#..', '.#..'],
    'U': ['#..#', '#..#', '#..#', '#..#', '#..#', '#..#', '.##.'],
    'V': ['#..#', '#..#', '#..#', '#..#', '#..#', '.##.', '.##.'],
    'W': ['#...#', '#...#', '#...#', '#.#.#', '#.#.#', '##.##', '#...#'],
    'X': ['#..#', '#..#', '.##.', '.##.', '.##.', '#..#', '#..#'],
    'Y': ['#..#', '#..#', '.##.', '.#..', '.#..', '.#..', '.#..'],
    'Z': ['####', '...#', '..#.', '.#..', '#...', '#...', '####'],
    '0': ['###', '#.#', '#.#', '#.#', '#.#', '#.#', '###'],
    '1': ['.#', '##', '.#', '.#', '.#', '.#', '.#'],
    '2': ['##.', '..#', '..#', '.#.', '#..', '#..', '###'],
    '3': ['##.', '..#', '..#', '.#.', '..#', '..#', '##.'],
    '4': ['..#.', '.##.', '#.#.', '####', '..#.', '..#.', '..#.'],
    '5': ['###', '#..', '##.', '..#', '..#', '..#', '##.'],
    '6': ['.##', '#..', '##.', '#.#', '#.#', '#.#', '.#.'],
    '7': ['####', '...#', '..#.', '..#.', '.#..', '.#..', '.#..'],
    '8': ['.#.', '#.#', '#.#', '.#.', '#.#', '#.#', '.#.'],
    '9': ['.#.', '#.#', '#.#', '.##', '..#', '..#', '##.'],
    '%': ['#...#', '#..#.', '...#.', '..#..', '.#...', '.#..#', '#...#'],
    '!': ['#', '#', '#', '#', '#', '.', '#'],
    '?': ['.##.', '#..#', '...#', '..#.', '.#..', '....', '.#..'],
    '.': ['...', '...', '...', '...', '...', '##.', '##.'],
    ',': ['...', '...', '...', '...', '.#.', '.#.', '#..'],
    "'": ['#', '#', '.', '.', '.', '.', '.'],
}
STEPS = [5000, 5004, 5008, 5013, 5017, 5021, 5026, 5030, 3034, 4037, 6040, 5045, 7050, 6056, 5061,
         5065, 6070, 5076, 5080, 5085, 5090, 5095, 7099, 5106, 5111, 5116, 5164, 4127, 5130, 5134,
         5139, 5143, 5147, 5152, 5156, 5160, 7120, 3168, 5171, 4176, 4180, 3184, 5187, 5191, 5195,
         5200, 5187, 3192, 5194, 6199, 7205]
ORDER = 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789%!?.,\''


def font():
    pic = Pic(212, 11)
    used = {}
    for g in range(len(ORDER)):
        w, o = STEPS[g] // 1000, STEPS[g] % 1000
        for c in range(o, o + w):
            used[c] = used.get(c, 0) + 1
    for g, ch in enumerate(ORDER):
        w, o = STEPS[g] // 1000, STEPS[g] % 1000
        ink = [c for c in range(o, o + w - 1) if used[c] == 1]
        rows = GLYPHS[ch]
        assert len(rows[0]) <= len(ink), (ch, len(rows[0]), ink)
        pic.pattern(ink[0], 2, rows, BLACK)
    # a light edge down and right of each stroke keeps the letters readable on dark ground too
    for y in range(10, 0, -1):
        for x in range(211, 0, -1):
            if pic.px[y][x] is None and pic.px[y - 1][x - 1] == BLACK:
                pic.px[y][x] = WHITE
    return pic


def arrow_up(p, x, y, c):
    p.pattern(x, y, ['...#...', '..###..', '.#####.', '#######', '..###..', '..###..', '..###..'], c)


def images1():
    ims = []
    # 0: splash, drawn at 14,50 on black
    p = Pic(100, 28, 0x202020)
    p.rect(0, 0, 100, 2, GRASS)
    p.rect(0, 26, 100, 2, GRASS)
    p.rect(10, 8, 80, 12, GRASS)
    p.rect(46, 4, 1, 16, WHITE)
    p.rect(47, 4, 6, 4, RED)
    ims.append(p)
    # 1: slope arrows, 13x13 straight on top, 13x13 diagonal below
    p = Pic(13, 26)
    arrow_up(p, 3, 2, BLACK)
    p.rect(5, 9, 3, 2, BLACK)
    p.pattern(2, 15, ['..#####', '....###', '...####', '..###.#', '.###...', '###....', '.#.....'], BLACK)
    ims.append(p)
    # 2: two message portraits of 27x30: the player, the bonus golfer
    p = Pic(54, 30)
    for k, (shirt, cap) in enumerate(((0x2060d0, 0xffffff), (0xc03030, 0xffd020))):
        x = 27 * k
        p.rect(x, 0, 27, 30, 0xa8d8f8)
        p.rect(x + 8, 8, 11, 11, 0xf0c090)
        p.rect(x + 7, 5, 13, 4, cap)
        p.rect(x + 4, 20, 19, 10, shirt)
        p.dot(x + 11, 12, BLACK)
        p.dot(x + 15, 12, BLACK)
        p.rect(x + 12, 16, 3, 1, BLACK)
    ims.append(p)
    # 3: club strip 43x18: wood at 0 (16 wide), iron at 16 (14), putter at 30 (13)
    p = Pic(43, 18)
    p.rect(7, 0, 2, 13, 0xc0c0c0)
    p.rect(3, 12, 10, 5, 0x8b4513)
    p.rect(23, 0, 2, 13, 0xc0c0c0)
    p.rect(19, 12, 8, 4, 0xd0d0d0)
    p.rect(36, 0, 2, 14, 0xc0c0c0)
    p.rect(32, 14, 9, 3, 0x707070)
    ims.append(p)
    # 4: the bitmap font
    ims.append(font())
    # 5: the small sprites, 9x44, in the cells the code clips
    p = Pic(9, 44)
    p.pattern(0, 0, ['#####', '#####', '.###.', '.###.', '..#..', '..#..'], YELLOW)   # meter hint
    p.pattern(6, 0, ['.#.', '###', '.#.'], 0x204020)                                  # shadow
    p.rect(5, 4, 4, 4, RED)                                                           # flag
    p.pattern(0, 6, ['.###.', '#####', '#####', '#####', '.###.'], WHITE)             # ball, near
    p.pattern(5, 8, ['.#.', '###', '.#.'], YELLOW)                                    # aim point
    p.pattern(0, 11, ['.#.', '###', '.#.'], WHITE)                                    # ball
    p.pattern(3, 11, ['###', '###', '###'], BLACK)                                    # cup
    p.pattern(0, 14, ['..###..', '.#####.', '#######', '#######', '#######', '.#####.', '..###..'], WHITE)
    p.pattern(1, 21, ['...#...', '..###..', '.#####.', '#######', '.......'], YELLOW)  # arrow up
    p.pattern(0, 25, ['.......#', '......#.', '........', '........'], 0x3050a0)       # meter end
    p.pattern(0, 29, ['#.......#', '.#.....#.', '..#...#..', '...#.#...', '..#...#..', '.#.....#.', '#.......#'], RED)
    p.pattern(0, 36, ['#########', '.#######.', '..#####..', '...###...', '....#....', '.........', '.........', '.........'], YELLOW)
    ims.append(p)
    # 6: start screen picture, drawn at 0,20
    p = Pic(128, 92, SKY)
    p.rect(0, 50, 128, 42, GRASS)
    p.rect(20, 60, 88, 20, 0x50c050)
    p.rect(70, 30, 1, 36, WHITE)
    p.rect(71, 30, 10, 6, RED)
    p.rect(68, 66, 5, 2, BLACK)
    p.rect(10, 20, 30, 8, WHITE)
    ims.append(p)
    # 7: hole icon, 22x24
    p = Pic(22, 24, GRASS)
    p.rect(2, 2, 18, 20, 0x50c050)
    p.rect(10, 3, 1, 14, WHITE)
    p.rect(11, 3, 6, 4, RED)
    p.rect(8, 17, 5, 2, BLACK)
    ims.append(p)
    # 8: wind arrow for odd directions (up and right), 9: for even ones (up)
    p = Pic(9, 9)
    p.pattern(0, 0, ['...######', '.....####', '....#####', '...####.#', '..####...', '.####....', '####.....', '.##......', '.........'], WHITE)
    ims.append(p)
    p = Pic(9, 9)
    p.pattern(0, 0, ['....#....', '...###...', '..#####..', '.#######.', '...###...', '...###...', '...###...', '...###...', '.........'], WHITE)
    ims.append(p)
    # 10: title caps (8x12 at 0 and 8) and soft key caps (5x11 at 16 and 23)
    p = Pic(28, 12)
    p.rect(2, 2, 6, 9, 0x2e6b9e)
    p.rect(8, 2, 6, 9, 0x2e6b9e)
    p.pattern(16, 0, ['..###', '.####', '#####', '#####', '#####', '#####', '#####', '#####', '#####', '.####', '..###'], 0x5f77)
    p.pattern(23, 0, ['###..', '####.', '#####', '#####', '#####', '#####', '#####', '#####', '#####', '####.', '###..'], 0x5f77)
    ims.append(p)
    return ims


# Golfer sheets, images 11..18: facing down, up, right, left, then the same putting. Each has five
# frames side by side, frame width frameWidths[d], height frameHeights[d]; the club moves frame by frame.
WIDTHS = [9, 15, 14, 12, 7, 9, 6, 7]
HEIGHTS = [14, 15, 12, 10, 9, 10, 8, 8]


def golfers():
    ims = []
    for d in range(8):
        w, h = WIDTHS[d], HEIGHTS[d]
        p = Pic(w * 5, h)
        for f in range(5):
            x = w * f
            cx = x + w // 2
            p.rect(cx - 1, 0, 3, 3, 0xf0c090)                  # head
            p.rect(cx - 2, 3, 5, max(2, h // 2 - 2), 0x2060d0)  # shirt
            p.rect(cx - 2, 3 + max(2, h // 2 - 2), 2, h, 0x404040)
            p.rect(cx + 1, 3 + max(2, h // 2 - 2), 2, h, 0x404040)
            club = [x, x + 1, cx, x + w - 2, x + w - 1][f]      # club head sweeps across
            p.rect(club, h - 2, 1, 2, 0xc0c0c0)
        ims.append(p)
    return ims


# Tile sheet, 64 px wide (8 tiles a row), 136 tiles: 0..127 carry a surface in a.dat; 128..135 are
# the fixed-slope green tiles. One colour per kind of ground.
FAIRWAY, ROUGH, DEEP, GREEN, SAND, WATER, HAZARD, OUTSIDE, TEE = (
    0x5cc85c, 0x3c963c, 0x286428, 0x8ce68c, 0xe6d28c, 0x3c78e6, 0x6e4628, 0x787878, 0x78dc78)
TILE_COLOURS = [FAIRWAY, ROUGH, DEEP, GREEN, SAND, WATER, HAZARD, OUTSIDE, TEE]
SLOPE_TILES = (71, 76, 77, 80, 84, 85)


def tiles():
    p = Pic(64, 136, OUTSIDE)
    for t in range(136):
        x, y = t % 8 * 8, t // 8 * 8
        if t < len(TILE_COLOURS):
            p.rect(x, y, 8, 8, TILE_COLOURS[t])
        elif t in SLOPE_TILES or t >= 128:
            p.rect(x, y, 8, 8, GREEN)
            p.dot(x + 3, y + 3, 0x78d278)
            p.dot(x + 4, y + 4, 0x78d278)
    return p


if __name__ == '__main__':
    with open(os.path.join(OUT, '1.bin'), 'wb') as f:
        f.write(pack([i.png() for i in images1()]))
    with open(os.path.join(OUT, '2.bin'), 'wb') as f:
        f.write(pack([i.png() for i in golfers()]))
    with open(os.path.join(OUT, 'tile.png'), 'wb') as f:
        f.write(tiles().png())
