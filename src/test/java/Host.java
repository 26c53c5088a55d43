import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Starts the real cMIDlet in MicroEmulator's headless mode inside the test JVM, loaded by the
 * emulator's own MIDlet class loader as a player's emulator loads it, and reaches the game's
 * static fields and methods through reflection. Keys are delivered on the emulator's event
 * thread, between frames, as the device delivers them.
 */
public final class Host {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private static Class game;
    private static Object canvas;
    private static MIDlet midlet;

    /** Starts the MIDlet once per JVM, with the suite's JAD properties and an in-memory store. */
    public static synchronized void start() throws Exception {
        if (game != null) {
            return;
        }
        File jad = File.createTempFile("TriviaSoccer", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: TriviaSoccer, , cMIDlet\nMIDlet-Name: TriviaSoccer\nMIDlet-Vendor: TriviaSoccer\n"
                + "MIDlet-Version: 1.0.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n");
        w.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclasspath",
                new File("target/classes").getAbsolutePath(), "--propertiesjad", jad.getPath(), "cMIDlet"});
        attach();
    }

    private static void attach() throws Exception {
        final MIDlet old = midlet;
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                return m != null && m != old && m.getClass().getField("gameScreen").get(null) != null;
            }
        }, 10000);
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = midlet.getClass().getField("gameScreen").get(null);
        game = canvas.getClass();
    }

    /** Exits through the game's own exit (state -1), then MicroEmulator starts the suite again. */
    public static void restart() throws Exception {
        final MIDlet old = midlet;
        set("currentState", Integer.valueOf(-1));
        waitFor(new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != old;
            }
        }, 10000);
        Field common = Class.forName("org.microemu.app.Common").getDeclaredField("instance");
        common.setAccessible(true);
        common.getType().getMethod("initMIDlet", boolean.class).invoke(common.get(null), Boolean.TRUE);
        attach();
    }

    public static boolean isCurrent() {
        return Display.getDisplay(midlet).getCurrent() == canvas;
    }

    private static Field field(String name) throws Exception {
        Field f = game.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static Object get(String name) throws Exception {
        return field(name).get(canvas);
    }

    public static int i(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    public static boolean b(String name) throws Exception {
        return ((Boolean) get(name)).booleanValue();
    }

    public static void set(String name, Object value) throws Exception {
        field(name).set(canvas, value);
    }

    /** Calls a method of GameCanvas (static or on the canvas) on the event thread. */
    public static Object call(final String name, final Object... args) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        onEventThread(new Runnable() {
            public void run() {
                try {
                    for (Method m : game.getDeclaredMethods()) {
                        if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                            m.setAccessible(true);
                            result[0] = m.invoke(canvas, args);
                            return;
                        }
                    }
                    throw new NoSuchMethodException(name);
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    /** Presses and releases a key, as the device's key events arrive. */
    public static void key(int code) throws Exception {
        call("keyPressed", Integer.valueOf(code));
        call("keyReleased", Integer.valueOf(code));
    }

    public static void keys(int... codes) throws Exception {
        for (int code : codes) {
            key(code);
            frames(2);
        }
    }

    /** Waits until the game's frame loop has run n more frames, or has stopped (pages wait for a key). */
    public static void frames(int n) throws Exception {
        final int target = i("frameCount") + n;
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return i("frameCount") >= target || !b("framesRunning");
            }
        }, 10000);
    }

    public static String text(int index) throws Exception {
        return (String) call("getString", Integer.valueOf(index));
    }

    /** First run: sound on, intro paged to its end, the name "ae" typed, OK: the main menu. */
    public static void toMenu() throws Exception {
        start();
        waitForState(23);
        keys('5', '5', '5');
        waitForState(6);
        key('2');
        set("lastKeyTime", Long.valueOf(0L));
        keys('3', -4);
        waitForState(8);
    }

    /** From the menu: New game, the first cup, the ladder. */
    public static void newGame() throws Exception {
        select(89);
        waitForState(24);
        keys('5');
        waitForState(17);
    }

    /** Waits until the loading step has read /l1. */
    public static void texts() throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return i("textCount") > 0;
            }
        }, 10000);
    }

    /** Browses the menu with '6' to the item of the given text index and selects it. */
    public static void select(int item) throws Exception {
        for (int i = 0; i < 8 && ((int[]) get("menuItems"))[i("menuSelection")] != item; i++) {
            keys('6');
        }
        keys('5');
    }

    /** From the ladder: OK until a question shows, its first-game tips closed; then the answers come up. */
    public static void question() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        long settled = Long.MAX_VALUE;
        while (System.currentTimeMillis() < settled) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no question: state " + i("currentState"));
            }
            if (i("currentState") == 17 || i("currentState") == 23) {
                keys('5');
                settled = Long.MAX_VALUE;
            } else if (settled == Long.MAX_VALUE && i("currentState") == 5 && b("summaryDrawn")) {
                settled = System.currentTimeMillis() + 1500;
            }
            Thread.sleep(20);
        }
        answersUp();
    }

    /** Skips the five seconds in which the answers appear one by one, and waits until they take keys. */
    public static void answersUp() throws Exception {
        set("revealStart", Long.valueOf(System.currentTimeMillis() - 6000));
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                return b("confirmReady");
            }
        }, 5000);
    }

    public static void waitForState(final int state) throws Exception {
        try {
            waitFor(new Condition() {
                public boolean holds() throws Exception {
                    return i("currentState") == state;
                }
            }, 15000);
        } catch (AssertionError e) {
            throw new AssertionError("state " + i("currentState") + "/" + i("subState") + ", not " + state);
        }
    }

    private static void onEventThread(Runnable r) throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        final Runnable job = r;
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    try {
                        job.run();
                    } finally {
                        synchronized (done) {
                            ran[0] = true;
                            done.notifyAll();
                        }
                    }
                }
            });
            long end = System.currentTimeMillis() + 10000;
            while (!ran[0]) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the event thread did not run the call");
                }
                done.wait(100);
            }
        }
    }

    public static void waitFor(Condition c, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
