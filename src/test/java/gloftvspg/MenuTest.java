/*
 * Drives the game's menus on the emulated phone through the helpers in Steps. Each test boots to
 * the main menu, presses keys, and polls fields of the game screen by reflection until a check
 * holds. Tests that restart the phone keep its record stores, so what the game shows afterwards
 * proves what pg.sav held. Most tests end by asserting that the captured output never reported a
 * paint error.
 */
package gloftvspg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.ui.Message;

import phone.Phone;

public class MenuTest extends Steps {

    /**
     * Returned as a lambda, so each poll re-reads the game state, the current menu and the
     * selected item, and holds only while all three match.
     */
    private Phone.Check inMenu(int menu, int item) {
        return () -> number("gameState") == 102 && menu() == menu && item() == item;
    }

    private Phone.Check inState(int state) {
        return () -> number("gameState") == state;
    }

    @Test
    public void mainMenuMovesWithWrapAroundAndGoesInAndOutOfItsSubMenus() throws Exception {
        startToMenu();
        // Start-up leaves the selection on item 1, the first shown, so UP wraps to the last item,
        // 0x10, and DOWN wraps back to 1.
        pressUntil(UP, "up from the first item to Exit", inMenu(0, 0x10));
        pressUntil(DOWN, "down from Exit to Practice", inMenu(0, 1));
        choose(2, "Competition's menu", inMenu(1, 3));
        choose(4, "Head to head's menu", inMenu(2, 5));
        // FIRE on Head to head opens the golfers screen (state 108), and the right soft key
        // returns to the menu it came from with the same item selected.
        pressUntil(FIRE, "the golfers", inState(108));
        pressUntil(RIGHT_SOFT, "back on Head to head", inMenu(2, 5));
        // Item 5 is the first in menu 2, so UP wraps to 6, its last.
        pressUntil(UP, "up from the first item to Match play", inMenu(2, 6));
        // Each back step lands on the parent menu with the item that opened the submenu selected:
        // menu 1 on item 4, then menu 0 on item 2.
        pressUntil(RIGHT_SOFT, "back on Head to head", inMenu(1, 4));
        pressUntil(RIGHT_SOFT, "back on Competition", inMenu(0, 2));
        noPaintError();
    }

    @Test
    public void continueShowsOnlyOnceAGameIsSavedAndStaysAfterARestart() throws Exception {
        startToMenu();
        // firstIndex 1 means the list starts at item 1, so item 0, Continue, is hidden.
        assertEquals(1, number("menuView.firstIndex"));
        // a tournament: name, golfer, difficulty and intro, each accepted, then its first hole
        choose(2, "Competition's menu", inMenu(1, 3));
        choose(3, "the name", inState(107));
        pressUntil(LEFT_SOFT, "the golfers", inState(108));
        // back from the golfers: the menu they were opened from, then the main menu as it was
        pressUntil(RIGHT_SOFT, "back on Competition", inMenu(1, 3));
        pressUntil(RIGHT_SOFT, "back on the main menu", inMenu(0, 2));
        // Opening and leaving the golfers screen saves nothing, so Continue stays hidden.
        assertEquals("no Continue without a saved game", 1, number("menuView.firstIndex"));
        choose(2, "Competition's menu", inMenu(1, 3));
        choose(3, "the name", inState(107));
        pressUntil(LEFT_SOFT, "the golfers", inState(108));
        pressUntil(LEFT_SOFT, "the difficulty", inState(110));
        pressUntil(LEFT_SOFT, "the intro", inState(118));
        // Any state other than 118 is accepted, so the check does not depend on how long the
        // loading state lasts.
        pressUntil(LEFT_SOFT, "the loading", () -> number("gameState") != 118);
        phone.until("the first hole", 10000, () -> number("gameState") == 103 && number("levelId") == 201);
        // The right soft key is pressed inside the check on every poll until the pause menu (menu
        // 4) shows. A press made while the hole is not yet taking keys is simply repeated.
        phone.until("the pause menu", 20000, () -> {
            phone.press(RIGHT_SOFT);
            return number("gameState") == 102 && menu() == 4;
        });
        // 0x12 on the pause menu raises question 1, and the left soft key accepts it.
        choose(0x12, "the main menu question", () -> number("gameState") == 114 && number("dialogIndex") == 1);
        pressUntil(LEFT_SOFT, "the main menu on Continue", inMenu(0, 0));
        // Record 1's first byte is 1 once the game has been saved.
        assertEquals(1, phone.record("pg.sav", 1)[0]);

        // The restarted game reads that byte, opens its list at 0 and selects Continue.
        phone.restart();
        answerSoundAndLoad(RIGHT_SOFT);
        assertEquals(0, number("menuView.firstIndex"));
        assertEquals(0, item());
    }

