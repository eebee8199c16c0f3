import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftVSPG extends MIDlet
{
  public static final long _id = -1L;
  public static GloftVSPG instance;
  private static GameScreen screen;

  {
    // Created once with the MIDlet, after MIDlet() has registered it: the emulator's
    // Image.createImage finds the suite's files (/Logo.png) through the current MIDlet.
    screen = new GameScreen();
  }

  public GloftVSPG()
  {
    instance = this;
  }

  public final void startApp()
  {
    // The screen is set only when it is not already shown: setting it again would hide it after
    // its showNotify, and the game would stay paused.
    if (Display.getDisplay(this).getCurrent() != screen)
      Display.getDisplay(this).setCurrent(screen);
    GameScreen.isThreadPaused = false;
  }

  public final void pauseApp()
  {
    GameScreen.isThreadPaused = true;
    if (Display.getDisplay(this) != null)
      Display.getDisplay(this).setCurrent(null);

    screen.pauseGame();
  }

  public final void destroyApp(boolean unconditional)
  {
    GameScreen.isThreadPaused = true;
    if (Display.getDisplay(this) != null)
      Display.getDisplay(this).setCurrent(null);

    screen.pauseGame();
  }

  public static final void exitApp()
  {
    GameScreen.isThreadPaused = true;
    screen.releaseResources();
    // notifyDestroyed does not call destroyApp, so it is called first to pause the game and detach
    // the screen.
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }
}
