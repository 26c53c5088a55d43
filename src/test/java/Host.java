import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Display;

/**
 * Starts the real cMIDlet in MicroEmulator's headless mode inside the test JVM, and sends keys to
 * its canvas as the device would.
 */
public final class Host {

    public interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet once per JVM, with the JAD properties of the suite and an in-memory store. */
    public static synchronized void start() throws Exception {
        if (cMIDlet.gameScreen != null) {
            return;
        }
        File jad = File.createTempFile("TriviaSoccer", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        w.write("MIDlet-1: TriviaSoccer, , cMIDlet\nMIDlet-Name: TriviaSoccer\nMIDlet-Vendor: TriviaSoccer\n"
                + "MIDlet-Version: 1.0.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n");
        w.close();
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "cMIDlet",
                "--propertiesjad", jad.getPath()});
        waitFor(new Condition() {
            public boolean holds() {
                return cMIDlet.gameScreen != null;
            }
        }, 10000);
    }

    public static boolean isCurrent() {
        return Display.getDisplay(cMIDlet.instance).getCurrent() == cMIDlet.gameScreen;
    }

    public static void waitFor(Condition c, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
