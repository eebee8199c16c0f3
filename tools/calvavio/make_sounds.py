#!/usr/bin/env python3
# Makes src/main/resources/calvavio/s.bin: the 14 tones playSound hands to the Sound stand-in as
# Nokia ringing tone data (FORMAT_TONE), each the smallest valid one: a basic song of one pattern
# holding one quarter note, in the pack layout loadResource reads (u32 LE count of offsets, the
# offsets u32 LE from the end of the table, then the entries).
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', 'src', 'main',
                   'resources', 'calvavio')


def tone(note):
    bits = ('00000010'          # two commands
            '0100101'           # ringing tone programming
            '0011101'           # sound
            '001'               # basic song
            '0000'              # no title
            '00000001'          # one pattern
            '00' '00' '0000'    # pattern header, pattern A, no loop
            '00000001'          # one instruction
            '001' + format(note, '04b') + '010' + '00'   # a quarter note
            + '00000000')       # command end
    bits += '0' * (-len(bits) % 8)
    return bytes(int(bits[i:i + 8], 2) for i in range(0, len(bits), 8))


entries = [tone(1 + i % 12) for i in range(14)]
offsets = [0]
for e in entries:
    offsets.append(offsets[-1] + len(e))
with open(os.path.join(OUT, 's.bin'), 'wb') as f:
    f.write(struct.pack('<I', len(offsets)) + b''.join(struct.pack('<I', o) for o in offsets) + b''.join(entries))
