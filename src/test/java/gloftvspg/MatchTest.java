package gloftvspg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchTest extends PlaySteps {

    /**
     * Stroke play against the computer (job 3): golfer, front nine, easy; the computer plays its
     * turn by itself; the roll of a later shot is skipped with fire, the ball taking the place its
     * plan gave it, the stroke counted once. A tie after the last hole goes to a play-off on a
     * hole of a shuffled order, played by both from its tee, whose result ends the match.
     */
    @Test
    public void theComputerPlaysItsTurnsWhoseRollFireSkipsAndATieGoesToAPlayOff() throws Exception {
        startToMenu();
        choose(2, "Competition's menu", () -> menu() == 1);
        choose(4, "Head to head's menu", () -> menu() == 2);
        choose(5, "the golfers", inState(108));
        pressUntil(LEFT_SOFT, "front nine, back nine or 18", inState(119));
        pressUntil(LEFT_SOFT, "the difficulty", inState(110));
        pressUntil(UP, "easy", () -> number("mainSelection") == 1);
        pressUntil(LEFT_SOFT, "the loading", () -> number("gameState") != 110);
        toTheBall(false);
        // A tie is luck and nine holes too long for a test: the match is put at the front nine's
        // last hole, the eight before it unplayed (equal), and this hole is made equal on its card.
        set("currentHole", 9);
        swing();

        phone.until("the computer's turn", 60000, () -> {
            passWait(false);
            return phone.flag("InputState.locked") && number("gameState") == 103;
        });
        phone.until("the computer's shot", 30000, () -> number("swing.strokes") == 1 && phone.flag("InputState.aiShotHit"));
        phone.until("the computer's next ball rolling", 60000, () -> {
            passWait(false);
            return phone.flag("InputState.locked") && number("levelId") == 203 && number("swing.strokes") == 2;
        });
        pressUntil(FIRE, "the roll skipped", () -> number("levelId") == 204 || number("levelId") == 209);
        int[] planned = (int[]) ((int[][]) phone.get("Board2.scriptedTargets"))[1];
        assertEquals(planned[0], ((int[][]) phone.get(SCREEN + "positions"))[1][0]);
        assertEquals(planned[1], ((int[][]) phone.get(SCREEN + "positions"))[1][1]);
        assertEquals(2, number("swing.strokes"));

        playOut(true);
        byte[] cells = (byte[]) phone.get(SCREEN + "scoreCard");
        cells[18 + 8] = cells[8];
        pressUntil(FIRE, "the play-off", () -> number("playOff") == 1 && number("levelId") != 210);
        int[] order = (int[]) phone.get(SCREEN + "playOffHoles");
        assertEquals(order[0], number("currentHole"));
        int[] second = ((int[][]) phone.get(SCREEN + "positions"))[((int[]) phone.get(SCREEN + "playerOrder"))[1]];
        short[] tee = ((short[][]) phone.get("Ballistics.pathPoints"))[(order[0] - 1) * 4 + 2 - number("difficulty")];
        assertEquals(tee[0], second[0]);
        assertEquals(tee[1], second[1]);
        playOut(true);
        // A tie here would go on to the next hole of the order, another hole too long for a test:
        // the computer's score is put one above the player's, who wins the match.
        cells[18 + order[0] - 1] = (byte) (cells[order[0] - 1] + 1);
        pressUntil(FIRE, "the result", () -> number("hud.scorePage") == 3);
        assertEquals(1, number("playOff"));
        assertEquals(0, number("tied"));
        assertEquals(order[0], number("currentHole"));
        pressUntil(FIRE, "the main menu", inState(102));
        assertTrue("the match won", phone.flag(SCREEN + "unlockedInStrokePlay"));

        // The won match offers the fifth golfer. A match with him, left while the computer has
        // the honour (as after a hole it won), continues after a restart with the computer to play.
        choose(2, "Competition's menu", () -> menu() == 1);
        choose(4, "Head to head's menu", () -> menu() == 2);
        choose(5, "the golfers", inState(108));
        pressUntil(UP, "the fifth golfer", () -> number("cursor") == 4);
        pressUntil(LEFT_SOFT, "front nine, back nine or 18", inState(119));
        pressUntil(LEFT_SOFT, "the difficulty", inState(110));
        pressUntil(LEFT_SOFT, "the loading", () -> number("gameState") != 110);
        toTheBall(false);
        set("honour", 1);
        pressUntil(RIGHT_SOFT, "the pause menu", () -> number("gameState") == 102 && menu() == 4);
        choose(0x12, "the main menu question", () -> number("gameState") == 114 && number("dialogIndex") == 1);
        pressUntil(LEFT_SOFT, "the main menu", () -> number("gameState") == 102 && menu() == 0);
        phone.restart();
        answerSoundAndLoad(RIGHT_SOFT);
        choose(0, "the saved game", () -> number("gameState") != 102);
        phone.until("the computer's turn", 60000, () -> {
            passWait(false);
            return phone.flag("InputState.locked") && number("gameState") == 103;
        });
        assertEquals(5, number("golfer"));
        assertEquals(1, number("activeSlot"));
        noPaintError();
    }
}
