package gloftvspg;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

import phone.Phone;

/**
 * What the GloftVSPG tests share: the handset's key codes, the way from start-up to the main menu
 * as a user takes it, and a watch on what the game prints, since its paint swallows its errors and
 * prints PAINT ERROR instead.
 */
public abstract class Steps {

    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, LEFT_SOFT = -21, RIGHT_SOFT = -22;
    static final String SCREEN = "GloftVSPG.screen.";

    Phone phone;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void watchOutput() {
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                printed.write(b, off, len);
            }
        }, true));
    }

    @After
    public void close() {
        if (phone != null)
            phone.close();
        System.setOut(out);
    }

    String printed() {
        return printed.toString();
    }

    void noPaintError() {
        assertFalse("the game's paint failed", printed().contains("PAINT ERROR"));
    }

    int number(String field) throws Exception {
        return phone.number(SCREEN + field);
    }

    /** Starts the suite on its handset and goes through start-up to the main menu, without sound. */
    void startToMenu() throws Exception {
        phone = Phone.start("gloftvspg", "gloftvspg/device.xml");
        answerSoundAndLoad(RIGHT_SOFT);
    }

    /** From the sound question: answers it, waits for the loading, then presses a key. */
    void answerSoundAndLoad(int answer) throws Exception {
        phone.until("the sound question", 15000, () -> number("gameState") == 114 && number("dialogIndex") == 2
                && phone.get("GameScreen.strings") != null);
        pressUntil(answer, "the loading", () -> number("gameState") != 114);
        phone.until("the loading to end", 10000, () -> phone.number("GameScreen.loadStep") >= 40);
        pressUntil(FIRE, "the main menu", () -> number("gameState") == 102);
    }

    /**
     * Presses a key until the check holds. The key events queue up behind the game's paints, and
     * a press whose release comes in before the next frame reads it is lost; frames are also long
     * while the music is on here, since this machine has no sound device and the game tries to
     * open the MIDI player again every frame.
     */
    void pressUntil(int key, String what, Phone.Check check) throws Exception {
        for (int i = 0; i < 4; i++) {
            phone.press(key);
            try {
                phone.until(what, 2000, check);
                return;
            } catch (AssertionError e) {
                if (i == 3)
                    throw e;
            }
        }
    }

    int menu() throws Exception {
        return phone.number("MenuScreen.currentMenu");
    }

    int item() throws Exception {
        return number("menuView.selectedItem");
    }

    /** Moves down the current menu to the item and selects it, which the check then sees. */
    void choose(int item, String what, Phone.Check check) throws Exception {
        for (int i = 0; i < 12 && item() != item; i++) {
            int from = item();
            pressUntil(DOWN, "the next item", () -> item() != from);
        }
        pressUntil(FIRE, what, check);
    }
}
