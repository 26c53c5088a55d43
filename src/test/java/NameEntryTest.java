import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameEntryTest {

    private static String typed() throws Exception {
        return (String) Host.get("inputText");
    }

    @Test
    public void theIntroPagesToAMultiTapNameOfTwoToTenLetters() throws Exception {
        Host.start();
        Host.waitForState(23);
        Host.keys('5');
        Host.waitForState(7);
        // the first key shows the intro text, OK at its end goes on
        Host.keys('5');
        assertEquals(Boolean.TRUE, Host.get("selected"));
        Host.keys('5');
        Host.waitForState(6);

        // pressing a key again within 2.5 s cycles its letters
        Host.keys('2', '2');
        assertEquals("b", typed());
        Host.set("lastKeyTime", Long.valueOf(0L));
        Host.keys('3');
        assertEquals("bd", typed());
        // delete (back) removes the last letter; one letter is too short to confirm
        Host.keys(-1);
        assertEquals("b", typed());
        Host.keys(-4);
        assertEquals(6, Host.i("currentState"));

        // at most ten letters
        for (int i = 0; i < 12; i++) {
            Host.set("lastKeyTime", Long.valueOf(0L));
            Host.keys('4');
        }
        assertEquals("bgggggggg", typed().substring(0, 9));
        assertEquals(10, typed().length());

        Host.keys(-4);
        Host.waitForState(8);
        assertEquals("bggggggggg", Host.get("playerName"));
        assertEquals(Boolean.TRUE, Host.get("playerRegistered"));
    }
}
