/*
 * Starts the game directly and checks its first moments: its canvas is the current screen, it
 * reports version 1.0.0, the canvas's thread advances frames, and the splash state loads its
 * strings.
 */
package beltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

public class StartTest {

    /**
     * Owned by this class; close() releases it after each test, and the null check covers a
     * start() that threw before assigning it.
     */
    private Phone phone;

    @After
    public void close() {
        if (phone != null)
            phone.close();
    }

    @Test
    public void midletShowsItsCanvasWhoseThreadReachesTheSplash() throws Exception {
        phone = Golf.start();
        assertEquals("unnamed.GameCanvas", phone.current().getClass().getName());
        assertEquals("1.0.0", phone.get("BeltaRel.Midlet.version"));
        // the canvas's own thread counts its frames in frameCount
        int frame = phone.number("unnamed.GameCanvas.frameCount");
        // The frame count is read first, so the wait proves that frames advance rather than only
        // that the counter exists.
        phone.until("the game's frames", 3000, () -> phone.number("unnamed.GameCanvas.frameCount") != frame);
        // the splash state's frames draw the logo and then read the strings
        phone.until("the splash", 3000, () -> phone.get("unnamed.GameCanvas.textLines") != null);
        assertNull(((Object[]) phone.get("unnamed.GameCanvas.images"))[8]);
        assertEquals(100, phone.number("unnamed.GameData.gameState"));
    }
}
