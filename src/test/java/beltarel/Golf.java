package beltarel;

import javax.microedition.rms.RecordStore;

import phone.Phone;

/** What the BeltaRel tests share: its device, its key codes, and the way from the start to the main menu. */
final class Golf {

    static final String DEVICE = "beltarel/device.xml";
    /** The record store of the high-score table. */
    static final String SCORES = "2";
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private Golf() {
    }

    static Phone start() throws Exception {
        return Phone.start("beltarel", DEVICE);
    }

    /** Skips the splash with a key, answers the sound prompt with No, and leaves the title screen. */
    static void toMenu(Phone p) throws Exception {
        p.until("unnamed.GameData.gameState", 100, 5000);
        p.until("the splash", 5000, () -> p.get("unnamed.GameCanvas.textLines") != null);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 107, 5000);
        press(p, LEFT_SOFT);
        p.until("unnamed.GameData.gameState", 120, 5000);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 101, 5000);
        // the menu page is drawn (twice) before it takes keys
        p.until("unnamed.GameCanvas.redrawPasses", 2, 5000);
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

    /** Waits until the game has counted the given number of frames (in frameCount, 0 to 63). */
    static void waitFrames(Phone p, int frames) throws Exception {
        int from = p.number("unnamed.GameCanvas.frameCount");
        p.until(frames + " frames", 5000, () -> (p.number("unnamed.GameCanvas.frameCount") - from + 64) % 64 >= frames);
    }

    /**
     * Swings as a player who watches the meter: starts it, stops the power where the target gauge
     * stands (energyLevel, 3 units each), and on the harder levels stops the returning marker on
     * the line. Returns when the ball is on its way.
     */
    static void swing(Phone p) throws Exception {
        p.until("unnamed.GameCanvas.animPhase", 0, 10000);
        // the first presses may close tip popups
        for (int i = 0; i < 5 && number(p, "animPhase") == 0; i++)
            press(p, FIRE);
        // the gauge stands at 3 units a level, or 10 on the short swing; the ball carries 18/20 of
        // it with clubs 7 to 10 and 17/20 with the others, so the bar goes a little past
        int club = p.number("unnamed.GameData.club");
        int target = Math.min(58, (p.flag("unnamed.GameCanvas.shortSwing") ? 10 : 3) * number(p, "aimPower") * (club > 6 && club <= 10 ? 11 : 12) / 10 - 2);
        p.until("the power", 10000, () -> number(p, "barWidth") >= target || number(p, "animPhase") == 2);
        press(p, FIRE);
        if (number(p, "animPhase") >= 3) {
            p.until("the marker on its way back", 10000, () -> number(p, "animPhase") == 4 && number(p, "barOffset") <= 4);
            press(p, FIRE);
        }
        p.until("the shot", 10000, () -> p.number("unnamed.GameData.playState") != 5);
    }

    static short[] pos(Phone p, String field) throws Exception {
        return (short[]) p.get("unnamed.GameCanvas." + field);
    }

    /** In the aim state, moves the aim point (targetPos) onto x, y with the arrow keys. */
    static void aimAt(Phone p, int x, int y) throws Exception {
        for (int i = 0; i < 40; i++) {
            short[] aim = pos(p, "targetPos");
            int dx = x - aim[0], dy = y - aim[1];
            if (dx == 0 && dy == 0)
                return;
            int key = dx > 0 ? RIGHT : dx < 0 ? LEFT : dy > 0 ? DOWN : UP;
            int far = Math.abs(dx != 0 ? dx : dy);
            // a tip popup takes the keys until select closes it; a held key runs the aim point
            if (number(p, "popupStep") != 0)
                press(p, FIRE);
            else if (far > 8)
                p.hold(key, far * 12);
            else
                press(p, key);
        }
    }

    /**
     * Plays the turn as a player who aims where the game suggests, moved against the wind as far
     * as the wind will carry the ball, and swings to the target gauge.
     */
    static void playShot(Phone p) throws Exception {
        toAim(p);
        if (!p.flag("unnamed.GameData.putting")) {
            short[] aim = pos(p, "targetPos");
            short[] ball = pos(p, "ballPos");
            int distance = (int) Math.sqrt((aim[0] - ball[0]) * (aim[0] - ball[0]) + (aim[1] - ball[1]) * (aim[1] - ball[1]));
            int club = p.number("unnamed.GameData.club");
            int factor = club < 3 ? 5 : club < 11 ? 4 : club < 13 ? 5 : 0;
            int slope = ((short[][]) p.get("unnamed.GameData.powerTable"))[0][club];
            int[] wind = {p.number("unnamed.GameData.windX"), p.number("unnamed.GameData.windY")};
            int[] drift = new int[2];
            for (int a = 0; a < 2; a++)
                if (wind[a] != 0)
                    drift[a] = wind[a] * factor / 7 * (distance * (club > 6 && club <= 10 ? 18 : 17) / 20) / slope + 2 * wind[a] / Math.abs(wind[a]);
            aimAt(p, aim[0] - drift[0], aim[1] - drift[1]);
        }
        for (int i = 0; i < 3 && p.number("unnamed.GameData.playState") == 4; i++)
            press(p, FIRE);
        p.until("unnamed.GameData.playState", 5, 5000);
        swing(p);
    }

    /** From the player's turn (state 2) closes the popups and goes on to aim (state 4). */
    static void toAim(Phone p) throws Exception {
        // the hole's intro and fly-over are skipped
        while (p.number("unnamed.GameData.playState") < 2)
            press(p, FIRE);
        p.until("the turn", 20000, () -> p.number("unnamed.GameData.playState") == 2 || p.number("unnamed.GameData.playState") == 4);
        // select closes a popup; an arrow goes on to aim (select would swing at once after a
        // hole's first shot)
        for (int i = 0; i < 12 && p.number("unnamed.GameData.playState") == 2; i++)
            press(p, number(p, "popupStep") != 0 ? FIRE : UP);
        p.until("unnamed.GameData.playState", 4, 5000);
    }

    /** Waits for the shot's flight and scoring, closing the result popups with select. */
    static void finishShot(Phone p) throws Exception {
        p.until("the shot's result", 30000, () -> {
            int s = p.number("unnamed.GameData.playState");
            return s != 5 && s != 6 && s != 11 && s != 14 && s != 17;
        });
        while (p.number("unnamed.GameData.playState") == 7) {
            if (number(p, "popupStep") != 0)
                press(p, FIRE);
            else
                waitFrames(p, 1);
        }
    }

    /** Plays the player's turns until the hole is over (the game leaves the player's states). */
    static void playHole(Phone p) throws Exception {
        int hole = number(p, "currentHole");
        while (true) {
            playShot(p);
            finishShot(p);
            p.until("the next turn or the hole's end", 30000, () -> {
                int s = p.number("unnamed.GameData.playState");
                return s == 2 || s == 15 && number(p, "outcome") != 3 || number(p, "currentHole") != hole || p.number("unnamed.GameData.gameState") != 110;
            });
            if (p.number("unnamed.GameData.playState") != 2 || number(p, "currentHole") != hole)
                return;
        }
    }

    /** Offsets in the saved game (store "5", GameCanvas.saveGame). */
    static final int ROUND = 5, HOLE = 10, TOTAL = 24, DONE = 25, SIDE = 36, CPU_TURN = 38;

    /** Offset of holeStrokes[hole][column] (strokes of a side or a round) in the saved game. */
    static int strokes(int hole, int column) {
        return 46 + hole * 6 + new int[] {0, 2, 4, 5}[column];
    }

    /** Writes bytes into the saved game, as pairs of offset and value. */
    static void editSave(int... pairs) throws Exception {
        RecordStore store = RecordStore.openRecordStore("5", false);
        byte[] save = store.getRecord(1);
        for (int i = 0; i < pairs.length; i += 2)
            save[pairs[i]] = (byte) pairs[i + 1];
        store.setRecord(1, save, 0, save.length);
        store.closeRecordStore();
    }

    /** Writes a record of a store of an earlier session. */
    static void store(String name, byte[] record) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(record, 0, record.length);
        store.closeRecordStore();
    }

    static int number(Phone p, String field) throws Exception {
        return p.number("unnamed.GameCanvas." + field);
    }

    /** Waits until the menu selection is the item and selects it. */
    static void choose(Phone p, int item) throws Exception {
        p.until("unnamed.GameCanvas.selectedIndex", item, 3000);
        press(p, FIRE);
    }

    /** In the main menu: single hole; waits for the hole list. */
    static void toHoles(Phone p) throws Exception {
        choose(p, 2);
        p.until("unnamed.GameData.menuState", -7, 3000);
    }

    /**
     * In the main menu: new game, tournament; waits for the page that opens (menuState): the golfers
     * (-2), or the question before a saved game is overwritten (-15).
     */
    static void newTournament(Phone p, int page) throws Exception {
        choose(p, 3);
        choose(p, 13);
        p.until("unnamed.GameData.menuState", page, 3000);
    }

    /** On the difficulty page (on 42 at first) selects the item, and waits for the first hole. */
    static void difficulty(Phone p, int item) throws Exception {
        p.until("unnamed.GameCanvas.currentPage", 40, 3000);
        if (item != 42)
            press(p, item > 42 ? DOWN : UP);
        choose(p, item);
        p.until("unnamed.GameData.gameState", 110, 10000);
    }

    /** From the start to the main menu and its Continue; waits for the saved game's hole. */
    static void resume(Phone p) throws Exception {
        toMenu(p);
        choose(p, 1);
        p.until("unnamed.GameData.gameState", 110, 10000);
    }

    /** From the player's turn opens the pause menu with the left soft key. */
    static void pause(Phone p) throws Exception {
        toAim(p);
        press(p, LEFT_SOFT);
        p.until("unnamed.GameCanvas.currentPage", 26, 3000);
    }

    /** In the pause menu: quit, and yes; waits for the main menu. */
    static void quit(Phone p) throws Exception {
        choose(p, 28);
        p.until("unnamed.GameData.menuState", -13, 3000);
        press(p, RIGHT_SOFT);
        p.until("unnamed.GameCanvas.currentPage", 0, 3000);
    }
}
