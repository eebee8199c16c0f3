package calvavio;

import phone.Phone;

/** CalvaVio's keys on the default device, and the way from the splash to the main menu. */
final class Keys {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Keys() {
    }

    /**
     * Presses a key and holds it until the game's thread has read it: a frame that loads pictures
     * can take longer than the phone's 150 ms press.
     */
    static void hit(Phone p, int key) throws Exception {
        int action = action(key);
        p.until("no key latched", 2000, () -> p.number("CalvaVio.GolfCanvas.pendingKey") == 0);
        p.keyDown(key);
        try {
            // the phone hands the key on in its own event thread: first it is latched ...
            for (int i = 0; i < 15 && p.number("CalvaVio.GolfCanvas.pendingKey") != key
                    && p.number("CalvaVio.GolfCanvas.keyAction") != action; i++)
                Thread.sleep(20);
            // ... then a frame reads it
            p.until("the key " + key + " read", 3000, () -> p.number("CalvaVio.GolfCanvas.pendingKey") != key
                    || p.number("CalvaVio.GolfCanvas.keyAction") == action);
        } finally {
            p.keyUp(key);
        }
        Thread.sleep(Phone.KEY_MS);
    }

    /** The action the game reads for a key code (readKeyAction). */
    private static int action(int key) {
        switch (key) {
            case -1: case '2': return 1;
            case -4: case '6': return 2;
            case -2: case '8': return 3;
            case -3: case '4': return 4;
            case -5: case '5': return 5;
            case -6: return 6;
            case -7: return 7;
            case '3': return 8;
            case '9': return 9;
            case '7': return 10;
            case '1': return 11;
            default: return 0;
        }
    }

    static void hit(Phone p, int key, int times) throws Exception {
        for (int i = 0; i < times; i++)
            hit(p, key);
    }

    /** Starts the suite, waits out the splash, answers the sound prompt and opens the main menu. */
    static Phone toMainMenu(boolean sound) throws Exception {
        Phone p = Phone.start("calvavio");
        return fromSplash(p, sound);
    }

    static Phone fromSplash(Phone p, boolean sound) throws Exception {
        p.until("CalvaVio.GolfCanvas.gameState", 107, 10000);
        hit(p, sound ? RIGHT_SOFT : LEFT_SOFT);
        p.until("CalvaVio.GolfCanvas.soundAsked", 1, 2000);
        hit(p, FIRE);
        p.until("CalvaVio.GolfCanvas.gameState", 101, 2000);
        return p;
    }
}
