// Stand-in for the Nokia UI API's Sound, the phone's speaker, which no registry serves: it keeps
// the state the game asks for and plays nothing.
package com.nokia.mid.sound;

public class Sound {

    private int state;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        // 1: stopped.
        state = 1;
    }

    public void play(int loop) {
        // 0: playing.
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
