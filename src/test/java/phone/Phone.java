package phone;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletThread;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A phone for the tests: MicroEmulator, headless, in the test's JVM, running one MIDlet suite
 * of the build (target/suite.jad) through the emulator's own class loader, with its record
 * stores in memory.
 */
public final class Phone {

    /** How long a key is held down, and the pause after it: a few of the game's frames. */
    public static final int KEY_MS = 150;

    public interface Check {
        boolean holds() throws Exception;
    }

    private final String suite;
    private final String device;
    private Common emulator;
    /** Frames the phone has drawn. */
    private volatile int frames;
    private MIDlet midlet;

    private Phone(String suite, String device) {
        this.suite = suite;
        this.device = device;
    }

    /** Starts target/suite.jad on the emulator's default device. */
    public static Phone start(String suite) throws Exception {
        return start(suite, null);
    }

    /** Starts target/suite.jad on the device described by src/main/devices/device (a device.xml). */
    public static Phone start(String suite, String device) throws Exception {
        Phone phone = new Phone(suite, device);
        phone.boot(null);
        return phone;
    }

    /** Ends this MIDlet and starts the suite again, as a user would, keeping its record stores. */
    public Phone restart() throws Exception {
        RecordStoreManager stores = emulator.getRecordStoreManager();
        close();
        boot(stores);
        return this;
    }

    private void boot(RecordStoreManager stores) throws Exception {
        Headless headless = new Headless();
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        emulator = (Common) field.get(headless);
        field = Headless.class.getDeclaredField("context");
        field.setAccessible(true);
        ((EmulatorContext) field.get(headless)).getDisplayComponent().addDisplayRepaintListener(image -> frames++);
        List<String> args = new ArrayList<String>(Arrays.asList("--rms", "memory", "--quiet"));
        if (device != null)
            args.addAll(Arrays.asList("--device", device));
        args.add(new File(System.getProperty("suites", "target"), suite + ".jad").getAbsolutePath());
        emulator.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        if (stores != null)
            emulator.setRecordStoreManager(stores);
        emulator.initMIDlet(true);
        midlet = MIDletBridge.getCurrentMIDlet();
        until("the MIDlet's screen", 10000, () -> current() != null);
    }

    public MIDlet midlet() {
        return midlet;
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    public Displayable current() {
        return display().getCurrent();
    }

    /**
     * Presses and releases a key, with raw key code as the device sends it. The key stays down
     * until the game has drawn two frames, however slow the host, so that its frame loop sees it.
     */
    public void press(int key) throws Exception {
        display().keyPressed(key);
        Thread.sleep(KEY_MS);
        frames(2);
        if (!destroyed())
            display().keyReleased(key);
        Thread.sleep(KEY_MS);
    }

    /** Waits, for two seconds at the most, until the phone has drawn n more frames. */
    private void frames(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        int target = frames + n;
        while (frames < target && System.currentTimeMillis() < end)
            Thread.sleep(5);
    }

    public void press(int key, int times) throws Exception {
        for (int i = 0; i < times; i++)
            press(key);
    }

    /**
     * Presses and releases a soft key of the device by its name in the device description ("SOFT1"
     * left, "SOFT2" right), as its button does: it fires the command the device placed on it, or
     * sends its key code.
     */
    public void softKey(String name) throws Exception {
        J2SEButton button = null;
        for (Object b : DeviceFactory.getDevice().getSoftButtons())
            if (((SoftButton) b).getName().equals(name))
                button = (J2SEButton) b;
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        input.buttonPressed(button, '\0');
        Thread.sleep(KEY_MS);
        frames(2);
        input.buttonReleased(button, '\0');
        Thread.sleep(KEY_MS);
    }

    /** Holds a key down for ms milliseconds, repeating it as a phone repeats a held key, and releases it. */
    public void hold(int key, long ms) throws Exception {
        display().keyPressed(key);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            display().keyRepeated(key);
        }
        display().keyReleased(key);
        Thread.sleep(KEY_MS);
    }

    /**
     * Minimises the phone window and restores it, as a user would: the emulator pauses the MIDlet
     * (pauseApp), then starts it again (startApp).
     */
    public void interrupt() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        Thread.sleep(KEY_MS);
        access.startApp();
        Thread.sleep(KEY_MS);
    }

    public void keyDown(int key) {
        display().keyPressed(key);
    }

    public void keyUp(int key) {
        display().keyReleased(key);
    }

    /**
     * A field of the program, named "Class.field" for a static field, or "Class.field.field..." to
     * go on into the fields of the objects it holds, read through the MIDlet's class loader.
     */
    public Object get(String name) throws Exception {
        String[] parts = name.split("\\.");
        ClassLoader loader = midlet.getClass().getClassLoader();
        Class<?> type = null;
        int i = 0;
        while (type == null) {
            try {
                type = loader.loadClass(String.join(".", Arrays.copyOf(parts, ++i)));
            } catch (ClassNotFoundException e) {
                if (i == parts.length)
                    throw e;
            }
        }
        Object value = null;
        for (; i < parts.length; i++) {
            Field field = type.getDeclaredField(parts[i]);
            field.setAccessible(true);
            value = field.get(value);
            type = value == null ? null : value.getClass();
        }
        return value;
    }

    public int number(String name) throws Exception {
        Object value = get(name);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        if (value instanceof Character)
            return ((Character) value).charValue();
        return ((Number) value).intValue();
    }

    public boolean flag(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    /** Waits until the check holds, failing with what was awaited after ms milliseconds. */
    public void until(String what, long ms, Check check) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            Throwable last = null;
            try {
                if (check.holds())
                    return;
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what, last);
            Thread.sleep(20);
        }
    }

    /** Waits until a static field of the program holds the value. */
    public void until(String name, int value, long ms) throws Exception {
        until(name + " == " + value, ms, () -> number(name) == value);
    }

    /** Record id of the suite's record store, or null when the store or the record is missing. */
    public byte[] record(String store, int id) throws Exception {
        String[] names = RecordStore.listRecordStores();
        if (names == null || !Arrays.asList(names).contains(store))
            return null;
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return id <= rs.getNextRecordID() - 1 ? rs.getRecord(id) : null;
        } finally {
            rs.closeRecordStore();
        }
    }

    /** True once the MIDlet has told the phone it is destroyed. */
    public boolean destroyed() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Ends the MIDlet and its threads. */
    @SuppressWarnings("deprecation")
    public void close() {
        if (!destroyed())
            emulator.notifyDestroyed(MIDletBridge.getMIDletContext(midlet));
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof MIDletThread)
                t.stop();
    }
}
