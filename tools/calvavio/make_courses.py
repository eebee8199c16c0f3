#!/usr/bin/env python3
# Makes CalvaVio's 18 holes in their plainest working form, in the formats the code reads:
#  c.bin  the 1198 bytes loadCourseData reads (sine and tangent tables, then per hole the tees,
#         pin, par, waypoints, green origin, pin on the green; height profiles and aim errors);
#  m.bin  the maps setupHole reads: u16 0 (no outer table), u16 36, 36 s32 BE end offsets, then per
#         hole the course map and the green map, each 5 header bytes (0, width, height, 8, 8) and
#         width x height tile numbers;
#  a.dat  4096 bytes, the 4-bit surface code of each pixel of tiles 0..127 (a 64 px wide sheet).
# Tiles (see make_images.py): 0 fairway, 1 rough, 2 deep rough, 3 green, 4 sand, 5 water,
# 6 hazard, 7 out of bounds, 8 tee; 71 76 77 80 84 85 and 128..135 sloped green.
import math
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main',
                   'resources', 'calvavio')

FAIRWAY, ROUGH, DEEP, GREEN, SAND, WATER, HAZARD, OUTSIDE, TEE = range(9)
# surface code of each tile kind in a.dat (the code maps 0 hazard, 1 deep rough, 2 green, 3 rough,
# 4 fairway, 5 sand, 6 water, 7..15 off the course)
CODE = {FAIRWAY: 4, ROUGH: 3, DEEP: 1, GREEN: 2, SAND: 5, WATER: 6, HAZARD: 0, OUTSIDE: 7, TEE: 4}
DRIFT = (71, 76, 77, 80, 84, 85)

PARS = [4, 3, 5, 4, 4, 3, 5, 4, 4, 4, 3, 5, 4, 3, 4, 4, 4, 4]
assert sum(PARS[:9]) == 36 and sum(PARS[9:]) == 35
LENGTH = {3: 170, 4: 360, 5: 480}      # back tee to pin, in yards (one pixel each)
W = 20                                  # course map width in cells (160 px)
PIN = (80, 34)                          # pin on the course map
ORIGIN = (60, 16)                       # green map origin on the course map
GW = GH = 20                            # green map cells (2 course pixels each)
GREEN_R, FRINGE_R = 14, 20


def tee_y(h):
    return PIN[1] + LENGTH[PARS[h]]


def course_map(h):
    rows = (tee_y(h) + 14) // 8 + 1
    ty = tee_y(h)
    # the first hole of each range (1 and 10) has every kind of ground; the others a few each
    water = h % 3 == 1 or h in (0, 9)
    trees = h % 3 == 2 or h in (0, 9)
    sand = h % 2 == 0 or h == 9
    cells = []
    for r in range(rows):
        for c in range(W):
            x, y = c * 8 + 4, r * 8 + 4
            d = math.hypot(x - PIN[0], y - PIN[1])
            t = ROUGH
            if c in (2, 3, 16, 17):
                t = DEEP
            if 7 <= c <= 12 and y >= PIN[1]:
                t = FAIRWAY
            if d <= FRINGE_R:
                t = FAIRWAY
            if d <= GREEN_R:
                t = GREEN
            if sand and math.hypot(x - 108, y - 40) <= 7:
                t = SAND
            if PARS[h] == 5 and 11 <= c <= 12 and ty - 250 <= y <= ty - 230:
                t = SAND
            if h in (0, 9) and 11 <= c <= 14 and ty - 196 <= y <= ty - 156:
                t = SAND
            if trees and 2 <= c <= 5 and ty - 260 <= y <= ty - 120:
                t = HAZARD
            if water:
                band = {3: (PIN[1] + 50, PIN[1] + 75), 4: (ty - 110, ty - 70), 5: (ty - 150, ty - 110)}[PARS[h]]
                if 3 <= c <= 16 and band[0] <= y <= band[1]:
                    t = WATER
            if 8 <= c <= 11 and ty - 20 <= y <= ty + 8:
                t = TEE
            if r == 0 or c == 0 or c == W - 1 or r == rows - 1:
                t = OUTSIDE
            cells.append(t)
    return W, rows, cells


