package gloftvspg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Phone;

public class StartTest extends Steps {

    @Test
    public void startUpShowsTheLogoAsksForSoundLoadsAndOpensTheMainMenu() throws Exception {
        phone = Phone.start("gloftvspg", "gloftvspg/device.xml");
        assertEquals("GameScreen", phone.current().getClass().getName());
        assertTrue(phone.get("GloftVSPG.screen") == phone.current());
        // the splash shows /Logo.png, loaded when the screen was made
        assertEquals(101, number("gameState"));
        assertNotNull(phone.get(SCREEN + "logoImage"));

        // /o.bin's texts and holes are read at the end of the splash
        phone.until("the sound question", 15000, () -> number("gameState") == 114 && number("dialogIndex") == 2
                && phone.get("Level.levels") != null);
        assertTrue(((String[]) phone.get("GameScreen.strings")).length >= 225);
        assertEquals(18, ((Object[]) phone.get("Level.levels")).length);
        pressUntil(RIGHT_SOFT, "no sound", () -> number("gameState") == 115);
        assertFalse(phone.flag(SCREEN + "isMusicOn"));
        assertTrue(phone.flag("GameUtil.soundPaused"));

        // loading, step by step, then "press any key" over the splash picture
        phone.until("the loading to end", 10000, () -> phone.number("GameScreen.loadStep") >= 40);
        assertEquals(115, number("gameState"));
        assertNotNull(phone.get("MenuScreen.splashImage"));
        pressUntil(FIRE, "the main menu", () -> number("gameState") == 102);
        assertEquals(0, menu());
        assertEquals(1, item());
        // every font is made, the patched palettes and the red copy of the menu font included
        for (String font : new String[] {"fontImage", "fontImageLit", "fontImageAlt", "fontImageDefault", "barCapsImage"})
            assertNotNull(font, phone.get("MenuScreen." + font));
        phone.until("the highlighted menu font", 2000, () -> phone.get("MenuScreen.fontImageRecolor") != null);
        noPaintError();
    }
}
