package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

/**
 * Issue 4, job 5: the lie a shot lands on, each as the code rules it. The first hole has water
 * across the fairway, trees (a hazard) on the left, a fairway bunker on the right and out of
 * bounds round its edge; at skill 0 a straight swing flies at the target.
 */
public class LieTest {

    private Phone p;

    @After
    public void close() {
        if (p != null)
            p.close();
    }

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

    private void toAim() throws Exception {
        toTurn(p);
        hit(p, UP);
        p.until(G + "courseIndex", 4, 2000);
    }

    @Test
    public void waterAndOutOfBoundsCostAStrokeFromTheSameSpotTheHazardPutsTheBallBackAndSandTakesTheWedge() throws Exception {
        p = Keys.toMainMenu(false);
        start(p, 13, 0, 0);
        toAim();
        short[] tee = point(p, "ballPos3");

        // Into the water: the target short, in the pond 50 to 100 yards out.
        aim(DOWN, () -> point(p, "ballPos2")[1] >= tee[1] - 85);
        swing(p, 57);
        land(p);
        toAim();
        assertEquals("water: the stroke and a penalty", 2, scores(p)[0][0]);
        assertEquals("played again from the tee", tee[1], point(p, "ballPos3")[1]);

        // Out of bounds: straight left, off the course.
        aim(DOWN, () -> point(p, "ballPos2")[1] >= tee[1]);
        aim(LEFT, () -> point(p, "ballPos2")[0] <= 0);
        swing(p, 57);
        land(p);
        toAim();
        assertEquals("out of bounds: the stroke and a penalty", 4, scores(p)[0][0]);
        assertEquals("played again from the tee", tee[1], point(p, "ballPos3")[1]);

        // Into the trees on the left: the ball is put back on its way, with a penalty.
        aim(UP, () -> point(p, "ballPos2")[1] <= tee[1] - 145);
        aim(LEFT, () -> point(p, "ballPos2")[0] <= 30);
        swing(p, 57);
        land(p);
        toAim();
        assertEquals("hazard: the stroke and a penalty", 6, scores(p)[0][0]);
        short[] back = point(p, "ballPos3");
        assertTrue("put back short of the trees", back[1] > tee[1] - 110 && back[1] < tee[1]);

        // Into the fairway bunker on the right: the next shot takes a wedge.
        aim(UP, () -> point(p, "ballPos2")[1] <= tee[1] - 165);
        aim(RIGHT, () -> point(p, "ballPos2")[0] >= 104);
        swing(p, 57);
        land(p);
        toTurn(p);
        assertTrue("in the sand the wedge is taken", n(p, "clubIndex") == 11 || n(p, "clubIndex") == 12);
    }
}