    @Test
    public void optionsToggleMusicAndHintsWhichPgSavKeepsAcrossARestart() throws Exception {
        startToMenu();
        choose(7, "the options", inMenu(3, 8));
        // RIGHT turns music on and FIRE then turns it off, so the setting ends off.
        pressUntil(RIGHT, "music on", () -> phone.flag(SCREEN + "isMusicOn"));
        pressUntil(FIRE, "music off", () -> !phone.flag(SCREEN + "isMusicOn"));
        pressUntil(DOWN, "the hints", inMenu(3, 9));
        pressUntil(LEFT, "hints off", () -> !phone.flag(SCREEN + "hintsOn"));
        pressUntil(RIGHT_SOFT, "back on Options", inMenu(0, 7));
        // the menus write pg.sav at the first visit to Get more games (leaving Options saves nothing)
        choose(0xF, "the pages", () -> phone.record("pg.sav", 1) != null);
        byte[] saved = phone.record("pg.sav", 1);
        // With music and hints both turned off, bytes 1 and 3 of the record are both expected to
        // be 0.
        assertEquals(0, saved[1]);
        assertEquals(0, saved[3]);

        phone.restart();
        answerSoundAndLoad(RIGHT_SOFT);
        // Hints still off after the restart shows the setting came back from pg.sav.
        assertFalse(phone.flag(SCREEN + "hintsOn"));
        noPaintError();
    }

    @Test
    public void helpShowsTheControlsAndBackReturnsToIt() throws Exception {
        startToMenu();
        // Help opens state 105; back returns to the main menu with Help selected.
        choose(0xD, "the controls", inState(105));
        pressUntil(RIGHT_SOFT, "the main menu on Help", inMenu(0, 0xD));
        noPaintError();
    }

    @Test
    public void creditsTurnThroughEightPagesAndBack() throws Exception {
        startToMenu();
        choose(0xE, "the credits", () -> number("gameState") == 106 && number("creditsPage") == 0);
        // next is page % 8, so the expected pages run 1 to 7 and then wrap to 0 on the eighth
        // press. Odd pages are reached with LEFT_SOFT and even pages with FIRE, so both keys turn
        // a page.
        for (int page = 1; page <= 8; page++) {
            int next = page % 8;
            pressUntil(page % 2 == 0 ? FIRE : LEFT_SOFT, "page " + next, () -> number("creditsPage") == next);
        }
        pressUntil(RIGHT_SOFT, "the main menu on Credits", inMenu(0, 0xE));
        noPaintError();
    }

