package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Phone;
import phone.PhoneCase;

/**
 * A hole as played, from the hole card to the counted strokes, and the lie a shot
 * lands on as the code rules it. The first hole has water across the fairway 50 to 100 yards out
 * and trees (a hazard) on its left; at skill 0 a straight swing flies at the target.
 */
public class HoleTest extends PhoneCase {

    /** Holds a key until the target has gone where the check says. */
    private void aim(int key, Phone.Check there) throws Exception {
        p.keyDown(key);
        try {
            p.until("the target", 10000, there);
        } finally {
            p.keyUp(key);
        }
        Thread.sleep(150);
    }

    @Test
    public void holeCardFlyoverAimMapsSwingThenWaterAndTrees() throws Exception {
        p = Keys.toMainMenu(false);
        start(p, 13, 0, 0);
        assertEquals("the hole card", 0, n(p, "playState"));
        hit(p, RIGHT_SOFT);
        assertEquals("the flyover", 1, n(p, "playState"));
        hit(p, RIGHT_SOFT);
        p.until(G + "playState", 2, 2000);
        hit(p, FIRE);
        p.until("the turn message closed", 3000, () -> p.flag(G + "turnMessageShown"));
        hit(p, FIRE);
        assertEquals("aiming", 4, n(p, "playState"));
        // minimised and restored: the aim goes on and answers its keys
        p.interrupt();
        short[] target = point(p, "targetMapPos");
        hit(p, LEFT, 2);
        assertTrue("left moves the target", point(p, "targetMapPos")[0] < target[0]);
        int club = n(p, "clubIndex");
        hit(p, '3');
        assertEquals("3 takes the next club", club + 1, n(p, "clubIndex"));
        hit(p, '1');
        assertEquals("1 the one before", club, n(p, "clubIndex"));
        hit(p, RIGHT_SOFT);
        assertEquals("the hole map", 8, n(p, "playState"));
        p.until("the green map", 5000, () -> {
            hit(p, RIGHT_SOFT);
            return p.flag(G + "greenLayer");
        });
        hit(p, FIRE);
        hit(p, LEFT_SOFT);
        assertFalse("back to the hole map", p.flag(G + "greenLayer"));
        assertEquals(8, n(p, "playState"));
        hit(p, LEFT_SOFT);
        assertEquals("back to aiming", 4, n(p, "playState"));
        hit(p, FIRE);
        assertEquals("the swing meter", 5, n(p, "playState"));
        hit(p, LEFT);
        int offset = n(p, "swingOffset");
        assertTrue("at skill 0 left and right set the offset", offset > 0);
        hit(p, RIGHT);
        assertTrue(n(p, "swingOffset") < offset);
        p.until("the offset back at 0", 2000, () -> {
            if (n(p, "swingOffset") != 0)
                hit(p, n(p, "swingOffset") < 0 ? LEFT : RIGHT);
            return n(p, "swingOffset") == 0;
        });
        hit(p, '7');
        assertTrue("7 switches the compact scale", p.flag(G + "fullScale"));
        hit(p, '7');
        hit(p, LEFT_SOFT);
        assertEquals("the swing called off", 4, n(p, "playState"));
        short[] tee = point(p, "ballMapPos");

        // Into the water: the stroke, a penalty, and the ball played again from where it was.
        aim(DOWN, () -> point(p, "targetMapPos")[1] >= tee[1] - 85);
        swing(p, 57);
        assertEquals("no accuracy asked at skill 0", 6, n(p, "playState"));
        land(p);
        toTurn(p);
        assertEquals("water: the stroke and a penalty", 2, scores(p)[0][0]);
        assertEquals("played again from the tee", tee[1], point(p, "ballMapPos")[1]);

        // Into the trees: the ball is put back where its way was last clear, with a penalty.
        hit(p, UP);
        assertEquals("a direction key starts the aiming", 4, n(p, "playState"));
        aim(UP, () -> point(p, "targetMapPos")[1] <= tee[1] - 145);
        aim(LEFT, () -> point(p, "targetMapPos")[0] <= 30);
        swing(p, 57);
        // From the tee at skill 0 a straight swing keeps the club's whole reach, scaled by the
        // power; a club outside 7 to 10 carries 17/20 of it.
        assertEquals(2, n(p, "clubIndex"));
        int set = ((int[][]) p.get(G + "clubTable"))[((byte[]) p.get(G + "clubSelect"))[0]][0];
        int reach = ((int[][]) p.get(G + "clubRanges"))[set][2] * n(p, "shotStrength") / 20;
        assertEquals("the carry of club 2", reach * 17 / 20, n(p, "holeDistance"));
        land(p);
        toTurn(p);
        assertEquals("hazard: the stroke and a penalty", 4, scores(p)[0][0]);
        short[] back = point(p, "ballMapPos");
        assertTrue("put back on its way up the hole", back[1] > tee[1] - 110 && back[1] < tee[1]);
    }
}
