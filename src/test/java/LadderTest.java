import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LadderTest {

    private static void right() throws Exception {
        Host.question();
        while (Host.i("cursorPos") != Host.i("correctAnswer")) {
            Host.keys('8');
        }
        Host.keys('5');
    }

    private static void closeMessage(String text) throws Exception {
        Host.waitForState(23);
        assertEquals(text, Host.get("dialogText"));
        Host.keys('5');
        Host.waitForState(20);
        Host.keys('5');
    }

    @Test
    public void theLadderClimbsWithMilestonesAndAWonCupOpensTheNext() throws Exception {
        Host.toMenu();
        Host.select(89);
        Host.waitForState(24);
        // the second cup is locked: the carousel turns to it, but OK does not start it
        Host.keys('6');
        assertEquals(2, Host.i("cupChoice"));
        Host.keys('5');
        assertEquals(24, Host.i("currentState"));
        Host.keys('4', '5');
        Host.waitForState(17);
        assertEquals(1, Host.i("cup"));

        right();
        Host.waitForState(17);
        assertEquals(15, Host.i("rungsLeft"));
        // rung 4 is a milestone
        Host.set("rungsLeft", Byte.valueOf((byte) 13));
        right();
        closeMessage(Host.text(130));
        Host.waitForState(17);
        assertEquals(12, Host.i("rungsLeft"));

        // rung 8: the slide panel plays once, then the ladder takes OK again
        Host.set("rungsLeft", Byte.valueOf((byte) 9));
        right();
        closeMessage(Host.text(130));
        Host.waitForState(17);
        Host.waitFor(new Host.Condition() {
            public boolean holds() throws Exception {
                return !Host.b("slidePending");
            }
        }, 10000);

        // the 16th right answer wins the cup: reward 500000, the next cup opens
        Host.set("rungsLeft", Byte.valueOf((byte) 1));
        right();
        closeMessage(Host.text(121) + Host.text(123) + "!");
        Host.waitForState(24);
        assertEquals(500000L, ((Long) Host.get("totalScore")).longValue());
        assertEquals(2, Host.i("cup"));
        assertEquals(2, Host.i("cupsUnlocked"));
        assertEquals(2, Host.i("cupChoice"));
        assertFalse(Host.b("penaltyUnlocked"));

        // winning the third cup completes the game: back to the menu, and the penalty game opens
        Host.set("totalScore", Long.valueOf(5000000L));
        Host.call("updateScoreTier");
        Host.keys('6', '5');
        Host.waitForState(17);
        assertEquals(3, Host.i("cup"));
        Host.set("rungsLeft", Byte.valueOf((byte) 1));
        right();
        closeMessage(Host.text(121) + Host.text(125) + "!");
        Host.waitForState(8);
        assertTrue(Host.b("penaltyUnlocked"));
        Host.select(96);
        Host.waitForState(23);
        assertEquals(Host.text(75), Host.get("dialogText"));
        // no frame failed on the way (a failing frame leaves its error on the screen)
        assertEquals("", Host.get("errorLog"));
    }

    @Test
    public void tiersOfScoreOpenCupsAndRewardsScaleByCup() throws Exception {
        Host.start();
        long[] tiers = {499999L, 500000L, 4999999L, 5000000L};
        int[] open = {1, 2, 2, 3};
        for (int i = 0; i < tiers.length; i++) {
            Host.set("totalScore", Long.valueOf(tiers[i]));
            Host.call("updateScoreTier");
            assertEquals(open[i], Host.i("cupsUnlocked"));
        }
        int[] reward = {500000, 5000000, 50000000};
        for (int cup = 1; cup <= 3; cup++) {
            Host.set("cup", Byte.valueOf((byte) cup));
            assertEquals(reward[cup - 1], ((Integer) Host.call("getReward", Integer.valueOf(16))).intValue());
            assertEquals(reward[cup - 1] / 5000, ((Integer) Host.call("getReward", Integer.valueOf(1))).intValue());
        }
    }
}
