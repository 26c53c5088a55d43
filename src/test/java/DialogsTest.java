/*
 * Walks through the menu's dialogs, checking each text in state 23 and that back or OK returns to
 * the screen beneath. For the in-game quit dialog that screen is the question screen, state 5 with
 * subState 6. OK on the exit dialog replaces the running MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class DialogsTest {

    private static final int BACK = -1;

    private static void dialog(int text) throws Exception {
        Host.waitForState(23);
        assertEquals(Host.text(text), Host.get("dialogText"));
    }

    @Test
    public void everyDialogReturnsToTheScreenItCoveredAndExitEndsTheMidlet() throws Exception {
        Host.toMenu();
        Host.select(96);
        dialog(140);
        Host.keys('5');
        Host.waitForState(8);

        Host.select(91);
        Host.select(97);
        dialog(51);
        Host.keys(BACK);
        Host.waitForState(8);
        Host.keys(BACK);

        // quit to menu from the in-game menu: back returns to it, OK goes to the main menu
        Host.select(89);
        Host.waitForState(24);
        Host.keys('5');
        Host.question();
        Host.keys(BACK, '6', '6', '5');
        dialog(52);
        Host.keys(BACK);
        Host.waitForState(5);
        assertEquals(6, Host.i("subState"));
        Host.keys('5');
        dialog(52);
        Host.keys('5');
        Host.waitForState(8);

        Host.select(94);
        dialog(50);
        Host.keys(BACK);
        Host.waitForState(8);
        // Kept so the wait below can tell when MicroEmulator has put another MIDlet in its place.
        final Object game = MIDletBridge.getCurrentMIDlet();
        Host.select(94);
        dialog(50);
        // Only keyPressed is sent, through Host.call, because Host.keys would follow it with
        // keyReleased and a frame wait on a game that is closing.
        Host.call("keyPressed", Integer.valueOf('5'));
        // the game saves and destroys itself; MicroEmulator shows its launcher in its place
        Host.waitFor(new Host.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        }, 10000);
    }
}
