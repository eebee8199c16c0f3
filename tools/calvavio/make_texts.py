#!/usr/bin/env python3
# Makes src/main/resources/calvavio/o.bin, CalvaVio's text table, as loadTexts/readStrings read
# it: u16 BE 0 (no first table), u16 BE count, count x 4 bytes skipped, then count strings as
# DataInputStream.readUTF reads them. Each text is written afresh from how the code uses its id.
import os
import struct

T = [''] * 272

# 0..29: the 30 rivals of the tour. 9 is also the bonus golfer and the CPU opponent of a player
# with a club set; 7 is the CPU opponent of the bonus golfer. Each fits the standings' name column,
# 56 pixels in the small font.
RIVALS = ['Ada Fay', 'Bo Kerr', 'Cy Marr', 'Dot Rees', 'Eli Sand', 'Flo Tate', 'Gus Lee', 'Hal Orr',
          'Ivy Cole', 'Vera Jax', 'Kit Pell', 'Lou Bray', 'Mo Fenn', 'Ned Quin', 'Opal Lin', 'Pip Hart',
          'Quin Ash', 'Ros Tell', 'Sid Vane', 'Tess Ray', 'Uma Fox', 'Vic Dorr', 'Wes Lind', 'Xan Pike',
          'Yul Gray', 'Zia Ford', 'Abe King', 'Bea Holt', 'Cal Rix', 'Dee Wray']
T[0:30] = RIVALS
T[30] = 'GREEN'           # right soft key on the hole map: to the green map
T[31] = ' TO PLAY'        # after a player's name, turn start
T[32] = 'MAP'             # right soft key while aiming
T[33] = 'MENU'            # left soft key while aiming; in-game menu title
# 34 + surface: the lie
T[34] = 'GREEN'
T[35] = 'FAIRWAY'
T[36] = 'ROUGH'
T[37] = 'DEEP ROUGH'
T[38] = 'SAND'
T[39] = 'TEE'
T[40] = 'WATER'
T[41] = 'ROUGH'
T[42] = 'HAZARD'
T[43] = 'OUT OF PLAY'
T[44] = 'GREAT SHOT!'
T[45] = 'ON THE GREEN'
T[46] = 'SHOT '
T[47] = 'H'               # standings column: holes played
T[48] = ' TO PIN'
T[49] = ' FEET'
T[50] = 'Y'
T[51] = 'FT'
T[52] = ' YARDS'
T[54] = 'TOTAL'
T[55] = 'FRONT 9'
T[56] = 'BACK 9'
T[57] = 'BAD LUCK.'
T[58] = 'NEVER MIND.'
T[73] = 'STANDINGS'
T[74] = '#'
T[75] = '+/-'
T[76] = 'ON'
T[77] = 'OFF'
# 78 + club
T[78:92] = ['1W', '3W', '5W', '2I', '3I', '4I', '5I', '6I', '7I', '8I', '9I', 'SW', 'PW', 'PUTT']
T[92] = '-'               # an empty high-score name
T[93] = 'Greenmoor Links'
T[94] = 'HOLE GUIDE'
T[95] = 'Back'
T[96] = 'Mid'
T[97] = 'Front'
T[98] = 'SCORECARD'
T[99] = 'THIS PUTT'
T[101] = 'DECIDES IT'
T[102] = 'HALVES HOLE'
T[103] = ' UP'
T[104] = ' DOWN'
T[105] = 'ALL SQUARE'
T[106] = 'PUTT FOR'
T[107] = 'PAR'
T[108] = 'BIRDIE'
T[109] = 'EAGLE'
T[110] = 'ALBATROSS'
T[111] = 'HOLE IN ONE!'
T[112] = 'WHAT A SHOT!'
T[113] = 'ALBATROSS!'
T[114] = 'THREE UNDER'
T[115] = 'EAGLE!'
T[116] = 'TWO UNDER'
T[117] = 'BIRDIE!'
T[118] = 'ONE UNDER'
T[119] = 'PAR'
T[120] = 'BOGEY'
T[121] = 'ONE OVER'
T[122] = 'KEEP GOING'
T[123] = 'DOUBLE BOGEY'
T[124] = 'TRIPLE BOGEY'
T[125] = ' OVER PAR'
T[126] = 'TAP IN'
T[127] = 'BALL PICKED UP'
T[128] = '%'
T[129] = 'OUT OF RANGE'
T[131] = 'CLOSE!'
T[132] = 'VERY CLOSE!'
T[133] = 'NICE SHOT'
T[136] = 'P'
T[137] = '#'
T[138] = 'PLAYER'
T[139] = 'SET'
T[140] = '+/-'
T[141] = 'HOLE'
T[142] = 'SKILL'
T[144] = 'SOUND ON?'
T[146] = 'OK'
T[147] = 'NO'
T[148] = 'OK'
T[149] = 'PRESS ANY KEY'
T[150] = 'SET '
T[151] = 'DIST'
T[152] = 'CTRL'
T[153] = 'CHIP'
T[154] = 'HOLE'
T[155] = 'PAR'
T[156] = 'ALL 18'
T[157] = 'BEGINNER'
T[158] = 'AMATEUR'
T[159] = 'PRO'
T[161] = 'LOADING...'
T[162] = 'LEAVE THE'
T[163] = 'GAME NOW?'
T[164] = 'LEAVE THIS GAME.'
T[165] = 'ARE YOU SURE?'
T[166] = 'YOUR SAVED GAME'
T[167] = 'WILL BE LOST.'
T[168] = 'THE WHOLE HOLE'
T[169] = 'THE GREEN'
T[173] = "VERA'S SET"
# Help and about, 170..218 without 173, in the order helpTexts shows them (219 is a blank line).
HELP = [
    (170, 'HELP AND ABOUT'),
    (171, 'A round of golf'), (172, 'on 18 holes.'), (174, 'Made by'), (175, 'examplesoft.'),
    (176, 'Version '), (177, 'Play alone, on tour'), (178, 'or against the phone.'),
    (179, 'THE KEYS'),
    (180, '2 4 6 8: aim'), (181, '5: swing'),
    (182, '1 and 3: club'), (183, '7: meter scale'),
    (184, 'Left soft: menu'), (185, 'Right soft: map'),
    (186, 'Hole map: arrows'), (187, 'scroll the view.'),
    (188, 'THE SWING'), (189, '5 starts the meter.'),
    (190, '5 again sets the'), (191, 'power. Above the'), (192, 'first skill, a third'),
    (193, '5 sets how straight'), (194, 'the ball flies.'),
    (195, 'As a beginner, left'), (196, 'and right set it.'),
    (197, 'THE LIE'), (198, 'Rough and sand cost'), (199, 'distance.'),
    (200, 'Water and out of'), (201, 'play cost a stroke.'),
    (202, 'In a hazard the'), (203, 'ball is put back'), (204, 'with a stroke.'),
    (205, 'THE MODES'), (206, 'Challenge: one hole'), (207, 'at a time, at or'),
    (208, 'under par opens'), (209, 'the next hole.'), (210, 'Tour: 18 holes'),
    (211, 'against 30 rivals.'), (212, 'Stroke play: fewest'), (213, 'strokes wins.'),
    (214, 'Match play: most'), (215, 'holes won wins.'), (216, 'The game saves'),
    (217, 'itself at each shot.'), (218, 'Good golfing!'),
]
for i, s in HELP:
    T[i] = s
