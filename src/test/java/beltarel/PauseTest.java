/*
 * Drives the golf game from start through the menus into a hole, then works through the pause
 * menu: resuming, returning from a simulated incoming call, the scorecard, the options page, the
 * exit confirmation and quitting. Each step presses keys and then waits on a game field. Every
 * step relies on the menu position and state the one before left behind, so the blocks only work
 * in this order.
 */
package beltarel;

import static beltarel.Golf.DOWN;
import static beltarel.Golf.FIRE;
import static beltarel.Golf.LEFT_SOFT;
import static beltarel.Golf.UP;
import static beltarel.Golf.choose;
import static beltarel.Golf.number;
import static beltarel.Golf.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, job 5: the pause menu. */
public class PauseTest extends PhoneCase {

    @Test
    public void thePauseMenuResumesShowsTheCardSetsOptionsQuitsAndComesWithAnInterruption() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        Golf.toHoles(p);
        press(p, FIRE);
        // The pause key is pressed only after gameState reaches 110, with up to ten seconds for
        // the hole to load; pressing earlier would land on another screen.
        p.until("unnamed.GameData.gameState", 110, 10000);
        // left soft key: the pause menu, and resume
        Golf.pause(p);
        choose(p, 27);
        p.until("unnamed.GameData.gameState", 110, 3000);
        assertEquals(4, p.number("unnamed.GameData.playState"));
        // an incoming call hides the game; it comes back paused
        Display display = Display.getDisplay(p.midlet());
        Displayable game = p.current();
        display.setCurrent(new Form("call"));
        // Waits until the phone reports a different screen as current, so the game has been hidden
        // before it is shown again.
        p.until("the call", 3000, () -> p.current() != game);
        display.setCurrent(game);
        p.until("unnamed.GameData.gameState", 101, 3000);
        // resumeState equals the playState of 4 asserted after resuming, so resuming from this
        // page returns the hole to the same point.
        assertEquals(26, number(p, "currentPage"));
        assertEquals(4, number(p, "resumeState"));
        // the scorecard, and back
        press(p, DOWN, 2);
        choose(p, 29);
        p.until("the scorecard", 5000, () -> number(p, "listBuilt") == 1);
        press(p, FIRE);
        p.until("unnamed.GameCanvas.dialogOpen", 0, 3000);
        // options: sound and tips
        press(p, DOWN);
        choose(p, 30);
        p.until("unnamed.GameCanvas.currentPage", 33, 3000);
        choose(p, 34);
        p.until("unnamed.GameCanvas.soundOn", 1, 3000);
        press(p, LEFT_SOFT);
        p.until("unnamed.GameCanvas.currentPage", 26, 3000);
        // exit asks; no keeps the game
        press(p, DOWN);
        choose(p, 31);
        // Exit does not leave straight away: menuState -16 is the question, and FIRE below answers
        // it while the game keeps its page 26.
        p.until("unnamed.GameData.menuState", -16, 3000);
        press(p, FIRE);
        p.until("unnamed.GameCanvas.currentPage", 26, 3000);
        // quit asks; yes goes to the main menu
        press(p, UP, 3);
        Golf.quit(p);
        // After quitting, the main menu's cursor must sit on one of its first three items.
        assertTrue(number(p, "selectedIndex") <= 2);
    }
}
