/*
 * Checks that '*', '#', '1', '3' on the menu toggles cheat mode, with a dialog that alternates
 * between strings 116 and 117 each time. On the ladder, '*' shows dialogs, and '#' with three
 * digits jumps to a question that key '1' then answers right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatsTest {

    private static void dialog(String text) throws Exception {
        Host.waitForState(23);
        assertEquals(text, Host.get("dialogText"));
        Host.keys('5');
    }

    @Test
    public void cheatModeJumpsToAQuestionAndAnswersIt() throws Exception {
        Host.toMenu();
        Host.newGame();
        // Twelve rungs left marks the game as under way, so the menu it backs out to offers
        // Continue.
        Host.set("rungsLeft", Byte.valueOf((byte) 12));
        Host.keys(-1);
        Host.waitForState(8);
        Host.keys('*', '#', '1', '3');
        dialog(Host.text(116));
        Host.keys('*', '#', '1', '3');
        dialog(Host.text(117));
        Host.keys('*', '#', '1', '3');
        dialog(Host.text(116));

        Host.select(90);
        Host.waitForState(17);
        Host.keys('*');
        dialog(Host.text(119));
        Host.keys('*');
        dialog(Host.text(120));
        Host.keys('#', '0', '4', '2');
        dialog(Host.text(118) + 42);
        // The dialog shows the typed 42, while questionCounter holds one less.
        assertEquals(41, Host.i("questionCounter"));
        Host.waitForState(17);
        Host.question();
        // record 41 holds the 10th of the questions, id 136
        assertEquals(136, Host.i("questionCategory"));
        Host.keys('1');
        Host.waitFor(new Host.Condition() {
            public boolean holds() throws Exception {
                return Host.i("rungsLeft") == 11;
            }
        }, 10000);
        assertTrue(Host.b("cheatMode"));
    }
}
