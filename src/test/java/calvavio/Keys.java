package calvavio;

import phone.Phone;

/** CalvaVio's keys on the default device, and the way from the splash to the main menu. */
final class Keys {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Keys() {
    }

    /** Starts the suite, waits out the splash, answers the sound prompt and opens the main menu. */
    static Phone toMainMenu(boolean sound) throws Exception {
        Phone p = Phone.start("calvavio");
        return fromSplash(p, sound);
    }

    static Phone fromSplash(Phone p, boolean sound) throws Exception {
        p.until("CalvaVio.GolfCanvas.gameState", 107, 10000);
        p.press(sound ? RIGHT_SOFT : LEFT_SOFT);
        p.until("CalvaVio.GolfCanvas.menuState3", 1, 2000);
        p.press(FIRE);
        p.until("CalvaVio.GolfCanvas.gameState", 101, 2000);
        return p;
    }
}
