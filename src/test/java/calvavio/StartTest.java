/*
 * Starts the suite, then checks that the displayed screen is a CalvaVio.GolfCanvas and is the same
 * object as Midlet.mainScreen, and that its thread reaches gameState 100 within 5 s; close() shuts
 * the phone afterwards.
 */
package calvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

public class StartTest {

    private Phone phone;

    @After
    public void close() {
        if (phone != null)
            phone.close();
    }

    @Test
    public void midletShowsItsCanvasWhoseThreadReachesTheSplash() throws Exception {
        phone = Phone.start("calvavio");
        assertEquals("CalvaVio.GolfCanvas", phone.current().getClass().getName());
        assertTrue(phone.get("CalvaVio.Midlet.mainScreen") == phone.current());
        phone.until("CalvaVio.GolfCanvas.gameState", 100, 5000);
    }
}
