#!/usr/bin/env python3
"""Makes src/main/resources/gloftvspg/o.bin, the text and course file GameScreen.loadObjects reads.

Layout (all big-endian, as DataInputStream reads it):
  u16 N = 2, then N u32 offsets from the start of the file: the string table, the level table
  (loadObjects only reads the first one, for a sanity check);
  the string table: u16 count, count u32 offsets of each string from the first string (skipped by
  readStrings), then count strings as writeUTF (u16 length + modified UTF-8);
  the level table: u16 levelCount, then per level a u16 record length (read and discarded) and
  the record Level.load reads (see holes() below).

The strings are written from how the code uses each index; the fonts have capitals, digits and
- : + ? ! _ . , % @ / ' only (lower case is drawn upper case). Run: python3 tools/gloftvspg/make_obin.py
"""
import math
import os
import struct

DEST = os.path.join(os.path.dirname(__file__), "..", "..", "src", "main", "resources", "gloftvspg", "o.bin")

# index: text, with where the code uses it
STRINGS = {
    0: "VERSION ",                # credits page 0; the MIDlet-Version is appended
    1: "NEXT",                    # left soft key: accept / next page
    2: "BACK",                    # right soft key: back
    3: "PAUSE",                   # title of menu 4, the pause menu
    4: "",                        # not used
    5: "YES",                     # soft key of the yes / no dialogs
    6: "NO",                      # (set to "NO" by readStrings)
    7: "OK",                      # (set to "OK" by readStrings)
    8: "CREDITS",                 # main menu item 0xE
    9: "HELP",                    # main menu item 0xD
    10: "EXIT",                   # main menu item 0x10
    11: "CONTINUE",               # main menu item 0, resume the saved game
    12: "SKIP",                   # soft key while the computer plays, and in the tournament intro
    13: "",                       # not used
    14: "RETRY",                  # retry prompt after a shot: strings[14] + "?"
    15: "CONTROLS",               # title of the help screen
    16: "THE GREEN SLOPES",       # message on the way to the green
    17: "PRESS ANY KEY",          # under the splash picture after loading
    18: "HOLE",                   # hole number label; also the lie name of the cup (code 2)
    19: "PAR",                    # par label, score card row
    20: "SHOT",                   # stroke number label
    21: "MENU",                   # title of the main menu; right soft key in play and on the pages
    22: "VIEW",                   # left soft key on the green
    23: "BACK",                   # hole select: distance from tee 1 (path point 0), 46 pixels
    24: "MIDDLE",                 # tee 2 (path point 1)
    25: "FRONT",                  # tee 3 (path point 2)
    # 26 to 44: the scrolling text of the tournament intro, 19 lines
    26: "WELCOME TO THE",
    27: "COUNTRY CLUB OPEN.",
    28: "",
    29: "THIRTY GOLFERS PLAY",
    30: "FOR THE CLUB TROPHY.",
    31: "",
    32: "EASY: ONE ROUND.",
    33: "NORMAL: TWO ROUNDS.",
    34: "HARD: FOUR ROUNDS.",
    35: "",
    36: "THE LOWEST TOTAL WINS.",
    37: "MIND THE WIND AND",
    38: "KEEP OUT OF THE WATER.",
    39: "",
    40: "FINISH UNDER PAR ON",
    41: "HARD TO ENTER THE",
    42: "HIGH SCORE TABLE.",
    43: "",
    44: "GOOD LUCK!",
    45: "",                       # not used
    # help screen: headings in the green font, the lines under them in white
    46: "AIM, MOVE IN MENUS",     # under "PAD / 2, 4, 6, 8 :"
    47: "5 OR FIRE:",
    48: "SWING, SELECT",
    49: "RIGHT SOFT KEY:",
    50: "MAP VIEW, ACCEPT",
    51: "LEFT SOFT KEY:",
    52: "PAUSE MENU, BACK",
    53: "CHANGE CLUB",            # under "1 / 3:"
    54: "SOFT SHOT ON / OFF",     # under "7:"
    55: "COUNTRY",                # course name, first line (hole select, tournament intro)
    56: "CLUB",                   # course name, second line
    57: "ENTER YOUR NAME",        # title of the name entry
    58: "ABOUT",                  # title of credits page 0
    59: "THANK YOU",              # credits page 0 lines
    60: "FOR PLAYING",
    61: "MOBILE GOLF",            # the game's title: credits, dialogs, results
    62: "HAVE A GOOD ROUND!",
    63: "CREDITS",                # title of credits pages 1 to 7
    64: "GAME DESIGN",            # credits headings
    65: "LEAD PROGRAMMER",
    66: "LEAD ARTIST",
    67: "MUSIC",
    68: "",                       # not used
    69: "PROGRAMMERS",
    70: "SOUND EFFECTS",
    71: "ARTISTS",
    72: "PRODUCER",
    73: "ASSISTANT PRODUCER",     # an "s" is appended
    74: "PLAY TESTERS",
    75: "NAME",                   # column title: high scores, leaderboard
    76: "PRO",                    # "PRO 1".."4" in golfer select (44-pixel cells); high score column
    77: "SELECT HOLES",           # title of hole select and of front / back / 18
    78: "DIFFICULTY",             # title of the difficulty menu
    79: "EASY",
    80: "NORMAL",
    81: "HARD",
    82: "CHOOSE GOLFER",          # title of the golfer select
    83: "PWR",                    # golfer stats, 23 pixels wide before the bar
    84: "ACC",
    85: "SPN",
    86: "PUT",
    87: "LEADERBOARD",
    88: "POS",                    # leaderboard columns
    89: "TOT",
    90: "TH",                     # holes played column; also the ordinal ending 4TH
    91: "TOURNAMENT",             # mode 3: menu item and score card title
    92: "MATCH PLAY",             # mode 6, hole by hole
    93: "PRACTICE",               # mode 1
    94: "STROKE PLAY",            # mode 5
    95: "ALL SQUARE!",            # tie, a play-off follows
    96: "ON TO A PLAY-OFF",
    97: "WELL DONE!",             # won the mode; also the unlocked hole dialog
    98: "YOU HAVE MASTERED",      # followed by the mode's name
    99: "THE TOURNAMENT.",
    100: "A NEW GOLFER",
    101: "IS NOW AVAILABLE!",
    102: ".",                     # after a mode's name and after the unlocked hole number
    103: "",                      # not used
    104: "ST",                    # ordinal endings 1ST 2ND 3RD
    105: "ND",
    106: "RD",
    107: "YOU FINISHED",          # tournament lost: "YOU FINISHED|12TH."
    108: "OVER PAR.",             # practice hole over par
    109: "TRY AGAIN?",
    110: "YOU LOST THE MATCH.",
    111: "ONE UNDER PAR",         # second lines of the hole result
    112: "TWO UNDER PAR",
    113: "THREE UNDER PAR",
    114: "HOLE CONCEDED",         # hole result with no stroke
    115: "DO YOU REALLY",         # exit dialog
    116: "WANT TO QUIT?",
    117: "QUIT TO THE",           # pause menu -> main menu dialog
    118: "MAIN MENU?",
    119: "",                      # not used
    120: "UNLOCKED: HOLE",        # dialog after a practice hole at or under par
    121: "HOLE",                  # score card
    122: "OUT",                   # front nine (menu item and card column)
    123: "IN",                    # back nine
    124: "TOTAL",
    125: "ROUND",                 # "ROUND I".."IV" on the tournament card
    126: "HOLES",                 # match play standing
    127: "SCORE",                 # stroke play standing
    128: "MAP",                   # left soft key in play
    129: "IN THE WATER!",         # penalty message of board state 8
    130: "OUT OF BOUNDS!",        # penalty message of board state 12
    131: "ON THE GREEN",
    132: "YARDS",                 # its first letter is the short unit
    133: "TO PIN",
    134: "'S SHOT",               # after the golfer's name
    135: "TEE SHOT",
    136: "FEET TO CUP",
    137: "TOO FAR FOR CLUB",
    138: "THAT'S A GIMME!",
    139: "BIRDIE!",
    140: "EAGLE!",
    141: "ALBATROSS!",
    142: "BOGEY.",
    143: "ONE STROKE",
    144: "OVER PAR.",
    145: "DOUBLE BOGEY.",
    146: "HOLE IN ONE!",
    147: "AMAZING SHOT!",
    148: "ALMOST IN!",            # status after a shot on the green: under 3 units
    149: "VERY CLOSE!",           # under 6
    150: "NICE APPROACH!",        # under 20
    151: "A BIT STRONG.",         # soft shot ending on the fringe, hard
    152: "A BIT SHORT.",          # soft shot ending on the fringe, gently
    153: "OVER PAR",              # "5 OVER PAR. BAD LUCK!"
    154: "BAD LUCK!",             # also after a penalty or into a bunker
    155: "MPH",                   # wind force unit
    156: "FRINGE",                # lie names, at most 7 letters for the bar: code 8
    157: "ROUGH",                 # code 3
    158: "BUNKER",                # code 4
    159: "GREEN",                 # code 5
    160: "FAIRWAY",               # code 1
    161: "WATER",                 # code 7
    162: "OUT OF BOUNDS",         # code 9
    # on the green, split after the ninth letter when longer
    163: "PUTT FOR PAR",
    164: "PUTT FOR BIRDIE",
    165: "PUTT FOR EAGLE",
    166: "PUTT FOR ALBATROSS",
    167: "PUTT FOR THE HOLE",
    168: "PUTT FOR THE MATCH",
    169: "COMPETITION",           # main menu item 2 and title of its menu
    170: "HIGH SCORES",           # main menu item 0xA, title of the table
    171: "HEAD TO HEAD",          # menu item 4 and title of its menu
    172: "OPTIONS",               # menu item 7 and title of its menu
    173: "MUSIC ON",
    174: "MUSIC OFF",
    175: "HINTS ON",
    176: "HINTS OFF",
    177: "RESUME",                # pause menu item 0x11
    178: "",                      # not used
    179: "SCORE CARD",            # pause menu item 0x14 (and item 0xB)
    180: "",                      # not used
    181: "RETRY HOLE",            # item 0x13, in no menu
    182: "HOLES",                 # "18 HOLES"
    183: "LOCKED",                # hole select, a hole not yet reached
    184: "TRIPLE BOGEY.",
    185: "SCORE",                 # high score column
    # 186 to 218: the hint lines (GolfHud.hintLines), at most about 20 letters each
    186: "HINT:",
    187: "ARROWS OR LEFT SOFT",   # 187 to 192 are shown at the tee and in the map view
    188: "KEY OPEN THE MAP.",
    189: "RED MARKS: THE BALL",
    190: "CANNOT LAND THERE.",
    191: "5 OR 7 CLOSES THE",
    192: "MAP AGAIN.",
    193: "PRESS 5 TO SWING.",     # 193 to 195 at the tee only
    194: "1 AND 3 CHANGE THE",
    195: "CLUB.",
    196: "SWING:",                # swing hints; 197 to 201 on easy
    197: "5 STARTS THE POWER",
    198: "BAR. PRESS 5 AGAIN",
    199: "TO HIT. THE FULLER",
    200: "THE BAR, THE LONGER",
    201: "THE SHOT.",
    202: "RIGHT SOFT KEY",        # 202 to 204 on every difficulty
    203: "CANCELS THE SWING.",
    204: "KEY 7: SOFT SHOT.",
    205: "5 STARTS THE POWER",    # 205 to 210 on normal and hard
    206: "BAR, 5 SETS POWER.",
    207: "THE BAR RUNS BACK:",
    208: "PRESS 5 ON THE MARK",
    209: "TO HIT STRAIGHT.",
    210: "OFF THE MARK HOOKS.",
    211: "THE WIND MOVES IT!",    # hard only
    212: "ON THE GREEN THE",      # 212 to 218 on the green
    213: "PUTTER IS SET.",
    214: "AIM WITH THE ARROWS,",
    215: "5 STARTS THE PUTT,",
    216: "5 AGAIN HITS IT.",
    217: "THE NUMBER SHOWS",
    218: "THE FEET TO THE CUP.",
    219: "A SAVED GAME EXISTS.",  # dialog before a new game over a saved one
    220: "START A NEW ONE",
    221: "AND LOSE IT?",
    # 222 to 224: image files read into Level.levelImages (nothing draws them)
    222: "map1.png",
    223: "tile.png",
    224: "people.png",
}

