#!/usr/bin/env python3
"""Makes the files GloftVSPG's play reads, as stand-in data and art: flat colours, of the size and
layout the code cuts from each file. The minimaps come from the holes of make_obin.holes(), so
they match the level records in o.bin. Python 3 stdlib only (PNG written with zlib).
Run: python3 tools/gloftvspg/make_play.py

  mini1.dat .. mini18.dat  GolfHud.loadMiniMap: u16 8 x tiles down the hole, u16 8 x tiles across,
             then per row of tiles from the top, each tile from the left, the MiniTile of the
             terrain at the tile's middle (a tile is courseWidths / 50 units, two minimap pixels)
  MiniTile.dat 600 bytes, a sheet 12 wide of 2x2 palette indices (GolfHud.palette): tile n is
             the colour of terrain code n
  pal.dat    201 bytes (InputState.palette): the four RGB colours of people.png that a skin
             changes (shirt, trousers, cap, shoes), then the four of each of skins 0 to 14
  tile.png   80x8: the 8x8 tile of each terrain code 0 to 9 (Ballistics)
  people.png 120x32: five 24x32 frames of the golfer from behind, feet at the bottom middle:
             address, top of the backswing, downswing, impact, finish (InputState, Ballistics)
  ball.png   12x6: the ball, its shadow (Board2)
  714.png    176x61: the panel under the course view (176x49), then at y 49 eleven 12x12 icons:
             eight slope arrows from up clockwise, the flag (pole at the left edge, foot at the
             bottom), the landing mark, the cheat's mark (Board)
  club.png   67x30: woods at x 0-19, irons and wedges at 20-43, the putter at 44-66 (club panel)
  dir.png    36x22: wind arrows up (0-11 x 0-14), down-left (12-23 x 0-13), up-left (24-35 x
             0-13), the frame corner at 28-35 x 14-21 (GolfHud.spriteSheet)
  p.png      52x28: the caddie in the message box, eyes open and shut (GolfHud.caddieImage)
  1.png      35x15: aim marker 0-14 x 0-11 with its shadow at 5-9 x 12-14, out of range marker
             15-29 x 0-14, minimap marks at 30-34 x 0-4 and (out of range) 30-34 x 5-9
  bar2.png   97x28: the power fill 0-79 x 0-9 (full power at the left), the accuracy mark 82-86
             x 0-5, the power mark 89-95 x 0-4, the meter 0-96 x 10-27 (SwingController)
"""
import os
import struct
import zlib

from make_obin import holes, SIZES

DEST = os.path.join(os.path.dirname(__file__), "..", "..", "src", "main", "resources", "gloftvspg")

BLACK = (0, 0, 0, 255)
WHITE = (255, 255, 255, 255)


def rgb(v, a=255):
    return (v >> 16 & 255, v >> 8 & 255, v & 255, a)


def canvas(w, h, fill=None):
    return [[fill] * w for _ in range(h)]


def rect(c, x0, y0, x1, y1, col):
    for y in range(max(y0, 0), min(y1 + 1, len(c))):
        for x in range(max(x0, 0), min(x1 + 1, len(c[0]))):
            c[y][x] = col


def line(c, x0, y0, x1, y1, col, thick=1):
    n = max(abs(x1 - x0), abs(y1 - y0), 1)
    for i in range(n + 1):
        x = x0 + (x1 - x0) * i // n
        y = y0 + (y1 - y0) * i // n
        rect(c, x, y, x + thick - 1, y + thick - 1, col)


def disc(c, cx, cy, r, col):
    for y in range(len(c)):
        for x in range(len(c[0])):
            if (x - cx) ** 2 + (y - cy) ** 2 <= r * r:
                c[y][x] = col


def png(name, c):
    h, w = len(c), len(c[0])
    raw = b"".join(b"\0" + bytes(v for px in row for v in (px or (0, 0, 0, 0))) for row in c)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    save(name, data)


def save(name, data):
    with open(os.path.join(DEST, name), "wb") as f:
        f.write(data)


# the golfer's colours in people.png that a skin changes: shirt, trousers, cap, shoes (the
# other players are drawn in these)
KEYS = [0xD04848, 0x3A3A5A, 0xF4F4F4, 0x5A3018]

# terrain code -> GolfHud palette index (bank 0), and the tile colour of the course view
MINI = {0: 0, 1: 4, 2: 7, 3: 2, 4: 6, 5: 5, 6: 3, 7: 1, 8: 3, 9: 0}
TILES = {0: 0x1A3D1A, 1: 0x4CB830, 2: 0x101010, 3: 0x2E7D2A, 4: 0xE8D890, 5: 0x6EE860,
         6: 0x888888, 7: 0x2A7DE0, 8: 0x5CCF48, 9: 0x1E4D1E}


