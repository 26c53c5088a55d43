import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    @Test
    public void aGameUnderWayContinuesAfterARestart() throws Exception {
        Host.toMenu();
        Host.newGame();
        Host.question();
        while (Host.i("cursorPos") != Host.i("confirmState")) {
            Host.keys('8');
        }
        Host.keys('5');
        Host.waitForState(17);
        Host.set("totalScore", Long.valueOf(2000L));
        boolean[] asked = ((boolean[]) Host.get("answeredFlags")).clone();

        Host.restart();
        Host.waitForState(23);
        Host.keys(-1);
        // the name is known: no intro, no name entry, and the menu offers Continue
        Host.waitForState(8);
        assertEquals(90, ((int[]) Host.get("menuItems"))[Host.i("columnCount")]);
        assertEquals("ad", Host.get("playerName2"));
        Host.keys('5');
        Host.waitForState(17);
        assertEquals(15, Host.i("difficultyLevel"));
        assertEquals(1, Host.i("rank"));
        assertEquals(2000L, ((Long) Host.get("totalScore")).longValue());
        assertArrayEquals(java.util.Arrays.copyOf(asked, 840), java.util.Arrays.copyOf((boolean[]) Host.get("answeredFlags"), 840));
    }

    @Test
    public void everyFieldIsReadBackAsWrittenAndAPauseLeavesTheRoundForTheLadder() throws Exception {
        Host.set("soundEnabled", Boolean.FALSE);
        Host.set("rank", Byte.valueOf((byte) 3));
        Host.set("helpUsed", Boolean.TRUE);
        Host.set("ended", Boolean.TRUE);
        Host.set("difficultyLevel", Byte.valueOf((byte) 9));
        Host.set("fiftyFiftyUsed", Boolean.TRUE);
        Host.set("kickCount", Integer.valueOf(300));
        Host.set("lifelineUsed", new boolean[]{true, false, true, false});
        Host.set("bonusAvailable", Boolean.TRUE);
        boolean[] asked = new boolean[857];
        for (int i = 0; i < 840; i += 3) {
            asked[i] = true;
        }
        Host.set("answeredFlags", asked.clone());
        Host.set("totalScore", Long.valueOf(5123456L));
        Host.set("level", Byte.valueOf((byte) 3));
        Host.set("playerName2", "Zico");
        Host.call("saveRecordStore");

        Host.set("soundEnabled", Boolean.TRUE);
        Host.set("rank", Byte.valueOf((byte) 1));
        Host.set("helpUsed", Boolean.FALSE);
        Host.set("ended", Boolean.FALSE);
        Host.set("difficultyLevel", Byte.valueOf((byte) 16));
        Host.set("fiftyFiftyUsed", Boolean.FALSE);
        Host.set("kickCount", Integer.valueOf(0));
        Host.set("lifelineUsed", new boolean[4]);
        Host.set("bonusAvailable", Boolean.FALSE);
        Host.set("answeredFlags", new boolean[857]);
        Host.set("totalScore", Long.valueOf(0L));
        Host.set("level", Byte.valueOf((byte) 0));
        Host.set("playerName2", null);
        Host.call("loadRecordStore");

        assertEquals(Boolean.FALSE, Host.get("soundEnabled"));
        assertEquals(3, Host.i("rank"));
        assertTrue(Host.b("helpUsed") && Host.b("ended") && Host.b("fiftyFiftyUsed") && Host.b("bonusAvailable"));
        assertEquals(9, Host.i("difficultyLevel"));
        assertEquals(300, Host.i("kickCount"));
        assertArrayEquals(new boolean[]{true, false, true, false}, (boolean[]) Host.get("lifelineUsed"));
        assertArrayEquals(asked, (boolean[]) Host.get("answeredFlags"));
        assertEquals(5123456L, ((Long) Host.get("totalScore")).longValue());
        assertEquals(3, Host.i("level"));
        assertEquals("Zico", Host.get("playerName2"));
        assertEquals(3, Host.i("difficulty2"));

        // a pause in the middle of a question returns to the ladder
        Host.question();
        final Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        org.microemu.MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).startApp();
        Host.waitForState(17);
    }
}
