/*
 * Checks that game progress survives saving and reloading. The first test answers one question
 * correctly in a new game, sets a score, restarts, and checks that the name, rungs, cup, score and
 * asked-question flags come back. The second test writes a distinct value into each saved field,
 * calls saveRecordStore, overwrites the fields with plain values, calls loadRecordStore and
 * compares. It then pauses and resumes the MIDlet during a question.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tests run in name order, so the restart test finishes before the second test saves its own
 * record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {

    @Test
    public void aGameUnderWayContinuesAfterARestart() throws Exception {
        Host.toMenu();
        Host.newGame();
        Host.question();
        // Presses '8' until the cursor sits on the correct answer; if it never gets there, this
        // loop does not end.
        while (Host.i("cursorPos") != Host.i("correctAnswer")) {
            Host.keys('8');
        }
        Host.keys('5');
        Host.waitForState(17);
        // Set after answering, so the check after the restart compares against a known number
        // rather than whatever the scoring produced.
        Host.set("totalScore", Long.valueOf(2000L));
        // Cloned so that later changes to the game's array cannot change this snapshot.
        boolean[] asked = ((boolean[]) Host.get("askedQuestions")).clone();

        Host.restart();
        Host.waitForState(23);
        Host.keys(-1);
        // the name is known: no intro, no name entry, and the menu offers Continue
        Host.waitForState(8);
        assertEquals(90, ((int[]) Host.get("menuItems"))[Host.i("menuSelection")]);
        assertEquals("ad", Host.get("playerName"));
        Host.keys('5');
        Host.waitForState(17);
        // One correct answer leaves 15, one below the 16 that the other test uses as its reset
        // value.
        assertEquals(15, Host.i("rungsLeft"));
        assertEquals(1, Host.i("cup"));
        assertEquals(2000L, ((Long) Host.get("totalScore")).longValue());
        // Arrays.copyOf cuts both arrays to their first 840 entries, or pads them with false, so
        // only those entries are compared.
        assertArrayEquals(java.util.Arrays.copyOf(asked, 840), java.util.Arrays.copyOf((boolean[]) Host.get("askedQuestions"), 840));
    }

    @Test
    public void everyFieldIsReadBackAsWrittenAndAPauseLeavesTheRoundForTheLadder() throws Exception {
        Host.set("soundEnabled", Boolean.FALSE);
        Host.set("cup", Byte.valueOf((byte) 3));
        Host.set("helpUsed", Boolean.TRUE);
        Host.set("ended", Boolean.TRUE);
        Host.set("rungsLeft", Byte.valueOf((byte) 9));
        Host.set("penaltyUnlocked", Boolean.TRUE);
        Host.set("questionCounter", Integer.valueOf(300));
        Host.set("lifelineAvailable", new boolean[]{true, false, true, false});
        Host.set("arcadeUsed", Boolean.TRUE);
        boolean[] asked = new boolean[857];
        // Marks indexes 0, 3, …, 837, which is 280 flags, leaving the tail up to 857 false.
        for (int i = 0; i < 840; i += 3) {
            asked[i] = true;
        }
        Host.set("askedQuestions", asked.clone());
        Host.set("totalScore", Long.valueOf(5123456L));
        Host.set("hintsLeft", Byte.valueOf((byte) 3));
        Host.set("playerName", "Zico");
        Host.call("saveRecordStore");

        Host.set("soundEnabled", Boolean.TRUE);
        Host.set("cup", Byte.valueOf((byte) 1));
        Host.set("helpUsed", Boolean.FALSE);
        Host.set("ended", Boolean.FALSE);
        Host.set("rungsLeft", Byte.valueOf((byte) 16));
        Host.set("penaltyUnlocked", Boolean.FALSE);
        Host.set("questionCounter", Integer.valueOf(0));
        Host.set("lifelineAvailable", new boolean[4]);
        Host.set("arcadeUsed", Boolean.FALSE);
        Host.set("askedQuestions", new boolean[857]);
        Host.set("totalScore", Long.valueOf(0L));
        Host.set("hintsLeft", Byte.valueOf((byte) 0));
        Host.set("playerName", null);
        Host.call("loadRecordStore");

        assertEquals(Boolean.FALSE, Host.get("soundEnabled"));
        assertEquals(3, Host.i("cup"));
        assertTrue(Host.b("helpUsed") && Host.b("ended") && Host.b("penaltyUnlocked") && Host.b("arcadeUsed"));
        assertEquals(9, Host.i("rungsLeft"));
        assertEquals(300, Host.i("questionCounter"));
        assertArrayEquals(new boolean[]{true, false, true, false}, (boolean[]) Host.get("lifelineAvailable"));
        assertArrayEquals(asked, (boolean[]) Host.get("askedQuestions"));
        assertEquals(5123456L, ((Long) Host.get("totalScore")).longValue());
        assertEquals(3, Host.i("hintsLeft"));
        assertEquals("Zico", Host.get("playerName"));
        // The test never sets this field, yet expects it to match the loaded cup of 3.
        assertEquals(3, Host.i("cupsUnlocked"));

        // a pause in the middle of a question returns to the ladder
        Host.question();
        final Object midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        // pauseApp followed by startApp, run through the emulator bridge, acts as a system pause
        // and resume.
        org.microemu.MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess((javax.microedition.midlet.MIDlet) midlet).startApp();
        Host.waitForState(17);
    }
}
