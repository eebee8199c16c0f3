package gloftvspg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import phone.Phone;

public class PlayTest extends PlaySteps {

    /**
     * Practice (job 1) with the pause menu (job 5, on a call, minimised and on the right soft
     * key) and the keys of a hole (job 4): hole 1 at par or better unlocks hole 2, which pg.sav
     * keeps; on hole 2 a shot out of bounds costs its stroke and one more and is played again
     * from the tee.
     */
    @Test
    public void practiceAtParUnlocksTheNextHoleAndAShotOutOfBoundsIsPlayedAgain() throws Exception {
        startPractice();
        // an incoming call hides the game: it comes back on the pause menu, whose score card and
        // options lead back to it
        Display display = Display.getDisplay(phone.midlet());
        Displayable game = phone.current();
        display.setCurrent(new Form("call"));
        phone.until("the call", 3000, () -> phone.current() != game);
        display.setCurrent(game);
        phone.until("the pause menu", 5000, () -> number("gameState") == 102 && menu() == 4);
        choose(0x14, "the score card", () -> number("gameState") == 103 && number("levelId") == 210);
        pressUntil(FIRE, "the pause menu on Score card", () -> number("gameState") == 102 && menu() == 4);
        choose(7, "the options", () -> menu() == 3);
        pressUntil(RIGHT_SOFT, "the pause menu on Options", () -> menu() == 4 && item() == 7);
        choose(0x11, "the ball again", () -> number("gameState") == 103 && number("levelId") == 201);
        toTheBall(false);
        // minimised and restored: the pause menu, which answers its keys
        phone.interrupt();
        phone.until("the pause menu", 5000, () -> number("gameState") == 102 && menu() == 4);
        choose(0x11, "the ball again", () -> number("gameState") == 103 && number("levelId") == 201);
        toTheBall(false);
        pressUntil(RIGHT_SOFT, "the pause menu", () -> number("gameState") == 102 && menu() == 4);
        choose(0x11, "the ball again", () -> number("gameState") == 103 && number("levelId") == 201);
        toTheBall(false);
        pressUntil(KEY_3, "the next club down", () -> number("swing.clubIndex") == 13);
        pressUntil(KEY_1, "the driver again", () -> number("swing.clubIndex") == 1);
        pressUntil(FIRE, "the swing", () -> number("swing.state") == 2 || number("hintId") != -1);
        while (number("hintId") != -1)
            phone.press(FIRE);
        pressUntil(KEY_7, "the soft shot", () -> number("swing.softShot") == 1);
        pressUntil(RIGHT_SOFT, "the swing cancelled", () -> number("swing.state") == 0);

        playOut(false);
        assertTrue("strokes on the par 4", number("swing.strokes") <= 4);
        pressUntil(FIRE, "hole 2 unlocked", () -> number("gameState") == 114 && number("dialogIndex") == 3);
        assertEquals(2, phone.record("pg.sav", 1)[8]);
        pressUntil(FIRE, "hole 2", () -> number("currentHole") == 2 && number("gameState") != 114);
        toTheBall(false);

        int teeX = number("ball.cursorX");
        int teeY = number("ball.cursorY");
        pressUntil(LEFT_SOFT, "the aim view", () -> number("levelId") == 202 && !phone.flag("Ballistics.busy"));
        phone.keyDown(RIGHT);
        phone.until("the aim point at the right edge", 20000, () -> number("course.targetX") >= number("course.mapWidth") - 1);
        phone.keyUp(RIGHT);
        Thread.sleep(Phone.KEY_MS);
        phone.keyDown(DOWN);
        phone.until("the aim point beside the tee", 20000, () -> number("course.targetY") >= teeY);
        phone.keyUp(DOWN);
        pressUntil(FIRE, "the ball again", () -> number("levelId") == 201);
        toTheBall(false);
        swing();
        phone.until("out of bounds", 30000, () -> number("ball.shotState") == 12);
        toTheBall(false);
        assertEquals(2, number("swing.strokes"));
        assertEquals(teeX, number("ball.cursorX"));
        assertEquals(teeY, number("ball.cursorY"));
        noPaintError();
    }
}