T[219] = ''
CREDITS = ['CREDITS', 'Game design', 'examplesoft', 'Programming', 'examplesoft',
           'Pictures', 'plain placeholders', 'Texts', 'written afresh', 'Courses',
           '18 plain holes', 'Thanks to', 'every player']
T[220:233] = CREDITS
T[233] = 'BACK'
T[234] = 'CONTINUE'
T[235] = 'PLAY'
T[236] = 'OPTIONS'
T[237] = 'HELP'
T[238] = 'CREDITS'
T[239] = 'CLUB SET'
T[240] = 'NEW RECORD'
T[241] = 'HOLES'
T[243] = 'EXIT'
T[244] = 'CHALLENGE'
T[245] = 'VERSUS'
T[246] = 'SOUND'
T[247] = 'TOUR'
T[248] = 'STROKE PLAY'
T[249] = 'MATCH PLAY'
T[250] = 'RESUME'
T[251] = 'QUIT GAME'
T[252] = 'HIGH SCORES'
T[253] = 'LOCKED'
T[254] = 'WELL DONE!'
T[255] = 'YOU HAVE WON'
T[256] = 'THE TOUR.'
T[257] = 'A NEW TROPHY'
T[258] = 'THE BONUS SET'
T[259] = 'CAN NOW BE'
T[260] = 'CHOSEN.'
T[261] = 'THE STROKE PLAY.'
T[262] = 'THE MATCH PLAY.'
T[263] = 'A NEW CUP'
T[264] = 'YOU CAME'
T[265] = 'YOU LOST.'
T[266] = 'TRY AGAIN!'
T[267] = 'OVER PAR.'
T[268] = 'TRY AGAIN?'
T[269] = 'NEXT HOLE OPEN:'
T[271] = 'SKIP'

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main',
                   'resources', 'calvavio', 'o.bin')
data = bytearray(struct.pack('>H', 0))
data += struct.pack('>H', len(T)) + bytes(4 * len(T))
for s in T:
    b = s.encode('ascii')
    data += struct.pack('>H', len(b)) + b
with open(out, 'wb') as f:
    f.write(data)
