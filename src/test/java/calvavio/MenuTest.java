/*
 * Drives the game's canvas with real key presses and reads its static fields by name to check
 * start-up and the main menu. The first test goes from the splash through the sound prompt, the
 * menu, an interruption, Options and the exit question to the MIDlet's end. The second opens Help,
 * Credits and High scores and checks that leaving each returns to the main menu on that item. Both
 * expect a fresh phone with no saved game and no names.
 */
package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.G;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Phone;
import phone.PhoneCase;

/** Start-up and the main menu's screens, through the MIDlet as a user runs it. */
public class MenuTest extends PhoneCase {

    /**
     * Reads a string from the canvas's texts table by index, so the checks below can compare the
     * prompt and option labels.
     */
    private String text(int id) throws Exception {
        return ((String[]) p.get(G + "texts"))[id];
    }

    private int n(String field) throws Exception {
        return p.number(G + field);
    }

    @Test
    public void startUpThenTheMainMenuOptionsAndExit() throws Exception {
        p = Phone.start("calvavio");
        p.until(G + "gameState", 100, 2000);
        // Timing starts only once gameState is 100, so the check below measures the splash itself,
        // allowing a second under the 5 s it names.
        long start = System.currentTimeMillis();
        p.until(G + "gameState", 107, 10000);
        assertTrue("the splash stays 5 s", System.currentTimeMillis() - start >= 4000);
        assertEquals("SOUND ON?", text(144));
        // Left soft answers no to the sound prompt; toMainMenu answers yes with right soft.
        hit(p, LEFT_SOFT);
        p.until(G + "soundAsked", 1, 2000);
        assertFalse("no leaves the sound off", p.flag(G + "soundOn"));
        assertEquals("the start screen waits for a key", 107, n("gameState"));
        // On the start screen any key, here DOWN, opens the main menu without moving a cursor.
        hit(p, DOWN);
        p.until(G + "gameState", 101, 2000);
        assertEquals(-10, n("menuState"));
        assertEquals("the main menu", 0, n("menuIndex"));

        // With no saved game the list starts at item 2, so UP stays on 2.
        assertEquals("no saved game: the first item shown is 2", 2, n("selectedItem"));
        assertEquals(2, n("firstItem"));
        hit(p, UP);
        assertEquals("Continue is not offered", 2, n("selectedItem"));
        // minimised and restored: the menu goes on and answers its keys
        p.interrupt();
        // Two presses from item 2 reach item 4, Options.
        hit(p, DOWN, 2);
        assertEquals("Options", 4, n("selectedItem"));
        hit(p, FIRE);
        assertEquals("Options opens its own menu", 15, n("menuIndex"));
        assertEquals(16, n("selectedItem"));
        assertEquals("OFF", text(77));
        // Fire on the sound option turns it on, and text 76 holds its label.
        hit(p, FIRE);
        assertTrue("sound on", p.flag(G + "soundOn"));
        assertEquals("ON", text(76));
        hit(p, LEFT_SOFT);
        assertEquals("back to the main menu on Options", 0, n("menuIndex"));
        assertEquals(4, n("selectedItem"));

        // Four presses from item 4 reach item 8, Exit, whose fire sets menuState -12.
        hit(p, DOWN, 4);
        hit(p, FIRE);
        assertEquals("exit asks", -12, n("menuState"));
        hit(p, RIGHT_SOFT);
        assertFalse("no returns to the menu", p.destroyed());
        assertEquals(-10, n("menuState"));
        assertEquals(8, n("selectedItem"));
        hit(p, FIRE);
        // The key goes down with keyDown alone, not hit, which would wait for a frame to read it
        // while the MIDlet is ending.
        p.keyDown(LEFT_SOFT);
        p.until("the MIDlet ends", 3000, () -> p.destroyed());
    }

    @Test
    public void helpCreditsAndHighScores() throws Exception {
        p = Keys.toMainMenu(true);
        assertTrue("yes turns the sound on", p.flag(G + "soundOn"));
        assertTrue("the suite's version ends the about line", text(176).endsWith("1.0.0"));
        // Five presses from item 2 reach item 7, Help.
        hit(p, DOWN, 5);
        hit(p, FIRE);
        assertEquals("help", 0, n("menuState"));
        int y = n("scrollY");
        // Help scrolls up by itself: scrollY must fall by more than 4 within 2 s.
        p.until("the help scrolls", 2000, () -> n("scrollY") < y - 4);
        hit(p, FIRE);
        int paused = n("scrollY");
        Thread.sleep(300);
        assertEquals("fire pauses it", paused, n("scrollY"));
        hit(p, RIGHT_SOFT);
        assertEquals(-10, n("menuState"));
        assertEquals("back on Help", 7, n("selectedItem"));

        // UP from Help gives item 6, Credits; a second UP later gives item 5, High scores.
        hit(p, UP);
        hit(p, FIRE);
        assertEquals("credits", -1, n("menuState"));
        int top = n("scrollY");
        p.until("the credits scroll", 2000, () -> n("scrollY") < top - 4);
        hit(p, RIGHT_SOFT);
        assertEquals(6, n("selectedItem"));

        hit(p, UP);
        hit(p, FIRE);
        p.until(G + "gameState", 123, 2000);
        String[] names = (String[]) p.get(G + "names");
        for (int i = 0; i < 10; i++)
            assertEquals("no names on a new phone", "-", names[i]);
        hit(p, DOWN, 3);
        assertEquals("the table scrolls to its last rows", 3, n("firstRow"));
        hit(p, FIRE);
        p.until(G + "gameState", 101, 2000);
        assertEquals(5, n("selectedItem"));
    }
}
