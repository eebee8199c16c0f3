package beltarel;

import static beltarel.Golf.FIRE;
import static beltarel.Golf.LEFT;
import static beltarel.Golf.RIGHT_SOFT;
import static beltarel.Golf.UP;
import static beltarel.Golf.number;
import static beltarel.Golf.pos;
import static beltarel.Golf.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.PhoneCase;

/** Issue 7, job 4: a hole as it is played, and the rules of its lies. */
public class PlayTest extends PhoneCase {

    private int score(String field) throws Exception {
        return p.number("unnamed.GameData." + field);
    }

    /** Presses select while a popup is up (popupStep set) until it is gone. */
    private void closePopups() throws Exception {
        Golf.waitFrames(p, 3);
        for (int i = 0; i < 6 && number(p, "popupStep") != 0; i++) {
            press(p, FIRE);
            Golf.waitFrames(p, 3);
        }
    }

    @Test
    public void aHoleIsFlownOverAimedWithClubsAndMapsAndSwungAtWithTheMeter() throws Exception {
        p = Golf.start();
        Golf.toMenu(p);
        Golf.toHoles(p);
        press(p, FIRE);
        // the fly-over, skipped
        p.until("unnamed.GameData.playState", 1, 10000);
        press(p, FIRE);
        p.until("unnamed.GameData.playState", 2, 3000);
        // with help tips on, the first turn explains the keys
        p.until("unnamed.GameCanvas.popupType", 6, 5000);
        closePopups();
        assertFalse(p.flag("unnamed.GameCanvas.firstTurn"));
        // the course map scrolls, then the green map, then back
        press(p, RIGHT_SOFT);
        p.until("unnamed.GameData.playState", 8, 3000);
        closePopups();
        int y = number(p, "cursorY");
        press(p, UP, 3);
        assertTrue(number(p, "cursorY") < y);
        press(p, RIGHT_SOFT);
        p.until("unnamed.GameData.onGreenMap", 1, 3000);
        closePopups();
        press(p, RIGHT_SOFT);
        p.until("unnamed.GameData.playState", 2, 3000);
        // aim: the suggested club, the aim point moves, 3 and 1 change the club
        press(p, FIRE);
        p.until("unnamed.GameData.playState", 4, 3000);
        int club = score("club");
        short aimY = pos(p, "targetPos")[1];
        press(p, UP);
        assertTrue(pos(p, "targetPos")[1] < aimY);
        press(p, 51);
        assertEquals(club + 1, score("club"));
        press(p, 49);
        assertEquals(club, score("club"));
        // 3 and 1 put the aim point at the club's reach, the power of a full bar
        assertTrue(club < 7 || club > 10);
        short[] ball = pos(p, "ballPos");
        int reach = (int) Math.round(Math.hypot(pos(p, "targetPos")[0] - ball[0], pos(p, "targetPos")[1] - ball[1]));
        // 0 held shows all the information while aiming
        p.keyDown(48);
        Golf.waitFrames(p, 3);
        p.keyUp(48);
        // the meter: tips, 7 for the short swing, three presses on this difficulty
        press(p, FIRE);
        p.until("unnamed.GameData.playState", 5, 3000);
        closePopups();
        press(p, 55);
        assertTrue(p.flag("unnamed.GameCanvas.fullSwing"));
        press(p, 55);
        for (int i = 0; i < 5 && number(p, "animPhase") == 0; i++)
            press(p, FIRE);
        // the bar stopped high stays while the second gauge runs, then the marker on the line
        p.until("the power", 10000, () -> number(p, "barWidth") >= 50 || number(p, "animPhase") == 2);
        press(p, FIRE);
        int strength = (number(p, "barWidth") + 1) / number(p, "maxTurns");
        p.until("the marker on its way back", 10000, () -> number(p, "animPhase") == 4 && number(p, "barOffset") <= 4);
        press(p, FIRE);
        p.until("the shot", 10000, () -> score("playState") != 5);
        // a club outside 7 to 10 carries 17/20 of the power
        int power = reach * strength / 20 * ((byte[][]) p.get("unnamed.GameData.breakTableB"))[number(p, "difficulty")][Math.abs(score("spin"))] / 100;
        assertEquals(power * 17 / 20, number(p, "moveDistance"), 1);
        p.until("the stroke counted", 20000, () -> ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[0][0] == 1);
        assertNotEquals(422, pos(p, "ballPos")[1]);
        int wind = score("windSpeed");
        assertTrue(wind >= 0 && wind <= 20);
    }

    @Test
    public void outOfBoundsIsPlayedAgainAndWaterIsADrop() throws Exception {
        p = Golf.start();
        // an earlier session opened every hole
        Golf.store("6", new byte[] {17});
        p.restart();
        Golf.toMenu(p);
        Golf.toHoles(p);
        press(p, LEFT, 6);
        press(p, FIRE);
        p.until("unnamed.GameData.gameState", 110, 10000);
        assertEquals(11, number(p, "currentHole"));
        while (score("playState") < 2)
            press(p, FIRE);
        // out of bounds on the right: a stroke and a penalty, played again from the tee
        short[] tee = pos(p, "ballPos").clone();
        Golf.toAim(p);
        Golf.aimAt(p, 199, tee[1] - 20);
        Golf.playShot(p);
        Golf.finishShot(p);
        p.until("the strokes", 20000, () -> ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[11][0] == 2);
        assertEquals(tee[0], pos(p, "ballPos")[0]);
        assertEquals(tee[1], pos(p, "ballPos")[1]);
        // into the pond across the fairway: a stroke and a penalty, dropped short of the water
        Golf.toAim(p);
        Golf.aimAt(p, 114, 386);
        Golf.playShot(p);
        Golf.finishShot(p);
        p.until("the strokes", 20000, () -> ((int[][]) p.get("unnamed.GameCanvas.holeStrokes"))[11][0] == 4);
        short[] ball = pos(p, "ballPos");
        assertTrue(ball[1] > 386 && ball[1] < tee[1]);
    }
}
