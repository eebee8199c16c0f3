package calvavio;

import static calvavio.Keys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import phone.Phone;

/** Issue 3: start-up and the main menu's screens, through the MIDlet as a user runs it. */
public class MenuTest {

    private static final String G = "CalvaVio.GolfCanvas.";

    private Phone p;

    @After
    public void close() {
        if (p != null)
            p.close();
    }

    private String text(int id) throws Exception {
        return ((String[]) p.get(G + "string"))[id];
    }

    @Test
    public void startUpShowsSplashThenSoundPromptThenStartScreenThenMainMenu() throws Exception {
        p = Phone.start("calvavio");
        p.until(G + "gameState", 100, 2000);
        long start = System.currentTimeMillis();
        p.until(G + "gameState", 107, 10000);
        assertTrue("the splash stays 5 s", System.currentTimeMillis() - start >= 4000);
        assertEquals("SOUND ON?", text(144));
        hit(p, RIGHT_SOFT);
        p.until(G + "menuState3", 1, 2000);
        assertTrue("yes turns the sound on", p.flag(G + "nameEntered"));
        assertEquals("the start screen waits for a key", 107, p.number(G + "gameState"));
        hit(p, DOWN);
        p.until(G + "gameState", 101, 2000);
        assertEquals(-10, p.number(G + "menuState"));
        assertEquals("the main menu", 0, p.number(G + "cursorTimer"));
    }

    @Test
    public void mainMenuMovesUpAndDownAndHidesContinueWithoutASavedGame() throws Exception {
        p = Keys.toMainMenu(true);
        assertEquals("no saved game: the first item shown is 2", 2, p.number(G + "scriptIndex"));
        assertEquals(2, p.number(G + "currentPlayer2"));
        hit(p, UP);
        assertEquals("Continue is not offered", 2, p.number(G + "scriptIndex"));
        hit(p, DOWN, 3);
        assertEquals("High scores", 5, p.number(G + "scriptIndex"));
        hit(p, UP);
        assertEquals(4, p.number(G + "scriptIndex"));
        hit(p, FIRE);
        assertEquals("Options opens its own menu", 15, p.number(G + "cursorTimer"));
        assertEquals(16, p.number(G + "scriptIndex"));
        hit(p, LEFT_SOFT);
        assertEquals("back to the main menu on Options", 0, p.number(G + "cursorTimer"));
        assertEquals(4, p.number(G + "scriptIndex"));
    }

    @Test
    public void noAtTheSoundPromptThenOptionsTogglesTheSoundShownAfterItsLabel() throws Exception {
        p = Keys.toMainMenu(false);
        assertFalse(p.flag(G + "nameEntered"));
        hit(p, DOWN, 2);
        hit(p, FIRE);
        assertEquals(16, p.number(G + "scriptIndex"));
        assertEquals("OFF", text(77));
        hit(p, FIRE);
        assertTrue(p.flag(G + "nameEntered"));
        assertEquals("ON", text(76));
        hit(p, RIGHT_SOFT);
        assertFalse(p.flag(G + "nameEntered"));
    }

    @Test
    public void helpScrollsWithTheSuiteVersionAndPausesOnFire() throws Exception {
        p = Keys.toMainMenu(false);
        assertTrue(text(176).endsWith("1.0.0"));
        hit(p, DOWN, 5);
        hit(p, FIRE);
        assertEquals("help", 0, p.number(G + "menuState"));
        int y = p.number(G + "scrollY");
        p.until("the help scrolls", 2000, () -> p.number(G + "scrollY") < y - 4);
        hit(p, FIRE);
        int paused = p.number(G + "scrollY");
        Thread.sleep(300);
        assertEquals("fire pauses it", paused, p.number(G + "scrollY"));
        hit(p, RIGHT_SOFT);
        assertEquals(-10, p.number(G + "menuState"));
        assertEquals("back on Help", 7, p.number(G + "scriptIndex"));
    }

    @Test
    public void creditsScrollAndGoBack() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, DOWN, 4);
        hit(p, FIRE);
        assertEquals("credits", -1, p.number(G + "menuState"));
        int y = p.number(G + "scrollY");
        p.until("the credits scroll", 2000, () -> p.number(G + "scrollY") < y - 4);
        assertEquals("CREDITS", text(220));
        hit(p, RIGHT_SOFT);
        assertEquals(-10, p.number(G + "menuState"));
        assertEquals(6, p.number(G + "scriptIndex"));
    }

    @Test
    public void highScoresShowTheStoredTableAndEmptyNamesOnANewPhone() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, DOWN, 3);
        hit(p, FIRE);
        p.until(G + "gameState", 123, 2000);
        String[] names = (String[]) p.get(G + "names");
        for (int i = 0; i < 10; i++)
            assertEquals("-", names[i]);
        hit(p, DOWN, 3);
        assertEquals("the table scrolls to its last rows", 3, p.number(G + "firstRow"));
        hit(p, FIRE);
        p.until(G + "gameState", 101, 2000);
        assertEquals(5, p.number(G + "scriptIndex"));
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() throws Exception {
        p = Keys.toMainMenu(false);
        hit(p, DOWN, 6);
        hit(p, FIRE);
        assertEquals(-12, p.number(G + "menuState"));
        hit(p, RIGHT_SOFT);
        assertFalse("no returns to the menu", p.destroyed());
        assertEquals(-10, p.number(G + "menuState"));
        assertEquals(8, p.number(G + "scriptIndex"));
        hit(p, FIRE);
        p.keyDown(LEFT_SOFT);
        p.until("the MIDlet ends", 3000, () -> p.destroyed());
    }
}
