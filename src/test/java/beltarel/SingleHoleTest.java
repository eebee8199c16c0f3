package beltarel;

import static beltarel.Golf.FIRE;
import static beltarel.Golf.LEFT;
import static beltarel.Golf.RIGHT;
import static beltarel.Golf.number;
import static beltarel.Golf.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, job 1: single-hole mode, and its progress beside the high-score table. */
public class SingleHoleTest extends PhoneCase {

    @Test
    public void anOpenHoleIsPlayedAndParOrBetterOpensTheNextElseItIsOfferedAgain() throws Exception {
        p = Golf.start();
        // an earlier session opened holes 1 to 4 and saved a high-score table; each keeps its own store
        Golf.store("6", new byte[] {3});
        byte[] table = new byte[90];
        table[0] = 'Z';
        Golf.store(Golf.SCORES, table);
        p.restart();
        Golf.toMenu(p);
        assertEquals(3, number(p, "unlockedHole"));
        Golf.toHoles(p);
        assertEquals(3, number(p, "choiceIndex"));
        // hole 5 is locked: selecting it does nothing
        press(p, RIGHT);
        press(p, FIRE);
        assertEquals(-7, p.number("unnamed.GameData.menuState"));
        press(p, LEFT);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 110, 10000);
        assertEquals(3, number(p, "currentHole"));
        Golf.playHole(p);
        int strokes = ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[3][0];
        // the scorecard, then the dialog
        p.until("the scorecard", 10000, () -> number(p, "listBuilt") == 1);
        press(p, FIRE);
        if (strokes <= 3) {
            assertEquals(5, number(p, "outcome"));
            p.until("unnamed.GameCanvas.unlockedHole", 4, 3000);
            assertArrayEquals(new byte[] {4}, p.record("6", 1));
            // "you have unlocked hole 5", then hole 5
            press(p, FIRE);
            p.until("unnamed.GameCanvas.currentHole", 4, 5000);
        } else {
            assertEquals(6, number(p, "outcome"));
            assertEquals(3, number(p, "unlockedHole"));
            // "play the hole again?" yes: the same hole from the tee
            press(p, FIRE);
            p.until("unnamed.GameData.playState", 0, 5000);
            assertEquals(3, number(p, "currentHole"));
            assertEquals(0, ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[3][0]);
        }
        assertArrayEquals(table, p.record(Golf.SCORES, 1));
    }
}
