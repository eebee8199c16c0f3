#!/usr/bin/env python3
"""Makes GloftVSPG's sound files as stand-ins: the smallest valid file of each type, silent, at
exactly the length GameScreen.loadAsset gives GameUtil.loadSound (updateSound reads that many
bytes and hands them to the player). Run: python3 tools/gloftvspg/make_sounds.py

  .mid: a format 0 MIDI file, one track holding a text event (the padding) and the end of track
  .wav: RIFF WAVE, PCM 8-bit mono 8000 Hz, the data silence (0x80)
"""
import os
import struct

DEST = os.path.join(os.path.dirname(__file__), "..", "..", "src", "main", "resources", "gloftvspg")

SOUNDS = [("title.mid", 2448), ("browse.mid", 291), ("comfirm.mid", 221), ("cancel.mid", 159),
          ("swing.wav", 1800), ("sand.mid", 106), ("club_select.mid", 123), ("inhole.wav", 3394),
          ("putter.wav", 2052), ("water.wav", 1644), ("ob.wav", 1560)]


def varlen(n):
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, 0x80 | (n & 0x7F))
        n >>= 7
    return bytes(out)


def midi(length, name):
    # header 14 + track header 8 + text event (delta, FF 01, length, text) + end of track 4
    room = length - 14 - 8 - 3 - 4
    size = room - 1
    while size + len(varlen(size)) > room:
        size -= 1
    text = (name + " ").encode("ascii") * (size // (len(name) + 1) + 1)
    track = b"\x00\xff\x01" + varlen(size) + text[:size] + b"\x00\xff\x2f\x00"
    data = b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) + b"MTrk" + struct.pack(">I", len(track)) + track
    assert len(data) == length, (name, len(data))
    return data


def wav(length):
    samples = length - 44
    data = (b"RIFF" + struct.pack("<I", length - 8) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8)
            + b"data" + struct.pack("<I", samples) + b"\x80" * samples)
    assert len(data) == length
    return data


def main():
    for name, length in SOUNDS:
        data = midi(length, name) if name.endswith(".mid") else wav(length)
        with open(os.path.join(DEST, name), "wb") as f:
            f.write(data)
        print("%s %d bytes" % (name, len(data)))


if __name__ == "__main__":
    main()
