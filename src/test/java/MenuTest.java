/*
 * Checks the main menu's wrap-around browsing and that each item opens its screen and back returns
 * to the menu, and that a game under way adds Continue. item() reads the text index of the
 * highlighted entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    private static int item() throws Exception {
        return ((int[]) Host.get("menuItems"))[Host.i("menuSelection")];
    }

    @Test
    public void theMenuBrowsesWithWrapAndEachItemReachesItsScreen() throws Exception {
        Host.toMenu();
        assertEquals(89, item());
        // Left from the first item, 89, wraps to the last, 94.
        Host.keys('4');
        assertEquals(94, item());
        Host.keys('6');
        assertEquals(89, item());

        Host.select(91);
        assertEquals(1, Host.i("menuType"));
        // Host.toMenu turned sound on, so selecting item 98, which presses '5', turns it off, and
        // one more '5' turns it back on.
        Host.select(98);
        assertFalse(Host.b("soundEnabled"));
        Host.keys('5');
        assertTrue(Host.b("soundEnabled"));
        // new player: the dialog, then the name entry; back with nothing typed keeps the name
        Host.select(97);
        Host.waitForState(23);
        Host.keys('5');
        Host.waitForState(6);
        assertFalse(Host.b("playerRegistered"));
        Host.keys(-1);
        Host.waitForState(8);
        // Backing out keeps the name typed by Host.toMenu.
        assertEquals("ad", Host.get("playerName"));
        assertEquals(0, Host.i("menuType"));

        Host.select(92);
        Host.waitForState(9);
        Host.keys(-1);
        Host.waitForState(8);
        Host.select(93);
        Host.waitForState(10);
        for (int page = 0; page < 10 && Host.i("currentState") == 10; page++) {
            Host.keys('5');
        }
        assertEquals(8, Host.i("currentState"));

        // a game under way adds Continue, which goes to the ladder
        Host.newGame();
        Host.set("rungsLeft", Byte.valueOf((byte) 12));
        Host.keys(-1);
        Host.waitForState(8);
        assertEquals(90, item());
        Host.keys('5');
        Host.waitForState(17);
    }
}
