package beltarel;

import static beltarel.Golf.CPU_TURN;
import static beltarel.Golf.TOTAL;
import static beltarel.Golf.DOWN;
import static beltarel.Golf.FIRE;
import static beltarel.Golf.DONE;
import static beltarel.Golf.HOLE;
import static beltarel.Golf.SIDE;
import static beltarel.Golf.choose;
import static beltarel.Golf.number;
import static beltarel.Golf.press;
import static beltarel.Golf.strokes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, job 3: stroke and match play against the computer. */
public class VersusTest extends PhoneCase {

    @Test
    public void strokePlayOnTheBackNineWithTheComputersTurnsAndAPlayOffForATie() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        press(p, DOWN);
        choose(p, 3);
        press(p, DOWN);
        choose(p, 14);
        choose(p, 24);
        p.until("unnamed.GameData.menuState", -2, 3000);
        press(p, FIRE);
        // front 9, back 9 or 18: back 9, from a fresh start
        p.until("unnamed.GameCanvas.currentPage", 36, 3000);
        press(p, DOWN);
        choose(p, 38);
        Golf.difficulty(p, 42);
        assertEquals(9, number(p, "currentHole"));
        assertEquals(17, number(p, "lastHole"));
        // Nine holes take too long, so the saved game is moved on to the last hole, 18: the player
        // holed in 4, 31 strokes in all; the computer on the tee with 11 strokes, 30 in all.
        p.restart();
        int[] tee = {108, 501, (108 - 65) * 4, (501 - 33) * 4};
        Golf.editSave(HOLE, 17, strokes(17, 0), 4, TOTAL, 31, DONE, 1, strokes(17, 1), 11, TOTAL + 10, 30, DONE + 10, 0,
                SIDE, 1, CPU_TURN, 1,
                16, tee[0], 17, 0, 18, tee[2], 19, 0, 20, tee[1] & 255, 21, tee[1] >> 8, 22, tee[3] & 255, 23, tee[3] >> 8,
                26, tee[0], 27, 0, 28, tee[2], 29, 0, 30, tee[1] & 255, 31, tee[1] >> 8, 32, tee[3] & 255, 33, tee[3] >> 8);
        Golf.toMenu(p);
        choose(p, 1);
        // the computer's turn; its flight is skipped
        p.until("the computer's flight", 20000, () -> p.number("unnamed.GameData.playState") == 6 && p.flag("unnamed.GameData.inFlight"));
        press(p, FIRE);
        p.until("the computer's 12th stroke", 3000, () -> ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[17][1] >= 12);
        Golf.waitFrames(p, 2);
        int[] totalStrokes = (int[]) p.get("unnamed.GameCanvas.totalStrokes");
        if (totalStrokes[0] == totalStrokes[1]) {
            // tied: a play-off from the first hole of the nine
            assertTrue(p.flag("unnamed.GameCanvas.playoff"));
            assertEquals(5, number(p, "outcome"));
            Golf.finishShot(p);
            p.until("the scorecard", 10000, () -> number(p, "listBuilt") == 1);
            press(p, FIRE);
            p.until("unnamed.GameCanvas.currentHole", 9, 5000);
            assertEquals(0, ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[17][0]);
        } else {
            // the computer's penalty stroke decided it
            assertEquals(1, number(p, "outcome"));
        }
    }
}
