package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

/** Issue 4, job 1: Challenge, one unlocked hole at a time. */
public class ChallengeTest {

    private Phone p;

    @After
    public void close() {
        if (p != null)
            p.close();
    }

    @Test
    public void aHoleAtParOpensTheNextOneWhichIsKeptAndOverParOffersRetryOrQuit() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, FIRE);
        assertEquals("the hole picker", -7, n(p, "menuState"));
        hit(p, RIGHT);
        hit(p, FIRE);
        Thread.sleep(300);
        assertEquals("hole 2 is locked", 101, n(p, "gameState"));
        hit(p, LEFT);
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
        assertEquals(0, n(p, "currentHole3"));

        holeOut(p);
        assertEquals("under par", 5, n(p, "endState"));
        assertEquals("hole 2 opened", 1, n(p, "maxLevel"));
        p.until("hole 2", 20000, () -> {
            if (n(p, "currentHole3") == 1)
                return true;
            trace(p);
            hit(p, RIGHT_SOFT);
            return false;
        });

        // Over par on hole 2 (par 3): the ball picked up at twelve.
        pickUp(p);
        assertEquals("over par", 6, n(p, "endState"));
        p.until("retry or quit", 20000, () -> {
            if (p.flag(G + "inSelectMenu"))
                return true;
            trace(p);
            hit(p, RIGHT_SOFT);
            return false;
        });
        hit(p, LEFT_SOFT);
        p.until(G + "gameState", 101, 3000);

        p.restart();
        Keys.fromSplash(p, false);
        hit(p, FIRE);
        assertEquals("the picker opens on hole 2, kept open", 1, n(p, "cursorPos"));
        hit(p, RIGHT);
        hit(p, FIRE);
        Thread.sleep(300);
        assertEquals("hole 3 is locked", 101, n(p, "gameState"));
        hit(p, LEFT);
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
        assertEquals(1, n(p, "currentHole3"));
    }
}
