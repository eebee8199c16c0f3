package calvavio;

import static calvavio.Keys.*;
import static org.junit.Assert.assertEquals;

import phone.Phone;

/** The steps of a hole as a player takes them, waiting on the game's own thread at each. */
final class Play {

    static final String G = "CalvaVio.GolfCanvas.";

    private Play() {
    }

    static int n(Phone p, String field) throws Exception {
        return p.number(G + field);
    }

    static short[] point(Phone p, String field) throws Exception {
        short[] v = (short[]) p.get(G + field);
        return new short[] {v[0], v[1]};
    }

    static short[][] scores(Phone p) throws Exception {
        return (short[][]) p.get(G + "holeScores");
    }

    static void trace(Phone p) throws Exception {
        if (System.getProperty("trace") != null)
            System.out.println("state " + n(p, "gameState") + "/" + n(p, "playState") + " sub " + n(p, "swingPhase")
                    + " player " + n(p, "playerIndex") + " shown " + p.flag(G + "turnMessageShown") + " kind " + n(p, "messageType")
                    + "/" + n(p, "messageStep") + " end " + n(p, "endState") + " ball " + point(p, "ballMapPos")[0] + ","
                    + point(p, "ballMapPos")[1] + " green " + point(p, "ballGreenPos")[0] + "," + point(p, "ballGreenPos")[1]
                    + " putt " + p.flag(G + "canPutt") + " club " + n(p, "clubIndex") + " power " + n(p, "powerLevel"));
    }

    /** Presses a key until the check holds: a menu frame that loads pictures may miss a press. */
    static void step(Phone p, int key, String what, Phone.Check check) throws Exception {
        for (int i = 0; i < 3; i++) {
            hit(p, key);
            try {
                p.until(what, 1000, check);
                return;
            } catch (AssertionError e) {
                if (i == 2)
                    throw e;
            }
        }
    }

    /** From the main menu: Play, the mode (13 tour, 24 stroke, 25 match), set 1, range, skill. */
    static void start(Phone p, int mode, int range, int skill) throws Exception {
        step(p, DOWN, "Play", () -> n(p, "selectedItem") == 3);
        step(p, FIRE, "the Play menu", () -> n(p, "menuIndex") == 12);
        if (mode != 13) {
            step(p, DOWN, "Versus", () -> n(p, "selectedItem") == 14);
            step(p, FIRE, "the Versus menu", () -> n(p, "menuIndex") == 23);
            if (mode == 25)
                step(p, DOWN, "Match play", () -> n(p, "selectedItem") == 25);
        }
        step(p, FIRE, "the mode", () -> n(p, "menuState") == -2 || n(p, "menuState") == -15);
        if (n(p, "menuState") == -15)
            step(p, RIGHT_SOFT, "the saved game given up", () -> n(p, "menuState") == -2);
        if (mode != 13) {
            step(p, FIRE, "the range menu", () -> n(p, "menuIndex") == 36);
            for (int i = 37 + range; n(p, "selectedItem") != i; )
                step(p, DOWN, "the range", () -> n(p, "selectedItem") == i);
            step(p, FIRE, "the skill menu", () -> n(p, "menuIndex") == 40);
        } else {
            step(p, FIRE, "the skill menu", () -> n(p, "menuIndex") == 40);
        }
        for (int i = 41 + skill; n(p, "selectedItem") != i; )
            step(p, n(p, "selectedItem") > i ? UP : DOWN, "the skill", () -> n(p, "selectedItem") == i);
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
    }

    /**
     * Waits for the player's next turn, taking every screen on the way as a player in a hurry
     * would: the hole card, the flyover and the CPU's flights skipped, messages and tables closed.
     */
    static void toTurn(Phone p) throws Exception {
        p.until("the player's turn", 30000, () -> {
            trace(p);
            int c = n(p, "playState");
            boolean shown = p.flag(G + "turnMessageShown");
            if (n(p, "gameState") != 110)
                return true;
            if (c == 0 || c == 1 || c == 2 && !shown || c == 7 || c == 15 || c == 6 && n(p, "playerIndex") == 1
                    || c == 9 && !shown)
                hit(p, RIGHT_SOFT);
            return (c == 2 || c == 4) && p.flag(G + "turnMessageShown") && n(p, "playerIndex") == 0;
        });
    }

