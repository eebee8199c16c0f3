/*
 * Drives the game's menus on an emulated phone as a user would: Golf's helpers press keys and each
 * step waits on the game's own fields (gameState, menuState, currentPage, selectedIndex) instead
 * of sleeping. Each test starts its own phone. Restarts check what outlives a session in the
 * record stores: the saved game "5", the tips setting "3" and the score table "2".
 */
package beltarel;

import static beltarel.Golf.DOWN;
import static beltarel.Golf.FIRE;
import static beltarel.Golf.LEFT_SOFT;
import static beltarel.Golf.RIGHT_SOFT;
import static beltarel.Golf.UP;
import static beltarel.Golf.choose;
import static beltarel.Golf.number;
import static beltarel.Golf.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 6: start-up and the menus, from BeltaRel.Midlet as a user runs them. */
public class MenuTest extends PhoneCase {

    @Test
    public void startUpGoesFromSplashThroughSoundPromptAndTitleToMainMenu() throws Exception {
        p = Golf.start();
        p.until("the splash", 5000, () -> p.get("unnamed.GameCanvas.textLines") != null);
        // the splash leaves by itself after two seconds
        p.until("unnamed.GameData.gameState", 107, 5000);
        // Here the sound prompt (107) is answered with the right soft key, which turns sound on;
        // Golf.toMenu answers it with the left one, No.
        press(p, RIGHT_SOFT);
        p.until("unnamed.GameData.gameState", 120, 3000);
        assertTrue(p.flag("unnamed.GameCanvas.soundOn"));
        // Key code 55 rather than FIRE, so any key is shown to leave the title screen (120).
        press(p, 55);
        p.until("unnamed.GameData.gameState", 101, 3000);
        // The main menu is page 0 with menuState -10.
        assertEquals(0, number(p, "currentPage"));
        assertEquals(-10, p.number("unnamed.GameData.menuState"));
    }

