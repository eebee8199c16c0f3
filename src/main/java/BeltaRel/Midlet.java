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
			byte data[] = new byte[512];
			String name = "/META-INF/MANIFEST.MF";
			InputStream in = name.getClass().getResourceAsStream(name);
			for (int n = 0, r = 0; n < data.length && (r = in.read(data, n, data.length - n)) > 0; n += r);
			in.close();
			in = null;
			String manifest = new String(data);
			int keyAt = manifest.indexOf("MIDlet-Version:");			
			// The value starts 16 chars after the key, which is the 15-char "MIDlet-Version:" plus
			// one space, and ends at '\n'; trim drops a '\r' before it. For "MIDlet-Version:
			// 1.0\r\n" or "MIDlet-Version: 1.0\n" this gives "1.0". Without the key it stays null.
			if (keyAt >= 0)
				version = manifest.substring(keyAt+16, manifest.indexOf("\n", keyAt)).trim();
			data = null;
			manifest = null;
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
