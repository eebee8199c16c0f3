package gloftvspg;

import java.lang.reflect.Field;

import phone.Phone;

/**
 * What the play tests share: reaching the ball as a player does (the intro, the hints and the
 * messages after a shot are passed with fire) and swinging as a careful player would, with the
 * power the meter's mark asks for and the aim let go at its middle.
 */
public abstract class PlaySteps extends Steps {

    static final int KEY_1 = 49, KEY_3 = 51, KEY_7 = 55;

    /** From the main menu: practice, hole 1. */
    void startPractice() throws Exception {
        startToMenu();
        choose(1, "the hole select", () -> number("gameState") == 104);
        pressUntil(FIRE, "the first hole", () -> number("gameState") != 104);
        toTheBall(false);
    }

    boolean atTheBall() throws Exception {
        return number("gameState") == 103 && (number("levelId") == 201 || number("levelId") == 208)
                && number("swing.state") == 0 && number("inTransition") == 0 && number("introShowing") == 0
                && number("hintId") == -1 && !phone.flag("InputState.locked");
    }

    /**
     * Presses fire where a player passes a wait: the intro, a hint, the messages after a shot, and
     * with skipAi the computer's turn.
     */
    void passWait(boolean skipAi) throws Exception {
        int level = number("levelId");
        if (number("gameState") == 103 && (phone.flag("InputState.locked") ? skipAi
                : number("hintId") != -1 || number("introShowing") == 1 || level == 204 || level == 206 || level == 209))
            phone.press(FIRE);
    }

    /** Waits until the player can swing. */
    void toTheBall(boolean skipAi) throws Exception {
        phone.until("the player at the ball", 90000, () -> {
            if (atTheBall())
                return true;
            passWait(skipAi);
            return false;
        });
    }

    void tap(int key) {
        phone.keyDown(key);
        phone.keyUp(key);
    }

    /** A swing of the power the meter's mark shows for the aim point, straight. */
    void swing() throws Exception {
        pressUntil(FIRE, "the swing", () -> number("swing.state") == 2 || number("hintId") != -1);
        while (number("hintId") != -1)
            phone.press(FIRE);
        int percent = number("levelId") == 208 ? 100 : number("course.powerPercent");
        int power = Math.max(number("levelId") == 208 ? 15 : 0, Math.min(80, number("swing.accuracy") * 88 / percent));
        tap(FIRE);
        phone.until("the power", 5000, () -> number("swing.power") >= power || number("swing.state") == 5);
        tap(FIRE);
        phone.until("the power set", 2000, () -> number("swing.state") == 6 || number("swing.state") >= 8);
        if (number("swing.state") == 6) {
            phone.until("the aim", 8000, () -> number("swing.meter") <= 1);
            tap(FIRE);
        }
        phone.until("the shot", 2000, () -> number("swing.state") == 8);
    }

    /** Plays the hole out: at the ball, swing, until the score card. */
    void playOut(boolean skipAi) throws Exception {
        while (true) {
            phone.until("the ball or the card", 90000, () -> {
                if (number("gameState") == 103 && number("levelId") == 210 || atTheBall())
                    return true;
                passWait(skipAi);
                return false;
            });
            if (number("levelId") == 210)
                return;
            swing();
        }
    }

    /** Writes a field of the game, where a test must move it on past what luck or length decides. */
    void set(String field, int value) throws Exception {
        Object screen = phone.get("GloftVSPG.screen");
        Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(screen, value);
    }

    Phone.Check inState(int state) {
        return () -> number("gameState") == state;
    }
}
