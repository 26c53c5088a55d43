import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void theGameRunsFromLaunchAndAKeyAnswersTheSoundQuestion() throws Exception {
        Host.start();
        assertTrue(Host.isCurrent());
        // logo, loading bar, then the sound question, with no key pressed
        Host.waitForState(23);
        assertEquals("", Host.get("errorLog"));
        assertEquals(Host.text(99), Host.get("dialogText"));
        Host.key('5');
        Host.waitForState(7);
        assertTrue(Host.b("soundEnabled"));
    }

    @Test
    public void textsComeFromTheShippedLibrary() throws Exception {
        Host.start();
        Host.texts();
        assertEquals(5534, Host.i("textCount"));
        assertEquals("How to play", Host.text(0));
        assertEquals("Correct!", Host.text(35));
        // the last field of the last question record, far into the character data, repeats record 14
        assertEquals(Host.text(452 + 6 * 14 + 5), Host.text(452 + 6 * 846 + 5));
        assertEquals("DUMMY", Host.text(5534));
    }
}