def green_map(h):
    cells = []
    for cy in range(GH):
        for cx in range(GW):
            x, y = ORIGIN[0] + cx * 2 + 1, ORIGIN[1] + cy * 2 + 1
            d = math.hypot(x - PIN[0], y - PIN[1])
            t = ROUGH
            if d <= FRINGE_R:
                t = FAIRWAY
            if d <= GREEN_R:
                t = GREEN
                # some greens slope: drift by the hole on the near half, or a fixed slope on the right
                if h % 4 == 3 and cy >= 11:
                    t = DRIFT[h % len(DRIFT)]
                if h % 4 == 1 and h > 1 and cx >= 12:
                    t = 128 + h % 8
            cells.append(t)
    return GW, GH, cells


def record(w, h, cells):
    return bytes((0, w, h, 8, 8)) + bytes(cells)


def le16(v):
    return struct.pack('<h', v)


def course_tables():
    d = bytearray()
    for a in range(91):                                  # sines: sin(a) x 10000
        d += le16(int(round(math.sin(math.radians(a)) * 10000)))
    for a in range(82):                                  # tangents: tan(a) x 10000, unsigned
        d += struct.pack('<H', int(round(math.tan(math.radians(a)) * 10000)))
    for h in range(18):                                  # tees for skill 0, 1, 2 (front to back)
        for s in range(3):
            d += le16(PIN[0]) + le16(tee_y(h) - 16 + 8 * s)
    for h in range(18):                                  # pin on the course map, u8
        d += bytes(PIN)
    d += bytes(PARS)
    for h in range(18):                                  # 6 waypoints, pin first, back tee last
        ty = tee_y(h)
        for k in range(6):
            y = PIN[1] + (ty - PIN[1]) * k // 5
            if PARS[h] == 3 and 0 < k < 5:
                y = PIN[1] + 8 * k                       # short hole: all short of its water
            d += le16(PIN[0]) + le16(y)
    for h in range(18):                                  # green origin, s8
        d += struct.pack('<bb', *ORIGIN)
    profiles = [
        [0, 0, 1, 1, 2, 2, 3, 3, 3, 2, 2, 1, 1, 0, 0],   # woods
        [0, 1, 1, 2, 2, 3, 3, 3, 3, 2, 2, 1, 1, 0, 0],   # long irons
        [0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 2, 2, 1, 1, 0],   # short irons
        [0, 1, 2, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 1, 0],   # wedges
    ]
    for p in profiles:
        d += bytes(p)
    for h in range(18):                                  # pin on the green map, fine px, + 1
        d += bytes(((PIN[0] - ORIGIN[0]) * 4 + 1, (PIN[1] - ORIGIN[1]) * 4 + 1))
    for row in ([0, 1, 2, 3, 4, 5], [0, 2, 3, 5, 7, 9], [0, 2, 4, 6, 9, 12]):
        d += bytes(row)                                  # aim error in degrees, by skill
    assert len(d) == 1198, len(d)
    return bytes(d)


def maps():
    recs = []
    for h in range(18):
        recs.append(record(*course_map(h)))
        recs.append(record(*green_map(h)))
    ends, total = [], 0
    for r in recs:
        total += len(r)
        ends.append(total)
    return (struct.pack('>H', 0) + struct.pack('>H', len(recs)) + b''.join(struct.pack('>i', e) for e in ends)
            + b''.join(recs))


def surfaces():
    nib = [CODE[OUTSIDE]] * (64 * 128)
    for t in range(128):
        code = CODE.get(t, CODE[GREEN] if t in DRIFT else CODE[OUTSIDE])
        for py in range(8):
            for px in range(8):
                nib[(t // 8 * 8 + py) * 64 + t % 8 * 8 + px] = code
    return bytes((nib[i] << 4) | nib[i + 1] for i in range(0, len(nib), 2))


if __name__ == '__main__':
    for name, data in (('c.bin', course_tables()), ('m.bin', maps()), ('a.dat', surfaces())):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