def minimaps():
    sheet = bytearray(600)
    for t, index in MINI.items():
        at = t % 6 * 2 + t // 6 * 2 * 12
        sheet[at] = sheet[at + 1] = sheet[at + 12] = sheet[at + 13] = index
    save("MiniTile.dat", bytes(sheet))
    for (hole, points, cols, rows, cell, weather, cells), size in zip(holes(), SIZES):
        tile = size / 50.0
        down = int(rows * cell / tile + 0.999)
        across = int(cols * cell / tile + 0.999)
        data = struct.pack(">HH", down * 8, across * 8)
        for ty in range(down):
            for tx in range(across):
                c = min(int((tx + 0.5) * tile) // cell, cols - 1)
                r = min(int((ty + 0.5) * tile) // cell, rows - 1)
                data += bytes([cells[r * cols + c]])
        save("mini%d.dat" % hole, data)


def palette():
    keys = KEYS
    shirts = [0xD03030, 0x3060D0, 0xE0E0E0, 0x30A040, 0xE0A020, 0x8040C0, 0x202020, 0x40C0C0,
              0xE070A0, 0xA06030, 0xF0F0F0, 0x2040A0, 0xC0C040, 0x606060, 0xF0C000]
    data = b"".join(struct.pack(">I", k)[1:] for k in keys)
    for i, shirt in enumerate(shirts):
        trousers = [0x303050, 0xE0E0D0, 0x404040, 0x806040][i % 4]
        cap = [0xF0F0F0, 0x202020, shirt, 0xC03030][i // 4 % 4]
        shoes = [0xFFFFFF, 0x402010][i % 2]
        data += b"".join(struct.pack(">I", v)[1:] for v in (shirt, trousers, cap, shoes))
    save("pal.dat", data + bytes(201 - len(data)))


def tiles():
    c = canvas(80, 8)
    for t, col in TILES.items():
        dark = rgb(col >> 1 & 0x7F7F7F | 0x101010)
        rect(c, t * 8, 0, t * 8 + 7, 7, rgb(col))
        if t == 1:
            rect(c, t * 8, 4, t * 8 + 7, 7, rgb(col + 0x080808))
        elif t in (3, 9, 0):
            for x, y in ((1, 1), (5, 2), (3, 5), (6, 6)):
                c[y][t * 8 + x] = dark
        elif t == 4:
            for x, y in ((2, 1), (6, 3), (1, 5), (4, 6)):
                c[y][t * 8 + x] = rgb(0xC8B870)
        elif t == 7:
            line(c, t * 8 + 1, 3, t * 8 + 3, 3, rgb(0x80C0FF))
            line(c, t * 8 + 4, 6, t * 8 + 6, 6, rgb(0x80C0FF))
    png("tile.png", c)


def people():
    skin = rgb(0xF0C090)
    shirt, trousers, cap, shoes = [rgb(k) for k in KEYS]
    club = rgb(0xC0C0C0)
    # hands and club head of each frame, in the frame's pixels
    swings = [((12, 21), (21, 31)), ((5, 7), (13, 1)), ((8, 17), (2, 23)), ((12, 21), (21, 31)), ((18, 7), (9, 2))]
    c = canvas(120, 32)
    for f, (hands, head) in enumerate(swings):
        o = f * 24
        rect(c, o + 9, 21, o + 11, 29, trousers)
        rect(c, o + 13, 21, o + 15, 29, trousers)
        rect(c, o + 8, 30, o + 11, 31, shoes)
        rect(c, o + 13, 30, o + 16, 31, shoes)
        rect(c, o + 8, 11, o + 16, 21, shirt)
        disc(c, o + 12, 7, 3.5, skin)
        rect(c, o + 8, 3, o + 16, 5, cap)
        line(c, o + head[0], head[1], o + hands[0], hands[1], club)
        line(c, o + 9, 12, o + hands[0], hands[1], skin, 2)
        line(c, o + 15, 12, o + hands[0], hands[1], skin, 2)
    png("people.png", c)


def ball():
    c = canvas(12, 6)
    disc(c, 2.5, 2.5, 2.6, rgb(0x808080))
    disc(c, 2.5, 2.5, 2.0, WHITE)
    disc(c, 8.5, 2.5, 2.6, (0, 0, 0, 110))
    png("ball.png", c)


def arrow(c, ox, oy, size, col, angle):
    # an arrow in a size x size cell, pointing to angle (0 up, clockwise in steps of 45)
    import math
    a = math.radians(angle)
    cx = cy = (size - 1) / 2.0
    dx, dy = math.sin(a), -math.cos(a)
    r = size / 2.0 - 1
    tip = (cx + dx * r, cy + dy * r)
    tail = (cx - dx * r, cy - dy * r)
    line(c, ox + round(tail[0]), oy + round(tail[1]), ox + round(tip[0]), oy + round(tip[1]), col)
    for side in (-1, 1):
        b = a + math.radians(150 * side)
        line(c, ox + round(tip[0]), oy + round(tip[1]),
             ox + round(tip[0] + math.sin(b) * r * 0.6), oy + round(tip[1] - math.cos(b) * r * 0.6), col)


def panel():
    c = canvas(176, 61)
    rect(c, 0, 0, 175, 48, rgb(0x213791))
    rect(c, 0, 0, 175, 1, rgb(0x7890E0))
    rect(c, 18, 10, 118, 30, rgb(0x182868))
    for i in range(8):
        arrow(c, i * 12, 49, 12, rgb(0x1C5A1C), i * 45)
    line(c, 96, 49, 96, 60, BLACK)
    rect(c, 97, 49, 104, 53, rgb(0xE02020))
    line(c, 110, 51, 117, 58, WHITE)
    line(c, 117, 51, 110, 58, WHITE)
    for x in range(12):
        for y in range(12):
            if 16 <= (x - 5.5) ** 2 + (y - 5.5) ** 2 <= 30:
                c[49 + y][120 + x] = rgb(0xFF2020)
    png("714.png", c)


def clubs():
    c = canvas(67, 30)
    shaft = rgb(0xD0D0D0)
    line(c, 4, 2, 10, 20, shaft)
    rect(c, 6, 19, 16, 24, rgb(0x8B4A1C))
    line(c, 26, 2, 32, 20, shaft)
    rect(c, 30, 19, 38, 23, rgb(0xB0B0C0))
    line(c, 50, 2, 54, 24, shaft)
    rect(c, 50, 24, 62, 27, rgb(0x909090))
    png("club.png", c)


def directions():
    c = canvas(36, 22)
    yellow = rgb(0xF0E040)
    for ox, angle, h in ((0, 0, 15), (12, 225, 14), (24, 315, 14)):
        sub = canvas(12, h)
        arrow(sub, 0, (h - 12) // 2, 12, yellow, angle)
        for y in range(h):
            for x in range(12):
                if sub[y][x]:
                    c[y][ox + x] = sub[y][x]
    for x in range(8):
        for y in range(8):
            d = min(x, y)
            if d in (0, 3):
                c[14 + y][28 + x] = BLACK
            elif d in (1, 2):
                c[14 + y][28 + x] = rgb(0x213791)
    png("dir.png", c)


def caddie():
    c = canvas(52, 28, rgb(0x90C0F0))
    for f in range(2):
        o = f * 26
        rect(c, o + 3, 20, o + 22, 27, rgb(0x30A040))
        disc(c, o + 12.5, 12, 7.5, rgb(0xF0C090))
        rect(c, o + 5, 3, o + 20, 6, rgb(0xF0F0F0))
        if f == 0:
            rect(c, o + 9, 11, o + 10, 12, BLACK)
            rect(c, o + 15, 11, o + 16, 12, BLACK)
        else:
            line(c, o + 8, 12, o + 11, 12, BLACK)
            line(c, o + 14, 12, o + 17, 12, BLACK)
        line(c, o + 10, 16, o + 15, 16, rgb(0xA04040))
    png("p.png", c)


def targets():
    c = canvas(35, 15)
    yellow, red = rgb(0xFFE020), rgb(0xFF2020)
    for y in range(8):
        rect(c, 7 - (7 - y) * 7 // 8, y, 7 + (7 - y) * 7 // 8, y, yellow)
    rect(c, 6, 8, 8, 11, yellow)
    rect(c, 5, 12, 9, 14, (0, 0, 0, 120))
    line(c, 16, 1, 28, 13, red, 2)
    line(c, 28, 1, 16, 13, red, 2)
    rect(c, 30, 0, 34, 4, yellow)
    rect(c, 30, 5, 34, 9, red)
    png("1.png", c)


def meter():
    c = canvas(97, 28)
    for x in range(80):
        # green at low power (the right), through yellow, to red at full power (the left)
        p = (79 - x) / 79.0
        col = (int(255 * min(1, 2 * p)), int(255 * min(1, 2 * (1 - p))), 0, 255)
        rect(c, x, 0, x, 9, col)
    for y in range(6):
        rect(c, 82 + y // 2, y, 86 - y // 2, y, rgb(0x2040FF))
    for y in range(5):
        rect(c, 92 - y, y, 92 + y, y, WHITE if y < 4 else BLACK)
    rect(c, 1, 11, 84, 24, BLACK)
    rect(c, 2, 12, 83, 23, rgb(0x404040))
    rect(c, 3, 13, 82, 22, rgb(0x202020))
    png("bar2.png", c)


if __name__ == "__main__":
    minimaps()
    palette()
    tiles()
    people()
    ball()
    panel()
    clubs()
    directions()
    caddie()
    targets()
    meter()
    print("play data written to %s" % os.path.relpath(DEST))
