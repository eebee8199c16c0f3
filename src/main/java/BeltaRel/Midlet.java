package BeltaRel;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Midlet extends MIDlet {
	static long buildStamp = 1376913256L;
	public static Midlet midlet;
	public static GameCanvas canvas;
	public static String version;

	public Midlet() {
		try {
			// extract version from the manifest
			byte v[] = new byte[512];
			String name = "/META-INF/MANIFEST.MF";
			InputStream s = name.getClass().getResourceAsStream(name);
			s.read(v);
			s.close();
			s = null;
			String stmp = new String(v);
			int p = stmp.indexOf("MIDlet-Version:");			
			// The value starts 16 chars after the key, which is the 15-char "MIDlet-Version:" plus
			// one space. The -1 drops the char before '\n', which is taken to be '\r'. For
			// "MIDlet-Version: 1.0\r\n" this gives "1.0".
			version = stmp.substring(p+16, stmp.indexOf("\n", p)-1);
			v = null;
			stmp = null;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		// Set before GameCanvas is built, because ImageLoader reads resources through
		// Midlet.midlet.
		midlet = this;
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		(new Thread(canvas)).start();
	}
	
	public void startApp() {}
	
	public void pauseApp() {}
	
	/**
	 * Clears the current screen only; exitApp calls this before notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional) {
		if (Display.getDisplay(this)!=null)
			Display.getDisplay(this).setCurrent(null);
	}
	
	public static void exitApp() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
		midlet = null;
	}
}
