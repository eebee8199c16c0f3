package gloftvspg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TournamentTest extends PlaySteps {

    /**
     * A tournament on hard (jobs 2, 6 and 7): the name, the golfer, the difficulty and the intro;
     * the game left through the pause menu continues at its hole after a restart; the last hole
     * of the fourth round ends on the leaderboard of thirty, and finished under par it puts the
     * name in the high scores, kept in pg.sav.
     */
    @Test
    public void aHardTournamentLeftAndContinuedEndsUnderParInTheHighScores() throws Exception {
        startToMenu();
        choose(2, "Competition's menu", () -> menu() == 1);
        choose(3, "the name", inState(107));
        pressUntil(DOWN, "another first letter", () -> ((int[]) phone.get(SCREEN + "nameChars"))[0] != 0);
        pressUntil(LEFT_SOFT, "the golfers", inState(108));
        pressUntil(LEFT_SOFT, "the difficulty", inState(110));
        pressUntil(DOWN, "hard", () -> number("mainSelection") == 3);
        pressUntil(LEFT_SOFT, "the intro", inState(118));
        pressUntil(LEFT_SOFT, "the loading", () -> number("gameState") != 118);
        toTheBall(false);
        String name = (String) phone.get("GameScreen.activeName");
        // Four rounds of eighteen holes are too long for a test: before it is left, the
        // tournament is moved on to the last hole of round four, five under par so far.
        int player = number("playerRow");
        set("currentHole", 18);
        set("round", 4);
        ((int[]) phone.get(SCREEN + "totals"))[player] = -5;
        phone.until("the pause menu", 20000, () -> {
            phone.press(RIGHT_SOFT);
            return number("gameState") == 102 && menu() == 4;
        });
        choose(0x12, "the main menu question", () -> number("gameState") == 114 && number("dialogIndex") == 1);
        pressUntil(LEFT_SOFT, "the main menu", () -> number("gameState") == 102 && menu() == 0);

        phone.restart();
        answerSoundAndLoad(RIGHT_SOFT);
        choose(0, "the saved game", () -> number("gameState") != 102);
        toTheBall(false);
        assertEquals(3, number("gameMode"));
        assertEquals(18, number("currentHole"));
        assertEquals(4, number("round"));
        assertEquals(name, phone.get("GameScreen.activeName"));

        playOut(false);
        int[] kinds = (int[]) phone.get(SCREEN + "entrants");
        player = number("playerRow");
        assertEquals(30, kinds.length);
        assertEquals(99, kinds[player]);
        int total = ((int[]) phone.get(SCREEN + "totals"))[player];
        assertEquals(-5 + number("swing.strokes") - 4, total);
        assertEquals(0, number("hud.scorePage"));
        phone.until("the high scores", 30000, () -> {
            phone.press(FIRE);
            return number("gameState") == 116;
        });
        assertTrue(total < 0);
        assertEquals(total, ((int[]) phone.get(SCREEN + "highScores"))[0]);
        assertEquals(name, ((String[]) phone.get(SCREEN + "names"))[0]);
        byte[] saved = phone.record("pg.sav", 1);
        assertEquals(((int[]) phone.get(SCREEN + "nameChars"))[0], saved[9]);
        assertEquals(total, (saved[16] << 8) + (saved[17] & 0xff));
        noPaintError();
    }
}