    @Test
    public void aKeyThatSkipsTheSplashLeavesTheSoundPromptToTheUser() throws Exception {
        p = Golf.start();
        p.until("the splash", 5000, () -> p.get("unnamed.GameCanvas.textLines") != null);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 107, 3000);
        // The pause gives the prompt time to leave by itself; it must still be at 107 with sound
        // off, so the key that skipped the splash did not also answer it.
        Thread.sleep(300);
        assertEquals(107, p.number("unnamed.GameData.gameState"));
        assertFalse(p.flag("unnamed.GameCanvas.soundOn"));
    }

    @Test
    public void mainMenuMovesAndSelectsAndShowsContinueOnlyWithASavedGame() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        // without a save the menu runs from item 2, single hole, to 8, exit, and wraps
        assertEquals(2, number(p, "firstItem"));
        p.until("unnamed.GameCanvas.selectedIndex", 2, 3000);
        // From item 2, the first without a save, up wraps round to 8.
        press(p, UP);
        p.until("unnamed.GameCanvas.selectedIndex", 8, 3000);
        // Two presses from 8: down wraps to 2, then moves to 3, the new game item.
        press(p, DOWN, 2);
        choose(p, 3);
        p.until("unnamed.GameCanvas.currentPage", 12, 3000);
        // a tournament saves itself when its first hole is laid out
        choose(p, 13);
        p.until("unnamed.GameData.menuState", -2, 3000);
        // FIRE takes the golfer that is already selected.
        press(p, FIRE);
        Golf.difficulty(p, 42);
        // The save lands as record 1 of store "5"; after the restart the menu begins at item 1,
        // Continue.
        p.until("a save", 3000, () -> p.record("5", 1) != null);
        p.restart();
        Golf.toMenu(p);
        p.until("unnamed.GameCanvas.selectedIndex", 1, 3000);
        assertEquals(1, number(p, "firstItem"));
    }

    @Test
    public void optionsTurnSoundAndHelpTipsOnAndOffAndKeepTheTips() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        // From item 2, two presses reach item 4, options.
        press(p, DOWN, 2);
        choose(p, 4);
        // Sound was answered No in toMenu, so this toggle turns it on (1).
        choose(p, 16);
        p.until("unnamed.GameCanvas.soundOn", 1, 3000);
        press(p, DOWN);
        choose(p, 17);
        p.until("unnamed.GameData.tipsOn", 0, 3000);
        // The tips setting is stored as one byte; 0 means off.
        assertArrayEquals(new byte[] {0}, p.record("3", 1));
        press(p, LEFT_SOFT);
        p.until("unnamed.GameCanvas.currentPage", 0, 3000);
        p.restart();
        // Waiting only for state 100 shows that tipsOn is read back from store "3" at start-up,
        // before any menu.
        p.until("unnamed.GameData.gameState", 100, 5000);
        assertEquals(0, p.number("unnamed.GameData.tipsOn"));
    }

    @Test
    public void highScoresShowTheTableOfTenFromItsRecordStore() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        // a table an earlier session saved: 10 x (6 name bytes, golfer, score as little-endian short)
        byte[] table = new byte[90];
        for (int i = 0; i < 10; i++) {
            table[i * 9] = (byte) ('A' + i);
            table[i * 9 + 1] = 'X';
            // Golfers run 0 to 4, so row 9 gets 4, as checked below.
            table[i * 9 + 6] = (byte) (i % 5);
            // Low byte i - 3 with a high byte of -1 for the first three rows makes a negative
            // short; for example, row 0 is 0xFD, 0xFF, which is -3.
            table[i * 9 + 7] = (byte) (i - 3);
            table[i * 9 + 8] = (byte) (i < 3 ? -1 : 0);
        }
        Golf.store(Golf.SCORES, table);
        press(p, DOWN, 3);
        choose(p, 5);
        p.until("unnamed.GameData.gameState", 123, 3000);
        // The four zero name bytes after 'X' do not appear in the names, so row 0 reads "AX" and
        // row 9 "JX".
        p.until("the table", 3000, () -> "JX".equals(((String[]) p.get("unnamed.GameCanvas.highScoreNames"))[9]));
        assertEquals("AX", ((String[]) p.get("unnamed.GameCanvas.highScoreNames"))[0]);
        assertEquals(-3, ((int[]) p.get("unnamed.GameCanvas.highScores"))[0]);
        assertEquals(4, ((int[]) p.get("unnamed.GameCanvas.highScoreGolfers"))[9]);
        // eight rows show; down scrolls to the last two, select goes back to the menu
        press(p, DOWN, 3);
        // With ten rows and eight shown, the top row ends at index 2.
        assertEquals(2, number(p, "firstVisible"));
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 101, 3000);
        assertEquals(5, number(p, "selectedIndex"));
    }

    @Test
    public void helpPagesThroughItsThreePagesAndReturns() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        press(p, DOWN, 4);
        choose(p, 6);
        p.until("unnamed.GameData.menuState", -1, 3000);
        assertEquals(265, number(p, "pageTitleId"));
        // The three help pages wrap both ways: down twice from page 1 passes 2 and lands on 0, and
        // up from 0 goes to 2.
        press(p, DOWN);
        p.until("unnamed.GameCanvas.pageIndex", 1, 3000);
        press(p, DOWN, 2);
        p.until("unnamed.GameCanvas.pageIndex", 0, 3000);
        press(p, UP);
        p.until("unnamed.GameCanvas.pageIndex", 2, 3000);
        press(p, FIRE);
        p.until("unnamed.GameData.menuState", -10, 3000);
        assertEquals(6, number(p, "selectedIndex"));
    }

    @Test
    public void aboutPagesShowTheVersionFromTheManifest() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        press(p, DOWN, 5);
        choose(p, 7);
        p.until("unnamed.GameData.menuState", 0, 3000);
        assertEquals("VERSION 1.0.0", ((String[]) p.get("unnamed.GameCanvas.textLines"))[197]);
        press(p, DOWN, 6);
        p.until("unnamed.GameCanvas.pageIndex", 6, 3000);
        press(p, FIRE);
        p.until("unnamed.GameData.menuState", -10, 3000);
        assertEquals(7, number(p, "selectedIndex"));
    }

    @Test
    public void exitAsksAndItsSoftKeysSayNoOrEndTheMidlet() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        // Up from item 2 wraps to 8, exit.
        press(p, UP);
        choose(p, 8);
        p.until("unnamed.GameData.menuState", -12, 3000);
        // the device puts the canvas's commands on its soft keys: right is No, left is Yes
        p.softKey("SOFT2");
        p.until("unnamed.GameData.menuState", -10, 3000);
        assertEquals(8, number(p, "selectedIndex"));
        assertFalse(p.destroyed());
        choose(p, 8);
        p.until("unnamed.GameData.menuState", -12, 3000);
        p.softKey("SOFT1");
        p.until("the MIDlet's end", 3000, () -> p.destroyed());
        // Ending the MIDlet clears its static instance.
        assertEquals(null, p.get("BeltaRel.Midlet.midlet"));
    }
}