    /** One swing, the power stopped at about the given level (0..60), the accuracy near the middle. */
    static void swing(Phone p, int power) throws Exception {
        p.until("the swing meter", 3000, () -> {
            if (n(p, "playState") == 5)
                return true;
            hit(p, FIRE);
            return false;
        });
        p.until(G + "swingPhase", 0, 2000);
        hit(p, FIRE);
        p.until("the power " + power, 5000, () -> n(p, "powerLevel") >= power || n(p, "swingPhase") != 1);
        hit(p, FIRE);
        if (n(p, "swingPhase") == 3 || n(p, "swingPhase") == 4) {
            p.until("the accuracy mark", 5000, () -> n(p, "swingPhase") == 4 && n(p, "swingOffset") <= 2 || n(p, "swingPhase") == 5);
            hit(p, FIRE);
        }
        p.until("the flight", 3000, () -> n(p, "playState") != 5);
    }

    /** Waits until the shot has landed and the game has counted it. */
    static void land(Phone p) throws Exception {
        p.until("the landing", 30000, () -> {
            int c = n(p, "playState");
            return c == 7 || c == 15 || c == 2 || c == 9 || c == 0 || n(p, "gameState") != 110;
        });
    }

    /**
     * Puts the player's ball on the green a step from the cup and putts it in. A hole played out
     * with the swing meter is left to chance and takes minutes, so where a test needs a finished
     * hole the ball is set down beside the cup (the code's own pin and green origin) and holed with
     * the putter as a player would.
     */
    static void holeOut(Phone p) throws Exception {
        toTurn(p);
        int hole = n(p, "currentHole");
        short[] pin = ((short[][]) p.get(G + "pinGreenPositions"))[hole];
        byte[] origin = ((byte[][]) p.get(G + "greenOrigins"))[hole];
        short[] green = (short[]) p.get(G + "ballGreenPos");
        short[] ball = (short[]) p.get(G + "ballMapPos");
        green[0] = (short) (pin[0] + 4);
        green[1] = pin[1];
        ball[0] = (short) (green[0] / 4 + origin[0]);
        ball[1] = (short) (green[1] / 4 + origin[1]);
        for (int putt = 0; putt < 6 && !holed(p); putt++) {
            p.until("the putt", 30000, () -> {
                trace(p);
                int c = n(p, "playState");
                if (c == 7 || (c == 2 || c == 18) && !p.flag(G + "turnMessageShown"))
                    hit(p, RIGHT_SOFT);
                return holed(p) || (c == 2 || c == 4) && p.flag(G + "turnMessageShown") && p.flag(G + "canPutt");
            });
            if (!holed(p))
                swing(p, 3);
        }
    }

    /**
     * Counts the hole's first eleven strokes as taken, so that the next shot reaches the twelve at
     * which the code picks the ball up and ends the hole (a hole played out takes minutes).
     */
    static void pickUp(Phone p) throws Exception {
        toTurn(p);
        int slot = n(p, "gameMode") == 13 ? n(p, "tourRound") : 0;
        scores(p)[n(p, "currentHole")][slot] = 11;
        swing(p, 3);
        p.until("the ball picked up", 30000, () -> {
            trace(p);
            if (n(p, "playState") == 7)
                hit(p, RIGHT_SOFT);
            return ((boolean[]) p.get(G + "ballFinished"))[0] || n(p, "gameState") != 110;
        });
    }

    /** The CPU's turns, its flights skipped and its messages closed, until the check holds. */
    static void cpuPlays(Phone p, String until, Phone.Check check) throws Exception {
        p.until(until, 40000, () -> {
            trace(p);
            if (check.holds())
                return true;
            int c = n(p, "playState");
            if (c == 6 && n(p, "playerIndex") == 1 || c == 7 || c == 9 && !p.flag(G + "turnMessageShown"))
                hit(p, RIGHT_SOFT);
            return false;
        });
    }

    static boolean holed(Phone p) throws Exception {
        return ((boolean[]) p.get(G + "ballFinished"))[0] || n(p, "gameState") != 110;
    }

    /** Skips the screens with the right soft key until the check holds. */
    static void skipUntil(Phone p, String what, Phone.Check check) throws Exception {
        p.until(what, 20000, () -> {
            if (check.holds())
                return true;
            trace(p);
            hit(p, RIGHT_SOFT);
            return false;
        });
    }

    /** In the hole picker: select on the next hole (right) leaves the picker open, it is locked. */
    static void nextLocked(Phone p, String what) throws Exception {
        hit(p, RIGHT);
        hit(p, FIRE);
        Thread.sleep(300);
        assertEquals(what, 101, n(p, "gameState"));
    }

    static void setByte(Phone p, String field, int value) throws Exception {
        java.lang.reflect.Field f = p.midlet().getClass().getClassLoader().loadClass("CalvaVio.GolfCanvas").getDeclaredField(field);
        f.setAccessible(true);
        f.setByte(null, (byte) value);
    }
}
