package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import phone.PhoneCase;

/** Challenge, one unlocked hole at a time. */
public class ChallengeTest extends PhoneCase {

    /** In the hole picker on the last open hole: the next one is locked, this one is played. */
    private void playLastOpen(String locked, int hole) throws Exception {
        nextLocked(p, locked);
        hit(p, LEFT);
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
        assertEquals(hole, n(p, "currentHole"));
    }

    @Test
    public void aHoleAtParOpensTheNextOneWhichIsKeptAndOverParOffersRetryOrQuit() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, FIRE);
        assertEquals("the hole picker", -7, n(p, "menuState"));
        playLastOpen("hole 2 is locked", 0);

        holeOut(p);
        assertEquals("under par", 5, n(p, "endState"));
        assertEquals("hole 2 opened", 1, n(p, "maxLevel"));
        skipUntil(p, "hole 2", () -> n(p, "currentHole") == 1);

        // Over par on hole 2 (par 3): the ball picked up at twelve.
        pickUp(p);
        assertEquals("over par", 6, n(p, "endState"));
        skipUntil(p, "retry or quit", () -> p.flag(G + "inSelectMenu"));
        hit(p, LEFT_SOFT);
        p.until(G + "gameState", 101, 3000);

        p.restart();
        Keys.fromSplash(p, false);
        hit(p, FIRE);
        assertEquals("the picker opens on hole 2, kept open", 1, n(p, "cursorPos"));
        playLastOpen("hole 3 is locked", 1);
    }
}
