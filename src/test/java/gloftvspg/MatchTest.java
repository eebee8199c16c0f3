package gloftvspg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatchTest extends PlaySteps {

    /**
     * Stroke play against the computer (job 3): golfer, front nine, easy; the computer plays its
     * turn by itself; the roll of a later shot is skipped with fire, the ball taking the place its
     * plan gave it, the stroke counted once.
     */
    @Test
    public void theComputerPlaysItsTurnsWhoseRollFireSkips() throws Exception {
        startToMenu();
        choose(2, "Competition's menu", () -> menu() == 1);
        choose(4, "Head to head's menu", () -> menu() == 2);
        choose(5, "the golfers", inState(108));
        pressUntil(LEFT_SOFT, "front nine, back nine or 18", inState(119));
        pressUntil(LEFT_SOFT, "the difficulty", inState(110));
        pressUntil(UP, "easy", () -> number("mainSelection") == 1);
        pressUntil(LEFT_SOFT, "the loading", () -> number("gameState") != 110);
        toTheBall(false);
        swing();

        phone.until("the computer's turn", 60000, () -> {
            passWait(false);
            return phone.flag("InputState.locked") && number("gameState") == 103;
        });
        phone.until("the computer's shot", 30000, () -> number("barImages.tick") == 1 && phone.flag("InputState.isPressed"));
        phone.until("the computer's next ball rolling", 60000, () -> {
            passWait(false);
            return phone.flag("InputState.locked") && number("levelId") == 203 && number("barImages.tick") == 2;
        });
        pressUntil(FIRE, "the roll skipped", () -> number("levelId") == 204 || number("levelId") == 209);
        int[] planned = (int[]) ((int[][]) phone.get("Board2.scriptedTargets"))[1];
        assertEquals(planned[0], ((int[][]) phone.get(SCREEN + "positions"))[1][0]);
        assertEquals(planned[1], ((int[][]) phone.get(SCREEN + "positions"))[1][1]);
        assertEquals(2, number("barImages.tick"));
        noPaintError();
    }
}
