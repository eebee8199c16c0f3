package CalvaVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {

    public static long key = 296358314;
    public static Midlet instance;
    public static GolfCanvas mainScreen;

    public Midlet() {
        // Set before mainScreen is built, so its constructor can already reach Midlet.instance.
        instance = this;
        mainScreen = new GolfCanvas();

        long key_check = key;

        // garbage collection runs only when the key has been set to 1
        if (key_check == 1) {
            System.gc();
        }
    }

    public final void startApp() {
        // Runs on every resume too. The screen is set only when it is not already shown: setting it
        // again would hide it after its showNotify, and the game would stop.
        if (Display.getDisplay(this).getCurrent() != mainScreen) {
            Display.getDisplay(this).setCurrent(mainScreen);
        }
    }

    public final void pauseApp() {}

    public final void destroyApp(boolean unconditional) {}
}
