package beltarel;

import static org.junit.Assert.assertEquals;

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
        phone = Phone.start("beltarel");
        assertEquals("unnamed.GameCanvas", phone.current().getClass().getName());
        assertEquals("1.0.0", phone.get("BeltaRel.Midlet.version"));
        phone.until("unnamed.GameData.maxPower", 100, 5000);
    }
}
