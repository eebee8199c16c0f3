package unnamed;

public class AnimPlayer {
    public ImageLoader spriteSet;
    public int frameIndex;
    public int sequenceIndex;
    public int sequenceId;
    public byte frameTicks;
    public boolean loop;
    public boolean finished;

    /**
     * Returns -1 when there is no sequence or the tick counter is negative. With hold set, the
     * tick wait is skipped and the animation steps at once.
     */
    public int nextFrame(boolean hold) {
        if (frameIndex == -1) return -1;
        if (frameTicks < 0) return -1;
        if (!hold) {
            frameTicks++;
            if (frameTicks < spriteSet.getFrameTicks(sequenceId, sequenceIndex)) return frameIndex;
        }
        sequenceIndex++;
        if (sequenceIndex >= spriteSet.sequenceLengths[sequenceId]) {
            // At the end of a sequence, loop wraps to frame 0 while a non-looping one keeps the
            // last frame showing; finished is set either way.
            if (loop) sequenceIndex = 0; else sequenceIndex--;
            finished = true;
        }
        frameIndex = spriteSet.getFrameIndex(sequenceId, sequenceIndex);
        frameTicks = 0;
        return frameIndex;
    }

    public void load(byte[] data, int offset) {
        // The first two bytes of the record are skipped
        offset += 2;
        // The sprite-set byte is signed, so it must stay below 128 to index spriteSets.
        spriteSet = GameCanvas.spriteSets[data[offset++]];
        // Masking makes this 0..255, so a loaded sequence is never -1.
        sequenceId = data[offset++] & 0xFF;
        setSequence(sequenceId);
    }

    public void setSequence(int sequence) {
        finished = false;
        sequenceId = sequence;
        // Sequence -1 clears the frame; loop and frameTicks are left as they were.
        if (sequenceId == -1) {
            frameIndex = -1;
            sequenceIndex = -1;
        } else {
            sequenceIndex = 0;
            frameTicks = 0;
            frameIndex = spriteSet.getFrameIndex(sequenceId, sequenceIndex);
            loop = false;
        }
    }
}