# Terrain codes of the level records, the ones Ballistics.cellAt returns (GolfHud.getLieName,
# SwingController, GameScreen).
OFF_MAP = 0      # outside the map; cellAt answers 0 there itself
FAIRWAY = 1
CUP = 2          # the hole: cellAt answers it within a unit of the pin
ROUGH = 3
BUNKER = 4       # sand: the sand wedge is forced
GREEN = 5
WATER = 7        # the ball cannot land: penalty
FRINGE = 8
OUT = 9          # out of bounds: the ball cannot land: penalty

PARS = [4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4]              # GameScreen.holePars
SIZES = [800, 1000, 850, 520, 1278, 800, 600, 1030, 800,                   # GolfHud.courseWidths
         1120, 970, 980, 730, 530, 1250, 800, 510, 1030]


def holes():
    """The 18 level records, in their plainest working form.

    Course units: a unit is half a yard (the hole select shows distance / 2 in yards), and
    GolfHud.courseWidths of a hole is 100 minimap pixels. The hole runs up the map, which is
    courseWidths / 2 wide and courseWidths high: out of bounds round the edge, rough inside, a
    fairway from the tees to the green, the green with a fringe, the cup under the pin, sand and
    water on some holes. This function alone makes the holes, so they can be refined here.

    Each record: u8 hole number; four points, s16 x then s16 y: back, middle and front tee, then
    the pin; u16 columns, u16 rows, u8 cell size in units; u8 wind sector (0 none, 1 blowing up the
    map, then clockwise by 45 degrees) and u8 wind force; u8 the green's slope sector (0 flat, else
    the way downhill, counted as the wind's) and u8 its steepness (1 or 2); one terrain byte per
    cell, row by row. The cup is no cell: Ballistics.cellAt answers 2 within a unit of the pin.
    """
    cell = 8
    # per hole: fairway shape, water, bunkers (see shape())
    plans = [
        ("straight", None, "green"),
        ("right", "creek", "fairway"),
        ("left", None, "fairway"),
        ("straight", "front", "green"),
        ("s", "side", "both"),
        ("straight", "side", None),
        ("straight", None, "green"),
        ("straight", "creek", "green"),
        ("right", None, "both"),
        ("straight", "pond", "green"),
        ("left", None, "green"),
        ("straight", "creek", None),
        ("straight", None, "both"),
        ("straight", "front", "green"),
        ("left", "side", "fairway"),
        ("straight", None, "green"),
        ("straight", None, "both"),
        ("right", "side", "green"),
    ]
    # per hole: (wind sector, wind force), (slope sector, steepness)
    winds = [(0, 0), (3, 6), (7, 4), (1, 8), (5, 5), (0, 0), (2, 7), (8, 6), (4, 3),
             (6, 9), (0, 0), (3, 5), (7, 8), (1, 3), (5, 10), (2, 4), (0, 0), (6, 7)]
    slopes = [(0, 0), (3, 1), (0, 0), (7, 1), (5, 2), (1, 1), (0, 0), (4, 1), (6, 2),
              (0, 0), (2, 1), (8, 1), (0, 0), (5, 1), (3, 2), (0, 0), (7, 2), (1, 1)]
    records = []
    for i in range(18):
        size = SIZES[i]
        cols = (size // 2 + cell - 1) // cell
        rows = (size + cell - 1) // cell
        width = cols * cell
        height = rows * cell
        bend, water, sand = plans[i]
        centre = width // 2
        # points sit on cell centres
        def snap(v):
            return v // cell * cell + cell // 2
        if bend == "right":
            tee_x, pin_x, turn = snap(width * 3 // 10), snap(width * 7 // 10), ("up", height * 45 // 100)
        elif bend == "left":
            tee_x, pin_x, turn = snap(width * 7 // 10), snap(width * 3 // 10), ("up", height * 45 // 100)
        else:
            tee_x, pin_x, turn = snap(centre), snap(centre), None
        pin = (pin_x, snap(68))
        tees = [(tee_x, snap(height - 48)), (tee_x, snap(height - 72)), (tee_x, snap(height - 96))]
        # the fairway's middle line, from the tee to the green
        if bend == "s":
            line = [(tee_x, height - 40), (snap(width * 3 // 10), height * 2 // 3),
                    (snap(width * 7 // 10), height // 3), (pin_x, pin[1])]
        elif turn:
            line = [(tee_x, height - 40), (tee_x, turn[1]), (pin_x, pin[1])]
        else:
            line = [(tee_x, height - 40), (pin_x, pin[1])]
        cells = bytearray([ROUGH]) * (cols * rows)

        def paint(code, inside):
            for r in range(rows):
                for c in range(cols):
                    if inside(c * cell + cell // 2, r * cell + cell // 2):
                        cells[r * cols + c] = code

        def near_line(x, y, half):
            for (ax, ay), (bx, by) in zip(line, line[1:]):
                dx, dy = bx - ax, by - ay
                t = ((x - ax) * dx + (y - ay) * dy) / float(dx * dx + dy * dy)
                t = max(0.0, min(1.0, t))
                if math.hypot(x - ax - t * dx, y - ay - t * dy) <= half:
                    return True
            return False

        def disc(cx, cy, radius):
            return lambda x, y: math.hypot(x - cx, y - cy) <= radius

        paint(FAIRWAY, lambda x, y: near_line(x, y, 36))
        if water == "creek":
            top = snap(height * 45 // 100)
            paint(WATER, lambda x, y: top - 12 <= y <= top + 12)
        elif water == "front":
            paint(WATER, lambda x, y: abs(x - pin[0]) <= 72 and pin[1] + 60 <= y <= pin[1] + 100)
        elif water == "side":
            side = 24 if pin_x >= centre else width - 24
            paint(WATER, disc(side, height // 2, 56))
        elif water == "pond":
            paint(WATER, disc(width - 40, height * 3 // 5, 48))
        if sand in ("fairway", "both"):
            paint(BUNKER, disc(line[-2][0] + 60, height // 2, 16))
        paint(FRINGE, disc(pin[0], pin[1] + 8, 48))
        paint(GREEN, disc(pin[0], pin[1] + 8, 40))
        if sand in ("green", "both"):
            paint(BUNKER, disc(pin[0] - 60, pin[1] + 24, 16))
            paint(BUNKER, disc(pin[0] + 56, pin[1] + 56, 12))
        paint(FAIRWAY, lambda x, y: abs(x - tee_x) <= 24 and height - 112 <= y <= height - 32)
        paint(OUT, lambda x, y: x < 16 or y < 16 or x > width - 16 or y > height - 16)
        records.append((i + 1, tees + [pin], cols, rows, cell, winds[i] + slopes[i], bytes(cells)))
    return records


def level_record(hole, points, cols, rows, cell, weather, cells):
    data = struct.pack(">B", hole)
    for x, y in points:
        data += struct.pack(">hh", x, y)
    data += struct.pack(">HHB4B", cols, rows, cell, *weather) + cells
    return data


def main():
    count = max(STRINGS) + 1
    texts = [STRINGS.get(i, "").encode("utf-8") for i in range(count)]
    offsets, at = [], 0
    for t in texts:
        offsets.append(at)
        at += 2 + len(t)
    table = struct.pack(">H", count) + b"".join(struct.pack(">I", o) for o in offsets)
    table += b"".join(struct.pack(">H", len(t)) + t for t in texts)
    levels = [level_record(*r) for r in holes()]
    level_table = struct.pack(">H", len(levels)) + b"".join(struct.pack(">H", len(l)) + l for l in levels)
    head = 2 + 2 * 4
    data = struct.pack(">HII", 2, head, head + len(table)) + table + level_table
    with open(DEST, "wb") as f:
        f.write(data)
    print("%s: %d strings, %d levels, %d bytes" % (os.path.relpath(DEST), count, len(levels), len(data)))


if __name__ == "__main__":
    main()
