package gloftvspg;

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
    public void midletShowsItsScreenWhoseThreadPassesTheSplash() throws Exception {
        phone = Phone.start("gloftvspg", "gloftvspg/device.xml");
        assertEquals("GameScreen", phone.current().getClass().getName());
        assertTrue(phone.get("GloftVSPG.screen") == phone.current());
        phone.until("the splash to pass", 15000, () -> phone.number("GloftVSPG.screen.gameState") != 101);
    }
}
