/*
 * Pages the help screen (state 10) forward and back until it leaves to the menu. Then it pages the
 * about screen (state 9) both ways, checking that stepping off either end of the about pages
 * returns to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HelpAboutTest {

    @Test
    public void helpPagesBothWaysAndLeavesAtItsEnd() throws Exception {
        Host.toMenu();
        Host.select(93);
        Host.waitForState(10);
        Vector messages = (Vector) Host.get("messages");
        // Each message keeps its string in a private field named text, read here by reflection;
        // the second message holds string 0.
        Field text = messages.elementAt(0).getClass().getDeclaredField("text");
        text.setAccessible(true);
        assertEquals(Host.text(0), text.get(messages.elementAt(1)));
        Host.keys('5');
        int second = Host.i("lastReadPos");
        assertTrue(second > 0);
        // Going forward and then back must land on the same read position as after the first page.
        Host.keys('5', '4');
        assertEquals(second, Host.i("lastReadPos"));
        for (int page = 0; page < 12 && Host.i("currentState") == 10; page++) {
            Host.keys('5');
        }
        assertEquals(8, Host.i("currentState"));

        // about: 17 pages, strings 18 to 34, left of the first and right of the last go back
        Host.select(92);
        Host.waitForState(9);
        assertEquals("1.0.0", MIDletBridge.getCurrentMIDlet().getAppProperty("MIDlet-Version"));
        assertTrue(Host.text(18).indexOf("x.x.x") > 0);
        Host.keys('6');
        assertEquals(1, Host.i("aboutPage"));
        Host.keys('4', '4');
        Host.waitForState(8);
        Host.select(92);
        for (int page = 0; page < 16; page++) {
            Host.keys('6');
        }
        assertEquals(9, Host.i("currentState"));
        Host.keys('6');
        Host.waitForState(8);
    }
}
