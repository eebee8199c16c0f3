package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.PhoneCase;

/**
 * Stroke play and match play against the CPU. A match over a range of 9
 * holes takes many minutes to play, so each test shortens the range the menu set (the last hole,
 * lastHole) and lets the player pick up (see Play.pickUp); the CPU plays its own shots.
 */
public class VersusTest extends PhoneCase {

    @Test
    public void strokePlayOnTheBackNineWithTheCpuAndATieGoesToSuddenDeath() throws Exception {
        p = Keys.toMainMenu(false);
        start(p, 24, 1, 0);
        assertEquals("back 9: from hole 10", 9, n(p, "currentHole"));
        assertEquals("to hole 18", 17, n(p, "lastHole"));
        assertEquals(0, n(p, "skillLevel"));
        setByte(p, "lastHole", 9);

        // Hole 10's green slopes up and left on its right part (tiles 128 + 9 % 8): at skill 0 the
        // putt's way is worked out and shown while aiming, and a putt from there down and left to
        // the cup bends off the straight line. The ball is set down there (see Play.holeOut).
        toTurn(p);
        short[] pin = ((short[][]) p.get(G + "pinGreenPositions"))[9];
        short[] green = (short[]) p.get(G + "ballGreenPos");
        short[] ball = (short[]) p.get(G + "ballMapPos");
        green[0] = (short) (pin[0] + 24);
        green[1] = (short) (pin[1] - 24);
        ball[0] = (short) (green[0] / 4 + 60);
        ball[1] = (short) (green[1] / 4 + 16);
        p.until("the putt aimed", 2000, () -> p.flag(G + "canPutt") && n(p, "playState") == 4);
        hit(p, UP);
        p.until("the putt's way", 2000, () -> p.get(G + "pathLayers") != null);
        short[][] way = (short[][]) p.get(G + "ballPath");
        byte[] onGreen = (byte[]) p.get(G + "pathLayers");
        int bend = 0;
        for (int i = 0; i < n(p, "pathLength"); i++)
            if (onGreen[i] == 1)
                bend = Math.max(bend, Math.abs((way[i][1] - green[1]) + (way[i][0] - green[0])));
        assertTrue("the putt bends on the slope", bend > 4);

        pickUp(p);
        // The CPU's first eleven strokes are counted as taken too, so both end on twelve.
        cpuPlays(p, "the CPU's turn", () -> n(p, "playerIndex") == 1 && n(p, "playState") == 9);
        scores(p)[9][1] = 11;
        cpuPlays(p, "the CPU's flight", () -> n(p, "playState") == 6);
        // Its landing, where it checks the lie, is 17/20 of the way to its target with club 2.
        assertEquals(2, n(p, "clubIndex"));
        short[] from = point(p, "ballMapPos");
        assertEquals(from[1] + (point(p, "aimedPoint")[1] - from[1]) * 17 / 20, point(p, "landingPos")[1]);
        hit(p, RIGHT_SOFT);
        assertTrue("the CPU's flight skipped", n(p, "playState") != 6);
        cpuPlays(p, "the CPU picked up", () -> ((boolean[]) p.get(G + "ballFinished"))[1]);
        short[] strokes = (short[]) p.get(G + "playerStrokes");
        assertEquals("a tie", strokes[0], strokes[1]);
        assertTrue("sudden death", p.flag(G + "suddenDeath"));
        assertEquals(5, n(p, "endState"));
        p.until("the sudden-death hole", 20000, () -> {
            int c = n(p, "playState");
            if (!((boolean[]) p.get(G + "ballFinished"))[1] && c <= 2)
                return true;
            if (c == 7 || c == 15)
                hit(p, RIGHT_SOFT);
            return false;
        });
        assertEquals("played again from the first hole of the range", 9, n(p, "currentHole"));
        assertEquals("its scores cleared", 0, scores(p)[9][0]);
    }

    @Test
    public void matchPlayCountsHolesWonAndEndsOnceTheLeadCannotBeCaught() throws Exception {
        p = Keys.toMainMenu(false);
        start(p, 25, 0, 0);
        assertEquals(0, n(p, "currentHole"));
        assertEquals("front 9", 8, n(p, "lastHole"));
        setByte(p, "lastHole", 2);
        for (int hole = 0; hole < 2; hole++) {
            // The CPU has taken thirteen strokes: when the player's ball is picked up (at twelve,
            // or thirteen after a penalty), the CPU's hole is given up and the hole is the player's.
            toTurn(p);
            scores(p)[hole][1] = 13;
            pickUp(p);
            assertEquals("holes won", hole + 1, n(p, "playerHolesWon"));
            assertEquals(0, n(p, "cpuHolesWon"));
            if (hole == 0)
                skipUntil(p, "the next hole", () -> n(p, "currentHole") == 1);
        }
        assertEquals("two up with one to play: the match is won", 1, n(p, "endState"));
        assertEquals("the third hole is not played", 1, n(p, "currentHole"));
        assertEquals("the match play award", 1, ((int[]) p.get(G + "awards"))[2]);
        skipUntil(p, "back in the main menu", () -> n(p, "gameState") == 101);
    }
}
