package beltarel;

import static beltarel.Golf.TOTAL;
import static beltarel.Golf.ROUND;
import static beltarel.Golf.DOWN;
import static beltarel.Golf.FIRE;
import static beltarel.Golf.DONE;
import static beltarel.Golf.HOLE;
import static beltarel.Golf.LEFT;
import static beltarel.Golf.RIGHT;
import static beltarel.Golf.UP;
import static beltarel.Golf.choose;
import static beltarel.Golf.number;
import static beltarel.Golf.press;
import static beltarel.Golf.strokes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, jobs 2 and 7: tournaments, unlocks and high scores. */
public class TournamentTest extends PhoneCase {

    private static final int[] PAR = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};

    /** From the main menu: new game, tournament, the first golfer, the difficulty item; waits for hole 1. */
    private void startTournament(int difficultyItem) throws Exception {
        press(p, DOWN);
        Golf.newTournament(p, -2);
        // four golfers to choose from, the fifth waits for a won tournament
        assertEquals(4, number(p, "choiceCount"));
        press(p, FIRE);
        Golf.difficulty(p, difficultyItem);
        assertEquals(0, number(p, "currentHole"));
    }

    private String[][] leaderboard() throws Exception {
        p.until("the leaderboard", 20000, () -> number(p, "listBuilt") == 1 && p.get("unnamed.GameCanvas.tableCells") != null
                && ((String[][]) p.get("unnamed.GameCanvas.tableCells")).length == 30);
        return (String[][]) p.get("unnamed.GameCanvas.tableCells");
    }

    @Test
    public void aRoundOf18HolesEndsWithTheLeaderboardAndTheNextRoundBegins() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        startTournament(42);
        assertEquals(1, number(p, "difficulty"));
        // The game saved itself at hole 1. Playing 17 holes takes too long, so the saved game is
        // moved on to hole 18 of round 1 after 17 holes at par, with 11 strokes on hole 18.
        p.restart();
        int total = 1;
        int[] edit = new int[2 * 18 + 6];
        for (int hole = 0; hole < 18; hole++) {
            int s = hole < 17 ? PAR[hole] : 11;
            edit[2 * hole] = strokes(hole, 0);
            edit[2 * hole + 1] = s;
            total += s;
        }
        edit[36] = HOLE;
        edit[37] = 17;
        edit[38] = TOTAL;
        edit[39] = total;
        // hole 18 starts from its tee
        edit[40] = DONE;
        edit[41] = 1;
        Golf.editSave(edit);
        Golf.resume(p);
        assertEquals(17, number(p, "currentHole"));
        // the 12th stroke ends the hole and the round
        Golf.playShot(p);
        Golf.finishShot(p);
        String[][] board = leaderboard();
        boolean player = false;
        for (int i = 0; i < 30; i++)
            player |= "PLAYER".equals(board[i][1]);
        assertTrue(Arrays.deepToString(board), player);
        press(p, FIRE);
        p.until("the scorecard", 10000, () -> number(p, "listBuilt") == 1 && ((String[]) p.get("unnamed.GameCanvas.rowLabels")).length == 4);
        press(p, FIRE);
        p.until("unnamed.GameCanvas.round", 1, 10000);
        p.until("unnamed.GameData.playState", 0, 10000);
        assertEquals(0, number(p, "currentHole"));
    }

    @Test
    public void aWonProTournamentOpensTheStarGolferAndTakesANameForTheHighScores() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        startTournament(43);
        assertEquals(2, number(p, "difficulty"));
        // Four rounds take hours, so the saved game is moved on to hole 18 of round 4, every
        // earlier hole a birdie, 11 strokes on hole 18.
        p.restart();
        int[] edit = new int[2 * 72 + 6];
        for (int i = 0; i < 72; i++) {
            edit[2 * i] = strokes(i % 18, i / 18);
            edit[2 * i + 1] = i == 71 ? 11 : PAR[i % 18] - 1;
        }
        edit[144] = ROUND;
        edit[145] = 3;
        edit[146] = HOLE;
        edit[147] = 17;
        edit[148] = DONE;
        edit[149] = 1;
        Golf.editSave(edit);
        Golf.resume(p);
        assertEquals(3, number(p, "round"));
        // the leaderboard from the pause menu puts the player first
        Golf.pause(p);
        press(p, DOWN, 2);
        choose(p, 29);
        assertEquals("PLAYER", leaderboard()[0][1]);
        press(p, FIRE);
        p.until("the scorecard", 10000, () -> ((String[]) p.get("unnamed.GameCanvas.rowLabels")).length == 6);
        press(p, FIRE);
        p.until("unnamed.GameCanvas.dialogOpen", 0, 5000);
        press(p, UP, 2);
        choose(p, 27);
        // the 12th stroke ends the tournament: won
        Golf.playShot(p);
        Golf.finishShot(p);
        p.until("unnamed.GameCanvas.outcome", 1, 20000);
        assertArrayEquals(new byte[] {1, 0, 0}, p.record("4", 1));
        leaderboard();
        press(p, FIRE);
        p.until("the scorecard", 10000, () -> number(p, "listBuilt") == 1 && ((String[]) p.get("unnamed.GameCanvas.rowLabels")).length == 6);
        press(p, FIRE);
        // the winner's message, then the name
        p.until("unnamed.GameCanvas.soundPlayed", 1, 5000);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 123, 5000);
        p.until("the new row", 3000, () -> number(p, "selectedEntry") == 0);
        press(p, DOWN);
        press(p, RIGHT);
        press(p, FIRE);
        p.until("unnamed.GameCanvas.sliding", 1, 3000);
        assertEquals("BA", ((String[]) p.get("unnamed.GameCanvas.highScoreNames"))[0]);
        byte[] table = p.record(Golf.SCORES, 1);
        assertEquals('B', table[0]);
        assertEquals('A', table[1]);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 101, 3000);
        // the star can now be chosen for tournaments
        startTournamentGolfers();
        assertEquals(5, number(p, "choiceCount"));
        press(p, LEFT);
        press(p, FIRE);
        assertEquals(4, number(p, "golfer"));
    }

    private void startTournamentGolfers() throws Exception {
        p.until("unnamed.GameCanvas.selectedIndex", 5, 3000);
        press(p, UP, 2);
        // the finished game is still saved: a new one asks first
        Golf.newTournament(p, -15);
        press(p, FIRE);
        p.until("unnamed.GameData.menuState", -2, 3000);
    }
}
