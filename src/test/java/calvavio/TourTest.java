package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.PhoneCase;

/**
 * The tour against the 30 rivals with its standings, and what winning it
 * at the top skill brings: the bonus club set and a name in the high scores.
 */
public class TourTest extends PhoneCase {

    @Test
    public void tourAtProWithStandingsThenAWinAsksANameAndOpensTheBonusSet() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, DOWN);
        hit(p, FIRE);
        hit(p, FIRE);
        assertEquals("the club-set picker", -2, n(p, "menuState"));
        assertEquals("four sets on a new phone", 4, n(p, "choiceCount"));
        hit(p, RIGHT);
        assertEquals(1, n(p, "cursorPos"));
        hit(p, LEFT);
        hit(p, FIRE);
        assertEquals("the skill menu", 40, n(p, "menuIndex"));
        hit(p, DOWN);
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
        assertEquals("pro", 2, n(p, "skillLevel"));
        assertEquals("18 holes a round", 17, n(p, "lastHole"));

        // The first hole ends with the rivals moved on and the standings shown before the card.
        // Every other hole of the four rounds is counted as played in one stroke: a 72-hole tour
        // can't be played in a test.
        toTurn(p);
        short[][] scores = scores(p);
        for (int hole = 0; hole < 18; hole++)
            for (int round = 0; round < 4; round++)
                scores[hole][round] = 1;
        pickUp(p);
        p.until("the standings", 5000, () -> p.flag(G + "tablesBuilt"));
        int[][] rivals = (int[][]) p.get(G + "rivalScores");
        int moved = 0;
        for (int r = 0; r < 30; r++)
            moved += rivals[r][0];
        assertTrue("the rivals have played on", moved > 0);
        assertEquals("leading", 1, n(p, "placeRank"));
        skipUntil(p, "the next hole", () -> n(p, "currentHole") == 1);

        // The last hole of the last round.
        toTurn(p);
        setByte(p, "tourRound", 3);
        setByte(p, "lastHole", 1);
        pickUp(p);
        assertEquals("the tour won", 1, n(p, "endState"));
        assertArrayEquals("the award stored", new byte[] {1, 0, 0}, p.record("4", 1));
        skipUntil(p, "the name entry", () -> n(p, "gameState") == 123);
        hit(p, DOWN);
        hit(p, RIGHT);
        hit(p, DOWN);
        hit(p, FIRE);
        assertEquals("AB", ((String[]) p.get(G + "names"))[0]);
        byte[] table = p.record("3", 1);
        assertEquals("the table stored", 90, table.length);
        assertEquals('A', table[0]);
        assertEquals('B', table[1]);
        hit(p, FIRE);
        p.until(G + "gameState", 101, 3000);

        p.restart();
        Keys.fromSplash(p, false);
        hit(p, DOWN, 3);
        hit(p, FIRE);
        p.until(G + "gameState", 123, 3000);
        assertEquals("the name kept in High scores", "AB", ((String[]) p.get(G + "names"))[0]);
        hit(p, FIRE);
        p.until(G + "gameState", 101, 3000);
        hit(p, UP, 3);
        hit(p, FIRE);
        assertEquals(-7, n(p, "menuState"));
        nextLocked(p, "the high scores leave the Challenge holes locked");
        hit(p, LEFT_SOFT);
        hit(p, DOWN);
        hit(p, FIRE);
        hit(p, FIRE);
        assertEquals("the bonus set is offered", 5, n(p, "choiceCount"));
    }
}
