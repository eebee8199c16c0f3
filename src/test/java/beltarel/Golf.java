package beltarel;

import phone.Phone;

/** What the BeltaRel tests share: its device, its key codes, and the way from the start to the main menu. */
final class Golf {

    static final String DEVICE = "beltarel/device.xml";
    /** The record store of the high-score table. */
    static final String SCORES = "6";
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Golf() {
    }

    static Phone start() throws Exception {
        return Phone.start("beltarel", DEVICE);
    }

    /** Skips the splash with a key, answers the sound prompt with No, and leaves the title screen. */
    static void toMenu(Phone p) throws Exception {
        p.until("unnamed.GameData.maxPower", 100, 5000);
        p.until("the splash", 5000, () -> p.get("unnamed.GameCanvas.textLines") != null);
        press(p, FIRE);
        p.until("unnamed.GameData.maxPower", 107, 5000);
        press(p, LEFT_SOFT);
        p.until("unnamed.GameData.maxPower", 120, 5000);
        press(p, FIRE);
        p.until("unnamed.GameData.maxPower", 101, 5000);
        // the menu page is drawn (twice) before it takes keys
        p.until("unnamed.GameCanvas.stateCounter", 2, 5000);
    }

    /**
     * Presses a key and holds it until the game's thread has run a whole frame with it, then
     * releases it: the game reads the held key once a frame, and its frames slow down when it
     * loads a sound or collects garbage.
     */
    static void press(Phone p, int key) throws Exception {
        waitFrames(p, 0);
        p.keyDown(key);
        waitFrames(p, 2);
        p.keyUp(key);
        waitFrames(p, 1);
    }

    static void press(Phone p, int key, int times) throws Exception {
        for (int i = 0; i < times; i++)
            press(p, key);
    }

    /** Waits until the game has counted the given number of frames (in lastKey, 0 to 63). */
    static void waitFrames(Phone p, int frames) throws Exception {
        int from = p.number("unnamed.GameCanvas.lastKey");
        p.until(frames + " frames", 5000, () -> (p.number("unnamed.GameCanvas.lastKey") - from + 64) % 64 >= frames);
    }

    static int number(Phone p, String field) throws Exception {
        return p.number("unnamed.GameCanvas." + field);
    }

    /** Waits until the menu selection is the item and selects it. */
    static void choose(Phone p, int item) throws Exception {
        p.until("unnamed.GameCanvas.selectedIndex", item, 3000);
        press(p, FIRE);
    }
}
