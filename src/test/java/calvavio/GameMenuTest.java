/*
 * Plays one shot of a tour, then checks the saved record and works through the in-game menu:
 * resume, standings and scorecard, options, the exit question, an incoming call, quitting,
 * Continue, and a new tour that asks before deleting the save. Each block starts from the menu
 * item the previous one left selected, so the key presses only reach their targets in this order.
 * The saved bytes and the ball position are captured after the first shot so that Continue can be
 * compared with them later.
 */
package calvavio;

import static calvavio.Keys.*;
import static calvavio.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import phone.PhoneCase;

/** The in-game menu, and the game that saves itself and continues. */
public class GameMenuTest extends PhoneCase {

    @Test
    public void theTourSavesItselfTheInGameMenuWorksContinueResumesAndANewGameAsksFirst() throws Exception {
        p = Keys.toMainMenu(false);
        start(p, 13, 0, 0);
        toTurn(p);
        swing(p, 57);
        land(p);
        toTurn(p);
        // Read right after the next turn begins; the record must be 247 bytes, and byte 46 must
        // hold the first score cell, which the Continue check below compares again.
        byte[] saved = p.record("5", 1);
        assertNotNull("saved after the shot", saved);
        assertEquals(247, saved.length);
        assertEquals("with its strokes", scores(p)[0][0], saved[46]);
        short[] ball = point(p, "ballMapPos");

        hit(p, LEFT_SOFT);
        assertEquals("the in-game menu", 101, n(p, "gameState"));
        assertEquals(26, n(p, "menuIndex"));
        assertEquals("on Resume", 27, n(p, "selectedItem"));
        hit(p, FIRE);
        assertEquals("resumed", 110, n(p, "gameState"));
        assertEquals(2, n(p, "playState"));

        hit(p, LEFT_SOFT);
        hit(p, DOWN, 2);
        hit(p, FIRE);
        p.until("the standings first in the tour", 3000, () -> p.get(G + "standings") != null);
        hit(p, RIGHT_SOFT);
        assertTrue("then the scorecard", p.flag(G + "tableShown"));
        // The predicate itself presses the right soft key while the scorecard stays open, so the
        // wait steps through however many pages it has and stops once it closes.
        p.until("then the menu again", 5000, () -> {
            if (!p.flag(G + "scorecardOpen"))
                return true;
            hit(p, RIGHT_SOFT);
            return false;
        });
        assertEquals(29, n(p, "selectedItem"));
        hit(p, DOWN);
        hit(p, FIRE);
        assertEquals("options", 33, n(p, "menuIndex"));
        hit(p, FIRE);
        assertTrue("sound on", p.flag(G + "soundOn"));
        hit(p, LEFT_SOFT);
        assertEquals(30, n(p, "selectedItem"));
        hit(p, DOWN);
        hit(p, FIRE);
        assertEquals("exit asks", -16, n(p, "menuState"));
        hit(p, RIGHT_SOFT);
        assertEquals("no: back on Exit", 31, n(p, "selectedItem"));
        // Answering no must leave the midlet running.
        assertFalse(p.destroyed());

        // A call comes in: the game is hidden, and shown again on its in-game menu.
        hit(p, UP, 4);
        hit(p, FIRE);
        assertEquals(110, n(p, "gameState"));
        Display display = Display.getDisplay(p.midlet());
        Displayable game = p.current();
        display.setCurrent(new Form("call"));
        p.until("hidden", 3000, () -> p.flag(G + "hidden"));
        display.setCurrent(game);
        p.until("the in-game menu after the call", 3000, () -> n(p, "gameState") == 101);
        // After the call the menu opens on Resume, item 27, not on the item last chosen.
        assertEquals(27, n(p, "selectedItem"));

        hit(p, DOWN);
        hit(p, FIRE);
        assertEquals("quit asks", -13, n(p, "menuState"));
        hit(p, RIGHT_SOFT);
        assertEquals("the main menu", 0, n(p, "menuIndex"));
        assertEquals("Continue is offered", 1, n(p, "firstItem"));
        hit(p, UP);
        assertEquals(1, n(p, "selectedItem"));
        hit(p, FIRE);
        p.until(G + "gameState", 110, 5000);
        toTurn(p);
        assertEquals("the same hole", 0, n(p, "currentHole"));
        // Compared with the byte saved before quitting, so the score comes from the save and not
        // from a fresh hole.
        assertEquals("the same strokes", saved[46], scores(p)[0][0]);
        assertEquals("the ball where it lay", ball[1], point(p, "ballMapPos")[1]);

        // Repeats the quit path used above to reach the main menu, then moves to the new-tour
        // item.
        hit(p, LEFT_SOFT);
        hit(p, DOWN);
        hit(p, FIRE);
        hit(p, RIGHT_SOFT);
        hit(p, DOWN, 2);
        hit(p, FIRE);
        hit(p, FIRE);
        assertEquals("a new tour asks before the saved one goes", -15, n(p, "menuState"));
        hit(p, LEFT_SOFT);
        // Left soft answers no here, and record 5 must survive it.
        assertNotNull("no keeps it", p.record("5", 1));
        hit(p, FIRE);
        hit(p, RIGHT_SOFT);
        assertEquals("yes: the club-set picker", -2, n(p, "menuState"));
        // Answering yes deletes record 5 before the club-set picker opens.
        assertNull("and the save is gone", p.record("5", 1));
    }
}
