package beltarel;

import static beltarel.Golf.DOWN;
import static beltarel.Golf.FIRE;
import static beltarel.Golf.LEFT;
import static beltarel.Golf.LEFT_SOFT;
import static beltarel.Golf.choose;
import static beltarel.Golf.number;
import static beltarel.Golf.pos;
import static beltarel.Golf.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, job 6: the game saves itself, Continue resumes it, a new game asks before overwriting it. */
public class SaveTest extends PhoneCase {

    @Test
    public void theGameSavesAfterAShotContinueResumesItAndANewGameAsksFirst() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        press(p, DOWN);
        Golf.newTournament(p, -2);
        press(p, FIRE);
        // beginner: two presses on the meter, spin with left and right before it starts
        Golf.difficulty(p, 41);
        p.until("the save of the hole", 3000, () -> p.record("5", 1) != null);
        Golf.toAim(p);
        press(p, FIRE);
        p.until("unnamed.GameData.playState", 5, 3000);
        for (int i = 0; i < 4 && number(p, "popupStep") != 0; i++)
            press(p, FIRE);
        press(p, LEFT);
        assertEquals(1, p.number("unnamed.GameData.spin"));
        Golf.swing(p);
        Golf.finishShot(p);
        p.until("the shot saved", 20000, () -> p.record("5", 1)[Golf.strokes(0, 0)] == 1);
        p.until("unnamed.GameData.playState", 2, 10000);
        short[] ball = pos(p, "ballPos").clone();
        p.restart();
        Golf.resume(p);
        p.until("unnamed.GameData.playState", 2, 3000);
        assertEquals(1, ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[0][0]);
        assertArrayEquals(ball, pos(p, "ballPos"));
        // quit to the menu: the game stays saved; a new tournament asks before overwriting it
        Golf.pause(p);
        press(p, DOWN);
        Golf.quit(p);
        press(p, DOWN, 2);
        Golf.newTournament(p, -15);
        press(p, LEFT_SOFT);
        p.until("unnamed.GameCanvas.currentPage", 12, 3000);
        assertEquals(1, p.record("5", 1)[Golf.strokes(0, 0)]);
        choose(p, 13);
        p.until("unnamed.GameData.menuState", -15, 3000);
        press(p, FIRE);
        p.until("unnamed.GameData.menuState", -2, 3000);
        assertNull(p.record("5", 1));
    }
}