    @Test
    public void highScoresShowTheTenEntriesOfPgSav() throws Exception {
        // The phone is started without going to the menu, so the record can be written before a
        // restart makes the game read it at start-up.
        phone = Phone.start("gloftvspg", "gloftvspg/device.xml");
        // A place in the table takes four rounds of a hard tournament finished under par, far
        // too long here: the record is stored as saveProgress writes it, and the game started
        // again reads it. Names are indices into "A..Z0..9. ", 37 is the blank.
        byte[] save = new byte[400];
        // Entry i takes nine bytes from offset 9 + 9i: six name bytes, a golfer byte at +6, and a
        // big-endian score at +7 and +8. Entry 0 therefore uses 9 to 17, and entry 1 uses 18 to
        // 26.
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 6; j++)
                save[9 + i * 9 + j] = 37;
        // Blank-filling comes first, so unused name bytes read back as nothing, which makes
        // names[9] "".
        save[9] = 0;
        save[10] = 2;
        save[11] = 4;                 // "ACE"
        save[15] = 5;                 // golfer 5
        // (0xFF sign-extended << 8) + 0xF4 = -256 + 244 = -12.
        save[16] = (byte) 0xFF;       // -12
        save[17] = (byte) 0xF4;
        save[18] = 1;                 // "B"
        save[24] = 2;                 // golfer 2
        save[26] = 3;                 // 3
        RecordStore store = RecordStore.openRecordStore("pg.sav", true);
        store.addRecord(save, 0, save.length);
        store.closeRecordStore();
        phone.restart();
        answerSoundAndLoad(RIGHT_SOFT);
        choose(0xA, "the table", inState(116));
        // These arrays are the game's own parse of the record, read after the table opens.
        String[] names = (String[]) phone.get(SCREEN + "names");
        int[] scores = (int[]) phone.get(SCREEN + "highScores");
        int[] golfers = (int[]) phone.get(SCREEN + "highGolfers");
        assertEquals(10, names.length);
        assertEquals("ACE", names[0]);
        assertEquals(-12, scores[0]);
        assertEquals(5, golfers[0]);
        assertEquals("B", names[1]);
        assertEquals(3, scores[1]);
        assertEquals(2, golfers[1]);
        assertEquals("", names[9]);
        pressUntil(LEFT_SOFT, "the main menu on High scores", inMenu(0, 0xA));
        noPaintError();
    }

    private static boolean opened(List<String> requests, String url) {
        for (String text : requests)
            if (text.endsWith(" " + url))
                return true;
        return false;
    }

    @Test
    public void getMoreGamesTurnsFourPagesOpensTheirUrlsAndGoesBack() throws Exception {
        // A copy-on-write list is used because the listener adds entries from emulator threads
        // while opened iterates over them in the test thread.
        final List<String> requests = new CopyOnWriteArrayList<String>();
        Message.addListener((level, title, text, error) -> requests.add(text));
        startToMenu();
        choose(0xF, "the first page", () -> number("gameState") == 109 && number("morePage") == 0);
        // RIGHT runs 1, 2, 3 and wraps to 0; the LEFT after it wraps back to 3.
        for (int page : new int[] {1, 2, 3, 0})
            pressUntil(RIGHT, "page " + page, () -> number("morePage") == page);
        pressUntil(LEFT, "the last page", () -> number("morePage") == 3);
        pressUntil(FIRE, "its URL", () -> opened(requests, "http://localhost/games/"));
        pressUntil(LEFT, "the third page", () -> number("morePage") == 2);
        pressUntil(LEFT_SOFT, "the third page's URL", () -> opened(requests, "http://localhost/games/page3"));
        // the visit is stored, so the "new" badge goes
        assertEquals(1, phone.record("pg.sav", 1)[399]);
        // The right soft key opens menu 6 on item 0x15, FIRE there returns to the pages, and 0x16
        // leaves for the main menu.
        pressUntil(RIGHT_SOFT, "its menu", inMenu(6, 0x15));
        pressUntil(FIRE, "the pages again", inState(109));
        pressUntil(RIGHT_SOFT, "its menu", inMenu(6, 0x15));
        choose(0x16, "the main menu on Get more games", inMenu(0, 0xF));
        noPaintError();
    }

    private void type(char key, int combo) throws Exception {
        // Waiting for comboCount to reach the expected value confirms each key before the next is
        // typed.
        pressUntil(key, "key " + key, () -> number("menuView.comboCount") == combo);
    }

    @Test
    public void keys1379InAMenuUnlockTheFifthGolferEverywhere() throws Exception {
        startToMenu();
        type('1', 1);
        type('3', 2);
        type('7', 3);
        // A second 7 breaks the sequence and resets the count to 0, so the 9 that follows unlocks
        // nothing. Only 1, 3, 7, 9 in order counts.
        type('7', 0);
        phone.press('9');
        assertFalse(phone.flag(SCREEN + "allUnlocked"));
        type('1', 1);
        type('3', 2);
        type('7', 3);
        // The 9 completing the sequence must set every unlock flag and show the panel.
        pressUntil('9', "everything unlocked", () -> phone.flag(SCREEN + "allUnlocked")
                && phone.flag(SCREEN + "unlockedInTournament") && phone.flag(SCREEN + "unlockedInMatchPlay")
                && phone.flag(SCREEN + "unlockedInStrokePlay") && phone.flag(SCREEN + "panel.visible"));
        choose(2, "Competition's menu", inMenu(1, 3));
        choose(4, "Head to head's menu", inMenu(2, 5));
        // The golfers screen opens with the cursor at 0, and UP from there must reach index 4.
        pressUntil(FIRE, "the golfers", () -> number("gameState") == 108 && number("cursor") == 0);
        pressUntil(UP, "the fifth golfer", () -> number("cursor") == 4);
    }

    @Test
    public void exitAsksFirstAndEndsTheMidletAndItsThread() throws Exception {
        startToMenu();
        // Exit raises question 0. The right soft key declines it, back to Exit; FIRE asks again,
        // and the left soft key accepts.
        choose(0x10, "the question", () -> number("gameState") == 114 && number("dialogIndex") == 0);
        pressUntil(RIGHT_SOFT, "the main menu", inMenu(0, 0x10));
        pressUntil(FIRE, "the question", inState(114));
        // Either the game's stop flag or the MIDlet already destroyed satisfies this check.
        pressUntil(LEFT_SOFT, "the exit", () -> phone.flag(SCREEN + "isStopped") || phone.destroyed());
        phone.until("the MIDlet to end", 10000, () -> phone.destroyed());
        // The check holds only once no thread stack has a frame in GameScreen.run.
        phone.until("the game's thread to end", 3000, () -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
                for (StackTraceElement frame : stack)
                    if (frame.getClassName().equals("GameScreen") && frame.getMethodName().equals("run"))
                        return false;
            return true;
        });
        noPaintError();
    }
}
