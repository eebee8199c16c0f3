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
        p.keyDown(key);
        try {
            Thread.sleep(100);
            p.until("the key " + key + " read", 3000,
                    () -> p.number("CalvaVio.GolfCanvas.pendingKey") != key || p.number("CalvaVio.GolfCanvas.keyAction2") != 0);
        } finally {
            p.keyUp(key);
        }
        Thread.sleep(Phone.KEY_MS);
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
        p.until("CalvaVio.GolfCanvas.menuState3", 1, 2000);
        hit(p, FIRE);
        p.until("CalvaVio.GolfCanvas.gameState", 101, 2000);
        return p;
    }
}
